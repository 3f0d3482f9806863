package com.quabevik.aqua.launcher.app;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The launcher settings under the names the settings screens, views and controllers use. The
 * prefs themselves are those of LauncherPrefs (same keys, same defaults), inherited here; the
 * names below that LauncherPrefs lacks are the same prefs under the callers' names, so each
 * setting is stored once whichever name writes it.
 */
public class LauncherSettings extends LauncherPrefs {

    /**
     * Whether the status and navigation bars are drawn transparent over the workspace: the
     * status bar transparency display option.
     */
    public static final BooleanPref displayFlag = workspaceDisplayOptionStatusbarTransparency;

    /**
     * Whether the home screen is locked against edits: the lock workspace display option.
     */
    public static final BooleanPref desktopLocked = workspaceDisplayOptionLockWorkspace;

    /**
     * How often the app drawer menu guide has been shown; the guide stops after three times.
     */
    public static final IntPref menuGuideShownCount = appdrawerMenuCoachmarkShowCount;

    /**
     * Whether the wallpaper scrolls with the home screen pages; when off it stays fixed.
     */
    public static final BooleanPref WALLPAPER_SCROLL_ENABLED = new BooleanPref("wallpaper_scroll_enabled", true);

    /**
     * The Intent Uri pref of one gesture, read and written by the gesture settings screens.
     */
    public static class GesturePreference {
        private final StringPref pref;

        /**
         * The constructor is package-private, so instances come only from the gestureActionMap
         * copy below.
         */
        GesturePreference(StringPref pref) {
            this.pref = pref;
        }

        public String getKey() {
            return pref.getKey();
        }

        public String get(Context context) {
            return pref.get(context);
        }

        public void set(Context context, String intentUri) {
            pref.set(context, intentUri);
        }
    }

    /**
     * Each gesture's enabled pref mapped to the pref of the action it runs, as in
     * gestureActionMap. It cannot be changed.
     */
    public static final Map<BooleanPref, GesturePreference> gestureActionByKey;
    static {
        // This is built once when the class loads. The keys are the same BooleanPref objects as in
        // gestureActionMap, so either map finds a gesture by its enabled pref.
        Map<BooleanPref, GesturePreference> map = new HashMap<BooleanPref, GesturePreference>();
        for (Map.Entry<BooleanPref, StringPref> entry : gestureActionMap.entrySet()) {
            map.put(entry.getKey(), new GesturePreference(entry.getValue()));
        }
        // Callers cannot add or remove gestures, but the prefs it holds can still be set.
        gestureActionByKey = Collections.unmodifiableMap(map);
    }

    /**
     * The launcher preferences of the settings screens.
     */
    public static class SettingsPrefs extends LauncherPrefs.SettingsPrefs {
        /**
         * Whether errors are reported automatically: useErrorReport.
         */
        public static final BooleanPref PREFS_USE_ERROR_REPORT = useErrorReport;
    }

    /**
     * The notification switches of the notification settings screen.
     */
    public static class Settings {
        /**
         * These are the same pref objects as in SettingsPrefs, so a write through Settings,
         * NotificationPrefs or SettingsPrefs changes one stored value.
         */
        public static final BooleanPref notificationEventAlarm = SettingsPrefs.notificationEventAlarm;
        public static final BooleanPref notificationHomepackShareAlarm = SettingsPrefs.notificationHomepackShareAlarm;
        public static final BooleanPref isConfirmedNotificationSettingDialog = SettingsPrefs.isConfirmedNotificationSettingDialog;
    }

    /**
     * The notification switches as the notification senders read them.
     */
    public static class NotificationPrefs {
        /**
         * These are the same objects as in Settings, shared with the notification senders.
         */
        public static final BooleanPref notificationEventAlarm = SettingsPrefs.notificationEventAlarm;
        public static final BooleanPref notificationHomepackShareAlarm = SettingsPrefs.notificationHomepackShareAlarm;
    }

    /**
     * The gesture actions of the floating button.
     */
    public static class Floating {
        /**
         * These are the SettingsPrefs objects under the floating button's names: one action pref
         * and one component name pref each for double click and long press.
         */
        public static final StringPref floatingGestureActionDoubleClick = SettingsPrefs.floatingGestureActionDoubleClick;
        public static final StringPref floatingGestureActionLongPress = SettingsPrefs.floatingGestureActionLongPress;
        public static final StringPref floatingGestureActionDoubleClickRunAppComponentName = SettingsPrefs.floatingGestureActionDoubleClickRunAppComponentName;
        public static final StringPref floatingGestureActionLongPressRunAppComponentName = SettingsPrefs.floatingGestureActionLongPressRunAppComponentName;
    }

    /**
     * buzzcardDisplayOnWifiOnly is the SettingsPrefs pref under the name its callers use.
     */
    public static class Options {
        public static final BooleanPref buzzcardDisplayOnWifiOnly = SettingsPrefs.buzzcardDisplayOnWifiOnly;
    }

    /**
     * blurEnabled is shared with SettingsPrefs and stored once.
     */
    public static class Prefs {
        public static final BooleanPref blurEnabled = SettingsPrefs.blurEnabled;
    }
}
