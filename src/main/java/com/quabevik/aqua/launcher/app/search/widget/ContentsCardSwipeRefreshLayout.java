package com.quabevik.aqua.launcher.app.search.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * websearch 카드뷰 새로고침 layout 클래스
 */

public class ContentsCardSwipeRefreshLayout extends SwipeRefreshLayout{

    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private ListView listView;

    private float downX;
    private float downY;

    public ContentsCardSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ContentsCardSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns -1 when the tracked pointer is not in this event.
     */
    private float getPointerY(MotionEvent event, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);

        if (pointerIndex < 0) {
            return -1;
        }

        return MotionEventCompat.getY(event, pointerIndex);
    }

    private float getPointerX(MotionEvent event, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);

        if (pointerIndex < 0) {
            return -1;
        }

        return MotionEventCompat.getX(event, pointerIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An IllegalArgumentException from the superclass is swallowed, and the event is then
        // reported as consumed.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException ignored) {
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // Tracks the first pointer of the gesture. Later pointers do not change it.
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                downX = getPointerX(event, activePointerId);
                downY = getPointerY(event, activePointerId);
                break;

            case MotionEvent.ACTION_MOVE: {
                if(activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    return false;
                }

                float x = getPointerX(event, activePointerId);
                float y = getPointerY(event, activePointerId);

                // -1 means the tracked pointer is gone, so the event is not intercepted. Only y is
                // checked.
                if (y == -1) {
                    return false;
                }

                // Movement is measured from the down point, not from the previous move.
                float dx = x - downX;
                float dy = y - downY;

                // horizontal drags are left to the children
                if (Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
            }
        }
        // Down events and mainly vertical moves fall through to the normal refresh handling.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean canChildScrollUp() {
        // When position 0 is first but its top sits above the list's top padding, the list
        // counts as scrollable. A pull then scrolls it instead of starting a refresh.
        if(listView != null && listView.getFirstVisiblePosition() == 0 && listView.getListPaddingTop() > getVisiblePositionTop()) {
            return true;
        } else {
            return super.canChildScrollUp();
        }
    }

    /**
     * Without a list, canChildScrollUp falls back to the superclass.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Where the refresh spinner rests. The support library this builds against (19.1.0) shows its
     * refresh state as a bar along the top edge, with no spinner to place, so the bar stays there.
     */
    public void setProgressViewOffset(boolean scale, int start, int end) {
    }

    /**
     * Top of the first child, or 0 when there is no list or it has no children.
     */
    private int getVisiblePositionTop() {
        // 0 의 position 이 hidden 일 경우 고려

        if(listView != null && listView.getChildCount() > 0) {
            return listView.getChildAt(0).getTop();
        }
        return 0;
    }
}
