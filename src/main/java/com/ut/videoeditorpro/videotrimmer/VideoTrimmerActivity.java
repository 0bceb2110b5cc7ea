/*
 * Lets the user pick a start and end second of a video and returns a trimmed copy to the calling
 * activity. The source path comes from the EXTRA_PATH intent extra. setupPlayer wires the video
 * view, the tile timeline and the range seek bar. When the player is prepared, the trim range is
 * reset to the whole video. Seek bar moves update startSeconds and endSeconds and the time label.
 * The upload button checks the length, then runs VideoCutter on BackgroundExecutor. The listener
 * reports the output path back through setResult under INTENT_VIDEO_FILE and finishes.
 */
package com.ut.videoeditorpro.videotrimmer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;
import com.ut.videoeditorpro.videotrimmer.utils.VideoCutter;
import com.ut.videoeditorpro.videotrimmer.customVideoViews.BackgroundExecutor;
import com.ut.videoeditorpro.videotrimmer.customVideoViews.CustomRangeSeekBar;
import com.ut.videoeditorpro.videotrimmer.customVideoViews.SeekBarListener;
import com.ut.videoeditorpro.videotrimmer.customVideoViews.TileView;
import com.ut.videoeditorpro.videotrimmer.customVideoViews.TrimListener;

import java.io.File;
import java.util.Locale;

public class VideoTrimmerActivity extends Activity implements View.OnClickListener, UniversalVideoView.VideoViewCallback {

    public static final int VIDEO_TRIMMER_REQ_CODE = 324;

    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    View videoLayout;
    String videoPath;
    SweetAlertDialog progressDialog;

    private int videoHeight;
    private ImageView cancelButton;
    private TextView uploadText;
    private TextView trimSecondsText;
    private TileView timeLineView;
    private CustomRangeSeekBar timeLineBar;

    /**
     * Whole seconds; the seek bar works in percentages of totalDuration and these fields hold the
     * converted values, which are multiplied by 1000 whenever the player or the cutter needs
     * milliseconds.
     */
    private int totalDuration = 0;
    private int startSeconds = 0;
    private int endSeconds = 0;
    /**
     * Replaced by the full video duration in onVideoPrepared, so the default of 60 only matters
     * before the player is prepared.
     */
    private int maxDuration = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);
        TextView tvBannerLoading = findViewById(R.id.tv_banner_loading);
        FrameLayout linearBannerLayout = findViewById(R.id.ad_view_container);
        App.getInstance().adManager.loadBanner(this, linearBannerLayout, tvBannerLoading);

        cancelButton = (ImageView) findViewById(R.id.iVCancel);
        uploadText = (TextView) findViewById(R.id.txtVideoUpload);
        trimSecondsText = (TextView) findViewById(R.id.txtVideoTrimSeconds);
        timeLineView = (TileView) findViewById(R.id.timeLineView);
        timeLineBar = (CustomRangeSeekBar) findViewById(R.id.timeLineBar);

        if (getIntent().getExtras() != null) {
            videoPath = getIntent().getExtras().getString("EXTRA_PATH");
        }

        cancelButton.setOnClickListener(this);
        uploadText.setOnClickListener(this);

        setupPlayer();
    }

    // type 0 is the start thumb, type 1 the end thumb; value is a percentage of the duration
    private void onRangeChanged(int type, float value) {
        // A percentage becomes seconds by truncation: with an 80 second video, a value of 25 gives
        // 20 seconds.
        if (type == 0) {
            startSeconds = (int) (value * totalDuration / 100);
            videoView.seekTo(startSeconds * 1000);
        } else if (type == 1) {
            endSeconds = (int) (value * totalDuration / 100);
        }
        // The player always returns to the start second, even when the end thumb moved, so the
        // preview shows where the trim begins.
        videoView.seekTo(startSeconds * 1000);
        String startSeconds1 = startSeconds + "";
        if (startSeconds < 10) {
            startSeconds1 = "0" + startSeconds1;
        }
        // Splits the seconds into minutes and seconds for the label: 75 seconds becomes 01:15.
        int startMin = Integer.parseInt(startSeconds1) / 60;
        int startSec = Integer.parseInt(startSeconds1) % 60;
        String endSeconds1 = endSeconds + "";
        if (endSeconds < 10) {
            endSeconds1 = "0" + endSeconds1;
        }
        int endMin = Integer.parseInt(endSeconds1) / 60;
        int endSec = Integer.parseInt(endSeconds1) % 60;
        String formattedText = String.format(Locale.US, "%02d:%02d - %02d:%02d", startMin, startSec, endMin, endSec);
        trimSecondsText.setText(formattedText);
    }

    /**
     * Used on playback completion so the video rests on the start of the chosen range instead of
     * its last frame.
     */
    private void seekToStartAndPause() {
        videoView.seekTo(startSeconds * 1000);
        videoView.pause();
    }

    TrimListener trimListener = new TrimListener() {
        @Override
        public void onTrimStarted() {
            // The dialog is stored in a field because onTrimFinished and the failure path in
            // onClick both dismiss it later.
            progressDialog = new SweetAlertDialog(VideoTrimmerActivity.this, 5);
            progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(VideoTrimmerActivity.this, R.color.colorPrimary));
            progressDialog.setTitleText("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onTrimFinished(final Uri uri) {
            // The cutter calls back from the background task, so the dialog and the activity
            // result are handled on the UI thread.
            VideoTrimmerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismissWithAnimation();
                    Bundle extras = new Bundle();
                    // The caller reads the trimmed file path from this extra; RESULT_OK and finish
                    // close the screen.
                    extras.putString("INTENT_VIDEO_FILE", uri.getPath());
                    Intent intent = new Intent();
                    intent.putExtras(extras);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    };

    private void onVideoPrepared(MediaPlayer mp) {
        // getDuration is in milliseconds and integer division truncates: 65400 ms gives 65
        // seconds.
        totalDuration = videoView.getDuration() / 1000;
        maxDuration = totalDuration;
        initTrimRange();
    }

    private void setTimelineVideo(Uri videoPath) {
        timeLineView.setVideo(videoPath);
    }

    private void initTrimRange() {
        // Because onVideoPrepared sets maxDuration equal to totalDuration, this branch runs for
        // any video of at least one second. It places the thumbs at 0 and 100 percent. A
        // zero-second duration falls to the else branch with a 0 to 0 range.
        if (totalDuration >= maxDuration && totalDuration > 0) {
            endSeconds = maxDuration;
            startSeconds = 0;

            timeLineBar.setThumbValue(0, startSeconds * 100 / totalDuration);
            timeLineBar.setThumbValue(1, endSeconds * 100 / totalDuration);
        } else {
            endSeconds = totalDuration;
            startSeconds = 0;
        }
        // initThumbs runs after setThumbValue so the bar takes up the thumb positions just set.
        timeLineBar.initThumbs();
        videoView.seekTo(startSeconds * 1000);
        String startSeconds1 = startSeconds + "";
        if (startSeconds < 10) {
            startSeconds1 = "0" + startSeconds1;
        }
        int startMin = Integer.parseInt(startSeconds1) / 60;
        int startSec = Integer.parseInt(startSeconds1) % 60;
        String endSeconds1 = endSeconds + "";
        if (endSeconds < 10) {
            endSeconds1 = "0" + endSeconds1;
        }
        int endMin = Integer.parseInt(endSeconds1) / 60;
        int endSec = Integer.parseInt(endSeconds1) % 60;
        String formattedText = String.format(Locale.US, "%02d:%02d - %02d:%02d", startMin, startSec, endMin, endSec);
        trimSecondsText.setText(formattedText);
    }

    private void setupPlayer() {
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        videoLayout = findViewById(R.id.video_layout);
        TextView loadingText = (TextView) videoLayout.findViewById(R.id.loading_text);
        loadingText.setText("Loading...");
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);
        adjustVideoHeight();
        videoView.setVideoViewCallback(this);
        videoView.start();
        try {
            // Only the title text depends on parsing the path, so a failure here is ignored and
            // playback setup goes on.
            mediaController.setTitle(new File(Uri.parse(videoPath).getPath()).getName() + "");
        } catch (Exception e) {
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                seekToStartAndPause();
            }
        });

        // Deferred until the timeline view is laid out, since the tile view needs its size to lay
        // out thumbnails. The player's source is then set to the extra's path.
        timeLineView.post(new Runnable() {
            @Override
            public void run() {
                setTimelineVideo(Uri.parse(videoPath));
                videoView.setVideoURI(Uri.parse(videoPath));
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                onVideoPrepared(mediaPlayer);
            }
        });

        // Only onSeek changes the range; onSeekStart parks the player at the start second and
        // pauses it while a thumb is being dragged.
        timeLineBar.addOnRangeSeekBarListener(new SeekBarListener() {
            @Override
            public void onCreate(CustomRangeSeekBar bar, int type, float value) {

            }

            @Override
            public void onSeek(CustomRangeSeekBar bar, int type, float value) {
                onRangeChanged(type, value);
            }

            @Override
            public void onSeekStart(CustomRangeSeekBar bar, int type, float value) {
                if (videoView != null) {
                    videoView.seekTo(startSeconds * 1000);
                    videoView.pause();
                }
            }

            @Override
            public void onSeekStop(CustomRangeSeekBar bar, int type, float value) {

            }
        });
    }

    private void adjustVideoHeight() {
        // Posted so the layout has been measured and getWidth returns its real width rather than
        // zero.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int videoWidth = videoLayout.getWidth();

                //720 x 405
                videoHeight = (int) (videoWidth * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = videoHeight;
                videoLayout.setLayoutParams(videoLayoutParams);
                // This source comes from the App instance, while the runnable in setupPlayer sets
                // the intent path, so the player ends with whichever posted runnable runs last.
                videoView.setVideoURI(App.getInstance().selectedUri);
                videoView.requestFocus();
            }
        });
    }

    @Override
    public void onScaleChange(boolean full) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        // With looping off, playback reaches its end and the completion listener can seek back to
        // the start.
        mediaPlayer.setLooping(false);
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    /**
     * Ensures the hidden .temp folder under the app-name folder in external storage exists. It
     * returns one fixed file name inside it, so each trim writes to the same path.
     */
    public String getTempFilePath() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + ".temp" + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + ".temp" + File.separator + ".temp1" + ".mp4";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            onBackPressed();
        } else if (view == uploadText) {
            // Trims shorter than 3 seconds are refused with a toast, and the range stays as
            // chosen.
            if (endSeconds - startSeconds < 3) {
                Toast.makeText(this, getString(R.string.video_length_validation), Toast.LENGTH_LONG).show();
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, Uri.parse(videoPath));
                try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                final File file = new File(videoPath);


                if (trimListener != null) {
                    // The dialog is shown before the background task starts, so it is up while the
                    // cutter runs.
                    trimListener.onTrimStarted();
                }
                BackgroundExecutor.execute(
                        new BackgroundExecutor.Task("", 0L, "") {
                            @Override
                            public void execute() {
                                try {
                                    // Start and end go to the cutter in milliseconds; on success
                                    // the cutter reports through trimListener.onTrimFinished.
                                    VideoCutter.startTrim(file, getTempFilePath(), startSeconds * 1000, endSeconds * 1000, trimListener);
                                } catch (final Throwable e) {
                                    // A failed trim closes the progress dialog and is told on the
                                    // UI thread; the screen stays, its range as it was.
                                    e.printStackTrace();
                                    VideoTrimmerActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismissWithAnimation();
                                            Toast.makeText(VideoTrimmerActivity.this, "This video can't be trimmed", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        });
            }
        }
    }
}
