/*
 * Keeps app icons as files in "recommend_icon_storage" under the external cache directory, one
 * file for each component name. loadIcon first reads the file. If the file is missing or cannot be
 * decoded, it deletes the file and trims the directory. It then gets an icon URL from the
 * recommended-apps index, or else from the apps service, and saves a service URL back to the
 * index. Finally it downloads the icon into the file and decodes it. getCachedIcon and hasIcon
 * check only the local file.
 */
package com.quabevik.aqua.launcher.app.appmatching.recommendedapps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.cache.DefaultCachePolicy;
import com.quabevik.aqua.launcher.util.cache.FileStorageTrimmer;

import java.io.File;

public class RecommendedIconStorage {

    private Context context;

    public RecommendedIconStorage(Context context) {
        this.context = context;
    }

    public String getStorageDirName() {
        return "recommend_icon_storage";
    }

    private FileStorageTrimmer newDiskCache() {
        // A new trimmer is built for each trim, applying DefaultCachePolicy to the icon directory.
        return new FileStorageTrimmer(getCacheDir(), new DefaultCachePolicy());
    }

    public Bitmap loadIcon(String componentName) {
        Bitmap bitmap = null;
        File file = getIconFile(componentName);
        if (file.exists()) { // load from cache file
            bitmap = decodeBitmap(file);
        }

        if (bitmap == null) { // cache file is missing or broken
            // For a missing file, delete simply returns false. For an undecodable file, deleting
            // it clears the way for the download.
            file.delete();

            // trim old cached files
            newDiskCache().trim();

            // load from server
            String iconUrl = LauncherApplication.getInstance().getRecommendedAppsIndex().loadUrl(componentName);
            if (iconUrl == null) {
                Resources res = context.getResources();
                // Asks the service for an icon sized to the platform's app icon dimension, in
                // pixels.
                int size = res.getDimensionPixelSize(android.R.dimen.app_icon_size);

                iconUrl = LauncherApplication.getInstance().getAppsServiceClient().getApplicationInfo(componentName, size).getIconUrl();

                if (iconUrl != null) {
                    LauncherApplication.getInstance().getRecommendedAppsIndex().saveUrl(componentName, iconUrl);
                }
            }

            // With no URL from either source, the method returns null and downloads nothing.
            if (iconUrl == null)
                return null;

            LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadFile(Uri.parse(iconUrl), file, null);
            // The file is checked as soon as downloadFile returns. If no file was written, the
            // result is null.
            if (file.exists())
                bitmap = decodeBitmap(file);
        }

        return bitmap;
    }

    public Bitmap getCachedIcon(String componentName) {
        Bitmap bitmap = null;

        File file = getIconFile(componentName);
        if (file.exists()) { // load from cache file
            bitmap = decodeBitmap(file);
            // A file that cannot be decoded is deleted, so that a later loadIcon downloads it
            // again.
            if (bitmap == null) { // if cache file is broken delete it.
                file.delete();
            }
        }

        return bitmap;
    }

    /**
     * Checks only that the file exists; it may still fail to decode.
     */
    public boolean hasIcon(String componentName) {
        File file = getIconFile(componentName);
        return file.exists();
    }

    private Bitmap decodeBitmap(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private File getIconFile(String componentName) {
        File dir = getCacheDir();
        String fileName = toFileName(componentName);
        return new File(dir, fileName);
    }

    private File getCacheDir() {
        File file = new File(context.getExternalCacheDir(), getStorageDirName());
        // mkdir creates only the last directory level, and is tried whenever the directory is
        // missing.
        if (!file.exists())
            file.mkdir();

        return file;
    }

    private static String toFileName(String componentName) {
        // A "/" would act as a path separator, so "com.example/com.example.Main" becomes the file
        // "com.example_com.example.Main".
        return componentName.replace("/", "_");
    }
}
