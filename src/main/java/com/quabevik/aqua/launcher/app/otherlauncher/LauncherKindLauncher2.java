/*
 * A launcher kind whose constructor sets its package and provider authority and nothing else, so
 * it reports the base type codes and container ids.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

public class LauncherKindLauncher2 extends AbsLauncherKindImpl {

    public LauncherKindLauncher2() {
        super();
        packageName = "com.android.launcher";
        settingsPackageName = "com.android.launcher2.settings";
    }

    public String getAuthority() {
        return settingsPackageName;
    }

    @Override
    public String getLauncherPackageName() {
        return packageName;
    }

}
