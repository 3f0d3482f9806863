/*
 * Builds the home menu shown in a popup: a search area, a paged grid of menu buttons, a card strip
 * and a theme-wizard button. onFinishInflate looks up the child views, wires their clicks, then
 * fills the grid through MenuAdapter, and refresh repeats the grid and search setup. Every click
 * is forwarded to one outside menuButtonClickListener, which receives a view whose tag names the
 * action: a fixed string, or the menu item key. attachToPopup installs alpha enter and exit
 * animators whose listeners run the slide animations, start or stop card loading, and set the
 * animating flag that blocks touches. Popup callbacks post and cancel a delayed coach-mark step
 * that advances a stored intro status.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.buzzcard.loader.BuzzCardController;
import com.quabevik.aqua.launcher.app.buzzcard.widget.BuzzCardView;
import com.quabevik.aqua.launcher.app.coachmark.BalloonCoachMarkController;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;
import com.quabevik.aqua.launcher.app.memory.CircleProgressDrawable;
import com.quabevik.aqua.launcher.app.memory.MemoryCleaner;
import com.quabevik.aqua.launcher.app.newmark.FeatureCondition;
import com.quabevik.aqua.launcher.app.newmark.FeatureRegistry;
import com.quabevik.aqua.launcher.app.pageeffect.FadeScaleTransition;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.RealTimeKeyword;
import com.quabevik.aqua.launcher.app.search.data.RealTimeIssueManager;
import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.work.RealTimeIssueWork;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.FixedGridLayout;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.PopupLayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Implements BuzzCardView.HomeMenuListener so that card actions reach the same click listener
 * through onAction.
 */
public class HomeMenuView extends RelativeLayout implements BuzzCardView.HomeMenuListener {
	
	/**
	 * Created in initViews and used only for coachMarkRunnable, so that cancelCoachMark can remove
	 * it; showCoachMark posts through its own separate Handler.
	 */
	private Handler handler;

	/**
	 * The single receiver of every click in this view; until it is set, all clicks here do
	 * nothing.
	 */
	private View.OnClickListener menuButtonClickListener;

	/**
	 * True from the start of the open or close animator until it ends or is cancelled; while it is
	 * true, onInterceptTouchEvent takes every touch away from the children.
	 */
	private boolean animating;

	private ViewGroup searchArea;
	private View globalSearchBar;
	private View kakaoSearchBar;
	private TextView realtimeIssueType;
	private TextView realtimeIssueKeyword;
	private View kakaoSearchButton;

	private BuzzCardView buzzCardView;

	private BuzzCardController buzzCardController;

	private View themeWizardButton;
	private View themeWizardNewMark;

	/**
	 * Stored flag that defaults to true. It is cleared on the first theme-wizard click, after
	 * which the new mark is hidden and is no longer animated.
	 */
	public static final PrefManager.BooleanPref THEME_WIZARD_NEW_MARK =
			new PrefManager.BooleanPref("newmark_homemenu_themewizard", true);


	private View emptySpace;

	/**
	 * Read from a resource int array and indexed by the stored intro status, so a status at or
	 * above its length shows nothing.
	 */
	private int[] coachMarkOrder;
	private BalloonCoachMarkController coachMarkController;
	private OverlayTouchGuideView touchGuideView;

	/**
	 * Looked up again from menuGridView on each setupPanelButtons call; showCoachMark reads its
	 * first page.
	 */
	private PagedView pagedView;

	/**
	 * Notified at the start of the popup's enter and exit animators, before any card loading
	 * begins.
	 */
	public static interface HomeMenuAnimationListener {
		// when true -> start open animation
		// when false -> start close animation
		public void onToggled(boolean open);
	}

	private HomeMenuAnimationListener animationListener;

	/**
	 * Looked up with the same id as menuGridView; it is the view that the open and close slides
	 * move.
	 */
	private ViewGroup gridContainer;

	private FixedGridAdapterView menuGridView;

	/**
	 * Grid order follows this list. Arrays.asList gives a fixed-size list, which is why
	 * buildMenuItems copies it before adding. memory_manager carries a drawable instead of a
	 * resource id, and its progress is set again on each setupPanelButtons call.
	 */
	private final List<MenuItem> menuItems = Arrays.asList(
			new MenuItem("add_app_widget", ResourceIds.Drawable2.ic_action_app_widget_add_in_homemenu, ResourceIds.StringIds.home_menu_add),
			new MenuItem("wallpaper", ResourceIds.Drawable2.ic_action_wallpaper_in_homemenu, ResourceIds.StringIds.home_menu_wallpaper),
			new MenuItem("homescreen_preference", ResourceIds.Drawable2.ic_action_decoration_in_homemenu, ResourceIds.StringIds.home_menu_homescreen_preference),
			new MenuItem("memory_manager", new CircleProgressDrawable(), ResourceIds.StringIds.home_menu_memory_cleaner),
			new MenuItem("homepackbuzz", ResourceIds.Drawable2.ic_action_homepackbuzz_in_homemenu, ResourceIds.StringIds.home_menu_homepack_buzz),
			new MenuItem("add_screen", ResourceIds.Drawable2.ic_action_panel_add_in_homemenu, ResourceIds.StringIds.home_menu_add_screen),
			new MenuItem("buzz_preference", ResourceIds.Drawable2.ic_action_launcher_setting_in_homemenu, ResourceIds.StringIds.home_menu_preference),
			new MenuItem("system_preference", ResourceIds.Drawable2.ic_action_system_settings_in_homemenu, ResourceIds.StringIds.home_menu_system_preference),
			new MenuItem("unread_preference", ResourceIds.Drawable2.ic_action_unread_in_homemenu, ResourceIds.StringIds.home_menu_unread_settings),
			new MenuItem("gesture_preference", ResourceIds.Drawable2.ic_action_gesture_in_homemenu, ResourceIds.StringIds.home_menu_gesture_settings),
			new MenuItem("backup", ResourceIds.Drawable2.ic_action_backup_in_homemenu, ResourceIds.StringIds.home_menu_backup),
			new MenuItem("help", ResourceIds.Drawable2.ic_action_help_in_homemenu, ResourceIds.StringIds.home_menu_help),
			new MenuItem("upload", ResourceIds.Drawable2.ic_action_upload_in_homemenu, ResourceIds.StringIds.home_menu_upload),
			new MenuItem("homescreen_share", ResourceIds.Drawable2.ic_action_home_screen_share_in_homemenu, ResourceIds.StringIds.home_menu_home_screen_share)
	);

	/**
	 * Returns the shared list untouched unless KakaoSearchUrlHelper.isKoreanSim is true. In that
	 * case it returns a new ArrayList with kakao_channel appended, for example 14 items become 15.
	 * Adding to the fixed-size field would throw UnsupportedOperationException, and the copy also
	 * keeps the field from growing on every refresh.
	 */
	private List<MenuItem> buildMenuItems(Context context) {
		List<MenuItem> result = menuItems;
		if (KakaoSearchUrlHelper.isKoreanSim(context)) {
			result = new ArrayList<MenuItem>(menuItems);
			result.add(new MenuItem("kakao_channel", ResourceIds.Drawable2.ic_action_kakao_channel_in_homemenu, ResourceIds.StringIds.action_kakao_channel));
		}
		return result;
	}

	public HomeMenuView(Context context) {
		this(context, null);
	}

	public HomeMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All constructors end here; initViews runs before inflation finishes, so it must not touch
	 * child views.
	 */
	public HomeMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		handler = new Handler();
		coachMarkOrder = getContext().getResources().getIntArray(ResourceIds.Dimen.buzz_menu_introduce_coach_mark_order);

		buzzCardController = new BuzzCardController();
	}

	/**
	 * Acts only when the card view exists and isShown, meaning it and every ancestor are visible.
	 */
	public void pauseBuzzCard()
	{
		if(buzzCardView != null 
		   && buzzCardView.isShown())
		{
			buzzCardView.restartAutoScroll();
		}
	}

	public void setOnMenuButtonClickListener(View.OnClickListener menuButtonClickListener) {
		this.menuButtonClickListener = menuButtonClickListener;
	}

	/**
	 * Waits 100 ms, then, if this view is shown, anchors a balloon and a touch guide to the icon
	 * of the first button on the first page, and removes both 3000 ms later. It expects
	 * setupPanelButtons to have run and the first page to hold a button. Because these posts go
	 * through a local Handler, cancelCoachMark does not stop them.
	 */
	public void showCoachMark() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
		        // May be null when no ancestor is a PopupLayerView; it is passed on as is.
		        final PopupLayerView popupLayer = findPopupLayer();
		        if(!isShown()) return;
		        
		        FixedGridLayout page = (FixedGridLayout)pagedView.getChildAt(0);
		        View firstItem = page.getChildAt(0);
		        final View targetView = firstItem.findViewById(ResourceIds.Id.home_menu_icon);
		        
		        coachMarkController = new BalloonCoachMarkController(getContext(), handler, popupLayer);
		        coachMarkController.setAnchorView(targetView);
		        coachMarkController.setMessage(getContext().getResources().getString(ResourceIds.StringIds.buzzmenu_add_app_widget_coachmark));
		        coachMarkController.start();
		        
		        touchGuideView = OverlayTouchGuideView.attachTo(getContext(), targetView, popupLayer);
		        touchGuideView.show();
				
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissCoachMark();
					}
				}, 3000);
			}
		}, 100);
	}
	
	/**
	 * Can run more than once: the touch guide is nulled after it is removed, so a second call
	 * skips it, while the controller is dismissed each time.
	 */
	private void dismissCoachMark() {
		if (coachMarkController != null)
			coachMarkController.dismiss();

		if (touchGuideView != null) {
			touchGuideView.clearAnimation();
			((ViewGroup)touchGuideView.getParent()).removeView(touchGuideView);
			touchGuideView = null;
		}
	}
	
	/**
	 * Walks up the parent chain from this view and returns the nearest ancestor that is a
	 * PopupLayerView, or null if none is found.
	 */
	private PopupLayerView findPopupLayer() {
		PopupLayerView popupLayer = null;
		View view = this;
		while(view.getParent() != null) {
			if (view.getParent() instanceof PopupLayerView) {
				popupLayer = (PopupLayerView)view.getParent();
				break;
			}
			view = (View) view.getParent();
		}
		return popupLayer;
	}
	
	/**
	 * The string tags set here are what the click listener sees on the view it is passed.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		searchArea = (ViewGroup)findViewById(ResourceIds.Id.home_menu_search_area);
		searchArea.setTag("search_screen");

		gridContainer = (ViewGroup) findViewById(ResourceIds.Id.home_menu_gridview);
		menuGridView = (FixedGridAdapterView) findViewById(ResourceIds.Id.home_menu_gridview);

		globalSearchBar = findViewById(ResourceIds.Id.global_search_bar);
		kakaoSearchBar = findViewById(ResourceIds.Id.kakao_search_bar);
		kakaoSearchButton = findViewById(ResourceIds.Id.kakao_search_button);
		kakaoSearchButton.setTag("search_result");

		realtimeIssueType = (TextView) findViewById(ResourceIds.Id.realtime_issue_type);
		realtimeIssueKeyword = (TextView) findViewById(ResourceIds.Id.realtime_issue_keyword);

		buzzCardView = (BuzzCardView)findViewById(ResourceIds.Id.buzz_card_view);
		buzzCardView.setOnHomeMenuActionListener(this);

		themeWizardButton = findViewById(ResourceIds.Id.home_menu_themewizard);
		themeWizardNewMark = findViewById(ResourceIds.Id.home_menu_themewizard_newmark);
		themeWizardButton.setTag("theme_wizard");

		// Must come after menuGridView is found, because setupPanelButtons reads the pages from
		// it, and after the click listeners: the grid gives its listener only to the buttons it
		// makes after it is set.
		setupClickListeners();
		setupPanelButtons(buildMenuItems(getContext()));

		// Chooses the search bar once at inflation; refresh chooses it again later.
		setEnableKakaoSearch(KakaoSearchUrlHelper.isKoreanSim(getContext()));
	}

	/**
	 * Each handler checks menuButtonClickListener for null and forwards a view whose tag names the
	 * action.
	 */
	private void setupClickListeners() {
		emptySpace = findViewById(ResourceIds.Id.empty_space);
		// The click listener receives this exact tag string, so it has to stay spelled as it is.
		emptySpace.setTag("request_disimiss");
		emptySpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuButtonClickListener != null) {
					menuButtonClickListener.onClick(v);
				}
			}

		});

		searchArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuButtonClickListener != null) {
					menuButtonClickListener.onClick(searchArea);
				}
			}
		});
		kakaoSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuButtonClickListener != null) {
					menuButtonClickListener.onClick(kakaoSearchButton);
				}
			}
		});

		menuGridView.setOnListItemClickListener(new FixedGridAdapterView.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (menuButtonClickListener != null) {
					Object tag = view.getTag();
					// Clicks on grid views without a MenuViewHolder tag are dropped.
					if(tag instanceof MenuAdapter.MenuViewHolder) {
						MenuAdapter.MenuViewHolder menuViewHolder = (MenuAdapter.MenuViewHolder)tag;
						// the listener reads the item key from the tag, so swap it in temporarily
						view.setTag(menuViewHolder.itemKey);
						menuButtonClickListener.onClick(view);
						// Restores the holder right away, because MenuAdapter.getView casts the
						// tag back to MenuViewHolder when it reuses the view, and that cast would
						// fail on a String.
						view.setTag(menuViewHolder);
					}
				}
			}
		});
		
		// The new mark is cleared only when a listener is set. The flag is stored, so the mark
		// stays off on later opens and refreshes.
		themeWizardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuButtonClickListener != null) {
					menuButtonClickListener.onClick(themeWizardButton);
					if (THEME_WIZARD_NEW_MARK.get(getContext())) {
						THEME_WIZARD_NEW_MARK.set(getContext(), false);
						themeWizardNewMark.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Replaces the tag on actionView with the action string and does not restore it afterwards.
	 */
	@Override
	public void onAction(View actionView, String action) {
		if (menuButtonClickListener != null) {
			actionView.setTag(action);
			menuButtonClickListener.onClick(actionView);
		}
	}

	/**
	 * Rebuilds the adapter with a fresh memory ratio, chooses the search bar again (which requests
	 * a new issue when it is enabled), updates the wizard button and clears the cards.
	 */
	public void refresh() {
		setupPanelButtons(buildMenuItems(getContext()));
		setEnableKakaoSearch(KakaoSearchUrlHelper.isKoreanSim(getContext()));
		updateThemeWizard();

		buzzCardView.hideAndClear();
	}

	/**
	 * The button is made visible in both branches; the new mark is hidden once the flag is false
	 * and left unchanged otherwise.
	 */
	private void updateThemeWizard() {
		if (!THEME_WIZARD_NEW_MARK.get(getContext())) {
			themeWizardButton.setVisibility(View.VISIBLE);
			themeWizardNewMark.setVisibility(View.GONE);
		} else {
			themeWizardButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the used-memory ratio on the memory_manager icon, with 31 dp and 2 dp converted to
	 * pixels, and stops at the first match. The drawable instance is the one held in the menuItems
	 * field, which copies from buildMenuItems share, so one update covers both lists.
	 */
	private void setMemoryCleanerData(List<MenuItem> menuItems) {
		float progress = (float) MemoryCleaner.getUsedMemoryRatio(getContext());

		int dp31 = DimensionUtils.dpToPx(31.0f);
		int dp2 = DimensionUtils.dpToPx(2.0f);

		for (MenuItem menuItem : menuItems) {
			if (menuItem.getName().equals("memory_manager")) {
				((CircleProgressDrawable) menuItem.getIcon()).setProgress(progress, dp31, dp2);
				break;
			}
		}
	}

	/**
	 * On any key the pending coach mark is cancelled. MENU is consumed on both down and up but
	 * dismisses only on ACTION_UP, so one press closes the popup once. Other keys return false and
	 * pass on.
	 */
	public PopupLayerView.Popup attachToPopup(PopupLayerView popupLayer) {
		final PopupLayerView.Popup popup = popupLayer.createPopup(this);
		setupAnimations(popup);
		popup.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				cancelCoachMark();
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						popup.dismiss();
					}
					return true;
				}
				return false;
			}
		});
		// onShown schedules the coach mark, onHidden removes any coach-mark views, and onHide and
		// onDismiss only cancel a pending post.
		popup.addListener(new PopupLayerView.PopupCallback() {

			@Override
			public void onShown() {
				scheduleCoachMark();
			}

			@Override
			public void onHidden() {
				dismissCoachMark();
			}

			@Override
			public void onHide() {
				cancelCoachMark();
			}

			@Override
			public void onDismiss() {
				cancelCoachMark();
			}
		});
		return popup;
	}

	/**
	 * Does all of its work at the start, so the slides run alongside the alpha fade. The card view
	 * is registered before loadCards so that the results reach it, and cards load only when
	 * isKoreanSim is true.
	 */
	private Animator.AnimatorListener openAnimationListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			animating = true;
			animateOpen();
			if(animationListener != null) {
				animationListener.onToggled(true);
			}
			buzzCardController.setListener(buzzCardView);

			Context context = getContext();
			if(KakaoSearchUrlHelper.isKoreanSim(context))
			{
				buzzCardController.loadCards(context, context.getResources().getString(ResourceIds.StringIds.buzz_card_api_url));
				buzzCardView.resume();
			}
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if (animating)
				animating = false;
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			animating = false;
		}
	};

	/**
	 * Detaches the card view and cancels loading before reset, so that a late result cannot refill
	 * it. The image cache is cleared only on a normal end, not on a cancel.
	 */
	private Animator.AnimatorListener closeAnimationListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			animating = true;
			animateClose();
			buzzCardController.removeListener(buzzCardView);
			buzzCardController.cancelLoad();
			buzzCardView.reset();
			if(animationListener != null) {
				animationListener.onToggled(false);
			}
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			animating = false;
			buzzCardView.clearImageCache();
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			animating = false;
		}
	};

	/**
	 * Both animators are built without a target and handed to the popup. At 350 ms they outlast
	 * the 300 ms slides, so the slides finish before the fade does.
	 */
	private void setupAnimations(PopupLayerView.Popup popup) {
		final ObjectAnimator openAnim = ObjectAnimator.ofFloat(null, View.ALPHA, 0.0f, 1.0f).setDuration(350);
		openAnim.setInterpolator(new DecelerateInterpolator());
		popup.setEnterAnimator(openAnim, openAnimationListener);
		
		final ObjectAnimator closeAnim = ObjectAnimator.ofFloat(null, View.ALPHA, 1.0f, 0.0f).setDuration(350);
		closeAnim.setInterpolator(new DecelerateInterpolator());
		popup.setExitAnimator(closeAnim, closeAnimationListener);
	}

	/**
	 * Offsets are fractions of each view's own size. The grid rises from half its height below,
	 * the search area drops from half its height above, and the wizard button enters from a full
	 * width to the right; for example, an 800 px grid starts 400 px low. fillAfter keeps the end
	 * position, and the new mark reuses the button's animation so the two move together.
	 */
	private void animateOpen() {
		TranslateAnimation gridContainerAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
										TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		gridContainerAnimation.setAnimationListener(null);
		gridContainerAnimation.setInterpolator(new DecelerateInterpolator());
		gridContainerAnimation.setDuration(300);
		gridContainerAnimation.setFillAfter(true);
		gridContainer.startAnimation(gridContainerAnimation);
		
		TranslateAnimation searchAreaAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
												 TranslateAnimation.RELATIVE_TO_SELF, -0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		searchAreaAnimation.setAnimationListener(null);
		searchAreaAnimation.setInterpolator(new DecelerateInterpolator());
		searchAreaAnimation.setDuration(300);
		searchAreaAnimation.setFillAfter(true);
		searchArea.startAnimation(searchAreaAnimation);
		
		TranslateAnimation themeWizardButtonAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
												        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		themeWizardButtonAnimation.setAnimationListener(null);
		themeWizardButtonAnimation.setInterpolator(new DecelerateInterpolator());
		themeWizardButtonAnimation.setDuration(300);
		themeWizardButtonAnimation.setFillAfter(true);
		themeWizardButton.startAnimation(themeWizardButtonAnimation);
		if(THEME_WIZARD_NEW_MARK.get(getContext())) {
			themeWizardNewMark.startAnimation(themeWizardButtonAnimation);
		}
	}

	/**
	 * Mirrors animateOpen: the grid moves down half its height, the search area moves up its full
	 * height, and the wizard button moves right by its width. fillAfter holds them off-place until
	 * the next animateOpen replaces the animations.
	 */
	private void animateClose() {
		TranslateAnimation gridContainerAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
												TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		gridContainerAnimation.setAnimationListener(null);
		gridContainerAnimation.setInterpolator(new DecelerateInterpolator());
		gridContainerAnimation.setDuration(300);
		gridContainerAnimation.setFillAfter(true);
		gridContainer.startAnimation(gridContainerAnimation);
		
		TranslateAnimation searchAreaAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
										TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		searchAreaAnimation.setAnimationListener(null);
		searchAreaAnimation.setInterpolator(new DecelerateInterpolator());
		searchAreaAnimation.setDuration(300);
		searchAreaAnimation.setFillAfter(true);
		searchArea.startAnimation(searchAreaAnimation);
		
		TranslateAnimation themeWizardButtonAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
												TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		themeWizardButtonAnimation.setAnimationListener(null);
		themeWizardButtonAnimation.setInterpolator(new DecelerateInterpolator());
		themeWizardButtonAnimation.setDuration(300);
		themeWizardButtonAnimation.setFillAfter(true);
		themeWizardButton.startAnimation(themeWizardButtonAnimation);
		if(THEME_WIZARD_NEW_MARK.get(getContext())) {
			themeWizardNewMark.startAnimation(themeWizardButtonAnimation);
		}
	}

	/**
	 * Any touch cancels a pending coach mark. During an animation the touch is intercepted, so it
	 * goes to this view instead of the buttons.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		cancelCoachMark();
		if (animating)
			return true;
		else
			return false;
	}

	/**
	 * When enabled, hides the issue labels and clears the type tag, so getRealtimeKeyword returns
	 * null until a new result arrives. The labels stay invisible when the word list is empty, the
	 * chosen keyword is empty, or the type has no title.
	 */
	public void setEnableKakaoSearch(boolean enabled) {
		if (enabled) {
			globalSearchBar.setVisibility(View.GONE);
			kakaoSearchBar.setVisibility(View.VISIBLE);

			realtimeIssueType.setVisibility(View.INVISIBLE);
			realtimeIssueType.setTag(null);
			realtimeIssueKeyword.setVisibility(View.INVISIBLE);
			RealTimeIssueManager.getInstance().requestRandomIssue(new RealTimeIssueManager.RealTimeListener() {
				@Override
				public void onRealTimeResult(RealTimeIssueWork.RealTimeType type, RealTimeResponse response) {
					List<RealTimeResponse.Realtime.Word> words = response.getRealtime().getWord();
					if (words.size() > 0) {
						int titleRes = getIssueTitleRes(type);
						// Picks a uniform index below the size; for example, 10 words give an
						// index from 0 to 9.
						String keyword = words.get(new Random().nextInt(words.size())).getKeyword();
						if (!TextUtils.isEmpty(keyword) && titleRes != 0) {

							realtimeIssueType.setTag(type);

							realtimeIssueType.setText(titleRes);
							realtimeIssueKeyword.setText(keyword);

							realtimeIssueType.setVisibility(View.VISIBLE);
							realtimeIssueKeyword.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		} else {
			globalSearchBar.setVisibility(View.VISIBLE);
			kakaoSearchBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns 0 for any other type, and the caller treats 0 as having no title.
	 */
	private int getIssueTitleRes(RealTimeIssueWork.RealTimeType type) {
		switch (type) {
			case Issue:
				return ResourceIds.StringIds.kakaosearch_hot_keyword_realtime;
			case News:
				return ResourceIds.StringIds.kakaosearch_hot_keyword_news;
			case Entertain:
				return ResourceIds.StringIds.kakaosearch_hot_keyword_entertain;
			case Sports:
				return ResourceIds.StringIds.kakaosearch_hot_keyword_sports;
		}
		return 0;
	}

	/**
	 * Returns non-null only after a result was shown, that is, when the type tag is set and the
	 * keyword text is not empty.
	 */
	public RealTimeKeyword getRealtimeKeyword() {
		RealTimeKeyword keyword = null;
		if (realtimeIssueType.getTag() instanceof RealTimeIssueWork.RealTimeType && !TextUtils.isEmpty(realtimeIssueKeyword.getText())) {
			RealTimeIssueWork.RealTimeType type = (RealTimeIssueWork.RealTimeType) realtimeIssueType.getTag();
			String keywordText = realtimeIssueKeyword.getText().toString();
			keyword = new RealTimeKeyword(type, keywordText);
		}
		return keyword;
	}

	/**
	 * Updates the memory icon first so the new adapter draws the current progress, then replaces
	 * the adapter and sets the paging options again on each call.
	 */
	private void setupPanelButtons(List<MenuItem> menuItems) {
		setMemoryCleanerData(menuItems);

		pagedView = (PagedView) menuGridView.findViewById(ResourceIds.Id.pages);
		pagedView.setEnableCycleScrolling(true);
		pagedView.setScrollTransitionEffect(new FadeScaleTransition());

		menuGridView.setListAdapter(new MenuAdapter(getContext(), menuItems));
	}

	/**
	 * Runs only while the stored status is below 3. Any pending post is removed first, so repeated
	 * onShown calls leave a single run 200 ms later.
	 */
	private void scheduleCoachMark() {
		final int coachMarkStatus = CoachMarkPrefs.homemenuIntroduceStatus.get(getContext());
		if (coachMarkStatus < 3) {
			handler.removeCallbacks(coachMarkRunnable);
			handler.postDelayed(coachMarkRunnable, 200);
		}
	}

	private void cancelCoachMark() {
		handler.removeCallbacks(coachMarkRunnable);
	}

	/**
	 * Reads the status again when it runs and uses it as an index into coachMarkOrder.
	 */
	private Runnable coachMarkRunnable = new Runnable() {
		@Override
		public void run() {
			final int coachMarkStatus = CoachMarkPrefs.homemenuIntroduceStatus.get(getContext());
			if (coachMarkOrder != null && coachMarkStatus < coachMarkOrder.length) {
				showCoachMarkStep(coachMarkOrder[coachMarkStatus], coachMarkStatus);
			}
		}
	};

	/**
	 * For an order value of 0, 1 or 2, the stored status moves up by one; for example, status 0
	 * with coachMarkOrder[0] of 2 becomes 1. Any other value leaves the status unchanged, so the
	 * same step comes up on the next show.
	 */
	private void showCoachMarkStep(int order, int currentStatus) {

		if (order == 0) {
			setNextCoachMarkStatus(currentStatus);
		}
		else if (order == 1) {
			setNextCoachMarkStatus(currentStatus);
		}
		else if (order == 2) {
			setNextCoachMarkStatus(currentStatus);
		}
	}

	/**
	 * Has no upper bound of its own; the below-3 check in scheduleCoachMark is what stops further
	 * runs.
	 */
	private void setNextCoachMarkStatus(int currentStatus) {
		CoachMarkPrefs.homemenuIntroduceStatus.set(getContext(), currentStatus + 1);
	}

	public void sethomeMenuAniListener(HomeMenuAnimationListener listener) {
		this.animationListener = listener;
	}

	/**
	 * getItem returns null, so callers rely on the position and holder.itemKey instead.
	 */
	class MenuAdapter extends BaseAdapter {

		private Context context;
		private List<MenuItem> items;

		public MenuAdapter(Context context, List<MenuItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Inflates only when no view is passed in, otherwise reuses the holder in the tag. itemKey
		 * is rewritten on every bind so a recycled view carries its current item's key. The icon
		 * comes from the resource id when it is nonzero, otherwise from the drawable.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			MenuViewHolder holder;

			if (view == null) {
				final LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(ResourceIds.Layout2.home_menu_button, viewGroup, false);

				holder = new MenuViewHolder();
				holder.icon = (ImageView) view.findViewById(ResourceIds.Id.home_menu_icon);
				holder.newMark = (ImageView) view.findViewById(ResourceIds.Id.new_mark);
				holder.label = (TextView) view.findViewById(ResourceIds.Id.home_menu_text);
				view.setTag(holder);
			} else {
				holder = (MenuViewHolder) view.getTag();
			}

			final MenuItem item = items.get(i);

			holder.itemKey = item.getName();
            if(item.getIconRes() != 0)
                holder.icon.setImageResource(item.getIconRes());
            else
                holder.icon.setImageDrawable(item.getIcon());
			holder.label.setText(item.getTextRes());

			// INVISIBLE rather than GONE keeps the mark's space, so labels do not shift between
			// buttons.
			if (item.isAvailable())
				holder.newMark.setVisibility(View.VISIBLE);
			else
				holder.newMark.setVisibility(View.INVISIBLE);

			return view;
		}

		class MenuViewHolder {
			public ImageView icon;
			public ImageView newMark;
			public TextView label;
			public String itemKey;
		}
	}

	/**
	 * Exactly one icon source is set: the resource constructor leaves icon null, and the drawable
	 * constructor sets iconRes to 0.
	 */
	class MenuItem implements FeatureCondition {

		private final String name;
		private final int iconRes;
        private final Drawable icon;
		private final int textRes;

		public MenuItem(String name, int iconRes, int textRes) {
			this.name = name;
			this.iconRes = iconRes;
            this.icon = null;
			this.textRes = textRes;
		}

        public MenuItem(String name, Drawable icon, int textRes) {
            this.name = name;
            this.iconRes = 0;
            this.icon = icon;
            this.textRes = textRes;
        }

		String getName() {
			return name;
		}

		int getIconRes() {
			return iconRes;
		}

        Drawable getIcon() {
            return icon;
        }

		int getTextRes() {
			return textRes;
		}

		/**
		 * For homepackbuzz, returns true once 604800000 ms (7 days) have passed since the stored
		 * last-enter time; for example, an entry at time T shows the mark again after T +
		 * 604800000. Every other item defers to FeatureRegistry by name.
		 */
		@Override
		public boolean isAvailable() {
			if (name.equals("homepackbuzz")) {
				final long lastEnterTime = HomepackbuzzActivity.LAST_HOMEPACKBUZZ_ENTER_TIME.get(getContext());
				// new mark shows again one week after the last visit
				return lastEnterTime + 604800000L < System.currentTimeMillis();
			}
			return FeatureRegistry.isEnabled(getContext(), name);
		}
	}
}
