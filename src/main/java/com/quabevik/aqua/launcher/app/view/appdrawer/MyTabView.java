/*
 * Builds the app drawer's personal tab: a search bar, a panel of saved search keywords and a grid
 * of favorite apps, each with its own edit mode. Its owner injects the collaborators through the
 * setters, and setFavoriteApps supplies the model that enables favorite editing. Clicks, drops and
 * deletes from FavoriteGridLayout arrive through the listener callbacks, which change the
 * FavoriteApps model, persist through ItemDao or LauncherApplication.deleteItem, and then reload
 * the grid. The result of isKoreanSim picks between two layouts: a 4 by 5 grid with the keyword
 * panel hidden, or a 2 by 5 grid with the panel shown. Package, badge, drag and scroll events from
 * elsewhere in the launcher update the tab through the same listener interfaces.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.PackageUpdateManager;
import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.mysearch.AddMySearchItemActivity;
import com.quabevik.aqua.launcher.app.mysearch.MySearchItem;
import com.quabevik.aqua.launcher.app.mysearch.MySearchItemView;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.SearchEntryView;
import com.quabevik.aqua.launcher.app.view.ActionBarView2;
import com.quabevik.aqua.launcher.app.view.BalloonMessagesView;
import com.quabevik.aqua.launcher.app.view.MoveToDesktopZone;
import com.quabevik.aqua.launcher.app.view.addeditview.AddEditViews;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItemAdapter;
import com.quabevik.aqua.launcher.app.view.addeditview.PagerContainerChildView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.FavoriteApps;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.ScrollablePagerContainerView;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;
import com.quabevik.aqua.launcher.view.drag.DragController;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each interface method this class implements is one entry point; several are left empty, and the
 * rest route into the private helpers below.
 */
public class MyTabView extends LinearLayout implements PackageUpdateManager.PackageUpdateListener, BadgeViewModelController.BadgeListener, BalloonMessagesView.BalloonMessageListener, AppDrawerRootView.AlphaListener, FavoriteGridLayout.FavoriteListener, ScrollablePagerContainerView.PageScrollListener {
    /**
     * Request code for the add-keyword activity; onAddClick checks it again before reading the
     * result, so a result for another request is ignored.
     */
    private static int REQUEST_CODE_ADD_MY_SEARCH = 334455;

    private AppDrawerRootView appDrawerRootView;
    private PopupLayerView popupLayerView;
    private PopupLayerView.Popup addPopup;
    private ActionBarView2 actionBarView;
    private View searchBar;
    private TextView searchBarText;
    private View mySearchWordView;
    private View favoriteAppsView;
    private BalloonMessagesView mySearchPanel;
    private FavoriteGridLayout favoriteGridLayout;
    private TextView favoriteEditButton;
    private TextView mySearchEditButton;
    private ProgressBar favoriteLoadingBar;

    private AllApps allApps;
    private FavoriteApps favoriteApps;
    private AllAppsManager allAppsManager;
    /**
     * Read only by onAddButtonClicked; until it is true, the add button shows a loading toast
     * instead of the popup.
     */
    private boolean allAppsLoaded = false;
    private boolean favoriteEditMode = false;
    private boolean mySearchEditMode = false;
    /**
     * Set by onDragStart and cleared by onDragEnd; with the two edit flags it decides
     * isScrollAllowed.
     */
    private boolean dragging = false;

    /**
     * Holds the isKoreanSim result last applied, so refreshKakaoSearch can tell whether the layout
     * must switch.
     */
    private boolean kakaoSearchEnabled = false;

    /**
     * allAppsLoaded is true once loading has finished. onAddButtonClicked uses
     * it to decide whether the add popup may open. The listener unregisters itself on the first
     * onEnd, so later reloads never reset the flag.
     */
    private AllAppsManager.AllAppsListener allAppsListener = new AllAppsManager.AllAppsListener() {
        @Override
        public void onStart() {
            // A new load marks the data as not ready, so the add popup is refused while loading
            // runs.
            allAppsLoaded = false;
        }

        @Override
        public void onEnd() {
            allAppsLoaded = true;
            allAppsManager.getListeners().removeListener(allAppsListener);
        }

        @Override
        public void onScroll(int firstVisibleItem, int visibleItemCount) {
        }
    };

    public MyTabView(Context context) {
        super(context);
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initSearchBar();
        initMySearch();
        initFavorites();

        // The first result is stored so that later refreshKakaoSearch calls only rebuild the
        // layout when the answer changes.
        kakaoSearchEnabled = KakaoSearchUrlHelper.isKoreanSim(getContext());
        applySearchMode(kakaoSearchEnabled);
    }

    private void initSearchBar() {
        searchBar = findViewById(ResourceIds.Id.search_bar);
        searchBarText = (TextView) findViewById(ResourceIds.Id.search_bar_text);
    }

    private void initMySearch() {
        mySearchWordView = findViewById(ResourceIds.Id.my_search_word);
        mySearchPanel = (BalloonMessagesView) findViewById(ResourceIds.Id.my_search_panel);
        mySearchEditButton = (TextView)findViewById(ResourceIds.Id.my_search_word_edit_btn);
        // Opening keyword editing first turns favorite editing off, so at most one of the two edit
        // modes is active after each tap.
        mySearchEditButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavoriteEditMode(false);
                setMySearchEditMode(!mySearchEditMode);
            }
        });
    }

    private void initFavorites() {
        favoriteAppsView = findViewById(ResourceIds.Id.favorite_apps);
        favoriteEditButton = (TextView)findViewById(ResourceIds.Id.favorite_edit_btn);
        favoriteGridLayout = (FavoriteGridLayout)findViewById(ResourceIds.Id.favorite_grid_layout);
        // The tab registers itself so that the grid's click, add, delete and drop events reach the
        // FavoriteListener methods below.
        favoriteGridLayout.setFavoriteListener(this);
        // Mirrors the keyword edit button: keyword editing is switched off before favorite editing
        // is toggled.
        favoriteEditButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMySearchEditMode(false);
                setFavoriteEditMode(!favoriteEditMode);
            }
        });
        favoriteLoadingBar = (ProgressBar)findViewById(ResourceIds.Id.favorite_loading_bar);
    }

    private void applySearchMode(boolean kakaoSearch) {
        // Without the search mode the keyword panel is gone and the favorites take its room: 4 by
        // 5 cells hold the fixed limit of 20.
        if (!kakaoSearch) {
            searchBarText.setText(ResourceIds.StringIds.home_menu_search_bar_text);
            mySearchWordView.setVisibility(GONE);
            favoriteGridLayout.setGridSize(4, 5);
            favoriteGridLayout.setMaxFavoriteAppCount(20);
        } else {
            // In search mode the grid shrinks to 2 by 5 and the keyword panel is filled from the
            // stored keywords.
            searchBarText.setText(ResourceIds.StringIds.my_tab_search_bar_hint);
            mySearchWordView.setVisibility(VISIBLE);
            favoriteGridLayout.setGridSize(2, 5);
            favoriteGridLayout.setMaxFavoriteAppCount(FavoriteGridLayout.defaultMaxAppCount);
            showMySearchWords();
        }
    }

    /**
     * Callers can invoke this again at any time; when isKoreanSim gives the same answer as before,
     * nothing changes.
     */
    public void refreshKakaoSearch() {
        boolean kakaoSearch = KakaoSearchUrlHelper.isKoreanSim(getContext());
        if (kakaoSearchEnabled != kakaoSearch) {
            // Inside this branch the stored and new values differ, so negating the flag makes it
            // equal to the new value.
            kakaoSearchEnabled = !kakaoSearchEnabled;

            // The smaller grid cannot hold the extra favorites, so the last ones are removed
            if (favoriteApps != null) {
                final int childCount = favoriteApps.getChildCount();
                // Trimming happens only when switching into search mode; switching out raises the
                // limit, so nothing is removed. Were the limit 10 with 14 favorites, ex is 4 and
                // four passes run.
                if (kakaoSearchEnabled && childCount > FavoriteGridLayout.defaultMaxAppCount) {
                    int ex = childCount - FavoriteGridLayout.defaultMaxAppCount;
                    for (int i = 0; i < ex; i++) {
                        // The last index is read again on each pass, so each pass deletes whatever
                        // child is last at that moment instead of using an index computed before
                        // the loop.
                        removeFavoriteItem(favoriteApps.getChildAt(favoriteApps.getChildCount() - 1));
                    }
                }
            }

            // The layout is applied after the trimming, so reloadItems then draws the grid with
            // the new size and limit.
            applySearchMode(kakaoSearchEnabled);
            favoriteGridLayout.reloadItems();
        }
    }

    public FavoriteGridLayout getFavoriteGridLayout() {
        return favoriteGridLayout;
    }

    public void setAppDrawerRootView(AppDrawerRootView appDrawerRootView) {
        this.appDrawerRootView = appDrawerRootView;
    }

    public void setActionBarView(ActionBarView2 actionBarView) {
        this.actionBarView = actionBarView;
    }

    public void setBottomZone(MoveToDesktopZone desktopZone) {
        // Only drags that start in the favorites grid react when they enter the bottom zone; drags
        // from other sources pass through untouched.
        desktopZone.setOnEnteredListener(new MoveToDesktopZone.OnEnteredListener() {
            @Override
            public void onEntered(DropTarget.DragObject dragObject) {
                if (dragObject.getSource() instanceof FavoriteGridLayout) {
                    boolean lock = LauncherPrefs.workspaceDisplayOptionLockWorkspace.get(getContext());
                    // With the desktop locked, a toast explains why and the drawer stays open, so
                    // the drag cannot reach the desktop.
                    if (lock) {
                        LauncherUtils.showLongToast(getContext(), getContext().getString(ResourceIds.StringIds.move_to_desktop_locked_toast_msg));
                        return;
                    }

                    // Hiding the drawer upward shows the desktop under the finger so the drag can
                    // continue there; the analytics event is sent only for AbsItem drag objects.
                    appDrawerRootView.hideDrawerTowards(AppDrawerRootView.HideDirection.DOWN_TO_UP, true);
                    if (dragObject.getDragObject() instanceof AbsItem) {
                        AnalyticsHelper.sendEventWithLabel(getContext(), "ue_drag", "drag_to_homescreen", "app");
                    }
                }
            }
        });
    }

    public void setPopupLayerView(PopupLayerView popupLayerView) {
        this.popupLayerView = popupLayerView;
    }

    public void setAllApps(AllApps allApps) {
        this.allApps = allApps;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        // One listener serves both favorite icon taps and the search bar, so it must tell the two
        // apart by the clicked view.
        favoriteGridLayout.setOnItemClickListener(listener);
        searchBar.setOnClickListener(listener);
    }

    public void setDragController(DragController dragController) {
        favoriteGridLayout.setDragController(dragController);
    }

    /**
     * Built once per instance from three menu entries; refreshActionBar installs this same array
     * every time.
     */
    final ActionBarView2.ActionBarListener[] actionBarMenuItems = AppDrawerMenu.MenuItem.getActionBarMenuItems(
            AppDrawerMenu.MenuItem.ACTION_MENU_ADJUST_TRANSPARENCY,
            AppDrawerMenu.MenuItem.ACTION_MENU_CYCLE_SCROLLING,
            AppDrawerMenu.MenuItem.ACTION_MENU_BUZZ_SETTINGS);

    public void refreshActionBar() {
        if (actionBarView != null) {
            // The bar is dismissed and cleared before the items are added, so items from another
            // tab do not stay next to these; a null action bar skips the step.
            actionBarView.dismiss();
            actionBarView.clearItems();
            actionBarView.addItems(actionBarMenuItems);
        }
    }

    private void setFavoriteEditMode(boolean edit) {
        // Does nothing until setFavoriteApps has supplied the model, so the edit button is inert
        // while favorites are still loading.
        if (!hasFavoriteApps()) return;

        favoriteEditMode = edit;
        // Entering favorite edit dims and disables the keyword panel, and leaving it restores the
        // panel.
        setDimMySearch(edit);
        favoriteEditButton.setText(edit ? ResourceIds.StringIds.complete : ResourceIds.StringIds.desktop_item_menu_edit);
        favoriteGridLayout.setEditMode(edit);
        if (edit) {
            // The analytics event is logged only when editing starts, with the number of favorites
            // at that moment.
            logEditedAppCount(favoriteApps.getChildCount());
        }
    }

    private void setMySearchEditMode(boolean edit) {
        // Unlike favorite edit mode this has no model check, since the keyword panel is filled
        // from stored keywords rather than from an injected model.
        setDimFavoriteApps(edit);
        mySearchEditMode = edit;
        mySearchEditButton.setText(mySearchEditMode ? ResourceIds.StringIds.complete : ResourceIds.StringIds.desktop_item_menu_edit);
        mySearchPanel.setEditMode(mySearchEditMode);
    }

    private void setDimMySearch(boolean dim) {
        // When search mode hides the panel there is nothing to dim, so no animation or enable
        // change is applied.
        if (mySearchWordView.getVisibility() == View.GONE)
            return;

        // Disabling every descendant blocks taps on the dimmed area, so only the section being
        // edited responds.
        ViewGeometryUtils.setEnabledRecursive(mySearchWordView, !dim);
        Animation a = new AlphaAnimation(mySearchWordView.getAlpha(), dim ? 0.5f : 1);
        a.setDuration(200);
        // fillAfter keeps the 0.5 or full alpha after the 200 ms animation ends; resetEditModes
        // clears the animation to drop it.
        a.setFillAfter(true);
        mySearchWordView.setAnimation(a);
    }

    private void setDimFavoriteApps(boolean dim) {
        // Same dimming as setDimMySearch, applied to the favorites section while keywords are
        // being edited.
        if (favoriteAppsView.getVisibility() == View.GONE)
            return;

        ViewGeometryUtils.setEnabledRecursive(favoriteAppsView, !dim);
        Animation a = new AlphaAnimation(favoriteAppsView.getAlpha(), dim ? 0.5f : 1);
        a.setDuration(200);
        a.setFillAfter(true);
        favoriteAppsView.setAnimation(a);
    }

    public void hideAllAppsLoading() {
        favoriteLoadingBar.setVisibility(GONE);
    }

    /**
     * Turns both edit modes off, drops any dimming animation left behind and hides an open add
     * popup, returning the tab to its idle state.
     */
    public void resetEditModes() {
        setFavoriteEditMode(false);
        setMySearchEditMode(false);
        mySearchWordView.clearAnimation();
        favoriteAppsView.clearAnimation();
        if (addPopup != null)
            addPopup.hide();
    }

    public boolean handleBackPressed() {
        // Each back press undoes one layer, in order: open popup, favorite edit, keyword edit;
        // only when none is active does it return false so the caller can go on.
        boolean consumed = true;
        if (addPopup != null && addPopup.isShown())
            addPopup.hide();
        else if (favoriteEditMode )
            setFavoriteEditMode(false);
        else if (mySearchEditMode)
            setMySearchEditMode(false);
        else
            consumed = false;

        return consumed;
    }

    public View getSearchBarView() {
        return searchBar;
    }

    @Override
    public void onItemClicked(View v) {

    }

    @Override
    public void onItemLongPressed(View v) {

    }

    @Override
    public void onDropResult(boolean saved) {
        if (saved) {
            saveFavoriteOrder();
        }
    }

    @Override
    public void onAddButtonClicked() {
        // Before the app list has finished loading, the popup would have nothing complete to list,
        // so a short loading toast is shown instead.
        if (allAppsLoaded) {
            showAddAppPopup();
        } else {
            BuzzToast.createToast(getContext(), ResourceIds.StringIds.loading_msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemDeleteClicked(View v) {
        // Only views tagged with a ShortcutItem can be deleted; any other tag is ignored.
        if (!(v.getTag() instanceof ShortcutItem))
            return;
        removeFavoriteItem((ShortcutItem)v.getTag());
    }

    private void showAddAppPopup() {
        // When no AllApps was set, the adapter receives null instead of a list.
        List<ApplicationItem> items = allApps != null ? allApps.getAllApplicationItems() : null;
        final CheckableItemAdapter adapter = new CheckableItemAdapter(getContext(), items, false);
        final FixedGridAdapterView.ItemClickListener itemListener = new FixedGridAdapterView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // At the grid's capacity a tap closes the popup instead of adding an item.
                if (favoriteApps.getChildCount() >= favoriteGridLayout.getMaxFavoriteAppCount()) {
                    addPopup.hide();
                    return;
                }

                // A tap can land on a whole cell whose tag is its view holder; it is swapped for
                // the holder's icon, whose tag carries the ApplicationItem.
                if (view.getTag() instanceof CheckableItemAdapter.ItemViewHolder)
                    view = ((CheckableItemAdapter.ItemViewHolder)view.getTag()).icon;

                if (view.getTag() instanceof ApplicationItem) {
                    ApplicationItem target = (ApplicationItem) view.getTag();
                    // Duplicates are found by component name, so the same activity cannot be added
                    // twice.
                    if (favoriteApps.isExist(target.getComponentName())) {
                        BuzzToast.createToast(getContext().getApplicationContext(), ResourceIds.StringIds.toast_add_user_apps_wizard_already_added_app, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // An app no longer in the list cannot be launched, so the popup closes with a
                    // not-found toast.
                    if (!allApps.hasComponentName(target.getComponentName())) {
                        BuzzToast.createToast(getContext().getApplicationContext(), ResourceIds.StringIds.activity_not_found, Toast.LENGTH_LONG).show();
                        addPopup.hide();
                        return;
                    }

                    // The favorite is a new ShortcutItem copying the app's data; addFavoriteApp
                    // hides the popup, so each opening adds at most one app.
                    ShortcutItem item = new ShortcutItem();
                    item.setApplicationData(target.getApplicationData());
                    addFavoriteApp(item);
                }
            }
        };

        final AddEditViews.OnButtonClickListener buttonClickListener = new AddEditViews.OnButtonClickListener() {
            @Override
            public void onButtonClicked(View view, boolean cancelled) {
                // A cancelled press does nothing here; a confirming press dismisses the popup, and
                // onDismiss then clears addPopup.
                if (!cancelled)
                    addPopup.dismiss();
            }
        };

        final View content = AddEditViews.createEditView(getContext(), adapter, false, false, buttonClickListener, itemListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        int margin = getResources().getDimensionPixelSize(ResourceIds.DimenIds.add_folder_popup_content_margin);
        // The same margin on all four sides keeps the centered popup inset from every screen edge.
        layoutParams.bottomMargin = margin;
        layoutParams.rightMargin= margin;
        layoutParams.topMargin = margin;
        layoutParams.leftMargin= margin;
        layoutParams.gravity = Gravity.CENTER;
        content.setBackgroundDrawable(getResources().getDrawable(ResourceIds.Drawable2.add_popup_pages_bg));
        content.setLayoutParams(layoutParams);
        // Each call builds a new popup object that replaces the one stored in addPopup.
        addPopup = popupLayerView.createPopup(content);

        int bgColor = getContext().getResources().getColor(ResourceIds.Color2.bg_simple_dim_window_background);
        addPopup.setDimColor(bgColor);
        addPopup.addListener(new PopupLayerView.PopupCallback() {
            @Override
            public void onDismiss() {
                // Clearing the reference lets resetEditModes, handleBackPressed and addFavoriteApp
                // treat the popup as gone.
                addPopup = null;
            }

            @Override
            public void onHide() {
            }
        });
        addPopup.setTouchBehavior(2);
        // The pages are told they have settled and are invalidated only after the slide-in ends;
        // the cast needs createEditView to return a PagerContainerChildView.
        addPopup.setEnterAnimation(AnimationUtils.loadAnimation(getContext(), ResourceIds.Anim.slide_in_top), new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((PagerContainerChildView) content).onPageSettled();
                ((PagerContainerChildView) content).onInvalidated();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        addPopup.setExitAnimation(AnimationUtils.loadAnimation(getContext(), ResourceIds.Anim.slide_out_top), null);
        addPopup.show();
    }

    private void addFavoriteApp(ShortcutItem newItem) {
        // The item joins the model first, then is saved, gets its badge counts, and the grid is
        // reloaded to show it.
        favoriteApps.addChild(newItem);
        LauncherApplication.getInstance().getItemDao().save(newItem);
        BadgeCountController.getInstance().updateItemBadge(BadgeViewModelController.ContainerType.FavoriteApps, newItem);
        NewBadgeController.getInstance().updateItemNewBadge(BadgeViewModelController.ContainerType.FavoriteApps, newItem);
        favoriteGridLayout.reloadItems();
        if (addPopup != null)
            addPopup.hide();
    }

    private void removeFavoriteItem(AbsItem item) {
        // No AppWidgetHost is passed because favorites hold shortcuts; the reload shows the grid
        // after deletion.
        LauncherApplication.getInstance().deleteItem(item, (AppWidgetHost) null);
        favoriteGridLayout.reloadItems();
    }

    private void saveFavoriteOrder() {
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        // Each favorite is saved again with the "order" argument, so the stored order follows the
        // model's current child order after a drop or removal.
        for (AbsItem eachItem : favoriteApps.children(AbsItem.class))
            itemDao.save(eachItem, "order");
    }

    public void setAllAppsManager(AllAppsManager allAppsManager) {
        this.allAppsManager = allAppsManager;
        // allAppsLoaded turns true only through this listener's onEnd, so the add popup stays
        // unavailable until a load ends after this call.
        allAppsManager.getListeners().addListener(allAppsListener);
    }

    public void setFavoriteApps(FavoriteApps favoriteApps) {
        this.favoriteApps = favoriteApps;
        this.favoriteGridLayout.setFavoriteApps(favoriteApps);
        // Receiving the model ends the favorites loading state, so the progress bar is hidden
        // here.
        hideAllAppsLoading();
    }

    private boolean hasFavoriteApps() {
        return this.favoriteApps != null;
    }

    public void onPause() {

    }

    @Override
    public void onItemAdded(AbsItem item) {

    }

    @Override
    public void onItemUpdated(AbsItem item) {
        // Only favorites are refreshed; items from other containers are ignored. The view found by
        // its tag gets the item's current icon and title.
        if (item.getParent() == favoriteApps) {
            ShortcutItem sItem = (ShortcutItem)item;
            View v = favoriteGridLayout.findViewWithTag(item);
            IconLabelView iconLabel = (IconLabelView) v.findViewById(ResourceIds.Id.app_icon);
            iconLabel.setIcon(sItem.getIcon());
            iconLabel.setText(sItem.getTitle());
        }
    }

    @Override
    public void onItemRemoved(AbsItem item) {
        // Only an ApplicationItem removal is acted on: every favorite whose component matches the
        // removed app is deleted.
        if(item instanceof ApplicationItem) {
            ApplicationItem app = (ApplicationItem)item;
            ComponentName component = app.getComponentName();
            List<AbsItem> items = new ArrayList<AbsItem>();
            for (AbsItem eachChild : favoriteApps.children(AbsItem.class)) {
                ComponentName eachComponent = FakeItemUtils.getItemComponentName(eachChild);
                // Children without a component name are skipped; others are kept only on an exact
                // match.
                if (eachComponent == null || !eachComponent.equals(component)) {
                    continue;
                }
                items.add(eachChild);
            }

            // Matches are gathered first and deleted afterwards, so nothing is deleted while
            // children is being iterated; the order is saved and the grid reloaded only when
            // something was removed.
            if (!items.isEmpty()) {
                for (AbsItem deleteItem : items) {
                    LauncherApplication.getInstance().deleteItem(deleteItem, (AppWidgetHost) null);
                }
                saveFavoriteOrder();
                favoriteGridLayout.reloadItems();
            }
        }
    }

    @Override
    public void onDragStart() {
        dragging = true;
    }

    @Override
    public void onDragEnd() {
        dragging = false;
    }

    @Override
    public boolean isScrollAllowed(int page) {
        // The page argument is not used: scrolling is allowed only while either edit mode is
        // active or a drag is running.
        return favoriteEditMode || mySearchEditMode || dragging;
    }

    @Override
    public void setDrawerAlpha(int alpha) {

    }

    @Override
    public void onAddClick() {
        // The keyword editor opens only when the home activity is an
        // ActivityResultTemplateActivity; otherwise the click does nothing.
        HomeActivity activity = LauncherApplication.getInstance().getHomeActivity();
        if (activity instanceof ActivityResultTemplateActivity) {
            ActivityResultTemplateActivity logic = (ActivityResultTemplateActivity) activity;

            Intent intent = new Intent(getContext(), AddMySearchItemActivity.class);
            logic.startActivityForResultTemplate(intent, REQUEST_CODE_ADD_MY_SEARCH,
                    new ActivityResultCallback() {
                        @Override
                        public void onResultOK(int requestCode, int resultCode, Intent data) {
                            if (requestCode == REQUEST_CODE_ADD_MY_SEARCH
                                    && resultCode == Activity.RESULT_OK) {
                                // The keyword at the last index is the one whose type is logged;
                                // the panel is then given the full list again and rebuilt.
                                List<String> searchKeywords = MySearchItem.getSearchKeywords();
                                logAddMySearch(MySearchItem.getSearchType(searchKeywords.size() - 1));

                                mySearchPanel.setItemData(searchKeywords);
                                mySearchPanel.reset();
                            }
                        }

                        @Override
                        public void onResultCancelled(int requestCode, Intent data) {}
            });

            // The slide animation is set right after the start call so it applies to the new
            // activity's entrance.
            activity.overridePendingTransition(ResourceIds.Anim.slide_in_left, ResourceIds.Anim.slide_out_left);
        }
    }

    public void showMySearchWords() {
        List<String> searchKeywords = MySearchItem.getSearchKeywords();
        mySearchPanel.setVisibility(VISIBLE);
        mySearchPanel.setItemLayoutId(ResourceIds.Layout2.my_search_word_item_text);
        mySearchPanel.setItemData(searchKeywords);
        // The panel shows at most 4 columns by 3 rows of keywords, and it reports clicks back to
        // this tab.
        mySearchPanel.setMaxColumnSize(4);
        mySearchPanel.setMaxRowSize(3);
        mySearchPanel.setEditAble(true);
        mySearchPanel.setBalloonMessageListener(this);
        mySearchPanel.reset();
    }

    @Override
    public void onItemClick(MySearchItemView itemView, int position) {
        // In edit mode a tap deletes the keyword at the view's own position, first from the panel
        // and then from storage.
        if (mySearchEditMode) {
            mySearchPanel.removeItemAt(itemView.getPosition());
            MySearchItem.removeSearchKeyword(itemView.getPosition());
            return;
        }

        String query = itemView.getName();
        Map<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put("keyword.type", "mysearch");
        eventParams.put("from", "app.drawer.mytab");
        eventParams.put("app.install.date", LauncherApplication.getInstance().getInstallDate());
        eventParams.put("app.version", LauncherApplication.getInstance().getVersionCode());
        eventParams.put("search.type", "new");
        eventParams.put("query", query);
        // The search event is logged before the search starts, with the keyword, its source tab,
        // and the install date and version code.
        EventTracker.logEvent("send.search", eventParams);

        // The result screen opens with this tab as its path_type and a MYSEARCH query URL built
        // from the keyword.
        Intent intent = new Intent(getContext(), WebSearchResultActivity.class);
        intent.putExtra("path_type", SearchEntryView.AppDrawerMyTab.name());
        intent.setData(KakaoSearchUrlHelper.buildSearchUrl(KakaoSearchUrlHelper.SearchType.MYSEARCH, "mt", query, false));
        getContext().startActivity(intent);
    }

    @Override
    public void onBadgesChanged(List<BadgeItem> changedObjects) {
        for (BadgeItem item : changedObjects) {
            // Badges are matched to views by tag across the whole tab; an item with no view shown
            // is skipped.
            View view = findViewWithTag(item);
            if (view != null) {
                // The tagged view may be the icon itself or a cell that contains it; redrawing the
                // icon shows the new badge.
                View iconView = view instanceof IconLabelView ? view : view.findViewById(ResourceIds.Id.app_icon);
                if (iconView != null)
                    iconView.invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch that reaches this view is consumed, so it never falls through to the views
        // behind the tab.
        return true;
    }

    public void onActionItem(ActionBarView2.ActionBarListener actionItem) {
    }

    private void logEditedAppCount(int count) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The count is the number of favorites when editing began, as passed by
        // setFavoriteEditMode.
        params.put("apps.count", count);
        EventTracker.logEvent("mytab.edit.apps", params);
    }

    private void logAddMySearch(String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        // type is the value MySearchItem.getSearchType returned for the keyword just added.
        params.put("type", type);
        EventTracker.logEvent("mytab.add.mysearch", params);
    }
}
