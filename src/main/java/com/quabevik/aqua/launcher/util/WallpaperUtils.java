/*
 * Sets a bitmap as the system wallpaper after scaling it to a target size derived from the screen.
 * computeWallpaperSize takes the size from the display metrics plus the navigation bar height.
 * setWallpaperScaled shrinks or grows the bitmap to fit inside that size with its aspect ratio
 * kept, then suggests the size to WallpaperManager before calling setBitmap.
 */
package com.quabevik.aqua.launcher.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;

public class WallpaperUtils {

    public static void setWallpaperScaled(Context context, Bitmap bitmap) throws IOException {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        int[] computedSize = new int[2];
        computeWallpaperSize(context, originalWidth, originalHeight, computedSize);
        int width = computedSize[0];
        int height = computedSize[1];
        // The smaller factor keeps the whole image inside the target. For example, a 2000x1000
        // image into 1080x1920 uses min(0.54, 1.92) = 0.54, giving 1080x540.
        float scale = Math.min((float)width / originalWidth, (float)height / originalHeight);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int)(originalWidth * scale), (int)(originalHeight * scale), true);
        WallpaperManager wallpaperMan = WallpaperManager.getInstance(context);
        suggestDimensions(wallpaperMan, width, height);
        wallpaperMan.setBitmap(bitmap);
    }

    private static void suggestDimensions(WallpaperManager manager, int width, int height) {
        Log.d("WallPaperUtils", "suggest wallpaper dimensitions : " + width + ", " + height);
        manager.suggestDesiredDimensions(width, height);
    }

    // Picks single or double screen width, whichever aspect ratio is closer to the image's.
    public static void computeWallpaperSize(Context context, int originalWidth, int originalHeight, int[] out) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Includes the navigation bar height in the target height.
        int height = metrics.heightPixels + LauncherUtils.getNavigationBarHeight(context);

        float ratio = (float)originalWidth / originalHeight;
        float widthRatioGap = Math.abs((float)width / height - ratio);
        float width2RatioGap = Math.abs(width * 2f / height - ratio);

        // For example, on a 1080x2000 screen (ratio 0.54, or 1.08 doubled), a 1000x1000 image
        // (ratio 1.0) is 0.46 from single width and 0.08 from double, so width becomes 2160. A tie
        // keeps single width.
        if (widthRatioGap > width2RatioGap)
            width *= 2;

        out[0] = width;
        out[1] = height;
    }

}
