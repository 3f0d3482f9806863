/*
 * Shows a paged grid of home-screen widgets and widget groups from AppWidgetsAdapter, and lets the
 * user start dragging one onto the home screen through the DragController. Tapping a group opens
 * AppWidgetGroupDetailView as a popup, whose items feed the same long-press drag path. While
 * attached, the view listens to LauncherAppWidgetManager and swaps in a loading view during list
 * updates. The grid size comes from HomePrefs at construction and is saved again when changed from
 * the action bar menu. The collaborators given through the setters must be set before the paths
 * that use them run.
 */
package com.quabevik.aqua.launcher.app.view;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appwidget.AppWidgetDragView;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetManager;
import com.quabevik.aqua.launcher.app.imitationwidget.ImitationWidgetItem;
import com.quabevik.aqua.launcher.app.settings.SettingsMainActivity;
import com.quabevik.aqua.launcher.app.view.ActionBarView2.MenuItem;
import com.quabevik.aqua.launcher.app.view.ActionBarView2.MenuListener;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.PopupListDialog;
import com.quabevik.aqua.launcher.view.drag.DragController;
import com.quabevik.aqua.launcher.view.drag.DragSource;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

public class AppWidgetsView extends FixedGridAdapterView implements FixedGridAdapterView.OnListItemClickListener, FixedGridAdapterView.OnListItemLongClickListener, DragSource, LauncherAppWidgetManager.AppWidgetListUpdaterListener {
	private AppWidgetsAdapter adapter;
	private PopupLayerView popupLayerView;
	private AppWidgetGroupDetailView appWidgetGroupDetailView;
	private AppDrawerRootView.Listener listener;
	private WorkspaceView workspaceView;
	private ActionBarView2 actionBarView;
	private View loadingView;
	/**
	 * Kept so that a repeated tap cancels the previous hint before showing a new one, rather than
	 * queueing toasts.
	 */
	Toast toast;
	private DragController dragController;
	private AppDrawerRootView appDrawerRootView;
	/**
	 * Supported column-by-row layouts for the grid; constructor arguments are column first, then
	 * row.
	 */
	private enum GridSet {
		_2X3(2, 3), _3X4(3, 4);
		int column, row;

		private GridSet(int col, int row) {
			this.column = col;
			this.row = row;
		}

		/**
		 * Label used in the change-grid dialog, e.g. _3X4 gives "3x4".
		 */
		String getString() {
			return column + "x" + row;
		}

		int getColumn() {
			return column;
		}

		int getRow() {
			return row;
		}

		/**
		 * Maps the stored column and row prefs back to a layout; any pair that matches none, e.g.
		 * 4 by 4, falls back to _2X3.
		 */
		public static GridSet getGrid(int col, int row) {
			for (GridSet set : GridSet.values()) {
				if (set.getColumn() == col && set.getRow() == row) {
					return set;
				}
			}
			return GridSet._2X3;
		}
	}

	private final MenuItem ACTION_MENU_MANAGE_APPS = new MenuItem(0, R.string.more_menu_manage_applications);
	private final MenuItem ACTION_MENU_CHANGE_GRID = new MenuItem(0, R.string.more_menu_change_allapps_widget_grid);
	private final MenuItem ACTION_MENU_BUZZ_SETTINGS = new MenuItem(0, R.string.action_launcher_setting);
	private final MenuItem ACTION_MENU_ADJUST_TRANSPARENCY = new MenuItem(0, R.string.more_menu_adjust_transparency);
	/**
	 * Menu set installed by updateActionBarMenu, in display order.
	 */
	private final MenuItem[] ACTIONBAR_MENUS = new MenuItem[] {ACTION_MENU_CHANGE_GRID, ACTION_MENU_ADJUST_TRANSPARENCY, ACTION_MENU_BUZZ_SETTINGS};
	private ActionBarListener actionBarListener;
	private GridSet currentGridSet;
	private AllAppsAndAppWidgetView.TransParencyListener transParencyListener;

	/**
	 * Routes action bar menu clicks by reference equality, so a handler only fires for the exact
	 * MenuItem instance declared above.
	 */
	private class ActionBarListener implements MenuListener {
		@Override
		public void onShowMenu() {

		}
		@Override
		public void onClickMenuItem(MenuItem menuItem) {
			if (menuItem == ACTION_MENU_MANAGE_APPS) {
				goToManageApps();
			} else if (menuItem == ACTION_MENU_CHANGE_GRID) {
				showChangeGridDialog();
			} else if (menuItem == ACTION_MENU_BUZZ_SETTINGS) {
				showBuzzSettings();
			} else if (menuItem == ACTION_MENU_ADJUST_TRANSPARENCY) {
			    // Relies on setOnTransParencyListener having been called before this menu item is
			    // clicked.
			    transParencyListener.onShowAdjustTransparentDialog();
			}
		}
		@Override
		public void onDismissMenu() {

		}
	}


	public AppWidgetsView(Context context) {
		super(context);
		init();
	}

	public AppWidgetsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AppWidgetsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Shared by all three constructors: registers this view for item clicks and long clicks,
	 * creates the adapter and applies the stored grid size.
	 */
	private void init() {
		setOnListItemClickListener(this);
		setOnListItemLongClickListener(this);
		adapter = new AppWidgetsAdapter(this.getContext());
		int _column = HomePrefs.ALLAPPS_WIDGET_GRID_NUM_X_CELLS.getValue(getContext());
		int _row = HomePrefs.ALLAPPS_WIDGET_GRID_NUM_Y_CELLS.getValue(getContext());
		GridSet gridSet = GridSet.getGrid(_column, _row);
		// setGridSize takes rows first and then columns, the reverse of the GridSet constructor
		// order.
		setGridSize(gridSet.getRow(), gridSet.getColumn());
		currentGridSet = gridSet;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loadingView = findViewById(R.id.loading_view);
		actionBarListener = new ActionBarListener();
		// popupLayerView is passed only to supply layout params (attachToRoot false); the popup is
		// attached later through setPopupLayer in onItemClick, and it gets whatever dragController
		// is set at this moment.
		appWidgetGroupDetailView = (AppWidgetGroupDetailView) LayoutInflater.from(getContext()).inflate(R.layout.appwidget_group_detail, popupLayerView, false);
		appWidgetGroupDetailView.setDragController(dragController);
		appWidgetGroupDetailView.setOnItemClickListener(clickListener);
		appWidgetGroupDetailView.setOnItemLongClickListener(longClickListener);
		getPagedView().setEnableCycleScrolling(HomePrefs.APPDRAWER_PAGE_CYCLE_ENABLE.getValue(this.getContext()));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is paired with removal in onDetachedFromWindow, and the initial state
		// depends on whether an update is already running.
		final LauncherAppWidgetManager widgetManager = LauncherApplication.getInstance().getAppWidgetManager();
		widgetManager.addAppWidgetUpdateListener(this);
		if (widgetManager.isUpdating()) {
			showLoadingView();
		} else {
			showAppWidgetView();
		}
	}

	private void showAppWidgetView() {
		getPagedView().setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);
	}

	private void showLoadingView() {
		getPagedView().setVisibility(GONE);
		loadingView.setVisibility(VISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LauncherApplication.getInstance().getAppWidgetManager().removeAppWidgetUpdateListener(this);
	}

	@Override
	public void onAppWidgetListUpdateStarted() {
		showLoadingView();
	}

	/**
	 * When the update finishes, the grid is shown again and the adapter reloads the new widget
	 * list.
	 */
	@Override
	public void onAppWidgetListUpdated() {
		showAppWidgetView();
		adapter.refresh();
	}

	public void setAppDrawerRootView(AppDrawerRootView appDrawerRootView) {
		this.appDrawerRootView = appDrawerRootView;
	}

	/**
	 * Installs the adapter only once; later calls leave the existing adapter and its pages in
	 * place.
	 */
	public void setListAdapter() {
		if (this.getListAdapter() == null) {
			this.setListAdapter(adapter);
		}
	}

	public void setListener(AppDrawerRootView.Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(View item, int position) {
		// The adapter tags each cell with its Item. A package entry opens its group popup unless
		// one is already showing, while a single widget only shows a hint that a long press is
		// needed.
		AppWidgetsAdapter.Item widgetItem = (AppWidgetsAdapter.Item) item.getTag();
		if (widgetItem.isPackage()) {
			if (!appWidgetGroupDetailView.isShowing()) {
				appWidgetGroupDetailView.setPopupLayer(popupLayerView);
				appWidgetGroupDetailView.show(item, true);
			}
		} else {
			if (toast != null) {
				toast.cancel();
			}
			toast = LauncherUtils.showToast(getContext().getApplicationContext(), R.string.appwidget_request_long_press);
		}
	}

	public void setTouchEnabled(boolean enabled) {
		getPagedView().setEnabled(enabled);
	}

	/**
	 * Opens the system app-management settings screen.
	 */
	private void goToManageApps() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivitySafely(intent);
	}

	/**
	 * Builds one entry per GridSet and checks the current one. Picking an entry applies it at once
	 * through changeGridSetting and dismisses the dialog, while the cancel button only closes it.
	 */
	private void showChangeGridDialog() {
		PopupListDialog dialog = new PopupListDialog(getContext());
		for (GridSet gridSet : GridSet.values()) {
			PopupListDialog.ListItem item = new PopupListDialog.SimpleListItem(gridSet.getString(), null);
			item.setTag(gridSet);
			item.setChecked(gridSet == currentGridSet);
			dialog.addListItem(item);
		}

		dialog.setOnListItemClickListener(new PopupListDialog.OnListItemClickListener() {
			@Override
			public void onListItemClick(PopupListDialog.ListItem item) {
				GridSet gridSet = (GridSet) item.getTag();
				changeGridSetting(gridSet);
			}
		});
		dialog.setEnableDismissWhenItemClicked(true);
		dialog.setEnableItemCheckView(true);
		dialog.setTitle(R.string.more_menu_change_allapps_widget_grid);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, null);

		appDrawerRootView.getDialogManager().showDialog(dialog);
	}

	/**
	 * Resizes the grid, remembers the choice and saves both dimensions (X is columns, Y is rows)
	 * so that init restores them next time, then has the adapter lay out its items again.
	 */
	private void changeGridSetting(GridSet gridSet) {
		int _row = gridSet.getRow();
		int _column = gridSet.getColumn();
		setGridSize(_row, _column);
		currentGridSet = gridSet;
		HomePrefs.ALLAPPS_WIDGET_GRID_NUM_X_CELLS.setValue(this.getContext(), _column);
		HomePrefs.ALLAPPS_WIDGET_GRID_NUM_Y_CELLS.setValue(this.getContext(), _row);
		adapter.notifyDataSetChanged();
	}

	private void showBuzzSettings() {
		Intent intent = new Intent(getContext(), SettingsMainActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * If no activity can handle the intent, a short toast is shown instead of letting
	 * ActivityNotFoundException propagate.
	 */
	private void startActivitySafely(Intent intent) {
		// Work on a copy so the caller's intent is left untouched
		intent = new Intent(intent);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LauncherUtils.showToastShort(getContext().getApplicationContext(), R.string.activity_not_found);
		}
	}

	/**
	 * Click handler for items inside the group popup: user_info_btn asks the listener to show the
	 * content view, and any other item shows the long-press hint.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.user_info_btn) {
				listener.onShowContentView();
			} else {
				if (toast != null) {
					toast.cancel();
				}
				toast = LauncherUtils.showToast(getContext().getApplicationContext(), R.string.appwidget_request_long_press);
			}
		}
	};

	/**
	 * If the home screen is locked, handleHomescreenLockedWithToast reports it and the drag is
	 * skipped; the long click is consumed either way.
	 */
	private OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (!WorkspaceView.handleHomescreenLockedWithToast(getContext())) {
				startDrag(v);
			}
			return true;
		}
	};

	@Override
	public void onItemLongClick(View item, int position) {
		if (!WorkspaceView.handleHomescreenLockedWithToast(getContext())) {
			startDrag(item);
		}
	}

	/**
	 * The tag decides where the widget comes from. An adapter Item comes from the main grid:
	 * packages are refused with a toast, and the first element must be provider info or an
	 * ImitationWidgetItem, otherwise nothing happens. Any other tag comes from the group popup and
	 * is cast to AppWidgetProviderInfo.
	 */
	private void startDrag(View v) {
		Object object = v.getTag();
		ComponentName name = null;
		int minSpanX = 0;
		int minSpanY = 0;
		Drawable dr = null;
		AppWidgetProviderInfo info = null;
		ImitationWidgetItem widgetItem = null;
		ViewGroup vg = null;
		if (object instanceof AppWidgetsAdapter.Item) {
			AppWidgetsAdapter.Item item = (AppWidgetsAdapter.Item) v.getTag();
			if (item.isPackage()) {
				LauncherUtils.showToastShort(getContext().getApplicationContext(), R.string.appwidget_request_widget_group);
				return;
			}
			if (item.getItem(0) instanceof AppWidgetProviderInfo) {
				info = (AppWidgetProviderInfo) item.getItem(0);
				name = info.provider;
				// These are the provider's raw minimum sizes; getWidgetSpanX/Y convert them to
				// cell spans below.
				minSpanX = info.minWidth;
				minSpanY = info.minHeight;
				dr = (Drawable) item.getPreviewDrawable(0);
				vg = (ViewGroup) getPagedView().getCurrentPageView();
			} else if (item.getItem(0) instanceof ImitationWidgetItem) {
				widgetItem = (ImitationWidgetItem) item.getItem(0);
				minSpanX = item.getMinWidth(0);
				minSpanY = item.getMinHeight(0);
				dr = (Drawable) item.getPreviewDrawable(0);
				vg = (ViewGroup) getPagedView().getCurrentPageView();
			} else {
				return;
			}
		} else {
			info = (AppWidgetProviderInfo) object;
			name = info.provider;
			minSpanX = info.minWidth;
			minSpanY = info.minHeight;
			Resources mRes;
			try {
				// Prefer the preview image, fall back to the provider icon
				int previewImage = info.previewImage;
				// A previewImage of 0 means the provider declares no preview, so its icon is used
				// instead. Any failure to load, such as a missing package or resource, leaves dr
				// null, which later produces the error toast.
				if (previewImage == 0) {
					previewImage = info.icon;
				}
				PackageManager manager = getContext().getPackageManager();
				mRes = manager.getResourcesForApplication(info.provider.getPackageName());
				dr = mRes.getDrawable(previewImage);
			} catch (Exception e) {
				dr = null;
			}
			// For popup items, the drag view is swapped into the popup grid's current page instead
			// of the main grid's.
			vg = (ViewGroup) appWidgetGroupDetailView.getGridView().getPagedView().getCurrentPageView();
		}
		final Drawable appWidgetPreview = dr;
		final AppWidgetItem appWidgetItem = new AppWidgetItem();
		appWidgetItem.setProviderName(name);
		appWidgetItem.setAppWidgetProviderInfo(info);
		// The same CellRect is given to the AppWidgetItem and, for imitation widgets, to the
		// ImitationWidgetItem, so both carry the same span.
		CellRect cr = new CellRect();

		LauncherAppWidgetManager appWidgetManager = LauncherApplication.getInstance().getAppWidgetManager();
		int cellX = appWidgetManager.getWidgetSpanX(minSpanX);
		int cellY = appWidgetManager.getWidgetSpanY(minSpanY);
		cr.setSpanX(cellX);
		cr.setSpanY(cellY);
		appWidgetItem.setCellRect(cr);
		// The drag view is sized with the current home-screen page's cell dimensions so that it
		// matches how the widget would occupy cells there.
		DesktopPanelView currentDesktopView = workspaceView.getDesktopView().getCurrentPageView();
		final int mCellWidth = currentDesktopView.getCellWidth();
		final int mCellHeight = currentDesktopView.getCellHeight();
		// Without a preview there is nothing to draw, so an error toast is shown and no drag
		// starts.
		if (appWidgetPreview == null) {
			LauncherUtils.showToastShort(getContext().getApplicationContext(), R.string.ocurred_error_try_again);
		} else {
			final AppWidgetDragView appWidgetDragView = new AppWidgetDragView(getContext(), appWidgetPreview, cellX, cellY, mCellWidth, mCellHeight);
			appWidgetDragView.setLayoutParams(v.getLayoutParams());
			appWidgetDragView.setTag(info);
			final ViewGroup vg2 = vg;
			// The index is recorded so that the original item view can be put back at the same
			// position once the drag begins.
			final int index = vg.indexOfChild(v);
	
			// Temporarily swap the item view for the drag view until the drag starts
			vg.removeView(v);
			vg.addView(appWidgetDragView, index);
	
			if (widgetItem != null) {
				widgetItem.setCellRect(cr);
				final ImitationWidgetItem item = widgetItem ;
				// Posted so that the drag starts after the drag view has been laid out. The
				// runnable then restores the original view, hides the popup without animation and
				// logs the drag. In this branch the ImitationWidgetItem is the drag payload;
				// otherwise it is the AppWidgetItem.
				vg.post(new Runnable() {
					@Override
					public void run() {
						dragController.startDrag(appWidgetDragView, AppWidgetsView.this, item);
						vg2.removeView(appWidgetDragView);
						vg2.addView(v, index);
						appWidgetGroupDetailView.hideWithoutAnimation();
						UserEventTrackingHelper.pushGeneralEvent(AppWidgetsView.this.getContext(),
								"ue_drag",
								"drag_to_homescreen",
								"widget");
	
					}
				});
			} else {
				vg.post(new Runnable() {
					@Override
					public void run() {
						dragController.startDrag(appWidgetDragView, AppWidgetsView.this, appWidgetItem);
						vg2.removeView(appWidgetDragView);
						vg2.addView(v, index);
						appWidgetGroupDetailView.hideWithoutAnimation();
						UserEventTrackingHelper.pushGeneralEvent(AppWidgetsView.this.getContext(), "ue_drag", "drag_to_homescreen", "widget");
					}
				});
			}
			// The drawer is hidden right away, before the posted runnable starts the drag.
			this.listener.hideAppDrawerView();
		}
	}

	public void setDragController(DragController mDragController) {
		dragController = mDragController;
	}

	/**
	 * Nothing to undo after a drop, because the original item view was already restored when the
	 * drag started.
	 */
	@Override
	public void onDropCompleted(DropTarget target, DropTarget.DragInfo d, boolean success) {
	}

	public void setPopupLayerView(PopupLayerView popupLayerView) {
		this.popupLayerView = popupLayerView;
	}

	public void setWorkspaceView(WorkspaceView workspaceview) {
		this.workspaceView = workspaceview;
	}

	public void setActionBarView(ActionBarView2 actionBarView) {
		this.actionBarView = actionBarView;
	}

	/**
	 * Replaces any menu in the action bar with this view's items and listener; does nothing if no
	 * action bar has been set.
	 */
	public void updateActionBarMenu() {
		if (actionBarView != null) {
			actionBarView.hideMenu();
			actionBarView.removeAllMenuItems();
			actionBarView.addMenuItems(ACTIONBAR_MENUS);
			actionBarView.setMenuListener(actionBarListener);
		}
	}

	/**
	 * Consumes every touch that reaches this view so it does not pass to views underneath.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void setOnTransParencyListener(AllAppsAndAppWidgetView.TransParencyListener transParencyListener) {
        this.transParencyListener = transParencyListener;
    }

	public AppWidgetsAdapter getAppWidgetsAdapter() {
		return adapter;
	}

}
