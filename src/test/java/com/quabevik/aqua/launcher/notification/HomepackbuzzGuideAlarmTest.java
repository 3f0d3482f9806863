/*
 * Checks that scheduling the default time-conditional events includes a Homepackbuzz guide alarm,
 * and that firing it posts one notification. A tap on that notification must open
 * HomepackbuzzActivity with the guide extra set, and must also record the Homepackbuzz entry in
 * PullNotificationSettings. The test resets static state, schedules the events, fires the alarm,
 * drains the main looper, and then inspects the Robolectric shadows.
 */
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

import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.notification.event.TimeConditionalEventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The Homepackbuzz guide, scheduled on start beside the help guide as its own alarm
 * broadcast to TimeConditionalEventDispatcher (HomepackbuzzGuideEvent): when it goes off the
 * "visit Homepackbuzz" notification is shown, and its tap opens the Homepackbuzz screen marked as
 * coming from the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepackbuzzGuideAlarmTest {

    @Test
    public void guideAlarmShowsTheNotificationWhoseTapOpensHomepackbuzz() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clears static state that may remain from an earlier test in the same JVM: the settings
        // singleton, so getInstance below builds a fresh one, and the dispatcher's initialized
        // flag, so initDefaultEvents starts from an uninitialized dispatcher.
        ReflectionHelpers.setStaticField(PullNotificationSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(TimeConditionalEventDispatcher.class, "initialized", false);
        // Drops anything scheduled earlier, so the alarm found below comes from this
        // initDefaultEvents call.
        TimeConditionalEventDispatcher.cancelAll();
        TimeConditionalEventDispatcher.initDefaultEvents();

        PendingIntent operation = null;
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The guide alarm is identified only by its intent data string; intents with no data
            // are skipped, and if several match, the last one wins.
            if (intent.getData() != null && "HomepackbuzzGuideEvent".equals(intent.getData().toString()))
                operation = alarm.operation;
        }
        assertNotNull("guide alarm scheduled on start", operation);

        operation.send();
        // send delivers the broadcast, but the receiver runs on the main looper, so the looper is
        // idled before the posted notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification: the guide alarm must post nothing besides its own.
        assertEquals(1, shown.size());
        String title = shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        // Any of the three title strings is accepted, and the title itself is the failure message,
        // so a mismatch shows what was posted.
        assertTrue(title, title.equals(context.getString(com.quabevik.aqua.launcher.resources.ResourceIds.StringIds.notification_title_first_access_homepackbuzz1))
                || title.equals(context.getString(com.quabevik.aqua.launcher.resources.ResourceIds.StringIds.notification_title_first_access_homepackbuzz2))
                || title.equals(context.getString(com.quabevik.aqua.launcher.resources.ResourceIds.StringIds.notification_title_first_access_homepackbuzz3)));

        // Sending the content intent stands in for a tap; the application shadow records the
        // started activity instead of launching it.
        shown.get(0).contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomepackbuzzActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(HomepackbuzzActivity.EXTRA_GUIDE_NOTI, false));
        assertTrue(PullNotificationSettings.getInstance().isHomepackBuzzEntered());
    }
}
