/*
 * Merges an imported homepack workspace into the launcher's current workspace as a work-queue
 * task. run() compares item lists. Current dock and desktop children missing from the requested
 * lists are deleted. Requested items found in the new workspace are moved into the current
 * workspace and saved, fake-package records are updated, and the views to swap are collected, all
 * inside one DAO transaction. onAfter() then updates badges, moves the collected views into the
 * live dock and desktop, and saves the options. Call setWorkspaces, setItems and
 * setHomepackOptions before the task runs, because run() and onAfter() use those fields without
 * null checks.
 */
package com.quabevik.aqua.launcher.app.homepack.works;

import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.HomepackModelMergeFailedException;
import com.quabevik.aqua.launcher.app.error.HomepackViewMergeFailedException;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.service.stats.HomepackbuzzStatsDelegator;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.BackgroundSourceInfo;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.ModelTreeUtil.OnTraverseListener;
import com.quabevik.aqua.launcher.model.ModelTreeUtil.TraverseContext;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.DaoTransactionManager;
import com.quabevik.aqua.launcher.model.dao.FakePackageDataDao;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.WallpaperUtils;
import com.quabevik.aqua.launcher.util.WorkQueue.ValidatedTask;
import com.quabevik.aqua.launcher.util.WorkQueue.WorkContext;
import com.quabevik.aqua.launcher.view.AsyncIconDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Built by the caller, configured through the setters, then run by the work queue as onBefore, run
 * and onAfter. The view lists filled in run are consumed in onAfter.
 */
public class HomepackMerger implements ValidatedTask {

    private Context context;
    private WorkspaceView workspaceView;
    /**
     * View tree already built for the incoming workspace; views for added items are taken from it
     * by tag and moved into the live views.
     */
    private WorkspaceView newWorkspaceView;

    protected Workspace currentWorkspace;
    protected Workspace newWorkspace;

    /**
     * Desktop children the merged workspace should end up with; compared by equals against both
     * workspaces in run().
     */
    protected List<AbsItem> desktopItems;
    protected List<AbsItem> dockItems;
    protected Dock dock;

    /**
     * Parsed as a long in applyContainerNameToIcons; null or non-numeric values turn that step
     * off.
     */
    private String containerName;

    /**
     * These four lists are filled by collectViews during run and emptied into the live views by
     * attachViews during onAfter.
     */
    private List<View> dockViewsToRemove = new ArrayList<View>();
    private List<View> dockViewsToAdd = new ArrayList<View>();
    private List<View> desktopViewsToRemove = new ArrayList<View>();
    private List<View> desktopViewsToAdd = new ArrayList<View>();

    /**
     * Items deleted by the merge, kept so notifyBadges can report them as removed.
     */
    private List<AbsItem> mergedItems = new ArrayList<AbsItem>();
    /**
     * Items moved into the current workspace, kept so notifyBadges can report them as added.
     */
    private List<AbsItem> newItems = new ArrayList<AbsItem>();

    private Bitmap wallpaper;
    private AppWidgetHost appWidgetHost;
    private AppSettings homepackOptions;
    private List<FakePackageData> fakePackages;

    private MyIconManager myIconManager;

    public HomepackMerger(Context context, MyIconManager myIconManager) {
        this.context = context;
        this.myIconManager = myIconManager;
    }

    public void setWorkspaceViews(WorkspaceView originWorkspaceView, WorkspaceView newWorkspaceView) {
        this.workspaceView = originWorkspaceView;
        this.newWorkspaceView = newWorkspaceView;
    }
    
    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public void setWorkspaces(Workspace currentWorkspace, Workspace newWorkspace) {
        this.currentWorkspace = currentWorkspace;
        this.newWorkspace = newWorkspace;
    }

    public void setWallpaper(Bitmap wallpaper) {
        this.wallpaper = wallpaper;
    }

    public void setAppWidgetHost(AppWidgetHost appWidgetHost) {
        this.appWidgetHost = appWidgetHost;
    }

    public void setHomepackOptions(AppSettings options) {
        this.homepackOptions = options;
    }

    public void setFakePackages(List<FakePackageData> fakePackageDatas) {
        this.fakePackages = fakePackageDatas;
    }

    /**
     * Copies the dock's children into a separate list, so moveItem changing the dock's children
     * later does not alter the list being compared.
     */
    public void setItems(List<AbsItem> items, Dock dock) {
        this.desktopItems = items;
        this.dock = dock;

        this.dockItems = new ArrayList<AbsItem>();
        for (AbsItem dockItem : dock.children())
            this.dockItems.add(dockItem);
    }

    @Override
    public void onBefore(WorkContext context) {
    }

    @Override
    public void run(WorkContext context) {

        // With onlyContains false, keeps current items absent from the requested list, so these
        // are the deletions. For example, a current dock of A,B and a requested list of B,C gives
        // A to remove.
        List<AbsItem> dockItemsToRemove = filterItems(currentWorkspace.getDock().children(), dockItems, false);
        List<AbsItem> desktopItemsToRemove = filterItems(currentWorkspace.getDesktop().children(), desktopItems, false);

        // With onlyContains true, keeps requested items that exist in the new workspace, so these
        // are the additions. With requested B,C and a new dock holding only C, just C is added,
        // while B stays where it already is.
        List<AbsItem> dockItemsToAdd = filterItems(dockItems, newWorkspace.getDock().children(), true);
        List<AbsItem> desktopItemsToAdd = filterItems(desktopItems, newWorkspace.getDesktop().children(), true);

        // Model changes, fake-package saves and the wallpaper step share one transaction, so a
        // failure in any of them rolls back the item deletions and saves together.
        DaoTransactionManager daoTransactionManager = LauncherApplication.getInstance().getDaoTransactionManager();
        daoTransactionManager.begin();
        try {
            try {
                // Model and view failures are wrapped in different exception types, so the error
                // passed to context.fail shows which stage broke.
                Workspace mergedWorkspace = applyModel(
                        dockItemsToRemove, desktopItemsToRemove, 
                        dockItemsToAdd, desktopItemsToAdd);
                removeFakePackages(mergedWorkspace);
            } catch (Throwable e) {
                throw new HomepackModelMergeFailedException(e);
            }

            try {
                collectViews(
                        dockItemsToRemove, desktopItemsToRemove, 
                        dockItemsToAdd, desktopItemsToAdd);
            } catch (Throwable e) {
                throw new HomepackViewMergeFailedException(e);
            }

            // Runs before commit. An IOException is handled inside with a toast, but any other
            // throwable reaches the outer catch and rolls the transaction back.
            setWallpaperIfNeeded();
            daoTransactionManager.commit();
            // Registers every link folder in the merged workspace with the folder manager once the
            // data is committed.
            updateLinkFolders(currentWorkspace);
        } catch (Throwable e) {
            // A failing rollback is ignored so that the original error e is the one passed to
            // context.fail.
            try {
                daoTransactionManager.rollback();
            } catch (Exception rollbackException) {
            }

            context.fail(e);
        }

        // These sit outside the try block, so they run whether the transaction committed or was
        // rolled back. The two methods after it catch their own errors.
        applyContainerNameToIcons(dockItemsToAdd, desktopItemsToAdd);
        reportInstalledApps(dockItemsToAdd, desktopItemsToAdd);
        refreshPackageCaches(dockItemsToAdd, desktopItemsToAdd);
    }

    /**
     * Walks each added item's tree. Fake items are reported as faked, and real items whose
     * component name resolves are reported as already installed; others are not reported. Errors
     * are only printed, so statistics can never fail the merge.
     */
    protected void reportInstalledApps(List<AbsItem> dockItemsToAdd, List<AbsItem> desktopItemsToAdd) {
        try {
            List<AbsItem> newItems = new ArrayList<AbsItem>();
            newItems.addAll(dockItemsToAdd);
            newItems.addAll(desktopItemsToAdd);

            final HomepackbuzzStatsDelegator statsDelegator = LauncherApplication.getInstance().getStatsDelegator();
            for (AbsItem item : newItems) {
                ModelTreeUtil.traverse(item, new OnTraverseListener() {
                    @Override
                    public void onTravel(TraverseContext context, AbsItem item) {
                        if (item instanceof FakeableItem) {
                            FakeableItem fakeableItem = (FakeableItem)item;
                            if (fakeableItem.isFake()) {
                                statsDelegator.newHomepackAppFaked(fakeableItem);
                            } else if (FakeItemUtils.getItemComponentName(item) != null) {
                                statsDelegator.newHomepackAppAlreadyInstalled(fakeableItem);
                            }
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * For every non-fake shortcut in the added trees that has a component, asks the app matching
     * store to refresh that package. A package reached by several shortcuts is refreshed once per
     * shortcut.
     */
    protected void refreshPackageCaches(List<AbsItem> dockItemsToAdd, List<AbsItem> desktopItemsToAdd) {
        try {
            List<AbsItem> newItems = new ArrayList<AbsItem>();
            newItems.addAll(dockItemsToAdd);
            newItems.addAll(desktopItemsToAdd);

            for (AbsItem item : newItems) {
                ModelTreeUtil.traverse(item, new OnTraverseListener() {
                    @Override
                    public void onTravel(TraverseContext context, AbsItem item) {
                        if (item instanceof ShortcutItem) {
                            ShortcutItem shortcutItem = (ShortcutItem)item;
                            if (!shortcutItem.isFake()) {
                                ComponentName componentName = shortcutItem.getComponentName();
                                if (componentName != null) {
                                    String packageName = componentName.getPackageName();
                                    LauncherApplication.getInstance().getAppMatchingStore().updatePackage(packageName);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags the added items' my-icon images with the numeric container name. Null or non-numeric
     * names return at once. A parsed value of 0 counts as having no container: panels then get a
     * null container and no image rows change. For "42", panels with a my-icon background get
     * container "42" and matching image rows of type "myicon" are set to "42".
     */
    protected void applyContainerNameToIcons(List<AbsItem> dockItemsToAdd, List<AbsItem> desktopItemsToAdd) {
        if (containerName == null)
            return;

        long parsedContainerId = 0;
        try {
            parsedContainerId = Long.parseLong(containerName);
        } catch (NumberFormatException e) {
            return;
        }

        try {
            Set<Uri> uris = new HashSet<Uri>();
            Map<Long, Uri> newUris = new HashMap<Long, Uri>();

            // Dock items only add their icon URIs; the panel background handling below applies to
            // desktop items alone.
            if (dockItemsToAdd != null) {
                for (AbsItem item : dockItemsToAdd)
                    uris.addAll(MyIconUtils.collectMyIcons(item));
            }

            if (desktopItemsToAdd != null) {
                ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
                for (AbsItem item : desktopItemsToAdd) {
                    // Only panels can carry a background source. An image URI is recorded as type
                    // "image" without a container. A my-icon URI first has its async drawable
                    // reloaded, then gets type "myicon" with the container.
                    if (item instanceof Panel) {
                        Icon.MyIcon myIcon = MyIconUtils.findMyIcon(item, MyIconUris.myIconType);
                        if (myIcon != null) {
                            BackgroundSourceInfo backgroundSourceInfo = null;
                            if (MyIconUtils.isImageUri(myIcon.getUri()))
                                backgroundSourceInfo = new BackgroundSourceInfo(BackgroundSourceInfo.TYPE_ORIGINAL, "image", null);
                            else if (MyIconUtils.isMyIconUri(myIcon.getUri())) {
                                if (myIcon.getDrawable() instanceof AsyncIconDrawable)
                                    ((AsyncIconDrawable)myIcon.getDrawable()).reload();
                                String backgoundContainer = parsedContainerId == 0 ? null : containerName;
                                backgroundSourceInfo = new BackgroundSourceInfo(BackgroundSourceInfo.TYPE_ORIGINAL, "myicon", backgoundContainer);
                            }

                            if (backgroundSourceInfo != null) {
                                ((Panel)item).setBackgroundSourceInfo(backgroundSourceInfo);
                                // Saves only the backgroundSourceInfo field, leaving the rest of
                                // the panel's row as applyModel wrote it.
                                itemDao.save(item, "backgroundSourceInfo");
                            }

                            newUris.put(item.getId(), myIcon.getUri());
                        }
                    }

                    // Every desktop item's icon URIs are gathered, panels included. The set means
                    // a URI shared by several items is looked up once.
                    uris.addAll(MyIconUtils.collectMyIcons(item));
                }
            }

            ImageDataDao imageDataDao = myIconManager.getImageDataDao();
            for (Uri uri : uris) {
                String uriStr = uri.toString();

                // Image rows are looked up by the manager's normalized form of the URI, so
                // differently written URIs for one image find the same row.
                ImageData imageData = imageDataDao.findByUri(myIconManager.normalizeUri(uriStr));
                boolean containerLess = parsedContainerId == 0;

                // Only "myicon" rows are tagged, and only when the container id is not 0. Other
                // content types and missing rows are left as they are.
                if (imageData != null && 
                        imageData.getContentType().equals("myicon") &&
                        !containerLess) {
                    imageData.setContainerName(containerName);
                    imageDataDao.update(imageData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after run() and relies on its side effects: mergedItems and newItems come from
     * applyModel and the view lists from collectViews. Any throwable here is reported as a view
     * merge failure.
     */
    @Override
    public void onAfter(WorkContext context) {
        try {
            notifyBadges();
            attachViews();
            applyHomepackOptions(homepackOptions);
        } catch (Throwable e) {
            context.fail(new HomepackViewMergeFailedException(e));
        }
    }

    /**
     * Keeps items found in otherItems when onlyContains is true, and items not found when it is
     * false. Input order is kept. Each lookup is a linear equals scan, so cost grows with the
     * product of both sizes.
     */
    protected List<AbsItem> filterItems(Iterable<AbsItem> items, Iterable<AbsItem> otherItems, boolean onlyContains) {
        List<AbsItem> result = new ArrayList<AbsItem>();

        for (AbsItem item : items) {
            boolean contains = containsItem(otherItems, item);
            if ((onlyContains && contains) || (!onlyContains && !contains)) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Called after applyModel, so the model has already moved. Views are still located through
     * their model items as tags: removals in the live views, additions in the new workspace's
     * views. Without both view trees nothing is collected, and attachViews likewise does nothing.
     */
    private void collectViews(
            List<AbsItem> dockItemsToRemove, List<AbsItem> desktopItemsToRemove, 
            List<AbsItem> dockItemsToAdd, List<AbsItem> desktopItemsToAdd) 
    {
        if (workspaceView == null || newWorkspaceView == null)
            return;
            
        // Dock
        DockView dockView = workspaceView.getDockView();
        for (AbsItem item : dockItemsToRemove) {
            View itemView = dockView.findViewWithTag(item);
            dockViewsToRemove.add(itemView);
        }
        for (AbsItem item : dockItemsToAdd) {
            View newItemView = findDockView(item);
            dockViewsToAdd.add(newItemView);
        }

        // Desktop
        DesktopView desktopView = workspaceView.getDesktopView();
        for (AbsItem item : desktopItemsToRemove) {
            View itemView = desktopView.findViewWithTag(item);
            desktopViewsToRemove.add(itemView);
        }
        for (AbsItem item : desktopItemsToAdd) {
            View newItemView = findDesktopView(item);
            desktopViewsToAdd.add(newItemView);
        }
    }

    /**
     * Removes the old dock and desktop views before appending new ones. Each new view is first
     * detached from its current parent, because Android's addView throws for a child that already
     * has a parent.
     */
    private void attachViews() {
        if (workspaceView == null || newWorkspaceView == null)
            return;
            
        DesktopView desktopView = workspaceView.getDesktopView();

        DockView dockView = workspaceView.getDockView();
        for (View deleteView : dockViewsToRemove)
            dockView.removeView(deleteView);

        for (View addView : dockViewsToAdd) {
            if (addView.getParent() != null) {
                ViewGroup vg = (ViewGroup) addView.getParent();
                vg.removeView(addView);
            }
            dockView.addView(addView);
        }

        // Desktop
        for (View deleteView : desktopViewsToRemove)
            desktopView.removeView(deleteView);

        for (View addView : desktopViewsToAdd) {
            if (addView.getParent() != null) {
                ViewGroup vg = (ViewGroup) addView.getParent();
                vg.removeView(addView);
            }
            desktopView.addView(addView);
        }
    }

    /**
     * Prefers the view already built in the new workspace's dock, found by tag. Only when that
     * dock view is missing does it build a fresh item view through the live dock.
     */
    private View findDockView(AbsItem item) {
        DockView tempDockView = newWorkspaceView != null ? newWorkspaceView.getDockView() : null;
        if (tempDockView != null)
            return tempDockView.findViewWithTag(item);

        DockView mainDockView = workspaceView.getDockView();
        return mainDockView.createItemView(item);
    }

    /**
     * The fallback builds a panel view and one child view per cell. It casts item to Panel and
     * each child to CellItem, so other types throw ClassCastException there.
     */
    private View findDesktopView(AbsItem item) {
        DesktopView tempDesktopView = newWorkspaceView != null ? newWorkspaceView.getDesktopView() : null;

        if (tempDesktopView != null) {
            return tempDesktopView.findViewWithTag(item);
        } else {
            Panel panel = (Panel)item;
            DesktopView mainDesktopView = workspaceView.getDesktopView();
            ViewGroup panelView = mainDesktopView.createPanelView(panel);
            for (AbsItem cellItem : panel.children())
                panelView.addView(mainDesktopView.createItemView((CellItem)cellItem));
            return panelView;
        }
    }

    /**
     * Saves the desktop and dock containers first, then handles the dock and the desktop in the
     * same order: delete, re-save order, add. Deleting passes the widget host along with each
     * item. After deletions, remaining children that already have an id (not -1) get their "order"
     * field saved again. Added items are moved under the current containers and their whole trees
     * saved. Returns the current workspace, which now holds the merged result.
     */
    protected Workspace applyModel(
            List<AbsItem> dockItemsToRemove, List<AbsItem> desktopItemsToRemove, 
            List<AbsItem> dockItemsToAdd, List<AbsItem> desktopItemsToAdd) 
    {
        LauncherApplication launcherApp = LauncherApplication.getInstance();
        ItemDao itemDao = launcherApp.getItemDao();

        Dock destDock = currentWorkspace.getDock();
        Desktop destDesktop = currentWorkspace.getDesktop();

        itemDao.save(destDesktop);
        itemDao.save(destDock);

        // Dock 
        if (dockItemsToRemove != null) {
            for (AbsItem item : dockItemsToRemove)
                launcherApp.deleteItem(item, appWidgetHost);
        }
        for (AbsItem item : destDock.children()) {
            if (item.getId() != -1L)
                itemDao.save(item, "order");
        }

        if (dockItemsToAdd != null) {
            for (AbsItem item : dockItemsToAdd) {
                moveItem(destDock, item);
                saveItemTree(itemDao, item);
            }
        }

        // Desktop
        if (desktopItemsToRemove != null) {
            for (AbsItem item : desktopItemsToRemove)
                launcherApp.deleteItem(item, appWidgetHost);
        }
        for (AbsItem item : destDesktop.children()) {
            if (item.getId() != -1L)
                itemDao.save(item, "order");
        }

        if (desktopItemsToAdd != null) {
            // Backgrounds are converted before the panels are saved, so panel rows store a my-icon
            // URI rather than an in-memory homepack bitmap drawable.
            convertBackgrounds(desktopItemsToAdd);

            for (AbsItem item : desktopItemsToAdd) {
                moveItem(destDesktop, item);
                saveItemTree(itemDao, item);
            }
        }

        // Recorded for notifyBadges in onAfter; the names differ from the lists they hold, removed
        // items into mergedItems and added items into newItems.
        if (dockItemsToRemove != null)
            mergedItems.addAll(dockItemsToRemove);
        if (desktopItemsToRemove != null)
            mergedItems.addAll(desktopItemsToRemove);

        if (dockItemsToAdd != null)
            newItems.addAll(dockItemsToAdd);
        if (desktopItemsToAdd != null)
            newItems.addAll(desktopItemsToAdd);

        return currentWorkspace;
    }

    /**
     * Replaces homepack bitmap backgrounds on added panels with saved my-icon images. Panels are
     * grouped by their drawable's tag so each distinct bitmap is written once. For example, two
     * panels tagged 7 and one tagged 9 give two saveBitmap calls and three panels updated. An
     * IOException is printed and leaves that tag without a URI in the map.
     */
    protected void convertBackgrounds(List<AbsItem> desktopItemsToAdd) {
        Map<Long, HomepackBackgroundDrawable> backgroundMap = new HashMap<Long, HomepackBackgroundDrawable>();
        List<Panel> targetPanels = new ArrayList<Panel>();
        for (AbsItem item : desktopItemsToAdd) {
            if (item instanceof Panel) {
                Panel panel = (Panel)item;
                Icon background = panel.getBackground();
                if (background instanceof HomepackBackgroundDrawable) {
                    targetPanels.add(panel);
                    HomepackBackgroundDrawable currentBackground = (HomepackBackgroundDrawable)background;
                    backgroundMap.put(currentBackground.getTag(), currentBackground);
                }
            }
        }

        Map<Long, Uri> myIconUris = new HashMap<Long, Uri>();
        for (HomepackBackgroundDrawable background : backgroundMap.values()) {
            Bitmap bitmap = background.getBitmap();
            try {
                Uri savedUri = myIconManager.saveBitmap(MyIconUris.myIconType, bitmap);
                myIconUris.put(background.getTag(), savedUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        for (Panel panel : targetPanels) {
            if (panel.getBackground() instanceof HomepackBackgroundDrawable) {
                HomepackBackgroundDrawable background = (HomepackBackgroundDrawable)panel.getBackground();
                long tag = background.getTag();
                Uri uri = myIconUris.get(tag);
                panel.setBackground(new Icon.MyIcon(uri));
            }
        }
    }

    /**
     * Detaches the item from its old container before adding it, so it never belongs to two
     * containers at once.
     */
    protected void moveItem(ItemContainer newParent, AbsItem item) {
        ItemContainer oldParent = item.getParent();
        if (oldParent != null)
            oldParent.removeChild(item);
        newParent.addChild(item);
    }

    /**
     * Clears each visited item's id to -1, the same value applyModel's order loops treat as
     * unsaved, before saving it. A tree from the new workspace is therefore written again under
     * the current workspace.
     */
    protected void saveItemTree(final ItemDao itemDao, AbsItem root) {
        ModelTreeUtil.traverse(root, new OnTraverseListener() {
            @Override
            public void onTravel(TraverseContext context, AbsItem item) {
                item.setId(-1L);
                itemDao.save(item);
            }
        });
    }

    /**
     * Matches by equals, so whether two items count as the same depends on AbsItem's equals.
     */
    private boolean containsItem(Iterable<AbsItem> container, AbsItem findValue) {
        for (AbsItem item : container) {
            if (item.equals(findValue))
                return true;
        }

        return false;
    }

    /**
     * Does nothing without fake-package data. Installed package names come from the package
     * manager, and any exception there falls back to the LauncherUtils list. Entries for installed
     * packages are dropped from the list given to setFakePackages, which is changed in place. Then
     * data for fake items still in the merged workspace is saved.
     */
    protected void removeFakePackages(Workspace mergedWorkspace) {
        if (fakePackages == null)
            return;

        List<String> installedPackageNames = new LinkedList<String>();
        try {
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo packageInfo : installedPackages)
                installedPackageNames.add(packageInfo.packageName);
        } catch (Exception e) {
            installedPackageNames = LauncherUtils.getInstalledPackageNames();
        }

        // Iterates backwards so remove(i) only shifts entries already checked. With three entries,
        // removing index 2 leaves indexes 0 and 1 unchanged for the next steps.
        for (int i = fakePackages.size() - 1; i >= 0; i--) {
            FakePackageData fakePackage = fakePackages.get(i);
            for (String installedPackageName : installedPackageNames) {
                if (fakePackage.getPackageName().equals(installedPackageName)) {
                    fakePackages.remove(i);
                    break;
                }
            }
        }

        // Issues one delete per installed package, so stored fake data is cleared for every
        // package that is now really installed, not only those in this homepack.
        for (String installedPackageName : installedPackageNames)
            LauncherApplication.getInstance().getFakePackageDataDao().delete(installedPackageName);

        final Map<String, FakePackageData> homepackFakePackageMap = new HashMap<String, FakePackageData>();
        ModelTreeUtil.traverse(mergedWorkspace, new OnTraverseListener() {
            @Override
            public void onTravel(TraverseContext context, AbsItem item) {
                if (!FakeItemUtils.isFakeItem(item))
                    return;

                String packageName = FakeItemUtils.getFakeItemPackageName(item);
                if (packageName == null)
                    return;

                addFakePackageData(packageName, homepackFakePackageMap);
            }

            // The containsKey check means each package is searched once, and only the first
            // matching entry in fakePackages is used.
            private void addFakePackageData(String packageName, Map<String, FakePackageData> homepackFakePackageMap) {
                if (homepackFakePackageMap.containsKey(packageName))
                    return;

                for (FakePackageData fakePackage : fakePackages) {
                    if (fakePackage.getPackageName().equals(packageName)) {
                        homepackFakePackageMap.put(packageName, fakePackage);
                        break;
                    }
                }
            }
        });

        saveFakePackages(homepackFakePackageMap.values());
    }

    /**
     * Adds only packages with no stored record, so existing rows are left untouched and not
     * duplicated.
     */
    private void saveFakePackages(Iterable<FakePackageData> homepackFakePackageList) {
        FakePackageDataDao dao = LauncherApplication.getInstance().getFakePackageDataDao();
        for (FakePackageData fakePackage : homepackFakePackageList) {
            if (dao.findOne(fakePackage.getPackageName()) == null)
                dao.add(fakePackage);
        }
    }

    /**
     * Options must have been set before onAfter runs; they are saved through the given context.
     */
    private void applyHomepackOptions(AppSettings options) {
        options.save(context);
    }

    /**
     * Applies the wallpaper only when the options' mode is 0 and a bitmap was supplied. A failure
     * to set it shows a toast and does not stop the merge.
     */
    protected void setWallpaperIfNeeded() {
        if (homepackOptions.getMode() == 0 &&
            wallpaper != null) 
        {
            try {
                WallpaperUtils.setWallpaperScaled(context, wallpaper);
            } catch (IOException e) {
                LauncherUtils.showShortToast(context, ResourceIds.StringIds.error_msg_import_homepack_set_wallpaper_failed);
            }
        }
    }

    /**
     * Does nothing when no BadgeCountController instance exists. Removals are reported before
     * additions, and only leaf badge items are reported, since containers are skipped during
     * traversal. Each item goes to both the count and the new-badge controllers with the container
     * type derived from the item.
     */
    private void notifyBadges() {
        final BadgeCountController badgeCountController = BadgeCountController.getInstance();
        final NewBadgeController newBadgeController = NewBadgeController.getInstance();
        if (badgeCountController != null) {
            for (AbsItem item : mergedItems) {
                ModelTreeUtil.traverse(item, new OnTraverseListener() {
                    @Override
                    public void onTravel(TraverseContext context, AbsItem item) {
                        if (item instanceof BadgeItem && !(item instanceof ItemContainer)) {
                            BadgeViewModelController.ContainerType commandType = BadgeViewModelController.ContainerType.getItemContainerType(item);
                            badgeCountController.onItemRemoved(commandType, item);
                            newBadgeController.onItemRemoved(commandType, item);
                        }
                    }
                });
            }

            for (AbsItem item : newItems) {
                ModelTreeUtil.traverse(item, new OnTraverseListener() {
                    @Override
                    public void onTravel(TraverseContext context, AbsItem item) {
                        if (item instanceof BadgeItem && !(item instanceof ItemContainer)) {
                            BadgeViewModelController.ContainerType commandType = BadgeViewModelController.ContainerType.getItemContainerType(item);
                            badgeCountController.onItemAdded(commandType, item);
                            newBadgeController.onItemAdded(commandType, item);
                        }
                    }
                });
            }
        }
    }

    /**
     * Visits every item of the workspace and registers each folder flagged as a link folder with
     * the folder manager.
     */
    private void updateLinkFolders(Workspace workspace) {
        ModelTreeUtil.traverse(workspace,  new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(TraverseContext context, AbsItem item) {
                if (item instanceof Folder && ((Folder)item).isLinkFolder())
                    LauncherApplication.getInstance().getFolderManager().addFolder((Folder)item);
            }
        });
    }

}
