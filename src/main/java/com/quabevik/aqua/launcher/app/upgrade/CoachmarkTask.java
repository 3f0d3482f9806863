/*
 * Upgrade step that sets only the second home-screen coach-mark flag to true.
 */
package com.quabevik.aqua.launcher.app.upgrade;

import android.content.Context;

import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;

public class CoachmarkTask implements UpgradeTask {

    private Context context;
    /**
     * Runs when this value falls in the runner's old-to-new version range.
     */
    public final int version = 1070000;

    public CoachmarkTask(Context context) {
        this.context = context;
    }
    
    @Override
    public void run() {
        // 두번째 홈화면 코치마크는 표시하지 않도록 한다 
        CoachMarkPrefs.secondHomescreenShownPassed.set(context, true);
    }

    @Override
    public int getVersion() {
        return version;
    }
}
