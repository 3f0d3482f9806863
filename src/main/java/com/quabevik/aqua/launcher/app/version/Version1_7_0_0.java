/*
 * Migration step for version code 1070000 that sets the second home-screen coach-mark flag to
 * true. This also reaches users already past 1050200, whose upgrade skips that step.
 */
package com.quabevik.aqua.launcher.app.version;

import android.content.Context;

import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;

public class Version1_7_0_0 implements VersionUpdateData {
    public final int VERSION_1_7_0_0 = 1070000;
    private Context context;

    public Version1_7_0_0(Context context) {
        this.context = context;
    }

    @Override
    public void update() {
        CoachMarkPrefs.COACHMARK_SECOND_HOMESCREEN_SHOWN_PASSED.setValue(context, true);
    }

    @Override
    public int getVersion() {
        return VERSION_1_7_0_0;
    }
}
