/*
 * Turns EVENT broadcasts into calls on the HomepackbuzzEventListener methods and fans each call
 * out to a list of registered listeners. onReceive reads the int EXTRA_TYPE and dispatches to the
 * matching callback. Each callback then loops over a snapshot of the listeners. Login success and
 * signup completion first queue a background upload of stored downloaded homepack ids, then notify
 * without waiting for it.
 */
package com.quabevik.aqua.launcher.app.service.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackDownloadData;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.dao.DownloadHomepackIdDao;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomepackbuzzReceiver extends BroadcastReceiver implements HomepackbuzzEventListener.Composite  {
	public static final String ACTION_EVENT = "com.quabevik.aqua.launcher.web.intent.action.EVENT";

	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ERROR_CAUSE = "error_cause";

	/**
	 * Type codes run from 1 to 6 in declaration order; the sender puts one of them in EXTRA_TYPE.
	 */
	public static final int TYPE_USER_LOGIN = 1;
	public static final int TYPE_USER_LOGOUT = TYPE_USER_LOGIN + 1;
	public static final int TYPE_USER_SIGNUP_COMPLETED = TYPE_USER_LOGOUT + 1;
	public static final int TYPE_USER_AUTHENTICATION_SUCCESS = TYPE_USER_SIGNUP_COMPLETED + 1;
	public static final int TYPE_WEB_ERROR = TYPE_USER_AUTHENTICATION_SUCCESS + 1;
	public static final int TYPE_DISMISS = TYPE_WEB_ERROR + 1;

	private List<HomepackbuzzEventListener> listeners = new ArrayList<HomepackbuzzEventListener>();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Null intents and other actions are ignored. A missing type reads as -1, matches no case,
		// and nothing is dispatched.
		if (intent != null && ACTION_EVENT.equals(intent.getAction())) {
			
			switch (intent.getIntExtra(EXTRA_TYPE, -1)) {
				case TYPE_USER_LOGIN:
					onUserLogin();
					break;
					
				case TYPE_USER_LOGOUT:
					onUserLogout();
					break;
					
				case TYPE_USER_SIGNUP_COMPLETED:
					onUserSignupCompleted();
					break;
					
				case TYPE_USER_AUTHENTICATION_SUCCESS:
					onUserLoginSuccess();
					break;
					
				case TYPE_WEB_ERROR: {
					// If the extra is absent, throwable stays null. If the extra is not a
					// Throwable, the cast exception is swallowed and listeners also receive null.
					Throwable throwable = null;
					try {
						throwable = (Throwable)intent.getSerializableExtra(EXTRA_ERROR_CAUSE);
					} catch (Exception e) {
					}
					onWebError(throwable);
					break;
				}

				case TYPE_DISMISS:
					onDismiss();
					break;
			}
		}
	}
	
	@Override
	public void onUserLogin() {
		for (HomepackbuzzEventListener listener : this)
			listener.onUserLogin();
	}
	
	@Override
	public void onUserLogout() {
		for (HomepackbuzzEventListener listener : this)
			listener.onUserLogout();
	}
	
	@Override
	public void onUserSignupCompleted() {
		// The upload is only queued here, so listeners run before it finishes.
		addDownloadedHomepackIds();

		for (HomepackbuzzEventListener listener : this)
			listener.onUserSignupCompleted();
	}
	
	@Override
	public void onUserLoginSuccess() {
		addDownloadedHomepackIds();
		
		for (HomepackbuzzEventListener listener : this)
			listener.onUserLoginSuccess();
	}
	
	@Override
	public void onWebError(Throwable throwable) {
		for (HomepackbuzzEventListener listener : this)
			listener.onWebError(throwable);
	}

	@Override
	public void onDismiss() {
		for (HomepackbuzzEventListener listener : this)
			listener.onDismiss();
	}

	@Override
	public Iterator<HomepackbuzzEventListener> iterator() {
		// Iterates over a copy of the list. A listener that adds or removes listeners during
		// dispatch therefore does not disturb the loop, and a newly added listener is not called
		// in the current round.
		return new ArrayList<HomepackbuzzEventListener>(listeners).iterator();
	}
	
	@Override
	public void addListener(HomepackbuzzEventListener listener) {
		// Duplicates by equals are ignored, so no listener is notified twice for one event.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
	
	@Override
	public void removeListener(HomepackbuzzEventListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Queued on the Network task type. It loads the ids returned by findCanSendIds and sends them
	 * with their datetimes in one API call. It calls updateSendIds only if that call returns
	 * normally. An empty list skips the call, and any exception skips updateSendIds.
	 */
	private void addDownloadedHomepackIds() {
		AsyncTaskExecutor.executeOnType(AsyncTaskExecutor.TaskType.Network, new Runnable() {
			@Override
			public void run() {
				DownloadHomepackIdDao downloadHomepackIdDao = LauncherApplication.getInstance().getDownloadHomepackIdDao();
				List<HomepackDownloadData> ids = downloadHomepackIdDao.findCanSendIds();
				if (ids.size() != 0) {
					try {
						LauncherApplication.getInstance().getHomepackbuzzClient().getApi().addDownloadedHomepackIdsAndDatetimes(ids);
						downloadHomepackIdDao.updateSendIds();
					} catch (Exception e) {
						
					}
				}
			}
		});
	}
}
