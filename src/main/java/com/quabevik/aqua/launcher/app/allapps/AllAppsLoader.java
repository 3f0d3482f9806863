/*
 * Loads the app drawer model on a background task and reports each stage to a LoaderCallback on
 * the UI thread. loadAllApps posts the empty AllApps and HiddenAllApps containers, signals
 * prepare, runs the app type update, signals finish, then has ModelLoader fill the containers
 * while posting each panel and the progress. It then ties pending link folders to loaded folders
 * of the same type and links tag folders. Callbacks travel through publishProgress as Runnables
 * and are dropped once the task is cancelled. On the first run the result is re-sorted into panels
 * by PanelArranger before onLoaded fires.
 */
package com.quabevik.aqua.launcher.app.allapps;

import android.content.Context;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.apptype.AppTypeUpdater;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.apptype.FolderTypeContoller;
import com.quabevik.aqua.launcher.app.linkfolder.FolderLinkManager;
import com.quabevik.aqua.launcher.app.view.appdrawer.AbstractAllAppsView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.HiddenAllApps;
import com.quabevik.aqua.launcher.model.LoaderContext;
import com.quabevik.aqua.launcher.model.LoaderListener;
import com.quabevik.aqua.launcher.model.ModelLoader;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Progress values are Runnables that runProgress executes on the UI thread; the result is the
 * filled AllApps, or null when cancelled.
 */
public class AllAppsLoader extends AsyncTask<Void, Runnable, AllApps> {
    private final LoaderCallback callback;
    private final ModelLoader modelLoader;

    public AllAppsLoader(ModelLoader modelLoader, LoaderCallback callback) {
        this.modelLoader = modelLoader;
        this.callback = callback;
    }

    /**
     * Runs on the worker thread. Because publishProgress only queues work for the UI thread,
     * onPrepare and onFinish may reach the callback while loadAllAppItems is already running.
     */
    protected AllApps loadAllApps(Void... params) {
        AllApps allApps = new AllApps();
        HiddenAllApps hiddenAllApps = new HiddenAllApps();
        // The callback receives the same container instances that are passed to loadAllAppItems
        // below, so the UI holds them before any items are loaded.
        publishProgress(new LoadRunnable(allApps, hiddenAllApps));
        
        publishProgress(new PrepareRunnable());
        
        // The type update runs synchronously between the prepare and finish notifications.
        AppTypeUpdater appTypeUpdater = new AppTypeUpdater(LauncherApplication.getInstance());
        appTypeUpdater.update();

        publishProgress(new CompleteRunnable());
        
        LauncherApplication app = LauncherApplication.getInstance();
        ApplicationDataCache applicationDataCache = app.getApplicationDataCache();
        modelLoader.loadAllAppItems(allApps, hiddenAllApps, app, applicationDataCache, new LoaderListener() {
            @Override
            public void onLoadItem(LoaderContext context, Object model) {
                handleItem(context, (AbsItem) model);
            }
            
            public void handleItem(LoaderContext context, AbsItem item) {
                // Panels also get a PanelRunnable; after that every item either stops the loader
                // through cancelLoading or publishes the current progress.
                if (item instanceof Panel)
                    publishProgress(new PanelRunnable((Panel) item));
                if (isCancelled()) {
                    context.cancelLoading();
                } else {
                    publishProgress(new ProgressRunnable(context.getProgress(), context.getProgressMax()));
                }
            }
        });

        FolderLinkManager manager = LauncherApplication.getInstance().getFolderManager();
        List<Folder> folders = allApps.getFolders();
        List<Folder> pendingFolders = manager.getPendingFolders();
        // Pending folders are processed only when present; clearPending below runs in either case.
        if (pendingFolders != null && pendingFolders.size() > 0) {
            List<Folder> pendingDeleteFolders = new ArrayList<Folder>(pendingFolders);
            // 기존 폴더의 type 및 ref id를 다시 맞추어 줌.
            Map<FolderTypeContoller.FolderType, List<Folder>> folderMap = LauncherApplication.getInstance().getAppTypeManager().groupFoldersByType(folders);
            // Holds a round-robin index per folder type. With loaded folders A and B of type T and
            // three pending folders of T, the pending ones get tag ids A, B, then A again.
            Map<FolderTypeContoller.FolderType, Integer> folderIdxMap = new HashMap<FolderTypeContoller.FolderType, Integer>();
            for (Folder pendingFolder : pendingDeleteFolders) {
                FolderTypeContoller.FolderType folderType = pendingFolder.getFolderType();
                List<Folder> list = folderMap.get(folderType);
                // No loaded folder has this type, so the pending folder loses its type and is not
                // added to the manager.
                if (list == null || list.isEmpty()) {
                    pendingFolder.setFolderType(null);
                    continue;
                }
                if (!folderIdxMap.containsKey(folderType))
                    folderIdxMap.put(folderType, 0);
                
                int idx = folderIdxMap.get(folderType);
                int count = list.size();
                int nextIdx = idx + 1;
                Folder tagFolder = list.get(idx);
                
                pendingFolder.setTagFolderId(tagFolder.getId());
                manager.addFolder(pendingFolder);
                // The index wraps to 0 once it reaches the list size: with count 2, nextIdx 2
                // gives 0.
                folderIdxMap.put(folderType, count <= nextIdx ? 0 : nextIdx);
            }
        }
        // Clears the pending list so these folders are not processed again by a later load.
        manager.clearPending();
        // Gives every link folder whose tag id matches a loaded folder a direct reference to that
        // folder.
        for (Folder folder : folders) {
            List<Folder> linkFolders = manager.getFoldersByTagId(folder.getId());
            if (linkFolders == null)
                continue;
            
            for (Folder linkFolder : linkFolders)
                linkFolder.setTagFolder(folder);
        }
        // Runs after the linking pass so the manager can act on folders that got no tag folder.
        manager.unlinkOrphans();
        
        // A cancelled load returns null; AsyncTask then calls onCancelled instead of
        // onPostExecute.
        return isCancelled() ? null : allApps;
    }
    
    @Override
    protected AllApps doInBackground(Void... params) {
        return loadAllApps(params);
    }

    @Override
    protected void onProgressUpdate(Runnable... values) {
        runProgress(values);
    }

    /**
     * Each publishProgress call above passes exactly one Runnable, so only the first value is run.
     * Updates still queued after cancellation are skipped.
     */
    protected void runProgress(Runnable... values) {
        if (isCancelled())
            return;

        values[0].run();
    }

    @Override
    protected void onPostExecute(AllApps allApps) {
        dispatchResult(allApps);
    }

    /**
     * When the first-run flag is set, onLoaded is delayed until PanelArranger finishes. The flag
     * is cleared right away, so only one load is ever arranged this way.
     */
    protected void dispatchResult(AllApps allApps) {
        if (!isCancelled() && FolderAutoClassifyPrefs.FirstRunFlag.getValue(LauncherApplication.getInstance())) {
            new PanelArranger(LauncherApplication.getInstance(), allApps).executeOnExecutor(ThreadPools.getGeneralPool(), new Void[0]);
            FolderAutoClassifyPrefs.FirstRunFlag.setValue(LauncherApplication.getInstance(), false);
        } else {
            callback.onLoaded(this, allApps);
        }
    }

    @Override
    protected void onCancelled() {
        callback.onLoadCancelled(this);
    }
    
    /**
     * An inner class, so it reports through the outer loader's callback and passes the outer
     * loader to onLoaded.
     */
    public class PanelArranger extends AsyncTask<Void, Void, Void> {
        private Context context;
        private AllApps allApps;

        public PanelArranger(Context context, AllApps allApps) {
            this.context = context;
            this.allApps = allApps;
        }
        
        protected Void runArrange(Void... params) {
            arrangePanels(context, allApps);
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return runArrange(params);
        }

        protected void onArranged(Void result) {
            callback.onLoaded(AllAppsLoader.this, allApps);
        }
        
        @Override
        protected void onPostExecute(Void result) {
            onArranged(result);
        }
        
        /**
         * Sorts all items by name and packs them into full panels. Example: a 4x5 grid gives 20
         * cells; 45 items need ceil(45/20) = 3 panels. With 5 old panels, 2 are removed and
         * deleted, then items 0–19 go to panel 0, 20–39 to panel 1 and 40–44 to panel 2.
         */
        private void arrangePanels(Context context, AllApps allApps) {
            List<AbsItem> allItems = allApps.getAllPanelsChildren();
            Collections.sort(allItems, new AbstractAllAppsView.ItemNameComparator());
            
            int numXCells = LauncherPrefs.allAppsGridNumXCells.getValue(context);
            int numYCells = LauncherPrefs.allAppsGridNumYCells.getValue(context);

            ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
            
            int cellCount = numXCells * numYCells;
            int oldPanelCount = allApps.getChildCount();
            int newPanelCount = (int) Math.ceil((double) allItems.size() / cellCount);
            
            // Panels are emptied first; their items are kept in allItems, so items of panels
            // removed below are placed again.
            for (int i = 0 ; i < oldPanelCount ; ++i) {
                Panel panel = (Panel) allApps.getChildAt(i);
                panel.removeAllChildren();
            }

            if (newPanelCount < oldPanelCount) {
                for (int i = 0 ; i < oldPanelCount - newPanelCount ; ++i) {
                    // Always removes the child at index 0, so the last panels are the ones that
                    // remain.
                    Panel panel = (Panel) allApps.getChildAt(0);
                    allApps.removeChild(panel);
                    itemDao.delete(panel);
                }
            } else if (newPanelCount > oldPanelCount) {
                for (int i = 0 ; i < newPanelCount - oldPanelCount ; ++i) {
                    Panel panel = new Panel();
                    panel.setGridSize(numXCells, numYCells);
                    allApps.addChild(panel);
                    itemDao.save(panel);
                }
            }
            
            for (int i = 0 ; i < allItems.size() ; ++i) {
                AbsItem item = allItems.get(i);

                int panelIndex = i / cellCount;
                Panel panel = (Panel) allApps.getChildAt(panelIndex);
                // Existing panels may have a different grid size, so each target panel is resized
                // before it receives items.
                panel.setGridSize(numXCells, numYCells);
                panel.addChild(item);
                itemDao.save(item);
            }
            
            // Saves each panel's order after all panels have been added or removed.
            for (Panel panel : allApps.children(Panel.class)) {
                itemDao.save(panel, "order");
            }
        }
    }

    private class LoadRunnable implements Runnable {
        private AllApps allApps;
        private HiddenAllApps hiddenAllApps;

        public LoadRunnable(AllApps allApps, HiddenAllApps hiddenAllApps) {
            this.allApps = allApps;
            this.hiddenAllApps = hiddenAllApps;
        }

        @Override
        public void run() {
            callback.onLoadAllItems(allApps, hiddenAllApps);
        }
    }
    
    private class PanelRunnable implements Runnable {
        Panel panel;

        public PanelRunnable(Panel panel) {
            this.panel = panel;
        }

        @Override
        public void run() {
            callback.onPanelLoaded(panel);
        }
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
    };
    
    private class PrepareRunnable implements Runnable {
        public PrepareRunnable() {
        }

        @Override
        public void run() {
            callback.onPrepare();
        }
    }
    
    private class CompleteRunnable implements Runnable {
        public CompleteRunnable() {
        }

        @Override
        public void run() {
            callback.onFinish();
        }
    }

    /**
     * All methods are called on the UI thread. onPrepare, onFinish, onLoadAllItems, onProgress and
     * onPanelLoaded come through runProgress; onLoaded comes from onPostExecute or from
     * PanelArranger; onLoadCancelled comes from onCancelled.
     */
    public static interface LoaderCallback {
        void onPrepare();
        
        void onFinish();
        
        void onLoadAllItems(AllApps allApps, HiddenAllApps hiddenAllApps);
        
        void onProgress(int progress, int progressMax);
        
        void onLoadCancelled(AllAppsLoader loader);
        
        void onLoaded(AllAppsLoader loader, AllApps allApps);
        
        void onPanelLoaded(Panel panel);
    }
}
