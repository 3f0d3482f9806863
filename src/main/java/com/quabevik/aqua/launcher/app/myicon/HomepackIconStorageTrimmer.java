/*
 * Keeps the my-icon directory under a size budget by deleting old icon records that the workspace
 * no longer uses. A hidden XML log in the directory caches the file count and total byte size, and
 * the size is re-summed only when the live count differs from the cached one. trimStorageIfNeeds
 * reads that cache. When the total passes 90% of 100 MB, it picks unused files oldest-first until
 * enough bytes are chosen, deletes the matching ImageData records through IconManager and
 * refreshes the cache. Failures anywhere in a run are logged and swallowed.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.net.Uri;
import android.util.Log;

import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;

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
import java.util.Set;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 *
 * Home Pack can save 100MB icons.
 * This trimmer will determine whether the limit is exceeded or not by a log file (LOG_FILENAME).
 * The log file records the file count and the whole file size of the icon directory.
 *
 */
public class HomepackIconStorageTrimmer {
    private static final String TAG = "HomepackIconStorageTrimmer";
    private static final boolean DEBUG = true;

    private static final long STORAGE_MAX_SIZE = 100 * 1024 * 1024;
    private static final float TRIM_TRIGGERING_RATIO = 0.9f;       // At least 90% of max storage, trimming action can be triggered.
    private static final float TRIMMING_RATIO = 0.7f;     // trim until 70% of max storage size.

    private static final int MAX_REMOVE_ICON_COUNT_ATONCE = 100;  // remove icon file, up to this value at once.

    private static final String LOG_FILENAME = ".used_storage_info";

    /**
     * Supplies the icon directory, the image-data lookups and the delete call; this class never
     * deletes a file itself.
     */
    private IconManager iconManager;

    private Workspace workspace;  // used for checking currently used uris.

    private File myIconDir;

    public HomepackIconStorageTrimmer(IconManager iconManager, Workspace currentWorkspace) {
        this.iconManager = iconManager;
        this.myIconDir = iconManager.getMyIconDir();
        this.workspace = currentWorkspace;
    }

    // Read log file and check used storage size. If used storage size is bigger than TRIM_TRIGGERING_RATIO of STORAGE_MAX_SIZE, then trim storage.
    public void trimStorageIfNeeds() {
        // Both limits are computed in float and truncated: 104857600 * 0.9f gives 94371840 bytes
        // to trigger, and 104857600 * 0.7f gives 73400320 bytes to trim down to.
        long maxStorageSize = (long)(STORAGE_MAX_SIZE * TRIM_TRIGGERING_RATIO);
        long thresholdSize = (long)(STORAGE_MAX_SIZE * TRIMMING_RATIO);

        try {
            HomepackMyIconStorageLog usedStorage = getStorageUsedLog();
            if (DEBUG) Log.d(TAG, "checked storage log : " + usedStorage);

            // The test is strictly greater, so a total of exactly 94371840 does not trigger. The
            // trigger lies above the 73400320 target, so the removeSize passed on is positive on
            // this path.
            if (maxStorageSize < usedStorage.getWholeFileSize()) {
                long startTimeMs = System.currentTimeMillis();
                if (DEBUG) Log.d(TAG, "Start trimming...threshold size : " + maxStorageSize);
                deleteLowPriorityIcons(usedStorage, thresholdSize);

                // Re-reading recomputes the total only if deletions changed the file count; here
                // the value is used just for logging.
                usedStorage = getStorageUsedLog();

                if (DEBUG) Log.d(TAG, "Updated storage log : " + usedStorage);
                if (DEBUG) Log.d(TAG, "Trim execute time is : " + (System.currentTimeMillis() - startTimeMs) + "ms");
            }

        } catch (Exception e) {
            // Catches everything, including the IllegalArgumentException from
            // getRemoveCandidateFiles and I/O errors while writing the log, so a failed trim never
            // reaches the caller.
            Log.w(TAG, "Error occurred while trimming : ", e);
        }

    }

    /**
     * Collects the data and thumb paths still referenced by the workspace and asks for enough
     * unreferenced files to cover the excess. It then deletes each record of the two my-icon types
     * whose data or thumb path is among those files.
     */
    private void deleteLowPriorityIcons(HomepackMyIconStorageLog usedStorage, long thresholdSize) {
        List<String> usedIconFilePaths = new ArrayList<String>(); // this filepath list has icon or thumb file path

        Set<Uri> usedIconUris = IconManager.getUsedMyIcons(workspace);
        for (Uri iconUri : usedIconUris) {
            ImageData data = iconManager.getImageData(iconUri.toString());
            String iconPath = data.getData();
            String thumbPath = data.getThumb();

            if (iconPath != null) {
                usedIconFilePaths.add(iconPath);
            }
            if (thumbPath != null) {
                usedIconFilePaths.add(thumbPath);
            }
        }

        // Example: a cached total of 99614720 bytes (95 MB) minus 73400320 asks for 26214400 bytes
        // (25 MB) to be freed.
        long removeSize = usedStorage.getWholeFileSize() - thresholdSize;  // Make sure removeSize is bigger than 0

        List<String> removeCandidates = getRemoveCandidateFiles(removeSize, usedIconFilePaths);  // removeCandidates has icon or thumb file path list

        if (removeCandidates != null && !removeCandidates.isEmpty()) {
            ImageDataDao dao = this.iconManager.getImageDataDao();

            List<ImageData> myIcons = new ArrayList<ImageData>();
            myIcons.addAll(dao.findByTypes(IconManager.TYPE_MYICON, "myicon"));
            myIcons.addAll(dao.findByTypes(IconManager.TYPE_PANELBG, "myicon"));

            int removeCnt = 0;

            // Records are visited in DAO order, not by file age, and a candidate file with no
            // matching record stays on disk.
            for (ImageData imageData : myIcons) {
                // The count check runs before each record, so the loop stops only once the count
                // exceeds 100, which allows up to 101 deletions in one run.
                if (removeCandidates.isEmpty()) {
                    // Nothing to remove, exit loop
                    break;
                } else if (removeCnt > MAX_REMOVE_ICON_COUNT_ATONCE) {
                    // We cannot remove more
                    break;
                }

                String iconPath = imageData.getData();
                String thumbPath = imageData.getThumb();

                // A record qualifies if either of its paths was chosen; matching is exact string
                // equality against the absolute paths from the directory listing.
                boolean removeable = removeCandidates.contains(iconPath) || removeCandidates.contains(thumbPath);

                if (removeable) {
                    iconManager.deleteIcon(imageData.getUri());
                    // Both paths are dropped so a later record sharing one of them is not deleted
                    // too, and so the list empties once all chosen files are covered.
                    removeCandidates.remove(iconPath);
                    removeCandidates.remove(thumbPath);

                    removeCnt++;
                    if (DEBUG) Log.d(TAG, "Delete icon (" + imageData.getUri() + "), iconPath : " + iconPath + ", thumbPath : " + thumbPath);
                }
            }
        } else {
            if (DEBUG) Log.d(TAG, "There is no removeable icons, so we can't do anything");
        }

    }

    /**
     * Lists the directory without the log file and sorts it by lastModified, oldest first. It then
     * takes unused files until their summed length reaches removeSize, and returns null if the
     * directory cannot be listed. Example: for 25 MB with unused files of 10, 10 and 10 MB, all
     * three are taken, reaching 30 MB.
     */
    private List<String> getRemoveCandidateFiles(long removeSize, List<String> usedIconFilePaths) {
        if (removeSize <= 0) {
            throw new IllegalArgumentException("remove size is not valid");
        }

        long removeCandidateTotalSize = 0;
        List<String> removeCandidates = new ArrayList<String>();

        File[] myIcons = this.myIconDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.getName().equals(LOG_FILENAME)) return false;
                return true;
            }
        });

        if (myIcons != null) {
            Arrays.sort(myIcons, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.lastModified() == b.lastModified() ? 0 :
                            a.lastModified() < b.lastModified() ? -1 : 1;
                }
            });

            for (File iconFile : myIcons) {
                if (removeCandidateTotalSize >= removeSize) {
                    break;
                }

                if (!usedIconFilePaths.contains(iconFile.getAbsolutePath())) {
                    removeCandidateTotalSize += iconFile.length();
                    removeCandidates.add(iconFile.getAbsolutePath());
                }
            }
        } else {
            removeCandidates = null;
        }

        return removeCandidates;
    }

    /**
     * Counts every entry in the directory, the log file included, and re-sums all lengths only
     * when that count differs from the cached one; otherwise the cached total is returned even if
     * file sizes changed. An empty or unlistable directory gives count 0 and, if the cache said
     * otherwise, a stored total of 0.
     */
    private HomepackMyIconStorageLog getStorageUsedLog() throws Exception {
        int fileCount = 0;
        long totalSize = 0;

        HomepackMyIconStorageLog savedStorage = readStorageLog();

        File[] myIcons = myIconDir.listFiles();
        if (myIcons != null && myIcons.length > 0) {
            fileCount = myIcons.length;

            if (savedStorage.getFileCount() != fileCount) {  // If storage file count has changed...
                for (File file : myIcons) {
                    totalSize += file.length();
                }
            }
        }

        if (savedStorage.getFileCount() != fileCount) {   // If icon dir files changed, then update log
            savedStorage.setFileCount(fileCount);
            savedStorage.setWholeFileSize(totalSize);

            writeStorageLog(savedStorage);
        }

        return savedStorage;
    }

    private File getStorageLogFile() {
        return new File(myIconDir, LOG_FILENAME);
    }

    /**
     * A missing or unparsable log falls back to a zeroed one, whose count of 0 forces a full
     * re-sum for any non-empty directory.
     */
    private HomepackMyIconStorageLog readStorageLog() {
        File logFile = getStorageLogFile();

        if (logFile.exists()) {
            try (InputStream is = new FileInputStream(logFile)) {
                Serializer serializer = new Persister();
                return serializer.read(HomepackMyIconStorageLog.class, is);
            } catch (Exception ignore) {
            }
        }

        return new HomepackMyIconStorageLog();  // create new one
    }

    private void writeStorageLog(HomepackMyIconStorageLog data) throws Exception {
        File logFile = getStorageLogFile();

        OutputStream os = new FileOutputStream(logFile);
        Serializer serializer = new Persister();
        serializer.write(data, os);
        os.close();
    }

}
