package com.quabevik.aqua.launcher.resources;

/**
 * Holds Android resource ids as plain int fields so code can reference drawables by name. Each
 * value follows the platform's 0xPPTTEEEE layout: package byte, type byte, then a 16-bit entry
 * index.
 */
public final class ResourceIds {

    /** Drawable resource ids. */
    public static final class Drawable2 {
        /**
         * Every field in this class is a blank static final, so the static block below must assign
         * each one exactly once. A field that is never assigned, or assigned twice, fails
         * compilation. Because the values are not set in the declarations, these are not
         * compile-time constants. They are read at run time rather than inlined into callers, and
         * they cannot be used as switch case labels.
         */
        public static final int action_launch_search_widget;
        public static final int add_popup_pages_bg;
        public static final int all_apps_bg;
        public static final int allapps_search_highlight_frame;
        public static final int app_icon_bg_94x94;
        public static final int apppref_icon_browser;
        public static final int apppref_icon_calculator;
        public static final int apppref_icon_calendar;
        public static final int apppref_icon_camera;
        public static final int apppref_icon_clock;
        public static final int apppref_icon_contacts;
        public static final int apppref_icon_email;
        public static final int apppref_icon_gallery;
        public static final int apppref_icon_map;
        public static final int apppref_icon_messenger;
        public static final int apppref_icon_music;
        public static final int apppref_icon_news;
        public static final int apppref_icon_social;
        public static final int apppref_icon_weather;
        public static final int appwidget_dragview_bg;
        public static final int bg_color_picker_preview;
        public static final int bg_lockscreen_default;
        public static final int bg_pattern_homescreen_center_dim;
        public static final int bg_selector_allapps_listview_row;
        public static final int bg_selector_appwidget_multi_item;
        public static final int bg_selector_appwidget_multi_item_text;
        public static final int bg_selector_appwidget_single_item;
        public static final int bg_selector_appwidget_single_item_text;
        public static final int bg_selector_balloon_add;
        public static final int bg_selector_balloon_bittersweet;
        public static final int bg_selector_balloon_caribbean_green;
        public static final int bg_selector_balloon_dull_lime;
        public static final int bg_selector_balloon_indigo;
        public static final int bg_selector_balloon_medium_turquoise;
        public static final int bg_selector_balloon_saffron;
        public static final int bg_selector_default_homescreen;
        public static final int bg_selector_keyword_common_item;
        public static final int bg_selector_keyword_list_item;
        public static final int bg_simple_workspace_edit_view_background;
        public static final int bg_transition_root_view;
        public static final int bg_transition_workspace_edit_view_multibg;
        public static final int bg_transition_workspace_edit_view_wallpaper;
        public static final int bg_weather_card_view;
        public static final int btn_effect_frame_90x90_crop_01;
        public static final int btn_effect_frame_90x90_crop_02;
        public static final int btn_effect_frame_90x90_crop_03;
        public static final int btn_effect_frame_90x90_crop_04;
        public static final int btn_effect_preview_icon_01;
        public static final int btn_effect_preview_icon_02;
        public static final int btn_effect_preview_icon_03;
        public static final int btn_effect_preview_icon_04;
        public static final int btn_revert_homepack;
        public static final int buzz_card_chart_no_01;
        public static final int buzz_card_chart_no_02;
        public static final int buzz_card_chart_no_03;
        public static final int buzz_card_chart_no_04;
        public static final int buzz_card_chart_no_05;
        public static final int buzz_card_chart_no_06;
        public static final int buzz_card_chart_no_07;
        public static final int buzz_card_chart_no_08;
        public static final int buzz_card_chart_no_09;
        public static final int buzz_card_chart_no_10;
        public static final int coach_handle;
        public static final int coach_line;
        public static final int coach_line_reverse;
        public static final int content_menu_popup_window_bg;
        public static final int crop_resizingrect_sep_horizontal_line;
        public static final int crop_resizingrect_sep_lines;
        public static final int crop_resizingrect_sep_vertical_line;
        public static final int crop_view_mock_status_bar;
        public static final int crystal_panel_glass;
        public static final int default_btn_icon_01;
        public static final int default_btn_icon_02;
        public static final int default_btn_icon_03;
        public static final int default_btn_icon_04;
        public static final int default_btn_icon_05;
        public static final int default_btn_icon_06;
        public static final int default_btn_icon_07;
        public static final int default_btn_icon_08;
        public static final int default_btn_icon_09;
        public static final int default_btn_icon_10;
        public static final int default_btn_icon_11;
        public static final int default_btn_icon_12;
        public static final int default_btn_icon_13;
        public static final int default_btn_icon_14;
        public static final int default_btn_icon_15;
        public static final int default_btn_icon_16;
        public static final int default_btn_icon_17;
        public static final int default_btn_icon_18;
        public static final int default_btn_icon_19;
        public static final int default_btn_icon_20;
        public static final int default_btn_icon_21;
        public static final int default_btn_icon_22;
        public static final int default_btn_icon_23;
        public static final int default_btn_icon_24;
        public static final int default_btn_icon_25;
        public static final int default_btn_icon_26;
        public static final int default_btn_icon_27;
        public static final int default_btn_icon_28;
        public static final int default_btn_icon_29;
        public static final int default_btn_icon_30;
        public static final int default_btn_icon_31;
        public static final int default_btn_icon_32;
        public static final int default_btn_icon_33;
        public static final int default_btn_icon_34;
        public static final int default_btn_icon_35;
        public static final int default_btn_icon_36;
        public static final int default_btn_icon_37;
        public static final int default_btn_icon_38;
        public static final int default_btn_icon_39;
        public static final int delete_zone_icon;

        static {
            // Worked example: 2130837514 is 0x7F02000A. That is package byte 0x7F, type byte 0x02,
            // entry index 0x000A (10). Every value in this block starts with 0x7F02, so every
            // field here shares one package and one resource type. Only the low 16 bits differ.
            action_launch_search_widget = 2130837514;
            // The numbering has gaps (for example 2130837514, then 2130837521). Fields are not
            // required to be consecutive. Each one must equal the id of the drawable it names in
            // the packaged resource table. If a number has no matching entry, a lookup with it
            // fails. If it matches a different entry, the lookup loads the wrong drawable.
            add_popup_pages_bg = 2130837521;
            all_apps_bg = 2130837545;
            allapps_search_highlight_frame = 2130837552;
            app_icon_bg_94x94 = 2130837556;
            // The apppref_icon_* ids run consecutively from 2130837566 to 2130837579 (entries 62
            // to 75). Each field still carries its own literal. Code that adds an offset to
            // apppref_icon_browser gives the right result only while the packaged ids stay in this
            // exact order with no gaps.
            apppref_icon_browser = 2130837566;
            apppref_icon_calculator = 2130837567;
            apppref_icon_calendar = 2130837568;
            apppref_icon_camera = 2130837569;
            apppref_icon_clock = 2130837570;
            apppref_icon_contacts = 2130837571;
            apppref_icon_email = 2130837572;
            apppref_icon_gallery = 2130837573;
            apppref_icon_map = 2130837574;
            apppref_icon_messenger = 2130837575;
            apppref_icon_music = 2130837576;
            apppref_icon_news = 2130837577;
            apppref_icon_social = 2130837578;
            apppref_icon_weather = 2130837579;
            appwidget_dragview_bg = 2130837582;
            bg_color_picker_preview = 2130837625;
            bg_lockscreen_default = 2130837638;
            bg_pattern_homescreen_center_dim = 2130837647;
            bg_selector_allapps_listview_row = 2130837656;
            bg_selector_appwidget_multi_item = 2130837659;
            bg_selector_appwidget_multi_item_text = 2130837660;
            bg_selector_appwidget_single_item = 2130837661;
            bg_selector_appwidget_single_item_text = 2130837662;
            bg_selector_balloon_add = 2130837665;
            bg_selector_balloon_bittersweet = 2130837666;
            bg_selector_balloon_caribbean_green = 2130837667;
            bg_selector_balloon_dull_lime = 2130837668;
            bg_selector_balloon_indigo = 2130837669;
            bg_selector_balloon_medium_turquoise = 2130837670;
            bg_selector_balloon_saffron = 2130837673;
            bg_selector_default_homescreen = 2130837683;
            bg_selector_keyword_common_item = 2130837706;
            bg_selector_keyword_list_item = 2130837707;
            // This value, 2130839009 (0x7F0205E1, entry 1505), is out of step with its neighbours
            // at around 2130837728. Assignment order in this block has no effect on the values.
            // The fields do not need to be sorted, and nothing here relies on ascending ids.
            bg_simple_workspace_edit_view_background = 2130839009;
            bg_transition_root_view = 2130837728;
            bg_transition_workspace_edit_view_multibg = 2130837729;
            bg_transition_workspace_edit_view_wallpaper = 2130837730;
            bg_weather_card_view = 2130837731;
            // The crop frames _01 to _04 (2130837741 to 2130837744) are immediately followed by
            // the preview icons _01 to _04 (2130837745 to 2130837748). Both series are
            // consecutive, but each id must still be assigned by name. The two series are not
            // guaranteed to stay adjacent.
            btn_effect_frame_90x90_crop_01 = 2130837741;
            btn_effect_frame_90x90_crop_02 = 2130837742;
            btn_effect_frame_90x90_crop_03 = 2130837743;
            btn_effect_frame_90x90_crop_04 = 2130837744;
            btn_effect_preview_icon_01 = 2130837745;
            btn_effect_preview_icon_02 = 2130837746;
            btn_effect_preview_icon_03 = 2130837747;
            btn_effect_preview_icon_04 = 2130837748;
            btn_revert_homepack = 2130837772;
            // The buzz_card_chart_no_01 to _10 ids are consecutive: 2130837781 to 2130837790, a
            // step of 1. Deriving the n-th chart as buzz_card_chart_no_01 + (n - 1) matches these
            // literals only while that run stays unbroken.
            buzz_card_chart_no_01 = 2130837781;
            buzz_card_chart_no_02 = 2130837782;
            buzz_card_chart_no_03 = 2130837783;
            buzz_card_chart_no_04 = 2130837784;
            buzz_card_chart_no_05 = 2130837785;
            buzz_card_chart_no_06 = 2130837786;
            buzz_card_chart_no_07 = 2130837787;
            buzz_card_chart_no_08 = 2130837788;
            buzz_card_chart_no_09 = 2130837789;
            buzz_card_chart_no_10 = 2130837790;
            coach_handle = 2130837818;
            coach_line = 2130837819;
            coach_line_reverse = 2130837820;
            content_menu_popup_window_bg = 2130837854;
            crop_resizingrect_sep_horizontal_line = 2130837864;
            crop_resizingrect_sep_lines = 2130837865;
            crop_resizingrect_sep_vertical_line = 2130837866;
            crop_view_mock_status_bar = 2130837871;
            crystal_panel_glass = 2130837872;
            // The default_btn_icon_* ids start at 2130837875 and go up by 1 per suffix. For
            // example, _10 is 2130837875 + 9 = 2130837884. Index arithmetic based on this run
            // holds only for as long as the literals keep that pattern.
            default_btn_icon_01 = 2130837875;
            default_btn_icon_02 = 2130837876;
            default_btn_icon_03 = 2130837877;
            default_btn_icon_04 = 2130837878;
            default_btn_icon_05 = 2130837879;
            default_btn_icon_06 = 2130837880;
            default_btn_icon_07 = 2130837881;
            default_btn_icon_08 = 2130837882;
            default_btn_icon_09 = 2130837883;
            default_btn_icon_10 = 2130837884;
            default_btn_icon_11 = 2130837885;
            default_btn_icon_12 = 2130837886;
            default_btn_icon_13 = 2130837887;
            default_btn_icon_14 = 2130837888;
            default_btn_icon_15 = 2130837889;
            default_btn_icon_16 = 2130837890;
            default_btn_icon_17 = 2130837891;
            default_btn_icon_18 = 2130837892;
            default_btn_icon_19 = 2130837893;
            default_btn_icon_20 = 2130837894;
            default_btn_icon_21 = 2130837895;
            default_btn_icon_22 = 2130837896;
            default_btn_icon_23 = 2130837897;
            default_btn_icon_24 = 2130837898;
            default_btn_icon_25 = 2130837899;
            default_btn_icon_26 = 2130837900;
            default_btn_icon_27 = 2130837901;
            default_btn_icon_28 = 2130837902;
            default_btn_icon_29 = 2130837903;
            default_btn_icon_30 = 2130837904;
            default_btn_icon_31 = 2130837905;
            default_btn_icon_32 = 2130837906;
            default_btn_icon_33 = 2130837907;
            default_btn_icon_34 = 2130837908;
            default_btn_icon_35 = 2130837909;
            default_btn_icon_36 = 2130837910;
            default_btn_icon_37 = 2130837911;
            default_btn_icon_38 = 2130837912;
            default_btn_icon_39 = 2130837913;
            default_btn_icon_40 = 2130837914;
            default_btn_icon_41 = 2130837915;
            default_btn_icon_42 = 2130837916;
            default_btn_icon_43 = 2130837917;
            default_btn_icon_44 = 2130837918;
            default_btn_icon_45 = 2130837919;
            default_btn_icon_46 = 2130837920;
            default_btn_icon_47 = 2130837921;
            default_btn_icon_48 = 2130837922;
            default_home_selection_guide_message_icon = 2130837927;
            delete_zone_icon = 2130837937;
            desktop_panel_grid_guide_lt = 2130837938;
            desktoppanel_dropcell_dim = 2130837939;
            // The dial_*_selector ids step by 3: 2130837942, 2130837945, 2130837948 and so on, up
            // to dial_del_selector at 2130837972. An offset scheme over digits 0 to 9 would need a
            // stride of 3 rather than 1. That is true only for the numbers as they are written
            // here.
            dial_00_selector = 2130837942;
            dial_01_selector = 2130837945;
            dial_02_selector = 2130837948;
            dial_03_selector = 2130837951;
            dial_04_selector = 2130837954;
            dial_05_selector = 2130837957;
            dial_06_selector = 2130837960;
            dial_07_selector = 2130837963;
            dial_08_selector = 2130837966;
            dial_09_selector = 2130837969;
            dial_del_selector = 2130837972;
            event_tag_icon = 2130837977;
            fake_resolve_dialog_app_rate_bg = 2130837978;
            fake_resolve_dialog_app_rate_marker = 2130837979;
            // The fl_toggle_*_button ids are consecutive, 2130838004 to 2130838011. A field's name
            // is the only link between a caller and its number, so renaming a field means changing
            // every reference to it as well.
            fl_toggle_blue_light_button = 2130838004;
            fl_toggle_data_button = 2130838005;
            fl_toggle_flash_button = 2130838006;
            fl_toggle_rotation_button = 2130838007;
            fl_toggle_silence_button = 2130838008;
            fl_toggle_sound_button = 2130838009;
            fl_toggle_vibrarion_button = 2130838010;
            fl_toggle_wifi_button = 2130838011;
            floating_coach_balloon_bg_bottom = 2130838019;
            floating_contacts_default_icon = 2130838022;
            floating_noti_bar_icon = 2130838035;
            folderdetail_bottom_bg = 2130838055;
            folderdetail_bottom_stroke = 2130838056;
            folderdetail_top_bg = 2130838057;
            folderdetail_top_stroke = 2130838058;
            history_delete_btn = 2130838067;
            homepack_errorview_icon = 2130838082;
            homepack_share_noti = 2130838091;
            homepack_upload_form_status_new = 2130838092;
            ic_action_app_drawer = 2130838095;
            ic_action_app_widget_add_in_homemenu = 2130838096;
            ic_action_backup_in_homemenu = 2130838099;
            ic_action_blue_light_filter = 2130838107;
            ic_action_buzz_talk = 2130838108;
            ic_action_decoration = 2130838109;
            ic_action_decoration_in_homemenu = 2130838110;
            ic_action_default_panel = 2130838113;
            ic_action_feedback = 2130838114;
            ic_action_gesture_in_homemenu = 2130838115;
            ic_action_gesture_settings = 2130838118;
            ic_action_help_in_homemenu = 2130838119;
            ic_action_home_screen_share = 2130838122;
            ic_action_home_screen_share_in_homemenu = 2130838123;
            ic_action_homepackbuzz = 2130838126;
            ic_action_homepackbuzz_in_homemenu = 2130838127;
            ic_action_imageicon = 2130838130;
            ic_action_kakao_channel = 2130838131;
            ic_action_kakao_channel_in_homemenu = 2130838132;
            ic_action_launch_search = 2130838135;
            ic_action_launch_search_widget = 2130838136;
            ic_action_launcher_menu = 2130838137;
            ic_action_launcher_setting = 2130838138;
            ic_action_launcher_setting_in_homemenu = 2130838139;
            ic_action_memory = 2130838143;
            ic_action_panel_add_in_homemenu = 2130838144;
            ic_action_panel_preview = 2130838147;
            ic_action_screen_off = 2130838148;
            ic_action_show_help = 2130838154;
            ic_action_show_mypage = 2130838155;
            ic_action_show_notification = 2130838156;
            ic_action_show_recent_apps = 2130838157;
            // The ic_action_show_screen_1 to _9 ids are consecutive, 2130838158 to 2130838166. A
            // screen number n in 1 to 9 would map to 2130838157 + n. For example, n = 4 gives
            // 2130838161, which matches _4.
            ic_action_show_screen_1 = 2130838158;
            ic_action_show_screen_2 = 2130838159;
            ic_action_show_screen_3 = 2130838160;
            ic_action_show_screen_4 = 2130838161;
            ic_action_show_screen_5 = 2130838162;
            ic_action_show_screen_6 = 2130838163;
            ic_action_show_screen_7 = 2130838164;
            ic_action_show_screen_8 = 2130838165;
            ic_action_show_screen_9 = 2130838166;
            ic_action_system_settings_in_homemenu = 2130838167;
            ic_action_themewizard = 2130838170;
            ic_action_toggle_dockbar = 2130838171;
            ic_action_toggle_indicator = 2130838172;
            ic_action_toggle_statusbar = 2130838173;
            ic_action_unread_in_homemenu = 2130838174;
            ic_action_upload_in_homemenu = 2130838177;
            ic_action_wallpaper_in_homemenu = 2130838180;
            ic_add_popup_tab_apps = 2130838183;
            ic_add_popup_tab_contacts = 2130838184;
            ic_add_popup_tab_folder = 2130838185;
            ic_add_popup_tab_recommend = 2130838186;
            ic_add_popup_tab_shortcut = 2130838187;
            ic_add_popup_tab_widget = 2130838188;
            ic_add_user_apps_check_box = 2130838189;
            ic_bluelight_filter_notification = 2130838209;
            ic_cancel_move = 2130838215;
            ic_crop_grid_settings_item_custom_grid_button = 2130838221;
            ic_crop_grid_settings_item_free_button = 2130838222;
            ic_crop_resizingrect_line = 2130838223;
            ic_crop_resizingrect_line_pressed = 2130838224;
            ic_crop_resizingrect_oval = 2130838225;
            ic_crop_resizingrect_oval_pressed = 2130838226;
            ic_crop_rotate_ccw = 2130838227;
            ic_crop_rotate_cw = 2130838228;
            ic_dialog_exclamation = 2130838230;
            ic_fake_app_bind = 2130838231;
            ic_fake_app_download = 2130838232;
            ic_fake_app_download_eng = 2130838233;
            ic_fake_app_download_kor = 2130838234;
            ic_folder_bg = 2130838235;
            ic_folder_detail_add_button = 2130838237;
            ic_folder_shape_1 = 2130838238;
            ic_folder_shape_2 = 2130838239;
            ic_folder_shape_3 = 2130838240;
            ic_folder_stroke = 2130838241;
            ic_homepackbuzz_recent = 2130838254;
            ic_homescreen_save_image_button = 2130838256;
            ic_homescreen_share_sns_button = 2130838264;
            ic_homescreenshot_item_selected = 2130838267;
            ic_image_not_found = 2130838269;
            ic_launcher = 2130838280;
            ic_linkfoldershortcut_big = 2130838281;
            ic_lockscreen_background_settings_blur = 2130838283;
            ic_lockscreen_battery_settings_image = 2130838284;
            ic_lockscreen_battery_settings_number = 2130838285;
            ic_lockscreen_clock_settings_24h = 2130838286;
            ic_lockscreen_clock_settings_text_align = 2130838287;
            ic_lockscreen_notification_settings_display_apps = 2130838288;
            ic_lockscreen_notification_settings_noti_center = 2130838289;
            ic_lockscreen_notification_settings_privacy = 2130838290;
            ic_lockscreen_shortcut_settings_camera = 2130838292;
            ic_lockscreen_shortcut_settings_tel = 2130838293;
            ic_lockscreen_weather_setting_temperature_unit = 2130838294;
            ic_lockscreen_weather_settings_gps = 2130838295;
            ic_lockscreen_weather_settings_icon = 2130838296;
            ic_lockscreen_weather_settings_search_local = 2130838297;
            // The ic_menu_* ids here step by 3 (2130838301, 2130838304, 2130838307 ...). They are
            // not contiguous, so only the named fields identify valid entries.
            ic_menu_appinfo = 2130838301;
            ic_menu_copy_n_paste = 2130838304;
            ic_menu_delete = 2130838307;
            ic_menu_edit = 2130838310;
            ic_menu_icon_change = 2130838313;
            ic_menu_resize = 2130838316;
            ic_menu_scalemode_autofit = 2130838319;
            ic_menu_scalemode_center = 2130838322;
            ic_menu_scalemode_fill = 2130838325;
            ic_menu_scalemode_height = 2130838328;
            ic_menu_scalemode_width = 2130838331;
            ic_menu_unfold = 2130838334;
            ic_myicon_error = 2130838340;
            ic_no_import_other_launcher = 2130838344;
            ic_otherlauncher_appdraw = 2130838348;
            ic_popup_menu_appinfo = 2130838361;
            ic_popup_menu_folder = 2130838362;
            ic_popup_menu_hide_app = 2130838363;
            ic_popup_menu_uninstall = 2130838364;
            ic_release_folder = 2130838377;
            ic_resicon_error = 2130838378;
            ic_resizing_rect_grip = 2130838379;
            ic_resizing_rect_grip_pressed = 2130838380;
            ic_sdicon_error = 2130838384;
            ic_search_button = 2130838386;
            ic_search_cancel_button = 2130838387;
            ic_selector_radio = 2130838399;
            ic_setting_app_decor = 2130838401;
            ic_setting_appdrawer = 2130838404;
            ic_setting_backup = 2130838407;
            ic_setting_badge = 2130838410;
            ic_setting_bluelight_filter = 2130838413;
            ic_setting_buzzinfo = 2130838416;
            ic_setting_etcapp = 2130838419;
            ic_setting_feedback = 2130838422;
            ic_setting_floating = 2130838425;
            ic_setting_folder_decor = 2130838428;
            ic_setting_gesture = 2130838429;
            ic_setting_help = 2130838432;
            ic_setting_homeedit = 2130838435;
            ic_setting_infobadge_decor = 2130838438;
            ic_setting_lock = 2130838439;
            ic_setting_lockscreen = 2130838440;
            ic_setting_lockscreen_pressed = 2130838442;
            ic_setting_memory = 2130838443;
            ic_setting_screen_effect = 2130838446;
            ic_themewizard_gallery = 2130838456;
            ic_themewizard_homepackbuzz_btn = 2130838457;
            ic_themewizard_theme_upload_btn = 2130838465;
            ic_uninstall_app = 2130838469;
            // The ic_weather_set_* ids are consecutive from 2130838471 to 2130838500. A plain id
            // and its _small counterpart are not always adjacent pairs in name order. For example,
            // clear (2130838473) and clear_small (2130838478) are 5 apart, so a small variant
            // cannot be found by adding 1.
            ic_weather_set_brokenclouds = 2130838471;
            ic_weather_set_brokenclouds_small = 2130838472;
            ic_weather_set_clear = 2130838473;
            ic_weather_set_clear_after_rain = 2130838474;
            ic_weather_set_clear_after_rain_small = 2130838475;
            ic_weather_set_clear_night = 2130838476;
            ic_weather_set_clear_night_small = 2130838477;
            ic_weather_set_clear_small = 2130838478;
            ic_weather_set_fewclouds = 2130838479;
            ic_weather_set_fewclouds_night = 2130838480;
            ic_weather_set_fewclouds_night_small = 2130838481;
            ic_weather_set_fewclouds_small = 2130838482;
            ic_weather_set_hail = 2130838483;
            ic_weather_set_hail_small = 2130838484;
            ic_weather_set_mist = 2130838485;
            ic_weather_set_mist_small = 2130838486;
            ic_weather_set_na = 2130838487;
            ic_weather_set_na_small = 2130838488;
            ic_weather_set_rain = 2130838489;
            ic_weather_set_rain_and_snow = 2130838490;
            ic_weather_set_rain_and_snow_small = 2130838491;
            ic_weather_set_rain_small = 2130838492;
            ic_weather_set_scatteredclouds = 2130838493;
            ic_weather_set_scatteredclouds_small = 2130838494;
            ic_weather_set_showerrain = 2130838495;
            ic_weather_set_showerrain_small = 2130838496;
            ic_weather_set_snow = 2130838497;
            ic_weather_set_snow_small = 2130838498;
            ic_weather_set_storm = 2130838499;
            ic_weather_set_storm_small = 2130838500;
            ic_ws_edit_menu_cycle = 2130838503;
            ic_ws_edit_menu_dock = 2130838504;
            ic_ws_edit_menu_effect_cube = 2130838505;
            ic_ws_edit_menu_effect_default = 2130838506;
            ic_ws_edit_menu_effect_fade = 2130838507;
            ic_ws_edit_menu_effect_flip = 2130838508;
            ic_ws_edit_menu_effect_flip_crystal = 2130838509;
            ic_ws_edit_menu_effect_flip_transparency = 2130838510;
            ic_ws_edit_menu_effect_slide = 2130838511;
            ic_ws_edit_menu_effect_stack = 2130838512;
            ic_ws_edit_menu_effect_stairs = 2130838513;
            ic_ws_edit_menu_effect_windmill = 2130838514;
            ic_ws_edit_menu_effect_wipe = 2130838515;
            ic_ws_edit_menu_grid = 2130838516;
            ic_ws_edit_menu_in_margin = 2130838517;
            ic_ws_edit_menu_in_margin_1 = 2130838518;
            ic_ws_edit_menu_in_margin_2 = 2130838519;
            ic_ws_edit_menu_in_margin_3 = 2130838520;
            ic_ws_edit_menu_indicator = 2130838521;
            ic_ws_edit_menu_label = 2130838522;
            ic_ws_edit_menu_lock_workspace = 2130838523;
            ic_ws_edit_menu_none = 2130838524;
            ic_ws_edit_menu_out_margin = 2130838525;
            ic_ws_edit_menu_out_margin_0 = 2130838526;
            ic_ws_edit_menu_out_margin_1 = 2130838527;
            ic_ws_edit_menu_out_margin_2 = 2130838528;
            ic_ws_edit_menu_out_margin_3 = 2130838529;
            ic_ws_edit_menu_panel = 2130838530;
            ic_ws_edit_menu_status = 2130838531;
            ic_ws_edit_menu_status_transparency = 2130838532;
            ic_ws_edit_new_origin = 2130838533;
            ic_ws_edit_on_off = 2130838534;
            ic_ws_preview_outline = 2130838536;
            ic_ws_preview_outline_scale = 2130838537;
            icon_channel_card_play = 2130838541;
            icon_channel_card_play_big = 2130838542;
            icon_picturewidget = 2130838547;
            icon_transparency = 2130838553;
            // The img_channel_card_friends_1 to _7 ids are consecutive, 2130838554 to 2130838560.
            // For a friend index k in 1 to 7, 2130838553 + k matches these literals.
            img_channel_card_friends_1 = 2130838554;
            img_channel_card_friends_2 = 2130838555;
            img_channel_card_friends_3 = 2130838556;
            img_channel_card_friends_4 = 2130838557;
            img_channel_card_friends_5 = 2130838558;
            img_channel_card_friends_6 = 2130838559;
            img_channel_card_friends_7 = 2130838560;
            infobadge_bg_type_1 = 2130838569;
            infobadge_bg_type_2 = 2130838570;
            infobadge_bg_type_2_out = 2130838571;
            infobadge_bg_type_3 = 2130838572;
            infobadge_bg_type_4_bottom = 2130838573;
            infobadge_bg_type_4_top = 2130838574;
            infobadge_bg_type_5_bottom = 2130838575;
            infobadge_bg_type_5_top = 2130838576;
            infobadge_bg_type_6 = 2130838577;
            infobadge_bg_type_6_gradation = 2130838578;
            infobadge_bg_type_7 = 2130838579;
            inform_disable_search_history = 2130838580;
            inform_no_search_history = 2130838581;
            issue_down_icon = 2130838590;
            issue_new_icon = 2130838591;
            issue_no_change_icon = 2130838592;
            issue_up_icon = 2130838593;
            item_help_bg = 2130838596;
            list_icon_sample = 2130838634;
            listview_white_divider = 2130838637;
            // The lock_dial_*_selector ids also step by 3, from 2130838649 to 2130838679 for the
            // del key. This is the same stride as the dial_*_selector series, but the base is
            // different: 2130838649 versus 2130837942.
            lock_dial_00_selector = 2130838649;
            lock_dial_01_selector = 2130838652;
            lock_dial_02_selector = 2130838655;
            lock_dial_03_selector = 2130838658;
            lock_dial_04_selector = 2130838661;
            lock_dial_05_selector = 2130838664;
            lock_dial_06_selector = 2130838667;
            lock_dial_07_selector = 2130838670;
            lock_dial_08_selector = 2130838673;
            lock_dial_09_selector = 2130838676;
            lock_dial_del_selector = 2130838679;
            lock_screen_pw_back_selector = 2130838683;
            lockscreen_background_setting_frame = 2130838690;
            ls_notification_item_bg = 2130838725;
            masking_image = 2130838727;
            memory_cleaner_notification_icon = 2130838728;
            memorycleaner_img_finished = 2130838738;
            mock_navigation_bar = 2130838739;
            mock_navigation_bar_transparent_bg = 2130838740;
            mock_status_bar = 2130838741;
            my_tab_favorite_add_btn_selector = 2130838742;
            nav_background = 2130838746;
            new_menu_mark = 2130838747;
            noti_icon_1 = 2130838753;
            noti_icon_2 = 2130838754;
            noti_icon_3 = 2130838755;
            notification_copy_url = 2130838756;
            notification_homepack_share = 2130838758;
            notification_icon = 2130838759;
            notification_various_homepacks = 2130838760;
            quicktip_image_access_homepackbuzz = 2130838803;
            quicktip_image_buzzmenu = 2130838804;
            quicktip_image_download_homepack = 2130838805;
            quicktip_image_editing_icon = 2130838806;
            // The rain_fog_01 to _04 ids are consecutive, 2130838807 to 2130838810. Suffix n maps
            // to 2130838806 + n while that run holds.
            rain_fog_01 = 2130838807;
            rain_fog_02 = 2130838808;
            rain_fog_03 = 2130838809;
            rain_fog_04 = 2130838810;
            resizing_rect_line = 2130838813;
            resizing_rect_line_pressed = 2130838814;
            shape_navigation_bar_def = 2130838844;
            shape_quick_tips_divider = 2130838848;
            shape_status_bar_def = 2130838855;
            status_bar_transparent_bg = 2130838861;
            suggest_btn = 2130838862;
            switch_bg = 2130838865;
            switch_on = 2130838867;
            tab_indicator_icon = 2130838868;
            theme_wizard_random_template = 2130838871;
            thm_general_default_divider_line = 2130838876;
            transparent_icon_folder_bg_drawable = 2130838882;
            viewpager_tap_bg_focus_left = 2130838888;
            viewpager_tap_bg_focus_right = 2130838889;
            // The weather_photo_* ids are consecutive, 2130838908 to 2130838912. Their order
            // follows the names alphabetically, not any weather ordering, so any index mapping
            // must go through the names.
            weather_photo_heavy_cloud = 2130838908;
            weather_photo_partly_cloud = 2130838909;
            weather_photo_rain = 2130838910;
            weather_photo_snow = 2130838911;
            weather_photo_sunny = 2130838912;
            widget_import_bg = 2130838925;
            widget_import_icon = 2130838926;
            ws_edit_menu_ic_buzz_normal = 2130838934;
            ws_edit_menu_ic_gallery_normal = 2130838961;
            ws_edit_menu_ic_wallpaper_normal = 2130838995;
        }
    }
}
