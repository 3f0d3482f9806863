/*
 * Sets only the package and provider authority for this kind; app, shortcut, folder and widget
 * types and both container ids stay at base values.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

public class LauncherKindKakao extends AbsLauncherKindImpl {

    public LauncherKindKakao() {
        super();
        packageName = "com.kakao.home";
        settingsPackageName = "com.kakao.home.settings";
    }

    public String getAuthority() {
        return settingsPackageName;
    }

    @Override
    public String getLauncherPackageName() {
        return packageName;
    }

}
