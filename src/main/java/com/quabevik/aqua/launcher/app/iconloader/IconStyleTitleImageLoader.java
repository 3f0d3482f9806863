/*
 * Loads the title image of an icon style from the style's directory and caches reduced mipmap
 * copies of it. The size comes from the renderer's default, with a null drawable, whatever obj is.
 * Lookups go to the cached bitmap at the derived level, then the level 1 one, and only then to the
 * file; the reduced result is stored under the level key.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleInfo;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleCache;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleRenderer;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;

import java.io.File;
import java.io.IOException;

public class IconStyleTitleImageLoader extends IconLoaderBase {

	private Context context;
	
	public IconStyleTitleImageLoader(Context context) {
		super(context);
		this.context = context;
	}

	public Point getImageIntrinsicSize(String data, Object obj) {
		Point size = new Point();
		
		// Passing null makes every title image use the same size, independent of obj.
		new IconStyleRenderer(context).getIconSize(null, size);
		return size;
	}
	
	public MipmapBitmap getBitmap(String imagePath, int width, int height, Object obj) throws IOException {
		Point imageSize = getImageIntrinsicSize(imagePath, obj);
		int intrinsicWidth = imageSize.x;
		int intrinsicHeight = imageSize.y;
		
		int mipmapLevel = getIconMipMapLevel(intrinsicWidth, intrinsicHeight, width, height);
		
        Bitmap bm = null;
        IconBitmapKey iconKey = new IconBitmapKey(imagePath, obj, mipmapLevel);
        bm = getReferedIconBitmap(iconKey);
        if (bm == null) {
        	Bitmap mipmaplessBitmap = null;
            IconBitmapKey fullScaleIconKey = new IconBitmapKey(imagePath, obj, 1);
            mipmaplessBitmap = getReferedIconBitmap(fullScaleIconKey);
            
            if(mipmaplessBitmap == null) {
	        	// The blank bitmap made here is replaced by the decoded file below, which keeps
	        	// only the intrinsic size in use.
	        	mipmaplessBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
				
				String styleId = MyIconUtils.getIconStyleId(imagePath);
				IconStyleInfo styleInfo = IconStyleCache.getInstance().getStyle(styleId);
				String imageName = styleInfo.getTitleImageFilename();
				File styleDir = IconStyleCache.getStyleDirById(context, styleId);
				// decodeFile gives null when the file is missing or unreadable, which skips the
				// mipmap step and makes getBitmap return null.
				mipmaplessBitmap = BitmapFactory.decodeFile(new File(styleDir, imageName).getAbsolutePath());
            }
            
            if (mipmaplessBitmap != null) {
                bm = createMipMapBitmap(mipmaplessBitmap, mipmapLevel, 1.5f);
                if (bm != null) {
                	putReferedIconBitmap(iconKey, bm);
                }
            }
        }
        return bm != null ? new MipmapBitmap(bm, intrinsicWidth, intrinsicHeight) : null;
	}
	
    @Override
    public Bitmap getThumbnailBitmap(String imagePath, Object obj) throws IOException {
    	// Width and height of -1 leave the mipmap level to getIconMipMapLevel, as in the icon
    	// loader.
    	MipmapBitmap imgBitmap = getBitmap(imagePath, -1, -1, obj);
        return imgBitmap != null ? imgBitmap.getBitmap() : null;
    }
}
