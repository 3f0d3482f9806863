package com.quabevik.aqua.launcher.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.search.widget.HotKeywordView;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The search screen, opened by the home menu's search bar: typing shows the stand-in
 * server's suggestions (the terms searched there) and the user's own recent searches, and a
 * search opens the result page in WebSearchResultActivity (a page that asks for the position gets
 * it once the user agrees to the location policy, and the GPS use goes to the usage log). Opened by the home menu's Kakao channel
 * item, the screen loads the channel cards the stand-in holds (the news board's headline card with
 * the news feed's stories among them), and a tap on one opens its page in
 * WebSearchResultActivity or, as the card asks, another browser; over the cards the hot keywords
 * (the terms searched most) are shown, and a tap on one searches it. On a Korean network the home
 * menu's search bar shows one hot keyword, which its search button searches when nothing is typed.
 * All start on the home screen, whose menu key opens the home menu. The
 * string resources point the app at the stand-in on its fixed ports: run under
 * `flock /tmp/work/server.lock`.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInMaker.startOnFixedPorts();
        server.installClientTrust();
        // Searched on each of the search page's hot keyword tabs.
        for (String pin : new String[] {"news", "entertain", "sports"})
            searchOnServer("summer sale", pin);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typingShowsSuggestionsAndHistoryAndASearchOpensTheResult() throws Exception {
        // Other users searched these on the search page.
        searchOnServer("summer sale");
        searchOnServer("winter coat");
        SearchActivity search = openSearch(false);
        EditText edit = (EditText) search.findViewById(ResourceIds.Id.search_term_editor);

        Intent result = searchFor(search, "summer festival");
        WebSearchResultActivity page = Robolectric.buildActivity(WebSearchResultActivity.class, result).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(result.getDataString(), shadowOf(web).getLastLoadedUrl());
        // The page asks for the position: the user agrees to the location policy, the page gets
        // it, and the GPS use goes to the usage log.
        final boolean[] allowed = new boolean[1];
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost:18089", new GeolocationPermissions.Callback() {
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed[0] = allow;
            }
        });
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(ResourceIds.Id.gps_policy_agreement_check1).performClick();
        consent.findViewById(ResourceIds.Id.gps_policy_agreement_check2).performClick();
        consent.findViewById(ResourceIds.Id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(allowed[0]);
        for (int i = 0; i < 15 && server.getContent().getGpsUsageLogs().isEmpty(); i++)
            settle();
        assertEquals(1, server.getContent().getGpsUsageLogs().size());

        edit.setText("");
        // History and suggestions are read on worker threads: up to 30 s each.
        for (int i = 0; i < 15 && !Arrays.asList("summer festival").equals(texts(search, ResourceIds.Id.history_list)); i++)
            settle();
        assertEquals(Arrays.asList("summer festival"), texts(search, ResourceIds.Id.history_list));
        edit.setText("summer");
        for (int i = 0; i < 15 && !Arrays.asList("summer sale").equals(texts(search, ResourceIds.Id.suggest_list)); i++)
            settle();
        assertEquals(Arrays.asList("summer sale"), texts(search, ResourceIds.Id.suggest_list));
    }

    @Test
    public void channelCardsLoadAndATapOpensThePage() throws Exception {
        // Searched most on the search page: the stand-in's hot keyword.
        searchOnServer("summer sale");
        // The news board: the feed's headline card shows the news feed's stories.
        server.getContent().addNews("n1", "Rain in Seoul");
        Map<String, Object> news = card("news", "News", "", "");
        news.put("template_type", "headline_txt");
        server.getContent().addChannelCard(news);
        // "#wb": the card asks for the in-app browser; "#br": another browser.
        for (int i = 1; i <= 3; i++)
            server.getContent().addChannelCard(card("card" + i, "Card " + i, "Story " + i, "http://localhost:18089/story/" + i + (i == 3 ? "#br" : "#wb")));
        SearchActivity search = openSearch(true);
        View screen = search.getWindow().getDecorView();
        // The cards are fetched on worker threads: up to 30 s.
        for (int i = 0; i < 15 && (findText(screen, "Story 3") == null || findText(screen, "summer sale") == null); i++) {
            settle();
            layout(screen);
        }

        assertNotNull("news shown", findText(screen, "Rain in Seoul"));
        Intent opened = tap(search, findText(screen, "Story 2"));
        assertEquals(WebSearchResultActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("http://localhost:18089/story/2"));
        opened = tap(search, findText(screen, "Story 3"));
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("http://localhost:18089/story/3"));
        // The hot keywords over the cards: a tap searches the keyword.
        opened = tap(search, findText(find(screen, HotKeywordView.class), "summer sale"));
        assertEquals(WebSearchResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("summer sale", opened.getData().getQueryParameter("q"));
    }

    @Test
    public void theHomeMenusHotKeywordIsSearchedFromItsSearchBar() throws Exception {
        // The bar shows a keyword of a tab drawn at random (the app keeps each tab's list a while).
        Activity home = openHomeMenu(true);
        TextView keyword = (TextView) home.findViewById(ResourceIds.Id.realtime_issue_keyword);
        for (int i = 0; i < 15 && !keyword.isShown(); i++)
            settle();
        assertTrue(server.getContent().getSearchQueries().contains(keyword.getText().toString()));

        home.findViewById(ResourceIds.Id.kakao_search_button).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        settle();
        // The search key with nothing typed searches the hot keyword.
        ((EditText) search.findViewById(ResourceIds.Id.search_term_editor)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals(WebSearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(keyword.getText().toString(), result.getData().getQueryParameter("q"));
    }

    @Test
    public void aScreenOpenedWithoutAnEntrySearches() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        searchFor(search, "summer festival");
    }

    /** Types the term and presses the search key: the result page it opened, searching the term. */
    private static Intent searchFor(SearchActivity search, String term) {
        EditText edit = (EditText) search.findViewById(ResourceIds.Id.search_term_editor);
        edit.setText(term);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals(WebSearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(term, result.getData().getQueryParameter("q"));
        return result;
    }

    /** Taps the clickable view holding the text; the activity it started. */
    private static Intent tap(Activity activity, View text) {
        assertNotNull("shown", text);
        while (!text.hasOnClickListeners())
            text = (View) text.getParent();
        text.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * From the app's start: on the home screen the user presses the menu key, and in the home menu
     * taps the search bar, or (on a Korean network, where the menu offers it) the Kakao channel item.
     */
    public static SearchActivity openSearch(boolean kakaoChannel) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity home = openHomeMenu(kakaoChannel);
        View item = kakaoChannel ? findText(home.getWindow().getDecorView(), context.getString(ResourceIds.StringIds.action_kakao_channel))
                : home.findViewById(ResourceIds.Id.home_menu_search_area);
        while (!item.hasOnClickListeners())
            item = (View) item.getParent();
        item.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        settle();
        layout(search.getWindow().getDecorView());
        return search;
    }

    /** The home screen (on a Korean network or not), where the user presses the menu key. */
    public static Activity openHomeMenu(boolean korean) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (korean)
            shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
        Activity home = LaunchApp.startHome();
        LaunchApp.passCoachMark(home);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        layout(home.getWindow().getDecorView());
        return home;
    }

    public static Map<String, Object> card(String id, String name, String title, String link) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("item_id", id + "-1");
        item.put("title", title);
        item.put("link", link);
        item.put("tags", new ArrayList<Object>());
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        card.put("card_id", id);
        card.put("template_type", "theme");
        card.put("name", name);
        card.put("title", name);
        card.put("items", Arrays.asList(item));
        return card;
    }

    /** A search on the search page (from one of its hot keyword tabs: pin news, entertain, sports). */
    private static void searchOnServer(String query, String... pin) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18089/daum_search_url?q=" + URLEncoder.encode(query, "UTF-8")
                + (pin.length > 0 ? "&pin=" + pin[0] : "")).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static List<String> texts(SearchActivity search, int listId) {
        layout(search.getWindow().getDecorView());
        ListView list = (ListView) search.findViewById(listId);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView term = (TextView) list.getChildAt(i).findViewById(ResourceIds.Id.suggest_term);
            if (term != null)
                texts.add(term.getText().toString());
        }
        return texts;
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static <T> T find(View view, Class<T> type) {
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
