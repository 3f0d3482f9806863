/*
 * Draws an app icon inside the decoration layers of an IconDecorLayerRenderData. The background
 * fills a base rect, and the icon is scaled and placed by the layer's position and scale. An
 * optional mask cuts pixels out of the icon in an offscreen layer, and the overlay is drawn on
 * top. calculateBaseRect and getIntrinsicSize size the result from a base drawable chosen
 * background first, then overlay. Every draw call reuses the two Rect fields, so concurrent draws
 * on one instance would share them.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.quabevik.aqua.launcher.app.iconpack.IconLayerInfo;
import com.quabevik.aqua.launcher.app.myicon.IconDecorLayerRenderData;
import com.quabevik.aqua.launcher.model.Icon;

public class IconDecorLayerDrawHelper {
	
	private final Rect baseRect = new Rect();
	private final Rect iconRect = new Rect();

	public boolean draw(Canvas canvas, Drawable iconDrawable, IconDecorLayerRenderData iconDecorLayerRenderData, Rect renderBounds) {
		return draw(canvas, iconDrawable, iconDecorLayerRenderData, renderBounds, true);
	}
	
	/**
	 * Returns false without touching the canvas when there is no render data, no layer info, or
	 * none of the three layer icons. A null iconDrawable is rejected outright.
	 */
	public boolean draw(Canvas canvas, Drawable iconDrawable, IconDecorLayerRenderData iconDecorLayerRenderData, Rect renderBounds, boolean async) {
		if (iconDrawable == null) {
			throw new IllegalArgumentException("iconDrawable can not be null!!");
		}

		if (iconDecorLayerRenderData == null)
			return false;
		
		final IconLayerInfo layerInfo = iconDecorLayerRenderData.getLayerInfo();			
		if (layerInfo == null)
			return false;
		
		final Icon bgIcon = iconDecorLayerRenderData.getBgIcon();
		final Icon overlayIcon = iconDecorLayerRenderData.getOverlayIcon();
		final Icon maskIcon = iconDecorLayerRenderData.getMaskIcon();
		
		if (bgIcon == null && overlayIcon == null && maskIcon == null)
			return false;
		
		final float iconposX = layerInfo.getIconPosX();
		final float iconposY = layerInfo.getIconPosY();
		final float iconScale = layerInfo.getIconScale();

		baseRect.setEmpty();
		iconRect.setEmpty();
		
		// Because the mask is not used here, a mask-only layer spans the full renderBounds.
		calculateBaseRect(renderBounds, bgIcon, overlayIcon, maskIcon, baseRect);
		
		// The clip keeps every layer inside the base rect; the final restore removes it.
		canvas.save();
		canvas.clipRect(baseRect);
		
		if (bgIcon != null) {
			Drawable bgDrawable = bgIcon.getDrawable();
			drawDrawableWithAsyncFlag(canvas, bgDrawable, baseRect, async);
		}
	
		ViewGeometryUtils.fitInside(baseRect, 
				iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight(), iconScale, iconRect);
		
		// iconposX and iconposY are fractions of the base rect where the icon's centre lands.
		// Example: baseRect (0,0,100,100), iconposX 0.5, icon width 60 gives left = 0 + 50 − 30 =
		// 20, so the icon is centred horizontally.
		final int newLeft = baseRect.left + (int)(baseRect.width() * iconposX)  - iconRect.width() / 2;
		final int newTop = baseRect.top + (int)(baseRect.height() * iconposY) - iconRect.height() / 2;
		
		iconRect.offsetTo(newLeft, newTop);

		Paint maskPaint = null;
		if (maskIcon != null) {
			final Drawable maskDrawable = maskIcon.getDrawable();
			// A mask paint is only available from these two drawable types. A mask of any other
			// type leaves maskPaint null, and the icon is drawn unmasked.
			if(maskDrawable instanceof ResizableIconDrawable) {
				maskPaint = ((ResizableIconDrawable)maskDrawable).getPaint();
			} else if(maskDrawable instanceof NinePatchDrawable) {
				maskPaint = ((NinePatchDrawable)maskDrawable).getPaint();
			}
		}
		
		if(maskPaint != null) {
			// draw the icon into an offscreen layer and cut it out with the mask drawable
			int layerCount = canvas.saveLayer(
					baseRect.left, baseRect.top, baseRect.right, baseRect.bottom, 
	                null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG);

			drawDrawableWithAsyncFlag(canvas, iconDrawable, iconRect, async);

			// DST_OUT keeps icon pixels only where the mask is transparent, so opaque parts of the
			// mask become holes in the icon.
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			
			final Drawable maskDrawable = maskIcon.getDrawable();
			
			drawDrawableWithAsyncFlag(canvas, maskDrawable, baseRect, async);
            
            // Restoring to the saved count composites the masked offscreen layer back onto the
            // canvas, beneath the overlay drawn next.
            canvas.restoreToCount(layerCount);
		} else {
			drawDrawableWithAsyncFlag(canvas, iconDrawable, iconRect, async);
		}
		
		if (overlayIcon != null) {
			Drawable overlayDrawable = overlayIcon.getDrawable();
			drawDrawableWithAsyncFlag(canvas, overlayDrawable, baseRect, async);
		}
		
		canvas.restore();
		
		return true;
	}
	
	/**
	 * The background wins over the overlay; with neither, outBounds becomes a copy of
	 * renderBounds. With a drawable, fitInside sizes outBounds from its intrinsic size at scale 1.
	 */
	public void calculateBaseRect(Rect renderBounds, Icon bgIcon, Icon overlayIcon, Icon maskIcon, Rect outBounds) {
		Drawable baseDrawable = null;
		if (bgIcon != null)
			baseDrawable = bgIcon.getDrawable();
		else if (overlayIcon != null) 
			baseDrawable = overlayIcon.getDrawable();
		
		if (baseDrawable != null)
			ViewGeometryUtils.fitInside(renderBounds, 
					baseDrawable.getIntrinsicWidth(), baseDrawable.getIntrinsicHeight(), 1f, outBounds);
		else
			outBounds.set(renderBounds);
	}
	
	// out[0] = width, out[1] = height
	public void getIntrinsicSize(Drawable iconDrawable, IconDecorLayerRenderData iconDecorLayerRenderData, int[] out) {
		final Icon bgIcon = iconDecorLayerRenderData.getBgIcon();
		final Icon overlayIcon = iconDecorLayerRenderData.getOverlayIcon();
		final Icon maskIcon = iconDecorLayerRenderData.getMaskIcon();
		
		Drawable baseDrawable = null;
		
		if (bgIcon != null)
			baseDrawable = bgIcon.getDrawable();
		else if (overlayIcon != null) 
			baseDrawable = overlayIcon.getDrawable();
		else if (maskIcon != null)
			baseDrawable = maskIcon.getDrawable();
		else
			baseDrawable = iconDrawable;
		
		if (baseDrawable != null) {
			out[0] = baseDrawable.getIntrinsicWidth();
			out[1] = baseDrawable.getIntrinsicHeight();
		}
	}
	
	/**
	 * Sets a ResizableIconDrawable's async loading flag only for this one draw, then puts its
	 * previous value back so other draws of the same drawable keep their own setting.
	 */
	private void drawDrawableWithAsyncFlag(Canvas canvas, Drawable drawable, Rect renderBounds, boolean async) {
		boolean localAsyncFlag = false;
		
		if (drawable instanceof ResizableIconDrawable) {
			localAsyncFlag = ((ResizableIconDrawable)drawable).getUseAsyncLoadingLocalFlag();
			((ResizableIconDrawable)drawable).setUseAsyncLoadingLocalFlag(async);
		}
		
		drawable.setBounds(renderBounds);
		drawable.draw(canvas);
		
		if (drawable instanceof ResizableIconDrawable) {
			((ResizableIconDrawable)drawable).setUseAsyncLoadingLocalFlag(localAsyncFlag);
		}
	}

}
