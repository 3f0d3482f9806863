/*
 * Wraps another drawable and decides per state whether to draw it at all. With default
 * transparency on, a state set that contains neither pressed nor selected clears the current
 * drawable so nothing is drawn. Any other state set is forwarded to the wrapped drawable, which is
 * then drawn. Sizes and opacity are read from the wrapped drawable, and bounds, alpha and color
 * filter are passed to it.
 */
package com.kakao.talkchannel.channel.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ChannelCardBGDrawable extends Drawable {

	private final Drawable originalDrawable;
	/**
	 * Null until setState or setStateful(false) runs, so a fresh wrapper draws nothing.
	 */
	private Drawable currentDrawable;
	private boolean isStateful = true;
	private boolean isDefaultTransparent = false;

	public ChannelCardBGDrawable(Drawable drawable) {
		super();
		// The wrapped drawable is required because every size, bounds, alpha and opacity method
		// dereferences it.
		if (drawable == null) {
			throw new RuntimeException("originalDrawable is null.");
		}
		originalDrawable = drawable;
	}

	public void setStateful(boolean isStateful) {
		this.isStateful = isStateful;
		// Turning state off points at the wrapped drawable at once, so it draws even if setState
		// never runs.
		if (!isStateful) {
			currentDrawable = originalDrawable;
		}
	}

	public void setDefaultTransparent(boolean isTransparent) {
		isDefaultTransparent = isTransparent;
	}

	@Override
	public void draw(Canvas canvas) {
		if (currentDrawable != null) {
			currentDrawable.draw(canvas);
		}
	}

	public int getIntrinsicWidth() {
		return originalDrawable.getIntrinsicWidth();
	}

	public int getIntrinsicHeight() {
		return originalDrawable.getIntrinsicHeight();
	}

	public int getMinimumWidth() {
		return originalDrawable.getMinimumWidth();
	}

	public int getMinimumHeight() {
		return originalDrawable.getMinimumHeight();
	}

	@Override
	public boolean isStateful() {
		// Reports stateful only when the flag is on and the wrapped drawable is stateful itself.
		return isStateful && originalDrawable.isStateful();
	}

	/**
	 * Stops at the first pressed or selected entry and skips all other values. For {
	 * state_enabled, state_pressed } it returns true at the second entry, and for an empty array
	 * it returns false.
	 */
	private boolean isPressedOrSelected(int[] stateSet) {
		boolean isPressedOrSelected = false;
		for (int value:stateSet) {
			switch (value) {
			case android.R.attr.state_pressed:
			case android.R.attr.state_selected:
				isPressedOrSelected = true;
				break;
			default:
				continue;
			}
			break;
		}
		return isPressedOrSelected;
	}
	
	@Override
	public boolean setState(int[] stateSet) {
		boolean stateChanged = false;
		
		// In transparent mode this returns true on every call and leaves the wrapped drawable's
		// own state untouched.
		if (isDefaultTransparent && !isPressedOrSelected(stateSet)) {
			stateChanged = true;
			currentDrawable = null;
		} else {
			stateChanged = originalDrawable.setState(stateSet);
			currentDrawable = originalDrawable;
		}
		
		invalidateSelf();
		
		return stateChanged;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// Only the wrapped drawable's bounds are set, since draw paints that drawable directly.
		originalDrawable.setBounds(bounds);
	}

	@Override
	public void jumpToCurrentState() {
		originalDrawable.jumpToCurrentState();
	}
	
	@Override
	public void setAlpha(int value) {
		originalDrawable.setAlpha(value);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		originalDrawable.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return originalDrawable.getOpacity();
	}
}
