/*
 * Runs app matching for an install wizard workspace as signal work: run starts an asynchronous
 * chain and returns at once. The chain asks the preference updater to auto-select apps, saves the
 * chosen preferences, then runs the matching executor on the workspace. On completion the matching
 * result replaces the stored matching data and updates cached app kinds; on cancel the callback is
 * told and the context fails. Both executor outcomes end by calling signal().
 */
package com.quabevik.aqua.launcher.app.installwizard.work;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.AppMatchingExecutor;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppMatchingTask;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceItem;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceLoader;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceUpdater;
import com.quabevik.aqua.launcher.app.installwizard.InstallWizardActivity;
import com.quabevik.aqua.launcher.app.installwizard.model.HomepackSelection;
import com.quabevik.aqua.launcher.appmatch.ComponentMatcher;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.AppMatchingResultDao;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.util.List;

public class AppMatchingInstallTask extends WorkQueue.SignalWork {

    private InstallWizardActivity activity;
    private HomepackSelection wizardModel;
    private Workspace workspace;
    private FakeItemData.SystemAppKind.CachedActivityInfo cachedActivity;
    /**
     * Optional; null skips the start and cancel notices.
     */
    private AppMatchingCallback callback;

    public interface AppMatchingCallback {
        void onStart();
        void onCancel();
    }

    public AppMatchingInstallTask(InstallWizardActivity activity, final HomepackSelection wizardModel, Workspace workspace, FakeItemData.SystemAppKind.CachedActivityInfo cachedActivity, AppMatchingCallback callback) {
        this.activity = activity;
        this.wizardModel = wizardModel;
        this.workspace = workspace;
        this.cachedActivity = cachedActivity;
        this.callback = callback;
    }

    @Override
    public void run(final WorkQueue.WorkContext context) {

        // onStart fires on the thread running this work, before matching is requested.
        if (callback != null)
            callback.onStart();

        AppPreferenceUpdater.getInstance().requestAutoSelect(activity.getApplicationContext(),
                new AppMatchingTask.MatchingListener() {
                    @Override
                    public void onMatchingFinished(boolean preferenceSaveSuccess, List<AppPreferenceItem> autoSelectedAppList) {

                        // The auto-selected list is saved whatever preferenceSaveSuccess reports.
                        AppPreferenceLoader.saveAppPreferences(activity, autoSelectedAppList);

                        AppMatchingExecutor executor = new AppMatchingExecutor();
                        // A missing country code gives 0; a present one must be a decimal number,
                        // since Long.parseLong throws on anything else and nothing here catches
                        // it.
                        long countryCode = 0;
                        if (wizardModel.getCountryCode() != null) {
                            countryCode = Long.parseLong(wizardModel.getCountryCode());
                        }
                        // The same workspace is passed as both workspace arguments.
                        executor.runMatching(activity, workspace, workspace, countryCode, new WorkQueue.CompletionListener() {

                            @Override
                            public void onComplete(WorkQueue.WorkContext appMatchingContext) {

                                ComponentMatcher.ChangeSet appMatchingResultChangeSet = null;
                                // The result is read under key_appmatching_result; when it is
                                // absent, the stored matching data is left as it was.
                                if ((appMatchingResultChangeSet = (ComponentMatcher.ChangeSet) appMatchingContext.get("key_appmatching_result")) != null) {
                                    AppMatchingResultDao dao = LauncherApplication.getInstance().getAppMatchingResultDao();
                                    // Clearing first means the dao afterwards holds only this
                                    // run's changes.
                                    dao.clear();

                                    ApplicationDataCache cache = LauncherApplication.getInstance().getApplicationDataCache();

                                    if (appMatchingResultChangeSet != null) {
                                        for (ComponentMatcher.Change change : appMatchingResultChangeSet.getChanges()) {
                                            String component = change.getComponent();
                                            String category = change.getKind();
                                            String label = change.getLabel();
                                            // Component and kind strings are stored as
                                            // unmarshalled component names, with the change label
                                            // as plain text.
                                            dao.addAppMatchingData(ComponentNameMapper.unmarshall(component), ComponentNameMapper.unmarshall(category), change.getLabel());

                                            // 캐시 업데이트
                                            ApplicationData appData = cache.get(ComponentNameMapper.unmarshall(component), 1);
                                            // Only entries already in the cache get the new kind
                                            // label; a missing entry is not created.
                                            if (appData != null) {
                                                appData.setAppKind(label);
                                            }
                                        }
                                    }
                                }

                                // Called only after the dao and cache updates are done.
                                signal();
                            }

                            @Override
                            public void onCancel(Throwable th) {
                                if (callback != null)
                                    callback.onCancel();

                                // A null throwable is still passed to fail below.
                                if (th != null) th.printStackTrace();

                                context.fail(th);
                                // Called after fail, so the failure is already recorded when
                                // signal() runs.
                                signal();
                            }
                        });
                    }
                },
                true,
                cachedActivity);
    }

}
