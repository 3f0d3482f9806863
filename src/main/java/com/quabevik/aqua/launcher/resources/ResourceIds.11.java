package com.quabevik.aqua.launcher.resources;

/**
 * Holds integer identifiers grouped by kind, so callers write ResourceIds.Id.name rather than
 * repeating a literal. The class is final, so no subclass can add or shadow groups.
 */
public final class ResourceIds {

    // View id constants.
    public static final class Id {
        /**
         * Fields are kept in name order, underscores and camel case mixed as they stand. Insert
         * new names in that order so the list stays searchable and duplicates show up next to each
         * other.
         */
        public static final int opacity_selector;
        public static final int open;
        /**
         * A static final int set to a literal is a compile-time constant. Java copies its value
         * into every class that reads it, so changing the number leaves already-compiled callers
         * holding the old value until they are rebuilt too.
         */
        public static final int option_text = 2131624785;
        public static final int other_launcher_select_description;
        public static final int other_launcher_select_view;
        public static final int other_sns_login;
        public static final int overlay;
        public static final int overwrite;
        public static final int overwrite_icon;
        public static final int overwrite_icon_new_panel;
        public static final int overwrite_icon_old_panel;
        public static final int page_indicator;
        public static final int page_layout;
        public static final int page_swipe_left_arrow;
        public static final int page_swipe_right_arrow;
        public static final int pager;
        public static final int pager_container_popup_view;
        public static final int pager_indicator;
        public static final int pager_indicator_tv = 2131624780;
        public static final int pages;
        public static final int panel_bg = 2131624813;
        public static final int panel_bg_view;
        public static final int panel_expand_view;
        public static final int panel_mirror;
        public static final int panel_parent;
        public static final int panel_select_check;
        public static final int panel_select_done_button;
        public static final int panel_select_gridview;
        public static final int panel_select_thumbnail;
        public static final int panel_select_view;
        public static final int panel_setting_view;
        public static final int panel_used_marker;
        /**
         * 2131623946 is the smallest value assigned in this class and 2131624953, on
         * restart_launcher, the largest. Every assigned value falls in that span.
         */
        public static final int param = 2131623946;
        public static final int parentPanel = 2131624044;
        public static final int pass_list_button;
        /**
         * The four password marks take consecutive values, 2131624672 to 2131624675, one apart, in
         * the same order as their suffixes. Any code that picks a mark by adding an index from 0
         * to 3 to password_mark_1 depends on that spacing, so renumber all four together.
         */
        public static final int password_mark_1 = 2131624672;
        public static final int password_mark_2 = 2131624673;
        public static final int password_mark_3 = 2131624674;
        public static final int password_mark_4 = 2131624675;
        public static final int password_mark_layout;
        public static final int pattern_description;
        public static final int pattern_view;
        public static final int picture;
        public static final int pixel_guide_txt;
        public static final int policy_agreement_checkbox;
        public static final int popup_container;
        public static final int popup_layer;
        public static final int popup_list_dialog_item_icon;
        public static final int popup_list_dialog_item_radio;
        public static final int popup_list_dialog_item_title;
        public static final int positiveButton;
        public static final int positive_btn;
        public static final int pref_enable_switch;
        public static final int prefs_list;
        public static final int preview;
        public static final int preview_area;
        public static final int preview_group;
        public static final int preview_icon;
        public static final int preview_icon_list;
        public static final int primary_errormsg_text;
        /**
         * profile_button is 2131624624, four above profile_parent at 2131624620. It sits directly
         * below talk_friends at 2131624625 and talk_chat_list at 2131624626.
         */
        public static final int profile_button = 2131624624;
        public static final int profile_description;
        public static final int profile_parent = 2131624620;
        public static final int progress;
        public static final int progress_1_normal;
        public static final int progress_1_orange;
        public static final int progress_2_normal;
        public static final int progress_2_orange;
        public static final int progress_3_normal;
        public static final int progress_3_orange;
        public static final int progress_4_normal;
        public static final int progress_4_orange;
        public static final int progress_message = 2131624261;
        public static final int progress_number;
        public static final int progress_percent;
        public static final int promotion_bottom_title;
        public static final int promotion_event_description;
        public static final int promotion_event_title;
        public static final int promotion_icon;
        public static final int promotion_link_btn;
        public static final int promotion_title;
        public static final int promotion_title_container;
        public static final int publish_status_group = 2131624446;
        /**
         * pullDownFromTop, 2131623973, and pullUpFromBottom, 2131623974, are adjacent values. Keep
         * them distinct: code that chooses a direction by comparing against one of them treats any
         * other value as the opposite case.
         */
        public static final int pullDownFromTop = 2131623973;
        public static final int pullUpFromBottom = 2131623974;
        public static final int pull_up_text;
        /**
         * question_area, 2131624712, is one above question_text, 2131624711, even though it comes
         * first in name order. Values follow no alphabetical sequence, so never compute one from
         * another's name position.
         */
        public static final int question_area = 2131624712;
        public static final int question_layer;
        public static final int question_text = 2131624711;
        public static final int quick_left_view;
        public static final int quick_right_view;
        public static final int quick_tip_access_homepackbuzz;
        public static final int quick_tip_buzzmenu;
        public static final int quick_tip_download_homepack;
        public static final int quick_tip_editing_icon;
        public static final int radio_ballon_popup_item_check;
        /**
         * Because these are constant expressions, they can be used as case labels in a switch. Two
         * labels with the same value in one switch fail to compile, so a duplicate added here
         * breaks every switch that lists both.
         */
        public static final int radiobutton = 2131623952;
        public static final int rank;
        public static final int rank_0;
        public static final int rank_1;
        public static final int rank_2;
        public static final int rank_3;
        public static final int rank_4;
        public static final int rank_icon;
        public static final int rank_icon_0;
        public static final int rank_icon_1;
        public static final int rank_icon_2;
        public static final int rank_icon_3;
        public static final int rank_icon_4;
        public static final int realtime_issue_keyword;
        public static final int realtime_issue_type;
        public static final int recent_icon = 2131624269;
        public static final int recommend_apps_from_local_gridview;
        public static final int recommend_apps_from_service_gridview;
        public static final int recommend_container;
        public static final int recommend_item_1;
        public static final int recommend_item_2;
        public static final int recommend_item_3;
        public static final int recommend_item_4;
        public static final int recommend_items_nothing;
        public static final int recommend_local_container;
        public static final int recommend_progress;
        public static final int recommend_service_container;
        public static final int recommended_apps_container;
        public static final int recommended_apps_icon_container = 2131624254;
        public static final int rect = 2131623983;
        public static final int refresh = 2131623953;
        public static final int refresh_button;
        public static final int reg_exp_progressbar;
        public static final int region;
        public static final int register_facebook_btn;
        public static final int register_kakaotalk_btn;
        public static final int remove_action;
        public static final int remove_all;
        public static final int remove_app;
        public static final int remove_button;
        public static final int remove_noti_btn;
        public static final int report_send_button;
        /**
         * All values assigned in this group are distinct. Giving a new entry a number already in
         * use would make a lookup by that number unable to tell the two apart.
         */
        public static final int restart_launcher = 2131624953;
        public static final int retry_button;
        public static final int revert_coachmark_group;
        public static final int rightHeavy = 2131623965;
        public static final int right_arrow;
        public static final int right_btn = 2131624886;
        public static final int right_btn_container;
        public static final int right_circle_inner;
        public static final int right_circle_outer;
        public static final int right_item;
        public static final int rollback;
        public static final int root;
        public static final int root_layout = 2131624282;
        public static final int rotate = 2131623976;
        public static final int row_parent = 2131624544;
        public static final int rows_picker;
        public static final int sans = 2131623958;
        public static final int save_image_button;
        public static final int screen_effect_settings_layout;
        public static final int screen_effect_view;
        public static final int screenshot;
        public static final int screenshotView;
        public static final int screenshot_area = 2131624860;
        public static final int screenshots_container;
        public static final int screenshots_horizontal_view;
        public static final int screenshots_panel;
        public static final int screenshots_panel_close_button;
        public static final int screenshots_view;
        public static final int scroll_root;
        public static final int scrollable_pager_container;
        public static final int search_area;
        public static final int search_back;
        public static final int search_bar;
        public static final int search_bar_text;
        public static final int search_btn;
        public static final int search_button;
        public static final int search_channel_cards_layout;
        public static final int search_edittext;
        public static final int search_empty_message_view;
        public static final int search_error_msg;
        public static final int search_history_footer;
        public static final int search_input;
        public static final int search_list_emptyview;
        public static final int search_listview;
        public static final int search_on_web;
        public static final int search_panel_container;
        public static final int search_result_list;
        public static final int search_term;
        public static final int search_term_editor;
        public static final int search_words;
        public static final int searchbar_clearableedittext;
        public static final int secondary_errormsg_text;
        public static final int seekbar;
        public static final int seekbar_current_value;
        public static final int seekbar_txt;
        public static final int select_appprefs_app;
        public static final int selectedView;
        public static final int selected_app_icon;
        public static final int selected_item_count;
        public static final int send_btn;
        public static final int separator;
        public static final int separator_line;
        public static final int serif = 2131623959;
        public static final int service_applist_msg = 2131624101;
        public static final int setas_defaulthome_settings = 2131624950;
        public static final int setting;
        public static final int setting_switch;
        public static final int shadow_switch;
        public static final int shape_list_view;
        public static final int share_sns_button;
        public static final int show_coachmark;
        public static final int show_text_toggle;
        public static final int slide_bar = 2131624665;
        public static final int snackbar_container;
        public static final int source_background;
        public static final int span;
        public static final int spinner_board;
        public static final int spinner_category_style;
        public static final int spinner_publish_status;
        public static final int splash_bg;
        public static final int splash_screen;
        public static final int square = 2131623970;
        public static final int start_am_pm;
        public static final int start_buzzlauncher;
        public static final int start_hour;
        public static final int start_minute;
        public static final int start_new_chat = 2131623947;
        public static final int start_time_root;
        public static final int status_bar_space;
        public static final int status_left_chain;
        public static final int status_right_chain;
        public static final int statusbar_option;
        public static final int story = 2131623948;
        /**
         * sub_one_depth_back is 2131624695 and sub_two_depth_back is 2131624702, seven apart. The
         * other sub_one_depth_ and sub_two_depth_ names mirror each other field for field, so a
         * change to one group usually needs the matching change in the other.
         */
        public static final int sub_one_depth_back = 2131624695;
        public static final int sub_one_depth_back_area;
        public static final int sub_one_depth_menu;
        public static final int sub_one_depth_pager;
        public static final int sub_one_depth_rollback;
        public static final int sub_one_depth_title;
        public static final int sub_one_depth_title_area;
        public static final int sub_two_depth_back = 2131624702;
        public static final int sub_two_depth_back_area;
        public static final int sub_two_depth_menu;
        public static final int sub_two_depth_pager;
        public static final int sub_two_depth_rollback;
        public static final int sub_two_depth_title;
        public static final int sub_two_depth_title_area;
        public static final int suggest_app_grid;
        public static final int suggest_button;
        public static final int suggest_container;
        public static final int suggest_date;
        public static final int suggest_list;
        public static final int suggest_term;
        public static final int summary;
        public static final int switchWidget;
        public static final int switch_area = 2131624509;
        public static final int tab_area = 2131624787;
        public static final int tab_entertainment;
        public static final int tab_indicator;
        public static final int tab_news;
        public static final int tab_pager;
        public static final int tab_realtime_issue;
        public static final int tab_sports;
        public static final int talk_chat_list = 2131624626;
        public static final int talk_friends = 2131624625;
        public static final int target_background;
        public static final int temperature;
        public static final int text;
        public static final int textTitle;
        public static final int textValue;
        public static final int text_area = 2131624159;
        public static final int text_bottom_line;
        public static final int text_desc;
        public static final int text_for_load;
        public static final int text_for_title;
        public static final int text_publish_status_desc;
        public static final int text_publish_status_learn_more;
        public static final int text_shadow_on_off;
        public static final int text_title = 2131624892;
        public static final int text_top_line;
        public static final int thumbnail;
        public static final int time;
        public static final int title;
        public static final int titleText;
        public static final int title_0;
        public static final int title_1;
        public static final int title_2;
        public static final int title_3;
        public static final int title_4;
        public static final int title_and_summary = 2131624351;
        public static final int title_area = 2131624649;
        public static final int title_back = 2131624893;
        public static final int title_container = 2131624614;
        public static final int title_layout;
        public static final int title_text;
        public static final int title_view;
        public static final int toggle;
        public static final int topCustomPanel;
        public static final int topPanel;
        public static final int top_area;
        public static final int top_divider;
        public static final int top_keyword_layout;
        public static final int top_keyword_title;
        public static final int top_keyword_view_flipper;
        public static final int top_page_floating_button;
        public static final int top_space;
        public static final int total_memory;
        public static final int touch_on_off;
        public static final int triangle = 2131623980;
        public static final int tv_desc_top;
        /**
         * tv_permission_1 to 4 pair by suffix with vg_permission_1 to 4 further down. Add or
         * remove a slot in both sets together.
         */
        public static final int tv_permission_1;
        public static final int tv_permission_2;
        public static final int tv_permission_3;
        public static final int tv_permission_4;
        /**
         * tv_permission_grant_desc, 2131624030, is one of the few assigned values below
         * 2131624100. The low range runs from 2131623946 to 2131624044 across param, the pull
         * directions, the shapes and the typefaces.
         */
        public static final int tv_permission_grant_desc = 2131624030;
        public static final int underline = 2131623981;
        public static final int unfold_all_btn;
        public static final int unfold_btn;
        public static final int unlink_button = 2131624633;
        public static final int unregister_app;
        public static final int update_launcher;
        public static final int upload_button;
        public static final int upload_progressbar;
        public static final int upload_text;
        public static final int uploadform_category_new_text;
        public static final int uploadform_category_normal_text;
        public static final int used_mark;
        public static final int used_memory;
        public static final int user_desc_bottom;
        public static final int user_desc_top;
        public static final int user_info;
        public static final int user_photo;
        /**
         * value_0 to value_4 line up by suffix with title_0 to title_4, rank_0 to rank_4 and
         * rank_icon_0 to rank_icon_4. Code that walks one series by index expects the others to
         * hold the same five entries.
         */
        public static final int value;
        public static final int value_0;
        public static final int value_1;
        public static final int value_2;
        public static final int value_3;
        public static final int value_4;
        public static final int vertical = 2131623961;
        public static final int vertical_divider = 2131624008;
        public static final int vg_control;
        public static final int vg_permission_1;
        public static final int vg_permission_2;
        public static final int vg_permission_3;
        public static final int vg_permission_4;
        public static final int view_flipper;
        public static final int view_pager;
        public static final int view_pager_indicator;
        public static final int viewstub_preview_guide;
        public static final int visible = 2131623979;
        public static final int wallpaper_layer;
        public static final int weather_background;
        public static final int weather_buzz_card_container = 2131624899;
        public static final int weather_information;
        public static final int weather_setting;
        public static final int weather_view;
        public static final int webview;
        public static final int webview_copy_url;
        public static final int webview_error_page;
        public static final int webview_loading_progress;
        public static final int webview_navi_address;
        public static final int webview_navi_back;
        public static final int webview_navi_close_button;
        public static final int webview_navi_more_button;
        public static final int webview_navi_title;
        public static final int webview_open_web;
        public static final int webview_share;
        public static final int webview_share_friend;
        public static final int widget_container;
        public static final int workspace;
        public static final int workspace_appdrawer_area;
        public static final int workspace_appdrawer_container = 2131624607;
        public static final int workspace_edit_screen;
        public static final int ws_edit_item_check;
        /**
         * ws_edit_item_dot_noti is the only ws_edit_ field given a value, 2131624797. Its
         * neighbours rely on the group's own rules for theirs.
         */
        public static final int ws_edit_item_dot_noti = 2131624797;
        public static final int ws_edit_item_img;
        public static final int ws_edit_item_img_container;
        public static final int ws_edit_item_img_mask;
        public static final int ws_edit_item_text;
        public static final int ws_edit_item_toggle;
        public static final int ws_edit_tab_indicator;
        public static final int ws_edit_tab_new_mark;
    }
}
