/*
 * Draws text in the current app-drawer decor style, re-reading the colour and shadow setting on
 * every draw so a style change shows on the next redraw.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.decor.TextDecorStyle;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class AllAppsVerticalTextView extends TextView {

    public AllAppsVerticalTextView(Context context) {
        super(context);
    }

    public AllAppsVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllAppsVerticalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setDecorTextColorFilter(TextDecorStyle.getCurrentTextDecorStyle().getTextColor(TextDecorStyle.Type.APPDRAWER));
        setDecorTextShadow(TextDecorStyle.getCurrentTextDecorStyle().isTextShadow(TextDecorStyle.Type.APPDRAWER));
        super.onDraw(canvas);
    }

    private void setDecorTextColorFilter(int textColor) {
        // MULTIPLY scales each glyph pixel by the style colour, so white text takes exactly that
        // colour; a new filter is built on every draw.
        getPaint().setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.MULTIPLY));
    }

    private void setDecorTextShadow(boolean isTextShadow) {

        // With shadow on, paints a 2 px blurred shadow shifted 1 px right and down; otherwise
        // radius 0 clears a shadow left from an earlier draw.
        if (isTextShadow)
            getPaint().setShadowLayer(2, 1, 1,
                    getResources().getColor(ResourceIds.Color2.text_simple_shadow_color));
        else
            getPaint().setShadowLayer(0, 0, 0, 0);    // reset attributes
    }
}
