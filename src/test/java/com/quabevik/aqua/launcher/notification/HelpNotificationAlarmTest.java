package com.quabevik.aqua.launcher.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quabevik.aqua.launcher.app.settings.HelpActivity;
import com.quabevik.aqua.launcher.notification.event.TimeConditionalEventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

/**
 * On start the app schedules the help-page guide as an alarm broadcast to
 * TimeConditionalEventDispatcher (data = event tag). When the alarm fires, the help notification
 * is shown (its tap opens Help), and a later start schedules it no more.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpNotificationAlarmTest {

    /**
     * Every event alarm uses this action; the intent's data names the event, here "HelpPageEvent".
     */
    private static final String ACTION = "com.quabevik.aqua.launcher.action.ACTION_NOTIFICATION_ALARM";

    /** The dispatcher and settings are per-process statics; earlier tests in this JVM may have set them. */
    private static void startAsNewProcess() {
        // The settings instance is dropped and initialized cleared so that initDefaultEvents does
        // its work again, as at a fresh start. Cancelling first removes any alarms earlier tests
        // left.
        ReflectionHelpers.setStaticField(PullNotificationSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(TimeConditionalEventDispatcher.class, "initialized", false);
        TimeConditionalEventDispatcher.cancelAll();
        TimeConditionalEventDispatcher.initDefaultEvents();
    }

    private static ShadowAlarmManager.ScheduledAlarm findHelpAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // The help alarm is picked out by its action and its data tag, not by its
            // PendingIntent.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (ACTION.equals(intent.getAction()) && intent.getData() != null
                    && "HelpPageEvent".equals(intent.getData().toString()))
                return alarm;
        }
        return null;
    }

    @Test
    public void helpAlarmShowsTheHelpNotificationOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        startAsNewProcess();

        ShadowAlarmManager.ScheduledAlarm alarm = findHelpAlarm(context);
        assertNotNull("help alarm scheduled on start", alarm);
        PendingIntent operation = alarm.operation;
        // Due at 20:00 on the day after the first start.
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(alarm.triggerAtTime);
        Calendar firstStart = Calendar.getInstance();
        firstStart.setTimeInMillis(PullNotificationSettings.getInstance().getFirstInstalledTime());
        // add rolls over the month and year, so a first start on the last day of a year still
        // gives the next day. DAY_OF_YEAR is compared without the year.
        firstStart.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(20, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(firstStart.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
        assertEquals(TimeConditionalEventDispatcher.class.getName(),
                shadowOf(operation).getSavedIntent().getComponent().getClassName());

        // The alarm goes off: the system sends the PendingIntent's broadcast.
        operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals(context.getString(com.quabevik.aqua.launcher.resources.ResourceIds.StringIds.notification_title_go_help),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Its tap opens the help page.
        n.contentIntent.send();
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getBooleanExtra("event_from_help_noti", false));
        // The tap records that the help page was entered. The second start below then schedules no
        // help alarm.
        assertTrue(PullNotificationSettings.getInstance().isHelpPageEntered());

        // Once shown, a new start does not schedule the help alarm again.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the first alarm means any help alarm found after the restart must be a new
        // one.
        am.cancel(operation);
        startAsNewProcess();
        assertEquals(null, findHelpAlarm(context));
        // The restart posts no second notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
