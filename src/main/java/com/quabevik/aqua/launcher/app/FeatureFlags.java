package com.quabevik.aqua.launcher.app;

import android.content.Context;

/**
 * The features that carry a "new" mark until the user has seen them. A FeatureToggle is
 * available when the feature is in this build, and confirmed once the user has opened it; the
 * confirmation is kept in the preferences, so the mark stays away after a restart.
 */
public class FeatureFlags {

    public static class FeatureToggle {
        private final PrefsHelper.BoolKey confirmed;
        private final boolean available;

        FeatureToggle(String name, boolean available) {
            // The key is the prefix plus the name, for example
            // "feature_toggle_confirmed_screen_effect". Renaming a toggle therefore forgets its
            // confirmation.
            this.confirmed = new PrefsHelper.BoolKey("feature_toggle_confirmed_" + name, false);
            this.available = available;
        }

        /**
         * Fixed when the toggle is built; the preferences are not read for it.
         */
        public boolean isAvailable() {
            return available;
        }

        public boolean isConfirmed(Context context) {
            return confirmed.getValue(context);
        }

        public void confirm(Context context) {
            confirmed.setValue(context, true);
        }
    }

    /**
     * The screen effect setting of the launcher settings.
     */
    public static final FeatureToggle SCREEN_EFFECT = new FeatureToggle("screen_effect", true);
}
