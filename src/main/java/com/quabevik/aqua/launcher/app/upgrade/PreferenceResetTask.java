/*
 * Upgrade step that sets the homepack first-access flag to false, sets the downloaded count to 1,
 * and marks the first app-drawer coach mark as passed.
 */
package com.quabevik.aqua.launcher.app.upgrade;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;

public class PreferenceResetTask implements UpgradeTask {

    private Context context;
    /**
     * Runs when this value falls in the runner's old-to-new version range.
     */
    public final int version = 1060200;

    public PreferenceResetTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        LauncherPrefs.homepackBuzzIsFirstAccess.set(context, false);
        LauncherPrefs.homepackDownloadedCount.set(context, 1);

        // 코치마크 중 앱디스플레이는 표시하지 않도록 한다 
        CoachMarkPrefs.firstAppdrawerShownPassed.set(context, true);
    }

    @Override
    public int getVersion() {
        return version;
    }
}
