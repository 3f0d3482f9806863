/*
 * Supplies fixed trimming settings for FileStorageTrimmer: a 20 MiB limit, trimming down to 70
 * percent of it, and at most 200 entries removed per pass. Every entry counts as removable, and
 * entries with older modification times sort first. Directory sizes are summed recursively, and
 * each chosen entry is deleted recursively.
 */
package com.quabevik.aqua.launcher.util.filestorage;

import com.quabevik.aqua.launcher.util.FileUtils2;

import java.io.File;
import java.util.List;

public class DefaultFileStorageTimPolicy implements FileStorageTrimPolicy {

    /**
     * 20 * 1024 * 1024 is 20,971,520 bytes, which fits in int arithmetic before being widened to
     * long.
     */
    public static final long STORAGE_MAX_SIZE = 20 * 1024 * 1024;
    public static final float TRIMMING_RATIO = 0.7f;
    public static final int MAX_REMOVE_COUNT_ATONCE = 200;

    @Override
    public long getStroageMaxSize() {
        return STORAGE_MAX_SIZE;
    }

    @Override
    public float getTrimmingRatio() {
        return TRIMMING_RATIO;
    }

    @Override
    public int getMaxRemoveCountAtOne() {
        return MAX_REMOVE_COUNT_ATONCE;
    }

    @Override
    public void onPrepareRemoveFiles() {
    }

    @Override
    public long getContentSize(File file) {
        return file.isDirectory() ? getFolderContentSize(file) : file.length();
    }

    @Override
    public int compareFiles(File lhs, File rhs) {
        // Sorts ascending by last-modified time so the oldest entries are picked for removal
        // first; equal times compare as 0.
        return lhs.lastModified() == rhs.lastModified() ? 0 : (lhs.lastModified() < rhs.lastModified() ? -1 : 1);
    }

    @Override
    public boolean isRemovableFile(File file) {
        return true;
    }

    @Override
    public void deleteFiles(List<File> removeFiles) {
        for (File removeFile : removeFiles) {
            FileUtils2.deleteRecursively(removeFile);
        }
    }

    /**
     * Sums file lengths under the folder, recursing into subfolders; a folder whose listFiles
     * returns null adds 0.
     */
    private long getFolderContentSize(File folder) {
        long ret = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files)
                ret += file.isDirectory() ? getFolderContentSize(file) : file.length();
        }
        return ret;
    }

}
