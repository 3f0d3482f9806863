package com.quabevik.aqua.launcher.analytics;

/**
 * Kinsight page views: an activity opens the session when it starts, tags its page and closes
 * the session when it stops (see EventTracker).
 */
public class PageTracker {

    /**
     * Each start needs a matching activityStop, or the session stays open.
     */
    public static void activityStart() {
        EventTracker.open();
    }

    public static void activityStop() {
        EventTracker.close();
    }

    public static void trackPage(String pageName) {
        EventTracker.tagScreen(pageName);
    }
}
