package com.quabevik.aqua.launcher.app.imageprocessors.filters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * Tilt shift along a line: the image is blurred, then the sharp image is drawn over it through a
 * linear gradient mask running from the start point to the end point (fractions of the width and
 * height). The sharp band lies in the middle of the line and fades out toward both ends; without
 * gradient the band's edges are hard.
 */
public class LinearTiltShiftFilter extends BlurFilter {
    private float startXRatio;
    private float startYRatio;
    private float endXRatio;
    private float endYRatio;
    private boolean gradient;

    public LinearTiltShiftFilter(float startX, float startY, float endX, float endY, boolean gradient, int radius) {
        super(radius);
        this.startXRatio = startX;
        this.startYRatio = startY;
        this.endXRatio = endX;
        this.endYRatio = endY;
        this.gradient = gradient;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int clear = Color.TRANSPARENT;
        int sharp = Color.BLACK;
        int[] colors = gradient ? new int[]{clear, sharp, sharp, clear} : new int[]{clear, clear, sharp, sharp, clear, clear};
        float[] positions = gradient ? new float[]{0f, 0.4f, 0.6f, 1f} : new float[]{0f, 0.3f, 0.3f, 0.7f, 0.7f, 1f};
        Shader mask = new LinearGradient(width * startXRatio, height * startYRatio, width * endXRatio, height * endYRatio,
                colors, positions, Shader.TileMode.CLAMP);

        return blurOutsideMask(bitmap, mask);
    }
}
