/*
 * A plain view whose only drawing is its translucent black background; update is the one call that
 * follows the blur switch, while show and hide set visibility without checking it.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;

/**
 * Dark layer over the lock screen wallpaper, shown while LockScreenPrefs.backgroundBlurEnabled is
 * on.
 */
public class LSDimView extends View implements LSChildView {

    /**
     * Cleared when another dim layer (LockScreenMainView's) is used instead of this one.
     */
    private boolean flag = true;

    public LSDimView(Context context) {
        this(context, null);
    }

    public LSDimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSDimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Alpha 0x99 is 153 of 255, so the layer is 60% black.
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
        // Hiding at once makes way for the other layer; setting true again waits for the next
        // update to show it.
        if (!flag)
            hide();
    }

    @Override
    public boolean isFeatureEnabled() {
        return flag && LockScreenPrefs.backgroundBlurEnabled.getValue(getContext());
    }

    @Override
    public void show() {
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
        setVisibility(isFeatureEnabled() ? VISIBLE : GONE);
    }
}
