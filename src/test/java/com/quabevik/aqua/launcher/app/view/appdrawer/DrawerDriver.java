/*
 * Helper the drawer tests use to drive the launcher. The main constructor installs apps in the
 * shadow package manager, then sets up the launcher activity, so the apps exist when it starts.
 * openDrawer sends the drawer intent and polls until the apps are loaded; menu clicks a row of the
 * drawer's popup menu chosen by its tag. The static helpers lay the window out at a fixed size,
 * wait for background work, and search the view tree depth-first for views by class or by tag
 * type.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.view.ActionBarView2;
import com.quabevik.aqua.launcher.model.ApplicationItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** Drives the home screen and its app drawer as a user does, for the drawer tests. */
final class DrawerDriver {

    /**
     * The launcher activity under test; root, openDrawer and the tests' intent checks all go
     * through it.
     */
    final ActivityController<LauncherActivity> controller;

    /** Installs LaunchApp's apps plus the given (package, title) pairs and starts the home screen. */
    DrawerDriver(String[]... extraApps) throws Exception {
        // LaunchApp's apps and the extra ones are installed before the activity is built, so they
        // are already in the package manager when it starts.
        LaunchApp.installApps();
        for (String[] app : extraApps)
            install(app[0], app[1]);
        // A MAIN/HOME intent, set up through the whole create-start-resume sequence.
        controller = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        settle();
    }

    /** Drives a home screen already started, e.g. past the install wizard by LaunchApp.startHomeController. */
    DrawerDriver(ActivityController<LauncherActivity> controller) {
        this.controller = controller;
    }

    /** Installs an app (package, title) with a launcher activity in the shadow package manager. */
    static void install(String packageName, String title) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The title given here is the app's label, which is how tests find apps by title.
        info.applicationInfo.nonLocalizedLabel = title;
        pm.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        pm.addActivityIfNotPresent(component);
        // The MAIN/LAUNCHER filter is what makes the activity listed as launchable.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    AppDrawerRootView openDrawer() throws Exception {
        // Delivers ACTION_SHOW_APPDRAWER to the running activity as a new intent.
        controller.newIntent(new Intent(LauncherIntent.ACTION_SHOW_APPDRAWER));
        AppDrawerRootView drawer = find(root(), AppDrawerRootView.class);
        // Polls up to 300 rounds of 100 ms, about 30 s, until the drawer reports its apps loaded.
        for (int i = 0; i < 300 && !drawer.getAllAppsView().isAppsLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        settle();
        layout();
        return drawer;
    }

    View root() {
        return controller.get().getWindow().getDecorView();
    }

    /** Taps the drawer's menu button, then the menu row of the given item. */
    void menu(AppDrawerRootView drawer, AppDrawerMenu.MenuItem item) throws Exception {
        find(drawer, ActionBarView2.class).getMenuButton().performClick();
        // The menu shows as a popup window, taken as the latest one the application shadow
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by comparing each listener's tag to the enum value by identity.
            if (((ActionBarView2.ActionBarListener) adapter.getItem(i)).getTag() == item) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                settle();
                return;
            }
        }
        // Fails the test when the menu has no row for the item.
        throw new AssertionError(item + " not in the drawer menu");
    }

    void layout() {
        layout(root());
    }

    static void layout(View root) {
        // Measures the whole window at exactly 1080 x 1920, lays it out there, and then runs the
        // looper to handle work posted during layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            // Runs the due main-looper tasks and sleeps 100 ms, 20 times, giving background
            // threads about 2 s to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** The views showing an app or folder item (their tag), in layout order. */
    static List<View> itemViews(View view, Class<?> tagType) {
        List<View> views = new ArrayList<View>();
        collect(view, tagType, views);
        return views;
    }

    private static void collect(View view, Class<?> tagType, List<View> views) {
        // Skips GONE and INVISIBLE subtrees, so only visible items are collected.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // The search stops at a matching view and does not look inside it, so a tagged view's
        // children are never also collected.
        if (tagType.isInstance(view.getTag())) {
            views.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), tagType, views);
        }
    }

    /** Titles of the apps shown under view, leaving out the launcher's own entry. */
    static List<String> titles(View view) {
        List<String> titles = new ArrayList<String>();
        for (View v : itemViews(view, ApplicationItem.class)) {
            ApplicationItem app = (ApplicationItem) v.getTag();
            // Apps whose package starts with "com.quabevik." are the launcher's own entry and are
            // dropped.
            if (!app.getComponentName().getPackageName().startsWith("com.quabevik."))
                titles.add(app.getTitle());
        }
        return titles;
    }

    static <T> T find(View view, Class<T> type) {
        // A pre-order depth-first search that returns the view itself if it matches, otherwise the
        // first match among its descendants, or null.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
