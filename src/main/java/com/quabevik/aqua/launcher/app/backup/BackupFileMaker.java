/*
 * Builds a zip backup of the launcher's state and streams it to an output stream that the caller
 * supplies. createBackupFile queues a workspace load followed by ZipWriteWork on a WorkQueue.
 * ZipWriteWork reads the loaded workspace from the shared WorkContext and asks BackupDBGenerator
 * for a temporary export database. It then copies every listed file into the archive under a fixed
 * prefix, and adds one screenshot per panel, the wallpaper and description.xml. Whether the queue
 * completes or is cancelled, the temporary export is deleted before the listener hears the
 * outcome.
 */
package com.quabevik.aqua.launcher.app.backup;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.homepack.WorkspaceCapture;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.app.workspaceload.WorkspaceLoadWork;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.UiThreadRunner;
import com.quabevik.aqua.launcher.util.UiThreadRunner.UiThreadCallable;
import com.quabevik.aqua.launcher.util.WorkQueue;
import com.quabevik.aqua.launcher.util.WorkQueue.CompletionListener;
import com.quabevik.aqua.launcher.util.WorkQueue.Work;
import com.quabevik.aqua.launcher.util.WorkQueue.WorkContext;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.simpleframework.xml.core.Persister;

public class BackupFileMaker {
    public static final String TAG = "BackupFileMaker";
    
    /**
     * Pairs a source file path with its entry name inside the archive; skipable lets a missing
     * source be left out instead of aborting the backup.
     */
    private class BackupFileInfo {
        String originFilePath;
        String dstFilePath;
        boolean skipable;

        /**
         * Entries made with this constructor are required: if the file is missing, the copy step
         * throws and the backup fails.
         */
        public BackupFileInfo(String originFilePath, String dstFilePath) {
            this(originFilePath, dstFilePath, false);
        }

        public BackupFileInfo(String originFilePath, String dstFilePath, boolean skipable) {
            this.originFilePath = originFilePath;
            this.dstFilePath = dstFilePath;
            this.skipable = skipable;
        }
        
    }
    
    /**
     * Receives the outcome from the WorkQueue listener, always after the temporary export files
     * have been removed.
     */
    public static interface OnBackupListener {
        public void onBackupComplete();
        public void onBackupFailed(Throwable failedException);
    }
    
    private Context context;
    private OnBackupListener backupListener;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this object; screenshot captures are handed to it through UiThreadRunner.
     */
    private Handler handler;
    private BackupDBGenerator backupDBGenerator;

    public BackupFileMaker(Context context) {
        this.context = context;
        this.handler = new Handler();
        this.backupDBGenerator = new BackupDBGenerator(context);
    }
    
    /**
     * Gathers absolute paths of top-level regular files in getFilesDir(), except those whose names
     * start with "b_". It also adds shared_prefs files whose names contain the package name or one
     * of three preference names. A listing that returns null is skipped, and the Set drops
     * duplicate paths.
     */
    private Set<String> prepareInternalFiles() {
        Set<String> internalFiles = new HashSet<String>();
        
        File[] filesDirs = context.getFilesDir().listFiles(new FilenameFilter() {
            
            @Override
            public boolean accept(File dir, String filename) {
                // Subdirectories are excluded, so only flat files are copied and nested content is
                // never walked.
                return !filename.startsWith("b_") && !new File(dir, filename).isDirectory();
            }
        });
        if (filesDirs != null) {
            for(File file : filesDirs)
                internalFiles.add(file.getAbsolutePath());
        }
        
        File appDataDir = BackupEnv.getInternalDataDir(context);
        
        File[] sharedPrefFiles = new File(appDataDir, "shared_prefs").listFiles(
                new FilenameFilter() {
                    
                    @Override
                    public boolean accept(File dir, String filename) {
                        // Matching uses contains rather than equality, so any prefs file whose
                        // name merely includes one of these strings is also backed up.
                        return filename.contains(context.getPackageName())
                                || filename.contains("folder_decor_preference")
                                || filename.contains("text_color_decor_preference")
                                || filename.contains("infobadge_preference");
                    }
                });
        if (sharedPrefFiles != null) {
            for(File file : sharedPrefFiles)
                internalFiles.add(file.getAbsolutePath());
        }
        
        return internalFiles;
    }
    
    /**
     * Resolves each icon URI the workspace references to file paths through the image DAO. URIs
     * that are image strings, URIs with no DAO row and null data fields all contribute nothing. A
     * row can add up to two paths: static and animated.
     */
    private Set<String> prepareUsedHomepackMyIconFileLists(Workspace workspace) {
        Set<Uri> usedMyIconUris = MyIconUtils.collectMyIcons(workspace);
        Set<String> myIconFiles = new HashSet<String>();
        
        MyIconManager myIconManager = LauncherApplication.getInstance().getMyIconManager();
        ImageDataDao imageDataDao = myIconManager.getImageDataDao();
        for (Uri myIconIri : usedMyIconUris) {
            if (MyIconUtils.isImageString(myIconIri.toString()))
                continue;
            // The URI is normalized first so that it matches the form stored in the DAO.
            ImageData imageData = imageDataDao.findByUri(myIconManager.normalizeUri(myIconIri.toString()));
            if (imageData == null)
                continue;

            String data = imageData.getData();
            if (data != null)
                myIconFiles.add(data);
            String animatedData = imageData.getAnimatedData();
            if (animatedData != null)
                myIconFiles.add(animatedData);
        }

        return myIconFiles;
    }
    
    public void setOnBackupListener(OnBackupListener listener) {
        this.backupListener = listener;
    }
    
    /**
     * Runs on both success and cancellation, so a failed backup does not leave the export database
     * or blob files behind.
     */
    private void finishBackup() {
        clearTempDir();
    }
    
    private void clearTempDir() {
         //temp db, blob들 삭제
        FileUtils.deleteRecursively(new File(backupDBGenerator.getBackupDBPath()));
        FileUtils.deleteRecursively(new File(backupDBGenerator.getBackupDBBlobDatasPath()));
    }
    
    /**
     * Returns immediately; the result arrives only through the listener. The stream is closed by
     * ZipWriteWork once the zip stream has been opened.
     */
    public void createBackupFile(final OutputStream outStream) {
        WorkQueue workQueue = new WorkQueue();
        // Order matters: ZipWriteWork reads "workspace" from the WorkContext, so the load work
        // must run first.
        workQueue.addWork(new WorkspaceLoadWork());
        workQueue.addWork(new ZipWriteWork(outStream));
        workQueue.setListener(new CompletionListener() {
            
            @Override
            public void onComplete(WorkContext context) {
                finishBackup();
                if (backupListener != null)
                    backupListener.onBackupComplete();
            }
            
            @Override
            public void onCancel(Throwable ex) {
                finishBackup();
                if (backupListener != null)
                    backupListener.onBackupFailed(ex);
            }
        });
        workQueue.start();
    }
    
    /**
     * createExportDB must run before getDBFiles and getDBBlobFiles, since those list what the
     * export produced. Archive names are made by swapping the source root for a prefix. For
     * example, R/x.db, where R is getBackupDBPath(), becomes db/x.db. String.replace swaps every
     * occurrence of the root string, not only a leading one.
     */
    private List<BackupFileInfo> makeBackupList(Workspace workspace) {
        List<BackupFileInfo> fileList = new ArrayList<BackupFileInfo>();
        backupDBGenerator.createExportDB();
        
        String dbFileOriginRootPath = backupDBGenerator.getBackupDBPath();
        for (String originFilePath : backupDBGenerator.getDBFiles()) {
            String dstFilePath = originFilePath.replace(dbFileOriginRootPath, "db");
            fileList.add(new BackupFileInfo(originFilePath, dstFilePath));
        }
        
        String dbBlobFileOriginRootPath = backupDBGenerator.getBackupDBBlobDatasPath();
        for (String originFilePath : backupDBGenerator.getDBBlobFiles()) {
            String dstFilePath = originFilePath.replace(dbBlobFileOriginRootPath, BackupEnv.DB_BLOB_FILES_PATH_IN_BACKUP_FILE);
            fileList.add(new BackupFileInfo(originFilePath, dstFilePath));
        }
        
        Set<String> internalFileList = prepareInternalFiles();
        Set<String> myIconFileList = prepareUsedHomepackMyIconFileLists(workspace);
        // Taken after createExportDB, which has already run above.
        Set<String> localMyIconFileList = backupDBGenerator.getLocalMyIconFiles();
        
        String internalDirPath = BackupEnv.getInternalDataDir(context).getAbsolutePath();
        for (String originInternalFilePath : internalFileList) {
            // Paths under the internal data dir get the prefix "internal". A path outside it keeps
            // its absolute form as the entry name.
            String dstInternalFilePath = originInternalFilePath.replace(internalDirPath, "internal");
            fileList.add(new BackupFileInfo(originInternalFilePath, dstInternalFilePath));
        }
        
        String externalDirPath = BackupEnv.getExternalDataDir(context).getAbsolutePath();
        for (String originMyIconFilePath : myIconFileList) {
            String dstMyIconFilePath = originMyIconFilePath.replace(externalDirPath, "external");
            // Homepack icon files are skipable because a referenced file may no longer exist.
            // Local icon files below are added as required.
            fileList.add(new BackupFileInfo(originMyIconFilePath, dstMyIconFilePath, true));
        }
        
        for (String originLocalMyIconFilePath : localMyIconFileList) {
            String dstLocalMyIconFilePath = originLocalMyIconFilePath.replace(externalDirPath, "external");
            fileList.add(new BackupFileInfo(originLocalMyIconFilePath, dstLocalMyIconFilePath));
        }
        
        return fileList;
    }
    
    /**
     * The buffer is shared by every file copy in one run, so an instance must not run concurrently
     * with itself.
     */
    private class ZipWriteWork implements Work {
        private byte[] buffer = new byte[4096];
        private OutputStream outStream;
        
        public ZipWriteWork(OutputStream outStream) {
            this.outStream = outStream;
        }
        
        @Override
        public void run(WorkContext context) {
            // Assumes the previous work stored a Workspace under this key; any other type throws
            // ClassCastException here, which is outside the try block.
            final Workspace workspace = (Workspace) context.get("workspace");
            List<BackupFileInfo> fileList = null;
            try {
                fileList = makeBackupList(workspace);
            } catch(Exception e) {
                context.fail(e);
                return;
            }
            
            ZipOutputStream zipOutStream = null;
            try {
                // Created before the files are copied, so its timestamp marks the start of
                // writing, not the end.
                BackupDescription description = createBackupDescription();
                zipOutStream = new ZipOutputStream(new BufferedOutputStream(outStream));
                
                for(BackupFileInfo fileInfo : fileList) {
                    File originFile = new File(fileInfo.originFilePath);
                    // A missing required file still gets an entry. FileInputStream then throws
                    // FileNotFoundException, which is caught below and fails the work.
                    if (!originFile.exists() && fileInfo.skipable) {
                        Log.d(TAG, "can't found file, but skipable file, " + fileInfo.originFilePath);
                        continue;
                    }
                    
                    zipOutStream.putNextEntry(new ZipEntry(fileInfo.dstFilePath));
                    writeFileToZipOutputStream(zipOutStream, originFile);
                    zipOutStream.closeEntry();
                } 
                
                // Screenshots and the wallpaper come after the data files, and their names are
                // recorded in the description.
                List<String> screenshotFilenames = writePanelScreenShots(zipOutStream, LauncherApplication.getInstance().getWorkspaceView()); 
                description.setScreenshotFilenames(screenshotFilenames);
                
                String wallpaperFilename = writeWallpaper(zipOutStream);
                description.setWallpaperFilename(wallpaperFilename);
                
                // Written last because it needs the screenshot and wallpaper names collected
                // above.
                writeDescriptionToZip(zipOutStream, description);
            }catch(Throwable e) {
                context.fail(e);
            }finally {
                if (zipOutStream != null) {
                    try {
                        // Closing writes the zip central directory and also closes the wrapped
                        // BufferedOutputStream and outStream. Without it, the archive is
                        // incomplete.
                        zipOutStream.close();
                    } catch(IOException e) {
                        context.fail(e);
                    }
                }
            }
                
        }

        /**
         * Simple XML's Persister serializes the description straight into the open entry;
         * closeEntry follows so the entry is finalized before the stream is closed.
         */
        private void writeDescriptionToZip(ZipOutputStream zipOutStream, BackupDescription description) throws Exception {
            ZipEntry descEntry = new ZipEntry("description.xml");
            zipOutStream.putNextEntry(descEntry);
            
            Persister persister = new Persister();
            persister.write(description, zipOutStream);
            
            zipOutStream.closeEntry();
        }
        
        /**
         * Copies in 4096-byte chunks until read returns -1 at end of file. The check also stops on
         * 0.
         */
        private void writeFileToZipOutputStream(ZipOutputStream zipOutStream, File file) throws IOException {
            FileInputStream fileInputStream = new FileInputStream(file);
            
            while(true) {
                int readCount = fileInputStream.read(buffer);
                if (readCount <= 0)
                    break;
                zipOutStream.write(buffer, 0, readCount);
            }
            
            fileInputStream.close();
        }
        
        /**
         * Writes one JPEG entry per child of the desktop view, named screenshots/0.jpg,
         * screenshots/1.jpg and so on. File.separator is "/" on Android. Each entry is opened
         * before capture, and its name is recorded even if that capture then fails.
         */
        private List<String> writePanelScreenShots(ZipOutputStream zipOutStream, final WorkspaceView workspaceView) throws IOException {
            List<String> screenShotFilenames = new ArrayList<String>();
            int panelCount = workspaceView.getDesktopView().getChildCount();
            for (int i = 0; i < panelCount; i++) {
                ZipEntry entry = new ZipEntry("screenshots" + File.separator + i + ".jpg");
                zipOutStream.putNextEntry(entry);
                
                screenShotFilenames.add(entry.getName());
                
                // A final copy of the loop index is needed for the anonymous callable.
                final int panelIndex = i;
                // Panel capture has to run on the UI thread; wait for its result here
                Bitmap bitmap = new UiThreadRunner(handler).runOnUiThreadAndWait(new UiThreadCallable<Bitmap>() {

                    @Override
                    public Bitmap onExecuteUIThread() {
                        return WorkspaceCapture.capture(workspaceView, panelIndex, 1.0f, true, false, false);
                    }
                });

                // A null capture aborts the whole backup instead of leaving an empty screenshot
                // entry.
                if (bitmap == null)
                    throw new RuntimeException("Capture panel failed");
                // JPEG at quality 80. recycle() frees the pixel memory right away, because a
                // full-size bitmap is made for every panel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, zipOutStream);
                bitmap.recycle();
                
                zipOutStream.closeEntry();
            }
            return screenShotFilenames;
        }
        
        /**
         * The entry and its fixed name are always produced; if no wallpaper bitmap is available,
         * the entry is simply empty.
         */
        private String writeWallpaper(ZipOutputStream zipOutStream) throws IOException {
            ZipEntry entry = new ZipEntry("wallpaper.png");
            zipOutStream.putNextEntry(entry);
            
            Bitmap wallpaper = LauncherUtils.getWallpaperBitmap(context);
            if (wallpaper != null)
                wallpaper.compress(Bitmap.CompressFormat.PNG, 100, zipOutStream);
            
            zipOutStream.closeEntry();
            
            return "wallpaper.png";
        }
        
        /**
         * Records format version 4, the write start time, the package name and the launcher's
         * version code and name. These are later serialized to description.xml.
         */
        private BackupDescription createBackupDescription() {
            BackupDescription description = new BackupDescription();
            description.setVersion(4);
            description.setTimeStamp(System.currentTimeMillis());
            description.setAppPackageName(context.getPackageName());
            description.setLauncherVersionCode(LauncherApplication.getInstance().getVersionCode());
            description.setLauncherVersionName(LauncherApplication.getInstance().getVersionName());
            
            return description;
        }
        
    }
}
