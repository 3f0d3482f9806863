/*
 * Draws a looping coach-mark hint of two parallel lines, each with a handle, that fade in, are
 * dragged downward together and then fade out. prepare must run first: it measures the drag
 * distance, loads and positions the four drawables through layoutViews, then builds and starts the
 * animator that changes their alpha and bounds. Each animator frame calls the InvalidateListener
 * so the owner redraws through draw. The cycle restarts half a second after each run until release
 * raises the shared cancelled flag.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class DoubleLineCoachMarkAnimation implements CoachMarkAnimation {
    /**
     * Fractions of the prepare width and height that place the right line's top-left corner; for a
     * 1080 by 1920 area this gives x 638 and y 76 after truncation.
     */
    private static final float[] positionRatios = new float[] { 0.591f, 0.04f };

    /**
     * How far the handles travel during the move phase, in pixels: 100dp converted with the
     * display density, so 300 at density 3.
     */
    private int dragDistance;

    private Drawable leftLine;
    private Drawable leftHandle;

    private Drawable rightLine;
    private Drawable rightHandle;

    private Animator animator;

    /**
     * Resting bounds computed by layoutViews; the animators read these to derive each frame's
     * bounds and never modify them, so every cycle starts from the same layout.
     */
    private final Rect leftLineBounds = new Rect();
    private final Rect rightLineBounds = new Rect();

    private final Rect leftHandleBounds = new Rect();
    private final Rect rightHandleBounds = new Rect();

    /**
     * Set by release and read by the delayed restart, so a cycle that ends after release is not
     * started again.
     */
    private boolean cancelled = false;
    /**
     * The default constructor binds the handler to the Looper of the thread that constructs this
     * object, so construction must happen on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();

    @Override
    public void prepare(Context context, int width, int height, InvalidateListener invalidateListener) {
        dragDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());

        // Order matters: layoutViews must load the drawables before createAnimator sets their
        // alpha and captures them in its update listeners.
        layoutViews(context, width, height);
        animator = createAnimator(invalidateListener);
        animator.start();
    }

    @Override
    public void draw(Canvas c) {
        // Lines are drawn before handles so each handle paints over the end of its line.
        leftLine.draw(c);
        rightLine.draw(c);
        leftHandle.draw(c);
        rightHandle.draw(c);
    }

    @Override
    public void release() {
        // The flag is raised before cancel because cancelling the set also delivers
        // onAnimationEnd, and the runnable that handler posts must see cancelled to skip the
        // restart.
        cancelled = true;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private Animator createAnimator(final InvalidateListener listener) {
        // Drawables start invisible so nothing shows before the first appearing frame.
        leftHandle.setAlpha(0);
        rightHandle.setAlpha(0);
        leftLine.setAlpha(0);
        rightLine.setAlpha(0);

        ValueAnimator appearingAnimator = ValueAnimator.ofInt(0, 255);
        appearingAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                leftHandle.setAlpha(alpha);
                rightHandle.setAlpha(alpha);
                leftLine.setAlpha(alpha);
                rightLine.setAlpha(alpha);

                listener.onInvalidate();
            }
        });
        appearingAnimator.setDuration(500);

        // Moves the handles down by up to dragDistance while each line's bottom edge follows,
        // stretching the line from its fixed top.
        ValueAnimator movingAnimator = ValueAnimator.ofInt(0, dragDistance);
        movingAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int position = (Integer) animation.getAnimatedValue();

                // Example: with a resting line bottom of 100 and position 150, the line spans from
                // its resting top down to 250 while its handle shifts 150 pixels down.
                leftLine.setBounds(leftLineBounds.left, leftLineBounds.top, leftLineBounds.right, leftLineBounds.bottom + position);
                rightLine.setBounds(rightLineBounds.left, rightLineBounds.top, rightLineBounds.right, rightLineBounds.bottom + position);

                leftHandle.setBounds(leftHandleBounds.left, leftHandleBounds.top + position, leftHandleBounds.right, leftHandleBounds.bottom + position);
                rightHandle.setBounds(rightHandleBounds.left, rightHandleBounds.top + position, rightHandleBounds.right, rightHandleBounds.bottom + position);

                // Only the lines are forced to full opacity here; the handles keep the alpha left
                // by the appearing phase.
                leftLine.setAlpha(255);
                rightLine.setAlpha(255);

                listener.onInvalidate();
            }
        });
        movingAnimator.setDuration(1000);

        ValueAnimator disappearingAnimator = ValueAnimator.ofInt(255, 0);
        disappearingAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();

                leftLine.setAlpha(alpha);
                rightLine.setAlpha(alpha);
                leftHandle.setAlpha(alpha);
                rightHandle.setAlpha(alpha);

                listener.onInvalidate();
            }
        });
        disappearingAnimator.setDuration(500);

        final AnimatorSet set = new AnimatorSet();
        // The three phases run back to back: a 500ms fade-in, a 1000ms drag and a 500ms fade-out,
        // 2000ms in all before the restart delay.
        set.playSequentially(appearingAnimator, movingAnimator, disappearingAnimator);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Every run, restarts included, resets alpha and bounds because the previous run
                // left the drawables transparent and stretched.
                leftHandle.setAlpha(0);
                rightHandle.setAlpha(0);
                leftLine.setAlpha(0);
                rightLine.setAlpha(0);

                leftLine.setBounds(leftLineBounds);
                rightLine.setBounds(rightLineBounds);
                leftHandle.setBounds(leftHandleBounds);
                rightHandle.setBounds(rightHandleBounds);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Restarts the same set 500ms after it ends, giving a 2.5 second loop; cancelled
                // is checked when the runnable fires, not when it is posted.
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
        leftLine = res.getDrawable(ResourceIds.Drawable2.coach_line);
        leftHandle = res.getDrawable(ResourceIds.Drawable2.coach_handle);
        rightLine = res.getDrawable(ResourceIds.Drawable2.coach_line);
        rightHandle = res.getDrawable(ResourceIds.Drawable2.coach_handle);

        final int defaultX = (int) (width * positionRatios[0]);
        final int defaultY = (int) (height * positionRatios[1]);

        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        // Negative, so the left line sits 61dp left of the right one and, through leftOffsetY,
        // 25dp lower; at density 3 that is 183 pixels left and 75 down.
        final int leftRightLineDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -61, displayMetrics);
        final int leftOffsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics);

        // The line's height is a quarter of the handle's intrinsic height, not the line drawable's
        // own height.
        rightLineBounds.set(0, 0, rightLine.getIntrinsicWidth(), leftHandle.getIntrinsicHeight() / 4);
        rightLineBounds.offset(defaultX, defaultY);

        leftLineBounds.set(rightLineBounds);
        leftLineBounds.offset(leftRightLineDistance, leftOffsetY);

        leftHandleBounds.set(0, 0, leftHandle.getIntrinsicWidth(), leftHandle.getIntrinsicHeight());
        // align to center.
        int leftHandleOffsetX = -(leftHandle.getIntrinsicWidth() / 2) + leftLine.getIntrinsicWidth() / 2;
        // The handle is centred horizontally on its line and raised a quarter of its height above
        // the line top; with a 60-pixel handle and a 10-pixel line the x offset is -30 + 5 = -25.
        int leftHandleOffsetY = -(leftHandle.getIntrinsicHeight() / 4);
        leftHandleBounds.offset(leftHandleOffsetX, leftHandleOffsetY);
        // Relative offsets are applied first and the line's corner second, so each handle ends up
        // placed relative to its own line.
        leftHandleBounds.offset(leftLineBounds.left, leftLineBounds.top);

        rightHandleBounds.set(0, 0, rightHandle.getIntrinsicWidth(), rightHandle.getIntrinsicHeight());
        // align to center.
        int rightHandleOffsetX = -(rightHandle.getIntrinsicWidth() / 2) + rightLine.getIntrinsicWidth() / 2;
        int rightHandleOffsetY = -(rightHandle.getIntrinsicHeight() / 4);
        rightHandleBounds.offset(rightHandleOffsetX, rightHandleOffsetY);
        rightHandleBounds.offset(rightLineBounds.left, rightLineBounds.top);

        // Applies the resting layout so draw has valid bounds before the first animator callback.
        leftLine.setBounds(leftLineBounds);
        rightLine.setBounds(rightLineBounds);
        leftHandle.setBounds(leftHandleBounds);
        rightHandle.setBounds(rightHandleBounds);
    }

}
