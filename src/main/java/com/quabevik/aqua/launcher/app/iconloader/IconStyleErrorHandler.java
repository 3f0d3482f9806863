/*
 * Collects icon drawable tasks that failed to load, grouped by icon URI, and retries them when
 * storage and network allow. handleError classifies the failure, queues the task in errorIconMap
 * and schedules iconErrorResolveRunnable on the main looper. That runnable hands resolveIconErrors
 * to a background executor, which moves queued tasks into per-URI ResolveInfo records and starts
 * at most one IconResolveTask per URI at a time on the network pool. Each task checks or downloads
 * the icon style, then either reloads the drawables on the main thread or puts them back in the
 * queue. Media-mounted and connectivity broadcasts reset the per-URI wait times and start another
 * pass.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleInfo;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleCache;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleInstaller;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.CallbackDrawableTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IconStyleErrorHandler {
	public static final String TAG = "IconStyleErrorHandler";
	private static final boolean DEBUG = false;
	// 예외상황 만났을 때 해소 주기 간격
	private static final long ICON_ERROR_RESOLVE_INTERVAL = 1 * 60 * 1000;
	// 성공 Download 후 다음 Download 까지 주기 간격
	private static final long ICON_DOWNLOAD_INTERVAL = 5 * 60 * 1000;
	
	
	public static enum ErrorReason {
		ExternalStorageNotAvailable, Invalid, OutOfMemory, Unknown
	}
	
	/**
	 * Tasks waiting for the next resolve pass, keyed by icon URI and guarded by the monitor of
	 * this handler; a set keeps a task that fails twice queued only once.
	 */
	private final Map<String, Set<CallbackDrawableTask>> errorIconMap = new HashMap<String, Set<CallbackDrawableTask>>();
	
	/**
	 * Per-URI retry state that outlives a single pass, so the wait times between attempts persist;
	 * guarded by this map's own monitor, taken before any ResolveInfo monitor.
	 */
	private final Map<String, ResolveInfo> errorIconLastErrorResolveInfos = new HashMap<String, ResolveInfo>();
	
	
	private Context context;
	private Handler handler;

	public IconStyleErrorHandler(Context context) {
		this.context = context;
		// Bound to the main looper, so the resolve runnable and every reload run on the UI thread
		// whatever thread builds this handler.
		this.handler = new Handler(Looper.getMainLooper());
		
		registerReceivers();
	}

	/**
	 * Removing before reposting means a burst of calls collapses into one pass, run 100 ms after
	 * the last call.
	 */
	public void startResolveIcons() {
		handler.removeCallbacks(iconErrorResolveRunnable);
		handler.postDelayed(iconErrorResolveRunnable, 100);
	}

	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addDataScheme("file");
		context.registerReceiver(externalStorageStateReceiver, intentFilter);
		
		// Connectivity broadcasts carry no file URI, so they need a filter without the "file" data
		// scheme and a separate registration of the same receiver.
		intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(externalStorageStateReceiver, intentFilter);
	}

	// 외장 메모리 마운트 또는 네트워크 연결 시 아이콘 복구 시작
	private BroadcastReceiver externalStorageStateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			boolean needResolve = false;
			// A mount always triggers a pass; a connectivity change triggers one only when the
			// network is up; both reset the wait times first, and any other action, such as media
			// removal, does nothing.
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				needResolve = true;
				clearResolveInfos();
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				needResolve = LauncherApplication.isNetworkConnected(context);
				clearResolveInfos();
			}
			
			if (needResolve) {
				startResolveIcons();
			}
		}
	};

	/**
	 * 외장 메모리가 연결 되었을 때만 동작.
	 */
	private final Runnable iconErrorResolveRunnable = new Runnable() {
		public void run() {
			// With nothing queued, idle records are dropped so a later failure of the same URI
			// starts with no wait.
			if (errorIconMap.isEmpty()) {
				clearResolveInfos();
			}
			
			// Without mounted storage the queue stays as it is until a mount broadcast or a new
			// error schedules another pass.
			if (!LauncherApplication.isExternalStorageMounted()) 
				return;
			
			if (!errorIconMap.isEmpty()) {
				AsyncTaskExecutor.execute(new Runnable() {
					public void run() {
						resolveIconErrors();
					}
				});
			}
		}
	};

	/**
	 * An IOException counts as ExternalStorageNotAvailable only while storage is unmounted; an
	 * IOException with storage mounted, like any other non-OOM throwable, is Invalid, so Unknown
	 * is never returned. Every reason queues the task for retry.
	 */
	public synchronized ErrorReason handleError(Throwable e, CallbackDrawableTask drawable) {
		ErrorReason eserror = ErrorReason.Unknown;
		if (e instanceof IOException && !LauncherApplication.isExternalStorageMounted()) {
			eserror = ErrorReason.ExternalStorageNotAvailable;
		} else if (e instanceof OutOfMemoryError) {
			eserror = ErrorReason.OutOfMemory;
		} else {
			eserror = ErrorReason.Invalid;
		}
		
		// The queue is read only after the 100 ms delay, so scheduling before adding the task
		// still lets the pass see it.
		startResolveIcons();
		queueErrorDrawableLocked(drawable.getUri(), drawable);
		
		return eserror;
	}

	/**
	 * Snapshotting and clearing under the handler lock lets errors arriving mid-pass go into a
	 * fresh queue; each URI's tasks then join its ResolveInfo, and a new task starts only when
	 * none is running, since a running task drains the added drawables when it finishes.
	 */
	private void resolveIconErrors() {
		Map<String, Set<CallbackDrawableTask>> targetIconUrisMap;
		synchronized (this) {
			targetIconUrisMap = new HashMap<String, Set<CallbackDrawableTask>>(errorIconMap);
			errorIconMap.clear();
		}
		
		synchronized (errorIconLastErrorResolveInfos) {
			for (String iconUri: targetIconUrisMap.keySet()) { 
				ResolveInfo resolveInfo = errorIconLastErrorResolveInfos.get(iconUri);
				if (resolveInfo == null) {
					resolveInfo = new ResolveInfo();
					errorIconLastErrorResolveInfos.put(iconUri, resolveInfo);
				}
				synchronized (resolveInfo) {
					resolveInfo.errorDrawables.addAll(targetIconUrisMap.get(iconUri));
					
					if (!resolveInfo.doingResolve) {
			        	resolveInfo.doingResolve = true;
			        	new IconResolveTask(iconUri, resolveInfo).executeOnExecutor(ThreadPools.getNetworkPool());
					}
				}
			}
		}
	}
	
	/**
	 * Records with a task in flight are kept but their wait times are set to -1, so the running
	 * task's next check passes at once; idle records are removed outright.
	 */
	private void clearResolveInfos() {
		synchronized (errorIconLastErrorResolveInfos) {
			Iterator<ResolveInfo> it = errorIconLastErrorResolveInfos.values().iterator();
			while (it.hasNext()) {
				ResolveInfo resolveInfo = it.next();
				synchronized (resolveInfo) {
					if (resolveInfo.doingResolve) {
						resolveInfo.nextErrorResolveAvailableTime = -1;
						resolveInfo.nextDownloadAvailableTime = -1;
					} else {
						it.remove();
					}
				}
			}
		}
	}
	
	class IconResolveTask extends AsyncTask<Void, Void, Void> {
		private String iconUri;
		private ResolveInfo resolveInfo;
		
		public IconResolveTask(String iconUri, ResolveInfo resolveInfo) {
			this.iconUri = iconUri;
			this.resolveInfo = resolveInfo;
        }
		
		@Override
		protected Void doInBackground(Void... params) {
			doingResolveIconsInNetworkThread(iconUri, resolveInfo);
	        return null;
		}
	}
	
	/**
	 * Times of -1 mean available now, because any current time in milliseconds is greater than -1.
	 */
	class ResolveInfo {
		final Set<CallbackDrawableTask> errorDrawables = new HashSet<CallbackDrawableTask>();
		boolean doingResolve = false;
		
		long nextErrorResolveAvailableTime = -1;
		long nextDownloadAvailableTime = -1;
	}

	/**
	 * Both wait times are read once under the lock. Example: a success at t=0 sets the next check
	 * to t=60000, so a failure requeued at t=30000 skips the check and goes back in the queue; a
	 * download at t=0 blocks another download until t=300000. Requeued tasks wait for the next
	 * startResolveIcons call.
	 */
	private void doingResolveIconsInNetworkThread(String iconUri, ResolveInfo resolveInfo) {
		boolean resolveDone = false;
		
		long now = System.currentTimeMillis();
		boolean isErrorResolveTime;
		boolean isDownloadTime;
		synchronized (resolveInfo) {
			isErrorResolveTime = now > resolveInfo.nextErrorResolveAvailableTime;
			isDownloadTime = now > resolveInfo.nextDownloadAvailableTime;
		}
		
		if (isErrorResolveTime) {
			final boolean isNetworkConnected = LauncherApplication.isNetworkConnected(context);

			final IconStyleInstaller iconStyleInstaller = new IconStyleInstaller();
			try {
				// 해당 스타일의 이미지가 없으면 추가로 Download 받는다.
				if (!iconStyleInstaller.isIconStyleReady(context, iconUri)) {
					if (isNetworkConnected && isDownloadTime) {
						// With styles cached, only this URI's style is applied; with none, the
						// whole catalogue is synced instead, and either call counts as done and
						// opens the five-minute download window.
						List<IconStyleInfo> styleList = IconStyleCache.getInstance().getAllStyles();
						if (styleList != null && styleList.size() > 0) {
							iconStyleInstaller.applyIconStyle(context, iconUri);
						} else {
							iconStyleInstaller.syncIconStyles(context);
						}
						
						synchronized (resolveInfo) {
							resolveInfo.nextDownloadAvailableTime = now + ICON_DOWNLOAD_INTERVAL;
						}
						resolveDone = true;
					}
				} else {
					resolveDone = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		// Draining the set and clearing doingResolve in one locked block means resolveIconErrors
		// either adds drawables before the drain, and they are handled here, or after it, and it
		// starts a new task.
		Set<CallbackDrawableTask> errorDrawables = new HashSet<CallbackDrawableTask>();
		synchronized (resolveInfo) {
			// Reset pending request queue
			errorDrawables.addAll(resolveInfo.errorDrawables);
			resolveInfo.errorDrawables.clear();
			
			if (resolveDone) {
				// Uses a fresh time rather than now, so the wait counts from the end of the
				// network work.
				resolveInfo.nextErrorResolveAvailableTime = System.currentTimeMillis() + ICON_ERROR_RESOLVE_INTERVAL;
			}
			
			resolveInfo.doingResolve = false;
		}
		
		if (resolveDone) {
			resolveIcons(errorDrawables);
		} else {
			// Requeueing takes the handler lock that queueErrorDrawableLocked expects its caller
			// to hold.
			synchronized (this) {
				for (CallbackDrawableTask errorDrawableTask : errorDrawables) {
					queueErrorDrawableLocked(iconUri, errorDrawableTask);
				}
			}
		}
	}

	private void resolveIcons(final Set<CallbackDrawableTask> drawables) {
		handler.post(new Runnable() {
			public void run() {
				for (CallbackDrawableTask drawable : drawables) {
					drawable.reload();
				}
			}
		});
	}

	/**
	 * The caller must hold the monitor of this handler.
	 */
	private void queueErrorDrawableLocked(String iconUri, CallbackDrawableTask drawable) {
		Set<CallbackDrawableTask> drawables;
		if(errorIconMap.containsKey(iconUri)) {
			drawables = errorIconMap.get(iconUri);
		} else {
			drawables = new HashSet<CallbackDrawableTask>();
			errorIconMap.put(iconUri, drawables);
		}
		
		drawables.add(drawable);
	}
}
