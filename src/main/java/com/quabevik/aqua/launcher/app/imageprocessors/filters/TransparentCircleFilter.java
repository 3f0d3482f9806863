/*
 * Cuts a circle out of the bitmap, leaving it transparent, or when inverted keeps only the circle
 * and clears the rest, then outlines it. Both branches draw on a new bitmap of the input's size.
 * In stroke-only mode the image is left out, and only a dashed guide ring and the outline are
 * drawn.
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
 * cut a circle out of the bitmap and draw its outline.
 */
public class TransparentCircleFilter extends BaseFilter {
    private float radiusRatio; // width ratio = height ratio
    private float centerXRatio;
    private float centerYRatio;
    private boolean inverted;;
    private int strokeWidth;
    private int strokeColor;

    public TransparentCircleFilter(boolean isInvert, float sizeRatio, float positionX, float positionY, int strokeWidth, int strokeColor, float strokeAlpha) {
        inverted = isInvert;
        radiusRatio = sizeRatio;
        centerXRatio = positionX;
        centerYRatio = positionY;
        // The width is kept in dp and converted on every draw, whereas CircleBlurFilter converts
        // it once in its constructor.
        this.strokeWidth = strokeWidth;
        this.strokeColor = scaleColorAlpha(strokeAlpha, strokeColor);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // ensureMutable may recycle an immutable input, so callers must use the returned bitmap.
        return drawCircleStyle(ensureMutable(bitmap));
    }

    protected Bitmap drawCircleStyle(Bitmap bitmap) {
        return !isStrokeOnly() ? drawFilledCircle(bitmap) : drawStrokedCircle(bitmap);
    }

    protected Bitmap drawFilledCircle(Bitmap bitmap) {
        // The ratio is not halved, so 0.5 on 1080x1920 gives radius 540, a circle as wide as the
        // shorter side.
        int radius = (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) * radiusRatio);
        int coordX = (int) (bitmap.getWidth() * centerXRatio);
        int coordY = (int) (bitmap.getHeight() * centerYRatio);

        Bitmap bitmap_temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap_temp);

        Paint paint = new Paint();
        // draw circle
        paint.setAntiAlias(true);
        // The grey disc only supplies alpha for the mask; its color never reaches the result.
        paint.setColor(0xff424242);
        canvas.drawCircle(coordX, coordY, radius, paint);

        // fit image
        paint.setXfermode(new PorterDuffXfermode(inverted ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.SRC_OUT));
        // SRC_OUT, used when not inverted, keeps image pixels outside the disc and leaves the disc
        // transparent. SRC_IN keeps only the pixels inside the disc.
        Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, bounds, bounds, paint);

        // stroke color
        paint.reset();
        // The reset drops the transfer mode, so the outline draws over the masked image instead of
        // through it.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DimensionUtils.dpToPx(strokeWidth));
        paint.setColor(strokeColor);
        canvas.drawCircle(coordX, coordY, radius, paint);
        return bitmap_temp;
    }

    protected Bitmap drawStrokedCircle(Bitmap bitmap) {
        int radius = (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) * radiusRatio);
        int coordX = (int) (bitmap.getWidth() * centerXRatio);
        int coordY = (int) (bitmap.getHeight() * centerYRatio);

        Bitmap bitmap_temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap_temp);

        Paint paint = new Paint();
        // make dash circle
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // A 6 px guide ring in defaultColor, 40 px dashes with 6 px gaps, is drawn first so the
        // outline lies on top of it.
        paint.setStrokeWidth(6);
        paint.setColor(defaultColor);
        paint.setPathEffect(new DashPathEffect(new float[]{40, 6}, 0));
        canvas.drawCircle(coordX, coordY, radius, paint);

        // stroke color
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DimensionUtils.dpToPx(strokeWidth));
        paint.setColor(strokeColor);
        canvas.drawCircle(coordX, coordY, radius, paint);
        return bitmap_temp;
    }

}
