/*
 * Scrolls a ListView back to its first item with an animated, speed-capped motion. scrollToTop
 * ends any running fling through reflection and records the first visible position and its top
 * offset. It hands them to a SmoothScrollRunnable that reposts itself on the list each frame,
 * growing that row's offset with setSelectionFromTop by distances from a Scroller. The run stops
 * when the top is reached or maxScrollDuration passes, snaps to the target and calls an optional
 * listener on a later post.
 */
package com.quabevik.aqua.launcher.util;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ListViewScroller {
    private ListView listView;
    /**
     * Pixels, converted once from dp in the constructor; it sets both the total Scroller distance
     * and the per-frame cap.
     */
    private int scrollUnit;
    private int maxScrollDuration;
    private Interpolator scrollInterpolator;

    public ListViewScroller(ListView listView) {
        // Defaults are a 150 dp scroll unit, a 1000 ms cap and no interpolator, which leaves
        // Scroller's default.
        this(listView, 150, 1000);
    }

    public ListViewScroller(ListView listView, int scrollUnitDp, int maxScrollDuration) {
        this(listView, scrollUnitDp, maxScrollDuration, null);
    }

    public ListViewScroller(ListView listView, int scrollUnitDp, int maxScrollDuration, Interpolator interpolator) {
        this.listView = listView;
        this.scrollUnit = DimensionUtils.dpToPx(scrollUnitDp);
        this.maxScrollDuration = maxScrollDuration;
        this.scrollInterpolator = interpolator;
    }

    public void scrollToTop() {
        scrollToTop((OnScrollEndListener) null);
    }

    public void scrollToTop(OnScrollEndListener onScrollEndListener) {
        stopFling();
        int offset = getTopOffset(listView, 0);
        int scrollTarget = listView.getFirstVisiblePosition();
        new SmoothScrollRunnable(scrollTarget, offset, 0, scrollInterpolator).start(onScrollEndListener);
    }

    public void stopFling() {
        // AbsListView#mFlingRunnable
        try {
            // Relies on AbsListView's private mFlingRunnable and FlingRunnable.endFling; any
            // reflection failure is ignored and the fling keeps running.
            Field field = AbsListView.class.getDeclaredField("mFlingRunnable");
            field.setAccessible(true);
            Object flingRunnable = field.get(listView);
            if (flingRunnable != null) {
                // FlingRunnable#endFling
                Class flingRunnableCls = Class.forName("android.widget.AbsListView$FlingRunnable");
                Method endFling = flingRunnableCls.getDeclaredMethod("endFling");
                endFling.setAccessible(true);
                endFling.invoke(flingRunnable);
            }
        } catch (Exception e) {
        }
    }

    public static int getFirstItemOffset(ListView listView) {
        return getTopOffset(listView, 0);
    }

    public static int getTopOffset(ListView listView, int position) {
        // Returns top plus top padding of the child at index position, of the last child when
        // position is past the end, and 0 when there are no children. With children at tops 0, 120
        // and 240 and no padding, position 1 gives 120 and position 5 gives 240.
        int topOffset = 0;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            topOffset = child.getTop() + child.getPaddingTop();
            if (i == position) break;
        }

        return topOffset;
    }

    private class SmoothScrollRunnable implements Runnable {
        private int startPosition;
        private int startOffset;
        private int targetPosition;
        private long startTime;
        private Scroller scroller;
        private boolean reachedTarget;
        private OnScrollEndListener endListener;
        private int totalScrolled;
        private int lastY;

        public SmoothScrollRunnable(int startPosition, int startOffset, int targetPosition, Interpolator interpolator) {
            this.scroller = new Scroller(listView.getContext(), interpolator);
            this.targetPosition = targetPosition;
            this.startPosition = startPosition;
            this.startOffset = startOffset;
        }

        public void start(OnScrollEndListener endListener) {
            this.endListener = endListener;
            startTime = System.currentTimeMillis();
            scroller.startScroll(0, 0, 0, scrollUnit * 50 * 3, 3000);
            listView.post(this);
        }

        @Override
        public void run() {
            scroller.computeScrollOffset();

            // Finishes on the second frame where the condition holds, not necessarily consecutive,
            // because reachedTarget is never reset. The first such frame only sets the flag and
            // still scrolls. The condition is the top row at or above the target with no negative
            // offset, or maxScrollDuration elapsed.
            if ((listView.getFirstVisiblePosition() <= targetPosition && getFirstItemOffset(listView) >= 0) || (System.currentTimeMillis() - startTime >= maxScrollDuration)) {
                if (!reachedTarget) {
                    reachedTarget = true;
                } else {
                    listView.setSelection(targetPosition);
                    finish();
                    return;
                }
            }

            int y = scroller.getCurrY();
            int scrollDiff = y - lastY;
            // Each frame moves at most three scroll units. With scrollUnit 300, a Scroller jump of
            // 1200 is applied as 900, and the remainder is not carried over since lastY still
            // advances.
            if (scrollDiff > scrollUnit * 3) {
                totalScrolled += scrollUnit * 3;
            } else {
                totalScrolled += scrollDiff;
            }
            lastY = y;
            listView.setSelectionFromTop(startPosition, startOffset + totalScrolled);
            listView.post(this);
        }

        private void finish() {
            scroller.forceFinished(true);
            if (endListener != null) {
                // The listener runs on a later post, after the final setSelection.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        endListener.onScrollEnd();
                    }
                });
            }
        }
    }

    public interface OnScrollEndListener {
        public void onScrollEnd();
    }
}
