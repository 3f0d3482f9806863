/*
 * Fades desktop panels out as they scroll away. The panel pre-process hook sets the view's alpha
 * to 1 - |progress| and shifts the canvas left by w * progress. onRestoreEffect sets the view's
 * alpha back to 1. The background hooks match the default effect: the pre-process hook fades the
 * background and may enable additive blending, and the post-process hook clears the blend mode and
 * restores full alpha.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class FadeInOutTransitionEffect implements DesktopViewScrollTransitionEffect {
	@Override
	public boolean onPreProcessForPanelEffect(Canvas canvas, float progress, View view,
	        int w, int h, PagedView.OriginTransform origianlTransform) {
		// For example progress 0.3 gives alpha 0.7, and progress -0.3 also gives 0.7.
		float alpha = 1 - Math.abs(progress);
		view.setAlpha(alpha);

		// For example w = 1080 and progress 0.5 shift the canvas 540 px left.
		float xT = w * progress;
		canvas.translate(-xT, 0);

		return true;
	}
	
	@Override
	public void onPostProcessForPanelEffect(Canvas canvas, float progress, View view,
	        PagedView.OriginTransform origianlTransform) {
	}

	@Override
	public void onRestoreEffect(View view, PagedView.OriginTransform origianlTransform) {
		// Alpha set on the View stays after drawing, so it is put back to opaque here.
		view.setAlpha(1.0F);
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
	public int getChildDrawingOrder(int childCount, int drawingOrder, int currentPage) {
		return drawingOrder;
	}
	
	@Override
	public boolean onPreProcessForPanelBgEffect(Canvas canvas,
			MyIconDrawable panelBg, float progressRatio, int width, int height, int emptyPadding) {
		// Alpha from distance to rest, for example progress 0.4 gives 153; it is clamped at 0 when
		// |progress| exceeds 1.
		int alpha = (int) (255 * (1f - Math.abs(progressRatio)));
		if (alpha < 0)
			alpha = 0;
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
		Paint paint = panelBg.getPaint();
		if (paint != null)
			paint.setXfermode(null);
		panelBg.setAlpha(255);
	}
}
