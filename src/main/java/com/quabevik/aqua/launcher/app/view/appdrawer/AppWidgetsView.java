package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetManager;
import com.quabevik.aqua.launcher.app.imitationwidget.ImitationWidgetItem;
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
 * widgets as a paged grid, one cell a widget (or one a package that has several). A long press on
 * a widget closes the drawer and drags the widget onto the home screen, sized in cells from the
 * provider's minimum size.
 */
public class AppWidgetsView extends FixedGridAdapterView implements FixedGridAdapterView.ItemClickListener,
        FixedGridAdapterView.ItemLongClickListener, DropCompletionListener, LauncherAppWidgetManager.AppWidgetListUpdaterListener {

    private AppWidgetsAdapter adapter;
    private AppDrawerRootView appDrawerRootView;
    private WorkspaceView workspaceView;
    private PopupLayerView popupLayerView;
    private DragController dragController;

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
        setGridSize((Integer) LauncherPrefs.allAppsGridWidgetNumYCells.get(getContext()),
                (Integer) LauncherPrefs.allAppsGridWidgetNumXCells.get(getContext()));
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
        widgetManager.addAppWidgetUpdateListener(this);
        // The first refresh finds no providers and has the manager load them; it reports back.
        adapter.refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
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
        boolean isPackage = tag instanceof AppWidgetsAdapter.Item && ((AppWidgetsAdapter.Item) tag).isPackage();
        LauncherUtils.showToast(getContext(), isPackage ? R.string.appwidget_request_widget_group : R.string.appwidget_request_long_press);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (dragController == null || WorkspaceView.handleHomescreenLockedWithToast(getContext()))
            return;
        if (!(view.getTag() instanceof AppWidgetsAdapter.Item))
            return;
        AppWidgetsAdapter.Item item = (AppWidgetsAdapter.Item) view.getTag();
        if (item.isPackage()) {
            LauncherUtils.showToast(getContext(), R.string.appwidget_request_widget_group);
            return;
        }
        LauncherAppWidgetManager widgetManager = LauncherApplication.getInstance().getAppWidgetManager();
        CellRect cellRect = new CellRect();
        cellRect.setSpanX(widgetManager.getWidgetSpanX(item.getMinWidth(0)));
        cellRect.setSpanY(widgetManager.getWidgetSpanY(item.getMinHeight(0)));
        Object dragged = item.getItem(0);
        // The built-in image and search widgets are dragged as themselves; the desktop turns them
        // into shortcuts.
        if (dragged instanceof ImitationWidgetItem) {
            ((ImitationWidgetItem) dragged).setCellRect(cellRect);
        } else if (dragged instanceof AppWidgetProviderInfo) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) dragged;
            AppWidgetItem appWidgetItem = new AppWidgetItem();
            appWidgetItem.setProviderName(info.provider);
            appWidgetItem.setAppWidgetProviderInfo(info);
            appWidgetItem.setCellRect(cellRect);
            dragged = appWidgetItem;
        } else {
            return;
        }

        int[] offset = new int[2];
        Bitmap dragBitmap = dragController.captureViewWithOffset(view, offset);
        if (appDrawerRootView != null)
            appDrawerRootView.hideDrawerTowards(AppDrawerRootView.HideDirection.DOWN_TO_UP, true);
        dragController.beginDrag(dragBitmap, this, dragged, offset[0], offset[1]);
    }

    @Override
    public void onDropCompleted(DropTarget target, DropTarget.DragObject d, boolean success) {
    }
}
