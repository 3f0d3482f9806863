/*
 * Drives the placeholder dialog on a running home screen under Robolectric. Each test first starts
 * a StandInServer, installs trust for its certificate and points the apps client at it. The first
 * test also publishes store apps there. It starts the home activity and polls with settle until
 * the dock holds the placeholder for com.android.dialer, then clicks it and works through the
 * dialogs. Results are read from the next activity the application started and from the dock's
 * views. tearDown stops the server and resets the databases after every test.
 */
package com.quabevik.aqua.launcher.app;

import static com.quabevik.aqua.launcher.LaunchApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * A tap on a placeholder of the home screen (the basic homepack's Phone in the dock, whose
 * app is not installed) opens the recommended-apps dialog; the apps server (the stand-in on free
 * ports) recommends an app in its place, which the dialog lists. The user picks it and confirms:
 * it takes the placeholder's place in the dock and, not being installed, its store page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FakeResolveDialogTest {

    /**
     * Set by startAppsServer in each test and stopped in tearDown.
     */
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        FreshDatabases.reset();
    }

    @Test
    public void placeholderTapListsRecommendedAppsAndPickingOneOpensItsStorePage() throws Exception {
        startAppsServer();
        // The placeholder's own app, published on the server under the DIALER kind.
        server.publishStoreApp("com.android.dialer", "Phone", "DIALER");
        // A second DIALER app, the one the dialog is expected to list and the user picks.
        server.publishStoreApp("com.example.dialer", "Dialer Plus", "DIALER", "com.android.dialer");

        HomeActivity home = (HomeActivity) LaunchApp.startHome();
        View phone = null;
        // Up to 300 rounds of settle(1). If the placeholder never appears, phone stays null and
        // the click below fails the test.
        for (int i = 0; i < 300 && phone == null; i++) {
            settle(1); // the workspace loads
            phone = placeholder(home.getWorkspaceView().getDockView(), "com.android.dialer");
        }
        phone.performClick();
        // The latest dialog is the one the placeholder tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("recommended apps dialog", dialog instanceof FakeResolveDialog && dialog.isShowing());

        View recommended = null;
        // Loops until the "Dialer Plus" entry both exists and is shown, since it can be found
        // before the list is visible.
        for (int i = 0; i < 300 && (recommended == null || !recommended.isShown()); i++) {
            settle(1); // installed apps of its kind, then the apps server's list
            recommended = LaunchApp.findText(dialog.getWindow().getDecorView(), "Dialer Plus");
        }
        recommended.performClick();
        settle(5);
        // Picking the app opens a second dialog, which becomes the latest; its OK button is found
        // by text.
        Dialog confirm = ShadowDialog.getLatestDialog();
        LaunchApp.findText(confirm.getWindow().getDecorView(), home.getString(ResourceIds.StringIds.ok)).performClick();
        settle(5);

        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The trailing & requires the id to be exactly com.example.dialer, followed by more query
        // parameters. The message argument prints the actual URI on failure.
        assertTrue(market.getDataString(), market.getDataString().startsWith("market://details?id=com.example.dialer&"));
        // placeholder only matches fake items, so the picked app, not being installed, sits in the
        // dock as a placeholder too.
        assertNotNull("the picked app in the placeholder's place", placeholder(home.getWorkspaceView().getDockView(), "com.example.dialer"));
        assertFalse("dialog closed", dialog.isShowing());
    }

    /** The dialog's Install opens the store page of the placeholder's own app. */
    @Test
    public void placeholderDialogsInstallOpensTheAppsStorePage() throws Exception {
        startAppsServer();
        HomeActivity home = (HomeActivity) LaunchApp.startHome();
        View phone = null;
        for (int i = 0; i < 300 && phone == null; i++) {
            settle(1); // the workspace loads
            phone = placeholder(home.getWorkspaceView().getDockView(), "com.android.dialer");
        }
        phone.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Install is found by its view id rather than text, and no server apps are published in
        // this test.
        dialog.findViewById(ResourceIds.Id.fake_resolve_show_market).performClick();
        settle(1);

        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString(), market.getDataString().startsWith("market://details?id=com.android.dialer&"));
    }

    /** The apps server (the stand-in on free ports) that the dialog asks for recommendations. */
    private void startAppsServer() throws Exception {
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        StandInMaker.pointAppsClientAt(server);
    }

    /** The view of the placeholder for packageName under view, or null. */
    private static View placeholder(View view, String packageName) {
        // Depth-first search: a view matches when its tag is a fake ShortcutItem for packageName.
        // The first match in child order is returned, and null when none is found.
        Object tag = view.getTag();
        if (tag instanceof ShortcutItem && ((ShortcutItem) tag).isFake()
                && packageName.equals(((ShortcutItem) tag).getFakeData().getAppComponentName().getPackageName()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = placeholder(((ViewGroup) view).getChildAt(i), packageName);
                if (found != null)
                    return found;
            }
        return null;
    }
}
