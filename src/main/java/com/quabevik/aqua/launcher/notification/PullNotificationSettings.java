/*
 * Holds the state for pull notifications in one process-wide instance. The constructor reads each
 * value once from its preference into a field; each getter returns the field, and each setter
 * writes the field and then the preference. Several setters also cancel or schedule events in
 * TimeConditionalEventDispatcher by the event class's simple name, so that, for example, entering
 * the help page stops its reminder. handleShareResult uses the panel names recorded just before
 * it, in memory only, to decide whether to schedule a homepack-share reminder; it then deletes the
 * screenshot directory and clears notification id 4.
 */
package com.quabevik.aqua.launcher.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.notification.event.HelpPageEvent;
import com.quabevik.aqua.launcher.notification.event.HomepackShareEvent;
import com.quabevik.aqua.launcher.notification.event.HomepackbuzzGuideEvent;
import com.quabevik.aqua.launcher.notification.event.TimeConditionalEventDispatcher;
import com.quabevik.aqua.launcher.util.FileUtils2;

import java.util.Iterator;
import java.util.List;

public class PullNotificationSettings {

    public static final PrefManager.LongPref KEY_LAST_PULLING_TRY_TIME = new PrefManager.LongPref("pullnoti_last_pulling_try_time", 0L);
    public static final PrefManager.LongPref KEY_RECENT_NOTI_TIME_CREATED = new PrefManager.LongPref("pullnoti_recent_noti_time_created", 0L);

    public static final PrefManager.BooleanPref KEY_IS_HOMEPACKBUZZ_ENTERED = new PrefManager.BooleanPref("pullnoti_is_homepackbuzz_entered", false);

    public static final PrefManager.LongPref KEY_FIRST_INSTALLED_TIME = new PrefManager.LongPref("pullnoti_first_installed_time", 0L);
    public static final PrefManager.BooleanPref KEY_IS_HELP_PAGE_ENTERED = new PrefManager.BooleanPref("pullnoti_is_help_page_entered", false);

    /**
     * Defaults to true, meaning no share reminder is pending.
     */
    public static final PrefManager.BooleanPref KEY_IS_LAST_HOMEPACK_SHARED = new PrefManager.BooleanPref("pullnoti_is_last_homepack_shared", true);
    public static final PrefManager.LongPref KEY_LAST_HOMEPACK_DOWNLOADED_TIME = new PrefManager.LongPref("pullnoti_last_homepack_downloaded_time", 0L);
    public static final PrefManager.LongPref KEY_LAST_HOMEPACK_SHARE_ATTEMPT_TIME = new PrefManager.LongPref("pullnoti_last_homepack_share_attempt_time", 0L);
    public static final PrefManager.LongPref KEY_LAST_HOMEPACK_ID = new PrefManager.LongPref("pullnoti_last_homepack_id", 0L);
    public static final PrefManager.StringPref KEY_SCREEN_SHOT_URLS = new PrefManager.StringPref("pullnoti_screen_shot_urls", null);
    /**
     * Defaults to an empty string; HomepackShareActivity reads it to choose which share target
     * comes first.
     */
    public static final PrefManager.StringPref KEY_LAST_SHARED_PACKAGE = new PrefManager.StringPref("pullnoti_last_shared_package", "");

    /**
     * Notification display state that BackupFileRestorer keeps across a restore.
     */
    public static final PrefManager.BooleanPref NOTIFICATION_SHOW_ENABLED = new PrefManager.BooleanPref("notification_show_enabled", true);
    public static final PrefManager.IntPref NOTIFICATION_LAUNCH_ORDER = new PrefManager.IntPref("notification_launch_order", 0);
    public static final PrefManager.BooleanPref NOTIFICATION_AGREEMENT_CHECKED = new PrefManager.BooleanPref("notification_agreement_checked", false);
    public static final PrefManager.BooleanPref NOTIFICATION_AGREE_DIALOG_SHOWN = new PrefManager.BooleanPref("notification_agree_dialog_shown", false);
    public static final PrefManager.LongPref NOTIFICATION_SHOWN_TIME = new PrefManager.LongPref("notification_shown_time", 0L);

    private static PullNotificationSettings instance;

    private long lastPullingTryTime = 0;
    private long recentNotiTimeCreated = 0;
    private boolean isHomepackBuzzEntered = false;
    /**
     * The LauncherApplication instance, so the singleton never holds an activity.
     */
    private Context context;

    private long firstInstalledTime = 0l;
    private boolean isHelpPageEntered = false;

    // * 홈팩 공유하기 pull 푸쉬
    private boolean isLastHomepackShared = true;
    private long lastHomepackDownloadedTime = 0l;
    private long lastHomepackShareAttemptTime = 0l;
    private long lastHomepackId = 0l;
    private String screenShotUrls;
    /**
     * Set only by setPanelNames and never stored in a preference, so it is lost when the process
     * dies.
     */
    private String panelNames;
    private String lastSharedPackage = "";

    /**
     * Lazy creation with a second null check under the class lock, so concurrent first callers
     * still get one instance.
     */
    public static PullNotificationSettings getInstance() {
        if (instance == null) {
            synchronized (PullNotificationSettings.class) {
                if (instance == null) {
                    instance = new PullNotificationSettings(LauncherApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private PullNotificationSettings(Context context) {
        this.context = context;

        // Every cached field is loaded here once; after that, reads come from the fields only.
        lastPullingTryTime = KEY_LAST_PULLING_TRY_TIME.get(context);
        recentNotiTimeCreated = KEY_RECENT_NOTI_TIME_CREATED.get(context);
        isHomepackBuzzEntered = KEY_IS_HOMEPACKBUZZ_ENTERED.get(context);
        firstInstalledTime = KEY_FIRST_INSTALLED_TIME.get(context);
        isHelpPageEntered = KEY_IS_HELP_PAGE_ENTERED.get(context);
        isLastHomepackShared = KEY_IS_LAST_HOMEPACK_SHARED.get(context);
        lastHomepackDownloadedTime = KEY_LAST_HOMEPACK_DOWNLOADED_TIME.get(context);
        lastHomepackShareAttemptTime = KEY_LAST_HOMEPACK_SHARE_ATTEMPT_TIME.get(context);
        lastHomepackId = KEY_LAST_HOMEPACK_ID.get(context);
        screenShotUrls = KEY_SCREEN_SHOT_URLS.get(context);
        lastSharedPackage = KEY_LAST_SHARED_PACKAGE.get(context);
    }

    public long getLastPullingTryTime() {
        return lastPullingTryTime;
    }

    public void setLastPullingTryTime(long lastPullingTryTime) {
        this.lastPullingTryTime = lastPullingTryTime;
        // This setter and setRecentNotiTimeCreated use setWithCommit, unlike the other setters,
        // which use set.
        KEY_LAST_PULLING_TRY_TIME.setWithCommit(context, this.lastPullingTryTime, true);
    }

    public long getRecentNotiTimeCreated() {
        return recentNotiTimeCreated;
    }

    public void setRecentNotiTimeCreated(long recentNotiTimeCreated) {
        this.recentNotiTimeCreated = recentNotiTimeCreated;
        KEY_RECENT_NOTI_TIME_CREATED.setWithCommit(context, this.recentNotiTimeCreated, true);
    }

    /**
     * One-way flag: after the first call, later calls return at once and do not cancel the guide
     * event again.
     */
    public void markHomepackBuzzEntered() {
        if (isHomepackBuzzEntered == true)
            return;

        isHomepackBuzzEntered = true;
        KEY_IS_HOMEPACKBUZZ_ENTERED.set(context, isHomepackBuzzEntered);
        TimeConditionalEventDispatcher.cancel(HomepackbuzzGuideEvent.class.getSimpleName());
    }

    public boolean isHomepackBuzzEntered() {
        return isHomepackBuzzEntered;
    }

    public long getFirstInstalledTime() {
        return firstInstalledTime;
    }

    public void setFirstInstalledTime(long firstInstalledTime) {
        this.firstInstalledTime = firstInstalledTime;
        KEY_FIRST_INSTALLED_TIME.set(context, this.firstInstalledTime);
    }

    /**
     * Works like markHomepackBuzzEntered, but cancels HelpPageEvent instead.
     */
    public void markHelpPageEntered() {
        if (isHelpPageEntered == true)
            return;

        isHelpPageEntered = true;
        KEY_IS_HELP_PAGE_ENTERED.set(context, isHelpPageEntered);
        TimeConditionalEventDispatcher.cancel(HelpPageEvent.class.getSimpleName());
    }

    public boolean isHelpPageEntered() {
        return isHelpPageEntered;
    }

    /**
     * The existing HomepackShareEvent is canceled by name in both cases; only false schedules a
     * fresh one.
     */
    public void setLastHomepackShared(boolean isLastHomepackShared) {
        this.isLastHomepackShared = isLastHomepackShared;
        KEY_IS_LAST_HOMEPACK_SHARED.set(context, this.isLastHomepackShared);

        if (isLastHomepackShared) {
            TimeConditionalEventDispatcher.cancel(HomepackShareEvent.class.getSimpleName());
        } else {
            TimeConditionalEventDispatcher.cancel(HomepackShareEvent.class.getSimpleName());
            TimeConditionalEventDispatcher.schedule(new HomepackShareEvent());
        }
    }

    public boolean isLastHomepackShared() {
        return isLastHomepackShared;
    }

    public long getLastHomepackDownloadedTime() {
        return lastHomepackDownloadedTime;
    }

    public void setLastHomepackDownloadedTime(long lastHomepackDownloadedTime) {
        this.lastHomepackDownloadedTime = lastHomepackDownloadedTime;
        KEY_LAST_HOMEPACK_DOWNLOADED_TIME.set(context, this.lastHomepackDownloadedTime);
    }

    public long getLastHomepackShareAttemptTime() {
        return lastHomepackShareAttemptTime;
    }

    public void setLastHomepackShareAttemptTime(long lastHomepackShareAttemptTime) {
        this.lastHomepackShareAttemptTime = lastHomepackShareAttemptTime;
        KEY_LAST_HOMEPACK_SHARE_ATTEMPT_TIME.set(context, this.lastHomepackShareAttemptTime);
    }
    
    public String getLastSharedPackage() {
	    return lastSharedPackage;
    }

    public void setLastSharedPackage(String lastSharedPackage) {
	    this.lastSharedPackage = lastSharedPackage;
	    KEY_LAST_SHARED_PACKAGE.set(context, this.lastSharedPackage);
    }

    public long getLastHomepackId() {
        return lastHomepackId;
    }

    private void setLastHomepackId(long lastHomepackId) {
        this.lastHomepackId = lastHomepackId;
        KEY_LAST_HOMEPACK_ID.set(context, this.lastHomepackId);
    }

    private void setScreenShotUrls(String screenShotUrls) {
		this.screenShotUrls = screenShotUrls;
		KEY_SCREEN_SHOT_URLS.set(context, this.screenShotUrls);
   }

    public String getScreenShotUrls() {
        return screenShotUrls;
    }

	/**
	 * Keeps the text between the last underscore and the last dot of each name and joins the
	 * pieces with "#panel#". For example, ["shot_home.png","shot_dock.png"] gives
	 * "home#panel#dock". A null or empty list leaves null.
	 */
	public void setPanelNames(List<String> fileNames) {
		this.panelNames = null;
		if (fileNames != null && fileNames.size() > 0) {
			StringBuilder builder = new StringBuilder();
			Iterator<String> iter = fileNames.iterator();
			try {
				while (iter.hasNext()) {
					String item = iter.next();
					int dotIndex = item.lastIndexOf(".");
					int underbarIndex = item.lastIndexOf("_");
					// A name with no dot, or with the underscore after the dot, throws here; the
					// catch then leaves panelNames null.
					builder.append(item.substring(underbarIndex + 1, dotIndex));			
					if (iter.hasNext()) {
						builder.append("#panel#");
					}
				}			
				this.panelNames = builder.toString(); 
			} catch (IndexOutOfBoundsException e) { 
				// skip
			}
		}	
	}

	/**
	 * Parses the id and stores it. The share reminder is scheduled only for a nonzero id with the
	 * share alarm on and panel names present; every other outcome, including a null or non-numeric
	 * id, marks the homepack as shared.
	 */
	public void handleShareResult(String homepackIdText) {
		try {
			if (homepackIdText != null) {
				// Long.valueOf throws NumberFormatException on non-numeric text, which the catch
				// below handles.
				long homepackId = Long.valueOf(homepackIdText);
				setLastHomepackId(homepackId);

				if (homepackId != 0
                        && LauncherSettings.NotificationPrefs.notificationHomepackShareAlarm.get(context) == true
                        && panelNames != null) {
					setLastHomepackDownloadedTime(System.currentTimeMillis());
					setLastHomepackShared(false);
					// The stored screenshot value is the joined panel string, not file paths.
					setScreenShotUrls(panelNames);

				} else {
					setLastHomepackShared(true);
				}
			} else {
				setLastHomepackShared(true);
			}
		} catch(Exception e) {
			setLastHomepackShared(true);
			e.printStackTrace();
		}
		
		// Runs after every branch, including the exception path.
		FileUtils2.deleteExternalDirectory(context, "homepack_screenshots");

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(4);
	}

}
