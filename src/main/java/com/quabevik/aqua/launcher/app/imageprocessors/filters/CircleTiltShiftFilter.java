package com.quabevik.aqua.launcher.app.imageprocessors.filters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Tilt shift around a circle: the image is blurred, then the sharp image is drawn over it through
 * a radial mask. The center is given as fractions of the width and height, the radius as a
 * fraction of the shorter side. With gradient the sharp area fades out toward the radius;
 * without, its edge is hard.
 */
public class CircleTiltShiftFilter extends BlurFilter {
    private float centerXRatio;
    private float centerYRatio;
    private float radiusRatio;
    private boolean gradient;

    public CircleTiltShiftFilter(float positionX, float positionY, float sizeRatio, boolean gradient, int radius) {
        super(radius);
        this.centerXRatio = positionX;
        this.centerYRatio = positionY;
        this.radiusRatio = sizeRatio;
        this.gradient = gradient;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A zero radius would make RadialGradient throw.
        float radius = Math.max(1f, Math.min(width, height) * radiusRatio);
        int clear = Color.TRANSPARENT;
        int sharp = Color.BLACK;
        int[] colors = gradient ? new int[]{sharp, sharp, clear} : new int[]{sharp, sharp, clear, clear};
        float[] positions = gradient ? new float[]{0f, 0.5f, 1f} : new float[]{0f, 0.99f, 0.99f, 1f};
        Shader mask = new RadialGradient(width * centerXRatio, height * centerYRatio, radius, colors, positions, Shader.TileMode.CLAMP);

        return blurOutsideMask(bitmap, mask);
    }
}
