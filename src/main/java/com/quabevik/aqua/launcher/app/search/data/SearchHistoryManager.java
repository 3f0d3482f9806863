/*
 * Wraps a WebSearchHistoryCache that records search terms with the time of each search, and keeps
 * the on/off switch for history in a boolean preference.
 */
package com.quabevik.aqua.launcher.app.search.data;

import android.content.Context;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;

import java.util.Map;

public class SearchHistoryManager {

    private static SearchHistoryManager instance = null;

    /**
     * Defaults to true when the preference has never been set.
     */
    private static PrefManager.BooleanPref historyEnabledSetting = new PrefManager.BooleanPref("enable_search_term_history", true);

    public WebSearchHistoryCache history;

    private SearchHistoryManager() {
        history = new WebSearchHistoryCache();
    }

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            instance = new SearchHistoryManager();
        }

        return instance;
    }

    public void clearHistory() {
        history.clear();
    }

    public void addTerm(String term) {
        // Null, empty and whitespace-only terms are skipped; others are stored as given,
        // untrimmed, with the current time in milliseconds.
        if (term != null && !TextUtils.isEmpty(term.trim())) {
            history.addHistory(term, System.currentTimeMillis());
        }
    }

    public long getTimestamp(String term) {
        return history.getLastSearchTime(term);
    }

    public void removeTerm(String term) {
        history.removeHistory(term);
    }

    /**
     * The count limit and the ordering are left to the cache.
     */
    public Map<String, Long> getHistory(int count) {
        return history.getTopSearchTerms(count);
    }

    public static boolean isHistoryEnabled(Context context) {
        return historyEnabledSetting.get(context);
    }

    public static void setHistoryEnabled(Context context, boolean enable) {
        historyEnabledSetting.set(context, enable);
    }

    /**
     * Only direct input, history and suggest selections count as history types.
     */
    public static boolean isHistoryType(KakaoSearchUrlHelper.SearchType.DaType daType) {
        return daType == KakaoSearchUrlHelper.SearchType.DaType.DirectInput || daType == KakaoSearchUrlHelper.SearchType.DaType.History || daType == KakaoSearchUrlHelper.SearchType.DaType.Suggest;
    }
}
