/*
 * Draws a single bitmap stretched into its bounds and reports the bitmap's pixel size as its
 * intrinsic size. The static factory turns any drawable into one sized to fit a target box. It
 * takes the bitmap straight from bitmap-backed drawables, rasterizes any other drawable onto a new
 * ARGB_8888 bitmap, then scales the result with its aspect ratio kept.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class FastBitmapDrawable extends Drawable {
    private Bitmap bitmap;
    private int width;
    private int height;
    private final Paint paint;

    public FastBitmapDrawable(Bitmap b) {
        // Bitmap filtering smooths scaling whenever the bounds differ from the bitmap size. Alpha
        // and the color filter are applied to this same paint.
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        setBitmap(b);
    }

    /**
     * The result fits inside width x height with its aspect ratio kept, so one side may be
     * shorter. Example: 200x100 into 96x96 uses scale min(0.48, 0.96) and gives 96x48.
     */
    public static FastBitmapDrawable createOptimized(Drawable d, int width, int height) {
        Bitmap srcBitmap;
        if (d instanceof FastBitmapDrawable) {
            srcBitmap = ((FastBitmapDrawable)d).getBitmap();
        } else if (d instanceof BitmapDrawable) {
            srcBitmap = ((BitmapDrawable)d).getBitmap();
        } else {
            int sw = d.getIntrinsicWidth();
            int sh = d.getIntrinsicHeight();
            // A zero intrinsic dimension means the drawable is rasterized directly at the target
            // size.
            if (sw == 0 || sh == 0) {
                sw = width;
                sh = height;
            } else {
                // Scales up before rasterizing only when both sides are smaller than the target,
                // so the drawing itself is rendered larger rather than its pixels being stretched.
                // Example: 48x24 into 96x96 gives scale 2 and 96x48. Larger sources keep their
                // intrinsic size and are reduced below.
                if (!(sw >= width || sh >= height)) {
                    float scaleX = (float) width / sw;
                    float scaleY = (float) height / sh;
                    float scale = Math.min(scaleX, scaleY);
                    sw = (int) (sw * scale);
                    sh = (int) (sh * scale);
                }
            }
            srcBitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(srcBitmap);
            d.setBounds(0, 0, sw, sh);
            d.draw(canvas);
        }

        int dw = srcBitmap.getWidth();
        int dh = srcBitmap.getHeight();

        FastBitmapDrawable drawable;
        // On an exact size match the source bitmap object is wrapped as it is, with no scaling
        // pass.
        if (dw == width && dh == height) {
            drawable = new FastBitmapDrawable(srcBitmap);
        } else {
            float scaleX = (float) width / dw;
            float scaleY = (float) height / dh;
            float scale = Math.min(scaleX, scaleY);
            dw = (int) (dw * scale);
            dh = (int) (dh * scale);

            // The final argument turns on filtering for the scaled copy.
            Bitmap b = Bitmap.createScaledBitmap(srcBitmap, dw, dh, true);
            drawable = new FastBitmapDrawable(b);
        }

        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            Rect r = getBounds();
            // A null source rect draws the whole bitmap into the bounds.
            canvas.drawBitmap(bitmap, null, r, paint);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * Keeps the intrinsic size in step with the bitmap. A null bitmap reports 0x0, and draw then
     * paints nothing.
     */
    public void setBitmap(Bitmap b) {
        bitmap = b;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            width = height = 0;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The returned paint is the same one used by draw, so changes to it affect later draws.
     */
    public Paint getPaint() {
        return paint;
    }

}
