/*
 * Loads icon thumbnails into ImageViews on a background executor, with one static, size-bounded
 * bitmap cache shared by all loaders. loadIconImage tags the view with the image URI and shows a
 * cached bitmap at once, or else starts an ImageLoadTask. The task caches its result and applies
 * it only if the view's tag still matches, so recycled views do not show stale images. Running
 * tasks are tracked by URI so they can be cancelled one at a time or all together. Background
 * loading first asks IconManager for a thumbnail; for homepack icons it registers and downloads
 * missing data before trying again.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.myicon.HomepackMyIconLoader;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.app.myicon.ServiceHomepackIconDownloader;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.quabevik.aqua.launcher.view.FastBitmapDrawable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IconThumbnailLoader {
	
	private static final int BITMAP_CACHE_SIZE = 1024 * 1024 * 5;		// 5MiB
	/**
	 * Cost is measured in bitmap bytes, so the 5 MiB limit holds twenty 256x256 ARGB_8888 bitmaps
	 * of 262,144 bytes each.
	 */
	static final LruCache<String, Bitmap> sThumbnailBitmapCache = new LruCache<String, Bitmap>(BITMAP_CACHE_SIZE) {		// thumbnail bitmap 캐시
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		};
	};
	
	/**
	 * Maps each URI to its most recently started task. It is touched only from AsyncTask
	 * main-thread callbacks.
	 */
	private final Map<String, ImageLoadTask> loadTaskPool = new HashMap<String, IconThumbnailLoader.ImageLoadTask>();
	private IconManager iconManager;
	private HomepackMyIconLoader iconLoader;
	
	private ThumbnailDrawable.DrawType drawType = ThumbnailDrawable.DrawType.centerInside;
	
	public IconThumbnailLoader(IconManager iconManager) {
		this.iconManager = iconManager;
		iconLoader = new HomepackMyIconLoader(iconManager, new ServiceHomepackIconDownloader());
	}
	
	/**
	 * 썸네일 이미지를 그릴때의 방식 지정.
	 * @param drawType 썸네일 그리기 방식
	 */
	public void setThumbnailDrawType(ThumbnailDrawable.DrawType drawType) {
		this.drawType = drawType;
	}
	
	public void loadIconImage(ImageData imageData, ImageView imageView) {
		
		if (imageData != null) {
			String uriString = imageData.getUri();
			
			// The tag records which URI this view wants now; a task that finishes later checks it
			// before drawing.
			imageView.setTag(uriString);
			imageView.animate().cancel();
			
			Bitmap cachedBitmap = sThumbnailBitmapCache.get(uriString);
			// Setting the cached value even when it is null clears an earlier image from a
			// recycled view while loading runs.
			imageView.setImageBitmap(cachedBitmap);
			
			if (cachedBitmap == null) {
				// 캐시가 없어서 loading Task 생성.
				ImageLoadTask loadTask = new ImageLoadTask(imageData, imageView);
				loadTask.executeOnExecutor(ThreadPoolManager.getImageDecodingExecutor());
			} else {
				// Cache hits are drawn without the fade-in.
				setBitmapToIconView(cachedBitmap, imageData, imageView, false);
			}
		}
	}
	
	public Bitmap getCachedBitmap(String uriString) {
		return sThumbnailBitmapCache.get(uriString);
	}
	
	/**
	 * Only the task most recently registered for this URI can be cancelled here.
	 */
	public void cancel(String uri) {
		ImageLoadTask task = loadTaskPool.get(uri);
		if (task != null) {
			task.cancel(true);
		}
	}
	
	public void cancelLoad() {
		for (ImageLoadTask task : loadTaskPool.values()) {
			task.cancel(true);
		}
	}
	
	/**
	 * 이미지 로딩
	 */
	class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
		
		private ImageData imageData;
		private ImageView targetView;
		
		public ImageLoadTask(ImageData imageData, ImageView targetView) {
			this.imageData = imageData;
			this.targetView = targetView;
		}
		
		@Override
		protected void onPreExecute() {
			loadTaskPool.put(imageData.getUri(), this);
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			return getImageIconBitmapOnBackground(targetView.getContext(), imageData);
		}
		
		@Override
		protected void onCancelled() {
			removeFromPool();
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			String loadingReqUri = (String) targetView.getTag();
			
			if (bitmap != null) {
				sThumbnailBitmapCache.put(imageData.getUri(), bitmap);
			}
			
			// A view reused for another URI holds a newer tag, so this older result is cached but
			// not drawn.
			if (loadingReqUri != null && loadingReqUri.equals(imageData.getUri())) {
				setBitmapToIconView(bitmap, imageData, targetView, true);
			}
			
			removeFromPool();
		}
		
		// 같은 uri 에 등록된 다른 task 는 남겨둔다.
		private void removeFromPool() {
			String uri = imageData.getUri();
			if (loadTaskPool.get(uri) == this) {
				loadTaskPool.remove(uri);
			}
		}
	}
	
	// 이미지 설정
	private void setBitmapToIconView(Bitmap bitmap, ImageData imageData, ImageView iconImage, boolean doingAnimation) {
		final Context context = iconImage.getContext();
		
		Drawable iconDrawable;
		// A null result shows the error drawable instead; either way it is wrapped in a
		// ThumbnailDrawable using the current drawType.
		if (bitmap != null)
		    iconDrawable = new FastBitmapDrawable(bitmap);
		else
			iconDrawable = context.getResources().getDrawable(R.drawable.ic_myicon_error);
		
		if (iconDrawable != null) {
			iconDrawable = new ThumbnailDrawable(iconDrawable, drawType);
			
			iconImage.setImageDrawable(iconDrawable);
			
			if (doingAnimation) {
				iconImage.setAlpha(0f);
				iconImage.animate().alpha(1.0f).start();
			} else {
				iconImage.setAlpha(1.0f);
			}
		}
	}
	
	// 아이콘 가져오기 Helper act
	private boolean isIconStyleAcceptable(String iconUri) {
		// Only res and file URIs get the workspace icon style applied.
		return iconUri.startsWith("res") || iconUri.startsWith("file");
	}

	/**
	 * Runs on the image-decoding executor thread and may download. It returns null when no
	 * thumbnail can be produced, which the caller draws as the error icon.
	 */
	protected final Bitmap getImageIconBitmapOnBackground(Context context, ImageData imageData) {
	    final String iconUri = imageData.getUri();
	    final IconManager iconManager = this.iconManager;
	
		Bitmap bitmap = null;
		
		// Exceptions here are dropped. Bitmap keeps whatever value it had, and if that is still
		// null the homepack path below runs.
		try {
			bitmap = iconManager.getThumbnail(iconUri);
			
			if (bitmap != null && isIconStyleAcceptable(iconUri)) {
	            String iconStyleUri = HomePrefs.WORKSPACE_DISPLAY_OPTION_ICONSTYLE.getValue(context);
	            if (!TextUtils.isEmpty(iconStyleUri)) {
	            	bitmap = iconManager.getThumbnail(iconStyleUri, bitmap);
	            }
	        }
	        
		} catch (Exception e) {}
	
	    if (bitmap == null) {
			if (IconUtils.isHomepackMyIcon(iconUri)) {
				String validatedIconUri = iconManager.validateUriString(iconUri);
				
				ImageData dbImageData = iconManager.getImageDataDao().findByUri(validatedIconUri);
				// When the store already knows this URI, its record replaces the caller's data, so
				// addNewMyIconData below runs only for icons it does not know.
				if (dbImageData != null) imageData = dbImageData;
				
				try {
					final boolean hasImageDataOnDAO = (dbImageData != null);
					final boolean isAvailableThumb = iconLoader.isAvailableThumbOnCache(validatedIconUri);
					
					// A thumbnail missing from the cache is downloaded, and the icon record is
					// saved first if the store had none.
					if(!isAvailableThumb) {
						
						if (!hasImageDataOnDAO) {
							iconManager.addNewMyIconData(imageData);
						}
	
						iconLoader.loadThumbnail(validatedIconUri, null);
					}
					boolean hasCropInfo = IconUtils.hasCropInfoInUri(iconUri);
					
					if (hasCropInfo) {		// crop 정보가 있는 경우 아이콘을 받아서 썸네일 만들기.
						HomepackMyIconLoader iconLoader = new HomepackMyIconLoader(iconManager, new ServiceHomepackIconDownloader());
						if (!iconLoader.isAvailableIconOnCache(iconUri)) {
							iconLoader.loadIcon(iconUri, null);
						}
						// With crop info the thumbnail is looked up under the full original URI;
						// otherwise it is looked up under the validated one.
						bitmap = iconManager.getThumbnail(iconUri);
					} else {
						bitmap = iconManager.getThumbnail(validatedIconUri);
					}
				} catch (Throwable e) {
					e.printStackTrace();
					
					if (e instanceof IOException && !LauncherApplication.isExternalStorageWritable()) {
						new ExternalStorageNotAvailableException(e);
					}
				}
			}
	    }
		return bitmap;
	}
}
