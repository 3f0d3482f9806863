package com.quabevik.aqua.launcher.app.view.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.allapps.FavoriteAppsLoadTask;
import com.quabevik.aqua.launcher.app.search.SearchActivity;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import com.quabevik.aqua.launcher.FreshDatabases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer search and the "My" tab: on the My tab the user taps the search bar, and the search screen
 * (SearchActivity) opens with the drawer's My tab as its entry; a title typed there shows the app in
 * its apps grid (the title search of apps over the drawer's apps). The user
 * launches Maps from the drawer, which the launcher counts. The My tab's favourites are first
 * filled from the apps launched most (on its first load, here as after an update from a version
 * that had no My tab): Maps is there.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerSearchAndMyTabTest {

    @After
    public void freshDatabases() throws Exception {
        FreshDatabases.reset();
    }

    @Test
    public void searchBarOpensSearchAndMyTabShowsLaunchedApp() throws Exception {
        DrawerDriver home = new DrawerDriver();
        AppDrawerRootView drawer = home.openDrawer();
        drawer.getAppDrawerTabView().findViewWithTag(AppDrawerTabView.AppDrawerTab.MY).performClick();
        drawer.getMyTabView().findViewById(ResourceIds.Id.search_bar).performClick();
        Intent searchIntent = shadowOf(home.controller.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        assertEquals("AppDrawerMyTab", searchIntent.getStringExtra("bpt"));

        // There the user types a title: the apps grid shows the app that matches.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        DrawerDriver.settle();
        ((EditText) search.findViewById(ResourceIds.Id.search_term_editor)).setText("Maps");
        GridView apps = (GridView) search.findViewById(ResourceIds.Id.suggest_app_grid);
        // The apps reach the search screen on a worker thread.
        for (int i = 0; i < 30 && apps.getCount() == 0; i++)
            DrawerDriver.settle();
        DrawerDriver.layout(search.getWindow().getDecorView());
        assertTrue("apps grid shown", apps.isShown());
        assertEquals(1, apps.getCount());
        assertEquals("Maps", ((TextView) apps.getChildAt(0).findViewById(ResourceIds.Id.title)).getText().toString());

        // Back on the all apps tab the user taps Maps: it starts, and the launcher counts it.
        drawer.getAppDrawerTabView().findViewWithTag(AppDrawerTabView.AppDrawerTab.ALLAPPS).performClick();
        home.layout();
        for (View v : DrawerDriver.itemViews(drawer.getAllAppsView().getContentView(), ApplicationItem.class))
            if ("Maps".equals(((ApplicationItem) v.getTag()).getTitle()))
                v.performClick();
        Intent launched = shadowOf(home.controller.get()).getNextStartedActivity();
        assertEquals("com.example.maps", launched.getComponent().getPackageName());

        // The My tab's first load, after an update from a version without it.
        FavoriteAppsLoadTask.FIRST_LOAD_FLAG.set(LauncherApplication.getInstance(), true);
        home = new DrawerDriver();
        drawer = home.openDrawer();
        drawer.getAppDrawerTabView().findViewWithTag(AppDrawerTabView.AppDrawerTab.MY).performClick();
        home.layout();
        List<String> favourites = new ArrayList<String>();
        for (View v : DrawerDriver.itemViews(drawer.getMyTabView(), ShortcutItem.class))
            favourites.add(((ShortcutItem) v.getTag()).getTitle());
        assertTrue("Maps among the favourites " + favourites, favourites.contains("Maps"));
    }
}
