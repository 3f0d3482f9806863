/*
 * Keeps a revert backup of the home screen and decides when the floating guide is shown.
 * exportHomePack writes every desktop panel through HomepackExporter2, with this manager's saved
 * display options swapped onto the workspace for the duration of the export. startExport instead
 * drives a RestoreController whose listener reports to the static listener list. The backup lives
 * in backup_temp under the external cache dir. hasBackupFiles, updateBackupFiles and the file
 * getters all work on that folder. Widget ids read back from it go into a WidgetIdStore, which
 * frees ids on the AppWidgetHost. The static exporting flag is shared by every instance.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.util.ExceptionHandler;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class HomePackManager {
	
	/**
	 * File names inside the backup folder; updateBackupFiles(false) hands WIDGET_ID_FILE_NAME to
	 * deleteUnmatched, and loadWidgetIds reads it back.
	 */
	public static String WIDGET_ID_FILE_NAME = "homepack_widget_id.dat";
	public static String LINK_FOLDER_FILE_NAME = "homepack_linkfolder_id.dat";
	public static String BACKUP_TEMP_DIR = "backup_temp";
	public static String PANEL_BACKGROUND_FILE_NAME = "panel_background_info.dat";
	public static String PANEL_BACKGROUND_TABLE = "#T_panelbackgroundinfo#";
	public static String CROP_BACKGROUND_FILE_NAME = "crop_background_info_db.dat";
	public static String CROP_BACKGROUND_TABLE = "#T_cropbackgroundinfodb#";
	public static String VALUE_KEY = "#E_Value#";
	
	private Context context;
	private Handler handler;
	private WidgetIdStore widgetIdStore;
	private HomePackCallback callback = null;
	/**
	 * True from the start of exportHomePack until an exporter callback clears it; while set,
	 * refreshHomeActivity hides the guide.
	 */
	private boolean reverting = false;
	/**
	 * Filled by applyDisplayOptions and pushed onto the workspace only while exportHomePack runs.
	 */
	private AppSettings displayOptions = new AppSettings();
	/**
	 * Static, so one export at a time across all instances; startExport checks it and
	 * refreshHomeActivity reads it.
	 */
	private static boolean exporting = false;

	public interface HomePackListener {
		void onStart();
		void onFinish();
	}
	
	public interface HomePackCallback {
		void onNoBackup();
		void onError(Throwable t);
		void onComplete();
	}
	
	private static List<HomePackListener> listeners = new ArrayList<HomePackListener>();
	
	public HomePackManager(Context context) {
		this.context = context;
		// Main-looper handler lets refreshHomeActivity's background check post guide changes back
		// to the UI thread.
		handler = new Handler(Looper.getMainLooper());
		initWidgetIdStore();
	}
	
	private void initWidgetIdStore() {
		widgetIdStore = new WidgetIdStore(context);
	}
	
	public boolean isBackupEnabled() {
		return LauncherPrefs.SettingsPrefs.useRevertHomepack.getValue(context);
	}
	
	public void setCallback(HomePackCallback callback) {
		this.callback = callback;
	}
	

	/**
	 * Must run before exportHomePack, or the export uses the values of a freshly constructed
	 * AppSettings.
	 */
	public void applyDisplayOptions() {
		displayOptions.copyFrom(LauncherApplication.getInstance().getWorkspaceView().getDisplayOptions());
	}
	
	
	/**
	 * A listener already in the list is not added twice.
	 */
	public synchronized void addListener(HomePackListener listener){
		if(!listeners.contains(listener))
			listeners.add(listener);
	}
	
	public synchronized void removeListener(HomePackListener listener){
		listeners.remove(listener);	
	}
	
	public synchronized void exportHomePack(boolean overwrite) {
		notifyActivity();
		
		// The no-backup branch needs a callback too; with none set, the export runs even when the
		// setting is off. Here the whole backup folder is cleared before onNoBackup.
		if(!isBackupEnabled() && callback != null) {
			updateBackupFiles(true);
			callback.onNoBackup();
		}
		else {
			// Stored so a later restoreHomePack knows whether to delete widget ids and the whole
			// folder.
			LauncherPrefs.SettingsPrefs.revertHomepackByOverwrite.setValue(context, overwrite);
			reverting = true;
			final WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
			final MyIconManager myIconManager = LauncherApplication.getInstance().getMyIconManager();
			// Panel indexes 0..n-1 so every desktop panel is exported; three children give {0, 1,
			// 2}.
			int[] panels = new int[workspaceView.getDesktopView().getChildCount()];
			for(int i = 0; i < panels.length; i++) {
				panels[i] = i;
			}
			
			// Workspace options are saved, replaced by this manager's copy for the export, and
			// each exporter callback copies the saved values back.
			final AppSettings backup = new AppSettings();
			final AppSettings displayOptions = workspaceView.getDisplayOptions();
			backup.copyFrom(displayOptions);
			displayOptions.copyFrom(this.displayOptions);

			HomepackExporter2 exporter = new HomepackExporter2(workspaceView, panels, myIconManager, new HomepackExporter2.ExportCallback() {
				@Override
				public void onError(Throwable t) {
					ExceptionHandler.reportError("homepack revert export error", t);
					reverting = false;
					displayOptions.copyFrom(backup);
					// A failed export leaves no partial backup: the folder is deleted.
					updateBackupFiles(true);
					if(callback != null)
						callback.onError(t);
				}
				
				@Override
				public void onFinished(boolean result, URI uri) {
					if(callback != null) {
						reverting = false;
						callback.onComplete();
					}
					displayOptions.copyFrom(backup);
				}

				@Override
				public void onAborted() {
					// An abort is reported to the callback as an error with a null throwable,
					// after the folder is cleared.
					reverting = false;
					displayOptions.copyFrom(backup);
					if(callback != null) {
						updateBackupFiles(true);
						callback.onError(null);
					}					
				}
			});
			exporter.startExport();
		}		
	}

	/**
	 * Static, so it can only touch static state. Both outcomes clear exporting and call onFinish
	 * on every listener. Success also refreshes the hidden-apps backup files and reloads the model
	 * silently. Failure shows the error on the home activity if one exists.
	 */
	static final RestoreController.RestoreListener exportCallback = new RestoreController.RestoreListener() {
		
		@Override
		public void onRestoreFailed(Throwable t) {
			HomeActivity aty = LauncherApplication.getInstance().getHomeActivity();
			if(aty != null)
				aty.showRestoreError(t);
			exporting = false;
			for(HomePackListener listener : listeners){
				listener.onFinish();
			}
		}
		
		@Override
		public void onRestoreFinished(String filename, String md5,
				boolean swiped, int panelCount, boolean showProgress) {
			exporting = false;
			LauncherApplication.getInstance().getHiddenAppsManager().updateBackupFiles(true);
			for(HomePackListener listener : listeners){
				listener.onFinish();
			}
			
			HomeActivity aty = LauncherApplication.getInstance().getHomeActivity();
			if(aty != null)
				aty.reloadModelSilently();
		}
	};
	
	public synchronized void startExport() {
		// A second call while an export runs returns without notifying listeners.
		if(exporting) return;

		for(HomePackListener listener : listeners){
			listener.onStart();
		}
		
		// Set only after every listener's onStart has run.
		exporting = true;
		
		final WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
	
		RestoreController restoreController = new RestoreController(context, workspaceView, exportCallback);
		restoreController.startRestore();
	}
	
	public boolean isExporting() {
		return exporting;
	}
	
	private void restoreWidgetIds() {
		// Stored widget ids are deleted from the host only when the backup was made in overwrite
		// mode.
		if(LauncherPrefs.SettingsPrefs.revertHomepackByOverwrite.getValue(context))
			widgetIdStore.deleteAllWidgets();
	}

	public void restoreHomePack() {
		notifyActivity();
		restoreWidgetIds();
		// Overwrite mode deletes the whole folder; otherwise deleteUnmatched is used with the
		// widget-id file name.
		updateBackupFiles(LauncherPrefs.SettingsPrefs.revertHomepackByOverwrite.getValue(context));
	}
	
	public void updateBackupFiles(boolean overwrite) {
		if(overwrite)
			FileUtils.deleteRecursively(getBackupDir());
		else
			FileUtils.deleteUnmatched(getBackupDir(), new String[] {}, new String[] { WIDGET_ID_FILE_NAME });
	}
	
	public void refreshHomeActivity() {
		final HomeActivity activity = LauncherApplication.getInstance().getHomeActivity();
		if(activity != null) {
			// File checks run on the general pool, off the UI thread. The guide is shown only if
			// backup is enabled, both backup files exist, and neither a revert nor an export is in
			// progress; otherwise it is hidden.
			ThreadPools.getGeneralPool().execute(new Runnable() {

				@Override
				public void run() {
					if(isBackupEnabled() && hasBackupFiles() && !reverting && !exporting) {
						handler.post(new Runnable() {
								@Override
								public void run() {
									activity.showFloatingGuide();
								}
							});
					} else {
						handler.post(new Runnable() {
								@Override
								public void run() {
									activity.hideFloatingGuide();
								}
							});
					}
				}
			});
		}
	}	
	
	public void notifyActivity() {
		HomeActivity activity = LauncherApplication.getInstance().getHomeActivity();
		if(activity != null) {
			activity.hideFloatingGuide();
		}
	}
	
	public void setWidgetIds(ArrayList<Integer> ids) {
    	widgetIdStore.setWidgetIds(ids);
	}
	
	public Boolean isWidgetIdAvailable(int widgetId) {
		return widgetIdStore.isWidgetIdAvailable(widgetId);
	}

	public void addWidgetPlacement(WidgetPlacement placement) {
		widgetIdStore.addPlacement(placement);
	}
	
	public WidgetPlacement removeWidgetPlacement(AppWidgetItem item) {
		WidgetPlacement ret = widgetIdStore.removePlacement(item);
		// The folder is deleted only when this call removed the last placement. With two
		// placements, the first removal keeps it and the second deletes it. A call that matches
		// nothing returns null and deletes nothing.
		if(widgetIdStore.isPlacementsEmpty() && ret != null) {
			updateBackupFiles(true);
		}
		
		return ret;
	}
	
	public File getBackupDir(){
		return new File(context.getExternalCacheDir(), BACKUP_TEMP_DIR);
	}
	
	public boolean hasBackupFiles(){
		// A backup counts only if both files.zip and homepack.xml are present.
		File backupFile = new File(context.getExternalCacheDir()+ File.separator + BACKUP_TEMP_DIR, "files.zip");
		File metaFile = new File(context.getExternalCacheDir()+ File.separator + BACKUP_TEMP_DIR, "homepack.xml");

		return backupFile.exists() && metaFile.exists();
	}
	
	public File getWidgetIdFile(){
		return new File(context.getExternalCacheDir()+ File.separator + BACKUP_TEMP_DIR, WIDGET_ID_FILE_NAME);
	}
	
	public File getPanelBackgroundFile(){
		return new File(context.getExternalCacheDir()+ File.separator + BACKUP_TEMP_DIR, PANEL_BACKGROUND_FILE_NAME);
	}
	
	public File getCropBackgroundFile(){
		return new File(context.getExternalCacheDir()+ File.separator + BACKUP_TEMP_DIR, CROP_BACKGROUND_FILE_NAME);
	}
	
	public File getLinkFolderFile(){
		return new File(context.getExternalCacheDir()+ File.separator + BACKUP_TEMP_DIR, LINK_FOLDER_FILE_NAME);
	}
	
	/**
	 * Reads the id file line by line and passes the ids to setWidgetIds, which also frees host ids
	 * missing from the file. A line such as "x,y,42" yields 42.
	 */
	public void loadWidgetIds(){
		if(!getBackupDir().exists())
			return;
		
		File file = getWidgetIdFile();
		if(!file.exists()) return;

		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		
		try{
			br = new BufferedReader(new FileReader(file));
			String line = null;

			while((line = br.readLine()) != null){
				sb.append(line).append('\n');
			}
			
			String content = sb.toString();
			// An empty file leaves the store unchanged, since setWidgetIds is never called.
			if(!TextUtils.isEmpty(content)){
				ArrayList<Integer> ids = new ArrayList<Integer>();
				String[] lines = content.split("\n");
				if(lines.length > 0){
					// the widget id is the third comma-separated field of each line
					for(int i = 0; i < lines.length; i++){
						ids.add(Integer.valueOf(Integer.valueOf(lines[i].split(",")[2])));
					}
					setWidgetIds(ids);
				}
			}
		}
		catch(IOException e){
			// unreadable id file: nothing to load
		}
	}
}
