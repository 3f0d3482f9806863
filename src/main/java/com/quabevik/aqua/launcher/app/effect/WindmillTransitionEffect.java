/*
 * Swings each page around a pivot far above it while the panel background fades and is blended
 * additively. The panel hook cancels the horizontal scroll offset and rotates the canvas instead.
 * The background pre hook sets alpha and, outside overscroll, an ADD transfer mode on the
 * drawable's paint. The post hook clears that mode and restores full alpha, so every pre call
 * needs its matching post call.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class WindmillTransitionEffect implements DesktopViewScrollTransitionEffect {

    private static final int PANEL_ROTATE_DEGREE = 40;
    /**
     * Tangent of half the 40-degree swing (40·π/360 radians is 20 degrees), about 0.364; it sets
     * how far above the page the pivot sits.
     */
    private static final float TANGENT_PANEL_ROTATE_DEGREE = (float) Math.tan(PANEL_ROTATE_DEGREE * (Math.PI / 360));

    public boolean isNeedToCustomDrawingChildOrder() {
        return false;
    }

    public int getChildDrawingOrder(int childCount, int i, int currentPage) {
        return i;
    }

    public boolean isNeedToExpandClipRect() {
        return true;
    }

    public boolean onPreProcessForPanelEffect(Canvas canvas,
            float scrollProgress, View child, int pageWidth, int pageHeight,
            PagedView.OriginTransform originTransform) {
        final int halfWidth = (pageWidth / 2);

        // Offset that the translate below applies in the opposite direction, pageWidth times
        // progress.
        float scrollX = pageWidth * scrollProgress;
        canvas.translate(-scrollX, 0);
        // Rotates by up to 40 degrees about (halfWidth, -halfWidth/0.364). For a 720-pixel page
        // the pivot is about 989 pixels above the top, and progress 0.5 gives -20 degrees.
        canvas.rotate(-scrollProgress * PANEL_ROTATE_DEGREE, halfWidth, -halfWidth / TANGENT_PANEL_ROTATE_DEGREE);
        return true;
    }

    public void onPostProcessForPanelEffect(Canvas canvas, float scrollProgress, View child, PagedView.OriginTransform originTransform) {
    }

    public void onRestoreEffect(View child, PagedView.OriginTransform originTransform) { }

    public boolean onPreProcessForPanelBgEffect(Canvas canvas, MyIconDrawable d,
            float progress, int itemWidth, int itemHeight, int overScroll) {
        // Alpha falls linearly with scroll distance: progress ±0.25 gives 191. Beyond ±1 the
        // result would be negative, hence the clamp to 0.
        int alpha = (int) (255 * (1 - Math.abs(progress)));
        if (alpha < 0) {
            alpha = 0;
        }

        d.setAlpha(alpha);

        // Additive blending is set only when there is no overscroll; otherwise the paint keeps its
        // current transfer mode.
        if (overScroll == 0) {
            final Paint paint = d.getPaint();
            if (paint != null)
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        }

        return true;
    }

    public void onPostProcessForPanelBgEffect(Canvas canvas, MyIconDrawable d, float progress, int itemWidth, int itemHeight) {
        final Paint paint = d.getPaint();
        if (paint != null)
            paint.setXfermode(null);

        d.setAlpha(255);
    }
}
