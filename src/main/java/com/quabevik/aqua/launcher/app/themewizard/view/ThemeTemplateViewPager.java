/*
 * A ViewPager that claims a touch gesture for paging only once horizontal movement from the down
 * point exceeds the touch slop, leaving shorter touches to its children.
 */
package com.quabevik.aqua.launcher.app.themewizard.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ThemeTemplateViewPager extends ViewPager {

    private int touchSlop;
    private int downX;
    private boolean dragging;

    public ThemeTemplateViewPager(Context context) {
        super(context);
    }

    public ThemeTemplateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the pager comes from XML; a pager built in code keeps
        // touchSlop at 0, so any horizontal move is intercepted.
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                dragging = false;
                // ACTION_DOWN is also fed to the pager's own onTouchEvent, so it already has the
                // gesture's start point when it later intercepts a drag.
                onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(downX - ev.getX()) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    return true;
                }
                break;
        }
        return false;
    }
}
