/*
 * Turns the bitmap on a canvas into an outline, in place. It takes the bitmap's alpha as a shape
 * and blurs it twice, once inward for the edge and once outward for the glow. It then clears the
 * canvas, draws the glow and the shape in their colours, and cuts the edge mask out with DST_OUT.
 * drawPaint is reused and has its colour reset on every call.
 */
package com.quabevik.aqua.launcher.view.drag;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Turns the image on a canvas into its outline: the image's shape is kept as a thin edge in the
 * outline colour with a soft glow around it, and the inside becomes transparent.
 */
public class OutlineRenderer {

    private static final float EDGE_RADIUS = 1.5f;
    private static final float GLOW_RADIUS = 2f;

    private final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * INNER blurs only inside the shape. This mask is opaque deep in the interior and fades toward
     * the border, which is what leaves a thin rim after the cut-out.
     */
    private final BlurMaskFilter edgeFilter = new BlurMaskFilter(EDGE_RADIUS, BlurMaskFilter.Blur.INNER);
    private final BlurMaskFilter glowFilter = new BlurMaskFilter(GLOW_RADIUS, BlurMaskFilter.Blur.OUTER);

    /**
     * bitmap is the image drawn on srcDstCanvas; it is replaced with the outline.
     */
    public void drawOutline(Bitmap bitmap, Canvas srcDstCanvas, int outlineColor, int glowColor) {
        Bitmap shape = bitmap.extractAlpha();

        Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] edgeOffset = new int[2];
        blurPaint.setMaskFilter(edgeFilter);
        // A blurred extraction can be larger than the shape. edgeOffset receives where its
        // top-left sits relative to the shape, so it must be drawn at that offset and not at 0,0.
        Bitmap edge = shape.extractAlpha(blurPaint, edgeOffset);

        int[] glowOffset = new int[2];
        blurPaint.setMaskFilter(glowFilter);
        Bitmap glow = shape.extractAlpha(blurPaint, glowOffset);

        srcDstCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        drawPaint.setColor(glowColor);
        // The glow goes down first so that the shape, drawn next at 0,0, covers its inner part.
        srcDstCanvas.drawBitmap(glow, glowOffset[0], glowOffset[1], drawPaint);
        drawPaint.setColor(outlineColor);
        srcDstCanvas.drawBitmap(shape, 0, 0, drawPaint);
        Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // DST_OUT keeps the canvas only where the edge mask is transparent. The fully opaque
        // interior is erased, while near the border the mask fades, so part of the outline colour
        // survives there as the rim.
        srcDstCanvas.drawBitmap(edge, edgeOffset[0], edgeOffset[1], erasePaint);

        // All three bitmaps were created in this call and are released here; the caller's bitmap
        // is not recycled.
        shape.recycle();
        edge.recycle();
        glow.recycle();
    }

}
