package com.quabevik.aqua.launcher.app.infobadge;

import android.content.ComponentName;

/**
 * Keeps the unread count of one app. Its id is the id of its info_badge_data row (the hash of the
 * component, as PackageUpdateManager removes it). An updater that is not enabled shows no count.
 */
public class InfoBadgeUpdater {
	/**
	 * The id and component are fixed for the updater's life; only the enabled flag can change.
	 */
	private final String updaterId;
	private final ComponentName component;
	private boolean enabled;

	public InfoBadgeUpdater(String updaterId, ComponentName component, boolean enabled) {
		this.updaterId = updaterId;
		this.component = component;
		this.enabled = enabled;
	}

	public String getUpdaterId() {
		return updaterId;
	}

	public ComponentName getComponent() {
		return component;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Package-private, so only code in this package can switch the updater on or off.
	 */
	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
