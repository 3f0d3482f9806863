package com.quabevik.aqua.launcher.resources;

public final class ResourceIds {
// Resource ids of XML resources and styleable attribute indices.

	/**
	 * The ids run consecutively from accessibilityservice at 2131034112 up to settings_header at
	 * 2131034118. Each id must stay distinct, since a duplicate would make two names resolve to
	 * the same XML resource.
	 */
    public static final class Xml2 {

		/**
		 * Fields without an initializer here are blank finals and get their values in the static
		 * block below. They are not compile-time constants, so they cannot be used as switch case
		 * labels, and callers read them when this class is initialized.
		 */
		public static final int app_tracker;
		/**
		 * Fields with a constant initializer are compile-time constants that Java copies into
		 * calling code. Changing one means recompiling every class that uses it.
		 */
		public static final int device_admin = 2131034114;
		public static final int settings_about;
		public static final int settings_about_for_china;
		public static final int settings_about_for_global;
		public static final int settings_header = 2131034118;
		/**
		 * This is the lowest id in the group. app_tracker is this value plus 1, and
		 * settings_header is this value plus 6.
		 */
		public static final int accessibilityservice = 2131034112;

		static {
			// Each blank final must be assigned exactly once in this block. Assigning a field
			// twice, or leaving one unassigned, fails compilation.
			app_tracker = 2131034113;
			settings_about = 2131034115;
			settings_about_for_china = 2131034116;
			settings_about_for_global = 2131034117;
		}
    }


	
	/**
	 * Each Name_attr constant is an index into the int[] array called Name. A TypedArray obtained
	 * with that array returns values in the array's own order, so an index must match its
	 * attribute's position there.
	 */
    public static final class Styleable {

		
		/**
		 * The index fields above must stay within this array's length, or reading the TypedArray
		 * goes out of range.
		 */
		public static final int[] BuzzDialog;		

		/**
		 * Fields set to 0 have one known position: the first slot of the PatternView array.
		 */
		public final static int PatternView_pattern_view_aspect = 0;
		public static final int PatternView_pattern_view_normal_color;
		public static final int PatternView_pattern_view_error_color;
		public static final int PatternView_pattern_view_success_color;
		public static final int PatternView_pattern_view_outside_radius;
		public static final int PatternView_pattern_view_inside_radius;
		public static final int PatternView_pattern_view_line_size;

		public final static int [] PatternView;

		/**
		 * Groups with a single index of 0 need the matching array to hold only one entry.
		 */
		public static final int CircleDownload_largeLayout = 0;

		public static final int [] CircleDownload;

		public static final int IconLabelView_iconDrawable;
		public static final int IconLabelView_iconPadding;
		public static final int IconLabelView_iconWidth;
		public static final int IconLabelView_iconHeight;
		public static final int IconLabelView_standardIconSize;
		public static final int IconLabelView_viewWidthWeight;
        public static final int[] IconLabelView;


	    public final static int [] ClearableEditText;

	    public static final int ProgressButton_loading;
	    public static final int ProgressButton_loadingText;
	    public static final int ProgressButton_loadingDrawableLeft;
	    public static final int ProgressButton_loadingDrawableTop;
	    public static final int ProgressButton_loadingDrawableRight;
	    public static final int ProgressButton_loadingDrawableBottom;

	    public static final int[] ProgressButton;

	   
	    public static final int [] FavoriteIcon;

		public static final int RoundedImageView_cornerRound = 0;

		public static final int [] RoundedImageView;

		/**
		 * The indices in this group are not in declaration order. largeContentHeight is 1,
		 * numColumns 3, numRows 4 and pagedViewHeight 5, so the ItemDetailView array needs at
		 * least six entries.
		 */
		public static final int ItemDetailView_numColumns = 3;
		public static final int ItemDetailView_numRows = 4;
		public static final int ItemDetailView_pagedViewHeight = 5;
		public static final int ItemDetailView_largeContentHeight = 1;
		public static final int ItemDetailView_smallContentHeight;
		public static final int ItemDetailView_lineContentHeight;
		public static final int ItemDetailView_gridViewResource;

        public final static int [] ItemDetailView;

		public static final int NumberPicker_android_orientation;
		public static final int NumberPicker_android_minWidth;
		public static final int NumberPicker_android_maxWidth;
		public static final int NumberPicker_android_minHeight;
		public static final int NumberPicker_android_maxHeight;
		public static final int NumberPicker_selectionDivider;
		public static final int NumberPicker_selectionDividerHeight;
		public static final int NumberPicker_solidColor;
		public static final int NumberPicker_selectionBackground;
		public static final int NumberPicker_android_fadingEdgeLength;
		public static final int NumberPicker_flingable;

		public static final int[] NumberPicker;

		public static final int VoxLayoutButton_bg_type = 0;

		public static final int [] VoxLayoutButton;

		public final static int PagedView_pageIndicatorView;
		public final static int PagedView_enableHardwareLayer;
		public final static int PagedView_pageScrollInterpolator;
		public final static int PagedView_pageScrollInterpolatorFactor;

		public final static int[] PagedView;

	    public static final int RayLayout_leftHolderWidth = 0;

	    public final static int[] RayLayout;

	    public static final int EmoticonPreviewLayout_auto_padding = 0;

	    public final static int[] EmoticonPreviewLayout;


	    public final static int[] BuzzCardViewFlipper;
 		 
	    public static final int IconButton_text;
	    public static final int IconButton_textSize;
	    public static final int IconButton_textStyle;
	    public static final int IconButton_textColor;
	    public static final int IconButton_icon_width;

	    public final static int[] IconButton;

	    public static final int ChatLogItemLayout_optimizeHint = 0;

	    public final static int[] ChatLogItemLayout;

	 
	    public final static int[] ChessBoardLayout;

	    /**
	     * Array and index declarations may appear in any order. Java links them only by name, not
	     * by position in this file.
	     */
	    public final static int[] FixedGridAdapterView;

	    

        /**
         * The FixedGridLayout indices appear after the ThemeView array declaration. The prefix
         * alone decides which array they index.
         */
        public final static int[] FixedGridLayout;

	    public static final int[] ThemeView;

	    /**
	     * Indices 0 through 9 mean the ThemeView array must hold at least ten attributes, in
	     * exactly this order.
	     */
	    public static final int ThemeView_thm_background = 0;
	    public static final int ThemeView_thm_backgroundAlternative = 1;
	    public static final int ThemeView_thm_src = 2;
	    public static final int ThemeView_thm_srcAlternative = 3;
	    public static final int ThemeView_thm_textColor = 4;
	    public static final int ThemeView_thm_textColorAlternative  = 5;
	    public static final int ThemeView_thm_divider  = 6;
	    public static final int ThemeView_thm_dependsOn = 7;
	    public static final int ThemeView_thm_visibility = 8;
	    public static final int ThemeView_thm_maxWidth = 9;


	    public final static int[] CustomFontTextView;

	    public final static int[] LoadingImageView;
	    /**
	     * Indices 0 to 2 require the LoadingImageView array declared above to have at least three
	     * entries.
	     */
	    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
	    public static final int LoadingImageView_imageAspectRatio = 1;
	    public static final int LoadingImageView_circleCrop = 2;

	    public final static int[] MeasuredInParentImageView;
	    public static final int MeasuredInParentImageView_rounding = 0;

	    public final static int[] BuzzActionBarLayout;
	    /**
	     * These are indices 0 to 2 into BuzzActionBarLayout, not resource ids, even though the
	     * names end in ResId.
	     */
	    public final static int BuzzActionBarLayout_actionBarBackResId = 0;
	    public final static int BuzzActionBarLayout_actionBarTitleResId = 1;
	    public final static int BuzzActionBarLayout_actionBarWidgetResId = 2;

		public final static int[] CustomTimePicker;

	    public final static int CustomTimePicker_interval = 0;

	    /**
	     * Indices 0 to 5 require at least six entries in the LinePageIndicator array.
	     */
	    public static final int LinePageIndicator_centered = 0;
		public static final int LinePageIndicator_selectedColor = 1;
		public static final int LinePageIndicator_strokeWidth = 2;
		public static final int LinePageIndicator_unselectedColor = 3;
		public static final int LinePageIndicator_lineWidth = 4;
		public static final int LinePageIndicator_gapWidth = 5;

		public static final int[] LinePageIndicator;
		
		public static final int WormProgress_wormProgressBg;
		public static final int WormProgress_wormProgressFocus;
		
		public static final int[] WormProgress;
		
		
		public static final int[] CustomActionBar;

        /**
         * Indices 0 to 4 require at least five entries in the CircleProgress array.
         */
        public final static int CircleProgress_fillCircle = 0;
        public final static int CircleProgress_fillColorCircle = 1;
        public final static int CircleProgress_progressWidthCircle = 2;
        public final static int CircleProgress_progressGuideColorCircle = 3;
        public final static int CircleProgress_progressColorCircle = 4;

        public final static int[] CircleProgress;
        
        public static final int[] ViewPagerIndicator;
        
        /**
         * Indices 0 to 4 require at least five entries in the ViewPagerIndicator array.
         */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
        
        public static final int[] CirclePageIndicator;
        public static final int[] TitlePageIndicator;
        public static final int[] TextAppearance;
        public static final int[] UnderlinePageIndicator;
		

		public static final int TextAppearance_textSize;
		public static final int TextAppearance_textColor;
		/**
		 * The known TextAppearance indices range from 0 (fontFamily) to 12 (shadowRadius), so that
		 * array holds at least thirteen entries. Slot 1 and slots 5 to 8 belong to the fields
		 * without initializers.
		 */
		public static final int TextAppearance_fontFamily = 0;
		public static final int TextAppearance_textColorHighlight = 2;
		public static final int TextAppearance_textColorHint = 3;
		public static final int TextAppearance_textColorLink = 4;
		public static final int TextAppearance_textStyle;
		public static final int TextAppearance_typeface;
		public static final int TextAppearance_textAllCaps;
		public static final int TextAppearance_shadowColor = 9;
		public static final int TextAppearance_shadowDx = 10;
		public static final int TextAppearance_shadowDy = 11;
		public static final int TextAppearance_shadowRadius = 12;
		
		
		/**
		 * Together with android_textSize at 0 and android_textColor at 1 below, this group uses
		 * indices 0 to 12. The TitlePageIndicator array therefore holds at least thirteen entries.
		 */
		public static final int TitlePageIndicator_selectedColor = 2;
		public static final int TitlePageIndicator_clipPadding = 3;
		public static final int TitlePageIndicator_footerColor = 4;
		public static final int TitlePageIndicator_footerLineHeight = 5;
		public static final int TitlePageIndicator_footerIndicatorStyle = 6;
		public static final int TitlePageIndicator_footerIndicatorHeight = 7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 8;
		public static final int TitlePageIndicator_footerPadding = 9;
		public static final int TitlePageIndicator_selectedBold = 10;
		public static final int TitlePageIndicator_titlePadding = 11;
		public static final int TitlePageIndicator_topPadding = 12;
		
		/**
		 * Indices 0 to 3 require at least four entries in the UnderlinePageIndicator array.
		 */
		public static final int UnderlinePageIndicator_selectedColor = 0;
		public static final int UnderlinePageIndicator_fades = 1;
		public static final int UnderlinePageIndicator_fadeDelay = 2;
		public static final int UnderlinePageIndicator_fadeLength = 3;

		public static final int TitlePageIndicator_android_textColor = 1;
		
		public static final int TitlePageIndicator_android_textSize = 0;
		
		
		public static final int[] BuzzCircularProgressBar;
		
		
		public static final int[] BuzzSwitch;
		
		/**
		 * Indices 0 to 12 continue without a gap across the blank line. The PullToRefresh array
		 * therefore needs at least thirteen entries.
		 */
		public static final int PullToRefresh_ptrAdapterViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableTop = 7;
		public static final int PullToRefresh_ptrDrawableBottom = 8;

		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;

		public final static int [] PullToRefresh;

        public static final int PageIndicatorView_moreLeftDrawable;
        public static final int PageIndicatorView_moreRightDrawable;
        public static final int PageIndicatorView_currentPageDrawable;
        public static final int PageIndicatorView_normalPageDrawable;
        public static final int PageIndicatorView_spacingWidth;

        public final static int [] PageIndicatorView;

	    /**
	     * These two index groups use the prefixes of the panel_out_margin and panel_in_margin
	     * arrays, so each indexes its own array.
	     */
	    public static final int panel_out_margin_paddingLeft;
	    public static final int panel_out_margin_paddingRight;
	    public static final int panel_out_margin_paddingTop;

	    public static final int panel_in_margin_horizontalGap;
	    public static final int panel_in_margin_verticalGap;

	    public static final int [] panel_out_margin;
	    public static final int [] panel_in_margin;

	    /**
	     * This is slot 0 of FloatingLayout and indexes that array, not the gravity value itself.
	     */
	    public static final int FloatingLayout_android_gravity = 0;

	    public static final int[] FloatingLayout;

	    /**
	     * childSize is 0, fromDegrees 1 and toDegrees 2, so the ArcLayout array must list them in
	     * that order.
	     */
	    public static final int ArcLayout_fromDegrees = 1;
        public static final int ArcLayout_toDegrees = 2;
        public static final int ArcLayout_childSize = 0;

        public static final int[] ArcLayout;

	    public final static int[] AppWidgetProviderInfo;

	    /**
	     * Indices 0 to 11 require the AppWidgetProviderInfo array to hold at least twelve entries
	     * in this order.
	     */
	    public final static int AppWidgetProviderInfo_minWidth = 0;
	    public final static int AppWidgetProviderInfo_minHeight = 1;
	    public final static int AppWidgetProviderInfo_minResizeWidth = 2;
	    public final static int AppWidgetProviderInfo_minResizeHeight = 3;
	    public final static int AppWidgetProviderInfo_updatePeriodMillis = 4;
	    public final static int AppWidgetProviderInfo_initialLayout = 5;
	    public final static int AppWidgetProviderInfo_initialKeyguardLayout = 6;
	    public final static int AppWidgetProviderInfo_configure = 7;
	    public final static int AppWidgetProviderInfo_previewImage = 8;
	    public final static int AppWidgetProviderInfo_autoAdvanceViewId = 9;
	    public final static int AppWidgetProviderInfo_resizeMode = 10;
	    public final static int AppWidgetProviderInfo_widgetCategory = 11;

	    public final static int[] Balloon;


	    public static final int[] ArcMenu;

	    /**
	     * ArcMenu uses the same index layout as ArcLayout (childSize 0, fromDegrees 1, toDegrees
	     * 2), but the indices apply to the ArcMenu array.
	     */
	    public static final int ArcMenu_fromDegrees = 1;
	    public static final int ArcMenu_toDegrees = 2;
	    public static final int ArcMenu_childSize = 0;
// Styleable attribute indexes and attribute id arrays for the custom views.


    /**
     * Each index constant is a position in the id array of the same prefix, so a value lookup must
     * pair it with that array. The entries in each array are in ascending numeric order, and the
     * index constants follow that order rather than the alphabetical order they are listed in.
     */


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

/**
 * Holds int resource identifiers grouped by kind in nested classes. Fields are either compile-time
 * constants or blank finals assigned once during class initialization, and callers treat the two
 * kinds differently.
 */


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
/**
 * Holds int identifiers for the app's resources, grouped by resource kind. A field with an
 * initializer is a compile-time constant, so Java copies its number into every class that reads it
 * when that class is compiled. Changing a number here does not reach callers that are already
 * compiled until they are rebuilt.
 */

    
    /**
     * Each field is the id of a string resource and is named after it. The grouping comments
     * follow features, not numbers. Every set value is written out explicitly, so moving a field
     * within the file changes nothing. Look values up by name, never by position or by an offset
     * from a neighbour.
     */

        public static final int gtm_container_id;
        
        // buzzcard
        public static final int buzz_card_channel_api_url;
        
        // folder_auto_classify
        public static final int folder_auto_classify_off;
        public static final int folder_auto_classify_on;
        public static final int folder_auto_classify_app_installed;
        public static final int folder_auto_classify_progress_msg;
        public static final int folder_auto_classify_complete;
        
        public static final int complete;
        /**
         * Declared beside the grid entries but numbered apart from them. 2131165446 sits next to
         * the coachmark values (2131165441 to 2131165445), not in a grid run.
         */
        public static final int column = 2131165446;
        
        // grid size
        public static final int grid_4x4;
        public static final int grid_5x5;
        public static final int grid_6x6;
        public static final int grid_5x6;
        public static final int grid_4x5;
        public static final int grid_custom;

        public static final int confirm;
        public static final int dont_ask_again;

        // floating toggle texts
        public static final int floating_toggle_wifi_text;
        public static final int floating_toggle_data_text;
        public static final int floating_toggle_sound_text;
        public static final int floating_toggle_vibration_text;
        public static final int floating_toggle_silence_text;
        public static final int floating_toggle_blue_light_text;
        public static final int floating_toggle_rotation_text;
        public static final int floating_toggle_flash_text;
        public static final int floating_toggle_context_menu_title;

        //common 
        public static final int close;
        public static final int cancel;

        //folder type
        public static final int folder_type_business;
        public static final int folder_type_productivity;
        public static final int folder_type_communication;
        public static final int folder_type_social;
        public static final int folder_type_entertainment;
        public static final int folder_type_photography;
        public static final int folder_type_utility;
        public static final int folder_type_personalization;
        public static final int folder_type_lifestyle;
        public static final int folder_type_shopping;
        public static final int folder_type_travel;
        public static final int folder_type_video;
        public static final int folder_type_health_fitness;
        public static final int folder_type_sports;
        public static final int folder_type_games;
        public static final int folder_type_finance;
        public static final int folder_type_library;

        //floating panel coarchmark
        public static final int floating_panel_coarch_mark_text;

        //app import
        public static final int complete_importing_another_launcher_workspace;
        public static final int failed_importing_another_launcher_workspace;

        //crop view menu
        public static final int crop_menu_item_rotate_settings_cw;
        public static final int crop_menu_item_rotate_settings_ccw;
        public static final int crop_menu_item_grid_setting_free;
        public static final int crop_menu_item_grid_setting_custom;
        public static final int crop_menu_grid_settings;
        public static final int crop_menu_rotate_settings;

        //check new launcher version
        public static final int checking_new_launcher_version;
        public static final int check_launcher_version_result_same;
        public static final int check_launcher_version_result_failed;

        //coachmark revert
        public static final int coachmark_revert_title = 2131165443;
        public static final int coachmark_revert_message = 2131165442;
        public static final int coachmark_revert_delete_message = 2131165441;

        public static final int default_home_selection_text_guide_under_kitkat;
        /**
         * Its sibling for older systems is declared just above but keeps its own separate id. The
         * two must stay distinct, because one reads as a different message from the other.
         */
        public static final int default_home_selection_text_guide = 2131165464;

        //delete
        public static final int delete;
        public static final int delete_toast_system_app_will_not_deleted;
        
        //revert error
        public static final int dlg_revert_fail_message_widget_config_data;
        public static final int dlg_revert_fail_message_heavy_widget_size;
        public static final int dlg_revert_fail_message_myicon;
        public static final int dlg_revert_save_fail_message;

        public static final int dialog_msg_appwidget_in_sdcard;
        public static final int dialog_msg_homepack_publish_private_status_na;
        public static final int dialog_title_homepack_publish_private_status_na;
        public static final int dialog_msg_do_not_delete_homepackbuzz_icon;

        //doubletouch action
        public static final int doubletouch_action_title;
        public static final int downglide_action_title;

        //error messages
        public static final int error_msg_unknown;
        public static final int error_msg_external_storage_not_available;
        public static final int error_msg_invalid_backup_file;
        public static final int error_msg_import_homepack_set_wallpaper_failed;
        public static final int error_msg_outofmemory;

        // error report
        public static final int error_report_activity_category_name = 2131165509;
        public static final int error_report_activity_category_value_allscreen;
        public static final int error_report_activity_category_value_appdrawer;
        public static final int error_report_activity_category_value_buzzsetting;
        public static final int error_report_activity_category_value_content;
        public static final int error_report_activity_category_value_decor;
        public static final int error_report_activity_category_value_etc;
        public static final int error_report_activity_category_value_homepackbuzz;
        public static final int error_report_activity_category_value_select;
        public static final int error_report_activity_title;
        public static final int error_report_attachment_button_title = 2131165519;
        public static final int error_report_check_policy_agreement;
        public static final int error_report_content_hint = 2131165521;
        /**
         * The int is the id of the string that holds the address, not the address itself. Read the
         * text through the resource system before using it.
         */
        public static final int error_report_cs_mail_address;
        public static final int error_report_email_content;
        public static final int error_report_email_subject;
        public static final int error_report_policy_agreement_checkbox = 2131165525;
        public static final int error_report_policy_agreement_desc = 2131165526;
        public static final int error_report_select_category;
        public static final int error_report_send_button_title = 2131165528;
        public static final int error_report_subject_hint = 2131165529;

        //fake resolve
        public static final int fake_resolve_change_app_button_msg;
        /**
         * Its two neighbours in the fake resolve group are declared without a number here. Only
         * 2131165532 is fixed in this file.
         */
        public static final int fake_resolve_change_icon_button_msg = 2131165532;
        public static final int fake_resolve_change_widget_button_msg;

        public static final int floating_add_popup_contacts;
        public static final int floating_add_popup_contacts_more;
        public static final int floating_add_popup_no_starred_contacts;
        public static final int floating_add_popup_other_contacts;

        //floating gesture
        public static final int floating_gesture_action_run_app;
        public static final int floating_gesture_action_empty;
        public static final int floating_gesture_action_home_key;
        public static final int floating_gesture_action_move_to_status_bar;
        public static final int floating_gesture_action_screen_capture;
        public static final int floating_gesture_action_bluelight_toggle;
        public static final int floating_gesture_setting_long_press_title;
        public static final int floating_gesture_setting_double_click_title;


        public static final int floating_icon_crop_title = 2131165553;

        public static final int floating_icon_edit_title;
        public static final int floating_icon_edit_tab_recommend;
        public static final int floating_icon_edit_tab_option;
        public static final int floating_icon_edit_tab_diy;
        public static final int floating_icon_edit_size;
        public static final int floating_icon_edit_opacity;

        public static final int floating_icon_app_install_completed_snack_bar_message;
        public static final int floating_app_install_promotion_guide_text;

        public static final int floating_icon_edit_guide_size;

        // floating settings
        public static final int floating_setting_alarm_summary;
        public static final int floating_setting_alarm_title;
        public static final int floating_setting_enable_summary;
        public static final int floating_setting_enable_title;
        public static final int floating_setting_free_layout_summary;
        public static final int floating_setting_free_layout_title;
        public static final int floating_setting_gesture_summary;
        public static final int floating_setting_gesture_title;
        public static final int floating_setting_icon_edit_summary;
        public static final int floating_setting_icon_edit_title;
        public static final int floating_setting_only_show_home_summary;
        public static final int floating_setting_only_show_home_title;
        
        public static final int folder_design_setting_shape_edit_title;
        public static final int folder_design_setting_shape_edit_btn_title;
        public static final int folder_design_setting_frame_color_title;
        public static final int folder_design_setting_full_screen_title;

        //floating event btn text
        public static final int floating_event_page_promotion_guide_text;

        //folder_items_exceeds_limit
        public static final int folder_items_exceeds_limit;

        //global intro
        public static final int global_intro_1_decription = 2131165632;
        public static final int global_intro_2_decription = 2131165633;

        //gesture setting
        public static final int gestures_settings_summary;
        public static final int gestures_settings_title;

        //gesture change menu
        public static final int gesture_change_another_target;

        //gesture description
        public static final int coachmark_gesture_title = 2131165438;
        public static final int coachmark_gesture_description = 2131165437;
        public static final int gesture_setting_description = 2131165629;

        public static final int gesture_setting_coach_msg_1;
        public static final int gesture_setting_coach_msg_2;
        public static final int gesture_setting_coach_msg_completed;

        //gesture long press
        public static final int gesture_long_press_menu_key;


        //gps location
        public static final int gps_current_location;

        //gps policy
        public static final int gps_service_policy;
        public static final int gps_policy_agreement_title;
        public static final int gps_policy_agreement_summary;
        /**
         * Like the other _url fields, this is the id of a string resource, not a URL. Fetch the
         * text before opening it.
         */
        public static final int gps_service_policy_url;
        public static final int gps_usage_log_url;
        public static final int gps_location_disabled_dialog_msg;
        public static final int gps_error_exist_region;

        //home menu
        public static final int home_menu_add_screen;
        public static final int home_menu_gesture_settings;
        public static final int home_menu_homepack_buzz;
        public static final int home_menu_search_bar_text;
        public static final int home_menu_add;
        public static final int home_menu_app_drawer = 2131165761;
        public static final int home_menu_backup;
        public static final int home_menu_help;
        public static final int home_menu_home_screen_share;
        public static final int home_menu_homescreen_preference;
        public static final int home_menu_memory_cleaner;
        public static final int home_menu_preference;
        public static final int home_menu_system_preference;
        public static final int home_menu_upload;
        public static final int home_menu_wallpaper;

        public static final int home_screen;
        public static final int home_screen_app_title_shadow;

        //Home screen share action
        public static final int home_screen_share_action_title;
        public static final int home_screen_share_action_text;

        public static final int home_screen_share_save_image_button_text;
        public static final int home_screen_share_select_button_text = 2131165782;
        public static final int home_screen_share_sns_button_text;

        //home key long press
        public static final int homekey_action_title;

        /**
         * These five homemenu ids are consecutive, 2131165786 through 2131165790, in declaration
         * order. homepack_category and homepack_desc continue the run at 2131165791 and
         * 2131165792.
         */
        public static final int homemenu_coachmark_popup_msg_0 = 2131165786;
        public static final int homemenu_guide_homepackbuzz_description = 2131165787;
        public static final int homemenu_guide_homepackbuzz_go_button = 2131165788;
        public static final int homemenu_guide_homepackbuzz_title = 2131165789;
        public static final int homemenu_homescreen_edit_coachmark_popup_msg = 2131165790;

        public static final int gps_policy_agree;

        public static final int homepack_category = 2131165791;
        public static final int homepack_desc = 2131165792;

        public static final int homepack_download_progress;
        public static final int homepack_download_with_floating_icon_message = 2131165795;


        public static final int homepack_import_complete;
        public static final int homepack_import_applying;
        public static final int homepack_import_download_resources = 2131165798;

        //homepack import msg
        public static final int homepack_import_failed_msg;
        public static final int homepack_import_failed_msg_restart_launcher;
        public static final int homepack_import_failed_msg_detail_out_of_memory;
        public static final int homepack_import_failed_msg_detail_not_enough_space_in_external;

        public static final int homepack_download_duplication;

        public static final int homepack_import_error_prepare_preview;

        public static final int buzzmenu_add_app_widget_coachmark;
        
        // desktop item
        public static final int desktop_item_menu_appinfo;
        public static final int desktop_item_menu_delete;
        public static final int desktop_item_menu_edit;
        public static final int desktop_item_menu_copypaste;
        public static final int desktop_item_menu_resize;
        public static final int desktop_item_menu_iconchange;

        public static final int desktop_item_menu_scalemode_fixed;
        public static final int desktop_item_menu_scalemode_auto_fit;
        public static final int desktop_item_menu_scalemode_fill;
        public static final int desktop_item_menu_scalemode_match_width;
        public static final int desktop_item_menu_scalemode_match_height;


        public static final int folder_auto_classify;
        public static final int folder;
        public static final int default_home_selection_guide_title;
        public static final int default_home_selection_guide_message;
        public static final int error_msg_server_error_occurred;
        public static final int error_msg_service_unavailable;
        public static final int error_msg_network_not_available;
        public static final int error_msg_server_not_response;
        
        public static final int dlg_launcher_update_warning_message;
        /**
         * The checkbox text (2131165490) and the two button texts (2131165487, 2131165489) are
         * separate resources from the dialog messages. A dialog that shows one of them looks up
         * each by its own id.
         */
        public static final int dlg_launcher_update_warning_checkbox_message = 2131165490;
        
        public static final int dlg_launcher_update_critical_message;
        
        public static final int dlg_launcher_update_badrequest_message;

        public static final int dlg_launcher_update_continue_button = 2131165487;
        public static final int dlg_launcher_update_go_market_button = 2131165489;
        
        /**
         * The int is the id of the string that holds the search URL, not the URL text.
         */
        public static final int daum_search_url;
        
        /**
         * The key fields and the sender id below are resource ids for strings that hold those
         * values. Passing the int itself where the text is expected would send a number instead.
         */
        public static final int daum_hotkeyword_app_key;
        
        public static final int daum_suggest_app_key;
        
        public static final int gcm_sender_id;

        public static final int device_admin_screen_off_setting;
        public static final int device_admin_screen_off_explanation;
        public static final int device_admin_screen_off_setting_message;

        public static final int coachmark_appdrawer_gesture_title;
        public static final int coachmark_appdrawer_gesture_desc;

        public static final int hide_apps;
        public static final int hidden_apps_dialog_title;
        public static final int hide;

        public static final int coachmark_gesture_toast_msg_0;
        public static final int coachmark_gesture_toast_msg_1;

        public static final int floating_button_notification_title;
        public static final int floating_button_notification_summary;

        /**
         * The common_ entries fill one unbroken run, 2131165184 to 2131165215, one value per field
         * in declaration order. They are named for Google Play services and Android Wear messages.
         */
        public static final int common_android_wear_notification_needs_update_text = 2131165184;
        public static final int common_android_wear_update_text = 2131165185;
        public static final int common_android_wear_update_title = 2131165186;
        public static final int common_google_play_services_api_unavailable_text = 2131165187;
        public static final int common_google_play_services_enable_button = 2131165188;
        public static final int common_google_play_services_enable_text = 2131165189;
        public static final int common_google_play_services_enable_title = 2131165190;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131165191;
        public static final int common_google_play_services_install_button = 2131165192;
        public static final int common_google_play_services_install_text_phone = 2131165193;
        public static final int common_google_play_services_install_text_tablet = 2131165194;
        public static final int common_google_play_services_install_title = 2131165195;
        public static final int common_google_play_services_invalid_account_text = 2131165196;
        public static final int common_google_play_services_invalid_account_title = 2131165197;
        public static final int common_google_play_services_needs_enabling_title = 2131165198;
        public static final int common_google_play_services_network_error_text = 2131165199;
        public static final int common_google_play_services_network_error_title = 2131165200;
        public static final int common_google_play_services_notification_needs_update_title = 2131165201;
        public static final int common_google_play_services_notification_ticker = 2131165202;
        public static final int common_google_play_services_sign_in_failed_text = 2131165203;
        public static final int common_google_play_services_sign_in_failed_title = 2131165204;
        public static final int common_google_play_services_unknown_issue = 2131165205;
        public static final int common_google_play_services_unsupported_text = 2131165206;
        public static final int common_google_play_services_unsupported_title = 2131165207;
        public static final int common_google_play_services_update_button = 2131165208;
        public static final int common_google_play_services_update_text = 2131165209;
        public static final int common_google_play_services_update_title = 2131165210;
        public static final int common_google_play_services_updating_text = 2131165211;
        public static final int common_google_play_services_updating_title = 2131165212;
        public static final int common_open_on_phone = 2131165213;
        public static final int common_signin_button_text = 2131165214;
        public static final int common_signin_button_text_long = 2131165215;

        /**
         * Values are not in declaration order: 2131165453, 2131165452, 2131165454, 2131165451.
         * Sorting the names alphabetically gives the numeric order.
         */
        public static final int content_menu_recently_installed_apps = 2131165453;
        public static final int content_menu_most_used_apps = 2131165452;
        public static final int content_menu_upload_homepack = 2131165454;
        public static final int content_menu_ask_signup_dialog_msg = 2131165451;

        /**
         * As with the content menu, the numbers follow the alphabetical order of the names, not
         * the order written: editprofile 2131165424, login 2131165425, logout 2131165426, mypage
         * 2131165427, signup 2131165428.
         */
        public static final int buzz_content_view_menu_mypage = 2131165427;
        public static final int buzz_content_view_menu_editprofile = 2131165424;
        public static final int buzz_content_view_menu_logout = 2131165426;
        public static final int buzz_content_view_menu_login = 2131165425;
        public static final int buzz_content_view_menu_signup = 2131165428;

        public static final int completed_logout;

        /**
         * The com_kakao_ ids sit in a range of their own, from 2131166608 to 2131166621. That is
         * far above the launcher's other strings, and they are not in declaration order.
         */
        public static final int com_kakao_confirm_unlink = 2131166613;
        public static final int com_kakao_alert_install_kakaotalk = 2131166610;
        public static final int com_kakao_alert_appKey = 2131166609;
        public static final int com_kakao_kakaotalk_account = 2131166615;
        public static final int com_kakao_kakaostory_account = 2131166614;
        public static final int com_kakao_other_kakaoaccount = 2131166619;
        public static final int com_kakao_login_button = 2131166616;
        public static final int com_kakao_logout_button = 2131166617;
        public static final int com_kakao_unlink_button = 2131166621;
        public static final int com_kakao_cancel_button = 2131166611;
        public static final int com_kakao_confirm_logout = 2131166612;
        public static final int com_kakao_ok_button = 2131166618;
        public static final int com_kakao_account_cancel = 2131166608;
        public static final int com_kakao_profile_nickname;
        public static final int com_kakao_profile_userId;
        public static final int core_com_kakao_sdk_loading = 2131166638;

        public static final int creating_folder = 2131165455;

        /**
         * release_all_foder is spelled as it stands. Callers must use the same spelling, and
         * 2131165602 belongs to that name only.
         */
        public static final int folder_release_current_folder = 2131165603;
        public static final int folder_release_all_foder = 2131165602;
        public static final int folder_release_help_title;
        public static final int folder_release_help_message = 2131165604;
        public static final int generate_backup = 2131165623;


        /**
         * This group mixes features that have their own blocks above. For example, the
         * folder_auto_classify entries here (2131165587 to 2131165596) sit apart from the
         * folder_auto_classify fields at the top of the class. Search by name before adding a
         * second field for the same string.
         */
        public static final int enter_keyword_message = 2131165499;
        public static final int folder_auto_classify_complete_ballon_popup_msg = 2131165591;
        public static final int folder_auto_classify_ballon_popup_msg = 2131165587;
        public static final int floating_button_coarch_mark_text = 2131165539;
        public static final int folder_auto_classify_coachmark_msg = 2131165589;
        public static final int folder_auto_classify_balloon_coachmark_msg = 2131165588;
        public static final int folder_auto_classify_start = 2131165596;
        public static final int folder_auto_classify_dialog_msg = 2131165592;
        public static final int folder_auto_classify_app_installed_btn;
        /**
         * Belongs with the home menu block above. Its id, 2131165769, is not adjacent to
         * home_menu_app_drawer (2131165761).
         */
        public static final int home_menu_my_library = 2131165769;
        public static final int home_screen_share_title = 2131165784;

        public static final int home_screen_share_list_title = 2131165780;

        public static final int home_menu_unread_settings;
        /**
         * Numbered 2131166640, within the same high range as the com_kakao_ entries rather than
         * the launcher's main string range.
         */
        public static final int daum_premium_link_url = 2131166640;

        public static final int floating_event_page_link_btn_text = 2131165542;
        /**
         * The two agreement check strings are consecutive, 2131165638 and 2131165639. They are
         * separate from the gps_policy_agreement fields in the gps policy block.
         */
        public static final int gps_policy_agreement_alert_check1 = 2131165638;
        public static final int gps_policy_agreement_alert_check2 = 2131165639;

        public static final int help_settings_title;
        //help title
        public static final int help_title_introduction_homepackbuzz;
        public static final int help_title_download_homepack;
        public static final int help_title_revert_homepack;
        public static final int help_title_icon_style;
        public static final int help_title_backup_and_restore;
        public static final int help_title_hide_apps;
        public static final int help_title_add_app;
        public static final int help_title_link_folder;
        public static final int help_title_gesture_setting;
        public static final int help_title_add_or_delete_homescreen;
        public static final int help_title_editing_icon;
        /**
         * The only help title with a fixed number here. Its subtitles below follow close by at
         * 2131165728 and 2131165729.
         */
        public static final int help_title_import_used_app = 2131165752;
        public static final int help_title_folder_auto_classify;
        public static final int help_title_access_homepackbuzz;
        public static final int help_title_apppreference;
        public static final int help_title_edit_wallpaper;
        //help category
        public static final int help_category_handy_tips;
        public static final int help_category_beginners_guide;
        public static final int help_category_editing_wallpapers;
        public static final int help_category_faq;
        public static final int help_category_homepackbuzz;
        public static final int help_category_homescreen_setting;
        public static final int help_category_launcher_setting;
        //help contents
        public static final int help_contents_editing_icon_1;
        public static final int help_contents_editing_icon_2;
        public static final int help_contents_editing_icon_3;
        public static final int help_contents_editing_icon_4;
        public static final int help_contents_editing_icon_5;
        //help subtitle
        public static final int help_subtitle_introduction_homepackbuzz;
        public static final int help_subtitle_download_homepack;
        public static final int help_subtitle_revert_homepack_1;
        public static final int help_subtitle_revert_homepack_2;
        public static final int help_subtitle_revert_homepack_3;
        public static final int help_subtitle_revert_homepack_4;
        public static final int help_subtitle_iconstyle;
        public static final int help_subtitle_appmatching_popup;
        public static final int help_subtitle_auto_fill_apppreference;
        public static final int help_subtitle_folder_auto_classify_1;
        public static final int help_subtitle_folder_auto_classify_2;
        public static final int help_subtitle_folder_auto_classify_3;
        public static final int help_subtitle_setting_apppreference;
        public static final int help_subtitle_hide_apps;
        public static final int help_subtitle_backup_and_restore;
        public static final int help_subtitle_gesture_setting;
        public static final int help_subtitle_add_app;
        public static final int help_subtitle_link_folder_1;
        public static final int help_subtitle_link_folder_2;
        public static final int help_subtitle_link_folder_3;
        public static final int help_subtitle_add_or_delete_homescreen;
        public static final int help_subtitle_edit_wallpaper_1;
        public static final int help_subtitle_edit_wallpaper_2;
        public static final int help_subtitle_editing_icon_1;
        public static final int help_subtitle_editing_icon_2;
        public static final int help_subtitle_editing_icon_3;
        public static final int help_subtitle_editing_icon_4;
        public static final int help_subtitle_editing_icon_5;
        public static final int help_subtitle_link_folder_4;
        public static final int help_subtitle_iconstyle_1;
        public static final int help_subtitle_iconstyle_2;
        public static final int help_subtitle_iconstyle_3;
        public static final int help_subtitle_iconstyle_4;
        public static final int help_subtitle_import_used_app_1 = 2131165728;
        public static final int help_subtitle_import_used_app_2 = 2131165729;
        public static final int help_subtitle_access_homepackbuzz;
        //help desc
        public static final int help_desc_introduction_homepackbuzz;
        public static final int help_desc_download_homepack;
        public static final int help_desc_edit_wallpaper_1;
        public static final int help_desc_edit_wallpaper_2;
        public static final int help_desc_backup_and_restore;
        public static final int help_desc_auto_fill_apppreference_1;
        public static final int help_desc_auto_fill_apppreference_2;
        public static final int help_desc_folder_auto_classify_2;
        public static final int help_desc_folder_auto_classify_2_2;
        public static final int help_desc_folder_auto_classify_3;
        public static final int help_desc_folder_auto_classify_3_2;
        public static final int help_desc_settings_apppreference_1;
        public static final int help_desc_settings_apppreference_2;
        public static final int help_desc_settings_apppreference_3;
        public static final int help_desc_hide_apps;
        public static final int help_desc_gesture_setting;
        public static final int help_desc_add_app_1;
        public static final int help_desc_add_app_2;
        public static final int help_desc_link_folder_2;
        public static final int help_desc_link_folder_2_2;
        public static final int help_desc_link_folder_2_3;
        public static final int help_desc_link_folder_2_4;
        public static final int help_desc_link_folder_3;
        public static final int help_desc_link_folder_4_1;
        public static final int help_desc_link_folder_4_2;
        public static final int help_desc_editing_icon_1;
        public static final int help_desc_editing_icon_2;
        public static final int help_desc_editing_icon_3;
        public static final int help_desc_access_homepackbuzz;
        public static final int help_desc_add_or_delete_homescreen_1;
        public static final int help_desc_add_or_delete_homescreen_2;
        public static final int help_desc_revert_homepack_2;
        public static final int help_desc_revert_homepack_3;
        public static final int help_desc_revert_homepack_4;
        public static final int help_desc_iconstyle_1_1;
        public static final int help_desc_iconstyle_1_2;
        public static final int help_desc_iconstyle_2_1;
        public static final int help_desc_iconstyle_3_1;
        public static final int help_desc_iconstyle_4_1;
        public static final int help_desc_appmatching_popup_1;
        public static final int help_desc_appmatching_popup_2;

        /**
         * Stands alone outside the homepack block above, with 2131165804 just past
         * homepack_import_download_resources (2131165798).
         */
        public static final int homepack_install_wizard_other_desc = 2131165804;

        /**
         * Title and description count down again: 2131165445 for the title, 2131165444 for the
         * description. Together they close the coachmark run that begins at 2131165437.
         */
        public static final int coachmark_web_search_gesture_title = 2131165445;
        public static final int coachmark_web_search_gesture_desc = 2131165444;
/**
 * Holds the integer identifiers that the rest of the launcher uses to look up resources. The class
 * is final and only groups nested constant holders, so it is never subclassed or extended with
 * behaviour.
 */

	
	// String resource identifiers.

	
		/**
		 * The fields are sorted by name in character-code order. The underscore sorts below
		 * lowercase letters, so the homepack_ entries come before homepackbuzz, and those come
		 * before homepacks. Most values go up by exactly one per declared line, starting from
		 * 2131165805 here. For example, homepack_registration sits eighteen lines further down and
		 * holds 2131165805 + 18 = 2131165823. Keep new entries in name order so each value can
		 * still be checked this way.
		 */
		public static final int homepack_install_wizard_other_import = 2131165805;
		public static final int homepack_install_wizard_title_0 = 2131165806;
		public static final int homepack_install_wizard_title_1 = 2131165807;
		public static final int homepack_install_wizard_title_2 = 2131165808;
		public static final int homepack_merge_panel_select_done = 2131165809;
		public static final int homepack_panel_select_help_message = 2131165810;
		/**
		 * The value slot between 2131165810 and 2131165812 lines up with this name. That keeps
		 * homepack_preview_theme_confirm one step past its neighbour two lines up.
		 */
		public static final int homepack_panel_select_max_count_reached;
		public static final int homepack_preview_theme_confirm = 2131165812;
		public static final int homepack_preview_theme_edit = 2131165813;
		public static final int homepack_publish_status = 2131165814;
		public static final int homepack_publish_status_help;
		public static final int homepack_publish_status_help_link;
		public static final int homepack_publish_status_value_privacy;
		public static final int homepack_publish_status_value_privacy_desc;
		public static final int homepack_publish_status_value_public;
		public static final int homepack_publish_status_value_public_desc;
		public static final int homepack_publish_status_value_unlisted;
		public static final int homepack_publish_status_value_unlisted_desc;
		/**
		 * Worked check of the one-per-line rule: 2131165823 - 2131165805 = 18, which matches this
		 * field's distance from the first entry.
		 */
		public static final int homepack_registration = 2131165823;
		public static final int homepack_screenshot_errorview_title = 2131165824;
		public static final int homepack_select_header_title1 = 2131165825;
		public static final int homepack_select_header_title2 = 2131165826;
		public static final int homepack_share_menu_copy_url;
		public static final int homepack_share_menu_title;
		public static final int homepack_share_msg;
		public static final int homepack_upload_ask_remain_editing;
		public static final int homepack_upload_backup_description = 2131165831;
		public static final int homepack_upload_choose_style;
		public static final int homepack_upload_complete;
		/**
		 * These two neighbours hold 2131165834 and 2131165835. The pair sits where the per-line
		 * count from 2131165805 places it, so the names in between take the values that count
		 * leaves for them.
		 */
		public static final int homepack_upload_confirm_description = 2131165834;
		public static final int homepack_upload_confirm_description_backup_link = 2131165835;
		public static final int homepack_upload_data_prepare_progress;
		public static final int homepack_upload_description_hint = 2131165837;
		public static final int homepack_upload_error_myicon_not_found;
		public static final int homepack_upload_error_specific_get_widgetdata;
		public static final int homepack_upload_error_specific_widgetdata_maxsize_reached;
		public static final int homepack_upload_error_upload_size_max_reached = 2131165841;
		public static final int homepack_upload_error_widgetdata_maxsize_reached;
		public static final int homepack_upload_failed;
		public static final int homepack_upload_please_enter_description;
		public static final int homepack_upload_progress;
		/**
		 * This group breaks the per-line sequence. Its values start at 2131166646, which is 800
		 * above the 2131165846 held by homepacks a few lines below. Do not expect these numbers to
		 * sit between those of their alphabetical neighbours. Within the group the count still
		 * steps by one per line: contextPath is 2131166647, and port and sslPort are 2131166649
		 * and 2131166650.
		 */
		public static final int homepackbuzz_client_id_header = 2131166646;
		public static final int homepackbuzz_service_contextPath = 2131166647;
		public static final int homepackbuzz_service_host;
		/**
		 * Port and SSL port are kept as separate entries with adjacent values. A lookup by one
		 * name never returns the other's resource.
		 */
		public static final int homepackbuzz_service_port = 2131166649;
		public static final int homepackbuzz_service_sslPort = 2131166650;
		public static final int homepackbuzz_shorturl_host;
		public static final int homepackbuzz_stats_service_clientId;
		public static final int homepackbuzz_stats_service_clientSecret;
		public static final int homepackbuzz_stats_service_contextPath;
		public static final int homepackbuzz_stats_service_flush_check_delay;
		public static final int homepackbuzz_stats_service_flush_interval;
		public static final int homepackbuzz_stats_service_host;
		public static final int homepackbuzz_stats_service_port;
		public static final int homepackbuzz_stats_service_ssl_port;
		/**
		 * The main sequence picks up again here as if the fourteen-line group above were absent.
		 * homepack_upload_progress, the last name before that group, lines up with 2131165845, and
		 * this entry holds 2131165846.
		 */
		public static final int homepacks = 2131165846;
		public static final int homepackupload_copyright_moredetail = 2131165847;
		public static final int homepackupload_copyright_protection_title = 2131165848;
		public static final int icon_change_popup_msg = 2131165849;
		public static final int icon_change_popup_transparent_icon = 2131165850;
		public static final int icon_copyright_feature_description = 2131165851;
		public static final int icon_copyright_list_header_icon_from_otheruser;
		public static final int icon_copyright_list_header_panelbg_from_otheruser;
		public static final int icon_menu_add = 2131165854;
		public static final int icon_menu_current_icon;
		public static final int icon_menu_default_icon;
		public static final int iconsize_optimization_dlg_message;
		public static final int iconsize_optimization_settings_summary;
		public static final int iconsize_optimization_settings_title;
		public static final int iconstyle_error_service_unavailable_secondary;
		public static final int iconstyle_error_storage_not_available_primary;
		public static final int iconstyle_error_storage_not_available_secondary;
		public static final int iconstyle_error_storage_not_enough_primary;
		public static final int iconstyle_error_storage_not_enough_secondary;
		public static final int iconstyle_toast_no_origin_icon = 2131165865;
		public static final int iconstyle_toast_no_origin_icon_link = 2131165866;
		public static final int image_widget_item_title;
		public static final int imagecrop_crop = 2131165868;
		public static final int imagecrop_crop_background;
		public static final int import_another_launcher_workspace_summary;
		public static final int import_another_launcher_workspace_title;
		public static final int import_initial_referrer_homepack_message_from_apk;
		public static final int import_initial_referrer_homepack_message_from_not_apk;
		public static final int import_initial_referrer_homepack_title;
		public static final int info_all_screens_maxcount;
		public static final int install_wizard_coachmark_close = 2131165876;
		public static final int install_wizard_homepack_buzz_desc = 2131165877;
		public static final int install_wizard_homepack_buzz_download = 2131165878;
		public static final int install_wizard_homepack_import_complete;
		public static final int install_wizard_homepack_import_prepared;
		public static final int install_wizard_waiting;
		public static final int installwizard_homepack_applying_guide;
		public static final int itemedit_dlg_cancel;
		public static final int itemedit_dlg_hide = 2131165884;
		public static final int itemedit_dlg_ok;
		public static final int itemedit_dlg_reset;
		public static final int itemedit_dlg_reset_confirm_dialog_message;
		public static final int itemedit_dlg_show = 2131165888;
		public static final int itemedit_dlg_show_name = 2131165889;
		public static final int itemicon_actionbar_title_icon;
		public static final int itemicon_actionbar_title_panelbg;
		public static final int itemicon_add_enter_folder_name;
		public static final int itemicon_add_exist_folder_name;
		public static final int itemicon_ask_delete_downloaded_homepack;
		public static final int itemicon_ask_delete_local_icons;
		public static final int itemicon_canceled_remove_homepack_failed;
		public static final int itemicon_canceled_remove_homepack_user_canceled;
		public static final int itemicon_coachmark_add_animated_icon_guide;
		public static final int itemicon_coachmark_recommand_popup_msg;
		public static final int itemicon_error_retry_button_title;
		public static final int itemicon_has_no_myicon;
		public static final int itemicon_has_no_mypanelbg;
		/**
		 * Checkpoint for the sequence: 2131165903 is 57 above the 2131165846 of homepacks, and
		 * this line is 57 lines below it.
		 */
		public static final int itemicon_homepack_detail_view = 2131165903;
		public static final int itemicon_homepackicon_button_title;
		public static final int itemicon_icon_style_link = 2131165905;
		public static final int itemicon_login_benefit_1_detail_link;
		public static final int itemicon_login_benefit_2_detail_link;
		public static final int itemicon_menu_selected_count_postfix;
		public static final int itemicon_network_connection_error_msg;
		public static final int itemicon_network_connection_error_msg_buzz_title;
		public static final int itemicon_network_connection_error_msg_download_title;
		public static final int itemicon_network_connection_error_msg_recommand_title;
		public static final int itemicon_network_connection_error_msg_used_bg_title;
		public static final int itemicon_network_connection_error_msg_used_myicon_title;
		public static final int itemicon_network_error_retry_button_title;
		public static final int itemicon_network_error_retrying_button_title;
		public static final int itemicon_no_applied_icons;
		public static final int itemicon_no_applied_panelbg;
		/**
		 * The four no_buzzitem entries and the two no_downloadtem entries that follow hold
		 * consecutive values, 2131165919 through 2131165924. Each name maps to its own number, so
		 * none of these messages can resolve to another's text.
		 */
		public static final int itemicon_no_buzzitem_button_title = 2131165919;
		public static final int itemicon_no_buzzitem_msg_description_1 = 2131165920;
		public static final int itemicon_no_buzzitem_msg_description_2 = 2131165921;
		public static final int itemicon_no_buzzitem_msg_title = 2131165922;
		public static final int itemicon_no_downloadtem_msg_description = 2131165923;
		public static final int itemicon_no_downloadtem_msg_title = 2131165924;
		public static final int itemicon_progress_apply_icon;
		public static final int itemicon_progress_apply_icon_bg;
		public static final int itemicon_progress_delete_homepacks;
		public static final int itemicon_progress_delete_icons;
		public static final int itemicon_progress_delete_icons_bg;
		public static final int itemicon_progress_download_icon;
		public static final int itemicon_progress_download_icon_bg;
		public static final int itemicon_recommended_item_more_button = 2131165932;
		public static final int itemicon_select_bucket;
		public static final int itemicon_select_no_bucket;
		public static final int itemicon_select_no_icons;
		public static final int itemicon_select_no_icons_bg;
		public static final int itemicon_share_homepack_error_etc;
		public static final int itemicon_share_homepack_error_invalid_id;
		public static final int itemicon_share_homepack_text;
		public static final int itemicon_share_homepack_title;
		public static final int itemicon_tab_title_applied;
		public static final int itemicon_tab_title_buzz;
		public static final int itemicon_tab_title_downloaded;
		public static final int itemicon_tab_title_editedbg;
		public static final int itemicon_tab_title_myicon;
		public static final int itemicon_tab_title_mypanelbg;
		public static final int itemicon_tab_title_recommand;
		public static final int itemicon_toast_canceld_remove_icon_user_canceled;
		public static final int itemicon_toast_canceld_remove_icon_user_canceled_bg;
		public static final int itemicon_toast_complete_selected_homepack_removed;
		public static final int itemicon_toast_complete_selected_icon_remove;
		public static final int itemicon_toast_complete_selected_icon_remove_bg;
		public static final int itemicon_toast_failed_add_icon;
		public static final int itemicon_toast_failed_add_icon_bg;
		public static final int itemicon_toast_failed_cause_not_found_gallery_app;
		public static final int itemicon_toast_failed_download_icon;
		public static final int itemicon_toast_failed_download_icon_bg;
		public static final int itemicon_toast_failed_import_photo;
		public static final int itemicon_toast_failed_remove_icon_has_refer;
		public static final int itemicon_toast_failed_remove_icon_has_refer_bg;
		public static final int itemicon_toast_failed_remove_icons_unknown_error;
		public static final int itemicon_toast_failed_remove_icons_unknown_error_bg;
		/**
		 * Checkpoint for the sequence: 2131165963 is 60 above the 2131165903 held sixty lines
		 * earlier. The per-line rule still holds across the long itemicon run.
		 */
		public static final int kakao_account_login = 2131165963;
		public static final int kakao_account_signup = 2131165964;
		public static final int kakao_account_signup_desc = 2131165965;
		public static final int kakao_chanel_task_label = 2131165966;
		public static final int kakaosearch_cancel;
		public static final int kakaosearch_channel_card_error_message = 2131165968;
		public static final int kakaosearch_close = 2131165969;
		public static final int kakaosearch_hot_keyword_entertain;
		public static final int kakaosearch_hot_keyword_news;
		public static final int kakaosearch_hot_keyword_realtime;
		public static final int kakaosearch_hot_keyword_realtime_issue = 2131165973;
		public static final int kakaosearch_hot_keyword_sports;
		public static final int kakaosearch_menu_copy_url = 2131165975;
		public static final int kakaosearch_menu_copy_url_message;
		public static final int kakaosearch_menu_open_web = 2131165977;
		public static final int kakaosearch_menu_share = 2131165978;
		public static final int kakaosearch_menu_share_to_friend = 2131165979;
		public static final int kakaosearch_no_history;
		public static final int kakaosearch_off_history;
		public static final int kakaosearch_ok;
		public static final int kakaosearch_refresh_button;
		public static final int kakaosearch_refresh_button_ing;
		public static final int kakaosearch_result_geolocation_permission = 2131165985;
		public static final int kakaosearch_search_bar_hint;
		public static final int kakaosearch_unable_to_open_url;
		public static final int keepprocess_settings_summary;
		public static final int keepprocess_settings_title;
		public static final int launcher_agree;
		public static final int launcher_disagree;
		public static final int launcher_push_pull_agree_dialog_msg;
		public static final int launcher_push_pull_dialog_date;
		public static final int launcher_push_pull_dialog_off_msg;
		public static final int launcher_push_pull_dialog_on_msg;
		public static final int launcher_upgrade_required;
		public static final int less_than_jellybean_btn;
		public static final int less_than_jellybean_message;
		public static final int link_folder_sync_dialog_msg;
		public static final int link_folder_sync_dialog_title;
		public static final int link_folder_used_description;
		public static final int link_folder_used_description_title;
		public static final int loading_for_request_web;
		public static final int loading_msg;
		public static final int lock_app_lock_on_toast;
		public static final int lock_app_lock_selected_toast;
		public static final int lock_app_select_dialog_title;
		public static final int lock_appdrawer_lock_on_toast;
		public static final int lock_hidden_app_title;
		public static final int lock_hiddenapps_lock_on_toast;
		public static final int lock_hiddenapps_selected_toast;
		/**
		 * Checkpoint for the sequence: 2131166012 is 49 above the 2131165963 held forty-nine lines
		 * earlier.
		 */
		public static final int lock_intruder_pick_switch_msg = 2131166012;
		public static final int lock_intruder_summary;
		public static final int lock_make_password_description;
		public static final int lock_make_password_title;
		public static final int lock_password_change_description;
		public static final int lock_password_change_title;
		/**
		 * The dialog description and title entries hold consecutive values, 2131166018 and
		 * 2131166019, matching their adjacent names.
		 */
		public static final int lock_password_changed_dialog_description = 2131166018;
		public static final int lock_password_changed_dialog_title = 2131166019;
		public static final int lock_password_changed_send_email_msg;
		public static final int lock_password_changed_send_email_subject;
		public static final int lock_password_changed_send_mail = 2131166022;
		public static final int lock_password_check_unmatch;
		public static final int lock_password_confirm_description;
		public static final int lock_password_confirm_title;
		public static final int lock_password_confirm_unmatch_msg;
		public static final int lock_password_help_dialog_msg = 2131166027;
		public static final int lock_password_help_dialog_title = 2131166028;
		public static final int lock_password_input;
		public static final int lock_password_input_ban;
		public static final int lock_password_input_ban_for_1min;
		public static final int lock_password_input_remain_n_sec;
		public static final int lock_password_title;
		public static final int lock_password_unmatch_n_times;
		public static final int lock_screen_forget_password_balloon_coachmark_messge;
		public static final int lock_screen_forget_password_balloon_coachmark_title;
		public static final int lock_screen_password_send_caution_message;
		public static final int lock_screen_password_send_message = 2131166038;
		public static final int lock_setting_access_permission_msg;
		public static final int lock_setting_access_permission_title;
		public static final int lock_setting_app_drawer_summary;
		public static final int lock_setting_app_drawer_title;
		public static final int lock_setting_app_summary;
		public static final int lock_setting_app_title;
		public static final int lock_setting_hidden_app_summary;
		public static final int lock_setting_hidden_app_title;
		public static final int lock_setting_intruder_pick_on_off_title = 2131166047;
		public static final int lock_setting_intruder_pick_summary;
		public static final int lock_setting_intruder_pick_title;
		public static final int lock_setting_password_reset_summary;
		public static final int lock_setting_password_reset_title;
		public static final int lock_setting_summary;
		public static final int lock_setting_timer_10_sec;
		public static final int lock_setting_timer_1_min;
		public static final int lock_setting_timer_30_sec;
		public static final int lock_setting_timer_3_min;
		public static final int lock_setting_timer_5_min;
		public static final int lock_setting_timer_immediate;
		public static final int lock_setting_timer_screen_off;
		public static final int lock_setting_timer_setting_summary;
		public static final int lock_setting_timer_setting_title;
		public static final int lock_setting_title;
		public static final int lock_workspace;
		public static final int lockscreen_battery_charging;
		public static final int lockscreen_guide_dislike_btn_title;
		public static final int lockscreen_guide_dislike_information_toast;
		public static final int lockscreen_guide_enable_message = 2131166067;
		public static final int lockscreen_guide_like_btn_title;
		public static final int lockscreen_guide_notification_enable_message;
		public static final int lockscreen_guide_notification_enable_title;
		public static final int lockscreen_new_notification_message;
		public static final int lockscreen_notification_delete = 2131166072;
		public static final int lockscreen_notification_open = 2131166073;
		public static final int lockscreen_notification_time_now;
		public static final int lockscreen_password_dial_change_description;
		public static final int lockscreen_pattern_a_min_input_ban;
		public static final int lockscreen_pattern_input_ban;
		public static final int lockscreen_pattern_title;
		public static final int lockscreen_pattern_unmatch;
		public static final int lockscreen_pattern_unmatch_count;
		public static final int lockscreen_pullup_to_release_text;
		public static final int lockscreen_send_email_context_message;
		public static final int lockscreen_send_email_context_title;
		public static final int lockscreen_settings_summary;
		public static final int lockscreen_settings_title;
		public static final int lockscreen_title;
		/**
		 * The ls_ prefix sorts after lockscreen_ because 's' is above 'o'. That is why this entry
		 * and its value, 2131166087, follow the lockscreen block rather than sit inside it.
		 */
		public static final int ls_battery_charging = 2131166087;
		public static final int ls_weather_load_error;
		public static final int making_backup_file;
		public static final int memory_alarm_settings_dlg_end_time = 2131166090;
		public static final int memory_alarm_settings_dlg_every_time;
		public static final int memory_alarm_settings_dlg_start_time = 2131166092;
		public static final int memory_alarm_settings_item_alarm_time_title;
		public static final int memory_alarm_settings_item_available_memory_usage;
		public static final int memory_alarm_settings_item_available_memory_usage_title;
		public static final int memory_alarm_settings_title;
		public static final int memory_cleaner_clear_btn = 2131166097;
		public static final int memory_cleaner_progress_text_finished;
		public static final int memory_cleaner_progress_text_ing;
		public static final int memory_cleaner_progress_text_init;
		public static final int memory_cleaner_total_memory = 2131166101;
		public static final int memory_cleaner_usage_memory = 2131166102;
		public static final int memory_exclude_apps_summary = 2131166103;
		public static final int memory_exclude_apps_title;
		public static final int message_for_permission_always_deny_popup;
		/**
		 * The permission grant entries run from 2131166106 to 2131166117 in name order. Each _desc
		 * entry immediately follows its base name and takes the next value.
		 */
		public static final int message_for_permission_grant_button = 2131166106;
		public static final int message_for_permission_grant_contacts = 2131166107;
		public static final int message_for_permission_grant_contacts_desc = 2131166108;
		public static final int message_for_permission_grant_desc_bottom = 2131166109;
		public static final int message_for_permission_grant_desc_top;
		public static final int message_for_permission_grant_phone = 2131166111;
		public static final int message_for_permission_grant_phone_desc = 2131166112;
		public static final int message_for_permission_grant_sms = 2131166113;
		public static final int message_for_permission_grant_sms_desc = 2131166114;
		public static final int message_for_permission_grant_storage = 2131166115;
		public static final int message_for_permission_grant_storage_desc = 2131166116;
		public static final int message_for_permission_grant_title = 2131166117;
		public static final int more_menu_adjust_transparency;
		public static final int more_menu_change_allapps_widget_grid;
		public static final int more_menu_change_grid;
		public static final int more_menu_cycle_scroll;
		public static final int more_menu_hide_applications;
		public static final int more_menu_manage_applications = 2131166123;
		public static final int more_menu_new_folder;
		public static final int more_menu_scroll_direction;
		public static final int more_menu_sort;
		public static final int move_to_desktop = 2131166127;
		public static final int move_to_desktop_locked = 2131166128;
		public static final int move_to_desktop_locked_toast_msg;
		public static final int movement_not_enough_space;
		public static final int msg_enter_widget_configuration;
		public static final int msg_error_getting_otherlauncher_list;
		public static final int msg_homepack_can_take_a_long_time = 2131166133;
		public static final int my_board = 2131166134;
		public static final int my_tab_favorite_add_icon_txt;
		public static final int my_tab_favorite_title = 2131166136;
		public static final int my_tab_my_search_word_title = 2131166137;
		public static final int my_tab_search_bar_hint;
		public static final int new_folder;
		public static final int new_shortcut_install_not_enough_space;
		public static final int next;
		public static final int next_time;
		public static final int no;
		public static final int no_backups_in_list = 2131166144;
		public static final int no_exists_compatible_launcher;
		public static final int no_needed_import;
		public static final int no_selected_app;
		public static final int not_enough_space;
		public static final int not_exist_apps_msg;
		public static final int notification_action_title_share;
		public static final int notification_image_text_share_homepackbuzz;
		public static final int notification_inbox_line1_go_help;
		public static final int notification_inbox_line2_go_help;
		public static final int notification_inbox_line3_go_help;
		public static final int notification_inbox_message_go_help;
		public static final int notification_inbox_title_go_help;
		public static final int notification_message_first_access_homepackbuzz1;
		public static final int notification_message_first_access_homepackbuzz2;
		public static final int notification_message_first_access_homepackbuzz3;
		public static final int notification_message_go_help;
		public static final int notification_message_memory_cleaner_alarm;
		public static final int notification_message_share_homepackbuzz;
		public static final int notification_msg_longrun_service;
		public static final int notification_setting_push_pull_noti_summary;
		public static final int notification_setting_push_pull_noti_title;
		public static final int notification_settings_homepack_share_dlg_message;
		public static final int notification_settings_homepack_share_summary;
		public static final int notification_settings_homepack_share_title;
		public static final int notification_settings_homepackbuzz_dlg_message = 2131166169;
		public static final int notification_settings_homepackbuzz_summary = 2131166170;
		public static final int notification_settings_homepackbuzz_title = 2131166171;
		public static final int notification_settings_summary;
		public static final int notification_settings_title;
		public static final int notification_ticker_first_access_homepackbuzz1;
		public static final int notification_ticker_first_access_homepackbuzz2;
		public static final int notification_ticker_first_access_homepackbuzz3;
		public static final int notification_ticker_go_help;
		public static final int notification_ticker_share_homepackbuzz;
		public static final int notification_title_first_access_homepackbuzz1;
		public static final int notification_title_first_access_homepackbuzz2;
		public static final int notification_title_first_access_homepackbuzz3;
		public static final int notification_title_go_help;
		public static final int notification_title_longrun_service;
		public static final int notification_title_memory_cleaner_alarm;
		public static final int notification_title_share_homepackbuzz;
		/**
		 * Checkpoint for the sequence: 2131166186 is 174 above the 2131166012 held one hundred
		 * seventy-four lines earlier. The notlogged_fragment entries that follow run one per line
		 * up to 2131166196.
		 */
		public static final int notlogged_fragment_detail = 2131166186;
		public static final int notlogged_fragment_download_contents = 2131166187;
		public static final int notlogged_fragment_if_already_registered = 2131166188;
		public static final int notlogged_fragment_registration_benefit = 2131166189;
		public static final int notlogged_fragment_registration_via_facebook = 2131166190;
		public static final int notlogged_fragment_registration_via_gmail = 2131166191;
		public static final int notlogged_fragment_registration_via_other = 2131166192;
		public static final int notlogged_fragment_registration_via_qq = 2131166193;
		public static final int notlogged_fragment_registration_via_sinaweibo = 2131166194;
		public static final int notlogged_fragment_service_introduce = 2131166195;
		public static final int notlogged_fragment_upload_and_share_homescreen = 2131166196;
		/**
		 * This is the last name in sort order. An entry whose name sorts later goes after it.
		 */
		public static final int ocurred_error_try_again;
/**
 * Holds only static constants, so nothing needs an instance. Because the class is final and
 * StringIds is a static nested class, callers reach a value by its full path, for example
 * ResourceIds.StringIds.password_send.
 */

    // holding resource ids

        /**
         * Every field given a literal here is a compile-time constant. javac copies the number
         * into each class that reads it instead of loading it from this class. If a value is
         * renumbered, every class that uses it must be recompiled, or it keeps the old number.
         */
        public static final int other_launcher_workspace_import_failed = 2131166199;
        /**
         * Each field is int, so any literal written here must stay at or below 2147483647. The
         * largest one in this class, 2131166664, leaves 16316983 of headroom. A larger literal
         * would not compile as an int.
         */
        public static final int password_change_complete;
        public static final int password_change_failed;
        public static final int password_pattern_change_confirm_description;
        public static final int password_pattern_change_confirm_title;
        public static final int password_pattern_change_description;
        public static final int password_pattern_change_min_point_description;
        public static final int password_pattern_change_title;
        public static final int password_pattern_confirm_unmatch_description;
        /**
         * password_send, password_send_ignore and password_send_message are 2131166209, 2131166210
         * and 2131166212. No initialized constant here holds 2131166211.
         */
        public static final int password_send = 2131166209;
        public static final int password_send_ignore = 2131166210;
        public static final int password_send_mail_failed;
        public static final int password_send_message = 2131166212;
        public static final int password_send_title = 2131166213;
        public static final int password_sending_mail;
        /**
         * Declaration order is not value order. This constant is 2131166200, lower than the
         * password_send* values above it (2131166209 to 2131166213). Code that walks these fields
         * must not assume they rise line by line.
         */
        public static final int pass_select_homepack = 2131166200;
        public static final int permission_description_guide = 2131166215;
        public static final int permission_sub_title_guide = 2131166216;
        public static final int popup_application_not_found_message;
        public static final int preview_ask_delete_panel;
        public static final int preview_background_select_title = 2131166219;
        public static final int preview_upload;
        public static final int preview_upload_selected;
        public static final int previous = 2131166222;
        public static final int quick_access_service_host;
        public static final int quick_tips_access_homepackbuzz_subtitle_1;
        public static final int quick_tips_access_homepackbuzz_title;
        public static final int quick_tips_editing_icon_subtitle_1;
        public static final int quick_tips_editing_icon_title;
        public static final int quick_tips_homepack_download_subtitle_1;
        public static final int quick_tips_homepack_download_title;
        public static final int quick_tips_start_buzzmenu_subtitle_1;
        public static final int quick_tips_start_buzzmenu_title;
        public static final int quick_tips_title;
        public static final int recommend;
        public static final int recommend_app_change_message;
        /**
         * These recommend_* entries run consecutively from 2131166234 to 2131166241, one per line,
         * in the order they are declared.
         */
        public static final int recommend_app_select_dialog_msg_change_other_app = 2131166234;
        public static final int recommend_app_select_dialog_msg_designated_app = 2131166235;
        public static final int recommend_app_select_dialog_msg_download_amazon = 2131166236;
        public static final int recommend_app_select_dialog_msg_download_default = 2131166237;
        public static final int recommend_app_select_dialog_msg_download_playstore = 2131166238;
        public static final int recommend_items_loading_msg = 2131166239;
        public static final int recommend_items_nothing_msg = 2131166240;
        public static final int recommend_items_nothing_msg_at_fakedialog = 2131166241;
        public static final int release_folder;
        public static final int rename;
        public static final int request_permission_dlg_call_phone;
        public static final int request_permission_dlg_camera;
        public static final int request_permission_dlg_camera_alert;
        public static final int request_permission_dlg_get_accounts;
        public static final int request_permission_dlg_location;
        public static final int request_permission_dlg_read_call_log;
        public static final int request_permission_dlg_read_contact;
        public static final int request_permission_dlg_read_sms;
        public static final int request_permission_dlg_system_alert_window_alert;
        public static final int request_permission_dlg_system_alert_window_alert_for_bluelight;
        public static final int request_permission_dlg_system_alert_window_alert_for_lockscreen;
        public static final int request_permission_dlg_system_alert_window_alert_for_screen_off;
        public static final int request_permission_dlg_write_external_storage_alert;
        public static final int request_permission_dlg_write_setting_alert;
        public static final int restart_launcher_settings_summary;
        public static final int restart_launcher_settings_title;
        public static final int revert_dlg_cannot_revert_message;
        public static final int revert_dlg_delete_button_message;
        public static final int revert_dlg_revert_on_off_setting_message = 2131166262;
        public static final int revert_dlg_revert_on_off_setting_title;
        public static final int revert_dlg_revert_previous_theme_message;
        public static final int revert_setting_title;
        public static final int revert_settings_summary;
        public static final int revert_toast_complete;
        /**
         * row is 2131166268 and the next line is 2131166269. The value after that among the
         * initialized constants is 2131166271 on line 82, so 2131166270 is free of any initialized
         * constant in this class.
         */
        public static final int row = 2131166268;
        public static final int sceen_effect_get_notification = 2131166269;
        public static final int screencopy_ask_dialog_description;
        public static final int screencopy_ask_dialog_title;
        public static final int screen_effect_battery_dialog_msg;
        /**
         * From here through line 109, each initialized value is one more than the previous
         * initialized one: 2131166271 up to 2131166298. The only gap is 2131166293, between lines
         * 103 and 105, which no initialized constant here holds.
         */
        public static final int screen_effect_kakaotalk_link_button_text = 2131166271;
        public static final int screen_effect_kakaotalk_link_text = 2131166272;
        public static final int screen_effect_list_error_title = 2131166273;
        public static final int screen_effect_preview_already_acquire_item = 2131166274;
        public static final int screen_effect_preview_dialog_text_lock = 2131166275;
        public static final int screen_effect_preview_dialog_text_when_ready = 2131166276;
        public static final int screen_effect_preview_dialog_title = 2131166277;
        public static final int screen_effect_preview_homepackbuzz_button_text = 2131166278;
        public static final int screen_effect_preview_kakao_link_invite_text = 2131166279;
        public static final int screen_effect_preview_kakao_link_share_text = 2131166280;
        public static final int screen_effect_preview_kakao_link_signup_text = 2131166281;
        public static final int screen_effect_preview_loading_link = 2131166282;
        public static final int screen_effect_preview_login_link_text = 2131166283;
        public static final int screen_effect_preview_more_information_text = 2131166284;
        public static final int screen_effect_preview_share_text_when_lock = 2131166285;
        public static final int screen_effect_preview_share_text_when_ready_from_notification = 2131166286;
        public static final int screen_effect_preview_share_text_when_ready_from_ready_button = 2131166287;
        public static final int screen_effect_preview_share_text_when_unlock = 2131166288;
        public static final int screen_effect_preview_sub_title_when_lock = 2131166289;
        public static final int screen_effect_preview_sub_title_when_ready = 2131166290;
        public static final int screen_effect_preview_valid_date = 2131166291;
        public static final int screen_effect_setting_first_enter_guide_text = 2131166292;
        public static final int screen_effect_setting_header_list;
        public static final int screen_effect_setting_header_living = 2131166294;
        public static final int screen_effect_setting_toast_expire_effect_item = 2131166295;
        public static final int screen_effect_update_launcher_dlg_message = 2131166296;
        public static final int screen_effect_update_launcher_dlg_title = 2131166297;
        public static final int screen_effect_update_notification = 2131166298;
        /**
         * The number does not follow its neighbours. The line above holds 2131166298, and this one
         * is 2131166664, which is 366 higher. The value comes from the literal alone, not from
         * where the line sits.
         */
        public static final int screen_effect_default_share_url = 2131166664;
        public static final int scroll_direction_horizontal_grid;
        public static final int scroll_direction_vertical_list;
        public static final int search_daum_disabled_history_message = 2131166303;
        public static final int search_daum_history_disable;
        public static final int search_daum_history_disable_dialog_message;
        public static final int search_daum_history_disable_dialog_title;
        public static final int search_daum_history_enable;
        public static final int search_daum_history_remove_dialog_message;
        public static final int search_daum_history_remove_dialog_title;
        public static final int search_daum_no_history_message = 2131166310;
        public static final int select_action = 2131166311;
        public static final int service_connection_failed;
        public static final int setasdefaulthome_settings_summary;
        public static final int setasdefaulthome_settings_title;
        /**
         * The _cn variants sit one above their plain counterparts. community is 2131166315 and
         * community_cn is 2131166316. community_summary is 2131166317 and summary_cn is
         * 2131166318. Here the cn lines are listed before the plain ones.
         */
        public static final int setting_about_homepackbuzz_community_summary_cn = 2131166318;
        public static final int setting_about_homepackbuzz_community_summary = 2131166317;
        public static final int setting_about_homepackbuzz_community_url_cn;
        public static final int setting_about_homepackbuzz_community_url;
        public static final int setting_about_homepackbuzz_community_cn = 2131166316;
        public static final int setting_about_homepackbuzz_community = 2131166315;
        public static final int setting_advanced_appwidget_selfrefresh_help_message;
        public static final int setting_advanced_appwidget_selfrefresh_option_minutes;
        public static final int setting_advanced_appwidget_selfrefresh_option_off;
        public static final int setting_advanced_appwidget_selfrefresh_summary;
        public static final int setting_advanced_appwidget_selfrefresh_title;
        public static final int setting_advanced_buzzcard_display_on_wifi_only_summary;
        public static final int setting_advanced_buzzcard_display_on_wifi_only_title;
        /**
         * cache_delete is 2131166328 and its summary is 2131166330. 2131166329 is not held by any
         * initialized constant in this class.
         */
        public static final int setting_advanced_homepackbuzz_cache_delete = 2131166328;
        public static final int setting_advanced_homepackbuzz_cache_delete_summary = 2131166330;
        public static final int setting_advanced_homepackbuzz_cache_delete_complete;
        public static final int setting_app_decor;
        public static final int setting_desc_blur_summary;
        public static final int setting_folder_decor;
        /**
         * This group is listed out of numeric order. agreement_btn (2131166334) through
         * agreement_title (2131166338) run consecutively, then disagreement_btn is 2131166340,
         * disagreement_msg 2131166341 and disagreement_title 2131166342. No initialized constant
         * in this class holds 2131166339. disagreement_msg is declared first even though it is the
         * second-highest value.
         */
        public static final int setting_gps_policy_disagreement_msg = 2131166341;
        public static final int setting_gps_policy_agreement_btn = 2131166334;
        public static final int setting_gps_policy_disagreement_alert;
        public static final int setting_gps_policy_agreement_cancel_check = 2131166335;
        public static final int setting_gps_policy_agreement_cancel_msg = 2131166336;
        public static final int setting_gps_policy_agreement_cancel_title = 2131166337;
        public static final int setting_gps_policy_agreement_title = 2131166338;
        public static final int setting_gps_policy_disagreement_btn = 2131166340;
        public static final int setting_gps_policy_disagreement_title = 2131166342;
        public static final int setting_header_decor;
        public static final int setting_header_general;
        public static final int setting_header_security;
        public static final int setting_homepackbuzz_cache_delete;
        public static final int setting_homepackbuzz_cache_delete_summary;
        public static final int setting_homepackbuzz_login;
        public static final int setting_homepackbuzz_login_summary;
        public static final int setting_homepackbuzz_logout;
        public static final int setting_homepackbuzz_my_page;
        public static final int setting_homepackbuzz_my_page_summary;
        public static final int setting_homepackbuzz_notification;
        public static final int setting_homepackbuzz_notification_summary;
        public static final int setting_homepackbuzz_profile;
        public static final int setting_homepackbuzz_profile_summary;
        public static final int setting_homepackbuzz;
        public static final int setting_homepackbuzz_summary;
        public static final int setting_homepackbuzz_user_info_summary;
        public static final int setting_lockscreen_background_blur_text;
        public static final int setting_lockscreen_clock_display_24hours_type;
        public static final int setting_lockscreen_decorate_wallpaper;
        public static final int setting_lockscreen_decor_background;
        public static final int setting_lockscreen_decor_battery;
        public static final int setting_lockscreen_decor_clock;
        public static final int setting_lockscreen_decor_default_background;
        public static final int setting_lockscreen_decor_gallery_title;
        public static final int setting_lockscreen_decor_homepack_background;
        public static final int setting_lockscreen_decor_notification;
        public static final int setting_lockscreen_decor_shortcut;
        public static final int setting_lockscreen_decor_summary;
        public static final int setting_lockscreen_decor_title;
        public static final int setting_lockscreen_decor_weather;
        public static final int setting_lockscreen_display_apps_no_selected_toast;
        public static final int setting_lockscreen_display_apps_selected_toast;
        public static final int setting_lockscreen_display_battery_image;
        public static final int setting_lockscreen_display_battery_text;
        public static final int setting_lockscreen_enable_notification_center_summary;
        public static final int setting_lockscreen_enable_notification_center_title;
        public static final int setting_lockscreen_notification_allow_summary;
        public static final int setting_lockscreen_notification_allow_title;
        public static final int setting_lockscreen_notification_display_app_summary = 2131166382;
        public static final int setting_lockscreen_notification_display_app_title;
        public static final int setting_lockscreen_notification_protect_privacy_summary = 2131166384;
        public static final int setting_lockscreen_notification_protect_privacy_title;
        public static final int setting_lockscreen_quick_tel_title;
        public static final int setting_lockscreen_security_none;
        public static final int setting_lockscreen_security_password;
        public static final int setting_lockscreen_security_pattern;
        public static final int setting_lockscreen_security_title;
        public static final int setting_lockscreen_switch_summary;
        public static final int setting_lockscreen_switch_title;
        public static final int setting_lockscreen_text_align;
        public static final int setting_lockscreen_text_align_center;
        public static final int setting_lockscreen_text_align_left;
        public static final int setting_lockscreen_text_align_right;
        public static final int setting_lockscreen_weather_enable_title;
        public static final int setting_lockscreen_weather_location_auto;
        public static final int setting_lockscreen_weather_location_hint = 2131166399;
        public static final int setting_lockscreen_weather_location_search;
        public static final int setting_lockscreen_weather_location_setup_message;
        public static final int setting_lockscreen_weather_location_title = 2131166402;
        public static final int setting_lockscreen_weather_location_use_here = 2131166403;
        public static final int setting_lockscreen_weather_temperature_unit;
        public static final int setting_summary_app_decor;
        public static final int setting_summary_floating_setting;
        public static final int setting_summary_folder_decor;
        public static final int setting_summary_infobadge_decor;
        public static final int setting_system_lockscreen_off_summary;
        public static final int setting_system_lockscreen_off_title;
        public static final int setting_title_blur_setting;
        public static final int setting_title_floating_setting;
        /**
         * settings_buzzlauncherinfo_* mixes initialized and blank entries. The initialized ones
         * are 2131166413, 2131166414, 2131166418 and 2131166419. The two blank send_comment lines
         * and check_update_title fall between them in name order.
         */
        public static final int settings_buzzlauncherinfo_buzzlauncherinfo_title = 2131166413;
        public static final int settings_buzzlauncherinfo_check_update_summary = 2131166414;
        public static final int settings_buzzlauncherinfo_check_update_title;
        public static final int settings_buzzlauncherinfo_send_comment_desc;
        public static final int settings_buzzlauncherinfo_send_comment_title;
        public static final int settings_buzzlauncherinfo_thanksto_desc = 2131166418;
        public static final int settings_buzzlauncherinfo_thanksto_title = 2131166419;
        public static final int settings_header_advanced;
        public static final int settings_header_basic;
        public static final int settings_header_customer_center;
        public static final int settings_label = 2131166423;
        public static final int settings_summary_appdrawer;
        public static final int settings_summary_buzzlauncher_info;
        public static final int settings_summary_etc;
        public static final int settings_summary_feedback;
        public static final int settings_summary_help;
        public static final int settings_summary_homescreen;
        public static final int settings_summary_memory_cleaner;
        public static final int settings_summary_screen_effect;
        public static final int settings_title_appdrawer;
        public static final int settings_title_buzzlauncher_info;
        public static final int settings_title_etc;
        public static final int settings_title_feedback;
        public static final int settings_title_homescreen;
        public static final int settings_title_memory_cleaner;
        public static final int settings_title_screen_effect;
        /**
         * showing_mode_menu_all is 2131166439, and staff_picks below it is 2131166453. Fourteen
         * values lie between them, and none is held by an initialized constant here.
         */
        public static final int showing_mode_menu_all = 2131166439;
        public static final int snackbar_iconrecommend_action_message;
        public static final int snackbar_image_save_action_text;
        public static final int snackbar_image_save_description;
        public static final int snackbar_iconstyle_action_message;
        public static final int snackbar_iconrecommend_desc_message;
        public static final int snackbar_iconstyle_desc_message;
        public static final int sort_all_page_items;
        public static final int sort_area;
        public static final int sort_by_app_frequency;
        public static final int sort_by_earlier_installed;
        public static final int sort_by_latest_installed;
        public static final int sort_by_title;
        public static final int sort_current_page_items;
        public static final int staff_picks = 2131166453;
        public static final int start_buzzlauncher = 2131166454;
        public static final int themewizard_confirm_step_back_dialog_message;
        public static final int themewizard_confirm_step_upload_dialog_message;
        public static final int themewizard_confirm_step_upload_dialog_title;
        public static final int themewizard_customize_back_dialog_message;
        public static final int themewizard_customize_not_complete_message;
        public static final int themewizard_customize_step_help_toast;
        public static final int themewizard_customize_step_next_toast;
        public static final int themewizard_description = 2131166463;
        public static final int themewizard_external_storage_error_message;
        public static final int themewizard_filesize_upload_error_message;
        public static final int themewizard_homepackbuzz_btn;
        public static final int themewizard_homepackbuzz_description = 2131166467;
        public static final int themewizard_incompletely_customize_dialog_message = 2131166468;
        public static final int themewizard_launcher_update_dialog_message;
        public static final int themewizard_launcher_update_dialog_title;
        public static final int themewizard_network_error_message;
        public static final int themewizard_other_social_accounts_signup = 2131166472;
        public static final int themewizard_step1_exit_dialog_message;
        public static final int themewizard_step1_title;
        public static final int themewizard_step2_exit_dialog_message;
        public static final int themewizard_step2_title;
        public static final int themewizard_step3_exit_dialog_message;
        public static final int themewizard_step3_exit_dialog_message_uploaded;
        public static final int themewizard_step_complete = 2131166481;
        public static final int themewizard_theme_apply_btn = 2131166482;
        public static final int themewizard_theme_upload_btn;
        public static final int themewizard_theme_upload_dialog_message;
        public static final int themewizard_theme_upload_dialog_title;
        public static final int themewizard_upload_error_message;
        public static final int themewizard_upload_prepare_message;
        public static final int themewizard_upload_progress_message = 2131166488;
        public static final int themewizard_welcome_user_message_tail;
        public static final int themewizard_welcome_user_message_head;
        public static final int themewizard_random_template;
        /**
         * The value 2131166455 is one above start_buzzlauncher (2131166454), not near the other
         * themewizard_* values around it, which are in the 2131166463 to 2131166488 range.
         */
        public static final int themewizard_already_joined = 2131166455;
        public static final int themewizard_select_template_toast;
        public static final int tip_all_screens = 2131166491;
        public static final int tip_importing_compatible_launcher = 2131166492;
        public static final int title_action_tab;
        public static final int title_application_tab;
        public static final int title_for_permission_always_deny_popup;
        public static final int title_shortcut_tab;
        public static final int toast_add_fake_widget_is_not_matched;
        public static final int toast_add_user_apps_wizard_already_added_app;
        public static final int toast_application_in_external_storage;
        public static final int toast_ask_cancel_download_by_backkey;
        public static final int toast_ask_cancel_upload_by_backkey;
        public static final int toast_copied_to_clipboard;
        public static final int toast_error_message_floating_addview;
        public static final int toast_homepack_download_wifi_warning_message;
        public static final int toast_homepack_unavailabe;
        public static final int toast_image_save_failed;
        public static final int toast_itemedit_original_app_removed;
        public static final int toast_message_screen_capture_completed;
        public static final int toast_msg_appwidget_bind_failed;
        public static final int toast_msg_appwidget_load_failed;
        public static final int toast_msg_cannot_changed_gesture_action;
        public static final int toast_msg_copy_url_failed;
        public static final int toast_msg_copy_url_success;
        public static final int toast_msg_currently_used_item;
        public static final int toast_msg_get_gmail_account_failed;
        public static final int toast_msg_guide_name_onoff;
        public static final int toast_pick_gif_from_gallery;
        public static final int toast_memory_alarm_on_notification = 2131166508;
        public static final int toast_setasdefaulthome_already_applied;
        public static final int toast_unlock_screen;
        public static final int toast_user_signup_completed_message;
        public static final int try_again;
        public static final int try_flicking;
        public static final int twofingle_downglide_action_title;
        public static final int twofingle_sideglide_action_title;
        public static final int twofingle_upglide_action_title;
        public static final int unfold_all_progress_msg;
        public static final int uninstall;
        public static final int unknown_error_occured_dlg_message;
        public static final int unmatching_item_auto_classify_go_message;
        public static final int unmatching_item_auto_classify_message;
        public static final int unread_settings_title;
        public static final int upglide_action_title;
        public static final int upload_restriction_dlg_message;
        public static final int upload_restriction_dlg_title;
        /**
         * uploadform_check_uploaded_homepack_checkbox is 2131166537, four above update
         * (2131166533) at the end of the class. The two are far apart in the file but close in
         * value.
         */
        public static final int uploadform_check_uploaded_homepack_checkbox = 2131166537;
        public static final int url_location_policy;
        public static final int url_operation_policy;
        public static final int url_privacy_policy;
        public static final int url_rating;
        public static final int url_rating_cn;
        public static final int url_service_policy;
        public static final int url_thanksto;
        public static final int warning_title_copyright_protection;
        public static final int warning_msg_copyright_protection;
        public static final int warning_msg_privacy_in_upload_process;
        public static final int warning_widget_load_failed_msg = 2131166548;
        public static final int weather_gps_searching;
        public static final int weather_use_gps;
        public static final int weather;
        /**
         * The weather_* initialized values are 2131166550, 2131166551 and 2131166553. Line 364 is
         * two above line 362, and no initialized constant here holds 2131166552.
         */
        public static final int weather_address_search_input_hint = 2131166550;
        public static final int weather_address_search_no_result = 2131166551;
        public static final int weather_settings_region_limit_msg;
        public static final int weather_settings_add_region = 2131166553;
        public static final int weather_settings_title;
        public static final int whole_country;
        public static final int widget;
        public static final int workspace_edit_multibackground_coachmark_msg;
        public static final int ws_edit_background_desktop_mode_dialog_msg;
        public static final int ws_edit_background_panel_mode_dialog_msg;
        public static final int ws_edit_display_change_popup_panel_off;
        public static final int ws_edit_display_change_popup_panel_on;
        public static final int ws_edit_menu_cycle;
        public static final int ws_edit_menu_displayconstruction;
        public static final int ws_edit_menu_displaytransition;
        public static final int ws_edit_menu_dock;
        public static final int ws_edit_menu_effect_cube;
        public static final int ws_edit_menu_effect_default;
        public static final int ws_edit_menu_effect_fadeinout;
        public static final int ws_edit_menu_effect_flip;
        public static final int ws_edit_menu_effect_flip_crystal;
        public static final int ws_edit_menu_effect_flip_transparency;
        public static final int ws_edit_menu_effect_slide;
        public static final int ws_edit_menu_effect_stackfade;
        public static final int ws_edit_menu_effect_stairs;
        public static final int ws_edit_menu_effect_windmill;
        public static final int ws_edit_menu_effect_wipe;
        public static final int ws_edit_menu_iconstyle;
        public static final int ws_edit_menu_iconstyle_applieditem_label;
        public static final int ws_edit_menu_indicator;
        public static final int ws_edit_menu_label;
        public static final int ws_edit_menu_margin_0;
        public static final int ws_edit_menu_margin_1;
        public static final int ws_edit_menu_margin_2;
        public static final int ws_edit_menu_margin_3;
        public static final int ws_edit_menu_multi_panel;
        public static final int ws_edit_menu_out_margin;
        public static final int ws_edit_menu_in_margin;
        public static final int ws_edit_menu_panel_bg_buzz;
        public static final int ws_edit_menu_panel_bg_gallery;
        public static final int ws_edit_menu_panel_grid;
        public static final int ws_edit_menu_restore_previous;
        public static final int ws_edit_menu_status;
        public static final int ws_edit_menu_status_transparent;
        public static final int ws_edit_menu_wallpaper;
        public static final int ws_edit_restore_dialog_msg;
        /**
         * youtube_playlist is 2131166607, higher than every other initialized value except
         * screen_effect_default_share_url (2131166664).
         */
        public static final int youtube_playlist = 2131166607;
        public static final int yes;
        public static final int ok;
        /**
         * From here to the end, the constants are not in name order. update is 2131166533,
         * ws_edit_menu_design is 2131166571, and ws_edit_menu_original_icon is 2131166596. New
         * entries cannot be placed by value just by reading the surrounding lines.
         */
        public static final int update = 2131166533;
        public static final int ws_edit_menu_design = 2131166571;
        public static final int ws_edit_menu_original_icon = 2131166596;
        /**
         * The coach entries are consecutive. coach_n equals 2131166563 + n for n = 1 to 3, giving
         * 2131166564, 2131166565 and 2131166566. After them come applied at 2131166567 and origin
         * at 2131166568.
         */
        public static final int ws_edit_iconstyle_coach_1 = 2131166564;
        public static final int ws_edit_iconstyle_coach_2 = 2131166565;
        public static final int ws_edit_iconstyle_coach_3 = 2131166566;
        public static final int ws_edit_iconstyle_coach_applied = 2131166567;
        public static final int ws_edit_iconstyle_coach_origin = 2131166568;
        public static final int ws_edit_iconstyle_retry_msg;
// Generated resource ids; StringIds holds the string resource ids.


    /**
     * Loading ResourceIds does not run the block below. It runs once, on the first use of any
     * StringIds field, and sets every id at that moment.
     */

        /**
         * These fields get their values in the static block, not where they are declared, so they
         * are not constant expressions. They cannot be used as switch case labels or annotation
         * values. Other classes read them at run time instead of copying the number in, so a
         * changed value here reaches callers without recompiling them.
         */

        static {
            // Every field of StringIds is a blank final, so this block must assign each one
            // exactly once. A declared field left out here, or assigned a second time, stops the
            // class from compiling. Add a name to the declarations and to this block together.
            about_settings_feedback = 2131165218;
            // Ids are not dense. about_settings_feedback is 2131165218 and the next field is
            // 2131165225, so a number lying between two ids here need not belong to any of these
            // fields.
            about_settings_rating = 2131165225;
            about_settings_rating_desc = 2131165226;
            about_settings_rating_desc_cn = 2131165227;
            about_settings_share = 2131165230;
            about_settings_share_desc = 2131165231;
            about_settings_share_intent_chooser_title = 2131165232;
            about_settings_share_intent_launcher_url = 2131165233;
            about_settings_share_intent_launcher_url_cn = 2131165234;
            about_settings_share_intent_text_message = 2131165235;
            about_settings_share_intent_text_subject = 2131165236;
            about_settings_use_error_report_summary = 2131165237;
            about_settings_use_error_report_title = 2131165238;
            accessibility_for_samsung_lollipop_popup_msg = 2131165240;
            action_app_drawer = 2131165241;
            action_buzz_talk = 2131165243;
            action_decoration = 2131165244;
            action_default_panel = 2131165245;
            action_home_screen_share = 2131165246;
            action_homepackbuzz = 2131165247;
            action_imageicon = 2131165248;
            action_kakao_channel = 2131165249;
            action_launch_search = 2131165250;
            action_launcher_menu = 2131165251;
            action_launcher_setting = 2131165252;
            action_not_found = 2131165253;
            action_panel_preview = 2131165254;
            action_quick_scroll = 2131165255;
            action_screen_off = 2131165256;
            action_show_mypage = 2131165257;
            action_show_notification = 2131165258;
            action_show_recent_apps = 2131165259;
            // action_show_screen_1 to action_show_screen_9 are consecutive, 2131165260 to
            // 2131165268, so screen n is 2131165259 + n. For example, screen 5 is 2131165264. Any
            // code that computes these ids instead of naming the field depends on that run staying
            // unbroken.
            action_show_screen_1 = 2131165260;
            action_show_screen_2 = 2131165261;
            action_show_screen_3 = 2131165262;
            action_show_screen_4 = 2131165263;
            action_show_screen_5 = 2131165264;
            action_show_screen_6 = 2131165265;
            action_show_screen_7 = 2131165266;
            action_show_screen_8 = 2131165267;
            action_show_screen_9 = 2131165268;
            action_themewizard = 2131165269;
            action_toggle_dockbar = 2131165270;
            action_toggle_indicator = 2131165271;
            action_toggle_statusbar = 2131165272;
            activity_not_found = 2131165273;
            add_app_widget_text_guide = 2131165274;
            allapps_search_history_not_available = 2131165287;
            allapps_search_history_popup_delete = 2131165288;
            allapps_search_no_result_msg = 2131165290;
            app_drawers_folder_nothing = 2131165293;
            app_info = 2131165294;
            app_installed = 2131165295;
            app_link_confirm_dlg_title = 2131165296;
            app_lock_password_send_caution_message = 2131165300;
            app_name = 2131165301;
            app_name_homepackbuzz = 2131165302;
            app_price_free = 2131165303;
            app_recommend_remove = 2131165306;
            app_title_color = 2131165308;
            app_title_shadow = 2131165309;
            appdrawer_app_title_shadow = 2131165310;
            appdrawer_menu_click_to_auto_folder_toast = 2131165312;
            appdrawer_menu_coachmark = 2131165313;
            appdrawers_folder = 2131165314;
            apply_homepack_to_phone = 2131165318;
            apply_now = 2131165319;
            appmatching_result_select_dlg_title = 2131165323;
            apppreference_setting_coach_msg_1 = 2131165324;
            apppreference_setting_coach_msg_2 = 2131165325;
            apppreference_setting_dlg_move_to_preference_activity = 2131165326;
            apppreference_setting_dlg_recommend_msg = 2131165327;
            apppreference_setting_dlg_show_app_list = 2131165328;
            apppreference_setting_dlg_title = 2131165329;
            appprefs_default_title_browser = 2131165330;
            appprefs_default_title_calculator = 2131165331;
            appprefs_default_title_calendar = 2131165332;
            appprefs_default_title_camera = 2131165333;
            appprefs_default_title_clock = 2131165334;
            appprefs_default_title_contacts = 2131165335;
            appprefs_default_title_email = 2131165336;
            appprefs_default_title_gallery = 2131165337;
            appprefs_default_title_map = 2131165338;
            appprefs_default_title_messenger = 2131165339;
            appprefs_default_title_music = 2131165340;
            appprefs_default_title_news = 2131165341;
            appprefs_default_title_sns = 2131165342;
            appprefs_default_title_weather = 2131165343;
            appprefs_menu_help = 2131165347;
            appprefs_menu_reset_appprefs = 2131165348;
            appprefs_menu_setting_appmatching_popup = 2131165349;
            appprefs_settings_description = 2131165350;
            appprefs_settings_listrow_default_desc = 2131165351;
            appprefs_settings_title = 2131165352;
            appprefs_unregister_app = 2131165353;
            apps = 2131165354;
            // apps_client_id through apps_service_sslPort take values from 2131166620 upward. That
            // is well above the run their neighbours use: apps is 2131165354 and the next name is
            // 2131165356. Ids therefore do not follow name order across the class, so never sort,
            // search or compare these names by their ids.
            apps_client_id = 2131166625;
            apps_client_key = 2131166626;
            apps_client_secret = 2131166627;
            apps_service_host = 2131166629;
            apps_service_port = 2131166630;
            apps_service_sslPort = 2131166631;
            appwidget_auto_binding_allow_always_message = 2131165356;
            appwidget_auto_binding_allow_always_title = 2131165357;
            appwidget_auto_binding_user_canceled_message = 2131165358;
            appwidget_auto_binding_user_canceled_title = 2131165359;
            appwidget_question_add_widget_by_pick = 2131165360;
            appwidget_request_long_press = 2131165361;
            appwidget_request_widget_group = 2131165362;
            ask_lock_workspace_description = 2131165364;
            ask_restore_backup = 2131165365;
            ask_show_userlogin_for_upload = 2131165366;
            ask_update_launcher_version_footer = 2131165367;
            ask_update_launcher_version_header = 2131165368;
            backup_complete = 2131165369;
            backup_failed = 2131165370;
            backup_failed_specific_get_widgetdata = 2131165371;
            backup_failed_specific_widgetdata_maxsize_reached = 2131165372;
            backup_restore_complete = 2131165374;
            backup_restore_failed = 2131165375;
            backup_selected_count = 2131165376;
            backup_selected_count_bytes = 2131165377;
            backup_settings_summary = 2131165378;
            backup_settings_title = 2131165379;
            badge_design_setting_bg_color_title = 2131165381;
            badge_design_setting_color_picker_dialog_title = 2131165382;
            badge_design_setting_edit_btn_title = 2131165384;
            badge_design_setting_size_large = 2131165386;
            badge_design_setting_size_medium = 2131165387;
            badge_design_setting_size_selector_dialog_title = 2131165388;
            badge_design_setting_size_small = 2131165389;
            badge_design_setting_text_color_title = 2131165390;
            badge_design_setting_title = 2131165391;
            badge_gmail_account_select_dialog_title = 2131165393;
            badge_settings_call_title = 2131165395;
            badge_settings_email_title = 2131165396;
            badge_settings_gmail_title = 2131165397;
            badge_settings_sms_title = 2131165399;
            badge_settings_summary = 2131165400;
            bluelight_notification_disable = 2131165402;
            bluelight_notification_enable = 2131165403;
            bluelight_setting_brightness_title = 2131165404;
            bluelight_setting_caution = 2131165405;
            bluelight_setting_caution_popup_desc = 2131165406;
            bluelight_setting_caution_popup_detail_1 = 2131165407;
            bluelight_setting_caution_popup_detail_2 = 2131165408;
            bluelight_setting_caution_popup_detail_3 = 2131165409;
            bluelight_setting_caution_popup_detail_4 = 2131165410;
            bluelight_setting_caution_popup_title = 2131165411;
            bluelight_setting_color_title = 2131165414;
            bluelight_setting_desc = 2131165415;
            bluelight_setting_notification_desc = 2131165416;
            bluelight_setting_notification_title = 2131165417;
            bluelight_setting_reserve_desc = 2131165418;
            bluelight_setting_reserve_schedule_title = 2131165420;
            bluelight_setting_reserve_title = 2131165421;
            bluelight_setting_title = 2131165422;
            bluelight_title = 2131165423;
            // Both buzz_card ids belong to the high run (2131166634, 2131166635). The next name
            // drops back to 2131165429.
            buzz_card_api_url = 2131166634;
            buzz_card_channel_api_url = 2131166635;
            buzzmenu_add_app_widget_coachmark = 2131165429;
            cancel = 2131165430;
            check_launcher_version_result_failed = 2131165431;
            check_launcher_version_result_same = 2131165432;
            checking_new_launcher_version = 2131165433;
            close = 2131165434;
            coachmark_appdrawer_gesture_desc = 2131165435;
            coachmark_appdrawer_gesture_title = 2131165436;
            // This numbered pair starts at 0, not 1 as action_show_screen does. _0 is 2131165439
            // and _1 is 2131165440.
            coachmark_gesture_toast_msg_0 = 2131165439;
            coachmark_gesture_toast_msg_1 = 2131165440;
            // Inside the high run the order breaks again. nickname gets 2131166637 and userId gets
            // 2131166620, so a lower id does not mean an earlier name.
            com_kakao_profile_nickname = 2131166637;
            com_kakao_profile_userId = 2131166620;
            complete = 2131165447;
            complete_importing_another_launcher_workspace = 2131165448;
            completed_logout = 2131165449;
            confirm = 2131165450;
            crop_menu_grid_settings = 2131165456;
            crop_menu_item_grid_setting_custom = 2131165457;
            crop_menu_item_grid_setting_free = 2131165458;
            crop_menu_item_rotate_settings_ccw = 2131165459;
            crop_menu_item_rotate_settings_cw = 2131165460;
            crop_menu_rotate_settings = 2131165461;
            // These three are in the high run, 2131166639 to 2131166642. Their neighbours,
            // 2131165461 above and 2131165462 below, are adjacent to each other.
            daum_hotkeyword_app_key = 2131166639;
            daum_search_url = 2131166641;
            daum_suggest_app_key = 2131166642;
            default_home_selection_guide_message = 2131165462;
            default_home_selection_guide_title = 2131165463;
            default_home_selection_text_guide_under_kitkat = 2131165465;
            delete = 2131165466;
            delete_toast_system_app_will_not_deleted = 2131165467;
            desktop_item_menu_appinfo = 2131165468;
            desktop_item_menu_copypaste = 2131165469;
            desktop_item_menu_delete = 2131165470;
            desktop_item_menu_edit = 2131165471;
            desktop_item_menu_iconchange = 2131165472;
            desktop_item_menu_resize = 2131165473;
            desktop_item_menu_scalemode_auto_fit = 2131165474;
            desktop_item_menu_scalemode_fill = 2131165475;
            desktop_item_menu_scalemode_fixed = 2131165476;
            desktop_item_menu_scalemode_match_height = 2131165477;
            desktop_item_menu_scalemode_match_width = 2131165478;
            device_admin_screen_off_explanation = 2131165479;
            device_admin_screen_off_setting = 2131165480;
            device_admin_screen_off_setting_message = 2131165481;
            dialog_msg_appwidget_in_sdcard = 2131165482;
            dialog_msg_do_not_delete_homepackbuzz_icon = 2131165483;
            dialog_msg_homepack_publish_private_status_na = 2131165484;
            dialog_title_homepack_publish_private_status_na = 2131165485;
            dlg_launcher_update_badrequest_message = 2131165486;
            dlg_launcher_update_critical_message = 2131165488;
            dlg_launcher_update_warning_message = 2131165491;
            dlg_revert_fail_message_heavy_widget_size = 2131165492;
            dlg_revert_fail_message_myicon = 2131165493;
            dlg_revert_fail_message_widget_config_data = 2131165494;
            dlg_revert_save_fail_message = 2131165495;
            dont_ask_again = 2131165496;
            doubletouch_action_title = 2131165497;
            downglide_action_title = 2131165498;
            error_msg_external_storage_not_available = 2131165500;
            error_msg_import_homepack_set_wallpaper_failed = 2131165501;
            error_msg_invalid_backup_file = 2131165502;
            error_msg_network_not_available = 2131165503;
            error_msg_outofmemory = 2131165504;
            error_msg_server_error_occurred = 2131165505;
            error_msg_server_not_response = 2131165506;
            error_msg_service_unavailable = 2131165507;
            error_msg_unknown = 2131165508;
            error_report_activity_category_value_allscreen = 2131165510;
            error_report_activity_category_value_appdrawer = 2131165511;
            error_report_activity_category_value_buzzsetting = 2131165512;
            error_report_activity_category_value_content = 2131165513;
            error_report_activity_category_value_decor = 2131165514;
            error_report_activity_category_value_etc = 2131165515;
            error_report_activity_category_value_homepackbuzz = 2131165516;
            error_report_activity_category_value_select = 2131165517;
            error_report_activity_title = 2131165518;
            error_report_check_policy_agreement = 2131165520;
            error_report_cs_mail_address = 2131165522;
            error_report_email_content = 2131165523;
            error_report_email_subject = 2131165524;
            error_report_select_category = 2131165527;
            failed_importing_another_launcher_workspace = 2131165530;
            fake_resolve_change_app_button_msg = 2131165531;
            fake_resolve_change_widget_button_msg = 2131165533;
            floating_add_popup_contacts = 2131165534;
            floating_add_popup_contacts_more = 2131165535;
            floating_add_popup_no_starred_contacts = 2131165536;
            floating_add_popup_other_contacts = 2131165537;
            floating_app_install_promotion_guide_text = 2131165538;
            floating_button_notification_summary = 2131165540;
            floating_button_notification_title = 2131165541;
            floating_event_page_promotion_guide_text = 2131165543;
            floating_gesture_action_bluelight_toggle = 2131165544;
            floating_gesture_action_empty = 2131165545;
            floating_gesture_action_home_key = 2131165546;
            floating_gesture_action_move_to_status_bar = 2131165547;
            floating_gesture_action_run_app = 2131165548;
            floating_gesture_action_screen_capture = 2131165549;
            floating_gesture_setting_double_click_title = 2131165550;
            floating_gesture_setting_long_press_title = 2131165551;
            floating_icon_app_install_completed_snack_bar_message = 2131165552;
            floating_icon_edit_guide_size = 2131165554;
            floating_icon_edit_opacity = 2131165555;
            floating_icon_edit_size = 2131165556;
            floating_icon_edit_tab_diy = 2131165557;
            floating_icon_edit_tab_option = 2131165558;
            floating_icon_edit_tab_recommend = 2131165559;
            floating_icon_edit_title = 2131165560;
            floating_panel_coarch_mark_text = 2131165561;
            floating_setting_alarm_summary = 2131165562;
            floating_setting_alarm_title = 2131165563;
            floating_setting_enable_summary = 2131165564;
            floating_setting_enable_title = 2131165565;
            floating_setting_free_layout_summary = 2131165566;
            floating_setting_free_layout_title = 2131165567;
            floating_setting_gesture_summary = 2131165568;
            floating_setting_gesture_title = 2131165569;
            floating_setting_icon_edit_summary = 2131165570;
            floating_setting_icon_edit_title = 2131165571;
            floating_setting_only_show_home_summary = 2131165572;
            floating_setting_only_show_home_title = 2131165573;
            floating_toggle_blue_light_text = 2131165574;
            floating_toggle_context_menu_title = 2131165575;
            floating_toggle_data_text = 2131165576;
            floating_toggle_flash_text = 2131165577;
            floating_toggle_rotation_text = 2131165578;
            floating_toggle_silence_text = 2131165579;
            floating_toggle_sound_text = 2131165580;
            floating_toggle_vibration_text = 2131165581;
            floating_toggle_wifi_text = 2131165582;
            folder = 2131165583;
            folder_auto_classify = 2131165584;
            folder_auto_classify_app_installed = 2131165585;
            folder_auto_classify_app_installed_btn = 2131165586;
            folder_auto_classify_complete = 2131165590;
            folder_auto_classify_off = 2131165593;
            folder_auto_classify_on = 2131165594;
            folder_auto_classify_progress_msg = 2131165595;
            folder_design_setting_frame_color_title = 2131165597;
            folder_design_setting_full_screen_title = 2131165598;
            folder_design_setting_shape_edit_btn_title = 2131165599;
            folder_design_setting_shape_edit_title = 2131165600;
            folder_items_exceeds_limit = 2131165601;
            folder_release_help_title = 2131165605;
            folder_type_business = 2131165606;
            folder_type_communication = 2131165607;
            folder_type_entertainment = 2131165608;
            folder_type_finance = 2131165609;
            folder_type_games = 2131165610;
            folder_type_health_fitness = 2131165611;
            folder_type_library = 2131165612;
            folder_type_lifestyle = 2131165613;
            folder_type_personalization = 2131165614;
            folder_type_photography = 2131165615;
            folder_type_productivity = 2131165616;
            folder_type_shopping = 2131165617;
            folder_type_social = 2131165618;
            folder_type_sports = 2131165619;
            folder_type_travel = 2131165620;
            folder_type_utility = 2131165621;
            folder_type_video = 2131165622;
            // gcm_sender_id (2131166643) is also in the high run, placed between neighbours at
            // 2131165622 and 2131165624.
            gcm_sender_id = 2131166643;
            gesture_change_another_target = 2131165624;
            gesture_long_press_menu_key = 2131165625;
            gesture_setting_coach_msg_1 = 2131165626;
            gesture_setting_coach_msg_2 = 2131165627;
            gesture_setting_coach_msg_completed = 2131165628;
            gestures_settings_summary = 2131165630;
            gestures_settings_title = 2131165631;
            gps_current_location = 2131165634;
            gps_error_exist_region = 2131165635;
            gps_location_disabled_dialog_msg = 2131165636;
            gps_policy_agree = 2131165637;
            gps_policy_agreement_summary = 2131165640;
            gps_policy_agreement_title = 2131165641;
            gps_service_policy = 2131165642;
            gps_service_policy_url = 2131165643;
            // gps_service_policy_url and gps_usage_log_url share a prefix but not a run:
            // 2131165643 versus 2131166644. Read each from its own field, never as an offset from
            // the other.
            gps_usage_log_url = 2131166644;
            // The grid sizes are not encoded in the ids. grid_4x4 to grid_custom simply run
            // 2131165644 to 2131165649 in name order.
            grid_4x4 = 2131165644;
            grid_4x5 = 2131165645;
            grid_5x5 = 2131165646;
            grid_5x6 = 2131165647;
            grid_6x6 = 2131165648;
            grid_custom = 2131165649;
            // gtm_container_id (2131166645) is also in the high run. It sits between grid_custom
            // at 2131165649 and help_category_beginners_guide at 2131165650.
            gtm_container_id = 2131166645;
            help_category_beginners_guide = 2131165650;
            help_category_editing_wallpapers = 2131165651;
            help_category_faq = 2131165652;
            help_category_handy_tips = 2131165653;
            help_category_homepackbuzz = 2131165654;
            help_category_homescreen_setting = 2131165655;
            help_category_launcher_setting = 2131165656;
            help_contents_editing_icon_1 = 2131165657;
            help_contents_editing_icon_2 = 2131165658;
            help_contents_editing_icon_3 = 2131165659;
            help_contents_editing_icon_4 = 2131165660;
            help_contents_editing_icon_5 = 2131165661;
            help_desc_access_homepackbuzz = 2131165662;
            help_desc_add_app_1 = 2131165663;
            help_desc_add_app_2 = 2131165664;
            help_desc_add_or_delete_homescreen_1 = 2131165665;
            help_desc_add_or_delete_homescreen_2 = 2131165666;
            help_desc_appmatching_popup_1 = 2131165667;
            help_desc_appmatching_popup_2 = 2131165668;
            help_desc_auto_fill_apppreference_1 = 2131165669;
            help_desc_auto_fill_apppreference_2 = 2131165670;
            help_desc_backup_and_restore = 2131165671;
            help_desc_download_homepack = 2131165672;
            help_desc_edit_wallpaper_1 = 2131165673;
            help_desc_edit_wallpaper_2 = 2131165674;
            help_desc_editing_icon_1 = 2131165675;
            help_desc_editing_icon_2 = 2131165676;
            help_desc_editing_icon_3 = 2131165677;
            // Ids follow text order of the names, so a _2_2 suffix lands between _2 and _3:
            // 2131165678, 2131165679, 2131165680, 2131165681. The same holds for
            // help_desc_link_folder_2 through _2_4, which come before _3.
            help_desc_folder_auto_classify_2 = 2131165678;
            help_desc_folder_auto_classify_2_2 = 2131165679;
            help_desc_folder_auto_classify_3 = 2131165680;
            help_desc_folder_auto_classify_3_2 = 2131165681;
            help_desc_gesture_setting = 2131165682;
            help_desc_hide_apps = 2131165683;
            help_desc_iconstyle_1_1 = 2131165684;
            help_desc_iconstyle_1_2 = 2131165685;
            help_desc_iconstyle_2_1 = 2131165686;
            help_desc_iconstyle_3_1 = 2131165687;
            help_desc_iconstyle_4_1 = 2131165688;
            help_desc_introduction_homepackbuzz = 2131165689;
            help_desc_link_folder_2 = 2131165690;
            help_desc_link_folder_2_2 = 2131165691;
            help_desc_link_folder_2_3 = 2131165692;
            help_desc_link_folder_2_4 = 2131165693;
            help_desc_link_folder_3 = 2131165694;
            help_desc_link_folder_4_1 = 2131165695;
            help_desc_link_folder_4_2 = 2131165696;
            help_desc_revert_homepack_2 = 2131165697;
            help_desc_revert_homepack_3 = 2131165698;
            help_desc_revert_homepack_4 = 2131165699;
            help_desc_settings_apppreference_1 = 2131165700;
            help_desc_settings_apppreference_2 = 2131165701;
            help_desc_settings_apppreference_3 = 2131165702;
            help_settings_title = 2131165703;
            help_subtitle_access_homepackbuzz = 2131165704;
            help_subtitle_add_app = 2131165705;
            help_subtitle_add_or_delete_homescreen = 2131165706;
            help_subtitle_appmatching_popup = 2131165707;
            help_subtitle_auto_fill_apppreference = 2131165708;
            help_subtitle_backup_and_restore = 2131165709;
            help_subtitle_download_homepack = 2131165710;
            help_subtitle_edit_wallpaper_1 = 2131165711;
            help_subtitle_edit_wallpaper_2 = 2131165712;
            help_subtitle_editing_icon_1 = 2131165713;
            help_subtitle_editing_icon_2 = 2131165714;
            help_subtitle_editing_icon_3 = 2131165715;
            help_subtitle_editing_icon_4 = 2131165716;
            help_subtitle_editing_icon_5 = 2131165717;
            help_subtitle_folder_auto_classify_1 = 2131165718;
            help_subtitle_folder_auto_classify_2 = 2131165719;
            help_subtitle_folder_auto_classify_3 = 2131165720;
            help_subtitle_gesture_setting = 2131165721;
            help_subtitle_hide_apps = 2131165722;
            help_subtitle_iconstyle = 2131165723;
            help_subtitle_iconstyle_1 = 2131165724;
            help_subtitle_iconstyle_2 = 2131165725;
            help_subtitle_iconstyle_3 = 2131165726;
            help_subtitle_iconstyle_4 = 2131165727;
            help_subtitle_introduction_homepackbuzz = 2131165730;
            help_subtitle_link_folder_1 = 2131165731;
            help_subtitle_link_folder_2 = 2131165732;
            help_subtitle_link_folder_3 = 2131165733;
            help_subtitle_link_folder_4 = 2131165734;
            help_subtitle_revert_homepack_1 = 2131165735;
            help_subtitle_revert_homepack_2 = 2131165736;
            help_subtitle_revert_homepack_3 = 2131165737;
            help_subtitle_revert_homepack_4 = 2131165738;
            help_subtitle_setting_apppreference = 2131165739;
            help_title_access_homepackbuzz = 2131165740;
            help_title_add_app = 2131165741;
            help_title_add_or_delete_homescreen = 2131165742;
            help_title_apppreference = 2131165743;
            help_title_backup_and_restore = 2131165744;
            help_title_download_homepack = 2131165745;
            help_title_edit_wallpaper = 2131165746;
            help_title_editing_icon = 2131165747;
            help_title_folder_auto_classify = 2131165748;
            help_title_gesture_setting = 2131165749;
            help_title_hide_apps = 2131165750;
            help_title_icon_style = 2131165751;
            help_title_introduction_homepackbuzz = 2131165753;
            help_title_link_folder = 2131165754;
            help_title_revert_homepack = 2131165755;
            hidden_apps_dialog_title = 2131165756;
            hide = 2131165757;
            hide_apps = 2131165758;
            home_menu_add = 2131165759;
            home_menu_add_screen = 2131165760;
            home_menu_backup = 2131165762;
            home_menu_gesture_settings = 2131165763;
            home_menu_help = 2131165764;
            home_menu_home_screen_share = 2131165765;
            home_menu_homepack_buzz = 2131165766;
            home_menu_homescreen_preference = 2131165767;
            home_menu_memory_cleaner = 2131165768;
            home_menu_preference = 2131165770;
            home_menu_search_bar_text = 2131165771;
            home_menu_system_preference = 2131165772;
            home_menu_unread_settings = 2131165773;
            home_menu_upload = 2131165774;
            home_menu_wallpaper = 2131165775;
            home_screen = 2131165776;
            home_screen_app_title_shadow = 2131165777;
            home_screen_share_action_text = 2131165778;
            home_screen_share_action_title = 2131165779;
            home_screen_share_save_image_button_text = 2131165781;
            home_screen_share_sns_button_text = 2131165783;
            homekey_action_title = 2131165785;
            homepack_download_duplication = 2131165793;
            homepack_download_progress = 2131165794;
            homepack_import_applying = 2131165796;
            homepack_import_complete = 2131165797;
            homepack_import_error_prepare_preview = 2131165799;
            homepack_import_failed_msg = 2131165800;
            homepack_import_failed_msg_detail_not_enough_space_in_external = 2131165801;
            homepack_import_failed_msg_detail_out_of_memory = 2131165802;
            homepack_import_failed_msg_restart_launcher = 2131165803;
            homepack_panel_select_max_count_reached = 2131165811;
            homepack_publish_status_help = 2131165815;
            homepack_publish_status_help_link = 2131165816;
            homepack_publish_status_value_privacy = 2131165817;
            homepack_publish_status_value_privacy_desc = 2131165818;
            homepack_publish_status_value_public = 2131165819;
            homepack_publish_status_value_public_desc = 2131165820;
            homepack_publish_status_value_unlisted = 2131165821;
            homepack_publish_status_value_unlisted_desc = 2131165822;
            homepack_share_menu_copy_url = 2131165827;
            homepack_share_menu_title = 2131165828;
            homepack_share_msg = 2131165829;
            homepack_upload_ask_remain_editing = 2131165830;
            homepack_upload_choose_style = 2131165832;
            homepack_upload_complete = 2131165833;
            homepack_upload_data_prepare_progress = 2131165836;
            homepack_upload_error_myicon_not_found = 2131165838;
            homepack_upload_error_specific_get_widgetdata = 2131165839;
            homepack_upload_error_specific_widgetdata_maxsize_reached = 2131165840;
            homepack_upload_error_widgetdata_maxsize_reached = 2131165842;
            homepack_upload_failed = 2131165843;
            homepack_upload_please_enter_description = 2131165844;
            homepack_upload_progress = 2131165845;
            // homepackbuzz_service_host through homepackbuzz_stats_service_ssl_port use
            // 2131166648, then 2131166651 to 2131166659. The numbers 2131166649 and 2131166650 are
            // not among them, so this group cannot be walked as one consecutive block.
            homepackbuzz_service_host = 2131166648;
            homepackbuzz_shorturl_host = 2131166651;
            homepackbuzz_stats_service_clientId = 2131166652;
            homepackbuzz_stats_service_clientSecret = 2131166653;
            homepackbuzz_stats_service_contextPath = 2131166654;
            homepackbuzz_stats_service_flush_check_delay = 2131166655;
            homepackbuzz_stats_service_flush_interval = 2131166656;
            homepackbuzz_stats_service_host = 2131166657;
            homepackbuzz_stats_service_port = 2131166658;
            homepackbuzz_stats_service_ssl_port = 2131166659;
            icon_copyright_list_header_icon_from_otheruser = 2131165852;
            icon_copyright_list_header_panelbg_from_otheruser = 2131165853;
            icon_menu_current_icon = 2131165855;
            icon_menu_default_icon = 2131165856;
            iconsize_optimization_dlg_message = 2131165857;
            iconsize_optimization_settings_summary = 2131165858;
            iconsize_optimization_settings_title = 2131165859;
            iconstyle_error_service_unavailable_secondary = 2131165860;
            iconstyle_error_storage_not_available_primary = 2131165861;
            iconstyle_error_storage_not_available_secondary = 2131165862;
            iconstyle_error_storage_not_enough_primary = 2131165863;
            iconstyle_error_storage_not_enough_secondary = 2131165864;
            image_widget_item_title = 2131165867;
            imagecrop_crop_background = 2131165869;
            import_another_launcher_workspace_summary = 2131165870;
            import_another_launcher_workspace_title = 2131165871;
            import_initial_referrer_homepack_message_from_apk = 2131165872;
            import_initial_referrer_homepack_message_from_not_apk = 2131165873;
            import_initial_referrer_homepack_title = 2131165874;
            info_all_screens_maxcount = 2131165875;
            install_wizard_homepack_import_complete = 2131165879;
            install_wizard_homepack_import_prepared = 2131165880;
            install_wizard_waiting = 2131165881;
            installwizard_homepack_applying_guide = 2131165882;
            itemedit_dlg_cancel = 2131165883;
            itemedit_dlg_ok = 2131165885;
            itemedit_dlg_reset = 2131165886;
            itemedit_dlg_reset_confirm_dialog_message = 2131165887;
            itemicon_actionbar_title_icon = 2131165890;
            itemicon_actionbar_title_panelbg = 2131165891;
            itemicon_add_enter_folder_name = 2131165892;
            itemicon_add_exist_folder_name = 2131165893;
            itemicon_ask_delete_downloaded_homepack = 2131165894;
            itemicon_ask_delete_local_icons = 2131165895;
            itemicon_canceled_remove_homepack_failed = 2131165896;
            itemicon_canceled_remove_homepack_user_canceled = 2131165897;
            itemicon_coachmark_add_animated_icon_guide = 2131165898;
            itemicon_coachmark_recommand_popup_msg = 2131165899;
            itemicon_error_retry_button_title = 2131165900;
            itemicon_has_no_myicon = 2131165901;
            itemicon_has_no_mypanelbg = 2131165902;
            itemicon_homepackicon_button_title = 2131165904;
            itemicon_login_benefit_1_detail_link = 2131165906;
            itemicon_login_benefit_2_detail_link = 2131165907;
            itemicon_menu_selected_count_postfix = 2131165908;
            itemicon_network_connection_error_msg = 2131165909;
            itemicon_network_connection_error_msg_buzz_title = 2131165910;
            itemicon_network_connection_error_msg_download_title = 2131165911;
            itemicon_network_connection_error_msg_recommand_title = 2131165912;
            itemicon_network_connection_error_msg_used_bg_title = 2131165913;
            itemicon_network_connection_error_msg_used_myicon_title = 2131165914;
            itemicon_network_error_retry_button_title = 2131165915;
            itemicon_network_error_retrying_button_title = 2131165916;
            itemicon_no_applied_icons = 2131165917;
            itemicon_no_applied_panelbg = 2131165918;
            itemicon_progress_apply_icon = 2131165925;
            itemicon_progress_apply_icon_bg = 2131165926;
            itemicon_progress_delete_homepacks = 2131165927;
            itemicon_progress_delete_icons = 2131165928;
            itemicon_progress_delete_icons_bg = 2131165929;
            itemicon_progress_download_icon = 2131165930;
            itemicon_progress_download_icon_bg = 2131165931;
            itemicon_select_bucket = 2131165933;
            itemicon_select_no_bucket = 2131165934;
            itemicon_select_no_icons = 2131165935;
            itemicon_select_no_icons_bg = 2131165936;
            itemicon_share_homepack_error_etc = 2131165937;
            itemicon_share_homepack_error_invalid_id = 2131165938;
            itemicon_share_homepack_text = 2131165939;
            itemicon_share_homepack_title = 2131165940;
            itemicon_tab_title_applied = 2131165941;
            itemicon_tab_title_buzz = 2131165942;
            itemicon_tab_title_downloaded = 2131165943;
            itemicon_tab_title_editedbg = 2131165944;
            itemicon_tab_title_myicon = 2131165945;
            itemicon_tab_title_mypanelbg = 2131165946;
            itemicon_tab_title_recommand = 2131165947;
            itemicon_toast_canceld_remove_icon_user_canceled = 2131165948;
            itemicon_toast_canceld_remove_icon_user_canceled_bg = 2131165949;
            itemicon_toast_complete_selected_homepack_removed = 2131165950;
            itemicon_toast_complete_selected_icon_remove = 2131165951;
            itemicon_toast_complete_selected_icon_remove_bg = 2131165952;
            itemicon_toast_failed_add_icon = 2131165953;
            itemicon_toast_failed_add_icon_bg = 2131165954;
            itemicon_toast_failed_cause_not_found_gallery_app = 2131165955;
            itemicon_toast_failed_download_icon = 2131165956;
            itemicon_toast_failed_download_icon_bg = 2131165957;
            itemicon_toast_failed_import_photo = 2131165958;
            itemicon_toast_failed_remove_icon_has_refer = 2131165959;
            itemicon_toast_failed_remove_icon_has_refer_bg = 2131165960;
            itemicon_toast_failed_remove_icons_unknown_error = 2131165961;
            itemicon_toast_failed_remove_icons_unknown_error_bg = 2131165962;
            kakaosearch_cancel = 2131165967;
            kakaosearch_hot_keyword_entertain = 2131165970;
            kakaosearch_hot_keyword_news = 2131165971;
            kakaosearch_hot_keyword_realtime = 2131165972;
            kakaosearch_hot_keyword_sports = 2131165974;
            kakaosearch_menu_copy_url_message = 2131165976;
            kakaosearch_no_history = 2131165980;
            kakaosearch_off_history = 2131165981;
            kakaosearch_ok = 2131165982;
            kakaosearch_refresh_button = 2131165983;
            kakaosearch_refresh_button_ing = 2131165984;
            kakaosearch_search_bar_hint = 2131165986;
            kakaosearch_unable_to_open_url = 2131165987;
            keepprocess_settings_summary = 2131165988;
            keepprocess_settings_title = 2131165989;
            launcher_agree = 2131165990;
            launcher_disagree = 2131165991;
            launcher_push_pull_agree_dialog_msg = 2131165992;
            launcher_push_pull_dialog_date = 2131165993;
            launcher_push_pull_dialog_off_msg = 2131165994;
            launcher_push_pull_dialog_on_msg = 2131165995;
            launcher_upgrade_required = 2131165996;
            less_than_jellybean_btn = 2131165997;
            less_than_jellybean_message = 2131165998;
            link_folder_sync_dialog_msg = 2131165999;
            link_folder_sync_dialog_title = 2131166000;
            link_folder_used_description = 2131166001;
            link_folder_used_description_title = 2131166002;
            loading_for_request_web = 2131166003;
            loading_msg = 2131166004;
            lock_app_lock_on_toast = 2131166005;
            lock_app_lock_selected_toast = 2131166006;
            lock_app_select_dialog_title = 2131166007;
            lock_appdrawer_lock_on_toast = 2131166008;
            lock_hidden_app_title = 2131166009;
            lock_hiddenapps_lock_on_toast = 2131166010;
            lock_hiddenapps_selected_toast = 2131166011;
            lock_intruder_summary = 2131166013;
            lock_make_password_description = 2131166014;
            lock_make_password_title = 2131166015;
            lock_password_change_description = 2131166016;
            lock_password_change_title = 2131166017;
            lock_password_changed_send_email_msg = 2131166020;
            lock_password_changed_send_email_subject = 2131166021;
            lock_password_check_unmatch = 2131166023;
            lock_password_confirm_description = 2131166024;
            lock_password_confirm_title = 2131166025;
            lock_password_confirm_unmatch_msg = 2131166026;
            lock_password_input = 2131166029;
            lock_password_input_ban = 2131166030;
            lock_password_input_ban_for_1min = 2131166031;
            lock_password_input_remain_n_sec = 2131166032;
            lock_password_title = 2131166033;
            lock_password_unmatch_n_times = 2131166034;
            lock_screen_forget_password_balloon_coachmark_messge = 2131166035;
            lock_screen_forget_password_balloon_coachmark_title = 2131166036;
            lock_screen_password_send_caution_message = 2131166037;
            lock_setting_access_permission_msg = 2131166039;
            lock_setting_access_permission_title = 2131166040;
            lock_setting_app_drawer_summary = 2131166041;
            lock_setting_app_drawer_title = 2131166042;
            lock_setting_app_summary = 2131166043;
            lock_setting_app_title = 2131166044;
            lock_setting_hidden_app_summary = 2131166045;
            lock_setting_hidden_app_title = 2131166046;
            lock_setting_intruder_pick_summary = 2131166048;
            lock_setting_intruder_pick_title = 2131166049;
            lock_setting_password_reset_summary = 2131166050;
            lock_setting_password_reset_title = 2131166051;
            lock_setting_summary = 2131166052;
            // The timer ids follow the names in text order, not duration. 10_sec is 2131166053,
            // 1_min is 2131166054 and 30_sec is 2131166055. A larger id does not mean a longer
            // timeout.
            lock_setting_timer_10_sec = 2131166053;
            lock_setting_timer_1_min = 2131166054;
            lock_setting_timer_30_sec = 2131166055;
            lock_setting_timer_3_min = 2131166056;
            lock_setting_timer_5_min = 2131166057;
            lock_setting_timer_immediate = 2131166058;
            lock_setting_timer_screen_off = 2131166059;
            lock_setting_timer_setting_summary = 2131166060;
            lock_setting_timer_setting_title = 2131166061;
            lock_setting_title = 2131166062;
            lock_workspace = 2131166063;
            lockscreen_battery_charging = 2131166064;
            lockscreen_guide_dislike_btn_title = 2131166065;
            lockscreen_guide_dislike_information_toast = 2131166066;
            lockscreen_guide_like_btn_title = 2131166068;
            lockscreen_guide_notification_enable_message = 2131166069;
            lockscreen_guide_notification_enable_title = 2131166070;
            lockscreen_new_notification_message = 2131166071;
            lockscreen_notification_time_now = 2131166074;
            lockscreen_password_dial_change_description = 2131166075;
            lockscreen_pattern_a_min_input_ban = 2131166076;
            lockscreen_pattern_input_ban = 2131166077;
            lockscreen_pattern_title = 2131166078;
            lockscreen_pattern_unmatch = 2131166079;
            lockscreen_pattern_unmatch_count = 2131166080;
            lockscreen_pullup_to_release_text = 2131166081;
            lockscreen_send_email_context_message = 2131166082;
            lockscreen_send_email_context_title = 2131166083;
            lockscreen_settings_summary = 2131166084;
            lockscreen_settings_title = 2131166085;
            lockscreen_title = 2131166086;
            ls_weather_load_error = 2131166088;
            making_backup_file = 2131166089;
            memory_alarm_settings_dlg_every_time = 2131166091;
            memory_alarm_settings_item_alarm_time_title = 2131166093;
            memory_alarm_settings_item_available_memory_usage = 2131166094;
            memory_alarm_settings_item_available_memory_usage_title = 2131166095;
            memory_alarm_settings_title = 2131166096;
            memory_cleaner_progress_text_finished = 2131166098;
            memory_cleaner_progress_text_ing = 2131166099;
            memory_cleaner_progress_text_init = 2131166100;
            memory_exclude_apps_title = 2131166104;
            message_for_permission_always_deny_popup = 2131166105;
            message_for_permission_grant_desc_top = 2131166110;
            more_menu_adjust_transparency = 2131166118;
            more_menu_change_allapps_widget_grid = 2131166119;
            more_menu_change_grid = 2131166120;
            more_menu_cycle_scroll = 2131166121;
            more_menu_hide_applications = 2131166122;
            more_menu_new_folder = 2131166124;
            more_menu_scroll_direction = 2131166125;
            more_menu_sort = 2131166126;
            move_to_desktop_locked_toast_msg = 2131166129;
            movement_not_enough_space = 2131166130;
            msg_enter_widget_configuration = 2131166131;
            msg_error_getting_otherlauncher_list = 2131166132;
            my_tab_favorite_add_icon_txt = 2131166135;
            my_tab_search_bar_hint = 2131166138;
            new_folder = 2131166139;
            new_shortcut_install_not_enough_space = 2131166140;
            next = 2131166141;
            next_time = 2131166142;
            no = 2131166143;
            no_exists_compatible_launcher = 2131166145;
            no_needed_import = 2131166146;
            no_selected_app = 2131166147;
            not_enough_space = 2131166148;
            not_exist_apps_msg = 2131166149;
            notification_action_title_share = 2131166150;
            notification_image_text_share_homepackbuzz = 2131166151;
            notification_inbox_line1_go_help = 2131166152;
            notification_inbox_line2_go_help = 2131166153;
            notification_inbox_line3_go_help = 2131166154;
            notification_inbox_message_go_help = 2131166155;
            notification_inbox_title_go_help = 2131166156;
            // The three message ids are consecutive, 2131166157 to 2131166159, so suffix n is
            // 2131166156 + n. The ticker ids do the same from 2131166174.
            notification_message_first_access_homepackbuzz1 = 2131166157;
            notification_message_first_access_homepackbuzz2 = 2131166158;
            notification_message_first_access_homepackbuzz3 = 2131166159;
            notification_message_go_help = 2131166160;
            notification_message_memory_cleaner_alarm = 2131166161;
            notification_message_share_homepackbuzz = 2131166162;
            notification_msg_longrun_service = 2131166163;
            notification_setting_push_pull_noti_summary = 2131166164;
            notification_setting_push_pull_noti_title = 2131166165;
            notification_settings_homepack_share_dlg_message = 2131166166;
            notification_settings_homepack_share_summary = 2131166167;
            notification_settings_homepack_share_title = 2131166168;
            notification_settings_summary = 2131166172;
            notification_settings_title = 2131166173;
            notification_ticker_first_access_homepackbuzz1 = 2131166174;
            notification_ticker_first_access_homepackbuzz2 = 2131166175;
            notification_ticker_first_access_homepackbuzz3 = 2131166176;
            notification_ticker_go_help = 2131166177;
            notification_ticker_share_homepackbuzz = 2131166178;
            // The title ids run 2131166179 to 2131166181, so suffix 3 is 2131166179 + 2 =
            // 2131166181.
            notification_title_first_access_homepackbuzz1 = 2131166179;
            notification_title_first_access_homepackbuzz2 = 2131166180;
            notification_title_first_access_homepackbuzz3 = 2131166181;
            notification_title_go_help = 2131166182;
            notification_title_longrun_service = 2131166183;
            notification_title_memory_cleaner_alarm = 2131166184;
            notification_title_share_homepackbuzz = 2131166185;
            ocurred_error_try_again = 2131166197;
            ok = 2131166198;
            password_change_complete = 2131166201;
            password_change_failed = 2131166202;
            password_pattern_change_confirm_description = 2131166203;
            password_pattern_change_confirm_title = 2131166204;
            password_pattern_change_description = 2131166205;
            password_pattern_change_min_point_description = 2131166206;
            password_pattern_change_title = 2131166207;
            password_pattern_confirm_unmatch_description = 2131166208;
            password_send_mail_failed = 2131166211;
            password_sending_mail = 2131166214;
            popup_application_not_found_message = 2131166217;
            preview_ask_delete_panel = 2131166218;
            preview_upload = 2131166220;
            preview_upload_selected = 2131166221;
            // quick_access_service_host holds the highest id set here, 2131166663. The high-run
            // names all fall in 2131166620 to 2131166663, and every other id falls in 2131165218
            // to 2131166606, so the two ranges never overlap.
            quick_access_service_host = 2131166663;
            quick_tips_access_homepackbuzz_subtitle_1 = 2131166223;
            quick_tips_access_homepackbuzz_title = 2131166224;
            quick_tips_editing_icon_subtitle_1 = 2131166225;
            quick_tips_editing_icon_title = 2131166226;
            quick_tips_homepack_download_subtitle_1 = 2131166227;
            quick_tips_homepack_download_title = 2131166228;
            quick_tips_start_buzzmenu_subtitle_1 = 2131166229;
            quick_tips_start_buzzmenu_title = 2131166230;
            quick_tips_title = 2131166231;
            recommend = 2131166232;
            recommend_app_change_message = 2131166233;
            release_folder = 2131166242;
            rename = 2131166243;
            request_permission_dlg_call_phone = 2131166244;
            request_permission_dlg_camera = 2131166245;
            request_permission_dlg_camera_alert = 2131166246;
            request_permission_dlg_get_accounts = 2131166247;
            request_permission_dlg_location = 2131166248;
            request_permission_dlg_read_call_log = 2131166249;
            request_permission_dlg_read_contact = 2131166250;
            request_permission_dlg_read_sms = 2131166251;
            request_permission_dlg_system_alert_window_alert = 2131166252;
            request_permission_dlg_system_alert_window_alert_for_bluelight = 2131166253;
            request_permission_dlg_system_alert_window_alert_for_lockscreen = 2131166254;
            request_permission_dlg_system_alert_window_alert_for_screen_off = 2131166255;
            request_permission_dlg_write_external_storage_alert = 2131166256;
            request_permission_dlg_write_setting_alert = 2131166257;
            restart_launcher_settings_summary = 2131166258;
            restart_launcher_settings_title = 2131166259;
            revert_dlg_cannot_revert_message = 2131166260;
            revert_dlg_delete_button_message = 2131166261;
            revert_dlg_revert_on_off_setting_title = 2131166263;
            revert_dlg_revert_previous_theme_message = 2131166264;
            revert_setting_title = 2131166265;
            revert_settings_summary = 2131166266;
            revert_toast_complete = 2131166267;
            screen_effect_battery_dialog_msg = 2131166270;
            screen_effect_setting_header_list = 2131166293;
            screencopy_ask_dialog_description = 2131166299;
            screencopy_ask_dialog_title = 2131166300;
            scroll_direction_horizontal_grid = 2131166301;
            scroll_direction_vertical_list = 2131166302;
            search_daum_history_disable = 2131166304;
            search_daum_history_disable_dialog_message = 2131166305;
            search_daum_history_disable_dialog_title = 2131166306;
            search_daum_history_enable = 2131166307;
            search_daum_history_remove_dialog_message = 2131166308;
            search_daum_history_remove_dialog_title = 2131166309;
            service_connection_failed = 2131166312;
            setasdefaulthome_settings_summary = 2131166313;
            setasdefaulthome_settings_title = 2131166314;
            setting_about_homepackbuzz_community_url = 2131166319;
            setting_about_homepackbuzz_community_url_cn = 2131166320;
            setting_advanced_appwidget_selfrefresh_help_message = 2131166321;
            setting_advanced_appwidget_selfrefresh_option_minutes = 2131166322;
            setting_advanced_appwidget_selfrefresh_option_off = 2131166323;
            setting_advanced_appwidget_selfrefresh_summary = 2131166324;
            setting_advanced_appwidget_selfrefresh_title = 2131166325;
            setting_advanced_buzzcard_display_on_wifi_only_summary = 2131166326;
            setting_advanced_buzzcard_display_on_wifi_only_title = 2131166327;
            setting_advanced_homepackbuzz_cache_delete_complete = 2131166329;
            setting_app_decor = 2131166331;
            setting_desc_blur_summary = 2131166332;
            setting_folder_decor = 2131166333;
            setting_gps_policy_disagreement_alert = 2131166339;
            setting_header_decor = 2131166343;
            setting_header_general = 2131166344;
            setting_header_security = 2131166345;
            setting_homepackbuzz = 2131166346;
            setting_homepackbuzz_cache_delete = 2131166347;
            setting_homepackbuzz_cache_delete_summary = 2131166348;
            setting_homepackbuzz_login = 2131166349;
            setting_homepackbuzz_login_summary = 2131166350;
            setting_homepackbuzz_logout = 2131166351;
            setting_homepackbuzz_my_page = 2131166352;
            setting_homepackbuzz_my_page_summary = 2131166353;
            setting_homepackbuzz_notification = 2131166354;
            setting_homepackbuzz_notification_summary = 2131166355;
            setting_homepackbuzz_profile = 2131166356;
            setting_homepackbuzz_profile_summary = 2131166357;
            setting_homepackbuzz_summary = 2131166358;
            setting_homepackbuzz_user_info_summary = 2131166359;
            setting_lockscreen_background_blur_text = 2131166360;
            setting_lockscreen_clock_display_24hours_type = 2131166361;
            setting_lockscreen_decor_background = 2131166362;
            setting_lockscreen_decor_battery = 2131166363;
            setting_lockscreen_decor_clock = 2131166364;
            setting_lockscreen_decor_default_background = 2131166365;
            setting_lockscreen_decor_gallery_title = 2131166366;
            setting_lockscreen_decor_homepack_background = 2131166367;
            setting_lockscreen_decor_notification = 2131166368;
            setting_lockscreen_decor_shortcut = 2131166369;
            setting_lockscreen_decor_summary = 2131166370;
            setting_lockscreen_decor_title = 2131166371;
            setting_lockscreen_decor_weather = 2131166372;
            setting_lockscreen_decorate_wallpaper = 2131166373;
            setting_lockscreen_display_apps_no_selected_toast = 2131166374;
            setting_lockscreen_display_apps_selected_toast = 2131166375;
            setting_lockscreen_display_battery_image = 2131166376;
            setting_lockscreen_display_battery_text = 2131166377;
            setting_lockscreen_enable_notification_center_summary = 2131166378;
            setting_lockscreen_enable_notification_center_title = 2131166379;
            setting_lockscreen_notification_allow_summary = 2131166380;
            setting_lockscreen_notification_allow_title = 2131166381;
            setting_lockscreen_notification_display_app_title = 2131166383;
            setting_lockscreen_notification_protect_privacy_title = 2131166385;
            setting_lockscreen_quick_tel_title = 2131166386;
            setting_lockscreen_security_none = 2131166387;
            setting_lockscreen_security_password = 2131166388;
            setting_lockscreen_security_pattern = 2131166389;
            setting_lockscreen_security_title = 2131166390;
            setting_lockscreen_switch_summary = 2131166391;
            setting_lockscreen_switch_title = 2131166392;
            setting_lockscreen_text_align = 2131166393;
            setting_lockscreen_text_align_center = 2131166394;
            setting_lockscreen_text_align_left = 2131166395;
            setting_lockscreen_text_align_right = 2131166396;
            setting_lockscreen_weather_enable_title = 2131166397;
            setting_lockscreen_weather_location_auto = 2131166398;
            setting_lockscreen_weather_location_search = 2131166400;
            setting_lockscreen_weather_location_setup_message = 2131166401;
            setting_lockscreen_weather_temperature_unit = 2131166404;
            setting_summary_app_decor = 2131166405;
            setting_summary_floating_setting = 2131166406;
            setting_summary_folder_decor = 2131166407;
            setting_summary_infobadge_decor = 2131166408;
            setting_system_lockscreen_off_summary = 2131166409;
            setting_system_lockscreen_off_title = 2131166410;
            setting_title_blur_setting = 2131166411;
            setting_title_floating_setting = 2131166412;
            settings_buzzlauncherinfo_check_update_title = 2131166415;
            settings_buzzlauncherinfo_send_comment_desc = 2131166416;
            settings_buzzlauncherinfo_send_comment_title = 2131166417;
            settings_header_advanced = 2131166420;
            settings_header_basic = 2131166421;
            settings_header_customer_center = 2131166422;
            settings_summary_appdrawer = 2131166424;
            settings_summary_buzzlauncher_info = 2131166425;
            settings_summary_etc = 2131166426;
            settings_summary_feedback = 2131166427;
            settings_summary_help = 2131166428;
            settings_summary_homescreen = 2131166429;
            settings_summary_memory_cleaner = 2131166430;
            settings_summary_screen_effect = 2131166431;
            settings_title_appdrawer = 2131166432;
            settings_title_buzzlauncher_info = 2131166433;
            settings_title_etc = 2131166434;
            settings_title_feedback = 2131166435;
            settings_title_homescreen = 2131166436;
            settings_title_memory_cleaner = 2131166437;
            settings_title_screen_effect = 2131166438;
            snackbar_iconrecommend_action_message = 2131166440;
            snackbar_iconrecommend_desc_message = 2131166441;
            snackbar_iconstyle_action_message = 2131166442;
            snackbar_iconstyle_desc_message = 2131166443;
            snackbar_image_save_action_text = 2131166444;
            snackbar_image_save_description = 2131166445;
            sort_all_page_items = 2131166446;
            sort_area = 2131166447;
            sort_by_app_frequency = 2131166448;
            sort_by_earlier_installed = 2131166449;
            sort_by_latest_installed = 2131166450;
            sort_by_title = 2131166451;
            sort_current_page_items = 2131166452;
            themewizard_confirm_step_back_dialog_message = 2131166456;
            themewizard_confirm_step_upload_dialog_message = 2131166457;
            themewizard_confirm_step_upload_dialog_title = 2131166458;
            themewizard_customize_back_dialog_message = 2131166459;
            themewizard_customize_not_complete_message = 2131166460;
            themewizard_customize_step_help_toast = 2131166461;
            themewizard_customize_step_next_toast = 2131166462;
            themewizard_external_storage_error_message = 2131166464;
            themewizard_filesize_upload_error_message = 2131166465;
            themewizard_homepackbuzz_btn = 2131166466;
            themewizard_launcher_update_dialog_message = 2131166469;
            themewizard_launcher_update_dialog_title = 2131166470;
            themewizard_network_error_message = 2131166471;
            themewizard_random_template = 2131166473;
            themewizard_select_template_toast = 2131166474;
            themewizard_step1_exit_dialog_message = 2131166475;
            themewizard_step1_title = 2131166476;
            themewizard_step2_exit_dialog_message = 2131166477;
            themewizard_step2_title = 2131166478;
            themewizard_step3_exit_dialog_message = 2131166479;
            themewizard_step3_exit_dialog_message_uploaded = 2131166480;
            themewizard_theme_upload_btn = 2131166483;
            themewizard_theme_upload_dialog_message = 2131166484;
            themewizard_theme_upload_dialog_title = 2131166485;
            themewizard_upload_error_message = 2131166486;
            themewizard_upload_prepare_message = 2131166487;
            themewizard_welcome_user_message_head = 2131166489;
            themewizard_welcome_user_message_tail = 2131166490;
            title_action_tab = 2131166493;
            title_application_tab = 2131166494;
            title_for_permission_always_deny_popup = 2131166495;
            title_shortcut_tab = 2131166496;
            toast_add_fake_widget_is_not_matched = 2131166497;
            toast_add_user_apps_wizard_already_added_app = 2131166498;
            toast_application_in_external_storage = 2131166499;
            toast_ask_cancel_download_by_backkey = 2131166500;
            toast_ask_cancel_upload_by_backkey = 2131166501;
            toast_copied_to_clipboard = 2131166502;
            toast_error_message_floating_addview = 2131166503;
            toast_homepack_download_wifi_warning_message = 2131166504;
            toast_homepack_unavailabe = 2131166505;
            toast_image_save_failed = 2131166506;
            toast_itemedit_original_app_removed = 2131166507;
            toast_message_screen_capture_completed = 2131166509;
            toast_msg_appwidget_bind_failed = 2131166510;
            toast_msg_appwidget_load_failed = 2131166511;
            toast_msg_cannot_changed_gesture_action = 2131166512;
            toast_msg_copy_url_failed = 2131166513;
            toast_msg_copy_url_success = 2131166514;
            toast_msg_currently_used_item = 2131166515;
            toast_msg_get_gmail_account_failed = 2131166516;
            toast_msg_guide_name_onoff = 2131166517;
            toast_pick_gif_from_gallery = 2131166518;
            toast_setasdefaulthome_already_applied = 2131166519;
            toast_unlock_screen = 2131166520;
            toast_user_signup_completed_message = 2131166521;
            try_again = 2131166522;
            try_flicking = 2131166523;
            twofingle_downglide_action_title = 2131166524;
            twofingle_sideglide_action_title = 2131166525;
            twofingle_upglide_action_title = 2131166526;
            unfold_all_progress_msg = 2131166527;
            uninstall = 2131166528;
            unknown_error_occured_dlg_message = 2131166529;
            unmatching_item_auto_classify_go_message = 2131166530;
            unmatching_item_auto_classify_message = 2131166531;
            unread_settings_title = 2131166532;
            upglide_action_title = 2131166534;
            upload_restriction_dlg_message = 2131166535;
            upload_restriction_dlg_title = 2131166536;
            url_location_policy = 2131166538;
            url_operation_policy = 2131166539;
            url_privacy_policy = 2131166540;
            url_rating = 2131166541;
            url_rating_cn = 2131166542;
            url_service_policy = 2131166543;
            url_thanksto = 2131166544;
            warning_msg_copyright_protection = 2131166545;
            warning_msg_privacy_in_upload_process = 2131166546;
            warning_title_copyright_protection = 2131166547;
            weather = 2131166549;
            weather_gps_searching = 2131166552;
            weather_settings_region_limit_msg = 2131166554;
            weather_settings_title = 2131166555;
            weather_use_gps = 2131166556;
            whole_country = 2131166557;
            widget = 2131166558;
            workspace_edit_multibackground_coachmark_msg = 2131166559;
            ws_edit_background_desktop_mode_dialog_msg = 2131166560;
            ws_edit_background_panel_mode_dialog_msg = 2131166561;
            ws_edit_display_change_popup_panel_off = 2131166562;
            ws_edit_display_change_popup_panel_on = 2131166563;
            ws_edit_iconstyle_retry_msg = 2131166569;
            ws_edit_menu_cycle = 2131166570;
            ws_edit_menu_displayconstruction = 2131166572;
            ws_edit_menu_displaytransition = 2131166573;
            ws_edit_menu_dock = 2131166574;
            ws_edit_menu_effect_cube = 2131166575;
            ws_edit_menu_effect_default = 2131166576;
            ws_edit_menu_effect_fadeinout = 2131166577;
            ws_edit_menu_effect_flip = 2131166578;
            ws_edit_menu_effect_flip_crystal = 2131166579;
            ws_edit_menu_effect_flip_transparency = 2131166580;
            ws_edit_menu_effect_slide = 2131166581;
            ws_edit_menu_effect_stackfade = 2131166582;
            ws_edit_menu_effect_stairs = 2131166583;
            ws_edit_menu_effect_windmill = 2131166584;
            ws_edit_menu_effect_wipe = 2131166585;
            ws_edit_menu_iconstyle = 2131166586;
            ws_edit_menu_iconstyle_applieditem_label = 2131166587;
            ws_edit_menu_in_margin = 2131166588;
            ws_edit_menu_indicator = 2131166589;
            ws_edit_menu_label = 2131166590;
            // ws_edit_menu_margin_0 to _3 are 2131166591 to 2131166594, so margin k is 2131166591
            // + k. For example, margin 2 is 2131166593.
            ws_edit_menu_margin_0 = 2131166591;
            ws_edit_menu_margin_1 = 2131166592;
            ws_edit_menu_margin_2 = 2131166593;
            ws_edit_menu_margin_3 = 2131166594;
            ws_edit_menu_multi_panel = 2131166595;
            ws_edit_menu_out_margin = 2131166597;
            ws_edit_menu_panel_bg_buzz = 2131166598;
            ws_edit_menu_panel_bg_gallery = 2131166599;
            ws_edit_menu_panel_grid = 2131166600;
            ws_edit_menu_restore_previous = 2131166601;
            ws_edit_menu_status = 2131166602;
            ws_edit_menu_status_transparent = 2131166603;
            ws_edit_menu_wallpaper = 2131166604;
            ws_edit_restore_dialog_msg = 2131166605;
            // yes is the last name and the top of the low run, 2131166606. Every value in this
            // block is positive, so neither 0 nor a negative int equals any of these ids.
            yes = 2131166606;
        }
    }

// Generated resource identifiers for layouts and raw resources.



    /**
     * Holds one int per layout, named as the layout itself. Every value shares the high half
     * 0x7f03, and the low half counts up from 0x0000 by one per field in declaration order, which
     * is also alphabetical by name. The ids form an unbroken run with no gaps and no repeats. A
     * value added here must not reuse one already in the run, or two names would map to the same
     * id.
     */
    public static final class Layout2 {

        /**
         * First entry of the run. The low half is 0x0000, so a field's low half equals its
         * position in the list, counted from zero.
         */
        public static final int about_settings_activity = 0x7f030000;
        public static final int accessibility_guide_layout = 0x7f030001;
        public static final int action_bar = 0x7f030002;
        public static final int action_bar_content_appdrawer = 0x7f030003;
        public static final int action_bar_content_hidden_apps = 0x7f030004;
        public static final int action_bar_list_menu_row = 0x7f030005;
        public static final int action_bar_menu_listview = 0x7f030006;
        public static final int action_chooser_activity = 0x7f030007;
        public static final int actionbar_backup_restore_delete_mode = 0x7f030008;
        public static final int actionbar_custom_buzz_settings = 0x7f030009;
        public static final int actionbar_customwidget_apppreference = 0x7f03000a;
        public static final int actionbar_customwidget_gesture_settings = 0x7f03000b;
        public static final int activity_must_have_permission_grant = 0x7f03000c;
        public static final int add_app_message_with_btn_layout = 0x7f03000d;
        public static final int add_my_search_action_bar = 0x7f03000e;
        public static final int add_my_search_edit_text = 0x7f03000f;
        public static final int add_my_search_layout = 0x7f030010;
        public static final int add_popup_check_item = 0x7f030011;
        public static final int add_popup_grid = 0x7f030012;
        public static final int add_popup_item = 0x7f030013;
        public static final int adjust_blue_light_filter_color_seekbar = 0x7f030014;
        public static final int adjust_transparency_dialog_content = 0x7f030015;
        public static final int advanced_settings_activity = 0x7f030016;
        public static final int alert_dialog = 0x7f030017;
        public static final int alert_dialog_progress = 0x7f030018;
        public static final int alert_dialog_progress_horizontal = 0x7f030019;
        public static final int alert_dialog_progress_horizontal_only_percentage = 0x7f03001a;
        public static final int alert_dialog_revert = 0x7f03001b;
        public static final int alertdialog_title_with_help_icon = 0x7f03001c;
        public static final int alertdialog_title_with_setting_icon = 0x7f03001d;
        public static final int allapps_appsearch_list_history_header = 0x7f03001e;
        public static final int allapps_appsearch_list_item = 0x7f03001f;
        public static final int allapps_appsearch_panel = 0x7f030020;
        public static final int allapps_apptye_load_progress_horizontal = 0x7f030021;
        public static final int allapps_cycle_scroll_setting = 0x7f030022;
        public static final int allapps_folder_auto_classify_guide = 0x7f030023;
        public static final int allapps_folder_auto_classify_setting = 0x7f030024;
        public static final int allapps_grid = 0x7f030025;
        public static final int allapps_horizontal_view = 0x7f030026;
        public static final int allapps_index_list_view = 0x7f030027;
        public static final int allapps_list_row = 0x7f030028;
        public static final int allapps_view_vertical_item = 0x7f030029;
        public static final int animated_icon_preview_guide = 0x7f03002a;
        public static final int app_icon = 0x7f03002b;
        public static final int app_recommend_grid_view = 0x7f03002c;
        public static final int app_recommend_remove_view = 0x7f03002d;
        public static final int app_recommend_view = 0x7f03002e;
        /**
         * Entries sort by plain character order, not by word. That is why this name comes after
         * the app_ names and before the appdrawer_ ones; a new name belongs where that order puts
         * it.
         */
        public static final int appdrawer = 0x7f03002f;
        public static final int appdrawer_tab_view = 0x7f030030;
        public static final int appdrawer_text_decor_preview = 0x7f030031;
        public static final int appmatching_dialog_setting_content = 0x7f030032;
        public static final int appmatching_preference_item_row = 0x7f030033;
        public static final int appmatching_preference_reset_row = 0x7f030034;
        public static final int appmatching_preference_settings_activity = 0x7f030035;
        public static final int appmatching_result_select_dialog = 0x7f030036;
        public static final int apppreference_setting_dialog = 0x7f030037;
        public static final int appwidget_group_detail = 0x7f030038;
        public static final int appwidget_group_detail_grid = 0x7f030039;
        public static final int appwidgets = 0x7f03003a;
        public static final int appwidgets_grid = 0x7f03003b;
        public static final int appwidgets_item = 0x7f03003c;
        public static final int appwidgets_loading_view = 0x7f03003d;
        public static final int backup_activity_main = 0x7f03003e;
        public static final int backup_list_item = 0x7f03003f;
        public static final int badge_design_select_listitem = 0x7f030040;
        public static final int badge_design_setting_activity = 0x7f030041;
        public static final int badge_settings_title_switch_item = 0x7f030042;
        public static final int balloon_coachmark_default_layout = 0x7f030043;
        public static final int balloon_menu_item_horizontal = 0x7f030044;
        public static final int balloon_menu_item_vertical = 0x7f030045;
        public static final int balloon_popup_menu_item_divider = 0x7f030046;
        public static final int banner_buzz_card_paged_view_item = 0x7f030047;
        public static final int banner_chart_buzz_card_paged_view_item = 0x7f030048;
        public static final int blue_light_filter_layout = 0x7f030049;
        public static final int blue_light_filter_settings_activity = 0x7f03004a;
        public static final int blue_light_filter_widget = 0x7f03004b;
        public static final int blue_light_setting_color_item = 0x7f03004c;
        public static final int buzz_switch = 0x7f03004d;
        public static final int buzz_toast = 0x7f03004e;
        public static final int buzz_toast_iconstyle = 0x7f03004f;
        public static final int channel_card_banner_item_layout = 0x7f030050;
        public static final int channel_card_banner_layout = 0x7f030051;
        public static final int channel_card_board_layout = 0x7f030052;
        public static final int channel_card_default_layout = 0x7f030053;
        public static final int channel_card_error_layout = 0x7f030054;
        public static final int channel_card_headline_image_item_layout = 0x7f030055;
        public static final int channel_card_headline_image_layout = 0x7f030056;
        public static final int channel_card_headline_text_item_layout = 0x7f030057;
        public static final int channel_card_headline_text_layout = 0x7f030058;
        public static final int channel_card_social_item_layout = 0x7f030059;
        public static final int channel_card_theme_item_layout = 0x7f03005a;
        public static final int channel_card_tile_item_layout = 0x7f03005b;
        public static final int channel_card_tile_layout = 0x7f03005c;
        public static final int channel_card_two_column_item_layout = 0x7f03005d;
        public static final int chart_buzz_card_paged_view_item = 0x7f03005e;
        public static final int chart_buzzcard_listview_item = 0x7f03005f;
        public static final int clearable_edit_text = 0x7f030060;
        public static final int clearable_search_edit_text = 0x7f030061;
        public static final int color_brightness_selector = 0x7f030062;
        public static final int color_design_setting_item = 0x7f030063;
        public static final int color_picker_bar = 0x7f030064;
        public static final int color_picker_dialog = 0x7f030065;
        public static final int crop_activity_main = 0x7f030066;
        public static final int custom_actionbar_backup_delete = 0x7f030067;
        public static final int custom_actionbar_gallery = 0x7f030068;
        public static final int custom_actionbar_switch = 0x7f030069;
        public static final int default_home_selection_guide_layout = 0x7f03006a;
        public static final int default_homepack_list_row_last = 0x7f03006b;
        public static final int default_homepack_select_list_item = 0x7f03006c;
        public static final int default_homepack_view = 0x7f03006d;
        public static final int delete_zone = 0x7f03006e;
        public static final int desktop_panel = 0x7f03006f;
        public static final int desktop_text_decor_preview = 0x7f030070;
        public static final int error_report_activity_main = 0x7f030071;
        public static final int fake_resolve_dialog = 0x7f030072;
        public static final int favorite_app_icon = 0x7f030073;
        public static final int file_download_activity = 0x7f030074;
        public static final int fl_search_history_footer = 0x7f030075;
        public static final int fl_search_suggest_history_list_item = 0x7f030076;
        public static final int fl_suggest_layout = 0x7f030077;
        public static final int floating_balloon_coackmark_layout = 0x7f030078;
        public static final int floating_balloon_menu_item_vertical = 0x7f030079;
        public static final int floating_balloon_menu_title = 0x7f03007a;
        public static final int floating_balloon_popup = 0x7f03007b;
        public static final int floating_button_root_layout = 0x7f03007c;
        public static final int floating_camera_permission_activity = 0x7f03007d;
        public static final int floating_crop_item_view = 0x7f03007e;
        public static final int floating_downloaded_icon_list_view = 0x7f03007f;
        public static final int floating_drag_button_layout = 0x7f030080;
        public static final int floating_edit_item_view = 0x7f030081;
        public static final int floating_favorite_app_icon = 0x7f030082;
        public static final int floating_favorite_edit_activity = 0x7f030083;
        public static final int floating_fullscreen_detect_layout = 0x7f030084;
        public static final int floating_gesture_settings_activity = 0x7f030085;
        public static final int floating_icon_crop_action_bar = 0x7f030086;
        public static final int floating_icon_crop_activity = 0x7f030087;
        public static final int floating_icon_edit_action_bar = 0x7f030088;
        public static final int floating_icon_edit_activity = 0x7f030089;
        public static final int floating_icon_edit_trash_action_bar = 0x7f03008a;
        public static final int floating_icon_in_homepack_dialog = 0x7f03008b;
        public static final int floating_icon_list_item_row = 0x7f03008c;
        public static final int floating_icon_list_view = 0x7f03008d;
        public static final int floating_icon_option_view = 0x7f03008e;
        public static final int floating_icon_promotion_dialog = 0x7f03008f;
        public static final int floating_off_switch_layout = 0x7f030090;
        public static final int floating_panel_layout = 0x7f030091;
        public static final int floating_popup_layout = 0x7f030092;
        public static final int floating_screen_capture_activity = 0x7f030093;
        public static final int floating_search_edit_text = 0x7f030094;
        public static final int floating_settings_activity = 0x7f030095;
        public static final int folder_auto_classify_first_user_guide = 0x7f030096;
        public static final int folder_children_edit_popup_item = 0x7f030097;
        public static final int folder_decor_default_type_item = 0x7f030098;
        public static final int folder_decor_preview = 0x7f030099;
        public static final int folder_design_setting_activity = 0x7f03009a;
        public static final int folder_detail = 0x7f03009b;
        public static final int folder_detail_grid = 0x7f03009c;
        public static final int folder_detail_item = 0x7f03009d;
        public static final int fragment_item_detail = 0x7f03009e;
        public static final int fragment_pager_list = 0x7f03009f;
        public static final int full_screen_folder_detail_preview = 0x7f0300a0;
        public static final int gesture_settings_activity = 0x7f0300a1;
        public static final int gesture_settings_list_row = 0x7f0300a2;
        public static final int gps_policy_agreement_dialog = 0x7f0300a3;
        public static final int gps_settings_activity = 0x7f0300a4;
        public static final int grid_setting_view = 0x7f0300a5;
        public static final int guide_buzz_card_paged_view_item = 0x7f0300a6;
        public static final int help_activity = 0x7f0300a7;
        public static final int help_category_activity = 0x7f0300a8;
        public static final int help_content_textview = 0x7f0300a9;
        public static final int help_description_textview = 0x7f0300aa;
        public static final int help_item_space = 0x7f0300ab;
        public static final int help_resource_image_view = 0x7f0300ac;
        public static final int help_title_textview = 0x7f0300ad;
        public static final int home_menu = 0x7f0300ae;
        public static final int home_menu_button = 0x7f0300af;
        public static final int home_menu_grid_view = 0x7f0300b0;
        public static final int homepack_apply_dialog = 0x7f0300b1;
        public static final int homepack_download_activity = 0x7f0300b2;
        public static final int homepack_install_wizard = 0x7f0300b3;
        public static final int homepack_panel_select_item = 0x7f0300b4;
        public static final int homepack_preview = 0x7f0300b5;
        public static final int homepack_screenshot_errorview = 0x7f0300b6;
        public static final int homepack_select_list_header = 0x7f0300b7;
        public static final int homepack_select_view = 0x7f0300b8;
        public static final int homepack_share_activity = 0x7f0300b9;
        public static final int homepack_upload_form = 0x7f0300ba;
        public static final int homepack_upload_form_spinner_item = 0x7f0300bb;
        public static final int homepack_uploadform_category_item = 0x7f0300bc;
        public static final int homescreen_coachmark_gesture = 0x7f0300bd;
        public static final int homescreen_share_app_icon = 0x7f0300be;
        public static final int homescreen_share_layout = 0x7f0300bf;
        public static final int homescreen_share_view = 0x7f0300c0;
        public static final int homescreenshot_item = 0x7f0300c1;
        public static final int hot_keyword_layout_on_history = 0x7f0300c2;
        public static final int hot_keyword_row_item = 0x7f0300c3;
        public static final int icon_app_link_dialog_layout = 0x7f0300c4;
        public static final int icon_button_layout = 0x7f0300c5;
        public static final int icon_copyright_list_header = 0x7f0300c6;
        public static final int icon_copyright_list_icon_item = 0x7f0300c7;
        public static final int icon_copyright_list_panelbg_item = 0x7f0300c8;
        public static final int icon_select_dialog_layout = 0x7f0300c9;
        public static final int image_buzz_card_paged_view_item = 0x7f0300ca;
        public static final int import_other_launcher_activity = 0x7f0300cb;
        public static final int installwizard_goto_homepackbuzz = 0x7f0300cc;
        public static final int installwizard_goto_importother = 0x7f0300cd;
        public static final int installwizard_intro_container = 0x7f0300ce;
        public static final int instruction_help_main_view = 0x7f0300cf;
        public static final int intruder_gallery_activity = 0x7f0300d0;
        public static final int item_detail = 0x7f0300d1;
        public static final int item_edit_dialog = 0x7f0300d2;
        public static final int itemicon_allicon_grid_popup = 0x7f0300d3;
        public static final int itemicon_allicon_popup_item_icon = 0x7f0300d4;
        public static final int itemicon_allicon_popup_item_panelbg = 0x7f0300d5;
        public static final int itemicon_customviewpager_tab_indicator = 0x7f0300d6;
        public static final int itemicon_detail_popup = 0x7f0300d7;
        public static final int itemicon_list_empty_buzzed_icon_view = 0x7f0300d8;
        public static final int itemicon_list_empty_download_icon_view = 0x7f0300d9;
        public static final int itemicon_list_error_or_empty_view = 0x7f0300da;
        public static final int itemicon_list_error_view = 0x7f0300db;
        public static final int itemicon_list_item_error = 0x7f0300dc;
        public static final int itemicon_list_item_expandable = 0x7f0300dd;
        public static final int itemicon_list_item_footer = 0x7f0300de;
        public static final int itemicon_list_item_fundamental = 0x7f0300df;
        public static final int itemicon_list_item_header = 0x7f0300e0;
        public static final int itemicon_list_item_homepack_new = 0x7f0300e1;
        public static final int itemicon_list_item_homepack_newlayout = 0x7f0300e2;
        public static final int itemicon_list_item_homepack_panelbg = 0x7f0300e3;
        public static final int itemicon_list_item_icon = 0x7f0300e4;
        public static final int itemicon_list_item_icon_no_selector = 0x7f0300e5;
        public static final int itemicon_list_item_icon_no_selector_for_homepack = 0x7f0300e6;
        public static final int itemicon_list_item_icon_transparent = 0x7f0300e7;
        public static final int itemicon_list_item_loading = 0x7f0300e8;
        public static final int itemicon_list_item_localfolder_new = 0x7f0300e9;
        public static final int itemicon_list_item_localfolder_newlayout = 0x7f0300ea;
        public static final int itemicon_list_item_localfolder_panelbg = 0x7f0300eb;
        public static final int itemicon_list_item_panelbg = 0x7f0300ec;
        public static final int itemicon_list_item_panelbg_no_selector = 0x7f0300ed;
        public static final int itemicon_list_item_recommended_animated_icon_row = 0x7f0300ee;
        public static final int itemicon_list_item_recommended_animated_icon_row_with_more = 0x7f0300ef;
        public static final int itemicon_list_item_recommended_icon_row = 0x7f0300f0;
        public static final int itemicon_list_item_recommended_popup_icon_row = 0x7f0300f1;
        public static final int itemicon_list_item_recommended_space_row = 0x7f0300f2;
        public static final int itemicon_list_item_rootfolder = 0x7f0300f3;
        public static final int itemicon_list_item_rootfolder_new_footer = 0x7f0300f4;
        public static final int itemicon_list_item_rootfolder_new_footer_panelbg = 0x7f0300f5;
        public static final int itemicon_list_item_rootfolder_new_header = 0x7f0300f6;
        public static final int itemicon_list_item_rootfolder_panelbg = 0x7f0300f7;
        public static final int itemicon_list_localicon_error_or_empty_view = 0x7f0300f8;
        public static final int itemicon_list_login_view = 0x7f0300f9;
        public static final int itemicon_list_recommand_item_icon = 0x7f0300fa;
        public static final int itemicon_list_recommand_item_more_icon = 0x7f0300fb;
        public static final int itemicon_page = 0x7f0300fc;
        public static final int itemicon_recommended_popup = 0x7f0300fd;
        public static final int itemicon_select_action_bar_edit = 0x7f0300fe;
        public static final int itemicon_select_action_bar_normal = 0x7f0300ff;
        public static final int itemicon_select_activity = 0x7f030100;
        public static final int kakao_internal_login_activity = 0x7f030101;
        public static final int kakao_login_layout = 0x7f030102;
        public static final int kakaosearch_webresult_activity = 0x7f030103;
        public static final int kakaosearch_webview_layout = 0x7f030104;
        public static final int kakaosearch_webview_navi_titleview = 0x7f030105;
        /**
         * Worked example of the positional rule: 0x7f030106 has low half 0x106 = 262, so this is
         * the 263rd field in the class.
         */
        public static final int launcher = 0x7f030106;
        public static final int launcher_main_settings_header = 0x7f030107;
        public static final int launcher_update_dialog_content = 0x7f030108;
        public static final int layout_common_kakao_login = 0x7f030109;
        public static final int layout_common_kakao_login_button = 0x7f03010a;
        public static final int layout_common_kakao_profile = 0x7f03010b;
        public static final int layout_kakaotalk_main = 0x7f03010c;
        public static final int layout_usermgmt_extra_user_property = 0x7f03010d;
        public static final int layout_usermgmt_main = 0x7f03010e;
        public static final int layout_usermgmt_signup = 0x7f03010f;
        public static final int list_header = 0x7f030110;
        public static final int list_row_icon_title = 0x7f030111;
        public static final int list_row_icon_title_and_summary = 0x7f030112;
        public static final int list_row_icon_title_navy_bg = 0x7f030113;
        public static final int list_row_screen_effect = 0x7f030114;
        public static final int list_row_title = 0x7f030115;
        public static final int list_row_title_and_summary = 0x7f030116;
        public static final int loading_buzz_card_paged_view_item = 0x7f030117;
        public static final int lock_app_select_dialog_title_view = 0x7f030118;
        public static final int lock_background_view = 0x7f030119;
        public static final int lock_input_dial_view = 0x7f03011a;
        public static final int lock_intruder_pic_viewer_activity = 0x7f03011b;
        public static final int lock_intruder_pick_item = 0x7f03011c;
        public static final int lock_screen_main_view = 0x7f03011d;
        public static final int lock_screen_view = 0x7f03011e;
        public static final int lock_security_view = 0x7f03011f;
        public static final int lock_send_password_activity = 0x7f030120;
        public static final int lock_settings_activity = 0x7f030121;
        public static final int lock_view = 0x7f030122;
        public static final int lockscreen_decorate_activity = 0x7f030123;
        public static final int lockscreen_guide = 0x7f030124;
        public static final int ls_circle_layout = 0x7f030125;
        public static final int ls_notification_header_view = 0x7f030126;
        public static final int ls_notification_item_view = 0x7f030127;
        public static final int memory_alarm_setting_time_picker_dialog = 0x7f030128;
        public static final int memory_cleaner_activity = 0x7f030129;
        public static final int memory_exclude_apps_item_row = 0x7f03012a;
        public static final int memory_exclude_apps_settings_activity = 0x7f03012b;
        public static final int message_scrll_dialog_content = 0x7f03012c;
        public static final int move_to_desktop_zone = 0x7f03012d;
        public static final int my_search_word_add_item_text = 0x7f03012e;
        public static final int my_search_word_edit_focus = 0x7f03012f;
        public static final int my_search_word_item_text = 0x7f030130;
        public static final int my_search_word_item_text_large = 0x7f030131;
        public static final int myicon_copyright_list_popup = 0x7f030132;
        public static final int myicon_copyright_list_popup_empty_view = 0x7f030133;
        public static final int mytab_view = 0x7f030134;
        public static final int notification_share_apps = 0x7f030135;
        public static final int notification_share_bar = 0x7f030136;
        public static final int number_picker = 0x7f030137;
        public static final int other_laucher_workspace_select_view = 0x7f030138;
        public static final int overlay_guide_layout = 0x7f030139;
        public static final int pager_container_child_pages = 0x7f03013a;
        public static final int pager_container_child_view = 0x7f03013b;
        public static final int pager_container_popup_view = 0x7f03013c;
        public static final int pager_indicator_text_view = 0x7f03013d;
        public static final int panel_setting_view = 0x7f03013e;
        public static final int panel_setting_view_bottom = 0x7f03013f;
        public static final int panel_setting_view_bottom_disp_config = 0x7f030140;
        public static final int panel_setting_view_disp_option_item = 0x7f030141;
        public static final int popup_list_dialog = 0x7f030142;
        public static final int popup_list_dialog_item = 0x7f030143;
        public static final int preference_header_check_item = 0x7f030144;
        public static final int preference_header_grid_item = 0x7f030145;
        public static final int preference_header_item = 0x7f030146;
        public static final int preference_header_seekbar_item = 0x7f030147;
        public static final int preference_header_switch_item = 0x7f030148;
        public static final int preference_list_row = 0x7f030149;
        public static final int preference_title_item = 0x7f03014a;
        public static final int preview = 0x7f03014b;
        public static final int preview_panel = 0x7f03014c;
        public static final int promotion_local_buzz_card_paged_view_item = 0x7f03014d;
        public static final int quick_tips_item_layout = 0x7f03014e;
        public static final int quick_tips_layout = 0x7f03014f;
        public static final int radio_balloon_menu_item_vertical = 0x7f030150;
        public static final int realtime_top_keyword_item = 0x7f030151;
        public static final int recommend_item_grid = 0x7f030152;
        public static final int refresh_appprefs_dialog = 0x7f030153;
        public static final int rename_dialog = 0x7f030154;
        public static final int revert_coachmark = 0x7f030155;
        public static final int screen_capture_share = 0x7f030156;
        public static final int screen_effect_settings_activity = 0x7f030157;
        public static final int screen_effect_settings_layout = 0x7f030158;
        public static final int screen_effect_settings_list_error_view = 0x7f030159;
        public static final int search_activity = 0x7f03015a;
        public static final int search_app_icon = 0x7f03015b;
        public static final int search_channel_cards_layout = 0x7f03015c;
        public static final int search_history_footer = 0x7f03015d;
        public static final int search_hot_keyword_layout = 0x7f03015e;
        public static final int search_result_listview_layout = 0x7f03015f;
        public static final int search_suggest_list_item = 0x7f030160;
        public static final int seekbar_selector = 0x7f030161;
        public static final int simple_spinner_dropdown_item_layout = 0x7f030162;
        public static final int snackbar_view = 0x7f030163;
        public static final int template_select_item = 0x7f030164;
        public static final int template_select_list_item = 0x7f030165;
        public static final int template_setup_view = 0x7f030166;
        public static final int text_design_setting_activity = 0x7f030167;
        public static final int theme_wizard_activity = 0x7f030168;
        public static final int theme_wizard_confirm_fragment = 0x7f030169;
        public static final int theme_wizard_setup_fragment = 0x7f03016a;
        public static final int theme_wizard_sign_in_view = 0x7f03016b;
        public static final int three_banner_buzz_card_paged_view_item = 0x7f03016c;
        public static final int toggle_button_view = 0x7f03016d;
        public static final int usage_data_guide_layout = 0x7f03016e;
        public static final int view_sample_title = 0x7f03016f;
        public static final int viewpager_indicator = 0x7f030170;
        public static final int viewpager_indicator_textview_appdrawer = 0x7f030171;
        public static final int weather_address_search = 0x7f030172;
        public static final int weather_address_search_action_bar = 0x7f030173;
        public static final int weather_buzz_card_paged_view_item = 0x7f030174;
        public static final int weather_card_list_view_item = 0x7f030175;
        public static final int weather_card_rolling_view = 0x7f030176;
        public static final int weather_settings = 0x7f030177;
        public static final int weather_settings_footer = 0x7f030178;
        public static final int weather_settings_item = 0x7f030179;
        public static final int webview_menu_popup_layout = 0x7f03017a;
        public static final int workspace = 0x7f03017b;
        public static final int worm_progress = 0x7f03017c;
        public static final int ws_edit_help_iconstyle_coach = 0x7f03017d;
        public static final int ws_edit_menu = 0x7f03017e;
        public static final int ws_edit_menu_grid = 0x7f03017f;
        public static final int ws_edit_menu_iconstyle = 0x7f030180;
        public static final int ws_edit_menu_item = 0x7f030181;
        public static final int ws_edit_menu_item_iconstyle = 0x7f030182;
        public static final int ws_edit_tab_indicator = 0x7f030183;
        public static final int ws_edit_view = 0x7f030184;
        /**
         * Last entry of the run. Its low half 0x185 = 389 means the class holds 390 ids,
         * 0x7f030000 through 0x7f030185. The next free value in this run is 0x7f030186.
         */
        public static final int xxx_scr_iv = 0x7f030185;
    }



    /**
     * Holds the raw-resource ids. They share the high half 0x7f06, so they can never equal a
     * Layout2 id, whose high half is 0x7f03. All four values are below 0x80000000, so they stay
     * positive as Java ints. Comparing them as signed or unsigned ints gives the same order.
     */
    public static final class RawIds {

        /**
         * This field is a compile-time constant because its initializer is a constant expression.
         * Java copies its value into every class that reads it when that class is compiled. If the
         * value changes, those classes keep the old number until they are recompiled themselves.
         */
        public static final int gtm_analytics = 0x7f060000;
        /**
         * This field and the two below are blank finals, so they are not compile-time constants.
         * They cannot appear as case labels in a switch. Readers fetch them at run time instead of
         * inlining them. They are set once, when the class is first initialized, and any read goes
         * through that initialization.
         */
        public static final int gtm_default_container;
        public static final int plane_frag;
        public static final int plane_vert;

        static {
            // Java requires each blank static final to be assigned exactly once in a static
            // initializer. Removing one of these assignments, or adding a second, is a compile
            // error. These three continue the 0x7f06 run from gtm_analytics, with low halves 1, 2
            // and 3, and again leave no gap.
            gtm_default_container = 0x7f060001;
            plane_frag = 0x7f060002;
            plane_vert = 0x7f060003;
        }
    }

/**
 * Holder for resource identifiers, grouped by resource type into nested classes. A name is unique
 * only within its nested class, so always refer to a constant by its qualified name, such as
 * Layout.app_icon. The bare name could mean a different resource in another group.
 */

    /**
     * View identifiers. Some fields here have no initializer. Java requires each such static final
     * to be given a value exactly once in a static initializer before class initialization
     * finishes. Until then, reading one fails to compile.
     */
    public static final class Id {




        /**
         * A static final int with a literal initializer is a compile-time constant. The compiler
         * copies its value into every class that reads it. If you change the number here,
         * recompile all users, or they keep the old value.
         */
        public static final int action_bar_area = 2131624736;




        /**
         * This is the view identifier. Layout.app_icon (2130903083) is a separate layout resource
         * with the same name. Swapping them looks up the wrong kind of resource.
         */


        /**
         * Declaration order carries no meaning. 2131624091 is listed after 2131624736 and before
         * 2131623936. Lookups go by value, so fields can be reordered freely, but values must not
         * change.
         */
        public static final int app_recommend_grid_view = 2131624091;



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


        /**
         * The adjust_height value (2131623966) is one below adjust_width (2131623967) even though
         * it is declared after it. Do not assume that declaration order follows numeric order.
         */
        public static final int adjust_width = 2131623967;
        public static final int adjust_height = 2131623966;
/*
 * Generated resource identifier constants.
 */


    // View identifiers.

        /**
         * Fields are listed in plain character-code order, not by value, so neighbours in the list
         * can be far apart numerically. For example, arrow is 2131623949 while backup_item, two
         * dozen lines below, is 2131624143. Don't infer one identifier from another by position,
         * and don't loop over a numeric range expecting it to cover a block of names. Java allows
         * each name once in this class, so a new constant needs a new name.
         */
        /**
         * A static final int set from a literal is a compile-time constant. The compiler copies
         * 2131623949 into every class that reads arrow. Changing the number here therefore only
         * reaches callers once they are recompiled too.
         */
        public static final int arrow = 2131623949;
        /**
         * backup_item (2131624143) sits between arrow (2131623949) and bitmap_holder (2131623937)
         * by name, but is higher than both. This is a concrete case of list order and value order
         * disagreeing.
         */
        public static final int backup_item = 2131624143;
        /**
         * 2131623937 is the smallest value among the constants given a number in this class.
         * 2131624954 (delete_homepack_cache) is the largest, a spread of 1017.
         */
        public static final int bitmap_holder = 2131623937;
        /**
         * bold, italic, normal and monospace are 2131623954 to 2131623957, one apart in that
         * order. Alphabetically they appear as bold, italic, monospace, normal, so the two orders
         * differ even inside a run of consecutive values.
         */
        public static final int bold = 2131623954;
        public static final int both = 2131623971;
        /**
         * btnMinus and btnPlus come before btn_area because uppercase letters (codes 65 to 90)
         * sort ahead of '_' (95). The same rule puts buttonMe, buttonPanel and buttonSignup ahead
         * of button_container. New names must follow this order to keep the list searchable.
         */
        public static final int btn_area = 2131624773;
        /**
         * buttonMe is 2131624631, buttonUpdateProfile is 2131624632 and buttonSignup is
         * 2131624634, so 2131624633 is not used by any of them. The numeric order (Me,
         * UpdateProfile, Signup) differs from the listed order.
         */
        public static final int buttonMe = 2131624631;
        public static final int buttonSignup = 2131624634;
        public static final int buttonUpdateProfile = 2131624632;
        public static final int button_container = 2131624748;
        public static final int buzz_menu_area = 2131624391;
        public static final int buzz_progress = 2131624934;
        public static final int channel_card_subtext = 2131624187;
        public static final int chat_room_information = 2131623940;
        /**
         * checkableOptionPanel follows check_outline because '_' (95) sorts ahead of lowercase 'a'
         * (97). checkbox then follows checkableOptionPanel because 'a' sorts ahead of 'b'.
         */
        /**
         * checkbox is 2131623950, one above arrow (2131623949) and one below none (2131623951).
         * Values next to each other numerically can be hundreds of lines apart in this list.
         */
        public static final int checkbox = 2131623950;
        public static final int circle = 2131623982;
        /**
         * clearable_button_clear, clearable_edittext and clearable_hint_icon are 2131623997,
         * 2131623998 and 2131623999. Here the numeric run happens to match the name order, but
         * that is not true across the class.
         */
        public static final int clearable_button_clear = 2131623997;
        public static final int clearable_edittext = 2131623998;
        public static final int clearable_hint_icon = 2131623999;
        /**
         * coachmark_title (2131624829) is numerically first of this group, followed by message
         * (2131624830), tip (2131624831) and tip_message (2131624832). In the list it comes last
         * of the four because of name order.
         */
        public static final int coachmark_message = 2131624830;
        public static final int coachmark_tip = 2131624831;
        public static final int coachmark_tip_message = 2131624832;
        public static final int coachmark_title = 2131624829;
        public static final int color_item = 2131624177;
        /**
         * com_kakao_login is 2131624618 and com_kakao_user_profile is 2131624623, five apart.
         * com_kakao_profile_image, listed between them, has no literal here.
         */
        public static final int com_kakao_login = 2131624618;
        public static final int com_kakao_user_profile = 2131624623;
        public static final int complete = 2131623941;
        public static final int config_groups = 2131624789;
        public static final int container = 2131624220;
        public static final int contentview = 2131624853;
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
/**
 * Holds integer identifiers grouped by kind, so callers write ResourceIds.Id.name rather than
 * repeating a literal. The class is final, so no subclass can add or shadow groups.
 */


    // View id constants.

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
/**
 * Holds int id constants, grouped under the nested class Id. The class is final, so it cannot be
 * subclassed, and every member is static, read as ResourceIds.Id.name.
 */

    /**
     * Id is static, so its fields are reached without any instance of ResourceIds. Declaration
     * order carries no meaning. Each value comes from its own literal, so fields can be reordered
     * or added anywhere without changing any other value.
     */

        /**
         * A field declared with a literal initializer is a compile-time constant. Java copies its
         * value into every class that reads it, so changing a number here only takes effect in
         * callers recompiled with this file. Such constants can be switch case labels, and two
         * fields with the same value used as labels in one switch will not compile. Every value
         * must fit in an int: the largest here, 2131624949, is about 15.9 million below
         * Integer.MAX_VALUE (2147483647).
         */
        public static final int actionbar = 2131624037;
        public static final int btn_permission_grant = 2131624031;
        public static final int add_app_message = 2131624032;
        public static final int add_app_message_btn = 2131624033;
        public static final int confirm_button = 2131624034;
        public static final int clear_button = 2131624036;
        public static final int back = 2131624011;
        public static final int check_all = 2131624007;
        public static final int apppreference_settings = 2131624014;
        public static final int buzz_switch = 2131624015;
        /**
         * buttonSpace1 (2131624056) and buttonSpace2 (2131624058) interleave with neutralButton
         * (2131624055), negativeButton (2131624057) and positiveButton (2131624059). So
         * buttonSpace1 + 1 is negativeButton, not buttonSpace2.
         */
        public static final int buttonSpace1 = 2131624056;
        public static final int buttonSpace2 = 2131624058;
        public static final int copy_panel = 2131624817;
        public static final int confirm = 2131624221;
        /**
         * arrows, arrow_left and arrow_right are consecutive (2131624427 to 2131624429), so
         * arrow_left = arrows + 1 and arrow_right = arrows + 2.
         */
        public static final int arrows = 2131624427;
        public static final int arrow_left = 2131624428;
        public static final int arrow_right = 2131624429;
        /**
         * check2 (2131624357) is declared before check1 (2131624354) but is three above it. check1
         * + 1 does not give check2.
         */
        public static final int check2 = 2131624357;
        public static final int check1 = 2131624354;
        /**
         * The four append ids run consecutively in declaration order from 2131624400 to
         * 2131624403: append, append_icon_old_panel, append_icon_new_panel, append_icon. The
         * overwrite series runs the other way, with overwrite_icon_old_panel at 2131624397 below
         * overwrite_icon_new_panel at 2131624398.
         */
        public static final int append = 2131624400;
        public static final int append_icon_old_panel = 2131624401;
        public static final int append_icon_new_panel = 2131624402;
        public static final int append_icon = 2131624403;
        public static final int append_button = 2131624816;
        public static final int button_space = 2131624408;
        public static final int continue_download = 2131624407;
        public static final int close = 2131624331;
        public static final int close_button = 2131624309;
        public static final int cancel = 2131624329;
        public static final int blur_layer = 2131624462;
        public static final int all_apps_search_button = 2131624115;
        public static final int app_search_button = 2131623993;
        public static final int all_apps_indicator = 2131624113;
        public static final int app_widget_indicator = 2131624114;
        public static final int app_infomation = 2131624120;
        public static final int animated_hand_guide = 2131623985;
        public static final int animation_appwidget_guide = 2131624090;
        public static final int actionbar_background = 2131623987;
        public static final int add_button = 2131624293;
        public static final int check_outline = 2131624415;
        public static final int add = 2131624288;
        public static final int btnMinus = 2131624850;
        public static final int btnPlus = 2131624851;
        public static final int check_box = 2131624078;
        public static final int bottom_area = 2131624136;
        public static final int checkableOptionPanelCheck = 2131624051;
        public static final int caution = 2131624683;
        public static final int check_img = 2131624819;
        public static final int coachmark_close = 2131624827;
        public static final int appdrawer_text_shadow_on_off = 2131624876;
        /**
         * channel_touch_y is one above channel_touch_x (2131623939 against 2131623938) even though
         * it is declared first. 2131623938 is the smallest value in the class.
         */
        public static final int channel_touch_y = 2131623939;
        public static final int channel_touch_x = 2131623938;
        public static final int appdrawer_preview = 2131624872;
        public static final int appdrawer_tab_view = 2131624105;
        public static final int appdrawer_text_color = 2131624875;
        public static final int back_btn = 2131624681;
        public static final int backuptime = 2131624144;
        public static final int backup_progress = 2131624141;
        public static final int ballon_popup_item_text = 2131624162;
        public static final int ballon_popup_item_new_fearture_icon = 2131624163;
        public static final int badge_size = 2131624154;
        /**
         * badge_preview (2131624147) is two below badge_preview2 (2131624149), while
         * badge_preview3 (2131624150) is one above badge_preview2. The suffix number cannot be
         * turned into an offset.
         */
        public static final int badge_preview = 2131624147;
        public static final int badge_preview2 = 2131624149;
        public static final int badge_preview3 = 2131624150;
        public static final int background_title_container = 2131624805;
        public static final int backgound_buttons_container = 2131624809;
        public static final int backgound_buttons_cancel = 2131624810;
        public static final int backgound_buttons_ok = 2131624811;
        public static final int background = 2131624619;
        public static final int battery_view = 2131624654;
        public static final int clear_btn = 2131624897;
        public static final int background_dim = 2131624453;
        public static final int color_preview = 2131624217;
        public static final int buzz_button = 2131624869;
        public static final int background_view = 2131624636;
        public static final int buzz_card_paged_view = 2131624386;
        public static final int buzz_card_view = 2131624384;
        public static final int backup_list_loading_progress = 2131624140;
        public static final int btn_ok = 2131624714;
        public static final int btn_no = 2131624713;
        public static final int add_region = 2131624907;
        public static final int coachmark_ic_undo = 2131624828;
        public static final int age = 2131624628;
        public static final int appsearch_panel = 2131624106;
        public static final int columns_picker = 2131624371;
        public static final int badge_bg_color = 2131624155;
        public static final int bottom_divider = 2131624662;
        public static final int bottom_shadow = 2131624087;
        public static final int action_text = 2131624859;
        public static final int cancel_button = 2131624452;
        public static final int check = 2131624088;
        public static final int btn = 2131624333;
        public static final int contract_keyword_button = 2131624482;
        public static final int category_spinner = 2131624231;
        public static final int attachment_screenshot_button = 2131624234;
        public static final int attachment_screenshot_filename = 2131624235;
        public static final int clearable_edittext_area = 2131624518;
        public static final int clearable_edittext_group = 2131624517;
        public static final int address = 2131624910;
        public static final int all_apps_buzz_button = 2131624112;
        public static final int bottom_layout = 2131624111;
        public static final int app_name = 2131624742;
        public static final int badge_text_color = 2131624156;
        public static final int appkind_name = 2131624119;
        public static final int apppreference_recommend_msg = 2131624130;
        public static final int button_layer = 2131624882;
        public static final int check_box_every_time = 2131624733;
        public static final int button = 2131624212;
        public static final int chart_view_flipper = 2131624188;
        public static final int contents = 2131624772;
        /**
         * action_bar (2131624104) and actionbar (2131624037) are different ids despite the
         * near-identical names. So are close (2131624331) and close_button (2131624309). Using one
         * in place of the other refers to a different element.
         */
        public static final int action_bar = 2131624104;
        public static final int app_icon = 2131624263;
        public static final int app_delete = 2131624264;
        public static final int checkableOptionPanelMessage = 2131624052;
        public static final int app_grid_empty = 2131624277;
        public static final int buzz_card_title = 2131624904;
        public static final int checkableOptionPanel = 2131624050;
        public static final int com_kakao_profile_image = 2131624621;
        public static final int clock_view = 2131624655;
        public static final int copyright_group = 2131624438;
        public static final int buttonPanel = 2131624054;
        public static final int contentPanel = 2131624048;
        public static final int circularProgressBar = 2131624738;
        public static final int check_count_tv = 2131624299;
        public static final int coachmark_gesture_title = 2131624458;
        public static final int action_bar_next = 2131624879;
        public static final int action_bar_title = 2131624878;
        public static final int action_bar_back = 2131624877;
        public static final int copyright_protection_desc = 2131624749;
        public static final int close_keyword_list_button = 2131624485;
        public static final int coachmark_gesture_ok = 2131624461;
        public static final int coachmark_gesture_description = 2131624459;
        public static final int copyright_listview = 2131624750;
        public static final int channel_card_indicator = 2131624182;
        public static final int channel_card_title = 2131624181;
        public static final int channel_card_tag = 2131624180;
        public static final int contents_swipe_refresh_layout = 2131624839;
        public static final int channel_card_image = 2131624178;
        public static final int channel_card_pager = 2131624179;
        public static final int channel_card_board = 2131624183;
        public static final int channel_card_extra_board = 2131624185;
        public static final int channel_card_list_view = 2131624840;
        public static final int channel_card_divider = 2131624186;
        public static final int channel_card_error_view_stub = 2131624841;
        public static final int content = 2131624510;
        public static final int add_app_btn = 2131624348;
        public static final int actionbar_normal = 2131624295;
        public static final int actionbar_trash = 2131624296;
        public static final int color_code_editor = 2131624218;
        public static final int color_brightness_selector = 2131624210;
        public static final int color_picker_bar = 2131624216;
        public static final int color_focus = 2131624211;

        static {
            crop_view = 2131624222;
            customPanel = 2131624053;
            custom_fullscreen_view = 2131624603;
            custom_message = 2131624617;
            custom_view_pager = 2131624110;
            date = 2131624657;
            deco_edit_area = 2131624944;
            deco_status = 2131624946;
            deco_status_value = 2131624947;
            default_home_selection_text = 2131624227;
            default_homepack_list = 2131624423;
            default_type_grid = 2131624339;
            delete = 2131624010;
            delete_btn = 2131624909;
            delete_button = 2131624065;
            delete_check = 2131624146;
            delete_panel = 2131624818;
            delete_zone = 2131624611;
            desc = 2131624820;
            description = 2131624074;
            description_group = 2131624932;
            description_text = 2131624857;
            desktop = 2131624917;
            desktop_multi_panel_bg = 2131624606;
            desktop_page_indicator = 2131624868;
            desktop_panels_preview = 2131624918;
            desktop_preview = 2131624871;
            desktop_resizing_layer = 2131624919;
            desktop_text_color = 2131624873;
            desktop_text_shadow_on_off = 2131624874;
            dial_description = 2131624676;
            dim = 2131624123;
            dim_bg = 2131624501;
            dim_view = 2131624468;
            dismiss = 2131624373;
            disp_config_group = 2131624786;
            divider = 2131624271;
            dock = 2131624916;
            dock_option = 2131624792;
            dock_view = 2131624866;
            edit = 2131624511;
            edit_desc = 2131624443;
            edit_help = 2131624945;
            edit_help_coach = 2131624948;
            edit_help_toast = 2131624949;
            edit_text = 2131624160;
            edit_tool = 2131624689;
            empty_message = 2131624095;
            empty_space = 2131624266;
            enable_switch = 2131624350;
            end_am_pm = 2131624730;
            end_hour = 2131624731;
            end_minute = 2131624732;
            end_time_root = 2131624729;
            error_image = 2131624835;
            error_message = 2131624836;
            error_report_content_edit = 2131624233;
            error_report_subject_edit = 2131624232;
            errormsg_group = 2131624935;
            errormsg_group_no_retry = 2131624937;
            errorview = 2131624229;
            errorview_container = 2131624834;
            exclude_check = 2131624743;
            expand_keyword_button = 2131624476;
            expand_keyword_layout = 2131624477;
            fake_resolve_app_name = 2131624239;
            fake_resolve_app_preview = 2131624238;
            fake_resolve_app_price = 2131624240;
            // fake_resolve_app_rate_marker_0 to _4 are consecutive, 2131624241 to 2131624245, so
            // marker_0 + n gives marker_n for n from 0 to 4.
            fake_resolve_app_rate_marker_0 = 2131624241;
            fake_resolve_app_rate_marker_1 = 2131624242;
            fake_resolve_app_rate_marker_2 = 2131624243;
            fake_resolve_app_rate_marker_3 = 2131624244;
            fake_resolve_app_rate_marker_4 = 2131624245;
            fake_resolve_buttons_group_app = 2131624246;
            fake_resolve_change_app = 2131624259;
            fake_resolve_change_item_only = 2131624251;
            fake_resolve_palystore_btn_group = 2131624247;
            fake_resolve_show_amazon = 2131624250;
            fake_resolve_show_market = 2131624248;
            fake_resolve_with_amazon_btn_group = 2131624249;
            favorite_apps = 2131624758;
            favorite_apps_panel = 2131624327;
            favorite_edit_btn = 2131624760;
            favorite_grid_layout = 2131624761;
            favorite_loading_bar = 2131624762;
            file_download_progressbar = 2131624265;
            filesize = 2131624145;
            finish = 2131624431;
            floating_balloon_coachmark_view = 2131624279;
            floating_button = 2131624283;
            floating_edit_button = 2131624315;
            floating_edit_new_mark = 2131624316;
            floating_new_badge_icon = 2131624284;
            floating_off_switch = 2131624314;
            floating_panel_container = 2131624326;
            floating_setting_button = 2131624317;
            floating_setting_new_mark = 2131624318;
            floating_toggle_panel = 2131624328;
            folder_bg_color = 2131624342;
            folder_children_edit_item_checkbox = 2131624335;
            folder_children_edit_item_icon_and_text = 2131624334;
            folder_detail_preview = 2131624337;
            folder_frame_color = 2131624343;
            folder_preview = 2131624336;
            folder_shape_selector = 2131624340;
            folder_text_color = 2131624344;
            folder_title = 2131624347;
            forget_pw_help_btn = 2131624668;
            fragment_layer = 2131624880;
            full_screen_folder_detail_preview = 2131624338;
            fullscreen_folder_on_off = 2131624341;
            gender = 2131624629;
            gesture_coachmark_view = 2131624460;
            global_search_bar = 2131624379;
            go_to_preference_activity = 2131624131;
            goto_advance_option = 2131624784;
            goto_arrow = 2131624069;
            goto_gps_policy = 2131624365;
            goto_gps_service_policy = 2131624358;
            gps_btn = 2131624896;
            gps_policy_agreement = 2131624363;
            gps_policy_agreement_btn = 2131624362;
            gps_policy_agreement_cancel_check = 2131624369;
            gps_policy_agreement_check1 = 2131624352;
            gps_policy_agreement_check2 = 2131624355;
            gps_policy_disagreement = 2131624359;
            gps_policy_disagreement_btn = 2131624370;
            grid_adapter_view = 2131624778;
            grid_view = 2131624117;
            gridview = 2131624512;
            guide_view = 2131624514;
            header_text = 2131624494;
            help_button = 2131624747;
            help_icon = 2131624064;
            help_list = 2131624374;
            history_container = 2131624844;
            history_list = 2131624848;
            history_list_infom_container = 2131624847;
            history_on_off = 2131624270;
            home_button = 2131624815;
            home_menu_gridview = 2131624390;
            home_menu_icon = 2131624392;
            home_menu_search_area = 2131624378;
            home_menu_text = 2131624393;
            home_menu_themewizard = 2131624387;
            home_menu_themewizard_newmark = 2131624388;
            homepackShareAllApps = 2131624433;
            homepackShareApps = 2131624435;
            homepackSharePageIndicator = 2131624434;
            homepackSharePagedView = 2131624432;
            homepack_apply_button_groups = 2131624430;
            homepack_apply_dialog = 2131624395;
            homepack_board_title = 2131624444;
            homepack_desc_title = 2131624442;
            homepack_download_progressbar = 2131624410;
            homepack_publish_status_title = 2131624447;
            homepack_select_header_title1 = 2131624421;
            homepack_select_header_title2 = 2131624422;
            homepack_select_view = 2131624413;
            homepackbuzz_login = 2131624891;
            homescreen_capture_view = 2131624464;
            homescreen_select_button = 2131624465;
            homescreen_share_container = 2131624463;
            horizontal_scroll = 2131624894;
            hotkeyword = 2131624845;
            hotkeyword_underline = 2131624846;
            hour_minute = 2131624656;
            icon = 2131623988;
            // icon_1 to icon_4 are consecutive, 2131624495 to 2131624498. icon_1 - 1 (2131624494)
            // is header_text, not an icon id.
            icon_1 = 2131624495;
            icon_2 = 2131624496;
            icon_3 = 2131624497;
            icon_4 = 2131624498;
            icon_badge = 2131624290;
            icon_menu_text = 2131624550;
            icon_page_empty_container = 2131624287;
            icon_page_loading = 2131624286;
            icon_parent = 2131624157;
            icon_view = 2131624068;
            iconstyle_help_close = 2131624928;
            id_notification_share_bar_screenshot = 2131624763;
            id_notification_share_bar_setting = 2131624765;
            image = 2131624164;
            // image_0 to image_2 step by 3 (2131624167, 2131624170, 2131624173). Each image_n sits
            // one above item_n and one below title_n for the same n.
            image_0 = 2131624167;
            image_1 = 2131624170;
            image_2 = 2131624173;
            image_button = 2131624215;
            image_button_layout = 2131624214;
            index_bar = 2131624085;
            index_keyword_view = 2131624086;
            indicator = 2131624389;
            indicator_space_container = 2131624867;
            info_text = 2131624806;
            infobadge_style_grid = 2131624151;
            information_container = 2131624321;
            information_icon = 2131624322;
            information_text = 2131624323;
            input_email = 2131624682;
            input_layout = 2131624687;
            intersect_view = 2131624609;
            intro_items = 2131624502;
            intro_view = 2131624412;
            // item_0 to item_4 are not evenly spaced: 2131624166, 2131624169, 2131624172, then
            // 2131624198 and 2131624203. item_0 + 3n gives item_n only for n up to 2.
            item_0 = 2131624166;
            item_1 = 2131624169;
            item_2 = 2131624172;
            item_3 = 2131624198;
            item_4 = 2131624203;
            item_app_link_btn = 2131624491;
            item_checkbox = 2131624042;
            item_icon = 2131624041;
            item_icon_container = 2131624515;
            item_name = 2131624516;
            item_ok_btn = 2131624492;
            itemicon_action_bar_add_folder_menu = 2131624586;
            itemicon_action_bar_add_menu = 2131624585;
            itemicon_action_bar_edit_check = 2131624581;
            itemicon_action_bar_edit_menu = 2131624587;
            itemicon_action_bar_edit_selecteditem_count = 2131624582;
            itemicon_action_edit_trash = 2131624583;
            itemicon_action_title = 2131624584;
            itemicon_add_icon_btn = 2131624548;
            itemicon_allicon_grid = 2131624522;
            itemicon_animated_badge = 2131624528;
            itemicon_applied = 2131624533;
            itemicon_cancel = 2131624532;
            itemicon_close = 2131624524;
            itemicon_detail_imageview = 2131624531;
            itemicon_download_btn = 2131624555;
            itemicon_error_image = 2131624534;
            itemicon_error_message = 2131624540;
            itemicon_error_text = 2131624536;
            itemicon_error_title = 2131624539;
            itemicon_folder_edit_check = 2131624559;
            itemicon_folder_edit_check_layout = 2131624558;
            itemicon_folder_name = 2131624566;
            itemicon_folder_parent_layout = 2131624562;
            itemicon_folder_thumb = 2131624554;
            itemicon_homepackbuzz_button = 2131624535;
            itemicon_homepackbuzz_detail_view = 2131624523;
            itemicon_icon_edit_check = 2131624564;
            itemicon_icon_edit_check_layout = 2131624563;
            itemicon_icon_image = 2131624526;
            itemicon_icon_selector_view = 2131624525;
            itemicon_icon_style_link = 2131624551;
            itemicon_item_error_image = 2131624542;
            itemicon_item_error_text = 2131624543;
            itemicon_list_benefit1_btn = 2131624567;
            itemicon_list_benefit2_btn = 2131624568;
            itemicon_list_introduction_buzz = 2131624576;
            itemicon_list_item_header_text = 2131624552;
            itemicon_list_login = 2131624575;
            itemicon_list_register_facebook_btn = 2131624569;
            itemicon_list_register_gmail_btn = 2131624570;
            itemicon_list_register_kakaotalk_btn = 2131624573;
            itemicon_list_register_othersocial_btn = 2131624574;
            itemicon_list_register_qq_btn = 2131624572;
            itemicon_list_register_sinaweibo_btn = 2131624571;
            itemicon_main_indicator = 2131624591;
            itemicon_page_empty_container = 2131624580;
            itemicon_page_list = 2131624578;
            itemicon_page_loading = 2131624579;
            itemicon_pager = 2131624592;
            itemicon_retry_button = 2131624541;
            itemicon_row_folder_0 = 2131624560;
            itemicon_row_folder_1 = 2131624561;
            // itemicon_row_icon_0 to _3 are consecutive, 2131624301 to 2131624304, so row_icon_0 +
            // n gives row_icon_n for n from 0 to 3. itemicon_row_icon_transparent (2131624549)
            // lies outside that run.
            itemicon_row_icon_0 = 2131624301;
            itemicon_row_icon_1 = 2131624302;
            itemicon_row_icon_2 = 2131624303;
            itemicon_row_icon_3 = 2131624304;
            itemicon_row_icon_transparent = 2131624549;
            itemicon_select_action_bar_edit = 2131624589;
            itemicon_select_action_bar_normal = 2131624588;
            itemicon_share_btn = 2131624557;
            itemicon_used_marker = 2131624527;
            // iv_button_n, tv_permission_n and vg_permission_n interleave in steps of 3. For n
            // from 1 to 4, vg_permission_n = 2131624018 + 3(n - 1), iv_button_n is one above it
            // and tv_permission_n two above. For n = 3 that gives 2131624024, 2131624025 and
            // 2131624026.
            iv_button_1 = 2131624019;
            iv_button_2 = 2131624022;
            iv_button_3 = 2131624025;
            iv_button_4 = 2131624028;
            kakao_search_bar = 2131624380;
            kakao_search_button = 2131624383;
            kakao_search_logo = 2131624209;
            kakaosearch_webview_layout = 2131624594;
            keyword = 2131624487;
            keyword_gridview = 2131624483;
            label = 2131624134;
            label_option = 2131624791;
            label_show_option_group = 2131624519;
            last_modified_date = 2131624484;
            launcher_select_view = 2131624769;
            launcher_update_check_box = 2131624406;
            launcher_update_message = 2131624405;
            layout_launcher_update = 2131624404;
            left_arrow = 2131624152;
            left_btn = 2131624884;
            left_btn_container = 2131624883;
            left_circle_inner = 2131624719;
            left_circle_outer = 2131624718;
            left_item = 2131624863;
            list = 2131624375;
            list_dialog_listview = 2131624799;
            list_dialog_progress = 2131624800;
            list_group = 2131624139;
            list_header_title = 2131624635;
            list_view = 2131624083;
            loading = 2131624376;
            loading_group = 2131624933;
            loading_progressbar = 2131624751;
            loading_view = 2131624132;
            lock_background = 2131624651;
            // lock_dial_00 is 2131624647. It comes after lock_dial_09 (2131624645) and
            // lock_dial_back (2131624646), not one below lock_dial_01 (2131624637). lock_dial_01 +
            // (n - 1) gives lock_dial_n only for n from 1 to 9, and digit 0 needs its own field.
            lock_dial_00 = 2131624647;
            lock_dial_01 = 2131624637;
            lock_dial_02 = 2131624638;
            lock_dial_03 = 2131624639;
            lock_dial_04 = 2131624640;
            lock_dial_05 = 2131624641;
            lock_dial_06 = 2131624642;
            lock_dial_07 = 2131624643;
            lock_dial_08 = 2131624644;
            lock_dial_09 = 2131624645;
            lock_dial_back = 2131624646;
            lock_dial_del = 2131624648;
            lock_help = 2131624688;
            lock_input_dial_view = 2131624677;
            lock_notification_view = 2131624669;
            lock_screen = 2131624653;
            lock_screen_view = 2131624708;
            lock_security = 2131624652;
            lock_view = 2131624685;
            lockscreen_intial_guide = 2131624667;
            ls_pw_dial_view = 2131624670;
            ls_pw_pattern_view = 2131624678;
            main_container = 2131624411;
            main_content_area = 2131624116;
            main_indicator = 2131624690;
            main_menu = 2131624223;
            main_pager = 2131624691;
            main_view = 2131624508;
            memory_clear_button = 2131624741;
            menu_button = 2131623990;
            menu_popup = 2131624281;
            menubar_option = 2131624793;
            message = 2131623986;
            message_header = 2131624616;
            message_icon = 2131624049;
            middle_space = 2131624099;
            more_menu = 2131624003;
            move_guide_left_view = 2131624081;
            move_guide_right_view = 2131624082;
            move_to_desktop_message_locked = 2131624745;
            move_to_desktop_message_normal = 2131624744;
            move_to_desktop_zone = 2131624107;
            msg_text = 2131624936;
            my_search_editor = 2131624038;
            my_search_panel = 2131624757;
            my_search_word = 2131624754;
            my_search_word_edit_btn = 2131624756;
            name = 2131624165;
            navigation_bar_space = 2131624610;
            negativeButton = 2131624057;
            negative_btn = 2131624774;
            neutralButton = 2131624055;
            new_mark = 2131624089;
            newapp_icon = 2131624128;
            newapp_icon_container = 2131624127;
            next = 2131624040;
            none_view = 2131624771;
            normal_bar = 2131623991;
            not_add_region = 2131624908;
            noti_item_layout = 2131624723;
            noti_list_view = 2131624661;
            notification_center_guide = 2131624715;
            notification_enable_view = 2131624716;
            notification_swipe_coachmark = 2131624717;
            notification_view = 2131624659;
            np_decrement = 2131624768;
            np_increment = 2131624766;
            np_numberpicker_input = 2131624767;
            ok = 2131623945;
            ok_btn = 2131624161;
            ok_button = 2131624291;
            oldapp_icon = 2131624126;
            oldapp_icon_container = 2131624125;
            opacity_selector = 2131624219;
            open = 2131624722;
            other_launcher_select_description = 2131624770;
            other_launcher_select_view = 2131624499;
            other_sns_login = 2131624890;
            overlay = 2131624230;
            overwrite = 2131624396;
            overwrite_icon = 2131624399;
            overwrite_icon_new_panel = 2131624398;
            overwrite_icon_old_panel = 2131624397;
            page_indicator = 2131624887;
            page_layout = 2131624513;
            page_swipe_left_arrow = 2131624706;
            page_swipe_right_arrow = 2131624707;
            pager = 2131624005;
            pager_container_popup_view = 2131624779;
            pager_indicator = 2131624004;
            pages = 2131624080;
            panel_bg_view = 2131624865;
            panel_expand_view = 2131624330;
            panel_mirror = 2131624814;
            panel_parent = 2131624870;
            panel_select_check = 2131624416;
            panel_select_done_button = 2131624783;
            panel_select_gridview = 2131624782;
            panel_select_thumbnail = 2131624414;
            panel_select_view = 2131624781;
            panel_setting_view = 2131624420;
            panel_used_marker = 2131624417;
            pass_list_button = 2131624424;
            password_mark_layout = 2131624671;
            pattern_description = 2131624679;
            pattern_view = 2131624680;
            picture = 2131624650;
            pixel_guide_txt = 2131624298;
            policy_agreement_checkbox = 2131624236;
            popup_container = 2131623984;
            popup_layer = 2131624006;
            popup_list_dialog_item_icon = 2131624801;
            popup_list_dialog_item_radio = 2131624803;
            popup_list_dialog_item_title = 2131624802;
            positiveButton = 2131624059;
            positive_btn = 2131624775;
            pref_enable_switch = 2131624122;
            prefs_list = 2131624825;
            preview = 2131624137;
            preview_area = 2131624148;
            preview_group = 2131624425;
            preview_icon = 2131624297;
            preview_icon_list = 2131624285;
            primary_errormsg_text = 2131624938;
            profile_description = 2131624622;
            progress = 2131624060;
            // The progress ids run consecutively from 2131624920 to 2131624927, alternating normal
            // and orange. progress_k_normal = 2131624920 + 2(k - 1) and progress_k_orange is one
            // above it, for k from 1 to 4. For k = 3 that gives 2131624924 and 2131624925.
            progress_1_normal = 2131624920;
            progress_1_orange = 2131624921;
            progress_2_normal = 2131624922;
            progress_2_orange = 2131624923;
            progress_3_normal = 2131624924;
            progress_3_orange = 2131624925;
            progress_4_normal = 2131624926;
            progress_4_orange = 2131624927;
            progress_number = 2131624062;
            progress_percent = 2131624061;
            promotion_bottom_title = 2131624313;
            promotion_event_description = 2131624311;
            promotion_event_title = 2131624310;
            promotion_icon = 2131624300;
            promotion_link_btn = 2131624312;
            promotion_title = 2131624308;
            promotion_title_container = 2131624307;
            pull_up_text = 2131624666;
            question_layer = 2131624709;
            quick_left_view = 2131624660;
            quick_right_view = 2131624664;
            quick_tip_access_homepackbuzz = 2131624823;
            quick_tip_buzzmenu = 2131624821;
            quick_tip_download_homepack = 2131624824;
            quick_tip_editing_icon = 2131624822;
            radio_ballon_popup_item_check = 2131624280;
            rank = 2131624486;
            // rank_0 to rank_4 take 2131624189, 2131624192, 2131624195, 2131624199 and 2131624204,
            // steps of 3, 3, 4 and 5. rank_0 + 3n gives rank_n only for n up to 2.
            rank_0 = 2131624189;
            rank_1 = 2131624192;
            rank_2 = 2131624195;
            rank_3 = 2131624199;
            rank_4 = 2131624204;
            rank_icon = 2131624489;
            rank_icon_0 = 2131624191;
            rank_icon_1 = 2131624194;
            rank_icon_2 = 2131624197;
            rank_icon_3 = 2131624202;
            rank_icon_4 = 2131624207;
            realtime_issue_keyword = 2131624382;
            realtime_issue_type = 2131624381;
            recommend_apps_from_local_gridview = 2131624098;
            recommend_apps_from_service_gridview = 2131624102;
            recommend_container = 2131624093;
            // recommend_item_1 to recommend_item_4 are consecutive, 2131624255 to 2131624258.
            // recommend_items_nothing (2131624262) is not part of that run.
            recommend_item_1 = 2131624255;
            recommend_item_2 = 2131624256;
            recommend_item_3 = 2131624257;
            recommend_item_4 = 2131624258;
            recommend_items_nothing = 2131624262;
            recommend_local_container = 2131624096;
            recommend_progress = 2131624260;
            recommend_service_container = 2131624100;
            recommended_apps_container = 2131624252;
            refresh_button = 2131624184;
            reg_exp_progressbar = 2131624454;
            region = 2131624901;
            register_facebook_btn = 2131624889;
            register_kakaotalk_btn = 2131624888;
            remove_action = 2131624092;
            remove_all = 2131624272;
            remove_app = 2131624103;
            remove_button = 2131624294;
            remove_noti_btn = 2131624663;
            report_send_button = 2131624237;
            retry_button = 2131624837;
            revert_coachmark_group = 2131624826;
            right_arrow = 2131624153;
            right_btn_container = 2131624885;
            right_circle_inner = 2131624721;
            right_circle_outer = 2131624720;
            right_item = 2131624864;
            rollback = 2131624788;
            root = 2131624394;
            rows_picker = 2131624372;
            save_image_button = 2131624467;
            screen_effect_settings_layout = 2131624833;
            screen_effect_view = 2131624613;
            screenshot = 2131624228;
            screenshotView = 2131624861;
            screenshots_container = 2131624437;
            screenshots_horizontal_view = 2131624471;
            screenshots_panel = 2131624469;
            screenshots_panel_close_button = 2131624470;
            screenshots_view = 2131624472;
            scroll_root = 2131624436;
            scrollable_pager_container = 2131624109;
            search_area = 2131624776;
            search_back = 2131623995;
            search_bar = 2131623994;
            search_bar_text = 2131624752;
            search_btn = 2131624753;
            search_button = 2131624208;
            search_channel_cards_layout = 2131624838;
            search_edittext = 2131624898;
            search_empty_message_view = 2131624072;
            search_error_msg = 2131624895;
            search_history_footer = 2131624324;
            search_input = 2131624777;
            search_list_emptyview = 2131624071;
            search_listview = 2131624320;
            search_on_web = 2131624073;
            search_panel_container = 2131624319;
            search_result_list = 2131624070;
            search_term = 2131624843;
            search_term_editor = 2131624035;
            search_words = 2131624039;
            searchbar_clearableedittext = 2131623996;
            secondary_errormsg_text = 2131624939;
            seekbar = 2131624043;
            seekbar_current_value = 2131624306;
            seekbar_txt = 2131624305;
            select_appprefs_app = 2131624129;
            selectedView = 2131624862;
            selected_app_icon = 2131624124;
            selected_item_count = 2131624009;
            send_btn = 2131624684;
            separator = 2131624858;
            separator_line = 2131624366;
            setting = 2131624176;
            setting_switch = 2131624118;
            shadow_switch = 2131624213;
            shape_list_view = 2131624292;
            share_sns_button = 2131624466;
            show_coachmark = 2131624013;
            show_text_toggle = 2131624520;
            snackbar_container = 2131624267;
            source_background = 2131624734;
            span = 2131624135;
            spinner_board = 2131624445;
            spinner_category_style = 2131624451;
            spinner_publish_status = 2131624449;
            splash_bg = 2131624500;
            splash_screen = 2131624503;
            start_am_pm = 2131624726;
            start_buzzlauncher = 2131624507;
            start_hour = 2131624727;
            start_minute = 2131624728;
            start_time_root = 2131624725;
            status_bar_space = 2131624418;
            status_left_chain = 2131624942;
            status_right_chain = 2131624943;
            statusbar_option = 2131624790;
            sub_one_depth_back_area = 2131624694;
            sub_one_depth_menu = 2131624692;
            sub_one_depth_pager = 2131624698;
            sub_one_depth_rollback = 2131624697;
            sub_one_depth_title = 2131624696;
            sub_one_depth_title_area = 2131624693;
            sub_two_depth_back_area = 2131624701;
            sub_two_depth_menu = 2131624699;
            sub_two_depth_pager = 2131624705;
            sub_two_depth_rollback = 2131624704;
            sub_two_depth_title = 2131624703;
            sub_two_depth_title_area = 2131624700;
            suggest_app_grid = 2131624276;
            suggest_button = 2131624275;
            suggest_container = 2131624325;
            suggest_date = 2131624274;
            suggest_list = 2131624278;
            suggest_term = 2131624273;
            summary = 2131624615;
            switchWidget = 2131624158;
            tab_entertainment = 2131624480;
            tab_indicator = 2131624224;
            tab_news = 2131624479;
            tab_pager = 2131624225;
            tab_realtime_issue = 2131624478;
            tab_sports = 2131624481;
            target_background = 2131624735;
            temperature = 2131624902;
            text = 2131624493;
            textTitle = 2131624849;
            textValue = 2131624852;
            text_bottom_line = 2131624506;
            text_desc = 2131624505;
            text_for_load = 2131624604;
            text_for_title = 2131624605;
            text_publish_status_desc = 2131624450;
            text_publish_status_learn_more = 2131624448;
            text_shadow_on_off = 2131624345;
            text_top_line = 2131624504;
            thumbnail = 2131624142;
            time = 2131624724;
            title = 2131623989;
            titleText = 2131624046;
            title_0 = 2131624168;
            title_1 = 2131624171;
            title_2 = 2131624174;
            title_3 = 2131624200;
            title_4 = 2131624205;
            title_layout = 2131624686;
            title_text = 2131624063;
            title_view = 2131624066;
            toggle = 2131624075;
            topCustomPanel = 2131624047;
            topPanel = 2131624045;
            top_area = 2131624133;
            top_divider = 2131624268;
            top_keyword_layout = 2131624473;
            top_keyword_title = 2131624474;
            top_keyword_view_flipper = 2131624475;
            top_page_floating_button = 2131624842;
            top_space = 2131624094;
            total_memory = 2131624740;
            touch_on_off = 2131624175;
            tv_desc_top = 2131624016;
            tv_permission_1 = 2131624020;
            tv_permission_2 = 2131624023;
            tv_permission_3 = 2131624026;
            tv_permission_4 = 2131624029;
            unfold_all_btn = 2131624077;
            unfold_btn = 2131624076;
            unregister_app = 2131624121;
            update_launcher = 2131624409;
            upload_button = 2131624807;
            upload_progressbar = 2131624455;
            upload_text = 2131624808;
            uploadform_category_new_text = 2131624457;
            uploadform_category_normal_text = 2131624456;
            used_mark = 2131624289;
            used_memory = 2131624739;
            user_desc_bottom = 2131624856;
            user_desc_top = 2131624855;
            user_info = 2131624854;
            user_photo = 2131624804;
            value = 2131624488;
            // value_n is rank_n + 1 for n from 0 to 2, but rank_n + 2 for n = 3 and 4, where
            // title_n sits between them (rank_3 2131624199, title_3 2131624200, value_3
            // 2131624201). rank_icon_n is always value_n + 1.
            value_0 = 2131624190;
            value_1 = 2131624193;
            value_2 = 2131624196;
            value_3 = 2131624201;
            value_4 = 2131624206;
            vg_control = 2131624017;
            vg_permission_1 = 2131624018;
            vg_permission_2 = 2131624021;
            vg_permission_3 = 2131624024;
            vg_permission_4 = 2131624027;
            view_flipper = 2131624900;
            view_pager = 2131624881;
            view_pager_indicator = 2131623992;
            viewstub_preview_guide = 2131624138;
            wallpaper_layer = 2131624426;
            weather_background = 2131624906;
            weather_information = 2131624903;
            weather_setting = 2131624905;
            weather_view = 2131624658;
            webview = 2131624601;
            webview_copy_url = 2131624913;
            webview_error_page = 2131624602;
            webview_loading_progress = 2131624600;
            webview_navi_address = 2131624599;
            webview_navi_back = 2131624595;
            webview_navi_close_button = 2131624596;
            webview_navi_more_button = 2131624597;
            webview_navi_title = 2131624598;
            webview_open_web = 2131624912;
            webview_share = 2131624914;
            webview_share_friend = 2131624911;
            widget_container = 2131624012;
            workspace = 2131624419;
            workspace_appdrawer_area = 2131624608;
            workspace_edit_screen = 2131624612;
            ws_edit_item_check = 2131624941;
            ws_edit_item_img = 2131624795;
            ws_edit_item_img_container = 2131624794;
            ws_edit_item_img_mask = 2131624940;
            ws_edit_item_text = 2131624798;
            ws_edit_item_toggle = 2131624796;
            ws_edit_tab_indicator = 2131624529;
            ws_edit_tab_new_mark = 2131624530;
        }
    }



    /**
     * Layout identifiers. Within this class every value shown is distinct. Two names sharing a
     * value would resolve to the same layout.
     */
    public static final class Layout {
        // Declared here: these are assigned in a static block below.
        public static final int floating_off_switch_layout;
        public static final int floating_panel_layout;
        public static final int floating_popup_layout;
        public static final int floating_screen_capture_activity;
        public static final int floating_settings_activity;
        public static final int folder_auto_classify_first_user_guide;
        public static final int folder_children_edit_popup_item;
        public static final int folder_decor_default_type_item;
        public static final int folder_design_setting_activity;
        public static final int folder_detail;
        public static final int folder_detail_item;
        public static final int fragment_pager_list;
        public static final int gesture_settings_activity;
        public static final int gesture_settings_list_row;
        public static final int gps_policy_agreement_dialog;
        public static final int gps_settings_activity;
        public static final int grid_setting_view;
        public static final int guide_buzz_card_paged_view_item;
        public static final int help_activity;
        public static final int help_category_activity;
        public static final int help_content_textview;
        public static final int help_description_textview;
        public static final int help_item_space;
        public static final int help_resource_image_view;
        public static final int help_title_textview;
        public static final int home_menu;
        public static final int home_menu_button;
        public static final int homepack_apply_dialog;
        public static final int homepack_download_activity;
        public static final int homepack_install_wizard;
        public static final int homepack_panel_select_item;
        public static final int homepack_preview;
        public static final int homepack_select_list_header;
        public static final int homepack_share_activity;
        public static final int homepack_upload_form;
        public static final int homepack_upload_form_spinner_item;
        public static final int homepack_uploadform_category_item;
        public static final int homescreen_coachmark_gesture;
        public static final int homescreen_share_layout;
        public static final int homescreen_share_view;
        public static final int homescreenshot_item;
        public static final int hot_keyword_row_item;
        public static final int icon_app_link_dialog_layout;
        public static final int icon_button_layout;
        public static final int icon_copyright_list_header;
        public static final int icon_copyright_list_icon_item;
        public static final int icon_copyright_list_panelbg_item;
        public static final int icon_select_dialog_layout;
        public static final int image_buzz_card_paged_view_item;
        public static final int import_other_launcher_activity;
        public static final int installwizard_intro_container;
        public static final int instruction_help_main_view;
        public static final int intruder_gallery_activity;
        public static final int item_detail;
        public static final int item_edit_dialog;
        public static final int itemicon_allicon_grid_popup;
        public static final int itemicon_allicon_popup_item_icon;
        public static final int itemicon_allicon_popup_item_panelbg;
        public static final int itemicon_customviewpager_tab_indicator;
        public static final int itemicon_detail_popup;
        public static final int itemicon_list_empty_buzzed_icon_view;
        public static final int itemicon_list_empty_download_icon_view;
        public static final int itemicon_list_error_or_empty_view;
        public static final int itemicon_list_error_view;
        public static final int itemicon_list_item_error;
        public static final int itemicon_list_item_footer;
        public static final int itemicon_list_item_fundamental;
        public static final int itemicon_list_item_header;
        public static final int itemicon_list_item_homepack_newlayout;
        public static final int itemicon_list_item_homepack_panelbg;
        public static final int itemicon_list_item_loading;
        public static final int itemicon_list_item_localfolder_newlayout;
        public static final int itemicon_list_item_localfolder_panelbg;
        public static final int itemicon_list_item_recommended_animated_icon_row;
        public static final int itemicon_list_item_recommended_animated_icon_row_with_more;
        public static final int itemicon_list_item_recommended_icon_row;
        public static final int itemicon_list_item_recommended_popup_icon_row;
        public static final int itemicon_list_item_recommended_space_row;
        public static final int itemicon_list_item_rootfolder;
        public static final int itemicon_list_item_rootfolder_new_footer;
        public static final int itemicon_list_item_rootfolder_new_footer_panelbg;
        public static final int itemicon_list_item_rootfolder_new_header;
        public static final int itemicon_list_item_rootfolder_panelbg;
        public static final int itemicon_list_localicon_error_or_empty_view;
        public static final int itemicon_list_login_view;
        public static final int itemicon_page;
        public static final int itemicon_recommended_popup;
        public static final int itemicon_select_activity;
        public static final int kakaosearch_webresult_activity;
        public static final int kakaosearch_webview_layout;
        public static final int kakaosearch_webview_navi_titleview;
        public static final int launcher_main_settings_header;
        public static final int launcher_update_dialog_content;
        public static final int layout_common_kakao_login;
        public static final int layout_common_kakao_login_button;
        public static final int layout_common_kakao_profile;
        public static final int layout_usermgmt_extra_user_property;
        public static final int list_header;
        public static final int list_row_icon_title;
        public static final int list_row_icon_title_and_summary;
        public static final int list_row_icon_title_navy_bg;
        public static final int list_row_screen_effect;
        public static final int list_row_title;
        public static final int list_row_title_and_summary;
        public static final int loading_buzz_card_paged_view_item;
        public static final int lock_app_select_dialog_title_view;
        public static final int lock_intruder_pic_viewer_activity;
        public static final int lock_intruder_pick_item;
        public static final int lock_screen_main_view;
        public static final int lock_send_password_activity;
        public static final int lock_settings_activity;
        public static final int lock_view;
        public static final int lockscreen_decorate_activity;
        public static final int ls_notification_header_view;
        public static final int ls_notification_item_view;
        public static final int memory_alarm_setting_time_picker_dialog;
        public static final int memory_cleaner_activity;
        public static final int memory_exclude_apps_item_row;
        public static final int memory_exclude_apps_settings_activity;
        public static final int message_scrll_dialog_content;
        public static final int my_search_word_add_item_text;
        public static final int my_search_word_edit_focus;
        public static final int my_search_word_item_text;
        public static final int my_search_word_item_text_large;
        public static final int myicon_copyright_list_popup;
        public static final int myicon_copyright_list_popup_empty_view;
        public static final int mytab_view;
        public static final int notification_share_apps;
        public static final int notification_share_bar;
        public static final int number_picker;
        public static final int other_laucher_workspace_select_view;
        public static final int overlay_guide_layout;
        public static final int pager_container_child_view;
        public static final int pager_container_popup_view;
        public static final int pager_indicator_text_view;
        public static final int panel_setting_view;
        public static final int popup_list_dialog;
        public static final int popup_list_dialog_item;
        public static final int preference_header_grid_item;
        public static final int preference_header_item;
        public static final int preference_header_seekbar_item;
        public static final int preference_header_switch_item;
        public static final int preference_title_item;
        public static final int preview_panel;
        public static final int promotion_local_buzz_card_paged_view_item;
        public static final int quick_tips_layout;
        public static final int radio_balloon_menu_item_vertical;
        public static final int realtime_top_keyword_item;
        public static final int refresh_appprefs_dialog;
        public static final int rename_dialog;
        public static final int revert_coachmark;
        public static final int screen_effect_settings_activity;
        public static final int screen_effect_settings_layout;
        public static final int screen_effect_settings_list_error_view;
        public static final int search_activity;
        public static final int search_app_icon;
        public static final int search_channel_cards_layout;
        public static final int search_hot_keyword_layout;
        public static final int search_suggest_list_item;
        public static final int simple_spinner_dropdown_item_layout;
        public static final int snackbar_view;
        public static final int template_select_list_item;
        public static final int template_setup_view;
        public static final int text_design_setting_activity;
        public static final int theme_wizard_activity;
        public static final int theme_wizard_confirm_fragment;
        public static final int theme_wizard_setup_fragment;
        public static final int theme_wizard_sign_in_view;
        public static final int three_banner_buzz_card_paged_view_item;
        public static final int toggle_button_view;
        public static final int usage_data_guide_layout;
        public static final int viewpager_indicator;
        public static final int viewpager_indicator_textview_appdrawer;
        public static final int weather_address_search;
        public static final int weather_address_search_action_bar;
        public static final int weather_buzz_card_paged_view_item;
        public static final int weather_card_list_view_item;
        public static final int weather_card_rolling_view;
        public static final int weather_settings;
        public static final int weather_settings_footer;
        public static final int weather_settings_item;
        public static final int webview_menu_popup_layout;
        public static final int worm_progress;
        public static final int ws_edit_menu;
        public static final int ws_edit_menu_iconstyle;
        public static final int ws_edit_menu_item;
        public static final int ws_edit_menu_item_iconstyle;
        public static final int ws_edit_tab_indicator;
        public static final int ws_edit_view;
        public static final int xxx_scr_iv;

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

/**
 * Holds integer identifiers grouped into nested classes. The class is final, so no subclass can
 * add or shadow constants.
 */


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
/**
 * Holder for resource id constants. The class is final and only nests static holders, so ids are
 * read as static fields and never through an instance.
 */


	// Drawable resource ids; entries without a value are assigned elsewhere in the class.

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
/**
 * Holds integer resource ids as compile-time constants. Each name with an initializer is a
 * constant variable, so the Java compiler copies its value into every class that reads it.
 * Changing a number here has no effect on already-compiled callers until they are rebuilt.
 */

    /**
     * Entries are declared in ASCII order of their names, and the ids rise by exactly one per
     * declared name, whether or not that name has an initializer. A name added in the middle
     * without renumbering every later entry would give it the same value as its neighbour. Because
     * the assigned values are strictly increasing, no two of them are equal.
     */

        /**
         * This is the lowest value in the class. Every later id equals 2130838266 plus the number
         * of names declared after this one.
         */
        public static final int ic_homescreen_share_sns_button_pressed = 2130838266;

        /**
         * This name has no initializer, but it still takes a slot in the sequence. Here that slot
         * is 2130838267, which is why the next line jumps from 2130838266 to 2130838268.
         */
        public static final int ic_homescreenshot_item_selected;
        public static final int ic_homescreenshot_item_selector = 2130838268;

        public static final int ic_image_not_found;

		public static final int ic_itemicon_action_bar_add_button = 2130838270;
		public static final int ic_itemicon_action_bar_add_folder_button = 2130838271;
		public static final int ic_itemicon_action_bar_edit_trash_button = 2130838272;
		public static final int ic_itemicon_download_btn = 2130838273;
		public static final int ic_itemicon_download_btn_normal = 2130838274;
		public static final int ic_itemicon_download_btn_pressed = 2130838275;
		public static final int ic_itemicon_share_btn = 2130838276;
		public static final int ic_itemicon_share_btn_normal = 2130838277;
		public static final int ic_itemicon_share_btn_pressed = 2130838278;
		public static final int ic_kakao_channel_task = 2130838279;

		/**
		 * This name and the next fill 2130838280 and 2130838281, so the small variant lands on
		 * 2130838282.
		 */
		public static final int ic_launcher;
		public static final int ic_linkfoldershortcut_big;
		public static final int ic_linkfoldershortcut_small = 2130838282;

		/**
		 * These eight settings names fill 2130838283 through 2130838290 in order. That places the
		 * coachmark entry at 2130838291.
		 */
		public static final int ic_lockscreen_background_settings_blur;
		public static final int ic_lockscreen_battery_settings_image;
		public static final int ic_lockscreen_battery_settings_number;
		public static final int ic_lockscreen_clock_settings_24h;
		public static final int ic_lockscreen_clock_settings_text_align;
		public static final int ic_lockscreen_notification_settings_display_apps;
		public static final int ic_lockscreen_notification_settings_noti_center;
		public static final int ic_lockscreen_notification_settings_privacy;

        public static final int ic_lockscreen_notification_swipe_coachmark = 2130838291;

		/**
		 * The camera and tel names take 2130838292 and 2130838293. The four weather settings names
		 * below take 2130838294 through 2130838297, leaving 2130838298 for ic_make_imageicon.
		 */
		public static final int ic_lockscreen_shortcut_settings_camera;
		public static final int ic_lockscreen_shortcut_settings_tel;

		public static final int ic_lockscreen_weather_setting_temperature_unit;
		public static final int ic_lockscreen_weather_settings_gps;
		public static final int ic_lockscreen_weather_settings_icon;
		public static final int ic_lockscreen_weather_settings_search_local;
		public static final int ic_make_imageicon = 2130838298;
		public static final int ic_memorycleaner_btn_botom = 2130838299;
		public static final int ic_memorycleaner_btn_more = 2130838300;

        /**
         * Each ic_menu group is a triple: the bare name, then _normal, then _press. The bare name
         * sorts first, so it holds the slot just before _normal. For example, ic_menu_appinfo sits
         * at 2130838301, ahead of 2130838302 and 2130838303.
         */
        public static final int ic_menu_appinfo;
        public static final int ic_menu_appinfo_normal = 2130838302;
        public static final int ic_menu_appinfo_press = 2130838303;

        public static final int ic_menu_copy_n_paste;
        public static final int ic_menu_copy_n_paste_normal = 2130838305;
        public static final int ic_menu_copy_n_paste_press = 2130838306;

        public static final int ic_menu_delete;
        public static final int ic_menu_delete_normal = 2130838308;
        public static final int ic_menu_delete_press = 2130838309;
        public static final int ic_menu_edit;
        public static final int ic_menu_edit_normal = 2130838311;
        public static final int ic_menu_edit_press = 2130838312;

        public static final int ic_menu_icon_change;
        public static final int ic_menu_icon_change_normal = 2130838314;
        public static final int ic_menu_icon_change_press = 2130838315;
        public static final int ic_menu_resize;
        public static final int ic_menu_resize_normal = 2130838317;
        public static final int ic_menu_resize_press = 2130838318;

        public static final int ic_menu_scalemode_autofit;
        public static final int ic_menu_scalemode_autofit_normal = 2130838320;
        public static final int ic_menu_scalemode_autofit_press = 2130838321;

        public static final int ic_menu_scalemode_center;
        public static final int ic_menu_scalemode_center_normal = 2130838323;
        public static final int ic_menu_scalemode_center_press = 2130838324;

        public static final int ic_menu_scalemode_fill;
        public static final int ic_menu_scalemode_fill_normal = 2130838326;
        public static final int ic_menu_scalemode_fill_press = 2130838327;

        public static final int ic_menu_scalemode_height;
        public static final int ic_menu_scalemode_height_normal = 2130838329;
        public static final int ic_menu_scalemode_height_press = 2130838330;
        public static final int ic_menu_scalemode_width;
        public static final int ic_menu_scalemode_width_normal = 2130838332;
        public static final int ic_menu_scalemode_width_press = 2130838333;
        /**
         * This group ends in _pressed rather than _press, and it is used by that exact spelling.
         * The bare name holds 2130838334.
         */
        public static final int ic_menu_unfold;
        public static final int ic_menu_unfold_normal = 2130838335;
        public static final int ic_menu_unfold_pressed = 2130838336;
        public static final int ic_move_to_desktop = 2130838337;
        public static final int ic_move_to_desktop_locked = 2130838338;
        public static final int ic_my_search_delete_button = 2130838339;
        /**
         * Slot 2130838340 falls between the delete button at 2130838339 and ic_mylibrary at
         * 2130838341.
         */
        public static final int ic_myicon_error;
        public static final int ic_mylibrary = 2130838341;
        public static final int ic_mylibrary_nomal = 2130838342;
        public static final int ic_mylibrary_press = 2130838343;
        public static final int ic_no_import_other_launcher;
        public static final int ic_number_picker_minus_btn = 2130838345;
        public static final int ic_number_picker_plus_btn = 2130838346;
        public static final int ic_other_launcher_select = 2130838347;
        public static final int ic_otherlauncher_appdraw;
        public static final int ic_otherlauncher_appdraw_normal = 2130838349;
        public static final int ic_otherlauncher_appdraw_pressed = 2130838350;
        public static final int ic_plusone_medium_off_client = 2130838351;
        public static final int ic_plusone_small_off_client = 2130838352;
        public static final int ic_plusone_standard_off_client = 2130838353;
        public static final int ic_plusone_tall_off_client = 2130838354;
        public static final int ic_popup_icon_zoomin_button = 2130838355;
        public static final int ic_popup_icon_zoomout_button = 2130838356;
        public static final int ic_popup_list_check = 2130838357;
        public static final int ic_popup_list_check_normal = 2130838358;
        public static final int ic_popup_list_check_pressed = 2130838359;
        public static final int ic_popup_list_radio = 2130838360;
        /**
         * These four popup menu names take 2130838361 through 2130838364, between
         * ic_popup_list_radio and ic_preview_panel_home_button.
         */
        public static final int ic_popup_menu_appinfo;
        public static final int ic_popup_menu_folder;
        public static final int ic_popup_menu_hide_app;
        public static final int ic_popup_menu_uninstall;
        public static final int ic_preview_panel_home_button = 2130838365;
        public static final int ic_preview_upload_icon = 2130838366;
        public static final int ic_quick_launch_button_help = 2130838367;
        public static final int ic_quick_launch_button_help_normal = 2130838368;
        public static final int ic_quick_launch_button_help_pressed = 2130838369;
        public static final int ic_quicktip_close_button = 2130838370;
        public static final int ic_radio_normal = 2130838371;
        public static final int ic_radio_pressed = 2130838372;
        public static final int ic_radio_selected = 2130838373;
        public static final int ic_recent = 2130838374;
        public static final int ic_recommended_app_more = 2130838375;
        public static final int ic_refresh = 2130838376;
		/**
		 * These four names fill 2130838377 through 2130838380, so ic_revert_homepack follows at
		 * 2130838381.
		 */
		public static final int ic_release_folder;
		public static final int ic_resicon_error;
		public static final int ic_resizing_rect_grip;
        public static final int ic_resizing_rect_grip_pressed;
		public static final int ic_revert_homepack = 2130838381;
		public static final int ic_screen_effect_get_button = 2130838382;
		public static final int ic_screen_effect_ready_button = 2130838383;
		public static final int ic_sdicon_error;
		public static final int ic_search_bar_delete_btn = 2130838385;
		public static final int ic_search_button;
		public static final int ic_search_cancel_button;
		public static final int ic_seek_bar_handle = 2130838388;
		public static final int ic_seek_bar_progress = 2130838389;
		public static final int ic_seekbar_selector_minus_btn = 2130838390;
		public static final int ic_seekbar_selector_plus_btn = 2130838391;
		public static final int ic_seekbar_selector_thumb = 2130838392;
		public static final int ic_selector_itemicon_homepackbuzz_detail = 2130838393;
		public static final int ic_selector_itemicon_homepackbuzz_detail_normal = 2130838394;
		public static final int ic_selector_itemicon_homepackbuzz_detail_pressed = 2130838395;
		public static final int ic_selector_itemicon_more_button = 2130838396;
		public static final int ic_selector_itemicon_more_button_normal = 2130838397;
		public static final int ic_selector_itemicon_more_button_pressed = 2130838398;
		public static final int ic_selector_radio;
        /**
         * The _decor name sorts between the bare name and _normal because "_d" comes before "_n".
         * That gives ic_setting_app 2130838400, _decor 2130838401 and _normal 2130838402.
         */
        public static final int ic_setting_app = 2130838400;
        public static final int ic_setting_app_decor;
        public static final int ic_setting_app_normal = 2130838402;
        public static final int ic_setting_app_press = 2130838403;
        public static final int ic_setting_appdrawer;
        public static final int ic_setting_appdrawer_normal = 2130838405;
        public static final int ic_setting_appdrawer_press = 2130838406;
        public static final int ic_setting_backup;
        public static final int ic_setting_backup_normal = 2130838408;
        public static final int ic_setting_backup_press = 2130838409;
        public static final int ic_setting_badge;
        public static final int ic_setting_badge_normal = 2130838411;
        public static final int ic_setting_badge_press = 2130838412;
        public static final int ic_setting_bluelight_filter;
        public static final int ic_setting_bluelight_filter_normal = 2130838414;
        public static final int ic_setting_bluelight_filter_press = 2130838415;
        public static final int ic_setting_buzzinfo;
        public static final int ic_setting_buzzinfo_normal = 2130838417;
        public static final int ic_setting_buzzinfo_press = 2130838418;
        public static final int ic_setting_etcapp;
        public static final int ic_setting_etcapp_normal = 2130838420;
        public static final int ic_setting_etcapp_press = 2130838421;
        public static final int ic_setting_feedback;
        public static final int ic_setting_feedback_normal = 2130838423;
        public static final int ic_setting_feedback_press = 2130838424;
        public static final int ic_setting_floating;
        public static final int ic_setting_floating_normal = 2130838426;
        public static final int ic_setting_floating_press = 2130838427;
        public static final int ic_setting_folder_decor;
        public static final int ic_setting_gesture;
        public static final int ic_setting_gesture_normal = 2130838430;
        public static final int ic_setting_gesture_press = 2130838431;
        public static final int ic_setting_help;
        public static final int ic_setting_help_normal = 2130838433;
        public static final int ic_setting_help_press = 2130838434;
        public static final int ic_setting_homeedit;
        public static final int ic_setting_homeedit_normal = 2130838436;
        public static final int ic_setting_homeedit_press = 2130838437;
        public static final int ic_setting_infobadge_decor;
		/**
		 * ic_setting_lock, ic_setting_lockscreen and its _normal variant take 2130838439,
		 * 2130838440 and 2130838441, in that order.
		 */
		public static final int ic_setting_lock;
		public static final int ic_setting_lockscreen;
        public static final int ic_setting_lockscreen_normal = 2130838441;
        /**
         * This suffix is _pressed, not the _press used by most ic_setting groups. It holds slot
         * 2130838442, so ic_setting_memory sits at 2130838443.
         */
        public static final int ic_setting_lockscreen_pressed;
        public static final int ic_setting_memory;
        public static final int ic_setting_memory_normal = 2130838444;
        public static final int ic_setting_memory_press = 2130838445;
        public static final int ic_setting_screen_effect;
		public static final int ic_setting_screen_effect_normal = 2130838447;
		public static final int ic_setting_screen_effect_pressed = 2130838448;
        public static final int ic_show_coachmark = 2130838449;
		public static final int ic_smile = 2130838450;
		public static final int ic_snackbar_icon_go = 2130838451;
		public static final int ic_spinner = 2130838452;
		public static final int ic_themewizard_button = 2130838453;
        public static final int ic_themewizard_button_normal = 2130838454;
        public static final int ic_themewizard_button_pressed = 2130838455;
        public static final int ic_themewizard_gallery;
        public static final int ic_themewizard_homepackbuzz_btn;
        public static final int ic_themewizard_homepackbuzz_btn_normal = 2130838458;
        public static final int ic_themewizard_homepackbuzz_btn_press = 2130838459;
        public static final int ic_themewizard_new_mark = 2130838460;
        public static final int ic_themewizard_template_selected = 2130838461;
        public static final int ic_themewizard_theme_apply_btn = 2130838462;
        public static final int ic_themewizard_theme_apply_btn_normal = 2130838463;
        public static final int ic_themewizard_theme_apply_btn_press = 2130838464;
        public static final int ic_themewizard_theme_upload_btn;
        public static final int ic_themewizard_theme_upload_btn_normal = 2130838466;
        public static final int ic_themewizard_theme_upload_btn_press = 2130838467;
        public static final int ic_thin_outline_text_arrow = 2130838468;
        public static final int ic_uninstall_app;
		public static final int ic_warning = 2130838470;
        /**
         * These thirty weather names fill 2130838471 through 2130838500. Each _small variant sorts
         * after its full-size name, except where a longer name such as _clear_after_rain comes
         * between them. That block places ic_websearch at 2130838501, directly after ic_warning at
         * 2130838470 plus thirty.
         */
        public static final int ic_weather_set_brokenclouds;
        public static final int ic_weather_set_brokenclouds_small;
        public static final int ic_weather_set_clear;
        public static final int ic_weather_set_clear_after_rain;
        public static final int ic_weather_set_clear_after_rain_small;
        public static final int ic_weather_set_clear_night;
        public static final int ic_weather_set_clear_night_small;
        public static final int ic_weather_set_clear_small;
        public static final int ic_weather_set_fewclouds;
        public static final int ic_weather_set_fewclouds_night;
        public static final int ic_weather_set_fewclouds_night_small;
        public static final int ic_weather_set_fewclouds_small;
        public static final int ic_weather_set_hail;
        public static final int ic_weather_set_hail_small;
        public static final int ic_weather_set_mist;
        public static final int ic_weather_set_mist_small;
        public static final int ic_weather_set_na;
        public static final int ic_weather_set_na_small;
        public static final int ic_weather_set_rain;
        public static final int ic_weather_set_rain_and_snow;
        public static final int ic_weather_set_rain_and_snow_small;
        public static final int ic_weather_set_rain_small;
        public static final int ic_weather_set_scatteredclouds;
        public static final int ic_weather_set_scatteredclouds_small;
        public static final int ic_weather_set_showerrain;
        public static final int ic_weather_set_showerrain_small;
        public static final int ic_weather_set_snow;
        public static final int ic_weather_set_snow_small;
        public static final int ic_weather_set_storm;
        public static final int ic_weather_set_storm_small;
		public static final int ic_websearch = 2130838501;
		public static final int ic_ws_edit_help_button = 2130838502;
		/**
		 * The thirty-two names from here through ic_ws_edit_on_off fill 2130838503 through
		 * 2130838534. That is why ic_ws_menu_button sits at 2130838535.
		 */
		public static final int ic_ws_edit_menu_cycle;
		public static final int ic_ws_edit_menu_dock;
		public static final int ic_ws_edit_menu_effect_cube;
		public static final int ic_ws_edit_menu_effect_default;
        public static final int ic_ws_edit_menu_effect_fade;
        public static final int ic_ws_edit_menu_effect_flip;
        public static final int ic_ws_edit_menu_effect_flip_crystal;
        public static final int ic_ws_edit_menu_effect_flip_transparency;
        public static final int ic_ws_edit_menu_effect_slide;
        public static final int ic_ws_edit_menu_effect_stack;
        public static final int ic_ws_edit_menu_effect_stairs;
        public static final int ic_ws_edit_menu_effect_windmill;
        public static final int ic_ws_edit_menu_effect_wipe;
		public static final int ic_ws_edit_menu_grid;
		public static final int ic_ws_edit_menu_in_margin;
		public static final int ic_ws_edit_menu_in_margin_1;
		public static final int ic_ws_edit_menu_in_margin_2;
		public static final int ic_ws_edit_menu_in_margin_3;
		public static final int ic_ws_edit_menu_indicator;
        public static final int ic_ws_edit_menu_label;
        public static final int ic_ws_edit_menu_lock_workspace;
        public static final int ic_ws_edit_menu_none;
        public static final int ic_ws_edit_menu_out_margin;
		/**
		 * The numbered out_margin names follow the bare out_margin because a name sorts before any
		 * longer name it is a prefix of.
		 */
		public static final int ic_ws_edit_menu_out_margin_0;
		public static final int ic_ws_edit_menu_out_margin_1;
		public static final int ic_ws_edit_menu_out_margin_2;
		public static final int ic_ws_edit_menu_out_margin_3;
		public static final int ic_ws_edit_menu_panel;
		public static final int ic_ws_edit_menu_status;
        public static final int ic_ws_edit_menu_status_transparency;
        public static final int ic_ws_edit_new_origin;
        public static final int ic_ws_edit_on_off;
        public static final int ic_ws_menu_button = 2130838535;
        /**
         * These two names take 2130838536 and 2130838537, which puts ico_noti at 2130838538.
         */
        public static final int ic_ws_preview_outline;
        public static final int ic_ws_preview_outline_scale;
		/**
		 * "ico_" sorts after every "ic_" name and before "icon", because '_' comes before 'o' and
		 * before 'n' in ASCII.
		 */
		public static final int ico_noti = 2130838538;
		public static final int icon_add_btn_icon = 2130838539;
		public static final int icon_channel_card_like = 2130838540;
		public static final int icon_channel_card_play;
		public static final int icon_channel_card_play_big;
		public static final int icon_facebook = 2130838543;
		public static final int icon_gmail = 2130838544;
		public static final int icon_kakaotalk = 2130838545;
		public static final int icon_mark = 2130838546;
		public static final int icon_picturewidget;
		public static final int icon_qq = 2130838548;
		public static final int icon_sinaweibo = 2130838549;
		public static final int icon_social = 2130838550;
		public static final int icon_thumbnail_bg = 2130838551;
		public static final int icon_thumbnail_bg_press = 2130838552;
		public static final int icon_transparency;
		/**
		 * The seven numbered names fill 2130838554 through 2130838560, leaving 2130838561 for
		 * inapp_navi_icon_back.
		 */
		public static final int img_channel_card_friends_1;
		public static final int img_channel_card_friends_2;
		public static final int img_channel_card_friends_3;
		public static final int img_channel_card_friends_4;
		public static final int img_channel_card_friends_5;
		public static final int img_channel_card_friends_6;
		public static final int img_channel_card_friends_7;
        public static final int inapp_navi_icon_back = 2130838561;
        public static final int inapp_navi_icon_bg = 2130838562;
        public static final int inapp_navi_icon_close = 2130838563;
		public static final int inapp_navi_icon_more = 2130838564;
		public static final int inapp_share_icon = 2130838565;
		public static final int inapp_share_icon_copy = 2130838566;
        public static final int inapp_share_icon_forward = 2130838567;
        public static final int inapp_share_icon_internet = 2130838568;
        /**
         * The eleven infobadge names and the two inform names fill 2130838569 through 2130838581.
         * That places install_loading_bg at 2130838582.
         */
        public static final int infobadge_bg_type_1;
        public static final int infobadge_bg_type_2;
        public static final int infobadge_bg_type_2_out;
        public static final int infobadge_bg_type_3;
        public static final int infobadge_bg_type_4_bottom;
        public static final int infobadge_bg_type_4_top;
        public static final int infobadge_bg_type_5_bottom;
        public static final int infobadge_bg_type_5_top;
        public static final int infobadge_bg_type_6;
        public static final int infobadge_bg_type_6_gradation;
        public static final int infobadge_bg_type_7;
        public static final int inform_disable_search_history;
        public static final int inform_no_search_history;
        public static final int install_loading_bg = 2130838582;
        public static final int install_loading_focus = 2130838583;
        public static final int install_wizard_homepackbuzz_bg = 2130838584;
        public static final int install_wizard_homepackbuzz_bi = 2130838585;
        public static final int install_wizard_left_arrow = 2130838586;
        public static final int install_wizard_right_arrow = 2130838587;
        public static final int intro_bg = 2130838588;
        public static final int issue_bar_bg_normal = 2130838589;
        /**
         * The four issue icons fill 2130838590 through 2130838593.
         */
        public static final int issue_down_icon;
        public static final int issue_new_icon;
        public static final int issue_no_change_icon;
        public static final int issue_up_icon;
        /**
         * "iteicon" sorts ahead of "item_help_bg" and "itemdetail" because 'e' comes before 'm'.
         * These two names therefore sit at 2130838594 and 2130838595.
         */
        public static final int iteicon_action_bar_new_folder_button_normal = 2130838594;
        public static final int iteicon_action_bar_new_folder_button_press = 2130838595;
        public static final int item_help_bg;
        public static final int itemdetail_bottom_bg = 2130838597;
        public static final int itemdetail_top_bg = 2130838598;
        public static final int itemedit_dlg_icon_bg = 2130838599;
		public static final int itemicon_action_bar_new_gallery_button_normal = 2130838600;
		public static final int itemicon_action_bar_new_gallery_button_press = 2130838601;
		public static final int itemicon_contents_bg_footer = 2130838602;
        public static final int itemicon_folder_contents_bg = 2130838603;
		public static final int itemicon_folder_contents_bg_bottom = 2130838604;
		public static final int itemicon_folder_contents_bg_top = 2130838605;
		public static final int itemicon_item_selection_overlay_dim = 2130838606;
		public static final int itemicon_item_selection_overlay_normal = 2130838607;
        public static final int kakao_account_button_background = 2130838608;
        public static final int kakao_account_logo = 2130838609;
        public static final int kakao_cancel_button_background = 2130838610;
        public static final int kakao_close_button = 2130838611;
        public static final int kakao_default_profile_image = 2130838612;
        public static final int kakao_editable_profile = 2130838613;
        public static final int kakao_login_bar = 2130838614;
        public static final int kakao_login_button_background = 2130838615;
        public static final int kakao_login_symbol = 2130838616;
        public static final int kakao_profile_boxbg = 2130838617;
        public static final int kakao_search_icon_in_homemenu = 2130838618;
        public static final int kakao_search_icon_in_homemenu_normal = 2130838619;
        public static final int kakao_search_icon_in_homemenu_pressed = 2130838620;
        public static final int kakao_search_logo = 2130838621;
        public static final int kakao_talk_login_main_image = 2130838622;
        public static final int kakaoaccount_icon = 2130838623;
        public static final int kakaosearch_webview_progress_drawable = 2130838624;
        public static final int kakaostory_icon = 2130838625;
        public static final int kakaotalk_icon = 2130838626;
        public static final int keyword_contract_btn = 2130838627;
        public static final int keyword_contract_btn_normal = 2130838628;
        public static final int keyword_contract_btn_pressed = 2130838629;
        public static final int keyword_expand_btn = 2130838630;
		public static final int keyword_expand_btn_normal = 2130838631;
        public static final int keyword_expand_btn_pressed = 2130838632;
		public static final int level_permission_button = 2130838633;
		public static final int list_icon_sample;
        public static final int list_selector_allapps_appsearch_item = 2130838635;
        public static final int list_selector_white_row = 2130838636;
        public static final int listview_white_divider;
        public static final int listview_white_row_normal = 2130838638;
        public static final int listview_white_row_pressed = 2130838639;
		public static final int loading_sequence_bg = 2130838640;
		public static final int loading_sequence_bg_filled = 2130838641;
		public static final int loading_sequence_mint = 2130838642;
		public static final int loading_sequence_orange = 2130838643;
		public static final int loading_sequence_skyblue = 2130838644;
		public static final int loading_sequence_yellow = 2130838645;
        public static final int local_add_icon = 2130838646;
        /**
         * Each lock dial digit is a triple in the order _btn_normal, _btn_pressed, _selector. "_s"
         * sorts after "_b", so the selector name takes the third slot. For digit 00 that is
         * 2130838649.
         */
        public static final int lock_dial_00_btn_normal = 2130838647;
        public static final int lock_dial_00_btn_pressed = 2130838648;
        public static final int lock_dial_00_selector;
        public static final int lock_dial_01_btn_normal = 2130838650;
        public static final int lock_dial_01_btn_pressed = 2130838651;
        public static final int lock_dial_01_selector;
        public static final int lock_dial_02_btn_normal = 2130838653;
        public static final int lock_dial_02_btn_pressed = 2130838654;
        public static final int lock_dial_02_selector;
        public static final int lock_dial_03_btn_normal = 2130838656;
        public static final int lock_dial_03_btn_pressed = 2130838657;
        public static final int lock_dial_03_selector;
        /**
         * This is the highest value shown. A name that sorts after it would take 2130838660 or
         * later, depending on how many names come before it.
         */
        public static final int lock_dial_04_btn_normal = 2130838659;
/**
 * Resource identifiers.
 */


    /** Drawable resource ids. */

        /**
         * Every initialized field here is a compile-time constant int, so Java copies its value
         * into each class that reads it. If you change a number here, recompile those readers too,
         * or they keep the old value.
         */
        public static final int lock_dial_04_btn_pressed = 0x7F020484;

        public static final int lock_dial_04_selector;

        /**
         * A _normal state sits one below its _pressed sibling because "normal" sorts before
         * "pressed". Here 0x7F020486 is followed by 0x7F020487 for the 05 dial button.
         */
        public static final int lock_dial_05_btn_normal = 0x7F020486;

        public static final int lock_dial_05_btn_pressed = 0x7F020487;

        public static final int lock_dial_05_selector;

        public static final int lock_dial_06_btn_normal = 0x7F020489;

        public static final int lock_dial_06_btn_pressed = 0x7F02048A;

        public static final int lock_dial_06_selector;

        public static final int lock_dial_07_btn_normal = 0x7F02048C;

        public static final int lock_dial_07_btn_pressed = 0x7F02048D;

        public static final int lock_dial_07_selector;

        public static final int lock_dial_08_btn_normal = 0x7F02048F;

        public static final int lock_dial_08_btn_pressed = 0x7F020490;

        public static final int lock_dial_08_selector;

        public static final int lock_dial_09_btn_normal = 0x7F020492;

        public static final int lock_dial_09_btn_pressed = 0x7F020493;

        public static final int lock_dial_09_selector;

        public static final int lock_dial_del_btn_normal = 0x7F020495;

        public static final int lock_dial_del_btn_pressed = 0x7F020496;

        public static final int lock_dial_del_selector;

        public static final int lock_help_btn_selector = 0x7F020498;

        public static final int lock_screen_pw_back_normal = 0x7F020499;

        public static final int lock_screen_pw_back_pressed = 0x7F02049A;

        public static final int lock_screen_pw_back_selector;

        /**
         * Where all three states are initialized, "normal" < "pressed" < "selector" gives one
         * button three consecutive ids. Here they are 0x7F02049C, 0x7F02049D and 0x7F02049E.
         */
        public static final int lock_shortcut_call_normal = 0x7F02049C;

        public static final int lock_shortcut_call_pressed = 0x7F02049D;

        public static final int lock_shortcut_call_selector = 0x7F02049E;

        public static final int lock_shortcut_camera_normal = 0x7F02049F;

        public static final int lock_shortcut_camera_pressed = 0x7F0204A0;

        public static final int lock_shortcut_camera_selector = 0x7F0204A1;

        public static final int lockscreen_background_setting_frame;

        /**
         * A name that is a prefix of another sorts first. So blur (0x7F0204A3) comes just before
         * blur_pressed (0x7F0204A4).
         */
        public static final int lockscreen_background_settings_blur = 0x7F0204A3;

        public static final int lockscreen_background_settings_blur_pressed = 0x7F0204A4;

        public static final int lockscreen_background_settings_more_normal = 0x7F0204A5;

        public static final int lockscreen_battery_settings_image = 0x7F0204A6;

        public static final int lockscreen_battery_settings_image_pressed = 0x7F0204A7;

        public static final int lockscreen_battery_settings_number = 0x7F0204A8;

        public static final int lockscreen_battery_settings_number_pressed = 0x7F0204A9;

        public static final int lockscreen_clock_settings_24h = 0x7F0204AA;

        public static final int lockscreen_clock_settings_24h_pressed = 0x7F0204AB;

        public static final int lockscreen_clock_settings_text_align = 0x7F0204AC;

        public static final int lockscreen_clock_settings_text_align_pressed = 0x7F0204AD;

        public static final int lockscreen_notification_settings_display_apps = 0x7F0204AE;

        public static final int lockscreen_notification_settings_display_apps_pressed = 0x7F0204AF;

        public static final int lockscreen_notification_settings_noti_center = 0x7F0204B0;

        public static final int lockscreen_notification_settings_noti_center_pressed = 0x7F0204B1;

        public static final int lockscreen_notification_settings_privacy = 0x7F0204B2;

        public static final int lockscreen_notification_settings_privacy_pressed = 0x7F0204B3;

        public static final int lockscreen_shortcut_settings_camera = 0x7F0204B4;

        public static final int lockscreen_shortcut_settings_camera_pressed = 0x7F0204B5;

        public static final int lockscreen_shortcut_settings_tel = 0x7F0204B6;

        public static final int lockscreen_shortcut_settings_tel_pressed = 0x7F0204B7;

        /**
         * The bare lockscreen_slide_bar (0x7F0204B8) sorts ahead of its _normal (0x7F0204B9) and
         * _pressed (0x7F0204BA) variants. This is because it is a prefix of both names.
         */
        public static final int lockscreen_slide_bar = 0x7F0204B8;

        public static final int lockscreen_slide_bar_normal = 0x7F0204B9;

        public static final int lockscreen_slide_bar_pressed = 0x7F0204BA;

        public static final int lockscreen_weather_setting_temperature_unit = 0x7F0204BB;

        public static final int lockscreen_weather_setting_temperature_unit_pressed = 0x7F0204BC;

        public static final int lockscreen_weather_settings_gps = 0x7F0204BD;

        public static final int lockscreen_weather_settings_gps_pressed = 0x7F0204BE;

        public static final int lockscreen_weather_settings_icon = 0x7F0204BF;

        public static final int lockscreen_weather_settings_icon_pressed = 0x7F0204C0;

        public static final int lockscreen_weather_settings_search_local = 0x7F0204C1;

        public static final int lockscreen_weather_settings_search_local_pressed = 0x7F0204C2;

        public static final int ls_inner_circle = 0x7F0204C3;

        public static final int ls_notification_clear = 0x7F0204C4;

        public static final int ls_notification_item_bg;

        public static final int ls_outer_circle = 0x7F0204C6;

        public static final int masking_image;

        public static final int memory_cleaner_notification_icon;

        /**
         * The three names share the prefix memorycleaner_btn_bottom, so the bare name comes first.
         * _dim (0x7F0204CA) then precedes _pressed (0x7F0204CB), and all three come before
         * memorycleaner_btn_more (0x7F0204CC).
         */
        public static final int memorycleaner_btn_bottom = 0x7F0204C9;

        public static final int memorycleaner_btn_bottom_dim = 0x7F0204CA;

        public static final int memorycleaner_btn_bottom_pressed = 0x7F0204CB;

        public static final int memorycleaner_btn_more = 0x7F0204CC;

        public static final int memorycleaner_btn_more_dim = 0x7F0204CD;

        public static final int memorycleaner_btn_more_pressed = 0x7F0204CE;

        public static final int memorycleaner_btn_nomal = 0x7F0204CF;

        public static final int memorycleaner_btn_press = 0x7F0204D0;

        public static final int memorycleaner_img_alramdivision = 0x7F0204D1;

        public static final int memorycleaner_img_finished;

        public static final int mock_navigation_bar;

        public static final int mock_navigation_bar_transparent_bg;

        public static final int mock_status_bar;

        public static final int my_tab_favorite_add_btn_selector;

        /**
         * Values must stay distinct across this class. Two equal constants used as case labels in
         * one switch fail to compile as duplicates. Anywhere the int alone identifies a drawable,
         * the two names would be indistinguishable.
         */
        public static final int my_tab_favorite_delete_btn_selector = 0x7F0204D7;

        public static final int my_tab_favorite_edit_btn_selector = 0x7F0204D8;

        public static final int my_tab_search_bar_btn_selector = 0x7F0204D9;

        public static final int nav_background;

        public static final int new_menu_mark;

        public static final int new_menu_mark_in_homemenu = 0x7F0204DC;

        public static final int noti_bg_normal = 0x7F0204DD;

        public static final int noti_bg_press = 0x7F0204DE;

        public static final int noti_clear_normal = 0x7F0204DF;

        public static final int noti_clear_press = 0x7F0204E0;

        public static final int noti_icon_1;

        public static final int noti_icon_2;

        public static final int noti_icon_3;

        public static final int notification_copy_url;

        public static final int notification_homepack_setting = 0x7F0204E5;

        public static final int notification_homepack_share;

        public static final int notification_icon;

        public static final int notification_various_homepacks;

        public static final int number_picker_selection_bg = 0x7F0204E9;

        /**
         * page_indicator_current (0x7F0204EA) precedes page_indicator_current_orange (0x7F0204EB)
         * by the prefix rule. Both sort before page_indicator_intro_normal (0x7F0204EC) because
         * "c" < "i".
         */
        public static final int page_indicator_current = 0x7F0204EA;

        public static final int page_indicator_current_orange = 0x7F0204EB;

        public static final int page_indicator_intro_normal = 0x7F0204EC;

        public static final int page_indicator_intro_selected = 0x7F0204ED;

        public static final int page_indicator_introhomepack_detail_normal = 0x7F0204EE;

        public static final int page_indicator_introhomepack_detail_selected = 0x7F0204EF;

        public static final int page_indicator_more_left = 0x7F0204F0;

        public static final int page_indicator_more_right = 0x7F0204F1;

        public static final int page_indicator_normal = 0x7F0204F2;

        public static final int page_indicator_popup_focus = 0x7F0204F3;

        public static final int page_indicator_popup_normal = 0x7F0204F4;

        public static final int page_swipe_left_arrow = 0x7F0204F5;

        public static final int page_swipe_right_arrow = 0x7F0204F6;

        public static final int passcode_activate_icon = 0x7F0204F7;

        public static final int passcode_deactivate_icon = 0x7F0204F8;

        public static final int passcode_unable_icon = 0x7F0204F9;

        public static final int password_input_icon_selector = 0x7F0204FA;

        public static final int permission_bi = 0x7F0204FB;

        public static final int permission_btn_down = 0x7F0204FC;

        public static final int permission_btn_up = 0x7F0204FD;

        public static final int permission_icon_contact = 0x7F0204FE;

        public static final int permission_icon_phone = 0x7F0204FF;

        public static final int permission_icon_sms = 0x7F020500;

        public static final int permission_icon_storage = 0x7F020501;

        public static final int popup_header_bg = 0x7F020502;

        public static final int popup_menu_ic_appinfo_nomal = 0x7F020503;

        public static final int popup_menu_ic_appinfo_pressed = 0x7F020504;

        public static final int popup_menu_ic_folder_normal = 0x7F020505;

        public static final int popup_menu_ic_folder_pressed = 0x7F020506;

        public static final int popup_menu_ic_hide_app_normal = 0x7F020507;

        public static final int popup_menu_ic_hide_app_pressed = 0x7F020508;

        public static final int popup_menu_ic_uninstall_normal = 0x7F020509;

        public static final int popup_menu_ic_uninstall_pressed = 0x7F02050A;

        public static final int preview_panel_append_button = 0x7F02050B;

        public static final int preview_panel_append_button_press = 0x7F02050C;

        public static final int preview_panel_home_button_normal = 0x7F02050D;

        public static final int preview_panel_home_button_selected_pressed = 0x7F02050E;

        public static final int preview_upload_icon_disabled = 0x7F02050F;

        public static final int preview_upload_icon_normal = 0x7F020510;

        public static final int quicktip_close_button_normal = 0x7F020511;

        public static final int quicktip_close_button_pressed = 0x7F020512;

        public static final int quicktip_image_access_homepackbuzz;

        public static final int quicktip_image_buzzmenu;

        public static final int quicktip_image_download_homepack;

        public static final int quicktip_image_editing_icon;

        public static final int rain_fog_01;

        public static final int rain_fog_02;

        public static final int rain_fog_03;

        public static final int rain_fog_04;

        public static final int recommended_app_more_normal = 0x7F02051B;

        public static final int recommended_app_more_pressed = 0x7F02051C;

        public static final int resizing_rect_line;

        public static final int resizing_rect_line_pressed;

        public static final int restore_action_icon = 0x7F02051F;

        public static final int restore_coachmark_tip = 0x7F020520;

        public static final int revert_coachmark_close = 0x7F020521;

        public static final int screen_effect_get_btn_normal = 0x7F020522;

        public static final int screen_effect_get_btn_pressed = 0x7F020523;

        public static final int screen_effect_notification_bg = 0x7F020524;

        public static final int screen_effect_ready_btn_normal = 0x7F020525;

        public static final int screen_effect_ready_btn_pressed = 0x7F020526;

        public static final int search_app_item_pressed = 0x7F020527;
        
        public static final int search_bar_delete_btn_normal = 0x7F020528;
        
        public static final int search_bar_delete_btn_pressed = 0x7F020529;
        
        public static final int search_button_normal = 0x7F02052A;
        
        public static final int search_button_pressed = 0x7F02052B;

        public static final int search_keyword_del_btn_normal = 0x7F02052C;

        public static final int search_keyword_del_btn_pressed = 0x7F02052D;

        /**
         * The underscore (0x5F) sorts below lowercase letters. So seek_bar_handle_normal
         * (0x7F02052E) comes before seekbar_btn_down_normal (0x7F020530): at the fifth character,
         * "_" < "b".
         */
        public static final int seek_bar_handle_normal = 0x7F02052E;

        public static final int seek_bar_handle_pressed = 0x7F02052F;

        public static final int seekbar_btn_down_normal = 0x7F020530;

        public static final int seekbar_btn_down_press = 0x7F020531;

        public static final int seekbar_btn_up_normal = 0x7F020532;

        public static final int seekbar_btn_up_press = 0x7F020533;

        public static final int seekbar_selector_thumb = 0x7F020534;

        public static final int seekbar_selector_thumb_press = 0x7F020535;

        public static final int selector_button_01 = 0x7F020536;

        public static final int shape_cursor_black = 0x7F020537;

        public static final int shape_cursor_mint = 0x7F020538;

        /**
         * The same underscore rule puts shape_fl_search_suggest_listview_divider (0x7F020539)
         * ahead of shape_floating_new_badge_icon_circle (0x7F02053A). At the ninth character, "_"
         * < "o".
         */
        public static final int shape_fl_search_suggest_listview_divider = 0x7F020539;

        public static final int shape_floating_new_badge_icon_circle = 0x7F02053A;

        public static final int shape_folder_decor_circle = 0x7F02053B;

        public static final int shape_navigation_bar_def;

        public static final int shape_preview_outline_normal = 0x7F02053D;

        public static final int shape_preview_outline_pressed = 0x7F02053E;

        public static final int shape_progress_horizontal = 0x7F02053F;

        public static final int shape_quick_tips_divider;

        public static final int shape_rounded_rect = 0x7F020541;

        public static final int shape_rounded_rect_intro_normal = 0x7F020542;

        public static final int shape_rounded_rect_intro_pressed = 0x7F020543;

        public static final int shape_rounded_rect_orange = 0x7F020544;

        public static final int shape_rounded_rect_top = 0x7F020545;

        public static final int shape_search_suggest_listview_divider = 0x7F020546;

        public static final int shape_status_bar_def;

        public static final int show_coachmark_normal = 0x7F020548;

        public static final int show_coachmark_pressed = 0x7F020549;

        public static final int snackbar_icon_go_normal = 0x7F02054A;

        public static final int snackbar_icon_go_pressed = 0x7F02054B;

        public static final int splash_bi = 0x7F02054C;

        public static final int status_bar_transparent_bg;

        public static final int suggest_btn;

        public static final int suggest_btn_normal = 0x7F02054F;

        public static final int suggest_btn_pressed = 0x7F020550;

        public static final int switch_bg;

        public static final int switch_off = 0x7F020552;

        public static final int switch_on;

        public static final int tab_indicator_icon;

        public static final int text_color_selector_gps_used = 0x7F020555;

        public static final int text_color_selector_hot_keyword_tab_title = 0x7F020556;

        public static final int theme_wizard_random_template;

        public static final int theme_wizard_sign_in_main = 0x7F020558;

        public static final int thm_chatlist_bg = 0x7F020559;

        public static final int thm_chatroom_bg = 0x7F02055A;

        public static final int thm_friendlist_bg = 0x7F02055B;

        public static final int thm_general_default_divider_line;

        public static final int thm_general_default_list_item_bg = 0x7F02055D;

        public static final int thm_recommend_bg = 0x7F02055E;

        public static final int thm_setting_bg = 0x7F02055F;

        public static final int toast_bg = 0x7F020560;

        public static final int toggle_change_popup_title_bg = 0x7F020561;

        public static final int transparent_icon_folder_bg_drawable;

        public static final int update_noti_popup_bg = 0x7F020563;

        public static final int update_noti_popup_close = 0x7F020564;

        public static final int update_noti_popup_close_normal = 0x7F020565;

        public static final int update_noti_popup_close_press = 0x7F020566;

        public static final int used_marking_icon = 0x7F020567;

        public static final int viewpager_tap_bg_focus_left;

        public static final int viewpager_tap_bg_focus_right;

        /**
         * The double underscore in the vpi__ names is part of each identifier as written. Callers
         * reference these exact names, so a rename must change every use. The "v" prefix keeps
         * this block between used_marking_icon (0x7F020567) and warnning_icon (0x7F020571).
         */
        public static final int vpi__tab_indicator = 0x7F02056A;

        public static final int vpi__tab_selected_focused_holo = 0x7F02056B;

        public static final int vpi__tab_selected_holo = 0x7F02056C;

        public static final int vpi__tab_selected_pressed_holo = 0x7F02056D;

        public static final int vpi__tab_unselected_focused_holo = 0x7F02056E;

        public static final int vpi__tab_unselected_holo = 0x7F02056F;

        public static final int vpi__tab_unselected_pressed_holo = 0x7F020570;

        public static final int warnning_icon = 0x7F020571;

        public static final int weather_card_triangle_image = 0x7F020572;

        public static final int weather_current_local_btn_bg = 0x7F020573;

        public static final int weather_current_local_btn_pressed_bg = 0x7F020574;

        public static final int weather_delete_icon_selector = 0x7F020575;

        /**
         * weather_gps_01 (0x7F020576) and weather_gps_02 (0x7F020577) come before
         * weather_gps_pressed (0x7F020578). Digits (0x30–0x39) sort below lowercase letters.
         */
        public static final int weather_gps_01 = 0x7F020576;

        public static final int weather_gps_02 = 0x7F020577;

        public static final int weather_gps_pressed = 0x7F020578;

        public static final int weather_gps_used_btn_selector = 0x7F020579;

        public static final int weather_local_del_icon = 0x7F02057A;

        public static final int weather_local_del_icon_pressed = 0x7F02057B;

        public static final int weather_photo_heavy_cloud;

        public static final int weather_photo_partly_cloud;

        public static final int weather_photo_rain;

        public static final int weather_photo_snow;

        public static final int weather_photo_sunny;

        public static final int weather_search_bg = 0x7F020581;

        public static final int weather_search_del_icon = 0x7F020582;

        public static final int weather_search_del_icon_pressed = 0x7F020583;

        public static final int weather_search_del_icon_selector = 0x7F020584;

        public static final int weather_search_icon = 0x7F020585;

        public static final int weather_search_icon_pressed = 0x7F020586;

        public static final int weather_search_icon_selector = 0x7F020587;

        public static final int weather_searching_local_btn_bg = 0x7F020588;

        public static final int weather_setting_gps_bg_selector = 0x7F020589;

        public static final int weather_setting_icon = 0x7F02058A;

        public static final int weather_setting_icon_pressed = 0x7F02058B;

        public static final int weather_setting_icon_selector = 0x7F02058C;

        public static final int widget_import_bg;

        public static final int widget_import_icon;

        public static final int wizard_installation_sample = 0x7F02058F;

        public static final int ws_edit_check = 0x7F020590;

        public static final int ws_edit_help_iconstyle_coach_applied = 0x7F020591;

        public static final int ws_edit_help_iconstyle_coach_arrow = 0x7F020592;

        public static final int ws_edit_help_iconstyle_coach_origin = 0x7F020593;

        public static final int ws_edit_menu_help_btn_support_normal = 0x7F020594;

        public static final int ws_edit_menu_help_btn_support_press = 0x7F020595;

        public static final int ws_edit_menu_ic_buzz_normal;

        public static final int ws_edit_menu_ic_cycle_normal = 0x7F020597;

        public static final int ws_edit_menu_ic_cycle_pressed = 0x7F020598;

        public static final int ws_edit_menu_ic_dock_normal = 0x7F020599;

        public static final int ws_edit_menu_ic_dock_pressed = 0x7F02059A;

        public static final int ws_edit_menu_ic_effect_cube_normal = 0x7F02059B;

        public static final int ws_edit_menu_ic_effect_cube_pressed = 0x7F02059C;

        public static final int ws_edit_menu_ic_effect_default_normal = 0x7F02059D;

        public static final int ws_edit_menu_ic_effect_default_pressed = 0x7F02059E;

        public static final int ws_edit_menu_ic_effect_fade_normal = 0x7F02059F;

        public static final int ws_edit_menu_ic_effect_fade_pressed = 0x7F0205A0;

        public static final int ws_edit_menu_ic_effect_flip_crystal_normal = 0x7F0205A1;

        public static final int ws_edit_menu_ic_effect_flip_crystal_pressed = 0x7F0205A2;

        public static final int ws_edit_menu_ic_effect_flip_normal = 0x7F0205A3;

        public static final int ws_edit_menu_ic_effect_flip_pressed = 0x7F0205A4;

        public static final int ws_edit_menu_ic_effect_flip_transparency_normal = 0x7F0205A5;

        public static final int ws_edit_menu_ic_effect_flip_transparency_pressed = 0x7F0205A6;

        public static final int ws_edit_menu_ic_effect_slide_normal = 0x7F0205A7;

        public static final int ws_edit_menu_ic_effect_slide_pressed = 0x7F0205A8;

        public static final int ws_edit_menu_ic_effect_stack_normal = 0x7F0205A9;

        public static final int ws_edit_menu_ic_effect_stack_pressed = 0x7F0205AA;

        public static final int ws_edit_menu_ic_effect_stairs_normal = 0x7F0205AB;

        public static final int ws_edit_menu_ic_effect_stairs_pressed = 0x7F0205AC;

        public static final int ws_edit_menu_ic_effect_windmill_normal = 0x7F0205AD;

        public static final int ws_edit_menu_ic_effect_windmill_pressed = 0x7F0205AE;

        public static final int ws_edit_menu_ic_effect_wipe_normal = 0x7F0205AF;

        public static final int ws_edit_menu_ic_effect_wipe_pressed = 0x7F0205B0;

        public static final int ws_edit_menu_ic_gallery_normal;

        public static final int ws_edit_menu_ic_grid_normal = 0x7F0205B2;

        public static final int ws_edit_menu_ic_grid_pressed = 0x7F0205B3;

        /**
         * Digits sorting below letters also puts the numbered margin variants first.
         * ws_edit_menu_ic_in_margin_1_normal (0x7F0205B4) through _3_pressed (0x7F0205B9) come
         * ahead of the plain ws_edit_menu_ic_in_margin_normal (0x7F0205BA).
         */
        public static final int ws_edit_menu_ic_in_margin_1_normal = 0x7F0205B4;

        public static final int ws_edit_menu_ic_in_margin_1_pressed = 0x7F0205B5;

        public static final int ws_edit_menu_ic_in_margin_2_normal = 0x7F0205B6;

        public static final int ws_edit_menu_ic_in_margin_2_pressed = 0x7F0205B7;

        public static final int ws_edit_menu_ic_in_margin_3_normal = 0x7F0205B8;

        public static final int ws_edit_menu_ic_in_margin_3_pressed = 0x7F0205B9;

        public static final int ws_edit_menu_ic_in_margin_normal = 0x7F0205BA;

        public static final int ws_edit_menu_ic_in_margin_pressed = 0x7F0205BB;

        public static final int ws_edit_menu_ic_indicator_normal = 0x7F0205BC;

        public static final int ws_edit_menu_ic_indicator_pressed = 0x7F0205BD;

        public static final int ws_edit_menu_ic_label_normal = 0x7F0205BE;

        public static final int ws_edit_menu_ic_label_pressed = 0x7F0205BF;

        public static final int ws_edit_menu_ic_lock_workspace_normal = 0x7F0205C0;

        public static final int ws_edit_menu_ic_lock_workspace_pressed = 0x7F0205C1;

        public static final int ws_edit_menu_ic_none_normal = 0x7F0205C2;

        public static final int ws_edit_menu_ic_none_pressed = 0x7F0205C3;

        /**
         * For outer margins the numbered series starts at 0 rather than 1. It runs 0x7F0205C4
         * through 0x7F0205CB, and the plain _normal/_pressed pair follows at 0x7F0205CC and
         * 0x7F0205CD.
         */
        public static final int ws_edit_menu_ic_out_margin_0_normal = 0x7F0205C4;

        public static final int ws_edit_menu_ic_out_margin_0_pressed = 0x7F0205C5;

        public static final int ws_edit_menu_ic_out_margin_1_normal = 0x7F0205C6;

        public static final int ws_edit_menu_ic_out_margin_1_pressed = 0x7F0205C7;

        public static final int ws_edit_menu_ic_out_margin_2_normal = 0x7F0205C8;

        public static final int ws_edit_menu_ic_out_margin_2_pressed = 0x7F0205C9;

        public static final int ws_edit_menu_ic_out_margin_3_normal = 0x7F0205CA;

        public static final int ws_edit_menu_ic_out_margin_3_pressed = 0x7F0205CB;

        public static final int ws_edit_menu_ic_out_margin_normal = 0x7F0205CC;

        public static final int ws_edit_menu_ic_out_margin_pressed = 0x7F0205CD;

        /**
         * ws_edit_menu_ic_status_chain (0x7F0205CE) has no _normal/_pressed pair of its own. It
         * sorts before the status_normal (0x7F0205CF) and status_pressed (0x7F0205D0) pair because
         * "c" < "n".
         */
        public static final int ws_edit_menu_ic_status_chain = 0x7F0205CE;

        public static final int ws_edit_menu_ic_status_normal = 0x7F0205CF;

        public static final int ws_edit_menu_ic_status_pressed = 0x7F0205D0;

        public static final int ws_edit_menu_ic_status_transparency_normal = 0x7F0205D1;

        public static final int ws_edit_menu_ic_status_transparency_pressed = 0x7F0205D2;
        
        public static final int ws_edit_menu_ic_wallpaper_normal;

        /**
         * The bare ws_edit_menu_refresh (0x7F0205D4) precedes its _normal (0x7F0205D5) and _press
         * (0x7F0205D6) variants. The suffix here is _press, not _pressed, and the name must be
         * used exactly as written.
         */
        public static final int ws_edit_menu_refresh = 0x7F0205D4;

        public static final int ws_edit_menu_refresh_normal = 0x7F0205D5;

        public static final int ws_edit_menu_refresh_press = 0x7F0205D6;

        public static final int ws_edit_new = 0x7F0205D7;

        public static final int ws_edit_off = 0x7F0205D8;

        public static final int ws_edit_old = 0x7F0205D9;

        public static final int ws_edit_on = 0x7F0205DA;

        public static final int ws_edit_panel_normal = 0x7F0205DB;

        public static final int ws_edit_panel_pressed = 0x7F0205DC;

        /**
         * This is the last pair in the class, ending at 0x7F0205DE. That is the upper bound of the
         * rising sequence that starts at 0x7F020484.
         */
        public static final int ws_menu_button_normal = 0x7F0205DD;

        public static final int ws_menu_button_pressed = 0x7F0205DE;
/**
 * Holds Android resource ids as plain int fields so code can reference drawables by name. Each
 * value follows the platform's 0xPPTTEEEE layout: package byte, type byte, then a 16-bit entry
 * index.
 */


    /** Drawable resource ids. */

        /**
         * Every field in this class is a blank static final, so the static block below must assign
         * each one exactly once. A field that is never assigned, or assigned twice, fails
         * compilation. Because the values are not set in the declarations, these are not
         * compile-time constants. They are read at run time rather than inlined into callers, and
         * they cannot be used as switch case labels.
         */

        static {
            // Worked example: 2130837514 is 0x7F02000A. That is package byte 0x7F, type byte 0x02,
            // entry index 0x000A (10). Every value in this block starts with 0x7F02, so every
            // field here shares one package and one resource type. Only the low 16 bits differ.
            action_launch_search_widget = 2130837514;
            // The numbering has gaps (for example 2130837514, then 2130837521). Fields are not
            // required to be consecutive. Each one must equal the id of the drawable it names in
            // the packaged resource table. If a number has no matching entry, a lookup with it
            // fails. If it matches a different entry, the lookup loads the wrong drawable.
            add_popup_pages_bg = 2130837521;
            all_apps_bg = 2130837545;
            allapps_search_highlight_frame = 2130837552;
            app_icon_bg_94x94 = 2130837556;
            // The apppref_icon_* ids run consecutively from 2130837566 to 2130837579 (entries 62
            // to 75). Each field still carries its own literal. Code that adds an offset to
            // apppref_icon_browser gives the right result only while the packaged ids stay in this
            // exact order with no gaps.
            apppref_icon_browser = 2130837566;
            apppref_icon_calculator = 2130837567;
            apppref_icon_calendar = 2130837568;
            apppref_icon_camera = 2130837569;
            apppref_icon_clock = 2130837570;
            apppref_icon_contacts = 2130837571;
            apppref_icon_email = 2130837572;
            apppref_icon_gallery = 2130837573;
            apppref_icon_map = 2130837574;
            apppref_icon_messenger = 2130837575;
            apppref_icon_music = 2130837576;
            apppref_icon_news = 2130837577;
            apppref_icon_social = 2130837578;
            apppref_icon_weather = 2130837579;
            appwidget_dragview_bg = 2130837582;
            bg_color_picker_preview = 2130837625;
            bg_lockscreen_default = 2130837638;
            bg_pattern_homescreen_center_dim = 2130837647;
            bg_selector_allapps_listview_row = 2130837656;
            bg_selector_appwidget_multi_item = 2130837659;
            bg_selector_appwidget_multi_item_text = 2130837660;
            bg_selector_appwidget_single_item = 2130837661;
            bg_selector_appwidget_single_item_text = 2130837662;
            bg_selector_balloon_add = 2130837665;
            bg_selector_balloon_bittersweet = 2130837666;
            bg_selector_balloon_caribbean_green = 2130837667;
            bg_selector_balloon_dull_lime = 2130837668;
            bg_selector_balloon_indigo = 2130837669;
            bg_selector_balloon_medium_turquoise = 2130837670;
            bg_selector_balloon_saffron = 2130837673;
            bg_selector_default_homescreen = 2130837683;
            bg_selector_keyword_common_item = 2130837706;
            bg_selector_keyword_list_item = 2130837707;
            // This value, 2130839009 (0x7F0205E1, entry 1505), is out of step with its neighbours
            // at around 2130837728. Assignment order in this block has no effect on the values.
            // The fields do not need to be sorted, and nothing here relies on ascending ids.
            bg_simple_workspace_edit_view_background = 2130839009;
            bg_transition_root_view = 2130837728;
            bg_transition_workspace_edit_view_multibg = 2130837729;
            bg_transition_workspace_edit_view_wallpaper = 2130837730;
            bg_weather_card_view = 2130837731;
            // The crop frames _01 to _04 (2130837741 to 2130837744) are immediately followed by
            // the preview icons _01 to _04 (2130837745 to 2130837748). Both series are
            // consecutive, but each id must still be assigned by name. The two series are not
            // guaranteed to stay adjacent.
            btn_effect_frame_90x90_crop_01 = 2130837741;
            btn_effect_frame_90x90_crop_02 = 2130837742;
            btn_effect_frame_90x90_crop_03 = 2130837743;
            btn_effect_frame_90x90_crop_04 = 2130837744;
            btn_effect_preview_icon_01 = 2130837745;
            btn_effect_preview_icon_02 = 2130837746;
            btn_effect_preview_icon_03 = 2130837747;
            btn_effect_preview_icon_04 = 2130837748;
            btn_revert_homepack = 2130837772;
            // The buzz_card_chart_no_01 to _10 ids are consecutive: 2130837781 to 2130837790, a
            // step of 1. Deriving the n-th chart as buzz_card_chart_no_01 + (n - 1) matches these
            // literals only while that run stays unbroken.
            buzz_card_chart_no_01 = 2130837781;
            buzz_card_chart_no_02 = 2130837782;
            buzz_card_chart_no_03 = 2130837783;
            buzz_card_chart_no_04 = 2130837784;
            buzz_card_chart_no_05 = 2130837785;
            buzz_card_chart_no_06 = 2130837786;
            buzz_card_chart_no_07 = 2130837787;
            buzz_card_chart_no_08 = 2130837788;
            buzz_card_chart_no_09 = 2130837789;
            buzz_card_chart_no_10 = 2130837790;
            coach_handle = 2130837818;
            coach_line = 2130837819;
            coach_line_reverse = 2130837820;
            content_menu_popup_window_bg = 2130837854;
            crop_resizingrect_sep_horizontal_line = 2130837864;
            crop_resizingrect_sep_lines = 2130837865;
            crop_resizingrect_sep_vertical_line = 2130837866;
            crop_view_mock_status_bar = 2130837871;
            crystal_panel_glass = 2130837872;
            // The default_btn_icon_* ids start at 2130837875 and go up by 1 per suffix. For
            // example, _10 is 2130837875 + 9 = 2130837884. Index arithmetic based on this run
            // holds only for as long as the literals keep that pattern.
            default_btn_icon_01 = 2130837875;
            default_btn_icon_02 = 2130837876;
            default_btn_icon_03 = 2130837877;
            default_btn_icon_04 = 2130837878;
            default_btn_icon_05 = 2130837879;
            default_btn_icon_06 = 2130837880;
            default_btn_icon_07 = 2130837881;
            default_btn_icon_08 = 2130837882;
            default_btn_icon_09 = 2130837883;
            default_btn_icon_10 = 2130837884;
            default_btn_icon_11 = 2130837885;
            default_btn_icon_12 = 2130837886;
            default_btn_icon_13 = 2130837887;
            default_btn_icon_14 = 2130837888;
            default_btn_icon_15 = 2130837889;
            default_btn_icon_16 = 2130837890;
            default_btn_icon_17 = 2130837891;
            default_btn_icon_18 = 2130837892;
            default_btn_icon_19 = 2130837893;
            default_btn_icon_20 = 2130837894;
            default_btn_icon_21 = 2130837895;
            default_btn_icon_22 = 2130837896;
            default_btn_icon_23 = 2130837897;
            default_btn_icon_24 = 2130837898;
            default_btn_icon_25 = 2130837899;
            default_btn_icon_26 = 2130837900;
            default_btn_icon_27 = 2130837901;
            default_btn_icon_28 = 2130837902;
            default_btn_icon_29 = 2130837903;
            default_btn_icon_30 = 2130837904;
            default_btn_icon_31 = 2130837905;
            default_btn_icon_32 = 2130837906;
            default_btn_icon_33 = 2130837907;
            default_btn_icon_34 = 2130837908;
            default_btn_icon_35 = 2130837909;
            default_btn_icon_36 = 2130837910;
            default_btn_icon_37 = 2130837911;
            default_btn_icon_38 = 2130837912;
            default_btn_icon_39 = 2130837913;
            default_btn_icon_40 = 2130837914;
            default_btn_icon_41 = 2130837915;
            default_btn_icon_42 = 2130837916;
            default_btn_icon_43 = 2130837917;
            default_btn_icon_44 = 2130837918;
            default_btn_icon_45 = 2130837919;
            default_btn_icon_46 = 2130837920;
            default_btn_icon_47 = 2130837921;
            default_btn_icon_48 = 2130837922;
            default_home_selection_guide_message_icon = 2130837927;
            delete_zone_icon = 2130837937;
            desktop_panel_grid_guide_lt = 2130837938;
            desktoppanel_dropcell_dim = 2130837939;
            // The dial_*_selector ids step by 3: 2130837942, 2130837945, 2130837948 and so on, up
            // to dial_del_selector at 2130837972. An offset scheme over digits 0 to 9 would need a
            // stride of 3 rather than 1. That is true only for the numbers as they are written
            // here.
            dial_00_selector = 2130837942;
            dial_01_selector = 2130837945;
            dial_02_selector = 2130837948;
            dial_03_selector = 2130837951;
            dial_04_selector = 2130837954;
            dial_05_selector = 2130837957;
            dial_06_selector = 2130837960;
            dial_07_selector = 2130837963;
            dial_08_selector = 2130837966;
            dial_09_selector = 2130837969;
            dial_del_selector = 2130837972;
            event_tag_icon = 2130837977;
            fake_resolve_dialog_app_rate_bg = 2130837978;
            fake_resolve_dialog_app_rate_marker = 2130837979;
            // The fl_toggle_*_button ids are consecutive, 2130838004 to 2130838011. A field's name
            // is the only link between a caller and its number, so renaming a field means changing
            // every reference to it as well.
            fl_toggle_blue_light_button = 2130838004;
            fl_toggle_data_button = 2130838005;
            fl_toggle_flash_button = 2130838006;
            fl_toggle_rotation_button = 2130838007;
            fl_toggle_silence_button = 2130838008;
            fl_toggle_sound_button = 2130838009;
            fl_toggle_vibrarion_button = 2130838010;
            fl_toggle_wifi_button = 2130838011;
            floating_coach_balloon_bg_bottom = 2130838019;
            floating_contacts_default_icon = 2130838022;
            floating_noti_bar_icon = 2130838035;
            folderdetail_bottom_bg = 2130838055;
            folderdetail_bottom_stroke = 2130838056;
            folderdetail_top_bg = 2130838057;
            folderdetail_top_stroke = 2130838058;
            history_delete_btn = 2130838067;
            homepack_errorview_icon = 2130838082;
            homepack_share_noti = 2130838091;
            homepack_upload_form_status_new = 2130838092;
            ic_action_app_drawer = 2130838095;
            ic_action_app_widget_add_in_homemenu = 2130838096;
            ic_action_backup_in_homemenu = 2130838099;
            ic_action_blue_light_filter = 2130838107;
            ic_action_buzz_talk = 2130838108;
            ic_action_decoration = 2130838109;
            ic_action_decoration_in_homemenu = 2130838110;
            ic_action_default_panel = 2130838113;
            ic_action_feedback = 2130838114;
            ic_action_gesture_in_homemenu = 2130838115;
            ic_action_gesture_settings = 2130838118;
            ic_action_help_in_homemenu = 2130838119;
            ic_action_home_screen_share = 2130838122;
            ic_action_home_screen_share_in_homemenu = 2130838123;
            ic_action_homepackbuzz = 2130838126;
            ic_action_homepackbuzz_in_homemenu = 2130838127;
            ic_action_imageicon = 2130838130;
            ic_action_kakao_channel = 2130838131;
            ic_action_kakao_channel_in_homemenu = 2130838132;
            ic_action_launch_search = 2130838135;
            ic_action_launch_search_widget = 2130838136;
            ic_action_launcher_menu = 2130838137;
            ic_action_launcher_setting = 2130838138;
            ic_action_launcher_setting_in_homemenu = 2130838139;
            ic_action_memory = 2130838143;
            ic_action_panel_add_in_homemenu = 2130838144;
            ic_action_panel_preview = 2130838147;
            ic_action_screen_off = 2130838148;
            ic_action_show_help = 2130838154;
            ic_action_show_mypage = 2130838155;
            ic_action_show_notification = 2130838156;
            ic_action_show_recent_apps = 2130838157;
            // The ic_action_show_screen_1 to _9 ids are consecutive, 2130838158 to 2130838166. A
            // screen number n in 1 to 9 would map to 2130838157 + n. For example, n = 4 gives
            // 2130838161, which matches _4.
            ic_action_show_screen_1 = 2130838158;
            ic_action_show_screen_2 = 2130838159;
            ic_action_show_screen_3 = 2130838160;
            ic_action_show_screen_4 = 2130838161;
            ic_action_show_screen_5 = 2130838162;
            ic_action_show_screen_6 = 2130838163;
            ic_action_show_screen_7 = 2130838164;
            ic_action_show_screen_8 = 2130838165;
            ic_action_show_screen_9 = 2130838166;
            ic_action_system_settings_in_homemenu = 2130838167;
            ic_action_themewizard = 2130838170;
            ic_action_toggle_dockbar = 2130838171;
            ic_action_toggle_indicator = 2130838172;
            ic_action_toggle_statusbar = 2130838173;
            ic_action_unread_in_homemenu = 2130838174;
            ic_action_upload_in_homemenu = 2130838177;
            ic_action_wallpaper_in_homemenu = 2130838180;
            ic_add_popup_tab_apps = 2130838183;
            ic_add_popup_tab_contacts = 2130838184;
            ic_add_popup_tab_folder = 2130838185;
            ic_add_popup_tab_recommend = 2130838186;
            ic_add_popup_tab_shortcut = 2130838187;
            ic_add_popup_tab_widget = 2130838188;
            ic_add_user_apps_check_box = 2130838189;
            ic_bluelight_filter_notification = 2130838209;
            ic_cancel_move = 2130838215;
            ic_crop_grid_settings_item_custom_grid_button = 2130838221;
            ic_crop_grid_settings_item_free_button = 2130838222;
            ic_crop_resizingrect_line = 2130838223;
            ic_crop_resizingrect_line_pressed = 2130838224;
            ic_crop_resizingrect_oval = 2130838225;
            ic_crop_resizingrect_oval_pressed = 2130838226;
            ic_crop_rotate_ccw = 2130838227;
            ic_crop_rotate_cw = 2130838228;
            ic_dialog_exclamation = 2130838230;
            ic_fake_app_bind = 2130838231;
            ic_fake_app_download = 2130838232;
            ic_fake_app_download_eng = 2130838233;
            ic_fake_app_download_kor = 2130838234;
            ic_folder_bg = 2130838235;
            ic_folder_detail_add_button = 2130838237;
            ic_folder_shape_1 = 2130838238;
            ic_folder_shape_2 = 2130838239;
            ic_folder_shape_3 = 2130838240;
            ic_folder_stroke = 2130838241;
            ic_homepackbuzz_recent = 2130838254;
            ic_homescreen_save_image_button = 2130838256;
            ic_homescreen_share_sns_button = 2130838264;
            ic_homescreenshot_item_selected = 2130838267;
            ic_image_not_found = 2130838269;
            ic_launcher = 2130838280;
            ic_linkfoldershortcut_big = 2130838281;
            ic_lockscreen_background_settings_blur = 2130838283;
            ic_lockscreen_battery_settings_image = 2130838284;
            ic_lockscreen_battery_settings_number = 2130838285;
            ic_lockscreen_clock_settings_24h = 2130838286;
            ic_lockscreen_clock_settings_text_align = 2130838287;
            ic_lockscreen_notification_settings_display_apps = 2130838288;
            ic_lockscreen_notification_settings_noti_center = 2130838289;
            ic_lockscreen_notification_settings_privacy = 2130838290;
            ic_lockscreen_shortcut_settings_camera = 2130838292;
            ic_lockscreen_shortcut_settings_tel = 2130838293;
            ic_lockscreen_weather_setting_temperature_unit = 2130838294;
            ic_lockscreen_weather_settings_gps = 2130838295;
            ic_lockscreen_weather_settings_icon = 2130838296;
            ic_lockscreen_weather_settings_search_local = 2130838297;
            // The ic_menu_* ids here step by 3 (2130838301, 2130838304, 2130838307 ...). They are
            // not contiguous, so only the named fields identify valid entries.
            ic_menu_appinfo = 2130838301;
            ic_menu_copy_n_paste = 2130838304;
            ic_menu_delete = 2130838307;
            ic_menu_edit = 2130838310;
            ic_menu_icon_change = 2130838313;
            ic_menu_resize = 2130838316;
            ic_menu_scalemode_autofit = 2130838319;
            ic_menu_scalemode_center = 2130838322;
            ic_menu_scalemode_fill = 2130838325;
            ic_menu_scalemode_height = 2130838328;
            ic_menu_scalemode_width = 2130838331;
            ic_menu_unfold = 2130838334;
            ic_myicon_error = 2130838340;
            ic_no_import_other_launcher = 2130838344;
            ic_otherlauncher_appdraw = 2130838348;
            ic_popup_menu_appinfo = 2130838361;
            ic_popup_menu_folder = 2130838362;
            ic_popup_menu_hide_app = 2130838363;
            ic_popup_menu_uninstall = 2130838364;
            ic_release_folder = 2130838377;
            ic_resicon_error = 2130838378;
            ic_resizing_rect_grip = 2130838379;
            ic_resizing_rect_grip_pressed = 2130838380;
            ic_sdicon_error = 2130838384;
            ic_search_button = 2130838386;
            ic_search_cancel_button = 2130838387;
            ic_selector_radio = 2130838399;
            ic_setting_app_decor = 2130838401;
            ic_setting_appdrawer = 2130838404;
            ic_setting_backup = 2130838407;
            ic_setting_badge = 2130838410;
            ic_setting_bluelight_filter = 2130838413;
            ic_setting_buzzinfo = 2130838416;
            ic_setting_etcapp = 2130838419;
            ic_setting_feedback = 2130838422;
            ic_setting_floating = 2130838425;
            ic_setting_folder_decor = 2130838428;
            ic_setting_gesture = 2130838429;
            ic_setting_help = 2130838432;
            ic_setting_homeedit = 2130838435;
            ic_setting_infobadge_decor = 2130838438;
            ic_setting_lock = 2130838439;
            ic_setting_lockscreen = 2130838440;
            ic_setting_lockscreen_pressed = 2130838442;
            ic_setting_memory = 2130838443;
            ic_setting_screen_effect = 2130838446;
            ic_themewizard_gallery = 2130838456;
            ic_themewizard_homepackbuzz_btn = 2130838457;
            ic_themewizard_theme_upload_btn = 2130838465;
            ic_uninstall_app = 2130838469;
            // The ic_weather_set_* ids are consecutive from 2130838471 to 2130838500. A plain id
            // and its _small counterpart are not always adjacent pairs in name order. For example,
            // clear (2130838473) and clear_small (2130838478) are 5 apart, so a small variant
            // cannot be found by adding 1.
            ic_weather_set_brokenclouds = 2130838471;
            ic_weather_set_brokenclouds_small = 2130838472;
            ic_weather_set_clear = 2130838473;
            ic_weather_set_clear_after_rain = 2130838474;
            ic_weather_set_clear_after_rain_small = 2130838475;
            ic_weather_set_clear_night = 2130838476;
            ic_weather_set_clear_night_small = 2130838477;
            ic_weather_set_clear_small = 2130838478;
            ic_weather_set_fewclouds = 2130838479;
            ic_weather_set_fewclouds_night = 2130838480;
            ic_weather_set_fewclouds_night_small = 2130838481;
            ic_weather_set_fewclouds_small = 2130838482;
            ic_weather_set_hail = 2130838483;
            ic_weather_set_hail_small = 2130838484;
            ic_weather_set_mist = 2130838485;
            ic_weather_set_mist_small = 2130838486;
            ic_weather_set_na = 2130838487;
            ic_weather_set_na_small = 2130838488;
            ic_weather_set_rain = 2130838489;
            ic_weather_set_rain_and_snow = 2130838490;
            ic_weather_set_rain_and_snow_small = 2130838491;
            ic_weather_set_rain_small = 2130838492;
            ic_weather_set_scatteredclouds = 2130838493;
            ic_weather_set_scatteredclouds_small = 2130838494;
            ic_weather_set_showerrain = 2130838495;
            ic_weather_set_showerrain_small = 2130838496;
            ic_weather_set_snow = 2130838497;
            ic_weather_set_snow_small = 2130838498;
            ic_weather_set_storm = 2130838499;
            ic_weather_set_storm_small = 2130838500;
            ic_ws_edit_menu_cycle = 2130838503;
            ic_ws_edit_menu_dock = 2130838504;
            ic_ws_edit_menu_effect_cube = 2130838505;
            ic_ws_edit_menu_effect_default = 2130838506;
            ic_ws_edit_menu_effect_fade = 2130838507;
            ic_ws_edit_menu_effect_flip = 2130838508;
            ic_ws_edit_menu_effect_flip_crystal = 2130838509;
            ic_ws_edit_menu_effect_flip_transparency = 2130838510;
            ic_ws_edit_menu_effect_slide = 2130838511;
            ic_ws_edit_menu_effect_stack = 2130838512;
            ic_ws_edit_menu_effect_stairs = 2130838513;
            ic_ws_edit_menu_effect_windmill = 2130838514;
            ic_ws_edit_menu_effect_wipe = 2130838515;
            ic_ws_edit_menu_grid = 2130838516;
            ic_ws_edit_menu_in_margin = 2130838517;
            ic_ws_edit_menu_in_margin_1 = 2130838518;
            ic_ws_edit_menu_in_margin_2 = 2130838519;
            ic_ws_edit_menu_in_margin_3 = 2130838520;
            ic_ws_edit_menu_indicator = 2130838521;
            ic_ws_edit_menu_label = 2130838522;
            ic_ws_edit_menu_lock_workspace = 2130838523;
            ic_ws_edit_menu_none = 2130838524;
            ic_ws_edit_menu_out_margin = 2130838525;
            ic_ws_edit_menu_out_margin_0 = 2130838526;
            ic_ws_edit_menu_out_margin_1 = 2130838527;
            ic_ws_edit_menu_out_margin_2 = 2130838528;
            ic_ws_edit_menu_out_margin_3 = 2130838529;
            ic_ws_edit_menu_panel = 2130838530;
            ic_ws_edit_menu_status = 2130838531;
            ic_ws_edit_menu_status_transparency = 2130838532;
            ic_ws_edit_new_origin = 2130838533;
            ic_ws_edit_on_off = 2130838534;
            ic_ws_preview_outline = 2130838536;
            ic_ws_preview_outline_scale = 2130838537;
            icon_channel_card_play = 2130838541;
            icon_channel_card_play_big = 2130838542;
            icon_picturewidget = 2130838547;
            icon_transparency = 2130838553;
            // The img_channel_card_friends_1 to _7 ids are consecutive, 2130838554 to 2130838560.
            // For a friend index k in 1 to 7, 2130838553 + k matches these literals.
            img_channel_card_friends_1 = 2130838554;
            img_channel_card_friends_2 = 2130838555;
            img_channel_card_friends_3 = 2130838556;
            img_channel_card_friends_4 = 2130838557;
            img_channel_card_friends_5 = 2130838558;
            img_channel_card_friends_6 = 2130838559;
            img_channel_card_friends_7 = 2130838560;
            infobadge_bg_type_1 = 2130838569;
            infobadge_bg_type_2 = 2130838570;
            infobadge_bg_type_2_out = 2130838571;
            infobadge_bg_type_3 = 2130838572;
            infobadge_bg_type_4_bottom = 2130838573;
            infobadge_bg_type_4_top = 2130838574;
            infobadge_bg_type_5_bottom = 2130838575;
            infobadge_bg_type_5_top = 2130838576;
            infobadge_bg_type_6 = 2130838577;
            infobadge_bg_type_6_gradation = 2130838578;
            infobadge_bg_type_7 = 2130838579;
            inform_disable_search_history = 2130838580;
            inform_no_search_history = 2130838581;
            issue_down_icon = 2130838590;
            issue_new_icon = 2130838591;
            issue_no_change_icon = 2130838592;
            issue_up_icon = 2130838593;
            item_help_bg = 2130838596;
            list_icon_sample = 2130838634;
            listview_white_divider = 2130838637;
            // The lock_dial_*_selector ids also step by 3, from 2130838649 to 2130838679 for the
            // del key. This is the same stride as the dial_*_selector series, but the base is
            // different: 2130838649 versus 2130837942.
            lock_dial_00_selector = 2130838649;
            lock_dial_01_selector = 2130838652;
            lock_dial_02_selector = 2130838655;
            lock_dial_03_selector = 2130838658;
            lock_dial_04_selector = 2130838661;
            lock_dial_05_selector = 2130838664;
            lock_dial_06_selector = 2130838667;
            lock_dial_07_selector = 2130838670;
            lock_dial_08_selector = 2130838673;
            lock_dial_09_selector = 2130838676;
            lock_dial_del_selector = 2130838679;
            lock_screen_pw_back_selector = 2130838683;
            lockscreen_background_setting_frame = 2130838690;
            ls_notification_item_bg = 2130838725;
            masking_image = 2130838727;
            memory_cleaner_notification_icon = 2130838728;
            memorycleaner_img_finished = 2130838738;
            mock_navigation_bar = 2130838739;
            mock_navigation_bar_transparent_bg = 2130838740;
            mock_status_bar = 2130838741;
            my_tab_favorite_add_btn_selector = 2130838742;
            nav_background = 2130838746;
            new_menu_mark = 2130838747;
            noti_icon_1 = 2130838753;
            noti_icon_2 = 2130838754;
            noti_icon_3 = 2130838755;
            notification_copy_url = 2130838756;
            notification_homepack_share = 2130838758;
            notification_icon = 2130838759;
            notification_various_homepacks = 2130838760;
            quicktip_image_access_homepackbuzz = 2130838803;
            quicktip_image_buzzmenu = 2130838804;
            quicktip_image_download_homepack = 2130838805;
            quicktip_image_editing_icon = 2130838806;
            // The rain_fog_01 to _04 ids are consecutive, 2130838807 to 2130838810. Suffix n maps
            // to 2130838806 + n while that run holds.
            rain_fog_01 = 2130838807;
            rain_fog_02 = 2130838808;
            rain_fog_03 = 2130838809;
            rain_fog_04 = 2130838810;
            resizing_rect_line = 2130838813;
            resizing_rect_line_pressed = 2130838814;
            shape_navigation_bar_def = 2130838844;
            shape_quick_tips_divider = 2130838848;
            shape_status_bar_def = 2130838855;
            status_bar_transparent_bg = 2130838861;
            suggest_btn = 2130838862;
            switch_bg = 2130838865;
            switch_on = 2130838867;
            tab_indicator_icon = 2130838868;
            theme_wizard_random_template = 2130838871;
            thm_general_default_divider_line = 2130838876;
            transparent_icon_folder_bg_drawable = 2130838882;
            viewpager_tap_bg_focus_left = 2130838888;
            viewpager_tap_bg_focus_right = 2130838889;
            // The weather_photo_* ids are consecutive, 2130838908 to 2130838912. Their order
            // follows the names alphabetically, not any weather ordering, so any index mapping
            // must go through the names.
            weather_photo_heavy_cloud = 2130838908;
            weather_photo_partly_cloud = 2130838909;
            weather_photo_rain = 2130838910;
            weather_photo_snow = 2130838911;
            weather_photo_sunny = 2130838912;
            widget_import_bg = 2130838925;
            widget_import_icon = 2130838926;
            ws_edit_menu_ic_buzz_normal = 2130838934;
            ws_edit_menu_ic_gallery_normal = 2130838961;
            ws_edit_menu_ic_wallpaper_normal = 2130838995;
        }
    }

// This file is an excerpt of the ResourceIds class. It holds the nested DimenIds class, which
// declares the dimension resource ids and sets the unassigned ones in a static block.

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

// Resource ID constants for colors and boolean values.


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

/**
 * Integer identifiers grouped by kind into nested classes. Within each nested class every value
 * shares the same top 16 bits: 0x7f01 for Attr, 0x7f0a for Dimen, 0x7f04 for Anim. Entries differ
 * only in the low 16 bits, so value >>> 16 gives the group, e.g. 0x7f0a0005 >>> 16 = 0x7f0a, and
 * value & 0xffff gives the index within it, here 5.
 */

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
