/*
 * Runs IconStyleDownloader.updateIconStyles on a background thread with the context given at
 * construction. onPostExecute then gets null on success or the caught Throwable on failure. An
 * error raised after the task was cancelled is printed but reported as null. Subclasses supply
 * onPostExecute.
 */
package com.quabevik.aqua.launcher.app.iconstyle;

import android.content.Context;
import android.os.AsyncTask;

public abstract class IconStyleUpdateTask extends AsyncTask<Void, String, Throwable> {
    private Context context;

    public IconStyleUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        Throwable exception = null;
        try {
            IconStyleDownloader iconStyleDownloader = new IconStyleDownloader();
            iconStyleDownloader.updateIconStyles(context);
        } catch (Throwable th) {
            th.printStackTrace();
            if (!isCancelled()) {
                exception = th;
            }
        }
        return exception;
    }

    @Override
    abstract protected void onPostExecute(Throwable th);
}
