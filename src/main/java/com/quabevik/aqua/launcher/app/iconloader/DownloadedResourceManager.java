/*
 * Supplies drawables from image files in a res folder under the app's external cache directory,
 * either reading a file already there or first fetching it through the homepack client's
 * downloadResource. Both paths decode the same way: the bitmap is marked as 320 dpi and the
 * drawable is targeted at the display metrics, so it is scaled to the screen. One lazily created
 * instance is shared.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.io.File;

public class DownloadedResourceManager {

    private static DownloadedResourceManager instance;

    private DownloadedResourceManager() {
    }

    public static DownloadedResourceManager getInstance() {
        if (instance == null) {
            instance = new DownloadedResourceManager();
        }

        return instance;
    }
    /**
     * 다운로드 파일이 있을경우 drawable을 반환하고 없을경우 null반환.
     * @param context
     * @param filename
     */
    public Drawable getDrawable(Context context, String filename) {
        File file = new File(getResourceDir(context), filename);
        Drawable res = null;
        if (file.exists()) {
            BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromPath(file.getAbsolutePath());
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                // Marking the bitmap as 320 dpi lets setTargetDensity scale it: on a 480 dpi
                // screen a 100 px wide file draws 150 px wide.
                bitmap.setDensity(320);
                drawable.setTargetDensity(context.getResources().getDisplayMetrics());
                res = drawable;
            }
        }
        return res;
    }

    /**
     * 리소스 다운로드 후 Drawable을 반환.
     *  
     * @param context
     * @param filename
     */
    public Drawable requestDownloadDrawable(Context context, String filename) {
        File file = new File(getResourceDir(context), filename);
        // The target is the same res-folder path that getDrawable reads; only the file the API
        // returns is decoded, and a null return makes this method return null.
        File resourceFile = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadResource(file, filename, new ProgressListener() {
            @Override
            public void onProgressUpdate(long uploaded, long total) {
                // progress is not reported
            }
        });
        Drawable res = null;
        if (resourceFile != null) {
            BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromPath(resourceFile.getAbsolutePath());
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                bitmap.setDensity(320);
                drawable.setTargetDensity(context.getResources().getDisplayMetrics());
                res = drawable;
            }
        }
        return res;
    }

    private File getResourceDir(Context context) {
        // The folder is checked on every call; mkdir creates only this last level inside the cache
        // directory.
        File dir = new File(context.getExternalCacheDir(), "res");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public void clearDir(Context context) {
        File dir = getResourceDir(context);
        // Only direct entries are deleted; File.delete leaves a non-empty subfolder in place.
        if (dir.listFiles() != null) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
    }
}
