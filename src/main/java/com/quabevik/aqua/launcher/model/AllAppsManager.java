/*
 * Holds a reference to an AllApps instance from startListening until stopListening clears it back
 * to null.
 */
package com.quabevik.aqua.launcher.model;

public class AllAppsManager {
    private AllApps allApps;

    public void startListening(AllApps allApps) {
        this.allApps = allApps;
    }

    public void stopListening() {
        allApps = null;
    }
}
