/*
 * Fades each page by its distance from the current position and shifts its canvas against the
 * ratio. Icon layers fade and blend the same way as in DefaultPageEffect.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class FadePageEffect implements PageEffect {

    @Override
    public boolean drawTransition(Canvas canvas, float ratio, View view, int screenWidth, int screenHeight, PagedView.ScaleParams scaleParams) {
        // At ratio 0.3 the page gets alpha 0.7, and the canvas moves left by 0.3 × screenWidth;
        // negative ratios move it right.
        float alpha = 1.f - Math.abs(ratio);
        float width = screenWidth * ratio;

        view.setAlpha(alpha);
        canvas.translate(-width, 0);

        return true;
    }

    @Override
    public void drawOverlay(Canvas canvas, float ratio, View view, PagedView.ScaleParams scaleParams) {
    }

    @Override
    public void resetView(View view, PagedView.ScaleParams scaleParams) {
        // setAlpha stays on the view after the transition ends, so the view must be made opaque
        // again here.
        view.setAlpha(1.f);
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
        // Same linear fade as DefaultPageEffect: ratio 0.5 gives 127, clamped to 0 beyond ±1.
        int alpha = (int) (255 * (1.f - Math.abs(ratio)));

        icon.setAlpha(alpha < 0 ? 0 : alpha);

        if (layer == 0) {
            Paint paint = icon.getPaint();
            if(paint != null)
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        }
        return true;
    }

    @Override
    public void onBeforeDraw(Canvas canvas, MyIconDrawable icon, float ratio, int screenWidth, int screenHeight) {
        // Undoes the additive mode and reduced alpha from a previous frame before drawing.
        Paint paint = icon.getPaint();
        if(paint != null)
            paint.setXfermode(null);
        icon.setAlpha(0xff);
    }
}
