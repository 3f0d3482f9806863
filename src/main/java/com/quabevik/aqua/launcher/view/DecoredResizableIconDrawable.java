/*
 * Wraps an icon drawable as the extra parameter of a ResizableIconDrawable and registers itself as
 * that icon's callback. When the icon invalidates, or a new icon is set, it marks itself dirty and
 * refreshes, so the decorated result follows the icon. Errors go to the icon manager's style error
 * handler, and the raw icon is used as the fallback.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.drawable.Drawable;

public class DecoredResizableIconDrawable extends ResizableIconDrawable implements Drawable.Callback {
	private Drawable iconDrawable;
	
	public DecoredResizableIconDrawable(String styleId, Drawable iconDrawable) {
		this(styleId, iconDrawable, true);
	}
	
	/**
	 * The one-argument-less constructor passes async as true.
	 */
	public DecoredResizableIconDrawable(String styleId, Drawable iconDrawable, boolean async) {
		super(styleId, async, iconDrawable);
		this.iconDrawable = iconDrawable;
		if (this.iconDrawable != null) 
			this.iconDrawable.setCallback(this);
	}
	
	public void setIconDrawable(Drawable iconDrawable) {
		// The old icon's callback is cleared so it stops triggering refreshes here.
		if (this.iconDrawable != iconDrawable) {
			if (this.iconDrawable != null)
				this.iconDrawable.setCallback(null);
			this.iconDrawable = iconDrawable;
			if (iconDrawable != null)
				iconDrawable.setCallback(this);
			
			setExtraParameter(iconDrawable);
			setDirty(true);
			refresh();
		}
	}
	
	public Drawable getIconDrawable() {
		return iconDrawable;
	}
	
	@Override
	protected void onErrorOccurred(Throwable t) {
		getIconManager().getIconStyleErrorHandler().handleError(t, this);
	}
	
	@Override
	protected Throwable handleNoResult(Throwable t) {
		return t;
	}
	
	@Override
	protected void setDefaultErrorIcon() {
		setDrawable(iconDrawable);
	}
	
	@Override
	protected int getErrorDrawableResId() {
		return 0;
	}
	
	@Override
	public void invalidateDrawable(Drawable who) {
		if (who == iconDrawable) {
			setDirty(true);
			refresh();
		}
	}

	/**
	 * Scheduling requests from the icon are ignored; only invalidation triggers a refresh.
	 */
	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
	}
	
}
