/*
 * Shrinks and fades pages on the positive side of the scroll while negative offsets show them
 * unchanged, for the desktop panel, its background and the preview. Panel and preview set alpha on
 * the child view and scale the canvas. The background hooks change the drawable's alpha in place,
 * so the post hook resets it to 255. Children are drawn in a rotated reverse order.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class StackFadeTransitionEffect implements DesktopViewScrollTransitionEffect, PagedView.PreviewScrollTransitionEffect{

    private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(1.5f);
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.5f);
    /**
     * Display height read once at construction and used to place the pivot at the screen's
     * vertical center.
     */
    private int dispHegiht = LauncherApplication.getInstance().getHeightPixels();
    private int[] loc = new int[2];
    
    @Override
    public boolean onPreProcessForPanelEffect(Canvas canvas, float ratio, View child, int pageWidth, int pageHeight, PagedView.OriginTransform originTransform) {
        float transX;
        
        if (ratio > 0) {
            child.getLocationOnScreen(loc);

            float interpolate = decelerateInterpolator.getInterpolation(ratio);
            
            // Decelerate with factor 1.5 is 1 - (1 - x)^3, so ratio 0.5 gives alpha 0.125.
            float alpha = 1 - Math.abs(interpolate);
            child.setAlpha(alpha);

            int centerX = pageWidth / 2;
            // Screen center expressed in the child's coordinates by subtracting its top edge on
            // screen.
            int centerY = (dispHegiht / 2) - loc[1];
            transX = pageWidth * ratio;

            canvas.translate(centerX - transX, centerY);
            // Shrinks to 1 - ratio / 2 about the shifted center, 0.75 at ratio 0.5.
            canvas.scale(1 - (ratio / 2), 1 - (ratio / 2));
            canvas.translate(-centerX, -centerY);
        } else {
            // Alpha is reset here because the view keeps the value set on an earlier
            // positive-offset frame.
            child.setAlpha(1.f);
        }

        return true;
    }

    @Override
    public void onPostProcessForPanelEffect(Canvas canvas, float ratio, View child, PagedView.OriginTransform originTransform) {
    }

    @Override
    public void onRestoreEffect(View child, PagedView.OriginTransform originTransform) {
        child.setAlpha(1.f);
    }

    @Override
    public boolean isNeedToExpandClipRect() {
        return false;
    }
    
    @Override
    public boolean onPreProcessForPanelBgEffect(Canvas canvas, MyIconDrawable bgDrawable, float ratio, int pageWidth, int pageHeight, int alpha) {
        if (ratio > 0) {
            // draw animation effect
            int resultAlpha = (int)(255 * (1 - Math.abs(ratio)));
            if (resultAlpha < 0)
                resultAlpha = 0;
            bgDrawable.setAlpha(resultAlpha);
            
            int centerX = pageWidth / 2;
            int centerY = dispHegiht / 2;
            
            // The background shrinks about the screen center without moving sideways.
            canvas.translate(centerX, centerY);
            canvas.scale(1 - (ratio / 2), 1 - (ratio / 2));
            canvas.translate(-centerX, -centerY);
        }
        else if (ratio < 0) {
            float transX = pageWidth * ratio;
            canvas.translate(transX, 0);
            // AccelerateInterpolator(1.5) is x^3, so ratio -0.5 gives 0.125 and alpha 239; the
            // background dims toward 128 rather than vanishing.
            float transAlpha = accelerateInterpolator.getInterpolation(Math.abs(ratio));
            int resultAlpha = (int)( 128 + 127 * (1 - transAlpha));
            if (resultAlpha < 0)
                resultAlpha = 0;
            bgDrawable.setAlpha(resultAlpha);
        }
        else {
            bgDrawable.setAlpha(255);
        }
        return true;
    }

    @Override
    public void onPostProcessForPanelBgEffect(Canvas canvas, MyIconDrawable bgDrawable, float ratio, int pageWidth, int pageHeight) {
        Paint paint = bgDrawable.getPaint();
        if (paint != null) {
            paint.setXfermode(null);
        }
        bgDrawable.setAlpha(255);
    }

    @Override
    public boolean isNeedToCustomDrawingChildOrder() {
        return true;
    }
    
    @Override
    public int getChildDrawingOrder(int childCount, int i, int currentPage) {
        // With 5 children and currentPage 2, slots 0 to 4 draw children 3, 2, 1, 0, 4.
        return (childCount + currentPage - i + 1) % childCount;
    }
    
    @Override
    public boolean onPreProcessForPreviewEffect(Canvas canvas, float ratio, View child, int pageWidth, int pageHeight, int marginWidth) {
        if (ratio > 0) {
            float interpolate = decelerateInterpolator.getInterpolation(ratio);
            
            float alpha = 1 - Math.abs(interpolate);
            child.setAlpha(alpha);

            int centerX = pageWidth / 2;
            // Preview pivots on the page's own center, needing no screen lookup.
            int centerY = pageHeight / 2;
            float transX = pageWidth * ratio;

            canvas.translate(centerX - transX, centerY);
            canvas.scale(1 - (ratio / 2), 1 - (ratio / 2));
            canvas.translate(-centerX, -centerY);
        } else {
            child.setAlpha(1.f);
        }
        return true;
    }
    
    @Override
    public void onPostProcessForPreviewEffect(Canvas canvas, float ratio, View child, float factorWidth) {
        // do nothing
    }

}
