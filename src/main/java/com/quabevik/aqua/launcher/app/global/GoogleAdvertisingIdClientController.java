/*
 * Fetches the Google advertising id on a single background thread and hands it to callers that
 * block for it. startLoading submits the fetch. The task stores the result under the lock, clears
 * the future, shuts the executor down and wakes waiters, while getInfo waits on the same monitor
 * for up to five seconds. The fetched id is also written into the application's installation info.
 */
package com.quabevik.aqua.launcher.app.global;

import android.content.Context;
import android.os.Looper;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.controller.AdvertisingIdClientController;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import libcore.dynamodb.LauncherInstallationInfo;

public class GoogleAdvertisingIdClientController implements AdvertisingIdClientController {

    /**
     * Upper bound, in milliseconds, on how long getInfo blocks; after it, getInfo returns whatever
     * adInfo holds, which may be null.
     */
    private static final long MAXIMUM_WAIT_TIME = 5000;
    
    private Context context;
    private Future<AdvertisingIdClientController.AdClientInfo> future;
    private AdvertisingIdClientController.AdClientInfo adInfo;
    
    /**
     * The same object as this, so the synchronized methods and the task's synchronized blocks
     * share one monitor, and notifyAll reaches the wait in getInfo.
     */
    private Object lock = this;
    
    private ExecutorService executor;
    
    public GoogleAdvertisingIdClientController(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
    }
    
    @Override
    public void prepareLoading() {
        startLoading();
    }
    

    @Override
    public synchronized AdvertisingIdClientController.AdClientInfo getInfo() {
        // Blocking here would stall the main thread, so calls made from it fail at once.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Do not call GoogleAdvertisingIdClientController.getInfo() on Main thread");
        }
        
        if (adInfo == null) {
            if (future == null) {
                startLoading();
            }
            
            try {
                // wait releases the monitor held by this synchronized method, which lets the task
                // enter its synchronized block and notify. An interrupt, the timeout or a failed
                // load also ends the wait, and null is then returned.
                lock.wait(MAXIMUM_WAIT_TIME); // block for up to MAXIMUM_WAIT_TIME ms
            } catch(InterruptedException e) { }
        }
        
        return adInfo;
    }
    
    private synchronized void startLoading() {
        future = executor.submit(new Callable<AdvertisingIdClientController.AdClientInfo>() {
            @Override
            public AdvertisingIdClientController.AdClientInfo call() throws Exception {
                try {
                    String id = null;
                    boolean isLAT = false;
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        id = info.getId();
                        isLAT = info.isLimitAdTrackingEnabled();

                        // cache adid
                        updateInstallationInfo(id);
                    } catch (GooglePlayServicesNotAvailableException e) {
                    }

                    // Reached with a null id and false when Play services are unavailable. Storing
                    // the result, cleaning up and notifying all happen under the lock, so a waiter
                    // wakes only after adInfo is set.
                    synchronized(lock) {
                        adInfo = new GoogleAdClientInfo(id, isLAT);
                        cleanup();
                        lock.notifyAll();
                    }

                    return adInfo;
                } catch (Exception e) {
                    synchronized(lock) {
                        // Clearing future on any other failure lets the next getInfo start a new
                        // load; the executor has not been shut down on this path.
                        future = null;
                        lock.notifyAll();
                    }
                    
                    throw e;
                }
            }

            private void updateInstallationInfo(String id) {
                LauncherInstallationInfo installationInfo = LauncherApplication.getInstance().getInstallationInfo();
                if (installationInfo != null) {
                    installationInfo.setGoogleAdvertisingID(id);
                }
            }
        });
    }
    
    private void cleanup() {
        future = null;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
