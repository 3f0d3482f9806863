/*
 * Loads the launcher's workspace model (one desktop with its panels, and one dock) on an AsyncTask
 * worker thread, reporting each stage to a Listener on the main thread. doInBackground first
 * counts the desktop's panels, then loads the dock and its items, then the desktop panels and
 * their items, creating a default desktop or dock if none is stored. Each background step wraps
 * its result in a small Runnable and passes it to publishProgress; onProgressUpdate runs it on the
 * main thread unless the task was cancelled. Folders met while loading are handed to
 * FolderChildrenLoader tasks, and onPostExecute waits for all of them before calling onCompleted.
 */
package com.quabevik.aqua.launcher.app.loader;

import android.os.AsyncTask;
import android.os.Handler;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.linkfolder.LinkFolderManager;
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
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceLoader extends AsyncTask<Void, Runnable, Workspace> {
    /**
     * Number of items gathered before a chunk is flushed to the listener, so the UI can show items
     * while the load is still running.
     */
    public static final int ITEM_CHUNK_SIZE = 6;

    /**
     * Touched only on the main thread here: onProgressUpdate adds to it, and onCancelled and
     * onPostExecute read it to cancel or wait for every folder loader started during this load.
     */
    private List<FolderChildrenLoader> folderChildrenLoaders = new ArrayList<FolderChildrenLoader>();

    private final ModelLoader modelLoader;
    private final Listener listener;
    private LinkFolderManager linkFolderManager;

    /**
     * Lets loadContainerItemChildren serve both the dock and the panels, with each caller choosing
     * which Notify runnable the chunk is wrapped in.
     */
    private interface ChunkedItemsCallback {
        public void onItemsLoaded(List<AbsItem> chunkedItems, int progress, int progressMax);
    }

    /**
     * No-op implementation of every Listener callback, so callers can override only the events
     * they need.
     */
    public static class ListenerAdapter implements Listener {
        public void onDesktopPanelsCount(int numPanels) {}
        public void onDockLoaded(Dock dock) {}
        public void onDockItemsLoaded(List<AbsItem> chunkedItems, int progress, int progressMax) {}
        public void onDesktopPanelsLoaded(List<Panel> panels) {}
        public void onDesktopPanelChildrenLoaded(Panel panel, List<AbsItem> chunkedChildren, int progress, int progressMax) {}
        public void onFolderChildrenLoaded(Folder folder, List<AbsItem> chunkedChildren, int progress, int progressMax) {}
        public void onCompleted(WorkspaceLoader loader, Workspace workspace) {}
        public void onCancelled(WorkspaceLoader loader) {}
        /**
         * These two run on the worker thread, because the create-default methods call them
         * directly rather than through publishProgress.
         */
        public void onCreateDefaultDesktop(Desktop desktop, ItemDao itemDao) {}
        public void onCreateDefaultDock(Dock dock, ItemDao itemDao) {}
    }

    public static interface Listener {
        public void onDesktopPanelsCount(int numPanels);
        public void onDockLoaded(Dock dock);
        public void onDockItemsLoaded(List<AbsItem> chunkedItems, int progress, int progressMax);
        public void onDesktopPanelsLoaded(List<Panel> panels);
        public void onDesktopPanelChildrenLoaded(Panel panel, List<AbsItem> chunkedChildren, int progress, int progressMax);
        public void onFolderChildrenLoaded(Folder folder, List<AbsItem> chunkedChildren, int progress, int progressMax);
        public void onCompleted(WorkspaceLoader loader, Workspace workspace);
        public void onCancelled(WorkspaceLoader loader);
        public void onCreateDefaultDesktop(Desktop desktop, ItemDao itemDao);
        public void onCreateDefaultDock(Dock dock, ItemDao itemDao);
    }

    public WorkspaceLoader(ModelLoader modelLoader, Listener listener) {
        this.modelLoader = modelLoader;
        this.listener = listener;
        this.linkFolderManager = LauncherApplication.getInstance().getLinkFolderManager();
    }

    @Override
    protected Workspace doInBackground(Void... params) {
        // Widget state is refreshed before any items are loaded.
        LauncherApplication.getInstance().getAppWidgetManager().refresh();

        // Link folders are registered again in loadContainerItemChildren as folders are met, so
        // the old set is cleared first.
        linkFolderManager.clearAllLinkFolder();

        // This step must come first: it creates the default desktop when none exists, and
        // loadDesktop relies on that.
        countDesktopPanels();
        if (isCancelled()) {
            return null;
        }

        Dock dock = loadDock();
        if (isCancelled()) {
            return null;
        }

        Desktop desktop = loadDesktop();
        if (isCancelled()) {
            return null;
        }

        return new Workspace(desktop, dock);
    }

    /**
     * Streams the container's children from the model loader and sends them to the callback in
     * chunks of ITEM_CHUNK_SIZE. For example, 14 children give chunks of 6 and 6, each carrying
     * the loader's progress at that moment, then a last chunk of 2 reported as
     * childCount/childCount. Folders found along the way are passed on to FolderChildrenLoader
     * after the scan.
     */
    private void loadContainerItemChildren(AbsItemContainer container, ModelLoader modelLoader, ChunkedItemsCallback callback) {
        final List<AbsItem> chunkedItems = new ArrayList<AbsItem>();
        final List<Folder> folders = new ArrayList<Folder>();
        final List<Folder> folderTypeList = new ArrayList<Folder>();
        modelLoader.loadItemChildren(container, new LoaderListener<AbsItem>() {
            @Override
            public void onLoadItem(LoaderContext ctx, AbsItem item) {
                // Once the task is cancelled, the model loader is told to stop and later items are
                // not collected.
                if (isCancelled()) {
                    ctx.cancelLoading();
                }
                else {
                    chunkedItems.add(item);
                    if (item instanceof Folder) {
                        folders.add((Folder) item);

                        // A positive tag folder id marks a link folder, which is registered at
                        // once. An untagged folder that has a folder type is kept so that it can
                        // be given a tag id after the scan.
                        if (((Folder) item).getTagFolderId() > 0L) {
                            linkFolderManager.addLinkFolder((Folder) item);
                        } else if (((Folder) item).getFolderType() != null){
                            folderTypeList.add((Folder) item);
                        }
                    }
                    if (chunkedItems.size() >= ITEM_CHUNK_SIZE) {
                        callback.onItemsLoaded(chunkedItems, ctx.getProgress(), ctx.getProgressMax());
                        // The callback's Notify runnable copies the list, so clearing it here does
                        // not affect a chunk still waiting to run on the main thread.
                        chunkedItems.clear();
                    }
                }
            }
        });
        // This runs even when the load was cancelled, so any typed folders gathered before
        // cancellation are still passed on.
        linkFolderManager.addTagIdNeededFolders(folderTypeList);

        if (!isCancelled()) {
            if (chunkedItems.size() > 0) {
                callback.onItemsLoaded(chunkedItems, container.getChildCount(), container.getChildCount());
                chunkedItems.clear();
            }
            if (folders.size() > 0)
                publishProgress(new ExecuteFolderChildrenLoader(folders));
        }
    }

    private void countDesktopPanels() {
        ItemDao itemDao = modelLoader.getItemDao();
        // Only the first stored Desktop is used; any others are ignored.
        ItemDao.Query query = itemDao.query().type(Desktop.class);
        List<AbsItem> desktops = query.list();
        if (desktops.size() == 0) {
            createDefaultDesktopAndSave(itemDao);
            desktops = query.list();
        }

        Desktop desktop = (Desktop) desktops.get(0);

        // Counts every item whose container is the desktop, without filtering by type.
        int numPanels = itemDao.query().containerId(desktop.getId()).count();
        publishProgress(new NotifyDesktopPanelsCount(numPanels));
    }

    private Dock loadDock() {
        ItemDao itemDao = modelLoader.getItemDao();
        ItemDao.Query query = itemDao.query().type(Dock.class);
        List<AbsItem> docks = query.list();
        // With no stored dock, a default one is saved, the query is run again, and the listener
        // may fill the new dock.
        if (docks.size() == 0) {
            createDefaultDockAndSave(itemDao);
            docks = query.list();
        }

        Dock dock = (Dock) docks.get(0);
        // The dock itself is announced before its items, so the listener has a container to
        // receive the item chunks.
        publishProgress(new NotifyDockLoaded(dock));

        loadContainerItemChildren(dock, modelLoader, new ChunkedItemsCallback() {
            @Override
            public void onItemsLoaded(List<AbsItem> chunkedItems, int progress, int progressMax) {
                publishProgress(new NotifyDockItemsLoaded(chunkedItems, progress, progressMax));
            }
        });

        return dock;
    }

    private void createDefaultDockAndSave(ItemDao itemDao) {
        final Dock dock = new Dock();
        itemDao.save(dock);
        listener.onCreateDefaultDock(dock, itemDao);
    }

    private Desktop loadDesktop() {
        ItemDao itemDao = modelLoader.getItemDao();
        List<AbsItem> desktops = itemDao.query().type(Desktop.class).list();
        // countDesktopPanels has already created a desktop if none existed, so an empty result
        // here breaks that ordering.
        if (desktops.size() == 0)
            throw new AssertionError();

        Desktop desktop = (Desktop) desktops.get(0);

        loadDesktopPanels(desktop, modelLoader);
        if (isCancelled())
            return null;

        loadDesktopPanelChildren(desktop, modelLoader);
        if (isCancelled())
            return null;

        return desktop;
    }

    private void createDefaultDesktopAndSave(ItemDao itemDao) {
        final Desktop desktop = new Desktop();
        itemDao.save(desktop);
        listener.onCreateDefaultDesktop(desktop, itemDao);
    }

    private void loadDesktopPanels(Desktop desktop, ModelLoader modelLoader) {
        final List<Panel> panels = new ArrayList<Panel>();
        modelLoader.loadItemChildren(desktop, new LoaderListener<Panel>() {
            @Override
            public void onLoadItem(LoaderContext ctx, Panel item) {
                if (isCancelled())
                    ctx.cancelLoading();
                else
                    panels.add(item);
            }
        });

        if (!isCancelled())
            publishProgress(new NotifyDesktopPanelsLoaded(panels));
    }

    private void loadDesktopPanelChildren(Desktop desktop, ModelLoader modelLoader) {
        // Iterates the Panel children the desktop holds at this point, one panel at a time,
        // stopping between panels once cancelled.
        Iterable<Panel> panels = desktop.children(Panel.class);
        for(final Panel panel : panels) {
            loadContainerItemChildren(panel, modelLoader, new ChunkedItemsCallback() {
                @Override
                public void onItemsLoaded(List<AbsItem> chunkedItems, int progress, int progressMax) {
                    publishProgress(new NotifyDesktopPanelChildrenLoaded(panel, chunkedItems, progress, progressMax));
                }
            });

            if (isCancelled())
                break;
        }
    }

    @Override
    protected void onProgressUpdate(Runnable... values) {
        // Each publishProgress call here passes exactly one Runnable, so only the first value is
        // run.
        if (!isCancelled())
            values[0].run();
    }

    @Override
    protected void onCancelled() {
        listener.onCancelled(this);

        for(FolderChildrenLoader loader : folderChildrenLoaders)
            loader.cancel(false);
        folderChildrenLoaders.clear();
    }

    private class ExecuteFolderChildrenLoader implements Runnable, FolderChildrenLoader.Listener {
        final List<Folder> folders;

        ExecuteFolderChildrenLoader(List<Folder> folders) {
            // Copied because the caller's list is a local collection owned by the scan.
            this.folders = new ArrayList<Folder>(folders);
        }

        public void run() {
            FolderChildrenLoader task = new FolderChildrenLoader(folders, modelLoader, this);
            task.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
            folderChildrenLoaders.add(task);
        }

        @Override
        public void onFolderChildrenLoaded(Folder folder, List<AbsItem> chunkedChildren, int progress, int progressMax) {
            // Folder results that arrive after this loader is cancelled are dropped.
            if (!isCancelled())
                listener.onFolderChildrenLoaded(folder, chunkedChildren, progress, progressMax);

        }

        @Override
        public void onCompleted(FolderChildrenLoader loader, List<Folder> folders) {
        }

        @Override
        public void onCancelled(FolderChildrenLoader loader) {
        }
    }

    private class NotifyDesktopPanelsCount implements Runnable {
        final int numPanels;

        NotifyDesktopPanelsCount(int numPanels) {
            this.numPanels = numPanels;
        }

        public void run() {
            listener.onDesktopPanelsCount(numPanels);
        }
    }

    private class NotifyDockLoaded implements Runnable {
        final Dock dock;
        NotifyDockLoaded(Dock dock) {
            this.dock = dock;
        }

        public void run() {
            listener.onDockLoaded(dock);
        }
    }

    private class NotifyDockItemsLoaded implements Runnable {
        final List<AbsItem> chunkedItems;
        final int progress;
        final int progressMax;

        NotifyDockItemsLoaded(List<AbsItem> chunkedItems, int progress, int progressMax) {
            // Copied because loadContainerItemChildren clears and reuses the chunk list right
            // after the callback returns.
            this.chunkedItems = new ArrayList<AbsItem>(chunkedItems);
            this.progress = progress;
            this.progressMax = progressMax;
        }

        public void run() {
            listener.onDockItemsLoaded(chunkedItems, progress, progressMax);
        }
    }

    private class NotifyDesktopPanelsLoaded implements Runnable {
        final List<Panel> panels;
        NotifyDesktopPanelsLoaded(List<Panel> panels) {
            this.panels = panels;
        }

        public void run() {
            listener.onDesktopPanelsLoaded(panels);
        }
    }

    private class NotifyDesktopPanelChildrenLoaded implements Runnable {
        final Panel panel;
        final List<AbsItem> chunkedChildren;
        final int progress;
        final int progressMax;

        NotifyDesktopPanelChildrenLoaded(Panel panel, List<AbsItem> chunkedChildren, int progress, int progressMax) {
            this.panel = panel;
            this.chunkedChildren = new ArrayList<AbsItem>(chunkedChildren);
            this.progress = progress;
            this.progressMax = progressMax;
        }

        public void run() {
            listener.onDesktopPanelChildrenLoaded(panel, chunkedChildren, progress, progressMax);
        }
    }

    @Override
    protected void onPostExecute(final Workspace workspace) {
        // Created here on the main thread, so the completion callback posted through it runs on
        // the main thread.
        Handler handler = new Handler();
        // Wait for all folder children loaders off the main thread, then report completion on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(FolderChildrenLoader task : folderChildrenLoaders) {
                    try {
                        // Blocks this helper thread until the folder loader finishes. Any failure
                        // or cancellation is ignored, so completion is still reported.
                        task.get();
                    } catch (Exception e) {
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(WorkspaceLoader.this, workspace);
                    }
                });
            }
        }).start();
    }
}
