package com.quabevik.aqua.launcher.app.infobadge;

import android.content.ComponentName;

/**
 * One row of info_badge_data: the unread count an updater keeps for one app component, and
 * whether the user left that updater switched on.
 */
public class InfoBadgeRecord {
	private final String updaterId;
	private final ComponentName component;
	private final int count;
	private final boolean enabled;

	public InfoBadgeRecord(String updaterId, ComponentName component, int count, boolean enabled) {
		this.updaterId = updaterId;
		this.component = component;
		this.count = count;
		this.enabled = enabled;
	}

	public String getUpdaterId() {
		return updaterId;
	}

	public ComponentName getComponent() {
		return component;
	}

	public int getCount() {
		return count;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
