/*
 * Runs the editor end to end under Robolectric. Each test makes a clip through Host, opens
 * MainActivity on it, taps a tool by its list position, calls Host.confirm, and waits until the
 * result comes back as the new working file. The checks then probe that file's duration, size or
 * audio, or the activity the editor starts next. The tool order asserted in
 * editorPlaysTheVideoAndOffersSevenTools (0 Crop, 1 Trim, 2 Reverse, 3 Slow Motion, 4 Fast
 * Forward, 5 Image Extractor, 6 Audio Extractor) is the order every tapTool index here relies on.
 */
package com.ut.videoeditorpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.universalvideoview.UniversalVideoView;
import com.ut.videoeditorpro.activity.AudioPreviewActivity;
import com.ut.videoeditorpro.activity.MainActivity;
import com.ut.videoeditorpro.activity.PreviewActivity;
import com.ut.videoeditorpro.activity.PreviewImageActivity;
import com.ut.videoeditorpro.videcrop.VideoCropActivity;
import com.ut.videoeditorpro.videotrimmer.VideoTrimmerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The fixed 1000dp by 800dp screen gives views a known size, so drags can be placed in view
 * pixels. Native graphics mode makes drawing the timeline into a bitmap produce real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    static File working(MainActivity main) {
        return new File(main.getTempFilePath());
    }

    /** Waits until the editor has reloaded its working file as the source of the next edit. */
    static void awaitReload(MainActivity main) {
        // The reload counts as finished once the shared App.selectedUri points at the working
        // file's path.
        Host.waitUntil(() -> working(main).getPath().equals(App.getInstance().selectedUri.getPath()));
    }

    static void tapTool(MainActivity main, int position) {
        RecyclerView tools = main.findViewById(R.id.recycler_view_tools);
        // Works only for items the list has laid out. An item off screen has no holder.
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void reverseRendersThroughFfmpegAndReloadsTheResult() {
        File clip = Host.video("clip.mp4", 4, 160, 120, true);
        MainActivity main = Host.openEditor(clip);
        TextView done = main.findViewById(R.id.tvDone);
        // Done stays hidden until an edit has produced a result. The same check after the reload
        // expects it to be visible.
        assertEquals(View.GONE, done.getVisibility());

        tapTool(main, 2);
        Host.confirm();
        awaitReload(main);
        // The scanner answers off the main thread; the video view still takes up the result.
        UniversalVideoView view = main.findViewById(R.id.videoView);
        // Reads the video view's private "player" field so the Robolectric shadow can report the
        // data source it was given. The wait ends when that matches the working file.
        Host.waitUntil(() -> DataSource.toDataSource(working(main).getPath()).equals(shadowOf((MediaPlayer) ReflectionHelpers.getField(view, "player")).getDataSource()));

        // Reversing keeps the length, so the 4 s clip is expected back at 4 s within 0.3 s.
        assertEquals(4.0, Host.duration(working(main)), 0.3);
        assertEquals(View.VISIBLE, done.getVisibility());
    }

    @Test
    public void editorPlaysTheVideoAndOffersSevenTools() {
        MainActivity main = Host.openEditor(Host.video("clip.mp4", 4, 160, 120, true));
        Host.waitUntil(() -> ((UniversalVideoView) main.findViewById(R.id.videoView)).isPlaying());

        RecyclerView tools = main.findViewById(R.id.recycler_view_tools);
        String[] names = {"Crop", "Trim", "Reverse", "Slow Motion", "Fast Forward", "Image Extractor", "Audio Extractor"};
        // The count is checked before the loop, so a missing tool fails here rather than as a null
        // holder below.
        assertEquals(names.length, tools.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View item = tools.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) item.findViewById(R.id.toolname)).getText().toString());
            assertNotNull(((ImageView) item.findViewById(R.id.iv_tools)).getDrawable());
        }
        assertEquals(View.GONE, main.findViewById(R.id.tvDone).getVisibility());
    }

    @Test
    public void cropCutsTheVideoToTheChosenBox() {
        MainActivity main = Host.openEditor(Host.video("clip.mp4", 4, 320, 240, false));
        tapTool(main, 0);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View frame = crop.findViewById(R.id.crop_frame);
        // Converts video pixels to frame pixels. The drag below spans 160×120 video pixels, both
        // even, so after the crop activity scales back the output is expected at exactly 160×120.
        float scale = frame.getWidth() / 320f;
        // Drag from (40, 20) to (200, 140) in video pixels.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40 * scale, 20 * scale, 0));
        // No move event is needed, because the crop listener redraws the box on the release alone.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200 * scale, 140 * scale, 0));
        crop.findViewById(R.id.tvDone).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // The result is handed back by hand because the crop activity was built separately from
        // the editor.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        Host.confirm();
        awaitReload(main);
        assertArrayEquals(new int[]{160, 120}, Host.size(working(main)));
    }

    @Test
    public void backFromCropCancels() {
        MainActivity main = Host.openEditor(Host.video("clip.mp4", 4, 160, 120, false));
        tapTool(main, 0);
        VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        crop.onBackPressed();
        // Back reports a cancel, so the editor has nothing to crop.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    /**
     * The press point picks the nearer thumb, and the move and release carry it to the target
     * percent.
     */
    static void drag(View bar, float fromPercent, float toPercent) {
        float width = bar.getWidth() / 100f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromPercent * width, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, toPercent * width, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toPercent * width, 5, 0));
    }

    @Test
    public void trimRefusesUnderThreeSecondsAndCutsTheChosenRange() {
        MainActivity main = Host.openEditor(Host.video("clip.mp4", 8, 160, 120, true));
        tapTool(main, 1);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, request.intent).setup().get();
        TextView range = trimmer.findViewById(R.id.txtVideoTrimSeconds);
        // Waiting for the range text means the trimmer has read the 8 s length.
        Host.waitUntil(() -> "00:00 - 00:08".equals(range.getText().toString()));
        Bitmap strip = Bitmap.createBitmap(trimmer.findViewById(R.id.timeLineView).getWidth(), 40, Bitmap.Config.ARGB_8888);
        trimmer.findViewById(R.id.timeLineView).draw(new Canvas(strip));
        // An empty timeline draws nothing and leaves the pixel at 0, so a non-zero pixel shows
        // that frames were drawn.
        assertNotEquals(0, strip.getPixel(strip.getWidth() / 2, 20));

        View bar = trimmer.findViewById(R.id.timeLineBar);
        // The press at 100 is nearest the end thumb, which moves to 25%: 25% of 8 s is 2 s. That
        // is below three seconds, so upload shows the validation toast and the trimmer stays open.
        drag(bar, 100, 25);
        assertEquals("00:00 - 00:02", range.getText().toString());
        trimmer.findViewById(R.id.txtVideoUpload).performClick();
        assertEquals(trimmer.getString(R.string.video_length_validation), ShadowToast.getTextOfLatestToast());
        assertFalse(trimmer.isFinishing());

        // The press at 25 is 0 from the end thumb and 25 from the start, so the end moves to 75%.
        // The next drag moves the start from 0 to 25%, giving 2 s to 6 s, a 4 s cut.
        drag(bar, 25, 75);
        drag(bar, 0, 25);
        assertEquals("00:02 - 00:06", range.getText().toString());
        trimmer.findViewById(R.id.txtVideoUpload).performClick();
        Host.waitUntil(trimmer::isFinishing);
        // The trimmer's own code and result intent are passed to the editor.
        shadowOf(main).receiveResult(request.intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        awaitReload(main);
        assertEquals(4.0, Host.duration(working(main)), 0.3);

        // A video that the cutter can't read: the trimmer says so and stays.
        MainActivity other = Host.openEditor(Host.video("clip.mkv", 4, 160, 120, false));
        tapTool(other, 1);
        VideoTrimmerActivity failing = Robolectric.buildActivity(VideoTrimmerActivity.class, shadowOf(other).getNextStartedActivity()).setup().get();
        TextView failingRange = failing.findViewById(R.id.txtVideoTrimSeconds);
        Host.waitUntil(() -> "00:00 - 00:04".equals(failingRange.getText().toString()));
        failing.findViewById(R.id.txtVideoUpload).performClick();
        // The latest dialog after the click is the trimmer's progress dialog. Once the failure
        // toast appears and another second passes, it must be closed.
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.waitUntil(() -> "This video can't be trimmed".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
        assertFalse(failing.isFinishing());
    }

    static void changeSpeed(MainActivity main, int tool, int factorButton) {
        tapTool(main, tool);
        Host.confirm();
        // Confirming the tool opens a dialog with one radio button per factor. Its ok button
        // starts the render.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(factorButton)).setChecked(true);
        dialog.findViewById(R.id.tvok).performClick();
        awaitReload(main);
    }

    @Test
    public void slowMotionMakesTheVideoAndItsSoundLongerByTheFactor() {
        MainActivity main = Host.openEditor(Host.video("clip.mp4", 3, 160, 120, true));
        changeSpeed(main, 3, R.id.radioSlowMotionSub8x);
        // 3 s slowed by 8 gives 24 s, and the sound is kept.
        assertEquals(24.0, Host.duration(working(main)), 0.3);
        assertTrue(Host.hasAudio(working(main)));
    }

    @Test
    public void fastForwardOfAVideoWithoutAudioComesOutShorterAndMuted() {
        MainActivity main = Host.openEditor(Host.video("clip.mp4", 8, 160, 120, false));
        changeSpeed(main, 4, R.id.radioFastForwardSub4x);
        // 8 s sped up by 4 gives 2 s. The source has no audio, and neither does the result.
        assertEquals(2.0, Host.duration(working(main)), 0.3);
        assertFalse(Host.hasAudio(working(main)));
    }

    @Test
    public void imageExtractorWritesAFrameASecondAndOpensTheGrid() {
        MainActivity main = Host.openEditor(Host.video("clip.mp4", 4, 160, 120, false));
        // The tap waits until the video view reports a duration.
        Host.waitUntil(() -> ((UniversalVideoView) main.findViewById(R.id.videoView)).getDuration() > 0);
        tapTool(main, 5);
        Host.confirm();
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent grid = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), grid.getComponent().getClassName());
        File folder = new File(grid.getStringExtra("filepath"));
        assertEquals("clip_0", folder.getName());
        assertEquals("Extracted Images", folder.getParentFile().getName());
        // The folder is named after the clip with _0, inside "Extracted Images". The 4 s clip
        // yields 4 files, one per second.
        assertEquals(4, folder.list().length);
    }

    @Test
    public void audioExtractorAsksForTheMicrophoneThenWritesAnMp3AndOpensIt() {
        MainActivity main = Host.openEditor(Host.video("clip.mp4", 4, 160, 120, true));
        tapTool(main, 6);
        Host.confirm();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Extraction waits for the permission answer. The answer passed in below grants every
        // entry.
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        shadowOf(main).getNextStartedActivity(); // the permission dialog
        main.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File mp3 = new File(preview.getStringExtra("filepath"));
        assertEquals("Extracted Audios", mp3.getParentFile().getName());
        // The output must be an mp3 container under "Extracted Audios" that is as long as the
        // clip.
        assertEquals("mp3", Host.probe(mp3, null, "format=format_name"));
        assertEquals(4.0, Host.duration(mp3), 0.3);
    }

    @Test
    public void abortingARenderCancelsItAndBackWhileRenderingAsksFirst() {
        MainActivity main = Host.openEditor(Host.video("long.mp4", 30, 320, 240, false));
        tapTool(main, 2);
        Host.confirm();
        // The render text is found among the abort button's siblings.
        TextView renderText = (TextView) ((View) main.findViewById(R.id.ivAbort).getParent()).findViewById(R.id.tvRender);
        assertEquals(View.VISIBLE, renderText.getVisibility());

        main.onBackPressed();
        // Back during a render asks first, and the cancel button leaves the editor open.
        assertEquals("Are you sure exit?", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertFalse(main.isFinishing());

        main.findViewById(R.id.ivAbort).performClick();
        Host.confirm();
        assertEquals(View.INVISIBLE, renderText.getVisibility());
        // After the aborted render is idle and the main looper has run, there is no result: Done
        // stays hidden and the working file does not exist.
        Host.waitUntil(Host::ffmpegIdle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.tvDone).getVisibility());
        assertFalse(working(main).exists());

        // Leaving while rendering stops the render, which then writes nothing more.
        tapTool(main, 2);
        Host.confirm();
        File temp = working(main).getParentFile();
        // Waiting for the alternate temp file ensures that back arrives in the middle of a render.
        // Once that render stops, the whole temp folder must be gone.
        Host.waitUntil(() -> new File(main.getAltTempFilePath()).exists());
        main.onBackPressed();
        Host.confirm();
        assertTrue(main.isFinishing());
        Host.waitUntil(Host::ffmpegIdle);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(temp.exists());
    }

    @Test
    public void doneSavesTheResultUnderVideosAndOpensThePreview() {
        MainActivity main = Host.openEditor(Host.video("clip.mp4", 4, 160, 120, false));
        tapTool(main, 2);
        Host.confirm();
        awaitReload(main);

        // Done saves a copy named clip_ plus digits .mp4 under "Videos", finishes the editor, and
        // passes the copy's path to the preview.
        main.findViewById(R.id.tvDone).performClick();
        Host.waitUntil(main::isFinishing);
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra("filepath"));
        assertEquals("Videos", saved.getParentFile().getName());
        assertTrue(saved.getName().matches("clip_\\d+\\.mp4"));
        assertEquals(4.0, Host.duration(saved), 0.3);
    }
}
