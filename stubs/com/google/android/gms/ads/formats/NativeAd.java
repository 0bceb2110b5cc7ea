// Stand-in for the Google Mobile Ads SDK as PreviewActivity calls it, under the SDK's names: the ad
// network is not rebuilt here, so no ad ever fills and the loader reports the failure to its listener.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
