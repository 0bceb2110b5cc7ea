// Stand-in for the Google Mobile Ads SDK as PreviewActivity calls it, under the SDK's names: the ad
// network is not rebuilt here, so no ad ever fills and the loader reports the failure to its listener.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
