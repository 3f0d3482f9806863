/*
 * Polls a server at most once every twelve hours for a notification and posts it through the
 * system notification manager when it is newer than the last one shown. pullingNotification
 * decides whether a pull is due from the last try time kept in HomepackServiceNotiState, then
 * starts a background task on the network executor. That task first asks for a filtered
 * notification, checked against device conditions in checkNotificationFilterCondition, and falls
 * back to an unfiltered one. showNotification builds and posts the result, and the shared flag
 * isRunningTask keeps a second task from starting while one is running.
 */
package com.quabevik.aqua.launcher.notification.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.quabevik.aqua.homepackbuzz.client.api.response.NotificationData;
import com.quabevik.aqua.homepackbuzz.client.api.response.NotificationDataWithFilter;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.notification.HomepackServiceNotiState;
import com.quabevik.aqua.launcher.notification.NotificationUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.crashlytics.android.Crashlytics;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class PullingNotification {
    static final boolean DEBUG = false;

    private static final String TAG = PullingNotification.class.getSimpleName();
    private static final long ONE_HOUR = 1000*60*60L;
    private static final long NOTIFICATION_PULLING_INTERVAL = 12*ONE_HOUR;
    private static final int DEFAULT_CONNECTION_TIMEOUT_IN_MS = 10000;


    /**
     * Set before the task starts and cleared in onPostExecute or onCancelled, so overlapping calls
     * during a running pull start nothing.
     */
    private static boolean isRunningTask = false;
    public static synchronized void pullingNotification() {
        try {
            final HomepackServiceNotiState notifState = HomepackServiceNotiState.getInstance();
            long curTime = System.currentTimeMillis();
            long lastPullingTryTime = notifState.getLastNotificationPullingTryTime();

            // The stored value becomes curTime minus eleven hours, so the due test below passes
            // once more than one more hour has gone by.
            if (lastPullingTryTime == 0) { // first run: the first pull becomes due one hour from now
                notifState.setLastNotificationPullingTryTime(curTime - NOTIFICATION_PULLING_INTERVAL + ONE_HOUR);
            } else if (curTime > lastPullingTryTime + NOTIFICATION_PULLING_INTERVAL) {
                // The whole method is synchronized, so two callers cannot both see false here and
                // start two tasks.
                if (!isRunningTask) {
                    isRunningTask = true;
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            NotificationData data = null;

                            try {
                                // Any failure here leaves data null and falls through to the
                                // unfiltered request.
                                data = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getPulling();
                            } catch (Exception ie) {}

                            // A filtered notification is kept only when every one of its filters
                            // matches this device; otherwise the plain pulling data replaces it.
                            if (data == null || !checkNotificationFilterCondition((NotificationDataWithFilter)data)) {
                                try {
                                    data = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getPullingNotificationData();
                                } catch (Exception e) {
                                    // Returning here skips the try-time update, so the pull stays
                                    // due and the next call tries again.
                                    return null;
                                }
                            }

                            if (data != null) {
                                long lastTime = data.getWhen().getTime();
                                // Shows a notification only if its server time is later than the
                                // last one shown, so the same item is not posted twice.
                                if (notifState.getRecentNotifcationTimeCreated() < lastTime) {
                                    showNotification(data);
                                    notifState.setRecentNotifcationTimeCreated(lastTime);
                                }
                            }

                            // Runs whether or not anything was shown, so the next pull becomes due
                            // twelve hours after this one.
                            notifState.setLastNotificationPullingTryTime(System.currentTimeMillis());
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            isRunningTask = false;
                        }

                        @Override
                        protected void onCancelled() {
                            isRunningTask = false;
                        }
                    };
                    task.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only for null data. Otherwise it posts the notification and returns true.
     */
    private static boolean showNotification(NotificationData data) {
        boolean result = true;

        Context context = LauncherApplication.getInstance();
        if (data != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Bitmap bm = null;
            // Fetches the large icon with ten-second connect and read timeouts. Any error is
            // swallowed, and bm stays null so the notification is posted without a large icon.
            try {
                URL url = data.getIcon().toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT_IN_MS);
                conn.setReadTimeout(DEFAULT_CONNECTION_TIMEOUT_IN_MS);
                conn.connect();
                InputStream is = conn.getInputStream();
                bm = BitmapFactory.decodeStream(is);
                if (is != null) {
                    is.close();
                }
            } catch (Exception ie) {}

            PendingIntent pi = LauncherIntent.getNotificationPendingIntent(context, data.getLink().toString());

            Time t = new Time();
            t.set(System.currentTimeMillis());

            boolean sound = true;

            // Uses local time, so sound is on only from 08:00 through 21:59. At 07:30 t.hour is 7
            // and the notification is silent, while at 08:00 it is 8 and sound is on.
            if (t.hour > 7 && t.hour < 22) {
                sound = true;
            } else {
                sound = false;
            }

            // Records in crash reports which code posted the last notification.
            Crashlytics.setString("last_posted_notification", "PullingNotification.java");

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setColor(context.getResources().getColor(R.color.orange_ff5112));
            builder.setTicker(data.getText());
            if (bm != null) {
                builder.setLargeIcon(bm);
            }
            builder.setContentTitle(data.getTitle());
            builder.setWhen(Calendar.getInstance().getTimeInMillis());
            builder.setContentText(data.getText());
            if (sound) {
                // DEFAULT_ALL turns on the default sound, vibration and lights, and 0 turns all of
                // them off.
                builder.setDefaults(Notification.DEFAULT_ALL);
            } else {
                builder.setDefaults(0);
            }
            builder.setContentIntent(pi);
            builder.setAutoCancel(true);

            Notification n = builder.getNotification();
            // The server-supplied id is the notification id, so a later item with the same id
            // replaces the earlier one in the shade.
            notificationManager.notify(data.getId(), n);

            //GA
            NotificationUtils.sendShowNotificationGAEvent(context, data.getLink());

        } else {
            result = false;
        }
        return result;
    }

    /**
     * Formats three millisecond timestamps as dates and writes them to the debug log.
     */
    private static void logNotificationStatus(long lastPullingTryTime, long recentNotificationTime, long curTime) {
        Calendar lastPullingTryTimeCal = Calendar.getInstance();
        lastPullingTryTimeCal.setTimeInMillis(lastPullingTryTime);

        Calendar recentNotifiCal = Calendar.getInstance();
        recentNotifiCal.setTimeInMillis(recentNotificationTime);

        Calendar currentTimeCal = Calendar.getInstance();
        currentTimeCal.setTimeInMillis(curTime);

        String s = "lastPullingTryTime : " + lastPullingTryTimeCal.getTime().toString()
                + "\nrecentNotificationTime:" + recentNotifiCal.getTime().toString()
                + "\n currentTime : " + currentTimeCal.getTime().toString();
        Log.d(TAG, s);
    }

    /**
     * All filters must pass for a true result, so an empty filter list gives true. Each filter
     * value holds alternatives separated by the literal "|+|", each trimmed before comparison. An
     * include filter passes if any alternative matches, and an exclude filter passes if none does.
     */
    private static boolean checkNotificationFilterCondition(NotificationDataWithFilter notificationDataWithFilter) {
        boolean result = false;
        LauncherApplication context = LauncherApplication.getInstance();

        List<NotificationDataWithFilter.NotificationDataFilter> filters = notificationDataWithFilter.getFilter();

        // Any failing filter returns false at once. Only a filter that passes reaches the next
        // one.
        for (NotificationDataWithFilter.NotificationDataFilter filter: filters) {
            if (filter.getType().equals("NETWORK_OPERATOR")) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String curNetworkOperator = telephonyManager.getNetworkOperatorName();
                // With no operator name there is nothing to compare, so the filter fails whether
                // it includes or excludes.
                if (TextUtils.isEmpty(curNetworkOperator)) {
                    return result;
                }
                // Pattern.quote is needed because |, + and | are regex metacharacters. For "A |+|
                // B" the result is "A " and " B", which the trim turns into A and B.
                String[] fs = filter.getFilter().split(Pattern.quote("|+|"));
                for (int i = 0; i < fs.length; i++) {
                    boolean b = curNetworkOperator.equals(fs[i].trim());
                    if (filter.isInclude()) {
                        if (b) {
                            // include
                            break;
                        } else {
                            // No alternative has matched by the last entry, so the include filter
                            // fails.
                            if (i == fs.length - 1) { return result; }
                        }
                    } else {
                        // Any match fails an exclude filter, and reaching the last entry without a
                        // match lets it pass.
                        if (b) { return result; }
                        if (i == fs.length - 1) {
                            // exclude
                            break;
                        }
                    }
                }
            } else if (filter.getType().equals("APP_PACKAGE")) {
                String[] fs = filter.getFilter().split(Pattern.quote("|+|"));
                for (int i = 0; i < fs.length; i++) {

                    // Each alternative is looked up as an installed application name using the
                    // launcher's own check.
                    boolean b = LauncherUtils.existApplication(context, fs[i].trim());

                    if (filter.isInclude()) {
                        if (b) {
                            // include
                            break;
                        } else {
                            if (i == fs.length - 1) { return result; }
                        }
                    } else {
                        if (b) { return result; }
                        if (i == fs.length - 1) {
                            // exclude
                            break;
                        }
                    }
                }
            } else if (filter.getType().equals("LAUNCHER_VERSION")) {
                String versionName = context.getVersionName();
                // With no version name to compare, the filter fails as with an empty operator
                // name.
                if (TextUtils.isEmpty(versionName)) {
                    return result;
                }
                String[] fs = filter.getFilter().split(Pattern.quote("|+|"));
                for (int i = 0; i < fs.length; i++) {
                    boolean b = versionName.equals(fs[i].trim());

                    if (filter.isInclude()) {
                        if (b) {
                            // include
                            break;
                        } else {
                            if (i == fs.length - 1) { return result; }
                        }
                    } else {
                        if (b) { return result; }
                        if (i == fs.length - 1) {
                            // exclude
                            break;
                        }
                    }
                }
            } else {
                // Any filter type other than the three known ones fails the whole check.
                return result;
            }
        }
        result = true;
        return result;
    }
}
