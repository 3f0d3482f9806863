/*
 * Keeps one shared web search term history and a stored switch that turns history on or off.
 * Callers get the single instance, add non-blank queries stamped with the current time, and look
 * up, remove, clear or rank entries through the cache. Static helpers read and write the switch
 * and decide which input sources may be saved.
 */
package com.quabevik.aqua.launcher.app.search.controller;

import android.content.Context;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.PrefsHelper;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.data.WebSearchHistoryCache;

import java.util.Map;

public class SearchHistoryController {
    private static SearchHistoryController instance;
    /**
     * The switch reads as true until it is first set.
     */
    private static PrefsHelper.BoolKey ENABLE_SEARCH_TERM_HISTORY = new PrefsHelper.BoolKey("enable_search_term_history", true);

    public WebSearchHistoryCache searchHistory;

    private SearchHistoryController() {
        searchHistory = new WebSearchHistoryCache();
    }

    public static SearchHistoryController getInstance() {
        // The instance is created on first call, and later calls return that same object.
        if(instance == null)
            instance = new SearchHistoryController();
        return instance;
    }

    public void clearHistory() {
        searchHistory.clear();
    }

    public void addHistory(String query) {
        // Null, empty and whitespace-only queries such as "  " are dropped; the query is passed on
        // untrimmed.
        if(query == null || TextUtils.isEmpty(query.trim()))
            return;
        searchHistory.addHistory(query, System.currentTimeMillis());
    }

    public long getHistoryTime(String query) {
        return searchHistory.getLastSearchTime(query);
    }

    public void removeHistory(String query) {
        searchHistory.removeHistory(query);
    }

    public Map<String, Long> getHistoriesWithSort(int historyCount) {
        return searchHistory.getTopSearchTerms(historyCount);
    }

    public static boolean isEnableSearchTermHistory(Context context) {
        return ENABLE_SEARCH_TERM_HISTORY.getValue(context);
    }

    public static void setEnableSearchTermHistory(Context context, boolean enable) {
        ENABLE_SEARCH_TERM_HISTORY.setValue(context, enable);
    }

    public static boolean isCanSaveHistoryByDaType(KakaoSearchUrlHelper.SearchType.DaType daType) {
        // Only direct input, history picks and suggestions return true; every other type, and
        // null, gives false.
        if(daType == KakaoSearchUrlHelper.SearchType.DaType.DirectInput || daType == KakaoSearchUrlHelper.SearchType.DaType.History || daType == KakaoSearchUrlHelper.SearchType.DaType.Suggest)
            return true;
        return false;
    }
}
