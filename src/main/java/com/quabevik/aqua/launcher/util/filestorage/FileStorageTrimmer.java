/*
 * Keeps a directory under a size limit by deleting its lowest-ranked top-level entries.
 * trimStorageIfNeeds takes a per-path lock and reads an entry count and total size cached in an
 * XML log file inside the directory. The total is recomputed only when the number of top-level
 * entries differs from the logged count. When the total exceeds the limit, entries are sorted by
 * the policy and collected until enough bytes or the count cap is reached, then handed to the
 * policy to delete. All limits come from the FileStorageTrimPolicy given to the constructor.
 */
package com.quabevik.aqua.launcher.util.filestorage;

import android.util.Log;

import com.quabevik.aqua.launcher.app.myicon.showcase.StorageLog;
import com.quabevik.aqua.launcher.util.FileUtils2;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class FileStorageTrimmer {
    
    private static final boolean DEBUG = false;

    /**
     * Maps an absolute directory path to a shared monitor, so separate trimmer instances on the
     * same directory serialize their trims; entries are never removed.
     */
    private static final Map<String, Object> lockObjects = new HashMap<>();

    private static final String TAG = "FileStorageTrimmer";
    public static final int DEFAULT_MAX_REMOVE_COUNT_ATONCE = 200;
    public static final long DEFAULT_STORAGE_MAX_SIZE = 20 * 1024 * 1024;
    public static final float DEFAULT_TRIMMING_RATIO = 0.7f;

    /**
     * Log kept inside the target directory; removal candidates exclude it, but the entry count in
     * getStorageUsedLog includes it.
     */
    private static final String LOG_FILENAME = ".file_storage_log";

    private File targetDir;

    private final int maxRemoveCountAtOnce;
    private final long storageMaxSize;
    private final float trimmingRatio;
    private FileStorageTrimPolicy trimPolicy;

    /**
     * Limits are copied from the policy once here, so later trims use these values rather than
     * calling the policy's getters again.
     */
    public FileStorageTrimmer(File targetDir, FileStorageTrimPolicy trimPolicy) {
        this.targetDir = targetDir;
        this.storageMaxSize = trimPolicy.getStroageMaxSize();
        this.trimmingRatio = trimPolicy.getTrimmingRatio();
        this.maxRemoveCountAtOnce = trimPolicy.getMaxRemoveCountAtOne();
        this.trimPolicy = trimPolicy;
    }

    /**
     * Guarded by the class monitor because the map is shared by all instances; the same path
     * always yields the same lock object.
     */
    private Object getLockObject(String path) {
        synchronized (FileStorageTrimmer.class) {
            Object lockObj = lockObjects.get(path);
            if (lockObj == null) {
                lockObj = new Object();
                lockObjects.put(path, lockObj);
            }
            return lockObj;
        }
    }

    public void trimStorageIfNeeds() {
        Object lockObj = getLockObject(targetDir.getAbsolutePath());
        synchronized (lockObj) {
            try {
                // With the default policy, 20,971,520 * 0.7 gives a target of 14,680,064 bytes,
                // and trimming starts only when the logged total is above 20,971,520.
                long trimTargetSize = (long) (this.storageMaxSize * this.trimmingRatio);
                long trimmingThresholdSize = this.storageMaxSize;

                StorageLog logger = getStorageUsedLog();
                if (trimmingThresholdSize < logger.getWholeFileSize()) {
                    deleteLowPriorityFiles(logger, trimTargetSize);
                    // Re-reading rewrites the log with the new entry count and total when the
                    // deletion changed the count.
                    logger = getStorageUsedLog();
                }
            } catch (Exception e) {
                // Failures while reading, writing or deleting are logged as warnings and not
                // rethrown to the caller.
                Log.w(TAG, "Error occurred while trimming : ", e);
            }
        }
    }

    public void clear() {
        FileUtils2.deleteRecursively(targetDir);
    }

    /**
     * Requests the excess over the target; for example, a logged total of 22,000,000 against a
     * target of 14,680,064 requests 7,319,936 bytes.
     */
    private void deleteLowPriorityFiles(StorageLog logger, long deletedTargetSize) {
        long requestDelSize = logger.getWholeFileSize() - deletedTargetSize;

        List<File> removeCandidateFiles = getRemovableFiles(requestDelSize);
        if (removeCandidateFiles != null && !removeCandidateFiles.isEmpty()) {
            // Removed through the policy; the default policy deletes directories recursively.
            trimPolicy.deleteFiles(removeCandidateFiles);
        }
    }

    /**
     * Walks the top-level entries in policy order and collects removable ones. Returns null when
     * the directory cannot be listed.
     */
    private List<File> getRemovableFiles(long requestRemoveSize) {
        if (requestRemoveSize <= 0) {
            throw new IllegalArgumentException("remove size is not valid");
        }

        long removeTargetSize = 0;
        File[] targetDirFiles = targetDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.getName().equals(LOG_FILENAME);
            }
        });

        if (targetDirFiles == null) {
            return null;
        }

        Arrays.sort(targetDirFiles, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return trimPolicy.compareFiles(lhs, rhs);
            }
        });
        // The policy hook runs after sorting and before any removability check.
        trimPolicy.onPrepareRemoveFiles();
        List<File> removeTarget = new ArrayList<>();
        for (File targetFile : targetDirFiles) {
            if (trimPolicy.isRemovableFile(targetFile)) {
                // The check comes before adding an entry, so the last entry added can overshoot.
                // With a request of 100 and entries of 60, 50 and 30, the first two are taken
                // (110) and the third is not.
                if (removeTargetSize >= requestRemoveSize) {
                    return removeTarget;
                }

                removeTargetSize += trimPolicy.getContentSize(targetFile);
                removeTarget.add(targetFile);

                // Caps one pass at the policy's count even if the requested size has not been
                // reached; the next trim call continues.
                if (removeTarget.size() >= maxRemoveCountAtOnce) {
                    return removeTarget;
                }
            }
        }
        return removeTarget;
    }

    /**
     * Returns the logged count and total, recomputing the total only when the live top-level entry
     * count differs from the logged count. If files change size but the count stays the same, the
     * cached total goes stale.
     */
    private StorageLog getStorageUsedLog() throws Exception {
        StorageLog out = null;
        out = readStorageLog();

        File[] fileList = targetDir.listFiles();
        int fileCount = 0;
        long wholeFileSize = 0;

        // A directory that is empty or cannot be listed leaves both the count and the total at 0.
        if (fileList != null && fileList.length > 0) {
            fileCount = fileList.length;
            if (out.getFileCount() != fileCount) {
                for (File file : fileList) {
                    wholeFileSize += trimPolicy.getContentSize(file);
                }
            }
        }

        if (out.getFileCount() != fileCount) {
            out.setFileCount(fileCount);
            out.setWholeFileSize(wholeFileSize);
            writeStorageLog(out);
        }

        return out;
    }

    private File getStorageLogFile() {
        return new File(targetDir, LOG_FILENAME);
    }

    private StorageLog readStorageLog() {
        File logFile = getStorageLogFile();
        // Parsed with Simple XML's Persister into a StorageLog.
        if (logFile.exists()) {
            try (FileInputStream is = new FileInputStream(logFile)) {
                Serializer serializer = new Persister();
                return serializer.read(StorageLog.class, is);
            } catch (Exception e) {
                // 기록을 읽지 못하면 새 기록으로 시작한다.
            }
        }
        return new StorageLog();
    }

    /**
     * Overwrites the whole log file with the serialized record.
     */
    private void writeStorageLog(StorageLog logger) throws Exception {
        File logFile = getStorageLogFile();
        FileOutputStream os = new FileOutputStream(logFile);
        Serializer serializer = new Persister();
        serializer.write(logger, os);
        os.close();
    }

}
