/*
 * Keeps the launcher's item models in step with app installs, updates, removals and disables. The
 * three PackageListener callbacks queue a coded Message holding the package name and post
 * updateRunnable on the handler. The runnable drains the queue while holding the AllAppsManager
 * lock. For each event it refreshes the ApplicationDataCache, pairs the package's old components
 * with its new ones, and walks the desktop, dock and all-apps trees recursively. Matching items
 * are refreshed, swapped to a renamed component, or deleted, and new components are placed into
 * folders or all-apps panels. Every model change is saved through ItemDao and reported to weakly
 * held PackageUpdateListeners.
 */
package com.quabevik.aqua.launcher.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.apptype.AppTypeUpdater;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifier;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeManager;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.FavoriteApps;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.HiddenAllApps;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class PackageUpdateManager implements AppStatusChangeReceiver.PackageListener {

    private Context context;
    /**
     * Created in the constructor with the no-argument Handler constructor, so it is bound to the
     * Looper of the thread that built this manager; updateRunnable always runs there.
     */
    private Handler handler;
    private PackageManager packageManager;
    /**
     * Groups all-apps folders by type and picks a target folder for a new app when folder
     * auto-classify is on.
     */
    private FolderAutoClassifier appTypeManager;
    private ApplicationDataCache appDataCache;

    private Workspace workspace;
    private AllApps allApps;
    private HiddenAllApps hiddenAllApps;
    private FavoriteApps favoriteApps;
    private AllAppsManager allAppsManager;
    /**
     * Weak references, so a registered listener that is otherwise unreachable can be collected;
     * cleared references stay in the list and notifyListeners skips them.
     */
    private List<WeakReference<PackageUpdateListener>> listeners = new ArrayList<WeakReference<PackageUpdateListener>>();

    /**
     * Pending package events in arrival order. The queue survives between runs, so events wait
     * here while the models are unset or all-apps is being edited.
     */
    private Queue<Message> messageQueue;
    /**
     * Drains messageQueue one event at a time. The guard clauses make it safe to post freely: an
     * early return leaves events queued for a later post.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Events received before setModels and bindAllAppsManager stay queued. setModels posts
            // again, and once the manager is bound an Idle state change posts again.
            if (allApps == null || workspace == null || allAppsManager == null)
                return;

            while(!messageQueue.isEmpty()) {
                // The lock is taken per message, so all-apps can enter editing between two events;
                // the state check then stops the drain before the next poll.
                synchronized(allAppsManager.getLock()) {
                    // Returning before poll keeps the current event at the head of the queue; the
                    // state listener posts the runnable again when the state goes back to Idle.
                    if (allAppsManager.getState() == AllAppsManager.AllAppsState.Editing)
                        return;

                    processMessage(messageQueue.poll());
                }
            }
        }

        // Maps the message code to an Operation, refreshes the cache, then may turn the operation
        // into Added or Disabled before walking the models. For example, an update that introduces
        // a new component ends up calling registerNewApp.
        private void processMessage(Message msg) {
            Operation operation = Operation.None;

            switch(msg.what) {
            // Codes 100, 101 and 102 are the values used by onPackageAdded, onPackageUpdated and
            // onPackageRemoved; any other code stays None and the message is ignored.
            case 100:
                operation = Operation.Added;
                break;
            case 101:
                operation = Operation.Updated;
                break;
            case 102:
                operation = Operation.Removed;
                break;
            }

            if (operation != Operation.None) {
                final String packageName = (String)msg.obj;
                // Reported before the Updated-to-Added changes below, so an update that ends up
                // registering components is not logged as an install.
                reportAppEvent(operation, packageName);

                // The cache is changed before any model walk, so the lookups in
                // buildComponentPairs, updateItemComponents and registerNewApp see the package's
                // current components.
                if (operation == Operation.Removed) {
                    appDataCache.remove(packageName);
                } else {
                    appDataCache.refresh(packageName);
                }

                // The app-widget helper is reloaded for every package except the Google Play
                // services package name.
                if(!"com.google.android.gms".equals(packageName)) {
                    LauncherApplication.getInstance().getAppWidgetHelper().reload();
                }

                boolean componentUpdated = false;
                if(operation == Operation.Updated) {
                    boolean isDisabled = false;
                    try {
                        // PackageManager throws IllegalArgumentException for an unknown package;
                        // the empty catch then leaves isDisabled false and the update is processed
                        // normally.
                        int enableState = packageManager.getApplicationEnabledSetting(packageName);
                        isDisabled = (enableState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) ? true
                                : (enableState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) ? true : false;
                    } catch (IllegalArgumentException e) {}

                    // if the package is disabled, remove all components which is owned by that package
                    if (isDisabled) {
                        operation = Operation.Disabled;
                    } else {
                        // If the cache knows the package but neither all-apps model holds it, the
                        // update is handled as an install, so registerNewApp creates its entries.
                        componentUpdated = appDataCache.getAppDataListByPackageName(packageName, 1) != null;
                        if (componentUpdated && !allApps.hasPackageName(packageName) && !hiddenAllApps.hasPackageName(packageName)) {
                            operation = Operation.Added;
                        }
                    }
                }

                try {
                    // Pairs are built once per event and shared by every dispatchToItem call; only
                    // Updated reads them.
                    final List<ComponentPair<ComponentName>> componentPairs = buildComponentPairs(packageName);
                    // Disabled skips the desktop and dock, so only entries in all-apps, hidden
                    // apps and favorites are removed, and home-screen items stay.
                    if (operation != Operation.Disabled) {
                        dispatchToItem(operation, workspace.getDesktop(), packageName, componentPairs);
                        dispatchToItem(operation, workspace.getDock(), packageName, componentPairs);
                    }

                    // Added skips the all-apps models because registerNewApp adds those entries
                    // itself after the walk.
                    if (operation != Operation.Added) {
                        dispatchToItem(operation, allApps, packageName, componentPairs);
                        dispatchToItem(operation, hiddenAllApps, packageName, componentPairs);
                        dispatchToItem(operation, favoriteApps, packageName, componentPairs);
                    }

                    // update-changed component list
                    if (operation == Operation.Updated && hasUnresolvedComponent(componentPairs)) {
                        // The models were already walked as Updated; switching to Added now only
                        // runs registerNewApp, which skips components already in all-apps or
                        // hidden apps.
                        operation = Operation.Added;
                    }

                    // add package which is not contained in the component list.
                    if(operation == Operation.Added) {
                        registerNewApp(packageName);
                    }
                }catch (PackageManager.NameNotFoundException e) {
                    // Thrown when the cache has no data for the package or a fake shortcut's
                    // component. The message was already polled, so the event is logged and
                    // dropped, not retried.
                    LauncherApplication.getInstance().reportErrorWithMessage("ignore this event...: " + operation+","+msg.obj, e);
                }
            }
        }

    };

    /**
     * Builds (old, new) pairs, where first is a component of the package held by all-apps or
     * hidden apps and second is one the cache now lists. For example, all-apps {A, B1, C} with
     * cache {A, B2} gives (A,A) and (null,B2) in step 1. Step 2 gives (B1,B2), and step 3 gives
     * (C,null). Returns an empty list when the cache has nothing for the package.
     */
    private List<ComponentPair<ComponentName>> buildComponentPairs(String packageName) {
        List<ComponentPair<ComponentName>> componentPairs = new ArrayList<ComponentPair<ComponentName>>();
        List<ApplicationData> applist = appDataCache.getAppDataListByPackageName(packageName, 1);
        if(applist != null) {
            List<ComponentName> packageComponentList = new ArrayList<ComponentName>();
            for (ApplicationData aApplist : applist) {
                packageComponentList.add(aApplist.getComponentName());
            }

            // 0. get components in all app menu
            List<ComponentName> includeComponents = allApps.getComponentNameList(packageName);
            includeComponents.addAll(hiddenAllApps.getComponentNameList(packageName));

            // 1. find all matching components
            for(final ComponentName component : new ArrayList<ComponentName>(packageComponentList)) {
                if(includeComponents.contains(component)) {
                    componentPairs.add(new ComponentPair<ComponentName>(component, component));
                    // Removing the matched entry leaves includeComponents holding only model
                    // components that are no longer in the cache, which steps 2 and 3 consume.
                    includeComponents.remove(component);
                    packageComponentList.remove(component);
                } else {
                    componentPairs.add(new ComponentPair<ComponentName>(null, component));
                    packageComponentList.remove(component);
                }
            }

            // 2. try matching different changed components
            for(final ComponentName includeComponent : new ArrayList<ComponentName>(includeComponents)) {
                for(final ComponentPair<ComponentName> pair : componentPairs) {
                    if(pair.first == null) {
                        pair.first = includeComponent;
                        includeComponents.remove(includeComponent);
                        break;
                    }
                }
            }

            // 3. add the rest components
            for(final ComponentName component : includeComponents) {
                // A pair with a null second tells updateItemComponents to delete items that point
                // at that component.
                componentPairs.add(new ComponentPair<ComponentName>(component, null));
            }
        }

        return componentPairs;
    }

    /**
     * True when some new component has no model component paired with it, meaning the update added
     * a component that all-apps does not show yet.
     */
    private boolean hasUnresolvedComponent(List<ComponentPair<ComponentName>> componentPairs) {
        if(componentPairs != null) {
            for(ComponentPair<ComponentName> componentPair : componentPairs) {
                if(componentPair.first == null && componentPair.second != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Must be called before any event can be handled, because the runnable returns early while
     * allApps or workspace is null.
     */
    public void setModels(Workspace workspace, AllApps allApps, HiddenAllApps hiddenAllApps, FavoriteApps favoriteApps) {
        this.workspace = workspace;
        this.allApps = allApps;
        this.hiddenAllApps = hiddenAllApps;
        this.favoriteApps = favoriteApps;
        // Events that came before the models (an install while the workspace loads) run now.
        handler.post(updateRunnable);
    }

    /**
     * Links processing to the all-apps state. Idle posts a drain, and any other state cancels a
     * pending post; the runnable also checks the state itself under the lock.
     */
    public void bindAllAppsManager(final AllAppsManager allAppsManager) {
        this.allAppsManager = allAppsManager;

        allAppsManager.setStateListener(new AllAppsManager.StateListener() {
            @Override
            public void onStateChanged(AllAppsManager.AllAppsState state) {
                if (state == AllAppsManager.AllAppsState.Idle) {
                    handler.post(updateRunnable);
                } else {
                    handler.removeCallbacks(updateRunnable);
                }
            }
        });
    }

    public PackageUpdateManager(Context context) {
        this.context = context;
        handler = new Handler();
        packageManager = context.getPackageManager();
        appTypeManager = LauncherApplication.getInstance().getAppTypeManager();
        appDataCache = LauncherApplication.getInstance().getApplicationDataCache();

        messageQueue = new LinkedList<Message>();
    }

    /**
     * Callbacks fired from notifyListeners on the handler's thread; panels, folders and single
     * items are all passed as AbsItem.
     */
    public static interface PackageUpdateListener {
        public void onItemAdded(final AbsItem item);
        public void onItemUpdated(final AbsItem item);
        public void onItemRemoved(final AbsItem item);
    }

    /**
     * Duplicates are detected by reference identity against live referents, so adding the same
     * listener twice registers it once.
     */
    public void addListener(PackageUpdateListener listener) {
        for(WeakReference<PackageUpdateListener> listenerRef : listeners) {
            if(listenerRef.get() == listener)
                return;
        }
        listeners.add(new WeakReference<PackageUpdateListener>(listener));
    }

    /**
     * Only the first matching reference is removed; the break right after remove ends the
     * iteration before the list is touched again.
     */
    public void removeListener(PackageUpdateListener listener) {
        for(WeakReference<PackageUpdateListener> listenerRef : listeners) {
            if(listenerRef.get() == listener) {
                listeners.remove(listenerRef);
                break;
            }
        }
    }

    /**
     * Returns null instead of throwing when the package is not installed.
     */
    public PackageInfo getPackageInfo(final String packageName) {
        PackageInfo packageInfo;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo;
    }

    /**
     * Only Added and Removed are sent to analytics; an empty or null package name is sent as
     * "none".
     */
    private void reportAppEvent(Operation operation, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = "none";
        }

        if (operation == Operation.Added) {
            AnalyticsHelper.sendEventWithLabel(context, "ue_press", "install_app", packageName);
        } else if (operation == Operation.Removed) {
            AnalyticsHelper.sendEventWithLabel(context, "ue_press", "uninstall_app", packageName);
        }
    }

    /**
     * Requires the cache to already hold the package's components; otherwise the
     * NameNotFoundException is caught in processMessage and the event is dropped. Placement
     * happens in the AppTypeUpdater callback, after the app types of the new components are
     * updated.
     */
    private void registerNewApp(final String packageName) throws PackageManager.NameNotFoundException {
        final List<ApplicationData> appDataList = appDataCache.getAppDataListByPackageName(packageName, 1);
        if (appDataList == null) {
            throw new PackageManager.NameNotFoundException(packageName+", We can't found application data for new pakcage, try to later");
        }

        // When this returns true, a toast with the title of the first cached component is shown
        // and logged.
        if (LauncherApplication.getInstance().getFloatingIconItemDao().updateAdAppInstalled(packageName)) {
            final ApplicationData data = appDataList.get(0);
            if (data != null && data.getTitle() != null) {
                LauncherUtils.showShortToast(context, context.getResources().getString(ResourceIds.StringIds.floating_icon_app_install_completed_snack_bar_message, data.getTitle()));
                AnalyticsEvents.FloatingInstallToastEvents.logToast(packageName);
            }
        }

        final List<ComponentName> componentList = new ArrayList<ComponentName>();
        for (ApplicationData data : appDataList) {
            componentList.add(data.getComponentName());
        }
        final AppTypeUpdater appTypeUpdater = new AppTypeUpdater(context, componentList);
        // The callback checks all-apps and hidden-apps membership per component when it runs, so
        // components added elsewhere in the meantime are not placed twice.
        appTypeUpdater.executeAsync(new AppTypeUpdater.UpdateCallback() {
            @Override
            public void onUpdateFinished(boolean updated) {
                boolean classifyAsFolder = FolderAutoClassifyPrefs.allAppsUsedFolderAutoClassify.getValue(context);

                final List<Folder> folders = allApps.getFolders();
                // Computed once per callback and shared by every component placed in this batch.
                Map foldersByType = classifyAsFolder ? appTypeManager.groupFoldersByType(folders) : null;

                for (final ApplicationData appData : appDataList) {
                    ComponentName componentName = appData.getComponentName();
                    if (allApps.hasComponentName(componentName) || hiddenAllApps.hasComponentName(componentName)) {
                        continue;
                    }

                    final ApplicationItem newItem = new ApplicationItem();
                    newItem.setApplicationData(appData);
                    newItem.setAppTitle(appData.getTitle());

                    NewBadgeManager newBadgeManager = LauncherApplication.getInstance().getBadgeManager();
                    NewBadgeController newBadgeController = NewBadgeController.getInstance();
                    if (newBadgeController != null) {
                        // markNew runs for every placed component, but the badge manager entry
                        // below also depends on install time.
                        newBadgeController.markNew(newItem.getComponentName());
                    }

                    // items installed within the last 48 hours get a "new" badge
                    long now = System.currentTimeMillis();
                    // 172800000 ms is 48 × 60 × 60 × 1000.
                    if ((newItem.getFirstInstallTime() + 172800000L) > now) {
                        newBadgeManager.add(newItem.getComponentName());
                    }

                    ItemDao itemDao = LauncherApplication.getInstance().getItemDao();

                    AbsItem target = null;
                    if (classifyAsFolder) {
                        target = appTypeManager.classifyItem(newItem, foldersByType, itemDao);
                    }
                    // A null target, or one with no parent, goes onto the last all-apps panel.
                    // Otherwise classifyItem already placed the item, so no panel is touched.
                    if (target == null || target.getParent() == null) {
                        final int gridNumX = LauncherPrefs.allAppsGridNumXCells.getValue(context);
                        final int gridNumY = LauncherPrefs.allAppsGridNumYCells.getValue(context);

                        // get last panel
                        final int childCount = allApps.getChildCount();
                        // The last child is cast to Panel, so all-apps children are assumed to be
                        // panels.
                        Panel panel = (childCount == 0) ? null : (Panel)allApps.getChildAt(childCount-1);

                        if (panel == null) {
                            panel = new Panel();
                            panel.setGridSize(gridNumX, gridNumY);
                            allApps.addChild(panel);

                            itemDao.save(panel);
                            notifyListeners(Operation.Added, panel);
                        }

                        // With a 5 by 6 grid, a last panel holding 30 items is full, and a new
                        // panel is appended and saved before the item is added.
                        if (panel.getChildCount() >= (gridNumX * gridNumY)) {
                            final Panel newPanel = new Panel();
                            newPanel.setGridSize(gridNumX, gridNumY);
                            allApps.addChild(newPanel);

                            itemDao.save(newPanel);
                            notifyListeners(Operation.Added, newPanel);
                            panel = newPanel;
                        }

                        // When classifyItem returned an unparented target, that target goes onto
                        // the panel in place of the bare newItem.
                        panel.addChild(target == null ? newItem : target);
                        itemDao.save(target == null ? newItem : target);
                    }

                    // The real app is installed now, so any stored fake data for its package is
                    // deleted.
                    LauncherApplication.getInstance().getFakePackageDataDao().delete(newItem.getComponentName().getPackageName());

                    // Listeners get newItem even when the item placed was the classifier's target.
                    notifyListeners(Operation.Added, newItem);

                    BadgeCountController badgeCountController = BadgeCountController.getInstance();
                    if(badgeCountController != null) {
                        badgeCountController.addItem(BadgeViewModelController.ContainerType.getItemContainerType(newItem), newItem);
                    }

                    if(newBadgeController != null) {
                        newBadgeController.addItem(BadgeViewModelController.ContainerType.getItemContainerType(newItem), newItem);
                    }
                }
            }
        });
    }

    @Override
    public void onPackageAdded(String packageName) {
        // what 100 is decoded as Added by processMessage; obj carries the package name.
        final Message msg = handler.obtainMessage(100, packageName);
        messageQueue.add(msg);

        // Posting the runnable again while events wait is harmless, since each run drains whatever
        // is queued.
        handler.post(updateRunnable);
    }

    @Override
    public void onPackageUpdated(String packageName) {
        final Message msg = handler.obtainMessage(101, packageName);
        messageQueue.add(msg);

        handler.post(updateRunnable);
    }

    @Override
    public void onPackageRemoved(String packageName) {
        final Message msg = handler.obtainMessage(102, packageName);
        messageQueue.add(msg);

        handler.post(updateRunnable);
    }

    /**
     * Applies the operation to one item, then recurses depth-first into containers, so desktop,
     * dock, panels and folders are all reached from their roots.
     */
    private void dispatchToItem(Operation operation, final AbsItem item, String packageName, final List<ComponentPair<ComponentName>> componentPairs) throws PackageManager.NameNotFoundException {
        if (operation == Operation.Added) {
            updateItemForPackage(item, packageName);
        } else if (operation == Operation.Updated) {
            updateItemComponents(item, packageName, componentPairs);
        } else if(operation == Operation.Removed || operation == Operation.Disabled) {
            removeItemForPackage(item, packageName);
        }

        if (item instanceof ItemContainer) {
            final ItemContainer itemContainer = (ItemContainer)item;
            for(final AbsItem child : itemContainer.children()) {
                dispatchToItem(operation, child, packageName, componentPairs);
            }
        }
    }

    /**
     * Handles an install for an existing item. A real shortcut or folder whose icon comes from
     * this package gets a new icon instance. A fake item whose fake package is this package is
     * turned into the real app.
     */
    private void updateItemForPackage(final AbsItem item, String packageName) throws PackageManager.NameNotFoundException {
        if (!FakeItemUtils.isFakeItem(item)) {
            Icon icon = null;
            if(item instanceof ShortcutItem) {
                final ShortcutItem shorcutItem = (ShortcutItem)item;
                icon = shorcutItem.hasCustomIcon() ? shorcutItem.getCustomIcon() : shorcutItem.getOriginalIcon();
            } else if (item instanceof Folder) {
                final Folder folder = (Folder)item;
                icon = folder.getBgIcon();
            }

            if (icon != null) {
                // Only resource icons carry a package name; any other icon type leaves the item
                // untouched.
                final String iconPackageName = icon instanceof Icon.ResourceIcon ? ((Icon.ResourceIcon) icon).getPackageName() : null;
                if (iconPackageName != null && iconPackageName.equals(packageName)) {
                    if (icon instanceof Icon.ResourceIcon) {
                        Icon.ResourceIcon resourceIcon = (Icon.ResourceIcon) icon;
                        if (item instanceof ShortcutItem) {
                            ShortcutItem shorcutItem = (ShortcutItem) item;
                            // The swapped-in copy goes back into the same slot it came from,
                            // custom or original, so the user's icon choice is kept.
                            Icon.ResourceIcon newIcon = copyResourceIcon(resourceIcon);
                            if (shorcutItem.hasCustomIcon()) {
                                shorcutItem.setCustomIcon(newIcon);
                            } else {
                                shorcutItem.setOriginalIcon(newIcon);
                            }
                        } else if (item instanceof Folder) {
                            Folder folder = (Folder) item;
                            folder.setBgIcon(copyResourceIcon(resourceIcon));
                        }
                    }
                    notifyListeners(Operation.Updated, item);
                }
            }
        } else {
            // The item is cast without an instanceof check, so isFakeItem items are expected to be
            // FakeableItem.
            final FakeableItem fakeableItem = (FakeableItem) item;

            final String fakePackageName = FakeItemUtils.getFakeItemPackageName(item);
            if (fakePackageName != null && fakePackageName.equals(packageName)) {
                boolean isRealApp = fakePackageName == null;

                final ItemDao dao = LauncherApplication.getInstance().getItemDao();
                if (fakePackageName != null) {
                    if (packageName.equals(fakePackageName)) {
                        if(item instanceof ShortcutItem) {
                            ComponentName findComp = FakeItemUtils.getFakeComponentName(item);
                            ShortcutItem shortcutItem = (ShortcutItem) item;
                            // The real component's data must already be cached; if it is missing,
                            // the exception aborts the event in processMessage.
                            ApplicationData appData = appDataCache.get(findComp, 1);
                            if (appData == null) {
                                throw new PackageManager.NameNotFoundException(findComp.toShortString());
                            }
                            shortcutItem.setApplicationData(appData);
                            // Only the applicationData field is saved, not the whole item.
                            dao.save(item, "applicationData");
                        }

                        LauncherApplication.getInstance().getStatsDelegator().newHomepackAppFakeInstalled(fakeableItem);
                        isRealApp = true;
                    } else {
                        isRealApp = FakeItemUtils.isPackageInstalled(context, fakePackageName);
                    }
                }

                if (isRealApp) {
                    if (!(item instanceof AppWidgetItem)) {
                        // App-widget items keep their fake data; every other item has it cleared
                        // and saved.
                        fakeableItem.setFakeData(null);
                        dao.save(item, "fakeData");
                    }

                    // The installed package no longer needs a matching candidate, so its entry is
                    // dropped from the matching store.
                    LauncherApplication.getInstance().getAppMatchingStore().remove(packageName);

                    BadgeCountController badgeCountController = BadgeCountController.getInstance();
                    if (badgeCountController != null) {
                        badgeCountController.addItem(BadgeViewModelController.ContainerType.getItemContainerType(item), item);
                    }

                    NewBadgeController newBadgeController = NewBadgeController.getInstance();
                    if (newBadgeController != null) {
                        newBadgeController.addItem(BadgeViewModelController.ContainerType.getItemContainerType(item), item);
                    }
                }
                notifyListeners(Operation.Updated, item);
            }
        }
    }

    /**
     * Handles an update for one item: repoints app and shortcut items to the cached or renamed
     * component, deletes items whose component was dropped, and refreshes resource icons from this
     * package. Listeners are notified only when something changed.
     */
    private void updateItemComponents(AbsItem item, final String packageName, final List<ComponentPair<ComponentName>> componentPairs) throws PackageManager.NameNotFoundException {
        final boolean isShortcutItem = item instanceof ShortcutItem;
        final boolean isAppWidgetItem = item instanceof AppWidgetItem;
        final boolean isApplicationItem = item instanceof ApplicationItem;
        final boolean isFolder = item instanceof Folder;

        boolean updated = false;

        if(isShortcutItem || isApplicationItem) {
            ApplicationData itemAppData = null;
            if (isShortcutItem) {
                ShortcutItem shortcutItem = (ShortcutItem)item;
                itemAppData = shortcutItem.getApplicationData();
            } else if(isApplicationItem) {
                ApplicationItem applicationItem = (ApplicationItem)item;
                itemAppData = applicationItem.getApplicationData();
            }

            if(itemAppData != null) {
                final ComponentName comp = itemAppData.getComponentName();
                if(comp.getPackageName().equals(packageName)) {
                    // Flag 1 is also passed in processMessage and registerNewApp;
                    // removeItemForPackage passes 0 when it checks whether a component is gone.
                    ApplicationData appData = appDataCache.get(itemAppData.getComponentName(), 1);
                    boolean hasComponent = true;
                    // With no cached data, the item survives only if its component is disabled and
                    // not on external storage. A failed refresh counts as gone.
                    if(appData == null) {
                        // check disabled component...
                        try {
                            itemAppData.refresh(context);
                            hasComponent = itemAppData.isDisabled() && !itemAppData.isInstalledOnExternalStorage();
                        } catch(Exception e) {
                            hasComponent = false;
                        }
                    } else {
                        itemAppData = appData;
                    }

                    if(hasComponent) {
                        for(ComponentPair<ComponentName> componentPair : componentPairs) {
                            final ComponentName from = componentPair.first;
                            final ComponentName to = componentPair.second;
                            // A pair with first equal to the item's component describes what it
                            // became: null second means the component was dropped, otherwise it
                            // was renamed and both all-apps models are updated.
                            if (comp.equals(from)) {
                                if (to == null) {
                                    // remove changed item ...
                                    removeItemForPackage(item, packageName);
                                    // Returns at once because the item is already detached,
                                    // deleted and reported as removed.
                                    return;
                                }

                                // Read from the cache so the item takes on the renamed component's
                                // data.
                                itemAppData = appDataCache.get(to, 1);
                                allApps.updateComponentName(from, to);
                                hiddenAllApps.updateComponentName(from, to);
                                break;
                            }
                        }
                    }

                    ItemDao dao = LauncherApplication.getInstance().getItemDao();

                    if (isShortcutItem) {
                        final ShortcutItem shorcutItem = (ShortcutItem) item;
                        shorcutItem.setApplicationData(itemAppData);
                        dao.save(item, "applicationData");
                    } else if (isApplicationItem) {
                        final ApplicationItem appItem = (ApplicationItem) item;
                        appItem.setApplicationData(itemAppData);
                        // The title is saved only when the item opts in; the application data
                        // itself is set but not saved here.
                        if (appItem.isUpdateAppTitle()) {
                            appItem.setAppTitle(appItem.getTitle());
                            dao.save(appItem, "appTitle");
                        }
                    }

                    // Set even when no pair matched, so every item of this package is re-reported
                    // to listeners.
                    updated = true;
                }

            } else if(isShortcutItem) {
                // A shortcut without application data is updated through its original resource
                // icon only.
                ShortcutItem shorcutItem = (ShortcutItem) item;
                final Icon icon = shorcutItem.getOriginalIcon();
                if (icon instanceof Icon.ResourceIcon) {
                    Icon.ResourceIcon resourceIcon = (Icon.ResourceIcon)icon;
                    if (resourceIcon.getPackageName().equals(packageName)) {
                        shorcutItem.setOriginalIcon(copyResourceIcon(resourceIcon));
                        updated = true;
                    }
                }
            }

            // Custom icons are checked for every shortcut, whether or not application data was
            // present.
            if(isShortcutItem) {
                ShortcutItem shorcutItem = (ShortcutItem) item;
                final Icon icon = shorcutItem.getCustomIcon();
                if (icon instanceof Icon.ResourceIcon) {
                    Icon.ResourceIcon resourceIcon = (Icon.ResourceIcon)icon;
                    if (resourceIcon.getPackageName().equals(packageName)) {
                        shorcutItem.setCustomIcon(copyResourceIcon(resourceIcon));
                        updated = true;
                    }
                }
            }

        } else if(isAppWidgetItem) {
            // Nothing in the widget changes; a matching provider package only makes listeners
            // reload it.
            AppWidgetItem appWidgetItem = (AppWidgetItem)item;
            final ComponentName providerComp = appWidgetItem.getProviderName();
            if(providerComp.getPackageName().equals(packageName)) {
                updated = true;
            }
        } else if(isFolder) {
            final Folder folder = (Folder)item;
            final Icon icon = folder.getBgIcon();
            if (icon instanceof Icon.ResourceIcon) {
                Icon.ResourceIcon resourceIcon = (Icon.ResourceIcon)icon;
                if (resourceIcon.getPackageName().equals(packageName)) {
                    folder.setBgIcon(copyResourceIcon(resourceIcon));
                    updated = true;
                }
            }
        } else if (!FakeItemUtils.isFakeItem(item)) {
            if(item instanceof ShortcutItem) {
                ((ShortcutItem) item).getCustomIcon();
            } else if (item instanceof Folder) {
                ((Folder) item).getBgIcon();
            }
        }

        if(updated) {
            notifyListeners(Operation.Updated, item);
        }
    }

    /**
     * Builds a new ResourceIcon from the same package and resource name. Callers swap it in so the
     * item holds a new icon object after its package changes.
     */
    private Icon.ResourceIcon copyResourceIcon(final Icon.ResourceIcon srcIcon) {
        return new Icon.ResourceIcon(srcIcon.getPackageName(), srcIcon.getResourceName());
    }

    /**
     * Used for Removed and Disabled, and for components an update dropped. Fake items are only
     * re-reported. Real app, shortcut and widget items from the package are detached, deleted and
     * reported, and their folder or panel is tidied.
     */
    private void removeItemForPackage(final AbsItem item, String packageName) {
        boolean removed = false;
        ComponentName itemComp = null;

        if (FakeItemUtils.isFakeItem(item)) {
            ComponentName fakeComp = FakeItemUtils.getItemComponentName(item);
            if (fakeComp != null && packageName.equals(fakeComp.getPackageName())) {
                // Fake items are kept, since they stand for an app that is not installed, and
                // listeners only redraw them.
                notifyListeners(Operation.Updated, item);
            }
        } else {
            if (item instanceof ApplicationItem) {
                ApplicationData appData = ((ApplicationItem) item).getApplicationData();
                if (appData.getComponentName().getPackageName().equals(packageName)) {
                    itemComp = appData.getComponentName();
                    removed = true;
                }
            } else if (item instanceof ShortcutItem) {
                Intent intent = ((ShortcutItem) item).getIntent();
                ComponentName shortcutComp;
                // Only explicit intents with a component are matched; shortcuts without one are
                // kept.
                if (intent != null && (shortcutComp = intent.getComponent()) != null) {
                    if (shortcutComp.getPackageName().equals(packageName)) {
                        itemComp = shortcutComp;
                        removed = true;
                    }
                }
            } else if (item instanceof AppWidgetItem) {
                final AppWidgetItem appWidgetItem = (AppWidgetItem) item;
                final ComponentName providerComp = appWidgetItem.getProviderName();
                if (providerComp.getPackageName().equals(packageName)) {
                    removed = true;
                }
            }

            if (removed) {
                ItemDao dao = LauncherApplication.getInstance().getItemDao();
                LauncherApplication.getInstance().getAppMatchingResultDao().deleteCandidateComponentName(packageName);
                LauncherApplication.getInstance().getAppMatchingPrefsDao().deleteByPackageName(packageName);

                // The parent is read before detachItem clears the link, because the badge and
                // folder steps below need it.
                final ItemContainer parent = item.getParent();
                // Badges keyed by the component's hash are cleared only when the cache no longer
                // has the component, so a renamed or disabled component that is still cached keeps
                // them.
                if (itemComp != null && appDataCache.get(itemComp, 0) == null) {
                    LauncherApplication.getInstance().getInfoBadgeManager().remove(String.valueOf(itemComp.hashCode()));
                    LauncherApplication.getInstance().getBadgeManager().remove(String.valueOf(itemComp.hashCode()));
                }

                BadgeCountController badgeCountController = BadgeCountController.getInstance();
                if (parent != null && badgeCountController != null) {
                    badgeCountController.removeItem(BadgeViewModelController.ContainerType.getItemContainerType((AbsItem) parent), item);
                }

                NewBadgeController newBadgeController = NewBadgeController.getInstance();
                if (parent != null && newBadgeController != null) {
                    newBadgeController.removeItem(BadgeViewModelController.ContainerType.getItemContainerType((AbsItem) parent), item);
                }

                detachItem(item);
                dao.delete(item);
                notifyListeners(Operation.Removed, item);

                // Saving each remaining child's order keeps the folder's stored order in step
                // after the gap left by the removal.
                if (parent instanceof Folder) {
                    Folder folder = (Folder)parent;

                    for(AbsItem child : folder.children()) {
                        dao.save(child, "order");
                    }
                    notifyListeners(Operation.Updated, folder);
                } else if(parent instanceof Panel && item instanceof ApplicationItem) {
                    if (parent.getChildCount() == 0) {
                        Panel panel = (Panel)parent;
                        detachItem(panel); // delete empty panel if it has no children...
                        dao.delete(panel);
                        notifyListeners(Operation.Removed, panel);
                    }
                }
            }
        }
    }

    /**
     * Assumes the item is attached, and returns the former parent.
     */
    private ItemContainer detachItem(AbsItem item) {
        final ItemContainer parent = item.getParent();
        parent.removeChild(item);
        return parent;
    }

    /**
     * Added, Updated and Removed each map to one callback; None and Disabled notify nobody.
     */
    private void notifyListeners(Operation operation, AbsItem item) {
        for(WeakReference<PackageUpdateListener> listenerRef : listeners) {
            PackageUpdateListener listener = listenerRef.get();
            if(listener != null) {
                if(operation == Operation.Added) {
                    listener.onItemAdded(item);
                } else if(operation == Operation.Updated) {
                    listener.onItemUpdated(item);
                } else if(operation == Operation.Removed) {
                    listener.onItemRemoved(item);
                }
            }
        }
    }

    /**
     * Disabled is never carried by a message; processMessage derives it from an Updated event for
     * a package whose enabled setting is disabled.
     */
    enum Operation {
        None, Added, Updated, Removed, Disabled
    }

    /**
     * Holds first, the component an item is tied to in all-apps or hidden apps, and second, the
     * component the cache lists now. Either side may be null, and step 2 of buildComponentPairs
     * fills first in place, so fields are mutable.
     */
    private class ComponentPair<T> {
        public T first;
        public T second;
        public ComponentPair(T first, T second) {
            this.first = first;
            this.second = second;
        }
    }

}
