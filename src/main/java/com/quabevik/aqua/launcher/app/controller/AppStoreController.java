/*
 * Declares launcher version checking and showing the app store for a package name.
 */
package com.quabevik.aqua.launcher.app.controller;

import android.content.Context;

public interface AppStoreController {

    void checkLauncherVersion(Context context);
    boolean willShowAppStoreImmediately();
    boolean showAppStore(Context context, String packageName);

}
