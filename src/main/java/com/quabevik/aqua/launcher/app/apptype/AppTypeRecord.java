/*
 * Timestamped records kept in the app-type store: a kind per component and a category per package.
 * Each entry's isExpired is true once it is older than its limit or when its value is empty, so an
 * empty value is always treated as stale. Example: a category stored 15 days ago is expired, while
 * one stored yesterday as "Unknown" is not.
 */
package com.quabevik.aqua.launcher.app.apptype;

import android.content.ComponentName;
import android.text.TextUtils;

public interface AppTypeRecord {

    public static class KindEntry implements AppTypeRecord {

        private String packageFallback;
        private ComponentName componentName;
        private String kind;
        private long timestamp;

        public KindEntry(ComponentName componentName, String kind, long timestamp) {
            this.componentName = componentName;
            this.kind = kind;
            this.timestamp = timestamp;
        }

        public ComponentName getComponentName() {
            return componentName;
        }

        public String getPackageName() {
            // With no component, the name comes from packageFallback instead.
            return componentName != null ? componentName.getPackageName() : packageFallback;
        }

        public String getKind() {
            return kind;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isExpired() {
            // 7 days
            return System.currentTimeMillis() - timestamp > 604800000L || TextUtils.isEmpty(getKind());
        }
    }

    /**
     * Keyed by package alone; AppCategoryResolver stores and looks up categories by package name.
     */
    public static class CategoryEntry implements AppTypeRecord {

        private String packageName;
        private String category;
        private long timestamp;

        public CategoryEntry(String packageName, String category, long timestamp) {
            this.packageName = packageName;
            this.category = category;
            this.timestamp = timestamp;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getCategory() {
            return category;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isExpired() {
            // 14 days
            return System.currentTimeMillis() - timestamp > 1209600000L || TextUtils.isEmpty(getCategory());
        }
    }
}
