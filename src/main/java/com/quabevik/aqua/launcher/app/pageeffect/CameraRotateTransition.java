/*
 * Swings a page about a vertical hinge by up to 90 degrees, using a reused Camera. For positive
 * progress the hinge is the left edge; for negative progress it is the right edge at x = width.
 * The angle uses |progress|, so the sign only picks the hinge. The view path puts the pivot at the
 * screen's vertical middle relative to the child's on-screen top. The layer path first slides by
 * width*progress. The preview path pivots at the page middle. Alpha is never changed, so resetView
 * and onBeforeDraw have nothing to undo.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class CameraRotateTransition implements PageEffect, PagedView.PreviewScrollTransitionEffect {

    private Camera camera;
    private Matrix matrix;
    /**
     * Captured once at construction; the view and layer paths use it as the vertical pivot.
     */
    private int screenHeight;
    private int[] location;

    public CameraRotateTransition() {
        camera = new Camera();
        matrix = new Matrix();
        screenHeight = LauncherApplication.getInstance().getDisplayHeight();
        location = new int[2];
    }

    @Override
    public boolean applyPreviewTransition(Canvas canvas, float progress, View child, int width, int height, int top) {

        int pivotY = height / 2;
        int cameraDepth = width / 24;
        // |progress| 0.5 gives 45 degrees on either side; progress 1 gives a quarter turn.
        float degree = 90F * Math.abs(progress);

        camera.save();

        // Width 1080 places the camera at depth -45.
        camera.setLocation(0, 0, -cameraDepth);
        camera.rotateY(degree);
        camera.getMatrix(matrix);

        if (progress > 0F) {
            // Rotates about x = -top at mid height; with top 0, that is the left edge.
            canvas.translate(-top, pivotY);
            canvas.concat(matrix);
            canvas.translate(top, -pivotY);
        } else if (progress < 0F) {
            // Negative progress hinges on the right edge instead.
            canvas.translate(width, pivotY);
            canvas.concat(matrix);
            canvas.translate(-width, -pivotY);
        }

        // At zero progress the matrix is computed but never applied, so the canvas is unchanged.
        camera.restore();

        return true;
    }

    @Override
    public boolean drawTransition(Canvas canvas, float progress, View child, int width, int height, PagedView.ScaleParams scaleParams) {

        child.getLocationOnScreen(location);

        int pivotX = 0;
        // Screen middle in child coordinates; a child whose top is at 200 on a 1920 screen gets
        // 760.
        int pivotY = screenHeight / 2 - location[1];
        int cameraDepth = width / 24;
        float degree = 90F * Math.abs(progress);

        camera.save();

        camera.setLocation(0, 0, -cameraDepth);
        camera.rotateY(degree);
        camera.getMatrix(matrix);

        if (progress > 0F) {
            canvas.translate(pivotX, pivotY);
            canvas.concat(matrix);
            // pivotX is 0, so the hinge is the left edge.
            canvas.translate(0, -pivotY);
        } else if (progress < 0F) {
            canvas.translate(width, pivotY);
            canvas.concat(matrix);
            canvas.translate(-width, -pivotY);
        }

        camera.restore();
        return true;
    }

    @Override
    public void drawOverlay(Canvas canvas, float progress, View child, PagedView.ScaleParams scaleParams) {

    }

    @Override
    public void resetView(View child, PagedView.ScaleParams scaleParams) {

    }

    @Override
    public boolean isClipToScreen() {
        return true;
    }

    @Override
    public boolean shouldDrawLayer(Canvas canvas, MyIconDrawable drawable, float progress, int width, int height, int viewOffsetX) {
        // Holds |progress| until it is scaled to degrees below.
        float degree = Math.abs(progress);

        int pivotX = 0;
        int pivotY = screenHeight / 2;

        int cameraDepth = width / 24;
        degree *= 90F;

        camera.save();

        camera.setLocation(0, 0, -cameraDepth);
        camera.rotateY(degree);
        camera.getMatrix(matrix);

        // Applied before the hinge, so a layer at progress -0.5 and width 1000 first moves 500
        // left.
        canvas.translate(width * progress, 0F);
        if (progress > 0F) {
            canvas.translate(pivotX, pivotY);
            canvas.concat(matrix);
            canvas.translate(0, -pivotY);
        } else if (progress < 0F) {
            canvas.translate(width, pivotY);
            canvas.concat(matrix);
            canvas.translate(-width, -pivotY);
        }

        camera.restore();

        return true;
    }

    @Override
    public void onBeforeDraw(Canvas canvas, MyIconDrawable drawable, float progress, int width, int height) {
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
    public void applyPreviewOverlay(Canvas canvas, float progress, View child, float alpha) {

    }
}
