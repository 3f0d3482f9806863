/*
 * Shared state for one loading run: a one-way cancel flag that loaders check, and a progress
 * counter with its maximum.
 */
package com.quabevik.aqua.launcher.model;

public class LoaderContext {

    private boolean cancelled;

    private int progressMax;
    private int progress;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancelLoading() {
        cancelled = true;
    }

    public void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
    }

    public int getProgressMax() {
        return progressMax;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Adds the delta to the current progress without clamping to progressMax.
     */
    public void progress(int deltaProgress) {
        progress += deltaProgress;
    }
}
