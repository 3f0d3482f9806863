/*
 * Keeps the catalogue of screen effects as a map from effect id to ScreenEffectData.
 * loadEffectData builds the list on the network thread pool and keys it by id. In onPostExecute,
 * on the main thread, it either stores the map and calls each listener's onLoaded, or calls their
 * onError. Until a load succeeds the getters return null, and a failed load leaves any earlier map
 * in place.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.controller;

import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.InvalidScreenEffectDataException;
import com.quabevik.aqua.launcher.gl.screeneffect.data.ScreenEffectData;
import com.quabevik.aqua.launcher.util.AsyncTaskRegistry;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenEffectManager {

	private static ScreenEffectManager instance;
	public static ScreenEffectManager getInstance() {
		if (instance == null) {
			synchronized (ScreenEffectManager.class) {
				if (instance == null) 
					instance = new ScreenEffectManager();
			}
		}
		return instance;
	}

	private ScreenEffectManager() {}

	private AsyncTaskRegistry loadLock = new AsyncTaskRegistry();
	private Map<Long, ScreenEffectData> effectDataMap;

	private List<ScreenEffectDataListener> listeners = new ArrayList<ScreenEffectDataListener>();

	public interface ScreenEffectDataListener {
		void onLoaded(Map<Long, ScreenEffectData> dataMap);
		void onError(Throwable e);
	}
	
	public void addListener(ScreenEffectDataListener listener) {
		// A listener already registered is not added twice, so it is notified once per load.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(ScreenEffectDataListener listener) {
		listeners.remove(listener);
	}

	public synchronized Map<Long, ScreenEffectData> getEffectDataMap() {
		return effectDataMap;
	}

	public synchronized ScreenEffectData getEffectData(long effectId) {
		return (effectDataMap != null) ? effectDataMap.get(effectId) : null;
	}

	public void loadEffectData() {
		DataLoadTask task = new DataLoadTask();
		// Registered under the key "DataLoadTask", the task class's simple name.
		loadLock.putTask(task.getClass().getSimpleName(), task);
		task.executeOnExecutor(ThreadPools.getNetworkPool(), new Void[0]);
	}
	
	private synchronized void notifyLoaded(Map<Long, ScreenEffectData> dataMap) {
		// The map is stored before listeners run, so a listener calling getEffectData already sees
		// the new data.
		this.effectDataMap = dataMap;
		for (ScreenEffectDataListener listener : listeners)
			listener.onLoaded(dataMap);
	}

	private synchronized void notifyError(Throwable e) {
		for (ScreenEffectDataListener listener : listeners)
			listener.onError(e);
	}
	
	private class DataLoadTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			return loadEffectDataMap(params);
		}
		
		/**
		 * Returns either the id map or the Throwable that stopped it, so one result slot carries
		 * both outcomes to onPostExecute.
		 */
		protected Object loadEffectDataMap(Void... params) {
			Object ret = null;
			try {
				List<ScreenEffectData> dataList = ScreenEffectData.createScreenEffectDataList();
				// A null or empty list counts as a failure, so listeners never receive an empty
				// map.
				if (dataList == null || dataList.isEmpty())
					throw new InvalidScreenEffectDataException();

				Map<Long, ScreenEffectData> effectDataMap = new HashMap<Long, ScreenEffectData>();
				// When two entries share an id, the later one in the list wins.
				for (ScreenEffectData data : dataList)
					effectDataMap.put(data.getId(), data);

				ret = effectDataMap;
			} catch (Throwable e) {
				ret = e;
				// The error is reported here and still passed on to listeners.
				LauncherApplication.getInstance().reportError(e);
			}
			
			return ret;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// A cancelled task notifies nobody and leaves the stored map unchanged.
			if (isCancelled())
				return;

			if (result instanceof Throwable) {
				notifyError((Throwable)result);
			} else {
				@SuppressWarnings("unchecked")
				Map<Long, ScreenEffectData> effectDataMap = (Map<Long, ScreenEffectData>) result;
				notifyLoaded(effectDataMap);
			}
		}
	}
}
