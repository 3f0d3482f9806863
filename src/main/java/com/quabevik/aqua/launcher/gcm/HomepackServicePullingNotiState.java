/*
 * Keeps the two timestamps that throttle notification polling: the last poll attempt and the
 * creation time of the newest notification shown. Both are loaded from preferences when the object
 * is built, read from memory afterwards, and written through to preferences by each setter.
 */
package com.quabevik.aqua.launcher.gcm;

import android.content.Context;

import com.quabevik.aqua.launcher.app.PrefsHelper;

public class HomepackServicePullingNotiState {
    /**
     * A default of 0 means polling has never been tried, which pullingNotification treats as the
     * first run.
     */
    public static final PrefsHelper.LongKey NOTIFICATION_LAST_PULLING_TRY_TIME = 
            new PrefsHelper.LongKey("pullnoti_last_pulling_try_time", 0L);
    public static final PrefsHelper.LongKey NOTIFICATION_RECENT_NOTI_TIME_CRETATED = 
            new PrefsHelper.LongKey("pullnoti_recent_noti_time_created", 0L);

    private long lastNotificationPullingTryTime = 0;
    private long recentNotifcationTimeCreated = 0;
    private Context context;

    /**
     * Loads once. Later changes to these preference keys made outside this object are not
     * reflected in the cached fields.
     */
    public HomepackServicePullingNotiState(Context context) {
        this.context = context;

        lastNotificationPullingTryTime = NOTIFICATION_LAST_PULLING_TRY_TIME.getValue(context);
        recentNotifcationTimeCreated = NOTIFICATION_RECENT_NOTI_TIME_CRETATED.getValue(context);
    }

    public long getLastNotificationPullingTryTime() {
        return lastNotificationPullingTryTime;
    }

    /**
     * Updates the cached field and persists it, so the value survives process restarts.
     */
    public void setLastNotificationPullingTryTime(long lastNotificationPullingTryTime) {
        this.lastNotificationPullingTryTime = lastNotificationPullingTryTime;
        NOTIFICATION_LAST_PULLING_TRY_TIME.setValue(context, this.lastNotificationPullingTryTime);
    }

    public long getRecentNotifcationTimeCreated() {
        return recentNotifcationTimeCreated;
    }

    public void setRecentNotifcationTimeCreated(long recentNotifcationTimeCreated) {
        this.recentNotifcationTimeCreated = recentNotifcationTimeCreated;
        NOTIFICATION_RECENT_NOTI_TIME_CRETATED.setValue(context, this.recentNotifcationTimeCreated);
    }
}
