/*
 * Reads device memory figures, kills background processes for the packages RunningProcessFinder
 * returns, and posts a reminder to clean memory. checkAndNotify runs on a shared pool thread and
 * reads the user's MemoryCleanerSettings. It gets free memory through getFreeMemoryPercent, which
 * derives from getUsedMemoryRatio, getTotalMemory and getAvailableMemory. showCleanupNotification
 * stores the firing time, which checkAndNotify compares against to post at most once per hour.
 */
package com.quabevik.aqua.launcher.app.memory;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public final class MemoryCleaner {
    
    /**
     * Blocks the calling thread for at least two seconds in total; an interrupt during the wait
     * ends it early without error.
     */
    public static void killBackgroundApps(Context context) {
        long startTime = System.currentTimeMillis();
        long memory = getAvailableMemory(context);
        
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> packagesToKill = RunningProcessFinder.getRunningPackages(context, true);
        for (String packageName : packagesToKill) {
            activityManager.killBackgroundProcesses(packageName);
        }
        // Make the whole call take at least two seconds
        long endTime = System.currentTimeMillis();
        // The absolute value keeps a backward clock change from yielding a negative duration; e.g.
        // kills taking 300 ms lead to a 1700 ms sleep.
        long duration = Math.abs(endTime - startTime);
        long minDuration = 2000L;
        if (duration < minDuration)
            duration = minDuration - duration;
        else
            duration = -1;
        
        if (duration > 0) {
            try {
                Thread.sleep(duration);
            } catch (InterruptedException e) {
            }
        }
    }

    public static long getTotalMemory(Context context) {
        long value = 0;
        
        try {
            final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memInfo);
            // totalMem exists only from API 16, so older releases and any failure leave 0 and fall
            // through to the kernel file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                value = memInfo.totalMem;
            else
                value = 0; // Not supported
        } catch (Exception e) {
        }
        
        // Fall back to /proc/meminfo when the total is not available
        if (value == 0) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
                String load = reader.readLine();
                // Reads only the first line, skipping the 9 characters of "MemTotal:"; a line such
                // as "MemTotal: 2048000 kB" yields 2048000 kB, returned as bytes after multiplying
                // by 1024.
                String digits = load.substring(load.indexOf("MemTotal:") + 9, load.indexOf("kB")).trim();
                reader.close();
                return Long.valueOf(digits) * 1024;
            } catch (IOException ex) {
            }
        }
        // Stays 0 when both sources fail.
        return value;
    }
    
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memInfo);
        return memInfo.availMem;
    }
    
    public static long getUsedMemory(Context context) {
        return getTotalMemory(context) - getAvailableMemory(context);
    }

    public static int getFreeMemoryPercent(Context context) {
        return 100 - getUsedMemoryPercent(context);
    }

    public static int getUsedMemoryPercent(Context context) {
        return (int) (100 * getUsedMemoryRatio(context));
    }

    public static double getUsedMemoryRatio(Context context) {
        double rate = 0.0;
        
        double totalMemory = getTotalMemory(context);
        // A zero total leaves the ratio at 0 instead of dividing by zero; otherwise it is clamped
        // to 0..1, e.g. 1 GB available of 4 GB gives 0.75, 75 percent used and 25 percent free.
        if (totalMemory != 0)
            rate = Math.min(1.0, Math.max(0.0, (1.0 - ((double) getAvailableMemory(context)) / totalMemory)));
        return rate;
    }

    public static void checkAndNotify(final Context context) {
        ThreadPools.getGeneralPool().execute(new Runnable() {

            @Override
            public void run() {
                if (!MemoryCleanerSettings.enableAlarm.get(context))
                    return;

                boolean isValidTimeInterval = false;
                boolean repeatEveryTime = MemoryCleanerSettings.repeatEveryTime.get(context);
                if (repeatEveryTime) {
                    isValidTimeInterval = true;
                } else {
                    long startTime = MemoryCleanerSettings.alarmStartTime.get(context);
                    long endTime = MemoryCleanerSettings.alarmEndTime.get(context);
                    // Times are seconds since midnight; equal start and end mean the whole day
                    // qualifies.
                    if (startTime == endTime) {
                        isValidTimeInterval = true;
                    } else {
                        Calendar now = Calendar.getInstance();
                        int hour = now.get(Calendar.HOUR_OF_DAY);
                        int min = now.get(Calendar.MINUTE);
                        long nowSeconds = (hour * 60 * 60) + (min * 60);
                        // Both window ends are exclusive; when start is later than end, the window
                        // wraps midnight. For example, 22:00 to 06:00 accepts 23:00 (82800 s) but
                        // rejects 12:00 (43200 s).
                        if (startTime < endTime) {
                            if (startTime < nowSeconds && nowSeconds < endTime)
                                isValidTimeInterval = true;
                            else
                                isValidTimeInterval = false;
                        } else {
                            if (nowSeconds < endTime || startTime < nowSeconds)
                                isValidTimeInterval = true;
                            else
                                isValidTimeInterval = false;
                        }
                    }
                }

                if (isValidTimeInterval) {
                    int percentage = MemoryCleaner.getFreeMemoryPercent(context);
                    long currentTime = System.currentTimeMillis();
                    // Fires only below the user's free-memory threshold and when the last
                    // notification is more than an hour away; the absolute value also blocks a
                    // stored time in the future.
                    if (percentage < MemoryCleanerSettings.availableMemoryUsage.get(context) &&
                            Math.abs(currentTime - MemoryCleanerSettings.alarmFireTime.get(context)) > (60 * 60 * 1000)) {
                        MemoryCleaner.showCleanupNotification(context, percentage, currentTime);
                    }
                }
            }

        });
    }

    private static void showCleanupNotification(Context context, int percentage, long currentTime) {
        // Recorded before posting, so the hourly throttle holds even if posting fails.
        MemoryCleanerSettings.alarmFireTime.set(context, currentTime);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = context.getResources().getString(ResourceIds.StringIds.notification_title_memory_cleaner_alarm);
        String msg = context.getResources().getString(ResourceIds.StringIds.notification_message_memory_cleaner_alarm, percentage);
        String ticker = title + "\n" + msg;
        
        Intent intent = new Intent(context, MemoryCleanerActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every
        // notification, each opening MemoryCleanerActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A fixed id makes each new notification replace the previous one instead of stacking.
        final int notificationId = 1234535;
        Notification notification = new Notification.Builder(context)
        .setSmallIcon(ResourceIds.Drawable2.memory_cleaner_notification_icon)
        .setColor(context.getResources().getColor(ResourceIds.Color2.mint_40ccb1))
        .setTicker(ticker)
        .setContentTitle(title)
        .setContentText(msg)
        .setDefaults(Notification.DEFAULT_VIBRATE)
        .setAutoCancel(true)
        .setContentIntent(pendingIntent)
        .setPriority(Notification.PRIORITY_DEFAULT)
        .build();
        notificationManager.notify(notificationId, notification);
    }

}
