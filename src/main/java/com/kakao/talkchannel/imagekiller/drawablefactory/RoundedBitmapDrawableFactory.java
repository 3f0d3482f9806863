/*
 * Holds one set of rounding, scale type, corner type, crop and background settings and applies it
 * to every RoundedBitmapDrawable it creates. The radius and scale type are fixed at construction,
 * while setCropRect and setBgColor change the settings for drawables created after the call.
 * Drawables already handed out keep what they were given.
 */
package com.kakao.talkchannel.imagekiller.drawablefactory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import com.kakao.talkchannel.imagekiller.RoundedBitmapDrawable;
import com.kakao.talkchannel.imagekiller.RoundedBitmapDrawable.RoundedType;

public class RoundedBitmapDrawableFactory implements BitmapDrawableFactory<RoundedBitmapDrawable>{
	
	private final int roundedPixel;
	private final ScaleType scaleType;
	
	private RoundedType roundedType;
	
	private int cropWidth;
	private int cropHeight;
	
	private boolean hasBgColor = false;
	private int bgColor = 0;
	
	public RoundedBitmapDrawableFactory(final int roundedPixel){
		// Defaults: FIT_XY, no crop and all four corners rounded.
		this(roundedPixel, ScaleType.FIT_XY, 0, 0, RoundedType.NORMAL);
	}
	
	public RoundedBitmapDrawableFactory(final int roundedPixel, final ScaleType scaleType, RoundedType roundedType){
		this(roundedPixel, scaleType, 0, 0, roundedType);
	}
	
	public RoundedBitmapDrawableFactory(final int roundedPixel, final ScaleType scaleType, 
			int cropWidth, int cropHeight, RoundedType roundedType) {
		this.roundedPixel = roundedPixel;
		this.scaleType = scaleType;
		this.roundedType = roundedType;
		setCropRect(cropWidth, cropHeight);
	}	
	
	public void setCropRect(final int cropWidth, final int cropHeight){
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
	}

	@Override
	public RoundedBitmapDrawable createBitmapDrawable(Resources res,
			String key, Bitmap bitmap, boolean checkState) {
		RoundedBitmapDrawable rounded = new RoundedBitmapDrawable(
				res, key, bitmap, roundedPixel, scaleType, checkState);
		// Must follow construction, since the constructor rounds all corners and this call resets
		// the radii to match the chosen corner type.
		rounded.setRoundedType(this.roundedType);
		// A crop is passed on only when both sizes are positive.
		if (cropWidth > 0 && cropHeight > 0){
			rounded.setCrop(cropWidth, cropHeight);
		}
		// A background is applied only once setBgColor has been called, so colour 0 can still be
		// chosen on purpose.
		if (this.hasBgColor){
			rounded.setBgColor(bgColor);
		}
		return rounded;
	}
	
	public void setBgColor(int color){
		hasBgColor = true;
		this.bgColor = color;
	}
}
