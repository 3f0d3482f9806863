/*
 * Blurs the whole bitmap, then draws a circular cut of the original over the blurred result and
 * outlines the circle. By default the picture is sharp inside the circle; when inverted it is
 * sharp outside and the disc shows the blur. In stroke-only mode only the outline and a dashed
 * guide ring are drawn over the blurred bitmap.
 */
package com.quabevik.aqua.launcher.app.imageprocessors.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.quabevik.aqua.launcher.util.DimensionUtils;

/**
 * draw circle on bitmap and blur it (use normal circle for inverted circle).
 */
public class CircleBlurFilter extends BlurFilter {
    private float radiusRatio; // width ratio = height ratio
    private float centerXRatio;
    private float centerYRatio;
    private boolean inverted;;
    private int strokeWidth;
    private int strokeColor;

    /**
     * The stroke width is converted from dp once here, and the stroke opacity is folded into the
     * color's alpha.
     */
    public CircleBlurFilter(boolean isInvert, int radius, float sizeRatio, float positionX, float positionY, int strokeWidth, int strokeColor, float strokeAlpha) {
        super(radius);
        inverted = isInvert;
        radiusRatio = sizeRatio;
        centerXRatio = positionX;
        centerYRatio = positionY;
        this.strokeWidth = DimensionUtils.dpToPx(strokeWidth);
        this.strokeColor = scaleColorAlpha(strokeAlpha, strokeColor);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // Both the blur and the circle layer read the same input, so the circle layer shows the
        // unblurred picture.
        Bitmap blur_bitmap = super.process(bitmap);
        Bitmap bitmap_overlay = drawCircleStyle(bitmap);

        drawOverlay(blur_bitmap, bitmap_overlay, 255, PorterDuff.Mode.SRC_OVER);

        return blur_bitmap;
    }

    protected Bitmap drawCircleStyle(Bitmap bitmap) {
        return !isStrokeOnly() ? drawFilledCircle(bitmap) : drawStrokedCircle(bitmap);
    }

    protected Bitmap drawFilledCircle(Bitmap bitmap) {

        // The ratio applies to the shorter side and is halved for the radius. For example, on
        // 1080x1920 with ratio 0.3 the circle is 324 wide with radius 162, centered at (540, 960)
        // for ratios of 0.5.
        int width = (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) * radiusRatio);
        int radius = width / 2;
        int coordX = (int) (bitmap.getWidth() * centerXRatio);
        int coordY = (int) (bitmap.getHeight() * centerYRatio);
        
        Bitmap bitmap_temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap_temp);

        Paint paint = new Paint();
        // draw circle
        paint.setAntiAlias(true);
        // This disc only supplies alpha for the mask the image is drawn through; its grey never
        // reaches the result.
        paint.setColor(0xff424242);
        canvas.drawCircle(coordX, coordY, radius, paint);

        // fit image
        paint.setXfermode(new PorterDuffXfermode(inverted ? PorterDuff.Mode.SRC_OUT : PorterDuff.Mode.SRC_IN));
        // The disc must already be drawn before this step. SRC_IN keeps image pixels inside it,
        // while SRC_OUT keeps those outside and leaves the disc clear for the blur to show.
        Rect bounds = new Rect(0 , 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, bounds, bounds, paint);

        // stroke color
        paint.reset();
        // The reset drops the transfer mode, so the outline draws normally instead of being
        // masked.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawCircle(coordX, coordY, radius, paint);

        return bitmap_temp;
    }

    protected Bitmap drawStrokedCircle(Bitmap bitmap)
    {
        int width = (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) * radiusRatio);
        int radius = width / 2;
        int coordX = (int) (bitmap.getWidth() * centerXRatio);
        int coordY = (int) (bitmap.getHeight() * centerYRatio);

        Bitmap bitmap_temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap_temp);

        Paint paint = new Paint();
        // stroke color
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawCircle(coordX, coordY, radius, paint);

        // make dash circle
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // A fixed 6 px dashed guide ring, 40 on and 6 off, is drawn over the outline.
        paint.setStrokeWidth(6);
        paint.setColor(0xff40ccb0);
        paint.setPathEffect(new DashPathEffect(new float[]{40, 6}, 0));
        canvas.drawCircle(coordX, coordY, radius, paint);
        return bitmap_temp;
    }
}
