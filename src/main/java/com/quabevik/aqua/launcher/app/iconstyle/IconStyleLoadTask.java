/*
 * AsyncTask that runs a full icon style sync in the background and passes the resulting error, or
 * null on success, to onResult on the UI thread.
 */
package com.quabevik.aqua.launcher.app.iconstyle;

import android.content.Context;
import android.os.AsyncTask;

abstract public class IconStyleLoadTask extends AsyncTask<Void, Void, Throwable> {
    private Context context;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public IconStyleLoadTask(Context context) {
        this.context = context;
    }

    @Override
    protected Throwable doInBackground(Void... voids) {
        return executeSync(voids);
    }

    @Override
    protected void onPostExecute(Throwable e) {
        onResult(e);
    }

    /**
     * Can also be called directly to sync on the current thread.
     */
    protected Throwable executeSync(Void... params) {
        try {
            IconStyleInstaller installer = new IconStyleInstaller();
            installer.syncIconStyles(context);
        } catch (Throwable e) {
            e.printStackTrace();

            // A failure after cancellation is reported as null rather than as an error.
            if (isCancelled())
                return null;

            return e;
        }

        return null;
    }

    protected abstract void onResult(Throwable e);
}
