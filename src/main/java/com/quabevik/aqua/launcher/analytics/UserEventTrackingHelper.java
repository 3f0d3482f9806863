/*
 * Sends launcher analytics events through one lazily created tracker, and schedules two time-based
 * events from stored preferences. The Builder and every static push method fetch the shared
 * tracker and do nothing when it is null, which happens when no analytics backend was available at
 * creation time. fireBeaconEventIfNeeds and sendDefaultHomeCheckIfNeeds read the install time and
 * progress counters from PrefsHelper keys. They push events through pushGeneralEvent and write
 * their progress back, so each later call resumes where the last one stopped. Both methods depend
 * on LAUNCHER_INSTALLED_TIME having been stored beforehand.
 */
package com.quabevik.aqua.launcher.analytics;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefsHelper;
import com.quabevik.aqua.launcher.app.feature.AnalyticsBackend;
import com.quabevik.aqua.launcher.app.controller.AnalyticsController.UserEventTracker;
import com.quabevik.aqua.launcher.app.global.GTMUserEventTracker;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserEventTrackingHelper {

    private static final String TAG = UserEventTrackingHelper.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static UserEventTrackingHelper instance;
    private UserEventTracker userEventTracker;

    private static final int GTM_BEACON_EVENT_NONE    = 0;
    private static final int GTM_BEACON_EVENT_5_MIN   = 5;
    private static final int GTM_BEACON_EVENT_10_MIN  = 10;
    private static final int GTM_BEACON_EVENT_15_MIN  = 15;
    private static final int GTM_BEACON_EVENT_20_MIN  = 20;
    private static final int GTM_BEACON_EVENT_30_MIN  = 30;
    private static final int GTM_BEACON_EVENT_1_HOUR  = 60;
    private static final int GTM_BEACON_EVENT_3_HOUR  = 180;

    /**
     * Thresholds in minutes since install, in ascending order; fireBeaconEventIfNeeds relies on
     * this order and treats the last entry as the final beacon.
     */
    private static final int[] BEACON_EVENTS = new int[] {
        GTM_BEACON_EVENT_5_MIN, GTM_BEACON_EVENT_10_MIN, GTM_BEACON_EVENT_15_MIN, GTM_BEACON_EVENT_20_MIN, GTM_BEACON_EVENT_30_MIN, GTM_BEACON_EVENT_1_HOUR, GTM_BEACON_EVENT_3_HOUR
    };

    public static final PrefsHelper.LongKey LAUNCHER_INSTALLED_TIME = new PrefsHelper.LongKey("launcher_installed_time", 0L);
    /**
     * Holds the largest threshold already reported, or 0 if none has been reported yet.
     */
    public static final PrefsHelper.IntKey GTM_LAST_SENDED_BEACON_EVENT = new PrefsHelper.IntKey("gtm_last_sended_beacon_event", 0);

    public static final long MS_TO_DAY = 24 * 60 * 1000;
    public static final int USER_EVENT_VAILDE_DATE = 8;
    public static final PrefsHelper.LongKey USER_EVENT_DEFAULT_HOME_CHECK_NEXT_SEND_TIME = new PrefsHelper.LongKey("user_event_default_home_check_next_send_time", 0L);
    public static final PrefsHelper.IntKey USER_EVENT_DEFAULT_HOME_CHECK_SENDED_TIMES = new PrefsHelper.IntKey("user_event_default_home_check_sended_times", 0);

    /**
     * Collects arbitrary key/value pairs for one event and sends them in a single call to the
     * tracker's map-based pushGeneralEvent.
     */
    public static class Builder {
        private String event;
        private Map<String, Object> dataMap;

        public Builder(String event) {
            this.event = event;
            dataMap = new HashMap<String, Object>();
        }

        public void putData(String macroName, Object data) {
            dataMap.put(macroName, data);
        }

        /**
         * Does nothing if the helper has no tracker; the collected map is handed over as is.
         */
        public void commit(Context context) {
            UserEventTracker tracker = getInstance().getUserEventTracker();
            if (tracker != null)
                tracker.pushGeneralEvent(context, event, dataMap);
        }
    }

    /**
     * Creates the helper on first use only, with double-checked locking so that concurrent first
     * callers build a single instance.
     */
    private static UserEventTrackingHelper getInstance() {
        if (instance == null) {
            synchronized (UserEventTrackingHelper.class) {
                if (instance == null) {
                    instance = new UserEventTrackingHelper();
                }
            }
        }

        return instance;
    }

    private UserEventTrackingHelper() {
        // The backend is only tested for null; when it is null, userEventTracker stays null and
        // every public method below becomes a no-op.
        AnalyticsBackend backend = LauncherApplication.getInstance().getHomepackStore().createAnalyticsController();
        if (backend != null) {
            userEventTracker = new GTMUserEventTracker();
        }
    }

    private UserEventTracker getUserEventTracker() {
        return userEventTracker;
    }

    public static void loadConatiner(Context context) {
        UserEventTracker tracker = getInstance().getUserEventTracker();
        if (tracker != null) {
            tracker.setupTracker(context);
        }
    }

    public static void pushOpenScreenEvent(Context context, String event, String screenName) {
        UserEventTracker tracker = getInstance().getUserEventTracker();
        if (tracker != null) {
            tracker.pushOpenScreenEvent(context, event, screenName);
        }
    }

    public static void pushCloseScreenEvent(Context context, String event, String screenName) {
        UserEventTracker tracker = getInstance().getUserEventTracker();
        if (tracker != null) {
            tracker.pushCloseScreenEvent(context, event, screenName);
        }
    }

    public static void pushGeneralEvent(Context context, String event, String action) {
        UserEventTracker tracker = getInstance().getUserEventTracker();
        if (tracker != null) {
            tracker.pushGeneralEvent(context, event, action);
        }
    }

    public static void pushGeneralEvent(Context context, String event, String action, String label) {
        UserEventTracker tracker = getInstance().getUserEventTracker();
        if (tracker != null) {
            tracker.pushGeneralEvent(context, event, action, label);
        }
    }

    /**
     * Falls back to defValue when there is no tracker, so callers always get a usable value.
     */
    public static String getTagValue(String tagId, String defValue) {
        UserEventTracker tracker = getInstance().getUserEventTracker();
        return (tracker != null) ? tracker.getTagValue(tagId, defValue) : defValue;
    }

    public static void pushAppView(Context context, String data) {
        UserEventTracker tracker = getInstance().getUserEventTracker();
        if (tracker != null)
            tracker.pushGeneralEvent(context, "appview", data);
    }

    /**
     * Reports each minute threshold from BEACON_EVENTS once, as soon as the time since install
     * exceeds it. Nothing happens while the install time is still 0.
     */
    public static void fireBeaconEventIfNeeds(Context context) {
        long installedTime = LAUNCHER_INSTALLED_TIME.getValue(context);
        if (installedTime > 0) {
            long currentTime = System.currentTimeMillis();
            long term = currentTime - installedTime;

            int lastFiredEvent = GTM_LAST_SENDED_BEACON_EVENT.getValue(context);
            int newSendEvent = lastFiredEvent;
            int maxEvent = BEACON_EVENTS[BEACON_EVENTS.length - 1];
            // Once the 180-minute beacon has been recorded, the loop is skipped and the stored
            // value is just rewritten.
            if (lastFiredEvent < maxEvent) {
                for (int beaconEvent : BEACON_EVENTS) {
                    // A single call can fire several thresholds. For example, with last=10 and
                    // term=32 minutes, it fires 15, 20 and 30 in order and stores 30. The
                    // comparison is strict, so exactly 5 minutes does not fire 5.
                    if ((newSendEvent < beaconEvent) && (term > (beaconEvent * 60000L))) {
                        newSendEvent = beaconEvent;
                        pushGeneralEvent(context, "ue_press", "launcher_live_beacon", String.valueOf(beaconEvent));
                    }
                }
            }

            GTM_LAST_SENDED_BEACON_EVENT.setValue(context, newSendEvent);
        }
    }

    /**
     * Reports whether this app is the default launcher, but only while the current time is inside
     * the window of USER_EVENT_VAILDE_DATE × MS_TO_DAY after install and the scheduled next-send
     * time has passed.
     */
    public static void sendDefaultHomeCheckIfNeeds(Context context) {
        long installedTime = LAUNCHER_INSTALLED_TIME.getValue(context);
        long currentTime = System.currentTimeMillis();
        long nextTime = USER_EVENT_DEFAULT_HOME_CHECK_NEXT_SEND_TIME.getValue(context);
        int sendedTimes = USER_EVENT_DEFAULT_HOME_CHECK_SENDED_TIMES.getValue(context);
        long validLimitTime = installedTime + (USER_EVENT_VAILDE_DATE*MS_TO_DAY);

        if (validLimitTime >= currentTime && nextTime <= currentTime) {
            String result = "false";
            if(LauncherUtils.isDefaultLauncher(context)) {
                result = "true";
            }

            Date today = new Date(currentTime);
            Date nextSendDate = new Date(nextTime);
            // Advances the schedule in MS_TO_DAY steps until it is no longer before now, counting
            // each step. For example, if nextTime is 2.5 steps in the past, the loop runs 3 times,
            // adds 3 to sendedTimes, and leaves the next send half a step in the future.
            while(nextSendDate.before(today)) {
                nextSendDate = new Date(nextSendDate.getTime() + MS_TO_DAY);
                ++sendedTimes;
            }
            // The label combines the step count and the check result, for example "3-true".
            pushGeneralEvent(context, "ue_press", "default_launcher_setting", (sendedTimes+"-"+result));

            USER_EVENT_DEFAULT_HOME_CHECK_NEXT_SEND_TIME.setValue(context, nextSendDate.getTime());
            USER_EVENT_DEFAULT_HOME_CHECK_SENDED_TIMES.setValue(context, sendedTimes);
        }
    }
}
