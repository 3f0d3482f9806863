/*
 * A HorizontalScrollView whose state restore catches and drops a ClassCastException from the
 * superclass. A saved state of an unexpected type then leaves the view with its default scroll
 * state instead of failing the restore.
 */
package com.quabevik.aqua.launcher.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class FixedHorizontalScrollView extends HorizontalScrollView {

    public FixedHorizontalScrollView(Context context) {
        super(context);
    }

    public FixedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor is only available from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixedHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (ClassCastException e) {
        }
    }
}
