/*
 * Draws a bitmap that sits inside a larger logical canvas and keeps its padding in proportion when
 * drawn at another size. The constructor works out insets from the canvas size, the left and top
 * padding and the bitmap size. draw scales those insets by the smaller bounds-to-canvas ratio and
 * draws the bitmap into the bounds shrunk by them. The last scaled insets can be read back
 * afterwards.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class PaddedBitmapDrawable extends Drawable {
	
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	
	private Bitmap bitmap;
	private final Rect insets = new Rect();
	private final Rect scaledInsets = new Rect();
	
	private int intrinsicWidth;
	private int intrinsicHeight;
	
	private final Rect destRect = new Rect();

	public PaddedBitmapDrawable(Bitmap bitmap, int intrinsicWidth, int intrinsicHeight, int paddingLeft, int paddingTop) {
		setBitmap(bitmap, intrinsicWidth, intrinsicHeight, paddingLeft, paddingTop);
	}
	
	private void setBitmap(Bitmap bitmap, int intrinsicWidth, int intrinsicHeight, int paddingLeft, int paddingTop) {
		this.bitmap = bitmap;
		
		if (this.bitmap != null) {
			if (intrinsicWidth > 0 && intrinsicHeight > 0) {
				this.intrinsicWidth = intrinsicWidth;
				this.intrinsicHeight = intrinsicHeight;
				this.insets.left = paddingLeft;
				this.insets.top = paddingTop;
				// The right and bottom insets are whatever canvas remains past the bitmap.
				// Example: a 100x100 canvas, padding 10,10 and an 80x70 bitmap give insets
				// 10,10,10,20.
				this.insets.right = intrinsicWidth - (this.insets.left + this.bitmap.getWidth());
				this.insets.bottom = intrinsicHeight - (this.insets.top + this.bitmap.getHeight());
				
			} else {
				// Without a positive canvas size, the bitmap's own size is used and there are no
				// insets.
				this.intrinsicWidth = bitmap.getWidth();
				this.intrinsicHeight = bitmap.getHeight();
				this.insets.setEmpty();
			}
			
		} else {
			this.intrinsicHeight = 0;
			this.intrinsicWidth = 0;
		}		
	}

	@Override
	public void draw(Canvas canvas) {
		if (this.bitmap != null) {
			Rect dest = this.getBounds();
			
			// aspect fit scaling
			final int origW = dest.width();
			final int origH = dest.height();
			// Example: 50x50 bounds with a 100x100 canvas give scale 0.5. Insets 10,10,10,20
			// become 5,5,5,10, and the bitmap is stretched into a 40x35 rect.
			final double scale = Math.min((double)origW / this.intrinsicWidth, (double)origH / this.intrinsicHeight);
			
			this.scaledInsets.set(insets);
			scaledInsets.left = (int)(scaledInsets.left * scale);
			scaledInsets.top = (int)(scaledInsets.top * scale);
			scaledInsets.right = (int)(scaledInsets.right * scale);
			scaledInsets.bottom = (int)(scaledInsets.bottom * scale);
			
			destRect.set(dest);
			destRect.left += this.scaledInsets.left;
			destRect.top += this.scaledInsets.top;
			destRect.right -= this.scaledInsets.right;
			destRect.bottom -= this.scaledInsets.bottom;
			
			canvas.drawBitmap(this.bitmap, null, destRect, this.paint);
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
	 * Returns the field that draw overwrites, so it reflects only the latest draw.
	 */
	public Rect getScaledInsets() {
		return this.scaledInsets;
	}

}
