package com.quabevik.aqua.launcher.app.weather;

import android.content.Context;

/**
 * Finds the region name of the device position for the weather settings screen. The lookup (a
 * location fix, then the coordinate to address request, logged as GPS usage) is the one
 * WeatherManager.requestRegionName runs; requests made while it runs share its result.
 */
public class Locator {

    public interface Listener {

        /**
         * Called on the main thread; address is null when no region was found.
         */
        void onLocationFound(boolean success, String address);
    }

    private static Locator instance;

    /**
     * Created on first use and kept for the life of the process.
     */
    public static Locator getInstance() {
        if (instance == null) {
            instance = new Locator();
        }

        return instance;
    }

    /**
     * Passes the WeatherManager result through unchanged. The listener is called without a null
     * check, so it must not be null.
     */
    public void requestRegionName(Context context, final Listener listener) {
        WeatherManager.getInstance().requestRegionName(context, new WeatherManager.AddressListener() {

            @Override
            public void onAddressResolved(boolean success, String result) {
                listener.onLocationFound(success, result);
            }
        });
    }
}
