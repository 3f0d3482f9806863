/*
 * Fixed feature flags with no state: isEnabled always returns false, isVisible always true.
 */
package com.quabevik.aqua.launcher.app.popupmenu;

import com.quabevik.aqua.launcher.app.feature.StateFlags;

public class DefaultFeatureFlags implements StateFlags {

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

}
