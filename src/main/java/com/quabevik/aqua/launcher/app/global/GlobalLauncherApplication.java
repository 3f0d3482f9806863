/*
 * Supplies the launcher configuration for global builds by overriding the creation hook to return
 * a GlobalLauncherConfig, which concrete subclasses inherit.
 */
package com.quabevik.aqua.launcher.app.global;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.config.LauncherConfig;

public abstract class GlobalLauncherApplication extends LauncherApplication {

    @Override
    protected LauncherConfig createLauncherConfig() {
        return new GlobalLauncherConfig();
    }
}
