package com.quabevik.aqua.launcher.app.imageprocessors.filters;

import android.graphics.Bitmap;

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

}
