/*
 * Animates the double-tap guide: a point drawable placed at the horizontal center, 20% down the
 * canvas. Each loop plays two 300 ms pulses in sequence, fading alpha from 255 to 0 while growing
 * the bounds from 1x to 3x around the center, then restarts after 500 ms until cancel is called.
 * Every frame calls UpdateCallback.onUpdated so the host redraws, and draw paints the drawable.
 * startAnimation must run before draw, because that is where pointDrawable is assigned.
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

import com.quabevik.aqua.launcher.libcore.R;

public class DoubleTapGestureAnimation implements DefaultCoachMarkAnimation {
    private static final long ANIMATION_INTERVAL = 500L;
    private static final long SHOWING_ANI_DURATION = 300L;
    private static final long HIDING_ANI_DURATION = 300L;

    /**
     * Fractions of the canvas width and height: the point's top edge sits at x = 50% and y = 20%.
     */
    private static final float[] GUIDE_TOP_POISITON = new float[] {0.5f, 0.2f};

    /**
     * pointInitalRect keeps the unscaled bounds. pointRect is reused as the output for each scaled
     * frame.
     */
    private final Rect pointInitalRect = new Rect();
    private final Rect pointRect = new Rect();
    private Drawable pointDrawable;
    private Animator lastAnimator;
    /**
     * Read by the delayed restart. Once cancel sets it, a pending restart skips start.
     */
    private boolean isCanceled = false;

    private Handler handler = new Handler();

    @Override
    public void startAnimation(Context context, int canvasWidth, int canvasHeight, UpdateCallback updateCallback) {
        setupDrawables(context, canvasWidth, canvasHeight);
        lastAnimator = createAniamtor(updateCallback);
        lastAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        pointDrawable.draw(canvas);
    }

    @Override
    public void cancel() {
        // The flag is set before cancelling because Animator.cancel also calls onAnimationEnd.
        // That posts a restart, which must then see the flag and skip.
        isCanceled = true;
        if (lastAnimator != null) {
            lastAnimator.cancel();
            lastAnimator = null;
        }
    }

    private Animator createAniamtor(final UpdateCallback updateCallback) {
        pointDrawable.setAlpha(255);
        ValueAnimator showingAnimator = ValueAnimator.ofInt(255, 0);
        showingAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer)animation.getAnimatedValue();
                pointDrawable.setAlpha(alpha);

                // Example: alpha 255 gives 1 + 0 / 255 = 1, alpha 0 gives 1 + 510 / 255 = 3, and
                // alpha 128 gives about 1.996. The multiplication is an int, so divide by 255.0f
                // to keep the fraction.
                float scaleFactor = 1 + ((255 - alpha)*2) / 255.0f;
                scaleRect(scaleFactor, pointInitalRect, pointRect);
                pointDrawable.setBounds(pointRect);

                updateCallback.onUpdated();
            }
        });
        showingAnimator.setDuration(SHOWING_ANI_DURATION);

        // Same fade-and-grow as the first phase, so each loop shows two pulses.
        ValueAnimator dismissAnimator = ValueAnimator.ofInt(255, 0);
        dismissAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer)animation.getAnimatedValue();
                pointDrawable.setAlpha(alpha);

                float scaleFactor = 1 + ((255 - alpha)*2) / 255.0f;
                scaleRect(scaleFactor, pointInitalRect, pointRect);
                pointDrawable.setBounds(pointRect);

                updateCallback.onUpdated();
            }
        });
        dismissAnimator.setDuration(HIDING_ANI_DURATION);

        AnimatorSet sets = new  AnimatorSet();
        sets.playSequentially(showingAnimator, dismissAnimator);
        sets.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Resets alpha and bounds so every loop starts from a full-size, opaque point, not
                // from the last frame of the previous loop.
                pointDrawable.setAlpha(255);
                pointDrawable.setBounds(pointInitalRect);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Restarts the same set 500 ms after it ends. One full cycle is about 300 + 300 +
                // 500 = 1100 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isCanceled)
                            animation.start();
                    }
                }, ANIMATION_INTERVAL);
            }
        });
        return sets;
    }

    private void setupDrawables(Context context, int canvasWidth, int canvasHeight) {
        Resources res = context.getResources();
        pointDrawable = res.getDrawable(R.drawable.coach_handle_thick);

        // Example: on a 1080 x 1920 canvas with a 96 px drawable, x = 540 and y = 384. The rect
        // becomes left 492 to right 588, top 384, centered horizontally on x.
        int x = (int) (canvasWidth * GUIDE_TOP_POISITON[0]);
        int y = (int) (canvasHeight * GUIDE_TOP_POISITON[1]);
        pointInitalRect.set(0, 0, pointDrawable.getIntrinsicWidth(), pointDrawable.getIntrinsicHeight());
        pointInitalRect.offset(x, y);
        pointInitalRect.offset(-(pointDrawable.getIntrinsicWidth() / 2), 0);
        pointDrawable.setBounds(pointInitalRect);
    }

    /**
     * Scales around the rect's center, truncating to ints. Example: 492..588 (width 96, center
     * 540) at scale 3 gives half-width 144, so the result is 396..684.
     */
    private void scaleRect(float scale, Rect inRect, Rect outRect) {
        int scaleHalfWidth = (int)((inRect.width() * scale) / 2.0f);
        int scaleHalfHeight = (int)((inRect.height() * scale) / 2.0f);
        int centerX = (inRect.left + inRect.right) / 2;
        int centerY = (inRect.top + inRect.bottom) / 2;
        outRect.set(
                centerX - scaleHalfWidth, centerY - scaleHalfHeight,
                centerX + scaleHalfWidth, centerY + scaleHalfHeight
        );
    }
}
