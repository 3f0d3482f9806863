/*
 * Collects the string labels used to describe user-tracking events into nested classes that serve
 * only as namespaces of public constants. Macro holds parameter keys. Event, ScreenName, ItemName
 * and Value hold the labels themselves, and UserEvent holds interaction kinds, with AppView and
 * TagValueName as single-entry groups. No class has state or methods, and callers read each
 * constant by qualified name, e.g. UserEventTrackingEvent.ScreenName.BUZZMENU. Every field is a
 * static final String set from a literal, so the compiler copies its value into each class that
 * uses it, and a changed value takes effect only in callers compiled again. Values in different
 * groups can be equal, as with Event.APP and Value.APP, so a value alone does not show which group
 * it came from.
 */
package com.quabevik.aqua.launcher.analytics;

/**
 * Only a container: it declares no fields or methods of its own, and no instance is needed to
 * reach the nested constants because static members are read through the class name.
 */
public class UserEventTrackingEvent {

	/**
	 * The nested classes are inner (non-static) classes, so before Java 16 they may declare only
	 * static fields that are compile-time constants; a String literal or a concatenation of
	 * literals is accepted, but a static field set by a method call would not compile. Macro's
	 * keys are camelCase, unlike the snake_case values elsewhere, and the first three share their
	 * names with the ScreenName, ItemName and Value groups below.
	 */
	public class Macro {
		public static final String SCREEN_NAME = "screenName";
		public static final String ITEM_NAME = "itemName";
		public static final String ITEM_VALUE = "itemValue";
		/**
		 * Starts with a capital letter, unlike the other three keys; String equality is
		 * case-sensitive, so "appInstallDate" would not equal this key.
		 */
		public static final String APP_INSTALL_DATE = "AppInstallDate";
	}

	/**
	 * APP and WIDGET hold the same strings as Value.APP and Value.WIDGET, so each pair is equal
	 * under equals, and the value does not reveal which constant produced it.
	 */
	public class Event {
		public static final String APP = "app";
		public static final String WIDGET = "widget";
		public static final String ADD_USER_APPS = "add_user_apps";
	}

	/**
	 * The single value contains a space and capital letters, unlike the lowercase underscore form
	 * used by ScreenName, so it must be reproduced exactly, case and space included, to be equal.
	 */
	public class AppView {
		public static final String DAUM_SEARCH = "Daum Search";
	}
	
	/**
	 * Screen labels made of lowercase words joined by underscores; all entries in the first block
	 * share the "buzzmenu_" prefix, so a startsWith test on that prefix picks out that block
	 * alone.
	 */
	public class ScreenName {
		public final static String BUZZMENU = "buzzmenu";
		public final static String BUZZMENU_APP_DRAWER = "buzzmenu_appdrawer";
		public final static String BUZZMENU_ADD_APP_WIDGET = "buzzmenu_addappandwidget";
		public final static String BUZZMENU_HOMESCREENEDIT = "buzzmenu_homescreenedit";
		public final static String BUZZMENU_MEMORY_CLEANER = "buzzmenu_memorycleaner";
		public final static String BUZZMENU_GESTURE = "buzzmenu_gesture";
		public final static String BUZZMENU_HELP = "buzzmenu_help";
		public final static String BUZZMENU_WALLPAPER = "buzzmenu_wallpaper";
		public final static String BUZZMENU_UNREADBADGE = "buzzmenu_unreadbadge";
		public final static String BUZZMENU_HOMEPACKBUZZ = "buzzmenu_homepackbuzz";
		public final static String BUZZMENU_UPLOAD = "buzzmenu_upload";
		public final static String BUZZMENU_BACKUP = "buzzmenu_backup";
		public final static String BUZZMENU_CHANNEL = "buzzmenu_kakaochannel";
		public final static String BUZZMENU_SEARCH = "buzzmenu_search";
		public final static String BUZZMENU_LAUNCHER_PREFERENCE = "buzzmenu_launchersetting";
		public final static String BUZZMENU_SYSTEM_PREFERENCE = "buzzmenu_system_preference";
		public final static String BUZZMENU_ADD_SCREEN = "buzzmenu_addscreen";

		public final static String RECENT_APPS = "recent_apps";
		
		/**
		 * The homescreen_ entries reuse endings from the buzzmenu_ block: HOMESCREEN_HOMEPACKBUZZ
		 * and BUZZMENU_HOMEPACKBUZZ both end in "homepackbuzz", so matching on the ending alone
		 * cannot tell them apart.
		 */
		public final static String HOMESCREEN_BUZZMENU = "homescreen_buzzmenu";
		public final static String HOMESCREEN_HOMEPACKBUZZ = "homescreen_homepackbuzz";
		public final static String HOMESCREEN_EDIT = "homescreen_edit";
		public final static String HOMESCREEN_MEMORY_CLEANER = "homescreen_memorycleaner";
		
		/**
		 * APP_DRAWER's value "appdrawer" has no trailing underscore, so it is a prefix of
		 * APPDRAWER_SEARCH and APPDRAWER_HOMEPACKBUZZ; a startsWith test on it matches all three.
		 */
		public final static String APP_DRAWER = "appdrawer";
		public final static String APPDRAWER_SEARCH = "appdrawer_search";
		public final static String APPDRAWER_HOMEPACKBUZZ = "appdrawer_homepackbuzz";
		public final static String HOMESCREEN_APPDRAWER_INDICATOR = "appdrawer_indicator";
		
		public final static String USER_ADD_APPS_WIZARD = "user_add_apps_wizard";
		public final static String WIDGET_PICKER = "widget_picker";

		public final static String APPSEARCH_SEARCH = "appsearch_search";

		public final static String BUZZCONTENTS = "buzzcontents";
		public final static String BUZZCONTENTS_UPLOAD = "buzzcontents_upload";

		public final static String LAUNCHER_PREFERENCE = "launcher_preference";

		public final static String FEEDBACK = "feedback";

		/**
		 * SNAP_TO_SCREEN_ ends with an underscore, so appending a suffix needs no separator:
		 * SNAP_TO_SCREEN_ + 2 gives "snap_to_screen_2", while SNAP_TO_HOMEPANEL below is already a
		 * complete label.
		 */
		public static final String SNAP_TO_SCREEN_ = "snap_to_screen_";
		public static final String SNAP_TO_HOMEPANEL = "snap_to_homepanel";
		public static final String SHOW_MYPAGE = "show_mypage";

		public final static String HELP = "help";

		/**
		 * CLOSE_ and OPEN_ also end with an underscore, so OPEN_ + "x" yields "open_x"; used
		 * without a suffix they produce a label that ends in an underscore.
		 */
		public final static String CLOSE_ = "close_";
		public final static String OPEN_ = "open_";

		public static final String LAUNCHER_SEARCH = "launcher_search";

		public static final String BUZZCARD_SEARCH = "buzzcard_search";

		public final static String HOMEPACKBUZZ_SERVICE = "homepackbuzz_service";
		
		public final static String ADD_SCREEN_UPLOAD = "addscreen_upload";
		public final static String ACTION_UPLOAD = "action_upload";
		
		public final static String KAKAOCHANNEL_SHORTCUT = "shortcut_kakaochannel";
		
		public final static String GESTURE_SETTINGS = "gesture_settings";
		
		public final static String PANELS_PREVIEW = "panels_preview";
		
		public final static String SHOW_NOTIFICATION = "show_notification";
		
		public final static String INSTALL_COMPLETE = "install_complete";
	}
	
	/**
	 * Item labels for individual controls and actions, grouped by feature prefixes such as
	 * drawer_setting_, setting_advanced_ and icon_con_. Most values repeat the constant name in
	 * lowercase, but several do not, so search by value when tracing a label back to its constant.
	 */
	public class ItemName {
		public static final String DOWNLOAD_HOMEPACK_FIRST = "download_homepack_first";
		
		public static final String DOWNLOAD_HOMEPACK_ADD = "download_homepack_add";
		
		public static final String DOWNLOAD_HOMEPACK_REPLACE = "download_homepack_replace";
		
		public static final String MANAGE_ICON_CHANGE = "manage_icon_change";
		public static final String MANAGE_WALLPAPER_CHANGE = "manage_wallpaper_change";
		
		public static final String ROLLBACK_DELETE = "rollback_delete";
		public static final String ROLLBACK_HOMEPACK = "rollback_homepack";
		public static final String ROLLBACK_SETTING = "rollback_setting";
		
		/**
		 * These values are short forms that do not spell out their constant names, so text
		 * matching the constant name will not match them.
		 */
		public static final String FAKERESOLVE_DOWNLOAD = "app_r_dl";
		
		public static final String FAKERESOLVE_RECOMMEND_DOWNLOAD = "app_r_item";
		public static final String RECOMMEND_APP_SELECT = "app_r_pop";
		
		public static final String APP_MATCHING_CHANGE = "app_matching_change";
		public static final String APP_MATCHING_POP = "app_matching_pop";
		
		public static final String FUA_SETTING = "fua_setting";
		public static final String FUA_MATCHING_POPUP = "fua_matching_popup";
		public static final String FUA_MATCHING_FUNCTION = "fua_matching_function";
		public static final String FUA_AUTO_COMPLETE = "fua_auto_complete";
		public static final String FUA_ITEM_EDIT = "fua_item_edit";
		public static final String FUA_ITEM_DELETE = "fua_item_delete";
		
		public static final String ICON_STYLE_SNACKBAR = "icon_style_snackbar";
		public static final String ICON_STYLE_HELP = "icon_style_help";
		/**
		 * Ends with an underscore like ScreenName.OPEN_, so appending an identifier completes the
		 * label, e.g. ICON_STYLE_SELECT_ + 3 is "icon_style_select_3".
		 */
		public static final String ICON_STYLE_SELECT_ = "icon_style_select_";
		public static final String ICON_RECOMMEND_SNACKBAR = "icon_recommend_snackbar";
		public static final String VIEW_ICON_STYLE = "view_icon_style";
		
		public static final String PREVIEW_CANCEL = "preview_cancel";
		public static final String PREVIEW_EDITSCREEN = "preview_editscreen";
		public static final String PREVIEW_INIT = "preview_init";
		
		public static final String ICON_EDIT_POPUP = "icon_edit_popup";
		
		public static final String FAKE_APP_POPUP = "fake_app_pop";
		
		public static final String SETTING_APP_TO_ICON = "setting_app2icon";
		
		public static final String DEFAULT_LAUNCHER_SETTING = "default_launcher_setting";
		
		public static final String LAUNCHER_LIVE_BEACON = "launcher_live_beacon";
		
		public static final String HOMEPACK_DURATION_TIME = "homepack_duration_time";

		public static final String ICON_CONTEXT_MENU = "icon_context_menu";
		public static final String ICON_CON_INFO = "icon_con_info";
		public static final String ICON_CON_EDIT = "icon_con_edit";
		public static final String ICON_CON_DUPLICATE = "icon_con_duplicate";
		public static final String ICON_CON_CHANGE = "icon_con_change";
		public static final String ICON_CON_RESIZE = "icon_con_resize";
		public static final String ICON_CON_DEL = "icon_con_del";
		
		public static final String WALLPAPER_CHANGE_HOMEPACKBUZZ = "wallpaper_change_homepackbuzz";
		
		public static final String QUICK_SCROLL = "quick_scroll";
		
		/**
		 * The value is "drawer_settings" with a final s, while the entries below start with
		 * "drawer_setting_", so a prefix test on this value does not match them, but a test on
		 * "drawer_setting" matches all ten.
		 */
		public static final String DRAWER_SETTING = "drawer_settings";
		public static final String DRAWER_SETTING_GRID = "drawer_setting_grid";
		public static final String DRAWER_SETTING_HIDEAPPS = "drawer_setting_hideapps";
		public static final String DRAWER_SETTING_MANAGEAPPS = "drawer_setting_manageapps";
		public static final String DRAWER_SETTING_NEWFOLDER = "drawer_setting_newfolder";
		public static final String DRAWER_SETTING_AUTOSORTING = "drawer_setting_autosorting";
		public static final String DRAWER_SETTING_ALINGAPPS = "drawer_setting_alignapps";
		public static final String DRAWER_SETTING_ROLLING = "drawer_setting_rolling";
		public static final String DRAWER_SETTING_TRANS = "drawer_setting_trans";
		public static final String DRAWER_SETTING_LAUNCHER_SETTING = "drawer_setting_launcher_setting";
		
		public static final String SETTING_APPDRAWER_SETTING = "setting_appdrawer_setting";
		
		public static final String SETTING_BACKUP = "setting_backup";
		public static final String SETTING_DECO_FOLDER = "setting_deco_folder";
		public static final String SETTING_DECO_UNREADBADGE = "setting_deco_unreadbadge";
		public static final String SETTING_DECO_APPLABEL = "setting_deco_applabel";
		public static final String SETTING_GESTURES = "setting_gestures";
		public static final String SETTING_HELP = "setting_help";
		public static final String SETTING_EDIT_SCREEN = "setting_edit_screen";
		public static final String SETTING_UNREAD_BADGE = "setting_unread_badge";
		
		public static final String TOGGLE_DOCKBAR = "toggle_dockbar";
		public static final String TOGGLE_INDICATOR = "toggle_indicator";
		public static final String TOGGLE_STATUSBAR = "toggle_statusbar";
		public static final String TOGGLE_LOCKSCREEN = "toggle_lockscreen";
		
		public static final String SETTING_ADVANCED = "setting_advanced";
		public static final String SETTING_ADVANCED_ICONSIZE = "setting_advanced_iconsize";
		public static final String SETTING_ADVANCED_DEFAULT_LAUNCHER = "setting_advanced_defaultlauncher";
		public static final String SETTING_ADVANCED_CACHE = "setting_advanced_cache";
		public static final String SETTING_ADVANCED_WIDGET_REFRESH = "setting_advanced_widgetrefresh";
		public static final String SETTING_ADVANCED_BRINGHOME = "setting_advanced_bringhome";
		public static final String SETTING_ADVANCED_RESTORTHEME = "setting_advanced_restoretheme";
		public static final String SETTING_ADVANCED_BUZZCARD_WIFI_ONLY = "setting_advanced_buzzcardwifionly";
		public static final String SETTING_ADVANCED_MEMORY = "setting_advanced_memory";
		public static final String SETTING_ADVANCED_PUSHNOTI = "setting_advanced_pushnoti";
		public static final String SETTING_ADVANCED_RESTART = "setting_advanced_restart";
		
		public static final String SETTING_MEMORY_CLEANER = "setting_memorycleaner";
		public static final String MEMORY_CLEANER_CLEAN = "memorycleaner_clean";
		public static final String MEMORY_CLEANER_SETTING = "memorycleaner_setting";
		
		public static final String SETTING_SEND_FEEDBACK = "setting_send_feedback";
		
		public static final String SETTING_BUZZLAUNCHER_INFO = "setting_buzzlauncher_info";
		
		public static final String INTRO_COMPLETE = "intro_complete";
		/**
		 * Ends with an underscore and so acts as a prefix; the LOCAL and ONLINE entries below are
		 * exactly this prefix plus "local" and "online", so INTRO_SELECT_DEFAULT_HOMEPACK_ +
		 * "local" equals INTRO_SELECT_DEFAULT_HOMEPACK_LOCAL.
		 */
		public static final String INTRO_SELECT_DEFAULT_HOMEPACK_ = "intro_select_default_homepack_";
		public static final String INTRO_SELECT_IMPORT_OTHERS = "intro_select_import_others";
		
		public static final String OPEN_HOMEPACKBUZZ_FIRST = "open_homepackbuzz_first";
		public static final String INTRO_SELECT_DEFAULT_HOMEPACK_LOCAL = "intro_select_default_homepack_local";
		public static final String INTRO_SELECT_DEFAULT_HOMEPACK_ONLINE = "intro_select_default_homepack_online";
		public static final String SHOW_HOMEPACKBUZZ_GUIDE = "show_homepackbuzz_guide";
		public static final String BRING_PREVIOUS_HOME = "bring_previous_home";
		public static final String OPEN_HOMEPACKBUZZ_IN_GUIDE = "open_homepackbuzz_in_guide";

		public static final String BUZZCONTENTS_MYITEMS = "buzzcontents_myitems";
		public static final String BUZZCONTENTS_STAFFPICK = "buzzcontents_staffpick";
		public static final String BUZZCONTENTS_FREQUENTLY_USED_APPS = "buzzcontents_fua";
		public static final String BUZZCONTENTS_RECENTLY_INSTALLED_APPS = "buzzcontents_ria";
		
		public static final String DRAG_TO_HOMESCREEN = "drag_to_homescreen";
		
		public static final String SEARCHAPPS_IN_ADDAPPS = "searchapps_in_addapps";
		public static final String SEARCHAPPS_IN_APPDRAWER = "searchapps_in_appdrawer";
		
		public static final String GTM_TAG_ACTION_DEFAULT_HOMEPACK_OPEN_FOLDER = "defaulthomepack_open_folder";
		
		public static final String APPLY_HOMEPACK = "apply_homepack";
		
		public static final String SEARCHAPPS_RESULT = "searchapps_result";

		public static final String SEND_DAUM_SEARCH_SUGGEST = "send_daum_search_suggest";
		public static final String SEND_DAUM_SEARCH_RECENT = "send_daum_search_recent";
		public static final String SEND_DAUM_SEARCH_HOT = "send_daum_search_hot";
		public static final String SEND_DAUM_SEARCH_USER = "send_daum_search_user";

		public static final String RUN_APP_GESTURE = "run_app_gesture";
		
		public static final String ADDAPPS_HOME = "addapps_home";
		public static final String ADDAPPS_NEWFOLDER = "addapps_newfolder";
		public static final String ADDAPPS_WIDGET = "addapps_widget";
		public static final String ADDAPPS_SHORTCUT = "addapps_shortcut";
		
		public static final String HOMEPACK_DIRECTINSTALL = "direct_install";
		
		public static final String INSTALL_APP = "install_app";
		public static final String UNINSTALL_APP = "uninstall_app";
		
		public static final String BACKUP_CREATE = "backup_create";
		public static final String BACKUP_RESTORE = "backup_restore";
		
		/**
		 * The value starts with "se_", a prefix no other ItemName value uses, so it cannot be
		 * derived from the constant name.
		 */
		public static final String TOGGLE_HOMEPACK_SHARE = "se_toggle_homepack_share";
	}
	
	/**
	 * Generic value strings; several are plain words that could pair with more than one label, so
	 * the same string appears under different constant names, as with APP here and Event.APP.
	 */
	public class Value {
		/**
		 * TRUE and FALSE equal what String.valueOf returns for a boolean, so
		 * String.valueOf(true).equals(TRUE) holds and a flag can be turned into one of these two
		 * values without a lookup.
		 */
		public static final String FALSE = "false";
		public static final String TRUE = "true";
		public static final String APP = "app";
		public static final String APP_WIDGET = "apps";
		public static final String WIDGET = "widget";
		public static final String WALLPAPER = "wallpaper";
		public static final String HOMEPACK = "homepack";
		public static final String APP_MATCHING_POP_ORIGINAL = "original";
		public static final String APP_MATCHING_POP_MATCHING = "matching";
		public static final String APP_MATCHING_POP_SETTING = "setting";
		
		public static final String APP_MATCHING_CHANGE_ONCE = "once";
		public static final String APP_MATCHING_CHANGE_3OVER = "3over";
		
		public static final String USED = "used";
		public static final String NONE = "none";
		
		/**
		 * ON and OFF are different strings from TRUE and FALSE, so "on" never equals TRUE; the two
		 * pairs cannot stand in for each other.
		 */
		public static final String ON = "on";
		public static final String OFF = "off";
		
		public final static String CANCEL = "cancel";
		
		public final static String HIT = "hit";
		public final static String RUN = "run";
		public final static String SHOW = "show";
		public final static String CONFIRM = "confirm";
		
		public final static String RENAME = "rename";
		public final static String RESET = "reset";
		public final static String SET_APPS = "set_apps";
		public final static String LABEL_TOGGLE = "label_toggle";
		
		public final static String CHANGE_APP = "change_app";
		public final static String CHANGE_ICON = "change_icon";
		public final static String SET_ALERT = "set_alert";
		
		public final static String BUZZ = "buzz";
		public final static String DOWNLOAD = "download";
		
		public final static String MYICON = "myicon";
		public final static String RECOMMEND = "recommend";
		
		public final static String MYWALLPAPER = "mywallpaper";
		
		public final static String POINT = "point";
		
		/**
		 * These three share RECOMMEND_APP in their constant names, but their values are single
		 * words, so nothing in the value itself ties them to ItemName.RECOMMEND_APP_SELECT.
		 */
		public final static String RECOMMEND_APP_SELECT_BLANK = "blank";
		public final static String RECOMMEND_APP_MORE = "more";
		public final static String RECOMMEND_APP_SELECT_NOTINSTALLED = "notinstalled";
	}
	
	/**
	 * Every value here except APP_VIEW starts with "ue_", and the gesture variants start with
	 * "ue_ges_". A startsWith test on "ue_ges_" therefore selects exactly the eight gesture
	 * variants, but not GESTURE itself, whose value "ue_gesture" has a letter where that prefix
	 * has an underscore.
	 */
	public class UserEvent {
		public static final String APP_VIEW = "appview";
		public static final String PRESS = "ue_press";
		public static final String LONG_PRESS = "ue_l_press";
		public static final String DRAG = "ue_drag";
		public static final String SCROLL = "ue_scroll";
		public static final String GESTURE = "ue_gesture";
		
		/**
		 * The constant names spell DOWN, while the values abbreviate it to "dn", so
		 * "ue_ges_2f_swipe_dn" is the string to match, not one ending in "down".
		 */
		public static final String GESTURE_TWO_FINGER_SWIPE_UP = "ue_ges_2f_swipe_up";
		public static final String GESTURE_TWO_FINGER_SWIPE_DOWN = "ue_ges_2f_swipe_dn";
		public static final String GESTURE_TWO_FINGER_SWIPE_HORIZONTAL = "ue_ges_2f_swipe_horizontal";
		
		public static final String GESTURE_DOUBLE_TAP = "ue_ges_double_tap";
		
		public static final String GESTURE_SWIPE_UP = "ue_ges_swipe_up";
		public static final String GESTURE_SWIPE_DOWN = "ue_ges_swipe_dn";
		
		public final static String GESTURE_ZOOM_IN = "ue_ges_zoomin";
		public final static String GESTURE_ZOOM_OUT = "ue_ges_zoomout";
		
		/**
		 * The hardware-key values keep the "ue_" prefix but have no "ges_" part, so they fall
		 * outside the gesture prefix test described above.
		 */
		public static final String MENU_KEY = "ue_menukey";
		public static final String HOME_KEY = "ue_homekey";
		public static final String BACK_KEY = "ue_backkey";
	}
	
	/**
	 * Its only value contains spaces and no underscores, like the AppView value, so it must be
	 * reproduced with its spaces to be equal.
	 */
	public class TagValueName {
		public static final String KAKAO_NEWS_VISIBILITY = "kakao news visibility";
	}
}
