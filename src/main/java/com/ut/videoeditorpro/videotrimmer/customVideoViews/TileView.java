/*
 * Loads a row of still frames from a video and stretches them side by side across the view.
 * setVideo chooses the number of frames from the view's current size, fetches each one
 * synchronously on the calling thread, and then redraws. onDraw splits the width evenly among the
 * frames it actually received.
 */
package com.ut.videoeditorpro.videotrimmer.customVideoViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A strip of frames taken evenly over the video's length. */
public class TileView extends View {

    private final List<Bitmap> frames = new ArrayList<>();

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideo(Uri uri) {
        frames.clear();
        // The tiles come out about as wide as the view is tall. Example: 600×60 gives 10 frames.
        // Before layout the width is 0, which yields a single frame.
        int count = Math.max(1, getWidth() / Math.max(1, getHeight()));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            // The duration metadata is in milliseconds, and getFrameAtTime takes microseconds.
            // Example: 8 s and 10 frames gives times 0, 0.8 s and so on up to 7.2 s.
            long durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            for (int i = 0; i < count; i++) {
                // Each frame comes from the nearest sync frame rather than the exact time. A null
                // result is skipped.
                Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    frames.add(frame);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Release runs even when reading failed, and an error from release itself is
                // discarded.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frames.isEmpty()) {
            return;
        }
        // Integer division can leave up to frames.size() - 1 blank pixels on the right. Skipped
        // frames make the remaining tiles wider.
        int tileWidth = getWidth() / frames.size();
        for (int i = 0; i < frames.size(); i++) {
            canvas.drawBitmap(frames.get(i), null, new Rect(i * tileWidth, 0, (i + 1) * tileWidth, getHeight()), null);
        }
    }
}
