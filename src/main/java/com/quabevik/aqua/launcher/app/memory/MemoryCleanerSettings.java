/*
 * Preference keys and defaults that MemoryCleaner.checkAndNotify reads to decide whether and when
 * to post its low-memory notification.
 */
package com.quabevik.aqua.launcher.app.memory;

import com.quabevik.aqua.launcher.app.PrefManager.BooleanPref;
import com.quabevik.aqua.launcher.app.PrefManager.IntPref;
import com.quabevik.aqua.launcher.app.PrefManager.LongPref;

public class MemoryCleanerSettings {

    public static int lowThreshold = 10;
    public static int defaultThreshold = 15;
    public static int highThreshold = 20;
    /**
     * The three free-memory percentage choices; the array copies the int values once at class
     * load, so later changes to the fields above are not reflected here.
     */
    public static int[] thresholds = {lowThreshold, defaultThreshold, highThreshold};

    public static final BooleanPref enableAlarm = new BooleanPref("enable_memory_notification_alarm", false);
    public static final IntPref availableMemoryUsage = new IntPref("alarm_available_memory_usage", defaultThreshold);
    public static final LongPref alarmStartTime = new LongPref("alarm_memory_notification_start_time", 36000); // 10:00 AM
    public static final LongPref alarmEndTime = new LongPref("alarm_memory_notification_end_time", 68400); // 7:00 PM
    public static final BooleanPref repeatEveryTime = new BooleanPref("alarm_memory_notification_evenry_time", false);
    /**
     * Epoch milliseconds of the last notification; the default 0 lets the first check pass the
     * one-hour test.
     */
    public static final LongPref alarmFireTime = new LongPref("alarm_memory_notification_fire_time", 0);
}
