/*
 * Manages a revert snapshot of the home screen. It exports the current workspace into a cache
 * folder, tracks which app widget ids belong to that snapshot, restores the snapshot on request
 * and deletes the files afterwards. createRevertFile writes the snapshot through
 * HomepackBackupExporter, and restoreBackup reads it back through RevertHomepackImporter. The
 * floating guide button is shown only while snapshot files exist and no export or restore is
 * running, and widget bookkeeping is handed to RevertWidgetManager. The isReverting flag and the
 * RevertActionListener list are static, so every instance and the static import listener share
 * them.
 */
package com.quabevik.aqua.launcher.app.reverthomepack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WorkspaceDisplayOptions;
import com.quabevik.aqua.launcher.app.homepack.HomepackBackupExporter;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.util.ExceptionHandler;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.quabevik.aqua.launcher.util.legacy.FileHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class RevertHomepackManager {
    private static final String TAG = "RevertHomepackManager";

    /**
     * Every file name is resolved inside REVERT_DATA_DIR under the external cache directory;
     * checkRevertCondition and RevertHomepackLoader read from these same paths.
     */
    public static String WIDGET_IDS_FILE_NAME = "homepack_widget_id.dat";
    public static String LINKFOLDER_IDS_FILE_NAME = "homepack_linkfolder_id.dat";
    public static String REVERT_DATA_DIR = "backup_temp";
    public static String PANEL_BACKGROUND_INFO_FILE_NAME = "panel_background_info.dat";
    public static String PANEL_BACKGROUND_INFO_FILE_TOKEN = "#T_panelbackgroundinfo#";
    public static String CROP_BACNGROUND_INFO_DB_FILE_NAME = "crop_background_info_db.dat";
    public static String CROP_BACNGROUND_INFO_DB_FILE_TOKEN = "#T_cropbackgroundinfodb#";
    public static String EMPTY_VALUE = "#E_Value#";

    private RevertWidgetManager revertWidgetManager;
    private Context context;
    /**
     * True while an export is running; showFloatingButton keeps the guide hidden during that time.
     */
    private boolean isBackupProcess = false;
    /**
     * Static so that the static defaultImportListener can clear it; while true, a second
     * restoreBackup call does nothing.
     */
    private static boolean isReverting = false;
    /**
     * Baseline captured by setOriginalWorkspackDisplayOption; createRevertFile exports with these
     * options instead of the live ones.
     */
    private WorkspaceDisplayOptions originalDisplayOptions = new WorkspaceDisplayOptions();
    private OnHomepackBackupExporterListener backupListener;
    /**
     * Bound to the main looper so the guide button change decided on a background thread in
     * showFloatingButton runs on the UI thread.
     */
    private Handler mainHandler;

    public RevertHomepackManager(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        init();
    }

    private void init() {
        revertWidgetManager = new RevertWidgetManager(context);
    }

    public boolean isUseRevertHomepack() {
        return HomePrefs.SettingsPrefs.USE_REVERT_HOMEPACK.getValue(context);
    }

    public void setOnHomepackBackupListener(final OnHomepackBackupExporterListener listener) {
        this.backupListener = listener;
    }

    /**
     * Should be called before createRevertFile; otherwise the export uses the options this manager
     * was constructed with.
     */
    public void setOriginalWorkspackDisplayOption() {
        originalDisplayOptions.set(LauncherApplication.getInstance().getWorkspaceView().getDisplayOptions());
    }

    private static List<RevertActionListener> revertActionListeners = new ArrayList<RevertActionListener>();

    public interface OnHomepackBackupExporterListener {
        void onHomepackBackupComplete();
        void onHomepackBackupFailed(Throwable t);
        void onHomepackBackupNotUse();
    }

    public interface RevertActionListener{
        void onRevertStart();
        void onRevertEnd();
        void onRevertCreate();
    }

    /**
     * A listener that is already present is not added again. The lock is this instance's monitor,
     * while the list itself is static.
     */
    public synchronized void addRevertActionListener(RevertActionListener l){
        if(!revertActionListeners.contains(l)){
            revertActionListeners.add(l);
        }
    }

    public synchronized void removeRevertActionListener(RevertActionListener l){
        revertActionListeners.remove(l);
    }

    /**
     * If the revert feature is off and a backup listener exists, all snapshot files are deleted
     * and onHomepackBackupNotUse is reported. In every other case, including the feature being off
     * with no listener set, a new export starts. The overwrite choice is saved to preferences,
     * where deleteWidget and removeAll read it later.
     */
    public synchronized void createRevertFile(boolean isOverwrite) {
        hideFloatingButton();
        if(!isUseRevertHomepack() && backupListener != null){
            removeFiles(true);
            backupListener.onHomepackBackupNotUse();
        }else{
            HomePrefs.SettingsPrefs.REVERT_HOMEPACK_BY_OVERWRITE.setValue(context, isOverwrite);
            isBackupProcess = true;
            final WorkspaceView workspaceView = LauncherApplication.getInstance().getHomeActivity().getWorkspaceView();
            IconManager iconManager = LauncherApplication.getInstance().getIconManager();
            int panelSize = LauncherApplication.getInstance().getWorkspaceView().getDesktopView().getChildCount();
            int[] panelIndices = new int[panelSize];
            // Exports every desktop panel: with 3 panels the indices are {0, 1, 2}.
            for (int i = 0; i < panelSize; i++) {
                panelIndices[i] = i;
            }
            // The live display options are saved in tmpDisplayOptions and replaced by
            // originalDisplayOptions for the export; onExportFailed and onExportComplete put the
            // saved values back.
            final WorkspaceDisplayOptions tmpDisplayOptions = new WorkspaceDisplayOptions();
            final WorkspaceDisplayOptions displayOptions = workspaceView.getDisplayOptions();
            tmpDisplayOptions.set(displayOptions);
            displayOptions.set(originalDisplayOptions);
            HomepackBackupExporter exporter = new HomepackBackupExporter(workspaceView, panelIndices, iconManager, new HomepackBackupExporter.OnExportListener() {
                @Override
                public void onExportFailed(Throwable t) {
                    // Clears the backup flag, restores the live options and deletes the partial
                    // snapshot before telling the listener.
                    ExceptionHandler.reportException("homepack revert export error", t);
                    isBackupProcess = false;
                    displayOptions.set(tmpDisplayOptions);
                    removeFiles(true);
                    if (backupListener != null) {
                        backupListener.onHomepackBackupFailed(t);
                    }
                }

                @Override
                public void onExportComplete(boolean b, URI uri) {
                    // The backup flag is reset inside the listener check, and the live display
                    // options are restored in either case.
                    if (backupListener != null) {
                        isBackupProcess = false;
                        backupListener.onHomepackBackupComplete();
                    }
                    displayOptions.set(tmpDisplayOptions);
                }

                @Override
                public void onExportCancelled() {
                    // With a listener present, cancellation deletes the snapshot and reports
                    // failure with a null Throwable.
                    if(backupListener != null){
                        removeFiles(true);
                        backupListener.onHomepackBackupFailed(null);
                    }
                }
            });
            exporter.execute();
        }
    }

    /**
     * Listeners get onRevertStart before the importer runs. isReverting then stays true until
     * defaultImportListener clears it.
     */
    public synchronized void restoreBackup() {
        if(!isReverting){
            for (RevertActionListener l : revertActionListeners) {
                l.onRevertStart();
            }

            isReverting = true;
            WorkspaceView workspaceView = LauncherApplication.getInstance().getHomeActivity().getWorkspaceView();
            RevertHomepackImporter importer = new RevertHomepackImporter(LauncherApplication.getInstance().getHomeActivity(), workspaceView, defaultImportListener);
            importer.execute();
        }
    }

    public boolean isReverting(){
        return isReverting;
    }

    /**
     * Shared by every restore. It clears isReverting and sends onRevertEnd on both outcomes. On
     * success it also deletes all snapshot files and, when a HomeActivity exists, reloads the
     * workspace and restarts the launcher.
     */
    static final RevertHomepackImporter.OnImportListener defaultImportListener = new RevertHomepackImporter.OnImportListener() {
        @Override
        public void onImportFailed(Throwable t) {
            LauncherApplication.getInstance().getHomeActivity().onImportFailed(t);

            isReverting = false;
            for (RevertActionListener l : revertActionListeners) {
                l.onRevertEnd();
            }
        }
        @Override
        public void onImportComplete(String homepackId, String homepackPackageName, boolean isOverwrite, int newPanelIndex, boolean usePanelSelected) {
            isReverting = false;
            LauncherApplication.getInstance().getRevertHomepackManager().removeFiles(true);
            for (RevertActionListener l : revertActionListeners) {
                l.onRevertEnd();
            }
            final HomeActivity activity = LauncherApplication.getInstance().getHomeActivity();
            if(activity != null){
                activity.refreshWorkspaceLoaderAndRestartLauncher();
            }
        }
    };

    /**
     * Widget ids from the snapshot are released only when the snapshot was made in overwrite mode.
     */
    private void deleteWidget() {
        if (HomePrefs.SettingsPrefs.REVERT_HOMEPACK_BY_OVERWRITE.getValue(context)) {
            revertWidgetManager.deleteWidget();
        }
    }

    /**
     * Hides the guide first. In overwrite mode it then deletes the tracked widget ids and every
     * snapshot file; otherwise it leaves the widgets alone and keeps only the widget id file.
     */
    public void removeAll() {
        hideFloatingButton();
        deleteWidget();
        removeFiles(HomePrefs.SettingsPrefs.REVERT_HOMEPACK_BY_OVERWRITE.getValue(context));
    }

    /**
     * With isAllClear true the whole folder is removed. With false, everything inside it except
     * WIDGET_IDS_FILE_NAME is deleted, and no subfolder is kept.
     */
    public void removeFiles(boolean isAllClear) {
        if(isAllClear){
            FileHandler.deleteFolder(getRevertDataDir());
        }else{
            String[] keepFolders = new String[]{};
            String[] keepFiles = new String[]{WIDGET_IDS_FILE_NAME};
            FileHandler.deleteFolderIfNeedKeep(getRevertDataDir(), keepFolders, keepFiles);
        }
    }

    public void showFloatingButton() {
        final HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
        if (homeActivity != null) {
            // The check tests files on disk, so it runs on the general executor, and only the
            // resulting show or hide is posted to the main thread.
            ThreadPoolManager.getGeneralExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The guide appears only when the feature is on, both snapshot files exist,
                    // and no export or restore is running; in any other case it is cleared.
                    if(isUseRevertHomepack() && isExistRevertData() && !isBackupProcess && !isReverting) {
                        final Runnable showGuideButtonRunnable = new Runnable() {
                            @Override
                            public void run() {
                                homeActivity.setupFloatingGuide();
                            }
                        };
                        mainHandler.post(showGuideButtonRunnable);
                    }else{
                        final Runnable hideGuideButtonRunnable = new Runnable() {
                            @Override
                            public void run() {
                                homeActivity.clearFloatingGuide();
                            }
                        };
                        mainHandler.post(hideGuideButtonRunnable);
                    }
                }
            });
        }
    }

    public void hideFloatingButton() {
        final HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
        if (homeActivity != null) {
            homeActivity.clearFloatingGuide();
        }
    }

    public void setRevertWidgetIds(ArrayList<Integer> appWidgetIds) {
        revertWidgetManager.setRevertWidgetIds(appWidgetIds);
    }

    /**
     * Returns false for ids that belong to the snapshot, so callers keep those widgets.
     */
    public Boolean isDeleteAbleWidgetId(int appWidgetId) {
        return revertWidgetManager.isDeleteAbleWidgetId(appWidgetId);
    }

    public void setSimpleWidgetItem(SimpleAppWidgetItem item) {
        revertWidgetManager.setSimpleWidgetItem(item);
    }

    /**
     * Each call consumes the matched item. Once a match leaves the pending list empty, all
     * snapshot files are deleted, because no pending widget remains.
     */
    public SimpleAppWidgetItem getSimpleWidgetItem(AppWidgetItem item) {
        SimpleAppWidgetItem revertItem = revertWidgetManager.getSimpleWidgetItem(item);
        if (revertWidgetManager.isRevertWidgetComplete() && revertItem != null) {
            removeFiles(true);
        }
        return revertItem;
    }

    public File getRevertDataDir(){
        return new File(context.getExternalCacheDir(), REVERT_DATA_DIR);
    }

    /**
     * A snapshot counts as present only when both files.zip and homepack.xml exist in the revert
     * folder; either one alone gives false.
     */
    public boolean isExistRevertData() {
        File fileZip = new File(context.getExternalCacheDir() + File.separator + REVERT_DATA_DIR, "files.zip");
        File homepack = new File(context.getExternalCacheDir() + File.separator + REVERT_DATA_DIR, "homepack.xml");
        if (fileZip.exists() && homepack.exists()) {
            return true;
        }
        return false;
    }

    public File getWidgetDataFile(){
        return new File(context.getExternalCacheDir() + File.separator + REVERT_DATA_DIR, WIDGET_IDS_FILE_NAME);
    }

    public File getPanelBackgroundInfoFile(){
        return new File(context.getExternalCacheDir() + File.separator + REVERT_DATA_DIR, PANEL_BACKGROUND_INFO_FILE_NAME);
    }

    public File getCropBackgroundInfoDbFile(){
        return new File(context.getExternalCacheDir() + File.separator + REVERT_DATA_DIR, CROP_BACNGROUND_INFO_DB_FILE_NAME);
    }

    public File getLinkFolderTagIdFile(){
        return new File(context.getExternalCacheDir() + File.separator + REVERT_DATA_DIR, LINKFOLDER_IDS_FILE_NAME);
    }

    /**
     * Rebuilds the tracked widget ids from the widget id file. Nothing happens if the folder or
     * the file is missing, or if the text is empty.
     */
    public void checkRevertCondition() {
        File backupFile = getRevertDataDir();
        if (backupFile.exists()) {
            File homepackWidgetFile = getWidgetDataFile();
            if (homepackWidgetFile.exists()) {
                StringBuilder text = new StringBuilder();
                try {
                    FileReader fr = new FileReader(homepackWidgetFile);
                    BufferedReader br = new BufferedReader(fr);
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    line = text.toString();
                    if (!TextUtils.isEmpty(line)) {
                        ArrayList<Integer> appWidgetIds = new ArrayList<Integer>();
                        // split drops the trailing empty piece left by the final '\n', so
                        // "a,b,7\nc,d,9\n" gives two lines.
                        String[] tempItems = line.split("\n");
                        int length = tempItems.length;
                        if (length > 0) {
                            // the third comma-separated field of each line is the app widget id
                            for (int i = 0; i < tempItems.length; i++) {
                                // For a line "x,y,42" the id is 42. A line with fewer than three
                                // fields, or a non-numeric third field, throws an unchecked
                                // exception that propagates out of this method.
                                int appWidgetId = Integer.valueOf(tempItems[i].split(",")[2]);
                                appWidgetIds.add(appWidgetId);
                            }
                            setRevertWidgetIds(appWidgetIds);
                        }
                    }
                } catch (IOException e) {
                }
            }
        }
    }
}
