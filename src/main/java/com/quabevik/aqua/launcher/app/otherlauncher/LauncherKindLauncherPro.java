/*
 * Sets only the package and provider authority for this kind, relying on the base constructor for
 * every type code and container id.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

public class LauncherKindLauncherPro extends AbsLauncherKindImpl{

    public LauncherKindLauncherPro() {
        packageName = "com.fede.launcher";
        settingsPackageName = "com.fede.launcher.settings";
    }

    @Override
    public String getLauncherPackageName() {
        return packageName;
    }

    @Override
    public String getAuthority() {
        return settingsPackageName;
    }
}
