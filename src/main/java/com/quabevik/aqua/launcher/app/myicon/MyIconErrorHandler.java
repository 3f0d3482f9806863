/*
 * Collects my-icon loads that failed, keyed by the icon string each callback reports, and retries
 * them later. handleError classifies the error, queues the callback and schedules a debounced
 * retry on the main thread. The retry is also triggered when media is mounted or the network
 * connects. The retry moves to a network task that checks or downloads each icon. Per-icon
 * RetryState timestamps limit how often an icon is rechecked or downloaded. Callbacks whose icon
 * is ready get onDetach on the main thread, and the rest go back into the pending map.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.InvalidHomepackMyIconException;
import com.quabevik.aqua.launcher.app.error.InvalidLocalMyIconException;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MyIconErrorHandler {
	
	/**
	 * pruneListeners must return the icon key under which the callback is queued, and onDetach is
	 * posted to the main thread once that icon is retried.
	 */
	public interface ErrorClassifier {
		void onDetach();
		String pruneListeners();
	}
	
	class RetryState {
		/**
		 * Millisecond times, where -1 means never, so the first check for an icon always passes.
		 */
		long lastCheckedAt = -1;
		long lastNotifiedAt = -1;
	}
	
	private final Map<String, Set<ErrorClassifier>> pendingCallbacks = new HashMap<String, Set<ErrorClassifier>>();
	private final Map<String, RetryState> retryStates = new HashMap<String, RetryState>();
	
	public enum ErrorReason {
		ExternalStorageNotAvailable,
		InvalidCantRestore,
		Invalid,
		OutOfMemory,
		Unknown
	}
	
	private Context context;
	private Handler handler;
	
	public MyIconErrorHandler(Context context) {
		this.context = context;
		// Main-looper handler, so retry scheduling and onDetach callbacks both run on the main
		// thread.
		handler = new Handler(Looper.getMainLooper());
		registerReceivers();
	}
	
	private BroadcastReceiver storageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			boolean scheduleRetry = false;
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				scheduleRetry = true;
				// A mount or connectivity change clears the per-icon limits, so every pending icon
				// may be checked again at once.
				retryStates.clear();
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				scheduleRetry = LauncherApplication.isNetworkConnected(context);
				retryStates.clear();
			}
			
			if (scheduleRetry) {
				scheduleRetry();
			}
		}
    };
    
    public void scheduleRetry() {
		handler.removeCallbacks(retryRunnable);
		// Removing before posting merges bursts of errors or broadcasts into a single run 100 ms
		// after the last call.
		handler.postDelayed(retryRunnable, 100);
	}
	
	private void registerReceivers() {
		IntentFilter mountFilter = new IntentFilter();
		mountFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mountFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry file-scheme data and need this scheme to match. Connectivity has
		// no data, so it uses a separate filter.
		mountFilter.addDataScheme("file");
		context.registerReceiver(storageReceiver, mountFilter);
		
		IntentFilter connFilter = new IntentFilter();
		connFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(storageReceiver, connFilter);
	}
	
	private final Runnable retryRunnable = new Runnable() {
		public void run() {
			if (pendingCallbacks.isEmpty()) {
				retryStates.clear();
			}
			if (LauncherApplication.isExternalStorageAvailable() && !pendingCallbacks.isEmpty()) {
				AsyncTaskExecutor.execute(AsyncTaskExecutor.TaskType.Network, new Runnable() {
					@Override
					public void run() {
						retryPendingDownloads();
					}
				});
			}
		};
	};
	
	/**
	 * The order of checks matters: an IOException while storage is unavailable is reported as
	 * ExternalStorageNotAvailable before the generic Invalid case. Other throwables give Unknown,
	 * and InvalidCantRestore is never returned here. A retry is scheduled and the callback is
	 * queued whatever the reason.
	 */
	public synchronized ErrorReason handleError(Throwable t, ErrorClassifier callback) {
		ErrorReason reason = ErrorReason.Unknown;
		if (t instanceof IOException && !LauncherApplication.isExternalStorageAvailable()) {
			reason = ErrorReason.ExternalStorageNotAvailable;
		} else if (t instanceof IOException || t instanceof InvalidLocalMyIconException || t instanceof InvalidHomepackMyIconException) {
			reason = ErrorReason.Invalid;
		} else if (t instanceof OutOfMemoryError) {
			reason = ErrorReason.OutOfMemory;
		}
		
		scheduleRetry();
		addPending(callback.pruneListeners(), callback);
		
		return reason;
	}
	
	private void retryPendingDownloads() {
		Map<String, Set<ErrorClassifier>> callbacks;
		
		synchronized (this) {
			// The map is copied and cleared under the lock, so errors reported during the retry go
			// into a fresh pending map.
			callbacks = new HashMap<String, Set<ErrorClassifier>>(pendingCallbacks);
			pendingCallbacks.clear();
		}
		
		MyIconManager manager = LauncherApplication.getInstance().getMyIconManager();
		boolean isConnected = LauncherApplication.isNetworkConnected(context);
		MyIconDownloader downloader = new MyIconDownloader(manager, new RemoteMyIconFiles());
		
		for (String icon : callbacks.keySet()) {
			long now = System.currentTimeMillis();
			RetryState retryState = retryStates.get(icon);
			if (retryState == null) {
				retryState = new RetryState();
			}
			
			boolean retry = false;
			
			// After a retry, lastCheckedAt is set to now plus 60 s, so the same icon is not
			// retried again within a minute.
			boolean checkPossible = now > retryState.lastCheckedAt;
			
			// Image strings need no download and are retried as soon as the check window allows.
			if (MyIconUtils.isImageString(icon)) {
				if (checkPossible) {
					retry = true;
				}
			} else {
				if (checkPossible) {
					try {
						if (!downloader.hasLocalFile(icon)) {
							// Downloads only when connected and at least 300 s (300 000 ms) after
							// the last download attempt for this icon.
							if (isConnected && now > retryState.lastNotifiedAt) {
								ProgressListener listener = new ProgressListener() {
									private int lastPer = Integer.MIN_VALUE;
									public void onProgressUpdate(long downloaded, long contentSize) {
										// Example: 512 of 1024 bytes gives 50; lastPer only moves
										// in steps of at least 10 points, or to 100.
										int currentPogress = (int) ((downloaded / (double) contentSize) * 100d);
										if (currentPogress >= lastPer + 10 || currentPogress == 100) {
											lastPer = currentPogress;
										}
									}
								};
								if (MyIconUtils.isAnimatedString(icon)) {
									downloader.downloadAnimatedIcon(icon, listener);
								} else {
									downloader.downloadIcon(icon, listener);
								}
								retry = true;
								retryState.lastNotifiedAt = now + 1000 * 300;
							}
						} else {
							retry = true;
						}
					} catch (Throwable t) { }
				}
			}
			
			if (retry) {
				retryState.lastCheckedAt = System.currentTimeMillis() + 1000 * 60;
				retryStates.put(icon, retryState);
				
				for (ErrorClassifier callback : callbacks.get(icon)) {
					postCallback(callback);
				}
			} else {
				// Requeued callbacks wait for the next scheduleRetry call, from a new error or a
				// broadcast.
				synchronized (this) {
					for (ErrorClassifier callback : callbacks.get(icon)) {
						addPending(icon, callback);
					}
				}
			}
		}
	}
	
	private void postCallback(final ErrorClassifier callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onDetach();
			}
		});
	}
	
	private void addPending(String icon, ErrorClassifier callback) {
		Set<ErrorClassifier> set;
		if (pendingCallbacks.containsKey(icon)) {
			set = pendingCallbacks.get(icon);
		} else {
			set = new HashSet<MyIconErrorHandler.ErrorClassifier>();
			pendingCallbacks.put(icon, set);
		}
		set.add(callback);
	}
}
