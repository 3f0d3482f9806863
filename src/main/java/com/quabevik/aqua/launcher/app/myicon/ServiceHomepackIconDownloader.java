/*
 * Fetches homepack icon files and thumbnails through the application's homepackbuzz client API,
 * writing them to the given file and reporting to the progress listener. Local icons are copied by
 * origin id from the "image" subdirectory of a homepack path.
 */
package com.quabevik.aqua.launcher.app.myicon;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.legacy.FileHandler;

import java.io.File;

public class ServiceHomepackIconDownloader implements HomepackIconDownloader {
    private static final String LOCAL_ICON_DIR = "image";

    private File localIconPath;

    /**
     * This constructor leaves localIconPath unset; only the other constructor points
     * getLocalMyIcon at the homepack's "image" directory.
     */
    public ServiceHomepackIconDownloader() {
    }

    public ServiceHomepackIconDownloader(File homepackLocalPath) {
        localIconPath = new File(homepackLocalPath, LOCAL_ICON_DIR);
    }

    @Override
    public void getHomepackMyIcon(String myIconId, File dstFile, ProgressListener progressListener) {
        LauncherApplication.getInstance().getHomepackbuzzClient().getApi()
                .downloadMyIconFile(myIconId, dstFile, progressListener);
    }

    @Override
    public void getHomepackMyIconThumbnail(String myIconId, File dstFile, ProgressListener progressListener) {
        LauncherApplication.getInstance().getHomepackbuzzClient().getApi()
                .downloadMyIconThumbnailFile(myIconId, dstFile, progressListener);
    }

    @Override
    public void getLocalMyIcon(String originId, File dstFile, ProgressListener progressListener) {
        // The origin id is used directly as the file name inside that directory.
        File file = new File(localIconPath, originId);
        FileHandler.copy(file, dstFile);
    }
}
