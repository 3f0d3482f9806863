/*
 * Runs the memory cleaner and the memory alarm against the shadow ActivityManager and
 * NotificationManager. The first test registers two launcher apps with background processes and
 * excludes one through the exclusion screen. It then forces SDK_INT to 21, opens the cleaner and
 * polls in real time until the worker's kills show. The second switches the alarm on through its
 * settings screen, starts the home screen at 50% and then 10% free memory, and checks for the
 * alarm's notification. Both tests wait on worker threads with sleep loops capped at 30 seconds.
 */
package com.quabevik.aqua.launcher.app.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ThreadPools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The user ticks an app in the exclusion screen, then opens the memory cleaner, which cleans at
 * once: every background process of the shadow ActivityManager is killed except the ticked one.
 * The memory alarm: switched on in its settings screen, it is checked each time the home screen
 * shows, and posts the cleaner notification only while free memory is below its threshold (15%).
 *
 * From API 22 on, RunningProcessFinder lists processes with the "ps" command, which in the JVM
 * would be the host's; the cleaner is therefore run as on an API 21 device, where it asks
 * ActivityManager.getRunningAppProcesses (the shadow's list).
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryCleanerTest {

    private static final String MAIL = "com.example.mail";
    private static final String MUSIC = "com.example.music";
    /**
     * The notification id the alarm's notification is looked up under in the shadow
     * NotificationManager.
     */
    private static final int ALARM = 1234535;
    /**
     * Read when the test instance is built, before any test changes SDK_INT, so restoreSdk can put
     * the configured level back; the field is static and would otherwise stay at 21.
     */
    private final int realSdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", realSdk);
    }

    @Test
    public void cleanerKillsBackgroundProcessesExceptExcludedOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{MAIL, MUSIC}) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            // Each package gets a main activity with a MAIN/LAUNCHER filter, so the exclusion
            // screen has an entry to list for it.
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
            filter.addCategory("android.intent.category.LAUNCHER");
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ShadowActivityManager shadowAm = shadowOf(am);
        // MUSIC comes last: were it killed, it would be the package the shadow reports.
        shadowAm.setProcesses(Arrays.asList(background(MAIL), background(MUSIC)));

        // Tick MUSIC in the exclusion screen.
        MemoryExcludeAppsSettingActivity exclude = Robolectric.buildActivity(MemoryExcludeAppsSettingActivity.class).setup().get();
        ListView list = exclude.getListView();
        ListAdapter adapter = list.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row is scanned, so if MUSIC appeared twice the last match would be used.
            if (MUSIC.equals(((RunningProcessFinder.PackageInfoItem) adapter.getItem(i)).getPackageName())) row = i;
        }
        assertTrue("MUSIC listed", row >= 0);
        View rowView = adapter.getView(row, null, list);
        // The click ticks MUSIC, and the DAO confirms the exclusion is saved before the cleaner
        // runs.
        list.performItemClick(rowView, row, adapter.getItemId(row));
        assertTrue(LauncherApplication.getInstance().getMemoryCleanerExcludeAppsDao().isExcludeApps(MUSIC));

        // Open the cleaner; its first pass starts by itself and kills on a worker thread.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        MemoryCleanerActivity cleaner = Robolectric.buildActivity(MemoryCleanerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // A positive height shows layout has run and the button is not collapsed under the gauge.
        assertTrue("the clean button is shown under the gauge", cleaner.findViewById(ResourceIds.Id.memory_clear_button).getHeight() > 0);
        // Wait up to 30 s of real time for the worker.
        for (int i = 0; i < 600 && shadowAm.getBackgroundPackage() == null; i++) {
            // 600 sleeps of 50 ms make the 30 s limit; the loop stops early once the shadow
            // reports any killed package.
            Thread.sleep(50);
        }
        // The first kill is seen; give the loop the moment it needs for the remaining package.
        Thread.sleep(200);
        // MAIL must be the package reported. Had MUSIC been killed, it would have been reported
        // instead, since it is listed last.
        assertEquals(MAIL, shadowAm.getBackgroundPackage());
    }

    @Test
    public void alarmNotifiesOnTheHomeScreenOnlyWhenMemoryIsLow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MemoryAlarmSettingActivity settings = Robolectric.buildActivity(MemoryAlarmSettingActivity.class).setup().get();
        // The switch is in the action bar's custom view, not in the settings list.
        settings.getActionBar().getCustomView().findViewById(ResourceIds.Id.buzz_switch).performClick();
        assertTrue(MemoryCleanerSettings.enableAlarm.get(context));
        // The time row's dialog: its "every time" box, so the hour of the run does not matter.
        ListView rows = settings.getListView();
        // Row 0 is the time row; its click opens the dialog read back as the latest dialog.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Dialog times = ShadowDialog.getLatestDialog();
        times.findViewById(ResourceIds.Id.check_box_every_time).performClick();
        // The OK button is found by its text and clicked to save the choice.
        LaunchApp.findText(times.getWindow().getDecorView(), settings.getString(ResourceIds.StringIds.ok)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MemoryCleanerSettings.repeatEveryTime.get(context));

        ShadowActivityManager shadowAm = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // memory(50) reports 500 MiB free of 1000, which is 50% and above the 15% threshold.
        shadowAm.setMemoryInfo(memory(50));
        ActivityController<LauncherActivity> home = LaunchApp.startHomeController();
        // Wait for the pool's work (the check among it) to end: 50% free posts nothing.
        ThreadPoolExecutor pool = ThreadPools.getGeneralPool();
        // Waits, for at most 30 s, until the general pool has no running task and an empty queue.
        // The check runs there, and asserting earlier would pass without it having run.
        for (int i = 0; i < 600 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) Thread.sleep(50);
        assertNull(notifications.getNotification(ALARM));

        // 10% free (100 MiB of 1000) is below the threshold. Pausing and resuming shows the home
        // screen again, which runs the check once more.
        shadowAm.setMemoryInfo(memory(10));
        home.pause().resume();
        for (int i = 0; i < 600 && notifications.getNotification(ALARM) == null; i++) Thread.sleep(50);
        Notification posted = notifications.getNotification(ALARM);
        // The content intent is read through the PendingIntent shadow's saved intent, which must
        // target MemoryCleanerActivity.
        assertEquals(MemoryCleanerActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static ActivityManager.MemoryInfo memory(int freePercent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Sizes are in bytes. 1000 << 20 is 1000 MiB total, and (10 * freePercent) << 20 makes
        // availMem freePercent percent of it; for example, 15 gives 150 MiB.
        info.totalMem = 1000L << 20;
        info.availMem = (10L * freePercent) << 20;
        return info;
    }

    private static ActivityManager.RunningAppProcessInfo background(String pkg) {
        // The pid is the package name's hash cut to 16 bits, a value from 0 to 65535 that stays
        // fixed for each package. The package is also the only entry in the process's package
        // list.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pkg.hashCode() & 0xffff, new String[]{pkg});
        // IMPORTANCE_CACHED marks the process as a background one, the kind the cleaner kills.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        return info;
    }
}
