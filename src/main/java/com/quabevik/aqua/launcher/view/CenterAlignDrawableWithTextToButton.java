/*
 * Draws a button whose left compound drawable and text appear centred together as one group.
 * Gravity is set to left so they start at the left padding. onDraw then shifts the canvas right by
 * half the unused width. When centring is off, or there is no left drawable, the standard button
 * drawing is used unchanged.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

public class CenterAlignDrawableWithTextToButton extends Button {

    private boolean centerAlignDrawable = true;

    public CenterAlignDrawableWithTextToButton(Context context) {
        this(context, null);
    }

    public CenterAlignDrawableWithTextToButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterAlignDrawableWithTextToButton(Context context, AttributeSet attrs, int resId) {
        super(context, attrs, resId);
        // The field initializer has already run, so this is always true here.
        if (this.centerAlignDrawable) setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public void setCenterAlignDrawableWithText(boolean center) {
        this.centerAlignDrawable = center;
        // Turning centring off leaves the left gravity in place.
        if (center) setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.centerAlignDrawable) {
            // Only the left drawable, at index 0, is taken into account.
            Drawable drawable = getCompoundDrawables()[0];
            if (drawable != null) {
                int textWidth = (int) getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawable.getIntrinsicWidth();
                // Measures the text as a single line. Example: width 200, drawable 24, drawable
                // padding 8, text 80 and paddings 8+8 give a body of 128, so dx is 36.
                int bodyWidth = drawableWidth + drawablePadding + textWidth + (getPaddingLeft() + getPaddingRight());
                int dx = (getWidth() - bodyWidth) / 2;

                canvas.save();
                // When the body is wider than the view, dx is negative and the content shifts
                // left.
                canvas.translate(dx, 0);
                super.onDraw(canvas);
                canvas.restore();
            } else {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }
}
