/*
 * Builds the export data for a chosen set of desktop panels: a copied desktop and dock, per-widget
 * configuration bytes, and a JPEG screenshot of each panel, all stored as results on the executor
 * context. run copies the model first, then walks the copied desktop. Widgets with fake data give
 * their bytes directly, while the others are queued for loading unless their package is on a ban
 * list. Launcher shortcuts get application data attached. Widget loading is started through the
 * handler and the worker thread blocks until a callback signals. Cancellation is checked between
 * stages, and any throwable cancels the context instead of propagating.
 */
package com.quabevik.aqua.launcher.app.homepack.works;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.quabevik.aqua.launcher.app.appwidget.BuzzAppWidgetConfigDataLoader;
import com.quabevik.aqua.launcher.app.error.ExportWidgetDatasMaxReachedException;
import com.quabevik.aqua.launcher.app.homepack.PanelScreenshotHelper;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AbsItemContainer;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.RunOnUISync;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.quabevik.aqua.launcher.util.legacy.FileHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PrepareExportDatasWork implements SequentialWorkExecuter.Work {
    
    /**
     * Upper bound, 5120 * 1024 = 5,242,880 bytes, for the summed lengths of all widget extra data;
     * only a total strictly above it makes run fail.
     */
    private static final int WIDGETDATATS_MAX_SIZE = 5120 * 1024; // 5MB
    private static final float SCREENSHOT_SCALE = 1f;
    
    /**
     * Result keys: the list of screenshot files, the copied Workspace and the widget-to-bytes map.
     */
    public static final String KEY_PANELSCREENSHOTS = "panelScreenshots";
    public static final String KEY_WORKSPACE = "selectedWorkspace";
    public static final String KEY_APPWIDGET_CONFIG_DATAS = "appwidget_configdatats";
    
    private Context context;
    private WorkspaceView workspaceView;
    private Workspace workspace;
    private int[] panelIndices;
    private Handler handler;
    /**
     * Set from the loader's onCancelled callback and rethrown by loadAppWidgetsConfigData once the
     * wait ends.
     */
    private RuntimeException errorCuase;
    
    public PrepareExportDatasWork(Context context, WorkspaceView workspaceView, int[] panelIndices) {
        this.context = context;
        this.workspaceView = workspaceView;
        // The view's tag must hold the live Workspace; the copy methods read panels and the dock
        // from it.
        this.workspace = (Workspace)workspaceView.getTag();
        this.panelIndices = panelIndices;
        // The no-argument Handler binds to the constructing thread's Looper, so construction must
        // happen on a looper thread. Widget loading and screenshot capture are posted there.
        this.handler = new Handler();
    }
    
    @Override
    public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
        try {
            // Clears leftovers from an earlier export before new screenshots are written into the
            // same folder.
            FileHandler.deleteFolder(getUploadTempDir());
            
            Desktop desktop = makeHomepackDesktop();
            Dock dock = makeHomepackDock();
            // This local copy shadows the field, which still points at the live workspace.
            Workspace workspace = new Workspace(desktop, dock);
           
            final List<AppWidgetItem> reqLoadConfigDataItemList = new ArrayList<AppWidgetItem>();
            final Map<AppWidgetItem, byte[]> widgetExtraDatas = new HashMap<AppWidgetItem, byte[]>();
            final String[] ignoreWidgetPackageList = context.getResources().getStringArray(
                    R.array.widget_configdata_ban_lists);
            
            // Only the copied desktop is walked, so widgets and shortcuts in the dock are not
            // processed here.
            ModelTreeUtil.traverse(workspace.getDesktop(), new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext traverseContext, AbsItem item) {
                    if (item instanceof AppWidgetItem) {
                        AppWidgetItem appWidgetItem = (AppWidgetItem) item;
                        FakeItemData fakeData = appWidgetItem.getFakeData();
                        // Fake widgets use their stored bytes directly, even if their package is
                        // banned; a null byte array leaves the widget out of the map.
                        if (fakeData != null) {
                            byte[] extraDatas = fakeData.getExtraDatas();
                            if (extraDatas != null)
                                widgetExtraDatas.put(appWidgetItem, extraDatas);
                        } else {
                            String packageName = appWidgetItem.getProviderName().getPackageName();
                            boolean ingnoreListPassed = true;
                            // Arrays.binarySearch only finds entries reliably if the resource
                            // array is sorted in natural String order.
                            if (ignoreWidgetPackageList != null
                                    && Arrays.binarySearch(ignoreWidgetPackageList, packageName) >= 0) {
                                ingnoreListPassed = false;
                            }
                            if (ingnoreListPassed)
                                reqLoadConfigDataItemList.add(appWidgetItem);
                        }
                    } else if (item instanceof ShortcutItem) {
                        ShortcutItem shortcutItem = (ShortcutItem) item;
                        // Only non-application shortcuts whose intent has the LAUNCHER category
                        // and an explicit component get ApplicationData. If refresh throws, the
                        // shortcut is left as it was.
                        if (!shortcutItem.isApplication()) {
                            Intent intent = shortcutItem.getIntent();
                            if (intent != null) {
                                Set<String> categories = intent.getCategories();
                                if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                                    ComponentName cn = intent.getComponent();
                                    if (cn != null) {
                                        ApplicationData applicationData = new ApplicationData(intent
                                                .getComponent());
                                        try {
                                            applicationData.refresh(context);
                                            shortcutItem.setApplicationData(applicationData);
                                        } catch (RuntimeException re) { // NOSONAR
                                            // ignored
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
            
            // Cancellation is checked before the slow widget loading and again before the size
            // check and screenshots, so a cancelled run sets no results.
            if (!executeContext.hasCancelReqeust()) {
                if (reqLoadConfigDataItemList.size() > 0) {
                    widgetExtraDatas.putAll(loadAppWidgetsConfigData(reqLoadConfigDataItemList));
                }

                // Example: two widgets with 3,145,728 and 2,621,440 bytes sum to 5,767,168, which
                // exceeds the limit and makes run throw.
                int widgetDataSize = 0;
                for (Map.Entry<AppWidgetItem, byte[]> entry : widgetExtraDatas.entrySet()) {
                    widgetDataSize += entry.getValue().length;
                }

                if (!executeContext.hasCancelReqeust()) {
                    if (WIDGETDATATS_MAX_SIZE < widgetDataSize) {
                        // Caught by the outer catch and handed to executeContext.cancel, not
                        // thrown to the executor.
                        throw new ExportWidgetDatasMaxReachedException("request size : " + widgetDataSize);
                    }
                    
                    // If captureScreenshot throws, none of the three results are set.
                    executeContext.setResult(KEY_PANELSCREENSHOTS, captureScreenshot());
                    executeContext.setResult(KEY_WORKSPACE, workspace);
                    executeContext.setResult(KEY_APPWIDGET_CONFIG_DATAS, widgetExtraDatas);
                }
            }
        } catch (Throwable t) {
            // Catches Throwable, so Errors and the loader's rethrown failure also end as a
            // cancellation.
            executeContext.cancel(t);
        }
    }
    
    /**
     * Panels are copied in the order of panelIndices, and each index must be a valid child
     * position in the live desktop. The copies are added to a new Desktop.
     */
    private Desktop makeHomepackDesktop() {
        Desktop homepackDesktop = new Desktop(); 
        Desktop desktop = workspace.getDesktop();

        // Display mode 0 is treated as the desktop mode, in which the copied panel's background is
        // cleared.
        boolean isDesktopMode = (workspaceView.getDisplayOptions().getMode() == 0);
        
        for (int i = 0; i < panelIndices.length; i++) {
            int panelIndex = panelIndices[i];
            
            Panel panel = (Panel)desktop.getChildAt(panelIndex);
            Panel homepackPanel = panel.newCopy();
            // Display mode 0 is treated as desktop mode, and only in that mode is the copied
            // panel's background cleared.
            if (isDesktopMode) {
                // This changes only the copy, so the live panel keeps its background.
                homepackPanel.setBackground(null);
            }
            
            removeImportUsedAppActionItem(homepackPanel);
            
            homepackDesktop.addChild(homepackPanel);
            // Runs after the help shortcut is removed, trimming the copy to cells that fit its
            // grid.
            removeInvisiblePanelChildren(homepackPanel);
        }
        
        return homepackDesktop;
    }
    
    /**
     * Drops children whose top-left cell lies outside the panel's grid. Only the origin is
     * checked, so on a 4x4 panel an item at cellX 4 is removed but one at cellX 3 spanning further
     * is kept. The loop runs backward so that removals do not shift children still to be visited.
     */
    private void removeInvisiblePanelChildren(Panel panel) {
        int numCols = panel.getNumXCells();
        int numRows = panel.getNumYCells();
        int childCount = panel.getChildCount();
        
        for (int i=childCount-1; i>=0; i--) {
            CellItem cellItem = (CellItem)panel.getChildAt(i);

            CellRect cr = cellItem.getCellRect();
            if (cr.getCellX() >= numCols || cr.getCellY() >= numRows)
                panel.removeChildAt(i);
        }
    }
    
    private Dock makeHomepackDock() {
        Dock dock = workspace.getDock();
        
        Dock homepackDock = dock.newCopy();
        // When the third display flag is off, the dock copy is emptied and only the dock's own
        // properties are exported.
        if (!workspaceView.getDisplayOptions().getThirdFlag()) {
            homepackDock.removeAllChildren();
        }
        
        removeImportUsedAppActionItem(homepackDock);

        return homepackDock;
    }
    
    /**
     * Removal is deferred until the traversal ends so the tree is not changed while it is being
     * walked.
     */
    private void removeImportUsedAppActionItem(AbsItemContainer absItemContainer) {
        final List<AbsItem> willRemoveItem = new ArrayList<AbsItem>();

        ModelTreeUtil.traverse(absItemContainer, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext traverseContext, AbsItem item) {
                if (item instanceof ShortcutItem) {
                    ShortcutItem shortcutItem = (ShortcutItem) item;
                    if (shortcutItem.getIntent() != null
                            && "com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP_IMPORT_USED_APP"
                            .equals(shortcutItem.getIntent().getAction()))
                        willRemoveItem.add(item);
                }
            }
        });

        for (AbsItem item : willRemoveItem)
            absItemContainer.removeChild(item);
    }
    
    /**
     * The lock is taken before posting, so finish() in the callback cannot signal until
     * awaitUninterruptibly has released the lock. This prevents the signal from firing before the
     * wait starts.
     */
    private Map<AppWidgetItem, byte[]> loadAppWidgetsConfigData(final List<AppWidgetItem> appWidgets) {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final Map<AppWidgetItem, byte[]> appWidgetExtraDatas = new HashMap<AppWidgetItem, byte[]>();
        
        lock.lock();
        try {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    BuzzAppWidgetConfigDataLoader.LoaderCallback configLoaderListener = new BuzzAppWidgetConfigDataLoader.LoaderCallback() {
                        
                        private void finish() {
                            lock.lock();
                            condition.signalAll();
                            lock.unlock();
                        }
                        
                        @Override
                        public void onProgressUpdate(int progress, int progressMax) {
                            
                        }
                        
                        @Override
                        public void onCompleted(BuzzAppWidgetConfigDataLoader loader, Map<AppWidgetItem, byte[]> appWidgetItemExtraDatas) {
                            // The results are merged before signalling. Because the merge happens
                            // under the same lock hand-off, the waiting thread sees them.
                            appWidgetExtraDatas.putAll(appWidgetItemExtraDatas);
                            finish();
                        }
                        
                        @Override
                        public void onCancelled(BuzzAppWidgetConfigDataLoader loader) {
                            // The loader's failure is cast to RuntimeException and stored; the
                            // returned map stays empty and the waiting thread rethrows this.
                            errorCuase = (RuntimeException)loader.getFailure();
                            finish();
                        }
                    };
                    
                    BuzzAppWidgetConfigDataLoader appWidgetConfigLoader = new BuzzAppWidgetConfigDataLoader(context, 
                            appWidgets, configLoaderListener);
                    // The loader runs on the shared general executor with no parameters.
                    appWidgetConfigLoader.executeOnExecutor(ThreadPoolManager.getGeneralExecutor(), new Void[0]);
                }
            });

            // Waits with no timeout until onCompleted or onCancelled calls finish().
            condition.awaitUninterruptibly();
        } finally {
            lock.unlock();
        }
        
        if (this.errorCuase != null)
            throw this.errorCuase;
        
        return appWidgetExtraDatas;
    }
    
    private File getUploadTempDir() {
        // This folder sits under the external cache directory and is deleted at the start of each
        // run.
        return new File(context.getExternalCacheDir(), "upload_temp");
    }
    
    /**
     * For each panel index, creates a file, captures the panel on the handler's thread and writes
     * it as JPEG at quality 80. A panel whose bitmap is null is skipped, so list positions may not
     * match panelIndices.
     */
    public List<File> captureScreenshot() throws IOException {
        List<File> screenshotFilePaths = new ArrayList<File>();

        File parentDir = getUploadTempDir();
        // mkdir creates only the last directory level, and its boolean result is not checked.
        parentDir.mkdir();
        
        for (int panelIndex : panelIndices) {
            final int curPanelIndex = panelIndex;
            File scrFile = FileHandler.createNewFile(
                    new FileHandler.DefaultCreateNewFileCallback(parentDir, "screenshots"));
            
            // RunOnUISync runs the capture on the handler's thread and returns the bitmap to this
            // worker thread, so the view is read on its own thread.
            final Bitmap bitmap = new RunOnUISync(handler).runWork(new RunOnUISync.ExecuteOnUIThreadRunnable<Bitmap>() {
                @Override
                public Bitmap onExecuteUIThread() {
                    return PanelScreenshotHelper.getPanelCapturedBitmap(workspaceView,
                            curPanelIndex, SCREENSHOT_SCALE, true, true, false);
                }
            });
            
            if (bitmap == null)
                continue;

            FileOutputStream out = new FileOutputStream(scrFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            
            screenshotFilePaths.add(scrFile);
        }

        return screenshotFilePaths;
    }

}
