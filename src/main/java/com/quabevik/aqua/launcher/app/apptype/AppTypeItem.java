/*
 * Cached app classification records that decide their own staleness: AppKindItem keys a kind by
 * component or package, and AppCategoryItem keys a category by package. Each stores the time it
 * was saved in its ttl field and reports isNeedUpdate when that age exceeds its window or its
 * value is empty.
 */
package com.quabevik.aqua.launcher.app.apptype;

import android.content.ComponentName;
import android.text.TextUtils;

public interface AppTypeItem {

	/**
	 * Maximum ages in milliseconds: 604,800,000 for kinds and 1,209,600,000 for categories.
	 */
	public static final long APP_KIND_UPDATE_TTL = 1000L * 60 * 60 * 24 * 7; // 1 week
    public static final long APP_CATEGORY_UPDATE_TTL = 1000L * 60 * 60 * 24 * 14; // 2 weeks

    public boolean isNeedUpdate();
	
	public class AppKindItem implements AppTypeItem {
		private ComponentName cmpName;
		private String appKind;
		private long ttl;
		private String packageName;
		
		public AppKindItem(ComponentName cmpName, String appKind, long ttl) {
			this.cmpName = cmpName;
			this.appKind = appKind;
			this.ttl = ttl;
		}

		public AppKindItem(String packageName, String appKind, long ttl) {
			this.packageName = packageName;
			this.appKind = appKind;
			this.ttl = ttl;
		}
		
		public ComponentName getCmpName() {
			return cmpName;
		}

		public String getPackageName() {
			// Prefers the component's package when built with a ComponentName, otherwise the
			// package given directly.
			return cmpName != null ? cmpName.getPackageName() : packageName;
		}
		
		public String getAppKind() {
			return appKind;
		}

		public long getTtl() {
			return ttl;
		}
		
		/**
		 * ttl holds a save time, not a duration; e.g. a kind saved 8 days ago has an age above the
		 * 7-day window, so it is refreshed.
		 */
		public boolean isNeedUpdate() {
			return System.currentTimeMillis() - this.ttl > APP_KIND_UPDATE_TTL
					|| TextUtils.isEmpty(this.getAppKind());
		}
	}
	
	public class AppCategoryItem implements AppTypeItem {
		private String packageName;
		private String appCategory;
		private long ttl;
		
		public AppCategoryItem(String packageName, String appCategory, long ttl) {
			this.packageName = packageName;
			this.appCategory = appCategory;
			this.ttl = ttl;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getAppCategory() {
			return appCategory;
		}

		public long getTtl() {
			return ttl;
		}

		/**
		 * Same rule with the 14-day window; an entry saved 8 days ago with a non-empty category
		 * stays fresh.
		 */
		public boolean isNeedUpdate() {
			return System.currentTimeMillis() - this.ttl > APP_CATEGORY_UPDATE_TTL
					|| TextUtils.isEmpty(this.getAppCategory());
		}
	}
}
