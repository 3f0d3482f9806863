package com.quabevik.aqua.launcher.app.infobadge;

import android.content.ComponentName;

/**
 * One row of new_badge_data: an app marked new, with the time it was marked.
 */
public class NewBadgeRecord {
	private final String key;
	private final ComponentName componentName;
	/**
	 * Milliseconds from System.currentTimeMillis() at marking; the 48-hour window runs from this
	 * time.
	 */
	private final long time;

	public NewBadgeRecord(String key, ComponentName componentName, long time) {
		this.key = key;
		this.componentName = componentName;
		this.time = time;
	}

	public String getKey() {
		return key;
	}

	public ComponentName getComponentName() {
		return componentName;
	}

	public long getTime() {
		return time;
	}
}
