package com.quabevik.aqua.launcher.analytics;

import android.content.Context;

/**
 * Tag Manager events, under the names the floating menu uses (see AnalyticsHelper).
 */
public class GtmTracker {

    /**
     * Sent as an app view under this screen name.
     */
    public static void sendScreen(Context context, String screenName) {
        AnalyticsHelper.sendAppViewEvent(context, screenName);
    }

    /**
     * A user event: the values put into it go out with the event name when it is sent.
     */
    public static class UeEventBuilder extends AnalyticsHelper.EventBuilder {

        /**
         * The name is passed to AnalyticsHelper.EventBuilder unchanged.
         */
        public UeEventBuilder(String eventName) {
            super(eventName);
        }
    }
}
