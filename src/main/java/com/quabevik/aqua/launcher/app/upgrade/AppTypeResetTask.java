/*
 * Upgrade step that rewrites several stored preferences. It sets the all-apps sort setting to 3,
 * turns off the folder auto-classify toast flag and the drawer first-unfold flag, and marks the
 * background-panel coach mark as already shown.
 */
package com.quabevik.aqua.launcher.app.upgrade;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;

public class AppTypeResetTask implements UpgradeTask {

    private Context context;
    /**
     * This task is selected when the old version is below this value and the new one is at or
     * above it.
     */
    public final int version = 1090500;

    public AppTypeResetTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // 기존 정렬 방식을 변경
        LauncherPrefs.allAppsSortBy.set(context, 3);
        FolderAutoClassifyPrefs.showFolderAutoClassifyToast.set(context, false);
        LauncherPrefs.appdrawerIsFirstUnfold.set(context, false);

        // 배경화면 추가 버튼 코치마크가 표시되지 않도록 한다
        CoachMarkPrefs.workspaceEditBackgroundPanelShown.set(context, true);
    }

    @Override
    public int getVersion() {
        return version;
    }

}
