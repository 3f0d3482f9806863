/*
 * Migration step for version code 1050208 that calls setHelpPageEntered and setHomepackBuzzEntered
 * on the shared HomepackServiceNotiState instance.
 */
package com.quabevik.aqua.launcher.app.version;

import android.content.Context;

import com.quabevik.aqua.launcher.notification.HomepackServiceNotiState;

public class Version1_5_2_8 implements VersionUpdateData {
    public final int VERSION_1_5_2_8 = 1050208;
    private Context context;

    public Version1_5_2_8(Context context) {
        this.context = context;
    }

    @Override
    public void update() {
        HomepackServiceNotiState.getInstance().setHelpPageEntered();
        HomepackServiceNotiState.getInstance().setHomepackBuzzEntered();
    }

    @Override
    public int getVersion() {
        return VERSION_1_5_2_8;
    }
}
