/*
 * Builds a reduced Workspace from the chosen desktop panels and the dock, then gathers widget
 * configuration bytes for it, as a WorkQueue work item. run clears the hidden-apps backup
 * directory, builds the Desktop and Dock, and walks the desktop tree. The walk sorts widgets into
 * placeholder data and widgets to load, and resolves launcher shortcuts to application data.
 * Widget configs are loaded by posting a loader start to the Handler's thread while the work
 * thread blocks on a lock condition until the loader's callback signals. Results go into the
 * WorkContext under three keys, and any Throwable is passed to fail.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appwidget.BuzzAppWidgetConfigDataLoader;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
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
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.util.WorkQueue;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>
 * 선택한 패널들로 workspace를 복제하고, 위젯 설정값들을 로딩한다.
 * </p>
 */
public class WorkspaceLoadTask implements WorkQueue.Work {

    private Context context;
    private WorkspaceView view;
    private Workspace workspace;
    private int[] panelIndexes;
    private Handler handler;
    /**
     * Set by the loader's onCancelled callback and read by the work thread after the wait; when
     * non-null, loadWidgetConfigs throws it.
     */
    private RuntimeException loadError;

    public WorkspaceLoadTask(Context context, WorkspaceView view, int[] panelIndexes) {
        this.context = context;
        this.view = view;
        // The view's tag must hold the Workspace, or this cast fails; panels and dock are taken
        // from this model, not from the view.
        this.workspace = (Workspace) view.getTag();
        this.panelIndexes = panelIndexes;
        // new Handler() binds to the Looper of the thread running the constructor, so that thread
        // must have a Looper, and it is where loadWidgetConfigs starts the config loader.
        this.handler = new Handler();
    }

    @Override
    public void run(WorkQueue.WorkContext workContext) {
        try {
            // 1. 히든앱에 대한 폴더를 초기화한다.
            FileUtils.deleteRecursively(LauncherApplication.getInstance().getHiddenAppsManager().getBackupDir());
            
            // 2. build Desktop
            Desktop desktop = buildDesktop();

            // 3. build Dock
            Dock dock = buildDock();

            // 4. build Workspace
            Workspace selectedWorkspace = new Workspace(desktop, dock);

            // 5. save Selected Widget List
            final List<AppWidgetItem> selectedWidgetList = new ArrayList<AppWidgetItem>();
            // Collects config bytes per widget from two sources: placeholder extra data during the
            // traversal, and loaded data merged in after step 7.
            final Map<AppWidgetItem, byte[]> configDatas = new HashMap<AppWidgetItem, byte[]>();
            
            // Arrays.binarySearch below needs this array sorted in ascending order; an unsorted
            // resource can miss a banned package.
            final String[] widgetPackageNameBanList = context.getResources().getStringArray(ResourceIds.Dimen.widget_configdata_ban_lists);
            // Only the desktop tree is walked, so dock items get neither widget configs nor
            // shortcut resolution.
            ModelTreeUtil.traverse(selectedWorkspace.getDesktop(), new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext traverseContext, AbsItem item) {
                    if (item instanceof AppWidgetItem) {
                        AppWidgetItem appWidgetItem = (AppWidgetItem) item;
                        // A widget with fake data is a placeholder: its stored extra bytes are
                        // used as they are and it is never sent to the loader; null extra bytes
                        // give it no entry.
                        FakeItemData fakeItemData = appWidgetItem.getFakeData();
                        
                        // 1) fakeData 일때 placeholder 에대한 configData 를 설정한다.
                        if (fakeItemData != null) {
                            byte[] configData = fakeItemData.getExtraDatas();
                            if (configData != null) {
                                configDatas.put(appWidgetItem, configData);
                            }
                        } else {
                            // 2) widgetConfigLoading 을 위한 widget 리스트를 만든다. 금지 목록의 패키지는 제외한다.
                            final String providerName = appWidgetItem.getProviderName().getPackageName();
                            // Example: with ban list {a.b, c.d} and provider package c.d,
                            // binarySearch returns 1, so valid is false and the widget is skipped.
                            boolean valid = (widgetPackageNameBanList != null && Arrays.binarySearch(widgetPackageNameBanList, providerName) >= 0) ? false : true;
                            if (valid)
                                selectedWidgetList.add(appWidgetItem);
                        }
                    } else if (item instanceof ShortcutItem) {
                        ShortcutItem shortcutItem = (ShortcutItem) item;
                        // Only non-application shortcuts whose intent has the launcher category
                        // and an explicit component are resolved into ApplicationData.
                        if (shortcutItem.isApplication() == false) {
                            Intent launchActivityIntent = shortcutItem.getIntent();
                            if (launchActivityIntent != null) {
                                Set<String> categories = launchActivityIntent.getCategories();
                                if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                                    ComponentName activityComponent = launchActivityIntent.getComponent();
                                    if (activityComponent != null) {
                                        ApplicationData applicationData = new ApplicationData(activityComponent);
                                        // A refresh failure is swallowed, so one unresolved
                                        // shortcut leaves that item without application data
                                        // instead of failing the whole load.
                                        try {
                                            applicationData.refresh(context);
                                            shortcutItem.setApplicationData(applicationData);
                                        } catch (RuntimeException e) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
            
            // Checked after the traversal and again after the blocking config load, so a stopped
            // work leaves the context without results.
            if (workContext.isStopped() == true)
                return;

            // 7. widgetConfigLoading
            if (selectedWidgetList.size() > 0) {
                // Blocks this work thread until the loader reports back; loaded entries overwrite
                // placeholder entries for the same widget key.
                Map<AppWidgetItem, byte[]> m = loadWidgetConfigs(selectedWidgetList);
                configDatas.putAll(m);
            }

            if (workContext.isStopped() == true)
                return;

            // 8. result and signal
            workContext.put("selectedWorkspace", selectedWorkspace);
            // Consumers must read these exact key spellings.
            workContext.put("appwidget_configdatats", configDatas);
            workContext.put("appwidget_listdatats", selectedWidgetList);
        } catch (Throwable th) {
            // Also catches the RuntimeException rethrown from loadWidgetConfigs after a cancelled
            // load.
            workContext.fail(th);
        }
    }

    /**
     * Panels follow the order of panelIndexes, so the new desktop's first panel comes from the
     * first chosen index; a repeated index adds that panel twice.
     */
    private Desktop buildDesktop() {
        Desktop desktop = new Desktop();

        Desktop workspaceDesktop = workspace.getDesktop();
        for (int i = 0; i < panelIndexes.length; i++) {
            Panel panel = ((Panel) workspaceDesktop.getChildAt(panelIndexes[i])).newCopy();
            desktop.addChild(panel);

            // Trimming acts on the panel returned by newCopy, after it has been added to the new
            // desktop.
            trimOutOfBoundsCells(panel);
        }

        return desktop;
    }

    /**
     * panel 의 셀 범위를 벗어난 cellItem 은 제거한다.
     */
    private void trimOutOfBoundsCells(Panel panel) {
        int row = panel.getNumXCells();
        int column = panel.getNumYCells();

        // Walks from the last child down so that removing index i does not shift the children not
        // yet checked.
        for (int i = panel.getChildCount() - 1; i >= 0; i--) {
            CellItem cellItem = (CellItem) panel.getChildAt(i);
            CellRect cellRect = cellItem.getCellRect();
            // Only the starting cell is tested against the X and Y counts: on a 4 by 5 panel a
            // cell at x 4 or y 5 is removed, while one at x 3, y 4 is kept.
            if (cellRect.getCellX() >= row || cellRect.getCellY() >= column) {
                panel.removeChildAt(i);
            }
        }
    }

    private Dock buildDock() {
        Dock dock = workspace.getDock().newCopy();

        // When the view's third display flag is off, the dock is kept but loses all its items, so
        // the new workspace has an empty dock.
        if (!view.getDisplayOptions().getThirdFlag()) {
            dock.removeAllChildren();
        }

        return dock;
    }

    private Map<AppWidgetItem, byte[]> loadWidgetConfigs(final List<AppWidgetItem> widgetList) {
        // The lock is taken before posting, so the callback's signalWaiters, which also takes the
        // lock, cannot signal before awaitUninterruptibly has released it and started waiting.
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        
        // Filled by the loader callback and read here only after the signal, under the same lock.
        final Map<AppWidgetItem, byte[]> configDatas = new HashMap<AppWidgetItem, byte[]>();
        
        lock.lock();
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    
                    BuzzAppWidgetConfigDataLoader.LoaderCallback loadCallback = new BuzzAppWidgetConfigDataLoader.LoaderCallback() {
                        private void signalWaiters() {
                            lock.lock();
                            condition.signalAll();
                            lock.unlock();
                        }
                        
                        @Override
                        public void onCancelled(BuzzAppWidgetConfigDataLoader task) {
                            loadError = (RuntimeException) task.getFailure();
                            signalWaiters();
                        }
                        
                        @Override
                        public void onProgressUpdate(int total, int current) {}
                        
                        @Override
                        public void onCompleted(BuzzAppWidgetConfigDataLoader task, Map<AppWidgetItem, byte[]> configData) {
                            configDatas.putAll(configData);
                            signalWaiters();
                        }
                    };
                    
                    // The loader is built on the handler's thread and executed on the general
                    // pool; its callback reports either onCompleted or onCancelled.
                    BuzzAppWidgetConfigDataLoader configDataLoader = new BuzzAppWidgetConfigDataLoader(context, widgetList, loadCallback);
                    configDataLoader.executeOnExecutor(ThreadPools.getGeneralPool());
                }
            });
            // Interrupts do not end this wait, so stopping the work does not cut a running config
            // load short.
            condition.awaitUninterruptibly();
        } finally {
            lock.unlock();
        }
        
        // A cancelled load is turned into an exception here, so run reaches fail instead of
        // storing results.
        if (loadError != null) {
            throw loadError;
        }
        
        return configDatas;
    }  
}
