/*
 * ImageView that reports each change of its drawable state, such as pressed or focused, to one
 * optional listener.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StatableImageView extends ImageView {

    public interface DrawableStateListener {
        void onDrawableStateChanged(StatableImageView statableImageView);
    }

    private DrawableStateListener listener;

    public StatableImageView(Context context) {
        this(context, null);
    }

    public StatableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null stops the reports.
     */
    public void setOnDrawableStateChangedListener(DrawableStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (listener != null)
            listener.onDrawableStateChanged(this);
    }

}
