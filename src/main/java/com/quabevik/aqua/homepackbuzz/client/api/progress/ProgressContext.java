/*
 * Running count of transferred bytes, shared by the counting streams, which reports current bytes
 * and the expected total to an optional listener.
 */
package com.quabevik.aqua.homepackbuzz.client.api.progress;

public class ProgressContext {
    private final ProgressListener listener;
    private long current;
    private long total;

    public ProgressContext(ProgressListener listener) {
        this.listener = listener;
    }
    
    public ProgressContext(ProgressListener listener, long total) {
        this(listener);
        this.addTotal(total);
    }

    public void clearTotal() {
        total = 0;
    }

    /**
     * Totals add up, so adding 100 and then 50 gives 150; this lets several parts share one
     * context.
     */
    public void addTotal(long total) {
        this.total += total;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Zero and negative lengths, such as -1 at end of stream, are ignored. The listener is called
     * only if one is set and the total is positive, so with a total of 0 bytes are counted
     * silently.
     */
    public void progress(int len) {
        if (len > 0) {
            current += len;
            if (listener != null) {
                if (total > 0) {
                    listener.onProgressUpdate(current, total);
                }
            }
        }
    }

}
