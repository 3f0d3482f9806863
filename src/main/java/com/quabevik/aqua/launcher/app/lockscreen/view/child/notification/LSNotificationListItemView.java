/*
 * Row view showing one lock-screen notification. onFinishInflate looks up the icon, title, message
 * and time views from the inflated layout, and bindData fills them from an LSNotiData. bindData
 * must run only after inflation, since until then the four view fields are null. As a swipe row it
 * dims to half alpha on resetSwipe and returns to full alpha on closeSwipe.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child.notification;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.lockscreen.controller.LSNotiData;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;
import com.quabevik.aqua.launcher.app.lockscreen.view.swipe.SwipeTouchListener;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;

public class LSNotificationListItemView extends FrameLayout implements SwipeTouchListener.SwipeRowView {
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView timeView;
    
    public LSNotificationListItemView(Context context) {
        super(context);
    }

    public LSNotificationListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSNotificationListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LSNotificationListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        iconView = (ImageView) findViewById(Id.icon);
        titleView = (TextView) findViewById(Id.title);
        messageView = (TextView) findViewById(Id.message);
        timeView = (TextView) findViewById(Id.time);
    }
    
    /**
     * When isNewNoti is true, the row shows the label as its title and a fixed new-notification
     * string as its message, instead of the notification's own title and text. The icon and the
     * relative time are set in both cases.
     */
    public void bindData(LSNotiData data, boolean isNewNoti) {
        Drawable icon = data.loadIcon(getContext());
        iconView.setImageDrawable(icon);
        
        if (isNewNoti) {
            titleView.setText(data.getLabel());
            messageView.setText(StringIds.lockscreen_new_notification_message);
        }
        else {
            titleView.setText(data.getTitle());
            messageView.setText(data.getText());
        }
        
        // The time is shown relative to now, as formatted by LockScreenUtils from the value that
        // getTime returns.
        timeView.setText(LockScreenUtils.formatRelativeTime(getContext(), data.getTime()));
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
