/*
 * Draws a background that fills the bounds, then a foreground centered on top, shrunk to fit and
 * shifted by a fixed offset. Alpha and color filter are stored rather than applied at once, and
 * they are pushed onto both layers on every draw. Intrinsic size comes from the background. The
 * foreground size from the constructor is used only to work out its drawn rectangle.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LayeredBadgeDrawable extends Drawable {
	
	private Drawable foreground;
	private Drawable background;
	
	private ColorFilter colorFilter;
	
	private int alpha;
	private int[] scaledSize = new int[2];
	
	private int offsetX;
	private int offsetY;
	private int width;
	private int height;
	
	public LayeredBadgeDrawable(Drawable fg, Drawable bg, int fgWidth, int fgHeight, int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		
		if (fg != null) {
			// A zero width or height falls back to the foreground's intrinsic value. With no
			// foreground, the given values are kept as they are.
			this.width = (fgWidth != 0) ? fgWidth : fg.getIntrinsicWidth();
			this.height = (fgHeight != 0) ? fgHeight : fg.getIntrinsicHeight();			
		} else {
			this.width = fgWidth;
			this.height = fgHeight;
		}
		
		this.alpha = 0xff;
		
		this.setDrawables(fg, bg);
	}
	
	private void setDrawables(Drawable fg, Drawable bg) {
		this.foreground = fg;
		this.background = bg;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = this.getBounds();
		
		// The background must be non-null, because draw and both intrinsic size getters use it
		// without a check.
		this.background.setBounds(bounds);
		this.background.setAlpha(this.alpha);
		this.background.setColorFilter(this.colorFilter);
		this.background.draw(canvas);
		
		this.drawForeground(canvas, bounds);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.colorFilter = cf;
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
		return this.background.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return this.background.getIntrinsicHeight();
	}
	
	private void drawForeground(Canvas canvas, Rect bounds) {
		if (this.foreground == null)
			return;
		
		int intrinsicWidth = this.width;
		int intrinsicHeight = this.height;
		int parentWidth = bounds.width();
		int parentHeight = bounds.height();
		
		// The size is first reduced toward 60% of the bounds. It is then scaled down further only
		// if it still overflows. The scale is capped at 1, so the foreground never grows past the
		// computed size.
		computeScaledSize(intrinsicWidth, intrinsicHeight, bounds, this.scaledSize);
		intrinsicWidth = this.scaledSize[0];
		intrinsicHeight = this.scaledSize[1];
		
		float scaleX = (float)parentWidth / intrinsicWidth;
		float scaleY = (float)parentHeight / intrinsicHeight;
		float scale = Math.min(scaleX, scaleY);
		if (scale > 1.0f)
			scale = 1.0f;
		
		int w = (int)(intrinsicWidth * scale);
		int h = (int)(intrinsicHeight * scale);
		// Centers within the bounds, then subtracts the offsets, so positive offsets move the
		// foreground left and up.
		int left = bounds.left + (parentWidth - w) / 2;
		int top = bounds.top + (parentHeight - h) / 2;
		this.foreground.setBounds(left - offsetX, top - offsetY, left + w - offsetX, top + h - offsetY);
		this.foreground.setAlpha(this.alpha);
		this.foreground.setColorFilter(this.colorFilter);
		this.foreground.draw(canvas);
	}
	
	/**
	 * Example: 100x100 bounds and an 80x40 foreground exceed the 60x60 limit. The ratio 2 is above
	 * the bounds ratio 1, so the height becomes 60/2=30. Neither 60 < 45.6 nor 30 < 22.8 holds, so
	 * 60x30 is returned, and drawForeground places it at left+20, top+35.
	 */
	private void computeScaledSize(int intrinsicWidth, int intrinsicHeight, Rect bounds, int[] scaledSize) {
		int adjustableWidth = (int)(bounds.width() * 0.6f);
		int adjustableHeight = (int)(bounds.height() * 0.6f);
		
		// 지정된 크기보다 작으면 그대로 사용
		if (intrinsicWidth <= adjustableWidth && intrinsicHeight <= adjustableHeight) {
			scaledSize[0] = intrinsicWidth;
			scaledSize[1] = intrinsicHeight;
			return;		
		}
		
		// 비율 유지
		float ratio = (float)intrinsicWidth / intrinsicHeight;
		if (ratio > (float)bounds.width() / bounds.height()) {
			adjustableHeight = (int)(adjustableWidth / ratio);
		} else {
			adjustableWidth = (int)(adjustableHeight * ratio);
		}
		
		// 너무 작아지면 원본 크기의 0.57배로 고정
		if (adjustableWidth < intrinsicWidth * 0.57f || adjustableHeight < intrinsicHeight * 0.57f) {
			// Example: a 200x200 foreground in 100x100 bounds first becomes 60x60. That is below
			// 114, so it is set to 114x114, and drawForeground then scales it down to fit the
			// bounds.
			adjustableWidth = (int)(intrinsicWidth * 0.57f);
			adjustableHeight = (int)(intrinsicHeight * 0.57f);
		}
		
		scaledSize[0] = adjustableWidth;
		scaledSize[1] = adjustableHeight;
	}

	public Drawable getForeground() {
		return foreground;
	}

}
