package com.quabevik.aqua.launcher.app.upgrade;

import static org.junit.Assert.assertEquals;

import com.quabevik.aqua.launcher.BuzzLauncherApplication;
import com.quabevik.aqua.launcher.app.AnalyticsPreferenceKeys;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The first start after an update from 1.9.3.0 (stored version code 1090300) to this version
 * (manifest 1090500): the application's start runs the upgrade tasks above the stored version (the
 * 1.9.5.0 task resets the drawer sort to 3) and not those at or below it (the 1.9.3.0 lock screen
 * task leaves the lock screen setting alone), and stores the new version so the next start runs
 * none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UpgradeMigrationTest.UpdatedApplication.class)
public class UpgradeMigrationTest {

    /** The launcher as an earlier version left its preferences, started after the update. */
    public static class UpdatedApplication extends BuzzLauncherApplication {
        @Override
        public void onCreate() {
            // These values are stored before super.onCreate, so the upgrade that runs during the
            // start sees them as the old version left them. The sort is 1 so that a reset to 3
            // shows, and the lock screen is on so that leaving it alone shows.
            AnalyticsPreferenceKeys.currentVersionCode.set(this, 1090300);
            LauncherPrefs.allAppsSortBy.set(this, 1);
            LockScreenPrefs.lockScreenEnabled.set(this, true);
            super.onCreate();
        }
    }

    @Test
    public void upgradeRunsTheNewerTasksOnce() {
        UpdatedApplication app = (UpdatedApplication) RuntimeEnvironment.getApplication();
        assertEquals(3, (int) LauncherPrefs.allAppsSortBy.get(app));
        assertEquals(true, LockScreenPrefs.lockScreenEnabled.get(app));
        assertEquals(1090300, (int) AnalyticsPreferenceKeys.previousVersionCode.get(app));
        // Storing the manifest's version code as current means the next start finds no task above
        // it.
        assertEquals(app.getVersionCode(), (int) AnalyticsPreferenceKeys.currentVersionCode.get(app));
    }
}
