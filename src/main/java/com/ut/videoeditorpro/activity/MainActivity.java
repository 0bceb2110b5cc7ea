/*
 * Plays the currently selected video and runs one of seven editing tools on it, chosen from a
 * horizontal menu. Crop and trim go out to other activities. The other tools build an ffmpeg
 * argument array that runFFmpeg runs asynchronously between startRender and onRenderFinished.
 * operationType is set when a tool is tapped and decides what the ffmpeg callback does next. Video
 * edits are written to the alternate temp file, copied over the working temp file and reloaded as
 * App.selectedUri, so each edit becomes the input of the next. Image and audio extraction instead
 * open a preview of outputPath. The done button copies the alternate temp file into a Videos
 * folder and opens a preview of it. Most shared state lives on App.getInstance(): selectedUri,
 * currentPath, displayRect, cropStartSeconds and storageDir.
 */
package com.ut.videoeditorpro.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.google.android.material.snackbar.Snackbar;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.ut.videoeditorpro.App;
import com.ut.videoeditorpro.R;
import com.ut.videoeditorpro.menu.MenuItem;
import com.ut.videoeditorpro.service.WatchService;
import com.ut.videoeditorpro.videcrop.VideoCropActivity;
import com.ut.videoeditorpro.videotrimmer.VideoTrimmerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity implements UniversalVideoView.VideoViewCallback {
    /**
     * Speed multiplier as a string, set by the radio groups in showSpeedDialog. Only "2", "4" and
     * "6" have their own branches in slowMotionVideo and fastForwardVideo; "8" and any other value
     * take the final else branch, which uses 8x. It keeps its last value between dialogs and
     * starts as "2".
     */
    String speedFactor="2";
    /**
     * When true, the speed commands drop audio with -an and map only the video label. It is set by
     * the mute checkbox and forced to true when the source has no audio track. Nothing shown sets
     * it back to false except unchecking that checkbox.
     */
    boolean muteAudio = false;
    UniversalMediaController mediaController;
    /**
     * True from startRender until onRenderFinished. While it is true, the done button ignores taps
     * and back press asks for confirmation before leaving.
     */
    boolean rendering = false;
    /**
     * Found inside the progress dialog's content, not in the activity layout.
     */
    TextView renderText;
    TextView doneButton;
    UniversalVideoView videoView;
    View videoLayout;
    ImageView abortButton;
    /**
     * Content holder built in onCreate for the non-cancelable render progress dialog.
     */
    Holder progressView;
    DialogPlus progressDialog;
    /**
     * Result location for extraction. extractAudio stores the mp3 file path here and extractImages
     * stores the folder that holds the frames. The scan callbacks for operation types 3 and 4 read
     * it.
     */
    private String outputPath;
    /**
     * Set by the tool click handlers: 13 crop, 2 trim, 8 reverse, 7 slow motion, 6 fast forward, 3
     * image extraction, 4 audio extraction. runFFmpeg's callback reads it to pick the
     * post-processing step, so it must be set before the command is started.
     */
    private int operationType = 0;
    /**
     * Duration in whole seconds, taken in onStart. Integer division truncates, so 12,345 ms
     * becomes 12. cropVideo passes it as the -t length.
     */
    private int videoDurationSec;
    /**
     * Height in pixels given to the video container by setupVideoLayout.
     */
    private int videoHeight;
    /**
     * Both groups are looked up again and given new listeners each time showSpeedDialog runs.
     */
    RadioGroup fastMotionGroup;
    RadioGroup slowMotionGroup;
    private RelativeLayout mainLayout;

    /**
     * Reverses the working video with ffmpeg's reverse filter and re-encodes it with libx265 at
     * CRF 28 and the ultrafast preset into the alternate temp file. The callback then copies it
     * back under operation type 8.
     */
    private void reverseVideo(){
        // "-y" appears twice. Either one lets ffmpeg overwrite an alternate temp file left by an
        // earlier edit.
        String[] cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-vf", "reverse", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast", "-y", getAltTempFilePath()};

        runFFmpeg(cmdArr);

    }
    /**
     * Stretches the video N times by multiplying every timestamp by N with setpts, and slows the
     * audio by the same factor with chained atempo stages. Output is capped at 60 fps and 2097k
     * bitrate and written to the alternate temp file. Worked audio factors: 2x uses 0.5, 4x uses
     * 0.5·0.5 = 0.25, 6x uses 0.5·0.5·0.6667 ≈ 0.1667 = 1/6, 8x uses 0.5·0.5·0.5 = 0.125. Each
     * stage stays between 0.5 and 2.0.
     */
    private void slowMotionVideo(){
        // The empty array is always replaced, because the if/else chain ends in a plain else.
        String[] cmdArr = new String[]{};
        if(speedFactor.equals("2")) {
            // The muted form drops audio with -an and maps only [v]. The unmuted form labels the
            // audio [a] and maps both labels.
            if (muteAudio) {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-an", "-filter_complex", "[0:v]setpts=2.0*PTS[v]", "-map", "[v]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};
            } else {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};

            }
        }else if(speedFactor.equals("4")) {
            if (muteAudio) {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-an", "-filter_complex", "[0:v]setpts=4.0*PTS[v]", "-map", "[v]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};
            } else {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-filter_complex", "[0:v]setpts=4.0*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};

            }
        }else if(speedFactor.equals("6")) {
            if (muteAudio) {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-an", "-filter_complex", "[0:v]setpts=6.0*PTS[v]", "-map", "[v]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};
            } else {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-filter_complex", "[0:v]setpts=6.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.6667[a]", "-map", "[v]", "-map", "[a]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};

            }
        }else {
            if (muteAudio) {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-an", "-filter_complex", "[0:v]setpts=8.0*PTS[v]", "-map", "[v]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};
            } else {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-filter_complex", "[0:v]setpts=8.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};

            }
        }
        runFFmpeg(cmdArr);
    }
    /**
     * Writes an mp3 copy of the working video's audio under <external
     * storage>/<app_name>/Extracted Audios. Options: -vn drops video, 44.1 kHz, two channels, 256
     * kbit/s. The callback for operation type 4 scans the file and opens AudioPreviewActivity on
     * it.
     */
    private void extractAudio(){
        File extFolder = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator +"Extracted Audios");
        if (!extFolder.exists()) {
            extFolder.mkdirs();
        }
        // Name is currentPath, an underscore and the current epoch milliseconds. On a clash the
        // counter is appended straight after it, giving <name>.mp3, then <name>1.mp3, <name>2.mp3
        // and so on until a free name is found.
        String fileName = App.getInstance().currentPath + "_" + new Date().getTime();
        File file;
        int x = 0;
        String src = App.getInstance().selectedUri.getPath();
        file = new File(extFolder, fileName + ".mp3");
        while (file.exists()) {
            x++;
            file = new File(extFolder, fileName + x + ".mp3");
        }
        Log.d("KK", "startTrim: src: " + src);
        Log.d("KK", "startTrim: dest: " + file.getAbsolutePath());
        // outputPath is assigned inside the array initializer, so it is already set when the async
        // callback reads it.
        String[] cmdArr = new String[]{"-y", "-i", src, "-vn", "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", outputPath=file.getAbsolutePath()};
        runFFmpeg(cmdArr);
    }
    /**
     * Saves one JPEG per second of the span from start to end, both in milliseconds, into a new
     * numbered folder under <external storage>/<app_name>/Extracted Images. The callback for
     * operation type 3 opens PreviewImageActivity on that folder.
     */
    private void extractImages(int start, int end){
        File extFolder = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator +"Extracted Images");
        if (!extFolder.exists()) {
            extFolder.mkdirs();
        }
        String fileName = App.getInstance().currentPath + "_extract_picture";
        File file;
        int x = 0;
        String src = App.getInstance().selectedUri.getPath();
        // Folder names are tried as <currentPath>_0, <currentPath>_1, … and the first one that
        // does not exist is used.
        file = new File(extFolder, App.getInstance().currentPath + "_"+x);
        while (file.exists()) {
            x++;
            file = new File(extFolder, App.getInstance().currentPath + "_"+ x);
        }
        // The loop only stops on a missing path, so this check is always true here and the folder
        // is created.
        if(!file.exists())
            file.mkdir();
        // Points at the folder, not at a single image, because the preview receives the whole set.
        outputPath = file.getAbsolutePath();
        // %03d is ffmpeg's three-digit frame counter, giving names like
        // <currentPath>_extract_picture001.jpg, 002 and so on.
        file = new File(file, fileName + "%03d.jpg");
        Log.d("KK", "startTrim: src: " + src);
        Log.d("KK", "startTrim: dest: " + file.getAbsolutePath());
        // -r 1 samples one frame per second. Start and length are whole seconds from integer
        // division. For example, start 0 and end 9,800 give -ss 0 -t 9, so the last 800 ms are not
        // covered.
        String[] cmdArr = new String[]{"-y","-i",src,"-an","-r","1","-ss",""+start/1000,"-t",""+(end-start)/1000,file.getAbsolutePath()};
        runFFmpeg(cmdArr);
    }
    /**
     * Requests RECORD_AUDIO and MODIFY_AUDIO_SETTINGS with request code 200 if either is missing.
     * In that case extraction resumes later in onRequestPermissionsResult. When both are granted
     * it extracts at once.
     */
    private void checkPermissionsAndExtractAudio(){
        int recordPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        int audioPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (recordPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (audioPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }
        // Stays null when nothing is missing, so the branch below goes straight to extractAudio.
        String[] permissionsNeeded = null;
        if (!listPermissionsNeeded.isEmpty()) {
            permissionsNeeded = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
        }
        if (permissionsNeeded != null && permissionsNeeded.length > 0) {
            ActivityCompat.requestPermissions(MainActivity.this, permissionsNeeded, 200);
        } else {
            extractAudio();
        }
    }
    /**
     * Uses the platform metadata key, which reads "yes" when the file has an audio stream. Any
     * other value, including null, gives false. The retriever is released before the result is
     * tested.
     */
    private boolean hasAudioTrack(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        if (hasAudio != null && hasAudio.equals("yes")) {
            return true;
        }
        return false;
    }


    /**
     * Asks for a Yes/No confirmation before running a tool, or shows a snackbar when no video is
     * selected. On Yes, the action string picks the step. It must match the strings ToolAdapter
     * passes, including the "exctractImages" spelling, and an unknown string only dismisses the
     * dialog.
     */
    private void confirmAction(final String action, String title, String description) {
        if (App.getInstance().selectedUri != null) {
            final SweetAlertDialog l = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            l.setTitleText(title);
            l.setContentText(description);
            l.setConfirmText("Yes");
            l.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    if (action.equals("exctractImages")) {
                        // Passes the player's full duration in milliseconds, so the whole video is
                        // sampled.
                        extractImages(0,videoView.getDuration());
                    } else if (action.equals("extractAudio")) {
                        // From API 23 on, the runtime permission check runs first; on older
                        // versions extraction starts straight away.
                        if (Build.VERSION.SDK_INT >= 23) {
                            checkPermissionsAndExtractAudio();
                        } else {
                            extractAudio();
                        }
                    } else if (action.equals("increaseSpeed")) {
                        // The speed actions open a second dialog for the factor instead of
                        // rendering at once.
                        showSpeedDialog("Are you sure fast motion this video?",false);
                    } else if (action.equals("decreaseSpeed")) {
                        showSpeedDialog("Are you sure slow motion this video?",true);
                    } else if (action.equals("reverseVideo")) {
                        reverseVideo();
                    } else if (action.equals("crop")) {
                        cropVideo();
                    }
                }
            });
            l.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            l.show();
        } else {
            Snackbar.make(mainLayout, "Please upload a video", 4000).show();
        }
    }

    /**
     * The view has no width until layout, so the sizing is posted to run after the next layout
     * pass. Height keeps a 720:405 (16:9) ratio, for example 1080 wide gives 1080·405/720 = 607.5,
     * truncated to 607. Width -1 is MATCH_PARENT. The video URI is attached only inside this
     * posted runnable.
     */
    private void setupVideoLayout() {

        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int videoWidth = videoLayout.getWidth();
                videoHeight = (int) ((405f * (float) videoWidth) / (float) 720);
                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                params.width = -1;
                params.height = videoHeight;
                videoLayout.setLayoutParams(params);
                videoView.setVideoURI(App.getInstance().selectedUri);
                videoView.requestFocus();
            }
        });
    }

    /**
     * Reached from the abort icon in the progress dialog. Yes cancels ffmpeg and resets the render
     * UI but keeps the activity open, unlike the back-press dialog, which also exits. Exceptions
     * from cancel or reset are swallowed.
     */
    private void confirmExit() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Are you sure exit?");
        pDialog.setContentText("Video rendering is running!");
        pDialog.setConfirmText("Yes,abort it!");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();

                try {
                    FFmpeg.cancel();
                    onRenderFinished();
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        });
        pDialog.setCancelText("Cancel");
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        pDialog.show();
    }


    /**
     * Copies the whole source by channel transfer from offset 0 for its full size. The
     * FileOutputStream replaces any existing destination. Any exception, such as a missing source,
     * returns false, and callers then skip the reload.
     */
    public static boolean copyFile(String inputPath, String outputPath) {
        try {
            FileInputStream fisObj = new FileInputStream(inputPath);
            FileOutputStream fosObj = new FileOutputStream(outputPath);
            FileChannel inChannel = fisObj.getChannel();
            FileChannel outChannel = fosObj.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            fisObj.close();
            fosObj.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the progress UI, then starts ffmpeg without blocking. Exactly one callback arrives
     * with the return code: 0 success, 255 cancel (as logged), anything else failure.
     * onRenderFinished runs first for every code, so the dialog closes even on failure.
     */
    private void runFFmpeg(String[] cmd) {
        try {
            startRender();
            FFmpeg.executeAsync(cmd, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    // Runs before the code is checked, so failure and cancel also clear rendering
                    // and dismiss the dialog.
                    onRenderFinished();
                    if (returnCode == 0) {
                        Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                        // These operation types write getAltTempFilePath(). Copying that file over
                        // the working file and pointing selectedUri at it makes the result the
                        // input of the next edit. If the copy fails, nothing is reloaded. The
                        // scanner answers off the UI thread, so the reload is handed to it.
                        if (operationType == 1 || operationType == 2 || operationType == 5 || operationType ==6|| operationType ==7||operationType==13) {
                            if (copyFile(getAltTempFilePath(), getTempFilePath())) {
                                MediaScannerConnection.scanFile(MainActivity.this, new String[]{getTempFilePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String s, Uri uri) {
                                        App.getInstance().selectedUri = Uri.parse(getTempFilePath());
                                        runOnUiThread(() -> loadVideo());
                                    }
                                });
                            }
                        } else if (operationType == 3) {
                            // Image extraction: scan the frames folder, then open the image
                            // preview on it.
                            MediaScannerConnection.scanFile(MainActivity.this, new String[]{outputPath}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Intent intent = new Intent(MainActivity.this, PreviewImageActivity.class);
                                            intent.putExtra("filepath", outputPath);
                                            intent.putExtra("fromRecent", false);
                                            startActivity(intent);
                                        }
                                    });
                        } else if (operationType == 4) {
                            // Audio extraction: scan the mp3, then open the audio preview on it.
                            MediaScannerConnection.scanFile(MainActivity.this, new String[]{outputPath}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Intent intent = new Intent(MainActivity.this, AudioPreviewActivity.class);
                                            intent.putExtra("filepath", outputPath);
                                            intent.putExtra("fromRecent", false);
                                            startActivity(intent);
                                        }
                                    });
                        } else if (operationType == 8) {

                            if (copyFile(getAltTempFilePath(), getTempFilePath())) {
                                MediaScannerConnection.scanFile(MainActivity.this, new String[]{getTempFilePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String s, Uri uri) {
                                        App.getInstance().selectedUri = Uri.parse(getTempFilePath());
                                        runOnUiThread(() -> loadVideo());
                                    }
                                });
                            }
                        }
                        // Any successful run makes the done button visible, extraction runs
                        // included.
                        if (doneButton.getVisibility() == View.GONE) {
                            doneButton.setVisibility(View.VISIBLE);
                        }
                    } else if (returnCode == 255) {
                        Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                    } else {
                        Log.i("mobile-ffmpeg", String.format("Async command execution failed with rc=%d.", returnCode));
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while starting the command land here. Failures inside ffmpeg come
            // through the return code instead.
            Toast.makeText(MainActivity.this, "From Catch " + e.toString(), Toast.LENGTH_SHORT).show();
            onRenderFinished();
        }

    }

    /**
     * Crops the working video with the rectangle stored on App by the crop screen, starting at
     * App.cropStartSeconds for videoDurationSec seconds. The output goes to the alternate temp
     * file.
     */
    private void cropVideo(){
        // ffmpeg crop takes w:h:x:y. right and bottom fill the width and height slots, left and
        // top the offsets. For example, right 640, bottom 360, left 100, top 50 gives
        // crop=640:360:100:50.
        String cropArgs = String.format("crop=%d:%d:%d:%d", App.getInstance().displayRect.right, App.getInstance().displayRect.bottom, App.getInstance().displayRect.left, App.getInstance().displayRect.top);
        // -ss before -i seeks the input. -t uses the duration of the video currently loaded, in
        // whole seconds.
        String[] cmdArr = new String[]{"-y","-ss",App.getInstance().cropStartSeconds, "-i", App.getInstance().selectedUri.getPath(), "-t", String.valueOf(videoDurationSec), "-vf", cropArgs, "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};

        runFFmpeg(cmdArr);
    }
    /**
     * Mirror of slowMotionVideo. Timestamps are divided by N so the video plays N times faster,
     * and atempo stages speed the audio by the same factor. Worked audio factors: 2.0 for 2x,
     * 2.0·2.0 = 4 for 4x, 2.0·2.0·1.5 = 6 for 6x, 2.0·2.0·2.0 = 8 for 8x. The final else also
     * catches any unexpected speedFactor.
     */
    private void fastForwardVideo(){
        String[] cmdArr = new String[]{};
        if(speedFactor.equals("2")) {
            if (muteAudio) {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-an", "-filter_complex", "[0:v]setpts=PTS/2.0[v]", "-map", "[v]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};
            } else {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-filter_complex", "[0:v]setpts=PTS/2.0[v];[0:a]atempo=2.0[a]", "-map", "[v]", "-map", "[a]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};

            }
        }else if(speedFactor.equals("4")) {
            if (muteAudio) {
                // setpts=0.25*PTS is the same as PTS/4.0.
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-an", "-filter_complex", "[0:v]setpts=0.25*PTS[v]", "-map", "[v]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};
            } else {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-filter_complex", "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};

            }
        }else if(speedFactor.equals("6")) {
            if (muteAudio) {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-an", "-filter_complex", "[0:v]setpts=PTS/6.0[v]", "-map", "[v]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};
            } else {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-filter_complex", "[0:v]setpts=PTS/6.0[v];[0:a]atempo=2.0,atempo=2.0,atempo=1.5[a]", "-map", "[v]", "-map", "[a]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};

            }
        }else {
            if (muteAudio) {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-an", "-filter_complex", "[0:v]setpts=PTS/8.0[v]", "-map", "[v]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};
            } else {
                cmdArr = new String[]{"-y", "-i", App.getInstance().selectedUri.getPath(), "-filter_complex", "[0:v]setpts=PTS/8.0[v];[0:a]atempo=2.0,atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]","-b:v", "2097k", "-r", "60", "-vcodec", "libx265", "-crf", "28", "-preset", "ultrafast" ,"-y", getAltTempFilePath()};

            }
        }
        runFFmpeg(cmdArr);

    }

    /**
     * Temp folders are deleted before finish(), so the working and alternate files do not outlive
     * the session.
     */
    public void exitActivity(){
        App.getInstance().deleteTempFolders();
        finish();
    }

    /**
     * Working copy that the player and the next edit read. Lives at <external
     * storage>/<app_name>/.temp/.temp.mp4, and the folder is created on every call if absent.
     */
    public String getTempFilePath() {
        File extFolder = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + ".temp" + File.separator);
        if (!extFolder.exists()) {
            extFolder.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + ".temp" + File.separator + ".temp.mp4";
    }
    /**
     * ffmpeg and the crop and trim screens write here. Results reach the working file only through
     * copyFile, and the done button saves from this path.
     */
    public String getAltTempFilePath() {
        File extFolder = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + ".temp" + File.separator);
        if (!extFolder.exists()) {
            extFolder.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + ".temp" + File.separator + ".temp1.mp4";
    }
    /**
     * Removes the notification whose id is App.mode, but only when both the builder and the
     * manager exist.
     */
    public void cancelRender(boolean error) {
        if (App.getInstance().notificationBuilder != null && App.getInstance().notificationManager != null) {

            App.getInstance().notificationManager.cancel(App.getInstance().mode);

        }
    }

    /**
     * Shows the saved video at App.storageDir, which the done button sets just before. finish()
     * removes this screen, so back does not return to it.
     */
    public void openPreview() {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("filepath", App.getInstance().storageDir.getAbsolutePath());
        intent.putExtra("fromRecent", false);
        startActivity(intent);
        finish();
    }

    /**
     * Reverses every step of startRender and also clears the render notification.
     */
    public void onRenderFinished() {
        renderText.setVisibility(View.INVISIBLE);
        rendering = false;
        progressDialog.dismiss();
        cancelRender(false);
    }

    /**
     * Playback is paused so the player does not run during encoding, then the flag is set and the
     * dialog shown.
     */
    public void startRender() {

        if (videoView.isPlaying()) {
            videoView.pause();
        }
        renderText.setVisibility(View.VISIBLE);
        rendering = true;
        showProgressDialog();
    }

    /**
     * Called from onCreate and again after each edit, once selectedUri points at the new working
     * file. Views are found again and the controller re-attached each time, and setupVideoLayout
     * posts the URI for the current selectedUri.
     */
    public void loadVideo(){
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        videoLayout = findViewById(R.id.video_layout);
        TextView loadingText = (TextView) videoLayout.findViewById(R.id.loading_text);
        loadingText.setText("Loading...");
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);
        setupVideoLayout();
        videoView.setVideoViewCallback(this);
        videoView.start();
        try {
            // Any exception from setting the controller title is ignored.
            mediaController.setTitle("");
        } catch (Exception e) {

        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("KK", "onCompletion ");
            }
        });
    }

    /**
     * Only shows the dialog built in onCreate; the dialog is not created here.
     */
    public void showProgressDialog(){
        progressDialog.show();
    }
    @Override
    public void onScaleChange(boolean isFullscreen) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        Log.d("KK", "onPause UniversalVideoView callback");
    }

    /**
     * Fired when playback starts. videoDurationSec is refreshed here, so it follows the video that
     * was loaded last.
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        Log.d("KK", "onStart UniversalVideoView callback");

        videoDurationSec = mediaPlayer.getDuration() / (1000);

        mediaPlayer.setLooping(false);
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        Log.d("KK", "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        Log.d("KK", "onBufferingStart UniversalVideoView callback");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 200 comes back from VideoCropActivity, and cropVideo then reads the rectangle from
        // App.displayRect. Trim results skip ffmpeg because VideoTrimmerActivity already wrote
        // getAltTempFilePath(), so only the copy into the working file is needed.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            confirmAction("crop", "Crop Video", "Are you sure crop video?");
        } else if (requestCode == VideoTrimmerActivity.VIDEO_TRIMMER_REQ_CODE && data != null) {
            // The done button is shown here before the copy result is known.
            doneButton.setVisibility(View.VISIBLE);
            if (copyFile(getAltTempFilePath(), getTempFilePath())) {
                MediaScannerConnection.scanFile(MainActivity.this, new String[]{getTempFilePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        App.getInstance().selectedUri = Uri.parse(getTempFilePath());
                        runOnUiThread(() -> loadVideo());
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {

        // A confirmation is asked only while rendering. Confirming cancels the render and leaves
        // through exitActivity, which calls deleteTempFolders() before finish().
        if (!rendering) {
            exitActivity();
        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Are you sure exit?");
            pDialog.setContentText("Video rendering is running!");
            pDialog.setConfirmText("Yes,abort it!");
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    FFmpeg.cancel();
                    exitActivity();
                }
            });
            pDialog.setCancelText("Cancel");
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            pDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        App.getInstance().mainActivity = this;
        // Keeps the screen on while long ffmpeg jobs run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressView = new ViewHolder(R.layout.alert_dialog_progress);
        DialogPlusBuilder builder = DialogPlus.newDialog(this);
        builder.setContentHolder(progressView);
        builder.setGravity(Gravity.CENTER);
        // Not cancelable, so a render can be stopped only through the abort icon, which goes
        // through confirmExit.
        builder.setCancelable(false);
        progressDialog = builder.create();
        // renderText and abortButton belong to the dialog content and must be looked up after
        // create().
        renderText = (TextView) progressDialog.findViewById(R.id.tvRender);
        abortButton = (ImageView) progressDialog.findViewById(R.id.ivAbort);
        abortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        // Saves the latest result. It copies the alternate temp file to a new uniquely named mp4
        // under <app_name>/Videos, scans it and opens the preview.
        doneButton = (TextView) findViewById(R.id.tvDone);
        mainLayout=(RelativeLayout)findViewById(R.id.mainlayout);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignored while a render is running, because the source file may still be written.
                if (rendering) {
                    return;
                }
                try {
                    File extFolder = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator +"Videos");
                    if (!extFolder.exists()) {
                        extFolder.mkdirs();
                    }
                    // Same naming as extractAudio: currentPath, underscore, epoch milliseconds,
                    // and on a clash a counter appended (name1.mp4, name2.mp4, …).
                    String fileName = App.getInstance().currentPath + "_" + new Date().getTime();
                    App.getInstance().storageDir = new File(extFolder , fileName+".mp4");
                    int x = 0;

                    while(App.getInstance().storageDir.exists()){
                        x++;
                        App.getInstance().storageDir =     new File(extFolder, fileName+x+ ".mp4");

                    }
                    InputStream in = new FileInputStream(getAltTempFilePath());

                    OutputStream out = new FileOutputStream(App.getInstance().storageDir.getAbsolutePath());

                    // Copies in 1 KB chunks until read returns -1. If any step throws, the toast
                    // below reports that the video was not saved.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();

                    MediaScannerConnection.scanFile(MainActivity.this, new String[]{App.getInstance().storageDir.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                    // Runs only after the media scanner has indexed the new file.
                                    openPreview();
                                }
                            });
                } catch (Exception e) {
                    Log.d("Error", e.getMessage());
                    Toast.makeText(MainActivity.this, "Video not saved", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The cancel icon goes through the same path as the back key, including the confirmation
        // while rendering.
        findViewById(R.id.iVCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.onBackPressed();
            }
        });
        Intent startServiceIntent = new Intent(this, WatchService.class);
        startService(startServiceIntent);

        // Plays the video already chosen on App.selectedUri before this activity was started.
        loadVideo();

        RecyclerView menuRecycler = (RecyclerView) findViewById(R.id.recycler_view_tools);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);


        // List order is the click contract. ToolAdapter dispatches on position, so 0 Crop to 6
        // Audio Extractor must stay in this order.
        ArrayList<MenuItem> tools = new ArrayList<MenuItem>();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setIcon(R.drawable.ic_row_crop);
        menuItem1.setName("Crop");
        tools.add(menuItem1);

        MenuItem menuItem2 = new MenuItem();
        menuItem2.setIcon(R.drawable.ic_row_trim);
        menuItem2.setName("Trim");
        tools.add(menuItem2);

        MenuItem menuItem3 = new MenuItem();
        menuItem3.setIcon(R.drawable.ic_row_reverse);
        menuItem3.setName("Reverse");
        tools.add(menuItem3);

        MenuItem menuItem4 = new MenuItem();
        menuItem4.setIcon(R.drawable.ic_row_slomo);
        menuItem4.setName("Slow Motion");
        tools.add(menuItem4);

        MenuItem menuItem5 = new MenuItem();
        menuItem5.setIcon(R.drawable.ic_row_fastforward);
        menuItem5.setName("Fast Forward");
        tools.add(menuItem5);

        MenuItem menuItem6 = new MenuItem();
        menuItem6.setIcon(R.drawable.ic_row_image_ext);
        menuItem6.setName("Image Extractor");
        tools.add(menuItem6);

        MenuItem menuItem7 = new MenuItem();
        menuItem7.setIcon(R.drawable.ic_row_music_ext);
        menuItem7.setName("Audio Extractor");
        tools.add(menuItem7);


        menuRecycler.setLayoutManager(layoutManager);

        ToolAdapter toolAdapter = new ToolAdapter(this, tools);
        menuRecycler.setAdapter(toolAdapter);

        TextView tvProgress = (TextView)findViewById(R.id.tv_banner_loading);
        FrameLayout adContainerView = (FrameLayout)findViewById(R.id.ad_view_container);
        // Loads a banner into the container, with tvProgress passed along with it.
        App.getInstance().adManager.loadBanner(MainActivity.this,adContainerView,tvProgress);

    }

    @Override
    protected void onDestroy() {
        // Clears the reference set in onCreate so App no longer points at this destroyed instance.
        App.getInstance().mainActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("KK", "onPause ");
        // The null check covers an onPause that arrives before loadVideo has set videoView.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 200 is the code checkPermissionsAndExtractAudio uses. Only the first result is checked,
        // which is RECORD_AUDIO whenever it was among the requested permissions.
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    extractAudio();
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only logs the playback position; nothing is stored in outState.
        Log.d("KK", "onSaveInstanceState Position=" + videoView.getCurrentPosition());
    }


    /**
     * Shows the tool rows and turns a tap into an operationType plus the matching dialog or
     * activity. The context argument is not kept.
     */
    public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolViewHolder> {

        ArrayList<MenuItem> tools;

        public ToolAdapter(Context context, ArrayList<MenuItem> tools) {
            this.tools = tools;
        }

        @Override
        public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_row_tools, parent, false);
            return new ToolViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ToolViewHolder holder, final int position) {
            MenuItem item = tools.get(position);
            holder.nameView.setText(item.getName());
            holder.iconView.setImageResource(item.getIcon());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Crop: VideoCropActivity gets the working path and the alternate temp path.
                    // Its result comes back as request 200 and triggers the crop confirmation in
                    // onActivityResult.
                    if(position == 0){
                        operationType = 13;
                        String sourcePath = App.getInstance().selectedUri.getPath();
                        String destPath = getAltTempFilePath();
                        Intent intent = VideoCropActivity.newIntent(MainActivity.this,sourcePath,destPath);
                        startActivityForResult(intent,200);

                    }else if(position == 1){
                        // Trim: VideoTrimmerActivity gets the working path, and onActivityResult
                        // copies its output into the working file.
                        operationType = 2;
                        startActivityForResult(new Intent(MainActivity.this, VideoTrimmerActivity.class).putExtra("EXTRA_PATH", App.getInstance().selectedUri.getPath()), VideoTrimmerActivity.VIDEO_TRIMMER_REQ_CODE);
                    }else if(position == 2){
                        // Reverse, slow motion, fast forward and both extractions go through
                        // confirmAction. The speed tools' operationType is set again later in
                        // showSpeedDialog.
                        operationType = 8;
                       confirmAction("reverseVideo","Reverse Video","Are you sure make Reverse this video?");
                    }else if(position == 3){
                        operationType = 7;
                        confirmAction("decreaseSpeed","Slow Motion","Are you sure make slow motion this video?");
                    }else if(position == 4){
                        operationType = 6;
                        confirmAction("increaseSpeed","Fast Forward","Are you sure fast forward this video?");
                    }else if(position == 5){
                        operationType = 3;
                        confirmAction("exctractImages","Extract Images","Are you sure Extract Images from video?");
                    }else if(position == 6){
                        operationType = 4;
                        confirmAction("extractAudio","Extract Audio","Are you sure Extract Audio from video?");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return tools.size();
        }

        /**
         * Keeps the icon, name and row view of one tool row for reuse by the adapter.
         */
        public class ToolViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            TextView nameView;
            private View itemView;

            public ToolViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                iconView = (ImageView) itemView.findViewById(R.id.iv_tools);
                nameView = (TextView) itemView.findViewById(R.id.toolname);
            }
        }
    }

    /**
     * One layout serves both speed modes: the slow-motion or fast-motion options are shown and the
     * other set is hidden. The radio listeners update speedFactor, the checkbox updates muteAudio,
     * and OK starts the render. Closing with the icon or cancelling renders nothing. Exceptions
     * while building the dialog are only printed.
     */
    public void showSpeedDialog(String description,final boolean isSlowMotion) {


        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.alert_dialog_confirm_render_slowmo);
            ImageView iv = (ImageView) dialog.findViewById(R.id.ivCancel);
            LinearLayout llSlowMotion = (LinearLayout) dialog.findViewById(R.id.llSubSlowMotion);
            LinearLayout llFastMotion = (LinearLayout) dialog.findViewById(R.id.llSubFastMotion);
            if (isSlowMotion) {
                llSlowMotion.setVisibility(View.VISIBLE);
                llFastMotion.setVisibility(View.GONE);
            } else {
                llSlowMotion.setVisibility(View.GONE);
                llFastMotion.setVisibility(View.VISIBLE);
            }

            // Both groups get listeners even though only one of them is visible.
            fastMotionGroup = (RadioGroup) dialog.findViewById(R.id.radioFastMotionSub);
            slowMotionGroup = (RadioGroup) dialog.findViewById(R.id.radioSlowMotionSub);

            fastMotionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    switch (checkedId) {
                        case R.id.radioFastForwardSub2x: {
                            speedFactor = "2";
                            break;
                        }
                        case R.id.radioFastForwardSub4x: {
                            speedFactor = "4";
                            break;
                        }
                        case R.id.radioFastForwardSub6x: {
                            speedFactor = "6";
                            break;
                        }
                        case R.id.radioFastForwardSub8x: {
                            speedFactor = "8";
                            break;
                        }
                        // "Auto" maps to the same factor as 2x.
                        case R.id.radioFastMotionSubAuto: {
                            speedFactor = "2";
                            break;
                        }
                    }
                    boolean isChecked = radioButton.isChecked();
                }
            });

            slowMotionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    switch (checkedId) {
                        case R.id.radioSlowMotionSub2x: {
                            speedFactor = "2";
                            break;
                        }
                        case R.id.radioSlowMotionSub4x: {
                            speedFactor = "4";
                            break;
                        }
                        case R.id.radioSlowMotionSub6x: {
                            speedFactor = "6";
                            break;
                        }
                        case R.id.radioSlowMotionSub8x: {
                            speedFactor = "8";
                            break;
                        }
                        // "Auto" maps to 2x here too.
                        case R.id.radioSlowMotionSubAuto: {
                            speedFactor = "2";
                            break;
                        }
                    }
                    boolean isChecked = radioButton.isChecked();
                }
            });

            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            TextView tvDes = (TextView) dialog.findViewById(R.id.tvDes);
            tvDes.setText(description);
            // Changing the checkbox overwrites muteAudio, including a value forced to true by an
            // earlier missing audio track.
            CheckBox chkMute = (CheckBox) dialog.findViewById(R.id.chkMute);
            chkMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    muteAudio = isChecked;
                }
            });
            TextView tvOk=(TextView) dialog.findViewById(R.id.tvok);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    // Videos without an audio track cannot take the atempo filter
                    if (!hasAudioTrack(App.getInstance().selectedUri.getPath()))
                        muteAudio=true;
                    // operationType is set again here to match the path taken.
                    if(!isSlowMotion){
                        operationType = 6;
                        fastForwardVideo();

                    }else {
                        operationType=7;
                        slowMotionVideo();
                    }
                }
            });


            dialog.show();
        } catch (Exception io) {

            io.printStackTrace();

        }
    }
}
