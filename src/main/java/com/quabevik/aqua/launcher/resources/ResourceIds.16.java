package com.quabevik.aqua.launcher.resources;

/**
 * Resource identifiers.
 */
public final class ResourceIds {

    /** Drawable resource ids. */
    public static final class Drawable2 {
        /**
         * Every initialized field here is a compile-time constant int, so Java copies its value
         * into each class that reads it. If you change a number here, recompile those readers too,
         * or they keep the old value.
         */
        public static final int lock_dial_04_btn_pressed = 0x7F020484;

        public static final int lock_dial_04_selector;

        /**
         * A _normal state sits one below its _pressed sibling because "normal" sorts before
         * "pressed". Here 0x7F020486 is followed by 0x7F020487 for the 05 dial button.
         */
        public static final int lock_dial_05_btn_normal = 0x7F020486;

        public static final int lock_dial_05_btn_pressed = 0x7F020487;

        public static final int lock_dial_05_selector;

        public static final int lock_dial_06_btn_normal = 0x7F020489;

        public static final int lock_dial_06_btn_pressed = 0x7F02048A;

        public static final int lock_dial_06_selector;

        public static final int lock_dial_07_btn_normal = 0x7F02048C;

        public static final int lock_dial_07_btn_pressed = 0x7F02048D;

        public static final int lock_dial_07_selector;

        public static final int lock_dial_08_btn_normal = 0x7F02048F;

        public static final int lock_dial_08_btn_pressed = 0x7F020490;

        public static final int lock_dial_08_selector;

        public static final int lock_dial_09_btn_normal = 0x7F020492;

        public static final int lock_dial_09_btn_pressed = 0x7F020493;

        public static final int lock_dial_09_selector;

        public static final int lock_dial_del_btn_normal = 0x7F020495;

        public static final int lock_dial_del_btn_pressed = 0x7F020496;

        public static final int lock_dial_del_selector;

        public static final int lock_help_btn_selector = 0x7F020498;

        public static final int lock_screen_pw_back_normal = 0x7F020499;

        public static final int lock_screen_pw_back_pressed = 0x7F02049A;

        public static final int lock_screen_pw_back_selector;

        /**
         * Where all three states are initialized, "normal" < "pressed" < "selector" gives one
         * button three consecutive ids. Here they are 0x7F02049C, 0x7F02049D and 0x7F02049E.
         */
        public static final int lock_shortcut_call_normal = 0x7F02049C;

        public static final int lock_shortcut_call_pressed = 0x7F02049D;

        public static final int lock_shortcut_call_selector = 0x7F02049E;

        public static final int lock_shortcut_camera_normal = 0x7F02049F;

        public static final int lock_shortcut_camera_pressed = 0x7F0204A0;

        public static final int lock_shortcut_camera_selector = 0x7F0204A1;

        public static final int lockscreen_background_setting_frame;

        /**
         * A name that is a prefix of another sorts first. So blur (0x7F0204A3) comes just before
         * blur_pressed (0x7F0204A4).
         */
        public static final int lockscreen_background_settings_blur = 0x7F0204A3;

        public static final int lockscreen_background_settings_blur_pressed = 0x7F0204A4;

        public static final int lockscreen_background_settings_more_normal = 0x7F0204A5;

        public static final int lockscreen_battery_settings_image = 0x7F0204A6;

        public static final int lockscreen_battery_settings_image_pressed = 0x7F0204A7;

        public static final int lockscreen_battery_settings_number = 0x7F0204A8;

        public static final int lockscreen_battery_settings_number_pressed = 0x7F0204A9;

        public static final int lockscreen_clock_settings_24h = 0x7F0204AA;

        public static final int lockscreen_clock_settings_24h_pressed = 0x7F0204AB;

        public static final int lockscreen_clock_settings_text_align = 0x7F0204AC;

        public static final int lockscreen_clock_settings_text_align_pressed = 0x7F0204AD;

        public static final int lockscreen_notification_settings_display_apps = 0x7F0204AE;

        public static final int lockscreen_notification_settings_display_apps_pressed = 0x7F0204AF;

        public static final int lockscreen_notification_settings_noti_center = 0x7F0204B0;

        public static final int lockscreen_notification_settings_noti_center_pressed = 0x7F0204B1;

        public static final int lockscreen_notification_settings_privacy = 0x7F0204B2;

        public static final int lockscreen_notification_settings_privacy_pressed = 0x7F0204B3;

        public static final int lockscreen_shortcut_settings_camera = 0x7F0204B4;

        public static final int lockscreen_shortcut_settings_camera_pressed = 0x7F0204B5;

        public static final int lockscreen_shortcut_settings_tel = 0x7F0204B6;

        public static final int lockscreen_shortcut_settings_tel_pressed = 0x7F0204B7;

        /**
         * The bare lockscreen_slide_bar (0x7F0204B8) sorts ahead of its _normal (0x7F0204B9) and
         * _pressed (0x7F0204BA) variants. This is because it is a prefix of both names.
         */
        public static final int lockscreen_slide_bar = 0x7F0204B8;

        public static final int lockscreen_slide_bar_normal = 0x7F0204B9;

        public static final int lockscreen_slide_bar_pressed = 0x7F0204BA;

        public static final int lockscreen_weather_setting_temperature_unit = 0x7F0204BB;

        public static final int lockscreen_weather_setting_temperature_unit_pressed = 0x7F0204BC;

        public static final int lockscreen_weather_settings_gps = 0x7F0204BD;

        public static final int lockscreen_weather_settings_gps_pressed = 0x7F0204BE;

        public static final int lockscreen_weather_settings_icon = 0x7F0204BF;

        public static final int lockscreen_weather_settings_icon_pressed = 0x7F0204C0;

        public static final int lockscreen_weather_settings_search_local = 0x7F0204C1;

        public static final int lockscreen_weather_settings_search_local_pressed = 0x7F0204C2;

        public static final int ls_inner_circle = 0x7F0204C3;

        public static final int ls_notification_clear = 0x7F0204C4;

        public static final int ls_notification_item_bg;

        public static final int ls_outer_circle = 0x7F0204C6;

        public static final int masking_image;

        public static final int memory_cleaner_notification_icon;

        /**
         * The three names share the prefix memorycleaner_btn_bottom, so the bare name comes first.
         * _dim (0x7F0204CA) then precedes _pressed (0x7F0204CB), and all three come before
         * memorycleaner_btn_more (0x7F0204CC).
         */
        public static final int memorycleaner_btn_bottom = 0x7F0204C9;

        public static final int memorycleaner_btn_bottom_dim = 0x7F0204CA;

        public static final int memorycleaner_btn_bottom_pressed = 0x7F0204CB;

        public static final int memorycleaner_btn_more = 0x7F0204CC;

        public static final int memorycleaner_btn_more_dim = 0x7F0204CD;

        public static final int memorycleaner_btn_more_pressed = 0x7F0204CE;

        public static final int memorycleaner_btn_nomal = 0x7F0204CF;

        public static final int memorycleaner_btn_press = 0x7F0204D0;

        public static final int memorycleaner_img_alramdivision = 0x7F0204D1;

        public static final int memorycleaner_img_finished;

        public static final int mock_navigation_bar;

        public static final int mock_navigation_bar_transparent_bg;

        public static final int mock_status_bar;

        public static final int my_tab_favorite_add_btn_selector;

        /**
         * Values must stay distinct across this class. Two equal constants used as case labels in
         * one switch fail to compile as duplicates. Anywhere the int alone identifies a drawable,
         * the two names would be indistinguishable.
         */
        public static final int my_tab_favorite_delete_btn_selector = 0x7F0204D7;

        public static final int my_tab_favorite_edit_btn_selector = 0x7F0204D8;

        public static final int my_tab_search_bar_btn_selector = 0x7F0204D9;

        public static final int nav_background;

        public static final int new_menu_mark;

        public static final int new_menu_mark_in_homemenu = 0x7F0204DC;

        public static final int noti_bg_normal = 0x7F0204DD;

        public static final int noti_bg_press = 0x7F0204DE;

        public static final int noti_clear_normal = 0x7F0204DF;

        public static final int noti_clear_press = 0x7F0204E0;

        public static final int noti_icon_1;

        public static final int noti_icon_2;

        public static final int noti_icon_3;

        public static final int notification_copy_url;

        public static final int notification_homepack_setting = 0x7F0204E5;

        public static final int notification_homepack_share;

        public static final int notification_icon;

        public static final int notification_various_homepacks;

        public static final int number_picker_selection_bg = 0x7F0204E9;

        /**
         * page_indicator_current (0x7F0204EA) precedes page_indicator_current_orange (0x7F0204EB)
         * by the prefix rule. Both sort before page_indicator_intro_normal (0x7F0204EC) because
         * "c" < "i".
         */
        public static final int page_indicator_current = 0x7F0204EA;

        public static final int page_indicator_current_orange = 0x7F0204EB;

        public static final int page_indicator_intro_normal = 0x7F0204EC;

        public static final int page_indicator_intro_selected = 0x7F0204ED;

        public static final int page_indicator_introhomepack_detail_normal = 0x7F0204EE;

        public static final int page_indicator_introhomepack_detail_selected = 0x7F0204EF;

        public static final int page_indicator_more_left = 0x7F0204F0;

        public static final int page_indicator_more_right = 0x7F0204F1;

        public static final int page_indicator_normal = 0x7F0204F2;

        public static final int page_indicator_popup_focus = 0x7F0204F3;

        public static final int page_indicator_popup_normal = 0x7F0204F4;

        public static final int page_swipe_left_arrow = 0x7F0204F5;

        public static final int page_swipe_right_arrow = 0x7F0204F6;

        public static final int passcode_activate_icon = 0x7F0204F7;

        public static final int passcode_deactivate_icon = 0x7F0204F8;

        public static final int passcode_unable_icon = 0x7F0204F9;

        public static final int password_input_icon_selector = 0x7F0204FA;

        public static final int permission_bi = 0x7F0204FB;

        public static final int permission_btn_down = 0x7F0204FC;

        public static final int permission_btn_up = 0x7F0204FD;

        public static final int permission_icon_contact = 0x7F0204FE;

        public static final int permission_icon_phone = 0x7F0204FF;

        public static final int permission_icon_sms = 0x7F020500;

        public static final int permission_icon_storage = 0x7F020501;

        public static final int popup_header_bg = 0x7F020502;

        public static final int popup_menu_ic_appinfo_nomal = 0x7F020503;

        public static final int popup_menu_ic_appinfo_pressed = 0x7F020504;

        public static final int popup_menu_ic_folder_normal = 0x7F020505;

        public static final int popup_menu_ic_folder_pressed = 0x7F020506;

        public static final int popup_menu_ic_hide_app_normal = 0x7F020507;

        public static final int popup_menu_ic_hide_app_pressed = 0x7F020508;

        public static final int popup_menu_ic_uninstall_normal = 0x7F020509;

        public static final int popup_menu_ic_uninstall_pressed = 0x7F02050A;

        public static final int preview_panel_append_button = 0x7F02050B;

        public static final int preview_panel_append_button_press = 0x7F02050C;

        public static final int preview_panel_home_button_normal = 0x7F02050D;

        public static final int preview_panel_home_button_selected_pressed = 0x7F02050E;

        public static final int preview_upload_icon_disabled = 0x7F02050F;

        public static final int preview_upload_icon_normal = 0x7F020510;

        public static final int quicktip_close_button_normal = 0x7F020511;

        public static final int quicktip_close_button_pressed = 0x7F020512;

        public static final int quicktip_image_access_homepackbuzz;

        public static final int quicktip_image_buzzmenu;

        public static final int quicktip_image_download_homepack;

        public static final int quicktip_image_editing_icon;

        public static final int rain_fog_01;

        public static final int rain_fog_02;

        public static final int rain_fog_03;

        public static final int rain_fog_04;

        public static final int recommended_app_more_normal = 0x7F02051B;

        public static final int recommended_app_more_pressed = 0x7F02051C;

        public static final int resizing_rect_line;

        public static final int resizing_rect_line_pressed;

        public static final int restore_action_icon = 0x7F02051F;

        public static final int restore_coachmark_tip = 0x7F020520;

        public static final int revert_coachmark_close = 0x7F020521;

        public static final int screen_effect_get_btn_normal = 0x7F020522;

        public static final int screen_effect_get_btn_pressed = 0x7F020523;

        public static final int screen_effect_notification_bg = 0x7F020524;

        public static final int screen_effect_ready_btn_normal = 0x7F020525;

        public static final int screen_effect_ready_btn_pressed = 0x7F020526;

        public static final int search_app_item_pressed = 0x7F020527;
        
        public static final int search_bar_delete_btn_normal = 0x7F020528;
        
        public static final int search_bar_delete_btn_pressed = 0x7F020529;
        
        public static final int search_button_normal = 0x7F02052A;
        
        public static final int search_button_pressed = 0x7F02052B;

        public static final int search_keyword_del_btn_normal = 0x7F02052C;

        public static final int search_keyword_del_btn_pressed = 0x7F02052D;

        /**
         * The underscore (0x5F) sorts below lowercase letters. So seek_bar_handle_normal
         * (0x7F02052E) comes before seekbar_btn_down_normal (0x7F020530): at the fifth character,
         * "_" < "b".
         */
        public static final int seek_bar_handle_normal = 0x7F02052E;

        public static final int seek_bar_handle_pressed = 0x7F02052F;

        public static final int seekbar_btn_down_normal = 0x7F020530;

        public static final int seekbar_btn_down_press = 0x7F020531;

        public static final int seekbar_btn_up_normal = 0x7F020532;

        public static final int seekbar_btn_up_press = 0x7F020533;

        public static final int seekbar_selector_thumb = 0x7F020534;

        public static final int seekbar_selector_thumb_press = 0x7F020535;

        public static final int selector_button_01 = 0x7F020536;

        public static final int shape_cursor_black = 0x7F020537;

        public static final int shape_cursor_mint = 0x7F020538;

        /**
         * The same underscore rule puts shape_fl_search_suggest_listview_divider (0x7F020539)
         * ahead of shape_floating_new_badge_icon_circle (0x7F02053A). At the ninth character, "_"
         * < "o".
         */
        public static final int shape_fl_search_suggest_listview_divider = 0x7F020539;

        public static final int shape_floating_new_badge_icon_circle = 0x7F02053A;

        public static final int shape_folder_decor_circle = 0x7F02053B;

        public static final int shape_navigation_bar_def;

        public static final int shape_preview_outline_normal = 0x7F02053D;

        public static final int shape_preview_outline_pressed = 0x7F02053E;

        public static final int shape_progress_horizontal = 0x7F02053F;

        public static final int shape_quick_tips_divider;

        public static final int shape_rounded_rect = 0x7F020541;

        public static final int shape_rounded_rect_intro_normal = 0x7F020542;

        public static final int shape_rounded_rect_intro_pressed = 0x7F020543;

        public static final int shape_rounded_rect_orange = 0x7F020544;

        public static final int shape_rounded_rect_top = 0x7F020545;

        public static final int shape_search_suggest_listview_divider = 0x7F020546;

        public static final int shape_status_bar_def;

        public static final int show_coachmark_normal = 0x7F020548;

        public static final int show_coachmark_pressed = 0x7F020549;

        public static final int snackbar_icon_go_normal = 0x7F02054A;

        public static final int snackbar_icon_go_pressed = 0x7F02054B;

        public static final int splash_bi = 0x7F02054C;

        public static final int status_bar_transparent_bg;

        public static final int suggest_btn;

        public static final int suggest_btn_normal = 0x7F02054F;

        public static final int suggest_btn_pressed = 0x7F020550;

        public static final int switch_bg;

        public static final int switch_off = 0x7F020552;

        public static final int switch_on;

        public static final int tab_indicator_icon;

        public static final int text_color_selector_gps_used = 0x7F020555;

        public static final int text_color_selector_hot_keyword_tab_title = 0x7F020556;

        public static final int theme_wizard_random_template;

        public static final int theme_wizard_sign_in_main = 0x7F020558;

        public static final int thm_chatlist_bg = 0x7F020559;

        public static final int thm_chatroom_bg = 0x7F02055A;

        public static final int thm_friendlist_bg = 0x7F02055B;

        public static final int thm_general_default_divider_line;

        public static final int thm_general_default_list_item_bg = 0x7F02055D;

        public static final int thm_recommend_bg = 0x7F02055E;

        public static final int thm_setting_bg = 0x7F02055F;

        public static final int toast_bg = 0x7F020560;

        public static final int toggle_change_popup_title_bg = 0x7F020561;

        public static final int transparent_icon_folder_bg_drawable;

        public static final int update_noti_popup_bg = 0x7F020563;

        public static final int update_noti_popup_close = 0x7F020564;

        public static final int update_noti_popup_close_normal = 0x7F020565;

        public static final int update_noti_popup_close_press = 0x7F020566;

        public static final int used_marking_icon = 0x7F020567;

        public static final int viewpager_tap_bg_focus_left;

        public static final int viewpager_tap_bg_focus_right;

        /**
         * The double underscore in the vpi__ names is part of each identifier as written. Callers
         * reference these exact names, so a rename must change every use. The "v" prefix keeps
         * this block between used_marking_icon (0x7F020567) and warnning_icon (0x7F020571).
         */
        public static final int vpi__tab_indicator = 0x7F02056A;

        public static final int vpi__tab_selected_focused_holo = 0x7F02056B;

        public static final int vpi__tab_selected_holo = 0x7F02056C;

        public static final int vpi__tab_selected_pressed_holo = 0x7F02056D;

        public static final int vpi__tab_unselected_focused_holo = 0x7F02056E;

        public static final int vpi__tab_unselected_holo = 0x7F02056F;

        public static final int vpi__tab_unselected_pressed_holo = 0x7F020570;

        public static final int warnning_icon = 0x7F020571;

        public static final int weather_card_triangle_image = 0x7F020572;

        public static final int weather_current_local_btn_bg = 0x7F020573;

        public static final int weather_current_local_btn_pressed_bg = 0x7F020574;

        public static final int weather_delete_icon_selector = 0x7F020575;

        /**
         * weather_gps_01 (0x7F020576) and weather_gps_02 (0x7F020577) come before
         * weather_gps_pressed (0x7F020578). Digits (0x30–0x39) sort below lowercase letters.
         */
        public static final int weather_gps_01 = 0x7F020576;

        public static final int weather_gps_02 = 0x7F020577;

        public static final int weather_gps_pressed = 0x7F020578;

        public static final int weather_gps_used_btn_selector = 0x7F020579;

        public static final int weather_local_del_icon = 0x7F02057A;

        public static final int weather_local_del_icon_pressed = 0x7F02057B;

        public static final int weather_photo_heavy_cloud;

        public static final int weather_photo_partly_cloud;

        public static final int weather_photo_rain;

        public static final int weather_photo_snow;

        public static final int weather_photo_sunny;

        public static final int weather_search_bg = 0x7F020581;

        public static final int weather_search_del_icon = 0x7F020582;

        public static final int weather_search_del_icon_pressed = 0x7F020583;

        public static final int weather_search_del_icon_selector = 0x7F020584;

        public static final int weather_search_icon = 0x7F020585;

        public static final int weather_search_icon_pressed = 0x7F020586;

        public static final int weather_search_icon_selector = 0x7F020587;

        public static final int weather_searching_local_btn_bg = 0x7F020588;

        public static final int weather_setting_gps_bg_selector = 0x7F020589;

        public static final int weather_setting_icon = 0x7F02058A;

        public static final int weather_setting_icon_pressed = 0x7F02058B;

        public static final int weather_setting_icon_selector = 0x7F02058C;

        public static final int widget_import_bg;

        public static final int widget_import_icon;

        public static final int wizard_installation_sample = 0x7F02058F;

        public static final int ws_edit_check = 0x7F020590;

        public static final int ws_edit_help_iconstyle_coach_applied = 0x7F020591;

        public static final int ws_edit_help_iconstyle_coach_arrow = 0x7F020592;

        public static final int ws_edit_help_iconstyle_coach_origin = 0x7F020593;

        public static final int ws_edit_menu_help_btn_support_normal = 0x7F020594;

        public static final int ws_edit_menu_help_btn_support_press = 0x7F020595;

        public static final int ws_edit_menu_ic_buzz_normal;

        public static final int ws_edit_menu_ic_cycle_normal = 0x7F020597;

        public static final int ws_edit_menu_ic_cycle_pressed = 0x7F020598;

        public static final int ws_edit_menu_ic_dock_normal = 0x7F020599;

        public static final int ws_edit_menu_ic_dock_pressed = 0x7F02059A;

        public static final int ws_edit_menu_ic_effect_cube_normal = 0x7F02059B;

        public static final int ws_edit_menu_ic_effect_cube_pressed = 0x7F02059C;

        public static final int ws_edit_menu_ic_effect_default_normal = 0x7F02059D;

        public static final int ws_edit_menu_ic_effect_default_pressed = 0x7F02059E;

        public static final int ws_edit_menu_ic_effect_fade_normal = 0x7F02059F;

        public static final int ws_edit_menu_ic_effect_fade_pressed = 0x7F0205A0;

        public static final int ws_edit_menu_ic_effect_flip_crystal_normal = 0x7F0205A1;

        public static final int ws_edit_menu_ic_effect_flip_crystal_pressed = 0x7F0205A2;

        public static final int ws_edit_menu_ic_effect_flip_normal = 0x7F0205A3;

        public static final int ws_edit_menu_ic_effect_flip_pressed = 0x7F0205A4;

        public static final int ws_edit_menu_ic_effect_flip_transparency_normal = 0x7F0205A5;

        public static final int ws_edit_menu_ic_effect_flip_transparency_pressed = 0x7F0205A6;

        public static final int ws_edit_menu_ic_effect_slide_normal = 0x7F0205A7;

        public static final int ws_edit_menu_ic_effect_slide_pressed = 0x7F0205A8;

        public static final int ws_edit_menu_ic_effect_stack_normal = 0x7F0205A9;

        public static final int ws_edit_menu_ic_effect_stack_pressed = 0x7F0205AA;

        public static final int ws_edit_menu_ic_effect_stairs_normal = 0x7F0205AB;

        public static final int ws_edit_menu_ic_effect_stairs_pressed = 0x7F0205AC;

        public static final int ws_edit_menu_ic_effect_windmill_normal = 0x7F0205AD;

        public static final int ws_edit_menu_ic_effect_windmill_pressed = 0x7F0205AE;

        public static final int ws_edit_menu_ic_effect_wipe_normal = 0x7F0205AF;

        public static final int ws_edit_menu_ic_effect_wipe_pressed = 0x7F0205B0;

        public static final int ws_edit_menu_ic_gallery_normal;

        public static final int ws_edit_menu_ic_grid_normal = 0x7F0205B2;

        public static final int ws_edit_menu_ic_grid_pressed = 0x7F0205B3;

        /**
         * Digits sorting below letters also puts the numbered margin variants first.
         * ws_edit_menu_ic_in_margin_1_normal (0x7F0205B4) through _3_pressed (0x7F0205B9) come
         * ahead of the plain ws_edit_menu_ic_in_margin_normal (0x7F0205BA).
         */
        public static final int ws_edit_menu_ic_in_margin_1_normal = 0x7F0205B4;

        public static final int ws_edit_menu_ic_in_margin_1_pressed = 0x7F0205B5;

        public static final int ws_edit_menu_ic_in_margin_2_normal = 0x7F0205B6;

        public static final int ws_edit_menu_ic_in_margin_2_pressed = 0x7F0205B7;

        public static final int ws_edit_menu_ic_in_margin_3_normal = 0x7F0205B8;

        public static final int ws_edit_menu_ic_in_margin_3_pressed = 0x7F0205B9;

        public static final int ws_edit_menu_ic_in_margin_normal = 0x7F0205BA;

        public static final int ws_edit_menu_ic_in_margin_pressed = 0x7F0205BB;

        public static final int ws_edit_menu_ic_indicator_normal = 0x7F0205BC;

        public static final int ws_edit_menu_ic_indicator_pressed = 0x7F0205BD;

        public static final int ws_edit_menu_ic_label_normal = 0x7F0205BE;

        public static final int ws_edit_menu_ic_label_pressed = 0x7F0205BF;

        public static final int ws_edit_menu_ic_lock_workspace_normal = 0x7F0205C0;

        public static final int ws_edit_menu_ic_lock_workspace_pressed = 0x7F0205C1;

        public static final int ws_edit_menu_ic_none_normal = 0x7F0205C2;

        public static final int ws_edit_menu_ic_none_pressed = 0x7F0205C3;

        /**
         * For outer margins the numbered series starts at 0 rather than 1. It runs 0x7F0205C4
         * through 0x7F0205CB, and the plain _normal/_pressed pair follows at 0x7F0205CC and
         * 0x7F0205CD.
         */
        public static final int ws_edit_menu_ic_out_margin_0_normal = 0x7F0205C4;

        public static final int ws_edit_menu_ic_out_margin_0_pressed = 0x7F0205C5;

        public static final int ws_edit_menu_ic_out_margin_1_normal = 0x7F0205C6;

        public static final int ws_edit_menu_ic_out_margin_1_pressed = 0x7F0205C7;

        public static final int ws_edit_menu_ic_out_margin_2_normal = 0x7F0205C8;

        public static final int ws_edit_menu_ic_out_margin_2_pressed = 0x7F0205C9;

        public static final int ws_edit_menu_ic_out_margin_3_normal = 0x7F0205CA;

        public static final int ws_edit_menu_ic_out_margin_3_pressed = 0x7F0205CB;

        public static final int ws_edit_menu_ic_out_margin_normal = 0x7F0205CC;

        public static final int ws_edit_menu_ic_out_margin_pressed = 0x7F0205CD;

        /**
         * ws_edit_menu_ic_status_chain (0x7F0205CE) has no _normal/_pressed pair of its own. It
         * sorts before the status_normal (0x7F0205CF) and status_pressed (0x7F0205D0) pair because
         * "c" < "n".
         */
        public static final int ws_edit_menu_ic_status_chain = 0x7F0205CE;

        public static final int ws_edit_menu_ic_status_normal = 0x7F0205CF;

        public static final int ws_edit_menu_ic_status_pressed = 0x7F0205D0;

        public static final int ws_edit_menu_ic_status_transparency_normal = 0x7F0205D1;

        public static final int ws_edit_menu_ic_status_transparency_pressed = 0x7F0205D2;
        
        public static final int ws_edit_menu_ic_wallpaper_normal;

        /**
         * The bare ws_edit_menu_refresh (0x7F0205D4) precedes its _normal (0x7F0205D5) and _press
         * (0x7F0205D6) variants. The suffix here is _press, not _pressed, and the name must be
         * used exactly as written.
         */
        public static final int ws_edit_menu_refresh = 0x7F0205D4;

        public static final int ws_edit_menu_refresh_normal = 0x7F0205D5;

        public static final int ws_edit_menu_refresh_press = 0x7F0205D6;

        public static final int ws_edit_new = 0x7F0205D7;

        public static final int ws_edit_off = 0x7F0205D8;

        public static final int ws_edit_old = 0x7F0205D9;

        public static final int ws_edit_on = 0x7F0205DA;

        public static final int ws_edit_panel_normal = 0x7F0205DB;

        public static final int ws_edit_panel_pressed = 0x7F0205DC;

        /**
         * This is the last pair in the class, ending at 0x7F0205DE. That is the upper bound of the
         * rising sequence that starts at 0x7F020484.
         */
        public static final int ws_menu_button_normal = 0x7F0205DD;

        public static final int ws_menu_button_pressed = 0x7F0205DE;
    }

}
