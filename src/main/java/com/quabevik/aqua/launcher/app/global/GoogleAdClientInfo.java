/*
 * Immutable value pairing an advertising id with its limit-ad-tracking flag; the controller builds
 * it with a null id and false when Play services are unavailable.
 */
package com.quabevik.aqua.launcher.app.global;

import com.quabevik.aqua.launcher.app.controller.AdvertisingIdClientController;

public class GoogleAdClientInfo implements AdvertisingIdClientController.AdClientInfo {

    private String id;
    private boolean isLAT;

    public GoogleAdClientInfo(String id, boolean isLAT) {
        this.id = id;
        this.isLAT = isLAT;
    }
    
    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return isLAT;
    }

}
