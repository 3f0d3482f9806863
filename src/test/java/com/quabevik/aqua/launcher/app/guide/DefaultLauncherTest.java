/*
 * Checks the settings hub's "set as default" flow while another app holds the home intent.
 * Clicking the first header must send a home intent, leave FakeHomeActivity disabled afterwards,
 * and start OverlayGuideService. The service is then driven by hand, and the window-manager
 * shadow's view count shows that it adds one guide window and removes it on the dismiss action.
 */
package com.quabevik.aqua.launcher.app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.FakeHomeActivity;
import com.quabevik.aqua.launcher.app.settings.SettingsMainActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * Making this the default launcher: with another home app as the default, the settings
 * hub's "set as default" header briefly enables FakeHomeActivity and sends the home intent so the
 * system shows its chooser, then starts the overlay guide (OverlayGuideService), whose window
 * goes away on ACTION_DISMISS_OVERLAY_GUIDE.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultLauncherTest {

    @Test
    public void setAsDefaultShowsChooserAndGuide() {
        Application app = RuntimeEnvironment.getApplication();
        // Another launcher is the device's home app.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName other = new ComponentName("com.example.otherhome", "com.example.otherhome.Home");
        // A component with a MAIN/HOME/DEFAULT filter at priority 100 makes the package manager
        // resolve home to an app other than this one.
        pm.addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.setPriority(100);
        pm.addIntentFilterForActivity(other, filter);

        SettingsMainActivity hub = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        // Header 0 is built through the hub list's adapter and clicked directly.
        hub.getListView().getAdapter().getView(0, null, hub.getListView()).performClick();

        // The home intent must be the first started activity. FakeHomeActivity's state is read
        // only after the click has returned.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Enabled only while the chooser was asked for.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, FakeHomeActivity.class)));

        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(OverlayGuideService.class.getName(), show.getComponent().getClassName());
        // Built from the started intent but only created, so the view count can be taken before
        // the first command.
        ServiceController<OverlayGuideService> service = Robolectric.buildService(OverlayGuideService.class, show).create();
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        // Comparing against a count taken before the command keeps the check independent of
        // windows that were already present.
        int before = windows.getViews().size();
        service.startCommand(0, 1);
        assertEquals(before + 1, windows.getViews().size());
        // The new window sits at index before, and its guide text must equal the
        // default_home_selection_text_guide string.
        TextView guide = windows.getViews().get(before).findViewById(ResourceIds.Id.default_home_selection_text);
        assertEquals(app.getString(ResourceIds.StringIds.default_home_selection_text_guide), guide.getText().toString());

        // A second command, start id 2, carries the dismiss action on a copy of the start intent.
        // The count must drop back to before.
        service.withIntent(new Intent(show).setAction("com.quabevik.aqua.launcher.ACTION_DISMISS_OVERLAY_GUIDE")).startCommand(0, 2);
        assertEquals(before, windows.getViews().size());
    }
}
