/*
 * Rotates a page about its vertical axis with a reused Camera and shrinks it toward 0.8 while
 * |progress| is below 0.5. Outside that range each path returns false to mark the page as not
 * drawn. Zero progress returns true with no change. There are three variants. The view path pivots
 * at the screen's vertical middle, located through the child's on-screen position, and shifts left
 * by width*progress. The layer path pivots at the screen middle with no horizontal shift. The
 * preview path pivots at the page centre. Each call brackets the camera with save and restore
 * because the camera and matrix are shared.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class CubeTransition implements PageEffect, PagedView.PreviewScrollTransitionEffect {

    private Camera camera;
    private Matrix matrix;
    /**
     * Captured once in the constructor; used by the view and layer paths.
     */
    private int screenHeight;
    /**
     * Reused buffer for getLocationOnScreen.
     */
    private int[] location;

    public CubeTransition() {
        camera = new Camera();
        matrix = new Matrix();
        screenHeight = LauncherApplication.getInstance().getDisplayHeight();
        location = new int[2];
    }

    @Override
    public boolean drawTransition(Canvas canvas, float progress, View child, int width, int height, PagedView.ScaleParams scaleParams) {

        // Early return skips the location query and matrix work for a page at rest.
        if (progress == 0F)
            return true;

        boolean drawn;

        // Open range: ±0.5 itself is reported as not drawn.
        if (progress > 0F && progress < 0.5F || progress < 0F && progress > -0.5F) {

            child.getLocationOnScreen(location);

            int pivotX = width / 2;
            // Screen middle in the child's coordinates; a child whose top is at 300 on a 1920
            // screen gets 660.
            int pivotY = screenHeight / 2 - location[1];
            // Width 1080 gives camera depth -36; progress -0.25 rotates -45 degrees.
            int cameraDepth = width / 30;
            float degree = 180F * progress;

            // Restored after the matrix is copied, so the next call starts from an unrotated
            // camera.
            camera.save();
            camera.setLocation(0, 0, -cameraDepth);
            camera.rotateY(degree);
            camera.getMatrix(matrix);
            // With the translate below, this rotates about (pivotX, pivotY) and slides the page
            // left by width*progress.
            canvas.translate(pivotX - width * progress, pivotY);
            canvas.concat(matrix);
            canvas.translate(-pivotX, -pivotY);

            // Progress ±0.25 gives 0.9, so the page shrinks as it turns.
            float scale = 1F - Math.abs(progress) * 0.4F;
            canvas.scale(scale, scale, pivotX, pivotY);

            camera.restore();

            drawn = true;
        } else {
            drawn = false;
        }

        return drawn;
    }

    @Override
    public void drawOverlay(Canvas canvas, float progress, View child, PagedView.ScaleParams scaleParams) {

    }

    @Override
    public void resetView(View child, PagedView.ScaleParams scaleParams) {
        // Restores visibility when the effect ends.
        child.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isClipToScreen() {
        return true;
    }

    @Override
    public boolean shouldDrawLayer(Canvas canvas, MyIconDrawable drawable, float progress, int width, int height, int index) {

        if (progress == 0F)
            return true;

        boolean drawn;

        if (progress > 0F && progress < 0.5F || progress < 0F && progress > -0.5F) {

            int pivotX = width / 2;
            // Uses the screen middle directly, with no view position to subtract.
            int pivotY = screenHeight / 2;
            int cameraDepth = width / 30;
            float degree = 180F * progress;

            camera.save();
            camera.setLocation(0, 0, -cameraDepth);
            camera.rotateY(degree);
            camera.getMatrix(matrix);
            // No -width*progress term here, unlike the view and preview paths.
            canvas.translate(pivotX, pivotY);
            canvas.concat(matrix);
            canvas.translate(-pivotX, -pivotY);

            float scale = 1F - Math.abs(progress) * 0.4F;
            canvas.scale(scale, scale, pivotX, pivotY);

            camera.restore();

            drawn = true;
        } else {
            drawn = false;
        }

        return drawn;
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
    public boolean applyPreviewTransition(Canvas canvas, float progress, View child, int width, int height, int top) {
        if (progress == 0F)
            return true;

        boolean drawn;

        if (progress > 0F && progress < 0.5F || progress < 0F && progress > -0.5F) {

            int pivotX = width / 2;
            // Pivots at the preview page's own centre rather than the screen.
            int pivotY = height / 2;
            int cameraDepth = width / 30;
            float degree = 180F * progress;

            camera.save();
            camera.setLocation(0, 0, -cameraDepth);
            camera.rotateY(degree);
            camera.getMatrix(matrix);
            canvas.translate(pivotX - width * progress, pivotY);
            canvas.concat(matrix);
            canvas.translate(-pivotX, -pivotY);

            float scale = 1F - Math.abs(progress) * 0.4F;
            canvas.scale(scale, scale, pivotX, pivotY);

            camera.restore();

            drawn = true;
        } else {
            drawn = false;
        }

        return drawn;
    }

    @Override
    public void applyPreviewOverlay(Canvas canvas, float progress, View child, float alpha) {

    }
}
