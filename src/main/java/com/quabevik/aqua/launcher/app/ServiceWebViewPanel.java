/*
 * Opens a web activity for result through the hosting context and relays events from it to
 * registered listeners. show() starts the activity, then registers a receiver for callback
 * broadcasts while the activity is open. The result callback reports a cancel or a dismiss,
 * unregisters that receiver and clears pendingActivityResult. That field is the only state that
 * says whether the panel is showing. Login success and signup completion also upload the stored
 * downloaded homepack ids in the background.
 */
package com.quabevik.aqua.launcher.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplate;
import com.quabevik.aqua.launcher.app.art.PendingActivityResult;
import com.quabevik.aqua.launcher.model.dao.DownloadHomepackIdDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class ServiceWebViewPanel {
	public static final int ACTIVITY_REQUEST_CODE = 134;

	private final Context context;
	private CallbacksContainer callbacks = new CallbacksContainer();
	/**
	 * Non-null from show() until the result callback's onDismiss; isShowing() reads it, and
	 * dismiss() and cancel() finish the activity through it.
	 */
	private PendingActivityResult pendingActivityResult;
	/**
	 * Set by cancel() so that the next result is reported as a cancel; show() resets it.
	 */
	private boolean isCancelled;

	/**
	 * 콜백 인터페이스 
	 *
	 */
	public interface Callback {
		void onUserLogin(ServiceWebViewPanel panel);
		void onUserLogout(ServiceWebViewPanel panel);
		void onUserLoginSuccess(ServiceWebViewPanel panel);
		void onUserSignupCompleted(ServiceWebViewPanel panel);
		void onWebError(ServiceWebViewPanel panel, Throwable error);
		void onCancel(ServiceWebViewPanel panel);
		void onDismiss(ServiceWebViewPanel panel);
	}

	/**
	 * Listeners override only the events they need, but onDismiss stays abstract, so every
	 * listener must handle the end of the panel.
	 */
	public static abstract class CallbackAdapter implements Callback {
		public void onUserLogin(ServiceWebViewPanel panel) {
		}
		public void onUserLogout(ServiceWebViewPanel panel) {
		}
		public void onUserLoginSuccess(ServiceWebViewPanel panel) {
		}
		public void onUserSignupCompleted(ServiceWebViewPanel panel) {
		}
		public void onWebError(ServiceWebViewPanel panel, Throwable error) {
		}
		public void onCancel(ServiceWebViewPanel panel) {
		}
		public abstract void onDismiss(ServiceWebViewPanel panel);
	}

	private class CallbacksContainer implements Callback {
		/**
		 * LinkedHashSet keeps registration order and ignores a second registration of the same
		 * callback.
		 */
		private Collection<Callback> callbacks = new LinkedHashSet<ServiceWebViewPanel.Callback>();

		void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		/**
		 * Callbacks run over a copy, so a callback may add or remove callbacks, for example in
		 * onDismiss, without a ConcurrentModificationException.
		 */
		private Collection<Callback> getClonedCallbacks() {
			return new ArrayList<ServiceWebViewPanel.Callback>(callbacks);
		}

		public void onUserLogin(ServiceWebViewPanel panel) {
			for (Callback callback : getClonedCallbacks())
				callback.onUserLogin(panel);
		}

		public void onUserLogout(ServiceWebViewPanel panel) {
			for (Callback callback : getClonedCallbacks())
				callback.onUserLogout(panel);
		}

		public void onUserLoginSuccess(ServiceWebViewPanel panel) {
			// The upload is only queued on a background thread, so listeners are notified without
			// waiting for it.
			addDownloadedHomepackIds();
			for (Callback callback : getClonedCallbacks())
				callback.onUserLoginSuccess(panel);
		}
		
		public void onUserSignupCompleted(ServiceWebViewPanel panel) {
			addDownloadedHomepackIds();
			for (Callback callback : getClonedCallbacks())
				callback.onUserSignupCompleted(panel);
		}

		public void onWebError(ServiceWebViewPanel panel, Throwable error) {
			for (Callback callback : getClonedCallbacks())
				callback.onWebError(panel, error);
		}

		public void onCancel(ServiceWebViewPanel panel) {
			for (Callback callback : getClonedCallbacks())
				callback.onCancel(panel);
		}

		public void onDismiss(ServiceWebViewPanel panel) {
			for (Callback callback : getClonedCallbacks())
				callback.onDismiss(panel);
		}
	}

	public ServiceWebViewPanel(Context context) {
		this.context = context;
	}
	
	/**
	 * 콜백 추가 
	 * 
	 * @param callback 추가할 콜백 객체
	 */
	public void addCallback(Callback callback) {
		this.callbacks.addCallback(callback);
	}

	/**
	 * 콜백 제거
	 * 
	 * @param callback 제거할 콜백 객체
	 */
	public void removeCallback(Callback callback) {
		this.callbacks.removeCallback(callback);
	}
	
	/**
	 * 웹 뷰 액티비티를 띄운다.
	 * 
	 * @param entryUrl 접속할 url 
	 */
	public void show(String entryUrl) {
		// A second show() while showing is ignored, and the first entry url stays.
		if (isShowing())
			return;

		// The context must implement ActivityResultTemplate, or this cast throws
		// ClassCastException.
		ActivityResultTemplate art = (ActivityResultTemplate) context;
		Intent activityIntent = new Intent(context, ServiceWebActivity.class)
				.setAction("com.quabevik.aqua.launcher.web.intent.action.SHOW").setData(Uri.parse(entryUrl));
		
		final BroadcastReceiver callbackReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Drops any broadcast that is not addressed to this app's package or that has
				// another action.
				if (!context.getPackageName().equals(intent.getPackage())
						|| !"com.quabevik.aqua.launcher.web.intent.action.CALLBACK".equals(intent.getAction()))
					return;

				// A missing type reads as -1, which matches no case, so the broadcast is ignored,
				// as is any unknown type.
				int type = intent.getIntExtra("type", -1);
				switch (type) {
				case ServiceWebActivity.CALLBACK_TYPE_USER_LOGIN:
					callbacks.onUserLogin(ServiceWebViewPanel.this);
					break;
				case ServiceWebActivity.CALLBACK_TYPE_USER_LOGOUT:
					callbacks.onUserLogout(ServiceWebViewPanel.this);
					break;
				case ServiceWebActivity.CALLBACK_TYPE_USER_SIGNUP_COMPLETED:
					callbacks.onUserSignupCompleted(ServiceWebViewPanel.this);
					break;
				case ServiceWebActivity.CALLBACK_TYPE_USER_AUTHENTICATION_SUCCESS:
					callbacks.onUserLoginSuccess(ServiceWebViewPanel.this);
					break;
				case ServiceWebActivity.CALLBACK_TYPE_WEB_ERROR:
					// If the extra is absent, null is passed to onWebError.
					Throwable cause = (Throwable) intent.getSerializableExtra("error_cause");
					callbacks.onWebError(ServiceWebViewPanel.this, cause);
					break;
				}
			}
		};
		
		ActivityResultCallback resultCallback = new ActivityResultCallback() {
			@Override
			public void onResultOK(int requestCode, int resultCode, Intent data) {
				// After cancel(), finishing the activity gives isCancelled true, so listeners get
				// onCancel and then onDismiss; a normal close gives only onDismiss.
				if (isCancelled || resultCode == ServiceWebActivity.RESULT_USER_CANCELLED)
					onCancel();
				else 
					onDismiss();
			}

			@Override
			public void onResultCancelled(int requestCode, Intent data) {
				onDismiss();
			}
			
			void onCancel() {
				callbacks.onCancel(ServiceWebViewPanel.this);
				onDismiss();
			}
			
			void onDismiss() {
				callbacks.onDismiss(ServiceWebViewPanel.this);
				// An exception from unregistering, such as for a receiver that is no longer
				// registered, is swallowed, so the field below is still cleared.
				try {
					context.unregisterReceiver(callbackReceiver);
				} catch (Exception e) {
					// do nothing
				}
				// This makes isShowing() false, so show() can open the panel again.
				pendingActivityResult = null;
			}
		};
		
		// The returned handle is what dismiss() and cancel() use to finish the activity.
		pendingActivityResult = art.startActivityForResultTemplate(activityIntent, ACTIVITY_REQUEST_CODE, resultCallback);
		
		IntentFilter callbackIntentFilter = new IntentFilter("com.quabevik.aqua.launcher.web.intent.action.CALLBACK");
		// On API 33 and later the receiver is registered as not exported, so broadcasts from other
		// apps cannot reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(callbackReceiver, callbackIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(callbackReceiver, callbackIntentFilter);
		
		// Resetting this last keeps an earlier cancel() from marking this new session as
		// cancelled.
		isCancelled = false;
	}
	
	/**
	 * Activity를 종료한다.
	 */
	public void dismiss() {
		// Does nothing when not showing; finishing leads to the result callback, which does the
		// cleanup.
		if (isShowing())
			pendingActivityResult.finish();
	}
	
	public void cancel() {
		// The flag is set even when not showing, but the next show() resets it.
		this.isCancelled = true;
		if (isShowing())
			pendingActivityResult.finish();
	}
	
	/**
	 * 현재 단말이 액티비티를 표시하고 있는지 여부를 반환한다.
	 */
	public boolean isShowing() {
		return pendingActivityResult != null;
	}
	
	private void addDownloadedHomepackIds() {
		// AsyncTask.execute runs the work off the UI thread on the shared serial executor.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				DownloadHomepackIdDao dao = LauncherApplication.getInstance().getDownloadHomepackIdDao();
				List<Long> homepackIds = dao.findAll();
				
				// With no stored ids there is nothing to send.
				if (homepackIds.size() == 0)
					return;
				
				try {
					final HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
					api.addDownloadedHomepackIds(homepackIds);
					// The store is cleared only after the send returns without an exception; on
					// failure the ids stay for the next login or signup.
					dao.clear();
				} catch(Exception e) {
				}
			}
		});
	}
}
