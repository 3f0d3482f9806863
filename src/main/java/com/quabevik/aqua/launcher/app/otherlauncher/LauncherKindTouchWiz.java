/*
 * Sets only this kind's package and provider authority, leaving the base item types and the
 * desktop and dock container ids untouched.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

public class LauncherKindTouchWiz extends AbsLauncherKindImpl {

    public LauncherKindTouchWiz() {
        super();
        packageName = "com.sec.android.app.launcher";
        settingsPackageName = "com.sec.android.app.launcher.settings";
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
