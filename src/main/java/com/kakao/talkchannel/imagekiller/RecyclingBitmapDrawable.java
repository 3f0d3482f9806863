package com.kakao.talkchannel.imagekiller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * BitmapDrawable that keeps track of its cache, display and reference counts so that it
 * can be recycled when not currently being used.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int mCacheRefCount = 0;
    private int mDisplayRefCount = 0;
    /**
     * Starts at 1 because the creator holds the first reference, so releaseReference must be
     * called once before the bitmap can be recycled.
     */
    private int mRefCount = 1;
    private boolean checkState = true;
    
    private boolean recycled = false;

    private String key;

    /**
     * Constructor
     * @param resources
     * @param key bitmap key
     * @param bitmap
     * @param checkState check caching/displaying ref count
     */
    public RecyclingBitmapDrawable(final Resources resources, final String key, final Bitmap bitmap, boolean checkState) {
        super(resources, bitmap);
        
        this.key = key;
        this.checkState = checkState;
    }

    /**
     * Constructor
     * @param resources
     * @param key bitmap key
     * @param bitmap
     */
    public RecyclingBitmapDrawable(final Resources resources, final String key, final Bitmap bitmap) {
        // Passes false, so checkState never recycles here. Counts are still kept, but recycling is
        // left to the caller.
        this(resources, key, bitmap, false);
    }
    /**
     * Notifies the drawable that it's displayed state has changed.
     *
     * @param isDisplayed
     */
    void setIsDisplayed(boolean isDisplayed) {
        // The display count is not clamped. checkState tests for <= 0, so a negative count still
        // allows recycling.
        synchronized (this) {
            if (isDisplayed) {
                mDisplayRefCount++;
            } else {
                mDisplayRefCount--;
                checkState();
            }
        }
    }

    /**
     * Notifies the drawable that it's cache state has changed.
     *
     * @param isCached
     */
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

    /**
     * Recycles only when checking is on, all three counts are at or below zero and the bitmap is
     * still usable. Setting recycled afterwards makes this run at most once.
     */
    private synchronized void checkState() {
        // If the cache, display and reference counts have all dropped to 0 and the
        // bitmap is still valid, then recycle
        if (checkState && mCacheRefCount <= 0 && mDisplayRefCount <= 0 && mRefCount <= 0 && !recycled && hasValidBitmap()) {
            doRecycle();
            recycled = true;
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        // Once recycled, drawing is skipped because drawing a recycled Bitmap throws.
        if (!recycled) {
            super.draw(canvas);
        }
    }

    /**
     * Do recycle this bitmap.
     * 
     * Other subclass can recycle this bitmap on there own implementation.
     */
    protected void doRecycle() {
        getBitmap().recycle();
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
    
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns false once the bitmap is null or recycled. The caller must not use the drawable
     * then.
     */
    public synchronized boolean addReference() {
        boolean success = false;
        if (hasValidBitmap()) {
            mRefCount++;
            success = true;
        }
        return success;
    }

    public synchronized void releaseReference() {
        // Clamped at zero so extra releases cannot go negative. The recycle check still runs on
        // every call.
        if (mRefCount > 0) {
            mRefCount--;
        }
        checkState();
    }

}
