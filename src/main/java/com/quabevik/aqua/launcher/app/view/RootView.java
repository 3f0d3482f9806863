/*
 * Acts as the launcher's top-level drag layer. After inflation it finds its child views
 * (workspace, blur layer, app drawer, edit screen, delete zone, popup layer) and wires them to
 * each other, using the hosting Context as their click listener. It inflates the folder detail,
 * home menu and share views against the popup layer rather than adding them as children. The
 * activity then passes in settings, the dialog manager, the drag controller, badge controllers and
 * callbacks through setters, which mostly forward to child views, so each of these must be called
 * only after onFinishInflate. The status and navigation bar spacer views are sized at inflation
 * and are recoloured or faded whenever a folder opens or closes and whenever updateFullScreenState
 * runs.
 */
package com.quabevik.aqua.launcher.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.DesktopController;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.PackageUpdateManager;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetHost;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.dialog.DialogManager;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController.ContainerType;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.pageeffect.PageEffect;
import com.quabevik.aqua.launcher.app.pageeffect.PageEffectFactory;
import com.quabevik.aqua.launcher.app.view.appdrawer.AbstractAllAppsView;
import com.quabevik.aqua.launcher.app.view.appdrawer.AppDrawerRootView;
import com.quabevik.aqua.launcher.app.view.appdrawer.AppWidgetsView;
import com.quabevik.aqua.launcher.app.view.appdrawer.MyTabView;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
import com.quabevik.aqua.launcher.app.view.share.HomeScreenShareView;
import com.quabevik.aqua.launcher.app.view.workspaceedit.WorkspaceEditView;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.resources.ResourceIds.Color2;
import com.quabevik.aqua.launcher.resources.ResourceIds.Dimen;
import com.quabevik.aqua.launcher.resources.ResourceIds.DimenIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.Drawable2;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.gesture.FlingGestureHandler;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.drag.DragController;
import com.quabevik.aqua.launcher.view.drag.DragLayer;
import com.quabevik.aqua.launcher.view.drag.DragScrollListener;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

/**
 * workspace view 들을 포함한다.
 */
public class RootView extends DragLayer {
    /**
     * Spacer views that stand in for the system bars. Their height is set at inflation; their
     * background, alpha and visibility change with the folder and full-screen state.
     */
    private View statusBarSpace;
	private View navigationBarSpace;
	private PopupLayerView popupLayer;
    private WorkspaceView workspaceView;
    private WorkspaceBlurLayerView blurLayerView;
    private DesktopMultiPanelBgView multiPanelBgView;
    private AppDrawerRootView appDrawerRootView;
    private WorkspaceEditView workspaceEditScreen;
    private FolderDetailView folderDetailView;
    /**
     * Folder icon whose folder is open, set by openFolderDetail and cleared in the popup's
     * onHidden callback after its label is reapplied.
     */
    private IconLabelView curEditingFolderView;
    private DeleteZone deleteZone;
    private HomeMenuView homeMenuView;
    private HomeScreenShareView homeScreenShareView;
    private PopupLayerView.Popup homeMenuPopup;
    /**
     * Stays null until setDisplayOptions is called, and updateStatusBarVisibility and
     * updateFullScreenState dereference it, so that setter must come first.
     */
    private AppSettings displayOptions;
    private DialogManager dialogManager;
    /**
     * Most recent progress dialog. showProgressDialog dismisses it before creating the next one.
     */
    private BuzzProgressDialog progressDialog;

	public RootView(Context context) {
        super(context);
    }

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Child lookups below depend on super having finished inflation, and later steps depend on
        // earlier ones: the spacers, popup layer and workspace must be found before anything is
        // wired to them.
        super.onFinishInflate();
        final Context context = getContext();

        statusBarSpace = findViewById(Id.status_bar_space);
        navigationBarSpace = findViewById(Id.navigation_bar_space);
        // The nav spacer gets the real bar height, or is set to GONE when bar tinting is
        // unsupported or the device has no navigation bar.
        updateStatusBarSpaceHeight();
        updateNavigationBarSpace();

        popupLayer = (PopupLayerView)findViewById(Id.popup_layer);

        multiPanelBgView = (DesktopMultiPanelBgView)findViewById(Id.desktop_multi_panel_bg);

        workspaceView = (WorkspaceView)findViewById(Id.workspace);
        // Publishes the workspace on the application singleton so other code can reach it without
        // this view.
        LauncherApplication.getInstance().setWorkspaceView(workspaceView);
        workspaceView.setMultiPanelBgView(multiPanelBgView);

        blurLayerView = (WorkspaceBlurLayerView)findViewById(Id.blur_layer);
        blurLayerView.setWorkspaceView(workspaceView);

        appDrawerRootView = (AppDrawerRootView)findViewById(Id.intersect_view);
        appDrawerRootView.setWorkspaceView(workspaceView, blurLayerView);
        appDrawerRootView.setStatusBarSpace(statusBarSpace);
        appDrawerRootView.setNavigationBarSpace(navigationBarSpace);
        // The drawer-change listener is set only when hosted by HomeActivity, but the casts below
        // assume any host Context implements OnClickListener and the empty-cell long-click
        // listener, and a different host would throw ClassCastException here.
        if (context instanceof HomeActivity) {
            appDrawerRootView.setAppDrawerViewChangedListener((HomeActivity) context);
        }

        DesktopView desktopView = workspaceView.getDesktopView();
        desktopView.setOnItemClickListener((OnClickListener) context);
        desktopView.setOnEmptyCellLongClickListener((DesktopPanelView.OnEmptyCellLongClickListener) context);

        DockView dockView = workspaceView.getDockView();
        dockView.setOnItemClickListener((OnClickListener) context);

        AbstractAllAppsView allAppsView = appDrawerRootView.getAllAppsView();
        allAppsView.setOnItemClickListener((OnClickListener) context);
        allAppsView.setWorkspaceView(workspaceView);

        AppWidgetsView appWidgetView = appDrawerRootView.getAppWidgetView();
        appWidgetView.setWorkspaceView(workspaceView);
        appWidgetView.setAppDrawerRootView(appDrawerRootView);

        MyTabView myTabView = appDrawerRootView.getMyTabView();
        myTabView.setOnItemClickListener((OnClickListener) context);

        deleteZone = (DeleteZone)findViewById(Id.delete_zone);

        // The popup layer is handed over before showCoachMark, which comes right after.
        allAppsView.setPopupLayer(popupLayer);
        allAppsView.showCoachMark();

        workspaceView.setPopupLayer(popupLayer);

        appWidgetView.setPopupLayerView(popupLayer);
        myTabView.setPopupLayerView(popupLayer);

        // Inflated with attachToRoot false, so it gets the popup layer's layout params but is not
        // added to it here.
        folderDetailView = (FolderDetailView)LayoutInflater.from(context).inflate(Layout2.folder_detail, popupLayer, false);
        folderDetailView.setOnItemClickListener((OnClickListener) context);
        folderDetailView.registerPagedViewListener();
        folderDetailView.setItemPopup(workspaceView.getWorkspaceItemPopup());
        folderDetailView.setPopupLayer(popupLayer);
        // Folder close and open hooks. onHide restores the workspace and starts fading the
        // spacers, onHidden resets the spacer backgrounds and relabels the folder icon, and
        // onShown starts the icon blink.
        folderDetailView.setOnPopupListener(new PopupLayerView.PopupCallback() {
            @Override
            public void onHide() {
                folderDetailView.showCoachMarkIfNeeded();
                folderDetailView.dismissPopupItem();
                // Cancels any running workspace animation before forcing it visible, so a pending
                // animation cannot hide it again.
                workspaceView.animate().cancel();
                workspaceView.setVisibility(View.VISIBLE);

                FolderDecorStyle style = FolderDecorStyle.getCurrentFolderDecorStyle();
                // Only a full-screen decor style coloured the spacers and showed the blur in
                // openFolderDetail, so only then are they faded out (250 ms, alpha 1 to 0) and the
                // blur hidden.
                if (style.isFullScreen()) {
                    if(statusBarSpace !=null && statusBarSpace.getVisibility()==View.VISIBLE){
                        statusBarSpace.animate().setInterpolator(new DecelerateInterpolator()).setDuration(250).alpha(0f);
                    }
                    if(navigationBarSpace !=null && navigationBarSpace.getVisibility()==View.VISIBLE){
                        navigationBarSpace.animate().setInterpolator(new DecelerateInterpolator()).setDuration(250).alpha(0f);
                    }

                    blurLayerView.hide(true);
                }
            }

            @Override
            public void onHidden() {
                folderDetailView.showCoachMarkIfNeeded();
                folderDetailView.dismissPopupItem();

                // Blinking was started on the current page in onShown, so it is stopped on
                // whatever page is current now.
                PagedView pagedView = folderDetailView.getGridView().getPagedView();
                if (pagedView != null) {
                    folderDetailView.stopIconBlink(pagedView.getCurrentPageView());
                }

                Folder f = folderDetailView.getFolder();
                // A link folder can change what the drawer lists, so the all-apps items are
                // reloaded after it closes.
                if (f != null && f.isLinkFolder()) {
                    appDrawerRootView.getAllAppsView().loadItems();
                }

                // Cancels the fade from onHide, so the alpha reset below is not overwritten by an
                // animation still running.
                statusBarSpace.animate().cancel();
                navigationBarSpace.animate().cancel();
                // On KitKat or later without full translucency the spacers become plain
                // transparent; otherwise they get the bar drawables. updateFullScreenState makes
                // the same choice.
                if ((!LauncherUtils.isFullTranslucentSupported() && LauncherUtils.isKitKatOrHigher())) {
                    navigationBarSpace.setBackgroundColor(Color.TRANSPARENT);
                    statusBarSpace.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    navigationBarSpace.setBackgroundResource(Drawable2.nav_background);
                    statusBarSpace.setBackgroundResource(Drawable2.status_bar_transparent_bg);
                }

                navigationBarSpace.setAlpha(1f);
                statusBarSpace.setAlpha(1f);

                // Reapplies label settings to the icon stored by openFolderDetail, then clears the
                // reference so a later close does not touch a stale view.
                WorkspaceView.applyIconLabel(context, curEditingFolderView, displayOptions);
                curEditingFolderView = null;
            }

			@Override
			public void onShown() {
                PagedView pagedView = folderDetailView.getGridView().getPagedView();
				if (pagedView != null)
                    folderDetailView.startIconBlink(pagedView.getCurrentPageView());
			}
        });
        folderDetailView.showCoachMark();

        workspaceEditScreen = (WorkspaceEditView) findViewById(Id.workspace_edit_screen);
        workspaceEditScreen.setWorkspaceView(workspaceView);
        workspaceEditScreen.settingDisplayPanelsBackground();

        homeMenuView = (HomeMenuView)LayoutInflater.from(context).inflate(Layout2.home_menu, popupLayer, false);
        homeMenuView.setOnMenuButtonClickListener((OnClickListener) context);
        // attachToPopup returns the popup handle kept for later listener registration and for
        // isHomeMenuShown. Its dim colour is set once here.
        homeMenuPopup = homeMenuView.attachToPopup(popupLayer);
        homeMenuPopup.setDimColor(getResources().getColor(Color2.black_7f000000));

        homeScreenShareView = (HomeScreenShareView) LayoutInflater.from(context).inflate(Layout2.homescreen_share_layout, popupLayer, false);
        homeScreenShareView.setWorkspaceView(workspaceView);
        homeScreenShareView.setPopupLayer(popupLayer);

        workspaceView.getBuzzButton().setOnClickListener((OnClickListener) context);
        workspaceView.getMenuButton().setOnClickListener((OnClickListener) context);

        // Runs last because it uses multiPanelBgView, workspaceView and workspaceEditScreen found
        // above.
        setupTransitionEffect();
	}

    private void updateNavigationBarSpace() {
        Context context = getContext();

        // Both conditions must hold for the spacer to keep its layout height. Otherwise it is
        // GONE, and updateFullScreenState may later make it VISIBLE again.
        if ((LauncherUtils.isSystemBarTintSupported() && LauncherUtils.hasNavigationBar(context))) {
            ViewGroup.LayoutParams lp = navigationBarSpace.getLayoutParams();
            lp.height = LauncherUtils.getNavigationBarHeight(context);
            navigationBarSpace.setLayoutParams(lp);
        } else {
            navigationBarSpace.setVisibility(View.GONE);
        }
    }

    private void updateStatusBarSpaceHeight() {
        ViewGroup.LayoutParams lp = statusBarSpace.getLayoutParams();
        // Height comes from the application's recorded status bar height. Visibility is left to
        // updateStatusBarVisibility.
        lp.height = LauncherApplication.getInstance().getStatusBarHeight();
        statusBarSpace.setLayoutParams(lp);
    }

    public void setOnWorkspaceGestureListener(DesktopController.GestureHandlerListener controller, FlingGestureHandler.GestureCallbacks callbacks) {
        workspaceView.setOnGestureListener(controller, callbacks);
    }

    /**
     * The same options object is shared by the workspace and the edit screen, and it is also kept
     * here for the full-screen and label logic.
     */
    public void setDisplayOptions(AppSettings options) {
        displayOptions = options;
        workspaceView.setDisplayOptions(options);
        workspaceEditScreen.setDisplayOptions(options);
    }

    public void setWorkspaceUpdateReceiver() {
        workspaceView.registerUpdateReceiver();
    }

    public void setDesktopOnClickAvailableListener(WorkspaceView.GestureCallback gestureCallback) {
        workspaceView.getDesktopView().setUseClickListener(gestureCallback);
        workspaceView.getDockView().setUseClickListener(gestureCallback);
    }

    public void setDesktopPageChangedListener(PagedView.PageScrollListener listener) {
        workspaceView.getDesktopView().addScrollListener(listener);
    }

    public void setPackageUpdateManager(PackageUpdateManager packageUpdateManager) {
        AbstractAllAppsView allAppsView = appDrawerRootView.getAllAppsView();
        MyTabView myTabView = appDrawerRootView.getMyTabView();
        // All-apps is given the manager itself, while the favorites tab only registers as one of
        // its listeners.
        allAppsView.setPackageUpdateManager(packageUpdateManager);
        packageUpdateManager.addListener(myTabView);
    }

    public void setAppLaunchedListener(AppDrawerRootView.AppLaunchingCallback appLaunchingCallback) {
        appDrawerRootView.setAppLaunchingCallback(appLaunchingCallback);
    }

    /**
     * panel preview 의 콜백을 설정한다.
     */
    public void setPanelsPreviewListener(DesktopPanelsPreview.PanelActionListener panelActionListener) {
        workspaceView.getPanelsPreview().setListener(panelActionListener);
    }

    public void setFolderDetailEditButtonListener(OnClickListener editButtonClickListener) {
        folderDetailView.setOnEditButtonClickListener(editButtonClickListener);
    }

    public void setFolderDetailNameViewClickListener(OnClickListener clickListener) {
        folderDetailView.setOnNameViewClickListener(clickListener);
    }

    public void setWorkspaceEditScreenListener(WorkspaceEditView.WorkspaceEditListener workspaceEditListener) {
        workspaceEditScreen.setListener(workspaceEditListener);
    }

    public void setHomeMenuAnimatorListener(HomeMenuView.HomeMenuAnimationListener listener) {
        homeMenuView.sethomeMenuAniListener(listener);
    }

    public void setHomeMenuPopupListener(PopupLayerView.PopupCallback popupCallback) {
        homeMenuPopup.addListener(popupCallback);
    }

    /**
     * Registers the same containers with both controllers, and either argument may be null to skip
     * it. The folder detail is registered under both Desktop and Dock because folders open from
     * either. The all-apps footer counts only when it is a FolderDetailView. removeBadgeController
     * mirrors this exactly, so the two must be changed together or a container stays registered.
     */
    public void setBadgeController(BadgeCountController badgeCount, NewBadgeController newBadge) {
        View br = appDrawerRootView.getAllAppsView().getFooterView();
        if (badgeCount != null) {
            badgeCount.registerContainer(ContainerType.AllApps, appDrawerRootView.getAllAppsView());
            badgeCount.registerContainer(ContainerType.Desktop, workspaceView.getDesktopView());
            badgeCount.registerContainer(ContainerType.Dock, workspaceView.getDockView());
            badgeCount.registerContainer(ContainerType.FavoriteApps, appDrawerRootView.getMyTabView());
            badgeCount.registerContainer(ContainerType.Desktop,folderDetailView);
            badgeCount.registerContainer(ContainerType.Dock,folderDetailView);
            if (br!= null && br instanceof FolderDetailView){
                badgeCount.registerContainer(ContainerType.AllApps, (FolderDetailView)br);
            }
        }
        if (newBadge != null) {
            newBadge.registerContainer(ContainerType.AllApps, appDrawerRootView.getAllAppsView());
            newBadge.registerContainer(ContainerType.Desktop, workspaceView.getDesktopView());
            newBadge.registerContainer(ContainerType.Dock, workspaceView.getDockView());
            newBadge.registerContainer(ContainerType.FavoriteApps, appDrawerRootView.getMyTabView());
            newBadge.registerContainer(ContainerType.Desktop, folderDetailView);
            newBadge.registerContainer(ContainerType.Dock,folderDetailView);
            if (br!= null && br instanceof FolderDetailView){
                newBadge.registerContainer(ContainerType.AllApps, (FolderDetailView)br);
            }
        }
    }


    /**
     * Exact mirror of setBadgeController, with the same containers, types and footer check.
     */
    public void removeBadgeController(BadgeCountController badgeCount, NewBadgeController newBadge) {
        View br = appDrawerRootView.getAllAppsView().getFooterView();
        if (badgeCount != null) {
            badgeCount.unregisterContainer(ContainerType.AllApps, appDrawerRootView.getAllAppsView());
            badgeCount.unregisterContainer(ContainerType.Desktop, workspaceView.getDesktopView());
            badgeCount.unregisterContainer(ContainerType.Dock, workspaceView.getDockView());
            badgeCount.unregisterContainer(ContainerType.FavoriteApps, appDrawerRootView.getMyTabView());
            badgeCount.unregisterContainer(ContainerType.Desktop, folderDetailView);
            badgeCount.unregisterContainer(ContainerType.Dock, folderDetailView);
            if (br!= null && br instanceof FolderDetailView){
                badgeCount.unregisterContainer(ContainerType.AllApps, (FolderDetailView)br);
            }
        }
        if (newBadge != null) {
            newBadge.unregisterContainer(ContainerType.AllApps, appDrawerRootView.getAllAppsView());
            newBadge.unregisterContainer(ContainerType.Desktop, workspaceView.getDesktopView());
            newBadge.unregisterContainer(ContainerType.Dock, workspaceView.getDockView());
            newBadge.unregisterContainer(ContainerType.FavoriteApps, appDrawerRootView.getMyTabView());
            newBadge.unregisterContainer(ContainerType.Desktop, folderDetailView);
            newBadge.unregisterContainer(ContainerType.Dock, folderDetailView);
            if (br!= null && br instanceof FolderDetailView){
                newBadge.unregisterContainer(ContainerType.AllApps, (FolderDetailView)br);
            }
        }
    }


    /**
     * Applies the stored effect type at startup. When one is picked in the edit screen, it is
     * applied at once and its type is saved via PageEffectFactory.typeOf, so the next launch
     * restores it.
     */
    private void setupTransitionEffect() {
        applyTransitionEffect(PageEffectFactory.createEffect(LauncherSettings.desktopTransitionEffect.getValue(getContext())));
        workspaceEditScreen.setTransitionEffectApplyCallback(new WorkspaceEditView.TransitionEffectCallback() {
            @Override
            public void onEffectSelected(PageEffect transitionEffect) {
                applyTransitionEffect(transitionEffect);
                int effectType = PageEffectFactory.typeOf(transitionEffect);
                LauncherSettings.desktopTransitionEffect.setValue(getContext(), effectType);
            }
        });
    }

    /**
     * The panel background and the desktop get the same effect instance, so they animate together
     * when pages change.
     */
    private void applyTransitionEffect(PageEffect transitionEffect) {
        multiPanelBgView.setBgTransitionEffect(transitionEffect);
        workspaceView.setDesktopTransitionEffect(transitionEffect);
    }

    public PopupLayerView getPopupLayer() {
        return popupLayer;
    }

    public FolderDetailView getFolderDetailView() {
        return folderDetailView;
    }

    public DesktopPanelView getCurrentDesktopPageView() {
        return workspaceView.getDesktopView().getCurrentPageView();
    }

    public DesktopView getDesktopView() {
        return workspaceView.getDesktopView();
    }

    public WorkspaceView getWorkspaceView() {
        return workspaceView;
    }

    public AppDrawerRootView getAppDrawerRootView() {
        return appDrawerRootView;
    }

    public void setDialogManager(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
        appDrawerRootView.setDialogManager(dialogManager);
    }

    /**
     * Because the drawer-shown term alone already returns false, the result is true only when the
     * drawer is hidden, the panel preview is not visible, the edit screen is not visible and the
     * popup layer has no children.
     */
    public boolean isWorkspaceInteractive() {
        return !(isAppDrawerShown() && isAppDrawerTabOpen()) && !isAppDrawerShown()
                && !isWorkspaceBusy() && !isWorkspaceEditScreenShown() && !popupLayer.hasChildren();
    }

    public boolean isAppDrawerShown() {
        // View.isShown, so this is true only if the drawer and all its ancestors are visible and
        // attached.
        return appDrawerRootView.isShown();
    }

    private boolean isAppDrawerTabOpen() {
        return appDrawerRootView.getAppDrawerTabView().isOpened();
    }

    public boolean isWorkspaceBusy() {
        // Having the desktop panels preview visible counts as busy.
        return workspaceView.isDesktopPanelsVisible();
    }

    public boolean isWorkspaceEditScreenShown() {
        return workspaceEditScreen.getVisibility() == VISIBLE;
    }


    public void dismissPopups() {
        popupLayer.dismissAll();
    }

    public WorkspaceEditView getWorkspaceEditScreen() {
        return workspaceEditScreen;
    }

    public PopupLayerView.Popup getHomeMenuPopup() {
        return homeMenuPopup;
    }


    public DesktopMultiPanelBgView getMultiPanelBgView() {
        return multiPanelBgView;
    }

    public WorkspaceBlurLayerView getWorkspaceBlurLayerView() {
        return blurLayerView;
    }

    public AppSettings getWorkspaceDisplayOptions() {
        return displayOptions;
    }

    public void updateStatusBarVisibility(){
        // Same flag that updateFullScreenState uses: true keeps the status bar visible, false
        // hides the spacer for full-screen mode.
        if(displayOptions.getFirstFlag()) {
            statusBarSpace.setVisibility(View.VISIBLE);
        } else{
            statusBarSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Gives every container the shared controller, then registers scroll listeners and drop
     * targets. The desktop, all-apps and folder views are cast to DropTarget or
     * DragScrollListener, which throws ClassCastException if they stop implementing those types.
     * The favorites grid, not the tab, is the drop target.
     */
    public void setupDragController(DragController dragController) {
        final DesktopView desktopView = workspaceView.getDesktopView();
        desktopView.setDragController(dragController);

        final DockView dockView = workspaceView.getDockView();
        dockView.setDragController(dragController);
        final DesktopPanelsPreview panelsPreview = workspaceView.getPanelsPreview();
        panelsPreview.setDragController(dragController);

        final AbstractAllAppsView allAppsView = appDrawerRootView.getAllAppsView();
        allAppsView.setDragController(dragController);

        final AppWidgetsView appWidgetsView = appDrawerRootView.getAppWidgetView();
        appWidgetsView.setDragController(dragController);
        final MyTabView myTabView = appDrawerRootView.getMyTabView();
        myTabView.setDragController(dragController);

        folderDetailView.setDragController(dragController);

        // setup drag operation
        dragController.addScrollListener((DragScrollListener)desktopView);
        dragController.addScrollListener((DragScrollListener)folderDetailView);
        dragController.addDropTarget((DropTarget)desktopView);
        dragController.addDropTarget(dockView);
        dragController.addDropTarget((DropTarget)allAppsView);
        dragController.addDropTarget(panelsPreview);
        dragController.addDropTarget((DropTarget) folderDetailView);
        dragController.addDropTarget(deleteZone);
        dragController.addDropTarget(myTabView.getFavoriteGridLayout());
    }

    public DeleteZone getDeleteZone() {
        return deleteZone;
    }

    /** Window 에 full screen mode 를 설정한다. */
    public void updateFullScreenState() {
        // True means the window shows the status bar: FULLSCREEN is cleared and the spacer height
        // computed at inflation becomes the popup layer's top padding. False switches to
        // applyFullScreenMode.
        if (displayOptions.getFirstFlag()) {
            final Context context = getContext();
            final Window window = ((Activity)getContext()).getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int statusBarHeight = statusBarSpace.getLayoutParams().height;

            if (LauncherUtils.isSystemBarTintSupported()) {
                // With the transparency setting on, the bars are translucent and the spacers carry
                // the colour, chosen in order: full-screen folder decor with a folder open, then
                // drawer shown, then the same two-way choice that onHidden makes.
                if (LauncherSettings.workspaceDisplayOptionStatusbarTransparency.getValue(getContext())) {
                    LauncherUtils.setTranslucentFlag(this, window, true);

                    FolderDecorStyle appDecorStyle = FolderDecorStyle.getCurrentFolderDecorStyle();
                    if (appDecorStyle.isFullScreen() && hasFullScreenFolder()) {
                        statusBarSpace.setAlpha(1f);
                        navigationBarSpace.setAlpha(1f);

                        statusBarSpace.setBackgroundColor(appDecorStyle.getBgColor());
                        navigationBarSpace.setBackgroundColor(appDecorStyle.getBgColor());
                    } else {
                         if(appDrawerRootView!=null && appDrawerRootView.isShown()){
                             //런쳐탭안에 배경색 업데이트
                              statusBarSpace.setAlpha(1f);
                              navigationBarSpace.setAlpha(1f);
                              statusBarSpace.setBackgroundResource(Drawable2.status_bar_transparent_bg);
                              // Nav spacer is dark grey (39,39,39) with opacity from the drawer
                              // preference. Color.argb expects 0 to 255, so for example 128 gives
                              // a half-opaque grey matching the drawer.
                              int _alpha = AppDrawerRootView.getCurrentIntegerAlphaFromPrefs();
                              navigationBarSpace.setBackgroundColor(Color.argb(_alpha, 39, 39, 39));
                         } else{
                             //런쳐탭도 없을경우에
                            if((!LauncherUtils.isFullTranslucentSupported() && LauncherUtils.isKitKatOrHigher())){
                                statusBarSpace.setBackgroundColor(Color.TRANSPARENT);
                                navigationBarSpace.setBackgroundColor(Color.TRANSPARENT);
                                statusBarSpace.setAlpha(1f);
                                navigationBarSpace.setAlpha(1f);
                            } else{
                                statusBarSpace.setBackgroundResource(Drawable2.status_bar_transparent_bg);
                                navigationBarSpace.setBackgroundResource(Drawable2.nav_background);
                                statusBarSpace.setAlpha(1f);
                                navigationBarSpace.setAlpha(1f);
                            }

                         }
                    }
                    // Bottom padding is used only when a navigation bar exists. For example, a 24
                    // px status spacer and a 48 px nav spacer give padding (0, 24, 0, 48), and
                    // without a nav bar the bottom is 0.
                    int navigationBarHeight = 0;

                    if (LauncherUtils.hasNavigationBar(context)) {
                        navigationBarSpace.setVisibility(View.VISIBLE);
                        navigationBarHeight = navigationBarSpace.getLayoutParams().height;
                    }
                    popupLayer.setContentPadding(0, statusBarHeight, 0, navigationBarHeight);
                } else {
                    // Without transparency the content sits below opaque bars, so the nav spacer
                    // is hidden and only the top is padded.
                    LauncherUtils.setTranslucentFlag(this, window, false);
                    if (LauncherUtils.hasNavigationBar(context)) {
                        navigationBarSpace.setVisibility(View.GONE);
                    }
                    popupLayer.setContentPadding(0, statusBarHeight, 0, 0);
                }
            } else {
                popupLayer.setContentPadding(0, statusBarHeight, 0, 0);
            }
        } else {
            applyFullScreenMode();
        }
    }

    /**
     * True when either the workspace folder or the all-apps footer folder is showing as a popup.
     * The footer is cast without a type check, so it must be a FolderDetailView or null. Returns
     * false if the drawer or its all-apps view is null.
     */
    private boolean hasFullScreenFolder() {
        boolean hasFullScreenFolder = false;
        FolderDetailView allAppsFolder = null;
        if(appDrawerRootView!=null && (appDrawerRootView.getAllAppsView()!=null)){
            allAppsFolder = (FolderDetailView) appDrawerRootView.getAllAppsView().getFooterView();
            hasFullScreenFolder = (folderDetailView != null && folderDetailView.isPopupShowing()) | (allAppsFolder!= null && allAppsFolder.isPopupShowing());
        }
        return hasFullScreenFolder;
    }

    /* 풀스크린 세팅 */
    private void applyFullScreenMode() {
        final Window window = ((Activity)getContext()).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Backgrounds are cleared on every case except KitKat or later without full translucency,
        // which is the case where the other paths use plain transparent colours instead.
        if(LauncherUtils.isFullTranslucentSupported() ||!LauncherUtils.isKitKatOrHigher()){
            statusBarSpace.setBackgroundResource(0);
            navigationBarSpace.setBackgroundResource(0);
        }

        LauncherUtils.setTranslucentFlag(this, window, false);
        // With no bars shown, the nav spacer is hidden and the popup layer gets zero padding on
        // all sides.
        navigationBarSpace.setVisibility(View.GONE);
        popupLayer.setContentPadding(0, 0, 0, 0);
    }

    public HomeMenuView getHomeMenuView() {
        return homeMenuView;
    }

    public boolean isHomeIdle() {
        // Unlike isWorkspaceInteractive, open popups do not count against idle here.
        return !(isAppDrawerShown() || isWorkspaceBusy() || isWorkspaceEditScreenShown());
    }

    public boolean isHomeMenuShown() {
        // Null check covers calls made before onFinishInflate has created the popup.
        return homeMenuPopup != null && homeMenuPopup.isShown();
    }

    public void invalidateViews() {
        // Only the visible layer is redrawn: the drawer's content if the drawer is shown,
        // otherwise the desktop and dock. An open folder is redrawn in both cases.
        if (isAppDrawerShown())
            appDrawerRootView.getAllAppsView().getContentView().invalidate();
        else {
            workspaceView.getDesktopView().invalidate();
            workspaceView.getDockView().invalidate();
        }

        if (folderDetailView.isPopupShowing())
            folderDetailView.invalidate();
    }

    public void openFolderDetail(IconLabelView item) {
        // Does nothing, and does not store the item, if a folder is already open or the drawer is
        // shown.
        if (folderDetailView.isPopupShowing() || isAppDrawerShown())
            return;

        curEditingFolderView = item;
        final int dockHeight = getResources().getDimensionPixelSize(DimenIds.dock_view_height);
        // The dock area is excluded only when the dock is visible. For example, a visible dock
        // with a 96 px height excludes 96, and a hidden dock excludes 0. The current page's cell
        // height is passed along with it.
        final int minusDockHeight = workspaceView.getDockView().getVisibility() == View.VISIBLE ? dockHeight : 0;
        folderDetailView.setExcludeArea(minusDockHeight,
                workspaceView.getDesktopView().getCurrentPageView().getCellHeight());
        FolderDecorStyle appDecorStyle = FolderDecorStyle.getCurrentFolderDecorStyle();
        // Full-screen decor paints the spacers in the decor colour and fades visible ones from 0
        // to 1 over 250 ms, the reverse of onHide, then shows the blur layer.
        if (appDecorStyle.isFullScreen() ) {
            if(statusBarSpace !=null){
                statusBarSpace.setBackgroundColor(appDecorStyle.getBgColor());
                if(statusBarSpace.getVisibility()==View.VISIBLE) {
                    statusBarSpace.setAlpha(0f);
                    statusBarSpace.animate().setInterpolator(new DecelerateInterpolator()).setDuration(250).alpha(1f);
                }

            }
            if(navigationBarSpace !=null){
                navigationBarSpace.setBackgroundColor(appDecorStyle.getBgColor());
                if(navigationBarSpace.getVisibility()==View.VISIBLE) {
                    navigationBarSpace.setAlpha(0f);
                    navigationBarSpace.animate().setInterpolator(new DecelerateInterpolator()).setDuration(250).alpha(1f);
                }
            }

            blurLayerView.show(true);
        }


        // The last argument is true when the lock-workspace setting is off.
        folderDetailView.openFolder(item, false, !LauncherSettings.workspaceDisplayOptionLockWorkspace.getValue(getContext()));
    }

    public void showHomeScreenShare(String entryAction, PopupLayerView.PopupCallback popupCallback) {
        // A repeated request while the share view is showing is ignored.
        if (homeScreenShareView.isShowing())
            return;

        homeScreenShareView.show(entryAction, popupCallback);
    }

    public void setAppWidgetHost(LauncherAppWidgetHost appWidgetHost) {
        // The workspace and delete zone share one widget host, so widgets removed in the delete
        // zone are handled by the same host that created them.
        workspaceView.setAppWidgetHost(appWidgetHost);
        deleteZone.setAppWidgetHost(appWidgetHost);
    }

    public void showProgressDialog(int stringId) {
        // Only one progress dialog is kept: any earlier one is dismissed before the new one
        // replaces it. It can't be cancelled by back or by an outside touch, and it is shown
        // through the dialog manager, so setDialogManager must have been called.
        dismissProgressDialog();

        progressDialog = new BuzzProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(stringId));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        dialogManager.showDialog(progressDialog);
    }

    public void dismissProgressDialog() {
        // Does nothing if no progress dialog has been shown yet.
        if (progressDialog != null) {
            dialogManager.dismissDialog(progressDialog);
        }
    }

    public IconLabelView getCurEditingFolderView() {
        return curEditingFolderView;
    }

    public View getNavigationBarSpace() {
        return navigationBarSpace;
    }


}
