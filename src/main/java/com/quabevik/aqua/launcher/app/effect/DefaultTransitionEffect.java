/*
 * Leaves panels untransformed while scrolling and only fades the panel background. The panel
 * pre-process hook returns true without touching the canvas. The background pre-process hook
 * lowers the drawable's alpha and may switch its paint to additive blending. The post-process hook
 * then clears the blend mode and restores full alpha, so the two calls must surround each
 * background draw.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class DefaultTransitionEffect implements DesktopViewScrollTransitionEffect {

	@Override
	public boolean onPreProcessForPanelEffect(Canvas canvas, float progress,
			View view, int w, int h, PagedView.OriginTransform origianlTransform) {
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
    	// Alpha falls linearly with distance from rest, for example progress 0.25 gives 191; when
    	// |progress| exceeds 1 the result is negative and is clamped to 0.
    	int alpha = (int)(255 * (1f - Math.abs(progressRatio)));
    	if (alpha < 0) alpha = 0;
    	panelBg.setAlpha(alpha);
    	// Additive blending is set only when there is no empty padding.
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
