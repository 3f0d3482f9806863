/*
 * Loads the children of a given list of folders on a worker thread and sends them to a
 * FolderLoadCallback on the UI thread in chunks of up to six items per folder. Each chunk is
 * wrapped in a FolderChunkRunnable, passed through publishProgress and skipped if the task has
 * been cancelled. A folder's last partial chunk reports its child count as both progress and
 * maximum. onLoaded receives the same folder list once the loop ends, and cancellation stops both
 * the current folder's load and the loop.
 */
package com.quabevik.aqua.launcher.app.allapps;

import android.os.AsyncTask;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.LoaderContext;
import com.quabevik.aqua.launcher.model.LoaderListener;
import com.quabevik.aqua.launcher.model.ModelLoader;

import java.util.ArrayList;
import java.util.List;

public class FolderLoadTask extends AsyncTask<Void, Runnable, Void> {
    public static interface FolderLoadCallback {
        public void onLoaded(FolderLoadTask loadTask, List<Folder> folders);
        public void onChunkLoaded(Folder folder, List<AbsItem> items, int progress, int progressMax);
        public void onLoadCancelled(FolderLoadTask loadTask);
    }

    private final ModelLoader modelLoader;
    private final List<Folder> folders;
    private final FolderLoadCallback callback;

    public FolderLoadTask(List<Folder> folders, ModelLoader modelLoader, FolderLoadCallback callback) {
        this.folders = folders;
        this.modelLoader = modelLoader;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // One buffer is shared by all folders. It can be cleared after each publish because
        // FolderChunkRunnable copies it in its constructor.
        final List<AbsItem> chunkItems = new ArrayList<AbsItem>();
        for (final Folder folder : folders) {
            modelLoader.loadItemChildren(folder, new LoaderListener<AbsItem>() {
                @Override
                public void onLoadItem(LoaderContext context, AbsItem item) {
                    if (isCancelled()) {
                        context.cancelLoading();
                        return;
                    }
                    chunkItems.add(item);
                    // For a folder with 14 children, two chunks of 6 go out with the loader's
                    // progress values, and the remaining 2 go out in the flush below with progress
                    // 14 of 14.
                    if (chunkItems.size() >= 6) {
                        publishProgress(new FolderChunkRunnable(folder, chunkItems, context.getProgress(), context.getProgressMax()));
                        chunkItems.clear();
                    }
                }
            });
            // Stops before the flush so no partial chunk is published after cancellation.
            if (isCancelled())
                break;
            if (chunkItems.size() > 0) {
                // The last chunk of a folder reports progress equal to its maximum, which marks
                // that folder as complete.
                publishProgress(new FolderChunkRunnable(folder, chunkItems, folder.getChildCount(), folder.getChildCount()));
                chunkItems.clear();
            }
            if (isCancelled())
                break;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Runnable... values) {
        if (isCancelled())
            return;

        // Each publishProgress call here passes a single Runnable, so only values[0] is run.
        values[0].run();
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    /**
     * There is no cancellation check here because AsyncTask calls onPostExecute only for a task
     * that was not cancelled.
     */
    protected void deliverResult(Void nothing) {
        callback.onLoaded(this, folders);
    }

    @Override
    protected void onCancelled() {
        callback.onLoadCancelled(this);
    }

    private class FolderChunkRunnable implements Runnable {
        final Folder folder;
        final List<AbsItem> items;
        final int progress;
        final int progressMax;

        FolderChunkRunnable(Folder folder, List<AbsItem> items, int progress, int progressMax) {
            this.folder = folder;
            // Copied because the caller clears its buffer right after publishing.
            this.items = new ArrayList<AbsItem>(items);
            this.progress = progress;
            this.progressMax = progressMax;
        }

        @Override
        public void run() {
            callback.onChunkLoaded(folder, items, progress, progressMax);
        }
    }
}
