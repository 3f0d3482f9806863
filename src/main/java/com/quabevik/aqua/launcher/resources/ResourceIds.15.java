package com.quabevik.aqua.launcher.resources;

/**
 * Holds integer resource ids as compile-time constants. Each name with an initializer is a
 * constant variable, so the Java compiler copies its value into every class that reads it.
 * Changing a number here has no effect on already-compiled callers until they are rebuilt.
 */
public final class ResourceIds {
    /**
     * Entries are declared in ASCII order of their names, and the ids rise by exactly one per
     * declared name, whether or not that name has an initializer. A name added in the middle
     * without renumbering every later entry would give it the same value as its neighbour. Because
     * the assigned values are strictly increasing, no two of them are equal.
     */
    public static final class Drawable2 {
        /**
         * This is the lowest value in the class. Every later id equals 2130838266 plus the number
         * of names declared after this one.
         */
        public static final int ic_homescreen_share_sns_button_pressed = 2130838266;

        /**
         * This name has no initializer, but it still takes a slot in the sequence. Here that slot
         * is 2130838267, which is why the next line jumps from 2130838266 to 2130838268.
         */
        public static final int ic_homescreenshot_item_selected;
        public static final int ic_homescreenshot_item_selector = 2130838268;

        public static final int ic_image_not_found;

		public static final int ic_itemicon_action_bar_add_button = 2130838270;
		public static final int ic_itemicon_action_bar_add_folder_button = 2130838271;
		public static final int ic_itemicon_action_bar_edit_trash_button = 2130838272;
		public static final int ic_itemicon_download_btn = 2130838273;
		public static final int ic_itemicon_download_btn_normal = 2130838274;
		public static final int ic_itemicon_download_btn_pressed = 2130838275;
		public static final int ic_itemicon_share_btn = 2130838276;
		public static final int ic_itemicon_share_btn_normal = 2130838277;
		public static final int ic_itemicon_share_btn_pressed = 2130838278;
		public static final int ic_kakao_channel_task = 2130838279;

		/**
		 * This name and the next fill 2130838280 and 2130838281, so the small variant lands on
		 * 2130838282.
		 */
		public static final int ic_launcher;
		public static final int ic_linkfoldershortcut_big;
		public static final int ic_linkfoldershortcut_small = 2130838282;

		/**
		 * These eight settings names fill 2130838283 through 2130838290 in order. That places the
		 * coachmark entry at 2130838291.
		 */
		public static final int ic_lockscreen_background_settings_blur;
		public static final int ic_lockscreen_battery_settings_image;
		public static final int ic_lockscreen_battery_settings_number;
		public static final int ic_lockscreen_clock_settings_24h;
		public static final int ic_lockscreen_clock_settings_text_align;
		public static final int ic_lockscreen_notification_settings_display_apps;
		public static final int ic_lockscreen_notification_settings_noti_center;
		public static final int ic_lockscreen_notification_settings_privacy;

        public static final int ic_lockscreen_notification_swipe_coachmark = 2130838291;

		/**
		 * The camera and tel names take 2130838292 and 2130838293. The four weather settings names
		 * below take 2130838294 through 2130838297, leaving 2130838298 for ic_make_imageicon.
		 */
		public static final int ic_lockscreen_shortcut_settings_camera;
		public static final int ic_lockscreen_shortcut_settings_tel;

		public static final int ic_lockscreen_weather_setting_temperature_unit;
		public static final int ic_lockscreen_weather_settings_gps;
		public static final int ic_lockscreen_weather_settings_icon;
		public static final int ic_lockscreen_weather_settings_search_local;
		public static final int ic_make_imageicon = 2130838298;
		public static final int ic_memorycleaner_btn_botom = 2130838299;
		public static final int ic_memorycleaner_btn_more = 2130838300;

        /**
         * Each ic_menu group is a triple: the bare name, then _normal, then _press. The bare name
         * sorts first, so it holds the slot just before _normal. For example, ic_menu_appinfo sits
         * at 2130838301, ahead of 2130838302 and 2130838303.
         */
        public static final int ic_menu_appinfo;
        public static final int ic_menu_appinfo_normal = 2130838302;
        public static final int ic_menu_appinfo_press = 2130838303;

        public static final int ic_menu_copy_n_paste;
        public static final int ic_menu_copy_n_paste_normal = 2130838305;
        public static final int ic_menu_copy_n_paste_press = 2130838306;

        public static final int ic_menu_delete;
        public static final int ic_menu_delete_normal = 2130838308;
        public static final int ic_menu_delete_press = 2130838309;
        public static final int ic_menu_edit;
        public static final int ic_menu_edit_normal = 2130838311;
        public static final int ic_menu_edit_press = 2130838312;

        public static final int ic_menu_icon_change;
        public static final int ic_menu_icon_change_normal = 2130838314;
        public static final int ic_menu_icon_change_press = 2130838315;
        public static final int ic_menu_resize;
        public static final int ic_menu_resize_normal = 2130838317;
        public static final int ic_menu_resize_press = 2130838318;

        public static final int ic_menu_scalemode_autofit;
        public static final int ic_menu_scalemode_autofit_normal = 2130838320;
        public static final int ic_menu_scalemode_autofit_press = 2130838321;

        public static final int ic_menu_scalemode_center;
        public static final int ic_menu_scalemode_center_normal = 2130838323;
        public static final int ic_menu_scalemode_center_press = 2130838324;

        public static final int ic_menu_scalemode_fill;
        public static final int ic_menu_scalemode_fill_normal = 2130838326;
        public static final int ic_menu_scalemode_fill_press = 2130838327;

        public static final int ic_menu_scalemode_height;
        public static final int ic_menu_scalemode_height_normal = 2130838329;
        public static final int ic_menu_scalemode_height_press = 2130838330;
        public static final int ic_menu_scalemode_width;
        public static final int ic_menu_scalemode_width_normal = 2130838332;
        public static final int ic_menu_scalemode_width_press = 2130838333;
        /**
         * This group ends in _pressed rather than _press, and it is used by that exact spelling.
         * The bare name holds 2130838334.
         */
        public static final int ic_menu_unfold;
        public static final int ic_menu_unfold_normal = 2130838335;
        public static final int ic_menu_unfold_pressed = 2130838336;
        public static final int ic_move_to_desktop = 2130838337;
        public static final int ic_move_to_desktop_locked = 2130838338;
        public static final int ic_my_search_delete_button = 2130838339;
        /**
         * Slot 2130838340 falls between the delete button at 2130838339 and ic_mylibrary at
         * 2130838341.
         */
        public static final int ic_myicon_error;
        public static final int ic_mylibrary = 2130838341;
        public static final int ic_mylibrary_nomal = 2130838342;
        public static final int ic_mylibrary_press = 2130838343;
        public static final int ic_no_import_other_launcher;
        public static final int ic_number_picker_minus_btn = 2130838345;
        public static final int ic_number_picker_plus_btn = 2130838346;
        public static final int ic_other_launcher_select = 2130838347;
        public static final int ic_otherlauncher_appdraw;
        public static final int ic_otherlauncher_appdraw_normal = 2130838349;
        public static final int ic_otherlauncher_appdraw_pressed = 2130838350;
        public static final int ic_plusone_medium_off_client = 2130838351;
        public static final int ic_plusone_small_off_client = 2130838352;
        public static final int ic_plusone_standard_off_client = 2130838353;
        public static final int ic_plusone_tall_off_client = 2130838354;
        public static final int ic_popup_icon_zoomin_button = 2130838355;
        public static final int ic_popup_icon_zoomout_button = 2130838356;
        public static final int ic_popup_list_check = 2130838357;
        public static final int ic_popup_list_check_normal = 2130838358;
        public static final int ic_popup_list_check_pressed = 2130838359;
        public static final int ic_popup_list_radio = 2130838360;
        /**
         * These four popup menu names take 2130838361 through 2130838364, between
         * ic_popup_list_radio and ic_preview_panel_home_button.
         */
        public static final int ic_popup_menu_appinfo;
        public static final int ic_popup_menu_folder;
        public static final int ic_popup_menu_hide_app;
        public static final int ic_popup_menu_uninstall;
        public static final int ic_preview_panel_home_button = 2130838365;
        public static final int ic_preview_upload_icon = 2130838366;
        public static final int ic_quick_launch_button_help = 2130838367;
        public static final int ic_quick_launch_button_help_normal = 2130838368;
        public static final int ic_quick_launch_button_help_pressed = 2130838369;
        public static final int ic_quicktip_close_button = 2130838370;
        public static final int ic_radio_normal = 2130838371;
        public static final int ic_radio_pressed = 2130838372;
        public static final int ic_radio_selected = 2130838373;
        public static final int ic_recent = 2130838374;
        public static final int ic_recommended_app_more = 2130838375;
        public static final int ic_refresh = 2130838376;
		/**
		 * These four names fill 2130838377 through 2130838380, so ic_revert_homepack follows at
		 * 2130838381.
		 */
		public static final int ic_release_folder;
		public static final int ic_resicon_error;
		public static final int ic_resizing_rect_grip;
        public static final int ic_resizing_rect_grip_pressed;
		public static final int ic_revert_homepack = 2130838381;
		public static final int ic_screen_effect_get_button = 2130838382;
		public static final int ic_screen_effect_ready_button = 2130838383;
		public static final int ic_sdicon_error;
		public static final int ic_search_bar_delete_btn = 2130838385;
		public static final int ic_search_button;
		public static final int ic_search_cancel_button;
		public static final int ic_seek_bar_handle = 2130838388;
		public static final int ic_seek_bar_progress = 2130838389;
		public static final int ic_seekbar_selector_minus_btn = 2130838390;
		public static final int ic_seekbar_selector_plus_btn = 2130838391;
		public static final int ic_seekbar_selector_thumb = 2130838392;
		public static final int ic_selector_itemicon_homepackbuzz_detail = 2130838393;
		public static final int ic_selector_itemicon_homepackbuzz_detail_normal = 2130838394;
		public static final int ic_selector_itemicon_homepackbuzz_detail_pressed = 2130838395;
		public static final int ic_selector_itemicon_more_button = 2130838396;
		public static final int ic_selector_itemicon_more_button_normal = 2130838397;
		public static final int ic_selector_itemicon_more_button_pressed = 2130838398;
		public static final int ic_selector_radio;
        /**
         * The _decor name sorts between the bare name and _normal because "_d" comes before "_n".
         * That gives ic_setting_app 2130838400, _decor 2130838401 and _normal 2130838402.
         */
        public static final int ic_setting_app = 2130838400;
        public static final int ic_setting_app_decor;
        public static final int ic_setting_app_normal = 2130838402;
        public static final int ic_setting_app_press = 2130838403;
        public static final int ic_setting_appdrawer;
        public static final int ic_setting_appdrawer_normal = 2130838405;
        public static final int ic_setting_appdrawer_press = 2130838406;
        public static final int ic_setting_backup;
        public static final int ic_setting_backup_normal = 2130838408;
        public static final int ic_setting_backup_press = 2130838409;
        public static final int ic_setting_badge;
        public static final int ic_setting_badge_normal = 2130838411;
        public static final int ic_setting_badge_press = 2130838412;
        public static final int ic_setting_bluelight_filter;
        public static final int ic_setting_bluelight_filter_normal = 2130838414;
        public static final int ic_setting_bluelight_filter_press = 2130838415;
        public static final int ic_setting_buzzinfo;
        public static final int ic_setting_buzzinfo_normal = 2130838417;
        public static final int ic_setting_buzzinfo_press = 2130838418;
        public static final int ic_setting_etcapp;
        public static final int ic_setting_etcapp_normal = 2130838420;
        public static final int ic_setting_etcapp_press = 2130838421;
        public static final int ic_setting_feedback;
        public static final int ic_setting_feedback_normal = 2130838423;
        public static final int ic_setting_feedback_press = 2130838424;
        public static final int ic_setting_floating;
        public static final int ic_setting_floating_normal = 2130838426;
        public static final int ic_setting_floating_press = 2130838427;
        public static final int ic_setting_folder_decor;
        public static final int ic_setting_gesture;
        public static final int ic_setting_gesture_normal = 2130838430;
        public static final int ic_setting_gesture_press = 2130838431;
        public static final int ic_setting_help;
        public static final int ic_setting_help_normal = 2130838433;
        public static final int ic_setting_help_press = 2130838434;
        public static final int ic_setting_homeedit;
        public static final int ic_setting_homeedit_normal = 2130838436;
        public static final int ic_setting_homeedit_press = 2130838437;
        public static final int ic_setting_infobadge_decor;
		/**
		 * ic_setting_lock, ic_setting_lockscreen and its _normal variant take 2130838439,
		 * 2130838440 and 2130838441, in that order.
		 */
		public static final int ic_setting_lock;
		public static final int ic_setting_lockscreen;
        public static final int ic_setting_lockscreen_normal = 2130838441;
        /**
         * This suffix is _pressed, not the _press used by most ic_setting groups. It holds slot
         * 2130838442, so ic_setting_memory sits at 2130838443.
         */
        public static final int ic_setting_lockscreen_pressed;
        public static final int ic_setting_memory;
        public static final int ic_setting_memory_normal = 2130838444;
        public static final int ic_setting_memory_press = 2130838445;
        public static final int ic_setting_screen_effect;
		public static final int ic_setting_screen_effect_normal = 2130838447;
		public static final int ic_setting_screen_effect_pressed = 2130838448;
        public static final int ic_show_coachmark = 2130838449;
		public static final int ic_smile = 2130838450;
		public static final int ic_snackbar_icon_go = 2130838451;
		public static final int ic_spinner = 2130838452;
		public static final int ic_themewizard_button = 2130838453;
        public static final int ic_themewizard_button_normal = 2130838454;
        public static final int ic_themewizard_button_pressed = 2130838455;
        public static final int ic_themewizard_gallery;
        public static final int ic_themewizard_homepackbuzz_btn;
        public static final int ic_themewizard_homepackbuzz_btn_normal = 2130838458;
        public static final int ic_themewizard_homepackbuzz_btn_press = 2130838459;
        public static final int ic_themewizard_new_mark = 2130838460;
        public static final int ic_themewizard_template_selected = 2130838461;
        public static final int ic_themewizard_theme_apply_btn = 2130838462;
        public static final int ic_themewizard_theme_apply_btn_normal = 2130838463;
        public static final int ic_themewizard_theme_apply_btn_press = 2130838464;
        public static final int ic_themewizard_theme_upload_btn;
        public static final int ic_themewizard_theme_upload_btn_normal = 2130838466;
        public static final int ic_themewizard_theme_upload_btn_press = 2130838467;
        public static final int ic_thin_outline_text_arrow = 2130838468;
        public static final int ic_uninstall_app;
		public static final int ic_warning = 2130838470;
        /**
         * These thirty weather names fill 2130838471 through 2130838500. Each _small variant sorts
         * after its full-size name, except where a longer name such as _clear_after_rain comes
         * between them. That block places ic_websearch at 2130838501, directly after ic_warning at
         * 2130838470 plus thirty.
         */
        public static final int ic_weather_set_brokenclouds;
        public static final int ic_weather_set_brokenclouds_small;
        public static final int ic_weather_set_clear;
        public static final int ic_weather_set_clear_after_rain;
        public static final int ic_weather_set_clear_after_rain_small;
        public static final int ic_weather_set_clear_night;
        public static final int ic_weather_set_clear_night_small;
        public static final int ic_weather_set_clear_small;
        public static final int ic_weather_set_fewclouds;
        public static final int ic_weather_set_fewclouds_night;
        public static final int ic_weather_set_fewclouds_night_small;
        public static final int ic_weather_set_fewclouds_small;
        public static final int ic_weather_set_hail;
        public static final int ic_weather_set_hail_small;
        public static final int ic_weather_set_mist;
        public static final int ic_weather_set_mist_small;
        public static final int ic_weather_set_na;
        public static final int ic_weather_set_na_small;
        public static final int ic_weather_set_rain;
        public static final int ic_weather_set_rain_and_snow;
        public static final int ic_weather_set_rain_and_snow_small;
        public static final int ic_weather_set_rain_small;
        public static final int ic_weather_set_scatteredclouds;
        public static final int ic_weather_set_scatteredclouds_small;
        public static final int ic_weather_set_showerrain;
        public static final int ic_weather_set_showerrain_small;
        public static final int ic_weather_set_snow;
        public static final int ic_weather_set_snow_small;
        public static final int ic_weather_set_storm;
        public static final int ic_weather_set_storm_small;
		public static final int ic_websearch = 2130838501;
		public static final int ic_ws_edit_help_button = 2130838502;
		/**
		 * The thirty-two names from here through ic_ws_edit_on_off fill 2130838503 through
		 * 2130838534. That is why ic_ws_menu_button sits at 2130838535.
		 */
		public static final int ic_ws_edit_menu_cycle;
		public static final int ic_ws_edit_menu_dock;
		public static final int ic_ws_edit_menu_effect_cube;
		public static final int ic_ws_edit_menu_effect_default;
        public static final int ic_ws_edit_menu_effect_fade;
        public static final int ic_ws_edit_menu_effect_flip;
        public static final int ic_ws_edit_menu_effect_flip_crystal;
        public static final int ic_ws_edit_menu_effect_flip_transparency;
        public static final int ic_ws_edit_menu_effect_slide;
        public static final int ic_ws_edit_menu_effect_stack;
        public static final int ic_ws_edit_menu_effect_stairs;
        public static final int ic_ws_edit_menu_effect_windmill;
        public static final int ic_ws_edit_menu_effect_wipe;
		public static final int ic_ws_edit_menu_grid;
		public static final int ic_ws_edit_menu_in_margin;
		public static final int ic_ws_edit_menu_in_margin_1;
		public static final int ic_ws_edit_menu_in_margin_2;
		public static final int ic_ws_edit_menu_in_margin_3;
		public static final int ic_ws_edit_menu_indicator;
        public static final int ic_ws_edit_menu_label;
        public static final int ic_ws_edit_menu_lock_workspace;
        public static final int ic_ws_edit_menu_none;
        public static final int ic_ws_edit_menu_out_margin;
		/**
		 * The numbered out_margin names follow the bare out_margin because a name sorts before any
		 * longer name it is a prefix of.
		 */
		public static final int ic_ws_edit_menu_out_margin_0;
		public static final int ic_ws_edit_menu_out_margin_1;
		public static final int ic_ws_edit_menu_out_margin_2;
		public static final int ic_ws_edit_menu_out_margin_3;
		public static final int ic_ws_edit_menu_panel;
		public static final int ic_ws_edit_menu_status;
        public static final int ic_ws_edit_menu_status_transparency;
        public static final int ic_ws_edit_new_origin;
        public static final int ic_ws_edit_on_off;
        public static final int ic_ws_menu_button = 2130838535;
        /**
         * These two names take 2130838536 and 2130838537, which puts ico_noti at 2130838538.
         */
        public static final int ic_ws_preview_outline;
        public static final int ic_ws_preview_outline_scale;
		/**
		 * "ico_" sorts after every "ic_" name and before "icon", because '_' comes before 'o' and
		 * before 'n' in ASCII.
		 */
		public static final int ico_noti = 2130838538;
		public static final int icon_add_btn_icon = 2130838539;
		public static final int icon_channel_card_like = 2130838540;
		public static final int icon_channel_card_play;
		public static final int icon_channel_card_play_big;
		public static final int icon_facebook = 2130838543;
		public static final int icon_gmail = 2130838544;
		public static final int icon_kakaotalk = 2130838545;
		public static final int icon_mark = 2130838546;
		public static final int icon_picturewidget;
		public static final int icon_qq = 2130838548;
		public static final int icon_sinaweibo = 2130838549;
		public static final int icon_social = 2130838550;
		public static final int icon_thumbnail_bg = 2130838551;
		public static final int icon_thumbnail_bg_press = 2130838552;
		public static final int icon_transparency;
		/**
		 * The seven numbered names fill 2130838554 through 2130838560, leaving 2130838561 for
		 * inapp_navi_icon_back.
		 */
		public static final int img_channel_card_friends_1;
		public static final int img_channel_card_friends_2;
		public static final int img_channel_card_friends_3;
		public static final int img_channel_card_friends_4;
		public static final int img_channel_card_friends_5;
		public static final int img_channel_card_friends_6;
		public static final int img_channel_card_friends_7;
        public static final int inapp_navi_icon_back = 2130838561;
        public static final int inapp_navi_icon_bg = 2130838562;
        public static final int inapp_navi_icon_close = 2130838563;
		public static final int inapp_navi_icon_more = 2130838564;
		public static final int inapp_share_icon = 2130838565;
		public static final int inapp_share_icon_copy = 2130838566;
        public static final int inapp_share_icon_forward = 2130838567;
        public static final int inapp_share_icon_internet = 2130838568;
        /**
         * The eleven infobadge names and the two inform names fill 2130838569 through 2130838581.
         * That places install_loading_bg at 2130838582.
         */
        public static final int infobadge_bg_type_1;
        public static final int infobadge_bg_type_2;
        public static final int infobadge_bg_type_2_out;
        public static final int infobadge_bg_type_3;
        public static final int infobadge_bg_type_4_bottom;
        public static final int infobadge_bg_type_4_top;
        public static final int infobadge_bg_type_5_bottom;
        public static final int infobadge_bg_type_5_top;
        public static final int infobadge_bg_type_6;
        public static final int infobadge_bg_type_6_gradation;
        public static final int infobadge_bg_type_7;
        public static final int inform_disable_search_history;
        public static final int inform_no_search_history;
        public static final int install_loading_bg = 2130838582;
        public static final int install_loading_focus = 2130838583;
        public static final int install_wizard_homepackbuzz_bg = 2130838584;
        public static final int install_wizard_homepackbuzz_bi = 2130838585;
        public static final int install_wizard_left_arrow = 2130838586;
        public static final int install_wizard_right_arrow = 2130838587;
        public static final int intro_bg = 2130838588;
        public static final int issue_bar_bg_normal = 2130838589;
        /**
         * The four issue icons fill 2130838590 through 2130838593.
         */
        public static final int issue_down_icon;
        public static final int issue_new_icon;
        public static final int issue_no_change_icon;
        public static final int issue_up_icon;
        /**
         * "iteicon" sorts ahead of "item_help_bg" and "itemdetail" because 'e' comes before 'm'.
         * These two names therefore sit at 2130838594 and 2130838595.
         */
        public static final int iteicon_action_bar_new_folder_button_normal = 2130838594;
        public static final int iteicon_action_bar_new_folder_button_press = 2130838595;
        public static final int item_help_bg;
        public static final int itemdetail_bottom_bg = 2130838597;
        public static final int itemdetail_top_bg = 2130838598;
        public static final int itemedit_dlg_icon_bg = 2130838599;
		public static final int itemicon_action_bar_new_gallery_button_normal = 2130838600;
		public static final int itemicon_action_bar_new_gallery_button_press = 2130838601;
		public static final int itemicon_contents_bg_footer = 2130838602;
        public static final int itemicon_folder_contents_bg = 2130838603;
		public static final int itemicon_folder_contents_bg_bottom = 2130838604;
		public static final int itemicon_folder_contents_bg_top = 2130838605;
		public static final int itemicon_item_selection_overlay_dim = 2130838606;
		public static final int itemicon_item_selection_overlay_normal = 2130838607;
        public static final int kakao_account_button_background = 2130838608;
        public static final int kakao_account_logo = 2130838609;
        public static final int kakao_cancel_button_background = 2130838610;
        public static final int kakao_close_button = 2130838611;
        public static final int kakao_default_profile_image = 2130838612;
        public static final int kakao_editable_profile = 2130838613;
        public static final int kakao_login_bar = 2130838614;
        public static final int kakao_login_button_background = 2130838615;
        public static final int kakao_login_symbol = 2130838616;
        public static final int kakao_profile_boxbg = 2130838617;
        public static final int kakao_search_icon_in_homemenu = 2130838618;
        public static final int kakao_search_icon_in_homemenu_normal = 2130838619;
        public static final int kakao_search_icon_in_homemenu_pressed = 2130838620;
        public static final int kakao_search_logo = 2130838621;
        public static final int kakao_talk_login_main_image = 2130838622;
        public static final int kakaoaccount_icon = 2130838623;
        public static final int kakaosearch_webview_progress_drawable = 2130838624;
        public static final int kakaostory_icon = 2130838625;
        public static final int kakaotalk_icon = 2130838626;
        public static final int keyword_contract_btn = 2130838627;
        public static final int keyword_contract_btn_normal = 2130838628;
        public static final int keyword_contract_btn_pressed = 2130838629;
        public static final int keyword_expand_btn = 2130838630;
		public static final int keyword_expand_btn_normal = 2130838631;
        public static final int keyword_expand_btn_pressed = 2130838632;
		public static final int level_permission_button = 2130838633;
		public static final int list_icon_sample;
        public static final int list_selector_allapps_appsearch_item = 2130838635;
        public static final int list_selector_white_row = 2130838636;
        public static final int listview_white_divider;
        public static final int listview_white_row_normal = 2130838638;
        public static final int listview_white_row_pressed = 2130838639;
		public static final int loading_sequence_bg = 2130838640;
		public static final int loading_sequence_bg_filled = 2130838641;
		public static final int loading_sequence_mint = 2130838642;
		public static final int loading_sequence_orange = 2130838643;
		public static final int loading_sequence_skyblue = 2130838644;
		public static final int loading_sequence_yellow = 2130838645;
        public static final int local_add_icon = 2130838646;
        /**
         * Each lock dial digit is a triple in the order _btn_normal, _btn_pressed, _selector. "_s"
         * sorts after "_b", so the selector name takes the third slot. For digit 00 that is
         * 2130838649.
         */
        public static final int lock_dial_00_btn_normal = 2130838647;
        public static final int lock_dial_00_btn_pressed = 2130838648;
        public static final int lock_dial_00_selector;
        public static final int lock_dial_01_btn_normal = 2130838650;
        public static final int lock_dial_01_btn_pressed = 2130838651;
        public static final int lock_dial_01_selector;
        public static final int lock_dial_02_btn_normal = 2130838653;
        public static final int lock_dial_02_btn_pressed = 2130838654;
        public static final int lock_dial_02_selector;
        public static final int lock_dial_03_btn_normal = 2130838656;
        public static final int lock_dial_03_btn_pressed = 2130838657;
        public static final int lock_dial_03_selector;
        /**
         * This is the highest value shown. A name that sorts after it would take 2130838660 or
         * later, depending on how many names come before it.
         */
        public static final int lock_dial_04_btn_normal = 2130838659;

	}
}
