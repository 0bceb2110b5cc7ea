/*
 * Checks that the splash screen, opened with partner extras, waits about three seconds on the main
 * looper. It then starts the video-select screen, passes on package_name and youtube_id, leaves
 * browser_link unset and finishes itself.
 */
package com.ut.videoeditorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ut.videoeditorpro.activity.SplashActivity;
import com.ut.videoeditorpro.activity.VideoSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeAfterThreeSecondsWithTheLaunchExtras() {
        Intent launch = new Intent().putExtra("package_name", "com.example.partner").putExtra("youtube_id", "abc");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();

        // Idling the paused main looper for 2.9 s stops the clock just before the 3 s mark, so no
        // activity may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // Another 200 ms brings the total to 3.1 s, past the delay, so the next started intent is
        // the one for the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("com.example.partner", home.getStringExtra("package_name"));
        assertNull(home.getStringExtra("browser_link"));
        assertEquals("abc", home.getStringExtra("youtube_id"));
        assertTrue(splash.get().isFinishing());
    }
}
