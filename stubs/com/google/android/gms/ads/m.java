// Stand-in for the Google Mobile Ads SDK (no registry here serves it), under the names PreviewActivity
// calls: an ad network that never fills, so the loader reports the failure to its listener.
package com.google.android.gms.ads;

/** Video options. */
public class m {
    /** Builder. */
    public static class a_2 {
        /** Start muted. */
        public a_2 b(boolean muted) {
            return this;
        }

        public m a() {
            return new m();
        }
    }
}
