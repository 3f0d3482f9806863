/*
 * Returns a bitmap thumbnail for a homepack screenshot. It first tries a file cached in the app's
 * external cache directory, and if that file is missing or cannot be decoded it downloads a fresh
 * copy through the homepackbuzz client API. The cache file name is built from the thumbnail URL
 * (or screenshot id) plus the width parameter. Before each download the cache directory is trimmed
 * to the size returned by getCacheStorageMaxSize. Decoded images use RGB_565 and are scaled down
 * to the requested width when they are wider.
 */
package com.quabevik.aqua.launcher.app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.cache.DefaultCachePolicy;
import com.quabevik.aqua.launcher.util.cache.FileStorageTrimmer;

import java.io.File;

public class HomepackScreenshotLoader {
	final private static String HOMEPACK_SCREENSHOT_STORAGE_PATH = "homepack_screen_shots_thumb";

	private Context context;
	private String thumbnailUrl;
	private int desireWidth;
	private String reqSizeParam;
	private String screenshotId;

	public HomepackScreenshotLoader(String thumbnailUrl, Context context, int desireWidth) {
		this.context = context;
		this.thumbnailUrl = thumbnailUrl;
		this.desireWidth = desireWidth;
		// For a desireWidth of 320 this is "w=320". It is sent as the download size parameter and
		// also goes into the cache key.
		this.reqSizeParam = "w=" + desireWidth;
	}

	/**
	 * Loads the screenshot with the given id instead of a thumbnail URL.
	 */
	public HomepackScreenshotLoader(Context context, String screenshotId, int desireWidth) {
		// The id is passed in as thumbnailUrl, so the cache file name comes from the id. A
		// non-null screenshotId makes getScreenshotBitmap use downloadScreenshotFile.
		this(screenshotId, context, desireWidth);
		this.screenshotId = screenshotId;
	}

	protected long getCacheStorageMaxSize() {
		return new DefaultCachePolicy().getMaxSize();
	}

	protected String getCacheDirName() {
		return HOMEPACK_SCREENSHOT_STORAGE_PATH;
	}

	private FileStorageTrimmer getCacheStorageTrimmer() {
		// The anonymous policy reads its limit from getCacheStorageMaxSize, so a subclass that
		// overrides that method changes how far trim() cuts.
		return new FileStorageTrimmer(getScreenshotThumbDir(), new DefaultCachePolicy() {
			@Override
			public long getMaxSize() {
				return getCacheStorageMaxSize();
			}
		});
	}

	public Bitmap getScreenshotBitmap() {
		File screenshotThumbFile = getScreenshotThumbFile();

		Bitmap bmp = null;
		if(screenshotThumbFile.exists())
			bmp = decodeScreenshotFile(screenshotThumbFile);

		if(bmp == null) {
			// This deletes a file that exists but failed to decode, so the download writes a fresh
			// copy.
			screenshotThumbFile.delete();

			FileStorageTrimmer storageTrimmer = getCacheStorageTrimmer();
			storageTrimmer.trim();

			if(screenshotId != null)
				LauncherApplication.getInstance().getHomepackbuzzClient()
					.getApi().downloadScreenshotFile(screenshotId, reqSizeParam, screenshotThumbFile, null);
			else
				LauncherApplication.getInstance().getHomepackbuzzClient()
					.getApi().downloadHomepackThumbnailByUrl(thumbnailUrl, reqSizeParam, screenshotThumbFile, null);

			// Success is judged only by whether the file exists, so this method can still return
			// null.
			if(screenshotThumbFile.exists())
				bmp = decodeScreenshotFile(screenshotThumbFile);
		}
		return bmp;
	}

	private Bitmap decodeScreenshotFile(File thumbFile) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inDither = true;
		Bitmap bmp = BitmapFactory.decodeFile(thumbFile.getAbsolutePath(), opts);
		// A desireWidth of 0 turns scaling off and returns the decoded bitmap as it is.
		if(bmp == null || desireWidth == 0)
			return bmp;

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		if(width > desireWidth) {
			// Example: for an 800x1200 image and a desireWidth of 400, scale is 0.5 and the result
			// is 400x600. Fractional sizes are truncated by the int cast.
			float scale = (float) desireWidth / width;
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, (int) (width * scale), (int) (height * scale), true);
			// createScaledBitmap can hand back the same instance, so the source is recycled only
			// when a distinct bitmap was made.
			if(scaled != null && scaled != bmp) {
				bmp.recycle();
				return scaled;
			}
		}
		return bmp;
	}

	private File getScreenshotThumbFile() {
		File storageDir = getScreenshotThumbDir();
		// Example: "a/b/pic.jpg?w=320" becomes "pic" in getFileName.
		String fileName = getFileName(thumbnailUrl + "?" + reqSizeParam);
		return new File(storageDir, fileName);
	}

	private File getScreenshotThumbDir() {
		File dir = new File(context.getExternalCacheDir(), getCacheDirName());
		if(!dir.exists())
			dir.mkdir();
		return dir;
	}

	private static String getFileName(String url) {
		// With no "/", lastIndexOf gives -1 and the name starts at index 0.
		int fileStartIndex = url.lastIndexOf("/");
		int queryStringIndex = url.lastIndexOf("?");

		//去掉 url 最後的 query string
		String fileName = (queryStringIndex > fileStartIndex ? url.substring(fileStartIndex + 1, queryStringIndex) : url.substring(fileStartIndex + 1));
		// Only the last extension is dropped, so "shot.v2.jpg" becomes "shot.v2".
		if(fileName.contains(".")) { //xx.jpg file type
			int endIndex = fileName.lastIndexOf(".");
			return fileName.substring(0, endIndex);
		}
		return fileName;
	}
}
