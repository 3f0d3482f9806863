/*
 * Fetches keyword suggestions from the API service for one keyword and passes the outcome and the
 * response to the callback. checkState calls the network on every call and runs initMarkKeywords
 * only while the inherited notified flag is unset.
 */
package com.quabevik.aqua.launcher.app.search.work;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.api.MainThreadNotifier;
import com.quabevik.aqua.launcher.app.api.daum.DaumApiService;
import com.quabevik.aqua.launcher.app.search.response.SuggestResponse;

public class SuggestWork extends MainThreadNotifier {
    private DaumApiService repository;
    private SuggestResponse response;
    private String keyword;
    private ResultCallback2 callback;

    public SuggestWork(String keyword, ResultCallback2 callback) {
        this.repository = LauncherApplication.getInstance().getAppStateStore();
        this.keyword = keyword;
        this.callback = callback;
    }

    private boolean loadResponse() {
        response = repository.getSuggest(keyword);
        return response != null;
    }

    @Override
    protected boolean checkState() {
        boolean result = loadResponse();
        // Guarded by result because initMarkKeywords is called on the response, which is null on
        // failure.
        if(result && !notified)
            response.initMarkKeywords();
        return result;
    }

    @Override
    protected void onStateChanged(boolean result) {
        if(callback != null)
            callback.onResult(result, response);
    }
}
