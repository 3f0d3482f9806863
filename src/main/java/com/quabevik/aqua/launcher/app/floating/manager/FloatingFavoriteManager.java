/*
 * Keeps the floating menu's favorites as an in-memory FloatingItemContainer mirrored to a SQLite
 * DAO. It fills the container on a background pool and adds to it from an "add_favorite"
 * broadcast. The constructor registers the receiver right away, so unregisterReceiver must be
 * called when the manager is dropped. loadFavorites must run before the receiver, removeFavorite
 * or getFavorites are used, because until then favorites is null. InitTask seeds defaults the
 * first time, loads every saved item, hands the container to the application and notifies
 * listeners on the main thread.
 */
package com.quabevik.aqua.launcher.app.floating.manager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.allapps.FavoriteAppsLoadTask;
import com.quabevik.aqua.launcher.app.floating.model.FloatingItemContainer;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.LoaderContext;
import com.quabevik.aqua.launcher.model.LoaderListener;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteFloatingFavoriteDao;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class FloatingFavoriteManager {

    /**
     * Stays false until InitTask has seeded defaults once. After that, later loads only read the
     * DAO.
     */
    public static final PrefManager.BooleanPref appInitializedKey = new PrefManager.BooleanPref("floating_favorite_app_initialized", false);
    /** The name under which the backup keeps appInitializedKey. */
    public static final PrefManager.BooleanPref FAVORITE_INITIALIZED = appInitializedKey;

    private Context context;
    private SQLiteFloatingFavoriteDao favoriteDao;

    private FloatingItemContainer favorites;

    /**
     * Set by the seeding loader when it saves at least one launched app, and never reset. While
     * false after seeding, the built-in default list is used.
     */
    private boolean hasLaunchCountItems = false;

    /**
     * Bound to the main looper, so onFavoritesLoaded always runs on the UI thread even though
     * loading runs on a pool thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static interface Listener {
        void onFavoritesLoaded(FloatingItemContainer favorites);
        void onFavoriteAdded(AbsItem item);
    }

    /**
     * There is no duplicate check, so a listener added twice is notified twice.
     */
    public List<Listener> listeners =  new ArrayList<FloatingFavoriteManager.Listener>();

    private FloatingFavoriteReceiver receiver;

    public FloatingFavoriteManager(Context context) {
        this.context = context;
        this.favoriteDao = getOrCreateDao(context);

        receiver = new FloatingFavoriteReceiver();
        receiver.registerReceiver(context);
    }

    /**
     * Creates the DAO on the first call and returns the same instance after that. The context
     * argument is used only on that first call.
     */
    public SQLiteFloatingFavoriteDao getOrCreateDao(Context context) {
        if (this.favoriteDao == null) {
            this.favoriteDao = new SQLiteFloatingFavoriteDao(context, LauncherApplication.getInstance().getApplicationDataCache());
        }
        return this.favoriteDao;
    }

    public void addListener(Listener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        if (listener != null)
            listeners.remove(listener);
    }

    public void unregisterReceiver() {
        receiver.unregisterReceiver(context);
    }

    public void loadFavorites() {
        // A new empty container is set before the task runs, so getFavorites returns an empty
        // container, not null, until the task adds items.
        favorites = new FloatingItemContainer();
        ThreadPools.getGeneralPool().execute(new InitTask());
    }

    /**
     * Writes every child back through the DAO, which persists any order changes made in memory.
     */
    public void saveFavorites(){
        if (favorites != null) {
            for (AbsItem item : favorites.children(AbsItem.class)) {
                favoriteDao.save(item);
            }
        }
    }

    class InitTask implements Runnable {

        @Override
        public void run() {

            if (!appInitializedKey.get(LauncherApplication.getInstance())) {
                initDefaultFavorites();
                appInitializedKey.set(LauncherApplication.getInstance(), true);
            }

            List<AbsItem> itemList = favoriteDao.query().list();

            // An empty or null result leaves the application model unchanged and notifies no
            // listener.
            if (itemList != null && !itemList.isEmpty()) {
                for (AbsItem item : itemList) {
                    favorites.addChild(item);
                }

                LauncherApplication.getInstance().setFloatingModel(favorites);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Listener listener : listeners) {
                            listener.onFavoritesLoaded(favorites);
                        }
                    }
                });
            }
        }

        /**
         * Walks application items by launchCount, highest first. It saves a shortcut for each app
         * launched at least once, with the loader progress as its order, and cancels once progress
         * passes 8. If none was saved, it falls back to the built-in default components.
         */
        private void initDefaultFavorites() {
            LauncherApplication.getInstance().getItemDao().query().type(ApplicationItem.class)
            .orderBy("launchCount").descending()
            .load(new LoaderListener() {
                @Override
                public void onLoadItem(LoaderContext context, Object _item) {
                    handleItem(context, (AbsItem) _item);
                }

                public void handleItem(LoaderContext context, AbsItem item) {
                    int maxItemCount = 8;
                    int progress = context.getProgress();
                    if (progress > maxItemCount) {
                        context.cancelLoading();
                        return;
                    }

                    if (item instanceof ApplicationItem) {
                        ApplicationItem appItem = (ApplicationItem) item;
                        if (appItem.getLaunchCount() > 0) {
                            ShortcutItem favorite = new ShortcutItem();
                            favorite.setApplicationData(appItem.getApplicationData());
                            favorite.setOrder(progress);

                            favoriteDao.save(favorite);

                            hasLaunchCountItems = true;
                        }
                    }
                }
            });

            if (!hasLaunchCountItems) {
                int order = 0;
                for (ComponentName componentName : FavoriteAppsLoadTask.buildDefaultFavorites()) {
                    // Skips defaults whose package is missing, so order stays consecutive over the
                    // installed ones. For example, with defaults A, B and C where B is missing, A
                    // gets 0 and C gets 1.
                    if (LauncherUtils.isPackageInstalled(context.getPackageManager(), componentName.getPackageName())) {
                        ShortcutItem favorite = new ShortcutItem();
                        favorite.setApplicationData(new ApplicationData(componentName));
                        favorite.setContainerId(-103L);
                        favorite.setOrder(order++);

                        favoriteDao.save(favorite);
                    }
                }
            }
        }
    }

    public class FloatingFavoriteReceiver extends BroadcastReceiver {

        public void registerReceiver(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("add_favorite");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 Android requires an export flag. RECEIVER_NOT_EXPORTED keeps other
                // apps from sending "add_favorite" to this receiver.
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        }

        public void unregisterReceiver(Context context) {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A component name, an original intent, an icon given as a resource URI or a bitmap,
            // and an optional title.
            String strCompName = intent.getStringExtra("added_component_name");
            Intent originalIntent = (Intent)intent.getParcelableExtra("added_intent");
            Uri shortcutIconRes = intent.getParcelableExtra("shortcut_icon_res");
            String shortcutTitle = intent.getStringExtra("shortcut_title");
            Bitmap iconBitmap = intent.getParcelableExtra("shorcut_icon_bitmap");

            ComponentName addedCompName = TextUtils.isEmpty(strCompName) ? null
                    : ComponentNameMapper.unmarshall(strCompName);

            // At least a component or an intent is needed. Without either, the broadcast is
            // ignored.
            if (originalIntent == null && addedCompName == null)
                return;

            ShortcutItem shortcutItem = new ShortcutItem();

            if (addedCompName != null) {
                ApplicationData appData = new ApplicationData(addedCompName);
                shortcutItem.setApplicationData(appData);
                appData.refresh(context);
            }

            if (originalIntent != null)
                shortcutItem.setOriginalIntent(originalIntent);

            if (shortcutIconRes != null) {
                // The URI path is read as package then resource name. For example, a path with
                // segments "pkg" and "ic" gives ResourceIcon("pkg", "ic"). With fewer than two
                // segments no icon is set, and the bitmap is not tried.
                List<String> segments = shortcutIconRes.getPathSegments();
                if (segments.size() >= 2) {
                    String packageName = segments.get(0);
                    String resourceName = segments.get(1);
                    shortcutItem.setOriginalIcon(new Icon.ResourceIcon(packageName, resourceName));
                }

            } else if (iconBitmap != null)
                shortcutItem.setOriginalIcon(new Icon.BitmapIcon(iconBitmap));

            if (!TextUtils.isEmpty(shortcutTitle))
                shortcutItem.setOriginalTitle(shortcutTitle);

            // The item is appended in memory and saved in the same step. Its order is not set
            // here.
            favorites.addChild(shortcutItem);
            favoriteDao.save(shortcutItem);

            // Runs on the thread that delivers the broadcast, which is the main thread for a
            // receiver registered without a Handler.
            for (FloatingFavoriteManager.Listener listener : listeners) {
                listener.onFavoriteAdded(shortcutItem);
            }
        }
    }

    /**
     * Matches by identity and deletes the match from the DAO. Each later child gets the running
     * count of children before it, with the removed item counted. saveFavorites then writes every
     * remaining child.
     */
    public void removeFavorite(ShortcutItem item) {
        if (item == null)
            return;

        boolean removed = false;
        int order = 0;
        for (AbsItem child : favorites.children()) {
            if (child == item) {
                favorites.removeChild(item);
                favoriteDao.delete(item);
                removed = true;
            } else if (removed)
                child.setOrder(order);
            order++;
        }

        saveFavorites();
    }

    public FloatingItemContainer getFavorites() {
        return favorites;
    }
}
