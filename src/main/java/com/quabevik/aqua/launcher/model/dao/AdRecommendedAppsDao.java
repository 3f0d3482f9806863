/*
 * Declares the storage contract for recommended-app ads and the open, click and install events
 * recorded against them. Apps are added, looked up or removed by package name, and events are
 * logged against an app's package. Old events can be purged by timestamp, or pruned once too many
 * pile up. EventType maps each event kind to the text value that gets stored.
 */
package com.quabevik.aqua.launcher.model.dao;

import com.quabevik.aqua.launcher.ad.recommendedapps.AdRecommendedApp;
import com.quabevik.aqua.launcher.ad.recommendedapps.AdRecommendedEvent;

import java.util.List;

public interface AdRecommendedAppsDao {

    public static enum EventType {
        TYPE_OPEN("open"),
        TYPE_CLICK("click"),
        TYPE_INSTALL("install");

        private String type;

        EventType(String type) {
            this.type = type;
        }

        public String getValue() {
            return this.type;
        }
    }

    public void clearEvents(long postTryTime);

    public void clearAllApps();

    public boolean clearApp(String adPackageName);

    public void addAdRecommendedApp(long adId, String adPackageName, String referrer, String iconUrl, long latestClickTime, String adText);

    public boolean addAdEvent(String adPackageName, EventType type, long timestamp);

    public List<AdRecommendedApp> findAdRecAppAll();

    public List<AdRecommendedEvent> findEventsAll();

    public AdRecommendedApp findAdRecommendedApp(String adPackageName);

    public void deleteOverEventIfNeeds();

    public int eventCount();
}
