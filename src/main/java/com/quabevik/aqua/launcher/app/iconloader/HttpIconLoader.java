/*
 * Serves images by reading bitmaps through the recommended apps manager's getCachedIcon, keyed by
 * the uri's last path segment, so a path ending in /icons/foo.png looks up foo.png. A miss throws
 * CacheLoadException, which HttpIconErrorHandler.handleError maps to CacheLoad.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.CacheLoadException;

import java.io.IOException;

/**
 * decode icon from the local icon cache
 * 
 */
public class HttpIconLoader extends IconLoaderBase {

    private Context context;
    private ImageCacheInterface httpImageCache;

    public HttpIconLoader(Context context) {
        super(context);
        this.context = context;
        httpImageCache = new ImageCacheInterface() {
            @Override
            public Bitmap onLoadCache(String url) {
                String iconName = Uri.parse(url).getLastPathSegment();
                return LauncherApplication.getInstance().getRecommendedAppsManager().getCachedIcon(iconName);
            }
        };
    }

    @Override
    public MipmapBitmap getBitmap(String uri, int density, int maxMipmapLevel, Object extraParams) throws IOException, CacheLoadException {
        Bitmap bitmap = httpImageCache.onLoadCache(uri);
        if (bitmap == null) {
            throw new CacheLoadException();
        }
        // The cached bitmap is returned whole, its own size is given as the origin size, and the
        // density and mipmap arguments are unused.
        return new MipmapBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public Point getImageIntrinsicSize(String uri, Object extraParams) {
        return null;
    }

    @Override
    public Bitmap getThumbnailBitmap(String uri, Object extraParams) {
        return null;
    }

}
