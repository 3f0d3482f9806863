/*
 * Works out a widget span as a Point: spans from the layout info replace the defaults when it is
 * present, a zero in either axis resets both axes to 1, and then each axis is capped at its
 * maximum.
 */
package com.quabevik.aqua.launcher.app.imagewidget;

import android.graphics.Point;

import com.quabevik.aqua.launcher.app.HomeActivity;

public class SpanSizeCalculator {

    public static Point resolveSize(HomeActivity.HomeLayoutInfo homeLayoutInfo, int maxSpanX, int maxSpanY, int defaultSpanX, int defaultSpanY) {
        final Point point = new Point(defaultSpanX, defaultSpanY);
        if (homeLayoutInfo != null) {
            point.x = homeLayoutInfo.getSpanX();
            point.y = homeLayoutInfo.getSpanY();
        }

        // Example: spans of 0 by 4 become 1 by 1, not 1 by 4, before the caps apply.
        if (0 == point.x || 0 == point.y) {
            point.x = 1;
            point.y = 1;
        }

        if (point.x > maxSpanX) {
            point.x = maxSpanX;
        }

        if (point.y > maxSpanY) {
            point.y = maxSpanY;
        }
        return point;
    }
}
