package com.quabevik.aqua.launcher.resources;

/**
 * Holds integer identifiers grouped into nested classes. The class is final, so no subclass can
 * add or shadow constants.
 */
public final class ResourceIds {

	/**
	 * Every field here is public static final int. Fields with a constant initializer are
	 * compile-time constants. Java copies their values into each class that reads them. After
	 * changing a value, recompile every reader, or it will keep the old number. Renaming a field
	 * breaks every reader that names it. No two initialized fields in this class share a value.
	 * Keep it that way when adding one: two names with equal ints cannot be told apart by any code
	 * that compares ids.
	 */
	public static final class Drawable2 {

		/**
		 * Fields declared without an initializer, like this one, are not constant expressions.
		 * They are not copied into readers at compile time, and they cannot be used as switch case
		 * labels the way the initialized fields can.
		 */
		public static final int action_launch_search_widget;
		/**
		 * Declaration order does not follow numeric order. This field is 2130837515 but sits above
		 * 2130837504. Do not assume a field's position in the file tells its value, or that
		 * neighbours differ by one.
		 */
		public static final int actionbar_allapps_search_bg = 2130837515;
		/**
		 * Lowest value in the class. 2130837504 is 0x7F020000 in hex, and each step of one adds 1
		 * to the low 16 bits: 2130837505 is 0x7F020001.
		 */
		public static final int action_bar_add_normal = 2130837504;
		public static final int action_bar_add_press = 2130837505;
		public static final int action_bar_allapps_search_bg = 2130837506;
		public static final int action_bar_buzz_contents = 2130837507;
		public static final int action_bar_buzz_contents_pressed = 2130837508;
		public static final int action_bar_buzzsettings_back = 2130837509;
		public static final int action_bar_more = 2130837510;
		public static final int action_bar_more_pressed = 2130837511;
		public static final int action_bar_search_normal = 2130837512;
		public static final int action_bar_search_press = 2130837513;
		/**
		 * The run jumps from 2130837513 to 2130837516, with 2130837515 declared above. No
		 * initialized field in this class holds 2130837514.
		 */
		public static final int add_my_search_plus_normal = 2130837516;
		public static final int add_my_search_plus_pressed = 2130837517;
		public static final int add_plus_normal = 2130837518;
		public static final int add_plus_pressed = 2130837519;
		public static final int add_popup_icon_swipe = 2130837520;
		public static final int add_popup_pages_bg;
		public static final int add_popup_pages_cancel_icon_normal = 2130837522;
		public static final int add_popup_pages_cancel_icon_press = 2130837523;
		public static final int add_popup_pages_search = 2130837524;
		public static final int add_popup_tab_icon_apps_normal = 2130837525;
		public static final int add_popup_tab_icon_apps_select = 2130837526;
		public static final int add_popup_tab_icon_contacts_normal = 2130837527;
		public static final int add_popup_tab_icon_contacts_select = 2130837528;
		public static final int add_popup_tab_icon_folder_normal = 2130837529;
		public static final int add_popup_tab_icon_folder_select = 2130837530;
		public static final int add_popup_tab_icon_recommend_normal = 2130837531;
		public static final int add_popup_tab_icon_recommend_select = 2130837532;
		public static final int add_popup_tab_icon_shortcut_normal = 2130837533;
		public static final int add_popup_tab_icon_shortcut_select = 2130837534;
		public static final int add_popup_tab_icon_widget_normal = 2130837535;
		public static final int add_popup_tab_icon_widget_select = 2130837536;
		public static final int add_user_apps_checkbox_check = 2130837537;
		public static final int add_user_apps_checkbox_disable = 2130837538;
		public static final int add_user_apps_checkbox_uncheck = 2130837539;
		public static final int add_user_apps_grid_bg = 2130837540;
		public static final int alert_dialog_title_help_normal = 2130837541;
		public static final int alert_dialog_title_help_press = 2130837542;
		public static final int alert_dialog_title_setting_normal = 2130837543;
		public static final int alert_dialog_title_setting_press = 2130837544;
		public static final int all_apps_bg;
		public static final int all_apps_hidden_app_eye = 2130837546;
		public static final int all_apps_move_guide_left = 2130837547;
		public static final int all_apps_move_guide_right = 2130837548;
		public static final int allapps_search_edittext_hint = 2130837549;
		public static final int allapps_search_goto_shortcut_normal = 2130837550;
		public static final int allapps_search_goto_shortcut_press = 2130837551;
		public static final int allapps_search_highlight_frame;
		public static final int app_add_icon_normal = 2130837553;
		public static final int app_add_icon_pressed = 2130837554;
		public static final int app_icon_bg_100x100 = 2130837555;
		public static final int app_icon_bg_94x94;
		public static final int app_lock_hide_setting_icon = 2130837557;
		public static final int app_lock_hide_setting_icon_pressed = 2130837558;
		public static final int app_search_icon_normal = 2130837559;
		public static final int app_search_icon_pressed = 2130837560;
		public static final int appdrawer_action_bar_search_button = 2130837561;
		public static final int appdrawer_index = 2130837562;
		public static final int appmatching_dialog_sample = 2130837563;
		public static final int appmatching_select_app_button_normal = 2130837564;
		public static final int appmatching_select_app_button_press = 2130837565;
		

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
		
		/**
		 * The numbered run resumes at 2130837580 after 2130837565. No initialized field here holds
		 * 2130837566 to 2130837579.
		 */
		public static final int apppreference_clear_btn_normal = 2130837580;
		public static final int apppreference_clear_btn_press = 2130837581;

		public static final int appwidget_dragview_bg;
		
		public static final int appwidget_multi_item_bg_normal = 2130837583;
		public static final int appwidget_multi_item_bg_pressed = 2130837584;
		public static final int appwidget_multi_item_text_bg_normal = 2130837585;
		public static final int appwidget_multi_item_text_bg_pressed = 2130837586;
		public static final int appwidget_single_item_bg_normal = 2130837587;
		public static final int appwidget_single_item_bg_pressed = 2130837588;
		public static final int appwidget_single_item_text_bg_normal = 2130837589;
		public static final int appwidget_single_item_text_bg_pressed = 2130837590;

		public static final int backup_button_normal_bg = 2130837591;
		public static final int backup_button_pressed_bg = 2130837592;
		public static final int balloon_bg = 2130837593;
		public static final int balloon_del_btn_normal = 2130837594;
		public static final int balloon_del_btn_pressed = 2130837595;
		public static final int balloon_down_arrow = 2130837596;
		public static final int balloon_up_arrow = 2130837597;
		public static final int bar_shadow = 2130837598;
		public static final int bg_appdrawer_bottom = 2130837599;
		public static final int bg_balloon_add_normal = 2130837600;
		public static final int bg_balloon_add_press = 2130837601;
		public static final int bg_balloon_bittersweet_normal = 2130837602;
		public static final int bg_balloon_bittersweet_press = 2130837603;
		public static final int bg_balloon_caribbean_green_normal = 2130837604;
		public static final int bg_balloon_caribbean_green_press = 2130837605;
		public static final int bg_balloon_dull_lime_normal = 2130837606;
		public static final int bg_balloon_dull_lime_press = 2130837607;
		public static final int bg_balloon_indigo_normal = 2130837608;
		public static final int bg_balloon_indigo_press = 2130837609;
		public static final int bg_balloon_medium_turquoise_normal = 2130837610;
		public static final int bg_balloon_medium_turquoise_press = 2130837611;
		public static final int bg_balloon_saffron_normal = 2130837612;
		public static final int bg_balloon_saffron_press = 2130837613;
		public static final int bg_balloon_white = 2130837614;
		public static final int bg_balloon_white_stroke = 2130837615;
		public static final int bg_blue_light_filter_icon = 2130837616;
		public static final int bg_btn_refresh_my_search_normal = 2130837617;
		public static final int bg_btn_refresh_my_search_pressed = 2130837618;
		public static final int bg_btn_search_normal = 2130837619;
		public static final int bg_btn_search_pressed = 2130837620;
		public static final int bg_buzzcard_promotion = 2130837621;
		public static final int bg_buzzcard_swipe_guide = 2130837622;
		public static final int bg_buzzcard_swipe_guide_dismiss_btn = 2130837623;
		public static final int bg_clearable_search_edit = 2130837624;
		public static final int bg_color_picker_preview;
		public static final int bg_contract_btn = 2130837626;
		public static final int bg_expand_footer_layout = 2130837627;
		public static final int bg_floating_favorite_add_btn = 2130837628;
		public static final int bg_folder_guide = 2130837629;
		public static final int bg_home_menu_normal = 2130837630;
		public static final int bg_home_menu_pressed = 2130837631;
		public static final int bg_homepack_select_pass_btn = 2130837632;
		public static final int bg_homescreen_select_button = 2130837633;
		public static final int bg_homescreen_share_button_normal = 2130837634;
		public static final int bg_homescreen_share_button_pressed = 2130837635;
		public static final int bg_hompackpreview = 2130837636;
		public static final int bg_keyword_common_item_pressed = 2130837637;

		public static final int bg_lockscreen_default;
		
		public static final int bg_lockscreen_guide_button_normal = 2130837639;
		public static final int bg_lockscreen_guide_button_pressed = 2130837640;
		public static final int bg_lockscreen_guide_button_selector = 2130837641;
		public static final int bg_my_search_confirm = 2130837642;
		public static final int bg_my_search_confirm_press = 2130837643;
		public static final int bg_my_search_input_bg = 2130837644;
		public static final int bg_my_search_keyword_large = 2130837645;
		public static final int bg_outline_white_thin_alpha = 2130837646;

		public static final int bg_pattern_homescreen_center_dim;
		public static final int bg_transition_root_view;
		public static final int bg_transition_workspace_edit_view_wallpaper;
		public static final int bg_transition_workspace_edit_view_multibg;
		public static final int bg_simple_workspace_edit_view_background;

		/**
		 * These two values lie far above the rest. 2130839007 is 1503 past 2130837504, which is
		 * 0x7F0205DF. The next field, 2130839008, is 0x7F0205E0. Every other initialized field
		 * lies in 2130837504 to 2130837863, so these two break the otherwise near-sequential
		 * layout around them.
		 */
		public static final int bg_simple_root_view = 2130839007;
		public static final int bg_simple_transparent = 2130839008;

		public static final int bg_weather_card_view;
		
		/**
		 * Numbering picks up at 2130837648 here, below the 2130839007 and 2130839008 declared just
		 * above. It continues from 2130837646, leaving 2130837647 held by no initialized field.
		 */
		public static final int bg_realtime_keyword_tab_title_normal = 2130837648;
		public static final int bg_realtime_keyword_tab_title_pressed = 2130837649;
		public static final int bg_realtime_keyword_tab_title_selected = 2130837650;
		public static final int bg_rounded_gray_bottom = 2130837651;
		public static final int bg_rounded_white_top = 2130837652;
		public static final int bg_search_bar_text_input = 2130837653;
		public static final int bg_search_hot_keyword = 2130837654;
		public static final int bg_selector_allapps_actionbar_button_dark = 2130837655;

		public static final int bg_selector_allapps_listview_row;

		public static final int bg_selector_appdrawer_action_bar_side_tap = 2130837657;
		public static final int bg_selector_appmatching_select_app_button = 2130837658;

		public static final int bg_selector_appwidget_multi_item;
		public static final int bg_selector_appwidget_multi_item_text;
		public static final int bg_selector_appwidget_single_item;
		public static final int bg_selector_appwidget_single_item_text;

		public static final int bg_selector_back_action = 2130837663;
		public static final int bg_selector_backup_button = 2130837664;

		public static final int bg_selector_balloon_add;
		public static final int bg_selector_balloon_bittersweet;
		public static final int bg_selector_balloon_caribbean_green;
		public static final int bg_selector_balloon_dull_lime;
		public static final int bg_selector_balloon_indigo;
		public static final int bg_selector_balloon_medium_turquoise;
		public static final int bg_selector_balloon_menu_item = 2130837671;
		public static final int bg_selector_balloon_plus = 2130837672;
		public static final int bg_selector_balloon_saffron;
		
		public static final int bg_selector_btn_mylibrary = 2130837674;
		public static final int bg_selector_btn_refresh_my_search = 2130837675;
		public static final int bg_selector_btn_regist_keyword = 2130837676;
		public static final int bg_selector_btn_search = 2130837677;
		public static final int bg_selector_button_round_frame = 2130837678;
		public static final int bg_selector_buzz_card_common_item = 2130837679;
		public static final int bg_selector_buzz_spinner = 2130837680;
		public static final int bg_selector_buzz_spinner_dropdown_item = 2130837681;

		/**
		 * This and the next field are 2130837682 and 2130837684. No initialized field here holds
		 * 2130837683.
		 */
		public static final int bg_selector_default_button = 2130837682;
		public static final int bg_selector_default_negative_button = 2130837684;

		public static final int bg_selector_default_homescreen;
		/**
		 * 2130837685 follows directly after the 2130837684 declared two lines up, with a field
		 * without an initializer between them.
		 */
		public static final int bg_selector_delete_zone = 2130837685;
		public static final int bg_selector_facebook_login_button = 2130837686;
		public static final int bg_selector_fl_search_suggest_history_list_item = 2130837687;
		public static final int bg_selector_gmail_login_button = 2130837688;
		public static final int bg_selector_gray_button = 2130837689;
		public static final int bg_selector_home_menu_search_bar = 2130837690;
		public static final int bg_selector_homemenu_themewizard_button = 2130837691;
		public static final int bg_selector_homepack_error_view = 2130837692;
		public static final int bg_selector_homescreen_search_coachmark = 2130837693;
		public static final int bg_selector_hot_keyword_tab_title = 2130837694;
		public static final int bg_selector_installwizard_homepack_overlay = 2130837695;
		public static final int bg_selector_itemicon_homepackbuzz_detail = 2130837696;
		public static final int bg_selector_itemicon_homepackbuzz_detail_normal = 2130837697;
		public static final int bg_selector_itemicon_homepackbuzz_detail_pressed = 2130837698;
		public static final int bg_selector_itemicon_icon_thumbnail = 2130837699;
		public static final int bg_selector_itemicon_item_selection_overlay = 2130837700;
		public static final int bg_selector_itemicon_more_button = 2130837701;
		public static final int bg_selector_itemicon_more_button_normal = 2130837702;
		public static final int bg_selector_itemicon_more_button_pressed = 2130837703;
		public static final int bg_selector_kakao_login_button = 2130837704;
		public static final int bg_selector_kakaotalk_login_button = 2130837705;
		public static final int bg_selector_keyword_common_item;
		public static final int bg_selector_keyword_list_item;
		public static final int bg_selector_light_red = 2130837708;
		public static final int bg_selector_navy_deep_to_orange = 2130837709;
		public static final int bg_selector_navy_to_orange_rounded_button = 2130837710;
		public static final int bg_selector_new_groupable_single_item_transparent = 2130837711;
		public static final int bg_selector_popup_icon = 2130837712;
		public static final int bg_selector_popup_list_dialog_item = 2130837713;
		public static final int bg_selector_preview_outline = 2130837714;
		public static final int bg_selector_primary_to_orange = 2130837715;
		public static final int bg_selector_qq_login_button = 2130837716;
		public static final int bg_selector_realtime_keyword_tab_title = 2130837717;
		public static final int bg_selector_search_app_item = 2130837718;
		public static final int bg_selector_search_history_list_item = 2130837719;
		public static final int bg_selector_search_suggest_list_item = 2130837720;
		public static final int bg_selector_switch = 2130837721;
		public static final int bg_selector_themewizard_button = 2130837722;
		public static final int bg_selector_time_picker = 2130837723;
		public static final int bg_selector_time_picker_am_pm = 2130837724;
		public static final int bg_selector_top_keyword_title = 2130837725;
		
		public static final int bg_top_keyword_title_normal = 2130837726;
		public static final int bg_top_keyword_title_pressed = 2130837727;
		/**
		 * Values jump from 2130837727 to 2130837732. No initialized field in this class holds
		 * 2130837728 to 2130837731.
		 */
		public static final int bg_webview_menu_popup = 2130837732;
		public static final int blue_light_filter_color_check_btn = 2130837733;
		public static final int blue_light_notification_setting_icon = 2130837734;
		public static final int btn_a = 2130837735;
		public static final int btn_appdrawer_more_nomal = 2130837736;
		public static final int btn_appdrawer_more_press = 2130837737;
		public static final int btn_b = 2130837738;
		public static final int btn_b_press = 2130837739;
		public static final int btn_down = 2130837740;
		public static final int btn_effect_frame_90x90_crop_01;
		public static final int btn_effect_frame_90x90_crop_02;
		public static final int btn_effect_frame_90x90_crop_03;
		public static final int btn_effect_frame_90x90_crop_04;
		public static final int btn_effect_preview_icon_01;
		public static final int btn_effect_preview_icon_02;
		public static final int btn_effect_preview_icon_03;
		public static final int btn_effect_preview_icon_04;
		/**
		 * Continues at 2130837749 after 2130837740. No initialized field here holds 2130837741 to
		 * 2130837748.
		 */
		public static final int btn_facebook_bg = 2130837749;
		public static final int btn_gmail_bg = 2130837750;
		public static final int btn_homescreen_search_coachmark = 2130837751;
		public static final int btn_homescreen_search_coachmark_pressed = 2130837752;

		public static final int btn_kakaotalk_bg = 2130837753;
		public static final int btn_kakaotalk_bg_press = 2130837754;
		public static final int btn_kakaotalk_login_normal = 2130837755;
		public static final int btn_kakaotalk_login_pressed = 2130837756;
		public static final int btn_kakaotalk_login_symbol = 2130837757;
		public static final int btn_kakaotalk_login_symbol_dim = 2130837758;

		public static final int btn_minus = 2130837759;
		public static final int btn_minus_press = 2130837760;

		public static final int btn_mylibrary_nomal = 2130837761;
		public static final int btn_mylibrary_press = 2130837762;

		public static final int btn_navy_normal = 2130837763;
		public static final int btn_orange_pressed = 2130837764;
		public static final int btn_plus = 2130837765;
		public static final int btn_plus_press = 2130837766;
		public static final int btn_qq_bg = 2130837767;
		public static final int btn_reset_bg_off = 2130837768;
		public static final int btn_reset_bg_on = 2130837769;
		public static final int btn_reset_off = 2130837770;
		public static final int btn_reset_on = 2130837771;

		public static final int btn_revert_homepack;
		
		public static final int btn_search = 2130837773;
		public static final int btn_up = 2130837774;
		public static final int btn_zoom_in = 2130837775;
		public static final int btn_zoom_in_press = 2130837776;
		public static final int btn_zoom_out = 2130837777;
		public static final int btn_zoom_out_press = 2130837778;

		public static final int buzz_button_normal = 2130837779;
		public static final int buzz_button_pressed = 2130837780;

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
		
		/**
		 * Continues at 2130837791 after 2130837780. No initialized field here holds 2130837781 to
		 * 2130837790.
		 */
		public static final int buzz_card_frame_round_rect = 2130837791;
		public static final int buzz_card_frame_shadow = 2130837792;
		public static final int buzz_card_rounded_rect = 2130837793;
		public static final int buzz_card_rounded_rect_bottom = 2130837794;
		public static final int buzz_card_rounded_rect_top = 2130837795;
		public static final int buzz_card_title_box_blue_01 = 2130837796;
		public static final int buzz_card_title_box_blue_02 = 2130837797;
		public static final int buzz_card_title_box_mint = 2130837798;
		public static final int buzz_card_title_box_white = 2130837799;
		public static final int buzz_dialog_light_full_bg = 2130837800;
		public static final int buzz_dialog_light_full_bg_with_paddings = 2130837801;
		public static final int buzz_dialog_title_bg = 2130837802;
		public static final int buzz_smaple_image = 2130837803;
		public static final int buzz_smaple_image2 = 2130837804;
		public static final int buzz_spinner_background_normal = 2130837805;
		public static final int buzz_spinner_background_pressed = 2130837806;

		public static final int channel_card_network_error_btn_bg = 2130837807;
		public static final int channel_card_network_error_btn_bg_dim = 2130837808;
		public static final int channel_card_network_error_btn_bg_normal = 2130837809;
		public static final int channel_card_network_error_btn_bg_pressed = 2130837810;
		public static final int channel_card_network_error_noti_icon = 2130837811;
		public static final int checkbox_check = 2130837812;
		public static final int checkbox_uncheck = 2130837813;
		public static final int checkbox_uncheck_outline = 2130837814;

		/**
		 * Declared ahead of the two clear-button fields below, but numerically after them:
		 * 2130837817 follows 2130837815 and 2130837816.
		 */
		public static final int close_white_24x24 = 2130837817;

		public static final int clearable_edit_clear_normal = 2130837815;
		public static final int clearable_edit_clear_pressed = 2130837816;

		public static final int coach_handle;
		public static final int coach_line;
		public static final int coach_line_reverse;
		/**
		 * 2130837821 follows 2130837817. No initialized field here holds 2130837818 to 2130837820.
		 */
		public static final int coachmark_ic_revert = 2130837821;
		public static final int color_bar_focus = 2130837822;
		public static final int color_focus = 2130837823;
		public static final int color_picker_preview_bg = 2130837824;

		/**
		 * Declared before common_full_open_on_phone, but numerically one above it: 2130837826
		 * against 2130837825.
		 */
		public static final int common_ic_googleplayservices = 2130837826;

		/**
		 * 2130837825 comes between 2130837824 declared above and 2130837826 declared just before
		 * this line. The common_signin_btn run that follows counts up from 2130837827 without
		 * gaps.
		 */
		public static final int common_full_open_on_phone = 2130837825;
		public static final int common_signin_btn_icon_dark = 2130837827;
		public static final int common_signin_btn_icon_disabled_dark = 2130837828;
		public static final int common_signin_btn_icon_disabled_focus_dark = 2130837829;
		public static final int common_signin_btn_icon_disabled_focus_light = 2130837830;
		public static final int common_signin_btn_icon_disabled_light = 2130837831;
		public static final int common_signin_btn_icon_focus_dark = 2130837832;
		public static final int common_signin_btn_icon_focus_light = 2130837833;
		public static final int common_signin_btn_icon_light = 2130837834;
		public static final int common_signin_btn_icon_normal_dark = 2130837835;
		public static final int common_signin_btn_icon_normal_light = 2130837836;
		public static final int common_signin_btn_icon_pressed_dark = 2130837837;
		public static final int common_signin_btn_icon_pressed_light = 2130837838;
		public static final int common_signin_btn_text_dark = 2130837839;
		public static final int common_signin_btn_text_disabled_dark = 2130837840;
		public static final int common_signin_btn_text_disabled_focus_dark = 2130837841;
		public static final int common_signin_btn_text_disabled_focus_light = 2130837842;
		public static final int common_signin_btn_text_disabled_light = 2130837843;
		public static final int common_signin_btn_text_focus_dark = 2130837844;
		public static final int common_signin_btn_text_focus_light = 2130837845;
		public static final int common_signin_btn_text_light = 2130837846;
		public static final int common_signin_btn_text_normal_dark = 2130837847;
		public static final int common_signin_btn_text_normal_light = 2130837848;
		public static final int common_signin_btn_text_pressed_dark = 2130837849;
		public static final int common_signin_btn_text_pressed_light = 2130837850;
		public static final int common_webview_more_popup_item_bg = 2130837851;

		public static final int content_menu_photo_normal = 2130837852;

		public static final int content_menu_photo_pressed = 2130837853;
		public static final int content_menu_popup_window_bg;
		
		/**
		 * Continues at 2130837855 after 2130837853. No initialized field here holds 2130837854.
		 */
		public static final int contents_top_page_floating_btn = 2130837855;
		public static final int contents_top_page_floating_btn_normal = 2130837856;
		public static final int contents_top_page_floating_btn_pressed = 2130837857;

		public static final int copy_panel_btn_normal = 2130837858;
		public static final int copy_panel_btn_pressed = 2130837859;
		public static final int crop_mode_custom_grid_button_normal = 2130837860;
		public static final int crop_mode_custom_grid_button_pressed = 2130837861;
		public static final int crop_mode_free_button_normal = 2130837862;
		/**
		 * Highest value in the main run. 2130837863 is 359 past 2130837504, or 0x7F020167.
		 */
		public static final int crop_mode_free_button_pressed = 2130837863;
		
		public static final int crop_resizingrect_sep_horizontal_line;
		public static final int crop_resizingrect_sep_lines;
		public static final int crop_resizingrect_sep_vertical_line;
	}
}
