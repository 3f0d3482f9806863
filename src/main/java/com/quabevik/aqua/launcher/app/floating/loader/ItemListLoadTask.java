/*
 * Runs ListSource.loadList off the main thread and reports to ListCallback on the main thread. A
 * Throwable from loadList goes to source.onError while still on the background thread. A null
 * result is later reported as callback.onError(source.getError()), so the source must keep the
 * error it was given.
 */
package com.quabevik.aqua.launcher.app.floating.loader;

import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.floating.item.FloatingIconRowAdapter;

import java.util.List;

public class ItemListLoadTask extends AsyncTask<Void, Void, List<FloatingIconRowAdapter>> {
    private ListSource source;
    private ListCallback callback;

    public ItemListLoadTask(ListSource source, ListCallback callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    protected List<FloatingIconRowAdapter> doInBackground(Void... params) {
        return loadItems(params);
    }

    protected List<FloatingIconRowAdapter> loadItems(Void... params) {
        List<FloatingIconRowAdapter> items = null;
        try {
            // A source that returns null without throwing also ends in callback.onError, with
            // whatever getError then returns, possibly null.
            items = source.loadList();
        } catch (Throwable e) {
            // Runs on the background thread, so the source must store the error where the main
            // thread can read it.
            source.onError(e);
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<FloatingIconRowAdapter> items) {
        deliverItems(items);
    }

    /**
     * With a null callback the result is dropped silently.
     */
    protected final void deliverItems(List<FloatingIconRowAdapter> items) {
        if (callback != null) {
            if (items != null) {
                callback.onLoaded(items);
            } else {
                callback.onError(source.getError());
            }
        }
    }

    public static interface ListCallback {
        public void onError(Throwable e);
        public void onLoaded(List<FloatingIconRowAdapter> items);
    }

    public static interface ListSource {
        public void onError(Throwable e);
        List<FloatingIconRowAdapter> loadList() throws  Throwable;
        public Throwable getError();
    }
}
