/*
 * Shows the app drawer as pages of icons built from the AllApps model. Users can reorder icons by
 * dragging, drop one app on another to create or fill a folder, sort, change the grid size, hide
 * apps and edit folders. Drag events arrive through the DropTarget, DragSource, DragListener and
 * DragScroller callbacks, and a 300 ms Alarm waits for the pointer to settle before showing an
 * insertion slot or a folder highlight. onDrop then changes the model pages and saves them through
 * ItemDao. Sorting and grid changes run through AsyncTaskExecutor and finish through a Handler
 * message that rebinds the views and returns the manager to Idle. setAllApps, setAllAppsManager,
 * setDragController, setPopupLayer, setAppDrawerRootView, setBottomZone and setActionBarView
 * supply fields that the drag, menu and hidden-mode paths use without null checks, so they must be
 * called before those features run.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.Alarm;
import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PackageUpdateManager;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.dialog.RenameDialog;
import com.quabevik.aqua.launcher.app.dialog.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeViewModelController;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.app.settings.SettingsMainActivity;
import com.quabevik.aqua.launcher.app.view.addeditview.AddAppAdapter;
import com.quabevik.aqua.launcher.app.view.addeditview.AddEditViewMaker;
import com.quabevik.aqua.launcher.app.view.addeditview.PagerContainerChildView;
import com.quabevik.aqua.launcher.app.view.balloon.BalloonPopupMenu;
import com.quabevik.aqua.launcher.app.view.folder.AllAppsFolderChildrenArragneHelper;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
import com.quabevik.aqua.launcher.app.view.folder.FolderDropDrawer;
import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.HiddenAllApps;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.util.AbsItemTitleComparator;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.FolderUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.FixedGridLayout;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.LayoutChildrenAnimator;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;
import com.quabevik.aqua.launcher.view.drag.DragController;
import com.quabevik.aqua.launcher.view.drag.DragListener;
import com.quabevik.aqua.launcher.view.drag.DragScroller;
import com.quabevik.aqua.launcher.view.drag.DragSource;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AllAppsView extends FixedGridAdapterView implements DragSource, DropTarget, DragListener, PackageUpdateManager.Callbacks, DragScroller, InfoBadgeViewModelController.InfoBadgeUpdateListener {
    private static final String ALL_APPS_VIEW = "AllAppsView";
    /**
     * Gates the debug log in addDropView that reports the index where the placeholder view is
     * inserted.
     */
    private static final boolean DEBUG = true;
    
    /**
     * Message codes for the handler. CHANGE_GRID carries the column count in arg1 and the row
     * count in arg2, as packed by changeGrid; SORT carries no payload.
     */
    private static final int CHANGE_GRID = 0;
    private static final int SORT = 1;
    /**
     * Delay before the alarm commits a drag position. onDragOver re-arms it whenever the slot, the
     * center state or the page changes, so the preview only moves once the pointer has stayed put
     * for 300 ms.
     */
    private static final int DROP_ALARM_MS = 300;
    /**
     * Scale used while the grid is shrunk for edge scrolling during a drag. A layout scale below
     * 1.0 is the test for being in that edit layout, in both scrollLeft/scrollRight and
     * restorePagedViewNormalLayout.
     */
    private static final float LAYOUT_EDIT_SCALE = 0.7f;
    /**
     * Polling interval for preloadPageRunnable while apps load. It is also the delay before the
     * pages fade in once loading completes.
     */
    private static final int LOADING_DELAY_IN_MS = 30;
    
    /**
     * Receives the adjust-transparency command from the action bar; it must be set through
     * setOnTransParencyListener before that menu entry is chosen.
     */
    private AllAppsAndAppWidgetView.TransParencyListener transParencyListener; 
    
    /**
     * Shown by sort and changeGrid and dismissed by the handler when their background job reports
     * back; handleMessage dismisses it for every message, so each message must follow a show.
     */
    private BuzzProgressDialog progressDialog;
    private ActionBarView2 actionBarView;
    /**
     * Bar shown in place of the normal action bar while hidden mode is active; it is looked up
     * inside the action bar by setActionBarView.
     */
    private View hideModeActionBarView;
    private WorkspaceView workspaceView;
    /**
     * Icon view whose long press started the current drag; cleared in onDropCompleted.
     */
    private View dragOriginView;
    private MoveToDesktopZone moveToDesktopZone;
    
    /**
     * Set when a long press starts a drag and cleared in onDropCompleted. isEditing() reports it
     * so that onLoadPanel does not rebind the grid in the middle of a drag.
     */
    private boolean isDragging;
    /**
     * Cleared by the long press and set at the end of onDrop. When onDrop returns early or never
     * runs on this view, it stays false, and onDropCompleted then does the reset, restore and page
     * cleanup itself.
     */
    private boolean isDropped;
    /**
     * True from scroll() until onScrollEnd. While it is set, acceptDrop refuses, so onDragOver
     * stops re-arming the alarm, and an alarm that fires anyway skips the insertion preview.
     */
    private boolean isScrolling;
    /**
     * Whether the dragged icon's center was inside the inner area of the slot under it when
     * onDragOver last detected a change; when the alarm fires, true selects the folder highlight
     * instead of an insertion.
     */
    private boolean isOnCenter;
    private boolean isHiddenMode;
    /**
     * Starts true. A long press sets it false so dragTouchInterceptor measures movement, and it
     * becomes true again once the pointer has moved one touch slop, which also dismisses the
     * long-press menu.
     */
    private boolean hasTouchSlopPassedWhileDragging = true;
    /**
     * Whether the grid came from the custom picker. The CHANGE_GRID handler saves it to
     * preferences, so it must be assigned before that message is handled.
     */
    private boolean isCustomGrid;
    /**
     * True while a sort or grid change runs in the background; the handler clears it. isEditing()
     * combines it with isDragging.
     */
    private boolean isEditing;
    
    /**
     * Layer that hosts balloon menus and the folder edit popup. The three Popup fields below keep
     * the last popup of each kind so that hideAllPopup can cancel them.
     */
    private PopupLayerView popupLayer;
    private PopupLayerView.Popup itemAddPopup;
    private PopupLayerView.Popup folderPopup;
    private PopupLayerView.Popup menuPopup;
    private AppDrawerRootView appDrawerRootView;
    
    private DragController dragController;
    /**
     * Apps currently marked as hidden. In hidden mode a tap toggles membership, the balloon HIDE
     * choice adds directly, and executeHiddenApps moves each member that is not yet in
     * hiddenAllApps there.
     */
    private List<ApplicationItem> hiddenItems = new ArrayList<ApplicationItem>();
    /**
     * Apps that sat in hiddenAllApps and were unmarked in hidden mode; executeHiddenApps empties
     * this list into the last page.
     */
    private List<ApplicationItem> restoreAppList = new ArrayList<ApplicationItem>();
    /**
     * Inflated once in onFinishInflate and reused for every folder that is opened.
     */
    private FolderDetailView folderDetailView;
    /**
     * These four dialog fields are kept so hideAllDialog can cancel whichever one is showing.
     */
    private Dialog sortByDialog;
    private Dialog sortAreaDialog;
    private Dialog changeGridDialog;
    private Dialog renameFolderDialog;
    
    /**
     * Position of a folder that makeNewFolder created and the user has not yet confirmed;
     * cancelMakeNewFolder removes the folder at that position. It is cleared before an existing
     * folder is edited, so cancelling that edit deletes nothing.
     */
    private NewFolderInfo newFolderInfo;
    
    /**
     * Model of pages, whose Panel children hold apps and folders. The adapter, sorting, grid
     * changes, drops and hiding all change it and save the changes through ItemDao.
     */
    private AllApps allApps;
    private AllAppsAdapter allAppsAdapter;
    /**
     * Container that holds hidden apps outside every page.
     */
    private HiddenAllApps hiddenAllApps;
    /**
     * Anchor view and item of the balloon menu currently open; addMenuListener reads it to know
     * which item a choice applies to.
     */
    private ShowMenuItemInfo showMenuItemInfo;
    /**
     * Sort order shown with a check mark in the sort dialog. init loads it from preferences and
     * sort updates it.
     */
    private SortBy currentSortBy;
    /**
     * Preset shown with a check mark in the change-grid dialog. It is null when the stored size
     * matches no preset and custom was not chosen, in which case no row is checked.
     */
    private GridSet currentGridSet;
    
    /**
     * Adapter of the hidden-mode list. While a list adapter is set, notifyDataSetChanged and the
     * model callbacks use it instead of allAppsAdapter.
     */
    private ArrayAdapter<ApplicationItem> listAdapter;
    private ActionBarView2.MenuListener actionBarListener;
    private AllAppsManager allAppsManager;
    
    /**
     * Fires DROP_ALARM_MS after it was last armed and commits dragIndex as dropIndex; its listener
     * is installed in init.
     */
    private Alarm alarm = new Alarm();
    /**
     * Slot under the dragged icon as last computed by findDropPosition, updated on every change
     * seen in onDragOver.
     */
    private int dragIndex;
    /**
     * Drag in progress, stored by onDragEnter; showDropDrawer reads the outline bitmap of its drag
     * view.
     */
    private DropTarget.DragInfo dragInfo;
    /**
     * Reused coordinate buffer for findDropPosition, so a drag move does not allocate a new array.
     */
    private int[] tmpXY = new int[2];
    /**
     * Slot committed when the alarm fires. onDrop uses this value rather than dragIndex, so a drop
     * made before the alarm fires lands at the last committed slot.
     */
    private int dropIndex;
    
    /**
     * Index of the dragged view within the current page when the drag started; it is passed to the
     * adapter as the drag origin.
     */
    private int dragOriginIndex;
    /**
     * Container the dragged item came from. onDrop captures it before moving the item so the badge
     * controller learns the source, and onDropCompleted clears it.
     */
    private ItemContainer dragItemParent;
    /**
     * Invisible placeholder added to an empty slot as the anchor for the new-folder balloon; it is
     * removed when that menu is dismissed, cancelled or used.
     */
    private View dropView;
    /**
     * View that currently carries the search highlight frame, so resetHighlightApplication can
     * clear it.
     */
    private View lastHighlightedView;
    
    /**
     * Label text loaded from resources in init.
     */
    public String SHOW_ALL_APPS;
    
    /**
     * Pairs the anchor view of a balloon menu with the item the menu acts on. absItem is null for
     * the menu opened by a long press on an empty slot, which offers only NEW_FOLDER.
     */
    private static class ShowMenuItemInfo {
        View selectedView;
        AbsItem absItem;
        ShowMenuItemInfo(View selectedView, AbsItem absItem) {
            this.selectedView = selectedView;
            this.absItem = absItem;
        }
    }

    /**
     * Page index and child index where makeNewFolder placed an unconfirmed folder, so
     * cancelMakeNewFolder can remove the child at the same position.
     */
    class NewFolderInfo {
        int panelIndex;
        int childIndex;
        
        public NewFolderInfo(int panelIndex, int childIndex) {
            this.panelIndex = panelIndex;
            this.childIndex = childIndex;
        }
    }
    
    /**
     * Action bar entries. ACTIONBAR_MENUS fixes their display order, and ActionBarListener matches
     * a click by identity against these fields.
     */
    private final ActionBarView2.MenuItem ACTION_MENU_NEW_FOLDER = new ActionBarView2.MenuItem(0, R.string.more_menu_new_folder);
    private final ActionBarView2.MenuItem ACTION_MENU_SORT = new ActionBarView2.MenuItem(0, R.string.more_menu_sort);
    private final ActionBarView2.MenuItem ACTION_MENU_HIDE_APPS = new ActionBarView2.MenuItem(0, R.string.more_menu_hide_applications);
    private final ActionBarView2.MenuItem ACTION_MENU_MANAGE_APPS = new ActionBarView2.MenuItem(0, R.string.more_menu_manage_applications);
    private final ActionBarView2.MenuItem ACTION_MENU_CHANGE_GRID = new ActionBarView2.MenuItem(0, R.string.more_menu_change_grid);
    private final ActionBarView2.MenuItem ACTION_MENU_BUZZ_SETTINGS = new ActionBarView2.MenuItem(0, R.string.action_launcher_setting);
    private final ActionBarView2.MenuItem ACTION_MENU_ADJUST_TRANSPARENCY = new ActionBarView2.MenuItem(0, R.string.more_menu_adjust_transparency);
    private final ActionBarView2.MenuItem ACTION_MENU_CYCLE_SCROLLING = new ActionBarView2.MenuItem(0, R.string.more_menu_cycle_scroll);
    private final ActionBarView2.MenuItem[] ACTIONBAR_MENUS = new ActionBarView2.MenuItem[] {
            ACTION_MENU_NEW_FOLDER, ACTION_MENU_HIDE_APPS, ACTION_MENU_MANAGE_APPS, ACTION_MENU_SORT, ACTION_MENU_CHANGE_GRID, ACTION_MENU_ADJUST_TRANSPARENCY, ACTION_MENU_CYCLE_SCROLLING, ACTION_MENU_BUZZ_SETTINGS
    };

    /**
     * Starts at -1, so the first onDragOver after onDragEnter always sees a page change and
     * re-arms the alarm.
     */
    private int currentPageIndex = -1;

    
    /**
     * Bound to the looper of the thread that constructs the view, so handleMessage runs there
     * rather than on the executor thread that sent the message. Every message ends by clearing
     * isEditing and dismissing the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_GRID:
                    initAdapter();
                    // changeGrid already applied the grid size and rearranged the model; here the
                    // adapter is rebuilt and the size is saved, with arg1 as columns and arg2 as
                    // rows.
                    int numX = msg.arg1;
                    int numY = msg.arg2;
                    HomePrefs.ALLAPPS_GRID_NUM_X_CELLS.setValue(getContext(), numX);
                    HomePrefs.ALLAPPS_GRID_NUM_Y_CELLS.setValue(getContext(), numY);
                    HomePrefs.ALLAPPS_IS_CUSTOM_GRID.setValue(getContext(), isCustomGrid);
                    // A custom grid is recorded as _CUSTOM even when its size happens to match a
                    // preset; otherwise the preset is looked up by size.
                    if (isCustomGrid) {
                    	currentGridSet = GridSet._CUSTOM;
                    } else {
                    	currentGridSet = makeGridSet(numX, numY);
                    }
                	// Setting Idle releases the Editing state that changeGrid set when the job
                	// started.
                	allAppsManager.setState(AllAppsManager.AllAppsState.Idle);
                    break;
                case SORT:
                    // The job already reordered and saved the model, so only the views and
                    // observers need refreshing.
                    notifyDataSetChanged();
                	allAppsManager.setState(AllAppsManager.AllAppsState.Idle);
                    break;
                default:
                    break;
            }
            
            isEditing = false;
            progressDialog.dismiss();
        }
    };

    /**
     * Callback run after every notifyDataSetChanged, in hidden mode too; refresh() rebinds the
     * adapter without notifying observers.
     */
    public interface AllAppsDataObserver {
        void onChange();
    }
    /**
     * Held in a HashSet, so registering the same observer twice keeps a single entry, and the
     * notification order is unspecified.
     */
    private final Set<AllAppsDataObserver> appDataChangeObservers = new HashSet<AllAppsView.AllAppsDataObserver>();
    
    /**
     * Builds a paged adapter over allApps using the app_icon layout, and registers the page click
     * and long-click handlers each time an adapter is created.
     */
    private AllAppsAdapter createAllAppsAdapter() {
    	AllAppsAdapter allAppsAdapter = new AllAppsAdapter(getContext(), allApps, R.layout.app_icon);
    	
        setOnPageItemClickListener(pageItemClickListener);
        setOnPageItemLongClickListener(pageItemLongClickListener);
        
        return allAppsAdapter;
    }
    
    /**
     * Forwards taps on grid cells to childClickListener, so the grid and the folder detail view
     * share one tap rule.
     */
    private FixedGridAdapterView.OnPageItemClickListener pageItemClickListener = new FixedGridAdapterView.OnPageItemClickListener() {
		public void onItemClick(View view, int page, int position) {
	    	childClickListener.onClick(view);
		}
	};
	
    /**
     * Forwards long presses on grid cells to childLongClickListener, which opens the item menu and
     * starts the drag.
     */
    private FixedGridAdapterView.OnPageItemLongClickListener pageItemLongClickListener = new FixedGridAdapterView.OnPageItemLongClickListener() {
		public void onItemLongClick(View view, int page, int position) {
			childLongClickListener.onLongClick(view);
		}
	};


    /**
     * Creates a new adapter and sets it on the paged view; used on first binding, after a grid
     * change and when hidden mode ends.
     */
    private void setAllAppsAdapter() {
        allAppsAdapter = createAllAppsAdapter();
        setPageAdapter(allAppsAdapter);
    }
    
    /**
     * Toggles whether a tapped app is marked hidden; nothing moves in the model until
     * hideHiddenMode. An app already in hiddenAllApps starts marked. The first tap unmarks it and
     * queues it for restore, and a second tap marks it again and removes it from the queue. An app
     * still on a page only toggles its mark.
     */
    private OnListItemClickListener hiddenItemClickListener = new OnListItemClickListener() {
        public void onItemClick(View view, int position) {
            ApplicationItem appItem = (ApplicationItem) view.getTag();
            if (hiddenItems.contains(appItem)) {
            	hiddenItems.remove(appItem);
            	if (appItem.getParent() == hiddenAllApps){
            	    restoreAppList.add(appItem);
            	}
            	
            } else {
                hiddenItems.add(appItem);
                restoreAppList.remove(appItem);
            }
            notifyDataSetChanged();
        }
    
    };
    
    /**
     * Rebinds the paged adapter; called by setAllApps and by the CHANGE_GRID handler after the
     * model has been rearranged.
     */
    private void initAdapter() {
    	setAllAppsAdapter();
    }
    
    /**
     * List adapter for hidden mode. Marked apps get a HiddenAppIconDrawable wrapper and the
     * selected state, and unmarked apps show their plain icon.
     */
    private class HiddenAppsAdapter extends ArrayAdapter<ApplicationItem> {
        public HiddenAppsAdapter(Context context, int textViewResourceId, List<ApplicationItem> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final IconLabelView view;
            // Recycled rows keep the previous app's icon and selection, so both branches below set
            // the icon and the selected state every time.
            if (convertView != null) {
                view = (IconLabelView) convertView;
            } else {
                view = (IconLabelView) LayoutInflater.from(getContext()).inflate(R.layout.app_icon, parent, false);
            }
            
            final ApplicationItem appItem = getItem(position);
            
            if (hiddenItems.contains(appItem)) {
                view.setIcon(new HiddenAppIconDrawable(getContext(), appItem.getIcon()));
                view.setSelected(true);
            } else {
                view.setIcon(appItem.getIcon());
                view.setSelected(false);
            }
            view.setText(appItem.getTitle());
            // The tag carries the app so hiddenItemClickListener can read it back from the tapped
            // view.
            view.setTag(appItem);
            
            return view;
        }
    }

    public View getHideModeActionBarView() {
        return hideModeActionBarView;
    }
    
    /**
     * Switches the grid to the hidden-app list and hides both the normal bar and the search bar.
     * The back view wired in setActionBarView leaves the mode through hideHiddenMode.
     */
    private void setHiddenMode() {
        isHiddenMode = true;		
        setHiddenAdapter();
        
        actionBarView.findViewById(R.id.normal_bar).setVisibility(View.INVISIBLE);
        actionBarView.findViewById(R.id.search_bar).setVisibility(View.INVISIBLE);
        hideModeActionBarView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Builds one list with the already-hidden apps first and the visible apps after them, each
     * group sorted by title. The local hiddenItems shadows the field; which rows appear marked
     * still depends on the field.
     */
    private void setHiddenAdapter() {
    	List<ApplicationItem> hiddenItems = hiddenAllApps.getAllHiddenItems();
        List<ApplicationItem> allAppsItems = allApps.getAllApplicationItems();
        Collections.sort(hiddenItems, new TitleComparator());
        Collections.sort(allAppsItems, new TitleComparator());
        List<ApplicationItem> allItems = new ArrayList<ApplicationItem>();
        for (ApplicationItem appItem : hiddenItems) {
            allItems.add(appItem);
        }
        for (ApplicationItem appItem : allAppsItems) {
            allItems.add(appItem); 
        }

        // getView inflates its own layout, so the resource id passed here is never used for
        // inflation.
        listAdapter = new HiddenAppsAdapter(getContext(), 0, allItems);
        setOnListItemClickListener(hiddenItemClickListener);
        setListAdapter(listAdapter);
    }
    
	
	/**
	 * Writes the marks made in hidden mode into the model before rebinding. executeHiddenApps
	 * moves apps, invalidateAllApps drops the pages the moves emptied, and only then is the paged
	 * adapter rebuilt from the result.
	 */
	public void hideHiddenMode() {
		isHiddenMode = false;
		executeHiddenApps();
		invalidateAllApps();
		
		actionBarView.findViewById(R.id.normal_bar).setVisibility(View.VISIBLE);
        // The search bar stays hidden when the normal bar returns.
        actionBarView.findViewById(R.id.search_bar).setVisibility(View.INVISIBLE);
        hideModeActionBarView.setVisibility(View.INVISIBLE);
        setAllAppsAdapter();
    }
	
	public AllAppsView(Context context) {
        this(context, null);
    }

    public AllAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init reads the preferences once per instance, before any
     * adapter exists.
     */
    public AllAppsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		init();
    }
    
    /**
     * Applies the stored grid size, passing rows before columns as changeGrid does, and restores
     * the sort and grid-preset choices. It then installs the per-page long-press handler and the
     * alarm listener that drives drag previews.
     */
    private void init() {
        int numX = HomePrefs.ALLAPPS_GRID_NUM_X_CELLS.getValue(getContext());
        int numY = HomePrefs.ALLAPPS_GRID_NUM_Y_CELLS.getValue(getContext());
        setGridSize(numY, numX);
        
        Resources res = getResources();
        SHOW_ALL_APPS = res.getString(R.string.showing_mode_menu_all);
        
        // The stored value is the SortBy ordinal written by sort. Values outside 0 to 3 match no
        // case and leave currentSortBy null, so no sort row is checked.
        switch (HomePrefs.ALLAPPS_SORT_BY.getValue(getContext())) {
            case 0:
                currentSortBy = SortBy.BY_TITLE;
                break;
            case 1:
                currentSortBy = SortBy.BY_EARLIER_INSTALLED;
                break;
            case 2:
                currentSortBy = SortBy.BY_LATER_INSTALLED;
                break;
            case 3:
                currentSortBy = SortBy.BY_APP_FREQUENCY;
                break;
        }
        
        isCustomGrid = HomePrefs.ALLAPPS_IS_CUSTOM_GRID.getValue(getContext());
        if (isCustomGrid) {
        	currentGridSet = GridSet._CUSTOM;
        } else {
        	currentGridSet = makeGridSet(getNumColumns(), getNumRows());
        }

        // Runs for each page layout as it is created: it animates child position changes and
        // offers a new-folder menu on a long press over empty space.
        setOnPagedViewCreateListener(new OnPagedViewCreateListener() {
            public void onPagedViewCreated(final FixedGridLayout fixedGridLayout) {
                final LayoutChildrenAnimator layoutChildrenAnimator = new LayoutChildrenAnimator();
                fixedGridLayout.addOnLayoutChangeListener(layoutChildrenAnimator);
                
                fixedGridLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    
                    public boolean onLongClick(View v) {
                        if (!isHiddenMode) {
                            final FixedGridLayout currentPanelView = getCurrentView();
                                
                            // Only a page with a free slot gets the menu. For example, a 4 by 5
                            // page with 18 children gets the placeholder at index 18.
                            if (currentPanelView.getChildCount() < getNumColumns() * getNumRows()) {
                                addDropView(currentPanelView.getChildCount());
    
                                // Posted so the placeholder has been laid out before the balloon
                                // anchors to it.
                                post(new Runnable() {
                                    
                                    public void run() {
                                        BalloonPopupMenu menu = new BalloonPopupMenu(getContext());
                                        // The menu's only entry is NEW_FOLDER. The placeholder is
                                        // the anchor and the item is null.
                                        MenuItem.addItemsToMenu(menu, MenuItem.NEW_FOLDER);
                                        showMenuItemInfo = new ShowMenuItemInfo(dropView, null);
                                        folderPopup = menu.makePopupVertical(popupLayer, showMenuItemInfo.selectedView, 0, true, addMenuListener);
                                        folderPopup.show();
                                    }

                                });
                            } 
                        }
                        
                        return false;
                    }
                });
            }
        });
        
        // Runs when the pointer has stayed on one slot for DROP_ALARM_MS. Over the center of an
        // existing icon it draws the folder highlight; otherwise, unless a page scroll is under
        // way, it shows the insertion preview at the committed slot.
        alarm.setOnAlarmListener(new Alarm.OnAlarmListener() {
            
            public void onAlarm(Alarm alarm) {
                boolean isMakeFolder = false;
                
                dropIndex = dragIndex;
                
                if (isOnCenter || isScrolling) {
                    if (isOnCenter) {
                        int childIndex = dropIndex;
                        AllAppsGridLayout panelView = (AllAppsGridLayout) getCurrentView();
                        IconLabelView targetView = (IconLabelView) panelView.getChildAt(childIndex);
                        if (targetView != null) {
                            // A slot view with no item tag cannot take a folder drop, so no
                            // highlight is drawn.
                            AbsItem targetItem = (AbsItem) targetView.getTag();
                            if (targetItem != null) {                                
                                hideDropDrawer();
                                isMakeFolder = true;
                                Rect tempRect = new Rect();
                                int[] targetViewPts = new int[2];
                                
                                ViewGeometryUtils.getOffsetInView(targetView, panelView, targetViewPts);
                                
                                tempRect.left = targetViewPts[0];
                                tempRect.top = targetViewPts[1];                                
                                
                                FolderDropDrawer folderDropDrawer = panelView.getFolderDropDrawer();

                                // Offsets the icon bounds into page coordinates. A cell at (120,
                                // 240) whose icon bounds start at (10, 4) with size 64 by 64 gives
                                // (130, 244, 194, 308), which the inset below widens to (125, 239,
                                // 199, 313).
                                Rect iconRect = targetView.getIconBounds();  
                                tempRect.left += iconRect.left;
                                tempRect.top += iconRect.top;
                                tempRect.right = tempRect.left + iconRect.width();
                                tempRect.bottom = tempRect.top + iconRect.height();
                                
                                tempRect.inset(-5,-5); // 5의 값은 테두리가 겹치지 않도록 만든 상수 
                                folderDropDrawer.changeDropLoacation(tempRect);
                                
                                // A folder target keeps its icon size; a plain app icon shrinks to
                                // half to show that a folder will be formed.
                                if (!(targetView.getTag() instanceof Folder)) {
                                    IconLabelView.IconResizeAnimation iconResizeAnimator = panelView.getIconResizeAnimation(targetView);
                                    iconResizeAnimator.startIconResizeToHalf();
                                }

                            }
                        }
                    }
                } else {
                	// Moves the adapter's gap to the committed slot, rebinds so the icons shift,
                	// then places the drop outline there.
                	allAppsAdapter.setDropIndex(dropIndex);
                	
                	notifyDataSetChanged();
                	
                	showDropDrawer();
                }

                // Unless a folder highlight was drawn, the page's folder drop feedback is cleared;
                // this includes the scrolling path.
                if (!isMakeFolder) {
                    AllAppsGridLayout panelView = (AllAppsGridLayout) getCurrentView();
                    panelView.onDropExit();
                }
            }

        });
        
    }
	
	/**
	 * Finds the preset whose name matches the size. numX 4 and numY 5 give "_4X5", which is the
	 * preset with 5 rows and 4 columns. An unmatched size such as 3 by 7 returns null.
	 */
	private GridSet makeGridSet(int numX, int numY) {
		String currentGridString = "_" + numX + "X" + numY;
		for (int i = 0; i < GridSet.values().length; i++) {
			GridSet currentGridSet = GridSet.values()[i];
			if (currentGridSet.toString().equals(currentGridString)) {
				return currentGridSet;
			}
		}
		return null;
	}

	/**
	 * Handler for taps on app icons; taps on folder icons open the folder detail instead, as
	 * chosen in childClickListener.
	 */
	private OnClickListener itemClickListener;
	
	/**
	 * AllApps에 있는 아이템을 클릭했을 때 작업을 정의한다.
	 * @param listener 
	 */
	public void setItemClickListener(OnClickListener listener) {
		itemClickListener = listener;
	}
    
    public void setPopupLayer(PopupLayerView popupLayer) {
        this.popupLayer = popupLayer;
    }
    
    /**
     * Sorts either the current page or all pages with the chosen comparator, on the executor,
     * behind a progress dialog and the Editing state. The model is saved during the job, and the
     * SORT message rebinds the views afterwards.
     */
    public void sort(final SortBy sortBy, final boolean isOnlyCurrentPage) {
    	allAppsManager.setState(AllAppsManager.AllAppsState.Editing);
    	isEditing = true;
    	
        progressDialog = BuzzProgressDialog.show(getContext(), null, getResources().getString(R.string.more_menu_sort), true);

        AsyncTaskExecutor.execute(new Runnable() {
            
            public void run() {
                // Stored by ordinal, which init maps back to SortBy on the next start.
                currentSortBy = sortBy;

                HomePrefs.ALLAPPS_SORT_BY.setValue(getContext(), currentSortBy.ordinal());
                Comparator<AbsItem> comparator = null;
                switch (sortBy) {
                    case BY_TITLE:
                        comparator = new TitleComparator();
                        break;
                    case BY_EARLIER_INSTALLED:
                        comparator = new EarlierInstallTimeComparator();
                        break;
                    case BY_LATER_INSTALLED:
                        comparator = new LaterInstallTimeComparator();
                        break;
                    case BY_APP_FREQUENCY:
                        comparator = new LaunchCountComparator();
                        break;
                }
                
                // Sorting only the current page keeps the item set of every page as it is and
                // reorders within it.
                if (isOnlyCurrentPage) {
                    int currentPage = getPagedView().getCurrentPage();
                    Panel currentPanel = (Panel) allApps.getChildAt(currentPage);
                    List<AbsItem> subList = new ArrayList<AbsItem>();
                    
                    // A missing or empty page is left untouched.
                    if (currentPanel != null && currentPanel.getChildCount() > 0) {
                        for (AbsItem item : currentPanel.children()) {
                            subList.add(item);
                        }
                        // Every comparator places folders before apps. For example [app B, folder
                        // X, app A] sorted by title becomes [folder X, app A, app B].
                        Collections.sort(subList, comparator);
                        currentPanel.removeAllChildren();
                        for (int i = 0; i < subList.size(); i++) {
                            AbsItem item = subList.get(i);
                            currentPanel.addChild(item);
                            // Each item is saved with its new order as soon as it is added back.
                            LauncherApplication.getInstance().getItemDao().save(item, "order");
                        }
                    }
                } else {
                    // Sorting all pages flattens every page's children into one list;
                    // rearrangeAllAppsChildren then refills the pages in that order.
                    List<AbsItem> allAppsChildren = allApps.getAllPanelsChildren();
                    Collections.sort(allAppsChildren, comparator);

                    rearrangeAllAppsChildren(allAppsChildren);
                }

                Message msg = Message.obtain();
                msg.what = SORT;
                handler.sendMessage(msg);
            }
        });
    }
    
    /**
     * Registers this view as a drag listener, so onDragStart and onDragEnd arrive for every drag
     * handled by the controller.
     */
    public void setDragController(DragController dragController) {
        this.dragController = dragController;
        dragController.addDragListener(this);
    }
    
    /**
     * AllApps 데이터 변경 옵저버를 등록한다.
     * @param observer
     */
    public void addAllAppsDataChangeObserver(AllAppsDataObserver observer) {
        appDataChangeObservers.add(observer);
    }
    
    /**
     * AllApps 데이터 변경 옵저버를 해제한다.
     * @param observer
     */
    public void removeAllAppsDataChangeObserver(AllAppsDataObserver observer) {
        appDataChangeObservers.remove(observer);
    }
    
    /**
     * Opens the folder and frames one of its apps. The page inside the folder is the app's order
     * divided by the folder grid size: order 21 in a 4 by 4 folder grid is on page 1. If that is
     * not the page shown, the view snaps there over 400 ms and applies the frame when scrolling
     * ends.
     */
    private void showFolderDetailWithHighlighItem(final IconLabelView folderIconView, final ApplicationItem highlightItem) {
        showFolderDetail(folderIconView);
        
        final FixedGridAdapterView gridView = folderDetailView.getGridView();
        final PagedView pagedView = gridView.getPagedView();
        
        int curPage = pagedView.getCurrentPage();
        int countItemsOnPage = gridView.getNumColumns() * gridView.getNumRows();
        int newChildPanelIndex = highlightItem.getOrder() / countItemsOnPage;
        boolean isOnCurPanel = newChildPanelIndex == curPage ? true : false;
        
        if (!isOnCurPanel) {
            int dealyDuration = 400;
            pagedView.snapToScreenWithDuration(newChildPanelIndex, PagedView.SnapDirection.Auto, dealyDuration);
            pagedView.addOnPageChangeListener(new PagedView.OnPageSwitchListener() {
                
                private boolean viewSearched = false;
                
                
                public void onScrollStart(PagedView view) {
                }
                
                
                public void onScrollEnd(PagedView view) {
                    
                    // The listener removes itself, so it only acts on the scroll started just
                    // above.
                    pagedView.removeOnPageChangeListener(this);
                    
                    // The item's view may not exist on the new page yet; in that case no frame is
                    // applied.
                    View newView = folderDetailView.findViewWithTag(highlightItem);
                    if (newView != null) {
                        setupAppSearchHighlightFrame(newView);
                    }
                }
                
                
                public void onScrollChanged(PagedView view, int i, int j) {
                }

                
                public void onPageCountChanged(PagedView view, int newCount) {
                }
            });
        } else {
            View itemView = folderDetailView.findViewWithTag(highlightItem);
            setupAppSearchHighlightFrame(itemView);
        }
    }
    
    // 폴더 뷰 보여주기
    private void showFolderDetail(final IconLabelView folderIconView) {
        // Does nothing when a folder is already showing. The listeners below are wired each time a
        // folder opens, and the folder view is a drop target and drag scroller only until its
        // dismiss listener removes both.
        if (!folderDetailView.isShowing()) {
            folderDetailView.setDragController(dragController);
            dragController.addDropTarget(folderDetailView);
            dragController.addDragScroller(folderDetailView);
            folderDetailView.setPopupLayer(popupLayer);
            folderDetailView.setAllappsManager(allAppsManager);
            
            folderDetailView.setOnEditButtonClickListener(new OnClickListener() {
                
                public void onClick(View view) {
                    // Closes the detail without animation and opens the edit popup, whose
                    // completion runnable refreshes the folder icon in the grid.
                    folderDetailView.hideWithoutAnimation();
                    Folder folder = (Folder) folderIconView.getTag();
                    
                    Runnable completeRunnable = new Runnable() {
                        
                        public void run() {
                            updateFolderView(folderIconView);
                        }
                        
                    };
                    
                    // Cleared so that cancelling an edit of an existing folder does not make
                    // cancelMakeNewFolder remove a child.
                    newFolderInfo = null;
                    
                    startFolderEditingTransition(folder, folderIconView, completeRunnable);
                }
            });
            
            folderDetailView.setOnNameViewClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    final Folder folder = (Folder) folderIconView.getTag();
                    // After the rename dialog closes, the detail title and the grid pick up the
                    // folder's current title.
                    renameFolderDialog = createFolderRenameDialog(folder);
                    renameFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        
                        public void onDismiss(DialogInterface dialog) {
                            folderDetailView.setTitle(folder.getTitle());
                            notifyDataSetChanged();
                        }
                    });
                    renameFolderDialog.show();
                }
            });
            
            folderDetailView.setOnDismissListener(new FolderDetailView.OnDismissListener() {
                
                public void onDismiss() {
                    dragController.removeDropTarget(folderDetailView);
                    dragController.removeDragScroller(folderDetailView);
                    updateFolderView(folderIconView);
                }
            });
            
            // Icons inside the folder share the drawer's tap and long-press handling.
            folderDetailView.setOnItemClickListener(childClickListener);
            folderDetailView.setOnItemLongClickListener(childLongClickListener);
            // The excluded area uses the move-to-desktop zone height and the cell height of the
            // current page.
            folderDetailView.setExcludeArea(getResources().getDimensionPixelSize(R.dimen.move_to_desktop_zone_height), getCurrentView().getCellHeight());
            
            folderDetailView.show(folderIconView, false);
        }
    }
    
    /**
     * Copies title, label visibility and preview contents from the folder model into an existing
     * icon view without rebinding the adapter.
     */
    private void updateFolderView(IconLabelView view) {
        Folder folder = (Folder) view.getTag();
        view.setLabelEnabled(folder.isLabelShown());
        view.setText(folder.getTitle());
        Drawable iconDrawable = view.getIconDrawable();
        FolderIconDrawable.updateFolder(iconDrawable, folder);
        view.invalidate();
    }
    
    /**
     * Prepares the adapter for a drag arriving over the grid: drop page and origin page become the
     * current page, and the origin slot is registered only for items that do not come from a
     * folder. It then computes the first slot, shows the outline, arms the alarm and stores
     * dragInfo.
     */
    public void onDragEnter(DropTarget.DragInfo dragInfo) {
        int currentPage = getCurrentPageIndex();
    	allAppsAdapter.setDropPage(currentPage);
        allAppsAdapter.setDragOriginPage(currentPage);
        allAppsAdapter.setDropIndex(dragOriginIndex);
        
        if (dragInfo.getUserData() instanceof AbsItem) {
            AbsItem item = (AbsItem) dragInfo.getUserData();
            // An app dragged out of a folder has no slot of its own in this grid, so no origin
            // index is set and no gap is rebound.
            if (!(item.getParent() instanceof Folder)) {
            	allAppsAdapter.setDragOriginIndex(dragOriginIndex);
                notifyDataSetChanged();
            }
        }
        
        dragIndex = findDropPosition(dragInfo);
        dropIndex = dragIndex;
        
        getCurrentPageIndex();
        // showDropDrawer does its work in a posted runnable, so the dragInfo assigned at the end
        // of this method is already set when the runnable reads the drag view's outline.
        showDropDrawer();
        allAppsAdapter.setDropIndex(dropIndex);
        
        alarm.setAlarm(DROP_ALARM_MS);
        
        this.dragInfo = dragInfo;
    }

    /**
     * Cancelling the alarm stops a pending commit from showing a preview after the pointer has
     * left. The drop feedback of the page is cleared, and the adapter state is reset only for apps
     * that came from a folder.
     */
    public void onDragExit(DropTarget.DragInfo dragInfo) {
        alarm.cancelAlarm();
        
        AllAppsGridLayout layout = (AllAppsGridLayout)getCurrentView();
        layout.onDropExit();
        
        if (dragInfo.getUserData() instanceof ApplicationItem) {
            ApplicationItem appItem = (ApplicationItem) dragInfo.getUserData();
            
            if (appItem.getParent() instanceof Folder) {
                resetDropInfos();
            }
        }
        
        hideDropDrawer();
    }
    
    /**
     * -1 means none for each of the four adapter values; the rebind removes any gap or preview.
     */
    private void resetDropInfos() {
    	allAppsAdapter.setDropPage(-1);
    	allAppsAdapter.setDragOriginPage(-1);
    	allAppsAdapter.setDropIndex(-1);
        allAppsAdapter.setDragOriginIndex(-1);
        notifyDataSetChanged();
    }

    /**
     * Re-arms the alarm only when the slot, the center state or the page changes. For example,
     * moving inside slot 7 does not re-arm, so the alarm fires 300 ms after the pointer first
     * reached slot 7.
     */
    public void onDragOver(DropTarget.DragInfo dragInfo) {
    	if (acceptDrop(dragInfo)) {
    		int foundDropPosition = findDropPosition(dragInfo);
    		int currentPageIndex = getCurrentPageIndex();
    		boolean isOnCenter = checkIsOnCenter(dragInfo, dragIndex);
    		
	    	if (dragIndex != foundDropPosition || this.isOnCenter != isOnCenter || this.currentPageIndex != currentPageIndex) {
	            alarm.setAlarm(DROP_ALARM_MS);
	            
	            dragIndex = foundDropPosition;
	            this.currentPageIndex = currentPageIndex;
	            // After dragIndex moves, the center test is repeated against the new slot so the
	            // alarm reads the state of the slot it will commit.
	            this.isOnCenter = checkIsOnCenter(dragInfo, dragIndex);
	        } 
		}
    }

    /**
     * Applies the drop using dropIndex as committed by the alarm. Dropping an app on a folder adds
     * it unless the folder is full. Dropping an app on an app replaces the target with a new
     * folder holding both. Any other drop moves the item into the slot. Finally orders are saved,
     * overflow is pushed to later pages, badges are moved and the layout is restored.
     */
    public void onDrop(DropTarget.DragInfo dragInfo) {
        alarm.cancelAlarm();
        hideDropDrawer();

        // The page shown now is the one that receives the drop, and dropIndex is an index on that
        // page.
        int currentPageIndex = getPagedView().getCurrentPage();
        final Panel currentPanel = (Panel) allApps.getChildAt(currentPageIndex);
        final ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        
        final AbsItem dragItem = (AbsItem) dragInfo.getUserData();
        
        dragItemParent = dragItem.getParent();
        
        // The view is null when dropIndex is past the last child; then no model change is made,
        // but the orders are still saved and the cleanup below still runs.
        final View targetView = getCurrentView().getChildAt(dropIndex);
        if (targetView != null) {
            final AbsItem targetItem = (AbsItem) targetView.getTag();

            if (dragItem instanceof ApplicationItem) {
                if (targetItem instanceof Folder) {
                    
                    Folder folder = (Folder) targetItem;                                        
                    // A full folder ends the drop here. isDropped stays false, so onDropCompleted
                    // performs the reset and restore instead.
                    if (FolderUtils.isOverFolderItem(folder, true)) {
                        return;
                    }
                    
                    ApplicationItem dragAppItem = (ApplicationItem) dragInfo.getUserData();
                    
                    // The app leaves its old container before joining the folder, and only its
                    // order and container columns are written.
                    dragAppItem.getParent().removeChild(dragAppItem);
                    folder.addChild(dragAppItem);

                    itemDao.save(dragAppItem, "order", "containerId");
                } else if (targetItem instanceof ApplicationItem) {
                    ApplicationItem targetAppItem = (ApplicationItem) targetItem;
                    
                    ApplicationItem dragAppItem = (ApplicationItem) dragInfo.getUserData();
                    
                    Folder folder = new Folder();
                    folder.setTitle(getContext().getString(R.string.folder));
                    folder.setBgIcon(IconUtils.getDefaultFolderIcon());
                    
                    currentPanel.addChildAt(folder, dropIndex);
                    itemDao.save(folder);
                    
                    dragAppItem.getParent().removeChild(dragAppItem);
                    targetAppItem.getParent().removeChild(targetAppItem);
                    
                    folder.addChild(dragAppItem);
                    itemDao.save(dragAppItem, "order", "containerId");
                    folder.addChild(targetAppItem);
                    itemDao.save(targetAppItem, "order", "containerId");
                } else {
                    // Dropping an item back on its own slot of the same page changes nothing;
                    // onDropCompleted then does the cleanup.
                    if (dragItem.getOrder() == dropIndex && dragItemParent == getCurrentPanel()) {
                        return;
                    }
                    
                    dragItem.getParent().removeChild(dragItem);
                    currentPanel.addChildAt(dragItem, dropIndex);
                    
                    // Gives the drag view the slot's window rectangle so it can animate into
                    // place.
                    registerAlignMoveAnimation(targetView, dragInfo);
                }
            } else {
                if (dragItem.getOrder() == dropIndex && dragItemParent == getCurrentPanel()) {
                    return;
                }
                
                dragItem.getParent().removeChild(dragItem);
                currentPanel.addChildAt(dragItem, dropIndex);
                
                registerAlignMoveAnimation(targetView, dragInfo);
            }
        }
     
        // Saves order and container of every item left on the page; the writes happen on the
        // executor.
        saveItemsOrder(currentPanel);
        
        InfoBadgeViewModelController infoBadgeController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
        InfoBadgeViewModelController.ContainerType fromContainerType = null;
        if (dragItemParent != null) {
            // The source type comes from the parent captured before the move, and the target type
            // from the item at its new place.
            fromContainerType = InfoBadgeViewModelController.ContainerType.getItemContainerType((AbsItem) dragItemParent);
        }
        InfoBadgeViewModelController.ContainerType toContainerType = InfoBadgeViewModelController.ContainerType.getItemContainerType(dragItem);
        // Badges of a moved folder are tracked per child, so the folder's children are passed
        // instead of the folder.
        if (dragItem instanceof Folder) {
            infoBadgeController.moveItem(fromContainerType, dragItemParent, toContainerType, ((Folder) dragItem).children());
        } else {
            infoBadgeController.moveItem(fromContainerType, dragItemParent, toContainerType, dragItem);
        }

        // An insertion can leave a page with one item too many; invalidateOverItem pushes the
        // extra items onto following pages.
        invalidateOverItem(getCurrentPageIndex());
        
        resetDropInfos();
        invalidateAllApps();
        restoreLayout(true);
        // Tells onDropCompleted that the cleanup above has already run.
        isDropped = true;
    }
    
    /**
     * Gives the drag view the window rectangle of the target slot. The adapter keeps dragIndex as
     * the drop position until alignMoveAnimationFinish resets it to -1 and makes the view at that
     * slot visible.
     */
    private void registerAlignMoveAnimation(View targetView, DropTarget.DragInfo dragInfo) {
        final int[] location = new int[2];
        targetView.getLocationInWindow(location);
        final Rect dropRect = new Rect(location[0], location[1], location[0] + targetView.getWidth(), location[1] + targetView.getHeight());

        dragInfo.getDragView().setDropAreaRect(dropRect);
        allAppsAdapter.setDropPosition(dragIndex);
    }
    
    @Override
    public void alignMoveAnimationFinish() {
        allAppsAdapter.setDropPosition(-1);
        View dropView = getCurrentView().getChildAt(dragIndex);
        if(dropView != null) {
            getCurrentView().getChildAt(dragIndex).setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }
    }

    /**
     * Drops are offered to this view only while it is shown on screen.
     */
    public boolean isDropEnabled(DropTarget.DragInfo dragInfo) {
        return isShown();
    }

    /**
     * Refuses drops while a page scroll is under way, which also stops onDragOver from moving the
     * slot; only apps and folders are accepted.
     */
    public boolean acceptDrop(DropTarget.DragInfo dragInfo) {
    	if (isScrolling) {
    		return false;
    	}
    		
        AbsItem item = (AbsItem) dragInfo.getUserData();
        if (item instanceof ApplicationItem || item instanceof Folder) {
            return true;
        }
                
        return false;
    }

    /**
     * Called for every drag started here, whatever the target. It clears the scroll and edge-guide
     * state and the drop feedback. It unfolds a folder dropped on the unfold zone, and hides the
     * drawer root for the cancel zone or for a drop on the desktop or dock. The reset is run only
     * if onDrop did not already do it.
     */
    public void onDropCompleted(DropTarget target, DragInfo dragInfo, boolean success) {
        hasTouchSlopPassedWhileDragging = true;
        isScrolling = false;
        moveGuideRightView.setVisibility(View.INVISIBLE);
        moveGuideLeftView.setVisibility(View.INVISIBLE);
        hideDropDrawer();
        
        if (target instanceof DeleteZone) {
            DeleteZone deleteZone = (DeleteZone)target;
            if (deleteZone.getState() == DeleteZone.State.UNFOLD) {
                // The unfold zone only receives folders, so the dragged data is treated as a
                // Folder.
                unFold((Folder)dragInfo.getUserData());
            } else if (deleteZone.getState() == DeleteZone.State.CANCEL) {
                appDrawerRootView.setVisibility(View.GONE);
            }
        } else if (target instanceof DesktopView || target instanceof DockView) {
            appDrawerRootView.setVisibility(View.GONE);
        }
        
        if (!isDropped) {
        	isDropped = true;
        	resetDropInfos();
        	restoreLayout(true);
        	invalidateAllApps();
		}
        
        dragItemParent = null;
        dragOriginView = null;
        isDragging = false;
    	// Releases the Editing state that the long press set.
    	allAppsManager.setState(AllAppsManager.AllAppsState.Idle);
    }
    
    /**
     * Removes the placeholder from the current page; it may be called when none exists.
     */
    private void removeDropView() {
        if (dropView != null) {
            getCurrentView().removeView(dropView);
            dropView = null;
        }
    }
    
    public View getDropTargetView() {
        return this;
    }
    
    private void finishCurrentPanelDrop() {
        AllAppsGridLayout layout = (AllAppsGridLayout)getCurrentView();
        layout.onDropExit();
    }
    
    /**
     * Returns the page view whose position among the paged view's children equals the current page
     * index.
     */
    public FixedGridLayout getCurrentView() {
        return (FixedGridLayout) getPagedView().getChildAt(getPagedView().getCurrentPage());
    }
    
    
    /**
     * Adds an invisible black placeholder to anchor a popup. If the placeholder already sits at
     * the requested index, nothing changes. Otherwise it is removed first and the index drops by
     * one to allow for the shifted children: a placeholder at 3 requested at 6 ends up at 5. A
     * negative index leaves it detached.
     */
    private void addDropView(int dropIndex) {
        if (dropView == null) {
            dropView = new View(getContext()); 
            dropView.setBackgroundColor(Color.BLACK);
            dropView.setVisibility(View.INVISIBLE);
        } else {
            FixedGridLayout currentPanelView = getCurrentView();
            int viewIndex = currentPanelView.indexOfChild(dropView);
            if (viewIndex == dropIndex) {
                return;
            } else {
                currentPanelView.removeView(dropView);
                dropIndex = dropIndex - 1;
            }
        }
        
        if (DEBUG) Log.d(ALL_APPS_VIEW, "dropIndex : " + dropIndex);
        if (dropIndex >= 0) {
            getCurrentView().addView(dropView, dropIndex); 
        }
    }
    
    /**
     * Entries of the balloon menus. Each constant is also the menu id passed back to
     * addMenuListener.
     */
    private enum MenuItem {
        UNINSTALL(R.drawable.ic_popup_menu_uninstall, R.string.uninstall), 
        HIDE(R.drawable.ic_popup_menu_hide_app, R.string.hide),
        APP_INFO(R.drawable.ic_popup_menu_appinfo, R.string.app_info),
        NEW_FOLDER(R.drawable.ic_popup_menu_folder, R.string.new_folder),
        RENAME(R.drawable.ic_menu_edit, R.string.rename),
        UNFOLD(R.drawable.ic_menu_unfold, R.string.release_folder),
        ;
        
        final int iconResId;
        final int textResId;
        
        MenuItem(int iconResId, int textResId) {
            this.iconResId = iconResId;
            this.textResId = textResId;
        }

        /**
         * Adds the entries in argument order with their icon and label resources.
         */
        static void addItemsToMenu(BalloonPopupMenu menu, MenuItem... items) {
            for (MenuItem item : items) {
                menu.addItem(item, item.iconResId, item.textResId);
            }
        }
    }
    
    /**
     * Shared listener of every balloon menu. It reads the item from showMenuItemInfo, which must
     * be set just before a menu is shown; an app item also supplies the package name needed for
     * APP_INFO.
     */
    private BalloonPopupMenu.PopupMenuListener addMenuListener = new BalloonPopupMenu.PopupMenuListener() {
        
        public void onMenuItemSelected(Object id) {
            String packageName = null;
            ApplicationItem applicationItem = null;
            Folder folder = null;
            if (showMenuItemInfo.absItem instanceof ApplicationItem) {
                applicationItem = (ApplicationItem) showMenuItemInfo.absItem;
                packageName = applicationItem.getComponentName().getPackageName();
            } else if (showMenuItemInfo.absItem instanceof Folder) {
                folder = (Folder) showMenuItemInfo.absItem;
            }
            
            switch ((MenuItem) id) {
            case UNINSTALL:
                LauncherApplication.getInstance().deleteItem(applicationItem, null);
                break;
            case HIDE:
            {
            	// Hiding from the menu moves the app into hiddenAllApps at once. If the current
            	// page is left empty, invalidateAllApps removes that page.
            	hiddenItems.add(applicationItem);
            	hideApplicationItem(applicationItem);
                notifyDataSetChanged();
                
                if (getCurrentPanel().getChildCount() == 0) {
                    invalidateAllApps();
                }
                break;
            }
            case APP_INFO:
                // Opens the system application details screen for the package through a package
                // URI.
                Uri uri = Uri.fromParts("package", packageName, null);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                getContext().startActivity(intent);
                break;
            // The placeholder only served as the menu anchor, so it is removed once the folder
            // exists.
            case NEW_FOLDER:
                makeNewFolder();
                removeDropView();
                break;
            case RENAME:
                renameFolderDialog = createFolderRenameDialog(folder);
                renameFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    
                    public void onDismiss(DialogInterface dialog) {
                        notifyDataSetChanged();
                    }
                });
                renameFolderDialog.show();
                break;
            case UNFOLD:
                // Unfolding moves the folder's apps to the last page before the folder is removed.
                unFold(folder);
                notifyDataSetChanged();
                break;
            }
            
            // An open folder detail is refreshed after any choice, since each one can change its
            // contents or title.
            if (folderDetailView.isShowing()) {
                folderDetailView.refresh();
            }
        }

        
        public void onDismissRequested() {
        }

        
        // Dismissing or cancelling the menu removes the placeholder as well, so it never stays on
        // the page.
        public void onDismiss() {
            removeDropView();
        }

        
        public void onCancelled() {
            removeDropView();
        }

        
        public void onShow() {
        }
    };
    
    /**
     * One long press both opens the item's balloon menu and starts a drag. The menu is dismissed
     * once the pointer moves past the touch slop. Drags start only for items that are not inside a
     * folder, and the state becomes Editing until onDropCompleted.
     */
    private OnLongClickListener childLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            DragSource source = AllAppsView.this;
            AbsItem item = (AbsItem) v.getTag();
            dragOriginView = v;
        	showMenuItemInfo = new ShowMenuItemInfo(dragOriginView, item);
        	
        	// Folders get rename and unfold, system apps get hide and info, and other apps also
        	// get uninstall.
        	if (item instanceof Folder) {
        		showFolderBalloon();
        	} else if (item instanceof ApplicationItem) {
        		if (((ApplicationItem) item).isSystemApplication()) {
        			showSystemApplicationBalloon();
        		} else {
        			showDownloadedApplicationBalloon();
        		}
        	}
        	
        	// From here the touch interceptor watches how far the pointer moves.
        	hasTouchSlopPassedWhileDragging = false;
            
            // The origin index is the view's position among the current page's children.
            if (!(item.getParent() instanceof Folder)) {
                dragOriginIndex = getCurrentView().indexOfChild(v);
                
                dragController.startDrag(v, source, v.getTag());
            } 
                
            isDropped = false;
            isDragging = true;

        	allAppsManager.setState(AllAppsManager.AllAppsState.Editing);
            
            return true;
        }
    };
    
    /**
     * Watches touches during a drag without consuming them. After a long press it records the down
     * point and, on a move, compares the offset with the scaled touch slop. For example, with a
     * slop of 16 px, a move of 10 px across and 18 px down passes on the vertical axis.
     */
    private final View.OnTouchListener dragTouchInterceptor = new View.OnTouchListener() {
        private int downPosX;
        private int downPosY;

        
        public boolean onTouch(View v, MotionEvent event) {
            if (hasTouchSlopPassedWhileDragging == false) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downPosX = (int)event.getX();
                        downPosY = (int)event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    	break;
                    case MotionEvent.ACTION_MOVE:
                        int xDiff = (int)event.getX() - downPosX;
                        int yDiff = (int)event.getY() - downPosY;

                        final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        if (Math.abs(xDiff) >= touchSlop || Math.abs(yDiff) >= touchSlop) {
                            hasTouchSlopPassedWhileDragging = true;
                            
                            if (menuPopup != null && menuPopup.isShown()) {
                                menuPopup.dismiss();
                            }
                        }
                        
                        break;
                }
            }
            
            // Returning false lets every event continue to the drag controller.
            return false;
        }
    };

    /**
     * Balloon menu for an item shown inside a folder: system apps get info only, other apps also
     * get uninstall. The anchor comes from showMenuItemInfo rather than the passed view, so that
     * field must already be set.
     */
    class FolderItemPopup implements ItemPopup {
        PopupLayerView.Popup menuPopup;
        
        @Override
        public void showPopup(View v, AbsItem item) {
            boolean isSystemApp = false;

            if (item instanceof ApplicationItem) {
                isSystemApp = ((ApplicationItem) item).isSystemApplication();
            }

            BalloonPopupMenu menu = new BalloonPopupMenu(getContext());
            if (isSystemApp) {
                MenuItem.addItemsToMenu(menu, SYSTEM_APP_MENU_ITEMS);
            } else {
                MenuItem.addItemsToMenu(menu, DOWNLOADED_MENU_ITEMS);
            }

            PopupLayerView.Popup popup = menu.makePopupVertical(popupLayer, showMenuItemInfo.selectedView, 0, true, addMenuListener);

            popup.show();
            this.menuPopup = popup;
        }

        @Override
        public void dismissPopup() {
            if (menuPopup != null) {
                menuPopup.dismiss();
                menuPopup = null;
            }
        }
        
        /**
         * Instance field initializers run at construction wherever they are declared, so these
         * arrays exist before showPopup can run.
         */
        private final MenuItem[] SYSTEM_APP_MENU_ITEMS = { MenuItem.APP_INFO };
        private final MenuItem[] DOWNLOADED_MENU_ITEMS = { MenuItem.UNINSTALL, MenuItem.APP_INFO };
    }
    
    /**
     * A folder tap opens its detail view; any other tap goes to the listener set by
     * setItemClickListener, and nothing happens when none is set.
     */
    private OnClickListener childClickListener = new OnClickListener() {
        public void onClick(View v) {
            AbsItem item = (AbsItem) v.getTag();
            if (item instanceof Folder) {
                showFolderDetail((IconLabelView) v);
            } else if (itemClickListener != null) {
            	itemClickListener.onClick(v);
            }
        }
    };
    
    /**
     * True while the shrink animation of changeLayoutForEdit runs; scrollLeft and scrollRight
     * ignore calls while it is set.
     */
    private boolean animateChangeLayoutForEdit = false;
    
    /**
     * True while restorePagedViewNormalLayout animates back to full size; it blocks edge scrolling
     * in the same way and prevents a second restore animation.
     */
    private boolean animateRestoreLayoutForEdit = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // All child's touch will be consumed
        return true;
    }

    /**
     * Workspace를 등록한다.
     * @param workspaceView
     */
    public void setWorkspaceView(WorkspaceView workspaceView) {
    	this.workspaceView = workspaceView;
    }
    
    /**
     * AppDrawerRootView를 등록한다.
     * @param appDrawerRootView
     */
    public void setAppDrawerRootView(AppDrawerRootView appDrawerRootView) {
        this.appDrawerRootView = appDrawerRootView;
    }
    
    
    /**
     * Creates the pieces that need the inflated children: the action bar listener, the reusable
     * folder detail view, the edge guide views, the cycle scrolling setting, and a hidden
     * horizontal loading bar centered over the grid.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        actionBarListener = new ActionBarListener();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // attachToRoot is false, so the folder view is not added to any parent here.
        folderDetailView = (FolderDetailView) layoutInflater.inflate(R.layout.folder_detail, popupLayer, false);

        moveGuideRightView = findViewById(R.id.move_guide_right_view);
        moveGuideLeftView = findViewById(R.id.move_guide_left_view);
        
        getPagedView().setEnableCycleScrolling(HomePrefs.APPDRAWER_PAGE_CYCLE_ENABLE.getValue(getContext()));
        
        loadingBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        loadingBar.setVisibility(View.INVISIBLE);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.gridadpaterview_progressbar_height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
        lp.gravity = Gravity.CENTER;
        addView(loadingBar, lp);
    }
    
    /**
     * Stores the bottom zone and reacts when a drag enters it. With the workspace locked only a
     * toast appears. Otherwise the open folder is closed, the grid returns to full size and the
     * drawer is lifted so the drag can continue onto the desktop.
     */
    public void setBottomZone(MoveToDesktopZone bottomZone) {
    	this.moveToDesktopZone = bottomZone;
    	moveToDesktopZone.setOnEnteredListener(new MoveToDesktopZone.OnEnteredListener() {
            public void onEntered(DragInfo dragInfo) {
                boolean isLocked = HomePrefs.WORKSPACE_DISPLAY_OPTION_LOCK_WORKSPACE.getValue(getContext());
                if (isLocked) {
                    LauncherUtils.showToastShort(getContext(), getContext().getString(R.string.move_to_desktop_locked_toast_msg));
                } else {
                    if (folderDetailView != null && folderDetailView.isShowing()) {
                        folderDetailView.hide();
                    }
                    
                    restorePagedViewNormalLayout();

                    appDrawerRootView.liftAllAppsView();
                    
                   if (dragInfo.getUserData() instanceof AbsItem) {
                        AbsItem dragItem = (AbsItem)dragInfo.getUserData();
                        if (dragItem instanceof ApplicationItem) {
                            UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_drag", "drag_to_homescreen", "app");
                        }
                    }
                }
            }
        });
        
    }
    
    /**
     * Runs a two-step choice: first a sort order, with the current one checked, then whether to
     * sort the current page or all pages; the second choice calls sort.
     */
    private void showSortDialog() {
        List<SortBy> list = new ArrayList<SortBy>();
        list.add(SortBy.BY_TITLE);
        list.add(SortBy.BY_EARLIER_INSTALLED);
        list.add(SortBy.BY_LATER_INSTALLED);
        list.add(SortBy.BY_APP_FREQUENCY);
        
        ListView lv = new ListView(getContext());
        
        ListAdapter adapter = new ArrayAdapter<SortBy>(getContext(), 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.allapps_list_row, null);
                }

                TextView textView = (TextView) convertView.findViewById(R.id.title);
                textView.setText(getItem(position).resId);
                
                ImageView check = (ImageView) convertView.findViewById(R.id.check);
                if (currentSortBy == list.get(position)) {
                    check.setVisibility(View.VISIBLE);
                } else {
                    check.setVisibility(View.INVISIBLE);
                }
                
                return convertView;
            }
        };
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            
            public void onItemClick(AdapterView<?> paramAdapterView, View view, int position, long paramLong) {
                sortByDialog.dismiss();
                final SortBy sortBy = list.get(position);
                
                // This list shadows the outer one; the chosen SortBy was read from the outer list
                // on the line above.
                List<SortArea> list = new ArrayList<SortArea>();
                list.add(SortArea.CURRENT_PAGE);
                list.add(SortArea.ALL_PAGE);
                
                ListView lv = new ListView(getContext());
                
                ListAdapter adapter = new ArrayAdapter<SortArea>(getContext(), 0, list) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.allapps_list_row, null);
                        }

                        TextView textView = (TextView) convertView.findViewById(R.id.title);
                        textView.setText(getItem(position).resId);

                        return convertView;
                    }
                };
                
                
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        sortAreaDialog.dismiss();
                        SortArea sortArea = list.get(position);
                        
                        // Passes the area's flag, so CURRENT_PAGE sorts only the page shown.
                        sort(sortBy, sortArea.isOnlyCurrentPage);
                    }
                });
                
                lv.setAdapter(adapter);
        
                SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(getContext());
                sb.setTitle(R.string.sort_area);
                sb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                sb.setView(lv);
                sortAreaDialog = sb.create();
                sortAreaDialog.show();
            }
        });
        lv.setAdapter(adapter);

        SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(getContext());
        sb.setTitle(R.string.more_menu_sort);
        sb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        sb.setView(lv);
        sortByDialog = sb.create();
        sortByDialog.show();
        
    }
    
    /**
     * Opens the launcher settings screen with an explicit intent.
     */
    private void showBuzzSettings() {
    	Intent intent = new Intent(getContext(), SettingsMainActivity.class);
        getContext().startActivity(intent);
    }
    
    /**
     * Works on a copy of the intent, so the caller's intent keeps its flags. It adds the new-task
     * and reset-task flags and shows a toast when no activity handles the intent.
     */
    private void startActivitySafely(Intent intent) {
        Intent intent1 = new Intent(intent);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            getContext().startActivity(intent1);
        } catch (ActivityNotFoundException e) {
            LauncherUtils.showToast(getContext(), R.string.activity_not_found);
        }
    }
    /**
     * Sort scope shown in the second sort dialog; isOnlyCurrentPage is passed straight to sort.
     */
    private enum SortArea {
        CURRENT_PAGE(R.string.sort_current_page_items, true),
        ALL_PAGE(R.string.sort_all_page_items, false);
        
        int resId;
        boolean isOnlyCurrentPage;
        
        SortArea(int resId, boolean isOnlyCurrentPage) {
            this.resId = resId;
            this.isOnlyCurrentPage = isOnlyCurrentPage;
        }
    }
    
     /**
      * Grid presets. The name reads columns by rows: _4X5 holds row 5 and column 4, matching the
      * string built by makeGridSet. _CUSTOM holds -1 for both and is never passed to changeGrid.
      */
     private enum GridSet {
        _4X4(R.string.grid_4x4, 4, 4),
        _4X5(R.string.grid_4x5, 5, 4),
        _5X5(R.string.grid_5x5, 5, 5),
        _5X6(R.string.grid_5x6, 6, 5),
        _6X6(R.string.grid_6x6, 6, 6),
        _CUSTOM(R.string.grid_custom, -1, -1);
        
        int resId;
        int row;
        int column;
        
        GridSet(int resId, int row, int column) {
            this.resId = resId;
            this.row = row;
            this.column = column;
        }
    }
    
    /**
     * Lists the presets plus custom and checks the current one. A preset calls changeGrid with its
     * rows and columns; custom opens the picker dialog.
     */
    private void showChangeGridDialog() {
        ListView lv = new ListView(getContext());
        
        final List<GridSet> list = new ArrayList<GridSet>();
        list.add(GridSet._4X4);
        list.add(GridSet._4X5);
        list.add(GridSet._5X5);
        list.add(GridSet._5X6);
        list.add(GridSet._6X6);
        list.add(GridSet._CUSTOM);
        
        ListAdapter adapter = new ArrayAdapter<GridSet>(getContext(), 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.allapps_list_row, null);
                }

                TextView textView = (TextView) convertView.findViewById(R.id.title);
                textView.setText(getItem(position).resId);

                ImageView imageView = (ImageView) convertView.findViewById(R.id.check);
                if (currentGridSet == getItem(position)) {
                	imageView.setVisibility(View.VISIBLE);
                } else {
                	imageView.setVisibility(View.INVISIBLE);
                }
                
                return convertView;
            }
        };
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeGridDialog.dismiss();
                GridSet gridSet = list.get(position);
                
                if (gridSet == GridSet._CUSTOM) {
                	showCustomGridSettingDialog();
                } else {
                	// Cleared before changeGrid because the CHANGE_GRID handler saves this flag
                	// when the job finishes.
                	isCustomGrid = false;
                    changeGrid(gridSet.row, gridSet.column);
                }
            }
        });
        
        lv.setAdapter(adapter);

        SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(getContext());
        sb.setTitle(R.string.more_menu_change_grid);
        sb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        sb.setView(lv);
        changeGridDialog = sb.create();
        DialogUtils.safeShow(changeGridDialog);
    }

    /**
     * Applies a new grid size in the background. It sets the size, redistributes all page children
     * over pages of the new capacity, then sends CHANGE_GRID with arg1 as columns and arg2 as rows
     * so the handler can rebuild the adapter and save the preferences.
     */
    private void changeGrid(final int row, final int column) {
    	allAppsManager.setState(AllAppsManager.AllAppsState.Editing);
    	isEditing = true;
    	
        progressDialog = BuzzProgressDialog.show(getContext(), null, getResources().getString(R.string.loading_msg), true);

        AsyncTaskExecutor.execute(new Runnable() {
            public void run() {
                // The size is set before rearranging, since rearrangeAllAppsChildren computes the
                // page capacity from the current rows and columns.
                setGridSize(row, column);
                rearrangeAllAppsChildren(allApps.getAllPanelsChildren());
                
                Message msg = Message.obtain();
                msg.what = CHANGE_GRID;
                msg.arg1 = column;
                msg.arg2 = row;
                handler.sendMessage(msg);
            }
        });
    }
    
    /**
     * The flag is not consulted; the grid always goes through restorePagedViewNormalLayout.
     */
    public void restoreLayout(boolean willAnimation) {
        restorePagedViewNormalLayout();
    }
    
    /**
     * Cancels the last popup of each kind; a popup already closed is cancelled again.
     */
    public void hideAllPopup() {
        if (itemAddPopup != null) {
            itemAddPopup.cancel();
        }
        if (folderPopup != null) {
            folderPopup.cancel();
        }
        if (menuPopup != null) {
            menuPopup.cancel();
        }
    }
    
    public void hideAllDialog() {
        if (sortByDialog != null && sortByDialog.isShowing()) {
            sortByDialog.cancel();
        }
        if (changeGridDialog != null && changeGridDialog.isShowing()) {
            changeGridDialog.cancel();
        }
        if (sortAreaDialog != null && sortAreaDialog.isShowing()) {
            sortAreaDialog.cancel();
        }
        if (renameFolderDialog != null && renameFolderDialog.isShowing()) {
            renameFolderDialog.cancel();
        }
    }
    
    
	/**
	 * For the duration of a drag, the move-to-desktop zone is shown and registered as a drop
	 * target, and the touch interceptor watches for movement; onDragEnd reverses all three.
	 */
	public void onDragStart(DragSource source, Object info) {
		moveToDesktopZone.setVisibility(View.VISIBLE, true);
		dragController.addDropTarget(moveToDesktopZone);
        dragController.addTouchInterceptor(dragTouchInterceptor);
	}

	public void onDragEnd() {
		moveToDesktopZone.setVisibility(View.GONE, true);
        dragController.removeDropTarget(moveToDesktopZone);
        dragController.removeTouchInterceptor(dragTouchInterceptor);          
	}

	public void onDragEnter(DragSource source, DropTarget dropTarget, Object info) {
	    if (info instanceof AbsItem) {
            AbsItem item = (AbsItem) info;
            if (item.getRoot() instanceof AllApps) {
            }
        }
	}

	/**
	 * If the drag left while a page scroll was under way, the adapter's drag state is reset and
	 * empty pages are dropped before the grid returns to full size.
	 */
	public void onDragExit(DragSource source, DropTarget dropTarget, Object info) {
	    if (isScrolling) {
    	   resetDropInfos();
	       invalidateAllApps();
	    }

	    restoreLayout(true);
	}
	
	/**
	 * Brings the grid back to full size. It cancels a running shrink, then, if the layout is
	 * scaled down, sets the layout scale to 1 while setting the view scale to 0.7, so the visible
	 * size does not jump, and animates the view scale up to 1. The current page is reapplied after
	 * layout.
	 */
	private void restorePagedViewNormalLayout() {
        final PagedView pagedView = getPagedView();
        
        if (animateChangeLayoutForEdit) {
            pagedView.animate().cancel();
        }
        
        // The flag prevents a second restore animation while one is running.
        if (!animateRestoreLayoutForEdit && pagedView.getLayoutScale() < 1.0f) {
            animateRestoreLayoutForEdit = true;
            pagedView.setLayoutScale(1.0f);
            pagedView.setScaleX(LAYOUT_EDIT_SCALE);
            pagedView.setScaleY(LAYOUT_EDIT_SCALE);
            pagedView.animate().scaleX(1.0f).scaleY(1.0f).
                setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pagedView.animate().setListener(null);
                        animateRestoreLayoutForEdit = false;
                    }
                }).start();
        }
        
        post(new Runnable() {
            public void run() {
                pagedView.setCurrentPage(getCurrentPageIndex());
            }
        });
    }
    
    /**
     * Shrinks the grid for edge scrolling. It animates the view scale down to 0.7 and then swaps
     * it for a layout scale of 0.7 with the view scale back at 1. Only a finished animation
     * appends an empty page as a drop destination; a cancelled one just applies the layout scale.
     */
    private void changeLayoutForEdit() {
        final PagedView pagedView = getPagedView();
        // Skipped while a shrink runs or when the layout is already scaled down, so repeated edge
        // calls start only one animation.
        if (animateChangeLayoutForEdit || pagedView.getLayoutScale() < 1.0f) {
            return;
        }
        
        pagedView.setUseMatrixForLayoutScale(true);
        animateChangeLayoutForEdit = true;
        pagedView.animate().scaleX(LAYOUT_EDIT_SCALE).scaleY(LAYOUT_EDIT_SCALE).
        setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                pagedView.animate().setListener(null);
                animateChangeLayoutForEdit = false;
                pagedView.setScaleX(1.0f);
                pagedView.setScaleY(1.0f);
                // The vertical pivot is the height divided by 2.3; for a 690 px grid that is 300
                // px.
                pagedView.setPivotY(getPagedView().getHeight() / 2.3f);
                pagedView.setLayoutScale(LAYOUT_EDIT_SCALE);
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                pagedView.animate().setListener(null);
                animateChangeLayoutForEdit = false;
                PagedView pagedView = getPagedView();
                pagedView.setScaleX(1.0f);
                pagedView.setScaleY(1.0f);
                pagedView.setPivotY(getPagedView().getHeight() / 2.3f);
                pagedView.setLayoutScale(LAYOUT_EDIT_SCALE);
                addPanel();
            }
        }).start();
   }
    
    /**
     * Clears every page and refills the pages in list order, page = index / capacity. Surplus
     * pages are removed from the front and deleted; missing pages are appended and saved. Every
     * item and each page order is saved afterwards.
     */
    private void rearrangeAllAppsChildren(List<AbsItem> allPanelsChildren) {
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();        
        int itemsCountPerPage = getNumRows() * getNumColumns();
        int currentPanelCount = allApps.getChildCount();
        // For example, 45 items on a 5 by 5 grid give ceil(45 / 25) = 2 pages: items 0 to 24 on
        // page 0 and items 25 to 44 on page 1.
        int newPanelCount = (int) Math.ceil(allPanelsChildren.size() / (double) itemsCountPerPage);
        
        for (int i = 0; i < currentPanelCount; i++) {
            Panel allAppsPanel = (Panel) allApps.getChildAt(i);
            allAppsPanel.removeAllChildren();
        }
        
        if (newPanelCount < currentPanelCount) {
            for (int i = 0; i < currentPanelCount - newPanelCount; i++) {
                // Index 0 is used each time because each removal shifts the remaining pages
                // forward; all pages are empty by now, so no item is lost.
                Panel panel = (Panel) allApps.getChildAt(0);
                allApps.removeChild(panel);
                itemDao.delete(panel);
            }
        } else if (newPanelCount > currentPanelCount) {
            for (int i = 0; i < newPanelCount - currentPanelCount; i++) {
                Panel panel = new Panel();
                panel.setGridSize(getNumColumns(), getNumRows());
                allApps.addChild(panel);
                itemDao.save(panel);
            }
        }

        for (int i = 0; i < allPanelsChildren.size(); i++) {
            AbsItem item = allPanelsChildren.get(i);
            Panel allAppsPanel = (Panel) allApps.getChildAt(i / itemsCountPerPage);
            allAppsPanel.setGridSize(getNumColumns(), getNumRows());
            allAppsPanel.addChild(item);
            itemDao.save(item);
        }
        
        for (Panel pannel : allApps.children(Panel.class)) {
            itemDao.save(pannel, "order");
        }
    }
    
    /**
     * Appends an empty saved page with the current grid size and rebinds, giving a drag somewhere
     * to go past the last page.
     */
    private void addPanel() {
        Panel panel = new Panel();
        panel.setGridSize(getNumColumns(), getNumRows());
        allApps.addChild(panel);
        LauncherApplication.getInstance().getItemDao().save(panel);
        notifyDataSetChanged();
    }
    
    
    /**
     * Pages that finish loading rebind the grid, except while a sort, grid change or drag is under
     * way.
     */
    public void onLoadPanel(Panel panel) {
        if (!isEditing()) {
        	notifyDataSetChanged();
        }
    }
    
    /**
     * Rebinds the list adapter in hidden mode and the paged adapter otherwise, then runs every
     * registered observer.
     */
    private void notifyDataSetChanged() {
        if (getListAdapter() != null) {
            listAdapter.notifyDataSetChanged();
        } else {
            allAppsAdapter.notifyDataSetChanged();
        }
        
        for (AllAppsDataObserver observer : appDataChangeObservers ) {
            observer.onChange();
        }
    }
    
    /**
     * Rebinds the paged adapter only; observers are not notified and hidden mode is not
     * considered.
     */
    public void refresh() {
    	allAppsAdapter.notifyDataSetChanged();
    }
    
    public AllApps getAllApps() {
        return allApps;
    }
    

    /**
     * A new app is appended to the hidden-mode list while that mode is active, and the grid is
     * rebound; folders and other items are ignored.
     */
    public void onItemAdded(AbsItem item) {
        if (item instanceof ApplicationItem) {
        	if (isHiddenMode) {
        		listAdapter.add((ApplicationItem) item);
            }
        	notifyDataSetChanged();
        }
    }

    
    /**
     * A changed folder refreshes the open folder detail. A changed app has its label and icon
     * copied onto its view, if that view exists, without a full rebind.
     */
    public void onItemUpdated(AbsItem item) {
        if (item instanceof Folder) {
            if (folderDetailView.isShowing()) {
                folderDetailView.refresh();
            }
        } else if (item instanceof ApplicationItem) {
            final View view = findViewWithTag(item);
            if (view != null) {
                final ApplicationItem appItem =  (ApplicationItem)item;
                IconLabelView labelView = (IconLabelView)view;
                labelView.setText(appItem.getTitle());
                labelView.setIcon(appItem.getIcon());
                view.invalidate();
            }
        }
    }

    
    /**
     * A removed folder closes its detail view if open. A removed app is dropped from the hidden
     * marks, and in hidden mode also from the list and the restore queue. The grid is rebound in
     * every case.
     */
    public void onItemRemoved(AbsItem item) {
        if (item instanceof Folder) {
            if (folderDetailView.isShowing()) {
                folderDetailView.hideWithoutAnimation();
            }
        }
        
        if (item instanceof ApplicationItem) {
            hiddenItems.remove((ApplicationItem)item);
            if (isHiddenMode) {
                listAdapter.remove((ApplicationItem) item);
                restoreAppList.remove((ApplicationItem) item);
            }
        }

         notifyDataSetChanged();
    }
    
    /**
     * Shows a toggle for wrap-around paging. Both buttons share one listener, and only the
     * positive button saves the value and applies it to the paged view.
     */
    private void showCycleScrollDialog() {
        final Context context = getContext();
        
        View contentView = LayoutInflater.from(context).inflate(R.layout.allapps_cycle_scroll_setting, null, false);

        final BuzzSwitch toggle = (BuzzSwitch)contentView.findViewById(R.id.toggle);
        toggle.setChecked(HomePrefs.APPDRAWER_PAGE_CYCLE_ENABLE.getValue(context));

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    HomePrefs.APPDRAWER_PAGE_CYCLE_ENABLE.setValue(context, toggle.isChecked());
                    getPagedView().setEnableCycleScrolling(toggle.isChecked());
                }
            }
        };

        SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(getContext());
        sb.setTitle(R.string.more_menu_cycle_scroll);
        sb.setView(contentView);
        
        sb.setPositiveButton(R.string.ok, listener);
        sb.setNegativeButton(R.string.cancel, listener);
        
        sb.show();
    }
    
    /**
     * Commits the choices made in hidden mode. Marked apps not yet in hiddenAllApps are moved
     * there, then each unmarked app is appended to the last page, with a new page opened when the
     * last one is full or none exists. For example, with a 4 by 5 grid, a last page of 19 items
     * and three apps to restore, one fills the page to 20 and the other two start a new page.
     */
    private void executeHiddenApps() {
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        for (ApplicationItem appItem : hiddenItems) {
            if (!(appItem.getParent() instanceof HiddenAllApps)) {
                hideApplicationItem(appItem);
            }
        }
        
        while (restoreAppList.size() != 0) {
            Panel lastPanel;
            int lastPanelIndex = getLastIndex();
            if (lastPanelIndex < 0) {
                lastPanel = new Panel();
                lastPanel.setGridSize(getNumColumns(), getNumRows());
                allApps.addChild(lastPanel);
                itemDao.save(lastPanel);
            } else {
                lastPanel = (Panel) allApps.getChildAt(lastPanelIndex);
                if (lastPanel.getChildCount() >= getNumRows() * getNumColumns()) {
                    lastPanel = new Panel();
                    lastPanel.setGridSize(getNumColumns(), getNumRows());
                    allApps.addChild(lastPanel); 
                    itemDao.save(lastPanel);
                }
            }
            ApplicationItem appItem = restoreAppList.remove(0);
            // The app is detached from its current parent, normally hiddenAllApps, before being
            // added to the page.
            ItemContainer parent = appItem.getParent();            
            if(parent != null) {
                parent.removeChild(appItem);
            }
            
            lastPanel.addChild(appItem);
            itemDao.save(appItem, "order", "containerId");
            
            // Restored apps are registered with the badge controller under their new container
            // type.
            InfoBadgeViewModelController infoBadgeController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
            final InfoBadgeViewModelController.ContainerType containerType = InfoBadgeViewModelController.ContainerType.getItemContainerType(appItem);
            infoBadgeController.addItem(containerType, appItem);

        }
    }
    
    /**
     * Places a new folder in the first page with room, searching from the current page onward, or
     * on a new page when none has room. It switches to that page and posts the edit popup. The
     * folder is saved only when the edit popup is confirmed.
     */
    private void makeNewFolder() {
        Folder folder = new Folder();
        folder.setTitle(getContext().getString(R.string.new_folder));
        folder.setBgIcon(IconUtils.getDefaultFolderIcon());

        PagedView pagedView = getPagedView();
        int currentPageIndex = pagedView.getCurrentPage();
        // Capacity comes from the stored preferences rather than the live grid; the CHANGE_GRID
        // handler keeps the two equal once a grid change completes.
        int numY = HomePrefs.ALLAPPS_GRID_NUM_Y_CELLS.getValue(getContext());
        int numX = HomePrefs.ALLAPPS_GRID_NUM_X_CELLS.getValue(getContext());
        int itemNumPerPage = numY * numX;
        NewFolderInfo folderInfo = null;
        for (int i = currentPageIndex; i < pagedView.getChildCount(); i++) {
            Panel currentPanel = (Panel) allApps.getChildAt(i);
            if (currentPanel.getChildCount() >= itemNumPerPage) {
                continue;
            }
            currentPanel.addChild(folder);
            notifyDataSetChanged();
            pagedView.setCurrentPage(i);
            
            folderInfo = new NewFolderInfo(i, currentPanel.getChildCount() - 1);
            break;
        }

        // No page from the current one onward had room, so a new page is appended; it is not saved
        // here, so its id stays -1 until the edit is confirmed.
        if (folderInfo == null) {
            Panel panel = new Panel();
            panel.setGridSize(getNumColumns(), getNumRows());
            allApps.addChild(panel); 
            panel.addChild(folder);
            notifyDataSetChanged();
            int pageIndex = allApps.getChildCount() - 1; 
            pagedView.setCurrentPage(pageIndex);
            
            folderInfo = new NewFolderInfo(pageIndex, panel.getChildCount() - 1);
        }
        
        newFolderInfo = folderInfo;

        // Posted so the rebind has created the folder's view before the popup looks for it.
        post(new Runnable() {
            public void run() {
                showFolderEditPopup();               
            }
        });
    }
    
    /**
     * Removes the unconfirmed folder from the position recorded by makeNewFolder. A page created
     * for it becomes empty and invalidateAllApps drops it; because it was never saved, its id is
     * still -1 and no delete is issued.
     */
    private void cancelMakeNewFolder() {
        if (newFolderInfo != null) {
            Panel panel = (Panel) allApps.getChildAt(newFolderInfo.panelIndex);
            panel.removeChildAt(newFolderInfo.childIndex);
            invalidateAllApps();
            notifyDataSetChanged();
            
            newFolderInfo = null;
        }
    }
    
    /**
     * Relies on makeNewFolder having appended the folder to the page it switched to, so the last
     * child of the current page is the new folder's view.
     */
    private void showFolderEditPopup() {
        FixedGridLayout currentLayout = getCurrentView();
        View anchorFrame = currentLayout.getChildAt(currentLayout.getChildCount() - 1);
        Folder folder = (Folder) anchorFrame.getTag();
        
        startFolderEditingTransition(folder, anchorFrame);
    }
    
    private void startFolderEditingTransition(Folder folder, View targetView) {
        startFolderEditingTransition(folder, targetView, null);
    }
    
    /**
     * Opens a full-screen picker for the folder's contents. It disables the whole view tree, hides
     * the content menu, and offers the apps that are in this folder or in no folder at all.
     * Confirming saves the page if it is new, saves the folder and arranges the checked apps into
     * it. Dismissal restores the views; cancellation also removes an unconfirmed new folder.
     */
    private void startFolderEditingTransition(final Folder folder, View targetView, final Runnable editCompleteRunnable) {
        allAppsManager.setState(AllAppsManager.AllAppsState.Editing);
        setEnableChild(AllAppsView.this, false);
        appDrawerRootView.getContentMenuView().setVisibility(View.INVISIBLE);

        List<ApplicationItem> itemListWithoutInnerFolder;
        final Context context = getContext();
        itemListWithoutInnerFolder = new ArrayList<ApplicationItem>();
        for (ApplicationItem appItem : allApps.getAllApplicationItems()) {
            if (folder.equals(appItem.getParent()) || !(appItem.getParent() instanceof Folder)) {
                itemListWithoutInnerFolder.add(appItem);
            }
        }

        final AddAppAdapter adapter = new AddAppAdapter(context, folder, itemListWithoutInnerFolder, true);
        adapter.setIsCheckedLimit(true);
        
        AddEditViewMaker.ButtonClickListener buttonClickListener = new AddEditViewMaker.ButtonClickListener() {
            public void onClick(View v, boolean isOkButton) {
                if (isOkButton) {
                    Panel panel = (Panel) folder.getParent();
                    // An id of -1 marks a page that was created for the new folder but never
                    // saved.
                    if (panel.getId() == -1) {
                        LauncherApplication.getInstance().getItemDao().save(panel);
                    }
                    LauncherApplication.getInstance().getItemDao().save(folder);
                    
                    new AllAppsFolderChildrenArragneHelper().arrangeAbsItems(folder, adapter.getConvertCheckedAbsItem());
                    
                    itemAddPopup.dismiss();
                    adapter.notifyDataSetChanged();
                    invalidateAllApps();
                    
                    if (editCompleteRunnable != null) {
                        editCompleteRunnable.run();
                    }
                } else {
                    // Cancelling triggers onCancelled below, which restores the views and removes
                    // an unconfirmed new folder.
                    itemAddPopup.cancel();
                }
            }
        };
        
        final View folderEditView = AddEditViewMaker.createAppView(context, adapter, true, true, buttonClickListener, null);
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.add_folder_popup_content_margin);
        lp.bottomMargin = margin;
        lp.rightMargin = margin;
        lp.topMargin = margin; 
        lp.leftMargin = margin;
        lp.gravity = Gravity.CENTER;
        folderEditView.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_popup_pages_bg));
        folderEditView.setLayoutParams(lp);
        
        itemAddPopup = popupLayer.newPopup(folderEditView);
        int bgColor = getResources().getColor(R.color.bg_simple_dim_window_background);
        itemAddPopup.setLayerBackgroundColor(bgColor);
        itemAddPopup.addListener(new PopupLayerView.PopupListenerAdapter() {
            public void onDismiss() {
                finishFolderEditingTransition();
            }
            
            public void onCancelled() {
                finishFolderEditingTransition();
                cancelMakeNewFolder();
            }
        });
        itemAddPopup.setOutsideTouchable(2);
        Animation itemAddAnimation = AnimationUtils.loadAnimation(context, R.anim.desktop_item_popup_show_ani);
        itemAddPopup.setOnShowAnimation(itemAddAnimation, new Animation.AnimationListener() {
            
            public void onAnimationStart(Animation animation) {
            }
            
            
            public void onAnimationRepeat(Animation animation) {
            }
            
            
            // The picker content is told to load only after the show animation ends.
            public void onAnimationEnd(Animation animation) {
                ((PagerContainerChildView)folderEditView).onChildLoadStart();
                ((PagerContainerChildView)folderEditView).onAllAppsLoadComplete();
            }
        });
        itemAddPopup.setOnDismissAnimation(AnimationUtils.loadAnimation(context, R.anim.desktop_item_popup_dismiss_ani), null);
        
        itemAddPopup.show();
    }
    
    /**
     * Re-enables the view tree disabled by startFolderEditingTransition and returns the manager to
     * Idle.
     */
    private void finishFolderEditingTransition() {
        if (itemAddPopup != null) {
            setEnableChild(AllAppsView.this, true);
        }
        allAppsManager.setState(AllAppsManager.AllAppsState.Idle);
    }
    
    /**
     * Builds a rename dialog prefilled with the folder title. Only the positive button writes the
     * new title and saves the title and labelShown columns.
     */
    private RenameDialog createFolderRenameDialog(final Folder folder) {
        RenameDialog editDialog = new RenameDialog(getContext());
        editDialog.setLabelText(folder.getTitle());
        editDialog.setOnDialogButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RenameDialog renameDialog = (RenameDialog) dialog;
                if (which == Dialog.BUTTON_POSITIVE) {
                    folder.setTitle(renameDialog.getLabelText().toString());
                    LauncherApplication.getInstance().getItemDao().save(folder, "title", "labelShown");
                }
            }
        });
        
        return editDialog;
    }

    /**
     * Removes every empty page from the model. Only pages that have been saved, with an id other
     * than -1, are deleted from the database; then the grid is rebound.
     */
    private void invalidateAllApps() {
    	for (Panel panel : allApps.children(Panel.class)) {
        	if (panel.getChildCount() == 0 ) {
        		panel.getParent().removeChild(panel);
        		if (panel.getId() != -1) {
        			LauncherApplication.getInstance().getItemDao().delete(panel);
        		}
        		
        	}
    	}
    	
    	notifyDataSetChanged();
    }
    
    /**
     * Same removal of empty pages without touching the database; used after the initial load.
     */
    private void invalidateAllAppsWithoutDB() {
    	for (Panel panel : allApps.children(Panel.class)) {
        	if (panel.getChildCount() == 0 ) {
        		panel.getParent().removeChild(panel);
        	}
    	}
    	
    	notifyDataSetChanged();
    }
    
    /**
     * Both containers must be set before the grid can bind, and the adapter is built here from
     * them.
     */
    public void setAllApps(AllApps allApps, HiddenAllApps hiddenAllApps) {
        this.allApps = allApps;
        this.hiddenAllApps = hiddenAllApps;
        
        initAdapter();
    }

    /**
     * Registers the loading callback, which shows the progress bar and unregisters itself on
     * completion.
     */
    public void setAllAppsManager(AllAppsManager allAppsManager) {
    	this.allAppsManager = allAppsManager;
    	this.allAppsManager.getAllAppsLoadProgressManager().registerAllAppsLoadProgressCallback(allAppsLoadProgressCallback);
    }
    
    /**
     * Schedules the save of every child's order and container on the executor; the method returns
     * before the writes happen.
     */
    private synchronized void saveItemsOrder(final Panel panel) {
        AsyncTaskExecutor.execute(new Runnable() {
            public void run() {
                for (AbsItem item : panel.children(AbsItem.class)) {
                    LauncherApplication.getInstance().getItemDao().save(item, "order", "containerId");
                }
            }
        });
    }
    
    /**
     * Finds the slot under the center of the drag view on the current page: the point is offset by
     * half the drag view's size, so a 96 by 96 view at (300, 500) gives (348, 548), which is then
     * mapped into the page's coordinates. With no child at that point, the last slot is used,
     * capped by the child count. The result is clamped to between 0 and the page's item count.
     */
    private int findDropPosition(DragInfo dragInfo) {
        int numY = getNumRows();
        int numX = getNumColumns();
        int maxItemsPerPage = numY * numX;
        
        final FixedGridLayout pagedViewLayout = (FixedGridLayout)getPagedView().getCurrentPageView();
        int[] xy = tmpXY;
        
        // 손가락이 잡은 gridAdapterView에서의 상대적 좌표 계산 
        int offsetX = dragInfo.getDragView().getWidth() / 2 ;
        int offsetY = dragInfo.getDragView().getHeight() / 2;
        xy[0] = dragInfo.getX() + offsetX;
        xy[1] = dragInfo.getY() + offsetY;
        
        ViewGeometryUtils.getOffsetInRoot(this, pagedViewLayout, xy);
        
        int positionInPage = pagedViewLayout.getChildIndexAtPoint(xy[0], xy[1]);
        int dropPosition;
        if (positionInPage != -1) {
            dropPosition = positionInPage;
        } else {
            // Fallback for a point over empty space, for example 24 on a 5 by 5 grid. With 12
            // children and the drag origin still on this page, the cap is 11, so the drag stays
            // within the existing items. Once the page has changed the cap is 12, which means
            // append.
            dropPosition = maxItemsPerPage - 1;
            int maxPosition = pagedViewLayout.getChildCount();
            
            if (!allAppsAdapter.isPageChanged() && allAppsAdapter.getDragOriginIndex() != -1) {
                maxPosition--;
            }
            
            if (dropPosition > maxPosition) {
                dropPosition = maxPosition;
                
            }
        }

        // A slot equal to the page's item count means "after the last item".
        dropPosition = Math.min(getCurrentPanel().getChildCount(), Math.max(dropPosition, 0));
        
        Rect dragViewRect = new Rect();
        dragInfo.getDragView().getGlobalVisibleRect(dragViewRect);      
        
        return dropPosition;
    }
    
    /**
     * Tests whether the drag view's center lies in the middle 60 percent of the slot's icon view;
     * folders are never treated as folder-drop candidates. For a 100 by 120 slot the padding is 20
     * by 24, so the center must fall in the inner 60 by 72 area.
     */
    private boolean checkIsOnCenter(DragInfo dragInfo, int dropPosition) {
        if (dragInfo.getUserData() instanceof Folder) {
            return false;
        } else {
            View dropTargetView = getCurrentView().getChildAt(dropPosition);
            if (dropTargetView != null) {
                Rect targetRect = new Rect();
                dropTargetView.getGlobalVisibleRect(targetRect);
                
                final int PADDING_X = targetRect.width() / 5;
                final int PADDING_Y = targetRect.height() / 5;
                
                targetRect.left += PADDING_X;
                targetRect.right -= PADDING_X;
                targetRect.top += PADDING_Y;
                targetRect.bottom -= PADDING_Y;
                
                View dragView = dragInfo.getDragView();
                Rect draggingRect = new Rect();
                dragView.getGlobalVisibleRect(draggingRect);
                
                if (targetRect.contains(draggingRect.centerX(), draggingRect.centerY()))
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * While the drag is over this view, entering the right edge shows the right guide, tints the
     * drag view and switches a transition background to its second layer at once; the left edge
     * mirrors this below.
     */
    public void onEnterScrollRightArea(DragInfo dragInfo, DropTarget currentDropTarget) {
        if (currentDropTarget == AllAppsView.this) {
            moveGuideRightView.setVisibility(View.VISIBLE);
            dragInfo.getDragView().setColorFilter(new LightingColorFilter(Color.parseColor("#f44f14"), 0)); // 옅은 오랜지 
            if (getBackground() instanceof TransitionDrawable) {
                ((TransitionDrawable)getBackground()).startTransition(0);
            } 
        }
    }
    public void onEnterScrollLeftArea(DragInfo dragInfo, DropTarget currentDropTarget) {
        if (currentDropTarget == AllAppsView.this) {
            moveGuideLeftView.setVisibility(View.VISIBLE);
            dragInfo.getDragView().setColorFilter(new LightingColorFilter(Color.parseColor("#f44f14"), 0)); // 옅은 오랜지 
            if (getBackground() instanceof TransitionDrawable) {
                ((TransitionDrawable)getBackground()).startTransition(0);
            } 
        }
    }
    
    /**
     * Undoes the edge feedback for both sides: guides hidden, tint removed, transition background
     * reset.
     */
    public void onExitScrollArea(DragInfo dragInfo) {
        moveGuideRightView.setVisibility(View.INVISIBLE);
        moveGuideLeftView.setVisibility(View.INVISIBLE);
        dragInfo.getDragView().setColorFilter(null);
        if (getBackground() instanceof TransitionDrawable) {
            ((TransitionDrawable)getBackground()).resetTransition();
        }
    }
    
    private View moveGuideRightView;
    private View moveGuideLeftView;
    
    /**
     * The first edge call at full size only starts the shrink; page turns begin on later calls,
     * once the layout scale is below 1. Each turn freezes the drag slot, clears the current page's
     * folder feedback, snaps one page and updates the adapter's drop page.
     */
    public void scrollLeft(DropTarget currentDropTarget) {
        if (currentDropTarget == AllAppsView.this && !animateChangeLayoutForEdit && !animateRestoreLayoutForEdit) {
            final PagedView pagedView = getPagedView();
            if (pagedView.getLayoutScale() < 1.0f) {
                scroll();
                post(new Runnable() {
                    public void run() {
                        finishCurrentPanelDrop();
                        pagedView.snapToLeftScreen();
                        allAppsAdapter.setDropPage(getCurrentPageIndex());
                    }
                });   
            } else {
                changeLayoutForEdit();   
            }   
        }
    }
    
    public void scrollRight(DropTarget currentDropTarget) {
        if (currentDropTarget == AllAppsView.this && !animateChangeLayoutForEdit && !animateRestoreLayoutForEdit) {
            final PagedView pagedView = getPagedView();
            if (pagedView.getLayoutScale() < 1.0f) {
                scroll();
                post(new Runnable() {
                    public void run() {
                        if (!animateChangeLayoutForEdit && !animateRestoreLayoutForEdit) {
                            finishCurrentPanelDrop();
                            pagedView.snapToRightScreen();
                            allAppsAdapter.setDropPage(getCurrentPageIndex());
                        }
                    }
                });   
            } else {
                changeLayoutForEdit();   
            }   
        }
    }
    
    /**
     * Runs once per page turn: it cancels the pending commit, marks scrolling until onScrollEnd,
     * keeps the adapter gap at the current slot and hides the drop outline.
     */
    private void scroll() {
        if (!isScrolling) {
            alarm.cancelAlarm();
            
            isScrolling = true;
            allAppsAdapter.setDropIndex(dragIndex);
            
            hideDropDrawer();
            requestLayout();            
        }
    }

    /**
     * Returns the model page at the paged view's current index.
     */
    private Panel getCurrentPanel() {
        return (Panel) allApps.getChildAt(getPagedView().getCurrentPage());
    }
    
    
    /**
     * Any open new-folder balloon is closed once a page scroll begins.
     */
    public void onScrollStart(final PagedView view) {
        super.onScrollStart(view);
        
        post(new Runnable() {
            public void run() {
                if (folderPopup != null) {
                    folderPopup.dismiss();
                }
            }
        });
    }
    
    
    /**
     * Ends the scrolling state set by scroll(), so drops are accepted again.
     */
    public void onScrollEnd(PagedView view) {
        super.onScrollEnd(view);
        
        if (isScrolling) {
            isScrolling = false;
        }
    }
    
    private int getCurrentPageIndex() {
        return getPagedView().getCurrentPage();
    }
    
    /**
     * Pushes overflow forward from the given page: items beyond the capacity move, in order, to
     * the front of the next page, and a page is appended when there is none. For example, with 4
     * by 4 pages, a page holding 18 items sends items 16 and 17 to the front of the next page. It
     * stops at the first page that is within capacity.
     */
    private void invalidateOverItem(int panelIndex) {
        int panelCount = allApps.getChildCount();
        int itemPerPage = getNumRows() * getNumColumns();
        
        for (int i = panelIndex; i < panelCount; i++) {
            Panel panel = (Panel) allApps.getChildAt(i);
            if (panel.getChildCount() <= itemPerPage) {
                break;
            }
            Panel nextPanel;
            if (i + 1 == panelCount) {
                nextPanel = new Panel();
                nextPanel.setGridSize(getNumColumns(), getNumRows());
                allApps.addChild(nextPanel);
                
                LauncherApplication.getInstance().getItemDao().save(nextPanel);
            } else {
                nextPanel = (Panel) allApps.getChildAt(i + 1);
            }
            
            // Moving from the end to index 0 keeps the original order: item 17 is placed first,
            // then item 16 is placed in front of it.
            for (int j = panel.getChildCount(); j > itemPerPage; j--) {
                AbsItem item = panel.getChildAt(j - 1);
                item.getParent().removeChild(item);
                nextPanel.addChildAt(item, 0);
            }
            
            saveItemsOrder(nextPanel);
            
            if (nextPanel.getChildCount() <= itemPerPage) {
                break;
            }
        }
        
        // panelCount is not updated by the loop, so a page appended in it can still hold more than
        // one page of items, for instance after unfolding a large folder; this recursion continues
        // from the last page.
        if (getLastPanel().getChildCount() > itemPerPage) {
            invalidateOverItem(getLastIndex());
        }
    }
    
    /**
     * -1 when there are no pages; getLastPanel then asks allApps for index -1.
     */
    private int getLastIndex() {
        return allApps.getChildCount() - 1;
    }
    
    private Panel getLastPanel() {
        return (Panel) allApps.getChildAt(getLastIndex());
    }
    
    /**
     * The three balloon builders below set menuPopup, so the touch interceptor can dismiss
     * whichever menu was opened by the long press.
     */
    private void showDownloadedApplicationBalloon() {
        MenuItem[] menuItems = { MenuItem.UNINSTALL, MenuItem.HIDE, MenuItem.APP_INFO };
        BalloonPopupMenu menu = new BalloonPopupMenu(getContext());
        MenuItem.addItemsToMenu(menu, menuItems);
        menuPopup = menu.makePopupVertical(popupLayer, showMenuItemInfo.selectedView, 0, true, addMenuListener);
        menuPopup.show();
    }
    
    private void showSystemApplicationBalloon() {
        MenuItem[] menuItems = { MenuItem.HIDE, MenuItem.APP_INFO };
        BalloonPopupMenu menu = new BalloonPopupMenu(getContext());
        MenuItem.addItemsToMenu(menu, menuItems);
        menuPopup = menu.makePopupVertical(popupLayer, showMenuItemInfo.selectedView, 0, true, addMenuListener);
        menuPopup.show();
    }
    
    private void showFolderBalloon() {
        MenuItem[] menuItems = { MenuItem.RENAME, MenuItem.UNFOLD };
        BalloonPopupMenu menu = new BalloonPopupMenu(getContext());
        MenuItem.addItemsToMenu(menu, menuItems);
        menuPopup = menu.makePopupVertical(popupLayer, showMenuItemInfo.selectedView, 0, true, addMenuListener);
        menuPopup.show();
    }
    
    /**
     * Moves an app into hiddenAllApps. The badge removal comes first, while the container type is
     * still computed from the app's old place; then the app is moved and its order and container
     * are saved.
     */
    private void hideApplicationItem(ApplicationItem applicationItem) {
        InfoBadgeViewModelController infoBadgeController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
        infoBadgeController.removeItem(InfoBadgeViewModelController.ContainerType.getItemContainerType(applicationItem), applicationItem);
        applicationItem.getParent().removeChild(applicationItem);
        hiddenAllApps.addChild(applicationItem);
        LauncherApplication.getInstance().getItemDao().save(applicationItem, "order", "containerId");
    }
    
    /**
     * Dissolves a folder: its apps are appended to the last page in folder order, the folder is
     * deleted, overflow is pushed into new pages, and empty pages are dropped. The view snaps to
     * the last page only if at least one app moved.
     */
    private void unFold(Folder folder) {
        boolean unfolded = folder.getChildCount() > 0;
        
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        Panel lastPanel = getLastPanel();
        while (folder.getChildCount() != 0) {
            // The folder's children are treated as apps; the loop takes the first child until none
            // remain.
            ApplicationItem appItem = (ApplicationItem) folder.getChildAt(0);
            folder.removeChild(appItem);
            lastPanel.addChild(appItem);
            itemDao.save(appItem, "order", "containerId");
        }

        folder.getParent().removeChild(folder);
        itemDao.delete(folder);

        invalidateOverItem(getLastIndex());
        
        invalidateAllApps();
        
        if (unfolded) {
            getPagedView().snapToScreen(getLastIndex());
        }
    }
    
    /**
     * Enables or disables touch handling on the paged view only.
     */
    public void setTouchEnabled(boolean enable) {
        getPagedView().setEnabled(enable);
    }
    
    /**
     * Sets the enabled state on the group and on every descendant, depth first.
     */
    private void setEnableChild(ViewGroup viewGroup, boolean enabled) {
        viewGroup.setEnabled(enabled);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                setEnableChild((ViewGroup)view, enabled);
            }
        }
    }
       
    /**
     * Replaces the marks with the current hidden apps and drops empty pages without database
     * deletes.
     */
    public void onCompletedLoadingAllApps() {
        hiddenItems = hiddenAllApps.getAllHiddenItems();
        invalidateAllAppsWithoutDB();
    }
    
    /**
     * True during a background sort or grid change and during a drag.
     */
    public boolean isEditing() {
        return isEditing  || isDragging;
    }
    
    public boolean isHiddenMode() {
    	return isHiddenMode;
    }
    
    public ActionBarView2.MenuListener getActionBarListener() {
        return actionBarListener;
    }
    
    public ActionBarView2.MenuItem[] getActionBarMenus() {
        return ACTIONBAR_MENUS;
    }
    
    /**
     * Handles the action bar entries. New folder, sort, hide apps and change grid need the model
     * to have finished loading and show a loading toast before then; the others always run. Each
     * action records a usage event.
     */
    class ActionBarListener implements ActionBarView2.MenuListener {
        
        public void onShowMenu() {
        }
        
        
        public void onClickMenuItem(ActionBarView2.MenuItem menuItem) {
            if (menuItem == ACTION_MENU_NEW_FOLDER) {
                if (isLoadCompleted) {
                    makeNewFolder();
                    UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "drawer_setting_newfolder");
                } else {
                    showLoadingToast();
                }
            } else if (menuItem == ACTION_MENU_SORT) {
                if (isLoadCompleted) {
                    showSortDialog();  
                    UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "drawer_setting_alignapps");
                } else {
                    showLoadingToast();
                }
            } else if (menuItem == ACTION_MENU_HIDE_APPS) {
                if (isLoadCompleted) {
                	setHiddenMode();
                	UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "drawer_setting_hideapps");
                } else {
                	showLoadingToast();
                }
            } else if (menuItem == ACTION_MENU_MANAGE_APPS) {
                // Opens the system app management screen through startActivitySafely, which shows
                // a toast when no activity handles it.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivitySafely(intent);
                UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "drawer_setting_manageapps");
            } else if (menuItem == ACTION_MENU_CHANGE_GRID) {
                if (isLoadCompleted) {
                    showChangeGridDialog();
                    UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "drawer_setting_grid");
                } else {
                    showLoadingToast();
                }
            } else if (menuItem == ACTION_MENU_ADJUST_TRANSPARENCY) {
            	transParencyListener.onShowAdjustTransparentDialog();
                UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "drawer_setting_trans");
            } else if (menuItem == ACTION_MENU_BUZZ_SETTINGS) {
            	showBuzzSettings();
            	UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "drawer_setting_launcher_setting");
            } else if (menuItem == ACTION_MENU_CYCLE_SCROLLING) {
            	showCycleScrollDialog();
                UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "drawer_setting_rolling");
            }
        }

        
        public void onDismissMenu() {
        }

        private void showLoadingToast() {
		   LauncherUtils.showToast(getContext(), R.string.loading_msg); 
		}
    }

    
    /**
     * Stores the bar and wires the back control of the hidden-mode bar to hideHiddenMode.
     */
    public void setActionBarView(ActionBarView2 actionBarView) {
    	this.actionBarView = actionBarView;
		hideModeActionBarView = actionBarView.findViewById(R.id.hiddenmode_actionbar);
	    View tv = hideModeActionBarView.findViewById(R.id.hidden_apps_actionbar_back);
    	tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideHiddenMode();
			}
		});
    }
    
    /**
     * Offers a picker for 1 to 12 rows and columns, starting at the current size. Closing it
     * applies the picked size through changeGrid.
     */
    private void showCustomGridSettingDialog() {
        Context context = getContext();
        final GridSettingView gridSetting = new GridSettingView(context);
        gridSetting.setGridArea(1, 12);
        gridSetting.setCurrentGrid(getNumColumns(), getNumRows());
        
        SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(context);
        sb.setTitle(R.string.crop_menu_item_grid_setting_custom);
        sb.setView(gridSetting);
        sb.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int numCellX = gridSetting.getColumnsPickerValue();
                int numCellY = gridSetting.getRowsPickerValue();
                changeGrid(numCellY, numCellX);
                // Set after changeGrid returns but before the CHANGE_GRID message can be handled,
                // because the handler runs on this thread only after this click handler finishes,
                // so it saves true.
                isCustomGrid = true;
                dialog.dismiss();
            }
        });
        sb.show();
    }
    
    /**
     * Orders apps and folders by title using AbsItemTitleComparator.
     */
    private static class TitleComparator extends AllAppsItemComparator {
        private AbsItemTitleComparator titleComparator = new AbsItemTitleComparator();
        
        public TitleComparator() {
        }

        @Override
        public int compareApplicationItems(ApplicationItem app1, ApplicationItem app2) {
            return titleComparator.compare(app1, app2);
        }

        @Override
        public int compareFolders(Folder folder1, Folder folder2) {
            return titleComparator.compare(folder1,  folder2);
        }
    }

    /**
     * Most launched first: counts 12 and 5 give 5 - 12 = -7, so the app with 12 launches sorts
     * first. Folders compare equal to each other.
     */
    public static class LaunchCountComparator extends AllAppsItemComparator {
        public LaunchCountComparator(){
        }
        
        @Override
        public int compareApplicationItems(ApplicationItem app1, ApplicationItem app2) {
            return  app2.getLaunchCount() - app1.getLaunchCount();
        }

        @Override
        public int compareFolders(Folder folder1, Folder folder2) {
            return 0;
        }
    }
    
    /**
     * Newest install first; folders compare equal to each other.
     */
    public static class LaterInstallTimeComparator extends AllAppsItemComparator {
        public LaterInstallTimeComparator(){
        }
        
        @Override
        public int compareApplicationItems(ApplicationItem app1, ApplicationItem app2) {
           return app1.getFirstInstallTime() > app2.getFirstInstallTime() ? -1 : app1.getFirstInstallTime() < app2.getFirstInstallTime() ? 1 : 0;
        }

        @Override
        public int compareFolders(Folder folder1, Folder folder2) {
            return 0;
        }
    }
    
    /**
     * Oldest install first; folders compare equal to each other.
     */
    private static class EarlierInstallTimeComparator extends AllAppsItemComparator {
        @Override
        public int compareApplicationItems(ApplicationItem app1, ApplicationItem app2) {
            return app1.getFirstInstallTime() > app2.getFirstInstallTime() ? 1 : app1.getFirstInstallTime() < app2.getFirstInstallTime() ? -1 : 0;
        }

        @Override
        public int compareFolders(Folder folder1, Folder folder2) {
            return 0;
        }
    }
    
    /**
     * Applies the subclass rule to pairs of apps and to pairs of non-apps, treating non-apps as
     * folders. In a mixed pair the app compares greater, so folders sort ahead of apps under every
     * order.
     */
    private static abstract class AllAppsItemComparator implements Comparator<AbsItem> {
        
        public int compare(AbsItem item1, AbsItem item2) {
            ApplicationItem app1 = (item1 instanceof ApplicationItem) ? (ApplicationItem) item1 : null;
            ApplicationItem app2 = (item2 instanceof ApplicationItem) ? (ApplicationItem) item2 : null;
            if (app1 != null && app2 != null) {
            	return compareApplicationItems(app1, app2);
            } else if (app1 == null && app2 == null) {
            	return compareFolders((Folder) item1, (Folder) item2);
            } else {
            	return app1 != null ? 1 : -1;
            }
        }

        public abstract int compareApplicationItems(ApplicationItem app1, ApplicationItem app2);
        public abstract int compareFolders(Folder folder1, Folder folder2);
        
    }
    
    /**
     * Sort orders with their label resources. The ordinal is what sort saves and init reads back,
     * so the declaration order matches that mapping.
     */
    private enum SortBy {
        BY_TITLE(R.string.sort_by_title),
        BY_EARLIER_INSTALLED(R.string.sort_by_earlier_installed),
        BY_LATER_INSTALLED(R.string.sort_by_latest_installed),
        BY_APP_FREQUENCY(R.string.sort_by_app_frequency);
        
        int resId;
        
        SortBy(int resId) {
            this.resId = resId;
        }
    }
    
    public void setOnTransParencyListener(AllAppsAndAppWidgetView.TransParencyListener transParencyListener) {
    	this.transParencyListener = transParencyListener; 
    }
    
    public HiddenAllApps getHiddenAllApps() {
        return hiddenAllApps;
    }
    
    /**
     * Repaints the visible views tagged with the updated badge items; items without a view on
     * screen are skipped.
     */
    public void onInfoBadgeUpdated(List<BadgeItem> items) {
        for (BadgeItem badgeItem : items) {
            final View tagetView = findViewWithTag(badgeItem);
            if (tagetView != null) {//exists
                tagetView.invalidate();
            }
        }
    }
    
    /**
     * Places the drop outline over the whole cell at dropIndex. The target view is captured now,
     * but the work runs after a post on the page so the coordinates come from a finished layout.
     * The outline image is the drag view's outline bitmap.
     */
    private void showDropDrawer() {
        final AllAppsGridLayout panelView = (AllAppsGridLayout) getCurrentView();
        final IconLabelView targetView = (IconLabelView) panelView.getChildAt(dropIndex);
        panelView.post(new Runnable() {
            public void run() {
                Rect tempRect = new Rect();
                int[] targetViewPts = new int[2];
                
                if (targetView != null) {
                    try {
                        ViewGeometryUtils.getOffsetInView(targetView, panelView, targetViewPts);
                        
                        tempRect.left = targetViewPts[0];
                        tempRect.top = targetViewPts[1];
                        tempRect.right = tempRect.left + targetView.getWidth();
                        tempRect.bottom = tempRect.top + targetView.getHeight();
                        
                       panelView.getDropDrawer().changeDropLoacation(tempRect);
                       panelView.getDropDrawer().setDropImage(dragInfo.getDragView().getOutlineBitmap());
                    } catch (Exception e) {
                        
                    }
                }
            }
        }); 
    }
    
    /**
     * Clears every drop outline of the current page after a post, so it follows any pending
     * showDropDrawer.
     */
    private void hideDropDrawer() {
        final AllAppsGridLayout panelView = (AllAppsGridLayout) getCurrentView();
         panelView.post(new Runnable() {
            public void run() {
                    panelView.getDropDrawer().disappearAll();
            }
        }); 
    }
    
    /**
     * Jumps to the page holding an app and frames its icon. For an app in a folder, the folder's
     * page is shown, any open folder detail is closed, and this folder opens with the app framed.
     * A previous frame is cleared first.
     */
    public void highlightApplication(ApplicationItem item) {
        resetHighlightApplication();
        
        if (item.getParent() instanceof Folder) {
            Folder folder = (Folder) item.getParent();
            Panel panel = (Panel) folder.getParent();

            getPagedView().setCurrentPage(panel.getOrder());
            View itemView = findViewWithTag(folder);
            if (itemView != null) {
                if (folderDetailView.isShowing()) {
                    folderDetailView.hide();
                }
                showFolderDetailWithHighlighItem((IconLabelView) itemView, item);
            }
        } else {
            Panel panel = (Panel) item.getParent();
            getPagedView().setCurrentPage(panel.getOrder());
            View itemView = findViewWithTag(item);
            setupAppSearchHighlightFrame(itemView);
        }
    }
    
    /**
     * Removes the current frame and the pending timeout, so an earlier timeout cannot clear a
     * newer frame.
     */
    public void resetHighlightApplication() {
        if (lastHighlightedView != null) {
            lastHighlightedView.setBackgroundDrawable(null);
            lastHighlightedView = null;
        }
        
        removeCallbacks(resetHighlightAppRunnable);
    }
    
    /**
     * Frames the view and schedules its removal after APPSEARCH_HIGHLIGHT_DISMISS_TIMEOUT.
     */
    private void setupAppSearchHighlightFrame(final View labelView) {
        Drawable highlightFrame = getResources().getDrawable(R.drawable.allapps_search_highlight_frame);
        labelView.setBackgroundDrawable(highlightFrame);
        lastHighlightedView = labelView;

        postDelayed(resetHighlightAppRunnable, APPSEARCH_HIGHLIGHT_DISMISS_TIMEOUT);
    }
    
    private final long APPSEARCH_HIGHLIGHT_DISMISS_TIMEOUT = 5000L;
    private Runnable resetHighlightAppRunnable = new Runnable() {
        public void run() {
            resetHighlightApplication();
        }
    };

    public FolderDetailView getFolderDetailView() {
        return folderDetailView;
    }
    
    private ProgressBar loadingBar;
    /**
     * Hides the loading bar and fades the pages and page indicator in from transparent to opaque.
     */
    private final Runnable preloadingCompleteRunnable = new Runnable() {
        public void run() {
            loadingBar.setVisibility(View.INVISIBLE);
            View pages = getPagedView();
            if (pages != null) {
                pages.setVisibility(View.VISIBLE);
                pages.setAlpha(0.0f);
                pages.animate().alpha(1.0f).start();
            }
            
            View indicatorView = getPageIndicatorView();
            if (indicatorView != null) {
                indicatorView.setVisibility(View.VISIBLE);
                indicatorView.setAlpha(0.0f);
                indicatorView.animate().alpha(1.0f).start();
            }
        }
    };
    
    /**
     * Progress values written by the load callback and read by preloadPageRunnable;
     * isLoadCompleted gates the action bar entries that need the loaded model.
     */
    private int currentLoadingProgress = -1;
    private int maxLoadProgress = 0;
    private boolean isLoadCompleted = false;
    /**
     * Copies the latest progress into the bar and polls again after LOADING_DELAY_IN_MS until the
     * progress reaches the maximum. With the initial values -1 and 0 it keeps polling, since -1 is
     * below 0.
     */
    private final Runnable preloadPageRunnable = new Runnable() {
        public void run() {   	
        	loadingBar.setProgress(currentLoadingProgress);
        	loadingBar.setMax(maxLoadProgress);

        	if (currentLoadingProgress < maxLoadProgress) {
        		postDelayed(preloadPageRunnable, LOADING_DELAY_IN_MS);
        	}
        }
    };
    
    /**
     * Drives the loading display. The start hides the pages and indicator and begins polling;
     * updates only store values; completion stops polling, schedules the fade-in, enables the
     * gated menus and unregisters this callback, so only the first load is shown.
     */
    AllAppsManager.AllAppsLoadProgressCallback allAppsLoadProgressCallback = new AllAppsManager.AllAppsLoadProgressCallback() {
		public void onLoadStart() {
			loadingBar.setVisibility(View.VISIBLE);
			View pages = getPagedView();
			if (pages != null) {
			    pages.setVisibility(View.INVISIBLE);
			}
			
			View indicatorView = getPageIndicatorView();
			if (indicatorView != null) {
			    indicatorView.setVisibility(View.INVISIBLE);
			}
			
            postDelayed(preloadPageRunnable, 0);
		}

		@Override
		public void onLoadProgressUpdate(int currentProgress, int maxProgress) {
			currentLoadingProgress = currentProgress;
			maxLoadProgress = maxProgress;
		}

		@Override
		public void onLoadComplete() {
	        removeCallbacks(preloadPageRunnable);
		    postDelayed(preloadingCompleteRunnable, LOADING_DELAY_IN_MS);
		    isLoadCompleted = true;
		    allAppsManager.getAllAppsLoadProgressManager().unregisterAllAppsLoadProgressCallback(allAppsLoadProgressCallback);
		}
	};
}
