/*
 * Keeps at most one AsyncTask per string key and cancels a task, with interruption, whenever it is
 * replaced, removed or cleared. Every method is synchronized on the instance, so each call sees
 * and changes the map as a whole.
 */
package com.quabevik.aqua.launcher.util;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

public class AsyncTaskSet {
    
    private final Map<String, AsyncTask> taskSet = new HashMap<String, AsyncTask>();
    
    public synchronized void addTask(String key, AsyncTask task) {
        // Storing under a key already in use first cancels the task held there.
        removeTask(key);
        taskSet.put(key, task);
    }
    
    public synchronized void removeTask(String key) {
        AsyncTask task = taskSet.remove(key);
        if(task != null)
            task.cancel(true);
    }
    
    /**
     * A task added without a key is its own key: removeTask with the same task removes (and
     * cancels) it.
     */
    public synchronized void addTask(AsyncTask task) {
        addTask(keyOf(task), task);
    }

    public synchronized void removeTask(AsyncTask task) {
        removeTask(keyOf(task));
    }

    private static String keyOf(AsyncTask task) {
        // Uses the identity hash rather than equals/hashCode, so the key follows the task instance
        // itself.
        return task.getClass().getName() + "@" + System.identityHashCode(task);
    }

    public synchronized void clearAll() {
        for(AsyncTask task : taskSet.values()) {
            task.cancel(true);
        }
        taskSet.clear();
    }
}
