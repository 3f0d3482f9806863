/*
 * Translates the floating button's gesture settings between stored preference keys, label
 * resources and short action tokens. getActionLabels lists each selectable action key with its
 * label, and these same keys are the values the double-click and long-press settings are compared
 * against below. resolveShortcut turns a run-app gesture into a ShortcutItem from the stored
 * component name. The two get...GestureAction methods map the double-click and long-press settings
 * to tokens such as "home" or "screenshot".
 */
package com.quabevik.aqua.launcher.app.floating.gesture;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.res.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class GestureActions {
    public static class GestureActionMap {
        public static Map<String, Integer> getActionLabels() {
            // A LinkedHashMap keeps insertion order, so callers iterating it see the actions in
            // the order they are put here.
            Map<String, Integer> actions = new LinkedHashMap<>();

            actions.put("floating_gesture_action_empty", R.string.floating_gesture_action_empty);
            actions.put("floating_gesture_action_run_app", R.string.floating_gesture_action_run_app);
            actions.put("floating_gesture_action_move_to_status_bar", R.string.floating_gesture_action_move_to_status_bar);
            actions.put("floating_gesture_action_go_home", R.string.floating_gesture_action_home_key);
            actions.put("floating_gesture_action_recent_apps", R.string.action_show_recent_apps);
            actions.put("floating_gesture_action_blue_light_toggle", R.string.floating_gesture_action_bluelight_toggle);
            actions.put("floating_gesture_action_memory_cleaner", R.string.settings_title_memory_cleaner);
            actions.put("floating_gesture_action_screen_off", R.string.action_screen_off);

            // Screen capture is offered only from API 21 (Lollipop) up, so older devices get eight
            // entries instead of nine.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actions.put("floating_gesture_action_screen_capture", R.string.floating_gesture_action_screen_capture);
            }
            return actions;
        }
    }

    /**
     * Run App 액션에 설정되어있는 App 의 Shortcut 정보를 반환한다.
     * @param action 더블 클릭 또는 롱 프레스 제스처 액션 설정
     * @param context 컨텍스트
     * @return 앱 정보가 세팅된 ShortcutItem, 설정된 앱이 없으면 null
     */
    public static final ShortcutItem resolveShortcut(PrefManager.StringPref action, Context context) {
        // Stays null when action is neither the double-click nor the long-press preference, which
        // leads to the null return below.
        String componentNameString = null;

        // Compares the preference objects themselves, not their stored values, to choose which
        // run-app component setting to read.
        if(action.equals(LauncherSettings.Floating.floatingGestureActionDoubleClick)) {
            componentNameString = LauncherSettings.Floating.floatingGestureActionDoubleClickRunAppComponentName.get(context);
        } else if(action.equals(LauncherSettings.Floating.floatingGestureActionLongPress)) {
            componentNameString = LauncherSettings.Floating.floatingGestureActionLongPressRunAppComponentName.get(context);
        }

        if (TextUtils.isEmpty(componentNameString))
            return null;

        // The stored text is a flattened ComponentName, with package and class separated by a
        // slash.
        ComponentName componentName = ComponentName.unflattenFromString(componentNameString);

        LauncherApplication app = LauncherApplication.getInstance();

        // A shortcut is built only when the launcher's application data cache returns data for the
        // component; otherwise the result is null.
        ApplicationData applicationData = app.getApplicationDataCache().get(componentName, 1);

        if(applicationData == null) {
            return null;
        }

        ShortcutItem shortcutItem = new ShortcutItem();
        shortcutItem.setApplicationData(applicationData);

        return shortcutItem;
    }

    /**
     * Maps the double-click setting to a token, and a null or unrecognised value gives "none". For
     * example, "floating_gesture_action_screen_off" gives "screen.off".
     */
    public static String getTopGestureAction(Context context) {
        String gestureAction = LauncherSettings.Floating.floatingGestureActionDoubleClick.get(context);

        if("floating_gesture_action_empty".equals(gestureAction))
            return "none";
        else if("floating_gesture_action_run_app".equals(gestureAction))
            return "apps";
        else if("floating_gesture_action_move_to_status_bar".equals(gestureAction))
            return "hide";
        else if("floating_gesture_action_go_home".equals(gestureAction))
            return "home";
        else if("floating_gesture_action_recent_apps".equals(gestureAction))
            return "recent";
        else if("floating_gesture_action_memory_cleaner".equals(gestureAction))
            return "memory";
        else if("floating_gesture_action_screen_off".equals(gestureAction))
            return "screen.off";
        else if("floating_gesture_action_screen_capture".equals(gestureAction))
            return "screenshot";
        else if("floating_gesture_action_blue_light_toggle".equals(gestureAction))
            return "bluelight";

        return "none";
    }

    /**
     * Applies the same mapping as getTopGestureAction to the long-press setting. A key added to
     * getActionLabels needs a branch in both methods, or it falls through to "none".
     */
    public static String getBottomGestureAction(Context context) {
        String gestureAction = LauncherSettings.Floating.floatingGestureActionLongPress.get(context);

        if("floating_gesture_action_empty".equals(gestureAction))
            return "none";
        else if("floating_gesture_action_run_app".equals(gestureAction))
            return "apps";
        else if("floating_gesture_action_move_to_status_bar".equals(gestureAction))
            return "hide";
        else if("floating_gesture_action_go_home".equals(gestureAction))
            return "home";
        else if("floating_gesture_action_recent_apps".equals(gestureAction))
            return "recent";
        else if("floating_gesture_action_memory_cleaner".equals(gestureAction))
            return "memory";
        else if("floating_gesture_action_screen_off".equals(gestureAction))
            return "screen.off";
        else if("floating_gesture_action_screen_capture".equals(gestureAction))
            return "screenshot";
        else if("floating_gesture_action_blue_light_toggle".equals(gestureAction))
            return "bluelight";

        return "none";
    }
}
