/*
 * Downloads homepack icon images and thumbnails into files that IconManager creates, and records
 * their paths in ImageData rows. Each public load first trims the icon directory through
 * startTrimIconStorage. loadIcons spreads the work over five threads, each running
 * LoadIconRunnable, which calls loadIconWithoutTrimStorage. Workers put exceptions into the shared
 * loadIconErrorPool, and the caller checks it every second, cancelling the rest and rethrowing the
 * first error. Local icons look up their origin URI and type in convertedIconInfo.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.homepack.works.LoadNewHomepackWork;
import com.quabevik.aqua.launcher.app.iconloader.IconLoaderBase;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.util.filestorage.FileStorageTrimmer;
import com.quabevik.aqua.launcher.util.legacy.FileHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HomepackMyIconLoader {
	/**
	 * Gives each URI its own ProgressListener, so concurrent downloads report separately.
	 */
	public interface MultiKeyProgressListener {
		ProgressListener getProgressListener(String uriString);
	}
	
	private HomepackIconDownloader iconDownloader;
	private IconManager iconManager;
	/**
	 * Keyed by validated URI and read only for local icons. The two-argument constructor leaves it
	 * null, so local icons need the three-argument form with an entry for each URI.
	 */
	private Map<String, LoadNewHomepackWork.ConvertedIconInfo> convertedIconInfo;
	
	/**
	 * Shared by the calling thread and the worker threads, and guarded by synchronizing on the
	 * list itself.
	 */
	private final List<Exception> loadIconErrorPool = new ArrayList<Exception>(); // For LoadIconRunnable
	
	public HomepackMyIconLoader(IconManager iconManager, HomepackIconDownloader iconDownloader){
		this(iconManager, iconDownloader, null);
	}
	
    public HomepackMyIconLoader(IconManager iconManager, HomepackIconDownloader iconDownloader, Map<String, LoadNewHomepackWork.ConvertedIconInfo> convertedIconInfo) {
		this.iconManager = iconManager;
		this.iconDownloader = iconDownloader;
		this.convertedIconInfo = convertedIconInfo;
	}

	/**
	 * True only when a row has non-empty data and getBitmap returns non-null; any Throwable while
	 * loading counts as unavailable. It looks up the validated URI, while isAvailableThumbOnCache
	 * uses the raw one.
	 */
	public boolean isAvailableIconOnCache(String iconUri) {

		// TODO 일단 그냥 콘텐츠 사용 가능 여부만 체크.
		String uri = iconManager.validateUriString(iconUri);
		
		boolean result = false;
		ImageDataDao imageDataDao = iconManager.getImageDataDao();
		ImageData imageData = imageDataDao.findByUri(uri);
		if (imageData != null && !TextUtils.isEmpty(imageData.getData())) {
			try {
				IconLoaderBase.MipmapBitmap mipmapBitmap = iconManager.getBitmap(uri);
				result = (mipmapBitmap != null);
			} catch (Throwable e) {
			}
		} 
		return result;
	}
	
	/**
	 * An IOException from getThumbnail yields false; other exceptions reach the caller.
	 */
	public boolean isAvailableThumbOnCache(String iconUri) {
		boolean result = false;
		ImageDataDao imageDataDao = iconManager.getImageDataDao();
		ImageData imageData = imageDataDao.findByUri(iconUri);
		if (imageData != null && !TextUtils.isEmpty(imageData.getThumb())) {
			try {
				Bitmap thumbnail = iconManager.getThumbnail(iconUri);
				result = (thumbnail != null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
    
    public void loadIcon(String iconUri, ProgressListener progressListener) throws Exception {
        startTrimIconStorage();

        loadIconWithoutTrimStorage(iconUri, progressListener);
    }
    
    public void loadIcons(List<String> iconUris, MultiKeyProgressListener progressListener) throws Exception {
        // Trimming runs once for the whole batch, before any download starts.
        startTrimIconStorage();

        synchronized (loadIconErrorPool) {
            // Cleared so that errors left from an earlier batch do not abort this one.
            loadIconErrorPool.clear();
        }

        // 동시에 다운로드 받을 수를 '5'로 잡음.
        ExecutorService pool = Executors.newFixedThreadPool(5);
        for (String uriString : iconUris) {
            // The per-URI listener is fetched on the calling thread when the task is submitted.
            pool.execute(new LoadIconRunnable(uriString, progressListener.getProgressListener(uriString)));
        }
        // shutdown accepts no new tasks but lets queued ones finish, which lets awaitTermination
        // end the loop.
        pool.shutdown();
        
        try {
            // While tasks remain, the pool is checked once per second for a recorded error. If the
            // third of twenty downloads fails, then within about a second shutdownNow interrupts
            // the running downloads and drops the queued ones, and the error is rethrown.
            while (!pool.awaitTermination(1, TimeUnit.SECONDS)){
                Exception error = null;
                synchronized (loadIconErrorPool) {
                    if (!loadIconErrorPool.isEmpty()) {
                        error = loadIconErrorPool.get(0);
                    }
                }
                if(error != null){
                    pool.shutdownNow();
                    throw error;
                }
            }
        } catch (InterruptedException e) {
            // If the waiting thread is interrupted, the workers are cancelled too before the
            // interruption propagates.
            pool.shutdownNow();
            throw e;
        }

        // Tasks may have failed after the last check
        synchronized (loadIconErrorPool) {
            if (!loadIconErrorPool.isEmpty()) {
                throw loadIconErrorPool.get(0);
            }
        }
    }
    
    /**
     * Requires an existing row. The old thumbnail file is deleted first, and the row gets the new
     * path only after the download succeeds.
     */
    public void loadThumbnail(String iconUri, ProgressListener progressListener) throws Exception {
        startTrimIconStorage();

        ImageDataDao imageDataDao = iconManager.getImageDataDao();
        ImageData imageData = imageDataDao.findByUri(iconUri);
        if (imageData == null) {
            throw new UnsupportedOperationException("ImageData should be set");
        }
        
        String filePath = imageData.getThumb();
        if (!TextUtils.isEmpty(filePath)) {
            new File(filePath).delete();
        }
        
        String myiconId = IconUtils.getMyIconIdFromUri(iconUri);
        File myIconFile = iconManager.createNewMyIconThumbFile();
        // Creates the parent directories of the new file before the download writes into it.
        FileHandler.makeDirectoryOnFilename(myIconFile);
        try {
            iconDownloader.getHomepackMyIconThumbnail(myiconId, myIconFile, progressListener);
            
            // TODO 여기서 별도로 호출해 주는 것 보다는 iconManager.addImageData... 처럼 해주는 방안을 검토해보자.
            imageData.setThumb(myIconFile.getAbsolutePath());
            imageDataDao.update(imageData);
        } catch (Exception e) {
            // Removes the partly written file before rethrowing.
            myIconFile.delete();
            throw e;
        } 
    }
    
    /**
     * Deletes the current data file, downloads into a fresh file, then updates the existing row or
     * creates a new one. For a local icon, the download id comes from the origin URI when
     * ConvertedIconInfo has one, and otherwise from the URI itself. The new row takes its type
     * from that info.
     */
    private void loadIconWithoutTrimStorage(String iconUri, ProgressListener progressListener) throws Exception {
		String uri = iconManager.validateUriString(iconUri);
		
        ImageDataDao imageDataDao = iconManager.getImageDataDao();
        ImageData imageData = imageDataDao.findByUri(uri);
        if (imageData != null) {
            String filePath = imageData.getData();
            if (!TextUtils.isEmpty(filePath)) {
                new File(filePath).delete();
            }
        }
        
        File myIconFile = null;
        try {
        	boolean isLocalIcon = IconUtils.isLocalIcon(uri);
        	if (isLocalIcon) {
        		String originId = IconUtils.getMyIconIdFromUri(uri);
        		// A local URI must have an entry here.
        		LoadNewHomepackWork.ConvertedIconInfo info = convertedIconInfo.get(uri);
        		String originUri = info.getOriginUri();
        		if(originUri != null)	originId = IconUtils.getMyIconIdFromUri(originUri);

        		myIconFile = iconManager.createNewLocalIconFile();
                iconDownloader.getLocalMyIcon(originId, myIconFile, progressListener);
                if (imageData == null) {
                	iconManager.addLocalMyIconDataFromFile(uri, myIconFile, info.getType());
                } else {
                	imageData.setData(myIconFile.getAbsolutePath());
                	imageDataDao.update(imageData);
                }
        	} else {
        		myIconFile = iconManager.createNewMyIconFile();
                String myiconId = IconUtils.getMyIconIdFromUri(uri);
        		iconDownloader.getHomepackMyIcon(myiconId, myIconFile, progressListener);
                if (imageData == null) {
                	iconManager.addNewMyIconData(uri, myIconFile);
                } else {
                	imageData.setData(myIconFile.getAbsolutePath());
                	imageDataDao.update(imageData);
                }
        	}

        } catch (Exception e) {
            // myIconFile is still null if the failure happened before a file was created.
            if (myIconFile != null) myIconFile.delete();
            throw e;
        }
    }
    
    /**
     * Trimming is skipped without notice when there is no workspace view or its tag holds no
     * Workspace.
     */
    private void startTrimIconStorage() {
        WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
        if (workspaceView != null) {
            Workspace workspace = (Workspace) workspaceView.getTag();
            if (workspace != null) {
                HomepackIconFileStorageTimPolicy trimPolicy = new HomepackIconFileStorageTimPolicy(iconManager, workspace);
                FileStorageTrimmer trimmer = new FileStorageTrimmer(iconManager.getMyIconDir(), trimPolicy);
                trimmer.trimStorageIfNeeds();
            }
        }
    }

    /**
     * An inner class, so it can call loadIconWithoutTrimStorage and reach the error pool.
     * Exceptions are collected because ones thrown from a task passed to execute would not reach
     * the caller.
     */
    private class LoadIconRunnable implements Runnable {
        private String uriString;
        private ProgressListener progressListener;
        
        public LoadIconRunnable(String uriString, ProgressListener progressListener){
            this.uriString = uriString;
            this.progressListener = progressListener;
        }
        
        @Override
        public void run() {
            try {
                loadIconWithoutTrimStorage(uriString, progressListener);
            } catch (Exception e) {
                synchronized (loadIconErrorPool) {
                    loadIconErrorPool.add(e);
                }
            }
        }
    }
}
