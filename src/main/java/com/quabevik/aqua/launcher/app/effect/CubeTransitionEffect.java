/*
 * Gives a cube look while pages scroll by rotating them about a vertical edge with
 * android.graphics.Camera, for desktop panels, for the preview and for the panel background. Each
 * pre-process hook rotates the camera by 90 degrees times the progress and turns that into a
 * matrix. The hook then concatenates the matrix onto the canvas about a pivot: the left side for
 * positive progress and the right edge (x = w) for negative progress. The camera and matrix fields
 * are reused on every call, and save/restore limits each rotation to that call. The post-process
 * and restore hooks do nothing, and child drawing order is left unchanged.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class CubeTransitionEffect implements DesktopViewScrollTransitionEffect, PagedView.PreviewScrollTransitionEffect {
	
	/**
	 * Divisor that sets the camera distance from the width, for example w = 720 gives distance 30
	 * and a camera at z = -30.
	 */
	private static final int TANGENT_FOV = 24;
	private Camera camera = new Camera();
	private Matrix matrix = new Matrix();
	/**
	 * Screen height in pixels, read once when the effect is built; the panel and background pivots
	 * use its middle.
	 */
	private int dispHegiht;
	/**
	 * Reused buffer for the view's on-screen position, so no array is allocated per frame.
	 */
	private int[] loc = new int[2];
	
	public CubeTransitionEffect() {
		super();
		dispHegiht  = LauncherApplication.getInstance().getHeightPixels();
	}
	
	@Override
	public boolean onPreProcessForPreviewEffect(Canvas canvas, float progress, View view, int w, int h, int padding) {
		int cy = h / 2;
		int distance = w / TANGENT_FOV;
		
		camera.save();
		camera.setLocation(0, 0, -distance);
		camera.rotateY(90 * progress);
		camera.getMatrix(matrix);
			
		// When progress is exactly 0 neither branch runs, so the page draws flat even though a
		// matrix was computed.
		if(progress > 0) {
			// Positive progress pivots on the left side, shifted left by the preview padding.
			canvas.translate(-padding, cy);
			canvas.concat(matrix);            
			canvas.translate(padding, -cy);
		}
		else if(progress < 0) {
			canvas.translate(w, cy);
			canvas.concat(matrix);
			canvas.translate(-w, -cy);        		
		}                  
		
		camera.restore();
		
		return true;
	}

	@Override
	public void onPostProcessForPreviewEffect(Canvas canvas, float progress,
			View view, float layoutScale) {
		
	}
	

	@Override
	public boolean isNeedToCustomDrawingChildOrder() {
		return false;
	}
	
	@Override
	public int getChildDrawingOrder(int childCount, int drawingOrder, int currentPage) {
		return drawingOrder;
	}
	
	@Override
	public boolean onPreProcessForPanelEffect(Canvas canvas, float progress,
			View view, int w, int h, PagedView.OriginTransform origianlTransform) {
		view.getLocationOnScreen(loc);
		// Converts the screen's vertical middle into the view's own coordinates, for example
		// screen height 1920 with the view top at 200 gives cy = 760.
		int cy = dispHegiht / 2 - loc[1];
		int distance = w / TANGENT_FOV;
		
		camera.save();
		camera.setLocation(0, 0, -distance);
		camera.rotateY(90 * progress);
		camera.getMatrix(matrix);
			
		if(progress > 0) {
			canvas.translate(0, cy);
			canvas.concat(matrix);            
			canvas.translate(0, -cy);
		}
		else if(progress < 0) {
			canvas.translate(w, cy);
			canvas.concat(matrix);
			canvas.translate(-w, -cy);        		
		}                  
		
		camera.restore();
		
		return true;
	}
	
	@Override
	public void onPostProcessForPanelEffect(Canvas canvas, float progress,
			View view, PagedView.OriginTransform origianlTransform) {
		
	}

	@Override
	public void onRestoreEffect(View view, PagedView.OriginTransform origianlTransform) {
		
	}

	@Override
	public boolean isNeedToExpandClipRect() {
		return false;
	}
	

	@Override
	public boolean onPreProcessForPanelBgEffect(Canvas canvas,
			MyIconDrawable panelBg, float progressRatio, int width, int height, int emptyPadding) {
		int distance = width / TANGENT_FOV;
		int cy = dispHegiht / 2;
		
		camera.save();
		camera.setLocation(0, 0, -distance);
		camera.rotateY(90 * progressRatio);
		camera.getMatrix(matrix);
		// Shifts the background with the scroll before rotating, for example width 1080 and
		// progress 0.25 move it 270 px right.
		canvas.translate(width*progressRatio, 0);
		
		if(progressRatio > 0) {
			canvas.translate(0, cy);
			canvas.concat(matrix);
			canvas.translate(0, -cy);
		}
		else if(progressRatio < 0) {
			canvas.translate(width, cy);
			canvas.concat(matrix);
			canvas.translate(-width, -cy);        		
		}       

		
		camera.restore();
		
		return true;
	}

	@Override
	public void onPostProcessForPanelBgEffect(Canvas canvas,
			MyIconDrawable panelBg, float progressRatio, int width, int height) {
		
	}
}
