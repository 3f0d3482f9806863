/*
 * Draws a looping four-second loading animation from a typed array of drawables. Entry 0 is a
 * background drawn over the sliding pieces, entry 1 is a filled background, and the rest are
 * pieces. During the first 70% of each cycle, each piece in turn slides in over the previous one
 * from a side chosen by its index. For the last 30%, the final piece spins one full turn over the
 * filled background. While running, updateRunnable reschedules itself about every 16 ms and
 * invalidates, and draw derives the frame only from elapsed uptime.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

public class BuzzLoadingDrawable extends Drawable implements Animatable {

	/**
	 * Integer division gives 16 ms, about 60 frames per second.
	 */
	private static final long FRAME_DURATION = 1000 / 60;
	private static final long CYCLE_DURATION = 4000;
	/**
	 * Fraction of the cycle given to the sliding pieces; the rest is the spin.
	 */
	private static final float ROTATE_ANI_STARTING_OFFSET = 0.7f; 
	private static final int DIRECTION_FROM_LEFT = 0;
	private static final int DIRECTION_FROM_TOP = 1;
	private static final int DIRECTION_FROM_RIGHT = 2;
	private static final int DIRECTION_FROM_BOTTOM = 3;
	private static final int NUMBER_OF_DIRECTION = 4;
	
	private Drawable drawables[];
	private Rect renderBounds = new Rect();
	private final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
            scheduleSelf(updateRunnable, SystemClock.uptimeMillis() + FRAME_DURATION);
            invalidateSelf();
		}
	};
	
	private boolean running = false;
	/**
	 * Uptime at which the current cycle began; because it starts at 0, the first draw usually sees
	 * more than a full cycle elapsed and restarts the cycle from that moment.
	 */
	private long lastCycleStringTime = 0;
	
	private Drawable bgDrawable;
	private Drawable filledBgDrawable;
	private Interpolator interpolator = new DecelerateInterpolator();
	
	public BuzzLoadingDrawable(Context context) {
		
		Resources res = context.getResources();
		TypedArray icons = res.obtainTypedArray(R.array.buzz_loading_drawables);
		int count = icons.length();
		// The array must hold at least three entries: the two backgrounds plus at least one piece.
		drawables = new Drawable[count - 2];
		
		bgDrawable = icons.getDrawable(0);
		filledBgDrawable = icons.getDrawable(1);
		for (int i = 2; i < count; ++i)
			drawables[i - 2] = icons.getDrawable(i);
		
		icons.recycle();
	}

	@Override
	public void setAlpha(int alpha) {
		for (int i = 0;i < drawables.length; ++i)
			drawables[i].setAlpha(alpha);
		bgDrawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		for (int i = 0;i < drawables.length; ++i)
			drawables[i].setColorFilter(cf);
		bgDrawable.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void start() {
		// running is set inside the scheduleSelf override, so a second start call while already
		// scheduled does nothing.
		if (!isRunning()) {
			scheduleSelf(updateRunnable, SystemClock.uptimeMillis() + FRAME_DURATION);
			invalidateSelf();
		}
	}

	@Override
	public void stop() {
		if (isRunning()) {
			running = false;
			unscheduleSelf(updateRunnable);
		}
	}
	
	@Override
	public void scheduleSelf(Runnable what, long when) {
		// Every reschedule from updateRunnable passes through here and keeps the flag true; stop
		// clears it before unscheduling.
		running = true;
		super.scheduleSelf(what, when);
	}
	
	@Override
	public boolean isRunning() {
		return running;
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		float t = getNormalizedAnimationOffset();
		
		final int drawableCount = drawables.length;
		if (t < ROTATE_ANI_STARTING_OFFSET) {
			final float drawableAniCompleteOffset = ROTATE_ANI_STARTING_OFFSET / drawableCount;
			// With 4 pieces, each slot is 0.7 / 4 = 0.175 of the cycle; t = 0.4 gives index 2,
			// local offset 0.05, and an interpolator input of about 0.286.
			int curDrawableIndex = (int) (t / drawableAniCompleteOffset);
			float curDrawableAniOffset = t - curDrawableIndex * drawableAniCompleteOffset;
			
			int bottomDrawableIndex = curDrawableIndex - 1;
			// The first piece slides over the last one, which is the piece that spun at the end of
			// the previous cycle, so cycles join without a jump.
			if (bottomDrawableIndex < 0) bottomDrawableIndex = drawableCount - 1;
			
			t = interpolator.getInterpolation(curDrawableAniOffset / drawableAniCompleteOffset);
			
			drawTranslationAni(canvas, drawables[bottomDrawableIndex], drawables[curDrawableIndex], t, getDirectionByIndex(curDrawableIndex));
		} else {
			// Rescales 0.7..1 to 0..1; for example, t = 0.85 becomes 0.5 before deceleration.
			t = (t - ROTATE_ANI_STARTING_OFFSET) / (1 - ROTATE_ANI_STARTING_OFFSET);
			
			int topDrawableIndex = drawableCount - 1;
			
			t = interpolator.getInterpolation(t);
			drawRotateAni(canvas, drawables[topDrawableIndex], t);
		}
	}
	
	private float getNormalizedAnimationOffset() {
		long curTime = SystemClock.uptimeMillis();
		long pastTimeInMS = curTime - lastCycleStringTime;
		// Past 4000 ms the offset is 0 and a new cycle starts now; exactly 4000 ms returns 1.0,
		// which draws a full 360-degree turn.
		if (pastTimeInMS > CYCLE_DURATION) {
			pastTimeInMS = 0;
			lastCycleStringTime = curTime;
		}
		return pastTimeInMS / (float) CYCLE_DURATION;
	}
	
	private int getDirectionByIndex(int index) {
		// Directions repeat left, top, right, bottom by piece index; for example, piece 5 comes
		// from the top.
		return index % NUMBER_OF_DIRECTION;
	}

	private void drawTranslationAni(Canvas canvas, Drawable bottom, Drawable top, float offset, int direction) {
		Rect bounds = getBounds();
		
		// All layers share renderBounds, the area fitInside computes for the background's
		// intrinsic size within the drawable's bounds.
		ViewGeometryUtils.fitInside(bounds, bgDrawable.getIntrinsicWidth(), bgDrawable.getIntrinsicHeight(), 1, renderBounds);

		// The clip hides the part of the sliding piece that lies outside the bounds.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(bounds);
		
		bottom.setBounds(renderBounds);
		bottom.draw(canvas);

		int dx = 0;
		int dy = 0;

		// At offset 0 the piece sits a full width or height away, and at 1 it rests exactly on
		// renderBounds.
		float t = 1 - offset; // reverse direction
		
		if (direction == DIRECTION_FROM_LEFT || direction == DIRECTION_FROM_RIGHT)
			dx = (int) (renderBounds.width() * t);
		else 
			dy = (int) (renderBounds.height() * t);

		// Pieces from the left or top start on the negative side; for example, width 100 and
		// offset 0.25 from the left give dx = -75.
		if (direction == DIRECTION_FROM_LEFT || direction == DIRECTION_FROM_TOP) {
			dx *= -1;
			dy *= -1;
		}
		
		renderBounds.offset(dx, dy);
		top.setBounds(renderBounds);
		top.draw(canvas);
		// The shift is undone so the background is drawn over the fitted area rather than the
		// moved one.
		renderBounds.offset(-dx, -dy);

		bgDrawable.setBounds(renderBounds);
		bgDrawable.draw(canvas);
		
		canvas.restore();
	}
	
	private void drawRotateAni(Canvas canvas, Drawable top, float t) {
		Rect bounds = getBounds();
		
		ViewGeometryUtils.fitInside(bounds, bgDrawable.getIntrinsicWidth(), bgDrawable.getIntrinsicHeight(), 1, renderBounds);
		
		filledBgDrawable.setBounds(renderBounds);
		filledBgDrawable.draw(canvas);

		int saveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
		
		float degree = 360 * t;
		// Turns about the center of the bounds; t = 0.5 gives 180 degrees.
		canvas.rotate(degree, bounds.centerX(), bounds.centerY());
		
		top.setBounds(renderBounds);
		top.draw(canvas);

		canvas.restoreToCount(saveCount);
	}

	@Override
	public int getIntrinsicWidth() {
		return bgDrawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bgDrawable.getIntrinsicHeight();
	}


}
