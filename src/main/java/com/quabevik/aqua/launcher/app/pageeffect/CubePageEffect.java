/*
 * Turns each page like a cube face. A Camera rotates it about the vertical axis by 90 × ratio
 * degrees, for example 45° at ratio 0.5. The hinge is the left edge for positive ratios and the
 * right edge for negative ones, at the vertical middle. drawTransition, shouldDrawLayer and
 * applyPreviewTransition repeat this setup with different hinge points and share one Camera and
 * Matrix. Each wraps its work in save and restore, so rotations never build up across calls. A
 * ratio of exactly 0 leaves the canvas untouched.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class CubePageEffect implements PageEffect, PagedView.PreviewScrollTransitionEffect {

    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();

    /**
     * The display height is read once at construction; the vertical hinge sits at its middle.
     */
    private int pageHeight;
    private int[] location = new int[2];

    public CubePageEffect() {
        LauncherApplication app = LauncherApplication.getInstance();
        pageHeight = app.getDisplayHeight();
    }

    @Override
    public boolean drawTransition(Canvas canvas, float ratio, View view, int screenWidth, int screenHeight, PagedView.ScaleParams scaleParams) {
        view.getLocationOnScreen(location);
        // Converts the display's vertical middle into view coordinates. With a 1920px display and
        // the view's top at 200px on screen, py = 960 - 200 = 760.
        int py = pageHeight/2 - location[1];

        // The camera distance scales with screen width; a 1080px-wide screen puts the camera at z
        // = -45.
        int cameraZ = screenWidth / 24;
        camera.save();
        camera.setLocation(0.0f, 0.0f, -cameraZ);
        camera.rotateY(90f * ratio);
        camera.getMatrix(matrix);

        if (ratio > 0) {
            canvas.translate(0, py);
            canvas.concat(matrix);
            canvas.translate(0, -py);
        } else if (ratio < 0) {
            canvas.translate(screenWidth, py);
            canvas.concat(matrix);
            canvas.translate(-screenWidth, -py);
        }

        camera.restore();

        return true;
    }

    @Override
    public void drawOverlay(Canvas canvas, float ratio, View view, PagedView.ScaleParams scaleParams) {
    }

    @Override
    public void resetView(View view, PagedView.ScaleParams scaleParams) {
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
    public int getDrawingIndex(int childCount, int index, int rank) {
        return index;
    }

    @Override
    public boolean shouldDrawLayer(Canvas canvas, MyIconDrawable icon, float ratio, int screenWidth, int screenHeight, int layer) {
        int cameraZ = screenWidth / 24;
        int py = pageHeight/2;

        camera.save();
        camera.setLocation(0.0f, 0.0f, -cameraZ);
        camera.rotateY(90f * ratio);
        camera.getMatrix(matrix);

        // Unlike drawTransition, this first shifts the icon canvas by screenWidth × ratio. Its
        // hinge uses the display's middle without subtracting an on-screen position.
        canvas.translate(screenWidth * ratio, 0);
        if (ratio > 0) {
            canvas.translate(0, py);
            canvas.concat(matrix);
            canvas.translate(0, -py);
        } else if (ratio < 0) {
            canvas.translate(screenWidth, py);
            canvas.concat(matrix);
            canvas.translate(-screenWidth, -py);
        }

        camera.restore();

        return true;
    }

    @Override
    public void onBeforeDraw(Canvas canvas, MyIconDrawable icon, float ratio, int screenWidth, int screenHeight) {
    }

    @Override
    public boolean applyPreviewTransition(Canvas canvas, float ratio, View child, int screenWidth, int screenHeight, int previewWidth) {
        int py = screenHeight/2;

        int cameraZ = screenWidth / 24;
        camera.save();
        camera.setLocation(0.0f, 0.0f, -cameraZ);
        camera.rotateY(90f * ratio);
        camera.getMatrix(matrix);

        if (ratio > 0) {
            // In the preview, the positive-ratio hinge sits previewWidth to the left instead of at
            // x = 0.
            canvas.translate(-previewWidth, py);
            canvas.concat(matrix);
            canvas.translate(previewWidth, -py);
        } else if (ratio < 0) {
            canvas.translate(screenWidth, py);
            canvas.concat(matrix);
            canvas.translate(-screenWidth, -py);
        }

        camera.restore();

        return true;
    }

    @Override
    public void applyPreviewOverlay(Canvas canvas, float ratio, View child, float scale) {
    }
}
