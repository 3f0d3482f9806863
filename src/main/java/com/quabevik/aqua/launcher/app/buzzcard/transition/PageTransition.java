/*
 * Contract for page animations, plus a factory that maps a type string to an implementation.
 */
package com.quabevik.aqua.launcher.app.buzzcard.transition;

import android.graphics.Canvas;
import android.view.View;

public interface PageTransition {
    /**
     * Maps drawing position i to a child index, given the child count and the current index.
     */
    public int computeIndex(int childCount, int currentIndex, int i);
    /**
     * set page transition
     * @param c : Canvas
     */
    public void applyTransition(boolean reverse, float r, float scrollProgress, View page, Canvas c);


    public static class TransitionFactory {

        public static PageTransition create(String transitionType) {
            if ("fade".equals(transitionType))
                return new FadeTransition();
            else if ("slideup".equals(transitionType))
                return new SlideUpTransition();
            // Any other string, including null, gives null, so callers must handle having no
            // transition.
            return null;
        }
    }
}
