/*
 * Preference keys for the current and previous launcher version codes, both defaulting to 0, and a
 * first-install flag defaulting to false.
 */
package com.quabevik.aqua.launcher.app;

public class LauncherVersionPrefs {
    public static final PrefsHelper.IntKey CURRENT_VERSION = new PrefsHelper.IntKey("launcherver_prefs_cur_vercode", 0);
    public static final PrefsHelper.IntKey PRE_VERSION = new PrefsHelper.IntKey("launcherver_prefs_prev_vercode", 0);
    public static final PrefsHelper.BoolKey IS_LAUNCHER_FIRST_INSTALLED = new PrefsHelper.BoolKey("launcherver_prefs_is_first_installed", false);
}
