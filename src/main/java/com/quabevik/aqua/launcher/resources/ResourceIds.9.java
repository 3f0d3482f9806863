package com.quabevik.aqua.launcher.resources;

/**
 * Holder for resource identifiers, grouped by resource type into nested classes. A name is unique
 * only within its nested class, so always refer to a constant by its qualified name, such as
 * Layout.app_icon. The bare name could mean a different resource in another group.
 */
public final class ResourceIds {
    /**
     * View identifiers. Some fields here have no initializer. Java requires each such static final
     * to be given a value exactly once in a static initializer before class initialization
     * finishes. Until then, reading one fails to compile.
     */
    public static final class Id {
        public static final int action_bar;

        public static final int action_text;

        public static final int actionbar_background;
        public static final int actionbar_normal;
        public static final int actionbar_trash;

        /**
         * A static final int with a literal initializer is a compile-time constant. The compiler
         * copies its value into every class that reads it. If you change the number here,
         * recompile all users, or they keep the old value.
         */
        public static final int action_bar_area = 2131624736;

        public static final int action_bar_back;
        public static final int action_bar_next;

        public static final int action_bar_title;
        public static final int actionbar;

        public static final int add_app_btn;
        public static final int add_app_message;
        public static final int add_app_message_btn;

        public static final int app_delete;
        public static final int app_grid_empty;
        /**
         * This is the view identifier. Layout.app_icon (2130903083) is a separate layout resource
         * with the same name. Swapping them looks up the wrong kind of resource.
         */
        public static final int app_icon;
        public static final int app_infomation;

        public static final int app_name;
        public static final int add;

        /**
         * Declaration order carries no meaning. 2131624091 is listed after 2131624736 and before
         * 2131623936. Lookups go by value, so fields can be reordered freely, but values must not
         * change.
         */
        public static final int app_recommend_grid_view = 2131624091;
        public static final int app_search_button;

        public static final int address;
        public static final int age;

        public static final int all_apps_buzz_button;
        public static final int all_apps_search_button;
        public static final int all_apps_indicator;

        public static final int animated_hand_guide;
        public static final int animation_appwidget_guide;
        /**
         * A single-word name that sits beside view identifiers. Use it as it stands. Its value,
         * 2131623936, is the lowest in this group.
         */
        public static final int anim = 2131623936;
        /**
         * Layout.allapps_horizontal_view (2130903078) shares this name but holds a different
         * value. Keep the two distinct when inflating a layout versus finding a view inside it.
         */
        public static final int allapps_horizontal_view = 2131624079;
        public static final int allapps_content = 2131624108;

        public static final int app_widget_indicator;
        public static final int appdrawer_tab_view;
        public static final int appdrawer_preview;
        public static final int add_button;
        public static final int add_region;

        /**
         * The adjust_height value (2131623966) is one below adjust_width (2131623967) even though
         * it is declared after it. Do not assume that declaration order follows numeric order.
         */
        public static final int adjust_width = 2131623967;
        public static final int adjust_height = 2131623966;
    }

    /**
     * Layout identifiers. Within this class every value shown is distinct. Two names sharing a
     * value would resolve to the same layout.
     */
    public static final class Layout {
        public static final int action_bar_menu_listview = 2130903046;
        /**
         * Same name as Id.action_bar but a different namespace and value. Inflating with
         * Id.action_bar instead of this constant would request a layout by a view's identifier.
         */
        public static final int action_bar = 2130903042;
        public static final int action_bar_list_menu_row = 2130903045;

        public static final int app_icon = 2130903083;

        public static final int allapps_horizontal_view = 2130903078;
        public static final int allapps_index_list_view = 2130903079;
        public static final int allapps_view_vertical_item = 2130903081;

        public static final int add_popup_check_item = 2130903057;
        public static final int add_my_search_layout = 2130903056;
        public static final int add_popup_item = 2130903059;

        public static final int app_recommend_view = 2130903086;

        public static final int about_settings_activity = 2130903040;
        public static final int accessibility_guide_layout = 2130903041;
        public static final int action_chooser_activity = 2130903047;
        public static final int actionbar_backup_restore_delete_mode = 2130903048;
        public static final int actionbar_custom_buzz_settings = 2130903049;
        public static final int actionbar_customwidget_apppreference = 2130903050;
        public static final int actionbar_customwidget_gesture_settings = 2130903051;
        public static final int activity_must_have_permission_grant = 2130903052;
        public static final int add_app_message_with_btn_layout = 2130903053;

        public static final int adjust_transparency_dialog_content = 2130903061;
        public static final int advanced_settings_activity = 2130903062;
        public static final int alert_dialog = 2130903063;
        public static final int alert_dialog_progress = 2130903064;
        public static final int alert_dialog_progress_horizontal = 2130903065;
        public static final int alert_dialog_progress_horizontal_only_percentage = 2130903066;
        public static final int alert_dialog_revert = 2130903067;
        public static final int alertdialog_title_with_help_icon = 2130903068;
        public static final int alertdialog_title_with_setting_icon = 2130903069;

        public static final int allapps_appsearch_list_history_header = 2130903070;
        public static final int allapps_appsearch_list_item = 2130903071;
        public static final int allapps_appsearch_panel = 2130903072;
        public static final int allapps_apptye_load_progress_horizontal = 2130903073;
        public static final int allapps_cycle_scroll_setting = 2130903074;
        /**
         * Note the order: auto_classify_setting (2130903076) is listed before auto_classify_guide
         * (2130903075), so numeric order and source order differ here too.
         */
        public static final int allapps_folder_auto_classify_setting = 2130903076;
        public static final int allapps_folder_auto_classify_guide = 2130903075;
        public static final int allapps_list_row = 2130903080;

        /**
         * This block is numerically higher (2130903147 to 2130903149) than the entries around it.
         * Grouping is by name only, not by value.
         */
        public static final int default_homepack_select_list_item = 2130903148;
        public static final int default_homepack_list_row_last = 2130903147;
        public static final int default_homepack_view = 2130903149;

        public static final int appmatching_dialog_setting_content = 2130903090;
        public static final int appmatching_preference_item_row = 2130903091;
        public static final int appmatching_preference_reset_row = 2130903092;
        public static final int appmatching_preference_settings_activity = 2130903093;
        public static final int appmatching_result_select_dialog = 2130903094;

        public static final int appwidget_group_detail = 2130903096;
        public static final int appwidgets = 2130903098;
        public static final int appwidgets_item = 2130903100;
        public static final int apppreference_setting_dialog = 2130903095;

        public static final int backup_activity_main = 2130903102;
        public static final int backup_list_item = 2130903103;
        public static final int balloon_coachmark_default_layout = 2130903107;
        public static final int balloon_menu_item_horizontal = 2130903108;
        public static final int balloon_menu_item_vertical = 2130903109;
        public static final int balloon_popup_menu_item_divider = 2130903110;

        public static final int banner_buzz_card_paged_view_item = 2130903111;
        public static final int banner_chart_buzz_card_paged_view_item = 2130903112;

        public static final int blue_light_setting_color_item = 2130903116;

        public static final int chart_buzz_card_paged_view_item = 2130903134;
        public static final int chart_buzzcard_listview_item = 2130903135;

        public static final int custom_actionbar_backup_delete = 2130903143;
        public static final int custom_actionbar_switch = 2130903145;

        public static final int crop_activity_main = 2130903142;

        public static final int color_picker_dialog = 2130903141;
        public static final int default_home_selection_guide_layout = 2130903146;

        public static final int desktop_panel = 2130903151;

        public static final int error_report_activity_main = 2130903153;

        public static final int favorite_app_icon = 2130903155;
        public static final int fake_resolve_dialog = 2130903154;
        public static final int file_download_activity = 2130903156;
        public static final int fl_search_suggest_history_list_item = 2130903158;

        public static final int launcher = 2130903302;

        public static final int blue_light_filter_layout = 2130903113;
        public static final int blue_light_filter_settings_activity = 2130903114;
        public static final int blue_light_filter_widget = 2130903115;

        public static final int channel_card_default_layout = 2130903123;
        public static final int channel_card_banner_item_layout = 2130903120;
        public static final int channel_card_banner_layout = 2130903121;
        public static final int floating_icon_list_view = 2130903181;
        public static final int floating_icon_list_item_row = 2130903180;
        public static final int floating_favorite_edit_activity = 2130903171;
        public static final int floating_icon_option_view = 2130903182;
        public static final int floating_icon_edit_activity = 2130903177;
        public static final int floating_edit_item_view = 2130903169;
        public static final int floating_icon_in_homepack_dialog = 2130903179;
        public static final int floating_drag_button_layout = 2130903168;
        public static final int floating_balloon_popup = 2130903163;
        public static final int floating_balloon_menu_item_vertical = 2130903161;
        public static final int floating_balloon_menu_title = 2130903162;
        public static final int floating_balloon_coackmark_layout = 2130903160;
        public static final int floating_button_root_layout = 2130903164;
        public static final int floating_camera_permission_activity = 2130903165;
        public static final int floating_gesture_settings_activity = 2130903173;
        public static final int floating_fullscreen_detect_layout = 2130903172;
        public static final int floating_downloaded_icon_list_view = 2130903167;
        public static final int badge_design_select_listitem = 2130903104;
        public static final int badge_design_setting_activity = 2130903105;
        public static final int badge_settings_title_switch_item = 2130903106;
        public static final int floating_icon_promotion_dialog = 2130903183;

        public static final int channel_card_tile_layout = 2130903132;
        public static final int channel_card_tile_item_layout = 2130903131;
        public static final int channel_card_two_column_item_layout = 2130903133;

        public static final int channel_card_headline_image_item_layout = 2130903125;
        public static final int channel_card_headline_image_layout = 2130903126;
        public static final int channel_card_headline_text_item_layout = 2130903127;
        public static final int channel_card_headline_text_layout = 2130903128;
        public static final int channel_card_board_layout = 2130903122;

        public static final int buzz_toast = 2130903118;

        public static final int floating_icon_crop_activity = 2130903175;
        public static final int floating_icon_crop_action_bar = 2130903174;
        public static final int floating_crop_item_view = 2130903166;

        static {
            // Fields assigned in this static block are not compile-time constants, unlike the
            // initialized declarations above. They cannot be used as case labels in a switch.
            // Reading one from another class triggers initialization of Layout and does not copy
            // the number into the caller. Each field must be assigned here exactly once.
            floating_off_switch_layout = 2130903184;
            floating_panel_layout = 2130903185;
            floating_popup_layout = 2130903186;
            floating_screen_capture_activity = 2130903187;
            floating_settings_activity = 2130903189;
            folder_auto_classify_first_user_guide = 2130903190;
            folder_children_edit_popup_item = 2130903191;
            folder_decor_default_type_item = 2130903192;
            folder_design_setting_activity = 2130903194;
            folder_detail = 2130903195;
            folder_detail_item = 2130903197;
            fragment_pager_list = 2130903199;
            gesture_settings_activity = 2130903201;
            gesture_settings_list_row = 2130903202;
            gps_policy_agreement_dialog = 2130903203;
            gps_settings_activity = 2130903204;
            grid_setting_view = 2130903205;
            guide_buzz_card_paged_view_item = 2130903206;
            help_activity = 2130903207;
            help_category_activity = 2130903208;
            help_content_textview = 2130903209;
            help_description_textview = 2130903210;
            help_item_space = 2130903211;
            help_resource_image_view = 2130903212;
            help_title_textview = 2130903213;
            home_menu = 2130903214;
            home_menu_button = 2130903215;
            homepack_apply_dialog = 2130903217;
            homepack_download_activity = 2130903218;
            homepack_install_wizard = 2130903219;
            homepack_panel_select_item = 2130903220;
            homepack_preview = 2130903221;
            homepack_select_list_header = 2130903223;
            homepack_share_activity = 2130903225;
            homepack_upload_form = 2130903226;
            homepack_upload_form_spinner_item = 2130903227;
            homepack_uploadform_category_item = 2130903228;
            homescreen_coachmark_gesture = 2130903229;
            homescreen_share_layout = 2130903231;
            homescreen_share_view = 2130903232;
            homescreenshot_item = 2130903233;
            hot_keyword_row_item = 2130903235;
            icon_app_link_dialog_layout = 2130903236;
            icon_button_layout = 2130903237;
            icon_copyright_list_header = 2130903238;
            icon_copyright_list_icon_item = 2130903239;
            icon_copyright_list_panelbg_item = 2130903240;
            icon_select_dialog_layout = 2130903241;
            image_buzz_card_paged_view_item = 2130903242;
            import_other_launcher_activity = 2130903243;
            installwizard_intro_container = 2130903246;
            instruction_help_main_view = 2130903247;
            intruder_gallery_activity = 2130903248;
            item_detail = 2130903249;
            item_edit_dialog = 2130903250;
            itemicon_allicon_grid_popup = 2130903251;
            itemicon_allicon_popup_item_icon = 2130903252;
            itemicon_allicon_popup_item_panelbg = 2130903253;
            itemicon_customviewpager_tab_indicator = 2130903254;
            itemicon_detail_popup = 2130903255;
            itemicon_list_empty_buzzed_icon_view = 2130903256;
            itemicon_list_empty_download_icon_view = 2130903257;
            itemicon_list_error_or_empty_view = 2130903258;
            itemicon_list_error_view = 2130903259;
            itemicon_list_item_error = 2130903260;
            itemicon_list_item_footer = 2130903262;
            itemicon_list_item_fundamental = 2130903263;
            itemicon_list_item_header = 2130903264;
            itemicon_list_item_homepack_newlayout = 2130903266;
            itemicon_list_item_homepack_panelbg = 2130903267;
            itemicon_list_item_loading = 2130903272;
            itemicon_list_item_localfolder_newlayout = 2130903274;
            itemicon_list_item_localfolder_panelbg = 2130903275;
            itemicon_list_item_recommended_animated_icon_row = 2130903278;
            itemicon_list_item_recommended_animated_icon_row_with_more = 2130903279;
            itemicon_list_item_recommended_icon_row = 2130903280;
            itemicon_list_item_recommended_popup_icon_row = 2130903281;
            itemicon_list_item_recommended_space_row = 2130903282;
            itemicon_list_item_rootfolder = 2130903283;
            itemicon_list_item_rootfolder_new_footer = 2130903284;
            itemicon_list_item_rootfolder_new_footer_panelbg = 2130903285;
            itemicon_list_item_rootfolder_new_header = 2130903286;
            itemicon_list_item_rootfolder_panelbg = 2130903287;
            itemicon_list_localicon_error_or_empty_view = 2130903288;
            itemicon_list_login_view = 2130903289;
            itemicon_page = 2130903292;
            itemicon_recommended_popup = 2130903293;
            itemicon_select_activity = 2130903296;
            kakaosearch_webresult_activity = 2130903299;
            kakaosearch_webview_layout = 2130903300;
            kakaosearch_webview_navi_titleview = 2130903301;
            launcher_main_settings_header = 2130903303;
            launcher_update_dialog_content = 2130903304;
            layout_common_kakao_login = 2130903305;
            layout_common_kakao_login_button = 2130903306;
            layout_common_kakao_profile = 2130903307;
            layout_usermgmt_extra_user_property = 2130903309;
            list_header = 2130903312;
            list_row_icon_title = 2130903313;
            list_row_icon_title_and_summary = 2130903314;
            list_row_icon_title_navy_bg = 2130903315;
            list_row_screen_effect = 2130903316;
            list_row_title = 2130903317;
            list_row_title_and_summary = 2130903318;
            loading_buzz_card_paged_view_item = 2130903319;
            lock_app_select_dialog_title_view = 2130903320;
            lock_intruder_pic_viewer_activity = 2130903323;
            lock_intruder_pick_item = 2130903324;
            lock_screen_main_view = 2130903325;
            lock_send_password_activity = 2130903328;
            lock_settings_activity = 2130903329;
            lock_view = 2130903330;
            lockscreen_decorate_activity = 2130903331;
            ls_notification_header_view = 2130903334;
            ls_notification_item_view = 2130903335;
            memory_alarm_setting_time_picker_dialog = 2130903336;
            memory_cleaner_activity = 2130903337;
            memory_exclude_apps_item_row = 2130903338;
            memory_exclude_apps_settings_activity = 2130903339;
            message_scrll_dialog_content = 2130903340;
            my_search_word_add_item_text = 2130903342;
            my_search_word_edit_focus = 2130903343;
            my_search_word_item_text = 2130903344;
            my_search_word_item_text_large = 2130903345;
            myicon_copyright_list_popup = 2130903346;
            myicon_copyright_list_popup_empty_view = 2130903347;
            mytab_view = 2130903348;
            notification_share_apps = 2130903349;
            notification_share_bar = 2130903350;
            number_picker = 2130903351;
            other_laucher_workspace_select_view = 2130903352;
            overlay_guide_layout = 2130903353;
            pager_container_child_view = 2130903355;
            pager_container_popup_view = 2130903356;
            pager_indicator_text_view = 2130903357;
            panel_setting_view = 2130903358;
            popup_list_dialog = 2130903362;
            popup_list_dialog_item = 2130903363;
            preference_header_grid_item = 2130903365;
            preference_header_item = 2130903366;
            preference_header_seekbar_item = 2130903367;
            preference_header_switch_item = 2130903368;
            preference_title_item = 2130903370;
            preview_panel = 2130903372;
            promotion_local_buzz_card_paged_view_item = 2130903373;
            quick_tips_layout = 2130903375;
            radio_balloon_menu_item_vertical = 2130903376;
            realtime_top_keyword_item = 2130903377;
            refresh_appprefs_dialog = 2130903379;
            rename_dialog = 2130903380;
            revert_coachmark = 2130903381;
            screen_effect_settings_activity = 2130903383;
            screen_effect_settings_layout = 2130903384;
            screen_effect_settings_list_error_view = 2130903385;
            search_activity = 2130903386;
            search_app_icon = 2130903387;
            search_channel_cards_layout = 2130903388;
            search_hot_keyword_layout = 2130903390;
            search_suggest_list_item = 2130903392;
            simple_spinner_dropdown_item_layout = 2130903394;
            snackbar_view = 2130903395;
            template_select_list_item = 2130903397;
            template_setup_view = 2130903398;
            text_design_setting_activity = 2130903399;
            theme_wizard_activity = 2130903400;
            theme_wizard_confirm_fragment = 2130903401;
            theme_wizard_setup_fragment = 2130903402;
            theme_wizard_sign_in_view = 2130903403;
            three_banner_buzz_card_paged_view_item = 2130903404;
            toggle_button_view = 2130903405;
            usage_data_guide_layout = 2130903406;
            viewpager_indicator = 2130903408;
            viewpager_indicator_textview_appdrawer = 2130903409;
            weather_address_search = 2130903410;
            weather_address_search_action_bar = 2130903411;
            weather_buzz_card_paged_view_item = 2130903412;
            weather_card_list_view_item = 2130903413;
            weather_card_rolling_view = 2130903414;
            weather_settings = 2130903415;
            weather_settings_footer = 2130903416;
            weather_settings_item = 2130903417;
            webview_menu_popup_layout = 2130903418;
            worm_progress = 2130903420;
            ws_edit_menu = 2130903422;
            ws_edit_menu_iconstyle = 2130903424;
            ws_edit_menu_item = 2130903425;
            ws_edit_menu_item_iconstyle = 2130903426;
            ws_edit_tab_indicator = 2130903427;
            ws_edit_view = 2130903428;
            // This is the last assignment and the highest value in the block (2130903429). Any new
            // entry added here must still be assigned exactly once, and it must not reuse an
            // existing value.
            xxx_scr_iv = 2130903429;
        }
    }

    /**
     * Inside ResourceIds, and in any file that imports this nested class, the simple name Integer
     * refers to this class rather than java.lang.Integer. Such code must write java.lang.Integer
     * to reach parsing or boxing helpers.
     */
    public static final class Integer {
        /**
         * Each constant here identifies an integer resource rather than holding the configured
         * number itself. Using default_circle_indicator_orientation directly would pass 2131296261
         * where an orientation is expected.
         */
        public static final int default_circle_indicator_orientation = 2131296261;
        public static final int default_title_indicator_footer_indicator_style = 2131296262;
        public static final int default_animation_duration = 2131296260;

        /**
         * Column and row counts are separate resources with adjacent identifiers (2131296258 and
         * 2131296259). Read both whenever one is read, so the grid dimensions come from the same
         * resource set.
         */
        public static final int itemicon_grid_col = 2131296258;
        public static final int itemicon_grid_row = 2131296259;

        public static final int add_user_app_grid_cols = 2131296256;
        public static final int add_user_app_grid_rows = 2131296257;

        /**
         * The name marks the stored value as milliseconds. The field itself is only the
         * identifier, so any unit conversion applies to the value after it is looked up.
         */
        public static final int desktopview_open_folder_timeout_ms_while_dragging = 2131296263;

        public static final int folder_detail_default_grid_column = 2131296265;
        /**
         * close_timeout (2131296264) is numerically one below default_grid_column (2131296265),
         * although it is declared after it.
         */
        public static final int folder_detail_close_timeout_ms_outside_touch = 2131296264;

        /**
         * The constant only identifies the resource. The version number it refers to must be read
         * through resource lookup before it is compared with anything.
         */
        public static final int google_play_services_version = 2131296266;
        public static final int new_feature_expired_time = 2131296269;
        public static final int iconstyle_refresh_interval = 2131296267;
        public static final int max_desktop_panel_count = 2131296268;

        /**
         * The two notification time identifiers are listed out of numeric order (2131296271, then
         * 2131296270). Use the names exactly as spelled, since callers reference them by these
         * names.
         */
        public static final int notifiation_time_homepackbuzz_enter = 2131296271;
        public static final int notifiation_time_help_page = 2131296270;
    }
}
