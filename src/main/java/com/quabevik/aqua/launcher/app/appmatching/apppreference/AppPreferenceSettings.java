/*
 * Declares persisted settings as typed PrefManager preferences with their defaults. They include
 * enable flags for app preferences and for the matching result dialog, plus the last-update time
 * read by the loader's weekly check. There are also a country code, timing values for statistics
 * that default to 0, and a flag recording whether a preference has been set.
 */
package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import com.quabevik.aqua.launcher.app.PrefManager;

import java.util.Locale;

public class AppPreferenceSettings extends PrefManager {

	public static final BooleanPref appPreferenceEnabled = new BooleanPref("is_enabled_apppreference", true);
	/**
	 * The default country is read once, when the class initializes, so a later locale change does
	 * not change this default.
	 */
	public static final StringPref appPreferenceLocale = new StringPref("apppreference_locale", Locale.getDefault().getCountry());
	/**
	 * A default of 0 makes the loader's first load count as more than a week old.
	 */
	public static final LongPref appPreferenceLastUpdateTime = new LongPref("apppreference_last_update_time", 0L);
	public static final BooleanPref appMatchingResultDialogEnabled = new BooleanPref("is_enabled_appmatching_result_dialog", true);

    public static final LongPref statsPolicyLastUpdateTime = new LongPref("stats_policy_last_update_time", 0L);
    public static final LongPref statsLastPostTime = new LongPref("stats_last_post_time", 0L);
    public static final LongPref statsPostInterval = new LongPref("stats_post_interval", 0L);
    public static final LongPref statsLauncherCountUniquePeriod = new LongPref("stats_launcher_count_unique_period", 0L);

	public static final BooleanPref appPreferenceSet = new BooleanPref("is_set_apppreference", false);
}
