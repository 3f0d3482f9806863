/*
 * Collects installed and hidden apps of the same app kind as a given component, leaving that
 * component out, and reports them to a Listener. On the normal path, doInBackground calls
 * loadApps, which calls collectApps, and onPostExecute passes the result to deliverResult. When
 * AllApps is not loaded yet, loadApps returns null, so onPostExecute reports nothing. It registers
 * an AllAppsListener instead, and when loading ends, that listener runs collectApps on AsyncTask's
 * executor and posts deliverResult through a Handler. A null kind is resolved on first use with
 * AppKindMatcher, and the resolved kind is what the listener receives.
 */
package com.quabevik.aqua.launcher.app.appmatching.recommendedapps;

import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.kind.AppKindMatcher;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.HiddenAllApps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecommendedAppsTask extends AsyncTask<Void, Void, Collection<RecommendedAppInfo>> implements RecommendedAppsCallback {

    /**
     * Also the component whose kind is resolved when no kind is given. A null value makes
     * collectApps throw, which ends as an empty result and onError.
     */
    private final ComponentName excludedComponent;

    private AllApps allApps;
    private Context context;
    private Listener callback;
    private String appKind;

    public RecommendedAppsTask(Context context, ComponentName excludedComponent, String appKind, Listener callback) {
        this.context = context;
        // May be null here, which sends loadApps down the deferred path.
        this.allApps = LauncherApplication.getInstance().getAllApps();
        this.excludedComponent = excludedComponent;
        this.callback = callback;
        this.appKind = appKind;
   }

    @Override
    protected Collection<RecommendedAppInfo> doInBackground(Void... params) {
        return collectInBackground(params);
    }

    protected Collection<RecommendedAppInfo> collectInBackground(Void... params) {
        return loadApps();
    }

    @Override
    protected void onPostExecute(Collection<RecommendedAppInfo> apps) {
        deliverResult(apps);
    }

    protected void deliverResult(Collection<RecommendedAppInfo> apps) {
        // A null result is the deferred path's placeholder, so nothing is reported until the later
        // deliverResult call.
        if (apps == null || callback == null)
            return;

        // An empty result is reported as an error with a null throwable.
        if (apps.size() > 0) {
            callback.onAppsLoaded(appKind, apps);
        } else {
            callback.onError(null);
        }
    }

    private Collection<RecommendedAppInfo> collectApps(AllApps allApps) {
        List<ApplicationItem> sources = allApps.getAllApplicationItems();

        HiddenAllApps hiddenAllApps = LauncherApplication.getInstance().getHiddenAllApps();
        // Hidden apps are appended to the list returned by getAllApplicationItems, so they can be
        // recommended as well.
        if (hiddenAllApps != null)
            sources.addAll(hiddenAllApps.getAllHiddenItems());

        List<RecommendedAppInfo> apps = new ArrayList<RecommendedAppInfo>();
        try {
            if (appKind == null) {
                // The resolved kind is stored in the field, so deliverResult reports it, and later
                // calls do not resolve it again.
                appKind = AppKindMatcher.resolveAppKind(context, excludedComponent, false);
            }

            // A kind that is null or "Unknown" matches nothing, which leaves the list empty.
            if (appKind != null && !appKind.equals("Unknown")) {
                for (ApplicationItem item : sources) {
                    if (appKind.equals(item.getApplicationData().getAppKind()) && !excludedComponent.equals(item.getComponentName())) {
                        ApplicationData applicationData = item.getApplicationData();

                        RecommendedAppInfo recommendedAppInfo = new RecommendedAppInfo();
                        recommendedAppInfo.setApplicationData(applicationData);
                        apps.add(recommendedAppInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apps;
    }

    public Collection<RecommendedAppInfo> loadApps() {
        if (allApps == null) {
            // Deferred path: it needs the home activity's AllAppsManager to tell it when loading
            // has finished.
            final AllAppsManager.AllAppsListenerList listenerList = LauncherApplication.getInstance().getHomeActivity().getAllAppsManager().getListeners();
            listenerList.addListener(new AllAppsManager.AllAppsListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onScroll(int offset, int size) {

                }

                @Override
                public void onEnd() {
                    allApps = LauncherApplication.getInstance().getAllApps();
                    // Unregistering inside onEnd makes the collection run at most once for this
                    // task.
                    listenerList.removeListener(this);
                    // The Handler binds to the looper of the thread that calls onEnd, and the
                    // result is delivered back on that thread.
                    final Handler handler = new Handler();
                    // This is AsyncTask's static execute(Runnable), which runs the collection on
                    // the default executor and not through this task's own doInBackground.
                    execute(new Runnable() {
                        @Override
                        public void run() {
                            final Collection<RecommendedAppInfo> apps = collectApps(allApps);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    deliverResult(apps);
                                }
                            });
                        }
                    });
                }
            });

            // Returning null makes onPostExecute skip delivery, which leaves the result to the
            // listener above.
            return null;
        }

        return collectApps(allApps);
    }

}
