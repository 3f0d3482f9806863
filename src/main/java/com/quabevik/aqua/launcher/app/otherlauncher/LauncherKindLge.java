/*
 * A launcher kind defined only by its package and provider authority; all item types and container
 * ids come from the base defaults.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

public class LauncherKindLge extends AbsLauncherKindImpl {

    public LauncherKindLge() {
        super();
        packageName = "com.lge.launcher2";
        settingsPackageName = "com.lge.launcher2.settings";
    }

    public String getAuthority() {
        return settingsPackageName;
    }

    @Override
    public String getLauncherPackageName() {
        return packageName;
    }

}
