/*
 * A Button that can switch into a loading state, showing loading text and up to four compound
 * drawables. It keeps the normal drawables and text so it can restore them when loading ends.
 * startLoading and stopLoading swap the drawables and text. Each frame, onDraw moves the loading
 * drawables along: animated drawables are started once, and all others have their level driven by
 * a repeating alpha animation. The loading drawables and texts come only from XML attributes.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;

import com.quabevik.aqua.launcher.resources.ResourceIds.Styleable;

import java.util.Arrays;

@SuppressWarnings("deprecation")
public class ProgressButton extends Button {
	/**
	 * Left, top, right and bottom order, matching the compound drawable slots; a null entry keeps
	 * the normal drawable.
	 */
	private Drawable[] loadingDrawables;	
	private Drawable[] originalDrawables;	
	private String loadingText;
	private String originalText;
	private Animation loadingAnimation;
	/**
	 * Set by startLoading and cleared after the first draw, so Animatable drawables are started
	 * only once per loading start.
	 */
	private boolean animationStarted;	
	private boolean loading;
	private Transformation transformation;
	
	public ProgressButton(Context context) {
		super(context);
		// The single-argument constructor reads no attributes, so it has no loading drawables and
		// no stored text.
		initDrawables(context);
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}	
	
	public void stopLoading() {
		if (originalDrawables != null) {
			setCompoundDrawablesWithIntrinsicBounds(originalDrawables[0], originalDrawables[1],
					originalDrawables[2], originalDrawables[3]);
		}
		loading = false;
		updateText();
	}
	
	public void startLoading() {
		// Captures the normal drawables only when not already loading, so calling this twice does
		// not save loading drawables as the originals.
		if (!loading || originalDrawables == null)
			originalDrawables = Arrays.copyOf(getCompoundDrawables(), 4);
		
		Drawable[] loadingDrawables = this.loadingDrawables;
		Drawable[] drawables = new Drawable[4];
		drawables[0] = loadingDrawables[0] != null ? loadingDrawables[0] : originalDrawables[0];
		drawables[1] = loadingDrawables[1] != null ? loadingDrawables[1] : originalDrawables[1];
		drawables[2] = loadingDrawables[2] != null ? loadingDrawables[2] : originalDrawables[2];
		drawables[3] = loadingDrawables[3] != null ? loadingDrawables[3] : originalDrawables[3];
		
		// Loading drawables already have bounds from prepareLoadingAnimation, so the plain setter
		// is used here.
		setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		loading = true;
		animationStarted = true;
		
		updateText();
	}
	
	private void initDrawables(Context context) {
		loadingDrawables = new Drawable[4];
	}
		
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ProgressButton);
		
		loadingDrawables = new Drawable[] { 
				a.hasValue(Styleable.ProgressButton_loadingDrawableLeft) ? a.getDrawable(Styleable.ProgressButton_loadingDrawableLeft) : null, 
				a.hasValue(Styleable.ProgressButton_loadingDrawableTop) ? a.getDrawable(Styleable.ProgressButton_loadingDrawableTop) : null, 
				a.hasValue(Styleable.ProgressButton_loadingDrawableRight) ? a.getDrawable(Styleable.ProgressButton_loadingDrawableRight) : null, 
				a.hasValue(Styleable.ProgressButton_loadingDrawableBottom) ? a.getDrawable(Styleable.ProgressButton_loadingDrawableBottom) : null, 
		};
		
		loadingText = "";
		originalText = getText().toString();
		
		if (a.hasValue(Styleable.ProgressButton_loadingText)) {
			loadingText = a.getString(Styleable.ProgressButton_loadingText);
		}
		
		if (a.hasValue(Styleable.ProgressButton_loading)) {
			loading = a.getBoolean(Styleable.ProgressButton_loading, false);
		}
		
		a.recycle();
		
		if (hasLoadingDrawables()) {
			prepareLoadingAnimation();
		
			// Applies the initial state from the loading attribute, but only when at least one
			// loading drawable exists.
			if (loading)
				startLoading();
			else
				stopLoading();
		}
	}
	
	private void updateText() {
		if (!loading)
			setText(originalText);
		else
			setText(loadingText);
	}
	
	
	private boolean hasLoadingDrawables() {
		boolean hasLoadingDrawables = false;
		for (int i = 0; i < loadingDrawables.length; i++) {
			if (loadingDrawables[i] != null) {
				hasLoadingDrawables = true;
				break;
			}
		}
		
		return hasLoadingDrawables;
	}
	
	private void prepareLoadingAnimation() {
		for (int i = 0; i < loadingDrawables.length; i++) {
			Drawable drawable = loadingDrawables[i];
			if (drawable == null)
				continue;
			
			// Intrinsic bounds let these drawables be passed to setCompoundDrawables without
			// resizing.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			if (!(drawable instanceof Animatable)) {
				// One shared animation fades from 0 to 1 over 1000 ms and restarts forever; a
				// start time of -1 means it starts on the first frame that asks for it.
				loadingAnimation = new AlphaAnimation(0, 1);
				loadingAnimation.setRepeatMode(Animation.RESTART);
				loadingAnimation.setRepeatCount(Animation.INFINITE);
				loadingAnimation.setDuration(1000);
				loadingAnimation.setInterpolator(new LinearInterpolator());
				loadingAnimation.setStartTime(-1);
			}
		}
		
		transformation = new Transformation();
	}
		
	public boolean isLoading() {
		return loading;
	}
		
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (loading) {
			long currentTime = getDrawingTime();
			for (int i = 0; i < loadingDrawables.length; i++) {
				Drawable drawable = loadingDrawables[i];
				if (drawable == null)
					continue;
				
				if (!(drawable instanceof Animatable)) {
					loadingAnimation.getTransformation(currentTime, transformation);
					float alpha = transformation.getAlpha();	
					// Maps alpha 0..1 onto drawable levels 0..10000; at 250 ms, alpha 0.25 gives
					// level 2500.
					drawable.setLevel((int)(alpha * 10000));
					// Asks for another frame so the level keeps advancing while loading.
					ViewCompat.postInvalidateOnAnimation(this);
				}

				if (animationStarted && drawable instanceof Animatable) {
					((Animatable)drawable).start();
					animationStarted = false;
				}
			}
		}
	}
	
	public void setLoadingState(Boolean isLoading) {
		if (isLoading) {
			startLoading();
		} else {
			stopLoading();
		}
	};
	
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Sets the text again so that selection changes do not leave a stale label.
        updateText();
    }

}
