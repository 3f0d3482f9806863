/*
 * Shows every app of allApps in one vertical list with an alphabet index bar, sorted by the chosen
 * order. getContentView inflates the list once and hooks tap and long-press handling; loadItems
 * builds an AlphabetIndexAdapter over a copy of the application items and the comparator for
 * sortBy. refreshItems gives the existing adapter a fresh copy and redraws the index bar, or
 * builds the adapter when there is none. The sort order is stored under allAppsVerticalSortBy,
 * apart from the grid's key, and menuTarget carries the long-pressed app to onAppMenuItem.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.settings.SettingsMainActivity;
import com.quabevik.aqua.launcher.app.view.ActionBarView2;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.view.drag.DropCompletionListener;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The drawer's vertical list: every app in one list with an alphabet index bar, in the chosen
 * sort. A tap goes to the item click listener (the home activity), a long press opens the app's
 * balloon menu.
 */
public class AppDrawerListView extends AbstractAllAppsView {

    /**
     * Null until the first getContentView call, which also sets listView.
     */
    private FrameLayout content;
    private AllAppsIndexListView listView;
    /**
     * Rebuilt on each loadItems, which also picks up a changed sortBy; refreshItems only swaps its
     * items.
     */
    private AlphabetIndexAdapter adapter;
    private View.OnTouchListener touchListener;
    /**
     * Set on each app long press, read when a balloon menu entry is chosen.
     */
    private ApplicationItem menuTarget;
    /** The hide apps dialog moved apps between the drawer and the hidden apps: show the change. */
    private final HiddenAppsEditor.FolderStateListener hiddenAppsListener = new HiddenAppsEditor.FolderStateListener() {
        @Override
        public void onFolderStateChanged(boolean invalidated) {
            // The invalidated flag is ignored: any change re-reads the items.
            refreshItems();
        }
    };

    public AppDrawerListView(Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        if (content == null) {
            content = new FrameLayout(context);
            // Inflated without being attached, then added so the progress bar can be layered over
            // it.
            listView = (AllAppsIndexListView) LayoutInflater.from(context).inflate(R.layout.allapps_index_list_view, content, false);
            content.addView(listView);
            ProgressBar bar = getProgressBar();
            bar.setVisibility(View.GONE);
            content.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row view is passed on, so the listener reads the item from its
                    // tag.
                    if (itemClickListener != null)
                        itemClickListener.onClick(view);
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning false leaves the long press unconsumed when there is no popup
                    // layer or the row is not an app.
                    if (popupLayer == null || !(view.getTag() instanceof ApplicationItem))
                        return false;
                    menuTarget = (ApplicationItem) view.getTag();
                    showPopupMenu(fullMenuItems, view, new MenuCallback());
                    return true;
                }
            });
            loadItems();
        }
        return content;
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
    public void loadItems() {
        if (listView == null || allApps == null)
            return;
        // A new list copies the items, so the adapter's list is separate from the one allApps
        // returns.
        adapter = new AlphabetIndexAdapter(context, new ArrayList<ApplicationItem>(allApps.getAllApplicationItems()), comparatorOf(sortBy));
        listView.setAdapter(adapter);
    }

    private void refreshItems() {
        if (adapter != null && allApps != null) {
            // A fresh copy replaces the adapter's items; the index bar is redrawn to match.
            adapter.setItems(new ArrayList<ApplicationItem>(allApps.getAllApplicationItems()));
            listView.refreshIndexBar();
        } else {
            // Also taken when allApps is null, in which case loadItems returns without building an
            // adapter.
            loadItems();
        }
        refresh();
    }

    @Override
    public void onPause() {
        clearHighlight();
        hideOverlays();
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    protected void onScrollStart() {
        postCallback(progressUpdater, 0L);
    }

    @Override
    protected void onScrollEnd() {
        removeCallback(progressUpdater);
        getProgressBar().setVisibility(View.GONE);
        refreshItems();
    }

    @Override
    protected ActionBarView2.ActionBarListener[] getMenuItems() {
        // The list has no folders or grid, so only sort, hide apps, scroll mode and settings are
        // offered.
        return AppDrawerMenu.MenuItem.getActionBarMenuItems(
                AppDrawerMenu.MenuItem.ACTION_MENU_SORT,
                AppDrawerMenu.MenuItem.ACTION_MENU_HIDE_APPS,
                AppDrawerMenu.MenuItem.ACTION_MENU_SCROLL_MODE,
                AppDrawerMenu.MenuItem.ACTION_MENU_BUZZ_SETTINGS);
    }

    @Override
    protected void onMenuItemClick(ActionBarView2.ActionBarListener item) {
        Object tag = item.getTag();
        if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_SORT) {
            showSortDialog(Arrays.asList(SortBy.values()));
        } else if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_SCROLL_MODE) {
            showScrollModeDialog();
        } else if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_HIDE_APPS) {
            LauncherApplication app = LauncherApplication.getInstance();
            HiddenAppsEditor editor = new HiddenAppsEditor(context, app.getAllApps(), app.getHiddenAllApps(), hiddenAppsListener);
            // The lock variant is used only when context is an Activity.
            if (context instanceof android.app.Activity)
                editor.showDialogWithLock((android.app.Activity) context);
            else
                editor.showDialog(context);
        } else if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_BUZZ_SETTINGS) {
            context.startActivity(new Intent(context, SettingsMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onAppMenuItem(MenuItem item) {
        ApplicationItem target = menuTarget;
        if (target == null || target.getComponentName() == null)
            return;
        String packageName = target.getComponentName().getPackageName();
        if (item == MenuItem.UNINSTALL) {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
            // NEW_TASK is added because context need not be an Activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (item == MenuItem.HIDE) {
            LauncherApplication app = LauncherApplication.getInstance();
            // Opens the hide apps dialog for all apps, not just the target, without the lock.
            new HiddenAppsEditor(context, app.getAllApps(), app.getHiddenAllApps(), hiddenAppsListener).showDialog(context);
        } else if (item == MenuItem.APP_INFO) {
            openAppSettings(packageName);
        }
    }

    @Override
    boolean allowsPaging() {
        // One scrolling list, with no pages.
        return false;
    }

    @Override
    protected void applySortMode(SortBy sortBy, boolean isCurrentPage) {
        this.sortBy = sortBy;
        // Stored under its own key, so the list and the grid keep separate sort orders;
        // isCurrentPage is ignored.
        LauncherPrefs.allAppsVerticalSortBy.set(context, sortBy.ordinal());
        // A new adapter is built so the new comparator takes effect.
        loadItems();
        refresh();
    }

    @Override
    protected void applySortOrder() {
        int stored = LauncherPrefs.allAppsVerticalSortBy.get(context);
        // An out-of-range stored ordinal leaves the current sortBy.
        if (stored >= 0 && stored < SortBy.values().length)
            sortBy = SortBy.values()[stored];
        loadItems();
    }

    @Override
    protected void revealItem(ApplicationItem item) {
        if (adapter == null)
            return;
        // A negative position means the item isn't in the list and nothing happens.
        int position = adapter.indexOfItem(item);
        if (position >= 0) {
            // Scrolls the item into view, marks it, then redraws the rows so the mark shows.
            listView.setSelection(position);
            adapter.setHighlightedItem(item);
            adapter.notifyDataSetChanged();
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
        return false;
    }

    @Override
    protected void onDropToHomeScreen(DropTarget.DragObject dragObject) {
        if (rootView != null)
            rootView.hideDrawerTowards(AppDrawerRootView.HideDirection.DOWN_TO_UP, true);
    }

    @Override
    protected View.OnTouchListener getTouchListener() {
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

    @Override
    public void setDrawerAlpha(int alpha) {
        // Alpha goes to the list's own transparency setting rather than to a background.
        if (listView != null)
            listView.setTransparencyValue(alpha);
    }

    @Override
    public void onBadgesChanged(List<BadgeItem> items) {
        if (listView == null)
            return;
        for (BadgeItem item : items) {
            // Only rows whose view is found by the badge item's tag are redrawn.
            View view = listView.findViewWithTag(item);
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
        return listView != null && listView.isShown() && acceptDrop(dragObject);
    }

    @Override
    public void onDrop(DropTarget.DragObject dragObject) {
        // A drop only re-reads the items; list order still comes from the sort.
        refreshItems();
    }

    @Override
    public View getDropTargetView() {
        // The list itself is the view that receives drops.
        return listView;
    }

    @Override
    public void onDropped(DropCompletionListener source, DropTarget dropTarget, Object dragInfo) {
    }

    @Override
    public void onDropCompleted(DropTarget target, DropTarget.DragObject d, boolean success) {
        // After any drag ends, successful or not, the items are re-read.
        refreshItems();
    }
}
