/*
 * Notification listener that forwards posted and removed notifications to one static
 * LockScreenNotificationCallback. It skips this app's own notifications with ids 2 and 212215. The
 * service stores itself in a static field between onCreate and onDestroy, and the static fetch and
 * cancel helpers act only while that field is set, otherwise returning null or doing nothing.
 * SecurityException from the system is reported through LauncherApplication and swallowed.
 */
package com.quabevik.aqua.launcher.app.lockscreen.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;

import java.util.Locale;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class LSNotificationListenerService extends NotificationListenerService {
    private static LSNotificationListenerService instance;
    /**
     * Never changed anywhere in this class, so logNotification does not run unless this initial
     * value is edited.
     */
    private static boolean loggingEnabled = false;  // log 끔
    private static LockScreenNotificationCallback listener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Tells the system not to recreate the service after it is killed only because of this
        // start request.
        return START_NOT_STICKY;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (loggingEnabled) {
            logNotification("onNotificationPosted", sbn);
        }

        // The id filter applies only to this app's package; another app's notification with id 2
        // is still forwarded.
        if (getPackageName().equals(sbn.getPackageName())) {
            if (sbn.getId() == 2 || sbn.getId() == 212215) {
                // 키가드 위치 노티, 기능유지를 위한 백그라운드 서비스 노티는 패스해준다.
                return;
            }
        }

        if (listener != null) {
            listener.onPosted(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (loggingEnabled) {
            logNotification("onNotificationRemoved", sbn);
        }

        if (getPackageName().equals(sbn.getPackageName())) {
            if (sbn.getId() == 2 || sbn.getId() == 212215) {
                // 키가드 위치 노티, 기능유지를 위한 백그라운드 서비스 노티는 패스해준다.
                return;
            }
        }

        if (listener != null) {
            listener.onRemoved(sbn);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Returns null both when the service is not running and when access is denied, so callers must
     * handle null separately from an empty array.
     */
    public static StatusBarNotification[] fetchActiveNotifications() {
        if (instance != null) {
            try {
                return instance.getActiveNotifications();
            } catch (SecurityException e) {
                LauncherApplication.getInstance().reportError(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Replaces any earlier callback; events posted while it is null are dropped.
     */
    public static void setListener(LockScreenNotificationCallback record) {
        listener = record;
    }

    /**
     * Key-based cancel uses an API added in Lollipop, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void cancelNotificationByKey(String key)
    {
        if(instance != null)
            try {
                instance.cancelNotification(key);
            } catch (SecurityException e) {
                LauncherApplication.getInstance().reportError(e);
            }
    }

    /**
     * Package, tag and id form the identity used by this cancel overload.
     */
    public static void cancelNotificationByTag(String pkg, String tag, int id)
    {
        if(instance != null)
            try {
                instance.cancelNotification(pkg, tag, id);
            } catch (SecurityException e) {
                LauncherApplication.getInstance().reportError(e);
            }
    }

    public static void clearListener() {
        listener = null;
    }

    private void logNotification(String ent, StatusBarNotification stat)
    {   String key = "";
        // getKey exists only from Lollipop on, so earlier releases log an empty key.
        if (LockScreenUtils.isLollipopOrLater()) {
            key = stat.getKey();
        }
        // Produces a line such as "[StatusBarNotification] onNotificationPosted : [key] k
        // [package] p [id] 5 [time] 1000".
        Log.d("LSNotificationListenerService", "[StatusBarNotification] "
                        + ent + " : " + String.format(Locale.US, "[key] %s [package] %s [id] %s [time] %s",
                        key, stat.getPackageName(), stat.getId(), stat.getPostTime())
        );
    }
}
