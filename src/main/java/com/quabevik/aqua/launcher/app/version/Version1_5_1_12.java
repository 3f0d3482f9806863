/*
 * Migration step for version code 1050112. It writes 0 to the long preference stored under the
 * region last-received-time key, building that key locally with a default of 0L.
 */
package com.quabevik.aqua.launcher.app.version;

import android.content.Context;

import com.quabevik.aqua.launcher.app.PrefsHelper;

public class Version1_5_1_12 implements VersionUpdateData {
    private final int VERSION_1_5_1_12 = 1050112;
    private Context context;

    public Version1_5_1_12(Context context) {
        this.context = context;
    }

    @Override
    public void update() {
        PrefsHelper.LongKey regionLastReceiveTime = new PrefsHelper.LongKey("service_region_last_recevied_time", 0L);
        regionLastReceiveTime.setValue(context, 0L);
    }

    @Override
    public int getVersion() {
        return VERSION_1_5_1_12;
    }
}
