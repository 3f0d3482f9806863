/*
 * Base for scheduled notification events: each instance builds, when constructed, the broadcast
 * PendingIntent an alarm fires to TimeConditionalEventDispatcher, while subclasses say when to
 * fire next and what execute does.
 */
package com.quabevik.aqua.launcher.notification.event;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.quabevik.aqua.launcher.app.LauncherApplication;

public abstract class NotificationEvent {
    private PendingIntent alarmIntent;

    public NotificationEvent() {
        LauncherApplication application = LauncherApplication.getInstance();
        Intent intent = new Intent(application, TimeConditionalEventDispatcher.class);
        intent.setAction("com.quabevik.aqua.launcher.action.ACTION_NOTIFICATION_ALARM");
        // The data URI is the subclass's simple name, so each event type gets its own
        // PendingIntent.
        intent.setData(Uri.parse(getEventTag()));

        this.alarmIntent = PendingIntent.getBroadcast(application, 0, intent, 0);
    }

    public final String getEventTag() {
        return getClass().getSimpleName();
    }

    public final PendingIntent getAlarmIntent() {
        return alarmIntent;
    }

    public boolean isPersistent() {
        return false;
    }

    public long getIntervalMillis() {
        return 0;
    }

    public abstract long getNextTriggerTime();

    public abstract void execute();
}
