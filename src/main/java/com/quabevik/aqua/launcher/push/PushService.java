/*
 * Handles push registration and incoming push messages for the launcher. register throttles itself
 * to once a day unless forced, fetches a key through a DataUpdater, and hands it to
 * registerWithKey. registerWithKey either registers through pushClient or waits for connectivity
 * and retries. onServiceRegistered is throttled to once per three days, stores the id, and queues
 * refreshRunnable on the network pool to fill in device data and upload it. The stored id and
 * access times live in multi-process SharedPreferences, while both throttle timestamps live only
 * in this instance's memory.
 */
package com.quabevik.aqua.launcher.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.quabevik.aqua.homepackbuzz.client.DeviceId;
import com.quabevik.aqua.homepackbuzz.client.api.response.GcmExtraData;
import com.quabevik.aqua.homepackbuzz.client.api.response.NotificationData;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.feature.GcmCallback;
import com.quabevik.aqua.launcher.app.service.dataupdater.DataUpdater;
import com.quabevik.aqua.launcher.notification.NotificationAgreeDialogManager;
import com.quabevik.aqua.launcher.notification.NotificationDisplayer;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.crashlytics.android.Crashlytics;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class PushService implements LauncherStartupHelper {
	private static final String TAG = "PushService";

	/**
	 * Static, so every PushService instance shares it; notifyListeners walks it on the caller's
	 * thread with no locking.
	 */
	private static final Set<PushMessageListener> listeners = new HashSet<PushMessageListener>();

	private DataUpdater<String> apiKeyUpdater;
	/**
	 * Key last used for a successful registration; registerWithKey compares new keys against it to
	 * choose between re-registering and reusing the stored id.
	 */
	private String apiKey;

	/**
	 * Held in memory only, so a new process starts unthrottled; the connectivity receiver sets it
	 * back to 0 so its retry is not ignored.
	 */
	private long lastRegisterTime = 0L;

	/**
	 * Runs on the network pool. When no extra data or no stored id is available, it resets
	 * lastServiceRegisterTime so the next onServiceRegistered is not throttled.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			GcmExtraData extraData = pushClient.getExtraData();
			if (extraData != null) {
				String registrationId = getRegisteredId();
				boolean hasVersion = !TextUtils.isEmpty(extraData.getLauncherVersion());
				boolean hasRegisterId = !TextUtils.isEmpty(registrationId);

				// Device fields are filled only while the launcher version is empty, so values
				// filled on an earlier run are kept.
				if (hasRegisterId && !hasVersion) {
					LauncherApplication application = LauncherApplication.getInstance();

					Display display = ((WindowManager)application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

					Point screenSize = new Point();
					display.getSize(screenSize);

					extraData.setGcmId(registrationId);
					extraData.setLauncherVersion(application.getVersionName());
					extraData.setAndroidVersion(Build.VERSION.RELEASE);
					extraData.setPhoneModel(Build.MODEL);
					extraData.setPhoneWidth(screenSize.x);
					extraData.setPhoneHeight(screenSize.y);
					// A stored time of 0 is the preferences default and means the access was never
					// recorded.
					if (extraData.getDateLauncherAccessed() == null && getLauncherAccessTime() != 0) {
						extraData.setDateLauncherAccessed(new Date(getLauncherAccessTime()));
					}
					if (extraData.getDateServiceAccessed() == null && getServiceAccessTime() != 0) {
						extraData.setDateServiceAccessed(new Date(getServiceAccessTime()));
					}
				}

				if (hasRegisterId) {
					try {
						pushClient.updateServerExtraData(registrationId);
					} catch (Exception e) {
						Log.e(TAG, "", e);
					}
				} else {
					lastServiceRegisterTime = 0;
				}
			} else {
				lastServiceRegisterTime = 0;
			}
		}
	};
	
	/**
	 * If removeRegistrationId throws, saveRegisteredId(null) is skipped and the stored id stays.
	 */
	private Runnable unregisterRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String registrationId = getRegisteredId();
				if (!TextUtils.isEmpty(registrationId)) {
					pushClient.removeRegistrationId(registrationId);
				}
				saveRegisteredId(null);
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
	};
	
	/**
	 * Three-day throttle for onServiceRegistered; refreshRunnable resets it to 0 whenever it
	 * cannot upload.
	 */
	private long lastServiceRegisterTime = 0L;

	private SharedPreferences prefs;
	/**
	 * Field initializers run before the constructor body, so prefs is still null while
	 * createGcmCallback receives this.
	 */
	private GcmCallback pushClient = LauncherApplication.getInstance().getPushFeature().createGcmCallback(this);

	public PushService() {
		prefs = LauncherApplication.getInstance().getSharedPreferences("push_service_prefs",
				Context.MODE_MULTI_PROCESS);
	}

	/**
	 * An open URL takes precedence, and in that case listeners are not notified. Listeners are
	 * told right away, before the notification fetch queued on the network pool has finished.
	 */
	@Override
	public void onMessageReceived(final String openUrl, String notificationId) {
		try {
			if (openUrl != null) {
				openIntentUri(openUrl);
			} else if (notificationId != null) {
				fetchNotification(notificationId);
				notifyListeners(openUrl, notificationId);
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	/**
	 * Both display steps run on the network thread after the fetch; a failed fetch is only logged.
	 */
	private void fetchNotification(final String notificationId) {
		ThreadPools.getNetworkPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					NotificationData notificationData = LauncherApplication
							.getInstance().getHomepackbuzzClient().getApi().getNotificationData(notificationId);

					NotificationDisplayer
							.showNotification(notificationData);
					
					showNotification(notificationData, notificationId);
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}
			}
		});
	}
	
	/**
	 * Called from the network pool thread. Nothing happens unless the dialog manager reports the
	 * agree dialog should be shown.
	 */
	private void showNotification(final NotificationData notificationData, final String notificationId) {
		LauncherApplication application = LauncherApplication
				.getInstance();

		NotificationAgreeDialogManager dialogManager = LauncherApplication
				.getInstance().getNotificationAgreeDialogManager();

		if (dialogManager.shouldShowAgreeDialog(application)) {
			if (notificationData == null)
				return;

			// 타입 1은 푸시 대기 작업으로 등록하고, 그 외에는 다이얼로그 확인을 예약한다.
			boolean isPendingPush = (notificationData.getType() == 1);

			if (isPendingPush) {
				dialogManager.requestShowDialogWithPending(
						application,
						NotificationAgreeDialogManager.PendingType.PUSH,
						notificationId);
			} else {
				dialogManager.requestShowDialog(application);
			}
		}
	}

	private void notifyListeners(final String openUrl, String notificationId) {
		for (PushMessageListener listener : listeners) {
			listener.onPushReceived(openUrl, notificationId);
		}
	}

	/**
	 * setFlags replaces any flags parsed from the URI with FLAG_ACTIVITY_NEW_TASK, which Android
	 * requires when starting an activity from the application context; parse or start failures are
	 * only printed.
	 */
	private void openIntentUri(String intentUri) {
		try {
			Intent outIntent = Intent.parseUri(intentUri, 0);
			outIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Log.i(TAG, "startActivityByIntentUri intent = "
					+ outIntent.toUri(0));

			LauncherApplication.getInstance().startActivity(outIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void register(Context context) {
		register(context, false);
	}

	@Override
	public void register(final Context context, final boolean isForce) {
	    Log.d(TAG, "start register.....isForce=" + isForce);
		try {
			if (apiKeyUpdater == null) {
				apiKeyUpdater = pushClient.createSenderIdUpdater(context);
			}
			if(apiKeyUpdater == null) {
				Log.d(TAG, "dosen't have api key updater...");
				return;
			}

			if (apiKey == null) {
				apiKey = apiKeyUpdater.getData();
			}

			long now = System.currentTimeMillis();
			// 최소간격은 24시간.
			long forceMinInterval = 3600000 * 24;
			// 3600000 * 24 = 86,400,000 ms, which fits in an int. For example, a call 23 hours
			// after the last one is ignored unless isForce is set. lastRegisterTime is set before
			// the asynchronous request, so a failed request still blocks retries for a day.
			if (lastRegisterTime + forceMinInterval < now || isForce) {
				lastRegisterTime = now;
				
				reportDeviceId();
				
				apiKeyUpdater.requestData(new DataUpdater.RequestDataListener() {
					@Override
					public void onDataReceived(Object data) {
						onApiKeyReceived((String) data);
					}

					public void onApiKeyReceived(String baiduApiKey) {
						registerWithKey(context, baiduApiKey, isForce);
					}
				});
			} else {
				Log.d(TAG, "ignore register too often called");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "", e);
		}
	}
	
	/**
	 * Attaches the device id to crash reports when one exists; any failure is ignored.
	 */
	private void reportDeviceId() {
		try {
			DeviceId deviceId = LauncherApplication.getInstance().getHomepackbuzzClient().getDeviceIdStore().get();
			if (!deviceId.isNull()) {
			    Crashlytics.setString("homepackbuzz_device_id", deviceId.getValue());
			}
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public void markServiceAccessed() {
		Date serviceAccessed = Calendar.getInstance().getTime();
		pushClient.getExtraData().setDateServiceAccessed(serviceAccessed);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("push_service_homepackbuzz_access_time", serviceAccessed.getTime());
		editor.apply();
	}
	
	private long getServiceAccessTime() {
		return prefs.getLong("push_service_homepackbuzz_access_time", 0L);
	}

	@Override
	public void markLauncherAccessed() {
		// Same pattern as markServiceAccessed, stored under the launcher key.
		Date serviceAccessed = Calendar.getInstance().getTime();
		pushClient.getExtraData().setDateLauncherAccessed(serviceAccessed);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("push_service_launcher_access_time", serviceAccessed.getTime());
		editor.apply();
	}
	
	private long getLauncherAccessTime() {
		return prefs.getLong("push_service_launcher_access_time", 0L);
	}

	/**
	 * Three outcomes when a key is present. With the same key and a stored id, registration is
	 * skipped and the id is re-reported. With the same key and no id, it registers. With a new
	 * key, it unregisters first, then registers, and adopts the key only if registerGcm does not
	 * throw.
	 */
	public void registerWithKey(Context context, String key, final boolean isForce) {
		if (key != null) {
			if (key.equals(apiKey)) {
				// 이미 등록된 경우에는 다시 register하지 않음
				String registeredId = getRegisteredId();
				if (!TextUtils.isEmpty(registeredId)) {
					Log.i(TAG, "Already registered : " + registeredId);
					onServiceRegistered(registeredId, isForce);
				} else {
					try {
						Log.d(TAG, "registerService=" + key);
						pushClient.registerGcm(context, key, isForce);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} else {
				pushClient.unregisterGcm(context);
				// Key가 다를 경우에 register
				try {
					Log.d(TAG, "registerService=" + key);
					pushClient.registerGcm(context, key, isForce);
					// register에 성공한 경우에만 키를 저장함
					apiKey = key; 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// A null key while online is abandoned until the next register call. While offline,
			// each call adds its own receiver, and that receiver removes itself after the first
			// connected broadcast and retries.
			boolean isNetworkConnected = LauncherApplication.isNetworkConnected(context);

			if (isNetworkConnected) {
				Log.e(TAG, "Failed Get Baidu Push Api Key, We can't handle exception..... wait until next register..");
				return;
			}

			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			BroadcastReceiver receiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
					if (connected) {
						context.unregisterReceiver(this);
						lastRegisterTime = 0L;
						register(context, isForce);
					}
				}
			};
			context.registerReceiver(receiver, filter);
		}
	}

	@Override
	public synchronized void onServiceRegistered(String registrationId, boolean isForce) {
		Log.d(TAG, "onServiceRegistered()=" + registrationId);

		String registeredId = getRegisteredId();
		if (!TextUtils.isEmpty(registrationId) && !registrationId.equals(registeredId)) {
			isForce = true;
		}

		long now = System.currentTimeMillis();
		long forceMinInterval = 3600000 * 24 * 3; // 3일
		if (lastServiceRegisterTime + forceMinInterval < now || isForce) {
			lastServiceRegisterTime = now;
			saveRegisteredId(registrationId);
			ThreadPools.getNetworkPool().execute(refreshRunnable);
		} else {
			Log.d(TAG, "ignore register push service id too often called");
		}
	}

	@Override
	public synchronized void onServiceUnregistered() {
		Log.d(TAG, "onServiceUnregistered()");

		// Runs asynchronously, so the stored id is still readable until unregisterRunnable clears
		// it.
		ThreadPools.getNetworkPool().execute(unregisterRunnable);
	}
	
	/**
	 * Synchronized on the same monitor as onServiceRegistered. apply updates the in-memory
	 * preferences at once, so getRegisteredId sees the new value before the disk write finishes.
	 */
	private synchronized void saveRegisteredId(String registrationId) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("push_service_id", registrationId);
		editor.apply();
	}
	
	private synchronized String getRegisteredId() {
		// null means no id is stored; unregisterRunnable writes null to clear it.
		return prefs.getString("push_service_id", null);
	}
}
