/*
 * Handles the actions picked from a workspace item's popup menu: icon scaling, resizing, editing,
 * icon change, app info, delete, uninstall and copy-and-paste. Edits are built by the ItemEditor
 * as a new item, and replaceItem then swaps it into the original's container at the same order.
 * That swap deletes the old row, saves the new one, moves the badges, and either rebuilds the
 * desktop or dock view or refreshes the open folder. Copy-and-paste clones the item and detaches
 * its icons. It then places the clone in the source folder, in the dock, or on a desktop panel
 * with free space, adding a panel when none has room. selectIcon must set editingItem before
 * buildIconSelectIntent runs, because the intent reads its icons from that field.
 */
package com.quabevik.aqua.launcher.app.view.itemedit;

import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppMatchingDialogHelper;
import com.quabevik.aqua.launcher.app.appmatching.kind.AppKindMatcher;
import com.quabevik.aqua.launcher.app.apptype.AppTypeRecord.KindEntry;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.TemplateActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.dialog.DialogManager;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.linkfolder.FolderLinkManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconSelectActivity;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.ResizingLayerView;
import com.quabevik.aqua.launcher.app.view.WorkspaceItemPopup;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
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
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.BitmapUtils;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.FolderUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PagedView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ItemEditController implements WorkspaceItemPopup.ItemActionListener {

    /**
     * Cast to TemplateActivity in selectIcon, so the icon picker only works when this context is
     * one.
     */
    private Context context;
    private TemplateActivity templateActivity;
    private WorkspaceView workspaceView;
    private FolderDetailView folderDetailView;
    private DesktopView desktopView;
    private DockView dockView;
    /**
     * Shown from onResize for shortcuts and folders only.
     */
    private WorkspaceItemPopup.IconScalePopup popupScaler;
    private AppWidgetHost appWidgetHost;
    private AllApps allApps;
    /**
     * Builds the replacement items for edits and icon changes. It is handed to every
     * ItemEditingDialog, and its canReplace result decides whether replaceItem clears the homepack
     * link.
     */
    private final ItemEditor itemUpdater;
    /**
     * The dialog opened most recently by showEditingDialog. It is cleared by dismissEditingDialog.
     */
    private ItemEditingDialog editingDialog;
    /**
     * Working copy made by selectIcon. buildIconSelectIntent reads its icons, and the picker
     * result overwrites it with the copy that carries the chosen icon.
     */
    private AbsItem editingItem;

    /**
     * Optional. While it is null, dialogs are shown and dismissed directly.
     */
    private DialogManager dialogManager;

    public ItemEditController(Context context, TemplateActivity templateActivity, WorkspaceView workspaceView, FolderDetailView folderDetailView, WorkspaceItemPopup.IconScalePopup popupScaler, AppWidgetHost appWidgetHost)
    {
        this.context = context;
        this.templateActivity = templateActivity;

        this.workspaceView = workspaceView;
        this.folderDetailView = folderDetailView;
        // The desktop and dock views are taken from the workspace view once, here.
        this.desktopView = workspaceView.getDesktopView();
        this.dockView = workspaceView.getDockView();
        this.popupScaler = popupScaler;
        this.appWidgetHost = appWidgetHost;

        this.itemUpdater = new DefaultItemEditor();
    }
    
    /**
     * Passed on to each editing dialog; it stays null until this is called.
     */
    public void setAllApps(AllApps allApps) {
        this.allApps = allApps;            
    }
    
    @Override
    public void onIconScaleChanged(IconLabelView childView, AbsItem item, IconLabelView.IconScaleMode scaleMode) {
        // Nothing to update without both a view and a model item.
        if (childView == null || item == null)
            return;
        
        // Only shortcuts and folders store the mode in their model. For other items the view still
        // changes and the save below still runs.
        if (item instanceof ShortcutItem) {
            ((ShortcutItem)item).setScaleMode(scaleMode.name());
        } else if (item instanceof Folder) {
            ((Folder)item).setScaleMode(scaleMode.name());
        }
        
        childView.setIconScaleMode(scaleMode);
        
        // Saves just the scaleMode column rather than the whole item.
        LauncherApplication.getInstance().getItemDao().save(item, "scaleMode");
    }
        
    @Override
    public void onResize(final ResizingLayerView resizingLayer, final View itemView, AbsItem item) {
        // Resizing needs a cell rectangle, so any item without one is rejected here.
        if (!(item instanceof CellItem))
            throw new IllegalArgumentException("item must be sub-class of cellItem");
        
        // Dock icons get no resize frame. Their scale popup is still shown, but with the flag set
        // to false.
        boolean isDockIcon = item.getParent() instanceof Dock;
        final CellRect cellRect = ((CellItem)item).getCellRect();
        final Rect targetRect = new Rect();

        // The target rectangle is computed in the current desktop page's cell grid, from the
        // item's cell origin and span.
        DesktopPanelView panelView = desktopView.getCurrentPageView();
        panelView.computeCellRect(cellRect.getCellX(), cellRect.getCellY(), cellRect.getSpanX(), cellRect.getSpanY(), targetRect);

        if (!isDockIcon) {
            resizingLayer.setTargetView(itemView, targetRect, desktopView);
            resizingLayer.show();
        }

        if (item instanceof ShortcutItem || item instanceof Folder) {
            popupScaler.show(itemView, item, !isDockIcon);
        }
    }

    @Override
    public void onEdit(View itemView, final AbsItem tobeEditedItem) {
        showEditingDialog(itemView, tobeEditedItem);
    }
    
    @Override
    public void onIconChange(View itemView, final AbsItem tobeEditedItem) {
        selectIcon(itemView, tobeEditedItem);
    }
    
    @Override
    public void onAppInfo(AbsItem item) {
        // Items that are not shortcuts, widgets or application items leave this null, and no
        // settings screen opens.
        String packageName = null;
        
        if (item instanceof ShortcutItem) {
            packageName = ((ShortcutItem)item).getApplicationData().getComponentName().getPackageName();
        }
        else if (item instanceof AppWidgetItem) {
            packageName = ((AppWidgetItem)item).getProviderName().getPackageName();
        }
        else if (item instanceof ApplicationItem) {
            packageName = ((ApplicationItem)item).getComponentName().getPackageName();
        }
        
        if (packageName != null)
            LauncherApplication.getInstance().openAppDetailsSettings(packageName);
    }
    
    @Override
    public void onDelete(View itemView, AbsItem selectedItem) {
        // Checked before the delete, so the test still sees the item's parent folder.
        boolean isOnFolder = isInOpenFolder(selectedItem);
        LauncherApplication.getInstance().deleteItem(selectedItem, appWidgetHost);

        // Items in the open folder popup are redrawn by refreshing the folder view. Any other
        // item's view is taken out of its ViewGroup by hand.
        if (isOnFolder) {
            folderDetailView.refreshAfterPopup();
        } else {
            ViewGroup parentView = (ViewGroup)itemView.getParent();
            if (parentView != null)
                parentView.removeView(itemView);
        }
    }

    @Override
    public void onUninstall(View itemView, AbsItem selectedItem) {
        // The model is deleted with no widget host passed, and any folder popup left showing is
        // dismissed.
        LauncherApplication.getInstance().deleteItem(selectedItem, (AppWidgetHost)null);

        if (folderDetailView != null && folderDetailView.isPopupShowing()) {
            folderDetailView.dismissPopup();
        }
    }

    @Override
    public void onCopyAndPaste(View itemView, AbsItem item) {
        // The source container is captured first; it decides where the copy goes.
        ItemContainer originContainer = item.getParent();
        
        AbsItem copiedItem = item.newCopy();
        // A copied link folder starts empty. saveItemTree then registers it with the folder link
        // manager instead of saving children.
        if (copiedItem instanceof Folder) {
            Folder folder = (Folder)copiedItem;
            if (folder.isLinkFolder()) {
                folder.removeAllChildren();
            }
        }
        
        // Id, container and order are reset to -1, the same marker replaceItem and saveItemTree
        // use for new items, so the copy keeps nothing of the original's row or slot.
        copiedItem.setId(-1L);
        copiedItem.setContainerId(-1L);
        copiedItem.setOrder(-1);
        
        // Gives the copy its own copies of the icons instead of the original's icon objects.
        detachIcons(copiedItem);
        
        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        
        // Placement order: the same folder if it isn't full, the dock if it has fewer than five
        // children, otherwise a desktop panel. When the folder is full nothing is added and no
        // message is shown.
        if (originContainer instanceof Folder) {
            if (!FolderUtils.isFolderFull((Folder)originContainer, true)) {
                originContainer.addChild(copiedItem);
                // The child count after the add, later passed to updateLayout once the scroll to
                // the copy's page ends.
                final int childIndex = originContainer.getChildCount();

                saveItemTree(copiedItem);
                if (isInOpenFolder(copiedItem)) {
                    // Waits for the folder view to refresh, so the copy's view exists before it is
                    // looked up by its model tag.
                    folderDetailView.setFolderDetailListener(new FolderDetailView.FolderDetailListener() {
                        @Override
                        public void onFolderRefreshed() {
                            FixedGridAdapterView folderView = folderDetailView.getGridView();
                            final PagedView pagedView = folderView.getPagedView();

                            final int currentPage = pagedView.getCurrentPage();
                            final int colCount = folderView.getNumColumns();
                            final int rowCount = folderView.getNumRows();
                            final int cellCount = rowCount * colCount;
                            
                            // The page comes from the copy's order and the page size. For example,
                            // 4 columns by 4 rows gives 16 cells, so order 17 lies on page 1.
                            final int copiedPage = copiedItem.getOrder() / cellCount;
                            if (copiedPage != currentPage) {
                                pagedView.snapToPage(copiedPage, PagedView.SnapDirection.Auto, 400);
                                pagedView.addScrollListener(new PagedView.PageScrollListener() {
                                    
                                    private boolean scaleApplied = false;

                                    @Override
                                    public void onScrollStarted(PagedView v) {
                                    }

                                    @Override
                                    public void onScrolled(PagedView v, int scrollX, int scrollY) {
                                        // clear copied view scale
                                        if (!scaleApplied) {
                                            
                                            View copiedView = folderDetailView.findViewWithTag(copiedItem);
                                            if (copiedView != null) {
                                                copiedView.setScaleX(0);
                                                copiedView.setScaleY(0);
                                                scaleApplied = true;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onScrollEnded(PagedView v) {
                                        // The listener removes itself, so it handles this one
                                        // scroll only.
                                        pagedView.removeScrollListener(this);

                                        View copiedView = folderDetailView.findViewWithTag(copiedItem);
                                        if (copiedView != null) {
                                            // The copy is already on screen once the snap ends, so
                                            // it starts growing with no delay.
                                            animateItemAdded(copiedView, copiedItem, 0);
                                            folderDetailView.updateLayout(false, childIndex, false);
                                        }
                                    }

                                    @Override
                                    public void onPagesChanged(PagedView v, int pageCount) {
                                    }
                                    
                                });
                            } else {
                                // The copy is already on the visible page, so it is animated in
                                // place without scrolling.
                                View copiedView = folderDetailView.findViewWithTag(copiedItem);
                                if (copiedView != null) {
                                    animateItemAdded(copiedView, copiedItem, 0);
                                }
                            }
                        }
                    });
                }
            }
        }
        else if (originContainer instanceof Dock && originContainer.getChildCount() < 5) {
            originContainer.addChild(copiedItem);

            // The dock view for the copy is built and added before the save and the grow
            // animation.
            View itemView_ = dockView.createItemView(copiedItem);
            dockView.addView(itemView_);

            saveItemTree(copiedItem);
            animateItemAdded(itemView_, copiedItem, 0);
        }
        else {
            // Only the copy's span is used for the search; its cell position is overwritten below.
            CellRect cellRect = ((CellItem)copiedItem).getCellRect();

            final int[] pos = new int[2];
            // Fills pos with the free cell's column and row, and returns -1 when no panel has
            // room.
            int targetPageIndex = findPanelWithSpace(desktopView, cellRect.getSpanX(), cellRect.getSpanY(), pos);

            if (targetPageIndex == -1) {
                int panelCount = desktopView.getChildCount();
                int panelCapacity = context.getResources().getInteger(ResourceIds.Integer.max_desktop_panel_count);

                // 만들 수 없음 : 최대 판넬 개수 이상으로 만들 수 없다
                // 만들 수 없음 : 기존 판넬의 크기보다 copy할 대상이 커서 삽입조차 못 할 경우
                boolean isPastePossible = false;

                // The desktop model is read from the desktop view's tag.
                Desktop desktop = (Desktop)desktopView.getTag();
                
                Panel basePanel = null;
                // The new panel copies the grid of the original's panel. When the item is not on a
                // panel, the desktop's last panel is used instead.
                if (item.getParent() instanceof Panel) {
                    basePanel = (Panel) item.getParent();
                } else {
                    basePanel = (Panel)desktop.getChildAt(desktop.getChildCount() - 1);
                }
                
                // A panel is added only below the resource maximum count and only when the base
                // grid can hold the item's span.
                if (panelCount >= panelCapacity)
                    isPastePossible = false;
                else if (basePanel.getNumXCells() >= cellRect.getSpanX() && basePanel.getNumYCells() >= cellRect.getSpanY())
                    isPastePossible = true;
                else
                    isPastePossible = false;

                if (isPastePossible) {
                    // 신규 판넬 추가
                    Panel panel = new Panel();
                    // The new panel takes the base panel's background, margins and grid size, so
                    // it looks like its neighbours.
                    panel.setBackground(basePanel.getBackground());
                    panel.setInMargin(basePanel.getInMargin());
                    panel.setOutMargin(basePanel.getOutMargin());
                    panel.setNumXCells(basePanel.getNumXCells());
                    panel.setNumYCells(basePanel.getNumYCells());

                    desktop.addChild(panel);
                    dao.save(panel);

                    View panelView = desktopView.createPanelView(panel);
                    desktopView.addView(panelView);

                    // The new panel is appended last, and the copy goes to its top-left cell.
                    targetPageIndex = desktop.getChildCount() - 1;
                    pos[0] = 0;
                    pos[1] = 0;
                } else {
                    // Abandons the paste; the copy was never added to any container.
                    BuzzToast.createToast(context, ResourceIds.StringIds.not_enough_space, 0).show();
                    return;
                }
            }

            cellRect.setCellX(pos[0]);
            cellRect.setCellY(pos[1]);
            
            DesktopPanelView targetPanelView = (DesktopPanelView)desktopView.getChildAt(targetPageIndex);
            // The panel model comes from the target view's tag.
            Panel targetPanel = (Panel)targetPanelView.getTag();
            
            targetPanel.addChild(copiedItem);
            
            View itemView_ = desktopView.createItemView(copiedItem);
            targetPanelView.addView(itemView_);
            
            saveItemTree(copiedItem);

            // snap with a delay only when the target page is not the current one
            int snapDelay = (targetPageIndex != desktopView.getCurrentPage()) ? 400 : 0;

            // The grow animation starts after the same delay as the snap, so it plays on the page
            // being scrolled to.
            desktopView.snapToPage(targetPageIndex, PagedView.SnapDirection.Auto, snapDelay);
            animateItemAdded(itemView_, copiedItem, snapDelay);
        }
    }

    /**
     * Saves a newly placed item. Link folders are then registered with the folder link manager.
     * Any other container saves each child with its id reset to -1, so the children don't keep the
     * original's ids.
     */
    private void saveItemTree(AbsItem folder) {
        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        dao.save(folder);
        if (folder instanceof Folder && ((Folder)folder).isLinkFolder()) {
            LauncherApplication.getInstance().getFolderManager().addFolder((Folder)folder);
        } else if (folder instanceof ItemContainer) {
            ItemContainer container = (ItemContainer)folder;
            for (AbsItem child : container.children()) {
                child.setId(-1L);
                dao.save(child);
            }
        }
    }
    
    /**
     * Registers count badges and new badges, for each child of a folder or for the item itself. It
     * then grows the view from zero scale to full size after delayToStart milliseconds.
     */
    private void animateItemAdded(final View view, AbsItem item, long delayToStart) {
     // add badges for the new item
        BadgeCountController badgeCountController = BadgeCountController.getInstance();
        NewBadgeController newBadgeController = NewBadgeController.getInstance();
        if (item instanceof Folder) {
            badgeCountController.addBadges(BadgeViewModelController.ContainerType.getItemContainerType(item), ((Folder)item).children());
            newBadgeController.addNewBadges(BadgeViewModelController.ContainerType.getItemContainerType(item), ((Folder)item).children());
        } else {
            badgeCountController.addBadges(BadgeViewModelController.ContainerType.getItemContainerType(item), item);
            newBadgeController.addNewBadges(BadgeViewModelController.ContainerType.getItemContainerType(item), item);
        }
        
        // show item add animation
        view.setScaleX(0);
        view.setScaleY(0);
        view.animate().setStartDelay(delayToStart).scaleX(1f).scaleY(1f).start();
    }
    
    /**
     * Searches outward from the current page, checking the left page before the right at each
     * step. With page 2 current out of 5, the order is 2, 3, 1, 4, 0. findFreeSpot writes the cell
     * into targetPos and the first page that has room is returned; the result is -1 when none
     * does.
     */
    private int findPanelWithSpace(DesktopView desktopView, int numCols, int numRows, int[] targetPos) {
        int centralPageIndex = desktopView.getCurrentPage();
        int panelCount = desktopView.getChildCount();
        
        int i = centralPageIndex;
        int j = centralPageIndex + 1;
        while ((i >= 0 || j < panelCount)) {
            if (i >= 0) {
                DesktopPanelView panel = (DesktopPanelView)desktopView.getChildAt(i);
                if (panel.findFreeSpot(numCols, numRows, targetPos)) {
                    return i;
                }
            }
            
            if (j < panelCount) {
                DesktopPanelView panel = (DesktopPanelView)desktopView.getChildAt(j);
                if (panel.findFreeSpot(numCols, numRows, targetPos)) {
                    return j;
                }
            }
            
            i--;
            j++;
        }
        
        return -1;
    }
    
    /**
     * An app recommended for a placeholder (FakeResolveDialog) takes its place, keeping its slot
     * and customisations.
     */
    public void replaceWithApp(View itemView, AbsItem item, ShortcutItem.ShortcutConvertable app) {
        // The ItemEditor builds the replacement from the placeholder and the converted shortcut;
        // replaceItem then puts it in the placeholder's slot.
        replaceItem(itemView, item, itemUpdater.replaceItem(item, app.convertToShortcut()));
    }

    /**
     * The cast means only cell items can be edited here.
     */
    private void showEditingDialog(final View itemView, final AbsItem originItem) {
        ItemEditingDialog.GridMetrics gridMetrics = createGridSpec((CellItem) originItem);

        // A new dialog is built on every call and replaces the stored one.
        editingDialog = new ItemEditingDialog(context, templateActivity, itemUpdater);
        editingDialog.setAllApps(allApps);
        editingDialog.setTargetItem(originItem);
     
        AppSettings appSettings = workspaceView.getDisplayOptions();
        
        // Label option
        boolean onFolder = originItem.getParent() instanceof Folder;
        boolean onDock = originItem.getParent() instanceof Dock;
        // Folder and dock items never show the label option. Elsewhere it follows the workspace
        // display setting.
        boolean isLabelOptionVisible = (onFolder || onDock) ? false : appSettings.getFourthFlag();

        editingDialog.setLabelOptionVisible(isLabelOptionVisible);
        
        // Metric
        editingDialog.setMetrics(gridMetrics);
        
        editingDialog.setResultListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button other than the positive one closes without changing anything.
                if (which != DialogInterface.BUTTON_POSITIVE)
                    return;

                // The dialog returns its edited item, which replaces the original in place.
                AbsItem edittingItem = editingDialog.getItem();
                replaceItem(itemView, originItem, edittingItem);

                LauncherApplication.getInstance().getHomeActivity().allAppsViewRefresh();
            }

        });
        
        // Shown through the dialog manager when one is set, otherwise directly.
        if (dialogManager != null)
            dialogManager.show(editingDialog);
        else 
            editingDialog.show();
    }
    
    public void dismissEditingDialog() {
        // With a dialog manager the dialog goes to its canShow call instead of a direct dismiss.
        // Either way the stored dialog is cleared.
        if (editingDialog != null && editingDialog.isShowing()) {
            if (dialogManager != null)
                dialogManager.canShow(editingDialog);
            else
                editingDialog.dismiss();

            editingDialog = null;
        }
    }
    
    /**
     * Swaps originItem for newItem in the same container and slot, keeping the model, database,
     * badges, folder links and views in step.
     */
    private void replaceItem(View originItemView, AbsItem originItem, AbsItem newItem) {
        final FolderLinkManager folderLinkManager = LauncherApplication.getInstance().getFolderManager();

        ItemContainer originItemContainer = originItem.getParent();

        // A null parent means the original left its container while editing; the user is told and
        // nothing changes.
        if (originItemContainer == null) {
            BuzzToast.createToast(context, ResourceIds.StringIds.toast_itemedit_original_app_removed, 0).show();
            return;
        }
        
        // A null replacement is ignored without any message.
        if (newItem == null) {
            return;
        }
        
        // When a shortcut is switched to one from a different package, the pair is recorded. The
        // change count is incremented, and the app matching dialog may be offered with the
        // original's kind.
        if (originItem instanceof ShortcutItem && newItem instanceof ShortcutItem) {
            ShortcutItem originShortcut = (ShortcutItem)originItem;
            ShortcutItem newShortcut = (ShortcutItem)newItem;

            ComponentName originComponent = originShortcut.getComponentName();
            ComponentName newComponent = newShortcut.getComponentName();
            if (originComponent != null && newComponent != null) {
                String originPackageName = originComponent.getPackageName();
                String newPackageName = newComponent.getPackageName();

                if (originPackageName != null && newPackageName != null && !originPackageName.equals(newPackageName)) {
                    LauncherApplication.getInstance().getAppMatchingStore().recordRelation(originPackageName, newPackageName);
                    LauncherApplication.getInstance().getAppChangeCountDao().addOrIncrement(originComponent, newComponent);

                    // 앱 분류 팝업 보여주기
                    String originFixedKind = null;
                    
                    // Applications carry their kind in their app data. Other shortcuts look it up
                    // from their component, and the kind stays null when there is no record.
                    if (originShortcut.isApplication()) {
                        originFixedKind = originShortcut.getApplicationData().getAppKind();
                    } else {
            			KindEntry fixedEntry = AppKindMatcher.findAppKindRecord(originShortcut.getComponentName());
                        originFixedKind = (fixedEntry == null) ? null : fixedEntry.getKind();
                    }
                    
                    AppMatchingDialogHelper.showMatchingDialogIfNeeded(context, originShortcut, newShortcut, originFixedKind, null, false);
                }
            }
        }

        // The original's badges are removed before the swap; the new item's are added at the end.
        BadgeCountController badgeCountController = BadgeCountController.getInstance();
        NewBadgeController newBadgeController = NewBadgeController.getInstance();
        if (originItem instanceof Folder) {
            badgeCountController.removeBadges(BadgeViewModelController.ContainerType.getItemContainerType(originItem), ((Folder)originItem).children());
            newBadgeController.removeNewBadges(BadgeViewModelController.ContainerType.getItemContainerType(originItem), ((Folder)originItem).children());
        } else {
            badgeCountController.removeBadge(BadgeViewModelController.ContainerType.getItemContainerType(originItem), originItem);
            newBadgeController.removeNewBadge(BadgeViewModelController.ContainerType.getItemContainerType(originItem), originItem);
        }

        if(newItem instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem)newItem;
            FakeItemData fakeData = shortcutItem.getFakeData();
            // A placeholder item opens the market page for its package, and that package is
            // recorded with the item's title.
            if (shortcutItem.isFake()) {
                String packageName = fakeData.getAppComponentName().getPackageName();
                LauncherApplication.getInstance().showMarket(packageName);

                FakePackageData fakePackageData = new FakePackageData();
                fakePackageData.setPackageName(packageName);
                fakePackageData.setLabel(shortcutItem.getTitle());
                LauncherApplication.getInstance().getFakePackageDataDao().add(fakePackageData);
            }
        }
        
        // The order is read before removal so the new item can be inserted at the same index.
        int index = originItem.getOrder();

        if (originItem instanceof Folder) {
            Folder folder = (Folder)originItem;
            // A link folder is unregistered before its row is deleted.
            if (folder.isLinkFolder()) {
                folderLinkManager.removeFolder(folder);
            }
        }

        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        originItemContainer.removeChild(originItem);
        dao.delete(originItem);

        // The replacement is marked as new before it is inserted at the original's index and
        // saved.
        newItem.setId(-1L);
        newItem.setContainerId(-1L);
        originItemContainer.addChildAt(newItem, index);

        dao.save(newItem);

        if (newItem instanceof Folder) {
            Folder newFolder = (Folder)newItem;
            if (newFolder.isLinkFolder()) {
                // The new link folder is registered. If its title differs from its tag folder's,
                // the tag folder is renamed and saved, and the other folders linked to that tag id
                // are renamed too.
                folderLinkManager.addFolder(newFolder);
                String newTitle = newFolder.getTitle();
                Folder tagFolder = newFolder.getTagFolder();
                if (!newTitle.equals(tagFolder.getTitle())) {
                    tagFolder.setTitle(newTitle);
                    dao.save(tagFolder, "title");
                    folderLinkManager.renameFolders(tagFolder.getId(), newTitle, true);
                }
            }
            
            // Each child of a replacement folder is saved as well.
            for (int i = 0; i < newFolder.getChildCount(); i++)
            {
                AbsItem child = newFolder.getChildAt(i);
                dao.save(child);
            }
        }

        // Folder children are redrawn by the folder refresh at the end. On the desktop or dock the
        // old view is swapped for a new one at the same child index, which assumes view order
        // matches model order.
        if (!(originItemContainer instanceof Folder)) {
            ViewGroup parentView = (ViewGroup)originItemView.getParent();
            if (parentView != null) {
                parentView.removeView(originItemView);

                IconLabelView newItemView = createIconView(originItemContainer, newItem);
                parentView.addView(newItemView, index);
            }
        }
        
        // When the ItemEditor reports a real replacement, the item's homepack link is cleared by
        // setting it to 0 and saving that column.
        if (itemUpdater.canReplace(originItem, newItem) && newItem instanceof FakeableItem) {
            // 새 아이템으로 변경했다면 홈팩 지정을 해제한다.
            ((FakeableItem)newItem).setParentHomepackId(0L);
            LauncherApplication.getInstance().getItemDao().save(newItem, "parentHomepackId");
        }

        // Clear bubble text
        if (newItem instanceof BadgeItem) {
            ((BadgeItem)newItem).setBadgeCount(0);
        }
        
        // add badges for the new item
        if (newItem instanceof Folder) {
            badgeCountController.addBadges(BadgeViewModelController.ContainerType.getItemContainerType(newItem), ((Folder)newItem).children());
            newBadgeController.addNewBadges(BadgeViewModelController.ContainerType.getItemContainerType(newItem), ((Folder)newItem).children());
        } else {
            badgeCountController.addBadges(BadgeViewModelController.ContainerType.getItemContainerType(newItem), newItem);
            newBadgeController.addNewBadges(BadgeViewModelController.ContainerType.getItemContainerType(newItem), newItem);
        }

        // 폴더를 열어둔 상태에서의 아이콘 변경
        if (isInOpenFolder(newItem)) {
            folderDetailView.refreshAfterPopup();
        }
    }

    private void selectIcon(final View originItemView, final AbsItem originItem) {
        // The copy is edited so the original stays untouched until a choice is confirmed.
        editingItem = originItem.newCopy();
        detachIcons(editingItem);

        ItemEditingDialog.GridMetrics gridMetrics = createGridSpec((CellItem) editingItem);
        // Opens the icon picker with request code 777, along with the grid metrics the picker uses
        // for the cell aspect.
        Intent iconIntent = buildIconSelectIntent("StartMode_SelectIcon", originItem, gridMetrics);
        ((TemplateActivity)context).startActivityForResultTemplate(iconIntent, 777, new ActivityResultCallback() {

            @Override
            public void onResultOK(int requestCode, int resultCode, Intent data) {
                // "origin_icon" restores the original icon, or the default background for folders.
                // "custom_icon" keeps the current icon, and "other_icon" loads the image from the
                // returned URI. The item is replaced only when an icon was chosen.
                String selected = data.getStringExtra("selected_icon");
                Uri selectedImgUri = data.getData();

                Icon selectedIcon = null;

                if (selected != null) {
                    if (selected.equals("origin_icon")) {
                        if (editingItem instanceof ShortcutItem) {
                            selectedIcon = ((ShortcutItem)editingItem).getOriginalIcon();
                        } else if (editingItem instanceof Folder) {
                            selectedIcon = MyIconUtils.createFolderBackgroundIcon();
                        }
                    } else if (selected.equals("custom_icon")) {
                        // no icon change
                    } else if (selected.equals("other_icon")) {
                        selectedIcon = MyIconUtils.iconFromUri(selectedImgUri);
                    }

                    if (selectedIcon != null) {
                        editingItem = itemUpdater.applyIcon(editingItem, selectedIcon);
                        // Compares the item before and after, to log when a custom icon is added
                        // for the first time.
                        trackIconAdded(originItem, editingItem);

                        replaceItem(originItemView, originItem, editingItem);
                    }
                }
            }

            @Override
            public void onResultCancelled(int requestCode, Intent data) {
            }

        });
        
        // Logged when the picker is launched, whatever the user picks.
        AnalyticsEvents.ManageIconEvents.logManageIcon("icon.change");
    }

    /**
     * The cell size comes from the current page's first column and row, for example left 0 and
     * right 120 gives a width of 120. setIconSize and setLabelHeight receive the panel's column
     * and row counts, and setSpacing and setPadding receive the item's spans.
     */
    private ItemEditingDialog.GridMetrics createGridSpec(CellItem selectedItem) {
        DesktopPanelView panel = desktopView.getCurrentPageView();

        ItemEditingDialog.GridMetrics gridSpec = new ItemEditingDialog.GridMetrics();
        gridSpec.setCellWidth(panel.columnRight(0) - panel.columnLeft(0));
        gridSpec.setCellHeight(panel.rowBottom(0) - panel.rowTop(0));
        gridSpec.setIconSize(panel.getNumXCells());
        gridSpec.setLabelHeight(panel.getNumYCells());

        CellRect cellRect = selectedItem.getCellRect();
        gridSpec.setSpacing(cellRect.getSpanX());
        gridSpec.setPadding(cellRect.getSpanY());
        
        return gridSpec;
    }

    private IconLabelView createIconView(ItemContainer parentContainder, AbsItem item) {
        // Chooses the desktop view builder when the container sits on the desktop, and the dock
        // view otherwise. The cast expects an icon view, not a widget.
        if (parentContainder.getParent() instanceof Desktop) {
            return (IconLabelView)desktopView.createItemView(item);
        } else {
            return (IconLabelView)dockView.createItemView(item);
        }
    }

    /**
     * 해당 아이템이 현재 열린 폴더에 있는지 확인 
     */
    private boolean isInOpenFolder(AbsItem item) {
        // The folder is compared by identity with the folder the popup shows. folderDetailView
        // must be set when the parent is a folder.
        ItemContainer parentContainer = item.getParent();

        return (parentContainer instanceof Folder
                && folderDetailView.isPopupShowing()
                && folderDetailView.getFolder() == parentContainer);
    }


    /**
     * Builds the picker intent: the mode, icon type, icons already in use, a recommended icon, the
     * cell aspect, and the URIs of the current icons. The icons are read from editingItem, not
     * from item.
     */
    private Intent buildIconSelectIntent(String extraMode, AbsItem item, ItemEditingDialog.GridMetrics gridMetrics) {
        Intent intent = new Intent(context, ItemIconSelectActivity.class);
        intent.putExtra("StartMode", extraMode);
        intent.putExtra("IconType", MyIconUris.imageType);

        WorkspaceView wsView = LauncherApplication.getInstance().getWorkspaceView();

        if (wsView != null) {
            // Icons already used anywhere in the workspace model are passed to the picker.
            intent.putExtra("usedIconsId", (ArrayList) MyIconUtils.collectUsedIcons((Workspace)wsView.getTag(), MyIconUris.imageType));

            boolean foundData = false;
            //icon recommend
            ItemContainer panelContainder = ModelTreeUtil.findItemContainer(item, Panel.class);

            if (panelContainder != null && panelContainder instanceof Panel) {
                Panel panel = (Panel)panelContainder;

                intent.putExtra("extr_selected_recommend_icon", MyIconUtils.createSelectedIcon(context, panel, item));
                intent.putExtra("enable_recommended_tab", true);
                intent.putExtra("default_page", "recommend");
                foundData = true;
            }

            //if 'panel' is not recommendable, try line(dock)
            if (!foundData) {
                panelContainder = ModelTreeUtil.findItemContainer(item, Dock.class);

                if (panelContainder != null && panelContainder instanceof Dock) {
                    Dock line = (Dock)panelContainder;

                    intent.putExtra("extr_selected_recommend_icon", MyIconUtils.createSelectedIcon(context, line, item));
                    intent.putExtra("enable_recommended_tab", true);
                    intent.putExtra("default_page", "recommend");
                }
            }
        }

        // The picker receives the cell width over height, for example 120 / 150 = 0.8.
        intent.putExtra("panel_grid_cell_aspect", (float)gridMetrics.cellWidth / (float)gridMetrics.cellHeight);

        Icon originIcon = null;
        Icon customIcon = null;
        Icon customAnimatedIcon = null;
        if (editingItem instanceof ShortcutItem) {
            ShortcutItem appItem = (ShortcutItem)editingItem;
            originIcon = appItem.getOriginalIcon();
            customIcon = appItem.getCustomIcon();
            customAnimatedIcon = appItem.getCustomAnimatedIcon();
        } else if (editingItem instanceof Folder) {
            originIcon = MyIconUtils.createFolderBackgroundIcon();
            customIcon = ((Folder)editingItem).hasCustomIcon() ? ((Folder)editingItem).getBgIcon() : null;
            customAnimatedIcon = ((Folder)editingItem).hasCustomAnimatedIcon() ? ((Folder)editingItem).getBgAnimatedIcon() : null;
        }

        if (originIcon != null) {
            // An icon with no URI is drawn into a temporary PNG file. If that fails the file is
            // deleted, and the extra is put with a null value.
            String originIconUriString = iconToUri(originIcon);
            if (originIconUriString == null) {
                File tempFile = null;
                try {
                    tempFile = FileUtils2.createTempFile(context);
                    BitmapUtils.createBitmapFromDrawable(originIcon.getDrawable())
                        .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(tempFile));
                    originIconUriString = Uri.fromFile(tempFile).toString();
                } catch(Throwable t) {
                	t.printStackTrace();
                    if (tempFile != null) tempFile.delete();
                }
            }
            intent.putExtra("origin_icon", originIconUriString);
        }
        
        if (customIcon != null) {
            intent.putExtra("custom_icon", iconToUri(customIcon));
        }
    
        if (customAnimatedIcon != null) {
            intent.putExtra("custom_animated_icon", iconToUri(customAnimatedIcon));
        }

        return intent;
    }

    /**
     * Only these four icon kinds have a URI; any other icon gives null.
     */
    private String iconToUri(Icon icon) {
        if (icon instanceof Icon.MyIcon) {
            return ((Icon.MyIcon)icon).getUri().toString();
        } else if (icon instanceof Icon.ResourceIcon) {
            Icon.ResourceIcon res = (Icon.ResourceIcon)icon;
            return MyIconUtils.buildResUri(res.getPackageName(), res.getResourceName()).toString();
        } else if (icon instanceof Icon.TransparentIcon) {
            return ((Icon.TransparentIcon)icon).getUri().toString();
        } else if (icon instanceof Icon.AnimatedIcon) {
            return ((Icon.AnimatedIcon)icon).getUri().toString();
        }
        
        return null;
    }
    
    /**
     * Replaces each icon with a copy from MyIconUtils.copyIcon. When the copy throws
     * IllegalArgumentException, the item keeps the icon it already had. Link folders keep their
     * icons unchanged.
     */
    private void detachIcons(AbsItem item) {
        if (item instanceof ShortcutItem) {
            ShortcutItem shortcut = (ShortcutItem) item;
            try {
                shortcut.setOriginalIcon(MyIconUtils.copyIcon(shortcut.getOriginalIcon()));
            } catch (IllegalArgumentException cause) { }
            try {
                shortcut.setCustomIcon(MyIconUtils.copyIcon(shortcut.getCustomIcon()));
            } catch (IllegalArgumentException cause) { }
            try {
                shortcut.setCustomAnimatedIcon(MyIconUtils.copyIcon(shortcut.getCustomAnimatedIcon()));
            } catch (IllegalArgumentException cause) { }
        } else if (item instanceof Folder) {
            Folder folder = (Folder) item;
            if (!folder.isLinkFolder()) {
                try {
                    folder.setBgIcon(MyIconUtils.copyIcon(folder.getBgIcon()));
                } catch (IllegalArgumentException cause) { }
                try {
                    folder.setBgAnimatedIcon(MyIconUtils.copyIcon(folder.getBgAnimatedIcon()));
                } catch (IllegalArgumentException cause) { }
            }
        }
    }

    /**
     * Logs an add only when the original had no custom or animated icon and the new item of the
     * same kind has one. An animated icon is logged in preference to a picture.
     */
    private void trackIconAdded(AbsItem originItem, AbsItem newItem) {
        if (originItem == null || newItem == null)
            return;

        if (originItem instanceof ShortcutItem) {
            if (!((ShortcutItem) originItem).hasCustomIcon()
                    && !((ShortcutItem) originItem).hasCustomAnimatedIcon()
                    && newItem instanceof ShortcutItem) {
                if (((ShortcutItem) newItem).hasCustomAnimatedIcon())
                    AnalyticsEvents.AppAddEvents.logSource("add.animated", "homescreen.icon");
                else if (((ShortcutItem) newItem).hasCustomIcon())
                    AnalyticsEvents.AppAddEvents.logSource("add.picture", "homescreen.icon");
            }
        } else if (originItem instanceof Folder) {
            if (!((Folder) originItem).hasCustomIcon()
                    && !((Folder) originItem).hasCustomAnimatedIcon()
                    && newItem instanceof Folder) {
                if (((Folder) newItem).hasCustomAnimatedIcon())
                    AnalyticsEvents.AppAddEvents.logSource("add.animated", "homescreen.icon");
                else if (((Folder) newItem).hasCustomIcon())
                    AnalyticsEvents.AppAddEvents.logSource("add.picture", "homescreen.icon");
            }
        }
    }
    
    /**
     * Optional; while it is null, editing dialogs are shown and dismissed directly.
     */
    public void setDialogManager(DialogManager dialogManager) {
        this.dialogManager = dialogManager;    
    }

}
