/*
 * Declares shared preference keys for the current and previous version codes, both defaulting to
 * 0, and a first-install flag defaulting to false.
 */
package com.quabevik.aqua.launcher.app;

public class AnalyticsPreferenceKeys {
    public static final PrefsHelper.IntPref currentVersionCode = new PrefsHelper.IntPref("launcherver_prefs_cur_vercode", 0);
    public static final PrefsHelper.IntPref previousVersionCode = new PrefsHelper.IntPref("launcherver_prefs_prev_vercode", 0);
    
    public static final PrefsHelper.BooleanPref firstInstalled = new PrefsHelper.BooleanPref("launcherver_prefs_is_first_installed", false);
}
