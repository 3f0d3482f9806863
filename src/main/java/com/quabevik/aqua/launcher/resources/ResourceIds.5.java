package com.quabevik.aqua.launcher.resources;

/**
 * Holds the integer identifiers that the rest of the launcher uses to look up resources. The class
 * is final and only groups nested constant holders, so it is never subclassed or extended with
 * behaviour.
 */
public final class ResourceIds {
	
	// String resource identifiers.
	public static final class StringIds {
	
		/**
		 * The fields are sorted by name in character-code order. The underscore sorts below
		 * lowercase letters, so the homepack_ entries come before homepackbuzz, and those come
		 * before homepacks. Most values go up by exactly one per declared line, starting from
		 * 2131165805 here. For example, homepack_registration sits eighteen lines further down and
		 * holds 2131165805 + 18 = 2131165823. Keep new entries in name order so each value can
		 * still be checked this way.
		 */
		public static final int homepack_install_wizard_other_import = 2131165805;
		public static final int homepack_install_wizard_title_0 = 2131165806;
		public static final int homepack_install_wizard_title_1 = 2131165807;
		public static final int homepack_install_wizard_title_2 = 2131165808;
		public static final int homepack_merge_panel_select_done = 2131165809;
		public static final int homepack_panel_select_help_message = 2131165810;
		/**
		 * The value slot between 2131165810 and 2131165812 lines up with this name. That keeps
		 * homepack_preview_theme_confirm one step past its neighbour two lines up.
		 */
		public static final int homepack_panel_select_max_count_reached;
		public static final int homepack_preview_theme_confirm = 2131165812;
		public static final int homepack_preview_theme_edit = 2131165813;
		public static final int homepack_publish_status = 2131165814;
		public static final int homepack_publish_status_help;
		public static final int homepack_publish_status_help_link;
		public static final int homepack_publish_status_value_privacy;
		public static final int homepack_publish_status_value_privacy_desc;
		public static final int homepack_publish_status_value_public;
		public static final int homepack_publish_status_value_public_desc;
		public static final int homepack_publish_status_value_unlisted;
		public static final int homepack_publish_status_value_unlisted_desc;
		/**
		 * Worked check of the one-per-line rule: 2131165823 - 2131165805 = 18, which matches this
		 * field's distance from the first entry.
		 */
		public static final int homepack_registration = 2131165823;
		public static final int homepack_screenshot_errorview_title = 2131165824;
		public static final int homepack_select_header_title1 = 2131165825;
		public static final int homepack_select_header_title2 = 2131165826;
		public static final int homepack_share_menu_copy_url;
		public static final int homepack_share_menu_title;
		public static final int homepack_share_msg;
		public static final int homepack_upload_ask_remain_editing;
		public static final int homepack_upload_backup_description = 2131165831;
		public static final int homepack_upload_choose_style;
		public static final int homepack_upload_complete;
		/**
		 * These two neighbours hold 2131165834 and 2131165835. The pair sits where the per-line
		 * count from 2131165805 places it, so the names in between take the values that count
		 * leaves for them.
		 */
		public static final int homepack_upload_confirm_description = 2131165834;
		public static final int homepack_upload_confirm_description_backup_link = 2131165835;
		public static final int homepack_upload_data_prepare_progress;
		public static final int homepack_upload_description_hint = 2131165837;
		public static final int homepack_upload_error_myicon_not_found;
		public static final int homepack_upload_error_specific_get_widgetdata;
		public static final int homepack_upload_error_specific_widgetdata_maxsize_reached;
		public static final int homepack_upload_error_upload_size_max_reached = 2131165841;
		public static final int homepack_upload_error_widgetdata_maxsize_reached;
		public static final int homepack_upload_failed;
		public static final int homepack_upload_please_enter_description;
		public static final int homepack_upload_progress;
		/**
		 * This group breaks the per-line sequence. Its values start at 2131166646, which is 800
		 * above the 2131165846 held by homepacks a few lines below. Do not expect these numbers to
		 * sit between those of their alphabetical neighbours. Within the group the count still
		 * steps by one per line: contextPath is 2131166647, and port and sslPort are 2131166649
		 * and 2131166650.
		 */
		public static final int homepackbuzz_client_id_header = 2131166646;
		public static final int homepackbuzz_service_contextPath = 2131166647;
		public static final int homepackbuzz_service_host;
		/**
		 * Port and SSL port are kept as separate entries with adjacent values. A lookup by one
		 * name never returns the other's resource.
		 */
		public static final int homepackbuzz_service_port = 2131166649;
		public static final int homepackbuzz_service_sslPort = 2131166650;
		public static final int homepackbuzz_shorturl_host;
		public static final int homepackbuzz_stats_service_clientId;
		public static final int homepackbuzz_stats_service_clientSecret;
		public static final int homepackbuzz_stats_service_contextPath;
		public static final int homepackbuzz_stats_service_flush_check_delay;
		public static final int homepackbuzz_stats_service_flush_interval;
		public static final int homepackbuzz_stats_service_host;
		public static final int homepackbuzz_stats_service_port;
		public static final int homepackbuzz_stats_service_ssl_port;
		/**
		 * The main sequence picks up again here as if the fourteen-line group above were absent.
		 * homepack_upload_progress, the last name before that group, lines up with 2131165845, and
		 * this entry holds 2131165846.
		 */
		public static final int homepacks = 2131165846;
		public static final int homepackupload_copyright_moredetail = 2131165847;
		public static final int homepackupload_copyright_protection_title = 2131165848;
		public static final int icon_change_popup_msg = 2131165849;
		public static final int icon_change_popup_transparent_icon = 2131165850;
		public static final int icon_copyright_feature_description = 2131165851;
		public static final int icon_copyright_list_header_icon_from_otheruser;
		public static final int icon_copyright_list_header_panelbg_from_otheruser;
		public static final int icon_menu_add = 2131165854;
		public static final int icon_menu_current_icon;
		public static final int icon_menu_default_icon;
		public static final int iconsize_optimization_dlg_message;
		public static final int iconsize_optimization_settings_summary;
		public static final int iconsize_optimization_settings_title;
		public static final int iconstyle_error_service_unavailable_secondary;
		public static final int iconstyle_error_storage_not_available_primary;
		public static final int iconstyle_error_storage_not_available_secondary;
		public static final int iconstyle_error_storage_not_enough_primary;
		public static final int iconstyle_error_storage_not_enough_secondary;
		public static final int iconstyle_toast_no_origin_icon = 2131165865;
		public static final int iconstyle_toast_no_origin_icon_link = 2131165866;
		public static final int image_widget_item_title;
		public static final int imagecrop_crop = 2131165868;
		public static final int imagecrop_crop_background;
		public static final int import_another_launcher_workspace_summary;
		public static final int import_another_launcher_workspace_title;
		public static final int import_initial_referrer_homepack_message_from_apk;
		public static final int import_initial_referrer_homepack_message_from_not_apk;
		public static final int import_initial_referrer_homepack_title;
		public static final int info_all_screens_maxcount;
		public static final int install_wizard_coachmark_close = 2131165876;
		public static final int install_wizard_homepack_buzz_desc = 2131165877;
		public static final int install_wizard_homepack_buzz_download = 2131165878;
		public static final int install_wizard_homepack_import_complete;
		public static final int install_wizard_homepack_import_prepared;
		public static final int install_wizard_waiting;
		public static final int installwizard_homepack_applying_guide;
		public static final int itemedit_dlg_cancel;
		public static final int itemedit_dlg_hide = 2131165884;
		public static final int itemedit_dlg_ok;
		public static final int itemedit_dlg_reset;
		public static final int itemedit_dlg_reset_confirm_dialog_message;
		public static final int itemedit_dlg_show = 2131165888;
		public static final int itemedit_dlg_show_name = 2131165889;
		public static final int itemicon_actionbar_title_icon;
		public static final int itemicon_actionbar_title_panelbg;
		public static final int itemicon_add_enter_folder_name;
		public static final int itemicon_add_exist_folder_name;
		public static final int itemicon_ask_delete_downloaded_homepack;
		public static final int itemicon_ask_delete_local_icons;
		public static final int itemicon_canceled_remove_homepack_failed;
		public static final int itemicon_canceled_remove_homepack_user_canceled;
		public static final int itemicon_coachmark_add_animated_icon_guide;
		public static final int itemicon_coachmark_recommand_popup_msg;
		public static final int itemicon_error_retry_button_title;
		public static final int itemicon_has_no_myicon;
		public static final int itemicon_has_no_mypanelbg;
		/**
		 * Checkpoint for the sequence: 2131165903 is 57 above the 2131165846 of homepacks, and
		 * this line is 57 lines below it.
		 */
		public static final int itemicon_homepack_detail_view = 2131165903;
		public static final int itemicon_homepackicon_button_title;
		public static final int itemicon_icon_style_link = 2131165905;
		public static final int itemicon_login_benefit_1_detail_link;
		public static final int itemicon_login_benefit_2_detail_link;
		public static final int itemicon_menu_selected_count_postfix;
		public static final int itemicon_network_connection_error_msg;
		public static final int itemicon_network_connection_error_msg_buzz_title;
		public static final int itemicon_network_connection_error_msg_download_title;
		public static final int itemicon_network_connection_error_msg_recommand_title;
		public static final int itemicon_network_connection_error_msg_used_bg_title;
		public static final int itemicon_network_connection_error_msg_used_myicon_title;
		public static final int itemicon_network_error_retry_button_title;
		public static final int itemicon_network_error_retrying_button_title;
		public static final int itemicon_no_applied_icons;
		public static final int itemicon_no_applied_panelbg;
		/**
		 * The four no_buzzitem entries and the two no_downloadtem entries that follow hold
		 * consecutive values, 2131165919 through 2131165924. Each name maps to its own number, so
		 * none of these messages can resolve to another's text.
		 */
		public static final int itemicon_no_buzzitem_button_title = 2131165919;
		public static final int itemicon_no_buzzitem_msg_description_1 = 2131165920;
		public static final int itemicon_no_buzzitem_msg_description_2 = 2131165921;
		public static final int itemicon_no_buzzitem_msg_title = 2131165922;
		public static final int itemicon_no_downloadtem_msg_description = 2131165923;
		public static final int itemicon_no_downloadtem_msg_title = 2131165924;
		public static final int itemicon_progress_apply_icon;
		public static final int itemicon_progress_apply_icon_bg;
		public static final int itemicon_progress_delete_homepacks;
		public static final int itemicon_progress_delete_icons;
		public static final int itemicon_progress_delete_icons_bg;
		public static final int itemicon_progress_download_icon;
		public static final int itemicon_progress_download_icon_bg;
		public static final int itemicon_recommended_item_more_button = 2131165932;
		public static final int itemicon_select_bucket;
		public static final int itemicon_select_no_bucket;
		public static final int itemicon_select_no_icons;
		public static final int itemicon_select_no_icons_bg;
		public static final int itemicon_share_homepack_error_etc;
		public static final int itemicon_share_homepack_error_invalid_id;
		public static final int itemicon_share_homepack_text;
		public static final int itemicon_share_homepack_title;
		public static final int itemicon_tab_title_applied;
		public static final int itemicon_tab_title_buzz;
		public static final int itemicon_tab_title_downloaded;
		public static final int itemicon_tab_title_editedbg;
		public static final int itemicon_tab_title_myicon;
		public static final int itemicon_tab_title_mypanelbg;
		public static final int itemicon_tab_title_recommand;
		public static final int itemicon_toast_canceld_remove_icon_user_canceled;
		public static final int itemicon_toast_canceld_remove_icon_user_canceled_bg;
		public static final int itemicon_toast_complete_selected_homepack_removed;
		public static final int itemicon_toast_complete_selected_icon_remove;
		public static final int itemicon_toast_complete_selected_icon_remove_bg;
		public static final int itemicon_toast_failed_add_icon;
		public static final int itemicon_toast_failed_add_icon_bg;
		public static final int itemicon_toast_failed_cause_not_found_gallery_app;
		public static final int itemicon_toast_failed_download_icon;
		public static final int itemicon_toast_failed_download_icon_bg;
		public static final int itemicon_toast_failed_import_photo;
		public static final int itemicon_toast_failed_remove_icon_has_refer;
		public static final int itemicon_toast_failed_remove_icon_has_refer_bg;
		public static final int itemicon_toast_failed_remove_icons_unknown_error;
		public static final int itemicon_toast_failed_remove_icons_unknown_error_bg;
		/**
		 * Checkpoint for the sequence: 2131165963 is 60 above the 2131165903 held sixty lines
		 * earlier. The per-line rule still holds across the long itemicon run.
		 */
		public static final int kakao_account_login = 2131165963;
		public static final int kakao_account_signup = 2131165964;
		public static final int kakao_account_signup_desc = 2131165965;
		public static final int kakao_chanel_task_label = 2131165966;
		public static final int kakaosearch_cancel;
		public static final int kakaosearch_channel_card_error_message = 2131165968;
		public static final int kakaosearch_close = 2131165969;
		public static final int kakaosearch_hot_keyword_entertain;
		public static final int kakaosearch_hot_keyword_news;
		public static final int kakaosearch_hot_keyword_realtime;
		public static final int kakaosearch_hot_keyword_realtime_issue = 2131165973;
		public static final int kakaosearch_hot_keyword_sports;
		public static final int kakaosearch_menu_copy_url = 2131165975;
		public static final int kakaosearch_menu_copy_url_message;
		public static final int kakaosearch_menu_open_web = 2131165977;
		public static final int kakaosearch_menu_share = 2131165978;
		public static final int kakaosearch_menu_share_to_friend = 2131165979;
		public static final int kakaosearch_no_history;
		public static final int kakaosearch_off_history;
		public static final int kakaosearch_ok;
		public static final int kakaosearch_refresh_button;
		public static final int kakaosearch_refresh_button_ing;
		public static final int kakaosearch_result_geolocation_permission = 2131165985;
		public static final int kakaosearch_search_bar_hint;
		public static final int kakaosearch_unable_to_open_url;
		public static final int keepprocess_settings_summary;
		public static final int keepprocess_settings_title;
		public static final int launcher_agree;
		public static final int launcher_disagree;
		public static final int launcher_push_pull_agree_dialog_msg;
		public static final int launcher_push_pull_dialog_date;
		public static final int launcher_push_pull_dialog_off_msg;
		public static final int launcher_push_pull_dialog_on_msg;
		public static final int launcher_upgrade_required;
		public static final int less_than_jellybean_btn;
		public static final int less_than_jellybean_message;
		public static final int link_folder_sync_dialog_msg;
		public static final int link_folder_sync_dialog_title;
		public static final int link_folder_used_description;
		public static final int link_folder_used_description_title;
		public static final int loading_for_request_web;
		public static final int loading_msg;
		public static final int lock_app_lock_on_toast;
		public static final int lock_app_lock_selected_toast;
		public static final int lock_app_select_dialog_title;
		public static final int lock_appdrawer_lock_on_toast;
		public static final int lock_hidden_app_title;
		public static final int lock_hiddenapps_lock_on_toast;
		public static final int lock_hiddenapps_selected_toast;
		/**
		 * Checkpoint for the sequence: 2131166012 is 49 above the 2131165963 held forty-nine lines
		 * earlier.
		 */
		public static final int lock_intruder_pick_switch_msg = 2131166012;
		public static final int lock_intruder_summary;
		public static final int lock_make_password_description;
		public static final int lock_make_password_title;
		public static final int lock_password_change_description;
		public static final int lock_password_change_title;
		/**
		 * The dialog description and title entries hold consecutive values, 2131166018 and
		 * 2131166019, matching their adjacent names.
		 */
		public static final int lock_password_changed_dialog_description = 2131166018;
		public static final int lock_password_changed_dialog_title = 2131166019;
		public static final int lock_password_changed_send_email_msg;
		public static final int lock_password_changed_send_email_subject;
		public static final int lock_password_changed_send_mail = 2131166022;
		public static final int lock_password_check_unmatch;
		public static final int lock_password_confirm_description;
		public static final int lock_password_confirm_title;
		public static final int lock_password_confirm_unmatch_msg;
		public static final int lock_password_help_dialog_msg = 2131166027;
		public static final int lock_password_help_dialog_title = 2131166028;
		public static final int lock_password_input;
		public static final int lock_password_input_ban;
		public static final int lock_password_input_ban_for_1min;
		public static final int lock_password_input_remain_n_sec;
		public static final int lock_password_title;
		public static final int lock_password_unmatch_n_times;
		public static final int lock_screen_forget_password_balloon_coachmark_messge;
		public static final int lock_screen_forget_password_balloon_coachmark_title;
		public static final int lock_screen_password_send_caution_message;
		public static final int lock_screen_password_send_message = 2131166038;
		public static final int lock_setting_access_permission_msg;
		public static final int lock_setting_access_permission_title;
		public static final int lock_setting_app_drawer_summary;
		public static final int lock_setting_app_drawer_title;
		public static final int lock_setting_app_summary;
		public static final int lock_setting_app_title;
		public static final int lock_setting_hidden_app_summary;
		public static final int lock_setting_hidden_app_title;
		public static final int lock_setting_intruder_pick_on_off_title = 2131166047;
		public static final int lock_setting_intruder_pick_summary;
		public static final int lock_setting_intruder_pick_title;
		public static final int lock_setting_password_reset_summary;
		public static final int lock_setting_password_reset_title;
		public static final int lock_setting_summary;
		public static final int lock_setting_timer_10_sec;
		public static final int lock_setting_timer_1_min;
		public static final int lock_setting_timer_30_sec;
		public static final int lock_setting_timer_3_min;
		public static final int lock_setting_timer_5_min;
		public static final int lock_setting_timer_immediate;
		public static final int lock_setting_timer_screen_off;
		public static final int lock_setting_timer_setting_summary;
		public static final int lock_setting_timer_setting_title;
		public static final int lock_setting_title;
		public static final int lock_workspace;
		public static final int lockscreen_battery_charging;
		public static final int lockscreen_guide_dislike_btn_title;
		public static final int lockscreen_guide_dislike_information_toast;
		public static final int lockscreen_guide_enable_message = 2131166067;
		public static final int lockscreen_guide_like_btn_title;
		public static final int lockscreen_guide_notification_enable_message;
		public static final int lockscreen_guide_notification_enable_title;
		public static final int lockscreen_new_notification_message;
		public static final int lockscreen_notification_delete = 2131166072;
		public static final int lockscreen_notification_open = 2131166073;
		public static final int lockscreen_notification_time_now;
		public static final int lockscreen_password_dial_change_description;
		public static final int lockscreen_pattern_a_min_input_ban;
		public static final int lockscreen_pattern_input_ban;
		public static final int lockscreen_pattern_title;
		public static final int lockscreen_pattern_unmatch;
		public static final int lockscreen_pattern_unmatch_count;
		public static final int lockscreen_pullup_to_release_text;
		public static final int lockscreen_send_email_context_message;
		public static final int lockscreen_send_email_context_title;
		public static final int lockscreen_settings_summary;
		public static final int lockscreen_settings_title;
		public static final int lockscreen_title;
		/**
		 * The ls_ prefix sorts after lockscreen_ because 's' is above 'o'. That is why this entry
		 * and its value, 2131166087, follow the lockscreen block rather than sit inside it.
		 */
		public static final int ls_battery_charging = 2131166087;
		public static final int ls_weather_load_error;
		public static final int making_backup_file;
		public static final int memory_alarm_settings_dlg_end_time = 2131166090;
		public static final int memory_alarm_settings_dlg_every_time;
		public static final int memory_alarm_settings_dlg_start_time = 2131166092;
		public static final int memory_alarm_settings_item_alarm_time_title;
		public static final int memory_alarm_settings_item_available_memory_usage;
		public static final int memory_alarm_settings_item_available_memory_usage_title;
		public static final int memory_alarm_settings_title;
		public static final int memory_cleaner_clear_btn = 2131166097;
		public static final int memory_cleaner_progress_text_finished;
		public static final int memory_cleaner_progress_text_ing;
		public static final int memory_cleaner_progress_text_init;
		public static final int memory_cleaner_total_memory = 2131166101;
		public static final int memory_cleaner_usage_memory = 2131166102;
		public static final int memory_exclude_apps_summary = 2131166103;
		public static final int memory_exclude_apps_title;
		public static final int message_for_permission_always_deny_popup;
		/**
		 * The permission grant entries run from 2131166106 to 2131166117 in name order. Each _desc
		 * entry immediately follows its base name and takes the next value.
		 */
		public static final int message_for_permission_grant_button = 2131166106;
		public static final int message_for_permission_grant_contacts = 2131166107;
		public static final int message_for_permission_grant_contacts_desc = 2131166108;
		public static final int message_for_permission_grant_desc_bottom = 2131166109;
		public static final int message_for_permission_grant_desc_top;
		public static final int message_for_permission_grant_phone = 2131166111;
		public static final int message_for_permission_grant_phone_desc = 2131166112;
		public static final int message_for_permission_grant_sms = 2131166113;
		public static final int message_for_permission_grant_sms_desc = 2131166114;
		public static final int message_for_permission_grant_storage = 2131166115;
		public static final int message_for_permission_grant_storage_desc = 2131166116;
		public static final int message_for_permission_grant_title = 2131166117;
		public static final int more_menu_adjust_transparency;
		public static final int more_menu_change_allapps_widget_grid;
		public static final int more_menu_change_grid;
		public static final int more_menu_cycle_scroll;
		public static final int more_menu_hide_applications;
		public static final int more_menu_manage_applications = 2131166123;
		public static final int more_menu_new_folder;
		public static final int more_menu_scroll_direction;
		public static final int more_menu_sort;
		public static final int move_to_desktop = 2131166127;
		public static final int move_to_desktop_locked = 2131166128;
		public static final int move_to_desktop_locked_toast_msg;
		public static final int movement_not_enough_space;
		public static final int msg_enter_widget_configuration;
		public static final int msg_error_getting_otherlauncher_list;
		public static final int msg_homepack_can_take_a_long_time = 2131166133;
		public static final int my_board = 2131166134;
		public static final int my_tab_favorite_add_icon_txt;
		public static final int my_tab_favorite_title = 2131166136;
		public static final int my_tab_my_search_word_title = 2131166137;
		public static final int my_tab_search_bar_hint;
		public static final int new_folder;
		public static final int new_shortcut_install_not_enough_space;
		public static final int next;
		public static final int next_time;
		public static final int no;
		public static final int no_backups_in_list = 2131166144;
		public static final int no_exists_compatible_launcher;
		public static final int no_needed_import;
		public static final int no_selected_app;
		public static final int not_enough_space;
		public static final int not_exist_apps_msg;
		public static final int notification_action_title_share;
		public static final int notification_image_text_share_homepackbuzz;
		public static final int notification_inbox_line1_go_help;
		public static final int notification_inbox_line2_go_help;
		public static final int notification_inbox_line3_go_help;
		public static final int notification_inbox_message_go_help;
		public static final int notification_inbox_title_go_help;
		public static final int notification_message_first_access_homepackbuzz1;
		public static final int notification_message_first_access_homepackbuzz2;
		public static final int notification_message_first_access_homepackbuzz3;
		public static final int notification_message_go_help;
		public static final int notification_message_memory_cleaner_alarm;
		public static final int notification_message_share_homepackbuzz;
		public static final int notification_msg_longrun_service;
		public static final int notification_setting_push_pull_noti_summary;
		public static final int notification_setting_push_pull_noti_title;
		public static final int notification_settings_homepack_share_dlg_message;
		public static final int notification_settings_homepack_share_summary;
		public static final int notification_settings_homepack_share_title;
		public static final int notification_settings_homepackbuzz_dlg_message = 2131166169;
		public static final int notification_settings_homepackbuzz_summary = 2131166170;
		public static final int notification_settings_homepackbuzz_title = 2131166171;
		public static final int notification_settings_summary;
		public static final int notification_settings_title;
		public static final int notification_ticker_first_access_homepackbuzz1;
		public static final int notification_ticker_first_access_homepackbuzz2;
		public static final int notification_ticker_first_access_homepackbuzz3;
		public static final int notification_ticker_go_help;
		public static final int notification_ticker_share_homepackbuzz;
		public static final int notification_title_first_access_homepackbuzz1;
		public static final int notification_title_first_access_homepackbuzz2;
		public static final int notification_title_first_access_homepackbuzz3;
		public static final int notification_title_go_help;
		public static final int notification_title_longrun_service;
		public static final int notification_title_memory_cleaner_alarm;
		public static final int notification_title_share_homepackbuzz;
		/**
		 * Checkpoint for the sequence: 2131166186 is 174 above the 2131166012 held one hundred
		 * seventy-four lines earlier. The notlogged_fragment entries that follow run one per line
		 * up to 2131166196.
		 */
		public static final int notlogged_fragment_detail = 2131166186;
		public static final int notlogged_fragment_download_contents = 2131166187;
		public static final int notlogged_fragment_if_already_registered = 2131166188;
		public static final int notlogged_fragment_registration_benefit = 2131166189;
		public static final int notlogged_fragment_registration_via_facebook = 2131166190;
		public static final int notlogged_fragment_registration_via_gmail = 2131166191;
		public static final int notlogged_fragment_registration_via_other = 2131166192;
		public static final int notlogged_fragment_registration_via_qq = 2131166193;
		public static final int notlogged_fragment_registration_via_sinaweibo = 2131166194;
		public static final int notlogged_fragment_service_introduce = 2131166195;
		public static final int notlogged_fragment_upload_and_share_homescreen = 2131166196;
		/**
		 * This is the last name in sort order. An entry whose name sorts later goes after it.
		 */
		public static final int ocurred_error_try_again;
	}
}
