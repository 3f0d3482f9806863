package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round button that floats over a list. show() and hide() grow and shrink it; refreshState()
 * puts it back to its first, hidden state at once. While shrunk it takes no touches.
 */
public class FloatingActionButton extends ImageButton {

    private static final int ANIMATION_DURATION = 200;

    private boolean shown;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        // Repeated calls do nothing, so an animation already running is not restarted.
        if (shown)
            return;
        shown = true;
        animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(ANIMATION_DURATION).start();
    }

    public void hide() {
        if (!shown)
            return;
        shown = false;
        animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(ANIMATION_DURATION).start();
    }

    public void refreshState() {
        shown = false;
        // The running animation is cancelled first. Otherwise it would go on and overwrite the
        // values set below.
        animate().cancel();
        setScaleX(0f);
        setScaleY(0f);
        setAlpha(0f);
    }
}
