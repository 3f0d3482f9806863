/*
 * Checks the weather features end to end under Robolectric, against a StandInServer started on
 * fixed ports for each test and stopped afterwards. Robolectric only records the activities that
 * are started, so openAddressSearch builds the chain of search screen, weather settings and
 * address search by hand. It keeps each activity and the intent between them in fields, and a test
 * uses these to pass results back down the chain with receiveResult. The lock screen tests share
 * lockScreenWeather, which stores the region, turns the screen off, reads the overlay's weather
 * text and then always stops the lock screen. Every wait is a loop with a fixed bound, so an
 * answer that never comes fails an assertion instead of hanging the test.
 */
package com.quabevik.aqua.launcher.app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.LockScreenSwipeTest;
import com.quabevik.aqua.launcher.app.lockscreen.controller.LockScreenController;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.receiver.LockScreenReceiverManager;
import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.search.SearchActivity;
import com.quabevik.aqua.launcher.app.settings.AdvancedSettingsActivity;
import com.quabevik.aqua.launcher.app.settings.GpsPolicyAgreementSettings;
import com.quabevik.aqua.launcher.app.search.SearchScreenTest;
import com.quabevik.aqua.launcher.app.weather.setting.WeatherAddressSearch;
import com.quabevik.aqua.launcher.app.weather.setting.WeatherSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Weather, from the home screen: the home menu's search bar opens the search screen, from whose
 * weather card the user opens the weather settings and adds a region found by the address search
 * (the stand-in's geocoder); back on the search screen the card shows the stand-in's weather for
 * it, and a tap on the card searches the region's weather. On the same address search screen the GPS button asks for the location policy consent
 * first; declined, no position is taken; agreed, the shadow LocationManager's position is turned
 * into its region by the stand-in and the GPS use is posted to the usage log; withdrawn in
 * Advanced settings' GPS policy screen, the GPS button asks for the consent again. Fixed ports: run
 * under `flock /tmp/work/server.lock`.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * A new server is made in each setUp. Its ports are fixed, so two runs at once would collide;
     * hence the lock named in the class comment.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started and trusted before any screen is built, because
        // openAddressSearch's screens read from it while they load.
        server = StandInMaker.startOnFixedPorts();
        server.installClientTrust();
    }

    @After
    public void tearDown() {
        // The server stops in @After, which runs even when a test fails, so the fixed ports are
        // free for the next test.
        server.stop();
    }

    @Test
    public void aSearchedAddressShowsItsWeatherOnTheCard() throws Exception {
        server.getContent().addAddress("Seoul", "Jongno-gu", "Sajik-dong");
        server.getContent().putWeather("Sajik-dong", "21", "01", "Sunny");
        WeatherAddressSearch addressSearch = openAddressSearch();

        EditText edit = (EditText) addressSearch.findViewById(ResourceIds.Id.search_edittext);
        edit.setText("Sajik");
        // Firing IME_ACTION_SEARCH on the field starts the query just as the keyboard's search key
        // would; setting the text alone does not.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = addressSearch.getListView();
        // The server is asked on worker threads: up to 30 s for each answer.
        for (int i = 0; i < 15 && results.getCount() == 0; i++)
            SearchScreenTest.settle();
        // ListView creates its row views only during layout. Without this step getChildAt(0) would
        // be null and the item click below would have no view.
        SearchScreenTest.layout(addressSearch.getWindow().getDecorView());
        assertEquals(1, results.getCount());
        results.performItemClick(results.getChildAt(0), 0, 0);
        // Picking a row ends the address search with its result set, which the next line reads.
        assertTrue(addressSearch.isFinishing());
        // The address search's result code and intent go to the settings activity, keyed by
        // toSearch, the intent settings used to start it. This is how its onActivityResult is
        // reached here.
        shadowOf(settings.get()).receiveResult(toSearch, shadowOf(addressSearch).getResultCode(), shadowOf(addressSearch).getResultIntent());
        SearchScreenTest.layout(settings.get().getWindow().getDecorView());
        // The first result row's label must now appear somewhere in the settings window, which
        // proves the region was stored.
        assertNotNull("region listed", SearchScreenTest.findText(settings.get().getWindow().getDecorView(), results.getItemAtPosition(0).toString()));

        // Back (as a task's root here, Robolectric's back key would only move the task back).
        settings.get().finish();
        // This is the same handoff one level up: the result of settings goes to the search screen,
        // keyed by toSettings.
        shadowOf(search).receiveResult(toSettings, shadowOf(settings.get()).getResultCode(), shadowOf(settings.get()).getResultIntent());
        // The card fills in after a server round trip. Each round lays the window out again so
        // that views added since the last round are found, for up to 15 rounds.
        for (int i = 0; i < 15 && SearchScreenTest.findText(search.getWindow().getDecorView(), "Sajik-dong") == null; i++) {
            SearchScreenTest.settle();
            SearchScreenTest.layout(search.getWindow().getDecorView());
        }
        WeatherCardRollingView card = SearchScreenTest.find(search.getWindow().getDecorView(), WeatherCardRollingView.class);
        TextView region = SearchScreenTest.findText(card, "Sajik-dong");
        assertNotNull("weather shown", region);
        // The region and temperature views share a grandparent, the card item. The temperature is
        // looked up there so it belongs to this region.
        TextView temperature = (TextView) ((View) region.getParent().getParent()).findViewById(ResourceIds.Id.temperature);
        assertEquals("21\u02da", temperature.getText().toString());
        // A tap on the card searches the weather of its region.
        card.findViewById(ResourceIds.Id.view_flipper).performClick();
        // A tap on the card is expected to start WebSearchResultActivity directly, with the query
        // in the data Uri's "q" parameter.
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(WebSearchResultActivity.class.getName(), opened.getComponent().getClassName());
        // Only the end of the query is checked: it must end with the app's "weather" string.
        assertTrue(opened.getData().getQueryParameter("q").endsWith(search.getString(ResourceIds.StringIds.weather)));
    }

    @Test
    public void gpsPositionNeedsThePolicyConsentAndIsLogged() throws Exception {
        // The position simulated later is 37.571, 126.969, not exactly this point. The test still
        // expects this name for it.
        server.getContent().putPosition(37.57, 126.97, "Seoul Jongno-gu Sajik-dong");
        Context context = RuntimeEnvironment.getApplication();
        // The permission is granted and the GPS provider is enabled, so the only thing left to
        // hold back a position is the policy consent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLm = shadowOf(lm);
        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WeatherAddressSearch screen = openAddressSearch();

        // Declined: nothing is asked of the location service.
        screen.findViewById(ResourceIds.Id.gps_btn).performClick();
        // The latest dialog is the consent dialog that the click just opened.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(ResourceIds.Id.negativeButton).performClick();
        SearchScreenTest.settle();
        assertFalse(LauncherPrefs.SettingsPrefs.isGpsPolicyAgreement.get(context));
        // An empty list of GPS requests shows that declining asked nothing of the LocationManager.
        assertTrue(shadowLm.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // Agreed (both boxes ticked): the position is found and named.
        screen.findViewById(ResourceIds.Id.gps_btn).performClick();
        consent = ShadowDialog.getLatestDialog();
        consent.findViewById(ResourceIds.Id.gps_policy_agreement_check1).performClick();
        consent.findViewById(ResourceIds.Id.gps_policy_agreement_check2).performClick();
        // Both checkboxes are ticked before the positive button is pressed. Only then does the
        // test expect the agreement to be stored.
        consent.findViewById(ResourceIds.Id.positiveButton).performClick();
        // Idling the main looper runs the work posted after the agreement, so the preference can
        // be read just below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LauncherPrefs.SettingsPrefs.isGpsPolicyAgreement.get(context));
        // The app registers its GPS request from a worker thread, so the test waits up to 30 s
        // (300 × 100 ms). A location simulated before the request exists would reach no listener.
        for (int i = 0; i < 300 && shadowLm.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++)
            Thread.sleep(100);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.571);
        here.setLongitude(126.969);
        shadowLm.simulateLocation(here);
        ListView results = screen.getListView();
        for (int i = 0; i < 15 && results.getCount() == 0; i++)
            SearchScreenTest.settle();
        // The row is the server's full address string for the position, not a short region name.
        assertEquals("Seoul Jongno-gu Sajik-dong", results.getItemAtPosition(0));
        // Exactly one GPS usage entry must reach the server for this lookup, and its text must
        // contain "getWeatherInfo".
        assertEquals(1, server.getContent().getGpsUsageLogs().size());
        assertTrue(server.getContent().getGpsUsageLogs().get(0).contains("getWeatherInfo"));

        // Withdrawn in Advanced settings (its row is listed on a Korean network): the GPS button
        // asks for the consent again.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
        // Advanced settings is built after the network country is set, because its rows are built
        // during setup.
        AdvancedSettingsActivity advanced = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        ListView rows = advanced.getListView();
        String title = advanced.getString(ResourceIds.StringIds.gps_policy_agreement_title);
        // The list is never laid out, so each row is made through the adapter's getView. Every row
        // whose title matches is clicked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (title.contentEquals(((TextView) row.findViewById(ResourceIds.Id.title)).getText()))
                rows.performItemClick(row, i, i);
        }
        // The click is only recorded as an intent, and that intent is used to build the GPS policy
        // screen.
        Intent toPolicy = shadowOf(advanced).getNextStartedActivity();
        GpsPolicyAgreementSettings policy = Robolectric.buildActivity(GpsPolicyAgreementSettings.class, toPolicy).setup().get();
        policy.findViewById(ResourceIds.Id.gps_policy_agreement_cancel_check).performClick();
        // The cancel checkbox is ticked first, then the disagree button withdraws the consent.
        policy.findViewById(ResourceIds.Id.gps_policy_disagreement_btn).performClick();
        assertFalse(LauncherPrefs.SettingsPrefs.isGpsPolicyAgreement.get(context));
        // Once consent is withdrawn, the policy screen shows its agree button again.
        assertTrue(policy.findViewById(ResourceIds.Id.gps_policy_agreement_btn).isShown());
        // The address search from earlier is still open. Its GPS button must now open the consent
        // dialog again, recognised here by its first checkbox.
        screen.findViewById(ResourceIds.Id.gps_btn).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.gps_policy_agreement_check1));
    }

    /**
     * Set by openAddressSearch and read by the first test to pass activity results back. Tests
     * that never call it leave these fields null.
     */
    private SearchActivity search;
    private ActivityController<WeatherSettings> settings;
    /**
     * Kept as the request intent for receiveResult. Robolectric matches a result to the intent
     * that asked for it.
     */
    private Intent toSettings;
    private Intent toSearch;

    /**
     * From the app's start: the home menu's search bar opens the search screen, whose weather card
     * opens the weather settings, whose add button opens the address search.
     */
    private WeatherAddressSearch openAddressSearch() throws Exception {
        // The weather card stands among three or more channel cards.
        for (int i = 1; i <= 3; i++)
            server.getContent().addChannelCard(SearchScreenTest.card("card" + i, "Card " + i, "Story " + i, "http://localhost:18089/story/" + i));
        // The three channel cards above are added before the search screen opens, so its first
        // load already has them.
        search = SearchScreenTest.openSearch(false);
        // The weather card's settings view appears only after the cards load; the loop waits up to
        // 15 rounds and lays the window out each time.
        for (int i = 0; i < 15 && search.findViewById(ResourceIds.Id.weather_setting) == null; i++) {
            SearchScreenTest.settle();
            SearchScreenTest.layout(search.getWindow().getDecorView());
        }
        search.findViewById(ResourceIds.Id.weather_setting).performClick();
        // Weather settings is started for a result. Its intent is kept so the result can be
        // returned under it later.
        toSettings = shadowOf(search).getNextStartedActivityForResult().intent;
        // The controller is kept, not only the activity, and callers use settings.get() to reach
        // the activity.
        settings = Robolectric.buildActivity(WeatherSettings.class, toSettings).setup();
        settings.get().findViewById(ResourceIds.Id.add_region).performClick();
        toSearch = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        // The address search is built from the very intent that settings started, so its extras
        // are the app's own.
        return Robolectric.buildActivity(WeatherAddressSearch.class, toSearch).setup().get();
    }

    /**
     * The lock screen's weather: with its region stored and the lock screen on, the
     * screen-off lock screen shows the stand-in's temperature for that region.
     */
    @Test
    public void lockScreenShowsItsRegionsWeather() throws Exception {
        assertEquals("21\u02daC Sajik-dong", lockScreenWeather("21"));
    }

    /** Below zero the lock screen rounds to the nearest degree: -3.7 shows -4, not -3. */
    @Test
    public void lockScreenRoundsTemperaturesBelowZero() throws Exception {
        assertEquals("-4\u02daC Sajik-dong", lockScreenWeather("-3.7"));
    }

    /** The weather shown, once it names the region, on the screen-off lock screen for Sajik-dong at this temperature. */
    private String lockScreenWeather(String temperature) throws Exception {
        // The temperature is stored as text, so values like "-3.7" reach the app as the server
        // would send them.
        server.getContent().putWeather("Sajik-dong", temperature, "01", "Sunny");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The network country is set before the screen goes off.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("KR");
        LockScreenPrefs.weatherAddress.setValue(context, "Seoul Jongno-gu Sajik-dong");
        // The address and the region are both stored in LockScreenPrefs, so the lock screen shows
        // this region without any search.
        LockScreenPrefs.weatherRegion.setValue(context, "Sajik-dong");
        try {
            // Turning the screen off is what brings up the lock screen overlay read on the next
            // line.
            LockScreenSwipeTest.screenOff();
            TextView weather = LockScreenSwipeTest.findOverlay().findViewById(ResourceIds.Id.weather_view);
            // The overlay can show before the weather arrives, so the test polls until the text
            // names the region, for at most 15 rounds.
            for (int i = 0; i < 15 && !weather.getText().toString().contains("Sajik-dong"); i++)
                SearchScreenTest.settle();
            assertEquals(View.VISIBLE, weather.getVisibility());
            return weather.getText().toString();
        } finally {
            // LockScreenController.getInstance() is shared state, so it is stopped and its
            // receivers are unregistered even when an assertion fails. A later test then starts
            // with no lock screen left over.
            LockScreenController.getInstance().stop();
            LockScreenReceiverManager.unregister();
        }
    }
}
