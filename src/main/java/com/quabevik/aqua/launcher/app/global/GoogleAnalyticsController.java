/*
 * Implements the launcher's analytics backend on top of the Google Analytics library. Activity
 * start and stop reports and custom events all go through one app tracker, created on first use
 * from an XML config and cached in a map behind a synchronized lookup. Install-referrer campaign
 * intents are redirected to the library's campaign receiver, while the raw referrer string is
 * parsed on the network pool and logged as an event through the app's own event tracker. Tag-based
 * logging is handed to a separate helper object created for each caller.
 */
package com.quabevik.aqua.launcher.app.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.feature.AnalyticsBackend;
import com.quabevik.aqua.launcher.referrer.Config;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalyticsController implements AnalyticsBackend {
    
    /**
     * Keys the tracker cache; AppTracker is the only name getTracker knows how to build.
     */
    public static enum TrackerName {
        AppTracker, 
    }
    

    /**
     * Read and written only inside the synchronized getTracker, which guards the map.
     */
    private Map<TrackerName, Tracker> trackers = new HashMap<GoogleAnalyticsController.TrackerName, Tracker>();
    

    @Override
    public Intent buildCampaignIntent(Context context, Intent referrerIntent) {
        // An explicit component targets the library's campaign receiver directly, while the
        // original action and extras carry the referrer data across.
        Intent intent = new Intent(context, CampaignTrackingReceiver.class);
        intent.setAction(referrerIntent.getAction());
        intent.putExtras(referrerIntent.getExtras());
        return intent;
    }

    @Override
    public void initAnalytics(Context context) {
        // Obtaining the singleton once at startup sets up the library before any tracker is
        // requested.
        GoogleAnalytics.getInstance(context);
    }
    
    @Override
    public void startTracking(Activity activity) {
        // Fetching the tracker first makes sure it exists and is configured before the activity
        // start is reported.
        Tracker tracker = getAppTracker(activity);
        GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
    }
    
    @Override
    public void stopTracking(Activity activity) {
        Tracker tracker = getAppTracker(activity);
        GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
    }
    
    @Override
    public void trackEvent(Context context, String category, String action, String label, long value) {
        Tracker tracker = getAppTracker(context);
        // Each call sends one event hit built from the four given fields.
        tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value)
                        .build());
    }
    
    private Tracker getAppTracker(Context context) {
        return getTracker(context, TrackerName.AppTracker);
    }
    
    /**
     * Synchronized so that concurrent first calls create at most one tracker per name instead of
     * racing on the map.
     */
    private synchronized Tracker getTracker(Context context, TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            
            // Only AppTracker is built here, so any other name would leave the map without an
            // entry and return null.
            if (trackerId == TrackerName.AppTracker) {
                Tracker tracker = analytics.newTracker(ResourceIds.Xml2.app_tracker);
                // Turns on advertising-id collection for every hit this tracker sends.
                tracker.enableAdvertisingIdCollection(true);
                trackers.put(trackerId, tracker);
            } 
        }
        
        return trackers.get(trackerId);
    }

    @Override
    public void trackReferrer(Context applicationContext, String referrer) {
        // Runs on the shared network pool instead of AsyncTask's default serial executor, so
        // referrer parsing does not wait behind other tasks.
        new ReferrerTask(applicationContext, referrer).executeOnExecutor(ThreadPools.getNetworkPool());
    }

    @Override
    public AnalyticsLogger createTagListener() {
        return new TagManagerHelper();
    }
    
    /**
     * Inner AsyncTask that does its work only in doInBackground and returns no result.
     */
    class ReferrerTask extends AsyncTask<Void, Void, Void> {
        
        private Context context;
        private String referrer;

        public ReferrerTask(Context context, String referrer) {
            this.context = context;
            this.referrer = referrer;
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // With no referrer string there is nothing to parse, and no event is logged.
                if (referrer != null) {
                    Config config = new Config(referrer);
                    Map<String, String> referrerMap = config.toMap();

                    if (referrerMap != null) {
                        // For utm_source "ads" and utm_medium "cpc" the key is "ads-cpc"; a
                        // missing parameter appears as "null". The key is only written to the log.
                        String key = referrerMap.get("utm_source") + "-" + referrerMap.get("utm_medium");
                        Log.i("KinsightAgent", "KinsightAgent event sedned : " + key);
                        // The whole parsed parameter map is logged under one event name, not just
                        // the two fields used for the key.
                        EventTracker.logEvent("install.referrer", referrerMap);
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
