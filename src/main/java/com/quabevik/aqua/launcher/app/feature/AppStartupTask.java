/*
 * Hooks for a version upgrade between two numbers and preference reset.
 */
package com.quabevik.aqua.launcher.app.feature;

public interface AppStartupTask {

    void onVersionUpgrade(int previousVersion, int currentVersion);
    void resetPreferences();
}
