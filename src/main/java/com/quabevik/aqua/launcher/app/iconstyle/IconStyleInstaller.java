/*
 * Downloads icon styles through the client API into per-style folders and keeps the on-disk set in
 * line with the server. Every public method locks the class object, so installs, syncs and
 * readiness checks never run concurrently across threads. installIconStyle writes each image under
 * a fixed local name and then the style's icon-style.json; ImageDownloadTask records failures in
 * downloadErrors instead of throwing, and firstError surfaces them afterwards. applyIconStyle
 * installs one style on the calling thread, while syncIconStyles fetches changes since the newest
 * local update and passes them to applyStyleDiff with a four-thread pool. Both reload
 * IconStyleCache after success.
 */
package com.quabevik.aqua.launcher.app.iconstyle;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleInfo;
import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleListWithUpdateResult;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.cache.FileStorageTrimmer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class IconStyleInstaller {

    public void applyIconStyle(Context context, String styleId) throws Exception {
        synchronized (IconStyleInstaller.class) {
            String resolvedStyleId = MyIconUtils.getIconStyleId(styleId);

            clearStaleStyles(context);

            LauncherApplication app = LauncherApplication.getInstance();
            HomepackbuzzClientApi api = app.getHomepackbuzzClient().getApi();

            // With a null executor every image downloads synchronously, so all downloads for this
            // style have finished before firstError runs.
            IconStyleInfo iconStyle = api.getIconStyleById(resolvedStyleId);
            installIconStyle(context, iconStyle, null);
            Exception error = firstError();
            // The cache is reloaded only when no download error was recorded.
            if (error != null)
                throw error;

            IconStyleCache.getInstance().reload();
        }
    }

    public boolean isIconStyleReady(Context context, String styleId) {
        synchronized (IconStyleInstaller.class) {
            // Also reached from syncIconStyles through applyStyleDiff; the class lock is
            // reentrant, so the nested call does not deadlock.
            styleId = MyIconUtils.getIconStyleId(styleId);

            // getStyle waits for any pending cache load before answering.
            IconStyleInfo iconStyle = IconStyleCache.getInstance().getStyle(styleId);
            if (iconStyle == null) {
                return false;
            }

            File styleDir = IconStyleCache.getStyleDirById(context, iconStyle.getId());

            // A style is ready when it is in the cache and every layer it names exists as a file;
            // layers with no filename count as present.
            return hasImageFile(styleDir, iconStyle.getTitleImageFilename())
                    && hasImageFile(styleDir, iconStyle.getBaseImageFilename())
                    && hasImageFile(styleDir, iconStyle.getMaskImageFilename())
                    && hasImageFile(styleDir, iconStyle.getOverlayImageFilename());
        }
    }

    private boolean hasImageFile(File styleDir, String filename) {
        if (TextUtils.isEmpty(filename))
            return true;

        File imageFile = new File(styleDir, filename);
        return imageFile.exists();
    }

    public void syncIconStyles(Context context) throws Exception {
        synchronized (IconStyleInstaller.class) {
            LauncherApplication app = LauncherApplication.getInstance();
            HomepackbuzzClientApi api = app.getHomepackbuzzClient().getApi();

            // Reading the installed styles blocks until the cache has finished loading.
            List<IconStyleInfo> installedStyles = IconStyleCache.getInstance().getAllStyles();
            long lastUpdate = 0;
            for (IconStyleInfo iconStyle : installedStyles) {
                // lastUpdate ends as the newest dateUpdated, e.g. dates 100 and 250 give 250; with
                // no styles installed it stays 0.
                if (lastUpdate < iconStyle.getDateUpdated())
                    lastUpdate = iconStyle.getDateUpdated();
            }

            IconStyleListWithUpdateResult result = api.getIconStyleWithUpdateResult(lastUpdate);
            // Nothing on disk changes when the server reports no update.
            if (result.isUpdated()) {
                clearStaleStyles(context);

                // applyStyleDiff shuts this pool down and waits for it before returning.
                ExecutorService executorService = Executors.newFixedThreadPool(4);
                List<IconStyleInfo> remoteStyles = result.getContent();
                applyStyleDiff(context, installedStyles, remoteStyles, executorService);

                IconStyleCache.getInstance().reload();
            }
        }
    }

    private void installIconStyle(Context context, IconStyleInfo iconStyle, ExecutorService executorService) throws Exception {
        File styleDir = IconStyleCache.getStyleDirById(context, iconStyle.getId());
        // Any previous copy is removed first, so old images do not mix with the new set.
        if (styleDir.exists())
            FileUtils2.deleteRecursively(styleDir);

        styleDir.mkdirs();

        String titleImage = iconStyle.getTitleImage();
        if (!TextUtils.isEmpty(titleImage)) {
            String titleImageFilename = "title.png";
            // The local filename is stored on the info before downloading, so the JSON written
            // below records where each layer lives.
            iconStyle.setTitleImageFilename(titleImageFilename);
            downloadImage(styleDir, titleImage, titleImageFilename, executorService);
        }

        String baseImage = iconStyle.getBaseImage();
        if (!TextUtils.isEmpty(baseImage)) {
            String baseImageFilename = "base.png";
            iconStyle.setBaseImageFilename(baseImageFilename);
            downloadImage(styleDir, baseImage, baseImageFilename, executorService);
        }

        String overlayImage = iconStyle.getOverlayImage();
        if (!TextUtils.isEmpty(overlayImage)) {
            String overlayImageFilename = "overlay.png";
            iconStyle.setOverlayImageFilename(overlayImageFilename);
            downloadImage(styleDir, overlayImage, overlayImageFilename, executorService);
        }

        String maskImage = iconStyle.getMaskImage();
        if (!TextUtils.isEmpty(maskImage)) {
            String maskImageFilename = "mask.png";
            iconStyle.setMaskImageFilename(maskImageFilename);
            downloadImage(styleDir, maskImage, maskImageFilename, executorService);
        }

        // With an executor, the JSON can be written while image downloads are still queued;
        // applyStyleDiff waits for them afterwards.
        File jsonFile = IconStyleCache.getStyleJsonFile(styleDir);
        FileOutputStream jsonOutput = new FileOutputStream(jsonFile);
        iconStyle.writeToJson(jsonOutput);
        jsonOutput.close();
    }

    private void downloadImage(File styleDir, String remoteUrl, String localFilename, ExecutorService executorService) {
        ImageDownloadTask downloadTask = new ImageDownloadTask(styleDir, remoteUrl, localFilename);

        // A null executor runs the download on the calling thread.
        if (executorService != null) {
            executorService.execute(downloadTask);
        } else {
            downloadTask.run();
        }
    }

    private class ImageDownloadTask implements Runnable {
        private File styleDir;
        private String remoteUrl;
        private String localFilename;

        public ImageDownloadTask(File styleDir, String remoteUrl, String localFilename) {
            this.styleDir = styleDir;
            this.remoteUrl = remoteUrl;
            this.localFilename = localFilename;
        }

        @Override
        public void run() {
            try {
                LauncherApplication app = LauncherApplication.getInstance();
                HomepackbuzzClientApi api = app.getHomepackbuzzClient().getApi();

                File imageFile = new File(styleDir, localFilename);

                Uri remoteUri = Uri.parse(remoteUrl);
                api.downloadFile(remoteUri, imageFile, null);
            } catch(Exception e) {
                // Errors from all pool threads go into the shared list under its own monitor.
                synchronized (downloadErrors) {
                    downloadErrors.add(e);
                }
            }
        }
    }

    /**
     * Failures from ImageDownloadTask runs, read by firstError; guarded by synchronizing on the
     * list itself.
     */
    private final List<Exception> downloadErrors = new ArrayList<Exception>();

    /** The first download error recorded, or null. */
    private Exception firstError() {
        synchronized (downloadErrors) {
            return downloadErrors.isEmpty() ? null : downloadErrors.get(0);
        }
    }

    /**
     * Example: installed A (updated 1) and B (2), remote B (3) and C (5). A is deleted because it
     * is missing remotely, B is deleted and reinstalled because its date changed, and C is
     * installed as new.
     */
    private void applyStyleDiff(Context context, List<IconStyleInfo> installedStyles, List<IconStyleInfo> remoteStyles, ExecutorService executorService) throws Exception {

        List<IconStyleInfo> toDelete = new ArrayList<IconStyleInfo>();
        List<IconStyleInfo> toInstall = new ArrayList<IconStyleInfo>();

        for (IconStyleInfo installedStyle : installedStyles) {
            IconStyleInfo remoteStyle = findStyleById(remoteStyles, installedStyle.getId());
            // A style missing from the remote list is only deleted.
            boolean shouldInstall = remoteStyle == null;
            if (shouldInstall) {
                toDelete.add(installedStyle);
            } else {
                Uri iconStyleUri = MyIconUtils.buildIconStyleUri(installedStyle.getId());
                // A matching date with incomplete files on disk also forces a reinstall.
                shouldInstall = installedStyle.getDateUpdated() != remoteStyle.getDateUpdated()
                        || !isIconStyleReady(context, iconStyleUri.toString());

                if (shouldInstall) {
                    toDelete.add(installedStyle);
                    toInstall.add(remoteStyle);
                }
            }
        }

        for (IconStyleInfo remoteStyle : remoteStyles) {
            IconStyleInfo installedStyle = findStyleById(installedStyles, remoteStyle.getId());
            if (installedStyle == null)
                toInstall.add(remoteStyle);
        }

        // All deletions run before any install, so a reinstalled style is removed and then rebuilt
        // in the same folder.
        for (IconStyleInfo iconStyle : toDelete) {
            File styleDir = IconStyleCache.getStyleDirById(context, iconStyle.getId());
            FileUtils2.deleteRecursively(styleDir);
        }

        for (IconStyleInfo iconStyle : toInstall) {
            installIconStyle(context, iconStyle, executorService);
        }

        if (executorService != null) {
            // shutdown lets queued downloads finish while accepting no new ones.
            executorService.shutdown();
            try {
                // Polls once a second; on the first recorded error, pending downloads are
                // cancelled with shutdownNow and the error is thrown.
                while (!executorService.awaitTermination(1, TimeUnit.SECONDS)) {
                    Exception error = firstError();
                    if (error != null) {
                        executorService.shutdownNow();
                        throw error;
                    }
                }

                // Catches errors recorded by tasks that finished during the last wait.
                Exception error = firstError();
                if (error != null)
                    throw error;
            } catch (InterruptedException e) {
                // An interrupt cancels the remaining downloads before being rethrown.
                executorService.shutdownNow();
                throw e;
            }
        }
    }


    private IconStyleInfo findStyleById(List<IconStyleInfo> list, String styleId) {
        for (IconStyleInfo iconStyle : list) {
            // Returns the first match; getId must be non-null for every style in the list.
            if (iconStyle.getId().equals(styleId))
                return iconStyle;
        }

        return null;
    }

    private void clearStaleStyles(Context context) {
        File styleDir = IconStyleCache.getStyleDir(context);
        String iconStyleId = LauncherPrefs.workspaceDisplayOptionIconStyle.getValue(context);
        // Only constructs the trimmer over the style root, with a filter for the workspace's
        // current icon style; any trimming happens in that constructor, since the object is not
        // kept.
        new FileStorageTrimmer(styleDir, new CacheFileFilter(context, iconStyleId));
    }



}
