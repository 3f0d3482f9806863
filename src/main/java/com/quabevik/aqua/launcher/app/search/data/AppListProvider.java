/*
 * Supplies the installed apps, sorted by title and wrapped as CheckableItem entries, to registered
 * AppListListener objects. When LauncherApplication already holds an AllApps, refreshAppList
 * delivers the list at once. Otherwise it registers this singleton with the home activity's
 * AllAppsManager and delivers from onEnd once loading finishes. The listener list is created on
 * the first add and set back to null when its last entry is removed, and that removal also
 * unregisters from AllAppsManager.
 */
package com.quabevik.aqua.launcher.app.search.data;

import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.util.AbsItemTitleComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListProvider implements AllAppsManager.AllAppsListener {

    private static AppListProvider instance = null;
    /**
     * Null whenever no listener is registered; addListener and removeListener keep it that way
     * instead of leaving an empty list behind.
     */
    private ArrayList<AppListListener> listeners = null;

    public static AppListProvider getInstance() {
        if (instance == null) {
            instance = new AppListProvider();
        }

        return instance;
    }

    /**
     * 기기상에 설치된 모든 앱들의 리스트를 가져와서 결과를 listener 에 넘겨준다.
     * all_apps 가 아직 만들어지지 않았을 경우 AllAppsManager 에 등록해두고 로딩이 끝나면 결과를 넘겨준다.
     */
    public void refreshAppList() {
        // Unregisters first so that repeated refreshes never leave this object registered twice
        // with AllAppsManager; it is registered again below only while the app list is still
        // missing.
        HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
        if (homeActivity != null) {
            homeActivity.getAllAppsManager().getListeners().removeListener(this);
        }

        AllApps allApps = LauncherApplication.getInstance().getAllApps();
        if (allApps != null) {
            List<CheckableItem<ApplicationItem>> appItems = buildAppList(allApps);

            if (listeners != null) {
                for (int i=0, count=listeners.size();i<count;i++) {
                    listeners.get(i).onAppsChanged(appItems);
                }
            }
        }
        else {
            // All apps are not loaded yet, so wait for AllAppsManager to call onEnd, which builds
            // and delivers the list; without a home activity nothing is delivered.
            if (homeActivity != null) {
                homeActivity.getAllAppsManager().getListeners().addListener(this);
            }
        }
    }

    private List<CheckableItem<ApplicationItem>> buildAppList(AllApps allApps) {
        List<CheckableItem<ApplicationItem>> appItems = new ArrayList<>();
        List<ApplicationItem> itemList = allApps.getAllApplicationItems();
        // Sorted with AbsItemTitleComparator before wrapping, so listeners receive the items in title
        // order.
        Collections.sort(itemList, new AbsItemTitleComparator());

        // Each item is labelled with its app title; for example, three apps give three
        // CheckableItem entries in the sorted order.
        for (ApplicationItem item : itemList) {
            appItems.add(new CheckableItem<>(item.getAppTitle(), item));
        }

        return appItems;
    }

    public void addListener(AppListListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Adding the same listener twice is ignored, so it is notified once per delivery.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppListListener listener) {
        if (listeners != null) {
            listeners.remove(listener);

            if (listeners.size() == 0) {
                listeners = null;
            }

            HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
            // Only once the last listener is gone does this stop listening for AllAppsManager
            // loads.
            if (homeActivity != null && listeners == null) {
                homeActivity.getAllAppsManager().getListeners().removeListener(this);
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onScroll(int firstVisible, int lastVisible) {

    }

    @Override
    public void onEnd() {
        // Same delivery as refreshAppList; the AllAppsManager registration is not dropped here but
        // on the next refresh or when the last listener is removed.
        AllApps allApps = LauncherApplication.getInstance().getAllApps();
        if (allApps != null) {
            List<CheckableItem<ApplicationItem>> appItems = buildAppList(allApps);

            if (listeners != null) {
                for (int i=0, count=listeners.size();i<count;i++) {
                    listeners.get(i).onAppsChanged(appItems);
                }
            }
        }
    }

    public interface AppListListener {
        /**
         * @param appItems 기기상에 설치된 모든 앱들의 리스트
         */
        void onAppsChanged(List<CheckableItem<ApplicationItem>> appItems);
    }
}
