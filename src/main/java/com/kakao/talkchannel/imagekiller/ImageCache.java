package com.kakao.talkchannel.imagekiller;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.SparseArray;

public class ImageCache {

	/**
	 * capacity is a fraction of the available heap and must be within 0.05–0.8, or
	 * setMemCacheSizePercent throws. id is the registry key, so ids must be distinct.
	 */
	public enum CacheKind {
		Profile		(0, 0.10f),
		Gallery		(1, 0.10f),
		DigitalItem	(2, 0.10f),
		Profile2	(3, 0.05f),
		Thumbnail   (4, 0.10f),
		CoverThumbnail  (5, 0.05f),
		ChannelCard (6, 0.40f),
		SearchItem  (7, 0.05f),
		SearchHeader (8, 0.05f),
		BuzzCard	(9, 0.40f)
		;
		
		private final int id;
		private final float capacity;
		CacheKind(int id, float capacity) {
			this.id = id;
			this.capacity = capacity;
		}
	}

	private static final int DEFAULT_MEM_CACHE_SIZE	= 2048;

	private LruCache<String, RecyclingBitmapDrawable> mMemoryCache;
	private ImageCacheParams mCacheParams;
	private static SparseArray<ImageCache> imageCaches = new SparseArray<ImageCache>();

	/**
	 * One cache per kind. The lookup and the insert are separate locked sections.
	 */
	public static ImageCache getImageCache(CacheKind cacheKind) {
		synchronized (imageCaches) {
			ImageCache imageCache = imageCaches.get(cacheKind.id);
			if (imageCache != null) {
				return imageCache;
			}
		}
		ImageCacheParams cacheParams = new ImageCacheParams();
		cacheParams.setMemCacheSizePercent(cacheKind);
		ImageCache imageCache = new ImageCache(cacheParams);
		synchronized (imageCaches) {
			imageCaches.put(cacheKind.id, imageCache);
		}
		return imageCache;
	}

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
				ImageCache imageCache = imageCaches.get(imageCaches.keyAt(i));
				imageCache.clearCache();
			}
		}
	}

	public static String getSummary() {
		StringBuilder sb = new StringBuilder();
		synchronized (imageCaches) {
			for (int i = 0; i < imageCaches.size(); i++) {
				ImageCache imageCache = imageCaches.get(imageCaches.keyAt(i));
				// Sizes are in KB, as counted by sizeOf.
				sb.append(imageCaches.keyAt(i) + ": " + imageCache.mMemoryCache.size() + "/" + imageCache.mMemoryCache.maxSize() + "\n");
			}
		}
		return sb.toString();
	}
	
	public static class ImageCacheParams {
		private int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
		private ImageCache.CacheKind cacheKind;

		public void setMemCacheSizePercent(ImageCache.CacheKind cacheKind) {
			this.cacheKind = cacheKind;
			if (cacheKind.capacity < 0.05f || cacheKind.capacity > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
						+ "between 0.05 and 0.8 (inclusive)");
			}
			// Example: 100 MB available at 0.10 gives round(0.10 * 104857600 / 1024) = 10240 KB.
			long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
			long availableMemory = Runtime.getRuntime().maxMemory() - usedMemory;
			this.memCacheSize = Math.round(cacheKind.capacity * availableMemory / 1024);
		}
	}
	
	private ImageCache(ImageCacheParams cacheParams) {
		init(cacheParams);
	}
	
	private void init(ImageCacheParams cacheParams) {
		mCacheParams = cacheParams;
		
		// initialize memory cache
		mMemoryCache = new LruCache<String, RecyclingBitmapDrawable>(mCacheParams.memCacheSize) {
			/**
			 * Notify the removed entry that is no longer being cached
			 */
			@Override
			protected void entryRemoved(boolean evicted, String key, RecyclingBitmapDrawable oldValue, RecyclingBitmapDrawable newValue) {
				// LruCache also calls this on remove, evictAll and replacement, so the drawable is
				// always told it left the cache.
				oldValue.setIsCached(false);
			}
			
			/**
			 * Measure item size in kilobytes rather than units which is more practical
			 * for a bitmap cache
			 */
			@Override
			protected int sizeOf(String key, RecyclingBitmapDrawable b) {
				// Sizes are counted in KB with a minimum of 1. A 500-byte bitmap still counts as
				// 1, so it cannot be cached for free.
				final int bitmapSize = getBitmapSize(b) / 1024;
				return bitmapSize == 0 ? 1 : bitmapSize;
			}			
		};
	}
	
	/**
	 * Adds a bitmap to the memory cache.
	 * @param data Unique identifier for the bitmap to store
	 * @param value The bitmap drawable to store
	 */
	public void addBitmapToCache(String data, RecyclingBitmapDrawable value) {
		// add to memory cache
		if (data != null && value != null && mMemoryCache != null) {
			// The bitmap is in the mem cache
			value.setIsCached(true);
			// Marked as cached before the put, so an immediate eviction resets the flag correctly.
			mMemoryCache.put(data, value);
		}
	}

	/**
	 * Removes a bitmap from the memory cache.
	 *
	 * @param data Unique identifier for the bitmap to remove
	 */
	public void removeBitmapFromCache(String data) {
		mMemoryCache.remove(data);
	}
	
	/**
	 * Get from memory cache.
	 * 
	 * @param data Unique identifier for which item to get
	 * @return The bitmap drawable if found in cache and referenced, null otherwise
	 */
	public RecyclingBitmapDrawable getBitmapFromMemCache(String data) {
		RecyclingBitmapDrawable memValue = null;

		if (mMemoryCache != null) {
			memValue = mMemoryCache.get(data);
		}

		if (memValue != null) {
			// A hit counts only when addReference succeeds. Otherwise the caller sees a miss
			// (null).
			if (memValue.addReference()) {
				// The bitmap is in the mem cache and has been "referenced" and is in a state
				// where it can be used
				return memValue;
			}
		}

		return null;
	}

	public void clearCache() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
			// Also removes this kind from the registry, so the next getImageCache for the kind
			// builds a fresh cache.
			clearCache(mCacheParams.cacheKind);
		}
	}
	
	public void flush() {
	}
	
	public void close() {
	}

	/**
	 * Get the size in bytes of a bitmap in a BitmapDrawable.
	 * 
	 * @param value
	 * @return size in bytes
	 */
	@TargetApi(12)
	public static int getBitmapSize(BitmapDrawable value) {
		// getByteCount is available from API 12. Earlier versions compute the size as rowBytes *
		// height.
		Bitmap bitmap = value.getBitmap();

		// Pre HC-MR1
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 
			? bitmap.getByteCount()
			: bitmap.getRowBytes() * bitmap.getHeight();
	}
}
