/*
 * Upgrade step that saves the alternate toggles through ToggleStore, then turns the lock-screen
 * setting off and marks lock-screen setup as initialized.
 */
package com.quabevik.aqua.launcher.app.upgrade;

import android.content.Context;

import com.quabevik.aqua.launcher.app.floating.toggle.ToggleMenuAdapter.ToggleStore;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;

public class LockScreenResetTask implements UpgradeTask {

    private Context context;
    /**
     * Runs when this value falls in the runner's old-to-new version range.
     */
    public final int version = 1090300;

    public LockScreenResetTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ToggleStore.saveAlternateToggles(context);
        
        // 잠금화면 초기 설정이 되지 않도록 한다
        LockScreenPrefs.lockScreenEnabled.set(context, false);
        LockScreenPrefs.isInitialized.set(context, true);
    }

    @Override
    public int getVersion() {
        return version;
    }

}
