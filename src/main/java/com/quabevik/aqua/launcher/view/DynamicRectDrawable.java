/*
 * Draws a wrapped drawable inside a rectangle set by the caller rather than inside its own bounds.
 * Each setter stores its value and then pushes alpha, color filter and drawRect onto the current
 * drawable before invalidating. Values set while no drawable is present are kept and applied when
 * one is set.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DynamicRectDrawable extends Drawable {
	private Drawable drawable;
	/**
	 * Area the wrapped drawable is drawn in; draw ignores this drawable's own bounds.
	 */
	private final Rect drawRect = new Rect();
	private ColorFilter cf;
	private int alpha = 255;

	public DynamicRectDrawable() {
	}

	public void setBitmap(Bitmap b) {
		setDrawable(new FastBitmapDrawable(b));
	}

	public void setDrawable(Drawable d) {
		this.drawable = d;
		updateDrawableSettings();
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawRect(int left, int top, int right, int bottom) {
		this.drawRect.set(left, top, right, bottom);
		updateDrawableSettings();
	}

	public void setDrawRect(Rect r) {
		this.drawRect.set(r);
		updateDrawableSettings();
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		updateDrawableSettings();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.cf = cf;
		updateDrawableSettings();
	}
	
	/**
	 * -1 reports no intrinsic size, so the size comes from whoever sets the bounds.
	 */
	@Override
	public int getIntrinsicWidth() {
		return -1;
	}
	
	@Override
	public int getIntrinsicHeight() {
		return -1;
	}

	private void updateDrawableSettings() {
		if (drawable != null) {
			drawable.setAlpha(alpha);
			drawable.setColorFilter(cf);
			drawable.setBounds(drawRect);
			invalidateSelf();
		}
	}
}
