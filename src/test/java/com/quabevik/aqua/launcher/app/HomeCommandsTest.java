/*
 * Sends launcher command intents to a running LauncherActivity through
 * ActivityController.newIntent and checks their effects. The effects are an activity start
 * request, the keyguard state, an accessibility global action, a stored preference and an overlay
 * window's visibility. startHome installs the apps and brings the activity up as the home screen.
 * One test changes the static Build.MANUFACTURER, so every test captures it at construction and
 * restores it afterwards. Services are not started by Robolectric on their own; the tests build
 * them and feed them the intents the activity recorded.
 */
package com.quabevik.aqua.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.bluellightfilter.BlueLightFilterPrefs;
import com.quabevik.aqua.launcher.app.detect.DetectService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * Home screen commands (the command intents that gestures, shortcuts and the floating button send
 * to LauncherActivity): SCREEN_OFF asks for device admin through
 * BuzzLauncherDeviceAdminReceiver until it is active, then locks the screen with lockNow;
 * SHOW_NOTIFICATIONS opens the notification shade through LauncherAccessibilityService's
 * global action on a Samsung device; TOGGLE_BLUE_LIGHT_FILTER (the home screen's shortcut)
 * switches the filter as the floating button's gesture does, and DetectService's overlay follows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCommandsTest {

    /**
     * A command name such as SCREEN_OFF is appended to this prefix to form the intent action.
     */
    private static final String PREFIX = "com.quabevik.aqua.launcher.home.intent.action.";
    /**
     * JUnit makes a new instance per test, so this holds the value from before any test changes
     * it.
     */
    private final String manufacturer = Build.MANUFACTURER;

    @After
    public void restoreManufacturer() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    /**
     * setup() runs the activity through create, start and resume with a main/home intent, as the
     * home key would.
     */
    private static ActivityController<LauncherActivity> startHome() {
        LaunchApp.installApps();
        return Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    }

    @Test
    public void screenOffAsksForDeviceAdminThenLocks() {
        ActivityController<LauncherActivity> home = startHome();
        LauncherActivity activity = home.get();
        ComponentName admin = new ComponentName(activity, BuzzLauncherDeviceAdminReceiver.class);

        home.newIntent(new Intent(PREFIX + "SCREEN_OFF"));
        // With no admin active yet, the command asks for one instead of locking.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // The first SCREEN_OFF must not lock anything.
        assertFalse(keyguard.isKeyguardLocked());

        // The user grants it; the next SCREEN_OFF locks.
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        home.newIntent(new Intent(PREFIX + "SCREEN_OFF"));
        // With the receiver active, the same command now locks the keyguard.
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void showNotificationsUsesAccessibilityServiceOnSamsung() {
        // The manufacturer is set before the home activity starts, so the activity sees the
        // changed value.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        ActivityController<LauncherActivity> home = startHome();
        // The system binds the enabled accessibility service.
        ServiceController<LauncherAccessibilityService> service = Robolectric.buildService(LauncherAccessibilityService.class).create();
        try {
            home.newIntent(new Intent(PREFIX + "SHOW_NOTIFICATIONS"));
            ShadowAccessibilityService shadow = Shadow.extract(service.get());
            // Exactly one global action was performed, and it was the notifications one.
            assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS), shadow.getGlobalActionsPerformed());
        } finally {
            // Runs in finally so the service is unbound even when the assertion fails.
            service.get().onUnbind(new Intent());
        }
    }

    @Test
    public void toggleBlueLightFilterShowsThenHidesTheOverlay() {
        ActivityController<LauncherActivity> home = startHome();
        LauncherActivity activity = home.get();
        home.newIntent(new Intent(PREFIX + "TOGGLE_BLUE_LIGHT_FILTER"));
        // The first toggle turns the stored filter flag on.
        assertTrue(BlueLightFilterPrefs.filterShow.get(activity));
        Intent started;
        // Drains recorded service starts until DetectService's intent, skipping any other services
        // the activity started.
        while ((started = shadowOf(activity).getNextStartedService()) != null
                && !DetectService.class.getName().equals(started.getComponent().getClassName())) {
        }
        // Creates the service and delivers the recorded intent with flags 0 and start id 1.
        DetectService service = Robolectric.buildService(DetectService.class, started).create().startCommand(0, 1).get();
        View overlay = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // The overlay is taken to be the window-manager view with a ColorDrawable background;
            // if several match, the last one wins.
            if (v.getBackground() instanceof ColorDrawable) overlay = v;
        }
        assertEquals(View.VISIBLE, overlay.getVisibility());

        home.newIntent(new Intent(PREFIX + "TOGGLE_BLUE_LIGHT_FILTER"));
        // Lets work queued on the main thread by the second toggle run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BlueLightFilterPrefs.filterShow.get(activity));
        // The same overlay view is hidden, not replaced, so the earlier reference still reflects
        // it.
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
