/*
 * Follows the permission gate from the launcher icon to the home screen. Without permissions, the
 * entry point starts the gate. Tapping a permission's row shows its text, and the grant button
 * requests all REQUIRED_PERMISSIONS at once. After the grant, a pause and resume make the gate
 * finish and start the entry point again, which now starts LauncherActivity.
 * getNextStartedActivity takes intents in the order they were started, so each check uses up one
 * intent.
 */
package com.quabevik.aqua.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The permission gate: the launcher's icon (EntryPointActivity) opens
 * MustHavePermissionGrantActivity while a required permission is missing; its grant button asks
 * the system for them, and once the user has granted them the gate goes on through the entry
 * point to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {

    @Test
    public void gateAsksForPermissionsThenGoesHome() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's icon in the app list.
        Intent icon = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(EntryPointActivity.class.getName(), icon.getComponent().getClassName());
        // No permission is granted at this point, so the entry point starts the gate.
        Robolectric.buildActivity(EntryPointActivity.class, icon).setup();
        Intent gateIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(MustHavePermissionGrantActivity.class.getName(), gateIntent.getComponent().getClassName());

        ActivityController<MustHavePermissionGrantActivity> gate =
                Robolectric.buildActivity(MustHavePermissionGrantActivity.class, gateIntent).setup();
        // A permission's row opens what it is for.
        gate.get().findViewById(ResourceIds.Id.vg_permission_1).performClick();
        assertEquals(View.VISIBLE, gate.get().findViewById(ResourceIds.Id.tv_permission_1).getVisibility());
        gate.get().findViewById(ResourceIds.Id.btn_permission_grant).performClick();
        // All required permissions go into one request, so the counts must match.
        assertEquals(PermissionUtils.REQUIRED_PERMISSIONS.length,
                shadowOf(gate.get()).getLastRequestedPermission().requestedPermissions.length);

        // The user grants them in the system dialog and comes back to the gate.
        shadowOf(app).grantPermissions(PermissionUtils.REQUIRED_PERMISSIONS);
        // Pausing and resuming imitates the return from the system dialog; the gate sees the grant
        // only when it is resumed.
        gate.pause().resume();
        assertTrue(gate.get().isFinishing());
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(EntryPointActivity.class.getName(), entry.getComponent().getClassName());

        // With the permissions now held, the same entry point goes to LauncherActivity.
        Robolectric.buildActivity(EntryPointActivity.class, entry).setup();
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
