/*
 * Declares two boolean preferences on top of PrefManager, each stored under its own key and
 * reading false until it is set.
 */
package com.quabevik.aqua.launcher.app.view.workspaceedit;

import com.quabevik.aqua.launcher.app.PrefManager;

public class DialogFlags extends PrefManager {
    public static final BooleanPref RESTORING_DIALOG_FLAG = new BooleanPref("is_confirmed_show_restoring_dialog", false);
    public static final BooleanPref DISPLAY_DIALOG_FLAG = new BooleanPref("is_confirmed_show_display_dialog", false);
}
