/*
 * Checks two badge behaviours on a running home screen: the unread-badge screen's master switch
 * clearing a shown count, and an app added while home runs being marked new. Each test starts home
 * and waits for the drawer to hold MAIL before acting. Every outcome arrives through worker
 * threads that post back to the main looper, so each check is polled with settle(1) for up to 300
 * passes before it is asserted. drawerItem and find walk the LauncherApplication singleton's app
 * tree, and findView walks a view hierarchy.
 */
package com.quabevik.aqua.launcher.app.infobadge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.settings.BadgeSettingsActivity;
import com.quabevik.aqua.launcher.app.settings.DesignSettingsTest;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.BuzzSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Badge features beside the count itself (BadgeCountTest): the unread badge screen the settings hub
 * starts (BadgeSettingsActivity) turns the counts off on the home screen's items with its master
 * switch, and an app installed while the home screen runs (PACKAGE_ADDED) reaches the drawer marked
 * new (NewBadgeManager / NewBadgeController).
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeSettingsTest {

    /**
     * Both tests use this as the proof that the drawer has loaded; drawerItem throws if it never
     * appears within 20 s.
     */
    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.MainActivity");

    /** The home screen loads on worker threads and posts back: waits as a user would. */
    private static void settle(int tenths) throws InterruptedException {
        // Each pass runs every task queued on the main looper, then sleeps 100 ms so worker
        // threads can post more; settle(3) lasts at least 0.3 s.
        for (int i = 0; i < tenths; i++) {
            // Idling before the sleep delivers results that workers posted during the previous
            // pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** The drawer's item for the component, waiting up to 20 s for the drawer to load it. */
    private static ApplicationItem drawerItem(ComponentName component) throws InterruptedException {
        // 200 passes of settle(1) give at least 20 s. getAllApps is read again on every pass, so
        // an item added after the first look is still found.
        for (int i = 0; i < 200; i++) {
            ApplicationItem item = find(LauncherApplication.getInstance().getAllApps(), component);
            if (item != null)
                return item;
            settle(1);
        }
        throw new AssertionError("the drawer holds no item for " + component);
    }

    /**
     * Depth-first search in children() order that returns the first ApplicationItem with an equal
     * component. A container is only descended, never matched itself, and a null root falls
     * through both instanceof checks to null.
     */
    private static ApplicationItem find(AbsItem root, ComponentName component) {
        if (root instanceof ItemContainer) {
            for (AbsItem child : ((ItemContainer) root).children()) {
                ApplicationItem found = find(child, component);
                if (found != null)
                    return found;
            }
        } else if (root instanceof ApplicationItem && component.equals(((ApplicationItem) root).getComponentName())) {
            return (ApplicationItem) root;
        }
        return null;
    }

    /**
     * Depth-first search that returns the view itself when it has the wanted type, else the first
     * match among its children in index order; null when nothing matches.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void badgeSettingsMasterSwitchHidesTheCounts() throws Exception {
        LaunchApp.startHome();
        ApplicationItem mail = drawerItem(MAIL);
        // The item picks up this count later through worker threads, hence the loop below.
        LauncherApplication.getInstance().getInfoBadgeManager().setBadgeCount(MAIL, 4);
        // Counts and marks are handed on through worker threads: up to 30 s.
        for (int i = 0; i < 300 && mail.getBadgeCount() != 4; i++)
            settle(1);
        assertEquals(4, mail.getBadgeCount());

        // The hub's unread badge row starts the badge screen.
        Intent started = DesignSettingsTest.fromHub(ResourceIds.StringIds.unread_settings_title);
        // The hub row's intent must target the badge screen before that screen is built from it.
        assertEquals(BadgeSettingsActivity.class.getName(), started.getComponent().getClassName());

        // setup() runs create, start and resume, so the action bar and its custom view exist.
        Activity screen = Robolectric.buildActivity(BadgeSettingsActivity.class, started).setup().get();
        // The master switch is looked up inside the action bar's custom view, not the content
        // view.
        BuzzSwitch master = findView(screen.getActionBar().getCustomView(), BuzzSwitch.class);
        assertNotNull("the badge screen shows no master switch", master);
        // Badges start enabled, so the single click below turns them off.
        assertTrue(master.isChecked());
        master.performClick();
        // Stops early once the count reads 0; otherwise gives up after about 30 s and leaves the
        // assertions below to report it.
        for (int i = 0; i < 300 && mail.getBadgeCount() != 0; i++)
            settle(1);

        // The click must also have stored the global setting as off for this context.
        assertFalse(InfoBadgeSettings.globalEnableState.get(screen));
        assertEquals("the count still shows with badges off", 0, mail.getBadgeCount());
    }

    @Test
    public void appInstalledWhileHomeRunsIsMarkedNew() throws Exception {
        LaunchApp.startHome();
        // Waiting for MAIL first means the new app arrives only after the initial drawer load.
        drawerItem(MAIL);

        // A new app arrives, as the package installer would add it, and the system broadcasts it.
        String packageName = "com.example.notes";
        // Installing the package, adding the activity and giving it a MAIN/LAUNCHER filter lets a
        // launcher-activity query return it.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = System.currentTimeMillis();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        pm.installPackage(info);
        ComponentName notes = new ComponentName(packageName, packageName + ".MainActivity");
        pm.addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(notes, filter);
        // The URI's scheme-specific part carries the package name, as in a system PACKAGE_ADDED
        // broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));

        ApplicationItem item = drawerItem(notes);
        // The new mark can land after the item itself appears, so it is polled separately.
        for (int i = 0; i < 300 && !item.isNewBadge(); i++)
            settle(1);
        assertTrue("the new app is not marked new", item.isNewBadge());
        assertTrue(LauncherApplication.getInstance().getBadgeManager().isNew(notes));
        // MAIL was present before the broadcast, so it must not be marked new.
        assertFalse(drawerItem(MAIL).isNewBadge());
    }
}
