/*
 * Draws pages, previews and the panel background as if hinged on a vertical edge, turning them
 * about the Y axis by up to 90 degrees in proportion to scroll progress. Each pre-process hook
 * builds a 3D rotation with the shared Camera, copies it into the shared Matrix and applies it to
 * the canvas around a pivot: the left edge for positive progress, the right edge for negative
 * progress. The post hooks do nothing. Camera, matrix and the location buffer are fields reused on
 * every call and are not synchronized.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class StairsTransitionEffect implements DesktopViewScrollTransitionEffect,
        PagedView.PreviewScrollTransitionEffect {

    /**
     * Divisor that turns a width into a camera distance: an itemWidth of 720 gives a camera z of
     * -30.
     */
    private static final int TANGENT_FOV = 24;

    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();

    /**
     * Screen height is read once, when the effect is constructed; the panel and background hooks
     * use half of it as the vertical pivot.
     */
    private int dispHegiht = LauncherApplication.getInstance().getHeightPixels();
    /**
     * Buffer reused by getLocationOnScreen, so drawing a frame allocates no array.
     */
    private int[] loc = new int[2];

    public boolean isNeedToExpandClipRect() {
        return true;
    }

    /**
     * Preview Effect
     */
    public boolean onPreProcessForPreviewEffect(Canvas canvas,
            float scrollProgress, View child, int itemWidth, int itemHeight, int margin) {
        final int centerY = itemHeight / 2;
        final int mDistanceZ = itemWidth / TANGENT_FOV;

        // Camera transforms compound, so save and restore around the rotation keep each frame's
        // rotateY from adding to the previous one.
        camera.save();
        // Moves the camera back along z, farther for wider items, which scales the perspective
        // with the item size.
        camera.setLocation(0, 0, -mDistanceZ);
        // The angle grows linearly with the magnitude of progress: 0.5 and -0.5 both give 45
        // degrees, and 1 turns the item edge-on.
        camera.rotateY(90 * Math.abs(scrollProgress));
        camera.getMatrix(matrix);

        // Translate, concat, then translate back applies the rotation about (x, centerY) instead
        // of the origin. Positive progress hinges on the left edge shifted by the margin; negative
        // progress hinges on the right edge at itemWidth. Zero progress takes neither branch and
        // leaves the canvas untransformed.
        if (scrollProgress > 0) {
            canvas.translate(-margin, centerY);
            canvas.concat(matrix);
            canvas.translate(margin, -centerY);
        } else if (scrollProgress < 0) {
            canvas.translate(itemWidth, centerY);
            canvas.concat(matrix);
            canvas.translate(-itemWidth, -centerY);
        }
        camera.restore();

        return true;
    }

    public void onPostProcessForPreviewEffect(Canvas canvas, float scrollProgress, View child, float dpScale) {
    }

    /**
     * Panel Effect
     */
    public boolean onPreProcessForPanelEffect(Canvas canvas,
            float scrollProgress, View child, int pageWidth, int pageHeight,
            PagedView.OriginTransform originTransform) {
        child.getLocationOnScreen(loc);
        // The pivot is the screen's vertical centre expressed in the child's coordinates: on a
        // 1920-pixel screen with the child's top at y=200, centerY is 960-200 = 760.
        final int centerY = dispHegiht / 2 - loc[1];
        final int mDistanceZ = pageWidth / TANGENT_FOV;

        camera.save();
        camera.setLocation(0, 0, -mDistanceZ);
        camera.rotateY(90 * Math.abs(scrollProgress));
        camera.getMatrix(matrix);

        if (scrollProgress > 0) {
            canvas.translate(0, centerY);
            canvas.concat(matrix);
            canvas.translate(0, -centerY);
        } else if (scrollProgress < 0) {
            canvas.translate(pageWidth, centerY);
            canvas.concat(matrix);
            canvas.translate(-pageWidth, -centerY);
        }
        camera.restore();

        return true;
    }

    public void onPostProcessForPanelEffect(Canvas canvas, float scrollProgress, View child, PagedView.OriginTransform originTransform) { }

    public void onRestoreEffect(View child, PagedView.OriginTransform originTransform) { }

    /**
     * Background Effect
     */
    public boolean onPreProcessForPanelBgEffect(Canvas canvas, MyIconDrawable d, float progress,
            int itemWidth, int itemHeight, int overScroll) {
        final float scrollProgress = Math.abs(progress);
        final int centerY = (dispHegiht / 2);
        final int mDistanceZ = itemWidth / TANGENT_FOV;

        camera.save();
        camera.setLocation(0, 0, -mDistanceZ);
        camera.rotateY(90 * scrollProgress);
        camera.getMatrix(matrix);

        // The shift by the scroll offset comes before the pivot rotation, so the rotation is
        // applied about the edges of the shifted image: progress 0.25 with itemWidth 720 shifts it
        // by 180 pixels.
        canvas.translate(itemWidth * progress, 0);
        if (progress > 0) {
            canvas.translate(0, centerY);
            canvas.concat(matrix);
            canvas.translate(0, -centerY);
        } else if (progress < 0) {
            canvas.translate(itemWidth, centerY);
            canvas.concat(matrix);
            canvas.translate(-itemWidth, -centerY);
        }

        camera.restore();

        return true;
    }

    public void onPostProcessForPanelBgEffect(Canvas canvas, MyIconDrawable d, float progress, int itemWidth, int itemHeight) { }

    public boolean isNeedToCustomDrawingChildOrder() {
        return false;
    }

    public int getChildDrawingOrder(int childCount, int i, int currentPage) {
        return i;
    }
}
