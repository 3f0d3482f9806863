/*
 * GCM hooks: they give the extra data and a sender-id updater, register or unregister a device,
 * drop a registration id per sender, and send extra data for a registration id.
 */
package com.quabevik.aqua.launcher.app.feature;

import android.content.Context;

import com.quabevik.aqua.homepackbuzz.client.api.response.GcmExtraData;
import com.quabevik.aqua.launcher.app.service.dataupdater.DataUpdater;

public interface GcmCallback {

    GcmExtraData getExtraData();
    DataUpdater<String> createSenderIdUpdater(Context context);
    
    void registerGcm(Context context, String senderId, boolean interrupt);
    void unregisterGcm(Context context);
    
    void removeRegistrationId(String senderId);
    void updateServerExtraData(String registrationId);
}
