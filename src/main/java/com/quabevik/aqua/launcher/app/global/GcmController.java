/*
 * Connects the launcher's messaging callback contract to the cloud-messaging client, a push
 * listener and the backend API. Registration and unregistration are blocking network calls, so
 * both are queued on the shared network pool, and their outcomes reach the listener from a pool
 * thread, never the caller's thread. Extra registration data lives in one lazily created object;
 * updateServerExtraData sends whatever that field holds, which stays null until getExtraData has
 * run at least once.
 */
package com.quabevik.aqua.launcher.app.global;

import android.content.Context;

import com.quabevik.aqua.homepackbuzz.client.api.response.GcmExtraData;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.feature.GcmCallback;
import com.quabevik.aqua.launcher.app.service.dataupdater.DataUpdater;
import com.quabevik.aqua.launcher.push.LauncherStartupHelper;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmController implements GcmCallback {
    /**
     * Receives registration results; it is called only after the matching client call returns
     * without throwing.
     */
    private LauncherStartupHelper pushListener;
    private GcmExtraData gcmExtraData;

    public GcmController(LauncherStartupHelper pushListener) {
        this.pushListener = pushListener;
    }

    @Override
    public DataUpdater<String> createSenderIdUpdater(Context context) {
        return new GcmSenderIdUpdater(context);
    }

    @Override
    public GcmExtraData getExtraData() {
        // Created on first request and reused afterwards, so callers that fill it in and the later
        // server update share one object; the check is not synchronized.
        if (gcmExtraData == null) {
            gcmExtraData = new GcmExtraData();
        }

        return gcmExtraData;
    }

    @Override
    public void registerGcm(final Context context, final String senderId, final boolean notify) {
        // The client call blocks on the network, so it runs on the pool and the method returns at
        // once.
        ThreadPools.getNetworkPool().execute(new Runnable() {
            @Override
            public void run() {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                try {
                    String registrationId = gcm.register(senderId);
                    // The notify flag is forwarded untouched so the listener decides whether to
                    // announce the new id.
                    pushListener.onServiceRegistered(registrationId, notify);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void unregisterGcm(final Context context) {
        ThreadPools.getNetworkPool().execute(new Runnable() {
            @Override
            public void run() {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                try {
                    gcm.unregister();
                    // The listener hears of unregistration only after the client call succeeds.
                    pushListener.onServiceUnregistered();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void updateServerExtraData(String registrationId) {
        // Sends the shared extra-data object built through getExtraData rather than anything
        // derived from the argument.
        LauncherApplication.getInstance().getHomepackbuzzClient().getApi().updateGcmExtraData(gcmExtraData);
    }

    @Override
    public void removeRegistrationId(String registrationId) {
        LauncherApplication.getInstance().getHomepackbuzzClient().getApi().removeGcmRegistrationId(registrationId);
    }
}
