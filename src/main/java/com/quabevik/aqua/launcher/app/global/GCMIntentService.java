/*
 * Receives cloud-messaging intents on the IntentService worker thread, asks the messaging client
 * which kind each one is, and passes only ordinary messages that carry extras on to the launcher's
 * startup helper. Deleted-message and send-error notices are recognised but take no action.
 */
package com.quabevik.aqua.launcher.app.global;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.push.LauncherStartupHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {
    private static final String TAG = GCMIntentService.class.getSimpleName();

    public GCMIntentService() {
        // The string given to the superclass names the worker thread that runs onHandleIntent.
        super("GCMItentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // An intent with no extras carries no payload, so the type check is skipped entirely.
        if (extras != null && !extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                openNotifiedPage(intent);
            }
        }
    }

    protected void openNotifiedPage(Intent intent) {
        // Either extra is null when the sender did not include it; both are passed on unchanged.
        final String url = intent.getStringExtra("url");
        final String intentUri = intent.getStringExtra("intentUri");
        
        // Any exception from reaching the application or the helper is caught and discarded, so a
        // failed hand-off does not end the service.
        try {
            LauncherStartupHelper helper = LauncherApplication.getInstance().getAnalyticsCollector();
            if (helper != null) {
                helper.onMessageReceived(intentUri, url);
            }
        } catch (Exception e) {
        }
    }
}
