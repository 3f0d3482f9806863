/*
 * Fetches a map of custom variables from a remote API on the network thread pool and turns one of
 * them into the stored on/off setting for the floating panel's new badge. refreshBadge only
 * schedules the work and returns at once. BadgePreference writes the setting only when it differs
 * from the stored one.
 */
package com.quabevik.aqua.launcher.util;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingPanelUI;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.Map;

public class BadgeUpdater {

    public static void refreshBadge(final Context context) {
        ThreadPools.getNetworkPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String, String> customVariables = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getCustomVariables(
                            context.getResources().getString(com.quabevik.aqua.launcher.resources.ResourceIds.StringIds.quick_access_service_host));

                    if (customVariables != null) {
                        // A null map or a missing key leaves the stored setting untouched, because
                        // applyBadgeSetting returns early on null.
                        BadgePreference.applyBadgeSetting(context, customVariables.get("floating_edit_button_new_badge"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    static class BadgePreference {

        static void applyBadgeSetting(final Context context, String setting) {
            if (setting == null)
                return;

            // Only the exact number 1 turns the badge on. A non-numeric value throws
            // NumberFormatException, which the catch in refreshBadge swallows, so the stored
            // setting stays as it was.
            boolean display = Integer.parseInt(setting) == 1;
            boolean prevDisplay = FloatingPanelUI.NEW_BADGE_SETTING_KEY.getValue(context);
            if (prevDisplay != display) {
                FloatingPanelUI.NEW_BADGE_SETTING_KEY.setValue(context, display);
            }
        }
    }

}
