/*
 * Upgrade step that resets the stored time when the service region was last received to 0.
 */
package com.quabevik.aqua.launcher.app.upgrade;

import android.content.Context;

import com.quabevik.aqua.launcher.app.PrefManager;

public class ResetServiceRegionTimeTask implements UpgradeTask {
    private final int version = 1050112;
    private Context context;

    public ResetServiceRegionTimeTask(Context context) {
        this.context = context;
    }
    
    @Override
    public void run() {
        // The preference wrapper is built here with its key and a default of 0; the key string is
        // what links it to the stored value.
        PrefManager.LongPref lastServiceRegionReceivedTime = new PrefManager.LongPref("service_region_last_recevied_time", 0L);
        lastServiceRegionReceivedTime.set(context, 0L);
    }

    @Override
    public int getVersion() {
        return version;
    }
}
