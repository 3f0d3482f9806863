/*
 * Hosts launcher widgets, creating LauncherAppWidgetHostView views and restarting listening both
 * to recover from failures and to refresh periodically. A failed startListening schedules a check
 * one second later, and the check runs the refresh on the general pool or the handler depending on
 * the stored update-view option. The refresh restarts listening only after the interval has passed
 * since the last refresh, and shouldUpdateView answers from the flag that the refresh sets around
 * that restart. Within the first two minutes after boot, listening is also retried a few times on
 * the handler.
 */
package com.quabevik.aqua.launcher.app.appwidget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.util.ThreadPools;

public class LauncherAppWidgetHost extends AppWidgetHost implements AppWidgetViewFilter {
	private int hostId;
	
	/**
	 * True only during a refresh's startListening call, and then only when the update-view option
	 * is off.
	 */
	private boolean updateAllowed = false;

	private Handler handler;
	
	private long lastRefreshTime;
	
	private Runnable refreshRunnable = new PeriodicRefresh();
	private Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			boolean execute = false;
			// With the update-view option off, the refresh runs on the general pool; with it on,
			// it runs on the handler, which is also where it re-posts itself.
			if (!HostOptions.load(LauncherApplication.getInstance()).isUpdateViewEnabled()) {
				execute = true;
			}
			if (execute) {
			    ThreadPools.getGeneralPool().execute(refreshRunnable);
			} else {
    			handler.post(refreshRunnable);
			}
		}
	};
	private boolean listening = false;
	
	private Runnable listenRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				startListening();
			} catch (Throwable ignore) {
				ignore.printStackTrace();
			}
		}
	};

	public LauncherAppWidgetHost(Context context, int hostId, Handler handler) {
		super(context, hostId);
		this.hostId = hostId;
		this.handler = handler;
	}

	@Override
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo info) {
		return new LauncherAppWidgetHostView(context, this);
	}

	@Override
	public void clearViews() {
		super.clearViews();
	}

	@Override
	public boolean shouldUpdateView(LauncherAppWidgetHostView view, RemoteViews views) {
		return updateAllowed;
	}
	
	public void scheduleRefresh() {
		handler.removeCallbacks(checkRunnable);
		handler.postDelayed(checkRunnable, 1000L);
	}

	public void cancelRefresh() {
		handler.removeCallbacks(checkRunnable);
		// The refresh may be queued on either the pool or the handler, so both are cleared.
		ThreadPools.getGeneralPool().remove(refreshRunnable);
		handler.removeCallbacks(refreshRunnable);
	}
	
	@Override
	public synchronized void startListening() {
		try {
			super.startListening();
		} catch (Exception e) {
			e.printStackTrace();
			// OutOfMemoryError is caught as well; either failure schedules another refresh check.
			scheduleRefresh();
		} catch (OutOfMemoryError e) {
			scheduleRefresh();
		}
		
		scheduleInitialListen();
	}
	
	private class PeriodicRefresh implements Runnable {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			// The first run only records the time. A refresh therefore needs one full interval
			// after that, 10 minutes by default.
			if (lastRefreshTime == 0L) {
				lastRefreshTime = now;
			}

			HostOptions options = HostOptions.load(LauncherApplication.getInstance());
			if (lastRefreshTime + options.getIntervalMillis() < now) {
				updateAllowed = !options.isUpdateViewEnabled();
				try {
					startListening();
					lastRefreshTime = now;
				} catch (Throwable e) {
					e.printStackTrace();
					// The retry after 10 seconds happens only with the update-view option on.
					if (options.isUpdateViewEnabled()) {
						handler.postDelayed(this, 10 * 1000L);
					}
				}
				updateAllowed = false;
			}
		}
	}

	private void scheduleInitialListen() {
		// listening makes this run once per host, so the later startListening calls from
		// listenRunnable do not post again.
		if (!listening) {
			listening = true;

			// Within 2 minutes of boot, listenRunnable is posted 4 times: time grows by 0, 45, 90
			// and 135, giving delays of 30000, 30045, 30135 and 30270 ms.
			if (SystemClock.elapsedRealtime() < 2 * 60 * 1000L) {
				long initialDelay = 30 * 1000L;
				long time = initialDelay;
				for (int i = 0; i < 4; i++) {
					time += i * 45;
					handler.postDelayed(listenRunnable, time);
				}
			}
		}
	}
	
	public static class HostOptions {
		public static final PrefManager.BooleanPref updateViewOption = new PrefManager.BooleanPref("appwidgethost_option_ss_updateview", false);
		public static final PrefManager.LongPref intervalOption = new PrefManager.LongPref("appwidgethost_ss_interval", 10 * DateUtils.MINUTE_IN_MILLIS);

		private boolean updateViewEnabled = false;
		private long intervalMillis = 0;

		private HostOptions() {
		}

		public static HostOptions load(Context context) {
			HostOptions options = new HostOptions();
			options.updateViewEnabled = updateViewOption.get(context);
			// The stored interval is used only with the update-view option on; otherwise it is
			// fixed at 10 minutes.
			if (options.updateViewEnabled) {
				options.intervalMillis = intervalOption.get(context);
			} else {
				options.intervalMillis = 10 * DateUtils.MINUTE_IN_MILLIS;
			}
			return options;
		}

		public boolean isUpdateViewEnabled() {
			return updateViewEnabled;
		}

		public long getIntervalMillis() {
			return intervalMillis;
		}
	}
}
