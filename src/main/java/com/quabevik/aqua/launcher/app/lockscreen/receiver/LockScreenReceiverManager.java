/*
 * Registers at run time a receiver for screen on/off that records the screen state in
 * LockScreenUtils. On screen off it asks the controller to start the lock screen service unless
 * LockScreenActivity is already the top component. The static field holds at most one registered
 * receiver, so register replaces any earlier one and unregister is safe to call repeatedly.
 */
package com.quabevik.aqua.launcher.app.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.detect.ForegroundAppMonitor;
import com.quabevik.aqua.launcher.app.lockscreen.LockScreenActivity;
import com.quabevik.aqua.launcher.app.lockscreen.controller.LockScreenController;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;

import org.apache.commons.lang3.StringUtils;

public class LockScreenReceiverManager {
    private static LockScreenReceiver receiver;

    public static void register() {
        Context context = LauncherApplication.getInstance();
        // Unregistering first keeps two receivers from both handling the same broadcast.
        if (receiver != null) {
            unregister();
            receiver = null;
        }

        receiver = new LockScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(9999);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on/off broadcasts are only delivered to receivers registered from code, which is
        // why this is not a manifest receiver.
        context.registerReceiver(receiver, filter);
    }

    public static void unregister() {
        Context context = LauncherApplication.getInstance();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static class LockScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // Screen on 상태를 저장한다.
                LockScreenUtils.setScreenState(LockScreenUtils.ScreenState.ON);
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Screen off 상태를 저장한다.
                LockScreenUtils.setScreenState(LockScreenUtils.ScreenState.OFF);

                // Compared by flattened short name, so only this exact activity class of this
                // package counts as already showing.
                ComponentName cn = new ComponentName(LauncherApplication.getInstance(), LockScreenActivity.class);
                //Get Top Process
                ComponentName topActivity = null;
                // Any failure leaves topActivity null, which the check below treats as the lock
                // screen not being on top.
                try {
                    topActivity = ForegroundAppMonitor.getTopComponent(LauncherApplication.getInstance());
                } catch (Exception e) {}

                // Example: if the top component is a browser, or cannot be found, the start
                // service is requested; if it is LockScreenActivity, nothing is started.
                if (topActivity == null || !StringUtils.equals(cn.flattenToShortString(), topActivity.flattenToShortString())) {// NOT EQUAL
                    LockScreenController.getInstance().startLockScreenService();
                }
            }
        }
    }
}
