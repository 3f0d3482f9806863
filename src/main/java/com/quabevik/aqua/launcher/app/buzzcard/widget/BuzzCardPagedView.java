/*
 * Lays out its children as a row of equal-width pages and scrolls between them by touch drag or by
 * an animated Scroller, always settling on a page boundary. Touches go from onInterceptTouchEvent
 * to onTouchEvent. A horizontal drag past the slop moves scrollX directly, and release picks a
 * page from position and velocity and hands it to snapToPage. computeScroll then moves the
 * Scroller each frame, reports the position to the listener and page indicator, and calls
 * onScrollFinished once idle. onLayout sets pageWidth and pageGap, and every scroll-to-page
 * conversion relies on them. In cyclic mode, scroll positions and page indices wrap, and the first
 * or last page is drawn shifted by one full cycle so it appears beside its neighbour.
 */
package com.quabevik.aqua.launcher.app.buzzcard.widget;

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
import android.widget.Scroller;

import com.quabevik.aqua.launcher.resources.ResourceIds.Styleable;
import com.quabevik.aqua.launcher.view.PageIndicatorView;

public class BuzzCardPagedView extends ViewGroup {
    /**
     * onScrollStarted and onScrollFinished come in pairs, gated by hardwareLayerActive.
     * onScrollChanged fires on every position change with getMaxScrollX as the bound, and
     * onPageCountChanged fires after any child is added or removed.
     */
    public interface PagedViewListener {
        void onScrollStarted(BuzzCardPagedView pagedView);
        void onPageCountChanged(BuzzCardPagedView pagedView, int pageCount);
        void onScrollChanged(BuzzCardPagedView pagedView, int scrollX, int maxScrollX);
        void onScrollFinished(BuzzCardPagedView pagedView);
    }
    
    /**
     * Left and Right only change the result in cyclic mode, where a target page can be reached in
     * either direction; Auto takes the shortest of the candidate distances.
     */
    public enum SnapDirection { Auto, Left, Right }
    
    /**
     * A single shared instance, filled by onLayout, holds the scale and pivot applied to every
     * child and passed to the transition effect.
     */
    public class TransformParams {
        public float scale; 
        public float pivotX;
        public float pivotY;
    }
    
    /**
     * applyTransition is called with the canvas already translated to the page origin, and its
     * return value decides whether the page is drawn at all.
     */
    public interface ScrollTransitionEffect {
        boolean isChildrenDrawingOrderEnabled();
        int getChildDrawOrder(int childCount, int x, int y);
        void prepareTransitionView(View child, TransformParams params);
        boolean clipsPages();
        boolean applyTransition(Canvas canvas, float pageOffset, View page, int pageWidth, int fullPageWidth, TransformParams params);
        void drawTransitionOverlay(Canvas canvas, float pageOffset, View page, TransformParams params);
    }
    
    /**
     * Used only in preview mode, and only when the installed scroll effect also implements this
     * interface; it receives pageShrink and layoutScale instead of TransformParams.
     */
    public interface OffsetTransitionEffect {
        boolean applyTransition(Canvas canvas, float pageOffset, View page, int pageWidth, int fullPageWidth, int pageShrink);
        void drawOverlay(Canvas canvas, float pageOffset, View page, float layoutScale);
    }

    /**
     * REST means no drag is in progress. SCROLLING means the finger owns scrollX, either after the
     * slop was crossed or because a touch caught a running animation.
     */
    private final static int TOUCH_STATE_REST = 0;
    private final static int TOUCH_STATE_SCROLLING = 1;

    protected Scroller scroller;
    private VelocityTracker velocityTracker;

    private int touchState = TOUCH_STATE_REST;

    /**
     * Stays -1 until setCurrentPage first runs, usually through onChildrenChanged, and is then
     * clamped to a valid index, which is 0 when there are no children.
     */
    protected int currentPage = -1;
    /**
     * pageWidth + pageGap is the stride between page origins, and every scrollX to page conversion
     * divides by it.
     */
    protected int pageWidth;
    protected int fullPageWidth;
    protected int pageShrink;
    private int firstPageOffset;
    private int pageGap;

    private PagedViewListener pageListener = null;
    /**
     * Below 1 the pages shrink, either by setting view scale (matrix mode) or by laying children
     * out smaller with a gap between them.
     */
    protected float layoutScale = 1f;
    protected boolean useMatrixForLayoutScale = false;
    private boolean needsRelayout = false;
    /**
     * While true, the next onLayout recomputes pageWidth from layoutScale. Otherwise the previous
     * pageWidth is kept unless the scale is 1 and the sizes no longer match.
     */
    protected boolean layoutDirty = true;

    private PageIndicatorView pageIndicatorView;

    private int touchSlopX;
    private int touchSlopY;
    private float maxFlingVelocity;
    private float downX;
    private float downY;
    private float lastTouchX;
    /**
     * -1 means no pointer is being tracked, so a MOVE in onInterceptTouchEvent cannot start a
     * drag.
     */
    private int activePointerId;

    private boolean previewMode = false;
    private boolean hardwareLayerEnabled = false;
    private boolean hardwareLayerActive;
    private TransformParams transformParams = new TransformParams();

    /**
     * When set, drag movement is boosted by the current fling velocity. It is reset on every
     * release, cancel or pointer-up.
     */
    private boolean scrollQuickly;
    
    private boolean scrollingEnabled = true;
    private boolean singleChildScrollingEnabled = true;
    
    /**
     * These two flags drive the three-step nudge started by scrollHalfPage, which is advanced in
     * onScrollFinished.
     */
    private boolean pendingHalfScroll = false;
    private boolean secondHalfScroll = false;

    public BuzzCardPagedView(Context context) {
        this(context, null);
    }

    public BuzzCardPagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuzzCardPagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
        
        if (attrs != null) {
            TypedArray styleAttrs = context.obtainStyledAttributes(attrs, Styleable.PagedView);
            final int pageIndicatorViewId = styleAttrs.getResourceId(Styleable.PagedView_pageIndicatorView, 0);
            if (pageIndicatorViewId != 0) {
                // The indicator is looked up among the parent's views, and the parent exists only
                // after inflation attaches this view, so the lookup is posted to run later.
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        PageIndicatorView pageIndicatorView = (PageIndicatorView)((View)getParent()).findViewById(pageIndicatorViewId);
                        setPageIndicatorView(pageIndicatorView);
                    }
                });
            }
            styleAttrs.recycle();
        }
    }

    private void initialize() {
        Context context = getContext();
        // Both slopes come from the paging touch slop. The interpolator factor of 2 makes snaps
        // decelerate sharply toward the target.
        scroller = new Scroller(context, new DecelerateInterpolator(2.0f));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlopX = configuration.getScaledPagingTouchSlop();
        touchSlopY = configuration.getScaledPagingTouchSlop();
        setHorizontalScrollBarEnabled(true);
    }

    public void setUseMatrixForLayoutScale(boolean value) {
        if (useMatrixForLayoutScale != value) {
            needsRelayout = true;
            useMatrixForLayoutScale = value;
        }
    }
    
    /**
     * Copies the current page count and page into the new indicator. A tap on an indicator dot
     * snaps to that page in 400 ms.
     */
    public void setPageIndicatorView(PageIndicatorView pageIndicatorView) {
        this.pageIndicatorView = pageIndicatorView;
        
        if (this.pageIndicatorView != null) {
            this.pageIndicatorView.setPageCount(this.getChildCount());
            this.pageIndicatorView.setCurrentPage(this.currentPage);
            this.pageIndicatorView.setOnGestureListener(new PageIndicatorView.OnPageTapListener() {
                @Override
                public void onPageSelected(int pageIndex) {
                    snapToPage(pageIndex, SnapDirection.Auto, 400);
                }
            });
        }
    }

    public PageIndicatorView getPageIndicatorView() {
        return this.pageIndicatorView;
    }
    
    public void setPreviewMode(boolean value) {
        previewMode = value;
    }

    /**
     * Marks the layout dirty so that onLayout recomputes pageWidth and the gap for the new scale,
     * rather than keeping the old values.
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
     * Runs on every scroll change. The indicator follows the page nearest the visible centre, not
     * currentPage, so it updates while the finger drags.
     */
    protected void onScrollPositionChanged() {
        int scrollX = getScrollX();
        int maxScrollX = getMaxScrollX();
        if (this.pageListener != null) {
            this.pageListener.onScrollChanged(this, scrollX, maxScrollX);
        }
        if (this.pageIndicatorView != null) {
            this.pageIndicatorView.setCurrentPage(getVisibleCenterPage());
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        onChildrenChanged();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        onChildrenChanged();
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        onChildrenChanged();
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        onChildrenChanged();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        onChildrenChanged();
    }

    /**
     * setCurrentPage re-clamps currentPage to the new child count and jumps the scroll without
     * animation, before the listener and indicator hear the new count.
     */
    protected void onChildrenChanged() {
        setCurrentPage(currentPage);

        int pageCount = getChildCount();
        if (this.pageListener != null) {
            this.pageListener.onPageCountChanged(this, pageCount);
        }
        if (this.pageIndicatorView != null) {
            this.pageIndicatorView.setPageCount(pageCount);
            this.pageIndicatorView.setCurrentPage(currentPage);
        }
        
        layoutDirty = true;
        requestLayout();
    }

    /**
     * The flag makes repeated calls harmless and marks a scroll session as open, so
     * onScrollStarted fires once per session whether or not hardware layers are enabled.
     */
    protected void beginHardwareLayers() {
        if (!hardwareLayerActive) {
            hardwareLayerActive = true;
            if (hardwareLayerEnabled) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
            if (pageListener != null) {
                this.pageListener.onScrollStarted(this);
            }
        }
    }

    /**
     * computeScroll calls this on every idle draw, so the hardwareLayerActive check is what limits
     * onScrollFinished to once per session.
     */
    protected void onScrollFinished() {
        // This is the second step of scrollHalfPage. With a stride of 500, the first step went
        // from 0 to 250, and this one goes back a whole stride to -250.
        if (pendingHalfScroll) {
            scroller.startScroll(getScrollX(), 0, -(pageWidth + pageGap), 0, (1000));
            invalidate();
            pendingHalfScroll = false;
            secondHalfScroll = true;
        }
        else {
            // This is the third step, from -250 forward by 250 to 0. It also re-enables the view
            // so that touches reach the pages again.
            if (secondHalfScroll) {
                scroller.startScroll(getScrollX(), 0, (pageWidth + pageGap)/2, 0, (1000));
                setEnabled(true);
                invalidate();
                pendingHalfScroll = false;
                secondHalfScroll = false;
            }
            if (hardwareLayerActive) {
                hardwareLayerActive = false;
                if (hardwareLayerEnabled) {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
                if (this.pageListener != null) {
                    this.pageListener.onScrollFinished(this);
                }
            }
        }
    }

    /**
     * Turning the feature off removes any hardware layer already on the children. Turning it on
     * waits for the next beginHardwareLayers.
     */
    protected void setEnableHardwareLayer(boolean enable) {
        hardwareLayerEnabled = enable;
        if (hardwareLayerEnabled == false) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).getLayerType() == View.LAYER_TYPE_HARDWARE) {
                    getChildAt(i).setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning false lets children take every touch.
        if (scrollingEnabled == false)
            return false;
        
        // A disabled pager keeps touches away from its pages
        if (isEnabled() == false) {
            return true;
        }

        boolean intercept = false;

        final int action = motionEvent.getAction();
        // Velocity is recorded from ACTION_DOWN on, so that onTouchEvent has a full history when a
        // drag is intercepted.
        trackVelocity(motionEvent);

        // Once dragging, every further move belongs to the pager, so the gesture tests are
        // skipped.
        if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_STATE_SCROLLING) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                lastTouchX = downX;
                activePointerId = motionEvent.getPointerId(0);
                // A touch during a running snap catches the page. The state goes straight to
                // SCROLLING so the pager steals the gesture and onTouchEvent aborts the animation.
                if (scroller.isFinished()) {
                    touchState = TOUCH_STATE_REST;
                    scroller.abortAnimation();
                } else {
                    touchState = TOUCH_STATE_SCROLLING;
                    beginHardwareLayers();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId != -1) {
                    intercept = startDragIfMoved(motionEvent);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(motionEvent);
                releaseVelocityTracker();
                break;

            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_REST;
                releaseVelocityTracker();
                break;
        }

        // True also while a drag or catch is active, which sends the rest of the gesture to
        // onTouchEvent.
        return intercept || touchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // A disabled pager swallows touches, for example during the scrollHalfPage nudge, which
        // enables it again at the end.
        if (isEnabled() == false) {
            return true;
        }

        if (scrollingEnabled == false) {
            return false;
        }
        
        // When single-child scrolling is off, fewer than two pages makes the pager ignore touch
        // entirely.
        if (!singleChildScrollingEnabled && getChildCount() < 2) {
            return false;
        }

        final int action = motionEvent.getAction();
        trackVelocity(motionEvent);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (scroller.isFinished() == false) {
                    scroller.abortAnimation();
                }

                downX = motionEvent.getX();
                downY = motionEvent.getY();
                lastTouchX = downX;
                activePointerId = motionEvent.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    final int pointerIndex = motionEvent.findPointerIndex(activePointerId);
                    if (pointerIndex == -1)
                        break;

                    final float x = motionEvent.getX(pointerIndex);
                    // A finger moving left gives a positive delta, which increases scrollX and
                    // brings the next page in.
                    float deltaX = lastTouchX - x;

                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // The boost is velocityOffset / 2 times the negated velocity. For example,
                    // width 1000, 4 children and a maximum fling of 8000 give an offset of 0.5, so
                    // a velocity of -2000 adds 500 px to this move.
                    if (scrollQuickly) {
                        float pageWith = getMeasuredWidth() * getChildCount();
                        int velocityX = (int) velocityTracker.getXVelocity();
                        float velocityOffset = pageWith / maxFlingVelocity;
                        if (Math.abs(velocityX) >= 1.0f) {
                            deltaX += (velocityOffset / 2) * (-velocityX);
                        }
                    }
                    
                    // lastTouchX advances only when at least one pixel is applied, so sub-pixel
                    // moves add up instead of being lost.
                    if (Math.abs(deltaX) >= 1.0f) {
                        int newScrollX = (int)(getScrollX() + deltaX);
                        scrollTo(newScrollX, 0);
                        lastTouchX = x;
                    } else {
                        awakenScrollBars();
                    }
                } else {
                    return startDragIfMoved(motionEvent);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity(activePointerId);
                    int scrollX = getScrollX();
                    int pageOffset = (pageWidth + pageGap);
                    // Without a fling this rounds to the nearest page. A velocity above 600 px/s
                    // (finger moving right) caps the result at the page at or left of scrollX, and
                    // below -600 floors it at the next page. For example, a stride of 500 and
                    // scrollX 1100 give nearest page 2, then 2 for +800 and 3 for -800.
                    int finalPage = (scrollX + pageOffset / 2) / pageOffset;
                    if (velocityX > 600) {
                        finalPage = Math.min(finalPage, scrollX / pageOffset);
                    } else if (velocityX < -600) {
                        finalPage = Math.max(finalPage, (scrollX + pageOffset) / pageOffset);
                    } else {
                        // A slow release counts as no fling, so snapToPage uses its zero-velocity
                        // duration.
                        velocityX = 0;
                    }

                    snapToPage(wrapPageIndex(finalPage), velocityX);
                    touchState = TOUCH_STATE_REST;

                    activePointerId = -1;
                    releaseVelocityTracker();
                    scrollQuickly = false;
                } else {
                    // A release without a drag is a tap. performClick runs on the pager only when
                    // the hit-rectangle test below matches nothing, and the strict comparisons
                    // leave the rectangle edges unmatched.
                    boolean anyCilcked = false;
                    for (int i=0;i<getChildCount();i++) {
                        Rect rt = new Rect();
                        getChildAt(0).getHitRect(rt);
                        if (rt.left < motionEvent.getX()
                                && rt.right > motionEvent.getX()
                                && rt.top < motionEvent.getY()
                                && rt.bottom > motionEvent.getY()) {
                            anyCilcked = true;
                            break;
                        }
                    }

                    if (!anyCilcked)
                        performClick();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    // A cancelled drag settles on whichever page is nearest the visible centre,
                    // with no fling bias.
                    snapToPage(getVisibleCenterPage(), 0);
                }

                touchState = TOUCH_STATE_REST;
                activePointerId = -1;
                releaseVelocityTracker();
                scrollQuickly = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(motionEvent);
                scrollQuickly = false;
                break;
        }

        return true;
    }

    /**
     * A drag starts only after the horizontal movement reaches touchSlopX and the angle from
     * horizontal is under 45 degrees. For example, xDiff 30 and yDiff 20 give about 34 degrees,
     * which starts a drag. The result is also true if a drag had already started.
     */
    private boolean startDragIfMoved(MotionEvent motionEvent) {
        boolean xPaged = false;

        final int pointerIndex = motionEvent.findPointerIndex(activePointerId);
        if (pointerIndex != -1) {
            final float x = motionEvent.getX(pointerIndex);
            final float y = motionEvent.getY(pointerIndex);

            final float xDiff = Math.abs(x - downX);
            final float yDiff = Math.abs(y - downY);

            if (xDiff >= touchSlopX && 45.0d > Math.toDegrees(Math.atan2(yDiff, xDiff))) {
                touchState = TOUCH_STATE_SCROLLING;
                beginHardwareLayers();
            }

            xPaged = touchState == TOUCH_STATE_SCROLLING;
        }
        return xPaged;
    }

    /**
     * If the lifted pointer was the tracked one, tracking moves to the other of the first two
     * pointers. lastTouchX is reset so the scroll does not jump, and velocity is cleared because
     * its history belonged to the old finger.
     */
    private void handlePointerUp(MotionEvent motionEvent) {
        final int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = motionEvent.getPointerId(pointerIndex);

        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchX = motionEvent.getX(newPointerIndex);
            activePointerId = motionEvent.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Velocity 2500 and duration -1 are the defaults, and duration -1 means snapToPage computes
     * the duration itself.
     */
    public void snapToPage(int whichPage, SnapDirection direction) {
        snapToPage(whichPage, 2500, direction, -1);
    }

    public void snapToPage(int whichPage, int velocity) {
        snapToPage(whichPage, velocity, SnapDirection.Auto, -1);
    }
    
    public void snapToPage(int whichPage, SnapDirection direction, int duration) {
        snapToPage(whichPage, 2500, direction, duration);
    }

    protected void snapToPage(int whichPage, int velocity, SnapDirection direction, int duration) {
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        int newX = whichPage * (pageWidth + pageGap);

        // A call whose target equals the running animation's end is ignored, so repeated calls do
        // not restart the animation.
        if (scroller.isFinished() == false && scroller.getFinalX() == newX)
            return;

        final int sx = getScrollX();
        int delta = newX - sx;

        // A cyclic target can also be reached one full cycle to the left or right. For example,
        // with 5 pages at stride 500 and sx 2000, target page 0 gives deltas -2000, -4500 and 500,
        // and Auto picks 500, wrapping forward.
        if (isCyclic()) {
            int offset = getChildCount() * (pageWidth + pageGap);
            int leftDelta = (newX - offset) - sx;
            int rightDelta = (newX + offset) - sx;

            if (direction == SnapDirection.Left || direction == SnapDirection.Right) {
                int bestDelta = chooseScrollDelta(delta, leftDelta, rightDelta, direction == SnapDirection.Right);
                if (bestDelta == -1) {
                    direction = SnapDirection.Auto;
                }
                else {
                    delta = bestDelta;
                }
            }
            
            if (direction == SnapDirection.Auto) {
                int smallestDelta = delta;
                smallestDelta = Math.abs(smallestDelta) > Math.abs(leftDelta) ? leftDelta : smallestDelta;
                smallestDelta = Math.abs(smallestDelta) > Math.abs(rightDelta) ? rightDelta : smallestDelta;
                delta = smallestDelta;
            }
        }

        if (delta != 0) {
            if (duration <= 0) {
                // Each whole page of travel adds 350 ms. For example, delta 1000 with pageWidth
                // 500 gives (2 + 1) * 350 = 1050 ms, and a zero velocity adds another 100 ms.
                int baseDuration = (Math.abs(delta) / pageWidth + 1) * 350;
                int absVelocity = Math.abs(velocity);
                if (absVelocity > 0) {
                    duration = (int) (baseDuration + duration / (absVelocity / 2500f) * 0.4f);
                } else {
                    duration = baseDuration + 100;
                }
            }
            awakenScrollBars(duration);
            scroller.startScroll(sx, 0, delta, 0, duration);
            beginHardwareLayers();
        }

        invalidate();
        // currentPage takes the target at once, before the animation ends, while
        // getVisibleCenterPage follows the actual position.
        currentPage = whichPage;
    }

    /**
     * Starting from the direct delta, chooses a candidate whose sign matches the requested
     * direction, where positive means right and zero counts as left. -1 means nothing matched, and
     * the caller falls back to Auto.
     */
    protected int chooseScrollDelta(int scrollDelta, int leftScrollDelta, int rightScrollDelta, boolean scrollRight) {
        boolean isScrollRight = scrollDelta > 0;
        boolean isLeftScrollRight = leftScrollDelta > 0;
        boolean isRightScrollRight = rightScrollDelta > 0;

        int bestDeltaMatch = -1;
        if (isScrollRight == scrollRight) {
            bestDeltaMatch = scrollDelta;
        }
        int leftAbs = Math.abs(leftScrollDelta);
        int rightAbs = Math.abs(rightScrollDelta);
        if (isLeftScrollRight == scrollRight && (bestDeltaMatch == -1 || bestDeltaMatch > leftAbs)) {
            bestDeltaMatch = leftScrollDelta;
        }
        if (isRightScrollRight == scrollRight && (bestDeltaMatch == -1 || bestDeltaMatch > rightAbs)) {
            bestDeltaMatch = rightScrollDelta;
        }
        return bestDeltaMatch;
    }

    /**
     * The tracker is created lazily and freed by releaseVelocityTracker. Each touch handler calls
     * this first, so velocityTracker is not null when they later read it in the same call.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * While the Scroller runs, its position is copied through setScrollX, which calls the scrollTo
     * override below and so wraps in cyclic mode. postInvalidate keeps frames coming until the
     * animation ends, and once idle and not dragging each draw reaches onScrollFinished.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            if (getScrollX() != scroller.getCurrX()) {
                int scrollX = scroller.getCurrX();
                setScrollX(scrollX);

                onScrollPositionChanged();
            }
            postInvalidate();
        } else if (touchState == TOUCH_STATE_SCROLLING) {
            onScrollPositionChanged();
        } else {
            onScrollFinished();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Every page's size comes from the spec size, so an unbounded dimension is rejected with
        // an exception.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("PagedView does not support UNSPECIFIED mode.");
        }

        setMeasuredDimension(width, height);

        // In matrix mode children are measured at full size and shrunk later by view scale;
        // otherwise they are measured already shrunk.
        if (!useMatrixForLayoutScale) {
            width = (int)(width * layoutScale);
            height *= layoutScale;
        }

        // Each page is 1.041 times as wide as it is tall. For example, height 800 at scale 0.8
        // measures each child at 666 by 640.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(height * 1.041f), MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        // Each measure pass re-enables scrolling, so setScrollingEnabled(false) lasts only until
        // the next measure.
        setScrollingEnabled(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int pageOriginX = 0;
        int pageOriginY = top;
        // Page size comes from this view's height, not its width, using the same 1.041 aspect as
        // onMeasure.
        int normalWidth = (int)((bottom - top) * (1.041f));
        int normalHeight = bottom - top;
        float scale = layoutScale;
        if (normalWidth > 0 && normalHeight > 0) {
            if (layoutDirty) {
                if (scale == 1.0f) {
                    pageWidth = normalWidth;
                    fullPageWidth = normalHeight;
                } else {
                    // For example, scale 0.75 and normalWidth 1000 give (0.75 + 0.75 * 0.25 / 3) *
                    // 1000 = 812.
                    pageWidth = (int)((scale + ((1 - scale) * scale) / 3)* normalWidth);
                    fullPageWidth = pageWidth * normalHeight / normalWidth;
                }
            } else if (scale == 1.0f && (pageWidth != normalWidth || fullPageWidth != normalHeight)) {
                pageWidth = normalWidth;
                fullPageWidth = normalHeight;
            }

            // Continuing the example, 812 - 0.0625 * 1000 = 749.5, which truncates to scaleWidth
            // 749, so pageShrink is 63. The stride thus stays a little wider than the drawn page.
            int scaleWidth = (int) (pageWidth - (scale * (1 - scale) / 3f) * normalWidth);
            int scaleHeight = normalHeight * scaleWidth / normalWidth;
            pageShrink = pageWidth - scaleWidth;
            // Matrix mode places full-size children edge to edge from x 0 and shrinks them around
            // their pivot. The other mode lays out smaller children centred, with a gap of 30% of
            // the spare width.
            if (useMatrixForLayoutScale) {
                pageGap = 0;
                transformParams.scale = layoutScale;
                transformParams.pivotX = normalWidth / 2;
                transformParams.pivotY = getPivotY();
                firstPageOffset = 0;
            } else {
                pageGap = (int)((getWidth() - scaleWidth) * 0.3f);
                transformParams.scale = 1f;
                transformParams.pivotX = scaleWidth / 2;
                transformParams.pivotY = scaleHeight / 2;
                // Centres the first page in the view and moves it right by half the shrink, so
                // page 0 is centred when scrollX is 0.
                firstPageOffset = (getWidth() - pageWidth) / 2 + (normalWidth - scaleWidth) / 2;
                pageOriginX = firstPageOffset;
                // Moving the top down by pivotY times (1 - scale) keeps the shrunk pages at the
                // height a matrix scale around the same pivot would put them.
                pageOriginY = (int)(getPivotY() - (getPivotY() * layoutScale));
            }

            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.setScaleX(transformParams.scale);
                child.setScaleY(transformParams.scale);
                child.setPivotX(transformParams.pivotX);
                child.setPivotY(transformParams.pivotY);
                child.layout(pageOriginX, pageOriginY, pageOriginX + (useMatrixForLayoutScale ? normalWidth : scaleWidth), pageOriginY + (useMatrixForLayoutScale ? normalHeight : scaleHeight));
                pageOriginX += pageWidth + pageGap;
            }

            needsRelayout = false;
            layoutDirty = false;
            invalidate();
        }
    }

    public void setPageListener(PagedViewListener listener) {
        pageListener = listener;
    }

    public void removePageListener(PagedViewListener listener) {
        if (pageListener == listener) {
            pageListener = null;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns null only before currentPage is first set.
     */
    public View getCurrentPageView() {
        int pageIndex = getCurrentPage();
        if (pageIndex != -1)
            return getChildAt(pageIndex);
        else
            return null;
    }
    
    /**
     * Rounds scrollX to the nearest stride. For example, a stride of 500 and scrollX 740 give (740
     * + 250) / 500 = 1. Before layout, when pageWidth is 0, it falls back to currentPage.
     */
    public int getVisibleCenterPage() {
        int scrollX = getScrollX();
        if (pageWidth != 0) {
            return wrapPageIndex((scrollX + (pageWidth + pageGap)/2) / (pageWidth + pageGap));
        }
        else {
            return currentPage;
        }
    }

    /**
     * Jumps without animation. It cancels any running snap, clamps the page, and then calls
     * onScrollFinished so that an open scroll session is closed.
     */
    public void setCurrentPage(int currentPage) {
        if (scroller.isFinished() == false) {
            scroller.abortAnimation();
        }
        int newPage = Math.min(Math.max(currentPage, 0), Math.max(0, getChildCount() - 1));
        int newX = Math.max((pageWidth + pageGap) * newPage, 0);
        int currentScrollX = getScrollX();

        if (currentScrollX != newX) {
            scrollTo(newX, 0);
            onScrollPositionChanged();
        }
        if (this.currentPage != newPage) {
            this.currentPage = newPage;
        }
        onScrollFinished();
    }

    /**
     * This is the last page's origin plus the centring margin. For example, view width 1080,
     * pageWidth 812, gap 99 and 4 pages give 134 + 911 * 3 = 2867.
     */
    public int getMaxScrollX() {
        return (getWidth() - pageWidth)/2 + (pageWidth + pageGap) * (getChildCount() - 1);
    }

    public void scrollToNextPage() {
        // Outside cyclic mode wrapPageIndex clamps, so on the last page this stays where it is.
        snapToPage(wrapPageIndex(currentPage + 1), SnapDirection.Right);
    }

    public void setScrollQuickly(boolean quickly) {
        scrollQuickly = quickly;
    }

    private boolean cycleScrolling = false;
    public void setEnableCycleScrolling(boolean enable) {
        // Disabling cycling folds the position, or a running animation's target, back into one
        // cycle. The check keeps the modulo from running on a zero or negative width.
        if ((cycleScrolling = enable) == false) {
            int sx = getScrollX();
            if (!scroller.isFinished()) {
                sx = scroller.getFinalX();
                scroller.abortAnimation();
            }
            
            if (getMaxScrollX() + pageWidth > 0) {
                scrollTo(sx % (getMaxScrollX() + pageWidth), 0);
                onScrollPositionChanged();
            }
        }
    }

    /**
     * Cycling needs at least three pages, so that a wrapped page never has to appear on both sides
     * at once.
     */
    public boolean isCyclic() {
        return cycleScrolling && getChildCount() > 2;
    }

    public void scrollTo(int x, int y) {
        if (isCyclic()) {
            // In cyclic mode every scroll change passes through wrapping, including those made by
            // computeScroll through setScrollX.
            x = wrapScrollX(x);
        }

        super.scrollTo(x, y);
    }

    public int wrapPageIndex(int index) {
        if (isCyclic()) {
            int pageCount = getChildCount();
            if (pageCount > 0) {
                while (index < 0) {
                    index += pageCount;
                }
                return index % pageCount;
            }
            else {
                return 0;
            }
        }
        else {
            return Math.max(0, Math.min(index, getChildCount() - 1));
        }
    }

    /**
     * A position past getMaxScrollX is reduced modulo the full cycle width, and a negative one
     * gets whole cycles added until it is not negative. For example, a cycle of 2500 maps 2600 to
     * 100.
     */
    public int wrapScrollX(int x) {
        if (getChildCount() > 0) {
            int maxScrollX = getMaxScrollX();
            int wrapWidth = (pageWidth + pageGap) * getChildCount();
            if (x > maxScrollX) {
                x %= wrapWidth;
            }
            else if (x < 0) {
                while (x < 0) {
                    x += wrapWidth;
                }
            }
        }
        return x;
    }

    /**
     * dispatchDraw sets these once per frame, and drawChild reads them in the same pass to decide
     * which edge page to shift.
     */
    boolean overscrollEnd;
    boolean overscrollStart;
    protected void dispatchDraw(Canvas canvas) {
        if (isCyclic()) {
            int scrollX = getScrollX();
            int cycleEndThreshold = getMaxScrollX() - (pageWidth + pageGap);
            overscrollStart = overscrollEnd = false;
            // Within one stride of the end, page 0 must appear after the last page. Left of the
            // centring margin, the last page must appear before page 0.
            if (scrollX > cycleEndThreshold) {
                overscrollEnd = true;
            }
            else if (scrollX < (getWidth() - pageWidth) / 2) {
                overscrollStart = true;
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        // The framework consults this only when the effect enabled custom drawing order in
        // setScrollTransitionEffect. currentPage is passed as the third argument.
        return scrollTransitionEffect != null
                ? scrollTransitionEffect.getChildDrawOrder(childCount, index, currentPage)
                : super.getChildDrawingOrder(childCount, index);
    }

    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child.getVisibility() == View.VISIBLE) {
            int childIndex = indexOfChild(child);
            int childCount = getChildCount();
            int pageIndex = getVisibleCenterPage();
            // Only the centre page and its two neighbours are drawn. Outside cyclic mode the
            // neighbour indices clamp, so at either end they repeat the centre page.
            if (childIndex != pageIndex
                    && childIndex != wrapPageIndex(pageIndex - 1)
                    && childIndex != wrapPageIndex(pageIndex + 1))
                return false;

            if (isCyclic() == false) {
                return drawPage(childIndex, getScrollX(), canvas, child, drawingTime);
            }

            int translateX = 0;
            boolean translate = (overscrollEnd && childIndex == 0) || (overscrollStart && childIndex == childCount - 1);

            if (translate) {
                canvas.save();
                // Shifting by one full cycle draws the wrapped page next to its visual neighbour
                // without moving its layout position.
                translateX = (childCount * (pageWidth + pageGap));
                if (overscrollEnd) {
                    canvas.translate(translateX, 0);
                } else if (overscrollStart) {
                    canvas.translate(-translateX, 0);
                }
            }

            boolean drawn = drawPage(childIndex, getScrollX(), canvas, child, drawingTime);

            if (translate) {
                canvas.restore();
            }

            return drawn;
        }
        else {
            return false;
        }
    }

    /**
     * Reused by every drawPage call, so no Rect is allocated per frame.
     */
    private final Rect clipBounds = new Rect();
    private boolean drawPage(int childIndex, int scrollX, Canvas canvas, View child, long drawingTime) {
        int pageOrigin = firstPageOffset + childIndex * pageWidth;
        float pageOffset = getPageOffset(childIndex);
        // Offsets beyond one page collapse to 0 unless the layout is scaled down
        float offsetLimit;
        if (layoutScale < 1f) {
            offsetLimit = 1f;
        } else {
            offsetLimit = 0f;
        }

        if (pageOffset > 1f) {
            pageOffset = 1f * offsetLimit;
        } else if (pageOffset < -1f) {
            pageOffset = -1f * offsetLimit;
        }

        boolean drawn = false;
        // The transformed path runs while a scroll session is open or the page is off-centre. A
        // settled, centred page is drawn directly after its effect resets it.
        if (hardwareLayerActive || pageOffset != 0f) {
            canvas.save();

            // Effects work in page-local coordinates, so the canvas is moved to the page origin
            // before the effect and moved back for super.drawChild, because the child already
            // carries its layout offset.
            canvas.translate(pageOrigin, 0);

            if (isClipping()) {
                int clipWidth = getContext().getResources().getDisplayMetrics().heightPixels;
                clipBounds.set(canvas.getClipBounds());
                clipBounds.top = 0;
                clipBounds.bottom = clipWidth;
                // Extends the clip vertically to the display height so that an effect can draw
                // beyond the page's top and bottom.
                canvas.clipRect(clipBounds, Region.Op.UNION);
            }

            if (applyScrollTransition(canvas, pageOffset, child, pageWidth, fullPageWidth, pageShrink)) {
                canvas.translate(-pageOrigin, 0);

                drawn = super.drawChild(canvas, child, drawingTime);

                canvas.translate(pageOrigin, 0);

                drawTransitionOverlay(canvas, pageOffset, child);
            }

            canvas.restore();
        } else {
            prepareTransitionView(child);
            drawn = super.drawChild(canvas, child, drawingTime);
        }

        return drawn;
    }

    public void setTouchSlopX(int touchSlopX) {
        this.touchSlopX = touchSlopX;
    }

    public void setTouchSlopY(int touchSlopY) {
        this.touchSlopY = touchSlopY;
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }
    
    public void setSingleChildScrollingEnabled(boolean singleChildScrollingEnabled) {
        this.singleChildScrollingEnabled = singleChildScrollingEnabled;
    }

    public float getPageOffset(int childIndex) {
        int scrollX = getScrollX();
        int pageOffset = (pageWidth + pageGap) * childIndex;
        // In cyclic mode page 0 is treated as lying after the last page once scrollX passes the
        // end, and the last page as lying before page 0 when scrollX is negative, so offsets stay
        // small across the seam.
        int cycleEndThreshold = getMaxScrollX();
        if (isCyclic()) {
            if (scrollX > cycleEndThreshold && childIndex == 0) {
                pageOffset += cycleEndThreshold + pageWidth;
            } else if (scrollX < 0 && childIndex == getChildCount() - 1) {
                pageOffset -= cycleEndThreshold + pageWidth;
            }
        }
        // Returns 0 when the page sits at the scroll position, and ±1 one page away. For example,
        // a stride of 500, child 2 and scrollX 750 gives (1000 - 750) / 500 = 0.5.
        return (float)(pageOffset - scrollX) / (float)(pageWidth + pageGap);
    }

    private ScrollTransitionEffect scrollTransitionEffect;

    /**
     * The outgoing effect's prepareTransitionView runs on every child before it is replaced, so no
     * transform from the old effect stays behind.
     */
    public void setScrollTransitionEffect(ScrollTransitionEffect effect) {
        if (scrollTransitionEffect != null) {
            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                scrollTransitionEffect.prepareTransitionView(getChildAt(i), transformParams);
            }
        }

        scrollTransitionEffect = effect;
        if (effect != null) {
            setChildrenDrawingOrderEnabled(effect.isChildrenDrawingOrderEnabled());
            invalidate();
        }
    }

    public ScrollTransitionEffect getScrollTransitionEffect() {
        return scrollTransitionEffect;
    }

    /**
     * With no effect, the page is drawn unchanged. In preview mode an effect that also implements
     * OffsetTransitionEffect gets pageShrink instead of TransformParams.
     */
    protected boolean applyScrollTransition(Canvas canvas, float pageOffset, View child, int pageWidth, int fullPageWidth, int pageShrink) {
        return scrollTransitionEffect != null
                ? previewMode && scrollTransitionEffect instanceof OffsetTransitionEffect
                ? ((OffsetTransitionEffect)scrollTransitionEffect).applyTransition(canvas, pageOffset, child, pageWidth, fullPageWidth, pageShrink)
                : scrollTransitionEffect.applyTransition(canvas, pageOffset, child, pageWidth, fullPageWidth, transformParams)
                : true;
    }

    protected void drawTransitionOverlay(Canvas canvas, float pageOffset, View child) {
        if (scrollTransitionEffect != null) {
            if (previewMode && scrollTransitionEffect instanceof OffsetTransitionEffect) {
                ((OffsetTransitionEffect)scrollTransitionEffect).drawOverlay(canvas, pageOffset, child, layoutScale);
            }
            else {
                scrollTransitionEffect.drawTransitionOverlay(canvas, pageOffset, child, transformParams);
            }
        }
    }

    protected void prepareTransitionView(View child) {
        if (scrollTransitionEffect != null) {
            scrollTransitionEffect.prepareTransitionView(child, transformParams);
        }
    }

    /**
     * Clipping is requested by the effect, and with no effect there is none.
     */
    protected boolean isClipping() {
        return scrollTransitionEffect != null ? scrollTransitionEffect.clipsPages() : false;
    }
    
    /**
     * Starts a three-step nudge from x 0: half a stride forward, a full stride back, then half
     * forward again, driven by onScrollFinished. The last step re-enables the view.
     */
    public void scrollHalfPage() {
        pendingHalfScroll = true;
        scroller.startScroll(0, 0, ((pageWidth + pageGap))/2, 0, (1000));
        invalidate();
    }
    
    /**
     * Returns the stride including the gap, not the pageWidth field.
     */
    public int getPageWidth() {
        return pageWidth + pageGap;
    }
}
