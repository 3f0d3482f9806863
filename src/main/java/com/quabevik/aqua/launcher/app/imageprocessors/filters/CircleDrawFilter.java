/*
 * Paints a filled circle and then its outline directly onto the bitmap, taking both colors' alpha
 * from the opacity arguments. It ignores the stroke-only flag.
 */
package com.quabevik.aqua.launcher.app.imageprocessors.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quabevik.aqua.launcher.util.DimensionUtils;

/**
 * draw a circle on the bitmap
 */
public class CircleDrawFilter extends BaseFilter {
    private float radiusRatio;
    private float centerXRatio;
    private float centerYRatio;
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;

    public CircleDrawFilter(float width, float height, float movingX, int strokeWidth, int strokeColor, float strokeAlpha, int fillColor, float fillAlpha) {
        // The first three arguments are stored as the radius ratio, center X ratio and center Y
        // ratio, in the factory's parameter order.
        this.radiusRatio = width;
        this.centerXRatio = height;
        this.centerYRatio = movingX;
        this.strokeWidth = DimensionUtils.dpToPx(strokeWidth);
        this.strokeColor = scaleColorAlpha(strokeAlpha, strokeColor);
        this.fillColor = scaleColorAlpha(fillAlpha, fillColor);
    }


    @Override
    public Bitmap process(Bitmap bitmap) {
        bitmap = ensureMutable(bitmap);
        Canvas canvas = new Canvas(bitmap);

        int centerX = (int) (bitmap.getWidth() * centerXRatio);
        int centerY = (int) (bitmap.getHeight() * centerYRatio);

        // The ratio is applied to the shorter side and used as the radius without halving; 0.5 on
        // 1080x1920 gives radius 540.
        float width = Math.min(bitmap.getWidth(), bitmap.getHeight()) * radiusRatio;
        float radius = width;

        Paint paint = new Paint();
        paint.setColor(fillColor);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // draw outline
        paint.reset();
        // After the reset, the outline is drawn without anti-aliasing, on top of the fill.
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centerX, centerY, radius, paint);

        return bitmap;
    }
}
