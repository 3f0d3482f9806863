/*
 * A ViewPager whose touch handling can be forced to consume or ignore all touches, which routes
 * page-change callbacks through an indicator's listener, and which can drop its own saved paging
 * state on restore. setIndicatorPagerListener must be called before setOnPageChangeListener,
 * because the latter only hands the listener to the indicator as its delegate. Each setAdapter
 * call also tells the indicator to re-register on the new adapter and rebuild its titles.
 */
package com.quabevik.aqua.launcher.app.view.workspaceedit;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    // 1: consume all touches, 2: ignore all touches, otherwise default ViewPager handling
    private int touchInterceptMode = 2;
    private ViewPagerIndicator.PagerListener indicatorListener;
    private boolean useRestoreInstanceState = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchIntercept(int intercept) {
        this.touchInterceptMode = intercept;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // The listener is never registered with the superclass. If no indicator listener has been
        // set yet, it is dropped.
        if (indicatorListener != null)
            indicatorListener.setDelegateListener(listener);
    }

    public void setIndicatorPagerListener(ViewPagerIndicator.PagerListener indicatorListener) {
        this.indicatorListener = indicatorListener;
        // Calling super directly makes the indicator's listener the pager's real listener. The
        // overridden method would only set a delegate.
        super.setOnPageChangeListener(this.indicatorListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        if (indicatorListener != null)
            indicatorListener.onAdapterReplaced(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (touchInterceptMode) {
            case 1:
                // Mode 1 claims every touch from the children. onTouchEvent then consumes it
                // without scrolling, so the pager is frozen and its pages get no input.
                return true;
            case 2:
                // Mode 2 leaves all touches to the children and never starts a swipe.
                return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (touchInterceptMode) {
            case 1:
                return true;
            case 2:
                return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setUseRestoreInstanceState(boolean isUse) {
        this.useRestoreInstanceState = isUse;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // When restoring is disabled, only the base View state inside the pager's SavedState is
        // restored, so the saved current page is discarded. States of any other type pass through
        // unchanged.
        if (!useRestoreInstanceState && state instanceof SavedState) {
            super.onRestoreInstanceState(((SavedState) state).getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
