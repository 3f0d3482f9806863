/*
 * Handles the start-lock-screen request on an IntentService worker thread. It opens
 * LockScreenActivity only when the intent carries the expected action, the lock screen is enabled,
 * and CallReceiver reports no active call. It is reached through the intent that
 * LockScreenController.startLockScreenService sends.
 */
package com.quabevik.aqua.launcher.app.lockscreen.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.launcher.app.lockscreen.LockScreenActivity;
import com.quabevik.aqua.launcher.app.lockscreen.receiver.CallReceiver;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;

public class StartLockScreenIntentService extends IntentService {

    public StartLockScreenIntentService() {
        super("StartLockScreenIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Must match the action string the controller sends exactly, or the request is ignored.
        if (intent != null && "com.com.quabevik.aqua.launcher.app.ACTION_START_LOCK_SCREEN".equals(intent.getAction())) {
            if (LockScreenUtils.isLockScreenEnabled(this)) {
                // Checked again here because call state may have changed between the request and
                // this background handling.
                if (CallReceiver.isIdle()) {
                    startActivity(createLockScreenIntent(this));
                }
            }
        }
    }

    private Intent createLockScreenIntent(Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        // NEW_TASK is required when starting an activity from a service context; CLEAR_TOP with
        // SINGLE_TOP reuses a running LockScreenActivity instead of stacking another.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_CLEAR_TOP |
            Intent.FLAG_ACTIVITY_NO_ANIMATION |
            Intent.FLAG_ACTIVITY_SINGLE_TOP |
            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        );
        return intent;
    }
}
