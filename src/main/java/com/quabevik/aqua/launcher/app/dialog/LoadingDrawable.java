/*
 * Draws an endless loading animation from a resource array of drawables. Each 4000 ms cycle first
 * slides the frames in one after another, then spins the last frame. The ticker reschedules itself
 * about every 16 ms and invalidates, so each draw works out its place in the cycle from the clock.
 * firstFrame's intrinsic size sets the drawable's size and the fitted box that every layer uses.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

public class LoadingDrawable extends Drawable implements Animatable {
    /**
     * Share of each cycle spent sliding: 0.7 of 4000 ms is 2800 ms, which leaves 1200 ms for the
     * spin.
     */
    private static final float TRANSITION_TIME_RATIO = 0.7f;
    private static final float SPINNING_TIME_RATIO = 0.3f;
    private static final int EFFECT_TIME = 4000;

    private Drawable[] frames;
    private Drawable background;
    private Drawable firstFrame;
    private Rect bounds = new Rect();

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Rescheduling before invalidating keeps the loop going about 60 times a second until
            // stop unschedules it.
            scheduleSelf(ticker, SystemClock.uptimeMillis() + 1000/60);
            invalidateSelf();
        }
    };
    private boolean running = false;

    @SuppressLint("ResourceType")
    public LoadingDrawable(Context context) {
        // Entry 0 becomes firstFrame, drawn over each transition; entry 1 becomes the spin
        // background; the remaining entries, in order, become the sliding frames.
        TypedArray ta = context.getResources().obtainTypedArray(ResourceIds.Dimen.buzz_loading_drawables);
        int size = ta.length();

        frames = new Drawable[size-2];

        firstFrame = ta.getDrawable(0);

        background = ta.getDrawable(1);
        for (int i=2; i<size; i++)
            frames[i-2] = ta.getDrawable(i);

        ta.recycle();
    }

    @Override
    public void setAlpha(int alpha) {
        for (int i=0; i<frames.length; i++)
            frames[i].setAlpha(alpha);
        firstFrame.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        for (int i=0; i<frames.length; i++)
            frames[i].setColorFilter(cf);
        firstFrame.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return android.graphics.PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!isRunning()) {
            scheduleSelf(ticker, SystemClock.uptimeMillis() + 1000/60);
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            running = false;
            unscheduleSelf(ticker);
        }
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        // All scheduling, including the ticker's, goes through here, so running turns true on
        // start and stays true until stop.
        running = true;
        super.scheduleSelf(what, when);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private Interpolator interpolator = new DecelerateInterpolator();
    private long startTime = 0;

    @Override
    public void draw(Canvas canvas) {
        float progress = getProgress();

        int size = frames.length;
        if (progress < TRANSITION_TIME_RATIO) {
            // Each frame gets an equal slice: with 4 frames unit is 0.175, so progress 0.4 selects
            // index 2 with 0.05 left, and 0.05/0.175, about 0.29, eases to about 0.5.
            float unit = TRANSITION_TIME_RATIO / size;
            int currentIndex = (int) (progress / unit);

            progress -= currentIndex * unit;

            int prevIndex = currentIndex-1;
            // Frame 0 slides in over the last frame, which is the one shown during the spin.
            if (prevIndex < 0)
                prevIndex = size-1;

            float directionIndex = getRotationIndex(currentIndex);

            float interpolated = interpolator.getInterpolation(progress/unit);

            drawTransition(canvas, frames[prevIndex], frames[currentIndex], interpolated, (int)directionIndex);
        } else {
            int lastIndex = size-1;
            progress -= TRANSITION_TIME_RATIO;
            float interpolated = interpolator.getInterpolation(progress/SPINNING_TIME_RATIO);

            drawSpin(canvas, frames[lastIndex], interpolated);
        }
    }

    private float getProgress() {
        long now = SystemClock.uptimeMillis();
        long diff = now - startTime;
        // Once more than 4000 ms have passed since startTime, the cycle restarts at the current
        // time.
        if (diff > EFFECT_TIME) {
            diff = 0;
            startTime = now;
        }
        return (float)diff/EFFECT_TIME;
    }

    private int getRotationIndex(int counter) {
        return counter % 4;
    }

    private void drawTransition(Canvas canvas, Drawable prev, Drawable current, float progress, int direction) {
        Rect b = getBounds();
        ViewGeometryUtils.fitInside(b, firstFrame.getIntrinsicWidth(), firstFrame.getIntrinsicHeight(), 1f, bounds);

        canvas.save(Canvas.CLIP_SAVE_FLAG);
        // Clipping to the drawable's bounds hides the part of the entering frame that is still
        // offset outside.
        canvas.clipRect(b);

        prev.setBounds(bounds);
        prev.draw(canvas);
        
        float inverseProgress = 1 - progress;

        int dx = 0;
        int dy = 0;
        // Directions cycle from 0 to 3: the new frame enters from the left, top, right, then
        // bottom, and its offset shrinks as progress nears 1.
        if (direction == 0 || direction == 2)
            dx = (int)(inverseProgress*bounds.width());
        else
            dy = (int)(inverseProgress*bounds.height());

        if (direction == 0 || direction == 1) {
            dx *= -1;
            dy *= -1;
        }

        bounds.offset(dx, dy);
        current.setBounds(bounds);
        current.draw(canvas);

        // Undoing the offset puts firstFrame, drawn last, unshifted on top of both frames.
        bounds.offset(-dx, -dy);
        firstFrame.setBounds(bounds);
        firstFrame.draw(canvas);

        canvas.restore();
    }

    private void drawSpin(Canvas canvas, Drawable lastFrame, float progress) {
        Rect b = getBounds();
        ViewGeometryUtils.fitInside(b, firstFrame.getIntrinsicWidth(), firstFrame.getIntrinsicHeight(), 1f, bounds);

        background.setBounds(bounds);
        background.draw(canvas);

        int saveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // Rotates about the bounds centre, one full turn per spin phase, eased so it slows towards
        // the end.
        canvas.rotate(360*progress, b.centerX(), b.centerY());

        lastFrame.setBounds(bounds);
        lastFrame.draw(canvas);

        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame.getIntrinsicHeight();
    }
}
