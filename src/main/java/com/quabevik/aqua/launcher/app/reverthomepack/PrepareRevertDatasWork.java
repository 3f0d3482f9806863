/*
 * Builds a trimmed copy of the home screen so it can be restored later, as one step of a
 * sequential work queue. run clears the previous revert folder and copies the chosen panels and
 * the dock. It then walks the copied desktop to collect widget extra data and to attach
 * application data to launcher shortcuts. Widget config loading is started on the handler's thread
 * while the worker thread blocks on a lock condition. Unless cancelled, the copied workspace, the
 * widget byte map and the list of widgets sent for loading are published under the three keys.
 */
package com.quabevik.aqua.launcher.app.reverthomepack;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appwidget.BuzzAppWidgetConfigDataLoader;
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
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.quabevik.aqua.launcher.util.legacy.FileHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PrepareRevertDatasWork implements SequentialWorkExecuter.Work {

	/**
	 * Result names in the execute context; a later step reads the values by these keys.
	 */
	public static final String KEY_WORKSPACE = "selectedWorkspace";
	public static final String KEY_APPWIDGET_CONFIG_DATAS = "appwidget_configdatats";
	public static final String KEY_APPWIDGET_LIST_DATAS = "appwidget_listdatats";
	
	private Context context;
	private Workspace workspace;
	private int[] panelIndices;
	private WorkspaceView workspaceView;
	
	/**
	 * Set by the loader's cancel callback on the handler thread and rethrown on the worker thread
	 * after the wait ends.
	 */
	private RuntimeException errorCuase;
	private Handler handler;
	
	public PrepareRevertDatasWork(Context context, WorkspaceView srcWorkspaceView, int[] panelIndices) {
		this.context = context;
		this.workspaceView = srcWorkspaceView;
		this.workspace = (Workspace) srcWorkspaceView.getTag(); 
		this.panelIndices = panelIndices;
		// A no-argument Handler binds to the constructing thread's Looper, so this object must be
		// created on a thread that has one; config loading is posted there.
		this.handler = new Handler();
	}

	@Override
	public void run(SequentialWorkExecuter.ExecuteContext cxt) {
		try {
			// 기존의 revertdata clear...
			FileHandler.deleteFolder(LauncherApplication.getInstance().getRevertHomepackManager().getRevertDataDir());
			
			// Both parts are copies, so trimming them leaves the live workspace unchanged.
			Desktop homepackedDesktop = makeHomepackDesktop();
			Dock homepackedDock = makeHomepackDock();
			
			Workspace homepackedWorkspace = new Workspace(homepackedDesktop, homepackedDock);
			final List<AppWidgetItem> reqLoadConfigDataItemList = new ArrayList<AppWidgetItem>();
			final Map<AppWidgetItem, byte[]> widgetExtraDatas = new HashMap<AppWidgetItem, byte[]>();

			// Arrays.binarySearch needs this resource array sorted in natural string order, or
			// lookups give undefined results.
			final String[] ignoreWidgetPackageList = context.getResources().getStringArray(R.array.widget_configdata_ban_lists);
			
			// Only the desktop is walked, so dock widgets and shortcuts get no extra data or
			// application data.
			ModelTreeUtil.traverse(homepackedWorkspace.getDesktop(), new ModelTreeUtil.OnTraverseListener() {
				@Override
				public void onTravel(ModelTreeUtil.TraverseContext cxt, AbsItem item) {
					if (item instanceof AppWidgetItem) {
						AppWidgetItem appWidgetItem = (AppWidgetItem) item;
						FakeItemData fakeData = appWidgetItem.getFakeData();
						if (fakeData != null) {
							byte[] extraDatas = fakeData.getExtraDatas();
							if (extraDatas != null) {
								widgetExtraDatas.put(appWidgetItem, extraDatas);
							}
						} else {
							String packageName = appWidgetItem.getProviderName().getPackageName();
							
							boolean ingnoreListPassed = true;
							if (ignoreWidgetPackageList != null) {
								// A negative index means the package is not in the list, so the
								// widget is queued.
								ingnoreListPassed = Arrays.binarySearch(ignoreWidgetPackageList, packageName) < 0;
							}
							if (ingnoreListPassed) {
								reqLoadConfigDataItemList.add(appWidgetItem);
							}
						}
					} else if (item instanceof ShortcutItem) {
						// 자동으로 ApplicationData설정.
						ShortcutItem shortcutItem = (ShortcutItem) item;
						if (!shortcutItem.isApplication()) {
							Intent intent = shortcutItem.getIntent();
							if (intent != null) {
								Set<String> categoryList = intent.getCategories();
								// Only launcher-category intents with an explicit component get
								// application data; if refresh throws, the shortcut is left
								// without it.
								if (categoryList != null && categoryList.contains("android.intent.category.LAUNCHER")) {
									ComponentName cn = intent.getComponent();
									if (cn != null) {
										ApplicationData applicationData = new ApplicationData(intent.getComponent());
										try {
											applicationData.refresh(context);
											shortcutItem.setApplicationData(applicationData);
										} catch(RuntimeException e) {}
									}
								}
							}
						}
					}
				}
			});

			// Cancellation is checked before and after the config load, which can be slow; after a
			// cancel no result is set.
			if (!cxt.hasCancelReqeust()) {
				if (reqLoadConfigDataItemList.size() > 0) {
					Map<AppWidgetItem, byte[]> appwidgetExtraDatas = loadAppWidgetsConfigData(reqLoadConfigDataItemList);
					widgetExtraDatas.putAll(appwidgetExtraDatas);
				}

				if (!cxt.hasCancelReqeust()) {
					// 결과 설정.
					cxt.setResult(KEY_WORKSPACE, homepackedWorkspace);
					cxt.setResult(KEY_APPWIDGET_CONFIG_DATAS, widgetExtraDatas);
					cxt.setResult(KEY_APPWIDGET_LIST_DATAS, reqLoadConfigDataItemList);
				}
			}
		} catch(Throwable t) {
			// Any throwable, including a loader error rethrown below, cancels the work with that
			// cause.
			cxt.cancel(t);
		}
	
	}
	
	private Desktop makeHomepackDesktop() {
		Desktop homepackDesktop = new Desktop();
		Desktop srcDesktop = workspace.getDesktop();
		
		// Panels are added in the order of panelIndices; a bad index throws and cancels the whole
		// work.
		for (int i = 0; i < this.panelIndices.length; i++) {
			int pIndex = panelIndices[i];
			Panel panel = (Panel) srcDesktop.getChildAt(pIndex);
			Panel newPanel = panel.newCopy();

			removeImportUsedAppActionItem(newPanel);
			
			homepackDesktop.addChild(newPanel);
			
			// Panel의 ChildItem중에서 잘못된 영역을 점유하고 있는 
			// Item들의 제거처리.
			removeInvisiblePanelChildren(newPanel);
		}
		
		return homepackDesktop;
	}
	
	/**
	 * Drops children whose top-left cell lies outside the grid, e.g. on a 4x4 panel an item at
	 * cellX 4 goes and one at cellX 3 stays. Walking backwards keeps the unvisited indices valid
	 * after each removal.
	 */
	private void removeInvisiblePanelChildren(Panel panel) {
		int numCols = panel.getNumXCells(); 
		int numRows = panel.getNumYCells();
		
		for (int i = panel.getChildCount() - 1; i >= 0; i--) {
			CellItem cellItem = (CellItem) panel.getChildAt(i);
			CellRect cr = cellItem.getCellRect();
			if (cr.getCellX() >= numCols || cr.getCellY() >= numRows) {
				panel.removeChildAt(i);
			}
		}
	}

	private Dock makeHomepackDock() {
		Dock srcDock = workspace.getDock();
		Dock newDock = srcDock.newCopy();
		// When the dock is hidden, the copy keeps the dock but with no items.
		if (!workspaceView.getDisplayOptions().isDockShown()) {
			newDock.removeAllChildren();
		}
		
		removeImportUsedAppActionItem(newDock);
		
		return newDock;
	}
	
	/**
	 * Matches are collected first and removed afterwards, so the tree is not changed while it is
	 * being walked.
	 */
	private void removeImportUsedAppActionItem(AbsItemContainer absItemContainer) {
		final List<AbsItem> willRemoveItem = new ArrayList<AbsItem>();
		
		ModelTreeUtil.traverse(absItemContainer, new ModelTreeUtil.OnTraverseListener() {
			@Override
			public void onTravel(ModelTreeUtil.TraverseContext cxt, AbsItem item) {
				if (item instanceof ShortcutItem) {
					ShortcutItem shortcutItem = (ShortcutItem) item;
					if (shortcutItem.getIntent() != null 
						&& "com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP_IMPORT_USED_APP".equals(shortcutItem.getIntent().getAction())) {
						willRemoveItem.add(item);
					}
				}
			}
		});		
		
		for (AbsItem item : willRemoveItem) {
			absItemContainer.removeChild(item);
		}
	}
	
	// BackGround Thread...
	private Map<AppWidgetItem,byte[]> loadAppWidgetsConfigData(final List<AppWidgetItem> appWidgets) {
		final Lock lock = new ReentrantLock();
		final Condition condition = lock.newCondition();
		
		final Map<AppWidgetItem, byte[]> appWidgetExtraDatas = new HashMap<AppWidgetItem, byte[]>();

		// The lock is held before posting, so finish() on the handler thread blocks until
		// awaitUninterruptibly releases it; a signal can't arrive before the wait begins.
		lock.lock();
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					BuzzAppWidgetConfigDataLoader.Listener configLoaderListener = new BuzzAppWidgetConfigDataLoader.Listener() {
						@Override
						public void onCancelled(BuzzAppWidgetConfigDataLoader task) {
							errorCuase = (RuntimeException) task.getErrorCause();
							
							finish();
						}

						private void finish() {
							lock.lock();
							condition.signalAll();
							lock.unlock();
						}

						@Override
						public void onProgressUpdate(int progressPercent, int totalCount) {}
						
						@Override
						public void onCompleted(BuzzAppWidgetConfigDataLoader task, Map<AppWidgetItem, byte[]> appWidgetItemExtraDatas) {
							appWidgetExtraDatas.putAll(appWidgetItemExtraDatas);
							
							finish();
						}
					};
					
					BuzzAppWidgetConfigDataLoader appWidgetConfigLoader = new BuzzAppWidgetConfigDataLoader(context, appWidgets, configLoaderListener);
					appWidgetConfigLoader.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
				}
			});
			
			// Returns only after onCompleted or onCancelled has signalled.
			condition.awaitUninterruptibly();
		} finally {
			lock.unlock();
		}
		
		// The rethrown error reaches the catch in run and cancels the work.
		if (errorCuase != null) 
			throw errorCuase;
		
		return appWidgetExtraDatas;
	}
}
