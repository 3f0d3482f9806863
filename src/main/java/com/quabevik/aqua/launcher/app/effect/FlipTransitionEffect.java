/*
 * Flips a page about its vertical axis in perspective while it is less than half a page from rest,
 * for the desktop panel, its background and the preview. Each pre hook moves the canvas to a
 * pivot, applies a rotation matrix from the shared Camera, moves back and then shrinks the canvas;
 * the three differ only in the pivot they use. Both post hooks do nothing, and camera.save and
 * camera.restore keep the reused Camera from carrying a rotation into the next call.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class FlipTransitionEffect implements DesktopViewScrollTransitionEffect , PagedView.PreviewScrollTransitionEffect{
    
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();
    private int dispHegiht = LauncherApplication.getInstance().getHeightPixels();
    private int[] loc = new int[2];

    /**
     * Divisor for the camera distance: a 1080-pixel page puts the camera at z = -36 after integer
     * division.
     */
    private static final int TANGENT_FOV = 30;
    
    @Override
    public boolean onPreProcessForPanelEffect(Canvas canvas, float ratio, View child, int pageWidth, int pageHeight, PagedView.OriginTransform originTransform) {
        if (ratio == 0f)
            return true;
        
        // Only offsets strictly between -0.5 and 0.5 are flipped; at half a page or more the
        // method returns false without touching the canvas.
        if ((ratio > 0 && ratio < 0.5f) || (ratio < 0 && ratio > -0.5f)) {
            child.getLocationOnScreen(loc);
            
            int centerX = pageWidth / 2;
            // Screen's vertical center in the child's coordinates: a 1920-pixel display and a
            // child top at 200 give 760.
            int centerY = (dispHegiht / 2) - loc[1];
    
            // rotateY receives 180 * ratio, so ratio 0.25 turns the page 45 degrees, and the open
            // range stops short of edge-on at 90.
            float rotateDegree = -180 * ratio;
            float transX = pageWidth * ratio;
            int z = pageWidth / TANGENT_FOV;
            
            camera.save();
            camera.setLocation(0, 0, -z);
            camera.rotateY(-rotateDegree);
            camera.getMatrix(matrix);
            // Moving to the pivot, applying the camera matrix and moving back makes the rotation
            // happen about (centerX - transX, centerY) rather than the canvas origin.
            canvas.translate(centerX - transX, centerY);
            canvas.concat(matrix);
            canvas.translate(-centerX, -centerY);

            float scale = (float)Math.abs(ratio);
            // Shrinks linearly with distance: ratio 0.25 gives 0.9, and the limit at 0.5 is 0.8.
            scale = 1 - 0.4f * scale;
            canvas.scale(scale, scale, centerX, centerY);
            camera.restore();
        } else {
            return false;
        }
        
        return true;
    }

    @Override
    public void onPostProcessForPanelEffect(Canvas canvas, float ratio, View child, PagedView.OriginTransform originTransform) {
        //do nothing
    }

    @Override
    public void onRestoreEffect(View child, PagedView.OriginTransform originTransform) {
        child.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isNeedToExpandClipRect() {
        // The perspective-projected page can draw beyond its own rectangle.
        return true;
    }

    @Override
    public boolean onPreProcessForPanelBgEffect(Canvas canvas, MyIconDrawable bgDrawable, float ratio, int pageWidth, int pageHeight, int alpha) {
        if (ratio == 0f)
            return true;
        
        if ((ratio > 0 && ratio < 0.5f) || (ratio < 0 && ratio > -0.5f)) {
            int centerX = pageWidth / 2;
            // Background pivot is the raw screen center, and transX below is zero, so the
            // background turns in place with no sideways shift.
            int centerY = dispHegiht / 2;
        
    
            float rotateDegree = -180 * ratio;
            float transX = 0;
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
            return false;
        }
        return true;
    }

    @Override
    public void onPostProcessForPanelBgEffect(Canvas canvas, MyIconDrawable bgDrawable, float ratio, int pageWidth, int pageHeight) {
        // do nothing
    }
    
    @Override
    public boolean isNeedToCustomDrawingChildOrder() {
        return false;
    }
    
    @Override
    public int getChildDrawingOrder(int childCount, int i, int currentPage) {
        return i;
    }
    
    @Override
    public boolean onPreProcessForPreviewEffect(Canvas canvas, float ratio, View child, int pageWidth, int pageHeight, int marginWidth) {

        if (ratio == 0f)
            return true;
        
        if ((ratio > 0 && ratio < 0.5f) || (ratio < 0 && ratio > -0.5f)) {
            int centerX = pageWidth / 2;
            // Preview pivots on the page's own center, so no screen location is looked up.
            int centerY = pageHeight / 2;
    
            float rotateDegree = -180 * ratio;
            float transX = pageWidth * ratio;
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
            return false;
        }
        return true;
    }
    
    @Override
    public void onPostProcessForPreviewEffect(Canvas canvas, float ratio, View child, float factorWidth) {
        // do nothing
    }
}
