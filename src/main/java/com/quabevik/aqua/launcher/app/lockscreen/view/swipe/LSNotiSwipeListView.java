/*
 * A ListView of lock-screen notifications whose rows can be swiped sideways. After inflation it
 * builds a SwipeTouchListener that uses this view as both its list and its callback, installs it
 * for touch and scroll events, and relays its callbacks to an optional SwipeListViewListener.
 * dismissVisibleItems hands the visible non-ongoing rows to that listener for a bulk slide-out.
 * onMeasure caps the height at maxHeight and shows the dividers only while the cap applies.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.quabevik.aqua.launcher.app.lockscreen.controller.LSNotiData;

import java.util.ArrayList;
import java.util.List;

public class LSNotiSwipeListView extends ListView implements SwipeTouchListener.SwipeCallback {

    /**
     * Receives the relayed events: onAnimationsFinished follows a bulk dismissVisibleItems
     * slide-out, and onSwipeFinished follows the end of each swipe.
     */
    public interface SwipeListViewListener {

        void onAnimationsFinished();
        void onSwipeFinished();

        /**
         * Return whether the item at the given position is swipeable
         * @param position the index of list view
         */
        boolean canSwipe(int position);

        /**
         * Callback when the item at the given position has been swiped away
         * @param position the index of list view
         * @param dismissRight the swipe occurred from left to right
         */
        void onItemSwiped(int position, boolean dismissRight);
    }

    private SwipeTouchListener touchListener;
    private SwipeListViewListener swipeListener;

    private View dividerTop;
    private View dividerBottom;

    /**
     * Height cap in pixels used by onMeasure; it stays 0 until setMaxHeight is called.
     */
    private int maxHeight = 0;

    public LSNotiSwipeListView(Context context) {
        super(context);
    }

    public LSNotiSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSNotiSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        touchListener = new SwipeTouchListener(this, this);
        setOnTouchListener(touchListener);
        // The scroll listener lets the touch listener block swipes while the user drags the list.
        setOnScrollListener(touchListener.getScrollListener());
    }

    public void setDividerViews(View dividerTop, View dividerBottom) {
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
    }

    public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
        this.swipeListener = swipeListViewListener;
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
    }

    @Override
    public boolean canSwipe(int position) {
        // With no listener set, no row can be swiped.
        return swipeListener != null ? swipeListener.canSwipe(position) : false;
    }

    @Override
    public void onItemSwiped(int position, boolean dismissRight) {
        if (swipeListener != null)
            swipeListener.onItemSwiped(position, dismissRight);
    }

    @Override
    public void onItemsDismissed() {
        if (swipeListener != null)
            swipeListener.onAnimationsFinished();
    }

    @Override
    public void onSwipeEnded() {
        if (swipeListener != null)
            swipeListener.onSwipeFinished();
    }

    public void dismissVisibleItems() {
        List<View> views = new ArrayList<>();

        final int firstPosition = getFirstVisiblePosition();
        final int lastPosition = getLastVisiblePosition();
        // Adapter positions map to child indexes by subtracting the first visible position, e.g.
        // position 7 with first 5 is child 2; every item is cast, so the adapter must hold
        // LSNotiData or null.
        for (int position = firstPosition; position <= lastPosition; position++) {
            LSNotiData item = (LSNotiData) getItemAtPosition(position);
            if (item != null && !item.isOngoing())
                views.add(getChildAt(position - firstPosition));
        }

        // If every visible item is ongoing, nothing is animated and no finish callback fires.
        if (!views.isEmpty())
            touchListener.animateDismiss(views);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int visibility = View.INVISIBLE;
        // Example: maxHeight 400 and content measuring 650 gives a 400-pixel list with both
        // dividers visible; content of 300 keeps its height and hides them as INVISIBLE, so they
        // still take space.
        if (getMeasuredHeight() > maxHeight) {
            visibility = View.VISIBLE;
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }

        setDividersVisibility(visibility);
    }

    private void setDividersVisibility(int visibility) {
        if (dividerTop != null && dividerTop.getVisibility() != visibility)
            dividerTop.setVisibility(visibility);

        if (dividerBottom != null && dividerBottom.getVisibility() != visibility)
            dividerBottom.setVisibility(visibility);
    }
}
