package com.quabevik.aqua.launcher.app.imageprocessors.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quabevik.aqua.launcher.util.DimensionUtils;

/**
 * draw a rectangle on the bitmap
 */
public class RectangleDrawFilter extends BaseFilter {
    private float widthRatio;
    private float heightRatio;
    private float movingXRatio;
    private float movingYRatio;
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;

    /**
     * Width and height are fractions of the bitmap's sides. The moving ratios place the rectangle
     * in the space left over: 0 is the left (top) edge, 1 the right (bottom) edge. The stroke
     * width is converted from dp to px here; the alphas are 0..1.
     */
    public RectangleDrawFilter(float width, float height, float movingX, float movingY, int strokeWidth, int strokeColor, float strokeAlpha, int fillColor, float fillAlpha) {
        this.widthRatio = width;
        this.heightRatio = height;
        this.movingXRatio = movingX;
        this.movingYRatio = movingY;
        this.strokeWidth = DimensionUtils.dpToPx(strokeWidth);
        this.strokeColor = scaleColorAlpha(strokeAlpha, strokeColor);
        this.fillColor = scaleColorAlpha(fillAlpha, fillColor);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // Draws into this bitmap in place, or into its mutable copy.
        bitmap = ensureMutable(bitmap);
        Canvas canvas = new Canvas(bitmap);

        float width = bitmap.getWidth() * widthRatio;
        float height = bitmap.getHeight() * heightRatio;
        float left = (bitmap.getWidth() - width) * movingXRatio;
        float top = (bitmap.getHeight() - height) * movingYRatio;

        Paint paint = new Paint();
        paint.setColor(fillColor);
        paint.setAntiAlias(true);
        canvas.drawRect(left, top, left + width, top + height, paint);

        // draw outline
        paint.reset();
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRect(left, top, left + width, top + height, paint);

        return bitmap;
    }
}
