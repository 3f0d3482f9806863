package com.quabevik.aqua.launcher.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribute maps for AnalyticsTracker events.
 */
public class EventParams {

    public static class RunApp {

        /**
         * The attributes of a run.app event, keyed as in KinsightEvent.RunApp.
         */
        public static Map<String, String> create(String from, String appName) {
            // A new map on each call, so a caller may add more attributes. Null values are stored
            // as given.
            Map<String, String> data = new HashMap<String, String>();
            data.put(KinsightEvent.RunApp.FROM, from);
            data.put(KinsightEvent.RunApp.APP_NAME, appName);
            return data;
        }
    }
}
