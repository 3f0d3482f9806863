package com.quabevik.aqua.launcher.app;

/**
 * Callback interfaces shared by the launcher's screens.
 */
public class Callbacks {

    /**
     * A screen whose optional feature (a coach mark, a hint) may be shown only while this returns true.
     */
    public interface FeatureCondition {
        /**
         * Returning false keeps the feature hidden.
         */
        boolean isAvailable();
    }
}
