package com.quabevik.aqua.launcher.resources;

// Styleable attribute indexes and attribute id arrays for the custom views.
public final class ResourceIds {

    /**
     * Each index constant is a position in the id array of the same prefix, so a value lookup must
     * pair it with that array. The entries in each array are in ascending numeric order, and the
     * index constants follow that order rather than the alphabetical order they are listed in.
     */
    public static final class Styleable {

        /**
         * The Balloon array has five entries, so valid indexes run 0 to 4. Adding an id in the
         * middle shifts every later index by one.
         */
        public static final int Balloon_balloon_background = 0;

        public static final int Balloon_balloon_down_arrow = 1;

        public static final int Balloon_balloon_left_arrow = 2;

        public static final int Balloon_balloon_right_arrow = 3;

        public static final int Balloon_balloon_up_arrow = 4;

        /**
         * The index is 1 even though this constant is listed first. flipEffector is the smallest
         * id in the BuzzCardViewFlipper array, so it takes index 0.
         */
        public static final int BuzzCardViewFlipper_flipDuration = 1;

        public static final int BuzzCardViewFlipper_flipEffector = 0;

        public static final int BuzzCardViewFlipper_flipInterval = 2;

        /**
         * The BuzzCircularProgressBar array has 14 entries, so indexes run 0 to 13, and
         * progress_text at 13 is the last one. Index 0 is the entry with the 0x01 prefix, which
         * sorts ahead of all the 0x7f entries.
         */
        public static final int BuzzCircularProgressBar_android_gravity = 0;

        public static final int BuzzCircularProgressBar_background_color_in_circle = 11;

        public static final int BuzzCircularProgressBar_progress = 3;

        public static final int BuzzCircularProgressBar_progress_background_color = 2;

        public static final int BuzzCircularProgressBar_progress_background_width = 5;

        public static final int BuzzCircularProgressBar_progress_color = 1;

        public static final int BuzzCircularProgressBar_progress_number_visible = 12;

        public static final int BuzzCircularProgressBar_progress_text = 13;

        public static final int BuzzCircularProgressBar_progress_width = 4;

        public static final int BuzzCircularProgressBar_sub_progress_background_color = 10;

        public static final int BuzzCircularProgressBar_sub_progress_visible = 8;

        public static final int BuzzCircularProgressBar_sub_progress_width = 9;

        public static final int BuzzCircularProgressBar_thumb_radius = 6;

        public static final int BuzzCircularProgressBar_thumb_visible = 7;

        /**
         * The BuzzDialog array has 20 entries, so indexes 0 to 19 map one to one onto the names in
         * listed order. In this group alphabetical order and id order agree.
         */
        public static final int BuzzDialog_buttonBarButtonMarginWhenThreeButton = 0;

        public static final int BuzzDialog_buttonBarButtonMarginWhenTwoButton = 1;

        public static final int BuzzDialog_checkableOptionTextAppearance = 2;

        public static final int BuzzDialog_dialogCheckableOptionPanelPaddingTop = 3;

        public static final int BuzzDialog_dialogContentPaddingBottom = 4;

        public static final int BuzzDialog_dialogContentPaddingBottomNoTitle = 5;

        public static final int BuzzDialog_dialogContentPaddingBottomWhenNoButton = 6;

        public static final int BuzzDialog_dialogContentPaddingLeft = 7;

        public static final int BuzzDialog_dialogContentPaddingLeftNoTitle = 8;

        public static final int BuzzDialog_dialogContentPaddingRight = 9;

        public static final int BuzzDialog_dialogContentPaddingRightNoTitle = 10;

        public static final int BuzzDialog_dialogContentPaddingTop = 11;

        public static final int BuzzDialog_dialogContentPaddingTopNoTitle = 12;

        public static final int BuzzDialog_horizontalProgressLayout = 13;

        public static final int BuzzDialog_messageTextAppearance = 14;

        public static final int BuzzDialog_progressLayout = 15;

        public static final int BuzzDialog_titleBackground = 16;

        public static final int BuzzDialog_titleEllipsize = 17;

        public static final int BuzzDialog_titleSingleLine = 18;

        public static final int BuzzDialog_titleTextAppearance = 19;

        /**
         * The BuzzSwitch array has 8 entries, so the indexes cover 0 to 7. thumb is at 0 and track
         * is at 1 because their ids are the two smallest.
         */
        public static final int BuzzSwitch_switchMinWidth = 6;

        public static final int BuzzSwitch_switchPadding = 7;

        public static final int BuzzSwitch_switchTextAppearance = 5;

        public static final int BuzzSwitch_textOff = 3;

        public static final int BuzzSwitch_textOn = 2;

        public static final int BuzzSwitch_thumb = 0;

        public static final int BuzzSwitch_thumbTextPadding = 4;

        public static final int BuzzSwitch_track = 1;

        public static final int ChessBoardLayout_colCount = 0;

        public static final int ChessBoardLayout_colSpacing = 1;

        public static final int ChessBoardLayout_rowSpacing = 2;

        /**
         * The CirclePageIndicator array has 9 entries, so the indexes run 0 to 8. Only index 0 has
         * the 0x01 prefix.
         */
        public static final int CirclePageIndicator_android_orientation = 0;

        public static final int CirclePageIndicator_centered = 1;

        public static final int CirclePageIndicator_extraSpacing = 8;

        public static final int CirclePageIndicator_fillColor = 3;

        public static final int CirclePageIndicator_pageColor = 4;

        public static final int CirclePageIndicator_radius = 5;

        public static final int CirclePageIndicator_snap = 6;

        public static final int CirclePageIndicator_strokeColor = 7;

        public static final int CirclePageIndicator_strokeWidth = 2;

        public static final int ClearableEditText_clearButton = 0;

        public static final int ClearableEditText_editText = 1;

        public static final int ClearableEditText_hintIcon = 2;

        /**
         * title is 2 and menubutton_view is 3, which matches the order of their ids in the
         * CustomActionBar array, not the alphabetical order.
         */
        public static final int CustomActionBar_custom_view = 0;

        public static final int CustomActionBar_icon = 1;

        public static final int CustomActionBar_menubutton_view = 3;

        public static final int CustomActionBar_title = 2;

        public static final int CustomFontTextView_type_face = 0;

        public static final int FavoriteIcon_addIconDrawable = 0;

        public static final int FavoriteIcon_iconLayout = 1;

        public static final int FixedGridAdapterView_gridViewResource = 0;

        public static final int FixedGridAdapterView_numColumns = 1;

        public static final int FixedGridAdapterView_numRows = 2;

        public static final int FixedGridAdapterView_pageIndicatorViewId = 3;

        public static final int FixedGridAdapterView_pagedViewId = 4;

        /**
         * numColumns and numRows are at indexes 2 and 3 here but at 1 and 2 in
         * FixedGridAdapterView, even though both arrays hold the same ids 0x7f010035 and
         * 0x7f010036. An index is only valid for its own array.
         */
        public static final int FixedGridLayout_horizontalDivider = 0;

        public static final int FixedGridLayout_horizontalSpacing = 1;

        public static final int FixedGridLayout_numColumns = 2;

        public static final int FixedGridLayout_numRows = 3;

        public static final int FixedGridLayout_verticalSpacing = 4;

        /**
         * The IconButton array has 8 entries, so indexes run 0 to 7. Its index 1 and
         * TextAppearance index 1 both hold 0x7f01004d, and both are named textColor.
         */
        public static final int IconButton_iconDrawable = 0;

        public static final int IconButton_icon_height = 7;

        public static final int IconButton_icon_text_padding = 5;

        // Assigns the remaining attribute indexes and the attribute id arrays.
        static {
            // These assignments run once, when the class is initialised, so every index and array
            // is set before outside code can read it.
            IconButton_icon_width = 6;
            IconButton_text = 4;
            IconButton_textColor = 1;
            IconButton_textSize = 2;
            IconButton_textStyle = 3;
            IconLabelView_iconDrawable = 0;
            IconLabelView_iconHeight = 1;
            IconLabelView_iconPadding = 2;
            IconLabelView_iconWidth = 3;
            IconLabelView_standardIconSize = 4;
            IconLabelView_viewWidthWeight = 5;
            ItemDetailView_gridViewResource = 0;
            ItemDetailView_lineContentHeight = 2;
            ItemDetailView_smallContentHeight = 6;
            // The NumberPicker array has 11 entries, so indexes run 0 to 10. The six 0x01-prefixed
            // entries take indexes 0 to 5, ahead of the 0x7f entries.
            NumberPicker_android_fadingEdgeLength = 1;
            NumberPicker_android_maxHeight = 3;
            NumberPicker_android_maxWidth = 2;
            NumberPicker_android_minHeight = 5;
            NumberPicker_android_minWidth = 4;
            NumberPicker_android_orientation = 0;
            NumberPicker_flingable = 7;
            NumberPicker_selectionBackground = 9;
            NumberPicker_selectionDivider = 8;
            NumberPicker_selectionDividerHeight = 10;
            NumberPicker_solidColor = 6;
            PageIndicatorView_currentPageDrawable = 0;
            PageIndicatorView_moreLeftDrawable = 1;
            PageIndicatorView_moreRightDrawable = 2;
            PageIndicatorView_normalPageDrawable = 3;
            PageIndicatorView_spacingWidth = 4;
            PagedView_enableHardwareLayer = 3;
            PagedView_pageIndicatorView = 0;
            PagedView_pageScrollInterpolator = 1;
            PagedView_pageScrollInterpolatorFactor = 2;
            PatternView_pattern_view_error_color = 5;
            PatternView_pattern_view_inside_radius = 2;
            PatternView_pattern_view_line_size = 1;
            PatternView_pattern_view_normal_color = 4;
            PatternView_pattern_view_outside_radius = 3;
            PatternView_pattern_view_success_color = 6;
            ProgressButton_loading = 5;
            ProgressButton_loadingDrawableBottom = 3;
            ProgressButton_loadingDrawableLeft = 0;
            ProgressButton_loadingDrawableRight = 2;
            ProgressButton_loadingDrawableTop = 1;
            ProgressButton_loadingText = 4;
            // The TextAppearance array has 13 entries, but only indexes 1 and 5 to 8 have named
            // constants. The other positions can still be read, but only by raw index.
            TextAppearance_textAllCaps = 8;
            TextAppearance_textColor = 1;
            TextAppearance_textSize = 5;
            TextAppearance_textStyle = 6;
            TextAppearance_typeface = 7;
            WormProgress_wormProgressBg = 0;
            WormProgress_wormProgressFocus = 1;
            panel_in_margin_horizontalGap = 0;
            panel_in_margin_verticalGap = 1;
            panel_out_margin_paddingLeft = 0;
            panel_out_margin_paddingRight = 1;
            panel_out_margin_paddingTop = 2;
            // Every array below must stay in ascending order, because the index constants above
            // count positions in that order.
            AppWidgetProviderInfo = new int[] {
                0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068,
                0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c
            };
            // ArcLayout and ArcMenu hold the same three ids, but they are separate arrays, so
            // changing one does not change the other.
            ArcLayout = new int[] {
                0x7f010010, 0x7f010020, 0x7f010059
            };
            ArcMenu = new int[] {
                0x7f010010, 0x7f010020, 0x7f010059
            };
            Balloon = new int[] {
                0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
            };
            BuzzActionBarLayout = new int[] {
                0x7f010000, 0x7f010001, 0x7f010002
            };
            BuzzCardViewFlipper = new int[] {
                0x7f01006d, 0x7f01006e, 0x7f01006f
            };
            // 0x010100af appears here and also alone in FloatingLayout. It sorts first in this
            // array, which is why BuzzCircularProgressBar_android_gravity is 0.
            BuzzCircularProgressBar = new int[] {
                0x010100af, 0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076,
                0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c
            };
            // This array has 20 ids, and the BuzzDialog index constants use all of them, from 0 to
            // 19.
            BuzzDialog = new int[] {
                0x7f01000a, 0x7f01000b, 0x7f01000f, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f010025, 0x7f010030, 0x7f010045,
                0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058
            };
            BuzzSwitch = new int[] {
                0x7f01007d, 0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084
            };
            ChatLogItemLayout = new int[] {
                0x7f010085
            };
            ChessBoardLayout = new int[] {
                0x7f010086, 0x7f010087, 0x7f010088
            };
            CircleDownload = new int[] {
                0x7f010089
            };
            CirclePageIndicator = new int[] {
                0x010100c4, 0x7f01000e, 0x7f01004b, 0x7f01008a, 0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e,
                0x7f01008f
            };
            CircleProgress = new int[] {
                0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093, 0x7f010094
            };
            ClearableEditText = new int[] {
                0x7f010011, 0x7f01001e, 0x7f010022
            };
            CustomActionBar = new int[] {
                0x7f010013, 0x7f010027, 0x7f010054, 0x7f010095
            };
            CustomFontTextView = new int[] {
                0x7f010096
            };
            CustomTimePicker = new int[] {
                0x7f010097
            };
            EmoticonPreviewLayout = new int[] {
                0x7f010098
            };
            FavoriteIcon = new int[] {
                0x7f010003, 0x7f01002b
            };
            FixedGridAdapterView = new int[] {
                0x7f010021, 0x7f010035, 0x7f010036, 0x7f010040, 0x7f010044
            };
            FixedGridLayout = new int[] {
                0x7f010023, 0x7f010026, 0x7f010035, 0x7f010036, 0x7f01005d
            };
            FloatingLayout = new int[] {
                0x010100af
            };
            // IconButton_iconDrawable at 0 selects 0x7f010028, which is also index 0 of
            // IconLabelView. The two arrays share only that position.
            IconButton = new int[] {
                0x7f010028, 0x7f01004d, 0x7f010052, 0x7f010053, 0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c
            };
            IconLabelView = new int[] {
                0x7f010028, 0x7f010029, 0x7f01002c, 0x7f01002d, 0x7f010049, 0x7f01005e
            };
            ItemDetailView = new int[] {
                0x7f010021, 0x7f01002e, 0x7f01002f, 0x7f010035, 0x7f010036, 0x7f010043, 0x7f010047
            };
            LinePageIndicator = new int[] {
                0x7f01000e, 0x7f010046, 0x7f01004b, 0x7f01005b, 0x7f01009d, 0x7f01009e
            };
            LoadingImageView = new int[] {
                0x7f01009f, 0x7f0100a0, 0x7f0100a1
            };
            MeasuredInParentImageView = new int[] {
                0x7f0100a2
            };
            // The six 0x01-prefixed ids are in the first six positions. This matches
            // NumberPicker_android_orientation through NumberPicker_android_minHeight, which all
            // use indexes 0 to 5.
            NumberPicker = new int[] {
                0x010100c4, 0x010100e0, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x7f0100a3, 0x7f0100a4,
                0x7f0100a5, 0x7f0100a6, 0x7f0100a7
            };
            PageIndicatorView = new int[] {
                0x7f010012, 0x7f010031, 0x7f010032, 0x7f010034, 0x7f010048
            };
            PagedView = new int[] {
                0x7f01003f, 0x7f010041, 0x7f010042, 0x7f0100a8
            };
            PatternView = new int[] {
                0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae, 0x7f0100af
            };
            ProgressButton = new int[] {
                0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5
            };
            PullToRefresh = new int[] {
                0x7f0100b6, 0x7f0100b7, 0x7f0100b8, 0x7f0100b9, 0x7f0100ba, 0x7f0100bb, 0x7f0100bc, 0x7f0100bd,
                0x7f0100be, 0x7f0100bf, 0x7f0100c0, 0x7f0100c1, 0x7f0100c2
            };
            RayLayout = new int[] {
                0x7f0100c3
            };
            RoundedImageView = new int[] {
                0x7f0100c4
            };
            // ItemDetailView, TextAppearance and several other arrays share individual ids with
            // other arrays. Every index into these arrays comes from its own prefix group.
            TextAppearance = new int[] {
                0x7f01001f, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010052, 0x7f010053, 0x7f01005a,
                0x7f0100c5, 0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9
            };
            ThemeView = new int[] {
                0x7f0100ca, 0x7f0100cb, 0x7f0100cc, 0x7f0100cd, 0x7f0100ce, 0x7f0100cf, 0x7f0100d0, 0x7f0100d1,
                0x7f0100d2, 0x7f0100d3
            };
            TitlePageIndicator = new int[] {
                0x01010095, 0x01010098, 0x7f010046, 0x7f0100d4, 0x7f0100d5, 0x7f0100d6, 0x7f0100d7, 0x7f0100d8,
                0x7f0100d9, 0x7f0100da, 0x7f0100db, 0x7f0100dc, 0x7f0100dd
            };
            UnderlinePageIndicator = new int[] {
                0x7f010046, 0x7f0100de, 0x7f0100df, 0x7f0100e0
            };
            ViewPagerIndicator = new int[] {
                0x7f0100e1, 0x7f0100e2, 0x7f0100e3, 0x7f0100e4, 0x7f0100e5
            };
            VoxLayoutButton = new int[] {
                0x7f0100e6
            };
            WormProgress = new int[] {
                0x7f01005f, 0x7f010060
            };
            panel_in_margin = new int[] {
                0x7f010024, 0x7f01005c
            };
            panel_out_margin = new int[] {
                0x7f01003b, 0x7f01003c, 0x7f01003d
            };
        }
    }
}
