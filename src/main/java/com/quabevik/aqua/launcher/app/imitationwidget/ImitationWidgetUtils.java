/*
 * Picks the span for a new imitation widget: the add-cell request's span if there is one,
 * otherwise the given default. The span is forced to 1 by 1 when either side is zero, then clamped
 * to the grid size.
 */
package com.quabevik.aqua.launcher.app.imitationwidget;

import android.graphics.Point;

import com.quabevik.aqua.launcher.app.HomeActivity;

public class ImitationWidgetUtils {

    public static Point getImitationWidgetSpanXY(HomeActivity.AddCellInfo addCellInfo,
                                                 int maxXCells, int maxYCells,
                                                 int spanX, int spanY) {
        final Point imageWidgetSpanXY = new Point(spanX, spanY);
        if (addCellInfo != null) {
            imageWidgetSpanXY.x = addCellInfo.getSpanX();
            imageWidgetSpanXY.y = addCellInfo.getSpanY();
        }

        // For example, a 0 by 2 request becomes 1 by 1, and a 5 by 3 request on a 4 by 4 grid
        // becomes 4 by 3.
        if (imageWidgetSpanXY.x == 0 || imageWidgetSpanXY.y == 0) {
            imageWidgetSpanXY.x = 1;
            imageWidgetSpanXY.y = 1;
        }

        if (imageWidgetSpanXY.x > maxXCells)
            imageWidgetSpanXY.x = maxXCells;

        if (imageWidgetSpanXY.y > maxYCells)
            imageWidgetSpanXY.y = maxYCells;

        return imageWidgetSpanXY;
    }
}
