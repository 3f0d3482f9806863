package com.quabevik.aqua.launcher.app.buzzcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.buzzcard.widget.BuzzCardPagedView;
import com.quabevik.aqua.launcher.app.search.SearchScreenTest;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Buzz cards: on a Korean network the home menu (the menu key on the home screen) loads the buzz
 * cards the stand-in server holds (a banner, a chart and the weather card), and a tap on a card
 * opens its page (a Homepackbuzz page here, so in the Homepackbuzz web screen); a swipe turns to
 * the next card, the chart, and another to the weather card with the stand-in's weather for the
 * stored region. Fixed ports: run under `flock /tmp/work/server.lock`.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzCardTest {
    /**
     * A new server for each test, started before and stopped after.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInMaker.startOnFixedPorts();
        server.installClientTrust();
    }

    @After
    public void tearDown() {
        // Stopping frees the fixed ports for the next run.
        server.stop();
    }

    @Test
    public void homeMenuLoadsTheCardsAndATapOpensThePage() throws Exception {
        // With one item the title is used as is, so the banner shows exactly "Summer homepacks".
        server.getContent().addBuzzCard(card("banner", "Today", 1, "Summer homepacks", "http://localhost:18089/event/summer"));
        // Five items titled "Hit 1" to "Hit 5", all with the same link.
        server.getContent().addBuzzCard(card("chart", "Top five", 5, "Hit ", "http://localhost:18089/hit"));
        // No items and no title or link. Its data is an empty list.
        server.getContent().addBuzzCard(card("weather", "Weather", 0, null, null));
        // The region the launcher stores at its first start.
        server.getContent().putWeather("\uc11c\uc6b8", "21", "01", "Sunny");

        Activity home = SearchScreenTest.openHomeMenu(true);
        View screen = home.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchScreenTest.settle();
        SearchScreenTest.layout(screen);
        // The first opening shows the swipe tip card first: the user closes it.
        home.findViewById(ResourceIds.Id.dismiss).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SearchScreenTest.layout(screen);
        // The cards are fetched on worker threads: up to 30 s.
        for (int i = 0; i < 15 && SearchScreenTest.findText(screen, "Summer homepacks") == null; i++) {
            SearchScreenTest.settle();
            SearchScreenTest.layout(screen);
        }

        View title = SearchScreenTest.findText(screen, "Summer homepacks");
        assertNotNull("card shown", title);
        // The text view itself takes no clicks, so the tap goes to the nearest ancestor with a
        // click listener.
        while (!title.hasOnClickListeners())
            title = (View) title.getParent();
        title.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(HomepackbuzzActivity.class.getName(), opened.getComponent().getClassName());
        // The card's link is handed over as the intent's data.
        assertEquals("http://localhost:18089/event/summer", opened.getDataString());

        BuzzCardPagedView pages = SearchScreenTest.find(screen, BuzzCardPagedView.class);
        swipeLeft(pages);
        // One swipe turns exactly one card.
        assertNotNull("chart shown", SearchScreenTest.findText(pages.getCurrentPageView(), "Top five"));
        swipeLeft(pages);
        // The weather is fetched separately, so it is polled like the cards.
        for (int i = 0; i < 15 && SearchScreenTest.findText(pages.getCurrentPageView(), "Sunny") == null; i++) {
            SearchScreenTest.settle();
            SearchScreenTest.layout(screen);
        }
        assertNotNull("weather shown", SearchScreenTest.findText(pages.getCurrentPageView(), "Sunny"));
    }

    /** A finger drawn from right to left over the cards. */
    private static void swipeLeft(View pages) {
        // Down at 80% of the width, then ten moves of 6% each 20 ms apart, reaching 0.8 - 10 *
        // 0.06 = 20%, then up at 220 ms. That is 60% of the width in about 200 ms.
        long t = SystemClock.uptimeMillis();
        float y = pages.getHeight() / 2f;
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pages.getWidth() * 0.8f, y, 0));
        for (int i = 1; i <= 10; i++)
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, pages.getWidth() * (0.8f - i * 0.06f), y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, pages.getWidth() * 0.2f, y, 0));
        // The cards slide on while the screen draws its frames.
        View parent = (View) pages.getParent();
        // The paged view's scroll moves on when it is drawn, so every 100 ms of looper time is
        // followed by a draw. Twenty steps give 2 s.
        Canvas frame = new Canvas(Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            parent.draw(frame);
        }
    }

    /** A card of the buzz card feed with n items (title + number, link). */
    private static Map<String, Object> card(String viewType, String name, int n, String title, String link) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 1; i <= n; i++) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("title", n == 1 ? title : title + i);
            item.put("linkUrl", link);
            item.put("rank", String.valueOf(i));
            items.add(item);
        }
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        card.put("viewType", viewType);
        card.put("name", name);
        card.put("data", items);
        return card;
    }
}
