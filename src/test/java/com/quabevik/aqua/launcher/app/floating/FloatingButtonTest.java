/*
 * Exercises the floating button through its settings screen, DetectService, and the windows that
 * service adds. Each test builds DetectService from the intent a screen started. It then finds the
 * button and panel among ShadowWindowManagerImpl's views by their shape or by a child id. Touches
 * are dispatched straight into the button's window, while panel actions go through
 * performItemClick on the toggle grid or performClick on cells. Each follow-up screen is built
 * from the next started activity intent, and the search and favourite steps drain those intents
 * until the wanted class appears.
 */
package com.quabevik.aqua.launcher.app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.bluellightfilter.BlueLightFilterPrefs;
import com.quabevik.aqua.launcher.app.detect.DetectService;
import com.quabevik.aqua.launcher.app.floating.toggle.ToggleMenuAdapter;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItemAdapter;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * The floating button: the user switches it on in FloatingSettingActivity, which starts
 * DetectService; its FloatingUIManager adds the button and panel windows. A tap on the button
 * opens the panel, and a tap on each of the panel's Wi-Fi, ringer and blue light toggles changes the
 * setting it names (Wi-Fi, the ringer mode, the filter's "show" setting); the flash toggle first
 * asks for the camera through FloatingRequestPermissionActivity. The home screen starts
 * DetectService at launch, so the button comes back with the launcher; the panel's add cell opens
 * FloatingFavoriteEditActivity (whose shortcut tab lists the installed apps' shortcuts), and the
 * app picked there joins the panel's favourites; words typed in the panel's search box open the
 * search result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {

    @Test
    public void rebindingSwitchRowKeepsOtherRowsSetting() {
        // The screen is taken through a full setup so its preference list has rows to bind.
        FloatingSettingActivity settings = Robolectric.buildActivity(FloatingSettingActivity.class).setup().get();
        ListView list = settings.findViewById(android.R.id.list);
        // Row 3 is the alarm badge switch (on by default), row 4 the free layout switch (off).
        View row = list.getAdapter().getView(3, null, list);
        // Binds row 4 into the view made for row 3, as a recycled list row would be. Neither
        // stored setting may change from its default.
        list.getAdapter().getView(4, row, list);
        assertTrue(LauncherSettings.SettingsPrefs.floatingShowAlarmBadge.get(settings));
        assertFalse(LauncherSettings.SettingsPrefs.floatingFreeLayout.get(settings));
    }

    @Test
    public void enablingAddsButtonWhoseTapOpensPanelWithToggles() {
        FloatingSettingActivity settings = Robolectric.buildActivity(FloatingSettingActivity.class).setup().get();
        ListView list = settings.findViewById(android.R.id.list);
        // Row 0 is the enable switch; the click must both store floatingEnabled and start
        // DetectService.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(LauncherSettings.SettingsPrefs.floatingEnabled.get(settings));
        Intent started = shadowOf(settings).getNextStartedService();
        assertEquals(DetectService.class.getName(), started.getComponent().getClassName());

        // startCommand is given flags 0 and start id 1; the idle that follows lets
        // FloatingUIManager add its windows.
        DetectService service = Robolectric.buildService(DetectService.class, started).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        View button = null, panel = null;
        // If several windows match, the last one seen is kept for each role.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // The button's touch window is an empty frame; the panel holds the toggle grid.
            if (v instanceof FrameLayout && ((ViewGroup) v).getChildCount() == 0) button = v;
            if (v.findViewById(ResourceIds.Id.floating_toggle_panel) != null) panel = v;
        }
        assertNotNull("button window added", button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The panel window is added from the start but stays hidden until the button is tapped.
        assertEquals(View.GONE, panel.getVisibility());

        // Tap: the tap is confirmed once the double-tap time has passed.
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at 10,10 form a tap; 500 ms of looper time is enough for the
        // double-tap wait to end.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The first toggle is Wi-Fi.
        GridView toggles = panel.findViewById(ResourceIds.Id.floating_toggle_panel);
        WifiManager wifi = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
        // Compares against the state before the click rather than assuming Wi-Fi starts off.
        boolean before = wifi.isWifiEnabled();
        toggles.performItemClick(toggles.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(before, wifi.isWifiEnabled());

        // The default row goes on with data, flash, blue light and the ringer mode.
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        int ringer = audio.getRingerMode();
        // Positions follow the default toggle order, and the same number is passed as position and
        // id.
        toggles.performItemClick(toggles.getChildAt(4), 4, 4);
        // No idle is needed here; the ringer mode has already changed when the click returns.
        assertNotEquals(ringer, audio.getRingerMode());
        toggles.performItemClick(toggles.getChildAt(3), 3, 3);
        // The blue light toggle writes the filter's "show" setting, read through the service as
        // its context.
        assertTrue(BlueLightFilterPrefs.filterShow.get(service));

        // The flash first needs the camera: the panel's popup leads to the permission screen.
        toggles.performItemClick(toggles.getChildAt(2), 2, 2);
        // Idling lets the popup window be added after the flash click.
        shadowOf(Looper.getMainLooper()).idle();
        View ok = null;
        // The visible window that contains an ok view is taken as the popup.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.getVisibility() == View.VISIBLE && v.findViewById(ResourceIds.Id.ok) != null) ok = v.findViewById(ResourceIds.Id.ok);
        }
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The permission screen is started from the service's context, so the service's shadow
        // holds the intent.
        Intent ask = shadowOf(service).getNextStartedActivity();
        FloatingRequestPermissionActivity permission = Robolectric.buildActivity(FloatingRequestPermissionActivity.class, ask).setup().get();
        // The first permission the screen asks for must be CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
        // Once the shadow application holds CAMERA, a second tap on the flash toggle must leave it
        // enabled.
        shadowOf(service.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        toggles.performItemClick(toggles.getChildAt(2), 2, 2);
        assertTrue(((ToggleMenuAdapter) toggles.getAdapter()).getToggle(2).isEnabled());
    }

    @Test
    public void homeScreenStartsDetectServiceWhosePanelTakesAFavourite() throws Exception {
        // The setting is on before the home screen starts; the test then expects the launch to
        // start DetectService.
        LauncherSettings.SettingsPrefs.floatingEnabled.set(RuntimeEnvironment.getApplication(), true);
        Activity home = LaunchApp.startHome();
        for (int i = 0; i < 20; i++) {
            // The app list loads on a worker thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Intent started;
        // Drains started services until DetectService's intent appears, or until null once the
        // queue is empty.
        while ((started = shadowOf(home).getNextStartedService()) != null
                && !DetectService.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull("DetectService started", started);
        DetectService service = Robolectric.buildService(DetectService.class, started).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(ResourceIds.Id.floating_toggle_panel) != null) panel = v;
        }

        // An installed app offers a shortcut (ACTION_CREATE_SHORTCUT): the edit screen's shortcut tab lists it.
        ComponentName labels = new ComponentName("com.example.mail", "com.example.mail.LabelShortcut");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // addActivityIfNotPresent returns the activity's info; the label set on it is the text the
        // edit screen must show.
        pm.addActivityIfNotPresent(labels).nonLocalizedLabel = "Mail label";
        // The ACTION_CREATE_SHORTCUT filter is what lists this activity on the shortcut tab.
        pm.addIntentFilterForActivity(labels, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));

        // The favourites' add cell opens the favourite edit screen; the user picks the first app.
        ViewGroup favourites = panel.findViewById(ResourceIds.Id.favorite_apps_panel);
        // Before any pick, the favourites panel holds only the add cell.
        assertEquals(1, favourites.getChildCount());
        favourites.getChildAt(0).performClick();
        // The edit screen is started from the application context, so the application's shadow is
        // read.
        Intent editIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FloatingFavoriteEditActivity.class.getName(), editIntent.getComponent().getClassName());
        FloatingFavoriteEditActivity edit = Robolectric.buildActivity(FloatingFavoriteEditActivity.class, editIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("shortcut listed", LaunchApp.findText(edit.getWindow().getDecorView(), "Mail label"));
        View app = firstAppCell(edit.getWindow().getDecorView());
        assertNotNull("apps listed", app);
        // Picking the app must add a second child to the same favourites view found earlier,
        // without building a new panel.
        app.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, favourites.getChildCount());

        // The panel's search box sends the typed words to the search result screen.
        EditText box = panel.findViewById(ResourceIds.Id.search_term_editor);
        box.setText("weather");
        // IME_ACTION_SEARCH acts as the keyboard's search key on the panel's box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Drains started activities until the search result screen appears; the loop ends at null
        // if none was started.
        Intent search;
        while ((search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !WebSearchResultActivity.class.getName().equals(search.getComponent().getClassName())) {
        }
        // The typed words must appear in the intent's data string.
        assertTrue(search.getDataString().contains("weather"));
    }

    /**
     * Searches the tree depth first, in child order, returning the first view tagged with a
     * CheckableItemAdapter.ItemViewHolder, or null if none has one.
     */
    private static View firstAppCell(View v) {
        if (v.getTag() instanceof CheckableItemAdapter.ItemViewHolder) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstAppCell(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
