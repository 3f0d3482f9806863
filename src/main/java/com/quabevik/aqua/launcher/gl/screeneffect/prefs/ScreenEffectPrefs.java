/*
 * Declares the screen-effect preference keys with their defaults as BooleanPref and LongPref
 * constants. It adds alias constants that point to the same pref objects. Two small static classes
 * read and write the chosen effect id and the battery warning flag through those constants.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.prefs;

import android.content.Context;

import com.quabevik.aqua.launcher.app.PrefManager.BooleanPref;
import com.quabevik.aqua.launcher.app.PrefManager.LongPref;

public class ScreenEffectPrefs {
	@Deprecated
	public static final BooleanPref screenEffectEnabled = new BooleanPref("screen_effect_enable", true);
	@Deprecated
	public static final LongPref screenEffectRequestedTime = new LongPref("screen_effect_requested_time", 0L);
	public static final BooleanPref screenEffectUpdateNotification = new BooleanPref("is_show_screen_effect_update_notification", true);
	public static final LongPref playScreenEffectId = new LongPref("play_screen_effect_id", -1L);
	/**
	 * Defaults to false until ScreenEffectWarningPrefs.set is called with true.
	 */
	public static final BooleanPref screenEffectBatteryWarning = new BooleanPref("show_screen_effect_battery_warning", false);
	public static final BooleanPref screenEffectSettingFirstEnter = new BooleanPref("screen_effect_setting_first_enter", true);
	@Deprecated
	public static final BooleanPref sendedNewAdid = new BooleanPref("sended_new_adid", false);
	@Deprecated
	public static final BooleanPref useScreenEffectReferrerCheck = new BooleanPref("use_screen_effect_referrer_check", false);
	@Deprecated
	public static final LongPref newUserScreenEffectId = new LongPref("new_user_acquire_screen_effect_id", -1L);

	// the names other callers read these prefs by
	public static final BooleanPref EFFECT_ENABLED = screenEffectEnabled;
	/**
	 * EFFECT_TYPE is the same object as playScreenEffectId, so reading it returns the chosen
	 * effect id stored under play_screen_effect_id.
	 */
	public static final LongPref EFFECT_TYPE = playScreenEffectId;
	public static final BooleanPref SCREEN_EFFECT_UPDATE_NOTIFICATION = screenEffectUpdateNotification;

	/**
	 * The id of the effect chosen to play on the home screen, -1 for none.
	 */
	public static class ScreenEffectIdPrefs {
		/**
		 * get and getPlayScreenEffectId read the same pref, and set and setPlayScreenEffectId
		 * write it. get returns the boxed Long, while getPlayScreenEffectId unboxes it to long.
		 */
		public static Long get(Context context) {
			return playScreenEffectId.get(context);
		}

		public static void set(Context context, long effectId) {
			playScreenEffectId.set(context, effectId);
		}

		public static long getPlayScreenEffectId(Context context) {
			return playScreenEffectId.get(context);
		}

		public static void setPlayScreenEffectId(Context context, long effectId) {
			playScreenEffectId.set(context, effectId);
		}
	}

	/**
	 * Whether the battery warning for screen effects was already shown.
	 */
	public static class ScreenEffectWarningPrefs {
		public static Boolean get(Context context) {
			return screenEffectBatteryWarning.get(context);
		}

		public static void set(Context context, boolean shown) {
			screenEffectBatteryWarning.set(context, shown);
		}
	}
}
