/*
 * Merges a homepack's workspace into the launcher's current workspace as one step of a
 * SequentialWorkExecuter. run works out which dock and desktop items are removed and added. Inside
 * one DAO transaction it then rewrites the item models, filters and stores fake package data,
 * looks up or builds the matching views, and applies the wallpaper; any failure rolls back and
 * cancels the execute context. onPostExecute uses the views and items gathered in run to update
 * info badges, swap views in the origin workspace view and save the display options. The setters
 * must be called before execution, because run and onPostExecute read their fields without null
 * checks.
 */
package com.quabevik.aqua.launcher.app.homepack.works;

import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WorkspaceDisplayOptions;
import com.quabevik.aqua.launcher.app.error.HomepackModelMergeFailedException;
import com.quabevik.aqua.launcher.app.error.HomepackViewMergeFailedException;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeViewModelController;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.service.stats.HomepackbuzzStatsDelegator;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.DaoTransactionManager;
import com.quabevik.aqua.launcher.model.dao.FakePackageDataDao;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.util.FakeableItemUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.util.WallpaperUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance carries the state of one merge: the setters supply the inputs, run fills the view
 * and badge lists, and onPostExecute consumes them. Nothing here clears those lists.
 */
public class MergeModelsWork implements SequentialWorkExecuter.AsyncWork {
    private Context context;
    private String homepackId;
    /**
     * Live workspace that is changed in place; mergeItemModels returns this same object as the
     * merged workspace.
     */
    protected Workspace originWorkspace;
    /**
     * Homepack workspace; only its dock and desktop children are read, to decide which merged
     * items count as newly added.
     */
    protected Workspace newWorkspace;
    /**
     * Dock picked for the merge; its iconpack package info is copied onto the origin dock and its
     * children become mergedDockItems.
     */
    protected Dock selectedDock;
    /**
     * Used only when the display mode is 0; a null bitmap leaves the wallpaper unchanged.
     */
    private Bitmap newWallpaperBitmap;
    private WorkspaceDisplayOptions selectedWorkspaceDisplayOptions;
    /**
     * validateFakePackageDatas removes entries from this list in place.
     */
    private List<FakePackageData> newFakePackageDatas;
    private AppWidgetHost appWidgetHost;

    protected List<AbsItem> mergedDockItems;
    protected List<AbsItem> mergedDesktopItems;
    /**
     * Must be non-null whenever newFakePackageDatas is set, because validateFakePackageDatas
     * iterates it without a check.
     */
    private Set<String> systemAppPackageNames;

    /**
     * Filled by prepareMergeItemViews during run and applied to the origin views in
     * handleAddAndRemoveViews.
     */
    private List<View> removedDockViews = new ArrayList<View>();
    private List<View> addedDockViews = new ArrayList<View>();
    private List<View> removedDesktopViews = new ArrayList<View>();
    private List<View> addedDesktopViews = new ArrayList<View>();
    /**
     * Filled by mergeItemModels and drained by handleManageInfobadgeItems after run.
     */
    private List<AbsItem> infoBadgeRemovedItems = new ArrayList<AbsItem>();
    private List<AbsItem> infoBadgeAddedItems = new ArrayList<AbsItem>();

    private WorkspaceView originWorkspaceView;
    /**
     * Optional: when set, added views are taken from it by tag; when null, new views are built
     * from the origin workspace view.
     */
    private WorkspaceView previewWorkspaceView;

    private IconManager iconManager;

    public MergeModelsWork(Context context, IconManager iconManager) {
        this.context = context;
        this.iconManager = iconManager;
    }

    public void setWorkspaceViews(WorkspaceView originWorkspaceView, WorkspaceView previewWorkspaceView) {
        this.originWorkspaceView = originWorkspaceView;
        this.previewWorkspaceView = previewWorkspaceView;
    }

    public void setHomepackId(String homepackId) {
        this.homepackId = homepackId;
    }

    public void setWorkspaces(Workspace originWorkspace, Workspace newWorkspace) {
        this.originWorkspace = originWorkspace;
        this.newWorkspace = newWorkspace;
    }

    public void setNewWallpaper(Bitmap wallpaperBitmap) {
        this.newWallpaperBitmap = wallpaperBitmap;
    }

    public void setAppWidgetHost(AppWidgetHost appWidgetHost) {
        this.appWidgetHost = appWidgetHost;
    }

    public void setWorkspaceDisplayOptions(WorkspaceDisplayOptions selectedOptions) {
        this.selectedWorkspaceDisplayOptions = selectedOptions;
    }

    public void setNewFakePageDatas(List<FakePackageData> newFakePackageDatas) {
        this.newFakePackageDatas = newFakePackageDatas;
    }

    public void setSystemAppPackageNames(Set<String> systemAppPackageNames) {
        this.systemAppPackageNames = systemAppPackageNames;
    }

    /**
     * Dock children are copied into a new list, so later moves of these items by
     * addModelToNewContainer do not change the list that run reads. The desktop list is kept as
     * passed.
     */
    public void setMergedItems(List<AbsItem> mergedDesktopItems, Dock dock) {
        this.mergedDesktopItems = mergedDesktopItems;

        this.selectedDock = dock;
        this.mergedDockItems = new ArrayList<AbsItem>();
        for(AbsItem item : dock.children())
            this.mergedDockItems.add(item);
    }

    @Override
    public void onPreExecute(final SequentialWorkExecuter.ExecuteContext executeContext) {
    }

    @Override
    public void run(final SequentialWorkExecuter.ExecuteContext executeContext) {
        // Removed means in origin but not merged. Added means in merged and also in the new
        // workspace, so items carried over from origin are not added twice. Example: origin dock
        // [A,B], merged [A,C], new dock [C,D] gives removed [B] and added [C]. Matching uses
        // equals.
        final List<AbsItem> removedDockItems = getItemsByExistCondition(originWorkspace.getDock().children(), mergedDockItems, false);
        final List<AbsItem> removedDesktopItems = getItemsByExistCondition(originWorkspace.getDesktop().children(), mergedDesktopItems, false);
        final List<AbsItem> addedDockItems = getItemsByExistCondition(mergedDockItems, newWorkspace.getDock().children(), true);
        final List<AbsItem> addedDesktopItems = getItemsByExistCondition(mergedDesktopItems, newWorkspace.getDesktop().children(), true);

        final LauncherApplication launcherApp = LauncherApplication.getInstance();
        DaoTransactionManager transactionManager = launcherApp.getDaoTransactionManager();
        // All DAO writes from mergeItemModels and validateFakePackageDatas share this transaction,
        // so any failure below undoes them together.
        transactionManager.begin();
        try {
            try {
                // Model failures are wrapped in HomepackModelMergeFailedException so the executor
                // can tell them apart from view failures.
                Workspace mergedWorkspace = mergeItemModels(removedDockItems, removedDesktopItems, addedDockItems, addedDesktopItems);
                validateFakePackageDatas(mergedWorkspace);
            } catch (Throwable e) {
                throw new HomepackModelMergeFailedException(e);
            }

            try {
                // View preparation stays inside the transaction, so a failure to find or build a
                // view also rolls back the model writes.
                prepareMergeItemViews(removedDockItems, removedDesktopItems, addedDockItems, addedDesktopItems);
            } catch (Throwable e) {
                throw new HomepackViewMergeFailedException(e);
            }

            // An IOException while setting the wallpaper is handled inside applyWallpaper and does
            // not stop the commit.
            applyWallpaper();

            transactionManager.commit();
        } catch(Throwable e) {
            try {
                // A failing rollback is ignored, so the merge error itself still reaches cancel.
                transactionManager.rollback();
            } catch(Exception ignored) { }
            executeContext.cancel(e);
        }

        // These run after the try block whatever its outcome, outside the transaction. Both catch
        // their own errors.
        updateMyIconHomepackIds(addedDockItems, addedDesktopItems);
        sendHomepackBuzzStats(addedDockItems, addedDesktopItems);
    }

    /**
     * Walks the tree of every added item. A fake item is reported as already installed or faked,
     * depending on whether its app or iconpack package is installed now. A real item with an app
     * component or an iconpack is reported as already installed. One item can give up to two
     * reports. Errors are printed and never propagate.
     */
    protected void sendHomepackBuzzStats(final List<AbsItem> addedDockItems, final List<AbsItem> addedDesktopItems) {
        try {
            List<AbsItem> allItems = new ArrayList<AbsItem>();
            allItems.addAll(addedDockItems);
            allItems.addAll(addedDesktopItems);

            final HomepackbuzzStatsDelegator homepackbuzzStatsDelegator = LauncherApplication.getInstance().getHomepackbuzzStatsDelegator();
            for (AbsItem testItem : allItems) {
                ModelTreeUtil.traverse(testItem, new ModelTreeUtil.OnTraverseListener() {
                    @Override
                    public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                        if (item instanceof FakeableItem) {
                            FakeableItem fakeableItem = (FakeableItem) item;
                            if (fakeableItem.isFake()) {
                                ComponentName cmpName = FakeableItemUtils.getFakeItemAppComponentName(item);
                                String iconpackPackageName = FakeableItemUtils.getFakeItemIconpackPackageName(item);

                                if (cmpName != null) {
                                    String packageName = cmpName.getPackageName();
                                    if (FakeableItemUtils.isInstalledPackage(context, packageName)) {
                                        homepackbuzzStatsDelegator.newHomepackAppAlreadyInstalled(fakeableItem);
                                    } else {
                                        homepackbuzzStatsDelegator.newHomepackAppFaked(fakeableItem);
                                    }
                                }

                                if (iconpackPackageName != null) {
                                    if (FakeableItemUtils.isInstalledPackage(context, iconpackPackageName)) {
                                        homepackbuzzStatsDelegator.newHomepackAppAlreadyInstalled(fakeableItem);
                                    } else {
                                        homepackbuzzStatsDelegator.newHomepackAppFaked(fakeableItem);
                                    }
                                }
                            } else {
                                ComponentName cmpName = FakeableItemUtils.getAppComponentName(item);
                                if (cmpName != null) {
                                    homepackbuzzStatsDelegator.newHomepackAppAlreadyInstalled(fakeableItem);
                                }

                                String iconpackPackageName = FakeableItemUtils.getIconpackPackageName(item);
                                if (iconpackPackageName != null) {
                                    homepackbuzzStatsDelegator.newHomepackAppAlreadyInstalled(fakeableItem);
                                }
                            }
                        }
                    }
                });
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Tags the myicon image rows used by the added items with the homepack id. URIs are gathered
     * in a set, so an icon shared by several items is updated once.
     */
    protected void updateMyIconHomepackIds(final List<AbsItem> addedDockItems, final List<AbsItem> addedDesktopItems) {
        if (homepackId == null)
            return;

        // only numeric homepack ids are recorded
        try {
            // Example: "123" passes; "abc" throws and the method returns without updating
            // anything.
            Long.parseLong(homepackId);
        } catch (NumberFormatException ignored) {
            return;
        }

        try {
            Set<Uri> iconUris = new HashSet<Uri>();
            if (addedDockItems != null) {
                for (AbsItem item : addedDockItems)
                    iconUris.addAll(IconManager.getUsedMyIcons(item));
            }
            if (addedDesktopItems != null) {
                for (AbsItem item : addedDesktopItems)
                    iconUris.addAll(IconManager.getUsedMyIcons(item));
            }

            ImageDataDao dao = iconManager.getImageDataDao();
            for (Uri iconUri : iconUris) {
                ImageData imageData = dao.findByUri(iconUri.toString());
                // Rows missing from the DAO, or with another content type, are left untouched.
                if (imageData != null && imageData.getContentType().equals("myicon")) {
                    imageData.setContainerName(homepackId);
                    dao.update(imageData);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Badges are updated first, then views, then the display options. A failure is reported as a
     * view merge failure, and steps that already ran are not undone.
     */
    @Override
    public void onPostExecute(final SequentialWorkExecuter.ExecuteContext executeContext) {
        try {
            handleManageInfobadgeItems();
            handleAddAndRemoveViews();

            saveWorkspaceDisplayOptions(selectedWorkspaceDisplayOptions);
        } catch(Throwable t) {
            executeContext.cancel(new HomepackViewMergeFailedException(t));
        }
    }

    /**
     * Keeps the members of searchSources found in compareItemList when findExist is true, and the
     * ones not found when it is false. Source order is kept. Each item triggers a linear scan, so
     * cost is sources times compared items.
     */
    protected List<AbsItem> getItemsByExistCondition(final Iterable<AbsItem> searchSources, final Iterable<AbsItem> compareItemList, final boolean findExist) {
        List<AbsItem> itemList = new ArrayList<AbsItem>();
        for (final AbsItem item : searchSources) {
            boolean isExist = isExistItem(compareItemList, item);
            if ((findExist && isExist) || (!findExist && !isExist)) {
                itemList.add(item);
            }
        }

        return itemList;
    }

    /**
     * Collects views in the same order as the item lists. Removed views come from the origin views
     * by item tag; added views come from getViewByDockItem or getViewByDesktopItem. Nothing is
     * attached or detached here.
     */
    private void prepareMergeItemViews(List<AbsItem> removedDockItems, List<AbsItem> removedDesktopItems, List<AbsItem> addedDockItems, List<AbsItem> addedDesktopItems) {
        DockView dockView = originWorkspaceView.getDockView();

        for (AbsItem item : removedDockItems) {
            View dockItemView = dockView.findViewWithTag(item);
            removedDockViews.add(dockItemView);
        }

        for (AbsItem item : addedDockItems) {
            View view = getViewByDockItem(item);
            addedDockViews.add(view);
        }

        DesktopView desktopView = originWorkspaceView.getDesktopView();

        for(AbsItem item : removedDesktopItems) {
            View desktopItemView = desktopView.findViewWithTag(item);
            removedDesktopViews.add(desktopItemView);
        }

        for (AbsItem item : addedDesktopItems) {
            View view = getViewByDesktopItem(item);
            addedDesktopViews.add(view);
        }
    }

    /**
     * Removals run before additions, for the dock first and then the desktop.
     */
    private void handleAddAndRemoveViews() {
        DesktopView desktopView = originWorkspaceView.getDesktopView();
        DockView dockView = originWorkspaceView.getDockView();

        for(View view : removedDockViews) {
            dockView.removeView(view);
        }

        for (View view : addedDockViews) {
            // An added view may still belong to the preview workspace. Android refuses addView for
            // a view that already has a parent, so it is detached first.
            if (view.getParent() != null) {
                ViewGroup vg = (ViewGroup) view.getParent();
                vg.removeView(view);
            }
            dockView.addView(view);
        }

        for(View view : removedDesktopViews) {
            desktopView.removeView(view);
        }

        for (View view : addedDesktopViews) {
            if (view.getParent() != null) {
                ViewGroup vg = (ViewGroup) view.getParent();
                vg.removeView(view);
            }
            desktopView.addView(view);
        }
    }

    /**
     * Uses the preview dock's view tagged with the item when a preview exists, otherwise builds a
     * new view from the origin dock view.
     */
    private View getViewByDockItem(AbsItem dockItem) {
        DockView dockView = previewWorkspaceView != null ?  previewWorkspaceView.getDockView() : null;
        return dockView != null ?
                dockView.findViewWithTag(dockItem) : originWorkspaceView.getDockView().createItemView(dockItem);
    }

    /**
     * Without a preview, the item must be a Panel whose children are all CellItems. The casts
     * throw otherwise, and run turns that into a view merge failure.
     */
    private View getViewByDesktopItem(AbsItem desktopItem) {
        DesktopView desktopView = previewWorkspaceView != null ? previewWorkspaceView.getDesktopView() : null;
        if (desktopView != null)
            return desktopView.findViewWithTag(desktopItem);
        else {
            Panel panel = (Panel) desktopItem;
            DesktopView originDesktopView = originWorkspaceView.getDesktopView();

            // The panel view and one view per child are built from the origin desktop view, so the
            // new panel matches the origin's rendering.
            DesktopPanelView panelView = originDesktopView.createPanelView(panel);

            for (AbsItem item : panel.children()) {
                View itemView = originDesktopView.createItemView((CellItem) item);
                panelView.addView(itemView);
            }

            return panelView;
        }
    }

    /**
     * Order: copy iconpack info, save the containers, delete removed items, re-save the order of
     * the children already stored, then attach and save the added items. Dock and desktop follow
     * the same steps. The items are also recorded for badge handling in onPostExecute.
     */
    protected Workspace mergeItemModels(List<AbsItem> removedDockItems, List<AbsItem> removedDesktopItems, List<AbsItem> addedDockItems, List<AbsItem> addedDesktopItems) {
        final LauncherApplication launcherApp = LauncherApplication.getInstance();
        final ItemDao itemDao = launcherApp.getItemDao();

        Dock dock = originWorkspace.getDock();
        Desktop desktop = originWorkspace.getDesktop();

        dock.setIconpackPackageInfo(selectedDock.getIconpackPackageInfo());

        // The containers are saved before any child changes, so the children below are written
        // against stored containers.
        itemDao.save(desktop);
        itemDao.save(dock);

        if(removedDockItems != null) {
            for(AbsItem item : removedDockItems) {
                launcherApp.deleteItem(item, appWidgetHost);
            }
        }

        // An id of -1 marks an item not yet stored; only stored children are re-saved with the
        // "order" argument.
        for(AbsItem item : dock.children()) {
            if(item.getId() != -1L)
                itemDao.save(item, "order");
        }

        if(addedDockItems != null) {
            for(AbsItem item : addedDockItems) {
                addModelToNewContainer(dock, item);
                saveItemToDao(itemDao, item);
            }
        }

        if(removedDesktopItems != null) {
            for(AbsItem item : removedDesktopItems) {
                launcherApp.deleteItem(item, appWidgetHost);
            }
        }

        for(AbsItem item : desktop.children()) {
            if(item.getId() != -1L)
                itemDao.save(item, "order");
        }

        if(addedDesktopItems != null) {
            // Mock panel backgrounds are turned into stored icons before the panels are saved, so
            // the saved panels point at an icon URI.
            checkAndChangeMockPanelBgIcon(addedDesktopItems);

            for(AbsItem item : addedDesktopItems) {
                addModelToNewContainer(desktop, item);
                saveItemToDao(itemDao, item);
            }
        }

        if (removedDockItems != null)
            infoBadgeRemovedItems.addAll(removedDockItems);
        if (removedDesktopItems != null)
            infoBadgeRemovedItems.addAll(removedDesktopItems);
        if (addedDockItems != null)
            infoBadgeAddedItems.addAll(addedDockItems);
        if (addedDesktopItems != null)
            infoBadgeAddedItems.addAll(addedDesktopItems);

        return originWorkspace;
    }

    /**
     * Two passes: mock icons are first collected by id, so a bitmap shared by several panels is
     * stored once, then each panel gets a MyIcon for its id's URI. Example: panels P1 and P2 with
     * mock id 7 and P3 with id 9 cause two stores; P1 and P2 get the same URI.
     */
    protected void checkAndChangeMockPanelBgIcon(List<AbsItem> items) {
        Map<Long, WallpaperMockPanelBgIcon> mockIcons = new HashMap<Long, WallpaperMockPanelBgIcon>();
        List<Panel> mockIconPanelList = new ArrayList<Panel>();
        for (AbsItem item : items) {
            if ((item instanceof Panel)) {
                Panel panel = (Panel) item;
                Icon bgIcon = panel.getBackground();
                if (bgIcon instanceof WallpaperMockPanelBgIcon) {
                    mockIconPanelList.add(panel);

                    WallpaperMockPanelBgIcon mockBgIcon = (WallpaperMockPanelBgIcon)bgIcon;
                    mockIcons.put(mockBgIcon.getId(), mockBgIcon);
                }
            }
        }

        Map<Long, Uri> addedUriMap = new HashMap<Long, Uri>();
        for (WallpaperMockPanelBgIcon bgIcon : mockIcons.values()) {
            Bitmap bitmap = bgIcon.getBitmap();
            try {
                Uri addedUri = iconManager.addLocalMyIconFromBitmap(IconManager.TYPE_PANELBG, bitmap);
                addedUriMap.put(bgIcon.getId(), addedUri);
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }

        for (Panel panel : mockIconPanelList) {
            Icon bgIcon = panel.getBackground();
            if (bgIcon instanceof WallpaperMockPanelBgIcon) {
                WallpaperMockPanelBgIcon mockBgIcon = (WallpaperMockPanelBgIcon)panel.getBackground();
                long id = mockBgIcon.getId();
                Icon.MyIcon myicon = new Icon.MyIcon(addedUriMap.get(id));
                panel.setBackground(myicon);
            }
        }
    }

    /**
     * Detaches the item from its current parent, such as a container of the new workspace, so that
     * it belongs only to targetContainer.
     */
    protected void addModelToNewContainer(ItemContainer targetContainer, AbsItem newItem) {
        ItemContainer container = newItem.getParent();
        if(container != null)
            container.removeChild(newItem);

        targetContainer.addChild(newItem);
    }

    /**
     * Every node in the item's subtree is given id -1, the unsaved value checked in
     * mergeItemModels, before saving, so the DAO stores the whole tree as new items.
     */
    protected void saveItemToDao(final ItemDao itemDao, AbsItem item) {
        ModelTreeUtil.traverse(item, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                item.setId(-1L);
                itemDao.save(item);
            }
        });
    }

    /**
     * Linear scan using equals; an empty pool gives false.
     */
    private boolean isExistItem(final Iterable<AbsItem> searchPool, final AbsItem item) {
        for (final AbsItem curItem : searchPool) {
            if (curItem.equals(item))
                return true;
        }
        return false;
    }

    /**
     * Drops entries for system packages, drops entries for installed packages, deletes stored fake
     * data for every installed package, then saves only the remaining entries that a fake item in
     * the merged workspace refers to. Nothing happens when no fake data was set.
     */
    protected void validateFakePackageDatas(final Workspace mergedWorkspace) {
        if (newFakePackageDatas != null) {
            // check system app
            for (String systemAppPackage : systemAppPackageNames) {
                for (FakePackageData data : newFakePackageDatas) {
                    if (data.getPackageName().equals(systemAppPackage)) {
                        newFakePackageDatas.remove(data);
                        break;
                    }
                }
            }

            // check installed app
            final PackageManager pm = context.getPackageManager();
            final List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
            final int fakePackageDataLength = newFakePackageDatas.size();
            // Runs from the end, so remove(i) shifts only indexes already visited. Example: with
            // entries [a,b,c] and b installed, removing index 1 leaves index 0 still to check.
            for (int i = fakePackageDataLength - 1; i >= 0; i--) {
                FakePackageData data = newFakePackageDatas.get(i);
                for (PackageInfo pi : packageInfoList) {
                    if (data.getPackageName().equals(pi.packageName)) {
                        newFakePackageDatas.remove(i);
                        break;
                    }
                }
            }

            // remove installed app data
            for (PackageInfo pi : packageInfoList) {
                final FakePackageDataDao dao = LauncherApplication.getInstance().getFakePackageDataDao();
                dao.delete(pi.packageName);
            }

            // get used FakePackageDatas
            final Map<String, FakePackageData> checkedFakePackageDatas = new HashMap<String, FakePackageData>();
            ModelTreeUtil.traverse(mergedWorkspace, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                    // Both the app package and the iconpack package of a fake item are looked up;
                    // packages with no matching entry are skipped.
                    if (FakeableItemUtils.isFake(item)) {
                        String appPackageName = FakeableItemUtils.getFakeItemAppPackageName(item);
                        String iconpackPackageName = FakeableItemUtils.getFakeItemIconpackPackageName(item);

                        if (appPackageName != null) {
                            collectNewFakedPackageNames(appPackageName, checkedFakePackageDatas);
                        }

                        if (iconpackPackageName != null) {
                            collectNewFakedPackageNames(iconpackPackageName, checkedFakePackageDatas);
                        }
                    }
                }

                private void collectNewFakedPackageNames(String packageName, Map<String, FakePackageData> checkedFakePackageDatas) {
                    if (!checkedFakePackageDatas.containsKey(packageName)) {
                        for (final FakePackageData fakePackageData : newFakePackageDatas) {
                            if (fakePackageData.getPackageName().equals(packageName)) {
                                checkedFakePackageDatas.put(packageName, fakePackageData);
                                break;
                            }
                        }
                    }
                }
            });

            saveFakePackageDataSet(checkedFakePackageDatas.values());
        }
    }

    /**
     * Adds an entry only when no record with its package name exists; existing records are kept as
     * they are.
     */
    private void saveFakePackageDataSet(final Iterable<FakePackageData> data) {
        final FakePackageDataDao dao = LauncherApplication.getInstance().getFakePackageDataDao();
        for (final FakePackageData fakeData : data) {
            FakePackageData checkData = dao.findOne(fakeData.getPackageName());
            if (checkData == null) {
                dao.add(fakeData);
            }
        }
    }

    /**
     * opts must be non-null; the options chosen for the homepack are written to preferences.
     */
    private void saveWorkspaceDisplayOptions(WorkspaceDisplayOptions opts) {
        opts.saveToPrefs(context);
    }

    protected void applyWallpaper() {
        // A set failure shows a toast instead of throwing, so the model merge still commits
        // without the new wallpaper.
        if(selectedWorkspaceDisplayOptions.getDisplayMode() == 0 && newWallpaperBitmap != null) {
            try {
                WallpaperUtils.setWallpaperScaled(context, newWallpaperBitmap);
            } catch (IOException e) {
                LauncherUtils.showToast(context, R.string.error_msg_import_homepack_set_wallpaper_failed);
            }
        }
    }

    /**
     * Does nothing when there is no badge controller. It walks each removed item tree, then each
     * added one, and registers only leaf badge items, which are BadgeItems that are not
     * containers, under their container type. Removals run before additions.
     */
    private void handleManageInfobadgeItems() {
        final InfoBadgeViewModelController infoBadgeController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
        if (infoBadgeController == null)
            return;

        for (AbsItem item : infoBadgeRemovedItems) {
            final AbsItem targetItem = item;
            ModelTreeUtil.traverse(targetItem, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                    if (item instanceof BadgeItem && !(item instanceof ItemContainer)) {
                        InfoBadgeViewModelController.ContainerType type = InfoBadgeViewModelController.ContainerType.getItemContainerType(item);
                        infoBadgeController.removeItem(type, item);
                    }
                }
            });
        }

        for (AbsItem item : infoBadgeAddedItems) {
            final AbsItem targetItem = item;
            ModelTreeUtil.traverse(targetItem, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                    if (item instanceof BadgeItem && !(item instanceof ItemContainer)) {
                        InfoBadgeViewModelController.ContainerType type = InfoBadgeViewModelController.ContainerType.getItemContainerType(item);
                        infoBadgeController.addItem(type, item);
                    }
                }
            });
        }
    }
}
