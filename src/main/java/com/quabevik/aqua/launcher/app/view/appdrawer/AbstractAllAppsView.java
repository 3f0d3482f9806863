/*
 * Base class for the app drawer's all-apps screen, extended by a paged grid
 * (AllAppsHorizontalGrid) and a list (AppDrawerListView). The constructor reads the stored scroll
 * mode, builds a handler and calls initViews. The owner then injects collaborators through the
 * setters: drag controller, action bar, popup layer, managers. A load listener on AllAppsManager
 * drives the progress bar and marks the drawer as loaded, which unlocks menu actions and registers
 * for package updates. The class also shares sort dialogs, item comparators, drag-and-drop to the
 * home screen and timed search highlighting. switchScrollMode hands all this wiring to a new view
 * of the other kind, and destroy undoes it.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.DelayTimer;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.PackageUpdateManager;
import com.quabevik.aqua.launcher.app.SnackBarManager;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifier;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.coachmark.BalloonCoachMarkController;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.dialog.LoadingDrawable;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.linkfolder.FolderLinkManager;
import com.quabevik.aqua.launcher.app.view.ActionBarView2;
import com.quabevik.aqua.launcher.app.view.MoveToDesktopZone;
import com.quabevik.aqua.launcher.app.view.OverlayTouchGuideView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
import com.quabevik.aqua.launcher.app.view.balloon.BalloonMenu;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.AbsItemTitleComparator;
import com.quabevik.aqua.launcher.view.PageIndicatorView;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.ScrollablePagerContainerView;
import com.quabevik.aqua.launcher.view.drag.DragController;
import com.quabevik.aqua.launcher.view.drag.DragListener;
import com.quabevik.aqua.launcher.view.drag.DragScrollListener;
import com.quabevik.aqua.launcher.view.drag.DropCompletionListener;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractAllAppsView implements PackageUpdateManager.PackageUpdateListener, BadgeViewModelController.BadgeListener,
                                            AppDrawerRootView.AlphaListener, ScrollablePagerContainerView.PageScrollListener,
                                            DragListener, DropCompletionListener, DropTarget {
    
	/**
	 * How long, in milliseconds, highlightView leaves the highlight frame on before
	 * clearHighlightTask removes it.
	 */
	protected final long HIGHLIGHT_DURATION = 5000L;

	protected FolderAutoClassifier appTypeController;
	protected FolderLinkManager folderLinkManager;
	
	protected PackageUpdateManager packageUpdateManager;
	/**
	 * Callbacks told by refresh that the drawer changed; being a HashSet, adding the same listener
	 * twice keeps one entry. destroy sets this to null, so addListener and removeListener must not
	 * be called after destroy.
	 */
	private Set<AllAppsCallback> listeners = new HashSet<AllAppsCallback>();
	public void addListener(AllAppsCallback listener) {
		listeners.add(listener);
	}
	public void removeListener(AllAppsCallback listener) {
		listeners.remove(listener);
	}
	
	protected ScrollMode scrollMode;
	
	/**
	 * Runs from the constructor before initViews, so subclasses see the managers and scrollMode
	 * already set. The stored index maps 0 to horizontal and 1 to vertical; any other stored value
	 * leaves scrollMode null.
	 */
	private void initialize() {
		appTypeController = LauncherApplication.getInstance().getAppTypeManager();
		folderLinkManager = LauncherApplication.getInstance().getFolderManager();

		int scrollModeIdx = LauncherSettings.allAppsScrollMode.get(context);
		switch (scrollModeIdx) {
		case 0:
			scrollMode = ScrollMode.SCROLL_MODE_HORIZONTAL;
			break;
		case 1:
			scrollMode = ScrollMode.SCROLL_MODE_VERTICAL;
			break;
		}
	}
	
	/**
	 * Set as the first step of the constructor, because initialize reads settings through it.
	 */
	protected Context context;
	
	protected View.OnClickListener menuClickListener;
	protected View.OnClickListener itemClickListener;
	protected DragController dragController;
	
	protected AppDrawerRootView rootView;
	protected AllApps allApps;
	protected WorkspaceView workspaceView;
	protected BalloonCoachMarkController coachMarkController;

	protected ActionBarView2 actionBar;
	protected PopupLayerView popupLayer;
	private MoveToDesktopZone moveToDesktopZone;
	protected SnackBarManager toolbarListener;
	
	private BuzzProgressDialog progressDialog;
	
	protected boolean isLoading;
	protected boolean isSaving;
	protected boolean isEditMode;
	
	private Dialog scrollModeDialog;
	
	/**
	 * Pairs an item with the view that shows it; used as pendingTarget while an item's popup menu
	 * is open.
	 */
	public static class ViewItem {
		View view;
		AbsItem item;
		ViewItem(View view, AbsItem item) {
			this.view = view;
			this.item = item;
		}
	}
	
	/**
	 * Item whose popup menu is open; MenuCallback resets it to null once an entry is picked or the
	 * menu is dismissed.
	 */
	protected ViewItem pendingTarget;
	protected DropTarget.DragObject dragInfo;
	private OverlayTouchGuideView touchGuideView;

	
	public static interface AllAppsCallback {
		public void onChanged();
	}
	
	public static interface AllAppsScrollListener {
		public void onScrollModeChanged(ScrollMode scrollMode);
	}
	
	/**
	 * The declaration order matters: the stored setting is the ordinal (0 horizontal, 1 vertical),
	 * and showScrollModeDialog turns a list position back into a mode with values()[position].
	 */
	protected enum ScrollMode {
		SCROLL_MODE_HORIZONTAL(ResourceIds.StringIds.scroll_direction_horizontal_grid),
		SCROLL_MODE_VERTICAL(ResourceIds.StringIds.scroll_direction_vertical_list);
		
		int resId;
		ScrollMode(int resId) {
			this.resId = resId;
		}
	}
	
	/**
	 * Each choice carries the string shown for it in showSortDialog.
	 */
	protected enum SortBy {
		BY_TITLE(ResourceIds.StringIds.sort_by_title),
		BY_EARLIER_INSTALLED(ResourceIds.StringIds.sort_by_earlier_installed),
		BY_LATER_INSTALLED(ResourceIds.StringIds.sort_by_latest_installed),
		BY_APP_FREQUENCY(ResourceIds.StringIds.sort_by_app_frequency);

		int resId;
		SortBy(int resId) {
			this.resId = resId;
		}
	}
	
	private AllAppsScrollListener scrollModeListener;
	protected SortBy sortBy = SortBy.BY_TITLE;
	
	private Dialog sortDialog;
	private Dialog sortAreaDialog;
	private DelayTimer delayTimer = new DelayTimer();
	protected Handler handler;

	private AllAppsManager allAppsManager;
	
	/**
	 * Subclass overrides of initViews run here, inside the superclass constructor, before the
	 * subclass's own field initializers have run.
	 */
	public AbstractAllAppsView(Context context) {
		this.context = context;
		this.handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// The progress dialog is dismissed after every message, whatever handleMessage
				// returns, so any message posted to this handler ends a dialog opened by
				// showProgressDialog.
				boolean result = AbstractAllAppsView.this.handleMessage(msg);
				dismissProgressDialog();
				return result;
			}
		});
		
		initialize();
		initViews();
	}
	
	/**
	 * Hook for subclasses to build their views; empty by default.
	 */
	protected void initViews() {
	}

	private ProgressBar progressBar;
	private View progressView;
	
	/**
	 * Created lazily as a horizontal progress bar. allAppsListener.onStart and progressUpdater
	 * read the field directly, so this must have been called before they run.
	 */
	protected ProgressBar getProgressBar() {
		if (progressBar == null)
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		return progressBar;
	}

	
	/**
	 * Inflated once, using the layout named by the dialog style's progressLayout attribute or the
	 * default horizontal load layout. The inner bar gets a LoadingDrawable as its indeterminate
	 * drawable, and the TypedArray is recycled after use. showProgress and hideProgress use the
	 * field directly, so they need this to have run first.
	 */
	protected View getProgressView() {
		if (progressView == null) {
	        TypedArray a = context.obtainStyledAttributes(null, ResourceIds.Styleable.BuzzDialog, ResourceIds.Attr.buzzDialogStyle, 0);
	        int layoutResId = a.getResourceId(ResourceIds.Styleable.BuzzDialog_progressLayout, ResourceIds.Layout2.allapps_apptye_load_progress_horizontal);
	        progressView = LayoutInflater.from(context).inflate(layoutResId, null);
	        
	        ProgressBar progressBar = (ProgressBar) progressView.findViewById(ResourceIds.Id.progress);
	        progressBar.setIndeterminateDrawable(new LoadingDrawable(context));
	        a.recycle();
		}
        
        return progressView;
	}
	
	public void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressView.setVisibility(View.GONE);
	}

	
	public abstract View getContentView();
	
	public abstract void loadItems();
	
	public abstract void onPause();
	
	public abstract View getFooterView();
	
	protected abstract void onScrollStart();

	protected abstract void onScrollEnd();
	
	/**
	 * Sorting is applied right away, so any state applySortOrder needs must be set before this
	 * call.
	 */
	public void setAllApps(AllApps allApps) {
		this.allApps = allApps;
		applySortOrder();
	}
	
	public void setRootView(AppDrawerRootView rootView) {
		this.rootView = rootView;
	}
	
	public void setWorkspaceView(WorkspaceView workspaceView) {
		this.workspaceView = workspaceView;
	}
	
	public void setActionBar(ActionBarView2 actionBar) {
		this.actionBar = actionBar;
	}
	
	public void setToolbarListener(SnackBarManager toolbarListener) {
		this.toolbarListener = toolbarListener;
	}
	
	/**
	 * Rebuilds the action bar: any open bar menu is dismissed and the subclass's current menu
	 * items replace the old ones. Does nothing until setActionBar has been called.
	 */
	public void refreshActionBar() {
		if (actionBar != null) {
			actionBar.dismiss();
			actionBar.clearItems();
			actionBar.addItems(getMenuItems());
		}
	}
	
	protected abstract ActionBarView2.ActionBarListener[] getMenuItems();
	
	public void hidePageIndicator(PageIndicatorView indicatorView) {
	}
	
	/**
	 * When a dragged item enters the zone, a locked desktop only shows a toast. Otherwise the
	 * subclass's onDropToHomeScreen handles the drop.
	 */
	public void setMoveToDesktopZone(MoveToDesktopZone zone) {
		moveToDesktopZone = zone;
		zone.setOnEnteredListener(new MoveToDesktopZone.OnEnteredListener() {
			@Override
			public void onEntered(DropTarget.DragObject dragObject) {
				if (LauncherSettings.desktopLocked.get(context)) {
					LauncherUtils.showToast(context, context.getString(ResourceIds.StringIds.move_to_desktop_locked_toast_msg));
				} else {
					onDropToHomeScreen(dragObject);
				}
			}
		});
	}
	
	public void setPopupLayer(PopupLayerView popupLayer) {
		this.popupLayer = popupLayer;
	}
	
	/**
	 * The dialog is closed by the handler callback in the constructor after the next message is
	 * handled, so whatever work ends with a message to handler ends the dialog too.
	 */
	protected void showProgressDialog(int messageResId) {
		progressDialog = BuzzProgressDialog.show(context, null, context.getResources().getString(messageResId), true);
	}
	
	/**
	 * The field keeps its value after dismissal, so later calls dismiss the same dialog again
	 * through DialogUtils.safeDismiss.
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			DialogUtils.safeDismiss(progressDialog);
		}
	}
	
	/**
	 * True while items are being loaded or saved.
	 */
	protected boolean isBusy() {
		return isLoading || isSaving;
	}
	
	/**
	 * Raw comparator over AbsItem that splits the work: two apps go to compareApps, two non-apps
	 * are cast to Folder and go to compareFolders. In a mixed pair the app ranks after the other
	 * item: app vs folder returns 1 and folder vs app returns -1, so folders sort before apps.
	 */
	public abstract static class ItemComparator implements Comparator {
		
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareItems((AbsItem)lhs, (AbsItem)rhs);
		}
		
		public int compareItems(AbsItem lhsItem, AbsItem rhsItem) {
			ApplicationItem lhs = lhsItem instanceof ApplicationItem ? (ApplicationItem)lhsItem : null;
			ApplicationItem rhs = rhsItem instanceof ApplicationItem ? (ApplicationItem)rhsItem : null;
			
			if (lhs != null && rhs != null)
				return compareApps(lhs, rhs);
			
			if (lhs == null && rhs == null)
				return compareFolders((Folder)lhsItem, (Folder)rhsItem);
			
			return (lhs != null) ? 1 : -1;  
		}
		public abstract int compareFolders(Folder f1, Folder f2);
		public abstract int compareApps(ApplicationItem a1, ApplicationItem a2);
	}
	
	/**
	 * Orders apps and folders alike by title through AbsItemTitleComparator.
	 */
	public static class ItemNameComparator extends ItemComparator {
		
		private AbsItemTitleComparator appComparator = new AbsItemTitleComparator();
		
		@Override
		public int compareFolders(Folder f1, Folder f2) {
			return appComparator.compare(f1, f2);
		}
		
		@Override
		public int compareApps(ApplicationItem a1, ApplicationItem a2) {
			return appComparator.compare(a1, a2);
		}
	}
	
	/**
	 * Orders apps by launch count, highest first, and treats all folders as equal. Example: counts
	 * 10 and 3 give 3 - 10 = -7, so the app launched 10 times comes first.
	 */
	public static class AppFrequencyComparator extends ItemComparator {

		@Override
		public int compareFolders(Folder f1, Folder f2) {
			return 0;
		}
		
		@Override
		public int compareApps(ApplicationItem a1, ApplicationItem a2) {
			return a2.getLaunchCount() - a1.getLaunchCount();
		}
	}
	
	/**
	 * Oldest install first: install times 100 and 200 compare as -1, so the app with 100 leads.
	 * Folders compare as equal.
	 */
	public static class EarliestInstalledComparator extends ItemComparator {
		
		@Override
		public int compareFolders(Folder f1, Folder f2) {
			return 0;
		}
		
		@Override
		public int compareApps(ApplicationItem a1, ApplicationItem a2) {
			return a1.getFirstInstallTime() > a2.getFirstInstallTime() ? 
			         1 : a1.getFirstInstallTime() < a2.getFirstInstallTime() ? -1 : 0;
		}
	}
	
	/**
	 * Same test as EarliestInstalledComparator with the signs swapped, so the newest install comes
	 * first.
	 */
	public static class LatestInstalledComparator extends ItemComparator {
		
		@Override
		public int compareFolders(Folder f1, Folder f2) {
			return 0;
		}
		
		@Override
		public int compareApps(ApplicationItem a1, ApplicationItem a2) {
			return a1.getFirstInstallTime() > a2.getFirstInstallTime() ? 
			         -1 : a1.getFirstInstallTime() < a2.getFirstInstallTime() ? 1 : 0;
		}
	}
	
	/**
	 * The factory methods below let subclasses replace the comparator used for each sort order.
	 */
	protected Comparator<AbsItem> createTitleComparator() {
		return new ItemNameComparator();
	}
	
	protected Comparator<AbsItem> createFrequencyComparator() {
		return new AppFrequencyComparator();
	}
	
	protected Comparator<AbsItem> createEarliestComparator() {
		return new EarliestInstalledComparator();
	}
	
	protected Comparator<AbsItem> createLatestComparator() {
		return new LatestInstalledComparator();
	}

	/**
	 * Only configures the coach mark; it is anchored to the action bar's menu button and
	 * auto-dismisses after 3000 ms. showMenuGuide starts it. Requires setActionBar and
	 * setPopupLayer to have been called.
	 */
	public void showCoachMark() {
		coachMarkController = new BalloonCoachMarkController(context, handler, popupLayer);
		coachMarkController.setAnchorView(actionBar.getMenuButton());
		coachMarkController.setPopupMargin(1);
		coachMarkController.setShowDelay(100L);
		coachMarkController.setAutoDismissDelay(3000L);
		coachMarkController.setMessage(context.getString(ResourceIds.StringIds.appdrawer_menu_coachmark));
	}
	
	/**
	 * Shows the guide at most three times, counted in a stored setting. It does nothing before
	 * showCoachMark has created the controller. Besides the coach mark it overlays a touch guide
	 * on the menu button, and both are removed by hideOverlays after 3000 ms.
	 */
	public void showMenuGuide() {
		int shownCount = LauncherSettings.menuGuideShownCount.get(context);
		if (coachMarkController != null && shownCount < 3) {
			coachMarkController.start();
			LauncherSettings.menuGuideShownCount.set(context, shownCount + 1);
			
			View menuButton = actionBar.findViewById(ResourceIds.Id.menu_button);
		    this.touchGuideView = OverlayTouchGuideView.attachTo(context, menuButton, popupLayer);
		    touchGuideView.show();
		    
	        touchGuideView.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                hideOverlays();
	            }
	        }, 3000L);
		}
	}

	/**
	 * The touch guide is detached from its parent and the reference cleared, so a second call
	 * leaves it alone.
	 */
	public void hideOverlays() {
		if (coachMarkController != null) {
			coachMarkController.dismiss();
		}
		if (touchGuideView != null) {
			((ViewGroup)touchGuideView.getParent()).removeView(touchGuideView);
			touchGuideView = null;
		}
	}
	
	public void setOnItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setMenuClickListener(View.OnClickListener listener) {
		this.menuClickListener = listener;
	}
	
	/**
	 * Registers this view for drag events, and for drag scrolling when the subclass also
	 * implements DragScrollListener. It is not added as a drop target here; replaceDropTarget does
	 * that during switchScrollMode.
	 */
	public void setDragController(DragController dragController) {
		this.dragController = dragController;
		
		dragController.addDragListener((DragListener) this);
		if (this instanceof DragScrollListener) {
			dragController.addScrollListener((DragScrollListener)this);
		}
	}
	
	/**
	 * Puts this view at the old view's position in the drop target list, so it keeps the same
	 * order among targets, or appends it when the old view is not found. The old view is not
	 * removed here.
	 */
	private void replaceDropTarget(AbstractAllAppsView oldView) {
		int index = dragController.findDropTargetIndex((DropTarget) oldView);
		if (index != -1) {
			dragController.addDropTarget(index, this);
		} else {
			dragController.addDropTarget((DropTarget) this);
		}
	}
	
	/**
	 * The null check covers calls after destroy has cleared listeners.
	 */
	public void refresh() {
		if (listeners != null) {
			for (AllAppsCallback listener : listeners) {
				listener.onChanged();
			}
		}
	}

	/**
	 * Cancels whichever of the sort, sort-area and scroll-mode dialogs is showing, and hides the
	 * item popup menu.
	 */
	public void dismissDialogs() {
		if (sortDialog != null && sortDialog.isShowing()) {
			sortDialog.cancel();
		}
		if (sortAreaDialog != null && sortAreaDialog.isShowing()) {
			sortAreaDialog.cancel();
		}
		if (scrollModeDialog != null && scrollModeDialog.isShowing()) {
			scrollModeDialog.cancel();
		}
		if (activePopup != null && activePopup.isShown()) {
			activePopup.hide();
		}
	}
	
	public void onVisibilityChanged(boolean allAppsVisible) {
	}
	
	/**
	 * The last child of allApps, cast to Panel; with no children the index is -1.
	 */
	protected Panel getSelectedPanel() {
		return (Panel) allApps.getChildAt(getLastChildIndex());
	}
	
	protected int getLastChildIndex() {
		return allApps.getChildCount() - 1;
	}
	
	public void setPackageUpdateManager(PackageUpdateManager packageUpdateManager) {
		this.packageUpdateManager = packageUpdateManager;
	}
	
	/**
	 * Called when loading ends, or at once on a view created by switchScrollMode. Both calls do
	 * nothing until setPackageUpdateManager has supplied a manager.
	 */
	private void registerPackageListener() {
		if (packageUpdateManager != null) {
			packageUpdateManager.addListener(this);
		}
	}
	
	private void unregisterPackageListener() {
		if (packageUpdateManager != null) {
			packageUpdateManager.removeListener(this);
		}
	}
	
	/**
	 * Relays the picked popup entry, which is the MenuItem constant itself, to onAppMenuItem.
	 */
	protected class MenuCallback implements BalloonMenu.ItemSelectedListener {
		
		@Override
		public void onItemSelected(Object item) {
			MenuItem menuItem = (MenuItem)item;
			onAppMenuItem(menuItem);
			pendingTarget = null;
		}
		
		@Override
		public void onShown() {
		}
		
		@Override
		public void onDismiss() {
			pendingTarget = null;
		}
		
		@Override
		public void onHidden() {
		}

		@Override
		public void onHide() {
		}
	}
	
	/**
	 * Per-item popup entries with their icon and label. addItemsToMenu passes the constant itself
	 * as the item object, which MenuCallback later casts back.
	 */
	public enum MenuItem {
		UNINSTALL(ResourceIds.Drawable2.ic_popup_menu_uninstall, ResourceIds.StringIds.uninstall),
		HIDE(ResourceIds.Drawable2.ic_popup_menu_hide_app, ResourceIds.StringIds.hide),
		APP_INFO(ResourceIds.Drawable2.ic_popup_menu_appinfo, ResourceIds.StringIds.app_info),

		NEW_FOLDER(ResourceIds.Drawable2.ic_popup_menu_folder, ResourceIds.StringIds.new_folder),
		RENAME(ResourceIds.Drawable2.ic_menu_edit, ResourceIds.StringIds.rename),
		UNFOLD(ResourceIds.Drawable2.ic_menu_unfold, ResourceIds.StringIds.release_folder);
		
		final int iconResId;
		final int textResId;
		MenuItem(int iconResId, int textResId) {
			this.iconResId = iconResId;
			this.textResId = textResId;
		}
		
		static void addItemsToMenu(BalloonMenu menu, MenuItem... items) {
			for(MenuItem item : items) {
				menu.addItem(item, item.iconResId, item.textResId);
			}
		}
	}
	
	/**
	 * Marking the view as loaded makes setAllAppsManager skip the load listener and unlocks the
	 * menu actions blocked in onActionMenuItem.
	 */
	public void setLoaded(boolean loaded) {
		appsLoaded = loaded;
	}
	
	// Drag&Drop 
	
	@Override
	public void onDragStart(DropCompletionListener source, Object info) {
		// For the length of a drag, the move-to-desktop zone is shown and registered as a drop
		// target, and the subclass's touch listener intercepts touches. onDragEnd removes both
		// again.
		moveToDesktopZone.setVisibility(View.VISIBLE, true);
		
		dragController.addDropTarget(moveToDesktopZone);
		dragController.addTouchInterceptor(getTouchListener());
	}
	
	@Override
	public void onDragEnter(DropCompletionListener source,
			DropTarget target, Object dragObj) {
		if (dragObj instanceof AbsItem && !(((AbsItem)dragObj).getRoot() instanceof AllApps)) {
		}
	}

	@Override
	public void onDragEnd() {
		// The interceptor is removed by passing getTouchListener() again, and the footer's drop
		// guide is hidden.
		moveToDesktopZone.setVisibility(View.GONE, true);
		
		dragController.removeDropTarget(moveToDesktopZone);
		dragController.removeTouchInterceptor(getTouchListener());

		if (getFooterView() != null)
			((FolderDetailView)getFooterView()).setGuideVisible(false);
	}
	
	@Override
	public boolean acceptDrop(DropTarget.DragObject dragObject) {
		// Apps and folders are accepted; any other dragged object is refused.
		Object item = dragObject.getDragObject();
		// Only apps and folders are accepted.
		if (item instanceof ApplicationItem || item instanceof Folder) {
			return true;
		} else {
			return false;
		}
	}

	// Removes empty panels and deletes the stored ones.
	protected void onFolderChanged() {
		// Panels with id -1 are removed only from the model; any other id is also deleted through
		// the item DAO.
		for (Panel panel : allApps.children(Panel.class)) {
			if (panel.getChildCount() == 0) {
				panel.getParent().removeChild(panel);
				if (panel.getId() != -1L)
					LauncherApplication.getInstance().getItemDao().delete(panel);
			}
		}
	}

	/**
	 * appsLoaded is set by allAppsListener.onEnd or setLoaded. loadedCount and loadedTotal hold
	 * the latest counts from onScroll for progressUpdater.
	 */
	private boolean appsLoaded;
	private int loadedCount = 0;
	private int loadedTotal = 0;

	
	/**
	 * The load listener is attached only while loading is still pending; a view already marked
	 * loaded never receives load events.
	 */
	public void setAllAppsManager(AllAppsManager manager) {
		this.allAppsManager = manager;
		if (!isAppsLoaded())
			allAppsManager.getListeners().addListener(allAppsListener);
	}
	
	protected AllAppsManager getAllAppsManager() {
		return allAppsManager;
	}
	
	protected void setAllAppsState(AllAppsManager.AllAppsState state) {
		allAppsManager.setState(state);
	}
	
	protected boolean isAppsLoaded() {
		return appsLoaded;
	}
	
	/**
	 * onStart shows the bar and calls onScrollStart; onScroll only records the counts. onEnd calls
	 * onScrollEnd, starts package updates, marks the view loaded and detaches itself, so later
	 * load events are not delivered here.
	 */
	private AllAppsManager.AllAppsListener allAppsListener = new AllAppsManager.AllAppsListener() {
		
		@Override
		public void onStart() {
			progressBar.setVisibility(View.VISIBLE);
	         onScrollStart();
		}

		@Override
		public void onScroll(int loaded, int total) {
			loadedCount = loaded;
			loadedTotal = total;
		}

		@Override
		public void onEnd() {
         onScrollEnd();
         registerPackageListener();
         
         appsLoaded = true;
         allAppsManager.getListeners().removeListener(this);
		}
	};
	
   /**
    * Copies the recorded counts into the bar and reposts itself every 30 ms while loading is
    * behind the total, or before any count has arrived (both zero). Example: 40 of 120 reposts;
    * 120 of 120 stops.
    */
   protected final Runnable progressUpdater = new Runnable() {
       
       @Override
       public void run() {
           progressBar.setProgress(loadedCount);
           progressBar.setMax(loadedTotal);
           
           if (loadedCount < loadedTotal || loadedCount == 0 && loadedTotal == 0) {
               // Keep polling until loading has reached the total.
               postCallback(AbstractAllAppsView.this.progressUpdater, 30L);
           }
       }
   };
   
   /**
    * These three wrap a single DelayTimer: listeners added here fire when postDelayedTask's delay
    * ends, and clearTasks cancels the pending run.
    */
   protected void addCallback(DelayTimer.DelayTimerListener listener) {
       delayTimer.addListener(listener);
   }
   
   protected void postDelayedTask(long delayMillis) {
       delayTimer.start(delayMillis);
   }
   
   protected void clearTasks() {
       delayTimer.cancel();
   }
	
	
	/**
	 * Popup entries for an app: the reduced set leaves out uninstall, the full set includes it.
	 */
	protected final MenuItem[] reducedMenuItems = new MenuItem[] { MenuItem.HIDE, MenuItem.APP_INFO };
	protected final MenuItem[] fullMenuItems = new MenuItem[] { MenuItem.UNINSTALL, MenuItem.HIDE, MenuItem.APP_INFO };
	
	protected abstract void onAppMenuItem(MenuItem item);	
	protected abstract void onMenuItemClick(ActionBarView2.ActionBarListener item);
	
	abstract boolean allowsPaging();
	
	/**
	 * This does not open the menu itself. A second press while the popup is shown hides it.
	 * Otherwise the guide count is raised to 3, so showMenuGuide stops showing the guide, any
	 * overlays are removed, and a one-time toast about auto folders is shown.
	 */
	public void onMenuButtonClicked() {
		if (activePopup != null && activePopup.isShown()) {
			activePopup.hide();
		} else {
			if (LauncherSettings.menuGuideShownCount.get(context) < 3)
				LauncherSettings.menuGuideShownCount.set(context, 3);
			hideOverlays();
			
			if (FolderAutoClassifyPrefs.showFolderAutoClassifyToast.get(context)) {
				FolderAutoClassifyPrefs.showFolderAutoClassifyToast.set(context, false);
				LauncherUtils.showShortToast(context, ResourceIds.StringIds.appdrawer_menu_click_to_auto_folder_toast);
			}
		}
	}
	
	/**
	 * Until loading ends, the six listed actions only show a loading toast. Every other action,
	 * and every action after loading, goes to onMenuItemClick.
	 */
	public void onActionMenuItem(ActionBarView2.ActionBarListener item) {
		if (!isAppsLoaded()) {
		    Object tag = item.getTag();
		    
			boolean doNotActionMenu = false;
			if (tag == AppDrawerMenu.MenuItem.ACTION_MENU_NEW_FOLDER
			         || tag == AppDrawerMenu.MenuItem.ACTION_MENU_SORT
			         || tag == AppDrawerMenu.MenuItem.ACTION_MENU_HIDE_APPS
			         || tag == AppDrawerMenu.MenuItem.ACTION_MENU_ALLAPPS_CHANGE_GRID
			         || tag == AppDrawerMenu.MenuItem.ACTION_MENU_SCROLL_MODE
			         || tag == AppDrawerMenu.MenuItem.ACTION_MENU_FOLDER_AUTO_CLASSIFY)
				doNotActionMenu = true;

			if (doNotActionMenu) {
				LauncherUtils.showShortToast(context, ResourceIds.StringIds.loading_msg);
				return;
			}
		}
		
		onMenuItemClick(item);
	}
	
	public void setScrollModeListener(AllAppsScrollListener listener) {
		this.scrollModeListener = listener;
	}
	
	/**
	 * The list is built in declaration order, so a row's position equals the mode's ordinal, and
	 * that position is what gets stored and later read by initialize. Picking the current mode
	 * does nothing. A new mode is stored and reported to scrollModeListener; this view does not
	 * switch itself.
	 */
	protected void showScrollModeDialog() {
		final List<ScrollMode> scrollModeItems = new ArrayList<ScrollMode>();

		scrollModeItems.add(ScrollMode.SCROLL_MODE_HORIZONTAL);
		scrollModeItems.add(ScrollMode.SCROLL_MODE_VERTICAL);

		ListView lv = new ListView(context);

		ArrayAdapter<ScrollMode> adapter = new ArrayAdapter<ScrollMode>(context, 0, scrollModeItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.allapps_list_row, null);
				}

				TextView textView = (TextView) convertView.findViewById(ResourceIds.Id.title);
				ScrollMode item = getItem(position);
				textView.setText(item.resId);

				ImageView img = (ImageView) convertView.findViewById(ResourceIds.Id.check);
				img.setVisibility(View.VISIBLE);
				if (scrollMode == scrollModeItems.get(position)) {
					img.setSelected(true);
				} else {
					img.setSelected(false);
				}

				return convertView;
			}
		};

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				scrollModeDialog.dismiss();

				if (scrollMode != ScrollMode.values()[position]) {
					LauncherSettings.allAppsScrollMode.set(context, position);
					scrollMode = ScrollMode.values()[position];

					if (scrollModeListener != null)
						scrollModeListener.onScrollModeChanged(scrollMode);
				}
			}
		});

		lv.setAdapter(adapter);

		OnceAlertDialogBuilder dlgBuilder = new OnceAlertDialogBuilder(context);
		dlgBuilder.setTitle(ResourceIds.StringIds.more_menu_scroll_direction);
		dlgBuilder.setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlgBuilder.setCustomView(lv);

		scrollModeDialog = dlgBuilder.create();
		scrollModeDialog.show();
	}
	
	/**
	 * Builds the view for the given mode and moves this view's wiring to it. The new view takes
	 * this view's alpha listener slot and drop target position, its callbacks and its badge
	 * registrations. It is marked loaded before setAllAppsManager, so it adds no load listener and
	 * registers for package updates at once. This view is not destroyed here. The context
	 * parameter hides the field of the same name.
	 */
	public AbstractAllAppsView switchScrollMode(Context context, ScrollMode scrollMode) {
		rootView.removeAlphaListener(this);
         
         AbstractAllAppsView newView = (scrollMode == ScrollMode.SCROLL_MODE_VERTICAL) ? 
                 new AppDrawerListView(context) : new AllAppsHorizontalGrid(context);
		rootView.addAlphaListener(newView);
		
		newView.setRootView(rootView);
		newView.setWorkspaceView(workspaceView);
		newView.setDragController(dragController);
		newView.replaceDropTarget(this);
		newView.setScrollModeListener(scrollModeListener);
		newView.setMoveToDesktopZone(moveToDesktopZone);
		newView.setActionBar(actionBar);
		newView.setPopupLayer(popupLayer);
		newView.setMenuClickListener(menuClickListener);
		newView.setToolbarListener(toolbarListener);
		newView.setOnItemClickListener(itemClickListener);
		
		for (AllAppsCallback listener : listeners) {
			newView.addListener(listener);
		}
		
		BadgeCountController badgeCountController = BadgeCountController.getInstance();
		NewBadgeController newBadgeController = NewBadgeController.getInstance();
		
		badgeCountController.register(BadgeViewModelController.ContainerType.AllApps, newView);
		newBadgeController.register(BadgeViewModelController.ContainerType.AllApps, newView);
		View footerView = newView.getFooterView();
		if (footerView != null && footerView instanceof FolderDetailView) {
			badgeCountController.register(BadgeViewModelController.ContainerType.AllApps, (FolderDetailView) footerView);
			newBadgeController.register(BadgeViewModelController.ContainerType.AllApps, (FolderDetailView) footerView);
		}
		
		// setAllApps also runs the new view's applySortOrder, so it needs the wiring set above
		// it.
		newView.setAllApps(allApps);
		newView.setLoaded(true);

		newView.setAllAppsManager(allAppsManager);
		newView.setPackageUpdateManager(packageUpdateManager);
		newView.registerPackageListener();

		return newView;
	}
	
	/**
	 * Requires setDragController to have been called. Clears the injected references, leaves the
	 * drag controller and the package and badge registries, and cancels any highlight. The
	 * callback set is copied before removal so the loop does not change the set it iterates.
	 * Finally listeners is set to null, so refresh does nothing afterwards.
	 */
	public void destroy() {
		rootView = null;
		workspaceView = null;
		scrollModeListener = null;
		moveToDesktopZone = null;
		actionBar = null;
		popupLayer = null;
		menuClickListener = null;
		toolbarListener = null;
		
		dragController.removeDragListener((DragListener) this);
		dragController.removeDropTarget(this);
		if (this instanceof DragScrollListener) {
			dragController.removeScrollListener((DragScrollListener)this);
		}
		
		clearHighlight();
		unregisterPackageListener();
		
		for (AllAppsCallback listener : new ArrayList<AllAppsCallback>(listeners)) {
			removeListener(listener);
		}
		
		BadgeCountController badgeCountController = BadgeCountController.getInstance();
		NewBadgeController newBadgeController = NewBadgeController.getInstance();
		
		badgeCountController.unregister(BadgeViewModelController.ContainerType.AllApps, this);
		newBadgeController.unregister(BadgeViewModelController.ContainerType.AllApps, this);
		View footerView = getFooterView();
		if (footerView != null && footerView instanceof FolderDetailView) {
			badgeCountController.unregister(BadgeViewModelController.ContainerType.AllApps, (FolderDetailView) footerView);
			newBadgeController.unregister(BadgeViewModelController.ContainerType.AllApps, (FolderDetailView) footerView);
		}
		
		listeners = null;
	}
	
    /**
     * isCurrentPage limits the sort to the visible page when true; sortAllApps passes false for
     * all items.
     */
    protected abstract void applySortMode(final SortBy sortBy, boolean isCurrentPage);
	
	/**
	 * The current sortBy is shown checked. A pick closes the dialog and sorts everything through
	 * sortAllApps; the field is not set here.
	 */
	protected void showSortDialog(final List<SortBy> sortByItems) {
		ListView lv = new ListView(context);

		ArrayAdapter<SortBy> adapter = new ArrayAdapter<SortBy>(context, 0, sortByItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.allapps_list_row, null);
				}

				TextView textView = (TextView) convertView.findViewById(ResourceIds.Id.title);
				SortBy item = getItem(position);
				textView.setText(item.resId);

				ImageView img = (ImageView) convertView.findViewById(ResourceIds.Id.check);
				img.setVisibility(View.VISIBLE);
				if (sortBy == sortByItems.get(position)) {
					img.setSelected(true);
				} else {
					img.setSelected(false);
				}

				return convertView;
			}
		};

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sortDialog.dismiss();
				
				sortAllApps(sortByItems.get(position));
			}
		});

		lv.setAdapter(adapter);

		OnceAlertDialogBuilder dlgBuilder = new OnceAlertDialogBuilder(context);
		dlgBuilder.setTitle(ResourceIds.StringIds.more_menu_sort);
		dlgBuilder.setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlgBuilder.setCustomView(lv);

		sortDialog = dlgBuilder.create();
		sortDialog.show();
	}
	
    /**
     * The sortBy parameter hides the field. Picking an area applies that sort, limited to the
     * current page when the area's isOnlyCurrentPage is set.
     */
    protected void showSortAreaDialog(final SortBy sortBy, final List<AllAppsHorizontalGrid.SortArea> sortAreas) {
        ListView lv = new ListView(context);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortAreaDialog.dismiss();
                
                AllAppsHorizontalGrid.SortArea sortArea = sortAreas.get(position);
                applySortMode(sortBy, sortArea.isOnlyCurrentPage);
            }
        });
        
        ArrayAdapter<AllAppsHorizontalGrid.SortArea> adapter = new ArrayAdapter<AllAppsHorizontalGrid.SortArea>(context, 0, sortAreas) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.allapps_list_row, null);
                }
                TextView textView = (TextView) convertView.findViewById(ResourceIds.Id.title);
                textView.setText(getItem(position).resId);
                
                return convertView;
            }
        };
        lv.setAdapter(adapter);
        
        OnceAlertDialogBuilder dlgBuilder = new OnceAlertDialogBuilder(context);
        dlgBuilder.setTitle(ResourceIds.StringIds.sort_area);
        dlgBuilder.setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dlgBuilder.setCustomView(lv);

        sortAreaDialog = dlgBuilder.create();
        sortAreaDialog.show();
    }

	protected abstract void applySortOrder();
	
	protected void sortAllApps(SortBy sortBy) {
	       applySortMode(sortBy, false);
	}
	
	/**
	 * Kept so the menu button and dismissDialogs can hide the open popup menu.
	 */
	protected PopupLayerView.Popup activePopup;
	
	/**
	 * The callback receives the picked MenuItem and clears pendingTarget.
	 */
	protected void showPopupMenu(MenuItem[] menuItems, View anchorView, MenuCallback callback) {
		BalloonMenu bubbleMenu = new BalloonMenu(context);
		MenuItem.addItemsToMenu(bubbleMenu, menuItems);
		activePopup = bubbleMenu.show(popupLayer, anchorView, 0, true, callback);
		activePopup.show();
	}
	
	/**
	 * Opens the system app details screen for the package named by a package: URI.
	 */
	protected void openAppSettings(String packageName) {
		Uri packageUri = Uri.fromParts("package", packageName, null);
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
		context.startActivity(intent);
	}
	
	protected abstract void revealItem(ApplicationItem item);
	
	/**
	 * Deletes through LauncherApplication, with no widget host passed.
	 */
	protected void deleteItem(ApplicationItem item) {
        LauncherApplication.getInstance().deleteItem((AbsItem) item, (AppWidgetHost) null);
	}

	protected abstract float getMaxAlpha();
	
	protected abstract void removeCallback(Runnable callback);
	
	protected abstract void postCallback(Runnable callback, long delayMs);
	
	private View highlightedView;
	/**
	 * Posted by highlightView and removed again by clearHighlight.
	 */
	protected Runnable clearHighlightTask = new Runnable() {
		@Override
		public void run() {
			clearHighlight();
		}
	};
	
	/**
	 * Removes the frame from the highlighted view, if any, and cancels the pending timed clear.
	 */
	public void clearHighlight() {
		if (highlightedView != null) {
			highlightedView.setBackgroundDrawable(null);
			highlightedView = null;
		}
		removeCallback(clearHighlightTask);
	}
	
	/**
	 * Only the most recent view is remembered, and it is cleared after HIGHLIGHT_DURATION (5000
	 * ms).
	 */
	protected void highlightView(View view) {
		Drawable bgHighlight = context.getResources().getDrawable(ResourceIds.Drawable2.allapps_search_highlight_frame);
		view.setBackgroundDrawable(bgHighlight);
		highlightedView = view;
		
		postCallback(clearHighlightTask, HIGHLIGHT_DURATION);
	}

	/**
	 * Drag-driven page scrolling is refused here; subclasses may override.
	 */
	@Override
	public boolean isScrollAllowed(int targetPage) {
		return false;
	}

	/**
	 * Receives every message sent to handler. The return value is passed back to the Handler, and
	 * the progress dialog is dismissed after each message.
	 */
	protected abstract boolean handleMessage(Message msg);
	
	protected abstract void onDropToHomeScreen(DropTarget.DragObject dragObject);
	
	/**
	 * Attached to the drag controller as a touch interceptor during a drag, and removed in
	 * onDragEnd.
	 */
	protected abstract View.OnTouchListener getTouchListener();
}
