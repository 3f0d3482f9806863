/*
 * Lock screen shortcut icon whose visibility follows the quickLeftEnabled preference.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;

public class LSQuickLeftView extends ImageView implements LSChildView {

    public LSQuickLeftView(Context context) {
        super(context);
    }

    public LSQuickLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSQuickLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LSQuickLeftView(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isFeatureEnabled() {
        return LockScreenPrefs.quickLeftEnabled.getValue(getContext());
    }

    @Override
    public void show() {
        // INVISIBLE, not GONE, so the icon keeps its place in the layout when the shortcut is
        // turned off.
        if (isFeatureEnabled())
            setVisibility(VISIBLE);
        else
            setVisibility(INVISIBLE);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void update() {
        show();
    }
}
