/*
 * Draws a gray track, a yellow span between the two thumbs, and a 12-pixel white handle at each
 * thumb, all placed by percent of the view's width. A press picks the nearer thumb. Each move and
 * the release then set that thumb and notify the listeners, and the release also calls onSeekStop.
 * setThumbValue moves a thumb without telling anyone, while initThumbs announces both positions
 * through onCreate.
 */
package com.ut.videoeditorpro.videotrimmer.customVideoViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with two thumbs, 0 the start and 1 the end, each at a value in percent; dragging a thumb
 * reports to the listeners.
 */
public class CustomRangeSeekBar extends View {

    /**
     * Index 0 is the start thumb and index 1 the end thumb. Touch handling keeps the start at or
     * below the end, but setThumbValue does not check this.
     */
    private final float[] values = {0, 100};
    private final List<SeekBarListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no drag is in progress. A press sets it and a release clears it.
     */
    private int dragged = -1;

    public CustomRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnRangeSeekBarListener(SeekBarListener listener) {
        listeners.add(listener);
    }

    public void setThumbValue(int index, float value) {
        values[index] = value;
        invalidate();
    }

    /** Shows the thumbs at their values and tells the listeners where they start. */
    public void initThumbs() {
        // Listeners hear thumb 0 and then thumb 1, so one that needs both values has them after
        // the second call.
        for (int i = 0; i < values.length; i++) {
            for (SeekBarListener listener : listeners) {
                listener.onCreate(this, i, values[i]);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: on a 400 px bar, x = 100 gives 25. A touch beyond either edge is clamped to 0
        // or 100.
        float value = Math.max(0, Math.min(100, event.getX() * 100 / getWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On a tie the start thumb wins. Example: with thumbs at 0 and 25, a press at 25
                // is 0 from the end and 25 from the start, so thumb 1 is dragged.
                dragged = Math.abs(value - values[0]) <= Math.abs(value - values[1]) ? 0 : 1;
                for (SeekBarListener listener : listeners) {
                    listener.onSeekStart(this, dragged, values[dragged]);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragged < 0) {
                    // A move that arrives without a press on this bar is ignored.
                    return false;
                }
                // The start thumb stays left of the end thumb.
                values[dragged] = dragged == 0 ? Math.min(value, values[1]) : Math.max(value, values[0]);
                for (SeekBarListener listener : listeners) {
                    listener.onSeek(this, dragged, values[dragged]);
                    // Both calls go to one listener before the next listener gets either.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        listener.onSeekStop(this, dragged, values[dragged]);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragged = -1;
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = values[0] * getWidth() / 100;
        float end = values[1] * getWidth() / 100;
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawRect(start, getHeight() / 3f, end, getHeight() * 2 / 3f, paint);
        paint.setColor(Color.WHITE);
        // Each handle is drawn inward from its thumb, so both stay inside the yellow span.
        canvas.drawRect(start, 0, start + 12, getHeight(), paint);
        canvas.drawRect(end - 12, 0, end, getHeight(), paint);
    }
}
