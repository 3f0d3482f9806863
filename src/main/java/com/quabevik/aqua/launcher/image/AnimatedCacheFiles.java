package com.quabevik.aqua.launcher.image;

import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.io.File;

/**
 * Where the decoded frames of an animated image are kept: one PNG a frame, in the application's
 * cache folder, named after the image file's path and the frame index.
 */
public class AnimatedCacheFiles {

    private static File getCacheDir() {
        // The folder is made again whenever it is missing, for example after the system clears the
        // cache.
        File dir = new File(LauncherApplication.getInstance().getCacheDir(), "animated_frames");
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    private static String getPrefix(String imagePath) {
        // The hash of the full path keeps files of the same name in different folders apart. For
        // example, frame 3 of /a/x.png is "<hash>_x.png_3.png".
        return Integer.toHexString(imagePath.hashCode()) + "_" + new File(imagePath).getName() + "_";
    }

    public static File getCacheFile(File imageFile, int frameIndex) {
        return new File(getCacheDir(), getPrefix(imageFile.getAbsolutePath()) + frameIndex + ".png");
    }

    /**
     * Deletes every cached frame of the image at imagePath.
     */
    public static void deleteCachedFrames(String imagePath) {
        if (imagePath == null)
            return;
        // The path is made absolute so the prefix matches the one getCacheFile builds.
        String prefix = getPrefix(new File(imagePath).getAbsolutePath());
        File[] files = getCacheDir().listFiles();
        // Null when the folder can't be listed.
        if (files == null)
            return;
        for (File file : files) {
            if (file.getName().startsWith(prefix))
                file.delete();
        }
    }
}
