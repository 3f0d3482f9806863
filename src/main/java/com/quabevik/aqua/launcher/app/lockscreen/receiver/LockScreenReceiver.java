/*
 * Runs a one-time lock screen startup after boot, using customBootCompleted as a once-per-boot
 * guard. Shutdown clears the flag. The first boot, location-provider or ringer-mode broadcast
 * after that does the work and sets the flag again, and later ones are ignored. Because the flag
 * defaults to true, nothing runs until a shutdown has cleared it once.
 */
package com.quabevik.aqua.launcher.app.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;

import com.quabevik.aqua.launcher.app.lockscreen.controller.LockScreenController;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;

public class LockScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        // Read before the branches, so the shutdown branch writes false without needing this
        // value.
        boolean bootCompleted = LockScreenPrefs.customBootCompleted.get(context);

        if (action.equals(Intent.ACTION_SHUTDOWN)) { // PowerOff
            // 부팅 완료 정보 초기화
            LockScreenPrefs.customBootCompleted.set(context, false);
		} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)
                || action.equals(Intent.ACTION_BOOT_COMPLETED)
                || action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)
                || action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {

            // Example: after a shutdown the flag is false, so the next boot broadcast enters here;
            // a ringer change after that sees true and skips.
            if (!bootCompleted) // 부팅完 이후라면 무시해줌.
            {
                // Even when the lock screen is disabled, the flag is still set below, so enabling
                // it later does not trigger this path before the next shutdown.
                if (LockScreenUtils.isLockScreenEnabled(context)) {
                    // Disable Stock Home Lock Screen.
                    if (!LockScreenUtils.isKeyguardLocked(context))
                    {
                        // The keyguard is disabled only when it is not currently locked.
                        LockScreenUtils.disableKeyguard(context);
                    }
                    // Goes through the controller, which only sends the start intent if its
                    // overlay exists.
                    LockScreenController.getInstance().startLockScreenService();
                }

                // 부팅 완료 정보 저장
                LockScreenPrefs.customBootCompleted.set(context, true);
            }
		}
	}
}
