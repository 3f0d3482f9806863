/*
 * Applies launcher preference changes at two points. On first install it writes a set of starting
 * settings and timestamps. On a version update it runs the version helper, clears downloaded
 * resources and resets some flags. The Context given to the constructor is stored and used for
 * every preference write and to build the helper.
 */
package com.quabevik.aqua.launcher.app.controller.impl;

import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherVersionPrefs;
import com.quabevik.aqua.launcher.app.controller.LauncherUpdateController;
import com.quabevik.aqua.launcher.app.iconloader.DownloadedResourceManager;
import com.quabevik.aqua.launcher.app.version.LauncherVersionUpdateHelper;
import com.quabevik.aqua.launcher.libcore.R;

public class DefaultLauncherUpdateController implements LauncherUpdateController {
    private Context context;
    private LauncherVersionUpdateHelper updateHelper;

    public DefaultLauncherUpdateController(Context context) {
        this.updateHelper = new LauncherVersionUpdateHelper(context);
        this.context = context;
    }

    @Override
    public void onLauncherFirstInstalled() {
        // Read once so that the install time and the next send time below share one base value.
        final long currentTime = System.currentTimeMillis();

        HomePrefs.SettingsPrefs.ICON_SIZE_OPTIMIZATION.setValue(context, true);
        HomePrefs.SettingsPrefs.NOTIFICATION_HOMEPACK_SHARE_ALARM.setValue(context, false);
        HomePrefs.GESTURE_LONG_PRESSED_MENU_KEY_ENABLED.setValue(context, false);
        // The double touch action is stored as a string: the intent is serialized with toUri(0).
        // Its preferenceSummary extra carries a string resource id, not the text.
        HomePrefs.GESTURE_DOUBLE_TOUCH_ACTION.setValue(context, new Intent("com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH")
                .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND")
                .putExtra("preferenceSummary", R.string.action_launch_search).toUri(0));

        UserEventTrackingHelper.LAUNCHER_INSTALLED_TIME.setValue(context, currentTime);
        // 1,440,000 ms is 24 minutes, so a first install at time t sets the next send time to t +
        // 24 minutes.
        UserEventTrackingHelper.USER_EVENT_DEFAULT_HOME_CHECK_NEXT_SEND_TIME.setValue(context, currentTime + 1440000L);

        LauncherVersionPrefs.IS_LAUNCHER_FIRST_INSTALLED.setValue(context, true);
    }

    @Override
    public void onLauncherVersionUpdated(int oldVersionCode, int currentVersionCode) {
        // The helper receives both version codes and runs first. Downloaded resources are then
        // cleared through the application instance, not the stored context.
        updateHelper.updateValues(oldVersionCode, currentVersionCode);
        DownloadedResourceManager.getInstance().clearDir(LauncherApplication.getInstance());

        // Clears the first-install flag set by onLauncherFirstInstalled. On every update, the
        // warning popup last try time is also reset to 0 and import by user is set to true.
        LauncherVersionPrefs.IS_LAUNCHER_FIRST_INSTALLED.setValue(context, false);
        HomePrefs.HOMEPACK_DOWNLOAD_SHOW_WARNING_POPUP_LAST_TRY_TIME.setValue(context, 0L);
        HomePrefs.IMPORT_HOMEPACK_BY_USER.setValue(context, true);
    }
}
