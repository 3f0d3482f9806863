/*
 * Fetches the device advertising identifier and limit-ad-tracking flag from Google Play services
 * on a background thread, wraps them in an AdIDInfo and hands that to the caller's listener. Each
 * load call builds its own single-thread executor, runs one task on it and shuts it down when the
 * task ends. The listener runs on that worker thread, not the caller's.
 */
package com.quabevik.aqua.homepackbuzz.client.android.adid;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AdvertismentId는 Worker Thread 위에서 로드함.
 */
public class AdvertisingIDLoader {

    public interface AdvertisingIdLoadListener {
        public void onLoadSuccess(AdIDInfo adIDInfo);
    }

    /**
     * Returns at once. A null listener is rejected before any thread starts, and Play services
     * failures are only printed, so in that case the listener is never called.
     */
    public static void load(final Context context, final AdvertisingIdLoadListener listener) {
        if(listener == null) {
            throw new IllegalArgumentException("Listener cannot be null.");
        }


        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    String adid = adInfo.getId();
                    boolean isLAT = adInfo.isLimitAdTrackingEnabled();

                    listener.onLoadSuccess(new AdIDInfo(adid, isLAT));
                } catch (GooglePlayServicesNotAvailableException | IOException | GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } finally {
                    // Shutting down in finally lets the lone worker thread end whether or not the
                    // lookup succeeded.
                    executor.shutdown();
                }
            }
        });
    }


}
