/*
 * Funnels launcher analytics calls (setup, activity start and stop, events) into one
 * AnalyticsBackend held by a lazily built singleton. The first call to any public method builds
 * the tracker, and its constructor asks the LauncherApplication's homepack store for the
 * controller, so the application object must exist by then. The controller is fetched only once
 * and kept for the process, so a null result makes every later call a no-op.
 */
package com.quabevik.aqua.launcher.analytics;

import android.app.Activity;
import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.feature.AnalyticsBackend;

/**
 * Static facade over the AnalyticsBackend made by the application's components; every
 * public method does nothing when that controller is null.
 */
public class EasyTracker {
    /**
     * Assigned only in the constructor, so a different backend can't be swapped in later.
     */
    private AnalyticsBackend analyticsController;
    private static EasyTracker instance;
    
    /**
     * Double-checked locking: the outer test skips the lock once the tracker exists, and the inner
     * test stops two threads racing the first call from building two trackers and two controllers.
     */
    private static EasyTracker getInstance() {
        if (instance == null) {
            synchronized (EasyTracker.class) {
                if (instance == null) {
                    instance = new EasyTracker();
                }
            }
        }
        return instance;
    }
    
    public static void setupAnalytics(Context context) {
        AnalyticsBackend analyticsController = getInstance().getAnalyticsController(); 
        if (analyticsController != null) {
            analyticsController.initAnalytics(context);
        }
    }
    
    public static void reportActivityStart(Activity activity) {
        AnalyticsBackend analyticsController = getInstance().getAnalyticsController(); 
        if (analyticsController != null) {
            analyticsController.startTracking(activity);
        }
    }

    public static void reportActivityStop(Activity activity) {
        AnalyticsBackend analyticsController = getInstance().getAnalyticsController(); 
        if (analyticsController != null) {
            analyticsController.stopTracking(activity);
        }
    }
    
    public static void sendEvent(Context context, String category, String action, String label) {
        // Events without a value are sent with value 0.
        sendEvent(context, category, action, label, 0);
    }
    
    public static void sendEvent(Context context, String category, String action, String label, long value) {
        AnalyticsBackend analyticsController = getInstance().getAnalyticsController(); 
        if (analyticsController != null) {
            analyticsController.trackEvent(context, category, action, label, value);
        }
    }
    
    private EasyTracker() {
        this.analyticsController = LauncherApplication.getInstance().getHomepackStore().createAnalyticsController();
    }
    
    private AnalyticsBackend getAnalyticsController(){
        return this.analyticsController;
    }
}
