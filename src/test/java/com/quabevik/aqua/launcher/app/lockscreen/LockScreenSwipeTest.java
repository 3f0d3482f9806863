/*
 * Robolectric tests that drive the lock screen end to end: settings activities change preferences,
 * broadcasts reach the registered receivers, StartLockScreenIntentService is run by hand, and
 * LockScreenActivity is built from the intent it starts while its overlay is found among the
 * WindowManager's views. The helpers chain in a fixed order: screenOff enables the lock screen
 * through its settings row and then calls screenOffAgain. chooseSecurity and makePattern set a
 * pattern or PIN, and swipeUp, drawPattern and typeDial act on the overlay. After nearly every
 * step the main looper is idled so that posted work, dialogs and started intents exist before the
 * next assertion. tearDown stops the controller and unregisters receivers after each test.
 */
package com.quabevik.aqua.launcher.app.lockscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.lock.AppLockPinTest;
import com.quabevik.aqua.launcher.app.lock.LockActivity;
import com.quabevik.aqua.launcher.app.lock.LockIntruderPickActivity;
import com.quabevik.aqua.launcher.app.lock.LockSendPasswordActivity;
import com.quabevik.aqua.launcher.app.lock.cache.IntruderInfoCache;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.app.lockscreen.service.LSNotificationListenerService;
import com.quabevik.aqua.launcher.app.settings.LSPackageChooserActivity;
import com.quabevik.aqua.launcher.app.settings.LockScreenDecorateSettingsActivity;
import com.quabevik.aqua.launcher.app.settings.LockScreenSettingsActivity;
import com.quabevik.aqua.launcher.app.settings.SettingsHubTest;
import com.quabevik.aqua.launcher.app.settings.SettingsMainActivity;
import com.quabevik.aqua.launcher.app.lockscreen.controller.LockScreenController;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.receiver.LockScreenReceiverManager;
import com.quabevik.aqua.launcher.app.lockscreen.service.StartLockScreenIntentService;
import com.quabevik.aqua.launcher.app.lockscreen.view.LockScreenMainView;
import com.quabevik.aqua.launcher.app.lockscreen.view.swipe.SwipeTouchListener;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen switched on in LockScreenSettingsActivity (LockScreenReceiverManager
 * .register, LockScreenController.start): a screen-off broadcast starts
 * StartLockScreenIntentService, which opens LockScreenActivity and its overlay with its clock; an
 * upward swipe (no security set) unlocks it, the phone icon dragged up opens the dialer. A ringing
 * call takes it away until the call ends (CallReceiver). A pattern or PIN chosen in the settings'
 * security dialog (LockActivity LOCKSCREEN_PWCHANGE, LockSendPasswordActivity) then guards it after
 * the swipe (a wrong PIN photographs the intruder) and guards the hub's lock screen entry. The
 * decorate settings' "display apps" (LSPackageChooserActivity) chooses whose notifications from
 * LSNotificationListenerService it lists. After a reboot LockScreenReceiver's BOOT_COMPLETED
 * starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenSwipeTest {

    /**
     * Runs after every test, including failing ones, so the lock screen started by one test does
     * not keep listening for the next test's broadcasts.
     */
    @After
    public void tearDown() {
        // Both calls go through static entry points, so their state is not owned by any one test's
        // activities and has to be released here by hand.
        LockScreenController.getInstance().stop();
        LockScreenReceiverManager.unregister();
    }

    /**
     * Public so other test classes can reach the overlay too; it is looked up in the window
     * manager because the overlay is added there rather than into the activity's own view tree.
     */
    public static LockScreenMainView findOverlay() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The shadow of the window manager records every view added through addView and not yet
        // removed, which is how a removed overlay becomes invisible to this search.
        ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) Shadow.extract(wm);
        for (View v : shadow.getViews()) {
            // Returns the first LockScreenMainView found; null means no overlay is attached, which
            // tests use to assert that an unlock took it away.
            if (v instanceof LockScreenMainView)
                return (LockScreenMainView) v;
        }
        return null;
    }

    /** Draws a pattern over the 3x3 grid of a PatternView: cells 0-8, row by row. */
    static void drawPattern(View grid, int... cells) {
        // Touches are placed by the grid's measured size, so a grid that is not yet laid out would
        // put every point at 0,0 and draw nothing.
        assertTrue("pattern grid laid out", grid.getWidth() > 0 && grid.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Column is cell % 3 and row is cell / 3, each shifted by half a cell to hit its
            // centre; for cell 5 on a 300x300 grid, x = (2 + 0.5) * 100 = 250 and y = (1 + 0.5) *
            // 100 = 150.
            x = (cells[i] % 3 + 0.5f) * grid.getWidth() / 3f;
            y = (cells[i] / 3 + 0.5f) * grid.getHeight() / 3f;
            // All events share one down time and are spaced 20 ms apart; the first cell gets
            // ACTION_DOWN and every later one ACTION_MOVE, so the cells form one continuous
            // stroke.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event reuses the last cell's coordinates, so the stroke ends on that cell and
        // adds no extra point.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length * 20, MotionEvent.ACTION_UP, x, y, 0));
        // 500 ms covers the delay after which the pattern is checked and any follow-up step is
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lock screen settings, "security" row: picks the given entry (0 none, 1 password, 2 pattern). */
    private static Intent chooseSecurity(Activity settings, int entry) {
        // The index used below assumes the security entry sits at the same position in this list
        // each time the activity is set up.
        ListView list = settings.findViewById(android.R.id.list);
        int row = 6;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Idling lets the click's dialog be created and shown before ShadowDialog.getLatestDialog
        // is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.list_dialog_listview);
        choices.performItemClick(choices.getAdapter().getView(entry, null, choices), entry, entry);
        // The choice's handler posts the start of LockActivity; without idling,
        // getNextStartedActivity would still return null.
        shadowOf(Looper.getMainLooper()).idle();
        Intent change = shadowOf(settings).getNextStartedActivity();
        // Only choices that start LockActivity fit here; a choice that starts nothing would leave
        // change null and fail on getStringExtra, so callers pass 1 or 2.
        assertEquals(LockManager.LockType.LOCKSCREEN_PWCHANGE.name(), change.getStringExtra("extra_lock_type"));
        return change;
    }

    /** A new pattern drawn twice in LockActivity's change flow is stored by LockSendPasswordActivity. */
    private static void makePattern(Intent change, int... cells) {
        // Building from the settings' intent keeps the LOCKSCREEN_PWCHANGE extra, which selects
        // the change flow.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, change).setup().get();
        // The idle lets the activity finish laying out, which drawPattern requires for a nonzero
        // grid size.
        shadowOf(Looper.getMainLooper()).idle();
        View grid = lock.findViewById(ResourceIds.Id.pattern_view);
        drawPattern(grid, cells);
        // The same cells are drawn a second time; only after this second stroke does the test
        // expect LockSendPasswordActivity to be started.
        drawPattern(grid, cells);
        Intent send = shadowOf(lock).getNextStartedActivity();
        assertEquals(LockSendPasswordActivity.class.getName(), send.getComponent().getClassName());
        // setup runs this activity's lifecycle, and the caller checks the stored result in
        // LockScreenPrefs afterwards.
        Robolectric.buildActivity(LockSendPasswordActivity.class, send).setup();
    }

    /** Swipes up over most of the overlay. */
    private static void swipeUp(LockScreenMainView overlay) {
        // Max with 1 keeps x inside the view even when its width is 0 or 1.
        int x = Math.max(overlay.getWidth() / 2, 1);
        int height = overlay.getHeight();
        // Without a height the gesture would start and end at the same place and could not count
        // as a swipe.
        assertTrue("overlay laid out", height > 0);
        long down = SystemClock.uptimeMillis();
        // The swipe starts 5 px above the bottom edge, so the down event lands inside the view
        // rather than on its border.
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, height - 5, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves cover the distance in equal steps: with height 800 the points are 637,
            // 479, 321, 163 and 5, each 20 ms after the previous one.
            float y = height - 5 - (height - 10) * i / 5f;
            overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event lands 5 px from the top, 120 ms after down, matching the last move so no
        // jump is reported.
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, 5, 0));
        // Two seconds covers any release animation; the later idle() runs what that animation
        // posts at its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Switches the lock screen on in its settings, turns the screen off and opens what it starts. */
    public static LockScreenActivity screenOff() {
        // Shared with other test classes, so it works only from the application and static
        // lookups.
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // The user has given the lock screen notification access (else its guide asks for it).
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, LSNotificationListenerService.class).flattenToString());
        // Lock screen settings: the on/off row.
        Activity settings = Robolectric.setupActivity(LockScreenSettingsActivity.class);
        // The second row of the settings list is taken as the on/off switch, and the assertion
        // below confirms that this click turned the preference on.
        ListView list = settings.findViewById(android.R.id.list);
        // The three ints are position, position and id; the view is built fresh from the adapter
        // because performItemClick only needs some view for the callback.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(LockScreenPrefs.lockScreenEnabled.getValue(app));
        // Enabling and the screen-off step are split so a test whose lock screen is already on can
        // repeat only the second part.
        return screenOffAgain();
    }

    /** With the lock screen on, turns the screen off and opens what it starts. */
    static LockScreenActivity screenOffAgain() {
        // Requires the lock screen to be on already; otherwise no service would start and the
        // assertNotNull below fails.
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // Screen off: the controller asks for StartLockScreenIntentService.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered through the main looper, so the receiver runs only during
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertNotNull(serviceIntent);
        // Resolving through the package manager checks the target class whether the intent names
        // its component or only an action the manifest maps to the service.
        ResolveInfo resolved = app.getPackageManager().resolveService(serviceIntent, 0);
        assertEquals(StartLockScreenIntentService.class.getName(), resolved.serviceInfo.name);

        // create() followed by handleIntent() runs the service's work on the test thread, so the
        // activity it starts is already recorded when the next line reads it.
        Robolectric.buildIntentService(StartLockScreenIntentService.class, serviceIntent).create().handleIntent();
        Intent activityIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), activityIntent.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, which the overlay needs
        // before it can be found.
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class, activityIntent).setup();
        // The idle runs work posted during resume, such as adding the overlay to the window
        // manager and filling its views.
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is dropped and only the activity is returned, so callers can check
        // isFinishing but not drive its lifecycle further.
        return controller.get();
    }

    @Test
    public void screenOffShowsLockScreenAndSwipeUnlocks() {
        // This path needs no security to be set, so a plain swipe should finish the activity.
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
        // Example: the text set at 12:59:59.9 and read at 13:00:00.1 shows "12:59", which fails
        // the first format, "13:00", but matches now - 60000. startsWith allows anything the clock
        // adds after the minutes.
        assertTrue(shown, shown.startsWith(DateFormat.format("HH:mm", now).toString())
                || shown.startsWith(DateFormat.format("HH:mm", now - 60000).toString()));

        swipeUp(overlay);
        assertTrue(activity.isFinishing());
        // null here shows the overlay was removed from the window manager along with the finishing
        // activity.
        assertEquals(null, findOverlay());
    }

    /** A ringing call takes the lock screen away; when the call ends it is started again. */
    @Test
    public void incomingCallHidesLockScreenUntilTheCallEnds() {
        // The PHONE_STATE broadcasts below are expected to reach the receiver that screenOff's
        // enabling registered.
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        LockScreenActivity activity = screenOff();
        assertNotNull(findOverlay());

        // The ringing state alone is sent; the test only checks that it finishes the lock screen
        // activity.
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The idle state ends the call; the receiver is then expected to ask for the lock screen
        // service again.
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the service request is checked; the activity it would open is not built here.
        Intent again = shadowOf(app).getNextStartedService();
        assertNotNull("lock screen started again", again);
        assertEquals(StartLockScreenIntentService.class.getName(), app.getPackageManager().resolveService(again, 0).serviceInfo.name);
    }

    /**
     * A pattern chosen in the lock screen settings (whose intruder row opens the gallery): after
     * the swipe the lock screen asks for it; a wrong one is refused, the right one unlocks.
     */
    @Test
    public void patternFromSettingsGuardsLockScreen() {
        // The settings activity opened here is also the one whose security row makes the pattern
        // below.
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        Activity settings = Robolectric.setupActivity(LockScreenSettingsActivity.class);
        // Its "intruder pictures" row opens the intruder gallery.
        ListView list = settings.findViewById(android.R.id.list);
        // The eighth row is taken as intruder pictures, and the following assertion confirms that
        // clicking it starts the intruder gallery.
        list.performItemClick(list.getAdapter().getView(7, null, list), 7, 7);
        assertEquals(LockIntruderPickActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Cells 0, 1 and 2 are the top row and cell 5 is the middle of the right column.
        makePattern(chooseSecurity(settings, 2), 0, 1, 2, 5);
        assertEquals(LockScreenPrefs.LsSecurityType.Pattern.name(), LockScreenPrefs.securityType.getValue(app));
        // The stored text is each cell plus one: 0, 1, 2, 5 becomes "1236".
        assertEquals("1236", LockScreenPrefs.securityPassword.getValue(app));

        LockScreenActivity activity = screenOff();
        LockScreenMainView overlay = findOverlay();
        swipeUp(overlay);
        // With a pattern set, the swipe shows the security page instead of finishing the activity.
        assertFalse("the swipe alone does not unlock", activity.isFinishing());
        assertEquals(View.VISIBLE, overlay.findViewById(ResourceIds.Id.lock_security).getVisibility());
        View patternPage = overlay.findViewById(ResourceIds.Id.ls_pw_pattern_view);
        assertEquals(View.VISIBLE, patternPage.getVisibility());
        // The grid is searched inside the pattern page so it cannot be confused with another view
        // that has the same id.
        View grid = patternPage.findViewById(ResourceIds.Id.pattern_view);

        // This stroke differs from the stored one only in its last cell, the centre instead of the
        // right middle.
        drawPattern(grid, 0, 1, 2, 4);
        assertFalse(activity.isFinishing());
        // The page's description text switches to the mismatch message, which is how a refused
        // pattern shows.
        assertEquals(app.getString(ResourceIds.StringIds.lockscreen_pattern_unmatch),
                ((TextView) patternPage.findViewById(ResourceIds.Id.pattern_description)).getText().toString());

        drawPattern(grid, 0, 1, 2, 5);
        // The extra second gives time for any unlock work posted after the matching pattern is
        // accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    /**
     * A PIN set there: the lock screen asks for it after the swipe (a wrong one is refused and the
     * front camera's picture kept as an intruder's), and the settings hub opens the lock screen
     * settings only after it. The PIN is then changed to a pattern there, which the hub asks for next.
     */
    @Test
    public void pinGuardsLockScreenAndItsSettingsUntilChanged() {
        // The PIN made here guards both the overlay and the hub's lock screen entry further down.
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        Activity settings = Robolectric.setupActivity(LockScreenSettingsActivity.class);
        LockActivity change = Robolectric.buildActivity(LockActivity.class, chooseSecurity(settings, 1)).setup().get();
        // The PIN is typed twice, first to enter it and then to confirm it, before the change flow
        // starts LockSendPasswordActivity.
        AppLockPinTest.typePin(change, "2580");
        AppLockPinTest.typePin(change, "2580");
        Robolectric.buildActivity(LockSendPasswordActivity.class, shadowOf(change).getNextStartedActivity()).setup();
        assertEquals("2580", LockScreenPrefs.securityPassword.getValue(app));

        // Camera permission and a front camera at index 0 give the lock screen a camera to open
        // when it takes the intruder's picture.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        LockScreenActivity activity = screenOff();
        LockScreenMainView overlay = findOverlay();
        swipeUp(overlay);
        View dialPage = overlay.findViewById(ResourceIds.Id.ls_pw_dial_view);
        assertEquals(View.VISIBLE, dialPage.getVisibility());
        // typeDial is used here because the overlay's dial page is not an activity, and typePin
        // expects one.
        typeDial(dialPage, "1111");
        assertFalse(activity.isFinishing());
        List<IntruderInfoCache.IntruderInfo> intruders = app.getIntruderInfoCache().getIntruderInfos();
        assertFalse(intruders.isEmpty());
        // The intruder record holds the lock type name LOCKSCREEN in its package field, since no
        // app package is involved.
        assertEquals(LockManager.LockType.LOCKSCREEN.name(), intruders.get(0).getPackageName());
        // Typed on the same dial page after the wrong PIN, so the page keeps accepting input after
        // a failure.
        typeDial(dialPage, "2580");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());

        // Settings hub, "lock screen": the PIN first.
        SettingsMainActivity hub = Robolectric.setupActivity(SettingsMainActivity.class);
        SettingsHubTest.tapRow(hub.getListView(), hub.getString(ResourceIds.StringIds.lockscreen_settings_title));
        Intent ask = shadowOf(hub).getNextStartedActivityForResult().intent;
        // LOCKSCREEN_SETTING is the type that gates the hub's lock screen entry, unlike the
        // SETTING type used for app lock.
        assertEquals(LockManager.LockType.LOCKSCREEN_SETTING.name(), ask.getStringExtra("extra_lock_type"));
        LockActivity gate = Robolectric.buildActivity(LockActivity.class, ask).setup().get();
        AppLockPinTest.typePin(gate, "0000");
        assertFalse(gate.isFinishing());
        AppLockPinTest.typePin(gate, "2580");
        assertTrue(gate.isFinishing());
        // The gate's result code is fed back to the hub, which opens the settings only on this
        // result.
        shadowOf(hub).receiveResult(ask, shadowOf(gate).getResultCode(), null);
        Intent opened = shadowOf(hub).getNextStartedActivity();
        assertEquals(LockScreenSettingsActivity.class.getName(), opened.getComponent().getClassName());

        // There the PIN is changed to a pattern, which the hub then asks for.
        Activity reopened = Robolectric.buildActivity(LockScreenSettingsActivity.class, opened).setup().get();
        // Cells 6, 4, 2 and 5 are bottom left, centre, top right and right middle.
        makePattern(chooseSecurity(reopened, 2), 6, 4, 2, 5);
        // Each cell plus one gives 7, 5, 3, 6, so the pattern replaced "2580" in the same
        // preference.
        assertEquals("7536", LockScreenPrefs.securityPassword.getValue(app));
        SettingsHubTest.tapRow(hub.getListView(), hub.getString(ResourceIds.StringIds.lockscreen_settings_title));
        ask = shadowOf(hub).getNextStartedActivityForResult().intent;
        // The hub's request now carries the Pattern security type, so the gate will ask for a
        // pattern rather than a PIN.
        assertEquals(LockScreenPrefs.LsSecurityType.Pattern.name(), ask.getStringExtra("extra_security_type"));
    }

    /**
     * The lock screen once swiped away with no security, then a PIN set in its settings: the next
     * lock screen (the same overlay shown again) asks for the PIN on its dial pad, which unlocks it.
     */
    @Test
    public void pinSetAfterAShowingGuardsTheNextShowing() {
        // Lock screen state from the first showing stays in force through the whole test.
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        LockScreenActivity first = screenOff();
        // No security is set yet, so this first swipe unlocks at once.
        swipeUp(findOverlay());
        assertTrue(first.isFinishing());

        Activity settings = Robolectric.setupActivity(LockScreenSettingsActivity.class);
        LockActivity change = Robolectric.buildActivity(LockActivity.class, chooseSecurity(settings, 1)).setup().get();
        AppLockPinTest.typePin(change, "2580");
        AppLockPinTest.typePin(change, "2580");
        // The PIN is stored after the first overlay has already been removed, so the next showing
        // must read the new preference.
        Robolectric.buildActivity(LockSendPasswordActivity.class, shadowOf(change).getNextStartedActivity()).setup();
        assertEquals("2580", LockScreenPrefs.securityPassword.getValue(app));

        // The lock screen is still enabled from the first showing, so only the screen-off step is
        // repeated.
        LockScreenActivity activity = screenOffAgain();
        LockScreenMainView overlay = findOverlay();
        swipeUp(overlay);
        // The new PIN takes effect on this showing, so a swipe is no longer enough.
        assertFalse("the swipe alone does not unlock", activity.isFinishing());
        View dialPage = overlay.findViewById(ResourceIds.Id.ls_pw_dial_view);
        assertEquals(View.VISIBLE, dialPage.getVisibility());
        typeDial(dialPage, "2580");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    /**
     * Each character must be a digit: c - '0' indexes DIAL, so "2580" clicks entries 2, 5, 8 and
     * 0, and any other character falls outside 0 to 9 and throws.
     */
    private static void typeDial(View dialPage, String pin) {
        for (char c : pin.toCharArray())
            dialPage.findViewById(DIAL[c - '0']).performClick();
        // Waits 500 ms, longer than typePin's 150 ms, before the caller checks how the dial page
        // handled the PIN.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Index n holds the id of the key for digit n; the same ids and order are used in
     * AppLockPinTest.
     */
    private static final int[] DIAL = {
            ResourceIds.Id.lock_dial_00, ResourceIds.Id.lock_dial_01, ResourceIds.Id.lock_dial_02,
            ResourceIds.Id.lock_dial_03, ResourceIds.Id.lock_dial_04, ResourceIds.Id.lock_dial_05,
            ResourceIds.Id.lock_dial_06, ResourceIds.Id.lock_dial_07, ResourceIds.Id.lock_dial_08,
            ResourceIds.Id.lock_dial_09};

    /**
     * An app chosen in LSPackageChooserActivity (lock screen settings, "decorate", the
     * notification page's "display apps"): its notification, posted to
     * LSNotificationListenerService, shows in the lock screen's list; another app's does not.
     */
    @Test
    public void chosenAppsNotificationShowsOnLockScreen() {
        // Both the chosen and the unchosen package must be among the apps installed below for the
        // filter to be tested.
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // Installs the fake apps whose labels the chooser lists and whose packages the
        // notifications below use.
        LaunchApp.installApps();
        Activity settings = Robolectric.setupActivity(LockScreenSettingsActivity.class);
        ListView entries = settings.findViewById(android.R.id.list);
        // The fifth row of the settings list is taken as decorate; the next line builds the
        // activity that the click started.
        entries.performItemClick(entries.getAdapter().getView(4, null, entries), 4, 4);
        Activity decorate = Robolectric.buildActivity(LockScreenDecorateSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The title is found by its text, and its parent is clicked because the parent row holds
        // the click handler.
        View displayApps = LaunchApp.findText(decorate.getWindow().getDecorView(),
                app.getString(ResourceIds.StringIds.setting_lockscreen_notification_display_app_title));
        ((View) displayApps.getParent()).performClick();
        Intent toChooser = shadowOf(decorate).getNextStartedActivity();
        assertEquals(LSPackageChooserActivity.class.getName(), toChooser.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(LSPackageChooserActivity.class, toChooser).setup().get();
        ListView apps = chooser.findViewById(android.R.id.list);
        // Two of the installed apps the list leaves unchecked: the user checks the first.
        List<String> unchecked = new ArrayList<>();
        int chosen = -1;
        // Only unchecked rows whose label is one of the four names are kept; the package is built
        // from the label, so "Maps" gives "com.example.maps". At least two must match, or
        // unchecked.get(1) below throws.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            String label = (String) apps.getAdapter().getItem(i);
            if (!apps.isItemChecked(i) && label.matches("Mail|Camera|Music|Maps")) {
                unchecked.add("com.example." + label.toLowerCase());
                // chosen keeps the first unchecked match; later matches only go into the list.
                if (chosen < 0)
                    chosen = i;
            }
        }
        // Clicking the row toggles its checked state; the assertion shows it became checked.
        apps.performItemClick(apps.getAdapter().getView(chosen, null, apps), chosen, chosen);
        assertTrue(apps.isItemChecked(chosen));

        screenOff();
        LockScreenMainView overlay = findOverlay();
        // Set up only after the overlay exists, so notifications posted here have a list to show
        // in.
        LSNotificationListenerService listener = Robolectric.setupService(LSNotificationListenerService.class);
        // The unchosen app's notification is posted first, so a list that ignored the choice would
        // show it at the top.
        listener.onNotificationPosted(notification(unchecked.get(1), "Not chosen"));
        listener.onNotificationPosted(notification(unchecked.get(0), "Lunch at noon"));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = overlay.findViewById(ResourceIds.Id.noti_list_view);
        // The list adapter is wrapped for header or footer views; unwrapping it counts only
        // notification rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Exactly one row shows that the unchosen app's notification was left out and the chosen
        // one kept.
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, list);
        assertEquals("Lunch at noon", ((TextView) row.findViewById(ResourceIds.Id.title)).getText().toString());
    }

    /**
     * Builds a notification for any package with a fixed content text, so tests tell them apart by
     * title alone.
     */
    private static StatusBarNotification notification(String pkg, String title) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "ls")
                .setContentTitle(title).setContentText("text").setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // Arguments are package, op package, id 7, no tag, uid 10001, initial pid 0, the
        // notification, the current user, no override group key and the post time.
        return new StatusBarNotification(pkg, pkg, 7, null, 10001, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /**
     * The lock screen left on: after a power off (SHUTDOWN) and boot the application starts again
     * and BOOT_COMPLETED reaches LockScreenReceiver, which starts StartLockScreenIntentService.
     */
    @Test
    public void bootCompletedStartsLockScreen() {
        // Only the preference is set here, so no receivers are registered before the application's
        // onCreate below.
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        LockScreenPrefs.lockScreenEnabled.setValue(app, true);
        // SHUTDOWN is expected to clear customBootCompleted, as the next assertion checks.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LockScreenPrefs.customBootCompleted.getValue(app));

        // The new process after boot: the application starts (the lock screen setting is on).
        app.onCreate();
        // Drains services that onCreate started, so the next getNextStartedService returns only
        // what BOOT_COMPLETED starts.
        while (shadowOf(app).getNextStartedService() != null) { }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("lock screen started on boot", started);
        assertEquals(StartLockScreenIntentService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        // The flag set on boot is the counterpart of the one cleared by SHUTDOWN.
        assertTrue(LockScreenPrefs.customBootCompleted.getValue(app));
    }

    /** Quick launch: the phone icon dragged up opens the dialer and unlocks. */
    @Test
    public void phoneQuickLaunchOpensTheDialer() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // A fake dialer activity with an ACTION_DIAL filter in the DEFAULT category, which
        // implicit activity intents need, lets a dial intent resolve to a known component.
        ComponentName dialer = new ComponentName("com.example.phone", "com.example.phone.Dialer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, dial);

        LockScreenActivity activity = screenOff();
        LockScreenMainView overlay = findOverlay();
        View phone = overlay.findViewById(ResourceIds.Id.quick_left_view);
        assertEquals(View.VISIBLE, phone.getVisibility());
        // The centre of the phone icon from its left and top, which are relative to its parent,
        // used here as overlay coordinates.
        float x = phone.getLeft() + phone.getWidth() / 2f;
        float y = phone.getTop() + phone.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The 200 ms wait after down lets handlers posted for the press run before the drag
        // begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int i = 1; i <= 5; i++) {
            // Each move raises the point by a fifth of 90% of y: for y = 1000 the points are 820,
            // 640, 460, 280 and 100, with 50 ms idled after each.
            overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 200 + i * 20, MotionEvent.ACTION_MOVE, x, y - y * 0.9f * i / 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The up event ends at 10% of the starting y, the last move's point, 400 ms after down.
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x, y * 0.1f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("dialer opened", started);
        // The started activity names the fake dialer component, so the dial intent was resolved to
        // it.
        assertEquals(dialer, started.getComponent());
        assertTrue(activity.isFinishing());
    }

    /** The notification list's "remove all" slides out several rows and reports that once. */
    @Test
    public void dismissOfSeveralRowsIsReportedOnce() {
        // A plain activity hosts three bare views; no lock screen is involved in this test.
        Activity host = Robolectric.setupActivity(Activity.class);
        LinearLayout rows = new LinearLayout(host);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            views.add(new View(host));
            rows.addView(views.get(i));
        }
        host.setContentView(rows);
        // calls[0] counts onItemsDismissed and calls[1] counts onSwipeEnded.
        final int[] calls = new int[2];
        // The ListView given to the listener is not the rows' parent; animateDismiss receives the
        // three views directly.
        new SwipeTouchListener(new ListView(host), new SwipeTouchListener.SwipeCallback() {
            public boolean canSwipe(int position) { return true; }
            public void onItemSwiped(int position, boolean dismissRight) { }
            public void onItemsDismissed() { calls[0]++; }
            public void onSwipeEnded() { calls[1]++; }
        }).animateDismiss(views);
        // Two seconds lets every slide-out animation end before the counts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each callback runs once even though three views were animated.
        assertArrayEquals(new int[] {1, 1}, calls);
    }

    /** The clock's text-align dialog in the decorate settings outlives a rotation and still works. */
    @Test
    public void textAlignDialogOutlivesRotation() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // The controller is kept so the activity can be recreated below.
        ActivityController<LockScreenDecorateSettingsActivity> controller = Robolectric.buildActivity(LockScreenDecorateSettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View align = LaunchApp.findText(controller.get().getWindow().getDecorView(), app.getString(ResourceIds.StringIds.setting_lockscreen_text_align));
        ((View) align.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity, as on a rotation; the dialog opened
        // before must still be showing afterwards.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is taken after recreation, so this is the dialog shown after the
        // rebuild.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.list_dialog_listview);
        // The third entry is taken as Right, and the preference check below confirms that the
        // choice was saved.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        assertEquals(LockScreenPrefs.LsTextAlign.Right.name(), LockScreenPrefs.clockAlign.getValue(app));
    }
}
