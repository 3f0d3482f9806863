/*
 * Downloads a homepack into a target directory as two files, homepack.xml and then files.zip,
 * through the homepackbuzz client API, as a step in a WorkQueue. run checks external storage
 * first, then runs both downloads in order; a not-found HTTP status becomes a
 * HomepackUnavailableException and any other throwable is passed to context.fail unchanged.
 * Progress from the two downloads is merged into one range, with each download filling one half of
 * it.
 */
package com.quabevik.aqua.launcher.app.homepack;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.homepackbuzz.client.error.HttpStatusNotFoundException;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.error.HomepackUnavailableException;
import com.quabevik.aqua.launcher.util.ProgressValueConverter;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.io.File;

public class HomepackDownloadTask extends WorkQueue.ValidatedProgressTask {
    
    private String downloadUrl;
    private String targetDir;
    private String homepackKey;
    private String locale;
    /**
     * Only the XML download receives this flag; the zip download call takes no resume option.
     */
    private boolean resumable;
    
    
    public HomepackDownloadTask(String downloadUrl, String targetDir, String homepackKey, String locale) {
        // Resumable by default.
        this(downloadUrl, targetDir, homepackKey, locale, true);
    }

    public HomepackDownloadTask(String downloadUrl, String targetDir, String homepackKey, String locale, boolean resumable) {
        super();
        this.downloadUrl = downloadUrl;
        this.targetDir = targetDir;
        this.homepackKey = homepackKey;
        this.locale = locale;
        this.resumable = resumable;
    }

    @Override
    public void onBefore(WorkQueue.WorkContext context) {
    }

    @Override
    public void run(WorkQueue.WorkContext context) {
        // Fails before any network call when external storage is not mounted, since both files are
        // written under targetDir.
        if (!LauncherApplication.isExternalStorageMounted()) {
            context.fail(new ExternalStorageNotAvailableException());
            return;
        }
        
        try {
            downloadXml();
            // The zip download starts only after the XML download returns without throwing, so any
            // failure in the first step also skips the second.
            downloadFilesZip();
        } catch (HttpStatusNotFoundException e) {
            context.fail(new HomepackUnavailableException(e));
        } catch (Throwable t) {
            context.fail(t);
        }
    }

    private void downloadXml() {
        File file = new File(targetDir, "homepack.xml");
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgressUpdate(long numBytes, long totalBytes) {
                publishProgress(numBytes, totalBytes, 1);
            }
        };
        LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadHomepackXmlFile(downloadUrl, file, homepackKey, locale, resumable, progressListener);
    }
    
    private void downloadFilesZip() {
        File file = new File(targetDir, "files.zip");
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgressUpdate(long numBytes, long totalBytes) {
                publishProgress(numBytes, totalBytes, 2);
            }
        };
        LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadHomepackFilesZipFile(downloadUrl, file, progressListener);
    }
    
    /**
     * Scales one download's byte counts onto half of the range from getProgress(), then shifts
     * step 2 up by that half. With an entire count of 100, step 1 reports whatever the converter
     * gives for a range of 50, and step 2 reports 50 plus that value, so the bar keeps rising
     * across both files. Because entireCount/2 uses integer division, an odd total leaves the two
     * halves one short of it.
     */
    protected void publishProgress(long numBytes, long totalBytes, long step) {
        int entireCount = getProgress();
        int completedCount = new ProgressValueConverter(numBytes, totalBytes, entireCount/2).convert();
        if (step == 2) {
            completedCount = completedCount + entireCount/2;
        }
        
        // The total passed on is always the full range, not the half used for scaling.
        int realEntireCount = entireCount;
        reportProgress(completedCount, realEntireCount);
    }
    
    @Override
    public void onAfter(WorkQueue.WorkContext context) {
    }

}
