/*
 * Upgrade step that acts only when the two-finger-down glide gesture is disabled: it assigns the
 * gesture a launcher-menu command intent and then enables it.
 */
package com.quabevik.aqua.launcher.app.upgrade;

import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class LauncherMenuShortcutTask implements UpgradeTask {

    private Context context;
    public final int version = 1050104;

    public LauncherMenuShortcutTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (!LauncherPrefs.gestureTwoFingerDownGlideEnabled.get(context)) {
            // The action is stored as a URI string from Intent.toUri(0). It carries the action,
            // the command category and a string resource id under the extra preferenceSummary.
            LauncherPrefs.gestureTwoFingerDownGlideAction.set(context, 
                    new Intent("com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_MENU")
                            .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND")
                            .putExtra("preferenceSummary", ResourceIds.StringIds.action_launcher_menu)
                            .toUri(0));
            // Enabling comes after the action is stored, and because the flag is then true,
            // running the task again changes nothing.
            LauncherPrefs.gestureTwoFingerDownGlideEnabled.set(context, true);
        }
    }

    @Override
    public int getVersion() {
        return version;
    }
}
