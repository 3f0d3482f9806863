/*
 * Fetches a homepack screenshot on a background thread, scaled to 70% of the display width, and
 * hands it back on the UI thread. A successful bitmap always goes into the shared LRU cache under
 * its url. It is drawn into the view only if the view's tag still equals that url. A failure shows
 * the view's error state, plus a toast when memory ran out.
 */
package com.quabevik.aqua.launcher.app.installwizard.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import com.quabevik.aqua.launcher.app.installwizard.widget.DefaultHomepackView;
import com.quabevik.aqua.launcher.app.service.HomepackScreenshotLoader;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.LauncherUtils;

public class HomepackScreenshotDownloader extends AsyncTask<Void, Void, Bitmap> {

	private String url;
	private DefaultHomepackView defaultHomepackView;
	private LruCache<String, Bitmap> lruScreenshotCache;
	private Context context;
	private Resources resources;
	private Throwable errorCause; 
	
	public HomepackScreenshotDownloader(Context context, String url, DefaultHomepackView defaultHomepackView, boolean useOverlay, LruCache<String, Bitmap> lruScreenshotCache) {
		this.url = url;
		this.defaultHomepackView = defaultHomepackView;
		this.lruScreenshotCache = lruScreenshotCache;
		this.context = context;
		this.resources = context.getResources();
		defaultHomepackView.setEnableOverlay(useOverlay);
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			float screenShotScale = (float) 0.7;
			// Target width example: a 1080-pixel-wide display gives 1080 * 0.7 = 756 pixels.
			int screenShotWidth = (int) (resources.getDisplayMetrics().widthPixels * screenShotScale);
			HomepackScreenshotLoader screenshotLoader = new HomepackScreenshotLoader(url, context, screenShotWidth);
			return screenshotLoader.getScreenshotBitmap();
		} catch (Throwable e) {
			e.printStackTrace();
			errorCause = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap screenShot) {
		if (screenShot != null)  {
			lruScreenshotCache.put(url, screenShot);
		}
		
		// The view's tag holds the url it currently wants. If it was rebound to another url
		// meanwhile, this late result is cached but not shown.
		String scrUrl = (String) defaultHomepackView.getTag();
		if (url.equals(scrUrl)) {
			defaultHomepackView.setScreenShot(screenShot);
			
			if (screenShot == null) {
				defaultHomepackView.showError();
			}
			
			if (screenShot == null && errorCause != null) {
				String errorMsg = null; 
				// Only out-of-memory failures produce a toast; other errors show just the view's
				// error state.
				if (errorCause instanceof OutOfMemoryError) {
					errorMsg = context.getString(R.string.error_msg_outofmemory);
				}
				if (errorMsg != null) {
					LauncherUtils.showToast(context.getApplicationContext(), errorMsg);
				}
			}
		}
	}
	
}
