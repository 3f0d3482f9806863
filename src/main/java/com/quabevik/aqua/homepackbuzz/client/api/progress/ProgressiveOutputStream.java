/*
 * OutputStream filter that counts each written byte into a ProgressContext and throws
 * InterruptedIOException when the writing thread has been interrupted.
 */
package com.quabevik.aqua.homepackbuzz.client.api.progress;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class ProgressiveOutputStream extends FilterOutputStream {
    private final ProgressContext progress;

    public ProgressiveOutputStream(OutputStream os, ProgressContext progress) {
        super(os);
        this.progress = progress;
    }

    @Override
    public void write(int b) throws IOException {
        checkThreadInterrupted();
        super.write(b);
        progress.progress(1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        checkThreadInterrupted();
        // 바이트 단위 write(int)를 거치지 않도록 직접 기록하여 진행량이 중복 집계되지 않게 함
        out.write(b, off, len);
        // Counted only after the wrapped write returns, so a write that throws adds nothing.
        progress.progress(len);
    }

    /**
     * Thread.interrupted clears the flag, so a later check on this thread passes unless it is
     * interrupted again.
     */
    private void checkThreadInterrupted() throws InterruptedIOException {
        if (Thread.interrupted()) {
            throw new InterruptedIOException();
        }
    }
}
