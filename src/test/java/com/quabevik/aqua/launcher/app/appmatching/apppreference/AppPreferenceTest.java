/*
 * Tests per-kind app preferences against a StandInServer that serves app kinds to the apps client.
 * The first test goes from Advanced settings to AppPreferenceListActivity, taps the only kind, and
 * picks the camera in the chooser dialog. It then checks the stored preference and
 * ComponentNameResolver. The second test publishes a kind for Mail and checks that starting the
 * home screen tags Mail with that kind and stores it as the preference. tearDown stops the server
 * and resets the databases, so each test starts fresh.
 */
package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.settings.AdvancedSettingsActivity;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItemAdapter;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The per-kind preferred app: Advanced settings → app preference lists the app kinds the
 * apps server gives (stand-in server); tapping a kind opens the app chooser, and the app picked is
 * stored for that kind and is what homepack matching resolves the kind to (ComponentNameResolver).
 */
@RunWith(RobolectricTestRunner.class)
public class AppPreferenceTest {

    /**
     * A field so tearDown can stop the server that each test starts.
     */
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        FreshDatabases.reset();
    }

    @Test
    public void chosenAppForKindIsUsedForMatching() throws Exception {
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        // Only the apps client is pointed at the server here.
        StandInMaker.pointAppsClientAt(server);
        // The server offers one kind, "camera", titled "Camera app".
        server.addAppPreference("camera", "Camera app");
        LaunchApp.startHome();
        // Gives the home start and the app loading 3 s.
        wait(30);

        AdvancedSettingsActivity advanced = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        ListView rows = advanced.getListView();
        String title = advanced.getString(ResourceIds.StringIds.appprefs_settings_title);
        // There is no break, so every row is checked and each row whose title matches is clicked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            View titleView = row.findViewById(ResourceIds.Id.title);
            if (titleView instanceof TextView && title.contentEquals(((TextView) titleView).getText()))
                rows.performItemClick(row, i, i);
        }
        Intent started = shadowOf(advanced).getNextStartedActivity();
        assertEquals(AppPreferenceListActivity.class.getName(), started.getComponent().getClassName());

        AppPreferenceListActivity screen = Robolectric.buildActivity(AppPreferenceListActivity.class, started).setup().get();
        // The kind list is the first child of the content view.
        ListView kinds = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The kinds arrive from the server asynchronously; this polls every 0.1 s, up to about 30
        // s.
        for (int i = 0; i < 300 && kinds.getAdapter().getCount() == 0; i++)
            wait(1);
        assertEquals("Camera app", ((AppPreferenceItem) kinds.getAdapter().getItem(0)).getTitle());
        kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);

        Dialog chooser = ShadowDialog.getLatestDialog();
        View root = chooser.getWindow().getDecorView();
        // The dialog's views have no size until measured and laid out; a 1080×1920 pass lets the
        // grid create its cells so findApp can reach them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // This wait uses idleFor, so the main looper's clock moves 100 ms each step and delayed
        // posts due by then run too.
        wait(5);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.MainActivity");
        View cameraCell = findApp(root, camera);
        assertNotNull(cameraCell);
        cameraCell.performClick();

        assertEquals(camera, LauncherApplication.getInstance().getAppMatchingPrefsDao().getComponentName("camera"));
        // resolve returns a flattened component string, so it is turned back into a ComponentName
        // and flattened again, so both sides of the comparison have the same form.
        assertEquals(camera.flattenToString(), ComponentName.unflattenFromString(new ComponentNameResolver().resolve("camera")).flattenToString());
    }

    /**
     * The apps server gives the kinds of the installed apps (/api/v1/appkind/of/components): at the
     * start the installed Mail gets the e-mail kind, and the matching by kind picks it for that
     * preferred kind.
     */
    @Test
    public void installedAppsGetTheirKindsAndAreMatchedByKind() throws Exception {
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        StandInMaker.pointAppsClientAt(server);
        server.addAppPreference("EMAIL", "E-mail app");
        // The server maps the Mail package to the EMAIL kind.
        server.publishAppKind("com.example.mail", "EMAIL");
        LaunchApp.startHome();
        wait(30);

        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.MainActivity");
        String kind = null;
        // If Mail is not among the apps, kind stays null and the next assertion fails.
        for (ApplicationItem app : LauncherApplication.getInstance().getAllApps().getAllApplicationItems())
            if (app.getComponentName().equals(mail))
                kind = app.getApplicationData().getAppKind();
        assertEquals("EMAIL", kind);
        // The user picked nothing in this test, so the stored EMAIL preference comes from matching
        // by kind alone.
        assertEquals(mail, LauncherApplication.getInstance().getAppMatchingPrefsDao().getComponentName("EMAIL"));
    }

    /** The clickable grid cell showing the app (its tag, or its icon's tag, is the app's item). */
    private static View findApp(View view, ComponentName app) {
        // A grid cell's tag may be its view holder; the app item then sits on the holder's icon.
        Object tag = view.getTag();
        if (tag instanceof CheckableItemAdapter.ItemViewHolder)
            tag = ((CheckableItemAdapter.ItemViewHolder) tag).icon.getTag();
        // Requiring a click listener returns the clickable cell rather than an inner view sharing
        // the same tag; the search is depth-first and returns the first match.
        if (tag instanceof ApplicationItem && app.equals(((ApplicationItem) tag).getComponentName()) && view.hasOnClickListeners())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findApp(((ViewGroup) view).getChildAt(i), app);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Each tenth sleeps 100 ms and then advances the main looper 100 ms, so wait(30) takes about 3
     * s of both real and looper time.
     */
    private static void wait(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
