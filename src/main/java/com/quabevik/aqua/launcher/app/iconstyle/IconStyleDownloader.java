/*
 * Downloads icon style images from the Homepackbuzz API into per-style folders and keeps the local
 * copies in step with the server's list. downloadIconStyle fetches one style, and updateIconStyles
 * asks for changes newer than the newest cached style and applies them through
 * applyIconStyleListChanges. Both build each style's folder with createIconStyleResources, which
 * writes icon-style.json last, and then tell IconStyleInfoCache to reload from disk. Download
 * failures from LoadIconRunnable are collected in loadIconErrorPool and rethrown to the caller.
 * Every public method locks on the class object, so these operations run one at a time.
 */
package com.quabevik.aqua.launcher.app.iconstyle;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleInfo;
import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleListWithUpdateResult;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.filestorage.FileStorageTrimmer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class IconStyleDownloader {
	private static final String TITLE_IMAGE_LOCAL_FILENAME = "title.png";
	private static final String BASE_IMAGE_LOCAL_FILENAME = "base.png";
	private static final String OVERLAY_IMAGE_LOCAL_FILENAME = "overlay.png";
	private static final String MASK_IMAGE_LOCAL_FILENAME = "mask.png";
	
	/**
	 * Filled from LoadIconRunnable, which may run on pool threads, so every read and write
	 * synchronizes on the list; firstError looks only at the first entry.
	 */
	private final List<Exception> loadIconErrorPool = new ArrayList<Exception>();

	public void downloadIconStyle(Context context, String iconStyleUri) throws Exception {
		// The class-level lock is shared with isValid and updateIconStyles, so it serializes work
		// across all instances; the lock is reentrant, so isValid can be called while
		// updateIconStyles already holds it.
		synchronized (IconStyleDownloader.class) {
			String styleId = IconUtils.getStyleIdFromUri(iconStyleUri);
			
			trimFileStorage(context);
			
			HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
			
			IconStyleInfo styleInfo = api.getIconStyleById(styleId);
			
			// A null pool makes the four image downloads run on this thread, so a failed download
			// is thrown here before icon-style.json is written.
			createIconStyleResources(context, styleInfo, null);
			
			// The cache only learns about the new folder by reading icon-style.json files again.
			IconStyleInfoCache.getInstance().refreshCacheFromDisk();
		}
	}
	
	public boolean isValid(Context context, String iconStyleUri) {
		synchronized (IconStyleDownloader.class) {
			boolean isExist = false;
			String styleId = IconUtils.getStyleIdFromUri(iconStyleUri);
			
			IconStyleInfo styleInfo = IconStyleInfoCache.getInstance().getIconStyle(styleId);
			if (styleInfo != null) {
				File styleStorage = IconStyleInfoCache.getStyleStorage(context, styleInfo.getId());
				// A style is valid only when it is cached and each filename it records exists in
				// its folder; isResourceExist treats an empty filename as present, so a style with
				// no mask image can still pass.
				if(isResourceExist(styleStorage, styleInfo.getTitleImageFilename()) &&
					isResourceExist(styleStorage, styleInfo.getBaseImageFilename()) &&
					isResourceExist(styleStorage, styleInfo.getMaskImageFilename()) &&
					isResourceExist(styleStorage, styleInfo.getOverlayImageFilename())) {
						isExist = true;
				}
			}
			return isExist;
		}
	}
	
	private boolean isResourceExist(File styleStorage, String filename) {
		if(!TextUtils.isEmpty(filename)) {
			File localFile = new File(styleStorage, filename);
			if (!localFile.exists()) {
				return false;
			}
		}
		return true;
	}
	
	public void updateIconStyles(Context context) throws Exception {
		synchronized (IconStyleDownloader.class) {
			HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
			
			// Stays 0 when nothing is cached, so the server is asked for every change since time
			// 0; with cached dates 10 and 25 the request uses 25.
			long recentUpdatedTime = 0;
			
			List<IconStyleInfo> styleInfos = IconStyleInfoCache.getInstance().getSortedAllIconStyles();
			for( IconStyleInfo info : styleInfos ) {
				long dateUpdated = info.getDateUpdated();
				if( recentUpdatedTime < dateUpdated ) {
					recentUpdatedTime = dateUpdated;
				}
			}
			
			IconStyleListWithUpdateResult result = api.getIconStyleWithUpdateResult(recentUpdatedTime);
			// Storage is trimmed and a pool is created only when the server reports a change.
			if( result.isUpdated() ) {
				trimFileStorage(context);
				
				// Four worker threads share the downloads; applyIconStyleListChanges shuts the
				// pool down and waits for it.
				ExecutorService threadPool = Executors.newFixedThreadPool(4);
				applyIconStyleListChanges(context, styleInfos, result.getContent(), threadPool);
				
				IconStyleInfoCache.getInstance().refreshCacheFromDisk();
			}
		}
	}
	
	/**
	 * Deletes and recreates the style folder, so files from an older version never survive a
	 * rebuild.
	 */
	private void createIconStyleResources(Context context, IconStyleInfo styleInfo, ExecutorService threadPool) throws Exception {
		File styleStorage = IconStyleInfoCache.getStyleStorage(context, styleInfo.getId());
		if(styleStorage.exists()) {
			FileUtils2.deleteRecursively(styleStorage);
		}
		styleStorage.mkdirs();
		
		String titleImageUrl = styleInfo.getTitleImage(); 
		if (!TextUtils.isEmpty(titleImageUrl)) {
			// The local name is recorded before the download so the JSON written below points
			// isValid and IconStyleDrawHelper at the saved file.
			styleInfo.setTitleImageFilename(TITLE_IMAGE_LOCAL_FILENAME);
			downloadResourceFile(styleStorage,
								titleImageUrl,
								TITLE_IMAGE_LOCAL_FILENAME,
								threadPool);
		}
		
		String baseImageUrl = styleInfo.getBaseImage();
		if (!TextUtils.isEmpty(baseImageUrl)) {
			styleInfo.setBaseImageFilename(BASE_IMAGE_LOCAL_FILENAME);
			downloadResourceFile(styleStorage, 
								baseImageUrl, 
								BASE_IMAGE_LOCAL_FILENAME,
								threadPool);
		}
		
		String overlayImageUrl = styleInfo.getOverlayImage();
		if (!TextUtils.isEmpty(overlayImageUrl)) {
			styleInfo.setOverlayImageFilename(OVERLAY_IMAGE_LOCAL_FILENAME);
			downloadResourceFile(styleStorage, 
								overlayImageUrl, 
								OVERLAY_IMAGE_LOCAL_FILENAME,
								threadPool);
		}
		
		String maskImageUrl = styleInfo.getMaskImage();
		if (!TextUtils.isEmpty(maskImageUrl)) {
			styleInfo.setMaskImageFilename(MASK_IMAGE_LOCAL_FILENAME);
			downloadResourceFile(styleStorage, 
								maskImageUrl, 
								MASK_IMAGE_LOCAL_FILENAME,
								threadPool);
		}
		
		// With a pool the downloads may still be running, so the error check is left to
		// applyIconStyleListChanges.
		Exception inlineError = threadPool == null ? firstError() : null;
		if (inlineError != null) {
			throw inlineError;
		}
		
		// The JSON is written last because IconStyleInfoCache only loads folders that contain this
		// file.
		File informationFile = IconStyleInfoCache.getInformationFile(styleStorage);
		FileOutputStream fos = new FileOutputStream(informationFile);
		styleInfo.writeToJson(fos);
		
		fos.close();
	}
	
	/** The first download error recorded, or null. */
	private Exception firstError() {
		synchronized ( loadIconErrorPool ) {
			return loadIconErrorPool.isEmpty() ? null : loadIconErrorPool.get(0);
		}
	}
	
	/**
	 * With a null pool the download runs inline and its error is added to the error pool, which
	 * createIconStyleResources then checks.
	 */
	private void downloadResourceFile( File styleStorage, String url, String localFileName, ExecutorService threadPool) {
		LoadIconRunnable loadIconRunnable = new LoadIconRunnable(styleStorage, url , localFileName);
		if(threadPool != null) {
			threadPool.execute(loadIconRunnable);
		}
		else {
			loadIconRunnable.run();
		}
	}
	
	private class LoadIconRunnable implements Runnable {
		private File styleStorage;
		private String url;
		private String localFileName;
		
		public LoadIconRunnable(File styleStorage, String url, String localFileName) {
			this.styleStorage = styleStorage;
			this.url = url;
			this.localFileName = localFileName;
		}
		
		@Override
		public void run() {
			try {
				HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
				
				File localFile = new File(styleStorage, localFileName);
				api.downloadFile(Uri.parse(url), localFile, null);
				
			} catch (Exception e) {
				synchronized( loadIconErrorPool ) {
					loadIconErrorPool.add(e);
				}
			}
		}
	}
	
	private void applyIconStyleListChanges(Context context, List<IconStyleInfo> currentCachedInfos, List<IconStyleInfo> newList, ExecutorService threadPool )
			throws Exception {
		List<IconStyleInfo> removedList = new ArrayList<IconStyleInfo>();
		List<IconStyleInfo> addedList = new ArrayList<IconStyleInfo>();
		
		// Example: cached A (updated 1) and B, new list A (updated 2) and C: B is removed, A is
		// removed and added again, and the loop below adds C.
		for (IconStyleInfo info : currentCachedInfos) {
			IconStyleInfo searchedInfo = getStyleFromList(newList, info.getId());
			
			boolean isRemoved = (searchedInfo == null);
			if (isRemoved) {
				removedList.add(info);
				continue;
			}
			
			// Outdated or incomplete styles are deleted and downloaded again
			Uri uri = IconUtils.buildIconStyleIconUri(info.getId());
			if (info.getDateUpdated() != searchedInfo.getDateUpdated() || !isValid(context, uri.toString()) ) {
				removedList.add(info);
				addedList.add(searchedInfo);
			}
		}
		
		for (IconStyleInfo info : newList) {
			if (getStyleFromList(currentCachedInfos, info.getId()) == null) {
				addedList.add(info);
			}
		}
		
		// Deletion runs before creation, so a style that is both removed and added is deleted and
		// then rebuilt.
		for (IconStyleInfo info : removedList) {
			File styleStorage = IconStyleInfoCache.getStyleStorage(context, info.getId());
			FileUtils2.deleteRecursively(styleStorage);
		}
		
		for (IconStyleInfo info : addedList) {
			createIconStyleResources(context, info, threadPool);
		}
		
		if(threadPool != null) {
			threadPool.shutdown();
			try {
				// Checks the error pool once per second while tasks run; the first error stops the
				// remaining downloads and is thrown. Errors arriving after the last check are
				// thrown once all tasks have finished.
				while ( !threadPool.awaitTermination(1, TimeUnit.SECONDS) ) {
					Exception error = firstError();
					if( error != null ) {
						threadPool.shutdownNow();
						throw error;
					}
				}
				Exception error = firstError();
				if( error != null ) {
					throw error;
				}
			} catch (InterruptedException interruptedException) {
				threadPool.shutdownNow();
				throw interruptedException;
			}
		}
	}
	
	/**
	 * Linear search that returns the first entry whose id matches, or null.
	 */
	private IconStyleInfo getStyleFromList(List<IconStyleInfo> styleList, String styleId) {
		for (IconStyleInfo styleInfo : styleList) {
			if (styleInfo.getId().equals(styleId))
				return styleInfo;
		}
		return null;
	}
	
	/**
	 * Passes the storage root to a FileStorageTrimmer, with a policy that spares the folder of the
	 * style chosen in the workspace preference.
	 */
	private void trimFileStorage(Context context) {
		File cacheDir = IconStyleInfoCache.getStorage(context);
		String iconStyleUri = HomePrefs.WORKSPACE_DISPLAY_OPTION_ICONSTYLE.getValue(context);
		new FileStorageTrimmer(cacheDir, new IconStyleStorageTrimPolicy(context, iconStyleUri));
	}
}
