/*
 * Drives a four-step wizard that lets a user pick a home-screen template from the homepack
 * service, fill its items with chosen images, optionally upload the result, and apply it to the
 * launcher. The integer wizardStep selects the fragment that showCurrentStep builds. Action-bar
 * next/back callbacks and fragment callbacks move that step, and each switch disables the next
 * button and resets the per-step counters. Longer work runs as WorkQueue chains whose results come
 * back in a WorkContext by string key: download and import fill selectedTemplate and the preview
 * workspace, upload sets uploadedUri, and apply backs up the current home pack before merging the
 * template.
 */
package com.quabevik.aqua.launcher.app.themewizard;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.quabevik.aqua.homepackbuzz.client.api.response.ThemeWizardTemplateResponse;
import com.quabevik.aqua.homepackxml.XHomepack;
import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.SnackBarManager;
import com.quabevik.aqua.launcher.app.appwidget.BuzzAppWidgetConfigDataLoader;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateFragmentActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.error.HomepackDownloadAbilityException;
import com.quabevik.aqua.launcher.app.error.HomepackUnavailableException;
import com.quabevik.aqua.launcher.app.error.homepackexport.HomepackUploadSizeMaxReachedException;
import com.quabevik.aqua.launcher.app.error.homepackexport.MyIconNotFoundException;
import com.quabevik.aqua.launcher.app.homepack.HomePackManager;
import com.quabevik.aqua.launcher.app.homepack.HomepackDownloadTask;
import com.quabevik.aqua.launcher.app.homepack.HomepackUploader;
import com.quabevik.aqua.launcher.app.homepack.WorkspaceCapture;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackBackgroundDrawable;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackImporter;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackMerger;
import com.quabevik.aqua.launcher.app.service.UserInfo;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.app.themewizard.exception.LocalMyIconCreationException;
import com.quabevik.aqua.launcher.app.themewizard.fragment.ConfirmFragment;
import com.quabevik.aqua.launcher.app.themewizard.fragment.SignInStepFragment;
import com.quabevik.aqua.launcher.app.themewizard.fragment.TemplateSelectFragment;
import com.quabevik.aqua.launcher.app.themewizard.fragment.TemplateSetupFragment;
import com.quabevik.aqua.launcher.app.themewizard.model.NewMarkCache;
import com.quabevik.aqua.launcher.app.themewizard.model.TemplateInfo;
import com.quabevik.aqua.launcher.app.themewizard.view.ThemeWizardLayout;
import com.quabevik.aqua.launcher.app.themewizard.works.CheckDownloadabilityTask;
import com.quabevik.aqua.launcher.app.themewizard.works.FetchUserUploadBoardIdTask;
import com.quabevik.aqua.launcher.app.themewizard.works.LoadResourceBitmapsTask;
import com.quabevik.aqua.launcher.app.themewizard.works.LocalMyIconTask;
import com.quabevik.aqua.launcher.app.themewizard.works.MapMethodsToCellsTask;
import com.quabevik.aqua.launcher.app.themewizard.works.PrepareLocalMyIconWork;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.DownloadHomepackIdDao;
import com.quabevik.aqua.launcher.resources.R;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.util.WallpaperUtils;
import com.quabevik.aqua.launcher.util.WorkQueue;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeWizardActivity extends ActivityResultTemplateFragmentActivity implements UserInfo.OnUserInfoUpdateListener, WizardStep.StepListener, TemplateSelectFragment.TemplateListCallback, ThemeWizardLayout.ActionBarListener {

    /**
     * Time of the first template-list check, stored in preferences; the zero default means no
     * check has happened yet, which markNewTemplates tests for.
     */
    public static final PrefManager.LongPref lastTemplateCheckedTime = new PrefManager.LongPref("last_theme_template_list_checked_tiem", 0L);
    private ThemeWizardLayout wizardLayout;
    // 0: sign-in, 1: template selection, 2: customization, 3: confirm
    private int wizardStep = 1;
    /**
     * Name passed in by onTemplateSelected; it is logged when the template download starts.
     */
    private String themeName;
    /**
     * Template chosen in step 1. The download queue later gives it its workspace and display
     * options, and going back to step 1 sets it to null.
     */
    private TemplateInfo selectedTemplate;
    /**
     * One capture per desktop panel, made by prepareStep3Previews and handed to the confirm
     * fragment.
     */
    private List<Bitmap> previewBitmaps;
    /**
     * Images the user picked in step 2, keyed by the workspace item they replace. It is cleared
     * whenever a new template is selected, and its emptiness blocks moving past step 2.
     */
    private Map<AbsItem, Bitmap> selectedItemBitmaps = new HashMap<AbsItem, Bitmap>();
    /**
     * Bitmaps loaded by LoadResourceBitmapsTask; getResourceBitmap reads them by list index.
     */
    private List<Bitmap> resourceBitmaps;
    /**
     * Set to true once a backup export finishes while the activity is still visible.
     */
    public static final PrefManager.BooleanPref revertHomepackOption = new PrefManager.BooleanPref("revert_homepack_created_by_themewizard", false);
    /**
     * Address returned by a successful upload. It is reset to null when a template download
     * starts, and isHomepackBuzz and onGoHomepackBuzz read it.
     */
    private URI uploadedUri;
    /**
     * Set to false until loadWidgetConfigData has finished, failed and been confirmed, or found no
     * backup; onApply runs its first or second phase based on this flag.
     */
    private boolean isRevertCompleted = false;
    /**
     * Fake package entries produced by the import, handed to the merger on apply.
     */
    private List<FakePackageData> fakePackageDataList;

    private SnackBarManager welcomeSnackbar;
    private UserInfo userInfo;
    /**
     * Number of times the user pressed next without meeting the step's requirement;
     * showCurrentStep resets it, and it is logged when the step is left.
     */
    private int warningCount;
    /**
     * Counts every image pick, including repeated picks for the same item; showCurrentStep resets
     * it.
     */
    private int selectedImageCount;
    /**
     * Progress dialog shared by the upload and apply flows; the template download uses its own
     * local dialog.
     */
    BuzzProgressDialog progressDialog;
    /**
     * Set in onStop and cleared in onStart; the backup callback reads it.
     */
    private boolean isStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A logged-in user starts at template selection. Everyone else starts at sign-in, and only
        // then is a user-info listener registered so a welcome snackbar can appear after login.
        super.onCreate(savedInstanceState);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        setContentView(R.layout.theme_wizard_activity);
        wizardLayout = (ThemeWizardLayout) findViewById(R.id.root);
        welcomeSnackbar = new SnackBarManager(this, (ViewGroup) findViewById(R.id.snackbar_container), null, null);

        userInfo = LauncherApplication.getInstance().getUserInfo();
        if (LauncherApplication.getInstance().getHomepackbuzzClient().isUserLogin()) {
            wizardStep = 1;
        } else {
            wizardStep = 0;
            userInfo.addOnUserInfoUpdatedListener(this);
        }
        showCurrentStep();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
    }

    /**
     * This method is empty and does not call super, so no fragment or view state goes into the
     * bundle; a recreated activity starts again from onCreate with its fields at their initial
     * values.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private boolean isFragmentStateValid() {
        // Before API 17 neither isDestroyed nor FragmentManager.isDestroyed exists, so the state
        // is assumed valid there; from API 17 on, the check stops fragment transactions after the
        // activity or its manager is destroyed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (!isDestroyed() && getFragmentManager() != null && !getFragmentManager().isDestroyed());
    }

    /**
     * Builds a fresh fragment for the current step each time, so returning to a step restarts its
     * loading: step 1 fetches templates again and step 2 downloads and imports the template again.
     */
    private void showCurrentStep() {
        if (!isFragmentStateValid()) {
            return;
        }

        Fragment currentFragment = null;
        switch (wizardStep) {
            case 0:
                final SignInStepFragment signinStep = new SignInStepFragment();
                currentFragment = signinStep;
                EventTracker.tagScreen("wizard.signup");
                break;

            case 1:
                final TemplateSelectFragment templateList = new TemplateSelectFragment();
                loadTemplateList(templateList);
                currentFragment = templateList;
                EventTracker.tagScreen("wizard.step1");
                break;

            case 2:
                final TemplateSetupFragment templateSetup = new TemplateSetupFragment();
                // Starts the download queue before the fragment is shown; its completion binds the
                // template only if this fragment is still the displayed step.
                downloadAndApplyTheme(templateSetup);

                currentFragment = templateSetup;
                EventTracker.tagScreen("wizard.step2");
                break;
            case 3:
                final ConfirmFragment confirmFragment = new ConfirmFragment();

                // Uses the captures made by prepareStep3Previews, which runs before the step moves
                // to 3.
                confirmFragment.setImages(previewBitmaps);
                currentFragment = confirmFragment;
                EventTracker.tagScreen(isHomepackBuzz() ? "wizard.step3.go.homepackbuzz" : "wizard.step3.theme.upload");
                break;
            default:
                break;
        }
        // Any other step value shows nothing, but the counters below are still reset.
        if (currentFragment != null) {
            wizardLayout.showStep(currentFragment, getFragmentManager());
            // The next button starts disabled on every step; onSelectionChanged enables it again.
            wizardLayout.setActionBarNextButtonEnabled(false);
        }
        warningCount = 0;
        selectedImageCount = 0;
    }

    /**
     * Fetches the template list on the network pool, flags newly updated templates, and posts the
     * list to the given fragment on the UI thread. Any exception posts the service-failure dialog,
     * which closes the wizard.
     */
    private void loadTemplateList(final Fragment targetFragment) {
        ThreadPools.getNetworkPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    List<ThemeWizardTemplateResponse> templateResponses = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getThemeWizardTemplates();

                    final List<TemplateInfo> templateList = new ArrayList<TemplateInfo>();
                    for (ThemeWizardTemplateResponse response : templateResponses) {
                        templateList.add(new TemplateInfo(response));
                    }
                    markNewTemplates(templateList);
                    // An entry built from an empty response is appended after marking, so
                    // markNewTemplates never looks at it and it always sits at the end of the
                    // list.
                    templateList.add(new TemplateInfo(new ThemeWizardTemplateResponse()));
                    // Handed over on the UI thread, after the step's fragment has made its list view.
                    wizardLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TemplateSelectFragment) targetFragment).setTemplates(templateList);
                        }
                    });
                } catch (Exception e) {
                    // Posted because this runs on a network thread and the dialog must be created
                    // on the UI thread.
                    wizardLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            showServiceFailedDialog(ThemeWizardActivity.this);
                        }
                    });
                    e.printStackTrace();
                }
            }

            // Sets each template's applied flag. Example with a stored time of 1000: a template
            // updated at 1500 is flagged and its id written to the cache, while one updated at 800
            // takes its flag from whether the cache already holds its id.
            private void markNewTemplates(List<TemplateInfo> templateList) {
                final long lastCheckedTime = lastTemplateCheckedTime.get(ThemeWizardActivity.this);
                // On the very first check only the current time is saved and no template is
                // flagged.
                if (lastCheckedTime == lastTemplateCheckedTime.getDefaultValue()) {
                    lastTemplateCheckedTime.set(ThemeWizardActivity.this, System.currentTimeMillis());
                    return;
                }

                Set<Long> newMarkTemplateIds = new HashSet<Long>();
                NewMarkCache newMarkCache = new NewMarkCache(LauncherApplication.getInstance().getCacheDir().getPath());
                Set<Object> currentMarkKeys = newMarkCache.keys();
                for (TemplateInfo templateInfo : templateList) {
                    long templateId = templateInfo.getId();
                    if (lastCheckedTime < templateInfo.getDateUpdated().getTime()) {
                        newMarkTemplateIds.add(templateId);
                        templateInfo.setApplied(true);
                    } else {
                        templateInfo.setApplied(currentMarkKeys.contains(templateId));
                    }
                }
                for (Long templateId : newMarkTemplateIds) {
                    newMarkCache.putMarkTime(templateId);
                }
            }
        });
    }

    /**
     * This method is static so launch can use it before the activity exists. Its button finishes
     * the wizard only when the context is this activity; from launch the context is the caller,
     * which is left running.
     */
    private static void showServiceFailedDialog(final Context context) {
        DialogUtils.showQuietly(new BuzzAlertDialog.Builder(context)
                .setMessage(R.string.service_connection_failed)
                .setNegativeButtonFromResource(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context instanceof ThemeWizardActivity) {
                            ((ThemeWizardActivity) context).finish();
                        }
                    }
                }).create());
    }


    /**
     * Runs the template pipeline in order: downloadability check, download, import, method-to-cell
     * mapping, resource bitmaps, then local icon preparation. Results are passed between steps in
     * the WorkContext.
     */
    private void downloadAndApplyTheme(final Fragment fragment) {
        // This local dialog is separate from the progressDialog field, so an upload or apply
        // dialog is not replaced by it.
        final BuzzProgressDialog progressDialog = createProgressDialog();
        WorkQueue queue = new WorkQueue();
        queue.setProgressListener(new WorkQueue.ProgressListener() {

            // Running total of finished work weight; updates within a work add their offset to it
            // for display without storing it.
            int progress = 0;

            @Override
            public void onStart() {
                DialogUtils.showQuietly(progressDialog);
                uploadedUri = null;
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissQuietly(progressDialog);
            }

            @Override
            public void onProgress(int progress) {
                // Example: after onProgress receives 5 and then 25, the total is 30, and an update
                // with an offset of 7 shows 37 on the 0 to 100 bar.
                this.progress += progress;
                progressDialog.setProgress(this.progress);
            }

            @Override
            public void onProgressUpdate(int offset, int max) {
                progressDialog.setProgress(this.progress + offset);
            }

            @Override
            public void onCancelled() {
            }
        });

        AnalyticsEvents.WizardEvents.logThemePos(themeName);
        // The temp_download folder is wiped first so files from an earlier template are never
        // mixed into this one.
        File downloadDir = new File(getExternalFilesDir(null), "temp_download");
        FileUtils.deleteRecursively(downloadDir);
        String downloadFilePath = downloadDir.getAbsolutePath();

        // The weights 5, 25, 15, 5, 15 and 35 add up to 100, the maximum set in
        // createProgressDialog.
        queue.addProgressWork(new CheckDownloadabilityTask(String.valueOf(selectedTemplate.getHomepackId())), 5);
        queue.addProgressWork(new HomepackDownloadTask(String.valueOf(selectedTemplate.getHomepackId()), downloadFilePath, null, null, false), 25);
        queue.addProgressWork(createHomepackWorks(downloadFilePath), 15);
        queue.addProgressWork(new MapMethodsToCellsTask(selectedTemplate), 5);
        queue.addProgressWork(new LoadResourceBitmapsTask(selectedTemplate), 15);
        queue.addProgressWork(new PrepareLocalMyIconWork(downloadFilePath), 35);

        queue.setListener(new WorkQueue.CompletionListener() {

            @Override
            public void onComplete(WorkQueue.WorkContext context) {
                // These WorkContext keys are written by the tasks in this queue; the setup
                // fragment and refreshWorkspaceView rely on the workspace and loader being set
                // here first.
                selectedTemplate.setWorkspace((Workspace) context.get("workspace"));
                selectedTemplate.setLoader((AppSettings) context.get("workspace_display_options"));
                wizardLayout.updateWorkspaceMargins(selectedTemplate.getLoader());
                fakePackageDataList = (List<FakePackageData>) context.get("new_fake_package_data");
                resourceBitmaps = (List<Bitmap>) context.get("key_resource_bitmaps");

                // The user may already have gone back to step 1, which replaces the fragment;
                // binding then only refreshes the hidden workspace view.
                if (wizardLayout.getCurrentStep(getFragmentManager()) == fragment) {
                    ((TemplateSetupFragment) fragment).setItemsByPanel((Map<Integer, List<com.quabevik.aqua.launcher.app.themewizard.model.TemplateMethod>>) context.get("key_method_map"));
                    ((TemplateSetupFragment) fragment).bindTemplate(selectedTemplate);
                }
                refreshWorkspaceView();
                DialogUtils.dismissQuietly(progressDialog);
            }

            @Override
            public void onCancel(Throwable error) {
                if (error != null) {
                    error.printStackTrace();
                }
                DialogUtils.dismissQuietly(progressDialog);
                // Only three error types get a message; any other error just closes the progress
                // dialog.
                if (error instanceof HomepackDownloadAbilityException) {
                    showLauncherUpdateDialog();
                } else if (error instanceof ExternalStorageNotAvailableException) {
                    showMessageDialog(R.string.themewizard_external_storage_error_message);
                } else if (error instanceof HomepackUnavailableException) {
                    showMessageDialog(R.string.themewizard_network_error_message);
                }
            }
        });
        queue.start();
    }

    private void showMessageDialog(int messageId) {
        DialogUtils.showQuietly(new BuzzAlertDialog.Builder(this).setMessage(getString(messageId))
                .setNegativeButtonFromResource(R.string.confirm, null).create());
    }

    /**
     * Builds the import step. It restores the homepack wallpaper through a factory that sizes each
     * background drawable for this screen.
     */
    private WorkQueue.ProgressTask createHomepackWorks(final String workingDir) {
        HomepackImporter importer = new HomepackImporter(this, workingDir, selectedTemplate.getHomepackId());
        importer.setRestoreWallpaper(true);
        importer.setCallback(new HomepackBackgroundDrawable.IconFactory() {
            private int screenWidth;
            private int screenHeight;

            @Override
            public HomepackBackgroundDrawable create(Bitmap bitmap, float parallaxMultiplier) {
                // A width of zero means the display size has not been read yet, so the metrics are
                // read once and reused for later bitmaps.
                if (screenWidth == 0) {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    screenWidth = metrics.widthPixels;
                    screenHeight = metrics.heightPixels;
                }

                // computeWallpaperSize fills this two-slot array with width and height for the
                // given bitmap size.
                int[] wallpaperSize = new int[2];
                WallpaperUtils.computeWallpaperSize(LauncherApplication.getInstance(), bitmap.getWidth(), bitmap.getHeight(), wallpaperSize);
                return new HomepackBackgroundDrawable(bitmap, screenWidth, screenHeight, wallpaperSize[0], wallpaperSize[1], parallaxMultiplier);
            }
        });
        return importer;
    }

    private BuzzProgressDialog createProgressDialog() {
        BuzzProgressDialog progressDialog = new BuzzProgressDialog(this);
        progressDialog.setMessage(getString(R.string.homepack_download_progress));
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(2);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        return progressDialog;
    }

    /**
     * Picks the analytics event name for the current step. Step 3 uses a different exit name
     * depending on whether an upload happened, and step 0 logs nothing.
     */
    private void logStepExit(String clicked, boolean isPrevious) {
        if (wizardStep==1){
            AnalyticsEvents.WizardEvents.logAction(isPrevious ? "wizard.step1.previous" : "wizard.step1.exit", clicked);
        }
        else if (wizardStep==2){
            AnalyticsEvents.WizardEvents.logAction(isPrevious ? "wizard.step2.previous" : "wizard.step2.exit", clicked);
        }

        else if (wizardStep==3){
            AnalyticsEvents.WizardEvents.logAction(isPrevious ? "wizard.step3.previous" : isHomepackBuzz() ? "wizard.step3.exit" : "wizard.step3.exit.upload", clicked);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener may already be removed by onUserInfoUpdated; removing it here covers an
        // activity closed before any update arrived.
        if (userInfo != null) {
            userInfo.removeOnUserInfoUpdatedListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The exit text comes from the current fragment, so every step fragment must implement
        // WizardStep or this cast fails. Confirming exits the activity through the default back
        // handling.
        DialogUtils.showQuietly(new BuzzAlertDialog.Builder(this)
                .setMessage(getString(((WizardStep) wizardLayout.getCurrentStep(getFragmentManager())).getExitMessageRes()))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logStepExit("ok", false);
                        ThemeWizardActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logStepExit("cancel", false);
                        dialog.cancel();
                    }
                })
                .create());
    }

    @Override
    public void onBackClick() {
        // In step 2, while next is still disabled, going back to step 1 needs no confirmation.
        if (wizardStep == 2 && !wizardLayout.getActionBarNextButtonActivation()) {
            wizardStep = 1;
            selectedTemplate = null;
            showCurrentStep();
            return;
        }
        // Indexed by wizardStep; slot 0 is never read, because only steps 1 to 3 reach the lookup.
        int dialogMessageIds[] = new int[]{
                0,
                R.string.themewizard_step1_exit_dialog_message,
                R.string.themewizard_customize_back_dialog_message,
                R.string.themewizard_confirm_step_back_dialog_message,
        };
        if (wizardStep == 1 || wizardStep == 2 || wizardStep == 3) {
            final int dialogMessageId = dialogMessageIds[wizardStep];
            DialogUtils.showQuietly(new BuzzAlertDialog.Builder(this)
                    .setMessage(getString(dialogMessageId))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logStepExit("ok", true);
                            // From steps 2 and 3 the confirmation returns straight to step 1 and
                            // drops the template; from step 1 it leaves the wizard.
                            if (wizardStep != 1) {
                                wizardStep = 1;
                                selectedTemplate = null;
                                showCurrentStep();
                            } else {
                                ThemeWizardActivity.super.onBackPressed();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logStepExit("cancel", true);
                        }
                    })
                    .create());
            return;
        }
        // Reached only when the step is outside 1 to 3, such as the sign-in step 0.
        wizardStep--;
        showCurrentStep();
    }

    @Override
    public void onNextClick() {
        // Step 1 advances only when a template is picked and isFilterable is true; otherwise it
        // shows a toast or the update dialog.
        if (wizardStep == 1) {
            if (selectedTemplate == null) {
                warningCount++;
                BuzzToast.createToast(ThemeWizardActivity.this, R.string.themewizard_select_template_toast, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!selectedTemplate.isFilterable()) {
                showLauncherUpdateDialog();
                return;
            }
            AnalyticsEvents.WizardEvents.logCount("wizard.step1.toast", warningCount);

        } else if (wizardStep == 2) {

            // Step 2 never advances by the increment below; it moves on only through the upload
            // dialog, which leads to prepareStep3Previews.
            final Fragment currentFragment = wizardLayout.getCurrentStep(getFragmentManager());
            if (currentFragment instanceof TemplateSetupFragment) {
                // Nothing customized yet: count a warning and stay.
                if (selectedItemBitmaps.size() == 0) {
                    warningCount++;
                    BuzzToast.createToast(ThemeWizardActivity.this, R.string.themewizard_customize_step_next_toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                // When some items are still unset, the user can jump to the first unfinished page
                // or continue to the upload question anyway.
                if (((TemplateSetupFragment) currentFragment).isAllCustomized()) {
                    showUploadConfirmDialog();
                } else {
                    DialogUtils.showQuietly(new BuzzAlertDialog.Builder(this)
                            .setMessage(R.string.themewizard_customize_not_complete_message)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AnalyticsEvents.WizardEvents.logAction("wizard.step2.popup.incomplete", "ok");
                                    ((TemplateSetupFragment) currentFragment).showFirstUnfinishedPage();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AnalyticsEvents.WizardEvents.logAction("wizard.step2.popup.incomplete", "cancel");
                                    showUploadConfirmDialog();
                                }
                            })
                            .create());
                }
            }
            return;
        }
        // Steps 1 and 0 (and 3, whose next has no check here) move forward by one.
        wizardStep++;
        showCurrentStep();
    }

    /**
     * Dialog that cannot be dismissed and forces a choice: upload first, or skip straight to the
     * step 3 previews. Skipping leaves uploadedUri null, so step 3 treats the theme as not
     * uploaded.
     */
    private void showUploadConfirmDialog() {
        DialogUtils.showQuietly(new BuzzAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.themewizard_theme_upload_dialog_title))
                .setMessage(getResources().getString(R.string.themewizard_theme_upload_dialog_message))
                .setPositiveButton(R.string.lockscreen_guide_like_btn_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsEvents.WizardEvents.logAction("wizard.step2.popup.upload", "ok");
                        onUpload();
                    }
                })
                .setNegativeButton(R.string.lockscreen_guide_dislike_btn_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsEvents.WizardEvents.logAction("wizard.step2.popup.upload", "cancel");
                        prepareStep3Previews();
                    }
                })
                .setCancelable(false)
                .create());
    }

    private void showLauncherUpdateDialog() {
        DialogUtils.showQuietly(new BuzzAlertDialog.Builder(this)
                .setTitle(R.string.themewizard_launcher_update_dialog_title)
                .setMessage(R.string.themewizard_launcher_update_dialog_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LauncherApplication.getInstance().openMarketWithUtm(getPackageName(), null, "launcher_update");
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create());
    }

    /**
     * Captures every desktop panel of the preview workspace, in panel order, while still on the UI
     * thread, then posts the step change. If the wizard is already on step 3, for example after a
     * later upload, it refreshes the confirm fragment instead of rebuilding it.
     */
    private void prepareStep3Previews() {
        int[] allPanelIndexes = new int[selectedTemplate.getWorkspace().getDesktop().getChildCount()];
        for (int i = 0; i < allPanelIndexes.length; i++) {
            allPanelIndexes[i] = i;
        }
        previewBitmaps = new ArrayList<Bitmap>();
        for (int panelIndex : allPanelIndexes) {
            Bitmap capturedBitmap = WorkspaceCapture.capture(wizardLayout.getWorkspaceView(), panelIndex, 1.0f, true, true, false, true, false);
            previewBitmaps.add(capturedBitmap);
        }
        wizardLayout.post(new Runnable() {
            @Override
            public void run() {
                if (wizardStep != 3) {
                    wizardStep = 3;
                    AnalyticsEvents.WizardEvents.logCount("wizard.step2.toast", warningCount);
                    AnalyticsEvents.WizardEvents.logCount("wizard.step2.select.image", selectedImageCount);
                    showCurrentStep();
                } else if (wizardLayout.getCurrentStep(getFragmentManager()) instanceof ConfirmFragment) {
                    ((ConfirmFragment) wizardLayout.getCurrentStep(getFragmentManager())).refresh();
                }
            }
        });
    }

    @Override
    public void onUpload() {
        if (!LauncherApplication.isNetworkConnected(this)) {
            showMessageDialog(R.string.themewizard_network_error_message);
            return;
        }
        // All panel indexes 0 to n-1 are uploaded, where n is the desktop's child count; for three
        // panels the array is {0, 1, 2}.
        final int[] allPanelIndexes = new int[selectedTemplate.getWorkspace().getDesktop().getChildCount()];
        for (int i = 0; i < allPanelIndexes.length; i++) {
            allPanelIndexes[i] = i;
        }
        progressDialog = new BuzzProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.themewizard_upload_prepare_message));
        DialogUtils.showQuietly(progressDialog);
        WorkQueue queue = new WorkQueue();
        // Icons made from the chosen images come first; the board id for the upload is fetched
        // next and read from the WorkContext on completion.
        queue.addWork(new LocalMyIconTask(selectedItemBitmaps));
        queue.addWork(new FetchUserUploadBoardIdTask());
        queue.setListener(new WorkQueue.CompletionListener() {
            @Override
            public void onComplete(WorkQueue.WorkContext context) {
                new XHomepack().setDescription(selectedTemplate.getDescription());
                // The board id fetched by FetchUserUploadBoardIdTask, passed as the upload board.
                long uploadBoardId = (Long) context.get("key_user_upload_board_id");
                // The preparation dialog is closed before the uploader starts, so the upload
                // itself runs without it.
                HomepackUploader uploader = new HomepackUploader(wizardLayout.getWorkspaceView(), allPanelIndexes, LauncherApplication.getInstance().getMyIconManager(), true, new HomepackUploader.UploadListener() {
                    @Override
                    public void onSuccess(boolean uploaded, URI uri, boolean afterSave, boolean saved) {
                        // Previews are prepared before uploadedUri is set, but the step switch in
                        // prepareStep3Previews is posted, so when this runs on the UI thread the
                        // switch sees the URI.
                        prepareStep3Previews();
                        uploadedUri = uri;
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A size-limit failure gets its own message; every other error gets the
                        // general upload message and is printed.
                        if (throwable instanceof HomepackUploadSizeMaxReachedException) {
                            showMessageDialog(R.string.themewizard_filesize_upload_error_message);
                        } else {
                            showMessageDialog(R.string.themewizard_upload_error_message);
                            if (throwable != null) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                });
                DialogUtils.dismissQuietly(progressDialog);
                uploader.setDescriptionAndBoard(selectedTemplate.getDescription(), uploadBoardId);
                uploader.start();
            }

            @Override
            public void onCancel(Throwable error) {
                DialogUtils.dismissQuietly(progressDialog);
                // An icon-creation failure is shown as a storage error; any other failure in
                // either task is shown as an upload error.
                if (error instanceof LocalMyIconCreationException) {
                    showMessageDialog(R.string.themewizard_external_storage_error_message);
                } else {
                    showMessageDialog(R.string.themewizard_upload_error_message);
                }
            }
        });
        queue.start();
    }

    /**
     * Rebuilds the preview workspace from selectedTemplate. Old views are removed and panel
     * previews recycled, then the model objects are set as view tags before binding, because the
     * two bind methods read the Desktop and Dock back from those tags.
     */
    private WorkspaceView refreshWorkspaceView() {
        Workspace workspace = selectedTemplate.getWorkspace();
        final WorkspaceView workspaceView = wizardLayout.getWorkspaceView();
        workspaceView.getDesktopView().removeAllViews();
        workspaceView.getDockView().removeAllViews();
        workspaceView.getPanelsPreview().recycleAllPanelViews();
        workspaceView.setDisplayOptions(selectedTemplate.getLoader());
        workspaceView.setTag(workspace);
        workspaceView.getDesktopView().setTag(workspace.getDesktop());
        workspaceView.getDockView().setTag(workspace.getDock());
        bindDesktopPanels(workspaceView);
        bindDockItems(workspaceView);
        workspaceView.requestLayout();
        return workspaceView;
    }


    /**
     * A missing Dock tag adds nothing, and items for which createItemView returns null are left
     * out.
     */
    private void bindDockItems(WorkspaceView workspaceView) {
        DockView dock = workspaceView.getDockView();
        Dock dockInfo = (Dock) dock.getTag();
        if (dockInfo != null) {
            for (AbsItem item : dockInfo.children()) {
                View child = dock.createItemView(item);
                if (child != null) {
                    dock.addView(child);
                }
            }
        }
    }

    /**
     * Adds one panel view per Panel child and fills it with item views. The item click listener is
     * cleared and panels are made non-clickable so the preview cannot be used like a real home
     * screen.
     */
    private void bindDesktopPanels(WorkspaceView workspaceView) {
        DesktopView desktop = workspaceView.getDesktopView();
        Desktop desktopInfo = (Desktop) desktop.getTag();
        desktop.setOnItemClickListener(null);
        for (AbsItem panelItem : desktopInfo.children(Panel.class)) {
            Panel panelInfo = (Panel) panelItem;
            DesktopPanelView panel = desktop.createPanelView(panelInfo);
            desktop.addView(panel);
            for (AbsItem item : panelInfo.children()) {
                View child = desktop.createItemView(item);
                if (child != null) {
                    panel.addView(child);
                }
            }
            // Called after all items are added, so it sees the panel's full contents.
            panel.applyPanel();
            panel.setClipChildren(false);
            panel.setClickable(false);
        }
    }

    /**
     * Runs after both a successful and a cancelled login. If the user is still logged out, the
     * step stays at 0 and the sign-in fragment is rebuilt.
     */
    private void onLoginCompleted() {
        if (wizardStep == 0 && LauncherApplication.getInstance().getHomepackbuzzClient().isUserLogin()) {
            wizardStep = 1;
        }
        showCurrentStep();
    }

    /**
     * Uses no message and request code 0; the result is handled by the callback, not by the
     * request code.
     */
    public void startLogin() {
        HomepackbuzzActivity.Helper.startHomepackbuzzLoginForResult(this, null, this, 0, new ActivityResultCallback() {
            @Override
            public void onResultOK(int requestCode, int resultCode, Intent data) {
                onLoginCompleted();
            }

            @Override
            public void onResultCancelled(int requestCode, Intent data) {
                onLoginCompleted();
            }
        });
    }

    /**
     * Same as startLogin, but passes the given message to the login screen.
     */
    public void startLoginWithMessage(String loginMessage) {
        HomepackbuzzActivity.Helper.startHomepackbuzzLoginForResult(this, loginMessage, this, 0, new ActivityResultCallback() {
            @Override
            public void onResultOK(int requestCode, int resultCode, Intent data) {
                onLoginCompleted();
            }

            @Override
            public void onResultCancelled(int requestCode, Intent data) {
                onLoginCompleted();
            }
        });
    }

    @Override
    public void onTemplateSelected(TemplateInfo selectedTemplate, String themeName) {
        this.themeName = themeName;
        this.selectedTemplate = selectedTemplate;
        // Images picked for the previous template's items would not match the new template, so
        // they are dropped.
        this.selectedItemBitmaps.clear();
    }

    @Override
    public void onSelectionChanged(boolean isTemplateSelected) {
        wizardLayout.setActionBarNextButtonEnabled(isTemplateSelected);
    }

    @Override
    public void onThemeSelected(AbsItem item, Bitmap selectedImage) {
        selectedImageCount++;
        // A second pick for the same item replaces the first: two picks for one item give a map
        // size of 1 but a pick count of 2.
        selectedItemBitmaps.put(item, selectedImage);
        wizardLayout.updateItemIcon(item);
    }

    public Bitmap getResourceBitmap(int resourceId) {
        // Returns null when the bitmaps are not loaded yet or when the id is past the end of the
        // list.
        return (resourceBitmaps != null && resourceId < resourceBitmaps.size()) ? resourceBitmaps.get(resourceId) : null;
    }

    @Override
    public void onGoHomepackBuzz() {
        // Does nothing unless an upload succeeded; otherwise it opens the uploaded homepack page
        // and closes the wizard.
        if (uploadedUri == null) {
            return;
        }
        HomepackbuzzActivity.Helper.startHomepackbuzz(this, uploadedUri.toString());
        finish();
    }

    /**
     * Runs in two passes. The first pass shows a dialog and starts a backup export of the current
     * home pack, and that export's callbacks set isRevertCompleted and call this method again. The
     * second pass merges the template into the live workspace and closes the wizard.
     */
    @Override
    public void onApply() {
        if (!isRevertCompleted) {
            progressDialog = new BuzzProgressDialog(this);
            progressDialog.setMessage(getString(R.string.homepack_import_applying));
            DialogUtils.showQuietly(progressDialog);
            loadWidgetConfigData(progressDialog);
        } else {
            // When there is no live workspace view, the merger gets a null widget host.
            AppWidgetHost appWidgetHost = LauncherApplication.getInstance().getWorkspaceView() != null ? LauncherApplication.getInstance().getWorkspaceView().getAppWidgetHost() : null;
            Workspace workspace = LauncherApplication.getInstance().getWorkspace();

            HomepackMerger merger = new HomepackMerger(this, LauncherApplication.getInstance().getMyIconManager());
            merger.setAppWidgetHost(appWidgetHost);
            merger.setWorkspaces(workspace, selectedTemplate.getWorkspace());
            merger.setContainerName(String.valueOf(selectedTemplate.getHomepackId()));
            merger.setHomepackOptions(selectedTemplate.getLoader());

            // Every direct desktop child of the template is passed to the merger together with the
            // template's dock.
            List<AbsItem> desktopItems = new ArrayList<AbsItem>();
            for (AbsItem desktopItem : selectedTemplate.getWorkspace().getDesktop().children(AbsItem.class)) {
                desktopItems.add(desktopItem);
            }
            merger.setItems(desktopItems, selectedTemplate.getWorkspace().getDock());
            merger.setFakePackages(fakePackageDataList);

            WorkQueue queue = new WorkQueue();
            // Local icons are created before the merger runs, because works in a queue are added
            // in order and the merger is added last.
            queue.addWork(new LocalMyIconTask(selectedItemBitmaps));
            queue.setListener(new WorkQueue.CompletionListener() {
                @Override
                public void onComplete(WorkQueue.WorkContext context) {
                    try {
                        // Failures thrown while notifying the home screen are printed, and the
                        // dialog is still closed and the wizard finished below.
                        LauncherApplication.getInstance().getHomeActivity().onHomepackApplied(String.valueOf(selectedTemplate.getHomepackId()), null, true, 0, false);
                        final LauncherApplication application = LauncherApplication.getInstance();
                        AsyncTaskExecutor.executeOnType(AsyncTaskExecutor.TaskType.Network, new Runnable() {
                            @Override
                            public void run() {
                                DownloadHomepackIdDao downloadHomepackIdDao = application.getDownloadHomepackIdDao();
                                try {
                                    // Runs on the network executor after the wizard may be closed.
                                    // It re-downloads only homepack.xml into a cleared
                                    // temp_download and records the id in the download DAO: true
                                    // on success, false on failure, and left unchanged if the id
                                    // is already recorded.
                                    File newDownloadDir = new File(getExternalFilesDir(null), "temp_download");
                                    FileUtils.deleteRecursively(newDownloadDir);
                                    File downloadFile = new File(newDownloadDir, "homepack.xml");

                                    application.getHomepackbuzzClient().getApi().downloadHomepackXmlFile(String.valueOf(selectedTemplate.getHomepackId()), downloadFile, null);
                                    if (!downloadHomepackIdDao.contains(selectedTemplate.getHomepackId())) {
                                        downloadHomepackIdDao.add(selectedTemplate.getHomepackId(), true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (!downloadHomepackIdDao.contains(selectedTemplate.getHomepackId())) {
                                        downloadHomepackIdDao.add(selectedTemplate.getHomepackId(), false);
                                    }
                                }
                                // The home activity is looked up again here because it may have
                                // changed or been destroyed while this ran in the background.
                                HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
                                if (homeActivity != null) {
                                    homeActivity.reloadModelSilently();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogUtils.dismissQuietly(progressDialog);
                    finish();
                }


                @Override
                public void onCancel(Throwable error) {
                    DialogUtils.dismissQuietly(progressDialog);
                }
            });
            queue.addWork(merger);
            queue.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    /**
     * Asks the homepack manager to export the current home pack as a backup before the template is
     * applied. Each outcome first clears the callback so a later export does not call back into
     * this activity.
     */
    private void loadWidgetConfigData(final BuzzProgressDialog dialog) {
        final HomePackManager homePackManager = LauncherApplication.getInstance().getHiddenAppsManager();
        homePackManager.setCallback(new HomePackManager.HomePackCallback() {
            @Override
            public void onComplete() {
                homePackManager.setCallback(null);
                isRevertCompleted = true;

                // The revert option is stored only when the export finishes while the wizard is
                // still visible.
                if (!isStopped) {
                    revertHomepackOption.set(ThemeWizardActivity.this, true);
                }

                onApply();
            }

            @Override
            @SuppressLint("StringFormatInvalid")
        	public void onError(Throwable exception) {
                homePackManager.setCallback(null);
        		String message = null;

        		// Widget size and widget config failures name the widget through getLabel, and a
        		// missing icon has its own text; any other error type leaves the message null.
        		if(exception instanceof BuzzAppWidgetConfigDataLoader.ConfigDataMaxReachedException) {
        		    BuzzAppWidgetConfigDataLoader.ConfigDataMaxReachedException ce = (BuzzAppWidgetConfigDataLoader.ConfigDataMaxReachedException)exception;
                    message = getResources().getString(R.string.dlg_revert_fail_message_heavy_widget_size, ce.getLabel());
        		}
        		else if(exception instanceof BuzzAppWidgetConfigDataLoader.GetWidgetConfigDataFailedException) {
        		    BuzzAppWidgetConfigDataLoader.GetWidgetConfigDataFailedException ce = (BuzzAppWidgetConfigDataLoader.GetWidgetConfigDataFailedException)exception;
                    message = getResources().getString(R.string.dlg_revert_fail_message_widget_config_data, ce.getLabel());
        		}
        		else if (exception instanceof MyIconNotFoundException){
        		    message = getResources().getString(R.string.dlg_revert_fail_message_myicon);
        		}

        		DialogUtils.dismissQuietly(dialog);
        		DialogUtils.showQuietly(new BuzzAlertDialog.Builder(ThemeWizardActivity.this)
                        .setMessage(message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Choosing yes shows the same progress dialog again and applies
                                // without a backup. Choosing no leaves isRevertCompleted false, so
                                // the next apply tries the export again.
                                DialogUtils.showQuietly(dialog);
                                isRevertCompleted = true;
                                onApply();
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .setCancelable(false)
                        .create()
                );
        	}

            @Override
            public void onNoBackup() {
                homePackManager.setCallback(null);
                // With nothing to back up, applying goes ahead at once.
                isRevertCompleted = true;
                onApply();
            }

        });
        homePackManager.exportHomePack(true);
    }

    @Override
    public boolean isHomepackBuzz() {
        // True only after an upload in this session succeeded and no template download has started
        // since.
        return uploadedUri != null;
    }

    @Override
    public void onUserInfoUpdateTaskStarted() {
    }

    @Override
    public void onUserInfoUpdateTaskCompleted() {
    }

    @Override
    public void onUserInfoUpdatedWithoutResource(UserInfo userInfo) {
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onUserInfoUpdated(UserInfo userInfo) {
        // Updates with no user or no user name are ignored, and the listener stays registered for
        // a later update.
        if (userInfo == null || userInfo.getUserName() == null) {
            return;
        }
        final String message = getString(R.string.themewizard_welcome_user_message_head, userInfo.getUserName());
        // The photo comes from the field set in onCreate, not from the argument. The listener is
        // then removed, so the welcome snackbar appears only once.
        welcomeSnackbar.showUserInfo(this.userInfo.getUserPhoto(), message, getString(R.string.themewizard_welcome_user_message_tail));
        this.userInfo.removeOnUserInfoUpdatedListener(this);

    }

    /**
     * Starts the wizard from any context. When the device is offline it shows the service-failure
     * dialog on that context instead, and any exception while starting is printed rather than
     * thrown.
     */
    public static void launch(Context context) {
        try {
            if (!LauncherApplication.isNetworkConnected(context)) {
                showServiceFailedDialog(context);
            } else {
                context.startActivity(new Intent(context, ThemeWizardActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
