/*
 * Web search widget item with a fixed 4 by 1 cell span, the same as the base class constants.
 */
package com.quabevik.aqua.launcher.app.imitationwidget;

public class WebSearchWidgetItem extends ImitationWidgetItem {

    public static final int SPAN_X = 4;
    public static final int SPAN_Y = 1;

    @Override
    public int getSpanX() {
        return SPAN_X;
    }

    @Override
    public int getSpanY() {
        return SPAN_Y;
    }
}
