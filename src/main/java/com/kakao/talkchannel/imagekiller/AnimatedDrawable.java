/*
 * Plays a multi-frame AnimatedImage as a drawable. It decodes one frame at a time into a single
 * bitmap and draws it scaled into the current bounds. start() resets the loop counter and shows
 * frame 0. Each shown frame then schedules this object as its own Runnable after that frame's
 * duration, and run() advances through nextFrame() while the status is start. Looping ends in
 * stop(), which rewinds to frame 0 and cancels the pending callback.
 */
package com.kakao.talkchannel.imagekiller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import com.quabevik.aqua.launcher.image.AnimatedImage;

public class AnimatedDrawable extends RecyclingBitmapDrawable implements Runnable {
	public static final long INFINITY_LOOP_COUNT = -1;
	public static final long DEFAULT_SETTING_LOOP_COUNT = 2;
	
	private AnimatedImage animatedImage;
	private long requestLoopCount;
	private int currentFramePosition;
	private int frameCount;
	
	private Rect bounds;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap bitmap;
	private int currentLoopCount;
	
	/**
	 * Replaced with a new Status on every start or stop; only its status int is read, by run().
	 */
	private Status isAnimated;
	
	public static class Status {	
		static final int start	= 0;
		static final int stop	= 1;

		private int status;
		
		private Status() {};
		
		static Status newStatus(int status) {
			Status s = new Status();
			s.status = status;
			return s;
		}
	}

	public AnimatedDrawable(Resources res, String filename, AnimatedImage animatedImage, boolean fromNetwork) {
		super(res, filename, null, fromNetwork);

		this.animatedImage = animatedImage;
		try {
			// A failed decode leaves bitmap null, so draw() paints nothing until a later frame
			// decodes.
			this.bitmap = animatedImage.decodeFrame(0);
		} catch (AnimatedImage.FrameDecodeException e) {
		}
		
		this.isAnimated = Status.newStatus(Status.stop);
		this.currentFramePosition = 0;
		this.frameCount = this.animatedImage.getFrameCount();
		this.currentLoopCount = 0;
		this.requestLoopCount = DEFAULT_SETTING_LOOP_COUNT;
	}

	private void setFrame(int position) {
		this.currentFramePosition = position;
		try {
			this.bitmap = animatedImage.decodeFrame(this.currentFramePosition);
		} catch (AnimatedImage.FrameDecodeException e) {
		}
		// Each frame posts the next tick itself, so the animation keeps going only as long as
		// run() keeps calling back here.
		this.scheduleSelf(this, SystemClock.uptimeMillis() + animatedImage.getFrameDuration(position));
		this.invalidateSelf();
	}
	
	private void nextFrame() {
		int position = this.currentFramePosition + 1;
		if(position >= this.frameCount) {
			position = 0;
			this.currentLoopCount++;
			// Example: with 3 frames and a loop count of 2, frames play 0,1,2,0,1,2, then the
			// second wrap makes the count 2 and playback stops on frame 0; a loop count of -1
			// never stops.
			if(this.currentLoopCount >= this.requestLoopCount 
					&& this.requestLoopCount != INFINITY_LOOP_COUNT) {
				stop();
				return;
			}
		}
		setFrame(position);
	}
	
	public void start(int loopCount) {
		this.currentLoopCount = 0;
		this.requestLoopCount = loopCount;
		this.isAnimated = Status.newStatus(Status.start);
		setFrame(0);
	}
	
	public void stop() {
		this.isAnimated = Status.newStatus(Status.stop);
		// setFrame schedules a callback, so unscheduleSelf must come after it to cancel that
		// callback.
		setFrame(0);
		unscheduleSelf(this);
	}
		
	/**
	 * Called when animation frame is display
	 * 
	 */
	@Override
	public void run() {
		if (isAnimated.status == Status.start) {
			nextFrame();
		}
	}
		
	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, bounds, paint);
		}
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		this.bounds = bounds;
	}
	
	@Override
	public void setAlpha(int alpha) {
		this.paint.setAlpha(alpha);
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		this.paint.setColorFilter(cf);
	}
	
	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	void setIsDisplayed(boolean isDisplayed) {
	}

	@Override
	void setIsCached(boolean isCached) {
	}

	@Override
	public String getKey() {
		return super.getKey();
	}

	@Override
	public void setKey(String key) {
		super.setKey(key);
	}

	@Override
	public synchronized boolean addReference() {
		return super.addReference();
	}

	@Override
	public synchronized void releaseReference() {
	}

	@Override
	protected void doRecycle() {
	}
}
