/*
 * A launcher kind whose constructor sets only its package and provider authority, keeping every
 * base item type and container id; both getters return those fields.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

public class LauncherKindApex extends AbsLauncherKindImpl {

    public LauncherKindApex() {
        super();
        settingsPackageName = "com.anddoes.launcher.settings";
        packageName = "com.anddoes.launcher";
    }

    public String getAuthority() {
        return settingsPackageName;
    }

    @Override
    public String getLauncherPackageName() {
        return packageName;
    }

}
