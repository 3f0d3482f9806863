/*
 * Draws a bitmap stretched to fill its bounds and reports the bitmap's pixel size as its intrinsic
 * size. createFitted turns a drawable into one of these, with a bitmap that fits inside a target
 * width and height and keeps its aspect ratio. It reuses the bitmap of a bitmap-backed source. Any
 * other source is first rendered into a new ARGB_8888 bitmap, then rescaled if its size differs
 * from the target.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ScaledBitmapDrawable extends Drawable {
	
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	
	private Bitmap bitmap;
	private int intrinsicWidth;
	private int intrinsicHeight;

	public ScaledBitmapDrawable(Bitmap bitmap) {
		setBitmap(bitmap);
	}
	
	public static ScaledBitmapDrawable createFitted(Drawable source, int width, int height) {
		Bitmap bitmap = null;
		
		// Bitmap-backed sources are used without copying, so the result shares the source's bitmap
		// when its size already matches the target.
		if (source instanceof ScaledBitmapDrawable)
			bitmap = ((ScaledBitmapDrawable)source).getBitmap();
		else if (source instanceof BitmapDrawable)
			bitmap = ((BitmapDrawable)source).getBitmap();
		else {
			int intrinsicWidth = source.getIntrinsicWidth();
			int intrinsicHeight = source.getIntrinsicHeight();
			
			// A source with zero intrinsic width or height is rendered at the target size. One
			// smaller than the target in both dimensions is enlarged first by the smaller ratio.
			// Example: a 24x48 source for a 96x96 target gets scale min(4,2)=2 and is rendered at
			// 48x96, which the fitting step then keeps at 48x96.
			if (intrinsicWidth == 0 || intrinsicHeight == 0) {
				intrinsicWidth = width;
				intrinsicHeight = height;
			} else if (intrinsicWidth < width && intrinsicHeight < height) {
				// upscale
				float scale = Math.min((float)width / intrinsicWidth, (float)height / intrinsicHeight);
				intrinsicWidth *= scale;
				intrinsicHeight *= scale;
			}
			
			bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(bitmap);
			source.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
			source.draw(canvas);
		}
		
		// scale to fit target width/height when the size differs
		ScaledBitmapDrawable fitted;
		int currentWidth = bitmap.getWidth();
		int currentHeight = bitmap.getHeight();
		if (currentWidth == width && currentHeight == height) {
			fitted = new ScaledBitmapDrawable(bitmap);
		} else {
			// Uses the smaller ratio, so the result fits inside the target and may be narrower or
			// shorter than it. Example: 200x100 fitted to 100x100 gives scale 0.5 and a 100x50
			// bitmap.
			float scale = Math.min((float)width / currentWidth, (float)height / currentHeight);
			int scaledWidth = (int)(currentWidth * scale);
			int scaledHeight = (int)(currentHeight * scale);
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			fitted = new ScaledBitmapDrawable(newBitmap);
		}
		
		return fitted;
	}

	@Override
	public void draw(Canvas canvas) {
		if (this.bitmap != null) {
			Rect bounds = this.getBounds();
			canvas.drawBitmap(this.bitmap, null, bounds, this.paint);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		this.paint.setAlpha(alpha);
	}
	
	@Override
	public int getIntrinsicWidth() {
		return this.intrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return this.intrinsicHeight;
	}
	
	/**
	 * Intrinsic size always follows the bitmap. A null bitmap gives 0x0 and draws nothing.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		
		if (this.bitmap != null) {
			this.intrinsicWidth = this.bitmap.getWidth();
			this.intrinsicHeight = this.bitmap.getHeight();
		} else {
			this.intrinsicHeight = 0;
			this.intrinsicWidth = 0;
		}		
	}
	
	public Bitmap getBitmap() {
		return this.bitmap;
	}
	
	/**
	 * Returns the live paint, so changes made through it affect later draws.
	 */
	public Paint getPaint() {
		return this.paint;
	}

}
