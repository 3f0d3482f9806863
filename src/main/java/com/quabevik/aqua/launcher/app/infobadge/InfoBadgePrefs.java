package com.quabevik.aqua.launcher.app.infobadge;

import com.quabevik.aqua.launcher.app.PrefManager;

/**
 * The badge preference names the settings screens use; they are the prefs of InfoBadgeSettings.
 */
public class InfoBadgePrefs {
	public static final PrefManager.BooleanPref GLOBAL_ENABLE_STATE = InfoBadgeSettings.BADGE_ENABLED;
}
