/*
 * A snackbar-style panel inflated from a layout that shows either a description with an action
 * text and separator, or a user photo with two lines of user text. Setting a description switches
 * to the first mode and setting user info switches to the second. The panel also consumes every
 * touch that reaches it.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;

public class SnackBarView extends FrameLayout {

    private FrameLayout userInfoContainer;
    private ImageView userPhoto;
    private TextView descriptionText;
    private TextView userDescTop;
    private TextView userDescBottom;
    private TextView actionText;
    private View separator;

    public SnackBarView(Context context) {
        this(context, null);
    }

    public SnackBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnackBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated into this view, so the lookups below must find each id there.
        inflater.inflate(Layout2.snackbar_view, this);
        descriptionText = (TextView) findViewById(Id.description_text);
        actionText = (TextView) findViewById(Id.action_text);
        separator = findViewById(Id.separator);
        userInfoContainer = (FrameLayout) findViewById(Id.user_info);
        userPhoto = (ImageView) findViewById(Id.user_photo);
        userDescTop = (TextView) findViewById(Id.user_desc_top);
        userDescBottom = (TextView) findViewById(Id.user_desc_bottom);
    }

    /**
     * The two modes are exclusive: the description and separator become INVISIBLE rather than
     * GONE, so they keep their space, while the user block is removed with GONE.
     */
    private void setUserInfoVisible(boolean visible) {
        userInfoContainer.setVisibility(visible ? VISIBLE : GONE);

        boolean descVisible = !visible;
        descriptionText.setVisibility(descVisible ? VISIBLE : INVISIBLE);
        separator.setVisibility(descVisible ? VISIBLE : INVISIBLE);

        actionText.setVisibility(visible ? INVISIBLE : VISIBLE);
    }

    public void setDescriptionText(int descResId) {
        setUserInfoVisible(false);
        descriptionText.setText(descResId);
    }

    public void setDescriptionText(String desc) {
        setUserInfoVisible(false);
        descriptionText.setText(desc);
    }

    public void setActionText(int actionTextResId) {
        actionText.setText(actionTextResId);
    }

    public void setActionText(String actionText) {
        this.actionText.setText(actionText);
    }

    public void setUserInfo(Bitmap photo, String descTop, String descBottom) {
        setUserInfoVisible(true);
        userInfoContainer.setVisibility(VISIBLE);
        userPhoto.setImageBitmap(photo);
        userDescTop.setText(descTop);
        userDescBottom.setText(descBottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims every touch, so taps are not passed to views behind the panel.
        return true;
    }

    public void setOnActionTextClickListener(final OnClickListener listener) {
        // Only taps on the action text trigger the listener.
        actionText.setOnClickListener(listener);
    }
}
