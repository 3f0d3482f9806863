/*
 * File-backed cache mapping a package name to a recommended app's icon URL, with up to 200 entries
 * held in memory; loadUrl returns null when the cache has no value for the key.
 */
package com.quabevik.aqua.launcher.app.appmatching.recommendedapps;

import com.quabevik.aqua.launcher.util.FileCache;

public class RecommendedUrlCache extends FileCache {

    public RecommendedUrlCache(String appDir) {
        super(appDir + "/recommend_pacakage_to_url", new FileCache.Builder()
            .withMaxMemoryEntries(200)
            .withExpirySeconds(259200)); // 3 days
    }

    public void saveUrl(String pacageName, String url) {
        put(pacageName, url);
    }

    public String loadUrl(String iconUrl) {
        FileCache.CachedValue value = get(iconUrl);
        return (value != null) ? (String) value.getValue() : null;
    }
}
