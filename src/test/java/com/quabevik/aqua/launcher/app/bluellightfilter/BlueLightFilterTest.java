/*
 * Drives the blue light filter from its settings list and from the floating toggle, then inspects
 * the overlay window and the stored preferences. Settings rows are found by a private key field on
 * each adapter item, read through reflection. Robolectric records started services without running
 * them, so each test builds DetectService from the recorded intent. The overlay is picked out of
 * the shadow WindowManager's views by its ColorDrawable background.
 */
package com.quabevik.aqua.launcher.app.bluellightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.detect.DetectService;
import com.quabevik.aqua.launcher.app.floating.toggle.BlueLightController;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * The user turns the filter on in its settings screen: the screen starts DetectService, whose
 * BlueLightFilterManager adds the overlay window; moving the level slider changes the overlay's
 * alpha (level 0..100 maps to alpha 0..128).
 */
@RunWith(RobolectricTestRunner.class)
public class BlueLightFilterTest {

    @Test
    public void switchingOnAddsOverlayWhoseColourFollowsTheLevel() {
        // setup() runs the whole lifecycle, so the list and its adapter exist before rows are
        // looked up.
        ActivityController<BlueLightFilterSettingActivity> controller =
                Robolectric.buildActivity(BlueLightFilterSettingActivity.class).setup();
        BlueLightFilterSettingActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();

        // Tap the "show filter" row.
        int showRow = rowOf(activity, adapter, list, "blue_light_filter_show");
        // performItemClick needs a row view. adapter.getView builds a fresh one, with no view to
        // reuse.
        View row = adapter.getView(showRow, null, list);
        list.performItemClick(row, showRow, adapter.getItemId(showRow));
        // The preference is already set straight after the click, before any looper idling.
        assertTrue(BlueLightFilterPrefs.filterShow.get(activity));

        // The screen asked for DetectService; run it as the system would.
        Intent started = shadowOf(activity).getNextStartedService();
        assertNotNull(started);
        assertEquals(DetectService.class.getName(), started.getComponent().getClassName());
        // The service is created and then given one start command (flags 0, start id 1), as the
        // system would do after startService.
        ServiceController<DetectService> service = Robolectric.buildService(DetectService.class, started).create().startCommand(0, 1);

        WindowManager wm = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        View overlay = null;
        // If several views had a ColorDrawable background, the last one listed would be taken as
        // the overlay.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.getBackground() instanceof ColorDrawable) overlay = v;
        }
        assertNotNull("filter overlay window added", overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Move the level slider to 100: alpha 128, colour kept.
        int levelRow = rowOf(activity, adapter, list, "blue_light_filter_color_level");
        // The seek bar is found inside the view built for the level row, not in the activity's own
        // hierarchy.
        SeekBar seekBar = (SeekBar) adapter.getView(levelRow, null, list).findViewById(com.quabevik.aqua.launcher.resources.ResourceIds.Id.seekbar);
        seekBar.setProgress(100);
        // Idling applies the work the slider change posted to the main looper before the colour is
        // read.
        ShadowLooper.idleMainLooper();
        int colour = ((ColorDrawable) overlay.getBackground()).getColor();
        // Level 100 maps to the top of the alpha range, 128.
        assertEquals(128, Color.alpha(colour));
        // Equality with the stored block type means that preference holds the full ARGB colour the
        // overlay shows, alpha included.
        assertEquals(BlueLightFilterPrefs.blueColorBlockType.get(activity).intValue(), colour);

        seekBar.setProgress(25);
        ShadowLooper.idleMainLooper();
        // Level 25 gives 25 × 128 / 100 = 32 exactly.
        assertEquals(32, Color.alpha(((ColorDrawable) overlay.getBackground()).getColor()));
    }

    /** The floating panel's toggle flips the filter and hears the state-changed broadcast. */
    @Test
    public void floatingToggleShowsAndHidesTheOverlay() {
        // The controller runs from the application, so its service start is recorded on the
        // application's shadow, not on an activity's.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Collects every state callback in order, so the assertions below check both the count and
        // the sequence.
        final List<Boolean> heard = new java.util.ArrayList<Boolean>();
        BlueLightController controller = new BlueLightController(app);
        controller.setListener(new BlueLightController.BlueLightListener() {
            @Override
            public void onStateChanged(boolean enabled) {
                heard.add(enabled);
            }
        });
        controller.start();

        controller.toggle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DetectService.class.getName(), started.getComponent().getClassName());
        ServiceController<DetectService> service = Robolectric.buildService(DetectService.class, started).create().startCommand(0, 1);
        // Idling delivers the pending state change to the listener before the overlay and
        // callbacks are checked.
        ShadowLooper.idleMainLooper();
        WindowManager wm = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        View overlay = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.getBackground() instanceof ColorDrawable) overlay = v;
        }
        assertNotNull(overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(java.util.Arrays.asList(true), heard);

        // The second toggle builds no new service. The same overlay view is reused, so hiding
        // shows up as GONE on that view.
        controller.toggle();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(java.util.Arrays.asList(true, false), heard);
    }

    /**
     * The caution row shows the caution in a dialog, read once it is closed; the schedule-time
     * row's dialog keeps the times typed in it (seconds of the day).
     */
    @Test
    public void cautionAndScheduleTimeRowsOpenTheirDialogs() {
        // A fresh settings screen, separate from the one in the first test.
        BlueLightFilterSettingActivity activity = Robolectric.buildActivity(BlueLightFilterSettingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        int caution = rowOf(activity, adapter, list, "blue_light_filter_caution");
        list.performItemClick(adapter.getView(caution, null, list), caution, adapter.getItemId(caution));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(ResourceIds.Id.custom_message);
        // startsWith allows the dialog message to carry more text after the caution description.
        assertTrue(message.getText().toString().startsWith(activity.getString(ResourceIds.StringIds.bluelight_setting_caution_popup_desc)));
        LaunchApp.findText(dialog.getWindow().getDecorView(), activity.getString(ResourceIds.StringIds.ok)).performClick();
        ShadowLooper.idleMainLooper();
        // The read flag is checked only after the OK tap and the idle that follows it.
        assertTrue(BlueLightFilterPrefs.cautionRead.get(activity));

        // The schedule on, its time row: 9:30 PM to 6:15 AM.
        for (String key : new String[]{"blue_light_filter_schedule_reserve", "blue_light_filter_schedule_time"}) {
            // The reserve row switches the schedule on first, then the time row opens its dialog;
            // the later dialog is the one edited.
            int row = rowOf(activity, adapter, list, key);
            list.performItemClick(adapter.getView(row, null, list), row, adapter.getItemId(row));
        }
        dialog = ShadowDialog.getLatestDialog();
        setTime(dialog, ResourceIds.Id.start_am_pm, "PM", ResourceIds.Id.start_hour, "9", ResourceIds.Id.start_minute, "30");
        setTime(dialog, ResourceIds.Id.end_am_pm, "AM", ResourceIds.Id.end_hour, "6", ResourceIds.Id.end_minute, "15");
        LaunchApp.findText(dialog.getWindow().getDecorView(), activity.getString(ResourceIds.StringIds.ok)).performClick();
        ShadowLooper.idleMainLooper();
        // 9:30 PM is stored as seconds of the day: 21 × 3600 + 30 × 60 = 77400.
        assertEquals(21 * 3600 + 30 * 60, BlueLightFilterPrefs.scheduleReserveStartTime.get(activity).longValue());
        // 6:15 AM gives 6 × 3600 + 15 × 60 = 22500.
        assertEquals(6 * 3600 + 15 * 60, BlueLightFilterPrefs.scheduleReserveEndTime.get(activity).longValue());
    }

    /** Taps the AM/PM field until it reads amPm, then types the hour and minute. */
    private static void setTime(Dialog dialog, int amPmId, String amPm, int hourId, String hour, int minuteId, String minute) {
        TextView amPmView = dialog.findViewById(amPmId);
        // One click is taken to switch the field to the other value, so it is clicked only when
        // the wanted value is not already shown.
        if (!amPm.contentEquals(amPmView.getText())) amPmView.performClick();
        ((EditText) dialog.findViewById(hourId)).setText(hour);
        ((EditText) dialog.findViewById(minuteId)).setText(minute);
    }

    /**
     * A linear search over the adapter's items. A missing key fails the test with an
     * AssertionError that names the key.
     */
    static int rowOf(BlueLightFilterSettingActivity activity, ListAdapter adapter, ListView list, String key) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (key.equals(keyOf(item))) return i;
        }
        throw new AssertionError("no row " + key);
    }

    private static String keyOf(Object item) {
        try {
            // getDeclaredField looks only at the item's own class, so a key field inherited from a
            // superclass would end in an AssertionError.
            java.lang.reflect.Field f = item.getClass().getDeclaredField("key");
            f.setAccessible(true);
            return (String) f.get(item);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
