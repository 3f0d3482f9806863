/*
 * Defines the preference key storing the panel background picker's last tab index, defaulting to
 * -1.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import com.quabevik.aqua.launcher.app.PrefsHelper;

public class ItemIconListPrefs {
    public static final PrefsHelper.IntKey PANEL_BG_LAST_TAB_INDEX = new PrefsHelper.IntKey("panel_bg_last_tab_index",-1);
}
