/*
 * On the first run only, detected by a stored install time of 0, records the current time as the
 * install time and seeds the last pull attempt and last homepack download times from it.
 */
package com.quabevik.aqua.launcher.notification.event;

import com.quabevik.aqua.launcher.notification.PullNotificationSettings;

public class ScheduleInitializer {
	public static void initIfFirstRun() {
		if (PullNotificationSettings.getInstance().getFirstInstalledTime() != 0)
			return;
		
		final long now = System.currentTimeMillis();
		PullNotificationSettings.getInstance().setFirstInstalledTime(now);

		// pretend the last pull attempt was 11 hours ago
		PullNotificationSettings.getInstance().setLastPullingTryTime(now - 1000 * 60 * 60 * 11);
		
		PullNotificationSettings.getInstance().setLastHomepackDownloadedTime(now);
	}
}
