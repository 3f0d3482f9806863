/*
 * Decides whether to show the dialog that lets the user save a launched app as the app for an
 * activated kind, returning true only when it shows the dialog. The checks run in order, and any
 * check that fails returns false without side effects. A dialog that passes them shows in three
 * cases: the kind has no saved app yet, the caller forces it, or the matched/launched pair's
 * change count has reached three.
 */
package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.DialogUtils;

public class AppMatchingDialogHelper {
    public static boolean showMatchingDialogIfNeeded(Context context, ShortcutItem matchedItem, ShortcutItem launchItem,
                                                     String activatedKind, DialogInterface.OnDismissListener onDismissListener,
                                                     boolean showAnyway) {

        if (launchItem.isFake())
            return false;

        ComponentName matchedName = matchedItem.getComponentName();
        ComponentName launched = launchItem.getComponentName();

        if (matchedName == null || launched == null)
            return false;

        if (activatedKind == null)
            return false;

        // Kinds the preference store does not know about never get the dialog.
        if (!LauncherApplication.getInstance().getAppMatchingPrefsDao().hasContainsAppkind(activatedKind))
            return false;

        // Launching the app already saved for this kind needs no prompt.
        if (launched.equals(LauncherApplication.getInstance().getAppMatchingPrefsDao().getComponentName(activatedKind)))
            return false;

        // A kind with no saved component forces the dialog, as if showAnyway had been passed true.
        showAnyway = (LauncherApplication.getInstance().getAppMatchingPrefsDao().getComponentName(activatedKind) == null) | showAnyway;

        // For example, a count of 3 for this matched/launched pair makes overThreeTimes true, and
        // the event is labelled "3over" even when showAnyway is already true.
        boolean overThreeTimes = LauncherApplication.getInstance().getAppChangeCountDao().getCountByComponentNames(matchedName, launched) >= 3;
        if (overThreeTimes) {
            AnalyticsHelper.sendEventWithLabel(context, "ue_press", "app_matching_change", "3over");
        } else if(showAnyway) {
            AnalyticsHelper.sendEventWithLabel(context, "ue_press", "app_matching_change", "once");
        }
        // Either reason is enough to show the dialog; when both hold, only the "3over" event is
        // sent.
        showAnyway = overThreeTimes | showAnyway;

        if (showAnyway) {
            AppPreferenceSettingDialog dialog = new AppPreferenceSettingDialog(context, matchedItem, launchItem, activatedKind);
            dialog.setOnDismissListener(onDismissListener);
            DialogUtils.showQuietly(dialog);
            return true;
        }

        return false;
    }
}
