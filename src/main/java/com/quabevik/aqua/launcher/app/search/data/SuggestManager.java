/*
 * Sends one suggestion request per keyword on the network pool and keeps only the newest. Each
 * call drops the earlier SuggestWork before queuing its own, and a successful result goes to that
 * call's listener.
 */
package com.quabevik.aqua.launcher.app.search.data;

import com.quabevik.aqua.launcher.app.api.MainThreadNotifier;
import com.quabevik.aqua.launcher.app.search.response.SuggestResponse;
import com.quabevik.aqua.launcher.app.search.work.SuggestWork;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.concurrent.ThreadPoolExecutor;

public class SuggestManager {

    private static SuggestManager instance = null;
    /**
     * The most recently queued work, held so the next request can drop it.
     */
    private SuggestWork suggestWork;

    public static SuggestManager getInstance() {
        if (instance == null) {
            instance = new SuggestManager();
        }

        return instance;
    }

    /**
     *
     * @param keyword 추천 검색어에 대한 키워드를 넣어주면 그 키워드에 관련된 추천 검색어가 리턴된다.
     * @param listener 추천 검색어를 가져와서 성공했을때만 전달한다.
     */
    public void requestSuggestions(String keyword, final SuggestListener listener) {
        ThreadPoolExecutor executor = ThreadPools.getNetworkPool();
        if(suggestWork != null) {
            // ThreadPoolExecutor.remove takes the task out of the queue only if it has not
            // started; markNotified is then called on it whether it was queued or already running.
            executor.remove(suggestWork);
            suggestWork.markNotified();
        }

        suggestWork = new SuggestWork(keyword, new MainThreadNotifier.ResultCallback2<SuggestResponse>() {
            @Override
            public void onResult(boolean success, SuggestResponse result) {
                // Failed requests give no callback.
                if (success && listener != null) {
                    listener.onSuggestionsReceived(result);
                }
            }
        });

        ThreadPools.getNetworkPool().execute(suggestWork);

    }

    public interface SuggestListener {
        void onSuggestionsReceived(SuggestResponse suggestResponse);
    }
}
