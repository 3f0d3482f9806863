/*
 * Fades a page by setting its alpha from the scroll progress, and maps child positions in reverse
 * order, rotated by the current index.
 */
package com.quabevik.aqua.launcher.app.buzzcard.transition;

import android.graphics.Canvas;
import android.view.View;

public class FadeTransition implements PageTransition {

    @Override
    public void applyTransition(boolean reverse, float r, float scrollProgress, View page, Canvas c) {
        // Progress 0.25 gives alpha 0.25 forward and 0.75 in reverse.
        page.setAlpha(reverse ? (1 - scrollProgress) : scrollProgress);
    }

    @Override
    public int computeIndex(int childCount, int currentIndex, int i) {
        int offsetIndex;
        // With childCount 4, currentIndex 1 and i 0: rtlIndex is 3, and (3 + 1) % 4 = 0.
        int rtlIndex = childCount - (i + 1);
        offsetIndex = (rtlIndex + currentIndex) % childCount;
        return offsetIndex;
    }
}
