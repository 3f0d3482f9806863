/*
 * Loads a homepack, either a workspace built in the app or one taken from a package, a Uri or a
 * server id, and shows it as a preview beside the current home screen in a full-screen dialog.
 * When the preview is confirmed, the chosen panels are merged into the launcher. onCreate builds
 * the views and posts prepareHomepack, which builds one of two WorkQueue pipelines. Their works
 * share a WorkContext map under string keys such as "workspace", "screenshots" and
 * "screenshot_downloader", and each SignalWork holds the queue until it calls signal(). When a
 * pipeline completes, onPreviewReady renders both workspaces through the HomepackPreview
 * controller and enables the finish button. Finish runs an export or restore through the
 * HomePackManager, then app-matching persistence and a HomepackMerger, and reports the outcome
 * through Callback.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.appmatching.AppMatchingExecutor;
import com.quabevik.aqua.launcher.app.apptype.FolderTypeContoller;
import com.quabevik.aqua.launcher.app.appwidget.BuzzAppWidgetConfigDataLoader;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.error.homepackexport.MyIconNotFoundException;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackBackgroundDrawable;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackImporter;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackMerger;
import com.quabevik.aqua.launcher.app.homepack.works.PrepareMyIconWork;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloader;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.RemoteMyIconFiles;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.HomepackPanelSelectView;
import com.quabevik.aqua.launcher.app.view.PanelSettingView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.app.view.workspaceedit.PanelBackgroundUtils;
import com.quabevik.aqua.launcher.appmatch.ComponentMatcher.Change;
import com.quabevik.aqua.launcher.appmatch.ComponentMatcher.ChangeSet;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.AppMatchingResultDao;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.util.UiThreadRunner;
import com.quabevik.aqua.launcher.util.WallpaperUtils;
import com.quabevik.aqua.launcher.util.WorkQueue;
import com.quabevik.aqua.launcher.view.PanelDialog;
import com.quabevik.aqua.launcher.view.PopupLayerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 홈팩 프리뷰 화면을 제어한다.
 */
public class HomepackPreviewPanel extends PanelDialog {

    /**
     * Receives the outcome of the preview. onError is called with null when the dialog is
     * cancelled, and with the cause when the pipeline or the merge fails. onDone fires after the
     * merge and passes the controller's default-state value, the initial panel index, whether the
     * user chose a panel order, and whether the homepack has a search bar.
     */
    public interface Callback {
        void onError(Throwable e);
        void onDone(boolean defaultStateValue, int initialPanelIndex, boolean hasPanelOrder, boolean hasSearchBar);
    }

    /** 홈팩 정보 */
    private String homepackPath;
    /**
     * Server id of the homepack. A value above zero enables the analytics events and the
     * apply/cancel reports. A non-zero id with no usable package or Uri source selects the
     * id-based download task.
     */
    private long homepackId;

    /**
     * When true, the homepack replaces the current home instead of adding panels to it.
     * exceedsPanelLimit then always returns false, the initial page is forced to 0, and the
     * importer is told to restore the wallpaper.
     */
    private boolean overwriteMode;
    /**
     * View of the launcher's current home. Its tag must hold the current Workspace model. Its
     * panels are captured as the "current" screenshots, and its multi-panel background view sizes
     * the background bitmaps.
     */
    private WorkspaceView previewWorkspace;

    private AppWidgetHost appWidgetHost;
    private MyIconManager myIconManager;
    /**
     * Filled from the "new_fake_package_data" context entry in the download path and handed to the
     * merger. It stays null in the local path.
     */
    private List<FakePackageData> fakePackages;

    /** Controller */
    private HomepackPreview homepackController;
    /**
     * Hosts the finish and cancel buttons, the display-option toggles and the panel-select mode
     * used when the panel limit would be exceeded.
     */
    private PanelSettingView panelSettingView;
    /**
     * The dialog's own workspace view, on which the controller renders the preview.
     * captureWorkspacePanels also borrows it briefly to render the homepack panels for thumbnails.
     */
    private WorkspaceView workspaceView;
    private View statusBarSpace;

    private View finishButton;
    private View cancelButton;

    /**
     * Read from resources in initViews. Combined current and homepack panel counts above this
     * value trigger the panel-select step.
     */
    private int maxPanelCount;
    /**
     * Screenshots with the current panels first, then the homepack panels, copied from the
     * "screenshots" entry. ScreenshotCollectWork stores that entry only when the limit is
     * exceeded, so otherwise this field is null.
     */
    private List<Bitmap> thumbnails;
    /**
     * Replaced by the importer's "myicons" map in ResultRestoreWork and handed to the base
     * PrepareMyIconWork as its item progress.
     */
    private Map<AbsItem, MyIconDownloader.IconSource> myIcons = new HashMap<AbsItem, MyIconDownloader.IconSource>();
    /**
     * Replaced by the "converted_icon_infos" entry in ResultRestoreWork and passed into the
     * MyIconDownloader built by MyIconPrepareWork.
     */
    private Map<String, HomepackImporter.ConvertedIconInfo> convertedIconInfos = new HashMap<String, HomepackImporter.ConvertedIconInfo>();

    private com.quabevik.aqua.launcher.app.homepack.HomepackImporter.ImportType importType;

    /**
     * Set by AppMatchingWork. It is null when matching reports no previous result or fails.
     * applyAppMatching and saveAppMatchingResults then skip their per-change work.
     */
    private ChangeSet appMatchingResult;

    /**
     * A non-null value selects the local-apply pipeline instead of a download. It also suppresses
     * the home activity refresh after a successful merge.
     */
    private Workspace sourceWorkspace;
    /**
     * In the download path, this package wins over sourceUri only when the package is installed on
     * the device.
     */
    private String sourcePackage;
    /**
     * Used only when no installed source package applies. It takes precedence over the id-based
     * download.
     */
    private Uri sourceUri;

    /**
     * Set on the first finish tap so repeated taps return early. Only the "no" choice in
     * showApplyError clears it again.
     */
    private boolean applying = false;
    /**
     * True runs the HomePackManager export and waits for its callback before merging. False
     * restores the previous homepack and merges at once.
     */
    private boolean applyImmediately = true;

    /**
     * Backgrounds of the current workspace's panels, in panel order, saved before
     * WallpaperBackgroundWork replaced them. notifyFailure writes them back by position.
     */
    private List<Icon> originalBackgrounds = null;

    private boolean trackingEnabled = false;
    private String trackingSource = null;
    private String trackingMedia = null;
    private Callback callback;

    private boolean hasSearchBar = false;

    public HomepackPreviewPanel(Context context) {
        super(context);
    }

    public void setAppWidgetHost(AppWidgetHost appWidgetHost) {
        this.appWidgetHost = appWidgetHost;
    }

    /**
     * Must be called before the dialog is shown, because initViews passes the id to the panel
     * setting view. In the download path the path is replaced by the app's downloads directory.
     */
    public void setHomepack(String homepackPath, long homepackId) {
        this.homepackPath = homepackPath;
        this.homepackId = homepackId;
    }

    public void setOverwriteMode(boolean overwriteMode) {
        this.overwriteMode = overwriteMode;
    }

    /**
     * Must be set before show. Its tag is read as the current Workspace by both pipelines and by
     * notifyFailure.
     */
    public void setPreviewWorkspace(WorkspaceView workspaceView) {
        this.previewWorkspace = workspaceView;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the dialog window cover the whole screen, including the area under the system
        // decor, so the preview is laid out like the real home screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(ResourceIds.Layout2.homepack_preview);

        initViews();

        // Posting runs the pipeline on a later pass of the UI message queue, after onCreate
        // returns and the content view is attached. Sizes read later can then come from laid-out
        // views; BackgroundBitmapFactory falls back to display metrics when a size is still 0.
        workspaceView.post(new Runnable() {
            @Override
            public void run() {
                prepareHomepack();
            }
        });
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Releases the panel views the settings view created for the preview, whether the dialog
        // was finished or cancelled.
        panelSettingView.removePanelViews();
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#cancel()
     */
    @Override
    public void cancel() {
        // Cancelling drops any app-matching entries set in the manager and reports failure with a
        // null cause before the dialog is dismissed.
        LauncherApplication.getInstance().getAppMatchingManager().clear();
        notifyFailure(null);
        super.cancel();
    }

    /* (non-Javadoc)
     * @see com.quabevik.aqua.launcher.view.PanelDialog#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // The settings view gets the back key first, for example to leave a sub-mode. Only when it
        // returns false does the dialog handle back itself, which cancels the dialog.
        if (!panelSettingView.handleBack())
            super.onBackPressed();
    }

    private void notifySuccess() {
        // The third argument is true only when the panel-select step stored a panel order on the
        // controller.
        if (callback != null) callback.onDone(homepackController.isDefaultStateValue(), homepackController.getInitialPanelIndex(), homepackController.getPanelOrder() != null, hasSearchBar);
    }

    private void notifyFailure(Throwable e) {
        // Makes the finish button clickable again so the user can retry.
        if (finishButton != null) finishButton.setClickable(true);
        // Reverts every panel background to the saved original, matching by index in the same
        // traversal order used when they were saved. Each change is persisted through the item
        // DAO.
        if (originalBackgrounds != null) {
            int idx = 0;
            for (Panel panel : ((Workspace)previewWorkspace.getTag()).getDesktop().children(Panel.class)) {
                panel.setBackground(originalBackgrounds.get(idx++));
                LauncherApplication.getInstance().getItemDao().save(panel, "background");
            }
        }
        if (callback != null) callback.onError(e);
    }

    // init views

    private void initViews() {
        // Read before anything else because both pipelines compare panel counts against it.
        maxPanelCount = context.getResources().getInteger(ResourceIds.Integer.max_desktop_panel_count);

        workspaceView = (WorkspaceView)findViewById(ResourceIds.Id.workspace);
        // Hidden while the pipeline runs. captureWorkspacePanels shows it only while measuring and
        // capturing.
        workspaceView.setVisibility(View.INVISIBLE);

        workspaceView.setDisableControlWallpaper(true);
        // A private AppSettings instance drives this view's display options. The listener tagged 1
        // acts only on notifications whose tag has bit 1 set: a tag of 3 gives 3 & 1 = 1 and
        // toggles the spacer, while 2 gives 0 and is ignored. The spacer is visible when
        // getFirstFlag() is true.
        final AppSettings appSettings = new AppSettings();
        workspaceView.setDisplayOptions(appSettings);
        appSettings.addListener(new AppSettings.TaggedListener(1) {
            @Override
            public void onChanged(int tag) {
                if ((tag & 1) == 1)
                	statusBarSpace.setVisibility(workspaceView.getDisplayOptions().getFirstFlag() ? View.VISIBLE : View.GONE);
            }
        });

        statusBarSpace = findViewById(ResourceIds.Id.status_bar_space);
        ViewGroup.LayoutParams params = statusBarSpace.getLayoutParams();
        // The spacer's height matches the system status bar height reported by the application.
        params.height = LauncherApplication.getInstance().getStatusBarHeight();
        statusBarSpace.setLayoutParams(params);

        panelSettingView = (PanelSettingView)findViewById(ResourceIds.Id.panel_setting_view);
        panelSettingView.setHomepackId(homepackId);
        panelSettingView.setWorkspaceView(workspaceView);
        PopupLayerView popupLayerView = (PopupLayerView)findViewById(ResourceIds.Id.popup_layer);
        panelSettingView.setPopupLayerView(popupLayerView);
        // Overwrite or add mode must match overwriteMode, which also drives exceedsPanelLimit and
        // the importer's wallpaper restore.
        if (overwriteMode) panelSettingView.setOverwriteMode();
        else panelSettingView.setAddMode();

        final PanelSettingView.DisplayOptionChangeListener displayOptionChangeListener = new PanelSettingView.DisplayOptionChangeListener() {
            @Override
            public void onDisplayOptionsChanged(AppSettings preOptions, Map<PanelSettingView.DisplayOptionsMenu, PanelSettingView.DisplayOptionToggle> changedOptions) {
            	// Only the Dock toggle from the changed options is read. showDisplay receives true
            	// when that toggle is in its Origin state.
            	PanelSettingView.DisplayOptionToggle dockToggle = changedOptions.get(PanelSettingView.DisplayOptionsMenu.Dock); 
                homepackController.showDisplay(preOptions, dockToggle.getState() == PanelSettingView.DisplayOptionToggleState.Origin);
            }
        };
        panelSettingView.setOnDisplayOptionChangeListener(displayOptionChangeListener);
        LauncherApplication.getInstance().getHiddenAppsManager().applyDisplayOptions();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the finish and cancel buttons get this listener, so every other click is
                // treated as cancel.
                if (view == finishButton) {
                    if (applying == true)
                        return;
                    applying = true;
                    // Reports the apply on the network pool so the UI thread is not blocked. The
                    // boolean true marks an apply and false a cancel.
                    if (homepackId > 0) {
                        AnalyticsHelper.sendEventWithLabel(getContext(), "ue_press", "apply_homepack", String.valueOf(homepackId));
                        ThreadPools.getNetworkPool().submit(new Runnable() {
                            @Override
                            public void run() {
                                LauncherApplication.getInstance().getHomepackbuzzClient().getApi().sendHomepackApplyAction(String.valueOf(homepackId), true, trackingSource, trackingMedia);
                            }
                        });
                    }

                    // The same progress dialog travels through the export callback into
                    // finishApply and applyHomepack, which dismiss it.
                    final BuzzProgressDialog applyingDialog = createApplyDialog();
                    DialogUtils.showQuietly(applyingDialog);

                    final HomePackManager homePackManager = LauncherApplication.getInstance().getHiddenAppsManager();
                    if (applyImmediately) {
                        // Each callback branch unregisters itself first, so the manager's later
                        // events do not reach this dialog.
                        homePackManager.setCallback(new HomePackManager.HomePackCallback() {
                            @Override
                            public void onNoBackup() {
                                homePackManager.setCallback(null);
                                finishApply(applyingDialog);
                            }
                            @Override
                            public void onError(Throwable e) {
                                homePackManager.setCallback(null);
                                String errorText = null;
                                // Known widget-config and my-icon failures map to specific
                                // messages. Any other error leaves errorText null, and
                                // showApplyError then uses the generic save-failure text.
                                if (e instanceof BuzzAppWidgetConfigDataLoader.ConfigDataMaxReachedException) {
                                    BuzzAppWidgetConfigDataLoader.ConfigDataMaxReachedException configException = (BuzzAppWidgetConfigDataLoader.ConfigDataMaxReachedException) e;
                                    errorText = context.getString(ResourceIds.StringIds.dlg_revert_fail_message_heavy_widget_size, configException.getLabel());
                                } else if (e instanceof BuzzAppWidgetConfigDataLoader.GetWidgetConfigDataFailedException) {
                                    BuzzAppWidgetConfigDataLoader.GetWidgetConfigDataFailedException configException = (BuzzAppWidgetConfigDataLoader.GetWidgetConfigDataFailedException) e;
                                    errorText = context.getString(ResourceIds.StringIds.dlg_revert_fail_message_widget_config_data, configException.getLabel());
                                } else if (e instanceof MyIconNotFoundException) {
                                    errorText = context.getString(ResourceIds.StringIds.dlg_revert_fail_message_myicon);
                                }
                                showApplyError(applyingDialog, errorText);
                            }
                            @Override
                            public void onComplete() {
                                homePackManager.setCallback(null);
                                finishApply(applyingDialog);
                            }
                        });
                        // The export runs in the same overwrite or add mode as the preview.
                        homePackManager.exportHomePack(overwriteMode);
                    } else {
                        // Without immediate apply, the overwrite-revert preference is reset and
                        // the previous homepack restored. The merge then starts without waiting on
                        // any callback.
                        LauncherSettings.SettingsPrefs.revertHomepackByOverwrite.setValue(context, false);
                        homePackManager.restoreHomePack();
                        finishApply(applyingDialog);
                    }
                } else {
                    if (homepackId > 0) {
                        AnalyticsHelper.sendEventWithLabel(getContext(), "ue_press", "preview_cancel", String.valueOf(homepackId));
                        ThreadPools.getNetworkPool().submit(new Runnable() {
                            @Override
                            public void run() {
                                LauncherApplication.getInstance().getHomepackbuzzClient().getApi().sendHomepackApplyAction(String.valueOf(homepackId), false, trackingSource, trackingMedia);
                            }
                        });
                    }
                    cancel();
                }
            }
        };
        finishButton = panelSettingView.getFinishButton();
        // Disabled until onPreviewReady, so the homepack cannot be applied before the pipeline
        // finishes.
        finishButton.setEnabled(false);
        cancelButton = panelSettingView.getCancelButton();
        finishButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    private BuzzProgressDialog createApplyDialog() {
        // The dialog is made non-cancelable so the back key cannot dismiss it while the merge
        // runs.
        final BuzzProgressDialog applyingDialog = new BuzzProgressDialog(context);
        applyingDialog.setMessage(context.getString(ResourceIds.StringIds.homepack_import_applying));
        applyingDialog.setCancelable(false);
        return applyingDialog;
    }

    private void finishApply(final BuzzProgressDialog applyingDialog) {
        // new Handler() binds to the calling thread's Looper, so these steps run later on that
        // thread. App matching is applied and persisted before the merge starts.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Re-shows the dialog if something dismissed it before this runnable ran.
                if (!applyingDialog.isShowing()) {
                    DialogUtils.showQuietly(applyingDialog);
                }

                applyAppMatching();
                saveAppMatchingResults();
                applyHomepack(applyingDialog);
            }
        });
    }

    /**
     * The prompt is shown only while this dialog is visible. "Yes" swaps in a fresh progress
     * dialog and reruns finishApply, skipping the export. "No" dismisses the progress dialog and
     * clears applying so finish works again.
     */
    private void showApplyError(final BuzzProgressDialog applyingDialog, String errorText) {
        if (errorText == null) {
            errorText = context.getString(ResourceIds.StringIds.dlg_revert_save_fail_message);
        }

        if (this.isShowing()) {
            new BuzzAlertDialog.Builder(context)
                    .setMessage(errorText)
                    .setPositiveButton(ResourceIds.StringIds.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DialogUtils.dismissQuietly(applyingDialog);
                            final BuzzProgressDialog retryDialog = createApplyDialog();
                            DialogUtils.showQuietly(retryDialog);
                            finishApply(retryDialog);
                        }
                    })
                    .setNegativeButton(ResourceIds.StringIds.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A failure while dismissing is ignored so the cleanup below still
                            // runs.
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                // ignore
                            }

                            if (applyingDialog.isShowing()) {
                                DialogUtils.dismissQuietly(applyingDialog);
                            }
                            applying = false;
                        }
                    })
                    .setCancelable(false)
                    .createAndShow();
        }
    }

    // homepack flow

    private void prepareHomepack() {

        // The controller's "workspace" is the current launcher home and its "other workspace" is
        // the homepack. Default state follows overwriteMode.
        homepackController = new HomepackPreview();
        homepackController.setOtherWorkspaceView(previewWorkspace);
        homepackController.setWorkspaceView(workspaceView);
        homepackController.setDefaultState(overwriteMode);
        homepackController.setPanelSettingView(panelSettingView);

        myIconManager = LauncherApplication.getInstance().getMyIconManager();

        // A Throwable raised while building the pipeline makes this method return without calling
        // the callback. Failures inside queued works reach CompletionListener.onCancel instead.
        try {
            startHomepackFlow();
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * 홈팩 적용 flow를 시작한다.
     */
    private void startHomepackFlow() {
        // A locally built workspace needs no download or import, so it takes a shorter pipeline.
        if (sourceWorkspace != null) {
            runLocalApply();
        } else {
            runDownloadApply();
        }
    }

    // local apply

    /**
     * 로컬에 생성된 홈 구성을 적용한다.
     */
    private void runLocalApply() {
        // The bar runs from 0 to 100. The progress weights queued below add up to 100: 40 + 40 + 1
        // + 9 + 10.
        BuzzProgressDialog progressDialog = new BuzzProgressDialog(context);
        progressDialog.setMessage(context.getString(ResourceIds.StringIds.homepack_download_progress));
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(2);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);

        // The target is the launcher's current workspace and the source is the locally built one.
        // Both are handed to the controller with separate display options.
        Workspace targetWorkspace = (Workspace)previewWorkspace.getTag();
        Workspace sourceWorkspace = this.sourceWorkspace;

        AppSettings displayOptions = new AppSettings();
        displayOptions.load(context);

        boolean needsBackgroundWork;
        Bitmap wallpaperBitmap;

        // In mode 0 the current wallpaper is captured now and the controller is told to always
        // update its bitmap. In any other mode, WallpaperBackgroundWork replaces the source
        // panels' backgrounds without persisting them.
        if (displayOptions.getMode() == 0) {
            wallpaperBitmap = PanelBackgroundUtils.getWallpaperBitmap(WallpaperManager.getInstance(context));
            homepackController.setAlwaysUpdateBitmap(true);
            needsBackgroundWork = false;
        } else {
            needsBackgroundWork = true;
            wallpaperBitmap = null;
        }

        // The source options copy the fifth flag and the mode from the saved settings, and force
        // the first four flags to true.
        AppSettings sourceDisplayOptions = new AppSettings();
        sourceDisplayOptions.setFifthFlag(displayOptions.getFifthFlag());

        sourceDisplayOptions.setThirdFlag(true);
        sourceDisplayOptions.setSecondFlag(true);
        sourceDisplayOptions.setFourthFlag(true);
        sourceDisplayOptions.setFirstFlag(true);
        sourceDisplayOptions.setMode(displayOptions.getMode());

        homepackController.setWorkspace(targetWorkspace, displayOptions, wallpaperBitmap);
        homepackController.setOtherWorkspace(sourceWorkspace, sourceDisplayOptions, null);

        WorkQueue workQueue = new WorkQueue();
        workQueue.setProgressListener(new DialogProgressListener(progressDialog));

        // Queued with addWork, so it carries no progress weight.
        if (needsBackgroundWork) workQueue.addWork(new WallpaperBackgroundWork(sourceWorkspace, false));
        WorkspaceScreenshotProvider screenshotProvider = new WorkspaceScreenshotProvider(sourceWorkspace, sourceDisplayOptions);
        // The provider is published under "screenshot_downloader" first, because
        // ScreenshotCollectWork reads it from the context. The collector is given the homepack
        // workspace explicitly, so it does not look up "workspace".
        workQueue.addProgressWork(new ScreenshotProviderWork(screenshotProvider), 40);
        workQueue.addProgressWork(new ScreenshotCollectWork(targetWorkspace, sourceWorkspace), 40);

        // Copies "screenshots" into the thumbnails field for PanelSelectWork.
        workQueue.addProgressWork(new ScreenshotResultWork(), 1); // for panel select
        workQueue.addProgressWork(new PanelSelectWork(progressDialog), 9);
        workQueue.addProgressWork(new AppMatchingWork(), 10);
        workQueue.setListener(new CompletionListener());
        workQueue.start();
    }

    // download apply

    /**
     * 원격에서 다운로드받은 홈팩을 적용한다.
     */
    private void runDownloadApply() {
        final BuzzProgressDialog progressDialog = new BuzzProgressDialog(context);
        progressDialog.setMessage(context.getString(ResourceIds.StringIds.homepack_download_progress));
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(2);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);

        final WorkQueue workQueue = new WorkQueue();
        workQueue.setProgressListener(new DialogProgressListener(progressDialog));
        // The back key on the progress dialog prompts with a toast. On cancel, the settings view
        // is disabled, the running work is stopped and the progress dialog is dismissed.
        DialogUtils.setBackKeyHandler(progressDialog, ResourceIds.StringIds.toast_ask_cancel_download_by_backkey, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                panelSettingView.setEnabled(false);
                workQueue.stopCurrentWork(true);
                DialogUtils.dismissQuietly(progressDialog);
            }
        });

        // Only the current workspace is known at this point. The homepack workspace arrives later
        // from the importer through ResultRestoreWork.
        Workspace targetWorkspace = (Workspace)previewWorkspace.getTag();
        AppSettings displayOptions = new AppSettings();
        displayOptions.load(context);
        homepackController.setWorkspace(targetWorkspace, displayOptions, null);

        // The path is replaced by the downloads folder in the app's external files directory. The
        // importer and MyIconPrepareWork read it from there.
        homepackPath = new File(context.getExternalFilesDir(null), "downloads").getAbsolutePath();
        HomepackImporter homepackImporter = new HomepackImporter(context);
        homepackImporter.setHomepackSource(homepackPath, homepackId);
        // The homepack's wallpaper is restored only when it replaces the current home.
        homepackImporter.setRestoreWallpaper(overwriteMode);
        homepackImporter.setCallback(new BackgroundBitmapFactory());
        // Chooses the download step by priority: an installed source package, then the Uri, then a
        // non-zero id. With none of them, no 30-weight step is queued and the weights total 70
        // instead of 100.
        if (sourcePackage != null && LauncherUtils.isPackageInstalled(getContext(), sourcePackage)) {
            workQueue.addProgressWork(new PackageDownloadWork(context), 30);
        } else if (sourceUri != null) {
            String downloadsPath = new File(context.getExternalFilesDir(null), "downloads").getAbsolutePath();
            workQueue.addProgressWork(new HomepackDownloadTask2(sourceUri, downloadsPath), 30);
        } else if (homepackId != 0) {
            workQueue.addProgressWork(new HomepackDownloadTask(String.valueOf(homepackId), homepackPath, trackingSource, trackingMedia), 30);
        }
        // Later works read context entries put by earlier works, such as "workspace",
        // "screenshot_urls", "screenshots" and "myicons". This queue order must be kept.
        workQueue.addProgressWork(homepackImporter, 13);
        // Runs after the importer so it can find "workspace_display_options" to patch.
        workQueue.addProgressWork(new DisplayOptionsWork(displayOptions), 1);

        // The Handler is created on the calling thread, where this pipeline is built.
        // UrlScreenshotProvider uses it to run view captures there.
        workQueue.addProgressWork(new ScreenshotDownloaderWork(new Handler()), 2);
        // Built without a target, so ScreenshotCollectWork reads the imported homepack from
        // "workspace".
        workQueue.addProgressWork(new ScreenshotCollectWork(targetWorkspace), 5);
        // Only in add mode with a mode other than 1 are the current panels' backgrounds replaced.
        // With restoreOrigin true they are persisted as my-icons, and the originals are stored
        // under "origin_bg_restore".
        if (!overwriteMode && displayOptions.getMode() != 1) {
            workQueue.addWork(new WallpaperBackgroundWork(targetWorkspace, true));
        }
        workQueue.addProgressWork(new ResultRestoreWork(), 3);
        workQueue.addProgressWork(new PanelSelectWork(progressDialog), 2);
        workQueue.addProgressWork(new MyIconPrepareWork(), 35);
        // Weights check: 30 + 13 + 1 + 2 + 5 + 3 + 2 + 35 + 2 + 7 = 100 when a download step is
        // queued.
        workQueue.addProgressWork(new AppMatchingWork(), 2);
        workQueue.addProgressWork(new FolderTypeResetWork(), 7);
        workQueue.setListener(new CompletionListener());
        workQueue.start();
    }

    /**
     * Copies the saved fifth flag onto the imported homepack's display options. Nothing is done if
     * either side is null.
     */
    class DisplayOptionsWork extends WorkQueue.ProgressTask {
        private AppSettings savedDisplayOptions;

        public DisplayOptionsWork(AppSettings savedDisplayOptions) {
            this.savedDisplayOptions = savedDisplayOptions;
        }

        @Override
        public void run(WorkQueue.WorkContext context) {
            AppSettings displayOptions = (AppSettings)context.get("workspace_display_options");
            if (displayOptions != null && savedDisplayOptions != null) {
                displayOptions.setFifthFlag(savedDisplayOptions.getFifthFlag());
            }
        }
    }

    // replaces panel backgrounds with the current wallpaper
    private class WallpaperBackgroundWork implements WorkQueue.Work {
        private Workspace workspace;
        private Bitmap wallpaperBitmap;
        private HomepackBackgroundDrawable.IconFactory backgroundFactory;
        private boolean restoreOrigin = false;

        public WallpaperBackgroundWork(Workspace workspace, boolean restoreOrigin, Bitmap wallpaperBitmap) {
            this.workspace = workspace;
            this.restoreOrigin = restoreOrigin;
            this.wallpaperBitmap = wallpaperBitmap;
            this.backgroundFactory = new BackgroundBitmapFactory();
        }

        public WallpaperBackgroundWork(Workspace workspace, boolean restoreOrigin) {
            this(workspace, restoreOrigin, null);
        }

        /**
         * Uses the given bitmap or, when none was passed, the current wallpaper. One drawable at
         * alpha 0.5 with tag 0 is shared by every panel, and each panel's previous background is
         * collected in panel order.
         */
        @Override
        public void run(WorkQueue.WorkContext context) {
            if (wallpaperBitmap == null) {
                wallpaperBitmap = PanelBackgroundUtils.getWallpaperBitmap(WallpaperManager.getInstance(getContext()));
            }
            HomepackBackgroundDrawable backgroundDrawable = backgroundFactory.create(wallpaperBitmap, 0.5f);
            backgroundDrawable.setTag(0L);
            List<Icon> originBackgrounds = new ArrayList<Icon>();
            Desktop desktop = workspace.getDesktop();
            for (Panel panel : desktop.children(Panel.class)) {
                originBackgrounds.add(panel.getBackground());
                panel.setBackground(backgroundDrawable);
            }
            // With restoreOrigin, the replaced backgrounds are saved as my-icons and persisted,
            // and the original list is published for ResultRestoreWork.
            if (restoreOrigin) {
                List<AbsItem> panels = new ArrayList<AbsItem>();
                // All desktop children are collected here; applyMyIconBackgrounds keeps only those
                // that are Panels.
                for (int i = 0; i < desktop.getChildCount(); i++) {
                    panels.add(desktop.getChildAt(i));
                }
                applyMyIconBackgrounds(panels);
                context.put("origin_bg_restore", originBackgrounds);
            }
        }

        /**
         * Groups panels by the tag of their HomepackBackgroundDrawable so each distinct bitmap is
         * saved once. Each panel then gets an Icon.MyIcon pointing at its tag's Uri and is
         * persisted. Example: three panels sharing the tag-0 drawable give one saveBitmap call and
         * three MyIcon backgrounds with the same Uri.
         */
        private void applyMyIconBackgrounds(List<AbsItem> panels) {
            Map<Long, HomepackBackgroundDrawable> backgroundMap = new HashMap<Long, HomepackBackgroundDrawable>();
            List<Panel> panelList = new ArrayList<Panel>();
            for (AbsItem item : panels) {
                if (item instanceof Panel) {
                    Panel panel = (Panel)item;
                    Icon background = panel.getBackground();
                    if (background instanceof HomepackBackgroundDrawable) {
                        panelList.add(panel);
                        HomepackBackgroundDrawable backgroundDrawable = (HomepackBackgroundDrawable)background;
                        backgroundMap.put(backgroundDrawable.getTag(), backgroundDrawable);
                    }
                }
            }
            Map<Long, Uri> myiconUris = new HashMap<Long, Uri>();
            for (HomepackBackgroundDrawable backgroundDrawable : backgroundMap.values()) {
                Bitmap bitmap = backgroundDrawable.getBitmap();
                try {
                    Uri uri = myIconManager.saveBitmap(MyIconUris.myIconType, bitmap);
                    myiconUris.put(backgroundDrawable.getTag(), uri);
                } catch (IOException e) {
                    // A failed save is logged and its tag gets no Uri entry.
                    e.printStackTrace();
                }
            }

            for (Panel panel : panelList) {
                if (panel.getBackground() instanceof HomepackBackgroundDrawable) {
                    long key = ((HomepackBackgroundDrawable)panel.getBackground()).getTag();
                    panel.setBackground(new Icon.MyIcon(myiconUris.get(key)));
                    LauncherApplication.getInstance().getItemDao().save(panel, "background");
                }
            }
        }

    }

    /**
     * Provides screenshots for the local path. Current panels are captured live from the preview
     * view, one index at a time. Target panels are all rendered at once from the given workspace
     * on the dialog's own view, then cached.
     */
    class WorkspaceScreenshotProvider implements ScreenshotProvider {
        private Workspace workspace;
        private List<Bitmap> cachedBitmaps;
        private Handler handler;
        private AppSettings displayOptions;
        private AppSettings originalDisplayOptions;

        public WorkspaceScreenshotProvider(Workspace workspace, AppSettings appSettings) {
            this.workspace = workspace;
            this.displayOptions = appSettings;
            this.handler = new Handler();
            // Snapshot of the dialog view's options at construction. It is copied back after every
            // target capture.
            this.originalDisplayOptions = new AppSettings();
            this.originalDisplayOptions.copyFrom(workspaceView.getDisplayOptions());
        }

        @Override
        public Bitmap getCurrentScreenshot(final int i) {
            // runOnUiThreadAndWait runs the capture through the handler and blocks the caller
            // until the bitmap is returned.
            UiThreadRunner uiThreadRunner = new UiThreadRunner(handler);
            return (Bitmap) uiThreadRunner.runOnUiThreadAndWait(new UiThreadRunner.UiThreadCallable() {
                @Override
                public Object onExecuteUIThread() {
                    // Argument order matches captureWorkspacePanels' call: wallpaper on, labels
                    // and widgets off.
                    return PanelScreenshotUtils.capturePanel(previewWorkspace, i,0.3f, true, false, false);
                }
            });
        }

        @Override
        public Bitmap getTargetScreenshot(int i) {
            // getDisplayOptions returns the view's live options object. It is overwritten with the
            // source options and notified before capturing, then restored even when the cache is
            // already filled.
            AppSettings originOptions = workspaceView.getDisplayOptions();
            originOptions.copyFrom(displayOptions);
            originOptions.scheduleNotify();
            if (cachedBitmaps == null) {
                UiThreadRunner uiThreadRunner = new UiThreadRunner(handler);
                cachedBitmaps = (List<Bitmap>) uiThreadRunner.runOnUiThreadAndWait(new UiThreadRunner.UiThreadCallable() {
                    @Override
                    public Object onExecuteUIThread() {
                        // Renders with wallpaper and widgets but without labels, as the parameter
                        // names of captureWorkspacePanels show.
                        return captureWorkspacePanels(workspace, true, false, true);
                    }
                });
            }
            originOptions.copyFrom(originalDisplayOptions);
            originOptions.scheduleNotify();
            // i must be below the workspace's panel count, because the cached list has exactly one
            // bitmap per panel.
            return cachedBitmaps.get(i);
        }
    }

    /**
     * Collects thumbnails only when adding would exceed the panel limit. Current panels come
     * first, then target panels, with progress reported per bitmap. Example: 3 current plus 4
     * target with a limit of 5 gives 7 > 5, so 7 captures reported as 1/7 up to 7/7. Any Throwable
     * fails the context.
     */
    private class ScreenshotCollectWork extends WorkQueue.ProgressTask {
        private Workspace currentWorkspace;
        private Workspace targetWorkspace;

        public ScreenshotCollectWork(Workspace currentWorkspace) {
            this.currentWorkspace = currentWorkspace;
        }

        public ScreenshotCollectWork(Workspace currentWorkspace, Workspace targetWorkspace) {
            this.currentWorkspace = currentWorkspace;
            this.targetWorkspace = targetWorkspace;
        }

        @Override
        public void run(WorkQueue.WorkContext context) {
            // The workspace passed to the constructor wins over the "workspace" context entry.
            Workspace targetWorkspace = this.targetWorkspace == null ?
                    (Workspace)context.get("workspace") : this.targetWorkspace;
            ScreenshotProvider downloader = (ScreenshotProvider)context.get("screenshot_downloader");
            if (exceedsPanelLimit(currentWorkspace, targetWorkspace)) {
                try {
                    List<Bitmap> thumbnails = new ArrayList<Bitmap>();
                    Desktop currentDesktop = currentWorkspace.getDesktop();
                    Desktop targetDesktop = targetWorkspace.getDesktop();
                    int totalCount = currentDesktop.getChildCount() + targetDesktop.getChildCount();
                    int finished = 0;
                    for (int i = 0; i < currentDesktop.getChildCount(); i++) {
                        Bitmap bitmap = downloader.getCurrentScreenshot(i);
                        thumbnails.add(bitmap);

                        reportProgress(++finished, totalCount);
                    }
                    for (int i = 0; i < targetDesktop.getChildCount(); i++) {
                        Bitmap bitmap = downloader.getTargetScreenshot(i);
                        thumbnails.add(bitmap);

                        reportProgress(++finished, totalCount);
                    }
                    context.put("screenshots", thumbnails);
                } catch (Throwable e) {
                    context.fail(e);
                }
            }
        }
    }

    /**
     * Holds the queue until signal(). Within the limit it continues at once. Otherwise it hides
     * progress, shows the thumbnails in panel-select mode and waits for Done or cancel. Done
     * stores the selected indexes as the controller's panel order, switches back to preview and
     * resumes. Cancel cancels the queue and still signals so it can unwind.
     */
    class PanelSelectWork extends WorkQueue.SignalWork {
        private BuzzProgressDialog progressDialog;

        public PanelSelectWork(BuzzProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void run(final WorkQueue.WorkContext context) {
            Workspace targetWorkspace = homepackController.getWorkspace();
            if (!exceedsPanelLimit(targetWorkspace, homepackController.getOtherWorkspace())) {
                signal();
            } else {
                DialogUtils.dismissQuietly(progressDialog);
                final HomepackPanelSelectView panelSelectView = panelSettingView.getPanelSelectView();
                panelSelectView.setPanelThumbnails(thumbnails);
                int maxPanelCount = HomepackPreviewPanel.this.context.getResources().getInteger(ResourceIds.Integer.max_desktop_panel_count);
                // Preselects the first maxPanelCount thumbnails. With a limit of 5, indexes 0 to 4
                // start selected; these are the current panels first, since the thumbnail list
                // starts with them.
                for (int i = 0; i < maxPanelCount; i++) {
                    panelSelectView.setItemSelection(i, true);
                }
                panelSettingView.setOnPanelSelectCancelListener(new PanelSettingView.PanelSelectCancelListener() {
                    @Override
                    public void onPanelSelectCancel() {
                        context.cancelWork(true);
                        signal();
                    }
                });

                // The current workspace's panel count is passed as the used count.
                panelSelectView.setUsedPanelCount(targetWorkspace.getDesktop().getChildCount());
                panelSelectView.getDoneButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cancel listener is removed before resuming so a later panel-select
                        // cancel cannot cancel the queue.
                        panelSettingView.setOnPanelSelectCancelListener(null);
                        DialogUtils.showQuietly(progressDialog);
                        homepackController.setPanelOrder(panelSelectView.getSelectedIndexes());
                        panelSettingView.setEnabled(false);
                        panelSettingView.setMode(PanelSettingView.Mode.Preview);
                        signal();
                    }
                });
                panelSettingView.setEnabled(true);
                panelSettingView.setMode(PanelSettingView.Mode.PanelSelect);
            }
        }
    }

    /**
     * Configures the base PrepareMyIconWork at run time instead of in the constructor. The icon
     * map, panel order and homepack path only exist after earlier works have run.
     */
    class MyIconPrepareWork extends PrepareMyIconWork {
        @Override
        public void run(WorkQueue.WorkContext context) {
            prepareMyIcons();
            super.run(context);
        }

        public MyIconPrepareWork() {
            super(null, null, null, null);
        }

        public void prepareMyIcons() {
            setItemProgress(myIcons);
            setWorkspaces(homepackController.getWorkspace(), homepackController.getOtherWorkspace());
            setPanelIndices(homepackController.getPanelOrder());

            // A null homepackPath gives a null directory to RemoteMyIconFiles.
            File myiconDir = homepackPath != null ? new File(homepackPath) : null;
            setIconStore(new MyIconDownloader(myIconManager, new RemoteMyIconFiles(myiconDir), convertedIconInfos));
        }
    }

    /**
     * Loads a homepack bundled in another installed package through that package's Context. Loader
     * progress is summed and reported against this work's progress value. Completion or failure
     * always ends in signal() so the queue resumes.
     */
    class PackageDownloadWork extends WorkQueue.SignalWork {
        private Context context;

        public PackageDownloadWork(Context context) {
            this.context = context;
        }

        @Override
        public void run(final WorkQueue.WorkContext context) {
            try {
                Context otherContext = this.context.createPackageContext(sourcePackage, 0);
                final LocalHomepackLoader loader = new LocalHomepackLoader(this.context, otherContext);
                loader.setColumns(getProgress());
                loader.setListener(new WorkQueue.ProgressListener() {
                    private int downloaded = 0;
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onProgressUpdate(int value, int maxValue) {
                    }
                    @Override
                    public void onProgress(int val) {
                        // onProgress delivers increments, so they are summed: steps of 5, 10 and
                        // 15 report 5, 15 and 30.
                        downloaded += val;
                        PackageDownloadWork.this.reportProgress(downloaded, PackageDownloadWork.this.getProgress());
                    }
                    @Override
                    public void onFinish() {
                    }
                    @Override
                    public void onCancelled() {
                    }
                });

                loader.runTask(new WorkQueue.CompletionListener() {
                    @Override
                    public void onComplete(WorkQueue.WorkContext localContext) {
                        // The loader's "downloads" path and its name parsed as a long id are set
                        // on the context's current work, which is cast to HomepackImporter.
                        // Long.valueOf throws NumberFormatException for a non-numeric name.
                        String path = (String)localContext.get("downloads");
                        HomepackImporter homepackImporter = (HomepackImporter)context.getCurrentWork();
                        homepackImporter.setHomepackSource(path, Long.valueOf(loader.getName()));
                        signal();
                    }

                    @Override
                    public void onCancel(Throwable t) {
                        context.fail(t);
                        signal();
                    }
                });
            } catch (PackageManager.NameNotFoundException e) {
                context.fail(e);
                signal();
            }

        }
    }

    /**
     * Provides screenshots for the download path. Current panels are captured from the live view
     * on the handler's thread. Target panels are fetched from the homepack server by URL at the
     * same index. A failed fetch is logged and returns null.
     */
    public static class UrlScreenshotProvider implements ScreenshotProvider {
        private WorkspaceView workspaceView;
        private List<String> screenshotUrls;
        private Bitmap lastBitmap;
        private Handler handler;

        public UrlScreenshotProvider(WorkspaceView workspaceView, List<String> screenshotUrls, Handler handler) {
            this.workspaceView = workspaceView;
            this.screenshotUrls = screenshotUrls;
            this.handler = handler;
        }

        @Override
        public Bitmap getCurrentScreenshot(int i) {
            final int index = i;
            UiThreadRunner runner = new UiThreadRunner(handler);
            lastBitmap = (Bitmap) runner.runOnUiThreadAndWait(new UiThreadRunner.UiThreadCallable() {
                @Override
                public Object onExecuteUIThread() {
                    return PanelScreenshotUtils.capturePanel(workspaceView, index, 0.3f, true, false, false);
                }
            });
            return lastBitmap;
        }

        @Override
        public Bitmap getTargetScreenshot(int i) {
            String url = screenshotUrls.get(i);
            Bitmap bitmap;
            try {
                bitmap = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getHomepackScreenshotBitmap(url);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }
    }

    /**
     * Index-based screenshot source shared by both pipelines. "Current" refers to the launcher's
     * existing panels and "target" to the homepack's panels.
     */
    public interface ScreenshotProvider {
        Bitmap getCurrentScreenshot(int i);
        Bitmap getTargetScreenshot(int i);
    }

    /**
     * Wraps the imported "screenshot_urls" in a UrlScreenshotProvider and publishes it under the
     * key ScreenshotCollectWork reads.
     */
    class ScreenshotDownloaderWork extends WorkQueue.ProgressTask {
        private Handler handler;

        public ScreenshotDownloaderWork(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run(WorkQueue.WorkContext context) {
            List<String> urls = (List<String>)context.get("screenshot_urls");
            context.put("screenshot_downloader", new UrlScreenshotProvider(previewWorkspace, urls, handler));
        }

    }

    /**
     * Publishes a prebuilt provider under the same key the download path uses, so
     * ScreenshotCollectWork does not depend on the path.
     */
    class ScreenshotProviderWork extends WorkQueue.ProgressTask {
        private final ScreenshotProvider screenshotProvider;

        public ScreenshotProviderWork(ScreenshotProvider screenshotProvider) {
            this.screenshotProvider = screenshotProvider;
        }

        @Override
        public void run(WorkQueue.WorkContext context) {
            context.put("screenshot_downloader", screenshotProvider);
        }
    }

    class ScreenshotResultWork extends WorkQueue.ProgressTask {
        @Override
        public void run(WorkQueue.WorkContext context) {
            // Null when ScreenshotCollectWork skipped collection because the limit was not
            // exceeded.
            thumbnails = (List<Bitmap>)context.get("screenshots");
        }
    }

    /**
     * Copies the importer's outputs from the context into this dialog's fields. It then gives the
     * controller the homepack workspace, its display options and its wallpaper as the "other"
     * workspace.
     */
    class ResultRestoreWork extends WorkQueue.ProgressTask {
        @Override
        public void run(WorkQueue.WorkContext context) {
            thumbnails = (List<Bitmap>)context.get("screenshots");
            fakePackages = (List<FakePackageData>)context.get("new_fake_package_data");
            myIcons = (Map<AbsItem, MyIconDownloader.IconSource>)context.get("myicons");
            convertedIconInfos = (Map<String, HomepackImporter.ConvertedIconInfo>)context.get("converted_icon_infos");
            Workspace workspace = (Workspace)context.get("workspace");
            AppSettings displayOptions = (AppSettings)context.get("workspace_display_options");
            Bitmap wallpaperBitmap = (Bitmap)context.get("wallpaper_bitmap");
            originalBackgrounds = (List<Icon>)context.get("origin_bg_restore");
            // "has_searchbar" must be present, because unboxing a missing entry throws
            // NullPointerException.
            hasSearchBar = (Boolean)context.get("has_searchbar");
            homepackController.setOtherWorkspace(workspace, displayOptions, wallpaperBitmap);
        }
    }

    /**
     * Compares the current workspace and the homepack for this homepack id. A result is kept only
     * when "key_previous_result" is true, and is also published as "app_matching_result". A
     * matching failure leaves the result null but still signals, so the preview continues.
     */
    class AppMatchingWork extends WorkQueue.SignalWork {
        @Override
        public void run(final WorkQueue.WorkContext context) {
            Workspace targetWorkspace = homepackController.getWorkspace();
            Workspace currentWorkspace = homepackController.getOtherWorkspace();

            AppMatchingExecutor appMatchingExecutor = new AppMatchingExecutor();
            appMatchingExecutor.runMatching(HomepackPreviewPanel.this.getContext(), targetWorkspace, currentWorkspace, homepackId, new WorkQueue.CompletionListener() {
                @Override
                public void onComplete(WorkQueue.WorkContext result) {
                    boolean previousResult = (Boolean)result.get("key_previous_result");
                    if (previousResult) {
                        appMatchingResult = (ChangeSet)result.get("key_appmatching_result");
                    } else {
                        appMatchingResult = null;
                    }
                    context.put("app_matching_result", appMatchingResult);
                    signal();
                }

                @Override
                public void onCancel(Throwable t) {
                    appMatchingResult = null;
                    t.printStackTrace();
                    signal();
                }
            });
        }
    }

    /**
     * Sizes homepack backgrounds to the preview's multi-panel background view. When that view is
     * not laid out yet (width or height 0), it falls back to the display's pixel size.
     */
    class BackgroundBitmapFactory implements HomepackBackgroundDrawable.IconFactory {
        private int width;
        private int height;

        public BackgroundBitmapFactory() {
            View multiPanelBgView = previewWorkspace.getMultiPanelBgView();
            width = multiPanelBgView.getWidth();
            height = multiPanelBgView.getHeight();
            if (width == 0 || height == 0) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;
            }
        }

        @Override
        public HomepackBackgroundDrawable create(Bitmap bitmap, float alpha) {
            int[] offset = new int[2];
            // computeWallpaperSize fills the two-element offset array, which positions the bitmap
            // inside the background drawable.
            WallpaperUtils.computeWallpaperSize(LauncherApplication.getInstance(), bitmap.getWidth(), bitmap.getHeight(), offset);
            return new HomepackBackgroundDrawable(bitmap, width, height, offset[0], offset[1], alpha);
        }
    }

    /**
     * Links homepack folders that carry a folder type to the user's existing folders of the same
     * type. With no user folders at all, every folder type is cleared. When AllApps is null,
     * nothing changes, and it signals in every case.
     */
    class FolderTypeResetWork extends WorkQueue.SignalWork {
        @Override
        public void run(WorkQueue.WorkContext context) {
            final AllApps allApps = LauncherApplication.getInstance().getAllApps();
            if (allApps != null) {
                Workspace workspace = homepackController.getOtherWorkspace();
                List<Folder> folderList = allApps.getFolders();
                if (folderList.size() <= 0) clearFolderTypes(workspace);
                else {
                    Map<FolderTypeContoller.FolderType, List<Folder>> folderTypeMap = LauncherApplication.getInstance().getAppTypeManager().groupFoldersByType(folderList);
                    assignFolderTypes(workspace, folderTypeMap);
                }
            }
            signal();
        }

        private void clearFolderTypes(Workspace workspace) {
            ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext traverseContext, AbsItem absItem) {
                    if (absItem instanceof Folder) {
                        Folder folder = (Folder)absItem;
                        folder.setFolderType(null);
                    }
                }
            });
        }

        /**
         * Assigns user folders of each type round-robin, one counter per type. Example: three
         * homepack folders of type X and two user folders of X link to user folder 0, then 1, then
         * 0 again. A type with no user folders is cleared on the homepack folder.
         */
        private void assignFolderTypes(Workspace workspace, final Map<FolderTypeContoller.FolderType, List<Folder>> folderTypeMap) {
            final Map<FolderTypeContoller.FolderType, Integer> assignmentCounts = new HashMap<FolderTypeContoller.FolderType, Integer>();
            ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext traverseContext, AbsItem absItem) {
                    if (absItem instanceof Folder) {
                        Folder folder = (Folder)absItem;

                        FolderTypeContoller.FolderType folderType = folder.getFolderType();
                        if (folderType != null) {
                            List<Folder> assigned = folderTypeMap.get(folderType);
                            if (assigned != null && !assigned.isEmpty()) {
                                if (!assignmentCounts.containsKey(folderType)) assignmentCounts.put(folderType, 0);
                                int index = assignmentCounts.get(folderType);
                                int total = assigned.size(), currentIndex = index;
                                Folder target = assigned.get(currentIndex);

                                index += 1;
                                // Wraps the counter back to 0 once it reaches the list size.
                                if (total <= index) index = 0;
                                folder.setTagFolder(target);
                                assignmentCounts.put(folderType, index);
                            } else {
                                folder.setFolderType(null);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shared end of both pipelines. Success renders the preview. Cancel or failure reports the
     * cause and closes this dialog.
     */
    class CompletionListener implements WorkQueue.CompletionListener {

        @Override
        public void onComplete(WorkQueue.WorkContext context) {
            onPreviewReady();
        }

        @Override
        public void onCancel(Throwable t) {
            notifyFailure(t);
            DialogUtils.dismissQuietly(HomepackPreviewPanel.this);
        }
    }

    /**
     * Drives a determinate dialog from queue events. progress accumulates the weight of finished
     * works, while onProgressUpdate shows a partial value on top without storing it. Example:
     * after weights 30 and 13 finish, progress is 43, and an update of 2 shows 45.
     */
    public static class DialogProgressListener implements WorkQueue.ProgressListener {
        private int progress = 0;
        private final BuzzProgressDialog progressDialog;

        public DialogProgressListener(BuzzProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void onStart() {
            DialogUtils.showQuietly(progressDialog);
        }

        @Override
        public void onProgressUpdate(int value, int maxValue) {
            progressDialog.setProgress(progress + value);
        }

        @Override
        public void onProgress(int value) {
            progress += value;
            progressDialog.setProgress(progress);
        }

        @Override
        public void onFinish() {
            DialogUtils.dismissQuietly(progressDialog);
        }

        @Override
        public void onCancelled() {
            DialogUtils.dismissQuietly(progressDialog);
        }
    }

    /**
     * Always false in overwrite mode. Otherwise true only when the combined panel count is above
     * the limit: with a limit of 5, 2 + 3 = 5 gives false and 3 + 3 = 6 gives true. The arguments
     * can be passed in either order.
     */
    private boolean exceedsPanelLimit(Workspace currentWorkspace, Workspace targetWorkspace) {
        return
                !overwriteMode && // non overwrite mode
                        ((currentWorkspace.getDesktop().getChildCount() + targetWorkspace.getDesktop().getChildCount()) > maxPanelCount);
    }

    /**
     * Must run on the UI thread, as its callers route it through UiThreadRunner. It builds panel,
     * item and dock views for the workspace inside the dialog's own view, lays them out at the
     * preview's size and captures one bitmap per panel. The views are then removed and the view
     * hidden again.
     */
    private List<Bitmap> captureWorkspacePanels(Workspace workspace, boolean captureWallpaper, boolean captureLabel, boolean captureWidget) {
        List<Bitmap> thumbnails = new ArrayList<Bitmap>();

        DesktopView desktopView = workspaceView.getDesktopView();
        DockView dockView = workspaceView.getDockView();

        Desktop desktop = workspace.getDesktop();
        Dock dock = workspace.getDock();
        for (Panel panel : desktop.children(Panel.class)) {
            DesktopPanelView panelView = desktopView.createPanelView(panel);
            desktopView.addView(panelView);
            for (AbsItem item : panel.children(AbsItem.class)) {
                panelView.addView(desktopView.createItemView(item));
            }
        }
        for (AbsItem item : dock.children(AbsItem.class)) {
            dockView.addView(dockView.createItemView(item));
        }

        // When the first flag is off, the status bar spacer takes room at the top. Example: a
        // 1920-pixel preview with a 63-pixel spacer lays out at 1857 pixels high.
        int contentTop = previewWorkspace.getDisplayOptions().getFirstFlag() ? 0 : statusBarSpace.getHeight();

        int screenWidth = previewWorkspace.getMeasuredWidth();
        int screenHeight = previewWorkspace.getMeasuredHeight() - contentTop;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST);

        workspaceView.setVisibility(View.VISIBLE);
        workspaceView.measure(widthSpec, heightSpec);
        workspaceView.layout(0, 0, screenWidth, screenHeight);

        for (int i = 0; i < workspace.getDesktop().getChildCount(); i++) {
            thumbnails.add(PanelScreenshotUtils.capturePanel(workspaceView, i, 0.3f, captureWallpaper, captureLabel, captureWidget));
        }

        // Hiding the view and removing the temporary views leaves it empty for the controller's
        // later apply.
        workspaceView.setVisibility(View.INVISIBLE);
        desktopView.removeAllViews();
        dockView.removeAllViews();
        return thumbnails;
    }

    private void onPreviewReady() {
        // The dialog view takes the preview's display options before the controller renders, so
        // both sides start with the same settings.
        if (previewWorkspace != null && previewWorkspace.getDisplayOptions() != null) {
            AppSettings currentWorkspaceDisplayOptions = workspaceView.getDisplayOptions();
            currentWorkspaceDisplayOptions.copyFrom(previewWorkspace.getDisplayOptions());
            workspaceView.setDisplayOptions(currentWorkspaceDisplayOptions);
        }

        homepackController.apply();

        // Overwrite mode always opens on page 0. Add mode opens on the page the controller
        // chooses.
        final int initialPanelIndex = overwriteMode ? 0 : homepackController.getInitialPanelIndex();
        panelSettingView.setCurrentPage(initialPanelIndex);
        // The swipe hint toast appears only when more than one panel view is shown.
        if (homepackController.getPanelViews().size() > 1)
            LauncherUtils.showShortToast(context, ResourceIds.StringIds.try_flicking);

        finishButton.setEnabled(true);

        if (homepackId > 0) {
            AnalyticsHelper.sendCountEvent(getContext(), "ue_press", "preview_init");
        }
    }

    // apply

    private void applyHomepack(final BuzzProgressDialog progressDialog) {
        // Each panel view's tag is its model item, taken in the order the controller holds. The
        // alternate state takes the dock from the current workspace and the default from the
        // homepack. The preview wallpaper is applied only when the default-state value is true.
        Workspace srcWorkspace = homepackController.getWorkspace();
        Workspace otherWorkspace = homepackController.getOtherWorkspace();
        List<AbsItem> selectedViews = new ArrayList<AbsItem>();
        for (View panelView : homepackController.getPanelViews()) {
            selectedViews.add((AbsItem)panelView.getTag());
        }
        Dock dock = homepackController.isAlternateState() ? srcWorkspace.getDock() : otherWorkspace.getDock();

        HomepackMerger homepackMerger = new HomepackMerger(context, myIconManager);
        if (homepackController.isDefaultStateValue()) {
            homepackMerger.setWallpaper(homepackController.getPreviewBitmap());
        }
        homepackMerger.setAppWidgetHost(appWidgetHost);
        homepackMerger.setWorkspaceViews(previewWorkspace, workspaceView);
        homepackMerger.setWorkspaces(srcWorkspace, otherWorkspace);
        homepackMerger.setItems(selectedViews, dock);
        homepackMerger.setContainerName(String.valueOf(homepackId));
        homepackMerger.setFakePackages(fakePackages);
        homepackMerger.setHomepackOptions(homepackController.getCurrentOptions());

        WorkQueue workQueue = new WorkQueue();
        workQueue.addWork(homepackMerger);
        workQueue.setListener(new WorkQueue.CompletionListener() {
            @Override
            public void onComplete(WorkQueue.WorkContext context) {
                DialogUtils.dismissQuietly(progressDialog);
                notifySuccess();
                DialogUtils.dismissQuietly(HomepackPreviewPanel.this);
                // The home activity is refreshed only after a download-path merge. In the local
                // path, sourceWorkspace is set.
                if (sourceWorkspace == null) {
                    LauncherApplication.getInstance().getHiddenAppsManager().refreshHomeActivity();
                }
            }

            @Override
            public void onCancel(Throwable t) {
                DialogUtils.dismissQuietly(progressDialog);
                // notifyFailure also restores the panel backgrounds saved by
                // WallpaperBackgroundWork.
                notifyFailure(t);
                DialogUtils.dismissQuietly(HomepackPreviewPanel.this);
            }
        });
        workQueue.start();
    }

    private void applyAppMatching() {
        // Does nothing when matching produced no result.
        if (appMatchingResult != null) {
            LauncherApplication.getInstance().getAppMatchingManager().setEntries(appMatchingResult.getChanges());
        }
    }

    private void saveAppMatchingResults() {
        // The manager and the stored results are cleared before anything is written, so a null
        // result leaves both empty. Each change is stored with its unmarshalled component and kind
        // plus its label. The label is also set as the app kind on the matching cached application
        // data, if one exists.
        LauncherApplication.getInstance().getAppMatchingManager().clear();

        AppMatchingResultDao appMatchingResultDao = LauncherApplication.getInstance().getAppMatchingResultDao();
        appMatchingResultDao.clear();
        ApplicationDataCache cache = LauncherApplication.getInstance().getApplicationDataCache();
        if (appMatchingResult != null) {
            for (Change change : appMatchingResult.getChanges()) {
                String component = change.getComponent();
                String kind = change.getKind();
                String label = change.getLabel();
                appMatchingResultDao.addAppMatchingData(
                        ComponentNameMapper.unmarshall(component),
                        ComponentNameMapper.unmarshall(kind),
                        label);

                ApplicationData applicationData = cache.get(ComponentNameMapper.unmarshall(component), 1);
                if (applicationData != null) {
                    applicationData.setAppKind(label);
                }
            }
        }
    }

    public void setApplyImmediately(boolean apply) {
        applyImmediately = apply;
    }

    /**
     * Must be set before show. A non-null workspace selects the local pipeline.
     */
    public void setSourceWorkspace(Workspace workspace) {
        sourceWorkspace = workspace;
    }

    public void setSourcePackage(String sourcePackage) {
        this.sourcePackage = sourcePackage;
    }

    public void setSourceUri(Uri uri) {
        this.sourceUri = uri;
    }

    public void setImportType(com.quabevik.aqua.launcher.app.homepack.HomepackImporter.ImportType type) {
        this.importType = type;
    }

    /**
     * The source and media values are sent with the apply and cancel reports and with the id-based
     * download.
     */
    public void setTracking(boolean enable, String source, String media) {
        trackingEnabled = enable;
        trackingSource = source;
        trackingMedia = media;
    }

}
