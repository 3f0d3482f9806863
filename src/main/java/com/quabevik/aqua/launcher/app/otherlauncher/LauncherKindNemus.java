/*
 * Besides its package and authority, this kind reports folder type 5 and dock container -2, and
 * treats an item as desktop only when its container is -100 and its screen is not -2.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

import com.quabevik.aqua.launcher.app.AvailableLauncherWorkspaceImporter;

public class LauncherKindNemus extends AbsLauncherKindImpl {

    public LauncherKindNemus() {
        super();
        packageName = "com.nemustech.launcher";
        settingsPackageName = "com.nemustech.launcher.settings";

        maxPriority = 5;
        acceptedType = -2;
    }

    public String getAuthority() {
        return settingsPackageName;
    }

    @Override
    public String getLauncherPackageName() {
        return packageName;
    }

    @Override
    public boolean isDesktopItem(AvailableLauncherWorkspaceImporter.PlacedItem item) {
        // Example: container -100 with screen -2 gives false; container -100 with screen 0 gives
        // true.
        return super.isDesktopItem(item) && item.screen != acceptedType;
    }

    @Override
    public int getFolderItemType() {
        return maxPriority;
    }

}
