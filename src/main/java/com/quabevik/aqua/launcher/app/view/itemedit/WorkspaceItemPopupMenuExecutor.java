/*
 * Carries out the actions picked from a home-screen item's popup menu: icon scale mode, resizing,
 * the edit dialog, icon change, app info, delete, uninstall, and copy-and-paste. Most actions work
 * in the same order: update the model tree, persist through the item DAO, update the views, and
 * update the info and new-badge controllers. The edit dialog and the icon-select activity both end
 * in changeItem, which replaces the original item with the changed one at the same index. Shared
 * state is the current editDialog and the tempItem copy used by the icon-select flow. setAllApps
 * and setDialogManager are optional setters; when no dialog manager is set, dialogs are shown
 * directly.
 */
package com.quabevik.aqua.launcher.app.view.itemedit;

import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.appmatching.appkind.AppKindGetter;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppMatchingDialogHelper;
import com.quabevik.aqua.launcher.app.apptype.AppTypeItem;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplate;
import com.quabevik.aqua.launcher.app.art.TemplateActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialogManager;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeViewModelController;
import com.quabevik.aqua.launcher.app.linkfolder.FolderLinkManager;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.app.myicon.SelectedIcon;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconSelectActivity;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.ResizingLayerView;
import com.quabevik.aqua.launcher.app.view.WorkspaceItemPopup;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.FakePackageDataDao;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.util.BitmapUtils;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.FolderUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PagedView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Listener for the workspace item popup; each callback receives the item view and its model item
 * and applies the chosen action to both.
 */
public class WorkspaceItemPopupMenuExecutor implements WorkspaceItemPopup.OnMenuItemSelectedListener {
    private Context context;
    private ActivityResultTemplate activityResultTemplate;
    private WorkspaceView workspaceView;
    private DesktopView desktopView;
    private DockView dockView;
    private FolderDetailView folderDetailView;
    /**
     * The most recently built edit dialog; each edit request replaces it, and
     * hideItemEditingDialog clears it after dismissing.
     */
    private ItemEditingDialog editDialog;
    /**
     * Passed only to the edit dialog; it stays null until setAllApps is called.
     */
    private AllApps allApps;
    private WorkspaceItemPopup.IconScaleModePopup iconScalePopup;
    private AppWidgetHost appWidgetHost;
    /**
     * Decides how an icon is applied to an item and whether a homepack relation is dropped after
     * an item change.
     */
    private final WorkspaceItemChangePolicy itemChangePolicy;
    /**
     * Working copy for the icon-select flow: set by showIconSelectActivity, read by
     * createIconChangingIntent, and replaced in the activity result with the policy's changed
     * item.
     */
    private AbsItem tempItem;
    /**
     * Optional; when set, the edit dialog is shown and dismissed through it instead of directly.
     */
    private BuzzDialogManager dialogManager;
    
    public WorkspaceItemPopupMenuExecutor(Context context, ActivityResultTemplate activityResultTemplate, 
            WorkspaceView workspaceView, FolderDetailView folderDetailView, WorkspaceItemPopup.IconScaleModePopup iconScalePopup,
            AppWidgetHost appWidgetHost) {
        
        this.context = context;
        this.activityResultTemplate = activityResultTemplate;
        this.workspaceView = workspaceView;
        this.folderDetailView = folderDetailView;
        // The desktop and dock views are read from the workspace view once and kept for later menu
        // actions.
        this.desktopView = workspaceView.getDesktopView();
        this.dockView = workspaceView.getDockView();
        this.iconScalePopup = iconScalePopup;
        this.appWidgetHost = appWidgetHost;

        this.itemChangePolicy = new WorkspaceItemChangePolicyImpl();
    }
    
    public void setAllApps(AllApps allApps) {
        this.allApps = allApps;
    }
    
    @Override
    public void onIconScaleModeSelected(IconLabelView itemView, AbsItem item, IconLabelView.IconScaleMode iconScaleMode) {
        // A null view or item makes this a no-op, so nothing is saved.
        if(itemView != null && item != null) {
            // Only shortcuts and folders store the mode, as the enum constant's name; other item
            // types still get the view updated and a save of the scaleMode field.
            if(item instanceof ShortcutItem)
                ((ShortcutItem)item).setScaleMode(iconScaleMode.name());
            else if(item instanceof Folder)
                ((Folder)item).setScaleMode(iconScaleMode.name());
            
            itemView.setIconScaleMode(iconScaleMode);
            // Saves only the scaleMode field rather than the whole item.
            LauncherApplication.getInstance().getItemDao().save(item, "scaleMode");
        }
    }
    
    @Override
    public void onResizeMenuSelected(ResizingLayerView resizingLayerView, View itemView, AbsItem item) {
        if(item instanceof CellItem) {
            // The item's cell position and span are turned into a pixel rectangle on the current
            // desktop page; the resizing layer uses that rectangle as its frame.
            CellRect cr = ((CellItem)item).getCellRect();
            final Rect r = new Rect();
            
            // Dock items are not resized on the desktop grid, so they skip the resizing layer but
            // can still get the scale-mode popup.
            boolean dockChild = (item.getParent() instanceof Dock);

            final DesktopPanelView panelView = desktopView.getCurrentPageView();
            panelView.computeCellRect(cr.getCellX(), cr.getCellY(), cr.getSpanX(), cr.getSpanY(), r);

            if(!dockChild) {
                resizingLayerView.setTargetView(itemView, r, desktopView);
                resizingLayerView.show();
            }
            
            if (item instanceof ShortcutItem || item instanceof Folder) {
                // The last argument is false for dock children, which tells the popup the item is
                // not on a desktop panel.
                iconScalePopup.showPopup(itemView, item, !dockChild);
            }
            return;
        }
        
        // Reached only for items that are not CellItems, because the CellItem branch returns
        // first.
        throw new IllegalArgumentException("item must be sub-class of cellItem");
    }
    
    @Override
    public void onEditMenuSelected(View itemView, AbsItem item) {
			showEditingIconDialog(itemView, item);
    }

    @Override
    public void onIconChangedSelected(View itemView, AbsItem item, boolean useIconSelectPopup) {
        showIconSelectActivity(itemView, item, useIconSelectPopup);
    }
    
    @Override
    public void onAppInfoSelected(AbsItem item) {
        // The package is taken from the component or provider of the three supported item types;
        // any other type, such as a folder, leaves it null and nothing opens.
        String packageName = null;
        if(item instanceof ShortcutItem)
            packageName = ((ShortcutItem)item).getApplicationData().getComponentName().getPackageName();
        else if(item instanceof AppWidgetItem)
            packageName = ((AppWidgetItem)item).getProviderName().getPackageName();
        else if(item instanceof ApplicationItem)
        		packageName = ((ApplicationItem)item).getComponentName().getPackageName();

        if(packageName != null)
            LauncherApplication.getInstance().openAppDetailsSettings(packageName);
    }
    
    @Override
    public void onDeleteSelected(final View itemView, final AbsItem item) {
        // Checked before deleteItem runs, because the check reads the item's parent and the folder
        // popup state as they are when the menu is selected.
        final boolean needsToUpdateFolderDetailView = isNeedToUpdateFolderDetailView(item);
        
        // updating model tree and dao action
        LauncherApplication.getInstance().deleteItem(item, appWidgetHost);
        
        // When the deleted item belongs to the folder shown in the popup, the whole folder detail
        // view is refreshed; otherwise only this item's view is detached from its parent.
        if(needsToUpdateFolderDetailView)
            folderDetailView.refreshAfterPopup();
        else {
            ViewGroup parentView = (ViewGroup)itemView.getParent();
            if (parentView != null)
                parentView.removeView(itemView);	// removing UI box action   
            

        }
    }

    @Override
    public void onUnInstallSelected(final View itemView, final AbsItem item) {
    	
        // Unlike delete, no widget host is passed here, and the item's view is not removed in this
        // method.
        LauncherApplication.getInstance().deleteItem(item, null);
        
        // An open folder popup is closed so it does not keep showing the removed item.
        if(folderDetailView != null && folderDetailView.isPopupShowing())
            folderDetailView.dismissPopup();

    }
    
    @Override
    public void onCopyNPasteSelected(final View itemView, AbsItem orgItem) {
        
        // The parent of the original decides where the copy goes: the same folder, the dock, or a
        // desktop panel.
        ItemContainer itemContainer = orgItem.getParent();
        
        // clone
        AbsItem copiedItem = orgItem.newCopy();
        // A copied link folder is emptied; saveClonedItemToDao then registers it with the folder
        // link manager instead of saving children.
        if(copiedItem instanceof Folder) {
            Folder copiedFolder = (Folder)copiedItem;
            if(copiedFolder.isLinkFolder())
                copiedFolder.removeAllChildren();
        }
        
        // adjust attributes
        copiedItem.setId(-1);
        copiedItem.setContainerId(-1);
        copiedItem.setOrder(-1);
        
        // clone icons
        cloneIcons(copiedItem);
                
        ItemContainer destContainer = itemContainer;
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        // find an empty place for copied item
        if (itemContainer instanceof Folder) {
            // check whether the selected folder is full or not
            if (!FolderUtils.isFolderFull((Folder) itemContainer, true)) {
                destContainer.addChild(copiedItem);       // model tree action for folder child
                // Child count after the add; it is captured here for the layout update after the
                // page scroll ends.
                final int childCount = destContainer.getChildCount();
        
                saveClonedItemToDao(copiedItem);
                
                final AbsItem folderNewChild = copiedItem;
                // The animation listener is installed only when the popup is showing this same
                // folder; otherwise the copy is just added to the model and saved.
                if(isNeedToUpdateFolderDetailView(copiedItem)) {
                    // refresh folder detail view
                    FolderDetailView.FolderDetailListener refreshAnimListener = 
                        new FolderDetailView.FolderDetailListener() {
                        @Override
                        public void onFolderRefreshed() {
                            // This runs when the folder detail view reports a refresh and locates
                            // the copy's page in the folder grid.
                            final FixedGridAdapterView folderGridView = folderDetailView.getGridView();
                            final PagedView pagedView = folderGridView.getPagedView();
                            int curPage = pagedView.getCurrentPage();           
                            int numPageItems = folderGridView.getNumColumns() * folderGridView.getNumRows();     
                            // Page index is order divided by items per page; for example, with a 4
                            // by 4 grid (16 items per page) a copy at order 20 is on page 1.
                            int newChildViewPanelIndex = folderNewChild.getOrder() / numPageItems;
                            boolean curPanelView = (newChildViewPanelIndex == curPage);
                            // When the copy is on another page, the grid snaps there first, and
                            // the scale-up animation runs after the scroll ends.
                            if(!curPanelView) {
                                int animDuration = 400;     
                                pagedView.snapToPage(newChildViewPanelIndex, PagedView.SnapDirection.Auto, animDuration);
                                pagedView.addScrollListener(new PagedView.PageScrollListener() {
                                    // Becomes true once the new view has been found and hidden
                                    // during the scroll, so it is hidden only once.
                                    private boolean bWaitingForView = false;
                                    
                                    @Override
                                    public void onScrollStarted(PagedView pageView) {
                                    }
                                    
                                    @Override
                                    public void onScrollEnded(PagedView pageView) {
                                        // The listener removes itself at the first scroll end, so
                                        // the animation and layout update run once per paste.
                                        pagedView.removeScrollListener(this);
                                        
                                        // find folder detail new view
                                        View newChildView = folderDetailView.findViewWithTag(folderNewChild);
                                        if(newChildView != null) {
                                            // run scale-up animation for created view
                                            showCopiedItemWithAnimation(newChildView, folderNewChild, 0);
                                            // Updates the folder layout with the child count
                                            // captured when the copy was added.
                                            folderDetailView.updateLayout(false, childCount, false);
                                        }
                                    }
                                    
                                    @Override
                                    public void onScrolled(PagedView pageView, int l, int t) {
                                        // While the page scrolls in, the new view is shrunk to
                                        // zero as soon as it exists, so it does not appear at full
                                        // size before its scale-up.
                                        if(bWaitingForView == false) {
                                            // find folder detail new view
                                            View newChildView = folderDetailView.findViewWithTag(folderNewChild);
                                            if(newChildView != null) {
                                                // set zero size so that user does not see vertically caught view
                                                newChildView.setScaleX(0);
                                                newChildView.setScaleY(0);
                                                bWaitingForView = true;
                                            }
                                        }
                                    }
                                    
                                    @Override
                                    public void onPagesChanged(PagedView pageView, int newCount) {
                                    }
                                });
                            }
                            else {
                                // find folder detail new view
                                View newChildView = folderDetailView.findViewWithTag(folderNewChild);
                                // On the current page no scroll is needed, so the animation starts
                                // without delay.
                                if(newChildView != null) {
                                    // run scale-up animation for created view
                                    showCopiedItemWithAnimation(newChildView, folderNewChild, 0);
                                }
                            }
                            
                        }
                    };
                    // Takes effect when the folder detail view next reports a refresh.
                    folderDetailView.setFolderDetailListener(refreshAnimListener);
                    
                }
            }
        }
        else if (itemContainer instanceof Dock && itemContainer.getChildCount() < 5) {
            destContainer.addChild(copiedItem);       // model tree action for dock child

            // The model add comes first, so the view is created for an item that already has its
            // parent.
            View newCopiedView = dockView.createItemView(copiedItem);
            dockView.addView(newCopiedView);          // UI action to show new copied view
            
            saveClonedItemToDao(copiedItem);
            
            // No delay is used because the dock is already visible.
            showCopiedItemWithAnimation(newCopiedView, copiedItem, 0);  // run scale-up animation
        }
        else {  // otherwise place the copy on a desktop panel
            // The cast requires the copied item to be a CellItem, which holds for anything placed
            // on a desktop panel by this branch.
            CellItem ci = (CellItem)copiedItem;
            CellRect cr = ci.getCellRect();
        
            final int[] cellXY = new int[2];
            // On success the free cell is written into cellXY and the panel index is returned; -1
            // means no existing panel has room for the span.
            int panelViewIndex = findPanelViewIndexForCopyNPaste(desktopView, cr.getSpanX(), cr.getSpanY(), cellXY);
            if (panelViewIndex == -1) {
              
                // check alloc new panel view is valid
                boolean bAllocNewPanelValid = false;
                
                // A new panel is allowed only while the panel count is below the configured
                // maximum and the template panel's grid is at least as large as the copy's span.
                int curPanelViewCount = desktopView.getChildCount();
                int maxPanelViewCount = this.context.getResources().getInteger(R.integer.max_desktop_panel_count);
                int maxPanelNumX = 0;
                int maxPanelNumY = 0;
                
                Desktop desktop = (Desktop)desktopView.getTag();
                
                // check whether original cloned item is desktop child or not.
                // if so, use original cloned cell item panel, or not use last panel preference.
                Panel lastPanel = null;
                // The template panel is the original's own panel when it sits on the desktop;
                // otherwise, such as for a full dock, it is the last desktop panel.
                if (orgItem.getParent() instanceof Panel) {
                    lastPanel = (Panel) orgItem.getParent();
                }
                else {
                    int desktopChildCount = desktop.getChildCount();
                    lastPanel = (Panel)desktop.getChildAt(desktopChildCount - 1);
                }
                
                maxPanelNumX = lastPanel.getNumXCells();
                maxPanelNumY = lastPanel.getNumYCells();
                
                // validation check for new desktop panel creation
                if (curPanelViewCount < maxPanelViewCount && maxPanelNumX >= cr.getSpanX() && maxPanelNumY >= cr.getSpanY()) {
                    bAllocNewPanelValid = true;
                }
                
                if(bAllocNewPanelValid == false) {
                    BuzzToast.makeText(context, R.string.not_enough_space, Toast.LENGTH_SHORT).show();
                    // Returning here leaves the copy unsaved and outside the model tree, so
                    // nothing persists from the refused paste.
                    return;     // policy: alloc new panel view should be limited by maximum panel count 
                }
            
                // create a new panel
                Panel newPanel = new Panel();
                newPanel.setBackground(lastPanel.getBackground());
                newPanel.setInMargin(lastPanel.getInMargin());
                newPanel.setOutMargin(lastPanel.getOutMargin());
                newPanel.setNumXCells(lastPanel.getNumXCells());
                newPanel.setNumYCells(lastPanel.getNumYCells());
                
                // model tree and dao action - adding a new panel
                desktop.addChild(newPanel);
                // The panel is saved before the copy, so the copy is added to an existing panel
                // record.
                itemDao.save(newPanel);
                
                // UI action - adding a new panel view
                DesktopPanelView newPanelView = desktopView.createPanelView(newPanel);
                desktopView.addView(newPanelView);
                
                // empty cell starts at (0,0)
                cellXY[0] = 0;
                cellXY[1] = 0;
                // The new panel was appended last, so its index is the last child index.
                panelViewIndex = desktop.getChildCount() - 1;                   
            }

            //fill the empty position recalculated
            cr.setCellX(cellXY[0]);
            cr.setCellY(cellXY[1]);
                
            // domain model action
            DesktopPanelView panelView = (DesktopPanelView)desktopView.getChildAt(panelViewIndex);
            // The panel model is read from the panel view's tag, which keeps the model and view
            // indices aligned.
            final Panel panel = (Panel)panelView.getTag();
            panel.addChild(copiedItem);
            
            // UI action to show new view
            View newCopiedView = desktopView.createItemView(copiedItem);
            panelView.addView(newCopiedView);

            saveClonedItemToDao(copiedItem);
            
            // page action to show the target panel, if cloned item is not on the current page.
            int animDuration = 0;
            if (panelViewIndex != desktopView.getCurrentPage()) {
                animDuration = 400;
            }
            
            desktopView.snapToPage(panelViewIndex,
                    PagedView.SnapDirection.Auto,
                    animDuration);
            
            // UI action - run scale-up animation for created view
            showCopiedItemWithAnimation(newCopiedView, copiedItem, animDuration);
        }
        
    }
    
    /**
     * Saves the copy and then its contents according to its kind: link folders are registered with
     * the folder link manager, and other containers have each child saved as a new record.
     */
    private void saveClonedItemToDao(final AbsItem clone) {
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        itemDao.save(clone);
        
        // Link folders are checked first; because of the else-if, their children (already cleared
        // when copied) are never saved here.
        if(clone instanceof Folder && ((Folder)clone).isLinkFolder()) {
            LauncherApplication.getInstance().getFolderManager().addFolder((Folder)clone);
        }
        else if(clone instanceof ItemContainer) {
            for(AbsItem child : ((ItemContainer)clone).children()) {
                // Each child's id is reset so it is saved as a separate record rather than over
                // the original's child.
                child.setId(-1);
                itemDao.save(child);
            }
        }
    }
    
    /**
     * Registers the copy with both badge controllers and then scales its view from zero to full
     * size after the given delay in milliseconds.
     */
    private void showCopiedItemWithAnimation(View newCopiedView, AbsItem copiedItem, long delay) {
        InfoBadgeViewModelController tagController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
        NewBadgeViewModelController newController = LauncherApplication.getInstance().getNewBadgeViewModelController();
        // A folder's badges come from its children, so the children are registered rather than the
        // folder itself.
        if( copiedItem instanceof Folder ) {
        		// badge model add action
        		tagController.addItem(BadgeViewModelController.ContainerType.getItemContainerType(copiedItem), ((Folder)copiedItem).children());
        		newController.addItem(BadgeViewModelController.ContainerType.getItemContainerType(copiedItem), ((Folder)copiedItem).children());
        		
        } else {
        		// badge model add action
        		tagController.addItem(BadgeViewModelController.ContainerType.getItemContainerType(copiedItem), copiedItem);
        		newController.addItem(BadgeViewModelController.ContainerType.getItemContainerType(copiedItem), copiedItem);
        }
        
        // run animation for new copied item
        newCopiedView.setScaleX(0);
        newCopiedView.setScaleY(0);
        newCopiedView.animate().setStartDelay(delay).scaleX(1.0f).scaleY(1.0f).start();
    }
        
    // searches panels outward from the current page for an empty area of the given span
    private int findPanelViewIndexForCopyNPaste(DesktopView desktopView, int spanX, int spanY, int[] cellXY) {
        // Searches outward from the current page, checking the left and right neighbours in turn;
        // for example, with 5 panels and page 2 current, panels are checked in the order 2, 3, 1,
        // 4, 0.
        int currentPivotIndex = desktopView.getCurrentPage(); 
        int minPivotIndex = 0;
        int maxPivotIndex = desktopView.getChildCount() - 1;

        int nStartPivotIndex = currentPivotIndex;
        int nEndPivotIndex = currentPivotIndex + 1;
        // The loop continues while either side still has panels left, so every panel is checked at
        // most once.
        while (nStartPivotIndex >= minPivotIndex || nEndPivotIndex <= maxPivotIndex) {
            if (nStartPivotIndex >= minPivotIndex) {
                DesktopPanelView panelView = (DesktopPanelView)desktopView.getChildAt(nStartPivotIndex);
                // cellXY holds a usable spot only when findFreeSpot succeeds; the caller reads it
                // only when an index is returned.
                if (panelView.findFreeSpot(spanX, spanY, cellXY)) {
                    return nStartPivotIndex;
                }
            }
            if (nEndPivotIndex <= maxPivotIndex) {
                DesktopPanelView panelView = (DesktopPanelView)desktopView.getChildAt(nEndPivotIndex);
                if (panelView.findFreeSpot(spanX, spanY, cellXY)) {
                    return nEndPivotIndex;
                }
            }
            --nStartPivotIndex;
            ++nEndPivotIndex;
        }
        // No panel has a free area of the requested span.
        return -1;
    }
    
    private void showEditingIconDialog(final View itemView, final AbsItem item) {
        // The cast requires a CellItem, so this dialog is opened only for items placed in cells.
        ItemEditingDialog.GridMetrics iconSelectParams = getIconSelectParams((CellItem)item);
        
        // A new dialog is built for each request, and the context's activity result template is
        // passed to it as its activity.
        editDialog = new ItemEditingDialog(context, (TemplateActivity) activityResultTemplate, new DefaultItemEditor());
        editDialog.setAllApps(allApps);
        editDialog.setTargetItem(item);
        
        AppSettings dispOptions = workspaceView.getDisplayOptions();
        // Label options are hidden for items in a folder or dock; for panel items, they follow the
        // display setting.
        boolean tmpSetting = (item.getParent() instanceof Folder || item.getParent() instanceof Dock) ? false : dispOptions.getFourthFlag();
        
        // label show option     folder, dock 에서는 항상 disable로 세팅
        editDialog.setLabelOptionVisible(tmpSetting);
        editDialog.setMetrics(iconSelectParams);
        editDialog.setResultListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button applies the change; the edited copy is taken from the
                // dialog and swapped in through changeItem, and then the all-apps view is
                // refreshed.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AbsItem changedItem = editDialog.getItem();
                        changeItem(itemView, item, changedItem);
                        LauncherApplication.getInstance().getHomeActivity().allAppsViewRefresh();
                }
            }
        });

        // With a dialog manager the dialog is shown through it; otherwise it is shown directly.
        if(dialogManager != null)
            dialogManager.showDialog(editDialog);
        else
            editDialog.show();
    }

    public void hideItemEditingDialog() {
        // Does nothing unless the dialog exists and is showing, so the reference is kept after any
        // other dismissal.
        if(editDialog != null && editDialog.isShowing()) {
            if(dialogManager != null)
                dialogManager.dismissDialog(editDialog);
            else
                editDialog.dismiss();
            
            editDialog = null;
        }
    }
    
    /**
     * Replaces item with changedItem in the same container at the same order: it records
     * app-change data, moves badges, deletes the old record, inserts and saves the new one, fixes
     * link folder data, and swaps the view.
     */
    private void changeItem(View itemView, AbsItem item, 
            AbsItem changedItem) {
        FolderLinkManager linkFolderManager = LauncherApplication.getInstance().getFolderManager();
            
        // A null parent means the original was removed while the edit was open, so the user is
        // told and nothing is changed.
        if(item.getParent() == null) {
            BuzzToast.makeText(this.context, R.string.toast_itemedit_original_app_removed, Toast.LENGTH_SHORT).show();
            return;
        }
        
        if(changedItem == null)
            return;
                
        // When an edited shortcut now points to a different package, the old-to-new package pair
        // is recorded as a relation and as a change count.
        if(item instanceof ShortcutItem && changedItem instanceof ShortcutItem) {
            ShortcutItem originalShortcutItem = ((ShortcutItem)item);
            ShortcutItem newShortcutItem = ((ShortcutItem)changedItem);

            ComponentName prevAppName = originalShortcutItem.getComponentName();
            ComponentName newAppName = newShortcutItem.getComponentName();
            
            if(prevAppName != null && newAppName != null) {
                String oldPackage = prevAppName.getPackageName();
                String newPackage = newAppName.getPackageName();
                if(oldPackage != null && newPackage != null && !oldPackage.equals(newPackage)) {
                    // 앱 네트워크 정보를 수집한다.
                    LauncherApplication.getInstance().getAppMatchingStore().recordRelation(oldPackage, newPackage);
                    LauncherApplication.getInstance().getAppChangeCountDao().addOrIncrement(prevAppName, newAppName);
                    
                    String appKind = null;
                    // The app kind passed to the matching dialog comes from the application data
                    // for app shortcuts and from the app kind DAO otherwise, and may be null.
                    if (originalShortcutItem.isApplication()) {
                        // application shortcut: take the app kind from its application data
                        appKind = originalShortcutItem.getApplicationData().getAppKind();
                    } else {
                        // PM으로 가져온 앱인 경우,
                        // appkind dao에서 적절한 앱 종류를 가져온다.
                        AppTypeItem.AppKindItem appKindFromDao = AppKindGetter.getAppKindFromDao(originalShortcutItem.getComponentName());
                        appKind = appKindFromDao == null ? null : appKindFromDao.getAppKind();
                    }
                    
                    AppMatchingDialogHelper.showMatchingDialogIfNeeded(this.context, originalShortcutItem, newShortcutItem, appKind, null, false);
                }
            }
        }
        
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        
        InfoBadgeViewModelController tagController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
        NewBadgeViewModelController newTagController = LauncherApplication.getInstance().getNewBadgeViewModelController();
        // Badges for the old item, or for its children if it is a folder, are removed before the
        // swap and added back for the changed item near the end.
        if( item instanceof Folder ) {
        		// badge delete action
        		tagController.removeItem(BadgeViewModelController.ContainerType.getItemContainerType(item), ((Folder)item).children());
        		newTagController.removeItem(BadgeViewModelController.ContainerType.getItemContainerType(item), ((Folder)item).children());
        } else {
        		// badge delete action
        		tagController.removeItem(BadgeViewModelController.ContainerType.getItemContainerType(item), item);
        		newTagController.removeItem(BadgeViewModelController.ContainerType.getItemContainerType(item), item);
        }
        
        if(changedItem instanceof ShortcutItem) {
            ShortcutItem changedShortcutItem = ((ShortcutItem)changedItem);
            FakeItemData fakeData = changedShortcutItem.getFakeData();
            // For a fake shortcut, the market page for its package opens and the package with the
            // shortcut's title is stored as fake package data.
            if(changedShortcutItem.isFake()) {
                String pn = fakeData.getAppComponentName().getPackageName();
                LauncherApplication.getInstance().showMarket(pn);
                FakePackageData fpd = new FakePackageData();
                fpd.setPackageName(pn);
                fpd.setLabel(changedShortcutItem.getTitle());
                FakePackageDataDao fakePackageDataDao = LauncherApplication.getInstance().getFakePackageDataDao();
                fakePackageDataDao.add(fpd);
            }
        }

        AbsItem originalItem = item;
        
        // delete previous item & related items from model tree and dao
        ItemContainer itemContainer = originalItem.getParent();
        // The original's order is read before removal so the changed item can be inserted at the
        // same index.
        int targetItemIndex = originalItem.getOrder();
        
        // A link folder is unregistered from the folder link manager before it leaves the tree.
        if(originalItem instanceof Folder && ((Folder)originalItem).isLinkFolder()) {
            linkFolderManager.removeFolder((Folder)originalItem);
        }
        
        itemContainer.removeChild(originalItem);
        itemDao.delete(originalItem);
        
        // The changed item is reset to -1 ids, the same way pasted copies are, before it is
        // inserted and saved.
        changedItem.setId(-1);
        changedItem.setContainerId(-1);
        
        // add changed item to the model tree
        itemContainer.addChildAt(changedItem, targetItemIndex);

        // cascade save to database
        itemDao.save(changedItem);

        // A folder's children are saved one by one after the folder's own save.
        if (changedItem instanceof Folder) {
            Folder newFolder = ((Folder)changedItem);
            // A changed link folder is registered, and a new title is copied to the folder it
            // refers to, saved as the title field, and passed to renameFolders for that folder's
            // id.
            if(newFolder.isLinkFolder()) {
                linkFolderManager.addFolder(newFolder);
                String changedTitle = newFolder.getTitle();
                Folder referencedOriginFolder =  newFolder.getTagFolder();
                if(!changedTitle.equals(referencedOriginFolder.getTitle())) {
                    referencedOriginFolder.setTitle(changedTitle);
                    itemDao.save(referencedOriginFolder, "title");
                    linkFolderManager.renameFolders(referencedOriginFolder.getId(), changedTitle, true);
                }
            }
            for (int i=0 ; i<newFolder.getChildCount() ; i++)
                itemDao.save(newFolder.getChildAt(i));
        }

        // remove previous icon view and add suitable icon(Dock/DesktopPanel) view
        if(!(itemContainer instanceof Folder)) {
            ViewGroup parentView = (ViewGroup)itemView.getParent();
            // The new view takes the model order as its child index in the parent view, so both
            // stay in the same position.
            if(parentView != null) {
                parentView.removeView(itemView);    
                IconLabelView newIconLabelView = getSuitableIconLabelView(itemContainer, changedItem);
                parentView.addView(newIconLabelView, targetItemIndex);
            }
        }
        
        // When the policy reports the homepack relation released, a fakeable item's parent
        // homepack id is set to 0 and only that field is saved.
        boolean releaseRelation = itemChangePolicy.isHomepackRelationReleased(item, changedItem);
        if(releaseRelation && changedItem instanceof FakeableItem) {
            FakeableItem iconRelationItem = (FakeableItem)changedItem;
            iconRelationItem.setParentHomepackId(0);
            LauncherApplication.getInstance().getItemDao().save(changedItem, "parentHomepackId");
        }
        
        // The badge count of the new item starts at zero.
        if(changedItem instanceof BadgeItem) {
            ((BadgeItem) changedItem).setBadgeCount(0);
        }
        
        if ( changedItem instanceof Folder ) {
    			// badge add action
    			tagController.addItem(BadgeViewModelController.ContainerType.getItemContainerType(changedItem), ((Folder)changedItem).children());
    			newTagController.addItem(BadgeViewModelController.ContainerType.getItemContainerType(changedItem), ((Folder)changedItem).children());
    			
    		} else {
    			// badge add action
    			tagController.addItem(BadgeViewModelController.ContainerType.getItemContainerType(changedItem), changedItem);
    			newTagController.addItem(BadgeViewModelController.ContainerType.getItemContainerType(changedItem), changedItem);
    		}
        
        //folder detail view refresh
        if(isNeedToUpdateFolderDetailView(changedItem))
            folderDetailView.refreshAfterPopup();
    }
    
    /**
     * Works on a copy of the item with its own icons, so the original is untouched until the
     * activity returns an icon and changeItem swaps the copy in.
     */
    private void showIconSelectActivity(View itemView, AbsItem item, boolean useIconSelectPopup) {
    		// clone action
    		tempItem = item.newCopy();
		
	    // icon clone action
	    cloneIcons(tempItem);
	    
	    // getting a popup params action
	    ItemEditingDialog.GridMetrics iconSelectParams = getIconSelectParams((CellItem)tempItem);
	    // tempItem must be set before this call, because the intent's origin and custom icon
	    // extras are read from it.
	    final Intent intent = createIconChangingIntent("StartMode_SelectIcon", item, iconSelectParams, useIconSelectPopup);
	    
	    // Requires the context to implement ActivityResultTemplate; the result arrives in the
	    // callback under request code 777.
	    ActivityResultTemplate art = (ActivityResultTemplate)this.context;
	    art.startActivityForResultTemplate(intent, 777, new ActivityResultCallback() {
	        @Override
	        public void onResultOK(int reqCode, int resultCode, Intent data) {
	            // The selected_icon extra picks the source: the item's original icon (the default
	            // folder icon for folders), no change for custom_icon, or an icon built from the
	            // returned data URI.
	            String selectedIconType = data.getStringExtra("selected_icon");
	            Uri selectedIconUri = data.getData();
	            
	            Icon icon = null;
	            if (selectedIconType != null) {
		            	if (selectedIconType.equals("origin_icon")) {
		            		if(tempItem instanceof ShortcutItem) {
		            			ShortcutItem shortcutItem = (ShortcutItem) tempItem;
		            			icon = shortcutItem.getOriginalIcon();
		            		}
		            		else if(tempItem instanceof Folder)
		            			icon = IconUtils.getDefaultFolderIcon();
		            		
		            	} 
		            	else if (selectedIconType.equals("custom_icon")) {
		            		// custom icon keeps the item unchanged
		            	} 
		            	else if (selectedIconType.equals("other_icon")) {
		            		icon = IconUtils.createIconByUri(selectedIconUri);
		            	}
		            	
		            	// Only a non-null icon leads to a change; custom_icon and unknown types
		            	// leave the item as it is.
		            	if (icon != null) {
		            		// The policy returns the item to use with the new icon, and that item
		            		// replaces tempItem before the swap.
		            		tempItem = itemChangePolicy.changeIcon(tempItem, icon); 
		            		changeItem(itemView, item, tempItem);
		            	}
	            }
	            
	        }
	
	        @Override
	        public void onResultCancelled(int reqCode, Intent data) {
	        }
	    });
	    
    }
    
    /**
     * Measures the current desktop page's cells: width and height come from the first column's and
     * first row's edges, and the panel's cell counts and the item's span fill the remaining
     * fields.
     */
    private ItemEditingDialog.GridMetrics getIconSelectParams(CellItem originalItem) {
        final DesktopPanelView panelView = desktopView.getCurrentPageView();
        
        ItemEditingDialog.GridMetrics iconSelectParams = new ItemEditingDialog.GridMetrics();
        // Cell width is the first column's right edge minus its left edge; for example, 40 to 160
        // gives 120 px.
        iconSelectParams.setCellWidth(panelView.columnRight(0) - panelView.columnLeft(0));
        iconSelectParams.setCellHeight(panelView.rowBottom(0) - panelView.rowTop(0));
        iconSelectParams.setIconSize(panelView.getNumXCells());
        iconSelectParams.setLabelHeight(panelView.getNumYCells());
        
        CellRect cr = originalItem.getCellRect();
        iconSelectParams.setSpacing(cr.getSpanX());
        iconSelectParams.setPadding(cr.getSpanY());
        return iconSelectParams;
    }
    
    /**
     * A container whose parent is the desktop is a panel, so it gets a desktop item view; any
     * other container gets a dock item view, which is cast to IconLabelView.
     */
    private IconLabelView getSuitableIconLabelView(ItemContainer itemContainer, AbsItem newItem) {
        IconLabelView newIconLabelView = null;
        if(itemContainer.getParent() instanceof Desktop)
            newIconLabelView = (IconLabelView)desktopView.createItemView(newItem);
        else
            newIconLabelView = (IconLabelView)dockView.createItemView(newItem);
        
        return newIconLabelView;
    }
    
    private boolean isNeedToUpdateFolderDetailView(AbsItem item) {
        ItemContainer targetItemContainer = item.getParent();
        // All three conditions must hold: the item is in a folder, the folder popup is showing,
        // and the popup shows that exact folder.
        return (targetItemContainer instanceof Folder && 
                folderDetailView.isPopupShowing() && 
                folderDetailView.getFolder() == targetItemContainer);
    }
    
    // 아이콘 선택 팝업에서 표시에 필요한 내용들을 intent에 담는다.
    private Intent createIconChangingIntent(String startMode, AbsItem item, ItemEditingDialog.GridMetrics iconSelectParams, boolean useIconSelectPopup) {
		// Packs everything the icon-select screen needs into the intent: start mode, icon type,
		// popup flag, icons already in use, a recommended icon, the grid cell aspect, and URIs for
		// the original and custom icons.
		Intent iconSelectIntent = new Intent(context, ItemIconSelectActivity.class);
		
		iconSelectIntent.putExtra("StartMode", startMode);
		iconSelectIntent.putExtra("IconType", IconManagerConstants.TYPE_MYICON);
		iconSelectIntent.putExtra("use_icon_select_popup", useIconSelectPopup);
		
		// The used-icon list and the recommendation are added only when the application has a
		// workspace view.
		WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
		if (workspaceView != null) {
			Workspace workspace = (Workspace) workspaceView.getTag();
			ArrayList usedIcons = (ArrayList) IconUtils.getUsedIcons(workspace, IconManagerConstants.TYPE_MYICON);
			iconSelectIntent.putExtra("usedIconsId", usedIcons);

			// 추천 아이콘 팝업을 PreLoad된 Panel에 맞추어서 가져오기 위한 부분
			ItemContainer tmpPanel = ModelTreeUtil.findItemContainer(item, Panel.class);
			if (tmpPanel != null && tmpPanel instanceof Panel) {
				Panel panel = (Panel) tmpPanel;
				SelectedIcon recommandIcon = IconUtils.getSelectedIcon(context, panel, item);
				iconSelectIntent.putExtra("extr_selected_recommand_icon", recommandIcon);
				iconSelectIntent.putExtra("enable_recommanded_tab", true);
				iconSelectIntent.putExtra("default_page", "recommand");
			} else {
				ItemContainer tmpDock = ModelTreeUtil.findItemContainer(item, Dock.class);
				if (tmpDock != null && tmpDock instanceof Dock) {
					Dock dock = (Dock) tmpDock;
					SelectedIcon recommandIcon = IconUtils.getSelectedIcon(context, dock, item);
					iconSelectIntent.putExtra("extr_selected_recommand_icon", recommandIcon);
					iconSelectIntent.putExtra("enable_recommanded_tab", true);
					iconSelectIntent.putExtra("default_page", "recommand");
				}
			}
		}
		
		// Aspect is cell width divided by cell height; for example, 120 by 150 gives 0.8.
		float aspect = (float) iconSelectParams.cellWidth / (float) iconSelectParams.cellHeight;
		iconSelectIntent.putExtra("panel_grid_cell_aspect", aspect);
		
		Icon originIcon = null;
		Icon customIcon = null;
		// The icons come from tempItem, the working copy set by showIconSelectActivity, not from
		// the item passed in.
		if(tempItem instanceof ShortcutItem) {
			
			ShortcutItem shortcutItem = ((ShortcutItem) tempItem);
			originIcon = shortcutItem.getOriginalIcon();
			if(customIcon == null) {
				customIcon = shortcutItem.getCustomIcon();
			}
		} else if(tempItem instanceof Folder) {
			// For folders, the default folder icon is the original, and the background icon counts
			// as custom only when the folder has a custom icon.
			originIcon = IconUtils.getDefaultFolderIcon();
			if(((Folder)tempItem).hasCustomIcon())
				customIcon = ((Folder)tempItem).getBgIcon();
		}
		
		if(originIcon != null) {
			String iconUri = getUriFromIcon(originIcon);
			File tempFile = null;
			// Icons without a URI are drawn into a bitmap and written to a temporary PNG file,
			// whose file URI is used instead.
			if(iconUri == null) {
				try {
					tempFile = FileUtils2.createTempFile(context);
					Drawable d = originIcon.getDrawable();
					Bitmap bm = BitmapUtils.createBitmapFromDrawable(d);
					bm.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(tempFile));
					iconUri = Uri.fromFile(tempFile).toString();
				} catch (Throwable e) {
					e.printStackTrace();
					if(tempFile != null)
						tempFile.delete();
				}
				
			}
			iconSelectIntent.putExtra("origin_icon", iconUri);
			
		}
		
		if(customIcon != null) {
			// A custom icon type with no URI form puts a null custom_icon extra.
			String customIconUri = getUriFromIcon(customIcon);
			iconSelectIntent.putExtra("custom_icon", customIconUri);
		}
		
		return iconSelectIntent;
	}
	
	/**
	 * Only MyIcon, ResourceIcon and TransparentIcon give a URI; a resource icon's URI is built
	 * from its package and resource names, and any other type returns null.
	 */
	private String getUriFromIcon(Icon customIcon) {
		String customIconUri = null;
		if (customIcon instanceof Icon.MyIcon)
			customIconUri = ((Icon.MyIcon) customIcon).getUri().toString();
		else if(customIcon instanceof Icon.ResourceIcon) {
			Icon.ResourceIcon icon = (Icon.ResourceIcon)customIcon;
			Uri uri = IconUtils.buildResIconUri(icon.getPackageName(), icon.getResourceName());
			customIconUri = uri.toString();
		} 
		else if (customIcon instanceof Icon.TransparentIcon) {
			customIconUri = ((Icon.TransparentIcon) customIcon).getUri().toString();
		}
		return customIconUri;
	}

    // clone all icons from shortcut item
    private void cloneIcons(AbsItem item) {
        // for shortcut and folder items
        if(item instanceof ShortcutItem) {
            // The item's original and custom icons are replaced with clones of themselves; either
            // step that throws IllegalArgumentException keeps that icon as it was.
            ShortcutItem srcItem = (ShortcutItem)item;
            
            try {
                Icon icon = srcItem.getOriginalIcon();
                srcItem.setOriginalIcon(IconUtils.cloneIcon(icon));
            } catch (IllegalArgumentException e) {
            }
            
            try {
                Icon icon = srcItem.getCustomIcon();
                srcItem.setCustomIcon(IconUtils.cloneIcon(icon));
            } catch (IllegalArgumentException e) {
            }
        } else if(item instanceof Folder) {
            Folder srcItem = (Folder)item;
            // link folder doesn't have own icon
            if(!srcItem.isLinkFolder()) {               
                try {
                    Icon icon = srcItem.getBgIcon();
                    srcItem.setBgIcon(IconUtils.cloneIcon(icon));
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }
    
    /**
     * Call before showing the edit dialog so it is shown through the manager; a null value
     * restores direct show and dismiss.
     */
    public void setDialogManager(BuzzDialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }
}
