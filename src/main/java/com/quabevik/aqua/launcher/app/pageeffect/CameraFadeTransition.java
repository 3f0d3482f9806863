/*
 * Turns a page about its vertical axis with a reused Camera and shrinks it while |progress| is
 * below 0.5, and reports the page as not drawn beyond that range. Layers fade linearly with
 * progress. The layer at viewOffsetX 0 also gets an additive transfer mode. onBeforeDraw undoes
 * both before the next draw. Camera state is bracketed by save and restore, so rotations do not
 * build up across frames.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class CameraFadeTransition implements PageEffect {

    private Camera camera;
    private Matrix matrix;

    public CameraFadeTransition() {
        camera = new Camera();
        matrix = new Matrix();
    }

    @Override
    public boolean drawTransition(Canvas canvas, float progress, View child, int width, int height, PagedView.ScaleParams scaleParams) {
        boolean drawn = true;

        int pivotX = width / 2;
        int pivotY = height / 2;

        float deltaX = width * progress;

        // Zero progress leaves the canvas untouched and still counts as drawn.
        if (progress == 0F) {
            // nothing to do here
        } else if (progress > 0F && progress < 0.5F || progress < 0F && progress > -0.5F) {
            // Width 1080 puts the camera at depth -36; progress 0.25 turns the page 45 degrees,
            // and the sign of progress sets the direction.
            int cameraDepth = width / 30;
            float degree = 180F * progress;

            // The camera is shared across calls, so its rotation must be undone after its matrix
            // is copied out.
            camera.save();
            {
                camera.setLocation(0F, 0F, -cameraDepth);
                camera.rotateY(degree);
                camera.getMatrix(matrix);
                // The rotation is centred on the page middle, and the page is shifted left by
                // width*progress.
                canvas.translate(pivotX - deltaX, pivotY);
                canvas.concat(matrix);
                canvas.translate(-pivotX, -pivotY);

                // Progress ±0.25 gives a scale of 0.9; near ±0.5 it approaches 0.8.
                float scale = 1F - Math.abs(progress) * 0.4F;
                canvas.scale(scale, scale, pivotX, pivotY);
            }
            camera.restore();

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
    public boolean shouldDrawLayer(Canvas canvas, MyIconDrawable drawable, float progress, int width, int height, int viewOffsetX) {
        boolean drawn = true;

        final float density = 255F;
        // Linear fade: progress -0.5 gives 127. The clamp keeps alpha at 0 past |progress| 1.
        int alpha = (int) (density * (1F - Math.abs(progress)));
        drawable.setAlpha(alpha < 0 ? 0 : alpha);

        // Only the layer at offset 0 is blended additively; onBeforeDraw clears this again.
        if (viewOffsetX == 0) {
            Paint paint = drawable.getPaint();
            if (paint != null) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            }
        }

        return drawn;
    }

    @Override
    public void onBeforeDraw(Canvas canvas, MyIconDrawable drawable, float progress, int width, int height) {
        Paint paint = drawable.getPaint();
        if (paint != null) {
            paint.setXfermode(null);
        }

        drawable.setAlpha(255);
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
