/*
 * Drives the home screen under Robolectric: launch extras that open a store, web or video link,
 * and the update prompt driven by the app service's version data. It also covers picking or
 * recording a video through permission, chooser and camera results, the exit dialog on back, and
 * the more-apps list. Real clips come from Host. The package manager is told which intents
 * resolve, so each test chooses whether an app is there to open a link. Several checks wait on the
 * main looper because the service answers asynchronously.
 */
package com.ut.videoeditorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ut.videoeditorpro.activity.MainActivity;
import com.ut.videoeditorpro.activity.MoreActivity;
import com.ut.videoeditorpro.activity.VideoSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static VideoSelectActivity home(Intent intent) {
        // Builds with the given launch intent and runs it through resume; the extras on that
        // intent are what the launch-link test varies.
        return Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();
    }

    /** Lets the version check against the app service answer. */
    static void awaitVersionCheck() {
        // No signal exists when no dialog is expected, so this spins the main looper for two
        // seconds of wall time to let any answer arrive.
        long end = System.currentTimeMillis() + 2000;
        Host.waitUntil(() -> System.currentTimeMillis() > end);
    }

    static void installAppFor(Intent intent) {
        // Registers a made-up activity for exactly this intent so that it resolves; with
        // checkActivities on, starts that resolve to nothing throw instead of being recorded.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "some.app";
        info.activityInfo.name = "some.app.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static String nextUri(Activity activity) {
        // Takes the next recorded started activity off the queue; fails with a null pointer if
        // none was started.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void launchLinksOpenTheStoreTheBrowserOrTheVideo() {
        // Makes unresolvable starts fail as on a phone, which is how the screen's fallbacks are
        // reached.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only these two web URLs resolve; any other intent the screen tries first has no handler.
        installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.partner")));
        installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=abc")));

        // No store app: the store's web page.
        VideoSelectActivity store = home(new Intent().putExtra("package_name", "com.example.partner"));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.partner", nextUri(store));

        // No browser: the toast.
        VideoSelectActivity browser = home(new Intent().putExtra("browser_link", "http://example.com/news"));
        // Nothing resolves the link, so nothing is recorded, and the toast must begin with the
        // fixed message.
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No application can handle this request."));

        // No video app: the web page.
        VideoSelectActivity youtube = home(new Intent().putExtra("youtube_id", "abc"));
        assertEquals("http://www.youtube.com/watch?v=abc", nextUri(youtube));
    }

    @Test
    public void aNewerVersionOnTheServiceOffersTheUpdate() {
        VideoSelectActivity home = home(new Intent());
        // The service's default data is expected to report a newer version, so the dialog appears
        // with no extra setup; the test polls until it does.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update Available", dialog.getTitleText());

        // Confirm must open the app's own store URI. The dialog is then cancelled and, after
        // idling, must be gone.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("market://details?id=com.ut.videoeditorpro", nextUri(home));
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void anUnknownPackageGetsNoUpdateDialog() throws Exception {
        File data = File.createTempFile("apps", ".json");
        // The data lists only an unrelated package, so this app has no entry. The property is set
        // before the screen is built and cleared in finally so that it does not reach other tests
        // in the same JVM.
        Files.writeString(data.toPath(), "{\"com.example.other\": {\"status\": 1, \"version\": \"9.0\"}}");
        System.setProperty("app.service.data", data.getPath());
        try {
            home(new Intent());
            // An absence can't be waited for, so a fixed wait comes first, then no dialog may
            // exist.
            awaitVersionCheck();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            System.clearProperty("app.service.data");
        }
    }

    @Test
    public void pickingAVideoAsksForStorageThenChecksTheFileAndOpensTheEditor() {
        VideoSelectActivity home = home(new Intent());
        // Nothing is granted here, so the pick button must request storage, WRITE first. Code 100
        // and two grants are fed back.
        home.findViewById(R.id.ivPickPhoto).performClick();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(home).getNextStartedActivity(); // the permission dialog
        home.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // A path that doesn't exist must give the invalid-video toast.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/nowhere/gone.mp4"))));
        assertEquals("Please select proper video", ShadowToast.getTextOfLatestToast());

        // The 2 s clip is refused with the length toast and no editor, while the 4 s clip below
        // passes, so the limit lies above 2 s and at most 4 s.
        File shortClip = Host.video("short.mp4", 2, 160, 120, false);
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shortClip)));
        assertEquals(home.getString(R.string.video_length_validation), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // A file with sound and no picture has no width: refused too.
        File sound = new File(shortClip.getParent(), "sound.mp4");
        // Host.run fails the test if ffmpeg fails. The toast is reset so the next check can't pass
        // on the previous toast, which had the same text.
        Host.run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=4", "-c:a", "aac", sound.getPath());
        ShadowToast.reset();
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sound)));
        assertEquals(home.getString(R.string.video_length_validation), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        File clip = Host.video("clip.mp4", 4, 160, 120, false);
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The accepted clip must land in App state: its path, its name without extension as
        // currentPath, and the width of 160 read from the file.
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(clip.getPath(), App.getInstance().selectedUri.getPath());
        assertEquals("clip", App.getInstance().currentPath);
        assertEquals(160, App.getInstance().videoWidth);
    }

    @Test
    public void recordingAVideoGoesThroughTheCameraApp() {
        // Granted up front so the capture button needs no permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoSelectActivity home = home(new Intent());
        home.findViewById(R.id.ivCaptureVideo).performClick();
        // No camera app resolves yet, so the tap must start nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        installAppFor(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        home.findViewById(R.id.ivCaptureVideo).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The recorded clip carries audio, unlike the picked ones, and must still open the editor.
        File clip = Host.video("recorded.mp4", 4, 160, 120, true);
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(clip.getPath(), App.getInstance().selectedUri.getPath());
    }

    @Test
    public void backOnHomeAsksBeforeClosingTheApp() {
        VideoSelectActivity home = home(new Intent());
        // Waiting out the version check first keeps a late update dialog from becoming the latest
        // dialog in place of the exit one.
        awaitVersionCheck();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No must close the dialog and keep the screen; rate-us must open the store URI; yes must
        // finish the screen.
        exit.findViewById(R.id.txt_no).performClick();
        assertTrue(!exit.isShowing());
        assertTrue(!home.isFinishing());

        home.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.txt_rateus).performClick();
        assertEquals("market://details?id=com.ut.videoeditorpro", nextUri(home));
        exit.findViewById(R.id.txt_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void moreAppsListsThePartnersFromTheServiceAndOpensTheirStorePage() {
        // Built before the home screen has fetched anything, so the list is empty and the label
        // shows.
        MoreActivity none = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNoCurrent).getVisibility());

        VideoSelectActivity home = home(new Intent());
        // The home screen fills App's appList from the service; the test waits for that before
        // opening More, whose list must hold two partners.
        Host.waitUntil(() -> App.getInstance().appList != null);
        home.findViewById(R.id.tvMoreFromApp).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, more.findViewById(R.id.tvNoCurrent).getVisibility());
        RecyclerView list = more.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Photo Editor Pro", ((TextView) first.findViewById(R.id.folderName)).getText().toString());
        // Tapping a partner row must open that partner's store URI.
        first.performClick();
        assertEquals("market://details?id=com.ut.photoeditorpro", nextUri(more));
    }
}
