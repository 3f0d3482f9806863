/*
 * Adds a favourites provider under the launcher2 settings authority and walks the import through
 * the UI. The path runs from the Advanced settings row to ImportOtherLauncherActivity, then to its
 * launcher list, where the only entry is picked. The result is then read from the workspace model.
 * The wait helper alternates sleeping with idling the main looper, so results from worker threads
 * reach the UI. appsOnWorkspace reads the bound Workspace model from the workspace view's tag
 * rather than reading views. The second test reruns the first with a static flag that adds an
 * unparsable row, and resets the flag in finally because it is shared by every provider instance.
 */
package com.quabevik.aqua.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.settings.AdvancedSettingsActivity;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Importing another launcher's layout: with the AOSP launcher's favourites provider on the
 * device (a stand-in provider for its authority with a `favorites` table), Advanced settings →
 * "import other launcher" lists it, and choosing it appends its apps to the home screen's panels.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportOtherLauncherTest {

    /** The other launcher's favourites: Mail and Camera on its first screen. */
    public static class Launcher2Favorites extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; query reads it on every
         * call, so it must be set before the import runs.
         */
        static boolean truncatedRow;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and order, and returns the same rows for every
         * query: two 1×1 items on screen 0 at cells (0,0) and (1,0), with container -100 and
         * itemtype 0.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "intent", "title", "container", "itemtype", "screen",
                    "icon", "iconpackage", "iconresource", "cellx", "celly", "spanx", "spany"});
            c.addRow(new Object[] {1, launch("com.example.mail"), "Mail", -100, 0, 0, null, null, null, 0, 0, 1, 1});
            c.addRow(new Object[] {2, launch("com.example.camera"), "Camera", -100, 0, 0, null, null, null, 1, 0, 1, 1});
            // When set, adds a third row at cell (2,0), so the import meets one bad row between
            // good ones.
            if (truncatedRow) // a stored intent cut short: no closing "end", so it does not parse
                c.addRow(new Object[] {3, "#Intent;action=android.intent.action.MAIN;component=com.example.notes/.MainActivity", "Notes", -100, 0, 0, null, null, null, 2, 0, 1, 1});
            return c;
        }
        /**
         * Builds the stored intent string as a MAIN plus LAUNCHER intent with an explicit
         * component, written with toUri(0); "com.example.mail" gives component
         * com.example.mail/com.example.mail.MainActivity.
         */
        private static String launch(String pkg) {
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(pkg, pkg + ".MainActivity").toUri(0);
        }
        /**
         * The write calls change nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void closeDatabases() throws Exception {
        FreshDatabases.reset();
    }

    @Test
    public void otherLaunchersFavouritesLandOnPanels() throws Exception {
        Activity home = LaunchApp.startHome();
        // Gives the home screen 3 s to load before the baseline check.
        wait(30);
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.launcher2.settings";
        info.packageName = "com.android.launcher";
        info.name = Launcher2Favorites.class.getName();
        info.exported = true;
        // Registering with the package manager lets the app find the provider by its authority,
        // and create(info) attaches this instance to that authority so content resolvers reach it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(Launcher2Favorites.class).create(info);
        // Mail is absent before the import, so finding it afterwards shows that the import added
        // it.
        assertTrue(!appsOnWorkspace(home).contains("com.example.mail"));

        AdvancedSettingsActivity advanced = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        ListView rows = advanced.getListView();
        // getView with no convertView inflates a fresh row each time; every row is scanned, and
        // only the enabled, tagged row whose title matches is clicked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (row.getTag() != null && rows.getAdapter().isEnabled(i)) {
                View title = row.findViewById(ResourceIds.Id.title);
                if (title instanceof android.widget.TextView && advanced.getString(ResourceIds.StringIds.import_another_launcher_workspace_title)
                        .contentEquals(((android.widget.TextView) title).getText())) {
                    rows.performItemClick(row, i, i);
                }
            }
        }
        // Robolectric records the started intent instead of launching it, so the test builds the
        // importer from that intent itself.
        Intent started = shadowOf(advanced).getNextStartedActivity();
        assertEquals(ImportOtherLauncherActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<ImportOtherLauncherActivity> importer = Robolectric.buildActivity(ImportOtherLauncherActivity.class, started).setup();
        ListView launchers = null;
        // The launcher list is filled asynchronously; this polls every 0.1 s, up to about 30 s,
        // until the list has an adapter.
        for (int i = 0; i < 300 && (launchers == null || launchers.getAdapter() == null); i++) {
            wait(1);
            launchers = importer.get().findViewById(ResourceIds.Id.launcher_select_view);
        }
        // Only the provider registered above is offered as a launcher.
        assertEquals(1, launchers.getAdapter().getCount());
        launchers.performItemClick(launchers.getAdapter().getView(0, null, launchers), 0, 0);
        // The importer finishes itself once the import is done; this waits up to about 30 s.
        for (int i = 0; i < 300 && !importer.get().isFinishing(); i++)
            wait(1);
        assertEquals(Activity.RESULT_OK, shadowOf(importer.get()).getResultCode());
        List<String> apps = appsOnWorkspace(home);
        assertTrue(apps.toString(), apps.contains("com.example.mail") && apps.contains("com.example.camera"));
    }

    /** A favourite whose stored intent does not parse is skipped; the others still land. */
    @Test
    public void favouriteWithUnparsableIntentIsSkipped() throws Exception {
        // Set before the shared test body runs; finally resets it so later tests in the same JVM
        // see only the two good rows.
        Launcher2Favorites.truncatedRow = true;
        try {
            otherLaunchersFavouritesLandOnPanels();
        } finally {
            Launcher2Favorites.truncatedRow = false;
        }
    }

    /**
     * One tenth is a 100 ms sleep followed by idling the main looper, so wait(30) takes about 3 s;
     * idling after the sleep runs whatever the workers posted during it.
     */
    private static void wait(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the package of every component shortcut on the desktop tree, in traversal order and
     * with duplicates kept; shortcuts without a component name are skipped.
     */
    private static List<String> appsOnWorkspace(Activity home) {
        final List<String> apps = new ArrayList<String>();
        Workspace workspace = (Workspace) ((HomeActivity) home).getWorkspaceView().getTag();
        ModelTreeUtil.traverse(workspace.getDesktop(), new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                if (item instanceof ShortcutItem && ((ShortcutItem) item).getComponentName() != null)
                    apps.add(((ShortcutItem) item).getComponentName().getPackageName());
            }
        });
        return apps;
    }
}
