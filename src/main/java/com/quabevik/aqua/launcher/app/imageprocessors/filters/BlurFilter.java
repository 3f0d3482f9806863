package com.quabevik.aqua.launcher.app.imageprocessors.filters;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.BitmapBlur;
import com.quabevik.aqua.launcher.util.DimensionUtils;

/**
 * use Example:
 *
 * <code>
 * BaseFilter filter = new BlurFilter(radius);
 * Bitmap bmp1 = filter.process(bitmap1);
 * Bitmap bmp2 = filter.process(bitmap2);
 * </code>
 */
public class BlurFilter extends BaseFilter {
    /**
     * Kept in dp; it is converted to pixels on each blur.
     */
    private int radius;

    public BlurFilter(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return blur(bitmap);
    }

    protected Bitmap blur(Bitmap bitmap) {
        // The dp value is converted to px and capped at 25 px. For example, 10 dp at density 3 is
        // 30 px, so 25 is used.
        final int limitedRadius = Math.min(DimensionUtils.dpToPx(radius), 25);
        return BitmapBlur.blurBitmap(LauncherApplication.getInstance().getApplicationContext(), bitmap, limitedRadius);
    }

    /**
     * Tilt shift: the blurred image with the sharp image drawn over it through the mask. In
     * stroke-only mode applyShader returns only the mask, as a guide of the sharp part.
     */
    protected Bitmap blurOutsideMask(Bitmap bitmap, Shader mask) {
        Bitmap sharpBitmap = applyShader(bitmap, mask, PorterDuff.Mode.DST_IN);
        if (isStrokeOnly()) {
            return sharpBitmap;
        }
        Bitmap blurBitmap = blur(bitmap);
        drawOverlay(blurBitmap, sharpBitmap, 255, PorterDuff.Mode.SRC_OVER);
        return blurBitmap;
    }
}
