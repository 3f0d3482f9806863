/*
 * A one-method factory lets code that creates drawables choose which RecyclingBitmapDrawable
 * subclass it gets. DEFAULT_BITMAP_DRAWABLE_FACTORY passes the arguments straight to the plain
 * RecyclingBitmapDrawable constructor.
 */
package com.kakao.talkchannel.imagekiller.drawablefactory;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.kakao.talkchannel.imagekiller.RecyclingBitmapDrawable;

public interface BitmapDrawableFactory<T extends RecyclingBitmapDrawable> {
	
	T createBitmapDrawable(final Resources res, final String key, final Bitmap bitmap, boolean checkState);
	
	static final BitmapDrawableFactory<RecyclingBitmapDrawable> DEFAULT_BITMAP_DRAWABLE_FACTORY = new BitmapDrawableFactory<RecyclingBitmapDrawable>(){

		@Override
		public RecyclingBitmapDrawable createBitmapDrawable(
				final Resources res, final String key, final Bitmap bitmap, boolean checkState) {
			return new RecyclingBitmapDrawable(res, key, bitmap, checkState);
		}
	};
}
