/*
 * Caches one kind of time-bounded service data in a file under the app's files directory.
 * Construction starts a disk read on the general pool, and every read waits on the instance
 * monitor until that read ends, whether it succeeded or not. A request answers at once while the
 * saved validity window covers the current time. Otherwise it downloads fresh data on the network
 * pool, writes the file, then notifies the listener.
 */
package com.quabevik.aqua.launcher.app.service.dataupdater;

import android.content.Context;
import android.os.AsyncTask;

import com.quabevik.aqua.homepackbuzz.client.api.response.TimeDeterminatedServiceData;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.InvalidTimeDeterminateDataFileException;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.io.File;

public abstract class DataUpdater<T> {

    public static interface RequestDataListener<T> {
        public void onDataReceived(T data);
    }

    private static final String TimeDeterminatedDataFolderPath = "TimeDeterminatedData/";

    private Context context;
    private boolean dataLoaded;

    /**
     * Validity bounds in epoch milliseconds, never assigned in this class; if both stay at 0, any
     * current time fails the window check and forces a download.
     */
    protected long fileSavedTime;
    protected long expiredTime;

    public DataUpdater(Context context) {
        this.context = context;
        startLoadFromDisk();
    }

    protected abstract T internalGetData();
    protected abstract String getFileName();
    protected abstract String getServiceRequestParameter();

    protected abstract void readDataFromFile(File file) throws InvalidTimeDeterminateDataFileException;
    protected abstract void writeDataToFile(File file, TimeDeterminatedServiceData serviceData) throws InvalidTimeDeterminateDataFileException;

    protected final String getAbsoluteRootPath() {
        return context.getFilesDir().getAbsolutePath() + File.separator + TimeDeterminatedDataFolderPath;
    }

    public final Context getContext() {
        return context;
    }

    public final T getData() {
        synchronized (this) {
            awaitLoadedLocked();
            return internalGetData();
        }
    }

    public void requestData(RequestDataListener<T> listener) {
        synchronized (this) {
            awaitLoadedLocked();

            long now = System.currentTimeMillis();
            // Current means fileSavedTime <= now <= expiredTime: with a window of 1000 to 5000,
            // now 3000 notifies at once, while 6000 or 500 downloads.
            if (now <= expiredTime && fileSavedTime <= now) {
                // Notify made available file
                notifyData(listener);
            }
            else {
                // [Network] Download next file
                // Notify downloaded file
                executeUpdateWork(listener);
            }
        }
    }

    private void notifyData(RequestDataListener<T> listener) {
        listener.onDataReceived(getData());
    }

    private void executeUpdateWork(final RequestDataListener<T> requestDataListener) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Rechecked under the lock because an earlier download may have refreshed the
                // window meanwhile; then nothing is fetched, but the listener is still notified.
                synchronized (DataUpdater.this) {
                    try {
                        File file = new File(getAbsoluteRootPath(), getFileName());
                        long now = System.currentTimeMillis();
                        if (now <= expiredTime && fileSavedTime <= now)
                            return null;

                        TimeDeterminatedServiceData serviceData = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getTimeDeterminatedServiceData(getServiceRequestParameter());
                        // mkdirs also makes a leaf directory named like the file, or fails if the
                        // old file exists; the delete removes either one, leaving only the parent
                        // folder.
                        file.mkdirs();
                        if (file.exists())
                            file.delete();

                        try {
                            writeDataToFile(file, serviceData);
                        } catch (InvalidTimeDeterminateDataFileException e) {
                            e.printStackTrace();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread once doInBackground returns.
                notifyData(requestDataListener);
            }
        };
        asyncTask.executeOnExecutor(ThreadPools.getNetworkPool());
    }

    private void awaitLoadedLocked() {
        // Caller must hold the monitor; wait releases it so the loader can enter and set
        // dataLoaded.
        while (!dataLoaded) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    private void startLoadFromDisk() {
        synchronized (this) {
            dataLoaded = false;
        }

        ThreadPools.getGeneralPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (DataUpdater.this) {
                    try {
                        File file = new File(getAbsoluteRootPath(), getFileName());
                        readDataFromFile(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Set in finally so waiters are released even when the file is missing or
                        // unreadable; otherwise getData would block forever.
                        dataLoaded = true;
                        DataUpdater.this.notifyAll();
                    }
                }
            }
        });
    }
}
