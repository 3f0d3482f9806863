/*
 * Bitmap drawable that recycles its bitmap once nothing holds it, using three counts: display
 * uses, cache uses and explicit references, which start at 1 for the creator. Each decrement path
 * calls checkState. Recycling happens once all three counts are zero or below, only if checking
 * was enabled at construction, and only once; after that draw paints nothing.
 */
package com.kakao.talk.imagekiller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int mCacheRefCount = 0;
    private int mDisplayRefCount = 0;
    /**
     * Starts at 1 for the creator, so the bitmap is not recycled until that first reference is
     * released.
     */
    private int mRefCount = 1;
    private boolean checkState = true;
    private boolean recycled = false;

    private String key;

    public RecyclingBitmapDrawable(Resources res, String key, Bitmap bitmap, boolean checkState) {
        super(res, bitmap);
        this.key = key;
        this.checkState = checkState;
    }

    /**
     * Passes false, so drawables built this way do not recycle themselves.
     */
    public RecyclingBitmapDrawable(Resources res, String key, Bitmap bitmap) {
        this(res, key, bitmap, false);
    }

    void setIsDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                mDisplayRefCount++;
            } else {
                mDisplayRefCount--;
                checkState();
            }
        }
    }

    void setIsCached(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                mCacheRefCount++;
            } else {
                mCacheRefCount--;
                checkState();
            }
        }
    }


    private synchronized void checkState() {
        // Unmatched decrements can push counts below zero; anything at or below zero still counts
        // as free.
        if (checkState && mCacheRefCount <= 0 && mDisplayRefCount <= 0 && mRefCount <= 0 && !recycled && hasValidBitmap()) {
            doRecycle();
            recycled = true;
        }
    }


    @Override
    public void draw(Canvas canvas) {
        if (!recycled) {
            super.draw(canvas);
        }
    }

    protected void doRecycle() {
        final Bitmap bitmap = getBitmap();
        bitmap.recycle();
    }

    private synchronized boolean hasValidBitmap() {
         final Bitmap bitmap = getBitmap();
         return bitmap != null && !bitmap.isRecycled();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns false for a missing or recycled bitmap, and callers must check the result before
     * using the drawable.
     */
    public synchronized boolean addReference() {
        boolean result = false;
        if (hasValidBitmap()) {
            mRefCount++;
            result = true;
        }
        return result;
    }

    /**
     * The count stops at zero, so extra releases do not go negative, but each one still runs
     * checkState.
     */
    public synchronized void releaseReference() {
        if (mRefCount > 0) {
            mRefCount--;
        }
        checkState();
    }
}
