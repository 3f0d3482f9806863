/*
 * Adds a folder icon to the shared appfilter and icon_pack parsing. Packs are found with a custom
 * action intent, and an ic_folder drawable, if the pack has one, is recorded as the folder image.
 */
package com.quabevik.aqua.launcher.app.iconpack.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.Map;

public class BuzzThemeIconFinder extends AbsThemeIconFinder {
    
    private static final String ACTION_BUZZ_LAUNCHER_THEME = "com.quabevik.iconpack.intent.action.MAIN";
    
    public Intent getPackageResolveIntent() {
        return new Intent(ACTION_BUZZ_LAUNCHER_THEME);
    }
    
    public Map<String, ThemeIconInfo> getIconDrawableList(Context packageContext, String packageName) throws PackageManager.NameNotFoundException, Resources.NotFoundException {
        // Starts from the base map, so the appfilter, icon_pack and ic_allapps entries stay. If
        // the base already made an ic_folder entry, the folder name is set on that entry rather
        // than on a new one.
        Map<String, ThemeIconInfo> themeIconInfoMap = super.getIconDrawableList(packageContext, packageName);
        Resources res = packageContext.getResources();
        
        String folderResName = "ic_folder";
        int folderDrawableId = res.getIdentifier(folderResName, "drawable", packageName);
        if (folderDrawableId != 0) {
            ThemeIconInfo themeInfo = themeIconInfoMap.get(folderResName);
            if (themeInfo == null) {
                themeInfo = new ThemeIconInfo(packageName, folderResName);
                themeIconInfoMap.put(folderResName, themeInfo);
            }
            themeInfo.setFolderDrawableName(folderResName);
        }
        
        return themeIconInfoMap;
    }
}
