package com.quabevik.aqua.launcher.app.infobadge;

import com.quabevik.aqua.launcher.app.PrefManager;

/**
 * Stored badge settings: the global on/off switch, the switches of the count sources (missed calls,
 * SMS: the rows of the badge settings screen) and the badge design (see InfoBadgeStyle).
 */
public class InfoBadgeSettings {
	public static final PrefManager.BooleanPref BADGE_ENABLED = new PrefManager.BooleanPref("infobadge_global_enable_state", true);
	public static final PrefManager.BooleanPref CALL_ENABLED = new PrefManager.BooleanPref("infobadge_call_enable_state", true);
	public static final PrefManager.BooleanPref SMS_ENABLED = new PrefManager.BooleanPref("infobadge_sms_enable_state", true);
	public static final PrefManager.StringPref BADGE_STYLE = new PrefManager.StringPref("infobadge_style", "");

	// the name LauncherApplication listens to
	public static final PrefManager.BooleanPref globalEnableState = BADGE_ENABLED;
}
