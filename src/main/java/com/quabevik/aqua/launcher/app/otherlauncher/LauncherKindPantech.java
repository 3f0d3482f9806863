/*
 * A launcher kind whose provider authority does not share its package prefix; only those two
 * strings change, every type code and container id stays at base values.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

public class LauncherKindPantech extends AbsLauncherKindImpl {

    public LauncherKindPantech() {
        super();
        packageName = "com.pantech.launcher2";
        settingsPackageName = "com.android.launcher.settings";
    }

    public String getAuthority() {
        return settingsPackageName;
    }

    @Override
    public String getLauncherPackageName() {
        return packageName;
    }

}
