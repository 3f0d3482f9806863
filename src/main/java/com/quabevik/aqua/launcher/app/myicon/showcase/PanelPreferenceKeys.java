/*
 * Stores the index of the last panel-background tab, with -1 as the default.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import com.quabevik.aqua.launcher.app.PrefManager;

public class PanelPreferenceKeys {
    public static final PrefManager.IntPref panelBgLastTabIndex = new PrefManager.IntPref("panel_bg_last_tab_index", -1);
}
