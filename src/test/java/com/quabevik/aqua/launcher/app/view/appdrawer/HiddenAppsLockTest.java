/*
 * Checks the drawer menu's hide apps entry with a PIN stored in LockPrefs and the hidden apps lock
 * switched on, and again with neither. In the second case it also checks that a newly installed
 * app still reaches the drawer after the dialog is backed out. typePin clicks dial buttons looked
 * up in DIGITS. The unlock intent the lock screen starts is handed to the home activity through
 * its controller's newIntent.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.lock.LockActivity;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import com.quabevik.aqua.launcher.FreshDatabases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Hidden apps behind the app lock: with a PIN set and the hidden apps lock on, the drawer menu's
 * "hide apps" opens no dialog but the lock screen (LockActivity, HIDDENAPP); a wrong PIN keeps it
 * locked, the right one sends aqua://launcher/unlock/hiddenapps back to the home screen, which
 * opens the hide apps dialog. After the user backs out of that dialog, a newly installed app still
 * reaches the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenAppsLockTest {

    /**
     * Resets after every test, whatever its outcome.
     */
    @After
    public void freshDatabases() throws Exception {
        FreshDatabases.reset();
    }

    /**
     * Indexed by digit value, so DIGITS[3] is the dial for 3 and the order must stay 0 to 9.
     */
    private static final int[] DIGITS = {
            ResourceIds.Id.lock_dial_00, ResourceIds.Id.lock_dial_01, ResourceIds.Id.lock_dial_02,
            ResourceIds.Id.lock_dial_03, ResourceIds.Id.lock_dial_04, ResourceIds.Id.lock_dial_05,
            ResourceIds.Id.lock_dial_06, ResourceIds.Id.lock_dial_07, ResourceIds.Id.lock_dial_08,
            ResourceIds.Id.lock_dial_09};

    /**
     * c - '0' turns a digit character into its index, '4' giving 4; a character outside '0' to '9'
     * would fall outside the array. The 150 ms idle after the clicks lets work posted by them run
     * before the caller checks the outcome.
     */
    private static void typePin(Activity lock, String pin) {
        for (char c : pin.toCharArray())
            lock.findViewById(DIGITS[c - '0']).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    @Test
    public void hideAppsAsksForThePasswordFirst() throws Exception {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // PIN and lock switch are stored before the drawer opens, so the menu sees them.
        LockPrefs.lockPassword.setValue(app, "4321");
        LockPrefs.hiddenAppLockEnabled.setValue(app, true);
        DrawerDriver home = new DrawerDriver();
        AppDrawerRootView drawer = home.openDrawer();

        home.menu(drawer, AppDrawerMenu.MenuItem.ACTION_MENU_HIDE_APPS);
        assertFalse("no hide apps dialog yet", ShadowDialog.getLatestDialog() instanceof HiddenAllAppsDialog);
        Intent lockIntent = shadowOf(home.controller.get()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lockIntent.getComponent().getClassName());
        assertEquals(LockManager.LockType.HIDDENAPP.name(), lockIntent.getStringExtra("extra_lock_type"));

        LockActivity lock = Robolectric.buildActivity(LockActivity.class, lockIntent).setup().get();
        // 1234 differs from the stored 4321, so the lock activity must stay open and the lock
        // screen manager locked.
        typePin(lock, "1234");
        assertFalse(lock.isFinishing());
        assertTrue(app.getLockScreenManager().isLocked());

        // The right PIN finishes the lock activity, which starts the unlock URI on its own shadow.
        typePin(lock, "4321");
        assertTrue(lock.isFinishing());
        Intent unlocked = shadowOf(lock).getNextStartedActivity();
        assertEquals("aqua://launcher/unlock/hiddenapps", unlocked.getDataString());

        // The unlock URI goes to the running home activity as a new intent; after one settle the
        // hide apps dialog must be showing.
        home.controller.newIntent(unlocked);
        DrawerDriver.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("hide apps dialog shown", dialog instanceof HiddenAllAppsDialog && dialog.isShowing());
    }

    @Test
    public void appInstalledAfterHideAppsIsBackedOutReachesTheDrawer() throws Exception {
        // No PIN is set in this test, and the dialog is expected to show right after the menu
        // item.
        DrawerDriver home = new DrawerDriver(LaunchApp.startHomeController());
        AppDrawerRootView drawer = home.openDrawer();
        home.menu(drawer, AppDrawerMenu.MenuItem.ACTION_MENU_HIDE_APPS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("hide apps dialog shown", dialog instanceof HiddenAllAppsDialog && dialog.isShowing());
        // onBackPressed closes the dialog the way the back key would.
        dialog.onBackPressed();
        DrawerDriver.settle();

        DrawerDriver.install("com.example.notes", "Notes");
        // Notes is installed and then announced with ACTION_PACKAGE_ADDED on a package: URI; the
        // drawer is polled for up to 15 rounds of settle and layout.
        home.controller.get().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        for (int i = 0; i < 15 && !DrawerDriver.titles(drawer.getAllAppsView().getContentView()).contains("Notes"); i++) {
            DrawerDriver.settle();
            home.layout();
        }
        assertTrue("Notes in the drawer", DrawerDriver.titles(drawer.getAllAppsView().getContentView()).contains("Notes"));
    }
}
