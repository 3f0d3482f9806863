package com.quabevik.aqua.launcher.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.lockscreen.controller.LockScreenController;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.receiver.LockScreenReceiverManager;
import com.quabevik.aqua.launcher.app.lockscreen.service.StartLockScreenIntentService;
import com.quabevik.aqua.launcher.app.lockscreen.view.LockScreenMainView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * The lock screen switched on as its settings do it (LockScreenReceiverManager.register and
 * LockScreenController.start): a screen-off broadcast starts StartLockScreenIntentService, which
 * opens LockScreenActivity and its overlay; an upward swipe (no security set) unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenSwipeTest {

    @After
    public void tearDown() {
        LockScreenController.getInstance().stop();
        LockScreenReceiverManager.unregister();
    }

    private static LockScreenMainView findOverlay() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) Shadow.extract(wm);
        for (View v : shadow.getViews()) {
            if (v instanceof LockScreenMainView)
                return (LockScreenMainView) v;
        }
        return null;
    }

    @Test
    public void screenOffShowsLockScreenAndSwipeUnlocks() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        LockScreenPrefs.lockScreenEnabled.setValue(app, true);
        LockScreenReceiverManager.register();
        LockScreenController.getInstance().start();

        // Screen off: the controller asks for StartLockScreenIntentService.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertNotNull(serviceIntent);
        ResolveInfo resolved = app.getPackageManager().resolveService(serviceIntent, 0);
        assertEquals(StartLockScreenIntentService.class.getName(), resolved.serviceInfo.name);

        Robolectric.buildIntentService(StartLockScreenIntentService.class, serviceIntent).create().handleIntent();
        Intent activityIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), activityIntent.getComponent().getClassName());

        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class, activityIntent).setup();
        LockScreenActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        LockScreenMainView overlay = findOverlay();
        assertNotNull("lock screen overlay shown", overlay);
        assertFalse(activity.isFinishing());

        // Swipe up over most of the screen.
        int x = Math.max(overlay.getWidth() / 2, 1);
        int height = overlay.getHeight();
        assertTrue("overlay laid out", height > 0);
        long down = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, height - 5, 0));
        for (int i = 1; i <= 5; i++) {
            float y = height - 5 - (height - 10) * i / 5f;
            overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(null, findOverlay());
    }
}
