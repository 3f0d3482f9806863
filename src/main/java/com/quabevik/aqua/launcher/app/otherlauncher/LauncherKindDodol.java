/*
 * A launcher kind that changes only its package and the matching provider authority, keeping all
 * base type codes and container ids as they are.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

public class LauncherKindDodol extends AbsLauncherKindImpl {

    public LauncherKindDodol() {
        super();
        packageName = "com.campmobile.launcher";
        settingsPackageName = "com.campmobile.launcher.settings";
    }

    public String getAuthority() {
        return settingsPackageName;
    }

    @Override
    public String getLauncherPackageName() {
        return packageName;
    }

}
