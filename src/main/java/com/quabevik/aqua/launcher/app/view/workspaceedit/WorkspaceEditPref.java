/*
 * Declares two boolean preference keys, both defaulting to false, for the restoring dialog and the
 * display dialog.
 */
package com.quabevik.aqua.launcher.app.view.workspaceedit;

import com.quabevik.aqua.launcher.app.PrefsHelper;

public class WorkspaceEditPref extends PrefsHelper{
    public static final BoolKey IS_CONFIRMED_SHOW_RESTORING_DIALOG = new BoolKey("is_confirmed_show_restoring_dialog", false);
    public static final BoolKey IS_CONFIRMED_SHOW_DISPLAY_DIALOG = new BoolKey("is_confirmed_show_display_dialog", false);
}
