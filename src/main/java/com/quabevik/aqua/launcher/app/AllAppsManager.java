/*
 * Tracks whether the all-apps screen is in Editing or Idle state, and passes scroll lifecycle
 * events on to registered listeners. The state field is read and written under a private lock,
 * which getLock exposes so callers can hold it across several steps. The single state listener is
 * notified after the lock is released, on whichever thread called setState.
 */
package com.quabevik.aqua.launcher.app;

import android.util.Log;

import java.util.ArrayList;

public class AllAppsManager {
	public static final String TAG = AllAppsManager.class.getSimpleName();

	public enum AllAppsState {
		Editing, Idle
	}

	public interface AllAppsListener {
		void onStart();
		void onScroll(int firstVisibleItemIndex, int visibleItemCount);
		void onEnd();
	}

	public interface StateListener {
		void onStateChanged(AllAppsState state);
	}

	private Object lock = new Object();
	/**
	 * Starts in Editing until setState is called.
	 */
	private AllAppsState state = AllAppsState.Editing;
	private AllAppsListenerList listeners = new AllAppsListenerList();
	private StateListener stateListener;

	public void setState(AllAppsState state) {
		Log.d(TAG, "AllAppsState : " + state);
		synchronized (lock) {
			this.state = state;
		}
		if (this.stateListener != null) {
			this.stateListener.onStateChanged(state);
		}
	}

	public void setStateListener(StateListener listener) {
		this.stateListener = listener;
	}

	public AllAppsState getState() {
		synchronized (lock) {
			return state;
		}
	}

	public Object getLock() {
		return lock;
	}

	public AllAppsListenerList getListeners() {
		return listeners;
	}

	/**
	 * Acts as one listener that forwards each event to every registered listener. It iterates over
	 * a clone of the list, so a listener may add or remove listeners during dispatch without a
	 * ConcurrentModificationException.
	 */
	public class AllAppsListenerList implements AllAppsListener {
		private ArrayList<AllAppsListener> listeners = new ArrayList<AllAppsListener>();

		public void addListener(AllAppsListener listener) {
			listeners.add(listener);
		}

		public void removeListener(AllAppsListener listener) {
			listeners.remove(listener);
		}

		@Override
		public void onStart() {
			ArrayList<AllAppsListener> listeners = (ArrayList<AllAppsListener>) this.listeners.clone();
			for (AllAppsListener listener : listeners)
				listener.onStart();
		}

		@Override
		public void onScroll(int firstVisibleItemIndex, int visibleItemCount) {
			ArrayList<AllAppsListener> listeners = (ArrayList<AllAppsListener>) this.listeners.clone();
			for (AllAppsListener listener : listeners)
				listener.onScroll(firstVisibleItemIndex, visibleItemCount);
		}

		@Override
		public void onEnd() {
			ArrayList<AllAppsListener> listeners = (ArrayList<AllAppsListener>) this.listeners.clone();
			for (AllAppsListener listener : listeners)
				listener.onEnd();
		}
	}
}
