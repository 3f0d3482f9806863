/*
 * Stretches the given overlay bitmap to the input's size and draws it over the input, in place, at
 * a fixed opacity.
 */
package com.quabevik.aqua.launcher.app.imageprocessors.filters;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;

/**
 * draw a scaled overlay bitmap onto the bitmap.
 */
public class MergeFilter extends BaseFilter {
    private Bitmap overlay = null;
    private int alpha;

    public MergeFilter(Bitmap overlayImage, float opacity) {
        overlay = overlayImage;
        // Opacity 1 gives alpha 255 and 0.5 gives 127, truncated.
        alpha = (int) (255 * opacity);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        Bitmap ensuredBitmap = ensureMutable(bitmap);

        int widthBase = ensuredBitmap.getWidth();
        int heightBase = ensuredBitmap.getHeight();
        int widthOverlay = overlay.getWidth();
        int heightOverlay = overlay.getHeight();

        // calculate scale factor
        Matrix matrix = new Matrix();
        // Each axis scales on its own, so the aspect ratio is not kept. For example, a 500x500
        // overlay on 1080x1920 scales by 2.16 and 3.84.
        float scaleWidth = ((float) widthBase / widthOverlay);
        float scaleHeight = ((float) heightBase / heightOverlay);
        matrix.setScale(scaleWidth, scaleHeight);
        Bitmap overlayScaled = Bitmap.createBitmap(overlay, 0, 0, widthOverlay, heightOverlay, matrix, true);

        drawOverlay(ensuredBitmap, overlayScaled, alpha, PorterDuff.Mode.SRC_OVER);
        return ensuredBitmap;
    }
}
