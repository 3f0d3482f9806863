package com.quabevik.aqua.launcher.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The "global" files under the names one part of the code calls them by: temp files in the
 * external cache and named files in directories of the external files area. The work is done by
 * FileUtils2.
 */
public class FileUtils {

    /**
     * A new unique path for a temp file; the file itself is not created.
     */
    public static File getNewGlobalTempFile(Context context) {
        return FileUtils2.createTempFile(context);
    }

    /**
     * A file for name in the given directory of the external files area. The name may be a URL,
     * so it is encoded into a single path segment.
     */
    public static File getNewGlobalFile(Context context, String directory, String name) {
        return FileUtils2.getFileInExternalDirectory(context, directory, Uri.encode(name));
    }

    /**
     * Deletes the directory and everything in it.
     */
    public static void clearGlobalFiles(Context context, String directory) {
        FileUtils2.deleteExternalDirectory(context, directory);
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        FileUtils2.deleteRecursively(file);
    }
}
