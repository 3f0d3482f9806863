/*
 * Loads an app's icon from its package-icon uri. The app icon background resource is shown until
 * the load ends, and it is used again as the placeholder on failure. The last loaded bitmap is
 * remembered for getIconBitmap and reported to an optional listener before the base class displays
 * it. Final failures go to the loader's HTTP icon error handler.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.iconloader.IconLoaderBase;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class MyIconDrawable extends AsyncIconDrawable {
	
	protected interface OnIconLoadedListener {
		void onIconLoaded(String id, Bitmap bitmap);
	}
	
	private OnIconLoadedListener listener;
	private Bitmap iconBitmap;
	private String packageName;

	public MyIconDrawable(String packageName, OnIconLoadedListener listener) {
		super(MyIconUtils.buildPackageIconUri(packageName).toString(), true);
		
		this.packageName = packageName;
		this.listener = listener;
		
        // The background is set first so something is shown during the load. loadIcon then starts
        // at once with whatever bounds are set, instead of waiting for onBoundsChange.
        showResource(ResourceIds.Drawable2.app_icon_bg_94x94);
        
        loadIcon(true);
	}
	
	@Override
	protected void onLoadResult(Object result, Throwable error, boolean allowRetry) {
		// The bitmap is recorded and reported before super runs. A failed attempt that may still
		// retry keeps the previous bitmap; a last attempt clears it.
		if (error == null && result != null && result instanceof IconLoaderBase.MipmapBitmap) {
			IconLoaderBase.MipmapBitmap mb = (IconLoaderBase.MipmapBitmap)result;
			this.iconBitmap = mb.getBitmap();
			
			if (this.listener != null)
				this.listener.onIconLoaded(this.getPackageName(), this.iconBitmap);
		} else if (!allowRetry) {
			this.iconBitmap = null;
		}
		
		super.onLoadResult(result, error, allowRetry);
	}
	
	@Override
	protected void setDrawable(Drawable drawable) {
		// Any drawable, the placeholder included, replaces the icon, so the remembered bitmap is
		// dropped.
		this.iconBitmap = null;
		super.setDrawable(drawable);
	}
	
	public Bitmap getIconBitmap() {
		return this.iconBitmap;
	}
	
	public String getPackageName() {
		return packageName;
	}

	@Override
	protected int getPlaceholderResId() {
		return ResourceIds.Drawable2.app_icon_bg_94x94;
	}

	@Override
	protected void onLoadError(Throwable error) {
		this.getLoader().getHttpIconErrorHandler().handleError(error, getPackageName(), this);
	}

	@Override
	protected Throwable resolveError(Throwable error) {
		return error;
	}
}
