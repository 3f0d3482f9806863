/*
 * Turns a Workspace model into views and keeps those views current. bindWorkspace rebuilds the
 * desktop panels and the dock items from the model. setDisplayOptions, setPopupLayer,
 * setAppWidgetHost and setDesktopTransitionEffect pass shared settings to the desktop, dock,
 * panels preview and multi-panel background, and they use views found in onFinishInflate, so they
 * only work after inflation. Touches go first to the gesture controller and then to the fling
 * handler, desktop scrolling moves the wallpaper offset, and a broadcast receiver relabels item
 * views until the view is detached. The static helpers draw an item's icon and label, and take the
 * display options from the application's current workspace view when none are passed.
 */
package com.quabevik.aqua.launcher.app.view;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.DesktopController;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.WorkspaceDisplayOptions;
import com.quabevik.aqua.launcher.app.appmatching.IconBinder;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetHost;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.pageeffect.PageEffect;
import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.gesture.FlingGestureHandler;
import com.quabevik.aqua.launcher.view.CallbackDrawableTask;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.LayeredBadgeDrawable;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.PopupLayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen proper: the paged desktop with its panels, the dock, the panel previews, the
 * resize layer and the buzz and menu buttons (layout workspace, inside RootView). Its tag is the
 * Workspace model that bindWorkspace shows. It owns the item popup, the home gestures and the
 * wallpaper scrolling, and holds the static helpers that build and label item views.
 */
public class WorkspaceView extends FrameLayout {

    /**
     * Asked by the desktop and dock before a click or long press starts; false while the home
     * screen is busy (an animation, an open popup).
     */
    public interface GestureCallback {
        boolean canStartGesture();
        boolean canContinueGesture();
    }

    /**
     * Found in onFinishInflate and used without null checks by most methods, so the layout must
     * contain the desktop; the same holds for the dock, while the panels preview and multi-panel
     * background may be absent.
     */
    private DesktopView desktopView;
    private DockView dockView;
    private DesktopPanelsPreview panelsPreview;
    private ResizingLayerView resizingLayer;
    private View buzzButton;
    private View menuButton;
    private View floatingGuideView;
    /**
     * Set from outside through setMultiPanelBgView; it is null when no multi-panel background is
     * used, and every caller checks for that.
     */
    private DesktopMultiPanelBgView multiPanelBgView;
    private WorkspaceItemPopup workspaceItemPopup;
    private LauncherAppWidgetHost appWidgetHost;
    /**
     * Null until setDisplayOptions runs; until then the label code treats labels as allowed and
     * applies no icon style.
     */
    private AppSettings displayOptions;

    private DesktopController gestureController;
    private FlingGestureHandler flingGestureHandler;
    /**
     * Cleared by setEnableGestureDetection to stop both the interception and the controller's own
     * touch handling.
     */
    private boolean gestureDetectionEnabled = true;
    /**
     * While true, onScrollChanged returns at once and desktop scrolling leaves the system
     * wallpaper where it is.
     */
    private boolean disableControlWallpaper;
    /**
     * Non-null exactly while registered, so registerUpdateReceiver registers once and
     * onDetachedFromWindow unregisters once.
     */
    private BroadcastReceiver updateReceiver;

    public WorkspaceView(Context context) {
        super(context);
    }

    public WorkspaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkspaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        desktopView = (DesktopView) findViewById(Id.desktop);
        dockView = (DockView) findViewById(Id.dock);
        panelsPreview = (DesktopPanelsPreview) findViewById(Id.desktop_panels_preview);
        resizingLayer = (ResizingLayerView) findViewById(Id.desktop_resizing_layer);
        buzzButton = findViewById(Id.buzz_button);
        menuButton = findViewById(Id.menu_button);
        floatingGuideView = findViewById(Id.guide_view);
        // Both guide images are looked up here and handed to the desktop together; this call is
        // not null-guarded, so the desktop must already be found.
        desktopView.setMoveGuideView((android.widget.ImageView) findViewById(Id.move_guide_left_view), (android.widget.ImageView) findViewById(Id.move_guide_right_view));

        // The panels preview is optional in the layout; when present it gets a back reference to
        // this view.
        if (panelsPreview != null) {
            panelsPreview.setWorkspaceView(this);
        }
        // Every desktop scroll is forwarded to onScrollChanged, and that is how the wallpaper
        // follows the pages.
        desktopView.addScrollListener(new PagedView.PageScrollListenerAdapter() {
            @Override
            public void onScrolled(PagedView view, int scrollX, int maxScrollX) {
                onScrollChanged(view, scrollX, maxScrollX);
            }
        });
    }

    /**
     * Shows a loaded workspace: one panel view per panel of the desktop with its items, and the
     * dock items. The views made before are removed.
     */
    public void bindWorkspace(Workspace workspace) {
        // The tag holds the shown model, so other code can reach the model from this view.
        setTag(workspace);
        Desktop desktop = workspace.getDesktop();
        Dock dock = workspace.getDock();

        // Old panel views are removed first, so a rebind never leaves panels from an earlier
        // workspace; the dock is cleared the same way below.
        desktopView.removeAllViews();
        desktopView.setTag(desktop);
        for (Panel panel : desktop.children(Panel.class)) {
            DesktopPanelView panelView = desktopView.createPanelView(panel);
            // The grid size is set before any item is added, so items are placed on the panel's
            // own cell count.
            panelView.setGridSize(panel.getNumXCells(), panel.getNumYCells());
            desktopView.addView(panelView);
            for (AbsItem item : panel.children(AbsItem.class)) {
                View itemView = desktopView.createItemView(item);
                // When the desktop cannot make a view for an item it returns null; the item is
                // then left out of the view but stays in the model.
                if (itemView != null) {
                    panelView.addView(itemView);
                }
            }
        }

        dockView.removeAllViews();
        dockView.setTag(dock);
        for (AbsItem item : dock.children(AbsItem.class)) {
            View itemView = dockView.createItemView(item);
            if (itemView != null) {
                dockView.addView(itemView);
            }
        }

        // The multi-panel background is redrawn once the desktop's panels have been replaced.
        if (multiPanelBgView != null) {
            multiPanelBgView.invalidate();
        }
    }

    public DesktopView getDesktopView() {
        return desktopView;
    }

    public DockView getDockView() {
        return dockView;
    }

    public DesktopPanelsPreview getPanelsPreview() {
        return panelsPreview;
    }

    public View getBuzzButton() {
        return buzzButton;
    }

    public View getMenuButton() {
        return menuButton;
    }

    public View getFloatingGuideView() {
        return floatingGuideView;
    }

    public WorkspaceItemPopup getWorkspaceItemPopup() {
        return workspaceItemPopup;
    }

    public boolean isDesktopPanelsVisible() {
        // Any status other than HIDE counts as visible, and while it does, onInterceptTouchEvent
        // lets the preview have every touch.
        return panelsPreview != null && panelsPreview.getStatus() != DesktopPanelsPreview.Status.HIDE;
    }

    public void closeDesktopPanelsPreview() {
        if (panelsPreview != null) {
            panelsPreview.hide();
        }
    }

    /**
     * Options set earlier are passed on at once, and later setDisplayOptions calls pass theirs on
     * too, so the two setters may be called in either order.
     */
    public void setMultiPanelBgView(DesktopMultiPanelBgView view) {
        this.multiPanelBgView = view;
        if (view != null) {
            view.setDesktopView(desktopView);
            if (displayOptions != null) {
                view.setWorkspaceDisplayOptions(displayOptions);
            }
        }
    }

    public DesktopMultiPanelBgView getMultiPanelBgView() {
        return multiPanelBgView;
    }

    /**
     * Display mode 1: the panels carry their own backgrounds, drawn by the multi-panel view.
     */
    public boolean isHasMultiPanelBg() {
        return multiPanelBgView != null && displayOptions != null && displayOptions.getMode() == 1;
    }

    public boolean isWallpaperFixed() {
        // The setting is read on every call, so a change takes effect at the next scroll without a
        // rebind.
        return !LauncherSettings.WALLPAPER_SCROLL_ENABLED.getValue(getContext());
    }

    public void setDisableControlWallpaper(boolean disable) {
        this.disableControlWallpaper = disable;
    }

    /**
     * Moves the wallpaper with the desktop pages unless the wallpaper is fixed or this workspace
     * is a preview.
     */
    public void onScrollChanged(PagedView view, int scrollX, int maxScrollX) {
        // Without a window token there is nothing to attach the offsets to, which is the case
        // before the view is attached.
        if (disableControlWallpaper || isWallpaperFixed() || getWindowToken() == null) {
            return;
        }
        // The x offset is the scroll fraction clamped to 0..1. With maxScrollX 2160, a scrollX of
        // 540 gives 0.25 and an overscroll to -100 gives 0; a single page, where maxScrollX is 0,
        // always gives 0.
        float offset = maxScrollX > 0 ? Math.max(0f, Math.min(1f, scrollX / (float) maxScrollX)) : 0f;
        // Only the horizontal offset follows the pages; the vertical one stays 0.
        WallpaperManager.getInstance(getContext()).setWallpaperOffsets(getWindowToken(), offset, 0f);
    }

    public void setAppWidgetHost(LauncherAppWidgetHost host) {
        this.appWidgetHost = host;
        // The host is also handed to the desktop; desktopView must exist, so call this after
        // inflation.
        desktopView.setAppWidgetHost(host);
    }

    public LauncherAppWidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    public AppSettings getDisplayOptions() {
        return displayOptions;
    }

    public void setDisplayOptions(AppSettings options) {
        // The options must not be null, because they are read below for the dock and indicator
        // visibility.
        this.displayOptions = options;
        desktopView.setWorkspaceDisplayOptions(options);
        dockView.setDisplayOptions(options);
        if (panelsPreview != null) {
            panelsPreview.setWorkspaceDisplayOptions(options);
        }
        if (multiPanelBgView != null) {
            multiPanelBgView.setWorkspaceDisplayOptions(options);
        }
        // The dock is set to GONE rather than INVISIBLE, so a hidden dock gives its space back to
        // the layout.
        dockView.setVisibility(options.isDockVisible() ? View.VISIBLE : View.GONE);
        // The page indicator is looked up here and must exist in the layout.
        findViewById(Id.desktop_page_indicator).setVisibility(options.isIndicatorVisible() ? View.VISIBLE : View.GONE);
    }

    public void setDisplayOptions(WorkspaceDisplayOptions options) {
        setDisplayOptions(toAppSettings(options));
    }

    /**
     * The flags of AppSettings in their order: status bar, indicator, dock, label, cycle; then the
     * display mode and the icon style.
     */
    private static AppSettings toAppSettings(WorkspaceDisplayOptions options) {
        AppSettings settings = new AppSettings();
        settings.setFirstFlag(options.isStatusbarShown());
        settings.setSecondFlag(options.isIndicatorShown());
        settings.setThirdFlag(options.isDockShown());
        settings.setFourthFlag(options.isLabelShown());
        settings.setFifthFlag(options.isCycleMode());
        settings.setMode(options.getDisplayMode());
        settings.setLabel(options.getIconStyleUri());
        return settings;
    }

    public void setDesktopTransitionEffect(PageEffect effect) {
        desktopView.setScrollTransitionEffect(effect);
        if (multiPanelBgView != null) {
            multiPanelBgView.setBgTransitionEffect(effect);
        }
    }

    /**
     * Creates the item popup over the given layer and hands it to the desktop and the dock.
     */
    public void setPopupLayer(PopupLayerView popupLayer) {
        // A new popup is made on every call and replaces the one the desktop and dock held; it
        // shares the resize layer found at inflation.
        workspaceItemPopup = new WorkspaceItemPopup(getContext(), popupLayer, resizingLayer);
        desktopView.setWorkspacePopup(workspaceItemPopup);
        dockView.setWorkspacePopup(workspaceItemPopup);
    }

    /**
     * The controller takes the home gestures (glides, double touch, two-finger moves); the
     * callbacks get the single-finger flings over the workspace.
     */
    public void setOnGestureListener(DesktopController.GestureHandlerListener listener, FlingGestureHandler.GestureCallbacks callbacks) {
        // Passing null for either argument turns that kind of gesture off; both handlers are
        // rebuilt, not updated, on each call.
        gestureController = listener != null ? new DesktopController(getContext(), listener) : null;
        flingGestureHandler = callbacks != null ? new FlingGestureHandler(getContext(), callbacks) : null;
    }

    public void setEnableGestureDetection(boolean enabled) {
        this.gestureDetectionEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The controller sees events first, and the fling handler only gets those the controller
        // did not take; returning true takes the event stream away from the child item views.
        if (gestureDetectionEnabled && !isDesktopPanelsVisible()) {
            if (gestureController != null && gestureController.onTouchEvent(ev)) {
                return true;
            }
            if (flingGestureHandler != null && flingGestureHandler.handleTouch(ev)) {
                return true;
            }
        }
        // Otherwise children such as item views and the panels preview get the touch as usual.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After an interception, later events land here; only the controller is fed them, and only
        // while it reports itself active.
        if (gestureDetectionEnabled && gestureController != null && gestureController.isActive()) {
            return gestureController.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Listens for ACTION_UPDATE_WORKSPACE_CHILDREN_VIEW: the item views of the components named
     * in the extra (all item views when there is none) are labelled and drawn again.
     */
    public void registerUpdateReceiver() {
        // Repeat calls are ignored while a receiver is registered, so it is never registered
        // twice.
        if (updateReceiver != null) {
            return;
        }
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra is null when the sender named no components, and then every item view
                // is refreshed.
                ArrayList<String> names = intent.getStringArrayListExtra(LauncherIntent.EXTRA_KEY_COMPONENTNAMES_OF_UPDATE_ITEMS);
                List<IconLabelView> views = new ArrayList<IconLabelView>();
                // Item views are gathered from both the desktop and the dock on each broadcast, so
                // views bound after registration are included.
                collectIconLabelViews(desktopView, views);
                collectIconLabelViews(dockView, views);
                for (IconLabelView view : views) {
                    // Names are compared in flattened form, with package and class joined by a
                    // slash; an item without a component is refreshed only when no names were
                    // sent.
                    ComponentName component = FakeItemUtils.getItemComponentName((AbsItem) view.getTag());
                    if (names == null || (component != null && names.contains(component.flattenToString()))) {
                        // This uses the options current at broadcast time, not those current at
                        // registration.
                        applyIconLabel(context, view, displayOptions);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(LauncherIntent.ACTION_UPDATE_WORKSPACE_CHILDREN_VIEW);
        // The receiver is registered on the view's context; the matching unregister is in
        // onDetachedFromWindow.
        getContext().registerReceiver(updateReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field lets registerUpdateReceiver register again after the view is
        // reattached.
        if (updateReceiver != null) {
            getContext().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * Walks the tree depth-first: an IconLabelView holding an item is taken and not searched
     * further, and any other group is searched, so items inside panel views are found.
     */
    private static void collectIconLabelViews(ViewGroup group, List<IconLabelView> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof IconLabelView && child.getTag() instanceof AbsItem) {
                out.add((IconLabelView) child);
            } else if (child instanceof ViewGroup) {
                collectIconLabelViews((ViewGroup) child, out);
            }
        }
    }

    // ---- static helpers for item views ----

    /**
     * Builds the view of an item outside the desktop and the dock (previews, folders): an icon
     * with its label. Widgets get their widget icon.
     */
    public static View createItemView(Context context, ViewGroup parent, AbsItem item) {
        IconLabelView view = new IconLabelView(context);
        view.setTag(item);
        // The options come from the application's current workspace view; when there is none, null
        // options mean labels are allowed and no icon style applies.
        WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
        applyIconLabelForced(context, view, workspaceView != null ? workspaceView.getDisplayOptions() : null,
                item.getParent() instanceof Dock);
        return view;
    }

    /**
     * The icon of a widget shown as an item: the provider's icon over the widget background.
     */
    public static Drawable createWidgetIcon(Context context, AppWidgetItem item) {
        Drawable icon = null;
        AppWidgetProviderInfo info = item.getAppWidgetProviderInfo();
        if (info != null) {
            // The icon stays null when the item has no provider info, and the null icon is passed
            // on as it is.
            icon = info.loadIcon(context, 0);
        }
        Drawable background = context.getResources().getDrawable(ResourceIds.Drawable2.widget_import_bg);
        return new LayeredBadgeDrawable(icon, background, 0, 0, 0, 0);
    }

    /**
     * Drops the stand-in data of a fake item whose app is installed now; a fake widget also needs
     * its widget id bound. The item is saved when its data changed.
     */
    public static void refreshFakeData(Context context, AppWidgetManager appWidgetManager, AbsItem item) {
        // Items that are not fake are left untouched.
        if (!FakeItemUtils.isFakeItem(item)) {
            return;
        }
        // A fake widget whose id has no provider info yet is not bound, so it keeps its data.
        if (item instanceof AppWidgetItem && appWidgetManager.getAppWidgetInfo(((AppWidgetItem) item).getAppWidgetId()) == null) {
            return;
        }
        if (item instanceof ShortcutItem) {
            // The shortcut becomes the installed app's: without its data it has neither icon nor intent.
            com.quabevik.aqua.launcher.model.ApplicationData data = FakeItemUtils.findApplicationData(context, (ShortcutItem) item, LauncherApplication.getInstance().getApplicationDataCache());
            // When no installed app matches the shortcut yet, it stays fake and nothing is saved.
            if (data == null) {
                return;
            }
            ((ShortcutItem) item).setApplicationData(data);
        }
        // The shortcut's new application data is already set in memory even when nothing is saved;
        // an item whose id is -1 is never written.
        if (FakeItemUtils.clearFakeDataIfUninstalled(context, item) && item.getId() != -1) {
            LauncherApplication.getInstance().getItemDao().save(item);
        }
    }

    public static void applyIconLabel(Context context, IconLabelView view, AppSettings options) {
        // A view with no item in its tag is ignored, so callers may pass any icon view.
        if (view == null || !(view.getTag() instanceof AbsItem)) {
            return;
        }
        // Whether the item is in the dock is read from its parent in the model, not from where the
        // view sits.
        applyIconLabelForced(context, view, options, ((AbsItem) view.getTag()).getParent() instanceof Dock);
    }

    /**
     * Draws the icon and the label of the item in the view's tag. Dock icons never show a label;
     * others show it when both the item and the display options allow it.
     */
    public static void applyIconLabelForced(Context context, IconLabelView view, AppSettings options, boolean inDock) {
        Object tag = view.getTag();
        boolean labelShown = true;
        // Fake folders and fake shortcuts fall through to the last branch, get only the binder's
        // icon, and keep the label allowed.
        if (tag instanceof Folder && !FakeItemUtils.isFakeItem((AbsItem) tag)) {
            Folder folder = (Folder) tag;
            // The folder icon is built again from the folder's contents on every call.
            view.setIcon(styled(options, new FolderIconDrawable(context, folder)));
            view.setText(folder.getTitle());
            view.setIconScaleMode(folder.getScaleMode());
            labelShown = folder.isLabelShown();
        } else if (tag instanceof ShortcutItem && !FakeItemUtils.isFakeItem((AbsItem) tag)) {
            ShortcutItem shortcut = (ShortcutItem) tag;
            // The binder's icon is applied first; the shortcut's own icon, title and scale mode,
            // when set, then override it.
            IconBinder.bindIcon(context, view);
            if (shortcut.getIcon() != null) {
                view.setIcon(styled(options, shortcut.getIcon()));
            }
            if (shortcut.getTitle() != null) {
                view.setText(shortcut.getTitle());
            }
            if (shortcut.getScaleMode() != null) {
                view.setIconScaleMode(shortcut.getScaleMode());
            }
            labelShown = shortcut.isLabelShown();
        } else {
            // Apps, widgets and fake items get only the binder's result, and labelShown stays
            // true.
            IconBinder.bindIcon(context, view);
        }
        // For example, a shortcut outside the dock with its label on and null options shows its
        // label, while the same shortcut in the dock never does.
        view.setLabelEnabled(!inDock && labelShown && (options == null || options.isIconLabelShown()));
    }

    /**
     * With an icon style chosen (the display options' icon style uri), the icon is drawn in it.
     */
    private static Drawable styled(AppSettings options, Drawable icon) {
        // Null options or an empty style leave the icon as it was given.
        return options == null || TextUtils.isEmpty(options.getIconStyle()) ? icon : new CallbackDrawableTask(options.getIconStyle(), icon);
    }

    public static void updateIconLabelView(Context context, IconLabelView view) {
        WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
        // Like createItemView, this takes the options of the current workspace view, or null when
        // there is none.
        applyIconLabel(context, view, workspaceView != null ? workspaceView.getDisplayOptions() : null);
    }

    public static void updateIconLabelView(Context context, IconLabelView view, AppSettings options, boolean inDock) {
        applyIconLabelForced(context, view, options, inDock);
    }

    public static void updateIconLabelView(Context context, IconLabelView view, WorkspaceDisplayOptions options, boolean inDock) {
        // WorkspaceDisplayOptions are converted on each call, and null stays null.
        applyIconLabelForced(context, view, options != null ? toAppSettings(options) : null, inDock);
    }

    /**
     * With the home screen locked, tells the user so and returns true.
     */
    public static boolean handleHomescreenLockedWithToast(Context context) {
        // The preference is read on every call, so a change to the lock applies at once.
        boolean locked = LauncherPrefs.workspaceDisplayOptionLockWorkspace.get(context);
        if (locked) {
            Toast.makeText(context, ResourceIds.StringIds.toast_unlock_screen, Toast.LENGTH_SHORT).show();
        }
        return locked;
    }

    public static boolean showToastIfScreenLocked(Context context) {
        // Gives the same result and shows the same toast as handleHomescreenLockedWithToast.
        return handleHomescreenLockedWithToast(context);
    }
}
