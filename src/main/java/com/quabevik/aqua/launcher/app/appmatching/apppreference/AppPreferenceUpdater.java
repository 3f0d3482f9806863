/*
 * Process-wide singleton that runs at most one AppMatchingTask at a time on the network thread
 * pool. Listeners that arrive while a task is pending or running are queued, and the current run
 * notifies all of them when it finishes. The state field reads STATE_MATCHING from launch until
 * that notification, then STATE_NONE.
 */
package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import android.content.Context;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class AppPreferenceUpdater {
	
	public static final int STATE_NONE = 0;
	public static final int STATE_MATCHING = 1;
	
	private static AppPreferenceUpdater instance;
	private AppMatchingTask task;
	private int state = STATE_NONE;
	private List<AppMatchingTask.MatchingListener> callbacks = new ArrayList<AppMatchingTask.MatchingListener>();
	
	private AppPreferenceUpdater() {
	}
	
	/**
	 * Created lazily on first call, with a second null check under the class lock.
	 */
	public static AppPreferenceUpdater getInstance() {
		if (instance == null) {
			synchronized (AppPreferenceUpdater.class) {
				if (instance == null) {
					instance = new AppPreferenceUpdater();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The listener is always queued first, so a caller that arrives while a task is pending or
	 * running is served by that run. A finished AsyncTask cannot run again, so a new task is
	 * built. The desktop is taken from the desktop view's tag when it is a Desktop, otherwise it
	 * stays null.
	 */
	public synchronized void requestAutoSelect(Context context, AppMatchingTask.MatchingListener matchingListener, boolean autoSelect, final FakeItemData.SystemAppKind.CachedActivityInfo cachedActivityInfo) {
		addCallback(matchingListener);
		if(task!=null){
			AsyncTask.Status taskStatus = task.getStatus();
			if (taskStatus == AsyncTask.Status.RUNNING || taskStatus == AsyncTask.Status.PENDING)
				return;
		}
		
		AllApps allApps = LauncherApplication.getInstance().getAllApps();

		Desktop desktop = null;
		
		WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
		if (workspaceView != null) {
			DesktopView desktopView = workspaceView.getDesktopView();
			if (desktopView != null) {
				Object tag = desktopView.getTag();
				if (tag instanceof Desktop) {
					desktop = (Desktop) tag;
				}
			}
		}
		task = new AppMatchingTask(context, allApps, desktop, new AppMatchingTask.MatchingListener() {
			@Override
			public void onMatchingFinished(boolean autoSelected, List<AppPreferenceItem> autoSelectedItems) {
				// Each listener is removed before it is called, so each one is notified once.
				// Listeners added during the drain are also notified in the same loop.
				while (callbacks.size() > 0) {
					(callbacks.remove(0)).onMatchingFinished(autoSelected, autoSelectedItems);	
				}
				
				setState(STATE_NONE);
			}
		}, autoSelect);
		task.setCachedActivityInfo(cachedActivityInfo);
		task.executeOnExecutor(ThreadPools.getNetworkPool(), new Void[0]);
		// The state is set only after the task has been handed to the executor.
		setState(STATE_MATCHING);
	}
	
	public int getState() {
		return state;
	}
	
	private void setState(int state) {
		this.state = state;
	}
	
	private void addCallback(AppMatchingTask.MatchingListener callback) {
		callbacks.add(callback);
	}
}
