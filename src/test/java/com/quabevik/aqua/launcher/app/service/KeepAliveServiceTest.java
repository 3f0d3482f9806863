/*
 * Drives the home screen through the keep-process cycle with Robolectric. SDK_INT is set to 23
 * after launch, and a pause and resume makes the home screen start its services. The started
 * intents are then run through built services to check LongRunService's foreground notification
 * and the fake service stopping itself. The test then taps the keep-process row in Advanced
 * settings, resumes the home screen again, and looks for LongRunService among the stopped
 * services. restoreSdk puts the rewritten static field back after every test.
 */
package com.quabevik.aqua.launcher.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.settings.AdvancedSettingsActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The keep-alive services. With Advanced settings' "keep process" on (its default) the
 * home screen starts FakeLongRunService with StartLongRun, which starts LongRunService: that one
 * runs in the foreground and tells the fake to stop itself. Switched off in Advanced settings, the
 * home screen stops LongRunService when it shows again. The setting and the services are offered up
 * to API 23 only: the home screen comes back and the settings open as on an API 23 device (SDK_INT
 * set, as MemoryCleanerTest does).
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    /**
     * Read when the test instance is built, before any test changes SDK_INT, so restoreSdk always
     * has the real level to put back.
     */
    private final int realSdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", realSdk);
    }

    @Test
    public void homeScreenKeepsTheProcessWhileTheSettingIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LauncherActivity> home = LaunchApp.startHomeController();
        // The launch above ran at the real level; only the pause and resume below run as API 23.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        home.pause().resume();
        Intent start = next(app, FakeLongRunService.class);
        assertEquals("StartLongRun", start.getStringExtra("StartLongRun"));
        FakeLongRunService fake = Robolectric.buildService(FakeLongRunService.class, start).create().startCommand(0, 1).get();
        LongRunService longRun = Robolectric.buildService(LongRunService.class, next(app, LongRunService.class)).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(longRun).getLastForegroundNotification());
        // The next intent aimed at the fake, sent after LongRunService has started, is fed to the
        // same fake instance with start id 2.
        fake.onStartCommand(next(app, FakeLongRunService.class), 0, 2);
        assertTrue(shadowOf(fake).isStoppedBySelf());

        AdvancedSettingsActivity advanced = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        ListView rows = advanced.getListView();
        String title = advanced.getString(ResourceIds.StringIds.keepprocess_settings_title);
        // getView builds each row afresh, and every row whose title view reads the keep-process
        // title is clicked through the list's item listener.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            View titleView = row.findViewById(ResourceIds.Id.title);
            if (titleView instanceof TextView && title.contentEquals(((TextView) titleView).getText()))
                rows.performItemClick(row, i, i);
        }
        assertFalse(LauncherSettings.SettingsPrefs.keepProcessOnBackground.get(app));
        home.pause().resume();
        Intent stopped;
        // The empty loop body is intended: it drains stopped-service intents until one names
        // LongRunService, and an exhausted queue leaves stopped null so the assertion fails.
        while ((stopped = shadowOf(app).getNextStoppedService()) != null
                && !LongRunService.class.getName().equals(stopped.getComponent().getClassName())) {
        }
        assertNotNull("LongRunService stopped", stopped);
    }

    /** The next service started of this class, passing over the home screen's others. */
    private static Intent next(Application app, Class<?> service) {
        Intent started;
        // Each call takes started-service intents off the shadow's queue in order and throws away
        // those for other classes, so anything skipped here can no longer be found by a later
        // call.
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !service.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull(service.getSimpleName() + " started", started);
        return started;
    }
}
