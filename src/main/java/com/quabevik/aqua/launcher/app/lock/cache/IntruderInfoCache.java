package com.quabevik.aqua.launcher.app.lock.cache;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.FileCache;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Records of the intruder pictures: for each picture file in DIRECTORY_PATH, the package (or lock
 * type name) and title of what was being unlocked. Keyed by the picture's file name.
 */
public class IntruderInfoCache extends FileCache {

    /**
     * Directory of the intruder pictures. IMAGE_DIRECTORY and imageDirectory are the same path.
     */
    public static final String DIRECTORY_PATH = LauncherApplication.getInstance().getFilesDir().getAbsolutePath() + "/intruder";
    /**
     * Three names for one path, so changing DIRECTORY_PATH changes all of them. It is read at
     * class load, so LauncherApplication must already exist when this class is first used.
     */
    public static final String IMAGE_DIRECTORY = DIRECTORY_PATH;
    public static final String imageDirectory = DIRECTORY_PATH;

    public IntruderInfoCache() {
        // Kept beside the picture directory, so trimming the pictures never removes the records.
        super(LauncherApplication.getInstance().getFilesDir().getAbsolutePath() + "/intruder_info", new Builder());
    }

    public static class IntruderInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String packageName;
        private final String appTitle;
        private final String fileName;

        /**
         * filePath may be a full path; only its file name is kept.
         */
        public IntruderInfo(String packageName, String appTitle, String filePath) {
            this.packageName = packageName;
            this.appTitle = appTitle;
            this.fileName = new File(filePath).getName();
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppTitle() {
            return appTitle;
        }

        public String getFileName() {
            return fileName;
        }
    }

    /**
     * Keyed only by file name, so a second record for the same name replaces the first.
     */
    public synchronized void put(IntruderInfo info) {
        super.put(info.getFileName(), info);
    }

    public synchronized List<IntruderInfo> getIntruderInfos() {
        List<IntruderInfo> infos = new ArrayList<IntruderInfo>();
        for (Object key : keys()) {
            CachedValue<IntruderInfo> value = get(key);
            // Keys whose value is missing or null are skipped, so the list may be shorter than
            // keys().
            if (value != null && value.getValue() != null) {
                infos.add(value.getValue());
            }
        }
        return infos;
    }
}
