/*
 * Container row for the lock-screen notification list that gives each child added through
 * addItemView the notification item background and takes part in swipe handling as a row view. The
 * swipe listener drives resetSwipe and closeSwipe, which only move this view's alpha between half
 * and full opacity.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child.notification;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.app.lockscreen.view.swipe.SwipeTouchListener;
import com.quabevik.aqua.launcher.resources.ResourceIds.Drawable2;

public class LSNotificationListHeaderView extends FrameLayout implements SwipeTouchListener.SwipeRowView {
    public LSNotificationListHeaderView(Context context) {
        super(context);
    }

    public LSNotificationListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSNotificationListHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LSNotificationListHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The item background is set on the child before it is attached. Children added with addView
     * directly keep their own background.
     */
    public void addItemView(View child) {
        child.setBackgroundDrawable(getResources().getDrawable(Drawable2.ls_notification_item_bg));
        addView(child);
    }

    @Override
    public void resetSwipe() {
        setAlpha(0.5f);
    }

    @Override
    public void closeSwipe() {
        setAlpha(1.0f);
    }
}
