/*
 * Downloads a homepack identified by its id and imports it through a WorkQueue. runTask queues a
 * storage check, the download into the app's external downloads folder, a version step that points
 * the importer at that folder, and the importer itself, then starts the queue with the caller's
 * listener. putParam must run before runTask, because the download task captures the URL and name
 * when it is created.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackBackgroundDrawable;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackImporter;
import com.quabevik.aqua.launcher.util.WallpaperUtils;
import com.quabevik.aqua.launcher.util.WorkQueue;
import com.quabevik.aqua.launcher.util.WorkQueue.CompletionListener;
import com.quabevik.aqua.launcher.util.WorkQueue.Work;
import com.quabevik.aqua.launcher.util.WorkQueue.WorkContext;

import java.io.File;

public class RemoteHomepackLoader implements HomepackHost {

    private final BuzzProgressDialog progressDialog;
    private String downloadsPath = null;
    private String homepackUrl = null;
    private String homepackName = null;
    private Context context;
    private String homepackId;
    private boolean cacheAllowed;

    public RemoteHomepackLoader(Context context, String homepackId, boolean cacheAllowed) {
        this.context = context;
        this.homepackId = homepackId;
        this.cacheAllowed = cacheAllowed;
        this.progressDialog = new BuzzProgressDialog(context);
        // Every download goes to a downloads folder under the app's external files dir;
        // SaveVersionTask later hands this same path to the importer.
        downloadsPath = new File(context.getExternalFilesDir(null), "downloads").getAbsolutePath();
    }

    @Override
    public boolean isRunning() {
        // Reports the cacheAllowed flag passed to the constructor.
        return this.cacheAllowed;
    }

    @Override
    public void putParam(String url, String name) {
        this.homepackUrl = url;
        this.homepackName = name;
    }

    @Override
    public void runTask(CompletionListener listener) {
        final WorkQueue workQueue = new WorkQueue();
        // A failing storage check fails the queue before the download starts.
        workQueue.addWork(new ExternalStorageCheck());
        workQueue.addWork(new HomepackDownloadTask(homepackId, downloadsPath, homepackUrl, homepackName));
        HomepackImporter importer = new HomepackImporter(context);
	    importer.setRestoreIcons(true);
	    importer.setCallback(new ThumbnailFactory());
	    workQueue.addWork(new SaveVersionTask(importer));

        workQueue.addWork(importer);
        workQueue.setListener(listener);
        workQueue.start();
    }

    @Override
    public String getName() {
        return homepackId;
    }

    class ExternalStorageCheck implements Work {
        @Override
        public void run(WorkContext context) {
            if (!LauncherApplication.isExternalStorageMounted()) {
                context.fail(new ExternalStorageNotAvailableException());
            }
        }
    }

    /**
     * Uses the homepack id as the version: "42" gives 42, while a non-numeric id is caught and
     * gives 0.
     */
    class SaveVersionTask implements Work {
		HomepackImporter recorder;

        SaveVersionTask(HomepackImporter recorder) {
            this.recorder = recorder;
        }

        @Override
        public void run(WorkContext context) {
        	long homepackVersion;
        	try {
        		homepackVersion = Long.valueOf(getName());
        	} catch(Exception e) {
        		homepackVersion = 0;
        		e.printStackTrace();
        	}
        	recorder.setHomepackSource(downloadsPath, homepackVersion);
        }
    }

    /**
     * Screen size is captured once at construction; each bitmap gets a wallpaper size computed
     * into a width, height array, and the second create argument is passed through as the
     * drawable's last argument.
     */
    class ThumbnailFactory implements HomepackBackgroundDrawable.IconFactory {
        private int screenWidth;
        private int screenHeight;

        public ThumbnailFactory() {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            this.screenWidth = dm.widthPixels;
            this.screenHeight = dm.heightPixels;
        }

        @Override
        public HomepackBackgroundDrawable create(Bitmap bitmap, float originWallpaperRatio) {
            int workspaceW, workspaceH;

            int bitmapDimens[] = new int[2];
            WallpaperUtils.computeWallpaperSize(LauncherApplication.getInstance(), bitmap.getWidth(), bitmap.getHeight(), bitmapDimens);
            workspaceW = bitmapDimens[0];
            workspaceH = bitmapDimens[1];

            return new HomepackBackgroundDrawable(bitmap, screenWidth, screenHeight, workspaceW, workspaceH, originWallpaperRatio);
        }
    }
}
