/*
 * Draws an app or folder icon inside an icon style: a base image, the icon moved and scaled by the
 * style's percentages, an optional mask cut out of the icon, and an overlay on top. The style
 * images are decoded from the folder named by IconStyleInfoCache on every draw. baseRect and
 * iconRect are reused, so one instance serves one draw at a time. getIntrinsicSize falls back to
 * the platform app icon size when no icon is given.
 */
package com.quabevik.aqua.launcher.app.iconstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleInfo;
import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.view.FastBitmapDrawable;
import com.quabevik.aqua.launcher.view.ResizableIconDrawable;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.io.File;
import java.io.FileInputStream;

public class IconStyleDrawHelper {
	/**
	 * Shared by all instances and read once from resources; -1 means not yet read.
	 */
	private static int appIconDefaultSize = -1;
	
	private final Rect baseRect = new Rect();
	private final Rect iconRect = new Rect();

	private Context context;
	
	public IconStyleDrawHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * While a style is applied, folder icons drop their own background, and they get it back when
	 * no style is given.
	 */
	private void setIgnoreFolderBackgroundDrawable(Drawable iconDrawable, boolean ignore) {
		if( iconDrawable instanceof FolderIconDrawable ) {
			FolderIconDrawable folderIconDrawable = (FolderIconDrawable) iconDrawable;
			folderIconDrawable.setIgnoreBackground(ignore);
		}
	}
	
	/**
	 * Returns false without drawing when there is no style, and true after drawing it; a null icon
	 * throws IllegalArgumentException.
	 */
	public boolean draw(Canvas canvas, Drawable iconDrawable, IconStyleInfo iconStyleInfo, Rect renderBounds) {
		
		if( iconDrawable == null ) {
			throw new IllegalArgumentException("iconDrawable can not be null!!");
		}
		
		if( iconStyleInfo == null ) {
			setIgnoreFolderBackgroundDrawable(iconDrawable, false);
			return false;
		}
		
		setIgnoreFolderBackgroundDrawable(iconDrawable, true);
		
		String iconStyleId  = iconStyleInfo.getId();
		
        Drawable baseDrawable = getDrawableByIconStyle(iconStyleId, iconStyleInfo.getBaseImageFilename());
        Drawable overlayDrawable = getDrawableByIconStyle(iconStyleId, iconStyleInfo.getOverlayImageFilename());
        Drawable maskDrawable = getDrawableByIconStyle(iconStyleId, iconStyleInfo.getMaskImageFilename());
		
        // Style values are percentages: iconX 25 gives 0.25 of the base width.
        float iconposX = (float) (iconStyleInfo.getIconX() / 100.0);
        float iconposY = (float) (iconStyleInfo.getIconY() / 100.0);
        float iconScale= (float) (iconStyleInfo.getIconScale() / 100.0);
		
        baseRect.setEmpty();
        iconRect.setEmpty();
        
        calculateBaseRect(renderBounds, baseDrawable, overlayDrawable, baseRect);
        
        // This save pairs with the final restore, and the clip keeps the icon, mask and overlay
        // inside baseRect.
        canvas.save();
        canvas.clipRect(baseRect);
        
        if(baseDrawable != null) {
        	drawDrawableWithSync(canvas, baseDrawable, baseRect);
        }
        
        ViewGeometryUtils.fitInside(baseRect, 
				iconDrawable.getIntrinsicWidth(), 
				iconDrawable.getIntrinsicHeight(), 
				1F,
				iconRect);
        
        // A mask of any other drawable type yields no paint, so the icon is then drawn without a
        // mask.
        Paint maskPaint = null;
        if(maskDrawable != null) {
        	if( maskDrawable instanceof ResizableIconDrawable ) {
        		maskPaint = ((ResizableIconDrawable)maskDrawable).getPaint();
        	}
        	else if( maskDrawable instanceof NinePatchDrawable ) {
        		maskPaint = ((NinePatchDrawable)maskDrawable).getPaint();
        	}
        	else if( maskDrawable instanceof FastBitmapDrawable ) {
        		maskPaint = ((FastBitmapDrawable)maskDrawable).getPaint();
        	}
        }
        
        // Moves the icon's center to the style position: with baseRect left 0 and width 100, iconX
        // 25 and an icon center at 50, transX = 0 + 25 - 50 = -25.
        int transX = baseRect.left + (int)(baseRect.width()*iconposX) - iconRect.centerX();
        int transY = baseRect.top + (int)(baseRect.height()*iconposY) - iconRect.centerY();
        
		// The pre-calls compose so a point is shifted by minus the icon center, scaled, shifted
		// back, then translated, so the icon scales about its own center before moving; setMatrix
		// replaces the canvas matrix with this one.
		Matrix transformMatrix = new Matrix();
		transformMatrix.preTranslate(transX, transY);
		transformMatrix.preTranslate(iconRect.centerX(), iconRect.centerY());
		transformMatrix.preScale(iconScale, iconScale);
		transformMatrix.preTranslate(-iconRect.centerX(), -iconRect.centerY());
		
		if(maskPaint != null) {
			// 13: matrix, alpha layer and full color layer save flags
			int layerIndex = canvas.saveLayer(baseRect.left, baseRect.top, baseRect.right, baseRect.bottom, null, 13);
			
			canvas.save();
			canvas.setMatrix(transformMatrix);
			drawDrawableWithSync(canvas, iconDrawable, iconRect);
			canvas.restore();
			
			// DST_OUT keeps icon pixels only where the mask is transparent.
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			drawDrawableWithSync(canvas, maskDrawable, baseRect);
			
			canvas.restoreToCount(layerIndex);
		}
		else{
			canvas.save();
			
			canvas.setMatrix(transformMatrix);
			drawDrawableWithSync(canvas, iconDrawable, iconRect);
			
			canvas.restore();
		}
		
		// The overlay goes on last, above the icon, and is not masked.
		if( overlayDrawable != null ) {
			drawDrawableWithSync(canvas, overlayDrawable, baseRect);
		}
		
		canvas.restore();
		return true;
	}
	
	/**
	 * A base image is fitted into the render bounds at its own aspect ratio; without one the whole
	 * render bounds are used.
	 */
	public void calculateBaseRect(Rect renderBounds, Drawable baseDrawable, Drawable overlayDrawble, Rect outBounds) {
		if(baseDrawable != null) {
        	ViewGeometryUtils.fitInside(renderBounds, 
        			baseDrawable.getIntrinsicWidth(), 
        			baseDrawable.getIntrinsicHeight(), 
        			1F, 
        			outBounds);
        }
        else {
        	outBounds.set(renderBounds);
        }
	}
	
	public void getIntrinsicSize(Drawable iconDrawable, Point out) {
		synchronized (IconStyleDrawHelper.class) {
			if( appIconDefaultSize == -1 ) {
				appIconDefaultSize = context.getResources()
						.getDimensionPixelSize(android.R.dimen.app_icon_size);
			}
		}
		
		if( iconDrawable == null ) {
			out.x = appIconDefaultSize;
			out.y = appIconDefaultSize;
		}
		else {
			out.x = iconDrawable.getIntrinsicWidth();
			out.y = iconDrawable.getIntrinsicHeight();
		}
	}
	
	/**
	 * Async loading is turned off while drawing so a ResizableIconDrawable paints now, and its
	 * previous flag is restored afterwards.
	 */
	private void drawDrawableWithSync(Canvas canvas, Drawable d, Rect renderBounds) {
		boolean localAsyncFlag = false;
		if( d instanceof ResizableIconDrawable ) {
			localAsyncFlag = ((ResizableIconDrawable)d).getUseAsyncLoadingLocalFlag();
			((ResizableIconDrawable)d).setUseAsyncLoadingLocalFlag(false);
		}
		
		d.setBounds(renderBounds);
		d.draw(canvas);
		
		if( d instanceof ResizableIconDrawable ) {
			((ResizableIconDrawable)d).setUseAsyncLoadingLocalFlag(localAsyncFlag);
		}
	}
	/**
	 * Decodes the file again on every call; a null filename, a missing file or a failed decode
	 * gives null, and read errors are only printed.
	 */
	private Drawable getDrawableByIconStyle(String styleId, String filename) {
		Drawable drawable = null;
		if(filename != null) {
			Bitmap bitmap = null;
			try{

				File dir = IconStyleInfoCache.getStyleStorage(context, styleId);
				
				File imageFile = new File(dir, filename);
				FileInputStream is = new FileInputStream(imageFile);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
			
			if( bitmap != null ) {
				drawable = new FastBitmapDrawable(bitmap);
			}
		}
		
		return drawable;
	}
}
