/*
 * Answers size queries for animated images by looking up their stored image record through the DAO
 * taken from the application instance; bitmap and thumbnail requests return null, so drawing comes
 * from elsewhere.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;

import java.io.IOException;

/**
 * 
 * @constraint
 * <uri scheme : animatedmyicon>
 * 
 * @description
 * Only resolves the intrinsic size of animated MyIcon images; bitmaps are not loaded by this loader.
 * 
 *
 */
public class AnimatedMyIconLoader extends IconLoaderBase {

    private ImageDataDao imageDataDao;

    public AnimatedMyIconLoader(Context context) {
        super(context);

        imageDataDao = LauncherApplication.getInstance().getImageDataDao();
    }

    @Override
    public MipmapBitmap getBitmap(String uri, int density, int maxMipmapLevel, Object extraParams) throws IOException {
        return null;
    }

    @Override
    public Point getImageIntrinsicSize(String uri, Object extraParams) {
        // The lookup is keyed by the full uri string; when no record matches, the size is null, as
        // the interface allows on failure.
        ImageData imageData = imageDataDao.findByAnimatedUri(uri);
        if (imageData == null) {
            return null;
        }
        // With the icon size optimization setting on, the record's size is scaled for the screen's
        // densityDpi; otherwise its stored pixel size is returned.
        return isSupportedIconDpi() ? new Point(imageData.getScaledWidth(densityDpi), imageData.getScaledHeight(densityDpi))
                : new Point(imageData.getWidth(), imageData.getHeight());
    }

    @Override
    public Bitmap getThumbnailBitmap(String uri, Object extraParams) throws IOException {
        return null;
    }
}
