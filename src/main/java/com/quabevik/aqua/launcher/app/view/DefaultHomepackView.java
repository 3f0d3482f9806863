/*
 * FrameLayout that inflates a screenshot image and a progress indicator and exposes the image
 * view. A screenshot passed to setScreenShot is wrapped in its own BitmapDrawable, and that
 * drawable is dimmed to half alpha while the view is pressed. Images set directly on
 * getScreenShotView are not dimmed.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quabevik.aqua.launcher.libcore.R;

public class DefaultHomepackView extends FrameLayout {

	private ImageView screenShotView;
	private ProgressBar progressBar;

	private BitmapDrawable homepackScreenShotDrawable;

	public DefaultHomepackView(Context context) {
		this(context, null);
	}

	public DefaultHomepackView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DefaultHomepackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews();
	}

	/**
	 * Runs from the constructor, so both view fields are set before any public method can be
	 * called.
	 */
	private void setupViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.default_homepack_view, this, true);
		screenShotView = (ImageView) findViewById(R.id.screenshot);
		progressBar = (ProgressBar) findViewById(R.id.progress);
	}

	public ImageView getScreenShotView() {
		return screenShotView;
	}

	public void hideProgress() {
		// INVISIBLE keeps the indicator's layout space, so the screenshot does not shift when it
		// hides.
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void setScreenShot(Bitmap bitmap) {
		homepackScreenShotDrawable = new BitmapDrawable(getResources(), bitmap);
		screenShotView.setImageDrawable(homepackScreenShotDrawable);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();

		// Null until setScreenShot runs; 128 is about half of the full 255 alpha.
		if (homepackScreenShotDrawable != null) {
			if (isPressed()) {
				homepackScreenShotDrawable.setAlpha(128);
			} else {
				homepackScreenShotDrawable.setAlpha(255);
			}
		}
	}
}
