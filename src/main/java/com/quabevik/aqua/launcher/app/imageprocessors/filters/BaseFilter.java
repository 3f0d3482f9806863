/*
 * Base for the filters: it implements ImageFilter with a process that returns null, and provides
 * static helpers the subclasses combine. The helpers make a bitmap mutable, draw one bitmap over
 * another, set a color's alpha from a scale, desaturate, and paint through a shader. The
 * stroke-only flag is static, so setting it on one filter sets it for all.
 */
package com.quabevik.aqua.launcher.app.imageprocessors.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.quabevik.aqua.launcher.app.imageprocessors.ImageFilter;

/**
 * base image filter.
 */
public class BaseFilter implements ImageFilter {
    private static String label = "";
    /**
     * Static, not per instance: buildChain writes it on each new filter, and every filter reads
     * whatever value was written last.
     */
    protected static boolean strokeOnly = false;

    /**
     * A fixed opaque color that subclasses use for dashed guide rings.
     */
    protected final int defaultColor;

    public BaseFilter() {
        defaultColor = 0xff40ccb0;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return null;
    }

    public boolean isStrokeOnly() {
        return strokeOnly;
    }

    @Override
    public void setStrokeOnly(boolean flag) {
        strokeOnly = flag;
    }

    /**
     * An immutable input is copied to a mutable ARGB_8888 bitmap and then recycled. Callers must
     * use only the returned bitmap afterwards.
     */
    protected static Bitmap ensureMutable(Bitmap bitmap) {
        if (!bitmap.isMutable()) {
            Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        return bitmap;
    }

    /**
     * Draws the overlay at the target's top-left corner without scaling, so it should already
     * match the target's size. The alpha fades it and the mode sets how it combines. A null on
     * either side does nothing.
     */
    protected static void drawOverlay(Bitmap target_bitmap, Bitmap overlayed_bitmap, int alpha, PorterDuff.Mode mode) {
        if (target_bitmap == null || overlayed_bitmap == null) {
            return;
        }

        Canvas canvas = new Canvas(target_bitmap);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        paint.setXfermode(new PorterDuffXfermode(mode));
        canvas.drawBitmap(overlayed_bitmap, 0, 0, paint); // 0, 0 -> coordX, coordY
    }

    /**
     * Replaces the color's alpha with 255 times scale, truncated: 1.0 gives 255 and 0.5 gives 127.
     * The input color's own alpha is discarded.
     */
    protected static int scaleColorAlpha(float scale, int color) {
        int alpha = (int) (255 * scale);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected static Bitmap toGrayscale(Bitmap bitmap) {
        Bitmap grayscaleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0F);
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);

        Paint paint = new Paint();
        paint.setColorFilter(colorMatrixFilter);

        Canvas canvas = new Canvas(grayscaleBitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return grayscaleBitmap;
    }

    /**
     * Without stroke-only, the image is drawn first and the shader rectangle is drawn over it with
     * the given mode. With DST_IN, the image is kept only where the shader is opaque. The color
     * matrix desaturates whatever the shader paint draws.
     */
    protected static Bitmap applyShader(Bitmap bitmap, Shader newShader, PorterDuff.Mode porterDuffMode) {
        Bitmap shaderedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas shaderCanvas = new Canvas(shaderedBitmap);

        Paint paint = new Paint();
        paint.setShader(newShader);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0F);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixColorFilter);

        // In stroke-only mode the image is skipped and the shader alone is drawn at half alpha
        // with OVERLAY onto the empty bitmap.
        if (strokeOnly) {
            paint.setAlpha(128);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        } else {
            paint.setXfermode(new PorterDuffXfermode(porterDuffMode));
            shaderCanvas.drawBitmap(bitmap, 0, 0, null);
        }
        shaderCanvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        return shaderedBitmap;
    }
}
