/*
 * A full-screen edit mode for the launcher's home workspace. It shows scaled mirror copies of the
 * desktop panels in a PagedView above a three-tab menu: desktop, panel and display. Each menu
 * entry is a MenuItem object drawn by a MenuAdapter. onItemClick runs the item's onClick, updates
 * its check mark and then saves whatever the open submenu changed. Submenus are kept on a stack
 * that replaces the main menu while it is non-empty. Every panel action targets the desktop's
 * current page, and scrolling the mirrors keeps that page in sync. workspaceView and
 * gridSettingView are dereferenced without checks, so their setters must run before the screen is
 * shown, scrolled or sent a back key.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.FeatureMarks;
import com.quabevik.aqua.launcher.app.FeatureMarks.NewFeatureMark;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefsHelper;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplate;
import com.quabevik.aqua.launcher.app.effect.DesktopTransitionTypes;
import com.quabevik.aqua.launcher.app.effect.DesktopViewScrollTransitionEffect;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconSelectActivity;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.PagedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Stack;

/**
 * Serves as the page listener of its own mirror pager and as the item-click listener of every
 * main-menu grid and of the shared submenu grid.
 */
public class WorkspaceEditScreen extends FrameLayout implements PagedView.OnPageSwitchListener, FixedGridAdapterView.OnListItemClickListener {

    /**
     * Receives the effect picked in the effects submenu. EffectSubMenuItem.onClick calls it
     * without a null check, so it must be set through setTransitionEffectApplyCallback before any
     * effect is chosen.
     */
    public interface TransitionEffectApplyCallback {
        public void applyTrasitionEffect(DesktopViewScrollTransitionEffect scrollTransitionEffect);
    }

    /**
     * Caps the columns of each one-row main-menu grid. For example, the six display items get 4
     * columns and page, while the two desktop items get 2 columns.
     */
    private static final int MAIN_MENU_NUM_COLUMNS_MAX = 4;
    /**
     * The submenu grid is always one row of this many columns; showTopSubMenu compares item counts
     * against it to decide whether to show the page indicator.
     */
    private static final int SUB_MENU_NUM_COLUMNS = 4;

    /**
     * Layout scale of the mirror pager. onLayout reads it back through getLayoutScale to centre
     * the pages, so it must stay below 1 or the pivot division by (1 - s) breaks.
     */
    private static final float PAGES_SCALE = 0.6f;
    /**
     * Used both to ask the package manager which activities can set a wallpaper and as the
     * template that WallpaperSubMenuItem copies and makes explicit for each launch.
     */
    private static final Intent INTENT_SET_WALLPAPER = new Intent(Intent.ACTION_SET_WALLPAPER);
    private static final Intent INTENT_PICK_IMAGE_FROM_GALLERY = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

    private TabHost tabsView;
    private WorkspaceView workspaceView;
    private PagedView pagesView;
    private GridSettingView gridSettingView;

    private View mainMenuView;
    private View subMenuView;
    private TextView subMenuTitleView;
    private FixedGridAdapterView subMenuContentView;

    /**
     * Stack of open submenus; empty means the main menu is showing. Its bottom element
     * (firstElement) is the first-level submenu opened from the main menu, and onItemClick uses it
     * to decide what to persist.
     */
    private Stack<SubMenuState> subMenuStack = new Stack<WorkspaceEditScreen.SubMenuState>();
    /**
     * Read from the tab host's layout params once in setupViews; onLayout subtracts it from the
     * screen height to find the space left for the scaled pages.
     */
    private int tabHeight;
    
    /**
     * Margin baselines that the save methods compare the panel model against. They are set when
     * the matching submenu becomes the top and after each write, so an unchanged margin is never
     * written again.
     */
    private int lastPanelInMargin;
    private int lastPanelOutMargin;

    private TransitionEffectApplyCallback transitionEffectApplyCallback;
    
    /**
     * Marks that can light the desktop tab's "new" badge. The array is stored as the badge view's
     * tag, and updateTabIndicatorNewFeatureMark reads it back from there.
     */
    private final NewFeatureMark[] DESKTOP_TAB_FEAUTREMARKS = {FeatureMarks.NEW_MARK_PANEL_EFFECT};
    private final NewFeatureMark[] PANEL_TAB_FEAUTREMARKS = new NewFeatureMark[0];
    private final NewFeatureMark[] DISPLAY_TAB_FEAUTREMARKS = new NewFeatureMark[0];
    
    /**
     * Instance initializers run after the FrameLayout constructor and before the rest of the
     * constructor body, so MenuAdapter's getContext() call already works and setupMainMenu finds
     * these adapters ready.
     */
    private final MenuAdapter MENU_DESKTOP_SETTINGS = new MenuAdapter(
            new WallpaperMenuItem(R.drawable.ws_edit_menu_ic_wallpaper, R.string.ws_edit_menu_wallpaper),
            new EffectMenuItem(R.drawable.ws_edit_menu_ic_effect, R.string.ws_edit_menu_effect, FeatureMarks.NEW_MARK_PANEL_EFFECT));
    
    /**
     * Each number is handed to DesktopTransitionTypes.getEffectByType and compared with the stored
     * effect pref. The on-screen order differs from the numeric order: the third entry uses 3 and
     * the fourth uses 2.
     */
    private final MenuAdapter MENU_DESKTOP_EFFECTS = new MenuAdapter(
            new EffectSubMenuItem(R.drawable.ws_edit_menu_ic_effect_default, R.string.ws_edit_menu_effect_default, 0),
            new EffectSubMenuItem(R.drawable.ws_edit_menu_ic_effect_slide, R.string.ws_edit_menu_effect_slide, 1),
            new EffectSubMenuItem(R.drawable.ws_edit_menu_ic_effect_fade, R.string.ws_edit_menu_effect_fadeinout, 3),
            new EffectSubMenuItem(R.drawable.ws_edit_menu_ic_effect_cube, R.string.ws_edit_menu_effect_cube, 2),
            new EffectSubMenuItem(R.drawable.ws_edit_menu_ic_effect_stairs, R.string.ws_edit_menu_effect_stairs, 4));

    /**
     * Each entry opens a submenu that edits the panel on the desktop's current page.
     */
    private final MenuAdapter MENU_PANEL_SETTINGS = new MenuAdapter(
            new PanelBackgroundMenuItem(R.drawable.ws_edit_menu_ic_wallpaper, R.string.ws_edit_menu_panel_bg),
            new PanelGridMenuItem(R.drawable.ws_edit_menu_ic_grid, R.string.ws_edit_menu_panel_grid),
            new PanelInMarginMenuItem(R.drawable.ws_edit_menu_ic_in_margin, R.string.ws_edit_menu_in_margin),
            new PanelOutMarginMenuItem(R.drawable.ws_edit_menu_ic_out_margin, R.string.ws_edit_menu_out_margin));

    /**
     * Each entry is bound to one boolean pref key. Clicking flips that pref through setChecked,
     * and the check mark re-reads it.
     */
    private final MenuAdapter MENU_DISPLAY_SETTINGS = new MenuAdapter(
            new DisplayMenuItem(R.drawable.ws_edit_menu_ic_status, R.string.ws_edit_menu_status, HomePrefs.WORKSPACE_DISPLAY_OPTION_STATUSBAR),
            new DisplayMenuItem(R.drawable.ws_edit_menu_ic_indicator, R.string.ws_edit_menu_indicator, HomePrefs.WORKSPACE_DISPLAY_OPTION_INDICATOR),
            new DisplayMenuItem(R.drawable.ws_edit_menu_ic_dock, R.string.ws_edit_menu_dock, HomePrefs.WORKSPACE_DISPLAY_OPTION_DOCK),
            new DisplayMenuItem(R.drawable.ws_edit_menu_ic_label, R.string.ws_edit_menu_label, HomePrefs.WORKSPACE_DISPLAY_OPTION_LABEL),
            new DisplayMenuItem(R.drawable.ws_edit_menu_ic_cycle, R.string.ws_edit_menu_cycle, HomePrefs.WORKSPACE_DISPLAY_OPTION_CYCLE),
            new DisplayMenuItem(R.drawable.ws_edit_menu_ic_lock_workspace, R.string.lock_workspace, HomePrefs.WORKSPACE_DISPLAY_OPTION_LOCK_WORKSPACE));

    /**
     * Grid presets in cells across by cells down. The last entry is the custom one: it opens
     * gridSettingView instead of applying a size, and its isChecked compares the panel against -1
     * by -1.
     */
    private final MenuAdapter MENU_PANEL_GRID_SETTINGS = new MenuAdapter(
            new PanelGridSubMenuItem(4, 4, false),
            new PanelGridSubMenuItem(4, 5, false),
            new PanelGridSubMenuItem(5, 4, false),
            new PanelGridSubMenuItem(5, 5, false),
            new PanelGridSubMenuItem(5, 6, false),
            new PanelGridSubMenuItem(6, 5, false),
            new PanelGridSubMenuItem(6, 6, false),
            new PanelGridSubMenuItem(-1, -1, true));

    private final MenuAdapter MENU_PANEL_BG_SETTINGS = new MenuAdapter(
            new PanelBackgroundSubMenuItemClear(R.drawable.ws_edit_menu_ic_background_clear, R.string.ws_edit_menu_panel_bg_clear),
            new PanelBackgroundSubMenuItemBuzz(R.drawable.ws_edit_menu_ic_buzz, R.string.ws_edit_menu_panel_bg_buzz),
            new PanelBackgroundSubMenuItemGallery(R.drawable.ws_edit_menu_ic_gallery, R.string.ws_edit_menu_panel_bg_gallery));
    
    /**
     * The integer is stored as-is as the panel's inner margin (and its outer margin below), so the
     * check mark is on whichever level equals the panel's current value.
     */
    private final MenuAdapter MENU_PANEL_IN_MARGIN_SETTINGS = new MenuAdapter(
            new PanelInMarginSubMenuItem(R.drawable.ws_edit_menu_ic_in_margin_0, R.string.ws_edit_menu_margin_0, 0),
            new PanelInMarginSubMenuItem(R.drawable.ws_edit_menu_ic_in_margin_1, R.string.ws_edit_menu_margin_1, 1),
            new PanelInMarginSubMenuItem(R.drawable.ws_edit_menu_ic_in_margin_2, R.string.ws_edit_menu_margin_2, 2),
            new PanelInMarginSubMenuItem(R.drawable.ws_edit_menu_ic_in_margin_3, R.string.ws_edit_menu_margin_3, 3));

    private final MenuAdapter MENU_PANEL_OUT_MARGIN_SETTINGS = new MenuAdapter(
            new PanelOutMarginSubMenuItem(R.drawable.ws_edit_menu_ic_out_margin_0, R.string.ws_edit_menu_margin_0, 0),
            new PanelOutMarginSubMenuItem(R.drawable.ws_edit_menu_ic_out_margin_1, R.string.ws_edit_menu_margin_1, 1),
            new PanelOutMarginSubMenuItem(R.drawable.ws_edit_menu_ic_out_margin_2, R.string.ws_edit_menu_margin_2, 2),
            new PanelOutMarginSubMenuItem(R.drawable.ws_edit_menu_ic_out_margin_3, R.string.ws_edit_menu_margin_3, 3));
    
    /**
     * One stacked submenu: its title and adapter. The adapter is compared by identity (==) with
     * the adapter fields, so adapters built on the fly, such as the wallpaper list, never match
     * any save or guide case.
     */
    private static class SubMenuState {
        int titleResId;
        MenuAdapter adapter;

        SubMenuState(int titleResId, MenuAdapter adapter) {
            this.titleResId = titleResId;
            this.adapter = adapter;
        }
    }
    
    /**
     * Filled by MenuAdapter.getView with every adapter that has drawn an unchecked badge for a
     * mark. When the user first clicks that mark's item, all those adapters are refreshed so the
     * badge disappears everywhere. Entries are only ever added.
     */
    private Map<NewFeatureMark, Set<MenuAdapter>> featureMarkAdapterMatcher = new HashMap<NewFeatureMark, Set<MenuAdapter>>();
    
    /**
     * Focus is enabled so that the back-key overrides below receive key events. The layout must be
     * inflated and its views found before setupMainMenu looks up the three tab grids by id.
     */
    public WorkspaceEditScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Attaches the inflated layout directly to this FrameLayout, so the findViewById calls
        // that follow search it.
        LayoutInflater.from(context).inflate(R.layout.ws_edit_screen, this, true);
        setupViews();
        
        setupMainMenu(R.id.desktop_settings, MENU_DESKTOP_SETTINGS);
        setupMainMenu(R.id.panel_settings, MENU_PANEL_SETTINGS);
        setupMainMenu(R.id.display_settings, MENU_DISPLAY_SETTINGS);
    }

    private void setupViews() {
        pagesView = (PagedView) findViewById(R.id.pages);
        // Registers this class, so scrolling the mirrors drives onScrollStart, onScrollEnd and
        // onScrollChanged below.
        pagesView.setLayoutScale(PAGES_SCALE);
        pagesView.addOnPageChangeListener(this);
        
        tabsView = (TabHost) findViewById(R.id.tab_menu);
        // Saved before the tabs are filled in; only onLayout uses it.
        tabHeight = tabsView.getLayoutParams().height;
        // A TabHost that is not hosted by a TabActivity needs setup() before addTab, otherwise
        // adding tabs fails.
        tabsView.setup();
        
        // Only the desktop tab gets marks. The other two tabs pass null, so their badges stay
        // GONE.
        tabsView.addTab(tabsView.newTabSpec("null").setIndicator(createTabIndicator(R.string.ws_edit_tab_desktop, 
                DESKTOP_TAB_FEAUTREMARKS)).setContent(R.id.desktop_settings));
        tabsView.addTab(tabsView.newTabSpec("null").setIndicator(createTabIndicator(R.string.ws_edit_tab_panel))
                .setContent(R.id.panel_settings));
        tabsView.addTab(tabsView.newTabSpec("null").setIndicator(createTabIndicator(R.string.ws_edit_tab_display))
                .setContent(R.id.display_settings));
        
        mainMenuView = findViewById(R.id.main_menu);
        subMenuView = findViewById(R.id.sub_menu);
        subMenuTitleView = (TextView) findViewById(R.id.sub_menu_title);
        subMenuContentView = (FixedGridAdapterView) findViewById(R.id.sub_menu_content);
        subMenuContentView.setGridSize(1, SUB_MENU_NUM_COLUMNS);
        // Starts hidden; pushSubMenu swaps it in place of the main menu.
        subMenuView.setVisibility(INVISIBLE);
        // Tapping the title goes back one level, the same as a back key press.
        subMenuTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSubMenu();
            }
        });
    }
    
    /**
     * Fits the grid to the menu: for the two-item desktop menu, numColumns is 2 and 2 <= 2 hides
     * the page indicator; for the six display items, numColumns is 4 and 6 > 4 keeps the indicator
     * visible.
     */
    private void setupMainMenu(int dataViewResId, MenuAdapter menuContent) {
        int numColumns = Math.min(menuContent.getCount(), MAIN_MENU_NUM_COLUMNS_MAX);
        FixedGridAdapterView gridView = (FixedGridAdapterView) findViewById(dataViewResId);
        gridView.setGridSize(1, numColumns);

        gridView.setOnListItemClickListener(this);
        gridView.setListAdapter(menuContent);

        if (menuContent.getCount() <= numColumns) {
            gridView.getPageIndicatorView().setVisibility(INVISIBLE);
        }
    }

    /**
     * Handles clicks from every grid. The item is read from the view's tag set by
     * MenuAdapter.getView. onClick runs before the check update, so items whose setChecked does
     * nothing still show the state onClick just produced when isChecked is re-read.
     */
    @Override
    public void onItemClick(View view, int position) {
        // The icon view doubles as the check mark: its selected state is what marks an entry as
        // checked.
        ImageView checkBox = (ImageView) view.findViewById(R.id.ws_edit_item_check);
        WorkspaceEditScreen.MenuItem tag = (WorkspaceEditScreen.MenuItem) view.getTag();

        tag.onClick();

        if (tag instanceof CheckableMenuItem) {
            CheckableMenuItem toggleable = (CheckableMenuItem) tag;
            // Passes the opposite of what the view currently shows. Only DisplayMenuItem stores it
            // (as a pref); the others ignore it and report their own state.
            toggleable.setChecked(!checkBox.isSelected());
            checkBox.setSelected(toggleable.isChecked());
        } else {
            checkBox.setSelected(false);
        }
        
        // Grid and margin submenus are always pushed straight from the main menu, so they sit at
        // the bottom of the stack. Each click in them is persisted right away: for example, a
        // margin tap sets the model in onClick and is saved here.
        if(!subMenuStack.isEmpty()) saveValueIfNeeded(subMenuStack.firstElement());        
        
        NewFeatureMark mark = tag.getNewFeatureMark();
        // The first click on an item that has a mark records the mark as seen and refreshes every
        // adapter and tab badge that displayed it.
        if(mark != null && !mark.isUserChekced(getContext())) {
            mark.markUserChekced(getContext());
            notifyMenuAdapterDataSetChanages(mark);
        }
        
    }
    
    /**
     * Refreshes each adapter registered for the mark, then recomputes every tab badge from the
     * mark array stored in its tag. Badges for other marks are recomputed too, which changes
     * nothing for them.
     */
    private void notifyMenuAdapterDataSetChanages(NewFeatureMark mark) {
        Set<MenuAdapter> adapters = featureMarkAdapterMatcher.get(mark);
        if(adapters != null) {
            for(MenuAdapter adatper : adapters)
                adatper.notifyDataSetChanged();
        }
        
        // update tab's new feature mark
        TabWidget tabWidget = tabsView.getTabWidget();
        int tabCount = tabWidget.getTabCount();
        for(int i=0; i<tabCount; i++) {
            // The child may be null, so views without one are skipped.
            View v = tabWidget.getChildAt(i);
            if(v != null) {
                View markView = v.findViewById(R.id.ws_edit_tab_new_mark);
                updateTabIndicatorNewFeatureMark(markView);
            }
        }
    }
    
    private View createTabIndicator(int textResId) {
        return createTabIndicator(textResId, null);
    }
    
    /**
     * Inflates without attaching, because TabHost adds the indicator itself. The mark array
     * travels as the badge view's tag, so a later refresh needs nothing but the view.
     */
    private View createTabIndicator(int textResId, NewFeatureMark[] featureMarkArray) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.ws_edit_tab_indicator, tabsView.getTabWidget(), false);

        TextView tv = (TextView) convertView.findViewById(R.id.ws_edit_tab_indicator);
        tv.setText(textResId);
        View newFeatureMark = convertView.findViewById(R.id.ws_edit_tab_new_mark);
        newFeatureMark.setTag(featureMarkArray);
        updateTabIndicatorNewFeatureMark(newFeatureMark);

        return convertView;
    }
    
    /**
     * Shows the badge if any mark in the tag is available and not yet seen by the user. A null tag
     * or an empty array leaves it GONE.
     */
    private void updateTabIndicatorNewFeatureMark(View newFeatureMarkView) {
        NewFeatureMark[] featureMarkArray = (NewFeatureMark[]) newFeatureMarkView.getTag();
        int newMarkVisibility = View.GONE;
        if(featureMarkArray != null) {
            for(NewFeatureMark mark : featureMarkArray) {
                if(mark.isAvailable() && !mark.isUserChekced(getContext())) {
                    newMarkVisibility = View.VISIBLE;
                    break;
                }
            }
        }
        newFeatureMarkView.setVisibility(newMarkVisibility);        
    }
    
    /**
     * Binds the screen to the live workspace. Each change in the desktop's page count rebuilds the
     * mirrors: one mirror per desktop child, in the same order, so the mirror and desktop page
     * indices match.
     */
    public void setWorkspaceView(WorkspaceView v) {
        workspaceView = v;
        
        workspaceView.getDesktopView().addOnPageChangeListener(new PagedView.OnPageSwitchListener() {
            @Override
            public void onPageCountChanged(PagedView view, int pageCount) {
                pagesView.removeAllViews();
                
                DesktopView desktopView = workspaceView.getDesktopView();
                for (int i = 0; i < pageCount; i++) {
                    // Assumes each of the first pageCount desktop children is a DesktopPanelView;
                    // any other child type would fail this cast.
                    DesktopPanelView panelView = (DesktopPanelView) desktopView.getChildAt(i);
                    View panelMirrorView = new DesktopPanelMirrorWithDecorView(WorkspaceEditScreen.this.getContext(), 
                            workspaceView, panelView);
                    panelMirrorView.setBackgroundResource(R.drawable.ws_edit_panel_bg);
                    pagesView.addView(panelMirrorView);
                }
                // Starts the rebuilt pager on the page the real desktop is showing.
                pagesView.setCurrentPage(workspaceView.getDesktopView().getCurrentPage());
            }
            
            @Override
            public void onScrollStart(PagedView view) {
                // nothing
            }
            
            @Override
            public void onScrollEnd(PagedView view) {
                // nothing
            }
            
            @Override
            public void onScrollChanged(PagedView view, int scrollX, int maximumX) {
                // nothing
            }
        });
        
        // Any change to the display options redraws the mirror pages.
        workspaceView.getDisplayOptions().addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                invalidatePages();
            }
        });
    }
    
    /**
     * Does work only when the visibility actually changes. Showing the screen copies the desktop's
     * transition effect and current page onto the mirrors, takes focus for the back key, and
     * refreshes the display menu so its marks re-read the prefs.
     */
    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            
            if (visibility == VISIBLE) {
                pagesView.setScrollTransitionEffect(workspaceView.getDesktopView().getScrollTransitionEffect());
                pagesView.setCurrentPage(workspaceView.getDesktopView().getCurrentPage());
                invalidatePages();
                requestFocus();
                MENU_DISPLAY_SETTINGS.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int h = bottom - top;
        int th = this.tabHeight;
        float s = pagesView.getLayoutScale();
        // pivot that centers the scaled pages in the height left over by the tabs
        float py = (h - th - h*s)/2.0f/(1 - s);
        pagesView.setPivotY(py);
        
        super.onLayout(changed, left, top, right, bottom);
    }
    
    /**
     * Hides the main menu and shows the new top. Nested pushes leave the main menu hidden.
     */
    private void pushSubMenu(int titleResId,MenuAdapter adapter) {
        SubMenuState subMenuState = new SubMenuState(titleResId, adapter);
        subMenuStack.push(subMenuState);
        subMenuView.setVisibility(VISIBLE);
        mainMenuView.setVisibility(INVISIBLE);
        showTopSubMenu();
    }
    
    /**
     * Does nothing when no submenu is open. After the last pop, it restores the main menu and
     * switches off the grid guides that showTopSubMenu may have turned on. Nothing is saved here,
     * because saving happens at click time in onItemClick.
     */
    private void popSubMenu() {
        if (isSubMenuShown()) {
            subMenuStack.pop();

            if (isSubMenuShown()) {
                showTopSubMenu();
            } else {
                subMenuView.setVisibility(INVISIBLE);
                mainMenuView.setVisibility(VISIBLE);
                getCurrentPanelView().setShowsGridGuides(false);
                invalidatePages();
            }
        }
    }
    
    /**
     * Chooses the save by adapter identity. For the grid, the mirrors are redrawn and the panel
     * model is brought in line with the view. Other submenus, such as effects, background and
     * wallpaper, save nothing here.
     */
    private void saveValueIfNeeded(SubMenuState subMenuState) {
        if (subMenuState.adapter == MENU_PANEL_GRID_SETTINGS) {
            invalidatePages();
            savePanelGridIfNeeded();
        } else if (subMenuState.adapter == MENU_PANEL_IN_MARGIN_SETTINGS) {
            savePanelInMarginIfNeeded();
        } else if (subMenuState.adapter == MENU_PANEL_OUT_MARGIN_SETTINGS) {
            savePanelOutMarginIfNeeded();
        }
    }
    
    /**
     * Reuses the single submenu grid with a new adapter. For example, the 8 grid presets exceed 4
     * columns and show the indicator, while the 3 background items hide it. The wallpaper list's
     * size depends on the installed activities.
     */
    private void showTopSubMenu() {
        SubMenuState subMenuState = subMenuStack.peek();
        int title = subMenuState.titleResId;
        MenuAdapter adapter = subMenuState.adapter;
        subMenuTitleView.setText(title);
        subMenuContentView.setOnListItemClickListener(this);
        subMenuContentView.setListAdapter(adapter);
        
        boolean shouldIndicatorShown = adapter.getCount() > subMenuContentView.getNumColumns();
        subMenuContentView.getPageIndicatorView().setVisibility(shouldIndicatorShown ? VISIBLE : INVISIBLE);
        
        // Turns on cell guides on the current panel while the grid submenu is the top; popSubMenu
        // turns them off.
        if (subMenuState.adapter == MENU_PANEL_GRID_SETTINGS) {
            getCurrentPanelView().setShowsGridGuides(true);
            invalidatePages();
        }
        else if (subMenuState.adapter == MENU_PANEL_IN_MARGIN_SETTINGS) {
            // Baseline for savePanelInMarginIfNeeded. Taken each time this submenu becomes the
            // top, and moved to each value saved.
            Panel panel = (Panel) getCurrentPanelView().getTag();
            lastPanelInMargin = panel.getInMargin();
        }
        else if (subMenuState.adapter == MENU_PANEL_OUT_MARGIN_SETTINGS) {
            // Baseline for savePanelOutMarginIfNeeded, taken the same way as the inner-margin one
            // above.
            Panel panel = (Panel) getCurrentPanelView().getTag();
            lastPanelOutMargin = panel.getOutMargin();
        }
    }
    
    private boolean isSubMenuShown() {
        return subMenuStack.size() > 0;
    }
    
    /**
     * Consumes the down event while a submenu is open, so the matching up event pops it here and
     * the parent never handles the back key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isSubMenuShown())
            return true;
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Each back release closes one layer: the custom grid dialog first, then one submenu level.
     * Any other case goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowingGridSettingView()) {
                gridSettingView.setVisibility(View.GONE);
                return true;
            }
            if (isSubMenuShown()) {
                popSubMenu();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    
    private boolean isShowingGridSettingView() {
        return gridSettingView.getVisibility() == View.VISIBLE;
    }
    
    /**
     * On any tab other than the desktop tab, scrolling the mirrors pops one submenu level, since
     * panel submenus act on the current panel and a scroll changes it.
     */
    @Override
    public void onScrollStart(PagedView view) {
        if (tabsView.getCurrentTab() != 0) {
            popSubMenu();
        }
    }
    
    /**
     * Makes the real desktop show the page chosen here, so getCurrentPanelView and every panel
     * action follow the mirror pager.
     */
    @Override
    public void onScrollEnd(PagedView view) {
        workspaceView.getDesktopView().setCurrentPage(view.getCurrentPage());
        invalidatePages();
    }
    
    /**
     * Forwards the mirror pager's scroll offsets to the workspace.
     */
    @Override
    public void onScrollChanged(PagedView view, int scrollX, int maximumX) {
        workspaceView.onScrollChanged(view, scrollX, maximumX);
    }
    
    @Override
    public void onPageCountChanged(PagedView view, int pageCount) {}

    /**
     * Redraws every mirror page. It is called after each change that affects how panels look.
     */
    public void invalidatePages() {
        for (int i = 0, count = pagesView.getChildCount(); i < count; i++)
            pagesView.getChildAt(i).invalidate();
    }
    
    /**
     * Contract of one menu entry. MenuAdapter calls getIcon and getLabel on every bind, so they
     * may return fresh objects each time.
     */
    private interface MenuItem {
        Drawable getIcon();
        CharSequence getLabel();
        
        NewFeatureMark getNewFeatureMark();
        void onClick();
    }

    /**
     * An entry with a check mark. isChecked is read on every bind, and setChecked receives the
     * opposite of the view's current state from onItemClick.
     */
    private interface CheckableMenuItem extends MenuItem
    {
        boolean isChecked();
        void setChecked(boolean checked);
    }

    /**
     * Shared base for entries. A non-zero resource id wins over the stored Drawable or text, so 0
     * means "use the object instead".
     */
    private abstract class AbsMenuItem implements MenuItem {
        int iconResId;
        Drawable iconDrawable;

        int labelResId;
        CharSequence labelText;
        
        NewFeatureMark newFeatureMark;

        public AbsMenuItem() {
        }

        public AbsMenuItem(int iconResId, int labelResId) {
            setIcon(iconResId);
            setLabel(labelResId);
        }
        
        public AbsMenuItem(int iconResId, int labelResId, NewFeatureMark newFeatureMark) {
            setIcon(iconResId);
            setLabel(labelResId);
            this.newFeatureMark = newFeatureMark;
        }
        
        public void setIcon(int resId) {
            iconResId = resId;
        }

        public void setIcon(Drawable drawable) {
            iconDrawable = drawable;
        }

        public Drawable getIcon() {
            // Loads the drawable from resources on each call instead of caching it.
            return iconResId != 0 ? getResources().getDrawable(iconResId) : iconDrawable;
        }

        public void setLabel(int resId) {
            labelResId = resId;
        }

        public void setLabel(CharSequence text) {
            labelText = text;
        }

        public CharSequence getLabel() {
            return labelResId != 0 ? getResources().getText(labelResId) : labelText;
        }
        
        public NewFeatureMark getNewFeatureMark() {
            return newFeatureMark;
        }
    }

    /**
     * The resource id 0 passed to ArrayAdapter is never used, because getView inflates its own
     * layout. Every bind rewrites the tag, check state and badge, so recycled views never keep
     * stale data.
     */
    private class MenuAdapter extends ArrayAdapter<MenuItem> {
        public MenuAdapter(MenuItem... items) {
            super(WorkspaceEditScreen.this.getContext(), 0, items);
        }

        /**
         * Unchecked cast. ArrayAdapter keeps the given list as its data.
         */
        public MenuAdapter(List<? extends MenuItem> items) {
            super(WorkspaceEditScreen.this.getContext(), 0, (List<MenuItem>) items);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem item = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ws_edit_menu_item, parent, false);
            }

            // onItemClick finds the clicked item through this tag.
            convertView.setTag(item);

            ImageView v = (ImageView) convertView.findViewById(R.id.ws_edit_item_check);
            View markView = convertView.findViewById(R.id.ws_edit_item_new_mark);
            TextView tv = (TextView) convertView.findViewById(R.id.ws_edit_item_text);

            Drawable icon = item.getIcon();
            v.setImageDrawable(icon);

            CharSequence label = item.getLabel();
            tv.setText(label);
            
            if (item instanceof CheckableMenuItem) {
                CheckableMenuItem toggleable = (CheckableMenuItem) item;
                v.setSelected(toggleable.isChecked());
            } else {
                v.setSelected(false);
            }
            
            // Registers this adapter under the mark only while it is drawing the badge, so
            // notifyMenuAdapterDataSetChanages can later clear it.
            NewFeatureMark newMark = item.getNewFeatureMark();
            if (newMark != null && newMark.isAvailable() && !newMark.isUserChekced(getContext())) {
                markView.setVisibility(View.VISIBLE);
                Set<MenuAdapter> adapters = featureMarkAdapterMatcher.get(newMark);
                if(adapters == null) {
                    adapters = new HashSet<MenuAdapter>();
                    featureMarkAdapterMatcher.put(newMark, adapters);
                }
                adapters.add(this);
            }
            else {
                markView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Wraps an activity icon for the wallpaper list. It reports the intrinsic size of the built-in
     * menu icon, so foreign icons are laid out like the others, and draws the real icon centred
     * and shrunk to fit. It is stateful and redraws on every state change.
     */
    private class CustomMenuItemIconDrawable extends Drawable {
        final Drawable icon;
        final Drawable buzzMenuIcon;

        CustomMenuItemIconDrawable(Drawable icon) {
            this.icon = icon;
            buzzMenuIcon = getResources().getDrawable(R.drawable.ws_edit_menu_ic_buzz);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            if (StateSet.stateSetMatches(PRESSED_ENABLED_STATE_SET, getState())) {
            }

            int dWidth = icon.getIntrinsicWidth();
            int dHeight = icon.getIntrinsicHeight();

            // Only shrinks, keeping the aspect ratio. For example, a 96x48 icon in 64x64 bounds
            // gets scale min(64/96, 64/48) = 0.667 and becomes 64x32, with insets 0 and 16. Icons
            // that already fit keep their size.
            if (dWidth > bounds.width() || dHeight > bounds.height()) {
                float scale = Math.min((float) bounds.width() / dWidth, (float) bounds.height() / dHeight);
                dWidth = (int) (dWidth * scale);
                dHeight = (int) (dHeight * scale);
            }

            int insetX = (bounds.width() - dWidth) / 2;
            int insetY = (bounds.height() - dHeight) / 2;
            // The drawn size is the bounds minus twice each inset, so an odd leftover makes it one
            // pixel larger than dWidth or dHeight.
            icon.setBounds(bounds.left + insetX, bounds.top + insetY, bounds.right - insetX, bounds.bottom - insetY);
            icon.draw(canvas);
        }

        @Override
        public int getIntrinsicWidth() {
            return buzzMenuIcon.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return buzzMenuIcon.getIntrinsicHeight();
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            invalidateSelf();
            return true;
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    private class WallpaperMenuItem extends AbsMenuItem {
        public WallpaperMenuItem(int iconResId, int labelResId) {
            super(iconResId, labelResId);
        }

        /**
         * Builds a new adapter on every click from the activities that handle the set-wallpaper
         * intent. If none are found, the submenu is empty. Because this adapter is new, it matches
         * no case in saveValueIfNeeded.
         */
        @Override
        public void onClick() {
            List<WallpaperSubMenuItem> items = new ArrayList<WallpaperSubMenuItem>();

            PackageManager pm = getContext().getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(INTENT_SET_WALLPAPER, 0);
            for (ResolveInfo a : activities) {
                items.add(new WallpaperSubMenuItem(a, false));
            }
            pushSubMenu(R.string.ws_edit_menu_wallpaper_subtitle, new MenuAdapter(items));
        }
    }

    private class WallpaperSubMenuItem extends AbsMenuItem {
        ResolveInfo activity;
        boolean buzz;

        /**
         * With buzz false, the icon and label come from the resolved activity through the package
         * manager. The icon is wrapped so its size matches the menu.
         */
        WallpaperSubMenuItem(ResolveInfo activity, boolean buzz) {
            super();
            this.activity = activity;
            this.buzz = buzz;
            if (buzz) {
                setIcon(R.drawable.ws_edit_menu_ic_buzz);
                setLabel("Buzz wallpapers");
            } else {
                PackageManager pm = getContext().getPackageManager();
                setIcon(new CustomMenuItemIconDrawable(activity.loadIcon(pm)));
                setLabel(activity.loadLabel(pm));
            }
        }

        @Override
        public void onClick() {
            if (!buzz) {
                ActivityInfo a = activity.activityInfo;
                // Copies the template so the shared static intent is never changed, then makes it
                // explicit for this one activity.
                getContext().startActivity(new Intent(INTENT_SET_WALLPAPER).setClassName(a.packageName, a.name));
            }
        }
    }

    private class EffectMenuItem extends AbsMenuItem {
        public EffectMenuItem(int iconResId, int labelResId, NewFeatureMark newFeatureMark) {
            super(iconResId, labelResId, newFeatureMark);
        }

        @Override
        public void onClick() {
            pushSubMenu(R.string.ws_edit_menu_effect, MENU_DESKTOP_EFFECTS);
        }
    }

    private class EffectSubMenuItem extends AbsMenuItem implements CheckableMenuItem {
        private int effectType;

        public EffectSubMenuItem(int iconResId, int labelResId, int effectType) {
            super(iconResId, labelResId);
            this.effectType = effectType;
        }

        @Override
        public void onClick() {
            // Hands the effect to the callback and also applies it to the mirror pager, so both
            // scroll alike. Refreshing the adapter moves the check mark. isChecked reads the
            // stored pref, which this method does not write itself.
            DesktopViewScrollTransitionEffect effect = DesktopTransitionTypes.getEffectByType(effectType);
            transitionEffectApplyCallback.applyTrasitionEffect(effect);
            pagesView.setScrollTransitionEffect(effect);
            MENU_DESKTOP_EFFECTS.notifyDataSetChanged();
            invalidatePages();
        }

        @Override
        public void setChecked(boolean checked) {
        }

        @Override
        public boolean isChecked() {
            int curType = HomePrefs.DESKTOP_TRANSITION_EFFECT.getValue(getContext());
            return curType == effectType;
        }
    }

    private class PanelGridMenuItem extends AbsMenuItem {
        public PanelGridMenuItem(int iconResId, int labelResId) {
            super(iconResId, labelResId);
        }

        @Override
        public void onClick() {
            pushSubMenu(R.string.ws_edit_menu_panel_grid, MENU_PANEL_GRID_SETTINGS);
        }
    }

    private class PanelInMarginMenuItem extends AbsMenuItem {
        public PanelInMarginMenuItem(int iconResId, int labelResId) {
            super(iconResId, labelResId);
        }

        @Override
        public void onClick() {
            pushSubMenu(R.string.ws_edit_menu_in_margin, MENU_PANEL_IN_MARGIN_SETTINGS);
        }
    }

    private class PanelOutMarginMenuItem extends AbsMenuItem {
        public PanelOutMarginMenuItem(int iconResId, int labelResId) {
            super(iconResId, labelResId);
        }

        @Override
        public void onClick() {
            pushSubMenu(R.string.ws_edit_menu_out_margin, MENU_PANEL_OUT_MARGIN_SETTINGS);
        }
    }
    
    private class PanelBackgroundMenuItem extends AbsMenuItem {
        public PanelBackgroundMenuItem(int iconResId, int labelResId) {
            super(iconResId, labelResId);
        }

        @Override
        public void onClick() {
            pushSubMenu(R.string.ws_edit_menu_panel_bg_subtitle, MENU_PANEL_BG_SETTINGS);
        }
    }
    
    private class PanelBackgroundSubMenuItemClear extends AbsMenuItem implements CheckableMenuItem {
        public PanelBackgroundSubMenuItemClear(int iconResId, int labelResId) {
            super(iconResId, labelResId);
        }

        @Override
        public void onClick() {
            // Acts only when the panel has a background. It clears it, persists only the
            // "background" field, and re-lays out the workspace and redraws the mirrors.
            Panel panel = (Panel) getCurrentPanelView().getTag();
            if (panel.getBackground() != null) {
                panel.setBackground(null);
                LauncherApplication.getInstance().getItemDao().save(panel, "background");
                MENU_PANEL_BG_SETTINGS.notifyDataSetChanged();

                workspaceView.requestLayout();
                invalidatePages();
            }
        }

        @Override
        public void setChecked(boolean checked) {
        }

        @Override
        public boolean isChecked() {
            // Checked when the panel has no background that is a MyIcon.
            Uri bgUri = getCurrentPanelBgUri();
            return bgUri == null;
        }
    }
    
    /**
     * Shared by the Buzz item: holds the background URI at launch and then the last URI applied,
     * so a result equal to it is not saved again. The Gallery item keeps its own copy.
     */
    private Uri changedIconUri;
    private class PanelBackgroundSubMenuItemBuzz extends AbsMenuItem implements ActivityResultCallback, CheckableMenuItem {
        public PanelBackgroundSubMenuItemBuzz(int iconResId,
                int labelResId) {
            super(iconResId, labelResId);
        }

        @Override
        public void onClick() {
            // Records the current background before launching, so a result that picks the same URI
            // is ignored.
            changedIconUri = getCurrentPanelBgUri();
            
            ActivityResultTemplate art = (ActivityResultTemplate) getContext();
            final Intent intent = createIconChangingIntent("StartMode_SelectIcon");
            // Request code 988 and this callback go to the hosting activity, which must implement
            // ActivityResultTemplate for this cast to work. The start mode string tells the picker
            // how to open.
            art.startActivityForResultTemplate(intent, 988, this);
        }

        @Override
        public void onResultOK(int requestCode, int resultCode, Intent data) {
            Uri uri = data.getData();
            // Skips an empty result or one equal to the URI already applied; otherwise it saves,
            // remembers the new URI and moves the check marks.
            if (uri != null && !uri.equals(changedIconUri)) {
                saveAndUpdatePanelBg(uri);
                changedIconUri = uri;
                
                MENU_PANEL_BG_SETTINGS.notifyDataSetChanged();
            }
        }

        @Override
        public void onResultCancelled(int requestCode) {
        }

        @Override
        public void setChecked(boolean checked) {
        }

        @Override
        public boolean isChecked() {
            Uri bgUri = getCurrentPanelBgUri();
            // Any MyIcon background checks this item, including one picked through the Gallery
            // item.
            return bgUri != null;
        }
    }
    
    private class PanelBackgroundSubMenuItemGallery extends AbsMenuItem implements ActivityResultCallback {
        private Uri changedIconUri;

        public PanelBackgroundSubMenuItemGallery(int iconResId,
                int labelResId) {
            super(iconResId, labelResId);
        }

        @Override
        public void onClick() {
            changedIconUri = getCurrentPanelBgUri();
            ActivityResultTemplate art = (ActivityResultTemplate) getContext();
            final Intent intent = createIconChangingIntent("StartMode_SelectIconWithShowGallery");
            // Same flow as the Buzz item but with request code 987 and the gallery start mode.
            art.startActivityForResultTemplate(intent, 987, this);
        }

        @Override
        public void onResultOK(int requestCode, int resultCode, Intent data) {
            Uri uri = data.getData();
            if (uri != null && !uri.equals(changedIconUri)) {
                saveAndUpdatePanelBg(uri);
                changedIconUri = uri;
                
                MENU_PANEL_BG_SETTINGS.notifyDataSetChanged();
            }
        }

        @Override
        public void onResultCancelled(int requestCode) {
        }
    }

    /**
     * A preset is applied only to the panel view here. The model is brought in line afterwards by
     * savePanelGridIfNeeded, through onItemClick and saveValueIfNeeded. The custom entry opens the
     * grid dialog seeded with the current counts, and that dialog's confirm listener does its own
     * save.
     */
    private class PanelGridSubMenuItem extends AbsMenuItem implements CheckableMenuItem {
        int numXCells, numYCells;
        boolean custom;

        PanelGridSubMenuItem(int numXCells, int numYCells, boolean custom) {
            this.numXCells = numXCells;
            this.numYCells = numYCells;
            this.custom = custom;
            setIcon(R.drawable.ws_edit_menu_ic_grid);
            if (custom)
                setLabel(getContext().getString(R.string.grid_custom));
            else
                setLabel(numXCells + "x" + numYCells);
        }

        public void onClick() {
            if (custom) {
                DesktopPanelView currentPanelView = getCurrentPanelView();
                // Seeds the dialog with the panel view's counts, not the model's.
                gridSettingView.setCurrentGrid(currentPanelView.getNumXCells(), currentPanelView.getNumYCells());
                gridSettingView.setVisibility(View.VISIBLE);
            } else {
                getCurrentPanelView().setGridSize(numXCells, numYCells, null);
            }
            MENU_PANEL_GRID_SETTINGS.notifyDataSetChanged();
            invalidatePages();
        }

        public void setChecked(boolean checked) {
        }

        public boolean isChecked() {
            DesktopPanelView panelView = getCurrentPanelView();
            // Compares against the panel view, so a preset just applied shows as checked even
            // before the model is saved.
            return panelView.getNumXCells() == numXCells && panelView.getNumYCells() == numYCells;
        }
    }

    private class PanelInMarginSubMenuItem extends AbsMenuItem implements CheckableMenuItem {
        int inmargin;

        PanelInMarginSubMenuItem(int iconResId, int labelResId, int margin) {
            super(iconResId, labelResId);
            inmargin = margin;
        }

        /**
         * Changes only the in-memory model and asks the view to update. The write to storage
         * happens right after in savePanelInMarginIfNeeded, compared against the baseline.
         */
        public void onClick() {
            DesktopPanelView panelView = getCurrentPanelView();
            Panel panel = (Panel) panelView.getTag();
            if (panel.getInMargin() != inmargin) {
                panel.setInMargin(inmargin);
                panelView.updatePanelStatus();
            }
            
            if (panel.getInMargin() != inmargin) {
                panel.setInMargin(inmargin);
                panelView.updatePanelStatus();
            }
            
            MENU_PANEL_IN_MARGIN_SETTINGS.notifyDataSetChanged();
            invalidatePages();
        }

        public void setChecked(boolean checked) {
        }

        public boolean isChecked() {
            Panel panel = (Panel) getCurrentPanelView().getTag();
            return panel.getInMargin() == inmargin;
        }
    }

    private class PanelOutMarginSubMenuItem extends AbsMenuItem implements CheckableMenuItem {
        int outmargin;

        PanelOutMarginSubMenuItem(int iconResId, int labelResId, int margin) {
            super(iconResId, labelResId);
            outmargin = margin;
        }

        /**
         * Same as the inner margin: the model and view change here, and savePanelOutMarginIfNeeded
         * writes it afterwards.
         */
        public void onClick() {
            DesktopPanelView panelView = getCurrentPanelView();
            Panel panel = (Panel) panelView.getTag();
            if (panel.getOutMargin() != outmargin) {
                panel.setOutMargin(outmargin);
                panelView.updatePanelStatus();
            }
            
            if (panel.getOutMargin() != outmargin) {
                panel.setOutMargin(outmargin);
                panelView.updatePanelStatus();
            }
            
            MENU_PANEL_OUT_MARGIN_SETTINGS.notifyDataSetChanged();
            invalidatePages();
        }

        public void setChecked(boolean checked) {
        }

        public boolean isChecked() {
            Panel panel = (Panel) getCurrentPanelView().getTag();
            return panel.getOutMargin() == outmargin;
        }
    }

    private class DisplayMenuItem extends AbsMenuItem implements CheckableMenuItem {
        PrefsHelper.Key<Boolean> prefsKey;

        DisplayMenuItem(int iconResId, int labelResId, PrefsHelper.Key<Boolean> prefsKey) {
            super(iconResId, labelResId);
            this.prefsKey = prefsKey;
        }

        /**
         * Does nothing on click. The toggle happens when onItemClick calls setChecked with the
         * opposite of the view's state, which writes the pref.
         */
        @Override
        public void onClick() {
        }

        @Override
        public void setChecked(boolean checked) {
            prefsKey.setValue(getContext(), checked);
        }

        @Override
        public boolean isChecked() {
            return prefsKey.getValue(getContext());
        }
    }
    
    /**
     * Builds the icon picker intent for panel backgrounds. The used-icons list comes from the
     * workspace registered on LauncherApplication, not from the workspaceView field. When that
     * workspace is null, the extra is left out.
     */
    private Intent createIconChangingIntent(String startMode) {
        Intent intent = new Intent(getContext(), ItemIconSelectActivity.class);
        intent.putExtra("IconType", IconManager.TYPE_PANELBG);
        intent.putExtra("StartMode", startMode);
        
        WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
        if (workspaceView != null) {
            Workspace workspace = (Workspace) workspaceView.getTag();
            intent.putExtra("usedIconsId", (ArrayList) IconManager.getUsedMyIconsUriString(workspace, IconManager.TYPE_PANELBG));
        }
        return intent;
    }
    
    private DesktopPanelView getCurrentPanelView() {
        // Every panel action targets the desktop's current page, which onScrollEnd keeps equal to
        // the mirror pager's page.
        return workspaceView.getDesktopView().getCurrentPageView();
    }
    
    /**
     * Returns null unless the current panel's background is a MyIcon, which is the only kind that
     * has a URI here.
     */
    private Uri getCurrentPanelBgUri() {
        Panel panel = (Panel) getCurrentPanelView().getTag();
        com.quabevik.aqua.launcher.model.Icon bgIcon = panel.getBackground();
        Uri uri = null; 
        if (bgIcon instanceof Icon.MyIcon) {
            uri = ((Icon.MyIcon) bgIcon).getUri();
        }
        return uri;
    }
    
    /**
     * Replaces the current panel's background, persists only the "background" field and redraws
     * the mirrors.
     */
    private void saveAndUpdatePanelBg(Uri iconUri) {
        Panel panel = (Panel) getCurrentPanelView().getTag();
        panel.setBackground(new Icon.MyIcon(iconUri));
        LauncherApplication.getInstance().getItemDao().save(panel, "background");
        
        invalidatePages();
    }
    
    public void setGridSettingView(GridSettingView gridSettingView) {
        this.gridSettingView = gridSettingView;
        // The confirm arrives after onItemClick has already run its save for the custom click, so
        // this listener applies the new size to the view and saves it itself.
        this.gridSettingView.setOnChangeGridListener(new GridSettingView.OnChangeGridListener() {
            @Override
            public void onConfirmed(int cellCountX, int cellCountY) {
                getCurrentPanelView().setGridSize(cellCountX, cellCountY, null);
                MENU_PANEL_GRID_SETTINGS.notifyDataSetChanged();
                invalidatePages();
                
                savePanelGridIfNeeded();
            }
        });
    }

    /**
     * Brings the model in line with the panel view. For example, a view at 5x6 over a model at 4x4
     * sets the model and writes both cell-count fields; equal counts write nothing.
     */
    private void savePanelGridIfNeeded()
    {
        DesktopPanelView panelView = getCurrentPanelView();
        int numXCells = panelView.getNumXCells();
        int numYCells = panelView.getNumYCells();
        
        Panel panel = (Panel) panelView.getTag();
        if (panel.getNumXCells() != numXCells || panel.getNumYCells() != numYCells)
        {
            panel.setGridSize(numXCells, numYCells);
            LauncherApplication.getInstance().getItemDao().save(panel, "numXCells", "numYCells");
        }
    }
    
    /**
     * With a baseline of 1, a tap on level 3 sets the model to 3 in onClick; here 3 != 1 causes a
     * write and the baseline becomes 3. Tapping level 3 again writes nothing.
     */
    private void savePanelInMarginIfNeeded() {
        Panel panel = (Panel) getCurrentPanelView().getTag();
        if (panel.getInMargin() != lastPanelInMargin) {
            LauncherApplication.getInstance().getItemDao().save(panel, "inMargin");
            lastPanelInMargin = panel.getInMargin();
        }
    }
    
    /**
     * Same comparison and baseline update as the inner margin, for the outer margin field.
     */
    private void savePanelOutMarginIfNeeded() {
        Panel panel = (Panel) getCurrentPanelView().getTag();
        if (panel.getOutMargin() != lastPanelOutMargin) {
            LauncherApplication.getInstance().getItemDao().save(panel, "outMargin");
            lastPanelOutMargin = panel.getOutMargin();
        }
    }
    
    public void setTransitionEffectApplyCallback(TransitionEffectApplyCallback transitionEffectApplyCallback) {
        this.transitionEffectApplyCallback = transitionEffectApplyCallback; 
    }
}
