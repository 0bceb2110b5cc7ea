// Stand-in for UniversalVideoView, which no registry here serves: a view that plays a video through
// the framework's MediaPlayer, with the members the app calls.
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

public class UniversalVideoView extends SurfaceView {

    /** Told of the player's state changes. */
    public interface VideoViewCallback {
        /**
         * This stub never calls onScaleChange, onBufferingStart or onBufferingEnd, unlike the
         * library, which reports buffering from the player's info events and scale changes when
         * fullscreen is toggled.
         */
        void onScaleChange(boolean isFullscreen);

        /** Playback paused. */
        void onPause(MediaPlayer mediaPlayer);

        /** Playback started. */
        void onStart(MediaPlayer mediaPlayer);

        /** Buffering ended. */
        void onBufferingEnd(MediaPlayer mediaPlayer);

        /** Buffering started. */
        void onBufferingStart(MediaPlayer mediaPlayer);
    }

    private MediaPlayer player;
    private boolean prepared;
    private boolean startWanted;
    private int seekWanted = -1;
    private VideoViewCallback callback;
    private UniversalMediaController controller;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Unlike the library, which hands the player this view's surface holder before preparing, this
     * stub never sets a display on the player.
     */
    public void setVideoURI(Uri uri) {
        if (player != null) {
            player.release();
        }
        prepared = false;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            if (seekWanted >= 0) {
                mp.seekTo(seekWanted);
                seekWanted = -1;
            }
            if (startWanted) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("UniversalVideoView", "cannot open " + uri, e);
        }
    }

    public void start() {
        startWanted = true;
        if (prepared) {
            player.start();
            if (controller != null) {
                controller.hideLoading();
            }
            if (callback != null) {
                callback.onStart(player);
            }
        }
    }

    public void pause() {
        startWanted = false;
        if (isPlaying()) {
            player.pause();
            if (callback != null) {
                callback.onPause(player);
            }
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            seekWanted = msec;
        }
    }

    /** In ms; -1 until the video is prepared. */
    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }
}
