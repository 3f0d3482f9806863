/*
 * Animates a looping one-finger upward swipe hint: a handle image fades in, slides up while the
 * line beneath it stretches upward, then fades out, and the cycle restarts after a pause.
 * startAnimation must run before draw, because it loads both drawables and fixes their start
 * bounds. Each animation frame changes alpha or bounds and then asks the caller, through
 * UpdateCallback, to redraw. draw only paints the drawables in their current state, and cancel
 * ends the loop.
 */
package com.quabevik.aqua.launcher.app.coachmark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;

import com.quabevik.aqua.launcher.libcore.R;

public class FlingUpGestureAnimation implements DefaultCoachMarkAnimation {
    private static final long SHOWING_ANI_DURATION = 500L;
    private static final long ANIMATION_INTERVAL = 500L;
    private static final long TRANSLATION_ANI_DURATION = 1000L;
    private static final long HIDING_ANI_DURATION = 500L;
    /**
     * Swipe travel in dp; startAnimation turns it into pixels, e.g. 100 dp at density 3.0 gives
     * 300 px.
     */
    private static final float ANI_DST_TRANSLATION_Y_IN_DP = 100;

    /**
     * Fractions of width and height for the line's top once the travel is done: half the width and
     * 12% of the height.
     */
    private static final float[] GUIDE_LINE_TOP_POISITON = new float[]{0.5f, 0.12f};

    private Drawable guideLineDrawable;
    private Drawable pointDrawable;

    /**
     * The running sequence, kept so cancel can stop it; null after cancel.
     */
    private Animator lastAnimator;

    /**
     * Start bounds kept apart from the drawables so every frame offsets from a fixed origin
     * instead of adding to the previous frame's bounds.
     */
    private final Rect guideLineInitalRect = new Rect();
    private final Rect pointInitalRect = new Rect();

    private int translationYDistance;

    /**
     * Set by cancel and never cleared here. The delayed restart checks it, because cancelling an
     * AnimatorSet also fires onAnimationEnd, which would otherwise queue another cycle.
     */
    private boolean isCanceled = false;
    
	/**
	 * Bound to the Looper of the thread that builds this object, so the restart runs on that
	 * thread.
	 */
	private Handler handler = new Handler();

    @Override
    public void startAnimation(Context context, int w, int h, final UpdateCallback updateCallback) {
        // Must come before setupDrawables, which moves the start point down by this distance.
        translationYDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ANI_DST_TRANSLATION_Y_IN_DP, context.getResources().getDisplayMetrics());

        setupDrawables(context, w, h);

        lastAnimator = createAniamtor(updateCallback);
        lastAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // The line is drawn first so the handle is painted over it.
        guideLineDrawable.draw(canvas);
        pointDrawable.draw(canvas);
    }

    public void cancel() {
    	isCanceled = true;
    	
        if (lastAnimator != null) {
            lastAnimator.cancel();
            lastAnimator = null;
        }
    }

    private Animator createAniamtor(final UpdateCallback updateCallback) {
        // Hidden until the first fade-in frame, so nothing shows at full opacity before the set
        // starts.
        pointDrawable.setAlpha(0);
        guideLineDrawable.setAlpha(0);

        ValueAnimator showingAnimator = ValueAnimator.ofInt(0, 255);
        showingAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                pointDrawable.setAlpha(value);
                guideLineDrawable.setAlpha(value);

                updateCallback.onUpdated();
            }
        });
        showingAnimator.setDuration(SHOWING_ANI_DURATION);

        // A negative target moves upward; at 300 px the value runs from 0 to -300 over one second.
        ValueAnimator transAnimator = ValueAnimator.ofInt(0, -translationYDistance);
        transAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                // Only the top moves while the bottom stays fixed, so the line grows upward behind
                // the handle, which shifts as a whole.
                guideLineDrawable.setBounds(guideLineInitalRect.left, guideLineInitalRect.top + value,
                        guideLineInitalRect.right, guideLineInitalRect.bottom);
                pointDrawable.setBounds(pointInitalRect.left, pointInitalRect.top + value,
                        pointInitalRect.right, pointInitalRect.bottom + value);
                
                guideLineDrawable.setAlpha(255);

                updateCallback.onUpdated();
            }
        });
        transAnimator.setDuration(TRANSLATION_ANI_DURATION);

        ValueAnimator dismissAnimator = ValueAnimator.ofInt(255, 0);
        dismissAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                guideLineDrawable.setAlpha(value);
                pointDrawable.setAlpha(value);

                updateCallback.onUpdated();
            }
        });
        dismissAnimator.setDuration(HIDING_ANI_DURATION);

        AnimatorSet sets = new AnimatorSet();
        // Fade in, travel, fade out: 2000 ms per cycle.
        sets.playSequentially(showingAnimator, transAnimator, dismissAnimator);

        sets.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each restart resets the drawables, because the previous cycle left them
                // invisible and at the end of their travel.
                pointDrawable.setAlpha(0);
                guideLineDrawable.setAlpha(0);

                guideLineDrawable.setBounds(guideLineInitalRect);
                pointDrawable.setBounds(pointInitalRect);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
            	// Restarts the same set 500 ms after it ends.
            	handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isCanceled)
							animation.start();
					}
				}, ANIMATION_INTERVAL);
            }
        });

        return sets;
    }

    private void setupDrawables(Context context, int w, int h) {
        Resources res = context.getResources();
        guideLineDrawable = res.getDrawable(R.drawable.coach_line_reverse);
        pointDrawable = res.getDrawable(R.drawable.coach_handle);

        // E.g. w=1080, h=1920, distance 300: x=540, y=230+300=530, so the travel ends back at
        // y=230.
        int x = (int) (w * GUIDE_LINE_TOP_POISITON[0]);
        int y = (int) (h * GUIDE_LINE_TOP_POISITON[1]);
        y += translationYDistance;

        // The line's height is a quarter of the handle's height.
        guideLineInitalRect.set(0, 0, guideLineDrawable.getIntrinsicWidth(), pointDrawable.getIntrinsicHeight() / 4);
        guideLineInitalRect.offset(x, y);

        pointInitalRect.set(0, 0, pointDrawable.getIntrinsicWidth(), pointDrawable.getIntrinsicHeight());

        // Centres the handle horizontally on the line and vertically on the line's top edge.
        int pointOffsetX = -(pointDrawable.getIntrinsicWidth()/2) + (guideLineDrawable.getIntrinsicWidth()/2);
        int pointOffsetY = -(pointDrawable.getIntrinsicHeight()/2);
        pointInitalRect.offset(pointOffsetX, pointOffsetY);
        pointInitalRect.offset(guideLineInitalRect.left, guideLineInitalRect.top); 

        guideLineDrawable.setBounds(guideLineInitalRect);
        pointDrawable.setBounds(pointInitalRect);
    }
}
