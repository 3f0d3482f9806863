/*
 * Leaves the page drawing untouched and only shifts the background canvas by pageWidth * ratio;
 * the remaining hooks are no-ops and keep natural child order.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Canvas;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class SlideTransitionEffect implements DesktopViewScrollTransitionEffect {
    
    @Override
    public boolean onPreProcessForPanelEffect(Canvas canvas, float ratio, View child, int pageWidth, int pageHeight, PagedView.OriginTransform originTransform) {
        // No canvas or view change is made for the page itself.
        return true;
    }

    @Override
    public void onPostProcessForPanelEffect(Canvas canvas, float ratio, View child, PagedView.OriginTransform originTransform) {
        // do nothing
    }

    @Override
    public boolean onPreProcessForPanelBgEffect(Canvas canvas, MyIconDrawable bgDrawable, float ratio, int pageWidth, int pageHeight, int alpha) {
        // E.g. ratio -0.25 on a 1080-pixel page shifts the background 270 pixels left.
        canvas.translate(pageWidth * ratio, 0);
        return true;
    }

    @Override
    public void onPostProcessForPanelBgEffect(Canvas canvas, MyIconDrawable bgDrawable, float ratio, int pageWidth, int pageHeight) {
        // do nothing
    }
    
    /**
     * Nothing to undo, since no view properties are changed.
     */
    @Override
    public void onRestoreEffect(View child, PagedView.OriginTransform originTransform) {
    }

    @Override
    public boolean isNeedToExpandClipRect() {
        return false;
    }
    
    @Override
    public boolean isNeedToCustomDrawingChildOrder() {
        return false;
    }
    
    @Override
    public int getChildDrawingOrder(int childCount, int i, int currentPage) {
        return i;
    }

}
