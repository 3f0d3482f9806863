/*
 * Collects the icon sources of launcher items that sit on chosen desktop panels or on either dock
 * of two workspaces, and downloads those whose icon or animated icon has no local file yet. The
 * workspaces, panel indices, item-to-source map and downloader come from the constructor and
 * setters, and run() reads them all. Download progress from each file's listener is folded by
 * MyIconProgressListener into one overall figure, which is sent both to reportProgress and to the
 * optional ProgressCallback. Errors from the download go to the work context, unless the thread
 * has been interrupted.
 */
package com.quabevik.aqua.launcher.app.homepack.works;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloader;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloader.IconSource;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloader.ProgressListenerFactory;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrepareMyIconWork extends WorkQueue.ProgressTask {
    private MyIconDownloader iconDownloader;
    /**
     * A HashSet, so sources that compare equal are downloaded only once. Entries are added by
     * run() and nothing in this class removes them.
     */
    private Set<IconSource> pendingItems = new HashSet<>();
    private Workspace secondWorkspace;
    private Workspace firstWorkspace;
    /**
     * Each index points into the first desktop's panels followed by the second desktop's panels.
     * When null, every source in itemProgress is taken, whatever its position.
     */
    private int[] panelIndices;
    /**
     * Maps items to their icon sources. With panel indices set, only keys found on a chosen panel
     * or a dock contribute their source.
     */
    private Map<AbsItem, IconSource> itemProgress;
    private ProgressCallback progressCallback;

    public interface ProgressCallback {
        public void onProgress(long readBytes, long totalBytes, long readFiles, long totalFiles, float percentage);
    }

    /**
     * run() puts workspace1's desktop panels first in panel-index order.
     */
    public PrepareMyIconWork(Workspace workspace1, Workspace workspace2, int[] panelIndices, ProgressCallback progressCallback) {
        this.secondWorkspace = workspace2;
        this.firstWorkspace = workspace1;
        this.panelIndices = panelIndices;
        this.progressCallback = progressCallback;
    }

    public void setPanelIndices(int[] panelIndices) {
        this.panelIndices = panelIndices;
    }

    public void setWorkspaces(Workspace workspace1, Workspace workspace2) {
        this.firstWorkspace = workspace1;
        this.secondWorkspace = workspace2;
    }

    public void setItemProgress(Map<AbsItem, IconSource> itemProgress) {
        this.itemProgress = itemProgress;
    }

    public void setIconStore(MyIconDownloader iconStore) {
        this.iconDownloader = iconStore;
    }

    @Override
    public void run(WorkQueue.WorkContext context) {
        if (panelIndices == null) {
            if (itemProgress != null)
                pendingItems.addAll(itemProgress.values());
        } else {
            // Indices past the first desktop's panels refer to panels of the second desktop
            List<Panel> screenList = new ArrayList<Panel>();
            Desktop desktop1 = firstWorkspace.getDesktop();
            Desktop desktop2 = secondWorkspace.getDesktop();
            for (int i = 0; i < panelIndices.length; i++) {
                int screenIndex = panelIndices[i];
                // Example: the first desktop has 3 panels. Index 1 is its panel 1, and index 4 is
                // panel 4 - 3 = 1 of the second desktop.
                if (screenIndex < desktop1.getChildCount())
                    screenList.add((Panel) desktop1.getChildAt(screenIndex));
                else
                    screenList.add((Panel) desktop2.getChildAt(screenIndex - desktop1.getChildCount()));
            }

            Dock dock1 = firstWorkspace.getDock();
            Dock dock2 = secondWorkspace.getDock();
            // An item counts if its id is found on any chosen panel or on either dock. Both docks
            // are always searched, whatever panels were chosen.
            if (itemProgress != null) {
                for (AbsItem item : itemProgress.keySet()) {
                    boolean exists = false;

                    long itemId = item.getId();
                    for (Panel panel : screenList) {
                        if (panel.findById(itemId) != null) {
                            exists = true;
                            break;
                        }
                    }

                    if (exists == false && dock1.findById(itemId) != null) {
                        exists = true;
                    }

                    if (exists == false && dock2.findById(itemId) != null) {
                        exists = true;
                    }

                    if (exists) {
                        IconSource iconSource = itemProgress.get(item);
                        pendingItems.add(iconSource);
                    }
                }
            }
        }

        List<IconSource> needDownloadItems = new ArrayList<>();
        // A source is queued when its main icon has no local file, or when it has an animated URI
        // whose file is missing. A null animated URI means only the main icon is checked.
        for (IconSource iconSource : pendingItems) {
            String uri = iconSource.getUri();
            String animatedUri = iconSource.getAnimatedUri();

            boolean needIconDownload = false;
            boolean needAnimatedIconDownload = false;
            if (iconDownloader.hasLocalFile(uri) == false) {
                needIconDownload = true;
            }

            if (animatedUri != null) {
                if (iconDownloader.hasLocalFile(animatedUri) == false) {
                    needAnimatedIconDownload = true;
                }
            }

            if (needIconDownload || needAnimatedIconDownload) {
                needDownloadItems.add(iconSource);
            }
        }

        // When every file is already local, the downloader is not called at all and no progress is
        // reported.
        if (!needDownloadItems.isEmpty()) {
            try {
                downloadIcons(needDownloadItems, new MyIconProgressListener(progressCallback));
            } catch (Throwable t) {
                // Thread.interrupted() also clears the interrupt flag. An interrupted run reports
                // no failure, so a cancelled download ends silently.
                if (Thread.interrupted() == false) {
                    // An IOException while external storage is unmounted is wrapped, so the
                    // failure names the missing storage and not the raw I/O error.
                    if (t instanceof IOException && LauncherApplication.isExternalStorageMounted() == false) {
                        context.fail(new ExternalStorageNotAvailableException(t));
                    } else {
                        context.fail(t);
                    }
                }
            }
        }
    }

    private void downloadIcons(List<IconSource> needDownloadItems, MyIconProgressListener progressListenerFactory) throws Exception {
        iconDownloader.downloadAll(needDownloadItems, progressListenerFactory);
    }

    /**
     * Hands the downloader one listener per key and turns their separate updates into one combined
     * progress report.
     */
    class MyIconProgressListener implements ProgressListenerFactory {
        private Map<String, ProgressListenerImpl> progressListeners = new HashMap<>();
        private ProgressCallback callback;

        public MyIconProgressListener(ProgressCallback callback) {
            this.callback = callback;
        }

        /**
         * Holds this factory's lock so that create() cannot change the map during the walk. Each
         * listener is also locked while it is read, so its progress, max and percentage come from
         * the same update.
         */
        private synchronized void notifyProgress() {
            long totalBytes = 0;
            long readBytes = 0;
            long totalInitCount = 0;
            long readCount = 0;
            float totalPercentage = 0;

            Collection<ProgressListenerImpl> listeners = this.progressListeners.values();
            totalInitCount = listeners.size();

            for (ProgressListenerImpl listener : listeners) {
                synchronized (listener) {
                    long listenerProgress = listener.getProgress();
                    long max = listener.getMax();
                    float percentage = listener.getPercentage();

                    readBytes += listenerProgress;
                    totalBytes += max;
                    // A file counts as finished only when its progress equals a nonzero max. A
                    // listener that has not yet reported keeps max 0 and is not counted.
                    if (listenerProgress == max && max != 0) {
                        readCount++;
                    }
                    totalPercentage += percentage;
                }
            }
            // The overall figure is the plain mean of the per-file fractions, not a byte-weighted
            // one. Example: two files at 0.5 and 1.0 give 0.75, and reportProgress receives 75 of
            // 100.
            totalPercentage /= totalInitCount;

            int percentage = (int) (100 * totalPercentage);
            reportProgress(percentage, 100);

            if (callback != null) {
                callback.onProgress(readBytes, totalBytes, readCount, totalInitCount, totalPercentage);
            }
        }

        class ProgressListenerImpl implements ProgressListener {
            private long progress = 0;
            private long max = 0;
            private float percentage;
            private String key;

            public ProgressListenerImpl(String key) {
                this.key = key;
            }

            @Override
            public void onProgressUpdate(long progress, long max) {
                // The fields are written under this listener's lock, and that lock is released
                // before notifyProgress takes the factory lock. The locks are therefore always
                // taken factory first, then listener.
                synchronized (this) {
                    this.progress = progress;
                    this.max = max;
                    // This file's fraction, from 0 to 1 once max is positive. Example: 300 of 1200
                    // bytes gives 0.25.
                    this.percentage = progress / (float) max;
                }
                notifyProgress();
            }

            public long getProgress() {
                return progress;
            }

            public long getMax() {
                return max;
            }

            public float getPercentage() {
                return percentage;
            }
        }

        @Override
        public synchronized ProgressListener create(String key) {
            ProgressListenerImpl progressListener = progressListeners.get(key);
            if (progressListener == null) {
                progressListener = new ProgressListenerImpl(key);
                progressListeners.put(key, progressListener);
            }
            return progressListener;
        }
    }
}
