/*
 * Upgrade step that stores the ALLAPPS enum name as the app drawer's last-accessed tab preference,
 * replacing whatever tab was saved before.
 */
package com.quabevik.aqua.launcher.app.upgrade;

import android.content.Context;

import com.quabevik.aqua.launcher.app.view.appdrawer.AppDrawerRootView;
import com.quabevik.aqua.launcher.app.view.appdrawer.AppDrawerTabView;

public class AppDrawerTabResetTask implements UpgradeTask {

    private Context context;
    /**
     * The runner calls run only when this value lies above the old version and at or below the new
     * one.
     */
    public final int version = 1090008;

    public AppDrawerTabResetTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // 이전 위치로 변경하지 않고 전체 탭으로 이동되도록 처리해준다
        AppDrawerRootView.lastAccessedTabPref.set(context, AppDrawerTabView.AppDrawerTab.ALLAPPS.name());
    }

    @Override
    public int getVersion() {
        return version;
    }

}
