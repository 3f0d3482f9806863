/*
 * Decodes an image file named by a file uri's path at full size. getBitmap wraps it with its own
 * width and height and ignores the requested density and mipmap level, and getThumbnailBitmap
 * returns the same full decode. Intrinsic size always comes back null.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.File;

/**
 * 
 * @constraint
 * <uri scheme : file://path/file>
 * <supported image file format : * >
 * 
 * @description
 * External icon file can be load by using this loader. 
 * 
 *
 */
public class FileIconLoader extends IconLoaderBase {

    private Context context;

    public FileIconLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public MipmapBitmap getBitmap(String uri, int density, int maxMipmapLevel, Object extraParams) {
        uri = validateUriString(uri);
        Uri resourceUri = Uri.parse(uri);

        MipmapBitmap mipmapBitmap = null;
        File imageFile = new File(resourceUri.getPath());
        // A missing file, or one BitmapFactory cannot decode, gives a null result rather than an
        // exception, so callers must check for null.
        if (imageFile.exists()) {
            String filePath = imageFile.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                mipmapBitmap = new MipmapBitmap(bitmap, width, height);
            }
        }
        return mipmapBitmap;
    }

    @Override
    public Bitmap getThumbnailBitmap(String uri, Object extraParams) {
        uri = validateUriString(uri);
        Uri resourceUri = Uri.parse(uri);

        Bitmap bitmap = null;
        // Path resolution is the same as in getBitmap; no downscaling toward a thumbnail size is
        // done here.
        File imageFile = new File(resourceUri.getPath());
        if (imageFile.exists()) {
            String filePath = imageFile.getAbsolutePath();
            bitmap = BitmapFactory.decodeFile(filePath);
        }
        return bitmap;
    }

    @Override
    public Point getImageIntrinsicSize(String uri, Object extraParams) {
        return null;
    }
}
