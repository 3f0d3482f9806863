/*
 * Draws animated folder-shaped drop markers over a target view, using two slots so that a marker
 * can grow in at a new location while the previous one shrinks away. Each slot owns a
 * ValueAnimator whose animated value is its scale. Every animation frame invalidates the target
 * view, whose draw pass must call draw(Canvas) to paint both slots. changeDropLocation must run
 * before setRect, because the current index starts at -1.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.libcore.R;

public class FolderDropDrawer {

	private static final long DURATION_DISAPPEAR_ANI = 150;
	private static final long DURATION_APPEAR_ANI = 150;
	
	private static final float DISAPPEAR_END_SCALE_FACTOR = 0.0f;
	private static final float APPEAR_START_SCALE_FACTOR = 0.5f;
	private static final float APPEAR_END_SCALE_FACTOR = 1.f;
	
	private static final int NUMBER_OF_DROPS = 2;
	private DropDrawable[] dropDrawables = new DropDrawable[NUMBER_OF_DROPS];
	/**
	 * -1 until the first changeDropLocation, then alternates between 0 and 1.
	 */
	private int curDrawbleIndex;
	
	private View targetView;

	
	public FolderDropDrawer(View targetView) {
		this.targetView = targetView;
		
		curDrawbleIndex = -1;
		for (int i = 0; i < NUMBER_OF_DROPS; ++i) {
			dropDrawables[i] = new DropDrawable();
			dropDrawables[i].setDropDrawable(getDefaultDrawable());
			dropDrawables[i].getAnimator().addUpdateListener(animatorUpdateListener);
		}
	}
	
	private Drawable getDefaultDrawable() {
		FolderIconDrawable d = new FolderIconDrawable(targetView.getContext());
		d.setBackground(targetView.getContext().getResources().getDrawable(R.drawable.ic_folder_bg));
		
		return d;
	}
	
	public void draw(Canvas canvas) {
		for (int i = 0; i < NUMBER_OF_DROPS; ++i) {
			dropDrawables[i].draw(canvas);
		}
	}
	
	/**
	 * Moves the current marker without restarting its animation.
	 */
	public void setRect(Rect newRect) {
		DropDrawable dropDrawable = dropDrawables[curDrawbleIndex];
		dropDrawable.setRect(newRect);
	}
    
	public void changeDropLocation(Rect newRect) {
		// Example: with slot 0 current, slot 1 grows from 0.5 to 1 at the new rect while slot 0
		// shrinks to 0.
		final int prevDrawableIndex = curDrawbleIndex;
		int dropRectIndex = getNextDrawableIndex();
		
		DropDrawable dropDrawable = dropDrawables[dropRectIndex];
		dropDrawable.setRect(newRect);
		
		ValueAnimator scaleAnimator = dropDrawable.getAnimator();
		scaleAnimator.setInterpolator(new DecelerateInterpolator());
		scaleAnimator.setDuration(DURATION_APPEAR_ANI);
		// The animated value is a scale factor: 0.5 to 1 on appear, current value to 0 on disappear.
		scaleAnimator.setFloatValues(APPEAR_START_SCALE_FACTOR, APPEAR_END_SCALE_FACTOR);
		scaleAnimator.start();
		
		startDisappearAnim(prevDrawableIndex);
	}
	
	public void disappearAll() {
		for (int i = 0; i < NUMBER_OF_DROPS; ++i) {
			startDisappearAnim(i);
		}
	}
	
	private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {		
		public void onAnimationUpdate(ValueAnimator animation) {
			invalidate();
		}
	};
	
	public void invalidate() {
		targetView.invalidate();
	}
	
	private int getNextDrawableIndex() {
		// Advances -1 to 0, then alternates 0, 1, 0.
		curDrawbleIndex = ++curDrawbleIndex % NUMBER_OF_DROPS;
		return curDrawbleIndex;
	}
	
	private void startDisappearAnim(int drawableIndex) {
		// -1 means no marker has been shown yet.
		if (drawableIndex == -1) return;
		
		DropDrawable dropDrawable = dropDrawables[drawableIndex];
		ValueAnimator scaleAnimator = dropDrawable.getAnimator();
		float curValue = dropDrawable.getLastAnimatedValue();
		
		// NOTE run 됐다가 얼마안 되었을 경우에는, 안보일 것이다...
		if (curValue <= 0)
			return;
		
		scaleAnimator.setInterpolator(new AccelerateInterpolator());
		// The shrink starts from the current scale, so a marker cut off mid-appear shrinks without
		// a jump.
		scaleAnimator.setFloatValues(curValue, DISAPPEAR_END_SCALE_FACTOR);
		scaleAnimator.setDuration(DURATION_DISAPPEAR_ANI);
		scaleAnimator.start();
	}
	
	/**
	 * A slot paints nothing until its animator has produced a positive scale.
	 */
	class DropDrawable extends Drawable {
		private Drawable d;
		private int alpha = 0xFF;
		private Rect dropRect;
		private ValueAnimator valueAnimator;
		 
		public DropDrawable() {
			dropRect = new Rect();
			valueAnimator = new ValueAnimator();
		}
				
		public void setDropDrawable(Drawable d) {
			this.d = d;
		}

		public void setRect(Rect newRect) {
			dropRect.set(newRect);
		}
		
		@Override
		public void draw(Canvas canvas) {
			float aniScale = getLastAnimatedValue();
			if (aniScale <= 0 || d == null)
				return;
			
			canvas.save();
			canvas.translate(dropRect.left, dropRect.top);
			int dWidth = dropRect.width();
			int dHeight = dropRect.height();
			// The canvas is translated to the rect's corner and then scaled about the rect's
			// centre, so a 100x100 rect at scale 0.5 draws 50x50 in its middle.
			canvas.scale(aniScale, aniScale, dWidth/2, dHeight/2);
			
			d.setAlpha(alpha);
			d.setBounds(0, 0, dWidth, dHeight);
			d.draw(canvas);
			
			canvas.restore();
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
		public void setColorFilter(ColorFilter cf) {
		}

		
		
		public ValueAnimator getAnimator() {
			return valueAnimator;
		}
		
		// Current animated scale, or 0 if the animator has not produced a value yet
		public float getLastAnimatedValue() {
			Float value = (Float) getAnimator().getAnimatedValue();
			return value != null ? value.floatValue() : 0;
		}
		
		
	}
}
