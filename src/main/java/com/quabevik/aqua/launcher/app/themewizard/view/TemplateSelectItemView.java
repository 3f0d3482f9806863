/*
 * A frame showing one selectable entry: a picture, a title, a selection outline and a "new" badge.
 * After inflation it caches the four child views by id, and the setters then act on them directly.
 */
package com.quabevik.aqua.launcher.app.themewizard.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class TemplateSelectItemView extends FrameLayout {
    private ImageView imageView;
    private View selectedView;
    private TextView titleView;
    private View newMarkView;

    public TemplateSelectItemView(Context context) {
        super(context);
    }

    public TemplateSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TemplateSelectItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The lookups must run here, once the children exist; every setter below dereferences these
     * fields, so calling one before inflation finishes throws NullPointerException.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = (ImageView) findViewById(ResourceIds.Id.screenshotView);
        selectedView = findViewById(ResourceIds.Id.selectedView);
        titleView = (TextView) findViewById(ResourceIds.Id.title);
        newMarkView = findViewById(ResourceIds.Id.new_mark);
    }

    /**
     * INVISIBLE rather than GONE keeps the outline's space reserved, so toggling selection does
     * not shift the rest of the layout; setNew below follows the same rule.
     */
    public void setChecked(boolean checked) {
        if (checked)
            selectedView.setVisibility(VISIBLE);
        else
            selectedView.setVisibility(INVISIBLE);
    }

    public void setNew(boolean isNew) {
        if (isNew)
            newMarkView.setVisibility(VISIBLE);
        else
            newMarkView.setVisibility(INVISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Replaces any bitmap or resource image with a flat ColorDrawable of the given ARGB color.
     */
    public void setImageColor(int color) {
        imageView.setImageDrawable(new ColorDrawable(color));
    }

}
