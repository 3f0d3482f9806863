/*
 * Migration step for version code 1050211 that cancels an alarm set up for pulling notifications.
 * It asks AlarmManager to cancel a PendingIntent rebuilt to match the one the alarm was scheduled
 * with.
 */
package com.quabevik.aqua.launcher.app.version;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.notification.event.PullingNotification;
import com.quabevik.aqua.launcher.notification.event.TimeConditionalEventDispatcher;

public class Version1_5_2_11 implements VersionUpdateData {
    public final int VERSION_1_5_2_11 = 1050211;
    private Context context;

    public Version1_5_2_11(Context context) {
        this.context = context;
    }

    @Override
    public void update() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPrevPullingNotiPendingIntent());
    }

    /**
     * AlarmManager matches by Intent.filterEquals, which ignores extras. The component, the
     * action, the data built from the PullingNotification simple name and request code 0 must all
     * stay identical to the scheduling side, or nothing is cancelled.
     */
    private PendingIntent getPrevPullingNotiPendingIntent() {
        Context context = LauncherApplication.getInstance();
        Intent intent = new Intent(context, TimeConditionalEventDispatcher.class);
        intent.setAction("com.quabevik.aqua.launcher.action.ACTION_NOTIFICATION_ALARM");
        intent.setData(Uri.parse(PullingNotification.class.getSimpleName()));
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public int getVersion() {
        return VERSION_1_5_2_11;
    }
}
