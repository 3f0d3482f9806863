/*
 * A placeholder pager page with no content. It consumes every touch and refuses swipes to any
 * index. Each time the pager reports that the page has settled, it signals load completion to its
 * registered listener. The selection, scrolling and invalidation callbacks do nothing.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class AppNoneChildView extends LinearLayout implements PagerContainerPopupView.PageSwitchGuard, PagerContainerPopupView.PagerChild {

    private PagerContainerPopupView.ChildLoadCompleteListener childLoadCompleteListener;

    public AppNoneChildView(Context context) {
        this(context, null);
    }

    public AppNoneChildView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public AppNoneChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean canSwipeTo(int toIndex) {
        return false;
    }

    @Override
    public void setSelectedState(boolean selected) {
    }

    @Override
    public void onPageSettled() {
        // With no listener registered, a settle is ignored; with one, every settle fires it, not
        // just the first.
        if (childLoadCompleteListener != null) {
            childLoadCompleteListener.onLoadComplete();
        }
    }

    @Override
    public void onPageScrolling() {
    }

    public int getLoadStatus() {
        return 3;
    }

    @Override
    public void setOnChildLoadCompleteListener(PagerContainerPopupView.ChildLoadCompleteListener listener) {
        this.childLoadCompleteListener = listener;
    }

    @Override
    public void onInvalidated() {
    }
}
