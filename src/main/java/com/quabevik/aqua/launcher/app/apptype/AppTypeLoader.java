/*
 * Fills in the app kind and app category of cached ApplicationData for a set of launcher
 * components. The constructor chosen sets the source: an explicit component list, an AllApps
 * model, or, with neither, a live query of launcher activities. Both load paths turn that source
 * into one deduplicated package list, because kinds are looked up per component and categories per
 * package. loadAppType blocks while the kind and category lookups run in parallel on the network
 * executor, whereas loadAppTypeAsync runs them one after the other in an AsyncTask and reports to
 * a listener. Both write the results into the ApplicationDataCache entry of each component.
 */
package com.quabevik.aqua.launcher.app.apptype;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.appkind.AppKindGetter;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class AppTypeLoader {
	public interface AppTypeLoaderListener {
		void onCompleted(boolean isCanceled);
	}

	/**
	 * Null until a load builds it from AllApps or the activity query; once filled, later loads
	 * take the explicit-list path and reuse it.
	 */
	private List<ComponentName> cmpNames;
	/**
	 * Accumulates across loads; the contains checks keep each package in it only once.
	 */
	private List<String> packageNames = new ArrayList<String>();
	private Context context;
	
	private AppTypeLoaderAsync appTypeLoaderAsync;
	private AllApps allApps;
	
	public AppTypeLoader(Context context) {
		this.context = context;
	}
	
	public AppTypeLoader(Context context, List<ComponentName> targetComponentNames) {
		this.context = context;
		this.cmpNames = targetComponentNames;
	}
	
	public AppTypeLoader(Context context, AllApps allApps) {
		this.context = context;
		this.allApps = allApps;
	}
	
	/**
	 * Blocks the calling thread until both lookups have finished.
	 */
	public void loadAppType() {
		if (cmpNames != null) {
			initDataFromComponetNames(cmpNames);
		} else {
			cmpNames = new ArrayList<ComponentName>();
			if (allApps != null) {
				initDataFromAllApps(allApps);
			} else {
				initDataFromActivityInfos();
			}
		}
		
		ApplicationDataCache appDataCache = LauncherApplication.getInstance().getApplicationDataCache();
		// Both futures are submitted before either get call, so the kind and category requests
		// overlap.
		Future<Map<ComponentName, String>> appKindGetter = requestAppKind();
		Future<Map<String, String>> appCategoryGetter = requestAppCategory();
		Map<ComponentName, String> cmpAppKinds = null;
		Map<String, String> packageAppCategories = null;
		try {
			cmpAppKinds = appKindGetter.get();
			packageAppCategories = appCategoryGetter.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
		
		if (cmpAppKinds != null && packageAppCategories != null) {
			for (ComponentName cmpName : cmpNames) {
				ApplicationData appData = appDataCache.get(cmpName, 0);
				if (appData != null) {
					// A component missing from either map gets null passed to the matching setter.
					appData.setAppKind(cmpAppKinds.get(cmpName));
					appData.setAppCategory(packageAppCategories.get(cmpName.getPackageName()));
				}
			}
		}
	}
	
	private Future<Map<ComponentName, String>> requestAppKind() {
		return ThreadPoolManager.getNetworkExecutor().submit(new Callable<Map<ComponentName, String>>() {
			@Override
			public Map<ComponentName, String> call() throws Exception {
				return AppKindGetter.getAppKindIfNeedUpdate(context, cmpNames, true);
			}
		});
	}
	
	private Future<Map<String, String>> requestAppCategory() {
		return ThreadPoolManager.getNetworkExecutor().submit(new Callable<Map<String, String>>() {
			@Override
			public Map<String, String> call() throws Exception {
				return AppCategoryGetter.getAppCategoryIfNeedUpdate(context, packageNames);
			}
		});
	}

	/**
	 * Cancels any previous task with cancel(false), which sets its cancelled flag without
	 * interrupting it; the old task reacts only at its isCancelled checks.
	 */
	public void loadAppTypeAsync(AppTypeLoaderListener l) {
		if (appTypeLoaderAsync != null) {
			appTypeLoaderAsync.cancel(false);
			appTypeLoaderAsync = null;
		}
		
		appTypeLoaderAsync = new AppTypeLoaderAsync(l);
		appTypeLoaderAsync.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
	}
	
	private class AppTypeLoaderAsync extends AsyncTask<Void, Void, Boolean> {
		
		private AppTypeLoaderListener loaderListener;
		
		public AppTypeLoaderAsync(AppTypeLoaderListener l) {
			this.loaderListener = l;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (cmpNames != null) {
				initDataFromComponetNames(cmpNames);
			} else {
				cmpNames = new ArrayList<ComponentName>();
				if (allApps != null) {
					initDataFromAllApps(allApps);
				} else {
					initDataFromActivityInfos();
				}
			}
			
			ApplicationDataCache appDataCache = LauncherApplication.getInstance().getApplicationDataCache();
			// The kind lookup runs first and cannot be cut short; cancellation is checked only
			// after it returns.
			Map<ComponentName, String> cmpAppKinds = AppKindGetter.getAppKindIfNeedUpdate(context, cmpNames, true);
			
			if (!this.isCancelled()) {
				Map<String,String> packageAppCategories = AppCategoryGetter.getAppCategoryIfNeedUpdate(context, packageNames);
				for (ComponentName cmpName : cmpNames) {
					// Stops partway when cancelled, leaving earlier components updated and later
					// ones untouched.
					if (isCancelled()) return true;
					ApplicationData appData = appDataCache.get(cmpName, 0);
					if (appData != null) {
						appData.setAppKind(cmpAppKinds.get(cmpName));
						appData.setAppCategory(packageAppCategories.get(cmpName.getPackageName()));
					}
				}
				
				// The result is the cancelled flag; false means every component was processed.
				return isCancelled() ? true : false;
			} else {
				return true;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean isCanceled) {
			if (loaderListener != null) {
				loaderListener.onCompleted(isCanceled.booleanValue());
			}
		}
	}
	
	/**
	 * Also collects one component per ApplicationItem into cmpNames, keeping duplicates there.
	 */
	private void initDataFromAllApps(AllApps allApps) {
		if (allApps != null) {
			List<ApplicationItem> appItems = allApps.getAllApplicationItems();
			for (ApplicationItem item : appItems) {
				ComponentName cmpName = item.getComponentName();
				cmpNames.add(cmpName);
				if (!packageNames.contains(cmpName.getPackageName())) {
					packageNames.add(cmpName.getPackageName());
				}
			}
		}
	}

	private void initDataFromComponetNames(List<ComponentName> cmpNames) {
		for (ComponentName cmpName : cmpNames) {
			if (!packageNames.contains(cmpName.getPackageName())) {
				packageNames.add(cmpName.getPackageName());
			}
		}
	}

	/**
	 * Builds a ComponentName from each launcher activity's package name and class name.
	 */
	private void initDataFromActivityInfos() {
		List<ActivityInfo> activityInfos = LauncherUtils.queryLauncherActivityInfo(context);
		for (ActivityInfo info : activityInfos) {
			String packageName = info.applicationInfo.packageName;
			String className = info.name;
			ComponentName componentName = new ComponentName(packageName, className);
			cmpNames.add(componentName);
			if (!packageNames.contains(packageName)) {
				packageNames.add(packageName);
			}
		}
	}
}
