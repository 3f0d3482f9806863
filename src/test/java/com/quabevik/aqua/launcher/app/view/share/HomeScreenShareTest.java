/*
 * Sends the HOME_SCREEN_SHARE action to a started LauncherActivity and checks its save and share
 * buttons by what reaches the file system and the shadow application. Every wait is a polling loop
 * over settle. settle sleeps 100 ms of real time for worker threads, idles the main looper 100 ms
 * and lays the window out at 1080 x 1920. DeviceWallpaper is installed as a Robolectric shadow
 * through @Config.
 */
package com.quabevik.aqua.launcher.app.view.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.DeviceWallpaper;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * The HOME_SCREEN_SHARE command opens the home-screen capture over the home screen; "save"
 * writes the capture as a PNG to the pictures folder and asks the media scanner to index it;
 * "share" writes it to the share folder and opens the chooser with an image/* send of that file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWallpaper.class)
public class HomeScreenShareTest {

    @After
    public void tearDown() throws Exception {
        FreshDatabases.reset();
    }

    @Test
    public void captureIsSavedToPicturesAndShared() throws Exception {
        // a device always has a wallpaper
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888));
        ActivityController<LauncherActivity> controller = LaunchApp.startHomeController();
        LauncherActivity home = controller.get();
        // Waits up to 300 rounds, about 30 s of sleep, until the workspace view carries a tag,
        // which the test takes as the home screen being ready.
        for (int i = 0; i < 300 && home.getWorkspaceView().getTag() == null; i++)
            settle(home);
        // The command arrives as a new intent on the running activity; 20 further rounds let the
        // capture screen come up before its buttons are looked up.
        controller.newIntent(new Intent("com.quabevik.aqua.launcher.home.intent.action.HOME_SCREEN_SHARE"));
        for (int i = 0; i < 20; i++)
            settle(home);
        Application app = RuntimeEnvironment.getApplication();

        home.findViewById(ResourceIds.Id.save_image_button).performClick();
        // The expected folder is a subdirectory of the public pictures directory; it must hold
        // exactly one file, so any other file there fails the count.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BuzzLauncher");
        Intent scan = null;
        for (int i = 0; i < 300 && scan == null; i++) {
            settle(home); // the capture is written on a worker thread, then the media scanner is asked
            // Every broadcast so far is scanned in each round, so the last scan request found is
            // the one kept.
            for (Intent sent : shadowOf(app).getBroadcastIntents())
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()))
                    scan = sent;
        }
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        assertEquals("media scanner asked", Uri.fromFile(saved[0]), scan.getData());

        // Clearing earlier starts makes the chooser the first start read afterwards.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(ResourceIds.Id.share_sns_button).performClick();
        Intent chooser = null;
        for (int i = 0; i < 300 && chooser == null; i++) {
            settle(home);
            chooser = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("chooser opened", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send in EXTRA_INTENT; its EXTRA_STREAM Uri must name a file
        // that is not empty.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    /** Worker threads get real time; the main looper and the layout of the home screen follow. */
    private static void settle(LauncherActivity home) throws InterruptedException {
        // Does one round only, so each caller sets its own limit by how many times it calls this.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
