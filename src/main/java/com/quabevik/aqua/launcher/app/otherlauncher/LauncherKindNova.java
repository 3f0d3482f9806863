/*
 * Sets its package and provider authority and keeps all base type codes; its dock test overrides
 * the base one but returns the same result, container equal to -101.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

import com.quabevik.aqua.launcher.app.AvailableLauncherWorkspaceImporter;

public class LauncherKindNova extends AbsLauncherKindImpl {

    public LauncherKindNova() {
        super();
        packageName = "com.teslacoilsw.launcher";
        settingsPackageName = "com.teslacoilsw.launcher.settings";
    }

    public String getAuthority() {
        return settingsPackageName;
    }

    @Override
    public String getLauncherPackageName() {
        return packageName;
    }

    @Override
    public boolean isDockItem(AvailableLauncherWorkspaceImporter.PlacedItem item) {
        return super.isDockItem(item);
    }

}
