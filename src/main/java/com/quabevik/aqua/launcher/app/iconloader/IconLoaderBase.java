/*
 * Base class for icon loaders. It holds display metrics read once at class load, chooses and
 * builds mipmap levels, strips uri queries, and keeps a per-loader map of weakly held bitmaps
 * keyed by uri, mipmap level and extraParams. getIconMipMapLevel decides how many 1.5x reductions
 * to make, createMipMapBitmap makes them, and subclasses look bitmaps up and store them through
 * the synchronized get and put pair.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class IconLoaderBase implements IconLoader {

	private static final String TAG = "IconLoaderBase";
	private static final boolean DEBUG = false;
	
	public static class NinepatchDrawbleDetectedException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}
	
	public static class DrawableInfo {
		static enum Type {
			Normal,
			NinePatch
		}
		Point size;
		Type type;
	};
	
	/**
	 * Pairs a possibly reduced bitmap with the size of the image it came from.
	 */
	public static class MipmapBitmap {
		private Bitmap bitmap;
		private int originWidth;
		private int originHeight;
		
		public MipmapBitmap(Bitmap bitmap, int originWidth, int originHeight) {
			this.bitmap = bitmap;
			this.originWidth = originWidth;
			this.originHeight = originHeight;
		}
		
		public Bitmap getBitmap() {
			return bitmap;
		}
		
		public int getOriginWidth() {
			return originWidth;
		}
		
		public int getOriginHeight() {
			return originHeight;
		}
	}
	
	protected static int displayWidth, displayHeight, densityDpi;
	static {
		// Metrics come from the application's resources when the class is first loaded and are not
		// read again here.
		DisplayMetrics metrics = LauncherApplication.getInstance().getResources().getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
		densityDpi = metrics.densityDpi;
	}
	
	public static final float MIPMAP_RATIO = 1.5f;
	protected static final float ACCEPTABLE_ERROR_RATE = 0.05f;
	protected static final int MAX_MIPMAP_LEVEL = 7;
	protected static final int THUMBNAIL_SIZE = 128;
	protected static final int THUMBNAIL_MAX_AREA = THUMBNAIL_SIZE * THUMBNAIL_SIZE;
	
	private Context context;
	
	public IconLoaderBase(Context context) {
		this.context = context;
	}
	
	protected final String validateUriString(String uriStr) {
	    Uri validUri = Uri.parse(uriStr).buildUpon().clearQuery().build();
	    return validUri.toString();
	}
	
	protected Bitmap createMipMapBitmap(Bitmap bitmap, int mipMapLevel, float mipMapRatio) {
		if (mipMapLevel != 1) {
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			for (int i=1; i<mipMapLevel; i++) {
				// Each step truncates to int, so 300 px at level 3 becomes 200 and then 133; level
				// 1 returns the input bitmap itself.
				width /= mipMapRatio;
				height /= mipMapRatio;
			}
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		} else {
			return bitmap;
		}
	}
	
	public static int getIconMipMapLevel(final int originWidth, final int originHeight, final int expectedWidth, final int expectedHeight) {
		/*
		 * imageWidth가 expectedWidth보다 작을 때는 expectedWidth와의 기하급수적 거리가 가장 가까운 mipmap level을 선택,
		 * imageWidth가 expectedWidth보다 커도 당연히 expectedWidth보다 mipmap된 이미지가 작아야 하며
		 * expectedWidth와의 차이가 ACCEPTABLE_ERROR_RATE 이하여야 한다.
		 */
		if (expectedWidth <= 0 || expectedHeight <=0)
		    return 1;
		
		int imageWidth = originWidth, imageHeight = originHeight;
		
		// An image larger than the display is first fitted into it with its aspect ratio kept:
		// 2160x2160 on 1080x1920 takes the smaller ratio 0.5 and becomes 1080x1080.
		if (imageWidth > displayWidth || imageHeight > displayHeight) {
		    float baseRatio = (float)displayWidth / imageWidth;
		    float heightRatio = (float)displayHeight / imageHeight;
		    if (heightRatio < baseRatio)
		        baseRatio = heightRatio;
		    
		    imageWidth *= baseRatio;
		    imageHeight *= baseRatio;
		}
		
		// At step i the size has been divided i-1 times, matching level i in createMipMapBitmap.
		// For 512x512 into 96x96 the sizes 512, 341, 227, 151 and 100 are all larger and 66 is
		// not, so level 5 at 100 px is returned.
		for (int i = 1; i <= MAX_MIPMAP_LEVEL; i++) {
			if (imageWidth == 0 || imageHeight == 0) {
				return (--i == 0) ? 1 : i; // mipmap level이 작을수록 큰 이미지이다.
			} else if (expectedWidth < imageWidth && expectedHeight < imageHeight) {
				imageWidth /= MIPMAP_RATIO;
				imageHeight /= MIPMAP_RATIO;
				continue;
			} else {
				// A level up to 5 percent smaller than expected is accepted: for 96 the limit is
				// 96 minus 4, so a size of 92 or more is kept at this level.
				if (expectedWidth - (int)(expectedWidth * ACCEPTABLE_ERROR_RATE) <= imageWidth &&
					expectedHeight - (int)(expectedHeight * ACCEPTABLE_ERROR_RATE) <= imageHeight) {
					return i;
				} else {
					return (--i == 0) ? 1 : i;
				}
			}
		}
		// Reached only when the level 7 size is still larger than expected.
		return MAX_MIPMAP_LEVEL; // mipmap level이 작을수록 큰 이미지이다.
	}
	
	protected boolean isSupportedIconDpi() {
	    return LauncherSettings.SettingsPrefs.iconSizeOptimization.get(context).booleanValue();
	}
	
	@Override
	public abstract Point getImageIntrinsicSize(final String imageUri, Object extraParams);
	
	private final Map<IconBitmapKey, WeakReference<Bitmap>> iconReferMap = new HashMap<IconBitmapKey, WeakReference<Bitmap>>();
	
	protected class IconBitmapKey {
		String uri;
		int mipmapLevel;
		Object extraParams;
		
		public IconBitmapKey(String uri, Object extraParams, int mipmapLevel) {
			this.uri = uri;
			this.extraParams = extraParams;
			this.mipmapLevel = mipmapLevel;
		}

		@Override
		public int hashCode() {
			// The hash leaves out extraParams while equals compares it by identity, so keys that
			// differ only in that object share a bucket but stay separate entries.
			return uri.hashCode() + mipmapLevel;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) return true;
			if (o instanceof IconBitmapKey) {
				IconBitmapKey oo = (IconBitmapKey)o;
				return uri.equals(oo.uri) && mipmapLevel == oo.mipmapLevel && oo.extraParams == this.extraParams;
			}
			else
				return false;
		}
	}
	
	protected void evitUnusedBitmapEntriesLocked() {
		final Map<IconBitmapKey, WeakReference<Bitmap>> refers = this.iconReferMap;
		
		// Keys are copied to an array first so entries can be removed without disturbing the key
		// set's iterator; the caller must hold the lock on this.
		IconBitmapKey keyArray[] = new IconBitmapKey[refers.keySet().size()];
		for (IconBitmapKey key : refers.keySet().toArray(keyArray)) {
			WeakReference<Bitmap> ref = refers.get(key);
			if (ref.get() == null)
				refers.remove(key);
		}
	}
	
	/**
	 * Stale entries are pruned on every lookup; a hit can still return null if the bitmap is
	 * collected between the prune and the get.
	 */
	protected synchronized Bitmap getReferedIconBitmap(IconBitmapKey key) {
		evitUnusedBitmapEntriesLocked();

		WeakReference<Bitmap> bitmapRef = this.iconReferMap.get(key);
		return bitmapRef != null ? bitmapRef.get() : null;
	}
	
	protected synchronized void putReferedIconBitmap(IconBitmapKey key, Bitmap bitmap) {
		// The bitmap is held weakly, so this map never keeps it alive; storing again under an
		// equal key replaces the entry.
		this.iconReferMap.put(key, new WeakReference<Bitmap>(bitmap));
	}
	
	public synchronized void logUsedBitmaps() {
		final Map<IconBitmapKey, WeakReference<Bitmap>> refers = this.iconReferMap;
		
		Log.d(TAG, "# start of log used bitmaps ");
		int memSize = 0;
		for (IconBitmapKey key : refers.keySet()) {
			String name = "  element : " + key.uri + ", " + key.mipmapLevel;
			// count restarts for each entry, so each line shows that bitmap's own size while
			// memSize builds the total; collected entries are skipped.
			int count = 0;
			
			WeakReference<Bitmap> bitmapRef = refers.get(key);
			Bitmap bitmap = bitmapRef.get();
			if (bitmap != null) {
				int size = bitmap.getByteCount();
				count += size;
				memSize += size;
				name += " (" + Formatter.formatFileSize(context, count) + ")";
				Log.d(TAG, name);
			}
		}
		Log.d(TAG, "# end of log used bitmaps , " + Formatter.formatFileSize(context, memSize));
	}
}
