// Stand-in for the Google Mobile Ads SDK (no registry here serves it), under the names PreviewActivity
// calls: an ad network that never fills, so the loader reports the failure to its listener.
package com.google.android.gms.ads;

/** Ad listener. */
public abstract class b_2 {
    /** The ad failed to load, with the error code. */
    public void g(int errorCode) {
    }
}
