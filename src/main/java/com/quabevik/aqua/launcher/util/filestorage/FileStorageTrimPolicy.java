/*
 * Declares the limits, ordering, removability, size measurement and deletion hooks that
 * FileStorageTrimmer reads and calls while trimming a directory.
 */
package com.quabevik.aqua.launcher.util.filestorage;

import java.io.File;
import java.util.List;

public interface FileStorageTrimPolicy {
    long getStroageMaxSize();
    float getTrimmingRatio();
    int getMaxRemoveCountAtOne();
    void onPrepareRemoveFiles();
    long getContentSize(File file);
    int compareFiles(File lhs, File rhs);
    boolean isRemovableFile(File file);
    void deleteFiles(List<File> removeFiles);
}
