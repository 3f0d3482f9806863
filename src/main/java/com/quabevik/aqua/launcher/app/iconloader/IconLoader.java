package com.quabevik.aqua.launcher.app.iconloader;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.io.IOException;

/**
 * Implementations are picked per URI scheme by IconLoadController. getBitmap and
 * getThumbnailBitmap may return null; HttpIconLoader throws CacheLoadException on a cache miss
 * instead.
 */
public interface IconLoader {

	/**
	 * image uri에 의해 원하는 크기의(가능한한 근접한 것) 이미지 비트맵을 읽어 온다.
	 * @param imageUri
	 * @param width
	 * @param height
	 * @param extraParams
	 * @throws IOException
	 */
	public IconLoaderBase.MipmapBitmap getBitmap(final String imageUri, final int width, final int height, Object extraParams) throws IOException;
	
	/**
	 * thumbnail bitmap을 얻어 온다.
	 * @param imageUri
	 * @param extraParams
	 * @throws IOException
	 */
	public Bitmap getThumbnailBitmap(final String imageUri, Object extraParams) throws IOException;
	
	/**
	 * 원본 이미지의 크기(width와 height)를 얻어온다.
	 * @param imageUri
	 * @param extraParams
	 * @return width와 height을 가진Point를 반환하고 실패시 null을 반환.
	 */
	public Point getImageIntrinsicSize(final String imageUri, Object extraParams);
	
}
