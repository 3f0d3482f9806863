package com.quabevik.aqua.launcher.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * Advanced settings' "restart launcher" row: the launcher's process ends and the home
 * screen is opened again (the aqua://launcher/home link, which LauncherActivity takes).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedRestartTest {

    @Test
    public void restartRowRelaunchesTheHomeScreen() {
        AdvancedSettingsActivity advanced = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        ListView rows = advanced.getListView();
        String title = advanced.getString(ResourceIds.StringIds.restart_launcher_settings_title);
        // getView builds each row afresh, and every row whose title matches is clicked through the
        // list's item listener.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            View titleView = row.findViewById(ResourceIds.Id.title);
            if (titleView instanceof TextView && title.contentEquals(((TextView) titleView).getText()))
                rows.performItemClick(row, i, i);
        }

        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("aqua://launcher/home", relaunch.getDataString());
        // Resolving through the package manager checks that LauncherActivity really takes the
        // link, not only that the data string matches.
        assertEquals(LauncherActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(relaunch, 0).activityInfo.name);
        // ShadowProcess records the kill, so the test process keeps running and can assert on it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
