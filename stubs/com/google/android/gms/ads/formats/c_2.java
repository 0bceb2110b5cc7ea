// Stand-in for the Google Mobile Ads SDK (no registry here serves it), under the names PreviewActivity
// calls: an ad network that never fills, so the loader reports the failure to its listener.
package com.google.android.gms.ads.formats;

/** Native ad options. */
public class c_2 {
    /** Builder. */
    public static class a_2 {
        /** With video options. */
        public a_2 f(com.google.android.gms.ads.m videoOptions) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
