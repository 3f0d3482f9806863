/*
 * Builds and starts a WorkQueue that checks external storage, loads up to four optional backup
 * text files into the shared work context and then runs a HomepackImporter on the backup temp
 * directory. The works share only the WorkQueue.WorkContext passed to each run: each reader puts a
 * string under a fixed key, and RestoreController reads those keys once the completion listener
 * fires. The host keeps no state of its own, since putParam ignores its input and isRunning always
 * reports false.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackImporter;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * HomepackHost for the local backup. It checks storage, reads four backup text files into the work
 * context and then imports the homepack from the backup temp directory under the external cache
 * dir.
 */
public class BackupDataLoader implements HomepackHost {
    /**
     * Used only to build the importer and to find the external cache directory that holds the
     * backup temp directory.
     */
    private Context context;

    public BackupDataLoader(Context context) {
        this.context = context;
    }

    @Override
    public void runTask(WorkQueue.CompletionListener listener) {
        // A new queue is built on each call, so every runTask call gets its own works and its own
        // listener.
        WorkQueue loader = new WorkQueue();
        // The storage check is queued ahead of every reader and the importer, all of which read
        // from storage.
        loader.addWork(new StorageAvailabilityCheck());
        loader.addWork(new SimpleWidgetReader());
        loader.addWork(new PanelBackgroundReader());
        loader.addWork(new CropBackgroundReader());
        loader.addWork(new LinkFolderTagReader());
        HomepackImporter importer = new HomepackImporter(this.context);
        importer.setRestoreWallpaper(true);
        importer.setOverwriteMyIcons(true);
        // The source id 0L matches getName() and the merger's container name in RestoreController.
        importer.setHomepackSource(this.context.getExternalCacheDir() + File.separator + HomePackManager.BACKUP_TEMP_DIR, 0L);
        loader.addWork(importer);
        // The listener is set after all works are added and before start, so it is in place before
        // the queue begins.
        loader.setListener(listener);
        loader.start();
    }

    @Override
    public String getName() {
        // Returns the string "0", the same id that is given to the importer as its source id.
        return "" + 0;
    }

    @Override
    public void putParam(String key, String value) {
    }

    @Override
    public boolean isRunning() {
        // Always false, because the queue started in runTask is not kept anywhere.
        return false;
    }

    /**
     * Each reader re-joins the file's lines with '\n', so every line, including the last, ends in
     * a newline. The key is put only when the file exists and reading finishes without an
     * IOException. Otherwise the key is absent and RestoreController reads null.
     */
    class LinkFolderTagReader implements WorkQueue.Work {
        LinkFolderTagReader() {
        }

        @Override
        public void run(WorkQueue.WorkContext workContext) {
            File file = LauncherApplication.getInstance().getHiddenAppsManager().getLinkFolderFile();
            if (file.exists()) {
                StringBuilder sb = new StringBuilder();
                FileReader fr = null;
                BufferedReader br = null;
                try {
                    fr = new FileReader(file);
                    br = new BufferedReader(fr);
                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                        sb.append('\n');
                    }
                    // This key must be spelled exactly as RestoreController reads it.
                    workContext.put("linkfoldeR_tagid_data", sb.toString());
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Unlike the link-folder and widget readers, this one also catches any other Exception, so
     * nothing thrown while finding or reading the file escapes run.
     */
    class CropBackgroundReader implements WorkQueue.Work {
        CropBackgroundReader() {
        }

        @Override
        public void run(WorkQueue.WorkContext workContext) {
            try {
                File file = LauncherApplication.getInstance().getHiddenAppsManager().getCropBackgroundFile();
                if (file.exists()) {
                    StringBuilder sb = new StringBuilder();
                    FileReader fr = null;
                    BufferedReader br = null;
                    try {
                        fr = new FileReader(file);
                        br = new BufferedReader(fr);
                        while (true) {
                            String line = br.readLine();
                            if (line == null) {
                                break;
                            }
                            sb.append(line);
                            sb.append('\n');
                        }
                        // CropBackgroundRestorer reads this value and splits each of its lines
                        // into a uri and a path.
                        workContext.put("crop_background_info_db_data", sb.toString());
                    } catch (IOException e) {
                    }
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Like CropBackgroundReader, it wraps the whole lookup in a catch of Exception.
     */
    class PanelBackgroundReader implements WorkQueue.Work {
        PanelBackgroundReader() {
        }

        @Override
        public void run(WorkQueue.WorkContext workContext) {
            try {
                File file = LauncherApplication.getInstance().getHiddenAppsManager().getPanelBackgroundFile();
                if (file.exists()) {
                    StringBuilder sb = new StringBuilder();
                    FileReader fr = null;
                    BufferedReader br = null;
                    try {
                        fr = new FileReader(file);
                        br = new BufferedReader(fr);
                        while (true) {
                            String line = br.readLine();
                            if (line == null) {
                                break;
                            }
                            sb.append(line);
                            sb.append('\n');
                        }
                        // PanelBackgroundRestorer reads this value and expects four columns on
                        // each line.
                        workContext.put("panel_background_info_data", sb.toString());
                    } catch (IOException e) {
                    }
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Only IOException is caught here, so an exception raised while looking up the file is not
     * caught in run.
     */
    class SimpleWidgetReader implements WorkQueue.Work {
        SimpleWidgetReader() {
        }

        @Override
        public void run(WorkQueue.WorkContext workContext) {
            File file = LauncherApplication.getInstance().getHiddenAppsManager().getWidgetIdFile();
            if (file.exists()) {
                StringBuilder sb = new StringBuilder();
                FileReader fr = null;
                BufferedReader br = null;
                try {
                    fr = new FileReader(file);
                    br = new BufferedReader(fr);
                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                        sb.append('\n');
                    }
                    // For example, lines "p,c,12,0,1,2,2" and "q,d,13,0,0,1,1" are stored as
                    // "p,c,12,0,1,2,2\nq,d,13,0,0,1,1\n". The trailing newline does no harm,
                    // because String.split drops trailing empty strings when RestoreController
                    // parses the value.
                    workContext.put("simple_widget_data", sb.toString());
                } catch (IOException e) {
                }
            }
        }
    }

    class StorageAvailabilityCheck implements WorkQueue.Work {
        StorageAvailabilityCheck() {
        }

        @Override
        public void run(WorkQueue.WorkContext workContext) {
            // The whole load fails with ExternalStorageNotAvailableException when external storage
            // is not mounted.
            if (!LauncherApplication.isExternalStorageMounted()) {
                workContext.fail(new ExternalStorageNotAvailableException());
            }
        }
    }
}
