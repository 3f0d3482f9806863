/*
 * Builds an export copy of the launcher's home database and blob files under the external cache,
 * then edits that copy. createExportDB copies the live files first. It then opens the copy through
 * three DAO subclasses that point every query at it. The item pass stores a UI-thread snapshot and
 * config bytes as fake data for each non-fake widget, the image pass prunes records with missing
 * files and gathers icon paths, and the last pass clears install-shortcut data. Callers then read
 * the resulting paths and file lists.
 */
package com.quabevik.aqua.launcher.app.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appwidget.BuzzAppWidgetConfigDataLoader;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AbsItemContainer;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.LoaderContext;
import com.quabevik.aqua.launcher.model.LoaderListener;
import com.quabevik.aqua.launcher.model.ModelLoader;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteImageDataDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteInstallShortcutDataDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.file.FileUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.util.UiThreadRunner;
import com.quabevik.aqua.launcher.util.UiThreadRunner.UiThreadCallable;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BackupDBGenerator {
    /**
     * Failure handed back by the loader's onCancelled; reset before each load and rethrown by
     * loadAppWidgetsConfigData after the wait ends.
     */
    private RuntimeException widgetConfigDataErrorCuase;

    /**
     * Absolute paths of plain and animated icon files whose records survive prepareImageDataDao;
     * cleared at the start of each pass.
     */
    private final Set<String> localIconsList = new HashSet<String>();


    /**
     * Item DAO that reads and writes the copied database in backupDBTempDir and keeps blobs in
     * backupDBBlobDir, so saves made during export go to the copy.
     */
    public class ExternalSQLiteItemDao extends SQLiteItemDao {
        public ExternalSQLiteItemDao(Context context, ApplicationDataCache applicationDataCache) {
            super(context, applicationDataCache);
        }

        /**
         * OPEN_READWRITE without a create flag needs home.db to already exist in the temp dir,
         * which copyDBToExternal provides.
         */
        @Override
        protected SQLiteDatabase onCreateDatabase(Context context) {
            return SQLiteDatabase.openDatabase(new File(backupDBTempDir, BackupEnv.DATABASE_FILE_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        }

        @Override
        protected String getBlobStoragePath() {
            return backupDBBlobDir.getAbsolutePath();
        }

        public void close() {
            getDatabase(context).close();
        }
    }

    /**
     * Image data DAO bound to the same copied database file; deletes made through it affect only
     * the copy.
     */
    class ExternalSQLiteImageDataDao extends SQLiteImageDataDao {

        public ExternalSQLiteImageDataDao(Context context) {
            super(context);
        }

        @Override
        protected SQLiteDatabase onCreateDatabase(Context context) {
            return SQLiteDatabase.openDatabase(new File(backupDBTempDir, BackupEnv.DATABASE_FILE_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        }

        public void close() {
            getDatabase(context).close();
        }
    }

    /**
     * Install-shortcut DAO bound to the copied database, used only to clear its data there.
     */
    class ExternalSQLiteInstallShortcutDataDao extends SQLiteInstallShortcutDataDao {

        public ExternalSQLiteInstallShortcutDataDao(Context context) {
            super(context);
        }

        @Override
        protected SQLiteDatabase onCreateDatabase(Context context) {
            return SQLiteDatabase.openDatabase(new File(backupDBTempDir, BackupEnv.DATABASE_FILE_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        }

        public void close() {
            getDatabase(context).close();
        }
    }

    private Context context;
    /**
     * Created in the constructor, so it posts to the looper of the constructing thread; widget
     * config loading and bitmap rendering run there while the export thread waits, so
     * createExportDB must not run on that same thread.
     */
    private Handler handler;

    private File backupDBTempDir;
    private File backupDBBlobDir;


    /**
     * Deletes whatever an earlier run left in the temp and blob directories, then recreates them
     * empty. The blob dir sits inside the temp dir, so it is deleted before its parent and created
     * after it.
     */
    public BackupDBGenerator(Context context) {
        this.context = context;
        this.handler = new Handler();

        backupDBTempDir = new File(context.getExternalCacheDir(), "backupDBTemp");
        backupDBBlobDir = new File(this.backupDBTempDir, "files");

        FileUtils.deleteRecursively(backupDBBlobDir);
        FileUtils.deleteRecursively(backupDBTempDir);

        backupDBTempDir.mkdir();
        backupDBBlobDir.mkdir();
    }

    public String getBackupDBPath() {
        return backupDBTempDir.getAbsolutePath();
    }

    public String getBackupDBBlobDatasPath() {
        return this.backupDBBlobDir.getAbsolutePath();
    }

    /**
     * copyDBToExternal runs first because all three DAOs open the copied file; each prepare step
     * after it opens and closes its own connection to it.
     */
    public void createExportDB() {
        copyDBToExternal();
        prepareItemDao();
        prepareImageDataDao();
        prepareInstallShortcutDataDao();
    }

    /**
     * Loads the first desktop from the copy, collects its widgets and, for each one not already
     * fake, saves a FakeItemData holding the provider name, a bitmap of its on-screen view and any
     * config bytes gathered for it.
     */
    private void prepareItemDao() {
        ExternalSQLiteItemDao itemDao = new ExternalSQLiteItemDao(context, LauncherApplication.getInstance().getApplicationDataCache());
        ModelLoader modelLoader = new ModelLoader(itemDao);

        List<Desktop> desktops = itemDao.query()
                .type(Desktop.class)
                .list();
        // A copied database with no desktop row cannot be exported; this stops with AssertionError
        // instead of continuing with nothing.
        if (desktops.size() == 0)
            throw new AssertionError();

        Desktop desktop = desktops.get(0);
        // Only the panels and their direct children are loaded here and the child lists are
        // discarded; these loads run before getAppWidgetItems walks the desktop.
        List<Panel> panels = loadDesktopPanels(desktop, modelLoader);

        for (Panel panel : panels)
            loadContainerItemChildren(panel, modelLoader);

        List<AppWidgetItem> appWidgetItems = getAppWidgetItems(desktop);

        // May lack entries for banned packages or failed loads; get then yields null and the fake
        // data is saved with null extra data.
        Map<AppWidgetItem, byte[]> fakeableWidgetData = prepareWidgetFakeDatas(appWidgetItems);

        final WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
        // Maps item ids to the live views tagged with those items, so each widget record from the
        // copy can find its on-screen view by id.
        Map<Long, View> fakeableViews = buildFakeableViews(workspaceView);

        for (final AppWidgetItem appWidgetItem : appWidgetItems) {
            // Widgets already marked fake keep their existing fake data and are skipped.
            if (!appWidgetItem.isFake()) {

                final View fakableView = fakeableViews.get(appWidgetItem.getId());
                if (fakableView != null) {
                    UiThreadCallable<Bitmap> command = new UiThreadCallable<Bitmap>() {

                        @Override
                        public Bitmap onExecuteUIThread() {
                            return ViewGeometryUtils.drawToBitmap(fakableView);
                        }

                    };

                    // drawToBitmap touches the view, so it runs on the handler's thread while this
                    // thread blocks until the bitmap comes back.
                    UiThreadRunner task = new UiThreadRunner(this.handler);
                    Bitmap image = task.runOnUiThreadAndWait(command);

                    FakeItemData fakeData = new FakeItemData();
                    fakeData.setAppComponentName(appWidgetItem.getProviderName());
                    fakeData.setIcon(image);
                    fakeData.setExtraDatas(fakeableWidgetData.get(appWidgetItem));
                    appWidgetItem.setFakeData(fakeData);

                    // Only the fakeData field is written; the rest of the widget row stays as
                    // copied.
                    itemDao.save(appWidgetItem, "fakeData");
                } else {
                    // No view carries this widget's id, so no snapshot can be made; the widget is
                    // reported and left without fake data, and the message says whether the
                    // workspace view itself was null.
                    LauncherApplication.getInstance().reportErrorWithMessage(
                            "WorkspaceView is null : " + (workspaceView == null) + " item id : " + appWidgetItem.getId(),
                            new RuntimeException());
                }
            }
        }

        itemDao.close();
    }

    /**
     * Gathers config bytes per widget, skipping banned packages. Each widget is loaded alone so
     * one failure loses only that widget: with widgets A, B, C where B's load throws, the map ends
     * with A and C and B's error is only logged.
     */
    private Map<AppWidgetItem, byte[]> prepareWidgetFakeDatas(List<AppWidgetItem> appWidgetItems) {
        List<AppWidgetItem> appWidgetItemList = new ArrayList<AppWidgetItem>();
        Map<AppWidgetItem, byte[]> extraWidgetDataMap = new HashMap<AppWidgetItem, byte[]>();

        // Arrays.binarySearch below finds matches reliably only if this resource array is sorted.
        String[] widgetConfigDataBanList = context.getResources().getStringArray(ResourceIds.Dimen.widget_configdata_ban_lists);

        for (AppWidgetItem item : appWidgetItems) {
            String appWidgetPackageName = item.getProviderName().getPackageName();

            boolean hasExtraData = true;
            if (widgetConfigDataBanList != null && Arrays.binarySearch(widgetConfigDataBanList, appWidgetPackageName) >= 0)
                hasExtraData = false;

            if (hasExtraData) {
                // The single-item list is reused, so it is cleared to make each load see exactly
                // the current widget.
                appWidgetItemList.clear();
                appWidgetItemList.add(item);

                try {
                    Map<AppWidgetItem, byte[]> widgetDataMap = loadAppWidgetsConfigData(appWidgetItemList);
                    extraWidgetDataMap.putAll(widgetDataMap);
                } catch (Throwable e) {
                    Log.d("LauncherApplication", "get widetData failed : " + appWidgetPackageName, e);
                }
            } else {
                Log.d("LauncherApplication", "collect widget data ignored : " + appWidgetPackageName);
            }
        }

        return extraWidgetDataMap;
    }

    /**
     * Scans image records of both icon types in the copy. Records whose main file path is empty or
     * missing on disk are deleted from the copy; existing main and animated files are added to
     * localIconsList. A missing animated file alone does not delete the record.
     */
    private void prepareImageDataDao() {
        localIconsList.clear();

        ExternalSQLiteImageDataDao imageDataDao = new ExternalSQLiteImageDataDao(context);
        List<ImageData> imageDatas = new ArrayList<ImageData>();
        imageDatas.addAll(imageDataDao.findByTypes(MyIconUris.imageType, "image"));
        imageDatas.addAll(imageDataDao.findByTypes(MyIconUris.myIconType, "image"));

        for (ImageData imageData : imageDatas) {
            String data = imageData.getData();
            if (!TextUtils.isEmpty(data) && new File(data).exists())
                localIconsList.add(data);
            else
                imageDataDao.delete(imageData.getUri());

            String animatedData = imageData.getAnimatedData();
            if (!TextUtils.isEmpty(animatedData) && new File(animatedData).exists())
                localIconsList.add(animatedData);
        }

        imageDataDao.close();
    }
    /**
     * Clears install-shortcut data through the DAO opened on the copied database.
     */
    private void prepareInstallShortcutDataDao() {
        ExternalSQLiteInstallShortcutDataDao externalSQLiteInstallShortcutDataDao = new ExternalSQLiteInstallShortcutDataDao(context);
        externalSQLiteInstallShortcutDataDao.clear();
        externalSQLiteInstallShortcutDataDao.close();
    }

    public List<String> getDBFiles() {
        return getFileList(backupDBTempDir);
    }

    public List<String> getDBBlobFiles() {
        return getFileList(backupDBBlobDir);
    }

    /**
     * Returns the field itself, not a copy, so a later prepareImageDataDao call changes what the
     * caller holds.
     */
    public Set<String> getLocalMyIconFiles() {
        return localIconsList;
    }

    /**
     * Lists absolute paths of the plain files directly in dir without descending; getDBFiles
     * therefore omits the blob subdirectory, which getDBBlobFiles lists instead.
     */
    private List<String> getFileList(File dir) {
        List<String> result = new ArrayList<String>();
        for (File file : dir.listFiles()) {
            if (!file.isDirectory())
                result.add(file.getAbsolutePath());
        }
        return result;
    }

    /**
     * Turns the asynchronous BuzzAppWidgetConfigDataLoader into a blocking call: the loader is
     * built and started on the handler's thread, runs on the general pool, and its callback wakes
     * this thread. On cancel the loader's failure is rethrown here; on completion the collected
     * map is returned.
     */
    private Map<AppWidgetItem, byte[]> loadAppWidgetsConfigData(final List<AppWidgetItem> appWidgetItems) {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();

        final Map<AppWidgetItem, byte[]> appWidgetExtraDatas = new HashMap<AppWidgetItem, byte[]>();

        widgetConfigDataErrorCuase = null;

        // The loader is started on the handler's thread; this thread blocks until it reports back.
        lock.lock();
        // The lock is held before posting, so finish() cannot signal until awaitUninterruptibly
        // releases it; a loader that finishes very fast still cannot signal before this thread
        // waits.
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BuzzAppWidgetConfigDataLoader.LoaderCallback callback = new BuzzAppWidgetConfigDataLoader.LoaderCallback() {
                        // Takes the lock only to signal; the waiting thread resumes once this
                        // unlocks.
                        private void finish() {
                            lock.lock();
                            condition.signalAll();
                            lock.unlock();
                        }

                        @Override
                        public void onCancelled(BuzzAppWidgetConfigDataLoader loader) {
                            // Stored before finish() so the woken thread sees the failure when it
                            // checks the field.
                            widgetConfigDataErrorCuase = (RuntimeException) loader.getFailure();
                            finish();
                        }

                        @Override
                        public void onProgressUpdate(int progress, int max) {
                        }

                        @Override
                        public void onCompleted(BuzzAppWidgetConfigDataLoader loader, Map<AppWidgetItem, byte[]> extraWidgetDataMap) {
                            // Copies the results into the map this method returns before waking
                            // the waiter.
                            appWidgetExtraDatas.putAll(extraWidgetDataMap);
                            finish();
                        }
                    };

                    new BuzzAppWidgetConfigDataLoader(context, appWidgetItems, callback).executeOnExecutor(ThreadPools.getGeneralPool());
                }
            });

            // Interrupts are ignored; the wait ends through the callback's signal.
            condition.awaitUninterruptibly();
        } finally {
            lock.unlock();
        }

        if (widgetConfigDataErrorCuase != null) {
            throw widgetConfigDataErrorCuase;
        }

        return appWidgetExtraDatas;
    }

    /**
     * Walks the whole desktop tree and collects every AppWidgetItem reached, in traversal order.
     */
    private List<AppWidgetItem> getAppWidgetItems(Desktop desktop) {
        final List<AppWidgetItem> appWidgetList = new ArrayList<AppWidgetItem>();
        ModelTreeUtil.traverse(desktop, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                if (item instanceof AppWidgetItem)
                    appWidgetList.add((AppWidgetItem) item);
            }
        });

        return appWidgetList;
    }

    /**
     * Files in the files dir whose names start with the blob prefix go to backupDBBlobDir; files
     * in the databases dir whose names contain home.db go to backupDBTempDir, so a companion such
     * as home.db-journal is copied alongside the database.
     */
    private void copyDBToExternal() {
        File internalDataPath = BackupEnv.getInternalDataDir(context);

        File[] files = context.getFilesDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(BackupEnv.DATABASE_BLOB_FILE_NAME_PREFIX);
            }
        });

        // listFiles returns null when the directory is missing or unreadable; then nothing is
        // copied.
        if (files != null) {
            for (File file : files) {
                FileUtils.copyFile(file, new File(this.backupDBBlobDir, file.getName()));
            }
        }

        File sqliteDBFolder = new File(internalDataPath, BackupEnv.DATABASE_DIR_NAME);
        File[] dbFiles = sqliteDBFolder.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if (filename.contains(BackupEnv.DATABASE_FILE_NAME))
                    return true;

                return false;
            }
        });

        if (dbFiles != null) {
            for (File file : dbFiles)
                FileUtils.copyFile(file, new File(backupDBTempDir, file.getName()));
        }

    }

    private List<Panel> loadDesktopPanels(Desktop desktop, ModelLoader modelLoader) {
        final List<Panel> panels = new ArrayList<Panel>();
        modelLoader.loadItemChildren(desktop, new LoaderListener<Panel>() {
            @Override
            public void onLoadItem(LoaderContext loaderContext, Panel panel) {
                panels.add(panel);
            }
        });
        return panels;
    }

    private List<AbsItem> loadContainerItemChildren(AbsItemContainer container, ModelLoader modelLoader) {
        final List<AbsItem> children = new ArrayList<AbsItem>();
        modelLoader.loadItemChildren(container, new LoaderListener<AbsItem>() {
            @Override
            public void onLoadItem(LoaderContext loaderContext, AbsItem loadedItem) {
                children.add(loadedItem);
            }
        });
        return children;
    }

    /**
     * Walks every view under workspaceView and indexes those tagged with a FakeableItem by that
     * item's id; if two views carry the same id, the one visited later wins.
     */
    private Map<Long, View> buildFakeableViews(WorkspaceView workspaceView) {
        final Map<Long,View> viewsForFakeables = new HashMap<Long,View>();

        ViewGeometryUtils.traverseViews(workspaceView, new ViewGeometryUtils.ViewVisitor() {

            @Override
            public void onTraverseView(View view) {
                Object tag = view.getTag();
                if (tag instanceof FakeableItem) {
                    FakeableItem fakeableItem = (FakeableItem) tag;
                    long itemId = fakeableItem.getId();
                    viewsForFakeables.put(itemId, view);
                }
            }

        });

        return viewsForFakeables;
    }

}
