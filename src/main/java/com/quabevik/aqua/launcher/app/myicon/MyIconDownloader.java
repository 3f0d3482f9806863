/*
 * Fetches plain, animated and thumbnail icon files into directories given by MyIconManager, and
 * records their paths in ImageData rows. Each public download first trims the target directory
 * against the current workspace. downloadTo then deletes the old file of the same kind, downloads
 * or copies into a fresh file, and either updates the row or registers a new one. downloadAll runs
 * one DownloadRunnable per icon on a five-thread pool; workers append failures to a shared list,
 * and the caller throws the first one. A failed fetch deletes its new file before the exception
 * propagates.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackImporter;
import com.quabevik.aqua.launcher.app.myicon.HomepackIconFileStorageTrimPolicy.TrimIconTarget;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.util.cache.FileStorageTrimmer;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MyIconDownloader {

    /**
     * Equality and hash use only uri, so two sources with the same uri but different animatedUri
     * count as equal.
     */
    public static class IconSource {
        String uri;
        String animatedUri;
        
        public IconSource() {
            this(null, null);
        }
        
        public IconSource(String uri, String animatedUri) {
            this.uri = uri;
            this.animatedUri = animatedUri;
        }
        
        public String getUri() {
            return uri;
        }
        
        public String getAnimatedUri() {
            return animatedUri;
        }

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			IconSource that = (IconSource) o;

			if (uri != null ? !uri.equals(that.uri) : that.uri != null) return false;

			return true;
		}

		@Override
		public int hashCode() {
			return uri != null ? uri.hashCode() : 0;
		}
        
    }
    
    public static class DownloadRequest {
        private IconSource source;
        private ProgressListener listener;
        private ProgressListener animatedListener;
        
        /**
         * Listeners are created only when a factory is given, and only for non-null uris. All
         * other listeners stay null.
         */
        public DownloadRequest(IconSource source, ProgressListenerFactory listenerFactory) {
            this.source = source;
            if (listenerFactory != null) {
                if (source.getUri() != null)
                    listener = listenerFactory.create(source.getUri());
                if (source.getAnimatedUri() != null)
                    animatedListener = listenerFactory.create(source.getAnimatedUri());
            }
        }
        
        public IconSource getSource() {
            return source;
        }
        
        public ProgressListener getProgressListener() {
            return listener;
        }
        
        public ProgressListener getAnimatedProgressListener() {
            return animatedListener;
        }
        
    }
    
    public interface ProgressListenerFactory {
        ProgressListener create(String uri);
    }
    
    private MyIconFileSource downloader;
    private MyIconManager storage;
    /**
     * Optional map from normalized uri to converted icon info. It is null when built with the
     * two-argument constructor.
     */
    private Map<String, HomepackImporter.ConvertedIconInfo> worksByUri;

    /**
     * Written by worker threads, so every access holds its lock.
     */
    private final List<Exception> errors = new ArrayList<Exception>();

    public MyIconDownloader(MyIconManager storage, MyIconFileSource downloader) {
        this(storage, downloader, null);
    }
    
    public MyIconDownloader(MyIconManager storage, MyIconFileSource downloader, Map<String, HomepackImporter.ConvertedIconInfo> worksByUri) {
        this.storage = storage;
        this.downloader = downloader;
        this.worksByUri = worksByUri;
    }

    /**
     * 로컬 파일 존재 여부를 반환 <br/>
     * 따라서 로컬에 파일 생성 전에는 리턴값이 달라짐에 유의 해야 함.
     */
    public boolean hasLocalFile(String uri) {
        // The uri is normalized first so the lookup matches stored keys. The animated flag picks
        // both the lookup column and the path field.
        uri = storage.normalizeUri(uri);
        boolean isAnimated = MyIconUtils.isAnimatedString(uri);

        ImageDataDao dao = storage.getImageDataDao();
        ImageData imageData = isAnimated ? dao.findByAnimatedUri(uri) : dao.findByUri(uri);

        if (null == imageData) return false;

        final String filePath = isAnimated ? imageData.getAnimatedData() : imageData.getData();

        if (TextUtils.isEmpty(filePath)) return false;

        // Any throwable from the file check counts as no local file.
        try {
            return new File(filePath).exists();
        } catch(Throwable th) { }

        return false;

    }

    /**
     * 로컬 파일 썸네일 존재 여부를 반환 <br/>
     * 따라서 로컬에 파일 생성 전에는 리턴값이 달라짐에 유의 해야 함.
     */
    public boolean hasThumb(String uri) {
        // The uri is used as given, without normalizing. The result is true only when the row
        // names a thumb and loadThumbnail returns a value; an IOException gives false.
        final ImageDataDao dao = storage.getImageDataDao();
        final ImageData imageData = dao.findByUri(uri);
        if (null == imageData || TextUtils.isEmpty(imageData.getThumb())) return false;

        try {
            if (storage.loadThumbnail(uri) == null) return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void downloadIcon(String uri, ProgressListener listener) throws Exception {
        uri = storage.normalizeUri(uri);

        // The row may be null, in which case downloadTo registers a new one.
        ImageData imageData = storage.getImageDataDao().findByUri(uri);
        trimStorage(storage.getMyIconDirectory(), TrimIconTarget.MYICON);
        downloadTo(uri, listener, imageData, null);
    }

    public void downloadAnimatedIcon(String animatedUri, ProgressListener listener) throws Exception {
        animatedUri = storage.normalizeUri(animatedUri);

        ImageData imageData = storage.getImageDataDao().findByAnimatedUri(animatedUri);
        // A row already linked to this animated uri is required. Otherwise nothing is downloaded
        // and no error is raised.
        if (imageData == null) return ;

        // download main icon (if not exists)
        if (!hasLocalFile(imageData.getUri()))
            downloadIcon(imageData.getUri(), null);

        trimStorage(storage.getAnimatedMyIconDirectory(), HomepackIconFileStorageTrimPolicy.TrimIconTarget.ANIMATED_ICON);
        downloadTo(animatedUri, listener, imageData, null);
    }

    public void setAnimatedIcon(String pngUri, String gifUri, ProgressListener listener) throws Exception {
        if (!hasLocalFile(pngUri)) {
            downloadIcon(pngUri, null);
        }

        ImageData imageData = storage.findImageData(pngUri);
        if (imageData != null) {
            // The animated uri must be saved on the row before downloadAnimatedIcon runs. That
            // method finds the row by this uri and would otherwise return without downloading.
            imageData.setAnimatedUri(storage.normalizeUri(gifUri));
            storage.getImageDataDao().update(imageData);
            downloadAnimatedIcon(gifUri, listener);
        }
    }

    public void downloadAll(List<IconSource> works, ProgressListenerFactory listenerFactory) throws Exception {
        trimStorage(storage.getMyIconDirectory(), TrimIconTarget.MYICON);
        trimStorage(storage.getAnimatedMyIconDirectory(), TrimIconTarget.ANIMATED_ICON);

        // Five workers run the tasks. shutdown below still lets queued tasks run but refuses new
        // ones.
        ExecutorService exservice = Executors.newFixedThreadPool(5);
        for (IconSource work : works) {
            exservice.execute(new DownloadRunnable(new DownloadRequest(work, listenerFactory)));
        }

        exservice.shutdown();

        try {
            // The loop polls once a second. The first recorded error stops all workers by
            // interrupt and is thrown without waiting for the rest.
            while (!exservice.awaitTermination(1, TimeUnit.SECONDS)) {
                Exception e = firstError();
                if (e != null) {
                    exservice.shutdownNow();
                    throw e;
                }
            }
        } catch(InterruptedException e) {
            // Interrupting the caller also interrupts the workers before the exception is
            // rethrown.
            exservice.shutdownNow();
            throw e;
        }

        // Errors recorded during the last wait are only seen here, after all tasks have ended.
        Exception e = firstError();
        if (e != null) throw e;
    }

    /** The first download error recorded, or null. */
    private Exception firstError() {
        synchronized (errors) {
            return errors.isEmpty() ? null : errors.get(0);
        }
    }

    public void downloadThumb(String uri, ProgressListener listener) throws Exception{
        trimStorage(storage.getMyIconDirectory(), TrimIconTarget.MYICON);

        ImageDataDao imageDataDao = storage.getImageDataDao();

        ImageData imageData = imageDataDao.findByUri(uri);

        // Thumbnails are only added to an existing row.
        if (imageData == null) {
            throw new UnsupportedOperationException("ImageData should be set");
        }

        final String oldThumb = imageData.getThumb();

        // The previous thumb file is removed before the new one is fetched.
        if (!TextUtils.isEmpty(oldThumb)) {
            new File(oldThumb).delete();
        }

        // Only the first path segment of the uri is passed to the thumbnail download.
        uri = MyIconUtils.getFirstPathSegment(uri);

        File destFile = storage.createMyIconThumbFile();
        FileUtils.prepareParentDir(destFile);
        try {
            downloader.downloadThumbnail(uri, destFile, listener);
            imageData.setThumb(destFile.getAbsolutePath());
            imageDataDao.update(imageData);
        } catch (Exception e) {
            destFile.delete();
            throw e;
        }
    }

    private class DownloadRunnable implements Runnable {
        private DownloadRequest item;

        public DownloadRunnable(DownloadRequest item) {
            this.item = item;
        }

        @Override
        public void run() {
            // Exceptions are stored rather than thrown, and downloadAll decides when to stop the
            // pool.
            try {
                downloadItem(item);
            } catch (Exception e) {
                synchronized (errors) {
                    errors.add(e);
                }
            }
        }
    }

    private void downloadItem(DownloadRequest item) throws Exception {
        String uri = item.getSource().getUri();
        ProgressListener listener = item.getProgressListener();
        String animatedUri = item.getSource().getAnimatedUri();
        ProgressListener animatedListener = item.getAnimatedProgressListener();

        // Only the main uri is normalized here, and iconInfo is looked up by that normalized key.
        uri = storage.normalizeUri(uri);

        ImageData imageData = storage.getImageDataDao().findByUri(uri);
        HomepackImporter.ConvertedIconInfo iconInfo = (worksByUri == null ? null : worksByUri.get(uri));

        downloadTo(uri, listener, imageData, iconInfo);

        if (!TextUtils.isEmpty(animatedUri))
            downloadTo(animatedUri, animatedListener, storage.findImageData(uri), iconInfo);
    }

    private void downloadTo(String uri, ProgressListener listener, ImageData imageData, HomepackImporter.ConvertedIconInfo iconInfo) throws Exception {
        boolean isAnimated = MyIconUtils.isAnimatedString(uri);
        String scheme = MyIconUtils.getSchemeString(uri);

        // The old file of the same kind, animated or plain, is deleted before fetching.
        if (imageData != null) {
            String currentPath = (isAnimated) ? imageData.getAnimatedData() : imageData.getData();
            if (!TextUtils.isEmpty(currentPath)) {
                new File(currentPath).delete();
            }
        }

        File destFile = null;
        try {
            // Image-string uris are copied from a local source. The iconInfo's original uri, when
            // there is an iconInfo and it is set, is used instead of uri.
            if (MyIconUtils.isImageString(uri)) {
                // With an iconInfo, its original uri of the matching kind is used. A missing
                // iconInfo or a null value falls back to uri, and only the first path segment goes
                // to copyFromLocal.
                String originalUnionUri = (iconInfo == null) ? null : (isAnimated) ? iconInfo.getOriginalAnimatedUri() : iconInfo.getOriginalUri();
                originalUnionUri = (originalUnionUri == null) ? uri : originalUnionUri;
                String originalUri = MyIconUtils.getFirstPathSegment(originalUnionUri);

                destFile = (isAnimated) ? storage.createAnimatedImageFile() : storage.createImageFile();
                downloader.copyFromLocal(scheme, originalUri, destFile, listener);

                // A new row is registered only for plain icons, with the category from iconInfo
                // when present. An animated file with no row is written but not recorded.
                if (imageData == null) {
                    if (!isAnimated)
                        storage.registerImageFile(uri, destFile, (iconInfo == null) ? null : iconInfo.getCategory());
                } else {
                    if (isAnimated) {
                        imageData.setAnimatedUri(storage.normalizeUri(uri));
                        imageData.setAnimatedData(destFile.getAbsolutePath());
                    } else {
                        imageData.setData(destFile.getAbsolutePath());
                    }
                    storage.getImageDataDao().update(imageData);
                }
            } else {
                // Remote path: rows are handled the same way, but a new row comes from
                // registerDecodedImage without a category.
                destFile = (isAnimated) ? storage.createAnimatedMyIconFile() : storage.createMyIconFile();
                String destUri = MyIconUtils.getFirstPathSegment(uri);
                downloader.download(scheme, destUri, destFile, listener);

                if (imageData == null) {
                    if (!isAnimated)
                        storage.registerDecodedImage(uri, destFile);
                } else {
                    if (isAnimated) {
                        imageData.setAnimatedUri(storage.normalizeUri(uri));
                        imageData.setAnimatedData(destFile.getAbsolutePath());
                    } else {
                        imageData.setData(destFile.getAbsolutePath());
                    }
                    storage.getImageDataDao().update(imageData);
                }
            }
        } catch (Exception e) {
            // destFile is still null if creating the file threw. Otherwise the new file is
            // removed.
            if (destFile != null) destFile.delete();
            throw e;
        }
    }

    private void trimStorage(File root, TrimIconTarget targetIcon) {
        // Trimming needs the Workspace held in the view's tag. Without a view or a workspace,
        // nothing is removed.
        WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();

        if (workspaceView != null) {
            final Workspace workspace = (Workspace)workspaceView.getTag();
            if (workspace != null) {
                HomepackIconFileStorageTrimPolicy trimPolicy = new HomepackIconFileStorageTrimPolicy(storage, workspace, targetIcon);
                FileStorageTrimmer trimmer = new FileStorageTrimmer(root, trimPolicy);
                trimmer.trim();
            }
        }
    }
}
