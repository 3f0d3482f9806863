package com.quabevik.aqua.launcher.resources;

/**
 * Holder for resource id constants. The class is final and only nests static holders, so ids are
 * read as static fields and never through an instance.
 */
public final class ResourceIds {

	// Drawable resource ids; entries without a value are assigned elsewhere in the class.
	public static final class Drawable2 {
		/**
		 * Numbered entries rise by exactly one per declared field, blank fields included. Each
		 * blank field sits in a gap of unused numbers as wide as the run of blanks. For example,
		 * 2130837870 is followed by two blank fields and then 2130837873. Inserting, removing or
		 * reordering a field here breaks that match with the numbers around it.
		 */
		public static final int crop_rotate_ccw=2130837867;
		public static final int crop_rotate_ccw_pressed=2130837868;
		public static final int crop_rotate_cw=2130837869;
		public static final int crop_rotate_cw_pressed=2130837870;
		/**
		 * A static final field with no initializer is a blank final. Java requires it to be
		 * definitely assigned exactly once during Drawable2's static initialization, or the class
		 * does not compile. Such a field is not a compile-time constant, so it cannot be a switch
		 * case label or an annotation value. Each use reads the field when the code runs.
		 */
		public static final int crop_view_mock_status_bar;
		public static final int crystal_panel_glass;
		/**
		 * A field with a literal value is a compile-time constant. Java copies that number into
		 * every class that reads it. If the value changes and the readers are not recompiled, they
		 * keep the old number.
		 */
		public static final int deco_status=2130837873;
		public static final int deco_status_img=2130837874;
		/**
		 * The 48 blank icon fields fill the gap between deco_status_img = 2130837874 and
		 * default_button_bg_disabled = 2130837923. That difference is 49, which leaves exactly 48
		 * unused numbers, one for each of default_btn_icon_01 through default_btn_icon_48. Adding
		 * or dropping an icon here changes the width the gap must have.
		 */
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
		public static final int default_btn_icon_40;
		public static final int default_btn_icon_41;
		public static final int default_btn_icon_42;
		public static final int default_btn_icon_43;
		public static final int default_btn_icon_44;
		public static final int default_btn_icon_45;
		public static final int default_btn_icon_46;
		public static final int default_btn_icon_47;
		public static final int default_btn_icon_48;
		/**
		 * Numbering resumes right after the blank icon run. 2130837923 is 2130837874 plus 48
		 * skipped numbers plus one.
		 */
		public static final int default_button_bg_disabled=2130837923;
		public static final int default_button_bg_normal=2130837924;
		public static final int default_button_bg_pressed=2130837925;
		public static final int default_home_selection_guide_icon=2130837926;
		/**
		 * This is a single blank between 2130837926 and 2130837928, so it matches a gap of one.
		 */
		public static final int default_home_selection_guide_message_icon;
		public static final int default_negative_button_bg_normal=2130837928;
		public static final int default_negative_button_bg_pressed=2130837929;
		public static final int del_btn_normal=2130837930;
		public static final int del_btn_pressed=2130837931;
		public static final int delete_button_normal=2130837932;
		public static final int delete_button_normal_backup=2130837933;
		public static final int delete_button_pressed=2130837934;
		public static final int delete_panel_btn_normal=2130837935;
		public static final int delete_panel_btn_pressed=2130837936;
		/**
		 * Three blanks lie between 2130837936 and 2130837940, which leaves three unused numbers.
		 */
		public static final int delete_zone_icon;
		public static final int desktop_panel_grid_guide_lt;
		public static final int desktoppanel_dropcell_dim;
		public static final int dial_00_btn_normal=2130837940;
		public static final int dial_00_btn_pressed=2130837941;
		/**
		 * Each dial key follows the same three-field pattern: normal, pressed, then a blank
		 * selector. For example, 2130837941 is followed by the blank dial_00_selector and then
		 * 2130837943. That repeats up to dial_del_selector, so a new key needs all three fields to
		 * keep the step of one.
		 */
		public static final int dial_00_selector;
		public static final int dial_01_btn_normal=2130837943;
		public static final int dial_01_btn_pressed=2130837944;
		public static final int dial_01_selector;
		public static final int dial_02_btn_normal=2130837946;
		public static final int dial_02_btn_pressed=2130837947;
		public static final int dial_02_selector;
		public static final int dial_03_btn_normal=2130837949;
		public static final int dial_03_btn_pressed=2130837950;
		public static final int dial_03_selector;
		public static final int dial_04_btn_normal=2130837952;
		public static final int dial_04_btn_pressed=2130837953;
		public static final int dial_04_selector;
		public static final int dial_05_btn_normal=2130837955;
		public static final int dial_05_btn_pressed=2130837956;
		public static final int dial_05_selector;
		public static final int dial_06_btn_normal=2130837958;
		public static final int dial_06_btn_pressed=2130837959;
		public static final int dial_06_selector;
		public static final int dial_07_btn_normal=2130837961;
		public static final int dial_07_btn_pressed=2130837962;
		public static final int dial_07_selector;
		public static final int dial_08_btn_normal=2130837964;
		public static final int dial_08_btn_pressed=2130837965;
		public static final int dial_08_selector;
		public static final int dial_09_btn_normal=2130837967;
		public static final int dial_09_btn_pressed=2130837968;
		public static final int dial_09_selector;
		public static final int dial_del_btn_normal=2130837970;
		public static final int dial_del_btn_pressed=2130837971;
		public static final int dial_del_selector;
		public static final int edit_icon_normal=2130837973;
		public static final int edit_icon_pressed=2130837974;
		public static final int edittext_bg=2130837975;
		public static final int error_report_edittext_bg=2130837976;
		/**
		 * Three blanks lie between 2130837976 and 2130837980.
		 */
		public static final int event_tag_icon;
		public static final int fake_resolve_dialog_app_rate_bg;
		public static final int fake_resolve_dialog_app_rate_marker;
		public static final int favorite_apps_del_btn_normal=2130837980;
		public static final int favorite_apps_del_btn_pressed=2130837981;
		public static final int fl_blue_light_toggle_normal=2130837982;
		public static final int fl_blue_light_toggle_pressed=2130837983;
		public static final int fl_blue_light_toggle_selected=2130837984;
		public static final int fl_data_toggle_normal=2130837985;
		public static final int fl_data_toggle_pressed=2130837986;
		public static final int fl_data_toggle_selected=2130837987;
		public static final int fl_edit_button=2130837988;
		public static final int fl_edit_button_normal=2130837989;
		public static final int fl_edit_button_pressed=2130837990;
		public static final int fl_flash_toggle_normal=2130837991;
		public static final int fl_flash_toggle_pressed=2130837992;
		public static final int fl_flash_toggle_selected=2130837993;
		public static final int fl_rotation_toggle_normal=2130837994;
		public static final int fl_rotation_toggle_pressed=2130837995;
		public static final int fl_rotation_toggle_selected=2130837996;
		public static final int fl_setting_button=2130837997;
		public static final int fl_setting_button_normal=2130837998;
		public static final int fl_setting_button_pressed=2130837999;
		public static final int fl_silence_toggle_normal=2130838000;
		public static final int fl_silence_toggle_pressed=2130838001;
		public static final int fl_sound_toggle_normal=2130838002;
		public static final int fl_sound_toggle_pressed=2130838003;
		/**
		 * These eight blank toggle buttons sit between fl_sound_toggle_pressed = 2130838003 and
		 * fl_vibration_toggle_normal = 2130838012. That difference is 9, which leaves eight unused
		 * numbers for the eight fields.
		 */
		public static final int fl_toggle_blue_light_button;
		public static final int fl_toggle_data_button;
		public static final int fl_toggle_flash_button;
		public static final int fl_toggle_rotation_button;
		public static final int fl_toggle_silence_button;
		public static final int fl_toggle_sound_button;
		public static final int fl_toggle_vibrarion_button;
		public static final int fl_toggle_wifi_button;
		/**
		 * Numbering resumes at 2130838012 after the eight toggle blanks. The vibration and wifi
		 * toggle states continue one apart.
		 */
		public static final int fl_vibration_toggle_normal=2130838012;
		public static final int fl_vibration_toggle_pressed=2130838013;
		public static final int fl_wifi_toggle_normal=2130838014;
		public static final int fl_wifi_toggle_pressed=2130838015;
		public static final int fl_wifi_toggle_selected=2130838016;
		public static final int floating_balloon_bg=2130838017;
		public static final int floating_button=2130838018;
		public static final int floating_coach_balloon_bg_bottom;
		public static final int floating_coach_balloon_bg_left=2130838020;
		public static final int floating_coach_balloon_bg_right=2130838021;
		public static final int floating_contacts_default_icon;
		public static final int floating_crop_item_bg_selector=2130838023;
		public static final int floating_crop_ok_action_selector=2130838024;
		public static final int floating_edit_add_icon_selector=2130838025;
		public static final int floating_edit_gallery_btn_selector=2130838026;
		public static final int floating_edit_trash_btn_selector=2130838027;
		public static final int floating_event_popup_bottom_bg=2130838028;
		public static final int floating_event_popup_close_btn=2130838029;
		public static final int floating_event_popup_close_btn_normal=2130838030;
		public static final int floating_event_popup_close_btn_pressed=2130838031;
		public static final int floating_event_popup_top_bg=2130838032;
		public static final int floating_favorite_add_btn_normal=2130838033;
		public static final int floating_favorite_add_btn_pressed=2130838034;
		public static final int floating_noti_bar_icon;
		public static final int floating_panel_bg=2130838036;
		public static final int floating_panel_divider=2130838037;
		public static final int floating_search_bar_text_input=2130838038;
		public static final int floating_search_btn_normal=2130838039;
		public static final int floating_search_btn_pressed=2130838040;
		public static final int floating_search_button=2130838041;
		public static final int folder_auto_popup_btn_bg_nomal=2130838042;
		public static final int folder_auto_popup_btn_bg_press=2130838043;
		public static final int folder_auto_popup_btn_bg_selector=2130838044;
		public static final int folder_auto_popup_btn_blit_nomal=2130838045;
		public static final int folder_auto_popup_btn_blit_press=2130838046;
		public static final int folder_auto_popup_btn_blit_selector=2130838047;
		public static final int folder_auto_popup_close_normal=2130838048;
		public static final int folder_auto_popup_close_press=2130838049;
		public static final int folder_auto_popup_close_selector=2130838050;
		public static final int folder_auto_popup_new_tag=2130838051;
		public static final int folder_auto_popup_txt_bg=2130838052;
		public static final int folder_auto_popup_visual_bg=2130838053;
		public static final int folder_auto_popup_visual_image=2130838054;
		/**
		 * Four blank folderdetail fields lie between 2130838054 and 2130838059.
		 */
		public static final int folderdetail_bottom_bg;
		public static final int folderdetail_bottom_stroke;
		public static final int folderdetail_top_bg;
		public static final int folderdetail_top_stroke;
		public static final int frame_round_rect=2130838059;
		public static final int gallery_btn_normal=2130838060;
		public static final int gallery_btn_pressed=2130838061;
		public static final int global_search_button_normal=2130838062;
		public static final int global_search_button_pressed=2130838063;
		public static final int gray_button_bg_normal=2130838064;
		public static final int help_btn_normal=2130838065;
		public static final int help_btn_pressed=2130838066;
		public static final int history_delete_btn;
		public static final int history_delete_btn_normal=2130838068;
		public static final int history_delete_btn_pressed=2130838069;
		public static final int home_icon_small=2130838070;
		public static final int home_menu_page_indicator_current=2130838071;
		public static final int home_menu_page_indicator_normal=2130838072;
		public static final int homemenu_coach_balloon_bg=2130838073;
		public static final int homemenu_coach_balloon_close_normal=2130838074;
		public static final int homemenu_coach_balloon_close_pressed=2130838075;
		public static final int homemenu_coach_balloon_down_arrow=2130838076;
		public static final int homemenu_coach_balloon_left_arrow=2130838077;
		public static final int homemenu_coach_balloon_right_arrow=2130838078;
		public static final int homemenu_coach_balloon_up_arrow=2130838079;
		public static final int homemenu_guide_close_normal=2130838080;
		public static final int homemenu_guide_close_press=2130838081;
		public static final int homepack_errorview_icon;
		public static final int homepack_list_overlay_normal=2130838083;
		public static final int homepack_list_overlay_pressed=2130838084;
		public static final int homepack_loading_bg=2130838085;
		public static final int homepack_preview_btn_reset_bg_on_off=2130838086;
		public static final int homepack_preview_btn_reset_on_off=2130838087;
		public static final int homepack_select_header_bg=2130838088;
		public static final int homepack_select_logo=2130838089;
		public static final int homepack_select_scroll_end=2130838090;
		public static final int homepack_share_noti;
		public static final int homepack_upload_form_status_new;
		public static final int homepackpreview_page_swipe_left_arrow=2130838093;
		public static final int homepackpreview_page_swipe_right_arrow=2130838094;
		/**
		 * Blanks and numbered fields alternate in this ic_action run. For example,
		 * ic_action_app_widget_add_in_homemenu is blank and its normal and pressed states are
		 * 2130838097 and 2130838098. Those come after 2130838094 with two blanks between.
		 */
		public static final int ic_action_app_drawer;
		public static final int ic_action_app_widget_add_in_homemenu;
		public static final int ic_action_app_widget_add_in_homemenu_normal=2130838097;
		public static final int ic_action_app_widget_add_in_homemenu_pressed=2130838098;
		public static final int ic_action_backup_in_homemenu;
		public static final int ic_action_backup_in_homemenu_normal=2130838100;
		public static final int ic_action_backup_in_homemenu_pressed=2130838101;
		public static final int ic_action_bar_add=2130838102;
		public static final int ic_action_bar_appdrawer_setting=2130838103;
		public static final int ic_action_bar_buzz_contents=2130838104;
		public static final int ic_action_bar_more=2130838105;
		public static final int ic_action_bar_search_button=2130838106;
		public static final int ic_action_blue_light_filter;
		public static final int ic_action_buzz_talk;
		public static final int ic_action_decoration;
		public static final int ic_action_decoration_in_homemenu;
		public static final int ic_action_decoration_in_homemenu_normal=2130838111;
		public static final int ic_action_decoration_in_homemenu_pressed=2130838112;
		public static final int ic_action_default_panel;
		public static final int ic_action_feedback;
		public static final int ic_action_gesture_in_homemenu;
		public static final int ic_action_gesture_in_homemenu_normal=2130838116;
		public static final int ic_action_gesture_in_homemenu_pressed=2130838117;
		public static final int ic_action_gesture_settings;
		public static final int ic_action_help_in_homemenu;
		public static final int ic_action_help_in_homemenu_normal=2130838120;
		public static final int ic_action_help_in_homemenu_pressed=2130838121;
		public static final int ic_action_home_screen_share;
		public static final int ic_action_home_screen_share_in_homemenu;
		public static final int ic_action_home_screen_share_in_homemenu_normal=2130838124;
		public static final int ic_action_home_screen_share_in_homemenu_pressed=2130838125;
		public static final int ic_action_homepackbuzz;
		public static final int ic_action_homepackbuzz_in_homemenu;
		public static final int ic_action_homepackbuzz_in_homemenu_normal=2130838128;
		public static final int ic_action_homepackbuzz_in_homemenu_pressed=2130838129;
		public static final int ic_action_imageicon;
		public static final int ic_action_kakao_channel;
		public static final int ic_action_kakao_channel_in_homemenu;
		public static final int ic_action_kakao_channel_in_homemenu_normal=2130838133;
		public static final int ic_action_kakao_channel_in_homemenu_pressed=2130838134;
		public static final int ic_action_launch_search;
		public static final int ic_action_launch_search_widget;
		public static final int ic_action_launcher_menu;
		public static final int ic_action_launcher_setting;
		public static final int ic_action_launcher_setting_in_homemenu;
		public static final int ic_action_launcher_setting_in_homemenu_normal=2130838140;
		public static final int ic_action_launcher_setting_in_homemenu_pressed=2130838141;
		/**
		 * ic_action_lock_workspace has a literal value while its neighbours are blank. It is
		 * therefore a compile-time constant, and it can appear in switch labels where they cannot.
		 */
		public static final int ic_action_lock_workspace=2130838142;
		public static final int ic_action_memory;
		public static final int ic_action_panel_add_in_homemenu;
		public static final int ic_action_panel_add_in_homemenu_normal=2130838145;
		public static final int ic_action_panel_add_in_homemenu_pressed=2130838146;
		public static final int ic_action_panel_preview;
		public static final int ic_action_screen_off;
		public static final int ic_action_screen_share_normal=2130838149;
		public static final int ic_action_screen_share_press=2130838150;
		public static final int ic_action_search_panel_icon_in_homemenu=2130838151;
		public static final int ic_action_search_panel_icon_in_homemenu_normal=2130838152;
		public static final int ic_action_search_panel_icon_in_homemenu_pressed=2130838153;
		public static final int ic_action_show_help;
		public static final int ic_action_show_mypage;
		public static final int ic_action_show_notification;
		public static final int ic_action_show_recent_apps;
		/**
		 * Nine blank screen entries run from ic_action_show_screen_1 to ic_action_show_screen_9.
		 * Together with the four blanks before them and the one after, they span the gap from
		 * 2130838153 to 2130838168.
		 */
		public static final int ic_action_show_screen_1;
		public static final int ic_action_show_screen_2;
		public static final int ic_action_show_screen_3;
		public static final int ic_action_show_screen_4;
		public static final int ic_action_show_screen_5;
		public static final int ic_action_show_screen_6;
		public static final int ic_action_show_screen_7;
		public static final int ic_action_show_screen_8;
		public static final int ic_action_show_screen_9;
		public static final int ic_action_system_settings_in_homemenu;
		public static final int ic_action_system_settings_in_homemenu_normal=2130838168;
		public static final int ic_action_system_settings_in_homemenu_pressed=2130838169;
		public static final int ic_action_themewizard;
		public static final int ic_action_toggle_dockbar;
		public static final int ic_action_toggle_indicator;
		public static final int ic_action_toggle_statusbar;
		public static final int ic_action_unread_in_homemenu;
		public static final int ic_action_unread_in_homemenu_normal=2130838175;
		public static final int ic_action_unread_in_homemenu_pressed=2130838176;
		public static final int ic_action_upload_in_homemenu;
		public static final int ic_action_upload_in_homemenu_normal=2130838178;
		public static final int ic_action_upload_in_homemenu_pressed=2130838179;
		public static final int ic_action_wallpaper_in_homemenu;
		public static final int ic_action_wallpaper_in_homemenu_normal=2130838181;
		public static final int ic_action_wallpaper_in_homemenu_pressed=2130838182;
		/**
		 * Seven blank popup tab and check box fields come before 2130838190. That value is
		 * 2130838182 plus seven skipped numbers plus one.
		 */
		public static final int ic_add_popup_tab_apps;
		public static final int ic_add_popup_tab_contacts;
		public static final int ic_add_popup_tab_folder;
		public static final int ic_add_popup_tab_recommend;
		public static final int ic_add_popup_tab_shortcut;
		public static final int ic_add_popup_tab_widget;
		public static final int ic_add_user_apps_check_box;
		public static final int ic_alert_dialog_title_help=2130838190;
		public static final int ic_alert_dialog_title_setting=2130838191;
		public static final int ic_allapps_search_goto_shortcut=2130838192;
		public static final int ic_animated_badge_icon_large=2130838193;
		public static final int ic_animated_badge_icon_small=2130838194;
		public static final int ic_animation_appwidget_single_item_guide=2130838195;
		public static final int ic_animation_appwidget_single_item_guide_01=2130838196;
		public static final int ic_animation_appwidget_single_item_guide_02=2130838197;
		public static final int ic_animation_permission_hand_guide=2130838198;
		public static final int ic_animation_permission_hand_guide_01=2130838199;
		public static final int ic_animation_permission_hand_guide_02=2130838200;
		public static final int ic_appnamecolor_normal=2130838201;
		public static final int ic_appnamecolor_press=2130838202;
		public static final int ic_apppreference_clear_btn=2130838203;
		public static final int ic_backup_delete_button=2130838204;
		public static final int ic_badgeedit_normal=2130838205;
		public static final int ic_badgeedit_press=2130838206;
		public static final int ic_beta_feature_pink=2130838207;
		public static final int ic_beta_feature_white=2130838208;
		public static final int ic_bluelight_filter_notification;
		public static final int ic_button_gallery=2130838210;
		public static final int ic_button_gallery_normal=2130838211;
		public static final int ic_button_gallery_pressed=2130838212;
		public static final int ic_buzz_button=2130838213;
		public static final int ic_buzz_resicon_error=2130838214;
		public static final int ic_cancel_move;
		public static final int ic_check_box=2130838216;
		public static final int ic_check_box_buzz=2130838217;
		public static final int ic_clearable_edit_clear=2130838218;
		public static final int ic_content_menu_photo=2130838219;
		public static final int ic_copy_panel_btn=2130838220;
		/**
		 * Eight blank crop fields sit between ic_copy_panel_btn = 2130838220 and
		 * ic_delete_panel_btn = 2130838229.
		 */
		public static final int ic_crop_grid_settings_item_custom_grid_button;
		public static final int ic_crop_grid_settings_item_free_button;
		public static final int ic_crop_resizingrect_line;
		public static final int ic_crop_resizingrect_line_pressed;
		public static final int ic_crop_resizingrect_oval;
		public static final int ic_crop_resizingrect_oval_pressed;
		public static final int ic_crop_rotate_ccw;
		public static final int ic_crop_rotate_cw;
		public static final int ic_delete_panel_btn=2130838229;
		/**
		 * Six blank fields lie between 2130838229 and 2130838236.
		 */
		public static final int ic_dialog_exclamation;
		public static final int ic_fake_app_bind;
		public static final int ic_fake_app_download;
		public static final int ic_fake_app_download_eng;
		public static final int ic_fake_app_download_kor;
		public static final int ic_folder_bg;
		public static final int ic_folder_children_edit_check_box=2130838236;
		public static final int ic_folder_detail_add_button;
		public static final int ic_folder_shape_1;
		public static final int ic_folder_shape_2;
		public static final int ic_folder_shape_3;
		public static final int ic_folder_stroke;
		public static final int ic_foldercolor_normal=2130838242;
		public static final int ic_foldercolor_press=2130838243;
		public static final int ic_global_search_button=2130838244;
		public static final int ic_homemenu_coach_balloon_close_button=2130838245;
		public static final int ic_homepack_append=2130838246;
		public static final int ic_homepack_new_panel=2130838247;
		public static final int ic_homepack_old_panel=2130838248;
		public static final int ic_homepack_overwrite=2130838249;
		public static final int ic_homepack_preview_edit_text_underline=2130838250;
		public static final int ic_homepack_select=2130838251;
		public static final int ic_homepack_upload_form=2130838252;
		public static final int ic_homepackbuzz=2130838253;
		public static final int ic_homepackbuzz_recent;
		public static final int ic_homepackupload_copyright=2130838255;
		public static final int ic_homescreen_save_image_button;
		public static final int ic_homescreen_save_image_button_normal=2130838257;
		public static final int ic_homescreen_save_image_button_pressed=2130838258;
		public static final int ic_homescreen_select_button_normal=2130838259;
		public static final int ic_homescreen_select_button_pressed=2130838260;
		public static final int ic_homescreen_share_close_button=2130838261;
		public static final int ic_homescreen_share_close_button_normal=2130838262;
		public static final int ic_homescreen_share_close_button_pressed=2130838263;
		public static final int ic_homescreen_share_sns_button;
		/**
		 * The step-of-one rule holds through the last field. 2130838265 sits one number past the
		 * blank ic_homescreen_share_sns_button and two past 2130838263.
		 */
		public static final int ic_homescreen_share_sns_button_normal=2130838265;
	}
}
