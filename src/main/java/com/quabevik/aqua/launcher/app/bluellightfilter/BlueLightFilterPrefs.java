package com.quabevik.aqua.launcher.app.bluellightfilter;

import com.quabevik.aqua.launcher.app.PrefManager;

/**
 * Preferences of the blue light filter. The filter colour keeps the level in its alpha (slider
 * 0..100 maps to alpha 0..128) and the chosen swatch in its RGB. Schedule times are seconds since
 * midnight.
 */
public class BlueLightFilterPrefs {

    public static final PrefManager.BooleanPref filterShow =
            new PrefManager.BooleanPref("blue_light_filter_show", false);

    public static final PrefManager.BooleanPref notificationEnabled =
            new PrefManager.BooleanPref("blue_light_filter_show_noti", false);

    public static final PrefManager.BooleanPref scheduleReserveEnabled =
            new PrefManager.BooleanPref("blue_light_filter_schedule_reserve", false);

    /** 22:00 */
    public static final PrefManager.LongPref scheduleReserveStartTime =
            new PrefManager.LongPref("blue_light_filter_schedule_start_time", 22L * 3600);

    /** 07:00 */
    public static final PrefManager.LongPref scheduleReserveEndTime =
            new PrefManager.LongPref("blue_light_filter_schedule_end_time", 7L * 3600);

    /** Flipped on every confirmed time change, so listeners hear of it even for equal times. */
    public static final PrefManager.BooleanPref scheduleReserveTimeUpdate =
            new PrefManager.BooleanPref("blue_light_filter_schedule_time_update", false);

    /** Level 50 (alpha 64) over the first swatch, blue_light_filter_1. */
    public static final PrefManager.IntPref blueColorBlockType =
            new PrefManager.IntPref("blue_light_filter_color", 0x404EB5C7);

    public static final PrefManager.BooleanPref cautionRead =
            new PrefManager.BooleanPref("blue_light_filter_caution_read", false);

    // Names under which the backup keeps these values.
    public static final PrefManager.BooleanPref FILTER_ENABLED = filterShow;
    /**
     * Intensity and colour are one int: intensity is its alpha byte and colour its RGB bytes.
     * Writing either name changes both.
     */
    public static final PrefManager.IntPref FILTER_INTENSITY = blueColorBlockType;
    public static final PrefManager.IntPref FILTER_COLOR = blueColorBlockType;
    public static final PrefManager.BooleanPref SCHEDULE_ENABLED = scheduleReserveEnabled;
    public static final PrefManager.LongPref SCHEDULE_START_TIME = scheduleReserveStartTime;
    public static final PrefManager.LongPref SCHEDULE_END_TIME = scheduleReserveEndTime;
    public static final PrefManager.BooleanPref NOTIFICATION_ENABLED = notificationEnabled;
    /** Only the backup names this one; no screen reads it. */
    public static final PrefManager.BooleanPref DIM_ENABLED =
            new PrefManager.BooleanPref("blue_light_filter_dim", false);
}
