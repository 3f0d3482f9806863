/*
 * Holds the names and paths that define a backup's layout, both inside the archive and on the
 * device, plus helpers that resolve and create the directories backup uses. All members are static
 * and nothing is kept between calls.
 */
package com.quabevik.aqua.launcher.app.backup;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class BackupEnv {
    public static final int VERSION = 4;
    public static final String BACKUP_ROOT_DIR_PATH = "buzz_launcher";
    /**
     * Nested one level below BACKUP_ROOT_DIR_PATH; PREV_BACKUP_DST_DIR_PATH points at the root
     * itself.
     */
    public static final String BACKUP_DST_DIR_PATH = BACKUP_ROOT_DIR_PATH + File.separator + "backup";
    public static final String PREV_BACKUP_DST_DIR_PATH = BACKUP_ROOT_DIR_PATH;
    public static final String BACKUP_FILE_EXT_WITH_DOT = ".bbak";

    public static final String BACKUP_DESC_FILE_NAME = "description.xml";
    public static final String BACKUP_WALLPAPER_FILE_NAME = "wallpaper.png";

    public static final String EXTERNAL_FILES_PATH_IN_BACKUP_FILE = "external";
    public static final String INTERNAL_FILES_PATH_IN_BACKUP_FILE = "internal";

    /**
     * Entry paths inside the archive; blob files sit in a subfolder of the database folder.
     */
    public static final String DB_BLOB_FILES_PATH_IN_BACKUP_FILE = "db" + File.separator + "blob";
    public static final String SCREENSHOT_FILES_PATH_IN_BACKUP_FILE = "screenshots";
    public static final String DB_PATH_IN_BACKUP_FILE = "db";

    public static final String APPSEARCH_HISTORY_CACHE_DIR_NAME = "allappshistory";
    public static final String APPDRAWER_FAVORITE_APP_DIR_NAME = "favoritecache";
    public static final String WEBSEARCH_HISTORY_CACHE_DIR_NAME = "websearchhistory";
    public static final String MY_SEARCH_PREF_FILE_NAME = "my_search_item_preference";
    public static final String SCREEN_EFFECTY_IMAGE_CACHE_DIR_NAME = "screen_effect_images";

    public static final String FLOATING_ICON_ITEM_FILE_NAME = "floating_icon";

    /**
     * copyDBToExternal matches database files by whether their names contain this name, and blob
     * files by this prefix.
     */
    public static final String DATABASE_FILE_NAME = "home.db";
    public static final String DATABASE_BLOB_FILE_NAME_PREFIX = "b_";
    public static final String DATABASE_DIR_NAME = "databases";
    public static final String SHARED_PREFS_DIR_NAME = "shared_prefs";

    public static final String FLOATING_FAVORITE_DATABASE_NAME = "floating_favorite.db";
    public static final String APP_LOCK_DATABASE_NAME = "app_lock.db";
    public static final String ADDBUZZ_DATABASE_NAME = "addbuzz.db";

    public static final String INFOBADGE_DATABASE_FILE_NAME = "infobadge.db";
    public static final String APPMATCHING_DATABASE_FILE_NAME = "appmatching.db";

    /**
     * Uses mkdir because the path is a single level under external storage; a failed create is not
     * reported and the File is returned either way.
     */
    public static File getPrevBackupDstDirectory() {
        File backupDir = new File(Environment.getExternalStorageDirectory(), PREV_BACKUP_DST_DIR_PATH);
        if (!backupDir.exists())
            backupDir.mkdir();
        return backupDir;
    }

    /**
     * Needs mkdirs because both the root and its backup subfolder may be missing.
     */
    public static File getBackupDstDirectory() {
        File backupDir = new File(Environment.getExternalStorageDirectory(), BACKUP_DST_DIR_PATH);
        if (!backupDir.exists())
            backupDir.mkdirs();
        return backupDir;
    }

    /**
     * The app's data dir: the parent of its files dir (on a device /data/user/0/<pkg>).
     */
    public static File getInternalDataDir(Context context) {
        return context.getFilesDir().getParentFile();
    }

    /**
     * Falls back to building the usual Android/data/<package>/files path when getExternalFilesDir
     * returns null, then trims it to the package folder.
     */
    public static File getExternalDataDir(Context context) {
        File dataDir = context.getExternalFilesDir(null);
        if (dataDir == null)
            dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/files");

        return getPackageDataRootPath(dataDir, context.getPackageName());
    }

    /**
     * Cuts the path right after the first occurrence of pkgName, or returns null if it does not
     * occur. Example: /sdcard/Android/data/p.q/files with p.q gives /sdcard/Android/data/p.q.
     */
    public static File getPackageDataRootPath(File path, String pkgName) {
        String absPath = path.getAbsolutePath();
        int index = absPath.indexOf(pkgName);
        if (index == -1)
            return null;
        return new File(absPath.substring(0, index + pkgName.length()));
    }

    /**
     * Logs every file under dir depth first, one line per file; directories themselves are not
     * logged.
     */
    public static void logDirs(String dir) {
        File dirFile = new File(dir);
        File[] files = dirFile.listFiles();
        for (File file : files) {
            if (file.isDirectory())
                logDirs(file.getAbsolutePath());
            else
                Log.d("Backup", file.getAbsolutePath());
        }
    }
}
