/*
 * Hosts one in-app browser layout and loads every delivered intent into it, both at creation and
 * on a later intent. Lifecycle events are forwarded to the layout, and the layout reports back
 * through the listener methods: close, an in-page search, or location consent.
 */
package com.quabevik.aqua.launcher.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quabevik.aqua.launcher.app.search.data.SearchHistoryManager;
import com.quabevik.aqua.launcher.app.search.widget.KakaoSearchWebViewLayout;
import com.quabevik.aqua.launcher.log.gps.GpsUsageLogUtils;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.Collections;

/**
 * Shows a search result page (or a card's page) in the in-app browser. The intent's data is the
 * URL to open and the "path_type" extra names the SearchEntryView the search came from. A new
 * intent while shown opens its URL in the same browser.
 */
public class WebSearchResultActivity extends Activity implements KakaoSearchWebViewLayout.Listener {

    /**
     * Assigned once in onCreate before any other callback runs; every later method relies on it
     * being set.
     */
    private KakaoSearchWebViewLayout webViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.kakaosearch_webresult_activity);
        // Must follow setContentView, because the view only exists once the layout is inflated.
        webViewLayout = (KakaoSearchWebViewLayout) findViewById(ResourceIds.Id.kakaosearch_webview_layout);

        loadIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest URL rather
        // than the one the activity started with.
        setIntent(intent);
        loadIntent(intent);
    }

    private void loadIntent(Intent intent) {
        // A page opened from a search entry point counts its landing once.
        webViewLayout.loadPage(this, intent.getDataString(), Collections.<String, String>emptyMap(), intent.hasExtra("path_type"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        webViewLayout.onResume();
    }

    @Override
    protected void onPause() {
        // The layout is paused before the framework's own pause, and on destroy its web view is
        // released before super.onDestroy.
        webViewLayout.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webViewLayout.destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes a custom view if one is shown. It then steps back through page
        // history. Only with neither does it leave the activity.
        if (webViewLayout.hideCustomView())
            return;

        if (webViewLayout.canGoBack())
            webViewLayout.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public void onClose() {
        // The layout asked to close, so the whole activity ends.
        finish();
    }

    /**
     * A search made inside the result page is kept among the recent terms, like one typed in the
     * search screen.
     */
    @Override
    public void onSearchQuery(String query) {
        // When history is disabled the query is silently dropped.
        if (SearchHistoryManager.isHistoryEnabled(this))
            SearchHistoryManager.getInstance().addTerm(query);
    }

    /**
     * The user agreed to the location policy for a page that asks for the position: the position is
     * handed to the page, a GPS use that goes into the usage log.
     */
    @Override
    public boolean onLocationAgreed() {
        // The usage time is recorded in milliseconds since the epoch.
        GpsUsageLogUtils.addGpsUsage(System.currentTimeMillis());
        return true;
    }
}
