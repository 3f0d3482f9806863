/*
 * Image widget item with a fixed 3 by 3 cell span, which hides the base class's 4 by 1 constants.
 */
package com.quabevik.aqua.launcher.app.imitationwidget;

public class ImageWidgetItem extends ImitationWidgetItem {

    public static final int SPAN_X = 3;
    public static final int SPAN_Y = 3;

    @Override
    public int getSpanX() {
        return SPAN_X;
    }

    @Override
    public int getSpanY() {
        return SPAN_Y;
    }
}
