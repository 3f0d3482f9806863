package com.quabevik.aqua.launcher.resources;

// This file is an excerpt of the ResourceIds class. It holds the nested DimenIds class, which
// declares the dimension resource ids and sets the unassigned ones in a static block.
public final class ResourceIds {
    /**
     * Holds the int ids of dimension resources, one public static final field per entry. The ids
     * run from 2131230720 to 2131230949, a span of 230 values for the 230 fields here. Fields come
     * in two kinds. Some are initialized where they are declared. The rest are blank finals, set
     * once in the static block below. The two kinds behave differently for callers, so moving a
     * field from one kind to the other changes how its readers get the value.
     */
    public static final class DimenIds {
        /**
         * A field initialized on its declaration line is a compile-time constant. javac copies its
         * value into every class that reads it. If the number here changes, those classes keep the
         * old number until they are recompiled. Such a field can also serve as a switch case label
         * or an annotation value.
         */
        public static final int action_bar_switch_padding = 2131230747;
        public static final int actionbar_buzz_settings_widget_default_right_margin = 2131230748;
        /**
         * Ids do not follow name order. This field sits between 2131230748 and 2131230749, yet
         * holds 2131230741. Never infer a field's id from the ids of its neighbours.
         */
        public static final int activity_horizontal_margin = 2131230741;
        /**
         * Blank final. It is not a compile-time constant, so callers read it from this class at
         * run time and cannot use it as a case label. Java requires exactly one assignment in the
         * static block. Dropping that assignment, or adding a second one, fails to compile.
         */
        public static final int add_folder_popup_content_margin;
        /**
         * Lowest id in the class, 2131230720. The ids from here up to 2131230746 are scattered
         * among names across the alphabet. From 2131230747 onward, ids rise with name order.
         */
        public static final int allapps_action_bar_tab_allapps_padding = 2131230720;
        public static final int allapps_action_bar_tab_downloaded_padding = 2131230721;
        public static final int allapps_all_downloaded_popupwindow_width = 2131230750;
        public static final int android_appwidget_spec_cell_size;
        public static final int android_appwidget_spec_padding;
        public static final int appwidget_detail_grid_height = 2131230753;
        public static final int appwidget_detail_large_height = 2131230754;
        public static final int appwidget_detail_line_height = 2131230755;
        public static final int appwidget_detail_small_height = 2131230756;
        public static final int appwidget_min_height = 2131230757;
        public static final int appwidget_min_width = 2131230758;
        public static final int appwidget_third_popup_height = 2131230759;
        public static final int badge_design_select_edit_btn_width = 2131230760;
        public static final int badge_design_select_list_item_divider_margin = 2131230761;
        public static final int badge_design_select_list_item_padding_left = 2131230762;
        public static final int badge_design_select_list_item_padding_right = 2131230763;
        public static final int badge_design_select_list_item_preview_margin = 2131230764;
        public static final int badge_design_select_list_item_radio_btn_height = 2131230765;
        public static final int badge_design_select_list_item_radio_btn_width = 2131230766;
        public static final int badge_design_setting_btn_height = 2131230767;
        public static final int badge_design_setting_btn_width = 2131230768;
        public static final int badge_design_setting_preview_height = 2131230769;
        public static final int badge_design_size_large;
        public static final int badge_design_size_medium;
        public static final int badge_design_size_small;
        public static final int balloon_border_size;
        public static final int balloon_menu_item_height = 2131230774;
        public static final int banner_chart_image_margin = 2131230742;
        public static final int buzz_content_menu_item_block_padding_left = 2131230722;
        public static final int buzz_content_menu_item_block_padding_right = 2131230723;
        public static final int buzzdialog_button_margin_in_three_button = 2131230775;
        public static final int buzzdialog_button_margin_in_two_button = 2131230776;
        public static final int buzzdialog_min_width_major = 2131230777;
        public static final int buzzdialog_min_width_minor = 2131230778;
        public static final int coach_banner_height = 2131230779;
        public static final int coach_mark_custom_toast_left_offset = 2131230780;
        public static final int coach_mark_view_title_height = 2131230781;
        public static final int coach_select_dialog_height = 2131230782;
        public static final int color_picker_bar_bg_margin_bottom = 2131230783;
        public static final int color_picker_bar_bg_margin_left = 2131230784;
        public static final int color_picker_bar_bg_margin_right = 2131230785;
        public static final int color_picker_bar_bg_margin_top = 2131230786;
        public static final int color_picker_bar_focus_width = 2131230787;
        public static final int color_picker_bar_height = 2131230788;
        public static final int color_picker_bar_margin_top = 2131230789;
        public static final int color_picker_bar_width = 2131230790;
        public static final int color_picker_brightness_height = 2131230791;
        public static final int color_picker_brightness_margin = 2131230792;
        public static final int color_picker_brightness_margin_top = 2131230793;
        public static final int color_picker_brightness_selector_focus_size = 2131230794;
        public static final int color_picker_brightness_width = 2131230795;
        public static final int color_picker_color_preview_width = 2131230796;
        public static final int color_picker_margin_left = 2131230797;
        public static final int color_picker_margin_right = 2131230798;
        public static final int color_picker_margin_top = 2131230799;
        public static final int color_picker_preview_margin_left = 2131230800;
        public static final int color_picker_preview_margin_right = 2131230801;
        public static final int color_picker_preview_min_height = 2131230802;
        public static final int color_picker_preview_text_size = 2131230803;
        public static final int color_picker_preview_text_width = 2131230804;
        public static final int color_picker_seekbar_margin_top = 2131230805;
        public static final int color_picker_seekbar_width = 2131230806;
        public static final int color_picker_text_margin_right = 2131230807;
        public static final int color_picker_text_size = 2131230808;
        public static final int color_picker_text_width = 2131230809;
        public static final int color_picker_title_text_size = 2131230810;
        public static final int color_picker_value_text_margin_left = 2131230811;
        public static final int com_kakao_padding = 2131230812;
        public static final int com_kakao_profile_property_margin = 2131230813;
        public static final int com_kakao_profile_property_text = 2131230814;
        public static final int common_webview_more_popup_item_height = 2131230815;
        public static final int common_webview_more_popup_item_icon_margin_left = 2131230816;
        public static final int common_webview_more_popup_item_icon_margin_right = 2131230817;
        public static final int common_webview_more_popup_margin_right = 2131230818;
        public static final int common_webview_more_popup_margin_top = 2131230819;
        public static final int common_webview_more_popup_width = 2131230820;
        public static final int content_menu_action_bar_notification_padding = 2131230724;
        public static final int content_menu_counter_margin = 2131230821;
        public static final int content_menu_list_items_icon_text_margin = 2131230725;
        public static final int content_menu_list_items_margin = 2131230726;
        public static final int content_menu_padding = 2131230822;
        /**
         * The blank fields take the numbers their declared neighbours skip. Here
         * content_menu_padding is 2131230822 and content_view_action_bar_menu_width is 2131230824,
         * so this field gets 2131230823 in the static block.
         */
        public static final int content_menu_spacing;
        public static final int content_menu_staffpick_left_margin = 2131230727;
        public static final int content_menu_staffpick_right_margin = 2131230728;
        public static final int content_view_action_bar_menu_width = 2131230824;
        public static final int custom_action_bar_content_width = 2131230825;
        public static final int custom_action_bar_height = 2131230826;
        public static final int custom_action_bar_menu_button_area = 2131230827;
        public static final int custom_action_bar_menu_width;
        public static final int custom_action_bar_menu_x_offset;
        public static final int custom_action_bar_user_current_state_tv_width = 2131230830;
        public static final int custom_action_bar_user_info_btn_width = 2131230831;
        public static final int custom_action_bar_user_more_menu_btn_width = 2131230832;
        public static final int custom_action_bar_user_popup_menu_btn_width = 2131230833;
        public static final int custom_action_bar_user_service_page_btn_width = 2131230834;
        /**
         * These four padding fields sit between ids 2131230834 and 2131230838 in name order. Their
         * values still come from the low group, 2131230737 to 2131230740.
         */
        public static final int default_app_widget_padding_bottom;
        public static final int default_app_widget_padding_left;
        public static final int default_app_widget_padding_right;
        public static final int default_app_widget_padding_top;
        /**
         * Together with default_line_indicator_gap_width at 2131230838, these three fill
         * 2131230835 to 2131230837.
         */
        public static final int default_circle_indicator_extra_spacing;
        public static final int default_circle_indicator_radius;
        public static final int default_circle_indicator_stroke_width;
        public static final int default_line_indicator_gap_width = 2131230838;
        public static final int default_line_indicator_line_width = 2131230839;
        public static final int default_line_indicator_stroke_width = 2131230840;
        public static final int default_title_indicator_clip_padding = 2131230841;
        public static final int default_title_indicator_footer_indicator_height = 2131230842;
        public static final int default_title_indicator_footer_indicator_underline_padding = 2131230843;
        public static final int default_title_indicator_footer_line_height = 2131230844;
        public static final int default_title_indicator_footer_padding = 2131230845;
        public static final int default_title_indicator_text_size = 2131230846;
        public static final int default_title_indicator_title_padding = 2131230847;
        public static final int default_title_indicator_top_padding = 2131230848;
        public static final int delete_zone_height;
        public static final int desktop_add_popup_margin_bottom = 2131230850;
        public static final int desktop_add_popup_margin_left = 2131230851;
        public static final int desktop_add_popup_margin_right = 2131230852;
        public static final int desktop_add_popup_margin_top = 2131230853;
        public static final int desktop_panel_view_padding_bottom = 2131230854;
        public static final int desktop_panel_view_padding_left = 2131230855;
        public static final int desktop_panel_view_padding_right = 2131230856;
        public static final int desktop_panel_view_padding_top = 2131230857;
        public static final int dock_view_height;
        public static final int dummy_status_bar_height = 2131230859;
        public static final int flating_icon_crop_size;
        public static final int floating_button_size;
        public static final int floating_edit_button_offset;
        public static final int floating_edit_setting_button_margin_bottom;
        public static final int floating_edit_setting_button_margin_bottom_global;
        public static final int floating_edit_setting_button_padding = 2131230865;
        public static final int floating_favorite_panel_height = 2131230866;
        public static final int floating_favorite_panel_padding_top_bottom = 2131230867;
        public static final int floating_offset_from_panel = 2131230868;
        /**
         * floating_panel_height and floating_panel_height_global are separate ids, 2131230869 and
         * 2131230870. Changing one does not affect the other.
         */
        public static final int floating_panel_height;
        public static final int floating_panel_height_global;
        public static final int floating_panel_padding;
        public static final int floating_search_panel_height = 2131230872;
        public static final int floating_setting_button_offset;
        public static final int floating_setting_edit_button_width = 2131230874;
        public static final int floating_toggle_panel_height = 2131230875;
        public static final int folder_deco_default_theme_bg_line;
        public static final int folder_detail_itemgrid_height = 2131230877;
        public static final int folder_detail_large_height = 2131230878;
        public static final int folder_detail_line_height = 2131230879;
        public static final int folder_detail_small_height = 2131230880;
        public static final int folder_editing_popup_margin_bottom = 2131230881;
        public static final int folder_editing_popup_margin_left = 2131230882;
        public static final int folder_editing_popup_margin_right = 2131230883;
        public static final int folder_editing_popup_margin_top = 2131230884;
        public static final int folder_shape_select_view_bottom_margin;
        public static final int folder_shape_select_view_left_margin;
        public static final int folder_shape_select_view_padding;
        public static final int folder_shape_select_view_top_margin;
        public static final int gridadpaterview_progressbar_height;
        public static final int header_icon_width = 2131230890;
        public static final int help_description_font_size = 2131230729;
        public static final int help_image_top_margin = 2131230891;
        public static final int help_title_font_size = 2131230730;
        public static final int help_view_padding;
        public static final int home_menu_height = 2131230893;
        public static final int homepack_upload_confirm_desc_link_size = 2131230894;
        public static final int homepack_upload_form_screenshot_height;
        public static final int homepackupload_copyright_group_height = 2131230896;
        public static final int iconpack_icon_height = 2131230897;
        public static final int iconpack_icon_top_bottom_margin_gap = 2131230898;
        public static final int iconpack_icon_width = 2131230899;
        public static final int indexbar_section_height;
        public static final int indexbar_section_select_height = 2131230901;
        public static final int indexbar_text_size;
        public static final int indicator_height_size;
        public static final int indicator_space_height = 2131230904;
        public static final int infobadge_icon_max_size = 2131230905;
        public static final int infobadge_text_min_size = 2131230906;
        public static final int infobadge_text_size;
        public static final int instruction_info_text_size = 2131230746;
        public static final int instruction_intro_button_margin = 2131230731;
        public static final int item_detail_itemgrid_default_height = 2131230908;
        public static final int itemicon_actionbar_button_text_size = 2131230732;
        public static final int kakaosearch_result_action_bar_height = 2131230909;
        public static final int kakaosearch_result_action_bar_navigator_width = 2131230910;
        public static final int kakaosearch_result_webaddress_margin_top = 2131230911;
        public static final int lock_intruder_thumb_size;
        public static final int ls_battery_drawable_border;
        public static final int ls_battery_drawable_height;
        public static final int ls_battery_drawable_width;
        public static final int ls_notification_divider_height;
        public static final int ls_weather_drawable_size;
        public static final int main_title_height = 2131230918;
        public static final int menu_list_item_text_size = 2131230919;
        public static final int move_to_desktop_zone_height;
        public static final int my_search_item_max_width = 2131230921;
        public static final int padding_tiny = 2131230922;
        public static final int paged_view_touch_slop_y_inside_paged_view = 2131230923;
        public static final int panel_setting_arrow_space;
        public static final int panel_setting_view_top_font_size = 2131230733;
        public static final int plus_minus_btn_height = 2131230925;
        public static final int plus_minus_btn_width = 2131230926;
        public static final int popup_menu_list_item_height = 2131230927;
        public static final int popup_menu_list_item_width = 2131230928;
        public static final int preference_layout_inner_padding = 2131230734;
        public static final int preference_layout_summary_size = 2131230735;
        public static final int preference_layout_title_size = 2131230736;
        public static final int preview_appdrawer_icon_size;
        public static final int preview_appdrawer_text_size;
        public static final int preview_desktop_icon_size;
        public static final int preview_desktop_text_size;
        public static final int search_hot_keyword_height = 2131230933;
        public static final int search_hot_keyword_margin = 2131230934;
        public static final int search_hot_keyword_text_size = 2131230935;
        public static final int search_term_editor_height = 2131230936;
        public static final int search_type_ab_right_margin = 2131230937;
        public static final int search_type_img_height = 2131230938;
        public static final int search_type_img_width = 2131230939;
        public static final int search_type_logo_height = 2131230940;
        public static final int search_type_logo_width = 2131230941;
        public static final int seekbar_value_text_width = 2131230942;
        public static final int staff_pick_preview_rounded_rect_area = 2131230943;
        public static final int status_bar_height;
        public static final int title_strip_indicator_min_size;
        public static final int unmatching_item_auto_classify_icon_message_space;
        public static final int user_info_view_width = 2131230947;
        public static final int weather_buzz_card_region_text_size = 2131230743;
        public static final int weather_buzz_card_temperature_text_size = 2131230744;
        public static final int weather_buzz_card_weatherinfo_text_size = 2131230745;
        public static final int web_activity_loading_bar_height;
        /**
         * Highest id in the class, 2131230949, assigned last in the static block.
         */
        public static final int worksapce_edit_view_arrow_move_value;

        static {
            // Runs once, when DimenIds is first initialized. Reading a blank field triggers that,
            // because the read goes through this class. Reading an inlined constant field does
            // not, because the caller already holds the number. Each assignment is an independent
            // constant, so their order in this block does not matter. Each blank final declared
            // above must be assigned here exactly once.
            add_folder_popup_content_margin = 2131230749;
            android_appwidget_spec_cell_size = 2131230751;
            android_appwidget_spec_padding = 2131230752;
            badge_design_size_large = 2131230770;
            badge_design_size_medium = 2131230771;
            badge_design_size_small = 2131230772;
            balloon_border_size = 2131230773;
            content_menu_spacing = 2131230823;
            custom_action_bar_menu_width = 2131230828;
            custom_action_bar_menu_x_offset = 2131230829;
            // These values, 2131230737 to 2131230740, fall in the low, unordered group. Their
            // place in this block follows field names, not id order.
            default_app_widget_padding_bottom = 2131230737;
            default_app_widget_padding_left = 2131230738;
            default_app_widget_padding_right = 2131230739;
            default_app_widget_padding_top = 2131230740;
            default_circle_indicator_extra_spacing = 2131230835;
            default_circle_indicator_radius = 2131230836;
            default_circle_indicator_stroke_width = 2131230837;
            // delete_zone_height takes 2131230849, between default_title_indicator_top_padding at
            // 2131230848 and desktop_add_popup_margin_bottom at 2131230850.
            delete_zone_height = 2131230849;
            dock_view_height = 2131230858;
            flating_icon_crop_size = 2131230860;
            floating_button_size = 2131230861;
            floating_edit_button_offset = 2131230862;
            // floating_edit_setting_button_margin_bottom and its _global partner are distinct ids,
            // 2131230863 and 2131230864. The same holds for floating_panel_height and
            // floating_panel_height_global below.
            floating_edit_setting_button_margin_bottom = 2131230863;
            floating_edit_setting_button_margin_bottom_global = 2131230864;
            floating_panel_height = 2131230869;
            floating_panel_height_global = 2131230870;
            floating_panel_padding = 2131230871;
            floating_setting_button_offset = 2131230873;
            folder_deco_default_theme_bg_line = 2131230876;
            folder_shape_select_view_bottom_margin = 2131230885;
            folder_shape_select_view_left_margin = 2131230886;
            folder_shape_select_view_padding = 2131230887;
            folder_shape_select_view_top_margin = 2131230888;
            gridadpaterview_progressbar_height = 2131230889;
            help_view_padding = 2131230892;
            homepack_upload_form_screenshot_height = 2131230895;
            // indexbar_section_height and indexbar_text_size take 2131230900 and 2131230902. They
            // leave 2131230901 to indexbar_section_select_height, which is set on its declaration.
            indexbar_section_height = 2131230900;
            indexbar_text_size = 2131230902;
            indicator_height_size = 2131230903;
            infobadge_text_size = 2131230907;
            lock_intruder_thumb_size = 2131230912;
            ls_battery_drawable_border = 2131230913;
            ls_battery_drawable_height = 2131230914;
            ls_battery_drawable_width = 2131230915;
            ls_notification_divider_height = 2131230916;
            ls_weather_drawable_size = 2131230917;
            move_to_desktop_zone_height = 2131230920;
            panel_setting_arrow_space = 2131230924;
            preview_appdrawer_icon_size = 2131230929;
            preview_appdrawer_text_size = 2131230930;
            preview_desktop_icon_size = 2131230931;
            preview_desktop_text_size = 2131230932;
            // The last four ids before the end, 2131230944 to 2131230946 here and 2131230948
            // below, are blank fields. user_info_view_width holds 2131230947 between them.
            status_bar_height = 2131230944;
            title_strip_indicator_min_size = 2131230945;
            unmatching_item_auto_classify_icon_message_space = 2131230946;
            web_activity_loading_bar_height = 2131230948;
            worksapce_edit_view_arrow_move_value = 2131230949;
        }
    }
}
