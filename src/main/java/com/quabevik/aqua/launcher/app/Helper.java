/*
 * Runs a singleton animated hint on one view, tied to a boolean preference. setState must come
 * before anything else: it stores the key and view, slides the view off the right edge by the
 * screen width, and installs a click handler. When that slide ends while the preference is false,
 * the view slides back in, wobbles three times and slides out again. A click cancels everything
 * and slides the view off screen.
 */
package com.quabevik.aqua.launcher.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Helper {

    private Context context;
    private PrefsHelper.BoolKey currentState;
    /**
     * Created lazily, so all callers share the same view and key, and each setState replaces both.
     */
    private static Helper instance;
    private View helperView;

    private ViewPropertyAnimator animator;
    private AnimatorSet animatorSet;

    private Animator.AnimatorListener animatorEventListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            // Once the preference is true, the hint stays off screen after the first slide-out.
            if (currentState.getValue(context)) {
                return;
            }
            if (helperView.getVisibility() != View.VISIBLE){
                helperView.setVisibility(View.VISIBLE);
            }
            animatorSet = new AnimatorSet();

            int centerX = helperView.getWidth()/2;
            int centerY = helperView.getBottom()/2;
            helperView.setPivotX(centerX);
            helperView.setPivotY(centerY);

            int width = context.getResources().getDisplayMetrics().widthPixels;
            ObjectAnimator animator = ObjectAnimator.ofFloat(helperView, "translationX", 0);
            animator.setDuration(2000);
            animator.setInterpolator(new DecelerateInterpolator());

            // Slides back out by one screen width, starting 2000 ms after the last wobble ends.
            ObjectAnimator returnAnimation = ObjectAnimator.ofFloat(helperView, "translationX", width);
            returnAnimation.setDuration(2000);
            returnAnimation.setStartDelay(2000);
            returnAnimation.setInterpolator(new LinearInterpolator());

            ObjectAnimator rotationLeft = ObjectAnimator.ofFloat(helperView, "rotation", 0, -15, 15, -15, 15, 0);
            rotationLeft.setInterpolator(new LinearInterpolator());
            rotationLeft.setDuration(1000);
            // A clone copies the duration, interpolator and values; rotationLeft3 is cloned from
            // rotationLeft2, so it also carries the 2000 ms start delay.
            ObjectAnimator rotationLeft2 = rotationLeft.clone();
            rotationLeft2.setStartDelay(2000);
            ObjectAnimator rotationLeft3 = rotationLeft2.clone();

            // Timeline in seconds: slide in 0 to 2, wobble 2 to 3, wobble 5 to 6, wobble 8 to 9,
            // slide out 11 to 13.
            animatorSet.playSequentially(animator, rotationLeft, rotationLeft2, rotationLeft3, returnAnimation);
            animatorSet.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    private Helper() {
        context = LauncherApplication.getInstance().getApplicationContext();
    }

    /**
     * The constructor reads LauncherApplication's context, so the first call needs that instance
     * to exist.
     */
    public static Helper getInstance() {
        if (instance == null) {
            instance = new Helper();
        }
        return instance;
    }

    /**
     * Replaces any earlier click listener on the view, so a click always hides the current hint.
     */
    private void setOnClickListener() {
        helperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideHelper();
            }
        });
    }

    private void hideHelper() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Detaching the listener first stops cancel() from reaching onAnimationEnd and starting
        // the hint sequence again.
        helperView.animate().setListener(null);
        cancel();
        helperView.animate().translationX(width).start();
    }

    public void setState(PrefsHelper.BoolKey boolKey, View view) {
        currentState = boolKey;
        helperView = view;
        // helperView must be assigned before this call, because setHelperPosition animates it.
        setHelperPosition();
        setOnClickListener();
    }

    /**
     * Stops both the slide-out and the hint sequence, then resets rotation, since a wobble cut
     * short can leave the view tilted.
     */
    private void cancel() {
        if (animator != null) {
            animator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (helperView != null) {
            helperView.setRotation(0);
        }
    }

    private void setHelperPosition() {
        // Clears any earlier sequence; when this slide-out ends, animatorEventListener decides
        // whether to start the hint.
        cancel();
        animator = helperView.animate();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        animator.translationX(width).setListener(animatorEventListener).start();
    }
}
