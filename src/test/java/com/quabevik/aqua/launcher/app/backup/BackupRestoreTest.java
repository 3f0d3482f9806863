/*
 * Drives backup and restore end to end. startHome waits for the workspace to load, placeKept saves
 * a shortcut, backUp writes a backup through the settings screen, and restoreListed taps and
 * confirms that backup until a restart intent appears. Background work moves forward through wait,
 * which sleeps in real time and advances the main looper by the same amount, so both worker
 * threads and posted callbacks get to run. Between phases, FreshDatabases.reset closes the open
 * databases, so that a newly built SQLiteItemDao reads what is on disk, as the restarted process
 * would.
 */
package com.quabevik.aqua.launcher.app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.DeviceWallpaper;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.memory.MemoryCleanerSettings;
import com.quabevik.aqua.launcher.app.settings.BackupSettings;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Backup and restore: from the home menu's backup entry, Settings > Backup's create button
 * writes a .bbak file; after the layout changed, tapping that backup and confirming restores the
 * layout (the item is back in the launcher's database) and restarts the launcher. A setting the
 * restore keeps (the memory alarm, turned on after the backup) stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWallpaper.class)
public class BackupRestoreTest {

    /**
     * Runs after each test, so databases the launcher opened in one test do not carry over into
     * the next.
     */
    @After
    public void closeDatabases() throws Exception {
        FreshDatabases.reset();
    }

    /**
     * The shortcut exists at backup time and is deleted afterwards. Its return can only come from
     * the restore, while the alarm must end up as set after the backup.
     */
    @Test
    public void backupWrittenThenRestoredBringsBackTheLayout() throws Exception {
        HomeActivity home = startHome();
        ItemDao items = LauncherApplication.getInstance().getItemDao();
        ShortcutItem item = placeKept(home);
        ListView list = backUp(home);
        // The count must be exactly one, so files[0] below has to be that same backup; the backup
        // directory has to hold no other file.
        assertEquals(1, list.getAdapter().getCount());
        File[] files = BackupEnv.getBackupDstDirectory().listFiles();
        assertTrue(files[0].getName().endsWith(".bbak"));

        // The layout changes after the backup, and the user turns the memory alarm on.
        items.delete(item);
        // Confirms the delete reached the DAO, so the later positive check proves the restore
        // rather than a leftover row.
        assertFalse(hasKept(items));
        MemoryCleanerSettings.enableAlarm.set(home, true);

        // restoreListed returns the first activity the application starts after the confirm; its
        // data must be the launcher's home address.
        Intent restart = restoreListed(home, list);
        assertEquals("aqua://launcher/home", restart.getDataString());
        // The restarted launcher (a new process) reads the restored database and preferences,
        // then, starting, puts back the values the restore keeps.
        FreshDatabases.reset();
        // A new DAO over the reopened database reads the restored file, not the DAO the
        // application held before the reset.
        assertTrue(hasKept(new SQLiteItemDao(home.getApplication(), LauncherApplication.getInstance().getApplicationDataCache())));
        // Invoked by reflection on the base context so preferences are read again from disk; the
        // alarm then reads false, the value the backup captured.
        ReflectionHelpers.callInstanceMethod(home.getApplication().getBaseContext(), "reloadSharedPreferences");
        assertFalse(MemoryCleanerSettings.enableAlarm.get(home));
        // The same call the starting launcher makes: it puts back the kept values over the
        // restored preferences, so the alarm reads true again.
        BackupFileRestorer.restorePersistantPrefValues(home.getApplication());
        assertTrue(MemoryCleanerSettings.enableAlarm.get(home));
    }

    /**
     * The backup is listed and then its file is removed. restoreListed still requires a restart
     * intent, so the failing path must request one too.
     */
    @Test
    public void restoreOfABackupThatCannotBeOpenedKeepsTheLayout() throws Exception {
        HomeActivity home = startHome();
        placeKept(home);
        ListView list = backUp(home);
        // The listed backup is gone (removed from the storage) when the user taps it.
        assertTrue(BackupEnv.getBackupDstDirectory().listFiles()[0].delete());

        restoreListed(home, list);
        // The failed restore leaves the launcher's data as it was.
        FreshDatabases.reset();
        assertTrue(hasKept(new SQLiteItemDao(home.getApplication(), LauncherApplication.getInstance().getApplicationDataCache())));
    }

    /** The home screen, once its workspace has loaded. */
    private static HomeActivity startHome() throws Exception {
        // The device's wallpaper (drawn under the panels' screenshots in the backup).
        android.app.WallpaperManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .setBitmap(android.graphics.Bitmap.createBitmap(108, 192, android.graphics.Bitmap.Config.ARGB_8888));
        // Robolectric builds the home activity; the wallpaper set just above must already be in
        // place when it starts.
        HomeActivity home = (HomeActivity) LaunchApp.startHome();
        // Gives 3 s of real and looper time first. The poll then ends as soon as the workspace
        // view's tag holds the loaded Workspace, or after 300 more tenths.
        wait(30);
        // The workspace loads on worker threads: up to 30 s.
        for (int i = 0; i < 300 && home.getWorkspaceView().getTag() == null; i++)
            wait(1);
        return home;
    }

    /** A "Kept" mail shortcut, saved on the first panel. */
    private static ShortcutItem placeKept(HomeActivity home) {
        // The loaded model hangs on the workspace view's tag; child 0 of its desktop is taken as
        // the first panel.
        Workspace workspace = (Workspace) home.getWorkspaceView().getTag();
        Panel panel = (Panel) workspace.getDesktop().getChildAt(0);
        ShortcutItem item = new ShortcutItem();
        item.setOriginalTitle("Kept");
        item.setOriginalIntent(new Intent(Intent.ACTION_VIEW).setClassName("com.example.mail", "com.example.mail.MainActivity"));
        item.setOriginalIcon(new Icon.ResourceIcon(home, ResourceIds.Drawable2.ic_action_app_drawer));
        item.setCellRect(new CellRect(0, 0, 1, 1));
        // addChild puts the item in the panel's model, and save writes it through the
        // application's item DAO, which is where hasKept and the backup find it.
        panel.addChild(item);
        LauncherApplication.getInstance().getItemDao().save(item);
        return item;
    }

    /** The home menu's backup entry opens the backup screen, whose create button writes a backup; its list, once the backup shows. */
    private static ListView backUp(HomeActivity home) throws Exception {
        // onClick gets a bare view whose only content is the tag "backup"; the test relies on that
        // tag alone choosing the menu entry.
        home.onClick(tagged("backup"));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BackupSettings.class.getName(), started.getComponent().getClassName());
        // The settings screen is built from the captured intent, as the system would launch it,
        // and taken through its full setup.
        BackupSettings backup = Robolectric.buildActivity(BackupSettings.class, started).setup().get();
        // Clicking the backup_progress view starts writing the backup.
        backup.findViewById(ResourceIds.Id.backup_progress).performClick();
        ListView list = backup.findViewById(android.R.id.list);
        // Polls up to 30 s for the new backup to show in the list; callers assert the count
        // themselves.
        for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++)
            wait(1);
        return list;
    }

    /** The user taps the listed backup and confirms; the launcher's restart, once it is asked for. */
    private static Intent restoreListed(HomeActivity home, ListView list) throws Exception {
        // getView(0) builds the first row fresh and clicks it, which opens the confirm dialog that
        // ShadowDialog hands back as the latest.
        list.getAdapter().getView(0, null, list).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.positiveButton).performClick();
        Intent restart = null;
        // The restart is started from the application context, so the application's shadow is
        // polled, not the activity's, for up to 300 tenths.
        for (int i = 0; i < 300 && restart == null; i++) {
            wait(1);
            restart = shadowOf(home.getApplication()).getNextStartedActivity();
        }
        assertNotNull(restart);
        return restart;
    }

    /**
     * A detached view that carries nothing but a tag, for handlers that choose by getTag.
     */
    private static android.view.View tagged(String name) {
        android.view.View view = new android.view.View(org.robolectric.RuntimeEnvironment.getApplication());
        view.setTag(name);
        return view;
    }

    /**
     * Compares titles rather than identity, because the checks after a reset read through a new
     * DAO with new objects; any shortcut titled "Kept" counts.
     */
    private static boolean hasKept(ItemDao items) {
        for (AbsItem each : items.query().type(ShortcutItem.class).<AbsItem>list())
            if ("Kept".equals(((ShortcutItem) each).getTitle())) return true;
        return false;
    }

    /**
     * Each step sleeps 100 ms for worker threads and then moves the paused main looper by 100 ms,
     * so wait(30) is 3 s of both clocks.
     */
    private static void wait(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
