/*
 * Zooms a view out as it scrolls by setting its own scale, translation and pivot properties rather
 * than transforming the canvas. resetView puts back the values from ScaleParams. Layers only slide
 * by width*progress.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.graphics.Canvas;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class ZoomTransition implements PageEffect {

    /**
     * Picks the pivot that keeps the page's vertical centre where it sits at scale1 around pivotY.
     * With height 1000, pivotY 0, scale1 0.8 and scale2 0.7, the result is about 166.7. With
     * pivotY at half height, the result stays at half height.
     */
    private static float computePivotY(View child, float scale1, float scale2, float screenScale, float pivotY) {
        if (scale1 == scale2)
            return pivotY;

        int height = child.getHeight();
        int scaleDiff = (int) ((1F - scale1) * pivotY);

        float newPivotY = (scaleDiff + (height - (int) (height - height * scale1 - scaleDiff)) - height * scale2) / 2F / (1F - scale2);

        return newPivotY;
    }

    @Override
    public boolean drawTransition(Canvas canvas, float progress, View child, int width, int height, PagedView.ScaleParams scaleParams) {
        float frontScale = scaleParams.scale;
        // Scale falls to 70% of frontScale as |progress| nears 1; frontScale 0.9 at progress 0.5
        // gives 0.765.
        float scale = frontScale - (frontScale - frontScale * 0.7F) * Math.abs(progress);
        // Width 1080, child width 1080 and frontScale 0.9 give 108, so translationX becomes
        // -108*progress.
        float translateX = (width - child.getWidth() * frontScale);

        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setTranslationX(-translateX * progress);
        child.setPivotY(computePivotY(child, frontScale, scale, scaleParams.pivotX, scaleParams.pivotY));

        return true;
    }

    @Override
    public void drawOverlay(Canvas canvas, float progress, View child, PagedView.ScaleParams scaleParams) {
    }

    @Override
    public boolean shouldDrawLayer(Canvas canvas, MyIconDrawable drawable, float progress, int width, int height, int layerCount) {
        // Width 1000 and progress 0.5 move the layer 500 to the right.
        canvas.translate(width * progress, 0F);
        return true;
    }

    @Override
    public void onBeforeDraw(Canvas canvas, MyIconDrawable drawable, float progress, int width, int height) {
    }

    @Override
    public void resetView(View child, PagedView.ScaleParams scaleParams) {
        child.setScaleX(scaleParams.scale);
        child.setScaleY(scaleParams.scale);
        child.setPivotY(scaleParams.pivotY);
        child.setTranslationX(0F);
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

}
