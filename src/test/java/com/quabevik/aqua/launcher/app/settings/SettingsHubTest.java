/*
 * Checks two things: that rows in the settings hub and its screens start the right activities, and
 * that the values those screens store are what the home screen code reads back. tapRow finds rows
 * by their visible title string, not by position, so tests keep working if row order changes.
 * Preferences are read straight from LauncherSettings and LauncherAppWidgetHost.HostOptions after
 * the main looper is idled. Gesture effects are checked by feeding touch events to a fresh
 * DesktopController before and after the switch changes.
 */
package com.quabevik.aqua.launcher.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.DesktopController;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.ShortcutItems;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetHost;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings hub opens its screens, and a switch flipped in a screen reaches the home screen's reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    /** Taps the list row whose title shows the given string, as a user would. */
    public static void tapRow(ListView list, String title) {
        // A list that is not attached to a window has no child views until it is measured and laid
        // out. The tall exact height lets rows far down the list become children too, so the loop
        // below can find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View titleView = row.findViewById(ResourceIds.Id.title);
            // contentEquals compares against any CharSequence, so a title held as a spanned or
            // styled text still matches the plain string.
            if (titleView instanceof TextView
                    && title.contentEquals(((TextView) titleView).getText())) {
                // Children are indexed from the first visible row, so that offset turns the child
                // index into the adapter position.
                int position = list.getFirstVisiblePosition() + i;
                // performItemClick returns true only when a click listener handled it, so a row
                // with no listener fails here.
                assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
                return;
            }
        }
        // Thrown when no laid-out child carries the title, so the test names the missing row
        // instead of failing later on a null intent.
        throw new AssertionError("no row titled " + title);
    }

    @Test
    public void hubEntriesStartTheirScreens() {
        SettingsMainActivity hub = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        ListView list = hub.getListView();

        tapRow(list, hub.getString(ResourceIds.StringIds.gestures_settings_title));
        Intent started = shadowOf(hub).getNextStartedActivity();
        // Asserting non-null first turns "nothing started" into a clear failure instead of a
        // NullPointerException on getComponent.
        assertNotNull(started);
        assertEquals(GestureSettingsActivity.class.getName(), started.getComponent().getClassName());

        tapRow(list, hub.getString(ResourceIds.StringIds.settings_title_etc));
        started = shadowOf(hub).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AdvancedSettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void gestureMasterSwitchTurnsOffHomeScreenGestures() {
        Context context = RuntimeEnvironment.getApplication();
        // Both preconditions hold on a fresh install; without them, the false results after the
        // switch would prove nothing.
        assertTrue(LauncherSettings.gestureEnabled.get(context));
        assertTrue(swipeDownReachesHome(context));

        // Opened the way the hub opens it: from the intent its gestures entry starts.
        SettingsMainActivity hub = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        tapRow(hub.getListView(), hub.getString(ResourceIds.StringIds.gestures_settings_title));
        Intent started = shadowOf(hub).getNextStartedActivity();
        GestureSettingsActivity screen = Robolectric.buildActivity(GestureSettingsActivity.class, started).setup().get();
        BuzzSwitch master = screen.findViewById(ResourceIds.Id.enable_switch);
        assertTrue(master.isChecked());
        // Clicking the switch toggles it from its checked state; the new value is written through
        // work that the looper idle below runs.
        master.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(LauncherSettings.gestureEnabled.get(context));
        // The home screen's gesture handler now leaves the swipe alone.
        assertFalse(swipeDownReachesHome(context));
    }

    /** Flings one finger down over a fresh home screen gesture handler; true when it reports onSwipeDown. */
    private static boolean swipeDownReachesHome(Context context) {
        // A one-element array lets the anonymous listener record the callback, since a captured
        // local must stay effectively final.
        final boolean[] swiped = {false};
        // A new controller is built for each call, so every check goes through the gesture setting
        // stored at that moment.
        DesktopController desktop = new DesktopController(context, new DesktopController.GestureHandlerListener() {
            @Override public void onSwipeUp() { }
            @Override public void onSwipeDown() { swiped[0] = true; }
            @Override public void onPinchIn() { }
            @Override public void onSwipeLeft() { }
            @Override public void onSwipeRight() { }
            @Override public void onDoubleTap() { }
            @Override public void onLongPress() { }
        });
        // One pointer at x 500 travels from y 300 to y 1100 in 30 ms, an 800 px downward fling,
        // which is enough to count as a swipe down.
        long t = SystemClock.uptimeMillis();
        desktop.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
        desktop.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, 500, 0));
        desktop.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 800, 0));
        desktop.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 500, 1100, 0));
        return swiped[0];
    }

    @Test
    public void advancedBlurRowTurnsOnTheWorkspaceBlur() {
        Context context = RuntimeEnvironment.getApplication();
        // Blur is off by default, so tapping the row must turn it on rather than leave it
        // unchanged.
        assertFalse(LauncherSettings.Prefs.blurEnabled.get(context));

        AdvancedSettingsActivity screen = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        tapRow(screen.getListView(), screen.getString(ResourceIds.StringIds.setting_title_blur_setting));
        // Lets the row's posted work store the preference before it is read.
        ShadowLooper.idleMainLooper();

        // WorkspaceBlurLayerView reads this pref under LauncherSettings.Prefs.
        assertTrue(LauncherSettings.Prefs.blurEnabled.get(context));
    }

    @Test
    public void advancedWidgetRefreshRowStoresTheIntervalPicked() {
        Context context = RuntimeEnvironment.getApplication();
        AdvancedSettingsActivity screen = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        tapRow(screen.getListView(), screen.getString(ResourceIds.StringIds.setting_advanced_appwidget_selfrefresh_title));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Off, then a row per interval of the array, in minutes: "Every 30 minutes" is picked.
        ListView rows = dialog.findViewById(ResourceIds.Id.list_dialog_listview);
        // The option label is formatted with 30; the loop clicks every row whose text matches that
        // label.
        String label = screen.getString(ResourceIds.StringIds.setting_advanced_appwidget_selfrefresh_option_minutes, 30);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (LaunchApp.findText(row, label) != null)
                rows.performItemClick(row, i, i);
        }
        // OK is found by its text anywhere in the dialog's decor view, because its id is not used
        // here.
        LaunchApp.findText(dialog.getWindow().getDecorView(), screen.getString(ResourceIds.StringIds.ok)).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(LauncherAppWidgetHost.HostOptions.updateViewOption.get(context));
        // Picking 30 minutes stores the interval in milliseconds: 30 × 60000 = 1,800,000, and it
        // also turns on updateViewOption.
        assertEquals(30 * 60000L, (long) LauncherAppWidgetHost.HostOptions.intervalOption.get(context));
    }

    @Test
    public void advancedWidgetRefreshOkWithNoRowCheckedKeepsTheStoredInterval() {
        Context context = RuntimeEnvironment.getApplication();
        // Stored by an older version: 15 minutes, which the array no longer lists, so no row starts checked.
        LauncherAppWidgetHost.HostOptions.updateViewOption.set(context, true);
        // 15 × 60000 = 900,000 ms is stored directly, so the dialog opens with nothing checked.
        LauncherAppWidgetHost.HostOptions.intervalOption.set(context, 15 * 60000L);
        AdvancedSettingsActivity screen = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        tapRow(screen.getListView(), screen.getString(ResourceIds.StringIds.setting_advanced_appwidget_selfrefresh_title));
        Dialog dialog = ShadowDialog.getLatestDialog();
        LaunchApp.findText(dialog.getWindow().getDecorView(), screen.getString(ResourceIds.StringIds.ok)).performClick();
        ShadowLooper.idleMainLooper();

        // Pressing OK with no row checked leaves the screen open and keeps 900,000 ms, instead of
        // writing a default or "off".
        assertFalse(screen.isFinishing());
        assertEquals(15 * 60000L, (long) LauncherAppWidgetHost.HostOptions.intervalOption.get(context));
    }

    @Test
    public void gestureRowActionChosenIsStoredForTheHomeScreen() {
        GestureSettingsActivity screen = Robolectric.buildActivity(GestureSettingsActivity.class).setup().get();
        tapRow(screen.getListView(), screen.getString(ResourceIds.StringIds.doubletouch_action_title));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ActionChooserActivity.class.getName(), started.getComponent().getClassName());
        // The chooser is told which gesture preference to fill through the "preferenceKey" extra,
        // set to the double touch preference's key.
        assertEquals(LauncherSettings.gestureDoubleTouchEnabled.getKey(), started.getStringExtra("preferenceKey"));

        // The chooser is a screen behind the permission gate: the user has granted them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.REQUIRED_PERMISSIONS);
        // Permissions must be granted before the activity is built; otherwise the chooser finishes
        // at once, which the next assertion rules out.
        ActionChooserActivity chooser = Robolectric.buildActivity(ActionChooserActivity.class, started).setup().get();
        assertFalse(chooser.isFinishing());

        // The first tab lists the launcher's commands; picking one stores it as the gesture's action.
        ListView commands = findCommandList(chooser.getWindow().getDecorView());
        assertNotNull(commands);
        // Lays out the command list so that getChildAt(0) exists for the click.
        commands.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        commands.layout(0, 0, 1080, 20000);
        ShortcutItems.BuiltInShortcut first = (ShortcutItems.BuiltInShortcut) commands.getAdapter().getItem(0);
        assertTrue(commands.performItemClick(commands.getChildAt(0), 0, commands.getItemIdAtPosition(0)));

        assertTrue(chooser.isFinishing());
        // RESULT_OK together with finishing tells the gesture screen that a choice was made.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // HomeActivity.runGestureAction reads the double touch action from this pref.
        String uri = LauncherSettings.gestureActionByKey.get(LauncherSettings.gestureDoubleTouchEnabled).get(chooser);
        assertTrue(uri, uri.contains(first.getAction()));
    }

    /**
     * Depth-first search of the view tree that returns the first ListView backed by a
     * ShortcutItems adapter, or null when none exists.
     */
    private static ListView findCommandList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof ShortcutItems) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findCommandList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
