/*
 * Defines "new feature" marks, each pairing a preference key with an inclusive range of app
 * version codes. isAvailable checks the running version code against that range. isUserChecked and
 * setUserChecked keep, in preferences, whether the user has seen the feature. Boolean marks flip
 * to true once. Long marks store the first check time and count as checked only after an expiry
 * interval from a resource has passed.
 */
package com.quabevik.aqua.launcher.app;

import android.content.Context;

import com.quabevik.aqua.launcher.libcore.R;

public class FeatureMarks {

	// feature marks : alarm
	public static final PrefsHelper.BoolKey NEW_FEATURE_MARK_ALARM_BADGE = new PrefsHelper.BoolKey("new_feature_mark_alarm_badge", false);
	public static final PrefsHelper.BoolKey NEW_FEATURE_MARK_ALARM_FOLDER_DECOR = new PrefsHelper.BoolKey("new_feature_mark_alarm_folder_decor", false);
	public static final PrefsHelper.BoolKey NEW_FEATURE_MARK_ALARM_TITLE_DECOR = new PrefsHelper.BoolKey("new_feature_mark_alarm_title_decor", false);
	
	/**
	 * Available only for version codes 1060600 through 1060799; the folder and title decor marks
	 * share the 1070000 to 1070199 window.
	 */
	public static NewFeatureBoolMark NEW_MARK_ALARM_BADGE = new NewFeatureBoolMark(NEW_FEATURE_MARK_ALARM_BADGE, 1060600, 1060799);
	public static NewFeatureBoolMark NEW_MARK_ALARM_FOLDER_DECOR = new NewFeatureBoolMark(NEW_FEATURE_MARK_ALARM_FOLDER_DECOR, 1070000, 1070199);
	public static NewFeatureBoolMark NEW_MARK_ALARM_TITLE_DECOR = new NewFeatureBoolMark(NEW_FEATURE_MARK_ALARM_TITLE_DECOR, 1070000, 1070199);
	
	
	// feature marks : folder
	public static final PrefsHelper.BoolKey NEW_FEATURE_MARK_FOLDER_AUTO_CLASSIFY = new PrefsHelper.BoolKey("new_feature_mark_folder_auto_classify", false);
	
	/**
	 * Its window, 1070200 to 1070399, starts right after the decor marks' window ends.
	 */
	public static NewFeatureBoolMark NEW_MARK_ALARM_FOLDER_AUTO_CLASSIFY = new NewFeatureBoolMark(NEW_FEATURE_MARK_FOLDER_AUTO_CLASSIFY, 1070200, 1070399);
	
	// new feature class
	public abstract static class NewFeatureMark<T> {
		protected T key;
		private int firstAvailableVersionCode;
		private int lastAvailableVersionCode;

		NewFeatureMark(T key, int firstAvailableVersionCode, int lastAvailableVersionCode) {
			this.key = key;
			this.firstAvailableVersionCode = firstAvailableVersionCode;
			this.lastAvailableVersionCode = lastAvailableVersionCode;
		}

		/**
		 * Both bounds are inclusive: with the range 1070000 to 1070199, version 1070199 is
		 * available and 1070200 is not.
		 */
		public boolean isAvailable() {
			int curVersionCode = LauncherApplication.getInstance().getVersionCode();
			int firstCode = firstAvailableVersionCode;
			int lastCode = lastAvailableVersionCode;
			return (firstCode <= curVersionCode) && (curVersionCode <= lastCode);
		}

		public abstract boolean isUserChecked(Context context);

		public abstract void setUserChecked(Context context);
	}

	public static class NewFeatureBoolMark extends NewFeatureMark<PrefsHelper.BoolKey> {

		NewFeatureBoolMark(PrefsHelper.BoolKey key, int firstAvailableVersionCode, int lastAvailableVersionCode) {
			super(key, firstAvailableVersionCode, lastAvailableVersionCode);
		}

		@Override
		public boolean isUserChecked(Context context) {
			return key.getValue(context);
		}

		@Override
		public void setUserChecked(Context context) {
			key.setValue(context, true);
		}
	}

	public static class NewFeatureLongMark extends NewFeatureMark<PrefsHelper.LongKey> {

		public final static long DEFAULT_VALUE = 0;
		public final static int EXPIRED_TIME_ID = R.integer.new_feature_expired_time;

		private int expiredTimeId;

		NewFeatureLongMark(PrefsHelper.LongKey key, int expiredTimeId, int firstAvailableVersionCode, int lastAvailableVersionCode) {
			super(key, firstAvailableVersionCode, lastAvailableVersionCode);
			this.expiredTimeId = expiredTimeId;
		}

		@Override
		public boolean isUserChecked(Context context) {
			boolean result = false;
			// A stored value equal to DEFAULT_VALUE (0) means it was never checked, so the mark
			// stays unchecked.
			if (key.getValue(context) != DEFAULT_VALUE) {
				long expiredTime = context.getResources().getInteger(expiredTimeId);
				// Counts as checked only once the expiry interval has passed since the first
				// check: with a stored 1000 and an expiry of 500, it is checked once the clock
				// passes 1500.
				result = (key.getValue(context) + expiredTime < System.currentTimeMillis());
			}
			return result;
		}

		@Override
		public void setUserChecked(Context context) {
			// Only the first call stores a timestamp, so later calls cannot push the expiry back.
			if (key.getValue(context) == DEFAULT_VALUE) {
				key.setValue(context, System.currentTimeMillis());
			}
		}
	}

}
