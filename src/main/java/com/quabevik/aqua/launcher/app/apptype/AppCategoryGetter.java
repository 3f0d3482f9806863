/*
 * Resolves an app category string for each requested package. It reads cached rows through the
 * AppTypeDao first and asks the HomepackbuzzAppsServiceClient only for packages whose row is
 * missing, stale or empty. getAppCategoryIfNeedUpdate drives the flow: it calls
 * getAppCategoryFromDao, passes the remaining packages to getAppCategoryFromService, and writes
 * the merged categories onto the matching ApplicationItems of the application's AllApps.
 * getAppCategoryFromService saves every non-empty service answer with the current time inside one
 * SQLite transaction, so later calls find it fresh in the DAO.
 */
package com.quabevik.aqua.launcher.app.apptype;

import android.content.Context;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.apps.service.client.HomepackbuzzAppsServiceClient;
import com.quabevik.aqua.homepackbuzz.apps.service.response.AppCategoryMapResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.dao.AppTypeDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppTypeTransactionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppCategoryGetter {
	/**
	 * Sentinel stored when the service returns no category for a package;
	 * getAppCategoryIfNeedUpdate never lets it replace a DAO value.
	 */
	public static final String APPCATEGORY_TYPE_UNKNOWN = "Unknown";

	/**
	 * Returns package to category, with DAO values filled in first and usable service values
	 * overriding them; packages found in neither source are absent from the map.
	 */
	public static Map<String, String> getAppCategoryIfNeedUpdate(Context context, Collection<String> packageNames) {
		Map<String, String> resultData = new LinkedHashMap<String, String>();
		// Starts as every requested package; each fresh DAO entry is removed, so only stale or
		// unknown packages reach the service.
		List<String> needUpdateList = new ArrayList<String>(packageNames);
		
		AllApps allApps = LauncherApplication.getInstance().getAllApps();
		List<ApplicationItem> appItemList = null;
		if (allApps != null) {
			appItemList = allApps.getAllApplicationItems();
		}
		
		Map<String, AppTypeItem.AppCategoryItem> dbAppCategoryItems = getAppCategoryFromDao(packageNames);
		Iterator<String> iterator = dbAppCategoryItems.keySet().iterator();
		while (iterator.hasNext()) {
			String packageName = iterator.next();
			AppTypeItem.AppCategoryItem item = dbAppCategoryItems.get(packageName);
			// Stale rows still put their old category into the result, so a package keeps a value
			// even if the service call fails or returns nothing usable.
			if (!item.isNeedUpdate()) {
				needUpdateList.remove(packageName);
			}
			resultData.put(packageName, item.getAppCategory());
		}

		if (needUpdateList.size() > 0) {
			Map<String, String> updatedAppCategories = getAppCategoryFromService(context, needUpdateList);
			iterator = updatedAppCategories.keySet().iterator();
			while (iterator.hasNext()) {
				String packageName = iterator.next();
				String appCategory = updatedAppCategories.get(packageName);
				// Only a real category replaces the DAO value; e.g. a stale row "Games" plus a
				// service answer of "Unknown" keeps "Games".
				if (!TextUtils.isEmpty(appCategory) && !appCategory.equals(APPCATEGORY_TYPE_UNKNOWN)) {
					resultData.put(packageName, appCategory);
					needUpdateList.remove(packageName);
				}
			}
		}
		
		// Pushes the categories onto the live ApplicationData of each matching item; this is
		// skipped when AllApps was not available.
		if (resultData.size() > 0 && appItemList != null && appItemList.size() > 0) {
			Iterator<ApplicationItem> itemIterator = appItemList.iterator();
			while (itemIterator.hasNext()) {
				ApplicationItem appItem = itemIterator.next();
				// resultData is keyed by package name
				String packageName = appItem.getComponentName().getPackageName();
				if (resultData.containsKey(packageName)) {
					appItem.getApplicationData().setAppCategory(resultData.get(packageName));
				}
			}
		}
		
		return resultData;
	}

	public static Map<String, AppTypeItem.AppCategoryItem> getAppCategoryFromDao(Collection<String> packageNames) {
		AppTypeDao appTypeDao = LauncherApplication.getInstance().getAppTypeDao();
		return appTypeDao.findAppCategory(packageNames);
	}

	/**
	 * Returns whatever was collected before any failure, so after an exception the map may be
	 * empty or partial and nothing from this call is persisted.
	 */
	public static Map<String, String> getAppCategoryFromService(Context context, List<String> packageNames) {
		LauncherApplication launcherApplication = LauncherApplication.getInstance();
		HomepackbuzzAppsServiceClient client = launcherApplication.getHomepackbuzzAppsServiceClient();
		Map<String, String> resultData = new HashMap<String, String>();
		SQLiteAppTypeTransactionManager appTypeDaoManager = LauncherApplication.getInstance().getAppTypeTransactionManager();

		appTypeDaoManager.begin();
		try {
			// The set drops duplicate package names before the request.
			Collection<String> requestData = new HashSet<String>(packageNames);
			AppCategoryMapResponse categoryResponseMap = client.getAppCategories(requestData);
			for (String key : categoryResponseMap.keySet()) {
			    String appCategory = categoryResponseMap.get(key);
			    // A null answer becomes "Unknown", which is non-empty, so it is saved below with a
			    // fresh timestamp and the package is not requested again until
			    // APP_CATEGORY_UPDATE_TTL has passed.
			    if (appCategory == null)
			        appCategory = APPCATEGORY_TYPE_UNKNOWN;
				resultData.put(key,appCategory);
			}
			
			AppTypeDao appTypeDao = LauncherApplication.getInstance().getAppTypeDao();
			Iterator<String> iterator = resultData.keySet().iterator();
			while (iterator.hasNext()) {
				String packageName = iterator.next();
				String appCategory = resultData.get(packageName);
				if (!TextUtils.isEmpty(appCategory)) {
					// The third argument is the save time, which AppCategoryItem.isNeedUpdate
					// later compares against its TTL.
					appTypeDao.addAppCategory(new AppTypeItem.AppCategoryItem(packageName, appCategory, System.currentTimeMillis()));
				}
			}
			
			appTypeDaoManager.commit();
		}
		catch (Throwable e) {
			appTypeDaoManager.rollback();
			e.printStackTrace();
		}
		return resultData;
	}
	
}
