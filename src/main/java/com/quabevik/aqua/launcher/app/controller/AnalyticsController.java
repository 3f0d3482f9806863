/*
 * Declares the analytics contract: reporting activity start and stop, sending
 * category/action/label/value events, building a campaign delivery intent from an install wizard
 * intent, handling a received referrer, and setup against a hosting context. It also exposes a
 * nested tracker for finer user events.
 */
package com.quabevik.aqua.launcher.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public interface AnalyticsController {

    void reportActivityStart(Activity activity);

    void reportActivityStop(Activity activity);

    void sendEvent(Context context, String category, String action, String label, long value);

    Intent createCampaignDevliveryIntent(Context context, Intent installWizardIntent);

    void onReferrerReceived(Context applicationContext, String referrer);

    void setupAnalytics(Context hostingContext);

    UserEventTracker getUserEventTracker();

    /**
     * Screen events carry a screen name and a status. General events take a target, a target plus
     * a value, or a map of form fields. Tag values are read with a caller-supplied fallback.
     */
    public interface UserEventTracker {

        void pushCloseScreenEvent(Context context, String screenName, String status);
        void pushOpenScreenEvent(Context context, String screenName, String status);
        void pushGeneralEvent(Context context, String category, String target);
        void pushGeneralEvent(Context context, String category, String target, String value);
        void pushGeneralEvent(Context context, String category, Map<String, Object> form);

        String getTagValue(String tag, String defaultValue);

        void setupTracker(Context hostingContext);

    }

}
