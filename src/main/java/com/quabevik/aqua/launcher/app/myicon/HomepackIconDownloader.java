package com.quabevik.aqua.launcher.app.myicon;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;

import java.io.File;

/**
 * Where HomepackMyIconLoader gets homepack icon files from: the service (ServiceHomepackIconDownloader)
 * or a local folder (LocalHomepackIconDownloader). Each method writes the file to dstFile.
 */
public interface HomepackIconDownloader {
    /**
     * The calls differ in the id they take: a myIconId for the icon and its thumbnail, an originId
     * for getLocalMyIcon.
     */
    void getHomepackMyIcon(String myIconId, File dstFile, ProgressListener progressListener);

    void getHomepackMyIconThumbnail(String myIconId, File dstFile, ProgressListener progressListener);

    void getLocalMyIcon(String originId, File dstFile, ProgressListener progressListener);
}
