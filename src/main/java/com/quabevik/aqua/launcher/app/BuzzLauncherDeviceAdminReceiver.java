/*
 * Device admin receiver with no overrides; every callback keeps DeviceAdminReceiver's default
 * behavior.
 */
package com.quabevik.aqua.launcher.app;

import android.app.admin.DeviceAdminReceiver;

public class BuzzLauncherDeviceAdminReceiver extends DeviceAdminReceiver {
}
