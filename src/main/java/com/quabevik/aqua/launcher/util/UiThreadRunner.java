/*
 * Runs a callable on a Handler's thread and blocks the calling thread until it has finished. It
 * returns the callable's value or rethrows its failure wrapped in a RuntimeException; done and
 * error are per-runner fields guarded by the runner's monitor.
 */
package com.quabevik.aqua.launcher.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class UiThreadRunner {
    public interface UiThreadCallable<T> {
        public T onExecuteUIThread();
    }

    private Handler handler;
    private boolean done;
    private Throwable error;

    public UiThreadRunner(Handler handler) {
        this.handler = handler;
    }

    // Posts the callable to the handler's thread and blocks until it has run.
    public <T> T runOnUiThreadAndWait(final UiThreadCallable<T> callable) {
        // The list carries the result out of the anonymous Runnable, since a captured local cannot
        // be reassigned inside it. It holds one element once the callable returns normally.
        final List<T> result = new ArrayList<>();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (UiThreadRunner.this) {
                    try {
                        result.add(callable.onExecuteUIThread());
                    } catch(Throwable e) {
                        error = e;
                    } finally {
                        done = true;
                        UiThreadRunner.this.notifyAll();
                    }
                }
            }
        };

        // Must not be called on the handler's own thread: the posted Runnable would queue behind
        // this blocked wait and never run.
        synchronized (UiThreadRunner.this) {
            done = false;
            error = null;
            handler.post(runnable);
            while (!done) {
                try {
                    // wait releases the monitor so the Runnable can enter its synchronized block.
                    // Interrupts are ignored and waiting continues until done is set.
                    wait();
                } catch (InterruptedException ignore) {}
            }

            if (error != null)
                throw new RuntimeException(error);
        }

        return result.get(0);
    }

}
