/*
 * Fades and shrinks pages on the positive side of the scroll, shows pages at negative offsets
 * unchanged, and draws children in a rotated reverse order.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Canvas;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.view.PagedView;

public class HomeMenuStackFadeTransitionEffect implements HomeMenuViewScrollTransitionEffect {

    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.5f);
    
    @Override
    public boolean onPreProcessForPanelEffect(Canvas canvas, float ratio, View child, int pageWidth, int pageHeight, PagedView.OriginTransform originTransform) {
        float transX;
        
        if (ratio > 0) {
            float interpolate = decelerateInterpolator.getInterpolation(ratio);
            
            // DecelerateInterpolator(1.5) gives 1 - (1 - x)^3, so ratio 0.5 leaves alpha 0.125.
            float alpha = 1 - Math.abs(interpolate);
            child.setAlpha(alpha);

            int centerX = pageWidth / 2;
            int centerY = pageHeight / 2;
            transX = pageWidth * ratio;

            canvas.translate(centerX - transX, centerY);
            // Scales by 1 - ratio / 2 about the page center after shifting left by transX, e.g.
            // 0.75 at ratio 0.5.
            canvas.scale(1 - (ratio / 2), 1 - (ratio / 2));
            canvas.translate(-centerX, -centerY);
        } else {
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
    public boolean isNeedToCustomDrawingChildOrder() {
        return true;
    }
    
    @Override
    public int getChildDrawingOrder(int childCount, int i, int currentPage) {
        // With 5 children and currentPage 2, slots 0 to 4 draw children 3, 2, 1, 0, 4.
        return (childCount + currentPage - i + 1) % childCount;
    }

}
