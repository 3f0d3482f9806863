package com.quabevik.aqua.launcher.analytics;

import java.util.Map;

/**
 * Kinsight events, under the name the floating menu uses (see EventTracker).
 */
public class AnalyticsTracker {

    /**
     * Hands the call straight to EventTracker. A null params map is passed on as it is.
     */
    public static void logEvent(String eventId, Map<String, String> params) {
        EventTracker.logEvent(eventId, params);
    }
}
