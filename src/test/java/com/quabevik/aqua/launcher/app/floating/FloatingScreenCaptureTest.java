/*
 * Follows the double-click gesture into a screen-capture request. The settings dialog stores the
 * action, and a DetectService puts the floating button into the window manager. Two quick taps on
 * the button start the capture activity, and runConsent then answers its consent request once with
 * a grant and once with a refusal. Each answer runs in a fresh activity built from the same
 * capture intent, so the two runs share no state.
 */
package com.quabevik.aqua.launcher.app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.detect.DetectService;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.PopupListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * Screen capture from the floating button: the user picks "screen capture" for the
 * button's double click in FloatingGestureSettingActivity; a double tap starts
 * FloatingScreenCaptureActivity, which asks for the MediaProjection consent; granted, it hands the
 * result to FloatingScreenCaptureService, refused, it starts nothing. The projection and its frames are the device's (no MediaProjection service
 * under Robolectric), so the test stops at the service's start intent.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingScreenCaptureTest {

    @Test
    public void doubleTapAsksConsentAndStartsCaptureService() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherPrefs.SettingsPrefs.floatingEnabled.set(app, true);
        // Floating gesture settings: the double-click row (first), then "screen capture" in its list.
        Activity gestures = Robolectric.setupActivity(FloatingGestureSettingActivity.class);
        ListView rows = gestures.findViewById(android.R.id.list);
        // Row 0 is the double-click row. Clicking it opens a PopupListDialog, which is read back
        // as the latest dialog.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ListView actions = ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.list_dialog_listview);
        // Items are matched by tag rather than by position, so the list's order doesn't matter.
        // The matching index is sent as both position and id.
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if ("floating_gesture_action_screen_capture".equals(((PopupListDialog.PopupListItem) actions.getAdapter().getItem(i)).getTag())) {
                actions.performItemClick(actions.getAdapter().getView(i, null, actions), i, i);
            }
        }
        assertEquals("floating_gesture_action_screen_capture", LauncherPrefs.SettingsPrefs.floatingGestureActionDoubleClick.get(app));

        // Started with flags 0 and start id 1. Idling the main looper afterwards lets the service
        // add its views.
        DetectService service = Robolectric.buildService(DetectService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        View button = null;
        // The button is taken to be a FrameLayout with no children among the window manager's
        // views. When several views match, the last one wins.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof FrameLayout && ((ViewGroup) v).getChildCount() == 0) button = v;
        }

        // Two taps of 40 ms each, 120 ms apart, all at (10, 10). The spacing comes from the
        // events' own times, measured from one uptime base.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 160, MotionEvent.ACTION_UP, 10, 10, 0));
        // Moves the looper clock 500 ms so delayed work from the taps runs before the started
        // activity is read from the application shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent captureIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatingScreenCaptureActivity.class.getName(), captureIntent.getComponent().getClassName());

        // Consent granted.
        Intent data = new Intent();
        // An empty Intent is enough as consent data, but the service intent must still carry it
        // under extra_result_data.
        Intent serviceIntent = runConsent(captureIntent, Activity.RESULT_OK, data);
        assertEquals(FloatingScreenCaptureService.class.getName(), serviceIntent.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, serviceIntent.getIntExtra("extra_result_code", 0));
        assertNotNull(serviceIntent.getParcelableExtra("extra_result_data"));

        // Consent refused: nothing is captured.
        assertNull(runConsent(captureIntent, Activity.RESULT_CANCELED, null));
    }

    /** Runs the capture activity, answers its consent request and returns the service it started. */
    private static Intent runConsent(Intent captureIntent, int result, Intent data) {
        // setup() takes the activity to resumed, and by then it must have asked for consent for
        // result; assertNotNull fails the test otherwise.
        ActivityController<FloatingScreenCaptureActivity> controller = Robolectric.buildActivity(FloatingScreenCaptureActivity.class, captureIntent).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        assertNotNull("consent asked", consent);
        // The request's own intent is used so the answer reaches the matching request code. In
        // both cases the activity must be finishing afterwards.
        shadow.receiveResult(consent.intent, result, data);
        assertTrue(controller.get().isFinishing());
        return shadow.getNextStartedService();
    }
}
