/*
 * Flips a page about its vertical centre line by 180 × ratio degrees while it is less than half a
 * page away. It shrinks the page toward 80% and draws a dark frame and a sliding slice of a glass
 * texture over it. At half a page or more, drawTransition and applyPreviewTransition return false
 * and leave the canvas alone. At exactly 0 they return true without touching it. One strokePaint
 * draws both the frame and the texture, so both share the alpha set for each frame, and each
 * overlay call sets the stroke width again.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.PagedView;

public class GlassPageEffect implements PageEffect, PagedView.PreviewScrollTransitionEffect {

    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();

    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();

    private Bitmap glassBitmap;
    private int glassWidth;
    private int glassHeight;

    private Paint strokePaint;
    private float density;
    private DecelerateInterpolator interpolator;


    public GlassPageEffect() {
        Context context = LauncherApplication.getInstance();
        // Decoded once per instance and kept for its lifetime. Its size drives the source slice in
        // both overlays.
        glassBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceIds.Drawable2.crystal_panel_glass);
        glassWidth = glassBitmap.getWidth();
        glassHeight = glassBitmap.getHeight();

        strokePaint = new Paint();
        strokePaint.setColor(0xcc000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        density = context.getResources().getDisplayMetrics().density;
        strokePaint.setStrokeWidth(density * 9f);

        // Factor 2 makes the overlay alpha rise quickly near ratio 0 and level off toward half a
        // page.
        interpolator = new DecelerateInterpolator(2.0f);
    }

    @Override
    public boolean drawTransition(Canvas canvas, float ratio, View view, int screenWidth, int screenHeight, PagedView.ScaleParams scaleParams) {
        boolean applied = true;
        int px = screenWidth/2;
        int py = screenHeight/2;
        float tx = screenWidth * ratio;

        if (ratio == 0) {
            return true;
        }

        if ((ratio > 0 && ratio < .5f) || (ratio < 0 && ratio > -0.5f)) {
            int cameraZ = screenWidth / 30;

            camera.save();
            camera.setLocation(0.0f, 0.0f, -cameraZ);
            // Ratio 0.25 turns the page 45°; it would be edge-on at 0.5, where this branch stops.
            camera.rotateY(180f * ratio);
            camera.getMatrix(matrix);

            // The hinge is the horizontal centre, moved back by the scroll offset tx.
            canvas.translate(px - tx, py);
            canvas.concat(matrix);
            canvas.translate(-px, -py);

            // shrink the turning page, down to 80%
            float scale = Math.max(1.f - Math.abs(ratio), .8f);
            // Ratio 0.1 gives scale 0.9; from ratio 0.2 up to 0.5 the 0.8 floor applies.
            canvas.scale(scale, scale, px, py);

            camera.restore();
        } else {
            applied = false;
        }
        return applied;
    }

    @Override
    public void drawOverlay(Canvas canvas, float ratio, View view, PagedView.ScaleParams scaleParams) {
        // Unlike drawTransition, this also runs at ratio 0. There the interpolated alpha is 0, so
        // nothing visible is drawn.
        if ((ratio >= 0 && ratio < .5f) || (ratio < 0 && ratio > -0.5f)) {
            // The stroke is 9dp rounded to whole pixels. The frame is drawn half a stroke outside
            // the view's left and right edges, and the texture rectangle reaches a full stroke
            // beyond them.
            int strokeWidth = (int) (density * 9 + 0.5f);
            strokePaint.setStrokeWidth(strokeWidth);

            int offset = (int) (strokeWidth/2f + 0.5f);
            // A window half the texture's height slides with the ratio. At 0 it spans rows h/4 to
            // 3h/4, at 0.4 rows 0.45h to 0.95h, and at -0.4 rows 0.05h to 0.55h.
            int srcTop = (int) ((glassHeight*(ratio+0.5f)) / 2f);
            int srcBottom = (int) ((glassHeight*(ratio+1.5f)) / 2f);

            srcRect.set(0, srcTop, glassWidth, srcBottom);
            dstRect.set(-strokeWidth, view.getTop()-strokeWidth, view.getWidth()+strokeWidth, canvas.getHeight()+strokeWidth);

            // The input runs from 0 to 1 across the half page. At ratio ±0.25 it is 0.5, which the
            // curve 1 - (1 - x)^4 maps to about 0.94, an alpha of 239.
            float itrAlpha = interpolator.getInterpolation(Math.abs(ratio)*2);

            strokePaint.setAlpha((int) (itrAlpha*255));
            canvas.drawRect(-offset, view.getTop()-offset, view.getWidth()+offset, canvas.getHeight()+offset, strokePaint);
            canvas.drawBitmap(glassBitmap, srcRect, dstRect, strokePaint);
        }
    }

    @Override
    public void resetView(View view, PagedView.ScaleParams scaleParams) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isClipToScreen() {
        return true;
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
        icon.setAlpha((int) (255 * (1.f - Math.abs(ratio))));

        if (layer == 0) {
            Paint paint = icon.getPaint();
            if(paint != null)
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        }
        return true;
    }

    @Override
    public void onBeforeDraw(Canvas canvas, MyIconDrawable icon, float ratio, int screenWidth, int screenHeight) {
        Paint paint = icon.getPaint();
        if(paint != null)
            paint.setXfermode(null);
        icon.setAlpha(0xff);
    }

    /**
     * Applies the same rotation, scaling and half-page limit as drawTransition, for preview pages.
     */
    @Override
    public boolean applyPreviewTransition(Canvas canvas, float ratio, View child, int screenWidth, int screenHeight, int previewWidth) {
        boolean applied = true;
        int px = screenWidth/2;
        int py = screenHeight/2;
        float tx = screenWidth * ratio;

        if (ratio == 0) {
            return true;
        }

        if ((ratio > 0 && ratio < .5f) || (ratio < 0 && ratio > -0.5f)) {
            int cameraZ = screenWidth / 30;

            camera.save();
            camera.setLocation(0.0f, 0.0f, -cameraZ);
            camera.rotateY(180f * ratio);
            camera.getMatrix(matrix);

            canvas.translate(px - tx, py);
            canvas.concat(matrix);
            canvas.translate(-px, -py);

            // shrink the turning page, down to 80%
            float scale = Math.max(1.f - Math.abs(ratio), .8f);
            canvas.scale(scale, scale, px, py);

            camera.restore();
        } else {
            applied = false;
        }
        return applied;

    }

    @Override
    public void applyPreviewOverlay(Canvas canvas, float ratio, View child, float scale) {
        if ((ratio >= 0 && ratio < .5f) || (ratio < 0 && ratio > -0.5f)) {
            // The stroke width and inset follow the preview scale. Here the frame lies inside the
            // child's bounds and the texture fills them exactly, instead of reaching outside as in
            // drawOverlay.
            strokePaint.setStrokeWidth(density * 9 * scale);

            int offset = (int) (density * 9 * scale/2f + 0.5f);
            int srcTop = (int) ((glassHeight*(ratio+0.5f)) / 2f);
            int srcBottom = (int) ((glassHeight*(ratio+1.5f)) / 2f);

            srcRect.set(0, srcTop, glassWidth, srcBottom);
            dstRect.set(0, child.getTop(), child.getWidth(), child.getBottom());

            float itrAlpha = interpolator.getInterpolation(Math.abs(ratio)*2);

            strokePaint.setAlpha((int) (itrAlpha*255));
            canvas.drawRect(offset, child.getTop()+offset, child.getWidth()-offset, child.getBottom()-offset, strokePaint);
            canvas.drawBitmap(glassBitmap, srcRect, dstRect, strokePaint);
        }
    }
}
