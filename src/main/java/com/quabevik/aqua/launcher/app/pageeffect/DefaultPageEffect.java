/*
 * Effect used for any unknown type. Pages are drawn with no canvas transform, and only icon layers
 * change: they fade with the scroll ratio and layer 0 blends additively.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class DefaultPageEffect implements PageEffect {

    @Override
    public boolean drawTransition(Canvas canvas, float ratio, View view, int screenWidth, int screenHeight, PagedView.ScaleParams scaleParams) {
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
        // Opacity falls linearly with distance. Ratio 0.25 gives 191, ratio 1 gives 0, and
        // anything beyond ±1 is clamped to 0.
        int alpha = (int) (255 * (1.f - Math.abs(ratio)));

        icon.setAlpha(alpha < 0 ? 0 : alpha);

        // Only layer 0 is switched to additive blending; onBeforeDraw clears the mode again.
        if (layer == 0) {
            Paint paint = icon.getPaint();
            if(paint != null)
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        }
        return true;
    }

    @Override
    public void onBeforeDraw(Canvas canvas, MyIconDrawable icon, float ratio, int screenWidth, int screenHeight) {
        // Clears the blend mode and alpha that shouldDrawLayer set on an earlier frame, so each
        // draw starts from an opaque, normally blended icon.
        Paint paint = icon.getPaint();
        if(paint != null)
            paint.setXfermode(null);
        icon.setAlpha(0xff);
    }
}
