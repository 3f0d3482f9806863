/*
 * Swings a view around a pivot far above the page, so it tilts along an arc as it scrolls. Layers
 * fade linearly, and the layer at viewOffsetX 0 is drawn additively. onBeforeDraw clears both
 * before each draw.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class TiltTransition implements PageEffect {
    /**
     * About 0.364; it places the pivot so that half the width spans 20 degrees from it.
     */
    private static final float slope;

    static {
        // tangent of 20 degrees, given in radians
        slope = (float) Math.tan(0.3490658503988659);
    }

    @Override
    public boolean drawTransition(Canvas canvas, float progress, View child, int width, int height, PagedView.ScaleParams scaleParams) {
        int pivotX = width / 2;
        canvas.translate(-(width * progress), 0F);
        // Width 1080 gives a pivot of (540, about -1484); progress 0.5 tilts the page -20 degrees.
        canvas.rotate(-progress * 40.0F, pivotX, -pivotX / slope);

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
        final float density = 255F;
        // Linear fade: progress 0.5 gives 127. The clamp keeps alpha at 0 past |progress| 1.
        int alpha = (int) (density * (1F - Math.abs(progress)));
        drawable.setAlpha(alpha < 0 ? 0 : alpha);

        // Only the layer at offset 0 switches to additive blending; onBeforeDraw resets it.
        if (viewOffsetX == 0) {
            Paint paint = drawable.getPaint();
            if (paint != null) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            }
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
        return false;
    }

    @Override
    public int getDrawingIndex(int childCount, int index, int currentDrawing) {
        return index;
    }
}
