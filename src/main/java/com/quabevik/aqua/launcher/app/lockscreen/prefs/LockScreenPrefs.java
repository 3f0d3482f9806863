/*
 * Static preference definitions for every lock screen setting, each pairing a storage key with its
 * default. Enum-valued settings are stored as the constant's name() string, so readers must map
 * them back with valueOf. The upper-case fields at the end are alternative names that refer to the
 * same preference objects, so reading or writing through either name touches the same key.
 */
package com.quabevik.aqua.launcher.app.lockscreen.prefs;

import com.quabevik.aqua.launcher.app.PrefManager;

public class LockScreenPrefs {

    /**
     * Defaults to true, so an install that has never written this key reads as already
     * initialized.
     */
    public static final PrefManager.BooleanPref isInitialized = new PrefManager.BooleanPref("lock_screen_is_initialized", true);

	/**
	 * Counter rather than flag; it starts at 0 and its limit is enforced wherever it is read.
	 */
	public static final PrefManager.IntPref notificationGuideShownCount = new PrefManager.IntPref("locks_screen_notification_guide_shown_count", 0);

    /**
     * Off by default; LockScreenUtils.isLockScreenEnabled is what the receivers and the start
     * service consult before showing anything.
     */
    public static final PrefManager.BooleanPref lockScreenEnabled = new PrefManager.BooleanPref("lock_screen_enable", false);

    public static final PrefManager.BooleanPref firstRelease = new PrefManager.BooleanPref("lock_screen_first_release", true);

    /**
     * 배경
     */
    public enum LsSecurityType {
        /**
         * The names of these constants are the values stored in securityType; renaming a constant
         * would leave old stored strings unmatched by valueOf.
         */
        None, Password, Pattern,
    }

    /* default: false */
    public static final PrefManager.BooleanPref backgroundBlurEnabled = new PrefManager.BooleanPref("ls_background_blur_enable", false);

    /* default: "" */
    public static final PrefManager.StringPref backgroundIconUri = new PrefManager.StringPref("ls_background_icon_uri", "");

    /**
     * 베터리
     */
    /* default: true*/
    public static final PrefManager.BooleanPref batteryTextEnabled = new PrefManager.BooleanPref("ls_battery_text_enable", true);
    /* default: true */
    public static final PrefManager.BooleanPref batteryImageEnabled = new PrefManager.BooleanPref("ls_battery_image_enable", true);

    /**
     * 시계
     */
    public enum LsTextAlign {
        /**
         * Left, Center and Right are stored by name in both clockAlign and weatherAlign.
         */
        Left,
        Center,
        Right
    }

    /*
     * default: "Center"
     * @see LsTextAlign
     */
    public static final PrefManager.StringPref clockAlign = new PrefManager.StringPref("ls_clock_align", LsTextAlign.Center.name());
    /* default: true */
    public static final PrefManager.BooleanPref clock24HourEnabled = new PrefManager.BooleanPref("ls_clock_24hour_enable", true);

    /**
     * 날씨
     */
    /* default: true */
    public static final PrefManager.BooleanPref weatherEnabled = new PrefManager.BooleanPref("ls_weather_enable", true);
    /* default: false */
    public static final PrefManager.BooleanPref weatherGpsEnabled = new PrefManager.BooleanPref("ls_weather_gps_enable", false);

    /**
     * Long value with a default of 0, so an unset key and an explicit 0 cannot be told apart.
     */
    public static final PrefManager.LongPref weatherGpsUpdateTime = new PrefManager.LongPref("ls_weather_gps_update_time", 0L);
    /*
     * default: "Celsius"
     * @see LsWeatherUnit
     */
    public static final PrefManager.StringPref weatherUnit = new PrefManager.StringPref("ls_weather_unit", LsWeatherUnit.Celsius.name());
    /* default: "서울" */
    public static final PrefManager.StringPref weatherAddress = new PrefManager.StringPref("ls_weather_address", "서울");
    /* default: "서울" */
    public static final PrefManager.StringPref weatherRegion = new PrefManager.StringPref("ls_weather_region", "서울");
    /*
     * default: "Center"
     * @see LsTextAlign
     */
    public static final PrefManager.StringPref weatherAlign = new PrefManager.StringPref("ls_weather_align", LsTextAlign.Center.name());
    /**
     * Stored by name in weatherUnit, whose default is "Celsius".
     */
    public enum LsWeatherUnit {
        Celsius, Fahrenheit,
    }

    /**
     * 노티피케이션
     */
    /* default: true */
    public static final PrefManager.BooleanPref notiEnabled = new PrefManager.BooleanPref("ls_noti_enable", true);
    /* default: false */
    public static final PrefManager.BooleanPref notiProtectPrivacy = new PrefManager.BooleanPref("ls_noti_protect_privacy", false);
    /* default: false */
    public static final PrefManager.BooleanPref notiSwipeCoachmarkPassed = new PrefManager.BooleanPref("ls_noti_swipe_coachmark_passed", false);
    /**
     * 빠른실행
     */
    /* default: true */
    public static final PrefManager.BooleanPref quickLeftEnabled = new PrefManager.BooleanPref("ls_quick_left_enable", true);
    /* default: true */
    public static final PrefManager.BooleanPref quickRightEnabled = new PrefManager.BooleanPref("ls_quick_right_enable", true);

    /**
     * 보안
     */
    // 보안 타입
    /*
     * default: "None"
     * @see LsSecurityType
     */
    public static final PrefManager.StringPref securityType = new PrefManager.StringPref("ls_security_type", LsSecurityType.None.name());

    /* default: 0 */
    public static final PrefManager.LongPref blockTime = new PrefManager.LongPref("ls_block_time", 0L);

    /**
     * 비밀번호 보안
     */
    /* default: null */
    public static final PrefManager.StringPref securityPassword = new PrefManager.StringPref("ls_security_pw", null);
    /* default: 0 */
    public static final PrefManager.LongPref passwordEmailSentTime = new PrefManager.LongPref("ls_time_that_sent_password_to_email", 0L);
    /* defalt: null */
    public static final PrefManager.StringPref emailThatSentPassword = new PrefManager.StringPref("ls_email_that_sent_password", null);

    /**
     * 침입자셀카
     */
    public static final PrefManager.BooleanPref intruderSelfieEnabled = new PrefManager.BooleanPref("ls_intruder_selfie_enable", true);

    /**
     * 부팅 완료 여부 정보
     */
    public static final PrefManager.BooleanPref customBootCompleted = new PrefManager.BooleanPref("ls_custom_boot_completed", true);

    /**
     * The names the backup restorer keeps lock screen settings under; each is the preference
     * above that holds that setting.
     */
    public static final PrefManager.BooleanPref ENABLED = lockScreenEnabled;
    /**
     * Same object as backgroundIconUri, so its value is a URI string despite the path-like name.
     */
    public static final PrefManager.StringPref WALLPAPER_PATH = backgroundIconUri;
    public static final PrefManager.BooleanPref WALLPAPER_BLUR = backgroundBlurEnabled;
    /**
     * Holds the alignment name such as "Center", not a style identifier.
     */
    public static final PrefManager.StringPref CLOCK_STYLE = clockAlign;
    /**
     * A boolean for 24-hour time, shared with clock24HourEnabled.
     */
    public static final PrefManager.BooleanPref DATE_FORMAT = clock24HourEnabled;
    public static final PrefManager.BooleanPref SHOW_NOTIFICATIONS = notiEnabled;
    public static final PrefManager.BooleanPref SHOW_WEATHER = weatherEnabled;
    /**
     * Covers only batteryTextEnabled; batteryImageEnabled has no alias here.
     */
    public static final PrefManager.BooleanPref SHOW_BATTERY = batteryTextEnabled;
    public static final PrefManager.StringPref SECURITY_TYPE = securityType;
    public static final PrefManager.BooleanPref SHORTCUT_LEFT = quickLeftEnabled;
    /**
     * SHORTCUT_RIGHT and CAMERA_SHORTCUT below both point at quickRightEnabled, so setting either
     * one changes both.
     */
    public static final PrefManager.BooleanPref SHORTCUT_RIGHT = quickRightEnabled;
    public static final PrefManager.BooleanPref CAMERA_SHORTCUT = quickRightEnabled;
    /**
     * An int count, not a boolean; restoring it as true/false would not fit IntPref.
     */
    public static final PrefManager.IntPref GUIDE_SHOWN = notificationGuideShownCount;
}
