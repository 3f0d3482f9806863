package com.quabevik.aqua.launcher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 이미지 로딩을 위한 Manager
 */
public class ImageLoadManager {
	
	private OnImageLoadListener imageLoadListener;
	
	/**
	 * ImageLoadManager 를 이용해 ImageLoadTask를 실행하기 위한 함수
	 */
	public void loadImage( URL url, OnImageLoadListener imageLoadListener) {
		// Each task keeps the listener that was current when it was created.
		this.imageLoadListener = imageLoadListener;
		ImageLoadTask imageLoadTask = new ImageLoadTask(url);
        imageLoadTask.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
	}
	
	/**
	 * 서버로 부터 직접 Image를 읽어오는 함수
	 * 
	 * @param url : 이미지 주소
	 * @return 읽어온 이미지
	 */
	private Bitmap getImageLoadFromServer(URL url) {
		
		Bitmap bitmap = null;
		
		// Returns null when the stream cannot be opened or decoded. The opened stream is closed
		// afterwards.
		try (InputStream in = url.openStream()) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Image를 load 하기위한 AsyncTask
	 */
	class ImageLoadTask extends AsyncTask<Void , Void , Bitmap> {
		
		private URL url;
		private final OnImageLoadListener listener = imageLoadListener;
		
		public ImageLoadTask(URL url) {
			this.url = url;
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			
			Bitmap bitmap = listener.onImageLoadFromCache();
			if( null == bitmap ) {
				bitmap = getImageLoadFromServer(url);
				if( null != bitmap ) 
					listener.onImageSaveCache(bitmap);
			}
			
			return bitmap;
			
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			listener.onImageLoaded(result);
		}
		
	}
	
	/**
	 * 이미지 로딩시 필수로 사용해야 하는 Interface 
	 */
	public interface OnImageLoadListener {
		/**
		 * 이미지를 캐시로 부터 읽어오기 위한 함수
		 */
		public abstract Bitmap onImageLoadFromCache();
		
		/**
		 * 서버에서 받은 Image를 저장하기 위한 함수
		 */
		public abstract void onImageSaveCache(Bitmap image);
		
		/**
		 * 이미지 로딩이 완료되면 호출되는 함수 */
		public abstract void onImageLoaded(Bitmap image);
		
	}
}
