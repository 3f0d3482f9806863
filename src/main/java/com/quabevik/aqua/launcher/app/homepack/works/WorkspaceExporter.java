/*
 * Collects what a homepack export needs, running as a WorkQueue work item. run clears the upload
 * temp dir and copies the selected desktop panels and the dock. It walks the copied desktop to
 * gather widget extra data and refresh launcher shortcuts, loads the remaining widget config data
 * and caps its total size. It then saves panel screenshots as JPEG files and puts every result
 * into the WorkContext. A stop request ends run early without results, and every error goes to
 * context.fail. The Handler belongs to the thread that built the exporter, and run waits on work
 * posted to it, so run must execute on another thread.
 */
package com.quabevik.aqua.launcher.app.homepack.works;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.quabevik.aqua.launcher.app.appwidget.BuzzAppWidgetConfigDataLoader;
import com.quabevik.aqua.launcher.app.error.ExportWidgetDatasMaxReachedException;
import com.quabevik.aqua.launcher.app.homepack.WorkspaceCapture;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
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
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.UiThreadRunner;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.util.WorkQueue;
import com.quabevik.aqua.launcher.util.file.FileUtils;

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

public class WorkspaceExporter implements WorkQueue.Work {
    private Context context;
    private WorkspaceView workspaceView;
    private Workspace workspace;
    private int[] panelIndexes;
    /**
     * Set by the desktop traversal in run when a search-launch shortcut is found.
     */
    private boolean hasSearchBar = false;
    private Handler handler;
    /**
     * Written by the config loader's callback on the handler thread and read by the worker after
     * the wait.
     */
    private RuntimeException error;

    public WorkspaceExporter(Context context, WorkspaceView workspaceView, int[] panelIndexes) {
        this.context = context;
        this.workspaceView = workspaceView;
        this.workspace = (Workspace) workspaceView.getTag();
        this.panelIndexes = panelIndexes;
        this.handler = new Handler();
    }

    @Override
    public void run(WorkQueue.WorkContext context) {
        try {
            // Removes files left by earlier exports; captureScreenshots creates the directory
            // again.
            FileUtils.deleteRecursively(getUploadTempDir());
            
            Desktop desktop = copyDesktop();
            Dock dock = copyDock();
            
            Workspace newWorkspace = new Workspace(desktop, dock);
            
            final List<AppWidgetItem> targetWidgets = new ArrayList<AppWidgetItem>();
            final Map<AppWidgetItem, byte[]> extraDatas = new HashMap<AppWidgetItem, byte[]>();
            // Arrays.binarySearch below requires this resource array to be sorted in ascending
            // order.
            final String[] banList = this.context.getResources().getStringArray(ResourceIds.Dimen.widget_configdata_ban_lists);
            ModelTreeUtil.traverse(newWorkspace.getDesktop(), new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext contexts, AbsItem child) {
                    if (child instanceof AppWidgetItem) {
                        AppWidgetItem widget = (AppWidgetItem) child;
                        FakeItemData fakeData = widget.getFakeData();
                        // Widgets with fake data supply their own stored bytes and skip the config
                        // loader. Null extras are simply left out.
                        if (fakeData != null) {
                            byte[] datas = fakeData.getExtraDatas();
                            if (datas != null)
                                extraDatas.put(widget, datas);
                        } else {
                            boolean isInBanList = false;
                            String packageName = widget.getProviderName().getPackageName();
                            if (banList != null) {
                                int idx = Arrays.binarySearch(banList, packageName);
                                isInBanList = idx >= 0;
                            }
                            
                            if (!isInBanList)
                                targetWidgets.add(widget);
                        }
                    } else if (child instanceof ShortcutItem) {
                        ShortcutItem shortcutItem = (ShortcutItem) child;
                        // Only non-application shortcuts are examined. Launcher-category shortcuts
                        // with a component get fresh ApplicationData; if refresh throws, the
                        // shortcut keeps its old data.
                        if (!shortcutItem.isApplication()) {
                            Intent intent = shortcutItem.getIntent();
                            if (intent == null)
                                return;
                            
                            String action = intent.getAction();
                            if ("com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH".equals(action))
                                hasSearchBar = true;

                            Set<String> categories = intent.getCategories();
                            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                                ComponentName componentName = intent.getComponent();
                                if (componentName != null) {
                                    ApplicationData app = new ApplicationData(componentName);
                                    try {
                                        app.refresh(WorkspaceExporter.this.context);
                                        shortcutItem.setApplicationData(app);
                                    } catch (RuntimeException e) {}
                                }
                            }
                        }
                    }
                }
            });
            
            // A stop request is checked after the traversal and again after widget loading, which
            // can take a long time.
            if (context.isStopped())
                return;
            
            if (targetWidgets.size() > 0) {
                final Map<AppWidgetItem, byte[]> loadedConfigDatas = loadWidgetConfigData(targetWidgets);
                extraDatas.putAll(loadedConfigDatas);
            }
            // Adds up the bytes from both fake widget data and loaded config data.
            long widgetAllDataSize = 0;
            for (Map.Entry<AppWidgetItem, byte[]> entry : extraDatas.entrySet())
                widgetAllDataSize += entry.getValue().length;
            
            if (context.isStopped())
                return;
            
            // widget data may not exceed 5 MB
            if (5242880L < widgetAllDataSize) {
                throw new ExportWidgetDatasMaxReachedException("request size : " + widgetAllDataSize);
            }
            
            // work return business
            context.put("panelScreenshots", captureScreenshots());
            context.put("selectedWorkspace", newWorkspace);
            context.put("appwidget_configdatats", extraDatas);
            context.put("appwidget_data_size", widgetAllDataSize);
            context.put("has_searchbar", hasSearchBar);
        } catch (Throwable t) {
            context.fail(t);
        }
    }

    /**
     * Copies the panels in panelIndexes order. With background option 0, the background is cleared
     * on the copy after newCopy, so the source panel keeps its own.
     */
    private Desktop copyDesktop() {
        Desktop copiedDesktop = new Desktop();
        Desktop desktop = workspace.getDesktop();
        // Display mode 0 is the background option described above.
        boolean transparent = workspaceView.getDisplayOptions().getMode() == 0;

        for (int i = 0; i < panelIndexes.length; ++i) {
            Panel panel = (Panel) desktop.getChildAt(panelIndexes[i]);
            Panel copiedPanel = panel.newCopy();
            if (transparent)
                copiedPanel.setBackground(null);
            
            removeHelpImportItems(copiedPanel);
            
            copiedDesktop.addChild(copiedPanel);
            // Items are filtered against the copied panel's own grid size.
            removeOutOfBoundsItems(copiedPanel);
        }
        
        return copiedDesktop;
    }

    /**
     * Iterates backwards so each removal leaves the indexes of unvisited children unchanged. Only
     * the item's top-left cell is tested: in a 4x4 panel, an item at cellX 4 is removed.
     */
    private void removeOutOfBoundsItems(Panel panel) {
        int nx = panel.getNumXCells();
        int ny = panel.getNumYCells();
        for (int k = panel.getChildCount() - 1 ; k >= 0 ; --k) {
            CellItem item = (CellItem) panel.getChildAt(k);
            CellRect cellRect = item.getCellRect();
            if (cellRect.getCellX() < nx && cellRect.getCellY() < ny)
                continue;
            
            panel.removeChildAt(k);
        }
    }

    private Dock copyDock() {
        Dock copiedDock = workspace.getDock().newCopy();
        // When the third display flag is off, the dock copy keeps no children.
        boolean transparent = !workspaceView.getDisplayOptions().getThirdFlag();
        if (transparent)
            copiedDock.removeAllChildren();
        
        removeHelpImportItems(copiedDock);
        
        return copiedDock;
    }
    
    /**
     * Removes shortcuts whose intent opens the used-app import help. Matches are collected first
     * and removed after the traversal, so the tree is not changed while it is being walked.
     */
    private void removeHelpImportItems(AbsItemContainer desktop) {
        final List<AbsItem> toBeRemoved = new ArrayList<AbsItem>();
        ModelTreeUtil.traverse(desktop, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext contexts, AbsItem child) {
                if (child instanceof ShortcutItem) {
                    ShortcutItem item = (ShortcutItem) child;
                    if (item.getIntent() != null 
                            && "com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP_IMPORT_USED_APP".equals(item.getIntent().getAction()))
                        toBeRemoved.add(child);
                }
            }
        });
        for (AbsItem item : toBeRemoved)
            desktop.removeChild(item);
    }

    /**
     * Blocks the worker until the config loader reports back. The lock is taken before posting,
     * and signalWaiter must take the same lock, so no signal can arrive until awaitUninterruptibly
     * has released it and is waiting.
     */
    private Map<AppWidgetItem, byte[]> loadWidgetConfigData(final List<AppWidgetItem> widgets) {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final Map<AppWidgetItem, byte[]> configDatas = new HashMap<AppWidgetItem, byte[]>();
        lock.lock();
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BuzzAppWidgetConfigDataLoader.LoaderCallback callback = new BuzzAppWidgetConfigDataLoader.LoaderCallback() {
                        private void signalWaiter() {
                            lock.lock();
                            condition.signalAll();
                            lock.unlock();
                        }

                        @Override
                        public void onCancelled(BuzzAppWidgetConfigDataLoader loader) {
                            // The loader's failure is stored as a RuntimeException and rethrown by
                            // the worker after it wakes.
                            error = (RuntimeException) loader.getFailure();
                            signalWaiter();
                        }

                        @Override
                        public void onProgressUpdate(int progress, int progressMax) {
                        }

                        @Override
                        public void onCompleted(BuzzAppWidgetConfigDataLoader loader, Map<AppWidgetItem, byte[]> configDataMap) {
                            configDatas.putAll(configDataMap);
                            signalWaiter();
                        }
                    };

                    // The loader is created on the handler thread and runs on the general pool;
                    // its callback signals the waiting worker.
                    new BuzzAppWidgetConfigDataLoader(context, widgets, callback)
                        .executeOnExecutor(ThreadPools.getGeneralPool(), new Void[0]);
                }
            });
            
            condition.awaitUninterruptibly();
        } finally {
            lock.unlock();
        }
        
        if (error != null) 
            throw error;
        
        return configDatas;
    }


    private File getUploadTempDir() {
        return new File(context.getExternalCacheDir(), "upload_temp");
    }

    /**
     * Captures each selected panel on the UI thread, waiting for each one in turn. A null capture
     * is skipped, so the list may hold fewer files than panelIndexes. Each bitmap is written as an
     * 80-quality JPEG and recycled once written.
     */
    public List<File> captureScreenshots() throws IOException {
        List<File> files = new ArrayList<File>();
        File tempDir = getUploadTempDir();
        tempDir.mkdir();
        
        for (int panelIndex = 0; panelIndex < panelIndexes.length; ++panelIndex) {
            final int screenshotPanelIndex = panelIndexes[panelIndex];
            final File screenshotFile = FileUtils.nextUniqueFile(new FileUtils.UniqueFileSupplier(tempDir, "screenshots"));
            
            Bitmap bitmap = new UiThreadRunner(handler).runOnUiThreadAndWait(new UiThreadRunner.UiThreadCallable<Bitmap>() {
                @Override
                public Bitmap onExecuteUIThread() {
                    return capture();
                }

                public Bitmap capture() {
                    return WorkspaceCapture.capture(workspaceView, screenshotPanelIndex, 1f, true, true, false, true, false);
                }
            });
            if (bitmap == null)
                continue;

            FileOutputStream os = new FileOutputStream(screenshotFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.close();
            bitmap.recycle();
            files.add(screenshotFile);
        }

        return files;
    }
}
