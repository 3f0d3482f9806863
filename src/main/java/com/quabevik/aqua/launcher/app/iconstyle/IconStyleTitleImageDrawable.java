/*
 * Title image drawable for an icon style URI that loads asynchronously by default and turns load
 * failures into nothing visible.
 */
package com.quabevik.aqua.launcher.app.iconstyle;

import com.quabevik.aqua.launcher.view.ResizableIconDrawable;

public class IconStyleTitleImageDrawable extends ResizableIconDrawable {

	public IconStyleTitleImageDrawable(String iconStyleUri) {
		this(iconStyleUri, true);
	}
	
	public IconStyleTitleImageDrawable(String iconStyleUri, boolean useAsyncLoadingLocalFlag) {
		super(iconStyleUri, useAsyncLoadingLocalFlag);
	}
	
	@Override
	protected int getErrorDrawableResId() {
		// Returns 0 as the error drawable resource id, and the two methods below pass the cause
		// through unchanged and ignore the error.
		return 0;
	}
	
	@Override
	protected Throwable handleNoResult(Throwable errorCause) {
		return errorCause;
	}
	
	@Override
	protected void onErrorOccurred(Throwable errorCause) {
	}
}
