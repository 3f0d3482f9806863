package com.quabevik.aqua.launcher.gl.screeneffect.prefs;

import com.quabevik.aqua.launcher.app.PrefManager.BooleanPref;
import com.quabevik.aqua.launcher.app.PrefManager.LongPref;

/**
 * The key strings are what is persisted, so renaming one loses the stored value. Deprecated
 * entries keep their keys defined.
 */
public class ScreenEffectPrefs {
	@Deprecated
	public static final BooleanPref screenEffectEnabled = new BooleanPref("screen_effect_enable", true);
	@Deprecated
	public static final LongPref screenEffectRequestedTime = new LongPref("screen_effect_requested_time", 0L);
	public static final BooleanPref screenEffectUpdateNotification = new BooleanPref("is_show_screen_effect_update_notification", true);
	/**
	 * Defaults to -1 when nothing is stored.
	 */
	public static final LongPref playScreenEffectId = new LongPref("play_screen_effect_id", -1L);
	public static final BooleanPref screenEffectBatteryWarning = new BooleanPref("show_screen_effect_battery_warning", false);
	public static final BooleanPref screenEffectSettingFirstEnter = new BooleanPref("screen_effect_setting_first_enter", true);
	@Deprecated
	public static final BooleanPref sendedNewAdid = new BooleanPref("sended_new_adid", false);
	@Deprecated
	public static final BooleanPref useScreenEffectReferrerCheck = new BooleanPref("use_screen_effect_referrer_check", false);
	@Deprecated
	public static final LongPref newUserScreenEffectId = new LongPref("new_user_acquire_screen_effect_id", -1L);
}
