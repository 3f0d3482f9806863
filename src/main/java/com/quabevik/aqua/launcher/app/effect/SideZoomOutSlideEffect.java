/*
 * Slides pages apart and shrinks them toward 70% of their resting scale, using the view's scale,
 * translation and pivot properties rather than canvas transforms; the background only slides.
 * Because the page's view properties are changed, onRestoreEffect resets them.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Canvas;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class SideZoomOutSlideEffect implements DesktopViewScrollTransitionEffect{

    public static final float CENTER_ZOOM_OUT_SCALE = 0.7f;
    
    @Override
    public boolean onPreProcessForPanelEffect(Canvas canvas, float ratio, View child, int pageWidth, int pageHeight, PagedView.OriginTransform originTransform) {
        final float originScale = originTransform.scale;
        // Equals originScale * (1 - 0.3 * |ratio|): 0.85 at ratio 0.5 with originScale 1, and 0.7
        // one page away.
        float zoomScale = (originScale - (originScale - originScale * CENTER_ZOOM_OUT_SCALE) * Math.abs(ratio));
        // Horizontal gap left by the scaled child: 1080 - 1080 * 0.9 = 108, so ratio 0.5 moves the
        // page 54 pixels left.
        float translationLeftRight = pageWidth - child.getWidth() * originScale;
        
        child.setScaleX(zoomScale);
        child.setScaleY(zoomScale);
        child.setTranslationX(-translationLeftRight * ratio);
        
        float pivotY = getScaledPivotY(child, originScale, zoomScale, originTransform.pivotX, originTransform.pivotY);
        child.setPivotY(pivotY);
        return true;
    }

    /**
     * Picks the pivot that keeps the scaled content's vertical center where it was at originScale:
     * with height 1000, originScale 0.9 and pivot 0, scale 0.85 yields pivot 166.7, adding 25
     * pixels of margin above and below. Equal scales return the original pivot, and the int casts
     * drop fractions of a pixel.
     */
    public static float getScaledPivotY(View child, float originScale, float newScale, float originPivotX, float originPivotY) {
        if (originScale != newScale) {
            int childHeight = child.getHeight();
            int technObjectY = (int)((1-originScale) * originPivotY);
            int technCurrentMarginTop = (int)(childHeight - (childHeight * originScale) - technObjectY);
            float technNewPivotY = (childHeight - technCurrentMarginTop + technObjectY - childHeight * newScale) / 2 / (1 - newScale);
            originPivotY = technNewPivotY;
        }
        return originPivotY;
    }
    
    @Override
    public void onPostProcessForPanelEffect(Canvas canvas, float ratio, View child, PagedView.OriginTransform originTransform) {
        // do nothing
    }

    @Override
    public boolean onPreProcessForPanelBgEffect(Canvas canvas, MyIconDrawable bgDrawable, float ratio, int pageWidth, int pageHeight, int alpha) {
        canvas.translate(pageWidth * ratio, 0);
        return true;
    }

    @Override
    public void onPostProcessForPanelBgEffect(Canvas canvas, MyIconDrawable bgDrawable, float ratio, int pageWidth, int pageHeight) {
        // do nothing
    }

    @Override
    public void onRestoreEffect(View child, PagedView.OriginTransform originTransform) {
        child.setScaleX(originTransform.scale);
        child.setScaleY(originTransform.scale);
        child.setPivotY(originTransform.pivotY);
        // pivotX is not set anywhere in this class, so only pivotY needs restoring.
        child.setTranslationX(0f);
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
