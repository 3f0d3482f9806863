/*
 * Keeps this launcher registered with a push service and reacts to its messages. register()
 * fetches an API key through a DataUpdater and passes it to onApiKeyReceived(), which either
 * reports an already stored id or asks the controller to register again. The controller's
 * registration callback, onServiceRegistered(), stores the id in shared preferences and then sends
 * device details to a background job. Both the registration attempt and the id upload are
 * throttled by in-memory timestamps. Incoming messages either launch an activity from an intent
 * URI or fetch and show a notification.
 */
package com.quabevik.aqua.launcher.pushservice;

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

import com.quabevik.aqua.homepackbuzz.client.api.response.GcmExtraData;
import com.quabevik.aqua.homepackbuzz.client.api.response.NotificationData;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.controller.PushServiceController;
import com.quabevik.aqua.launcher.app.service.dataupdater.DataUpdater;
import com.quabevik.aqua.launcher.notification.NotificationUtils;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import libcore.dynamodb.LauncherInstallationInfo;

public class PushServiceImpl implements PushService {

    private static final boolean DEBUG = false;

    private static final String TAG = "PushService";

    private static final String SHARED_PREFS_NAME = "push_service_prefs";

    private static final String KEY_PUSH_SERVICE_ID = "push_service_id";
    private static final String KEY_PUSH_SERVICE_LAUNCHER_ACCESS_TIME = "push_service_launcher_access_time";
    private static final String KEY_PUSH_SERVICE_HOMEPACKBUZZ_ACCESS_TIME = "push_service_homepackbuzz_access_time";

    /**
     * Minimum gap between register() attempts, 86400000 ms or 24 hours; forceUpdate bypasses it.
     */
    private static final long REGISTER_RETRY_INTERVAL_TIME_IN_MS = 86400000L; // 1 day
    /**
     * Minimum gap between id uploads in onServiceRegistered(), three days or 259200000 ms.
     */
    private static final long UPDATGE_PUSH_SERVICE_ID_RETRY_INTERVAL_TIME_IN_MS = 86400000L * 3; // 3 days

    // for onMessageReceived
    private static final Set<OnMessageReceivedListener> onMessageReceivedListeners = new HashSet<OnMessageReceivedListener>();

    /**
     * Created in the constructor with this instance passed in, so the controller can call back
     * into onServiceRegistered() and onServiceUnregistered().
     */
    private PushServiceController pushServiceController;
    private SharedPreferences pushServicePrefs;

    private DataUpdater<String> apiKeyUpdater;
    /**
     * Starts at 0, so the first register() call always passes the 24-hour check against the
     * current epoch time.
     */
    private long lastRegisterTryingTime = 0;
    /**
     * Last API key known to be registered; onApiKeyReceived() compares new keys against it to
     * decide whether to re-register.
     */
    private String lastApiKey;

    /**
     * Runs on the network executor after onServiceRegistered() has stored the id, so the id it
     * reads back is the one just saved.
     */
    private Runnable registrationRunnable = new Runnable() {
        @Override
        public void run() {
            GcmExtraData curData = pushServiceController.getExtraData();

            if (curData != null) {
                String pushServiceId = PushServiceImpl.this.getStoredPushServiceId();
                // A non-empty launcher version is taken to mean the device fields below are
                // already filled, so they are left alone.
                boolean launcherUpdated = !TextUtils.isEmpty(curData.getLauncherVersion());
                boolean needUpdateId = !TextUtils.isEmpty(pushServiceId);

                if (needUpdateId && !launcherUpdated) {
                    LauncherApplication launcherApp = LauncherApplication.getInstance();

                    WindowManager wm = (WindowManager) launcherApp.getSystemService(Context.WINDOW_SERVICE);

                    Display display = wm.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);

                    curData.setGcmId(pushServiceId);
                    curData.setLauncherVersion(launcherApp.getVersionName());
                    curData.setAndroidVersion(Build.VERSION.RELEASE);
                    curData.setPhoneModel(Build.MODEL);
                    curData.setPhoneWidth(size.x);
                    curData.setPhoneHeight(size.y);

                    Date launcherAccessTime = curData.getDateLauncherAccessed();
                    // Fills in a missing access date from the persisted timestamp, where 0 means
                    // it was never recorded.
                    if (launcherAccessTime == null && getLauncherAccessTime() != 0L) {
                        curData.setDateLauncherAccessed(new Date(getLauncherAccessTime()));
                    }

                    Date servicelLAccessTime = curData.getDateServiceAccessed();
                    if (servicelLAccessTime == null && getServiceAccessTime() != 0L) {
                        curData.setDateServiceAccessed(new Date(getServiceAccessTime()));
                    }
                }

                if (needUpdateId) {
                    try {
                        // On failure it returns without resetting
                        // lastUpdatePushServiceIdTryingTime, so the next upload waits the full
                        // three days unless forced.
                        PushServiceImpl.this.pushServiceController.updatePushServiceDataInBackground(pushServiceId);
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    // No id is stored, so the throttle is cleared and the next
                    // onServiceRegistered() call is not blocked.
                    lastUpdatePushServiceIdTryingTime = 0;
                }
            } else {
                lastUpdatePushServiceIdTryingTime = 0;
            }
        }
    };

    private Runnable unregistrationRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String pushServiceId = PushServiceImpl.this.getStoredPushServiceId();
                // The stored id is cleared even when none existed. It is not cleared if the remote
                // removal throws.
                if (!TextUtils.isEmpty(pushServiceId)) {
                    PushServiceImpl.this.pushServiceController.removePushServiceDataInBackground(pushServiceId);
                }
                PushServiceImpl.this.updateStoredPushServiceId(null);
            } catch (Exception e) {
                return;
            }
        }
    };

    /**
     * Set in onServiceRegistered() and reset to 0 by registrationRunnable when nothing could be
     * uploaded.
     */
    private long lastUpdatePushServiceIdTryingTime = 0;

    public PushServiceImpl() {
        pushServiceController = LauncherApplication.getInstance().getControllerLoader().createPushServiceController(this);
        // MODE_MULTI_PROCESS makes the preferences pick up writes made by other processes to the
        // same file.
        pushServicePrefs = LauncherApplication.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public void onMessage(String intentUriString, String notificationId) {
        try {
            // An intent URI takes precedence. Listeners are notified only in the notification
            // branch, where intentUriString is always null.
            if (intentUriString != null) { // start activity
                startActivityByIntentUri(intentUriString);
            } else if (notificationId != null) { // show notification
                showNotification(notificationId);
                notifyMessageReceived(intentUriString, notificationId);
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void addMessageReceivedListener(OnMessageReceivedListener l) {
        onMessageReceivedListeners.add(l);
    }

    @Override
    public void removeMessageReceivedListener(OnMessageReceivedListener l) {
        onMessageReceivedListeners.remove(l);
    }



    private void showNotification(final String notificationId) {
        ThreadPoolManager.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Network fetch of the notification content by id. Any failure is dropped, so
                    // no notification appears.
                    NotificationData data = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getNotificationData(notificationId);
                    NotificationUtils.showNotification(data);
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    private void notifyMessageReceived(String intentUriString, String notificationId) {
        for (OnMessageReceivedListener l : onMessageReceivedListeners) {
            l.onMessageReceived(intentUriString, notificationId);
        }
    }


    private void startActivityByIntentUri(String intentUriString) {
        try {
            Intent intent = Intent.parseUri(intentUriString, 0);
            // setFlags replaces any flags parsed from the URI. NEW_TASK is required when starting
            // an activity from the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LauncherApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void register(Context context) {
        register(context, false);
    }

    @Override
    public void register(final Context context, final boolean forceUpdate) {
        try {
            // The updater is created lazily once. If the controller cannot supply one,
            // registration is abandoned for this call.
            if (apiKeyUpdater == null) {
                apiKeyUpdater = pushServiceController.createApiKeyUpdater(context);
            }

            if (apiKeyUpdater == null) {
                Log.d(TAG, "dosen't have api key updater...");
                return;
            }

            if (lastApiKey == null) {
                // Loaded only once, so later comparisons use the key cached in memory.
                lastApiKey = apiKeyUpdater.getData();
            }

            long curTime = System.currentTimeMillis();
            // Example: if the last try was at T, a call at T+1h is ignored, while a call at T+25h
            // or any forced call proceeds and resets the timestamp.
            if (lastRegisterTryingTime + REGISTER_RETRY_INTERVAL_TIME_IN_MS < curTime || forceUpdate) {
                lastRegisterTryingTime = curTime;

                apiKeyUpdater.requestData(new DataUpdater.RequestDataListener<String>() {
                    @Override
                    public void onDataReceived(String data) {
                        PushServiceImpl.this.onApiKeyReceived(context, data, forceUpdate);
                    }
                });
            } else {
                Log.d(TAG, "ignore register too often called");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void updateHomepackbuzzAccessTime() {
        Date now = Calendar.getInstance().getTime();

        // Updates the in-memory extra data and persists the time, so registrationRunnable can
        // restore the date if the extra data lacks it.
        pushServiceController.getExtraData().setDateServiceAccessed(now);

        SharedPreferences.Editor editor = pushServicePrefs.edit();
        editor.putLong(KEY_PUSH_SERVICE_HOMEPACKBUZZ_ACCESS_TIME, now.getTime());
        editor.apply();
    }

    private long getServiceAccessTime() {
        return pushServicePrefs.getLong(KEY_PUSH_SERVICE_HOMEPACKBUZZ_ACCESS_TIME, 0L);
    }

    @Override
    public void updateLauncherAccessTime() {
        Date now = Calendar.getInstance().getTime();

        pushServiceController.getExtraData().setDateLauncherAccessed(now);

        SharedPreferences.Editor editor = pushServicePrefs.edit();
        editor.putLong(KEY_PUSH_SERVICE_LAUNCHER_ACCESS_TIME, now.getTime());
        editor.apply();
    }

    private long getLauncherAccessTime() {
        return pushServicePrefs.getLong(KEY_PUSH_SERVICE_LAUNCHER_ACCESS_TIME, 0L);
    }

    /**
     * Called asynchronously with the key from the updater. A null key means fetching failed.
     */
    public void onApiKeyReceived(Context context, String apiKey, boolean forceUpdate) {
        if (apiKey != null) {
            // Same key: if an id is already stored, skip the controller and go straight to the
            // registered path.
            if (apiKey.equals(lastApiKey)) {
                String pushServiceId = getStoredPushServiceId();

                if (!TextUtils.isEmpty(pushServiceId)) { // no problem already registered
                    onServiceRegistered(pushServiceId, forceUpdate);
                } else { // do register
                    try {
                        pushServiceController.registerService(context, apiKey, forceUpdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            } else { // overwrite
                // The key changed, so the old registration is dropped before registering with the
                // new key. lastApiKey advances only if registerService does not throw.
                pushServiceController.unregisterService(context);

                try {
                    pushServiceController.registerService(context, apiKey, forceUpdate);
                    lastApiKey = apiKey;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else { // apiKey == null

            // When online there is nothing to wait for, so the next register() call is left to
            // retry.
            if (LauncherApplication.isNetworkAvailable(context)) {
                Log.e(TAG, "Failed Get Baidu Push Api Key, We can't handle exception..... wait until next register..");
            } else {
                // wait connection
                IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        boolean isNoConnect = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                        if (!isNoConnect) {
                            // The receiver removes itself on the first connected broadcast, so it
                            // triggers only one retry.
                            context.unregisterReceiver(this);
                            // Clearing the timestamp lets this register() call bypass the 24-hour
                            // throttle once connectivity returns.
                            lastRegisterTryingTime = 0;
                            register(context);
                        }
                    }
                }, filter);
            }
        }
    }

    @Override
    public synchronized void onServiceRegistered(String pushServiceId, boolean forceUpdate) {
        String storedId = getStoredPushServiceId();
        // A new non-empty id that differs from the stored one always forces the upload. An empty
        // or unchanged id falls under the three-day throttle.
        if (!TextUtils.isEmpty(pushServiceId) && !pushServiceId.equals(storedId)) {
            forceUpdate = true;
        }

        long curTime = System.currentTimeMillis();
        if (lastUpdatePushServiceIdTryingTime + UPDATGE_PUSH_SERVICE_ID_RETRY_INTERVAL_TIME_IN_MS < curTime || forceUpdate) {
            lastUpdatePushServiceIdTryingTime = curTime;
            updateInstallationInfo(pushServiceId);
            // Must happen before the runnable is queued, because the runnable reads the id from
            // preferences rather than taking a parameter.
            updateStoredPushServiceId(pushServiceId);
            ThreadPoolManager.getNetworkExecutor().execute(registrationRunnable);
        } else {
            Log.d(TAG, "ignore register push service id too often called");
        }
    }

    private void updateInstallationInfo(String pushServiceId) {
        LauncherInstallationInfo launcherInstallationInfo = LauncherApplication.getInstance().getInstallationInfo();
        if (launcherInstallationInfo != null) {
            launcherInstallationInfo.setGcmId(pushServiceId);
        }
    }

    @Override
    public synchronized void onServiceUnregistered() {
        // Work is deferred to the network executor because it calls the remote removal.
        ThreadPoolManager.getNetworkExecutor().execute(unregistrationRunnable);
    }

    /**
     * Synchronized on this instance, like getStoredPushServiceId(), so preference access from
     * executor threads is serialized with onServiceRegistered().
     */
    private synchronized void updateStoredPushServiceId(String pushServiceId) {
        SharedPreferences.Editor editor = pushServicePrefs.edit();
        editor.putString(KEY_PUSH_SERVICE_ID, pushServiceId);
        editor.apply();
    }

    private synchronized String getStoredPushServiceId() {
        // Returns null when no id has ever been stored or after it was cleared.
        return pushServicePrefs.getString(KEY_PUSH_SERVICE_ID, null);
    }
}
