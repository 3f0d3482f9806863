/*
 * Fades and shrinks a page as its scroll progress grows past zero, and leaves it at full opacity
 * otherwise. The effect runs on three paths: whole views (drawTransition, resetView), icon
 * drawable layers (onBeforeDraw, then shouldDrawLayer) and preview pages (applyPreviewTransition).
 * The view and layer paths scale around the screen's vertical middle. The preview path scales
 * around the page's own middle. getDrawingIndex reorders children so they are drawn counting down
 * from the current one.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class AlphaScaleTransition implements PageEffect, PagedView.PreviewScrollTransitionEffect {

    /**
     * Shared by every draw call; accelerator shapes the layer fade for negative progress,
     * decelerator the view fade for positive progress.
     */
    private AccelerateInterpolator accelerator;
    private DecelerateInterpolator decelerator;

    /**
     * Read once in the constructor, so a later change in display height is not seen by this
     * instance.
     */
    private int screenHeight;
    /**
     * Reused buffer for getLocationOnScreen, avoiding an allocation each frame.
     */
    private int[] location;

    public AlphaScaleTransition() {
        accelerator = new AccelerateInterpolator(1.5F);
        decelerator = new DecelerateInterpolator(1.5F);

        screenHeight = LauncherApplication.getInstance().getDisplayHeight();
        location = new int[2];
    }

    @Override
    public boolean drawTransition(Canvas canvas, float progress, View child, int width, int height, PagedView.ScaleParams scaleParams) {
        if (progress > 0F) {
            child.getLocationOnScreen(location);

            // DecelerateInterpolator(1.5) gives 1-(1-p)^3, so progress 0.5 maps to 0.875 and alpha
            // becomes 0.125.
            float alpha = 1F - Math.abs(decelerator.getInterpolation(progress));
            child.setAlpha(alpha);

            int pivotX = width / 2;
            // Moves the screen's vertical middle into the child's own coordinates; with a screen
            // height of 1920 and a child top of 200, pivotY is 760.
            int pivotY = screenHeight/ 2 - location[1];

            // Together with the translate back below, this scales about (pivotX, pivotY) and also
            // shifts the page left by width*progress.
            canvas.translate(pivotX - width * progress, pivotY);

            // Progress 1 halves the page; progress 0.5 gives 0.75.
            float scale = 1F - progress / 2F;
            canvas.scale(scale, scale);

            canvas.translate(-pivotX, -pivotY);
        } else {
            // View alpha persists between frames, so it must be restored once progress drops to
            // zero or below.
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

    @Override
    public boolean shouldDrawLayer(Canvas canvas, MyIconDrawable drawable, float progress, int width, int height, int viewOffsetX) {
        if (progress > 0F) {
            // Linear fade: progress 0.25 gives 191. The clamp keeps alpha at 0 for progress above
            // 1.
            int alpha = (int) (255F * (1F - Math.abs(progress)));
            drawable.setAlpha(alpha < 0 ? 0 : alpha);

            int pivotX = width / 2;
            // Unlike the view path, no screen position is subtracted and there is no horizontal
            // shift.
            int pivotY = screenHeight / 2;

            canvas.translate(pivotX, pivotY);
            float scale = 1F - progress / 2F;
            canvas.scale(scale, scale);
            canvas.translate(-pivotX, -pivotY);
        } else if (progress < 0F) {
            // Negative progress slides the layer by width*progress.
            canvas.translate(width * progress, 0F);

            // Fades only to about half: AccelerateInterpolator(1.5) gives |p|^3, so |p| 0.5 yields
            // 128+127*0.875, which truncates to 239, and |p| 1 yields 128.
            float alpha = 128F + 127F * (1F - accelerator.getInterpolation(Math.abs(progress)));
            int alpha_i = (int) alpha;
            drawable.setAlpha(alpha_i < 0 ? 0 : alpha_i);
        } else {
            drawable.setAlpha(255);
        }

        return true;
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
        return true;
    }

    @Override
    public int getDrawingIndex(int childCount, int index, int currentDrawing) {
        // With childCount 5 and currentDrawing 2, indices 0 to 4 map to 3, 2, 1, 0, 4.
        return (childCount + currentDrawing - index + 1) %childCount;
    }

    @Override
    public boolean applyPreviewTransition(Canvas canvas, float progress, View child, int width, int height, int top) {
        if (progress > 0F) {
            float alpha = 1F - Math.abs(decelerator.getInterpolation(progress));
            child.setAlpha(alpha);

            int pivotX = width / 2;
            int pivotY = height / 2;

            canvas.translate(pivotX - width * progress, pivotY);
            canvas.scale(1F - progress / 2F, 1F - progress / 2F);
            canvas.translate(-pivotX, -pivotY);
        } else {
            child.setAlpha(1F);
        }

        return true;
    }

    @Override
    public void applyPreviewOverlay(Canvas canvas, float progress, View child, float alpha) {

    }
}
