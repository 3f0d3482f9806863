/*
 * Keeps the icon style info read from each style folder's icon-style.json in one shared map.
 * Loading runs on the general thread pool and starts when the singleton is built and on every
 * refreshCacheFromDisk. Readers wait on the object's monitor until dataLoaded is set, so they
 * never see a half-built map. The static helpers give the storage layout used by the downloader,
 * drawer and trim policy.
 */
package com.quabevik.aqua.launcher.app.iconstyle;

import android.content.Context;

import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleInfo;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconStyleInfoCache {
	private static final String CACHE_DIR = "icon_style"; 
	private static final String INFO_FILE_NAME = "icon-style.json";
	private static IconStyleInfoCache singletonInstance;
	
	/**
	 * Resolves to icon_style under the app's external files folder and creates it if it is
	 * missing.
	 */
	public static File getStorage(Context context) {
		File cacheDir = new File(context.getExternalFilesDir(null), CACHE_DIR);
		if(!cacheDir.exists())cacheDir.mkdirs();
		return cacheDir;
	}
	
	public static File getStyleStorage(Context context, String styleId) {
		File styleStorage = getStorage(context);
		return new File( styleStorage, styleId );
	}
	
	/**
	 * Double-checked creation; the first call also starts the first disk load.
	 */
	public static IconStyleInfoCache getInstance() {
		if( singletonInstance == null ) {
			synchronized (IconStyleInfoCache.class) {
				if( singletonInstance == null ) {
					singletonInstance = new IconStyleInfoCache();
				}
			}
		}
		return singletonInstance;
	}
	
	private boolean dataLoaded = false;
	private Map<String, IconStyleInfo> iconStyleInfoCache = new HashMap<String, IconStyleInfo>();
	
	private IconStyleInfoCache() {
		refreshCacheFromDisk();
	}
	
	public synchronized IconStyleInfo getIconStyle( String styleId ) {
		awaitLoadedLocked();
		return iconStyleInfoCache.get(styleId);
	}
	
	/**
	 * Returns a new list sorted by position from low to high; styles with equal positions compare
	 * as 0.
	 */
	public synchronized List<IconStyleInfo> getSortedAllIconStyles() {
		awaitLoadedLocked();
		
		Map<String, IconStyleInfo> iconStyles = new HashMap<String, IconStyleInfo>(iconStyleInfoCache);
		List<IconStyleInfo> result = new ArrayList<IconStyleInfo>( iconStyles.values() );
		Collections.sort(result, new Comparator<IconStyleInfo>() {
			@Override
			public int compare(IconStyleInfo lhs, IconStyleInfo rhs) {
				return lhs.getPosition() == rhs.getPosition() 
					? 0 
					: lhs.getPosition() < rhs.getPosition() ? -1 : 1;
			}
		});
		
		return result;
	}
	
	public synchronized void refreshCacheFromDisk() {
		startLoadFromDisk();
	}
	
	/**
	 * wait releases the monitor so the loading task can take it; an interrupt is ignored and
	 * waiting goes on.
	 */
	private void awaitLoadedLocked() {
		while( !dataLoaded ) {
			try {
				this.wait();
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * The flag is cleared before the task is queued, so readers that arrive later block until the
	 * reload ends; the finally block sets it even after a failure so readers are not left waiting.
	 */
	private void startLoadFromDisk() {
		synchronized(this) {
			dataLoaded = false;
		}
		ThreadPoolManager.getGeneralExecutor().execute( new Runnable() {
			@Override
			public void run() {
				synchronized (IconStyleInfoCache.this) {
					try {
						iconStyleInfoCache.clear();
						loadIconStyleInfoFromDiskLocked();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						dataLoaded = true;
						IconStyleInfoCache.this.notifyAll();
					}
				}
			}
		});
	}
	
	/**
	 * Each subfolder with an icon-style.json is keyed by the id inside the JSON, not by the folder
	 * name; unreadable files are printed and skipped.
	 */
	private void loadIconStyleInfoFromDiskLocked() {
		File cacheDir = getStorage(LauncherApplication.getInstance());
		File[] subDirs = cacheDir.listFiles();
		if( subDirs == null )return;
		for( File dir : subDirs ) {
			if (dir.isDirectory()) {
				File infoFile = getInformationFile(dir);
				if( infoFile.exists() ) {
					try {
						FileInputStream is = new FileInputStream(infoFile);
						IconStyleInfo info = IconStyleInfo.createFromJson(is);
						is.close();
						
						if( info != null ) {
							iconStyleInfoCache.put(info.getId(), info);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public static File getInformationFile(File styleDir) {
		return new File(styleDir, INFO_FILE_NAME);
	}
}
