package com.quabevik.aqua.launcher.view;

import android.graphics.drawable.Drawable;

/**
 * Registers as the callback of its placeholder drawable, so invalidating the placeholder triggers
 * a reload.
 */
public class CallbackDrawableTask extends AsyncIconDrawable implements Drawable.Callback {
	
	private Drawable placeholder;

	public CallbackDrawableTask(String name, Drawable defaultDrawable) {
		this(name, defaultDrawable, true);
	}
	
	public CallbackDrawableTask(String name, Drawable defaultDrawable, boolean cacheEnabled) {
		super(name, cacheEnabled, defaultDrawable);
		
		placeholder = defaultDrawable;
		
		if (placeholder != null)
			placeholder.setCallback(this);
	}
	
	/**
	 * Assigning the same drawable returns early with no reload. The old drawable's callback is
	 * cleared, so it can no longer trigger reloads.
	 */
	public void setDefaultDrawable(Drawable placeholder) {
		if(this.placeholder == placeholder)
			return;

		if (this.placeholder != null)
			this.placeholder.setCallback(null);
		
		this.placeholder = placeholder;
		
		if (this.placeholder != null) 
			this.placeholder.setCallback(this);
			
		setPayload(this.placeholder);
		setReloadOnBounds(true);
		reload();
	}
	
	/**
	 * Only returns the placeholder. Its callback stays registered.
	 */
	public Drawable pruneListeners() {
		return placeholder;
	}

	@Override
	protected void onLoadError(Throwable th) {
		getLoader().getIconStyleErrorHandler().handleError(th, this);
	}

	@Override
	protected Throwable resolveError(Throwable th) {
		return th;
	}

	@Override
	protected void showPlaceholder() {
		setDrawable(placeholder);
	}

	@Override
	protected int getPlaceholderResId() {
		return 0;
	}
	
	@Override
	public void invalidateDrawable(Drawable who) {
		// Invalidations from any drawable other than placeholder are ignored.
		if(who == placeholder) {
        	setReloadOnBounds(true);
        	reload();
        }
	}

	@Override
	public void scheduleDrawable(Drawable drawable, Runnable runnable, long time) {
		//do nothing
	}

	@Override
	public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
		//do nothing
	}
}
