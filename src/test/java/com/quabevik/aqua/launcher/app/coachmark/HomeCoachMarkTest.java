/*
 * Checks two one-time guides: the gesture coach mark on the home screen and the menu guide balloon
 * in the app drawer. settle alternates real 250 ms sleeps with equal advances of the looper, so
 * worker-thread loading and delayed posts both progress. After each settle, views are looked up by
 * id, or by text within the popup layer, to see whether a guide shows.
 */
package com.quabevik.aqua.launcher.app.coachmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Coach marks: after the first run the home screen shows the gesture coach mark over the
 * filled workspace (the app's CoachMarkController from LauncherComponents, scheduled when the
 * workspace is loaded). The user presses its OK button: it goes, its shown count is stored, and
 * when the user comes back to the home screen it is not shown again (at most three times, a day
 * apart). In the app drawer, the menu guide balloon points at the menu button each time the
 * drawer opens, until the user has pressed that button once.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCoachMarkTest {

    @Test
    public void gestureCoachMarkShowsOnceAfterFirstRun() throws Exception {
        ActivityController<LauncherActivity> home = LaunchApp.startHomeController();
        View coachMark = null;
        // Polls for up to 30 s (60 steps of 500 ms) for the workspace to load and the coach mark
        // to be attached.
        for (int i = 0; i < 60 && coachMark == null; i++) {
            settle(500);
            coachMark = home.get().findViewById(ResourceIds.Id.gesture_coachmark_view);
        }
        assertNotNull("coach mark shown", coachMark);

        home.get().findViewById(ResourceIds.Id.coachmark_gesture_ok).performClick();
        settle(1000);
        assertNull("coach mark gone", home.get().findViewById(ResourceIds.Id.gesture_coachmark_view));
        // One press of OK must leave the stored shown count at exactly 1.
        assertEquals(1, (int) CoachMarkPrefs.firstHomescreenShownCount.get(home.get()));

        // A full pause-to-resume cycle acts as the return to home; the 3 s settle gives any new
        // schedule time to show a mark.
        home.pause().stop().restart().start().resume();
        settle(3000);
        assertNull("not shown again", home.get().findViewById(ResourceIds.Id.gesture_coachmark_view));
    }

    @Test
    public void drawerMenuGuideShowsUntilMenuIsUsed() throws Exception {
        // Frames come as the clock moves: the touch guide at the menu button pulses while it shows.
        ShadowChoreographer.setPaused(true);
        LaunchApp.installApps();
        ActivityController<LauncherActivity> home = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        String guide = home.get().getString(ResourceIds.StringIds.appdrawer_menu_coachmark);
        View layer = home.get().findViewById(ResourceIds.Id.popup_layer);
        // A new intent with ACTION_SHOW_APPDRAWER opens the drawer on the activity that is already
        // running.
        home.newIntent(new Intent(LauncherIntent.ACTION_SHOW_APPDRAWER));
        settle(1000);
        assertNotNull("menu guide shown", LaunchApp.findText(layer, guide));

        // Pressing the drawer's menu button once is what must end the guide; back then closes the
        // drawer before it is opened a second time.
        home.get().findViewById(ResourceIds.Id.intersect_view).findViewById(ResourceIds.Id.menu_button).performClick();
        home.get().onBackPressed();
        settle(4000);
        home.newIntent(new Intent(LauncherIntent.ACTION_SHOW_APPDRAWER));
        settle(1000);
        assertNull("not shown again", LaunchApp.findText(layer, guide));
    }

    /**
     * Rounds up to whole 250 ms steps: 1000 gives four steps, and 300 gives two.
     */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 250) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }
}
