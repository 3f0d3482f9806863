/*
 * Applies an imported homepack by reconciling the live workspace model and views with a merged
 * list of dock and desktop items. A caller first fills in the setters, then the work executor
 * calls run and later onPostExecute. run splits the original and merged items into removed and
 * added sets. Inside one DAO transaction it persists the model changes, fake package data and
 * wallpaper, and collects the views to move. onPostExecute then applies the badge updates, the
 * view moves and the display options from the lists that run filled. Model and view failures are
 * wrapped in separate exception types and handed to executeContext.cancel.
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

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WorkspaceDisplayOptions;
import com.quabevik.aqua.launcher.app.error.HomepackModelMergeFailedException;
import com.quabevik.aqua.launcher.app.error.HomepackViewMergeFailedException;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeViewModelController;
import com.quabevik.aqua.launcher.app.linkfolder.FolderLinkManager;
import com.quabevik.aqua.launcher.app.linkfolder.LinkFolderManager;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.app.service.stats.HomepackbuzzStatsDelegator;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.libcore.R;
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
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.DaoTransactionManager;
import com.quabevik.aqua.launcher.model.dao.FakePackageDataDao;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.util.FakeableItemUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.util.WallpaperUtils;
import com.quabevik.aqua.launcher.view.ResizableIconDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MergeModelsAndViewsWork implements SequentialWorkExecuter.AsyncWork {
    /**
     * The origin view is the live workspace whose dock and desktop children are replaced. The
     * preview view is where existing views for the added items are looked up by tag.
     */
    private WorkspaceView originWorkspaceView;
    private WorkspaceView previewWorkspaceView;
    private IconManager iconManager; 

    /**
     * originWorkspace is the model that gets mutated and persisted. newWorkspace is only used to
     * test which merged items are new.
     */
    protected Workspace originWorkspace;
    protected Workspace newWorkspace;
    protected Dock selectedDock;
    /**
     * These are the target item lists. Items of the origin model absent from them are removed, and
     * items in them that belong to newWorkspace are added.
     */
    protected List<AbsItem> mergedDockItems;
    protected List<AbsItem> mergedDesktopItems;
    /**
     * This must be set before run, because applyWallpaper reads its display mode and onPostExecute
     * saves it to preferences.
     */
    private WorkspaceDisplayOptions selectedWorkspaceDisplayOptions;
    private Context context;
    private Bitmap newWallpaperBitmap;
    /**
     * The list is held by reference, and validateFakePackageDatas removes entries from it in
     * place, so the caller's list changes too.
     */
    private List<FakePackageData> newFakePackageDatas;
    private AppWidgetHost appWidgetHost;
    /**
     * This is parsed as a long in updateMyIconHomepackIds. A null or non-numeric value makes that
     * method return without changes.
     */
    private String homepackId;
    
    // 변경된 model/view를 저장하기 위해 사용
    private List<View> removedDockViews = new ArrayList<View>();
    /**
     * prepareMergeItemViews fills these four lists during run, and handleAddAndRemoveViews
     * consumes them in onPostExecute. Nothing here clears them.
     */
    private List<View> addedDockViews = new ArrayList<View>();
    private List<View> removedDesktopViews = new ArrayList<View>();
    private List<View> addedDesktopViews = new ArrayList<View>();
    
    // infobadge item들
    private List<AbsItem> infoBadgeRemovedItems = new ArrayList<AbsItem>();
    /**
     * mergeItemModels fills both lists with top-level items, and handleManageInfobadgeItems walks
     * their subtrees afterwards.
     */
    private List<AbsItem> infoBadgeAddedItems = new ArrayList<AbsItem>();
    
    public MergeModelsAndViewsWork(Context context, IconManager iconManager) {
        this.context = context;
        this.iconManager = iconManager;
    }

    /**
     * Both views must be non-null for any view merging to happen. Otherwise prepareMergeItemViews
     * and handleAddAndRemoveViews do nothing.
     */
    public void setWorkspaceViews(WorkspaceView originWorkspaceView, WorkspaceView previewWorkspaceView) {
        this.originWorkspaceView = originWorkspaceView;
        this.previewWorkspaceView = previewWorkspaceView;
    }
    
    public void setHomepackId(String id) {
        this.homepackId = id;
    }
    
    public void setWorkspaces(Workspace originWorkspace, Workspace newWorkspace) {
        this.originWorkspace = originWorkspace;
        this.newWorkspace = newWorkspace;
    }
    
    /**
     * The bitmap is only applied when the selected display mode is 0.
     */
    public void setNewWallpaper(Bitmap bitmap) {
        this.newWallpaperBitmap = bitmap;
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
    
    /**
     * The dock children are copied into a separate list, so later moves of those children between
     * containers leave this snapshot unchanged. The desktop list is stored by reference.
     */
    public void setMergedItems(List<AbsItem> desktopItems, Dock dock) {
        this.mergedDesktopItems = desktopItems;
        this.selectedDock = dock;
        
        // set new dock items
        mergedDockItems = new ArrayList<AbsItem>();
        for (AbsItem child: dock.children()) {
                mergedDockItems.add(child);
        }
    }
    
    /**
     * Nothing is prepared up front; all model and view work starts in run.
     */
    @Override
    public void onPreExecute(SequentialWorkExecuter.ExecuteContext executeContext) {
    }
    
    /**
     * Items are matched with equals. Example: origin dock [A,B,C] and merged dock [A,D], where D
     * is in newWorkspace's dock, give removed [B,C] and added [D]. A stays in place, because an
     * origin item kept in the merged list is not in newWorkspace and so is never re-added.
     */
    @Override
    public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
        // 원본 모델에서 삭제해야할 item들
        List<AbsItem> removedDockItems = getItemsByExistCondition(originWorkspace.getDock().children(), mergedDockItems, false);
        List<AbsItem> removedDesktopItems = getItemsByExistCondition(originWorkspace.getDesktop().children(), mergedDesktopItems, false);
        
        // 새로 합쳐진 모델에서 추가해야할 item들
        List<AbsItem> addedDockItems = getItemsByExistCondition(mergedDockItems, newWorkspace.getDock().children(), true);
        List<AbsItem> addedDesktopItems = getItemsByExistCondition(mergedDesktopItems, newWorkspace.getDesktop().children(), true);

        LauncherApplication launcherApp = LauncherApplication.getInstance();
        DaoTransactionManager transactionManager = launcherApp.getDaoTransactionManager();
        // One transaction covers the model writes, the fake package data, view preparation and the
        // wallpaper, so a failure in any of them rolls back the database changes.
        transactionManager.begin();
        try {
            try {
                // The nested try blocks let callers tell a model failure from a view failure by
                // the exception type passed to cancel.
                Workspace mergedWorkspace = mergeItemModels(removedDockItems, removedDesktopItems, addedDockItems, addedDesktopItems);
                validateFakePackageDatas(mergedWorkspace);
            }
            catch (Throwable e) {
                throw new HomepackModelMergeFailedException(e);
            }
            
            try {
                prepareMergeItemViews(removedDockItems, removedDesktopItems, addedDockItems, addedDesktopItems);
            }
            catch (Throwable e) {
                throw new HomepackViewMergeFailedException(e);
            }
            
            // An IOException while setting the wallpaper only shows a toast, so the transaction
            // still commits.
            applyWallpaper();
            transactionManager.commit();
            // Link folders are registered only after the commit has succeeded.
            setLinkFolderCache(originWorkspace);
        }
        catch (Throwable e) {
            try {
                // Rollback errors are ignored so that the original failure is the one reported to
                // cancel.
                transactionManager.rollback();
            } catch (Exception e1) {}
            executeContext.cancel(e);
        }

        // These three calls sit outside the transaction's try, so they run with the computed added
        // lists even after a cancel. Each one handles its own errors.
        updateMyIconHomepackIds(addedDockItems, addedDesktopItems);
        sendHomepackBuzzStats(addedDockItems, addedDesktopItems);
        saveActivationStats(addedDockItems, addedDesktopItems);
    }
    
    /**
     * The subtree of every added item is walked. Fakeable items that are fake are reported as
     * faked. Real ones with an app component name are reported as already installed. Other items
     * are ignored, and any error is only printed so that stats cannot break the import.
     */
    protected void sendHomepackBuzzStats(List<AbsItem> addedDockItems, List<AbsItem> addedDesktopItems) {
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
                                homepackbuzzStatsDelegator.newHomepackAppFaked(fakeableItem);
                            }
                            else {
                                final ComponentName cmpName = FakeableItemUtils.getAppComponentName(item);
                                if (cmpName != null) {
                                    homepackbuzzStatsDelegator.newHomepackAppAlreadyInstalled(fakeableItem);
                                }
                            }
                        }
                    }
                });
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * For each real shortcut in the added subtrees that has a component name, its package is
     * passed to the app matching store. A package appearing in several shortcuts is updated once
     * per shortcut.
     */
    protected void saveActivationStats(List<AbsItem> addedDockItems, List<AbsItem> addedDesktopItems) {
        try {
            List<AbsItem> allItems = new ArrayList<AbsItem>();
            allItems.addAll(addedDockItems);
            allItems.addAll(addedDesktopItems);
            
            for (AbsItem testItem : allItems) {
                ModelTreeUtil.traverse(testItem, new ModelTreeUtil.OnTraverseListener() {
                    @Override
                    public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                        if (item instanceof ShortcutItem) {
                            ShortcutItem shortcutItem = (ShortcutItem) item;
                            
                            if (shortcutItem.isFake() == false) {
                                ComponentName cn = shortcutItem.getComponentName();
                                if (cn != null) {
                                    String packageName = cn.getPackageName();
                                    
                                    LauncherApplication.getInstance().getAppMatchingStore().updatePackage(packageName);
                                }
                            }
                        }
                    }
                    
                });
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * This has two parts. First, each added panel with a panel-background my icon gets a
     * BackgroundSourceInfo saved: "image" with no id for a local URI, or "myicon" with the
     * homepack id for a homepack icon. Second, every my icon URI used by the added items is
     * normalised and looked up. Matching ImageData rows whose content type is "myicon" get the
     * homepack id as their container name. Example: an id of "0" parses to 0, so panels get
     * "myicon" with a null id and no ImageData is updated.
     */
    protected void updateMyIconHomepackIds(List<AbsItem> addedDockItems, List<AbsItem> addedDesktopItems) {
        if(homepackId == null)
            return;
        
        long longHomepackId;
        try {
            longHomepackId = Long.parseLong(homepackId);
        }
        catch (NumberFormatException e) {
            return;
        }
        
        try {
            Set<Uri> iconUris = new HashSet<Uri>(); // 추가된 모든 마이 아이콘의 Uri (panelBG는 패널 Id를 매핑하기 위해서 따로 관리 함)
            Map<Long, Uri> iconUrisOfPanel = new HashMap<Long, Uri>();
            
            if (addedDockItems != null) {
                for (AbsItem testItem : addedDockItems) {
                    iconUris.addAll(IconUtils.getUsedMyIcons(testItem));
                }
            }
            
            if (addedDesktopItems != null) {
                LauncherApplication launcherApp = LauncherApplication.getInstance();
                ItemDao itemDao = launcherApp.getItemDao();
                for (AbsItem testItem : addedDesktopItems) {
                    if (testItem instanceof Panel) {
                        Icon.MyIcon myicon = IconUtils.findMyIconInAbsItem(testItem, IconManagerConstants.TYPE_PANELBG);
                        if (myicon != null) {
                            BackgroundSourceInfo backgroundSourceInfo = null;
                            // A URI that is neither local nor a homepack my icon leaves
                            // backgroundSourceInfo null, so the panel's stored source info is left
                            // as it was.
                            if (IconUtils.isLocalIcon(myicon.getUri())) {
                                backgroundSourceInfo = new BackgroundSourceInfo(BackgroundSourceInfo.TYPE_ORIGINAL, "image", null);
                            } else if (IconUtils.isHomepackMyIcon(myicon.getUri())) {
                            	// 참조하고 있던 마이아이콘의 drawable을 리프레쉬
                            	if (myicon.getDrawable() instanceof ResizableIconDrawable) {
                            		ResizableIconDrawable resizableIconDrawable = (ResizableIconDrawable) myicon.getDrawable();
                            		resizableIconDrawable.refresh();
                            	}
                                
                            	//zero has undefined meanings.
                            	String homepackId = (longHomepackId == 0) ? null : MergeModelsAndViewsWork.this.homepackId;
                                backgroundSourceInfo = new BackgroundSourceInfo(BackgroundSourceInfo.TYPE_ORIGINAL, "myicon", homepackId);
                            }
                            
                            if (backgroundSourceInfo != null) {
                                ((Panel) testItem).setBackgroundSourceInfo(backgroundSourceInfo);
                                itemDao.save(testItem, "backgroundSourceInfo");
                            }
                            
                            iconUrisOfPanel.put(testItem.getId(), myicon.getUri());
                        }
                    }
                    // Every added desktop item contributes its used my icons, whether it is a
                    // panel or not.
                    iconUris.addAll(IconUtils.getUsedMyIcons(testItem));
                }
            }
              
            ImageDataDao dao = iconManager.getImageDataDao();

            for (Uri iconUri : iconUris) {
                String uriString = iconUri.toString();
                uriString = iconManager.validateUriString(uriString);

                ImageData imageData = dao.findByUri(uriString);
                
                boolean homepackIdRemoveMode = longHomepackId == 0;
                // URIs with no ImageData row, or with another content type, are skipped.
                if(imageData != null && imageData.getContentType().equals("myicon") && !homepackIdRemoveMode){
                    imageData.setContainerName(homepackId);
                    dao.update(imageData);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The badge controllers are updated first, then the view hierarchy, then the options are
     * saved. A failure in any step is reported as a view merge failure.
     */
    @Override
    public void onPostExecute(SequentialWorkExecuter.ExecuteContext executeContext) {
        try {
            handleManageInfobadgeItems();
            handleAddAndRemoveViews();
            saveWorkspaceDisplayOptions(selectedWorkspaceDisplayOptions);
        }
        catch(Throwable t) {
            executeContext.cancel(new HomepackViewMergeFailedException(t));
        }
    }

    /**
     * With findExist true, this keeps the items of searchSources that are also in compareItemList;
     * with false, it keeps those that are absent. The result follows searchSources order and keeps
     * any duplicates. Each lookup is a linear equals scan, so the cost is sources times compare
     * size.
     */
    protected List<AbsItem> getItemsByExistCondition(Iterable<AbsItem> searchSources, Iterable<AbsItem> compareItemList, boolean findExist) {
        List<AbsItem> itemList = new ArrayList<AbsItem>();
        for (AbsItem item: searchSources) {
            boolean isExist = isExistItem(compareItemList, item);
            if ((findExist && isExist) || (!findExist && !isExist))
                itemList.add(item);
        }
        
        return itemList;
    }
    
    /**
     * This only collects views and does not change the hierarchy. Views to remove are found in the
     * origin workspace by using the item itself as the tag, which findViewWithTag compares with
     * equals.
     */
    private void prepareMergeItemViews(List<AbsItem> removedDockItems, List<AbsItem> removedDesktopItems
            , List<AbsItem> addedDockItems, List<AbsItem> addedDesktopItems) {
        if (this.originWorkspaceView != null && this.previewWorkspaceView != null) {
            // 삭제할 dock item들
            DockView dockView = this.originWorkspaceView.getDockView();
            for (AbsItem item: removedDockItems) {
                View dockItemView = dockView.findViewWithTag(item);
                this.removedDockViews.add(dockItemView);
            }
            
            // 추가할 dock item들
            for (AbsItem item: addedDockItems) {
                View view = getViewByDockItem(item);
                this.addedDockViews.add(view);
            }
            
            // 삭제할 desktop item들
            DesktopView desktopView = this.originWorkspaceView.getDesktopView();
            for (AbsItem item: removedDesktopItems) {
                View desktopItemView = desktopView.findViewWithTag(item);
                this.removedDesktopViews.add(desktopItemView);
            }
            
            // 추가할 desktop item들
            for (AbsItem item: addedDesktopItems) {
                View view = getViewByDesktopItem(item);
                this.addedDesktopViews.add(view);
            }
        }
    }

    /**
     * Within each container, removals happen before additions. Added views are appended after the
     * remaining children.
     */
    private void handleAddAndRemoveViews() {
        if (this.originWorkspaceView != null && this.previewWorkspaceView != null) {
            DesktopView desktopView = this.originWorkspaceView.getDesktopView();
            DockView dockView = this.originWorkspaceView.getDockView();
            
            for (View view: this.removedDockViews)
                dockView.removeView(view);
            
            for (View view: this.addedDockViews) {
                // Android rejects adding a view that already has a parent, so a view reused from
                // the preview workspace is detached from it first.
                if (view.getParent() != null) {
                    ViewGroup vg = (ViewGroup) view.getParent();
                    vg.removeView(view); // 기존 부모 view에서 제거 후 추가
                }
                dockView.addView(view);
            }
            
            for (View view: this.removedDesktopViews)
                desktopView.removeView(view);
            
            for (View view: this.addedDesktopViews) {
                if (view.getParent() != null) {
                    ViewGroup vg = (ViewGroup) view.getParent();
                    vg.removeView(view); // 기존 부모 view에서 제거 후 추가
                }
                desktopView.addView(view);
            }
        }
    }

    /**
     * When a preview dock view exists, its existing view for the item is reused. Otherwise a new
     * view is created from the origin dock.
     */
    private View getViewByDockItem(AbsItem dockItem) {
        DockView dockView = null;
        if(this.previewWorkspaceView != null) {        
            dockView = previewWorkspaceView.getDockView();
        }
        
        View view = (dockView != null)
                ? dockView.findViewWithTag(dockItem)
                : this.originWorkspaceView.getDockView().createItemView(dockItem);
        
        return view;
    }
        
    /**
     * The fallback branch casts the item to Panel and each child to CellItem. It builds a new
     * panel view with one child view per panel child.
     */
    private View getViewByDesktopItem(AbsItem desktopItem) {
        DesktopView desktopView = null;
        if(this.previewWorkspaceView != null) {        
            desktopView = previewWorkspaceView.getDesktopView();
        }
        
        View view;
        if (desktopView != null) {
            view = desktopView.findViewWithTag(desktopItem);
        }
        else {
            Panel panel = (Panel)desktopItem;
            
            DesktopView originDesktopView = this.originWorkspaceView.getDesktopView(); 
            DesktopPanelView panelView = originDesktopView.createPanelView(panel);
            view = panelView;
            
            for (AbsItem item : panel.children()) {
                View itemView = originDesktopView.createItemView((CellItem)item);
                panelView.addView(itemView);
            }
        }
        
        return view;
    }
    
    /**
     * For each container, the steps run in order: save the container, delete the removed items,
     * re-save the order of the remaining children, then move the added items in and save them as
     * new rows. Added desktop items get their mock panel backgrounds converted before they are
     * saved. The returned value is originWorkspace itself, now mutated.
     */
    protected Workspace mergeItemModels(List<AbsItem> removedDockItems, List<AbsItem> removedDesktopItems
            , List<AbsItem> addedDockItems, List<AbsItem> addedDesktopItems) {
        LauncherApplication launcherApp = LauncherApplication.getInstance();
        ItemDao itemDao = launcherApp.getItemDao();
        
        Dock dock = originWorkspace.getDock();
        Desktop desktop = originWorkspace.getDesktop();
      
        itemDao.save(desktop);
        itemDao.save(dock);
        
        if (removedDockItems != null) {
          for (AbsItem item: removedDockItems) 
              launcherApp.deleteItem(item, this.appWidgetHost);
        }
        
        // Children whose id is -1 have not been stored yet, so only stored children have their
        // order field re-saved.
        for (AbsItem child: dock.children()) {
            if(child.getId() != -1)
                itemDao.save(child, "order");
        }
        
        if (addedDockItems != null) {
            for (AbsItem item: addedDockItems) {
                // Each added item is detached from its container in the new or preview model and
                // appended to the origin dock.
                addModelToNewContainer(dock, item);
                saveItemToDao(itemDao, item);
            }
        }
        
        if (removedDesktopItems != null) {
            for (AbsItem item: removedDesktopItems)
                launcherApp.deleteItem(item, this.appWidgetHost);
        }
        
        for (AbsItem child: desktop.children()) {
            if(child.getId() != -1)
                itemDao.save(child, "order");
        }
        
        if (addedDesktopItems != null) {
            
            // MockPanelBgIcon => MyIcon 으로 변환해주고 MyIcon 에 대한 이미지 데이터를 디비/파일에 저장한다.
            checkAndChangeMockPanelBgIcon(addedDesktopItems);
            
            for (AbsItem item: addedDesktopItems) {
                addModelToNewContainer(desktop, item);
                saveItemToDao(itemDao, item);
            }
        }

        // set the infobadge newbadge items
        if (removedDockItems != null)
            this.infoBadgeRemovedItems.addAll(removedDockItems);

        if (removedDesktopItems != null)
            this.infoBadgeRemovedItems.addAll(removedDesktopItems);

        if (addedDockItems != null)
            this.infoBadgeAddedItems.addAll(addedDockItems);

        if (addedDesktopItems != null)
            this.infoBadgeAddedItems.addAll(addedDesktopItems);
        
        return originWorkspace;
    }

    /**
     * Panels are grouped by the id of their mock background icon, so panels sharing an id cause
     * one image to be stored. Each bitmap is stored through iconManager as a panel-background my
     * icon. Each panel's background is then replaced by a MyIcon for that URI. Example: panels P1
     * and P2 both with mock id 7 lead to one addLocalMyIconFromBitmap call, and both panels get
     * the same URI.
     */
    protected void checkAndChangeMockPanelBgIcon(List<AbsItem> items) {
        // MockPanelBgIcon 을 가진, 새로 추가된 패널 목록
        Map<Long, WallpaperMockPanelBgIcon> mockIcons = new HashMap<Long, WallpaperMockPanelBgIcon>();
        List<Panel> mockIconPanelList = new ArrayList<Panel>();

        // MockPanelBgIcon 의 Id => MockPanelBgIcon
        for (AbsItem item : items) {
            if (!(item instanceof Panel))
                continue;
            Panel panel = (Panel) item;
            Icon bgIcon = panel.getBackground();
            if (bgIcon instanceof WallpaperMockPanelBgIcon) {
                mockIconPanelList.add(panel);
                WallpaperMockPanelBgIcon mockBgIcon = (WallpaperMockPanelBgIcon) bgIcon;
                mockIcons.put(mockBgIcon.getId(), mockBgIcon);
            }
        }

        // MockPanelBgIcon 들에 대한 Uri (아이콘의 Id => Uri)
        Map<Long, Uri> addedUriMap = new HashMap<Long, Uri>();

        for (WallpaperMockPanelBgIcon bgIcon : mockIcons.values()) {
            Bitmap bitmap = bgIcon.getBitmap();
            try {
                Uri addedUri = iconManager.addLocalMyIconFromBitmap(IconManagerConstants.TYPE_PANELBG, bitmap);
                addedUriMap.put(bgIcon.getId(), addedUri);
            } catch (IOException e) {
                e.printStackTrace();
                // FIXME 이미지 삽입에 실패한 경우 애러 처리!
            }
        }

        // mock 배경 아이콘을 가진 패널 목록을 돌면서, 배경 아이콘을 변경해준다.
        for (Panel panel : mockIconPanelList) {
            Icon bgIcon = panel.getBackground();
            if (bgIcon instanceof WallpaperMockPanelBgIcon) {
                WallpaperMockPanelBgIcon mockBgIcon = (WallpaperMockPanelBgIcon) panel.getBackground();
                long id = mockBgIcon.getId();
                Icon.MyIcon myicon = new Icon.MyIcon(addedUriMap.get(id));
                panel.setBackground(myicon);
            }
        }
    }

    /**
     * The item is removed from its current parent first, so it is never a child of two containers.
     * An item with no parent is simply added.
     */
    protected void addModelToNewContainer(ItemContainer targetContainer, AbsItem newItem) {
        ItemContainer container = newItem.getParent();
        if (container != null)
            container.removeChild(newItem);
        
        targetContainer.addChild(newItem);
    }
    
    /**
     * Every node in the subtree is given id -1, the value mergeItemModels treats as not yet
     * stored, before it is saved. A moved subtree is therefore written as new rows.
     */
    protected void saveItemToDao(ItemDao itemDao, AbsItem item) {
        ModelTreeUtil.traverse(item, new ModelTreeUtil.OnTraverseListener() {
             @Override
             public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                 item.setId(-1);
                 itemDao.save(item);
             }
        });
    }
    
    private boolean isExistItem(Iterable<AbsItem> searchPool, AbsItem item) {
        for (AbsItem curItem: searchPool) {
            if (curItem.equals(item))
                return true;
        }
        return false;
    }

    /**
     * Installed package names come from PackageManager, falling back to LauncherUtils on any
     * exception. Fake entries whose package is installed are dropped from the new list, and stored
     * fake data is deleted for every installed package. Then the merged workspace is scanned for
     * fake items whose package is still in the new list. Example: new [a,b,c] with b installed
     * leaves [a,c]. Fake items for a (twice) and for d then give {a}, which is stored if no record
     * exists.
     */
    protected void validateFakePackageDatas(Workspace mergedWorkspace) {
        // remove new fake package datas if really installed
        if (this.newFakePackageDatas != null) {
            List<String> packageNames = new LinkedList<String>();
            
            try {
                List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
                for (PackageInfo packageInfo : packageInfoList) {
                    packageNames.add(packageInfo.packageName);
                }
            } catch (Exception e) {
                packageNames = LauncherUtils.getInstalledPackageNames();
            }
            
            int fakePackageDataLength = this.newFakePackageDatas.size();
            // remove new fake package datas if its real package already installed.
            for (int i = fakePackageDataLength - 1; i >= 0; i--) {
                FakePackageData data = this.newFakePackageDatas.get(i);
                for (String packageName : packageNames) {
                    if (data.getPackageName().equals(packageName)) {
                        this.newFakePackageDatas.remove(i);
                        break;
                    }
                }
            }
            
            // 설치된 패키지에 대한 fakeData 삭제
            for (String packageName : packageNames) {
                FakePackageDataDao dao = LauncherApplication.getInstance().getFakePackageDataDao();
                dao.delete(packageName);
            }
            
            // Keying by package name stores each faked package only once, however many fake items
            // use it.
            final Map<String, FakePackageData> checkedFakePackageDatas = new HashMap<String, FakePackageData>();

            // workspace 에서 fakeList 에 들어있는 app을 찾는다.
            ModelTreeUtil.traverse(mergedWorkspace, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                    if (FakeableItemUtils.isFake(item)) {
                        String appPackageName = FakeableItemUtils.getFakeItemAppPackageName(item);
                        if (appPackageName != null) {
                            collectNewFakedPackageNames(appPackageName, checkedFakePackageDatas);
                        }
                    }
                }

                // A package seen before returns early. A package with no entry in the new list is
                // never added to the map.
                private void collectNewFakedPackageNames(String packageName, Map<String, FakePackageData> checkedFakePackageDatas) {
                    if (checkedFakePackageDatas.containsKey(packageName) == true)
                        return;
                    
                    for (FakePackageData fakePackageData : MergeModelsAndViewsWork.this.newFakePackageDatas) {
                        if (fakePackageData.getPackageName().equals(packageName)) {
                            checkedFakePackageDatas.put(packageName, fakePackageData);
                            break;
                        }
                    }
                }
            });

            saveFakePackageDataSet(checkedFakePackageDatas.values());
        }
    }

    /**
     * Only packages with no stored record are inserted; existing records are left unchanged.
     */
    private void saveFakePackageDataSet(Iterable<FakePackageData> data) {
        FakePackageDataDao dao = LauncherApplication.getInstance().getFakePackageDataDao();
        for(FakePackageData fakeData : data) {
            FakePackageData foundFakeData = dao.findOne(fakeData.getPackageName());
            if(foundFakeData == null){
                dao.add(fakeData);
            }
        }
    }
    
    private void saveWorkspaceDisplayOptions(WorkspaceDisplayOptions opts) {
        opts.saveToPrefs(context);
    }
    
    /**
     * The wallpaper is applied only when the display mode is 0 and a bitmap was supplied.
     */
    protected void applyWallpaper() {
        if (selectedWorkspaceDisplayOptions.getDisplayMode() == 0 
                && this.newWallpaperBitmap != null) {
            try {
                WallpaperUtils.setWallpaperScaled(context, this.newWallpaperBitmap);
            }
            catch (IOException e) {
                LauncherUtils.showToast(context, R.string.error_msg_import_homepack_set_wallpaper_failed);
            }
        }
    }
    
    /**
     * Badges are updated only when the info badge controller exists, and the new-badge controller
     * is updated alongside it. Only leaf BadgeItems get updates, never containers. The container
     * type is read from each item after mergeItemModels has moved it.
     */
    private void handleManageInfobadgeItems() {
        final InfoBadgeViewModelController infoBadgeController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
        final NewBadgeViewModelController newBadgeController = LauncherApplication.getInstance().getNewBadgeViewModelController();
        if (infoBadgeController != null) {
            for (final AbsItem targetItem: this.infoBadgeRemovedItems) {
                ModelTreeUtil.traverse(targetItem, new ModelTreeUtil.OnTraverseListener() {
                    @Override
                    public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                        if (item instanceof BadgeItem && !(item instanceof ItemContainer)) {
                            BadgeViewModelController.ContainerType type = BadgeViewModelController.ContainerType.getItemContainerType(item);
                            infoBadgeController.removeItem(type, item);
                            newBadgeController.removeItem(type, item);
                        }
                    }
                });
            }
            
            for (final AbsItem targetItem: this.infoBadgeAddedItems) {
                ModelTreeUtil.traverse(targetItem, new ModelTreeUtil.OnTraverseListener() {
                    @Override
                    public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                        if (item instanceof BadgeItem && !(item instanceof ItemContainer)) {
                            BadgeViewModelController.ContainerType type = BadgeViewModelController.ContainerType.getItemContainerType(item);
                            infoBadgeController.addItem(type, item);
                            newBadgeController.addItem(type, item);
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Every link folder in the whole merged workspace is registered with the folder manager, not
     * only the added ones.
     */
    private void setLinkFolderCache(Workspace workspace) {
        ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                if (item instanceof Folder) {
                    Folder folder = (Folder) item;
                    if (folder.isLinkFolder()) {
                        FolderLinkManager linkFolderManager = LauncherApplication.getInstance().getFolderManager();
                        linkFolderManager.addFolder(folder);
                    }
                }
            }
       });
    }
}
