/*
 * InputStream filter that reports each byte read to a ProgressContext and throws
 * InterruptedIOException when the reading thread has been interrupted.
 */
package com.quabevik.aqua.homepackbuzz.client.api.progress;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class ProgressiveInputStream extends FilterInputStream {
    private final ProgressContext progress;
    
    protected ProgressiveInputStream(InputStream is, ProgressContext progress) {
        super(is);
        this.progress = progress;
    }

    @Override
    public int read() throws IOException {
        // Thread.interrupted clears the flag, so one interruption yields one exception.
        checkThreadInterrupted();
        int ret = super.read();
        progress.progress(1);
        return ret;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        checkThreadInterrupted();
        int ret = super.read(b, off, len);
        // A -1 end-of-stream result is ignored by ProgressContext.progress, so only bytes actually
        // read count.
        progress.progress(ret);
        return ret;
    }
    
    private void checkThreadInterrupted() throws InterruptedIOException {
        if (Thread.interrupted()) {
            throw new InterruptedIOException();
        }
    }
}
