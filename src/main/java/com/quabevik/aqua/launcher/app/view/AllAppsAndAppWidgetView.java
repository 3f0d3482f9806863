/*
 * Runs the app drawer's main panel. It holds a two-page pager with an all-apps view and a widget
 * list, an action bar that can slide into an app search bar, and a background whose transparency
 * comes from a stored progress preference. onFinishInflate finds and wires every child view, then
 * applies the stored transparency and opens the all-apps page. After that, pager callbacks drive
 * setState and the crossfade in changeAlpha. showAppSearch and hideAppSearch share
 * lastAnimatedValue and two guard flags so that the two slide animations can interrupt each other.
 * Package updates and decor preference changes feed back into the search panel and the all-apps
 * view.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.quabevik.aqua.launcher.analytics.KinsightAgent;
import com.quabevik.aqua.launcher.analytics.KinsightEvent;
import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.PackageUpdateManager;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.coachmark.BalloonCoachMark;
import com.quabevik.aqua.launcher.app.decor.FolderDecorPrefs;
import com.quabevik.aqua.launcher.app.decor.TextDecorPrefs;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.dialog.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.view.workspaceedit.CustomViewPager;
import com.quabevik.aqua.launcher.app.view.workspaceedit.ViewPagerIndicator;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.view.ClearableEditText;
import com.quabevik.aqua.launcher.view.PageIndicatorView;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllAppsAndAppWidgetView extends FrameLayout implements PackageUpdateManager.Callbacks, AbstractAllAppsView.ScrollModeChangeListener {
    /**
     * Which pager page is active: ALLAPPS is page 0 and APPWIDGET is page 1.
     */
    enum State {
        ALLAPPS,
        APPWIDGET
    };

    /**
     * Told true when showAppSearch opens the search bar and false when hideAppSearch closes it.
     */
    public interface AppSearchListener {
        void onAppSearchVisibilityChanged(boolean showing);
    }

    /**
     * Called without a null check when an app is launched from a search result, so it must be set
     * before search can be used.
     */
    public interface AppLaunchingCallback {
        void onAppLaunched(ApplicationItem applicationItem);
    }

    /**
     * One instance is handed to both child views so either of them can open the transparency
     * dialog held here.
     */
    public interface TransParencyListener {
        void onShowAdjustTransparentDialog();
    }

    private ActionBarView2 actionBarView;
    private AppDrawerRootView appDrawerRootView;
    private AppSearchListener appSearchListener;
    private AppLaunchingCallback appLaunchingCallback;

    private View actionBarNormalBar;
    private View actionBarSearchBar;
    private View actionBarHiddenModeBar;
    private View actionBarMenuButton;
    private View actionBarAppSearchButton;
    private ImageView actionBarSearchBackButton;
    private ClearableEditText actionBarSearchClearableEditText;
    private ImageView actionBarUserInfoBtn;
    private AppDrawerRootView.Listener listener;

    private AbstractAllAppsView allAppsView;
    private AppWidgetsView appWidgetsView;
    private AppSearchPanel appSearchPanel;
    private View allappsContentView;
    private View mainContentView;

    private PageIndicatorView allAppsPageIndicatorView;
    private PageIndicatorView appWidgetsPageIndicatorView;
    private CustomViewPager customViewPager;
    private ViewPagerIndicator actionBarIndicator;

    /**
     * Index of the page last reported as selected by the pager indicator.
     */
    private int currentStatePosition = 0;
    /**
     * Stays null until onFinishInflate calls setState.
     */
    private State currentState;
    private BalloonCoachMark coachMark;
    private View.OnClickListener onItemClickListener;
    private View buzzButton;
    private View globalSearchButton;
    /**
     * Shared by the buzz and global search buttons; clicks reach onItemClickListener only after
     * setOnItemClickListener has given one.
     */
    private View.OnClickListener onBottomButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != onItemClickListener) {
                onItemClickListener.onClick(v);
            }
        }
    };
    /**
     * Endpoints for an animated background fade, set by setBackgroundAlpha just before
     * setBackgroundTransparancy runs with animation on.
     */
    private int fromAlpha;
    private int toAlpha;
    /**
     * One animator is reused for every animated fade, so starting a new fade cancels the one in
     * progress.
     */
    private ValueAnimator mainContentBgAlphaAnimator = new ValueAnimator();
    /**
     * At most one of these two is kept at a time: each show or hide cancels and drops the other
     * before it creates its own.
     */
    private ValueAnimator hideAppSearchAnimator;
    private ValueAnimator showAppSearchAnimator;

    /**
     * Only the user info button is routed here; it calls listener, which must have been set
     * through setListener first.
     */
    private View.OnClickListener actionBarButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.user_info_btn)
                listener.onShowContentView();
        }
    };
    /**
     * Progress of the search-bar slide, where 0 shows the normal bar and 1 shows the search bar. A
     * new animator starts from this value, so reversing halfway continues from the current
     * position instead of jumping.
     */
    private float lastAnimatedValue = 0.0f;
    /**
     * These flags are true from animation start to end; showAppSearch and hideAppSearch return
     * early while their own direction is running.
     */
    private boolean isDoingShowAnimation = false;
    private boolean isDoingHideAnimation = false;

    /**
     * Set by any folder or text decor preference change and cleared after onVisibilityChanged
     * refreshes the all-apps view.
     */
    private boolean isStyleChanged = false;

    public AllAppsAndAppWidgetView(Context context) {
        this(context, null);
    }

    public AllAppsAndAppWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsAndAppWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAppSearchListener(AppSearchListener appSearchListener) {
        this.appSearchListener = appSearchListener;
    }

    private SharedPreferences.OnSharedPreferenceChangeListener styleChangedListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The key is ignored, so any change in either preference set marks the style as dirty.
            isStyleChanged = true;
        }
    };

    @Override
    protected void onAttachedToWindow() {
        // Registered on attach and removed on detach, so the preferences hold this listener only
        // while the view is in a window.
        FolderDecorPrefs.registerPreferencesChangedListener(getContext(), styleChangedListener);
        TextDecorPrefs.registerPreferencesChangedListener(getContext(), styleChangedListener);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        FolderDecorPrefs.unregisterPreferencesChangedListener(getContext(), styleChangedListener);
        TextDecorPrefs.unregisterPreferencesChangedListener(getContext(), styleChangedListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        actionBarView = (ActionBarView2) findViewById(R.id.action_bar);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // A stored scroll mode of 0 picks the horizontal grid; any other value picks the vertical
        // list.
        if (HomePrefs.ALLAPPS_SCROLL_MODE.getValue(getContext()) == 0) {
            allAppsView = new AllAppsHorizontalGrid(getContext());
        } else {
            allAppsView = new AllAppsVerticalList(getContext());
        }
        // Lets the all-apps view ask this panel to swap it for another scroll mode; see
        // onScrollModeChanged.
        allAppsView.setOnScrollModeChangedListener(this);

        // Inflated with no parent; AppDrawerPagerAdapter.instantiateItem adds it to the pager as
        // page 1.
        appWidgetsView = (AppWidgetsView)inflater.inflate(R.layout.appwidgets, null);

        allAppsView.setBottomZone((MoveToDesktopZone)findViewById(R.id.move_to_desktop_zone));

        actionBarView.setMenuButtonId(R.id.menu_button);
        actionBarView.setMenuItemResId(R.layout.allapps_list_row);
        actionBarView.setMenuItemDivider(R.drawable.listview_white_divider);

        actionBarUserInfoBtn = (ImageView) findViewById(R.id.user_info_btn);
        actionBarUserInfoBtn.setOnClickListener(actionBarButtonClickListener);

        actionBarAppSearchButton = findViewById(R.id.app_search_button);
        actionBarAppSearchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes any open menu first so it does not stay over the search bar.
                if (actionBarView.isShowingMenu()) {
                    actionBarView.hideMenu();
                }

                showAppSearch();
                UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "searchapps_in_appdrawer");
            }
        });

        actionBarSearchClearableEditText = (ClearableEditText) findViewById(R.id.searchbar_clearableedittext);

        actionBarMenuButton = actionBarView.getMenuButton();
        actionBarNormalBar = actionBarView.findViewById(R.id.normal_bar);
        actionBarSearchBar = actionBarView.findViewById(R.id.search_bar);
        actionBarHiddenModeBar = actionBarView.findViewById(R.id.hiddenmode_actionbar);

        actionBarSearchBackButton = (ImageView)actionBarSearchBar.findViewById(R.id.search_back);
        actionBarSearchBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideAppSearch();
            }
        });

        appSearchPanel = (AppSearchPanel) findViewById(R.id.appsearch_panel);
        // The panel filters against the action bar's search field, which appears only while the
        // search bar is shown.
        appSearchPanel.setTargetEditText(actionBarSearchClearableEditText.getEditTextView());
        appSearchPanel.setAppSearchPanelCallback(new AppSearchPanel.AppSearchPanelCallback() {

            @Override
            public void onMoveToApp(ApplicationItem applicationItem) {
                // Leaves search and switches to the all-apps page, then points at the chosen app.
                highlightApplication(applicationItem);
                UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "searchapps_result", "point");
            }

            @Override
            public void onAppLaunched(ApplicationItem applicationItem) {
                appLaunchingCallback.onAppLaunched(applicationItem);
                hideAppSearch();

                UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "searchapps_result", "run");

                String packageName = applicationItem.getComponentName().getPackageName();
                Map<String, Object> attributes = KinsightEvent.RunApp.makeAttributes("app.drawer.search", packageName);
                KinsightAgent.addEvent("run.app", attributes);
            }
        });
        // Lets the search panel follow changes to the all-apps data.
        allAppsView.addAllAppsDataChangeObserver(appSearchPanel);

        buzzButton = findViewById(R.id.all_apps_buzz_button);
        globalSearchButton = findViewById(R.id.all_apps_search_button);
        buzzButton.setOnClickListener(onBottomButtonClickListener);
        globalSearchButton.setOnClickListener(onBottomButtonClickListener);

        allAppsView.setActionBarView(actionBarView);
        appWidgetsView.setActionBarView(actionBarView);

        mainContentView = findViewById(R.id.main_content_area);
        allappsContentView = findViewById(R.id.allapps_content);

        // The title list sets the page count: the widget page exists only on API 16 and later, and
        // below that the pager has only the apps page.
        List<String> titleList = new ArrayList<String>();
        titleList.add(getResources().getString(R.string.apps));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            titleList.add(getResources().getString(R.string.widget));
        }
        TransParencyListener transParencyListener = new TransParencyListener() {
            
            @Override
            public void onShowAdjustTransparentDialog() {
                showAdjustTransparentDialog();
            }
        };
        
        customViewPager = (CustomViewPager) findViewById(R.id.custom_view_pager);
        actionBarIndicator = (ViewPagerIndicator) findViewById(R.id.view_pager_indicator);
        actionBarIndicator.setTitleViewRes(R.layout.viewpager_indicator_textview_appdrawer, true);
        actionBarIndicator.setViewPager(customViewPager);
        actionBarIndicator.setIndicatorResource(R.drawable.tab_indicator_icon);
        // The indicator's listener gets the pager's callbacks because the pager is given that
        // listener further down.
        actionBarIndicator.getPagerListener().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentStatePosition = position;

                // Page 0 maps to ALLAPPS and any other page to APPWIDGET; setState runs only when
                // the state actually changes.
                State state = (currentStatePosition == 0) ? State.ALLAPPS : State.APPWIDGET;
                if (state != null && state != currentState) {
                    setState(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Crossfades the two pages while the user drags between them.
                changeAlpha(positionOffset, position);
            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {
            }
        });
        customViewPager.setUseRestoreInstanceState(false);
        customViewPager.setIndicatorPagerListener(actionBarIndicator.getPagerListener());
        customViewPager.setAdapter(new AppDrawerPagerAdapter(getContext(), titleList));

        allAppsView.setOnTransParencyListener(transParencyListener);
        appWidgetsView.setOnTransParencyListener(transParencyListener);

        allAppsPageIndicatorView = (PageIndicatorView) findViewById(R.id.all_apps_indicator);
        appWidgetsPageIndicatorView = (PageIndicatorView) findViewById(R.id.app_widget_indicator);

        // The stored transparency is applied without animation before the first page is shown.
        setBackgroundTransparancy(getCurrentIntegerAlphaFromPrefs(), false);
        setState(State.ALLAPPS);
    }

    /**
     * The coach mark appears only when its preference is on, the grid layout is in use, the apps
     * page is active and search is closed.
     */
    public void showBalloonCoachMark() {
        boolean isShowCoachMark = FolderAutoClassifyPrefs.IS_SHOW_ADD_FOLDER_AUTO_CLASSIFY_COACHMARK.getValue(getContext());
        if (isShowCoachMark && allAppsView instanceof AllAppsHorizontalGrid && currentState == State.ALLAPPS && !isDoingSearch()) {
            ((AllAppsHorizontalGrid) allAppsView).showBalloonCoachMark();
        }
    }

    public void hideBalloonCoachMark() {
        if (allAppsView instanceof AllAppsHorizontalGrid) {
            ((AllAppsHorizontalGrid) allAppsView).dismissBalloonCoachMark();
        }
    }

    /**
     * Must be called before the transparency dialog or a scroll mode change, since both
     * dereference appDrawerRootView.
     */
    public void setAppDrawerRootView(AppDrawerRootView appDrawerRootView) {
        this.appDrawerRootView = appDrawerRootView;
        this.appSearchPanel.setAppDrawerRootView(appDrawerRootView);
    }
    
    /**
     * positionOffset is the fraction of the way from page position to the next page. For example,
     * position 0 with offset 0.25 gives all apps alpha 0.75 and widgets alpha 0.25. Both views are
     * made visible once dragging starts because setState hides whichever one is inactive.
     */
    private void changeAlpha(float positionOffset, int position) {
        if (positionOffset != 0) {
            if (allAppsView.getAllAppsView().getVisibility() != View.VISIBLE) {
                allAppsView.getAllAppsView().setVisibility(View.VISIBLE);
            }

            if (appWidgetsView.getVisibility() != View.VISIBLE) {
                appWidgetsView.setVisibility(View.VISIBLE);
            }
        }
        if (position == 0) {
            allAppsView.getAllAppsView().setAlpha(1 - positionOffset);
            appWidgetsView.setAlpha(positionOffset);
        } else {
            // On page 1 with offset 0, all apps gets alpha 0 and widgets alpha 1.
            allAppsView.getAllAppsView().setAlpha(positionOffset);
            appWidgetsView.setAlpha(1 - positionOffset);
            appWidgetsView.setListAdapter();
        }
    }

    /**
     * Without animation, alpha goes straight to the content, action bar and index bar. With
     * animation, the alpha argument is not used: the fade runs from fromAlpha to toAlpha over 300
     * ms, so setBackgroundAlpha must be called first.
     */
    public void setBackgroundTransparancy(int alpha, boolean doAnimation) {
        if (doAnimation) {
            mainContentBgAlphaAnimator.cancel();
            mainContentBgAlphaAnimator.removeAllListeners();
            mainContentBgAlphaAnimator.setInterpolator(new DecelerateInterpolator());
            mainContentBgAlphaAnimator.setDuration(300);
            mainContentBgAlphaAnimator.setIntValues(fromAlpha, toAlpha);
            mainContentBgAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animator was given int values, so each frame delivers an Integer alpha
                    // from 0 to 255.
                    int target = (Integer)animation.getAnimatedValue();
                    updateMainContentBackgroundTransparency(target);
                    updateActionBarBackgroundTransparency(target);
                    updateIndexBarBackgroundTransparency(target);
                }
            });
            mainContentBgAlphaAnimator.start();
        } else {
            updateMainContentBackgroundTransparency(alpha);
            updateActionBarBackgroundTransparency(alpha);
            updateIndexBarBackgroundTransparency(alpha);
        }
    }

    public void setAppLaunchingCallback(AppLaunchingCallback appLaunchingCallback) {
        this.appLaunchingCallback = appLaunchingCallback;
    }
    
    /**
     * Changes only the drawable's alpha, not the view's, so child content stays opaque.
     */
    private void updateMainContentBackgroundTransparency(int integerAlpha) {
        mainContentView.getBackground().setAlpha(integerAlpha);
    }

    private void updateActionBarBackgroundTransparency(int integerAlpha) {
        // Each action bar control has its own background, and all must match the content behind
        // them.
        actionBarUserInfoBtn.getBackground().setAlpha(integerAlpha);
        actionBarAppSearchButton.getBackground().setAlpha(integerAlpha);
        actionBarMenuButton.getBackground().setAlpha(integerAlpha);
        actionBarIndicator.getBackground().setAlpha(integerAlpha);
        actionBarSearchBackButton.getBackground().setAlpha(integerAlpha);
        actionBarSearchClearableEditText.getBackground().setAlpha(integerAlpha);
        // The hidden-mode bar's back button and title are looked up each time instead of being
        // kept in fields.
        actionBarHiddenModeBar.findViewById(R.id.hidden_apps_actionbar_back).getBackground().setAlpha(integerAlpha);
        actionBarHiddenModeBar.findViewById(R.id.hidden_apps_actionbar_title).getBackground().setAlpha(integerAlpha);
    }

    private void updateIndexBarBackgroundTransparency(int integerAlpha) {
        // The all-apps view applies this value to its own index bar.
        allAppsView.setTransparencyValue(integerAlpha);
    }

    /**
     * Builds a dialog with a seek bar that previews each new progress value at once. OK saves the
     * value and reapplies it from preferences, Cancel reapplies the saved value, and dismissing
     * the dialog restores the panel backgrounds.
     */
    private void showAdjustTransparentDialog() {
        View dialogContentView = LayoutInflater.from(getContext()).inflate(R.layout.adjust_transparency_dialog_content, null, false);
        final SeekBar seekBar =  (SeekBar) dialogContentView.findViewById(R.id.seekbar);
        // Starts from the stored progress, so an unchanged OK leaves the look as it was.
        seekBar.setProgress(HomePrefs.APPDRAWER_TRANSPARENCY.getValue(getContext()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int temporarySelectedAlpha = getCurrentIntegerAlphaFromProgressValue(progress);
                setBackgroundTransparancy(temporarySelectedAlpha, false);
                // The navigation bar space gets a dark gray fill with the same alpha, so it
                // matches the panel.
                appDrawerRootView.getNavigationBarSpace().setBackgroundColor(Color.argb(temporarySelectedAlpha, 39, 39, 39));
            }
        });
        
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    int selectedProgressValue = seekBar.getProgress();
                    // Stored as raw progress; getCurrentIntegerAlphaFromPrefs converts it each
                    // time it is read.
                    HomePrefs.APPDRAWER_TRANSPARENCY.setValue(getContext(), selectedProgressValue);
                    setBackgroundTransparancy(getCurrentIntegerAlphaFromPrefs(), false);
                    appDrawerRootView.getNavigationBarSpace().setBackgroundColor(Color.argb(getCurrentIntegerAlphaFromPrefs(), 39, 39, 39));
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    setBackgroundTransparancy(getCurrentIntegerAlphaFromPrefs(), false);
                    appDrawerRootView.getNavigationBarSpace().setBackgroundColor(Color.argb(getCurrentIntegerAlphaFromPrefs(), 39, 39, 39));
                }
            }
        };
        final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setBackgroundTransparancy(getCurrentIntegerAlphaFromPrefs(), false);
            }
        };
        
        BuzzDialog dialog = new SafeAlertDialogBuilder(getContext()).setTitle(R.string.more_menu_adjust_transparency)
                .setPositiveButton(R.string.ok, onClickListener)
                .setNegativeButton(R.string.cancel, onClickListener)
                .setOnCancelListener(onCancelListener)
                .setView(dialogContentView).create();
        // Shown through the root view's dialog manager instead of directly.
        appDrawerRootView.getDialogManager().showDialog(dialog);
    }

    public AbstractAllAppsView getAllAppsView() {
        return allAppsView;
    }
    
    public AppWidgetsView getAppWidgetsView() {
        return appWidgetsView;
    }

    /**
     * Shows the chosen page, hides the other, gives the matching page indicator to the active view
     * and rebuilds the action bar menu from it. currentState is set first, so if moving the pager
     * reports the same page as selected, the listener sees no change and does not call back in.
     */
    private void setState(State state) {
        currentState = state;
        if (state == State.ALLAPPS) {
            customViewPager.setCurrentItem(0);
            allAppsView.updateActionBarMenu();

            appWidgetsView.setVisibility(View.INVISIBLE);
            allAppsView.getAllAppsView().setVisibility(View.VISIBLE);
            allAppsView.setPageIndicatorView(allAppsPageIndicatorView);

            appWidgetsPageIndicatorView.setVisibility(View.INVISIBLE);
        } else {
            // The coach mark belongs to the apps grid, so it is dismissed before leaving that
            // page.
            hideBalloonCoachMark();

            customViewPager.setCurrentItem(1);
            appWidgetsView.updateActionBarMenu();

            allAppsView.getAllAppsView().setVisibility(View.INVISIBLE);
            appWidgetsView.setVisibility(View.VISIBLE);

            allAppsPageIndicatorView.setVisibility(View.INVISIBLE);
            appWidgetsPageIndicatorView.setVisibility(View.VISIBLE);
            appWidgetsView.setPageIndicatorView(appWidgetsPageIndicatorView);
            // The widget list adapter is set each time the widget page opens, and also from
            // changeAlpha.
            appWidgetsView.setListAdapter();
        }
    }

    public boolean isUseGesture() {
        // Reports true when the all-apps view uses gestures, or whenever the widget page is
        // showing.
        return allAppsView.isUseGesture() || currentState != State.ALLAPPS;
    }

    public void setListener(AppDrawerRootView.Listener listener) {
        this.listener = listener;
        appWidgetsView.setListener(listener);
    }

    public void hideAllPopupWindow() {
        actionBarView.hideMenu();
        hideBalloonCoachMark();
    }

    /**
     * Fades from the stored alpha to fully opaque; hideTempBackground does the reverse.
     */
    public void showTempBackground(boolean animate) {
        setBackgroundAlpha(getCurrentIntegerAlphaFromPrefs(), 255);
        setBackgroundTransparancy(255, animate);
    }

    private void setBackgroundAlpha(int fromAlpha, int toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    public void hideTempBackground(boolean animate) {
        setBackgroundAlpha(255, getCurrentIntegerAlphaFromPrefs());
        setBackgroundTransparancy(getCurrentIntegerAlphaFromPrefs(), animate);
    }

    public int getCurrentIntegerAlphaFromPrefs() {
        int progressAlpha = HomePrefs.APPDRAWER_TRANSPARENCY.getValue(getContext());
        return getCurrentIntegerAlphaFromProgressValue(progressAlpha);
    }
    
    /**
     * Maps progress to alpha in reverse: 0 gives 255, 50 gives 255 - 127.5 = 127.5, truncated to
     * 127, and 100 gives about 0. So higher progress means a more transparent background.
     */
    private int getCurrentIntegerAlphaFromProgressValue(int progressAlpha) {
        return (int)(255.0f - (progressAlpha * 2.55f));
    }

    public void showMenu() {
        // The menu is blocked only on the apps page in hidden mode; search is closed first so the
        // menu does not open over the search bar.
        if (currentState != State.ALLAPPS || !allAppsView.isHiddenMode()) {
            if (isDoingSearch()) {
                hideAppSearch();
            }

            actionBarView.showMenu();
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    public View getBuzzButton() {
        return buzzButton;
    }

    public View getSearchButton() {
        return globalSearchButton;
    }

    /**
     * Serves the current all-apps view as page 0 and the widget view for any other page. getCount
     * is the title count, so a one-title list gives one page. instantiateItem reads allAppsView
     * each time, which is why onScrollModeChanged installs a new adapter.
     */
    private class AppDrawerPagerAdapter extends PagerAdapter {
        private List<String> titleList;

        public AppDrawerPagerAdapter(Context context, List<String> titleList) {
            // The context argument is not kept.
            this.titleList = titleList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View)object);
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            // Gives null only when no title list was supplied; otherwise the position must lie
            // within the list.
            return null == titleList ? null : titleList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (position == 0) {
                view = allAppsView.getAllAppsView();
            } else {
                view = appWidgetsView;
            }

            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity is enough to match them.
            return view == object;
        }
    }

    /**
     * Maps slide progress v to the action bar layout, where h is the action bar height. For
     * example, at v = 0.75 the normal controls move up 0.75h and the search field sits 0.25h below
     * its place. The back button fades in over the second half: (0.75 - 0.5) / 0.5 = 0.5, giving
     * alpha 127. The user info button fades out over the first half: 0.75 / 0.5 is clamped to 1,
     * giving alpha 0. The content alpha becomes 0.25.
     */
    private class SearchBarChangeTransition implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animValue =(Float)animation.getAnimatedValue();
            lastAnimatedValue = animValue;
            int actionbarHeight = actionBarView.getHeight();

            int normalBarY = (int)(actionbarHeight * animValue);
            int searchBarY = (int)(actionbarHeight * (1.0f - animValue));
            float backSearchAnimValue = (animValue - 0.5f) / 0.5f;
            if (backSearchAnimValue < 0.0f) {
                backSearchAnimValue = 0.0f;
            }
            float normalAnimValue = animValue / 0.5f;
            if (normalAnimValue > 1.0f) {
                normalAnimValue = 1.0f;
            }

            actionBarUserInfoBtn.setAlpha((int)(255.0f * (1.0f - normalAnimValue)));
            // The user info background stays hidden during the slide; onAnimationEnd restores the
            // action bar alphas.
            actionBarUserInfoBtn.getBackground().setAlpha(0);

            actionBarIndicator.setTranslationY(-normalBarY);
            actionBarAppSearchButton.setTranslationY(-normalBarY);
            actionBarMenuButton.setTranslationY(-normalBarY);

            actionBarSearchBackButton.setAlpha((int)(255.0f * backSearchAnimValue));
            // A positive translation pushes the field down, so at v = 0 it sits a full bar height
            // below and at v = 1 it is in place.
            actionBarSearchClearableEditText.setTranslationY(searchBarY);
            allappsContentView.setAlpha(1.0f - animValue);
        }
    }

    /**
     * Animates from lastAnimatedValue to 1 when opening or to 0 when closing, using the default
     * duration. The incoming bar is shown at start and the outgoing one hidden at end.
     * Animator.cancel also delivers onAnimationEnd, so cancelling one direction clears its flag
     * and applies its end visibility before the other direction starts and undoes it.
     */
    private ValueAnimator createAppSearchTranslationAnimator(final boolean isOpen) {
        float startValue = lastAnimatedValue;
        float endValue = isOpen ? 1.0f : 0.0f;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
        valueAnimator.addUpdateListener(new SearchBarChangeTransition());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isOpen) {
                    isDoingShowAnimation = true;
                    actionBarSearchBar.setVisibility(View.VISIBLE);
                } else {
                    isDoingHideAnimation = true;
                    actionBarNormalBar.setVisibility(View.VISIBLE);
                    appSearchPanel.setVisibility(View.INVISIBLE);
                    allappsContentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isOpen) {
                    isDoingShowAnimation = false;
                    appSearchPanel.setVisibility(View.VISIBLE);
                    actionBarNormalBar.setVisibility(View.INVISIBLE);
                    allappsContentView.setVisibility(View.INVISIBLE);
                } else {
                    isDoingHideAnimation = false;
                    actionBarSearchBar.setVisibility(View.INVISIBLE);
                }

                // Restores the stored alpha on the action bar backgrounds after the slide.
                updateActionBarBackgroundTransparency(getCurrentIntegerAlphaFromPrefs());
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        return valueAnimator;
    }

    /**
     * Steps when opening search: dismiss the coach mark, ignore repeat taps while opening, cancel
     * any closing slide, start the opening slide, disable the normal bar controls, show the panel,
     * clear any app highlight, then notify the listener.
     */
    private void showAppSearch() {
        hideBalloonCoachMark();
        if (isDoingShowAnimation) {
            return;
        }

        if (hideAppSearchAnimator != null) {
            hideAppSearchAnimator.cancel();
            hideAppSearchAnimator = null;
        }

        showAppSearchAnimator = createAppSearchTranslationAnimator(true);
        showAppSearchAnimator.start();

        setActionbarEnable(false);
        appSearchPanel.show();
        allAppsView.resetHighlightApplication();

        if (appSearchListener != null) {
            appSearchListener.onAppSearchVisibilityChanged(true);
        }
    }

    private void setActionbarEnable(final boolean state) {
        // Walks every view under the normal bar so none of its controls take input while search
        // covers it.
        ViewGeometryUtils.traverseViews(actionBarNormalBar, new ViewGeometryUtils.ViewVisitor() {
            @Override
            public void onTraverseView(View view) {
                view.setEnabled(state);
            }
        });
    }

    /**
     * Closes search by mirroring showAppSearch. It returns early while a close is already running
     * and cancels any opening slide before starting its own.
     */
    public void hideAppSearch() {
        if (isDoingHideAnimation) {
            return;
        }

        if (showAppSearchAnimator != null) {
            showAppSearchAnimator.cancel();
            showAppSearchAnimator = null;
        }

        hideAppSearchAnimator = createAppSearchTranslationAnimator(false);
        hideAppSearchAnimator.start();

        setActionbarEnable(true);
        appSearchPanel.dismiss();

        if (appSearchListener != null) {
            appSearchListener.onAppSearchVisibilityChanged(false);
        }
    }

    /**
     * True from the start of the opening slide until the end of the closing slide, because the
     * search bar is visible for that whole span.
     */
    public boolean isDoingSearch() {
        return actionBarSearchBar.getVisibility() == View.VISIBLE;
    }

    public void setAllApps(AllApps allApps, AllAppsManager allAppsManager) {
        appSearchPanel.setAllApps(allApps, allAppsManager);
    }

    @Override
    public void onItemAdded(AbsItem item) {
        // Only application items change the search results; other item types are ignored. The same
        // applies to updates and removals below.
        if (item instanceof ApplicationItem) {
            appSearchPanel.rebuildAdapter();
        }
    }

    @Override
    public void onItemUpdated(AbsItem item) {
        if (item instanceof ApplicationItem) {
            appSearchPanel.rebuildAdapter();
        }
    }

    @Override
    public void onItemRemoved(AbsItem item) {
        if (item instanceof ApplicationItem) {
            appSearchPanel.rebuildAdapter();
        }
    }

    public void searchInstalledApplication(ApplicationItem applicationItem) {
        highlightApplication(applicationItem);
    }

    /**
     * Switches to the apps page and closes search before asking the all-apps view to highlight the
     * app.
     */
    private void highlightApplication(ApplicationItem applicationItem) {
        setState(State.ALLAPPS);
        hideAppSearch();
        allAppsView.highlightApplication(applicationItem);
    }

    public void hideInputMethod() {
        appSearchPanel.hideInputMethod();    
    }

    /**
     * Replaces the all-apps view with one for the new scroll mode and releases the old one. The
     * root view is told about the new view, and a new adapter is installed so that page 0 resolves
     * to it. The new view is kept invisible until the next frame, then faded in from alpha 0 to 1.
     */
    @Override
    public void onScrollModeChanged(AbstractAllAppsView.ScrollMode changedScrollMode) {
        AbstractAllAppsView old = getAllAppsView();
        AbstractAllAppsView changed = old.createNewAllAppsView(getContext(), changedScrollMode);
        old.releaseAllAppsView();

        allAppsView = changed;
        appDrawerRootView.setAllappsView(allAppsView);

        List<String> titleList = new ArrayList<String>();
        titleList.add(getResources().getString(R.string.apps));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            titleList.add(getResources().getString(R.string.widget));
        }
        customViewPager.setAdapter(new AppDrawerPagerAdapter(getContext(), titleList));

        setState(State.ALLAPPS);
        // The new view has not yet received the index bar transparency, so it is applied here.
        updateIndexBarBackgroundTransparency(getCurrentIntegerAlphaFromPrefs());
        allAppsView.getAllAppsView().setVisibility(View.INVISIBLE);
        allAppsView.initBalloonCoachMark();
        post(new Runnable() {
            @Override
            public void run() {
                allAppsView.getAllAppsView().setAlpha(0);
                allAppsView.getAllAppsView().setVisibility(View.VISIBLE);
                allAppsView.getAllAppsView().animate().alpha(1).start();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // A pending decor change is applied only when this panel is visible, and only once.
        if (isStyleChanged && allAppsView != null && getVisibility() == View.VISIBLE) {
            allAppsView.notifyDataSetChanged();
            isStyleChanged = false;
        }

        super.onVisibilityChanged(changedView, visibility);
    }
}
