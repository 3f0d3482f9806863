package com.quabevik.aqua.launcher.app.imageprocessors;

import android.graphics.Bitmap;

/**
 * One image step. An implementation may return a new bitmap or recycle the one passed in, so
 * callers use only the returned bitmap.
 */
public interface ImageFilter {
    /**
     * just apply the filter
     * 사용하지 마시고 FilterChain을 사용하세요-_-
     * @param bitmap
     * @return
     */
    public Bitmap process(Bitmap bitmap);

    /**
     * sets the bitmap draw only stroke
     * @param strokeOnly
     */
    public void setStrokeOnly(boolean strokeOnly);
}
