/*
 * Callbacks for the first install and for a version change from old to new.
 */
package com.quabevik.aqua.launcher.app.controller;

public interface LauncherUpdateController {
    void onLauncherFirstInstalled();
    void onLauncherVersionUpdated(int oldVersion, int newVersion);
}
