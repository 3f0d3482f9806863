/*
 * Unchecked exception that carries an upload's size and the limit it exceeded as two longs. It
 * sets no message, so handlers read the two getters instead.
 */
package com.quabevik.aqua.launcher.app.error;

public class HomepackUploadSizeMaxReachedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private long uploadSize;
    private long maxSize;

    public HomepackUploadSizeMaxReachedException(long uploadSize, long maxSize) {
        this.uploadSize = uploadSize;
        this.maxSize = maxSize;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public long getMaxSize() {
        return maxSize;
    }
}
