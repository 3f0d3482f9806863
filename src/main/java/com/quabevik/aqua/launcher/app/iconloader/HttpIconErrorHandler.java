/*
 * Collects icon drawables that failed to load, keyed by package name, and retries them when a pass
 * is triggered by a new error, storage being mounted or a connectivity change. A pass starts on
 * the main looper, snapshots the queue on AsyncTaskExecutor, then per icon on the network pool
 * finds or downloads the icon in RecommendedIconStorage; on success the drawables reload on the
 * main looper, otherwise they are queued again. errorIconMap and the ResolveInfo map are guarded
 * by this object, and each ResolveInfo by its own monitor.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedIconStorage;
import com.quabevik.aqua.launcher.app.error.CacheLoadException;
import com.quabevik.aqua.launcher.app.error.InvalidHomepackMyIconException;
import com.quabevik.aqua.launcher.app.error.InvalidLocalMyIconException;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.ReloadableDrawable;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * HTTP Icon 처리중 에러가 났던 항목들은 인메모리 방식으로 저장한다, 에러 원인에 따라서 해당 아이템들을 다시 Restore하도록 한다. 복원 작업도 주기적으로 요청하거나 이벤트성(네트워크 상태변화, SDcard 상태변화 등)으로
 * 요청해야한다. 
 */
public class HttpIconErrorHandler {

	public enum ErrorReason {
		ExternalStorageNotAvailable, InvalidCantRestore, Invalid, OutOfMemory, CacheLoad, Unknown
	}

	public static final String TAG = "HttpIconErrorHandler";

	private static final boolean DEBUG = false;

	/**
	 * Minimum gap between downloads of the same icon, set each time loadIcon returns without
	 * throwing.
	 */
	private static final long ICON_DOWNLOAD_INTERVAL = 5 * 60 * 1000; // 5 mins
	/**
	 * After a successful resolve, further errors for that icon are not resolved for this long and
	 * are queued again instead.
	 */
	private static final long ICON_ERROR_RESOLVE_INTERVAL = 60 * 1000; // 1 min

	/**
	 * Failed drawables waiting for the next pass; a set, so a drawable reported twice is retried
	 * once.
	 */
	private final Map<String, Set<ReloadableDrawable>> errorIconMap = new HashMap<String, Set<ReloadableDrawable>>();
	/**
	 * Per-icon state that outlives one pass, so timers and the running flag carry over between
	 * passes.
	 */
	private final Map<String, ResolveInfo> errorIconLastErrorResolveInfos = new HashMap<String, ResolveInfo>();

	private Context context;
	private Handler handler;

	public HttpIconErrorHandler(Context context) {
		this.context = context;

		handler = new Handler(Looper.getMainLooper());

		registerReceivers();
	}

	private BroadcastReceiver externalStorageStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean resolveError = false;
			// Mounting or a connectivity change resets idle icon state so the following pass is
			// not held back by earlier timers. A media removed broadcast matches neither branch
			// and does nothing.
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				resolveError = true;
				synchronized (HttpIconErrorHandler.this) {
					clearResolveInfosLocked();
				}
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Only a change that leaves the device connected starts a pass; the timers are
				// reset either way.
				resolveError = LauncherApplication.isNetworkConnected(context);
				synchronized (HttpIconErrorHandler.this) {
					clearResolveInfosLocked();
				}
			}

			if (resolveError) {
				startResolveIcons();
			}
		}
	};

	public void startResolveIcons() {
		// Removing first coalesces bursts: twenty errors within 100 ms produce a single run.
		handler.removeCallbacks(iconErrorResolveRunnable);
		handler.postDelayed(iconErrorResolveRunnable, 100);
	}

	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addDataScheme("file");
		context.registerReceiver(externalStorageStateReceiver, filter);

		filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(externalStorageStateReceiver, filter);
	}

	public synchronized ErrorReason handleError(Throwable error, String packageName, ReloadableDrawable errorDrawable) {
		ErrorReason errorReason = ErrorReason.Unknown;

		// The reason is only returned to the caller; every error, whatever its reason, is queued
		// and schedules a pass. An IOException counts as storage unavailable only while storage is
		// unmounted.
		if (error instanceof IOException && !LauncherApplication.isExternalStorageMounted()) {
			errorReason = ErrorReason.ExternalStorageNotAvailable;
		} else if (error instanceof IOException || error instanceof InvalidLocalMyIconException || error instanceof InvalidHomepackMyIconException) {
			errorReason = ErrorReason.Invalid;
		} else if (error instanceof OutOfMemoryError) {
			errorReason = ErrorReason.OutOfMemory;
		} else if (error instanceof CacheLoadException) {
			errorReason = ErrorReason.CacheLoad;
		}

		// Scheduling before queueing is harmless: this method holds the lock, and the posted
		// runnable takes the same lock after a 100 ms delay.
		startResolveIcons();

		// The key is the drawable's package name. The same key is later passed to
		// RecommendedAppsManager.
		queueErrorDrawableLocked(packageName, errorDrawable);

		return errorReason;
	}

	private final Runnable iconErrorResolveRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (HttpIconErrorHandler.this) {
				// With nothing queued, idle per-icon state is dropped so later errors start with
				// fresh timers.
				if (errorIconMap.isEmpty()) {
					clearResolveInfosLocked();
				}
			}

			if (!LauncherApplication.isExternalStorageMounted() || errorIconMap.isEmpty()) {
				return;
			}

			AsyncTaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					resolveIconErrors();
				}
			});
		}
	};

	private void resolveIconErrors() {
		Map<String, Set<ReloadableDrawable>> tmpMap;
		synchronized (this) {
			// Copying and clearing under the lock lets handleError keep queueing into the emptied
			// map while this pass works on the copy.
			tmpMap = new HashMap<String, Set<ReloadableDrawable>>(errorIconMap);
			errorIconMap.clear();
		}

		for (final String targetIcon : tmpMap.keySet()) {
			ResolveInfo targetResolveInfo;
			synchronized (this) {
				targetResolveInfo = errorIconLastErrorResolveInfos.get(targetIcon);
				if (targetResolveInfo == null) {
					targetResolveInfo = new ResolveInfo();
					errorIconLastErrorResolveInfos.put(targetIcon, targetResolveInfo);
				}
			}

			synchronized (targetResolveInfo) {
				targetResolveInfo.errorDrawables.addAll(tmpMap.get(targetIcon));
				// Only one network task runs per icon; drawables merged while it runs are picked
				// up when it drains errorDrawables after its cache work.
				if (!targetResolveInfo.doingResolve) {
					targetResolveInfo.doingResolve = true;

					final ResolveInfo finalResolveInfo = targetResolveInfo;
					ThreadPools.getNetworkPool().execute(new Runnable() {
						@Override
						public void run() {
							doingResolveIconsInNetworkThread(targetIcon, finalResolveInfo);
						}
					});
				}
			}
		}
	}

	/**
	 * The caller must hold the lock on this. An entry whose task is still running is kept, with its
	 * timers reset, so no second task starts for that icon.
	 */
	private void clearResolveInfosLocked() {
		Iterator<ResolveInfo> it = errorIconLastErrorResolveInfos.values().iterator();
		while (it.hasNext()) {
			ResolveInfo resolveInfo = it.next();
			synchronized (resolveInfo) {
				if (resolveInfo.doingResolve) {
					// -1 lets the next time check pass at once, since any current time is greater,
					// so the following task may resolve and download immediately.
					resolveInfo.nextErrorResolveAvailableTime = -1;
					resolveInfo.nextDownloadAvailableTime = -1;
				} else {
					it.remove();
				}
			}
		}
	}

	private void doingResolveIconsInNetworkThread(String targetIcon, ResolveInfo targetResolveInfo) {
		boolean doingResolve = false;
		boolean canResolveError = false;
		boolean canDownloadIcon = false;

		long currentTime = System.currentTimeMillis();

		synchronized (targetResolveInfo) {
			canResolveError = currentTime > targetResolveInfo.nextErrorResolveAvailableTime;
			canDownloadIcon = currentTime > targetResolveInfo.nextDownloadAvailableTime;
		}

		if (canResolveError) {
			boolean networkConnected = LauncherApplication.isNetworkConnected(context);
			RecommendedIconStorage storage = new RecommendedIconStorage(context);
			try {
				boolean isIconCacheAvailable = false;

				isIconCacheAvailable = storage.hasIcon(targetIcon);

				if (!isIconCacheAvailable) {
					// Without a cached icon, resolving needs both a connection and an open
					// download window; otherwise this round fails.
					if (!networkConnected || !canDownloadIcon) {
						doingResolve = false;
					} else {
						storage.loadIcon(targetIcon);
						isIconCacheAvailable = true;

						synchronized (targetResolveInfo) {
							targetResolveInfo.nextDownloadAvailableTime = currentTime + ICON_DOWNLOAD_INTERVAL;
						}
					}
				}

				// Success means the icon is now cached, either found or just downloaded; any
				// Throwable from storage counts as failure.
				doingResolve = isIconCacheAvailable;
			} catch (Throwable e) {
				doingResolve = false;
			}
		}

		Set<ReloadableDrawable> processingDrawables = new HashSet<ReloadableDrawable>();

		synchronized (targetResolveInfo) {
			processingDrawables.addAll(targetResolveInfo.errorDrawables);
			targetResolveInfo.errorDrawables.clear();

			if (doingResolve) {
				targetResolveInfo.nextErrorResolveAvailableTime = System.currentTimeMillis() + ICON_ERROR_RESOLVE_INTERVAL;
			}
			// Cleared under the same lock as the drain, so resolveIconErrors either adds to the
			// set before it is drained or starts a new task.
			targetResolveInfo.doingResolve = false;
		}

		// Example: a success at time t opens the next resolve window at t plus 60 s; an error at t
		// plus 30 s finds canResolveError false and is queued again for a later trigger.
		if (doingResolve) {
			resolveIcons(processingDrawables);
		} else {
			synchronized (this) {
				for (ReloadableDrawable drawable : processingDrawables) {
					// Requeued drawables are not rescheduled here; they wait for the next
					// handleError, broadcast or startResolveIcons call.
					queueErrorDrawableLocked(targetIcon, drawable);
				}
			}
		}
	}

	private void resolveIcons(final Set<ReloadableDrawable> drawables) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (ReloadableDrawable drawable : drawables) {
					drawable.reload();
				}
			}
		});
	}

	/**
	 * The caller must hold the lock on this; a key's set is created on first use.
	 */
	private void queueErrorDrawableLocked(final String targetIcon, final ReloadableDrawable errorDrawable) {
		Set<ReloadableDrawable> drawables;
		if (errorIconMap.containsKey(targetIcon)) {
			drawables = errorIconMap.get(targetIcon);
		} else {
			drawables = new HashSet<ReloadableDrawable>();
			errorIconMap.put(targetIcon, drawables);
		}
		drawables.add(errorDrawable);
	}

	class ResolveInfo {
		/**
		 * Guarded by this object's own monitor; the -1 times mean no wait is pending.
		 */
		final Set<ReloadableDrawable> errorDrawables = new HashSet<ReloadableDrawable>();
		boolean doingResolve = false;
		long nextErrorResolveAvailableTime = -1;
		long nextDownloadAvailableTime = -1;
	}

}
