package com.quabevik.aqua.launcher.app;

import android.content.Context;

/**
 * Starts a search and tells which of two starting points called it.
 */
public interface SearchServiceController {
	public enum StartingPoint {
		AppDrawerButton,
		LauncherAction,
	}
	
	void startSearch(Context context, StartingPoint startingPoint);
}
