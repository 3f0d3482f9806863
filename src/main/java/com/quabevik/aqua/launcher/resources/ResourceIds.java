package com.quabevik.aqua.launcher.resources;

// Resource ids of XML resources and styleable attribute indices.
public final class ResourceIds {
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
		public static final int BuzzDialog_buttonBarButtonMarginWhenTwoButton;
		public static final int BuzzDialog_buttonBarButtonMarginWhenThreeButton;
		public static final int BuzzDialog_dialogContentPaddingTop;
		public static final int BuzzDialog_dialogContentPaddingBottom;
		public static final int BuzzDialog_dialogContentPaddingBottomNoTitle;
		public static final int BuzzDialog_dialogContentPaddingLeft;
		public static final int BuzzDialog_dialogContentPaddingLeftNoTitle;
		public static final int BuzzDialog_dialogContentPaddingRight;
		public static final int BuzzDialog_dialogContentPaddingRightNoTitle;
		public static final int BuzzDialog_dialogContentPaddingBottomWhenNoButton;
		public static final int BuzzDialog_titleBackground;
		public static final int BuzzDialog_progressLayout;
		public static final int BuzzDialog_horizontalProgressLayout;
		public static final int BuzzDialog_dialogContentPaddingTopNoTitle;
		public static final int BuzzDialog_dialogCheckableOptionPanelPaddingTop;
		public static final int BuzzDialog_titleEllipsize;
		public static final int BuzzDialog_titleSingleLine;
		public static final int BuzzDialog_titleTextAppearance;
		public static final int BuzzDialog_messageTextAppearance;
		public static final int BuzzDialog_checkableOptionTextAppearance;
		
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

	    public static final int ClearableEditText_editText;
	    public static final int ClearableEditText_hintIcon;
	    public static final int ClearableEditText_clearButton;

	    public final static int [] ClearableEditText;

	    public static final int ProgressButton_loading;
	    public static final int ProgressButton_loadingText;
	    public static final int ProgressButton_loadingDrawableLeft;
	    public static final int ProgressButton_loadingDrawableTop;
	    public static final int ProgressButton_loadingDrawableRight;
	    public static final int ProgressButton_loadingDrawableBottom;

	    public static final int[] ProgressButton;

		public static final int FavoriteIcon_addIconDrawable;
		public static final int FavoriteIcon_iconLayout;
	   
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

	    public static final int BuzzCardViewFlipper_flipDuration;
	    public static final int BuzzCardViewFlipper_flipEffector;
	    public static final int BuzzCardViewFlipper_flipInterval;

	    public final static int[] BuzzCardViewFlipper;
 		 
	    public static final int IconButton_text;
	    public static final int IconButton_textSize;
	    public static final int IconButton_textStyle;
	    public static final int IconButton_textColor;
	    public static final int IconButton_icon_width;
	    public static final int IconButton_icon_height;
	    public static final int IconButton_iconDrawable;
	    public static final int IconButton_icon_text_padding;

	    public final static int[] IconButton;

	    public static final int ChatLogItemLayout_optimizeHint = 0;

	    public final static int[] ChatLogItemLayout;

	    public static final int ChessBoardLayout_rowSpacing;
	    public static final int ChessBoardLayout_colSpacing;
	    public static final int ChessBoardLayout_colCount;
	 
	    public final static int[] ChessBoardLayout;

	    /**
	     * Array and index declarations may appear in any order. Java links them only by name, not
	     * by position in this file.
	     */
	    public final static int[] FixedGridAdapterView;

	    public static final int FixedGridAdapterView_gridViewResource;
	    public static final int FixedGridAdapterView_numColumns;
	    public static final int FixedGridAdapterView_numRows;
	    
	    public static final int FixedGridAdapterView_pagedViewId;
        public static final int FixedGridAdapterView_pageIndicatorViewId;

        /**
         * The FixedGridLayout indices appear after the ThemeView array declaration. The prefix
         * alone decides which array they index.
         */
        public final static int[] FixedGridLayout;

	    public static final int[] ThemeView;
	    public static final int FixedGridLayout_numColumns;
	    public static final int FixedGridLayout_numRows;
	    public static final int FixedGridLayout_horizontalSpacing;
	    public static final int FixedGridLayout_verticalSpacing;
	    public static final int FixedGridLayout_horizontalDivider;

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

	    public static final int CustomFontTextView_type_face;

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
		
		public static final int CustomActionBar_title;
		public static final int CustomActionBar_icon;
		public static final int CustomActionBar_custom_view;
		public static final int CustomActionBar_menubutton_view;
		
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
		
        public static final int CirclePageIndicator_centered;
		public static final int CirclePageIndicator_fillColor;
		public static final int CirclePageIndicator_pageColor;
		public static final int CirclePageIndicator_radius;
		public static final int CirclePageIndicator_snap;
		public static final int CirclePageIndicator_strokeColor;
		public static final int CirclePageIndicator_strokeWidth;
		public static final int CirclePageIndicator_extraSpacing;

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
		
		public static final int CirclePageIndicator_android_orientation;
		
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
		
		public static final int BuzzCircularProgressBar_progress; 
		public static final int BuzzCircularProgressBar_progress_color; 
		public static final int BuzzCircularProgressBar_progress_background_color; 
		public static final int BuzzCircularProgressBar_progress_width; 
		public static final int BuzzCircularProgressBar_progress_background_width; 
		public static final int BuzzCircularProgressBar_sub_progress_background_color; 
		public static final int BuzzCircularProgressBar_thumb_visible; 
		public static final int BuzzCircularProgressBar_thumb_radius; 
		public static final int BuzzCircularProgressBar_progress_number_visible; 
		public static final int BuzzCircularProgressBar_progress_text; 
		public static final int BuzzCircularProgressBar_background_color_in_circle; 
		public static final int BuzzCircularProgressBar_sub_progress_visible; 
		public static final int BuzzCircularProgressBar_sub_progress_width;
		public static final int BuzzCircularProgressBar_android_gravity; 
		
		public static final int[] BuzzCircularProgressBar;
		
		public static final int BuzzSwitch_thumb; 
		public static final int BuzzSwitch_track; 
		public static final int BuzzSwitch_textOn; 
		public static final int BuzzSwitch_textOff; 
		public static final int BuzzSwitch_thumbTextPadding; 
		public static final int BuzzSwitch_switchTextAppearance; 
		public static final int BuzzSwitch_switchMinWidth; 
		public static final int BuzzSwitch_switchPadding; 
		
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

	    public static final int Balloon_balloon_left_arrow;
	    public static final int Balloon_balloon_right_arrow;
	    public static final int Balloon_balloon_up_arrow;
	    public static final int Balloon_balloon_down_arrow;
	    public static final int Balloon_balloon_background;

	    public static final int[] ArcMenu;

	    /**
	     * ArcMenu uses the same index layout as ArcLayout (childSize 0, fromDegrees 1, toDegrees
	     * 2), but the indices apply to the ArcMenu array.
	     */
	    public static final int ArcMenu_fromDegrees = 1;
	    public static final int ArcMenu_toDegrees = 2;
	    public static final int ArcMenu_childSize = 0;

	}
}
