/*
 * Card for one entry in a widget picker, showing a label, a size or count text and a preview
 * image. onFinishInflate finds the child views, then one of three updateView overloads fills them.
 * The three take an adapter item that is either a package group or a single widget, ready-made
 * values, or values plus a background image load. Each overload stores the given object as the
 * view's tag for click handling.
 */
package com.quabevik.aqua.launcher.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetManager;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.HashMap;

public class AppWidgetItemView extends RelativeLayout {
    private TextView labelView;
    private TextView spanTextView;
    private ImageView previewImageView;
    private View topArea;
    private View bottomArea;

    public AppWidgetItemView(Context context) {
        super(context);
    }

    public AppWidgetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppWidgetItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AppWidgetItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Child views are looked up only here, so updateView must not be called before inflation
     * finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.topArea = findViewById(R.id.top_area);
        this.bottomArea = findViewById(R.id.bottom_area);
        this.labelView = (TextView)findViewById(R.id.label);
        this.spanTextView = (TextView)findViewById(R.id.span);
        this.previewImageView = (ImageView)findViewById(R.id.preview);
    }

    public void updateView(LauncherAppWidgetManager appWidgetManager, AppWidgetsAdapter.Item item, HashMap<String, Drawable> appWidgetThumbnails) {
        // A package item shows its app label and icon, a count such as "+3" for three widgets, and
        // the multi-item backgrounds.
        if (item.isPackage()) {
            this.labelView.setText(item.getAppLabel());
            this.spanTextView.setText("+" + String.valueOf(item.getCount()));
            this.previewImageView.setImageDrawable(item.getAppDrawble());
            topArea.setBackgroundResource(R.drawable.bg_selector_appwidget_multi_item_text);
            bottomArea.setBackgroundResource(R.drawable.bg_selector_appwidget_multi_item);
        } else {
            // A single widget's size text comes from the first entry's minimum width and height;
            // for example, "2x1" when the manager maps them to two columns and one row.
            int spanX = appWidgetManager.getWidgetSpanX(item.getMinWidth(0));
            int spanY = appWidgetManager.getWidgetSpanY(item.getMinHeight(0));
            spanTextView.setText(spanX + "x" + spanY);
            labelView.setText(item.getWidgetLabel(0));
            // The cache key is the first entry's string form, or the comparable label when that
            // entry is null. On a cache miss the preview is decoded on the image executor; on a
            // hit it fades in from transparent.
            String thumbnailCacheKey = (item.getItem(0) != null) ? String.valueOf(item.getItem(0)) : item.getComparableLabel();
            Drawable cachedThumbnail = appWidgetThumbnails.get(thumbnailCacheKey);
            if (cachedThumbnail == null) {
                AppWidgetsAdapter.PreviewImageLoaderTask task = new AppWidgetsAdapter.PreviewImageLoaderTask(item, 0, previewImageView);
                task.executeOnExecutor(ThreadPoolManager.getImageDecodingExecutor());
            } else {
                previewImageView.setImageDrawable(cachedThumbnail);
                previewImageView.setAlpha(0.0f);
                previewImageView.animate().alpha(1.0f).start();
            }
            topArea.setBackgroundResource(R.drawable.bg_selector_appwidget_single_item_text);
            bottomArea.setBackgroundResource(R.drawable.bg_selector_appwidget_single_item);
        }

        // The tag carries the item for click handlers such as AppWidgetGroupDetailView.showPopup.
        setTag(item);
    }

    /**
     * Sets the given preview at once and fades it in from fully transparent.
     */
    public void updateView(String widgetLabel, String spanText, Drawable previewDrawable, Object item) {
        labelView.setText(widgetLabel);
        spanTextView.setText(spanText);
        previewImageView.setImageDrawable(previewDrawable);
        previewImageView.setAlpha(0.0f);
        previewImageView.animate().alpha(1.0f).start();
        setTag(item);
    }

    /**
     * Always starts a background preview load for the entry at position; no thumbnail cache is
     * checked.
     */
    public void updateView(AppWidgetsAdapter.Item appWidgetItem, String widgetLabel, String spanText, int position, Object item) {
        labelView.setText(widgetLabel);
        spanTextView.setText(spanText);
        AppWidgetsAdapter.PreviewImageLoaderTask task = new AppWidgetsAdapter.PreviewImageLoaderTask(appWidgetItem, position, previewImageView);
        task.executeOnExecutor(ThreadPoolManager.getImageDecodingExecutor());
        setTag(item);
    }
}
