/*
 * Drives the app's folder-browsing screen under Robolectric against real folders in emulated
 * external storage. It checks the order rows appear in, how taps, long presses and back move
 * between the top list and a folder, and that deletes remove files both on disk and from the list.
 * The helpers build the screen with permissions granted and find the fragment that currently has a
 * view. They wait for that fragment's list to get an adapter and idle the main looper so rows are
 * bound before they are read. The last test checks that the service started by the editor deletes
 * its temp folder when the task is removed.
 */
package com.ut.videoeditorpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ut.videoeditorpro.activity.AudioPreviewActivity;
import com.ut.videoeditorpro.activity.MainActivity;
import com.ut.videoeditorpro.activity.PreviewActivity;
import com.ut.videoeditorpro.activity.PreviewImageActivity;
import com.ut.videoeditorpro.activity.RecentVideos;
import com.ut.videoeditorpro.service.WatchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    /**
     * The four permissions the screen is expected to request, in this order; the first test
     * compares the request against this array element by element.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};

    /**
     * Returns a folder under the app's directory in external storage, creating it if needed. The
     * child may hold a slash, as in "Extracted Images/clip_0", and mkdirs then creates every
     * level. Its result is ignored, so an existing folder is fine.
     */
    static File appFolder(String child) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Editor Pro/" + child);
        folder.mkdirs();
        return folder;
    }

    /** A file or folder whose last change was the given seconds ago. */
    static File made(File file, int secondsAgo) throws Exception {
        // createNewFile only makes a plain file, so for folders the caller passes one already made
        // by appFolder and this step is skipped.
        if (!file.exists()) {
            file.createNewFile();
        }
        // The backdated timestamp is what the newest-first order is tested against: folders made
        // 30, 10 and 20 s ago must list as the 10, 20, 30 ones. The 1000L keeps the product in
        // long arithmetic.
        file.setLastModified(System.currentTimeMillis() - secondsAgo * 1000L);
        return file;
    }

    static RecentVideos myVideos() {
        // Granting before building means the screen starts with access; the first test builds
        // without this and sees the request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(RecentVideos.class).setup().get();
    }

    /** The fragment showing on top (Glide adds a fragment without a view). */
    static Fragment top(RecentVideos screen) {
        // Keeps the last fragment in manager order that has a view, so viewless fragments never
        // replace one already found; null comes back while no fragment has inflated yet.
        Fragment top = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            top = fragment.getView() != null ? fragment : top;
        }
        return top;
    }

    static View current(RecentVideos screen) {
        return top(screen) == null ? null : top(screen).getView();
    }

    static RecyclerView shownList(RecentVideos screen) {
        // Waits for both a fragment view and its adapter, since the list can exist before its data
        // is attached. The cast assumes the top view holds recycler_view. The extra idle lets the
        // list lay out so that view holders exist for names and row.
        Host.waitUntil(() -> current(screen) != null && ((RecyclerView) current(screen).findViewById(R.id.recycler_view)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return current(screen).findViewById(R.id.recycler_view);
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for rows not laid out, so this only
            // works while every item fits on screen; the lists here are short.
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.folderName)).getText().toString());
        }
        return names;
    }

    /** Makes the top fragment's view anew, as its fragment manager may while keeping the fragment; returns its list. */
    static RecyclerView madeAgain(RecentVideos screen) {
        shownList(screen);
        Fragment top = top(screen);
        // Detach then attach destroys and rebuilds the view but keeps the fragment instance, so
        // later assertions check rows rebuilt from what the fragment holds. commitNow runs each
        // transaction at once, so attach follows a completed detach.
        screen.getSupportFragmentManager().beginTransaction().detach(top).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(top).commitNow();
        return shownList(screen);
    }

    /** Presses the view as a finger does, past the long-press time, then lifts. */
    static void longPress(View view) {
        // Both events hit (1, 1) inside the view. The down is at time 0 and the up at 1000 ms,
        // matching the one second the looper is advanced. That is past the default long-press
        // timeout, so the long click fires before the lift.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, int position) {
        // Throws on a null holder if the position is off screen or past the adapter's end.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void confirmDelete() {
        // After the confirm tap, idling lets any work the click queued on the main thread run
        // before the caller checks disk and list.
        Host.confirm();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myVideosAsksForItsPermissionsThenListsTheFoldersNewestFirst() throws Exception {
        // Built without granting, so the screen must ask, and the request must match PERMISSIONS
        // exactly, order included.
        RecentVideos asking = Robolectric.buildActivity(RecentVideos.class).setup().get();
        assertArrayEquals(PERMISSIONS, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        // A refusal is not asked again: the screen opens on what it can read.
        shadowOf(asking).getNextStartedActivity(); // the permission dialog
        // Request code 1 with the second permission denied and the others granted; the screen must
        // start nothing further and still show its title.
        asking.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, PackageManager.PERMISSION_DENIED, 0, 0});
        assertNull(shadowOf(asking).getNextStartedActivity());
        assertEquals("My Videos", ((TextView) asking.findViewById(R.id.tvTitle)).getText().toString());

        RecentVideos empty = myVideos();
        // With no app folders yet, the empty label must become visible.
        Host.waitUntil(() -> current(empty) != null && current(empty).findViewById(R.id.tvNoCurrent).getVisibility() == View.VISIBLE);

        // Ages 30, 10 and 20 s give the expected order Videos (10), Extracted Images (20),
        // Extracted Audios (30), whatever the creation order or names.
        made(appFolder("Extracted Audios"), 30);
        made(appFolder("Videos"), 10);
        made(appFolder("Extracted Images"), 20);
        RecentVideos screen = myVideos();
        RecyclerView list = shownList(screen);
        assertEquals(List.of("Videos", "Extracted Images", "Extracted Audios"), names(list));
        list = madeAgain(screen);
        assertEquals(List.of("Videos", "Extracted Images", "Extracted Audios"), names(list));
        assertEquals(View.GONE, current(screen).findViewById(R.id.tvNoCurrent).getVisibility());
        // Each of the three rows must end up with a thumbnail drawable.
        for (int i = 0; i < 3; i++) {
            assertTrue(((ImageView) row(list, i).findViewById(R.id.ivPhoto)).getDrawable() != null);
        }

        TextView title = screen.findViewById(R.id.tvTitle);
        assertEquals("My Videos", title.getText().toString());
        // Row 1 is Extracted Images by the order above. Opening it sets the title to the folder
        // name; the first back returns to the list without finishing, and only the second
        // finishes.
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Extracted Images", title.getText().toString());
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My Videos", title.getText().toString());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // Turned while a folder shows: the folder and its title stay, and back still steps out.
        ActivityController<RecentVideos> turning = Robolectric.buildActivity(RecentVideos.class).setup();
        // Relies on the three folders made earlier in this test, so row 1 is again Extracted
        // Images.
        row(shownList(turning.get()), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate tears down and rebuilds the activity as a configuration change does. The title
        // is read from the new instance because the old views are gone.
        RecentVideos turned = turning.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        title = turned.findViewById(R.id.tvTitle);
        assertEquals("Extracted Images", title.getText().toString());
        turned.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My Videos", title.getText().toString());
        assertFalse(turned.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videosFolderPreviewsSharesAndDeletes() throws Exception {
        File older = new File(appFolder("Videos"), "a.mp4");
        File newer = new File(appFolder("Videos"), "b.mp4");
        // Host.video writes into DCIM; renaming moves each clip into Videos. Backdating then makes
        // b.mp4 (10 s) row 0 and a.mp4 (20 s) row 1.
        Host.video("a.mp4", 1, 64, 48, false).renameTo(older);
        Host.video("b.mp4", 1, 64, 48, false).renameTo(newer);
        made(older, 20);
        made(newer, 10);
        RecentVideos screen = myVideos();
        // Videos is the only app folder here, so row 0 of the top list opens it.
        row(shownList(screen), 0).performClick();
        RecyclerView videos = shownList(screen);
        assertEquals(2, videos.getAdapter().getItemCount());
        // Thumbnails load off the main thread, so the test waits for row 0's drawable before
        // tapping.
        Host.waitUntil(() -> ((ImageView) row(videos, 0).findViewById(R.id.ivPhoto)).getDrawable() != null);

        // Row 0 is the newer clip; the preview must get its path and the fromRecent flag.
        row(videos, 0).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newer.getPath(), preview.getStringExtra("filepath"));
        assertTrue(preview.getBooleanExtra("fromRecent", false));

        // Share on row 1 must send the older clip as a file-scheme stream whose path equals the
        // file's.
        row(videos, 1).findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        assertEquals(older.getPath(), stream.getPath());

        // After confirming, only the older file goes, the adapter drops to one item at once, and a
        // rebuilt view also shows one.
        row(videos, 1).findViewById(R.id.ivDelete).performClick();
        confirmDelete();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals(1, madeAgain(screen).getAdapter().getItemCount());
    }

    @Test
    public void extractedImagesFolderOpensTheGridAndDeletesAFolderOnLongPress() throws Exception {
        // One subfolder holding one image; the list shows the subfolder by name, not the image.
        File first = appFolder("Extracted Images/clip_0");
        made(new File(first, "clip_extract_picture001.jpg"), 5);
        RecentVideos screen = myVideos();
        row(shownList(screen), 0).performClick();
        RecyclerView folders = madeAgain(screen);
        assertEquals(List.of("clip_0"), names(folders));

        // A tap opens the image grid for the whole subfolder, passing the folder's path.
        row(folders, 0).performClick();
        Intent grid = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(first.getPath(), grid.getStringExtra("filepath"));

        // A long press must start no activity, only raise the delete dialog. Confirming removes
        // the subfolder with its image, and the list, now empty, shows the empty label.
        longPress(row(folders, 0));
        assertNull(shadowOf(screen).getNextStartedActivity());
        confirmDelete();
        assertFalse(first.exists());
        assertEquals(View.VISIBLE, current(screen).findViewById(R.id.tvNoCurrent).getVisibility());
    }

    @Test
    public void extractedAudiosFolderPlaysAndDeletes() throws Exception {
        // made returns the file, which is kept for the path check.
        File song = made(new File(appFolder("Extracted Audios"), "clip_1.mp3"), 5);
        RecentVideos screen = myVideos();
        row(shownList(screen), 0).performClick();
        RecyclerView songs = madeAgain(screen);
        assertEquals(1, songs.getAdapter().getItemCount());

        row(songs, 0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(AudioPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(song.getPath(), play.getStringExtra("filepath"));

        row(songs, 0).findViewById(R.id.ivDelete).performClick();
        // Cancel first: the file must survive, and a second tap on delete must raise a dialog
        // again.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertTrue(song.exists());
        row(songs, 0).findViewById(R.id.ivDelete).performClick();
        confirmDelete();
        assertFalse(song.exists());
        assertEquals(0, songs.getAdapter().getItemCount());
    }

    @Test
    public void longPressOnMyVideosDeletesTheWholeEntry() throws Exception {
        // The Videos folder holds a file, so deleting the entry must remove a folder that is not
        // empty.
        File videos = appFolder("Videos");
        made(new File(videos, "a.mp4"), 5);
        RecentVideos screen = myVideos();
        RecyclerView list = shownList(screen);
        // The long press must not open the folder: the title stays on My Videos.
        longPress(row(list, 0));
        assertEquals("My Videos", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        confirmDelete();
        assertFalse(videos.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, current(screen).findViewById(R.id.tvNoCurrent).getVisibility());
    }

    @Test
    public void removingTheTaskDeletesTheEditorsTempFolder() {
        // openEditor goes through the home screen as a user would. The temp path's parent is the
        // editor's temp folder, which must exist by now.
        MainActivity main = Host.openEditor(Host.video("clip.mp4", 4, 160, 120, false));
        File temp = new File(main.getTempFilePath()).getParentFile();
        assertTrue(temp.isDirectory());
        // The editor is expected to have started the watch service; its intent is reused to build
        // the service here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WatchService.class.getName(), started.getComponent().getClassName());

        // startCommand passes flags 0 and start id 1. onTaskRemoved, given an empty intent, must
        // delete the whole temp folder.
        WatchService service = Robolectric.buildService(WatchService.class, started).create().startCommand(0, 1).get();
        service.onTaskRemoved(new Intent());
        assertFalse(temp.exists());
    }
}
