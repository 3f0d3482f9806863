/*
 * Leaves views untouched and moves each icon layer sideways by width*progress, with natural
 * drawing order.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.graphics.Canvas;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class NoopTransition implements PageEffect {
    @Override
    public boolean drawTransition(Canvas canvas, float progress, View child, int width, int height, PagedView.ScaleParams scaleParams) {
        return true;
    }

    @Override
    public void drawOverlay(Canvas canvas, float progress, View child, PagedView.ScaleParams scaleParams) {

    }

    @Override
    public boolean shouldDrawLayer(Canvas canvas, MyIconDrawable drawable, float progress, int width, int height, int layerCount) {
        // Width 1000 and progress -0.25 move the layer 250 to the left.
        canvas.translate(width * progress, 0F);
        return true;
    }

    @Override
    public void resetView(View child, PagedView.ScaleParams scaleParams) {

    }

    @Override
    public void onBeforeDraw(Canvas canvas, MyIconDrawable drawable, float progress, int width, int height) {

    }

    @Override
    public boolean isClipToScreen() {
        return false;
    }

    @Override
    public boolean isDrawingOrderEnabled() {
        return false;
    }

    @Override
    public int getDrawingIndex(int childCount, int index, int currentDrawing) {
        // Identity order: children are drawn by their own index.
        return index;
    }

}
