/*
 * Upgrade step that sets the first and second home-screen coach-mark flags and the first
 * app-drawer coach-mark flag to true, so all three count as passed.
 */
package com.quabevik.aqua.launcher.app.upgrade;

import android.content.Context;

import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;

public class CoachmarkResetTask implements UpgradeTask{

    private Context context;
    /**
     * Runs when this value falls in the runner's old-to-new version range.
     */
    public final int version = 1050200;

    public CoachmarkResetTask(Context context) {
        this.context = context;
    }
    
    @Override
    public void run() {
        CoachMarkPrefs.firstHomescreenShownPassed.set(context, true);
        CoachMarkPrefs.secondHomescreenShownPassed.set(context, true);
        CoachMarkPrefs.firstAppdrawerShownPassed.set(context, true);
    }

    @Override
    public int getVersion() {
        return version;
    }
}
