package com.kakao.talkchannel.imagekiller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that ImageWorker loads into. It keeps the key of the image it should show, so a late
 * result for another key can be dropped, and tells each RecyclingBitmapDrawable when it starts and
 * stops being displayed here.
 */
public class RecyclingImageView extends ImageView {
    /**
     * Null until setKey is called.
     */
    private String key;

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The new drawable is marked displayed before the previous one is released, so setting the same
     * drawable again leaves its count unchanged.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Read before super replaces it, or the old drawable could not be released.
        final Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);
        notifyDrawable(drawable, true);
        notifyDrawable(previousDrawable, false);
    }

    /**
     * Other drawables and null pass through untouched.
     */
    private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
        }
    }
}
