/*
 * Starts background fetches of real-time keyword lists per category on the shared network executor
 * and forwards successful results. update() either fetches one category or, for All, fans out to
 * four separate requests, each reported through the single registered listener. updateByRandom
 * picks one category and reports to a listener supplied by the caller instead. Failed loads are
 * dropped without notice.
 */
package com.quabevik.aqua.launcher.app.search.controller;

import com.quabevik.aqua.launcher.app.client.WorkRunnable;
import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.work.RealTimeIssueWork;
import com.quabevik.aqua.launcher.app.search.work.RealTimeIssueWork.RealTimeType;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.Random;

public class RealTimeKeywordsController {
    private RealTimeKeywordsUpdateCallback updateCallback;
    
    private static RealTimeKeywordsController instance;
    
    public static RealTimeKeywordsController getInstance() {
        if(instance == null)
            instance = new RealTimeKeywordsController();
        return instance;
    }
    
    public void registerCallback(RealTimeKeywordsUpdateCallback callback) {
        updateCallback = callback;
    }
    
    public void unregisterCallback(RealTimeKeywordsUpdateCallback callback) {
        if(updateCallback == callback) 
            updateCallback = null;
    }
    
    /**
     * For All, four independent works are queued, so the listener may be called up to four times,
     * in whichever order they finish.
     */
    public void update(final RealTimeType realTimeType, boolean refresh) {
        if(realTimeType == RealTimeType.All) {
            updateByType(RealTimeType.Issue, refresh);
            updateByType(RealTimeType.News, refresh);
            updateByType(RealTimeType.Entertain, refresh);
            updateByType(RealTimeType.Sports, refresh);
        } else {
            updateByType(realTimeType, refresh);
        }
    }

    private void updateByType(final RealTimeType realTimeType, boolean refresh) {
        RealTimeIssueWork runnable = new RealTimeIssueWork(realTimeType, refresh, new WorkRunnable.WorkCompleteListener<RealTimeResponse>() {
            @Override
            public void onLoadComplete(boolean success, RealTimeResponse result) {
                // The field is read at completion time, so a listener unregistered in the meantime
                // misses the result.
                if(success && updateCallback != null)
                    updateCallback.onRealTimeKeywordsUpdated(realTimeType, result);
            }
        });
        ThreadPoolManager.getNetworkExecutor().execute(runnable);
    }

    public void updateByRandom(final RealTimeKeywordsUpdateCallback callback) {
        RealTimeType[] types = RealTimeType.values();
        Random random = new Random();
        // nextInt(length - 1) yields 0 to length - 2, so the last declared constant is never
        // picked; with five constants, only indices 0 to 3 are possible.
        final RealTimeType randomeType = types[random.nextInt(types.length - 1)];
        // When the pick is All, no request is made and the callback never fires.
        if(randomeType == null || randomeType == RealTimeType.All)
            return;
        
        RealTimeIssueWork runnable = new RealTimeIssueWork(randomeType, false, new WorkRunnable.WorkCompleteListener<RealTimeResponse>() {
            @Override
            public void onLoadComplete(boolean success, RealTimeResponse result) {
                if(success && callback != null)
                    callback.onRealTimeKeywordsUpdated(randomeType, result);
            }
        });
        ThreadPoolManager.getNetworkExecutor().execute(runnable);
    }

    public interface RealTimeKeywordsUpdateCallback {
        void onRealTimeKeywordsUpdated(RealTimeType realTimeType, RealTimeResponse result);
    }
}
