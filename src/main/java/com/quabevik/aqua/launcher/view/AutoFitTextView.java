/*
 * Shrinks the text size during layout until the wrapped text fits the view's inner height. The
 * height is measured with a StaticLayout built from the view's paint, its inner width and the
 * tracked line spacing. The size drops 1px per step and never goes below 10px, and the view never
 * grows text back to a larger size.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView
{
    /**
     * Measured in pixels, since every setTextSize call here uses COMPLEX_UNIT_PX.
     */
    private final float minTextSize = 10f;
    private float spacingAddition = 0;
    private float spacingMultiplier = 1.0f;

    public AutoFitTextView(final Context context) {
        this(context, null);
    }

    public AutoFitTextView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public AutoFitTextView(final Context context, final AttributeSet set, final int defStyle) {
        super(context, set, defStyle);
        // Spacing is copied here and kept current in setLineSpacing, so the measuring layout wraps
        // lines exactly as the view does.
        spacingAddition = getLineSpacingExtra();
        spacingMultiplier = getLineSpacingMultiplier();
    }

    private void fitTextToHeight() {
        if (getTextAreaSize() > 0) {
            final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            
            float newTextSize = getTextSize();
            // Re-applies the current size in pixel units, which are the units the loop steps down
            // in.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            
            // Example: at 20px the text measures 60px against 50px available, so the size tries
            // 19px, then 18px, and so on until it fits or reaches 10px.
            while (getTextAreaSize() > availableHeight) {
                newTextSize -= 1f;
                if (newTextSize <= minTextSize) {
                    newTextSize = minTextSize;
                    break;
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // Runs before super.onLayout, so the children are laid out with the reduced size.
        fitTextToHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);
        spacingMultiplier = mult;
        spacingAddition = add;
    }

    /**
     * Returns the wrapped text's height in pixels, not an area.
     */
    private int getTextAreaSize() {
        final TextPaint paint = this.getPaint();
        int textAreaWidth = this.getWidth() - (this.getPaddingLeft() + this.getPaddingRight());
        return (new StaticLayout(this.getText(), paint, textAreaWidth, Layout.Alignment.ALIGN_NORMAL, this.spacingMultiplier,
                this.spacingAddition, false)).getHeight();
    }
}
