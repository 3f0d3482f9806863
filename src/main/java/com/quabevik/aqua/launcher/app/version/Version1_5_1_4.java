/*
 * Migration step for version code 1050104 that turns on the two-finger downward glide gesture for
 * users who had it off. It gives the gesture an intent for the launcher menu command.
 */
package com.quabevik.aqua.launcher.app.version;

import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.libcore.R;

public class Version1_5_1_4 implements VersionUpdateData {
    public final int VERSION_1_5_1_4 = 1050104;
    private Context context;

    public Version1_5_1_4(Context context) {
        this.context = context;
    }

    @Override
    public void update() {
        boolean isEnabled = HomePrefs.GESTURE_TWO_FINGER_DOWN_GLIDE_ENABLED.getValue(context);
        if(!isEnabled) {
            // The action is stored as an intent URI string from toUri(0), with the menu string
            // resource id as an extra. It is written before the gesture is enabled, so the gesture
            // is never enabled without an action.
            HomePrefs.GESTURE_TWO_FINGER_DOWN_GLIDE_ACTION.setValue(context, new Intent("com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_MENU")
                    .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND")
                    .putExtra("preferenceSummary", R.string.action_launcher_menu).toUri(0));
            HomePrefs.GESTURE_TWO_FINGER_DOWN_GLIDE_ENABLED.setValue(context, true);
        }
    }

    @Override
    public int getVersion() {
        return VERSION_1_5_1_4;
    }
}
