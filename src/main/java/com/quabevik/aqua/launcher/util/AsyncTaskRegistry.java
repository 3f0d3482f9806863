package com.quabevik.aqua.launcher.util;

import android.os.AsyncTask;

/**
 * AsyncTaskSet under the names the screen effect code uses: at most one task per key, and a
 * task that is replaced or cancelled is cancelled with interruption.
 */
public class AsyncTaskRegistry extends AsyncTaskSet {

    /**
     * Same as addTask; the name is kept for the callers of this class.
     */
    public void putTask(String key, AsyncTask task) {
        addTask(key, task);
    }

    /**
     * Same as clearAll, under the name these callers use.
     */
    public void cancelAll() {
        clearAll();
    }
}
