// Stand-in for UniversalVideoView's media controller (see UniversalVideoView): shows the title, and
// its other children (the loading view) until the video plays.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UniversalMediaController extends FrameLayout {

    private final TextView title;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    void hideLoading() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != title) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }
}
