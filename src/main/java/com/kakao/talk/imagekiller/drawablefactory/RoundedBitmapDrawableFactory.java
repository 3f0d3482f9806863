/*
 * Holds rounding, scale, crop and background settings once and applies them to each
 * RoundedBitmapDrawable it creates, so many images share one look. Changes made through
 * setCropRect or setBgColor affect only drawables created afterwards.
 */
package com.kakao.talk.imagekiller.drawablefactory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.kakao.talk.imagekiller.RoundedBitmapDrawable;

public class RoundedBitmapDrawableFactory implements BitmapDrawableFactory<RoundedBitmapDrawable> {

    private int cropWidth;
    private int cropHeight;
    private final int roundedPixel;
    private final ImageView.ScaleType scaleType;

    private RoundedBitmapDrawable.RoundedType roundedType;

    private boolean hasBgColor = false;
    private int bgColor = 0;

    public RoundedBitmapDrawableFactory(int roundedPixel, ImageView.ScaleType scaleType, int width, int height, RoundedBitmapDrawable.RoundedType t) {
        this.roundedPixel = roundedPixel;
        this.scaleType = scaleType;

        roundedType = t;

        // A zero width or height leaves cropping off, because createBitmapDrawable passes the crop
        // on only when both are positive.
        setCropRect(width, height);
    }

    public RoundedBitmapDrawableFactory(int roundedPixel) {
        this(roundedPixel, ImageView.ScaleType.FIT_XY, 0, 0, RoundedBitmapDrawable.RoundedType.NORMAL);
    }

    public RoundedBitmapDrawableFactory(int roundedPixel, ImageView.ScaleType scaleType, RoundedBitmapDrawable.RoundedType t) {
        this(roundedPixel, scaleType, 0, 0, t);
    }

    public void setCropRect(int width, int height) {
        cropWidth = width;
        cropHeight = height;
    }

    @Override
    public RoundedBitmapDrawable createBitmapDrawable(Resources resources, String key, Bitmap bitmap, boolean keepPool) {
        RoundedBitmapDrawable d = new RoundedBitmapDrawable(resources, key, bitmap, roundedPixel, scaleType, keepPool);
        // Narrows the radii to the corners of roundedType.
        d.setRoundedType(roundedType);

        if (cropWidth > 0 && cropHeight > 0) {
            d.setCrop(cropWidth, cropHeight);
        }

        // hasBgColor tells "no background" apart from a color value of 0, which is itself a valid,
        // fully transparent color.
        if (hasBgColor) {
            d.setBgColor(bgColor);
        }

        return d;
    }

    public void setBgColor(int color) {
        hasBgColor = true;
        bgColor = color;
    }

}
