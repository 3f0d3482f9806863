package com.quabevik.aqua.launcher.app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.detect.DetectService;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;
import com.quabevik.aqua.launcher.app.settings.SettingsHubTest;
import com.quabevik.aqua.launcher.app.settings.SettingsMainActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.PopupLayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

/**
 * A PIN made from the lock settings ("password_reset" row: LockActivity PWCHANGE, then
 * LockSendPasswordActivity stores it) guards an app locked through DetectService/AppLockManager:
 * wrong PINs are refused and, at the third, ban input (LockPrefs.passwordInputBlockTime); after the
 * ban the right PIN finishes the lock and marks the app unlocked. The settings hub's "app lock"
 * makes a PIN for a new user and later opens the lock settings only after it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockPinTest {

    private static final int[] DIGITS = {
            ResourceIds.Id.lock_dial_00, ResourceIds.Id.lock_dial_01, ResourceIds.Id.lock_dial_02,
            ResourceIds.Id.lock_dial_03, ResourceIds.Id.lock_dial_04, ResourceIds.Id.lock_dial_05,
            ResourceIds.Id.lock_dial_06, ResourceIds.Id.lock_dial_07, ResourceIds.Id.lock_dial_08,
            ResourceIds.Id.lock_dial_09};

    public static void typePin(Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            activity.findViewById(DIGITS[c - '0']).performClick();
        }
        // LockActivity checks the PIN 100 ms after the 4th digit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    @Test
    public void pinFromSettingsGuardsLockedApp() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();

        // Lock settings: the "password_reset" row (6th) opens LockActivity in its change flow.
        Activity settings = Robolectric.setupActivity(LockSettingsActivity.class);
        ListView list = settings.findViewById(android.R.id.list);
        int passwordRow = 5;
        list.performItemClick(list.getAdapter().getView(passwordRow, null, list), passwordRow, passwordRow);
        Intent changeIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), changeIntent.getComponent().getClassName());
        assertEquals(LockManager.LockType.PWCHANGE.name(), changeIntent.getStringExtra("extra_lock_type"));

        Activity change = Robolectric.buildActivity(LockActivity.class, changeIntent).setup().get();
        typePin(change, "1234");
        typePin(change, "1234");
        Intent sendIntent = shadowOf(change).getNextStartedActivity();
        assertEquals(LockSendPasswordActivity.class.getName(), sendIntent.getComponent().getClassName());
        Robolectric.buildActivity(LockSendPasswordActivity.class, sendIntent).setup();
        assertEquals("1234", LockPrefs.lockPassword.getValue(app));

        // An app chosen in the lock settings comes to the front: DetectService's AppLockManager
        // starts LockActivity over it.
        String locked = "com.example.locked";
        app.getAppLockDao().add(Collections.singletonList(locked));
        LockPrefs.appLockEnabled.setValue(app, true);
        DetectService service = Robolectric.setupService(DetectService.class);
        service.onForegroundChanged(false, locked);
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lockIntent.getComponent().getClassName());
        assertEquals(LockManager.LockType.APP.name(), lockIntent.getStringExtra("extra_lock_type"));
        assertEquals(locked, lockIntent.getStringExtra("extra_package_name"));

        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class, lockIntent).setup();
        LockActivity lock = controller.get();

        // Wrong PINs are refused; the third bans input for a minute.
        typePin(lock, "0000");
        assertFalse(lock.isFinishing());
        assertEquals(0L, (long) LockPrefs.passwordInputBlockTime.getValue(app));
        typePin(lock, "1111");
        typePin(lock, "2222");
        assertFalse(lock.isFinishing());
        long blockedUntil = LockPrefs.passwordInputBlockTime.getValue(app);
        assertTrue(blockedUntil > System.currentTimeMillis());
        assertEquals(null, LockPrefs.currentUnlockedPackageName.getValue(app));

        // During the ban even the right PIN is not taken.
        typePin(lock, "1234");
        assertFalse(lock.isFinishing());

        // After the ban the right PIN finishes the lock and marks the app unlocked.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        shadowOf(Looper.getMainLooper()).idle();
        typePin(lock, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertEquals(locked, LockPrefs.currentUnlockedPackageName.getValue(app));
        assertEquals(Long.MAX_VALUE, (long) LockPrefs.appLockTime.getValue(app));
        assertEquals(0L, (long) LockPrefs.passwordInputBlockTime.getValue(app));
    }

    /** The app drawer lock as HomeActivity starts it: the right PIN unlocks and sends ACTION_FINISH_LOCK. */
    @Test
    public void drawerLockSendsFinishLockOnRightPin() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        LockPrefs.lockPassword.setValue(app, "4321");
        LockPrefs.appDrawerLockEnabled.setValue(app, true);
        LockManager drawerLock = app.getLockManager();
        assertTrue(drawerLock.isLocked());

        Activity home = Robolectric.setupActivity(Activity.class);
        drawerLock.lockWithUri(home, "aqua://launcher/unlock/appdrawer");
        Intent lockIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(LockManager.LockType.APPDRAWER.name(), lockIntent.getStringExtra("extra_lock_type"));

        LockActivity lock = Robolectric.buildActivity(LockActivity.class, lockIntent).setup().get();
        typePin(lock, "1234");
        assertFalse(lock.isFinishing());
        assertTrue(drawerLock.isLocked());

        typePin(lock, "4321");
        assertTrue(lock.isFinishing());
        assertFalse(drawerLock.isLocked());
        Intent finish = shadowOf(lock).getNextStartedActivity();
        assertEquals("com.quabevik.aqua.launcher.home.intent.action.ACTION_FINISH_LOCK", finish.getAction());
        assertEquals("aqua://launcher/unlock/appdrawer", finish.getDataString());
    }

    /**
     * Settings hub, "app lock": a new user makes a PIN first; then the hub opens the lock settings
     * only after the right PIN (a wrong one is refused).
     */
    @Test
    public void hubOpensLockSettingsOnlyWithThePin() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        SettingsMainActivity hub = Robolectric.setupActivity(SettingsMainActivity.class);
        String row = hub.getString(ResourceIds.StringIds.lock_setting_title);

        SettingsHubTest.tapRow(hub.getListView(), row);
        Intent make = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(LockManager.LockType.PWCHANGE.name(), make.getStringExtra("extra_lock_type"));
        ActivityController<LockActivity> making = Robolectric.buildActivity(LockActivity.class, make).setup();
        typePin(making.get(), "9753");
        typePin(making.get(), "9753");
        Intent send = shadowOf(making.get()).getNextStartedActivityForResult().intent;
        LockSendPasswordActivity sent = Robolectric.buildActivity(LockSendPasswordActivity.class, send).setup().get();
        shadowOf(making.get()).receiveResult(send, shadowOf(sent).getResultCode(), null);
        assertTrue(making.get().isFinishing());
        shadowOf(hub).receiveResult(make, shadowOf(making.get()).getResultCode(), null);
        assertEquals(LockSettingsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        SettingsHubTest.tapRow(hub.getListView(), row);
        Intent ask = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(LockManager.LockType.SETTING.name(), ask.getStringExtra("extra_lock_type"));
        LockActivity gate = Robolectric.buildActivity(LockActivity.class, ask).setup().get();
        typePin(gate, "1111");
        assertFalse(gate.isFinishing());
        typePin(gate, "9753");
        assertTrue(gate.isFinishing());
        shadowOf(hub).receiveResult(ask, shadowOf(gate).getResultCode(), null);
        assertEquals(LockSettingsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** The balloon of the help button (the PIN was mailed) goes when the lock is unlocked and closed. */
    @Test
    public void helpBalloonGoesWithTheLock() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        LockPrefs.lockPassword.setValue(app, "4321");
        LockPrefs.appLockEmailPassword.setValue(app, "ann@example.com");
        LockPrefs.appLockPasswordEmailTime.setValue(app, System.currentTimeMillis());
        LockPrefs.appDrawerLockEnabled.setValue(app, true);
        Activity home = Robolectric.setupActivity(Activity.class);
        app.getLockManager().lockWithUri(home, "aqua://launcher/unlock/appdrawer");
        Intent lockIntent = shadowOf(home).getNextStartedActivity();
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class, lockIntent).setup();
        controller.get().findViewById(ResourceIds.Id.lock_help).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PopupLayerView balloons = controller.get().findViewById(ResourceIds.Id.popup_layer);
        assertTrue(balloons.hasChildren());

        typePin(controller.get(), "4321");
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(balloons.hasChildren());
    }
}
