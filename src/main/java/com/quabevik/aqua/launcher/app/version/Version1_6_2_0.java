/*
 * Migration step for version code 1060200. It clears the first-access flag, sets the downloaded
 * count to 1 and marks the first app-drawer coach mark as passed, a flag the 1050200 step also
 * sets.
 */
package com.quabevik.aqua.launcher.app.version;

import android.content.Context;

import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;

public class Version1_6_2_0 implements VersionUpdateData {
    public final int VERSION_1_6_2_0 = 1060200;
    private Context context;

    public Version1_6_2_0(Context context) {
        this.context = context;
    }

    @Override
    public void update() {
        HomePrefs.HOMEPACKBUZZ_IS_FIRST_ACCESS.setValue(context, false);
        HomePrefs.HOMEPACK_DOWNLOADED_COUNT.setValue(context, 1);
        CoachMarkPrefs.COACHMARK_FIRST_APPDRAWER_SHOWN_PASSED.setValue(context, true);
    }

    @Override
    public int getVersion() {
        return VERSION_1_6_2_0;
    }
}
