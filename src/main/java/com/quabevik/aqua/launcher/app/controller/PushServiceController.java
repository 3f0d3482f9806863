/*
 * Registers and unregisters the push service with an API key and an install-wizard flag. It also
 * updates or removes per-client data in the background and exposes an API-key updater and extra
 * push data.
 */
package com.quabevik.aqua.launcher.app.controller;

import android.content.Context;

import com.quabevik.aqua.homepackbuzz.client.api.response.GcmExtraData;
import com.quabevik.aqua.launcher.app.service.dataupdater.DataUpdater;

public interface PushServiceController {

    void registerService(Context context, String apiKey, boolean installWizardPassed);
    void unregisterService(Context context);

    void updatePushServiceDataInBackground(String clientId);
    void removePushServiceDataInBackground(String clientId);

    DataUpdater<String> createApiKeyUpdater(Context context);

    GcmExtraData getExtraData();

}
