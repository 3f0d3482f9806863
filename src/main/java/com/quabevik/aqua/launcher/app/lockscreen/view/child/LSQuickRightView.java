/*
 * Lock screen shortcut icon whose visibility follows the quickRightEnabled preference; the
 * preference is forced off on devices without a camera.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;

public class LSQuickRightView extends ImageView implements LSChildView {

    public LSQuickRightView(Context context) {
        super(context);
    }

    public LSQuickRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSQuickRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LSQuickRightView(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs at every inflation, so on a device without a camera the preference is already false
        // before any show call. Show then keeps the icon hidden even if the setting had been on.
        if (!LockScreenUtils.hasCamera(getContext())) {
            LockScreenPrefs.quickRightEnabled.setValue(getContext(), false);
        }
    }

    @Override
    public boolean isFeatureEnabled() {
        return LockScreenPrefs.quickRightEnabled.getValue(getContext());
    }

    @Override
    public void show() {
        // INVISIBLE keeps the icon's layout space when the feature is off.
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
        // Re-applies the current preference through show.
        show();
    }
}
