/*
 * Posts one server-supplied notification and reports its display to analytics. showNotification
 * downloads the large icon on the calling thread, builds a NotificationCompat notification that
 * opens the notification's link, and chooses sound, vibration and lights by the hour. It then
 * passes the same link to sendShowNotificationGAEvent, which reads tracking parameters from the
 * link's query string.
 */
package com.quabevik.aqua.launcher.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Time;

import com.quabevik.aqua.homepackbuzz.client.api.response.NotificationData;
import com.quabevik.aqua.launcher.analytics.EasyTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.libcore.R;
import com.crashlytics.android.Crashlytics;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.StringUtils;

public class NotificationUtils {
    static final boolean DEBUG = false;
    
    private static final String TAG = NotificationUtils.class.getSimpleName();
    
    public static boolean showNotification(NotificationData notification) {
        Context context = LauncherApplication.getInstance();
        
        if (notification != null) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            Bitmap largeIcon = null;
            try 
            {
                // Any failure (no icon, network error, bad image) is swallowed and the
                // notification is posted without a large icon.
                HttpURLConnection connection = (HttpURLConnection) notification.getIcon().toURL().openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                largeIcon = BitmapFactory.decodeStream(input); 
            } catch(Exception e) {
                // ignore
            }

            // The link must be non-null here, because toString is called before any check.
            PendingIntent pi = LauncherIntent.getNotificationPendingIntent(context, notification.getLink().toString());
            
            Time time = new Time();
            time.set(System.currentTimeMillis());
            // True only from 08:00 to 21:59 local time; at 07:30 the hour is 7, so the
            // notification is posted silently.
            boolean needLightsSoundVibrate = (time.hour > 7 && time.hour < 22); 
            
            Crashlytics.setString("last_posted_notification", "NotificationUtils.java");
            
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setColor(context.getResources().getColor(R.color.orange_ff5112));
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }
            
            String title = notification.getTitle();
            String content = notification.getText();
            
            String ticker = notification.getTicker();
            builder.setContentTitle(title);
            builder.setWhen(Calendar.getInstance().getTimeInMillis());
            builder.setContentText(content);
            if (!TextUtils.isEmpty(ticker))
                builder.setTicker(ticker);
            else
            	builder.setTicker(content);
            
            // -1 turns on every default (sound, vibration, lights); 0 turns them all off.
            if (needLightsSoundVibrate)
                builder.setDefaults(-1);
            else
                builder.setDefaults(0);
            builder.setContentIntent(pi);
            builder.setAutoCancel(true);
            
            Notification notif = builder.getNotification();
            // Posting twice with the same id replaces the earlier notification instead of adding
            // another.
            notificationManager.notify(notification.getId(), notif);
            
            sendShowNotificationGAEvent(context, notification.getLink());

            return true;
        }
        
        return false;
    }
    
    /**
     * For "?ua_c=push&ua_a=open&ua_l=promo&ua_v=3" this sends the event with "push", "open",
     * "show" and 3.
     */
    public static void sendShowNotificationGAEvent(Context context, URI uri) {
        Map<String, String> queryMap = new HashMap<>();
        
        try {
            // A link with no query makes getQuery return null; the catch leaves the map empty and
            // no event is sent.
            String [] gueryValues = uri.getQuery().split("&");
            for (String value : gueryValues) {
                // Pairs lacking "=" are skipped, and only the text between the first and second
                // "=" becomes the value.
                String[] pairs= value.split("=");
                if (pairs.length >= 2) {
                    String key = pairs[0];
                    value = URLDecoder.decode(pairs[1], "UTF-8");
                    queryMap.put(key, value);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        
        String ua_c = queryMap.get("ua_c");
        String ua_a = queryMap.get("ua_a");
        String ua_l = queryMap.get("ua_l");
        String ua_v = queryMap.get("ua_v");
        // ua_l must have text for the event to be sent, though it is not one of the sendEvent
        // arguments; a missing ua_v sends 0.
        if (StringUtils.hasText(ua_c) && StringUtils.hasText(ua_a) && StringUtils.hasText(ua_l)) {
            EasyTracker.sendEvent(context, ua_c, ua_a, "show", StringUtils.hasText(ua_v) ? Long.valueOf(ua_v) : 0);
        }
    }
}
