/*
 * Callback that receives the bytes transferred so far and the expected total.
 */
package com.quabevik.aqua.homepackbuzz.client.api.progress;

public interface ProgressListener {
    public void onProgressUpdate(long cur, long total);
}
