/*
 * Shows the floating button as an ongoing status bar notification instead of a window, so show()
 * adds nothing. A change to STATUS_BAR posts the notification, and any other status cancels it.
 * Tapping the notification sends a broadcast with a fixed action string.
 */
package com.quabevik.aqua.launcher.app.floating.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.floating.manager.FloatingIconManager;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.BitmapUtils;

public class FloatingNotificationUI extends FloatingUI {

    /**
     * One fixed id is used by notify and cancel, so a repost replaces the notification and cancel
     * removes it.
     */
    private static int NOTIFICATION_ID = 34563456;

    public FloatingNotificationUI(Context context, WindowManager windowManager) {
        super(context, windowManager);
    }

    @Override
    public void show() {
        // Nothing
    }

    @Override
    public void remove() {
        // Removing this UI takes the notification off the status bar.
        getNotificationManager().cancel(NOTIFICATION_ID);
    }

    @Override
    public void onStatusChanged(FloatingViewStatus status) {
        if (status == FloatingViewStatus.STATUS_BAR) {
            getNotificationManager().notify(NOTIFICATION_ID, buildNotification());

            final LauncherPrefs.SettingsPrefs prefs = null;
            prefs.floatingButtonOnStatusBar.setValue(getContext(), true);
        } else {
            getNotificationManager().cancel(NOTIFICATION_ID);
        }
    }

    public void updateNotification() {
        final LauncherPrefs.SettingsPrefs prefs = null;
        final boolean onStatusBar = prefs.floatingButtonOnStatusBar.getValue(getContext());
        if (onStatusBar) {
            getNotificationManager().notify(NOTIFICATION_ID, buildNotification());
        }
    }

    private Notification buildNotification() {
        final Context context = getContext();
        PendingIntent intent = null;
        // The click goes out as a broadcast; it starts no activity.
        Intent base = new Intent("floating_notification_click");
        // From KitKat on, any earlier PendingIntent for this request is cancelled and a new one is
        // made; before that, the existing one is updated in place.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = PendingIntent.getBroadcast(context, 0, base, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            intent = PendingIntent.getBroadcast(context, 0, base, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Bitmap bitmap = null;
        // If the icon can't be turned into a bitmap, bitmap stays null and the notification is
        // built without a large icon.
        try {
            bitmap = BitmapUtils.createBitmapFromDrawable(FloatingIconManager.getButtonIcon(context));
        } catch (Exception e) {
            // skip
        }

        // setDefaults(0) turns off default sound, vibration and lights, and setOngoing keeps the
        // notification from being swiped away.
        return new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getString(ResourceIds.StringIds.floating_button_notification_title))
                .setContentText(context.getResources().getString(ResourceIds.StringIds.floating_button_notification_summary))
                .setContentIntent(intent)
                .setDefaults(0)
                .setOngoing(true)
                .setSmallIcon(ResourceIds.Drawable2.floating_noti_bar_icon)
                .setAutoCancel(true)
                .setLargeIcon(bitmap)
                .build();
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
