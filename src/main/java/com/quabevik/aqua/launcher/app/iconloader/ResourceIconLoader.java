/*
 * Loads icons naming a drawable in a package through a uri whose first two path segments are the
 * package name and the resource name. The size and kind of each drawable are looked up once and
 * kept in a per-loader map keyed by validated uri. Bitmaps go in the shared cache per mip level;
 * each one is built from the cached level-1 bitmap when present, or else by rendering the
 * drawable. Nine-patch drawables are refused for full icons by throwing, while thumbnails treat
 * them as 128 pixels square.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;

import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceIconLoader extends IconLoaderBase {
	private Context context;
	/**
	 * Holds only successful lookups, so a drawable that is not found is looked up again on every
	 * call; nothing is ever removed.
	 */
	private Map<String, DrawableInfo> resourceIconInfoCache = new HashMap<String, DrawableInfo>();

	public ResourceIconLoader(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The cache key uses the validated uri, while the drawable itself is resolved from the given
	 * uri's path segments.
	 */
	private Bitmap getBitmapByMipMapLevelFromResourceDrawable(Uri uri, int mipMapLevel) throws IOException {
		String uriString = validateUriString(uri.toString());
		IconBitmapKey key = new IconBitmapKey(uriString.toString(), null, mipMapLevel);
		
		Bitmap bitmap = getReferedIconBitmap(key);
		if (bitmap == null) {
			// Level 1 is the source for other levels, so the drawable is rendered only when
			// neither bitmap is cached.
			bitmap = getReferedIconBitmap(new IconBitmapKey(uriString, null, 1));
			if (bitmap == null)
				bitmap = createOriginBitmapOfResourceDrawable(uri);
			if (bitmap != null) {
				bitmap = createMipMapBitmap(bitmap, mipMapLevel, 1.5F);
				if (bitmap != null)
					putReferedIconBitmap(key, bitmap);
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Bitmap-backed drawables hand back their own bitmap; any other drawable is drawn into a new
	 * ARGB_8888 bitmap at its intrinsic size.
	 */
	private Bitmap createOriginBitmapOfResourceDrawable(Uri uri) {
		List<String> pathSegments = uri.getPathSegments();
		String iconPackageName = pathSegments.get(0);
		String iconResourceName = pathSegments.get(1);
		
		Drawable drawable = LauncherUtils.getPackageDrawable(context.getApplicationContext(), iconPackageName, iconResourceName);
		Bitmap bitmap;
		if (drawable instanceof ScaledBitmapDrawable)
			bitmap = ((ScaledBitmapDrawable) drawable).getBitmap();
		else if (drawable instanceof BitmapDrawable)
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
	        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
	        drawable.draw(canvas);
		}
		
		return bitmap;
	}
	
	private DrawableInfo getResourceDrawablesSizeAndType(Uri uri) {
		String iconUri = validateUriString(uri.toString());
		DrawableInfo drawableInfo = resourceIconInfoCache.get(iconUri);
		if (drawableInfo == null) {
			List<String> pathSegments = uri.getPathSegments();
			String iconPackageName = pathSegments.get(0);
			String iconResourceName = pathSegments.get(1);
			
			Drawable drawable = LauncherUtils.getPackageDrawable(context.getApplicationContext(), iconPackageName, iconResourceName);
			if (drawable != null) {
				drawableInfo = new DrawableInfo();
				drawableInfo.size = new Point(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
				// Only the nine-patch distinction is recorded; every other drawable counts as
				// Normal.
				if (drawable instanceof NinePatchDrawable)
					drawableInfo.type = DrawableInfo.Type.NinePatch;
				else
					drawableInfo.type = DrawableInfo.Type.Normal;
			}
			
			if (drawableInfo != null)
				resourceIconInfoCache.put(iconUri, drawableInfo);
		}
		
		return drawableInfo;
	}
	
	@Override
	public Point getImageIntrinsicSize(String iconUri, Object groupId) {
		DrawableInfo drawableInfo = getResourceDrawablesSizeAndType(Uri.parse(iconUri));
		return drawableInfo != null ? drawableInfo.size : null;
	}

	@Override
	public MipmapBitmap getBitmap(String iconUri, int reqWidth, int reqHeight, Object groupId) throws IOException {
		MipmapBitmap bitmap = null;
		Uri uri = Uri.parse(validateUriString(iconUri));
		DrawableInfo drawableInfo = getResourceDrawablesSizeAndType(uri);
		if (drawableInfo != null) {
			// Nine-patch images are signalled by an exception, which sets them apart from a
			// missing drawable, for which null is returned.
			if (drawableInfo.type == DrawableInfo.Type.NinePatch)
				throw new NinepatchDrawbleDetectedException();
			
			final Point size = drawableInfo.size;
			final int width = size.x;
			final int height = size.y;
			
			// The level is chosen from the drawable's intrinsic size against the requested size,
			// and that intrinsic size is what the MipmapBitmap reports.
			Bitmap originBitmap = getBitmapByMipMapLevelFromResourceDrawable(uri, getIconMipMapLevel(width, height, reqWidth, reqHeight));
			if (originBitmap != null)
				bitmap = new MipmapBitmap(originBitmap, width, height);
		}
		
		return bitmap;
	}

	@Override
	public Bitmap getThumbnailBitmap(String iconUri, Object groupId) throws IOException {
		Uri uri = Uri.parse(validateUriString(iconUri));
		DrawableInfo drawableInfo = getResourceDrawablesSizeAndType(uri);
		if (drawableInfo == null)
			return null;
		
		final Point size = drawableInfo.size;
		int width = size.x;
		int height = size.y;
		
		// Nine-patch drawables use a fixed 128x128 size instead of their intrinsic size, so the
		// level is computed from a size equal to the 128x128 request.
		if (drawableInfo.type == DrawableInfo.Type.NinePatch) {
			width = 128;
			height = width;
		}
		
		return getBitmapByMipMapLevelFromResourceDrawable(uri,	getIconMipMapLevel(width, height, 128, 128));
	}

}
