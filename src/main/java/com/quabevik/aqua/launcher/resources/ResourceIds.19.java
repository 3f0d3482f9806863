package com.quabevik.aqua.launcher.resources;

// Resource ID constants for colors and boolean values.
public final class ResourceIds {

    /**
     * Resource IDs for colors. 2131558400 is 0x7F0D0000. In the Android ID layout the top byte is
     * the package, the next byte is the resource type and the low 16 bits are the entry index, so
     * every value in this class has the prefix 0x7F0D. A new entry needs an index that no other
     * entry uses.
     */
    public static final class Color2 {
        /**
         * Fields initialized inline like this one are compile-time constants. javac copies the
         * number into every class that uses them, so changing a value here has no effect on those
         * classes until they are recompiled.
         */
        public static final int WHITE_01 = 2131558400;
        public static final int background_2 = 2131558401;
        public static final int background_4 = 2131558402;
        public static final int bg_simple_action_chooser_indicator = 2131558403;
        public static final int bg_simple_appdrawer_bottom_main = 2131558404;
        public static final int bg_simple_appdrawer_indexbar = 2131558405;
        public static final int bg_simple_appdrawer_top_indicator = 2131558406;
        public static final int bg_simple_backup_item_dim_color = 2131558407;
        public static final int bg_simple_black = 2131558408;
        public static final int bg_simple_buzz_spinner_dropdown_popup = 2131558409;
        /**
         * No initializer here, so this is a blank final that the static block below assigns.
         * Unlike the inline-initialized fields around it, it is not a compile-time constant.
         * Callers read it at run time, and it cannot be used as a switch case label or an
         * annotation value.
         */
        public static final int bg_simple_dim_window_background;
        public static final int bg_simple_homescreen_coachmark_background;
        public static final int bg_simple_itemicon_folder = 2131558412;
        public static final int bg_simple_itemicon_header = 2131558413;
        public static final int bg_simple_navy_dark = 2131558414;
        public static final int bg_simple_preview_check_alpha_color;
        public static final int bg_simple_preview_panel_home_button = 2131558416;
        public static final int bg_simple_preview_uncheck_alpha_color;
        public static final int bg_simple_primary_background;
        public static final int bg_simple_primary_dark_background = 2131558419;
        public static final int bg_simple_red = 2131558420;
        public static final int bg_simple_secondary_light_background = 2131558421;
        public static final int bg_simple_top_indicator = 2131558422;
        public static final int bg_simple_white = 2131558423;
        public static final int bg_simple_workspace_edit_view_indicator = 2131558424;
        public static final int bittersweet;
        public static final int bittersweet_dark = 2131558426;
        public static final int black;
        /**
         * The hex part of the name is only part of the name. The field holds a resource ID
         * (2131558428, 0x7F0D001C), not an ARGB value, and it has to be looked up before it can be
         * used as a color.
         */
        public static final int black_18000000 = 2131558428;
        public static final int black_19000000 = 2131558429;
        public static final int black_32000000 = 2131558430;
        public static final int black_40000000 = 2131558431;
        public static final int black_424242 = 2131558432;
        public static final int black_4c000000 = 2131558433;
        public static final int black_59000000;
        public static final int black_66000000;
        public static final int black_70000000 = 2131558436;
        public static final int black_7f000000;
        public static final int black_99000000 = 2131558438;
        public static final int black_B2000000;
        public static final int black_BF000000 = 2131558440;
        public static final int blue_106794;
        public static final int blue_29b6f6 = 2131558442;
        public static final int blue_3f51b5 = 2131558443;
        public static final int blue_7fbcd5 = 2131558444;
        public static final int blue_92d6e2 = 2131558445;
        public static final int blue_9cd8e3;
        public static final int blue_cc0089a4 = 2131558447;
        public static final int blue_light_filter_1;
        public static final int blue_light_filter_2;
        public static final int blue_light_filter_3;
        public static final int blue_light_filter_4;
        public static final int blue_light_filter_5;
        public static final int brown_8a5e3f;
        public static final int brown_908b73 = 2131558454;
        public static final int brown_a55d00;
        public static final int brown_c4b7a8 = 2131558456;
        public static final int brown_cc2d1300 = 2131558457;
        public static final int brown_cc995a2c = 2131558458;
        public static final int caribbean_green;
        public static final int caribbean_green_dark = 2131558460;
        public static final int color1 = 2131558461;
        public static final int color2 = 2131558462;
        public static final int color3 = 2131558463;
        public static final int color4 = 2131558464;
        public static final int color5 = 2131558465;
        public static final int color6 = 2131558466;
        public static final int color7 = 2131558467;
        public static final int color8 = 2131558468;
        public static final int color9 = 2131558469;
        public static final int com_kakao_account_button_background = 2131558470;
        public static final int com_kakao_brown = 2131558471;
        public static final int com_kakao_button_background_press = 2131558472;
        public static final int com_kakao_button_text_press = 2131558473;
        public static final int com_kakao_cancel_button_background = 2131558474;
        public static final int common_action_bar_splitter = 2131558475;
        public static final int common_signin_btn_dark_text_default = 2131558476;
        public static final int common_signin_btn_dark_text_disabled = 2131558477;
        public static final int common_signin_btn_dark_text_focused = 2131558478;
        public static final int common_signin_btn_dark_text_pressed = 2131558479;
        public static final int common_signin_btn_default_background = 2131558480;
        public static final int common_signin_btn_light_text_default = 2131558481;
        public static final int common_signin_btn_light_text_disabled = 2131558482;
        public static final int common_signin_btn_light_text_focused = 2131558483;
        public static final int common_signin_btn_light_text_pressed = 2131558484;
        /**
         * The numbering jumps here. This entry starts a second run, 2131558684 to 2131558718
         * (0x7F0D011C to 0x7F0D013E). It continues after the last value of the first run,
         * yellow_fff600 at 2131558683, so sorting by name does not sort by value.
         */
        public static final int common_signin_btn_text_dark = 2131558684;
        public static final int common_signin_btn_text_light = 2131558685;
        public static final int default_circle_indicator_fill_color;
        public static final int default_circle_indicator_page_color;
        public static final int default_circle_indicator_stroke_color;
        public static final int default_line_indicator_selected_color = 2131558488;
        public static final int default_line_indicator_unselected_color = 2131558489;
        public static final int default_list_background = 2131558490;
        public static final int default_list_selected_background = 2131558491;
        public static final int default_title_indicator_footer_color = 2131558492;
        public static final int default_title_indicator_selected_color = 2131558493;
        public static final int default_title_indicator_text_color = 2131558494;
        public static final int divider_action_bar = 2131558495;
        public static final int divider_allapps_search = 2131558496;
        public static final int divider_navy = 2131558497;
        public static final int divider_quick_tips = 2131558498;
        public static final int dull_lime;
        public static final int dull_lime_dark = 2131558500;
        public static final int font_blue = 2131558501;
        public static final int font_gray1 = 2131558502;
        public static final int font_gray4 = 2131558503;
        public static final int font_khaki = 2131558504;
        public static final int font_search = 2131558505;
        public static final int font_white = 2131558506;
        public static final int font_white_20 = 2131558507;
        public static final int font_white_40 = 2131558508;
        public static final int font_white_80 = 2131558509;
        public static final int gray_161616 = 2131558510;
        public static final int gray_212121 = 2131558511;
        public static final int gray_252525 = 2131558512;
        public static final int gray_272727 = 2131558513;
        public static final int gray_313131 = 2131558514;
        public static final int gray_323232 = 2131558515;
        public static final int gray_332e00 = 2131558516;
        public static final int gray_333333 = 2131558517;
        public static final int gray_373737 = 2131558518;
        public static final int gray_393939;
        public static final int gray_3d3d3d = 2131558520;
        public static final int gray_3e3e3e = 2131558521;
        public static final int gray_404040 = 2131558522;
        public static final int gray_444444 = 2131558523;
        public static final int gray_474747 = 2131558524;
        public static final int gray_494953 = 2131558525;
        public static final int gray_4c4c4c = 2131558526;
        public static final int gray_515151 = 2131558527;
        public static final int gray_555555 = 2131558528;
        public static final int gray_565656 = 2131558529;
        public static final int gray_616161 = 2131558530;
        public static final int gray_666666 = 2131558531;
        public static final int gray_6b6b6b = 2131558532;
        public static final int gray_70737373 = 2131558533;
        public static final int gray_757575 = 2131558534;
        public static final int gray_787c7c;
        public static final int gray_7a7a7a;
        public static final int gray_800d0d0d = 2131558537;
        public static final int gray_80969696 = 2131558538;
        public static final int gray_828282 = 2131558539;
        public static final int gray_83838a = 2131558540;
        public static final int gray_878787 = 2131558541;
        public static final int gray_883d3d3d = 2131558542;
        public static final int gray_888888 = 2131558543;
        public static final int gray_8a8a8a;
        public static final int gray_918f90 = 2131558545;
        public static final int gray_929292 = 2131558546;
        public static final int gray_969696 = 2131558547;
        public static final int gray_979fb2 = 2131558548;
        public static final int gray_999999 = 2131558549;
        public static final int gray_9e9e9e = 2131558550;
        public static final int gray_a1a1a1 = 2131558551;
        public static final int gray_adadad = 2131558552;
        public static final int gray_b2262626 = 2131558553;
        public static final int gray_b2b2b2 = 2131558554;
        public static final int gray_b5b8bd;
        public static final int gray_b8b8b8 = 2131558556;
        public static final int gray_bdbdbd = 2131558557;
        public static final int gray_bf3d3d3d = 2131558558;
        public static final int gray_c5c5c5 = 2131558559;
        public static final int gray_cacaca = 2131558560;
        public static final int gray_cbcbcb = 2131558561;
        public static final int gray_cc000000 = 2131558562;
        public static final int gray_cc393939 = 2131558563;
        public static final int gray_cc646464 = 2131558564;
        public static final int gray_cc929292 = 2131558565;
        public static final int gray_cc949494 = 2131558566;
        public static final int gray_cccccc = 2131558567;
        public static final int gray_d2d2d2;
        public static final int gray_d4d4d4 = 2131558569;
        public static final int gray_d8d8d8 = 2131558570;
        public static final int gray_d9d9d9 = 2131558571;
        public static final int gray_dcdcdc = 2131558572;
        public static final int gray_e0e0e0 = 2131558573;
        public static final int gray_e1e1e1 = 2131558574;
        public static final int gray_e2e2e2;
        public static final int gray_e5e5e5 = 2131558576;
        public static final int gray_e6e6e6 = 2131558577;
        public static final int gray_eaeaea;
        public static final int gray_ebebeb = 2131558579;
        public static final int gray_eeeeee = 2131558580;
        public static final int gray_f2f2f2;
        public static final int gray_ff262626;
        public static final int green_5BD58D = 2131558583;
        public static final int indigo;
        public static final int indigo_dark = 2131558585;
        public static final int line_1 = 2131558586;
        public static final int list_line_color = 2131558587;
        public static final int medium_turquoise;
        public static final int medium_turquoise_dark = 2131558589;
        public static final int mint_2c9580 = 2131558590;
        public static final int mint_31bc9b = 2131558591;
        public static final int mint_38c3a0 = 2131558592;
        public static final int mint_40ccb0;
        public static final int mint_40ccb1;
        public static final int mint_43b9b5 = 2131558595;
        public static final int mint_44b9b4 = 2131558596;
        public static final int mint_50c0ab;
        public static final int mint_5ce5ca = 2131558598;
        public static final int mint_69cebb = 2131558599;
        public static final int mint_cc00424f = 2131558600;
        public static final int navy_246086 = 2131558601;
        public static final int navy_29678e;
        public static final int navy_2d314e;
        public static final int navy_2e324e = 2131558604;
        public static final int navy_332d314e = 2131558605;
        public static final int navy_336a80 = 2131558606;
        public static final int navy_373b58 = 2131558607;
        public static final int navy_3790eb;
        public static final int navy_3f4362 = 2131558609;
        public static final int navy_414565 = 2131558610;
        public static final int navy_474a6a = 2131558611;
        public static final int navy_545877 = 2131558612;
        public static final int navy_595d79 = 2131558613;
        public static final int navy_63657d = 2131558614;
        public static final int navy_7f2e324e = 2131558615;
        public static final int navy_8063657d = 2131558616;
        public static final int navy_809ea0b3 = 2131558617;
        public static final int navy_882d314e = 2131558618;
        public static final int navy_9ea0b3 = 2131558619;
        public static final int navy_b32e324e = 2131558620;
        public static final int navy_bb2d314e = 2131558621;
        public static final int navy_e0e6ef = 2131558622;
        public static final int navy_e1e5f0 = 2131558623;
        public static final int orange_f97850 = 2131558624;
        public static final int orange_fa5e46 = 2131558625;
        public static final int orange_fb3911 = 2131558626;
        /**
         * orange_ff5112 and red_ff5112 share a suffix but have different IDs (2131558627 and
         * 2131558642). Each names its own resource, so they are not interchangeable.
         */
        public static final int orange_ff5112;
        public static final int orange_ff8831;
        public static final int pink_a84e4e;
        public static final int pink_fcc1c2;
        public static final int purple_9594cf;
        public static final int purple_cc1f124f = 2131558632;
        public static final int purple_cc673849 = 2131558633;
        public static final int purple_cc674ec6 = 2131558634;
        public static final int purple_ccb86b87 = 2131558635;
        public static final int red = 2131558636;
        public static final int red_922c07 = 2131558637;
        public static final int red_c97d73 = 2131558638;
        public static final int red_e39086 = 2131558639;
        public static final int red_e84e40 = 2131558640;
        public static final int red_f6b9ba = 2131558641;
        public static final int red_ff5112;
        public static final int red_ff76ad;
        public static final int saffron;
        public static final int saffron_dark = 2131558645;
        /**
         * From here on, entries from the second run (2131558686 and up) are mixed by name with
         * entries from the first run. Read each value rather than inferring it from its
         * neighbours.
         */
        public static final int text_color_button_orange = 2131558686;
        public static final int text_selector_button = 2131558687;
        public static final int text_selector_channel_card_network_error_btn = 2131558688;
        public static final int text_selector_default_negative_button = 2131558689;
        public static final int text_selector_folder_name = 2131558690;
        public static final int text_selector_home_menu_button = 2131558691;
        public static final int text_selector_home_menu_themewizard_button = 2131558692;
        public static final int text_selector_homepack_detail_view = 2131558693;
        public static final int text_selector_homescreen_select_button = 2131558694;
        public static final int text_selector_icon_label_view = 2131558695;
        public static final int text_selector_itemicon_more_button = 2131558696;
        public static final int text_selector_primary;
        public static final int text_selector_primary_to_orange = 2131558698;
        public static final int text_selector_secondary = 2131558699;
        public static final int text_selector_secondary_to_orange = 2131558700;
        public static final int text_selector_top_keyword_title = 2131558701;
        public static final int text_selector_white = 2131558702;
        public static final int text_selector_ws_edit_menu_title = 2131558703;
        public static final int text_simple_gray = 2131558704;
        public static final int text_simple_light_gray = 2131558705;
        public static final int text_simple_mint = 2131558706;
        public static final int text_simple_orange = 2131558707;
        public static final int text_simple_primary;
        public static final int text_simple_primary_dark = 2131558709;
        public static final int text_simple_primary_hint = 2131558710;
        /**
         * This entry belongs to the first run (2131558646, just after saffron_dark at 2131558645),
         * even though the names on both sides of it carry second-run values.
         */
        public static final int text_simple_quick_tips_title = 2131558646;
        public static final int text_simple_secondary = 2131558711;
        public static final int text_simple_shadow_color;
        public static final int text_simple_white = 2131558712;
        public static final int text_simple_white_hint = 2131558713;
        /**
         * These three continue the first run at 2131558648 to 2131558650, straight after
         * text_simple_shadow_color (2131558647, assigned in the static block).
         */
        public static final int text_simple_ws_edit_iconstyle_error_primary = 2131558648;
        public static final int text_simple_ws_edit_iconstyle_error_secondary = 2131558649;
        public static final int text_simple_ws_edit_iconstyle_retry = 2131558650;
        public static final int text_simple_yellow = 2131558714;
        public static final int thm_chatlist_message_font_color = 2131558715;
        public static final int thm_general_default_list_item_title_font_color = 2131558716;
        public static final int transparent = 2131558651;
        public static final int vpi__background_holo_light = 2131558652;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131558653;
        public static final int vpi__bright_foreground_holo_dark = 2131558654;
        public static final int vpi__dark_theme = 2131558717;
        public static final int weather_settings_footer_text_selector = 2131558718;
        public static final int white;
        public static final int white_26ffffff = 2131558656;
        public static final int white_33ffffff = 2131558657;
        public static final int white_40ffffff = 2131558658;
        public static final int white_59ffffff = 2131558659;
        public static final int white_5affffff = 2131558660;
        public static final int white_80ffffff;
        public static final int white_aaffffff = 2131558662;
        public static final int white_alpha_30 = 2131558663;
        public static final int white_b2ffffff = 2131558664;
        public static final int white_bfffffff = 2131558665;
        public static final int white_eaeaea = 2131558666;
        public static final int white_f2f2f2 = 2131558667;
        public static final int white_f3f3f3 = 2131558668;
        public static final int white_f4f4f4 = 2131558669;
        public static final int white_f5f5f5 = 2131558670;
        public static final int white_f6f6f6 = 2131558671;
        public static final int white_f9f9f9 = 2131558672;
        public static final int white_fafafa = 2131558673;
        public static final int white_fcfcfc = 2131558674;
        public static final int yellow_f2e07d = 2131558675;
        public static final int yellow_f3e389;
        public static final int yellow_f3f0e7 = 2131558677;
        public static final int yellow_f6d600 = 2131558678;
        public static final int yellow_fde03e = 2131558679;
        public static final int yellow_ffcc00;
        public static final int yellow_ffe42e = 2131558681;
        public static final int yellow_fff048 = 2131558682;
        public static final int yellow_fff600 = 2131558683;

        static {
            // Each blank final declared above must be assigned exactly once in this block, or the
            // class does not compile. The block runs once, when Color2 is initialized, after the
            // inline initializers. Code that reaches one of these fields through a
            // class-initialization cycle before this point sees 0.
            bg_simple_dim_window_background = 2131558410;
            // These assignments fill the gaps in the numbering left by the blank finals. For
            // example, 2131558410 and 2131558411 sit between bg_simple_buzz_spinner_dropdown_popup
            // (2131558409) and bg_simple_itemicon_folder (2131558412).
            bg_simple_homescreen_coachmark_background = 2131558411;
            bg_simple_preview_check_alpha_color = 2131558415;
            bg_simple_preview_uncheck_alpha_color = 2131558417;
            bg_simple_primary_background = 2131558418;
            bittersweet = 2131558425;
            black = 2131558427;
            black_59000000 = 2131558434;
            black_66000000 = 2131558435;
            black_7f000000 = 2131558437;
            black_B2000000 = 2131558439;
            blue_106794 = 2131558441;
            blue_9cd8e3 = 2131558446;
            blue_light_filter_1 = 2131558448;
            blue_light_filter_2 = 2131558449;
            blue_light_filter_3 = 2131558450;
            blue_light_filter_4 = 2131558451;
            blue_light_filter_5 = 2131558452;
            brown_8a5e3f = 2131558453;
            brown_a55d00 = 2131558455;
            caribbean_green = 2131558459;
            default_circle_indicator_fill_color = 2131558485;
            default_circle_indicator_page_color = 2131558486;
            default_circle_indicator_stroke_color = 2131558487;
            dull_lime = 2131558499;
            gray_393939 = 2131558519;
            gray_787c7c = 2131558535;
            gray_7a7a7a = 2131558536;
            gray_8a8a8a = 2131558544;
            gray_b5b8bd = 2131558555;
            gray_d2d2d2 = 2131558568;
            gray_e2e2e2 = 2131558575;
            gray_eaeaea = 2131558578;
            gray_f2f2f2 = 2131558581;
            gray_ff262626 = 2131558582;
            indigo = 2131558584;
            medium_turquoise = 2131558588;
            mint_40ccb0 = 2131558593;
            mint_40ccb1 = 2131558594;
            mint_50c0ab = 2131558597;
            navy_29678e = 2131558602;
            navy_2d314e = 2131558603;
            navy_3790eb = 2131558608;
            orange_ff5112 = 2131558627;
            orange_ff8831 = 2131558628;
            pink_a84e4e = 2131558629;
            pink_fcc1c2 = 2131558630;
            purple_9594cf = 2131558631;
            red_ff5112 = 2131558642;
            red_ff76ad = 2131558643;
            saffron = 2131558644;
            text_selector_primary = 2131558697;
            text_simple_primary = 2131558708;
            text_simple_shadow_color = 2131558647;
            white = 2131558655;
            white_80ffffff = 2131558661;
            yellow_f3e389 = 2131558676;
            yellow_ffcc00 = 2131558680;
        }
    }

    /**
     * Resource IDs for boolean values, 2131492864 to 2131492871 (0x7F0C0000 to 0x7F0C0007). The
     * package byte matches Color2 but the type byte differs, so a Bool ID never equals a Color2
     * ID.
     */
    public static final class Bool {
        public static final int ad_rec_apps_sedclient_send_event_immediately = 2131492864;
        /**
         * A blank final like those in Color2. It is assigned in the static block below and is not
         * a compile-time constant, so it cannot appear where the language requires a constant
         * expression.
         */
        public static final int default_circle_indicator_centered;
        public static final int default_circle_indicator_snap;
        public static final int default_line_indicator_centered = 2131492867;
        public static final int default_title_indicator_selected_bold = 2131492868;
        public static final int use_homescreen_page_indicator;
        public static final int use_icon_recommend_snackbar;
        public static final int will_load_country_default_homepack = 2131492871;

        static {
            // These four assignments supply 2131492865, 2131492866, 2131492869 and 2131492870.
            // Together with the inline initializers, the eight IDs run consecutively in the same
            // order as the names.
            default_circle_indicator_centered = 2131492865;
            default_circle_indicator_snap = 2131492866;
            use_homescreen_page_indicator = 2131492869;
            use_icon_recommend_snackbar = 2131492870;
        }
    }
}
