/*
 * Static helpers for memory housekeeping: killing background processes, measuring total, available
 * and used RAM, and posting a low-memory notification. The percentage helpers chain together:
 * available percent is 100 minus used percent, which comes from the clamped used rate, which
 * divides available memory by getTotalRAM. postMemoryCleanerAlarmToNotification reads
 * MemoryCleanerPrefs on a pool thread. It checks the enable switch, then the time-of-day window,
 * then the threshold and a one-hour gap since the last fire. Only if all pass does it call
 * showMemoryCleanerNotification, which records the new fire time.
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

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class MemoryUtils {
    private static final String TAG = "MemoryUtils";
    private static final boolean DEBUG = false;

    /**
     * Blocks the calling thread. It asks ActivityManager to kill each package from PackageUtils,
     * then sleeps so the whole call lasts at least about 2 s. For example, if the kills take 500
     * ms, the method sleeps 1500 ms. An interrupt ends the sleep early and is ignored.
     */
    public static void killAllBackgroundProcesses(Context context) {
        long startKillTime = System.currentTimeMillis();
        getTotalSystemAvailMem(context);
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //get all killable packages
        List<String> list = PackageUtils.getKillablePackageList(context, true);
        // Kill all of packages
        for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
            String packageName = iterator.next();
            am.killBackgroundProcesses(packageName);
        }
        long usedKillTime = Math.abs(System.currentTimeMillis() - startKillTime);
        long sleepTime = -1;
        if (usedKillTime < 2000) {
            sleepTime = 2000 - usedKillTime;
        }
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) { }
        }
    }

    /**
     * Prefers MemoryInfo.totalMem. If that is zero or unavailable, it parses the first line of
     * /proc/meminfo between "MemTotal:" and "kB". For example, "MemTotal: 3861424 kB" gives
     * 3861424 × 1024 bytes. An IOException gives 0.
     */
    public static long getTotalRAM(Context context) {
        long total = 0L;
        try {
            //MemoryInfo.totalMem is only available on API 16+
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            mActivityManager.getMemoryInfo(memInfo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                total = memInfo.totalMem;
            }
        } catch(Exception e) {

        }

        if (total == 0) {
            //get total ram by reading /proc/meminfo file
            try {
                BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
                String line = br.readLine();
                br.close();

                int beginIndex = line.indexOf("MemTotal:") + "MemTotal:".length();
                int endIndex = line.indexOf("kB");
                total = Long.valueOf(line.substring(beginIndex, endIndex).trim()); //kb
                total = total * 1024; //bytes
            } catch(IOException e) {
                total = 0L;
            }
        }
        return total;
    }

    public static long getTotalSystemAvailMem(Context context) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mActivityManager.getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    public static long getUsedMem(Context context) {
        return getTotalRAM(context) - getTotalSystemAvailMem(context);
    }

    public static int getAvailableMemoryByPercent(Context context) {
        int usedPct = getUsedMemoryByPercent(context);
        return 100 - usedPct;
    }

    public static int getUsedMemoryByPercent(Context context) {
        return (int)(getUsedMemoryByRate(context) * 100);
    }

    /**
     * Clamped to [0, 1]. With 4 GB total and 1 GB available the rate is 0.75, so used percent is
     * 75 and available percent is 25. The int cast truncates, so 0.756 also becomes 75. If total
     * is 0 the rate is 0, which reads as 100% available.
     */
    public static double getUsedMemoryByRate(Context context) {
        double total = getTotalRAM(context);
        if (total != 0) {
            double avail = getTotalSystemAvailMem(context);
            return Math.min(1, Math.max(0, 1d - (avail / total)));
        }
        return 0; //0% used..
    }

    public static void postMemoryCleanerAlarmToNotification(final Context context) {
        ThreadPoolManager.getGeneralExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean isAlarmOn = MemoryCleanerPrefs.ENABLE_MEMORY_NOTIFICATION_ALARM
                        .getValue(context);
                if (isAlarmOn) {
                    boolean doCheckMemoryUsage = MemoryCleanerPrefs.ALARM_MEMORY_NOTIFICATION_EVERY_TIME
                            .getValue(context);
                    // When "every time" is off, the current time is compared, in seconds since
                    // midnight, against the start/end window. Equal start and end mean no
                    // restriction.
                    if (doCheckMemoryUsage == false) {
                        long startTime = MemoryCleanerPrefs.ALARM_MEMORY_NOTIFICATION_START_TIME
                                .getValue(context);
                        long endTime = MemoryCleanerPrefs.ALARM_MEMORY_NOTIFICATION_END_TIME
                                .getValue(context);
                        if (startTime == endTime) {
                            doCheckMemoryUsage = true;
                        } else {
                            Calendar cal = Calendar.getInstance();
                            int hour = cal.get(Calendar.HOUR_OF_DAY);
                            int minute = cal.get(Calendar.MINUTE);
                            long today = hour * 3600 + minute * 60;
                            // For a normal window the time must fall strictly inside: with the
                            // defaults 36000–68400, 12:30 (45000) qualifies. If start is later
                            // than end, the window wraps past midnight. Checking is then skipped
                            // only when end ≤ now ≤ start. With start 79200 and end 21600, 12:00
                            // (43200) is skipped and 23:00 (82800) is checked.
                            if (startTime < endTime) {
                                doCheckMemoryUsage = startTime < today
                                        && today < endTime ? true : false;
                            } else {
                                doCheckMemoryUsage = startTime >= today
                                        && today >= endTime ? false : true;
                            }
                        }
                    }
                    if (doCheckMemoryUsage) {
                        int availPct = getAvailableMemoryByPercent(context);
                        long time = System.currentTimeMillis();
                        // Compares against the stored threshold, which defaults to 15. The
                        // notification fires only if available memory is below it and more than
                        // 3600000 ms have passed since the stored fire time. Math.abs makes a fire
                        // time in the future count as elapsed time too.
                        boolean memoryIsLessThan15Percent = availPct < MemoryCleanerPrefs.ALARM_AVAILABLE_MEMORY_USAGE_PERCENT
                                .getValue(context);
                        long timeBetweenNotifications = Math.abs(time - MemoryCleanerPrefs.ALARM_MEMORY_NOTIFICATION_FIRE_TIME.getValue(context));
                        boolean atLeast1HourPassedSinceLastFire = timeBetweenNotifications > (3600 * 1000);
                        if (memoryIsLessThan15Percent && atLeast1HourPassedSinceLastFire) {
                            showMemoryCleanerNotification(context, availPct, time);
                        }
                    }
                }
            }
        });

    }

    private static void showMemoryCleanerNotification(Context context,
			int availPct, long time) {
		// The fire time is saved before posting, so the one-hour gap is measured from this
		// notification.
		MemoryCleanerPrefs.ALARM_MEMORY_NOTIFICATION_FIRE_TIME.setValue(
				context, time);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getResources().getString(
				R.string.notification_title_memory_cleaner_alarm);
        String message = context.getResources().getString(
                R.string.notification_message_memory_cleaner_alarm, availPct);

        Crashlytics.setString("last_posted_notification", "MemoryUtils.java");

        // Tapping opens MemoryCleanerActivity, and FLAG_UPDATE_CURRENT reuses any existing
        // PendingIntent for it.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                new Intent(context, MemoryCleanerActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.memory_cleaner_notification_icon)
                .setColor(context.getResources().getColor(R.color.mint_40ccb1))
                .setTicker(new StringBuilder(title).append("\n").append(message).toString())
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setPriority(Notification.PRIORITY_DEFAULT).build();

        // A fixed ID, so each new alarm replaces the previous notification instead of stacking.
        manager.notify(1234535, notification);
    }

}
