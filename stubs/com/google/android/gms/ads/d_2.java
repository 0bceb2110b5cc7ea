// Stand-in for the Google Mobile Ads SDK (no registry here serves it), under the names PreviewActivity
// calls: an ad network that never fills, so the loader reports the failure to its listener.
package com.google.android.gms.ads;

/** Ad request. */
public class d_2 {
    /** Builder. */
    public static class a_2 {
        public d_2 d() {
            return new d_2();
        }
    }
}
