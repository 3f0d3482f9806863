package com.quabevik.aqua.launcher.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in plain Java: three box-blur passes in each direction, which come close to a
 * gaussian blur of the same radius.
 */
public class BitmapBlur {

    /**
     * Returns a new blurred ARGB_8888 bitmap; the source is left as it is. A radius below 1 gives
     * an unblurred copy.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {
        // The work is done on this mutable copy, so the caller's bitmap is never changed, even
        // when the radius is below 1.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1)
            return result;

        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        // A pass reads one array while writing the other, so a second buffer is needed.
        int[] temp = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);

        // Each round blurs rows from pixels into temp, then columns from temp back into pixels.
        // The result therefore always ends in pixels after the last round.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }

        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * One pass along rows (horizontal) or columns. Pixels past an edge repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        // Window width. For example, radius 2 averages 5 pixels, so div is 5.
        int div = radius * 2 + 1;

        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            // Per-channel sums over the window. The largest sum is 255 * div, which fits an int
            // for any radius a bitmap allows.
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // This fills the window for the first output pixel, covering offsets -radius to
                // radius. Offsets below 0 clamp to the edge pixel, which is counted again.
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each average is at most 255, so it fits in its byte of the ARGB word.
                out[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Slide the window one step: drop the pixel at i - radius and add the one at i +
                // radius + 1. The window then covers the next output pixel.
                int pOut = in[start + clamp(i - radius, length) * step];
                int pIn = in[start + clamp(i + radius + 1, length) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // This keeps reads inside the line even when the radius is wider than the line.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
