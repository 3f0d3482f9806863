/*
 * Supplies the launcher's installed apps to one registered listener as a list of search items
 * sorted by title. loadAllApps delivers at once when the app list is already loaded. Otherwise it
 * subscribes itself to the home screen's all-apps load progress, and onLoadComplete builds and
 * delivers the list when loading ends. Both paths share getSearchItems, and unregistering the
 * listener also drops the load-progress subscription.
 */
package com.quabevik.aqua.launcher.app.search.controller;

import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.addeditview.SearchItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.util.AbsItemTitleComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchAppsController implements AllAppsManager.AllAppsLoadProgressCallback {
    private SearchAppsUpdateCallback callback;

    private static SearchAppsController instance;

    public static SearchAppsController getInstance() {
        if (instance == null)
            instance = new SearchAppsController();
        return instance;
    }

    public void loadAllApps() {
        HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
        if(homeActivity != null) {
            // Unsubscribing first keeps repeated calls from registering this object twice.
            homeActivity.getAllAppsManager().getAllAppsLoadProgressManager().unregisterAllAppsLoadProgressCallback(this);
        }

        AllApps allApps = LauncherApplication.getInstance().getAllApps();
        if(allApps != null) {
            List<SearchItem<ApplicationItem>> searchItems = getSearchItems(allApps);
            if(callback != null)
                callback.onSearchAppsListUpdated(searchItems);
        } else {
            // Without a home activity there is nothing to wait on, so no list is delivered in that
            // case.
            if(homeActivity != null) {
                homeActivity.getAllAppsManager().getAllAppsLoadProgressManager().registerAllAppsLoadProgressCallback(this);
            }
        }
    }

    private List<SearchItem<ApplicationItem>> getSearchItems(AllApps allApps) {
        List<SearchItem<ApplicationItem>> list = new ArrayList<SearchItem<ApplicationItem>>();
        List<ApplicationItem> appItems = allApps.getAllApplicationItems();
        // Collections.sort reorders the list returned by getAllApplicationItems itself, before any
        // item is wrapped.
        Collections.sort(appItems, new AbsItemTitleComparator());
        for(ApplicationItem app : appItems) {
            // Each entry is keyed by its app title, with the app attached as the payload.
            SearchItem<ApplicationItem> searchItem = new SearchItem<ApplicationItem>(app.getAppTitle(), app);
            list.add(searchItem);
        }
        return list;
    }

    public void registerCallback(SearchAppsUpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * Also stops listening for app loading, so a pending load no longer triggers a build.
     */
    public void unregisterCallback(SearchAppsUpdateCallback callback) {
        if(this.callback == callback) 
            this.callback = null;
        
        HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
        if(homeActivity != null) {
            homeActivity.getAllAppsManager().getAllAppsLoadProgressManager().unregisterAllAppsLoadProgressCallback(this);
        }
    }

    @Override
    public void onLoadStart() {}

    @Override
    public void onLoadProgressUpdate(int completed, int total) {}

    @Override
    public void onLoadComplete() {
        // Rebuilds from the application's current app list. Nothing is sent if that list is still
        // null or no listener is set.
        AllApps allApps = LauncherApplication.getInstance().getAllApps();
        if(allApps != null) {
            List<SearchItem<ApplicationItem>> searchItems = getSearchItems(allApps);
            if(callback != null)
                callback.onSearchAppsListUpdated(searchItems);
        }
    }

    public interface SearchAppsUpdateCallback {
        void onSearchAppsListUpdated(List<SearchItem<ApplicationItem>> searchItems);
    }
}
