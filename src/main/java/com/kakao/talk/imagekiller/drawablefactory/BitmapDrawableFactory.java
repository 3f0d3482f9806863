/*
 * Abstracts turning a bitmap into a drawable so callers can swap in a subtype such as a rounded
 * one. The default instance returns a plain RecyclingBitmapDrawable, passing key, bitmap and pool
 * flag unchanged.
 */
package com.kakao.talk.imagekiller.drawablefactory;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.kakao.talk.imagekiller.RecyclingBitmapDrawable;

public interface BitmapDrawableFactory<T extends RecyclingBitmapDrawable> {
    public static BitmapDrawableFactory<RecyclingBitmapDrawable> DEFAULT_BITMAP_DRAWABLE_FACTORY = new BitmapDrawableFactory<RecyclingBitmapDrawable>() {
        @Override
        public RecyclingBitmapDrawable createBitmapDrawable(Resources resources, String key, Bitmap bitmap, boolean keepPool) {
            return new RecyclingBitmapDrawable(resources, key, bitmap, keepPool);
        }
    };

    T createBitmapDrawable(Resources resources, String key, Bitmap bitmap, boolean keepPool);
}
