// Stand-in for the Google Mobile Ads SDK (no registry here serves it), under the names PreviewActivity
// calls: an ad network that never fills, so the loader reports the failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.j;

/** Ad loader. */
public class c_2 {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final b_2 listener;

    private c_2(b_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: none fills. */
    public void a(d_2 request) {
        if (listener != null) {
            listener.g(ERROR_CODE_NO_FILL);
        }
    }

    /** Builder. */
    public static class a_2 {
        private b_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        /** For native ads. */
        public a_2 e(j.b_2 loadedListener) {
            return this;
        }

        /** With the ad listener. */
        public a_2 f(b_2 listener) {
            this.listener = listener;
            return this;
        }

        /** With native ad options. */
        public a_2 g(com.google.android.gms.ads.formats.c_2 options) {
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }
}
