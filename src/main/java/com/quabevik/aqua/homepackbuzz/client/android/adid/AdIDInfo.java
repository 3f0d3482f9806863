/*
 * Holds an advertising identifier and its limit-ad-tracking flag, both set only by the constructor
 * and read back through getters.
 */
package com.quabevik.aqua.homepackbuzz.client.android.adid;

public class AdIDInfo {

    private String id;
    private boolean isLAT;

    public AdIDInfo(String id, boolean isLAT) {
        this.id = id;
        this.isLAT = isLAT;
    }

    public String getId() {
        return id;
    }

    public boolean isLimitAdTrackingEnabled() {
        return isLAT;
    }
}
