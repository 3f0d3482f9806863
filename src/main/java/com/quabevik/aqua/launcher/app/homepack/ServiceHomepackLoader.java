/*
 * Downloads a homepack by id into a "downloads" folder under the app's external files directory
 * and loads it into the launcher as a chain of works on a SequentialWorkExecuter. loadHomepack
 * queues, in order, an external storage check, the download, a step that hands the folder path and
 * numeric id to LoadNewHomepackWork, the load itself, and a step that puts screenshot bitmaps into
 * the execute context under KEY_SCREENSHOT_BITMAPS. The caller's listener receives the outcome.
 * The loader owns a BuzzProgressDialog, which the progress callback drives and finish closes.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.homepack.works.LoadNewHomepackWork;
import com.quabevik.aqua.launcher.app.homepack.works.PrepareMyIconWork;
import com.quabevik.aqua.launcher.app.homepack.works.WallpaperMockPanelBgIcon;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.ProgressUtils;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.util.WallpaperUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ServiceHomepackLoader implements HomepackLoader {
    private static final String DOWNLOAD_HOMEPACK_PATH = "downloads";
    
    /**
     * Result key under which PrepareHomepackScreenshotWork leaves the screenshot bitmaps for the
     * caller's listener.
     */
    public static final String KEY_SCREENSHOT_BITMAPS = "screenshot_bitmaps";

    private static final String TAG = "ServiceHomepackLoader";
    
    private String downloadFilePath = null;
    private Context context;
    private String downloadHomepackId;
    /**
     * Screenshots supplied by the caller; a null list, or any null entry in it, makes the
     * screenshot step fetch every screenshot again from the urls.
     */
    private List<Bitmap> homepackScreenshotList;
    private boolean isCountryDefaultHomepack;
    private final BuzzProgressDialog progressDialog;
    
    /**
     * Feeds download progress into the dialog: it formats sizes and item counts, turns the bar
     * indeterminate once progress equals max, and dismisses the dialog once the downloaded size
     * equals the total.
     */
    PrepareMyIconWork.ProgressCallback progressListener = new PrepareMyIconWork.ProgressCallback() {
        
        @Override
        public void onProgress(long downloadedSize, long totalSize, long completedItemCount, long totalItemCount, float percentage) {
            
            ProgressUtils.setProgressToKByteStringMutipleItems(progressDialog, downloadedSize, totalSize, 
                    (int)completedItemCount, (int)totalItemCount, percentage);
            
            progressDialog.setIndeterminate(
                    (progressDialog.getProgress() == progressDialog.getMax()) );
            
            if (downloadedSize == totalSize)
                progressDialog.dismiss();
        }
    };

    private Workspace workspace;
    
    public ServiceHomepackLoader(Context context, String downloadHomepackId, List<Bitmap> homepackScreenshotList, boolean isCountryDefaultHomepack) {
        this.context = context;
        this.downloadHomepackId = downloadHomepackId;
        this.homepackScreenshotList = homepackScreenshotList;
        this.isCountryDefaultHomepack = isCountryDefaultHomepack;
        
        progressDialog = new BuzzProgressDialog(context);
        // Built once here and shared by the download work and LoadNewHomepackParamDeliverer, so
        // both use the same folder.
        downloadFilePath = new File(context.getExternalFilesDir(null), DOWNLOAD_HOMEPACK_PATH).getAbsolutePath();
    }
    
    /**
     * Dismisses only while showing, so it may be called whether or not the dialog is still up.
     */
    public void finish() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
    
    public boolean isCountryDefaultHomepack() {
        return isCountryDefaultHomepack;
    }
    
    /**
     * Sets the dialog up as a non-cancelable horizontal bar, indeterminate until the first
     * progress report, before showing it.
     */
    class ShowProgress implements SequentialWorkExecuter.UIWork {
        public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
            progressDialog.setMessage(context.getString(R.string.homepack_import_download_resources));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    
    public void loadHomepack(SequentialWorkExecuter.WorkExecuterListener listener) {
        SequentialWorkExecuter executer = new SequentialWorkExecuter();
        
        executer.queueWork(new ExternalStorageAvailableCheckWork());
        executer.queueWork(new DownloadTask(downloadHomepackId, downloadFilePath));
        
        LoadNewHomepackWork loadNewHomepackWork = new LoadNewHomepackWork(context);
        
        // Configured before queuing so the load work has the install-wizard mode and the
        // wallpaper-based panel background factory when it runs.
        loadNewHomepackWork.setIsInstallWizard(true);
        loadNewHomepackWork.setMockPanelBgFactory(new WallpaperMockPanelBgIconFactoryImpl());
        // Queued just ahead of the load work so the folder and id are set on it before the load
        // starts.
        executer.queueWork(new LoadNewHomepackParamDeliverer(loadNewHomepackWork));
        executer.queueWork(loadNewHomepackWork);
        executer.queueWork(new PrepareHomepackScreenshotWork());
        
        executer.setWorkExecuterListener(listener);
        executer.startWorks();
    }
    
    class LoadNewHomepackParamDeliverer implements SequentialWorkExecuter.Work {
        LoadNewHomepackWork loadHomepackWork;
        LoadNewHomepackParamDeliverer(LoadNewHomepackWork loadHomepackWork) {
            this.loadHomepackWork = loadHomepackWork;
        }
        
        @Override
        public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
            // Falls back to 0 when the id string is null or not numeric; for example "abc" makes
            // Long.valueOf throw, and the load is given id 0.
            long homepackId = 0;
            try {                        
                homepackId = Long.valueOf(getHomepackId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadHomepackWork.setHomepackDirPathAndId(downloadFilePath, homepackId);
        }
    }
    
    
    public class PrepareHomepackScreenshotWork implements SequentialWorkExecuter.Work {
        @Override
        public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
            // Expects an earlier work in the chain to have stored the urls under
            // "screenshot_urls".
            @SuppressWarnings("unchecked")
            List<String> screenshotUrls = (List<String>)executeContext.getPreviousWorkResult("screenshot_urls");
            
            boolean isNeedToDownloadScreenshot = false;
            
            // One null entry is enough to discard the whole supplied list and download every
            // screenshot, so the result never mixes supplied and fetched bitmaps.
            if (homepackScreenshotList != null){
                for (int i = 0; i < homepackScreenshotList.size(); i++) {
                    Bitmap bmp = homepackScreenshotList.get(i);
                    if (bmp == null) {
                        isNeedToDownloadScreenshot = true;
                        break;
                    }
                }
            }
            else
                isNeedToDownloadScreenshot = true;
            
            
            List<Bitmap> screenshotBitmapList = null;
            if (isNeedToDownloadScreenshot) {
                // Each url is fetched as a Bitmap through the client's REST template. Any failure,
                // including a missing url list, cancels the whole run with that cause and stores
                // no result.
                try {
                    screenshotBitmapList = new ArrayList<Bitmap>();
                    for (String url : screenshotUrls) {
                        Bitmap bmp = LauncherApplication.getInstance().getHomepackbuzzClient().getRestTemplate().getForObject(url, Bitmap.class);
                        screenshotBitmapList.add(bmp);
                    }
                } catch (Throwable t) {
                    executeContext.cancel(t);
                    return;
                }
            } else {
                try {
                    screenshotBitmapList = homepackScreenshotList;
                } catch (Throwable t) {
                    executeContext.cancel(t);
                    return;
                }
            }
            
            try {
                executeContext.setResult(KEY_SCREENSHOT_BITMAPS, screenshotBitmapList);
            } catch (Throwable t) {
                executeContext.cancel(t);
            }
        }
    }
    
    class ExternalStorageAvailableCheckWork implements SequentialWorkExecuter.Work {
        public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
            // Cancels the run with ExternalStorageNotAvailableException when external storage
            // cannot be written, since the download folder lives there.
            if (!LauncherApplication.isExternalStorageWritable())
                executeContext.cancel(new ExternalStorageNotAvailableException());
        }
    }
    
    class WallpaperMockPanelBgIconFactoryImpl implements WallpaperMockPanelBgIcon.WallpaperMockPanelBgIconFactory {
        /**
         * Screen size captured once at construction and used as the target size of every mock
         * panel background.
         */
        private int targetWidth;
        private int targetHeight;

        public WallpaperMockPanelBgIconFactoryImpl() {
            DisplayMetrics disp = ServiceHomepackLoader.this.context.getResources().getDisplayMetrics();
            this.targetWidth = disp.widthPixels;
            this.targetHeight = disp.heightPixels;
        }

        @Override
        public WallpaperMockPanelBgIcon createMockPanelBgIcon(Bitmap wallpaperBitmap, float wallpaperOffset) {
            // computeWallpaperSize fills this array with a wallpaper width at [0] and height at
            // [1], derived from the bitmap's size.
            int[] dimension = new int[2];
            WallpaperUtils.computeWallpaperSize(LauncherApplication.getInstance(), wallpaperBitmap.getWidth(), wallpaperBitmap.getHeight(), dimension);

            return new WallpaperMockPanelBgIcon(wallpaperBitmap, this.targetWidth, this.targetHeight, dimension[0], dimension[1], wallpaperOffset);
        }
    }

    @Override
    public String getHomepackId() {
        return downloadHomepackId;
    }
}
