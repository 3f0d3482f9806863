/*
 * Linear layout that applies theme attributes read at inflation and can cap its measured width.
 * The two-argument constructor reads the ThemeView attributes and the maximum width, and
 * onFinishInflate then applies and releases those attributes once.
 */
package com.kakao.talk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quabevik.aqua.launcher.resources.R;

public class ThemeLinearLayout extends LinearLayout {
    private TypedArray attributes;
    private int maxWidth = 0;

    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        attributes = context.obtainStyledAttributes(attrs, R.styleable.ThemeView);
        maxWidth = attributes.getDimensionPixelSize(R.styleable.ThemeView_thm_maxWidth, 0);
    }

    /**
     * Instances created in code read no attributes and start with no width cap.
     */
    public ThemeLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        if (attributes != null) {
            ThemeUtils.applyAttributes(attributes, this);
            attributes.recycle();
            attributes = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A cap of 0 or less turns the limit off. For example, maxWidth 300 against a spec of 480
        // becomes 300 with the same mode, while a spec of 200 is left alone.
        if (maxWidth > 0 && maxWidth < width) {
            final int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackgroundResource(int resId) {
        ThemeUtils.setBackgroundResource(this, resId);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
