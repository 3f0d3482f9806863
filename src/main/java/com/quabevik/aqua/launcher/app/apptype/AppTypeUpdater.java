/*
 * Fills the kind and category of cached application data for a set of components. The set is
 * chosen by constructor: an explicit component list, every item of an AllApps, or all launcher
 * activities on the device. Both run paths first collect component names and a deduplicated
 * package list, then resolve kinds per component and categories per package, and write both onto
 * each component's cached data. update() blocks while running the two lookups in parallel on the
 * network pool. executeAsync runs them in sequence inside an AsyncTask that checks cancellation
 * and reports through UpdateCallback on the UI thread.
 */
package com.quabevik.aqua.launcher.app.apptype;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.kind.AppKindMatcher;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class AppTypeUpdater {

    private Context context;
    /**
     * Deduplicated package list in first-seen order, filled alongside componentNames and used for
     * the category lookup.
     */
    private List<String> packageNames = new ArrayList<String>();
    /**
     * Null until first collected unless given. Once set, later runs take the explicit-list branch
     * and reuse the same component set.
     */
    private List<ComponentName> componentNames;
    private AllApps apps;

    /**
     * The most recent async run; executeAsync cancels it before starting another.
     */
    private UpdateTask updateTask;

    public interface UpdateCallback {
        public void onUpdateFinished(boolean cancled);
    }

    private class UpdateTask extends AsyncTask<Void, Void, Boolean> {

        private UpdateCallback callback;

        public UpdateTask(UpdateCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Locks the outer updater because the task fills and reads the shared lists; a newer
            // task waits here until an older one returns.
            synchronized (AppTypeUpdater.this) {
                return doUpdate(voids);
            }
        }

        @Override
        protected void onPostExecute(Boolean cancled) {
            deliverResult(cancled);
        }

        protected Boolean doUpdate(Void... voids) {
            if (componentNames != null) {
                collectFromComponents(componentNames);
            } else {
                componentNames = new ArrayList<ComponentName>();
                if (apps != null) {
                    collectFromApps(apps);
                } else {
                    collectInstalledActivities();
                }
            }

            ApplicationDataCache applicationDataCache = LauncherApplication.getInstance().getApplicationDataCache();

            // Kinds are resolved before cancellation is first checked, so a task cancelled
            // meanwhile still completes this lookup.
            Map<ComponentName,String> appKinds = AppKindMatcher.resolveAppKinds(context, componentNames, true);
            if (!isCancelled()) {
                Map<String, String> categories = AppCategoryResolver.resolveCategories(context, packageNames);
                for (ComponentName item : componentNames) {
                    // Checked per component, so a cancel mid-loop leaves the earlier components
                    // updated and the rest untouched.
                    if(isCancelled()) {
                        return true;
                    }
                    ApplicationData d = applicationDataCache.get(item, 0);
                    if (d != null) {
                        d.setAppKind(appKinds.get(item));
                        d.setAppCategory(categories.get(item.getPackageName()));
                    }
                }
                // True exactly when cancelled.
                return isCancelled() ? true : false;
            } else {
                return true;
            }
        }

        /**
         * Runs from onPostExecute on the UI thread. AsyncTask calls onCancelled instead of
         * onPostExecute once cancel has been called, so the callback is reached only by tasks that
         * were not cancelled.
         */
        protected void deliverResult(Boolean cancled) {
            if (callback != null) {
                callback.onUpdateFinished(cancled);
            }
        }
    }

    public AppTypeUpdater(Context context) {
        this.context = context;
    }

    public AppTypeUpdater(Context context, AllApps apps) {
        this.context = context;
        this.apps = apps;
    }

    public AppTypeUpdater(Context context, List<ComponentName> componentNames) {
        this.context = context;
        this.componentNames = componentNames;
    }

    /**
     * Blocks the calling thread until both lookups finish.
     */
    public void update() {
        if (componentNames != null) {
            collectFromComponents(componentNames);
        } else {
            componentNames = new ArrayList<ComponentName>();
            if (apps != null) {
                collectFromApps(apps);
            } else {
                collectInstalledActivities();
            }
        }

        ApplicationDataCache applicationDataCache = LauncherApplication.getInstance().getApplicationDataCache();

        // Both are submitted before either get, so the two lookups run concurrently; both read the
        // lists collected above.
        Future<Map<ComponentName,String>> appKindsTask = submitKindQuery();
        Future<Map<String,String>> categoriesTask = submitCategoryQuery();

        Map<ComponentName,String> appKinds = null;
        Map<String,String> categories = null;
        try {
            appKinds = appKindsTask.get();
            categories = categoriesTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if(appKinds != null && categories != null) {
            for (ComponentName item : componentNames) {
                ApplicationData d = applicationDataCache.get(item, 0);
                if (d != null) {
                    d.setAppKind(appKinds.get(item));
                    d.setAppCategory(categories.get(item.getPackageName()));
                }
            }
        }
    }

    private Future<Map<ComponentName, String>> submitKindQuery() {
        return ThreadPools.getNetworkPool().submit(new Callable<Map<ComponentName, String>>() {
            @Override
            public Map<ComponentName, String> call() throws Exception {
                return AppKindMatcher.resolveAppKinds(context, componentNames, true);
            }
        });
    }

    private Future<Map<String, String>> submitCategoryQuery() {
        return ThreadPools.getNetworkPool().submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return AppCategoryResolver.resolveCategories(context, packageNames);
            }
        });
    }

    /**
     * cancel(false) does not interrupt a running task. The old task stops at its next isCancelled
     * check, and the new one then waits for the lock.
     */
    public void executeAsync(UpdateCallback callback) {
        if (updateTask != null) {
            updateTask.cancel(false);
            updateTask = null;
        }
        updateTask = new UpdateTask(callback);
        updateTask.executeOnExecutor(ThreadPools.getNetworkPool(), new Void[0]);
    }

    private void collectFromApps(AllApps apps) {
        if (apps != null) {
            List<ApplicationItem> appItemList = apps.getAllApplicationItems();
            for (ApplicationItem item : appItemList) {
                ComponentName name = item.getComponentName();
                componentNames.add(name);
                if (!packageNames.contains(name.getPackageName())) {
                    packageNames.add(name.getPackageName());
                }
            }
        }
    }

    /**
     * The parameter shadows the field; only packages are gathered because the component list is
     * already given.
     */
    private void collectFromComponents(List<ComponentName> componentNames) {
        for (ComponentName item : componentNames) {
            if (!packageNames.contains(item.getPackageName())) {
                packageNames.add(item.getPackageName());
            }
        }
    }

    private void collectInstalledActivities() {
        // Components are built from each launcher activity's application package and class name.
        List<ActivityInfo> activityList = LauncherUtils.getLauncherActivities(context);
        for (ActivityInfo item : activityList) {
            String pkgName = item.applicationInfo.packageName;
            String className = item.name;
            ComponentName name = new ComponentName(pkgName,className);
            componentNames.add(name);
            if (!packageNames.contains(pkgName)) {
                packageNames.add(pkgName);
            }
        }
    }
}
