/*
 * Collects the app data used to match apps to preference kinds and narrows candidate lists. It
 * builds a title, component and system-flag map, from the loaded AllApps model when there is one
 * or otherwise from launcher activities queried through the package manager. It also lists
 * application shortcuts on desktop panels and trims candidates by launch count or by a whitelist.
 * For each kind it asks the apps service which candidates to auto-select, and it resolves a system
 * app kind name to a launcher component. The methods share only the three constructor fields and
 * need no call order.
 */
package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import com.quabevik.aqua.homepackbuzz.apps.service.client.HomepackbuzzAppsServiceClient;
import com.quabevik.aqua.homepackbuzz.apps.service.response.AppPreferenceAutoSelectResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppMatchingHelper {
	
	private Context context;
	private AllApps allApps;
	private Desktop desktop;

	/**
	 * Value holder for one app; only the title has a getter. As a non-static inner class, each
	 * instance keeps a reference to its enclosing helper.
	 */
	public class AppInfo {
		private String title;
		private ComponentName componentName;
		private boolean systemApplication;
		
		public AppInfo(String title, ComponentName componentName, boolean systemApplication) {
			this.title = title;
			this.componentName = componentName;
			this.systemApplication = systemApplication;
		}

		public String getTitle() {
			return title;
		}
		
	}
	
	public AppMatchingHelper(Context context, AllApps allApps, Desktop desktop) {
		this.context = context;
		this.allApps = allApps;
		this.desktop = desktop;
	}
	
	/**
	 * The LinkedHashMap keeps apps in discovery order. If a component appears twice, the later
	 * entry replaces the value but keeps the first position.
	 */
	public Map<ComponentName, AppInfo> getAppInfoMap() {
		Map<ComponentName, AppInfo> appInfoMap = new LinkedHashMap<ComponentName, AppInfo>();
		
		if (allApps != null) {
			List<ApplicationItem> appItems = allApps.getAllApplicationItems();
			for (ApplicationItem appItem : appItems) {
				appInfoMap.put(appItem.getComponentName(), new AppInfo(appItem.getTitle(), appItem.getComponentName(), appItem.isSystemApplication()));
			}
		} else {
			List<ActivityInfo> activityList = LauncherUtils.getLauncherActivities(context);
			for (ActivityInfo ai : activityList) {
				// An app counts as system when FLAG_SYSTEM is set in its application flags.
				boolean isSystem = (ai.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
				
				ComponentName componentName = new ComponentName(ai.packageName, ai.name);
				String title = ai.loadLabel(context.getPackageManager()).toString();
				
				appInfoMap.put(componentName, new AppInfo(title, componentName, isSystem));	
			}
		}
		
		return appInfoMap;
	}
	
	/**
	 * Sends only package names, so every candidate component of a package the service returns is
	 * kept. For example, if the candidates for "browser" are a.b/.X and c.d/.Y and the response
	 * maps browser to ["c.d"], the result is [c.d/.Y]. Kinds in the response but not in
	 * candidateMap are ignored. On any exception the stack trace is printed and the kinds finished
	 * so far are returned, so the map may be empty.
	 */
	public Map<String, List<ComponentName>> filterAutoSelect(Map<String, List<ComponentName>> candidateMap) {
		HomepackbuzzAppsServiceClient appsServiceClient = LauncherApplication.getInstance().getAppsServiceClient();
		Map<String, List<ComponentName>> autoSelectedMap = new HashMap<String, List<ComponentName>>();
		try {
			Map<String, List<String>> candidateNameMap = new HashMap<String, List<String>>();
			for (String kindKey : candidateMap.keySet()) {
				List<ComponentName> candidateCNs = candidateMap.get(kindKey);
				List<String> candidateNames = new ArrayList<String>();
				for (ComponentName cn : candidateCNs) {
					candidateNames.add(cn.getPackageName());
				}
				candidateNameMap.put(kindKey, candidateNames);
			}
			
			AppPreferenceAutoSelectResponse response = appsServiceClient.getAutoSelect(candidateNameMap);
			for (String kind : response.keySet()) {
				if (candidateMap.containsKey(kind)) {
					List<ComponentName> autoSelectedCNs = new ArrayList<ComponentName>();
					List<ComponentName> candidateCNs = candidateMap.get(kind);
					List<String> autoSelectedNames = response.get(kind);
					for (ComponentName cn : candidateCNs) {
						if (autoSelectedNames.contains(cn.getPackageName()))
							autoSelectedCNs.add(cn);
					}
					autoSelectedMap.put(kind, autoSelectedCNs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return autoSelectedMap;
	}

	/**
	 * Looks only at items directly inside Panels that are direct children of the desktop.
	 * Non-application shortcuts are skipped, and the list is empty when there is no desktop.
	 */
	public List<ComponentName> getDesktopComponentNames() {
		List<ComponentName> componentNames = new ArrayList<ComponentName>();
		
		if (desktop != null) {
			Iterable<AbsItem> children = desktop.children();
			for (AbsItem item  : children) {
				if (item instanceof Panel) {
					Iterable<AbsItem> panelChildren = ((Panel)item).children();
					for (AbsItem panelItem : panelChildren) {
						if (panelItem instanceof ShortcutItem && ((ShortcutItem) panelItem).isApplication()) {
							componentNames.add(((ShortcutItem) panelItem).getComponentName());
						}
					}
				}
			}
		}
		
		return componentNames;
	}
	
	/**
	 * Edits the list in place so that only the most-launched components remain. For example, with
	 * launch counts A=5, B=3 and C=5 the maximum is 5, so B is removed. Components not found in
	 * AllApps are left untouched, and the method does nothing when AllApps is null or empty.
	 */
	public void removeLessLaunched(List<ComponentName> componentNames) {
	
		if (allApps == null || allApps.getChildCount() == 0)
			return;
		
		List<ApplicationItem> allAppItems = allApps.getAllApplicationItems();
		
		List<ApplicationItem> foundAppItems = new ArrayList<ApplicationItem>();
		int countOfMostLaunch = 0;
		for (ComponentName cn : componentNames) {
			for (ApplicationItem ai : allAppItems) {
				if (ai.getComponentName().equals(cn)) {
					foundAppItems.add(ai);
					if (countOfMostLaunch < ai.getLaunchCount())
						countOfMostLaunch = ai.getLaunchCount();
				}
			}
		}
		
		for (ApplicationItem ai : foundAppItems) {
			if (ai.getLaunchCount() < countOfMostLaunch) {
				// List.remove(Object) removes only the first equal entry.
				componentNames.remove(ai.getComponentName());
			}
		}
	}

	/**
	 * Replaces candidates with those also in whiteCandidates, keeping their order, and returns
	 * true. If that intersection is empty, or the whitelist is empty, candidates stay unchanged
	 * and the method returns false.
	 */
	public boolean retainCandidates(List<ComponentName> candidates, List<ComponentName> whiteCandidates) {
		List<ComponentName> newCandidates = new ArrayList<ComponentName>();
		
		if (whiteCandidates.size() > 0) {
			for (ComponentName component : candidates) {
				if (whiteCandidates.contains(component)) {
					newCandidates.add(component);
				}
			}
		}
		
		if (newCandidates.size() > 0) {
			candidates.clear();
			candidates.addAll(newCandidates);
			return true;
		}
		return false;
	}
	
	public ComponentName findSystemAppComponent(final FakeItemData.SystemAppKind.CachedActivityInfo cachedActivityInfo, String kind){
		ComponentName componentName = null;
        try {
        	// The kind is upper-cased to match an enum constant name. An unknown or null kind
        	// throws, the empty catch swallows it, and the method returns null.
        	FakeItemData.SystemAppKind appKind =  FakeItemData.SystemAppKind.valueOf(kind.toUpperCase());
            componentName = FakeItemData.SystemAppKind.findLauncherActivityFromKindByCache(context.getPackageManager(), cachedActivityInfo, appKind);
        } catch (Exception e) {}
        
		return componentName;
	}
	
}
