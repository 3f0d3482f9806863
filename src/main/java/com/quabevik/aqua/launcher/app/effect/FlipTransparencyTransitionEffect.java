/*
 * Pairs the same camera flip as the panel effect with a background that fades instead of turning.
 * The panel hook rotates and shrinks the canvas about the page's own center for offsets under half
 * a page. The background pre hook lowers the drawable's alpha and may switch its paint to additive
 * blending; the background post hook must follow it to undo both, since the drawable's paint is
 * changed in place.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class FlipTransparencyTransitionEffect implements DesktopViewScrollTransitionEffect{

    
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();

    
    private static final int TANGENT_FOV = 30;
    
    @Override
    public boolean onPreProcessForPanelEffect(Canvas canvas, float ratio, View child, int pageWidth, int pageHeight, PagedView.OriginTransform originTransform) {
        boolean result = true;
        int centerX = pageWidth / 2;
        int centerY = pageHeight / 2;
        float transX = pageWidth * ratio;
        if (ratio == 0f)
            return result;

        // Offsets of half a page or more leave the canvas untouched and report false.
        if ((ratio > 0 && ratio < 0.5f) || (ratio < 0 && ratio > -0.5f)) {
            float rotateDegree = -180 * ratio;
            int z = pageWidth / TANGENT_FOV;
            
            camera.save();
            camera.setLocation(0, 0, -z);
            camera.rotateY(-rotateDegree);
            camera.getMatrix(matrix);
            canvas.translate(centerX - transX, centerY);
            canvas.concat(matrix);
            canvas.translate(-centerX, -centerY);

            float scale = (float)Math.abs(ratio);
            scale = 1 - 0.4f * scale;
            canvas.scale(scale, scale, centerX, centerY);
            camera.restore();
        } else {
            result = false;
        }
        
        return result;
    }

    @Override
    public void onPostProcessForPanelEffect(Canvas canvas, float ratio, View child, PagedView.OriginTransform originTransform) {
        //do nothing
    }

    @Override
    public void onRestoreEffect(View child, PagedView.OriginTransform originTransform) {
        // Makes the page visible again once the transition ends.
        child.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isNeedToExpandClipRect() {
        return true;
    }

    @Override
    public boolean onPreProcessForPanelBgEffect(Canvas canvas, MyIconDrawable bgDrawable, float ratio, int pageWidth, int pageHeight, int alpha) {
        // draw animation effect
        int resultAlpha = (int)(255 * (1 - Math.abs(ratio)));
        // The clamp only matters for |ratio| above 1; ratio 0.3 gives 178.
        if (resultAlpha < 0)
            resultAlpha = 0;
        bgDrawable.setAlpha(resultAlpha);
        
        // With a zero alpha argument the faded background is blended with PorterDuff ADD, adding
        // its colour to what is already drawn.
        if (alpha == 0) {
            Paint paint = bgDrawable.getPaint();
            if (paint != null) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            }
        }
        
        return true;
    }

    @Override
    public void onPostProcessForPanelBgEffect(Canvas canvas, MyIconDrawable bgDrawable, float ratio, int pageWidth, int pageHeight) {
        // Resets the paint and alpha changed by the pre hook so the next draw of this drawable
        // starts opaque with normal blending.
        Paint paint = bgDrawable.getPaint();
        if (paint != null) {
            paint.setXfermode(null);
        }
        bgDrawable.setAlpha(255);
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
