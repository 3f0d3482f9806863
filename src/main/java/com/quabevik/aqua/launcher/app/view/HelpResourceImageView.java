/*
 * Shows one named image inside a frame that also holds a progress bar. It first looks the name up
 * among the app package's own drawables. If no drawable is found there, it fetches the image on a
 * network pool thread and posts the result back to the UI thread, showing a not-found image when
 * the fetch returns null. The child views are looked up in onFinishInflate, so setResourceName
 * must only be called after inflation.
 */
package com.quabevik.aqua.launcher.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quabevik.aqua.launcher.app.iconloader.DownloadedResourceManager;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;

public class HelpResourceImageView extends FrameLayout {
	private String resourceName;
	private ProgressBar progressBar;
	private ImageView imageView;
	
	public HelpResourceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		progressBar = (ProgressBar)findViewById(ResourceIds.Id.loading);	
		imageView = (ImageView)findViewById(ResourceIds.Id.image);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}
	
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
		Drawable drawable = LauncherUtils.getPackageDrawable(getContext(), getContext().getPackageName(), resourceName);
		if (drawable != null) {
			showDrawable(drawable);
			return;
		}
		
		loadDownloadedDrawable();
	}
	
	private void loadDownloadedDrawable() {
		ThreadPools.getNetworkPool().submit(new Runnable() {
			@Override
			public void run() {
				// Runs on the pool thread and reads resourceName when it runs, so a later
				// setResourceName call made before then changes which name is fetched.
				final Drawable downloaded = DownloadedResourceManager.getInstance().requestDownloadDrawable(getContext(), resourceName);
				((Activity)getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (downloaded == null)
							showDrawable(getContext().getResources().getDrawable(ResourceIds.Drawable2.ic_image_not_found));
						else
							showDrawable(downloaded);
					}
				});
			}
		});
	}
	
	private void showDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
		// Showing any drawable, including the not-found image, ends the loading state; INVISIBLE
		// keeps the bar's space in the layout.
		progressBar.setVisibility(View.INVISIBLE);
		invalidate();
	}
}
