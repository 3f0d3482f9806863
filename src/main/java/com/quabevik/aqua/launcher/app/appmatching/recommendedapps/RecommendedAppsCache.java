/*
 * Saves lists of recommended apps under a caller-chosen key in a FileCache stored under
 * "recommendappscache", with at most 200 entries in memory and a three-day expiry. saveApps turns
 * each RecommendedAppInfo into a serializable RecommendedAppCacheData, with the ComponentName
 * marshalled to a string through ComponentNameMapper. loadApps reverses this into
 * RecommendedAppInfo objects that have no ApplicationData, so their getters return the stored
 * values.
 */
package com.quabevik.aqua.launcher.app.appmatching.recommendedapps;

import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.util.FileCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendedAppsCache extends FileCache {

    private static final int MAX_HISTORY_COUNT = 200;
    /**
     * 3 × 24 × 60 × 60 = 259200 seconds, which is three days.
     */
    private static final int CACHE_EXPIRY_SECONDS = 3 * 24 * 60 * 60;

    /**
     * The serialized form of one list entry. All four fields are strings, so the stored value does
     * not depend on ComponentName or Drawable.
     */
    public static class RecommendedAppCacheData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String componentName;
        private String title;
        private String iconUrl;
        private String appKind;

        public RecommendedAppCacheData(String componentName, String title, String iconUrl, String appKind) {
            this.componentName = componentName;
            this.title = title;
            this.iconUrl = iconUrl;
            this.appKind = appKind;
        }

        public String getAppKind() {
            return appKind;
        }

        public void setAppKind(String appKind) {
            this.appKind = appKind;
        }

        public String getComponentName() {
            return componentName;
        }

        public void setComponentName(String componentName) {
            this.componentName = componentName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

    }

    public RecommendedAppsCache(String cacheDir) {
        super(
                cacheDir + "/recommendappscache",
                new FileCache.Builder()
                        .withMaxMemoryEntries(MAX_HISTORY_COUNT)
                        .withExpirySeconds(CACHE_EXPIRY_SECONDS)
        );
    }

    /**
     * Values are read through the getters, so an installed entry saves the kind, component and
     * title of its ApplicationData.
     */
    public void saveApps(String key, List<RecommendedAppInfo> recommendedAppInfos) {
        List<RecommendedAppCacheData> recommendedAppCacheDatas = new ArrayList<RecommendedAppCacheData>();

        for (RecommendedAppInfo recommendedAppInfo : recommendedAppInfos) {
            RecommendedAppCacheData recommendedAppCacheData = new RecommendedAppCacheData(
                    ComponentNameMapper.marshall(recommendedAppInfo.getComponentName()),
                    recommendedAppInfo.getTitle(),
                    recommendedAppInfo.getIconUrl(),
                    recommendedAppInfo.getAppKind()
            );
            recommendedAppCacheDatas.add(recommendedAppCacheData);
        }

        // An empty list is not written, so any earlier list under the same key stays in the cache.
        if (recommendedAppCacheDatas.size() > 0)
            put(key, recommendedAppCacheDatas);
    }

    /**
     * Returns an empty list, never null, when the cache has nothing for the key.
     */
    public List<RecommendedAppInfo> loadApps(String key) {
        CachedValue cache = get(key);

        List<RecommendedAppInfo> infos = new ArrayList<RecommendedAppInfo>();
        if (cache != null) {
            // The unchecked cast expects that only saveApps wrote this key. Any other value type
            // throws ClassCastException here or in the loop.
            List<RecommendedAppCacheData> recommendedAppCacheDatas = (List<RecommendedAppCacheData>) cache.getValue();
            for (RecommendedAppCacheData recommendedAppCacheData : recommendedAppCacheDatas) {
                RecommendedAppInfo recommendedAppInfo = new RecommendedAppInfo();
                recommendedAppInfo.setTitle(recommendedAppCacheData.getTitle());
                recommendedAppInfo.setComponentName(ComponentNameMapper.unmarshall(recommendedAppCacheData.getComponentName()));
                recommendedAppInfo.setIconUrl(recommendedAppCacheData.getIconUrl());
                // ApplicationData stays null, so getIcon later builds a placeholder icon, and the
                // stored iconUrl is left for the caller to fetch.
                recommendedAppInfo.setAppKind(recommendedAppCacheData.getAppKind());
                infos.add(recommendedAppInfo);
            }
        }

        return infos;
    }

}
