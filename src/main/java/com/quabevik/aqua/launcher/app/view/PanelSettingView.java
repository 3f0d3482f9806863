/*
 * Shows a horizontally paged preview of desktop panels, each mirrored from a live
 * DesktopPanelView, over a wallpaper layer with page arrows, an apply button group and a four-item
 * display-option menu. Callers must call setWorkspaceView before setPanelViews and
 * loadDisplayOptions, because both read the workspace and its shared AppSettings. Each menu tap
 * advances a DisplayOptionToggle and writes its on/off flag straight into that shared settings
 * object, while a snapshot taken in loadDisplayOptions backs the rollback button. Entering option
 * mode shrinks the pager and slides the menu up, hideOptions reverses it, and touches are
 * swallowed while either animation runs. Page scrolls drive the wallpaper offset, the page
 * indicator and the arrow visibility.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackBackgroundDrawable;
import com.quabevik.aqua.launcher.app.pageeffect.PageEffectFactory;
import com.quabevik.aqua.launcher.app.pageeffect.ZoomTransition;
import com.quabevik.aqua.launcher.app.view.workspaceedit.PanelBackgroundUtils;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.WallpaperUtils;
import com.quabevik.aqua.launcher.view.PageIndicatorView;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelSettingView extends RelativeLayout implements PagedView.PageScrollListener {

    /**
     * Fraction of the pager height kept empty above and below the shrunken pages in option mode;
     * at 0.05, a 1600 px pager leaves 80 px on each side.
     */
    private static final float HIDE_OPTIONS_FREE_HEIGHT_RATIO = 0.05f;

    /**
     * Receives the back press while in PanelSelect mode; see handleBack.
     */
    public interface PanelSelectCancelListener {
        void onPanelSelectCancel();
    }

	/**
	 * Called after each menu tap or rollback with the shared settings object, already updated, and
	 * the live toggle map.
	 */
	public interface DisplayOptionChangeListener {
		public void onDisplayOptionsChanged(AppSettings displayOptions, Map<DisplayOptionsMenu, DisplayOptionToggle> toggles);
	}

	/**
	 * Transparent appears in none of the toggle types' lists, so selectState rejects it and a
	 * toggle can never hold it.
	 */
	public enum DisplayOptionToggleState {
		Origin, New, Transparent, None
	}

	/**
	 * The order of each list is the cycle order used by advance: ToggleStateBoth goes New, Origin,
	 * None and back to New, while the other two alternate between their one lit state and None.
	 */
	public enum DisplayOptionToggleType {
        ToggleStateBoth(DisplayOptionToggleState.New, DisplayOptionToggleState.Origin, DisplayOptionToggleState.None),
		ToggleStateNew(DisplayOptionToggleState.New, DisplayOptionToggleState.None),
		ToggleStateOrigin(DisplayOptionToggleState.Origin, DisplayOptionToggleState.None);

		/**
		 * Fixed-size list from Arrays.asList; indexOf on it maps a state to the toggle's position.
		 */
		List<DisplayOptionToggleState> states;

		DisplayOptionToggleType(DisplayOptionToggleState... states) {
			this.states = Arrays.asList(states);
		}
	}

	/**
	 * Tracks one option's position in its type's state cycle plus the state it started with, so
	 * the view can tell whether the user changed it and can undo it.
	 */
	public class DisplayOptionToggle {
		private DisplayOptionToggleType type;
		/**
		 * Position in type.states; getState reads it, so it must stay within 0 to stateCount - 1.
		 */
		private int index;
		private DisplayOptionToggleState originalState;
		private int stateCount;

		public DisplayOptionToggle(DisplayOptionToggleType toggleType, DisplayOptionToggleState state) {
			type = toggleType;
			stateCount = toggleType.states.size();
			setOriginalState(state);
			// If the given state is not in the type's list, selectState leaves index at its
			// default 0, so the toggle starts on the type's first state while originalState keeps
			// the unlisted value and isChanged reports true.
			selectState(state);
		}

		public void setOriginalState(DisplayOptionToggleState state) {
			originalState = state;
		}

		/**
		 * Returns false and keeps the current index when the state is not in the type's list;
		 * returns true after moving to it.
		 */
		public boolean selectState(DisplayOptionToggleState state) {
			int newIndex = type.states.indexOf(state);
			if (newIndex < 0)
				return false;

			index = newIndex;

			return true;
		}

		/**
		 * Steps one place forward and wraps past the end: for ToggleStateBoth, index 2 (None)
		 * becomes 3, which exceeds stateCount - 1 = 2, so it resets to 0 (New).
		 */
		public DisplayOptionToggleState advance() {
			index += 1;
			if (index > (stateCount - 1)) {
				index = 0;
			}
			return getState();
		}

		public void restoreOriginal() {
			selectState(originalState);
		}

		public DisplayOptionToggleState getState() {
			return (type.states.get(index));
		}

		/**
		 * Compares by enum identity against the state given at construction or by
		 * setOriginalState; after restoreOriginal this is false whenever the original is in the
		 * type's list.
		 */
		public boolean isChanged() {
			return getState() != originalState;
		}
	}

	/**
	 * Icon and label resources for each menu item; setupMenuItem applies them and tags the item
	 * view with the enum constant.
	 */
	public static enum DisplayOptionsMenu {
        StatusBar(ResourceIds.Drawable2.ic_ws_edit_menu_status, ResourceIds.StringIds.ws_edit_menu_status),
        Dock(ResourceIds.Drawable2.ic_ws_edit_menu_dock, ResourceIds.StringIds.ws_edit_menu_dock),
        MenuBar(ResourceIds.Drawable2.ic_ws_edit_menu_indicator, ResourceIds.StringIds.ws_edit_menu_indicator),
        Label(ResourceIds.Drawable2.ic_ws_edit_menu_label, ResourceIds.StringIds.ws_edit_menu_label);

        int iconResId;
        int labelId;
        DisplayOptionsMenu(int iconResId, int labelId) {
            this.iconResId = iconResId;
            this.labelId = labelId;
        }

	}

    /**
     * Starts false, so dispatchTouchEvent swallows every touch until setApplyIconpackMode runs, an
     * option-mode animation ends, or a caller enables the view.
     */
    private boolean enabled = false;
    /**
     * Set by setPanelViews when any shown panel has its own background; the wallpaper offset is
     * then pinned at the center and no longer follows scrolling.
     */
    private boolean hasPanelBackground = false;
    private PagedView pagedView;
    private PopupLayerView popupLayerView;

    /**
     * Status bar height, applied as the panel select view's top margin in initViews.
     */
    private int topMargin = 0;

    private RelativeLayout arrowsLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ViewGroup bottomLayout;

    private ViewGroup dispConfigGroup;
    private View previewGroup;
    /**
     * Filled by initDisplayOptionMenus with one view per menu constant; updateToggleIcon finds the
     * toggle icon inside these views.
     */
    private Map<DisplayOptionsMenu, View> menuViews = new HashMap<DisplayOptionsMenu, View>();
    /**
     * Empty until loadDisplayOptions runs; toggleMenu and hasChanges fetch entries by key, so menu
     * taps and rollback need it filled first.
     */
    private Map<DisplayOptionsMenu, DisplayOptionToggle> toggles = new HashMap<DisplayOptionsMenu, DisplayOptionToggle>();

    private DisplayOptionChangeListener displayOptionChangeListener;


    public enum Mode {
        Preview, PanelSelect
    }

    /**
     * Preview shows the page preview group and PanelSelect shows the panel selection view instead;
     * handleBack also reads it.
     */
    private Mode mode = Mode.Preview;

    private HomepackPanelSelectView panelSelectView;

    private WorkspaceView workspaceView;

    private ImageView wallpaperLayer;
    /**
     * Wallpaper copy built by getTempWallpaperBitmap and held by this view until releaseTempBitmap
     * recycles it.
     */
    private Bitmap tempWallpaperBitmap;

    private View finishButton;
    private View cancelButton;
    private View rollbackButton;
    private View confirmButton;

    private View applyButtonGroup;
    private View advanceOptionButton;

    private Paint clearPaint;

    private WallpaperManager wallpaperManager;

    private long homepackId;

    private PanelSelectCancelListener panelSelectCancelListener;

    public PanelSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    /**
     * Only records the flag and does not call the superclass, so child views keep their own
     * enabled state and touch blocking happens in dispatchTouchEvent.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    
    /**
     * Returning true consumes the event without passing it to children, which keeps taps from
     * reaching pages or menus in the middle of an animation.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // swallow all touches while disabled
        if (!enabled) return true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Takes the workspace's own AppSettings instance rather than a copy, so every toggle change
     * made here is written directly into the workspace's settings.
     */
    public void setWorkspaceView(WorkspaceView workspaceView) {
		this.workspaceView = workspaceView;
		if (displayOptions != null) {
			displayOptions = null;
		}

		// share the workspace view's display options instance
		displayOptions = this.workspaceView.getDisplayOptions();
	}

	public void setHomepackId(long id) {
		this.homepackId = id;
	}

	public void setOnDisplayOptionChangeListener(DisplayOptionChangeListener listener) {
		this.displayOptionChangeListener = listener;
	}

	/**
	 * Rebuilds the pager from scratch: old mirrors are removed and the temporary wallpaper bitmap
	 * is recycled, then one outlined mirror is added per panel and the view returns to page 0.
	 */
	public void setPanelViews(List<DesktopPanelView> views) {
        removePanelViews();
        hasPanelBackground = false;

        for (DesktopPanelView view : views) {
            DesktopPanelMirrorWithDecorView panelView = new DesktopPanelMirrorWithDecorView(getContext(), workspaceView, view);
            panelView.setBackgroundResource(ResourceIds.Drawable2.ic_ws_preview_outline);
            pagedView.addView(panelView);

            // Expects each panel view's tag to be a Panel; one panel with a background is enough
            // to set the flag.
            if (((Panel)view.getTag()).getBackground() != null)
                hasPanelBackground = true;
        }

        PageIndicatorView indicatorView = workspaceView.getDesktopView().getPageIndicatorView();
        indicatorView.setPageCount(views.size());
        indicatorView.setCurrentPage(0);

        pagedView.setCurrentPage(0);

        // The wallpaper offset step is one page's share of the 0 to 1 range: with 5 pages it is 1
        // / 4 = 0.25, and with 0 or 1 pages it falls back to 0.5.
        final int childCount = pagedView.getChildCount();
        float wallpaperOffsetCount;
        if (childCount > 1) {
            wallpaperOffsetCount = 1f / (childCount - 1);
        } else {
            wallpaperOffsetCount = 0.5f;
        }

        wallpaperManager.setWallpaperOffsetSteps(wallpaperOffsetCount, 0);

        // Panels with their own backgrounds cover the wallpaper, so it is centered once here and
        // onScrolled leaves it alone.
        if (hasPanelBackground) {
            setWallpaperScrollOffset(0.5f);
        }

        // Arrows are set up only with more than one page; since the pager was just reset to page
        // 0, the left arrow ends up hidden and the right one shown.
        if (pagedView.getChildCount() > 1) {
            arrowsLayout.setVisibility(VISIBLE);

            // Vertical position of an arrow's top edge that centers it: in a 1920 px tall view
            // with 96 px arrows it is 960 - 48 = 912. It uses the current measured heights, which
            // are 0 before layout.
            final int arrowCenterY = getHeight() / 2 - leftArrow.getHeight() / 2;
            leftArrow.setTranslationX(0);
            leftArrow.setTranslationY(arrowCenterY);
            rightArrow.setTranslationX(0);
            rightArrow.setTranslationY(arrowCenterY);

            if (pagedView.getCurrentPage() <= 0) {
                leftArrow.setVisibility(GONE);
            } else {
                leftArrow.setVisibility(VISIBLE);
            }
            if (pagedView.getCurrentPage() >= pagedView.getChildCount() - 1) {
                rightArrow.setVisibility(GONE);
            } else {
                rightArrow.setVisibility(VISIBLE);
            }
        }
    }

	/**
	 * Also drops the temporary wallpaper bitmap, so the next setWallpaperBitmap call with a null
	 * bitmap builds a fresh one.
	 */
	public void removePanelViews() {
		pagedView.removeAllViews();
		releaseTempBitmap();
	}

	/**
	 * Hides the option menu and shows the apply buttons plus the button that opens option mode;
	 * enabling touch is left to the caller.
	 */
	public void setOverwriteMode() {
        dispConfigGroup.setVisibility(INVISIBLE);
        applyButtonGroup.setVisibility(VISIBLE);
        advanceOptionButton.setVisibility(VISIBLE);
	}

    public void setAddMode() {
        dispConfigGroup.setVisibility(INVISIBLE);
        applyButtonGroup.setVisibility(VISIBLE);
        advanceOptionButton.setVisibility(VISIBLE);
    }

    /**
     * Icon pack preview: apply and cancel only; a pack has no homepack display options. Its
     * panels are set by then, so touches are let through.
     */
    public void setApplyIconpackMode() {
        dispConfigGroup.setVisibility(INVISIBLE);
        applyButtonGroup.setVisibility(VISIBLE);
        advanceOptionButton.setVisibility(INVISIBLE);
        enabled = true;
    }

	/**
	 * Only type 1 replaces the background with a solid color; any other value leaves the current
	 * background in place.
	 */
	public void setDisplayBackground(int type) {
		if (type == 1) {
			setBackgroundColor(getResources().getColor(ResourceIds.Color2.bg_simple_primary_background));
		}
	}

	public HomepackPanelSelectView getPanelSelectView() {
        return panelSelectView;
    }

    /**
     * Changes visibility only; pages, toggles and the enabled flag are left as they are.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        if (mode == Mode.PanelSelect) {
            previewGroup.setVisibility(INVISIBLE);
            panelSelectView.setVisibility(VISIBLE);

        } else {
            previewGroup.setVisibility(VISIBLE);
            panelSelectView.setVisibility(INVISIBLE);
        }
    }

	/**
	 * The apply group's finish button; no click handler is set on it here, so callers attach their
	 * own.
	 */
	public View getFinishButton() {
		return finishButton;
	}

	public View getCancelButton() {
		return cancelButton;
	}

	/**
	 * Inflates the layout into this view and caches its children; the pager starts with cycle
	 * scrolling off, so the first and last pages do not wrap, which the arrow logic relies on.
	 */
	private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.panel_setting_view, this, true);
        pagedView = (PagedView) findViewById(ResourceIds.Id.pages);
        pagedView.addScrollListener(this);
        // This is the same effect that hideOptions puts back when leaving option mode.
        pagedView.setScrollTransitionEffect(PageEffectFactory.createEffect(0));
        pagedView.setEnableCycleScrolling(false);

        topMargin = LauncherApplication.getInstance().getStatusBarHeight();

        arrowsLayout = (RelativeLayout) findViewById(ResourceIds.Id.arrows);
        leftArrow = (ImageView) findViewById(ResourceIds.Id.arrow_left);
        rightArrow = (ImageView) findViewById(ResourceIds.Id.arrow_right);

        bottomLayout = (ViewGroup) findViewById(ResourceIds.Id.bottom_layout);
        panelSelectView = (HomepackPanelSelectView) findViewById(ResourceIds.Id.panel_select_view);

        // Pushes the panel select view below the status bar by setting its top margin to the
        // status bar height.
        ViewGroup.MarginLayoutParams panelSelectMarginLayoutParams = (ViewGroup.MarginLayoutParams) panelSelectView.getLayoutParams();
        panelSelectMarginLayoutParams.topMargin = topMargin;
        panelSelectView.setLayoutParams(panelSelectMarginLayoutParams);

        previewGroup = findViewById(ResourceIds.Id.preview_group);
        wallpaperLayer = (ImageView) findViewById(ResourceIds.Id.wallpaper_layer);
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        wallpaperManager = WallpaperManager.getInstance(getContext());

        initButtons();
	}

	/**
	 * Two views share the finish id, one in the apply group and one in the option menu; looking
	 * each one up inside its own group keeps finishButton and confirmButton distinct.
	 */
	private void initButtons() {
        applyButtonGroup = bottomLayout.findViewById(ResourceIds.Id.homepack_apply_button_groups);

        advanceOptionButton = bottomLayout.findViewById(ResourceIds.Id.goto_advance_option);
        advanceOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent only for a positive homepack id, so an unset id of 0
                // skips it; option mode opens either way.
                if (homepackId > 0)
                    AnalyticsHelper.sendEventWithLabel(getContext(), "ue_press", "preview_editscreen", String.valueOf(homepackId));

                enterOptionMode();
            }
        });

		finishButton = applyButtonGroup.findViewById(ResourceIds.Id.finish);
		cancelButton = applyButtonGroup.findViewById(ResourceIds.Id.cancel);

		dispConfigGroup = (ViewGroup) bottomLayout.findViewById(ResourceIds.Id.disp_config_group);
		confirmButton = dispConfigGroup.findViewById(ResourceIds.Id.finish);
		rollbackButton = dispConfigGroup.findViewById(ResourceIds.Id.rollback);
		// One listener serves both option-menu buttons and tells them apart by identity.
		confirmButton.setOnClickListener(optionButtonClickListener);
		rollbackButton.setOnClickListener(optionButtonClickListener);

		initDisplayOptionMenus();
	}

	private void initDisplayOptionMenus() {
		View menu = dispConfigGroup.findViewById(ResourceIds.Id.statusbar_option);
		setupMenuItem(DisplayOptionsMenu.StatusBar, menu);

		menu = dispConfigGroup.findViewById(ResourceIds.Id.dock_option);
		setupMenuItem(DisplayOptionsMenu.Dock, menu);

		menu = dispConfigGroup.findViewById(ResourceIds.Id.menubar_option);
		setupMenuItem(DisplayOptionsMenu.MenuBar, menu);

		menu = dispConfigGroup.findViewById(ResourceIds.Id.label_option);
		setupMenuItem(DisplayOptionsMenu.Label, menu);
	}

	/**
	 * The enum constant stored as the view's tag is how the shared menuClickListener learns which
	 * option was tapped.
	 */
	private void setupMenuItem(DisplayOptionsMenu menuItem, View menuButton) {
		ImageView icon = (ImageView) menuButton.findViewById(ResourceIds.Id.ws_edit_item_img);
		icon.setImageResource(menuItem.iconResId);
		TextView label = (TextView) menuButton.findViewById(ResourceIds.Id.ws_edit_item_text);
		label.setText(menuItem.labelId);
		menuButton.setOnClickListener(menuClickListener);
		menuButton.setTag(menuItem);

		menuViews.put(menuItem, menuButton);
	}

	/**
	 * Updates the button only when its state flips and keeps selected and enabled in step: the
	 * first change lights it, and returning every toggle to its start state dims it again.
	 */
	private void updateRollbackButton() {
		boolean hasChanges = hasChanges();
		if (hasChanges && !rollbackEnabled) {
			rollbackEnabled = true;
			rollbackButton.setSelected(rollbackEnabled);
			rollbackButton.setEnabled(rollbackEnabled);
		}
		else if (!hasChanges && rollbackEnabled) {
			rollbackEnabled = false;
			rollbackButton.setSelected(rollbackEnabled);
			rollbackButton.setEnabled(rollbackEnabled);
		}
	}

	/**
	 * True if any of the four toggles differs from its start state; all four keys must be present
	 * in toggles.
	 */
	private boolean hasChanges() {
		boolean changed = false;
		changed |= toggles.get(DisplayOptionsMenu.StatusBar).isChanged();
		changed |= toggles.get(DisplayOptionsMenu.Dock).isChanged();
		changed |= toggles.get(DisplayOptionsMenu.MenuBar).isChanged();
		changed |= toggles.get(DisplayOptionsMenu.Label).isChanged();
		return changed;
	}

	/**
	 * Builds the four toggles from the shared settings' current flags and snapshots those settings
	 * for rollback, so it must run after setWorkspaceView and before the menu is used. Only the
	 * dock can get the three-state cycle; newFlagDock limits it to on/off like the others.
	 */
	public void loadDisplayOptions(boolean newFlagDock) {
		if (newFlagDock)
			toggles.put(DisplayOptionsMenu.Dock, createToggle(displayOptions.getThirdFlag(), DisplayOptionToggleType.ToggleStateNew));
		else
			toggles.put(DisplayOptionsMenu.Dock, createToggle(displayOptions.getThirdFlag(), DisplayOptionToggleType.ToggleStateBoth));

		toggles.put(DisplayOptionsMenu.StatusBar, createToggle(displayOptions.getFirstFlag(), DisplayOptionToggleType.ToggleStateNew));
		toggles.put(DisplayOptionsMenu.MenuBar, createToggle(displayOptions.getSecondFlag(), DisplayOptionToggleType.ToggleStateNew));
		toggles.put(DisplayOptionsMenu.Label, createToggle(displayOptions.getFourthFlag(), DisplayOptionToggleType.ToggleStateNew));

		originalDisplayOptions.copyFrom(displayOptions);
	}

	/**
	 * A true flag starts the toggle on New for both types used here, and a false flag starts it on
	 * None; Origin is reachable only through advance.
	 */
	private DisplayOptionToggle createToggle(boolean originFlag, DisplayOptionToggleType originType) {
		DisplayOptionToggleState originState;
		if (originType == DisplayOptionToggleType.ToggleStateOrigin)
			originState = originFlag ? DisplayOptionToggleState.Origin : DisplayOptionToggleState.None;
		else
			originState = originFlag ? DisplayOptionToggleState.New : DisplayOptionToggleState.None;

		return new DisplayOptionToggle(originType, originState);
	}

	/**
	 * Moves the option to its next state and writes the matching flag into the shared settings.
	 */
	private void toggleMenu(DisplayOptionsMenu menu) {
		DisplayOptionToggle toggle = toggles.get(menu);
		DisplayOptionToggleState newState = toggle.advance();
		applyMenuState(menu, newState);
	}

	/**
	 * Origin and New both set the flag to true, so on the settings side only None differs. The
	 * mapping is status bar to the first flag, menu bar to the second, dock to the third and label
	 * to the fourth.
	 */
	private void applyMenuState(DisplayOptionsMenu menu, DisplayOptionToggleState newState) {
		boolean toggleFlag = newState != DisplayOptionToggleState.None;

		if (menu == DisplayOptionsMenu.StatusBar)
			displayOptions.setFirstFlag(toggleFlag);
		else if (menu == DisplayOptionsMenu.Dock)
			displayOptions.setThirdFlag(toggleFlag);
		else if (menu == DisplayOptionsMenu.MenuBar)
			displayOptions.setSecondFlag(toggleFlag);
		else if (menu == DisplayOptionsMenu.Label)
			displayOptions.setFourthFlag(toggleFlag);
	}

	private void refreshToggleIcons() {
		for (DisplayOptionsMenu menu : toggles.keySet()) {
			updateToggleIcon(menu);
		}
	}

	/**
	 * None always shows the unselected on/off drawable. In Origin or New, three-state toggles use
	 * the new/origin drawable and the others use the on/off one; New is always selected, while
	 * Origin is selected only on toggles that are not three-state.
	 */
	private void updateToggleIcon(DisplayOptionsMenu menu) {
		DisplayOptionToggle toggle = toggles.get(menu);
		View menuButton = menuViews.get(menu);
		ImageView toggleIcon = (ImageView) menuButton.findViewById(ResourceIds.Id.ws_edit_item_toggle);
		if (toggle.getState() == DisplayOptionToggleState.Origin) {
			if (toggle.type == DisplayOptionToggleType.ToggleStateBoth) {
				toggleIcon.setImageResource(ResourceIds.Drawable2.ic_ws_edit_new_origin);
				toggleIcon.setSelected(false);
			}
			else {
				toggleIcon.setImageResource(ResourceIds.Drawable2.ic_ws_edit_on_off);
				toggleIcon.setSelected(true);
			}
		}
		else if (toggle.getState() == DisplayOptionToggleState.New) {
			if (toggle.type == DisplayOptionToggleType.ToggleStateBoth) {
				toggleIcon.setImageResource(ResourceIds.Drawable2.ic_ws_edit_new_origin);
			}
			else {
				toggleIcon.setImageResource(ResourceIds.Drawable2.ic_ws_edit_on_off);
			}
			toggleIcon.setSelected(true);
		}
		else if (toggle.getState() == DisplayOptionToggleState.None) {
			toggleIcon.setImageResource(ResourceIds.Drawable2.ic_ws_edit_on_off);
			toggleIcon.setSelected(false);
		}
	}

    /**
     * Option mode takes precedence over panel selection; returns false when neither applies, so
     * the caller can handle back itself.
     */
    public boolean handleBack() {
        boolean handled = false;
        if (inOptionMode) {
            dismissOptions();
            handled = true;

        } else if (mode.equals(Mode.PanelSelect) && panelSelectCancelListener != null) {
            panelSelectCancelListener.onPanelSelectCancel();
            handled = true;
        }

        return handled;
    }

	/**
	 * Ignored if already in option mode. Touch stays blocked from here until the pager's shrink
	 * animation ends.
	 */
	private void enterOptionMode() {
		if (inOptionMode)
			return;

        inOptionMode = true;
        setEnabled(false);

		refreshToggleIcons();
        dispConfigGroup.setVisibility(VISIBLE);

		// Worked example: a 1600 px pager, a 400 px menu and an 80 px free band give scale (1600 -
		// 400 - 160) / 1600 = 0.65 and pivot (1600 - 400 - 1040) / 2 / 0.35 ≈ 229. This puts the
		// scaled top at 229 × 0.35 = 80 px, leaving an equal 80 px gap above the menu.
		final int panelHeight = pagedView.getHeight();
		final int menuHeight = dispConfigGroup.getHeight();
		final float scale = computeArrowScale((int)(panelHeight * HIDE_OPTIONS_FREE_HEIGHT_RATIO));
		// pivot chosen so the scaled pages fit in the area above the option menu
		final float pivotY = (panelHeight - menuHeight - panelHeight * scale) / 2 / (1 - scale);

        pagedView.setPivotX(pagedView.getWidth() / 2);
        pagedView.setPivotY(pivotY);
        // Clears any listener left from an earlier animation so it cannot fire for this one.
        pagedView.animate().setListener(null);
        pagedView.animate().setStartDelay(150)
                .scaleX(scale)
                .scaleY(scale)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pagedView.animate().setListener(null);

                        // Once the animation settles, swaps the view scale for an equal layout
                        // scale, so pages stay shrunk while they are swiped with the zoom
                        // transition; hideOptions reads this value back.
                        pagedView.setLayoutScale(scale);
                        pagedView.setScaleX(1);
                        pagedView.setScaleY(1);

                        pagedView.setScrollTransitionEffect(new ZoomTransition());
                        pagedView.setEnableCycleScrolling(false);
                        pagedView.setUseMatrixForLayoutScale(true);

                        setEnabled(true);
                    }
                }).start();

        // Starts the menu one full height below its resting place and slides it up 50 ms after the
        // pager starts shrinking.
        dispConfigGroup.setTranslationY(dispConfigGroup.getHeight());
        dispConfigGroup.animate().setListener(null);
        dispConfigGroup.animate().setStartDelay(200).translationY(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        }).start();

        // Moves each arrow inward to the edge of the shrunken page, less the arrow spacing. With a
        // 1080 px width and scale 0.65, the base shift is (1080 - 702) / 2 = 189 px, mirrored as
        // negative for the right arrow, and both move to the middle of the space above the menu.
        int x = (int) ((getWidth() - getWidth() * scale) / 2) - (int)getResources().getDimension(ResourceIds.DimenIds.panel_setting_arrow_space);
        int y = (panelHeight - menuHeight) / 2;
        leftArrow.animate().setStartDelay(150).translationX(x).translationY(y).scaleX(scale).scaleY(scale).start();
        rightArrow.animate().setStartDelay(150).translationX(-x).translationY(y).scaleX(scale).scaleY(scale).start();
        updateArrowVisibility();
	}

	/**
	 * State used by option mode and rollback; originalDisplayOptions is a separate copy, unlike
	 * displayOptions, which is the workspace's own instance.
	 */
	private boolean inOptionMode = false;
	private boolean rollbackEnabled = false;
	private AppSettings displayOptions;
	private AppSettings originalDisplayOptions = new AppSettings();

    /**
     * For each menu tap: advance the toggle, write its flag, redraw all icons, notify the
     * listener, then refresh the rollback button from the new state.
     */
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DisplayOptionsMenu menu = (DisplayOptionsMenu) v.getTag();
            toggleMenu(menu);
            refreshToggleIcons();
            if (displayOptionChangeListener != null) {
                displayOptionChangeListener.onDisplayOptionsChanged(displayOptions, toggles);
            }
            updateRollbackButton();
        }
    };

	private final View.OnClickListener optionButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == confirmButton) {
				hideOptions();
			}
			else if (v == rollbackButton) {
				// Restores the snapshot taken by loadDisplayOptions into the shared settings and
				// calls scheduleNotify on them. It then resets every toggle and rewrites its flag,
				// so toggles and settings agree.
				displayOptions.copyFrom(originalDisplayOptions);
				displayOptions.scheduleNotify();
				for (DisplayOptionsMenu menu : toggles.keySet()) {
					toggles.get(menu).restoreOriginal();
					applyMenuState(menu, toggles.get(menu).getState());
				}
				refreshToggleIcons();
				if (displayOptionChangeListener != null)
					displayOptionChangeListener.onDisplayOptionsChanged(displayOptions, toggles);
				updateRollbackButton();
			}
		}
	};

    private void dismissOptions() {
        hideOptions();
    }

    /**
     * Reverses enterOptionMode and does nothing when not in option mode; touches stay blocked
     * until the pager is back at full size.
     */
    private void hideOptions() {
        if (!inOptionMode)
            return;

        inOptionMode = false;

        setEnabled(false);

        // The layout scale is still 1 if the shrink animation had not finished, in which case the
        // current animated view scale is used instead, so the pager resizes from where it visibly
        // is.
        float scale = pagedView.getLayoutScale();
        if (scale == 1)
            scale = pagedView.getScaleX();

        // The snap is posted, so it runs after the layout scale below has been reset to 1.
        if (pagedView.isScrollInProgress())
            pagedView.post(new Runnable() {
                @Override
                public void run() {
                    pagedView.snapToPage(pagedView.getCurrentPage());
                }
            });

        pagedView.setEnableCycleScrolling(false);
        pagedView.setScrollTransitionEffect(PageEffectFactory.createEffect(0));
        pagedView.setUseMatrixForLayoutScale(false);
        // Moves the shrink back from layout scale to view scale at the same value, so nothing
        // jumps before the animation grows it to 1.
        pagedView.setLayoutScale(1);

        pagedView.setScaleX(scale);
        pagedView.setScaleY(scale);

        pagedView.animate().setListener(null);
        pagedView.animate().setStartDelay(150).scaleX(1).scaleY(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setEnabled(true);
            }
        }).start();

        dispConfigGroup.animate().setListener(null);
        // Slides the menu down by its own height with no delay and hides it when the slide ends.
        dispConfigGroup.animate().setStartDelay(0).translationY(dispConfigGroup.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dispConfigGroup.setVisibility(INVISIBLE);
            }
        }).start();

        // Any stored popup is hidden once and the reference is cleared so it is not hidden again.
        if (hideCallback != null) {
            hideCallback.hide();
            hideCallback = null;
        }

        // The same centered position that setPanelViews gives the arrows, at full size.
        final int arrowCenterY = getHeight() / 2 - leftArrow.getHeight() / 2;
        leftArrow.animate().setStartDelay(150).translationX(0).translationY(arrowCenterY).scaleX(1).scaleY(1).start();
        rightArrow.animate().setStartDelay(150).translationX(0).translationY(arrowCenterY).scaleX(1).scaleY(1).start();
        updateArrowVisibility();
    }

    /**
     * Share of the pager height left for pages after removing the menu and a free band above and
     * below; see the worked example in enterOptionMode.
     */
    private float computeArrowScale(int freeHeight) {
        int pageHeight = pagedView.getHeight();
        int menuHeight = dispConfigGroup.getHeight();
        return (float)(pageHeight - menuHeight - freeHeight * 2) / pageHeight;
    }

    /**
     * hitRect is reused for every touch; touchOutside remembers whether the current gesture
     * started outside the apply buttons.
     */
    private Rect hitRect = new Rect();
    private boolean touchOutside = false;

    /**
     * Watches gestures without claiming them and always returns the superclass result. A press
     * outside the apply button group slides those buttons away after 50 ms; on release or cancel,
     * unless the pager is still scrolling, they slide back after 150 ms.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            final int x = (int)ev.getX();
            final int y = (int)ev.getY();

            applyButtonGroup.getHitRect(hitRect);
            // The hit rect is in the coordinates of the group's parent, so it is mapped into this
            // view's coordinates before it is compared with the event position.
            ViewGeometryUtils.mapRectInView(((View)applyButtonGroup.getParent()), this, hitRect);
            if (!hitRect.contains(x, y)) {
                touchOutside = true;
                scheduleShowOptions();
            }

        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (touchOutside) {
                // If the pager is still moving, onScrollEnded brings the buttons back instead.
                if (!pagedView.isScrollInProgress()) {
                    scheduleHideOptions();
                }
                touchOutside = false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onPagesChanged(PagedView view, int pageCount) {
    }

    /**
     * Maps the scroll position to a wallpaper offset: scrollX 540 of maxScrollX 2160 gives 0.25,
     * and a zero maximum gives 0 so nothing is divided by zero. Skipped when panels have their own
     * backgrounds.
     */
    @Override
    public void onScrolled(PagedView view, int scrollX, int maxScrollX) {
        if (!hasPanelBackground)
            setWallpaperScrollOffset(maxScrollX > 0 ? (float)scrollX / maxScrollX : 0);
    }

    /**
     * Slides the apply buttons out of view: the main container moves down by its height and the
     * advance option button moves left by its width.
     */
    private Runnable hideOptionsRunnable = new Runnable() {
        @Override
        public void run() {
            final View mainView = applyButtonGroup.findViewById(ResourceIds.Id.main_container);
            mainView.animate().translationY(mainView.getHeight()).start();

            final View advancedView = applyButtonGroup.findViewById(ResourceIds.Id.goto_advance_option);
            final int advancedViewWidth = advancedView.getWidth();
            advancedView.animate().translationX(-advancedViewWidth).start();
        }
    };

    /**
     * Returns both button parts to their resting translations.
     */
    private Runnable showOptionsRunnable = new Runnable() {
        @Override
        public void run() {
            applyButtonGroup.findViewById(ResourceIds.Id.main_container).animate().translationY(0).start();
            applyButtonGroup.findViewById(ResourceIds.Id.goto_advance_option).animate().translationX(0).start();
        }
    };

    /**
     * Cancels any pending slide and posts showOptionsRunnable after 150 ms, which brings the apply
     * buttons back; in a burst of calls, only the latest request runs.
     */
    private void scheduleHideOptions() {
        removeCallbacks(hideOptionsRunnable);
        removeCallbacks(showOptionsRunnable);
        postDelayed(showOptionsRunnable, 150);
    }

    /**
     * Cancels any pending slide and posts hideOptionsRunnable after 50 ms, which moves the apply
     * buttons out of view.
     */
    private void scheduleShowOptions() {
        removeCallbacks(hideOptionsRunnable);
        removeCallbacks(showOptionsRunnable);
        postDelayed(hideOptionsRunnable, 50);
    }

    /**
     * A page swipe slides the apply buttons away, just like a press outside them.
     */
    @Override
    public void onScrollStarted(PagedView view) {
        scheduleShowOptions();
    }

    /**
     * When the swipe settles, brings the buttons back, syncs the desktop's page indicator, redraws
     * each mirror and fades the arrows in or out for the new page.
     */
    @Override
    public void onScrollEnded(PagedView view) {
        scheduleHideOptions();

        int currentPageIndex = view.getCurrentPage();
        workspaceView.getDesktopView().getPageIndicatorView().setCurrentPage(currentPageIndex);
        invalidatePages();

        updateArrowVisibility();
    }

    public void invalidatePages() {
        for (int i = 0, count = pagedView.getChildCount(); i < count; i++) {
            pagedView.getChildAt(i).invalidate();
        }
    }

    /**
     * Fades only the arrows whose visibility must change: the left one goes at page 0 and the
     * right one at the last page. Does nothing with a single page.
     */
    private void updateArrowVisibility() {
        if (pagedView.getChildCount() > 1) {
            int currentPage = pagedView.getCurrentPage();

            if (currentPage <= 0) {
                if (leftArrow.getVisibility() == VISIBLE) {
                    animateArrow(leftArrow, GONE);
                }
            } else if (leftArrow.getVisibility() == GONE) {
                animateArrow(leftArrow, VISIBLE);
            }
            if (currentPage >= pagedView.getChildCount() - 1) {
                if (rightArrow.getVisibility() == VISIBLE) {
                    animateArrow(rightArrow, GONE);
                }
            } else if (rightArrow.getVisibility() == GONE) {
                animateArrow(rightArrow, VISIBLE);
            }
        }
    }

    /**
     * Makes the view visible before a fade-in and gone only after a fade-out, so the fade can be
     * seen both ways.
     */
    private void animateArrow(final View view, final int visibility) {
        float alpha = visibility == VISIBLE ? 1 : 0;
        view.animate().alpha(alpha).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (visibility == VISIBLE)
                    view.setVisibility(visibility);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (visibility == GONE)
                    view.setVisibility(visibility);
            }
        }).start();
    }

    /**
     * Clamps to 0..1; any exception from the wallpaper manager is dropped so scrolling carries on.
     */
    private void setWallpaperScrollOffset(float offset) {
        if (offset < 0)
            offset = 0;
        else if (offset > 1)
            offset = 1;

        try {
            wallpaperManager.setWallpaperOffsets(getWindowToken(), offset, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Also refreshes the arrows, which setPanelViews set up only for page 0.
     */
    public void setCurrentPage(int pageIndex) {
        pagedView.setCurrentPage(pageIndex);
        updateArrowVisibility();
    }

    /**
     * The layer's tag holds the bitmap now shown and is compared by identity, so only a real
     * change animates. With settings mode 0 and no temporary bitmap, a null argument is replaced
     * by a freshly built wallpaper copy. A null bitmap fades the layer out, then shows the
     * temporary bitmap if there is one, and re-syncs the wallpaper offset; a non-null bitmap is
     * set at once and fades in over 300 ms.
     */
    public void setWallpaperBitmap(Bitmap bitmap) {
        if (displayOptions.getMode() == 0 && tempWallpaperBitmap == null && bitmap == null) {
            tempWallpaperBitmap = getTempWallpaperBitmap();
            bitmap = tempWallpaperBitmap;
        }

        if (bitmap != wallpaperLayer.getTag()) {
            Animation animation;

            if (bitmap == null) {
                animation = new AlphaAnimation(1, 0);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        wallpaperLayer.setImageBitmap(tempWallpaperBitmap);
                    }
                });

                onScrolled(pagedView, pagedView.getScrollX(), pagedView.getMaxScrollX());

            } else {
                animation = new AlphaAnimation(0, 1);
                wallpaperLayer.setImageBitmap(bitmap);
            }

            wallpaperLayer.setTag(bitmap);

            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(300);

            if (animation != null)
                wallpaperLayer.startAnimation(animation);
        }
    }

    /**
     * Renders the system wallpaper to the layer's size, or to the display size when the layer has
     * not been laid out and reports 0 width or height. WallpaperUtils fills in the wallpaper's
     * full size for HomepackBackgroundDrawable.
     */
    private Bitmap getTempWallpaperBitmap() {
        Bitmap bitmap = PanelBackgroundUtils.getWallpaperBitmap(wallpaperManager);

        int targetWidth = wallpaperLayer.getWidth();
        int targetHeight = wallpaperLayer.getHeight();
        if (targetWidth == 0 || targetHeight == 0) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            targetWidth = metrics.widthPixels;
            targetHeight = metrics.heightPixels;
        }

        int[] wallpaperSize = new int[2];
        WallpaperUtils.computeWallpaperSize(LauncherApplication.getInstance(), bitmap.getWidth(), bitmap.getHeight(), wallpaperSize);

        HomepackBackgroundDrawable drawable = new HomepackBackgroundDrawable(bitmap, targetWidth, targetHeight,
                wallpaperSize[0], wallpaperSize[1], 0.5f);

        return drawable.getBitmap();
    }

    /**
     * If the layer is showing this bitmap, detaches it first so the ImageView never draws a
     * recycled bitmap, then recycles it and clears the field.
     */
    private void releaseTempBitmap() {
        if (tempWallpaperBitmap != null) {
            Drawable shown = wallpaperLayer.getDrawable();
            if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == tempWallpaperBitmap)
                wallpaperLayer.setImageDrawable(null);
            tempWallpaperBitmap.recycle();
            tempWallpaperBitmap = null;
        }
    }

    public PagedView getPagedView() {
        return pagedView;
    }

    public void setPopupLayerView(PopupLayerView popupLayerView) {
        this.popupLayerView = popupLayerView;
    }

    private PopupLayerView.Popup hideCallback;

    public void setOnPanelSelectCancelListener(PanelSelectCancelListener listener) {
        panelSelectCancelListener = listener;
    }
}
