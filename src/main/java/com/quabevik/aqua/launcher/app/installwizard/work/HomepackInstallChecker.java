/*
 * Checks on the network pool whether the homepack named in the stored install referrer exists on
 * the server, and reports the answer to a listener on the Activity's UI thread. onFound is called
 * only when the server confirms the id. An empty referrer, no network, an id of 0, a negative
 * answer or any exception during the check all lead to onNotFound. The latest check is kept so
 * cancelCheck can interrupt it.
 */
package com.quabevik.aqua.launcher.app.installwizard.work;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.referrer.Config;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.concurrent.Future;

public class HomepackInstallChecker {
    
    /**
     * Holds only the most recent submission; an earlier check that is still running can no longer
     * be reached by cancelCheck.
     */
    private static Future<?> checkTask;
    
    public static void checkHomepack(final Context context, final HomepackCheckListener listener) {
        checkTask = ThreadPools.getNetworkPool().submit(new Runnable() {
            @Override
            public void run() {
                // 1. 조사시작
                if (context instanceof Activity == false) {
                    // Thrown inside the pooled task before any listener call, so the exception
                    // stays in the Future and no listener method runs.
                    throw new RuntimeException("Context must be activity");
                }

                final String referrerString = LauncherPrefs.ReferrerPrefs.installReferrer.getValue(context);
                if (TextUtils.isEmpty(referrerString) == false) {
                    final Config referrerConfig = new Config(referrerString);
                    final long homepackId = referrerConfig.getHomepackId();

                    if (LauncherApplication.isNetworkConnected(context) && homepackId != 0) {
                        try {
                            final boolean homepackExistFlag = LauncherApplication.getInstance().getHomepackbuzzClient()
                                    .getApi().checkHomepackExists(String.valueOf(homepackId));
                            if (homepackExistFlag) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The second argument is always true here.
                                        listener.onFound(referrerConfig, true);
                                    }
                                });
                                return;
                            } 
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override public void run() {
                        listener.onNotFound();
                    }
                });
            }
        });
    }
    
    public static void cancelCheck() {
        if (checkTask != null && checkTask.isDone() == false) {
            // cancel(true) interrupts a running check; a result already posted to the UI thread
            // still reaches the listener.
            checkTask.cancel(true);
        }
    }
    
    public interface HomepackCheckListener {
        void onNotFound();
        void onFound(Config referrerConfig, boolean currentHomepackLauncherPackage);
    }
}
