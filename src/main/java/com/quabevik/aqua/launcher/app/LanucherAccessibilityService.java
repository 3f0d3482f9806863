/*
 * Gives the launcher a way to open the notification shade through an accessibility global action.
 * The constructor stores the running instance in a static field and unbind clears it.
 * openNotificationPanel uses that instance only on Samsung devices at Lollipop or later.
 */
package com.quabevik.aqua.launcher.app;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

public class LanucherAccessibilityService extends AccessibilityService {
    /**
     * Null until the system creates the service, and null again after unbind.
     */
    private static AccessibilityService serviceInstance = null;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {}

    @Override
    public void onInterrupt() {}

    public LanucherAccessibilityService() {
        serviceInstance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        serviceInstance = null;
        return super.onUnbind(intent);
    }

    public static boolean openNotificationPanel() {
        if (Build.MANUFACTURER.equals("samsung") &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (serviceInstance != null) {
                serviceInstance.performGlobalAction(
                        LanucherAccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                return true;
            }
            // Samsung device but no bound service: the controller is told, then false is returned.
            LauncherApplication.getInstance().getController().onAccessibilityServiceUnavailable();
        }
        return false;
    }
}
