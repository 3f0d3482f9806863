/*
 * Shows the drawer's apps and folders as a paged grid, one page per Panel child of allApps, and
 * keeps the panels' contents and stored order in step with what the user does. getContentView
 * builds the frame, grid and progress bar once, then loadItems wraps allApps in a
 * PanelGridAdapter. After that, every change goes through refreshItems, which reuses the adapter
 * when there is one. The sort, new-folder, auto-classify and grid-size actions rewrite the panels'
 * children directly and save each moved item through ItemDao before refreshing. menuTarget carries
 * the long-pressed app from onPageItemLongClick to onAppMenuItem, so the balloon menu always acts
 * on the last app long-pressed.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.app.settings.SettingsMainActivity;
import com.quabevik.aqua.launcher.app.view.ActionBarView2;
import com.quabevik.aqua.launcher.app.view.folder.AllAppsFolderChildrenArragneHelper;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
import com.quabevik.aqua.launcher.app.view.folder.FolderEditView;
import com.quabevik.aqua.launcher.app.view.folder.FolderEditableChildrenAdapter;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The drawer's paged grid: one page per panel of AllApps, cells from the drawer grid size. A tap
 * goes to the item click listener (the home activity), a long press opens the app's balloon menu
 * (uninstall, hide, app info). Sorting rearranges the items over the panels and stores the order.
 */
public class AllAppsHorizontalGrid extends AbstractAllAppsView implements FixedGridAdapterView.PageClickListener,
        FixedGridAdapterView.PageLongClickListener {

    /** Where a sort applies: every page, or the page shown. */
    public static class SortArea {
        public final int resId;
        public final boolean isOnlyCurrentPage;

        public SortArea(int resId, boolean isOnlyCurrentPage) {
            this.resId = resId;
            this.isOnlyCurrentPage = isOnlyCurrentPage;
        }
    }

    /**
     * Null until the first getContentView call, which also builds gridView, so both stay null
     * together until then.
     */
    private FrameLayout content;
    private FixedGridAdapterView gridView;
    /**
     * Replaced by a new adapter on every loadItems call; refreshItems only notifies the current
     * one.
     */
    private PanelGridAdapter adapter;
    private View.OnTouchListener touchListener;
    /**
     * Set on each long press of an app and read later when a balloon menu entry is chosen.
     */
    private ApplicationItem menuTarget;
    /**
     * Inflated on the first folder tap and reused for every folder after that.
     */
    private FolderDetailView folderDetailView;
    /** The hide apps dialog moved apps between the drawer and the hidden apps: show the change. */
    private final HiddenAppsEditor.FolderStateListener hiddenAppsListener = new HiddenAppsEditor.FolderStateListener() {
        @Override
        public void onFolderStateChanged(boolean invalidated) {
            // The invalidated flag is ignored: any change re-reads the items.
            refreshItems();
        }
    };

    public AllAppsHorizontalGrid(Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        // Built once; later calls return the same frame without re-reading the grid size or cycle
        // preferences.
        if (content == null) {
            content = new FrameLayout(context);
            gridView = new FixedGridAdapterView(context);
            // The grid is added before the progress bar, so the bar is drawn on top of the pages.
            content.addView(gridView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ProgressBar bar = getProgressBar();
            // The bar starts hidden; onScrollStart posts progressUpdater and onScrollEnd hides it
            // again.
            bar.setVisibility(View.GONE);
            content.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // setGridSize takes rows (Y cells) first, then columns (X cells); showGridDialog
            // passes the same order.
            gridView.setGridSize(LauncherPrefs.allAppsGridNumYCells.get(context),
                    LauncherPrefs.allAppsGridNumXCells.get(context));
            gridView.setOnPageItemClickListener(this);
            gridView.setOnPageItemLongClickListener(this);
            gridView.getPagedView().setEnableCycleScrolling(LauncherPrefs.appdrawerPageCycleEnable.get(context));
            // Only now can loadItems do anything, because it returns early while gridView is null.
            loadItems();
        }
        return content;
    }

    @Override
    public void loadItems() {
        // With no grid or no allApps no adapter is made, so refreshItems will try loadItems again
        // next time.
        if (gridView == null || allApps == null)
            return;
        adapter = new PanelGridAdapter(context, allApps, R.layout.app_icon);
        gridView.setPageAdapter(adapter);
    }

    private void refreshItems() {
        // An existing adapter is only told that the data changed; a missing one is built from
        // scratch, then the base view refreshes.
        if (adapter != null)
            adapter.notifyDataChanged();
        else
            loadItems();
        refresh();
    }

    @Override
    public void onPause() {
        clearHighlight();
        hideOverlays();
    }

    /** The drawer's folder view, once a folder has been opened. */
    @Override
    public View getFooterView() {
        return folderDetailView;
    }

    @Override
    protected void onScrollStart() {
        // A zero delay runs progressUpdater on the handler as soon as the current message ends.
        postCallback(progressUpdater, 0L);
    }

    @Override
    protected void onScrollEnd() {
        // Any pending progressUpdater run is dropped before the bar is hidden and the items are
        // reloaded.
        removeCallback(progressUpdater);
        getProgressBar().setVisibility(View.GONE);
        refreshItems();
    }

    @Override
    protected ActionBarView2.ActionBarListener[] getMenuItems() {
        return AppDrawerMenu.MenuItem.getActionBarMenuItems(
                AppDrawerMenu.MenuItem.ACTION_MENU_NEW_FOLDER,
                AppDrawerMenu.MenuItem.ACTION_MENU_SORT,
                AppDrawerMenu.MenuItem.ACTION_MENU_FOLDER_AUTO_CLASSIFY,
                AppDrawerMenu.MenuItem.ACTION_MENU_HIDE_APPS,
                AppDrawerMenu.MenuItem.ACTION_MENU_ALLAPPS_CHANGE_GRID,
                AppDrawerMenu.MenuItem.ACTION_MENU_SCROLL_MODE,
                AppDrawerMenu.MenuItem.ACTION_MENU_ADJUST_TRANSPARENCY,
                AppDrawerMenu.MenuItem.ACTION_MENU_CYCLE_SCROLLING,
                AppDrawerMenu.MenuItem.ACTION_MENU_BUZZ_SETTINGS);
    }

    @Override
    protected void onMenuItemClick(ActionBarView2.ActionBarListener item) {
        // Tags are compared by identity, so a menu item matches only when it carries the same
        // AppDrawerMenu constant object.
        Object tag = item.getTag();
        if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_NEW_FOLDER) {
            makeNewFolder();
        } else if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_SORT) {
            showSortDialog(Arrays.asList(SortBy.values()));
        } else if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_SCROLL_MODE) {
            showScrollModeDialog();
        } else if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_HIDE_APPS) {
            LauncherApplication app = LauncherApplication.getInstance();
            HiddenAppsEditor editor = new HiddenAppsEditor(context, app.getAllApps(), app.getHiddenAllApps(), hiddenAppsListener);
            if (context instanceof Activity)
                editor.showDialogWithLock((Activity) context);
            else
                editor.showDialog(context);
        } else if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_FOLDER_AUTO_CLASSIFY) {
            // Without allApps nothing is classified and the auto-classify preference is left
            // unchanged.
            if (allApps == null)
                return;
            // classifyAll may return null; the preference below is set either way.
            List<Folder> filled = appTypeController.classifyAll(allApps, LauncherApplication.getInstance().getItemDao());
            FolderAutoClassifyPrefs.allAppsUsedFolderAutoClassify.set(context, true);
            if (filled != null) {
                // New folders have no place yet: they go first on the first page.
                Panel first = (Panel) allApps.getChildAt(0);
                // The index counts up, so the returned folders keep their list order at the front
                // of page one, e.g. folders A and B land at 0 and 1 and the page's old items shift
                // after them; folders that already have a parent are skipped.
                int index = 0;
                for (Folder folder : filled) {
                    if (folder.getParent() == null && first != null)
                        first.addChildAt(folder, index++);
                }
            }
            // Putting folders on page one can push it past one grid of cells; repaginate moves the
            // overflow to the following pages.
            repaginate();
        } else if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_ALLAPPS_CHANGE_GRID) {
            showGridDialog();
        } else if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_CYCLE_SCROLLING) {
            // The preference is flipped and saved, then applied to the pager at once when the grid
            // exists.
            boolean cycle = !LauncherPrefs.appdrawerPageCycleEnable.get(context);
            LauncherPrefs.appdrawerPageCycleEnable.set(context, cycle);
            if (gridView != null)
                gridView.getPagedView().setEnableCycleScrolling(cycle);
        } else if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_BUZZ_SETTINGS) {
            // NEW_TASK is added because context need not be an Activity.
            context.startActivity(new Intent(context, SettingsMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onAppMenuItem(MenuItem item) {
        // Reads the app last long-pressed; with none, or one without a component, the menu choice
        // does nothing.
        ApplicationItem target = menuTarget;
        if (target == null || target.getComponentName() == null)
            return;
        String packageName = target.getComponentName().getPackageName();
        if (item == MenuItem.UNINSTALL) {
            // An ACTION_DELETE intent with a package: URI asks the system to uninstall that
            // package.
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (item == MenuItem.HIDE) {
            LauncherApplication app = LauncherApplication.getInstance();
            // Opens the hide apps dialog over all apps rather than hiding the target alone, and
            // without the lock the action bar path uses.
            HiddenAppsEditor editor = new HiddenAppsEditor(context, app.getAllApps(), app.getHiddenAllApps(), hiddenAppsListener);
            editor.showDialog(context);
        } else if (item == MenuItem.APP_INFO) {
            openAppSettings(packageName);
        }
    }

    @Override
    boolean allowsPaging() {
        return true;
    }

    @Override
    protected void applySortMode(SortBy sortBy, boolean isCurrentPage) {
        // The choice is stored before the null check, so it is kept even when there are no items
        // to sort.
        this.sortBy = sortBy;
        LauncherPrefs.allAppsSortBy.set(context, sortBy.ordinal());
        if (allApps == null)
            return;

        List<Panel> panels = new ArrayList<Panel>();
        // The current page is used only when the grid exists; otherwise, or when asked, every
        // panel is sorted.
        if (isCurrentPage && gridView != null) {
            Panel current = (Panel) allApps.getChildAt(gridView.getPagedView().getCurrentPage());
            if (current != null)
                panels.add(current);
        } else {
            for (Panel panel : allApps.children(Panel.class))
                panels.add(panel);
        }
        if (panels.isEmpty())
            return;

        List<AbsItem> items = new ArrayList<AbsItem>();
        List<Integer> sizes = new ArrayList<Integer>();
        for (Panel panel : panels) {
            // Each panel's count is taken before it is emptied, so the page sizes survive the
            // sort.
            sizes.add(panel.getChildCount());
            for (AbsItem child : panel.<AbsItem>children())
                items.add(child);
        }
        Collections.sort(items, comparatorOf(sortBy));

        // Each panel keeps its number of items; the sorted items fill them in page order.
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        // next runs across all panels; the sizes add up to items.size(), so items.get never runs
        // past the end, e.g. panels of 3 and 2 with sorted items a to e get a, b, c and then d, e.
        int next = 0;
        for (int p = 0; p < panels.size(); p++) {
            Panel panel = panels.get(p);
            // Only this panel is emptied; panels later in the list still hold their old children
            // at this point.
            panel.removeAllChildren();
            for (int i = 0; i < sizes.get(p); i++) {
                AbsItem item = items.get(next++);
                // An item taken from a panel not yet cleared is detached from it first, so it
                // never ends up with two parents.
                if (item.getParent() != null && item.getParent() != panel)
                    item.getParent().removeChild(item);
                panel.addChild(item);
                // Every item is saved, so the new panel and position persist.
                itemDao.save(item);
            }
        }
        refreshItems();
    }

    /**
     * The folder editor (name and apps to check) for a new folder; OK puts the folder on the first
     * page, from the one shown, that has room (or a new last page) and moves the checked apps in.
     */
    private void makeNewFolder() {
        if (allApps == null || gridView == null)
            return;
        final Folder folder = new Folder();
        folder.setTitle(context.getString(R.string.new_folder));
        folder.setBgIcon(IconUtils.getDefaultFolderIcon());
        final FolderEditView editView = new FolderEditView(context);
        // The editor lists allApps so the user can check which apps go into the new folder.
        final FolderEditableChildrenAdapter adapter = new FolderEditableChildrenAdapter(context, folder, allApps);
        editView.setGridSize(5, 4);
        editView.setAdapter(adapter);
        editView.setTitleText(folder.getTitle());
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(editView);
        editView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any button closes the dialog; only the OK button goes on to place the folder.
                dialog.dismiss();
                if (v != editView.getOkButton())
                    return;
                int columns = LauncherPrefs.allAppsGridNumXCells.get(context);
                int rows = LauncherPrefs.allAppsGridNumYCells.get(context);
                ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
                Panel panel = null;
                // Scans from the page shown onward for a panel with fewer than columns * rows
                // items, e.g. 4 x 5 leaves room below 20; earlier pages are never considered.
                for (int i = gridView.getPagedView().getCurrentPage(); i < allApps.getChildCount() && panel == null; i++) {
                    if (((Panel) allApps.getChildAt(i)).getChildCount() < columns * rows)
                        panel = (Panel) allApps.getChildAt(i);
                }
                // With every later page full, a new panel with the drawer grid size is appended
                // and saved.
                if (panel == null) {
                    panel = new Panel();
                    panel.setGridSize(columns, rows);
                    allApps.addChild(panel);
                    itemDao.save(panel);
                }
                // The title is read back from the editor, so a rename typed in the dialog is kept.
                folder.setTitle(editView.getTitleText());
                panel.addChild(folder);
                // The folder is placed and saved before its children are arranged into it.
                itemDao.save(folder);
                new AllAppsFolderChildrenArragneHelper().arrangeItems(folder, adapter.getAllItems());
                refreshItems();
                // Shows the page that received the folder, which may be a new last page.
                gridView.getPagedView().snapToPage(allApps.indexOfChild(panel));
            }
        });
        dialog.show();
    }

    /** The drawer grid sizes offered, columns x rows. */
    private static final int[][] GRID_SIZES = { {4, 4}, {4, 5}, {5, 5}, {5, 6} };

    private void showGridDialog() {
        final String[] labels = new String[GRID_SIZES.length];
        for (int i = 0; i < GRID_SIZES.length; i++)
            labels[i] = GRID_SIZES[i][0] + " x " + GRID_SIZES[i][1];
        ListView lv = new ListView(context);
        lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
        OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(context);
        builder.setTitle(R.string.more_menu_change_grid);
        builder.setCustomView(lv);
        final Dialog dialog = builder.create();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Index 0 is the column (X) count and index 1 the row (Y) count.
                LauncherPrefs.allAppsGridNumXCells.set(context, GRID_SIZES[position][0]);
                LauncherPrefs.allAppsGridNumYCells.set(context, GRID_SIZES[position][1]);
                LauncherPrefs.allAppsIsCustomGrid.set(context, true);
                if (gridView != null)
                    gridView.setGridSize(GRID_SIZES[position][1], GRID_SIZES[position][0]);
                // A smaller grid can leave pages over-full, so the items are laid out again with
                // the new cell count.
                repaginate();
            }
        });
        dialog.show();
    }

    /**
     * Lays the items of all pages out again, in their order, so that each page holds at most one
     * grid of cells; pages are added as needed and the empty ones removed.
     */
    private void repaginate() {
        if (allApps == null)
            return;
        int columns = LauncherPrefs.allAppsGridNumXCells.get(context);
        int rows = LauncherPrefs.allAppsGridNumYCells.get(context);
        // At least 1, so a zero row or column preference can't make the division below fail.
        int perPage = Math.max(1, columns * rows);
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();

        List<AbsItem> items = new ArrayList<AbsItem>();
        List<Panel> panels = new ArrayList<Panel>();
        // Collects every item in page order and empties all panels before any is refilled.
        for (Panel panel : allApps.children(Panel.class)) {
            panels.add(panel);
            for (AbsItem child : panel.<AbsItem>children())
                items.add(child);
            panel.removeAllChildren();
        }
        for (int i = 0; i < items.size(); i++) {
            // Items fill pages in order, e.g. with 4 x 4 (16 cells) item index 16 goes to page 1
            // as its first cell.
            int page = i / perPage;
            // Appends and saves new panels until the target page index exists.
            while (page >= panels.size()) {
                Panel panel = new Panel();
                panel.setGridSize(columns, rows);
                allApps.addChild(panel);
                itemDao.save(panel);
                panels.add(panel);
            }
            AbsItem item = items.get(i);
            panels.get(page).addChild(item);
            itemDao.save(item);
        }
        onFolderChanged();
        refreshItems();
    }

    @SuppressWarnings("unchecked")
    private Comparator<AbsItem> comparatorOf(SortBy sortBy) {
        // Any other SortBy falls back to name order.
        switch (sortBy) {
        case BY_EARLIER_INSTALLED:
            return createEarliestComparator();
        case BY_LATER_INSTALLED:
            return createLatestComparator();
        case BY_APP_FREQUENCY:
            return createFrequencyComparator();
        default:
            return (Comparator<AbsItem>) new ItemNameComparator();
        }
    }

    @Override
    protected void applySortOrder() {
        // The stored ordinal is used only when it is in range; otherwise the current sortBy stays.
        int stored = LauncherPrefs.allAppsSortBy.get(context);
        if (stored >= 0 && stored < SortBy.values().length)
            sortBy = SortBy.values()[stored];
        loadItems();
    }

    @Override
    protected void revealItem(ApplicationItem item) {
        if (allApps == null || gridView == null)
            return;
        // Finds the first panel that holds the item, snaps to that page, and highlights its cell
        // when a view tagged with the item is found.
        for (int page = 0; page < allApps.getChildCount(); page++) {
            Panel panel = (Panel) allApps.getChildAt(page);
            if (panel.indexOfChild(item) >= 0) {
                gridView.getPagedView().snapToPage(page);
                View view = gridView.findViewWithTag(item);
                if (view != null)
                    highlightView(view);
                return;
            }
        }
    }

    @Override
    protected float getMaxAlpha() {
        return 1f;
    }

    @Override
    protected void removeCallback(Runnable callback) {
        handler.removeCallbacks(callback);
    }

    @Override
    protected void postCallback(Runnable callback, long delayMs) {
        handler.postDelayed(callback, delayMs);
    }

    @Override
    protected boolean handleMessage(Message msg) {
        // No handler messages are handled here.
        return false;
    }

    @Override
    protected void onDropToHomeScreen(DropTarget.DragObject dragObject) {
        // A drop on the home screen closes the drawer, moving from bottom to top.
        if (rootView != null)
            rootView.hideDrawerTowards(AppDrawerRootView.HideDirection.DOWN_TO_UP, true);
    }

    @Override
    protected View.OnTouchListener getTouchListener() {
        // Made once; returning false never consumes a touch, so the grid still gets every event.
        if (touchListener == null) {
            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            };
        }
        return touchListener;
    }

    // Page clicks

    @Override
    public void onPageItemClick(View titleView, int pageIndex, int pagePosition) {
        // A folder opens only when popupLayer exists; any other cell, or a folder without it, goes
        // to itemClickListener.
        if (titleView.getTag() instanceof Folder && popupLayer != null) {
            openFolder(titleView);
        } else if (itemClickListener != null) {
            itemClickListener.onClick(titleView);
        }
    }

    /** A drawer folder opens over the drawer; a tap on one of its apps goes where the drawer's do. */
    private void openFolder(View folderView) {
        if (folderDetailView == null) {
            // Inflated without being attached; the item click listener is taken once, at creation.
            folderDetailView = (FolderDetailView) LayoutInflater.from(context).inflate(R.layout.folder_detail, popupLayer, false);
            folderDetailView.setOnItemClickListener(itemClickListener);
            folderDetailView.setPopupLayer(popupLayer);
        }
        folderDetailView.openFolder(folderView, true, false);
    }

    @Override
    public void onPageItemLongClick(View titleView, int pageIndex, int pagePosition) {
        // Only apps get the balloon menu; folders can still be dragged below.
        if (titleView.getTag() instanceof ApplicationItem && popupLayer != null) {
            menuTarget = (ApplicationItem) titleView.getTag();
            showPopupMenu(fullMenuItems, titleView, new MenuCallback());
        }
        // The long press also picks the app or folder up: over the move-to-desktop zone the drawer
        // gives way, and the home screen takes the drop (a drawer folder as a link folder).
        if (dragController != null && titleView.getTag() instanceof AbsItem)
            dragController.startDrag(titleView, this, titleView.getTag());
    }

    // Alpha, badges, packages

    @Override
    public void setDrawerAlpha(int alpha) {
        // Only the grid's background alpha changes, and only when it has a background.
        if (gridView != null && gridView.getBackground() != null)
            gridView.getBackground().setAlpha(alpha);
    }

    @Override
    public void onBadgesChanged(List<BadgeItem> items) {
        if (gridView == null)
            return;
        // Only cells whose view is found by tag are redrawn; an item with no view found is
        // skipped.
        for (BadgeItem item : items) {
            View view = gridView.findViewWithTag(item);
            if (view != null)
                view.invalidate();
        }
    }

    @Override
    public void onItemAdded(AbsItem item) {
        refreshItems();
    }

    @Override
    public void onItemUpdated(AbsItem item) {
        refreshItems();
    }

    @Override
    public void onItemRemoved(AbsItem item) {
        refreshItems();
    }

    // Drag and drop: the grid takes apps back from a drag but keeps its own order.

    @Override
    public void init() {
    }

    @Override
    public void onDragEnter(DropTarget.DragObject dragObject) {
    }

    @Override
    public void onDragOver(DropTarget.DragObject dragObject) {
    }

    @Override
    public void onDragLeave(DropTarget.DragObject dragObject) {
    }

    @Override
    public boolean canAcceptDrop(DropTarget.DragObject dragObject) {
        // A hidden drawer refuses drops, so they reach the home screen under it.
        return gridView != null && gridView.isShown() && acceptDrop(dragObject);
    }

    @Override
    public void onDrop(DropTarget.DragObject dragObject) {
        // A drop only reloads the items; the grid doesn't move the dropped item to a new cell.
        refreshItems();
    }

    @Override
    public View getDropTargetView() {
        // The grid itself is the view that receives drops.
        return gridView;
    }

    @Override
    public void onDropped(com.quabevik.aqua.launcher.view.drag.DropCompletionListener source, DropTarget dropTarget, Object dragInfo) {
    }

    @Override
    public void onDropCompleted(DropTarget target, DropTarget.DragObject d, boolean success) {
        refreshItems();
    }

}
