/*
 * Upgrade step that adjusts coach-mark and notification preferences. If the first home-screen
 * coach mark had been passed, it resets the search coach mark and sets the home-screen shown count
 * to 3. The first-home-screen passed flag is then cleared in every case. When isKoreanSim returns
 * false, it also sets the notification event alarm setting to true and the agree-dialog preference
 * to false.
 */
package com.quabevik.aqua.launcher.app.upgrade;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.notification.NotificationAgreeDialogManager;

public class KakaoSearchSettingTask implements UpgradeTask {

    private Context context;
    public final int version = 1090000;

    public KakaoSearchSettingTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (CoachMarkPrefs.firstHomescreenShownPassed.get(context)) {
            // 기존 사용자에게 검색 코치마크를 다시 보여주도록 설정한다.
            CoachMarkPrefs.homemenuSearchPassed.set(context, false);
            CoachMarkPrefs.firstHomescreenShownCount.set(context, 3);
        }
        // This comes after the check above, so the flag's earlier value decides that branch.
        CoachMarkPrefs.firstHomescreenShownPassed.set(context, false);

        if (!KakaoSearchUrlHelper.isKoreanSim(context)) {
            // 한글 sim 아닐 때 알림 설정들을 변경해준다
            // 메시지 표시되지 않도록 처리
            LauncherPrefs.SettingsPrefs.notificationEventAlarm.set(context, true);
            NotificationAgreeDialogManager.SHOW_AGREE_DIALOG_PREF.set(context, false);
        }
    }

    @Override
    public int getVersion() {
        return version;
    }
}
