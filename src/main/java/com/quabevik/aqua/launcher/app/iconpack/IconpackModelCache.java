/*
 * Keeps a per-package cache of IconpackModel objects together with a global load state.
 * initializeCache runs a one-time background scan through IconpackPacakgeFindTask and fills the
 * cache from its result. Package add, update and remove events each start a PackageUpdateTask that
 * reloads or drops one model. The maps, the listener set and the states are guarded by the
 * instance's monitor. Listener callbacks are posted to the main thread with a snapshot of the
 * listener set taken at notify time.
 */
package com.quabevik.aqua.launcher.app.iconpack;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.quabevik.aqua.launcher.app.AppStatusChangeReceiver;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.PackageInfoData;
import com.quabevik.aqua.launcher.util.AsyncTaskSet;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IconpackModelCache implements AppStatusChangeReceiver.PackageListener {

	/**
	 * Wait before re-queuing an update that arrives while the same package is still Loading.
	 */
	private static final long ICONPACKMODEL_UPDATE_RETRY_INTENVAL = 1000L;

	private Context context;
	
	/**
	 * Moves from Unloaded to Loading in initializeCache, then to Loaded in either callback;
	 * clear() does not reset it, so initializeCache can succeed only once per instance.
	 */
	private State globalState = State.Unloaded;
	private final Map<String, IconpackModel> cachedModels = new HashMap<String, IconpackModel>();
	/**
	 * A package with no entry reads as Unloaded through getStateByPackageName.
	 */
	private final Map<String, State> cachedModelState = new HashMap<String, State>();
	
	private final Set<OnIconpackModelUpdateListener> updateListeners = new HashSet<OnIconpackModelUpdateListener>();
	private final AsyncTaskSet asyncTaskSet = new AsyncTaskSet();
	

	public IconpackModelCache(Context context) {
		super();
		this.context = context;
	}
	
	public synchronized void registerModelUpdateListener(OnIconpackModelUpdateListener listener) {
		updateListeners.add(listener);
	}
	
	public synchronized void unregisterModelUpdateListener(OnIconpackModelUpdateListener listener) {
		updateListeners.remove(listener);
	}
	
	public synchronized void initializeCache() {
		if(globalState != State.Unloaded)
			throw new IllegalStateException("Already initalized");
		
		globalState = State.Loading;
		final IconpackPacakgeFindTask task = new IconpackPacakgeFindTask(context);
		task.setOnLoadingCompleteListener(new IconpackPacakgeFindTask.OnLoadingCompleteListener() {
			
			@Override
			public void onLoadingFailed(Throwable t) {
				// A failed scan also ends in Loaded, so getState alone cannot tell failure from
				// success; the error report is sent outside the lock.
				synchronized (IconpackModelCache.this) {
					asyncTaskSet.removeTask(task);
					globalState = State.Loaded;
					notifyInitFailed(t);
				}
				
                if(t != null) {
                    t.printStackTrace();
                    LauncherApplication.getInstance().sendErrorReport("iconpack model load failed", t);
                }
			}
			
			@Override
			public void onLoadingComplete(List<IconpackModel> iconpackModels) {
				synchronized (IconpackModelCache.this) {
					asyncTaskSet.removeTask(task);
					globalState = State.Loaded;
					// Both notifications go through the same main-thread handler in order, so
					// listeners get onInitalizeComplete before the onIconpackModelUpdated for all
					// loaded packages.
					notifyInitComplete();
					
					setupLoadedIconpackModels(iconpackModels);
				}
			}
		});
		task.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
		// Both callbacks take this same lock before removing the task, so the removal cannot run
		// ahead of this add.
		asyncTaskSet.addTask(task);
	}
	
	/**
	 * Empties the task set along with all models, states and listeners, but leaves globalState
	 * unchanged.
	 */
	public synchronized void clear() {
		asyncTaskSet.clearAll();
		cachedModels.clear();
		cachedModelState.clear();
		updateListeners.clear();
	}
	
	public synchronized State getState() {
		return globalState;
	}

	public synchronized State getStateByPackageName(String packageName) {
		State state = cachedModelState.get(packageName);
		if(state == null)
			state = State.Unloaded;
		return state;
	}

	public synchronized IconpackModel getIconpackModel(String packageName) {
		return cachedModels.get(packageName);
	}

	/**
	 * Returns a copy that also includes packages still Loading.
	 */
	public synchronized Set<String> getCachedModelPackageNames() {
		return new HashSet<String>(cachedModelState.keySet());
	}
	
	@Override
	public void onPackageAdded(String packageName) {
		handlePackageOperation(PackageOperation.added, packageName);
	}
	
	@Override
	public void onPackageUpdated(String packageName) {
		handlePackageOperation(PackageOperation.updated, packageName);
	}

	@Override
	public void onPackageRemoved(String packageName) {
		handlePackageOperation(PackageOperation.removed, packageName);
	}

	private synchronized void setupLoadedIconpackModels(Collection<IconpackModel> models) {
		globalState = State.Loaded;
		// With a null list, no update notification is posted at all.
		if(models != null) {
			for(IconpackModel m : models) {
				PackageInfoData packageData = m.getPackageInfoData();
				String packageName = packageData.getPackageName();
				cachedModelState.put(packageName, State.Loaded);
				cachedModels.put(packageName, m);
			}
			notifyUpdatedAll();
		}
	}
	
	private synchronized void notifyUpdatedAll() {
		notifyUpdated(new HashSet<String>(cachedModels.keySet()));
	}
	private synchronized void notifyUpdated(Collection<String> packageNames) {
		// The listener set is copied under the lock so the main-thread loop runs without the lock
		// and ignores later register or unregister calls.
		Set<OnIconpackModelUpdateListener> listeners = new HashSet<OnIconpackModelUpdateListener>(updateListeners);
		handler.post(notifyRunnable(packageNames, listeners));
	}
	
	private Runnable notifyRunnable(final Collection<String> packageNames, final Set<OnIconpackModelUpdateListener> listeners) {
		return new Runnable() {
			@Override
			public void run() {
				for(OnIconpackModelUpdateListener l : listeners)
					l.onIconpackModelUpdated(packageNames);
			}
		};
	}
	
	private synchronized void notifyInitComplete() {
		Set<OnIconpackModelUpdateListener> listeners = new HashSet<OnIconpackModelUpdateListener>(updateListeners);
		handler.post(notifyCompleteRunnable(listeners));
	}
	
	private Runnable notifyCompleteRunnable(final Set<OnIconpackModelUpdateListener> listeners) {
		return new Runnable() {
			@Override
			public void run() {
				for(OnIconpackModelUpdateListener l : listeners)
					l.onInitalizeComplete();
			}
		};
	}
	
	private synchronized void notifyInitFailed(Throwable t) {
		Set<OnIconpackModelUpdateListener> listeners = new HashSet<OnIconpackModelUpdateListener>(updateListeners);
		handler.post(notifyFailedRunnable(t, listeners));
	}

	private Runnable notifyFailedRunnable(final Throwable t, final Set<OnIconpackModelUpdateListener> listeners) {
		return new Runnable() {
			@Override
			public void run() {
				for(OnIconpackModelUpdateListener l : listeners)
					l.onInitalizeFailed(t);
			}
		};
	}
	
	/**
	 * Not synchronized, because each event only creates a task; tasks for different packages may
	 * run in parallel on the general executor.
	 */
	private void handlePackageOperation(PackageOperation op, String packageName) {
		PackageUpdateTask task = new PackageUpdateTask(op, packageName);
		task.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
		asyncTaskSet.addTask(task);
	}

	/**
	 * Bound to the main looper, so listener callbacks and update retries always run on the main
	 * thread, whichever thread builds the cache.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	class PackageUpdateTask extends AsyncTask<Void, Void, Void> {

		private final PackageOperation op;
		private final String packageName;

		public PackageUpdateTask(PackageOperation op, String packageName) {
			this.op = op;
			this.packageName = packageName;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if(op == PackageOperation.added)
				addIconpackModel(packageName);
			else if(op == PackageOperation.updated)
				updateIconpackModel(packageName);
			else if(op == PackageOperation.removed)
				removeIconpackModel(packageName);
			
			List<String> packageNames = new ArrayList<String>();
			packageNames.add(packageName);
			notifyUpdated(packageNames);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so the finished task leaves the set there.
			asyncTaskSet.removeTask(this);
		}
	}
	
	private void addIconpackModel(String packageName) {
		updateIconpackModel(packageName);
	}
	
	private void updateIconpackModel(final String packageName) {
		// A Loading package is not reloaded in parallel; onPackageUpdated is re-sent after
		// ICONPACKMODEL_UPDATE_RETRY_INTENVAL, which starts a new task.
		State state = getStateByPackageName(packageName);
		if(state != null && state == State.Loading) { //retry
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					IconpackModelCache.this.onPackageUpdated(packageName);
				}
			}, ICONPACKMODEL_UPDATE_RETRY_INTENVAL);
		} else { // add/update new
			synchronized (this) {
				// A package new to the cache gets no Loading mark, so it stays Unloaded while its
				// model loads.
				if(cachedModelState.containsKey(packageName)) { //nought if removed while inserting
					cachedModelState.put(packageName, State.Loading);
				}
			}
			// Loaded outside the lock, so other cache calls are not blocked while the package is
			// read.
			IconpackModel model = IconpackPacakgeFindTask.getIconpackModelSync(context, packageName);
			if(model != null) {
				synchronized (this) {
					cachedModelState.put(packageName, State.Loaded);
					cachedModels.put(packageName, model);
				}
			} else { //iconpack removed
				synchronized (this) {
					// An entry is dropped only if the package is still known; a package that was
					// never cached is left as is.
					if(cachedModelState.containsKey(packageName)) { //check if start loading
						cachedModelState.remove(packageName);
						cachedModels.remove(packageName);
					}
				}
			}
		}
	}
	
	private void removeIconpackModel(String packageName) {
		synchronized (this) {
			cachedModels.remove(packageName);
			cachedModelState.remove(packageName);
		}
	}

	
	/**
	 * Model States
	 */
	public enum State {
		Unloaded, //before initializing
		Loading, //start loading model info
		Loaded, //loading model is complete
	}
	/**
	 * Selects which branch PackageUpdateTask runs for a package event.
	 */
	enum PackageOperation {
		added,
		removed,
		updated,
	}


	/**
	 * A callback listener to get events when the loading is complete
	 */
	public interface OnIconpackModelUpdateListener {
		/**
		 * Called on the main thread, after the initial scan succeeds.
		 */
		void onInitalizeComplete();
		void onInitalizeFailed(Throwable t);
		void onIconpackModelUpdated(Collection<String> packageNames);
	}
}
