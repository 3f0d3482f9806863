/*
 * Verifies through the package manager how the app is declared. Exactly one receiver in the app's
 * own package answers DEVICE_ADMIN_ENABLED, it is BuzzLauncherDeviceAdminReceiver, and its
 * device-admin metadata lists the force-lock policy.
 */
package com.quabevik.aqua.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Screen off asks for device admin through BuzzLauncherDeviceAdminReceiver and its force-lock policy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceAdminReceiverTest {

    @Test
    public void receiverIsDeclaredWithTheForceLockPolicy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's receivers, so the count of 1 ignores any other
        // device admins.
        Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.getPackageName());
        // GET_META_DATA is required because DeviceAdminInfo parses the policy list from the
        // receiver's device-admin meta-data. Without it, the constructor below fails.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(enabled, PackageManager.GET_META_DATA);
        assertEquals(1, receivers.size());
        assertEquals(BuzzLauncherDeviceAdminReceiver.class.getName(), receivers.get(0).activityInfo.name);
        DeviceAdminInfo info = new DeviceAdminInfo(context, receivers.get(0));
        // Force-lock is the policy DevicePolicyManager needs before the app may lock the screen.
        assertTrue(info.usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
    }
}
