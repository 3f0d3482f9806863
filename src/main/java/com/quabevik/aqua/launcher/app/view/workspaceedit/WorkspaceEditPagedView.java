/*
 * Shows pages either as a scrollable list of previews (form 0) or as a three-column grid of shrunk
 * pages (form 1), animating each page's scale, translation and tilt between the two. setLayoutForm
 * records the form, stores start offsets for the current page's neighbours when a zoom transition
 * is set, and in grid form computes grid cell positions. It then toggles scrolling and hardware
 * layers and calls animateLayoutForm, which either animates over 500 ms or applies the end state
 * at once. While that animation runs, touches are consumed here. A separate autoscroll animator
 * scrolls toward a neighbouring page and back.
 */
package com.quabevik.aqua.launcher.app.view.workspaceedit;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.app.pageeffect.ZoomTransition;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.PagedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkspaceEditPagedView extends PagedView {

	/**
	 * Fraction of the full view size a page takes in grid form; initialize sizes the grid cells
	 * with it, and applyLayoutProgress divides it by the running zoom.
	 */
	private final float MIN_SCALE = 0.23f;

	private float listPivotY;
	private float gridPivotY;
	
	private PagedView.ScrollTransitionEffect savedScrollTransitionEffect;
	private int editToolHeight;
	private int editToolOffset;
	
	/**
	 * Start scale and X translation for the pages beside the current one, keyed by page index and
	 * filled only when the saved effect is a ZoomTransition.
	 */
	private Map<Integer, Float> pageScales = new HashMap<Integer, Float>();
	private Map<Integer, Float> pageTranslations = new HashMap<Integer, Float>();
	
	// 0: list form, 1: grid form
	private int layoutFormType = 0;
	/**
	 * Kept so scrollToNeighborPage can size one page step from the scale last passed to
	 * setLayoutScale.
	 */
	private float currentLayoutScale;
	
	public WorkspaceEditPagedView(Context context) {
		this(context, null);
	}

	public WorkspaceEditPagedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WorkspaceEditPagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setEnableHardwareLayer(true);
	}
	
	@Override
	public void setLayoutScale(float layoutScale) {
		currentLayoutScale = layoutScale;
		super.setLayoutScale(layoutScale);
	}
	
	@Override
	public void setPivotY(float pivotY) {
		// The pivot is stored per form, but onLayout always reapplies the list pivot before laying
		// out.
		if (layoutFormType == 1) {
			setGridPivotY(pivotY);
		}
		else {
			setListPivotY(pivotY);
		}
		super.setPivotY(pivotY);
	}
	
	public void setGridPivotY(float pivotY) {
		this.gridPivotY = pivotY;
	}
	
	public void setListPivotY(float pivotY) {
		this.listPivotY = pivotY;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.setPivotY(listPivotY);
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public void setScrollTransitionEffect(PagedView.ScrollTransitionEffect scrollTransitionEffect) {
		super.setScrollTransitionEffect(scrollTransitionEffect);
		// Kept because the layout animation clears a live ZoomTransition while pages move, and the
		// end listener puts this one back once list form settles.
		savedScrollTransitionEffect = scrollTransitionEffect;
	}
	
	public int getLayoutFormType() {
		return layoutFormType;
	}
	
	public void setEditToolHeight(int height, int offset) {
		editToolHeight = height;
		editToolOffset = offset;
	}
	
	private float getScrollZoomEffectScale() {
		// Callers treat a negative result as no zoom, so only a ZoomTransition produces neighbour
		// entries, with 0.7 as their starting scale.
		float zoom = -1;
		if (savedScrollTransitionEffect instanceof ZoomTransition) {
			zoom = 0.7f;
		}
		return zoom;
	}

	public void setLayoutForm(int layoutForm, boolean animate) {
		layoutFormType = layoutForm;
		// Both maps are rebuilt from scratch for the current page on every form change.
		pageScales.clear();
		pageTranslations.clear();
		computePageOffsets(pageScales, pageTranslations);
		if (layoutForm == 1) {
			initialize();
			setScrollingEnabled(false);
			setEnableHardwareLayer(false);
		} else {
			// With a single page, list form has nowhere to scroll.
			if (getChildCount() <= 1)
				setScrollingEnabled(false);
			else
				setScrollingEnabled(true);
			setEnableHardwareLayer(true);
		}
		animateLayoutForm(layoutForm, animate);
	}
	
	/**
	 * Per-page translation targets for grid form. List form leaves the last grid computed in
	 * place, and those positions are where its reverse animation starts; with none computed,
	 * applyLayoutProgress skips the per-page step.
	 */
	private ArrayList<Point> gridPositions = new ArrayList<Point>();
	
	private void initialize() {
		gridPositions.clear();
		
		final int currentPage = getCurrentPage(); 
		final int totalWidth = getWidth();
		final int totalHeight = getHeight() - editToolHeight;

		// 미리 화면비율로 계산해서 고친다.
		final int pageHeight = (int) (getHeight() * MIN_SCALE);
		final int pageWidth = (int) (getWidth() * MIN_SCALE);
		final int spacing =	(int) getResources().getDimension(ResourceIds.DimenIds.content_menu_spacing);
		
		// For a 1080x1920 view with an edit tool 200 high, offset 0 and spacing 20, the cells are
		// 248x441, the 3x3 block leaves margins of 148 left and 178 top, and offX is 416 and offY
		// is 640.
		final int topMargin = (totalHeight - (pageHeight * 3 + spacing * 2)) / 2;
		final int leftMargin = (totalWidth - (pageWidth * 3 + spacing * 2)) / 2;

		final int offY = (totalHeight - editToolOffset) / 2 - pageHeight / 2; 
		final int offX = totalWidth / 2 - pageWidth / 2;

		for (int pageIdx = 0; pageIdx < getChildCount(); pageIdx++) {
			// The translation is relative to the page's laid-out spot, so the page's own left
			// offset from the current page is taken out. In the example, page 0 with page 0
			// current gets x -268 and y -462, which moves a page centred at x 540 to 272, the
			// middle of the first cell (148 + 124). The margins assume three rows, so a tenth page
			// lands on a fourth row below the block.
			int x = (pageIdx % 3) * spacing + leftMargin + (pageIdx % 3) * pageWidth + getPageLeft(currentPage) - (getPageLeft(pageIdx) + offX);
			int y = (pageIdx / 3) * spacing + topMargin  + (pageIdx / 3) * pageHeight - offY;
			gridPositions.add(new Point(x, y));
		}
	}
	
	private void computePageOffsets(Map<Integer, Float> pageScales, Map<Integer, Float> pageTranslations) {
		final int currentPage = getCurrentPage();
		int childCount = getChildCount();
		int nextPageIndex = currentPage + 1;
		int prevPageIndex = currentPage - 1;
		
		for (int i = 0; i < childCount; i++) {
			// Only currentPage - 1 and currentPage + 1 are recorded; the map arguments are only
			// null-checked, while the puts go to the fields of the same name.
			if (nextPageIndex != i && prevPageIndex != i)
				continue;
			if (pageScales != null) {
				float scale = getScrollZoomEffectScale();
				if (scale >= 0) {
					this.pageScales.put(i, scale);
				}
			}
			if (pageTranslations != null) {
				float scale = getScrollZoomEffectScale();
				if (scale >= 0) {
					// The next page starts shifted left by this offset and the previous page right
					// by it, and both slide from there to their grid cells.
					float offset = Math.abs(getPageLeft(1) - getChildAt(0).getWidth());
					if (nextPageIndex == i)
						this.pageTranslations.put(i, -offset);	// right page
					else
						this.pageTranslations.put(i, offset);	// left page
				}
			}
		}
	}

	private ValueAnimator layoutAnimator = null;

	private final AnimatorUpdateListener layoutUpdateListener = new AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			applyLayoutProgress(animation);
		}
	};

	/**
	 * A value of 1 means the last layout run finished. The end listener resets it, and
	 * animateLayoutForm starts new runs from 1 minus it, so a run after a finished one goes from 0
	 * to 1.
	 */
	private float layoutProgress = 1.0f;

	private final AnimatorListener layoutAnimatorListener = new AnimatorListener() {
		@Override
		public void onAnimationEnd(Animator animation) {
			// The outline background depends on the form just reached.
			for (int idx=0;idx<getChildCount();idx++) {
				View child = getChildAt(idx);
				if (layoutFormType == 0)
					child.setBackgroundResource(ResourceIds.Drawable2.ic_ws_preview_outline);
				else
					child.setBackgroundResource(ResourceIds.Drawable2.ic_ws_preview_outline_scale);
			}
			// The saved effect returns only in list form, and only if nothing has replaced the
			// cleared one.
			if (layoutFormType == 0 && WorkspaceEditPagedView.super.getScrollTransitionEffect() == null)
				WorkspaceEditPagedView.super.setScrollTransitionEffect(savedScrollTransitionEffect);
			for (int idx=0;idx<getChildCount();idx++) {
				View child = getChildAt(idx);
				child.setLayerType(View.LAYER_TYPE_NONE, null);
				// Pages hidden at start fade in over 300 ms, and fill-after keeps them opaque once
				// the fade ends.
				if (getCurrentPage() != idx) {
					AlphaAnimation alphaAni = new AlphaAnimation(0, 1);
					alphaAni.setDuration(300);
					alphaAni.setFillAfter(true);
					alphaAni.setInterpolator(new AccelerateInterpolator());
					child.startAnimation(alphaAni);
					child.setVisibility(View.VISIBLE);
				}
			}
			layoutProgress = 1.0f;
			invalidate();
		}

		@Override
		public void onAnimationRepeat(Animator animation) { }

		@Override
		public void onAnimationStart(Animator animation) {
			// A ZoomTransition is removed for the whole run; the end listener restores it in list
			// form.
			if (savedScrollTransitionEffect instanceof ZoomTransition)
				WorkspaceEditPagedView.super.setScrollTransitionEffect(null);
			for (int idx=0;idx<getChildCount();idx++) {
				View child = getChildAt(idx);
				// Only the current page stays visible while pages move, and every page draws into
				// a hardware layer until the end listener drops it.
				if (getCurrentPage() != idx)
					child.setVisibility(View.INVISIBLE);
				child.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) { }
	};

	private void animateLayoutForm(int layoutForm, boolean animate) {
		if (layoutAnimator != null && layoutAnimator.isRunning()) {
			// cancel still fires the attached end listener before the listeners are removed, so
			// the old run settles its backgrounds and layoutProgress returns to 1.
			layoutAnimator.cancel();
			layoutAnimator.removeAllListeners();
			layoutAnimator.removeAllUpdateListeners();
		}

		if (animate) {
			layoutAnimator = new ValueAnimator();
			layoutAnimator.setInterpolator(new DecelerateInterpolator());
			layoutAnimator.addListener(layoutAnimatorListener);
			layoutAnimator.addUpdateListener(layoutUpdateListener);
			layoutAnimator.setDuration(500);
			layoutAnimator.setFloatValues((float) 1 - layoutProgress, 1);
			layoutAnimator.start();
		}
		else {
			// Without animation, the same start, full-progress and end steps run at once; the
			// listener never reads the animator argument, which may be null here.
			layoutAnimatorListener.onAnimationStart(layoutAnimator);
			applyLayoutProgress(null);
			layoutAnimatorListener.onAnimationEnd(layoutAnimator);
		}
	}

	private void applyLayoutProgress(ValueAnimator animation) {
		int childCount = getChildCount();
		float value = 1;
		if (animation != null)
			value = (Float) animation.getAnimatedValue();
		layoutProgress = value;
		// The raw value runs to 1 in both forms. List form mirrors it so that the grid change
		// plays backwards, while layoutProgress keeps the raw value for the tilt.
		if (layoutFormType == 0)
			value = 1 - value;
		// Grid form ends at zoom 1.7, so a page without a neighbour entry ends at scale 0.23 /
		// 1.7, about 0.135. Halfway, zoom 1.35 gives 1 - (1 - 0.170) * 0.5, about 0.585.
		final float scale = 1 + value * 0.7f;
		final float translateY = value * ((editToolHeight + editToolOffset) * 0.5f);
		// The tilt is 0 at both ends and peaks at 5 degrees when layoutProgress is 0.5.
		final float rotationX = 1f * 5f * (1 - Math.abs((layoutProgress - 0.5f) * 2f));	// 바운싱 효과를 한다.

		// Only list form applies the tilt and the shared translateY; the loop below then overrides
		// scale and translation for every page that has a grid position, leaving only the tilt in
		// place.
		if (layoutFormType == 0) {
			for (int childIdx = 0; childIdx < childCount; childIdx++) {
				View child = getChildAt(childIdx);
				child.setScaleX(scale);
				child.setScaleY(scale);
				child.setRotationX(rotationX);
				child.setTranslationY(translateY);
			}
		}
		for (int pageIdx = 0; pageIdx < childCount; pageIdx++) {
			if (gridPositions.size() <= pageIdx)
				continue;
			View child = getChildAt(pageIdx);
			Point gridPos = gridPositions.get(pageIdx);
			if (pageScales != null && pageScales.containsKey(pageIdx)) {
				float firstScale = pageScales.get(pageIdx);
				float currentScale = MIN_SCALE / scale;
				child.setScaleX(firstScale - (firstScale - currentScale) * value);
				child.setScaleY(firstScale - (firstScale - currentScale) * value);
			} else {
				float currentScale = MIN_SCALE / scale;
				child.setScaleX(1 - (1 - currentScale) * value);
				child.setScaleY(1 - (1 - currentScale) * value);
			}

			// Neighbour pages slide from their zoom offset to the grid cell, while the others move
			// straight from 0.
			if (pageTranslations != null && pageTranslations.containsKey(pageIdx)) {
				float firstTrans = pageTranslations.get(pageIdx);
				child.setTranslationX((firstTrans - firstTrans * value) + gridPos.x * value);
				child.setTranslationY(gridPos.y * value);
			}
			else {
				child.setTranslationX(gridPos.x * value);
				child.setTranslationY(gridPos.y * value);
			}
		}
	}

	// for autoscroll
	private ValueAnimator scrollAnimator = null;

	private final AnimatorUpdateListener scrollUpdateListener = new AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float x = (Float) animation.getAnimatedValue();
			scrollTo((int) x, 0);
		}
	};

	private final AnimatorListener scrollAnimatorListener = new AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			// Touch state 1 marks scrolling for the whole run; both end and cancel set it back to
			// 0.
			beginScrolling();
			setTouchState(1);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			endScrolling();
			setTouchState(0);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			setTouchState(0);
		}

		@Override
		public void onAnimationRepeat(Animator animation) { }
	};

	public void scrollToNeighborPage(int animation) {
		// Scrolling toward a neighbour runs only in list form, with at least two pages, and not
		// for animation code 5.
		if (layoutFormType == 0 && animation != 5 && getChildCount() > 1) {
			// previous or next scroll animation
			cancelScrollAnimation(false);

			int page = getCurrentPage();
			int scrollX = getScrollX();
			int value = 0;
			if (page == 0) {
				// The step width is width * (s + s(1 - s) / 3); for a width of 1080 and layout
				// scale 0.4 that is 518, so page 0 targets 518 and page 3 targets 1036.
				value = (page + 1) * (int) (getWidth() * (currentLayoutScale + (currentLayoutScale * (1 - currentLayoutScale) / 3.0f)));
			} else {
				value = (page - 1) * (int) (getWidth() * (currentLayoutScale + (currentLayoutScale * (1 - currentLayoutScale) / 3.0f)));
			}
			scrollAnimator = new ValueAnimator();
			scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			scrollAnimator.addListener(scrollAnimatorListener);
			scrollAnimator.addUpdateListener(scrollUpdateListener);
			scrollAnimator.setDuration(750);
			// One reverse repeat takes the scroll out to the target and back to where it began,
			// 750 ms each way.
			scrollAnimator.setRepeatCount(1);
			scrollAnimator.setRepeatMode(ValueAnimator.REVERSE);
			scrollAnimator.setFloatValues(scrollX, value);
			scrollAnimator.start();
		}
	}

	public void cancelScrollAnimation(boolean snapToPage) {
		if (scrollAnimator != null && scrollAnimator.isRunning()) {
			scrollAnimator.cancel();
			scrollAnimator.removeAllListeners();
			scrollAnimator.removeAllUpdateListeners();
			if (snapToPage)
				snapToPage(getCurrentPage());
			else
				setCurrentPage(getCurrentPage());
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the layout animation runs, every touch is intercepted and consumed, so pages get
		// none; otherwise a touch first stops a running autoscroll and snaps to the current page.
		if (layoutAnimator != null && layoutAnimator.isRunning()) {
			return true;
		}
		else {
			cancelScrollAnimation(true);
			return super.onInterceptTouchEvent(ev);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (layoutAnimator != null && layoutAnimator.isRunning()) {
			return true;
		}
		else {
			return super.onTouchEvent(ev);
		}
	}
}
