// Stand-in for the Google Mobile Ads SDK (no registry here serves it), under the names PreviewActivity
// calls: an ad network that never fills, so the loader reports the failure to its listener.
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
