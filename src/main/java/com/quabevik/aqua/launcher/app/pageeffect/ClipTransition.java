/*
 * Shows pages through a sliding clip window while the content moves at half the scroll distance.
 * Views are left untouched and always reported as drawn. Layers and preview pages get the clip and
 * the offset.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.graphics.Canvas;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class ClipTransition implements PageEffect, PagedView.PreviewScrollTransitionEffect {

    @Override
    public boolean drawTransition(Canvas canvas, float progress, View child, int width, int height, PagedView.ScaleParams scaleParams) {
        return true;
    }

    @Override
    public void drawOverlay(Canvas canvas, float progress, View child, PagedView.ScaleParams scaleParams) {

    }

    @Override
    public boolean shouldDrawLayer(Canvas canvas, MyIconDrawable drawable, float progress, int width, int height, int layerCount) {
        // Width 1000 and progress 0.3 give a clip of 300 to 1300 and a content shift of 150.
        int left = (int) (width * progress);
        canvas.clipRect(left, 0, left + width, height);
        canvas.translate(width * progress * 0.5F, 0F);
        return true;
    }

    @Override
    public void onBeforeDraw(Canvas canvas, MyIconDrawable drawable, float progress, int width, int height) {
    }

    @Override
    public void resetView(View child, PagedView.ScaleParams scaleParams) {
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
        return index;
    }

    @Override
    public boolean applyPreviewTransition(Canvas canvas, float progress, View child, int width, int height, int top) {
        // Clip and shift are both expressed relative to a frame moved by width*progress, hence the
        // subtraction below.
        float clipTranslateX = width * progress;
        float clipLeft = (width - top) * progress;
        float clipRight = clipLeft + width;

        // Negative side: the left edge is held at 0 and the window narrows. With width 1000, top
        // 100 and progress -0.2, the clip is 200 to 920 and the shift is 100.
        if (progress < 0) {
            clipLeft = clipLeft < 0 ? 0 : clipLeft;
            clipRight = clipLeft + (width - top) * (1- Math.abs(progress));
        } else {
            // Positive side: the right edge is capped at width-top. With progress 0.2, the clip is
            // -20 to 700 and the shift is -100.
            clipRight = clipRight > width - top ? width - top : clipRight;
        }

        canvas.clipRect(clipLeft - clipTranslateX, 0, clipRight - clipTranslateX, height);
        canvas.translate(width * progress * 0.5F - clipTranslateX, 0F);

        return true;
    }

    @Override
    public void applyPreviewOverlay(Canvas canvas, float progress, View child, float alpha) {

    }
}
