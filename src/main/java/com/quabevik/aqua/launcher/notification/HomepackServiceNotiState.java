/*
 * Keeps the launcher's notification bookkeeping (timestamps, "entered" flags, share status, last
 * homepack id and screenshot ids) in memory and mirrors each change to preferences, so values
 * survive restarts. One shared instance loads every key once, and setters update the field and the
 * stored preference together. Some flag changes also add or remove pending entries in
 * TimeConditionalEventDispatcher, keyed by the event class's simple name. The download flow needs
 * setTempScreenShotUrls first, then notifyNewHomepackDownloaded, which decides from that in-memory
 * list whether to arm a share reminder.
 */
package com.quabevik.aqua.launcher.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefsHelper;
import com.quabevik.aqua.launcher.notification.event.HelpPageEnterNotification;
import com.quabevik.aqua.launcher.notification.event.HomepackBuzzEnterNotification;
import com.quabevik.aqua.launcher.notification.event.HomepackShareNotification;
import com.quabevik.aqua.launcher.notification.event.TimeConditionalEventDispatcher;
import com.quabevik.aqua.launcher.util.FileUtils2;

import java.util.Iterator;
import java.util.List;

public class HomepackServiceNotiState {
	
	// Notification Pref Keys
	public static final PrefsHelper.LongKey NOTIFICATION_LAST_PULLING_TRY_TIME = new PrefsHelper.LongKey("pullnoti_last_pulling_try_time", 0L);
	public static final PrefsHelper.LongKey NOTIFICATION_RECENT_NOTI_TIME_CRETATED = new PrefsHelper.LongKey("pullnoti_recent_noti_time_created", 0L);
	public static final PrefsHelper.BoolKey NOTIFICATION_IS_HOMEPACKBUZZ_ENTERED = 	new PrefsHelper.BoolKey("pullnoti_is_homepackbuzz_entered", false);
	public static final PrefsHelper.LongKey NOTIFICATION_FIRST_HOMESCREEN_SHOWN_TIME = new PrefsHelper.LongKey("pullnoti_first_installed_time", 0L);
	public static final PrefsHelper.BoolKey NOTIFICATION_IS_HELP_PAGE_ENTERED = 	new PrefsHelper.BoolKey("pullnoti_is_help_page_entered", false); 
	/**
	 * Defaults to true, like the field, so a fresh install reads as having no unshared homepack
	 * and schedules no share reminder.
	 */
	public static final PrefsHelper.BoolKey NOTIFICATION_IS_LAST_HOMEPACK_SHARED = 	new PrefsHelper.BoolKey("pullnoti_is_last_homepack_shared", true);
	public static final PrefsHelper.LongKey NOTIFICATION_LAST_HOMEPACK_DOWNLOADED_TIME = 	new PrefsHelper.LongKey("pullnoti_last_homepack_downloaded_time", 0L);
	public static final PrefsHelper.LongKey NOTIFICATION_LAST_HOMEPACK_SHARE_ATTEMPT_TIME = 	new PrefsHelper.LongKey("pullnoti_last_homepack_share_attempt_time", 0L);
	public static final PrefsHelper.LongKey NOTIFICATION_LAST_HOMEPACK_ID = new PrefsHelper.LongKey("pullnoti_last_homepack_id", 0L);
	/**
	 * Holds the screenshot ids joined by TOKEN_FOR_SCREENSHOT_URL_LIST; its default is null rather
	 * than empty.
	 */
	public static final PrefsHelper.StringKey NOTIFICATION_SCREEN_SHOT_URLS = new PrefsHelper.StringKey("pullnoti_screen_shot_urls", null); 
	public static final PrefsHelper.StringKey NOTIFICATION_LAST_SHARED_PACKAGE = new PrefsHelper.StringKey("pullnoti_last_shared_package", ""); 	 
	
	private Context context;
	
	/**
	 * Separator placed between screenshot ids when they are joined into one string.
	 */
	public static final String TOKEN_FOR_SCREENSHOT_URL_LIST = "#panel#";
	
	private long lastNotificationPullingTryTime = 0l;
	private long recentNotifcationTimeCreated = 0l;
	private boolean isHomepackBuzzEntered = false;
	private long firstHomeScreenShownTime = 0;
	private boolean isHelpPageEntered = false;
	private boolean isLastHomepackShared = true;
	private long lastHomepackDownloadedTime = 0;
	private long lastHomepackShareAttemptTime = 0;
	private long lastHomepackId = 0;
	/**
	 * Persisted copy, written only when notifyNewHomepackDownloaded arms a share reminder.
	 */
	private String screenShotURLs;
	/**
	 * Held in memory only and never stored, so it is lost on restart; it is staged by
	 * setTempScreenShotUrls and never cleared after use.
	 */
	private String tempScreenShotUrls;
	private String lastSharedPackage = "";
	 
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static HomepackServiceNotiState sNotificationState;
	
	/**
	 * Copies each stored preference into its field once; later reads use the fields, so writes
	 * made to these keys elsewhere are not seen.
	 */
	private HomepackServiceNotiState(Context context) {
		this.context = context;
		
		lastNotificationPullingTryTime =  NOTIFICATION_LAST_PULLING_TRY_TIME.getValue(context);
		recentNotifcationTimeCreated	= NOTIFICATION_RECENT_NOTI_TIME_CRETATED.getValue(context);
		isHomepackBuzzEntered = NOTIFICATION_IS_HOMEPACKBUZZ_ENTERED.getValue(context);
		firstHomeScreenShownTime = NOTIFICATION_FIRST_HOMESCREEN_SHOWN_TIME.getValue(context);
		isHelpPageEntered = NOTIFICATION_IS_HELP_PAGE_ENTERED.getValue(context);
		isLastHomepackShared = NOTIFICATION_IS_LAST_HOMEPACK_SHARED.getValue(context);
		lastHomepackDownloadedTime = NOTIFICATION_LAST_HOMEPACK_DOWNLOADED_TIME.getValue(context);
		lastHomepackShareAttemptTime = NOTIFICATION_LAST_HOMEPACK_SHARE_ATTEMPT_TIME.getValue(context);
		lastHomepackId = NOTIFICATION_LAST_HOMEPACK_ID.getValue(context);
		screenShotURLs = NOTIFICATION_SCREEN_SHOT_URLS.getValue(context);
		lastSharedPackage = NOTIFICATION_LAST_SHARED_PACKAGE.getValue(context);
	}
	
	/**
	 * Double-checked lock on the class so only one instance is built, always from the application
	 * context.
	 */
	public static HomepackServiceNotiState getInstance() {
		if (sNotificationState == null) {
			synchronized (HomepackServiceNotiState.class) {
				if (sNotificationState == null) {
					sNotificationState = new HomepackServiceNotiState(LauncherApplication.getInstance());
				}
			}
		}
		
		return sNotificationState;
	}
	
	public long getLastNotificationPullingTryTime() {
		return lastNotificationPullingTryTime;
	}
	
	public void setLastNotificationPullingTryTime(long lastTimeTry) {
		lastNotificationPullingTryTime = lastTimeTry;
		NOTIFICATION_LAST_PULLING_TRY_TIME.setValue(context, lastNotificationPullingTryTime, true);
	}
	
	public long getRecentNotifcationTimeCreated() {
		return recentNotifcationTimeCreated;
	}
	
	public void setRecentNotifcationTimeCreated(long notiTime) {
		recentNotifcationTimeCreated = notiTime;
		NOTIFICATION_RECENT_NOTI_TIME_CRETATED.setValue(context, recentNotifcationTimeCreated, true);
	}
	
	/**
	 * Runs only on the first call: it sets the flag, stores it and drops any pending
	 * HomepackBuzzEnterNotification event, and later calls do nothing.
	 */
	public void setHomepackBuzzEntered() {
		if (isHomepackBuzzEntered == false) {
			isHomepackBuzzEntered = true;
			NOTIFICATION_IS_HOMEPACKBUZZ_ENTERED.setValue(context, isHomepackBuzzEntered);
			TimeConditionalEventDispatcher.removeEvent(HomepackBuzzEnterNotification.class.getSimpleName());
		}
	}
	
	public boolean isHomepackBuzzEntered() {
		return isHomepackBuzzEntered;
	}
	
	/**
	 * Returns the first home-screen-shown time, stored under the key
	 * "pullnoti_first_installed_time".
	 */
	public long getFirstInstalledTime() {
		return firstHomeScreenShownTime;
	}
	
	public void setFirstHomeScreenShownTime(long firstInstalledTime) {
		this.firstHomeScreenShownTime = firstInstalledTime;
		NOTIFICATION_FIRST_HOMESCREEN_SHOWN_TIME.setValue(context, firstHomeScreenShownTime);
	}
	
	public void setHelpPageEntered() {
		if (isHelpPageEntered == false) {
			isHelpPageEntered = true;
			NOTIFICATION_IS_HELP_PAGE_ENTERED.setValue(context, isHelpPageEntered);
			TimeConditionalEventDispatcher.removeEvent(HelpPageEnterNotification.class.getSimpleName());
		}
	}
	
	public boolean isHelpPageEntered() {
		return isHelpPageEntered;
	}
	
	/**
	 * Both branches clear any pending HomepackShareNotification; only false adds a fresh one.
	 */
	public void setLastHomepackShared(boolean lastHomepackShared) {
		isLastHomepackShared = lastHomepackShared;
		NOTIFICATION_IS_LAST_HOMEPACK_SHARED.setValue(context, isLastHomepackShared);
		
		if (lastHomepackShared) {
			TimeConditionalEventDispatcher.removeEvent(HomepackShareNotification.class.getSimpleName());
		} else {
    		// Removing first keeps at most one share event queued when false is set repeatedly.
    		TimeConditionalEventDispatcher.removeEvent(HomepackShareNotification.class.getSimpleName());
    		TimeConditionalEventDispatcher.addEvent(new HomepackShareNotification());
		}
	}
	
	public boolean isLastHomepackShared() {
		return isLastHomepackShared;
	}
	
	public long getLastHomepackDownloadedTime() {
		return lastHomepackDownloadedTime;
	}
	
	public void setLastHomepackDownloadedTime(long time) {
		lastHomepackDownloadedTime = time;
		NOTIFICATION_LAST_HOMEPACK_DOWNLOADED_TIME.setValue(context, lastHomepackDownloadedTime);
	}
	
	public long getLastHomepackShareAttemptTime() {
		return lastHomepackShareAttemptTime;
	}
	
	public void setLastHomepackShareAttemptTime(long time) {
		lastHomepackShareAttemptTime = time;
		NOTIFICATION_LAST_HOMEPACK_SHARE_ATTEMPT_TIME.setValue(context, lastHomepackShareAttemptTime);
	}
	
	public String getLastSharedPackage() {
		return lastSharedPackage;
	}
	
	public void setLastSharedPackage(String packageName) {
		lastSharedPackage = packageName;
		NOTIFICATION_LAST_SHARED_PACKAGE.setValue(context, lastSharedPackage);
	}
	
	public long getLastHomepackId() {
		return lastHomepackId;
	}
	
	/**
	 * Private, so only notifyNewHomepackDownloaded changes these values.
	 */
	private void setLastHomepackId(long id) {
		lastHomepackId = id;
		NOTIFICATION_LAST_HOMEPACK_ID.setValue(context, lastHomepackId);
	}
	
	private void setScreenShotURLs(String screenShotURLs) {
		this.screenShotURLs = screenShotURLs;
		NOTIFICATION_SCREEN_SHOT_URLS.setValue(context, this.screenShotURLs);
	}
	
	public String getScreenShotURLs() {
		return screenShotURLs;
	}
	
	/**
	 * Reduces each URL to the text between its last "_" and its last ".", e.g. ".../shot_12.png"
	 * and ".../shot_13.jpg" become "12#panel#13".
	 */
	public void setTempScreenShotUrls(List<String> screenShotUrls) {
		// Reset first so an empty or null list, or a failed parse, leaves null and no reminder
		// gets armed.
		tempScreenShotUrls = null;
		if (screenShotUrls != null && screenShotUrls.size() > 0) {
	        StringBuilder value = new StringBuilder();
	        Iterator<String> iter = screenShotUrls.iterator();
	        try {
	        	while(iter.hasNext()) {
	            	String url = iter.next();
	            	// With no "." end is -1, and with "." before the last "_" start+1 exceeds end;
	            	// substring throws in both cases.
	            	int end = url.lastIndexOf(".");
	            	int start = url.lastIndexOf("_");
	            	value.append(url.substring(start+1, end));
	            	if(iter.hasNext())
	            		value.append(TOKEN_FOR_SCREENSHOT_URL_LIST);
		        }
	        	// Assigned only after every URL parses, so a single bad URL discards the whole
	        	// list.
	        	tempScreenShotUrls = value.toString();
	        } catch (IndexOutOfBoundsException e) {
	        	
	        }
		}
	}
	
	/**
	 * Records the downloaded homepack and decides whether a share reminder is needed, then always
	 * clears the screenshot folder and cancels notification 4.
	 */
	public void notifyNewHomepackDownloaded(String homepackId) {
		try {
			if (homepackId != null) {
				// Long.valueOf throws NumberFormatException on non-numeric text; the catch below
				// then marks the pack as shared.
				long id = Long.valueOf(homepackId);
				// Stored before the checks, so an id of 0 is still saved.
				setLastHomepackId(id);
				// A reminder needs all three: a nonzero id, the share-alarm setting on, and
				// screenshot ids staged by setTempScreenShotUrls.
				if (id != 0 && HomePrefs.SettingsPrefs.NOTIFICATION_HOMEPACK_SHARE_ALARM.getValue(context) && tempScreenShotUrls != null) { 
					setLastHomepackDownloadedTime(System.currentTimeMillis());
					setLastHomepackShared(false);
					setScreenShotURLs(tempScreenShotUrls);
				} else {
					setLastHomepackShared(true);
				}
			} else {
				setLastHomepackShared(true);
			}
		} catch (Exception e) {
			setLastHomepackShared(true);
			e.printStackTrace();
		}
		
		// Runs on every path, including after an exception.
		FileUtils2.deleteExternalDirectory(context, "homepack_screenshots");
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(4);
	}
}
