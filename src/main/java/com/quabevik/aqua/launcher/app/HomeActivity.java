/*
 * Runs the launcher's home screen. onCreate builds the root view and wires the settings, widget
 * host, drag, item edit, package update and coach mark helpers into it, then the two loaders'
 * callbacks fill the workspace and app models and hand them to the package update manager. User
 * input reaches a few routes: clicks are sorted by the view's tag, gestures and keys look up a
 * stored intent URI, and intents from onCreate or onNewIntent pass through handleIntent. Most
 * routes end in onLauncherActionExecuted(String), which switches on the text after the action's
 * last dot. The workspace view's tag, read in this class as the bound Workspace, tells later steps
 * whether loading has finished. Widgets dropped from the widget list go through bind and configure
 * activity results before they are saved to a panel.
 */
package com.quabevik.aqua.launcher.app;

import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.quabevik.aqua.launcher.ad.recommendedapps.AdRecommendedApp;
import com.quabevik.aqua.launcher.app.allapps.AllAppsLoader;
import com.quabevik.aqua.launcher.app.allapps.WorkspaceLoadTask;
import com.quabevik.aqua.launcher.app.appmatching.AppMatchingResultSelectDialog;
import com.quabevik.aqua.launcher.app.appmatching.IconBinder;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppInfo;
import com.quabevik.aqua.launcher.app.appwidget.AppWidgetBinder;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetHost;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.bluellightfilter.BlueLightFilterPrefs;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPopupFactory;
import com.quabevik.aqua.launcher.app.detect.DetectService;
import com.quabevik.aqua.launcher.app.homepack.HomepackImporter;
import com.quabevik.aqua.launcher.app.homepack.HomepackUploader;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialogManager;
import com.quabevik.aqua.launcher.app.feature.CoachMarkController;
import com.quabevik.aqua.launcher.app.imitationwidget.ImageWidgetItem;
import com.quabevik.aqua.launcher.app.imitationwidget.ImageWidgetManager;
import com.quabevik.aqua.launcher.app.imitationwidget.ImitationWidgetItem;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.infobadge.UnreadCountObserver;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.memory.MemoryCleaner;
import com.quabevik.aqua.launcher.app.memory.MemoryCleanerActivity;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.search.SearchActivity;
import com.quabevik.aqua.launcher.app.search.SearchEntryView;
import com.quabevik.aqua.launcher.app.service.FakeLongRunService;
import com.quabevik.aqua.launcher.app.service.LongRunService;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.app.settings.BackupSettings;
import com.quabevik.aqua.launcher.app.settings.BadgeSettingsActivity;
import com.quabevik.aqua.launcher.app.settings.GestureSettingsActivity;
import com.quabevik.aqua.launcher.app.settings.HelpActivity;
import com.quabevik.aqua.launcher.app.settings.SendFeedbackActivity;
import com.quabevik.aqua.launcher.app.settings.SettingsMainActivity;
import com.quabevik.aqua.launcher.app.themewizard.ThemeWizardActivity;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopPanelsPreview;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable;
import com.quabevik.aqua.launcher.app.view.FloatingGuideView;
import com.quabevik.aqua.launcher.app.view.RootView;
import com.quabevik.aqua.launcher.app.view.WorkspaceItemPopup;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.app.view.addeditview.EditAppDialog;
import com.quabevik.aqua.launcher.app.view.appdrawer.AppDrawerRootView;
import com.quabevik.aqua.launcher.app.view.itemedit.ItemEditController;
import com.quabevik.aqua.launcher.gl.screeneffect.manager.ScreenEffectPlayManager;
import com.quabevik.aqua.launcher.gl.screeneffect.view.ScreenEffectView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.HiddenAllApps;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ModelLoader;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.gesture.FlingGestureHandler;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.drag.DragController;

import java.util.List;

/**
 * The home screen activity (LauncherActivity in the manifest). It inflates RootView (layout
 * launcher), loads the workspace, the app list and the pending shortcuts through the model, and
 * is the click, gesture and command handler of the views: item clicks, the home menu, the
 * launcher commands of LauncherIntent, and the intents it is started with (HOME, aqua://launcher/
 * home..., ACTION_FINISH_LOCK, ACTION_SHOW_SETTINGS_MENU, ACTION_LAUNCHER_SHORTCUT,
 * SHOW_NOTIFIED_PAGE and any intent of the COMMAND category).
 */
public class HomeActivity extends ActivityResultTemplateActivity implements View.OnClickListener,
        DesktopPanelView.OnEmptyCellLongClickListener, LauncherIntent.LauncherIntentExecutor,
        WorkspaceView.GestureCallback, DesktopController.GestureHandlerListener,
        ShortcutLoader.ShortcutsCallback, PackageUpdateManager.PackageUpdateListener,
        AppDrawerRootView.AppDrawerViewChangedListener {

    /**
     * Intent action whose data's last path segment (appdrawer, hiddenapps, or one beginning with
     * hide) handleIntent uses to open or close the app drawer.
     */
    public static final String ACTION_FINISH_LOCK = "com.quabevik.aqua.launcher.home.intent.action.ACTION_FINISH_LOCK";
    /**
     * Intent action carrying one launcher command in EXTRA_LAUNCHER_SHORTCUT; handleIntent passes
     * that string on to onLauncherActionExecuted and leaves the intent unhandled when the extra is
     * missing.
     */
    public static final String ACTION_LAUNCHER_SHORTCUT = "com.quabevik.aqua.launcher.ACTION_LAUNCHER_SHORTCUT";
    public static final String EXTRA_LAUNCHER_SHORTCUT = "action_launcher_shortcut";
    /**
     * Action of the intent that showWebPage sends to ServiceWebActivity; the URL, when there is
     * one, goes in as the intent's data.
     */
    private static final String ACTION_WEB_SHOW = "com.quabevik.aqua.launcher.web.intent.action.SHOW";
    /**
     * Common prefix of this launcher's command actions: handleIntent and runGestureAction use it
     * to recognise a command, and onLauncherActionExecuted builds its SHOW_SCREEN_ test from it.
     */
    private static final String ACTION_PREFIX = "com.quabevik.aqua.launcher.home.intent.action.";
    /**
     * Host id passed to LauncherAppWidgetHost; every widget id allocated in onWidgetPlaced belongs
     * to this host.
     */
    private static final int APPWIDGET_HOST_ID = 1024;
    /**
     * Request codes of the two activity-result steps of adding a widget: first the user's
     * permission to bind, then the widget's own configure activity.
     */
    private static final int REQUEST_BIND_APPWIDGET = 11;
    private static final int REQUEST_CONFIGURE_APPWIDGET = 12;

    /**
     * The animations of the add popups that the floating settings open.
     */
    public enum AddPopupAnimationType {
        /**
         * Each constant pairs the show and dismiss animation resources named for the same edge,
         * one pair per slide direction.
         */
        BOTTOM_TO_TOP(ResourceIds.Anim.slide_in_bottom, ResourceIds.Anim.slide_out_bottom),
        TOP_TO_BOTTOM(ResourceIds.Anim.slide_in_top, ResourceIds.Anim.slide_out_top);

        private final int showAnimationResId;
        private final int dismissAnimationResId;

        AddPopupAnimationType(int showAnimationResId, int dismissAnimationResId) {
            this.showAnimationResId = showAnimationResId;
            this.dismissAnimationResId = dismissAnimationResId;
        }

        public int getShowAnimationResId() {
            return showAnimationResId;
        }

        public int getDismissAnimationResId() {
            return dismissAnimationResId;
        }
    }

    /**
     * The cell span chosen for an item being added.
     */
    public static class AddCellInfo {
        private final int spanX;
        private final int spanY;

        public AddCellInfo(int spanX, int spanY) {
            this.spanX = spanX;
            this.spanY = spanY;
        }

        public int getSpanX() {
            return spanX;
        }

        public int getSpanY() {
            return spanY;
        }
    }

    /**
     * The panel an item goes to, with the span it takes there.
     */
    public static class HomeLayoutInfo extends AddCellInfo {
        private final DesktopPanelView panelView;

        public HomeLayoutInfo(DesktopPanelView panelView, int spanX, int spanY) {
            super(spanX, spanY);
            this.panelView = panelView;
        }

        public DesktopPanelView getPanelView() {
            return panelView;
        }
    }

    /**
     * Told by the desktop when a new widget or a shortcut draft is dropped on a cell.
     */
    public interface AddWidgetListener {
        /**
         * Called for a real app widget from the list; no span is passed because the item already
         * carries one, and placeWidget only moves its cell.
         */
        void onWidgetPlaced(int cellX, int cellY, boolean dropped, AppWidgetItem item);
        /**
         * Called for a draft that becomes a shortcut or an image widget; the given span is written
         * into the draft's cell rect before it is placed.
         */
        void onItemPlaced(int cellX, int cellY, int spanX, int spanY, boolean dropped, ImitationWidgetItem draft);
    }

    private RootView rootView;
    private WorkspaceView workspaceView;
    private AppSettings displayOptions;
    private DragController dragController;
    private LauncherAppWidgetHost appWidgetHost;
    private AppWidgetBinder appWidgetBinder;
    private ItemEditController itemEditController;
    private PackageUpdateManager packageUpdateManager;
    private AppStatusChangeReceiver appStatusChangeReceiver;
    private ShortcutLoader shortcutLoader;
    /**
     * The running workspace load, kept so that onResume skips a second first load, loadWorkspace
     * cancels an older one and onDestroy can cancel it.
     */
    private WorkspaceLoadTask workspaceLoadTask;
    private AllAppsLoader allAppsLoader;
    /**
     * Set by onLoadAllItems, which also publishes them on LauncherApplication; before that first
     * callback both are null.
     */
    private AllApps allApps;
    private HiddenAllApps hiddenAllApps;
    /**
     * Window flags read in onCreate before anything else touches the window; restoreWindowFlags
     * takes only the full-screen bit from them.
     */
    private int savedWindowFlags;
    private ScreenEffectPlayManager screenEffectPlayManager;
    private CoachMarkController coachMarkController;
    private UnreadCountObserver unreadCountObserver;

    /**
     * The coach marks' view of the home screen: the install guide shows while the workspace is
     * idle, the app drawer guide while the drawer is closed, and that guide's next step opens it.
     */
    private final CoachMarkPopupFactory.PopupCallback coachMarkCallback = new CoachMarkPopupFactory.PopupCallback() {
        public void onTypeSelected(CoachMarkPopupFactory.CoachMarkType coachMarkType) {
        }

        public void onDismiss() {
        }

        public boolean isDismissible() {
            return rootView.isAppDrawerShown();
        }

        public boolean isFinal() {
            return rootView.isWorkspaceInteractive();
        }

        public void onNext() {
            showAppDrawer(AppDrawerRootView.State.AllApps);
        }

        public void onConfirm() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before inflating or any full-screen change, so restoreWindowFlags can return
        // the full-screen bit to how the activity started.
        savedWindowFlags = getWindow().getAttributes().flags;

        // Inflated with no parent and then set as the content view; the workspace view is taken
        // from it right after, and every later step works on these two views.
        rootView = (RootView) getLayoutInflater().inflate(Layout2.launcher, null);
        setContentView(rootView);
        workspaceView = rootView.getWorkspaceView();

        // Display options are loaded and their listeners registered before the root view gets
        // them; onDestroy unregisters the same listeners.
        displayOptions = new AppSettings();
        displayOptions.load(this);
        displayOptions.registerListeners(this);
        rootView.setDisplayOptions(displayOptions);
        rootView.setDialogManager(new com.quabevik.aqua.launcher.app.dialog.DialogManager());

        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so the host's posted work runs there.
        appWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID, new Handler());
        rootView.setAppWidgetHost(appWidgetHost);
        // The binder needs the host created just above; onClick uses it to bind widgets a homepack
        // left as placeholders.
        appWidgetBinder = new AppWidgetBinder(LauncherApplication.getInstance().getAppWidgetManager(), appWidgetHost, this, workspaceView);

        dragController = new DragController(rootView);
        rootView.setupDragController(dragController);
        // Workspace gestures come back to this activity through the GestureCallback methods
        // further down; the second argument gives the fling handler empty callbacks.
        rootView.setOnWorkspaceGestureListener(this, new FlingGestureHandler.EmptyGestureCallbacks());
        rootView.setDesktopOnClickAvailableListener(this);
        rootView.setWorkspaceUpdateReceiver();
        // addWidgetListener is declared near the end of the class, but as an instance field
        // initializer it has already run before onCreate, so it is not null here.
        workspaceView.getDesktopView().setAddWidgetListener(addWidgetListener);
        rootView.setBadgeController(BadgeCountController.getInstance(), NewBadgeController.getInstance());
        // Started here and stopped in onDestroy; update() is called again after each load so the
        // counts follow the items that were bound.
        unreadCountObserver = new UnreadCountObserver(this);
        unreadCountObserver.start();

        // The popup and the controller refer to each other: the popup is created first, the
        // controller gets it, and only then does the popup get the controller as its listener.
        WorkspaceItemPopup.IconScalePopup iconScalePopup = new WorkspaceItemPopup.IconScalePopup(rootView.getPopupLayer());
        itemEditController = new ItemEditController(this, this, workspaceView, rootView.getFolderDetailView(), iconScalePopup, appWidgetHost);
        iconScalePopup.setItemActionListener(itemEditController);
        workspaceView.getWorkspaceItemPopup().setItemActionListener(itemEditController);
        // The open folder's edit button edits its apps and name.
        rootView.setFolderDetailEditButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allApps is whatever onLoadAllItems last set, read when the button is clicked
                // rather than when the listener is made.
                rootView.getFolderDetailView().showChildrenEditor(allApps);
            }
        });
        // The previews' upload button sends the chosen panels to Homepackbuzz as the user's
        // homepack; once uploaded, its page opens.
        rootView.setPanelsPreviewListener(new DesktopPanelsPreview.PanelActionListener() {
            // Tapping a preview closes the previews and jumps to that panel by its index.
            public void onPanelClicked(int index) {
                workspaceView.closeDesktopPanelsPreview();
                workspaceView.getDesktopView().setCurrentPage(index);
            }

            public void onBackgroundUpload(int[] selectedPanelIndices, DesktopPanelsPreview.BackgroundInfo backgroundName) {
            }

            public void onPanelUpload(int[] selectedPanelIndices, DesktopPanelsPreview preview) {
                // The uploader reads the chosen panels from the workspace view and the icon
                // manager and reports back through the listener; success closes the previews and
                // opens the returned URI as a web page.
                new HomepackUploader(workspaceView, selectedPanelIndices, LauncherApplication.getInstance().getMyIconManager(), false, new HomepackUploader.UploadListener() {
                    public void onSuccess(boolean isPublic, java.net.URI uri, boolean hasSearchbar, boolean hasAnimatedImage) {
                        workspaceView.closeDesktopPanelsPreview();
                        showWebPage(uri.toString());
                    }

                    public void onCancelled() {
                    }

                    public void onError(Throwable e) {
                        // On an upload error only a toast shows; the previews stay open for
                        // another try.
                        Toast.makeText(HomeActivity.this, ResourceIds.StringIds.ocurred_error_try_again, Toast.LENGTH_SHORT).show();
                    }
                }).start();
            }
        });
        // The panel previews tell when they are up; anything still open over them goes.
        workspaceView.getPanelsPreview().setShowAnimationListener(new DesktopPanelsPreview.ShowAnimationListener() {
            @Override
            public void onShown() {
                rootView.dismissPopups();
            }
        });

        // The package update manager is wired before the receiver is registered, so the first
        // package event already has a listener; its models come later, from the loaders'
        // callbacks.
        packageUpdateManager = new PackageUpdateManager(this);
        packageUpdateManager.addListener(this);
        packageUpdateManager.bindAllAppsManager(getAllAppsManager());
        rootView.setPackageUpdateManager(packageUpdateManager);
        // Registered here and unregistered in onDestroy through unregisterReceiver.
        appStatusChangeReceiver = AppStatusChangeReceiver.register(this);
        appStatusChangeReceiver.addPackageListener(packageUpdateManager);

        // Pending shortcuts are read on every resume and after each workspace load;
        // onShortcutsLoaded drops a result while no workspace is bound.
        shortcutLoader = new ShortcutLoader(this, this);
        // The screen effect chosen in its settings plays over the home screen while it is shown.
        screenEffectPlayManager = new ScreenEffectPlayManager(this, (ScreenEffectView) findViewById(ResourceIds.Id.screen_effect_view));
        // Started here, then resumed and paused with the activity in onResume and onPause, and
        // released in onDestroy.
        screenEffectPlayManager.start();
        // The coach mark popup lives in the root view's popup layer and asks coachMarkCallback
        // about the drawer and workspace state.
        coachMarkController = LauncherApplication.getInstance().getHomepackStore().createCoachMarkPopup(this, rootView.getPopupLayer(), coachMarkCallback);

        // The app list load starts here, once; the workspace load waits for onResume, where the
        // first-run check may start the install wizard instead.
        loadAllApps();
        // The launching intent is handled right after the loaders start, so a command it carries
        // can run while the loaded views are still empty.
        handleIntent(getIntent());
        // The floating button, app lock and blue light filter run in DetectService; it ends
        // itself when none of them is on.
        startService(new Intent(this, com.quabevik.aqua.launcher.app.detect.DetectService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load (or, on the first run, the install wizard).
        if (workspaceLoadTask == null && workspaceView.getTag() == null) {
            loadWorkspace();
        } else if (workspaceView.getTag() != null) {
            // Later resumes with a workspace bound only reschedule the install guide; a resume
            // while the first load is still running does neither.
            coachMarkController.scheduleInstallGuide();
        }
        // Paired with stopListening in onStop.
        appWidgetHost.startListening();
        rootView.updateFullScreenState();
        // Loaded on each resume, so stored shortcuts that found no room before are tried again
        // here.
        shortcutLoader.load();
        LauncherApplication.getInstance().getNotificationAgreeDialogManager().onResume(this);
        // Paired with pause in onPause.
        screenEffectPlayManager.resume();
        // The memory alarm (its settings screen) is checked each time the home screen shows.
        MemoryCleaner.checkAndNotify(this);
        // The app statistics go to the apps server when the policy's interval has passed.
        LauncherApplication.getInstance().getAppMatchingStore().uploadStatsIfDue(this);
        // Advanced settings' "keep process" (offered up to API 23): the keep-alive services hold
        // the process while it is on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && LauncherSettings.SettingsPrefs.keepProcessOnBackground.get(this))
            startService(new Intent(this, FakeLongRunService.class).putExtra("StartLongRun", "StartLongRun"));
        else
            stopService(new Intent(this, LongRunService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LauncherApplication.getInstance().getNotificationAgreeDialogManager().onPause();
        // Paired with resume in onResume.
        screenEffectPlayManager.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        appWidgetHost.stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loaders are cancelled so a result that arrives after destruction is not bound;
        // onWorkspaceLoaded also returns early when the activity is finishing.
        if (workspaceLoadTask != null) {
            workspaceLoadTask.cancel(false);
        }
        if (allAppsLoader != null) {
            allAppsLoader.cancel(false);
        }
        shortcutLoader.cancel();
        screenEffectPlayManager.release();
        // Each listener set up in onCreate is removed here: the badge controllers, the unread
        // observer, the package receiver and the display option listeners.
        rootView.removeBadgeController(BadgeCountController.getInstance(), NewBadgeController.getInstance());
        unreadCountObserver.stop();
        unregisterReceiver(appStatusChangeReceiver);
        displayOptions.unregisterListeners(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent; handleIntent then treats it like the
        // one that started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The home activity never closes on Back: Back only takes away what is open on top of the
     * workspace.
     */
    @Override
    public void onBackPressed() {
        // One layer per press, in this order: drawer, panel previews, edit screen, then popups;
        // with nothing open the press only dismisses popups and the activity stays.
        if (rootView.isAppDrawerShown()) {
            hideAppDrawer();
        } else if (workspaceView.isDesktopPanelsVisible()) {
            workspaceView.closeDesktopPanelsPreview();
        } else if (rootView.isWorkspaceEditScreenShown()) {
            rootView.getWorkspaceEditScreen().setVisibility(View.GONE);
        } else {
            rootView.dismissPopups();
        }
    }

    // ---- loading ----

    /**
     * Nothing saved yet, on the first run: the install wizard makes the first home screen and
     * comes back through the entry point, and the workspace loads on the next resume.
     */
    private boolean startInstallWizardOnFirstRun() {
        // Any Desktop row in the item store counts as a saved home screen; only a store with none
        // starts the wizard.
        if (LauncherApplication.getInstance().getItemDao().query().type(com.quabevik.aqua.launcher.model.Desktop.class).count() > 0) {
            return false;
        }
        // No workspace task is created on this path, so onResume's first-load branch runs again on
        // the next resume.
        startActivity(new Intent(this, com.quabevik.aqua.launcher.app.installwizard.InstallWizardActivity.class));
        return true;
    }

    private void loadWorkspace() {
        if (startInstallWizardOnFirstRun()) {
            return;
        }
        // An older load still running is cancelled so only the newest one binds.
        if (workspaceLoadTask != null) {
            workspaceLoadTask.cancel(false);
        }
        ModelLoader modelLoader = new ModelLoader(LauncherApplication.getInstance().getItemDao());
        workspaceLoadTask = new WorkspaceLoadTask(modelLoader, new WorkspaceLoadTask.NoOpWorkspaceCallback() {
            /**
             * A desktop or dock missing from the store (the install wizard saves both on the
             * first run) gets the wizard's default workspace (createDefaultWorkspace): five empty
             * panels of the stored grid size and the Apps shortcut in the first dock cell.
             */
            @Override
            public void onDesktopCreated(com.quabevik.aqua.launcher.model.Desktop desktop, com.quabevik.aqua.launcher.model.dao.ItemDao itemDao) {
                for (int i = 0; i < 5; i++) {
                    Panel panel = new Panel();
                    panel.setGridSize(LauncherPrefs.desktopGridNumXCells.getValue(HomeActivity.this), LauncherPrefs.desktopGridNumYCells.getValue(HomeActivity.this));
                    desktop.addChild(panel);
                    itemDao.save(panel);
                }
            }

            @Override
            public void onDockCreated(Dock dock, com.quabevik.aqua.launcher.model.dao.ItemDao itemDao) {
                ShortcutItem item = new ShortcutItem();
                item.setOriginalTitle("Apps");
                item.getCellRect().set(0, 0, 1, 1);
                item.setOriginalIcon(new com.quabevik.aqua.launcher.model.Icon.ResourceIcon(HomeActivity.this, ResourceIds.Drawable2.ic_action_app_drawer));
                item.setOriginalIntent(new Intent("com.quabevik.aqua.launcher.home.intent.action.SHOW_APPDRAWER")
                        .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND"));
                dock.addChild(item);
                itemDao.save(item);
            }

            @Override
            public void onWorkspaceLoaded(WorkspaceLoadTask loader, Workspace workspace) {
                // A null workspace or a finishing activity ends here, with nothing bound and no
                // models changed.
                if (workspace == null || isFinishing()) {
                    return;
                }
                // The workspace is published app-wide and then bound, so both hold the same
                // object; the view then jumps to the home panel.
                LauncherApplication.getInstance().setWorkspace(workspace);
                workspaceView.bindWorkspace(workspace);
                workspaceView.getDesktopView().goToHomePanel();
                // Both loaders' end callbacks call setModels, so whichever finishes second hands
                // over the full set; the earlier call may pass a null workspace or null app lists.
                packageUpdateManager.setModels(workspace, allApps, hiddenAllApps, LauncherApplication.getInstance().getFavoriteApps());
                // Shortcuts are loaded again now because onShortcutsLoaded ignores them until a
                // workspace is bound.
                shortcutLoader.load();
                coachMarkController.scheduleInstallGuide();
                unreadCountObserver.update();
            }
        });
        workspaceLoadTask.execute();
    }

    private void loadAllApps() {
        ModelLoader modelLoader = new ModelLoader(LauncherApplication.getInstance().getItemDao());
        // onLoadAllItems fills allApps and hiddenAllApps and onLoaded completes the hand-over; the
        // prepare, progress, cancel and panel callbacks do nothing here.
        allAppsLoader = new AllAppsLoader(modelLoader, new AllAppsLoader.LoaderCallback() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onLoadAllItems(AllApps loadedAllApps, HiddenAllApps loadedHiddenAllApps) {
                // The loaded lists are kept here, published on LauncherApplication and passed to
                // the item editor and the drawer, so all of them share the same objects.
                allApps = loadedAllApps;
                hiddenAllApps = loadedHiddenAllApps;
                LauncherApplication.getInstance().setAllApps(allApps);
                LauncherApplication.getInstance().setHiddenAllApps(hiddenAllApps);
                itemEditController.setAllApps(allApps);
                rootView.getAppDrawerRootView().setAllApps(allApps, hiddenAllApps, getAllAppsManager());
            }

            @Override
            public void onProgress(int progress, int progressMax) {
            }

            @Override
            public void onLoadCancelled(AllAppsLoader loader) {
            }

            @Override
            public void onLoaded(AllAppsLoader loader, AllApps loadedAllApps) {
                // The workspace comes from the view's tag and is null when the workspace load has
                // not bound yet.
                Workspace workspace = (Workspace) workspaceView.getTag();
                packageUpdateManager.setModels(workspace, allApps, hiddenAllApps, LauncherApplication.getInstance().getFavoriteApps());
                rootView.getAppDrawerRootView().onCompletedLoadedAllApps();
                // Loading is over: the drawer and the tasks waiting for the apps hear of it, and
                // package changes are applied from now on (only while all apps is idle).
                getAllAppsManager().getListeners().onEnd();
                getAllAppsManager().setState(AllAppsManager.AllAppsState.Idle);
                unreadCountObserver.update();
            }

            @Override
            public void onPanelLoaded(Panel panel) {
            }
        });
        allAppsLoader.execute();
    }

    /**
     * Reads the stored install-shortcut requests again and places them.
     */
    public void loadPendingShortcuts() {
        shortcutLoader.invalidate(true);
    }

    /**
     * Each shortcut goes to the first free cell of the current panel, or of a later one; it stays
     * stored when no panel has room.
     */
    @Override
    public void onShortcutsLoaded(List<InstallShortcutReceiver.PendingShortcut> shortcuts) {
        // No bound workspace means no panels to place into; the shortcuts stay stored for the next
        // load.
        if (workspaceView.getTag() == null) {
            return;
        }
        for (InstallShortcutReceiver.PendingShortcut shortcut : shortcuts) {
            ShortcutItem item = shortcut.toShortcutItem();
            if (addItemToFreeCell(item, 1, 1)) {
                // A request is deleted from the store only once its shortcut is placed, so the
                // ones that did not fit are read again on the next load.
                LauncherApplication.getInstance().getInstallShortcutDataDao().delete(shortcut.key);
            }
        }
    }

    /**
     * Pages are tried from the current one, wrapping around: with five panels and page 3 current,
     * the order is 3, 4, 0, 1, 2. The first panel whose findFreeSpot fills cell gets the item
     * there with the given span. A desktop with no panels runs no loop and returns false.
     */
    private boolean addItemToFreeCell(CellItem item, int spanX, int spanY) {
        DesktopView desktopView = workspaceView.getDesktopView();
        int[] cell = new int[2];
        for (int i = 0; i < desktopView.getChildCount(); i++) {
            DesktopPanelView panelView = (DesktopPanelView) desktopView.getChildAt((desktopView.getCurrentPage() + i) % desktopView.getChildCount());
            if (panelView.findFreeSpot(spanX, spanY, cell)) {
                item.setCellRect(new CellRect(cell[0], cell[1], spanX, spanY));
                addItemToPanel(panelView, item);
                return true;
            }
        }
        return false;
    }

    /**
     * The item joins the Panel stored as the view's tag and is saved before its view is made; if
     * createItemView returns null, the item is still saved but not shown.
     */
    private void addItemToPanel(DesktopPanelView panelView, CellItem item) {
        Panel panel = (Panel) panelView.getTag();
        panel.addChild(item);
        LauncherApplication.getInstance().getItemDao().save(item);
        View view = workspaceView.getDesktopView().createItemView(item);
        if (view != null) {
            panelView.addView(view);
        }
    }

    public void reloadModelSilently() {
        // Both loads start again; loadWorkspace starts the install wizard instead when the store
        // holds no desktop.
        loadWorkspace();
        loadAllApps();
    }

    public void refreshWorkspaceLoaderAndRestartLauncher() {
        // The whole app restarts instead of reloading in place.
        LauncherApplication.getInstance().restartApp();
    }

    public void allAppsViewRefresh() {
        loadAllApps();
    }

    // ---- accessors used by the views and managers ----

    public WorkspaceView getWorkspaceView() {
        return workspaceView;
    }

    public AllAppsManager getAllAppsManager() {
        // The manager is held by LauncherApplication, so the drawer, package updates and loaders
        // share one instance.
        return LauncherApplication.getInstance().getAllAppsManager();
    }

    // ---- app drawer ----

    public void showAppDrawer(AppDrawerRootView.State state) {
        // While the lock is on, the drawer stays closed and the lock is shown with a URI whose
        // last segment, appdrawer, is the one handleIntent's ACTION_FINISH_LOCK branch opens the
        // drawer for.
        if (LauncherApplication.getInstance().getLockManager().isLocked()) {
            LauncherApplication.getInstance().getLockManager().lockWithUri(this, "aqua://launcher/unlock/appdrawer");
            return;
        }
        // Popups close first so none stays above the opening drawer.
        rootView.dismissPopups();
        rootView.getAppDrawerRootView().showAppDrawer(state, true);
    }

    public void hideAppDrawer() {
        rootView.getAppDrawerRootView().hideAppDrawer(true);
    }

    @Override
    public void onAppDrawerShowingAnimationCompleted() {
        // The workspace is made invisible once the drawer fully covers it; hiding the drawer
        // restores visibility and the full-screen state.
        workspaceView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAppDrawerHidingAnimationCompleted() {
        workspaceView.setVisibility(View.VISIBLE);
        rootView.updateFullScreenState();
    }

    @Override
    public void onAppDrawerViewChanged(String viewName) {
        // Each drawer view change reapplies status bar visibility and the full-screen state.
        updateStatusBarWindow();
    }

    // ---- window ----

    public void updateStatusBarWindow() {
        rootView.updateStatusBarVisibility();
        rootView.updateFullScreenState();
    }

    /**
     * Puts back the window flags the activity started with (the floating guide sets full screen).
     */
    public void restoreWindowFlags() {
        // The full-screen flag is cleared and then added back only if savedWindowFlags had it: the
        // mask yields either 0, for which addFlags changes nothing, or FLAG_FULLSCREEN itself.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(savedWindowFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        updateStatusBarWindow();
    }

    /**
     * Expands the status bar's notification panel through the hidden "statusbar" service.
     */
    public void openNotificationPanel() {
        try {
            // The service is reached by name and its method by reflection; any failure, such as a
            // missing service or method, falls back to toggleRecentApps.
            Object statusBar = getSystemService("statusbar");
            statusBar.getClass().getMethod("expandNotificationsPanel").invoke(statusBar);
        } catch (Exception e) {
            LauncherUtils.toggleRecentApps();
        }
    }

    // ---- floating guide (the revert button after a homepack was applied) ----

    public void showFloatingGuide() {
        // A null guide view does nothing, here and in hideFloatingGuide.
        View guide = workspaceView.getFloatingGuideView();
        if (guide != null) {
            guide.setVisibility(View.VISIBLE);
            // A tap reverts to the home screen saved before the homepack was applied.
            ((FloatingGuideView) guide).setGuideImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFloatingGuide();
                    LauncherApplication.getInstance().getHiddenAppsManager().startExport();
                }
            });
        }
    }

    public void hideFloatingGuide() {
        View guide = workspaceView.getFloatingGuideView();
        if (guide != null) {
            guide.setVisibility(View.GONE);
        }
    }

    // ---- homepacks ----

    /**
     * A homepack was applied: the model changed under the views, so it is read again.
     */
    public void onHomepackApplied(String homepackId, Object unused, boolean showGuide, int panelIndex, boolean restart) {
        // restart restarts the whole app and skips both the reload and the guide.
        if (restart) {
            refreshWorkspaceLoaderAndRestartLauncher();
            return;
        }
        // The model is read again before the guide shows; showGuide also adds the coach mark's
        // revert popup.
        reloadModelSilently();
        if (showGuide) {
            showFloatingGuide();
            coachMarkController.createRevertPopup();
        }
    }

    public void onImportFailed(Throwable t) {
        // After the error toast the model is read again, the same reload that a success does.
        Toast.makeText(this, ResourceIds.StringIds.ocurred_error_try_again, Toast.LENGTH_SHORT).show();
        reloadModelSilently();
    }

    public void showRestoreError(Throwable t) {
        // Only a toast; unlike onImportFailed, nothing is reloaded.
        Toast.makeText(this, ResourceIds.StringIds.ocurred_error_try_again, Toast.LENGTH_SHORT).show();
    }

    private void importHomepack(String homepackId, String packageName) {
        // Popups close before the import starts.
        rootView.dismissPopups();
        HomepackImporter importer = new HomepackImporter(this, workspaceView, new HomepackImporter.ImportResultListener() {
            @Override
            public void onSuccess(String id, String pkg, boolean overwrite, int itemsAppliedSize, boolean filterUpdateRequired) {
                // Every successful import shows the floating guide and the revert popup, and never
                // restarts the app.
                onHomepackApplied(id, null, true, 0, false);
                PullNotificationSettings.getInstance().handleShareResult(id);
            }

            @Override
            public void onError(Throwable t) {
                // A null error ends with no toast and no reload.
                if (t != null) {
                    onImportFailed(t);
                }
            }
        }, new HomepackImporter.DialogReadyListener() {
            @Override
            public void onDialogReady() {
            }
        }, packageName != null ? HomepackImporter.ImportType.HOMEPACK_APK : HomepackImporter.ImportType.DOWNLOAD_HOMEPACK);
        // The import type above depends on packageName alone: when given, the homepack comes from
        // an app package; when null, it is downloaded by id.
        importer.setHomepackId(homepackId);
        importer.setPackageName(packageName);
        importer.start();
    }

    public void showDesktopPanelsPreviewAsUpload() {
        // The same previews as the SHOW_PANEL_PREVIEWS command, but with upload on and the UPLOAD
        // top mode; that command turns upload off and sets NORMAL.
        workspaceView.getPanelsPreview().setEnableUpload(true);
        workspaceView.getPanelsPreview().setTopMode(DesktopPanelsPreview.Mode.UPLOAD);
        workspaceView.getPanelsPreview().show(true);
    }

    // ---- intents ----

    private void handleIntent(Intent intent) {
        // A null intent is ignored; the branches below are tested in order and at most one runs.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_MAIN.equals(action) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            // The home key: back to the home panel with everything on top closed. Pressed again
            // on an idle home panel, it runs the home key gesture.
            DesktopView desktopView = workspaceView.getDesktopView();
            // The home key gesture needs all four: window focus, an interactive workspace, the
            // home panel current and its setting on. Otherwise everything on top closes and the
            // home panel shows.
            if (hasWindowFocus() && rootView.isWorkspaceInteractive() && desktopView.getCurrentPage() == desktopView.getHomePanelIndex()
                    && LauncherSettings.gestureHomeKeyEnabled.get(this)) {
                runGestureAction(LauncherSettings.gestureHomeKeyEnabled);
                return;
            }
            if (rootView.isAppDrawerShown()) {
                hideAppDrawer();
            }
            rootView.dismissPopups();
            workspaceView.closeDesktopPanelsPreview();
            rootView.getWorkspaceEditScreen().setVisibility(View.GONE);
            workspaceView.getDesktopView().goToHomePanel();
        } else if (Intent.ACTION_VIEW.equals(action) && data != null && "aqua".equals(data.getScheme())) {
            // aqua://launcher/home (a restart lands here) and /home/decoration/iconstyle.
            if (data.getPath() != null && data.getPath().startsWith("/home/decoration")) {
                // Every path under /home/decoration opens the edit screen with the icon style
                // fetch; other aqua paths do nothing more here.
                onLauncherActionExecuted(LauncherIntent.ACTION_SHOW_ICONSTYLE);
            }
        } else if (ACTION_FINISH_LOCK.equals(action) && data != null) {
            // aqua://launcher/unlock/<what>: appdrawer or hiddenapps open it (hiddenapps with its
            // hide apps dialog), hide... closes it.
            String what = data.getLastPathSegment();
            // hiddenapps opens the drawer as appdrawer does and then its hidden apps editor; a
            // segment beginning with hide closes the drawer, and a null segment does nothing.
            if ("appdrawer".equals(what) || "hiddenapps".equals(what)) {
                showAppDrawer(AppDrawerRootView.State.AllApps);
                if ("hiddenapps".equals(what))
                    rootView.getAppDrawerRootView().showHiddenAppsEditor();
            } else if (what != null && what.startsWith("hide")) {
                hideAppDrawer();
            }
        } else if (LauncherIntent.ACTION_SHOW_SETTINGS_MENU.equals(action)) {
            // The drawer opens first so its menu shows over it.
            showAppDrawer(AppDrawerRootView.State.AllApps);
            rootView.getAppDrawerRootView().showMenu();
        } else if (ACTION_LAUNCHER_SHORTCUT.equals(action)) {
            // A missing extra leaves the intent unhandled.
            String command = intent.getStringExtra(EXTRA_LAUNCHER_SHORTCUT);
            if (command != null) {
                onLauncherActionExecuted(command);
            }
        } else if (LauncherIntent.ACTION_SHOW_NOTIFIED_PAGE.equals(action)) {
            // A null URL opens the web activity with no data.
            showWebPage(intent.getStringExtra(LauncherIntent.EXTRA_URL));
        } else if (LauncherIntent.ACTION_APPLY_HPB.equals(action) || LauncherIntent.ACTION_IMPORT_HOMEPACK_FROM_APK.equals(action)) {
            // The web store (an intent link) and homepack apps: download, preview and apply.
            importHomepack(intent.getStringExtra(LauncherIntent.EXTRA_HOMEPACK_ID), intent.getStringExtra(LauncherIntent.EXTRA_HOMEPACK_PACKAGENAME));
        } else if (action != null && (intent.hasCategory(LauncherIntent.CATEGORY_LAUNCHER_ACTIONS) || action.startsWith(ACTION_PREFIX))) {
            // The last branch takes any remaining action in this launcher's namespace or with the
            // command category, and passes the whole intent so its extras reach the command.
            onLauncherActionExecuted(intent);
        }
    }

    private void showWebPage(String url) {
        // setClass fixes the target, so the action only tells ServiceWebActivity what to show.
        Intent intent = new Intent(ACTION_WEB_SHOW).setClass(this, ServiceWebActivity.class);
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        startActivitySafely(intent);
    }

    private void startActivitySafely(Intent intent) {
        // Both failures become the activity_not_found toast, so a missing or refused target never
        // ends in an uncaught exception here.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, ResourceIds.StringIds.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- launcher commands ----

    @Override
    public void onLauncherActionExecuted(Intent intent) {
        String action = intent.getAction();
        // Both actions use the same start call: an EXTRA_URL wins; otherwise SHOW_MYPAGE passes
        // /mypage and HOMEPACKBUZZ passes null.
        if (LauncherIntent.ACTION_HOMEPACKBUZZ.equals(action) || LauncherIntent.ACTION_SHOW_MYPAGE.equals(action)) {
            HomepackbuzzActivity.Helper.startHomepackbuzz(this, intent.getStringExtra(LauncherIntent.EXTRA_URL) != null
                    ? intent.getStringExtra(LauncherIntent.EXTRA_URL)
                    : (LauncherIntent.ACTION_SHOW_MYPAGE.equals(action) ? "/mypage" : null));
        } else if (LauncherIntent.ACTION_APPLY_ICON_PACK.equals(action)) {
            // The apply-to-all flag is false when the extra is missing.
            showIconpackApplyPreview(intent.getStringExtra(LauncherIntent.EXTRA_ICONPACK_PACKAGENAME),
                    intent.getBooleanExtra(LauncherIntent.EXTRA_APPLY_ALL_SCREENS, false));
        } else {
            // Any other action goes to the string form, which sees only the action and not the
            // intent's extras.
            onLauncherActionExecuted(action);
        }
    }

    /**
     * An icon pack asks to be applied: its preview opens over the workspace (the current screen or
     * all screens) and is kept when the user confirms.
     */
    private void showIconpackApplyPreview(String packageName, boolean allScreens) {
        // The cache is asked first; only a miss with a non-null package name falls back to the
        // direct lookup, and a model still null ends with a toast.
        com.quabevik.aqua.launcher.app.iconpack.IconpackModel model =
                LauncherApplication.getInstance().getIconpackModelCache().getIconpackModel(packageName);
        if (model == null && packageName != null)
            model = com.quabevik.aqua.launcher.app.iconpack.IconpackPacakgeFindTask.getIconpackModelSync(this, packageName);
        if (model == null) {
            Toast.makeText(this, ResourceIds.StringIds.action_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        rootView.dismissPopups();
        com.quabevik.aqua.launcher.app.iconpack.IconpackApplyPreview preview =
                new com.quabevik.aqua.launcher.app.iconpack.IconpackApplyPreview(this, model, workspaceView);
        // Without allScreens the preview keeps its default scope.
        if (allScreens)
            preview.setApplyToAllScreens();
        preview.show();
    }

    /**
     * Runs one command of LauncherIntent (gestures, command shortcuts, the dock, the home menu).
     */
    @Override
    public void onLauncherActionExecuted(String action) {
        // Null and the empty action do nothing.
        if (action == null || LauncherIntent.ACTION_EMPTY_ACTION.equals(action)) {
            return;
        }
        // The page comes from the last character: SHOW_SCREEN_3 gives '3' minus '1' = 2, the third
        // page; a page at or past the panel count is ignored.
        if (action.startsWith(ACTION_PREFIX + "SHOW_SCREEN_")) {
            int screen = action.charAt(action.length() - 1) - '1';
            DesktopView desktopView = workspaceView.getDesktopView();
            if (screen < desktopView.getChildCount()) {
                desktopView.snapToPage(screen);
            }
            return;
        }
        // Only the text after the last dot picks the case, so ACTION_PREFIX + "SHOW_APPDRAWER" and
        // a bare "SHOW_APPDRAWER" both match; a string with no dot is used whole, since
        // lastIndexOf gives -1 and the substring starts at 0.
        switch (action.substring(action.lastIndexOf('.') + 1)) {
        case "SHOW_APPDRAWER":
            showAppDrawer(AppDrawerRootView.State.AllApps);
            break;
        case "ACTION_SHOW_WIDGETPICKER":
            showAppDrawer(AppDrawerRootView.State.AppWidget);
            break;
        case "BUZZ_CONTENTS_MENU":
            showAppDrawer(AppDrawerRootView.State.BuzzContents);
            break;
        // SHOW_DECORATION and SHOW_ICONSTYLE both open the edit screen; only SHOW_ICONSTYLE also
        // starts the icon style fetch.
        case "SHOW_DECORATION":
        case "SHOW_ICONSTYLE":
            rootView.dismissPopups();
            rootView.getWorkspaceEditScreen().setVisibility(View.VISIBLE);
            if (action.endsWith("SHOW_ICONSTYLE")) {
                rootView.getWorkspaceEditScreen().startIconStyleFetch();
            }
            break;
        case "SHOW_DEFAULT_PANEL":
            workspaceView.getDesktopView().goToHomePanel();
            break;
        case "SHOW_PANEL_PREVIEWS":
            rootView.dismissPopups();
            workspaceView.getPanelsPreview().setEnableUpload(false);
            workspaceView.getPanelsPreview().setTopMode(DesktopPanelsPreview.Mode.NORMAL);
            workspaceView.getPanelsPreview().show(true);
            break;
        case "SHOW_RECENT_APPS":
            LauncherUtils.toggleRecentApps();
            break;
        case "SHOW_NOTIFICATIONS":
            // Samsung API 21+ opens the shade through the accessibility service.
            if (!LauncherAccessibilityService.goBackOnSamsungLegacy() && !LauncherAccessibilityService.goBackOnSamsungModern()) {
                // openNotificationPanel runs only when neither accessibility call reports that it
                // handled the request.
                openNotificationPanel();
            }
            break;
        case "TOGGLE_STATUSBAR":
            // The three toggles each flip one display option and save; saveDisplayOptions then
            // passes the options to the root view and refreshes the status bar.
            displayOptions.setFirstFlag(!displayOptions.getFirstFlag());
            saveDisplayOptions();
            break;
        case "TOGGLE_INDICATOR":
            displayOptions.setSecondFlag(!displayOptions.getSecondFlag());
            saveDisplayOptions();
            break;
        case "TOGGLE_DOCKBAR":
            displayOptions.setThirdFlag(!displayOptions.getThirdFlag());
            saveDisplayOptions();
            break;
        case "LOCK_WORKSPACE":
            // The new value is the stored one negated; the toast shows only when the workspace
            // becomes locked.
            boolean locked = !LauncherPrefs.workspaceDisplayOptionLockWorkspace.get(this);
            LauncherPrefs.workspaceDisplayOptionLockWorkspace.set(this, locked);
            if (locked)
                Toast.makeText(this, ResourceIds.StringIds.toast_unlock_screen, Toast.LENGTH_SHORT).show();
            break;
        case "LAUNCH_SEARCH":
            // The bpt extra names the search entry point, so each caller passes its own
            // SearchEntryView name.
            startActivitySafely(new Intent(this, SearchActivity.class).putExtra("bpt", SearchEntryView.HomeAction.name()));
            break;
        case "KAKAO_CHANNEL":
            // The channel cards live on the search screen.
            startActivitySafely(new Intent(this, SearchActivity.class).putExtra("bpt", SearchEntryView.ShortcutKakaoChannel.name()));
            break;
        case "BUZZLAUNCHER_MENU":
            // The home menu command toggles: when shown it closes; when hidden, other popups close
            // first and then it opens.
            if (rootView.isHomeMenuShown()) {
                rootView.getHomeMenuPopup().dismiss();
            } else {
                rootView.dismissPopups();
                rootView.getHomeMenuPopup().show();
            }
            break;
        case "BUZZLAUNCHER_SETTING":
            startActivitySafely(new Intent(this, SettingsMainActivity.class));
            break;
        case "SHOW_GESTURE_SETTINGS":
            startActivitySafely(new Intent(this, GestureSettingsActivity.class));
            break;
        case "SHOW_HELP":
            startActivitySafely(new Intent(this, HelpActivity.class));
            break;
        case "FEEDBACK":
            startActivitySafely(new Intent(this, SendFeedbackActivity.class));
            break;
        case "SHOW_MEMORY_CLEANER":
            startActivitySafely(new Intent(this, MemoryCleanerActivity.class));
            break;
        case "THEME_WIZARD":
            startActivitySafely(new Intent(this, ThemeWizardActivity.class));
            break;
        case "TOGGLE_BLUE_LIGHT_FILTER":
            // As the floating button's blue light gesture: DetectService shows or hides the filter.
            BlueLightFilterPrefs.filterShow.set(this, !BlueLightFilterPrefs.filterShow.get(this));
            // DetectService is started after the flip so it acts on the new preference value.
            startService(new Intent(this, DetectService.class));
            break;
        case "HOME_SCREEN_SHARE":
            rootView.dismissPopups();
            // The action string is passed on unchanged, with no extra data.
            rootView.showHomeScreenShare(action, null);
            break;
        case "HOMEPACKBUZZ":
            HomepackbuzzActivity.Helper.startHomepackbuzz(this, null);
            break;
        case "SHOW_MYPAGE":
            HomepackbuzzActivity.Helper.startHomepackbuzz(this, "/mypage");
            break;
        case "SCREEN_OFF":
            lockScreen();
            break;
        default:
            // BUZZ_TALK and the homepack downloads have no handler in this tree.
            Toast.makeText(this, ResourceIds.StringIds.action_not_found, Toast.LENGTH_SHORT).show();
            break;
        }
    }

    private void saveDisplayOptions() {
        // Saved first, then given to the root view, and the window updated last.
        displayOptions.save(this);
        rootView.setDisplayOptions(displayOptions);
        updateStatusBarWindow();
    }

    /**
     * Turns the screen off; the first time the launcher asks to become a device administrator.
     */
    private void lockScreen() {
        // With admin rights active the screen locks at once; otherwise the system's add-admin
        // screen opens for this receiver and nothing is locked this time.
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(this, BuzzLauncherDeviceAdminReceiver.class);
        if (dpm.isAdminActive(admin)) {
            dpm.lockNow();
        } else {
            startActivitySafely(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                    .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin));
        }
    }

    // ---- clicks ----

    /**
     * Clicks of item views (desktop, dock, drawer, folders: the tag is the item) and of the home
     * menu and its buttons (the tag is the name of the control).
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The buzz and menu buttons are matched by identity before any tag test.
        if (v == workspaceView.getBuzzButton() || v == workspaceView.getMenuButton()) {
            onLauncherActionExecuted(LauncherIntent.ACTION_BUZZLAUNCHER_MENU);
        } else if (tag instanceof Folder) {
            rootView.openFolderDetail((IconLabelView) v);
        } else if (tag instanceof ShortcutItem && IconBinder.needsCandidateIcon(this, (AbsItem) tag)) {
            // A homepack's item with a matched app: the user keeps it or takes the match, then the tap goes on.
            new AppMatchingResultSelectDialog(this, (IconLabelView) v, (ShortcutItem) tag, LauncherApplication.getInstance().getAppMatchingResultDao()
                    .getCandidateComponentName(((ShortcutItem) tag).getComponentName()), workspaceView, this).show();
        } else if (tag instanceof FakeableItem && FakeItemUtils.getFakeType(this, (AbsItem) tag) == FakeAppIconDrawable.FakeType.DownloadApp) {
            // A homepack's placeholder tapped is counted for the homepack (stats server).
            LauncherApplication.getInstance().getStatsDelegator().newHomepackAppFakeClick((FakeableItem) tag);
            // The tap is counted first, then the resolve dialog opens for the same item.
            showFakeResolveDialog(v, (FakeableItem) tag);
        } else if (tag instanceof ShortcutItem) {
            // A shortcut whose intent has the command category runs as a launcher command; any
            // other intent is copied before NEW_TASK is added, so the stored item's intent stays
            // unchanged. A null intent does nothing.
            Intent intent = ((ShortcutItem) tag).getIntent();
            if (intent != null && intent.hasCategory(LauncherIntent.CATEGORY_LAUNCHER_ACTIONS)) {
                onLauncherActionExecuted(intent);
            } else if (intent != null) {
                startActivitySafely(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // A homepack's app launched is counted for the homepack (none for other items).
                LauncherApplication.getInstance().getStatsDelegator().newHomepackAppLaunch((ShortcutItem) tag);
            }
        } else if (tag instanceof AppWidgetItem && FakeItemUtils.isFakeItem((AppWidgetItem) tag)) {
            // A widget a homepack left unbound: a tap binds it (its config data goes to it with
            // SET_CONFIG_DATA), then the other such widgets are bound in the background.
            AppWidgetProviderInfo provider = LauncherApplication.getInstance().getAppWidgetHelper().findProvider(((AppWidgetItem) tag).getFakeData().getAppComponentName());
            // When no provider is found, the tap does nothing.
            if (provider != null)
                appWidgetBinder.bindFakeWidget(v, (AppWidgetItem) tag, provider);
        } else if (tag instanceof ApplicationItem) {
            // Apps launch the same way as shortcuts, from a copied intent, and the launch is
            // recorded for the item.
            Intent intent = ((ApplicationItem) tag).getIntent();
            if (intent != null) {
                startActivitySafely(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                LauncherUtils.recordItemLaunch(this, (ApplicationItem) tag);
            }
        } else if (v.getId() == ResourceIds.Id.search_bar) {
            // The drawer's My tab search bar opens the search screen.
            startActivitySafely(new Intent(this, SearchActivity.class).putExtra("bpt", SearchEntryView.AppDrawerMyTab.name()));
        } else if (tag instanceof String) {
            // Any other string tag is the name of a home menu control.
            onHomeMenuClick((String) tag);
        }
    }

    /**
     * A placeholder (its app is not installed) tapped: the app's store entry and the apps
     * recommended in its place. A recommended app picked takes the placeholder's place (one not
     * installed opens its store page); "change" opens the item's editor.
     */
    private void showFakeResolveDialog(final View v, final FakeableItem item) {
        // The dialog comes from the homepack store's factory; the item and true are passed through
        // unchanged.
        FakeResolveDialog dialog = LauncherApplication.getInstance().getHomepackStore().createFakeResolveDialogFactory()
                .createFakeResolveDialog(this, item, true);
        dialog.setListener(new FakeResolveDialog.ActionListener() {
            public void onAmazonRequested(FakeResolveDialog dialog) {
                // The store call gets the package of the placeholder's app component.
                LauncherApplication.getInstance().openAmazonStore(item.getFakeData().getAppComponentName().getPackageName());
            }

            public void onMarketRequested(FakeResolveDialog dialog, String packageName, String category) {
                // An ad app put in a placeholder's place carries the ad's referrer and counts the click.
                AdRecommendedApp ad = LauncherApplication.getInstance().getAdRecommendedAppsDao().findAdRecommendedApp(packageName);
                if (ad != null)
                    LauncherApplication.getInstance().getAdRecAppsTrackingHelper().postSaveAdRecommendedClickEvent(packageName);
                // Without a matching ad, the referrer passed is null and no click event is posted.
                LauncherApplication.getInstance().openMarketReferrer(packageName, ad != null ? ad.getReferrer(true) : null);
            }

            public void onAppSelected(FakeResolveDialog dialog, RecommendedAppInfo appInfo) {
                dialog.dismiss();
                // The dialog closes before the item is replaced in its view with the chosen app.
                itemEditController.replaceWithApp(v, (AbsItem) item, appInfo);
            }

            public void onDownloadAppTapped(FakeResolveDialog dialog) {
                // Downloading and changing share one path: both close the dialog and open the
                // item's editor.
                onChangeAppTapped(dialog);
            }

            public void onChangeAppTapped(FakeResolveDialog dialog) {
                dialog.dismiss();
                itemEditController.onEdit(v, (AbsItem) item);
            }
        });
        dialog.show();
    }

    private void onHomeMenuClick(String name) {
        // Every control except request_disimiss closes the menu before acting; request_disimiss
        // only closes it, in its own case.
        if (!"request_disimiss".equals(name)) {
            rootView.getHomeMenuPopup().dismiss();
        }
        switch (name) {
        case "request_disimiss":
            rootView.getHomeMenuPopup().dismiss();
            break;
        case "add_app_widget":
            onLauncherActionExecuted(LauncherIntent.ACTION_SHOW_WIDGETPICKER);
            break;
        case "wallpaper":
            // The system's set-wallpaper intent is wrapped in a chooser titled with the menu's
            // wallpaper string.
            startActivitySafely(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), getString(ResourceIds.StringIds.home_menu_wallpaper)));
            break;
        case "homescreen_preference":
            onLauncherActionExecuted(LauncherIntent.ACTION_SHOW_DECORATION);
            break;
        case "memory_manager":
            onLauncherActionExecuted(LauncherIntent.ACTION_SHOW_MEMORY_CLEARNER);
            break;
        case "homepackbuzz":
            onLauncherActionExecuted(LauncherIntent.ACTION_HOMEPACKBUZZ);
            break;
        case "add_screen":
            onLauncherActionExecuted(LauncherIntent.ACTION_SHOW_PANEL_PREVIEWS);
            break;
        case "buzz_preference":
            onLauncherActionExecuted(LauncherIntent.ACTION_BUZZLAUNCHER_SETTING);
            break;
        case "unread_preference":
            startActivitySafely(new Intent(this, BadgeSettingsActivity.class));
            break;
        case "system_preference":
            startActivitySafely(new Intent(Settings.ACTION_SETTINGS));
            break;
        case "gesture_preference":
            onLauncherActionExecuted(LauncherIntent.ACTION_SHOW_GESTURE_SETTINGS);
            break;
        case "backup":
            startActivitySafely(new Intent(this, BackupSettings.class));
            break;
        case "help":
            onLauncherActionExecuted(LauncherIntent.ACTION_SHOW_HELP);
            break;
        case "upload":
            showDesktopPanelsPreviewAsUpload();
            break;
        case "homescreen_share":
            onLauncherActionExecuted(ACTION_PREFIX + "HOME_SCREEN_SHARE");
            break;
        case "kakao_channel":
            onLauncherActionExecuted(LauncherIntent.ACTION_KAKAO_CHANNEL);
            break;
        case "search_screen":
        case "search_result":
            // The home menu's search bar; its hot keyword (Kakao search) is the search's hint.
            startActivitySafely(new Intent(this, SearchActivity.class).putExtra("bpt", SearchEntryView.SearchPanelInBuzzMenu.name())
                    .putExtra("extra_realtime_keyword", (Parcelable) rootView.getHomeMenuView().getRealtimeKeyword()));
            break;
        case "theme_wizard":
            onLauncherActionExecuted(ACTION_PREFIX + "THEME_WIZARD");
            break;
        default:
            // The cards of the menu send launcher actions.
            onLauncherActionExecuted(name);
            break;
        }
    }

    /**
     * A long press on an empty cell opens the home menu.
     */
    @Override
    public void onEmptyCellLongClick(DesktopPanelView panel, int cellX, int cellY, Rect desktopCellRect) {
        // showToastIfScreenLocked returning true means the workspace is locked; the menu opens
        // only otherwise.
        if (!WorkspaceView.showToastIfScreenLocked(this)) {
            onLauncherActionExecuted(LauncherIntent.ACTION_BUZZLAUNCHER_MENU);
        }
    }

    // ---- gestures (DesktopController reports them; the settings name the command) ----

    @Override
    public boolean canStartGesture() {
        // Gestures start only while the workspace is interactive; runGestureAction checks this
        // again before running anything.
        return rootView.isWorkspaceInteractive();
    }

    @Override
    public boolean canContinueGesture() {
        // A gesture already under way stops once the app drawer shows.
        return !rootView.isAppDrawerShown();
    }

    @Override
    public void onSwipeUp() {
        // The pref object is the key into gestureActionByKey, from which runGestureAction reads
        // the stored command.
        runGestureAction(LauncherSettings.gestureUpGlideEnabled);
    }

    @Override
    public void onSwipeDown() {
        runGestureAction(LauncherSettings.gestureDownGlideEnabled);
    }

    /**
     * DesktopController reports the double touch here.
     */
    @Override
    public void onPinchIn() {
        runGestureAction(LauncherSettings.gestureDoubleTouchEnabled);
    }

    /**
     * The two-finger glide down.
     */
    @Override
    public void onSwipeLeft() {
        runGestureAction(LauncherSettings.gestureTwoFingerDownGlideEnabled);
    }

    /**
     * The two-finger glide up.
     */
    @Override
    public void onSwipeRight() {
        runGestureAction(LauncherSettings.gestureTwoFingerUpGlideEnabled);
    }

    /**
     * DesktopController reports the pinch here; it has no setting and shows the panel previews.
     */
    @Override
    public void onDoubleTap() {
        // Runs the panel previews command directly instead of a stored action, so only
        // canStartGesture gates it.
        if (canStartGesture()) {
            onLauncherActionExecuted(LauncherIntent.ACTION_SHOW_PANEL_PREVIEWS);
        }
    }

    /**
     * The two-finger horizontal glide.
     */
    @Override
    public void onLongPress() {
        runGestureAction(LauncherSettings.gestureTwoFingerHorizontalGlideEnabled);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A released, non-cancelled menu key toggles the home menu and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU && !event.isCanceled()) {
            onLauncherActionExecuted(LauncherIntent.ACTION_BUZZLAUNCHER_MENU);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // The long-press gesture runs only when its setting is on; otherwise the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_MENU && LauncherSettings.gestureLongPressedMenuKeyEnabled.get(this)) {
            runGestureAction(LauncherSettings.gestureLongPressedMenuKeyEnabled);
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * The action chosen for a gesture is stored as an intent URI: a launcher command or an app.
     */
    private void runGestureAction(PrefManager.BooleanPref gesture) {
        // The boolean gesture pref maps to its action pref; a missing mapping or an empty stored
        // value runs nothing.
        LauncherSettings.GesturePreference actionPref = LauncherSettings.gestureActionByKey.get(gesture);
        String uri = actionPref != null ? actionPref.get(this) : null;
        if (!canStartGesture() || uri == null || uri.length() == 0) {
            return;
        }
        try {
            // A parsed intent in this launcher's action namespace runs as a command; anything else
            // starts as an activity in a new task. A string that fails to parse is passed on as a
            // bare command name, which the last-dot switch can still match.
            Intent intent = Intent.parseUri(uri, 0);
            if (intent.getAction() != null && intent.getAction().startsWith(ACTION_PREFIX)) {
                onLauncherActionExecuted(intent);
            } else {
                startActivitySafely(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            onLauncherActionExecuted(uri);
        }
    }

    // ---- package changes ----

    @Override
    public void onItemAdded(AbsItem item) {
        // Only cell items sitting directly on a panel get a view; the panel view is found by its
        // Panel tag, and a missing panel view or a null item view adds nothing.
        if (item instanceof CellItem && item.getParent() instanceof Panel) {
            DesktopPanelView panelView = (DesktopPanelView) workspaceView.getDesktopView().findViewWithTag(item.getParent());
            View view = workspaceView.getDesktopView().createItemView(item);
            if (panelView != null && view != null) {
                panelView.addView(view);
            }
        }
    }

    @Override
    public void onItemUpdated(AbsItem item) {
        View view = workspaceView.findViewWithTag(item);
        if (view instanceof IconLabelView) {
            // The label and icon are reapplied with the current display options; views that are
            // not IconLabelView are left alone.
            WorkspaceView.applyIconLabel(this, (IconLabelView) view, displayOptions);
        }
    }

    @Override
    public void onItemRemoved(AbsItem item) {
        View view = workspaceView.findViewWithTag(item);
        // The view is found by its item tag and removed from whatever group holds it; when there
        // is no view, nothing is removed.
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }

    // ---- widgets dropped from the widget list ----

    private final AddWidgetListener addWidgetListener = new AddWidgetListener() {
        @Override
        public void onWidgetPlaced(final int cellX, final int cellY, boolean dropped, final AppWidgetItem item) {
            // An id is allocated from this host first; when binding needs the user's consent, the
            // id waits for that result and is deleted if the user cancels.
            final int appWidgetId = appWidgetHost.allocateAppWidgetId();
            final ComponentName provider = item.getProviderName();
            // When the platform allows binding without asking, configuration starts at once.
            if (AppWidgetManager.getInstance(HomeActivity.this).bindAppWidgetIdIfAllowed(appWidgetId, provider)) {
                configureWidget(appWidgetId, cellX, cellY, item);
                return;
            }
            Intent bind = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider);
            // Both outcomes of the bind request are handled in the callback below, using the id,
            // cell and item captured above.
            startActivityForResultTemplate(bind, REQUEST_BIND_APPWIDGET, new ActivityResultCallback() {
                @Override
                public void onResultOK(int requestCode, int resultCode, Intent data) {
                    configureWidget(appWidgetId, cellX, cellY, item);
                }

                @Override
                public void onResultCancelled(int requestCode, Intent data) {
                    appWidgetHost.deleteAppWidgetId(appWidgetId);
                }
            });
        }

        @Override
        public void onItemPlaced(int cellX, int cellY, int spanX, int spanY, boolean dropped, ImitationWidgetItem draft) {
            // The span chosen on drop is written into the draft first; image widgets go through
            // the picture flow, and everything else becomes a shortcut on the current page.
            draft.setCellRect(new CellRect(cellX, cellY, spanX, spanY));
            if (draft instanceof ImageWidgetItem) {
                placeImageWidget(draft);
                return;
            }
            addItemToPanel(workspaceView.getDesktopView().getCurrentPageView(), draft.convertToShortcut());
        }
    };

    /**
     * The image widget asks for a picture (gallery, then the crop screen) and shows it as the
     * shortcut's icon; the crop screen's app link button then lets the user choose what it opens.
     */
    private void placeImageWidget(final ImitationWidgetItem draft) {
        // The page is taken now, before the crop activity starts, not when the crop result
        // arrives.
        final DesktopPanelView panelView = workspaceView.getDesktopView().getCurrentPageView();
        final ImageWidgetManager imageWidgetManager = new ImageWidgetManager(this);
        imageWidgetManager.startCropActivity(IconManagerConstants.TYPE_MYICON, new ImageWidgetManager.CropResultCallback() {
            @Override
            public void onCropSuccess(Uri croppedImageUri, boolean showEditAppDialog) {
                // The cropped image becomes the custom icon before conversion, so the shortcut
                // carries it.
                draft.setCustomIcon(new Icon.MyIcon(croppedImageUri));
                final ShortcutItem shortcut = draft.convertToShortcut();
                addItemToPanel(panelView, shortcut);
                // Only the chosen item's intent is copied onto the shortcut, which is then saved
                // again; choosing something that is not a shortcut changes nothing.
                if (showEditAppDialog)
                    imageWidgetManager.showEditAppDialog(shortcut, allApps, new BuzzDialogManager(), new EditAppDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AbsItem selectedItem) {
                            if (selectedItem instanceof ShortcutItem) {
                                shortcut.setOriginalIntent(((ShortcutItem) selectedItem).getIntent());
                                LauncherApplication.getInstance().getItemDao().save(shortcut);
                            }
                        }
                    });
            }

            @Override
            public void onCropFailed() {
            }
        });
    }

    /**
     * Opens the widget's configure activity when it has one, then puts the widget on the cell.
     */
    private void configureWidget(final int appWidgetId, final int cellX, final int cellY, final AppWidgetItem item) {
        // With no provider info or no configure activity, the widget is placed at once; otherwise
        // placement waits for the configure result, and a cancel frees the id.
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        if (info == null || info.configure == null) {
            placeWidget(appWidgetId, cellX, cellY, item);
            return;
        }
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(info.configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startActivityForResultTemplate(configure, REQUEST_CONFIGURE_APPWIDGET, new ActivityResultCallback() {
            @Override
            public void onResultOK(int requestCode, int resultCode, Intent data) {
                // Only an OK result places the widget.
                placeWidget(appWidgetId, cellX, cellY, item);
            }

            @Override
            public void onResultCancelled(int requestCode, Intent data) {
                appWidgetHost.deleteAppWidgetId(appWidgetId);
            }
        });
    }

    private void placeWidget(int appWidgetId, int cellX, int cellY, AppWidgetItem item) {
        // moveTo changes the position but keeps the item's span; the panel used is the one current
        // when this runs, not one captured at drop time as in placeImageWidget.
        item.setAppWidgetId(appWidgetId);
        item.getCellRect().moveTo(cellX, cellY);
        addItemToPanel(workspaceView.getDesktopView().getCurrentPageView(), item);
    }
}
