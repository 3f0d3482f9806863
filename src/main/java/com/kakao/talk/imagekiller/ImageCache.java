/*
 * Keeps one LRU memory cache of RecyclingBitmapDrawable per CacheKind, held in a static
 * SparseArray keyed by the kind's id and created on first request. Each cache's limit is the
 * kind's capacity fraction of the heap still available when it is created, counted in kilobytes,
 * and entries are weighed by their bitmap's byte size. Adding an entry marks the drawable cached,
 * and any removal from the LruCache unmarks it; a lookup returns a drawable only if it accepts a
 * new reference. clearCache empties a cache and drops it from the registry, so the next
 * getImageCache for that kind builds a fresh one sized from memory at that moment.
 */
package com.kakao.talk.imagekiller;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.SparseArray;

/**
 * CacheKind 별로 하나의 메모리 캐시를 두고, CacheKind 의 id 로 찾는다.
 */
public class ImageCache {

    /**
     * capacity is the fraction of available heap given to this kind's cache; the id is the
     * registry key, so each kind needs a distinct id.
     */
    public static enum CacheKind {

        Profile(0, 0.1f),

        Gallery(1, 0.1f),

        DigitalItem(2, 0.1f),

        Profile2(3, 0.05f),

        Thumbnail(4, 0.1f),

        CoverThumbnail(5, 0.05f),

        ChannelCard(6, 0.4f),

        SearchItem(7, 0.05f),

        SearchHeader(8, 0.05f);

        private final int id;

        private final float capacity;

        private CacheKind(int id, float capacity) {
            this.id = id;
            this.capacity = capacity;
        }
    }

    private static SparseArray<ImageCache> imageCaches = new SparseArray<ImageCache>();
    private static final int DEFAULT_MEM_CACHE_SIZE = 2048;

    /**
     * Returns the registered cache for the kind, or builds one sized from current memory and
     * registers it under the kind's id.
     */
    public static ImageCache getImageCache(CacheKind cacheKind) {
        ImageCache imageCache;
        synchronized (imageCaches) {
            imageCache = imageCaches.get(cacheKind.id);
            if (imageCache != null) {
                return imageCache;
            }
        }

        ImageCacheParams cacheParam = new ImageCacheParams();
        cacheParam.setMemCacheSizePercent(cacheKind);

        imageCache = new ImageCache(cacheParam);
        synchronized (imageCaches) {
            imageCaches.put(cacheKind.id, imageCache);
            return imageCache;
        }
    }

    /**
     * Removes from the registry each entry whose params carry the given kind; the instance
     * clearCache calls it after evicting.
     */
    private static void clearCache(CacheKind cacheKind) {
        synchronized (imageCaches) {
            for (int i = 0; i < imageCaches.size(); i++) {
                ImageCache imageCache = imageCaches.get(imageCaches.keyAt(i));
                if (imageCache.mCacheParams.cacheKind == cacheKind) {
                    imageCaches.remove(imageCaches.keyAt(i));
                }
            }
        }
    }

    public static void clearAllCaches() {
        synchronized (imageCaches) {
            for (int i = imageCaches.size() - 1; i >= 0; i--) {
                ImageCache cache = imageCaches.get(imageCaches.keyAt(i));
                // cache.clearCache removes this entry from imageCaches, so the walk goes from the end.
                cache.clearCache();
            }
        }
    }

    /**
     * One line per cache: id, then current size and max size, both in kilobytes, for example "4:
     * 312/6554".
     */
    public static String getSummary() {
        StringBuilder builder = new StringBuilder();
        synchronized (imageCaches) {
            for (int i = 0; i < imageCaches.size(); i++) {
                ImageCache cache = imageCaches.get(imageCaches.keyAt(i));
                builder.append(imageCaches.keyAt(i) + ": " + cache.mMemoryCache.size() + "/"
                        + cache.mMemoryCache.maxSize() + "\n");
            }
        }
        return builder.toString();
    }

    private LruCache<String, RecyclingBitmapDrawable> mMemoryCache;
    private ImageCacheParams mCacheParams;

    private ImageCache(ImageCacheParams cacheParams) {
        init(cacheParams);
    }

    private void init(ImageCacheParams cacheParams) {
        mCacheParams = cacheParams;
        // LruCache calls entryRemoved for evictions, explicit removes and replaced keys, so
        // clearing the cached flag here covers each way an entry leaves.
        mMemoryCache = new LruCache<String, RecyclingBitmapDrawable>(mCacheParams.memCacheSize) {

            @Override
            protected void entryRemoved(boolean evicted, String key, RecyclingBitmapDrawable oldValue,
                    RecyclingBitmapDrawable newValue) {
                oldValue.setIsCached(false);
            }

            @Override
            protected int sizeOf(String key, RecyclingBitmapDrawable value) {
                // Weights are whole kilobytes rounded down, with a floor of 1: a 100x100 ARGB_8888
                // bitmap is 40000 bytes and weighs 39, while a 500-byte bitmap weighs 1, so
                // memCacheSize must also be given in kilobytes.
                int bitmapSize = getBitmapSize(value) / 1024;
                return bitmapSize == 0 ? 1 : bitmapSize; // The cache size will be
                                                         // measured in kilobytes
            }
        };
    }

    /**
     * A null key, a null value or a missing map is ignored without error.
     */
    public void addBitmapToCache(String data, RecyclingBitmapDrawable value) {
        if (data == null || value == null || mMemoryCache == null) {
            return;
        }

        // 캐시에 들어감을 알린다.
        value.setIsCached(true);
        mMemoryCache.put(data, value);
    }

    /**
     * @warn 해당 url 의 이미지를 캐시로부터도 삭제해 주어야 한다. 그렇지 않으면 캐시에서는 계속 볼 수 있다.
     */
    public void removeBitmapFromCache(String data) {
        mMemoryCache.remove(data);
    }

    public RecyclingBitmapDrawable getBitmapFromMemCache(String data) {
        RecyclingBitmapDrawable memValue = null;

        if (mMemoryCache != null) {
            memValue = mMemoryCache.get(data);
        }

        if (memValue != null) {
            // A drawable that refuses the new reference is reported as absent even though the map
            // returned it.
            if (!memValue.addReference()) {
                // mMemoryCache 에서 빠진 상태가 되었다는 말이다.
                memValue = null;
            }
        }

        return memValue;
    }

    /**
     * evictAll runs entryRemoved for each entry, unmarking them, before the cache is dropped from
     * the registry.
     */
    public void clearCache() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
            clearCache(mCacheParams.cacheKind);
        }
    }

    public void flush() {

    }

    public void close() {

    }

    public static class ImageCacheParams {

        private CacheKind cacheKind;

        private int memCacheSize = DEFAULT_MEM_CACHE_SIZE;

        // 사용 가능한 메모리 대비 percent 만큼 캐시의 크기를 설정
        public void setMemCacheSizePercent(CacheKind cacheKind) {
            this.cacheKind = cacheKind;

            // Each CacheKind declared here lies within 0.05 to 0.8, so the check only fails for a
            // kind declared outside that range.
            if (cacheKind.capacity < 0.05f || cacheKind.capacity > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.05 and 0.8 (inclusive)");
            }
            final long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            final long maxMemory = Runtime.getRuntime().maxMemory();
            final long availableMemory = maxMemory - usedMemory;

            // Sizing uses the memory left at this moment: with 64 MB available and a capacity of
            // 0.1, 0.1 × 67108864 / 1024 rounds to 6554 kilobytes.
            memCacheSize = Math.round(cacheKind.capacity * availableMemory / 1024);
        }
    }

    /**
     * Byte size of the drawable's bitmap; below API 12 it is computed as row bytes times height.
     */
    @TargetApi(12)
    public static int getBitmapSize(BitmapDrawable value) {
        Bitmap bitmap = value.getBitmap();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getByteCount() : bitmap.getRowBytes() * bitmap.getHeight();
    }

}
