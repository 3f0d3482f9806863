/*
 * Reports the auto-update setting, checks a version label for an update, and runs version checks.
 */
package com.quabevik.aqua.launcher.app.feature;

import android.content.Context;

public interface LauncherUpdateListener {

    boolean isAutoUpdateEnabled();
    boolean isUpdateAvailable(Context context, String versionLabel);
    void checkLauncherVersion(Context context);

}
