/*
 * Exports the current workspace as a homepack into the hidden-apps manager's backup directory.
 * startExport runs a storage check and a workspace load on a WorkQueue, stores the loaded
 * workspace and widget data in fields, then starts a thread that calls runExport. writeHomepack
 * clears the directory and has HomepackZipArchiver build files.zip. While the archiver runs, its
 * listener fills the shared image-URI sets and package cache. It then marshals homepack.xml,
 * writes the widget, linked-folder, panel-background and crop-background text files, and checks
 * every collected image. runExport reports the outcome to ExportCallback by posting to handler.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.quabevik.aqua.homepackxml.XHomepack;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.error.homepackexport.HomepackXmlFileWriteException;
import com.quabevik.aqua.launcher.app.error.homepackexport.MyIconNotFoundException;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.BackgroundSourceInfo;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.ExceptionHandler;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomepackExporter2 {

    /**
     * Receives the export outcome; runExport posts its calls through handler, while onCancel
     * passes queue failures straight to onError.
     */
    public interface ExportCallback {
        void onError(Throwable t);
        void onFinished(boolean success, URI dirUri);
        void onAborted();
    }

    private final Context context;
    private final WorkspaceView view;
    private final int[] appWidgetIds;
    private final ExportCallback callback;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the exporter; results are delivered on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Filled only while archiver.export() runs, through ExportListener.onIconUsed, and read
     * afterwards by the image checks in writeHomepack.
     */
    private final Set<String> imageUris = new HashSet<>();
    private final Set<String> animatedImageUris = new HashSet<>();

    private Workspace workspace;
    private Map<AppWidgetItem, byte[]> appWidgetConfigs;
    private List<AppWidgetItem> appWidgetItems;
    /**
     * Set to true only after writeHomepack returns without throwing; its value is what onFinished
     * receives.
     */
    private boolean exported = false;
    private MyIconManager myIconManager;

    private BuzzProgressDialog progressDialog;
    /**
     * Cache from package name to label and system flag; each name is resolved once and the first
     * result is kept.
     */
    private Map<String, FakePackageData> fakePackages = new HashMap<String, FakePackageData>();

    public HomepackExporter2(WorkspaceView view, int[] appWidgetIds, MyIconManager myIconManager, ExportCallback callback) {
        this.context = view.getContext();
        this.view = view;
        this.appWidgetIds = appWidgetIds;
        this.callback = callback;
        this.myIconManager = myIconManager;
    }

    /**
     * The queue runs the storage check before the workspace load; a failure in either ends in
     * onCancel, and the export thread starts only on onComplete.
     */
    public void startExport() {
        WorkQueue tasks = new WorkQueue();
        tasks.addWork(new StorageCheckTask());
        tasks.addWork(new WorkspaceLoadTask(context, view, appWidgetIds));
        tasks.setListener(new WorkQueue.CompletionListener() {
            @Override
            public void onComplete(WorkQueue.WorkContext context) {
                // Reads the results left in the work context under these keys; the casts assume
                // those types, and a missing key leaves the field null.
                workspace = (Workspace) context.get("selectedWorkspace");
                appWidgetConfigs = (Map<AppWidgetItem, byte[]>) context.get("appwidget_configdatats");
                appWidgetItems = (List<AppWidgetItem>) context.get("appwidget_listdatats");
                
                // The dialog is created here, before the worker thread starts, so runExport can
                // capture it for its posted runnables.
                progressDialog = new BuzzProgressDialog(HomepackExporter2.this.context);
                
                // Writing runs off the queue's callback thread; only the posted runnables touch
                // the dialog and the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runExport();
                    }
                }).start();
            }

            @Override
            public void onCancel(Throwable t) {
                callback.onError(t);
            }
        });
        tasks.start();
    }

    /**
     * Runs on the worker thread; whether writeHomepack succeeds or throws, the dialog is dismissed
     * and exactly one callback is posted.
     */
    private void runExport() {
        final XHomepack homepack = new XHomepack();
        final AtomicBoolean stopped = new AtomicBoolean(false);

        if (stopped.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAborted();
                }
            });

            return;
        }

        // Captured in a final local so the anonymous runnables below can dismiss it.
        final BuzzProgressDialog dialog = progressDialog;
        
        try {
            writeHomepack(homepack, workspace, appWidgetConfigs, appWidgetItems);
            // onFinished always gets true here and a null directory URI.
            exported = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    callback.onFinished(exported, null);
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    // Interruptions are reported as an abort rather than as an error; all other
                    // exceptions go to onError.
                    if (ExceptionHandler.isInterruption(e))
                        callback.onAborted();
                    else
                        callback.onError(e);
                }
            });
        }
    }

    /**
     * Fails the queue when external storage is not mounted, which stops the load task and leads to
     * onCancel.
     */
    class StorageCheckTask implements WorkQueue.Work {
        @Override
        public void run(WorkQueue.WorkContext context) {
            if (!LauncherApplication.isExternalStorageMounted())
                context.fail(new ExternalStorageNotAvailableException());
        }
    }

    /**
     * An installed package gives its label and system flag from PackageManager; an unknown one
     * falls back to the stored record; if that is null too, an entry holding only the name is
     * cached.
     */
    private void cachePackage(String packageName) {
        FakePackageData fakePackageData = null;
        if (!fakePackages.containsKey(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);

                fakePackageData = new FakePackageData();
                fakePackageData.setPackageName(packageName);
                fakePackageData.setLabel(applicationInfo.loadLabel(packageManager).toString());
                // The system flag is true only when the FLAG_SYSTEM bit is set in the application
                // flags.
                fakePackageData.setSystemApp((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
            } catch (PackageManager.NameNotFoundException e) {
                fakePackageData = LauncherApplication.getInstance().getFakePackageDataDao().findOne(packageName);
            }

            if (fakePackageData != null) {
                fakePackages.put(packageName, fakePackageData);
            } else {
                FakePackageData findOneFakePackage = new FakePackageData();
                findOneFakePackage.setPackageName(packageName);
                fakePackages.put(packageName, findOneFakePackage);
            }
        }
    }

    /**
     * Sorts icon URIs by scheme: "image" goes to imageUris, "animatedimage" to animatedImageUris,
     * and all other schemes are ignored.
     */
    private void collectUri(String uri) {
        if (uri != null) {
            Uri parsedUri = Uri.parse(uri);
            if (parsedUri.getScheme().equals("image")) {
                if (!imageUris.contains(uri)) {
                    imageUris.add(uri);
                }
            } else if (parsedUri.getScheme().equals("animatedimage")) {
                if (!animatedImageUris.contains(uri)) {
                    animatedImageUris.add(uri);
                }
            }
        }
    }
    
    /**
     * Passed to the archiver so that icons and packages met during archiving are recorded in this
     * exporter's sets and cache.
     */
    class ExportListener implements HomepackExporter.ExportListener {

        @Override
        public void onScreenshotSaved(String fileName, File file) {
        }

        @Override
        public void onIconUsed(String uri) {
            collectUri(uri);
        }

        @Override
        public void onPackageUsed(String packageName) {
            cachePackage(packageName);
        }

        @Override
        public Collection<FakePackageData> getFakePackages() {
            // Returns the map's live values view, so packages cached later in the export are
            // included in it.
            return fakePackages.values();
        }
    }

    /**
     * Writes into the backup directory; it must run after the workspace is loaded, and it needs
     * the archiver step first because that step fills the URI sets checked further down.
     */
    public void writeHomepack(XHomepack homepack, Workspace workspace, Map<AppWidgetItem, byte[]> appWidgetConfigs, List<AppWidgetItem> appWidgetItemList) throws Exception {
        
        File widgetListFile = null;
        FileWriter writerWidget = null;
        
        LauncherApplication application = LauncherApplication.getInstance();
        File exportDir = application.getHiddenAppsManager().getBackupDir();
        // Removes everything from a previous export, so the directory holds only this run's files.
        FileUtils2.deleteRecursively(exportDir);
        
        exportDir.mkdirs();
        File archiveFile = new File(exportDir, "files.zip");

        HomepackExporter archiver = new HomepackZipArchiver(archiveFile, context, handler, view, workspace, homepack, null, appWidgetConfigs);
        archiver.setListener(new ExportListener());
        // Writes files.zip and fills homepack; the listener's callbacks happen during this call.
        archiver.export();

        // homepack is marshalled only after export() has populated it.
        File homepackfile = new File(exportDir, "homepack.xml");
        FileOutputStream out = new FileOutputStream(homepackfile);
        try {
            homepack.marshal(out);
        } catch (Exception e) {
            // Any marshalling failure is wrapped so the caller can tell it was the XML write that
            // failed; the stream is closed either way.
            throw new HomepackXmlFileWriteException(e);
        } finally {
            out.close();
        }
        
        // The widget file is written only when there is at least one widget item; null entries are
        // skipped.
        if (appWidgetItemList != null && appWidgetItemList.size() > 0) {
            widgetListFile = new File(exportDir, HomePackManager.WIDGET_ID_FILE_NAME);
            writerWidget = new FileWriter(widgetListFile);
            
            try{
                String info = "";
                
                ArrayList<Integer> appwidgetIds = new ArrayList<Integer>();
                
                for (int i = 0; i < appWidgetItemList.size(); i++) {
                    AppWidgetItem appWidgetItem = appWidgetItemList.get(i);
                    if (appWidgetItem != null) {
                        CellRect cellRect = appWidgetItem.getCellRect();
                        // One line per widget: package,class,id,cellX,cellY,spanX,spanY, for
                        // example "pkg.a,ClockWidget,12,0,1,4,2".
                        info = info +
                                appWidgetItem.getProviderName().getPackageName() + "," + 
                                appWidgetItem.getProviderName().getClassName() + "," + 
                                String.valueOf(appWidgetItem.getAppWidgetId()) + "," + 
                                String.valueOf(cellRect.getCellX()) + "," + 
                                String.valueOf(cellRect.getCellY()) + "," + 
                                String.valueOf(cellRect.getSpanX()) + "," + 
                                String.valueOf(cellRect.getSpanY()) + "\n";
                        
                        appwidgetIds.add(appWidgetItem.getAppWidgetId());
                    }
                }
                
                // The ids are stored in list order, matching the order of the lines in the file.
                application.getHiddenAppsManager().setWidgetIds(appwidgetIds);
                
                writerWidget.write(info);
            } catch (Exception e) {
                throw new Exception();
            } finally {
                writerWidget.close();
            }
        }
        
        Desktop desktop = workspace.getDesktop();
        Dock dock = workspace.getDock();
        // The file is created whenever a desktop or a dock exists, even if no folder qualifies and
        // it stays empty.
        if(desktop != null || dock != null) {
            File linkfolderFile = new File(exportDir, HomePackManager.LINK_FOLDER_FILE_NAME);
            FileWriter writerfolder = new FileWriter(linkfolderFile);
            try{
                if(desktop != null) {
                    for (int i = 0; i < desktop.getChildCount(); i++) {
                        Panel panel = (Panel) desktop.getChildAt(i);
                        for (int j = 0; j < panel.getChildCount(); j++) {
                            AbsItem absItem = panel.getChildAt(j);
                            if (absItem instanceof Folder) {
                                Folder folder = (Folder) absItem;
                                if (folder.getTagFolderId() > 0) {
                                    // Desktop rows are panelIndex,cellX,cellY,tagFolderId; a
                                    // folder on panel 2 at cell (1,3) with tag 7 gives "2,1,3,7".
                                    // Folders whose tag id is 0 or less are skipped.
                                    writerfolder.write(new StringBuilder().append(i)
                                            .append(",").append(folder.getCellRect().getCellX())
                                            .append(",").append(folder.getCellRect().getCellY())
                                            .append(",").append(folder.getTagFolderId())
                                            .append("\n").toString());
                                }
                            }
                        }
                    }                
                }
                
                if(dock != null) {
                    for (int i = 0; i < dock.getChildCount(); i++) {
                        AbsItem absItem = dock.getChildAt(i);
                        if (absItem instanceof Folder) {
                            Folder folder = (Folder) absItem;
                            if (folder.getTagFolderId() > 0) {
                                // Dock rows start with the fixed value 100 where the panel index
                                // would be, followed by the folder's order, 0, and its tag id.
                                writerfolder.write(new StringBuilder().append(100).append(",")
                                        .append(folder.getOrder()).append(",").append(0)
                                        .append(",").append(folder.getTagFolderId()).append("\n")
                                        .toString());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw new Exception();
            } finally {
                writerfolder.close();
            }
        }

        // Each image URI gathered during archiving must resolve to ImageData whose file is
        // non-empty; File.length() also returns 0 for a missing file, so both cases throw.
        for (String uri : imageUris) {
            ImageData imageData = myIconManager.findImageData(uri);
            if (imageData == null) {
                throw new MyIconNotFoundException(uri);
            }

            String data = imageData.getData();
            File dataFile = new File(data);
            if (dataFile.length() == 0) {
                throw new MyIconNotFoundException(uri);
            }
        }
        
        // Does the same check for animated images, using the application's icon manager and the
        // animated data path.
        for (String uri : animatedImageUris) {
            ImageData animatedImageData = LauncherApplication.getInstance().getMyIconManager().findAnimatedImageData(uri);
            if (animatedImageData == null) {
                throw new MyIconNotFoundException(uri);
            }

            String data = animatedImageData.getAnimatedData();
            File dataFile = new File(data);
            if (dataFile.length() == 0) {
                throw new MyIconNotFoundException(uri);
            }
        }
        
        
        // Panel background list; the file is removed if writing it fails.
        File homepackXmlFile = new File(exportDir, HomePackManager.PANEL_BACKGROUND_FILE_NAME);
        FileWriter writer = null;
        // Unlike the earlier files, a failure here is caught and not rethrown, so the export still
        // succeeds without this file.
        try {
            writer = new FileWriter(homepackXmlFile);
            final List<String> bgList = new ArrayList<String>();
            // Walks the whole model tree, but only Panel items with both a my-icon and background
            // info produce a line.
            ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                    if (item instanceof Panel) {
                        Icon.MyIcon icon = MyIconUtils.findMyIcon(item, MyIconUris.myIconType);
                        BackgroundSourceInfo bgInfo = ((Panel) item).getBackgroundSourceInfo();
                        if (icon != null && bgInfo != null) {
                            String uri = icon.getUri().toString();
                            // Fields are uri, type, source and extraInfo joined by
                            // PANEL_BACKGROUND_TABLE; an empty uri, source or extraInfo is written
                            // as VALUE_KEY.
                            String string = (TextUtils.isEmpty(uri) ? HomePackManager.VALUE_KEY : uri) + HomePackManager.PANEL_BACKGROUND_TABLE
                                    + bgInfo.getType() + HomePackManager.PANEL_BACKGROUND_TABLE
                                    + (TextUtils.isEmpty(bgInfo.getSource()) ? HomePackManager.VALUE_KEY : bgInfo.getSource()) + HomePackManager.PANEL_BACKGROUND_TABLE
                                    + (TextUtils.isEmpty(bgInfo.getExtraInfo()) ? HomePackManager.VALUE_KEY : bgInfo.getExtraInfo()) + "\n";
                            bgList.add(string);
                        }
                    }
                }
            });

            String info = "";
            for (String bg : bgList) {
                info += bg;
            }
            writer.write(info);
        } catch (Exception e) {
            // Closing here and setting writer to null keeps the finally block from closing it a
            // second time.
            if (writer != null) {
                writer.close();
                writer = null;
            }
            homepackXmlFile.delete();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        // Crop background info list; the file is removed if writing it fails.
        Map<String, String> cropBackgroundInfos = LauncherApplication.getInstance().getCropBackgroundInfoDao().findAll();
        // Written only when the store returns a non-empty map; as with the panel file, errors are
        // swallowed and the partial file is deleted.
        if (cropBackgroundInfos != null && cropBackgroundInfos.size() > 0) {
            File cropBackgroundXmlFile = new File(exportDir, HomePackManager.CROP_BACKGROUND_FILE_NAME);
            FileWriter cropWriter = null;
            try {
                cropWriter = new FileWriter(cropBackgroundXmlFile);

                String info = "";
                Iterator<String> iterator = cropBackgroundInfos.keySet().iterator();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    String v = cropBackgroundInfos.get(k);
                    // Each line is key, CROP_BACKGROUND_TABLE, value, with an empty key or value
                    // replaced by VALUE_KEY; lines follow the map's iteration order.
                    info += (TextUtils.isEmpty(k) ? HomePackManager.VALUE_KEY : k) + HomePackManager.CROP_BACKGROUND_TABLE + (TextUtils.isEmpty(v) ? HomePackManager.VALUE_KEY : v)
                            + "\n";
                }
                cropWriter.write(info);
            } catch (Exception e) {
                if (cropWriter != null) {
                    cropWriter.close();
                    cropWriter = null;
                }
                cropBackgroundXmlFile.delete();
            } finally {
                if (cropWriter != null) {
                    cropWriter.close();
                }
            }
        }
    }
}
