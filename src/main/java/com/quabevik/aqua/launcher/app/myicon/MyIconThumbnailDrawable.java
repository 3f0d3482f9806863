/*
 * Wraps an icon drawable that may arrive later and draws it scaled down to fit its bounds while
 * keeping its aspect ratio. The size used for scaling comes from the ImageData given at
 * construction, and falls back to the wrapped drawable's intrinsic size when ImageData reports -1.
 * With no size at all, the drawable is stretched over the bounds. Until setIconDrawable supplies a
 * drawable, nothing is drawn and alpha and color filter calls are dropped.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.model.ImageData;

public class MyIconThumbnailDrawable extends Drawable {
    
    private Drawable drawable;
    private ImageData imageData;
    
    public MyIconThumbnailDrawable(ImageData imageData) {
        this.imageData = imageData;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }
    
    public void setIconDrawable(Drawable d) {
        drawable = d;
        invalidateSelf();
    }
    
    @Override
    public void draw(Canvas canvas) {
        if (drawable == null)
            return;
        
        Rect r = getBounds();
        
        int dWidth = imageData.getWidth();
        int dHeight = imageData.getHeight();
        // -1 marks an unknown dimension; if either one is missing, both come from the drawable
        // itself.
        if (dWidth == -1 || dHeight == -1) {
            dWidth = drawable.getIntrinsicWidth();
            dHeight = drawable.getIntrinsicHeight();
        }
        
        if (dWidth == -1 || dHeight == -1) {
            drawable.setBounds(r);
        } else {
            float scale = getScaleValue(dWidth, dHeight, r.width(), r.height());
            // The scaled size is anchored at the origin rather than at the left and top of r.
            drawable.setBounds(0, 0, (int) (dWidth * scale), (int) (dHeight * scale));
        }
        
        drawable.draw(canvas);
    }
    
    // fit bounds
    private float getScaleValue(int drawableWidth, int drawableHeight, int dstWidth, int dstHeight) {
        // The drawable is only ever shrunk: if it fits in both dimensions, the scale stays 1.
        // Otherwise the aspect ratios decide which side limits the scale. For example, 200x100
        // into 100x100 gives aspects 2 and 1, so the scale is 100/200 = 0.5 and the result is
        // 100x50.
        float scale = 1;
        
        float aspectSrc = (float) drawableWidth / drawableHeight;
        float aspectDst = (float) dstWidth / dstHeight;
        
        if (drawableWidth >= dstWidth || drawableHeight >= dstHeight) {
            if (aspectSrc > aspectDst)
                scale = (float) dstWidth / drawableWidth;
            else
                scale = (float) dstHeight / drawableHeight;
        }
        
        return scale;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (drawable != null)
            drawable.setColorFilter(cf);
    }
    
    @Override
    public int getOpacity() {
        // Translucent is reported while there is no drawable, since nothing is painted.
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null)
            drawable.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        // Reports the ImageData size, which may be -1, not the size of the wrapped drawable.
        return imageData.getWidth();
    }
    @Override
    public int getIntrinsicHeight() {
        return imageData.getHeight();
    }
}
