/*
 * Plays the source video under a box that the user can drag, then returns the crop chosen against
 * the video's own pixels. After the first layout, the frame takes the video's aspect ratio and the
 * box fills it. Touches then redraw the box from the press point to the finger, and a handler
 * refreshes the progress bar every 200 ms until onDestroy. Confirming converts the box from view
 * pixels to video pixels through the shared App fields, which the caller reads after RESULT_OK.
 */
package com.ut.videoeditorpro.videcrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.universalvideoview.UniversalVideoView;
import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;
import com.ut.videoeditorpro.videcrop.view.ProgressView;

/**
 * Shows the source video under a crop box that the user drags out. Confirming stores the box in
 * App.displayRect (left/top the offset, right/bottom the width/height, in video pixels) and the
 * playback position in App.cropStartSeconds, and returns RESULT_OK.
 */
public class VideoCropActivity extends Activity {

    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_DEST = "dest";

    private FrameLayout cropFrame;
    private View cropBox;
    private UniversalVideoView videoView;
    private ProgressView progressView;
    /**
     * Created along with the activity on the main thread, so the posted progress updates run where
     * views may be touched.
     */
    private final Handler handler = new Handler();
    /**
     * The press point: the fixed corner of the box while the finger moves.
     */
    private float downX;
    private float downY;

    public static Intent newIntent(Context context, String source, String dest) {
        return new Intent(context, VideoCropActivity.class).putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_DEST, dest);
    }

    private final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            // Before the video is prepared the duration is not positive, so no percentage is
            // computed. Example: 1500 ms into 6000 ms sets 25.
            int duration = videoView.getDuration();
            if (duration > 0) {
                progressView.setProgress(videoView.getCurrentPosition() * 100 / duration);
            }
            // Re-posts itself, so the updates keep running until onDestroy removes the callback.
            handler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_crop);
        cropFrame = findViewById(R.id.crop_frame);
        cropBox = findViewById(R.id.crop_box);
        videoView = findViewById(R.id.videoView);
        progressView = findViewById(R.id.progress_view);

        // The frame takes the video's aspect ratio across the screen's width; the box starts as the
        // whole frame.
        cropFrame.post(() -> {
            int width = cropFrame.getWidth();
            // Example: a frame 1000 px wide over a 320×240 video gets 1000 * 240 / 320 = 750 px of
            // height.
            int height = width * App.getInstance().videoHeight / App.getInstance().videoWidth;
            cropFrame.getLayoutParams().height = height;
            cropFrame.requestLayout();
            setBox(0, 0, width, height);
            // The video starts only after the frame is sized, inside the same posted block.
            videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_SOURCE)));
            videoView.start();
        });
        cropFrame.setOnTouchListener((v, event) -> {
            // Every action other than a press, including move, up and cancel, redraws the box.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else {
                // The finger is clamped to the frame, so the box can't extend past its edges.
                float x = Math.max(0, Math.min(v.getWidth(), event.getX()));
                float y = Math.max(0, Math.min(v.getHeight(), event.getY()));
                // Taking the minimum and the absolute difference lets a drag go in any direction.
                // Example: a press at (100, 50) and a finger at (20, 80) give left 20, top 50,
                // width 80, height 30.
                setBox((int) Math.min(downX, x), (int) Math.min(downY, y), (int) Math.abs(x - downX), (int) Math.abs(y - downY));
            }
            return true;
        });
        findViewById(R.id.tvDone).setOnClickListener(v -> confirm());
        findViewById(R.id.iVCancel).setOnClickListener(v -> onBackPressed());
        handler.post(showProgress);
    }

    private void setBox(int left, int top, int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cropBox.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.width = width;
        params.height = height;
        cropBox.setLayoutParams(params);
    }

    private void confirm() {
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) cropBox.getLayoutParams();
        // Video pixels per view pixel. Example: a 320 px video in a 1000 px frame gives 0.32, so a
        // box 500 px wide becomes 160.
        float scale = (float) App.getInstance().videoWidth / cropFrame.getWidth();
        // The encoder takes only even sizes.
        App.getInstance().displayRect = new Rect((int) (box.leftMargin * scale), (int) (box.topMargin * scale),
                (int) (box.width * scale) & ~1, (int) (box.height * scale) & ~1);
        // Integer division drops the fraction, so 2999 ms is stored as "2".
        App.getInstance().cropStartSeconds = String.valueOf(videoView.getCurrentPosition() / 1000);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Without this, showProgress would keep re-posting itself after the views are gone.
        handler.removeCallbacks(showProgress);
        videoView.pause();
        super.onDestroy();
    }
}
