/*
 * Wraps a CustomViewPager and watches touches without taking them. When the current page
 * implements PageScrollListener and refuses a swipe direction, the container moves the pager
 * itself through fake drags; touches that start on the indicator are left alone. Every path
 * returns RelativeLayout's own intercept result, so children still receive the events.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.quabevik.aqua.launcher.app.view.workspaceedit.CustomViewPager;
import com.quabevik.aqua.launcher.app.view.workspaceedit.ViewPagerIndicator;

public class ScrollablePagerContainerView extends RelativeLayout {

    public static interface PageScrollListener {
        /**
         * Asked with the current swipe direction; returning false makes the container drive the
         * pager by fake drags.
         */
        boolean isScrollAllowed(int page);
    }

    public ScrollablePagerContainerView(Context context) {
        super(context);
    }

    public ScrollablePagerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollablePagerContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private CustomViewPager viewPager;
    private ViewPagerIndicator indicator;
    private int touchSlop;
    private float downX;
    private int width;
    private int lastOffset;
    private boolean touchOnIndicator = false;
    private boolean scrollingEnabled = true;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Set only when the view is inflated from a layout; a view built in code keeps 0 here.
        touchSlop = vc.getScaledTouchSlop();
    }

    public void setViewPager(CustomViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setViewPagerIndicator(ViewPagerIndicator indicator) {
        this.indicator = indicator;
    }

    public void setPagerScrollingEnabled(boolean enabled) {
        this.scrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling disabled nothing is tracked, and the pager's intercept mode is left
        // unchanged.
        if (!scrollingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        
        boolean result = false;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            width = getWidth();

            if (indicator != null) {
                Rect indicatorRect = new Rect();
                indicator.getLocalVisibleRect(indicatorRect);
                // The indicator's visible rect is mapped into this view's coordinates so it can be
                // tested against the event position.
                offsetDescendantRectToMyCoords(indicator, indicatorRect);
                touchOnIndicator = indicatorRect.contains((int)ev.getX(), (int)ev.getY());
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touchOnIndicator = false;
            lastOffset = 0;
            downX = 0;
            // setViewPager must have been called before touches arrive, since up, cancel and move
            // all use the pager.
            if (viewPager.isFakeDragging()) {
                viewPager.endFakeDrag();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            boolean isLeftMove = (downX - ev.getX() > 0) ? true : false;
            // A backward move on the first page and a forward move on the last page are skipped,
            // with the pager's child count taken as the page count.
            if (!(viewPager.getCurrentItem() == 0 && !isLeftMove)
                    && !(viewPager.getCurrentItem() == viewPager.getChildCount() - 1 && isLeftMove)) {
                // 1: moving towards the next page, 0: towards the previous page
                result = shouldBlockScroll(isLeftMove ? 1 : 0);
            }            
            break;
        }

        // touch intercept mode of the pager: 1 intercepts, 2 does not
        if (result && !touchOnIndicator) {
            if (!viewPager.isFakeDragging()) {
                // A fake drag starts only once the finger has moved past the touch slop from the
                // down position.
                if (Math.abs(downX - ev.getX()) > touchSlop) {
                    viewPager.beginFakeDrag();
                } else {
                    viewPager.setTouchIntercept(2);
                    return super.onInterceptTouchEvent(ev);
                }
            }
            
            // width / 100 is integer division. For a width of 1080, fake is 10 and a 216 px
            // leftward move gives offset 200; widths that are not multiples of 100 scale the
            // offset slightly down.
            float fake = (float)(width / 100);
            int offset = (int)(((downX - ev.getX()) / (float)getWidth() * fake) * 100);
            // Only the change since the last move is applied. It is negated because a leftward
            // finger move gives a positive offset; offset 250 after 200 gives fakeDragBy(-50).
            int dragDiff = (offset - lastOffset) * -1;
            viewPager.fakeDragBy(dragDiff);
            lastOffset = offset;
            viewPager.setTouchIntercept(1);
            return super.onInterceptTouchEvent(ev);
            
        } else {
            viewPager.setTouchIntercept(2);
            return super.onInterceptTouchEvent(ev);
        }        
    }

    /**
     * Looks up the page as the child at the current item's index. A page that does not implement
     * PageScrollListener never blocks.
     */
    private boolean shouldBlockScroll(int action) {
        final int current = viewPager.getCurrentItem();
        View page = viewPager.getChildAt(current);
        if (page instanceof PageScrollListener) {
            PageScrollListener listner = (PageScrollListener) page;
            return !listner.isScrollAllowed(action);
        }
        return false;
    }

}
