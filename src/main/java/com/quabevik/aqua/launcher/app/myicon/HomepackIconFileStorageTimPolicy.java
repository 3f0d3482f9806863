/*
 * Tells a file-storage trimmer how to shrink the icon directory: a 50 MiB cap, a 0.7 ratio, at
 * most 200 removals at once, file length as the size, and order by ascending last-modified time.
 * Before removal, onPrepareRemoveFiles builds two path lists: files behind icons used in the
 * workspace, and data and thumbnail files of stored my-icon and panel-background records.
 * isRemovableFile keeps any file in either list. The lists are per-instance state, so
 * onPrepareRemoveFiles must run on the same instance before isRemovableFile.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.net.Uri;

import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.util.filestorage.FileStorageTrimPolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HomepackIconFileStorageTimPolicy implements FileStorageTrimPolicy {
	private IconManager iconManager;
	private Workspace workspace;
	
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes, which fits in int arithmetic before widening to long.
	 */
	public static final long STORAGE_MAX_SIZE = 50 * 1024 * 1024;
    public static final float TRIMMING_RATIO = 0.7f;
    public static final int MAX_REMOVE_COUNT_ATONCE = 200;
    
    /**
     * Exact absolute path strings, rebuilt by onPrepareRemoveFiles.
     */
    final List<String> usedIconFiles = new ArrayList<String>();
    final List<String> localIconPaths = new ArrayList<String>();
    private boolean prepareFailed;
    
    public HomepackIconFileStorageTimPolicy(IconManager iconManager, Workspace workspace) {
		this.iconManager  = iconManager;
		this.workspace = workspace;
	}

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
	public long getContentSize(File file) {
		return file.length();
	}

	@Override
	public int compareFiles(File lhs, File rhs) {
		// Comparing explicitly avoids casting a long difference to int, which could flip the sign
		// for timestamps far apart.
		return lhs.lastModified() == rhs.lastModified() ? 0 : (lhs.lastModified() < rhs.lastModified() ? -1 : 1);
	}

	/**
	 * Rebuilds both keep-lists before each trim. On any failure no file is judged removable
	 * until the lists are rebuilt successfully.
	 */
	@Override
	public void onPrepareRemoveFiles() {
		try {
			prepareFailed = false;
			usedIconFiles.clear();
			localIconPaths.clear();

			// Collect the used file
			Set<Uri> usedIconUris = IconUtils.getUsedMyIcons(workspace);
			for (Uri uri : usedIconUris) {
				ImageData imageData = iconManager.getImageData(uri.toString());
				// A used URI with no ImageData has no file to keep.
				if (imageData == null) continue;
				String iconPath = imageData.getData();
				String thumbPath = imageData.getThumb();
				if (iconPath != null)	usedIconFiles.add(iconPath);
				if (thumbPath != null)	usedIconFiles.add(thumbPath);
			}

			//Collect the local file
			ImageDataDao imageDataDao = iconManager.getImageDataDao();
			List<ImageData> imageDataPool = new ArrayList<ImageData>();
			imageDataPool.addAll(imageDataDao.findByTypes(IconManagerConstants.TYPE_MYICON, "image"));
			imageDataPool.addAll(imageDataDao.findByTypes(IconManagerConstants.TYPE_PANELBG, "image"));
			for (ImageData imageData : imageDataPool) {
				// Null data or thumb values may be added; they never match an absolute path.
				localIconPaths.add(imageData.getData());
				localIconPaths.add(imageData.getThumb());
			}
		} catch (Exception e) {
			prepareFailed = true;
		}
	}

	@Override
	public boolean isRemovableFile(File file) {
		// If the file is used icon Or user's file, remain it
		if (prepareFailed) return false;
		String path = file.getAbsolutePath();
		// Matching is exact string equality on ArrayList, so it is linear per call, and stored
		// paths must use the same form as getAbsolutePath.
		boolean notUsed = usedIconFiles.contains(path) ? false : true;
		boolean localIcon = localIconPaths.contains(path);
		return (notUsed && !localIcon) ? true : false;
	}

	@Override
	public void deleteFiles(List<File> files) {
		for (File file : files) {
			file.delete();
		}
	}
}
