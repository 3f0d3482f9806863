/*
 * Loads a homepack bundled in the app's assets by chaining works on a WorkQueue. runTask queues,
 * in order, an external storage check, a copy of the homepack assets into the external cache, a
 * version read from the bundled id file, the importer, icon setup and preparation, and screenshot
 * decoding. Works pass data through the shared WorkContext under keys such as homepack_files_path,
 * and the icon task writes downloadsPath for the screenshot loader to publish, so this order is
 * required. Queue progress is forwarded to the listener set with setListener, with each work
 * weighted from setColumns.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackBackgroundDrawable;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackImporter;
import com.quabevik.aqua.launcher.app.homepack.works.PrepareMyIconWork;
import com.quabevik.aqua.launcher.app.myicon.LocalMyIconFiles;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloader;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.util.WallpaperUtils;
import com.quabevik.aqua.launcher.util.WorkQueue;
import com.quabevik.aqua.launcher.util.WorkQueue.CompletionListener;
import com.quabevik.aqua.launcher.util.WorkQueue.ProgressListener;
import com.quabevik.aqua.launcher.util.WorkQueue.ProgressTask;
import com.quabevik.aqua.launcher.util.WorkQueue.WorkContext;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LocalHomepackLoader implements HomepackHost {
    private ProgressListener progressListener;
    private int columns;
    private Context appContext;
    /**
     * When non-null, assets are read from this context instead of appContext.
     */
    private Context assetContext;
    private MyIconManager myIconManager;
    /**
     * Set by MyIconTask from the copied folder path and read later by ScreenshotBitmapLoader.
     */
    private String downloadsPath;

    public LocalHomepackLoader(Context context, Context assetContext) {
        this.appContext = context;
        this.assetContext = assetContext;
        myIconManager = LauncherApplication.getInstance().getMyIconManager();
    }

    @Override
    public void putParam(String libraryUrl, String libraryName) {
    }

    @Override
    public void runTask(CompletionListener completionListener) {
        final WorkQueue workQueue = new WorkQueue();
        // Only onProgress is forwarded; the other callbacks are left empty.
        workQueue.setProgressListener(new ProgressListener() {
            @Override
            public void onStart() {}

            @Override
            public void onProgressUpdate(int progress, int max) {}

            @Override
            public void onFinish() {}

            @Override
            public void onCancelled() {}

            @Override
            public void onProgress(int progress) {
                if (progressListener != null) {
                    progressListener.onProgress(progress);
                }
            }
        });

        // Each of the seven works gets the same weight: columns 70 gives 10 per work, and any
        // value below 7, including the unset 0, gives 0.
        final int incr = columns / 7;

        workQueue.addProgressWork(new ExternalStorageCheck(), incr);
        workQueue.addProgressWork(new AssetCopyTask(appContext), incr);

        // The importer restores icons and builds background drawables through ThumbnailFactory;
        // SaveVersionTask runs before it to set its source folder and version.
        HomepackImporter importer = new HomepackImporter(appContext);
        importer.setRestoreIcons(true);
        importer.setCallback(new ThumbnailFactory());
        workQueue.addProgressWork(new SaveVersionTask(importer), incr);
        workQueue.addProgressWork(importer, incr);

        // The same preparer instance is configured by MyIconTask and then run as its own work, so
        // it must be queued after that task.
        final MyIconPreparer myIconPreparer = new MyIconPreparer();
        workQueue.addProgressWork(new MyIconTask(myIconPreparer), incr);
        workQueue.addProgressWork(myIconPreparer, incr);

        workQueue.addProgressWork(new ScreenshotBitmapLoader(), incr);

        workQueue.setListener(completionListener);
        workQueue.start();
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    /**
     * Checks only top-level asset names; an IOException while listing counts as absent.
     */
    private boolean existsInAssets(String query) {
        boolean exists = false;
        try {
            exists = Arrays.asList((assetContext != null ? assetContext : appContext).getAssets().list("")).contains(query);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exists;
    }

    @Override
    public String getName() {
        // KR selects homepack_kr when that folder exists in assets, otherwise homepack; any other
        // country uses homepack.
        String countryCode = LauncherApplication.getInstance().getCountryCode();
        String homepackPath = "homepack";
        if (countryCode.equals("KR")) {
            homepackPath = "homepack" + "_kr";
        }
        if (!existsInAssets(homepackPath)) {
            homepackPath = "homepack";
        }
        homepackPath += File.separator + "homepack_id.xml";

        // Ends up as the text of the last TEXT event in homepack_id.xml; if opening or parsing
        // fails, it stays null or keeps the text read before the failure.
        String version = null;
        try {
            InputStream stream = (assetContext != null ? assetContext : appContext).getAssets().open(homepackPath);
            InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(isr);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                eventType = parser.next();
                if (eventType == XmlPullParser.TEXT) {
                    version = parser.getText();
                }
            }

        } catch (Exception e) {
        }

        return version;
    }

    /**
     * Copies the bundled homepack into a fresh temp folder and stores the copied folder's path
     * under homepack_files_path, failing the queue on IOException.
     */
    class AssetCopyTask extends ProgressTask {
        private byte[] buffer = new byte[4096];
        private Context context;

        public AssetCopyTask(Context context) {
            this.context = context;
        }

        @Override
        public void run(WorkContext context) {
            try {
                context.put("homepack_files_path", copyAssetsToTemp());
            } catch (IOException e) {
                context.fail(e);
            }
        }

        private String getHomepackFolder() {
            // Lowercases with Locale.ENGLISH so the name does not depend on the device locale; KR
            // gives homepack_kr, and a missing folder falls back to homepack.
            String homepackPath = "homepack_" + LauncherApplication.getInstance().getCountryCode().toLowerCase(Locale.ENGLISH);
            if (!existsInAssets(homepackPath)) {
                homepackPath = "homepack";
            }
            return homepackPath;
        }

        private String copyAssetsToTemp() throws IOException {
            String homepackFolder = getHomepackFolder();

            String homepackPath = homepackFolder + File.separator;
            String myIconSubFolder = homepackPath + "myicon";
            String aniMyIconSubFolder = homepackPath + "animatedmyicon";
            Log.d("LocalHomepackLoader", "Default homepack path : " + homepackPath);
            File dest = new File(context.getExternalCacheDir(), "homepack_temp");

            // The temp folder is deleted and recreated on each run, so files from an earlier copy
            // are cleared first.
            FileUtils.deleteRecursively(dest);
            dest.mkdir();

            Context from = (assetContext != null ? assetContext : context);
            AssetManager am = from.getAssets();
            // Asset paths are kept under dest, so homepack/homepack.xml lands at
            // homepack_temp/homepack/homepack.xml.
            copyAsset(from, homepackPath + "homepack.xml", dest);
            copyAsset(from, homepackPath + "files.zip", dest);

            // Only files in the folder listing whose names start with screenshot are copied.
            final String[] homepackFiles = am.list(homepackFolder);
            if (homepackFiles != null) {
                for (String file : homepackFiles) {
                    if (file.startsWith("screenshot")) {
                        copyAsset(from, homepackPath + file, dest);
                    }
                }
            }


            // Each file in the myicon and animatedmyicon subfolders is copied, keeping its
            // relative path, which MyIconTask later points the icon store at.
            String[] myIconFiles = am.list(myIconSubFolder);
            if (myIconFiles != null) {
                for (String file : myIconFiles) {
                    String assetPath = myIconSubFolder + File.separator + file;
                    copyAsset(from, assetPath, dest);
                }
            }

            myIconFiles = am.list(aniMyIconSubFolder);
            if (myIconFiles != null) {
                for (String file : myIconFiles) {
                    String assetPath = aniMyIconSubFolder + File.separator + file;
                    copyAsset(from, assetPath, dest);
                }
            }

            // Returns the copied homepack folder, such as .../homepack_temp/homepack, not the temp
            // root.
            return new File(dest.getAbsolutePath(), homepackPath).getAbsolutePath();
        }

        /**
         * Creates the parent folders first, then copies through the task's shared 4096-byte
         * buffer.
         */
        private void copyAsset(Context from, String assetFileName, File destFolder) throws IOException {
            File dest = new File(destFolder, assetFileName);
            FileUtils.prepareParentDir(dest);

            InputStream is = (assetContext != null ? assetContext : context).getAssets().open(assetFileName);
            FileOutputStream os = new FileOutputStream(dest);
            int count;
            while ((count = is.available()) > 0) {
                count = is.read(buffer);
                os.write(buffer, 0, count);
            }
            os.close();
        }
    }

    /**
     * Points the importer at the copied folder with the version from getName; "42" gives 42, while
     * a null or non-numeric id leaves 0.
     */
    class SaveVersionTask extends ProgressTask {
        HomepackImporter importer;

        SaveVersionTask(HomepackImporter importer) {
            this.importer = importer;
        }

        @Override
        public void run(WorkContext context) {
            String path = (String) context.get("homepack_files_path");
            long homepackVersion = 0L;
            try {
                homepackVersion = Long.valueOf(getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            importer.setHomepackSource(path, homepackVersion);
        }
    }

    /**
     * Fails the queue before any file work when external storage is not mounted.
     */
    class ExternalStorageCheck extends ProgressTask {
        @Override
        public void run(WorkContext context) {
            if (!LauncherApplication.isExternalStorageMounted()) {
                context.fail(new ExternalStorageNotAvailableException());
            }
        }
    }

    /**
     * Screen size is read once at construction; create computes a wallpaper size for the bitmap
     * into a two-element array, width then height, and passes both sizes plus the density to the
     * drawable.
     */
    class ThumbnailFactory implements HomepackBackgroundDrawable.IconFactory {
        private int screenW;
        private int screenH;

        public ThumbnailFactory() {
            DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
            screenW = dm.widthPixels;
            screenH = dm.heightPixels;
        }

        @Override
        public HomepackBackgroundDrawable create(Bitmap bitmap, float density) {
            int workspaceW, workspaceH;

            int bitmapDimens[] = new int[2];
            WallpaperUtils.computeWallpaperSize(LauncherApplication.getInstance(), bitmap.getWidth(), bitmap.getHeight(), bitmapDimens);
            workspaceW = bitmapDimens[0];
            workspaceH = bitmapDimens[1];

            return new HomepackBackgroundDrawable(bitmap, screenW, screenH, workspaceW, workspaceH, density);
        }
    }

    /**
     * Reads screenshot_urls, which an earlier work must have put in the context, and decodes each
     * file named by the URL's last path segment from the copied folder, so a/b/screenshot_1.png
     * maps to that folder's screenshot_1.png. Any throwable, including a missing list, fails the
     * queue; a file BitmapFactory cannot decode adds null.
     */
    public class ScreenshotBitmapLoader extends ProgressTask {
        @Override
        public void run(WorkContext context) {
            List<String> urls = (List<String>)context.get("screenshot_urls");
            String path = (String)context.get("homepack_files_path");
            List<Bitmap> screenshots = new ArrayList<Bitmap>();
            try {
                for (String url : urls) {
                    final String filename = Uri.parse(url).getLastPathSegment();
                    screenshots.add(BitmapFactory.decodeFile(new File(path, filename).getAbsolutePath()));
                }
                context.put("screenshot_bitmaps", screenshots);
                context.put("downloads", downloadsPath);
            } catch (Throwable e) {
                context.fail(e);
            }
        }
    }

    public void setListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Must be set before runTask, since the step weight is computed there.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Starts with every constructor argument null; MyIconTask supplies its items and icon store
     * before it runs.
     */
    class MyIconPreparer extends PrepareMyIconWork {
        public MyIconPreparer() {
            super(null, null, null, null);
        }
    }

    class MyIconTask extends ProgressTask {
        private MyIconPreparer myIconPreparer;

        public MyIconTask(MyIconPreparer myIconPreparer) {
            this.myIconPreparer = myIconPreparer;
        }

        @Override
        public void run(WorkContext context) {
            // The myicons value is read as a raw Map and handed to the preparer unchanged.
            Map items = (Map) context.get("myicons");

            // Records the copied folder for ScreenshotBitmapLoader to publish under downloads.
            downloadsPath = (String)context.get("homepack_files_path");

            // Points the icon store at the copied myicon and animatedmyicon folders.
            LocalMyIconFiles localMyIconFiles = new LocalMyIconFiles(
                    downloadsPath + File.separator + "myicon",
                    downloadsPath + File.separator + "animatedmyicon");
            MyIconDownloader myIconStore = new MyIconDownloader(myIconManager, localMyIconFiles);

            myIconPreparer.setItemProgress(items);
            myIconPreparer.setIconStore(myIconStore);
        }
    }
}
