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
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.lockscreen.controller.LockScreenController;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.receiver.LockScreenReceiverManager;
import com.quabevik.aqua.launcher.app.lockscreen.service.StartLockScreenIntentService;
import com.quabevik.aqua.launcher.app.lockscreen.view.LockScreenMainView;
import com.quabevik.aqua.launcher.resources.ResourceIds;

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
 * opens LockScreenActivity and its overlay with its clock; an upward swipe (no security set)
 * unlocks it. A ringing call takes it away until the call ends (CallReceiver).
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

    /** Switches the lock screen on as its settings do, turns the screen off and opens what it starts. */
    private static LockScreenActivity screenOff() {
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
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void screenOffShowsLockScreenAndSwipeUnlocks() {
        LockScreenActivity activity = screenOff();
        LockScreenMainView overlay = findOverlay();
        assertNotNull("lock screen overlay shown", overlay);
        assertFalse(activity.isFinishing());
        // Its clock shows the time (24-hour by default).
        TextView clock = overlay.findViewById(ResourceIds.Id.clock_view);
        assertEquals(View.VISIBLE, clock.getVisibility());
        // (Set a moment ago: the minute may just have turned.)
        long now = System.currentTimeMillis();
        String shown = clock.getText().toString();
        assertTrue(shown, shown.startsWith(DateFormat.format("HH:mm", now).toString())
                || shown.startsWith(DateFormat.format("HH:mm", now - 60000).toString()));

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

    /** Job 43: a ringing call takes the lock screen away; when the call ends it is started again. */
    @Test
    public void incomingCallHidesLockScreenUntilTheCallEnds() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        LockScreenActivity activity = screenOff();
        assertNotNull(findOverlay());

        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(app).getNextStartedService();
        assertNotNull("lock screen started again", again);
        assertEquals(StartLockScreenIntentService.class.getName(), app.getPackageManager().resolveService(again, 0).serviceInfo.name);
    }
}
