/*
 * Seeds notification timing state only while the stored first installed time is still zero. It
 * sets the first home screen shown time and the last homepack download time to now. It sets the
 * last pulling try to eleven hours ago, one hour short of the twelve hour interval.
 */
package com.quabevik.aqua.launcher.notification.event;

import com.quabevik.aqua.launcher.notification.HomepackServiceNotiState;

public class FirstHomeScreenShownTimeContext {
	private static final long ONE_HOUR = 60 * 60 * 1000;
	private static final long NOTIFICATION_PULLING_INTERVAL = 12 * ONE_HOUR;
	
	public static void initialize() {
		long firstInstalledTime = HomepackServiceNotiState.getInstance().getFirstInstalledTime();
		if (firstInstalledTime == 0) {
			long now = System.currentTimeMillis();
			HomepackServiceNotiState.getInstance().setFirstHomeScreenShownTime(now);
			HomepackServiceNotiState.getInstance().setLastNotificationPullingTryTime(now - NOTIFICATION_PULLING_INTERVAL + ONE_HOUR);
			HomepackServiceNotiState.getInstance().setLastHomepackDownloadedTime(now);
		}
	}

}
