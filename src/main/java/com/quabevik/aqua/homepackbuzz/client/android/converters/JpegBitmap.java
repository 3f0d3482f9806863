package com.quabevik.aqua.homepackbuzz.client.android.converters;

import android.graphics.Bitmap;

/**
 * A bitmap sent or read as JPEG, with the quality (0 to 100) it is compressed with.
 */
public class JpegBitmap {
    /**
     * Used by the one-argument constructor. Both constructors store any int as given, so callers
     * keep quality within 0 to 100.
     */
    public static final int DEFAULT_QUALITY = 90;

    private final Bitmap bitmap;
    private final int quality;

    public JpegBitmap(Bitmap bitmap) {
        this(bitmap, DEFAULT_QUALITY);
    }

    public JpegBitmap(Bitmap bitmap, int quality) {
        this.bitmap = bitmap;
        this.quality = quality;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getQuality() {
        return quality;
    }
}
