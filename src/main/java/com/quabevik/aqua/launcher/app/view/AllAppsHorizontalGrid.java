/*
 * Shows the app drawer as horizontally paged fixed grids backed by a model of Panels under
 * allApps, and handles dragging, folder creation, sorting, grid resizing and hidden-app selection
 * on top of it. A long-press starts a drag. onDragEnter and onDragOver track the hovered cell in
 * dragIndex and restart a short alarm, and only when the alarm fires is dropIndex committed,
 * either as a folder-merge highlight or as a moved drop slot. onDrop then rewrites the Panel and
 * Folder model, persists it through ItemDao and pushes overflow onto later pages. Sorting and
 * regridding run on AsyncTaskExecutor and report back through handler messages 0 and 1, which
 * handleMessage turns into preference writes, adapter refreshes and a return to the Idle state.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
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
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.apptype.AppTypeLoader;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.apptype.FolderTypeContoller;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.RenameDialog;
import com.quabevik.aqua.launcher.app.dialog.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeViewModelController;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.app.view.addeditview.AddAppAdapter;
import com.quabevik.aqua.launcher.app.view.addeditview.AddEditViewMaker;
import com.quabevik.aqua.launcher.app.view.addeditview.PagerContainerChildView;
import com.quabevik.aqua.launcher.app.view.folder.AllAppsFolderChildrenArragneHelper;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
import com.quabevik.aqua.launcher.app.view.folder.FolderDropDrawer;
import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.FolderUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.FixedGridLayout;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.LayoutChildrenAnimator;
import com.quabevik.aqua.launcher.view.PageIndicatorView;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;
import com.quabevik.aqua.launcher.view.drag.DragScroller;
import com.quabevik.aqua.launcher.view.drag.DragSource;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own DragSource, passed to startDrag on long-press, and as a DragScroller whose
 * scrollLeft and scrollRight act only when this grid is the current drop target.
 */
public class AllAppsHorizontalGrid extends AbstractAllAppsView implements DragScroller {
    private static final String ALL_APPS_HORIZONTAL = "AllAppsHorizontal";

    private static final boolean DEBUG = false;

    /**
     * Scale of the paged view while a drag sits at a page edge; changeLayoutForEdit animates down
     * to it and restorePagedViewNormalLayout animates back from it to 1.
     */
    private static final float LAYOUT_EDIT_SCALE = 0.7f;

    /**
     * Delay the pointer must rest on the same cell, center state and page before alarmListener
     * commits a drop position; each change seen in onDragOver restarts it.
     */
    private static final int DROP_ALARM_MS = 300;

    /**
     * Starts true, goes false on every long-press, and becomes true again once the finger moves a
     * touch slop away (see dragTouchInterceptor) or the drop completes; while false, each
     * ACTION_MOVE is checked against the slop.
     */
    private boolean hasTouchSlopPassedWhileDragging = true;

    /**
     * Preset grid sizes offered by showChangeGridDialog. Constant names read column first, while
     * the fields hold row then column: _4X5 has row 5 and column 4, which matches makeGridSet
     * building "_" + col + "X" + row. _CUSTOM carries -1 for both and is picked only through
     * isCustomGrid, never by size.
     */
    private enum GridSet {
        _4X4(R.string.grid_4x4, 4, 4),
        _4X5(R.string.grid_4x5, 5, 4),
        _5X5(R.string.grid_5x5, 5, 5),
        _5X6(R.string.grid_5x6, 6, 5),
        _6X6(R.string.grid_6x6, 6, 6),
        _CUSTOM(R.string.grid_custom, -1,-1);

        int resId;
        int row;
        int column;

        private GridSet(final int resId, final int row, final int column) {
            this.resId = resId;
            this.row = row;
            this.column = column;
        }
    };

    /**
     * Choices offered by sortIfNeedShowSortAreaDialog; isOnlyCurrentPage is the flag that sort()
     * receives to limit sorting to the visible panel.
     */
    public enum SortArea {
        CURRENT_PAGE(R.string.sort_current_page_items, true),
        ALL_PAGE(R.string.sort_all_page_items, false);
        int resId;
        boolean isOnlyCurrentPage;

        SortArea(final int resId, final boolean isOnlyCurrentPage) {
            this.resId = resId;
            this.isOnlyCurrentPage = isOnlyCurrentPage;
        }
    };

    /**
     * True while the shrink animation in changeLayoutForEdit runs; scrollLeft and scrollRight
     * ignore edge hits until it clears, and restorePagedViewNormalLayout cancels the animation
     * when it is set.
     */
    private boolean animateChangeLayoutForEdit = false;
    /**
     * True while the scale-back animation in restorePagedViewNormalLayout runs, so a second
     * restore does not restart it and edge scrolling waits for it to end.
     */
    private boolean animateRestoreLayoutForEdit = false;

    /**
     * Fires DROP_ALARM_MS after the last hover change and copies dragIndex into dropIndex. With
     * the drag view centered over a cell it prepares a folder merge; otherwise, when no page
     * scroll is running, it moves the adapter's drop slot to that cell and redraws.
     */
    private Alarm.OnAlarmListener alarmListener = new Alarm.OnAlarmListener() {

        @Override
        public void onAlarm(Alarm alarm) {
            boolean isMakeFolder = false;
            dropIndex = dragIndex;

            // During a page scroll with the pointer off center nothing is shown; the drop slot
            // only moves when neither flag is set.
            if (isOnCenter || isScrolling) {
                if (isOnCenter) {

                    int nDragIndex = dropIndex;
                    AllAppsGridLayout panelView = (AllAppsGridLayout) getCurrentView();
                    final IconLabelView targetView = (IconLabelView) panelView.getChildAt(nDragIndex);

                    // The committed index can point past the last child, such as an empty cell at
                    // the end of the page, in which case getChildAt returns null and no merge
                    // feedback is drawn.
                    if (targetView != null) {

                        final AbsItem targetData = (AbsItem) targetView.getTag();

                        if (targetData != null) {
                            hideDropDrawer();
                            isMakeFolder = true;
                            // The merge highlight surrounds the target icon only, not the whole
                            // cell: the cell's offset inside the panel plus the icon bounds, grown
                            // by 5 pixels on every side through the negative inset.
                            Rect tempRect = new Rect();
                            int[] targetViewPts = new int[2];
                            ViewGeometryUtils.getOffsetInView(targetView, panelView, targetViewPts);

                            tempRect.left = targetViewPts[0];
                            tempRect.top = targetViewPts[1];
                            final FolderDropDrawer folderDropDrawer = panelView.getFolderDropDrawer();
                            Rect iconRect = targetView.getIconBounds();
                            tempRect.left += iconRect.left;
                            tempRect.top += iconRect.top;
                            tempRect.right = tempRect.left + iconRect.width();
                            tempRect.bottom = tempRect.top + iconRect.height();

                            tempRect.inset(-5, -5);
                            folderDropDrawer.changeDropLocation(tempRect);

                            // A plain app shrinks to half size to show it will be wrapped into a
                            // new folder; an existing folder instead clears any icon left resized
                            // by an earlier hover.
                            if (!(targetView.getTag() instanceof Folder)) {

                                IconLabelView.IconResizeAnimation iconResizeAnimator = panelView.getIconResizeAnimation(targetView);
                                iconResizeAnimator.startIconResizeToHalf();
                            } else {
                                panelView.clearResizeIcon();
                            }
                        }
                    }
                }
            } else {
                // The adapter lays the page out with a gap at dropIndex, and showDropDrawer then
                // draws the dragged item's outline over that cell on the next frame.
                allAppsAdapter.setDropIndex(dropIndex);
                notifyDataSetChanged();
                showDropDrawer();
            }

            // Any commit that did not end in a folder merge clears the panel's merge feedback,
            // such as a half-sized icon left from a previous cell.
            if (!isMakeFolder) {
                AllAppsGridLayout panelView = (AllAppsGridLayout) getCurrentView();
                panelView.onDropExit();
            }

        }
    };
    /**
     * Cell index under the pointer as of the latest onDragOver change; it may change many times
     * before the alarm copies it.
     */
    private int dragIndex;
    /**
     * Committed drop cell, set at drag enter and each time the alarm fires; onDrop acts on this
     * value, not on dragIndex.
     */
    private int dropIndex;
    private Dialog changeGridDialog;
    /**
     * Preset whose row gets a check mark in the grid dialog; null when the stored size matches no
     * preset and custom is off.
     */
    private GridSet currentGridSet;
    private boolean isCustomGrid;
    private FixedGridAdapterView allAppsView;
    /**
     * Container the dragged item came from, captured in onDrop before the model changes so badge
     * moves and link-folder refreshes can name the source; cleared in onDropCompleted.
     */
    private ItemContainer dragItemParent;
    private HiddenAppsAdapter listAdapter;
    private FolderDetailView folderDetailView;
    /**
     * Page seen at the last state change in onDragOver; moving to another page restarts the drop
     * alarm even when the cell index is the same.
     */
    private int currentPageIndex;
    /**
     * Set by scroll() when an edge scroll begins and cleared at scroll end or drop completion;
     * while set, acceptDrop refuses drops and the alarm moves no drop slot.
     */
    private boolean isScrolling;
    /**
     * Position of a folder just placed by makeNewFolder, so cancelling its edit popup can remove
     * it; null while editing an existing folder.
     */
    private NewFolderInfo newFolderInfo;
    private View moveGuideRightView;
    private View moveGuideLeftView;
    /**
     * Whether the drag view's center lies in the central region of the hovered cell, as computed
     * by checkIsOnCenter.
     */
    private boolean isOnCenter;
    /**
     * Folder edit popup while it is open; showFolderDetail refuses to open a folder while this is
     * non-null.
     */
    private PopupLayerView.Popup itemAddPopup;
    /**
     * Page and child index the dragged item left, recorded on long-press so onDragEnter can tell
     * the adapter where the gap started.
     */
    private int dragOriginPage;
    private int dragOriginIndex;
    /**
     * Invisible view added after the last icon on a page long-press so the new-folder balloon has
     * something to anchor to; removed when that balloon closes.
     */
    private View dropView;
    private Dialog renameFolderDialog;

    /**
     * Loader from the most recent auto-classify run started by startFolderAutoClassify.
     */
    private AppTypeLoader appTypeLoader;
    /**
     * Page adapter over allApps; it also holds the drop page, drop index, drag origin and drop
     * position that shape how pages are drawn during a drag.
     */
    private AllAppsAdapter allAppsAdapter;

    /**
     * Balloon entries for a long-pressed folder; apps use the base class's system or downloaded
     * lists instead.
     */
    private final AbstractAllAppsView.MenuItem[] folderMenuItems = {AbstractAllAppsView.MenuItem.RENAME,
            AbstractAllAppsView.MenuItem.UNFOLD};
    private final AbstractAllAppsView.MenuItem[] newFolderMenuItems = {AbstractAllAppsView.MenuItem.NEW_FOLDER};

    /**
     * Page grid clicks ignore page and position and go through the same handler that the folder
     * detail view uses.
     */
    private FixedGridAdapterView.OnPageItemClickListener pageItemClickListener = new FixedGridAdapterView.OnPageItemClickListener() {
        @Override
        public void onItemClick(View view, int page, int position) {
            childClickListener.onClick(view);
        }
    };

    private FixedGridAdapterView.OnPageItemLongClickListener pageItemLongClickListener = new FixedGridAdapterView.OnPageItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, int page, int position) {
            // While a folder's detail view is open, long-presses on the grid underneath are
            // ignored so no second drag or menu starts from the pages.
            if (!folderDetailView.isShowing()) {
                childLongClickListener.onLongClick(view);
            }
        }
    };

    private View.OnClickListener childClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AbsItem item = (AbsItem) v.getTag();
            // Clicks arriving while the drawer root is not shown, for example after the
            // full-screen folder fade hid it, are dropped.
            if (appDrawerRootView.isShown()) {
                if (item instanceof Folder) {
                    dismissBalloonCoachMark();
                    showFolderDetail((IconLabelView) v);
                } else if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        }
    };

    /**
     * Shows a balloon menu chosen by item type and, for items lying directly on a page, starts a
     * drag in the same gesture; the balloon is dismissed later by dragTouchInterceptor once the
     * finger moves far enough.
     */
    private View.OnLongClickListener childLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            DragSource source = AllAppsHorizontalGrid.this;

            AbsItem item = (AbsItem) v.getTag();
            showMenuItemInfo = new ShowMenuItemInfo(v, item);
            if (item instanceof Folder) {
                showBalloon(folderMenuItems, showMenuItemInfo.selectedView, new BallonPopupListener());

            } else if (item instanceof ApplicationItem) {
                if (((ApplicationItem) item).isSystemApplication()) {
                    showBalloon(systemApplicationMenuItems, showMenuItemInfo.selectedView, new BallonPopupListener());
                } else {
                    showBalloon(downloadedApplicationMenuItems, showMenuItemInfo.selectedView, new BallonPopupListener());
                }
            }
            // Arms dragTouchInterceptor so the next move beyond the touch slop dismisses the
            // balloon just shown.
            hasTouchSlopPassedWhileDragging = false;
            // Items whose parent is a folder start no drag here; only page-level items record
            // their origin page and index and start one.
            if (!(item.getParent() instanceof Folder)) {
                dragOriginPage = getCurrentPage();
                dragOriginIndex = getCurrentView().indexOfChild(v);
                dragController.startDrag(v, source, v.getTag());
            }

            // Reset per gesture; onDropCompleted reads isDropped to know whether onDrop already
            // cleaned up.
            isDropped = false;
            isDragging = true;
            setAllAppsState(AllAppsManager.AllAppsState.Editing);

            return true;
        }
    };

    /**
     * In hidden mode each tap toggles an app in hiddenItems. restoreAppList collects apps that sat
     * in hiddenAllApps and have now been unselected, and an app tapped back to hidden is taken out
     * of it again.
     */
    private FixedGridAdapterView.OnListItemClickListener hiddenItemClickListener = new FixedGridAdapterView.OnListItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ApplicationItem appItem = (ApplicationItem) view.getTag();
            if (hiddenItems.contains(appItem)) {
                hiddenItems.remove(appItem);
                if (appItem.getParent() == hiddenAllApps) {
                    restoreAppList.add(appItem);
                }
            } else {
                hiddenItems.add(appItem);
                restoreAppList.remove(appItem);
            }
            // Redraws the list so HiddenAppsAdapter swaps the dimmed icon and selected state for
            // the tapped row.
            notifyDataSetChanged();
        }
    };

    /**
     * init uses allAppsView, which only setupView assigns, so setupView must already have run by
     * the time the super constructor returns.
     */
    public AllAppsHorizontalGrid(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the paged grid, creates the folder detail view without attaching it, and lays both
     * loading indicators centered over the grid, starting hidden.
     */
    @Override
    protected void setupView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        allAppsView = (FixedGridAdapterView)inflater.inflate(R.layout.allapps_horizontal_view, null);
        allAppsView.setOnPageSwitchListener(new PagedView.OnPageSwitchListener() {

            @Override
            public void onScrollEnd(PagedView pagedView) {
                // The end of any page scroll, including one started by scroll() at an edge, clears
                // isScrolling so drops are accepted again.
                if (isScrolling) {
                    isScrolling = false;
                }
            }

            @Override
            public void onScrollStart(PagedView pagedView) {
                // Posted so the balloon menu is dismissed after the current callback rather than
                // in the middle of the scroll start.
                allAppsView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (menuPopup != null && menuPopup.isShown()) {
                            menuPopup.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onScrollChanged(PagedView pagedView, int l, int t) { /* no-op */ }

            @Override
            public void onPageCountChanged(PagedView view, int pageCount) {
            }
        });
        // Inflated against popupLayer for its layout params only, with attachToRoot false;
        // showFolderDetail later shows it through that layer.
        folderDetailView = (FolderDetailView) LayoutInflater.from(context).inflate(R.layout.folder_detail, popupLayer, false);

        moveGuideRightView = allAppsView.findViewById(R.id.move_guide_right_view);
        moveGuideLeftView = allAppsView.findViewById(R.id.move_guide_left_view);

        // Cycle scrolling follows the stored preference at startup; showCycleScrollDialog changes
        // both the preference and the pager later.
        allAppsView.getPagedView().setEnableCycleScrolling(HomePrefs.APPDRAWER_PAGE_CYCLE_ENABLE.getValue(context));

        ProgressBar loadingBar = getLoadingBar();
        loadingBar.setVisibility(View.INVISIBLE);
        int height = context.getResources().getDimensionPixelSize(R.dimen.gridadpaterview_progressbar_height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
        lp.gravity = Gravity.CENTER;
        allAppsView.addView(loadingBar, lp);

        View appTypeLoadingBar = getAppTypeLoadingBar();
        appTypeLoadingBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        allAppsView.addView(appTypeLoadingBar, lp2);

    }

    /**
     * Restores the sort order and grid size from preferences, hooks a long-press on each page view
     * for the new-folder balloon and registers the drop alarm.
     */
    private void init() {
        // Maps the stored int back to a SortBy; sort() stores currentSortBy.ordinal(), so values 0
        // to 3 must line up with this switch, and any other value leaves currentSortBy as it was.
        switch (HomePrefs.ALLAPPS_SORT_BY.getValue(context)) {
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
        int numColumns = HomePrefs.ALLAPPS_GRID_NUM_X_CELLS.getValue(context);
        int numRows = HomePrefs.ALLAPPS_GRID_NUM_Y_CELLS.getValue(context);
        // setGridSize takes rows first, unlike makeGridSet, which takes columns first.
        allAppsView.setGridSize(numRows, numColumns);

        isCustomGrid = HomePrefs.ALLAPPS_IS_CUSTOM_GRID.getValue(context);
        if (isCustomGrid) {
            currentGridSet = GridSet._CUSTOM;
        } else {
            // A stored grid of 5 columns and 6 rows resolves to _5X6; a size with no preset gives
            // null.
            currentGridSet = makeGridSet(getNumColumns(), getNumRows());
        }

        allAppsView.setOnPagedViewCreateListener(new FixedGridAdapterView.OnPagedViewCreateListener() {
            @Override
            public void onPagedViewCreated(FixedGridLayout pagedView) {
                // Each page view created by the adapter gets animated child layout changes and a
                // long-press handler for empty space.
                pagedView.addOnLayoutChangeListener(new LayoutChildrenAnimator());
                pagedView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // In normal mode and only if the page still has a free cell, a hidden
                        // spacer is added at the end and the new-folder balloon is anchored to it
                        // on the next frame, after the spacer is laid out. For example a 4 by 4
                        // page with 12 icons gets the spacer at index 12, while a page with 16
                        // gets nothing.
                        if (!isHiddenMode()) {
                            int dropIndex = getCurrentView().getChildCount();
                            if (getCurrentView().getChildCount() < getNumColumns() * getNumRows()) {
                                addDropView(dropIndex);
                                allAppsView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMenuItemInfo = new ShowMenuItemInfo(dropView, null);
                                        showBalloon(newFolderMenuItems, showMenuItemInfo.selectedView, new BallonPopupListener());
                                    }
                                });
                            }
                        }
                        // Returns false so the long-press is not consumed.
                        return false;
                    }
                });
            }
        });

        setOnAlarmListener(alarmListener);
    }

    @Override
    public View getAllAppsView() {
        return allAppsView;
    }

    /**
     * Balloon listener that also removes the spacer view whether the balloon is dismissed or
     * cancelled.
     */
    class BallonPopupListener extends AbstractAllAppsView.BallonPopupMenuListener {

        @Override
        public void onDismiss() {
            removeDropView();
        }

        @Override
        public void onCancelled() {
            removeDropView();
            super.onCancelled();
        }
    }

    @Override
    protected void initAdapter() {
        setAllAppsAdapter();
    }

    @Override
    public void setPageIndicatorView(PageIndicatorView pageIndicatorView) {
        // The page indicator is made visible for this paged layout before being bound to the grid.
        pageIndicatorView.setVisibility(View.VISIBLE);
        allAppsView.setPageIndicatorView(pageIndicatorView);
    }

    /**
     * Finds the preset by comparing enum names with "_" + col + "X" + row, so (4, 5) becomes
     * "_4X5"; returns null when no name matches, such as for 3 columns and 7 rows.
     */
    private GridSet makeGridSet(int col, int row) {
        String currentGridString = "_" + col + "X" + row;
        GridSet gs = null;
        for (int i=0;i<GridSet.values().length;i++) {
            if (GridSet.values()[i].toString().equals(currentGridString)) {
                gs = GridSet.values()[i];
                break;
            }
        }
        return gs;
    }

    @Override
    public void hideAllDialog() {
        // Both dialogs are cancelled rather than dismissed, so their cancel handling runs, before
        // the base class hides its own dialogs.
        if (changeGridDialog != null && changeGridDialog.isShowing()){
            changeGridDialog.cancel();
        }

        if (renameFolderDialog != null && renameFolderDialog.isShowing()) {
            renameFolderDialog.cancel();
        }

        super.hideAllDialog();
    }

    /**
     * Puts the invisible spacer at dropIndex on the current page. On first use the spacer is
     * created; if it already sits at that index the method returns; if it sits elsewhere it is
     * detached and the index is lowered by one. A negative index adds nothing.
     */
    private void addDropView(int dropIndex) {
        if (dropView == null) {
            dropView = new View(context);
            dropView.setBackgroundColor(Color.BLACK);
            dropView.setVisibility(View.INVISIBLE);
        } else {
            // already attached
            if (getCurrentView().indexOfChild(dropView) == dropIndex)
                return;

            getCurrentView().removeView(dropView);
            --dropIndex;
        }

        if (dropIndex >= 0)
            getCurrentView().addView(dropView, dropIndex);
    }


    /**
     * Detaches the spacer from the current page and forgets it, so the next addDropView creates a
     * new one.
     */
    private void removeDropView() {
        if (dropView != null) {
            getCurrentView().removeView(dropView);
            dropView = null;
        }
    }

    /**
     * Moves the drop outline to the cell at dropIndex in panel coordinates and fills it with the
     * dragged view's outline bitmap. The target view is read now, but its geometry is measured on
     * the next frame, after the adapter's relayout.
     */
    private void showDropDrawer() {
        final AllAppsGridLayout panelView = (AllAppsGridLayout) getCurrentView();
        final int nDropIndex = dropIndex;
        final IconLabelView targetView = (IconLabelView) panelView.getChildAt(nDropIndex);
        panelView.post(new Runnable() {

            @Override
            public void run() {
                Rect tempRect = new Rect();
                int[] targetViewPts = new int[2];

                // When dropIndex is past the last child there is no view, and the outline stays
                // where it was.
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
     * Clears both the drop outline and the folder highlight on the next frame, after any pending
     * layout.
     */
    private void hideDropDrawer() {
        final AllAppsGridLayout panelView = (AllAppsGridLayout) getCurrentView();
        panelView.post(new Runnable() {
            @Override
            public void run() {
                panelView.getDropDrawer().disappearAll();

            }
        });
    }

    /**
     * The FixedGridLayout of the visible page; onDrop and the alarm index this view and the
     * matching Panel with the same dropIndex.
     */
    private FixedGridLayout getCurrentView() {
        return (FixedGridLayout) allAppsView.getPagedView().getChildAt(getCurrentPage());
    }

    private int getCurrentPage() {
        return allAppsView.getPagedView().getCurrentPage();
    }

    /**
     * Model counterpart of getCurrentView: the Panel at the same page index in allApps.
     */
    private Panel getCurrentPanel() {
        return (Panel) allApps.getChildAt(getCurrentPage());
    }

    private int getNumColumns() {
        return allAppsView.getNumColumns();
    }

    private int getNumRows() {
        return allAppsView.getNumRows();
    }

    /**
     * Pushes overflow forward so pages hold at most rows times columns items. Starting at
     * panelIndex, each page's surplus tail moves to the front of the next page, creating and
     * saving a new last page when needed, and the loop stops at the first page that fits.
     */
    private void invalidateOverItem(int panelIndex) {

        int panelCount = allApps.getChildCount();
        int itemPerPage = getNumRows() * getNumColumns();

        for (int i = panelIndex; i < panelCount; i++) {
            Panel panel = (Panel) allApps.getChildAt(i);
            // Pages are handled in order, so the first page that is not over capacity ends the
            // cascade.
            if (panel.getChildCount() <= itemPerPage)
                break;

            Panel nextPanel = null;
            if (i + 1 == panelCount) {
                nextPanel = new Panel();
                nextPanel.setGridSize(getNumColumns(), getNumRows());
                allApps.addChild(nextPanel);
                LauncherApplication.getInstance().getItemDao().save(nextPanel);
            } else {
                nextPanel = (Panel) allApps.getChildAt(i + 1);
            }

            // Moving from the end and inserting at 0 keeps the surplus in its order: with 16 cells
            // and 18 children, child 17 goes to the front of the next page, then child 16 goes in
            // front of it.
            for (int j = panel.getChildCount(); j > itemPerPage; j--) {
                AbsItem absItem = panel.getChildAt(j - 1);
                absItem.getParent().removeChild(absItem);
                nextPanel.addChildAt(absItem, 0);
            }

            // Only the receiving page's children are persisted here.
            saveItemsOrder(nextPanel);

            if (nextPanel.getChildCount() <= itemPerPage) {
                break;
            }
        }

        // A final check on the last page; if it still overflows, the cascade runs again from
        // there, which appends another page.
        if (getLastPanel().getChildCount() > itemPerPage) {
            invalidateOverItem(getLastPanelIndex());
        }

    }

    /**
     * Writes each child's order and containerId on the executor thread; the panel's children are
     * read when the task runs, not when it is queued.
     */
    private synchronized void saveItemsOrder(final Panel panel) {
        AsyncTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (AbsItem item : panel.children(AbsItem.class)) {
                    LauncherApplication.getInstance().getItemDao().save(item, "order", "containerId");
                }
            }
        });
    }

    /**
     * Rebuilds the model-derived state in the base class, then refreshes whichever adapter is
     * active.
     */
    @Override
    protected void invalidateAllApps() {
        super.invalidateAllApps();
        notifyDataSetChanged();
    }


    @Override
    public void notifyDataSetChanged() {
        // When the grid has a list adapter, as set by setHiddenAdapter, the hidden-apps list is
        // refreshed; otherwise the page adapter is.
        if (allAppsView.getListAdapter() != null) {
            listAdapter.notifyDataSetChanged();
        } else {
            allAppsAdapter.notifyDataSetChanged();

        }
        super.notifyDataSetChanged();
    }

    @Override
    protected void postDelayed(Runnable runnable, long delay) {
        allAppsView.postDelayed(runnable, delay);
    }

    @Override
    protected void removeCallbacks(Runnable runnable) {
        allAppsView.removeCallbacks(runnable);
    }

    @Override
    protected View.OnTouchListener getDragTouchInterceptor() {
        return dragTouchInterceptor;
    }

    @Override
    public void onLoadPanel() {
        // Panel loads do not redraw while editing, so a running drag, sort or grid change is not
        // disturbed by a rebuild.
        if (!isEditing()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Below 1 while the edit layout is active; scrollLeft and scrollRight read this to choose
     * between changing page and entering the edit layout.
     */
    @Override
    protected float getLayoutScale() {
        return allAppsView.getPagedView().getLayoutScale();
    }

    /**
     * Refreshes only the page adapter, skipping the base-class work that notifyDataSetChanged also
     * does.
     */
    @Override
    public void refresh() {
        allAppsAdapter.notifyDataSetChanged();
    }

    @Override
    public View getFolderDetailView() {
        return folderDetailView;
    }

    @Override
    boolean isUseGesture() {
        return true;
    }

    /**
     * Binds the grid to a fresh AllAppsAdapter over allApps, which starts with none of the old
     * adapter's drop state. Used at startup, after leaving hidden mode and after a grid change.
     */
    private void setAllAppsAdapter() {
        allAppsAdapter = new AllAppsAdapter(context, allApps, R.layout.app_icon);
        allAppsView.setOnPageItemClickListener(pageItemClickListener);
        allAppsView.setOnPageItemLongClickListener(pageItemLongClickListener);
        allAppsView.setPageAdapter(allAppsAdapter);
    }

    /**
     * Builds the hidden-mode list: currently hidden apps sorted by title, followed by visible apps
     * sorted by title, so one list lets the user toggle every app.
     */
    private void setHiddenAdapter() {
        List<ApplicationItem> hiddenItems = hiddenAllApps.getAllHiddenItems();
        List<ApplicationItem> allAppsItems = allApps.getAllApplicationItems();

        Collections.sort(hiddenItems, getTitleComparator());
        Collections.sort(allAppsItems, getTitleComparator());

        List<ApplicationItem> allItems = new ArrayList<ApplicationItem>();
        for (ApplicationItem appItem : hiddenItems) {
            allItems.add(appItem);
        }
        for (ApplicationItem appItem : allAppsItems) {
            allItems.add(appItem);
        }

        // Resource id 0 is passed because HiddenAppsAdapter inflates its own views in getView.
        this.listAdapter = new HiddenAppsAdapter(context, 0, allItems);
        allAppsView.setOnListItemClickListener(hiddenItemClickListener);
        allAppsView.setListAdapter(listAdapter);
    }

    /**
     * Opens a folder's detail popup unless one is already showing or the edit popup is open. It
     * registers the detail view as drop target and drag scroller while shown, wires the edit,
     * rename and dismiss handlers, and for full-screen folder styles fades the drawer out while
     * tinting the status and navigation bar spaces to the folder color.
     */
    private void showFolderDetail(final IconLabelView folderIconView) {
        if (!folderDetailView.isShowing()
                && itemAddPopup == null) {

            folderDetailView.setDragController(dragController);
            dragController.addDropTarget(folderDetailView);
            dragController.addDragScroller(folderDetailView);
            folderDetailView.setPopupLayer(popupLayer);
            folderDetailView.setAllappsManager(getAllAppsManager());
            folderDetailView.setOnEditButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail view is hidden at once so the edit popup opens over the grid;
                    // when the edit completes, the folder icon is redrawn through
                    // updateFolderView.
                    folderDetailView.hideWithoutAnimation();
                    final Folder folder = (Folder) folderIconView.getTag();

                    Runnable completeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            updateFolderView(folderIconView);
                        }
                    };
                    // Clears newFolderInfo so cancelling this edit cannot make cancelMakeNewFolder
                    // remove a folder that already existed.
                    newFolderInfo = null;
                    startFolderEditingTransition(folder, folderIconView, completeRunnable);
                }
            });

            folderDetailView.setOnNameViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Folder folder = (Folder) folderIconView.getTag();
                    renameFolderDialog = createFolderRenameDialog(folder);
                    renameFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Runs on any dismissal, including cancel, so the shown title is
                            // re-read from the folder whether or not it changed.
                            folderDetailView.setTitle(folder.getTitle());
                            notifyDataSetChanged();
                        }
                    });
                    renameFolderDialog.show();
                }
            });

            folderDetailView.setOnDismissListener(new FolderDetailView.OnDismissListener() {
                // Runs when a dismissal starts: for full-screen styles it fades the drawer back to
                // opaque, fades the status bar space out and returns the navigation bar space to
                // its normal look.
                @Override
                public void onDismissRequested() {
                    FolderDecorStyle folderDecorStyle = FolderDecorStyle.getCurrentFolderDecorStyle();

                    if (folderDecorStyle.isFullScreen()) {
                        appDrawerRootView.animate().cancel();
                        appDrawerRootView.animate().alpha(1f).start();

                        final View statusBarSpace = appDrawerRootView.getStatusBarSpace();
                        if (statusBarSpace != null && statusBarSpace.getVisibility() == View.VISIBLE) {
                            statusBarSpace.animate().setInterpolator(new DecelerateInterpolator()).setDuration(250L).alpha(0f);
                        }

                        final View navBarSpace = appDrawerRootView.getNavigationBarSpace();
                        if (navBarSpace != null) {
                            // Target navigation bar look: an RGB 39,39,39 color with the drawer's
                            // stored alpha when the drawer is shown; otherwise transparent where
                            // the KitKat check passes and the Lollipop check fails, else the
                            // nav_background drawable, signalled by toBgRes.
                            int toColor = 0;
                            int toBgRes = 0;
                            if (appDrawerRootView.isShown()) {
                                int currentAlpha = appDrawerRootView.getAllAppsAndAppWidgetView().getCurrentIntegerAlphaFromPrefs();
                                toColor = Color.argb(currentAlpha, 39, 39, 39);
                            } else {
                                if (!LauncherUtils.isSupportTransparentSystemUIForLollipop() && LauncherUtils.isSupportTransparentSystemUIForKitkat()) {
                                    toColor = Color.TRANSPARENT;
                                } else {
                                    toBgRes = R.drawable.nav_background;
                                }
                            }

                            if (navBarSpace.getVisibility() == View.VISIBLE) {
                                final int fromColor = folderDecorStyle.getBgColor();
                                ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
                                colorAnim.setInterpolator(new DecelerateInterpolator());
                                colorAnim.setDuration(250L);
                                // With a drawable target, the folder color is applied as an
                                // OVERLAY color filter and animated toward toColor, which stays 0
                                // in this branch; the filter is removed when the animation ends.
                                if (toBgRes > 0) {
                                    navBarSpace.setBackgroundResource(R.drawable.nav_background);

                                    navBarSpace.getBackground().setColorFilter(fromColor, PorterDuff.Mode.OVERLAY);
                                    navBarSpace.invalidate();
                                    colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            navBarSpace.getBackground().setColorFilter((int) valueAnimator.getAnimatedValue(), PorterDuff.Mode.OVERLAY);
                                            navBarSpace.invalidate();
                                        }
                                    });
                                    colorAnim.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            if (navBarSpace.getBackground() != null) {
                                                navBarSpace.getBackground().setColorFilter(null);
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                } else {
                                    colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            navBarSpace.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
                                        }
                                    });
                                }
                                colorAnim.start();
                            } else {
                                // A navigation bar space that is not visible is set directly
                                // without animating.
                                navBarSpace.setBackgroundColor(toColor);
                            }
                        }

                        // When the drawer root is shown, its alpha is set to 0 and the workspace
                        // fades to full opacity; when that fade ends the status bar space gets its
                        // normal background back at full alpha.
                        if (appDrawerRootView.isShown()) {
                            appDrawerRootView.setVisibility(View.VISIBLE);
                            appDrawerRootView.setAlpha(0f);

                            workspaceView.animate().setInterpolator(new DecelerateInterpolator())
                                    .setDuration(250L)
                                    .alpha(1f)
                                    .setListener(new Animator.AnimatorListener() {

                                        @Override
                                        public void onAnimationStart(final Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(final Animator animator) {
                                            if (statusBarSpace != null) {
                                                if (!LauncherUtils.isSupportTransparentSystemUIForLollipop() &&
                                                        LauncherUtils.isSupportTransparentSystemUIForKitkat()) {
                                                    statusBarSpace.setBackgroundColor(0);
                                                } else {
                                                    statusBarSpace.setBackgroundResource(R.drawable.status_bar_transparent_bg);
                                                }
                                                statusBarSpace.setAlpha(1f);
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(final Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(final Animator animator) {

                                        }
                                    });
                        }
                    }
                }

                // Runs once the detail view is gone: unregisters it from the drag controller,
                // redraws the folder icon, stops any status bar fade and lets the activity update
                // its status bar. A highlight request left by highlightApplication is posted now
                // that the previous folder is closed.
                @Override
                public void onDismiss() {
                    dragController.removeDropTarget(folderDetailView);
                    dragController.removeDragScroller(folderDetailView);

                    updateFolderView(folderIconView);
                    final View statusBarSpace = appDrawerRootView.getStatusBarSpace();
                    if (statusBarSpace != null) {
                        statusBarSpace.animate().cancel();
                    }
                    final HomeActivity activity = (HomeActivity)appDrawerRootView.getContext();
                    activity.updateStatusBarWindow();

                    if (postShowFolderDetailViewRunnable != null) {
                        allAppsView.post(postShowFolderDetailViewRunnable);
                    }
                }
            });

            // Items inside the detail view share the grid's click and long-press handlers;
            // long-press there shows menus but starts no drag because their parent is a folder.
            folderDetailView.setOnItemClickListener(childClickListener);
            folderDetailView.setOnItemLongClickListener(childLongClickListener);

            final FolderDecorStyle folderDecorStyle = FolderDecorStyle.getCurrentFolderDecorStyle();

            // Full-screen styles: the status bar space takes the folder color and fades in, the
            // navigation bar space animates from the drawer color to the folder color, and the
            // drawer root fades to 0 and becomes INVISIBLE at the end.
            if (folderDecorStyle.isFullScreen()) {
                final View statusBarSpace = appDrawerRootView.getStatusBarSpace();

                statusBarSpace.setBackgroundColor(folderDecorStyle.getBgColor());

                if (statusBarSpace.getVisibility() == View.VISIBLE) {
                    statusBarSpace.setAlpha(0f);
                    statusBarSpace.animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).setDuration(250L);
                }

                final View navigationBarSpace = appDrawerRootView.getNavigationBarSpace();
                if (navigationBarSpace.getVisibility() == View.VISIBLE) {
                    int fromColor = Color.argb(appDrawerRootView.getAllAppsAndAppWidgetView().getCurrentIntegerAlphaFromPrefs(), 39, 39, 39);
                    int toColor = folderDecorStyle.getBgColor();

                    ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
                    colorAnim.setInterpolator(new DecelerateInterpolator());
                    colorAnim.setDuration(250);
                    colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            navigationBarSpace.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
                        }
                    });

                    colorAnim.start();
                } else {
                    navigationBarSpace.setBackgroundColor(folderDecorStyle.getBgColor());
                }

                appDrawerRootView.animate()
                        .setInterpolator(new DecelerateInterpolator())
                        .alpha(0f)
                        .setDuration(250L)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(final Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(final Animator animator) {
                                // The listener is removed before hiding so later animations on the
                                // root do not run this hide again.
                                appDrawerRootView.animate().setListener(null);
                                appDrawerRootView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(final Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(final Animator animator) {

                            }
                        })
                        .start();
            }

            // Gives the detail view the move-to-desktop zone height and one grid cell height as
            // its exclude area, then shows it anchored on the folder icon.
            folderDetailView.setExcludeArea(context.getResources().getDimensionPixelSize(R.dimen.move_to_desktop_zone_height),
                    getCurrentView().getCellHeight());
            folderDetailView.show(folderIconView, false);
        }
    }

    /**
     * Set by highlightApplication when another folder must close first; onDismiss posts it, and it
     * clears itself when run.
     */
    private Runnable postShowFolderDetailViewRunnable = null;

    /**
     * Opens the edit popup for the folder makeNewFolder just appended, taken as the last child
     * view of the current page; this must run after that page is rebuilt, which is why
     * makeNewFolder posts it.
     */
    private void showFolderEditPopup() {
        final FixedGridLayout panel = getCurrentView();
        final View anchorFrame = panel.getChildAt(panel.getChildCount() - 1);
        final Folder folder = (Folder) anchorFrame.getTag();

        startFolderEditingTransition(folder, anchorFrame);
    }

    /**
     * Syncs a folder icon view with its model after edits: label visibility, title, the composite
     * folder icon and any linked folders with the same id.
     */
    private void updateFolderView(final IconLabelView folderIconView) {
        Folder folder = (Folder) folderIconView.getTag();
        folderIconView.setLabelEnabled(folder.isLabelShown());
        folderIconView.setText(folder.getTitle());

        final Drawable icon = folderIconView.getIconDrawable();
        FolderIconDrawable.updateFolder(icon, folder);
        folderIconView.invalidate();

        linkFolderManager.refreshLinkFolder(folder.getId());
    }

    private void startFolderEditingTransition(final Folder folder, final View targetView) {
        startFolderEditingTransition(folder, targetView, null);
    }

    /**
     * Opens the add and edit popup for a folder with the grid disabled and the state set to
     * Editing. Candidates are apps lying on pages and apps already in this folder; apps in other
     * folders are left out. OK saves the panel and folder, arranges the checked apps into the
     * folder and may auto-type it; the other button cancels.
     */
    private void startFolderEditingTransition(final Folder folder, final View targetView, final Runnable editCompleteRunnable) {
        setAllAppsState(AllAppsManager.AllAppsState.Editing);

        ViewGeometryUtils.setEnabledRecursive(allAppsView, false);

        appDrawerRootView.getContentMenuView().setVisibility(View.INVISIBLE);

        List<ApplicationItem> itemListWithoutInnerFolder = new ArrayList<ApplicationItem>();
        for (ApplicationItem appItem : allApps.getAllApplicationItems()) {
            if (folder.equals(appItem.getParent()) || !(appItem.getParent() instanceof Folder)) {
                itemListWithoutInnerFolder.add(appItem);
            }
        }

        final AddAppAdapter adapter = new AddAppAdapter(context, folder, itemListWithoutInnerFolder, true);
        adapter.setIsCheckedLimit(true);
        final View folderEditView = AddEditViewMaker.createAppView(context, adapter, true, true, new AddEditViewMaker.ButtonClickListener() {
            @Override
            public void onClick(View view, boolean isOkButton) {
                if (isOkButton) {
                    final Panel panel = (Panel) folder.getParent();
                    // A folder without a parent panel is not saved; the popup is cancelled
                    // instead, which also runs cancelMakeNewFolder.
                    if (panel == null) {
                        itemAddPopup.cancel();
                    } else {
                        // A panel id of -1 marks an unsaved panel, which is saved before the
                        // folder so the folder has a stored container.
                        if (panel.getId() == -1)
                            LauncherApplication.getInstance().getItemDao().save(panel);
                        // Checked before the save below; an id of 0 or less marks a folder that
                        // has not been stored, and only such folders take the auto-classified
                        // title.
                        boolean isCreateFolder = (folder.getId() <= 0);

                        LauncherApplication.getInstance().getItemDao().save(folder);
                        new AllAppsFolderChildrenArragneHelper().arrangeAbsItems(folder, adapter.getConvertCheckedAbsItem());

                        // save folder type
                        if (folder.getFolderType() == null) {
                            // Folders that already have a type keep it; an untyped folder is typed
                            // from its contents now.
                            FolderTypeContoller typeController = folderAutoClassifyManager.getFolderTypeController();
                            FolderTypeContoller.FolderType folderType = typeController.setFolderType(folder);
                            // The type's title replaces the default only for a folder created in
                            // this edit and only with auto-classify turned on.
                            if (isCreateFolder && folderType != null && FolderAutoClassifyPrefs.ALLAPPS_USED_FOLDER_AUTO_CLASSIFY.getValue(context)) {
                                folder.setTitle(folderType.getTitle(context));
                                LauncherApplication.getInstance().getItemDao().save(folder, "title");
                            }
                        }

                        // Dismiss, not cancel: the dismiss listener re-enables the grid and clears
                        // itemAddPopup without removing the folder.
                        itemAddPopup.dismiss();
                        adapter.notifyDataSetChanged();

                        // Rebuilds the drawer so the moved apps leave their pages and the folder
                        // icon shows them, then lets the caller refresh its own icon.
                        invalidateAllApps();

                        if (editCompleteRunnable != null)
                            editCompleteRunnable.run();
                    }
                } else {
                    itemAddPopup.cancel();
                }
            }
        }, null);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int m = context.getResources().getDimensionPixelSize(R.dimen.add_folder_popup_content_margin);
        lp.bottomMargin = m;
        lp.rightMargin = m;
        lp.topMargin = m;
        lp.leftMargin = m;
        lp.gravity = Gravity.CENTER;
        folderEditView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.add_popup_pages_bg));
        folderEditView.setLayoutParams(lp);
        // With no candidate apps the list is replaced by a message, and that message's add button
        // is hidden.
        if (itemListWithoutInnerFolder.size() <= 0) {
            View noneView = folderEditView.findViewById(R.id.none_view);
            View contentView = folderEditView.findViewById(R.id.contents);

            TextView text = (TextView) noneView.findViewById(R.id.add_app_message);
            View addButton = noneView.findViewById(R.id.add_app_message_btn);
            text.setText(R.string.not_exist_apps_msg);
            noneView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            contentView.setVisibility(View.INVISIBLE);
        }

        itemAddPopup = popupLayer.newPopup(folderEditView);
        int color = context.getResources().getColor(R.color.bg_simple_dim_window_background);
        itemAddPopup.setLayerBackgroundColor(color);
        // Both dismiss and cancel leave the edit state; only cancel also removes a folder that
        // makeNewFolder just placed.
        itemAddPopup.addListener(new PopupLayerView.PopupListenerAdapter() {

            @Override
            public void onDismiss() {
                // finishFolderEditingTransition re-enables the grid only while itemAddPopup is
                // non-null, so the field is cleared after that call, not before.
                finishFolderEditingTransition();
                itemAddPopup = null;
            }

            @Override
            public void onCancelled() {
                finishFolderEditingTransition();
                cancelMakeNewFolder();
            }
        });
        itemAddPopup.setOutsideTouchable(2);
        itemAddPopup.setOnShowAnimation(
                AnimationUtils.loadAnimation(context, R.anim.slide_in_top),
                new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }
                    public void onAnimationRepeat(Animation animation) {
                    }

                    // Loading of the popup content starts only after the slide-in finishes, and
                    // completion is reported right away rather than after a separate load.
                    public void onAnimationEnd(Animation animation) {
                        ((PagerContainerChildView)folderEditView).onChildLoadStart();
                        // call it immediately
                        ((PagerContainerChildView)folderEditView).onAllAppsLoadComplete();
                    }
                });
        itemAddPopup.setOnDismissAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_top), null);
        itemAddPopup.show();
    }

    /**
     * Returns the drawer to Idle; grid touch is re-enabled only while a popup is still referenced.
     */
    private void finishFolderEditingTransition() {
        if (itemAddPopup != null) {
            ViewGeometryUtils.setEnabledRecursive(allAppsView, true);
        }
        setAllAppsState(AllAppsManager.AllAppsState.Idle);
    }

    /**
     * Places a new folder in the first page, from the current one onward, that has a free cell,
     * switches to that page and opens the edit popup for it; if all those pages are full, a new
     * page is appended. For example, viewing page 1 of three 4 by 4 pages holding 16, 16 and 10
     * items, the folder lands on page 2 at index 10.
     */
    private void makeNewFolder() {
        final Folder folder = new Folder();
        folder.setTitle(context.getString(R.string.new_folder));
        folder.setBgIcon(IconUtils.getDefaultFolderIcon());

        final PagedView pagedView = allAppsView.getPagedView();
        final int currentPanelIndex = getCurrentPage();
        // Capacity here comes from the stored preferences rather than from the grid view.
        final int numRows = HomePrefs.ALLAPPS_GRID_NUM_Y_CELLS.getValue(context);
        final int numColumns = HomePrefs.ALLAPPS_GRID_NUM_X_CELLS.getValue(context);
        final int itemNumPerPage = numRows * numColumns;

        NewFolderInfo newFolderInfo = null;
        // Bounded by the number of page views, while the panel is read from allApps at the same
        // index.
        for (int i = currentPanelIndex; i < pagedView.getChildCount(); i++) {
            final Panel currentPanel = (Panel) allApps.getChildAt(i);

            if (currentPanel.getChildCount() >= itemNumPerPage)
                continue;

            // Added at the end of the panel, so its child index is the count minus one, which
            // cancelMakeNewFolder relies on.
            currentPanel.addChild(folder);
            notifyDataSetChanged();
            pagedView.setCurrentPage(i);
            newFolderInfo = new NewFolderInfo(i, currentPanel.getChildCount() - 1);
            break;
        }

        // No page from here on had room: a new panel sized to the grid is appended without being
        // saved here; the edit popup's OK handler saves a panel whose id is -1.
        if (newFolderInfo == null) {
            final Panel panel = new Panel();
            panel.setGridSize(getNumColumns(), getNumRows());
            allApps.addChild(panel);
            panel.addChild(folder);

            notifyDataSetChanged();
            final int pageIndex = allApps.getChildCount() - 1;
            pagedView.setCurrentPage(pageIndex);
            newFolderInfo = new NewFolderInfo(pageIndex, panel.getChildCount() - 1);
        }

        this.newFolderInfo = newFolderInfo;
        // Posted so the popup opens after the adapter has rebuilt the page holding the new folder
        // view.
        allAppsView.post(new Runnable() {
            @Override
            public void run() {
                showFolderEditPopup();
            }
        });
    }

    /**
     * Page and child position of a just-placed folder, enough for cancelMakeNewFolder to remove it
     * again.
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
     * Undoes makeNewFolder when its edit popup is cancelled by removing the folder at the recorded
     * page and position; does nothing when newFolderInfo is null, as after opening the editor from
     * an existing folder.
     */
    private void cancelMakeNewFolder() {
        if (newFolderInfo != null) {
            Panel panel = (Panel) allApps.getChildAt(newFolderInfo.panelIndex);
            panel.removeChildAt(newFolderInfo.childIndex);

            invalidateAllApps();
            newFolderInfo = null;
        }
    }

    /**
     * Builds a rename dialog preloaded with the current title; only the positive button saves,
     * persisting title and labelShown and updating linked folder titles. Callers attach the
     * dismiss listener and show it.
     */
    private RenameDialog createFolderRenameDialog(final Folder folder) {
        final RenameDialog editDialog = new RenameDialog(context);
        editDialog.setLabelText(folder.getTitle());
        editDialog.setOnDialogButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                RenameDialog dialog = (RenameDialog) dialogInterface;
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    ItemDao itemDao = LauncherApplication.getInstance().getItemDao();

                    folder.setTitle(dialog.getLabelText().toString());
                    itemDao.save(folder, "title", "labelShown");
                    linkFolderManager.setLinkFolderTitleIfNeedsRefresh(folder.getId(), folder.getTitle(), true);
                }
            }
        });

        return editDialog;
    }

    /**
     * Empties a folder onto the last page and deletes it. Each app is appended to the last page
     * with its order and container saved, linked folders are updated, the folder is removed from
     * its parent and deleted, and overflow on the last page is pushed onto new pages.
     */
    private void unFold(Folder folder) {
        // Recorded before emptying; the view jumps to the last page only when there was something
        // to unfold.
        boolean unfolded = folder.getChildCount() > 0;

        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        final Panel lastPanel = getLastPanel();

        // Always takes child 0, since removing it shifts the rest down.
        while (folder.getChildCount() != 0) {
            final ApplicationItem item = (ApplicationItem) folder.getChildAt(0);
            folder.removeChild(item);
            lastPanel.addChild(item);
            itemDao.save(item, "order", "containerId");
        }

        linkFolderManager.unFoldToEmptyFolder(folder.getId());
        folder.getParent().removeChild(folder);

        itemDao.delete(folder);

        // For example with 16 cells, a last page of 14 and a folder of 5 apps, the page reaches 19
        // and the last 3 move to a new page.
        invalidateOverItem(getLastPanelIndex());

        invalidateAllApps();

        // Snaps to the page that now holds the tail of the unfolded apps; with an empty folder the
        // view stays where it is.
        if (unfolded)
            allAppsView.getPagedView().snapToScreen(getLastPanelIndex());
    }

    @Override
    public void restoreLayout(boolean animation) {
        restorePagedViewNormalLayout();
    }

    /**
     * Leaves the edit layout. A running shrink is cancelled; if the layout is still scaled, layout
     * scale goes back to 1 while the view scale is set to LAYOUT_EDIT_SCALE, so the swap starts at
     * the edit size, and the view scale then animates up to 1.
     */
    private void restorePagedViewNormalLayout() {
        final PagedView pagedView = allAppsView.getPagedView();
        if (animateChangeLayoutForEdit)
            pagedView.animate().cancel();

        if (!animateRestoreLayoutForEdit && pagedView.getLayoutScale() < 1.0f) {
            animateRestoreLayoutForEdit = true;
            pagedView.setLayoutScale(1.0f);
            pagedView.setScaleX(LAYOUT_EDIT_SCALE);
            pagedView.setScaleY(LAYOUT_EDIT_SCALE);

            pagedView.animate().scaleX(1.0f).scaleY(1.0f)
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            pagedView.animate().setListener(null);
                            animateRestoreLayoutForEdit = false;
                        }

                    }).start();
        }

        // Posted re-selection of the current page so the pager realigns to it after the layout
        // change.
        allAppsView.post(new Runnable() {
            @Override
            public void run() {
                pagedView.setCurrentPage(getCurrentPage());
            }
        });
    }

    /**
     * Starts drop tracking as a drag enters the grid: tells the adapter the drop page, origin page
     * and a first drop index, finds the cell under the drag view, shows the drop outline there and
     * arms the alarm.
     */
    @Override
    public void onDragEnter(DragInfo dragInfo) {
        int currentPage = getCurrentPage();

        allAppsAdapter.setDropPage(currentPage);
        allAppsAdapter.setDragOriginPage(dragOriginPage);
        allAppsAdapter.setDropIndex(dragOriginIndex);

        if (dragInfo.getUserData() instanceof AbsItem) {
            AbsItem o = (AbsItem) dragInfo.getUserData();
            // Drags out of a folder have no origin cell on any page, so the origin index is set
            // only for page-level items.
            if (!(o.getParent() instanceof Folder)) {
                allAppsAdapter.setDragOriginIndex(dragOriginIndex);
                notifyDataSetChanged();
            }
        }

        final int findDropPosition = findDropPosition(dragInfo);
        // Both indices start equal so the first alarm commits the same cell that the outline shows
        // now.
        dragIndex = dropIndex = findDropPosition;
        int currentDropPage = getCurrentPage();

        showDropDrawer();

        allAppsAdapter.setDropIndex(dropIndex);
        setAlarm(DROP_ALARM_MS);

        // Kept for showDropDrawer, which reads the drag view's outline bitmap from it.
        this.dragInfo = dragInfo;
    }

    /**
     * Called repeatedly during the drag; it restarts the alarm only when the hovered cell, the
     * center state or the page changes, so the drop commits once the pointer rests for
     * DROP_ALARM_MS. Moving from cell 3 to cell 4 restarts the delay; small moves within cell 4 do
     * not.
     */
    @Override
    public void onDragOver(DragInfo dragInfo) {
        if (acceptDrop(dragInfo)) {
            final int findDropPosition = findDropPosition(dragInfo);
            final int nCurrentPage = getCurrentPage();

            // The center test first uses the previous dragIndex; after a change it is recomputed
            // for the new cell.
            boolean isOverCenter = checkIsOnCenter(dragInfo, dragIndex);

            if (dragIndex != findDropPosition || this.isOnCenter != isOverCenter || this.currentPageIndex != nCurrentPage) {
                setAlarm(DROP_ALARM_MS);
                dragIndex = findDropPosition;
                this.currentPageIndex = nCurrentPage;
                this.isOnCenter = checkIsOnCenter(dragInfo, dragIndex);
            }
        }
    }

    /**
     * Leaving the grid cancels a pending commit and clears the merge and outline feedback; adapter
     * drop state is reset only for items dragged out of a folder.
     */
    @Override
    public void onDragExit(DragInfo dragInfo) {
        cancelAlarm();
        AllAppsGridLayout panelView = (AllAppsGridLayout) getCurrentView(); 
        panelView.onDropExit();

        if (dragInfo.getUserData() instanceof ApplicationItem) {
            ApplicationItem appItem = (ApplicationItem) dragInfo.getUserData();

            if (appItem.getParent() instanceof Folder)
                resetDropInfos();
        }

        hideDropDrawer();
    }

    /**
     * Called when the drag leaves for another target. Drop state is reset if an edge scroll is
     * running or the item came from a folder, and the edit layout is always left.
     */
    @Override
    public void onDragExit(DragSource dragSource, DropTarget dragTarget, Object dropAnyData) {
        if (isScrolling) {
            resetDropInfos();

            invalidateAllApps();
        }
        if (dropAnyData instanceof AbsItem) {
            AbsItem absItem = (AbsItem) dropAnyData;
            if (absItem.getParent() instanceof Folder) {
                if (allAppsAdapter != null) {
                    resetDropInfos();
                    invalidateAllApps();
                }
            }
        }
        restoreLayout(true);
    }

    @Override
    public boolean acceptDrop(DragInfo dragInfo) {
        // No drops while an edge scroll is in progress; otherwise the base class decides.
        if (isScrolling)
            return false;

        return super.acceptDrop(dragInfo);
    }

    /**
     * Applies a drop at dropIndex on the current page, with the view there choosing the case: for
     * a dragged app, a folder takes it unless full, another app forms a new folder with it, and
     * anything else reorders it; a dragged folder is reordered. The page order is saved, badges
     * are moved, overflow is pushed forward and the layout restored.
     */
    @Override
    public void onDrop(DragInfo dragInfo) {
        cancelAlarm();
        hideDropDrawer();

        final int nCurrentPage = getCurrentPage();
        final Panel currentPanel = (Panel) allApps.getChildAt(nCurrentPage);
        final Panel itemRelocationPanel = currentPanel;
        final ItemDao itemDao = LauncherApplication.getInstance().getItemDao();

        final AbsItem dragItem = (AbsItem) dragInfo.getUserData();
        // Captured before any removeChild below changes the item's parent.
        dragItemParent = dragItem.getParent();

        final View targetView = getCurrentView().getChildAt(dropIndex);
        // A drop beyond the last view moves nothing, but the saving, badge and cleanup steps below
        // still run.
        if (targetView != null) {
            final AbsItem targetItem = (AbsItem) targetView.getTag();

            if (dragItem instanceof ApplicationItem) {
                if (targetItem instanceof Folder) {
                    Folder targetFolder = (Folder) targetItem;

                    // A full folder takes nothing and onDrop returns before any cleanup;
                    // onDropCompleted then sees isDropped still false and resets the drop state.
                    if (FolderUtils.isOverFolderItem(targetFolder, true))
                        return;
                    ApplicationItem removedItem = (ApplicationItem) dragInfo.getUserData();

                    removedItem.getParent().removeChild(removedItem);
                    targetFolder.addChild(removedItem);
                    itemDao.save(removedItem, "order", "containerId");

                    linkFolderManager.refreshLinkFolder(targetFolder.getId());

                } else if (targetItem instanceof ApplicationItem) {
                    ApplicationItem targetAppItem = (ApplicationItem) targetItem;
                    ApplicationItem dragAppItem = (ApplicationItem) dragInfo.getUserData();

                    // The new folder takes dropIndex first, so it holds the target app's place,
                    // then both apps move in, dragged app first.
                    final Folder newFolder = new Folder();
                    newFolder.setTitle(context.getString(R.string.folder));
                    newFolder.setBgIcon(IconUtils.getDefaultFolderIcon());

                    currentPanel.addChildAt(newFolder, dropIndex);
                    itemDao.save(newFolder);

                    dragAppItem.getParent().removeChild(dragAppItem);
                    targetAppItem.getParent().removeChild(targetAppItem);

                    newFolder.addChild(dragAppItem);
                    itemDao.save(dragAppItem, "order", "containerId");

                    newFolder.addChild(targetAppItem);
                    itemDao.save(targetAppItem, "order", "containerId");

                    // Auto-classify types the folder from its two apps and, when turned on, uses
                    // the type's title instead of the default.
                    FolderTypeContoller.FolderType folderType = folderAutoClassifyManager.getFolderTypeController().setFolderType(newFolder);
                    if (folderType != null && FolderAutoClassifyPrefs.ALLAPPS_USED_FOLDER_AUTO_CLASSIFY.getValue(context)) {
                        newFolder.setTitle(folderType.getTitle(context));
                        itemDao.save(newFolder, "title");
                    }

                    FolderTypeContoller typeController = folderAutoClassifyManager.getFolderTypeController();
                    typeController.setFolderType(newFolder);
                } else {
                    // Reorders only when the item actually moves: the same order on the same panel
                    // returns early, so dragging the item at order 5 back to cell 5 of its own
                    // page changes nothing.
                    if (dragItem.getOrder() != dropIndex || dragItemParent != getCurrentPanel()) {
                        dragItem.getParent().removeChild(dragItem);
                        currentPanel.addChildAt(dragItem, dropIndex);
                        // Gives the drag view the target cell's window rectangle to animate into;
                        // alignMoveAnimationFinish later clears the adapter's drop position.
                        registerAlignMoveAnimation(targetView, dragInfo);
                    } else {
                        return;
                    }
                }

                // When an app leaves a folder, links showing that folder are refreshed; ids of 0
                // or less are skipped.
                if (dragItemParent instanceof Folder) {
                    long tagId = dragItemParent.getId();
                    if (tagId > 0)
                        linkFolderManager.refreshLinkFolder(tagId);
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

        // The current page's children are saved in their new order.
        saveItemsOrder(itemRelocationPanel);

        InfoBadgeViewModelController infoBadgeViewModelController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
        NewBadgeViewModelController newBadgeViewModelController = LauncherApplication.getInstance().getNewBadgeViewModelController();
        BadgeViewModelController.ContainerType fromItemContainerType = null;
        // Source and target container types for badge bookkeeping; a dragged folder passes its
        // children, an app passes itself.
        if (dragItemParent != null) {
            fromItemContainerType = BadgeViewModelController.ContainerType.getItemContainerType((AbsItem) dragItemParent);
        }
        BadgeViewModelController.ContainerType toItemContainerType = BadgeViewModelController.ContainerType.getItemContainerType(dragItem);
        if (dragItem instanceof Folder) {
            infoBadgeViewModelController.moveItem(fromItemContainerType, dragItemParent, toItemContainerType, ((Folder)dragItem).children());
            newBadgeViewModelController.moveItem(fromItemContainerType, dragItemParent, toItemContainerType, ((Folder)dragItem).children());
        } else {
            infoBadgeViewModelController.moveItem(fromItemContainerType, dragItemParent, toItemContainerType, dragItem);
            newBadgeViewModelController.moveItem(fromItemContainerType, dragItemParent, toItemContainerType, dragItem);
        }

        // A drop onto a full page leaves it with one extra item, which this pushes to the next
        // page.
        invalidateOverItem(getCurrentPage());
        resetDropInfos();
        invalidateAllApps();

        restoreLayout(true);

        // Tells onDropCompleted that the drop was handled here.
        isDropped = true;
    }

    /**
     * Runs at the end of every drag this grid started, whatever the target. It clears scroll and
     * guide state, unfolds a folder dropped on the delete zone in UNFOLD state, hides the drawer
     * when the item went to the desktop, the dock or the zone's CANCEL state, and resets drop
     * state if onDrop did not finish here.
     */
    @Override
    public void onDropCompleted(DropTarget target, DragInfo dragInfo, boolean success) {
        hasTouchSlopPassedWhileDragging = true;
        isScrolling = false;
        moveGuideRightView.setVisibility(View.INVISIBLE);
        moveGuideLeftView.setVisibility(View.INVISIBLE);
        hideDropDrawer();
        if (target instanceof DeleteZone) {
            DeleteZone deleteZone = (DeleteZone) target;
            if (deleteZone.getState() == DeleteZone.State.UNFOLD) {
                unFold((Folder) dragInfo.getUserData());
            } else if (deleteZone.getState() == DeleteZone.State.CANCEL) {
                appDrawerRootView.setVisibility(View.GONE);
            }
        } else if (target instanceof DesktopView || target instanceof DockView) {
            appDrawerRootView.setVisibility(View.GONE);
        }

        // Covers drags that ended on another target or returned early from onDrop.
        if (!isDropped) {
            isDropped = true;
            resetDropInfos();
            restoreLayout(true);

            invalidateAllApps();
        }

        dragItemParent = null;
        isDragging = false;
        setAllAppsState(AllAppsManager.AllAppsState.Idle);
    }

    /**
     * Watches touches after a long-press without consuming them: once movement from the down point
     * reaches the scaled touch slop on either axis, the balloon menu is dismissed and the check is
     * turned off until the next long-press. With a slop of 16 px, a move of 10 px by 12 px keeps
     * the menu, while a 17 px horizontal move dismisses it.
     */
    private final View.OnTouchListener dragTouchInterceptor = new View.OnTouchListener() {
        private int downPosX, downPosY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // to return false always since we don't want to consume touch events
            if (!hasTouchSlopPassedWhileDragging) {
                final int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    downPosX = (int) event.getX();
                    downPosY = (int) event.getY();
                } else if (action == MotionEvent.ACTION_MOVE) {
                    int xDiff = (int)event.getX() - downPosX;
                    int yDiff = (int)event.getY() - downPosY;
                    final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                    if (Math.abs(xDiff) >= touchSlop || Math.abs(yDiff) >= touchSlop) {
                        hasTouchSlopPassedWhileDragging = true;
                        if (menuPopup != null && menuPopup.isShown())
                            menuPopup.dismiss();
                    }
                }
            }
            return false;
        }
    };

    @Override
    public View getDropTargetView() {
        return allAppsView;
    }

    /**
     * Accepts apps and folders while the grid is on screen.
     */
    @Override
    public boolean isDropEnabled(DragInfo dragInfo) {
        return allAppsView.isShown() && (dragInfo != null && dragInfo.getUserData() instanceof ApplicationItem
                || dragInfo.getUserData() instanceof Folder);
    }

    /**
     * Clears the adapter's drop page, origin page, drop index and origin index to -1 and redraws
     * the page with no gap.
     */
    private void resetDropInfos() {
        allAppsAdapter.setDropPage(-1);
        allAppsAdapter.setDragOriginPage(-1);
        allAppsAdapter.setDropIndex(-1);
        allAppsAdapter.setDragOriginIndex(-1);
        notifyDataSetChanged();
    }

    /**
     * Shared buffer for findDropPosition, reused on every drag move.
     */
    private int[] tmpXY = new int[2];

    /**
     * Maps the drag view's center to a child index on the current page. A hit on a child returns
     * its index; a miss falls back to the last cell, or to the end of the children if that is
     * smaller, counting one fewer when the adapter still holds this page's drag origin. The result
     * is then clamped to the range 0 to the panel's child count.
     */
    private int findDropPosition(DragInfo dragInfo) {
        int numRows = getNumRows();
        int itemNumPerPage = numRows * getNumColumns();
        int nDropIndex = 0;
        FixedGridLayout pagedView = getCurrentView();

        tmpXY[0] = dragInfo.getX() + (dragInfo.getDragView().getWidth() / 2);
        tmpXY[1] = dragInfo.getY() + (dragInfo.getDragView().getHeight() / 2);
        ViewGeometryUtils.getOffsetInRoot(allAppsView, pagedView, tmpXY);

        int index = pagedView.getChildIndexAtPoint(tmpXY[0], tmpXY[1]);

        if (index != -1) {
            nDropIndex = index;

        } else {
            // For example, a 4 by 4 grid with 10 views while dragging from this page: the fallback
            // is 15, the count drops to 9, so the result is 9.
            nDropIndex = itemNumPerPage - 1;
            int itemTOlastChild = nDropIndex;
            int childCount = pagedView.getChildCount();

            if (!allAppsAdapter.isPageChanged() && allAppsAdapter.getDragOriginIndex() != -1) {
                childCount -= 1;
            }

            if (itemTOlastChild > childCount) {
                nDropIndex = childCount;
            }
        }

        // Clamping to the model's child count lets the index point one past the last item, meaning
        // append.
        nDropIndex = Math.min(getCurrentPanel().getChildCount(), Math.max(nDropIndex, 0));

        Rect dragRect = new Rect();
        dragInfo.getDragView().getGlobalVisibleRect(dragRect);

        return nDropIndex;
    }

    /**
     * True when the drag view's center lies inside the hovered cell shrunk by a fifth of its size
     * on each side: a 100 by 120 cell loses 20 px left and right and 24 px top and bottom, leaving
     * a 60 by 72 center. Dragged folders always get false, so they never start a merge.
     */
    private boolean checkIsOnCenter(DragInfo dragInfo, int nDropIndex) {
        if (dragInfo.getUserData() instanceof Folder)
            return false;

        final View targetView = getCurrentView().getChildAt(nDropIndex);
        if (targetView != null) {
            final Rect targetRect = new Rect();
            targetView.getGlobalVisibleRect(targetRect);

            int PADDING_X = targetRect.width()/5;
            int PADDING_Y = targetRect.height()/5;

            targetRect.left += PADDING_X;
            targetRect.right -= PADDING_X;
            targetRect.top += PADDING_Y;
            targetRect.bottom -= PADDING_Y;

            View dragView = dragInfo.getDragView();
            Rect dragRect = new Rect();
            dragView.getGlobalVisibleRect(dragRect);

            boolean isOnCenter = false;

            if (targetRect.contains(dragRect.centerX(), dragRect.centerY())) {
                isOnCenter = true;
            }

            return isOnCenter;
        }

        return false;
    }


    /**
     * Redraws only views tagged with an updated badge item; items not on screen are skipped.
     */
    @Override
    public void onBadgeUpdated(List<BadgeItem> items) {
        for (BadgeItem item: items) {
            final View v = allAppsView.findViewWithTag(item);
            if (v != null)
                v.invalidate();
        }
    }

    /**
     * Reacts to a new app: adds it to the hidden-mode list if that list is open, refreshes its
     * folder's links and the open detail view, redraws, and when auto-classify placed it in a
     * folder shows the installed snackbar.
     */
    @Override
    public void onItemAdded(AbsItem item) {
        if (item instanceof ApplicationItem) {
            if (isHiddenMode()) {
                listAdapter.add((ApplicationItem) item);
            }

            if (item.getParent() instanceof Folder) {
                linkFolderManager.refreshLinkFolder(item.getParent().getId());

                if(folderDetailView.isShowing()) {
                    folderDetailView.refresh();
                }
            }

            notifyDataSetChanged();

            if (FolderAutoClassifyPrefs.ALLAPPS_USED_FOLDER_AUTO_CLASSIFY.getValue(context) && item.getParent() instanceof Folder) {
                if(snackBarController!=null)
                    snackBarController.showAppInstalled(context, (ApplicationItem) item, true);
            }
        }
    }

    /**
     * Folders refresh the open detail view and their link folders; apps on screen get their title
     * and icon reapplied directly.
     */
    @Override
    public void onItemUpdated(AbsItem item) {
        if(item instanceof Folder) {
            if(folderDetailView.isShowing()) {
                folderDetailView.refresh();
            }

            linkFolderManager.refreshLinkFolder(item.getId());
        } else if(item instanceof ApplicationItem) {
            final View targetView = allAppsView.findViewWithTag(item);
            if (targetView != null) {
                ApplicationItem applicationItem = (ApplicationItem) item;
                IconLabelView iconLabelView = (IconLabelView)targetView;
                iconLabelView.setText(applicationItem.getTitle());
                iconLabelView.setIcon(applicationItem.getIcon());
                targetView.invalidate();
            }
        }
    }

    /**
     * A removed folder closes its detail view; a removed app leaves hiddenItems and, in hidden
     * mode, the list and restoreAppList. Any balloon menu is cancelled, and the active adapter
     * redraws.
     */
    @Override
    public void onItemRemoved(AbsItem item) {
        if(item instanceof Folder) {
            if(folderDetailView.isShowing()) {
                folderDetailView.hideWithoutAnimation();
            }

            linkFolderManager.refreshLinkFolder(item.getId());
        }

        if(item instanceof ApplicationItem) {
            hiddenItems.remove((ApplicationItem)item);
            if (isHiddenMode()) {
                listAdapter.remove((ApplicationItem)item);
                restoreAppList.remove((ApplicationItem)item);
            }
        }

        if (menuPopup != null) {
            menuPopup.cancel();
        }
        notifyDataSetChanged();
    }

    /**
     * End of the drop slide: clears the adapter's drop position and makes the view at dragIndex
     * visible again.
     */
    @Override
    public void alignMoveAnimationFinish() {
        allAppsAdapter.setDropPosition(-1);
        View targetView = getCurrentView().getChildAt(dragIndex);
        if (targetView != null) {
            getCurrentView().getChildAt(dragIndex).setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }
    }

    /**
     * Dragging into the bottom zone heads for the home screen: an open folder popup closes, the
     * layout returns to full scale and the drawer is lifted; dragging an app logs a tracking
     * event.
     */
    @Override
    protected void onEnterBottomZone(DragInfo dragInfo) {
        if (folderDetailView != null && folderDetailView.isShowing()) {
            folderDetailView.hide();
        }

        restorePagedViewNormalLayout();
        allAppsView.getPagedView().setLayoutScale(1.0f);

        appDrawerRootView.liftAllAppsView();

        if (dragInfo.getUserData() instanceof AbsItem) {
            AbsItem absItem = (AbsItem) dragInfo.getUserData();

            if (absItem instanceof ApplicationItem) {
                UserEventTrackingHelper.pushGeneralEvent(context, "ue_drag", "drag_to_homescreen", "app");

            }
        }
    }

    /**
     * Sets the drag view's drop area to the target cell's window bounds and marks dragIndex as the
     * adapter's drop position for the settle animation.
     */
    private void registerAlignMoveAnimation(final View targetView, final DragInfo dragInfo) {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        Rect dropRect = new Rect(location[0], location[1], location[0] + targetView.getWidth(), location[1] + targetView.getHeight());

        dragInfo.getDragView().setDropAreaRect(dropRect);
        allAppsAdapter.setDropPosition(dragIndex);
    }

    /**
     * Edge-scroll callback. The first edge hit only shrinks the pager into the edit layout; once
     * shrunk, each hit starts scrolling mode and, on the next frame, clears the panel's feedback,
     * snaps one page left and moves the adapter's drop page along. Nothing happens while a scale
     * animation runs or when another target is current.
     */
    @Override
    public void scrollLeft(final DropTarget currentDropTarget) {
        if (currentDropTarget != this)
            return;

        if (!animateChangeLayoutForEdit && !animateRestoreLayoutForEdit) {
            if (getLayoutScale() < 1f) {
                scroll();
                allAppsView.post(new Runnable() {
                    @Override
                    public void run() {
                        finishCurrentPanelDrop();
                        // scrollTo immediately after finishCurrentPanelDrop.
                        allAppsView.getPagedView().snapToLeftScreen();
                        allAppsAdapter.setDropPage(getCurrentPage());
                    }
                });
            } else {
                changeLayoutForEdit();
            }
        }
    }

    /**
     * Mirror of scrollLeft toward the right, with the same edit-layout and animation checks.
     */
    @Override
    public void scrollRight(final DropTarget currentDropTarget) {
        if (currentDropTarget != this)
            return;

        if (!animateChangeLayoutForEdit && !animateRestoreLayoutForEdit) {
            if (getLayoutScale() < 1f) {
                scroll();
                allAppsView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because a scale animation may have started between posting
                        // and running.
                        if (animateChangeLayoutForEdit || animateRestoreLayoutForEdit)
                            return;

                        finishCurrentPanelDrop();

                        // scrollTo immediately after finishCurrentPanelDrop.
                        allAppsView.getPagedView().snapToRightScreen();
                        allAppsAdapter.setDropPage(getCurrentPage());
                    }
                });
            } else {
                changeLayoutForEdit();
            }
        }
    }

    @Override
    public void onEnterScrollLeftArea(DragInfo dragInfo, DropTarget currentDropTarget) {
        // Only with this grid as target: shows the left guide, tints the drag view through a
        // lighting filter and switches the background transition instantly.
        if (currentDropTarget == this) {
            moveGuideLeftView.setVisibility(View.VISIBLE);
            dragInfo.getDragView().setColorFilter(new LightingColorFilter(Color.parseColor("#f44f14"), 0));
            if (allAppsView.getBackground() instanceof TransitionDrawable) {
                ((TransitionDrawable) allAppsView.getBackground()).startTransition(0);
            }
        }
    }

    @Override
    public void onEnterScrollRightArea(DragInfo dragInfo, DropTarget currentDropTarget) {
        if (currentDropTarget == this) {
            moveGuideRightView.setVisibility(View.VISIBLE);
            dragInfo.getDragView().setColorFilter(new LightingColorFilter(Color.parseColor("#f44f14"), 0));
            if (allAppsView.getBackground() instanceof TransitionDrawable) {
                ((TransitionDrawable) allAppsView.getBackground()).startTransition(0);
            }
        }
    }

    /**
     * Undoes either scroll-area entry: hides both guides, clears the tint and resets the
     * background transition.
     */
    @Override
    public void onExitScrollArea(DragInfo dragInfo) {
        moveGuideRightView.setVisibility(View.INVISIBLE);
        moveGuideLeftView.setVisibility(View.INVISIBLE);
        dragInfo.getDragView().setColorFilter(null);
        if (allAppsView.getBackground() instanceof TransitionDrawable) {
            ((TransitionDrawable) allAppsView.getBackground()).resetTransition();
        }
    }

    /**
     * Enters scrolling mode once per scroll: cancels a pending commit, pins the adapter's drop
     * index to the last hovered cell, hides the outline and relayouts; the flag is cleared at
     * scroll end.
     */
    private void scroll() {
        if (!isScrolling) {
            cancelAlarm();
            isScrolling = true;

            allAppsAdapter.setDropIndex(dragIndex);
            hideDropDrawer();
            allAppsView.requestLayout();
        }
    }

    /**
     * Shrinks the pager to LAYOUT_EDIT_SCALE with a view-scale animation, then swaps to a layout
     * scale of the same value with view scale 1 and a pivot at height / 2.3, and appends an empty
     * stored page. Returns at once if already shrunk or shrinking.
     */
    private void changeLayoutForEdit() {
        final PagedView pagedView = allAppsView.getPagedView();
        if (animateChangeLayoutForEdit || pagedView.getLayoutScale() < 1f)
            return;

        pagedView.setUseMatrixForLayoutScale(true);

        animateChangeLayoutForEdit = true;

        pagedView.animate().scaleX(LAYOUT_EDIT_SCALE).scaleY(LAYOUT_EDIT_SCALE)
                .setListener(new AnimatorListenerAdapter() {

                    // A cancelled shrink ends in the same layout state as a finished one but adds
                    // no page.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        pagedView.animate().setListener(null);
                        animateChangeLayoutForEdit = false;
                        pagedView.setScaleX(1.0f);
                        pagedView.setScaleY(1.0f);
                        pagedView.setPivotY(allAppsView.getPagedView().getHeight() / 2.3f);
                        pagedView.setLayoutScale(LAYOUT_EDIT_SCALE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pagedView.animate().setListener(null);
                        animateChangeLayoutForEdit = false;

                        final PagedView pagedView = allAppsView.getPagedView();
                        pagedView.setScaleX(1.0f);
                        pagedView.setScaleY(1.0f);
                        pagedView.setPivotY(allAppsView.getPagedView().getHeight() / 2.3f);
                        pagedView.setLayoutScale(LAYOUT_EDIT_SCALE);

                        addPanel();
                    }
                }).start();
    }

    /**
     * Appends and stores an empty page sized to the current grid, then redraws.
     */
    private void addPanel() {
        Panel panel = new Panel();
        panel.setGridSize(getNumColumns(), getNumRows());
        allApps.addChild(panel);
        LauncherApplication.getInstance().getItemDao().save(panel);
        notifyDataSetChanged();
    }

    /**
     * Clears merge feedback on the page about to be scrolled away from.
     */
    private void finishCurrentPanelDrop() {
        final AllAppsGridLayout panelView = (AllAppsGridLayout) getCurrentView();
        panelView.onDropExit();
    }

    /**
     * Hides the pager and page indicator while apps load and schedules preloading at once.
     */
    @Override
    protected void onAllAppsLoadStart() {
        {
            final View pagedView = allAppsView.getPagedView();
            if (pagedView != null)
                pagedView.setVisibility(View.INVISIBLE);
            final View pageIndicatorView = allAppsView.getPageIndicatorView();
            if (pageIndicatorView != null)
                pageIndicatorView.setVisibility(View.INVISIBLE);
        }

        postDelayed(preloadPageRunnable, 0);

    }

    /**
     * Drops a preload still waiting and fades the content in after 30 ms.
     */
    @Override
    protected void onAllAppsLoadComplete() {
        allAppsView.removeCallbacks(preloadPageRunnable);
        postDelayed(preloadingCompleteRunnable, 30);
    }

    /**
     * Hides the spinner, then fades the pager and page indicator from transparent to opaque.
     */
    private final Runnable preloadingCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            getLoadingBar().setVisibility(View.INVISIBLE);

            {
                final View pagedView = allAppsView.getPagedView();
                if (pagedView != null) {
                    pagedView.setVisibility(View.VISIBLE);
                    pagedView.setAlpha(0f);
                    pagedView.animate().alpha(1f).start();
                }
                final View pageIndicatorView = allAppsView.getPageIndicatorView();
                if (pageIndicatorView != null) {
                    pageIndicatorView.setVisibility(View.VISIBLE);
                    pageIndicatorView.setAlpha(0f);
                    pageIndicatorView.animate().alpha(1f).start();
                }
            }
        }
    };


    /**
     * Action bar entries for this drawer, shown in this order.
     */
    private final ActionBarView2.MenuItem[] ACTIONBAR_MENUS = {ACTION_MENU_NEW_FOLDER,
            ACTION_MENU_HIDE_APPS,
            ACTION_MENU_SCROLL_MODE,
            ACTION_MENU_SORT,
            ACTION_MENU_CHANGE_GRID,
            ACTION_MENU_ADJUST_TRANSPARENCY,
            ACTION_MENU_CYCLE_SCROLLING,
            ACTION_MENU_FOLDER_AUTO_CLASSIFY,
            ACTION_MENU_BUZZ_SETTINGS,
    };

    @Override
    protected ActionBarView2.MenuItem[] getActionBarMenuItems() {
        return ACTIONBAR_MENUS;
    }

    /**
     * Dispatches action bar picks, most of them also logging a tracking event. The folder
     * auto-classify entry opens the guide on first use and the setting dialog afterwards. Any
     * folder detail still shown is hidden after every pick.
     */
    @Override
    protected void actionBarOnClickMenuItem(ActionBarView2.MenuItem menuItem) {

        if (menuItem == ACTION_MENU_NEW_FOLDER) {
            makeNewFolder();
            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_newfolder");

        } else if (menuItem == ACTION_MENU_SORT) {
            showSortDialog(getSortByList());
            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_alignapps");

        } else if (menuItem == ACTION_MENU_HIDE_APPS) {
            setHiddenMode();
            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_hideapps");

        } else if (menuItem == ACTION_MENU_SCROLL_MODE) {
            showScrollModeDialog();

        } else if (menuItem == ACTION_MENU_CHANGE_GRID) {
            showChangeGridDialog();
            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_grid");

        } else if (menuItem == ACTION_MENU_ADJUST_TRANSPARENCY) {
            showAdjustTransparentDialog();
            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_trans");

        } else if (menuItem == ACTION_MENU_BUZZ_SETTINGS) {
            showBuzzSettings();
            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_launcher_setting");

        } else if (menuItem == ACTION_MENU_CYCLE_SCROLLING) {
            showCycleScrollDialog();
            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_rolling");

        } else if (menuItem == ACTION_MENU_FOLDER_AUTO_CLASSIFY) {
            if (FolderAutoClassifyPrefs.FOLDER_AUTO_CLASSIFY_FIRST_USE.getValue(context))
                showFolderAutoClssifyGuideDialog();
            else
                showFolderAutoClassifyDialog();
        }

        if (folderDetailView != null && folderDetailView.isShown()) {
            folderDetailView.hide();
        }
    }

    /**
     * The four sort orders offered, in the same order as init's 0 to 3 mapping.
     */
    private List<SortBy> getSortByList() {
        List<SortBy> sortByList = new ArrayList<SortBy>();
        sortByList.add(SortBy.BY_TITLE);
        sortByList.add(SortBy.BY_EARLIER_INSTALLED);
        sortByList.add(SortBy.BY_LATER_INSTALLED);
        sortByList.add(SortBy.BY_APP_FREQUENCY);

        return sortByList;
    }

    /**
     * Every sort first asks whether it applies to the current page or to all pages.
     */
    @Override
    protected void sortIfNeedShowSortAreaDialog(SortBy sortBy) {
        List<SortArea> sortAreaList = new ArrayList<AllAppsHorizontalGrid.SortArea>();
        sortAreaList.add(SortArea.CURRENT_PAGE);
        sortAreaList.add(SortArea.ALL_PAGE);

        showSortAreaDialog(sortBy, sortAreaList);
    }

    /**
     * Sorts every page by the current order on the executor thread after auto-classify added
     * folders, then posts message 1 so handleMessage redraws and returns to Idle.
     */
    private void autoClassifySort() {
        setAllAppsState(AllAppsManager.AllAppsState.Editing);
        isEditing = true;
        AsyncTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                Comparator<AbsItem> comparator = null;
                switch (currentSortBy) {
                case BY_TITLE:
                    comparator = getTitleComparator();
                    break;
                case BY_EARLIER_INSTALLED:
                    comparator = getEarlierInstallTimeComparator();
                    break;
                case BY_LATER_INSTALLED:
                    comparator = getLaterInstallTimeComparator();
                    break;
                case BY_APP_FREQUENCY:
                    comparator = getLaunchCountComparator();
                    break;
                }
                List<AbsItem> allAppsItems = allApps.getAllPanelsChildren();
                Collections.sort(allAppsItems, comparator);

                rearrangeAllAppsChildren(allAppsItems);

                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);

            }
        });
    }

    /**
     * Stores the chosen order and sorts on the executor. For the current page only, that panel's
     * children are sorted and re-added, each saving its new order; for all pages, every page child
     * is sorted and redistributed from page 0. Message 1 then triggers the redraw and the return
     * to Idle.
     */
    @Override
    protected void sort(final SortBy sortBy, final boolean isOnlyCurrentPage) {
        setAllAppsState(AllAppsManager.AllAppsState.Editing);
        isEditing = true;
        showBuzzProgressDialog(R.string.more_menu_sort);
        AsyncTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                currentSortBy = sortBy;
                HomePrefs.ALLAPPS_SORT_BY.setValue(context, currentSortBy.ordinal());
                Comparator<AbsItem> comparator = null;

                switch (sortBy) {
                case BY_TITLE:
                    comparator = getTitleComparator();
                    break;
                case BY_EARLIER_INSTALLED:
                    comparator = getEarlierInstallTimeComparator();
                    break;
                case BY_LATER_INSTALLED:
                    comparator = getLaterInstallTimeComparator();
                    break;
                case BY_APP_FREQUENCY:
                    comparator = getLaunchCountComparator();
                    break;
                }

                if (isOnlyCurrentPage) {
                    int currentPage = getCurrentPage();

                    Panel currentPanel = (Panel) allApps.getChildAt(currentPage);
                    List<AbsItem> subList = new ArrayList<AbsItem>();
                    // A missing or empty current panel is left as it is.
                    if (currentPanel != null && currentPanel.getChildCount() > 0) {
                        for (AbsItem item : currentPanel.children()) {
                            subList.add(item);
                        }
                        Collections.sort(subList, comparator);

                        currentPanel.removeAllChildren();

                        for (int i = 0; i < subList.size(); i++) {
                            AbsItem item = subList.get(i);
                            currentPanel.addChild(item);
                            LauncherApplication.getInstance().getItemDao().save(item, "order");
                        }
                    }
                } else {
                    List<AbsItem> allAppsItems = allApps.getAllPanelsChildren();
                    Collections.sort(allAppsItems, comparator);
                    rearrangeAllAppsChildren(allAppsItems);
                }

                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);

            }
        });
    }

    /**
     * Enters hidden mode and switches the grid to the hidden-apps list.
     */
    @Override
    protected void setHiddenMode() {
        super.setHiddenMode();
        setHiddenAdapter();
    }

    /**
     * Leaves hidden mode and binds a fresh page adapter.
     */
    @Override
    protected void hideHiddenMode() {
        super.hideHiddenMode();
        setAllAppsAdapter();
    }

    /**
     * Lists the presets with a check mark on currentGridSet; a preset applies its rows and columns
     * at once, while Custom opens the number pickers.
     */
    private void showChangeGridDialog() {
        ListView lv = new ListView(context);
        final List<GridSet> list = new ArrayList<GridSet>();
        list.add(GridSet._4X4);
        list.add(GridSet._4X5);
        list.add(GridSet._5X5);
        list.add(GridSet._5X6);
        list.add(GridSet._6X6);
        list.add(GridSet._CUSTOM);
        ListAdapter adapter = new ArrayAdapter<GridSet>(context, 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.allapps_list_row, null);
                }

                TextView tv = (TextView) convertView.findViewById(R.id.title);
                tv.setText(getItem(position).resId);

                final ImageView imageView = (ImageView) convertView.findViewById(R.id.check);
                if (currentGridSet == getItem(position)) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }

                return convertView;
            }
        };
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeGridDialog.dismiss();
                GridSet gridSet = list.get(position);
                if (gridSet == GridSet._CUSTOM) {
                    showCustomGridSettingDialog();
                } else {
                    // A preset clears the custom flag before changeGrid, so handleMessage stores
                    // the new size as non-custom.
                    isCustomGrid = false;
                    changeGrid(gridSet.row, gridSet.column);
                }
            }
        });

        lv.setAdapter(adapter);
        SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(context);
        sb.setTitle(R.string.more_menu_change_grid);
        sb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        sb.setView(lv);
        changeGridDialog = sb.create();
        DialogUtils.safeShow(changeGridDialog);
    }

    /**
     * Number pickers limited to 1 to 12, starting at the current size; closing applies the chosen
     * size and marks the grid as custom.
     */
    private void showCustomGridSettingDialog() {
        final GridSettingView gridSetting = new GridSettingView(context);
        gridSetting.setGridArea(1, 12);
        gridSetting.setCurrentGrid(getNumColumns(), getNumRows());

        SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(context);
        sb.setTitle(R.string.crop_menu_item_grid_setting_custom);
        sb.setView(gridSetting);
        sb.setPositiveButton(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int numCellX = gridSetting.getColumnsPickerValue();
                int numCellY = gridSetting.getRowsPickerValue();
                // Rows then columns, matching changeGrid's parameters.
                changeGrid(numCellY, numCellX);

                isCustomGrid = true;
                dialog.dismiss();
            }
        });
        appDrawerRootView.getDialogManager().showDialog(sb.create());
    }

    /**
     * Marks editing, shows progress and on the executor resizes the grid and redistributes every
     * page child. Message 0 carries the column count in arg1 and the row count in arg2 so
     * handleMessage can store them.
     */
    private void changeGrid(final int row, final int column) {
        setAllAppsState(AllAppsManager.AllAppsState.Editing);
        isEditing = true;
        showBuzzProgressDialog(R.string.loading_msg);
        AsyncTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                allAppsView.setGridSize(row, column);
                rearrangeAllAppsChildren(allApps.getAllPanelsChildren());

                Message msg = Message.obtain();
                msg.what = 0;
                msg.arg1 = column;
                msg.arg2 = row;
                handler.sendMessage(msg);

            }
        });
    }

    /**
     * Redistributes a flat list across pages in order. Every panel is emptied, panels are removed
     * from the front or appended until there are ceil(n / cells per page), then item i goes to
     * panel i / cells per page. For example 37 items at 16 per page need 3 pages: items 0 to 15,
     * 16 to 31 and 32 to 36. An empty list removes every panel.
     */
    private void rearrangeAllAppsChildren(List<AbsItem> allAppsItems) {

        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        int itemNumPerPage = getNumRows() * getNumColumns();

        int currentPanelCount = allApps.getChildCount();
        int newPanelCount = (int) Math.ceil(allAppsItems.size() / (double) itemNumPerPage);

        for (int i = 0; i < currentPanelCount; i++) {
            final Panel allAppsPanel = (Panel)allApps.getChildAt(i);
            allAppsPanel.removeAllChildren();
        }

        if (newPanelCount < currentPanelCount) {
            // delete panel
            for (int i = 0; i < (currentPanelCount - newPanelCount); i++) {
                // Surplus panels are taken from the front; all are empty at this point, so no
                // items go with them.
                Panel panel = (Panel) allApps.getChildAt(0);
                allApps.removeChild(panel);
                itemDao.delete(panel);
            }
        } else if (newPanelCount > currentPanelCount) {
            // add panel
            for (int i = 0; i < (newPanelCount - currentPanelCount); i++) {
                Panel panel = new Panel();
                panel.setGridSize(getNumColumns(), getNumRows());
                allApps.addChild(panel);
                itemDao.save(panel);
            }
        }

        for (int i = 0; i < allAppsItems.size(); i++) {
            AbsItem item = allAppsItems.get(i);

            Panel allAppsPanel = (Panel) allApps.getChildAt(i / itemNumPerPage);
            // Each used panel is resized to the current grid, including kept panels created under
            // an older size.
            allAppsPanel.setGridSize(getNumColumns(), getNumRows());
            allAppsPanel.addChild(item);

            // Full save of each item, recording its new container and order.
            itemDao.save(item);
        }

        // Panel orders are saved after the removals and additions above have shifted them.
        for (Panel panel : allApps.children(Panel.class)) {
            itemDao.save(panel, "order");
        }

    }

    /**
     * Cycle scrolling toggle; only OK stores the preference and applies it to the pager.
     */
    private void showCycleScrollDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.allapps_cycle_scroll_setting, null, false);
        final BuzzSwitch toggle = (BuzzSwitch)contentView.findViewById(R.id.toggle);
        toggle.setChecked(HomePrefs.APPDRAWER_PAGE_CYCLE_ENABLE.getValue(context));

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    HomePrefs.APPDRAWER_PAGE_CYCLE_ENABLE.setValue(context, toggle.isChecked());
                    allAppsView.getPagedView().setEnableCycleScrolling(toggle.isChecked());
                }
            }
        };

        SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(context);
        sb.setTitle(R.string.more_menu_cycle_scroll);
        sb.setView(contentView);
        sb.setPositiveButton(R.string.ok, listener);
        sb.setNegativeButton(R.string.cancel, listener);
        appDrawerRootView.getDialogManager().showDialog(sb.create());
    }

    /**
     * First-use guide: the first-use flag is cleared as soon as it opens. The use button turns
     * auto-classify on and starts it; both buttons close the dialog.
     */
    private void showFolderAutoClssifyGuideDialog() {
        FolderAutoClassifyPrefs.FOLDER_AUTO_CLASSIFY_FIRST_USE.setValue(context, false);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.folder_auto_classify_first_user_guide, null, false);

        final BuzzAlertDialog buzzAlertDialog = new BuzzAlertDialog.Builder(context, R.style.Theme_FolderAutoClassifyGuideDialog).setView(contentView).create();

        View close = contentView.findViewById(R.id.close);
        View use = contentView.findViewById(R.id.btn);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(view.getId() == R.id.btn) {
                    FolderAutoClassifyPrefs.ALLAPPS_USED_FOLDER_AUTO_CLASSIFY.setValue(context, true);
                    UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_autosorting", "on");

                    startFolderAutoClassify(R.string.folder_auto_classify_complete);
                }

                appDrawerRootView.getDialogManager().dismissDialog(buzzAlertDialog);
            }
        };

        close.setOnClickListener(clickListener);
        use.setOnClickListener(clickListener);

        appDrawerRootView.getDialogManager().showDialog(buzzAlertDialog);
    }

    /**
     * Auto-classify toggle; OK acts only when the value changed: turning it on starts
     * classification, turning it off only shows a toast.
     */
    private void showFolderAutoClassifyDialog() {
        SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.allapps_folder_auto_classify_setting, null,
                false);
        final BuzzSwitch toggle = (BuzzSwitch) contentView.findViewById(R.id.toggle);
        toggle.setChecked(FolderAutoClassifyPrefs.ALLAPPS_USED_FOLDER_AUTO_CLASSIFY.getValue(context));

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    boolean isChecked = toggle.isChecked();

                    if (FolderAutoClassifyPrefs.ALLAPPS_USED_FOLDER_AUTO_CLASSIFY.getValue(context) != isChecked) {
                        FolderAutoClassifyPrefs.ALLAPPS_USED_FOLDER_AUTO_CLASSIFY.setValue(context, isChecked);

                        if (isChecked) {
                            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_autosorting", "on");

                            startFolderAutoClassify(R.string.folder_auto_classify_on);

                        } else {
                            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_autosorting", "off");
                            LauncherUtils.showToast(context, R.string.folder_auto_classify_off);
                        }
                    }
                }

            }
        };

        sb.setTitle(R.string.folder_auto_classify);
        sb.setView(contentView);
        sb.setPositiveButton(R.string.ok, listener);
        sb.setNegativeButton(R.string.cancel, listener);
        appDrawerRootView.getDialogManager().showDialog(sb.create());
    }

    /**
     * Loads app types in the background, then files apps into folders. New folders without a
     * parent are appended to the last page, opening new stored pages when it is full; then linked
     * folders refresh and all pages are sorted by the current order. A cancelled load or a null
     * folder list only hides the progress dialog.
     */
    private void startFolderAutoClassify(final int completeMsgResId) {
        showBuzzProgressDialog(R.string.folder_auto_classify_progress_msg);

        appTypeLoader = new AppTypeLoader(context, allApps);
        appTypeLoader.loadAppTypeAsync(new AppTypeLoader.AppTypeLoaderListener() {
            @Override
            public void onCompleted(boolean cancel) {
                if (!cancel) {
                    Panel lastPanel = null;

                    if (allApps.getChildCount() != 0)
                        lastPanel = (Panel) allApps.getChildAt(allApps.getChildCount() - 1);

                    int columnSize = HomePrefs.ALLAPPS_GRID_NUM_X_CELLS.getValue(context);
                    int rowSize = HomePrefs.ALLAPPS_GRID_NUM_Y_CELLS.getValue(context);
                    ItemDao itemDao = LauncherApplication.getInstance().getItemDao();

                    List<Folder> addedItemFolderList = folderAutoClassifyManager.autoClassify(allApps, itemDao);
                    if (addedItemFolderList != null) {
                        for (Folder addedItemFolder : addedItemFolderList) {
                            if (addedItemFolder.getParent() == null) {
                                // For example at 4 by 4 with 15 items on the last page, the first
                                // new folder fills cell 16 and the next one opens a new page.
                                if (lastPanel == null || lastPanel.getChildCount() >= (columnSize * rowSize)) {
                                    lastPanel = new Panel();
                                    lastPanel.setGridSize(columnSize, rowSize);
                                    allApps.addChild(lastPanel);
                                    itemDao.save(lastPanel);
                                }

                                lastPanel.addChild(addedItemFolder);
                                itemDao.save(addedItemFolder, "containerId", "order");
                            }
                        }

                        linkFolderManager.refreshAllLinkFolder();
                        autoClassifySort();
                    } else {
                        hideBuzzProgressDialog();
                    }

                    // The completion toast is shown whenever the load was not cancelled, even if
                    // no folders were added.
                    LauncherUtils.showToast(context, completeMsgResId);
                } else {
                    hideBuzzProgressDialog();
                }
            }
        });
    }

    /**
     * Applies a balloon menu choice to the item from the last long-press; nothing happens without
     * that info, and an open folder detail is refreshed afterwards.
     */
    @Override
    protected void onMenuItemSelected(MenuItem menuItem) {
        ApplicationItem applicationItem = null;
        Folder folder = null;
        String packageName = null;

        if (showMenuItemInfo != null) {

            if (showMenuItemInfo.absItem instanceof ApplicationItem) {
                applicationItem = (ApplicationItem) showMenuItemInfo.absItem;
                packageName = applicationItem.getComponentName().getPackageName();
            } else if (showMenuItemInfo.absItem instanceof Folder) {
                folder = (Folder) showMenuItemInfo.absItem;
            }

            switch (menuItem) {
            case APP_INFO:
                startAppInfo(packageName);
                break;

            case HIDE:
                // The parent folder id is taken before hideApplicationItem runs, and that folder's
                // links are refreshed afterwards.
                long tagId = -1L;
                if(applicationItem.getParent() instanceof Folder) {
                    tagId = applicationItem.getParent().getId();
                }
                hiddenItems.add(applicationItem);
                hideApplicationItem(applicationItem);
                if(tagId > 0L) {
                    linkFolderManager.refreshLinkFolder(tagId);
                }
                notifyDataSetChanged();

                // A page left empty by hiding triggers a full rebuild.
                if (getCurrentPanel().getChildCount() == 0) {
                    invalidateAllApps();
                }

                break;
            case UNINSTALL:
                uninstallApp(applicationItem);
                break;

            case NEW_FOLDER:
                makeNewFolder();
                // The spacer only anchored the balloon and is removed once the folder is being
                // made.
                removeDropView();
                break;

            case RENAME:
                renameFolderDialog = createFolderRenameDialog(folder);
                renameFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        notifyDataSetChanged();
                    }
                });
                renameFolderDialog.show();
                break;

            case UNFOLD:
                unFold(folder);
                notifyDataSetChanged();
                break;

            default:
                break;
            }

            if (folderDetailView.isShowing()) {
                folderDetailView.refresh();
            }
        }
    }

    /**
     * Brings a searched app into view: switches to its page, or its folder's page, then frames it.
     * For an app in a folder the folder detail opens on it; if a different folder is open, that
     * one is closed and the request waits in postShowFolderDetailViewRunnable until its onDismiss
     * posts it.
     */
    @Override
    protected void highlightApplication(final ApplicationItem item) {
        resetHighlightApplication();

        if (item.getParent() instanceof Folder) {
            Folder folder = (Folder) item.getParent();
            Panel panel = (Panel)folder.getParent();
            // The panel's order serves as its page index here.
            allAppsView.getPagedView().setCurrentPage(panel.getOrder());
            final View itemView = allAppsView.findViewWithTag(folder);
            if (itemView != null) {
                if (folderDetailView.isShowing()) {
                    if (folderDetailView.getFolder() == folder) {
                        showFolderDetailWithHighlighItem((IconLabelView)itemView, item);
                    } else {
                        folderDetailView.hide();
                        postShowFolderDetailViewRunnable = new Runnable() {
                            @Override
                            public void run() {
                                postShowFolderDetailViewRunnable = null;
                                showFolderDetailWithHighlighItem((IconLabelView)itemView, item);
                            }
                        };
                    }
                } else {
                    showFolderDetailWithHighlighItem((IconLabelView)itemView, item);
                }
            }
        } else {
            Panel panel = (Panel)item.getParent();
            allAppsView.getPagedView().setCurrentPage(panel.getOrder());
            final View itemView = allAppsView.findViewWithTag(item);
            setupAppSearchHighlightFrame(itemView);
        }
    }

    /**
     * Opens the folder and highlights the app inside it. The app's page in the folder is order
     * divided by cells per page, so order 14 with 3 by 4 cells is page 1; if that differs from the
     * current page, the detail pager snaps there over 400 ms and the frame is set once scrolling
     * ends.
     */
    private void showFolderDetailWithHighlighItem(final IconLabelView folderIconView, final ApplicationItem highlightItem) {
        showFolderDetail(folderIconView);
        FixedGridAdapterView gridView = folderDetailView.getGridView();
        final PagedView pagedView = gridView.getPagedView();
        final int nCurPage = pagedView.getCurrentPage();

        int nCountCell = gridView.getNumColumns() * gridView.getNumRows();
        int nIndex = highlightItem.getOrder();
        int nFindIndex = nIndex / nCountCell;
        boolean isOnCurPanel = nFindIndex == nCurPage;
        if (!isOnCurPanel) {
            int dealyDuration = 400;
            pagedView.snapToScreenWithDuration(nFindIndex,
                    PagedView.SnapDirection.Auto,
                    dealyDuration);

            pagedView.addOnPageChangeListener(new PagedView.OnPageSwitchListener() {
                private boolean viewSearched = false;

                @Override
                public void onScrollStart(PagedView view) {
                }

                @Override
                public void onScrollEnd(PagedView pagedViewView) {
                    // One-shot: the listener removes itself so later page changes do not set the
                    // frame again.
                    pagedView.removeOnPageChangeListener(this);
                    View newView = folderDetailView.findViewWithTag(highlightItem);
                    if (newView != null) {
                        setupAppSearchHighlightFrame(newView);
                    }
                }

                @Override
                public void onScrollChanged(PagedView pagedViewView, int l, int t) { /* no-op */ }

                @Override
                public void onPageCountChanged(PagedView view, int pageCount) {
                }

            });
        } else {
            View itemView = folderDetailView.findViewWithTag(highlightItem);
            setupAppSearchHighlightFrame(itemView);
        }
    }

    /**
     * Handles results from the executor tasks. Message 0 ends a grid change: the adapter is
     * rebuilt for the new size, rows, columns and the custom flag are stored, and the checked
     * preset is updated. Message 1 ends a sort with a redraw. Both return to Idle, and false is
     * always returned.
     */
    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // ChangeGrid
                initAdapter();

                int column = msg.arg1;
                int row = msg.arg2;

                HomePrefs.ALLAPPS_GRID_NUM_X_CELLS.setValue(context, column);
                HomePrefs.ALLAPPS_GRID_NUM_Y_CELLS.setValue(context, row);

                HomePrefs.ALLAPPS_IS_CUSTOM_GRID.setValue(context, isCustomGrid);

                if (isCustomGrid) {
                    currentGridSet = GridSet._CUSTOM;
                } else {
                    currentGridSet = makeGridSet(column, row);
                }

                setAllAppsState(AllAppsManager.AllAppsState.Idle);
                break;

            case 1:
                notifyDataSetChanged();
                setAllAppsState(AllAppsManager.AllAppsState.Idle);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Rows for hidden mode: hidden apps show a HiddenAppIconDrawable built from their icon plus
     * the selected state, others their plain icon; badges are turned off in this list.
     */
    private class HiddenAppsAdapter extends ArrayAdapter<ApplicationItem> {
        public HiddenAppsAdapter(Context context, int textViewResourceId, List<ApplicationItem> appList) {
            super(context, textViewResourceId, appList);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = (IconLabelView) LayoutInflater.from(getContext()).inflate(R.layout.app_icon, parent, false);
            }

            IconLabelView v = (IconLabelView) view;
            v.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ALPHA);
            ApplicationItem appItem = getItem(position);
            if (hiddenItems.contains(appItem)) {
                v.setIcon(new HiddenAppIconDrawable(getContext(), appItem.getIcon()));
                v.setSelected(true);
            } else {
                v.setIcon(appItem.getIcon());
                v.setSelected(false);
            }
            v.setText(appItem.getTitle());
            // The tag lets hiddenItemClickListener read the app back from the tapped view.
            v.setTag(appItem);
            v.setEnableBadge(false);

            return view;
        }
    }

    public void showBalloonCoachMark() {
        if (balloonCoachMark != null) {
            balloonCoachMark.showBalloonCoachMark();
        }
    }

    /**
     * Called when a folder is opened from the grid; does nothing when there is no coach mark.
     */
    public void dismissBalloonCoachMark() {
        if (balloonCoachMark != null) {
            balloonCoachMark.dismissBalloonCoachMark();
        }
    }
}
