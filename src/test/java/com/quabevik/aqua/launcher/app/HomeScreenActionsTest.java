/*
 * Exercises home-screen actions on a LauncherActivity under Robolectric with native graphics.
 * startHome builds the activity, waits for the workspace to load, then settles and lays it out.
 * Most tests send commands through command, which delivers an intent with
 * CATEGORY_LAUNCHER_ACTIONS by newIntent, settles and lays out again. The rest send key events,
 * touches, clicks or broadcasts. Effects are read from stored preferences, view visibility, page
 * indices and the activities the application recorded as started. findItem and find locate views
 * by walking the window's view tree depth-first.
 */
package com.quabevik.aqua.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.memory.MemoryCleanerActivity;
import com.quabevik.aqua.launcher.app.settings.BadgeSettingsActivity;
import com.quabevik.aqua.launcher.app.settings.HelpActivity;
import com.quabevik.aqua.launcher.app.settings.SettingsMainActivity;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.HomeMenuView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen's own actions, each driven from the running home activity: launcher commands sent
 * to it as command intents (SHOW_SCREEN_n, SHOW_DEFAULT_PANEL, TOGGLE_DOCKBAR, TOGGLE_INDICATOR,
 * SHOW_HELP, BUZZLAUNCHER_SETTING); a home gesture whose action the gesture settings store, run by
 * a fling on the workspace; the home menu opened with the menu key and its buttons; the edit
 * screen closed by Back and the home key; a tap on a panel preview; another app's
 * INSTALL_SHORTCUT broadcast placing a shortcut on the workspace (with the default icon when it
 * sends none); and PACKAGE_ADDED / REMOVED broadcasts adding an app to the drawer and taking it
 * away.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenActionsTest {

    /**
     * Set in startHome before every test, and used by command for delivering intents.
     */
    private ActivityController<LauncherActivity> controller;
    private Activity home;
    private WorkspaceView workspace;

    @Before
    public void startHome() throws Exception {
        controller = LaunchApp.startHomeController();
        home = controller.get();
        workspace = ((HomeActivity) home).getWorkspaceView();
        // The workspace loads on worker threads: up to 30 s.
        for (int i = 0; i < 15 && workspace.getTag() == null; i++)
            settle();
        settle();
        // Lays out the window at 1080x1920 so pages, dock and indicator have real sizes.
        layout();
    }

    @Test
    public void commandsRunInTheHomeActivity() throws Exception {
        DesktopView desktop = workspace.getDesktopView();
        command(LauncherIntent.ACTION_SHOW_SCREEN_2);
        // SHOW_SCREEN_2 means the second screen, which is page index 1.
        assertEquals(1, desktop.getCurrentPage());
        command(LauncherIntent.ACTION_SHOW_DEFAULT_PANEL);
        assertEquals(desktop.getHomePanelIndex(), desktop.getCurrentPage());

        assertEquals(View.VISIBLE, workspace.getDockView().getVisibility());
        command(LauncherIntent.ACTION_TOGGLE_DOCKBAR);
        assertFalse(LauncherPrefs.workspaceDisplayOptionDock.get(home));
        // Passes whether the dock becomes GONE or INVISIBLE, as long as it is no longer VISIBLE.
        assertTrue(workspace.getDockView().getVisibility() != View.VISIBLE);
        View indicator = home.findViewById(ResourceIds.Id.desktop_page_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        command(LauncherIntent.ACTION_TOGGLE_INDICATOR);
        assertFalse(LauncherPrefs.workspaceDisplayOptionIndicator.get(home));
        assertTrue(indicator.getVisibility() != View.VISIBLE);

        command(LauncherIntent.ACTION_SHOW_HELP);
        // nextStarted returns the oldest recorded start, so each command must be followed by
        // exactly one read.
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        command(LauncherIntent.ACTION_BUZZLAUNCHER_SETTING);
        assertEquals(SettingsMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void gestureSetInSettingsRunsOnTheWorkspace() throws Exception {
        // Settings > Gestures: "glide up" now opens the launcher settings.
        LauncherPrefs.gestureUpGlideAction.set(home, new Intent(LauncherIntent.ACTION_BUZZLAUNCHER_SETTING)
                .addCategory(LauncherIntent.CATEGORY_LAUNCHER_ACTIONS).toUri(0));
        // Drops earlier recorded starts, so the next one read is the gesture's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        View root = home.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Starts at x 540, y 1500. Five moves follow at 10 ms steps, each 160 px higher: y 1340,
        // 1180, 1020, 860, 700. The up comes at y 700 after 60 ms, an 800 px upward fling.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1500, 0));
        for (int i = 1; i <= 5; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 540, 1500 - 160 * i, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 540, 700, 0));
        settle();

        Intent started = nextStarted();
        assertNotNull("the gesture started its action", started);
        assertEquals(SettingsMainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuKeyOpensHomeMenuAndItsButtonsStartTheirScreens() throws Exception {
        // The key is delivered straight to onKeyUp rather than through the window.
        home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle();
        layout();
        // No tag is given, so the first HomeMenuView found in the window matches.
        HomeMenuView menu = find(home.getWindow().getDecorView(), HomeMenuView.class, null);
        assertNotNull(menu);
        assertTrue("home menu shown", menu.isShown());

        View memory = LaunchApp.findText(menu, home.getString(ResourceIds.StringIds.home_menu_memory_cleaner));
        assertNotNull("memory cleaner button", memory);
        // The label itself may have no click listener, so this climbs to the nearest ancestor that
        // has one.
        while (!memory.hasOnClickListeners())
            memory = (View) memory.getParent();
        memory.performClick();
        settle();
        assertEquals(MemoryCleanerActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Its unread badge button opens the badge settings.
        home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle();
        layout();
        View unread = LaunchApp.findText(menu, home.getString(ResourceIds.StringIds.home_menu_unread_settings));
        while (!unread.hasOnClickListeners())
            unread = (View) unread.getParent();
        unread.performClick();
        settle();
        assertEquals(BadgeSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backAndHomeKeyCloseTheEditScreen() throws Exception {
        LaunchApp.passCoachMark(home);
        View editScreen = home.findViewById(ResourceIds.Id.workspace_edit_screen);
        command(LauncherIntent.ACTION_SHOW_DECORATION);
        assertEquals(View.VISIBLE, editScreen.getVisibility());
        // While the edit screen is open, home gestures are blocked.
        assertFalse(((HomeActivity) home).canStartGesture());
        home.onBackPressed();
        assertTrue("Back closed the edit screen", editScreen.getVisibility() != View.VISIBLE);
        assertTrue("gestures run again", ((HomeActivity) home).canStartGesture());

        command(LauncherIntent.ACTION_SHOW_DECORATION);
        // Delivering a main/home intent to the running activity acts as a press of the home key.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertTrue("the home key closed the edit screen", editScreen.getVisibility() != View.VISIBLE);
    }

    @Test
    public void tapOnAPanelPreviewShowsThatPanel() throws Exception {
        command(LauncherIntent.ACTION_SHOW_PANEL_PREVIEWS);
        ViewGroup grid = (ViewGroup) workspace.getPanelsPreview().findViewById(ResourceIds.Id.gridview);
        // The second preview corresponds to page 1.
        grid.getChildAt(1).performClick();
        settle();
        assertFalse("previews closed", workspace.isDesktopPanelsVisible());
        assertEquals(1, workspace.getDesktopView().getCurrentPage());
    }

    @Test
    public void installShortcutBroadcastPlacesShortcut() throws Exception {
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/news"));
        // The request carries the target intent, a title and an icon resource from this app.
        Intent request = new Intent(InstallShortcutReceiver.ACTION_INSTALL_SHORTCUT)
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "News")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(home, ResourceIds.Drawable2.ic_action_app_drawer));
        home.sendBroadcast(request);
        // Waits until the shortcut is shown and the pending-install record for the target's URI is
        // gone, for up to 15 rounds.
        for (int i = 0; i < 15 && (findItem(workspace, "News") == null
                || LauncherApplication.getInstance().getInstallShortcutDataDao().isExist(target.toUri(0))); i++) {
            settle();
            layout();
        }

        View shortcut = findItem(workspace, "News");
        assertNotNull("shortcut placed on the workspace", shortcut);
        // Intent does not compare by value, so the intents are compared through their URI form.
        assertEquals(target.toUri(0), ((ShortcutItem) shortcut.getTag()).getIntent().toUri(0));
        assertFalse(LauncherApplication.getInstance().getInstallShortcutDataDao().isExist(target.toUri(0)));
    }

    @Test
    public void installShortcutWithoutIconGetsTheDefaultIcon() throws Exception {
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/weather"));
        home.sendBroadcast(new Intent(InstallShortcutReceiver.ACTION_INSTALL_SHORTCUT)
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Weather"));
        for (int i = 0; i < 15 && findItem(workspace, "Weather") == null; i++) {
            settle();
            layout();
        }

        View shortcut = findItem(workspace, "Weather");
        assertNotNull("shortcut placed on the workspace", shortcut);
        // With no icon in the broadcast, the item's icon is the platform's default app icon
        // resource.
        assertEquals("android:drawable/sym_def_app_icon",
                ((Icon.ResourceIcon) ((ShortcutItem) shortcut.getTag()).getOriginalIcon()).getResourceName());
        assertFalse(LauncherApplication.getInstance().getInstallShortcutDataDao().isExist(target.toUri(0)));
    }

    @Test
    public void packageAddedAndRemovedUpdateTheDrawer() throws Exception {
        // Registers a package with a MAIN/LAUNCHER activity so the drawer treats it as an app to
        // list.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(home.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(info.packageName, info.packageName + ".MainActivity");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(component, filter);
        // The broadcast carries the package through a package: URI, as the platform's own does.
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        settle();

        command(LauncherIntent.ACTION_SHOW_APPDRAWER);
        // The window's root view, so the search covers the drawer wherever it sits in the window.
        View drawer = ((HomeActivity) home).getWorkspaceView().getRootView();
        for (int i = 0; i < 15 && findItem(drawer, "Notes") == null; i++) {
            settle();
            layout();
        }
        assertNotNull("Notes in the drawer", findItem(drawer, "Notes"));

        // The package is removed from the package manager before the broadcast, so a query made in
        // response no longer finds it.
        shadowOf(home.getPackageManager()).deletePackage("com.example.notes");
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        for (int i = 0; i < 15 && findItem(drawer, "Notes") != null; i++) {
            settle();
            layout();
        }
        assertNull("Notes gone from the drawer", findItem(drawer, "Notes"));
    }

    /**
     * Commands must carry CATEGORY_LAUNCHER_ACTIONS, and the result is settled and laid out before
     * the caller checks it.
     */
    private void command(String action) throws InterruptedException {
        controller.newIntent(new Intent(action).addCategory(LauncherIntent.CATEGORY_LAUNCHER_ACTIONS));
        settle();
        layout();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void settle() throws InterruptedException {
        // 20 rounds of running the main looper and sleeping 100 ms, about 2 s. Worker threads get
        // time, and what they post to the main thread runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private void layout() {
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs whatever the layout pass posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of a shortcut or app with this title. */
    private static View findItem(View view, String title) {
        Object tag = view.getTag();
        // A view matches when its tag is a ShortcutItem or ApplicationItem with this title. The
        // first match depth-first is returned, and null when none is found.
        if (tag instanceof ShortcutItem && title.equals(((ShortcutItem) tag).getTitle())
                || tag instanceof ApplicationItem && title.equals(((ApplicationItem) tag).getTitle()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findItem(((ViewGroup) view).getChildAt(i), title);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The first view of this type (and with this tag, when one is given). */
    private static <T> T find(View view, Class<T> type, Object tag) {
        // A null tag matches any view of the type; otherwise the view's tag must equal it.
        if (type.isInstance(view) && (tag == null || tag.equals(view.getTag())))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, tag);
                if (found != null)
                    return found;
            }
        return null;
    }
}
