package com.quabevik.aqua.launcher.app.infobadge;

import com.quabevik.aqua.launcher.app.PrefManager;

/**
 * Stored badge settings: the global on/off switch and the badge design (see InfoBadgeStyle).
 */
public class InfoBadgeSettings {
	public static final PrefManager.BooleanPref BADGE_ENABLED = new PrefManager.BooleanPref("infobadge_global_enable_state", true);
	public static final PrefManager.StringPref BADGE_STYLE = new PrefManager.StringPref("infobadge_style", "");

	// the name LauncherApplication listens to
	public static final PrefManager.BooleanPref globalEnableState = BADGE_ENABLED;
}
