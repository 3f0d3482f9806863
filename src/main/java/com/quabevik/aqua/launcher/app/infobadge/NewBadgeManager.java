package com.quabevik.aqua.launcher.app.infobadge;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.app.LauncherApplication;

/**
 * Keeps the apps marked new (new_badge_data), keyed by the hash of the component. A mark lasts
 * 48 hours from the time it was added.
 */
public class NewBadgeManager {
	// 48 h × 3600 s × 1000 ms, the same window PackageUpdateManager uses
	static final long NEW_PERIOD = 172800000L;

	private final LauncherApplication application;

	public NewBadgeManager(LauncherApplication application) {
		this.application = application;
	}

	/**
	 * Equal components give equal keys, but distinct components may share a hash and so a row.
	 */
	public static String getKey(ComponentName component) {
		return String.valueOf(component.hashCode());
	}

	/**
	 * Adding an app again restarts its 48-hour window, since the row is rewritten with the current
	 * time.
	 */
	public synchronized void add(ComponentName component) {
		NewBadgeRecord record = new NewBadgeRecord(getKey(component), component, System.currentTimeMillis());
		if (application.getInfoBadgeDao().findNewBadge(record.getKey()) == null)
			application.getInfoBadgeDao().addNewBadge(record);
		else
			application.getInfoBadgeDao().updateNewBadge(record);
		NewBadgeController.getInstance().updateComponent(component);
	}

	public synchronized boolean isNew(ComponentName component) {
		if (component == null)
			return false;
		NewBadgeRecord record = application.getInfoBadgeDao().findNewBadge(getKey(component));
		// Example: a mark added 47 h ago gives 169200000 ms, below NEW_PERIOD, so it is still new;
		// at exactly 48 h it is not.
		return record != null && System.currentTimeMillis() - record.getTime() < NEW_PERIOD;
	}

	public synchronized void remove(String key) {
		application.getInfoBadgeDao().deleteNewBadgeByUpdaterId(key);
	}
}
