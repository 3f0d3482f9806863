/*
 * Shows the app drawer as one vertical list and switches it between a normal adapter and a
 * hidden-apps adapter that puts hidden apps at the top. Long-pressing a row opens a balloon menu
 * for applications, dims the row, builds a bitmap of the icon with its label and starts a drag;
 * onDropCompleted undoes the dimming and frees the bitmap. Sorting saves the chosen order through
 * AsyncTaskExecutor and then sends message 1, which handleMessage answers by rebuilding the
 * adapter and returning to Idle. Add, update and remove callbacks go to whichever adapter
 * isHiddenMode selects, and load callbacks show progress until the list fades in.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.providers.contacts.jbmr2.ContactLocaleUtils;
import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.decor.TextDecorStyle;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PageIndicatorView;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;
import com.quabevik.aqua.launcher.view.drag.DragSource;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Uses many fields and helpers it does not declare, such as allApps, hiddenAllApps, hiddenItems,
 * restoreAppList, currentSortBy, menuPopup, dragController and handler, so it depends on the state
 * its superclass keeps.
 */
public class AllAppsVerticalList extends AbstractAllAppsView {
    /**
     * Inflated in setupView, which must run before any other method here. It holds the loading
     * bars, runs posted runnables and serves as the drop target view.
     */
    private AllAppsIndexListView allAppsView;

    /**
     * Replaced by a new adapter on every setAllAppsAdapter call, so item state such as the
     * highlight lasts only until the next sort, load completion or exit from hidden mode.
     */
    private AllAppsListAdapter allAppsAdapter;
    /**
     * Set only by setHiddenAdapter. Every branch that reads it is guarded by isHiddenMode, which
     * assumes setHiddenMode ran first.
     */
    private AllAppsListAdapter hiddenAdapter;

    /**
     * The pressed row is kept so onDropCompleted can restore the 0.5 alpha set at drag start.
     */
    private View dragView;
    /**
     * Owned by this class: it is recycled before a new one is created and again when the drop
     * completes.
     */
    private Bitmap dragBitmap;

    /**
     * Forwards the tapped row view to itemClickListener, if one is set, and ignores the position
     * and id.
     */
    private AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }
    };

    /**
     * Starts a drag on long press. It returns true, so the list does not also report a click for
     * the same press.
     */
    private AdapterView.OnItemLongClickListener childItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
            final DragSource dragSource = AllAppsVerticalList.this;
            // Every row tag must be an AbsItem, or this cast throws.
            final AbsItem item = (AbsItem)view.getTag();

            // Kept so onMenuItemSelected knows which row and item the balloon menu belongs to.
            showMenuItemInfo = new ShowMenuItemInfo(view, item);

            // Only ApplicationItem rows get a balloon, and system apps get a different menu list
            // from downloaded apps. Other items are still dragged.
            if (item instanceof ApplicationItem) {
                if (((ApplicationItem) item).isSystemApplication()) {
                    showBalloon(systemApplicationMenuItems, showMenuItemInfo.selectedView, new BallonPopupMenuListener());
                } else {
                    showBalloon(downloadedApplicationMenuItems, showMenuItemInfo.selectedView, new BallonPopupMenuListener());
                }
            }

            // Re-arms dragTouchInterceptor, so the balloon stays open until the finger moves at
            // least one touch slop from where it went down.
            hasTouchSlopPassedWhileDragging = false;

            IconLabelView iconView = (IconLabelView)view.findViewById(R.id.icon);

            dragView = view;
            dragView.setAlpha(0.5f);
            // A bitmap left by an earlier drag that never reached onDropCompleted is recycled here
            // before it is replaced.
            if (dragBitmap != null) {
                dragBitmap.recycle();
                dragBitmap = null;
            }
            dragBitmap = createDragBitmap(iconView);
            // The drag is anchored at the icon's horizontal centre and two thirds of its height.
            // For example, a 96×96 icon gives the point (48, 64).
            dragController.startDrag(dragBitmap, dragSource, view.getTag(), iconView.getWidth()/2, (int)(iconView.getHeight() / 1.5));
            // The Editing state lasts until onDropCompleted sets Idle.
            setAllAppsState(AllAppsManager.AllAppsState.Editing);
            return true;
        }
    };

    public AllAppsVerticalList(Context context) {
        super(context);
        init();
    }

    private void init() {

    }

    /**
     * The list is inflated with no parent. Both loading bars are added into it, centred: the main
     * bar starts invisible with a fixed height and the app-type bar starts gone at full width.
     */
    @Override
    protected void setupView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        allAppsView = (AllAppsIndexListView)inflater.inflate(R.layout.allapps_index_list_view, null);

        ProgressBar loadingBar = getLoadingBar();
        loadingBar.setVisibility(View.INVISIBLE);
        int progressBarHeight = context.getResources().getDimensionPixelSize(R.dimen.gridadpaterview_progressbar_height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, progressBarHeight);
        layoutParams.gravity = Gravity.CENTER;
        allAppsView.addView(loadingBar, layoutParams);

        View appTypeLoadingBar = getAppTypeLoadingBar();
        appTypeLoadingBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams typeLoadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        typeLoadingParams.gravity = Gravity.CENTER;
        allAppsView.addView(appTypeLoadingBar, typeLoadingParams);
    }

    @Override
    public View getAllAppsView() {
        return allAppsView;
    }

    @Override
    protected void initAdapter() {
        // Builds the adapter for the current sort order. It is called again in full whenever the
        // order or mode changes.
        setAllAppsAdapter(currentSortBy);
    }

    /**
     * Returns the adapter's position for the item; highlightApplication treats a negative value as
     * not found.
     */
    private int findItemPosition(final ApplicationItem target) {
        return  allAppsAdapter.getItemPosition(target);
    }

    /**
     * Only the adapter for the active mode is notified, then the list view's own refresh runs,
     * then the superclass.
     */
    @Override
    public void notifyDataSetChanged() {
        if (isHiddenMode()) {
            hiddenAdapter.notifyDataSetChanged();
        } else {
            allAppsAdapter.notifyDataSetChanged();
        }

        allAppsView.notifyDataSetChanged();

        super.notifyDataSetChanged();
    }

    /**
     * Runnables posted through the list view run on its UI thread queue, so removeCallbacks below
     * must use the same view to cancel them.
     */
    @Override
    protected void postDelayed(Runnable runnable, long delayMillis) {
        allAppsView.postDelayed(runnable, delayMillis);
    }

    @Override
    protected void removeCallbacks(Runnable runnable) {
        allAppsView.removeCallbacks(runnable);
    }

    @Override
    public void onLoadPanel() {
        // empty
    }

    /**
     * Always refills the normal adapter, even in hidden mode.
     */
    @Override
    public void refresh() {
        allAppsAdapter.setItems(allApps.getAllApplicationItems());
    }

    @Override
    public View getFolderDetailView() {
        return null;
    }

    @Override
    protected float getLayoutScale() {
        return 1f;
    }

    /**
     * The vertical list has no pages, so the indicator is only hidden.
     */
    @Override
    public void setPageIndicatorView(PageIndicatorView pageIndicatorView) {
        pageIndicatorView.setVisibility(View.GONE);
    }

    @Override
    protected void setTransparencyValue(int value) {
        allAppsView.setTransparencyValue(value);
    }

    @Override
    boolean isUseGesture() {
        return false;
    }

    // adapter
    private void setAllAppsAdapter(SortBy sortBy) {
        // Stays null for any SortBy value outside these four cases, and the adapter then receives
        // a null comparator.
        Comparator<AbsItem> adapterComparator = null;
        switch (sortBy) {
            case BY_TITLE:
                adapterComparator = getTitleComparator();
                break;
            case BY_EARLIER_INSTALLED:
                adapterComparator = getEarlierInstallTimeComparator();
                break;
            case BY_LATER_INSTALLED:
                adapterComparator = getLaterInstallTimeComparator();
                break;
            case BY_APP_FREQUENCY:
                adapterComparator = getLaunchCountComparator();
                break;
        }

        // The index adapter is used only for title order on JELLY_BEAN_MR2 or later. Every other
        // combination uses the plain list adapter.
        if (sortBy == SortBy.BY_TITLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                allAppsAdapter = new AllAppsIndexListAdapter(context, allApps.getAllApplicationItems(), adapterComparator);
            } else {
                allAppsAdapter = new AllAppsListAdapter(context, allApps.getAllApplicationItems(), adapterComparator);
            }
        } else {
            allAppsAdapter = new AllAppsListAdapter(context, allApps.getAllApplicationItems(), adapterComparator);
        }
        // Listeners are set again every time because setHiddenAdapter replaces them with the
        // hidden-mode click listener and no long-click listener.
        allAppsView.setOnItemClickListener(childItemClickListener);
        allAppsView.setOnItemLongClickListener(childItemLongClickListener);
        allAppsView.setAdapter(allAppsAdapter);
    }

    /**
     * Tapping a row in hidden mode toggles it in hiddenItems. Un-hiding an app whose parent is
     * hiddenAllApps adds it to restoreAppList, and hiding it again takes it back out. For example,
     * if app A was hidden on entry, one tap moves it from hiddenItems to restoreAppList and a
     * second tap moves it back.
     */
    private AdapterView.OnItemClickListener hiddenItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ApplicationItem selectedItem = (ApplicationItem)view.getTag();
            if (hiddenItems.contains(selectedItem)) {
                hiddenItems.remove(selectedItem);
                if (selectedItem.getParent() == hiddenAllApps) {
                    restoreAppList.add(selectedItem);
                }
            } else {
                hiddenItems.add(selectedItem);
                restoreAppList.remove(selectedItem);
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Always sorts by title whatever currentSortBy is. currentSortBy only decides whether the
     * index adapter is used, which happens for title order on JELLY_BEAN_MR2 or later. Long press
     * is turned off so rows cannot be dragged while hiding.
     */
    private void setHiddenAdapter() {
        List<ApplicationItem> hiddenAppItems = hiddenAllApps.getAllHiddenItems();
        List<ApplicationItem> hiddenAdapterAllApps = allApps.getAllApplicationItems();

        if (currentSortBy == SortBy.BY_TITLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                hiddenAdapter = new HiddenAppsIndexListAdapter(context, hiddenAdapterAllApps, hiddenAppItems, getTitleComparator());
            } else {
                hiddenAdapter = new HiddenAppsListAdapter(context, hiddenAdapterAllApps, hiddenAppItems, getTitleComparator());
            }
        } else {
            hiddenAdapter = new HiddenAppsListAdapter(context, hiddenAdapterAllApps, hiddenAppItems, getTitleComparator());
        }
        allAppsView.setOnItemClickListener(hiddenItemClickListener);
        allAppsView.setOnItemLongClickListener(null);
        allAppsView.setAdapter(hiddenAdapter);
    }

    //----- drag, drop -----
    @Override
    protected View.OnTouchListener getDragTouchInterceptor() {
        return dragTouchInterceptor;
    }

    @Override
    public void onDragEnter(DragInfo di) {
    }

    @Override
    public void onDragOver(DragInfo di) {
    }

    @Override
    public void onDragExit(DragInfo di) {
    }

    @Override
    public void onDragExit(DragSource dragSource, DropTarget dropTarget, Object dragObject) {
    }

    @Override
    public void onDrop(DragInfo di) {
    }

    /**
     * Runs whether or not the drop succeeded. It returns to Idle, restores the row alpha and
     * recycles the drag bitmap.
     */
    @Override
    public void onDropCompleted(DropTarget dropTarget, DragInfo dragInfo, boolean success) {
        setAllAppsState(AllAppsManager.AllAppsState.Idle);
        if (dragView != null) {
            dragView.setAlpha(1.0f);
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    @Override
    public View getDropTargetView() {
        return allAppsView;
    }

    @Override
    public boolean isDropEnabled(DragInfo dragInfo) {
        // A drop is accepted only while the list is on screen and the dragged data is an
        // ApplicationItem.
        return allAppsView.isShown()
                && dragInfo != null && dragInfo.getUserData() instanceof ApplicationItem;
    }

    @Override
    public void alignMoveAnimationFinish() {
        // empty
    }

    @Override
    protected void onEnterBottomZone(DragInfo dragInfo) {
        // Lifts the drawer out of the way and logs an event only when the dragged item is an
        // application.
        appDrawerRootView.liftAllAppsView();

        if (dragInfo.getUserData() instanceof AbsItem) {
            final AbsItem dragItem = (AbsItem)dragInfo.getUserData();
            if (dragItem instanceof ApplicationItem) {
                UserEventTrackingHelper.pushGeneralEvent(context, "ue_drag", "drag_to_homescreen", "app");
            }
        }
    }

    /**
     * Starts true, so the interceptor ignores touches until a long press resets it to false.
     */
    private boolean hasTouchSlopPassedWhileDragging = true;
    /**
     * After a long press, records where the finger went down. Once a move reaches the scaled touch
     * slop on either axis, it sets the flag and closes the balloon. For example, with a slop of
     * 24, a move of (10, 30) passes because 30 ≥ 24.
     */
    private final View.OnTouchListener dragTouchInterceptor = new View.OnTouchListener() {
        private int downPosX, downPosY;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (!hasTouchSlopPassedWhileDragging) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downPosX = (int)event.getX();
                        downPosY = (int)event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final int offsetX = ((int)event.getX() - downPosX);
                        final int offsetY = ((int)event.getY() - downPosY);
                        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                        // One axis reaching the slop is enough, and after that no more moves are
                        // measured until the next long press.
                        if (Math.abs(offsetX) >= slop || Math.abs(offsetY) >= slop) {
                            hasTouchSlopPassedWhileDragging = true;

                            // drag가 시작되면 balloon popup을 닫는다.
                            if (menuPopup != null && menuPopup.isShown()) {
                                menuPopup.dismiss();
                            }
                        }
                        break;
                }
            }
            // return false로 touch event를 consume하지 않는다.
            return false;
        }
    };

    /**
     * Draws the icon view's bitmap and adds room below it for the label: the text size plus 10 px.
     * For a 100×120 icon with 36 px text, the bitmap is 100×166 and the text baseline is at y=156.
     */
    private Bitmap createDragBitmap(IconLabelView labelView) {
        Bitmap bitmap = ViewGeometryUtils.getViewBitmapSafe(labelView);
        Bitmap drawableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + (int)labelView.getTextSize() + 10, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(drawableBitmap);
        Paint bitmapPaint = new Paint();
        Paint textPaint = new Paint();

        bitmapPaint.setFilterBitmap(true);
        textPaint.setTextSize(labelView.getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The text is white with a MULTIPLY colour filter, so the label takes the decor style's
        // app drawer text colour.
        textPaint.setColor(Color.WHITE);
        textPaint.setColorFilter(new PorterDuffColorFilter(TextDecorStyle.getCurrentTextDecorStyle().getTextColor(TextDecorStyle.Type.APPDRAWER),
                PorterDuff.Mode.MULTIPLY));

        if (TextDecorStyle.getCurrentTextDecorStyle().isTextShadow(TextDecorStyle.Type.APPDRAWER)) {
            textPaint.setShadowLayer(2f, 1f, 1f, context.getResources().getColor(R.color.text_simple_shadow_color));
        }
        int textWidth = (int)textPaint.measureText(labelView.getText().toString());
        int textXPos = drawableBitmap.getWidth() / 2;
        // A label wider than the bitmap is left-aligned at x=0, so its start stays visible and the
        // overflow is cut off on the right.
        if (textWidth > drawableBitmap.getWidth()) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            textXPos = 0;
        }

        c.drawBitmap(bitmap, 0, 0, bitmapPaint);
        c.drawText(labelView.getText().toString(), textXPos, drawableBitmap.getHeight() - 10, textPaint);

        if (bitmap != null) {
            // Only the snapshot is recycled here. The caller owns the returned bitmap.
            bitmap.recycle();
        }
        return drawableBitmap;
    }

    @Override
    public void onBadgeUpdated(List<BadgeItem> badges) {
        // Only rows whose tag equals a badge item and that are currently attached get redrawn.
        // Other rows pick up the change when they are next bound.
        for (BadgeItem badge : badges) {
            View itemView = allAppsView.findViewWithTag(badge);
            if (itemView != null) {
                itemView.invalidate();
            }
        }
    }

    @Override
    public void onItemAdded(AbsItem item) {
        // Non-application items are ignored entirely, including the refresh.
        if (item instanceof ApplicationItem) {
            if (isHiddenMode()) {
                hiddenAdapter.addItem((ApplicationItem)item);
            } else {
                allAppsAdapter.addItem((ApplicationItem)item);
            }

            // A linked folder that holds the new app is rebuilt by its id.
            if (item.getParent() instanceof Folder) {
                linkFolderManager.refreshLinkFolder(item.getParent().getId());
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemUpdated(AbsItem item) {
        // Folders refresh their link folder. Applications are removed and added again, so the
        // adapter can place the item by its current order.
        if (item instanceof Folder) {
            linkFolderManager.refreshLinkFolder(item.getId());
        } else if (item instanceof ApplicationItem) {
            if (isHiddenMode()) {
                hiddenAdapter.removeItem((ApplicationItem)item);
                hiddenAdapter.addItem((ApplicationItem)item);
            } else {
                allAppsAdapter.removeItem((ApplicationItem)item);
                allAppsAdapter.addItem((ApplicationItem)item);
            }
        }
    }

    @Override
    public void onItemRemoved(AbsItem item) {
        if (item instanceof Folder) {
            linkFolderManager.refreshLinkFolder(item.getId());
        }

        // The app is dropped from the hidden selection in both modes, but restoreAppList is only
        // touched in hidden mode.
        if (item instanceof ApplicationItem) {
            hiddenItems.remove((ApplicationItem)item);
            if (isHiddenMode()) {
                hiddenAdapter.removeItem((ApplicationItem)item);
                restoreAppList.remove((ApplicationItem)item);
            } else {
                allAppsAdapter.removeItem((ApplicationItem)item);
            }
        }

        // Any open balloon is cancelled because it may point at the removed item.
        if (menuPopup != null) {
            menuPopup.cancel();
        }
        notifyDataSetChanged();
    }

    @Override
    protected void onAllAppsLoadStart() {
        // The preload runnable runs as soon as the queue allows; load completion cancels it if it
        // has not run yet.
        postDelayed(preloadPageRunnable, 0);
    }

    @Override
    protected void onAllAppsLoadComplete() {
        allAppsView.removeCallbacks(preloadPageRunnable);
        // After a 30 ms delay, the list fades in and the adapter is installed.
        postDelayed(preloadingCompleteRunnable, 30);
    }

    private final Runnable preloadingCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            // The list is set to alpha 0 before the animation, so it fades in from fully clear;
            // the adapter is then rebuilt in normal mode.
            getLoadingBar().setVisibility(View.INVISIBLE);
            allAppsView.setAlpha(0f);
            allAppsView.animate().alpha(1f).start();
            setAllAppsAdapter(currentSortBy);
        }
    };

    //----- AllAppsBottombar -----
    private final ActionBarView2.MenuItem[] ACTIONBAR_MENUS = new ActionBarView2.MenuItem[] {
        ACTION_MENU_SORT, ACTION_MENU_HIDE_APPS, ACTION_MENU_SCROLL_MODE, ACTION_MENU_ADJUST_TRANSPARENCY, ACTION_MENU_BUZZ_SETTINGS
    };

    @Override
    protected ActionBarView2.MenuItem[] getActionBarMenuItems() {
        return ACTIONBAR_MENUS;
    }

    @Override
    protected void actionBarOnClickMenuItem(ActionBarView2.MenuItem item) {
        // These are two separate if-chains, but each menu item is a distinct constant, so a given
        // item runs at most one action.
        if (item == ACTION_MENU_SORT) {
            showSortDialog(getSortByList());
            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_alignapps");
        } else if (item == ACTION_MENU_HIDE_APPS) {
            setHiddenMode();
            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_hideapps");
        } else if (item == ACTION_MENU_SCROLL_MODE) {
            showScrollModeDialog();
        }
        if (item == ACTION_MENU_ADJUST_TRANSPARENCY) {
            showAdjustTransparentDialog();
            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_trans");
        } else if (item == ACTION_MENU_BUZZ_SETTINGS) {
            showBuzzSettings();
            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "drawer_setting_launcher_setting");
        }
    }

    /**
     * The order of this list is the order the sort dialog offers.
     */
    private List<SortBy> getSortByList() {
        List<SortBy> sortByList = new ArrayList<SortBy>();
        sortByList.add(SortBy.BY_TITLE);
        sortByList.add(SortBy.BY_EARLIER_INSTALLED);
        sortByList.add(SortBy.BY_LATER_INSTALLED);
        sortByList.add(SortBy.BY_APP_FREQUENCY);
        return sortByList;
    }

    @Override
    protected void sort(final SortBy sortBy, final boolean isOnlyCurrentPage) {
        // The drawer is put into Editing and a progress dialog is shown before the work is queued;
        // handleMessage later sets the state back to Idle.
        setAllAppsState(AllAppsManager.AllAppsState.Editing);
        isEditing = true;
        showBuzzProgressDialog(R.string.more_menu_sort);
        AsyncTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                currentSortBy = sortBy;
                // The order is saved as its ordinal, so reordering the SortBy constants would
                // change what saved preferences mean.
                HomePrefs.ALLAPPS_VERTICAL_SORT_BY.setValue(context, Integer.valueOf(currentSortBy.ordinal()));
                // The runnable only stores and saves the choice. The message that follows goes to
                // handleMessage, which builds the new adapter with the matching comparator.
                Message msg = Message.obtain();
                // sort finished; handled in handleMessage
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Used by both adapters. It compares locale sort keys instead of raw titles.
     */
    @Override
    protected Comparator<AbsItem> getTitleComparator() {
        return new IndexTitleComparator();
    }

    @Override
    protected void setHiddenMode() {
        // Superclass state is switched first, then the hidden adapter and its listeners replace
        // the normal ones.
        super.setHiddenMode();
        setHiddenAdapter();
    }

    @Override
    protected void hideHiddenMode() {
        super.hideHiddenMode();
        // Leaving hidden mode rebuilds the normal adapter and restores its click and long-click
        // listeners.
        setAllAppsAdapter(currentSortBy);
    }

    @Override
    protected void onMenuItemSelected(AbstractAllAppsView.MenuItem item) {
        // Stays null when the long-pressed item was not an application, but the HIDE and UNINSTALL
        // cases still use it.
        ApplicationItem target = null;
        String packageName = null;

        if (showMenuItemInfo != null) {
            if (showMenuItemInfo.absItem instanceof ApplicationItem) {
                target = (ApplicationItem)showMenuItemInfo.absItem;
                packageName = target.getComponentName().getPackageName();
            }

            switch(item) {
                case APP_INFO:
                    startAppInfo(packageName);
                    break;
                case HIDE:
                    long targetFolderId = -1;
                    // The folder id is read before the item is hidden, so the linked folder that
                    // held it can still be refreshed. Only ids above zero are refreshed.
                    if (target.getParent() instanceof Folder) {
                        targetFolderId = target.getParent().getId();
                    }

                    // The app leaves the visible list and joins the hidden selection before
                    // hideApplicationItem runs.
                    allAppsAdapter.removeItem(target);
                    hiddenItems.add(target);
                    hideApplicationItem(target);

                    if (targetFolderId > 0) {
                        linkFolderManager.refreshLinkFolder(targetFolderId);
                    }

                    notifyDataSetChanged();
                    invalidateAllApps();

                    break;
                case UNINSTALL:
                    uninstallApp(target);
                    break;
            }
        }
    }

    @Override
    protected void highlightApplication(final ApplicationItem item) {
        // Any earlier highlight and its pending reset are cleared first.
        resetHighlightApplication();
        final int index = findItemPosition(item);
        // Nothing happens if the app is not in the normal adapter.
        if (index >= 0) {
            allAppsAdapter.setHighlightItem(item);
            notifyDataSetChanged();

            // The selection is posted so it runs after the list has taken in the data change. The
            // highlight is then cleared by resetHighlightAppRunnable 5000 ms later.
            allAppsView.post(new Runnable() {
                @Override
                public void run() {
                    allAppsView.setSelection(index);
                    postDelayed(resetHighlightAppRunnable, 5000);
                }
            });
        }
    }

    @Override
    public void resetHighlightApplication() {
        // Null-checked because this can run before initAdapter has built an adapter; the pending
        // reset is cancelled either way.
        if(allAppsAdapter != null) {
            allAppsAdapter.setHighlightItem(null);
            notifyDataSetChanged();
        }
        removeCallbacks(resetHighlightAppRunnable);
    }

    @Override
    protected boolean handleMessage(Message msg) {
        // Only message 1, sent by sort, is handled. The method returns false for every message.
        switch(msg.what) {
            case 1:
                setAllAppsAdapter(currentSortBy);
                setAllAppsState(AllAppsManager.AllAppsState.Idle);
                break;
        }
        return false;
    }

    /**
     * Compares application titles by their locale sort keys using the default-locale Collator.
     * Folders always compare equal.
     */
    private static class IndexTitleComparator extends AbstractAllAppsView.AllAppsItemComparator {
        private Collator collator = Collator.getInstance();

        public IndexTitleComparator() {
        }

        /**
         * Picks the sort-key helper by API level. If it throws anything, the raw title is used as
         * the key.
         */
        private String getComparableString(String originalString) {
            String compareString = originalString;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    compareString = ContactLocaleUtils.getInstance().getSortKey(originalString, 1);
                } else {
                    compareString = com.android.providers.contacts.ics.ContactLocaleUtils.getIntance().getSortKey(originalString, 1);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return compareString;
        }

        @Override
        public int compareApplicationItems(ApplicationItem lhs, ApplicationItem rhs) {
            String lhsString = lhs.getTitle();
            String rhsString = rhs.getTitle();
            return collator.compare(getComparableString(lhsString), getComparableString(rhsString));
        }

        @Override
        public int compareFolders(Folder lhs, Folder rhs) {
            return 0;
        }
    }

    /**
     * Builds the normal list from all apps and then puts the hidden apps in front, sorted with the
     * same comparator. Collections.sort reorders the list passed in.
     */
    private class HiddenAppsListAdapter extends AllAppsListAdapter {
        private Context context;
        private List<ApplicationItem> hiddenItems;
        public HiddenAppsListAdapter(Context context, List<ApplicationItem> allItems, List<ApplicationItem> hiddenItems, Comparator<AbsItem> comparator) {
            super(context, allItems, comparator);

            this.context = context;
            this.hiddenItems = hiddenItems;

            Collections.sort(hiddenItems, comparator);
            this.items.addAll(0, hiddenItems);
        }

        @Override
        public void addItem(ApplicationItem addedItem) {
            // After the parent adds the item, the hidden list is inserted at index 0 again.
            super.addItem(addedItem);

            items.addAll(0, hiddenItems);

            notifyDataSetChanged();
        }

        @Override
        public void removeItem(ApplicationItem originalItem) {
            // The item is dropped from this adapter's hidden list, and the parent removal then
            // runs in every case.
            if (hiddenItems.contains(originalItem)) {
                hiddenItems.remove(originalItem);
            }
            super.removeItem(originalItem);
        }

        /**
         * Whether a row looks hidden depends on the outer hiddenItems selection, not on this
         * adapter's list. Selected rows get the hidden-icon drawable, the selected state and a
         * half-transparent title, and badges are always off.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            IconLabelView iconView = (IconLabelView)convertView.findViewById(R.id.icon);
            TextView title = (TextView)convertView.findViewById(R.id.title);

            ApplicationItem item = getItem(position);
            if (AllAppsVerticalList.this.hiddenItems.contains(item)) {
                iconView.setIcon(new HiddenAppIconDrawable(context, item.getIcon()));
                iconView.setSelected(true);
                title.setAlpha(0.5f);
            } else {
                iconView.setIcon(item.getIcon());
                iconView.setSelected(false);
                title.setAlpha(1f);
            }
            iconView.setEnableBadge(false);
            return convertView;
        }
    }

    /**
     * The index-list version of the hidden adapter. Its main difference is in removeItem.
     */
    private class HiddenAppsIndexListAdapter extends AllAppsIndexListAdapter {
        private Context context;
        private List<ApplicationItem> hiddenItems;
        public HiddenAppsIndexListAdapter(Context context, List<ApplicationItem> allItems, List<ApplicationItem> hiddenItems, Comparator<AbsItem> comparator) {
            super(context, allItems, comparator);

            this.context = context;
            this.hiddenItems = hiddenItems;

            Collections.sort(hiddenItems, comparator);
            this.items.addAll(0, hiddenItems);
        }

        @Override
        public void addItem(ApplicationItem addedItem) {
            super.addItem(addedItem);

            items.addAll(0, hiddenItems);
            notifyDataSetChanged();
        }

        @Override
        public void removeItem(ApplicationItem originalItem) {
            // Hidden apps are removed straight from the item list without going through the parent
            // removal, and other apps go through the parent.
            if (hiddenItems.contains(originalItem)) {
                hiddenItems.remove(originalItem);
                items.remove(originalItem);
            } else {
                super.removeItem(originalItem);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            IconLabelView iconView = (IconLabelView)convertView.findViewById(R.id.icon);
            TextView title = (TextView)convertView.findViewById(R.id.title);

            ApplicationItem item = getItem(position);
            if (AllAppsVerticalList.this.hiddenItems.contains(item)) {
                iconView.setIcon(new HiddenAppIconDrawable(context, item.getIcon()));
                iconView.setSelected(true);
                title.setAlpha(0.5f);
            } else {
                iconView.setIcon(item.getIcon());
                iconView.setSelected(false);
                title.setAlpha(1f);
            }
            iconView.setEnableBadge(false);
            return convertView;
        }
    }
}
