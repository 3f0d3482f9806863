/*
 * Runs a floating overlay on top of other apps, built from two WindowManager windows. One is a
 * full-screen bottom panel with a favorite-apps grid, a toggle grid, edit and settings buttons and
 * a search bar. The other is a small window holding an off switch. show() must run before anything
 * else: it inflates both views, wires drag support, builds the window parameters, creates the
 * adapters, binds listeners and adds both windows, and remove() undoes this. onStatusChanged moves
 * the UI between hidden, panel and search modes. Entering search mode animates the search
 * container's height and padding with PanelHeightAnimator and swaps the grids for one shared list
 * of history or suggestion entries plus a row of matching apps. Nearly every user action is
 * forwarded to the FloatingPanelListener set by the owner rather than handled here.
 */
package com.quabevik.aqua.launcher.app.floating.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.floating.manager.FloatingFavoriteManager;
import com.quabevik.aqua.launcher.app.floating.manager.FloatingToggleManager;
import com.quabevik.aqua.launcher.app.floating.model.FloatingItemContainer;
import com.quabevik.aqua.launcher.app.floating.toggle.ToggleMenuAdapter;
import com.quabevik.aqua.launcher.app.floating.widget.FloatingLauncherRootLayout;
import com.quabevik.aqua.launcher.app.floating.widget.FloatingSearchEditText;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.newmark.FeatureRegistry;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.data.AppListProvider;
import com.quabevik.aqua.launcher.app.search.data.SearchHistoryManager;
import com.quabevik.aqua.launcher.app.search.data.SuggestManager;
import com.quabevik.aqua.launcher.app.search.response.SuggestResponse;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItem;
import com.quabevik.aqua.launcher.app.view.addeditview.SearchableAdapter;
import com.quabevik.aqua.launcher.app.view.appdrawer.FavoriteGridLayout;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.util.SearchHighlightUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.drag.DragController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FloatingPanelUI extends FloatingUI implements View.OnClickListener, View.OnLayoutChangeListener,
            AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
            FloatingFavoriteManager.Listener, FloatingLauncherRootLayout.OnBackKeyListener,
            FloatingSearchEditText.SearchEditListener, PrefManager.PrefListener, AppListProvider.AppListListener,
            FavoriteGridLayout.FavoriteListener {

    private DragController dragController;
    /**
     * Controls the edit button's new mark and defaults to false. show() registers this class for
     * changes to it, so they arrive in onChanged.
     */
    public static final PrefManager.BooleanPref NEW_BADGE_SETTING_KEY = new PrefManager.BooleanPref("enable_floating_edit_icon_new_badge", false);

    /**
     * Set by touchListener once a finger moves past the touch slop, and cleared in
     * onItemLongPressed. While it is true, further moves do not report onScrollStarted again, so
     * each gesture reports at most once.
     */
    private boolean dragStarted = false;

    /**
     * Builds rows from historyEntries and serves both searchList and suggestList, so the two lists
     * always show the same entries. Visibility code elsewhere keeps only one of them on screen at
     * a time.
     */
    class SearchHistoryAdapter extends BaseAdapter {
        /**
         * Stored as each row's tag, which is how onItemClick tells history and suggestion rows
         * apart from toggle and app rows.
         */
        class HistoryViewHolder {
            ImageButton deleteButton;
            TextView termView;
            TextView dateView;
            HistoryEntry entry;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).inflate(
                        ResourceIds.Layout2.fl_search_suggest_history_list_item, parent, false);
                HistoryViewHolder holder = new HistoryViewHolder();
                holder.deleteButton = (ImageButton)v.findViewById(ResourceIds.Id.suggest_button);
                holder.termView = (TextView)v.findViewById(ResourceIds.Id.suggest_term);
                holder.dateView = (TextView)v.findViewById(ResourceIds.Id.suggest_date);
                v.setTag(holder);
            }

            HistoryViewHolder holder = (HistoryViewHolder)v.getTag();
            // The row button's click goes to this class's onClick, which finds the entry through
            // the button tag set further down.
            holder.deleteButton.setOnClickListener(FloatingPanelUI.this);
            HistoryEntry entry = historyEntries.get(position);
            // Display text is parsed as HTML so a suggestion's marked keyword shows as styled
            // spans. History entries use the raw term as their display text.
            holder.termView.setText(Html.fromHtml(entry.getDisplayText()), TextView.BufferType.SPANNABLE);

            long timeInMillis = entry.getTimestamp();
            // Suggestions are built without a timestamp (it stays 0), so the date is looked up in
            // the search history for the same term. Their button also uses a different image, and
            // clicking it fills the search bar instead of deleting.
            if (entry.getType() == HistoryEntry.TYPE_SUGGESTION_ITEM) {
                holder.deleteButton.setImageResource(ResourceIds.Drawable2.suggest_btn);
                timeInMillis = SearchHistoryManager.getInstance().getTimestamp(entry.getText());
            }
            else if (entry.getType() == HistoryEntry.TYPE_SEARCH_HISTORY_ITEM) {
                holder.deleteButton.setImageResource(ResourceIds.Drawable2.history_delete_btn);
            }
            // The date shows only for a positive time. For example, a suggestion that was never
            // searched before keeps 0 and its date view is hidden with GONE.
            if (timeInMillis > 0) {
                holder.dateView.setText(DateFormat.format("MM.dd", new Date(timeInMillis)));
                holder.dateView.setVisibility(View.VISIBLE);
            }
            else {
                holder.dateView.setVisibility(View.GONE);
            }
            // This tag lets onClick pass the button click to performHistoryAction together with
            // this row's entry.
            holder.deleteButton.setTag(entry);
            holder.entry = entry;
            return v;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when the list is rebuilt.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return historyEntries.get(position);
        }

        @Override
        public int getCount() {
            return historyEntries.size();
        }
    }

    /**
     * Created in initAdapters and shared by the adapter, refreshHistory, onSearchTextChanged, the
     * suggestion callback and performHistoryAction. Each of these clears or rewrites it in place,
     * then notifies searchAdapter.
     */
    private List<HistoryEntry> historyEntries;

    private FavoriteGridLayout favoriteGrid;
    private View emptySpaceView;
    private GridView toggleGrid;
    private ToggleMenuAdapter toggleAdapter;

    private BaseAdapter searchAdapter;
    private FavoriteAppAdapter favoriteAppAdapter;

    private FloatingFavoriteManager favoriteManager;

    private WindowManager.LayoutParams panelLayoutParams;
    private FloatingLauncherRootLayout rootLayout;
    private View panelContainer;

    private View editButton;
    private View editNewMark;
    private View settingsButton;
    private View settingsNewMark;

    private FloatingSearchEditText searchBar;

    private View searchPanelContainer;
    private ListView searchList;

    private View informationContainer;
    private ImageView informationIcon;
    private TextView informationText;
    private View searchHistoryFooter;
    private View divider;
    private View removeAllButton;
    private TextView historyToggleText;
    private View suggestContainer;
    private ListView suggestList;
    private GridView suggestAppGrid;
    private FloatingLauncherRootLayout offSwitchRoot;
    private BuzzSwitch offSwitch;

    private FloatingPanelListener panelListener;
    /**
     * True while search mode is shown. onStatusChanged sets or clears it before calling
     * enterSearchMode or restoreAfterSearch, so searchBar.setExpand receives the new state.
     * remove() reads it to decide whether the app-list listener is still registered.
     */
    boolean isSearchExpanded = false;

    /**
     * The latest height animation, replaced on each startHeightAnimation. Both listeners below
     * read it, so frames and end handling always follow the newest animator.
     */
    private PanelHeightAnimator heightAnimator;

    private AnimatorListenerAdapter heightAnimatorListener = new AnimatorListenerAdapter() {
        // Reset per run, because onAnimationEnd also fires after a cancel. The flag lets the end
        // handler tell a natural finish from an interrupted one.
        boolean animationCancelled = false;

        @Override
        public void onAnimationCancel(Animator animation) {
            animationCancelled = true;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animationCancelled = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Applies the final padding, then swaps the fixed pixel height written during frames
            // for a layout constant. Mode 0 (open) fills the parent and mode 1 (close) wraps
            // content, so the container follows later size changes such as the keyboard resizing
            // the window.
            if (heightAnimator != null) {
                int endPaddingY = heightAnimator.getEndPaddingY();
                int endPaddingX = heightAnimator.getEndPaddingX();
                searchBar.setPadding(endPaddingX, endPaddingY, endPaddingX, 0);
                if (heightAnimator.getMode() != 0) {
                    searchPanelContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    searchPanelContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                searchPanelContainer.requestLayout();

                // The keyboard is shown only when an expand animation finished without
                // cancellation and search mode is still active. If search was left mid-animation,
                // isSearchExpanded is false and the keyboard stays hidden.
                if (!animationCancelled && heightAnimator.getMode() == 0 && isSearchExpanded) {
                    searchBar.showKeyboard();
                }
            }
            // Cleared after every end, so a cancelled run does not suppress the keyboard on the
            // next animator.
            animationCancelled = false;
        }
    };

    private ValueAnimator.AnimatorUpdateListener heightUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame writes the interpolated search-bar padding (the bottom stays 0) and the
            // interpolated container height taken from the current animator.
            if (heightAnimator != null) {
                int paddingY = heightAnimator.getCurrentPaddingY();
                int paddingX = heightAnimator.getCurrentPaddingX();
                searchBar.setPadding(paddingX, paddingY, paddingX, 0);

                searchPanelContainer.getLayoutParams().height = heightAnimator.getCurrentHeight();
            }
        }
    };

    /**
     * Lookups and invalidation are posted to the favorite grid, so they run on the UI thread
     * whatever thread delivers the callback.
     */
    private BadgeViewModelController.BadgeListener badgeListener
            = new BadgeViewModelController.BadgeListener() {
        @Override
        public void onBadgesChanged(final List<BadgeItem> badges) {
            favoriteGrid.post(new Runnable() {
                @Override
                public void run() {
                    int totalBadgeCount = 0;
                    for(BadgeItem item : badges) {
                        totalBadgeCount += item.getBadgeCount();
                        // Grid children are found by their item tag. When the tagged view is not
                        // an IconLabelView, its inner app_icon view is redrawn instead.
                        View view = favoriteGrid.findViewWithTag(item);
                        if(view != null && !(view instanceof IconLabelView)) {
                            view = view.findViewById(ResourceIds.Id.app_icon);
                        }
                        if( view != null) {
                            view.invalidate();
                        }
                    }

                    // This total sums only the badges passed to this callback. countTotalBadges
                    // instead recounts every favorite.
                    if (panelListener != null) {
                        panelListener.onBadgeCountChanged(totalBadgeCount);
                    }
                }
            });
        }
    };

    public FloatingPanelUI(Context context, WindowManager wm) {
        super(context, wm);
        // The returned instance is not kept; the call only touches the history singleton when the
        // object is constructed.
        SearchHistoryManager.getInstance();
    }

    @Override
    public void show() {
        // Order matters. Views must exist before the drag controller and listeners reference them,
        // and adapters need historyEntries before binding. Both windows are added only after their
        // layout params are built.
        inflatePanel();
        inflateOffSwitch();
        setupDragController();
        createPanelLayoutParams();
        initAdapters();
        bindListeners();

        getWindowManager().addView(rootLayout, panelLayoutParams);
        getWindowManager().addView(offSwitchRoot, createOffSwitchLayoutParams());

        // Paired with the removal in remove(), as is the preference registration below.
        BadgeCountController.getInstance().addBadgeListener(BadgeViewModelController.ContainerType.FloatingFavoriteApps, badgeListener);
        PrefManager.registerListeners(getContext(), Arrays.asList(NEW_BADGE_SETTING_KEY), this);
    }

    private void setupDragController() {
        // The drag controller is rooted at the panel window, and the favorite grid is its only
        // drop target. touchListener is added as an interceptor so scroll starts can be reported.
        dragController = new DragController(rootLayout);
        dragController.addDropTarget(favoriteGrid);
        favoriteGrid.setDragController(dragController);
        dragController.addTouchInterceptor(getTouchListener());
    }

    private void inflatePanel() {
        // Inflated with no parent because the view becomes the root of its own window. Its window
        // params come from createPanelLayoutParams.
        rootLayout = (FloatingLauncherRootLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.floating_panel_layout, null);

        panelContainer = rootLayout.findViewById(ResourceIds.Id.floating_panel_container);
        editButton = rootLayout.findViewById(ResourceIds.Id.floating_edit_button);
        editNewMark = rootLayout.findViewById(ResourceIds.Id.floating_edit_new_mark);
        settingsButton = rootLayout.findViewById(ResourceIds.Id.floating_setting_button);
        settingsNewMark = rootLayout.findViewById(ResourceIds.Id.floating_setting_new_mark);
        searchPanelContainer = rootLayout.findViewById(ResourceIds.Id.search_panel_container);
        searchBar = (FloatingSearchEditText) rootLayout.findViewById(ResourceIds.Id.search_bar);
        searchList = (ListView) rootLayout.findViewById(ResourceIds.Id.search_listview);
        searchHistoryFooter = rootLayout.findViewById(ResourceIds.Id.search_history_footer);
        divider = rootLayout.findViewById(ResourceIds.Id.divider);
        informationContainer = rootLayout.findViewById(ResourceIds.Id.information_container);
        informationIcon = (ImageView) rootLayout.findViewById(ResourceIds.Id.information_icon);
        informationText = (TextView) rootLayout.findViewById(ResourceIds.Id.information_text);
        historyToggleText = (TextView) rootLayout.findViewById(ResourceIds.Id.history_on_off);
        removeAllButton = rootLayout.findViewById(ResourceIds.Id.remove_all);
        suggestContainer = rootLayout.findViewById(ResourceIds.Id.suggest_container);
        suggestList = (ListView) rootLayout.findViewById(ResourceIds.Id.suggest_list);
        suggestAppGrid = (GridView) rootLayout.findViewById(ResourceIds.Id.suggest_app_grid);
        // The GridView shows the app_grid_empty view when the app adapter has no items.
        suggestAppGrid.setEmptyView(rootLayout.findViewById(ResourceIds.Id.app_grid_empty));

        favoriteGrid = (FavoriteGridLayout) rootLayout.findViewById(ResourceIds.Id.favorite_apps_panel);
        emptySpaceView = rootLayout.findViewById(ResourceIds.Id.empty_space);
        toggleGrid = (GridView) rootLayout.findViewById(ResourceIds.Id.floating_toggle_panel);
        toggleAdapter = new ToggleMenuAdapter(getContext());
        toggleGrid.setAdapter(toggleAdapter);
    }

    private void inflateOffSwitch() {
        offSwitchRoot = (FloatingLauncherRootLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.floating_off_switch_layout, null);
        offSwitchRoot.setOnBackKeyPressed(this);
        offSwitch = (BuzzSwitch) offSwitchRoot.findViewById(ResourceIds.Id.floating_off_switch);
    }

    private WindowManager.LayoutParams createOffSwitchLayoutParams() {
        // A wrap-content window for the off switch. NOT_FOCUSABLE keeps key and input focus with
        // the panel window, and NOT_TOUCH_MODAL lets touches outside the switch reach windows
        // behind it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT|Gravity.TOP;
        params.windowAnimations = ResourceIds.StyleIds.FloatingOffSwitchAnimation;

        // set margin
        float windowMargin = DimensionUtils.dpToPx(15);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        params.horizontalMargin = windowMargin / displayMetrics.widthPixels;
        params.verticalMargin = windowMargin / displayMetrics.heightPixels;

        return params;
    }

    private void createPanelLayoutParams() {
        // A full-screen window anchored to the bottom that dims what lies behind it by 0.75. It
        // omits NOT_FOCUSABLE so the search bar can take typing and back-key events. ADJUST_RESIZE
        // shrinks the window when the keyboard opens.
        panelLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                PixelFormat.TRANSLUCENT);
        panelLayoutParams.gravity = Gravity.BOTTOM;
        panelLayoutParams.dimAmount = 0.75f;
        panelLayoutParams.windowAnimations = ResourceIds.StyleIds.FloatingPanelAnimation;
        panelLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    private void bindListeners() {
        editButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        searchList.setOnItemClickListener(this);
        searchBar.setFloatingSearchEditListener(this);
        historyToggleText.setOnClickListener(this);
        removeAllButton.setOnClickListener(this);
        suggestList.setOnItemClickListener(this);
        suggestAppGrid.setOnItemClickListener(this);
        emptySpaceView.setOnClickListener(this);

        favoriteGrid.setFavoriteListener(this);

        toggleGrid.setOnItemClickListener(this);
        toggleGrid.setOnItemLongClickListener(this);

        rootLayout.setOnBackKeyPressed(this);
        // Each layout pass of the settings button reports its vertical position through
        // onLayoutChange.
        settingsButton.addOnLayoutChangeListener(this);

        offSwitch.setOnClickListener(this);
    }

    private void initAdapters() {
        // Must exist before the adapters are set, because getCount reads it as soon as a list is
        // attached.
        historyEntries = new ArrayList<HistoryEntry>();

        searchAdapter = new SearchHistoryAdapter();
        searchList.setAdapter(searchAdapter);
        // One adapter serves both lists. refreshHistory hides the suggestion container and
        // loadSuggestions hides searchList, so only one list is visible at a time.
        suggestList.setAdapter(searchAdapter);

        favoriteAppAdapter = new FavoriteAppAdapter();
        suggestAppGrid.setAdapter(favoriteAppAdapter);

        favoriteManager = new FloatingFavoriteManager(getContext());
        // The listener is added before loading, so onFavoritesLoaded can reload the grid and
        // register badges when loading completes.
        favoriteManager.addListener(this);
        favoriteManager.loadFavorites();

        favoriteGrid.setFavoriteApps(favoriteManager.getFavorites());
    }

    private void updateBadgeMarks() {
        // Each mark is touched only when its visibility actually changes. INVISIBLE keeps the
        // mark's layout space reserved.
        int visibility = isNewBadgeEnabled() ? View.VISIBLE : View.INVISIBLE;
        if (visibility != editNewMark.getVisibility()) {
            editNewMark.setVisibility(visibility);
        }
        visibility = isSettingsNewMarkEnabled() ? View.VISIBLE : View.INVISIBLE;
        if (visibility != settingsNewMark.getVisibility()) {
            settingsNewMark.setVisibility(visibility);
        }
    }

    public boolean isNewBadgeEnabled() {
        return NEW_BADGE_SETTING_KEY.get(getContext());
    }

    public boolean isSettingsNewMarkEnabled() {
        // A feature-registry flag checked by name, as written.
        final String FEATURE_NAME = "laucher_settings_floating";
        return FeatureRegistry.isEnabled(getContext(), FEATURE_NAME);
    }

    @Override
    public void onChanged(Context context, PrefManager.Pref pref) {
        // Compared by identity, which works because the same constant instance was registered in
        // show().
        if (NEW_BADGE_SETTING_KEY == pref) {
            updateBadgeMarks();
            if (panelListener != null) {
                panelListener.onBadgeCountChanged(countTotalBadges());
            }
        }
    }

    @Override
    public void onStatusChanged(FloatingViewStatus status) {
        // Only the first SEARCH status starts search mode; a repeated SEARCH while expanded is
        // ignored.
        if (status == FloatingViewStatus.SEARCH) {
            if (!isSearchExpanded) {
                isSearchExpanded = true;
                enterSearchMode();
            }
        }
        else {
            if (status == FloatingViewStatus.BUTTON || status == FloatingViewStatus.HIDE) {
                hidePanel();
            }
            else if (status == FloatingViewStatus.STATUS_BAR) {
                hidePanel();
            }
            else if (status == FloatingViewStatus.PANEL) {
                if (panelListener != null) {
                    panelListener.onPanelSizeChanged(0, 0);
                }
                showPanel();
            }
            // Runs after showPanel or hidePanel while the flag is still true, so showPanel skips
            // the margin update. For example, going from SEARCH to PANEL shows both windows, then
            // collapses search and makes the off switch visible.
            if (isSearchExpanded) {
                isSearchExpanded = false;
                restoreAfterSearch(status);
            }
        }
    }

    @Override
    public void remove() {
        // Requires a prior show(); before that, the views and the favorite manager are null.
        getWindowManager().removeView(rootLayout);
        getWindowManager().removeView(offSwitchRoot);

        favoriteManager.removeListener(this);
        favoriteManager.unregisterReceiver();
        panelListener = null;
        // The app-list listener is added in enterSearchMode and removed in restoreAfterSearch, so
        // it is still registered only while search is open.
        if (isSearchExpanded) {
            AppListProvider.getInstance().removeListener(this);
        }

        BadgeCountController.getInstance().removeBadgeListener(BadgeViewModelController.ContainerType.FloatingFavoriteApps, badgeListener);
        PrefManager.unregisterListener(getContext(), this);
    }

    public void showPanel() {
        // Margins and badge marks are refreshed only outside search mode, so they do not overwrite
        // the animated search layout.
        if (!isSearchExpanded) {
            applyLayoutMargins();
            updateBadgeMarks();
        }

        offSwitchRoot.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
    }

    public void hidePanel() {
        offSwitchRoot.setVisibility(View.GONE);
        rootLayout.setVisibility(View.GONE);
        // Collapses and empties the search bar so the next showing starts blank. isSearchExpanded
        // is left for onStatusChanged to clear.
        searchBar.setExpand(false);
        searchBar.clearText();
    }

    private void enterSearchMode() {
        // The listener is registered before the refresh so the resulting onAppsChanged is
        // received.
        AppListProvider.getInstance().addListener(this);
        AppListProvider.getInstance().refreshAppList();

        searchBar.setExpand(isSearchExpanded);

        // Mode 0 runs the expand animation from panel height to full window height.
        startHeightAnimation(0);
        favoriteGrid.setVisibility(View.GONE);
        toggleGrid.setVisibility(View.GONE);
        emptySpaceView.setVisibility(View.GONE);

        // Fills the list area with history entries, or shows the empty-state info, in place of the
        // hidden grids.
        refreshHistory();

        offSwitchRoot.setVisibility(View.GONE);
    }

    private void restoreAfterSearch(FloatingViewStatus status) {
        // Undoes enterSearchMode: it detaches the app list, collapses the bar and animates back
        // with mode 1.
        AppListProvider.getInstance().removeListener(this);

        searchBar.setExpand(isSearchExpanded);
        searchBar.clearText();

        startHeightAnimation(1);

        // Restores the grids hidden by enterSearchMode and hides every search-only view the search
        // flow may have shown.
        panelContainer.setVisibility(View.VISIBLE);
        favoriteGrid.setVisibility(View.VISIBLE);
        toggleGrid.setVisibility(View.VISIBLE);
        emptySpaceView.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.GONE);
        informationContainer.setVisibility(View.GONE);
        searchHistoryFooter.setVisibility(View.GONE);
        suggestContainer.setVisibility(View.GONE);

        // The off switch returns only when the new status is PANEL; it stays hidden for BUTTON,
        // HIDE and STATUS_BAR.
        if (status == FloatingViewStatus.PANEL) {
            offSwitchRoot.setVisibility(View.VISIBLE);
        }
        else {
            offSwitchRoot.setVisibility(View.GONE);
        }
    }

    private void applyLayoutMargins() {
        Resources resources = getContext().getResources();
        // The SIM check picks between two sets of dimensions and two search-bar hints.
        boolean isKrSim = KakaoSearchUrlHelper.isKoreanSim(getContext());

        int panelHeight = resolvePanelHeight(resources, isKrSim);
        FrameLayout.LayoutParams emptySpaceLayoutParams = (FrameLayout.LayoutParams) emptySpaceView.getLayoutParams();
        // Height and margins are written only when they differ, to avoid needless layout changes.
        if (emptySpaceLayoutParams.bottomMargin != panelHeight) {
            emptySpaceLayoutParams.setMargins(0, 0, 0, panelHeight);
        }
        if (panelContainer.getLayoutParams().height != panelHeight) {
            panelContainer.getLayoutParams().height = panelHeight;
            // The search container's minimum height tracks the panel height, so it is never
            // shorter than the panel.
            searchPanelContainer.setMinimumHeight(panelHeight);
        }

        // The edit and settings buttons share one bottom margin.
        int buttonBottomMargin = resolvePanelMarginBottom(resources, isKrSim);

        FrameLayout.LayoutParams editButtonLayoutParams = (FrameLayout.LayoutParams) editButton.getLayoutParams();
        if (editButtonLayoutParams.bottomMargin != buttonBottomMargin) {
            editButtonLayoutParams.setMargins(0, 0, 0, buttonBottomMargin);
        }
        FrameLayout.LayoutParams settingsButtonLayoutParams = (FrameLayout.LayoutParams) settingsButton.getLayoutParams();
        if (settingsButtonLayoutParams.bottomMargin != buttonBottomMargin) {
            settingsButtonLayoutParams.setMargins(0, 0, 0, buttonBottomMargin);
        }

        if (!isKrSim) {
            searchBar.setHintText(ResourceIds.StringIds.home_menu_search_bar_text);
        } else {
            searchBar.setHintText(ResourceIds.StringIds.my_tab_search_bar_hint);
        }
    }

    private int resolvePanelHeight(Resources resources, boolean isKrSim) {
        // A Korean SIM uses floating_panel_height; any other SIM uses the _global dimension.
        return isKrSim ? resources.getDimensionPixelSize(ResourceIds.DimenIds.floating_panel_height)
                       : resources.getDimensionPixelSize(ResourceIds.DimenIds.floating_panel_height_global);
    }
    private int resolvePanelMarginBottom(Resources resources, boolean isKrSim) {
        return isKrSim ? resources.getDimensionPixelSize(ResourceIds.DimenIds.floating_edit_setting_button_margin_bottom)
                       : resources.getDimensionPixelSize(ResourceIds.DimenIds.floating_edit_setting_button_margin_bottom_global);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Reports the settings button's vertical center in window coordinates. For example, a top
        // at 1500 with height 96 gives 1500 + 48 = 1548.
        if (v == settingsButton) {
            if (panelListener != null) {
                int[] location = new int[2];
                settingsButton.getLocationInWindow(location);
                panelListener.onPanelOffsetChanged((int) (location[1] + settingsButton.getHeight() * 0.5f));
            }
        }
    }

    public void setPanelListener(FloatingPanelListener listener) {
        panelListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (panelListener != null) {
            // Dispatches on the clicked row's tag. Toggle rows map to their toggle type, history
            // and suggestion rows start a search, and any other item that is a CheckableItem is an
            // app from the app grid.
            if (view.getTag() instanceof ToggleMenuAdapter.ViewHolder) {
                panelListener.onToggleItemClick(view, toggleAdapter.getToggle(position).getType());
            }
            else if (view.getTag() instanceof SearchHistoryAdapter.HistoryViewHolder) {
                SearchHistoryAdapter.HistoryViewHolder holder = (SearchHistoryAdapter.HistoryViewHolder) view.getTag();
                KakaoSearchUrlHelper.SearchType searchType = null;
                // The entry type selects the search type. Any other type leaves it null, and
                // nothing is requested.
                if (holder.entry.getType() == HistoryEntry.TYPE_SUGGESTION_ITEM)
                    searchType = KakaoSearchUrlHelper.SearchType.SUGGEST;
                else if (holder.entry.getType() == HistoryEntry.TYPE_SEARCH_HISTORY_ITEM)
                    searchType = KakaoSearchUrlHelper.SearchType.HISTORY;

                if (searchType != null) {
                    String text = holder.entry.getText();
                    panelListener.onSearchRequested(text, searchType);
                }
            } else if (parent.getItemAtPosition(position) instanceof CheckableItem) {
                CheckableItem<ApplicationItem> appItem = (CheckableItem) parent.getItemAtPosition(position);
                if (panelListener != null) panelListener.onAppClick(appItem.getValue());
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only toggle rows consume a long press; returning false lets other views handle it
        // normally.
        if (panelListener != null && view.getTag() instanceof ToggleMenuAdapter.ViewHolder) {
            panelListener.onToggleItemLongClick(view, position, toggleAdapter.getToggle(position).getType());
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (panelListener != null) {
            int id = v.getId();
            // Taps on the empty area are ignored while the search-expand animation runs, as are
            // the back and menu keys.
            if (id == ResourceIds.Id.empty_space) {
                if (!isOpeningAnimationRunning()) {
                    panelListener.onCloseRequested();
                }
            } else if (id == ResourceIds.Id.floating_setting_button) {
                panelListener.onSettingsClicked();
            } else if (id == ResourceIds.Id.floating_edit_button) {
                panelListener.onEditClicked();
            } else if (id == ResourceIds.Id.remove_all) {
                panelListener.showPopup(FloatingPopupUI.PopupType.REMOVE_ALL_HISTORY_POPUP);
            } else if (id == ResourceIds.Id.history_on_off) {
                // Turning history off first asks for confirmation through a popup. Turning it on
                // happens at once and the list is rebuilt.
                boolean enableHistory = SearchHistoryManager.isHistoryEnabled(getContext());
                if (enableHistory) {
                    panelListener.showPopup(FloatingPopupUI.PopupType.HISTORY_TOGGLE_POPUP);
                } else {
                    enableHistory = !enableHistory;
                    SearchHistoryManager.setHistoryEnabled(getContext(), enableHistory);
                    refreshHistory();
                }
            } else if (v == offSwitch) {
                panelListener.onOffSwitchClicked();
            } else if (v.getTag() instanceof HistoryEntry) {
                performHistoryAction((HistoryEntry) v.getTag());
            }
        }
    }

    @Override
    public void onBackKeyPressed() {
        // Back and menu keys both request a close, except while the search-expand animation runs.
        if (!isOpeningAnimationRunning()) {
            if(panelListener != null) panelListener.onCloseRequested();
        }
    }

    @Override
    public void onMenuKeyPressed() {
        if (!isOpeningAnimationRunning()) {
            if(panelListener != null) panelListener.onCloseRequested();
        }
    }

    @Override
    public void onSearchTextChanged(String text) {
        // Text changes are acted on only while the search bar has focus.
        if (searchBar.hasFocus()) {
            // Empty text rebuilds the history list and shows its footer; any other text asks for
            // suggestions.
            if (TextUtils.isEmpty(text)) {
                historyEntries.clear();
                if (SearchHistoryManager.isHistoryEnabled(getContext())) {
                    Map<String, Long> histories = SearchHistoryManager.getInstance().getHistory(15);

                    if (histories != null) {
                        for (String term : histories.keySet()) {
                            historyEntries.add(new HistoryEntry(HistoryEntry.TYPE_SEARCH_HISTORY_ITEM, term, histories.get(term)));
                            // Stops at 15 entries even if the returned map holds more.
                            if (historyEntries.size() == 15)
                                break;
                        }
                    }
                    searchAdapter.notifyDataSetChanged();
                }
                refreshHistory();
                searchHistoryFooter.setVisibility(View.VISIBLE);
            }
            else {
                loadSuggestions(text);
            }
        }
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // The history footer reappears only when the bar gains focus during search mode.
        if (hasFocus && isSearchExpanded) {
            searchHistoryFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSearchSubmitted(String text) {
        if (panelListener != null && text != null) {
            // Only trimmed, non-empty text is submitted. For example, "  abc " becomes "abc",
            // while "   " sends nothing.
            text = text.trim();
            if (!TextUtils.isEmpty(text)) {
                panelListener.onSearchRequested(text, KakaoSearchUrlHelper.SearchType.DIRECT_INPUT);
            }
        }
    }

    @Override
    public void onExpandRequested() {
        // Only notifies the listener; search mode itself begins when onStatusChanged receives
        // SEARCH.
        if (!isSearchExpanded) {
            if (panelListener != null) {
                panelListener.onSearchOpened();
            }
        }
    }

    public void updateToggleState(FloatingToggleManager.ToggleType id, boolean state) {
        // The toggle methods guard against toggleAdapter being null, which it is until show()
        // runs.
        if (toggleAdapter != null) {
            toggleAdapter.setToggleState(id, state);
        }
    }

    public void updateToggleCount(FloatingToggleManager.ToggleType id, int value) {
        if (toggleAdapter != null) {
            toggleAdapter.setToggleValue(id, value);
        }
    }

    public void resetToggles() {
        if (toggleAdapter != null) {
            toggleAdapter.refresh();
        }
    }

    public void refreshToggles() {
        if (toggleAdapter != null) toggleAdapter.notifyDataSetChanged();
    }
    private void loadSuggestions(final String query) {
        // Switches the list area from history to suggestions. On the first switch it also clears
        // the old entries so suggestList does not briefly show history.
        searchList.setVisibility(View.GONE);
        informationContainer.setVisibility(View.GONE);
        searchHistoryFooter.setVisibility(View.GONE);

        if (suggestContainer.getVisibility() != View.VISIBLE) {
            suggestContainer.setVisibility(View.VISIBLE);
            historyEntries.clear();
        }

        SuggestManager.getInstance().requestSuggestions(query, new SuggestManager.SuggestListener() {
            @Override
            public void onSuggestionsReceived(final SuggestResponse response) {
                // A reply is used only if its query still matches the bar. For example, typing
                // "ab" and then "abc" drops the reply for "ab". An empty bar becomes null and
                // matches nothing.
                String currentSearchQuery = TextUtils.isEmpty(searchBar.getText()) ? null : searchBar.getText().toString();
                if (query.equals(currentSearchQuery)) {
                    historyEntries.clear();
                    List<SuggestResponse.MarkKeyword> markItems = response.getMarkItems();
                    // Keeps at most the first 10 suggestions.
                    int count = Math.min(markItems.size(), 10);

                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            SuggestResponse.MarkKeyword markItem = markItems.get(i);
                            // The plain keyword is used for searching, and the marked keyword is
                            // the HTML display text.
                            historyEntries.add(new HistoryEntry(HistoryEntry.TYPE_SUGGESTION_ITEM,
                                    markItem.getKeyword(), markItem.getMarkKeyword()));
                        }
                    }
                    searchAdapter.notifyDataSetInvalidated();
                }
            }
        });

        // The app row is filtered straight away, without waiting for the suggestion reply.
        filterFavoriteApps(query);
    }
    public void refreshHistory() {
        // Rebuilds up to 15 history entries when history is enabled, then sets the toggle label,
        // the remove-all button and the divider, and picks between the list and the empty-state
        // info.
        historyEntries.clear();

        if (SearchHistoryManager.isHistoryEnabled(getContext())) {
            Map<String, Long> histories = SearchHistoryManager.getInstance().getHistory(15);

            if (histories != null) {
                for (String term : histories.keySet()) {
                    historyEntries.add(new HistoryEntry(HistoryEntry.TYPE_SEARCH_HISTORY_ITEM, term, histories.get(term)));
                    if (historyEntries.size() == 15)
                        break;
                }
            }
            searchAdapter.notifyDataSetChanged();
        }

        // update UI
        suggestContainer.setVisibility(View.GONE);
        if (SearchHistoryManager.isHistoryEnabled(getContext())) {
            historyToggleText.setText(ResourceIds.StringIds.search_daum_history_disable);
            removeAllButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        else {
            historyToggleText.setText(ResourceIds.StringIds.search_daum_history_enable);
            removeAllButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // enable or disable the history list
        boolean enableHistoryList = false;
        // The list shows only when history is enabled and has entries; otherwise the info panel
        // appears with content from updateEmptyState.
        if (historyEntries != null && historyEntries.size() > 0 && SearchHistoryManager.isHistoryEnabled(getContext())) {
            enableHistoryList = true;
        }

        if (enableHistoryList) {
            searchList.setVisibility(View.VISIBLE);
            informationContainer.setVisibility(View.GONE);
        }
        else {
            updateEmptyState();
            searchList.setVisibility(View.GONE);
            informationContainer.setVisibility(View.VISIBLE);
        }
    }

    private void updateEmptyState() {
        // Two empty states: history is on but has no entries, or history is turned off.
        if (SearchHistoryManager.isHistoryEnabled(getContext())) {
            informationIcon.setImageResource(ResourceIds.Drawable2.inform_no_search_history);
            informationText.setText(ResourceIds.StringIds.kakaosearch_no_history);
        } else {
            informationIcon.setImageResource(ResourceIds.Drawable2.inform_disable_search_history);
            informationText.setText(ResourceIds.StringIds.kakaosearch_off_history);
        }
    }

    @Override
    public void onAppsChanged(List<CheckableItem<ApplicationItem>> result) {
        // A new app list replaces the adapter's items, and the current query is applied again so
        // the filter survives the refresh.
        if(favoriteAppAdapter == null) {
            favoriteAppAdapter = new FavoriteAppAdapter();
        }
        favoriteAppAdapter.setItems(result);
        if (searchBar != null && !TextUtils.isEmpty(searchBar.getText())) {
            filterFavoriteApps(searchBar.getText().toString());
        }
    }

    private void filterFavoriteApps(String filter) {
        // An empty filter is ignored, so the adapter keeps its previous filter result.
        if (favoriteAppAdapter != null && !TextUtils.isEmpty(filter)) {
            favoriteAppAdapter.search(filter, null, true);
        }
    }

    public void clearAllHistory() {
        // Clears the stored history first, then rebuilds the visible list from the now-empty
        // store.
        SearchHistoryManager.getInstance().clearHistory();
        historyEntries.clear();
        refreshHistory();
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * One history or suggestion row. text is used for searching and deleting, displayText may hold
     * HTML, and timestamp stays 0 for suggestions.
     */
    public class HistoryEntry {
        public static final int TYPE_SUGGESTION_ITEM = 1;
        public static final int TYPE_SEARCH_HISTORY_ITEM = 0;

        private int type;
        private String text;
        private String displayText;
        private long timestamp = 0;

        /**
         * Used for history entries; display text is the term itself.
         */
        public HistoryEntry(int type, String text, long timestamp) {
            this.type = type;
            this.text = text;
            this.displayText = text;
            this.timestamp = timestamp;
        }

        /**
         * Used for suggestions; no timestamp is set, so it stays 0.
         */
        public HistoryEntry(int type, String text, String displayText) {
            this.type = type;
            this.text = text;
            this.displayText = displayText;
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getDisplayText() {
            return displayText;
        }
    }

    private void performHistoryAction(HistoryEntry entry) {
        int actionType = entry.getType();
        String string = entry.getText();

        // On a history row the button deletes the term from the store and the list. On a
        // suggestion row it copies the term into the search bar.
        if (actionType == HistoryEntry.TYPE_SEARCH_HISTORY_ITEM) {
            SearchHistoryManager.getInstance().removeTerm(string);
            historyEntries.remove(entry);
            refreshHistory();
            searchAdapter.notifyDataSetChanged();
        }
        else if (actionType == HistoryEntry.TYPE_SUGGESTION_ITEM){
            searchBar.setText(string);
        }
    }

    // type 0 expands the panel into search mode, 1 collapses it back
    private void startHeightAnimation(int type) {
        // The previous animator is cancelled and detached first, so its frames cannot keep writing
        // to the views.
        cancelHeightAnimation();
        heightAnimator = new PanelHeightAnimator(type);
        heightAnimator.addUpdateListener(heightUpdateListener);
        heightAnimator.addListener(heightAnimatorListener);
        heightAnimator.start();
    }

    private void cancelHeightAnimation() {
        if (heightAnimator != null) {
            if (heightAnimator.isRunning()) {
                heightAnimator.cancel();
            }
            heightAnimator.removeAllUpdateListeners();
            heightAnimator.removeAllListeners();
        }
    }

    private boolean isOpeningAnimationRunning() {
        // Only the expand animation (mode 0) counts as opening; a running collapse does not block
        // close requests.
        return (heightAnimator != null && heightAnimator.isRunning() && heightAnimator.getMode() == 0);
    }

    /**
     * Animates a float from 0 to 1 over 300ms. The getters turn the current value into height and
     * padding between values captured at construction.
     */
    private class PanelHeightAnimator extends ValueAnimator {

        private int startPaddingX;
        private int endPaddingX;
        private int startPaddingY;
        private int endPaddingY;


        private int startHeight;
        private int endHeight;
        private int heightDelta;
        private int paddingXDelta;
        private int paddingYDelta;
        private final int mode;


        public PanelHeightAnimator(int type) {
            setupAnimator();
            mode = type;
            if (type == 0) {
                // open animation
                startHeight = (int) getContext().getResources().getDimension(ResourceIds.DimenIds.floating_panel_height);
                // For opening, the target height is the root window's height at the moment the
                // animator is built.
                endHeight = rootLayout.getHeight();

                startPaddingX = (int) getContext().getResources().getDimension(ResourceIds.DimenIds.floating_panel_padding);
                endPaddingX = DimensionUtils.dpToPx(12);

                startPaddingY = (int) getContext().getResources().getDimension(ResourceIds.DimenIds.floating_panel_padding);
                endPaddingY = DimensionUtils.dpToPx(9);
            }
            else {
                // close animation
                startHeight = rootLayout.getHeight();
                endHeight = (int) getContext().getResources().getDimension(ResourceIds.DimenIds.floating_panel_height);

                startPaddingX = DimensionUtils.dpToPx(12);
                endPaddingX = (int) getContext().getResources().getDimension(ResourceIds.DimenIds.floating_panel_padding);

                startPaddingY = DimensionUtils.dpToPx(9);
                endPaddingY = (int) getContext().getResources().getDimension(ResourceIds.DimenIds.floating_panel_padding);
            }

            // Deltas are precomputed. For example, a start of 600 and an end of 1800 give a delta
            // of 1200, so a value of 0.5 yields 1200.
            heightDelta = endHeight - startHeight;
            paddingXDelta = endPaddingX - startPaddingX;
            paddingYDelta = endPaddingY - startPaddingY;

        }

        private void setupAnimator() {
            // configure the animator
            setDuration(300);
            // dummy value for update listener
            setFloatValues(0.0f, 1.0f);
        }

        // get current height
        public int getCurrentHeight() {
            // The animated value is the interpolated fraction, so with ValueAnimator's default
            // interpolator the change eases in and out.
            float rate = (Float) getAnimatedValue();
            // The int cast truncates toward zero. For example, 0.3 × 1200 + 600 = 960.
            return (int) (rate * heightDelta + startHeight);
        }

        public int getCurrentPaddingX() {
            float rate = (Float) getAnimatedValue();
            return (int) (rate * paddingXDelta + startPaddingX);
        }

        public int getCurrentPaddingY() {
            float rate = (Float) getAnimatedValue();
            return (int) (rate * paddingYDelta + startPaddingY);
        }

        public int getEndPaddingX() {
            return endPaddingX;
        }

        public int getEndPaddingY() {
            return endPaddingY;
        }

        public int getMode() {
            return mode;
        }
    }

    @Override
    public void onAddButtonClicked() {
        panelListener.onFavoritesChanged();
    }

    @Override
    public void onItemDeleteClicked(View item) {
        if (item != null && item.getTag() != null) {
            // The tag is expected to be a ShortcutItem. The item is removed from favorites, the
            // grid is reloaded, and its badge tracking is dropped.
            ShortcutItem appInfo = (ShortcutItem)item.getTag();
            favoriteManager.removeFavorite(appInfo);
            favoriteGrid.reloadItems();

            if (appInfo != null) {
                BadgeCountController.getInstance().removeItem(BadgeViewModelController.ContainerType.FloatingFavoriteApps, appInfo);
            }
        }
    }

    @Override
    public void onItemLongPressed(View view) {
        // Cleared at a long press so the drag that follows can report its scroll start.
        dragStarted = false;
        if (panelListener != null) {
            panelListener.onFavoriteLongPressed(view);
        }
    }

    @Override
    public void onDropResult(boolean success) {
        if (success) {
            // Favorites are saved only after a successful drop.
            favoriteManager.saveFavorites();
        }
    }

    @Override
    public void onFavoritesLoaded(FloatingItemContainer favoriteApps) {
        favoriteGrid.reloadItems();

        // Registers every loaded favorite for badge tracking, then updates the container's badges.
        BadgeCountController.getInstance().addItems(BadgeViewModelController.ContainerType.FloatingFavoriteApps, favoriteApps.children());
        BadgeCountController.getInstance().updateContainer(favoriteApps);
    }

    /**
     * Recounts all favorites, adding badge counts only from children that are BadgeItems; it
     * returns 0 when no favorites are loaded.
     */
    public int countTotalBadges() {
        int totalBadgeCount = 0;
        if (favoriteManager.getFavorites() != null) {
            Iterator<AbsItem> iterator = favoriteManager.getFavorites().children().iterator();
            while (iterator.hasNext()) {
                AbsItem item = iterator.next();
                if (item instanceof BadgeItem) {
                    totalBadgeCount += ((BadgeItem) item).getBadgeCount();
                }
            }
        }

        return totalBadgeCount;
    }

    @Override
    public void onFavoriteAdded(AbsItem item) {
        // The analytics event is sent only for a non-null item, but the grid is reloaded either
        // way.
        if (item != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "add");
            EventTracker.trackEvent("floating.menu.edit.apps", params);
        }

        favoriteGrid.reloadItems();

        if (item != null) {
            BadgeCountController.getInstance().addItem(BadgeViewModelController.ContainerType.FloatingFavoriteApps, item);
        }
    }

    @Override
    public void onItemClicked(View itemView) {
        if (panelListener != null) {
            panelListener.onFavoriteClick(itemView);
        }
    }

    private View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * Records the down point, then on a move marks the drag as started once either axis reaches
     * the touch slop. For example, with a slop of 24, a move of (10, 30) starts it. The listener
     * returns false, so it never consumes events.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        private int touchDownX;
        private int touchDownY;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (dragStarted == false) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    touchDownX = (int) event.getX();
                    touchDownY = (int) event.getY();

                } else if (action == MotionEvent.ACTION_MOVE) {
                    int diffX = (int) event.getX() - touchDownX;
                    int diffY = (int) event.getY() - touchDownY;
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(diffX) >= slop || Math.abs(diffY) >= slop) {
                        dragStarted = true;
                        panelListener.onScrollStarted();
                    }
                }
            }
            return false;
        }
    };

    /**
     * Matching installed apps, limited to one row of the suggestion grid.
     */
    class FavoriteAppAdapter extends SearchableAdapter<ApplicationItem> {
        @Override
        public int getCount() {
            // For example, 4 columns and 9 matches show 4 items.
            return Math.min(suggestAppGrid.getNumColumns(), super.getCount());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            AppViewHolder holder;

            if(view == null) {
                view = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.search_app_icon, parent, false);
                holder = new AppViewHolder();
                holder.iconView = (ImageView) view.findViewById(ResourceIds.Id.icon);
                holder.titleView = (TextView) view.findViewById(ResourceIds.Id.title);
                view.setTag(holder);
            }
            holder = (AppViewHolder) view.getTag();

            CheckableItem<ApplicationItem> appItem = getVisibleItem(position);
            Drawable drawable = appItem.getValue().getIcon();
            if (drawable instanceof ApplicationData.AppIconDrawable) {
                // For AppIconDrawable icons, the result of clone() is shown instead of the shared
                // instance.
                drawable = (Drawable) ((ApplicationData.AppIconDrawable) drawable).clone();
            }

            String titleString = appItem.getValue().getAppTitle();
            String filter = getQuery();
            if (!TextUtils.isEmpty(titleString) && !TextUtils.isEmpty(filter)) {
                // When a query is active, the matched part of the title is wrapped in color markup
                // and rendered from HTML.
                CharSequence newTitle = Html.fromHtml(SearchHighlightUtils.highlightMatch("#44b9b8", filter, titleString));
                holder.titleView.setText(newTitle, TextView.BufferType.SPANNABLE);
            } else {
                holder.titleView.setText(titleString);
            }
            holder.iconView.setImageDrawable(drawable);

            return view;
        }

        class AppViewHolder {
            ImageView iconView;
            TextView titleView;
        }
    }

    /**
     * Callbacks through which the panel hands user actions, badge totals and layout positions to
     * its owner.
     */
    public static interface FloatingPanelListener {
        public void onToggleItemClick(View view, FloatingToggleManager.ToggleType type);
        public void onToggleItemLongClick(View view, int index, FloatingToggleManager.ToggleType type);
        public void onAppClick(ApplicationItem appItem);
        public void onSearchRequested(String text, KakaoSearchUrlHelper.SearchType searchType);
        public void onEditClicked();
        public void onSettingsClicked();
        public void onOffSwitchClicked();
        public void onCloseRequested();
        public void onPanelSizeChanged(int left, int top);
        public void onPanelOffsetChanged(int offset);
        public void onScrollStarted();
        public void showPopup(FloatingPopupUI.PopupType popupType);
        public void onSearchOpened();
        public void onBadgeCountChanged(int badgeCount);
        public void onFavoriteClick(View icon);
        public void onFavoritesChanged();
        public void onFavoriteLongPressed(View view);
    }
}
