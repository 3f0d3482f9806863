package com.quabevik.aqua.launcher.app.iconloader;

import android.graphics.Bitmap;

/**
 * 이미지 비트맵 캐시 리스너
 */
public interface ImageCacheInterface {
    /**
     * Returns the bitmap cached under the given key.
     */
    public Bitmap onLoadCache(String imgCacheKey);
}
