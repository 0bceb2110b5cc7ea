// Stand-in for the Google Mobile Ads SDK (no registry here serves it), under the names PreviewActivity
// calls: an ad network that never fills, so the loader reports the failure to its listener.
package com.google.android.gms.ads;

/** Video controller of an ad. */
public class l {
    /** Has video content. */
    public boolean a() {
        return false;
    }

    /** Sets the video lifecycle callbacks. */
    public void b(a_2 callbacks) {
    }

    /** Video lifecycle callbacks. */
    public abstract static class a_2 {
        /** The video ended. */
        public void a() {
        }
    }
}
