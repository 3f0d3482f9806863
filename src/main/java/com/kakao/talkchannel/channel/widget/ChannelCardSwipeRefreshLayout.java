/*
 * Pull-to-refresh container that gives up a gesture when it moves more sideways than vertically,
 * leaving horizontal swipes to its children. onInterceptTouchEvent records the first pointer's
 * position on ACTION_DOWN and compares later moves against it. Every other case defers to
 * SwipeRefreshLayout. The progress colours are fixed at construction.
 */
package com.kakao.talkchannel.channel.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quabevik.aqua.launcher.libcore.R;

/**
 * Channel Card에서 사용하기 위한 SwipRefreshLayout.
 *
 */
public class ChannelCardSwipeRefreshLayout extends SwipeRefreshLayout {
    private static final int INVALID_POINTER = -1;  // The active pointer ID.

    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * Set on every ACTION_DOWN and never reset here, so later moves are always compared with the
     * most recent down event.
     */
    private int mActivePointerId = INVALID_POINTER;

    /**
     * 생성자.
     * @param context context
     */
    public ChannelCardSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    /**
     * 생성자.
     * @param context Context
     * @param attrs AttributeSet
     */
    public ChannelCardSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // All four scheme entries are the same colour resource, so the indicator shows a single
        // colour.
        setColorScheme(R.color.background_2, R.color.background_2, R.color.background_2, R.color.background_2);
    }

    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        // Returns -1 when the pointer is not in this event; the move handling treats that as a
        // lost pointer and does not intercept.
        return index < 0 ? -1 : MotionEventCompat.getY(ev, index);
    }

    private float getMotionEventX(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        return index < 0 ? -1 : MotionEventCompat.getX(ev, index);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mInitialMotionX = getMotionEventX(ev, mActivePointerId);
                mInitialMotionY = getMotionEventY(ev, mActivePointerId);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId != INVALID_POINTER) {
                    float currentMotionX = getMotionEventX(ev, mActivePointerId);
                    float currentMotionY = getMotionEventY(ev, mActivePointerId);

                    if (currentMotionY != -1) {
                        float xDiff = currentMotionX - mInitialMotionX;
                        float yDiff = currentMotionY - mInitialMotionY;

                        // For example, a move of 30px sideways and 10px down is not intercepted.
                        // With 5px sideways and 40px down, or with equal distances,
                        // SwipeRefreshLayout decides.
                        if (Math.abs(yDiff) < Math.abs(xDiff)) {
                            // swipe gesture: left, right
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    // Without a recorded pointer, a move is never intercepted here.
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
