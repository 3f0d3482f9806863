/*
 * Downloads a homepack archive from a URI into a file named homepack.hpb under the destination
 * directory, then extracts its file entries into that same directory, as a work-queue task. run
 * checks external storage first, then downloads, then unzips the file the download returned. Both
 * stages report through onProgress, which maps stage 1 onto the lower half of the progress range
 * and stage 2 onto the upper half. Any exception from either stage is stored in error and passed
 * to the context's fail.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.net.Uri;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.util.ProgressValueConverter;
import com.quabevik.aqua.launcher.util.WorkQueue;
import com.quabevik.aqua.launcher.util.file.FileUtils;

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

public class HomepackDownloadTask2 extends WorkQueue.ProgressTask {
    /**
     * Receives both the downloaded archive and the extracted entries, and is the base of the
     * containment check in unzipHomepack.
     */
    private String destDir;
    private Uri uri;
    private Throwable error;

    public HomepackDownloadTask2(Uri uri, String destDir) {
        this.uri = uri;
        this.destDir = destDir;
    }

    private File downloadHomepack(Uri downloadUri) throws IOException {
        // The archive name is fixed, so every download into the same directory targets the same
        // file.
        File destFile = new File(this.destDir, "homepack.hpb");
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgressUpdate(long uploadedSize, long totalSize) {
                // Download progress is stage 1, so it fills the lower half of the reported range.
                onProgress(uploadedSize, totalSize, 1);
            }
        };
        FileUtils.prepareParentDir(destFile);
        return LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadFile(downloadUri, destFile, progressListener);
    }

    private void unzipHomepack(File homepackFile) throws ZipException, IOException {
        ZipFile zipFile = new ZipFile(homepackFile);
        try {
            // total counts directory entries too, so they still advance the progress index even
            // though nothing is written for them.
            int index = 0, total = zipFile.size();;
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements() ;) {
                ZipEntry zipEntry = entries.nextElement();
                
                // Reported before the entry is written, so the last report is total - 1 of total.
                onProgress(index++, total, 2);
                
                if (zipEntry.isDirectory())
                    continue;
                // Example: an entry named ../x resolves to the parent of destDir, whose canonical
                // path lacks the destDir-plus-separator prefix, so the check below skips it.
                String entryName = zipEntry.getName();
                // skip entries that would resolve outside the destination directory
                if (!new File(this.destDir, entryName).getCanonicalPath()
                        .startsWith(new File(this.destDir).getCanonicalPath() + File.separator))
                    continue;
                InputStream zipInputStream = zipFile.getInputStream(zipEntry);
                File file = new File(this.destDir, entryName);
                FileUtils.prepareParentDir(file);
                FileOutputStream fos = new FileOutputStream(file);
                copyStream(zipInputStream, fos);
                // Spring's FileCopyUtils.copy already closes both streams when done, so this close
                // runs on a closed stream.
                fos.close();
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Each stage gets half of getProgress() as its range, and unzip progress is shifted by the
     * other half. For example, with a maximum of 100 the unzip stage reports from 50 upwards.
     */
    protected void onProgress(long progress, long total, long stage) {
        // The stage-2 offset uses integer division: for an odd maximum such as 101 it is 50.
        int maxProgress = getProgress();
        int scaledProgress = new ProgressValueConverter(progress, total, maxProgress / 2).convert();
        if (stage == 2)
            scaledProgress += maxProgress / 2;
        reportProgress(scaledProgress, maxProgress);
    }

    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        FileCopyUtils.copy(inputStream, outputStream);
    }

    @Override
    public void run(WorkQueue.WorkContext context) {
        // Fails without starting the download when external storage is not mounted.
        if (!LauncherApplication.isExternalStorageMounted()) {
            context.fail(new ExternalStorageNotAvailableException());
            return;
        }
        try {
            File homepackFile = downloadHomepack(this.uri);
            unzipHomepack(homepackFile);
        } catch (Exception e) {
            this.error = e;
            context.fail(e);
        }
    }
}
