/*
 * Runs doWork on whatever thread executes this runnable, then posts postWorkComplete to the main
 * looper, so the outcome is handled on the UI thread.
 */
package com.quabevik.aqua.launcher.app.client;

import android.os.Handler;
import android.os.Looper;

public abstract class WorkRunnable implements Runnable {
	protected boolean isCancel = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	
	@Override
	public void run() {
		boolean isSuccess = doWork();
		// Reports success only when doWork returned true and cancel had not been called by this
		// point.
		postComplete(!isCancel & isSuccess);
	}
	
	private void postComplete(final boolean isSuccess) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				postWorkComplete(isSuccess);
			}
		});
	}
	
	public void cancel() {
		isCancel = true;
	}
	
	protected abstract boolean doWork();
	protected abstract void postWorkComplete(boolean isSuccess);
	
	public interface WorkCompleteListener<T> {
		void onLoadComplete(boolean isSuccess, T data);
	}
	
}
