/*
 * A platform ProgressBar that each constructor puts into indeterminate mode, so it animates
 * without any progress value.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The small indeterminate progress shown while a recommended-app row loads.
 */
public class WormProgressView extends ProgressBar {

    public WormProgressView(Context context) {
        // Goes through the two-argument constructor, which sets indeterminate mode.
        this(context, null);
    }

    public WormProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public WormProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(true);
    }
}
