/*
 * Loads the images for an effect on a background thread and reports the outcome through
 * LoadCallback. doInBackground asks the shared ScreenEffectImageManager for the main images and
 * then the sub images of the requested effect. A non-empty main map is turned into a
 * ScreenEffectBitmapData. deliverResult then chooses a LoadCallback method from the cancel state
 * and the result.
 */
package com.quabevik.aqua.launcher.gl.screeneffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.gl.EffectData;
import com.quabevik.aqua.launcher.gl.screeneffect.controller.ScreenEffectImageLoader;
import com.quabevik.aqua.launcher.gl.screeneffect.controller.ScreenEffectImageManager;
import com.quabevik.aqua.launcher.gl.screeneffect.data.ScreenEffectData;

import java.util.Map;

/**
 * Loads the main and sub effect images off the UI thread and wraps them in an EffectData. The
 * outcome reaches LoadCallback from onPostExecute, or from onCancelled when the task is cancelled.
 */
public class ScreenEffectLoadTask extends AsyncTask<Void, Void, EffectData> {
	
	private Context context;
	private ScreenEffectData effectData;
	private LoadCallback callback;
	
	/**
	 * onFinished(true) means the task was cancelled, and onFinished(false) means no main images
	 * were loaded; onLoaded fires only with a non-null result.
	 */
	public static interface LoadCallback {
		public void onFinished(boolean requested);
		public void onLoaded(EffectData effectData);
	}
	
	public ScreenEffectLoadTask(Context context, ScreenEffectData effectData, LoadCallback callback) {
		this.context = context;
		this.effectData = effectData;
		this.callback = callback;
	}

	@Override
	protected EffectData doInBackground(Void... params) {
		Map<String, Bitmap> mainBitmaps = null;
		Map<String, Bitmap> subBitmaps = null;
		
		ScreenEffectImageManager imageManager = ScreenEffectImageManager.getInstance();
		try {
			mainBitmaps = imageManager.loadImages(effectData.getId(), ScreenEffectImageLoader.ImageType.MAIN, effectData.getEffectMainImgUrls());
			// Sub images are requested only after the main call returns, so an exception from the
			// first call leaves subBitmaps null.
			subBitmaps = imageManager.loadImages(effectData.getId(), ScreenEffectImageLoader.ImageType.SUB, effectData.getEffectSubImgUrls());
		} catch (Exception e) {
			LauncherApplication.getInstance().reportError(e);
		} finally {
			// Build from whatever main images were loaded, even after a failure
			if (mainBitmaps != null && !mainBitmaps.isEmpty()) {
				EffectData effectData = buildEffect(mainBitmaps, subBitmaps);
				return effectData;
			}
			return null;
		}
	}
	
	/**
	 * Reads the options from the effectData field, which is the requested ScreenEffectData, not
	 * from the result variable of the same name in doInBackground.
	 */
	private EffectData buildEffect(Map<String, Bitmap> mainBitmaps, Map<String, Bitmap> subBitmaps) {
		ScreenEffectBitmapData data = new ScreenEffectBitmapData(mainBitmaps);
		data.setSubImages(subBitmaps);
		data.setOptions(effectData.getEffectOptions());
		return data;
	}

	@Override
	protected void onPostExecute(EffectData effectData) {
		deliverResult(effectData);
	}

	@Override
	protected void onCancelled() {
		deliverResult(null);
	}
	
	/**
	 * The cancel check comes first, so a cancelled task reports onFinished(true) whatever
	 * effectData holds.
	 */
	protected void deliverResult(EffectData effectData) {
		if (isCancelled()) {
			callback.onFinished(true);
		} else {
			if (effectData != null) {
				callback.onLoaded(effectData);
			} else {
				callback.onFinished(false);
			}
		}
	}
}
