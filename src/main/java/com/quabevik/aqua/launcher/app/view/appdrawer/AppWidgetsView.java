/*
 * Shows the widget catalogue as a fixed grid whose size comes from the widget grid preferences and
 * whose cells come from AppWidgetsAdapter. While it is attached, it listens to the launcher's
 * widget manager and refreshes the adapter when the provider list changes. A long press turns the
 * pressed cell's tag into a drop item, either an ImitationWidgetItem or a new AppWidgetItem, with
 * a cell span taken from its minimum size. It then captures the cell as the drag image, closes any
 * popup and the drawer, and starts the drag with this view as the source. The root view, popup
 * layer and drag controller come from setters.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetManager;
import com.quabevik.aqua.launcher.app.imitationwidget.ImitationWidgetItem;
import com.quabevik.aqua.launcher.app.view.AppWidgetGroupDetailView;
import com.quabevik.aqua.launcher.app.view.AppWidgetsAdapter;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.drag.DragController;
import com.quabevik.aqua.launcher.view.drag.DropCompletionListener;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

/**
 * The drawer's widgets tab: the installed widget providers and the built-in search and image
 * widgets as a paged grid, one cell a widget (or one a package that has several). A tap on a
 * package opens its widgets over the drawer (AppWidgetGroupDetailView). A long press on a widget,
 * in the grid or in a package's popup, closes the drawer and drags the widget onto the home
 * screen, sized in cells from the provider's minimum size.
 */
public class AppWidgetsView extends FixedGridAdapterView implements FixedGridAdapterView.ItemClickListener,
        FixedGridAdapterView.ItemLongClickListener, DropCompletionListener, LauncherAppWidgetManager.AppWidgetListUpdaterListener {

    private AppWidgetsAdapter adapter;
    private AppDrawerRootView appDrawerRootView;
    private WorkspaceView workspaceView;
    private PopupLayerView popupLayerView;
    private DragController dragController;
    /**
     * Inflated on first use and reused for every package; any drag cancels it.
     */
    private AppWidgetGroupDetailView groupDetailView;

    public AppWidgetsView(Context context) {
        super(context);
        init();
    }

    public AppWidgetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnListItemClickListener(this);
        setOnListItemLongClickListener(this);
        // The widget Y-cell count is passed first and the X-cell count second.
        setGridSize(LauncherPrefs.allAppsGridWidgetNumYCells.get(getContext()),
                LauncherPrefs.allAppsGridWidgetNumXCells.get(getContext()));
        adapter = new AppWidgetsAdapter(getContext());
        setListAdapter(adapter);
    }

    public void setAppDrawerRootView(AppDrawerRootView appDrawerRootView) {
        this.appDrawerRootView = appDrawerRootView;
    }

    public void setWorkspaceView(WorkspaceView workspaceView) {
        this.workspaceView = workspaceView;
    }

    public void setPopupLayerView(PopupLayerView popupLayerView) {
        this.popupLayerView = popupLayerView;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LauncherAppWidgetManager widgetManager = LauncherApplication.getInstance().getAppWidgetManager();
        // The listener is registered before the refresh, so a load that the refresh starts cannot
        // report back before this view is listening.
        widgetManager.addAppWidgetUpdateListener(this);
        // The first refresh finds no providers and has the manager load them; it reports back.
        adapter.refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the application-wide manager from holding on to this view.
        LauncherApplication.getInstance().getAppWidgetManager().removeAppWidgetUpdateListener(this);
    }

    @Override
    public void onAppWidgetListUpdateStarted() {
    }

    @Override
    public void onAppWidgetListUpdated() {
        // With no providers the adapter's refresh has the manager load again, which reports back
        // here: the built-in widgets it shows already stay as they are.
        if (!LauncherApplication.getInstance().getAppWidgetManager().getInstalledProvidersOnInternalStorage().isEmpty())
            adapter.refresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        Object tag = view.getTag();
        // Only an adapter Item that is a package opens a popup. A single widget, or a provider
        // tapped in a popup (whose tag is an AppWidgetProviderInfo, not an Item), shows a hint to
        // long-press instead.
        boolean isPackage = tag instanceof AppWidgetsAdapter.Item && ((AppWidgetsAdapter.Item) tag).isPackage();
        if (isPackage)
            openGroup(view);
        else
            LauncherUtils.showToast(getContext(), R.string.appwidget_request_long_press);
    }

    /** Shows the package's widgets over the drawer; a tap or long press on one acts as on the grid's. */
    private void openGroup(View packageView) {
        if (groupDetailView == null) {
            // Built once; popupLayerView supplies the layout params and is the layer it shows on,
            // so setPopupLayerView must be called before the first tap.
            groupDetailView = (AppWidgetGroupDetailView) LayoutInflater.from(getContext()).inflate(R.layout.appwidget_group_detail, popupLayerView, false);
            groupDetailView.setPopupLayer(popupLayerView);
            groupDetailView.setOnItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position −1 is passed because both handlers read only the view's tag.
                    onItemClick(v, -1);
                }
            });
            groupDetailView.setOnItemLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClick(v, -1);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        groupDetailView.showPopup(packageView, true);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Nothing happens before a drag controller is set, or when
        // WorkspaceView.handleHomescreenLockedWithToast returns true.
        if (dragController == null || WorkspaceView.handleHomescreenLockedWithToast(getContext()))
            return;
        LauncherAppWidgetManager widgetManager = LauncherApplication.getInstance().getAppWidgetManager();
        // The spans stay at their defaults when the tag matches neither branch below.
        CellRect cellRect = new CellRect();
        Object dragged = view.getTag();
        if (dragged instanceof AppWidgetsAdapter.Item) {
            AppWidgetsAdapter.Item item = (AppWidgetsAdapter.Item) dragged;
            if (item.isPackage()) {
                LauncherUtils.showToast(getContext(), R.string.appwidget_request_widget_group);
                return;
            }
            // A single-widget Item uses its only entry, index 0, for both the span and the object
            // that is dragged.
            cellRect.setSpanX(widgetManager.getWidgetSpanX(item.getMinWidth(0)));
            cellRect.setSpanY(widgetManager.getWidgetSpanY(item.getMinHeight(0)));
            dragged = item.getItem(0);
        } else if (dragged instanceof AppWidgetProviderInfo) {
            // A widget of a package's popup: the popup's cells carry the provider itself.
            cellRect.setSpanX(widgetManager.getWidgetSpanX(((AppWidgetProviderInfo) dragged).minWidth));
            cellRect.setSpanY(widgetManager.getWidgetSpanY(((AppWidgetProviderInfo) dragged).minHeight));
        }
        // The built-in image and search widgets are dragged as themselves; the desktop turns them
        // into shortcuts.
        if (dragged instanceof ImitationWidgetItem) {
            ((ImitationWidgetItem) dragged).setCellRect(cellRect);
        } else if (dragged instanceof AppWidgetProviderInfo) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) dragged;
            // A new item that holds only the provider name, the provider info and the span; no
            // widget id is set here.
            AppWidgetItem appWidgetItem = new AppWidgetItem();
            appWidgetItem.setProviderName(info.provider);
            appWidgetItem.setAppWidgetProviderInfo(info);
            appWidgetItem.setCellRect(cellRect);
            dragged = appWidgetItem;
        } else {
            // Any other tag, including an Item whose first entry is neither type, cannot be
            // dragged.
            return;
        }

        int[] offset = new int[2];
        // The bitmap is captured before the popup closes and the drawer hides, while the pressed
        // view is still on screen; beginDrag receives the offset that this call fills in.
        Bitmap dragBitmap = dragController.captureViewWithOffset(view, offset);
        if (groupDetailView != null)
            groupDetailView.cancelPopup();
        if (appDrawerRootView != null)
            appDrawerRootView.hideDrawerTowards(AppDrawerRootView.HideDirection.DOWN_TO_UP, true);
        dragController.beginDrag(dragBitmap, this, dragged, offset[0], offset[1]);
    }

    @Override
    public void onDropCompleted(DropTarget target, DropTarget.DragObject d, boolean success) {
    }
}
