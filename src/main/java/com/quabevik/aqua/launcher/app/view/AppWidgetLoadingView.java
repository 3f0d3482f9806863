/*
 * Displays a loading indicator for an app widget. The constructors only pass their arguments to
 * LinearLayout. Once inflation finishes, the ProgressBar child with id progress gets a
 * BuzzLoadingDrawable as its indeterminate drawable.
 */
package com.quabevik.aqua.launcher.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quabevik.aqua.launcher.app.dialog.BuzzLoadingDrawable;
import com.quabevik.aqua.launcher.libcore.R;

public class AppWidgetLoadingView extends LinearLayout {

    public AppWidgetLoadingView(Context context) {
        super(context);
    }

    public AppWidgetLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppWidgetLoadingView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public AppWidgetLoadingView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain a ProgressBar with id progress. Otherwise findViewById
        // returns null or the cast fails, and the drawable is never set.
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setIndeterminateDrawable(new BuzzLoadingDrawable(getContext()));
    }

}
