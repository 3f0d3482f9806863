/*
 * Collects absolute paths of loadable backups in the backup directory, first moving backups from
 * the previous backup directory into it. A file counts as loadable only when its name ends in
 * .bbak, it opens as a BackupFile and its description names this app's package. The same filter
 * serves both the move and the listing, so unloadable files stay in the old directory.
 */
package com.quabevik.aqua.launcher.app.backup;

import android.content.Context;
import android.util.Log;

import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackupListBuilder {
	public static final String TAG = "BackupListBuilder";
	
	private Context context;
	
	public BackupListBuilder(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns an empty list when listFiles gives null, as it does for a missing or unreadable
	 * directory; the order is whatever listFiles returns.
	 */
	public List<String> getBackupFiles() {
        movePrevBackupFiles();

		File backupDir = BackupEnv.getBackupDstDirectory();
		File[] backupFiles = backupDir.listFiles(fileFilter);
		List<String> backupFilePaths = new ArrayList<String>();
		if (backupFiles != null) {
			for (File file : backupFiles) {
				backupFilePaths.add(file.getAbsolutePath());
			}
		}
		return backupFilePaths;
	}

    private void movePrevBackupFiles() {
        File dstDir = BackupEnv.getBackupDstDirectory();
        File prevDstDir = BackupEnv.getPrevBackupDstDirectory();

        File[] prevBackupFiles = prevDstDir.listFiles(fileFilter);
        if (prevBackupFiles != null) {
            for (File srcBackupfile : prevBackupFiles) {
                // String.replace swaps every occurrence of the old directory path, not just the
                // leading one; e.g. <old>/b.bbak becomes <new>/b.bbak.
                String dstFilePath = srcBackupfile.getAbsolutePath().replace(prevDstDir.getAbsolutePath(), dstDir.getAbsolutePath());
                File destBackupFile = new File(dstFilePath);
                FileUtils.copyFile(srcBackupfile, destBackupFile);
                // The source is deleted only when the copy exists as a file of the same length, so
                // a failed or short copy leaves the original for the next call.
                if (destBackupFile.isFile() && destBackupFile.length() == srcBackupfile.length()) {
                    srcBackupfile.delete();
                }
            }
        }
    }
	
	/**
	 * Opens every candidate to read its description, so each .bbak file costs one archive open;
	 * files that throw while opening are logged and rejected.
	 */
	private FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            if (file.getName().endsWith(".bbak")) {
            	boolean isBackupLoadable = false;
            	BackupFile zfile = null;
            	try {
            		zfile = new BackupFile(file);
            		isBackupLoadable = zfile.getBackupDescription().getAppPackageName().equals(context.getPackageName());
            	} 
            	catch(Exception e) {
            		e.printStackTrace();
            		Log.d(TAG, "Unsupported backup file detected : " + file.getAbsolutePath());
            	} finally {
            		if (zfile != null) {
            			try {
							zfile.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
            		}
            	}
            	return isBackupLoadable;
            }
            return false;
        }
    };
}
