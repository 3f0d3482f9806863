/*
 * ThumbnailDrawable wraps another drawable and, on each draw, sets that drawable's bounds to fit
 * inside or center-crop this drawable's bounds, based on the inner drawable's intrinsic size. Its
 * own intrinsic size is -1 unless a subclass gives default dimensions, so the view that hosts it
 * decides its size.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

public class ThumbnailDrawable extends Drawable {

    enum DrawType {
        centerInside,
        centerCrop
    }

    /**
     * Reused on every draw so that drawing does not allocate a new Rect.
     */
    private final Rect targetBounds = new Rect();

    private Drawable drawable;
    private DrawType drawType;

    public ThumbnailDrawable(Drawable d, DrawType drawType) {
        this.drawable = d;
        this.drawType = drawType;
    }

    /**
     * Defaults to centerInside, so the whole image stays visible, letterboxed.
     */
    public ThumbnailDrawable(Drawable d) {
        this(d, DrawType.centerInside);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    /**
     * -1 means there is no fixed size; subclasses may return real dimensions, which then replace
     * the inner drawable's intrinsic size.
     */
    protected int getDefaultWidth() {
        return -1;
    }

    protected int getDefaultHeight() {
        return -1;
    }

    @Override
    public void draw(Canvas canvas) {
        if(this.drawable != null) {
            final Rect bounds = getBounds();
            final int width;
            final int height;
            final int defaultWidth = getDefaultWidth();
            final int defaultHeight = getDefaultHeight();

            // If either default is -1, the inner drawable's intrinsic size is used instead.
            if (defaultWidth == -1 || defaultHeight == -1) {
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
            } else {
                width = defaultWidth;
                height = defaultHeight;
            }

            // An inner drawable with no intrinsic size, reporting -1, is stretched over the full
            // bounds; otherwise its size is scaled to fit or crop at a factor of 1.0.
            if (width != -1 && height != -1) {
                if (drawType == DrawType.centerInside) {
                    ViewGeometryUtils.fitInside(bounds, width, height, 1.0f, targetBounds);
                } else if (drawType == DrawType.centerCrop) {
                    ViewGeometryUtils.centerCrop(bounds, width, height, 1.0f, targetBounds);
                }
                drawable.setBounds(targetBounds);
            } else {
                drawable.setBounds(bounds);
            }

            this.drawable.draw(canvas);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (drawable != null) {
            this.drawable.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        return drawable != null ? this.drawable.getOpacity() : PixelFormat.TRANSLUCENT;
    }

    /**
     * Reports the default size (-1 unless overridden), not the inner drawable's size, so the host
     * view sets the thumbnail's size.
     */
    @Override
    public int getIntrinsicWidth() {
        return getDefaultWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return getDefaultHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }
}
