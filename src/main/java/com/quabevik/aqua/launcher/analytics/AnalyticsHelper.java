/*
 * Forwards launcher analytics events to one logger obtained from the app's analytics backend, and
 * also produces two time-based events that are measured from the install time kept in preferences.
 * Every sender fetches the logger through the lazily built singleton. If the backend supplied no
 * logger, the sender silently does nothing. sendLiveBeacon and sendDefaultHomeCheck read and then
 * rewrite their own preference counters, so each call continues from where the previous call
 * stopped. Both need launcherInstalledTime to have been stored beforehand.
 */
package com.quabevik.aqua.launcher.analytics;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.feature.AnalyticsBackend;
import com.quabevik.aqua.launcher.app.feature.AnalyticsBackend.AnalyticsLogger;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {

	/**
	 * Collects key/value parameters for one named event. send hands the map to the logger's
	 * pushData, or drops the event when there is no logger.
	 */
	public static class EventBuilder {
		private String appName;
		private Map<String, Object> params;
		public EventBuilder(String appName) {
			this.appName = appName;
			params = new HashMap<String, Object>();
		}
		public void put(String key, Object value) {
			params.put(key, value);
		}
		public void send(Context context) {
			AnalyticsLogger stats = getInstance().getStats();
			if (stats != null)
				stats.pushData(context, appName, params);
		}
	}

	/**
	 * Uptime thresholds in minutes; sendLiveBeacon multiplies each one by 60 000 to get
	 * milliseconds. The list must stay ascending, because the last entry is treated as the final
	 * beacon.
	 */
	private static final int[] liveBeaconIntervals = { 5, 10, 15, 20, 30, 60, 180 };

	private static AnalyticsHelper instance;

	public static final PrefManager.LongPref launcherInstalledTime = new PrefManager.LongPref("launcher_installed_time", 0L);

	/**
	 * Highest threshold already reported; 0 means none has been reported yet.
	 */
	public static final PrefManager.IntPref gtmLastSentBeaconEvent = new PrefManager.IntPref("gtm_last_sended_beacon_event", 0);

	/**
	 * Epoch millis at which the next default-home report is due, and how many 24-minute slots have
	 * been counted so far.
	 */
	public static final PrefManager.LongPref defaultHomeCheckNextSendTime = new PrefManager.LongPref("user_event_default_home_check_next_send_time", 0L);
	public static final PrefManager.IntPref defaultHomeCheckSentTimes = new PrefManager.IntPref("user_event_default_home_check_sended_times", 0);

	/**
	 * Builds the helper on first use. The second null check, made inside the class lock, keeps two
	 * racing threads from both constructing an instance and asking the backend for two loggers.
	 */
	private static AnalyticsHelper getInstance() {
		if (instance == null) {
			synchronized (AnalyticsHelper.class) {
				if (instance == null)
					instance = new AnalyticsHelper();
			}
		}
		return instance;
	}

	public static void flush(Context context) {
		AnalyticsLogger stats = getInstance().getStats();
		if (stats != null)
			stats.loadContainer(context);
	}

	public static void sendEvent(Context context, String page, String param) {
		AnalyticsLogger stats = getInstance().getStats();
		if (stats != null)
			stats.trackScreenOpen(context, page, param);
	}
	
    public static void sendTimedEvent(Context context, String page, String param) {
    	AnalyticsLogger stats = getInstance().getStats();
        if (stats != null)
            stats.trackScreenClose(context, page, param);
    }

	public static void sendCountEvent(Context context, String cat, String param) {
		AnalyticsLogger stats = getInstance().getStats();
		if (stats != null)
			stats.trackItemClick(context, cat, param);
	}

	public static void sendEventWithLabel(Context context, String cat,
			String itemName, String itemValue) {
		AnalyticsLogger stats = getInstance().getStats();
		if (stats != null)
			stats.trackItemValue(context, cat, itemName, itemValue);
	}
	
	/**
	 * Screen views are reported as item clicks under the fixed category "appview", so they travel
	 * the same logger path as sendCountEvent.
	 */
	public static void sendAppViewEvent(Context context, String screenName) {
		AnalyticsLogger stats = getInstance().getStats();
		if (stats != null)
			stats.trackItemClick(context, "appview", screenName);
	}

	
	/**
	 * Reports, once each, every uptime threshold crossed since the previous call. Nothing happens
	 * until an install time greater than 0 has been stored.
	 */
	public static void sendLiveBeacon(Context context) {
		long installedTime = launcherInstalledTime.get(context);
		if (installedTime > 0) {
			long runningTime = System.currentTimeMillis() - installedTime;

			
			int sendedEvent = gtmLastSentBeaconEvent.get(context);
			int finalEvent =  liveBeaconIntervals[liveBeaconIntervals.length-1];
			
			// Once 180 is stored, no further beacon is ever sent.
			if (sendedEvent < finalEvent) {
				for (int liveTime : liveBeaconIntervals) {
					// Example: with 10 stored and 25 minutes of uptime, both 15 and 20 pass, so
					// two events go out labelled "15" and "20" and 20 becomes the stored value; 30
					// fails the uptime test.
					if (sendedEvent < liveTime  &&  runningTime > liveTime * 60 * 1000) {
						sendedEvent = liveTime;
						sendEventWithLabel(context, "ue_press", "launcher_live_beacon", String.valueOf(liveTime));
					}
				}
			}

			// Written back even when nothing new was sent.
			gtmLastSentBeaconEvent.set(context, sendedEvent);
		}
	}

    // 최초 설치후 일정 시간 동안 default home 세팅 여부를 보내는 이벤트
    public static void sendDefaultHomeCheck(Context context) {
        long firstAccessTime = launcherInstalledTime.get(context);

        long nowTime = System.currentTimeMillis();
        // The report window closes 8 steps of 24 minutes, that is 192 minutes, after install. With
        // no stored install time (0), the window lies far in the past and nothing is sent.
        long maxSendingTime = 1000L * 60 * 24 * 8  + firstAccessTime;

        long nextSendingTime = defaultHomeCheckNextSendTime.get(context);

        int alreadySentTimes = defaultHomeCheckSentTimes.get(context);

        // Reports only while inside the window and once the stored due time has been reached.
        if (maxSendingTime >= nowTime && nextSendingTime <= nowTime) {

            String onOff = "false";
            if (LauncherUtils.isDefaultLauncher(context))
                onOff = "true";

            Date now = new Date(nowTime);
            Date scheduledDate = new Date(nextSendingTime);

            // 이벤트 보내야 할 횟수 및 다음 지정될 scheduleDate 계산
            // 24분 단위
            while (scheduledDate.before(now)) {
                // Example: a due time 30 minutes ago needs two steps, so the count rises by 2 and
                // the next due time lands 18 minutes in the future.
                scheduledDate = new Date(scheduledDate.getTime() + 1000 * 60 * 24);
                alreadySentTimes++;
            }

            // The label joins the count and the default-launcher flag, for example "3-true".
            AnalyticsHelper.sendEventWithLabel(context, "ue_press", "default_launcher_setting", alreadySentTimes + "-" + onOff);

            defaultHomeCheckNextSendTime.set(context, scheduledDate.getTime());
            defaultHomeCheckSentTimes.set(context, alreadySentTimes);
        }
    }

	private AnalyticsLogger statsLogger;

	/**
	 * When the backend is null, statsLogger stays null and every public sender becomes a no-op.
	 */
	private AnalyticsHelper() {
		AnalyticsBackend backend = LauncherApplication.getInstance()
				.getHomepackStore().createAnalyticsController();
		if (backend != null) {
			statsLogger = backend.createTagListener();
		}
	}

	private AnalyticsLogger getStats() {
		return statsLogger;
	}
}
