/*
 * Loads the home-screen model on a worker thread: the desktop item count, then the dock and its
 * children, then the desktop's panels and their items. Each step reports to a WorkspaceCallback
 * through Runnables passed to publishProgress and run on the UI thread. Folders found among dock
 * or panel children are loaded by separate FolderLoadTasks started from the UI thread, and their
 * chunks reach onFolderChunk. onWorkspaceLoaded is posted only after every folder task has
 * finished, while onCancelled cancels the folder tasks.
 */
package com.quabevik.aqua.launcher.app.allapps;

import android.os.AsyncTask;
import android.os.Handler;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.linkfolder.FolderLinkManager;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AbsItemContainer;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.LoaderContext;
import com.quabevik.aqua.launcher.model.LoaderListener;
import com.quabevik.aqua.launcher.model.ModelLoader;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceLoadTask extends AsyncTask<Void, Runnable, Workspace> {
    /**
     * Filled on the UI thread by FolderLoadStarter.run, waited on by the thread in deliverResult,
     * and cancelled and cleared in onCancelled.
     */
    private List<FolderLoadTask> folderTasks = new ArrayList<FolderLoadTask>();

    /**
     * Lets loadFolderChildren report chunks without knowing whether its parent is the dock or a
     * panel; each caller wraps them in its own Runnable.
     */
    private static interface ItemChunkCallback {
        public void onItemsChunk(List<AbsItem> items, int progress, int progressMax);
    }

    public static interface WorkspaceCallback {
        public void onCountLoaded(int desktopItemCount);
        /**
         * onDockCreated and onDesktopCreated are called directly on the worker thread from
         * createDock and createDesktop, not through publishProgress like the other events.
         */
        public void onDockCreated(Dock dock, ItemDao itemDao);
        public void onDockLoaded(Dock dock);
        public void onDesktopCreated(Desktop desktop, ItemDao itemDao);
        public void onPanelsLoaded(List<Panel> panel);
        public void onPanelChunk(Panel panel, List<AbsItem> items, int progress, int progressMax);
        public void onFolderChunk(Folder folder, List<AbsItem> items, int progress, int progressMax);
        public void onItemsChunk(List<AbsItem> items, int progress, int progressMax);
        public void onWorkspaceLoaded(WorkspaceLoadTask loader, Workspace workspace);
        public void onLoadCancelled(WorkspaceLoadTask loader);
    }

    /**
     * Empty implementations of every event, so a caller can subclass it and override only the
     * events it needs.
     */
    public static class NoOpWorkspaceCallback implements WorkspaceCallback {
        @Override
        public void onCountLoaded(int desktopItemCount) {
        }

        @Override
        public void onDockCreated(Dock dock, ItemDao itemDao) {
        }

        @Override
        public void onDockLoaded(Dock dock) {
        }

        @Override
        public void onDesktopCreated(Desktop desktop, ItemDao itemDao) {
        }

        @Override
        public void onPanelsLoaded(List<Panel> panel) {
        }

        @Override
        public void onPanelChunk(Panel panel, List<AbsItem> items, int progress, int progressMax) {
        }

        @Override
        public void onFolderChunk(Folder folder, List<AbsItem> items, int progress, int progressMax) {
        }

        @Override
        public void onItemsChunk(List<AbsItem> items, int progress, int progressMax) {
        }

        @Override
        public void onWorkspaceLoaded(WorkspaceLoadTask loader, Workspace favoriteApps) {
        }

        @Override
        public void onLoadCancelled(WorkspaceLoadTask loader) {
        }
    }

    private final ModelLoader modelLoader;
    private final WorkspaceCallback callback;
    /**
     * Reset at the start of each load, then given every folder with a positive tag folder id and,
     * as pending, every other folder that has a folder type.
     */
    private FolderLinkManager folderTagHelper ;

    public WorkspaceLoadTask(ModelLoader modelLoader, WorkspaceCallback callback) {
        this.modelLoader = modelLoader;
        this.callback = callback;
        this.folderTagHelper = LauncherApplication.getInstance().getFolderManager();
    }

    @Override
    protected Workspace doInBackground(Void... params) {
        LauncherApplication.getInstance().getAppWidgetHelper().reload();

        folderTagHelper.reset();

        // NOTE: !!! the order is important !!!
        Dock dock;
        Desktop desktop;
        Workspace workspace = null;

        // loadDesktopCount creates the desktop row when none exists, and loadDesktop throws
        // AssertionError without one, so the count step must run first. Loading the dock before
        // the desktop means dock events reach the callback before panel events.
        loadDesktopCount();
        if (!isCancelled()) {

            dock = loadDock();
            if (!isCancelled()) {

                desktop = loadDesktop();
                if (!isCancelled()) {

                    workspace = new Workspace(desktop, dock);
                }
            }
        }

        // Stays null if any step was cancelled; AsyncTask then calls onCancelled instead of
        // onPostExecute.
        return workspace;
    }

    @Override
    protected void onProgressUpdate(Runnable... values) {
        if (isCancelled())
            return;

        // Each publishProgress call here passes one Runnable, so only values[0] is run.
        values[0].run();
    }

    @Override
    protected void onCancelled() {
        callback.onLoadCancelled(this);

        for (FolderLoadTask folderTask : folderTasks) {
            // With cancel(false) running folder threads are not interrupted; each FolderLoadTask
            // stops at its own isCancelled checks.
            folderTask.cancel(false);
        }

        folderTasks.clear();
    }

    @Override
    protected void onPostExecute(Workspace workspace) {
        deliverResult(workspace);
    }

    /**
     * The Handler is created on the thread that runs onPostExecute, so the final post lands back
     * there. The helper thread blocks on each folder task's get() in turn and ignores every
     * exception, including cancellation, so one failed folder load cannot keep onWorkspaceLoaded
     * from being posted. The FolderLoadStarter runnables were queued before the result, so
     * folderTasks is already complete here.
     */
    protected void deliverResult(final Workspace workspace) {
        final Handler handler = new Handler();

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (FolderLoadTask folderTask : folderTasks) {
                    try {
                        folderTask.get();
                    } catch (Exception e) {
                    }
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWorkspaceLoaded(WorkspaceLoadTask.this, workspace);
                    }
                });
            }
        }).start();
    }

    /**
     * Serves as both the Runnable published through publishProgress, so the FolderLoadTask is
     * created and started on the UI thread, and the callback of that task. Only chunks are
     * forwarded, and only while this workspace task is not cancelled; completion is tracked
     * through folderTasks instead of onLoaded.
     */
    private class FolderLoadStarter implements FolderLoadTask.FolderLoadCallback, Runnable {
        final List<Folder> folders;
        FolderLoadStarter(List<Folder> folders) {
            this.folders = new ArrayList<Folder>(folders);
        }

        @Override
        public void run() {
            FolderLoadTask folderLoadTask = new FolderLoadTask(folders, modelLoader, this);
            // Runs on the shared general pool rather than on AsyncTask's default executor.
            folderLoadTask.executeOnExecutor(ThreadPools.getGeneralPool());
            // Recorded so that deliverResult can wait for it and onCancelled can cancel it.
            folderTasks.add(folderLoadTask);
        }

        @Override
        public void onLoaded(FolderLoadTask loadTask, List<Folder> folders) {
            // do nothing...
        }

        @Override
        public void onChunkLoaded(Folder folder, List<AbsItem> items, int progress, int progressMax) {
            if (!isCancelled())
                callback.onFolderChunk(folder, items, progress, progressMax);
        }

        @Override
        public void onLoadCancelled(FolderLoadTask loadTask) {
            // do nothing...
        }
    }

    /**
     * Loads the direct children of the parent and passes them to the given callback in chunks of
     * up to six. Folders are collected along the way and handed to one FolderLoadStarter for this
     * parent. A folder with a positive tag folder id is registered with folderTagHelper at once,
     * while one with a non-null folder type is queued and registered as pending after the load.
     */
    private void loadFolderChildren(final AbsItemContainer parent, ModelLoader modelLoader, final ItemChunkCallback callback) {
        final List<AbsItem> items = new ArrayList<AbsItem>();
        final List<Folder> folders = new ArrayList<Folder>();
        final List<Folder> needToCheckFolderList = new ArrayList<Folder>();

        modelLoader.loadItemChildren(parent, new LoaderListener<AbsItem>() {
            @Override
            public void onLoadItem(LoaderContext context, AbsItem item) {
                if (isCancelled()) {
                    context.cancelLoading();
                    return;
                }

                items.add(item);

                if (item instanceof Folder) {
                    folders.add((Folder) item);

                    if (((Folder) item).getTagFolderId() > 0) {
                        folderTagHelper.addFolder((Folder) item);
                    } else if (((Folder) item).getFolderType() != null) {
                        needToCheckFolderList.add((Folder) item);
                    }
                }

                // With 8 children, one chunk of 6 carries the loader's progress and the flush
                // below sends the other 2 as 8 of 8. The buffer can be cleared because both chunk
                // runnables copy it.
                if (items.size() >= 6) {
                    callback.onItemsChunk(items, context.getProgress(), context.getProgressMax());
                    items.clear();
                }
            }
        });

        // Runs even after a cancel, so folders that were already queued are still handed over.
        folderTagHelper.addPendingFolders(needToCheckFolderList);

        if (!isCancelled()) {
            if (items.size() > 0) {
                callback.onItemsChunk(items, parent.getChildCount(), parent.getChildCount());
                items.clear();
            }

            if (folders.size() > 0) {
                // Goes through publishProgress so that the folder task is created and executed on
                // the UI thread.
                publishProgress(new FolderLoadStarter(folders));
            }
        }
    }

    private class DesktopCountRunnable implements Runnable {
        final int count;
        DesktopCountRunnable(int count) {
            this.count = count;
        }

        @Override
        public void run() {
            callback.onCountLoaded(count);
        }
    }

    /**
     * Takes the first desktop row, creating one when none exists, and publishes the number of rows
     * whose container id is that desktop's id. The desktop it may create here is the one
     * loadDesktop depends on.
     */
    private void loadDesktopCount() {
        ItemDao itemDao = modelLoader.getItemDao();

        ItemDao.Query desktopQuery = itemDao.query().type(Desktop.class);
        List desktopList = desktopQuery.list();

        if (desktopList.size() == 0) {
            createDesktop(itemDao);
            desktopList = desktopQuery.list();
        }

        final Desktop desktop = (Desktop) desktopList.get(0);

        int itemCount = itemDao.query().containerId(desktop.getId()).count();
        publishProgress(new DesktopCountRunnable(itemCount));
    }

    private class DockRunnable implements Runnable {
        final Dock dock;
        DockRunnable(Dock dock) {
            this.dock = dock;
        }

        @Override
        public void run() {
            callback.onDockLoaded(dock);
        }
    }

    private class ItemChunkRunnable implements Runnable {
        final List<AbsItem> items;
        final int progress;
        final int progressMax;

        ItemChunkRunnable(List<AbsItem> items, int progress, int progressMax) {
            this.items = new ArrayList<AbsItem>(items);
            this.progress = progress;
            this.progressMax = progressMax;
        }

        @Override
        public void run() {
            callback.onItemsChunk(items, progress, progressMax);
        }
    }

    /**
     * The dock, created if missing, is published before its children so onDockLoaded reaches the
     * callback ahead of the dock's item chunks.
     */
    private Dock loadDock() {
        ItemDao itemDao = modelLoader.getItemDao();

        ItemDao.Query dockQuery = itemDao.query().type(Dock.class);
        List dockList = dockQuery.list();

        if (dockList.size() == 0) {
            createDock(itemDao);
            dockList = dockQuery.list();
        }

        final Dock dock = (Dock) dockList.get(0);
        publishProgress(new DockRunnable(dock));

        loadFolderChildren(dock, modelLoader, new ItemChunkCallback() {
            @Override
            public void onItemsChunk(List<AbsItem> items, int progress, int progressMax) {
                publishProgress(new ItemChunkRunnable(items, progress, progressMax));
            }
        });

        return dock;
    }

    /**
     * The new dock is saved before the callback runs, so the query repeated in loadDock finds it.
     */
    private void createDock(ItemDao itemDao) {
        Dock dock = new Dock();
        itemDao.save(dock);
        callback.onDockCreated(dock, itemDao);
    }

    /**
     * Throws AssertionError if the desktop row is gone even though loadDesktopCount ensured one.
     * Panels are loaded and published first, then the panels' items, and null is returned as soon
     * as either step sees a cancel.
     */
    private Desktop loadDesktop() {
        ItemDao itemDao = modelLoader.getItemDao();
        ItemDao.Query desktopQuery = itemDao.query().type(Desktop.class);
        List desktopList = desktopQuery.list();

        if (desktopList.size() == 0)
            throw new AssertionError();

        final Desktop desktop = (Desktop) desktopList.get(0);

        loadPanels(desktop, modelLoader);
        if (isCancelled())
            return null;

        // Panel items are read from desktop.children(Panel.class) after loadPanels has run over
        // the same desktop.
        loadPanelItems(desktop, modelLoader);
        if (isCancelled())
            return null;

        return desktop;
    }

    /**
     * Saved before the callback so the repeated query in loadDesktopCount returns it.
     */
    private void createDesktop(ItemDao itemDao) {
        Desktop desktop = new Desktop();

        itemDao.save(desktop);
        callback.onDesktopCreated(desktop, itemDao);
    }

    /**
     * All panels are gathered into one list and published together once, and only if the load was
     * not cancelled.
     */
    private void loadPanels(Desktop desktop, ModelLoader modelLoader) {
        final List<Panel> panels = new ArrayList<Panel>();
        modelLoader.loadItemChildren(desktop, new LoaderListener<Panel>() {
            @Override
            public void onLoadItem(LoaderContext context, Panel panel) {
                if (isCancelled()) {
                    context.cancelLoading();
                    return;
                }

                panels.add(panel);
            }
        });
        if (!isCancelled()) {
            publishProgress(new PanelListRunnable(panels));
        }
    }

    private class PanelListRunnable implements Runnable {
        final List<Panel> panels;
        PanelListRunnable(List<Panel> panels) {
            // The list is stored without a copy; loadPanels does not change it after publishing.
            this.panels = panels;
        }

        @Override
        public void run() {
            callback.onPanelsLoaded(panels);
        }
    }

    private class PanelChunkRunnable implements Runnable {
        final Panel panel;
        final List<AbsItem> items;
        final int progress;
        final int progressMax;

        PanelChunkRunnable(Panel panel, List<AbsItem> items, int progress, int progressMax) {
            this.panel = panel;
            // Copied because loadFolderChildren clears its buffer right after this constructor
            // runs.
            this.items = new ArrayList<AbsItem>(items);
            this.progress = progress;
            this.progressMax = progressMax;
        }

        @Override
        public void run() {
            callback.onPanelChunk(panel, items, progress, progressMax);
        }
    }

    /**
     * Panels are processed one at a time. Each chunk is tagged with its panel, each panel that
     * contains folders starts its own folder task, and a cancel stops the loop before the next
     * panel.
     */
    private void loadPanelItems(Desktop desktop, ModelLoader modelLoader) {
        for(final Panel panel : desktop.children(Panel.class)) {
            loadFolderChildren(panel, modelLoader, new ItemChunkCallback() {
                @Override
                public void onItemsChunk(List<AbsItem> items, int progress, int progressMax) {
                    publishProgress(new PanelChunkRunnable(panel, items, progress, progressMax));
                }
            });
            if (isCancelled())
                break;
        }
    }

}
