/*
 * Renders styled app icons into bitmaps and caches reduced mipmap copies of them. getBitmap takes
 * the intrinsic size from IconStyleRenderer, derives a mipmap level from it and the requested
 * size, then tries the cached bitmap at that level, then the full-scale level 1 one, and renders
 * only when both miss. Folder icon drawables skip both lookups, but their result is still stored
 * under the level key. getThumbnailBitmap returns the bare bitmap of the same call.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleInfo;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleCache;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleRenderer;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.io.IOException;

public class IconStyleIconLoader extends IconLoaderBase {

	private Context context;
	
	public IconStyleIconLoader(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only a Drawable is passed to the renderer; any other obj, a Bitmap included, gives it null.
	 */
	public Point getImageIntrinsicSize(String data, Object obj) {
		Point size = new Point();

		Drawable drawable = null;
		if(obj instanceof Drawable) {
			drawable = (Drawable)obj;
		}
		
		new IconStyleRenderer(context).getIconSize(drawable, size);
		return size;
	}
	
	public MipmapBitmap getBitmap(String imagePath, int width, int height, Object obj) throws IOException {
		Point imageSize = getImageIntrinsicSize(imagePath, obj);
		int intrinsicWidth = imageSize.x;
		int intrinsicHeight = imageSize.y;
		
		boolean folderIcon = false;
		// A FolderIconDrawable always gets a fresh render instead of a cached bitmap.
		if(obj instanceof FolderIconDrawable)
			folderIcon = true;
		
		int mipmapLevel = getIconMipMapLevel(intrinsicWidth, intrinsicHeight, width, height);
		
        Bitmap bm = null;
        IconBitmapKey iconKey = new IconBitmapKey(imagePath, obj, mipmapLevel);
        if (!folderIcon) {
            bm = getReferedIconBitmap(iconKey);
        }
        if (bm == null) {
        	Bitmap mipmaplessBitmap = null;
            IconBitmapKey fullScaleIconKey = new IconBitmapKey(imagePath, obj, 1);
            
            if (!folderIcon) {
            	mipmaplessBitmap = getReferedIconBitmap(fullScaleIconKey);
            }
            
            if(mipmaplessBitmap == null) {
	        	// The canvas bitmap is sized to the intrinsic size; a Bitmap obj is wrapped in a
	        	// ScaledBitmapDrawable so the renderer gets a Drawable either way.
	        	mipmaplessBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
				String styleId = MyIconUtils.getIconStyleId(imagePath);
				IconStyleInfo styleInfo = IconStyleCache.getInstance().getStyle(styleId);
				
				Drawable drawable = null;
				if(obj instanceof Drawable) {
					drawable = (Drawable)obj;
				} else if(obj instanceof Bitmap) {
					drawable = new ScaledBitmapDrawable((Bitmap)obj);
				}
				
				Rect bounds = new Rect(0, 0, intrinsicWidth, intrinsicHeight);
				Canvas canvas = new Canvas(mipmaplessBitmap);
				// A failed draw throws instead of returning null, so the caller sees the image
				// path and drawable in the message.
				if (!new IconStyleRenderer(context).drawIcon(canvas, drawable, styleInfo, bounds)) {
					throw new RuntimeException("styled icon draw failed, of " + imagePath + ". drawable is " + drawable);
				}
            }
            
            if (mipmaplessBitmap != null) {
                bm = createMipMapBitmap(mipmaplessBitmap, mipmapLevel, 1.5f);
                if (bm != null) {
                	putReferedIconBitmap(iconKey, bm);
                }
            }
        }
        // The returned MipmapBitmap reports the intrinsic size, not the size of the reduced
        // bitmap.
        return bm != null ? new MipmapBitmap(bm, intrinsicWidth, intrinsicHeight) : null;
	}
	
    @Override
    public Bitmap getThumbnailBitmap(String imagePath, Object obj) throws IOException {
    	// Width and height of -1 leave the mipmap level to getIconMipMapLevel.
    	MipmapBitmap imgBitmap = getBitmap(imagePath, -1, -1, obj);
        return imgBitmap != null ? imgBitmap.getBitmap() : null;
    }
}
