/*
 * Loads the all-apps drawer model off the main thread, then resolves link folders against the
 * folders that were loaded. Each Listener callback is wrapped in a Runnable and sent through
 * publishProgress, so onProgressUpdate runs it on the UI thread unless the task was cancelled. The
 * background pass loads app types, loads items through ModelLoader, assigns tag ids to queued
 * folders in turn per folder type, binds links to their tag folders and strips type and id from
 * links left unbound. When the first-install flag is set, a SortAsyncTask orders drawer items by
 * title and repacks the panels before completion is reported.
 */
package com.quabevik.aqua.launcher.app.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.apptype.AppTypeLoader;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.apptype.FolderTypeContoller;
import com.quabevik.aqua.launcher.app.linkfolder.LinkFolderManager;
import com.quabevik.aqua.launcher.app.view.AbstractAllAppsView;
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
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllAppsLoader extends AsyncTask<Void, Runnable, AllApps> {
	
	private final ModelLoader modelLoader;

	private final Listener listener;

	public AllAppsLoader(final ModelLoader modelLoader, final Listener listener) {
		this.modelLoader = modelLoader;
		this.listener = listener;
	}

	@Override
	protected AllApps doInBackground(final Void... params) {
		// prepare all apps
		final AllApps allApps = new AllApps();
		final HiddenAllApps hiddenAllApps = new HiddenAllApps();
		// Hands the empty containers to the listener before any item is loaded into them.
		publishProgress(new NotifyLoadStart(allApps, hiddenAllApps));
		// start typeloading
		publishProgress( new AppTypeLoadStart() );
		AppTypeLoader loader = new AppTypeLoader(LauncherApplication.getInstance());
		loader.loadAppType();
		// EndOfTypeloading
		publishProgress( new AppTypeLoadComplete() );
		
		final LauncherApplication application = LauncherApplication.getInstance();
		final ApplicationDataCache applicationDataCache = application.getApplicationDataCache();
		
		// load
		modelLoader.loadAllAppItems(allApps, hiddenAllApps, application, applicationDataCache, new LoaderListener<AbsItem>() {
			@Override
			public void onLoadItem(final LoaderContext ctx, final AbsItem item) {
				// Panels are announced as they load; cancellation is checked per item and stops
				// ModelLoader through the loader context.
				if (item instanceof Panel) 
					publishProgress(new NotifyLoadPanel((Panel) item));
				if (isCancelled())
					ctx.cancelLoading();
				else 
					publishProgress(new NotifyProgressUpdate(ctx.getProgress(), ctx.getProgressMax()));
			}
		});
		
		
		//////////////////////////////////////////
		// Apply Categorized Folder
		
		final LinkFolderManager linkFolderManager = LauncherApplication.getInstance().getLinkFolderManager();
		
		final List<Folder> allAppsFolderList = allApps.getFolders();
		final List<Folder> tagIdNeededFolders = linkFolderManager.getTagIdNeededFolders();

		if( tagIdNeededFolders != null && tagIdNeededFolders.size() > 0 ) {
			
			// Iterates a copy of the manager's queue, which is cleared after this block.
			final List<Folder> tagIdNeededFoldersCopy = new ArrayList<>(tagIdNeededFolders);
			
			// Groups the loaded drawer folders by folder type; each list supplies the candidate
			// tag folders for that type.
			Map<FolderTypeContoller.FolderType, List<Folder>> allAppsFolderTypeMap = 
					LauncherApplication.getInstance().getFolderAutoClassifyManager()
					.getFolderMapFromFolderListIfNeedSort(allAppsFolderList);

			// Next index to use in each type's list, so queued folders of one type are spread over
			// its folders in turn.
			Map<FolderTypeContoller.FolderType, Integer> folderStationPos = new HashMap<FolderTypeContoller.FolderType, Integer>();
			
			for( Folder folder : tagIdNeededFoldersCopy ) { // none link

				FolderTypeContoller.FolderType folderType = folder.getFolderType();
				
				List<Folder> folderList = allAppsFolderTypeMap.get(folderType);
				
				if( folderList != null && !folderList.isEmpty() ) {
					
					int stationPos = 0;
					if( !folderStationPos.containsKey(folderType) ) {
						folderStationPos.put(folderType, stationPos);
					}
					
					stationPos = folderStationPos.get(folderType);

					// add linkFolder Cache by tagId

					final int folderSize = folderList.size();
					int nextStationPos = stationPos + 1;

					folder.setTagFolderId(folderList.get(stationPos).getId()); // setTagId

					linkFolderManager.addLinkFolder(folder);

					// Wraps to index 0 after the last folder: with two folders of type T, three
					// queued links of type T get indices 0, 1 and 0.
					nextStationPos = folderSize <= nextStationPos ? 0 : nextStationPos;
					folderStationPos.put(folderType, nextStationPos);
				} else {
					// With no loaded folder of its type, the queued folder loses its type and
					// stays unlinked.
					folder.setFolderType(null);
				}
			}
		}

		// Cleared even when nothing was queued, so a later load does not assign the same folders
		// again.
		linkFolderManager.clearTagIdNeededFolders();

		// now time to set linkFolder --> tobeproducedfolder
		for( Folder folder : allAppsFolderList ) {
			
			// now generate folder is tagFolder
			List<Folder> linkFolderList = linkFolderManager.getLinkFolderListFromTagId(folder.getId());

			// Links whose tag id matches a loaded folder's id get that folder as their tag folder;
			// other cached links keep a null tag folder.
			if( linkFolderList != null ) {
			
				for( Folder linkFolder : linkFolderList ) {
	
					linkFolder.setTagFolder(folder);
					
				}
			}
		}

		// Must follow the binding loop, since it treats any cached link still lacking a tag folder
		// as unlinked.
		linkFolderManager.convertUnlinkedFolderToEmpty(); // unlinked --> empty
		
		// return
		return isCancelled() ? null : allApps;
	}

	/**
	 * Each published value is one Runnable run on the UI thread; runnables that arrive after
	 * cancellation are dropped.
	 */
	@Override
	protected void onProgressUpdate(final Runnable... values) {
		if (!isCancelled())
			values[0].run();
	}

	@Override
	protected void onPostExecute(final AllApps allApps) {
		// When the first-install sort flag is set, completion is deferred to SortAsyncTask;
		// otherwise the listener is told at once.
		if (!isCancelled() 
				&& FolderAutoClassifyPrefs.USE_FIRST_INSTALL_APPDRAWER_SORT.getValue(LauncherApplication.getInstance())) {
			
			new SortAsyncTask(LauncherApplication.getInstance(), allApps).executeOnExecutor(
					ThreadPoolManager.getGeneralExecutor());
			
			// The flag is cleared right after the sort starts, so later loads skip the sort.
			FolderAutoClassifyPrefs.USE_FIRST_INSTALL_APPDRAWER_SORT.setValue(LauncherApplication.getInstance(), false);
			
		} else {
			listener.onCompleted(this, allApps);
		}
	}

	@Override
	protected void onCancelled() {
		listener.onCancelled(this);
	}

	private class NotifyLoadStart implements Runnable {
		private AllApps allApps;
		private HiddenAllApps hiddenAllApps;

		public NotifyLoadStart(final AllApps allApps, final HiddenAllApps hiddenAllApps) {
			this.allApps = allApps;
			this.hiddenAllApps = hiddenAllApps;
		}

		@Override
		public void run() {
			listener.onStart(allApps, hiddenAllApps);
		}
	}


	private class AppTypeLoadStart implements Runnable {
		@Override
		public void run() {
			listener.onAppTypeLoadStart();
		}
	}
	private class AppTypeLoadComplete implements Runnable {
		@Override
		public void run() {
			listener.onAppTypeLoadComplete();
		}
	}
	private class NotifyLoadPanel implements Runnable {
		Panel panel;

		public NotifyLoadPanel(Panel panel) {
			this.panel = panel;
		}

		@Override
		public void run() {
			listener.onLoadPanel(panel);
		}
	}

	private class NotifyProgressUpdate implements Runnable {
		final int progress;
		final int progressMax;

		NotifyProgressUpdate(final int progress, final int progressMax) {
			this.progress = progress;
			this.progressMax = progressMax;
		}

		@Override
		public void run() {
			listener.onProgressUpdate(progress, progressMax);
		}
	}

	public interface Listener {
		void onStart(final AllApps allApps, final HiddenAllApps hiddenAllApps);

		void onLoadPanel(final Panel panel);

		void onProgressUpdate(final int progress, final int progressMax);

		void onCompleted(final AllAppsLoader task, final AllApps allApps);

		void onCancelled(final AllAppsLoader task);
		
		void onAppTypeLoadStart();
		void onAppTypeLoadComplete();
	}


	/**
	 * An inner class so its onPostExecute can report completion through the outer task's listener.
	 */
	public class SortAsyncTask extends AsyncTask<Void, Void, Void> {
		private Context context;
		private AllApps allApps;
		
		
		public SortAsyncTask(Context context, AllApps allApps) {
			this.context= context;
			this.allApps = allApps;
		}

		@Override
		protected Void doInBackground(Void... params) {
			sort(context, allApps);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			listener.onCompleted(AllAppsLoader.this, allApps);
		}
		
		private void sort(Context context, AllApps allApps) {

			final List<AbsItem> allPanelsChildren = allApps.getAllPanelsChildren();
			
			// Collects the items of every panel into one list sorted by title before repacking.
			Collections.sort(allPanelsChildren, new AbstractAllAppsView.TitleComparator());
			
			final int numXCells = HomePrefs.ALLAPPS_GRID_NUM_X_CELLS.getValue(context);
			final int numYCells = HomePrefs.ALLAPPS_GRID_NUM_Y_CELLS.getValue(context);

			ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
			
			int itemsCountPerPage = numXCells*numYCells;
			int currentPanelCount = allApps.getChildCount();
			// Panels needed is the item count divided by the page size, rounded up: a 4x5 grid
			// holds 20 per page, so 41 items need 3 panels.
			int newPanelCount = (int) Math.ceil( (double)allPanelsChildren.size()/(double)itemsCountPerPage);
			
			
			// Every existing panel is emptied first; the items are placed again from the sorted
			// list below.
			for (int i = 0; i < currentPanelCount; i++) {
				Panel allAppsPanel = (Panel) allApps.getChildAt(i);
				allAppsPanel.removeAllChildren();
			}
			
			if (newPanelCount < currentPanelCount) {
				for (int i = 0; i < (currentPanelCount-newPanelCount); i++) {
					// Surplus panels are taken from the front, removed from the model and deleted
					// from storage.
					Panel panel = (Panel) allApps.getChildAt(0);
					allApps.removeChild(panel);
					itemDao.delete(panel);
				}
			} else if (newPanelCount > currentPanelCount) {
				// Missing panels are appended with the current grid size and saved.
				for (int i = 0; i < (newPanelCount-currentPanelCount); i++) {
					Panel panel = new Panel();
					panel.setGridSize(numXCells, numYCells);
					allApps.addChild(panel);
					itemDao.save(panel);
				}
			}
			
			for (int i = 0; i < allPanelsChildren.size(); i++) {
				AbsItem item = allPanelsChildren.get(i);
				// Item i goes to panel i / itemsCountPerPage, so with 20 per page, item 45 lands
				// in panel 2.
				Panel allAppsPanel = (Panel) allApps.getChildAt(i/itemsCountPerPage);
				allAppsPanel.setGridSize(numXCells, numYCells);
				allAppsPanel.addChild(item);
				itemDao.save(item);
			}

			// Saves only the order column of every panel after the panel count may have changed.
			for( Panel panel : allApps.children(Panel.class) )
				itemDao.save(panel, "order");
		}
		
	}
	
}
