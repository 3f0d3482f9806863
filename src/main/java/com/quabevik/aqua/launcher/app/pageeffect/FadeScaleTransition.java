/*
 * Fades and shrinks a whole view for positive progress and returns it to full opacity otherwise.
 * It implements only the view-level TransitionEffect contract, with no layer hooks. Children are
 * drawn in an order counting down from the current one.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.graphics.Canvas;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.view.PagedView;

public class FadeScaleTransition implements TransitionEffect {

    /**
     * DecelerateInterpolator(1.5) yields 1-(1-p)^3 and drives the fade.
     */
    private DecelerateInterpolator decelerator;

    public FadeScaleTransition() {
        decelerator = new DecelerateInterpolator(1.5F);
    }

    @Override
    public boolean isDrawingOrderEnabled() {
        return true;
    }

    @Override
    public int getDrawingIndex(int childCount, int index, int currentDrawing) {
        // childCount 4 and currentDrawing 1 map indices 0 to 3 onto 2, 1, 0, 3.
        return (childCount + currentDrawing - index + 1) %childCount;
    }

    @Override
    public boolean drawTransition(Canvas canvas, float progress, View child, int width, int height, PagedView.ScaleParams scaleParams) {

        if (progress > 0F) {
            // Progress 0.5 gives alpha 0.125.
            float alpha = 1F - Math.abs(decelerator.getInterpolation(progress));
            child.setAlpha(alpha);

            int pivotX = width / 2;
            int pivotY = height / 2;

            // Scales by 1-progress/2 about the centre and slides left by width*progress; progress
            // 1 halves the page.
            canvas.translate(pivotX - width * progress, pivotY);
            canvas.scale(1F - progress / 2F, 1F - progress / 2F);
            canvas.translate(-pivotX, -pivotY);
        } else {
            // Alpha stays on the view, so it must be reset for zero or negative progress.
            child.setAlpha(1F);
        }

        return true;
    }

    @Override
    public void drawOverlay(Canvas canvas, float progress, View child, PagedView.ScaleParams scaleParams) {
    }

    @Override
    public void resetView(View child, PagedView.ScaleParams scaleParams) {
        child.setAlpha(1F);
    }

    @Override
    public boolean isClipToScreen() {
        return false;
    }
}
