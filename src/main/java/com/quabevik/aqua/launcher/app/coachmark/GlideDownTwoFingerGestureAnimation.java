/*
 * Animates a looping two-finger downward swipe hint: two handle images, each on top of its own
 * line, fade in, slide down while their lines stretch downward, then fade out, and the cycle
 * restarts after a pause. The right pair is placed from screen fractions, and the left pair is the
 * right one shifted by fixed dp offsets. startAnimation must run before draw, because it loads all
 * four drawables and fixes their start bounds. Each frame updates alpha or bounds and calls
 * UpdateCallback so the caller redraws. cancel ends the loop.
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

import com.quabevik.aqua.launcher.libcore.R;

public class GlideDownTwoFingerGestureAnimation implements DefaultCoachMarkAnimation {
    private static final long SHOWING_ANI_DURATION = 500L;
    private static final long ANIMATION_INTERVAL = 500L;
    private static final long TRANSLATION_ANI_DURATION = 1000L;
    private static final long HIDING_ANI_DURATION = 500L;
    /**
     * Swipe travel in dp, turned into pixels in startAnimation; 100 dp at density 2.0 is 200 px.
     */
    private static final float ANI_DST_TRANSLATION_Y_IN_DP = 100;

    /**
     * Fractions of width and height for the right line's top-left corner before travel.
     */
    private static final float[] RIGHT_GUIDE_LINE_POISITON = new float[]{0.591f, 0.04f};
    /**
     * The left line sits this far from the right line: 61 dp to the left and 25 dp lower.
     */
    private static final float LEFT_GUIDE_LINE_OFFSETX_IN_DP = -61;
    private static final float LEFT_GUIDE_LINE_OFFSETY_IN_DP = 25;

    private Drawable leftGuideLineDrawable;
    private Drawable leftPointDrawable;

    private Drawable rightGuideLineDrawable;
    private Drawable rightPointDrawable;

    /**
     * The running sequence, kept so cancel can stop it; null after cancel.
     */
    private Animator lastAnimator;

    /**
     * Start bounds kept fixed so every frame offsets from them rather than from the previous
     * frame.
     */
    private final Rect leftGuideLineInitalRect = new Rect();
    private final Rect rightGuideLineInitalRect = new Rect();

    private final Rect leftPointInitalRect = new Rect();
    private final Rect rightPointInitalRect = new Rect();

    private int translationYDistance;

    /**
     * Set by cancel and not cleared here. The pending restart checks it, since cancelling the set
     * also fires onAnimationEnd.
     */
    private boolean isCanceled = false;
    
	/**
	 * Tied to the Looper of the constructing thread, where the restart runs.
	 */
	private Handler handler = new Handler();

    @Override
    public void startAnimation(Context context, int w, int h, final UpdateCallback updateCallback) {
        // Computed before createAniamtor, whose travel animator reads it.
        translationYDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ANI_DST_TRANSLATION_Y_IN_DP, context.getResources().getDisplayMetrics());

        setupDrawables(context, w, h);

        lastAnimator = createAniamtor(updateCallback);
        lastAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // Both lines are drawn before both handles, so the handles appear on top.
        leftGuideLineDrawable.draw(canvas);
        rightGuideLineDrawable.draw(canvas);

        leftPointDrawable.draw(canvas);
        rightPointDrawable.draw(canvas);
    }

    /**
     * Stops the running set and blocks the delayed restart that its end callback posts.
     */
    public void cancel() {
    	isCanceled = true;
    	
        if (lastAnimator != null) {
            lastAnimator.cancel();
            lastAnimator = null;
        }
    }

    private Animator createAniamtor(final UpdateCallback updateCallback) {
        // All four start hidden so nothing shows before the first fade-in frame.
        leftPointDrawable.setAlpha(0);
        rightPointDrawable.setAlpha(0);

        leftGuideLineDrawable.setAlpha(0);
        rightGuideLineDrawable.setAlpha(0);

        ValueAnimator showingAnimator = ValueAnimator.ofInt(0, 255);
        showingAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                leftPointDrawable.setAlpha(value);
                rightPointDrawable.setAlpha(value);

                leftGuideLineDrawable.setAlpha(value);
                rightGuideLineDrawable.setAlpha(value);

                updateCallback.onUpdated();
            }
        });
        showingAnimator.setDuration(SHOWING_ANI_DURATION);

        // A positive target moves downward; at 200 px the value runs from 0 to 200 over one
        // second.
        ValueAnimator transAnimator = ValueAnimator.ofInt(0, translationYDistance);
        transAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                // The tops stay put and only the bottoms move, so each line stretches downward as
                // its handle moves.
                leftGuideLineDrawable.setBounds(leftGuideLineInitalRect.left, leftGuideLineInitalRect.top,
                        leftGuideLineInitalRect.right, leftGuideLineInitalRect.bottom + value);
                rightGuideLineDrawable.setBounds(rightGuideLineInitalRect.left, rightGuideLineInitalRect.top,
                        rightGuideLineInitalRect.right, rightGuideLineInitalRect.bottom + value);

                // The handles move as whole rectangles by the same amount, staying at the lower
                // end of the growing lines.
                leftPointDrawable.setBounds(leftPointInitalRect.left, leftPointInitalRect.top + value,
                        leftPointInitalRect.right, leftPointInitalRect.bottom + value);
                rightPointDrawable.setBounds(rightPointInitalRect.left, rightPointInitalRect.top + value,
                        rightPointInitalRect.right, rightPointInitalRect.bottom + value);
                
                // Keeps both lines fully opaque throughout the travel.
                leftGuideLineDrawable.setAlpha(255);
                rightGuideLineDrawable.setAlpha(255);

                updateCallback.onUpdated();
            }
        });
        transAnimator.setDuration(TRANSLATION_ANI_DURATION);

        ValueAnimator dismissAnimator = ValueAnimator.ofInt(255, 0);
        dismissAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                leftGuideLineDrawable.setAlpha(value);
                rightGuideLineDrawable.setAlpha(value);
                leftPointDrawable.setAlpha(value);
                rightPointDrawable.setAlpha(value);

                updateCallback.onUpdated();
            }
        });
        dismissAnimator.setDuration(HIDING_ANI_DURATION);

        AnimatorSet sets = new AnimatorSet();
        // Fade in, travel, fade out in order: 2000 ms per cycle.
        sets.playSequentially(showingAnimator, transAnimator, dismissAnimator);

        sets.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                leftPointDrawable.setAlpha(0);
                rightPointDrawable.setAlpha(0);

                leftGuideLineDrawable.setAlpha(0);
                rightGuideLineDrawable.setAlpha(0);

                leftGuideLineDrawable.setBounds(leftGuideLineInitalRect);
                rightGuideLineDrawable.setBounds(rightGuideLineInitalRect);

                leftPointDrawable.setBounds(leftPointInitalRect);
                rightPointDrawable.setBounds(rightPointInitalRect);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
            	// After a 500 ms pause the same set runs again, unless cancel has run in the
            	// meantime.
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
        // Separate calls give each side its own instance, so each can hold its own bounds.
        leftGuideLineDrawable = res.getDrawable(R.drawable.coach_line);
        leftPointDrawable = res.getDrawable(R.drawable.coach_handle);

        rightGuideLineDrawable = res.getDrawable(R.drawable.coach_line);
        rightPointDrawable = res.getDrawable(R.drawable.coach_handle);

        // E.g. w=1080, h=1920: x=(int)638.28=638, y=(int)76.8=76.
        int x = (int) (w * RIGHT_GUIDE_LINE_POISITON[0]);
        int y = (int) (h * RIGHT_GUIDE_LINE_POISITON[1]);
        DisplayMetrics dispMetrics = res.getDisplayMetrics();
        // At density 3.0 the offsets are -183 px and 75 px, putting the left line's corner at
        // (455, 151) in the example.
        int leftGuideLineOffsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LEFT_GUIDE_LINE_OFFSETX_IN_DP, dispMetrics);
        int leftGuideLineOffsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LEFT_GUIDE_LINE_OFFSETY_IN_DP, dispMetrics);

        // The line height comes from the handle, a quarter of its intrinsic height; both sides
        // load the same handle resource.
        rightGuideLineInitalRect.set(0, 0, rightGuideLineDrawable.getIntrinsicWidth(), leftPointDrawable.getIntrinsicHeight() / 4);
        rightGuideLineInitalRect.offset(x, y);

        // Copies the right line's rectangle, then shifts it so both lines have the same size.
        leftGuideLineInitalRect.set(rightGuideLineInitalRect);
        leftGuideLineInitalRect.offset(leftGuideLineOffsetX, leftGuideLineOffsetY);

        leftPointInitalRect.set(0, 0, leftPointDrawable.getIntrinsicWidth(), leftPointDrawable.getIntrinsicHeight());

        int leftPointOffsetX = -(leftPointDrawable.getIntrinsicWidth()/2) + (leftGuideLineDrawable.getIntrinsicWidth()/2);
        // Lifts the handle by a quarter of its height, so its centre sits a quarter of its height
        // below the line's top edge and its horizontal centre is on the line's centre.
        int leftPointOffsetY = -(leftPointDrawable.getIntrinsicHeight()/4);
        leftPointInitalRect.offset(leftPointOffsetX, leftPointOffsetY);
        leftPointInitalRect.offset(leftGuideLineInitalRect.left, leftGuideLineInitalRect.top);

        rightPointInitalRect.set(0, 0, rightPointDrawable.getIntrinsicWidth(), rightPointDrawable.getIntrinsicHeight());

        int rightPointOffsetX = -(rightPointDrawable.getIntrinsicWidth()/2) + (rightGuideLineDrawable.getIntrinsicWidth()/2);
        int rightPointOffsetY = -(rightPointDrawable.getIntrinsicHeight()/4);
        rightPointInitalRect.offset(rightPointOffsetX, rightPointOffsetY);
        rightPointInitalRect.offset(rightGuideLineInitalRect.left, rightGuideLineInitalRect.top);

        // Applies the start bounds now so draw has positions even before the first frame.
        leftGuideLineDrawable.setBounds(leftGuideLineInitalRect);
        rightGuideLineDrawable.setBounds(rightGuideLineInitalRect);

        leftPointDrawable.setBounds(leftPointInitalRect);
        rightPointDrawable.setBounds(rightPointInitalRect);
    }
}
