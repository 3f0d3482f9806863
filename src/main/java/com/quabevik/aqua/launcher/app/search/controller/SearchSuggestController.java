/*
 * Fetches search suggestions for a query on the shared network executor, keeping at most one
 * request live. Each call withdraws and cancels the previous work before queuing the new one. Only
 * successful results reach the callback passed with that call.
 */
package com.quabevik.aqua.launcher.app.search.controller;

import com.quabevik.aqua.launcher.app.client.WorkRunnable;
import com.quabevik.aqua.launcher.app.search.response.SuggestResponse;
import com.quabevik.aqua.launcher.app.search.work.SuggestWork;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.concurrent.ThreadPoolExecutor;

public class SearchSuggestController {
    private static SearchSuggestController instance;

    private SuggestWork suggestWorkRunnable; 
    
    public static SearchSuggestController getInstance() {
        if(instance == null)
            instance = new SearchSuggestController();
        return instance;
    }
    
    public void update(String query, final SearchSuggestControllerCallback callback) {
        ThreadPoolExecutor networkExecutor = ThreadPoolManager.getNetworkExecutor();
        if(suggestWorkRunnable != null) {
            // ThreadPoolExecutor.remove only takes the work out of the queue if it has not started
            // yet; cancel is then called in case it is already running.
            networkExecutor.remove(suggestWorkRunnable);
            suggestWorkRunnable.cancel();
        }
        // The callback is captured per call, so each query's result goes to the caller that asked
        // for it.
        suggestWorkRunnable = new SuggestWork(query, new WorkRunnable.WorkCompleteListener<SuggestResponse>() {
            @Override
            public void onLoadComplete(boolean success, SuggestResponse result) {
                if(success && callback != null)
                    callback.onSearchSuggestUpdated(result);
            }
        });
        ThreadPoolManager.getNetworkExecutor().execute(suggestWorkRunnable);
    }

    public interface SearchSuggestControllerCallback {
        void onSearchSuggestUpdated(SuggestResponse suggests);
    }
}
