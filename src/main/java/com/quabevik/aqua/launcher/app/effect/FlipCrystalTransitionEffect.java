/*
 * Flips pages about their vertical centre line while they are less than half a page from rest,
 * then lays a dark border and a slice of a glass bitmap over them. In each pre-process hook a page
 * between 0 and 0.5 away is rotated by 180 degrees times the progress, shifted back by the scroll
 * amount and scaled down. The scale has a floor of 0.8. A page at 0.5 or more away gets false and
 * no transform. The post-process hooks draw the border and bitmap slice with a paint whose alpha
 * grows as the page turns. The camera, matrix, rectangles and paint are fields reused on every
 * call. The preview post-process scales the stroke width, so the panel post-process sets the width
 * again each time.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.PagedView;

public class FlipCrystalTransitionEffect implements DesktopViewScrollTransitionEffect, PagedView.PreviewScrollTransitionEffect {
	
	/**
	 * Lowest page scale during the flip, for example progress 0.1 gives 0.9 and progress 0.3 gives
	 * max(0.7, 0.8) = 0.8.
	 */
	private static final float MIN_SCALE_LIMIT = 0.8f;
	
	private static final int TANGENT_FOV = 30;
	private Camera camera = new Camera();
	private Matrix matrix = new Matrix();
	
	/**
	 * Glass image decoded once in the constructor; each frame draws a progress-dependent slice of
	 * it.
	 */
	private Bitmap bitmap;
	private int bitmapWidth, bitmapHeight;
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	private Paint paint;
	/**
	 * Border width in dp, turned into pixels with the display density, for example density 3 gives
	 * 27 px.
	 */
	private static final float STROKE_DP = 9f;
	
	private float density;
	
	private DecelerateInterpolator decelerateInterpolator;
	
	public FlipCrystalTransitionEffect() {
		Context context = LauncherApplication.getInstance();
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.crystal_panel_glass);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		
		paint = new Paint();
		// The same paint draws both the border and the bitmap, so the alpha set per frame applies
		// to both.
		paint.setColor(0xcc000000);
		paint.setStyle(Paint.Style.STROKE);
		density = context.getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(STROKE_DP * density);
		
		// With factor 2 this interpolator maps x to 1 - (1 - x)^4.
		decelerateInterpolator = new DecelerateInterpolator(2);
	}
	
	@Override
	public boolean onPreProcessForPreviewEffect(Canvas canvas, float progress,
			View view, int w, int h, int padding) {
		
		final int hc = w / 2;
		final int vc = h / 2;
		
		float scrollX = w * progress;
		
		boolean transformed = true;
		// At progress 0 no transform is applied and true is returned.
		if(progress != 0) {
			// Exactly ±0.5 and beyond fall to the else branch and return false.
			if((progress > 0 && progress < 0.5f) || (progress < 0 && progress > -0.5f)) {
				int distance = w / TANGENT_FOV;
				
				camera.save();
				camera.setLocation(0, 0, -distance);
				// Half a page of scroll gives 90 degrees, where the page is edge-on.
				camera.rotateY(180 * progress);
				camera.getMatrix(matrix);
				// Pivots on the page centre shifted back by the scroll, for example w = 1080 and
				// progress 0.25 translate by 540 - 270 = 270.
				canvas.translate(hc - scrollX, vc);
				canvas.concat(matrix);            
				canvas.translate(-hc, -vc);
				
				float alphaProgress = (1f - Math.abs(progress));
				
				float scale = Math.max(alphaProgress, MIN_SCALE_LIMIT);
				canvas.scale(scale, scale, hc, vc);
				
				camera.restore();
			} else {
				transformed = false;
			}
			
		}
		
		return transformed;
	}

	@Override
	public void onPostProcessForPreviewEffect(Canvas canvas, float progress,
			View view, float layoutScale) {
		
		// Unlike the pre-process hook this range includes 0, where the interpolated alpha is 0, so
		// the overlay is drawn fully transparent.
		if((progress >= 0 && progress < 0.5f) || (progress < 0 && progress > -0.5f)) {
			// The stroke is scaled by the preview's layout scale.
			paint.setStrokeWidth(STROKE_DP * density * layoutScale);
			int halfStrokeWidth = (int) (((STROKE_DP * density)* layoutScale / 2f) + 0.5f);
			
			// Picks half the bitmap height, sliding down with progress, for example height 800 and
			// progress 0.25 give rows 300 to 700; the open range (-0.5, 0.5) keeps rows within 0
			// to 800.
			int srcY = (int)((bitmapHeight * (progress + 0.5f)) / 2f);
			int srcB = (int)((bitmapHeight * (progress + 1.5f)) / 2f);
			
			srcRect.set(0, srcY, bitmapWidth, srcB);
			dstRect.set(0, view.getTop(), view.getWidth(), view.getBottom());
			
			// Doubling maps the usable range to [0, 1), for example progress 0.25 gives 0.9375 and
			// paint alpha 239.
			float alpha = decelerateInterpolator.getInterpolation(Math.abs(progress) * 2);
			paint.setAlpha((int)(255 * alpha));
			
			// Insetting by half the stroke keeps the stroke inside the view's bounds.
			canvas.drawRect(halfStrokeWidth + 0f, view.getTop() + halfStrokeWidth + 0f,
					view.getWidth() - halfStrokeWidth + 0f, view.getBottom() - halfStrokeWidth + 0f, paint);
			
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		}
		
	}
	
	@Override
	public boolean onPreProcessForPanelEffect(Canvas canvas, float progress,
			View view, int w, int h, PagedView.OriginTransform origianlTransform) {
		
		final int hc = w / 2;
		final int vc = h / 2;
		
		float scrollX = w * progress;
		
		boolean transformed = true;
		if(progress != 0) {
			if((progress > 0 && progress < 0.5f) || (progress < 0 && progress > -0.5f)) {
				int distance = w / TANGENT_FOV;
				
				camera.save();
				camera.setLocation(0, 0, -distance);
				camera.rotateY(180 * progress);
				camera.getMatrix(matrix);
				canvas.translate(hc - scrollX, vc);
				canvas.concat(matrix);            
				canvas.translate(-hc, -vc);
				
				float alphaProgress = (1f - Math.abs(progress));
				
				float scale = Math.max(alphaProgress, MIN_SCALE_LIMIT);
				canvas.scale(scale, scale, hc, vc);
				
				camera.restore();
			} else {
				transformed = false;
			}
			
		}
		
		return transformed;
	}
	
	@Override
	public void onPostProcessForPanelEffect(Canvas canvas, float progress,
			View view, PagedView.OriginTransform origianlTransform) {
		
		if((progress >= 0 && progress < 0.5f) || (progress < 0 && progress > -0.5f)) {
			// Rounded to whole pixels, for example density 2.75 gives 24.75 + 0.5, which truncates
			// to 25.
			int strokeWidth = (int) (STROKE_DP * density + 0.5f);  
			paint.setStrokeWidth(strokeWidth);
			
			int halfStrokeWidth = (int) ((strokeWidth / 2f) + 0.5f);
			
			int srcY = (int)((bitmapHeight * (progress + 0.5f)) / 2f);
			int srcB = (int)((bitmapHeight * (progress + 1.5f)) / 2f);
			
			srcRect.set(0, srcY, bitmapWidth, srcB);
			// The bitmap reaches one stroke width past the view's left, right and top, and down to
			// the canvas bottom.
			dstRect.set(-strokeWidth, view.getTop() - strokeWidth,  view.getWidth() + strokeWidth, canvas.getHeight() + strokeWidth);
			
			float alpha = decelerateInterpolator.getInterpolation(Math.abs(progress) * 2);
			paint.setAlpha((int)(255 * alpha));

			// Here the border is centred just outside the view's edges and runs to the canvas
			// bottom.
			canvas.drawRect(-halfStrokeWidth + 0f, view.getTop() - halfStrokeWidth + 0f,
					view.getWidth() + halfStrokeWidth + 0f, canvas.getHeight() + halfStrokeWidth + 0f, paint);
			
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		}
		
	}

	@Override
	public void onRestoreEffect(View view, PagedView.OriginTransform origianlTransform) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean isNeedToExpandClipRect() {
		// Returns true because the panel post-process draws past the view's bounds.
		return true;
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
	public boolean onPreProcessForPanelBgEffect(Canvas canvas,
			MyIconDrawable panelBg, float progressRatio, int width, int height, int emptyPadding) {
    	// For example progress 0.4 gives 153; this version has no clamp at 0.
    	int alpha = (int)(255 * (1f - Math.abs(progressRatio)));
    	panelBg.setAlpha(alpha);
    	if (emptyPadding == 0) {
    		Paint paint = panelBg.getPaint();
    		if (paint != null)
    			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
    	}
		return true;
	}

	@Override
	public void onPostProcessForPanelBgEffect(Canvas canvas,
			MyIconDrawable panelBg, float progressRatio, int width, int height) {
		// Clears the blend mode and returns full alpha so the shared background drawable is left
		// as it was found.
		Paint paint = panelBg.getPaint();
		if (paint != null)
			paint.setXfermode(null);
		panelBg.setAlpha(255);
	}
}
