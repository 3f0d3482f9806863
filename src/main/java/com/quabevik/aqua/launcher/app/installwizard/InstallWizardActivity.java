/*
 * Runs the launcher's first-run wizard, which ends with a homepack applied to the workspace. A
 * splash loader, a three-second timer and the intro screen each set a flag and call
 * tryStartInstall. Once all of them have reported, applyReferrerHomepack picks a source: an
 * installed homepack package, a remote id, an install-referrer result, or the user's choice from a
 * list. An incoming intent can instead ask for a direct install, which cancels the pending waits.
 * Every source goes through runImportTask and then applyImportResult, which queues icon,
 * app-matching and merge work; success records the homepack and finishes, while failure falls back
 * to a default import or a minimal workspace.
 */
package com.quabevik.aqua.launcher.app.installwizard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;
import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.homepack.HomepackHost;
import com.quabevik.aqua.launcher.app.homepack.LocalHomepackLoader;
import com.quabevik.aqua.launcher.app.homepack.RemoteHomepackLoader;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackImporter;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackMerger;
import com.quabevik.aqua.launcher.app.homepack.works.PrepareMyIconWork;
import com.quabevik.aqua.launcher.app.installwizard.loader.DefaultHomepackLoader;
import com.quabevik.aqua.launcher.app.installwizard.model.DefaultHomepackSkipPolicy;
import com.quabevik.aqua.launcher.app.installwizard.model.HomepackSelection;
import com.quabevik.aqua.launcher.app.installwizard.widget.HomepackSelectView;
import com.quabevik.aqua.launcher.app.installwizard.widget.InstallWizardLayout;
import com.quabevik.aqua.launcher.app.installwizard.widget.IntroView;
import com.quabevik.aqua.launcher.app.installwizard.work.AppMatchingInstallTask;
import com.quabevik.aqua.launcher.app.installwizard.work.FloatingIconDownloadTask;
import com.quabevik.aqua.launcher.app.installwizard.work.HomepackInstallChecker;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloader;
import com.quabevik.aqua.launcher.app.myicon.RemoteMyIconFiles;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.referrer.Config;
import com.quabevik.aqua.launcher.referrer.ReferrerSendTask;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.WorkQueue;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ProgressDialogUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity listens to the homepack list's skip button and to the intro view's finish event,
 * and both feed the same install gate.
 */
public class InstallWizardActivity extends ActivityResultTemplateActivity
        implements HomepackSelectView.OnSkipClickListener, IntroView.OnIntroFinishedListener {

    private static final String LOG_TAG = "InstallWizard";

    /**
     * Intent extra keys read by handleIntent; the two utm keys are also used to look up values in
     * a referrer Config's params map.
     */
    private static final String EXTRA_HOMEPACK_ID = "homepackId";
    private static final String EXTRA_COUNTRY_NAME = "packageName";
    private static final String EXTRA_UTM_CAMPAIGN = "utm_campaign";
    private static final String EXTRA_UTM_SOURCE = "utm_source";

    /**
     * Shortest time the splash is held: the posted runnable sets splashTimeoutElapsed only after
     * this many milliseconds, even if the splash loader finishes earlier.
     */
    private static final int SPLASH_TIMEOUT_MS = 3000;

    private InstallWizardLayout layout;
    private BuzzProgressDialog progressDialog;

    private DefaultHomepackLoader splashController;
    private String analyticsScreen;

    /**
     * Set on every path where the user picked a list entry or a fallback was used; when true,
     * sendReferrerAndSaveHomepackId skips PullNotificationSettings.handleShareResult.
     */
    private boolean dontShareHomepack = false;
    /**
     * Set by handleIntent whenever the intent names a new homepack id or package; while true,
     * tryStartInstall never starts the normal install, even after every gate flag is set.
     */
    private boolean directInstallRequested;
    /**
     * Marks that the default homepack was imported, so sendReferrerAndSaveHomepackId will not mark
     * a referrer homepack as applied.
     */
    private boolean fallbackToDefaultHomepack = false;

    /**
     * Shared selection state, written by the splash loader, the referrer check in onIntroFinished
     * and handleIntent, and read when choosing, merging and recording the homepack.
     */
    private final HomepackSelection model = new HomepackSelection();

    // 설치 시작 가능 여부를 판단하는 플래그들.
    private boolean splashTimeoutElapsed = false;
    /**
     * introPressed is set as soon as the intro ends, while introCompleted waits until the referrer
     * check in onIntroFinished has answered; both must be true before setup starts.
     */
    private boolean introCompleted = false;
    private boolean introPressed = false;

    /**
     * Kept so cancelPendingWork can remove the posted timeout from the layout's queue.
     */
    private Runnable splashTimeoutRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.homepack_install_wizard);

        layout = (InstallWizardLayout) findViewById(ResourceIds.Id.main_container);

        // Pending screen name; sendPendingAnalyticsScreen tags it on the next onResume and then
        // clears it.
        analyticsScreen = "install.splash";
        // The timer and the splash are started before handleIntent, so a direct-install intent can
        // cancel both through cancelPendingWork.
        scheduleSplashTimeout();
        startSplash();

        handleIntent(getIntent());
    }

    /**
     * Posts a one-shot runnable on the layout; when it fires it opens the timeout gate and retries
     * the install, which starts only if the other gates are already open.
     */
    private void scheduleSplashTimeout() {
        splashTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                splashTimeoutElapsed = true;
                tryStartInstall();
            }
        };
        layout.postDelayed(splashTimeoutRunnable, SPLASH_TIMEOUT_MS);
    }

    // 스플래시 작업을 실행한다.
    // 끝나면 콜백이 호출된다.
    private void startSplash() {
        // The loader fills the shared model; its callback clears splashController, so isSplashDone
        // becomes true before tryStartInstall runs.
        splashController = new DefaultHomepackLoader(this, model, new DefaultHomepackLoader.Callback() {
            @Override
            public void onFinished() {
                splashController = null;
                tryStartInstall();
            }
        });
        splashController.start();
    }

    @Override
    public void onIntroFinished() {
        // Set immediately, so the intro counts as pressed even while the referrer check below is
        // still pending.
        introPressed = true;
        // With a stored install referrer, introCompleted is held back until HomepackInstallChecker
        // answers, and a found result is copied into the model first, so applyReferrerHomepack can
        // see it.
        if (hasExternalDownload()) {
            HomepackInstallChecker.checkHomepack(this, new HomepackInstallChecker.HomepackCheckListener() {
                @Override
                public void onNotFound() {
                    // 인트로 끝나고 외부 다운로드 확인까지 마쳤으면 설치를 시작한다.
                    // (그 직전에 스플래시가 끝나있었으면 이미 설치가 시작되었을 수 있으므로 실제 설치가 시작했는지 확인)
                    introCompleted = true;
                    tryStartInstall();
                }

                @Override
                public void onFound(Config info, boolean loaded) {
                    // Storing the Config lets applyReferrerHomepack take the referrer branch once
                    // the model reports ready.
                    model.setHomepackInfo(info);
                    model.setLoaded(loaded);

                    introCompleted = true;

                    // 인트로 끝나고 외부 다운로드 확인까지 마쳤으면 설치를 시작한다.
                    // (그 직전에 스플래시가 끝나있었으면 이미 설치가 시작되었을 수 있으므로 실제 설치가 시작했는지 확인)
                    tryStartInstall();
                }
            });
        } else {
            // 외부 다운로드가 감지되지 않았기 때문에 인트로만 끝나면 설치를 시작할 수 있다.
            introCompleted = true;

            // 인트로 끝나고 외부 다운로드 확인까지 마쳤으면 설치를 시작한다.
            // (이전에 시작된 적이 있을 수도 있으므로 실제 설치가 시작했는지 확인)
            tryStartInstall();
        }

        // tryStartInstall has already run above, so this dialog appears only while some gate is
        // still closed, for example a pending referrer check; a later tryStartInstall dismisses
        // it.
        if (!isReadyToSetup()) {
            showProgress(ResourceIds.StringIds.install_wizard_waiting);
        }

        AnalyticsHelper.sendCountEvent(this, "ue_press", "intro_complete");
    }

    /**
     * True when an install referrer value has been saved in preferences, even if that value is
     * empty.
     */
    private boolean hasExternalDownload() {
        return LauncherPrefs.ReferrerPrefs.installReferrer.getValue(this) != null;
    }

    // 설치 시작 준비가 되었음을 나타낸다. (다만 direct intent install이 있을 수도 있으므로 이 이외의 추가 확인이 필요할 수 있다)
    private boolean isReadyToSetup() {
        // NOTE: 3초 체크포인트까지 도달하고 스플래시도 끝나고
        //       인트로도 끝나기 전에는 그 어떤 동작도 취해선 안된다.
        return splashTimeoutElapsed && introCompleted && introPressed && isSplashDone();
    }

    /**
     * A null controller means the splash callback has already run or the splash was cancelled;
     * otherwise the loader's own running flag decides.
     */
    private boolean isSplashDone() {
        return (splashController == null || !splashController.isRunning());
    }

    // 앱 설치를 시작할 수 있는 상태라면 설치를 시작한다.
    private void tryStartInstall() {
        // NOTE: 설치 시작 가능한 상태가 아니었다가 설치 가능한 상태가 되었을 때만 설치를 시작해야 한다.
        //       따라서 조건이 만족되었을 때 매번 체크해야만 한다.
        if (isReadyToSetup() && !directInstallRequested) {
            // Whichever of the timeout, splash callback or intro check arrives last finds every
            // flag set and gets here; the waiting dialog shown in onIntroFinished is dismissed
            // first.
            dismissProgressDialog();
            applyReferrerHomepack();
        }
    }

    @Override
    public void onSkipClicked() {
        // The skip policy is filled into the model elsewhere and may be null, in which case the
        // default homepack is used.
        final DefaultHomepackSkipPolicy skipPolicy = model.getSkipPolicy();

        // 추천 이벤트가 있으면 정해진 순번의 국가별 추천 홈팩을, 아니면 기본 홈팩을 설치한다.
        if (KakaoSearchUrlHelper.isKoreanSim(this) && skipPolicy != null && skipPolicy.isEventExist()) {
            // This value is an index into the country list, not an id: with a number of 2 and five
            // entries, list.get(2) supplies the homepack id; with only two entries the default
            // homepack is used.
            final int defaultHomepackNumber = skipPolicy.getDefaultHomepackNumber();

            final List<CountryDefaultHomepackResponse> defaultHomepackList = model.getCountries();
            if (defaultHomepackList.size() > defaultHomepackNumber) {
                // String.valueOf turns the response's id into the string form that
                // RemoteHomepackLoader takes.
                final String defaultHomepackId = String.valueOf(defaultHomepackList.get(skipPolicy.getDefaultHomepackNumber()).getHomepackId());
                if (!TextUtils.isEmpty(defaultHomepackId)) {
                    // A homepack chosen through skip counts as a wizard choice, so it is not
                    // passed to the share handler later.
                    dontShareHomepack = true;
                    downloadHomepackById(defaultHomepackId);
                } else {
                    useDefaultHomepack();
                }
                EventTracker.logEvent("select.theme", AnalyticsEvents.CheckPanelEvents.panelParams(0, "0.0", "ok"));
            } else {
                useDefaultHomepack();
            }
        } else {
            useDefaultHomepack();
        }
    }

    /**
     * Because the activity can receive new intents, the intent is replaced before it is handled,
     * so getIntent stays in step with the last request.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(getIntent());
    }

    /**
     * Decides whether an intent asks for a direct install and, if so, cancels the normal gate and
     * imports right away, trying the package first and then the remote id.
     */
    private void handleIntent(Intent intent) {
        final String homepackId = intent.getStringExtra(EXTRA_HOMEPACK_ID);
        final String packageName = intent.getStringExtra(EXTRA_COUNTRY_NAME);

        final String utmCampaign = intent.getStringExtra(EXTRA_UTM_CAMPAIGN);
        final String utmSource = intent.getStringExtra(EXTRA_UTM_SOURCE);

        // An intent is treated as new only when it names an id or package that the model does not
        // already hold; for example, id "123" with a model code of null is new, while the same id
        // a second time is not.
        final boolean isNewHomepack = !TextUtils.isEmpty(homepackId) && !homepackId.equals(model.getCountryCode());
        final boolean isDifferentPackage = !TextUtils.isEmpty(packageName) && !packageName.equals(model.getCountryName());

        // This is assigned before the dialog check below, so an intent that arrives while a dialog
        // is showing still blocks tryStartInstall, even though no import starts here.
        directInstallRequested = isNewHomepack || isDifferentPackage;

        // A showing progress dialog means an import or a wait is already underway, so a second
        // import is not started on top of it.
        if (directInstallRequested && !isProgressDialogShowing()) {
            model.setCountry(homepackId, packageName);

            boolean installSucceeded = false;

            // createPackageContext throws NameNotFoundException when the named package is not
            // installed; installSucceeded then stays false and the remote id, if present, is tried
            // below.
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    // 아직 대기 중인 스플래시/인트로 작업을 정리한다.
                    if (!isReadyToSetup()) {
                        cancelPendingWork();
                    }

                    // Pending work is cancelled only if the gate had not opened yet; after that
                    // point the splash and timer have already finished.
                    importLocalHomepack(packageName, homepackId);
                    AnalyticsHelper.sendEventWithLabel(this, "ue_press", "direct_install", packageName);

                    installSucceeded = true;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Runs when there was no package name or the package could not be opened; a null id
            // means nothing is imported here.
            if (!installSucceeded && homepackId != null) {
                if (!isReadyToSetup()) {
                    cancelPendingWork();
                }

                importRemoteHomepackWithUtm(homepackId, utmCampaign, utmSource);
                AnalyticsHelper.sendEventWithLabel(this, "ue_press", "direct_install", homepackId);
            }
        }
    }

    private boolean isProgressDialogShowing() {
        return (progressDialog != null && progressDialog.isShowing());
    }

    /**
     * Priority order: installed package named in the model, then homepack id, then a referrer
     * Config found by the check, and only otherwise the user's list. Any exception from those
     * imports falls back to the default homepack.
     */
    private void applyReferrerHomepack() {
        try {
            // A package name wins even when an id is also set, because the installed package can
            // be read locally; the id is passed along only for the analytics label.
            if (model.hasCountryName()) {
                // 패키지로 설치된 홈팩을 가져온다.
                importLocalHomepack(model.getCountryName(), model.getCountryCode());

            } else if (model.hasCountryCode()){
                // 홈팩 아이디로 홈팩을 내려받는다.
                importRemoteHomepack(model.getCountryCode());

            } else if (model.isReady()) {
                // 외부 설치에서 판단한다.
                importReferrerHomepack(model.getHomepackInfo());

            } else {
                showHomepackSelectList();
            }

        } catch (Exception e) {
            // For example, a referrer naming a package that disappears before createPackageContext
            // throws NameNotFoundException, and the install continues with the default homepack.
            e.printStackTrace();

            dontShareHomepack = true;
            useDefaultHomepack();
        }
    }

    /**
     * Shows the country list and moves the analytics screen between list and preview as the view
     * reports changes; a selection with a null id is ignored.
     */
    private void showHomepackSelectList() {
        final List<CountryDefaultHomepackResponse> modelCountries = model.getCountries();
        layout.showHomepacks(modelCountries, new HomepackSelectView.OnHomepackSelectedListener() {
            @Override
            public void onHomepackSelected(int position, String homepackId) {
                // List choices are downloaded by id through downloadHomepackById, so the model's
                // country code stays unset for them.
                dontShareHomepack = true;
                if (homepackId != null) {
                    downloadHomepackById(homepackId);
                }
            }

        }, new HomepackSelectView.OnShowListListener() {
            @Override
            public void onListShown() {
                analyticsScreen = "install.themelist";
                sendPendingAnalyticsScreen();
            }

        }, new HomepackSelectView.OnShowPreviewListener() {
            @Override
            public void onPreviewShown() {
                analyticsScreen = "install.preview";
                sendPendingAnalyticsScreen();
            }
        });

        // Tags the list screen at once, because the activity is already resumed and onResume will
        // not run again to send it.
        analyticsScreen = "install.themelist";
        sendPendingAnalyticsScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends any screen name left pending while the activity was in the background.
        sendPendingAnalyticsScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with EventTracker.open or tagScreen in sendPendingAnalyticsScreen, which runs
        // again on the next resume.
        EventTracker.close();
    }

    /**
     * With no pending screen it only reopens the tracker; otherwise it tags the screen once and
     * clears it, so a repeated resume does not tag it twice.
     */
    private void sendPendingAnalyticsScreen() {
        if (analyticsScreen == null) {
            EventTracker.open();
        } else {
            EventTracker.tagScreen(analyticsScreen);
            analyticsScreen = null;
        }
    }

    /**
     * An empty body keeps the default back behaviour, which would finish the activity, from
     * running during the wizard.
     */
    @Override
    public void onBackPressed() {
        // nothing to do or must instruct user (set can't finish...)
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, whether after success or after the minimal-workspace path, restarts the
        // launcher's entry point.
        LauncherApplication.getInstance().restartEntryPoint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // NOTE: 기동중인 모든 작업을 끝내야 한다.
        cancelPendingWork();
        // Clears the dialog reference's window before the activity's window goes away.
        dismissProgressDialog();
    }

    /**
     * Forcing every gate flag on means a callback that still arrives cannot leave the gate
     * half-open; with directInstallRequested set, tryStartInstall still does nothing.
     */
    private void cancelPendingWork() {
        // NOTE: 기동중인 모든 설치 작업을 끝내야 한다.
        //       이 작업들은 모두 취소될 수 있으므로 대기 상태인 경우도 고려해서 완료 플래그를 강제로 켜준다.
        splashTimeoutElapsed = true;
        introPressed = true;
        introCompleted = true;

        // Either field can be null if the activity is destroyed before onCreate set them.
        if (layout != null && splashTimeoutRunnable != null) {
            layout.removeCallbacks(splashTimeoutRunnable);
        }

        // Setting the field to null also makes isSplashDone report true.
        if (splashController != null) {
            splashController.cancel();
            splashController = null;
        }

        // Stops a pending referrer check, whose callbacks would otherwise set introCompleted and
        // call tryStartInstall later.
        HomepackInstallChecker.cancelCheck();
    }

    /**
     * Builds the smallest usable workspace when a local import fails: five empty desktop panels
     * using the preference grid size, and a dock holding one app-drawer shortcut.
     */
    private void createDefaultWorkspace() {
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        Workspace workspace = new Workspace(new Desktop(), new Dock());

        Desktop desktop = workspace.getDesktop();
        Dock dock = workspace.getDock();

        // Desktop and dock are saved before any child is added to them or saved.
        itemDao.save(desktop);
        itemDao.save(dock);

        // Each panel takes the current desktopGridNumXCells and desktopGridNumYCells preferences,
        // read again on every pass.
        int panelCount = 5;
        for (int i = 0; i < panelCount; i++) {
            Panel panel = new Panel();
            panel.setGridSize(LauncherPrefs.desktopGridNumXCells.getValue(this), LauncherPrefs.desktopGridNumYCells.getValue(this));

            desktop.addChild(panel);
            itemDao.save(panel);
        }

        // The shortcut sits in the cell rectangle (0, 0, 1, 1) of the dock and fires the
        // launcher's app-drawer command intent.
        ShortcutItem item = new ShortcutItem();
        item.setOriginalTitle("Apps");
        item.getCellRect().set(0, 0, 1, 1);
        item.setOriginalIcon(new Icon.ResourceIcon(this, ResourceIds.Drawable2.ic_action_app_drawer));

        Intent appDrawerShortcutIntent = new Intent("com.quabevik.aqua.launcher.home.intent.action.SHOW_APPDRAWER");
        appDrawerShortcutIntent.addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND");
        item.setOriginalIntent(appDrawerShortcutIntent);

        dock.addChild(item);
        itemDao.save(item);
    }

    /**
     * Imports the homepack from the launcher's own context, passing this activity as the package
     * context, unlike importLocalHomepack, which uses another package.
     */
    private void useDefaultHomepack() {
        fallbackToDefaultHomepack = true;

        // Because this is a LocalHomepackLoader, a failed default import takes the non-remote
        // branch of onImportFailed, so this fallback does not call itself again.
        LocalHomepackLoader importHomepack = new LocalHomepackLoader(this, this);
        runImportTask(importHomepack);
    }

    /**
     * Remote import with no utm values, used when the model holds only a homepack id.
     */
    private void importRemoteHomepack(String homepackId) {
        importRemoteHomepackWithUtm(homepackId, null, null);
    }

    private void importRemoteHomepackWithUtm(String homepackId, String utmCampaign, String utmSource) {
        // The third constructor argument is false here and true in downloadHomepackById; the utm
        // values are attached with putParam before the task starts.
        RemoteHomepackLoader importHomepack = new RemoteHomepackLoader(this, homepackId, false);
        importHomepack.putParam(utmCampaign, utmSource);
        runImportTask(importHomepack);

        AnalyticsHelper.sendEventWithLabel(this, "ue_press", "direct_install", homepackId);
    }
    /**
     * Used for the list and skip choices; it sends no direct_install event.
     */
    private void downloadHomepackById(String homepackId) {
        RemoteHomepackLoader importHomepack = new RemoteHomepackLoader(this, homepackId, true);
        runImportTask(importHomepack);
    }

    /**
     * createPackageContext with flags 0 throws NameNotFoundException if the package is absent,
     * before any dialog or task starts, which lets callers fall back.
     */
    private void importLocalHomepack(String CountryName, String id) throws PackageManager.NameNotFoundException {
        Context packageContext = createPackageContext(CountryName, 0);
        LocalHomepackLoader importHomepack = new LocalHomepackLoader(this, packageContext);
        runImportTask(importHomepack);

        AnalyticsHelper.sendEventWithLabel(this, "ue_press", "direct_install", CountryName+"_"+id);
    }

    /**
     * Chooses between local and remote for a referrer result: a referrer Config whose package is
     * installed is read locally; otherwise its id is downloaded with the utm values taken from its
     * params.
     */
    private void importReferrerHomepack(Config info) throws PackageManager.NameNotFoundException {
        String CountryName = info.getPackageName();
        String homepackId = String.valueOf(info.getHomepackId());

        String utmCampaign = info.getParams().get(EXTRA_UTM_CAMPAIGN);
        String utmSource = info.getParams().get(EXTRA_UTM_SOURCE);

        // A null package name skips the install lookup and goes straight to the remote download.
        boolean installed = CountryName != null && LauncherUtils.isPackageInstalled(this, CountryName);
        if (installed) {
            importLocalHomepack(CountryName, homepackId);
        } else {
            importRemoteHomepackWithUtm(homepackId, utmCampaign, utmSource);
        }
    }

    /**
     * Any earlier dialog is dismissed first, so progressDialog always refers to the one on screen.
     */
    private void showProgress(int stringId) {
        dismissProgressDialog();

        createProgressDialog(stringId);
        DialogUtils.showQuietly(progressDialog);
    }

    /**
     * Builds the dialog and stores it in progressDialog without showing it; a stringId of 0 falls
     * back to the generic loading message.
     */
    private Dialog createProgressDialog(int stringId) {
        progressDialog = new BuzzProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (stringId != 0) {
            progressDialog.setMessage(getResources().getString(stringId));
        } else {
            progressDialog.setMessage(getResources().getString(ResourceIds.StringIds.loading_msg));
        }

        return progressDialog;
    }

    /**
     * Only the dialog currently held in progressDialog is dismissed; a dialog it replaced must be
     * dismissed by whoever kept it.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            DialogUtils.dismissQuietly(progressDialog);
        }
    }

    /**
     * Records the id on a general background task; Long.valueOf runs there, so an id that is not a
     * number throws on that thread, not here.
     */
    private void addDownloadedHomepackId(final String downloadHomepackId) {
        if (downloadHomepackId != null) {
            AsyncTaskExecutor.executeOnType(AsyncTaskExecutor.TaskType.General, new Runnable() {
                @Override
                public void run() {
                    LauncherApplication.getInstance().getDownloadHomepackIdDao().add(Long.valueOf(downloadHomepackId), true);
                }
            });
        }
    }

    /**
     * Shared entry for every import source: shows the preparing dialog, runs the host's task, and
     * sends the result to applyImportResult or the failure to onImportFailed.
     */
    private void runImportTask(final HomepackHost host) {
        showProgress(ResourceIds.StringIds.install_wizard_homepack_import_prepared);

        host.runTask(new WorkQueue.CompletionListener() {
            @Override
            public void onComplete(WorkQueue.WorkContext context) {
                dismissProgressDialog();
                applyImportResult(host, context);
            }

            @Override
            public void onCancel(Throwable error) {
                // A cancel can carry no error, so the null check keeps the failure path running in
                // that case.
                if (error != null) {
                    error.printStackTrace();
                }
                onImportFailed(host);
            }
        });
    }

    /**
     * Second stage: reads the imported parts from the work context by key, picks a dialog and an
     * icon step depending on the host, and runs floating-icon, icon, app-matching and merge work
     * in that order in one WorkQueue.
     */
    private void applyImportResult(final HomepackHost host, WorkQueue.WorkContext context) {
        // These keys must match the ones the import task wrote; a missing key yields null here,
        // and the workspace is dereferenced below.
        Workspace workspace = Workspace.class.cast(context.get("workspace"));
        List<com.quabevik.aqua.launcher.model.FakePackageData> fakeItemDataList = (List<com.quabevik.aqua.launcher.model.FakePackageData>) context.get("new_fake_package_data");
        Map<AbsItem, MyIconDownloader.IconSource> myIconMap = (Map<AbsItem, MyIconDownloader.IconSource>) context.get("myicons");
        Bitmap wallpaperBitmap = (Bitmap) context.get("wallpaper_bitmap");
        AppSettings imoprtedAppSettings = (AppSettings) context.get("workspace_display_options");
        Map<String, HomepackImporter.ConvertedIconInfo> iconInfoMap = (Map<String, HomepackImporter.ConvertedIconInfo>) context.get("converted_icon_infos");
        FakeItemData.SystemAppKind.CachedActivityInfo cachedActiviyInfo = (FakeItemData.SystemAppKind.CachedActivityInfo) context.get("cached_activity_info");

        // Runs its works one after another and reports once, through the listener set below.
        WorkQueue masterReporter = new WorkQueue();

        final Dialog showingDialog;

        PrepareMyIconWork myiconWork;
        // Only remote homepacks carry downloadable icons; a still-running remote host gets a plain
        // message, while a finished one gets a horizontal bar that the icon work updates.
        if (host instanceof RemoteHomepackLoader) {
            if (host.isRunning()) {
                showingDialog = createProgressDialog(ResourceIds.StringIds.installwizard_homepack_applying_guide);
                myiconWork = new MyIconApplyWork(myIconMap, iconInfoMap, workspace, workspace, null);
            } else {
                // Assigned straight to the field so the progress callback below updates the same
                // dialog that is shown.
                progressDialog = new BuzzProgressDialog(this);
                progressDialog.setMessage(getString(ResourceIds.StringIds.itemicon_progress_download_icon));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);

                // The first report turns the bar from indeterminate to determinate; the download
                // sizes are passed to ProgressDialogUtils as ints.
                PrepareMyIconWork.ProgressCallback progressCallback = new PrepareMyIconWork.ProgressCallback() {
                    @Override
                    public void onProgress(long totalWorks, long completedWorks, long totalDownloadSize, long workedDownloadSize, float unzipProgress) {
                        progressDialog.setIndeterminate(false);
                        ProgressDialogUtils.updateProgress(progressDialog, totalWorks, completedWorks, (int)totalDownloadSize, (int)workedDownloadSize, unzipProgress);
                    }
                };

                // Kept in a final local because the app-matching callback's showProgress can
                // replace progressDialog, and the cancel path still needs to dismiss this dialog.
                showingDialog = progressDialog;
                myiconWork = new MyIconApplyWork(myIconMap, iconInfoMap, workspace, workspace, progressCallback);
            }

        } else {
            // Local homepacks get a placeholder icon step, so the queue is built the same way for
            // every host.
            showingDialog = createProgressDialog(ResourceIds.StringIds.installwizard_homepack_applying_guide);
            myiconWork = new EmptyIconWork();
        }

        DialogUtils.showQuietly(showingDialog);

        HomepackMerger merger = new HomepackMerger(this, LauncherApplication.getInstance().getMyIconManager());
        merger.setWallpaper(wallpaperBitmap);
        // The desktop's children are copied into a list and handed to the merger together with the
        // dock.
        List<AbsItem> desktopItems = new ArrayList<AbsItem>();
        for (AbsItem item : workspace.getDesktop().children(AbsItem.class)) {
            desktopItems.add(item);
        }

        // The model's country code is preferred and the host's name is used otherwise; for
        // example, a list pick leaves the code null, so the loader's name is used.
        String containerName = model.getCountryCode();
        if (containerName == null) {
            containerName = host.getName();
        }

        merger.setWorkspaces(workspace, workspace);
        merger.setItems(desktopItems, workspace.getDock());
        merger.setContainerName(containerName);
        merger.setFakePackages(fakeItemDataList);
        merger.setHomepackOptions(imoprtedAppSettings);

        // parseLong throws for a container name that is not a number, and the floating-icon
        // download is then left out of the queue without stopping the install.
        try {
            FloatingIconDownloadTask fitask = new FloatingIconDownloadTask(this, Long.parseLong(containerName));
            masterReporter.addWork(fitask);
        } catch (Exception ignored){}
        // The icon step is queued before app matching and the merge, so downloaded icons are ready
        // when items are merged.
        masterReporter.addWork(myiconWork);
        masterReporter.addWork(
                new AppMatchingInstallTask(this, model, workspace, cachedActiviyInfo,
                new AppMatchingInstallTask.AppMatchingCallback() {
                    // App matching may pause for its own wait, so it shows the waiting dialog,
                    // which replaces progressDialog, and dismisses it if it is cancelled.
                    @Override
                    public void onStart() {
                        showProgress(ResourceIds.StringIds.install_wizard_waiting);
                    }

                    @Override
                    public void onCancel() {
                        dismissProgressDialog();
                    }
                }));
        masterReporter.addWork(merger);

        // Success goes straight to onImportComplete; a cancel dismisses both the current dialog
        // and the one shown here before falling back.
        masterReporter.setListener(new WorkQueue.CompletionListener() {
                    @Override
                    public void onComplete(WorkQueue.WorkContext context) {
                        onImportComplete(host);
                    }

                    @Override
                    public void onCancel(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }

                        // progressDialog and showingDialog can differ once app matching has
                        // replaced the dialog, so both are dismissed.
                        dismissProgressDialog();
                        DialogUtils.dismissQuietly(showingDialog);

                        onImportFailed(host);
                    }
                });

        masterReporter.start();
    }

    private void onImportFailed(HomepackHost homepackHost) {
        // 원격 홈팩 설치가 실패하면 기본 홈팩을 설치하도록 fallback한다.
        // 그외의 경우에는 사용자가 바로 앱을 사용할 수 있도록 createDefaultWorkspace()를 하고 종료한다.
        if (homepackHost == null || homepackHost instanceof RemoteHomepackLoader) {
            // Covers a failed remote download and a null host: the default homepack is imported
            // instead, and it is not shared.
            dontShareHomepack = true;
            useDefaultHomepack();
        } else {
            // A failed local import, including the default one, leaves a usable desktop and ends
            // the wizard instead of retrying.
            LauncherUtils.showLongToast(this, ResourceIds.StringIds.homepack_import_failed_msg);

            createDefaultWorkspace();
            finish();
        }
    }

    /**
     * Dialog and toast come first, then recording, and finish last, which also restarts the entry
     * point.
     */
    private void onImportComplete(HomepackHost host) {
        dismissProgressDialog();
        LauncherUtils.showLongToast(this, ResourceIds.StringIds.install_wizard_homepack_import_complete);
        // Must run before finish, because it reads the model and the host to record the applied
        // homepack.
        sendReferrerAndSaveHomepackId(host);

        AnalyticsHelper.sendEvent(this, "ue_press", "install_complete");

        finish();
    }

    /**
     * Decides which id and package to record as applied, sends the referrer if there is one, and
     * stores the id.
     */
    private void sendReferrerAndSaveHomepackId(HomepackHost host) {
        String downloadHomepackId = model.getCountryCode();

        String countryName = model.getCountryName();

        // True whenever the model holds a country code, which handleIntent sets for direct
        // installs; list and skip choices leave it null.
        boolean downloadedFromInstallWizard = downloadHomepackId != null;

        Config info = model.getHomepackInfo();
        // The referrer is sent whenever a Config was found, even if a different homepack ended up
        // applied.
        if (info != null) {
            ReferrerSendTask task = new ReferrerSendTask(this, info.getReferrer());
            task.executeOnExecutor(ThreadPools.getNetworkPool());

            if (!downloadedFromInstallWizard) {
                // The referrer homepack counts as applied only if the check reported it loaded and
                // no fallback ran; its id and package then replace the null model values, for
                // example id 42 gives "42".
                if (model.isLoaded() && !fallbackToDefaultHomepack) {
                    Log.i(LOG_TAG, "mark referrer homepack applied");
                    LauncherPrefs.ReferrerPrefs.isAppliedReferrer.setValue(this, true);
                    downloadHomepackId = String.valueOf(info.getHomepackId());
                    countryName = info.getPackageName();
                }
            }
        }

        // With a model code, a stored non-empty install referrer is still marked applied; with
        // neither a code nor a referrer id, the host's name becomes the recorded id.
        if (downloadedFromInstallWizard) {
            String externalDownloaded = LauncherPrefs.ReferrerPrefs.installReferrer.getValue(this);
            if (!TextUtils.isEmpty(externalDownloaded)) {
                Log.i(LOG_TAG, "mark referrer homepack applied, because external download detected.");
                LauncherPrefs.ReferrerPrefs.isAppliedReferrer.setValue(this, true);
            }
        } else if (downloadHomepackId == null) {
            // NOTE: downloadHomepackId에 fallback들도 이 부분에서 처리해준다.
            downloadHomepackId = host.getName();
        }

        // countryName may still be null here, for example after a remote-only or fallback import.
        LauncherApplication.getInstance().applyHomepack(downloadHomepackId, countryName);

        // Skipped for list, skip and fallback choices, since each of those sets dontShareHomepack.
        if (!dontShareHomepack) {
            PullNotificationSettings.getInstance().handleShareResult(downloadHomepackId);
        }

        // A null id does nothing, and the store itself runs off the main thread.
        addDownloadedHomepackId(downloadHomepackId);

        Log.d(LOG_TAG, "sendReferrerAndSaveDownloadHomepackId { id=" + downloadHomepackId + ", packageName=" + countryName + ", dontShareHomepack: " + dontShareHomepack);
    }

    /**
     * Icon step for remote homepacks: it hands the item-to-source map and the converted icon info
     * to a MyIconDownloader with a download cache under the app's external files directory.
     */
    class MyIconApplyWork extends PrepareMyIconWork {

        private final Map<AbsItem, MyIconDownloader.IconSource> myIconMap;
        private final Map<String, HomepackImporter.ConvertedIconInfo> iconInfoMap;

        public MyIconApplyWork(
                Map<AbsItem, MyIconDownloader.IconSource> myIconMap,
                Map<String, HomepackImporter.ConvertedIconInfo> iconInfoMap,
                Workspace originWorkspace, Workspace newWorkspace,
                ProgressCallback progressCallback) {
            // The same workspace is passed as both origin and new workspace, and the third
            // argument is left null.
            super(originWorkspace, newWorkspace, null, progressCallback);

            this.myIconMap = myIconMap;
            this.iconInfoMap = iconInfoMap;

            setupMyIconWork();
        }

        /**
         * Runs from the constructor, so the store and item progress are in place before the queue
         * starts this work.
         */
        private void setupMyIconWork() {
            setItemProgress(myIconMap);

            // As an inner class it calls the activity's getExternalFilesDir to build the downloads
            // cache path handed to RemoteMyIconFiles.
            File cacheDir = new File(getExternalFilesDir(null), "downloads");
            String cachePathname = cacheDir.getAbsolutePath();
            File cacheRoot = cachePathname != null ? new File(cachePathname) : null;
            setIconStore(new MyIconDownloader(
                    LauncherApplication.getInstance().getMyIconManager(),
                    new RemoteMyIconFiles(cacheRoot), iconInfoMap));
        }
    }

    /**
     * Placeholder icon step queued for local homepacks, built with every constructor argument
     * null.
     */
    class EmptyIconWork extends PrepareMyIconWork {

        public EmptyIconWork() {
            super(null, null, null, null);
        }
    }
}
