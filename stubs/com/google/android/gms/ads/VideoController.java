// Stand-in for the Google Mobile Ads SDK as PreviewActivity calls it, under the SDK's names: the ad
// network is not rebuilt here, so no ad ever fills and the loader reports the failure to its listener.
package com.google.android.gms.ads;

/** Video controller of an ad. */
public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
