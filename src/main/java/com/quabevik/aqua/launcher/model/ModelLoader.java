/*
 * Loads saved launcher items from ItemDao into in-memory container trees and reconciles the
 * all-apps tree with the activities the package manager reports as launchable. loadAllAppItems
 * walks the saved all-apps tree and the hidden-apps list, deleting duplicates and apps that are
 * gone. It then places every installed activity left over onto the last panel, opening new panels
 * when one fills, or into an auto-classified folder. Finished panels are handed to the listener as
 * the walk moves on, tracked through the shared panels map and parent field. Querying activities
 * can sleep and retry, so these loads block the calling thread.
 */
package com.quabevik.aqua.launcher.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifier;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.apptype.FolderTypeContoller;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelLoader {
    
    private static final String TAG = ModelLoader.class.getSimpleName();
    private static final boolean DEBUG = false;
    
    /**
     * Matches activities declaring ACTION_MAIN with CATEGORY_LAUNCHER, i.e. the entries a launcher
     * shows.
     */
    private static final Intent INTENT_LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    /**
     * Retry pacing for queryActivitiesWithCheck: sleep 5000 ms per failed attempt, and give up
     * once the accumulated delay has passed 15000 ms.
     */
    private static final long QUERY_INTENT_ACTIVITIES_DELAY = 5000;
    private static final long QUERY_INTENT_ACTIVITIES_TIMEOUT = 15000;

    private ItemDao itemDao;
    /**
     * Panels not yet reported to the listener, keyed by Panel.toString(); entries are removed as
     * each panel is reported, and whatever remains is reported at the end of loadAllAppItems.
     */
    private Map<String, Panel> panels = new HashMap<String, Panel>();
    /**
     * Panel whose children the tree walk is currently receiving; when an item arrives under a
     * different panel, this one is treated as complete.
     */
    private ItemContainer parent;

    /**
     * Folders met during the all-apps walk, later grouped by type for auto-classification.
     */
    private List<Folder> folderList = new ArrayList<Folder>();
    /**
     * Stays empty unless folder auto-classification is enabled, in which case it is replaced by
     * the grouping of folderList.
     */
    private Map<FolderTypeContoller.FolderType, List<Folder>> folderTypeFolderMap = new HashMap<FolderTypeContoller.FolderType, List<Folder>>();

    private Handler handler;

    private FolderAutoClassifier folderAutoClassifyManager;

    public ModelLoader(ItemDao itemDao) {
        this.itemDao = itemDao;
        // Bound to the main looper so the toast and restart posted from queryActivitiesWithCheck
        // run on the main thread, whichever thread loads.
        this.handler = new Handler(LauncherApplication.getInstance().getMainLooper());
        folderAutoClassifyManager = LauncherApplication.getInstance().getAppTypeManager();
    }
    
    public ItemDao getItemDao() {
        return itemDao;
    }
    
    /**
     * Queries the direct children of container by its id and attaches each item before forwarding
     * it, so the listener already sees the item in the tree; onLoadListener may be null.
     */
    public <T extends AbsItem> void loadItemChildren(final ItemContainer container, final LoaderListener<T> onLoadListener) {
        itemDao.query()
                .containerId(container.getId())
                .load(new LoaderListener<T>() {
                    @Override
                    public void onLoadItem(LoaderContext context, T item) {
                        container.addChild(item);
                        if (onLoadListener != null)
                            onLoadListener.onLoadItem(context, item);
                    }
                });
    }
    
    @SuppressWarnings("unchecked")
    public void loadItemAllDescendents(final ItemContainer container, final LoaderListener<AbsItem> onLoadListener) {
        // Child containers are gathered and recursed into only after load returns, so every direct
        // child of a container is reported before any grandchild. After that, the walk descends
        // one sub-container at a time; the loop below only sees containers delivered before load
        // returned.
        final List<ItemContainer> containers = new ArrayList<ItemContainer>();
        
        itemDao.query()
                .containerId(container.getId())
                .load(new LoaderListener<AbsItem>() {
                    @Override
                    public void onLoadItem(LoaderContext context, AbsItem item) {
                        container.addChild(item);
                        if (onLoadListener != null)
                            onLoadListener.onLoadItem(context, item);
                        if (item instanceof ItemContainer)
                            containers.add((ItemContainer)item);
                    }
                });
        
        for (ItemContainer c : containers) {
            loadItemAllDescendents(c, onLoadListener);
        }
    }
    
    /**
     * Any Throwable from the package manager is swallowed and yields null, so callers must handle
     * both null and an empty list.
     */
    private List<ResolveInfo> queryActivities(Context context) {
        List<ResolveInfo> resultList = null;
        try {
            resultList = context.getPackageManager().queryIntentActivities(INTENT_LAUNCHER, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return resultList;
    }
    
    /**
     * onLoadListener is called without a null check, so it must be non-null here. Each child is
     * reported first, including the ones about to be deleted, and removals are collected and
     * applied only after the loop so the children are not changed mid-iteration.
     */
    public void loadFavoriteItems(FavoriteApps favoriteApps, ApplicationDataCache appCache, LoaderListener<AbsItem> onLoadListener) {
        loadItemChildren(favoriteApps, null);
        final LoaderContext loaderContext = new LoaderContext();
        loaderContext.setProgress(favoriteApps.getChildCount());
        if (favoriteApps.getChildCount() > 0) {
            List<AbsItem> removeList = new ArrayList<AbsItem>();
            for (AbsItem item : favoriteApps.children(AbsItem.class)) {
                // Only shortcuts are kept: any other item type is removed. A shortcut with a null
                // component is kept, while one whose component has no cache entry, or whose cache
                // entry has a different component, is removed.
                if (item instanceof ShortcutItem) {
                    ComponentName componentName = ((ShortcutItem)item).getComponentName();
                    if (componentName != null) {
                        ApplicationData applicationData = appCache.get(componentName, 1);
                        if (applicationData == null || !applicationData.getComponentName().equals(componentName)) {
                            removeList.add(item);
                        }
                    }
                } else {
                    removeList.add(item);
                }
                loaderContext.setProgress(1);
                onLoadListener.onLoadItem(loaderContext, item);
            }
            if (!removeList.isEmpty()) {
                for (AbsItem ai : removeList) {
                    favoriteApps.removeChild(ai);
                    itemDao.delete(ai);
                }
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    public void loadAllAppItems(AllApps allApps, HiddenAllApps hiddenAllApps, Context context, final ApplicationDataCache appCache, final LoaderListener<AbsItem> onLoadListener) {
        // Blocks while queryActivitiesWithCheck retries, up to about 20 seconds.
        final List<ResolveInfo> installedApps = queryActivitiesWithCheck(context);
        
        // Returning before the saved tree is walked means no stored item is pruned against a
        // failed or empty query.
        if (installedApps == null || installedApps.isEmpty())
            return;
        
        final PackageManager packageManager = context.getPackageManager();
        // Sorting by display label here fixes the order of the LinkedHashMap below, so apps that
        // have no saved item are added to panels alphabetically.
        Collections.sort(installedApps, new ResolveInfo.DisplayNameComparator(packageManager));
        
        // Entries are removed as saved items are matched, so afterwards the map holds only
        // installed activities with no saved item. A component listed twice keeps its first
        // position.
        final Map<ComponentName, ResolveInfo> allInstalledApps = new LinkedHashMap<ComponentName, ResolveInfo>();
        for (ResolveInfo ri : installedApps) {
            String packageName = ri.activityInfo.applicationInfo.packageName;
            String className = ri.activityInfo.name;
            allInstalledApps.put(new ComponentName(packageName, className), ri);
        }
        
        final LoaderContext loaderContext = new LoaderContext();
        loaderContext.setProgressMax(installedApps.size());
        // Shared by the all-apps walk and the hidden-apps walk, with all-apps walked first. An app
        // stored in both places therefore survives only in all-apps, and its hidden copy is
        // deleted.
        final Set<ComponentName> allLoadedComponentNames = new HashSet<ComponentName>();
        
        loadItemAllDescendents(allApps, new LoaderListener<AbsItem>() {
            @Override
            public void onLoadItem(LoaderContext context, AbsItem item) {
                // Panels are only recorded; they do not count toward progress and do not take part
                // in the parent-change check below.
                if (item instanceof Panel) {
                    panels.put(item.toString(), (Panel)item);
                    return;
                } else if (item instanceof Folder) {
                    Folder folder = (Folder)item;
                    folderList.add(folder);
                }
                
                if (item instanceof ApplicationItem) {
                    ApplicationItem applicationItem = (ApplicationItem)item;
                    ComponentName componentName = applicationItem.getComponentName();
                    // A second item for the same component is removed and deleted. Of two saved
                    // items for one app, the one loaded first survives.
                    if (allLoadedComponentNames.contains(componentName)) {
                        applicationItem.getParent().removeChild(applicationItem);
                        itemDao.delete(applicationItem);
                        return;
                    }
                    
                    allLoadedComponentNames.add(componentName);
                    ResolveInfo resolveInfo = allInstalledApps.remove(componentName);
                    if (resolveInfo == null) {
                        // The app is no longer listed as launchable. Its item is dropped only when
                        // LauncherUtils reports it as neither a system package nor enabled, so
                        // system or still-enabled packages keep their items.
                        if (!LauncherUtils.isSystemPackage(packageManager, componentName) && 
                                !LauncherUtils.isPackageEnabled(packageManager, componentName)) {
                            applicationItem.getParent().removeChild(applicationItem);
                            itemDao.delete(applicationItem);
                            return;
                        }
                    } else {
                        // Copies the current title into appTitle and persists only that column.
                        if (applicationItem.isUpdateAppTitle()) {
                            applicationItem.setAppTitle(applicationItem.getTitle());
                            itemDao.save(applicationItem, "appTitle");
                        }
                    }
                    
                    // Progress counts only app items that survive the checks; progressMax is the
                    // installed count, and new apps added later count too.
                    loaderContext.progress(1);
                }
                
                // Children of a panel arrive together because each container is queried in one
                // pass. So when an item's panel differs from the last one seen, that earlier panel
                // is complete: it is taken out of panels and reported, but only if other panels
                // remain in the map. Items inside folders have a Folder parent and are skipped
                // here.
                if (item.getParent() instanceof Panel) {
                    if (parent == null) {
                        parent = item.getParent();
                    } else if ((parent != item.getParent()) && onLoadListener != null) {
                        Panel found = panels.remove(parent.toString());
                        if (!panels.isEmpty())
                            onLoadListener.onLoadItem(loaderContext, found);
                        parent = item.getParent();
                        // context here is the callback's LoaderContext parameter, which shadows
                        // the Android Context, so a cancel requested through loaderContext is
                        // passed on to the running query.
                        if (loaderContext.isCancelled())
                            context.cancelLoading();
                    }
                }
            }
        });
        
        // Hidden apps are direct children only and follow the same dedupe rule. A missing
        // non-system package is deleted only when getPackageInfo, which also covers uninstalled
        // packages, throws NameNotFoundException. These items are not counted in progress or
        // tracked by panel.
        loadItemChildren(hiddenAllApps, new LoaderListener<AbsItem>() {
            @Override
            public void onLoadItem(LoaderContext context, AbsItem item) {
                if (item instanceof ApplicationItem) {
                    ApplicationItem applicationItem = (ApplicationItem)item;
                    ComponentName componentName = applicationItem.getComponentName();
                    if (allLoadedComponentNames.contains(componentName)) {
                        applicationItem.getParent().removeChild(applicationItem);
                        itemDao.delete(applicationItem);
                        return;
                    }
                    
                    allLoadedComponentNames.add(componentName);
                    ResolveInfo resolveInfo = allInstalledApps.remove(componentName);
                    if (resolveInfo == null) {
                        if (!LauncherUtils.isSystemPackage(packageManager, componentName)) {
                            try {
                                packageManager.getPackageInfo(componentName.getPackageName(),
                                        PackageManager.GET_UNINSTALLED_PACKAGES);
                            } catch (PackageManager.NameNotFoundException e) {
                                applicationItem.getParent().removeChild(applicationItem);
                                itemDao.delete(applicationItem);
                                return;
                            }
                        }
                    } else {
                        if (applicationItem.isUpdateAppTitle()) {
                            applicationItem.setAppTitle(applicationItem.getTitle());
                            itemDao.save(applicationItem, "appTitle");
                        }
                    }
                }
            }
        });
        
        if (loaderContext.isCancelled()) {
            return;
        }

        // Folder grouping runs when either preference is on. The same check below decides whether
        // each new app is offered to a folder.
        if (FolderAutoClassifyPrefs.forceFolderAutoClassify.getValue(context) ||
                FolderAutoClassifyPrefs.allAppsUsedFolderAutoClassify.getValue(context)) {
            folderTypeFolderMap = folderAutoClassifyManager.groupFoldersByType(folderList);
        }

        if (loaderContext.isCancelled()) {
            return;
        }
        
        // These settings size both new panels and the capacity check. An existing last panel is
        // measured against them, not against its own stored grid.
        int panelNumXCells = LauncherSettings.allAppsGridNumXCells.getValue(context);
        int panelNumYCells = LauncherSettings.allAppsGridNumYCells.getValue(context);
        Panel panel;

        // New apps continue on the last child of allApps, which is cast to Panel. If allApps is
        // empty, a panel is created, saved and registered so it is reported at the end.
        if (allApps.getChildCount() != 0) {
            panel = (Panel)allApps.getChildAt(allApps.getChildCount() - 1);
        } else {
            panel = new Panel();
            panel.setGridSize(panelNumXCells, panelNumYCells);
            allApps.addChild(panel);
            itemDao.save(panel);
            panels.put(panel.toString(), panel);
        }
        
        List<ComponentName> allKeys = new ArrayList<ComponentName>();
        for (ComponentName componentName : allInstalledApps.keySet()) {
            allKeys.add(componentName);
        }

        for (ComponentName componentName : allKeys) {
            ApplicationData applicationData;
            ApplicationItem applicationItem = new ApplicationItem();
            // Components missing from appCache get no item, no progress step and no listener call.
            if ((applicationData = appCache.get(componentName, 1)) != null) {
                applicationItem.setApplicationData(applicationData);
                applicationItem.setAppTitle(applicationData.getTitle());
                // With a 4 x 5 grid the limit is 20 children. When the 21st app arrives, the full
                // panel is reported, if it is still in the map, and a new one is opened. A folder
                // counts as one child, and apps that go into an existing folder do not grow the
                // count.
                if (panel.getChildCount() >= panelNumXCells * panelNumYCells) {
                    Panel panelRet = panels.remove(panel.toString());
                    if (panelRet != null && onLoadListener != null) {
                        onLoadListener.onLoadItem(loaderContext, panelRet);
                        if (loaderContext.isCancelled()) {
                            return;
                        }
                    }

                    panel = new Panel();
                    panel.setGridSize(panelNumXCells, panelNumYCells);
                    allApps.addChild(panel);
                    itemDao.save(panel);
                    panels.put(panel.toString(), panel);
                }

                boolean isAutoClassifyEnabled = false;

                Folder folder = null;
                if (FolderAutoClassifyPrefs.forceFolderAutoClassify.getValue(context)
                        || FolderAutoClassifyPrefs.allAppsUsedFolderAutoClassify.getValue(context)) {
                    // classifyItem may return null, in which case the app is placed directly on
                    // the panel.
                    folder = folderAutoClassifyManager.classifyItem(applicationItem, folderTypeFolderMap, itemDao);
                    if (folder != null) {
                        isAutoClassifyEnabled = true;
                    }
                }

                // A folder without a parent is new, so it is placed on the current panel, saving
                // only containerId and order. The app item itself is neither added to the panel
                // nor saved here.
                if (isAutoClassifyEnabled && folder.getParent() == null) {
                    panel.addChild(folder);
                    itemDao.save(folder, "containerId", "order");
                }

                if (!isAutoClassifyEnabled) {
                    panel.addChild(applicationItem);
                    itemDao.save(applicationItem);
                }

                // Runs for every app placed, whether it went onto the panel or into a folder.
                LauncherApplication.getInstance().getFakePackageDataDao()
                        .delete(applicationItem.getComponentName().getPackageName());

                loaderContext.progress(1);
                
                if (onLoadListener != null) {
                    // The listener receives every new app item, including those routed into
                    // folders.
                    onLoadListener.onLoadItem(loaderContext, applicationItem);
                    if (loaderContext.isCancelled()) {
                        return;
                    }
                }
            }
        }

        // Drops panels left empty, such as saved panels whose apps were all pruned, or a panel
        // created above when no leftover app had cache data.
        for (Panel p : allApps.children(Panel.class)) {
            if (p.getChildCount() == 0) {
                allApps.removeChild(p);
                itemDao.delete(p);
            }
        }

        {
            // Reports panels not reported yet, such as the one filled last. HashMap order is
            // unspecified, so these panels can arrive in any order.
            for (Panel p : panels.values()) {
                if (onLoadListener != null) {
                    onLoadListener.onLoadItem(loaderContext, p);
                    if (loaderContext.isCancelled()) {
                        return;
                    }
                }
            }
        }

    }

    /**
     * Retries until the list is non-empty or the delay budget runs out. The delay goes 0, 5000,
     * 10000, 15000, 20000 ms, so there are six queries and four 5 s sleeps before giving up, and
     * it returns a null or empty list on failure.
     */
    private List<ResolveInfo> queryActivitiesWithCheck(Context context) {
        long delayed = 0;
        List<ResolveInfo> installedApps = queryActivities(context);
        while (installedApps == null || installedApps.isEmpty()) {
            String log = null ;
            installedApps = queryActivities(context);

            if (installedApps == null) {
                log = "InstalledApps Null List, Delayed Time : " + delayed;
            } else {
                log = "InstalledApps Empty List, Delayed Time : " + delayed;
            }
            if (installedApps == null || installedApps.isEmpty()) {
                if (delayed <= QUERY_INTENT_ACTIVITIES_TIMEOUT) {
                    delayed += QUERY_INTENT_ACTIVITIES_DELAY;
                    try {
                        // An interrupt only cuts this wait short; the retry loop carries on.
                        Thread.sleep(QUERY_INTENT_ACTIVITIES_DELAY);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Give up: tell the user and restart the launcher
                    final String msg = log;
                    // After giving up, the toast and the restart are posted to the main thread,
                    // and the empty result makes loadAllAppItems return without changing anything.
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String text = LauncherApplication.getInstance().getString(ResourceIds.StringIds.restart_launcher_settings_summary) + "\n" + msg;
                            LauncherUtils.showShortToast(LauncherApplication.getInstance(), text);
                            // The restart follows the toast by 1000 ms.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LauncherApplication.getInstance().restartApp();
                                }
                            }, 1000);
                        }
                    });
                    // Without this break the loop would keep querying indefinitely, since the list
                    // is still empty.
                    break;
                }
            }
        }

        return installedApps;
    }

}
