/*
 * Draws a circular progress indicator: a white ring inset by a padding dimension, with a black arc
 * over it whose sweep follows an integer percentage. onSizeChanged computes the arc bounds that
 * onDraw reads, and setProgress stores the value and asks for a redraw.
 */
package com.ut.videoeditorpro.videcrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ut.videoeditorpro.R;

public class ProgressView extends View {

    private Paint paint;
    private int progress;
    private RectF progressRect;
    private float padding;

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The ring and the arc share this one paint and so its stroke width; onDraw only switches
        // the colour between them.
        paint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.progress_width));
        padding = getContext().getResources().getDimension(R.dimen.padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() * 1.f / 2, getHeight() * 1.f / 2, (getWidth() * 1.f / 2) - padding, paint);


        paint.setColor(Color.BLACK);
        // The arc starts at the top of the circle and sweeps clockwise: progress 25 gives a 90
        // degree sweep, and 100 a full circle.
        canvas.drawArc(progressRect, 270, (progress * 1.f / 100) * 360, false, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float padding = this.padding;
        progressRect = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
