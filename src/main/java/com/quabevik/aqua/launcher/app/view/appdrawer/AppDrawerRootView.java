/*
 * Builds the drawer's whole view tree once it is inflated: a vertical column of action bar, tab
 * strip and a weighted content area that stacks the all-apps, My and widgets views, plus
 * move-to-desktop zones laid over the column. Selecting a tab only flips visibility among the
 * three stacked views and hands the action bar to the visible one. The chosen tab is saved so that
 * a plain open returns to it. showAppDrawer and hideDrawerTowards toggle the shown flag, fade the
 * view and report to the AppDrawerViewChangedListener when they finish. The all-apps view can be
 * swapped for another scroll mode at any time, so every use goes through the allAppsView field.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.allapps.FavoriteAppsLoadTask;
import com.quabevik.aqua.launcher.app.dialog.DialogManager;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.view.ActionBarView2;
import com.quabevik.aqua.launcher.app.view.MoveToDesktopZone;
import com.quabevik.aqua.launcher.app.view.WorkspaceBlurLayerView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.FavoriteApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.HiddenAllApps;
import com.quabevik.aqua.launcher.model.ModelLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The app drawer (the launcher layout's intersect_view): an action bar with the drawer menu, the
 * tab strip (all apps, "My", widgets) and the content of the selected tab. It opens over the
 * workspace and closes again; the background darkens by the drawer transparency setting, which
 * also goes to every alpha listener.
 */
public class AppDrawerRootView extends FrameLayout implements AppDrawerTabView.OnTabSelectedListener {

    /** The tab the drawer opens on, by AppDrawerTabView.AppDrawerTab name. */
    public static final PrefManager.StringPref lastAccessedTabPref = new PrefManager.StringPref("appdrawer_last_accessed_tab", AppDrawerTabView.AppDrawerTab.ALLAPPS.name());

    /**
     * Which content the drawer opens on: AppWidget opens the widgets tab, BuzzContents opens the
     * My tab, and AllApps opens whichever tab lastAccessedTabPref holds.
     */
    public static enum State {
        BuzzContents,
        AllApps,
        AppWidget
    }

    /**
     * DOWN_TO_UP moves the drawer up by a quarter of its height while it fades out; UP_TO_DOWN
     * moves it down by the same amount.
     */
    public static enum HideDirection {
        DOWN_TO_UP,
        UP_TO_DOWN
    }

    /** Views that follow the drawer transparency (0 clear to 255 opaque). */
    public static interface AlphaListener {
        /**
         * Called once with the current value when the listener is registered and again on every
         * applyAlpha, so an implementation never has to read the preference itself.
         */
        void setDrawerAlpha(int alpha);
    }

    /** The home activity: the drawer's tab changed, or the drawer finished opening or closing. */
    public static interface AppDrawerViewChangedListener {
        /**
         * Called from onTabSelected with the AppDrawerTab constant name; a tab re-shown after a
         * scroll-mode switch is not reported.
         */
        void onAppDrawerViewChanged(String viewName);
        /**
         * Called when the fade-in ends, or straight away when the drawer is shown without
         * animation.
         */
        void onAppDrawerShowingAnimationCompleted();
        /**
         * Called after the view has been set GONE, so the listener already sees the drawer hidden.
         */
        void onAppDrawerHidingAnimationCompleted();
    }

    public static interface AppLaunchingCallback {
        void onAppLaunched(ApplicationItem applicationItem);
    }

    public static interface Listener {
        void onShowContentView();
        void hideAppDrawerView();
    }

    private ActionBarView2 actionBar;
    private AppDrawerTabView tabView;
    private FrameLayout contentArea;
    /**
     * Shared by whichever all-apps view is current; the My tab is given a separate zone of its
     * own.
     */
    private MoveToDesktopZone moveToDesktopZone;
    /**
     * Replaced whenever the scroll mode changes, so a reference to it held by another object can
     * go stale; getAllAppsView returns the current one.
     */
    private AbstractAllAppsView allAppsView;
    private MyTabView myTabView;
    private AppWidgetsView appWidgetsView;

    private WorkspaceView workspaceView;
    private WorkspaceBlurLayerView blurLayerView;
    private View statusBarSpace;
    private View navigationBarSpace;
    private DialogManager dialogManager;
    private AppDrawerViewChangedListener appDrawerViewListener;
    private AppLaunchingCallback appLaunchingCallback;
    /**
     * addAlphaListener keeps this list free of duplicates, and applyAlpha walks a copy of it, so a
     * listener may add or remove itself during its own callback.
     */
    private final List<AlphaListener> alphaListeners = new ArrayList<AlphaListener>();
    /**
     * Set at the start of showAppDrawer and cleared at the start of hiding, not when the
     * animations end, so it already reads false during the fade-out.
     */
    private boolean shown;

    public AppDrawerRootView(Context context) {
        super(context);
    }

    public AppDrawerRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppDrawerRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs only when the view is inflated from XML, so a drawer created with new has no children.
     * The order of steps matters: actionBar and moveToDesktopZone must exist before the all-apps
     * view and the My tab are wired to them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        actionBar = new ActionBarView2(context);
        ImageView menuButton = new ImageView(context);
        menuButton.setId(R.id.menu_button);
        // The button gets a fixed id so that setMenuButtonId can find it inside the action bar.
        actionBar.addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        actionBar.setMenuButtonId(R.id.menu_button);
        actionBar.setMenuListener(new ActionBarView2.ListMenuListener() {
            @Override
            public void onItemSelected(ActionBarView2.ActionBarListener menuItem) {
                // Transparency is handled here because it applies to the whole drawer. On the My
                // tab every other item goes to both the My tab and the all-apps view; on any other
                // tab it goes to the all-apps view alone.
                if (menuItem.getTag() == AppDrawerMenu.MenuItem.ACTION_MENU_ADJUST_TRANSPARENCY) {
                    showTransparencyDialog();
                } else if (tabView.getSelectedTab() == AppDrawerTabView.AppDrawerTab.MY) {
                    myTabView.onActionItem(menuItem);
                    allAppsView.onActionMenuItem(menuItem);
                } else {
                    allAppsView.onActionMenuItem(menuItem);
                }
            }

            @Override
            public void onOpen() {
                // Opening the menu is reported to the all-apps view whichever tab is showing.
                allAppsView.onMenuButtonClicked();
            }

            @Override
            public void onClose() {
            }
        });
        column.addView(actionBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tabView = new AppDrawerTabView(context);
        tabView.setOnTabSelectedListener(this);
        column.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentArea = new FrameLayout(context);
        // Height 0 with weight 1 gives the content area all the height that the action bar and the
        // tab strip leave.
        column.addView(contentArea, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // Inflated against this view only to get layout params, then added to the root
        // FrameLayout, so it overlays the column instead of taking space in it.
        moveToDesktopZone = (MoveToDesktopZone) LayoutInflater.from(context).inflate(R.layout.appdrawer_move_to_desktop_zone, this, false);
        addView(moveToDesktopZone);

        // A scroll mode of 1 picks the vertical list; any other value picks the horizontal paged
        // grid.
        int scrollMode = LauncherPrefs.allAppsScrollMode.get(context);
        setAllAppsView(scrollMode == 1 ? new AppDrawerListView(context) : new AllAppsHorizontalGrid(context));

        myTabView = (MyTabView) LayoutInflater.from(context).inflate(R.layout.my_tab_view, contentArea, false);
        myTabView.setAppDrawerRootView(this);
        myTabView.setActionBarView(actionBar);
        // The My tab answers its own drags to the home screen, so it gets a zone of its own.
        MoveToDesktopZone myTabZone = (MoveToDesktopZone) LayoutInflater.from(context).inflate(R.layout.appdrawer_move_to_desktop_zone, this, false);
        addView(myTabZone);
        myTabView.setBottomZone(myTabZone);
        contentArea.addView(myTabView);
        // Registering applies the current drawer alpha to the My tab at once.
        addAlphaListener(myTabView);

        appWidgetsView = new AppWidgetsView(context);
        appWidgetsView.setAppDrawerRootView(this);
        contentArea.addView(appWidgetsView);

        // The background is set here; the all-apps view and the My tab already received the alpha
        // when they were registered.
        applyAlpha();
        // The drawer always starts on all apps; showAppDrawer selects the saved tab later.
        showTab(AppDrawerTabView.AppDrawerTab.ALLAPPS);
    }

    /**
     * Wires a view to the shared action bar and zone, then puts its content at index 0 of
     * contentArea, beneath the My and widgets views. The previous view's content is removed, but
     * destroying the old view is left to the caller.
     */
    private void setAllAppsView(AbstractAllAppsView view) {
        if (allAppsView != null) {
            contentArea.removeView(allAppsView.getContentView());
        }
        allAppsView = view;
        view.setRootView(this);
        view.setActionBar(actionBar);
        view.setMoveToDesktopZone(moveToDesktopZone);
        view.setScrollModeListener(new AbstractAllAppsView.AllAppsScrollListener() {
            @Override
            public void onScrollModeChanged(AbstractAllAppsView.ScrollMode scrollMode) {
                // The old view builds its replacement, the replacement is installed, and only then
                // is the old one destroyed. showTab runs again because the new content is added
                // visible and must be given the right visibility and the action bar.
                AbstractAllAppsView old = allAppsView;
                AbstractAllAppsView changed = old.switchScrollMode(getContext(), scrollMode);
                setAllAppsView(changed);
                contentArea.removeView(old.getContentView());
                old.destroy();
                showTab(tabView.getSelectedTab());
            }
        });
        contentArea.addView(view.getContentView(), 0);
        addAlphaListener(view);
    }

    // Wiring from the root view and the home activity

    public void setWorkspaceView(WorkspaceView workspaceView, WorkspaceBlurLayerView blurLayerView) {
        this.workspaceView = workspaceView;
        this.blurLayerView = blurLayerView;
    }

    public void setStatusBarSpace(View statusBarSpace) {
        this.statusBarSpace = statusBarSpace;
    }

    public void setNavigationBarSpace(View navigationBarSpace) {
        this.navigationBarSpace = navigationBarSpace;
    }

    public void setAppDrawerViewChangedListener(AppDrawerViewChangedListener listener) {
        this.appDrawerViewListener = listener;
    }

    public void setAppLaunchingCallback(AppLaunchingCallback appLaunchingCallback) {
        this.appLaunchingCallback = appLaunchingCallback;
    }

    public void setDialogManager(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public AbstractAllAppsView getAllAppsView() {
        return allAppsView;
    }

    public AppWidgetsView getAppWidgetView() {
        return appWidgetsView;
    }

    public MyTabView getMyTabView() {
        return myTabView;
    }

    public AppDrawerTabView getAppDrawerTabView() {
        return tabView;
    }

    /**
     * The all-apps view and the My tab share the same AllApps and AllAppsManager instances.
     */
    public void setAllApps(AllApps allApps, HiddenAllApps hiddenAllApps, AllAppsManager allAppsManager) {
        allAppsView.setAllApps(allApps);
        allAppsView.setAllAppsManager(allAppsManager);
        myTabView.setAllApps(allApps);
        myTabView.setAllAppsManager(allAppsManager);
    }

    /** All apps are loaded: the grid shows them and the My tab loads its favourite apps. */
    public void onCompletedLoadedAllApps() {
        // The loaded flag is set before loadItems so that the view treats the data as complete
        // while it loads.
        allAppsView.setLoaded(true);
        allAppsView.loadItems();
        // Favourite apps load through FavoriteAppsLoadTask. The My tab is given them both when
        // they are ready and when loading is done; progress and cancellation leave it untouched.
        ModelLoader modelLoader = new ModelLoader(LauncherApplication.getInstance().getItemDao());
        new FavoriteAppsLoadTask(modelLoader, new FavoriteAppsLoadTask.FavoriteAppsCallback() {
            @Override
            public void onFavoritesReady(FavoriteApps favoriteApps) {
                myTabView.setFavoriteApps(favoriteApps);
            }

            @Override
            public void onProgress(int progress, int progressMax) {
            }

            @Override
            public void onLoaded(FavoriteAppsLoadTask loader, FavoriteApps favoriteApps) {
                myTabView.setFavoriteApps(favoriteApps);
            }

            @Override
            public void onLoadCancelled(FavoriteAppsLoadTask loader) {
            }
        }).execute();
    }

    // Transparency

    /** The drawer background alpha, 0 (clear) to 255 (opaque), from the transparency percent. */
    public static int getCurrentIntegerAlphaFromPrefs() {
        int transparency = LauncherPrefs.appdrawerTransparancy.get(LauncherApplication.getInstance());
        // Each transparency point takes away 2.55 of alpha and the result is truncated: 33 gives
        // 255 − 84.15 = 170.85, which becomes 170; 0 gives 255 and 100 gives 0.
        return (int) (255f - (transparency * 2.55f));
    }

    /**
     * Adding the same listener a second time stores nothing new, but the listener still receives
     * the current alpha.
     */
    public void addAlphaListener(AlphaListener listener) {
        if (!alphaListeners.contains(listener))
            alphaListeners.add(listener);
        listener.setDrawerAlpha(getCurrentIntegerAlphaFromPrefs());
    }

    public void removeAlphaListener(AlphaListener listener) {
        alphaListeners.remove(listener);
    }

    /**
     * Reads the preference on every call, so a change made in the dialog reaches the black
     * background and every listener at once.
     */
    private void applyAlpha() {
        int alpha = getCurrentIntegerAlphaFromPrefs();
        setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        for (AlphaListener listener : new ArrayList<AlphaListener>(alphaListeners))
            listener.setDrawerAlpha(alpha);
    }

    /** A slider for the drawer transparency in percent; the drawer follows it at once. */
    private void showTransparencyDialog() {
        final SeekBar seekBar = new SeekBar(getContext());
        // The range 0 to 100 maps straight onto the transparency percent that
        // getCurrentIntegerAlphaFromPrefs reads.
        seekBar.setMax(100);
        seekBar.setProgress(LauncherPrefs.appdrawerTransparancy.get(getContext()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Every change, whether from the user or not, is saved and applied immediately;
                // the Cancel button only closes the dialog and leaves the last value in place.
                LauncherPrefs.appdrawerTransparancy.set(getContext(), progress);
                applyAlpha();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(getContext());
        builder.setTitle(R.string.more_menu_adjust_transparency);
        builder.setCustomView(seekBar);
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    // Tabs

    @Override
    public void onTabSelected(AppDrawerTabView.AppDrawerTab tab) {
        // The tab is shown before it is saved and reported, so the listener finds the new view
        // already visible.
        showTab(tab);
        lastAccessedTabPref.set(getContext(), tab.name());
        if (appDrawerViewListener != null)
            appDrawerViewListener.onAppDrawerViewChanged(tab.name());
    }

    /**
     * Exactly one of the three content views stays visible. The My tab refreshes the action bar on
     * MY; on every other tab, widgets included, the all-apps view does it.
     */
    private void showTab(AppDrawerTabView.AppDrawerTab tab) {
        allAppsView.getContentView().setVisibility(tab == AppDrawerTabView.AppDrawerTab.ALLAPPS ? View.VISIBLE : View.GONE);
        myTabView.setVisibility(tab == AppDrawerTabView.AppDrawerTab.MY ? View.VISIBLE : View.GONE);
        appWidgetsView.setVisibility(tab == AppDrawerTabView.AppDrawerTab.WIDGETS ? View.VISIBLE : View.GONE);
        if (tab == AppDrawerTabView.AppDrawerTab.MY)
            myTabView.refreshActionBar();
        else
            allAppsView.refreshActionBar();
    }

    // Showing and hiding

    @Override
    public boolean isShown() {
        // Overrides View.isShown, which checks the visibility of every ancestor, and returns the
        // drawer's own open flag instead.
        return shown;
    }

    /**
     * Any State that is neither AppWidget nor BuzzContents (AllApps included) falls back to the
     * saved tab.
     */
    public void showAppDrawer(State state, boolean animate) {
        AppDrawerTabView.AppDrawerTab tab;
        if (state == State.AppWidget) {
            tab = AppDrawerTabView.AppDrawerTab.WIDGETS;
        } else if (state == State.BuzzContents) {
            tab = AppDrawerTabView.AppDrawerTab.MY;
        } else {
            try {
                tab = AppDrawerTabView.AppDrawerTab.valueOf(lastAccessedTabPref.get(getContext()));
            } catch (IllegalArgumentException e) {
                // A saved name that is not an AppDrawerTab constant falls back to all apps.
                tab = AppDrawerTabView.AppDrawerTab.ALLAPPS;
            }
        }
        // The flag is set before any animation, so isShown is true during the whole fade-in.
        shown = true;
        applyAlpha();
        tabView.selectTab(tab);
        // A running fade is cancelled before the view is made VISIBLE, so whatever the cancelled
        // animation's listener does happens first and the visibility set below wins.
        animate().cancel();
        setVisibility(View.VISIBLE);
        if (animate) {
            // The fade starts from fully clear and calls onShown only when it ends.
            setAlpha(0f);
            animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onShown();
                }
            }).start();
        } else {
            // Alpha is reset here too, because a cancelled fade can leave it at any value in
            // between.
            setAlpha(1f);
            onShown();
        }
    }

    /**
     * Runs once the drawer is fully visible; the menu guide is only offered while the all-apps
     * content is the visible tab.
     */
    private void onShown() {
        if (appDrawerViewListener != null)
            appDrawerViewListener.onAppDrawerShowingAnimationCompleted();
        // The menu guide (a balloon at the menu button, the first three times) over the app list.
        if (allAppsView.getContentView().getVisibility() == View.VISIBLE)
            allAppsView.showMenuGuide();
    }

    private void onHidden() {
        setVisibility(View.GONE);
        if (appDrawerViewListener != null)
            appDrawerViewListener.onAppDrawerHidingAnimationCompleted();
    }

    /**
     * A plain hide moves downward.
     */
    public void hideAppDrawer(boolean animate) {
        hideDrawerTowards(HideDirection.UP_TO_DOWN, animate);
    }

    public void hideDrawerTowards(HideDirection direction, boolean animate) {
        // A second hide while already hidden does nothing, so the listener is not told twice.
        if (!shown)
            return;
        shown = false;
        // Pausing the all-apps view and closing its dialogs, the My tab's edit modes and the
        // action bar menu before the fade means nothing stays open inside a hidden drawer.
        allAppsView.onPause();
        allAppsView.dismissDialogs();
        myTabView.resetEditModes();
        actionBar.dismiss();
        animate().cancel();
        if (animate) {
            // The slide is a quarter of the height: a height of 801 gives 200.25 for UP_TO_DOWN
            // and −200.25 for DOWN_TO_UP.
            float toY = (direction == HideDirection.DOWN_TO_UP ? -1 : 1) * getHeight() / 4f;
            animate().alpha(0f).translationY(toY).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Position and alpha are restored before the view goes GONE, so the next show
                    // without animation appears in place.
                    setTranslationY(0f);
                    setAlpha(1f);
                    onHidden();
                }
            }).start();
        } else {
            onHidden();
        }
    }

    public void showMenu() {
        actionBar.show();
    }

    /** The hidden apps' lock has been opened: the drawer menu's hide apps dialog shows. */
    public void showHiddenAppsEditor() {
        // Passes the first hide-apps menu item to the all-apps view as though it had been picked
        // from the drawer menu.
        allAppsView.onActionMenuItem(AppDrawerMenu.MenuItem.getActionBarMenuItems(AppDrawerMenu.MenuItem.ACTION_MENU_HIDE_APPS)[0]);
    }
}
