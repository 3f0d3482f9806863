/*
 * Runs checkState() on whatever thread executes this Runnable, then posts onStateChanged to the
 * main looper, so the subclass reacts on the UI thread. The flag passed is true only when the
 * state changed and markNotified() has not been called yet.
 */
package com.quabevik.aqua.launcher.app.api;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadNotifier implements Runnable {

    public static interface ResultCallback<T> {
        public void onResult(boolean isChanged, T data);
    }

    /**
     * Result of a lookup: success, and what was found (may be null on failure).
     */
    public static interface ResultCallback2<T> {
        public void onResult(boolean success, T param);
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    protected boolean notified = false;

    @Override
    public void run() {
        boolean stateChanged = checkState();
        // Reads as stateChanged & !notified; after markNotified() every later run posts false.
        notifyOnMain(stateChanged &! notified);
    }

    private void notifyOnMain(final boolean stateChanged) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onStateChanged(stateChanged);
            }
        });
    }

    public void markNotified() {
        this.notified = true;
    }

    protected abstract boolean checkState();
    protected abstract void onStateChanged(boolean stateChanged);
}
