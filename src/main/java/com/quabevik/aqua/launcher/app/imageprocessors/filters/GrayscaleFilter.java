/*
 * Returns a desaturated new bitmap; the mutable input's pixels are not changed.
 */
package com.quabevik.aqua.launcher.app.imageprocessors.filters;

import android.graphics.Bitmap;

public class GrayscaleFilter extends BaseFilter {
    @Override
    public Bitmap process(Bitmap bitmap)
    {
        bitmap = ensureMutable(bitmap);
        Bitmap grayscaledBitmap = toGrayscale(bitmap);

        return grayscaledBitmap;
    }
}
