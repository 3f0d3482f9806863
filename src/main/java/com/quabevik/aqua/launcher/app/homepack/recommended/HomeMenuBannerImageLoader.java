/*
 * Downloads banner images and keeps decoded bitmaps in a process-wide LRU cache keyed by file URL.
 * A cache hit calls the listener at once; a miss starts an AsyncTask on the image-decoding
 * executor, which downloads to a temp file and decodes it in the background, then caches the
 * result and notifies the listener in onPostExecute. Each loader instance keeps a pool mapping URL
 * to task so cancel can find a running load. A miss always starts a new task, even when one for
 * the same URL is already running.
 */
package com.quabevik.aqua.launcher.app.homepack.recommended;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.LruCache;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.homepack.recommended.HomeMenuBannerController.OnImageRequestListener;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HomeMenuBannerImageLoader {
	/**
	 * 10 MiB; with sizeOf returning bitmap byte counts, the limit is total pixel memory, not an
	 * entry count.
	 */
	private static final int BITMAP_CACHE_SIZE = 1024 * 1024 * 10;

	static final LruCache<String, Bitmap> sImageBitmapCache = new LruCache<String, Bitmap>(BITMAP_CACHE_SIZE) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * Not synchronized; it is only touched from AsyncTask's UI-thread callbacks and from cancel
	 * calls.
	 */
	private final Map<String, ImageLoadTask> loadTaskPool = new HashMap<String, HomeMenuBannerImageLoader.ImageLoadTask>();

	public HomeMenuBannerImageLoader() {
	}

	public void loadAdImageASync(Context context, HomeMenuBannerItem item) {
		this.loadAdImageASync(context, item, null);
	}

	public void loadAdImageASync(Context context, HomeMenuBannerItem item, OnImageRequestListener onImageRequestListener) {
		if (item != null) {
			Bitmap bitmap = getCachedBitmap(item);
			if (bitmap == null) {
				ImageLoadTask loadTask = new ImageLoadTask(context, item, onImageRequestListener);
				loadTask.executeOnExecutor(ThreadPoolManager.getImageDecodingExecutor());
			} else {
				if (onImageRequestListener != null) {
					onImageRequestListener.onCompleted(bitmap);
				}
			}
		}
	}

	public Bitmap getCachedBitmap(HomeMenuBannerItem item) {
		Bitmap bitmap = null;
		if (item != null) {
			bitmap = sImageBitmapCache.get(item.getFileUrl());
		}
		return bitmap;
	}

	/**
	 * Only the task currently recorded for the URL is cancelled. A cancelled task never calls its
	 * listener and caches nothing.
	 */
	public void cancel(HomeMenuBannerItem item) {
		ImageLoadTask task = null;
		if (item != null) {
			task = loadTaskPool.get(item.getFileUrl());
		}
		if (task != null) {
			task.cancel(true);
		}
	}

	public void cancelLoad() {
		Collection<ImageLoadTask> values = loadTaskPool.values();
		for (ImageLoadTask task : values) {
			task.cancel(true);
		}
	}

	/**
	 * Any Throwable, including a failed download or decode, leaves the result null. The temp file
	 * is deleted in every case, and the image is decoded at full size.
	 */
	protected final Bitmap getImageIconBitmapOnBackground(Context context, HomeMenuBannerItem item) {
		Bitmap bitmap = null;
		File iconFile = null;
		try {
			iconFile = FileUtils2.createTempFile(context);
			LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadFile(Uri.parse(item.getFileUrl()), iconFile, null);
			if (iconFile.exists()) {
				bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
			}
		} catch (Throwable th) {
		} finally {
			if (iconFile != null)
				iconFile.delete();
		}
		return bitmap;
	}

	class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
		private Context context;
		private HomeMenuBannerItem item;
		private OnImageRequestListener onImageRequestListener;

		public ImageLoadTask(Context context, HomeMenuBannerItem item, OnImageRequestListener onImageRequestListener) {
			this.context = context;
			this.item = item;
			this.onImageRequestListener = onImageRequestListener;
		}

		@Override
		protected void onPreExecute() {
			// A task without a listener never displaces an existing entry, so a silent prefetch
			// cannot hide the task a caller is waiting on from cancel. Both tasks still run.
			if (loadTaskPool.containsKey(item.getFileUrl())) {
				if (onImageRequestListener != null) {
					loadTaskPool.put(item.getFileUrl(), this);
				}
			} else {
				loadTaskPool.put(item.getFileUrl(), this);
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return getImageIconBitmapOnBackground(context, item);
		}

		@Override
		protected void onCancelled() {
			removeFromPool();
		};

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				sImageBitmapCache.put(item.getFileUrl(), result);
			}
			if (onImageRequestListener != null) {
				onImageRequestListener.onCompleted(result);
			}
			removeFromPool();
		}

		// only drop the pool entry if it still belongs to this task
		private void removeFromPool() {
			if (loadTaskPool.get(item.getFileUrl()) == this) {
				loadTaskPool.remove(item.getFileUrl());
			}
		}
	}
}
