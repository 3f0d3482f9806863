package com.quabevik.aqua.launcher.resources;

// Generated resource identifiers for layouts and raw resources.
public final class ResourceIds {


    /**
     * Holds one int per layout, named as the layout itself. Every value shares the high half
     * 0x7f03, and the low half counts up from 0x0000 by one per field in declaration order, which
     * is also alphabetical by name. The ids form an unbroken run with no gaps and no repeats. A
     * value added here must not reuse one already in the run, or two names would map to the same
     * id.
     */
    public static final class Layout2 {
        /**
         * First entry of the run. The low half is 0x0000, so a field's low half equals its
         * position in the list, counted from zero.
         */
        public static final int about_settings_activity = 0x7f030000;
        public static final int accessibility_guide_layout = 0x7f030001;
        public static final int action_bar = 0x7f030002;
        public static final int action_bar_content_appdrawer = 0x7f030003;
        public static final int action_bar_content_hidden_apps = 0x7f030004;
        public static final int action_bar_list_menu_row = 0x7f030005;
        public static final int action_bar_menu_listview = 0x7f030006;
        public static final int action_chooser_activity = 0x7f030007;
        public static final int actionbar_backup_restore_delete_mode = 0x7f030008;
        public static final int actionbar_custom_buzz_settings = 0x7f030009;
        public static final int actionbar_customwidget_apppreference = 0x7f03000a;
        public static final int actionbar_customwidget_gesture_settings = 0x7f03000b;
        public static final int activity_must_have_permission_grant = 0x7f03000c;
        public static final int add_app_message_with_btn_layout = 0x7f03000d;
        public static final int add_my_search_action_bar = 0x7f03000e;
        public static final int add_my_search_edit_text = 0x7f03000f;
        public static final int add_my_search_layout = 0x7f030010;
        public static final int add_popup_check_item = 0x7f030011;
        public static final int add_popup_grid = 0x7f030012;
        public static final int add_popup_item = 0x7f030013;
        public static final int adjust_blue_light_filter_color_seekbar = 0x7f030014;
        public static final int adjust_transparency_dialog_content = 0x7f030015;
        public static final int advanced_settings_activity = 0x7f030016;
        public static final int alert_dialog = 0x7f030017;
        public static final int alert_dialog_progress = 0x7f030018;
        public static final int alert_dialog_progress_horizontal = 0x7f030019;
        public static final int alert_dialog_progress_horizontal_only_percentage = 0x7f03001a;
        public static final int alert_dialog_revert = 0x7f03001b;
        public static final int alertdialog_title_with_help_icon = 0x7f03001c;
        public static final int alertdialog_title_with_setting_icon = 0x7f03001d;
        public static final int allapps_appsearch_list_history_header = 0x7f03001e;
        public static final int allapps_appsearch_list_item = 0x7f03001f;
        public static final int allapps_appsearch_panel = 0x7f030020;
        public static final int allapps_apptye_load_progress_horizontal = 0x7f030021;
        public static final int allapps_cycle_scroll_setting = 0x7f030022;
        public static final int allapps_folder_auto_classify_guide = 0x7f030023;
        public static final int allapps_folder_auto_classify_setting = 0x7f030024;
        public static final int allapps_grid = 0x7f030025;
        public static final int allapps_horizontal_view = 0x7f030026;
        public static final int allapps_index_list_view = 0x7f030027;
        public static final int allapps_list_row = 0x7f030028;
        public static final int allapps_view_vertical_item = 0x7f030029;
        public static final int animated_icon_preview_guide = 0x7f03002a;
        public static final int app_icon = 0x7f03002b;
        public static final int app_recommend_grid_view = 0x7f03002c;
        public static final int app_recommend_remove_view = 0x7f03002d;
        public static final int app_recommend_view = 0x7f03002e;
        /**
         * Entries sort by plain character order, not by word. That is why this name comes after
         * the app_ names and before the appdrawer_ ones; a new name belongs where that order puts
         * it.
         */
        public static final int appdrawer = 0x7f03002f;
        public static final int appdrawer_tab_view = 0x7f030030;
        public static final int appdrawer_text_decor_preview = 0x7f030031;
        public static final int appmatching_dialog_setting_content = 0x7f030032;
        public static final int appmatching_preference_item_row = 0x7f030033;
        public static final int appmatching_preference_reset_row = 0x7f030034;
        public static final int appmatching_preference_settings_activity = 0x7f030035;
        public static final int appmatching_result_select_dialog = 0x7f030036;
        public static final int apppreference_setting_dialog = 0x7f030037;
        public static final int appwidget_group_detail = 0x7f030038;
        public static final int appwidget_group_detail_grid = 0x7f030039;
        public static final int appwidgets = 0x7f03003a;
        public static final int appwidgets_grid = 0x7f03003b;
        public static final int appwidgets_item = 0x7f03003c;
        public static final int appwidgets_loading_view = 0x7f03003d;
        public static final int backup_activity_main = 0x7f03003e;
        public static final int backup_list_item = 0x7f03003f;
        public static final int badge_design_select_listitem = 0x7f030040;
        public static final int badge_design_setting_activity = 0x7f030041;
        public static final int badge_settings_title_switch_item = 0x7f030042;
        public static final int balloon_coachmark_default_layout = 0x7f030043;
        public static final int balloon_menu_item_horizontal = 0x7f030044;
        public static final int balloon_menu_item_vertical = 0x7f030045;
        public static final int balloon_popup_menu_item_divider = 0x7f030046;
        public static final int banner_buzz_card_paged_view_item = 0x7f030047;
        public static final int banner_chart_buzz_card_paged_view_item = 0x7f030048;
        public static final int blue_light_filter_layout = 0x7f030049;
        public static final int blue_light_filter_settings_activity = 0x7f03004a;
        public static final int blue_light_filter_widget = 0x7f03004b;
        public static final int blue_light_setting_color_item = 0x7f03004c;
        public static final int buzz_switch = 0x7f03004d;
        public static final int buzz_toast = 0x7f03004e;
        public static final int buzz_toast_iconstyle = 0x7f03004f;
        public static final int channel_card_banner_item_layout = 0x7f030050;
        public static final int channel_card_banner_layout = 0x7f030051;
        public static final int channel_card_board_layout = 0x7f030052;
        public static final int channel_card_default_layout = 0x7f030053;
        public static final int channel_card_error_layout = 0x7f030054;
        public static final int channel_card_headline_image_item_layout = 0x7f030055;
        public static final int channel_card_headline_image_layout = 0x7f030056;
        public static final int channel_card_headline_text_item_layout = 0x7f030057;
        public static final int channel_card_headline_text_layout = 0x7f030058;
        public static final int channel_card_social_item_layout = 0x7f030059;
        public static final int channel_card_theme_item_layout = 0x7f03005a;
        public static final int channel_card_tile_item_layout = 0x7f03005b;
        public static final int channel_card_tile_layout = 0x7f03005c;
        public static final int channel_card_two_column_item_layout = 0x7f03005d;
        public static final int chart_buzz_card_paged_view_item = 0x7f03005e;
        public static final int chart_buzzcard_listview_item = 0x7f03005f;
        public static final int clearable_edit_text = 0x7f030060;
        public static final int clearable_search_edit_text = 0x7f030061;
        public static final int color_brightness_selector = 0x7f030062;
        public static final int color_design_setting_item = 0x7f030063;
        public static final int color_picker_bar = 0x7f030064;
        public static final int color_picker_dialog = 0x7f030065;
        public static final int crop_activity_main = 0x7f030066;
        public static final int custom_actionbar_backup_delete = 0x7f030067;
        public static final int custom_actionbar_gallery = 0x7f030068;
        public static final int custom_actionbar_switch = 0x7f030069;
        public static final int default_home_selection_guide_layout = 0x7f03006a;
        public static final int default_homepack_list_row_last = 0x7f03006b;
        public static final int default_homepack_select_list_item = 0x7f03006c;
        public static final int default_homepack_view = 0x7f03006d;
        public static final int delete_zone = 0x7f03006e;
        public static final int desktop_panel = 0x7f03006f;
        public static final int desktop_text_decor_preview = 0x7f030070;
        public static final int error_report_activity_main = 0x7f030071;
        public static final int fake_resolve_dialog = 0x7f030072;
        public static final int favorite_app_icon = 0x7f030073;
        public static final int file_download_activity = 0x7f030074;
        public static final int fl_search_history_footer = 0x7f030075;
        public static final int fl_search_suggest_history_list_item = 0x7f030076;
        public static final int fl_suggest_layout = 0x7f030077;
        public static final int floating_balloon_coackmark_layout = 0x7f030078;
        public static final int floating_balloon_menu_item_vertical = 0x7f030079;
        public static final int floating_balloon_menu_title = 0x7f03007a;
        public static final int floating_balloon_popup = 0x7f03007b;
        public static final int floating_button_root_layout = 0x7f03007c;
        public static final int floating_camera_permission_activity = 0x7f03007d;
        public static final int floating_crop_item_view = 0x7f03007e;
        public static final int floating_downloaded_icon_list_view = 0x7f03007f;
        public static final int floating_drag_button_layout = 0x7f030080;
        public static final int floating_edit_item_view = 0x7f030081;
        public static final int floating_favorite_app_icon = 0x7f030082;
        public static final int floating_favorite_edit_activity = 0x7f030083;
        public static final int floating_fullscreen_detect_layout = 0x7f030084;
        public static final int floating_gesture_settings_activity = 0x7f030085;
        public static final int floating_icon_crop_action_bar = 0x7f030086;
        public static final int floating_icon_crop_activity = 0x7f030087;
        public static final int floating_icon_edit_action_bar = 0x7f030088;
        public static final int floating_icon_edit_activity = 0x7f030089;
        public static final int floating_icon_edit_trash_action_bar = 0x7f03008a;
        public static final int floating_icon_in_homepack_dialog = 0x7f03008b;
        public static final int floating_icon_list_item_row = 0x7f03008c;
        public static final int floating_icon_list_view = 0x7f03008d;
        public static final int floating_icon_option_view = 0x7f03008e;
        public static final int floating_icon_promotion_dialog = 0x7f03008f;
        public static final int floating_off_switch_layout = 0x7f030090;
        public static final int floating_panel_layout = 0x7f030091;
        public static final int floating_popup_layout = 0x7f030092;
        public static final int floating_screen_capture_activity = 0x7f030093;
        public static final int floating_search_edit_text = 0x7f030094;
        public static final int floating_settings_activity = 0x7f030095;
        public static final int folder_auto_classify_first_user_guide = 0x7f030096;
        public static final int folder_children_edit_popup_item = 0x7f030097;
        public static final int folder_decor_default_type_item = 0x7f030098;
        public static final int folder_decor_preview = 0x7f030099;
        public static final int folder_design_setting_activity = 0x7f03009a;
        public static final int folder_detail = 0x7f03009b;
        public static final int folder_detail_grid = 0x7f03009c;
        public static final int folder_detail_item = 0x7f03009d;
        public static final int fragment_item_detail = 0x7f03009e;
        public static final int fragment_pager_list = 0x7f03009f;
        public static final int full_screen_folder_detail_preview = 0x7f0300a0;
        public static final int gesture_settings_activity = 0x7f0300a1;
        public static final int gesture_settings_list_row = 0x7f0300a2;
        public static final int gps_policy_agreement_dialog = 0x7f0300a3;
        public static final int gps_settings_activity = 0x7f0300a4;
        public static final int grid_setting_view = 0x7f0300a5;
        public static final int guide_buzz_card_paged_view_item = 0x7f0300a6;
        public static final int help_activity = 0x7f0300a7;
        public static final int help_category_activity = 0x7f0300a8;
        public static final int help_content_textview = 0x7f0300a9;
        public static final int help_description_textview = 0x7f0300aa;
        public static final int help_item_space = 0x7f0300ab;
        public static final int help_resource_image_view = 0x7f0300ac;
        public static final int help_title_textview = 0x7f0300ad;
        public static final int home_menu = 0x7f0300ae;
        public static final int home_menu_button = 0x7f0300af;
        public static final int home_menu_grid_view = 0x7f0300b0;
        public static final int homepack_apply_dialog = 0x7f0300b1;
        public static final int homepack_download_activity = 0x7f0300b2;
        public static final int homepack_install_wizard = 0x7f0300b3;
        public static final int homepack_panel_select_item = 0x7f0300b4;
        public static final int homepack_preview = 0x7f0300b5;
        public static final int homepack_screenshot_errorview = 0x7f0300b6;
        public static final int homepack_select_list_header = 0x7f0300b7;
        public static final int homepack_select_view = 0x7f0300b8;
        public static final int homepack_share_activity = 0x7f0300b9;
        public static final int homepack_upload_form = 0x7f0300ba;
        public static final int homepack_upload_form_spinner_item = 0x7f0300bb;
        public static final int homepack_uploadform_category_item = 0x7f0300bc;
        public static final int homescreen_coachmark_gesture = 0x7f0300bd;
        public static final int homescreen_share_app_icon = 0x7f0300be;
        public static final int homescreen_share_layout = 0x7f0300bf;
        public static final int homescreen_share_view = 0x7f0300c0;
        public static final int homescreenshot_item = 0x7f0300c1;
        public static final int hot_keyword_layout_on_history = 0x7f0300c2;
        public static final int hot_keyword_row_item = 0x7f0300c3;
        public static final int icon_app_link_dialog_layout = 0x7f0300c4;
        public static final int icon_button_layout = 0x7f0300c5;
        public static final int icon_copyright_list_header = 0x7f0300c6;
        public static final int icon_copyright_list_icon_item = 0x7f0300c7;
        public static final int icon_copyright_list_panelbg_item = 0x7f0300c8;
        public static final int icon_select_dialog_layout = 0x7f0300c9;
        public static final int image_buzz_card_paged_view_item = 0x7f0300ca;
        public static final int import_other_launcher_activity = 0x7f0300cb;
        public static final int installwizard_goto_homepackbuzz = 0x7f0300cc;
        public static final int installwizard_goto_importother = 0x7f0300cd;
        public static final int installwizard_intro_container = 0x7f0300ce;
        public static final int instruction_help_main_view = 0x7f0300cf;
        public static final int intruder_gallery_activity = 0x7f0300d0;
        public static final int item_detail = 0x7f0300d1;
        public static final int item_edit_dialog = 0x7f0300d2;
        public static final int itemicon_allicon_grid_popup = 0x7f0300d3;
        public static final int itemicon_allicon_popup_item_icon = 0x7f0300d4;
        public static final int itemicon_allicon_popup_item_panelbg = 0x7f0300d5;
        public static final int itemicon_customviewpager_tab_indicator = 0x7f0300d6;
        public static final int itemicon_detail_popup = 0x7f0300d7;
        public static final int itemicon_list_empty_buzzed_icon_view = 0x7f0300d8;
        public static final int itemicon_list_empty_download_icon_view = 0x7f0300d9;
        public static final int itemicon_list_error_or_empty_view = 0x7f0300da;
        public static final int itemicon_list_error_view = 0x7f0300db;
        public static final int itemicon_list_item_error = 0x7f0300dc;
        public static final int itemicon_list_item_expandable = 0x7f0300dd;
        public static final int itemicon_list_item_footer = 0x7f0300de;
        public static final int itemicon_list_item_fundamental = 0x7f0300df;
        public static final int itemicon_list_item_header = 0x7f0300e0;
        public static final int itemicon_list_item_homepack_new = 0x7f0300e1;
        public static final int itemicon_list_item_homepack_newlayout = 0x7f0300e2;
        public static final int itemicon_list_item_homepack_panelbg = 0x7f0300e3;
        public static final int itemicon_list_item_icon = 0x7f0300e4;
        public static final int itemicon_list_item_icon_no_selector = 0x7f0300e5;
        public static final int itemicon_list_item_icon_no_selector_for_homepack = 0x7f0300e6;
        public static final int itemicon_list_item_icon_transparent = 0x7f0300e7;
        public static final int itemicon_list_item_loading = 0x7f0300e8;
        public static final int itemicon_list_item_localfolder_new = 0x7f0300e9;
        public static final int itemicon_list_item_localfolder_newlayout = 0x7f0300ea;
        public static final int itemicon_list_item_localfolder_panelbg = 0x7f0300eb;
        public static final int itemicon_list_item_panelbg = 0x7f0300ec;
        public static final int itemicon_list_item_panelbg_no_selector = 0x7f0300ed;
        public static final int itemicon_list_item_recommended_animated_icon_row = 0x7f0300ee;
        public static final int itemicon_list_item_recommended_animated_icon_row_with_more = 0x7f0300ef;
        public static final int itemicon_list_item_recommended_icon_row = 0x7f0300f0;
        public static final int itemicon_list_item_recommended_popup_icon_row = 0x7f0300f1;
        public static final int itemicon_list_item_recommended_space_row = 0x7f0300f2;
        public static final int itemicon_list_item_rootfolder = 0x7f0300f3;
        public static final int itemicon_list_item_rootfolder_new_footer = 0x7f0300f4;
        public static final int itemicon_list_item_rootfolder_new_footer_panelbg = 0x7f0300f5;
        public static final int itemicon_list_item_rootfolder_new_header = 0x7f0300f6;
        public static final int itemicon_list_item_rootfolder_panelbg = 0x7f0300f7;
        public static final int itemicon_list_localicon_error_or_empty_view = 0x7f0300f8;
        public static final int itemicon_list_login_view = 0x7f0300f9;
        public static final int itemicon_list_recommand_item_icon = 0x7f0300fa;
        public static final int itemicon_list_recommand_item_more_icon = 0x7f0300fb;
        public static final int itemicon_page = 0x7f0300fc;
        public static final int itemicon_recommended_popup = 0x7f0300fd;
        public static final int itemicon_select_action_bar_edit = 0x7f0300fe;
        public static final int itemicon_select_action_bar_normal = 0x7f0300ff;
        public static final int itemicon_select_activity = 0x7f030100;
        public static final int kakao_internal_login_activity = 0x7f030101;
        public static final int kakao_login_layout = 0x7f030102;
        public static final int kakaosearch_webresult_activity = 0x7f030103;
        public static final int kakaosearch_webview_layout = 0x7f030104;
        public static final int kakaosearch_webview_navi_titleview = 0x7f030105;
        /**
         * Worked example of the positional rule: 0x7f030106 has low half 0x106 = 262, so this is
         * the 263rd field in the class.
         */
        public static final int launcher = 0x7f030106;
        public static final int launcher_main_settings_header = 0x7f030107;
        public static final int launcher_update_dialog_content = 0x7f030108;
        public static final int layout_common_kakao_login = 0x7f030109;
        public static final int layout_common_kakao_login_button = 0x7f03010a;
        public static final int layout_common_kakao_profile = 0x7f03010b;
        public static final int layout_kakaotalk_main = 0x7f03010c;
        public static final int layout_usermgmt_extra_user_property = 0x7f03010d;
        public static final int layout_usermgmt_main = 0x7f03010e;
        public static final int layout_usermgmt_signup = 0x7f03010f;
        public static final int list_header = 0x7f030110;
        public static final int list_row_icon_title = 0x7f030111;
        public static final int list_row_icon_title_and_summary = 0x7f030112;
        public static final int list_row_icon_title_navy_bg = 0x7f030113;
        public static final int list_row_screen_effect = 0x7f030114;
        public static final int list_row_title = 0x7f030115;
        public static final int list_row_title_and_summary = 0x7f030116;
        public static final int loading_buzz_card_paged_view_item = 0x7f030117;
        public static final int lock_app_select_dialog_title_view = 0x7f030118;
        public static final int lock_background_view = 0x7f030119;
        public static final int lock_input_dial_view = 0x7f03011a;
        public static final int lock_intruder_pic_viewer_activity = 0x7f03011b;
        public static final int lock_intruder_pick_item = 0x7f03011c;
        public static final int lock_screen_main_view = 0x7f03011d;
        public static final int lock_screen_view = 0x7f03011e;
        public static final int lock_security_view = 0x7f03011f;
        public static final int lock_send_password_activity = 0x7f030120;
        public static final int lock_settings_activity = 0x7f030121;
        public static final int lock_view = 0x7f030122;
        public static final int lockscreen_decorate_activity = 0x7f030123;
        public static final int lockscreen_guide = 0x7f030124;
        public static final int ls_circle_layout = 0x7f030125;
        public static final int ls_notification_header_view = 0x7f030126;
        public static final int ls_notification_item_view = 0x7f030127;
        public static final int memory_alarm_setting_time_picker_dialog = 0x7f030128;
        public static final int memory_cleaner_activity = 0x7f030129;
        public static final int memory_exclude_apps_item_row = 0x7f03012a;
        public static final int memory_exclude_apps_settings_activity = 0x7f03012b;
        public static final int message_scrll_dialog_content = 0x7f03012c;
        public static final int move_to_desktop_zone = 0x7f03012d;
        public static final int my_search_word_add_item_text = 0x7f03012e;
        public static final int my_search_word_edit_focus = 0x7f03012f;
        public static final int my_search_word_item_text = 0x7f030130;
        public static final int my_search_word_item_text_large = 0x7f030131;
        public static final int myicon_copyright_list_popup = 0x7f030132;
        public static final int myicon_copyright_list_popup_empty_view = 0x7f030133;
        public static final int mytab_view = 0x7f030134;
        public static final int notification_share_apps = 0x7f030135;
        public static final int notification_share_bar = 0x7f030136;
        public static final int number_picker = 0x7f030137;
        public static final int other_laucher_workspace_select_view = 0x7f030138;
        public static final int overlay_guide_layout = 0x7f030139;
        public static final int pager_container_child_pages = 0x7f03013a;
        public static final int pager_container_child_view = 0x7f03013b;
        public static final int pager_container_popup_view = 0x7f03013c;
        public static final int pager_indicator_text_view = 0x7f03013d;
        public static final int panel_setting_view = 0x7f03013e;
        public static final int panel_setting_view_bottom = 0x7f03013f;
        public static final int panel_setting_view_bottom_disp_config = 0x7f030140;
        public static final int panel_setting_view_disp_option_item = 0x7f030141;
        public static final int popup_list_dialog = 0x7f030142;
        public static final int popup_list_dialog_item = 0x7f030143;
        public static final int preference_header_check_item = 0x7f030144;
        public static final int preference_header_grid_item = 0x7f030145;
        public static final int preference_header_item = 0x7f030146;
        public static final int preference_header_seekbar_item = 0x7f030147;
        public static final int preference_header_switch_item = 0x7f030148;
        public static final int preference_list_row = 0x7f030149;
        public static final int preference_title_item = 0x7f03014a;
        public static final int preview = 0x7f03014b;
        public static final int preview_panel = 0x7f03014c;
        public static final int promotion_local_buzz_card_paged_view_item = 0x7f03014d;
        public static final int quick_tips_item_layout = 0x7f03014e;
        public static final int quick_tips_layout = 0x7f03014f;
        public static final int radio_balloon_menu_item_vertical = 0x7f030150;
        public static final int realtime_top_keyword_item = 0x7f030151;
        public static final int recommend_item_grid = 0x7f030152;
        public static final int refresh_appprefs_dialog = 0x7f030153;
        public static final int rename_dialog = 0x7f030154;
        public static final int revert_coachmark = 0x7f030155;
        public static final int screen_capture_share = 0x7f030156;
        public static final int screen_effect_settings_activity = 0x7f030157;
        public static final int screen_effect_settings_layout = 0x7f030158;
        public static final int screen_effect_settings_list_error_view = 0x7f030159;
        public static final int search_activity = 0x7f03015a;
        public static final int search_app_icon = 0x7f03015b;
        public static final int search_channel_cards_layout = 0x7f03015c;
        public static final int search_history_footer = 0x7f03015d;
        public static final int search_hot_keyword_layout = 0x7f03015e;
        public static final int search_result_listview_layout = 0x7f03015f;
        public static final int search_suggest_list_item = 0x7f030160;
        public static final int seekbar_selector = 0x7f030161;
        public static final int simple_spinner_dropdown_item_layout = 0x7f030162;
        public static final int snackbar_view = 0x7f030163;
        public static final int template_select_item = 0x7f030164;
        public static final int template_select_list_item = 0x7f030165;
        public static final int template_setup_view = 0x7f030166;
        public static final int text_design_setting_activity = 0x7f030167;
        public static final int theme_wizard_activity = 0x7f030168;
        public static final int theme_wizard_confirm_fragment = 0x7f030169;
        public static final int theme_wizard_setup_fragment = 0x7f03016a;
        public static final int theme_wizard_sign_in_view = 0x7f03016b;
        public static final int three_banner_buzz_card_paged_view_item = 0x7f03016c;
        public static final int toggle_button_view = 0x7f03016d;
        public static final int usage_data_guide_layout = 0x7f03016e;
        public static final int view_sample_title = 0x7f03016f;
        public static final int viewpager_indicator = 0x7f030170;
        public static final int viewpager_indicator_textview_appdrawer = 0x7f030171;
        public static final int weather_address_search = 0x7f030172;
        public static final int weather_address_search_action_bar = 0x7f030173;
        public static final int weather_buzz_card_paged_view_item = 0x7f030174;
        public static final int weather_card_list_view_item = 0x7f030175;
        public static final int weather_card_rolling_view = 0x7f030176;
        public static final int weather_settings = 0x7f030177;
        public static final int weather_settings_footer = 0x7f030178;
        public static final int weather_settings_item = 0x7f030179;
        public static final int webview_menu_popup_layout = 0x7f03017a;
        public static final int workspace = 0x7f03017b;
        public static final int worm_progress = 0x7f03017c;
        public static final int ws_edit_help_iconstyle_coach = 0x7f03017d;
        public static final int ws_edit_menu = 0x7f03017e;
        public static final int ws_edit_menu_grid = 0x7f03017f;
        public static final int ws_edit_menu_iconstyle = 0x7f030180;
        public static final int ws_edit_menu_item = 0x7f030181;
        public static final int ws_edit_menu_item_iconstyle = 0x7f030182;
        public static final int ws_edit_tab_indicator = 0x7f030183;
        public static final int ws_edit_view = 0x7f030184;
        /**
         * Last entry of the run. Its low half 0x185 = 389 means the class holds 390 ids,
         * 0x7f030000 through 0x7f030185. The next free value in this run is 0x7f030186.
         */
        public static final int xxx_scr_iv = 0x7f030185;
    }

    /**
     * Holds the raw-resource ids. They share the high half 0x7f06, so they can never equal a
     * Layout2 id, whose high half is 0x7f03. All four values are below 0x80000000, so they stay
     * positive as Java ints. Comparing them as signed or unsigned ints gives the same order.
     */
    public static final class RawIds {
        /**
         * This field is a compile-time constant because its initializer is a constant expression.
         * Java copies its value into every class that reads it when that class is compiled. If the
         * value changes, those classes keep the old number until they are recompiled themselves.
         */
        public static final int gtm_analytics = 0x7f060000;
        /**
         * This field and the two below are blank finals, so they are not compile-time constants.
         * They cannot appear as case labels in a switch. Readers fetch them at run time instead of
         * inlining them. They are set once, when the class is first initialized, and any read goes
         * through that initialization.
         */
        public static final int gtm_default_container;
        public static final int plane_frag;
        public static final int plane_vert;

        static {
            // Java requires each blank static final to be assigned exactly once in a static
            // initializer. Removing one of these assignments, or adding a second, is a compile
            // error. These three continue the 0x7f06 run from gtm_analytics, with low halves 1, 2
            // and 3, and again leave no gap.
            gtm_default_container = 0x7f060001;
            plane_frag = 0x7f060002;
            plane_vert = 0x7f060003;
        }
    }

}
