/*
 * Caches ApplicationData per package as a map from package name to a map from ComponentName to
 * data, filled lazily from PackageManager launcher queries. get loads a whole package on a miss,
 * falls back to loading just the requested component, and can hide disabled entries; refresh
 * reloads one package, while remove and clear drop entries so the next get reloads them. Every
 * public method is synchronized on the cache, and the private filler runs only from those methods,
 * under the same lock.
 */
package com.quabevik.aqua.launcher.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationDataCache {
	private static final String TAG = "ApplicationDataCache";
	private static final boolean DEBUG = false;

	public static final int GET_ALL_COMPONENTS = 0;
	public static final int GET_AVAILABLE_COMPONENTS = 1;

	private Context context;
	/**
	 * An inner map is created only when its first entry is added, so a cached package never maps
	 * to an empty map.
	 */
	private Map<String, Map<ComponentName, ApplicationData>> mMap;

	public ApplicationDataCache(Context context) {
		this.context = context.getApplicationContext();
		this.mMap = new HashMap<String, Map<ComponentName, ApplicationData>>();
	}

	/**
	 * The old entry is dropped first, so a package with no launcher activities ends up uncached.
	 * Returns false on no match or any failed component; entries filled before a failure stay in
	 * the map.
	 */
	public synchronized boolean refresh(String packageName) {

		mMap.remove(packageName);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.GET_DISABLED_COMPONENTS);
		if (resolveInfoList == null || resolveInfoList.size() <= 0)
			return false;

		try {
			for (ResolveInfo resolveInfo : resolveInfoList) {
				if (!fillApplicationDataLocked(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)))
					return false;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Returns null when the package is not cached and does not trigger a load. Any filter other
	 * than GET_AVAILABLE_COMPONENTS returns all entries, disabled ones included.
	 */
	public synchronized List<ApplicationData> getAppDataListByPackageName(String packageName, int filter) {
		List<ApplicationData> appDataList = new ArrayList<ApplicationData>();
		Map<ComponentName, ApplicationData> appComponentMap = mMap.get(packageName);
		if (appComponentMap == null) {
			appDataList = null;
		}else{
			if (filter == GET_AVAILABLE_COMPONENTS) {
				for (ComponentName cn : appComponentMap.keySet()) {
					ApplicationData appData = appComponentMap.get(cn);
					if (!appData.isDisabled())
						appDataList.add(appData);
				}
			}else{
				appDataList.addAll(appComponentMap.values());
			}
		}
		return appDataList;
	}

	/**
	 * Any exception from ApplicationData.refresh is swallowed and reported as false, and the map
	 * is left untouched for that component.
	 */
	private boolean fillApplicationDataLocked(ComponentName component) {

		final String packageName = component.getPackageName();
		boolean ok = false;

		try {
			ApplicationData applicationData = new ApplicationData(component);
			applicationData.refresh(context);

			Map<ComponentName, ApplicationData> appComponentMap = mMap.get(packageName);
			if (appComponentMap == null) {
				appComponentMap = new HashMap<ComponentName, ApplicationData>();
				mMap.put(packageName, appComponentMap);
			}

			appComponentMap.put(component, applicationData);
			ok = true;
		} catch (Exception e) {
		}

		return ok;
	}

	public synchronized ApplicationData get(ComponentName component, int filter) {

		if (component == null) {
			return null;
		}

		String packageName = component.getPackageName();
		if (!mMap.containsKey(packageName)) {
			// Loading the single component covers a component that the package-wide query did not
			// return or that failed there.
			if (!refresh(packageName) && !fillApplicationDataLocked(component)) {
				return null;
			}
		}

		Map<ComponentName, ApplicationData> appComponentMap = mMap.get(packageName);
		ApplicationData appData = appComponentMap.get(component);
		// The fallback picks whichever entry the HashMap iterates first, so with several
		// activities which one is returned is not fixed.
		if (appData == null) {
			// get packageName first application data.
			for (ComponentName cn : appComponentMap.keySet()) {
				appData = appComponentMap.get(cn);
				break;
			}
		}
	
		// GET_AVAILABLE_COMPONENTS turns a disabled entry into null; GET_ALL_COMPONENTS returns it
		// as is.
		if (filter == GET_AVAILABLE_COMPONENTS) {
			if (appData == null || appData.isDisabled()) {
				return null;
			}
		}

		return appData;
	}

	public synchronized void remove(String packageName) {

		mMap.remove(packageName);
	}

	public synchronized void clear() {

		mMap.clear();
	}

}
