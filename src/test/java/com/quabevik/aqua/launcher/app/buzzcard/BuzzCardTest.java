package com.quabevik.aqua.launcher.app.buzzcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.search.SearchScreenTest;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Buzz cards: on a Korean network the home menu loads the buzz cards the stand-in server holds,
 * and a tap on a card opens its page (a Homepackbuzz page here, so in the Homepackbuzz web
 * screen). Fixed ports: run under `flock /tmp/work/server.lock`.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzCardTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInMaker.startOnFixedPorts();
        server.installClientTrust();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeMenuLoadsTheCardsAndATapOpensThePage() throws Exception {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("title", "Summer homepacks");
        item.put("linkUrl", "http://localhost:18089/event/summer");
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        card.put("viewType", "banner");
        card.put("name", "Today");
        card.put("data", Arrays.asList(item));
        server.getContent().addBuzzCard(card);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");

        LaunchApp.installApps();
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        home.onLauncherActionExecuted(LauncherIntent.ACTION_BUZZLAUNCHER_MENU);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchScreenTest.settle();
        SearchScreenTest.layout(home.getWindow().getDecorView());

        // The first opening shows the swipe tip card first: the user closes it.
        home.findViewById(ResourceIds.Id.dismiss).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SearchScreenTest.layout(home.getWindow().getDecorView());
        // The cards are fetched on worker threads: up to 30 s.
        for (int i = 0; i < 15 && SearchScreenTest.findText(home.getWindow().getDecorView(), "Summer homepacks") == null; i++) {
            SearchScreenTest.settle();
            SearchScreenTest.layout(home.getWindow().getDecorView());
        }

        View title = SearchScreenTest.findText(home.getWindow().getDecorView(), "Summer homepacks");
        assertNotNull("card shown", title);
        while (!title.hasOnClickListeners())
            title = (View) title.getParent();
        title.performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(HomepackbuzzActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://localhost:18089/event/summer", opened.getDataString());
    }
}
