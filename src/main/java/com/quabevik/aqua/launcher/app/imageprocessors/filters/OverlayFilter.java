/*
 * Tints the whole bitmap in place by drawing one color over it with SRC_OVER. The color's alpha
 * comes from the factor passed in.
 */
package com.quabevik.aqua.launcher.app.imageprocessors.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

/**
 * put overlay to the bitmap.
 */
public class OverlayFilter extends BaseFilter {
    private final int overlayColor;

    public OverlayFilter(int color, float alphaFactor) {
        overlayColor = scaleColorAlpha(alphaFactor, color);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        bitmap = ensureMutable(bitmap);
        new Canvas(bitmap).drawColor(overlayColor, PorterDuff.Mode.SRC_OVER);
        return bitmap;
    }
}
