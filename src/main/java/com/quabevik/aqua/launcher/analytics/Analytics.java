/*
 * Static facade that forwards session, activity and event calls to one AnalyticsBackend. A lazily
 * built singleton gets that backend from the homepack store the first time any backend-using
 * method runs. Each call is skipped when the backend is null, so with no controller these methods
 * do nothing. Screen start and end skip the backend and go to EventTracker instead. The first call
 * needs LauncherApplication's instance to exist, because the constructor reads it.
 */
package com.quabevik.aqua.launcher.analytics;

import android.app.Activity;
import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.feature.AnalyticsBackend;

public class Analytics {

    private static Analytics instance;
    
    /**
     * Creates the singleton lazily under the class lock and checks for null again inside the lock,
     * so two threads cannot both run the constructor.
     */
    private static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }
    
    public static void startSession(Context context) {
        Analytics analytics = getInstance();
        AnalyticsBackend tracker = analytics.getTracker();
        
        if (tracker != null) {
            tracker.initAnalytics(context);
        }
    }

    public static void trackActivityStart(Activity activity) {
        Analytics analytics = getInstance();
        AnalyticsBackend tracker = analytics.getTracker();
        
        if (tracker != null) {
            tracker.startTracking(activity);
        }
    }

    public static void trackActivityStop(Activity activity) {
        Analytics analytics = getInstance();
        AnalyticsBackend tracker = analytics.getTracker();
        
        if (tracker != null) {
            tracker.stopTracking(activity);
        }
    }

    /**
     * Tags a screen for Kinsight, opening the session if needed; trackScreenEnd closes it.
     */
    public static void trackScreenStart(String screenName) {
        EventTracker.tagScreen(screenName);
    }

    public static void trackScreenEnd() {
        EventTracker.close();
    }

    public static void logEvent(Context context, String eventName, String description, String time) {
        // Passes aggTime 0 for callers that have no aggregated time.
        logEvent(context, eventName, description, time, 0);
    }
    
    public static void logEvent(Context context, String eventName, String description, String time, long aggTime) {
        Analytics analytics = getInstance();
        AnalyticsBackend tracker = analytics.getTracker();
        
        if (tracker != null) {
            tracker.trackEvent(context, eventName, description, time, aggTime);
        }
    }
    
    private AnalyticsBackend tracker;
    /**
     * The backend is fetched only here, so the same object serves every later call for the life of
     * the process.
     */
    private Analytics() {
    	LauncherApplication launcherApplication = LauncherApplication.getInstance();
        tracker = launcherApplication.getHomepackStore().createAnalyticsController();
    }
    
    private AnalyticsBackend getTracker() {
        return tracker;
    }
}
