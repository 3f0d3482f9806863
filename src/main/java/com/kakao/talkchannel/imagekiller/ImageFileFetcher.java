/*
 * Loads images for ImageWorker from files that ResourceRepository keeps in its cache or content
 * directory, with the directory chosen per request by FileParam. Static bitmaps are decoded with
 * the calling thread's shared buffers and options, and this fetcher's config and dither are
 * applied on top. Animated images are loaded by file path through AnimatedImageLoader. Missing or
 * empty files and any decode failure yield null.
 */
package com.kakao.talkchannel.imagekiller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.quabevik.aqua.launcher.image.AnimatedImage;
import com.quabevik.aqua.launcher.image.AnimatedImageLoader;
import com.kakao.talkchannel.application.ApplicationHelper;
import com.kakao.talkchannel.util.ImageUtils;
import com.kakao.talkchannel.util.ResourceRepository;

import java.io.File;

public class ImageFileFetcher<T extends ImageFileFetcher.FileParam> extends ImageWorker<T> {
	
	private Bitmap.Config config = Bitmap.Config.ARGB_8888;
	private boolean inDither = false;
	private ImageUtils.InBitmapHelper inBitmapHelper = null;

	public ImageFileFetcher(Context context) {
		super(context);
	}
	
	public ImageFileFetcher(Context context, OnLoadListener<T> loadListener) {
		super(context, loadListener);
	}
	
	@Override
	@SuppressLint("NewApi")
	protected Bitmap processBitmap(T k) {
		// Throws IllegalAccessError unless running on a bitmap-queue thread, so processBitmap must
		// be called from that queue.
		ImageBufferUtils.BufferHolder bh = ImageBufferUtils.getReusableBufferHolder();
		// Set after the holder's reset so each decode uses this fetcher's config and dither.
		bh.bfOptions.inPreferredConfig = config;
		bh.bfOptions.inDither = inDither;

		Bitmap bitmap = null;
		File file = getFile(k);
		// A zero-length file is treated like a missing one, and null is returned without decoding.
		if (file != null && file.exists() && file.length() >= 1) {
			try {
				bitmap = ImageUtils.decodeSampledBitmapFromInputStream(file, bh.is, k.getWidth(), k.getHeight(), k.getFitType(), k.isFrameRotatable(), k.isInPreferQualityOverSpeed(), getImageCache(), bh.bfOptions, inBitmapHelper);
			} catch (OutOfMemoryError e) {
				// Running out of memory during decode is caught and reported as a null bitmap,
				// like the other failures.
				bitmap = null;
			} catch (ImageUtils.DecodeCorruptedException e) {
				// delete corrupted file if indicated by the param.
				if (k.isDeleteCorruptedFile()) file.delete();
				bitmap = null;
			} catch (Exception e) {
				bitmap = null;
			}
		}
		return bitmap;
	}
	
	@Override
	protected AnimatedImage processAnimatedImage(T k) {
		AnimatedImage animatedBmp = null;
		File file = getFile(k);
		if (file != null && file.exists() && file.length() >= 1) {
			animatedBmp = AnimatedImageLoader.loadAnimatedImage(file.getAbsolutePath());
		}
		return animatedBmp;
	}
	
	public void setConfig(Bitmap.Config config) {
		this.config = config;
	}

	public void setInBitmapHelper(ImageUtils.InBitmapHelper inBitmapHelper) {
		this.inBitmapHelper = inBitmapHelper;
	}
	
	/**
	 * isUseCacheDir picks the cache directory over the content directory for the same key and
	 * category.
	 */
	protected static File getFile(FileParam k) {
		return k.isUseCacheDir() 
				? ResourceRepository.getFileInCache(k.getKey(), k.getCategory())
				: ResourceRepository.getFileInContent(k.getKey(), k.getCategory());
	}
	
	protected static File getTempFile(FileParam k) {
		// The temp file name is the decimal hashCode of the key, so it depends only on the key,
		// not on size or category.
		return ApplicationHelper.getInstance().getExternalStorageTempFile(String.valueOf(k.getKey().hashCode()));
	}
	
	public void setInDither(boolean inDither) {
		this.inDither = inDither;
	}

	/**
	 * Builder-style request. Width, height and fit type are passed to the sampled decode, and
	 * every setter except setInPreferQualityOverSpeed returns this for chaining.
	 */
	public static class FileParam extends LoadParam {
		private int width;
		private int height;
		private ImageUtils.FitType fitType = ImageUtils.FitType.NO_FIT;
		private boolean frameRotatable = true;
		private boolean deleteCorruptedFile = true;
		private boolean inPreferQualityOverSpeed = false;

		public FileParam(String key) {
			super(key);
		}
		
		public FileParam(String key, String category) { 
			super(key);
			setCategory(category);
		}
		
		/**
		 * Example: key "a" at 100x50 gives "a_100_50"; fit type, category and the flags are not
		 * part of the key.
		 */
		@Override
		public String getCacheKey() {
			return String.format("%s_%d_%d", 
					super.getKey(),
					this.width,
					this.height);
		}
		
		public FileParam setWidth(int width) {
			this.width = width;
			return this;
		}
		
		public FileParam setHeight(int height) {
			this.height = height;
			return this;
		}
				
		public FileParam setFitType(ImageUtils.FitType fitType) {
			this.fitType = fitType;
			return this;
		}
		
		public FileParam setFrameRotatable(boolean frameRotatable) {
			this.frameRotatable = frameRotatable;
			return this;
		}
		
		public FileParam setDeleteCorruptedFile(boolean deleteCorruptedFile) {
			this.deleteCorruptedFile = deleteCorruptedFile;
			return this;
		}
		
		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public ImageUtils.FitType getFitType() {
			return fitType;
		}

		public boolean isFrameRotatable() {
			return frameRotatable;
		}

		public boolean isDeleteCorruptedFile() {
			return deleteCorruptedFile;
		}

		public boolean isInPreferQualityOverSpeed() {
			return inPreferQualityOverSpeed;
		}
		public void setInPreferQualityOverSpeed(boolean inPreferQualityOverSpeed) {
			this.inPreferQualityOverSpeed = inPreferQualityOverSpeed;
		}
		@Override
		public String toString() {
			return "key=" + getKey() + " width=" + width + " height=" + height;
		}
		
		@Override
		public boolean equals(Object o) {
			// Two FileParams are equal when they have the same super state, category, width and
			// height; fit type and the boolean flags are ignored.
			if (!(o instanceof FileParam)) return super.equals(o);
			FileParam p = (FileParam) o;
			return super.equals(o) 
					&& this.getCategory().equals(p.getCategory())
					&& this.width == p.width
					&& this.height == p.height; 
		}
		
	}

}
