/*
 * Caches app-store details for each package and locale in a FileCache stored under
 * "googleplay_app_infos" inside the given directory, with at most 200 entries in memory and a
 * seven-day expiry. cacheResponse copies the fields of an ApplicationInfoResponse into a
 * serializable GooglePlayAppInfo and stores it through storeInfo. getInfo reads an entry back. The
 * key is the package name joined to a locale string, so a lookup hits only when the locale saved
 * in the info equals the lookup Locale's toString().
 */
package com.quabevik.aqua.launcher.app.appmatching.recommendedapps;

import com.quabevik.aqua.homepackbuzz.apps.service.response.ApplicationInfoResponse;
import com.quabevik.aqua.launcher.util.FileCache;

import java.io.Serializable;
import java.util.Locale;

public class GooglePlayAppInfoCache extends FileCache {

    /**
     * Passed to the builder as the cap on entries held in memory.
     */
    private static final int MAX_HISTORY_COUNT = 200;
    /**
     * 7 × 24 × 60 × 60 = 604800 seconds, which is one week.
     */
    private static final int CACHE_EXPIRY_SECONDS = 7 * 24 * 60 * 60;

    /**
     * The value that storeInfo writes and getInfo casts back; it is Serializable with a fixed
     * serialVersionUID so that FileCache can hold it.
     */
    public static class GooglePlayAppInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private String iconUrl;
        private String application;
        private String locale;
        private String price;
        /**
         * The rating fields are boxed, so a response without a rating leaves them null.
         */
        private Integer ratingCount;
        private Double ratingValue;

        public GooglePlayAppInfo(String title, String iconUrl, String application, String locale, String price, Integer ratingCount, Double ratingValue) {
            this.title = title;
            this.iconUrl = iconUrl;
            this.application = application;
            this.locale = locale;
            this.price = price;
            this.ratingCount = ratingCount;
            this.ratingValue = ratingValue;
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

        public String getApplication() {
            return application;
        }

        public void setApplication(String application) {
            this.application = application;
        }

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public Integer getRatingCount() {
            return ratingCount;
        }

        public void setRatingCount(Integer ratingCount) {
            this.ratingCount = ratingCount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public Double getRatingValue() {
            return ratingValue;
        }

        public void setRatingValue(Double ratingValue) {
            this.ratingValue = ratingValue;
        }
    }

    public GooglePlayAppInfoCache(String cacheDir) {
        super(
                cacheDir + "/googleplay_app_infos",
                new FileCache.Builder()
                        .withMaxMemoryEntries(MAX_HISTORY_COUNT)
                        .withExpirySeconds(CACHE_EXPIRY_SECONDS)
        );
    }

    /**
     * The key's locale comes from the response's own locale field, not from the caller, so getInfo
     * must later be asked for that same locale.
     */
    public void cacheResponse(String packageName, ApplicationInfoResponse infoResponse) {
        GooglePlayAppInfo info = new GooglePlayAppInfo(
                infoResponse.getTitle(),
                infoResponse.getIconUrl(),
                infoResponse.getApplication(),
                infoResponse.getLocale(),
                infoResponse.getPrice(),
                infoResponse.getRatingCount(),
                infoResponse.getRatingValue()
        );
        storeInfo(packageName, info);
    }

    public void storeInfo(String packageName, GooglePlayAppInfo info) {
        // A null locale in the info still builds a key, for example "com.example.app-null".
        put(buildKey(packageName, info.getLocale()), info);
    }

    public GooglePlayAppInfo getInfo(String packageName, Locale locale) {
        // Locale.toString() gives values such as "en_US", so the key is "com.example.app-en_US",
        // which matches an info saved with locale "en_US"; a null locale throws here.
        CachedValue cachedGooglePlay = get(buildKey(packageName, locale.toString()));
        if (cachedGooglePlay != null) {
            Object cachedValue = cachedGooglePlay.getValue();
            // A missing value or a value of another type yields null instead of a
            // ClassCastException.
            if (cachedValue instanceof GooglePlayAppInfo) {
                return (GooglePlayAppInfo) cachedValue;
            }
        }
        return null;
    }

    private String buildKey(String packageName, String locale) {
        // The "-" separator joins the package and locale into a single FileCache key.
        return packageName + "-" + locale;
    }

}
