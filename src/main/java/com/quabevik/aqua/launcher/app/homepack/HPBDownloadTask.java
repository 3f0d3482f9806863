/*
 * Downloads a homepack archive into a fixed file name inside the given directory, then unpacks its
 * zip entries into that same directory, as one progressive step of a sequential work queue. run
 * first checks that external storage is writable, then calls downloadHPBFile and passes the file
 * it returns to extractHPBFile, so extraction always follows a finished download. Both phases
 * report through publishProgress, which maps download progress onto the first half of the task's
 * progress weight and extraction progress onto the second half. Any exception from either phase is
 * kept as the cancel cause and cancels the execute context.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.net.Uri;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.util.ProgressValueConverter;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.util.legacy.FileHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.springframework.util.FileCopyUtils;

public class HPBDownloadTask extends SequentialWorkExecuter.ProgressiveWork {
    private static final String TAG = HPBDownloadTask.class.getSimpleName();
    private static final String FILES_HPB = "homepack.hpb";
    
    /**
     * Phase tags passed to publishProgress; they only decide which half of the progress range a
     * value is placed in.
     */
    private static final long TASK_DOWNLOAD_HPB_FILE = 1;
    private static final long TASK_EXTRACT_HPB_FILE = 2;
    
    private Uri hpbUri;
    private String downloadFilePath;
    /**
     * Set only in run's catch block, so it stays null when the storage check cancels the work.
     */
    private Throwable cancelCause;
    
    public HPBDownloadTask(Uri uri, String downloadPath) {
        this.hpbUri = uri;
        this.downloadFilePath = downloadPath;
    }
    
    public Throwable getCancelCause() {
        return cancelCause;
    }

    /**
     * Creates missing parent directories of the target first, then returns whatever file the
     * client API reports, which extraction opens as a zip.
     */
    private File downloadHPBFile(Uri uri) throws IOException {
        File targetFile = new File(downloadFilePath, FILES_HPB);

        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgressUpdate(long value, long maxValue) {
                // Forwards every download update tagged as the download phase, so it lands in the
                // lower half of the bar.
                publishProgress(value, maxValue, TASK_DOWNLOAD_HPB_FILE);
            }
        };
        
        FileHandler.makeDirectoryOnFilename(targetFile);

        return LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadFile(uri, targetFile, listener);
    }
    
    private void extractHPBFile(File downloadedFile) throws ZipException, IOException {
        ZipFile zipFile = new ZipFile(downloadedFile);

        int currentZipEntryIndex = 0;
        int totalZipEntryCount = zipFile.size();
        Enumeration<?> zipEntries = zipFile.entries();
        while(zipEntries.hasMoreElements()) {
            // Published before the entry is handled, so with 4 entries the reported values are 0,
            // 1, 2, 3 of 4, and 4 of 4 is never sent from here.
            publishProgress(currentZipEntryIndex, totalZipEntryCount, TASK_EXTRACT_HPB_FILE);
            ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
            // Directory entries are only counted; the folders they name are created by
            // makeDirectoryOnFilename when a file inside them is written.
            if(zipEntry.isDirectory()) {
                currentZipEntryIndex++;
                continue;
            }
            
            String filename = zipEntry.getName();
            InputStream is = zipFile.getInputStream(zipEntry);
            
            // The entry name is resolved relative to the download directory, so names with ".." or
            // absolute paths are caught by the check below.
            File outputfile = new File(downloadFilePath, filename);
            // skip entries that would be written outside the target directory
            if (!outputfile.getCanonicalPath().startsWith(new File(downloadFilePath).getCanonicalPath() + File.separator)) {
                currentZipEntryIndex++;
                continue;
            }
            FileHandler.makeDirectoryOnFilename(outputfile);
            
            FileOutputStream fos = new FileOutputStream(outputfile);
            copyFile(is, fos);
            fos.close();
            
            currentZipEntryIndex++;
        }
        
        zipFile.close();
    }
    
    /**
     * The converter gets half the weight as its range, and extraction values are shifted up by
     * that half; with weight 101 the half is 50, so extraction spans 50 to 100 of 101.
     */
    protected void publishProgress(long current, long max, long currentTask) {
        int maxProgress = getProgressWeight();
        ProgressValueConverter converter = new ProgressValueConverter(current, max, maxProgress/2);
        int value = converter.convert();
        
        if (currentTask == TASK_EXTRACT_HPB_FILE)
            value += (maxProgress/2);
        onProgressUpdate(value, maxProgress);
        
    }
    
    private void copyFile(InputStream is, OutputStream os) throws IOException  {
        FileCopyUtils.copy(is, os);
    }
    
    @Override
    public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
        // Checked before any network or file work, and cancelled without recording cancelCause.
        if (!LauncherApplication.isExternalStorageWritable()) {
            executeContext.cancel(new ExternalStorageNotAvailableException());
            return;
        }
        
        try {
            File downloadedFile = downloadHPBFile(hpbUri);
            extractHPBFile(downloadedFile);

        } catch (Exception e) {
            cancelCause = e;
            executeContext.cancel(e);
        }
    }

}
