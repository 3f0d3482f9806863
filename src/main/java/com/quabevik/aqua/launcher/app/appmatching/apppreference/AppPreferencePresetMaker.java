package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import java.util.List;

/**
 * The preset of app preferences: the kinds (with the chosen app, if any) that a refresh yields.
 */
public class AppPreferencePresetMaker {

	/**
	 * Told on the main thread when a refresh ends; isSuccess is false when no kinds came back.
	 */
	public interface AppPrefsPresetListener {
		/**
		 * appList is the loaded list as it is. It is empty exactly when isSuccess is false.
		 */
		void onComplete(boolean isSuccess, List<AppPreferenceItem> appList);
	}
}
