package com.quabevik.aqua.launcher.app.search.history;

import android.content.Context;

import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;

/**
 * The recent search terms under the names the floating search uses. The terms are the one history
 * that data2.SearchHistoryManager keeps (search screen, web results, floating panel).
 */
public class SearchHistoryManager {

    private static SearchHistoryManager instance;

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            instance = new SearchHistoryManager();
        }
        return instance;
    }

    /**
     * Whether the user keeps recent search terms.
     */
    public static boolean isAvailable(Context context) {
        return com.quabevik.aqua.launcher.app.search.data2.SearchHistoryManager.isHistoryEnabled(context);
    }

    /**
     * Whether a search of this type is kept as a recent term.
     */
    public static boolean isAvailableType(KakaoSearchUrlHelper.SearchType.DaType daType) {
        return com.quabevik.aqua.launcher.app.search.data2.SearchHistoryManager.isHistoryType(daType);
    }

    public void addKeyword(String keyword) {
        com.quabevik.aqua.launcher.app.search.data2.SearchHistoryManager.getInstance().addTerm(keyword);
    }
}
