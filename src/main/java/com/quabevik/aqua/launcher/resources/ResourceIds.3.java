package com.quabevik.aqua.launcher.resources;

/**
 * Holds int resource identifiers grouped by kind in nested classes. Fields are either compile-time
 * constants or blank finals assigned once during class initialization, and callers treat the two
 * kinds differently.
 */
public final class ResourceIds {

    /**
     * Style and theme identifiers. Every value here lies between 2131427328 and 2131427493, and no
     * two names share a value, so a lookup by number maps back to exactly one name.
     */
    public static final class StyleIds {
        /**
         * This blank final is assigned in the static block below, so it is not a compile-time
         * constant. It cannot be used as a switch case label or an annotation value. Each read
         * goes through the field and first triggers initialization of StyleIds.
         */
        public static final int Balloon_Floating;
        public static final int Balloon_CoachMark;
        /**
         * A field with an initializer like this is a compile-time constant, and javac copies its
         * value into every class that reads it. If the number changes, any class compiled against
         * the old value keeps it until that class is recompiled.
         */
        public static final int FloatingAddFavoriteAppsAnimation = 2131427413;
        public static final int FloatingButtonAnimation;
        public static final int FloatingEventDialog = 2131427415;
        public static final int FloatingFavorite = 2131427416;
        public static final int FloatingGestureActionListDialogLight = 2131427417;
        public static final int FloatingOffSwitchAnimation;
        public static final int FloatingPanelAnimation;
        public static final int FloatingPopupAnimation;
        public static final int HomeMenuButtonText = 2131427421;
        public static final int IconLabel = 2131427422;
        public static final int IconLabel_HomepackShare = 2131427423;
        public static final int IconLabel_RecommendedApp = 2131427424;
        public static final int NumberPicker = 2131427425;
        public static final int NumberPicker_Attrs = 2131427426;
        public static final int NumberPicker_EditText = 2131427427;
        public static final int NumberPicker_ImageButton = 2131427429;
        public static final int NumberPicker_ImageButton_NumberPickerDownButton = 2131427430;
        public static final int NumberPicker_ImageButton_NumberPickerUpButton = 2131427431;
        /**
         * Numbers do not follow declaration order. This entry is 2131427428, one above
         * NumberPicker_EditText (2131427427) and one below NumberPicker_ImageButton (2131427429),
         * yet it is declared after 2131427431. Look up a value by name, never by its position in
         * the list.
         */
        public static final int NumberPicker_EditText_NumberPickerInputText = 2131427428;
        public static final int PageIndicator = 2131427432;
        public static final int PageIndicator_AllApps = 2131427433;
        public static final int PageIndicator_Intro = 2131427436;
        public static final int PageIndicator_IntroHomepackDetail = 2131427437;
        public static final int PageIndicator_Instruction = 2131427435;
        public static final int PageIndicator_ThemeWizard = 2131427439;
        public static final int PageIndicator_HomeMenu = 2131427434;
        public static final int PageIndicator_Popup = 2131427438;
        public static final int PatternView = 2131427440;
        public static final int PwChangePatternView = 2131427441;
        public static final int Search_CoachMark_Button = 2131427442;
        public static final int Search_CoachMark_Text = 2131427443;
        public static final int Search_CoachMark_Title = 2131427444;

        /**
         * Numbered 2131427457, between the blank Theme_BuzzDialog (2131427456, set in the static
         * block) and Theme_BuzzListView (2131427458). Neighbouring numbers can be split between
         * inline constants and static-block assignments.
         */
        public static final int Theme_BuzzDialog_FullScreen_NoTitle = 2131427457;
        public static final int Theme_Activity_Buzz = 2131427452;
        public static final int Theme_Activity_Buzz_NoActionBar = 2131427453;
        public static final int Theme_Activity_Buzz_NoActionBar_FullScreen = 2131427454;
        public static final int Theme_BuzzAlertDialog;
        public static final int Theme_BuzzDialog;
        public static final int Theme_BuzzListView = 2131427458;
        public static final int Theme_BuzzProgressDialog;
        public static final int Theme_CustomActionBar = 2131427460;
        public static final int Theme_Dialog_HomepackUploadForm;
        public static final int Theme_Dialog_Spinner = 2131427462;
        public static final int Theme_EditDialog;
        public static final int Theme_FakeResolveDialog;
        public static final int Theme_FloatingEventDialog;
        public static final int Theme_FloatingGestureActionListDialog;
        public static final int Theme_FolderAutoClassifyGuideDialog;
        public static final int Theme_Home = 2131427468;
        public static final int Theme_HomepackUploadForm = 2131427469;
        public static final int Theme_ItemEditDialog;
        public static final int Theme_ItemIconDetailDialog;
        public static final int Theme_ItemIconListDialog;
        public static final int Theme_ItemIconRecommendedDetailDialog = 2131427473;
        public static final int Theme_ListDialog;
        public static final int Theme_MemoryCleanerAlarmDialog;
        public static final int Theme_PageIndicatorDefaults = 2131427476;
        /**
         * These two search themes take 2131427330 and 2131427331, just after AppTheme (2131427329)
         * and far below the other Theme_ entries around 2131427452 to 2131427483.
         */
        public static final int Theme_SearchActivity_Buzz = 2131427330;
        public static final int Theme_SearchActivity_Buzz_NoActionBar = 2131427331;

        public static final int Theme_SearchListView = 2131427478;
        public static final int Theme_ThemeWizard = 2131427479;
        public static final int Theme_Translucent_NoTitleBar;
        public static final int Theme_Translucent_NoTitleBar_Fullscreen = 2131427481;
        public static final int Theme_Transparent = 2131427482;
        public static final int Theme_UserGuideDialog = 2131427483;
        public static final int Theme_PanelDialog;

        public static final int Widget = 2131427484;

        public static final int Widget_TabPageIndicator = 2131427485;
        public static final int SearchAllAppsEditText = 2131427445;
        public static final int Switch = 2131427446;
        public static final int TextAppearance = 2131427447;
        public static final int TextAppearance_Switch = 2131427450;
        public static final int TextAppearance_TabPageIndicator = 2131427451;

        /**
         * 2131427328 is the lowest value in this class. The run continues up to
         * panel_out_margin_3.
         */
        public static final int AppBaseTheme = 2131427328;
        public static final int AppTheme = 2131427329;

        public static final int Animation_BuzzDialogEnterExit = 2131427332;
        public static final int AppWidgetFolderDetail = 2131427333;
        public static final int Balloon = 2131427334;
        public static final int BalloonItem = 2131427337;
        public static final int BalloonItem_Message = 2131427338;
        public static final int BalloonItem_Message_Large = 2131427339;
        public static final int BalloonMenuItem = 2131427340;
        public static final int BalloonMenuItem_Text = 2131427341;
        public static final int Buzz_ButtonBar = 2131427342;
        public static final int Buzz_ProgressBar = 2131427343;
        public static final int Buzz_ProgressBar_Horizontal = 2131427344;
        public static final int Buzz_Widget_Button = 2131427345;
        public static final int Buzz_Widget_Button_Transparent = 2131427346;
        public static final int BuzzActionBarLayout = 2131427347;
        public static final int BuzzAlertDialogLight = 2131427348;
        public static final int BuzzCard = 2131427349;
        public static final int BuzzCard_GuidePanel = 2131427350;
        public static final int BuzzCard_ImagePanel = 2131427351;
        public static final int BuzzCard_LoadingPanel = 2131427352;
        public static final int BuzzCard_Panel = 2131427353;
        public static final int BuzzCard_PanelTitle = 2131427354;
        public static final int BuzzCard_PanelTitle_Blue1 = 2131427355;
        public static final int BuzzCard_PanelTitle_Blue2 = 2131427356;
        public static final int BuzzCard_PanelTitle_Mint = 2131427357;
        public static final int BuzzCard_PanelTitle_White = 2131427358;
        public static final int BuzzCard_TransparentPanel = 2131427359;
        public static final int BuzzCheckBox = 2131427360;
        public static final int BuzzCircularProgressBar = 2131427361;
        public static final int BuzzEditText = 2131427362;
        public static final int BuzzSeekBar = 2131427363;
        public static final int BuzzSeekBar_Small = 2131427364;
        public static final int BuzzSpinner = 2131427365;
        public static final int BuzzSpinner_Dialog = 2131427366;
        public static final int BuzzSpinner_DropDown_Item = 2131427367;
        public static final int BuzzSpinner_Item = 2131427368;
        public static final int BuzzTextAppearance = 2131427369;
        public static final int BuzzTextAppearance_Dialog = 2131427370;
        public static final int BuzzTextAppearance_Dialog_CheckableOptionText = 2131427371;
        public static final int BuzzTextAppearance_Dialog_MessageText = 2131427372;
        public static final int BuzzTextAppearance_Dialog_TitleText = 2131427373;
        public static final int ChannelCard = 2131427374;
        public static final int ChannelCard_BannerItemTag = 2131427375;
        public static final int ChannelCard_BannerItemTitle = 2131427376;
        public static final int ChannelCard_BannerTextView = 2131427377;
        public static final int ChannelCard_BoardCardTitle = 2131427378;
        public static final int ChannelCard_BoardItemTitle = 2131427379;
        public static final int ChannelCard_CardTitle = 2131427380;
        public static final int ChannelCard_DividerPanel = 2131427381;
        public static final int ChannelCard_FooterArrow = 2131427382;
        public static final int ChannelCard_FooterPanel = 2131427383;
        public static final int ChannelCard_HeadlineCardTitle = 2131427384;
        public static final int ChannelCard_HeadlineImageItemTitle = 2131427385;
        public static final int ChannelCard_HeadlineImagePanel = 2131427386;
        public static final int ChannelCard_HeadlineTextItemPanel = 2131427387;
        public static final int ChannelCard_HeadlineTextItemTag = 2131427388;
        public static final int ChannelCard_HeadlineTextItemTitle = 2131427389;
        public static final int ChannelCard_ImageView = 2131427390;
        public static final int ChannelCard_ItemDivider = 2131427391;
        public static final int ChannelCard_ItemPanel = 2131427392;
        public static final int ChannelCard_OutLineItemPanel = 2131427393;
        public static final int ChannelCard_OutLinePanel = 2131427394;
        public static final int ChannelCard_Panel = 2131427395;
        public static final int ChannelCard_SingleLineTextView = 2131427396;
        public static final int ChannelCard_SocialItemPanel = 2131427397;
        public static final int ChannelCard_SocialItemSubText = 2131427398;
        public static final int ChannelCard_SocialItemTitle = 2131427399;
        public static final int ChannelCard_SocialLikeItemPanel = 2131427400;
        public static final int ChannelCard_SocialLikePanel = 2131427401;
        public static final int ChannelCard_SocialPrefixCardTitlePanel = 2131427402;
        public static final int ChannelCard_SocialProfileView = 2131427403;
        public static final int ChannelCard_SubTextView = 2131427404;
        public static final int ChannelCard_TextView = 2131427405;
        public static final int ChannelCard_ThemeCardTitle = 2131427406;
        public static final int ChannelCard_ThemeImageView = 2131427407;
        public static final int ChannelCard_ThemeItemPanel = 2131427408;
        public static final int ChannelCard_ThemeItemTitle = 2131427409;
        public static final int ChannelCard_ThemePanel = 2131427410;
        public static final int ChannelCard_TilePanel = 2131427411;
        public static final int ChannelCard_TwoColumnItemTitle = 2131427412;
        public static final int TextAppearance_ListView = 2131427448;
        public static final int TextAppearance_ListView_White = 2131427449;

        public static final int panel_in_margin_0 = 2131427486;
        public static final int panel_in_margin_1 = 2131427487;
        public static final int panel_in_margin_2 = 2131427488;
        public static final int panel_in_margin_3 = 2131427489;
        public static final int panel_out_margin_0 = 2131427490;
        public static final int panel_out_margin_1 = 2131427491;
        public static final int panel_out_margin_2 = 2131427492;
        /**
         * 2131427493 is the highest value in this class. A new style taking the next number would
         * be 2131427494.
         */
        public static final int panel_out_margin_3 = 2131427493;

        static {
            // Each blank final declared in StyleIds must be assigned exactly once before this
            // block ends. A declaration with no assignment here, or a second assignment, fails
            // compilation. The assignments do not read one another, so their order does not
            // matter.
            Balloon_CoachMark = 2131427335;
            Balloon_Floating = 2131427336;
            FloatingButtonAnimation = 2131427414;
            FloatingOffSwitchAnimation = 2131427418;
            FloatingPanelAnimation = 2131427419;
            FloatingPopupAnimation = 2131427420;
            // Theme_BuzzAlertDialog (2131427455) and Theme_BuzzDialog (2131427456) sit directly
            // before Theme_BuzzDialog_FullScreen_NoTitle (2131427457). Keep them distinct when
            // renumbering.
            Theme_BuzzAlertDialog = 2131427455;
            Theme_BuzzDialog = 2131427456;
            Theme_BuzzProgressDialog = 2131427459;
            Theme_Dialog_HomepackUploadForm = 2131427461;
            Theme_EditDialog = 2131427463;
            Theme_FakeResolveDialog = 2131427464;
            Theme_FloatingEventDialog = 2131427465;
            Theme_FloatingGestureActionListDialog = 2131427466;
            Theme_FolderAutoClassifyGuideDialog = 2131427467;
            Theme_ItemEditDialog = 2131427470;
            Theme_ItemIconDetailDialog = 2131427471;
            Theme_ItemIconListDialog = 2131427472;
            Theme_ListDialog = 2131427474;
            Theme_MemoryCleanerAlarmDialog = 2131427475;
            Theme_PanelDialog = 2131427477;
            // 2131427480 fills the single gap between Theme_ThemeWizard (2131427479) and
            // Theme_Translucent_NoTitleBar_Fullscreen (2131427481).
            Theme_Translucent_NoTitleBar = 2131427480;
        }
    }

    /**
     * String resource identifiers. Each field holds the int id of a string, not the text itself.
     * The text is resolved from resources at runtime, so it can vary with configuration while the
     * id stays the same.
     */
    public static final class StringIds {
	    /**
	     * Blank finals such as this one are not compile-time constants, so they are read at
	     * runtime and cannot serve as switch labels. Java requires each to be definitely assigned
	     * once before StringIds finishes initializing.
	     */
	    public static final int action_toggle_indicator;
        public static final int action_toggle_statusbar;
        public static final int action_toggle_dockbar;
	    public static final int action_show_notification;
        public static final int action_show_recent_apps;
	    public static final int action_show_screen_1;
        public static final int action_show_screen_2;
        public static final int action_show_screen_3;
        public static final int action_show_screen_4;
        public static final int action_show_screen_5;
        public static final int action_show_screen_6;
        public static final int action_show_screen_7;
        public static final int action_show_screen_8;
        public static final int action_show_screen_9;
        public static final int action_show_mypage;
        public static final int action_default_panel;
        public static final int action_quick_scroll;
        public static final int action_imageicon;
        public static final int action_decoration;
        public static final int action_panel_preview;
        public static final int action_homepackbuzz;
        public static final int action_launcher_setting;
        public static final int action_home_screen_share;
        public static final int action_launcher_menu;
        public static final int action_launch_search;
        public static final int action_buzz_talk;
        public static final int action_themewizard;
        public static final int action_app_drawer;
        public static final int action_kakao_channel;
        public static final int action_screen_off;
        public static final int action_not_found;
        public static final int activity_not_found;
        /**
         * The only action_ entry given an inline value. Unlike the action_ fields around it,
         * 2131165242 is copied into callers at compile time.
         */
        public static final int action_buzz_contents = 2131165242;
	    public static final int app_name_homepackbuzz;
	    public static final int app_name;
        public static final int apps;
        public static final int app_link_confirm_dlg_title;

        /**
         * These names read like service settings, but the fields are still only int ids. The
         * configured value comes from the string resource with that id, not from this class.
         */
        public static final int buzz_card_api_url;
        public static final int apps_client_id;
        public static final int apps_client_key;
        public static final int apps_client_secret;
        public static final int apps_service_host;
        public static final int apps_service_port;
        public static final int apps_service_sslPort;


        /**
         * These two values (2131166633 and 2131166632) belong to a separate run starting at
         * 2131166622, well above the 2131165xxx block used for interface text. Within that run,
         * the facebook entry is numbered one lower than the google entry.
         */
        public static final int auth_google_play_services_client_google_display_name = 2131166633;
        public static final int auth_google_play_services_client_facebook_display_name = 2131166632;

        public static final int allapps_search_history_popup_delete;
        public static final int app_link_dlg_title = 2131165299;
        public static final int app_link_dlg_go_app_link_btn = 2131165298;
        public static final int app_link_dlg_do_not_link_btn = 2131165297;

        /**
         * Another part of the 2131166622 run. client_id is 2131166622, client_secret 2131166623
         * and service_host 2131166624, so these ids are ordered by name rather than by declaration
         * order.
         */
        public static final int ad_rec_apps_service_host = 2131166624;
        public static final int ad_rec_apps_client_id = 2131166622;
        public static final int ad_rec_apps_client_secret = 2131166623;

        public static final int apps_and_widgets = 2131165355;
        /**
         * 2131166628 sits in the same upper run as the ad_rec_apps and auth_ entries, not beside
         * the other apps_ entries declared as blank finals.
         */
        public static final int apps_service_contextPath = 2131166628;

        /**
         * The add_my_search_ ids run from 2131165277 (confirm) to 2131165282 (title). Their
         * numbers are ordered by the name suffix: confirm, desc, hint, refresh, suggest_desc,
         * title.
         */
        public static final int add_my_search_title = 2131165282;
        public static final int add_my_search_desc = 2131165278;
        public static final int add_my_search_hint = 2131165279;
        public static final int add_my_search_suggest_desc = 2131165281;
        public static final int add_my_search_refresh = 2131165280;
        public static final int add_my_search_confirm = 2131165277;

        public static final int appprefs_settings_title;
        public static final int appprefs_settings_listrow_default_desc;
        public static final int appprefs_settings_description;
        public static final int appprefs_menu_help;
        public static final int appprefs_menu_reset_appprefs;
        public static final int appprefs_menu_setting_appmatching_popup;
        public static final int appprefs_default_title_calendar;
        public static final int appprefs_default_title_calculator;
        public static final int appprefs_default_title_clock;
        public static final int appprefs_default_title_camera;
        public static final int appprefs_default_title_gallery;
        public static final int appprefs_default_title_weather;
        public static final int appprefs_default_title_contacts;
        public static final int appprefs_default_title_email;
        public static final int appprefs_default_title_messenger;
        public static final int appprefs_default_title_browser;
        public static final int appprefs_default_title_map;
        public static final int appprefs_default_title_music;
        public static final int appprefs_default_title_news;
        public static final int appprefs_default_title_sns;
        /**
         * An inline constant among blank finals. Code that switches on appprefs ids can use this
         * field as a case label, but not its blank neighbours.
         */
        public static final int appprefs_menu_auto_fill_appprefs_msg = 2131165346;
        public static final int appmatching_preference_app = 2131165321;
        public static final int appmatching_original_app = 2131165320;
        public static final int appmatching_result_select_dialog_msg_select_app = 2131165322;
        public static final int appprefs_unregister_app;
        public static final int apppreference_setting_coach_msg_1;
        public static final int apppreference_setting_coach_msg_2;
        public static final int appmatching_result_select_dlg_title;
        public static final int apppreference_setting_dlg_show_app_list;
        public static final int apppreference_setting_dlg_recommend_msg;
        public static final int apppreference_setting_dlg_title;
        public static final int apppreference_setting_dlg_move_to_preference_activity;
        /**
         * msg1 is 2131165344 and msg2 is 2131165345, followed by auto_fill_appprefs_msg at
         * 2131165346, so these three take consecutive numbers.
         */
        public static final int appprefs_menu_appmatching_popup_msg1 = 2131165344;
        public static final int appprefs_menu_appmatching_popup_msg2 = 2131165345;

        public static final int allapps_apptype_loading_msg = 2131165284;
        public static final int allapps_apptype_loading_network_msg = 2131165285;
        public static final int allapps_search_on_web_btn_text = 2131165291;
        public static final int allapps_search_loading_msg = 2131165289;
        public static final int allapps_search_history_not_available;
        public static final int allapps_search_history_keyword = 2131165286;
        public static final int allapps_search_no_result_msg;

        public static final int about_settings_use_error_report_title;
        public static final int about_settings_use_error_report_summary;
        public static final int about_settings_feedback;
        public static final int about_settings_rating;
        public static final int about_settings_rating_desc;
        public static final int about_settings_rating_desc_cn;
        public static final int about_settings_copyright = 2131165216;
        public static final int about_settings_copyright_desc = 2131165217;
        /**
         * Each policy pair shares a numbering pattern: the summary id is one below its title id,
         * as in 2131165223 and 2131165224 here.
         */
        public static final int about_settings_privacy_policy_title = 2131165224;
        public static final int about_settings_privacy_policy_summary = 2131165223;
        public static final int about_settings_location_policy_title = 2131165220;
        public static final int about_settings_location_policy_summary = 2131165219;
        public static final int about_settings_operation_policy_title = 2131165222;
        public static final int about_settings_operation_policy_summary = 2131165221;
        public static final int about_settings_service_policy_title = 2131165229;
        public static final int about_settings_service_policy_summary = 2131165228;
        public static final int about_settings_share;
        public static final int about_settings_share_desc;
        public static final int about_settings_share_intent_chooser_title;
        public static final int about_settings_share_intent_launcher_url;
        public static final int about_settings_share_intent_launcher_url_cn;
        public static final int about_settings_share_intent_text_subject;
        public static final int about_settings_share_intent_text_message;

        public static final int backup_restore_complete;
        public static final int backup_restore_failed;
        public static final int backup_complete;
        public static final int backup_failed;
        public static final int backup_selected_count_bytes;
        public static final int backup_selected_count;

        public static final int badge_setting_turn_on_toast = 2131165394;

        public static final int badge_design_setting_title;
        public static final int badge_design_setting_text_color_title;
        public static final int badge_design_setting_color_title = 2131165383;
        public static final int badge_design_setting_opacity_title = 2131165385;
        public static final int badge_design_setting_size_large;
        public static final int badge_design_setting_size_medium;
        public static final int badge_design_setting_size_small;

        public static final int balloon_popup_ok_button = 2131165401;

        public static final int add_apps = 2131165275;
        public static final int add_app_widget_text_guide;
        public static final int apply = 2131165315;
        public static final int appdrawers_folder;
        public static final int apply_homepack_to_phone;
        public static final int apply_now;
        public static final int app_title_shadow;
        public static final int appdrawer_app_title_shadow;



        public static final int badge_design_setting_edit_btn_title;
        public static final int badge_design_setting_color_picker_dialog_title;
        public static final int badge_design_setting_bg_color_title;
        public static final int badge_design_setting_size_selector_dialog_title;
        public static final int app_title_color;
        public static final int all_folder_release_check_text = 2131165283;
        public static final int accessibility_for_samsung_lollipop_description = 2131165239;

        public static final int bluelight_title;
        public static final int bluelight_setting_title;
        public static final int bluelight_setting_brightness_title;
        public static final int bluelight_setting_color_title;
        public static final int bluelight_setting_desc;
        public static final int bluelight_setting_notification_desc;
        public static final int bluelight_notification_enable;
        public static final int bluelight_notification_disable;
        /**
         * dark (2131165412) and light (2131165413) are consecutive. Swapping the two values would
         * swap which string each name shows.
         */
        public static final int bluelight_setting_color_dark = 2131165412;
        public static final int bluelight_setting_color_light = 2131165413;
        public static final int bluelight_setting_reserve_title;
        public static final int bluelight_setting_reserve_desc;
        public static final int bluelight_setting_reserve_schedule_title;
        public static final int bluelight_setting_notification_title;
        public static final int bluelight_setting_reserve_same_time_toast = 2131165419;
        public static final int bluelight_setting_caution;
        public static final int bluelight_setting_caution_popup_title;
        public static final int bluelight_setting_caution_popup_desc;
        public static final int bluelight_setting_caution_popup_detail_1;
        public static final int bluelight_setting_caution_popup_detail_2;
        public static final int bluelight_setting_caution_popup_detail_3;
        public static final int bluelight_setting_caution_popup_detail_4;

        public static final int appwidget_question_add_widget_by_pick;
        public static final int appwidget_request_widget_group;
        public static final int appwidget_request_long_press;
        public static final int appwidget_auto_binding_allow_always_title;
        public static final int appwidget_auto_binding_allow_always_message;
        public static final int appwidget_auto_binding_user_canceled_title;
        public static final int appwidget_auto_binding_user_canceled_message;

        public static final int app_price_free;
        public static final int app_installed;
        public static final int app_info;
        /**
         * other_user_title (2131165305) is one above other_app_title (2131165304), and
         * remove_message takes 2131165307.
         */
        public static final int app_recommend_other_user_title = 2131165305;
        public static final int app_recommend_remove;
        public static final int app_recommend_remove_message = 2131165307;
        public static final int app_recommend_other_app_title = 2131165304;
        public static final int add_appwidget_icon_tab = 2131165276;

        public static final int allow = 2131165292;
        public static final int apply_homepack_append_desc = 2131165316;
        public static final int apply_homepack_overwrite_desc = 2131165317;

        public static final int app_drawers_folder_nothing;
        public static final int ask_lock_workspace_description;
        public static final int appdrawer_cycle_scroll_description = 2131165311;
        public static final int ask_restore_backup;
        public static final int ask_import_previous_homescreen = 2131165363;

        public static final int ask_update_launcher_version_header;
        public static final int ask_update_launcher_version_footer;
        public static final int app_lock_password_send_caution_message;
        public static final int appdrawer_menu_click_to_auto_folder_toast;
        public static final int appdrawer_menu_coachmark;
        public static final int ask_show_userlogin_for_upload;
        public static final int badge_gmail_account_select_dialog_title;
        public static final int badge_settings_summary;
        public static final int badge_settings_call_title;
        public static final int badge_settings_sms_title;
        public static final int badge_settings_email_title;
        public static final int badge_settings_gmail_title;
        /**
         * Inline constants in this group (2131165398, 2131165392, 2131165380) are interleaved with
         * blank finals. Only these three are fixed in callers at compile time.
         */
        public static final int badge_settings_messenger_title = 2131165398;
        public static final int badge_display_app_setting_title = 2131165392;
        public static final int badge_design_edit_title = 2131165380;
        public static final int backup_settings_title;
        public static final int backup_settings_summary;
        public static final int accessibility_for_samsung_lollipop_popup_msg;
        /**
         * 2131165373 is fixed at compile time. The neighbouring backup_ entries are blank finals
         * resolved at class initialization.
         */
        public static final int backup_generation_description = 2131165373;
        public static final int backup_failed_specific_get_widgetdata;
        public static final int backup_failed_specific_widgetdata_maxsize_reached;
    }
}
