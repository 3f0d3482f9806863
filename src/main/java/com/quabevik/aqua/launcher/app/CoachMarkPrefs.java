/*
 * Holds a preference key with default 0, plus a count of 3 and the three indices 0 to 2 that go
 * with it.
 */
package com.quabevik.aqua.launcher.app;

public class CoachMarkPrefs {
	public static final PrefsHelper.IntKey HOMMENU_INTRODUCE_STATUS = new PrefsHelper.IntKey("coachmark_homemenu_introduce_status", 0);
	public static final int COUNT_HOMMENU_INTRODUCE_STATUS = 3;
	public static final int INDEX_HOMMENU_INTRODUCE_STATUS_ALL = 0;
	public static final int INDEX_HOMMENU_INTRODUCE_STATUS_HOMEPACKBUZZ = 1;
	public static final int INDEX_HOMMENU_INTRODUCE_STATUS_UPLOAD = 2;
}
