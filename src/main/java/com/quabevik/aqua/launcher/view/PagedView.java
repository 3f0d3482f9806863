/*
 * Lays out each child as one horizontal page, pageWidth apart, and shows a page by setting the
 * view's scrollX to page × pageWidth. Touch input goes through onInterceptTouchEvent and
 * onTouchEvent: a mostly horizontal drag past the slop scrolls directly, and release picks a
 * target page from position and fling velocity. animateToPage then starts the Scroller, which
 * computeScroll steps on each frame until endScrolling fires. Optional cycle scrolling wraps both
 * scrollX and page indices, and drawChild shifts the canvas by one full lap to draw the wrapped
 * neighbour. Scroll listeners, a PageIndicatorView and a pluggable ScrollTransitionEffect follow
 * every position and page-count change, while layoutScale shrinks pages either through layout
 * sizes or through per-child scale.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class PagedView extends ViewGroup {

    /**
     * Only matters while cycle scrolling is active: Right asks animateToPage for a positive scroll
     * delta, Left for a negative one, and Auto takes whichever wrapped or direct path is shorter.
     */
    public enum SnapDirection {
        Auto, Left, Right
    };

    /**
     * Callbacks always run over a copy of the listener list, so a listener may add or remove
     * listeners from inside a callback. In cycle mode onScrolled can report a scrollX between
     * maxScrollX and maxScrollX + pageWidth, the gap where the last page gives way to the first.
     */
    public interface PageScrollListener {

        public void onScrolled(PagedView view, int scrollX, int maxScrollX);
        public void onPagesChanged(PagedView view, int pageCount);
        public void onScrollStarted(PagedView view);
        public void onScrollEnded(PagedView view);
    }

    /**
     * Empty implementations, so a subclass overrides only the callbacks it needs.
     */
    public static class PageScrollListenerAdapter implements PageScrollListener {

        @Override
        public void onScrolled(PagedView view, int scrollX, int maxScrollX) {
        }

        @Override
        public void onPagesChanged(PagedView view, int pageCount) {
        }

        @Override
        public void onScrollStarted(PagedView view) {
        }

        @Override
        public void onScrollEnded(PagedView view) {
        }

    }

    /**
     * drawTransition returns whether drawPage should go on to draw the child and its overlay;
     * offset is the page's distance from the scroll position in page widths. getDrawingIndex is
     * consulted only when isDrawingOrderEnabled returned true at install time, and isClipToScreen
     * widens the clip to the full display height.
     */
    public interface ScrollTransitionEffect {

        public int getDrawingIndex(int childCount, int index, int currentPosition);
        public boolean drawTransition(Canvas canvas, float offset, View v, int width, int height, ScaleParams transitionParams);
        public void drawOverlay(Canvas canvas, float offset, View v, ScaleParams clipEffectParams);
        public void resetView(View v, ScaleParams transitionParams);

        public boolean isDrawingOrderEnabled();
        public boolean isClipToScreen();

    }

    /**
     * Used in place of the ScrollTransitionEffect calls when preview mode is on and the installed
     * effect also implements this interface; it receives pageGap and the raw layoutScale instead
     * of layoutTransform.
     */
    public interface PreviewScrollTransitionEffect {

        public boolean applyPreviewTransition(Canvas canvas, float offset, View v, int width, int height, int gap);
        public void applyPreviewOverlay(Canvas canvas, float offset, View v, float scale);

    }

    /**
     * Non-static, so each instance belongs to a PagedView; layoutTransform holds the scale and
     * pivot that onLayout applies to every child and hands to effects.
     */
    public class ScaleParams {

        public float scale;
        public float pivotX;
        public float pivotY;

    }

    /**
     * Duration in ms for page-indicator taps, and the base of the per-page fling time (400 - 50 =
     * 350 ms per page).
     */
    private static final int DEFAULT_ANIMATION_DURATION = 400;

    private static final int INVALID_POINTER = -1;

    /**
     * In pixels per second, since velocity is computed with a 1000 ms unit; a release slower than
     * this snaps to the nearest page instead of the flung direction.
     */
    private final static int MOVING_VELOCITY_THRESHOLD = 600;
    private final static int TOUCH_STATE_REST = 0;
    private final static int TOUCH_STATE_SCROLLING = 1;

    /**
     * Built in the constructor with the configured interpolator; animateToPage starts it and
     * computeScroll reads it frame by frame.
     */
    private Scroller scroller;

    private int touchState = TOUCH_STATE_REST;

    /**
     * Stays -1 until setCurrentPage first clamps it, which happens on the first add or remove of a
     * child; after that it is 0 even when no pages remain.
     */
    private int currentPage = -1;

    /**
     * Distance between page origins, so page n sits at scrollX n × pageWidth; it stays 0 until the
     * first layout with a non-empty size.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Left inset that centres the shrunken pages when layoutScale is applied through layout sizes;
     * 0 in matrix mode.
     */
    private int pageOffsetX;

    /**
     * pageWidth minus the drawn page width, i.e. the empty space between shrunken pages, passed to
     * preview effects.
     */
    private int pageGap;
    /**
     * Set when the scale or the child count changes, so the next onLayout recomputes pageWidth and
     * pageHeight from layoutScale.
     */
    private boolean layoutDirty;

    private VelocityTracker velocityTracker;
    private float maxFlingVelocity;
    /**
     * Minimum horizontal travel before checkStartDrag turns a touch into a page drag.
     */
    private int touchSlopX;
    private int touchSlopY;
    /**
     * Milliseconds added per page travelled when animateToPage computes its own duration.
     */
    private int flingAniDurationPerPage;
    /**
     * downX and downY are where the gesture began and feed the slop and angle test; lastTouchX is
     * the x of the last drag step actually applied.
     */
    private float downX;
    private float downY;
    private float lastTouchX;
    private int activePointerId = INVALID_POINTER;

    /**
     * Fraction of the view size that each page occupies; below 1 neighbouring pages show at the
     * sides.
     */
    private float layoutScale = 1f;
    private boolean useMatrixForLayoutScale = false;
    private boolean previewMode = false;
    private boolean hardwareLayerEnabled = false;
    private ScaleParams layoutTransform = new ScaleParams();

    private PageIndicatorView pageIndicatorView;

    private List<PageScrollListener> scrollListeners;

    /**
     * True from beginScrolling to endScrolling; it keeps the callbacks from firing twice, stops
     * onLayout from snapping scrollX mid-scroll, and makes drawPage use the transition path.
     */
    private boolean scrolling;
    private ScrollTransitionEffect scrollTransitionEffect;

    private boolean scrollingEnabled = true;
    private boolean singleChildScrollingEnabled = true;
    private boolean cycleScrollingEnabled = false;
    /**
     * Amplifies drag distance by finger velocity for the current gesture only; every gesture end
     * resets it.
     */
    private boolean scrollQuickly;

    // cycle scrolling
    boolean overscrollRight = false;
    /**
     * Recomputed in dispatchDraw before each frame while cycle scrolling is active: right means
     * scrollX is past the last page's origin, left means it is below zero; drawChild reads both.
     */
    boolean overscrollLeft = false;
    /**
     * Reused on every draw so drawPage allocates no Rect per frame.
     */
    private final Rect clipBounds = new Rect();

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initialize runs first so the listener list and touch settings exist before any
     * attribute-driven call. The indicator lookup is posted because it needs getParent() to search
     * the sibling by id, and the parent is only set after construction.
     */
    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();

        String scrollInterpolatorValue = null;
        float scrollInterpolatorFactor = 2f;
        boolean enableHardwareLayer = false;
        if ( attrs != null ) {
            TypedArray attrArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.PagedView);
            final int pageIndicatorViewId = attrArray.getResourceId(ResourceIds.Styleable.PagedView_pageIndicatorView, 0);
            scrollInterpolatorValue = attrArray.getString(ResourceIds.Styleable.PagedView_pageScrollInterpolator);
            scrollInterpolatorFactor = attrArray.getFloat(ResourceIds.Styleable.PagedView_pageScrollInterpolatorFactor, 2f);
            if ( pageIndicatorViewId != 0 ) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        PageIndicatorView pageIndicatorView = (PageIndicatorView)((View) getParent()).findViewById(pageIndicatorViewId);
                        setPageIndicatorView(pageIndicatorView);
                    }
                });
            }
            enableHardwareLayer = attrArray.getBoolean(ResourceIds.Styleable.PagedView_enableHardwareLayer, false);
            attrArray.recycle();
        }

        // With no attributes this gives a DecelerateInterpolator of factor 2.
        scroller = new Scroller(context, createInterpolator(scrollInterpolatorValue, scrollInterpolatorFactor));

        setHorizontalScrollBarEnabled(true);

        // Skipped when false because disabling would only strip hardware layers from children, and
        // there are none yet.
        if ( enableHardwareLayer )
            setEnableHardwareLayer(enableHardwareLayer);

    }

    /**
     * Both slops take the platform's scaled paging touch slop, so they start out equal until the
     * setters change them.
     */
    private void initialize() {
        Context context = getContext();

        scrollListeners = new ArrayList<PageScrollListener>();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlopX = configuration.getScaledPagingTouchSlop();
        touchSlopY = configuration.getScaledPagingTouchSlop();
        flingAniDurationPerPage = DEFAULT_ANIMATION_DURATION - 50;
    }

    /**
     * "linear" gives a LinearInterpolator; "decelerate", any other string or null gives a
     * DecelerateInterpolator with the given factor.
     */
    private Interpolator createInterpolator(String interpolatorValue, float scrollInterpolatorFactor) {
        Interpolator scrollInterpolator = null;

        if ( interpolatorValue != null ) {
            if ( interpolatorValue.equals("linear") )
                scrollInterpolator = new LinearInterpolator();
            else if ( interpolatorValue.equals("decelerate") )
                scrollInterpolator = new DecelerateInterpolator(scrollInterpolatorFactor);
        }

        if ( scrollInterpolator == null )
            scrollInterpolator = new DecelerateInterpolator(scrollInterpolatorFactor);

        return scrollInterpolator;
    }

    public void setFlingAniDurationPerPage(int duration) {
        this.flingAniDurationPerPage = duration;
    }

    public void setUseMatrixForLayoutScale(boolean value) {
        this.useMatrixForLayoutScale = value;
    }

    /**
     * Syncs page count and current page at once, and routes indicator taps to a 400 ms Auto snap;
     * passing null only stops further updates.
     */
    public void setPageIndicatorView(PageIndicatorView pageIndicatorView) {
        this.pageIndicatorView = pageIndicatorView;
        if ( pageIndicatorView != null ) {
            pageIndicatorView.setPageCount(getChildCount());
            pageIndicatorView.setCurrentPage(currentPage);
            pageIndicatorView.setOnGestureListener(new PageIndicatorView.OnPageTapListener() {
                @Override
                public void onPageSelected(int page) {
                    snapToPage(page, SnapDirection.Auto, DEFAULT_ANIMATION_DURATION);
                }
            });
        }
    }

    public PageIndicatorView getPageIndicatorView() {
        return this.pageIndicatorView;
    }

    public void setPreviewMode(boolean value) {
        this.previewMode = value;
    }

    /**
     * Marks the layout dirty so the next onLayout rederives pageWidth with the scale formula
     * instead of keeping the old width.
     */
    public void setLayoutScale(float scale) {
        layoutScale = scale;
        layoutDirty = true;
        requestLayout();
    }

    public float getLayoutScale() {
        return layoutScale;
    }

    /**
     * The indicator follows the page nearest the centre, not currentPage, so it moves with the
     * finger during a drag before any snap.
     */
    protected void dispatchPageScrolled() {
        int scrollX = getScrollX();
        int maxScrollX = getMaxScrollX();

        if ( scrollListeners.size() > 0 ) {
            for (PageScrollListener listener: new ArrayList<PageScrollListener>(scrollListeners))
                listener.onScrolled(this, scrollX, maxScrollX);
        }

        if ( pageIndicatorView != null )
            pageIndicatorView.setCurrentPage(getVisibleCenterPage());
    }

    /**
     * Each overridden add and remove entry point ends in dispatchPagesChanged, so currentPage,
     * listeners and the indicator follow the child count.
     */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        dispatchPagesChanged();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        dispatchPagesChanged();
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        dispatchPagesChanged();
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        dispatchPagesChanged();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        dispatchPagesChanged();
    }

    /**
     * setCurrentPage clamps the page into the new range and jumps there without animation,
     * aborting any running snap; with five pages and page 4 current, removing two leaves page 2.
     * The layout is marked dirty so pages are repositioned.
     */
    protected void dispatchPagesChanged() {
        setCurrentPage(currentPage); // adjust current page if needed

        int pageCount = getChildCount();

        if ( scrollListeners.size() > 0 ) {
            for (PageScrollListener listener: new ArrayList<PageScrollListener>(scrollListeners))
                listener.onPagesChanged(this, pageCount);
        }

        if ( pageIndicatorView != null ) {
            pageIndicatorView.setPageCount(pageCount);
            pageIndicatorView.setCurrentPage(currentPage);
        }

        layoutDirty = true;
        requestLayout();
    }

    /**
     * Runs its body once per scroll, however many drags or snaps call it; with hardware layers
     * enabled each child is moved to a hardware layer for the duration.
     */
    protected void beginScrolling() {
        if ( !scrolling ) {
            scrolling = true;

            if ( hardwareLayerEnabled ) {
                for (int n = 0; n < getChildCount(); ++n)
                    getChildAt(n).setLayerType(LAYER_TYPE_HARDWARE, null);
            }

            if ( scrollListeners.size() > 0 ) {
                for (PageScrollListener listener: new ArrayList<PageScrollListener>(scrollListeners))
                    listener.onScrollStarted(this);
            }
        }
    }

    /**
     * Counterpart of beginScrolling: drops the children's layers and fires onScrollEnded once.
     */
    protected void endScrolling() {
        if ( scrolling ) {
            scrolling = false;

            if ( hardwareLayerEnabled ) {
                for (int n = 0; n < getChildCount(); ++n)
                    getChildAt(n).setLayerType(LAYER_TYPE_NONE, null);
            }

            if ( scrollListeners.size() > 0 ) {
                for (PageScrollListener listener: new ArrayList<PageScrollListener>(scrollListeners))
                    listener.onScrollEnded(this);
            }
        }
    }

    /**
     * Disabling strips any hardware layer still on a child; enabling takes effect at the next
     * beginScrolling.
     */
    protected void setEnableHardwareLayer(boolean enable) {
        hardwareLayerEnabled = enable;

        if ( !hardwareLayerEnabled ) {
            for (int n = 0; n < getChildCount(); ++n) {
                if ( getChildAt(n).getLayerType() == LAYER_TYPE_HARDWARE )
                    getChildAt(n).setLayerType(LAYER_TYPE_NONE, null);
            }
        }
    }

    /**
     * Values other than the two known states are ignored.
     */
    protected void setTouchState(int state) {
        if ( state == TOUCH_STATE_REST || state == TOUCH_STATE_SCROLLING )
            touchState = state;
    }

    /**
     * Returning true steals the rest of the gesture from the children. With scrolling disabled
     * nothing is intercepted, while a disabled view intercepts everything so children get no
     * touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if ( !scrollingEnabled )
            return false;

        if ( !isEnabled() )
            return true;

        final int action = event.getAction();

        trackVelocity(event);

        // Once dragging, further moves are intercepted without repeating the slop test.
        if ( action == MotionEvent.ACTION_MOVE && touchState == TOUCH_STATE_SCROLLING )
            return true;

        switch ( action & MotionEvent.ACTION_MASK ) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastTouchX = downX;
                activePointerId = event.getPointerId(0);

                // A touch during a running snap is taken over at once so the page can be caught;
                // the DOWN then goes to onTouchEvent, which aborts the animation.
                if ( scroller.isFinished() ) {
                    touchState = TOUCH_STATE_REST;
                    scroller.abortAnimation();
                } else {
                    touchState = TOUCH_STATE_SCROLLING;
                    beginScrolling();
                }
                break;

            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_REST;
                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_MOVE:
                if ( activePointerId != INVALID_POINTER )
                    return checkStartDrag(event);

                break;

            // When the lifted pointer was the active one, tracking moves to the other pointer and
            // the velocity history is dropped.
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                recycleVelocityTracker();
                break;
        }

        return touchState != TOUCH_STATE_REST;
    }

    /**
     * Returns true for every event it processes so it keeps receiving the gesture; with a single
     * page and single-child scrolling off it returns false and the gesture passes on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if ( !isEnabled() )
            return true;

        if ( !scrollingEnabled )
            return false;

        if ( !singleChildScrollingEnabled && getChildCount() < 2 )
            return false;

        final int action = event.getAction();

        trackVelocity(event);

        switch ( action & MotionEvent.ACTION_MASK ) {
            case MotionEvent.ACTION_DOWN:
                if ( !scroller.isFinished() )
                    scroller.abortAnimation();

                downX = event.getX();
                downY = event.getY();
                lastTouchX = downX;
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                // While dragging, dx is positive when the finger moves left, which scrolls toward
                // later pages. When the drag began in onInterceptTouchEvent, lastTouchX is still
                // the down position, so the first step also covers the slop distance and the page
                // catches up with the finger. Before a drag starts, the same slop test as the
                // intercept path runs, for gestures that no child consumed.
                if ( touchState == TOUCH_STATE_SCROLLING ) {
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    if ( pointerIndex == -1 )
                        break;

                    final float x = event.getX(pointerIndex);
                    float dx = lastTouchX - x;

                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Example: 4 pages of 1000 px measured width and a maximum fling of 8000 px/s
                    // give boost 0.5; a velocity of -8000 adds 0.5 / 2 × 8000 = 2000 px, half the
                    // total width.
                    if ( scrollQuickly ) {
                        float width = getChildCount() * getMeasuredWidth();
                        int velocity = (int) velocityTracker.getXVelocity();
                        float boost = width / maxFlingVelocity; // if moving at max fling velocity, boost = half of entire scroll length
                        if ( Math.abs(velocity) >= 1 )
                            dx += boost / 2.0f * -velocity;
                    }

                    // Sub-pixel steps are not applied and lastTouchX is not advanced, so they add
                    // up until a whole pixel is reached.
                    if ( Math.abs(dx) >= 1 ) {
                        scrollTo((int)(getScrollX() + dx), 0);
                        lastTouchX = x;
                    } else
                        awakenScrollBars();
                } else
                    return checkStartDrag(event);

                break;

            case MotionEvent.ACTION_UP:
                // On release after a drag, the target page comes from position and velocity and
                // the drag state is cleared; a release without a drag is treated as a click.
                if ( touchState == TOUCH_STATE_SCROLLING ) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity(activePointerId);
                    int scrollX = getScrollX();
                    // Rounds to the nearest page: with pageWidth 1000, scrollX 2300 gives page 2
                    // and 2700 gives page 3.
                    int page = (scrollX + pageWidth / 2) / pageWidth;
                    int velocity = 0;

                    // A fast fling to the right takes the page left of the position, so scrollX
                    // 2700 goes to page 2. A fast fling to the left takes the page to the right,
                    // so scrollX 2300 goes to (2300 + 1000) / 1000 = 3. Here the local currentPage
                    // is the floor page, not the field.
                    if ( velocityX > MOVING_VELOCITY_THRESHOLD ) {
                        int currentPage = scrollX / pageWidth;
                        page = currentPage >= page ? page : currentPage;
                        velocity = velocityX;
                    } else if ( velocityX < -MOVING_VELOCITY_THRESHOLD ) {
                        int nextPage = (scrollX + pageWidth) / pageWidth;
                        page = nextPage > page ? nextPage : page;
                        velocity = velocityX;
                    }

                    // Wraps the page in cycle mode (e.g. 3 with 3 pages becomes 0) or clamps it
                    // otherwise.
                    page = normalizePage(page);

                    snapToPage(page, velocity);

                    touchState = TOUCH_STATE_REST;
                    activePointerId = INVALID_POINTER;
                    recycleVelocityTracker();
                    scrollQuickly = false;
                } else
                    performClick();

                break;

            // A cancelled drag snaps to the nearest page with no fling velocity.
            case MotionEvent.ACTION_CANCEL:
                if ( touchState == TOUCH_STATE_SCROLLING )
                    snapToPage(getVisibleCenterPage(), 0);

                touchState = TOUCH_STATE_REST;
                activePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                scrollQuickly = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                scrollQuickly = false;
                break;
        }

        return true;
    }

    /**
     * A drag starts only when horizontal travel reaches the slop and the angle from horizontal is
     * under 45°, i.e. xDiff > yDiff: xDiff 20 with yDiff 19 gives about 43.5° and starts, while
     * yDiff 20 gives exactly 45° and does not. Once dragging it keeps returning true.
     */
    private boolean checkStartDrag(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(activePointerId);
        if ( pointerIndex == -1 )
            return false;

        final float x = event.getX(pointerIndex);
        final float y = event.getY(pointerIndex);
        final float xDiff = Math.abs(x - downX);
        final float yDiff = Math.abs(y - downY);

        if ( xDiff >= touchSlopX && 45.0 > Math.toDegrees(Math.atan2(yDiff, xDiff)) ) {
            touchState = TOUCH_STATE_SCROLLING;
            beginScrolling();
        }

        return touchState == TOUCH_STATE_SCROLLING;
    }

    /**
     * The lifted pointer's index comes from the action bits. If it was the active pointer,
     * tracking switches to whichever of the first two indices remains, and lastTouchX is reset so
     * the page does not jump to the new finger.
     */
    private void onSecondaryPointerUp(MotionEvent event) {
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if ( pointerId == activePointerId ) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
            if ( velocityTracker != null )
                velocityTracker.clear();
        }
    }

    /**
     * Overloads without a duration pass -1 so animateToPage derives the duration from distance;
     * with an explicit duration the 2500 velocity has no effect.
     */
    public void snapToPage(int page) {
        snapToPage(page, SnapDirection.Auto);
    }

    public void snapToPage(int page, SnapDirection snapDirection) {
        animateToPage(page, 2500, snapDirection, -1);
    }

    public void snapToPage(int page, int velocity) {
        animateToPage(page, velocity, SnapDirection.Auto, -1);
    }

    public void snapToPage(int page, SnapDirection snapDirection, int animationDuration) {
        animateToPage(page, 2500, snapDirection, animationDuration);
    }

    /**
     * The page is clamped to the child range, giving 0 when there are no children. Nothing is
     * restarted when a running animation already ends at the target x.
     */
    private void animateToPage(int page, int velocity, SnapDirection snapDirection, int animationDuration) {
        int newPage = Math.max(0, Math.min(page, getChildCount() - 1));
        int newX = newPage * pageWidth;

        if ( scroller.isFinished() || scroller.getFinalX() != newX ) {
            int sx = getScrollX();
            int dx1 = newX - getScrollX();

            // Cycle mode weighs three deltas: direct, one full lap left, one full lap right.
            // Example: 3 pages of 1000 px, scrollX 2000, target page 0: dx1 = -2000, dx2 = -5000,
            // dx3 = 1000. Auto takes 1000 because it is shorter than 2000, scrolling forward to
            // 3000, which scrollTo wraps to 0.
            if ( isCycleScrollingActive() ) {
                int maxWidth = getChildCount() * pageWidth;
                int minLimit = newX - maxWidth;
                int maxLimit = newX + maxWidth;

                int dx2 = minLimit - sx;
                int dx3 = maxLimit - sx;
                int dx;

                // A Left or Right request with no delta of that sign falls back to Auto and the
                // direct delta.
                if ( snapDirection == SnapDirection.Left || snapDirection == SnapDirection.Right ) {
                    dx = chooseShortestDelta(dx1, dx2, dx3, SnapDirection.Right == snapDirection);
                    if ( dx == -1 ) {
                        snapDirection = SnapDirection.Auto;
                        dx = dx1;
                    }
                } else
                    dx = dx1;

                if ( snapDirection == SnapDirection.Auto ) {
                    int maxDelta = Math.abs(dx2) > Math.abs(dx3) ? dx3 : dx2;
                    dx = Math.abs(dx) <= Math.abs(maxDelta) ? dx : maxDelta;
                }
                dx1 = dx;
            }

            // A zero delta starts no animation, but currentPage is still updated and the view
            // redrawn.
            if ( dx1 != 0 ) {
                int duration;
                if ( animationDuration > 0 )
                    duration = animationDuration;
                else {
                    // Example: a 2000 px move with pageWidth 1000 takes (2 + 1) × 350 = 1050 ms,
                    // plus 100 ms when there is no fling velocity.
                    duration = (Math.abs(dx1) / pageWidth + 1) * flingAniDurationPerPage;
                    velocity = Math.abs(velocity);
                    if ( velocity > 0 )
                        duration += (animationDuration / (velocity / 2500f)) * 0.4f;
                    else
                        duration += 100;
                }
                awakenScrollBars(duration);

                // The animation starts from the current scrollX; currentPage is set to the target
                // right away, before the animation ends.
                scroller.startScroll(sx, 0, dx1, 0, duration);
                beginScrolling();
            }

            invalidate();
            currentPage = newPage;
        }
    }

    /**
     * Keeps only deltas whose sign matches the requested direction, where 0 counts as leftward,
     * and returns -1 when none matches. For Right it returns the smallest positive delta.
     */
    private int chooseShortestDelta(int dx, int dx2, int dx3, boolean right) {

        boolean isDx1Right = dx > 0;
        boolean isDx2Right = dx2 > 0;
        boolean isDx3Right = dx3 > 0;

        int delta = -1;
        if ( isDx1Right && right || !isDx1Right && !right)
            delta = dx;

        if ( isDx2Right && right || !isDx2Right && !right ) {
            int delta2 = Math.abs(dx2);
            if ( delta == -1 || delta > delta2 )
                delta = dx2;
        }

        if ( isDx3Right && right || !isDx3Right && !right ) {
            int delta3 = Math.abs(dx3);
            if ( delta == -1 || delta > delta3 )
                delta = dx3;
        }

        return delta;
    }

    /**
     * The tracker is obtained lazily on the first event of a gesture and released when the gesture
     * ends.
     */
    private void trackVelocity(MotionEvent event) {
        if ( velocityTracker == null )
            velocityTracker = VelocityTracker.obtain();

        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if ( velocityTracker != null ) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Called during drawing. While the scroller runs, each new x is applied and reported, and
     * postInvalidate requests the next frame. Once it stops, a finger still dragging only triggers
     * a position report; otherwise endScrolling closes the scroll.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        if ( scroller.computeScrollOffset() ) {
            if ( getScrollX() != scroller.getCurrX() ) {
                setScrollX(scroller.getCurrX());
                dispatchPageScrolled();
            }

            postInvalidate();
        } else {
            if ( touchState == TOUCH_STATE_SCROLLING )
                dispatchPageScrolled();
            else
                endScrolling();
        }
    }

    /**
     * The view takes exactly the size offered and throws for UNSPECIFIED in either dimension.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if ( widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED )
            throw new RuntimeException("PagedView does not support UNSPECIFIED mode.");

        setMeasuredDimension(width, height);

        // Without matrix scaling, children are measured at the scaled size, e.g. 1080×1920 at
        // scale 0.5 gives 540×960; in matrix mode they are measured full size and shrunk by view
        // scale in onLayout. Afterwards, whenever no scroll is running, scrollX is reset to
        // currentPage × pageWidth so a relayout keeps the current page in view.
        if ( !useMatrixForLayoutScale ) {
            width *= layoutScale;
            height *= layoutScale;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        final int count = getChildCount();
        for ( int n = 0; n < count; ++n )
            getChildAt(n).measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;

        if ( !(width > 0 && height > 0) )
            return;

        float scale = layoutScale;

        // pageWidth is rederived only when the layout is dirty, or at scale 1 when the size
        // changed; at other scales a plain resize keeps the previous pageWidth.
        if ( layoutDirty ) {
            if ( scale == 1f ) {
                pageWidth = width;
                pageHeight = height;
            } else {
                // Example: width 1000 at scale 0.5 gives growFactor 0.25 / 3 ≈ 0.083, so pageWidth
                // = (int)(1000 × 0.583) = 583, and pageHeight keeps the view's aspect ratio. At
                // scale 1 growFactor is 0 and pageWidth equals the width.
                float growFactor = (((1 - scale) * scale) / 3.0f);
                pageWidth = (int) (width * (growFactor + scale));
                pageHeight = pageWidth * height / width;
            }
        } else if ( scale == 1f && (pageWidth != width || pageHeight != height)) {
            pageWidth = width;
            pageHeight = height;
        }

        // Continuing the example: scaledPageWidth = (int)(583 - 83.3) = 499 and pageGap = 84, so
        // each page is drawn about half width with 84 px between pages.
        float widthGrowFactor = ((scale * (1 - scale)) / 3) * width;
        int scaledPageWidth = (int) (pageWidth - widthGrowFactor); // decrease scaled view size
        int scaledPageHeight = height * scaledPageWidth / width;
        pageGap = pageWidth - scaledPageWidth;

        // Matrix mode lays each child out at full view size, pageWidth apart, and shrinks it by
        // layoutScale around the view's centre x and pivotY.
        if ( useMatrixForLayoutScale ) {
            layoutTransform.scale = layoutScale;
            layoutTransform.pivotX = width / 2;
            layoutTransform.pivotY = getPivotY();

            pageOffsetX = 0;

            int left0 = 0;
            for ( int n = 0, count = getChildCount(); n < count; ++n ) {
                View child = getChildAt(n);

                child.setScaleX(layoutTransform.scale);
                child.setScaleY(layoutTransform.scale);
                child.setPivotX(layoutTransform.pivotX);
                child.setPivotY(layoutTransform.pivotY);

                child.layout(left0, top, left0 + width, top + height);
                left0 += pageWidth;
            }
        } else {
            layoutTransform.scale = 1;
            layoutTransform.pivotX = scaledPageWidth / 2;
            layoutTransform.pivotY = scaledPageHeight / 2;

            // Centres the first page: (1000 - 499) / 2 = 250 in the example.
            pageOffsetX = (width - scaledPageWidth) / 2;

            // Shifts pages down so scaling appears anchored at the view's pivotY: pivotY 960 at
            // scale 0.5 gives top 480.
            top = (int)(getPivotY() - getPivotY() * layoutScale);

            int left0 = pageOffsetX;
            for ( int n = 0, count = getChildCount(); n < count; ++n ) {
                View child = getChildAt(n);

                child.setScaleX(layoutTransform.scale);
                child.setScaleY(layoutTransform.scale);
                child.setPivotX(layoutTransform.pivotX);
                child.setPivotY(layoutTransform.pivotY);

                child.layout(left0, top, left0 + scaledPageWidth, top + scaledPageHeight);
                left0 += pageWidth;
            }
        }

        // always ensure current page visible
        if ( !scrolling )
            scrollTo(currentPage * pageWidth, 0); // always set scrollX, do not consider scrollY

        if ( layoutDirty )
            layoutDirty = false;
    }

    public void addScrollListener(PageScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeScrollListener(PageScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns null before the page index is first set; for an out-of-range index the result is
     * whatever getChildAt returns.
     */
    public View getCurrentPageView() {
        int index = getCurrentPage();
        return index != -1 ? getChildAt(index) : null;
    }

    /**
     * Page whose centre half-window holds scrollX: with pageWidth 1000, 1499 gives 1 and 1500
     * gives 2. In cycle mode with 3 pages, 2600 gives 3 and wraps to 0. Before the first layout it
     * returns currentPage.
     */
    public int getVisibleCenterPage() {
        int scrollX = getScrollX();
        return pageWidth != 0 ? normalizePage((scrollX + pageWidth / 2) / pageWidth) : currentPage;
    }

    /**
     * Jumps without animation: aborts any snap, clamps the page into the child range, scrolls
     * there, reports the move, and ends any scroll in progress.
     */
    public void setCurrentPage(int currentPage) {
        if ( !scroller.isFinished() )
            scroller.abortAnimation();

        currentPage = Math.min(Math.max(currentPage, 0), Math.max(0, getChildCount() - 1));
        int scrollX = getScrollX();
        int scrollToX = Math.max(pageWidth * currentPage, 0);
        if ( scrollX != scrollToX ) {
            scrollTo(scrollToX, 0);
            dispatchPageScrolled();
        }

        if ( this.currentPage != currentPage )
            this.currentPage = currentPage;

        endScrolling();
    }

    public int getPageLeft(int page) {
        return pageWidth * page;
    }

    /**
     * scrollX of the last page; with no children it is -pageWidth.
     */
    public int getMaxScrollX() {
        return pageWidth * (getChildCount() - 1);
    }

    /**
     * Floor division, so pageWidth must already be nonzero or an ArithmeticException is thrown.
     */
    public int getPageAtScrollX(int scrollX) {
        return (scrollX / pageWidth);
    }

    /**
     * Without cycle scrolling, page 0 clamps to 0, so nothing moves. With it, the last page is
     * reached by scrolling left past page 0: with 3 pages, Left picks the delta -1000 instead of
     * +2000.
     */
    public void scrollToPrevious() {
        snapToPage(normalizePage(currentPage - 1), SnapDirection.Left);
    }

    public void scrollToNext() {
        snapToPage(normalizePage(currentPage + 1), SnapDirection.Right);
    }

    /**
     * Applies until the current gesture ends; up, cancel and secondary pointer up all clear it.
     */
    public void setScrollQuickly(boolean scrollQuickly) {
        this.scrollQuickly = scrollQuickly;
    }

    /**
     * Disabling folds scrollX, or the pending snap's final x, back into one lap: with 3 pages of
     * 1000 px, 3000 becomes 0. currentPage is left as is.
     */
    public void setEnableCycleScrolling(boolean cycleScrolling) {
        this.cycleScrollingEnabled = cycleScrolling;

        if ( !cycleScrolling ) {
            // reset scrollX
            int scrollX = getScrollX();

            if ( !scroller.isFinished() ) {
                scrollX = scroller.getFinalX();
                scroller.abortAnimation();
            }

            if ( this.getMaxScrollX() + this.pageWidth > 0) {
                scrollX = scrollX % (this.getMaxScrollX() + this.pageWidth);
                scrollTo(scrollX, 0);
                dispatchPageScrolled();
            }
        }
    }

    public boolean isEnableCycleScrolling() {
        return this.cycleScrollingEnabled;
    }

    /**
     * Requires at least two pages, so a single page never wraps.
     */
    public boolean isCycleScrollingActive() {
        return this.cycleScrollingEnabled && getChildCount() > 1;
    }

    /**
     * Positions given to scrollTo are wrapped while cycle scrolling is active.
     */
    @Override
    public void scrollTo(int x, int y) {
        if ( isCycleScrollingActive() )
            x = normalizeScrollX(x);

        super.scrollTo(x, y);
    }

    /**
     * Cycle mode wraps both ways (-1 with 3 pages gives 2, 4 gives 1); otherwise the page is
     * clamped to the child range.
     */
    public int normalizePage(int page) {
        if ( isCycleScrollingActive() ) {
            int childCount = getChildCount();
            if ( childCount <= 0 )
                return 0;
            else {
                while ( page < 0 )
                    page += childCount;

                return page % childCount;
            }

        } else {
            return Math.max(0, Math.min(page, getChildCount() - 1));
        }
    }

    /**
     * Values past maxScrollX are taken modulo the full lap, so those between maxScrollX and the
     * lap width stay as they are. Negative values get whole laps added. With 3 pages of 1000 px:
     * 2500 stays, 3200 becomes 200, and -300 becomes 2700.
     */
    public int normalizeScrollX(int scrollX) {
        if ( getChildCount() > 0 ) {
            int maxScrollX = getMaxScrollX();
            final int maxWidth = pageWidth * getChildCount();
            if ( scrollX > maxScrollX )
                scrollX %= maxWidth;
            else if ( scrollX < 0 ) {
                while ( scrollX < 0 )
                    scrollX += maxWidth;
            }
        }

        return scrollX;
    }

    /**
     * The overscroll flags are set before any child is drawn, so every drawChild call in the frame
     * sees the same values.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        if ( isCycleScrollingActive() ) {
            int scrollX = getScrollX();
            int maxScrollX = getMaxScrollX();

            overscrollRight = false;
            overscrollLeft = false;
            if ( scrollX > maxScrollX )
                overscrollRight = true;
            else if ( scrollX < 0 )
                overscrollLeft = true;
        }

        super.dispatchDraw(canvas);
    }

    /**
     * Called only when drawing order was enabled from the installed effect.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (scrollTransitionEffect != null)
            return scrollTransitionEffect.getDrawingIndex(childCount, i, currentPage);
        else
            return super.getChildDrawingOrder(childCount, i);
    }

    /**
     * Draws only the page nearest the centre and its two neighbours (wrapped in cycle mode); every
     * other page is skipped and reports false.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = false;

        if ( child.getVisibility() == VISIBLE ) {
            int page = indexOfChild(child);
            int maxScrollX = getMaxScrollX();
            int childCount = getChildCount();

            int currentPaged = getVisibleCenterPage();
            if ( page == currentPaged || page == normalizePage(currentPaged - 1)
                    || page == normalizePage(currentPaged + 1) ) {
                if ( !isCycleScrollingActive() )
                    ret = drawPage(page, getScrollX(), canvas, child, drawingTime);
                else {
                    // In cycle mode, a page that belongs on the far side of the wrap is drawn with
                    // the canvas shifted by a full lap. Page 0 follows the last page when
                    // overscrolled right, and the last page precedes page 0 when overscrolled
                    // left. With layoutScale below 1, more pages show at once, so the wrap also
                    // applies when the centre page is the first or last page.
                    boolean delayDrawing = false;
                    // draw transition overscroll first
                    if ( overscrollRight && page == 0 || overscrollLeft && page == childCount - 1) {
                        delayDrawing = true;
                        canvas.save();

                        int newScrollX = pageWidth + maxScrollX;
                        if ( overscrollRight )
                            canvas.translate(newScrollX, 0);
                        else if ( overscrollLeft )
                            canvas.translate(-newScrollX, 0);
                    } else if (layoutScale < 1f ) {
                        if ( (currentPaged == 0 && page == childCount - 1) || (currentPaged == childCount - 1 && page == 0) || (overscrollRight && page == 1) ) {
                            delayDrawing = true;
                            canvas.save();

                            int newScrollX = maxScrollX + pageWidth;
                            if ( page == 0 || ( overscrollRight && page == 1 ) )
                                canvas.translate(newScrollX, 0);
                            else
                                canvas.translate(-newScrollX, 0);
                        }
                    }

                    // When scaled and shifted, the page is first drawn plainly at the wrapped
                    // spot, the shift is undone, and drawPage then draws it again at its own
                    // position, so both copies show. Unscaled, drawPage runs under the shift and
                    // the restore follows.
                    if ( layoutScale < 1f && delayDrawing ) {
                        super.drawChild(canvas, child, drawingTime);
                        canvas.restore();
                        delayDrawing = false;
                    }

                    // draw normal page
                    ret = drawPage(page, getScrollX(), canvas, child, drawingTime);

                    if ( delayDrawing )
                        canvas.restore();
                }
            }
        }

        return ret;
    }

    private boolean drawPage(int page, int scrollX, Canvas canvas, View child, long drawingTime) {
        boolean ret = false;

        // The offset ratio is clamped past one page: at full size, 1.5 becomes 0, which counts as
        // aligned; when scaled it becomes 1 so side pages keep their edge transform.
        int pageLeft = getPageLeft(page) + pageOffsetX;
        float offsetRatio = getPageOffsetRatio(page);
        float minRatio = layoutScale < 1f ? 1 : 0;
        if ( offsetRatio > 1 )
            offsetRatio = minRatio;
        else if ( offsetRatio < -1 )
            offsetRatio = -minRatio;

        // An aligned page at rest has its effect transforms reset and is drawn plainly.
        if ( !scrolling && offsetRatio == 0 ) {
            resetTransitionEffect(child);
            ret = super.drawChild(canvas, child, drawingTime);
        } else {
            // The canvas is moved to the page's left edge so effects work in page-local
            // coordinates. It is moved back only around super.drawChild, because the child draws
            // at its own layout position.
            canvas.save();
            canvas.translate(pageLeft, 0);

            // Widens the clip vertically to the full display height so transformed pages drawn
            // beyond the view's bounds are not cut off.
            if ( shouldClipToScreen() ) {
                int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
                clipBounds.set(canvas.getClipBounds());
                clipBounds.top = 0;
                clipBounds.bottom = screenHeight;
                canvas.clipRect(clipBounds, Region.Op.UNION);
            }

            if ( applyTransitionEffect(canvas, offsetRatio, child, pageWidth, pageHeight, pageGap) ) {
                canvas.translate(-pageLeft, 0);
                ret = super.drawChild(canvas, child, drawingTime);
                canvas.translate(pageLeft, 0);
                applyTransitionOverlay(canvas, offsetRatio, child);
            }

            canvas.restore();
        }

        return ret;
    }

    public void setTouchSlopX(int touchSlopX) {
        this.touchSlopX = touchSlopX;
    }

    public void setTouchSlopY(int touchSlopY) {
        this.touchSlopY = touchSlopY;
    }

    public void setScrollingEnabled(boolean enable) {
        this.scrollingEnabled = enable;
    }

    public void setSingleChildScrollingEnabled(boolean enabled) {
        this.singleChildScrollingEnabled = enabled;
    }

    /**
     * Ratio of the page's offset from scrollX in page widths: 0 is aligned, positive lies to the
     * right. In cycle mode with 3 pages of 1000 px at scrollX 2500, page 0 counts one lap later,
     * so page 0 gives 0.5 and page 2 gives -0.5.
     */
    public float getPageOffsetRatio(int page) {
        int scrollX = getScrollX();
        int targetPageX = pageWidth * page;

        if ( isCycleScrollingActive() ) {
            int maxScrollX = getMaxScrollX() ;
            if ( scrollX > maxScrollX && page == 0 )
                targetPageX += maxScrollX + pageWidth;
            else if ( scrollX < 0 && page == getChildCount() - 1 )
                targetPageX -= maxScrollX + pageWidth;
        }

        return (float)(targetPageX - scrollX) / pageWidth;
    }

    /**
     * True while a finger drags or a snap animation runs.
     */
    public boolean isScrollInProgress() {
        return touchState == TOUCH_STATE_SCROLLING || !scroller.isFinished();
    }

    /**
     * The outgoing effect resets every child first so its transforms do not linger. Installing
     * null leaves the drawing-order setting as it was, but getChildDrawingOrder then falls back to
     * the default order.
     */
    public void setScrollTransitionEffect(ScrollTransitionEffect effect) {
        if ( scrollTransitionEffect != null ) {
            final int childCount = getChildCount();
            for ( int n = 0; n < childCount; ++n ) {
                View v = getChildAt(n);
                scrollTransitionEffect.resetView(v, layoutTransform);
            }
        }

        scrollTransitionEffect = effect;
        if ( effect != null ) {
            setChildrenDrawingOrderEnabled(effect.isDrawingOrderEnabled());
            invalidate();
        }
    }

    public ScrollTransitionEffect getScrollTransitionEffect() {
        return scrollTransitionEffect;
    }

    /**
     * Without an effect it returns true, so drawPage draws the child normally.
     */
    protected boolean applyTransitionEffect(Canvas canvas, float offset, View child, int width, int height, int gap) {
        if (scrollTransitionEffect != null) {
            if (previewMode && scrollTransitionEffect instanceof PreviewScrollTransitionEffect) {
                PreviewScrollTransitionEffect previewEffect = (PreviewScrollTransitionEffect) scrollTransitionEffect;
                return previewEffect.applyPreviewTransition(canvas, offset, child, width, height, gap);
            } else
                return scrollTransitionEffect.drawTransition(canvas, offset, child, width, height, layoutTransform);
        } else
            return true; // no effect == normal drawing
    }

    /**
     * Preview overlays receive the raw layoutScale instead of layoutTransform.
     */
    protected void applyTransitionOverlay(Canvas canvas, float offset, View child) {
        if (scrollTransitionEffect != null) {
            if (previewMode && scrollTransitionEffect instanceof PreviewScrollTransitionEffect) {
                PreviewScrollTransitionEffect previewEffect = (PreviewScrollTransitionEffect) scrollTransitionEffect;
                previewEffect.applyPreviewOverlay(canvas, offset, child, layoutScale);
            } else
                scrollTransitionEffect.drawOverlay(canvas, offset, child, layoutTransform);
        }
    }

    protected void resetTransitionEffect(View child) {
        if (scrollTransitionEffect != null)
            scrollTransitionEffect.resetView(child, layoutTransform);
    }

    /**
     * Off when no effect is installed.
     */
    protected boolean shouldClipToScreen() {
        return scrollTransitionEffect != null ? scrollTransitionEffect.isClipToScreen() : false;
    }

}
