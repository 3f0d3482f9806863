/*
 * Preference keys for coach marks: per-item confirmed flags, all defaulting to false, and per-item
 * last-shown timestamps, together with the one-week re-show term. Every timestamp defaults to
 * minus the term, so an item never shown counts as expired. IS_CONFIRMED_ALL_COACH_STEPS combines
 * the four guided-step flags.
 */
package com.quabevik.aqua.launcher.coachmark;

import android.content.Context;

import com.quabevik.aqua.launcher.app.PrefsHelper;

public class CoachMarkPrefs {
	private static final long ONE_MINUTES = 60 * 1000;
	private static final long ONE_HOUR = 60 * ONE_MINUTES;
	/**
	 * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
	 */
	public static final long COACH_SHOWN_TERM = 7 * (24 * ONE_HOUR);

	public static final PrefsHelper.BoolKey IS_CONFIRMED_COACH_SELECT_DIALOG = new PrefsHelper.BoolKey("is_confirmed_coach_select_dialog", false);
	public static final PrefsHelper.BoolKey IS_CONFIRMED_COACH_CLOSE_BANNER_DIALOG = new PrefsHelper.BoolKey("is_confirmed_coach_close_banner_dialog", false);
	public static final PrefsHelper.BoolKey IS_CONFIRMED_COACH_BANNER = new PrefsHelper.BoolKey("is_confirmed_coach_banner", false);

	public static final PrefsHelper.BoolKey IS_CONFIRMED_COACH_MARK_STEP_1 = new PrefsHelper.BoolKey("is_confirmed_coach_mark_step1", false);
	public static final PrefsHelper.BoolKey IS_CONFIRMED_COACH_MARK_STEP_2 = new PrefsHelper.BoolKey("is_confirmed_coach_mark_step2", false);
	public static final PrefsHelper.BoolKey IS_CONFIRMED_COACH_MARK_STEP_3 = new PrefsHelper.BoolKey("is_confirmed_coach_mark_step3", false);
	public static final PrefsHelper.BoolKey IS_CONFIRMED_COACH_MARK_STEP_4 = new PrefsHelper.BoolKey("is_confirmed_coach_mark_step4", false);

	/**
	 * With the minus-term default, any current time t ≥ 0 gives t + term ≥ term, so a never-shown
	 * item passes the expiry check at once.
	 */
	public static final PrefsHelper.LongKey COACH_LAST_SHOWN_TIME_STEP_1 = new PrefsHelper.LongKey("coach_last_show_time_step1", -COACH_SHOWN_TERM);
	public static final PrefsHelper.LongKey COACH_LAST_SHOWN_TIME_STEP_2 = new PrefsHelper.LongKey("coach_last_show_time_step2", -COACH_SHOWN_TERM);
	public static final PrefsHelper.LongKey COACH_LAST_SHOWN_TIME_STEP_3 = new PrefsHelper.LongKey("coach_last_show_time_step3", -COACH_SHOWN_TERM);
	public static final PrefsHelper.LongKey COACH_LAST_SHOWN_TIME_STEP_4 = new PrefsHelper.LongKey("coach_last_show_time_step4", -COACH_SHOWN_TERM);
	public static final PrefsHelper.LongKey COACH_LAST_SHOWN_TIME_COACH_SELECT_DIALOG = new PrefsHelper.LongKey("coach_last_show_time_coach_select_dialog", -COACH_SHOWN_TERM);

	public static final PrefsHelper.LongKey COACH_LAST_SHOWN_TIME_UPLOAD = new PrefsHelper.LongKey("coach_last_show_time_upload", -COACH_SHOWN_TERM);
	public static final PrefsHelper.LongKey COACH_LAST_SHOWN_TIME_ALLSCREENS = new PrefsHelper.LongKey("coach_last_show_time_allscreens", -COACH_SHOWN_TERM);
	/**
	 * Used by both the buzzcontents item and the buzzcontents-with-homepack item, so showing
	 * either one resets the wait for both.
	 */
	public static final PrefsHelper.LongKey COACH_LAST_SHOWN_TIME_BUZZCONTENS = new PrefsHelper.LongKey("coach_last_show_time_buzzcontents", -COACH_SHOWN_TERM);
	public static final PrefsHelper.LongKey COACH_LAST_SHOWN_TIME_HOMEPACKBUZZ = new PrefsHelper.LongKey("coach_last_show_time_homepackbuzz", -COACH_SHOWN_TERM);

	/**
	 * True only when all four step flags are set; evaluation stops at the first unconfirmed step.
	 */
	public static boolean IS_CONFIRMED_ALL_COACH_STEPS(Context context) {
		return CoachMarkPrefs.IS_CONFIRMED_COACH_MARK_STEP_1.getValue(context)
				&& CoachMarkPrefs.IS_CONFIRMED_COACH_MARK_STEP_2.getValue(context)
				&& CoachMarkPrefs.IS_CONFIRMED_COACH_MARK_STEP_3.getValue(context)
				&& CoachMarkPrefs.IS_CONFIRMED_COACH_MARK_STEP_4.getValue(context);
	}
}
