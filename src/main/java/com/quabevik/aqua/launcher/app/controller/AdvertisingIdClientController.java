package com.quabevik.aqua.launcher.app.controller;

/**
 * Source of the advertising ID and limit-ad-tracking flag; prepareLoading is meant to be called
 * before getInfo is relied on.
 */
public interface AdvertisingIdClientController {

    /**
     * Get Advertising ID / LAT Info.
     *
     * @return Advertising ID / LAT Info
     */
    AdClientInfo getInfo();

    /**
     * Prepare for loading Advertising ID / LAT Info.
     */
    void prepareLoading();

    /**
     * Snapshot of one advertising ID lookup: the ID string and its tracking-limit flag.
     */
    public interface AdClientInfo {

        /**
         * Get Advertising ID
         *
         * @return Advertising ID String
         */
        public String getId();

        /**
         * Get Advertising ID - LAT Flag.
         *
         * @return Advertising ID - LAT Flag
         */
        public boolean isLimitAdTrackingEnabled();

    }

}
