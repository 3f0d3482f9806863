/*
 * A WorkQueue task that makes sure the four image files of a floating icon exist locally,
 * downloading each from its paired URL. The constructor compares the item's revision with the
 * stored copy from the DAO. Existing files are replaced only when the stored revision is older;
 * otherwise only missing files are downloaded. onBefore and onAfter do nothing, so all the work
 * happens in run.
 */
package com.quabevik.aqua.launcher.app.floating.loader;

import android.net.Uri;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.floating.model.FloatingIconItem;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.io.File;

public class FloatingIconFileTask implements WorkQueue.ValidatedTask {

    private FloatingIconItem item;
    boolean overwrite = false;

    public FloatingIconFileTask(FloatingIconItem item) {
        this.item = item;
        // The DAO lookup runs on the constructing thread, not inside run. With no stored item,
        // overwrite stays false, but missing files are still downloaded.
        FloatingIconItem storedItem = LauncherApplication.getInstance().getFloatingIconItemDao().findItem(item.getName());
        if (storedItem != null && storedItem.getRevision() < item.getRevision())
            overwrite = true;
    }

    @Override
    public void onBefore(WorkQueue.WorkContext context) {
    }

    @Override
    public void run(WorkQueue.WorkContext context) {
        // Each pair is (remote URL, local path), matching how IconDownloadTask fills the item: the
        // description and the shadow, highlight and shortcut getters hold URLs.
        processFile(item.getDescription(), item.getButtonIconPath(), context);
        processFile(item.getShadowIconPath(), item.getLeftIconPath(),context );
        processFile(item.getHighlightIconPath(), item.getDragIconPath(),context);
        processFile(item.getShortcutPath(), item.getPanelIconPath(),context);
    }

    @Override
    public void onAfter(WorkQueue.WorkContext context) {
    }

    private void processFile(String url, String path, WorkQueue.WorkContext context) {
        try {
            // An absent image on either side skips just that pair.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path))
                return;
            File f = new File(path);
            if (f.exists()) {
                if(overwrite) {
                    f.delete();
                    downloadFile(f, url);
                }
            } else {
                downloadFile(f, url);
            }
        }catch(Exception e){
            // Each pair has its own try, so one failure is reported to the context and the
            // remaining pairs still run.
            context.fail(e);
        }
    }

    private void downloadFile(File f, String url) {
        // The download only happens when nothing is at the path, so an existing file is never
        // written over from here.
        if (!f.exists()) {
            LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadFile(Uri.parse(url), f, new ProgressListener() {
                @Override
                public void onProgressUpdate(long read, long total) {

                }
            });
        }
    }
}
