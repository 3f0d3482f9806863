/*
 * Upgrade step that cancels a previously scheduled notification alarm. It rebuilds a broadcast
 * PendingIntent aimed at TimeConditionalEventDispatcher with the same action and data URI, and
 * passes it to AlarmManager.cancel, which removes any alarm whose intent matches it.
 */
package com.quabevik.aqua.launcher.app.upgrade;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.notification.event.PullingNotificationEvent;
import com.quabevik.aqua.launcher.notification.event.TimeConditionalEventDispatcher;

public class CancelNotificationAlarmTask implements UpgradeTask {

    private Context context;
    public final int version = 1050211;

    public CancelNotificationAlarmTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(buildAlarmIntent());
    }

    private PendingIntent buildAlarmIntent() {
        Context appContext = LauncherApplication.getInstance();
        // AlarmManager matches intents by target component, action and data, so all three must
        // equal what was used when the alarm was set.
        Intent alarmIntent = new Intent(appContext, TimeConditionalEventDispatcher.class);
        alarmIntent.setAction("com.quabevik.aqua.launcher.action.ACTION_NOTIFICATION_ALARM");
        // The data URI is just the simple class name of PullingNotificationEvent, used as an
        // identifying key rather than a real location.
        alarmIntent.setData(Uri.parse(PullingNotificationEvent.class.getSimpleName()));
        
        // Request code 0 is also part of the PendingIntent's identity.
        return PendingIntent.getBroadcast(appContext, 0, alarmIntent, 0);
    }

    @Override
    public int getVersion() {
        return version;
    }
}
