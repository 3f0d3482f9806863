package com.quabevik.aqua.launcher.resources;

/**
 * Holds only static constants, so nothing needs an instance. Because the class is final and
 * StringIds is a static nested class, callers reach a value by its full path, for example
 * ResourceIds.StringIds.password_send.
 */
public final class ResourceIds {
    // holding resource ids
    public static final class StringIds {
        /**
         * Every field given a literal here is a compile-time constant. javac copies the number
         * into each class that reads it instead of loading it from this class. If a value is
         * renumbered, every class that uses it must be recompiled, or it keeps the old number.
         */
        public static final int other_launcher_workspace_import_failed = 2131166199;
        /**
         * Each field is int, so any literal written here must stay at or below 2147483647. The
         * largest one in this class, 2131166664, leaves 16316983 of headroom. A larger literal
         * would not compile as an int.
         */
        public static final int password_change_complete;
        public static final int password_change_failed;
        public static final int password_pattern_change_confirm_description;
        public static final int password_pattern_change_confirm_title;
        public static final int password_pattern_change_description;
        public static final int password_pattern_change_min_point_description;
        public static final int password_pattern_change_title;
        public static final int password_pattern_confirm_unmatch_description;
        /**
         * password_send, password_send_ignore and password_send_message are 2131166209, 2131166210
         * and 2131166212. No initialized constant here holds 2131166211.
         */
        public static final int password_send = 2131166209;
        public static final int password_send_ignore = 2131166210;
        public static final int password_send_mail_failed;
        public static final int password_send_message = 2131166212;
        public static final int password_send_title = 2131166213;
        public static final int password_sending_mail;
        /**
         * Declaration order is not value order. This constant is 2131166200, lower than the
         * password_send* values above it (2131166209 to 2131166213). Code that walks these fields
         * must not assume they rise line by line.
         */
        public static final int pass_select_homepack = 2131166200;
        public static final int permission_description_guide = 2131166215;
        public static final int permission_sub_title_guide = 2131166216;
        public static final int popup_application_not_found_message;
        public static final int preview_ask_delete_panel;
        public static final int preview_background_select_title = 2131166219;
        public static final int preview_upload;
        public static final int preview_upload_selected;
        public static final int previous = 2131166222;
        public static final int quick_access_service_host;
        public static final int quick_tips_access_homepackbuzz_subtitle_1;
        public static final int quick_tips_access_homepackbuzz_title;
        public static final int quick_tips_editing_icon_subtitle_1;
        public static final int quick_tips_editing_icon_title;
        public static final int quick_tips_homepack_download_subtitle_1;
        public static final int quick_tips_homepack_download_title;
        public static final int quick_tips_start_buzzmenu_subtitle_1;
        public static final int quick_tips_start_buzzmenu_title;
        public static final int quick_tips_title;
        public static final int recommend;
        public static final int recommend_app_change_message;
        /**
         * These recommend_* entries run consecutively from 2131166234 to 2131166241, one per line,
         * in the order they are declared.
         */
        public static final int recommend_app_select_dialog_msg_change_other_app = 2131166234;
        public static final int recommend_app_select_dialog_msg_designated_app = 2131166235;
        public static final int recommend_app_select_dialog_msg_download_amazon = 2131166236;
        public static final int recommend_app_select_dialog_msg_download_default = 2131166237;
        public static final int recommend_app_select_dialog_msg_download_playstore = 2131166238;
        public static final int recommend_items_loading_msg = 2131166239;
        public static final int recommend_items_nothing_msg = 2131166240;
        public static final int recommend_items_nothing_msg_at_fakedialog = 2131166241;
        public static final int release_folder;
        public static final int rename;
        public static final int request_permission_dlg_call_phone;
        public static final int request_permission_dlg_camera;
        public static final int request_permission_dlg_camera_alert;
        public static final int request_permission_dlg_get_accounts;
        public static final int request_permission_dlg_location;
        public static final int request_permission_dlg_read_call_log;
        public static final int request_permission_dlg_read_contact;
        public static final int request_permission_dlg_read_sms;
        public static final int request_permission_dlg_system_alert_window_alert;
        public static final int request_permission_dlg_system_alert_window_alert_for_bluelight;
        public static final int request_permission_dlg_system_alert_window_alert_for_lockscreen;
        public static final int request_permission_dlg_system_alert_window_alert_for_screen_off;
        public static final int request_permission_dlg_write_external_storage_alert;
        public static final int request_permission_dlg_write_setting_alert;
        public static final int restart_launcher_settings_summary;
        public static final int restart_launcher_settings_title;
        public static final int revert_dlg_cannot_revert_message;
        public static final int revert_dlg_delete_button_message;
        public static final int revert_dlg_revert_on_off_setting_message = 2131166262;
        public static final int revert_dlg_revert_on_off_setting_title;
        public static final int revert_dlg_revert_previous_theme_message;
        public static final int revert_setting_title;
        public static final int revert_settings_summary;
        public static final int revert_toast_complete;
        /**
         * row is 2131166268 and the next line is 2131166269. The value after that among the
         * initialized constants is 2131166271 on line 82, so 2131166270 is free of any initialized
         * constant in this class.
         */
        public static final int row = 2131166268;
        public static final int sceen_effect_get_notification = 2131166269;
        public static final int screencopy_ask_dialog_description;
        public static final int screencopy_ask_dialog_title;
        public static final int screen_effect_battery_dialog_msg;
        /**
         * From here through line 109, each initialized value is one more than the previous
         * initialized one: 2131166271 up to 2131166298. The only gap is 2131166293, between lines
         * 103 and 105, which no initialized constant here holds.
         */
        public static final int screen_effect_kakaotalk_link_button_text = 2131166271;
        public static final int screen_effect_kakaotalk_link_text = 2131166272;
        public static final int screen_effect_list_error_title = 2131166273;
        public static final int screen_effect_preview_already_acquire_item = 2131166274;
        public static final int screen_effect_preview_dialog_text_lock = 2131166275;
        public static final int screen_effect_preview_dialog_text_when_ready = 2131166276;
        public static final int screen_effect_preview_dialog_title = 2131166277;
        public static final int screen_effect_preview_homepackbuzz_button_text = 2131166278;
        public static final int screen_effect_preview_kakao_link_invite_text = 2131166279;
        public static final int screen_effect_preview_kakao_link_share_text = 2131166280;
        public static final int screen_effect_preview_kakao_link_signup_text = 2131166281;
        public static final int screen_effect_preview_loading_link = 2131166282;
        public static final int screen_effect_preview_login_link_text = 2131166283;
        public static final int screen_effect_preview_more_information_text = 2131166284;
        public static final int screen_effect_preview_share_text_when_lock = 2131166285;
        public static final int screen_effect_preview_share_text_when_ready_from_notification = 2131166286;
        public static final int screen_effect_preview_share_text_when_ready_from_ready_button = 2131166287;
        public static final int screen_effect_preview_share_text_when_unlock = 2131166288;
        public static final int screen_effect_preview_sub_title_when_lock = 2131166289;
        public static final int screen_effect_preview_sub_title_when_ready = 2131166290;
        public static final int screen_effect_preview_valid_date = 2131166291;
        public static final int screen_effect_setting_first_enter_guide_text = 2131166292;
        public static final int screen_effect_setting_header_list;
        public static final int screen_effect_setting_header_living = 2131166294;
        public static final int screen_effect_setting_toast_expire_effect_item = 2131166295;
        public static final int screen_effect_update_launcher_dlg_message = 2131166296;
        public static final int screen_effect_update_launcher_dlg_title = 2131166297;
        public static final int screen_effect_update_notification = 2131166298;
        /**
         * The number does not follow its neighbours. The line above holds 2131166298, and this one
         * is 2131166664, which is 366 higher. The value comes from the literal alone, not from
         * where the line sits.
         */
        public static final int screen_effect_default_share_url = 2131166664;
        public static final int scroll_direction_horizontal_grid;
        public static final int scroll_direction_vertical_list;
        public static final int search_daum_disabled_history_message = 2131166303;
        public static final int search_daum_history_disable;
        public static final int search_daum_history_disable_dialog_message;
        public static final int search_daum_history_disable_dialog_title;
        public static final int search_daum_history_enable;
        public static final int search_daum_history_remove_dialog_message;
        public static final int search_daum_history_remove_dialog_title;
        public static final int search_daum_no_history_message = 2131166310;
        public static final int select_action = 2131166311;
        public static final int service_connection_failed;
        public static final int setasdefaulthome_settings_summary;
        public static final int setasdefaulthome_settings_title;
        /**
         * The _cn variants sit one above their plain counterparts. community is 2131166315 and
         * community_cn is 2131166316. community_summary is 2131166317 and summary_cn is
         * 2131166318. Here the cn lines are listed before the plain ones.
         */
        public static final int setting_about_homepackbuzz_community_summary_cn = 2131166318;
        public static final int setting_about_homepackbuzz_community_summary = 2131166317;
        public static final int setting_about_homepackbuzz_community_url_cn;
        public static final int setting_about_homepackbuzz_community_url;
        public static final int setting_about_homepackbuzz_community_cn = 2131166316;
        public static final int setting_about_homepackbuzz_community = 2131166315;
        public static final int setting_advanced_appwidget_selfrefresh_help_message;
        public static final int setting_advanced_appwidget_selfrefresh_option_minutes;
        public static final int setting_advanced_appwidget_selfrefresh_option_off;
        public static final int setting_advanced_appwidget_selfrefresh_summary;
        public static final int setting_advanced_appwidget_selfrefresh_title;
        public static final int setting_advanced_buzzcard_display_on_wifi_only_summary;
        public static final int setting_advanced_buzzcard_display_on_wifi_only_title;
        /**
         * cache_delete is 2131166328 and its summary is 2131166330. 2131166329 is not held by any
         * initialized constant in this class.
         */
        public static final int setting_advanced_homepackbuzz_cache_delete = 2131166328;
        public static final int setting_advanced_homepackbuzz_cache_delete_summary = 2131166330;
        public static final int setting_advanced_homepackbuzz_cache_delete_complete;
        public static final int setting_app_decor;
        public static final int setting_desc_blur_summary;
        public static final int setting_folder_decor;
        /**
         * This group is listed out of numeric order. agreement_btn (2131166334) through
         * agreement_title (2131166338) run consecutively, then disagreement_btn is 2131166340,
         * disagreement_msg 2131166341 and disagreement_title 2131166342. No initialized constant
         * in this class holds 2131166339. disagreement_msg is declared first even though it is the
         * second-highest value.
         */
        public static final int setting_gps_policy_disagreement_msg = 2131166341;
        public static final int setting_gps_policy_agreement_btn = 2131166334;
        public static final int setting_gps_policy_disagreement_alert;
        public static final int setting_gps_policy_agreement_cancel_check = 2131166335;
        public static final int setting_gps_policy_agreement_cancel_msg = 2131166336;
        public static final int setting_gps_policy_agreement_cancel_title = 2131166337;
        public static final int setting_gps_policy_agreement_title = 2131166338;
        public static final int setting_gps_policy_disagreement_btn = 2131166340;
        public static final int setting_gps_policy_disagreement_title = 2131166342;
        public static final int setting_header_decor;
        public static final int setting_header_general;
        public static final int setting_header_security;
        public static final int setting_homepackbuzz_cache_delete;
        public static final int setting_homepackbuzz_cache_delete_summary;
        public static final int setting_homepackbuzz_login;
        public static final int setting_homepackbuzz_login_summary;
        public static final int setting_homepackbuzz_logout;
        public static final int setting_homepackbuzz_my_page;
        public static final int setting_homepackbuzz_my_page_summary;
        public static final int setting_homepackbuzz_notification;
        public static final int setting_homepackbuzz_notification_summary;
        public static final int setting_homepackbuzz_profile;
        public static final int setting_homepackbuzz_profile_summary;
        public static final int setting_homepackbuzz;
        public static final int setting_homepackbuzz_summary;
        public static final int setting_homepackbuzz_user_info_summary;
        public static final int setting_lockscreen_background_blur_text;
        public static final int setting_lockscreen_clock_display_24hours_type;
        public static final int setting_lockscreen_decorate_wallpaper;
        public static final int setting_lockscreen_decor_background;
        public static final int setting_lockscreen_decor_battery;
        public static final int setting_lockscreen_decor_clock;
        public static final int setting_lockscreen_decor_default_background;
        public static final int setting_lockscreen_decor_gallery_title;
        public static final int setting_lockscreen_decor_homepack_background;
        public static final int setting_lockscreen_decor_notification;
        public static final int setting_lockscreen_decor_shortcut;
        public static final int setting_lockscreen_decor_summary;
        public static final int setting_lockscreen_decor_title;
        public static final int setting_lockscreen_decor_weather;
        public static final int setting_lockscreen_display_apps_no_selected_toast;
        public static final int setting_lockscreen_display_apps_selected_toast;
        public static final int setting_lockscreen_display_battery_image;
        public static final int setting_lockscreen_display_battery_text;
        public static final int setting_lockscreen_enable_notification_center_summary;
        public static final int setting_lockscreen_enable_notification_center_title;
        public static final int setting_lockscreen_notification_allow_summary;
        public static final int setting_lockscreen_notification_allow_title;
        public static final int setting_lockscreen_notification_display_app_summary = 2131166382;
        public static final int setting_lockscreen_notification_display_app_title;
        public static final int setting_lockscreen_notification_protect_privacy_summary = 2131166384;
        public static final int setting_lockscreen_notification_protect_privacy_title;
        public static final int setting_lockscreen_quick_tel_title;
        public static final int setting_lockscreen_security_none;
        public static final int setting_lockscreen_security_password;
        public static final int setting_lockscreen_security_pattern;
        public static final int setting_lockscreen_security_title;
        public static final int setting_lockscreen_switch_summary;
        public static final int setting_lockscreen_switch_title;
        public static final int setting_lockscreen_text_align;
        public static final int setting_lockscreen_text_align_center;
        public static final int setting_lockscreen_text_align_left;
        public static final int setting_lockscreen_text_align_right;
        public static final int setting_lockscreen_weather_enable_title;
        public static final int setting_lockscreen_weather_location_auto;
        public static final int setting_lockscreen_weather_location_hint = 2131166399;
        public static final int setting_lockscreen_weather_location_search;
        public static final int setting_lockscreen_weather_location_setup_message;
        public static final int setting_lockscreen_weather_location_title = 2131166402;
        public static final int setting_lockscreen_weather_location_use_here = 2131166403;
        public static final int setting_lockscreen_weather_temperature_unit;
        public static final int setting_summary_app_decor;
        public static final int setting_summary_floating_setting;
        public static final int setting_summary_folder_decor;
        public static final int setting_summary_infobadge_decor;
        public static final int setting_system_lockscreen_off_summary;
        public static final int setting_system_lockscreen_off_title;
        public static final int setting_title_blur_setting;
        public static final int setting_title_floating_setting;
        /**
         * settings_buzzlauncherinfo_* mixes initialized and blank entries. The initialized ones
         * are 2131166413, 2131166414, 2131166418 and 2131166419. The two blank send_comment lines
         * and check_update_title fall between them in name order.
         */
        public static final int settings_buzzlauncherinfo_buzzlauncherinfo_title = 2131166413;
        public static final int settings_buzzlauncherinfo_check_update_summary = 2131166414;
        public static final int settings_buzzlauncherinfo_check_update_title;
        public static final int settings_buzzlauncherinfo_send_comment_desc;
        public static final int settings_buzzlauncherinfo_send_comment_title;
        public static final int settings_buzzlauncherinfo_thanksto_desc = 2131166418;
        public static final int settings_buzzlauncherinfo_thanksto_title = 2131166419;
        public static final int settings_header_advanced;
        public static final int settings_header_basic;
        public static final int settings_header_customer_center;
        public static final int settings_label = 2131166423;
        public static final int settings_summary_appdrawer;
        public static final int settings_summary_buzzlauncher_info;
        public static final int settings_summary_etc;
        public static final int settings_summary_feedback;
        public static final int settings_summary_help;
        public static final int settings_summary_homescreen;
        public static final int settings_summary_memory_cleaner;
        public static final int settings_summary_screen_effect;
        public static final int settings_title_appdrawer;
        public static final int settings_title_buzzlauncher_info;
        public static final int settings_title_etc;
        public static final int settings_title_feedback;
        public static final int settings_title_homescreen;
        public static final int settings_title_memory_cleaner;
        public static final int settings_title_screen_effect;
        /**
         * showing_mode_menu_all is 2131166439, and staff_picks below it is 2131166453. Fourteen
         * values lie between them, and none is held by an initialized constant here.
         */
        public static final int showing_mode_menu_all = 2131166439;
        public static final int snackbar_iconrecommend_action_message;
        public static final int snackbar_image_save_action_text;
        public static final int snackbar_image_save_description;
        public static final int snackbar_iconstyle_action_message;
        public static final int snackbar_iconrecommend_desc_message;
        public static final int snackbar_iconstyle_desc_message;
        public static final int sort_all_page_items;
        public static final int sort_area;
        public static final int sort_by_app_frequency;
        public static final int sort_by_earlier_installed;
        public static final int sort_by_latest_installed;
        public static final int sort_by_title;
        public static final int sort_current_page_items;
        public static final int staff_picks = 2131166453;
        public static final int start_buzzlauncher = 2131166454;
        public static final int themewizard_confirm_step_back_dialog_message;
        public static final int themewizard_confirm_step_upload_dialog_message;
        public static final int themewizard_confirm_step_upload_dialog_title;
        public static final int themewizard_customize_back_dialog_message;
        public static final int themewizard_customize_not_complete_message;
        public static final int themewizard_customize_step_help_toast;
        public static final int themewizard_customize_step_next_toast;
        public static final int themewizard_description = 2131166463;
        public static final int themewizard_external_storage_error_message;
        public static final int themewizard_filesize_upload_error_message;
        public static final int themewizard_homepackbuzz_btn;
        public static final int themewizard_homepackbuzz_description = 2131166467;
        public static final int themewizard_incompletely_customize_dialog_message = 2131166468;
        public static final int themewizard_launcher_update_dialog_message;
        public static final int themewizard_launcher_update_dialog_title;
        public static final int themewizard_network_error_message;
        public static final int themewizard_other_social_accounts_signup = 2131166472;
        public static final int themewizard_step1_exit_dialog_message;
        public static final int themewizard_step1_title;
        public static final int themewizard_step2_exit_dialog_message;
        public static final int themewizard_step2_title;
        public static final int themewizard_step3_exit_dialog_message;
        public static final int themewizard_step3_exit_dialog_message_uploaded;
        public static final int themewizard_step_complete = 2131166481;
        public static final int themewizard_theme_apply_btn = 2131166482;
        public static final int themewizard_theme_upload_btn;
        public static final int themewizard_theme_upload_dialog_message;
        public static final int themewizard_theme_upload_dialog_title;
        public static final int themewizard_upload_error_message;
        public static final int themewizard_upload_prepare_message;
        public static final int themewizard_upload_progress_message = 2131166488;
        public static final int themewizard_welcome_user_message_tail;
        public static final int themewizard_welcome_user_message_head;
        public static final int themewizard_random_template;
        /**
         * The value 2131166455 is one above start_buzzlauncher (2131166454), not near the other
         * themewizard_* values around it, which are in the 2131166463 to 2131166488 range.
         */
        public static final int themewizard_already_joined = 2131166455;
        public static final int themewizard_select_template_toast;
        public static final int tip_all_screens = 2131166491;
        public static final int tip_importing_compatible_launcher = 2131166492;
        public static final int title_action_tab;
        public static final int title_application_tab;
        public static final int title_for_permission_always_deny_popup;
        public static final int title_shortcut_tab;
        public static final int toast_add_fake_widget_is_not_matched;
        public static final int toast_add_user_apps_wizard_already_added_app;
        public static final int toast_application_in_external_storage;
        public static final int toast_ask_cancel_download_by_backkey;
        public static final int toast_ask_cancel_upload_by_backkey;
        public static final int toast_copied_to_clipboard;
        public static final int toast_error_message_floating_addview;
        public static final int toast_homepack_download_wifi_warning_message;
        public static final int toast_homepack_unavailabe;
        public static final int toast_image_save_failed;
        public static final int toast_itemedit_original_app_removed;
        public static final int toast_message_screen_capture_completed;
        public static final int toast_msg_appwidget_bind_failed;
        public static final int toast_msg_appwidget_load_failed;
        public static final int toast_msg_cannot_changed_gesture_action;
        public static final int toast_msg_copy_url_failed;
        public static final int toast_msg_copy_url_success;
        public static final int toast_msg_currently_used_item;
        public static final int toast_msg_get_gmail_account_failed;
        public static final int toast_msg_guide_name_onoff;
        public static final int toast_pick_gif_from_gallery;
        public static final int toast_memory_alarm_on_notification = 2131166508;
        public static final int toast_setasdefaulthome_already_applied;
        public static final int toast_unlock_screen;
        public static final int toast_user_signup_completed_message;
        public static final int try_again;
        public static final int try_flicking;
        public static final int twofingle_downglide_action_title;
        public static final int twofingle_sideglide_action_title;
        public static final int twofingle_upglide_action_title;
        public static final int unfold_all_progress_msg;
        public static final int uninstall;
        public static final int unknown_error_occured_dlg_message;
        public static final int unmatching_item_auto_classify_go_message;
        public static final int unmatching_item_auto_classify_message;
        public static final int unread_settings_title;
        public static final int upglide_action_title;
        public static final int upload_restriction_dlg_message;
        public static final int upload_restriction_dlg_title;
        /**
         * uploadform_check_uploaded_homepack_checkbox is 2131166537, four above update
         * (2131166533) at the end of the class. The two are far apart in the file but close in
         * value.
         */
        public static final int uploadform_check_uploaded_homepack_checkbox = 2131166537;
        public static final int url_location_policy;
        public static final int url_operation_policy;
        public static final int url_privacy_policy;
        public static final int url_rating;
        public static final int url_rating_cn;
        public static final int url_service_policy;
        public static final int url_thanksto;
        public static final int warning_title_copyright_protection;
        public static final int warning_msg_copyright_protection;
        public static final int warning_msg_privacy_in_upload_process;
        public static final int warning_widget_load_failed_msg = 2131166548;
        public static final int weather_gps_searching;
        public static final int weather_use_gps;
        public static final int weather;
        /**
         * The weather_* initialized values are 2131166550, 2131166551 and 2131166553. Line 364 is
         * two above line 362, and no initialized constant here holds 2131166552.
         */
        public static final int weather_address_search_input_hint = 2131166550;
        public static final int weather_address_search_no_result = 2131166551;
        public static final int weather_settings_region_limit_msg;
        public static final int weather_settings_add_region = 2131166553;
        public static final int weather_settings_title;
        public static final int whole_country;
        public static final int widget;
        public static final int workspace_edit_multibackground_coachmark_msg;
        public static final int ws_edit_background_desktop_mode_dialog_msg;
        public static final int ws_edit_background_panel_mode_dialog_msg;
        public static final int ws_edit_display_change_popup_panel_off;
        public static final int ws_edit_display_change_popup_panel_on;
        public static final int ws_edit_menu_cycle;
        public static final int ws_edit_menu_displayconstruction;
        public static final int ws_edit_menu_displaytransition;
        public static final int ws_edit_menu_dock;
        public static final int ws_edit_menu_effect_cube;
        public static final int ws_edit_menu_effect_default;
        public static final int ws_edit_menu_effect_fadeinout;
        public static final int ws_edit_menu_effect_flip;
        public static final int ws_edit_menu_effect_flip_crystal;
        public static final int ws_edit_menu_effect_flip_transparency;
        public static final int ws_edit_menu_effect_slide;
        public static final int ws_edit_menu_effect_stackfade;
        public static final int ws_edit_menu_effect_stairs;
        public static final int ws_edit_menu_effect_windmill;
        public static final int ws_edit_menu_effect_wipe;
        public static final int ws_edit_menu_iconstyle;
        public static final int ws_edit_menu_iconstyle_applieditem_label;
        public static final int ws_edit_menu_indicator;
        public static final int ws_edit_menu_label;
        public static final int ws_edit_menu_margin_0;
        public static final int ws_edit_menu_margin_1;
        public static final int ws_edit_menu_margin_2;
        public static final int ws_edit_menu_margin_3;
        public static final int ws_edit_menu_multi_panel;
        public static final int ws_edit_menu_out_margin;
        public static final int ws_edit_menu_in_margin;
        public static final int ws_edit_menu_panel_bg_buzz;
        public static final int ws_edit_menu_panel_bg_gallery;
        public static final int ws_edit_menu_panel_grid;
        public static final int ws_edit_menu_restore_previous;
        public static final int ws_edit_menu_status;
        public static final int ws_edit_menu_status_transparent;
        public static final int ws_edit_menu_wallpaper;
        public static final int ws_edit_restore_dialog_msg;
        /**
         * youtube_playlist is 2131166607, higher than every other initialized value except
         * screen_effect_default_share_url (2131166664).
         */
        public static final int youtube_playlist = 2131166607;
        public static final int yes;
        public static final int ok;
        /**
         * From here to the end, the constants are not in name order. update is 2131166533,
         * ws_edit_menu_design is 2131166571, and ws_edit_menu_original_icon is 2131166596. New
         * entries cannot be placed by value just by reading the surrounding lines.
         */
        public static final int update = 2131166533;
        public static final int ws_edit_menu_design = 2131166571;
        public static final int ws_edit_menu_original_icon = 2131166596;
        /**
         * The coach entries are consecutive. coach_n equals 2131166563 + n for n = 1 to 3, giving
         * 2131166564, 2131166565 and 2131166566. After them come applied at 2131166567 and origin
         * at 2131166568.
         */
        public static final int ws_edit_iconstyle_coach_1 = 2131166564;
        public static final int ws_edit_iconstyle_coach_2 = 2131166565;
        public static final int ws_edit_iconstyle_coach_3 = 2131166566;
        public static final int ws_edit_iconstyle_coach_applied = 2131166567;
        public static final int ws_edit_iconstyle_coach_origin = 2131166568;
        public static final int ws_edit_iconstyle_retry_msg;
    }
}
