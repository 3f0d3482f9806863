package com.quabevik.aqua.launcher.resources;

/**
 * Integer identifiers grouped by kind into nested classes. Within each nested class every value
 * shares the same top 16 bits: 0x7f01 for Attr, 0x7f0a for Dimen, 0x7f04 for Anim. Entries differ
 * only in the low 16 bits, so value >>> 16 gives the group, e.g. 0x7f0a0005 >>> 16 = 0x7f0a, and
 * value & 0xffff gives the index within it, here 5.
 */
public final class ResourceIds {
    /**
     * The 231 fields here span 0x7f010000 to 0x7f0100e6, which is exactly 231 values. As long as
     * no two fields share a value, every index in that span is taken and the next free one is
     * 0x7f0100e7. Reusing an index would make two names compare equal.
     */
    public static final class Attr {
        public static final int actionBarBackResId                = 0x7f010000;
        public static final int actionBarTitleResId               = 0x7f010001;
        public static final int actionBarWidgetResId              = 0x7f010002;
        public static final int addIconDrawable                   = 0x7f010003;
        /**
         * Fields are listed by name in character-code order, not by value. That is why 0x7f01006a
         * comes before 0x7f010098 here. Underscore sorts after capitals and before lowercase
         * letters, so balloonStyle precedes balloon_background, and type_face precedes typeface.
         */
        public static final int autoAdvanceViewId                 = 0x7f01006a;
        public static final int auto_padding                      = 0x7f010098;
        public static final int background_color_in_circle        = 0x7f01007a;
        /**
         * Declared without an initializer and assigned exactly once in the static block below.
         * Java requires that single assignment, so dropping it or repeating it is a compile error.
         * Unlike the initialized fields, this is not a compile-time constant. It cannot serve as a
         * switch case label, an annotation argument or part of a constant expression.
         */
        public static final int balloonStyle;
        public static final int balloon_background                = 0x7f010005;
        public static final int balloon_down_arrow                = 0x7f010006;
        public static final int balloon_left_arrow                = 0x7f010007;
        public static final int balloon_right_arrow               = 0x7f010008;
        public static final int balloon_up_arrow                  = 0x7f010009;
        public static final int bg_type                           = 0x7f0100e6;
        public static final int buttonBarButtonMarginWhenThreeButton = 0x7f01000a;
        public static final int buttonBarButtonMarginWhenTwoButton = 0x7f01000b;
        /**
         * Same blank-final pattern as balloonStyle. Its value, 0x7f01000c, is set in the static
         * block, between balloon_up_arrow at 0x09 and centered at 0x0e.
         */
        public static final int buzzCircularProgressBarStyle;
        public static final int buzzDialogStyle;
        public static final int centered                          = 0x7f01000e;
        public static final int checkableOptionTextAppearance     = 0x7f01000f;
        public static final int childSize                         = 0x7f010010;
        public static final int circleCrop                        = 0x7f0100a1;
        public static final int clearButton                       = 0x7f010011;
        public static final int clipPadding                       = 0x7f0100d4;
        public static final int colCount                          = 0x7f010086;
        public static final int colSpacing                        = 0x7f010087;
        public static final int configure                         = 0x7f010068;
        public static final int cornerRound                       = 0x7f0100c4;
        public static final int currentPageDrawable               = 0x7f010012;
        public static final int custom_view                       = 0x7f010013;
        public static final int dialogCheckableOptionPanelPaddingTop = 0x7f010014;
        public static final int dialogContentPaddingBottom        = 0x7f010015;
        public static final int dialogContentPaddingBottomNoTitle = 0x7f010016;
        public static final int dialogContentPaddingBottomWhenNoButton = 0x7f010017;
        public static final int dialogContentPaddingLeft          = 0x7f010018;
        public static final int dialogContentPaddingLeftNoTitle   = 0x7f010019;
        public static final int dialogContentPaddingRight         = 0x7f01001a;
        public static final int dialogContentPaddingRightNoTitle  = 0x7f01001b;
        public static final int dialogContentPaddingTop           = 0x7f01001c;
        public static final int dialogContentPaddingTopNoTitle    = 0x7f01001d;
        public static final int editText                          = 0x7f01001e;
        public static final int enableHardwareLayer               = 0x7f0100a8;
        public static final int extraSpacing                      = 0x7f01008f;
        public static final int fadeDelay                         = 0x7f0100df;
        public static final int fadeLength                        = 0x7f0100e0;
        public static final int fades                             = 0x7f0100de;
        public static final int fillCircle                        = 0x7f010090;
        public static final int fillColor                         = 0x7f01008a;
        public static final int fillColorCircle                   = 0x7f010091;
        public static final int flingable                         = 0x7f0100a4;
        public static final int flipDuration                      = 0x7f01006e;
        public static final int flipEffector                      = 0x7f01006d;
        public static final int flipInterval                      = 0x7f01006f;
        public static final int fontFamily                        = 0x7f01001f;
        public static final int footerColor                       = 0x7f0100d5;
        public static final int footerIndicatorHeight             = 0x7f0100d8;
        public static final int footerIndicatorStyle              = 0x7f0100d7;
        public static final int footerIndicatorUnderlinePadding   = 0x7f0100d9;
        public static final int footerLineHeight                  = 0x7f0100d6;
        public static final int footerPadding                     = 0x7f0100da;
        public static final int fromDegrees                       = 0x7f010020;
        public static final int gapWidth                          = 0x7f01009e;
        public static final int gridViewResource                  = 0x7f010021;
        public static final int hintIcon                          = 0x7f010022;
        public static final int horizontalDivider                 = 0x7f010023;
        public static final int horizontalGap                     = 0x7f010024;
        public static final int horizontalProgressLayout          = 0x7f010025;
        public static final int horizontalSpacing                 = 0x7f010026;
        public static final int icon                              = 0x7f010027;
        public static final int iconDrawable                      = 0x7f010028;
        public static final int iconHeight                        = 0x7f010029;
        public static final int iconLabelStyle;
        public static final int iconLayout                        = 0x7f01002b;
        public static final int iconPadding                       = 0x7f01002c;
        public static final int iconWidth                         = 0x7f01002d;
        public static final int icon_height                       = 0x7f01009c;
        public static final int icon_text_padding                 = 0x7f01009a;
        public static final int icon_width                        = 0x7f01009b;
        public static final int imageAspectRatio                  = 0x7f0100a0;
        public static final int imageAspectRatioAdjust            = 0x7f01009f;
        public static final int initialKeyguardLayout             = 0x7f010067;
        public static final int initialLayout                     = 0x7f010066;
        public static final int interval                          = 0x7f010097;
        public static final int largeContentHeight                = 0x7f01002e;
        public static final int largeLayout                       = 0x7f010089;
        public static final int leftHolderWidth                   = 0x7f0100c3;
        public static final int lineContentHeight                 = 0x7f01002f;
        public static final int lineWidth                         = 0x7f01009d;
        public static final int loading                           = 0x7f0100b5;
        public static final int loadingDrawableBottom             = 0x7f0100b3;
        public static final int loadingDrawableLeft               = 0x7f0100b0;
        public static final int loadingDrawableRight              = 0x7f0100b2;
        public static final int loadingDrawableTop                = 0x7f0100b1;
        public static final int loadingText                       = 0x7f0100b4;
        public static final int menubutton_view                   = 0x7f010095;
        public static final int messageTextAppearance             = 0x7f010030;
        public static final int minHeight                         = 0x7f010062;
        public static final int minResizeHeight                   = 0x7f010064;
        public static final int minResizeWidth                    = 0x7f010063;
        public static final int minWidth                          = 0x7f010061;
        public static final int moreLeftDrawable                  = 0x7f010031;
        public static final int moreRightDrawable                 = 0x7f010032;
        public static final int morebutton                        = 0x7f010033;
        public static final int normalPageDrawable                = 0x7f010034;
        public static final int numColumns                        = 0x7f010035;
        public static final int numRows                           = 0x7f010036;
        public static final int numberPickerDownButtonStyle       = 0x7f010037;
        public static final int numberPickerInputTextStyle        = 0x7f010038;
        public static final int numberPickerStyle;
        public static final int numberPickerUpButtonStyle         = 0x7f01003a;
        public static final int optimizeHint                      = 0x7f010085;
        public static final int paddingLeft                       = 0x7f01003b;
        public static final int paddingRight                      = 0x7f01003c;
        public static final int paddingTop                        = 0x7f01003d;
        public static final int pageColor                         = 0x7f01008b;
        public static final int pageIndicatorStyle;
        public static final int pageIndicatorView                 = 0x7f01003f;
        public static final int pageIndicatorViewId               = 0x7f010040;
        public static final int pageScrollInterpolator            = 0x7f010041;
        public static final int pageScrollInterpolatorFactor      = 0x7f010042;
        public static final int pagedViewHeight                   = 0x7f010043;
        public static final int pagedViewId                       = 0x7f010044;
        public static final int pattern_view_aspect               = 0x7f0100a9;
        public static final int pattern_view_error_color          = 0x7f0100ae;
        public static final int pattern_view_inside_radius        = 0x7f0100ab;
        public static final int pattern_view_line_size            = 0x7f0100aa;
        public static final int pattern_view_normal_color         = 0x7f0100ad;
        public static final int pattern_view_outside_radius       = 0x7f0100ac;
        public static final int pattern_view_success_color        = 0x7f0100af;
        public static final int previewImage                      = 0x7f010069;
        public static final int progress                          = 0x7f010072;
        public static final int progressColorCircle               = 0x7f010094;
        public static final int progressGuideColorCircle          = 0x7f010093;
        public static final int progressLayout                    = 0x7f010045;
        public static final int progressWidthCircle               = 0x7f010092;
        public static final int progress_background_color         = 0x7f010071;
        public static final int progress_background_width         = 0x7f010074;
        public static final int progress_color                    = 0x7f010070;
        public static final int progress_number_visible           = 0x7f01007b;
        public static final int progress_text                     = 0x7f01007c;
        public static final int progress_width                    = 0x7f010073;
        public static final int ptrAdapterViewBackground          = 0x7f0100b6;
        public static final int ptrAnimationStyle                 = 0x7f0100c2;
        public static final int ptrDrawable                       = 0x7f0100bc;
        public static final int ptrDrawableBottom                 = 0x7f0100be;
        public static final int ptrDrawableTop                    = 0x7f0100bd;
        public static final int ptrHeaderBackground               = 0x7f0100b7;
        public static final int ptrHeaderSubTextColor             = 0x7f0100b9;
        public static final int ptrHeaderTextAppearance           = 0x7f0100c0;
        public static final int ptrHeaderTextColor                = 0x7f0100b8;
        public static final int ptrMode                           = 0x7f0100ba;
        public static final int ptrOverScroll                     = 0x7f0100bf;
        public static final int ptrShowIndicator                  = 0x7f0100bb;
        public static final int ptrSubHeaderTextAppearance        = 0x7f0100c1;
        public static final int radius                            = 0x7f01008c;
        public static final int resizeMode                        = 0x7f01006b;
        public static final int rounding                          = 0x7f0100a2;
        public static final int rowSpacing                        = 0x7f010088;
        public static final int selectedBold                      = 0x7f0100db;
        public static final int selectedColor                     = 0x7f010046;
        public static final int selectionBackground               = 0x7f0100a6;
        public static final int selectionDivider                  = 0x7f0100a5;
        public static final int selectionDividerHeight            = 0x7f0100a7;
        public static final int shadowColor                       = 0x7f0100c6;
        public static final int shadowDx                          = 0x7f0100c7;
        public static final int shadowDy                          = 0x7f0100c8;
        public static final int shadowRadius                      = 0x7f0100c9;
        public static final int smallContentHeight                = 0x7f010047;
        public static final int snap                              = 0x7f01008d;
        public static final int solidColor                        = 0x7f0100a3;
        public static final int spacingWidth                      = 0x7f010048;
        public static final int standardIconSize                  = 0x7f010049;
        public static final int state_checked;
        public static final int strokeColor                       = 0x7f01008e;
        public static final int strokeWidth                       = 0x7f01004b;
        public static final int sub_progress_background_color     = 0x7f010079;
        public static final int sub_progress_visible              = 0x7f010077;
        public static final int sub_progress_width                = 0x7f010078;
        public static final int switchMinWidth                    = 0x7f010083;
        public static final int switchPadding                     = 0x7f010084;
        public static final int switchStyle;
        public static final int switchTextAppearance              = 0x7f010082;
        public static final int text                              = 0x7f010099;
        public static final int textAllCaps                       = 0x7f0100c5;
        public static final int textColor                         = 0x7f01004d;
        public static final int textColorHighlight                = 0x7f01004e;
        public static final int textColorHint                     = 0x7f01004f;
        public static final int textColorLink                     = 0x7f010050;
        public static final int textCursorDrawable                = 0x7f010051;
        public static final int textOff                           = 0x7f010080;
        public static final int textOn                            = 0x7f01007f;
        public static final int textSize                          = 0x7f010052;
        public static final int textStyle                         = 0x7f010053;
        public static final int thm_background                    = 0x7f0100ca;
        public static final int thm_backgroundAlternative         = 0x7f0100cb;
        public static final int thm_dependsOn                     = 0x7f0100d1;
        public static final int thm_divider                       = 0x7f0100d0;
        public static final int thm_maxWidth                      = 0x7f0100d3;
        public static final int thm_src                           = 0x7f0100cc;
        public static final int thm_srcAlternative                = 0x7f0100cd;
        public static final int thm_textColor                     = 0x7f0100ce;
        public static final int thm_textColorAlternative          = 0x7f0100cf;
        public static final int thm_visibility                    = 0x7f0100d2;
        public static final int thumb                             = 0x7f01007d;
        public static final int thumbTextPadding                  = 0x7f010081;
        public static final int thumb_radius                      = 0x7f010075;
        public static final int thumb_visible                     = 0x7f010076;
        public static final int title                             = 0x7f010054;
        public static final int titleBackground                   = 0x7f010055;
        public static final int titleEllipsize                    = 0x7f010056;
        public static final int titlePadding                      = 0x7f0100dc;
        public static final int titleSingleLine                   = 0x7f010057;
        public static final int titleTextAppearance               = 0x7f010058;
        public static final int toDegrees                         = 0x7f010059;
        public static final int topPadding                        = 0x7f0100dd;
        public static final int track                             = 0x7f01007e;
        public static final int type_face                         = 0x7f010096;
        public static final int typeface                          = 0x7f01005a;
        public static final int unselectedColor                   = 0x7f01005b;
        public static final int updatePeriodMillis                = 0x7f010065;
        public static final int verticalGap                       = 0x7f01005c;
        public static final int verticalSpacing                   = 0x7f01005d;
        public static final int viewWidthWeight                   = 0x7f01005e;
        public static final int vpiCirclePageIndicatorStyle;
        public static final int vpiLinePageIndicatorStyle         = 0x7f0100e2;
        public static final int vpiTabPageIndicatorStyle          = 0x7f0100e4;
        public static final int vpiTitlePageIndicatorStyle        = 0x7f0100e3;
        public static final int vpiUnderlinePageIndicatorStyle    = 0x7f0100e5;
        public static final int widgetCategory                    = 0x7f01006c;
        public static final int wormProgressBg                    = 0x7f01005f;
        public static final int wormProgressFocus                 = 0x7f010060;

        static {
            // Runs once, when the class is first initialized. Reading one of these blank finals
            // triggers that initialization. Reading a field with a constant initializer does not,
            // because the compiler copies its value into the reading class. No assignment here
            // reads another field, so their order does not matter.
            balloonStyle = 0x7f010004;
            buzzCircularProgressBarStyle = 0x7f01000c;
            buzzDialogStyle = 0x7f01000d;
            iconLabelStyle = 0x7f01002a;
            numberPickerStyle = 0x7f010039;
            pageIndicatorStyle = 0x7f01003e;
            state_checked = 0x7f01004a;
            switchStyle = 0x7f01004c;
            // 0x7f0100e1 fills the slot between fadeLength (0x7f0100e0) and
            // vpiLinePageIndicatorStyle (0x7f0100e2), although the field is declared near the end
            // of the list.
            vpiCirclePageIndicatorStyle = 0x7f0100e1;
        }
    }
    /**
     * Values run from 0x7f0a0000 to 0x7f0a001e, which is 31 values for 31 fields. Membership in
     * this class goes by the 0x7f0a prefix alone, whatever a name suggests.
     */
    public static final class Dimen {
        public static final int add_action_grids                  = 0x7f0a0001;
        public static final int add_appwidget_grids               = 0x7f0a0002;
        public static final int add_appwidget_third_grids         = 0x7f0a0003;
        public static final int add_shortcut_grids                = 0x7f0a0004;
        /**
         * Not a constant expression, for the same reason as Attr.balloonStyle. It is assigned once
         * in the static block and cannot be used as a switch case label.
         */
        public static final int appwidget_self_update_interval_min;
        public static final int buzz_loading_drawables;
        public static final int buzz_menu_introduce_coach_mark_order;
        public static final int com_kakao_accounts_array          = 0x7f0a0000;
        public static final int custom_action_grids               = 0x7f0a0008;
        public static final int custom_app_grids                  = 0x7f0a0009;
        public static final int custom_shortcut_grids             = 0x7f0a000a;
        /**
         * The seventeen folder_type_* fields take consecutive values in the same alphabetical
         * order as their names. They run from business at 0x7f0a000b to video at 0x7f0a001b, so a
         * new name sorted among them would not get the next value in sequence.
         */
        public static final int folder_type_business;
        public static final int folder_type_communication;
        public static final int folder_type_entertainment;
        public static final int folder_type_finance;
        public static final int folder_type_games;
        public static final int folder_type_health;
        public static final int folder_type_library;
        public static final int folder_type_lifestyle;
        public static final int folder_type_personalization;
        public static final int folder_type_photography;
        public static final int folder_type_productivity;
        public static final int folder_type_shopping;
        public static final int folder_type_social;
        public static final int folder_type_sports;
        public static final int folder_type_travel;
        public static final int folder_type_utility;
        public static final int folder_type_video;
        public static final int panel_in_margins;
        public static final int panel_out_margins;
        public static final int widget_configdata_ban_lists;

        static {
            // Values assigned here interleave with the initialized ones. 0x05 to 0x07 fall between
            // add_shortcut_grids (0x04) and custom_action_grids (0x08).
            appwidget_self_update_interval_min = 0x7f0a0005;
            buzz_loading_drawables = 0x7f0a0006;
            buzz_menu_introduce_coach_mark_order = 0x7f0a0007;
            folder_type_business = 0x7f0a000b;
            folder_type_communication = 0x7f0a000c;
            folder_type_entertainment = 0x7f0a000d;
            folder_type_finance = 0x7f0a000e;
            folder_type_games = 0x7f0a000f;
            folder_type_health = 0x7f0a0010;
            folder_type_library = 0x7f0a0011;
            folder_type_lifestyle = 0x7f0a0012;
            folder_type_personalization = 0x7f0a0013;
            folder_type_photography = 0x7f0a0014;
            folder_type_productivity = 0x7f0a0015;
            folder_type_shopping = 0x7f0a0016;
            folder_type_social = 0x7f0a0017;
            folder_type_sports = 0x7f0a0018;
            folder_type_travel = 0x7f0a0019;
            folder_type_utility = 0x7f0a001a;
            folder_type_video = 0x7f0a001b;
            panel_in_margins = 0x7f0a001c;
            panel_out_margins = 0x7f0a001d;
            widget_configdata_ban_lists = 0x7f0a001e;
        }
    }
    /**
     * Values run from 0x7f040000 to 0x7f040029, which is 42 values for 42 fields.
     */
    public static final class Anim {
        public static final int buzz_dialog_enter               = 0x7f040000;
        public static final int buzz_dialog_exit                = 0x7f040001;
        public static final int expand_keyword_animation        = 0x7f040002;
        public static final int fade_in;
        public static final int fade_out;
        public static final int hide_floating_add_favorite_apps = 0x7f040005;
        public static final int hide_floating_button            = 0x7f040006;
        public static final int hide_floating_off_switch        = 0x7f040007;
        public static final int hide_floating_panel             = 0x7f040008;
        public static final int hide_floating_popup             = 0x7f040009;
        /**
         * The nine homepack_apply_* fields take 0x7f04000a to 0x7f040012 in declaration order.
         * They sit between hide_floating_popup (0x09) and hotkeyword_in (0x13).
         */
        public static final int homepack_apply_append_icon_popin;
        public static final int homepack_apply_append_new_panel_to_dst;
        public static final int homepack_apply_append_old_panel_to_dst;
        public static final int homepack_apply_icon_in;
        public static final int homepack_apply_new_panel_in;
        public static final int homepack_apply_old_panel_out;
        public static final int homepack_apply_replace_icon_rotate;
        public static final int homepack_apply_replace_new_panel_to_dst;
        public static final int homepack_apply_replace_old_panel_to_dst;
        public static final int hotkeyword_in                   = 0x7f040013;
        public static final int hotkeyword_out                  = 0x7f040014;
        public static final int scale_down_on_top               = 0x7f040015;
        public static final int scale_up_on_top                 = 0x7f040016;
        public static final int show_floating_add_favorite_apps = 0x7f040017;
        public static final int show_floating_button            = 0x7f040018;
        public static final int show_floating_off_switch        = 0x7f040019;
        public static final int show_floating_panel             = 0x7f04001a;
        public static final int show_floating_popup             = 0x7f04001b;
        /**
         * The twelve slide_* fields take 0x7f04001c to 0x7f040027 in declaration order. They start
         * right after show_floating_popup (0x1b) and end just before weather_in (0x28).
         */
        public static final int slide_in_bottom;
        public static final int slide_in_done_text;
        public static final int slide_in_left;
        public static final int slide_in_right;
        public static final int slide_in_start_text;
        public static final int slide_in_top;
        public static final int slide_out_bottom;
        public static final int slide_out_done_text;
        public static final int slide_out_left;
        public static final int slide_out_right;
        public static final int slide_out_start_text;
        public static final int slide_out_top;
        public static final int weather_in                      = 0x7f040028;
        public static final int weather_out                     = 0x7f040029;

        static {
            // Values assigned here are read at run time, so a changed number reaches every reader
            // once this class alone is recompiled. Values set by initializers are copied into each
            // caller's class file when that caller is compiled, so a changed one reaches a caller
            // only after the caller is recompiled as well.
            fade_in = 0x7f040003;
            fade_out = 0x7f040004;
            homepack_apply_append_icon_popin = 0x7f04000a;
            homepack_apply_append_new_panel_to_dst = 0x7f04000b;
            homepack_apply_append_old_panel_to_dst = 0x7f04000c;
            homepack_apply_icon_in = 0x7f04000d;
            homepack_apply_new_panel_in = 0x7f04000e;
            homepack_apply_old_panel_out = 0x7f04000f;
            homepack_apply_replace_icon_rotate = 0x7f040010;
            homepack_apply_replace_new_panel_to_dst = 0x7f040011;
            homepack_apply_replace_old_panel_to_dst = 0x7f040012;
            slide_in_bottom = 0x7f04001c;
            slide_in_done_text = 0x7f04001d;
            slide_in_left = 0x7f04001e;
            slide_in_right = 0x7f04001f;
            slide_in_start_text = 0x7f040020;
            slide_in_top = 0x7f040021;
            slide_out_bottom = 0x7f040022;
            slide_out_done_text = 0x7f040023;
            slide_out_left = 0x7f040024;
            slide_out_right = 0x7f040025;
            slide_out_start_text = 0x7f040026;
            slide_out_top = 0x7f040027;
        }
    }
}
