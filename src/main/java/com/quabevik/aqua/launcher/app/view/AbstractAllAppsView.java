/*
 * Shared base for the app drawer's all-apps view, whose concrete subclasses are a horizontal grid
 * and a vertical list. It follows the app load through an AllAppsManager progress callback and a
 * polling runnable that drives a progress bar. When the load completes it starts package-update
 * callbacks and reads the hidden items. It registers with a DragController as drag listener and
 * drop target, and shows balloon popup menus plus sort and scroll-direction dialogs. Hidden mode
 * moves items into HiddenAllApps and puts restored items back into the last panel. When the scroll
 * mode changes, createNewAllAppsView copies this view's wiring into a replacement and
 * releaseAllAppsView undoes the old view's registrations.
 */
package com.quabevik.aqua.launcher.app.view;

import android.app.Dialog;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.Alarm;
import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PackageUpdateManager;
import com.quabevik.aqua.launcher.app.SnackBarManager;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyManager;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.coachmark.BalloonCoachMarkController;
import com.quabevik.aqua.launcher.app.dialog.BuzzLoadingDrawable;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.dialog.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeViewModelController;
import com.quabevik.aqua.launcher.app.linkfolder.LinkFolderManager;
import com.quabevik.aqua.launcher.app.settings.SettingsMainActivity;
import com.quabevik.aqua.launcher.app.view.balloon.BalloonPopupMenu;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.HiddenAllApps;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.util.AbsItemTitleComparator;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.PageIndicatorView;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.drag.DragController;
import com.quabevik.aqua.launcher.view.drag.DragListener;
import com.quabevik.aqua.launcher.view.drag.DragScroller;
import com.quabevik.aqua.launcher.view.drag.DragSource;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as drag source, drop target, drag listener, package-update callback and badge listener at
 * once. Subclasses supply the actual view hierarchy through getAllAppsView and the abstract hooks
 * declared below.
 */
public abstract class AbstractAllAppsView implements DragSource, DropTarget, DragListener
        , PackageUpdateManager.Callbacks, BadgeViewModelController.BadgeUpdateListener {

    /**
     * Interval in milliseconds between reposts of preloadPageRunnable while loading is still in
     * progress.
     */
    protected static final int LOADING_DELAY_IN_MS = 30;

    /** Menu Action Type */
    public static enum MenuItem {
        /**
         * Each constant pairs a popup icon with a label resource. The constant itself is passed to
         * the popup as the item id, so selection handlers get the enum back directly.
         */
        UNINSTALL(R.drawable.ic_popup_menu_uninstall, R.string.uninstall),
        HIDE(R.drawable.ic_popup_menu_hide_app, R.string.hide),
        APP_INFO(R.drawable.ic_popup_menu_appinfo, R.string.app_info),
        NEW_FOLDER(R.drawable.ic_popup_menu_folder, R.string.new_folder),
        RENAME(R.drawable.ic_menu_edit, R.string.rename),
        UNFOLD(R.drawable.ic_menu_unfold, R.string.release_folder
        );

        final int iconResId;
        final int textResId;

        MenuItem(int iconResId, int textResId) {
            this.iconResId = iconResId;
            this.textResId = textResId;
        }

        /**
         * Adds the items in the order they are passed, which sets their order in the popup. The
         * constant is registered as the id that BallonPopupMenuListener later casts back to
         * MenuItem.
         */
        static void addItemsToMenu(BalloonPopupMenu menu, MenuItem... items) {
            for (MenuItem item : items)
                menu.addItem(item, item.iconResId, item.textResId);
        }
    };

    /**
     * SortBy
     */
    protected static enum SortBy {
        /**
         * The resId is the label shown for this option in the row built by showSortDialog.
         */
        BY_TITLE(R.string.sort_by_title),
        BY_EARLIER_INSTALLED(R.string.sort_by_earlier_installed),
        BY_LATER_INSTALLED(R.string.sort_by_latest_installed),
        BY_APP_FREQUENCY(R.string.sort_by_app_frequency);

        int resId;

        SortBy(int resId) {
            this.resId = resId;
        }
    }

    /**
     * ScrollMode
     */
    protected static enum ScrollMode {
        /**
         * Declaration order matters: showScrollModeDialog indexes ScrollMode.values() by list
         * position and stores that position in the preference, and init maps 0 to horizontal and 1
         * to vertical. Reordering these constants would remap stored preferences.
         */
        SCROLL_MODE_HORIZONTAL(R.string.scroll_direction_horizontal_grid),
        SCROLL_MODE_VERTICAL(R.string.scroll_direction_vertical_list);

        int resId;

        ScrollMode(int resId) {
            this.resId = resId;
        }
    }

    /**
     * Data observers notified by notifyDataSetChanged. Because this is a HashSet, adding the same
     * observer twice has no effect and the notification order is unspecified. releaseAllAppsView
     * sets this field to null, after which adding or removing observers must not be called.
     */
    private Set<AllAppsDataObserver> appDataChangeObservers = new HashSet<AllAppsDataObserver>();
    /**
     * Time in milliseconds, here 5000, before a search highlight frame is cleared by
     * resetHighlightAppRunnable.
     */
    protected final long APPSEARCH_HIGHLIGHT_DISMISS_TIMEOUT = 5000;

    protected Context context;

    protected AllApps allApps;
    protected HiddenAllApps hiddenAllApps;
    /**
     * Items that belong in the hidden state. The list is reloaded from hiddenAllApps in setAllApps
     * and again when the load completes, and executeHiddenApps moves every entry not already in
     * HiddenAllApps into it.
     */
    protected List<ApplicationItem> hiddenItems = new ArrayList<ApplicationItem>();
    /**
     * Items waiting to be put back on the last panel. executeHiddenApps drains this list to empty,
     * front first.
     */
    protected List<ApplicationItem> restoreAppList = new ArrayList<ApplicationItem>();

    /**
     * Every message goes to the abstract handleMessage. Afterwards the editing flag is cleared and
     * any progress dialog is dismissed, so a posted message marks the end of an edit operation.
     */
    protected Handler handler;

    /**
     * isEditing() reports true while either an edit or a drag is in progress.
     */
    protected boolean isDragging;
    protected boolean isDropped;
    protected boolean isEditing;

    protected ActionBarView2 actionBarView;
    /**
     * The hidden-mode bar lives inside the action bar. It is looked up in setActionBarView and
     * made visible or invisible by setHiddenMode and hideHiddenMode.
     */
    private View hideModeActionBarView;

    protected PopupLayerView popupLayer;

    protected DragController dragController;
    protected DragInfo dragInfo;

    protected AppDrawerRootView appDrawerRootView;

    protected WorkspaceView workspaceView;

    /**
     * Scheduled by setupAppSearchHighlightFrame and cancelled by resetHighlightApplication, which
     * this runnable also calls.
     */
    protected Runnable resetHighlightAppRunnable = new Runnable() {
        @Override
        public void run() {
            resetHighlightApplication();
        }
    };
    /**
     * The one view currently wearing the search highlight frame; it is null when nothing is
     * highlighted.
     */
    private View lastHighlightedView;

    /**
     * Holds the view and item for the open item popup. The balloon listener clears it when the
     * popup is cancelled or after an item is handled.
     */
    protected ShowMenuItemInfo showMenuItemInfo;

    private boolean isHiddenMode;

    /**
     * Kept only so that hideAllDialog can cancel whichever of them is still showing.
     */
    private Dialog sortByDialog;
    private Dialog sortAreaDialog;
    private Dialog scrollModeDialog;

    protected View.OnClickListener itemClickListener;

    /**
     * Compared with each row in showSortDialog to decide where the checkmark appears; it starts as
     * sort by title.
     */
    protected SortBy currentSortBy = SortBy.BY_TITLE;
    /**
     * Set by init from the stored preference. It stays null if the stored value is anything other
     * than 0 or 1.
     */
    protected ScrollMode currentScrollMode;

    private Alarm alarm = new Alarm();

    protected PackageUpdateManager packageUpdateManager;

    private AllAppsManager allAppsManager;
    private BuzzProgressDialog progressDialog;

    /**
     * Gates the action-bar menu items that need loaded data. It is set by the progress callback,
     * or directly through setIsAllAppsLoadCompleted for a replacement view.
     */
    private boolean isAllAppsLoadCompleted;
    /**
     * Written by onLoadProgressUpdate and read by preloadPageRunnable. Both start at 0 until the
     * first progress update arrives.
     */
    private int maxLoadProgress = 0;
    private int currentLoadingProgress;

    /**
     * Created lazily by getLoadingBar. onLoadStart and preloadPageRunnable use the field directly,
     * so getLoadingBar must have run before loading starts.
     */
    private ProgressBar loadingBar;
    /**
     * Created lazily by getAppTypeLoadingBar; the show and hide methods need it to exist already.
     */
    private View appTypeLoadingBar;

    private ScrollModeChangeListener scrollModeChangedListener;
    private AllAppsAndAppWidgetView.TransParencyListener transParencyListener;
    protected SnackBarManager snackBarController;
    private ActionBarListener actionBarListener;
    /**
     * Registered by setAllAppsManager only while the load has not finished, and unregistered by
     * itself in onLoadComplete, so it handles at most one load.
     */
    private AllAppsManager.AllAppsLoadProgressCallback allAppsLoadProgressCallback = new AllAppsManager.AllAppsLoadProgressCallback() {

        @Override
        public void onLoadStart() {
            loadingBar.setVisibility(View.VISIBLE);
            onAllAppsLoadStart();
        }

        @Override
        public void onLoadProgressUpdate(int progress, int maxProgress) {
            // Only stores the values; the bar itself is updated by the polling preloadPageRunnable
            // rather than here.
            currentLoadingProgress = progress;
            maxLoadProgress = maxProgress;
        }

        @Override
        public void onLoadComplete() {
            // Order: first the subclass hook runs, then package-update callbacks start, then the
            // hidden items are reloaded. Only after that is the load marked complete, which
            // unblocks the gated menu items.
            onAllAppsLoadComplete();
            registerPackageManagerCallback();
            //All Apps 가 로드 될때 Hidden All Apps 로드 된것과 동시가 되어야 함.
            hiddenItems = hiddenAllApps.getAllHiddenItems();
            isAllAppsLoadCompleted = true;
            // Unregistering here, together with the flag just set, keeps setAllAppsManager from
            // registering this callback again later.
            allAppsManager.getAllAppsLoadProgressManager().unregisterAllAppsLoadProgressCallback(allAppsLoadProgressCallback);
        }
    };

    protected FolderAutoClassifyManager folderAutoClassifyManager;
    protected LinkFolderManager linkFolderManager;

    protected BalloonCoachMarkController balloonCoachMark;

    /**
     * Called once in onDragStart to add an interceptor and once in onDragEnd to remove it. It
     * should return the same object both times so that the one removed is the one that was added.
     */
    protected abstract View.OnTouchListener getDragTouchInterceptor();

    public void addAllAppsDataChangeObserver(AllAppsDataObserver appDataChangeObserver) {
        this.appDataChangeObservers.add(appDataChangeObserver);
    }

    public void removeAllAppsDataChangeObserver(AllAppsDataObserver appDataChangeObserver) {
        this.appDataChangeObservers.remove(appDataChangeObserver);
    }

    protected abstract float getLayoutScale();

    /**
     * onClickMenuItem compares these by reference. Because they are instance fields, each view has
     * its own objects and only matches items taken from its own getActionBarMenuItems.
     */
    protected final ActionBarView2.MenuItem ACTION_MENU_NEW_FOLDER = new ActionBarView2.MenuItem(0, R.string.more_menu_new_folder);
    protected final ActionBarView2.MenuItem ACTION_MENU_HIDE_APPS = new ActionBarView2.MenuItem(0, R.string.more_menu_hide_applications);
    protected final ActionBarView2.MenuItem ACTION_MENU_SCROLL_MODE = new ActionBarView2.MenuItem(0, R.string.more_menu_scroll_direction);
    protected final ActionBarView2.MenuItem ACTION_MENU_SORT = new ActionBarView2.MenuItem(0, R.string.more_menu_sort);
    protected final ActionBarView2.MenuItem ACTION_MENU_CHANGE_GRID = new ActionBarView2.MenuItem(0, R.string.more_menu_change_grid);
    protected final ActionBarView2.MenuItem ACTION_MENU_ADJUST_TRANSPARENCY = new ActionBarView2.MenuItem(0, R.string.more_menu_adjust_transparency);
    protected final ActionBarView2.MenuItem ACTION_MENU_CYCLE_SCROLLING = new ActionBarView2.MenuItem(0, R.string.more_menu_cycle_scroll);
    protected final ActionBarView2.MenuItem ACTION_MENU_FOLDER_AUTO_CLASSIFY = new ActionBarView2.MenuItem(0, R.string.folder_auto_classify
            , "laucher_settings_appdrawer");
    protected final ActionBarView2.MenuItem ACTION_MENU_BUZZ_SETTINGS = new ActionBarView2.MenuItem(0, R.string.action_launcher_setting);

    protected abstract void actionBarOnClickMenuItem(ActionBarView2.MenuItem menuItem);
    protected abstract ActionBarView2.MenuItem[] getActionBarMenuItems();

    protected static final int CHANGE_GRID = 0;
    protected static final int SORT = 1;

    /**
     * System apps get no uninstall entry, while downloaded apps list uninstall first. The array
     * order is the order shown in the popup.
     */
    protected final MenuItem[] systemApplicationMenuItems = new MenuItem [] { MenuItem.HIDE, MenuItem.APP_INFO };
    protected final MenuItem[] downloadedApplicationMenuItems = new MenuItem [] { MenuItem.UNINSTALL, MenuItem.HIDE, MenuItem.APP_INFO };

    /**
     * Creates one listener lazily and reuses it, so repeated calls to updateActionBarMenu install
     * the same instance.
     */
    protected ActionBarListener getActionBarListener() {
        if (actionBarListener == null)
            actionBarListener = new ActionBarListener();

        return actionBarListener;
    }

    /**
     * Builds the handler, then runs init and setupView. Subclass overrides of setupView therefore
     * run before the subclass's own field initializers, a standard Java ordering rule, and must
     * not rely on fields those initializers set.
     */
    public AbstractAllAppsView(Context context) {
        this.context = context;
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The subclass result is captured before the flag is cleared and the dialog
                // dismissed, so handleMessage still sees isEditing as it was.
                boolean returnVal = AbstractAllAppsView.this.handleMessage(msg);
                isEditing = false;
                hideBuzzProgressDialog();
                return returnVal;
            }
        });

        // init runs first so that setupView overrides can already use the folder managers and
        // currentScrollMode.
        init();
        setupView();
    }

    private void init() {
        folderAutoClassifyManager = LauncherApplication.getInstance().getFolderAutoClassifyManager();
        linkFolderManager = LauncherApplication.getInstance().getLinkFolderManager();

        // Stored preference value 0 selects horizontal and 1 selects vertical. Any other value
        // leaves currentScrollMode unset.
        switch (HomePrefs.ALLAPPS_SCROLL_MODE.getValue(context)) {
            case 0:
                currentScrollMode = ScrollMode.SCROLL_MODE_HORIZONTAL;
                break;
            case 1:
                currentScrollMode = ScrollMode.SCROLL_MODE_VERTICAL;
                break;
        }
    }

    protected void setupView() {

    }

    protected abstract boolean handleMessage(Message msg);
    protected abstract void initAdapter();

    protected ProgressBar getLoadingBar() {
        if (loadingBar == null)
            loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

        return loadingBar;
    }

    protected View getAppTypeLoadingBar() {
        if (appTypeLoadingBar == null) {
            // Reads the progress layout from the theme's dialog style and falls back to the
            // horizontal app-type layout when the attribute is absent. The TypedArray is recycled
            // once it is no longer needed.
            TypedArray ta = context.obtainStyledAttributes(null, R.styleable.BuzzDialog, R.attr.buzzDialogStyle, 0);
            int bodyLayout = ta.getResourceId(R.styleable.BuzzDialog_progressLayout, R.layout.allapps_apptye_load_progress_horizontal);
            appTypeLoadingBar = LayoutInflater.from(context).inflate(bodyLayout, null);

            ProgressBar bar = (ProgressBar) appTypeLoadingBar.findViewById(R.id.progress);
            // Replaces the bar's indeterminate drawable with the launcher's own loading animation.
            bar.setIndeterminateDrawable(new BuzzLoadingDrawable(context));
            ta.recycle();
        }

        return appTypeLoadingBar;
    }

    public void showAppTypeLoadProgressBar() {
        // Requires getAppTypeLoadingBar to have run first; otherwise the field is still null.
        appTypeLoadingBar.setVisibility(View.VISIBLE);
    }

    public void hideAppTypeLoadProgressBar() {
        appTypeLoadingBar.setVisibility(View.GONE);
    }

    class ActionBarListener implements ActionBarView2.MenuListener {

        @Override
        public void onShowMenu() {
            // Closes any open item balloon before the action-bar menu appears, so the two popups
            // never overlap.
            if (menuPopup != null && menuPopup.isShown())
                menuPopup.dismiss();

            // On the horizontal grid only, the first time the menu opens while the coach-mark flag
            // is still set, the flag is cleared and the coach mark dismissed. It is therefore
            // shown only once.
            if (AbstractAllAppsView.this instanceof AllAppsHorizontalGrid &&
                    FolderAutoClassifyPrefs.IS_SHOW_ADD_FOLDER_AUTO_CLASSIFY_COACHMARK.getValue(context)) {
                FolderAutoClassifyPrefs.IS_SHOW_ADD_FOLDER_AUTO_CLASSIFY_COACHMARK.setValue(context, false);

                AllAppsHorizontalGrid allAppsHorizontalGrid = (AllAppsHorizontalGrid) AbstractAllAppsView.this;
                allAppsHorizontalGrid.dismissBalloonCoachMark();
            }
        }

        @Override
        public void onDismissMenu() {
        }

        @Override
        public void onClickMenuItem(ActionBarView2.MenuItem menuItem) {
            // Until loading completes, these six items only show a loading toast. The other items,
            // such as transparency, cycle scrolling and settings, are always passed to the
            // subclass.
            if (!isAllAppsLoadCompleted() && (menuItem == ACTION_MENU_NEW_FOLDER ||
                    menuItem == ACTION_MENU_SORT ||
                    menuItem == ACTION_MENU_HIDE_APPS ||
                    menuItem == ACTION_MENU_CHANGE_GRID ||
                    menuItem == ACTION_MENU_SCROLL_MODE ||
                    menuItem == ACTION_MENU_FOLDER_AUTO_CLASSIFY))
                showLoadingToast();
            else
                actionBarOnClickMenuItem(menuItem);
        }

        private void showLoadingToast() {
            LauncherUtils.showToast(context, R.string.loading_msg);
        }
    }

    /**
     * Pairs the view a popup was opened on with the model item it represents.
     */
    public static class ShowMenuItemInfo {
        View selectedView;
        AbsItem absItem;

        ShowMenuItemInfo(View selectedView, AbsItem absItem) {
            this.selectedView = selectedView;
            this.absItem = absItem;
        }
    }

    /**
     * hiddenAllApps must be non-null, since it is read at once. initAdapter runs last, so the
     * subclass builds its adapter after both containers are set and the hidden list is filled.
     */
    public void setAllApps(AllApps allApps, HiddenAllApps hiddenAllApps) {
        this.allApps = allApps;
        this.hiddenAllApps = hiddenAllApps;

        hiddenItems = hiddenAllApps.getAllHiddenItems();

        initAdapter();
    }

    public AllApps getAllApps() {
        return allApps;
    }

    public HiddenAllApps getHiddenAllApps() {
        return hiddenAllApps;
    }

    abstract boolean isUseGesture();

    protected abstract void onEnterBottomZone(DragInfo dragInfo);

    public void setAppDrawerRootView(AppDrawerRootView appDrawerRootView) {
        this.appDrawerRootView = appDrawerRootView;
    }

    public void setWorkspaceView(WorkspaceView workspaceView) {
        this.workspaceView = workspaceView;
    }

    
    public void setActionBarView(ActionBarView2 actionBarView) {
        this.actionBarView = actionBarView;

        // The action bar layout must contain the hidden-mode bar and its back button. Pressing
        // back leaves hidden mode, which applies the pending hide and restore changes.
        hideModeActionBarView = actionBarView.findViewById(R.id.hiddenmode_actionbar);
        View backView = hideModeActionBarView.findViewById(R.id.hidden_apps_actionbar_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHiddenMode();
            }
        });
    }

    public void setSnackBarController(SnackBarManager controller) {
        this.snackBarController = controller;
    }
    
    /**
     * The menu is hidden, cleared and refilled so that items never duplicate across calls. Nothing
     * happens before an action bar is set.
     */
    public void updateActionBarMenu() {
        if (actionBarView != null) {
            actionBarView.hideMenu();
            actionBarView.removeAllMenuItems();
            actionBarView.addMenuItems(getActionBarMenuItems());
            actionBarView.setMenuListener(getActionBarListener());
        }
    }

    public void setPageIndicatorView(PageIndicatorView pageIndicatorView) {
    }

    private MoveToDesktopZone moveToDesktopZone;

    /**
     * Keeps the zone for drag start and end. A drop-zone entry only reaches onEnterBottomZone when
     * the workspace is not locked; when it is locked, a short toast is shown instead.
     */
    public void setBottomZone(MoveToDesktopZone bottomZone) {
        this.moveToDesktopZone = bottomZone;
        bottomZone.setOnEnteredListener(new MoveToDesktopZone.OnEnteredListener() {

            @Override
            public void onEntered(DragInfo dragInfo) {
                boolean isLocked = HomePrefs.WORKSPACE_DISPLAY_OPTION_LOCK_WORKSPACE.getValue(context);
                if (isLocked) {
                    LauncherUtils.showToastShort(context, context.getString(R.string.move_to_desktop_locked_toast_msg));
                } else {
                    onEnterBottomZone(dragInfo);
                }
            }
        });
    }

    public void setPopupLayer(PopupLayerView layerView) {
        this.popupLayer = layerView;
    }

    public abstract View getAllAppsView();

    protected class BallonPopupMenuListener implements BalloonPopupMenu.PopupMenuListener {

        @Override
        public void onShow() {
        }

        @Override
        public void onCancelled() {
            showMenuItemInfo = null;
        }

        @Override
        public void onMenuItemSelected(Object menuItemId) {
            // The cast holds because addItemsToMenu registers MenuItem constants as the popup ids.
            MenuItem menuItem = (MenuItem) menuItemId;
            AbstractAllAppsView.this.onMenuItemSelected(menuItem);
            // Cleared only after the subclass handler returns, so onMenuItemSelected can still
            // read the selected view and item.
            showMenuItemInfo = null;
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onDismissRequested() {
        }
    }

    protected PopupLayerView.Popup menuPopup;

    protected void showBuzzProgressDialog(int strResId) {
        // Replaces the stored dialog reference. The handler callback dismisses the dialog after
        // the next message is handled.
        progressDialog = BuzzProgressDialog.show(context, null, context
                .getResources().getString(strResId), true);

    }

    protected void hideBuzzProgressDialog() {
        if (progressDialog != null)
            DialogUtils.safeDismiss(progressDialog);
    }

    protected boolean isHiddenMode() {
        return this.isHiddenMode;
    }

    protected boolean isEditing() {
        // Returns true during an edit operation or an active drag, whichever flag is set.
        return this.isEditing || this.isDragging;
    }

    public abstract void refresh();

    public void setOnItemClickListener(View.OnClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * Registers as drag listener, and also as drag scroller when the subclass implements
     * DragScroller. Drop-target registration is separate; createNewAllAppsView does it through
     * addDropTargetOnRightPosion.
     */
    public void setDragController(DragController dragController) {
        this.dragController = dragController;
        dragController.addDragListener(this);

        if (this instanceof DragScroller)
            dragController.addDragScroller((DragScroller) this);
    }

    /**
     * Places the new view at the old view's index in the drop-target order, so its priority
     * matches the view it replaces. If the old view is not registered, the index is -1 and the new
     * view is appended instead.
     */
    private void addDropTargetOnRightPosion(AbstractAllAppsView oldAllAppsView) {
        int oldAllAppsIndex = dragController.findDropTargetPosition(oldAllAppsView);
        if (oldAllAppsIndex != -1) {
            dragController.addDropTarget(oldAllAppsIndex, this);
        } else {
            dragController.addDropTarget(this);
        }
    }

    protected abstract void onAllAppsLoadStart();

    protected abstract void onAllAppsLoadComplete();

    public abstract View getFolderDetailView();

    protected abstract void highlightApplication(ApplicationItem applicationItem);
    
    protected abstract void onMenuItemSelected(MenuItem menuItem);
    protected abstract void sort(SortBy sortBy, boolean isOnlyCurrentPage);
    protected abstract void postDelayed(Runnable task, long delayMillis);
    protected abstract void removeCallbacks(Runnable task);

    public void notifyDataSetChanged() {
        // The null check covers views already released by releaseAllAppsView, for which notifying
        // becomes a no-op.
        if (appDataChangeObservers != null) {
            for (AllAppsDataObserver dataObserver : appDataChangeObservers)
                dataObserver.onChange();
        }
    }

    /**
     * Cancels only the dialogs that were created and are still showing.
     */
    public void hideAllDialog() {
        if (sortByDialog != null && sortByDialog.isShowing())
            sortByDialog.cancel();
        if (sortAreaDialog != null && sortAreaDialog.isShowing())
            sortAreaDialog.cancel();
        if (scrollModeDialog != null && scrollModeDialog.isShowing())
            scrollModeDialog.cancel();
    }

    public void restoreLayout(boolean willAnimation) {
    }

    public abstract void onLoadPanel();

    protected Panel getLastPanel() {
        // Assumes at least one panel exists; with no children, getLastPanelIndex returns -1.
        return  (Panel)allApps.getChildAt(getLastPanelIndex());
    }

    protected int getLastPanelIndex() {
        return allApps.getChildCount() - 1;
    }

    /**
     * Sorts apps and folders alike by title through the shared title comparator.
     */
    public static class TitleComparator extends  AllAppsItemComparator {
        private AbsItemTitleComparator titleComparator = new AbsItemTitleComparator();

        @Override
        public int compareApplicationItems(ApplicationItem app1, ApplicationItem app2) {
            return titleComparator.compare(app1, app2);
        }

        @Override
        public int compareFolders(Folder folder1, Folder folder2) {
            return titleComparator.compare(folder1, folder2);
        }
    }

    public static class LaunchCountComparator extends AllAppsItemComparator {
        @Override
        public int compareApplicationItems(ApplicationItem app1, ApplicationItem app2) {
            // Descending by launch count. For counts 10 and 3, the result is 3 - 10 = -7, so the
            // app launched 10 times sorts first. Folders all compare equal.
            return app2.getLaunchCount() - app1.getLaunchCount();
        }

        @Override
        public int compareFolders(Folder folder1, Folder folder2) {
            return 0;
        }
    }

    public static class EarlierInstallTimeComparator extends AllAppsItemComparator {

        @Override
        public int compareApplicationItems(ApplicationItem app1, ApplicationItem app2) {
            // Ascending by first install time, so older installs sort first. Using < and > keeps
            // the result at -1, 0 or 1 whatever the size of the times.
            return app1.getFirstInstallTime() > app2.getFirstInstallTime() ? 1 :
                    app1.getFirstInstallTime() < app2.getFirstInstallTime() ? -1 : 0;
        }

        @Override
        public int compareFolders(Folder folder1, Folder folder2) {
            return 0;
        }
    }

    public static class LaterInstallTimeComparator extends AllAppsItemComparator {

        @Override
        public int compareApplicationItems(ApplicationItem app1, ApplicationItem app2) {
            // The same test as the earlier-install comparator with the signs swapped, so newer
            // installs sort first.
            return app1.getFirstInstallTime() > app2.getFirstInstallTime() ? -1 :
                    app1.getFirstInstallTime() < app2.getFirstInstallTime() ? 1 : 0;
        }

        @Override
        public int compareFolders(Folder folder1, Folder folder2) {
            return 0;
        }
    }

    /**
     * Mixed pairs put folders before apps. For example, (Folder, App) gives app1 null and app2
     * non-null, so the result is -1 and the folder comes first. Two non-apps are both cast to
     * Folder, so any other item type would fail with a ClassCastException.
     */
    protected static abstract class AllAppsItemComparator implements Comparator<AbsItem> {
        public int compare(AbsItem item1, AbsItem item2) {
            final ApplicationItem app1 = item1 instanceof ApplicationItem ? (ApplicationItem)item1 : null;
            final ApplicationItem app2 = item2 instanceof ApplicationItem ? (ApplicationItem)item2 : null;
            return app1 != null && app2 != null ? compareApplicationItems(app1, app2)
                    : ((app1 == null && app2 == null) ? compareFolders((Folder)item1, (Folder)item2)
                    : app1 != null ? 1 : -1);
        }

        public abstract int compareApplicationItems(ApplicationItem app1, ApplicationItem app2);
        public abstract int compareFolders(Folder folder1, Folder folder2);
    }

    public void setPackageUpdateManager(PackageUpdateManager packageUpdateManager) {
        this.packageUpdateManager = packageUpdateManager;
    }

    /**
     * Only registers when a PackageUpdateManager has been set. It runs from onLoadComplete, or
     * directly in createNewAllAppsView for a replacement view.
     */
    private void registerPackageManagerCallback() {
        if (packageUpdateManager != null) {
            packageUpdateManager.registerCallback(this);
        }
    }

    private void unregisterPackageManagerCallback() {
        if (packageUpdateManager != null) {
            packageUpdateManager.unregisterCallback(this);
        }
    }

    /**
     * createNewAllAppsView sets this to true before setAllAppsManager, so the replacement never
     * registers a load progress callback.
     */
    public void setIsAllAppsLoadCompleted(boolean isAllAppsLoadCompleted) {
        this.isAllAppsLoadCompleted = isAllAppsLoadCompleted;
    }

    protected void setTransparencyValue(int value) {}

    /**
     * Requires setBottomZone and setDragController to have run. The bottom zone becomes a drop
     * target only for the duration of the drag, and onDragEnd removes it again.
     */
    @Override
    public void onDragStart(DragSource dragSource, Object userData) {
        moveToDesktopZone.setVisibility(View.VISIBLE, true);
        dragController.addDropTarget(moveToDesktopZone);
        dragController.addTouchInterceptor(getDragTouchInterceptor());
    }

    @Override
    public void onDragEnter(DragSource dragSource, DropTarget dropTarget, Object userData) {

        if (userData instanceof AbsItem) {
            AbsItem item = (AbsItem)userData;
            if (!(item.getRoot() instanceof AllApps)) {
            }
        }

    }

    @Override
    public void onDragEnd() {
        // Undoes onDragStart step by step, then turns off the folder detail guide. It assumes any
        // folder detail view is a FolderDetailView.
        moveToDesktopZone.setVisibility(View.GONE, true);
        dragController.removeDropTarget(moveToDesktopZone);
        dragController.removeTouchInterceptor(getDragTouchInterceptor());

        if (getFolderDetailView() != null) {
            FolderDetailView folderDetailView = (FolderDetailView)getFolderDetailView();
            folderDetailView.showGuide(false);
        }
    }

    @Override
    public boolean acceptDrop(DragInfo dragInfo) {
        // Only folders and application items are accepted; any other user data, including null,
        // makes instanceof false and rejects the drop.
        AbsItem item = (AbsItem)dragInfo.getUserData();
        if (item instanceof Folder || item instanceof ApplicationItem)
            return true;
        return false;
    }

    protected Comparator<AbsItem> getTitleComparator() {
        // Each call returns a new comparator instance.
        return new TitleComparator();
    }

    protected Comparator<AbsItem> getLaunchCountComparator() {
        return new LaunchCountComparator();
    }

    protected Comparator<AbsItem> getEarlierInstallTimeComparator() {
        return new EarlierInstallTimeComparator();
    }

    protected Comparator<AbsItem> getLaterInstallTimeComparator() {
        return new LaterInstallTimeComparator();
    }

    public void setAllAppsManager(AllAppsManager allAppsManager) {
        this.allAppsManager = allAppsManager;
        // The callback is registered only while loading is unfinished. A view marked complete
        // beforehand skips registration entirely.
        if (!isAllAppsLoadCompleted)
            this.allAppsManager.getAllAppsLoadProgressManager().registerAllAppsLoadProgressCallback(allAppsLoadProgressCallback);
    }

    protected AllAppsManager getAllAppsManager() {
        return this.allAppsManager;
    }

    protected void setAllAppsState(AllAppsManager.AllAppsState state) {
        // Requires setAllAppsManager to have run first.
        this.allAppsManager.setState(state);
    }

    protected boolean isAllAppsLoadCompleted() {
        return isAllAppsLoadCompleted;
    }

    protected void setOnAlarmListener(Alarm.OnAlarmListener listener) {
        alarm.setOnAlarmListener(listener);
    }

    protected void setAlarm(long timeInMillis) {
        alarm.setAlarm(timeInMillis);
    }

    protected void cancelAlarm() {
        alarm.cancelAlarm();
    }

    protected void showBuzzSettings() {
        context.startActivity(new Intent(context, SettingsMainActivity.class));
    }

    protected void showScrollModeDialog() {
        // The list order mirrors the ScrollMode declaration order, which the click handler relies
        // on when it indexes values() by position.
        List<ScrollMode> scrollMode = new ArrayList<ScrollMode>();
        scrollMode.add(ScrollMode.SCROLL_MODE_HORIZONTAL);
        scrollMode.add(ScrollMode.SCROLL_MODE_VERTICAL);

        ListView listView = new ListView(context);
        ListAdapter adapter = new ArrayAdapter<AbstractAllAppsView.ScrollMode>(context, 0, scrollMode) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.allapps_list_row, null);

                TextView textView = (TextView) convertView.findViewById(R.id.title);
                textView.setText(getItem(position).resId);

                ImageView check = (ImageView) convertView.findViewById(R.id.check);
                // Puts the checkmark on the row that matches the current mode; other rows use
                // INVISIBLE so the row layout keeps its width.
                if (currentScrollMode == scrollMode.get(position))
                    check.setVisibility(View.VISIBLE);
                else
                    check.setVisibility(View.INVISIBLE);

                return convertView;
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scrollModeDialog.dismiss();

                // ScrollMode 변경시 처리
                if (currentScrollMode != ScrollMode.values()[position]) {
                    HomePrefs.ALLAPPS_SCROLL_MODE.setValue(context, position);
                    currentScrollMode = ScrollMode.values()[position];

                    if (scrollModeChangedListener != null)
                        scrollModeChangedListener.onScrollModeChanged(currentScrollMode);
                }
            }
        });
        listView.setAdapter(adapter);

        SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(context);
        builder.setTitle(R.string.more_menu_scroll_direction);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setView(listView);
        scrollModeDialog = builder.create();
        scrollModeDialog.show();
    }

    /**
     * A vertical mode builds a list and every other value builds a grid. The new view gets this
     * view's collaborators, observers and badge registrations, and shares the same AllApps data.
     */
    public AbstractAllAppsView createNewAllAppsView(Context context, ScrollMode scrollMode) {
        AbstractAllAppsView newAllAppsView = null;

        if (scrollMode == ScrollMode.SCROLL_MODE_VERTICAL)
            newAllAppsView = new AllAppsVerticalList(context);
        else
            newAllAppsView = new AllAppsHorizontalGrid(context);

        newAllAppsView.setAppDrawerRootView(this.appDrawerRootView);
        newAllAppsView.setWorkspaceView(this.workspaceView);
        newAllAppsView.setDragController(this.dragController);
        // Must follow setDragController, because it uses the drag controller just set to find this
        // old view's drop-target index.
        newAllAppsView.addDropTargetOnRightPosion(this);
        newAllAppsView.setOnScrollModeChangedListener(scrollModeChangedListener);
        newAllAppsView.setBottomZone(this.moveToDesktopZone);
        newAllAppsView.setActionBarView(this.actionBarView);
        newAllAppsView.setPopupLayer(this.popupLayer);
        newAllAppsView.setOnItemClickListener(itemClickListener);
        newAllAppsView.setOnTransParencyListener(transParencyListener);
        newAllAppsView.setSnackBarController(snackBarController);
        for (AllAppsDataObserver observer : this.appDataChangeObservers)
            newAllAppsView.addAllAppsDataChangeObserver(observer);

        InfoBadgeViewModelController infoBadgeController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
        NewBadgeViewModelController newBadgeController = LauncherApplication.getInstance().getNewBadgeViewModelController();

        infoBadgeController.addOnBadgeUpdateListener(BadgeViewModelController.ContainerType.AllApps, newAllAppsView);
        newBadgeController.addOnBadgeUpdateListener(BadgeViewModelController.ContainerType.AllApps, newAllAppsView);

        View allAppsFolderDetailView = newAllAppsView.getFolderDetailView();
        if (allAppsFolderDetailView != null && allAppsFolderDetailView instanceof FolderDetailView) {
            infoBadgeController.addOnBadgeUpdateListener(BadgeViewModelController.ContainerType.AllApps, (FolderDetailView)allAppsFolderDetailView);
            newBadgeController.addOnBadgeUpdateListener(BadgeViewModelController.ContainerType.AllApps, (FolderDetailView)allAppsFolderDetailView);
        }

        // Order: setAllApps builds the adapter, and the completed flag is set before
        // setAllAppsManager so no progress callback is registered. Package callbacks are
        // registered directly, because onLoadComplete will never run for this view.
        newAllAppsView.setAllApps(allApps, hiddenAllApps);
        newAllAppsView.setIsAllAppsLoadCompleted(true);
        newAllAppsView.setAllAppsManager(allAppsManager);
        newAllAppsView.setPackageUpdateManager(this.packageUpdateManager);
        newAllAppsView.registerPackageManagerCallback();

        return newAllAppsView;
    }

    /**
     * Undoes the wiring done by createNewAllAppsView. dragController must be set, since it is used
     * without a null check.
     */
    public void releaseAllAppsView() {
        this.appDrawerRootView = null;
        this.workspaceView = null;
        this.scrollModeChangedListener = null;
        this.moveToDesktopZone = null;
        this.actionBarView = null;
        this.popupLayer = null;
        this.itemClickListener = null;
        this.transParencyListener = null;
        this.snackBarController = null;

        dragController.removeDragListener(this);
        dragController.removeDropTarget(this);

        if (this instanceof DragScroller)
            dragController.removeDragScroller((DragScroller) this);

        resetHighlightApplication();
        unregisterPackageManagerCallback();

        // Iterates over a copy, because removing from the set while looping over it directly would
        // throw ConcurrentModificationException.
        for (AllAppsDataObserver observer : new ArrayList<AllAppsDataObserver>(this.appDataChangeObservers))
            this.removeAllAppsDataChangeObserver(observer);

        InfoBadgeViewModelController infoBadgeController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
        NewBadgeViewModelController newBadgeController = LauncherApplication.getInstance().getNewBadgeViewModelController();

        infoBadgeController.removeOnBadgeUpdateListener(BadgeViewModelController.ContainerType.AllApps, this);
        newBadgeController.removeOnBadgeUpdateListener(BadgeViewModelController.ContainerType.AllApps, this);

        View allAppsFolderDetailView = getFolderDetailView();
        if (allAppsFolderDetailView != null && allAppsFolderDetailView instanceof FolderDetailView) {
            infoBadgeController.removeOnBadgeUpdateListener(BadgeViewModelController.ContainerType.AllApps, (FolderDetailView)allAppsFolderDetailView);
            newBadgeController.removeOnBadgeUpdateListener(BadgeViewModelController.ContainerType.AllApps, (FolderDetailView)allAppsFolderDetailView);
        }

        // After this, notifyDataSetChanged does nothing for the released view.
        appDataChangeObservers = null;
    }

    /**
     * The caller chooses which sort options appear. Choosing one dismisses the dialog and passes
     * the option to sortIfNeedShowSortAreaDialog.
     */
    protected void showSortDialog(final List<AbstractAllAppsView.SortBy> sortByList) {
        ListView listView = new ListView(context);
        ListAdapter adapter = new ArrayAdapter<AbstractAllAppsView.SortBy>(context, 0, sortByList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.allapps_list_row, null);

                TextView textView = (TextView) convertView.findViewById(R.id.title);
                textView.setText(getItem(position).resId);

                ImageView check = (ImageView) convertView.findViewById(R.id.check);
                // The checkmark follows currentSortBy.
                if (currentSortBy == sortByList.get(position))
                    check.setVisibility(View.VISIBLE);
                else
                    check.setVisibility(View.INVISIBLE);

                return convertView;
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortByDialog.dismiss();
                sortIfNeedShowSortAreaDialog(sortByList.get(position));
            }
        });
        listView.setAdapter(adapter);

        SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(context);
        builder.setTitle(R.string.more_menu_sort);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setView(listView);
        sortByDialog = builder.create();
        sortByDialog.show();
    }

    /**
     * Rows show only the area label, with no checkmark. The chosen area's isOnlyCurrentPage flag
     * decides whether sort covers one page or all.
     */
    protected void showSortAreaDialog(final SortBy sortBy, final List<AllAppsHorizontalGrid.SortArea> sortAreaList) {
        ListView listView = new ListView(context);
        ListAdapter adapter = new ArrayAdapter<AllAppsHorizontalGrid.SortArea>(context, 0, sortAreaList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.allapps_list_row, null);

                TextView textView = (TextView) convertView.findViewById(R.id.title);
                textView.setText(getItem(position).resId);

                return convertView;
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortAreaDialog.dismiss();
                AllAppsHorizontalGrid.SortArea sortArea = sortAreaList.get(position);
                sort(sortBy, sortArea.isOnlyCurrentPage);
            }
        });
        listView.setAdapter(adapter);

        SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(context);
        builder.setTitle(R.string.sort_area);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setView(listView);
        sortAreaDialog = builder.create();
        sortAreaDialog.show();
    }

    /**
     * By default, sorts the whole list without asking for an area. It is an overridable hook that
     * subclasses can use to show showSortAreaDialog first.
     */
    protected void sortIfNeedShowSortAreaDialog(SortBy sortBy) {
        sort(sortBy, false);
    }

    /**
     * Requires setActionBarView to have run. The normal and search bars are hidden and the
     * hidden-mode bar takes their place.
     */
    protected void setHiddenMode() {
        isHiddenMode = true;

        actionBarView.findViewById(R.id.normal_bar).setVisibility(View.INVISIBLE);
        actionBarView.findViewById(R.id.search_bar).setVisibility(View.INVISIBLE);
        hideModeActionBarView.setVisibility(View.VISIBLE);
    }

    protected void hideHiddenMode() {
        isHiddenMode = false;

        // Hidden items are moved and restored items placed first, and then invalidateAllApps drops
        // any panels left empty.
        executeHiddenApps();
        invalidateAllApps();

        actionBarView.findViewById(R.id.normal_bar).setVisibility(View.VISIBLE);
        // The search bar stays invisible on exit as well; only the normal bar comes back.
        actionBarView.findViewById(R.id.search_bar).setVisibility(View.INVISIBLE);
        
        hideModeActionBarView.setVisibility(View.INVISIBLE);
    }

    private void executeHiddenApps() {
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();

        // Grid size read from preferences; each panel holds rows × columns items.
        int numRows = HomePrefs.ALLAPPS_GRID_NUM_Y_CELLS.getValue(context);
        int numColumns = HomePrefs.ALLAPPS_GRID_NUM_X_CELLS.getValue(context);

        List<Long> tagIdList = new ArrayList<Long>();

        // Collects the distinct ids of folders that held a hidden item, so those link folders can
        // be refreshed. Items already inside HiddenAllApps are not moved again.
        for (ApplicationItem appItem : hiddenItems) {
            if (appItem.getParent() instanceof Folder) {
                long tagId = appItem.getParent().getId();

                if (tagIdList.contains(tagId) == false)
                    tagIdList.add(appItem.getParent().getId());
            }

            if (appItem.getParent() instanceof HiddenAllApps == false)
                hideApplicationItem(appItem);
        }

        linkFolderManager.refreshLinkFolder(tagIdList);

        Panel lastPanel;
        // For each restored item, the last panel is used unless it is full, in which case a new
        // panel of the configured size is added and saved. With a 5 × 4 grid, a last panel with 20
        // items gets a new panel, and the first panel is created when none exists.
        while (restoreAppList.size() != 0) {
            int lastPanelIndex = getLastPanelIndex();

            if (lastPanelIndex < 0) {
                lastPanel = new Panel();
                lastPanel.setGridSize(numColumns, numRows);

                allApps.addChild(lastPanel);
                itemDao.save(lastPanel);
            } else {
                lastPanel = (Panel) allApps.getChildAt(lastPanelIndex);
                if (lastPanel.getChildCount() >= numRows * numColumns) {
                    lastPanel = new Panel();
                    lastPanel.setGridSize(numColumns, numRows);

                    allApps.addChild(lastPanel);
                    itemDao.save(lastPanel);
                }
            }
            // Taking from the front restores the items in list order.
            ApplicationItem appItem = restoreAppList.remove(0);

            // The item is detached from its current container first so that it never belongs to
            // two containers.
            ItemContainer parent = appItem.getParent();
            if (parent != null)
                parent.removeChild(appItem);

            lastPanel.addChild(appItem);
            // Only the order and container id fields are persisted.
            itemDao.save(appItem, "order", "containerId");

            InfoBadgeViewModelController infoBadgeController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
            NewBadgeViewModelController newBadgeController = LauncherApplication.getInstance().getNewBadgeViewModelController();

            // The container type is read after the move, so badges are registered for the item's
            // new location.
            BadgeViewModelController.ContainerType containerType = BadgeViewModelController.ContainerType.getItemContainerType(appItem);

            infoBadgeController.addItem(containerType, appItem);
            newBadgeController.addItem(containerType, appItem);
        }
    }

    protected void invalidateAllApps() {
        // Drops every panel that has no children and deletes the saved ones from storage.
        for (final Panel panel : allApps.children(Panel.class)) {
            if (panel.getChildCount() == 0) {
                panel.getParent().removeChild(panel);
                // -1 marks a panel that was never saved
                if (panel.getId() != -1L)
                    LauncherApplication.getInstance().getItemDao().delete(panel);
            }
        }
    }

    protected void hideApplicationItem(ApplicationItem applicationItem) {
        InfoBadgeViewModelController infoBadgeController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
        NewBadgeViewModelController newBadgeController = LauncherApplication.getInstance().getNewBadgeViewModelController();

        // Badges are removed using the container type before the move; computing it after the move
        // would give the hidden container instead.
        infoBadgeController.removeItem(BadgeViewModelController.ContainerType.getItemContainerType(applicationItem), applicationItem);
        newBadgeController.removeItem(BadgeViewModelController.ContainerType.getItemContainerType(applicationItem), applicationItem);

        // Requires the item to have a parent. The item moves into HiddenAllApps, and only its
        // order and container id are saved.
        applicationItem.getParent().removeChild(applicationItem);
        hiddenAllApps.addChild(applicationItem);

        LauncherApplication.getInstance().getItemDao().save(applicationItem, "order", "containerId");
    }

    public void setOnTransParencyListener(AllAppsAndAppWidgetView.TransParencyListener transParencyListener) {
        this.transParencyListener = transParencyListener;
    }

    protected void showAdjustTransparentDialog() {
        // Requires setOnTransParencyListener to have been called with a non-null listener.
        transParencyListener.onShowAdjustTransparentDialog();
    }

    protected void showBalloon(MenuItem[] menuItems, View anchor, BallonPopupMenuListener listener) {
        BalloonPopupMenu menu = new BalloonPopupMenu(context);
        MenuItem.addItemsToMenu(menu, menuItems);

        // Keeps the popup in menuPopup so that the action-bar listener can dismiss it when the
        // menu opens. popupLayer must already be set.
        menuPopup = menu.makePopupVertical(popupLayer, anchor, 0, true, listener);
        menuPopup.show();
    }

    protected void startAppInfo(String pkgname) {
        // Opens the system app-details settings screen for the package, using a "package:" URI.
        Uri pkgUri = Uri.fromParts("package", pkgname, null);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", pkgUri);
        context.startActivity(intent);
    }

    protected void uninstallApp(ApplicationItem applicationItem) {
        LauncherApplication.getInstance().deleteItem(applicationItem, null);
    }

    public void resetHighlightApplication() {
        // Clears the frame from the last highlighted view, if there is one, and always cancels a
        // pending timed reset.
        if (lastHighlightedView != null) {
            lastHighlightedView.setBackgroundDrawable(null);
            lastHighlightedView = null;
        }

        removeCallbacks(resetHighlightAppRunnable);
    }

    protected void setupAppSearchHighlightFrame(View labelView) {
        // Marks the label view as highlighted and schedules its reset after
        // APPSEARCH_HIGHLIGHT_DISMISS_TIMEOUT.
        final Drawable highlightFrame = context.getResources().getDrawable(R.drawable.allapps_search_highlight_frame);
        labelView.setBackgroundDrawable(highlightFrame);
        lastHighlightedView = labelView;

        postDelayed(resetHighlightAppRunnable, APPSEARCH_HIGHLIGHT_DISMISS_TIMEOUT);
    }

    public void initBalloonCoachMark() {
        // Requires popupLayer and actionBarView to be set. The coach mark uses this view's handler
        // and is anchored to the action bar's menu button.
        balloonCoachMark = new BalloonCoachMarkController(context, handler, popupLayer);
        balloonCoachMark.setAnchorView(actionBarView.getMenuButton());
        balloonCoachMark.setDirection(1);
        balloonCoachMark.setDelayedTime(1000);
        balloonCoachMark.setMessage(context.getString(R.string.folder_auto_classify_balloon_coachmark_msg));
    }

    public interface AllAppsDataObserver {
        public void onChange();
    }

    public interface ScrollModeChangeListener {
        public void onScrollModeChanged(ScrollMode scrollMode);
    }

    public void setOnScrollModeChangedListener(ScrollModeChangeListener l) {
        scrollModeChangedListener = l;
    }

    /**
     * Copies the values stored by the progress callback into the bar and reposts itself every
     * LOADING_DELAY_IN_MS. It keeps polling while the progress is below the maximum, or while both
     * are still 0 before the first update. For example, 40 of 120 reposts, and 120 of 120 stops.
     */
    protected final Runnable preloadPageRunnable = new Runnable() {
        @Override
        public void run() {
            loadingBar.setProgress(currentLoadingProgress);
            loadingBar.setMax(maxLoadProgress);

            if (currentLoadingProgress < maxLoadProgress
                    ||(currentLoadingProgress == 0 && maxLoadProgress == 0))
                postDelayed(preloadPageRunnable, LOADING_DELAY_IN_MS);
        }
    };
}
