/*
 * Draws a looping coach-mark hint of one line with a handle that fades in, is dragged upward while
 * the line stretches after it, and fades out. prepare must run first: it measures the drag
 * distance, lays out both drawables below their target spot, then builds and starts the animator.
 * Each frame changes the drawables and calls the InvalidateListener so the owner redraws through
 * draw. The cycle repeats half a second after each run until release sets cancelled.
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

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class SingleLineCoachMarkAnimation implements CoachMarkAnimation {
    /**
     * Fractions of the prepare width and height for the point the drag ends at; layoutViews adds
     * dragDistance to y so the drag starts that far below.
     */
    private static final float[] positionRatios = new float[] { 0.5f, 0.12f };

    private int dragDistance;

    private Drawable lineDrawable;
    private Drawable handleDrawable;

    private Animator animator;

    private final Rect lineBounds = new Rect();
    private final Rect handleBounds = new Rect();

    private boolean cancelled = false;
    private Handler handler = new Handler();

    @Override
    public void prepare(Context context, int width, int height, InvalidateListener invalidateListener) {
        // Must be set before layoutViews, which adds it to the starting y.
        dragDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());

        layoutViews(context, width, height);        
        animator = createAnimator(invalidateListener);
        animator.start();
    }
    
    @Override
    public void draw(Canvas c) {
        lineDrawable.draw(c);
        handleDrawable.draw(c);
    }
    
    @Override
    public void release() {
        // Raised before cancel, since cancelling the set also fires onAnimationEnd and the posted
        // restart must see the flag.
        cancelled = true;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private Animator createAnimator(final InvalidateListener listener) {
        handleDrawable.setAlpha(0);
        lineDrawable.setAlpha(0);

        ValueAnimator appearingAnimator = ValueAnimator.ofInt(0, 255);
        appearingAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                handleDrawable.setAlpha(alpha);
                lineDrawable.setAlpha(alpha);

                listener.onInvalidate();
            }
        });
        appearingAnimator.setDuration(500);

        // The negative range moves the handle up by up to dragDistance pixels.
        ValueAnimator movingAnimator = ValueAnimator.ofInt(0, -dragDistance);
        movingAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int position = (Integer) animation.getAnimatedValue();

                // The line's top rises with the handle while its bottom stays put, so the line
                // grows upward; position -150 on a line whose top is 530 moves that top to 380.
                lineDrawable.setBounds(lineBounds.left, lineBounds.top + position, lineBounds.right, lineBounds.bottom);
                handleDrawable.setBounds(handleBounds.left, handleBounds.top + position, handleBounds.right, handleBounds.bottom + position);

                // Only the line is forced to full opacity during the drag.
                lineDrawable.setAlpha(255);

                listener.onInvalidate();
            }
        });
        movingAnimator.setDuration(1000);

        ValueAnimator disappearingAnimator = ValueAnimator.ofInt(255, 0);
        disappearingAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();

                lineDrawable.setAlpha(alpha);
                handleDrawable.setAlpha(alpha);

                listener.onInvalidate();
            }
        });
        disappearingAnimator.setDuration(500);

        final AnimatorSet set = new AnimatorSet();
        set.playSequentially(appearingAnimator, movingAnimator, disappearingAnimator);
        set.addListener(new AnimatorListenerAdapter() {

            // Resets on every run, since the previous run left both drawables transparent and at
            // their dragged position.
            @Override
            public void onAnimationStart(Animator animation) {
                handleDrawable.setAlpha(0);
                lineDrawable.setAlpha(0);

                lineDrawable.setBounds(lineBounds);
                handleDrawable.setBounds(handleBounds);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Restarts 500ms after each 2000ms run; cancelled is checked when the runnable
                // fires.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            animation.start();
                        }
                    }
                }, 500);
            }
        });
        return set;
    }

    private void layoutViews(Context context, int width, int height) {
        Resources res = context.getResources();
        
        lineDrawable = res.getDrawable(ResourceIds.Drawable2.coach_line_reverse);
        handleDrawable = res.getDrawable(ResourceIds.Drawable2.coach_handle);
        final int defaultX = (int) (width * positionRatios[0]);
        // For a 1920-pixel height at density 3: 1920 * 0.12 = 230.4, truncated to 230, plus 300
        // gives a starting y of 530.
        final int defaultY = (int) (height * positionRatios[1]) + dragDistance;
        // Line height is a quarter of the handle height.
        lineBounds.set(0, 0, lineDrawable.getIntrinsicWidth(), handleDrawable.getIntrinsicHeight() / 4);
        lineBounds.offset(defaultX, defaultY);
        handleBounds.set(0, 0, handleDrawable.getIntrinsicWidth(), handleDrawable.getIntrinsicHeight());
        // align to center.
        int handleOffsetX = -(handleDrawable.getIntrinsicWidth() / 2) + lineDrawable.getIntrinsicWidth() / 2;
        // Half the handle height upward, so the handle is centred vertically on the line's top
        // edge, and horizontally on the line's width.
        int handleOffsetY = -(handleDrawable.getIntrinsicHeight() / 2);
        handleBounds.offset(handleOffsetX, handleOffsetY);
        handleBounds.offset(lineBounds.left, lineBounds.top);

        // Applies the resting layout so draw has valid bounds before the first frame.
        lineDrawable.setBounds(lineBounds);
        handleDrawable.setBounds(handleBounds);
    }

}
