/*
 * Sets this kind's package and provider authority, whose prefixes differ from each other, and
 * leaves every base item type and container id unchanged.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

public class LauncherKindAtom extends AbsLauncherKindImpl {

    public LauncherKindAtom() {
        super();
        packageName = "com.dlto.atom.launcher";
        settingsPackageName = "com.nemustech.slauncher.settings";
    }

    public String getAuthority() {
        return settingsPackageName;
    }

    @Override
    public String getLauncherPackageName() {
        return packageName;
    }

}
