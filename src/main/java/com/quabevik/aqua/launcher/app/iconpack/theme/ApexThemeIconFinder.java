/*
 * Uses the inherited appfilter and icon_pack parsing, and finds its packs with a MAIN intent
 * carrying CATEGORY_APEX_ICONPACK.
 */
package com.quabevik.aqua.launcher.app.iconpack.theme;

import android.content.Intent;

public class ApexThemeIconFinder extends AbsThemeIconFinder {

    public static final String CATEGORY_APEX_ICONPACK = "com.anddoes.launcher.THEME";
    
    public Intent getPackageResolveIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(CATEGORY_APEX_ICONPACK); 
        return intent;
    }
}
