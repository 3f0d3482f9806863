/*
 * Caps a directory at a configurable byte size by deleting its oldest files. As in the icon
 * trimmer, a hidden XML log caches the entry count and total size, and the size is re-summed only
 * when the count changes. trimStorageIfNeeds starts once the cached total exceeds the full
 * maximum. It then deletes files oldest-first until the excess over the trimming target is covered
 * or the per-run count limit is reached, and refreshes the cache. No file is spared for being in
 * use.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.util.Log;

import com.quabevik.aqua.launcher.util.FileUtils2;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class FileStorageTrimmer {
    private static final String TAG = "FileStorageTrimmer";
    private static final boolean DEBUG = true;

    /**
     * 20 * 1024 * 1024 = 20971520 bytes; with the 0.7 default, trimming aims at 14680064 bytes.
     */
    public static final long DEFAULT_STORAGE_MAX_SIZE = 20 * 1024 * 1024;
    public static final float DEFAULT_TRIMMING_RATIO = 0.7f;     // trim until 70% of max storage size
    public static final int DEFAULT_MAX_REMOVE_COUNT_ATONCE = 200;  // remove file, up to this value at once

    private static final String LOG_FILENAME = ".file_storage_log";

    private final long storageMaxSize;
    private final float trimmingRatio;
    private final int maxRemoveCountAtOnce;

    private File targetDir;

    public FileStorageTrimmer(File targetDir) {
        this(targetDir,
                DEFAULT_STORAGE_MAX_SIZE,
                DEFAULT_TRIMMING_RATIO,
                DEFAULT_MAX_REMOVE_COUNT_ATONCE);
    }

    public FileStorageTrimmer(File targetDir, long storageMaxSize, float trimmingRatio, int maxRemoveCountAtOnce) {
        this.targetDir = targetDir;
        this.storageMaxSize = storageMaxSize;
        this.trimmingRatio = trimmingRatio;
        this.maxRemoveCountAtOnce = maxRemoveCountAtOnce;
    }

    // Read log file and check used storage size. If used storage size is bigger than storageMaxSize, then trim storage.
    public void trimStorageIfNeeds() {
        try {
            long maxStorageSize = storageMaxSize;
            // Float multiply, then truncate. A trimmingRatio of 1 or more makes the excess zero or
            // negative whenever a trim starts, so getRemoveCandidateFiles throws and the catch
            // below only logs it.
            long thresholdSize = (long) (storageMaxSize * trimmingRatio);

            StorageLog usedStorage = getStorageUsedLog();
            if (DEBUG) Log.d(TAG, "checked storage log : " + usedStorage);

            // Triggers strictly above storageMaxSize itself, with no earlier ratio like the icon
            // trimmer's 90%.
            if (maxStorageSize < usedStorage.getWholeFileSize()) {
                long startTimeMs = System.currentTimeMillis();
                if (DEBUG) Log.d(TAG, "Start trimming...threshold size : " + maxStorageSize);
                deleteLowPriorityFiles(usedStorage, thresholdSize);

                usedStorage = getStorageUsedLog();

                if (DEBUG) Log.d(TAG, "Updated storage log : " + usedStorage);
                if (DEBUG) Log.d(TAG, "Trim execute time is : " + (System.currentTimeMillis() - startTimeMs) + "ms");
            }

        } catch (Exception e) {
            Log.w(TAG, "Error occurred while trimming : ", e);
        }
    }

    /**
     * Removes targetDir through FileUtils2, together with the log file inside it.
     */
    public void clear() {
        FileUtils2.deleteRecursively(this.targetDir);
    }

    private void deleteLowPriorityFiles(StorageLog usedStorage, long thresholdSize) {
        // Example with the defaults: a cached 23068672 bytes (22 MB) minus 14680064 asks for
        // 8388608 bytes (8 MB).
        long removeSize = usedStorage.getWholeFileSize() - thresholdSize;  // Make sure removeSize is bigger than 0

        List<File> removeCandidates = getRemoveCandidateFiles(removeSize);  // removeCandidates has the oldest files of the target dir

        if (removeCandidates != null && !removeCandidates.isEmpty()) {
            for (File file : removeCandidates) {
                // The delete result is ignored; whatever remains is picked up by the count
                // comparison in the next getStorageUsedLog.
                file.delete();
            }
        } else {
            if (DEBUG) Log.d(TAG, "There is no removeable icons, so we can't do anything");
        }
    }

    /**
     * Takes files oldest lastModified first, and the file that crosses removeSize is still taken,
     * so the total can overshoot. It stops at removeSize or at maxRemoveCountAtOnce entries,
     * whichever comes first; with the default 200 and many 10 KB files, only 200 (about 2 MB) go
     * in one run.
     */
    private List<File> getRemoveCandidateFiles(long removeSize) {
        if (removeSize <= 0) {
            throw new IllegalArgumentException("remove size is not valid");
        }

        long removeCandidateTotalSize = 0;
        List<File> removeCandidates = new ArrayList<File>();

        File[] storageFiles = this.targetDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.getName().equals(LOG_FILENAME)) return false;
                return true;
            }
        });

        if (storageFiles != null) {
            Arrays.sort(storageFiles, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.lastModified() == b.lastModified() ? 0 :
                            a.lastModified() < b.lastModified() ? -1 : 1;
                }
            });

            for (File file : storageFiles) {
                if (removeCandidateTotalSize >= removeSize) {
                    break;
                }

                removeCandidateTotalSize += file.length();
                removeCandidates.add(file);

                if (removeCandidates.size() >= maxRemoveCountAtOnce) {
                    break;
                }
            }

        } else {
            removeCandidates = null;
        }

        return removeCandidates;
    }

    /**
     * Same caching rule as the icon trimmer: the entry count includes the log file, and lengths
     * are re-summed only when the count differs from the cached value.
     */
    private StorageLog getStorageUsedLog() throws Exception {
        int fileCount = 0;
        long totalSize = 0;

        StorageLog savedStorage = readStorageLog();

        File[] myIcons = this.targetDir.listFiles();
        if (myIcons != null && myIcons.length > 0) {
            fileCount = myIcons.length;

            if (savedStorage.getFileCount() != fileCount) {  // If storage file count has changed...
                for (File file : myIcons) {
                    totalSize += file.length();
                }
            }
        }

        if (savedStorage.getFileCount() != fileCount) {   // If target dir files changed, then update log
            savedStorage.setFileCount(fileCount);
            savedStorage.setWholeFileSize(totalSize);

            writeStorageLog(savedStorage);
        }

        return savedStorage;
    }

    private File getStorageLogFile() {
        return new File(this.targetDir, LOG_FILENAME);
    }

    /**
     * A missing or unparsable log gives a zeroed StorageLog, which forces a re-sum for any
     * non-empty directory.
     */
    private StorageLog readStorageLog() {
        File logFile = getStorageLogFile();

        if (logFile.exists()) {
            try (InputStream is = new FileInputStream(logFile)) {
                Serializer serializer = new Persister();
                return serializer.read(StorageLog.class, is);
            } catch (Exception ignore) {
            }
        }

        return new StorageLog();  // create new one
    }

    private void writeStorageLog(StorageLog data) throws Exception {
        File logFile = getStorageLogFile();

        OutputStream os = new FileOutputStream(logFile);
        Serializer serializer = new Persister();
        serializer.write(data, os);
        os.close();
    }

}
