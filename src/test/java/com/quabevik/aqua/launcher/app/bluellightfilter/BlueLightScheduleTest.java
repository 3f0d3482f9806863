/*
 * Runs the blue light filter schedule against the real time of day. The window is set to start a
 * minute ago and end 3 s from now, the notification and schedule rows are clicked, and the
 * DetectService that the screen starts is built and started by hand. The overlay is picked out
 * among the window manager's views by its ColorDrawable background. It must show at once and be
 * gone after real and looper time have both passed the window's end.
 */
package com.quabevik.aqua.launcher.app.bluellightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quabevik.aqua.launcher.app.detect.DetectService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;

/**
 * The blue light filter's notification and schedule: in its settings screen the user
 * turns on the notification (DetectService's BlueLightFilterManager posts it) and the schedule;
 * with a scheduled window that has begun (the times the schedule dialog stores, in seconds of the
 * day) the overlay shows, and when the window's end comes it hides again.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueLightScheduleTest {

    @Test
    public void notificationAndScheduleFromTheSettingsScreen() throws InterruptedException {
        BlueLightFilterSettingActivity activity = Robolectric.buildActivity(BlueLightFilterSettingActivity.class).setup().get();
        Calendar now = Calendar.getInstance();
        // Seconds since midnight; for example, 13:05:10 gives 46800 + 300 + 10 = 47110.
        long nowSeconds = now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60L + now.get(Calendar.SECOND);
        // Adding 86400 before subtracting keeps the start non-negative. At 00:00:30 it is (30 +
        // 86340) % 86400 = 86370, a window that crosses midnight.
        BlueLightFilterPrefs.scheduleReserveStartTime.set(activity, (nowSeconds + 86400 - 60) % 86400);
        // The end wraps the same way; at 23:59:58 it becomes 1.
        BlueLightFilterPrefs.scheduleReserveEndTime.set(activity, (nowSeconds + 3) % 86400);

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Clicks each row as the user would, the notification switch first and then the schedule
        // switch.
        for (String key : new String[]{"blue_light_filter_show_noti", "blue_light_filter_schedule_reserve"}) {
            int row = BlueLightFilterTest.rowOf(activity, adapter, list, key);
            list.performItemClick(adapter.getView(row, null, list), row, adapter.getItemId(row));
        }
        // Turning the rows on starts DetectService. Robolectric does not run started services by
        // itself, so the test builds one from that intent.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(DetectService.class.getName(), started.getComponent().getClassName());
        DetectService service = Robolectric.buildService(DetectService.class, started).create().startCommand(0, 1).get();
        // Idling runs the service's posted work, which adds the notification and the overlay
        // window.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        View overlay = null;
        // If several windows have a ColorDrawable background, the last one seen is taken.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.getBackground() instanceof ColorDrawable) overlay = v;
        }
        assertNotNull(overlay);
        assertTrue(BlueLightFilterPrefs.filterShow.get(activity));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The window's end is also set as a wake-up alarm, so it comes on time while the device sleeps.
        android.app.AlarmManager alarms = (android.app.AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        boolean endAlarm = false;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            endAlarm |= alarm.getType() == android.app.AlarmManager.RTC_WAKEUP
                    && Math.abs(alarm.getTriggerAtMs() - (now.getTimeInMillis() + 3000)) < 1500;
        assertTrue("wake-up alarm at the window's end", endAlarm);

        // The window's end, 3 s away: the manager reads the time of day from Calendar (the
        // JVM's clock), so real time passes as well as the looper's.
        Thread.sleep(3500);
        // 5 s of looper time, after 3.5 s of real sleep, runs whatever is due once both clocks are
        // past the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(BlueLightFilterPrefs.filterShow.get(activity));
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
