/*
 * Connects the PushService given at construction to Google Cloud Messaging. Registration and
 * unregistration run on the shared network executor and report back to that PushService only when
 * the GCM call throws nothing; failures are printed. The extra GCM data and the registration id
 * are sent to, or removed from, the homepackbuzz client API.
 */
package com.quabevik.aqua.launcher.app.global;

import android.content.Context;

import com.quabevik.aqua.homepackbuzz.client.api.response.GcmExtraData;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.controller.PushServiceController;
import com.quabevik.aqua.launcher.app.service.dataupdater.DataUpdater;
import com.quabevik.aqua.launcher.pushservice.PushService;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMPushServiceController implements PushServiceController {

    private PushService pushService;

    /**
     * Created lazily by getExtraData; the update method sends whatever this field holds at that
     * moment.
     */
    private GcmExtraData extraData;

    public GCMPushServiceController(PushService pushService) {
        this.pushService = pushService;
    }
    
    @Override
    public DataUpdater<String> createApiKeyUpdater(Context context) {
        return new GCMSenderIDUpdater(context);
    }

    @Override
    public GcmExtraData getExtraData() {
        if (extraData == null) {
            extraData = new GcmExtraData();
        }
        
        return extraData;
    }

    @Override
    public void registerService(final Context context, final String apiKey, final boolean forceUpdate) {
        // register blocks on the network, so it runs on the network executor. The id and
        // forceUpdate reach the push service only after a successful registration.
        ThreadPoolManager.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                try {
                    String regid = gcm.register(apiKey);
                    pushService.onServiceRegistered(regid, forceUpdate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void unregisterService(final Context context) {
        ThreadPoolManager.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                try {
                    // onServiceUnregistered runs only if unregister throws nothing.
                    gcm.unregister();
                    pushService.onServiceUnregistered();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void updatePushServiceDataInBackground(String pushServiceId) {
        // Sends the extraData field; the pushServiceId argument is not passed on.
        LauncherApplication.getInstance().getHomepackbuzzClient().getApi().updateGcmExtraData(extraData);
    }

    @Override
    public void removePushServiceDataInBackground(String pushServiceId) {
        // Removes the registration for the given id through the same client API.
        LauncherApplication.getInstance().getHomepackbuzzClient().getApi().removeGcmRegistrationId(pushServiceId);
    }
}
