/*
 * Checks that the share reminder setting really changes what PullNotificationSettings does. The
 * test first feeds the singleton a share result while the switch is off and expects nothing
 * pending. It then flips the switch in NotificationSettingsActivity and confirms the dialog. A
 * second result then leaves the last homepack unshared and schedules an AlarmManager alarm. The
 * settings screen and the test share state only through the stored preference and the singleton,
 * so the order of steps matters.
 */
package com.quabevik.aqua.launcher.app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Notification settings: the homepack share reminder is off on a fresh install, so a
 * downloaded homepack arms none. In NotificationSettingsActivity the user switches it on and
 * confirms the dialog; the switch is stored, and PullNotificationSettings, reading it, arms the
 * reminder (a HomepackShareEvent alarm) for the next homepack downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Test
    public void shareReminderSwitchedOnArmsTheReminder() {
        Context context = RuntimeEnvironment.getApplication();
        // getInstance returns one shared object, so both calls to handleShareResult act on the
        // same state.
        PullNotificationSettings pull = PullNotificationSettings.getInstance();
        pull.setPanelNames(Arrays.asList("shot_home.png"));
        // With the switch off, handling this result leaves isLastHomepackShared true, meaning no
        // reminder is pending.
        pull.handleShareResult("41");
        assertTrue("no reminder while the switch is off", pull.isLastHomepackShared());

        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        ListView list = settings.findViewById(android.R.id.list);
        // Row 0 of the settings list is the homepack share reminder switch.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Runs work the click posted to the main looper, so the preference write and the dialog
        // have happened before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The switch value is already stored when the dialog appears; confirming it is a separate
        // step.
        assertTrue(LauncherSettings.Settings.notificationHomepackShareAlarm.get(context));
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Panel names are given again before the second result, exactly as before the first.
        pull.setPanelNames(Arrays.asList("shot_home.png"));
        pull.handleShareResult("42");
        // false here means a reminder is now pending for this homepack.
        assertFalse("reminder armed", pull.isLastHomepackShared());
        boolean scheduled = false;
        // Each scheduled alarm keeps the PendingIntent it fires; its saved intent's data URI names
        // the event, and any one match is enough.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Uri data = shadowOf(alarm.operation).getSavedIntent().getData();
            scheduled |= data != null && "HomepackShareEvent".equals(data.toString());
        }
        assertTrue("share reminder alarm scheduled", scheduled);
    }
}
