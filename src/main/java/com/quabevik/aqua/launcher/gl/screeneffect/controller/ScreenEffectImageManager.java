/*
 * Holds one process-wide ScreenEffectImageLoader and exposes its loads with every Throwable turned
 * into a null result, so callers test for null instead of catching. loadImageAsync runs the same
 * synchronous load on the network thread pool through an AsyncTask. The bitmap, possibly null,
 * goes to a listener from onPostExecute, which AsyncTask runs on the main thread. The
 * ScreenEffectDataListener callbacks are empty.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.controller;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.gl.screeneffect.data.ScreenEffectData;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.List;
import java.util.Map;

public class ScreenEffectImageManager implements ScreenEffectManager.ScreenEffectDataListener{
	
	private static ScreenEffectImageManager instance;
	/**
	 * Double-checked creation: the lock is taken only while instance is still null.
	 */
	public static ScreenEffectImageManager getInstance() {
		if (instance == null) {
			synchronized (ScreenEffectImageManager.class) {
				if (instance == null) 
					instance = new ScreenEffectImageManager();
			}
		}
		return instance;
	}
	
	private ScreenEffectImageManager() {
	}

	/**
	 * Built from the application context when the singleton is constructed, so the density it
	 * reads is fixed from then on.
	 */
	private ScreenEffectImageLoader loader = new ScreenEffectImageLoader(LauncherApplication.getInstance());

	public Map<String, Bitmap> loadImages(long effectId, ScreenEffectImageLoader.ImageType type, List<String> names) {
		try {
			return loader.loadImages(effectId, type, names);
		} catch (Throwable e) {
			return null;
		}
	}
	
	public Bitmap loadImage(long effectId, ScreenEffectImageLoader.ImageType type, String name) {
		try {
			return loader.loadImage(effectId, type, name);
		} catch (Throwable e) {
			return null;
		}
	}

	public void loadImageAsync(long effectId, ScreenEffectImageLoader.ImageType type, String name, BitmapLoadListener listener) {
		BitmapLoadTask task = new BitmapLoadTask(effectId, type, name, listener);
		// Each call starts a new task; tasks that reach the loader at the same time are serialized
		// by its synchronized loadImage.
		task.executeOnExecutor(ThreadPools.getNetworkPool(), new Void[0]);
	}
	
	@Override
	public void onLoaded(Map<Long, ScreenEffectData> effectDataMap) {
	}

	@Override
	public void onError(Throwable e) {
	}
	
	public interface BitmapLoadListener {
		void onBitmapLoaded(long effectId, ScreenEffectImageLoader.ImageType type, Bitmap bitmap);
	}
	
	class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

		private long effectId;
		private ScreenEffectImageLoader.ImageType imageType;
		private String imageName;
		private BitmapLoadListener listener;
		
		public BitmapLoadTask(long effectId, ScreenEffectImageLoader.ImageType imageType, String imageName, BitmapLoadListener listener) {
			this.effectId = effectId;
			this.imageType = imageType;
			this.imageName = imageName;
			this.listener = listener;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadBitmap(params);
		}
		
		protected Bitmap loadBitmap(Void... params) {
			// Calls the outer manager's loadImage, so failures arrive as null rather than as an
			// exception.
			return loadImage(effectId, imageType, imageName);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			deliverBitmap(result);
		}
		
		protected void deliverBitmap(Bitmap result) {
			// Receives null when loading failed or the image was unavailable.
			listener.onBitmapLoaded(effectId, imageType, result);
		}
	}
}
