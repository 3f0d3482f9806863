/*
 * Slides a page vertically by translating the canvas by a fraction of r, using the same reversed,
 * rotated index mapping as the fade transition.
 */
package com.quabevik.aqua.launcher.app.buzzcard.transition;

import android.graphics.Canvas;
import android.view.View;

public class SlideUpTransition implements PageTransition {

    @Override
    public void applyTransition(boolean reverse, float r, float scrollProgress, View page, Canvas c) {
        // With r 100 and progress 0.25, the offset is 75 forward and -25 in reverse.
        float _r = reverse ? -(r * scrollProgress) :  ((1 - scrollProgress) * r);

        c.translate(0.0f, _r);
    }

    @Override
    public int computeIndex(int childCount, int currentIndex, int i) {
        int offsetIndex;
        int rtlIndex = childCount - (i + 1);
        // With childCount 3, currentIndex 2 and i 1: rtlIndex is 1, and (1 + 2) % 3 = 0.
        offsetIndex = (rtlIndex + currentIndex) % childCount;
        return offsetIndex;
    }
}
