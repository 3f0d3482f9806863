/*
 * Serves one bundled transparent drawable for every uri, caching its bitmap at level 1 under the
 * validated uri. Thumbnails bypass the cache, and size lookups report no size.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class TransparentIconLoader extends IconLoaderBase {
	private Context context;

	public TransparentIconLoader(Context context) {
		super(context);
		this.context = context;
	}
	
	private Bitmap getTransparentIconBitmap() {
		// The cast assumes the bundled resource is a BitmapDrawable.
		return ((BitmapDrawable) context.getResources().getDrawable(ResourceIds.Drawable2.icon_transparency)).getBitmap();
	}

	@Override
	public MipmapBitmap getBitmap(String iconUri, int reqWidth, int reqHeight, Object groupId) {
		iconUri = validateUriString(iconUri);
		
		IconBitmapKey key = new IconBitmapKey(iconUri, null, 1);
		
		// The requested size is ignored; every request uses the single level-1 entry.
		Bitmap bitmap = getReferedIconBitmap(key);
		if (bitmap == null) {
			bitmap = getTransparentIconBitmap();
			putReferedIconBitmap(key, bitmap);
		}
		
		// The reported size is the bitmap's own size.
		return new MipmapBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public Bitmap getThumbnailBitmap(String iconUri, Object groupId) {
		return getTransparentIconBitmap();
	}

	@Override
	public Point getImageIntrinsicSize(String iconUri, Object groupId) {
		// No intrinsic size is reported for this loader.
		return null;
	}

}
