/*
 * Loads recommendations for the package of a source component on a background thread and hands
 * them to a listener on the UI thread. A per-package cache is read first, and the apps service is
 * asked only when the cache yields nothing; each returned icon URL is recorded. Each
 * recommendation is then matched against locally known application data, so installed apps replace
 * the remote entry while unknown ones stay as remote entries. A non-empty result is saved back to
 * the cache and its kinds are stored inside one app-type transaction. On failure the Throwable is
 * kept in a field for onPostExecute to report.
 */
package com.quabevik.aqua.launcher.app.appmatching.recommendedapps;

import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.apps.service.response.RecommendedAppListResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.apptype.AppTypeRecord;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.dao.AppTypeDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppTypeTransactionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class RecommendedAppsTask2 extends AsyncTask<Void, Void, Collection<RecommendedAppInfo>> implements RecommendedAppsCallback {

    private Context context;

    /**
     * Kind asked for. It is passed back to the listener and used to choose among several local
     * activities of one package. It is also sent to the service, unless the source app is found
     * and is not a system app.
     */
    private String appKind;

    private final ComponentName componentName;
    /**
     * Maximum count asked of the service; it is unused when the cache already has entries.
     */
    private int limit;
    private final Listener listener;
    /**
     * Written only by the catch in queryRecommendedApps, and read by deliverResult when the result
     * is null.
     */
    private Throwable error;

    @Override
    protected Collection<RecommendedAppInfo> doInBackground(Void... voids) {
        return loadRecommendedApps(voids);
    }

    @Override
    protected void onPostExecute(Collection<RecommendedAppInfo> recommendedAppInfos) {
        deliverResult(recommendedAppInfos);
    }

    public RecommendedAppsTask2(Context context, String appKind, ComponentName componentName, int limit, Listener listener) {
        this.context = context;
        this.appKind = appKind;
        this.componentName = componentName;
        this.limit = limit;
        this.listener = listener;
    }

    /**
     * Subclass hook run on the worker thread; the params are ignored.
     */
    protected Collection<RecommendedAppInfo> loadRecommendedApps(Void... params) {
        return queryRecommendedApps();
    }

    /**
     * A null result means the query failed, so onError gets the stored error. Any non-null result,
     * even an empty one, goes to onAppsLoaded. Without a listener nothing is reported.
     */
    protected void deliverResult(Collection<RecommendedAppInfo> result) {
        if (listener != null) {
            if (result != null) {
                listener.onAppsLoaded(appKind, result);
            } else {
                listener.onError(error);
            }
        }
    }

    /**
     * All app-type writes happen in one transaction. On any Throwable the transaction is rolled
     * back, the error is kept for deliverResult and null is returned.
     */
    public Collection<RecommendedAppInfo> queryRecommendedApps() {
        List<RecommendedAppInfo> result = new ArrayList<RecommendedAppInfo>();

        SQLiteAppTypeTransactionManager appTypeTransactionManager = LauncherApplication.getInstance().getAppTypeTransactionManager();
        AppTypeDao appTypeDao = LauncherApplication.getInstance().getAppTypeDao();
        // begin is called before the try so the rollback in the catch always has a matching open
        // transaction.
        appTypeTransactionManager.begin();
        try {
            String sourcePackage = this.componentName.getPackageName();
            List<RecommendedAppInfo> localRecommendedApps = LauncherApplication.getInstance().getRecommendedAppsCache().loadApps(sourcePackage);
            if (localRecommendedApps == null) {
                localRecommendedApps = new ArrayList<RecommendedAppInfo>();
            }

            // A non-empty cached list skips the service call entirely; only an empty or missing
            // one triggers it.
            if (localRecommendedApps.size() == 0) {

                String kind = appKind;

                ApplicationData applicationData = LauncherApplication.getInstance().getApplicationDataCache().get(componentName, 1);
                // When the source app is found and is not a system app, the kind filter is dropped
                // and the service is asked by package and limit only. An unknown source component
                // keeps appKind.
                if (applicationData != null && !applicationData.isSystemApplication()) {
                    kind = null;
                }

                List<RecommendedAppListResponse.RecommendAppResponse> items = LauncherApplication.getInstance().getAppsServiceClient().getRecommendAppList(sourcePackage, kind, limit).getItems();
                for (RecommendedAppListResponse.RecommendAppResponse item : items) {
                    RecommendedAppInfo recommendedAppInfo = new RecommendedAppInfo();
                    // only the package is known here, so a placeholder class name is used
                    recommendedAppInfo.setComponentName(new ComponentName(item.getPackageName(), "tempClass"));
                    recommendedAppInfo.setTitle(item.getTitle());
                    recommendedAppInfo.setIconUrl(item.getIconUrl());
                    // A missing kind becomes "Unknown", so every service entry later passes the
                    // non-empty check and has its kind stored.
                    recommendedAppInfo.setAppKind(item.getKind() != null ? item.getKind() : "Unknown");
                    localRecommendedApps.add(recommendedAppInfo);
                    LauncherApplication.getInstance().getRecommendedAppsIndex().saveUrl(recommendedAppInfo.getComponentName().getPackageName(), recommendedAppInfo.getIconUrl());
                }
            }

            for (RecommendedAppInfo recommendedApp : localRecommendedApps) {
                List<ApplicationData> applicationDataList = null;
                // "tempClass" marks entries that know only a package: those are looked up by
                // package name and may match several activities. Entries with a real class are
                // looked up by exact component.
                if (!recommendedApp.getComponentName().getClassName().equals("tempClass")) {
                    ApplicationData applicationData = LauncherApplication.getInstance().getApplicationDataCache().get(recommendedApp.getComponentName(), 0);
                    if (applicationData != null) {
                        applicationDataList = Arrays.asList(applicationData);
                    }
                } else {
                    applicationDataList = LauncherApplication.getInstance().getApplicationDataCache().getAppDataListByPackageName(recommendedApp.getComponentName().getPackageName(), 0);
                }
                if (applicationDataList != null) {
                    List<ApplicationData> matchedApplicationDataList = new ArrayList<ApplicationData>();
                    // With several candidates and a requested kind, only the first activity whose
                    // kind equals appKind is kept, and none if nothing matches. Example: a package
                    // with three activities where only the second has kind appKind yields just
                    // that one. One candidate, or several with a null appKind, are all kept; an
                    // empty list keeps nothing.
                    if (applicationDataList.size() > 1 && appKind != null) {
                        for (ApplicationData item : applicationDataList) {
                            if (appKind.equals(item.getAppKind())) {
                                matchedApplicationDataList.add(item);
                                break;
                            }
                        }
                    } else {
                        matchedApplicationDataList.addAll(applicationDataList);
                    }

                    for (int i = 0; i < matchedApplicationDataList.size(); i++) {
                        ApplicationData applicationData = matchedApplicationDataList.get(i);
                        // Disabled apps are dropped. Each match becomes a new entry wrapping the
                        // local data instead of the remote title and icon.
                        if (!applicationData.isDisabled()) {
                            RecommendedAppInfo recommendedAppInfo = new RecommendedAppInfo();
                            recommendedAppInfo.setApplicationData(applicationData);
                            result.add(recommendedAppInfo);
                        }
                    }
                } else {
                    // With no local data at all, the remote entry is kept as is, with its title
                    // and icon URL.
                    result.add(recommendedApp);
                }

            }

            // An empty result leaves the cache untouched and writes no kinds.
            if (result.size() > 0) {
                LauncherApplication.getInstance().getRecommendedAppsCache().saveApps(sourcePackage, result);
                for (RecommendedAppInfo recommendedAppInfo : result) {
                    ComponentName componentName = recommendedAppInfo.getComponentName();
                    // These locals shadow the fields of the same names; inside this loop they hold
                    // each entry's values.
                    String appKind = recommendedAppInfo.getAppKind();
                    if (componentName != null && !TextUtils.isEmpty(appKind)) {
                        // Stamped with the current time, from which KindEntry measures its expiry.
                        appTypeDao.addAppKind(new AppTypeRecord.KindEntry(componentName, appKind, System.currentTimeMillis()));
                    }
                }
            }

            appTypeTransactionManager.commit();
        } catch (Throwable t) {
            appTypeTransactionManager.rollback();
            t.printStackTrace();
            error = t;
            return null;
        }

        return result;
    }

}
