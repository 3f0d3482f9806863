/*
 * Drives the app drawer through DrawerDriver and checks each tap by the intent it records on the
 * shadow of the activity that started it. The first test runs one sequence on a shared home
 * screen. It taps the My tab's search bar, filters by title in SearchActivity, and launches from
 * the all apps tab. It then builds a fresh DrawerDriver after setting FavoriteAppsLoadTask's
 * first-load flag. The other two tests share searchSummerSaleOn, which points the launcher's
 * client at a StandInServer and records one search, and summerSaleOffered, which polls the add
 * screen until that word appears.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.mysearch.AddMySearchItemActivity;
import com.quabevik.aqua.launcher.app.mysearch.MySearchItem;
import com.quabevik.aqua.launcher.app.view.BalloonMessagesView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawer search and the "My" tab: on the My tab the user taps the search bar, and the search screen
 * (SearchActivity) opens with the drawer's My tab as its entry; a title typed there shows the app in
 * its apps grid (the title search of apps over the drawer's apps), and a tap starts it. The user
 * launches Maps from the drawer, which the launcher counts. The My tab's favourites are first
 * filled from the apps launched most (on its first load, here as after an update from a version
 * that had no My tab): Maps is there. On a Korean network the My tab keeps saved search words: in
 * edit mode a tap removes one; the add balloon opens the add screen with the words the server offers (the stand-in's most searched,
 * on free ports), the one picked and confirmed is shown on the My tab, and a tap on it opens its
 * search in WebSearchResultActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerSearchAndMyTabTest {

    /**
     * JUnit runs this after each test whether it passed or failed, so the databases are reset even
     * when an assertion throws.
     */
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
        // getNextStartedActivity hands back the start recorded on the home activity by the search
        // bar click; its "bpt" extra must read "AppDrawerMyTab".
        Intent searchIntent = shadowOf(home.controller.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        assertEquals("AppDrawerMyTab", searchIntent.getStringExtra("bpt"));

        // There the user types a title: the apps grid shows the app that matches.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        // One settle after setup lets the work queued by the new screen run before the title is
        // typed.
        DrawerDriver.settle();
        ((EditText) search.findViewById(ResourceIds.Id.search_term_editor)).setText("Maps");
        GridView apps = (GridView) search.findViewById(ResourceIds.Id.suggest_app_grid);
        // The apps reach the search screen on a worker thread, and are then filtered by the title.
        for (int i = 0; i < 30 && apps.getCount() != 1; i++)
            DrawerDriver.settle();
        // Laying out the decor view gives the grid its child views; without it getChildAt(0) would
        // have nothing to read or click.
        DrawerDriver.layout(search.getWindow().getDecorView());
        assertTrue("apps grid shown", apps.isShown());
        assertEquals(1, apps.getCount());
        assertEquals("Maps", ((TextView) apps.getChildAt(0).findViewById(ResourceIds.Id.title)).getText().toString());
        // Position 0 and id 0 select the only item; the start it triggers is recorded on the
        // search activity's shadow, not the home activity's.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertEquals("com.example.maps", shadowOf(search).getNextStartedActivity().getComponent().getPackageName());

        // Back on the all apps tab the user taps Maps: it starts, and the launcher counts it.
        drawer.getAppDrawerTabView().findViewWithTag(AppDrawerTabView.AppDrawerTab.ALLAPPS).performClick();
        // Laying the drawer out gives the all apps page its item views; every view whose
        // ApplicationItem tag is titled Maps is clicked.
        home.layout();
        for (View v : DrawerDriver.itemViews(drawer.getAllAppsView().getContentView(), ApplicationItem.class))
            if ("Maps".equals(((ApplicationItem) v.getTag()).getTitle()))
                v.performClick();
        // This start comes from the drawer, so it is read from the home activity.
        Intent launched = shadowOf(home.controller.get()).getNextStartedActivity();
        assertEquals("com.example.maps", launched.getComponent().getPackageName());

        // The My tab's first load, after an update from a version without it.
        FavoriteAppsLoadTask.FIRST_LOAD_FLAG.set(LauncherApplication.getInstance(), true);
        home = new DrawerDriver();
        drawer = home.openDrawer();
        drawer.getAppDrawerTabView().findViewWithTag(AppDrawerTabView.AppDrawerTab.MY).performClick();
        home.layout();
        // Titles are collected into a list so that a failure message prints every favourite found.
        List<String> favourites = new ArrayList<String>();
        for (View v : DrawerDriver.itemViews(drawer.getMyTabView(), ShortcutItem.class))
            favourites.add(((ShortcutItem) v.getTag()).getTitle());
        assertTrue("Maps among the favourites " + favourites, favourites.contains("Maps"));
    }

    @Test
    public void savedSearchWordsComeFromTheServerAndSearch() throws Exception {
        // On a Korean network the My tab keeps search words; the server offers its most searched.
        StandInServer server = new StandInServer(0, 0).start();
        // The finally block stops the server even when an assertion fails.
        try {
            searchSummerSaleOn(server);
            Context context = RuntimeEnvironment.getApplication();
            // The country is set before DrawerDriver is created, so the My tab is built on a "kr"
            // network.
            shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
            DrawerDriver home = new DrawerDriver();
            AppDrawerRootView drawer = home.openDrawer();
            drawer.getAppDrawerTabView().findViewWithTag(AppDrawerTabView.AppDrawerTab.MY).performClick();
            home.layout();

            // In edit mode the user taps five of the first words away, making room to see another.
            BalloonMessagesView panel = (BalloonMessagesView) drawer.getMyTabView().findViewById(ResourceIds.Id.my_search_panel);
            View edit = drawer.getMyTabView().findViewById(ResourceIds.Id.my_search_word_edit_btn);
            edit.performClick();
            // Each round removes whichever word is first at that moment, then lays out again so
            // the panel is rebuilt before the next lookup. The size check below means the list
            // started at ten: five removals leave five.
            for (int i = 0; i < 5; i++) {
                balloon(panel, MySearchItem.getSearchKeywords().get(0)).performClick();
                home.layout();
            }
            assertEquals(5, MySearchItem.getSearchKeywords().size());
            // A second click on the edit button leaves edit mode, so later taps are no longer
            // removals.
            edit.performClick();
            home.layout();
            // It taps the add balloon: the add screen lists the server's words.
            balloon(panel, "     ").performClick();
            // The add screen is started for a result; toAdd keeps the intent, which both builds
            // the activity and is handed back with receiveResult.
            ShadowActivity.IntentForResult toAdd = shadowOf(home.controller.get()).getNextStartedActivityForResult();
            assertEquals(AddMySearchItemActivity.class.getName(), toAdd.intent.getComponent().getClassName());
            AddMySearchItemActivity add = Robolectric.buildActivity(AddMySearchItemActivity.class, toAdd.intent).setup().get();
            BalloonMessagesView words = summerSaleOffered(add);
            // It picks one and confirms: the My tab shows it, and a tap searches it.
            balloon(words, "summer sale").performClick();
            add.findViewById(ResourceIds.Id.confirm_button).performClick();
            assertTrue(add.isFinishing());
            // The two activities are built separately, so RESULT_OK is delivered to the home
            // activity by hand before the My tab is laid out again.
            shadowOf(home.controller.get()).receiveResult(toAdd.intent, Activity.RESULT_OK, null);
            home.layout();
            balloon(panel, "summer sale").performClick();
            Intent search = shadowOf(home.controller.get()).getNextStartedActivity();
            assertEquals(WebSearchResultActivity.class.getName(), search.getComponent().getClassName());
            // The word travels as the q parameter of the intent's data URI.
            assertEquals("summer sale", search.getData().getQueryParameter("q"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void addScreenShowsEachOfFewWordsOnce() throws Exception {
        // The server offers one word, fewer than the add screen has rows for: it is shown once.
        StandInServer server = new StandInServer(0, 0).start();
        try {
            searchSummerSaleOn(server);
            // Built without an intent, since only the word list is checked here.
            AddMySearchItemActivity add = Robolectric.buildActivity(AddMySearchItemActivity.class).setup().get();
            BalloonMessagesView words = summerSaleOffered(add);
            // Counts clickable balloons named "summer sale"; a word repeated to fill the screen's
            // rows would give more than one.
            int shown = 0;
            for (int i = 0; i < words.getChildCount(); i++) {
                TextView name = (TextView) words.getChildAt(i).findViewById(ResourceIds.Id.name);
                if (name != null && "summer sale".equals(name.getText().toString()) && words.getChildAt(i).hasOnClickListeners())
                    shown++;
            }
            assertEquals(1, shown);
        } finally {
            server.stop();
        }
    }

    /** The balloon of a word panel showing the text, or null. */
    /** The launcher's search client pointed at the stand-in server, where "summer sale" is searched once. */
    private static void searchSummerSaleOn(StandInServer server) throws Exception {
        // Trust and the client's target are set before the request, so the launcher's later calls
        // go to this server. The request sends q=summer+sale, the form encoding of "summer sale",
        // to the server's search path over plain HTTP. It must answer 200.
        server.installClientTrust();
        StandInMaker.pointClientAt(server);
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getHttpPort() + "/daum_search_url?q=summer+sale").openConnection();
        assertEquals(200, c.getResponseCode());
    }

    /** The add screen's word list, once it offers the server's "summer sale" (up to 30 rounds). */
    private static BalloonMessagesView summerSaleOffered(AddMySearchItemActivity add) throws Exception {
        // Each round settles and then lays out the decor view, since balloons are found only among
        // laid-out children. The list is returned even if the word never shows up, and the
        // caller's balloon lookup then gives null.
        BalloonMessagesView words = (BalloonMessagesView) add.findViewById(ResourceIds.Id.search_words);
        for (int i = 0; i < 30 && balloon(words, "summer sale") == null; i++) {
            DrawerDriver.settle();
            DrawerDriver.layout(add.getWindow().getDecorView());
        }
        return words;
    }

    /**
     * Scans only the panel's direct children and returns the first whose name TextView holds
     * exactly the text and which has a click listener. Children without a name view or without a
     * listener are skipped. It returns null when none matches, which summerSaleOffered treats as
     * not yet offered.
     */
    private static View balloon(ViewGroup panel, String text) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            TextView name = (TextView) panel.getChildAt(i).findViewById(ResourceIds.Id.name);
            if (name != null && text.equals(name.getText().toString()) && panel.getChildAt(i).hasOnClickListeners())
                return panel.getChildAt(i);
        }
        return null;
    }
}
