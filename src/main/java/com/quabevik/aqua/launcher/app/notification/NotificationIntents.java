/*
 * Builds the PendingIntent that a notification uses to open the launcher's notified-page screen
 * for a URL, limited to activities inside this app.
 */
package com.quabevik.aqua.launcher.app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationIntents {

    /**
     * Callback for receiving either a ready intent or a bare URL.
     */
    public interface IntentListener {
        public void onIntent(Intent intent);
        public void onUrl(String url);
    }

    public static String extraFromHomeActivity = "extra_from_homeactivity";

    private static Intent buildShowPageIntent(String url) {
        Intent showIntent = new Intent()
                .setAction("com.quabevik.aqua.launcher.home.intent.action.SHOW_NOTIFIED_PAGE")
                .putExtra("url", url);
        return showIntent;
    }
    
    public static PendingIntent createPendingIntent(Context context, String url) {
        Intent intent = buildShowPageIntent(url);

        intent.setPackage(context.getPackageName());
        // PendingIntents whose intents differ only in extras are matched by request code, so the
        // millisecond time keeps each URL separate. FLAG_IMMUTABLE stops the holder from changing
        // the URL.
        return PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
