/*
 * Drives three result screens with real files on disk: the video preview, the extracted-image grid
 * with its full-screen view, and the audio preview. Robolectric's native graphics are used so
 * bitmaps really encode and decode. Each test writes its media and opens the screen with the path
 * in the filepath extra. It then checks what the screen shows or plays, and reads started intents
 * and toasts back from Robolectric's shadows.
 */
package com.ut.videoeditorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.universalvideoview.UniversalVideoView;
import com.ut.videoeditorpro.activity.AudioPreviewActivity;
import com.ut.videoeditorpro.activity.ImageFullScreen;
import com.ut.videoeditorpro.activity.PreviewActivity;
import com.ut.videoeditorpro.activity.PreviewImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    @Test
    public void previewShowsWhereTheVideoIsSavedPlaysItAndShares() {
        File video = Host.video("saved.mp4", 4, 160, 120, false);
        Intent open = new Intent().putExtra("filepath", video.getPath()).putExtra("fromRecent", true);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        assertEquals("Saved at : " + video.getPath(), ((TextView) preview.findViewById(R.id.tvLocation)).getText().toString());
        // Playback is checked through a wait rather than at once, because the view need not be
        // playing right after setup.
        Host.waitUntil(((UniversalVideoView) preview.findViewById(R.id.videoView))::isPlaying);

        // The arrays are parallel: each share button maps to the package its intent must target,
        // and null means the intent names no package.
        int[] buttons = {R.id.ivFB, R.id.ivWP, R.id.ivSHARE};
        String[] packages = {"com.facebook.katana", "com.whatsapp", null};
        for (int i = 0; i < buttons.length; i++) {
            preview.findViewById(buttons[i]).performClick();
            Intent share = shadowOf(preview).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(packages[i], share.getPackage());
            // Every share must carry the saved video as a file: URI whose path equals the video's
            // path.
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("file", stream.getScheme());
            assertEquals(video.getPath(), stream.getPath());
        }

        // With checkActivities on, Robolectric throws when no installed activity handles an
        // intent. The last button's start therefore fails, and the screen is expected to answer
        // with the App not found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        preview.findViewById(R.id.ivINSTA).performClick();
        assertEquals("App not found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a PNG named name in folder and returns
     * the file; PNG is lossless, so the quality 100 has no effect.
     */
    static File image(File folder, String name, int width, int height) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void imageGridShowsTheFolderFourARowAndATapShowsThatImage() throws Exception {
        // mkdirs creates any missing parent folders. The three images get distinct sizes (30x20,
        // 40x10, 50x30), so comparing dimensions later reveals which file is shown.
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Editor Pro/Extracted Images/clip_0");
        folder.mkdirs();
        image(folder, "a.png", 30, 20);
        image(folder, "b.png", 40, 10);
        image(folder, "c.png", 50, 30);
        Intent open = new Intent().putExtra("filepath", folder.getPath());
        PreviewImageActivity grid = Robolectric.buildActivity(PreviewImageActivity.class, open).setup().get();
        RecyclerView list = grid.findViewById(R.id.recycler_view);
        // The adapter need not be set right after setup, so the test waits for it; three files
        // must give three items in a grid four columns wide.
        Host.waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // A view holder exists only once the list has laid out that position, so the test waits
        // for position 1 before tapping it.
        Host.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent full = shadowOf(grid).getNextStartedActivity();
        ImageFullScreen screen = Robolectric.buildActivity(ImageFullScreen.class, full).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ivPhoto)).getDrawable()).getBitmap();
        // The full-screen intent carries only a position, which is looked up in the shared App
        // image list. Because every file has a different size, a wrong index would fail the width
        // or height check.
        String path = App.getInstance().imagePaths.get(full.getIntExtra("position", -1));
        Bitmap tapped = android.graphics.BitmapFactory.decodeFile(path);
        assertEquals(tapped.getWidth(), shown.getWidth());
        assertEquals(tapped.getHeight(), shown.getHeight());
    }

    @Test
    public void audioPreviewPlaysTheFileItWasGiven() {
        File clip = Host.video("clip.mp4", 3, 160, 120, true);
        File mp3 = new File(clip.getParent(), "clip.mp3");
        // In the ffmpeg command, -vn drops the video stream so only the clip's audio goes into
        // clip.mp3, -y overwrites an earlier output, and -nostdin stops ffmpeg reading standard
        // input.
        Host.run("ffmpeg", "-nostdin", "-y", "-i", clip.getPath(), "-vn", mp3.getPath());
        Intent open = new Intent().putExtra("filepath", mp3.getPath()).putExtra("fromRecent", true);
        AudioPreviewActivity preview = Robolectric.buildActivity(AudioPreviewActivity.class, open).setup().get();
        // The activity's private player field is read by reflection; its shadow's data source must
        // match the MP3 path.
        MediaPlayer player = ReflectionHelpers.getField(preview, "player");
        assertEquals(DataSource.toDataSource(mp3.getPath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals("Saved at : " + mp3.getPath(), ((TextView) preview.findViewById(R.id.tvLocation)).getText().toString());
    }
}
