/*
 * Resolves a category for each package name, first from the local app-type store and then from the
 * apps service for packages with no stored entry or an expired one. The results are then copied
 * onto the in-memory application data. resolveCategories drives the flow through findCategories
 * and fetchCategories. fetchCategories stores every server answer in one transaction so later
 * calls can take it from the store.
 */
package com.quabevik.aqua.launcher.app.apptype;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.apps.service.client.HomepackbuzzAppsServiceClient;
import com.quabevik.aqua.homepackbuzz.apps.service.response.AppCategoryMapResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.apptype.AppTypeRecord.CategoryEntry;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.dao.AppTypeDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppTypeTransactionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppCategoryResolver {

    public static Map<String, String> resolveCategories(Context context, Collection<String> packageNames) {
        Map<String, String> result = new LinkedHashMap<String, String>();

        // A copy, so removals never touch the caller's collection; it holds the packages still to
        // ask the server for.
        List<String> requestPackageNames = new ArrayList<String>(packageNames);
        AllApps allApps = LauncherApplication.getInstance().getAllApps();
        List<ApplicationItem> appItemList = (allApps != null) ? allApps.getAllApplicationItems() : null;

        Map<String, CategoryEntry> dbMap = findCategories(packageNames);
        for(String packageName : dbMap.keySet()) {
            CategoryEntry categoryEntry = dbMap.get(packageName);
            // An expired entry is still put into the result as a fallback, but its package stays
            // in the request list. Example: a category stored 20 days ago is returned unless the
            // server sends a usable one, which then overwrites it.
            if(!categoryEntry.isExpired()) {
                requestPackageNames.remove(packageName);
            }
            result.put(packageName, categoryEntry.getCategory());
        }

        if (requestPackageNames.size() > 0) {
            Map<String, String> serverMap = fetchCategories(context, requestPackageNames);
            for(String packageName : serverMap.keySet()) {
                String category = serverMap.get(packageName);
                // Empty or "Unknown" answers never overwrite a stored value, so a package the
                // server cannot classify keeps its old category.
                if(!TextUtils.isEmpty(category) && !category.equals("Unknown")) {
                    result.put(packageName, category);
                    requestPackageNames.remove(packageName);
                }
            }
        }

        // Every launcher item of a resolved package gets the category, so all activities of one
        // package share it.
        if(result.size() > 0 && appItemList != null && appItemList.size() > 0) {
            for(ApplicationItem appItem : appItemList) {
                ComponentName componentName = appItem.getComponentName();
                // categories are keyed by package name
                if(componentName != null && result.containsKey(componentName.getPackageName())
                        && appItem.getApplicationData() != null) {
                    String category = result.get(componentName.getPackageName());
                    appItem.getApplicationData().setAppCategory(category);
                }
            }
        }

        return result;
    }

    /**
     * resolveCategories iterates the returned map directly, so it must not be null.
     */
    public static Map<String, CategoryEntry> findCategories(Collection<String> packageNames) {
        AppTypeDao appTypeDao = LauncherApplication.getInstance().getAppTypeDao();
        return appTypeDao.findAppCategory(packageNames);
    }

    /**
     * Never throws: any failure rolls back the writes and returns whatever was mapped before it.
     * The map is filled before any write, so a storage failure still returns the full server
     * answer with nothing stored.
     */
    public static Map<String, String> fetchCategories(Context context, List<String> packageNames) {
        HomepackbuzzAppsServiceClient homepackbuzzAppsServiceClient = LauncherApplication.getInstance().getAppsServiceClient();
        Map<String, String> result = new HashMap<String, String>();
        SQLiteAppTypeTransactionManager transactionManager = LauncherApplication.getInstance().getAppTypeTransactionManager();
        transactionManager.begin();
        try {
            AppCategoryMapResponse appCategoryMap = homepackbuzzAppsServiceClient.getAppCategories(new HashSet<String>(packageNames));
            for(String packageName : appCategoryMap.keySet()) {
                String category = appCategoryMap.get(packageName);
                if(category == null) {
                    // A null answer is stored as "Unknown". Being non-empty, that entry counts as
                    // fresh until it ages out, so the package is not asked for again within that
                    // time.
                    category = "Unknown";
                }
                result.put(packageName, category);
            }

            AppTypeDao appTypeDao = LauncherApplication.getInstance().getAppTypeDao();
            for(String packageName : result.keySet()) {
                String category = result.get(packageName);
                if(!TextUtils.isEmpty(category)) {
                    appTypeDao.addAppCategory(new CategoryEntry(packageName, category, System.currentTimeMillis()));
                }
            }

            transactionManager.commit();
        } catch (Throwable t) {
            transactionManager.rollback();
            t.printStackTrace();
        }

        return result;
    }
}
