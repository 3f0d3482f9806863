/*
 * Draws a background stretched over the bounds, then an icon centered on top of it. The icon is
 * scaled to a badge size and shifted by a fixed offset. Alpha and the color filter are stored,
 * then applied to both layers on each draw. Intrinsic size comes from the background, so the
 * background must be non-null.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FakeWidgetIconBitmapDrawable extends Drawable {

    /**
     * Scratch array that receives width and height from getBadgeIconSize on every draw, so no
     * array is allocated per frame.
     */
    private int[] tempSize = new int[2];
    private int iconWidth;
    private int iconHeight;
    private Drawable icon;
    private Drawable background;
    private ColorFilter colorFilter;

    private int alpha;
    private int iconOffsetX;
    private int iconOffsetY;

    /**
     * Floor on badge shrinking: the badge never ends up below 57% of the configured icon size in
     * either dimension.
     */
    private static final float BADGE_ICON_MIN_SCALE     = 0.57f;
    /**
     * When the icon is larger than 60% of the bounds in either dimension, it is reduced to fit
     * within 60% of each dimension.
     */
    private static final float BADGE_MAX_AREA_RATIO     = 0.6f;

    public FakeWidgetIconBitmapDrawable(Drawable icon, Drawable background, int width, int height, int offsetX, int offsetY) {
        this.iconOffsetX = offsetX;
        this.iconOffsetY = offsetY;
        
        if (icon != null) {
            // A width or height of 0 means the icon's intrinsic size is used. With a null icon the
            // raw values are kept, but nothing is drawn for the icon.
            iconWidth = (width == 0 ? icon.getIntrinsicWidth() : width);
            iconHeight = (height == 0 ? icon.getIntrinsicHeight() : height);
        } else {
            iconWidth = width;
            iconHeight = height;
        }
        alpha = 0xff;
        
        setDrawable(icon, background);
    }

    private void setDrawable(Drawable icon, Drawable background) {
        this.icon = icon;
        this.background = background;
    }
    
    /**
     * The background is drawn before the icon so the icon sits on top of it.
     */
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        
        background.setBounds(bounds);
        background.setAlpha(alpha);
        background.setColorFilter(colorFilter);
        background.draw(canvas);
        
        drawIconCenterInside(canvas, bounds);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getIntrinsicWidth() {
        return background.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return background.getIntrinsicHeight();
    }
    
    private void drawIconCenterInside(Canvas canvas, Rect bounds) {
        if (icon != null) {
            int iconWidth = this.iconWidth;
            int iconHeight = this.iconHeight;
            
            int bboxWidth = bounds.width();
            int bboxHeight = bounds.height();
            
            getBadgeIconSize(iconWidth, iconHeight, bounds, tempSize);
            iconWidth = tempSize[0];
            iconHeight = tempSize[1];

            // shrink to fit the bounds, never enlarge
            float widthRatio = bboxWidth / (float)iconWidth;
            float heightRatio = bboxHeight / (float)iconHeight;
            // The smaller ratio keeps the aspect ratio. Compound assignment to an int truncates
            // the scaled sizes.
            if (widthRatio < 1 || heightRatio < 1) {
                float cropRatio = Math.min(widthRatio, heightRatio);
                iconWidth *= cropRatio;
                iconHeight *= cropRatio;
            }
            
            int x = bounds.left + (bboxWidth - iconWidth) / 2;
            int y = bounds.top + (bboxHeight - iconHeight) / 2;
            // Width and height become the right and bottom coordinates from here on.
            iconWidth += x;
            iconHeight += y;

            // A positive offset moves the icon left or up.
            icon.setBounds(x - iconOffsetX, y - iconOffsetY, iconWidth - iconOffsetX, iconHeight - iconOffsetY);
            icon.setAlpha(alpha);
            icon.setColorFilter(colorFilter);
            icon.draw(canvas);
        }
    }
    
    /**
     * Works from the configured size, not the current bounds of the icon. Icons already within 60%
     * of the bounds keep their own size.
     */
    private void getBadgeIconSize(int iconWidth, int iconHeight, Rect bounds, int[] outSize) {
        int maxDesireWidth = (int)(bounds.width() * BADGE_MAX_AREA_RATIO);
        int maxDesireHeight = (int)(bounds.height() * BADGE_MAX_AREA_RATIO);
        if (iconWidth > maxDesireWidth || iconHeight > maxDesireHeight) {
            float iconRatio = iconWidth / (float)iconHeight;
            float desireRatio = bounds.width() / (float)bounds.height();

            // An icon wider in aspect than the bounds is fitted to the maximum width. Otherwise it
            // is fitted to the maximum height. Example: 120x80 in 100x100 gives 60x40.
            if (iconRatio > desireRatio) {
                iconWidth = maxDesireWidth;
                iconHeight = (int)(iconWidth / iconRatio);
            } else {
                iconHeight = maxDesireHeight;
                iconWidth = (int)(iconHeight * iconRatio);
            }

            // The floor can push the size back above the 60% cap. Example: 60x40 is below 68.4, so
            // the size becomes 68x45. Only the full-bounds shrink in drawIconCenterInside limits
            // it afterwards.
            if (iconWidth < this.iconWidth * BADGE_ICON_MIN_SCALE || iconHeight < this.iconHeight * BADGE_ICON_MIN_SCALE) {
                iconWidth = (int)(this.iconWidth * BADGE_ICON_MIN_SCALE);
                iconHeight = (int)(this.iconHeight * BADGE_ICON_MIN_SCALE);
            }
        }
        outSize[0] = iconWidth;
        outSize[1] = iconHeight;
    }

    public Drawable getIcon() {
        return icon;
    }
}
