// Stand-in for the Google Mobile Ads SDK as PreviewActivity calls it, under the SDK's names: the ad
// network is not rebuilt here, so no ad ever fills and the loader reports the failure to its listener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(Object content) {
    }
}
