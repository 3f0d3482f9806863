package com.quabevik.aqua.launcher.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Short fade animations on views, run with the view's property animator.
 */
public class AnimationHelper {

    /**
     * Slides the view vertically between two positions given in view heights (-1 is one height
     * up, 0 its place) and fades it with the distance: fully opaque at 0, transparent at -1 or 1.
     */
    public static void fadeView(View view, float fromFraction, float toFraction, int duration) {
        // The height is read once, at the start. A view not yet laid out has height 0, so it fades
        // without moving.
        int height = view.getHeight();
        view.setTranslationY(fromFraction * height);
        // A fraction of 0.5 gives alpha 0.5. Anything at or beyond -1 or 1 gives 0.
        view.setAlpha(1f - Math.min(1f, Math.abs(fromFraction)));
        // setListener(null) clears a listener that fadeOut left on the view's animator, which
        // would otherwise hide the view at the end.
        view.animate()
                .translationY(toFraction * height)
                .alpha(1f - Math.min(1f, Math.abs(toFraction)))
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .start();
    }

    /**
     * Shows the view and animates its alpha from fromAlpha to toAlpha.
     */
    public static void fadeInView(View view, float fromAlpha, float toAlpha, int duration) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(fromAlpha);
        // Clearing the listener also keeps an earlier fadeOut from setting the view back to GONE.
        view.animate()
                .alpha(toAlpha)
                .setDuration(duration)
                .setListener(null)
                .start();
    }

    /**
     * Fades the view out from its current alpha and hides it (GONE) at the end.
     */
    public static void fadeOut(final View view, int duration) {
        // The fade starts from the view's current alpha, even one left part-way by another
        // animation.
        view.animate()
                .alpha(0f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                })
                .start();
    }
}
