/*
 * Loads the favorite-apps container on a worker thread and reports to a FavoriteAppsCallback on
 * the UI thread. doInBackground first publishes the still-empty FavoriteApps. On the first run it
 * seeds stored shortcuts from launch counts or from default system apps. It then rewrites the
 * stored rows from FavoriteAppsCache when that cache loads its index, loads the items through
 * ModelLoader while reporting progress, trims the set to a maximum count, and returns it, or null
 * if cancelled. Every callback call is wrapped in a Runnable, passed through publishProgress and
 * run in onProgressUpdate, which drops it once the task is cancelled.
 */
package com.quabevik.aqua.launcher.app.allapps;

import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.view.appdrawer.FavoriteAppsCache;
import com.quabevik.aqua.launcher.app.view.appdrawer.FavoriteGridLayout;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FavoriteApps;
import com.quabevik.aqua.launcher.model.LoaderContext;
import com.quabevik.aqua.launcher.model.LoaderListener;
import com.quabevik.aqua.launcher.model.ModelLoader;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The progress type is Runnable, so each published value is a ready-made callback invocation that
 * onProgressUpdate simply runs on the UI thread.
 */
public class FavoriteAppsLoadTask extends AsyncTask<Void, Runnable, FavoriteApps> {

    /**
     * onFavoritesReady receives the container before it is filled, onProgress fires once per
     * loaded item, onLoaded fires only for an uncancelled load, and onLoadCancelled comes from
     * onCancelled.
     */
    public interface FavoriteAppsCallback {
        public void onFavoritesReady(FavoriteApps favoriteApps);

        public void onProgress(int progress, int progressMax);
        public void onLoaded(FavoriteAppsLoadTask loader, FavoriteApps favoriteApps);
        public void onLoadCancelled(FavoriteAppsLoadTask loader);
    }

    /**
     * Defaults to true and is cleared right after the first seeding, so addLaunchCountShortcuts
     * runs only while this stored preference is still true.
     */
    public static final PrefManager.BooleanPref FIRST_LOAD_FLAG = new PrefManager.BooleanPref("first_favorite_apps_load", true);

    private ModelLoader modelLoader;
    private FavoriteAppsCallback callback;
    private Handler handler;
    /**
     * Set by the listener in addLaunchCountShortcuts once at least one launch-count shortcut is
     * saved; while it stays false, default favorites are saved instead.
     */
    private boolean launchCountApplied = false;

    public FavoriteAppsLoadTask(ModelLoader modelLoader, FavoriteAppsCallback callback) {
        this.modelLoader = modelLoader;
        this.callback = callback;
        this.handler = new Handler(LauncherApplication.getInstance().getMainLooper());
    }

    @Override
    protected FavoriteApps doInBackground(Void... params) {
        FavoriteApps favoriteApps = new FavoriteApps();
        // The empty instance goes out first so the UI can bind to it; this same object is the one
        // passed to loadFavoriteItems and returned at the end.
        publishProgress(new ResultRunnable(favoriteApps));

        ApplicationDataCache appDataCache = LauncherApplication.getInstance().getApplicationDataCache();

        if (FIRST_LOAD_FLAG.get(LauncherApplication.getInstance())) {
            addLaunchCountShortcuts();
            FIRST_LOAD_FLAG.set(LauncherApplication.getInstance(), false);
        }

        // Runs before loadFavoriteItems so the load reads the rows that were just rewritten from
        // the cache.
        syncCacheToDb();

        // The listener does not collect items; it only checks for cancellation and forwards the
        // loader's progress, and the container passed as the first argument is what gets returned.
        modelLoader.loadFavoriteItems(favoriteApps, appDataCache, new LoaderListener<AbsItem>() {
            @Override
            public void onLoadItem(LoaderContext context, AbsItem item) {
                // cancelLoading stops further deliveries, so a cancel takes effect within one item
                // instead of after the whole load.
                if (isCancelled()) {
                    context.cancelLoading();
                    return;
                }

                publishProgress(new ProgressRunnable(context.getProgress(), context.getProgressMax()));
            }
        });

        trimToCount(favoriteApps);

        // AsyncTask routes a cancelled task to onCancelled, not onPostExecute, so the null return
        // never reaches deliverResult.
        return isCancelled() ? null : favoriteApps;
    }

    @Override
    protected void onProgressUpdate(Runnable... values) {
        // Runnables that were queued before the cancel would otherwise still fire onProgress or
        // onFavoritesReady after cancellation.
        if (isCancelled())
            return;

        // Each publishProgress call in this class passes exactly one Runnable, so only the first
        // element is used.
        values[0].run();
    }

    @Override
    protected void onPostExecute(FavoriteApps favoriteApps) {
        deliverResult(favoriteApps);
    }

    protected void deliverResult(final FavoriteApps favoriteApps) {
        if (isCancelled()) {
            return;
        }

        callback.onLoaded(this, favoriteApps);
    }

    @Override
    protected void onCancelled() {
        callback.onLoadCancelled(this);
    }

    private class ProgressRunnable implements Runnable {
        final int progress;
        final int progressMax;

        ProgressRunnable(int progress, int progressMax) {
            this.progress = progress;
            this.progressMax = progressMax;
        }

        @Override
        public void run() {
            callback.onProgress(progress, progressMax);
        }
    }

    private class ResultRunnable implements Runnable {

        private FavoriteApps favoriteApps;

        public ResultRunnable(FavoriteApps favoriteApps) {
            this.favoriteApps = favoriteApps;
        }

        @Override
        public void run() {
            callback.onFavoritesReady(favoriteApps);
        }
    }

    /**
     * The limit is 20, or FavoriteGridLayout.defaultMaxAppCount when isKoreanSim reports true.
     * With 23 children and a limit of 20, trimCount is 3, so the loop deletes three times. Each
     * pass takes whichever child is last at that moment, so the items with the highest positions
     * go first.
     */
    private void trimToCount(FavoriteApps favoriteApps) {
        int maxAppCount = 20;


        if (KakaoSearchUrlHelper.isKoreanSim(LauncherApplication.getInstance())) {
            maxAppCount = FavoriteGridLayout.defaultMaxAppCount;
        }

        int trimCount = favoriteApps.getChildCount() - maxAppCount;

        if (trimCount > 0) {
            for (int i = 0; i < trimCount; i++) {
                AbsItem item = favoriteApps.getChildAt(favoriteApps.getChildCount() - 1);
                // The cast to AppWidgetHost selects the deleteItem overload that takes a widget
                // host.
                LauncherApplication.getInstance().deleteItem(item, (AppWidgetHost) null);
            }
        }
    }

    /**
     * When the cache loads an index, every stored item in container -103 is deleted and one
     * ShortcutItem is saved per cache entry, keeping that entry's order. Without an index the
     * stored rows stay untouched. The cache is reset in both cases.
     */
    private void syncCacheToDb() {
        final ItemDao itemDao = modelLoader.getItemDao();

        FavoriteAppsCache cache = LauncherApplication.getInstance().getFavoriteAppsCache();
        List<FavoriteAppsCache.FavoriteCacheItem> cacheItems = cache.getItems();

        boolean hasIndexFile = cache.loadIndex();
        if (hasIndexFile) {
            // -103 is the container id of the favorite apps
            ItemDao.Query query = itemDao.query().containerId(-103L);

            // Clearing the container before inserting keeps rows from being duplicated; if the
            // cache holds no items, the favorites container is left empty.
            for (Object item : query.list()) {
                itemDao.delete((AbsItem) item);
            }

            if (cacheItems.size() > 0) {

                for (FavoriteAppsCache.FavoriteCacheItem cacheItem : cacheItems) {
                    // The cache stores components in string form, which ComponentNameMapper turns
                    // back into a ComponentName.
                    ComponentName item = ComponentNameMapper.unmarshall(cacheItem.getComponentName());
                    int order = cacheItem.getOrder();

                    ShortcutItem shortcutItem = new ShortcutItem();
                    shortcutItem.setApplicationData(new ApplicationData(item));
                    shortcutItem.setContainerId(-103L);
                    shortcutItem.setOrder(order);

                    itemDao.save(shortcutItem);
                }
            }
        }

        // Runs whether or not an index was loaded, so the same cache contents are never replayed
        // twice.
        cache.reset();
    }

    /**
     * Application items are read in descending launch-count order, and each one becomes a favorite
     * shortcut whose order is the loader's progress value. Loading stops once progress exceeds 8
     * or an app with no launches appears. Because of the descending order, every later app also
     * has no higher count.
     */
    private void addLaunchCountShortcuts() {
        final ItemDao itemDao = modelLoader.getItemDao();

        itemDao.query().type(ApplicationItem.class).orderBy("launchCount").descending().load(new LoaderListener<AbsItem>() {
            @Override
            public void onLoadItem(LoaderContext context, AbsItem item) {
                int order = context.getProgress();
                if (order > 8) {
                    context.cancelLoading();
                    return;
                }

                // The query returns AbsItem, so only ApplicationItem rows are converted; anything
                // else is skipped without stopping the load.
                if (item instanceof ApplicationItem) {
                    ApplicationItem app = (ApplicationItem) item;

                    if (app.getLaunchCount() == 0) {
                        context.cancelLoading();
                        return;
                    }

                    ShortcutItem shortcutItem = new ShortcutItem();
                    shortcutItem.setApplicationData(app.getApplicationData());
                    shortcutItem.setContainerId(-103L);
                    shortcutItem.setOrder(order);

                    itemDao.save(shortcutItem);
                    launchCountApplied = true;
                }
            }
        });

        // Covers a database where no app has been launched or no application rows exist, so the
        // container is still seeded.
        if (!launchCountApplied) {
            int order = 0;

            for (ComponentName defaultFavorite : buildDefaultFavorites()) {
                ShortcutItem shortcutItem = new ShortcutItem();
                shortcutItem.setApplicationData(new ApplicationData(defaultFavorite));
                shortcutItem.setContainerId(-103L);
                // The defaults get consecutive orders 0, 1, 2 and so on, in the list order from
                // buildDefaultFavorites.
                shortcutItem.setOrder(order++);

                itemDao.save(shortcutItem);
            }
        }
    }

    /**
     * This array order fixes the order in which the four system kinds appear among the default
     * favorites.
     */
    private static final FakeItemData.SystemAppKind[] SYSTEM_APP_KINDS = new FakeItemData.SystemAppKind[]{FakeItemData.SystemAppKind.CAMERA, FakeItemData.SystemAppKind.BROWSER, FakeItemData.SystemAppKind.DIALER, FakeItemData.SystemAppKind.GALLERY};

    /**
     * Each kind contributes at most one component. It is the first candidate in
     * appKindActivityInfos that also appears in cachedInfo.activityInfos, matched by package and
     * class name, or otherwise the first candidate. Kinds with no candidates are skipped. A fixed
     * component is then inserted at index 0 and another appended, so with all four kinds resolved
     * the list holds six entries.
     */
    public static List<ComponentName> buildDefaultFavorites() {

        List<ComponentName> retList = new ArrayList<ComponentName>();

        //add default shortcuts
        List<FakeItemData.SystemAppKind> appKinds = Arrays.asList(SYSTEM_APP_KINDS);
        PackageManager pm = LauncherApplication.getInstance().getPackageManager();
        FakeItemData.SystemAppKind.CachedActivityInfo cachedInfo = FakeItemData.SystemAppKind.createCachedActivityInfo(pm, appKinds);


        for (FakeItemData.SystemAppKind kind : appKinds) {
            List<ActivityInfo> activityInfoList = cachedInfo.appKindActivityInfos.get(kind);

            // A kind with no resolved activity is left out completely rather than adding a
            // placeholder.
            if (activityInfoList == null || activityInfoList.size() <= 0)
                continue;

            boolean isAdded = false;

            for (ActivityInfo activityInfo: activityInfoList) {
                for (ActivityInfo info : cachedInfo.activityInfos) {
                    if (info.packageName.equals(activityInfo.packageName) &&
                            info.name.equals(activityInfo.name)) {
                        retList.add(new ComponentName(activityInfo.packageName, activityInfo.name));
                        isAdded = true;
                        break;
                    }
                }

                // Leaves the candidate loop at the first match so a kind never adds more than one
                // component.
                if (isAdded) {
                    break;
                }
            }

            if (!isAdded) {
                retList.add(new ComponentName(activityInfoList.get(0).packageName, activityInfoList.get(0).name));
            }
        }

        // The same isKoreanSim check as in trimToCount chooses which fixed component leads the
        // list; both branches append the same last entry.
        if (KakaoSearchUrlHelper.isKoreanSim(LauncherApplication.getInstance())) {
            retList.add(0, ComponentNameMapper.unmarshall("com.kakao.talk/.activity.SplashActivity"));
            retList.add(ComponentNameMapper.unmarshall("com.facebook.katana/.LoginActivity"));
        } else {
            retList.add(0, ComponentNameMapper.unmarshall("com.facebook.orca/.auth.StartScreenActivity"));
            retList.add(ComponentNameMapper.unmarshall("com.facebook.katana/.LoginActivity"));
        }

        return retList;
    }
}
