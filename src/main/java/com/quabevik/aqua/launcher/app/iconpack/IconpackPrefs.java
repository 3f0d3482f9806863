/*
 * Declares the boolean preference key for the restoring-dialog confirmation flag, which defaults
 * to false.
 */
package com.quabevik.aqua.launcher.app.iconpack;

import com.quabevik.aqua.launcher.app.PrefsHelper;

public class IconpackPrefs {

    public static final PrefsHelper.BoolKey IS_CONFIRMED_SHOW_RESTORING_DIALOG =
        new PrefsHelper.BoolKey("is_confirmed_show_restoring_dialog", false);

}
