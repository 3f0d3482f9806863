package com.quabevik.aqua.launcher.resources;

/*
 * Generated resource identifier constants.
 */
public final class ResourceIds {

    // View identifiers.
    public static final class Id {
        /**
         * Fields are listed in plain character-code order, not by value, so neighbours in the list
         * can be far apart numerically. For example, arrow is 2131623949 while backup_item, two
         * dozen lines below, is 2131624143. Don't infer one identifier from another by position,
         * and don't loop over a numeric range expecting it to cover a block of names. Java allows
         * each name once in this class, so a new constant needs a new name.
         */
        public static final int appdrawer_text_color;
        public static final int appdrawer_text_shadow_on_off;
        public static final int append;
        public static final int append_button;
        public static final int append_icon;
        public static final int append_icon_new_panel;
        public static final int append_icon_old_panel;
        public static final int appkind_name;
        public static final int apppreference_recommend_msg;
        public static final int apppreference_settings;
        public static final int appsearch_panel;
        /**
         * A static final int set from a literal is a compile-time constant. The compiler copies
         * 2131623949 into every class that reads arrow. Changing the number here therefore only
         * reaches callers once they are recompiled too.
         */
        public static final int arrow = 2131623949;
        public static final int arrow_left;
        public static final int arrow_right;
        public static final int arrows;
        public static final int attachment_screenshot_button;
        public static final int attachment_screenshot_filename;
        public static final int back;
        public static final int back_btn;
        public static final int backgound_buttons_cancel;
        public static final int backgound_buttons_container;
        public static final int backgound_buttons_ok;
        public static final int background;
        public static final int background_dim;
        public static final int background_title_container;
        public static final int background_view;
        /**
         * backup_item (2131624143) sits between arrow (2131623949) and bitmap_holder (2131623937)
         * by name, but is higher than both. This is a concrete case of list order and value order
         * disagreeing.
         */
        public static final int backup_item = 2131624143;
        public static final int backup_list_loading_progress;
        public static final int backup_progress;
        public static final int backuptime;
        public static final int badge_bg_color;
        public static final int badge_preview;
        public static final int badge_preview2;
        public static final int badge_preview3;
        public static final int badge_size;
        public static final int badge_text_color;
        public static final int ballon_popup_item_new_fearture_icon;
        public static final int ballon_popup_item_text;
        public static final int battery_view;
        /**
         * 2131623937 is the smallest value among the constants given a number in this class.
         * 2131624954 (delete_homepack_cache) is the largest, a spread of 1017.
         */
        public static final int bitmap_holder = 2131623937;
        public static final int blur_layer;
        /**
         * bold, italic, normal and monospace are 2131623954 to 2131623957, one apart in that
         * order. Alphabetically they appear as bold, italic, monospace, normal, so the two orders
         * differ even inside a run of consecutive values.
         */
        public static final int bold = 2131623954;
        public static final int both = 2131623971;
        public static final int bottom_area;
        public static final int bottom_divider;
        public static final int bottom_layout;
        public static final int bottom_shadow;
        public static final int btn;
        /**
         * btnMinus and btnPlus come before btn_area because uppercase letters (codes 65 to 90)
         * sort ahead of '_' (95). The same rule puts buttonMe, buttonPanel and buttonSignup ahead
         * of button_container. New names must follow this order to keep the list searchable.
         */
        public static final int btnMinus;
        public static final int btnPlus;
        public static final int btn_area = 2131624773;
        public static final int btn_no;
        public static final int btn_ok;
        public static final int btn_permission_grant;
        public static final int button;
        /**
         * buttonMe is 2131624631, buttonUpdateProfile is 2131624632 and buttonSignup is
         * 2131624634, so 2131624633 is not used by any of them. The numeric order (Me,
         * UpdateProfile, Signup) differs from the listed order.
         */
        public static final int buttonMe = 2131624631;
        public static final int buttonPanel;
        public static final int buttonSignup = 2131624634;
        public static final int buttonSpace1;
        public static final int buttonSpace2;
        public static final int buttonUpdateProfile = 2131624632;
        public static final int button_container = 2131624748;
        public static final int button_layer;
        public static final int button_space;
        public static final int buzz_button;
        public static final int buzz_card_paged_view;
        public static final int buzz_card_title;
        public static final int buzz_card_view;
        public static final int buzz_menu_area = 2131624391;
        public static final int buzz_progress = 2131624934;
        public static final int buzz_switch;
        public static final int cancel;
        public static final int cancel_button;
        public static final int category_spinner;
        public static final int caution;
        public static final int channel_card_board;
        public static final int channel_card_divider;
        public static final int channel_card_error_view_stub;
        public static final int channel_card_extra_board;
        public static final int channel_card_image;
        public static final int channel_card_indicator;
        public static final int channel_card_list_view;
        public static final int channel_card_pager;
        public static final int channel_card_subtext = 2131624187;
        public static final int channel_card_tag;
        public static final int channel_card_title;
        public static final int channel_touch_x;
        public static final int channel_touch_y;
        public static final int chart_view_flipper;
        public static final int chat_room_information = 2131623940;
        public static final int check;
        public static final int check1;
        public static final int check2;
        public static final int check_all;
        public static final int check_box;
        public static final int check_box_every_time;
        public static final int check_count_tv;
        public static final int check_img;
        public static final int check_outline;
        /**
         * checkableOptionPanel follows check_outline because '_' (95) sorts ahead of lowercase 'a'
         * (97). checkbox then follows checkableOptionPanel because 'a' sorts ahead of 'b'.
         */
        public static final int checkableOptionPanel;
        public static final int checkableOptionPanelCheck;
        public static final int checkableOptionPanelMessage;
        /**
         * checkbox is 2131623950, one above arrow (2131623949) and one below none (2131623951).
         * Values next to each other numerically can be hundreds of lines apart in this list.
         */
        public static final int checkbox = 2131623950;
        public static final int circle = 2131623982;
        public static final int circularProgressBar;
        public static final int clear_btn;
        public static final int clear_button;
        /**
         * clearable_button_clear, clearable_edittext and clearable_hint_icon are 2131623997,
         * 2131623998 and 2131623999. Here the numeric run happens to match the name order, but
         * that is not true across the class.
         */
        public static final int clearable_button_clear = 2131623997;
        public static final int clearable_edittext = 2131623998;
        public static final int clearable_edittext_area;
        public static final int clearable_edittext_group;
        public static final int clearable_hint_icon = 2131623999;
        public static final int clock_view;
        public static final int close;
        public static final int close_button;
        public static final int close_keyword_list_button;
        public static final int coachmark_close;
        public static final int coachmark_gesture_description;
        public static final int coachmark_gesture_ok;
        public static final int coachmark_gesture_title;
        public static final int coachmark_ic_undo;
        /**
         * coachmark_title (2131624829) is numerically first of this group, followed by message
         * (2131624830), tip (2131624831) and tip_message (2131624832). In the list it comes last
         * of the four because of name order.
         */
        public static final int coachmark_message = 2131624830;
        public static final int coachmark_tip = 2131624831;
        public static final int coachmark_tip_message = 2131624832;
        public static final int coachmark_title = 2131624829;
        public static final int color_brightness_selector;
        public static final int color_code_editor;
        public static final int color_focus;
        public static final int color_item = 2131624177;
        public static final int color_picker_bar;
        public static final int color_preview;
        public static final int columns_picker;
        /**
         * com_kakao_login is 2131624618 and com_kakao_user_profile is 2131624623, five apart.
         * com_kakao_profile_image, listed between them, has no literal here.
         */
        public static final int com_kakao_login = 2131624618;
        public static final int com_kakao_profile_image;
        public static final int com_kakao_user_profile = 2131624623;
        public static final int complete = 2131623941;
        public static final int config_groups = 2131624789;
        public static final int confirm;
        public static final int confirm_button;
        public static final int container = 2131624220;
        public static final int content;
        public static final int contentPanel;
        public static final int contents;
        public static final int contents_swipe_refresh_layout;
        public static final int contentview = 2131624853;
        public static final int continue_download;
        public static final int contract_keyword_button;
        public static final int copy_panel;
        public static final int copyright_group;
        public static final int copyright_listview;
        public static final int copyright_protection_desc;
        public static final int copyright_protection_moredetail = 2131624441;
        public static final int copyright_protection_title = 2131624440;
        public static final int copyright_title = 2131624746;
        public static final int crop_view;
        public static final int customPanel;
        public static final int custom_fullscreen_view;
        public static final int custom_message;
        public static final int custom_view_pager;
        public static final int date;
        public static final int deco_edit_area;
        public static final int deco_status;
        public static final int deco_status_value;
        public static final int default_home_selection_text;
        public static final int default_homepack_list;
        public static final int default_type_grid;
        public static final int delete;
        public static final int delete_btn;
        public static final int delete_button;
        public static final int delete_check;
        /**
         * 2131624954 is the largest value in this class. It is still below Integer.MAX_VALUE
         * (2147483647) by 15858693. Adding two such identifiers together would overflow int, so
         * treat these as opaque keys, not as numbers to combine.
         */
        public static final int delete_homepack_cache = 2131624954;
        public static final int delete_panel;
        public static final int delete_zone;
        public static final int desc;
        public static final int description;
        public static final int description_group;
        public static final int description_text;
        public static final int desktop;
        public static final int desktop_multi_panel_bg;
        public static final int desktop_page_indicator;
        public static final int desktop_panels_preview;
        public static final int desktop_preview;
        public static final int desktop_resizing_layer;
        public static final int desktop_text_color;
        public static final int desktop_text_shadow_on_off;
        public static final int dial_description;
        public static final int dim;
        public static final int dim_bg;
        public static final int dim_view;
        /**
         * disabled (2131623972) is one above both (2131623971), even though the two are about 150
         * lines apart here.
         */
        public static final int disabled = 2131623972;
        public static final int dismiss;
        public static final int disp_config_group;
        public static final int display_alpha = 2131624812;
        public static final int divider;
        public static final int dividerBelow = 2131624067;
        public static final int dock;
        public static final int dock_container = 2131624915;
        public static final int dock_option;
        public static final int dock_view;
        public static final int dummy = 2131624253;
        public static final int edit;
        public static final int edit_desc;
        public static final int edit_help;
        public static final int edit_help_coach;
        public static final int edit_help_toast;
        public static final int edit_text;
        public static final int edit_tool;
        public static final int empty_message;
        public static final int empty_space;
        public static final int enable_switch;
        public static final int end_am_pm;
        public static final int end_hour;
        public static final int end_minute;
        public static final int end_time_root;
        public static final int error_image;
        public static final int error_message;
        public static final int error_report_content_edit;
        public static final int error_report_subject_edit;
        public static final int errormsg_group;
        public static final int errormsg_group_no_retry;
        public static final int errorview;
        public static final int errorview_container;
        public static final int exclude_check;
        public static final int expand_keyword_button;
        public static final int expand_keyword_layout;
        public static final int extra_user_property = 2131624630;
        public static final int fake_resolve_app_name;
        public static final int fake_resolve_app_preview;
        public static final int fake_resolve_app_price;
        public static final int fake_resolve_app_rate_marker_0;
        public static final int fake_resolve_app_rate_marker_1;
        public static final int fake_resolve_app_rate_marker_2;
        public static final int fake_resolve_app_rate_marker_3;
        public static final int fake_resolve_app_rate_marker_4;
        public static final int fake_resolve_buttons_group_app;
        public static final int fake_resolve_change_app;
        public static final int fake_resolve_change_item_only;
        public static final int fake_resolve_palystore_btn_group;
        public static final int fake_resolve_show_amazon;
        public static final int fake_resolve_show_market;
        public static final int fake_resolve_with_amazon_btn_group;
        public static final int favorite_apps;
        public static final int favorite_apps_panel;
        public static final int favorite_edit_btn;
        public static final int favorite_grid_layout;
        public static final int favorite_loading_bar;
        public static final int favorite_txt = 2131624759;
        public static final int file_download_progressbar;
        public static final int filesize;
        public static final int finish;
        /**
         * flip is 2131623975, gone is 2131623977 and invisible is 2131623978, but they are spread
         * through the list by name. circle (2131623982) is listed well before all three but has a
         * higher value.
         */
        public static final int flip = 2131623975;
        public static final int floating_balloon_coachmark_view;
        public static final int floating_button;
        public static final int floating_edit_button;
        public static final int floating_edit_new_mark;
        public static final int floating_new_badge_icon;
        public static final int floating_off_switch;
        public static final int floating_panel_container;
        public static final int floating_setting_button;
        public static final int floating_setting_new_mark;
        public static final int floating_toggle_panel;
        public static final int folder_bg_color;
        public static final int folder_children_edit_item_checkbox;
        public static final int folder_children_edit_item_icon_and_text;
        public static final int folder_detail_preview;
        public static final int folder_frame_color;
        public static final int folder_preview;
        public static final int folder_shape_selector;
        public static final int folder_text_color;
        public static final int folder_title;
        public static final int forget_pw_help_btn;
        public static final int fragment_layer;
        public static final int full_screen_folder_detail_preview;
        public static final int fullscreen_folder_on_off;
        public static final int gallery_button = 2131624226;
        public static final int game_center_search = 2131623942;
        public static final int gender;
        public static final int gesture_coachmark_view;
        public static final int global_search_bar;
        public static final int go_to_preference_activity;
        public static final int gone = 2131623977;
        public static final int goto_advance_option;
        public static final int goto_arrow;
        public static final int goto_gps_policy;
        public static final int goto_gps_service_policy;
        public static final int gps_btn;
        public static final int gps_policy_agreement;
        public static final int gps_policy_agreement_btn;
        public static final int gps_policy_agreement_cancel_check;
        /**
         * Each cancel title and message pair differs by one, title first: 2131624367 and
         * 2131624368. The disagreement pair is 2131624360 and 2131624361. In the list the message
         * line comes before the title line because "msg" sorts before "title".
         */
        public static final int gps_policy_agreement_cancel_msg = 2131624368;
        public static final int gps_policy_agreement_cancel_title = 2131624367;
        public static final int gps_policy_agreement_check1;
        /**
         * check1_title is 2131624353 and check2_title is 2131624356, three apart. The constants
         * between them in the list have no literal here.
         */
        public static final int gps_policy_agreement_check1_title = 2131624353;
        public static final int gps_policy_agreement_check2;
        public static final int gps_policy_agreement_check2_title = 2131624356;
        public static final int gps_policy_agreement_title = 2131624364;
        public static final int gps_policy_disagreement;
        public static final int gps_policy_disagreement_btn;
        public static final int gps_policy_disagreement_msg = 2131624361;
        public static final int gps_policy_disagreement_title = 2131624360;
        public static final int grid_adapter_view;
        public static final int grid_view;
        public static final int gridview;
        public static final int guide_view;
        public static final int header_text;
        public static final int help_button;
        public static final int help_icon;
        public static final int help_list;
        /**
         * hiddenmode_actionbar (2131624000) is listed after the two hidden_apps_actionbar
         * constants (2131624001, 2131624002) yet is numerically below both. '_' (95) sorts ahead
         * of 'm' (109), which puts hidden_apps first.
         */
        public static final int hidden_apps_actionbar_back = 2131624001;
        public static final int hidden_apps_actionbar_title = 2131624002;
        public static final int hiddenmode_actionbar = 2131624000;
        public static final int history_container;
        public static final int history_list;
        public static final int history_list_infom_container;
        public static final int history_on_off;
        public static final int home_button;
        public static final int home_menu_contents_area = 2131624385;
        public static final int home_menu_gridview;
        public static final int home_menu_icon;
        public static final int home_menu_root = 2131624377;
        public static final int home_menu_search_area;
        public static final int home_menu_text;
        public static final int home_menu_themewizard;
        public static final int home_menu_themewizard_newmark;
        /**
         * home_screen (2131623962), keyguard (2131623963) and leftHeavy (2131623964) are
         * consecutive values placed far apart in the list. horizontal (2131623960) sits just below
         * them numerically.
         */
        public static final int home_screen = 2131623962;
        /**
         * homepackShareAllApps and the other homepackShare constants come before
         * homepack_apply_button_groups because 'S' (83) sorts ahead of '_' (95).
         */
        public static final int homepackShareAllApps;
        public static final int homepackShareApps;
        public static final int homepackSharePageIndicator;
        public static final int homepackSharePagedView;
        public static final int homepack_apply_button_groups;
        public static final int homepack_apply_dialog;
        public static final int homepack_board_title;
        public static final int homepack_desc_title;
        public static final int homepack_download_progressbar;
        public static final int homepack_publish_status_title;
        public static final int homepack_select_header_title1;
        public static final int homepack_select_header_title2;
        public static final int homepack_select_view;
        public static final int homepackbuzz_login;
        public static final int homescreen_capture_view;
        public static final int homescreen_select_button;
        public static final int homescreen_share_container;
        public static final int horizontal = 2131623960;
        public static final int horizontal_scroll;
        public static final int hotkeyword;
        public static final int hotkeyword_underline;
        public static final int hour_minute;
        public static final int icon;
        public static final int icon_1;
        public static final int icon_2;
        public static final int icon_3;
        public static final int icon_4;
        public static final int icon_badge;
        public static final int icon_copyright_protection = 2131624439;
        public static final int icon_menu_text;
        public static final int icon_page_empty_container;
        public static final int icon_page_loading;
        public static final int icon_parent;
        public static final int icon_text = 2131624710;
        public static final int icon_view;
        public static final int iconstyle_help_applied = 2131624931;
        /**
         * iconstyle_help_arrow, iconstyle_help_origin and iconstyle_help_applied are 2131624929,
         * 2131624930 and 2131624931 in that numeric order. Name order puts applied first.
         */
        public static final int iconstyle_help_arrow = 2131624929;
        public static final int iconstyle_help_close;
        public static final int iconstyle_help_origin = 2131624930;
        public static final int id_notification_share_bar_action = 2131624764;
        public static final int id_notification_share_bar_screenshot;
        public static final int id_notification_share_bar_setting;
        public static final int image;
        public static final int image_0;
        public static final int image_1;
        public static final int image_2;
        public static final int image_button;
        public static final int image_button_layout;
        public static final int import_another_workspace = 2131624952;
        public static final int index_bar;
        public static final int index_keyword_view;
        public static final int index_line = 2131624084;
        public static final int indicator;
        public static final int indicator_btn = 2131624349;
        public static final int indicator_space_container;
        public static final int info_text;
        public static final int infobadge_style_grid;
        public static final int information_container;
        public static final int information_icon;
        public static final int information_text;
        public static final int input_email;
        public static final int input_layout;
        public static final int intersect_view;
        public static final int intro_items;
        public static final int intro_view;
        public static final int invisible = 2131623978;
        public static final int italic = 2131623955;
        public static final int item_0;
        public static final int item_1;
        public static final int item_2;
        public static final int item_3;
        public static final int item_4;
        public static final int item_app_link_btn;
        public static final int item_checkbox;
        public static final int item_detail = 2131624346;
        public static final int item_icon;
        public static final int item_icon_container;
        public static final int item_name;
        public static final int item_ok_btn;
        public static final int item_text = 2131624490;
        public static final int itemicon_action_bar_add_folder_menu;
        public static final int itemicon_action_bar_add_menu;
        public static final int itemicon_action_bar_edit_check;
        public static final int itemicon_action_bar_edit_menu;
        public static final int itemicon_action_bar_edit_selecteditem_count;
        public static final int itemicon_action_edit_trash;
        public static final int itemicon_action_title;
        public static final int itemicon_add_icon_btn;
        public static final int itemicon_allicon_grid;
        public static final int itemicon_allicon_parentview = 2131624521;
        public static final int itemicon_animated_badge;
        public static final int itemicon_applied;
        public static final int itemicon_border = 2131624556;
        public static final int itemicon_cancel;
        public static final int itemicon_close;
        public static final int itemicon_detail_imageview;
        public static final int itemicon_download_btn;
        public static final int itemicon_error_button_group = 2131624537;
        public static final int itemicon_error_image;
        public static final int itemicon_error_message;
        public static final int itemicon_error_retry = 2131624538;
        public static final int itemicon_error_text;
        public static final int itemicon_error_title;
        public static final int itemicon_folder_desc_container = 2131624565;
        public static final int itemicon_folder_edit_check;
        public static final int itemicon_folder_edit_check_layout;
        public static final int itemicon_folder_main_layout = 2131624553;
        public static final int itemicon_folder_name;
        public static final int itemicon_folder_parent_layout;
        public static final int itemicon_folder_thumb;
        public static final int itemicon_homepackbuzz_button;
        public static final int itemicon_homepackbuzz_detail_view;
        public static final int itemicon_icon_edit_check;
        public static final int itemicon_icon_edit_check_layout;
        public static final int itemicon_icon_image;
        public static final int itemicon_icon_selector_view;
        public static final int itemicon_icon_style_link;
        public static final int itemicon_item_error_image;
        public static final int itemicon_item_error_text;
        public static final int itemicon_list_benefit1_btn;
        public static final int itemicon_list_benefit2_btn;
        public static final int itemicon_list_introduction_buzz;
        /**
         * itemicon_list_item_group_parent (2131624545) is one below
         * itemicon_list_item_children_parent (2131624546). layout_fundamental (2131624547) follows
         * numerically but sits in another part of the list.
         */
        public static final int itemicon_list_item_children_parent = 2131624546;
        public static final int itemicon_list_item_group_parent = 2131624545;
        public static final int itemicon_list_item_header_text;
        public static final int itemicon_list_login;
        public static final int itemicon_list_register_facebook_btn;
        public static final int itemicon_list_register_gmail_btn;
        public static final int itemicon_list_register_kakaotalk_btn;
        public static final int itemicon_list_register_othersocial_btn;
        public static final int itemicon_list_register_qq_btn;
        public static final int itemicon_list_register_sinaweibo_btn;
        public static final int itemicon_main_indicator;
        public static final int itemicon_main_menu = 2131624590;
        public static final int itemicon_more_icon = 2131624577;
        public static final int itemicon_page_empty_container;
        public static final int itemicon_page_list;
        public static final int itemicon_page_loading;
        public static final int itemicon_pager;
        public static final int itemicon_retry_button;
        public static final int itemicon_row_folder_0;
        public static final int itemicon_row_folder_1;
        public static final int itemicon_row_icon_0;
        public static final int itemicon_row_icon_1;
        public static final int itemicon_row_icon_2;
        public static final int itemicon_row_icon_3;
        public static final int itemicon_row_icon_transparent;
        public static final int itemicon_select_action_bar_edit;
        public static final int itemicon_select_action_bar_normal;
        public static final int itemicon_share_btn;
        public static final int itemicon_used_marker;
        public static final int iv_button_1;
        public static final int iv_button_2;
        public static final int iv_button_3;
        public static final int iv_button_4;
        public static final int kakao_login_activity_progress_bar = 2131624593;
        public static final int kakao_search_bar;
        public static final int kakao_search_button;
        public static final int kakao_search_logo;
        public static final int kakaosearch_webview_layout;
        public static final int keep_process_on_background_settings = 2131624951;
        public static final int keyguard = 2131623963;
        public static final int keyword;
        public static final int keyword_gridview;
        public static final int label;
        public static final int label_option;
        public static final int label_show_option_group;
        public static final int last_modified_date;
        public static final int launcher_select_view;
        public static final int launcher_update_check_box;
        public static final int launcher_update_message;
        public static final int layout_fundamental = 2131624547;
        public static final int layout_launcher_update;
        public static final int leftHeavy = 2131623964;
        public static final int left_arrow;
        public static final int left_btn;
        public static final int left_btn_container;
        public static final int left_circle_inner;
        public static final int left_circle_outer;
        public static final int left_item;
        public static final int list;
        public static final int list_dialog_listview;
        public static final int list_dialog_progress;
        public static final int list_group;
        public static final int list_header_title;
        public static final int list_view;
        public static final int loading;
        public static final int loading_group;
        public static final int loading_progressbar;
        public static final int loading_view;
        public static final int local_applist_msg = 2131624097;
        public static final int lock_background;
        public static final int lock_dial_00;
        public static final int lock_dial_01;
        public static final int lock_dial_02;
        public static final int lock_dial_03;
        public static final int lock_dial_04;
        public static final int lock_dial_05;
        public static final int lock_dial_06;
        public static final int lock_dial_07;
        public static final int lock_dial_08;
        public static final int lock_dial_09;
        public static final int lock_dial_back;
        public static final int lock_dial_del;
        /**
         * lock_height and lock_width are 2131623968 and 2131623969, one apart. Any code that
         * treats them as a pair should use the names, not height + 1.
         */
        public static final int lock_height = 2131623968;
        public static final int lock_help;
        public static final int lock_input_dial_view;
        public static final int lock_notification_view;
        public static final int lock_screen;
        public static final int lock_screen_view;
        public static final int lock_security;
        public static final int lock_view;
        public static final int lock_width = 2131623969;
        public static final int lockscreen_intial_guide;
        /**
         * logout_button is 2131624627 and extra_user_property is 2131624630. Both fall among the
         * com_kakao and button values (2131624618 to 2131624634).
         */
        public static final int logout_button = 2131624627;
        public static final int ls_pw_dial_view;
        public static final int ls_pw_pattern_view;
        public static final int main_container;
        public static final int main_content_area;
        public static final int main_indicator;
        public static final int main_menu;
        public static final int main_pager;
        public static final int main_view;
        public static final int memory_clear_button;
        public static final int memory_viewer = 2131624737;
        public static final int menu_button;
        public static final int menu_popup;
        public static final int menubar_option;
        public static final int message;
        public static final int message_header;
        public static final int message_icon;
        public static final int middle_area = 2131624332;
        public static final int middle_space;
        public static final int modified = 2131623943;
        public static final int monospace = 2131623957;
        public static final int more_menu;
        public static final int move_guide_left_view;
        public static final int move_guide_right_view;
        public static final int move_to_desktop_message_locked;
        public static final int move_to_desktop_message_normal;
        public static final int move_to_desktop_zone;
        public static final int msg_text;
        public static final int music = 2131623944;
        public static final int my_search_editor;
        public static final int my_search_panel;
        public static final int my_search_word;
        public static final int my_search_word_edit_btn;
        public static final int my_search_word_txt = 2131624755;
        public static final int name;
        public static final int navigation_bar_space;
        public static final int negativeButton;
        public static final int negative_btn;
        public static final int neutralButton;
        public static final int new_mark;
        public static final int newapp_icon;
        public static final int newapp_icon_container;
        public static final int next;
        /**
         * none (2131623951) and normal (2131623956) are listed next to each other but are five
         * apart in value.
         */
        public static final int none = 2131623951;
        public static final int none_view;
        public static final int normal = 2131623956;
        public static final int normal_bar;
        public static final int not_add_region;
        public static final int noti_item_layout;
        public static final int noti_list_view;
        public static final int notification_center_guide;
        public static final int notification_enable_view;
        public static final int notification_swipe_coachmark;
        public static final int notification_view;
        public static final int np_decrement;
        public static final int np_increment;
        public static final int np_numberpicker_input;
        public static final int ok;
        public static final int ok_btn;
        public static final int ok_button;
        public static final int oldapp_icon;
        public static final int oldapp_icon_container;
    }
}
