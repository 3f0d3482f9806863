/*
 * Interface to an analytics service. It covers initialisation with a context, events with
 * category, action, label and a numeric value, per-activity start and stop tracking, and referrer
 * and campaign-intent handling. The nested logger loads a container, pushes keyed data, and
 * records screen open and close, item clicks and item values for an id.
 */
package com.quabevik.aqua.launcher.app.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public interface AnalyticsBackend {

    void initAnalytics(Context context);

    void trackEvent(Context context, String category, String action, String label, long value);
    void startTracking(Activity activity);
    void stopTracking(Activity activity);

    AnalyticsLogger createTagListener();

    void trackReferrer(Context context, String referrer);
    Intent buildCampaignIntent(Context context, Intent referIt);

    interface AnalyticsLogger {
        void loadContainer(Context context);
        void pushData(final Context context, String id, final Map<String, Object> data);

        void trackScreenOpen(Context context, String id, String viewLabel);
        void trackScreenClose(Context context, String id, String viewLabel);

        void trackItemClick(Context context, String id, String value);
        void trackItemValue(Context context, String id, String key, final String value);
    }

}
