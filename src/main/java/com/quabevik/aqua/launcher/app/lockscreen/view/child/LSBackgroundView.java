/*
 * Shows the wallpaper through the LSChildView calls: show reloads the image from preferences
 * before making the view visible, and hide takes it out of layout. refresh does nothing, so a new
 * wallpaper appears only on the next show or update.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;

/**
 * Lock screen wallpaper: the image at LockScreenPrefs.backgroundIconUri, or the default wallpaper
 * when none is chosen. It darkens while notifications are listed over it.
 */
public class LSBackgroundView extends ImageView implements LSChildView {

    /**
     * Cleared when another background (LockScreenMainView's) is shown instead of this one.
     */
    private boolean flag = true;

    public LSBackgroundView(Context context) {
        this(context, null);
    }

    public LSBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // CENTER_CROP fills the whole view and cuts off what overflows, so images of any aspect
        // ratio cover it without bars.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
        // Hiding at once keeps this view from covering the other background; setting true again
        // does not show it, which waits for the next show.
        if (!flag)
            hide();
    }

    @Override
    public boolean isFeatureEnabled() {
        return flag;
    }

    @Override
    public void show() {
        update();
        setVisibility(VISIBLE);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void update() {
        String uri = LockScreenPrefs.backgroundIconUri.getValue(getContext());
        // isEmpty is true for both null and an empty string, so an unset preference falls back to
        // the default wallpaper.
        if (TextUtils.isEmpty(uri)) {
            setBackgroundImage(ResourceIds.Drawable2.bg_lockscreen_default);
        } else {
            setImageURI(Uri.parse(uri));
        }
    }

    public void setBackgroundImage(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void setBackgroundImage(int resId) {
        setImageResource(resId);
    }

    public void setNotificationShown(boolean shown) {
        // Alpha 0x80 is 128 of 255, about half black over the image; clearColorFilter restores the
        // original colors.
        if (shown)
            setColorFilter(Color.argb(0x80, 0, 0, 0));
        else
            clearColorFilter();
    }
}
