/*
 * Runs ad matching as two works queued in order on a SequentialWorkExecuter. The first asks the ad
 * service which ads fit the new workspace. The second applies that selection to the workspace
 * items. The works share data through ExecuteContext keys. Each work writes a success flag under
 * KEY_PREVIOUS_RESULT, which the next work reads, and it stores any caught error under
 * KEY_ERROR_CAUSE.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps;

import android.content.Context;

import com.quabevik.aqua.launcher.ad.recommendedapps.api.AdSelectResponse;
import com.quabevik.aqua.launcher.ad.recommendedapps.model.AdCandidateItem;
import com.quabevik.aqua.launcher.ad.recommendedapps.model.AdItem;
import com.quabevik.aqua.launcher.ad.recommendedapps.model.AdItemContainer;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AdRecAppMatchingExecuter {
    public static final String KEY_PREVIOUS_RESULT = "key_previous_result";
    public static final String KEY_ERROR_CAUSE = "key_error_cause";
    public static final String KEY_AD_SELECT_RESPONSE = "key_ad_select_response";
    public static final String KEY_NEW_WORKSPACE = "key_new_workspace";
    public static final String KEY_AD_RECOMMENDED_APPS = "key_ad_recommended_apps";

    private static final String TAG = AdRecAppMatchingExecuter.class.getSimpleName();

    public void execute(Context context, AdItemContainer newWorkspace, List<FakePackageData> newFakePackageDatas, boolean saveAdInfo, SequentialWorkExecuter.WorkExecuterListener listener) {
        SequentialWorkExecuter executer = new SequentialWorkExecuter();
        // Order matters: the matching work reads the response and workspace that the request work
        // stores.
        executer.queueWork(new RequestAdRecommendedAppsWork(context, newWorkspace));
        executer.queueWork(new AdRecommendedAppsMatchingWork(context, newFakePackageDatas, saveAdInfo));
        // The listener is attached before startWorks so it is in place when the works start
        // running.
        executer.setWorkExecuterListener(listener);
        executer.startWorks();
    }

    private class RequestAdRecommendedAppsWork implements SequentialWorkExecuter.Work {

        private final Context context;
        private final AdItemContainer newWorkspace;

        public RequestAdRecommendedAppsWork(Context context, final AdItemContainer newWorkspace) {
            this.context = context;
            this.newWorkspace = newWorkspace;
        }

        @Override
        public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
            boolean isSuccessWork = false;

            // With no network or a null workspace, the work reports false without setting an error
            // cause.
            if (LauncherApplication.isNetworkAvailable(this.context) && this.newWorkspace != null) {
                try {
                    // 1) get AdRecommendedAppsList
                    Collection<String> adPackageNames = AdRecAppsGetter.getAdRecAppsList();

                    // 2) Get all ad-candidate items.
                    List<AdItem> candidateAdItems = this.newWorkspace.getAllCandidateAdItems();
                    // Sorting fixes the order of the candidates, and getSelectedAdRecAppsList
                    // keeps the first occurrence of each package in that order.
                    Collections.sort(candidateAdItems, new AdCandidateItem.AdCandidateItemComparator()); // first seq

                    // 3) get Excluded-AdPackageNames
                    Collection<String> excludedAdPackageNames = AdRecAppsGetter.getAllExcludedAdPackageNames(this.context, adPackageNames);

                    // 4) get ad select response
                    AdSelectResponse adSelectResponse = AdRecAppsGetter.getSelectedAdRecAppsList(candidateAdItems, excludedAdPackageNames);

                    // 5) check ad select response
                    if (adSelectResponse != null && adSelectResponse.size() > 0) {
                        executeContext.setResult(KEY_AD_SELECT_RESPONSE, adSelectResponse);
                        executeContext.setResult(KEY_NEW_WORKSPACE, this.newWorkspace);

                        isSuccessWork = true;
                    }
                } catch (Throwable t) {
                    executeContext.setResult(KEY_ERROR_CAUSE, t);
                }
            }

            // Written on every path, including errors, because the next work unboxes this value as
            // a Boolean.
            executeContext.setResult(KEY_PREVIOUS_RESULT, isSuccessWork);
        }
    }

    private class AdRecommendedAppsMatchingWork implements SequentialWorkExecuter.Work {

        private Context context;
        private List<FakePackageData> newFakePackageDatas;
        private boolean saveAdInfo;

        public AdRecommendedAppsMatchingWork(Context context, List<FakePackageData> newFakePackageDatas, boolean saveAdInfo) {
            this.context = context;
            this.newFakePackageDatas = newFakePackageDatas;
            this.saveAdInfo = saveAdInfo;
        }

        @Override
        public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
            boolean isSuccessWork = false;
            List<AdRecommendedApp> adRecommendedApps = null;

            boolean preResult = (Boolean)executeContext.getPreviousWorkResult(KEY_PREVIOUS_RESULT);
            if (preResult) {
                try {
                    AdSelectResponse adSelectResponse = (AdSelectResponse)executeContext.getPreviousWorkResult(KEY_AD_SELECT_RESPONSE);
                    // The container stored by the first work is cast to Workspace, so execute must
                    // be given a Workspace. Any other AdItemContainer raises ClassCastException,
                    // which the catch below records as a failure.
                    Workspace newWorkspace = (Workspace)executeContext.getPreviousWorkResult(KEY_NEW_WORKSPACE);

                    AdRecAppChanger adRecAppsResolver = new AdRecAppChanger(this.context, newWorkspace, adSelectResponse);
                    // newFakePackageDatas is the caller's own list and is modified in place by the
                    // changer.
                    adRecommendedApps = adRecAppsResolver.changeItems(newFakePackageDatas, saveAdInfo);

                    isSuccessWork = true;
                } catch (Throwable t) {
                    executeContext.setResult(KEY_ERROR_CAUSE, t);
                }
            }

            // Both keys are always written; the app list is null when the request failed or an
            // error was caught here.
            executeContext.setResult(KEY_PREVIOUS_RESULT, isSuccessWork);
            executeContext.setResult(KEY_AD_RECOMMENDED_APPS, adRecommendedApps);
        }

    }

}
