package com.quabevik.aqua.launcher.app.memory;

import com.quabevik.aqua.launcher.app.PrefsHelper;

public class MemoryCleanerPrefs {

	/**
	 * Offered thresholds for the low-memory alarm, as a percent of available memory.
	 */
	public static int PERCENT_10 = 10;
	public static int PERCENT_15 = 15;
	public static int PERCENT_20 = 20;
	public static int[] ALARM_AVAILABLE_MEMORY_USAGE_PERCENT_LIST = new int[] {
			PERCENT_10, PERCENT_15, PERCENT_20 };

	/**
	 * Memory cleaning alarm switch
	 */
	public static final PrefsHelper.BoolKey ENABLE_MEMORY_NOTIFICATION_ALARM = new PrefsHelper.BoolKey(
			"enable_memory_notification_alarm", false);
	/**
	 * Memory cleaning alarm threshold of available memory in percent
	 */
	public static final PrefsHelper.IntKey ALARM_AVAILABLE_MEMORY_USAGE_PERCENT = new PrefsHelper.IntKey(
			"alarm_available_memory_usage", PERCENT_15);
	/**
	 * Memory cleaning alarm only at certain hours > start time (seconds of day)
	 */
	public static final PrefsHelper.LongKey ALARM_MEMORY_NOTIFICATION_START_TIME = new PrefsHelper.LongKey(
			"alarm_memory_notification_start_time", 3600L * 10);
	/**
	 * Memory cleaning alarm only at certain hours > end time (seconds of day)
	 */
	public static final PrefsHelper.LongKey ALARM_MEMORY_NOTIFICATION_END_TIME = new PrefsHelper.LongKey(
			"alarm_memory_notification_end_time", 3600L * 19);
	/**
	 * Memory cleaning alarm regardless of the time
	 */
	public static final PrefsHelper.BoolKey ALARM_MEMORY_NOTIFICATION_EVERY_TIME = new PrefsHelper.BoolKey(
			"alarm_memory_notification_evenry_time", false);
	/**
	 * Last time the memory cleaning alarm was posted (current time)
	 */
	public static final PrefsHelper.LongKey ALARM_MEMORY_NOTIFICATION_FIRE_TIME = new PrefsHelper.LongKey(
			"alarm_memory_notification_fire_time", 0L);

}
