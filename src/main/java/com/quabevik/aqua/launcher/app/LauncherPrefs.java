package com.quabevik.aqua.launcher.app;

import android.content.Intent;

import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.HashMap;
import java.util.Map;

/**
 * Launcher 설정 정보를 관리한다.
 *
 */
public class LauncherPrefs extends PrefManager {

    /**
     * 애플리케이션 목록의 한줄의 아이템 개수.
     */
    public static final IntPref allAppsGridNumXCells = new IntPref("allapps_grid_num_x_cells", 4);
    
    /**
     * 애플리케이션 목록의 열(Column)의 아이템 개수.
     */
    public static final IntPref allAppsGridNumYCells = new IntPref("allapps_grid_num_y_cells", 5);

    /**
     * The string passed to each pref is the name its value is stored under. Renaming one leaves
     * saved values behind under the old name, so keys stay as they are even where they break a
     * naming pattern. This pref and the next hold the widget grid of the app list, two columns by
     * three rows at first, apart from the app grid above.
     */
    public static final IntPref allAppsGridWidgetNumXCells = new IntPref("allapps_grid_widget_num_x_cells", 2);
    
    public static final IntPref allAppsGridWidgetNumYCells = new IntPref("allapps_grid_widget_num_y_cells", 3);

    public static final BooleanPref allAppsIsCustomGrid = new BooleanPref("allapps_is_custom_grid", false);

    /**
     * These mode and sort values are integer codes that start at 0. The code that reads them
     * decides what each number means, so a new code must not reuse a number that may already be
     * stored.
     */
    public static final IntPref allAppsScrollMode = new IntPref("allapps_scroll_mode", 0);

    public static final IntPref allAppsSortBy = new IntPref("allapps_sort_by", 0);

    public static final IntPref allAppsVerticalSortBy = new IntPref("allapps_vertical_sort_by", 0);

    public static final IntPref desktopTransitionEffect = new IntPref("desktop_transition_effect", 0);

    /**
     * 홈패널의 가로 셀 개수입니다.
     */
    public static final IntPref desktopGridNumXCells = new IntPref("desktop_grid_num_x_cells", 4);
    
    /**
     * 홈패널의 세로 셀 개수입니다.
     */
    public static final IntPref desktopGridNumYCells = new IntPref("desktop_grid_num_y_cells", 4);
    
    /**
     * 현재 활성화된 홈패널 인덱스입니다.
     */
    public static final IntPref desktopHomePanelIndex = new IntPref("desktop_home_panel_index", 0);
    
    /**
     * 앱 위젯 추가 텍스트 가이드에 대한 값입니다.
     */
    public static final BooleanPref desktopAddAppWidgetTextGuide = new BooleanPref("desktop_add_app_widget_text_guide", false);

    /**
     * 상태바를 표시할 것인지 여부를 나타내는 값입니다.
     */
    public static final BooleanPref workspaceDisplayOptionStatusbar = new BooleanPref("workspace_display_option_statusbar", true);
    
    /**
     * 상태바의 투명도를 조절할 것인지 여부를 나타내는 값입니다.
     */
    public static final BooleanPref workspaceDisplayOptionStatusbarTransparency = new BooleanPref("workspace_display_option_statusbar_transparency", true);
    
    /**
     * 인디케이터를 표시할 것인지 여부를 나타내는 값입니다.
     */
    public static final BooleanPref workspaceDisplayOptionIndicator = new BooleanPref("workspace_display_option_indicator", true);
    
    /**
     * 독을 표시할 것인지 여부를 나타내는 값입니다.
     */
    public static final BooleanPref workspaceDisplayOptionDock = new BooleanPref("workspace_display_option_dock", true);
    
    /**
     * 아이콘에 표시되는 라벨을 표시할 것인지 여부를 나타내는 값입니다.
     */
    public static final BooleanPref workspaceDisplayOptionLabel = new BooleanPref("workspace_display_option_label", true);
    
    /**
     * 잠금 설정이 되어있는지 여부를 나타내는 값입니다.
     */
    public static final BooleanPref workspaceDisplayOptionLockWorkspace = new BooleanPref("workspace_display_option_lock_workspace", false);

    /**
     * Unlike the mode codes above, this one starts at -1 rather than 0, so any reader must accept
     * -1 as a stored value.
     */
    public static final IntPref workspaceDisplayOptionDisplayMode = new IntPref("workspace_display_option_display_mode", -1);

    /**
     * Starts as null, not an empty string, so readers must check for null before using it.
     */
    public static final StringPref workspaceDisplayOptionIconStyle = new StringPref("workspace_display_option_iconstyle", null);

    /**
     * Each instruction help flag records whether the user has confirmed one help topic. All of
     * them start false, so every topic counts as unconfirmed on a fresh install.
     */
    public static final BooleanPref instructionHelpIsConfirmedAdd = new BooleanPref("instruction_help_is_confirmed_add", false);

    public static final BooleanPref instructionHelpIsConfirmedMaintainAndChange = new BooleanPref("instruction_help_is_confirmed_maintain_and_change", false);

    public static final BooleanPref instructionHelpIsConfirmedCaution = new BooleanPref("instruction_help_is_confirmed_caution", false);

    public static final BooleanPref instructionHelpIsConfirmedAddAndApply = new BooleanPref("instruction_help_is_confirmed_add_and_apply", false);

    public static final BooleanPref instructionHelpIsConfirmedHomepackDownload = new BooleanPref("instruction_help_is_confirmed_homepack_download", false);

    public static final BooleanPref instructionHelpIsConfirmedMakeWallpaper = new BooleanPref("instruction_help_is_confirmed_make_wallpaper", false);

    public static final BooleanPref instructionHelpIsConfirmedMakeMyicon = new BooleanPref("instruction_help_is_confirmed_make_myicon", false);

    public static final BooleanPref instructionHelpIsConfirmedHomepackBuzz = new BooleanPref("instruction_help_is_confirmed_homepack_buzz", false);

    public static final BooleanPref instructionHelpIsConfirmedHomepackBuzzInHelpDetail = new BooleanPref("instruction_help_is_confirmed_homepack_buzz_in_help_detail", false);

    public static final BooleanPref instructionHelpIsConfirmedGesture = new BooleanPref("instruction_help_is_confirmed_gesture", false);

    public static final BooleanPref instructionHelpIsConfirmedOverview = new BooleanPref("instruction_help_is_confirmed_overview", false);

    public static final BooleanPref instructionHelpIsConfirmedFolder = new BooleanPref("instruction_help_is_confirmed_folder", false);

    public static final BooleanPref instructionHelpIsConfirmedDecorate = new BooleanPref("instruction_help_is_confirmed_decorate", false);

    public static final BooleanPref instructionHelpIsConfirmedAllScreens = new BooleanPref("instruction_help_is_confirmed_all_screens", false);

    public static final BooleanPref instructionHelpIsConfirmedUpload = new BooleanPref("instruction_help_is_confirmed_upload", false);

    /**
     * This key does not follow the instruction_help_is_ prefix of its neighbours and says shown
     * rather than confirmed. It is the stored name, so changing it would bring the topic back as
     * unshown for existing users.
     */
    public static final BooleanPref instructionHelpIsShownAllapps = new BooleanPref("instructio_help_is_shown_allapps", false);

    public static final BooleanPref instructionHelpIsConfirmedShownContentMenuView = new BooleanPref("instruction_help_is_confirmed_shown_content_menu_view", false);

    public static final BooleanPref instructionHelpIsConfirmedMypage = new BooleanPref("instruction_help_is_confirmed_mypage", false);

    public static final BooleanPref instructionHelpIsConfirmedReference = new BooleanPref("instruction_help_is_confirmed_reference", false);

    /**
     * 워크스페이스 페이지를 순환할 것인지 여부를 나타내는 값입니다.
     */
    public static final BooleanPref workspaceDisplayOptionCycle = new BooleanPref("workspace_display_option_cycle", true);

    /**
     * app drawer 투명도를 지원 하는 값입니다.
     */
    public static final IntPref appdrawerTransparancy = new IntPref("appdrawer_transparancy", 40);

    /**
     * app drawer 에서 cycling 지원 하는 값입니다.
     */
    public static final BooleanPref appdrawerPageCycleEnable = new BooleanPref("appdrawer_page_cycle_enable", true);

    /**
     * app drawer 에서 appdrawer menu coachmark 를 몇번 보여줬는지 나타냅니다.
     */
    public static final IntPref appdrawerMenuCoachmarkShowCount = new IntPref("appdrawer_menu_coachmark_show_count", 0);

    /**
     * app drawer 와 all apps grid를 펼치고 난 후, 처음 상태인지를 확인하는 값입니다.
     */
    public static final BooleanPref appdrawerIsFirstUnfold = new BooleanPref("appdrawer_is_first_unfold", true);

    /**
     * Launcher 에서 사용 중인 locale 을 기록하는 값입니다.
     */
    public static final StringPref currentLocale = new StringPref("current_locale", "");

    /**
     * 폴더 링크시 Confirm Dialog 관련 정보입니다.
     */
    public static final BooleanPref isConfirmLinkFolderInfoDialog = new BooleanPref("is_confirm_link_folder_info_dialog", false);


    /**
     * 제스처 기능을 활성화할 것인지 여부를 나타냅니다.
     */
    public static final BooleanPref gestureEnabled = new BooleanPref("gesture_enabled", true);
    
    /**
     * 홈 키 제스처를 활성화할 것인지 여부를 나타냅니다.
     */
    public static final BooleanPref gestureHomeKeyEnabled = new BooleanPref("gesture_home_key_enabled", true);

    /**
     * 드로어 제스처를 활성화할 것인지 여부를 나타냅니다.
     */
    public static final BooleanPref gestureUpGlideEnabled = new BooleanPref("gesture_up_glide_enabled", true);

    /**
     * 아래로 쓸어내리기 제스처를 활성화할 것인지 여부를 나타냅니다.
     */
    public static final BooleanPref gestureDownGlideEnabled = new BooleanPref("gesture_down_glide_enabled", true);

    /**
     * 두번 터치에 대한 제스처를 활성화할 것인지 여부를 나타냅니다.
     */
    public static final BooleanPref gestureDoubleTouchEnabled = new BooleanPref("gesture_double_touch_enabled", false);

    /**
     * 두 손가락으로 위로 쓸어올리는 제스처를 활성화할 것인지 여부를 나타냅니다.
     */
    public static final BooleanPref gestureTwoFingerUpGlideEnabled = new BooleanPref("gesture_two_finger_up_glide_enabled", false);

    /**
     * 두 손가락으로 아래로 쓸어내리는 제스처를 활성화할 것인지 여부를 나타냅니다.
     */
    public static final BooleanPref gestureTwoFingerDownGlideEnabled = new BooleanPref("gesture_two_finger_down_glide_enabled", true);

    /**
     * 두 손가락으로 가로로 쓸어넘기는 제스처를 활성화할 것인지 여부를 나타냅니다.
     */
    public static final BooleanPref gestureTwoFingerHorizontalGlideEnabled = new BooleanPref("gestrue_two_finger_horizontal_glide_enabled", false);

    /**
     * 롱 클릭 메뉴키에 대한 제스처를 활성화할 것인지 여부를 나타냅니다.
     */
    public static final BooleanPref gestureLongPressedMenuKeyEnabled = new BooleanPref("gesture_long_pressed_menu_key_enabled", true);
    
    /**
     * 홈 키 제스처를 감지했을 때에 실행할 Intent에 대한 Intent Uri 값입니다.
     */
    public static final StringPref gestureHomeKeyAction = new StringPref("gesture_home_key_action", 
            new Intent("com.quabevik.aqua.launcher.home.intent.action.SHOW_DEFAULT_PANEL")
                    .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND").putExtra("preferenceSummary", ResourceIds.StringIds.action_default_panel).toUri(0));

    /**
     * 드로어 제스처를 감지했을 때에 실행할 Intent에 대한 Intent Uri 값입니다.
     */
    public static final StringPref gestureUpGlideAction = new StringPref("gesture_up_glide_action",
            new Intent("com.quabevik.aqua.launcher.home.intent.action.SHOW_APPDRAWER")
                    .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND").putExtra("preferenceSummary", ResourceIds.StringIds.action_app_drawer).toUri(0));

    /**
     * 노티를 표시하는 제스처를 감지했을 때에 실행할 Intent에 대한 Intent Uri 값입니다.
     */
    public static final StringPref gestureDownGlideAction = new StringPref("gesture_down_glide_action",
            new Intent("com.quabevik.aqua.launcher.home.intent.action.SHOW_NOTIFICATIONS")
                    .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND").putExtra("preferenceSummary", ResourceIds.StringIds.action_show_notification).toUri(0));

    /**
     * 두번 클릭 제스처를 감지했을 때에 실행할 Intent에 대한 Intent Uri 값입니다.
     */
    public static final StringPref gestureDoubleTouchAction = new StringPref("gesture_double_touch_action", 
            new Intent("com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_MENU")
                    .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND").putExtra("preferenceSummary", ResourceIds.StringIds.action_launcher_menu).toUri(0));

    /**
     * 두 손가락 위로 쓸어올리기 제스처를 감지했을 때에 실행할 Intent에 대한 Intent Uri 값입니다.
     */
    public static final StringPref gestureTwoFingerUpGlideAction = new StringPref("gesture_two_finger_up_glide_action",
            new Intent("com.quabevik.aqua.launcher.home.intent.action.TOGGLE_DOCKBAR")
                    .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND").putExtra("preferenceSummary", ResourceIds.StringIds.action_toggle_dockbar).toUri(0));

    /**
     * 두 손가락 아래로 쓸어내리기 제스처를 감지했을 때에 실행할 Intent에 대한 Intent Uri 값입니다.
     */
    public static final StringPref gestureTwoFingerDownGlideAction = new StringPref("gesture_two_finger_down_glide_action",
            new Intent("com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_MENU")
                    .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND").putExtra("preferenceSummary", ResourceIds.StringIds.action_launcher_menu).toUri(0));

    /**
     * 두 손가락 가로 쓸어넘기기 제스처를 감지했을 때에 실행할 Intent에 대한 Intent Uri 값입니다.
     */
    public static final StringPref gestureTwoFingerHorizontalGlideAction = new StringPref("gestrue_two_finger_horizontal_glide_action",
            new Intent().putExtra("preferenceSummary", ResourceIds.StringIds.action_quick_scroll).toUri(0));

    /**
     * 롱 클릭 메뉴키 제스처를 감지했을 때에 실행할 Intent에 대한 Intent Uri 값입니다.
     */
    public static final StringPref gestureLongPressedMenuKeyAction = new StringPref("gesture_long_pressed_menu_key_action",
            new Intent("com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH")
                    .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND").putExtra("preferenceSummary", ResourceIds.StringIds.action_launch_search).toUri(0));


    /**
     * 제스처 활성화 설정과 그 제스처에 대한 Intent Uri 설정을 연결합니다.
     */
    public static final Map<BooleanPref, StringPref> gestureActionMap = new HashMap<BooleanPref, StringPref>();
    static {
        // Each gesture's enabled flag maps to the pref holding the Intent Uri to run. A put with a
        // flag already in the map replaces its value, so the map holds at most one action per
        // flag. A gesture whose two prefs are declared above but which has no entry here has no
        // action reachable through this map.
        gestureActionMap.put(gestureHomeKeyEnabled, gestureHomeKeyAction);
        gestureActionMap.put(gestureUpGlideEnabled, gestureUpGlideAction);
        gestureActionMap.put(gestureDownGlideEnabled, gestureDownGlideAction);
        gestureActionMap.put(gestureDoubleTouchEnabled, gestureDoubleTouchAction);
        gestureActionMap.put(gestureTwoFingerUpGlideEnabled, gestureTwoFingerUpGlideAction);
        gestureActionMap.put(gestureTwoFingerDownGlideEnabled, gestureTwoFingerDownGlideAction);
        gestureActionMap.put(gestureTwoFingerUpGlideEnabled, gestureTwoFingerUpGlideAction);
        gestureActionMap.put(gestureTwoFingerHorizontalGlideEnabled, gestureTwoFingerHorizontalGlideAction);
        gestureActionMap.put(gestureLongPressedMenuKeyEnabled, gestureLongPressedMenuKeyAction);
    }

    /**
     * 화면 복사 다이얼로그를 확인했는지 여부를 나타내는 값입니다.
     */
    public static final BooleanPref isConfirmedCopyScreenDialog = new BooleanPref("is_confirmed_copy_screen_dialog", false);
    
    /**
     * Icon Style list를 마지막으로 업데이트한 시간을 저장한다.
     */
    public static final LongPref wseditLastIconstylelistUpdatedTime = new LongPref(
            "wsedit_last_iconstylelist_updated_time", 0);
    
    /**
     * 사용중인 앱 가져오기 컨텐츠를 홈패널에 추가헀는지 아닌지 체크하는 값입니다.
     */
    @Deprecated
    public static final BooleanPref isAddedUsedAppImportInfoicon = new BooleanPref("is_added_used_app_import_infoicon", false);
    
    /**
     * 홈팩을 다운로드한 회수를 나타내는 값입니다.
     */
    public static final IntPref homepackDownloadedCount = new IntPref("homepack_downloaded_count", 0);

    /**
     * 이전 홈팩을 다운로드한 시간을 저장하는 값입니다.
     */
    public static final LongPref homepackPrevDownloadedTime = new LongPref("homepack_prev_downloaded_time", 0);

    /**
     * 홈팩버즈의 첫접속 여부를 가리키는 값입니다.
     */
    public static final BooleanPref homepackBuzzIsFirstAccess = new BooleanPref("homepackbuzz_is_first_accss", true);

    /**
     * 홈팩 다운로드 경고 팝업을 위해 마지막으로 다운로드를 시도한 시간입니다.
     */
    public static final LongPref homepackDownloadShowWarningPopupLastTryTime = new LongPref("homepack_download_show_warning_popup_last_try_time", 0);

    /**
     * 아이콘저작권 리스트 하단의 안내합니다. 라는 글자를 보여주기위한 값입니다.
     */
    public static final BooleanPref iconCopyrightListDescriptionShown = new BooleanPref("icon_coptyright_list_description_shown", true);

    /**
     * 유저 snapshot 정보를 마지막으로 보낸 시간정보를 저장하기 위한 값입니다.
     */
    public static final LongPref userSnapshotInfoSendTime = new LongPref("user_snapshot_info_send_time", 0);

    /**
     * 홈팩 import시 사용자가 직접 import하였는지 아닌지 여부에 대한 정보를 나타냅니다.
     */
    public static final BooleanPref importHomepackByUser = new BooleanPref("import_homepack_by_user", false);

    /**
     * Stored as a long that starts at 0. Code that measures the time since this value must treat 0
     * as never set.
     */
    public static final LongPref  homescreenOutTime = new LongPref ("homescreen_out_time", 0);

    /**
     * Keys in this class carry the settings_prefs_ prefix so they do not clash with the outer
     * class keys if both are kept in one store.
     */
    public static class SettingsPrefs {
        /**
         * 런처가 백그라운드에서 동작하 있을 때, 프로세스가 메모리에 남아있게 할 것인지 아닌지에 대해 설정합니다.
         */
        public static final BooleanPref keepProcessOnBackground = new BooleanPref("settings_prefs_keep_process_on_background", true);

        /**
         * 아이콘 최적화에 대한 옵션을 설정합니다.
         */
        public static final BooleanPref iconSizeOptimization = new BooleanPref("settings_prefs_icon_size_optimization", false);

        /**
         * 이벤트 알람에 대한 알림 표시 설정입니다.
         */
        public static final BooleanPref notificationEventAlarm = new BooleanPref("settings_prefs_notification_event_alarm", false);

        /**
         * 갤러리의 사용자공유 알람에 대한 알림 표시 여부를 설정합니다.
         */
        public static final BooleanPref notificationHomepackShareAlarm = new BooleanPref("settings_prefs_notification_homepack_share_alarm", true);

        /**
         * 알림 설정 다이얼로그를 확인했는지 여부를 저장합니다.
         */
        public static final BooleanPref isConfirmedNotificationSettingDialog = new BooleanPref("settings_prefs_is_confirmed_notification_setting_dialog", false);

        /**
         * 에러 보고를 사용할 것인지 아닌지에 대한 설정값입니다.
         */
        public static final BooleanPref useErrorReport = new BooleanPref("settings_prefs_use_error_report", true);

        /**
         * 홈팩 되돌리기 기능을 유저가 설정에서 끌 수 있도록 하는 설정 기능입니다.
         */
        public static final BooleanPref useRevertHomepack = new BooleanPref("settings_prefs_use_revert_homepack", true);

        /**
         * 홈패널 되돌리기 시 덮어써서 되돌릴지 삭제하고 되돌릴지에 대한 설정값입니다.
         */
        public static final BooleanPref revertHomepackByOverwrite = new BooleanPref("settings_prefs_revert_homepack_by_overwrite", false);

        /**
         * buzzcard 를 wifi 연결시에만 표시할지 설정하는 값입니다.
         */
        public static final BooleanPref buzzcardDisplayOnWifiOnly = new BooleanPref("settings_prefs_buzzcard_display_on_wifi_only", false);

        /**
         * 블러 사용 여부를 설정하는 값입니다.
         */
        public static final BooleanPref blurEnabled = new BooleanPref("settings_prefs_blur_enabled", false);

        /**
         * 플로팅버튼 사용 여부를 설정합니다.
         */
        public static final BooleanPref floatingEnabled = new BooleanPref("settings_prefs_floating_enabled", false);
        /**
         * These are sub-options of the floating button. The alarm badge starts on, and free layout
         * and home-only start off.
         */
        public static final BooleanPref floatingShowAlarmBadge = new BooleanPref("settings_prefs_floating_show_alarm_badge", true);
        public static final BooleanPref floatingFreeLayout = new BooleanPref("settings_prefs_floating_free_layout", false);
        public static final BooleanPref floatingOnlyShowHome = new BooleanPref("settings_prefs_floating_only_show_home", false);

        public static final BooleanPref floatingButtonOnStatusBar = new BooleanPref("settings_prefs_floating_button_on_status_bar", false);

        /**
         * Gesture actions of the floating button are stored by name, not as Intent Uris like the
         * launcher gestures above. A double click starts as
         * floating_gesture_action_move_to_status_bar and a long press as
         * floating_gesture_action_empty. These names must match what the reading code compares
         * against.
         */
        public static final StringPref floatingGestureActionDoubleClick = new StringPref("settings_prefs_floating_gesture_action_double_click", "floating_gesture_action_move_to_status_bar");
        public static final StringPref floatingGestureActionLongPress = new StringPref("settings_prefs_floating_gesture_action_long_press", "floating_gesture_action_empty");
        /**
         * These hold the component names of the app to run for each floating gesture. Both start
         * as null, so readers must handle null until a name is stored.
         */
        public static final StringPref floatingGestureActionDoubleClickRunAppComponentName = new StringPref("settings_prefs_floating_gesture_action_double_click_run_app_component_name", null);
        public static final StringPref floatingGestureActionLongPressRunAppComponentName = new StringPref("settings_prefs_floating_gesture_action_long_press_run_app_component_name", null);

        /**
         * This key lacks the settings_prefs_ prefix used by the rest of this class. It is the
         * stored name, so adding the prefix would reset the agreement to false for existing users.
         */
        public static final BooleanPref isGpsPolicyAgreement = new BooleanPref("is_gps_policy_agreement", false);
    };

    /**
     * install referrer 관련 설정 값들입니다.
     */
    public static class ReferrerPrefs {
        /**
         * install referrer 를 저장합니다.
         */
        public static final StringPref installReferrer = new StringPref("install_referrer", null);

        /**
         * install referrer 를 보낸 경우 true 입니다.
         */
        public static final BooleanPref isSendedReferrer = new BooleanPref("is_sended_referrer", false);

        /**
         * install referrer 를 적용했는지 여부입니다.
         */
        public static final BooleanPref isAppliedReferrer = new BooleanPref("is_applied_referrer", false);
    }

    /**
     * notimsg 를 다시 보지 않을지에 관한 값을 저장하는 인자들입니다.
     */
    public static class NotiMsgPrefs {
        /**
         * 업로드 할때 privacy 관련 noti msg 를 보여주지 않고자 할때 설정하는 값
         */
        public static final BooleanPref notimsgDontShowPrivacyOnUpload = new BooleanPref("notimsg_dontshow_prefs_privacy_on_upload", false);
        /**
         * Starts false, so the lock screen notice keeps showing until the user chooses not to see
         * it again.
         */
        public static final BooleanPref notimsgDontShowLockScreen = new BooleanPref("notimsg_dontshow_prefs_lock_screen", false);
    }
}
