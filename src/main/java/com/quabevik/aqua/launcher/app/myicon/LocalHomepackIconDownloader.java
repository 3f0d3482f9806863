/*
 * Serves icon files from a local directory instead of a download, copying the file named by the
 * icon id into the destination file. Full icons use the ".myicon" extension and thumbnails
 * ".myicon.thumbnail". The progress listener is not used. Local-icon lookup by origin id is not
 * supported and throws UnsupportedOperationException.
 */
package com.quabevik.aqua.launcher.app.myicon;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.util.legacy.FileHandler;

import java.io.File;

public class LocalHomepackIconDownloader implements HomepackIconDownloader {
    private static final String MYICON_FILE_EXT_WITH_DOT = ".myicon";
    private static final String MYICON_THUMB_FILE_EXT_WITH_DOT = MYICON_FILE_EXT_WITH_DOT + ".thumbnail";

    private String myiconDirPath;

    public LocalHomepackIconDownloader(String myiconDirPath) {
        this.myiconDirPath = myiconDirPath;
    }

    @Override
    public void getHomepackMyIcon(String myIconId, File dstFile, ProgressListener progressListener) {
        // For example, id 42 maps to "42.myicon" inside myiconDirPath.
        File file = new File(myiconDirPath, myIconId + MYICON_FILE_EXT_WITH_DOT);
        FileHandler.copy(file, dstFile);
    }

    @Override
    public void getHomepackMyIconThumbnail(String myIconId, File dstFile, ProgressListener progressListener) {
        File file = new File(myiconDirPath, myIconId + MYICON_THUMB_FILE_EXT_WITH_DOT);
        FileHandler.copy(file, dstFile);
    }

    @Override
    public void getLocalMyIcon(String originId, File dstFile, ProgressListener progressListener) {
        throw new UnsupportedOperationException();
    }
}
