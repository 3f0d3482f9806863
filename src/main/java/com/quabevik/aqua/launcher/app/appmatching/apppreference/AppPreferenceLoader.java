/*
 * Builds the list of app preference kinds. Kinds and titles come from the apps service and are
 * merged with components already stored through AppMatchingPrefsDao. When a fetch fails, it falls
 * back to the stored items, or to built-in defaults when nothing is stored. Saving stamps the
 * update time that drives the weekly refresh check.
 */
package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import android.content.Context;

import com.quabevik.aqua.homepackbuzz.apps.service.client.HomepackbuzzAppsServiceClient;
import com.quabevik.aqua.homepackbuzz.apps.service.response.UserAppPreferenceListResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.AppKindDefaults;
import com.quabevik.aqua.launcher.app.appmatching.kind.AppKindInfo;
import com.quabevik.aqua.launcher.model.dao.AppMatchingPrefsDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppPreferenceLoader {

	public static List<AppPreferenceItem> loadAppPreferences(Context context, boolean forceUpdate) {

		final LauncherApplication launcherApplication = LauncherApplication.getInstance();
		final AppMatchingPrefsDao appMatchingPrefsDao = launcherApplication.getAppMatchingPrefsDao();
		List<AppPreferenceItem> preferenceItems = appMatchingPrefsDao.findAll();
		List<AppPreferenceItem> newItems = new ArrayList<AppPreferenceItem>();
		
		boolean success = true;
		try {
			// A fetch is made when forced, when nothing is stored yet, or when the last save is
			// more than a week old. One week is 7*24*3600*1000 = 604,800,000 ms, which still fits
			// in an int. With the default update time of 0, the first run always counts as
			// overdue.
			boolean shouldUpdate = forceUpdate || (preferenceItems.size() == 0);
			long updateTime = AppPreferenceSettings.appPreferenceLastUpdateTime.get(context);
			boolean isOverOneWeek = (System.currentTimeMillis() - updateTime) > (7 * 24 * 3600 * 1000); 
			shouldUpdate = shouldUpdate || isOverOneWeek;
			if (shouldUpdate) {
				if (LauncherApplication.isNetworkConnected(context)) {
					HomepackbuzzAppsServiceClient appsServiceClient = launcherApplication.getAppsServiceClient();
					UserAppPreferenceListResponse response = appsServiceClient.getAllAppPreferences();
					if (response.size() > 0) {
						// Each server kind is matched case-insensitively against the stored kinds.
						// On a match, the stored component is carried over under the server's kind
						// and title, one entry per matching stored item. A kind with no match gets
						// a null component.
						for (UserAppPreferenceListResponse.UserAppPreferenceResponse upr : response) {
							boolean updated = false;
							for (AppPreferenceItem pi : preferenceItems) {
								if (pi.getKind().equalsIgnoreCase(upr.getKind())) {
									newItems.add(new AppPreferenceItem(upr.getKind(), upr.getTitle(), pi.getComponentName()));
									updated = true;
								}
							}
							if (!updated) {
								newItems.add(new AppPreferenceItem(upr.getKind(), upr.getTitle(), null));
							}
						}
					} else {
						success = false;
					}
				} else {
					success = false;
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
			success = false;
		}
		
		// The fetch fails when there is no network, when the response is empty, or when anything
		// throws. In that case stored items are appended to whatever was built, or defaults
		// replace the list when nothing is stored.
		if (!success) {
			if (preferenceItems.size() == 0) {
				newItems = defaultAppPreferences(context, appMatchingPrefsDao);
			} else {
				newItems.addAll(preferenceItems);
			}
		}
		
		return newItems;
	}
	
	/**
	 * The time is stamped before the DAO write, so the next week-long check counts from this save.
	 */
	public static void saveAppPreferences(Context context, List<AppPreferenceItem> items) {
		final LauncherApplication launcherApplication = LauncherApplication.getInstance();
		final AppMatchingPrefsDao appMatchingPrefsDao = launcherApplication.getAppMatchingPrefsDao();
		AppPreferenceSettings.appPreferenceLastUpdateTime.set(context, System.currentTimeMillis());
		appMatchingPrefsDao.refreshAll(items);
	}
	
	/**
	 * Makes one entry with a null component for each non-null entry in
	 * AppKindDefaults.kindDefaults. The title is the string resource whose id comes from
	 * getHeight().
	 */
	private static List<AppPreferenceItem> defaultAppPreferences(Context context, AppMatchingPrefsDao appMatchingPrefsDao) {
		List<AppPreferenceItem> items = new ArrayList<AppPreferenceItem>();
		
		Map<String, AppKindInfo> kindMap = AppKindDefaults.kindDefaults;
		
		Set<String> kindKeys = kindMap.keySet();
		for (String kindKey : kindKeys) {
			AppKindInfo kindInfo = kindMap.get(kindKey);
			if (kindInfo != null) {
				items.add(new AppPreferenceItem(kindKey, context.getResources().getString(kindInfo.getHeight()), null));
			}
		}
		
		return items;
	}
	
}
