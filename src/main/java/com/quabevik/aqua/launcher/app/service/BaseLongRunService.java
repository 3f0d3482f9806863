package com.quabevik.aqua.launcher.app.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the keep-alive services: each runs in the foreground under the same notification id, so
 * the process keeps foreground priority, and is restarted by the system (START_STICKY).
 */
public class BaseLongRunService extends Service {
    private static final int NOTIFICATION_ID = 0x1096;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(getApplicationInfo().icon);
        // Runs on every start command. The fixed id replaces the one notification instead of
        // adding another.
        startForeground(NOTIFICATION_ID, builder.build());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; clients start it instead.
        return null;
    }
}
