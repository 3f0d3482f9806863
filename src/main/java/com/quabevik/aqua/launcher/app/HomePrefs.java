/*
 * Central catalog of typed preference keys for the launcher. It covers grid sizes, app drawer and
 * desktop behavior, display toggles, one-time help confirmations, gesture settings, homepack
 * bookkeeping and app settings. Each constant is an IntKey, BoolKey, LongKey or StringKey built
 * from a preference name and a default value, and callers pass these constants to the PrefsHelper
 * machinery instead of raw strings. Gesture actions default to intent URI strings, and
 * GESTURE_ACTION_MAP ties each gesture's enabled flag to its action key so the two can be read as
 * a pair. The nested classes only group more keys by feature.
 */
package com.quabevik.aqua.launcher.app;

import android.content.Intent;

import com.quabevik.aqua.launcher.libcore.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state and every key is a static constant; extending PrefsHelper lets this
 * class name its nested key types as BoolKey, IntKey and so on without qualification.
 */
public class HomePrefs extends PrefsHelper {
    /**
     * Extra name under which each default gesture intent carries an int string-resource id, not
     * the text itself, so a reader must resolve it with getString before showing it as a summary.
     */
    public static final String EXTRA_KEY_PREFERENCE_SUMMARY = "preferenceSummary";

    /**
     * 그리드 셀에 대한 설정
     */
    // 기본 셀의 행/열 개수
    public static final IntKey ALLAPPS_GRID_NUM_X_CELLS = new IntKey("allapps_grid_num_x_cells", 4);
    public static final IntKey ALLAPPS_GRID_NUM_Y_CELLS = new IntKey("allapps_grid_num_y_cells", 5);
    // widget 설정시의 셀 행/열 개수
    public static final IntKey ALLAPPS_WIDGET_GRID_NUM_X_CELLS = new IntKey("allapps_grid_widget_num_x_cells", 2);
    public static final IntKey ALLAPPS_WIDGET_GRID_NUM_Y_CELLS = new IntKey("allapps_grid_widget_num_y_cells", 3);

    public static final BoolKey ALLAPPS_IS_CUSTOM_GRID = new BoolKey("allapps_is_custom_grid", false);

    public static final IntKey ALLAPPS_SCROLL_MODE = new IntKey("allapps_scroll_mode", 0);
    public static final IntKey ALLAPPS_SORT_BY = new IntKey("allapps_sort_by", 0);
    public static final IntKey ALLAPPS_VERTICAL_SORT_BY = new IntKey("allapps_vertical_sort_by", 0);

    public static final IntKey DESKTOP_TRANSITION_EFFECT = new IntKey("desktop_transition_effect", 0);
    public static final IntKey DESKTOP_GRID_NUM_X_CELLS = new IntKey("desktop_grid_num_x_cells", 4);
    /**
     * Desktop defaults are 4 by 4, which gives 16 cells, one row fewer than the app grid default.
     */
    public static final IntKey DESKTOP_GRID_NUM_Y_CELLS = new IntKey("desktop_grid_num_y_cells", 4);
    public static final IntKey DESKTOP_HOME_PANEL_INDEX = new IntKey("desktop_home_panel_index", 0);

    // default = Status bar, Navigation 등 상태 표시줄
    public static final BoolKey WORKSPACE_DISPLAY_OPTION_STATUSBAR = new BoolKey("workspace_display_option_statusbar", true);
    // default = Status bar, Navigation bar 투명화
    public static final BoolKey WORKSPACE_DISPLAY_OPTION_STATUSBAR_TRANSPARENCY = new BoolKey("workspace_display_option_statusbar_transparency", true);
    // default = 그리드 indicator
    public static final BoolKey WORKSPACE_DISPLAY_OPTION_INDICATOR = new BoolKey("workspace_display_option_indicator", true);
    // default = Dockbar
    public static final BoolKey WORKSPACE_DISPLAY_OPTION_DOCK = new BoolKey("workspace_display_option_dock", true);

    public static final BoolKey WORKSPACE_DISPLAY_OPTION_LABEL = new BoolKey("workspace_display_option_label", true);
    public static final BoolKey WORKSPACE_DISPLAY_OPTION_LOCK_WORKSPACE = new BoolKey("workspace_display_option_lock_workspace", false);
    /**
     * Unlike the other int keys here, this one defaults to -1. A stored -1 therefore reads the
     * same as a value that was never set.
     */
    public static final IntKey WORKSPACE_DISPLAY_OPTION_DISPLAY_MODE = new IntKey("workspace_display_option_display_mode", -1);
    /**
     * The default is null rather than a string, so every reader of this key must handle null.
     */
    public static final StringKey WORKSPACE_DISPLAY_OPTION_ICONSTYLE = new StringKey("workspace_display_option_iconstyle", null);

    /**
     * Each help-confirmation flag starts false. These BoolKey constants are the kind of key that
     * InstructionManager.instructionMap is typed to hold.
     */
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_ADD = new BoolKey("instruction_help_is_confirmed_add", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_MAINTAIN_AND_CHANGE = new BoolKey("instruction_help_is_confirmed_maintain_and_change", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_CAUTION = new BoolKey("instruction_help_is_confirmed_caution", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_HOMEPACK_ADD_AND_APPLY = new BoolKey("instruction_help_is_confirmed_add_and_apply", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_HOMEPACK_DOWNLOAD = new BoolKey("instruction_help_is_confirmed_homepack_download", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_MAKE_WALLPAPER = new BoolKey("instruction_help_is_confirmed_make_wallpaper", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_MYICON = new BoolKey("instruction_help_is_confirmed_make_myicon", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_HOMEPACK_BUZZ = new BoolKey("instruction_help_is_confirmed_homepack_buzz", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_HOMEPACK_BUZZ_IN_HELP_DETAIL = new BoolKey("instruction_help_is_confirmed_homepack_buzz_in_help_detail", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_GESTURE = new BoolKey("instruction_help_is_confirmed_gesture", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_OVERVIEW = new BoolKey("instruction_help_is_confirmed_overview", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_FOLDER = new BoolKey("instruction_help_is_confirmed_folder", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_DECORATE = new BoolKey("instruction_help_is_confirmed_decorate", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_ALL_SCREENS = new BoolKey("instruction_help_is_confirmed_all_screens", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_UPLOAD = new BoolKey("instruction_help_is_confirmed_upload", false);
    /**
     * The name string is what identifies the stored value, so it must stay exactly as written even
     * where its spelling differs from the constant name. Editing it would point the key at a
     * different entry and drop the user's saved value.
     */
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_SHOWN_ALLAPPS = new BoolKey("instructio_help_is_shown_allapps", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_SHOWN_CONTENT_MENU_VIEW = new BoolKey("instruction_help_is_confirmed_shown_content_menu_view", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_MYPAGE = new BoolKey("instruction_help_is_confirmed_mypage", false);
    public static final BoolKey INSTRUCTION_HELP_IS_CONFIRMED_REFERENCE = new BoolKey("instruction_help_is_confirmed_reference", false);

    // Workspace 사이클
    public static final BoolKey WORKSPACE_DISPLAY_OPTION_CYCLE = new BoolKey("workspace_display_option_cycle", true);

    /**
     * The same rule holds here: the stored name is spelled as written, and readers depend on that
     * exact spelling.
     */
    public static final IntKey APPDRAWER_TRANSPARENCY = new IntKey("appdrawer_transparancy", 40);

    public static final BoolKey APPDRAWER_PAGE_CYCLE_ENABLE = new BoolKey("appdrawer_page_cycle_enable", true);

    public static final StringKey CURRENT_LOCALE = new StringKey("current_locale", "");

    public static final BoolKey IS_CONFIRMED_LINK_FOLDER_INFO_DIALOG = new BoolKey("is_confirm_link_folder_info_dialog", false);

    /**
     * This master flag has no entry in GESTURE_ACTION_MAP and no action key of its own.
     */
    public static final BoolKey GESTURE_ENABLED = new BoolKey("gesture_enabled", true);

    public static final BoolKey GESTURE_HOME_KEY_ENABLED = new BoolKey("gesture_home_key_enabled", true);
    public static final BoolKey GESTURE_UP_GLIDE_ENABLED = new BoolKey("gesture_up_glide_enabled", true);
    public static final BoolKey GESTURE_DOWN_GLIDE_ENABLED = new BoolKey("gesture_down_glide_enabled", true);
    public static final BoolKey GESTURE_DOUBLE_TOUCH_ENABLED = new BoolKey("gesture_double_touch_enabled", true);
    /**
     * The two-finger up and horizontal gestures default to off; every other gesture flag in this
     * group defaults to on.
     */
    public static final BoolKey GESTURE_TWO_FINGER_UP_GLIDE_ENABLED = new BoolKey("gesture_two_finger_up_glide_enabled", false);
    public static final BoolKey GESTURE_TWO_FINGER_DOWN_GLIDE_ENABLED = new BoolKey("gesture_two_finger_down_glide_enabled", true);
    public static final BoolKey GESTURE_TWO_FINGER_HORIZONTAL_GLIDE_ENABLED = new BoolKey("gestrue_two_finger_horizontal_glide_enabled", false);
    public static final BoolKey GESTURE_LONG_PRESSED_MENU_KEY_ENABLED = new BoolKey("gesture_long_pressed_menu_key_enabled", true);

    /**
     * Each default is built once when the class loads. Intent.toUri(0) serializes the action, the
     * COMMAND category and the summary extra into a string, and Intent.parseUri can turn that
     * string back into an equivalent intent.
     */
    public static final StringKey GESTURE_HOME_KEY_ACTION = new StringKey("gesture_home_key_action",
            new Intent("com.quabevik.aqua.launcher.home.intent.action.SHOW_DEFAULT_PANEL")
                .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND")
                .putExtra(EXTRA_KEY_PREFERENCE_SUMMARY, R.string.action_default_panel)
                .toUri(0));
    public static final StringKey GESTURE_UP_GLIDE_ACTION = new StringKey("gesture_up_glide_action",
            new Intent("com.quabevik.aqua.launcher.home.intent.action.SHOW_APPDRAWER")
                .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND")
                .putExtra(EXTRA_KEY_PREFERENCE_SUMMARY, R.string.action_app_drawer)
                .toUri(0));
    public static final StringKey GESTURE_DOWN_GLIDE_ACTION = new StringKey("gesture_down_glide_action",
            new Intent("com.quabevik.aqua.launcher.home.intent.action.SHOW_NOTIFICATIONS")
                .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND")
                .putExtra(EXTRA_KEY_PREFERENCE_SUMMARY, R.string.action_show_notification)
                .toUri(0));
    /**
     * The double-touch gesture and the two-finger down gesture have the same default: the
     * BUZZLAUNCHER_MENU action with the launcher-menu summary.
     */
    public static final StringKey GESTURE_DOUBLE_TOUCH_ACTION = new StringKey("gesture_double_touch_action",
            new Intent("com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_MENU")
                .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND")
                .putExtra(EXTRA_KEY_PREFERENCE_SUMMARY, R.string.action_launcher_menu)
                .toUri(0));
    public static final StringKey GESTURE_TWO_FINGER_UP_GLIDE_ACTION = new StringKey("gesture_two_finger_up_glide_action",
            new Intent("com.quabevik.aqua.launcher.home.intent.action.TOGGLE_DOCKBAR")
                .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND")
                .putExtra(EXTRA_KEY_PREFERENCE_SUMMARY, R.string.action_toggle_dockbar)
                .toUri(0));
    public static final StringKey GESTURE_TWO_FINGER_DOWN_GLIDE_ACTION = new StringKey("gesture_two_finger_down_glide_action",
            new Intent("com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_MENU")
                .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND")
                .putExtra(EXTRA_KEY_PREFERENCE_SUMMARY, R.string.action_launcher_menu)
                .toUri(0));
    /**
     * This default intent has no action and no category, only the summary extra. Code that looks
     * for the COMMAND category or an action will find neither in it.
     */
    public static final StringKey GESTURE_TWO_FINGER_HORIZONTAL_GLIDE_ACTION = new StringKey("gestrue_two_finger_horizontal_glide_action", 
            new Intent()
                .putExtra(EXTRA_KEY_PREFERENCE_SUMMARY, R.string.action_quick_scroll)
                .toUri(0));
    public static final StringKey GESTURE_LONG_PRESSED_MENU_KEY_ACTION = new StringKey("gesture_long_pressed_menu_key_action",
            new Intent("com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH")
                .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND")
                .putExtra(EXTRA_KEY_PREFERENCE_SUMMARY, R.string.action_launch_search)
                .toUri(0));
    /**
     * Maps each gesture's enabled flag to the action key to use when that gesture fires. A HashMap
     * keeps one entry per key, so putting a key again only overwrites its value with the one given
     * last.
     */
    public static final Map<BoolKey, StringKey> GESTURE_ACTION_MAP = new HashMap<BoolKey, StringKey>();
    static {
        // Static initializers run in text order. The static block sits after every key it uses, so
        // each put sees fully built keys rather than null.
        GESTURE_ACTION_MAP.put(GESTURE_HOME_KEY_ENABLED, GESTURE_HOME_KEY_ACTION);
        GESTURE_ACTION_MAP.put(GESTURE_UP_GLIDE_ENABLED, GESTURE_UP_GLIDE_ACTION);
        GESTURE_ACTION_MAP.put(GESTURE_DOWN_GLIDE_ENABLED, GESTURE_DOWN_GLIDE_ACTION);
        GESTURE_ACTION_MAP.put(GESTURE_DOUBLE_TOUCH_ENABLED, GESTURE_DOUBLE_TOUCH_ACTION);
        GESTURE_ACTION_MAP.put(GESTURE_TWO_FINGER_UP_GLIDE_ENABLED, GESTURE_TWO_FINGER_UP_GLIDE_ACTION);
        GESTURE_ACTION_MAP.put(GESTURE_TWO_FINGER_DOWN_GLIDE_ENABLED, GESTURE_TWO_FINGER_DOWN_GLIDE_ACTION);
        GESTURE_ACTION_MAP.put(GESTURE_TWO_FINGER_UP_GLIDE_ENABLED, GESTURE_TWO_FINGER_UP_GLIDE_ACTION);
        GESTURE_ACTION_MAP.put(GESTURE_TWO_FINGER_HORIZONTAL_GLIDE_ENABLED, GESTURE_TWO_FINGER_HORIZONTAL_GLIDE_ACTION);
        GESTURE_ACTION_MAP.put(GESTURE_LONG_PRESSED_MENU_KEY_ENABLED, GESTURE_LONG_PRESSED_MENU_KEY_ACTION);
    }

    public static final BoolKey IS_CONFIRMED_COPY_SCREEN_DIALOG = new BoolKey("is_confirmed_copy_screen_dialog", false);

    public static final LongKey WSEDIT_LAST_ICONSTYLELIST_UPDATED_TIME = new LongKey("wsedit_last_iconstylelist_updated_time", 0);

    public static final BoolKey IS_ADDED_USED_APP_IMPORT_INFOICON = new BoolKey("is_added_used_app_import_infoicon", false);

    /**
     * 사용자가 다운로드한 HomePack 정보
     */
    public static final IntKey HOMEPACK_DOWNLOADED_COUNT = new IntKey("homepack_downloaded_count", 0);
    public static final LongKey HOMEPACK_PREV_DOWNLOADED_TIME = new LongKey("homepack_prev_downloaded_time", 0);
    /**
     * Starts true, unlike most of the flags in this class.
     */
    public static final BoolKey HOMEPACKBUZZ_IS_FIRST_ACCESS = new BoolKey("homepackbuzz_is_first_accss", true);

    public static final LongKey HOMEPACK_DOWNLOAD_SHOW_WARNING_POPUP_LAST_TRY_TIME = new LongKey("homepack_download_show_warning_popup_last_try_time", 0);

    // 처음 icon copyright list popup description 보여주기 여부
    public static final BoolKey ICON_COPYRIGHT_LIST_DESCRIPTION_SHOWN = new BoolKey("icon_coptyright_list_description_shown", true);

    public static final BoolKey INDICATOR_ACCESSIBILITY_POPUP = new BoolKey("indicator_accessibility_popup_dontshow_prefs", false);

    /**
     * 유저 스냅샷 정보를 보낸 시간
     */
    public static final LongKey USER_SNAPSHOT_INFO_SEND_TIME = new LongKey("user_snapshot_info_send_time", 0);

    /**
     * 사용자가 설정에서 직접 HomePack을 import을 눌렀는지 여부.
     */
    public static final BoolKey IMPORT_HOMEPACK_BY_USER = new BoolKey("import_homepack_by_user", false);

    /**
     * Groups the "don't show again" flags for notice messages; both default to false.
     */
    public static class NotiMsgDontShowPrefs {
        public static final BoolKey PRIVACY_ON_UPLOAD = new BoolKey("notimsg_dontshow_prefs_privacy_on_upload", false);
        public static final BoolKey LOCK_SCREEN = new BoolKey("notimsg_dontshow_prefs_lock_screen", false);
    }

    /**
     * Install-referrer keys. The referrer string defaults to null until one is stored, and two
     * separate flags record whether it has been sent and whether it has been applied.
     */
    public static class InstallReferrerPrefs {
        public static final StringKey INSTALL_REFERRER = new StringKey("install_referrer", null);
        public static final BoolKey IS_SENDED_REFERRER = new BoolKey("is_sended_referrer", false);
        public static final BoolKey IS_APPLIED_REFERRER = new BoolKey("is_applied_referrer", false);
    }

    /**
     * 런처 환경설정 항목
     */
    public static class SettingsPrefs {
        // 백그라운드에서 프로세스 유지
        public static final BoolKey KEEP_PROCESS_ON_BACKGROUND = new BoolKey("settings_prefs_keep_process_on_background", true);

        // 아이콘 사이즈 최적화
        public static final BoolKey ICON_SIZE_OPTIMIZATION = new BoolKey("settings_prefs_icon_size_optimization", false);

        // 홈팩 공유 알림
        public static final BoolKey NOTIFICATION_HOMEPACK_SHARE_ALARM = new BoolKey("settings_prefs_notification_homepack_share_alarm", true);

        /**
         * Defaults to false, the same as the help-confirmation flags in the outer class.
         */
        public static final BoolKey IS_CONFIRMED_NOTIFICATION_SETTING_DIALOG = new BoolKey("settings_prefs_is_confirmed_notification_setting_dialog", false);

        // 오류 자동 보고
        public static final BoolKey USE_ERROR_REPORT = new BoolKey("settings_prefs_use_error_report", true);

        // 홈팩 되돌리기
        public static final BoolKey USE_REVERT_HOMEPACK = new BoolKey("settings_prefs_use_revert_homepack", true);
        // 덮어쓰기 설정
        public static final BoolKey REVERT_HOMEPACK_BY_OVERWRITE = new BoolKey("settings_prefs_revert_homepack_by_overwrite", false);

        // Wi-Fi 연결시에만 최신정보 자동표시
        public static final BoolKey BUZZCARD_DISPLAY_ON_WIFI_ONLY = new BoolKey("settings_prefs_buzzcard_display_on_wifi_only", false);
    }
}
