/*
 * Base for events that fire at a set time through a broadcast PendingIntent aimed at
 * TimeConditionalEventDispatcher. The intent's data URI is the subclass's simple class name, so
 * each subclass gets its own PendingIntent, and subclasses supply the trigger time and the action.
 */
package com.quabevik.aqua.launcher.notification.event;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quabevik.aqua.launcher.app.LauncherApplication;

public abstract class TimeConditionalEvent {

    private PendingIntent pendingIntent;

    public TimeConditionalEvent() {
        Context context = LauncherApplication.getInstance();

        Intent intent = new Intent(context, TimeConditionalEventDispatcher.class);
        intent.setAction("com.quabevik.aqua.launcher.action.ACTION_NOTIFICATION_ALARM");

        // getEventTag is final and only reads getClass, so calling it from this constructor
        // already sees the subclass name.
        intent.setData(Uri.parse(getEventTag()));

        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public abstract long getTriggerAtTime();
    public abstract void onEvent();

    public final String getEventTag() {
        return getClass().getSimpleName();
    }
    public final PendingIntent getOperation() {
        return pendingIntent;
    }

    /**
     * Events are one-shot by default. A repeating subclass overrides both methods.
     */
    public boolean isRepeated() { return false; }
    public long getIntervalTime() { return 0L; }
}
