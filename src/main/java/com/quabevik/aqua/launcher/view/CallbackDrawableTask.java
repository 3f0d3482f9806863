package com.quabevik.aqua.launcher.view;

import android.graphics.drawable.Drawable;

/**
 * Uses drawable2 as the placeholder and registers as its callback, so invalidating drawable2
 * triggers a reload.
 */
public class CallbackDrawableTask extends AsyncIconDrawable implements Drawable.Callback {
	
	private Drawable drawable2;

	public CallbackDrawableTask(String name, Drawable defaultDrawable) {
		this(name, defaultDrawable, true);
	}
	
	public CallbackDrawableTask(String name, Drawable defaultDrawable, boolean cacheEnabled) {
		super(name, cacheEnabled, defaultDrawable);
		
		drawable2 = defaultDrawable;
		
		if (drawable2 != null)
			drawable2.setCallback(this);
	}
	
	/**
	 * Assigning the same drawable returns early with no reload. The old drawable's callback is
	 * cleared, so it can no longer trigger reloads.
	 */
	public void setDefaultDrawable(Drawable drawable2) {
		if(this.drawable2 == drawable2)
			return;

		if (this.drawable2 != null)
			this.drawable2.setCallback(null);
		
		this.drawable2 = drawable2;
		
		if (this.drawable2 != null) 
			this.drawable2.setCallback(this);
			
		setPayload(this.drawable2);
		setReloadOnBounds(true);
		reload();
	}
	
	/**
	 * Only returns drawable2. Its callback stays registered.
	 */
	public Drawable pruneListeners() {
		return drawable2;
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
		setDrawable(drawable2);
	}

	@Override
	protected int getPlaceholderResId() {
		return 0;
	}
	
	@Override
	public void invalidateDrawable(Drawable who) {
		// Invalidations from any drawable other than drawable2 are ignored.
		if(who == drawable2) {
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
