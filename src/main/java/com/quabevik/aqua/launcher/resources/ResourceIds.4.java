package com.quabevik.aqua.launcher.resources;

/**
 * Holds int identifiers for the app's resources, grouped by resource kind. A field with an
 * initializer is a compile-time constant, so Java copies its number into every class that reads it
 * when that class is compiled. Changing a number here does not reach callers that are already
 * compiled until they are rebuilt.
 */
public final class ResourceIds {
    
    /**
     * Each field is the id of a string resource and is named after it. The grouping comments
     * follow features, not numbers. Every set value is written out explicitly, so moving a field
     * within the file changes nothing. Look values up by name, never by position or by an offset
     * from a neighbour.
     */
    public static final class StringIds {
        public static final int gtm_container_id;
        
        // buzzcard
        public static final int buzz_card_channel_api_url;
        
        // folder_auto_classify
        public static final int folder_auto_classify_off;
        public static final int folder_auto_classify_on;
        public static final int folder_auto_classify_app_installed;
        public static final int folder_auto_classify_progress_msg;
        public static final int folder_auto_classify_complete;
        
        public static final int complete;
        /**
         * Declared beside the grid entries but numbered apart from them. 2131165446 sits next to
         * the coachmark values (2131165441 to 2131165445), not in a grid run.
         */
        public static final int column = 2131165446;
        
        // grid size
        public static final int grid_4x4;
        public static final int grid_5x5;
        public static final int grid_6x6;
        public static final int grid_5x6;
        public static final int grid_4x5;
        public static final int grid_custom;

        public static final int confirm;
        public static final int dont_ask_again;

        // floating toggle texts
        public static final int floating_toggle_wifi_text;
        public static final int floating_toggle_data_text;
        public static final int floating_toggle_sound_text;
        public static final int floating_toggle_vibration_text;
        public static final int floating_toggle_silence_text;
        public static final int floating_toggle_blue_light_text;
        public static final int floating_toggle_rotation_text;
        public static final int floating_toggle_flash_text;
        public static final int floating_toggle_context_menu_title;

        //common 
        public static final int close;
        public static final int cancel;

        //folder type
        public static final int folder_type_business;
        public static final int folder_type_productivity;
        public static final int folder_type_communication;
        public static final int folder_type_social;
        public static final int folder_type_entertainment;
        public static final int folder_type_photography;
        public static final int folder_type_utility;
        public static final int folder_type_personalization;
        public static final int folder_type_lifestyle;
        public static final int folder_type_shopping;
        public static final int folder_type_travel;
        public static final int folder_type_video;
        public static final int folder_type_health_fitness;
        public static final int folder_type_sports;
        public static final int folder_type_games;
        public static final int folder_type_finance;
        public static final int folder_type_library;

        //floating panel coarchmark
        public static final int floating_panel_coarch_mark_text;

        //app import
        public static final int complete_importing_another_launcher_workspace;
        public static final int failed_importing_another_launcher_workspace;

        //crop view menu
        public static final int crop_menu_item_rotate_settings_cw;
        public static final int crop_menu_item_rotate_settings_ccw;
        public static final int crop_menu_item_grid_setting_free;
        public static final int crop_menu_item_grid_setting_custom;
        public static final int crop_menu_grid_settings;
        public static final int crop_menu_rotate_settings;

        //check new launcher version
        public static final int checking_new_launcher_version;
        public static final int check_launcher_version_result_same;
        public static final int check_launcher_version_result_failed;

        //coachmark revert
        public static final int coachmark_revert_title = 2131165443;
        public static final int coachmark_revert_message = 2131165442;
        public static final int coachmark_revert_delete_message = 2131165441;

        public static final int default_home_selection_text_guide_under_kitkat;
        /**
         * Its sibling for older systems is declared just above but keeps its own separate id. The
         * two must stay distinct, because one reads as a different message from the other.
         */
        public static final int default_home_selection_text_guide = 2131165464;

        //delete
        public static final int delete;
        public static final int delete_toast_system_app_will_not_deleted;
        
        //revert error
        public static final int dlg_revert_fail_message_widget_config_data;
        public static final int dlg_revert_fail_message_heavy_widget_size;
        public static final int dlg_revert_fail_message_myicon;
        public static final int dlg_revert_save_fail_message;

        public static final int dialog_msg_appwidget_in_sdcard;
        public static final int dialog_msg_homepack_publish_private_status_na;
        public static final int dialog_title_homepack_publish_private_status_na;
        public static final int dialog_msg_do_not_delete_homepackbuzz_icon;

        //doubletouch action
        public static final int doubletouch_action_title;
        public static final int downglide_action_title;

        //error messages
        public static final int error_msg_unknown;
        public static final int error_msg_external_storage_not_available;
        public static final int error_msg_invalid_backup_file;
        public static final int error_msg_import_homepack_set_wallpaper_failed;
        public static final int error_msg_outofmemory;

        // error report
        public static final int error_report_activity_category_name = 2131165509;
        public static final int error_report_activity_category_value_allscreen;
        public static final int error_report_activity_category_value_appdrawer;
        public static final int error_report_activity_category_value_buzzsetting;
        public static final int error_report_activity_category_value_content;
        public static final int error_report_activity_category_value_decor;
        public static final int error_report_activity_category_value_etc;
        public static final int error_report_activity_category_value_homepackbuzz;
        public static final int error_report_activity_category_value_select;
        public static final int error_report_activity_title;
        public static final int error_report_attachment_button_title = 2131165519;
        public static final int error_report_check_policy_agreement;
        public static final int error_report_content_hint = 2131165521;
        /**
         * The int is the id of the string that holds the address, not the address itself. Read the
         * text through the resource system before using it.
         */
        public static final int error_report_cs_mail_address;
        public static final int error_report_email_content;
        public static final int error_report_email_subject;
        public static final int error_report_policy_agreement_checkbox = 2131165525;
        public static final int error_report_policy_agreement_desc = 2131165526;
        public static final int error_report_select_category;
        public static final int error_report_send_button_title = 2131165528;
        public static final int error_report_subject_hint = 2131165529;

        //fake resolve
        public static final int fake_resolve_change_app_button_msg;
        /**
         * Its two neighbours in the fake resolve group are declared without a number here. Only
         * 2131165532 is fixed in this file.
         */
        public static final int fake_resolve_change_icon_button_msg = 2131165532;
        public static final int fake_resolve_change_widget_button_msg;

        public static final int floating_add_popup_contacts;
        public static final int floating_add_popup_contacts_more;
        public static final int floating_add_popup_no_starred_contacts;
        public static final int floating_add_popup_other_contacts;

        //floating gesture
        public static final int floating_gesture_action_run_app;
        public static final int floating_gesture_action_empty;
        public static final int floating_gesture_action_home_key;
        public static final int floating_gesture_action_move_to_status_bar;
        public static final int floating_gesture_action_screen_capture;
        public static final int floating_gesture_action_bluelight_toggle;
        public static final int floating_gesture_setting_long_press_title;
        public static final int floating_gesture_setting_double_click_title;


        public static final int floating_icon_crop_title = 2131165553;

        public static final int floating_icon_edit_title;
        public static final int floating_icon_edit_tab_recommend;
        public static final int floating_icon_edit_tab_option;
        public static final int floating_icon_edit_tab_diy;
        public static final int floating_icon_edit_size;
        public static final int floating_icon_edit_opacity;

        public static final int floating_icon_app_install_completed_snack_bar_message;
        public static final int floating_app_install_promotion_guide_text;

        public static final int floating_icon_edit_guide_size;

        // floating settings
        public static final int floating_setting_alarm_summary;
        public static final int floating_setting_alarm_title;
        public static final int floating_setting_enable_summary;
        public static final int floating_setting_enable_title;
        public static final int floating_setting_free_layout_summary;
        public static final int floating_setting_free_layout_title;
        public static final int floating_setting_gesture_summary;
        public static final int floating_setting_gesture_title;
        public static final int floating_setting_icon_edit_summary;
        public static final int floating_setting_icon_edit_title;
        public static final int floating_setting_only_show_home_summary;
        public static final int floating_setting_only_show_home_title;
        
        public static final int folder_design_setting_shape_edit_title;
        public static final int folder_design_setting_shape_edit_btn_title;
        public static final int folder_design_setting_frame_color_title;
        public static final int folder_design_setting_full_screen_title;

        //floating event btn text
        public static final int floating_event_page_promotion_guide_text;

        //folder_items_exceeds_limit
        public static final int folder_items_exceeds_limit;

        //global intro
        public static final int global_intro_1_decription = 2131165632;
        public static final int global_intro_2_decription = 2131165633;

        //gesture setting
        public static final int gestures_settings_summary;
        public static final int gestures_settings_title;

        //gesture change menu
        public static final int gesture_change_another_target;

        //gesture description
        public static final int coachmark_gesture_title = 2131165438;
        public static final int coachmark_gesture_description = 2131165437;
        public static final int gesture_setting_description = 2131165629;

        public static final int gesture_setting_coach_msg_1;
        public static final int gesture_setting_coach_msg_2;
        public static final int gesture_setting_coach_msg_completed;

        //gesture long press
        public static final int gesture_long_press_menu_key;


        //gps location
        public static final int gps_current_location;

        //gps policy
        public static final int gps_service_policy;
        public static final int gps_policy_agreement_title;
        public static final int gps_policy_agreement_summary;
        /**
         * Like the other _url fields, this is the id of a string resource, not a URL. Fetch the
         * text before opening it.
         */
        public static final int gps_service_policy_url;
        public static final int gps_usage_log_url;
        public static final int gps_location_disabled_dialog_msg;
        public static final int gps_error_exist_region;

        //home menu
        public static final int home_menu_add_screen;
        public static final int home_menu_gesture_settings;
        public static final int home_menu_homepack_buzz;
        public static final int home_menu_search_bar_text;
        public static final int home_menu_add;
        public static final int home_menu_app_drawer = 2131165761;
        public static final int home_menu_backup;
        public static final int home_menu_help;
        public static final int home_menu_home_screen_share;
        public static final int home_menu_homescreen_preference;
        public static final int home_menu_memory_cleaner;
        public static final int home_menu_preference;
        public static final int home_menu_system_preference;
        public static final int home_menu_upload;
        public static final int home_menu_wallpaper;

        public static final int home_screen;
        public static final int home_screen_app_title_shadow;

        //Home screen share action
        public static final int home_screen_share_action_title;
        public static final int home_screen_share_action_text;

        public static final int home_screen_share_save_image_button_text;
        public static final int home_screen_share_select_button_text = 2131165782;
        public static final int home_screen_share_sns_button_text;

        //home key long press
        public static final int homekey_action_title;

        /**
         * These five homemenu ids are consecutive, 2131165786 through 2131165790, in declaration
         * order. homepack_category and homepack_desc continue the run at 2131165791 and
         * 2131165792.
         */
        public static final int homemenu_coachmark_popup_msg_0 = 2131165786;
        public static final int homemenu_guide_homepackbuzz_description = 2131165787;
        public static final int homemenu_guide_homepackbuzz_go_button = 2131165788;
        public static final int homemenu_guide_homepackbuzz_title = 2131165789;
        public static final int homemenu_homescreen_edit_coachmark_popup_msg = 2131165790;

        public static final int gps_policy_agree;

        public static final int homepack_category = 2131165791;
        public static final int homepack_desc = 2131165792;

        public static final int homepack_download_progress;
        public static final int homepack_download_with_floating_icon_message = 2131165795;


        public static final int homepack_import_complete;
        public static final int homepack_import_applying;
        public static final int homepack_import_download_resources = 2131165798;

        //homepack import msg
        public static final int homepack_import_failed_msg;
        public static final int homepack_import_failed_msg_restart_launcher;
        public static final int homepack_import_failed_msg_detail_out_of_memory;
        public static final int homepack_import_failed_msg_detail_not_enough_space_in_external;

        public static final int homepack_download_duplication;

        public static final int homepack_import_error_prepare_preview;

        public static final int buzzmenu_add_app_widget_coachmark;
        
        // desktop item
        public static final int desktop_item_menu_appinfo;
        public static final int desktop_item_menu_delete;
        public static final int desktop_item_menu_edit;
        public static final int desktop_item_menu_copypaste;
        public static final int desktop_item_menu_resize;
        public static final int desktop_item_menu_iconchange;

        public static final int desktop_item_menu_scalemode_fixed;
        public static final int desktop_item_menu_scalemode_auto_fit;
        public static final int desktop_item_menu_scalemode_fill;
        public static final int desktop_item_menu_scalemode_match_width;
        public static final int desktop_item_menu_scalemode_match_height;


        public static final int folder_auto_classify;
        public static final int folder;
        public static final int default_home_selection_guide_title;
        public static final int default_home_selection_guide_message;
        public static final int error_msg_server_error_occurred;
        public static final int error_msg_service_unavailable;
        public static final int error_msg_network_not_available;
        public static final int error_msg_server_not_response;
        
        public static final int dlg_launcher_update_warning_message;
        /**
         * The checkbox text (2131165490) and the two button texts (2131165487, 2131165489) are
         * separate resources from the dialog messages. A dialog that shows one of them looks up
         * each by its own id.
         */
        public static final int dlg_launcher_update_warning_checkbox_message = 2131165490;
        
        public static final int dlg_launcher_update_critical_message;
        
        public static final int dlg_launcher_update_badrequest_message;

        public static final int dlg_launcher_update_continue_button = 2131165487;
        public static final int dlg_launcher_update_go_market_button = 2131165489;
        
        /**
         * The int is the id of the string that holds the search URL, not the URL text.
         */
        public static final int daum_search_url;
        
        /**
         * The key fields and the sender id below are resource ids for strings that hold those
         * values. Passing the int itself where the text is expected would send a number instead.
         */
        public static final int daum_hotkeyword_app_key;
        
        public static final int daum_suggest_app_key;
        
        public static final int gcm_sender_id;

        public static final int device_admin_screen_off_setting;
        public static final int device_admin_screen_off_explanation;
        public static final int device_admin_screen_off_setting_message;

        public static final int coachmark_appdrawer_gesture_title;
        public static final int coachmark_appdrawer_gesture_desc;

        public static final int hide_apps;
        public static final int hidden_apps_dialog_title;
        public static final int hide;

        public static final int coachmark_gesture_toast_msg_0;
        public static final int coachmark_gesture_toast_msg_1;

        public static final int floating_button_notification_title;
        public static final int floating_button_notification_summary;

        /**
         * The common_ entries fill one unbroken run, 2131165184 to 2131165215, one value per field
         * in declaration order. They are named for Google Play services and Android Wear messages.
         */
        public static final int common_android_wear_notification_needs_update_text = 2131165184;
        public static final int common_android_wear_update_text = 2131165185;
        public static final int common_android_wear_update_title = 2131165186;
        public static final int common_google_play_services_api_unavailable_text = 2131165187;
        public static final int common_google_play_services_enable_button = 2131165188;
        public static final int common_google_play_services_enable_text = 2131165189;
        public static final int common_google_play_services_enable_title = 2131165190;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131165191;
        public static final int common_google_play_services_install_button = 2131165192;
        public static final int common_google_play_services_install_text_phone = 2131165193;
        public static final int common_google_play_services_install_text_tablet = 2131165194;
        public static final int common_google_play_services_install_title = 2131165195;
        public static final int common_google_play_services_invalid_account_text = 2131165196;
        public static final int common_google_play_services_invalid_account_title = 2131165197;
        public static final int common_google_play_services_needs_enabling_title = 2131165198;
        public static final int common_google_play_services_network_error_text = 2131165199;
        public static final int common_google_play_services_network_error_title = 2131165200;
        public static final int common_google_play_services_notification_needs_update_title = 2131165201;
        public static final int common_google_play_services_notification_ticker = 2131165202;
        public static final int common_google_play_services_sign_in_failed_text = 2131165203;
        public static final int common_google_play_services_sign_in_failed_title = 2131165204;
        public static final int common_google_play_services_unknown_issue = 2131165205;
        public static final int common_google_play_services_unsupported_text = 2131165206;
        public static final int common_google_play_services_unsupported_title = 2131165207;
        public static final int common_google_play_services_update_button = 2131165208;
        public static final int common_google_play_services_update_text = 2131165209;
        public static final int common_google_play_services_update_title = 2131165210;
        public static final int common_google_play_services_updating_text = 2131165211;
        public static final int common_google_play_services_updating_title = 2131165212;
        public static final int common_open_on_phone = 2131165213;
        public static final int common_signin_button_text = 2131165214;
        public static final int common_signin_button_text_long = 2131165215;

        /**
         * Values are not in declaration order: 2131165453, 2131165452, 2131165454, 2131165451.
         * Sorting the names alphabetically gives the numeric order.
         */
        public static final int content_menu_recently_installed_apps = 2131165453;
        public static final int content_menu_most_used_apps = 2131165452;
        public static final int content_menu_upload_homepack = 2131165454;
        public static final int content_menu_ask_signup_dialog_msg = 2131165451;

        /**
         * As with the content menu, the numbers follow the alphabetical order of the names, not
         * the order written: editprofile 2131165424, login 2131165425, logout 2131165426, mypage
         * 2131165427, signup 2131165428.
         */
        public static final int buzz_content_view_menu_mypage = 2131165427;
        public static final int buzz_content_view_menu_editprofile = 2131165424;
        public static final int buzz_content_view_menu_logout = 2131165426;
        public static final int buzz_content_view_menu_login = 2131165425;
        public static final int buzz_content_view_menu_signup = 2131165428;

        public static final int completed_logout;

        /**
         * The com_kakao_ ids sit in a range of their own, from 2131166608 to 2131166621. That is
         * far above the launcher's other strings, and they are not in declaration order.
         */
        public static final int com_kakao_confirm_unlink = 2131166613;
        public static final int com_kakao_alert_install_kakaotalk = 2131166610;
        public static final int com_kakao_alert_appKey = 2131166609;
        public static final int com_kakao_kakaotalk_account = 2131166615;
        public static final int com_kakao_kakaostory_account = 2131166614;
        public static final int com_kakao_other_kakaoaccount = 2131166619;
        public static final int com_kakao_login_button = 2131166616;
        public static final int com_kakao_logout_button = 2131166617;
        public static final int com_kakao_unlink_button = 2131166621;
        public static final int com_kakao_cancel_button = 2131166611;
        public static final int com_kakao_confirm_logout = 2131166612;
        public static final int com_kakao_ok_button = 2131166618;
        public static final int com_kakao_account_cancel = 2131166608;
        public static final int com_kakao_profile_nickname;
        public static final int com_kakao_profile_userId;
        public static final int core_com_kakao_sdk_loading = 2131166638;

        public static final int creating_folder = 2131165455;

        /**
         * release_all_foder is spelled as it stands. Callers must use the same spelling, and
         * 2131165602 belongs to that name only.
         */
        public static final int folder_release_current_folder = 2131165603;
        public static final int folder_release_all_foder = 2131165602;
        public static final int folder_release_help_title;
        public static final int folder_release_help_message = 2131165604;
        public static final int generate_backup = 2131165623;


        /**
         * This group mixes features that have their own blocks above. For example, the
         * folder_auto_classify entries here (2131165587 to 2131165596) sit apart from the
         * folder_auto_classify fields at the top of the class. Search by name before adding a
         * second field for the same string.
         */
        public static final int enter_keyword_message = 2131165499;
        public static final int folder_auto_classify_complete_ballon_popup_msg = 2131165591;
        public static final int folder_auto_classify_ballon_popup_msg = 2131165587;
        public static final int floating_button_coarch_mark_text = 2131165539;
        public static final int folder_auto_classify_coachmark_msg = 2131165589;
        public static final int folder_auto_classify_balloon_coachmark_msg = 2131165588;
        public static final int folder_auto_classify_start = 2131165596;
        public static final int folder_auto_classify_dialog_msg = 2131165592;
        public static final int folder_auto_classify_app_installed_btn;
        /**
         * Belongs with the home menu block above. Its id, 2131165769, is not adjacent to
         * home_menu_app_drawer (2131165761).
         */
        public static final int home_menu_my_library = 2131165769;
        public static final int home_screen_share_title = 2131165784;

        public static final int home_screen_share_list_title = 2131165780;

        public static final int home_menu_unread_settings;
        /**
         * Numbered 2131166640, within the same high range as the com_kakao_ entries rather than
         * the launcher's main string range.
         */
        public static final int daum_premium_link_url = 2131166640;

        public static final int floating_event_page_link_btn_text = 2131165542;
        /**
         * The two agreement check strings are consecutive, 2131165638 and 2131165639. They are
         * separate from the gps_policy_agreement fields in the gps policy block.
         */
        public static final int gps_policy_agreement_alert_check1 = 2131165638;
        public static final int gps_policy_agreement_alert_check2 = 2131165639;

        public static final int help_settings_title;
        //help title
        public static final int help_title_introduction_homepackbuzz;
        public static final int help_title_download_homepack;
        public static final int help_title_revert_homepack;
        public static final int help_title_icon_style;
        public static final int help_title_backup_and_restore;
        public static final int help_title_hide_apps;
        public static final int help_title_add_app;
        public static final int help_title_link_folder;
        public static final int help_title_gesture_setting;
        public static final int help_title_add_or_delete_homescreen;
        public static final int help_title_editing_icon;
        /**
         * The only help title with a fixed number here. Its subtitles below follow close by at
         * 2131165728 and 2131165729.
         */
        public static final int help_title_import_used_app = 2131165752;
        public static final int help_title_folder_auto_classify;
        public static final int help_title_access_homepackbuzz;
        public static final int help_title_apppreference;
        public static final int help_title_edit_wallpaper;
        //help category
        public static final int help_category_handy_tips;
        public static final int help_category_beginners_guide;
        public static final int help_category_editing_wallpapers;
        public static final int help_category_faq;
        public static final int help_category_homepackbuzz;
        public static final int help_category_homescreen_setting;
        public static final int help_category_launcher_setting;
        //help contents
        public static final int help_contents_editing_icon_1;
        public static final int help_contents_editing_icon_2;
        public static final int help_contents_editing_icon_3;
        public static final int help_contents_editing_icon_4;
        public static final int help_contents_editing_icon_5;
        //help subtitle
        public static final int help_subtitle_introduction_homepackbuzz;
        public static final int help_subtitle_download_homepack;
        public static final int help_subtitle_revert_homepack_1;
        public static final int help_subtitle_revert_homepack_2;
        public static final int help_subtitle_revert_homepack_3;
        public static final int help_subtitle_revert_homepack_4;
        public static final int help_subtitle_iconstyle;
        public static final int help_subtitle_appmatching_popup;
        public static final int help_subtitle_auto_fill_apppreference;
        public static final int help_subtitle_folder_auto_classify_1;
        public static final int help_subtitle_folder_auto_classify_2;
        public static final int help_subtitle_folder_auto_classify_3;
        public static final int help_subtitle_setting_apppreference;
        public static final int help_subtitle_hide_apps;
        public static final int help_subtitle_backup_and_restore;
        public static final int help_subtitle_gesture_setting;
        public static final int help_subtitle_add_app;
        public static final int help_subtitle_link_folder_1;
        public static final int help_subtitle_link_folder_2;
        public static final int help_subtitle_link_folder_3;
        public static final int help_subtitle_add_or_delete_homescreen;
        public static final int help_subtitle_edit_wallpaper_1;
        public static final int help_subtitle_edit_wallpaper_2;
        public static final int help_subtitle_editing_icon_1;
        public static final int help_subtitle_editing_icon_2;
        public static final int help_subtitle_editing_icon_3;
        public static final int help_subtitle_editing_icon_4;
        public static final int help_subtitle_editing_icon_5;
        public static final int help_subtitle_link_folder_4;
        public static final int help_subtitle_iconstyle_1;
        public static final int help_subtitle_iconstyle_2;
        public static final int help_subtitle_iconstyle_3;
        public static final int help_subtitle_iconstyle_4;
        public static final int help_subtitle_import_used_app_1 = 2131165728;
        public static final int help_subtitle_import_used_app_2 = 2131165729;
        public static final int help_subtitle_access_homepackbuzz;
        //help desc
        public static final int help_desc_introduction_homepackbuzz;
        public static final int help_desc_download_homepack;
        public static final int help_desc_edit_wallpaper_1;
        public static final int help_desc_edit_wallpaper_2;
        public static final int help_desc_backup_and_restore;
        public static final int help_desc_auto_fill_apppreference_1;
        public static final int help_desc_auto_fill_apppreference_2;
        public static final int help_desc_folder_auto_classify_2;
        public static final int help_desc_folder_auto_classify_2_2;
        public static final int help_desc_folder_auto_classify_3;
        public static final int help_desc_folder_auto_classify_3_2;
        public static final int help_desc_settings_apppreference_1;
        public static final int help_desc_settings_apppreference_2;
        public static final int help_desc_settings_apppreference_3;
        public static final int help_desc_hide_apps;
        public static final int help_desc_gesture_setting;
        public static final int help_desc_add_app_1;
        public static final int help_desc_add_app_2;
        public static final int help_desc_link_folder_2;
        public static final int help_desc_link_folder_2_2;
        public static final int help_desc_link_folder_2_3;
        public static final int help_desc_link_folder_2_4;
        public static final int help_desc_link_folder_3;
        public static final int help_desc_link_folder_4_1;
        public static final int help_desc_link_folder_4_2;
        public static final int help_desc_editing_icon_1;
        public static final int help_desc_editing_icon_2;
        public static final int help_desc_editing_icon_3;
        public static final int help_desc_access_homepackbuzz;
        public static final int help_desc_add_or_delete_homescreen_1;
        public static final int help_desc_add_or_delete_homescreen_2;
        public static final int help_desc_revert_homepack_2;
        public static final int help_desc_revert_homepack_3;
        public static final int help_desc_revert_homepack_4;
        public static final int help_desc_iconstyle_1_1;
        public static final int help_desc_iconstyle_1_2;
        public static final int help_desc_iconstyle_2_1;
        public static final int help_desc_iconstyle_3_1;
        public static final int help_desc_iconstyle_4_1;
        public static final int help_desc_appmatching_popup_1;
        public static final int help_desc_appmatching_popup_2;

        /**
         * Stands alone outside the homepack block above, with 2131165804 just past
         * homepack_import_download_resources (2131165798).
         */
        public static final int homepack_install_wizard_other_desc = 2131165804;

        /**
         * Title and description count down again: 2131165445 for the title, 2131165444 for the
         * description. Together they close the coachmark run that begins at 2131165437.
         */
        public static final int coachmark_web_search_gesture_title = 2131165445;
        public static final int coachmark_web_search_gesture_desc = 2131165444;
    }
}
