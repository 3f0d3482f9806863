package com.quabevik.aqua.launcher.util;

import android.os.AsyncTask;

/**
 * AsyncTaskSet under the names the older screen effect view uses: at most one task per key, and
 * clear cancels every task.
 */
public class TaskRegistry extends AsyncTaskSet {

    /**
     * Same as addTask, under the name the older view uses.
     */
    public void add(String key, AsyncTask task) {
        addTask(key, task);
    }

    /**
     * Same as clearAll, under the name the older view uses.
     */
    public void clear() {
        clearAll();
    }
}
