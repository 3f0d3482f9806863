/*
 * Runs a callback on the thread behind a given Handler and blocks the caller until it finishes,
 * returning its value. Caller and posted runnable coordinate through this instance's monitor. The
 * caller resets the flags, posts and waits. The runnable stores the result or the thrown error,
 * marks completion and wakes the caller, which rethrows any error wrapped in a RuntimeException.
 */
package com.quabevik.aqua.launcher.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class RunOnUISync {

    public static interface ExecuteOnUIThreadRunnable<T> {
        public T onExecuteUIThread();
    }
    
    private Handler handler;
    private boolean workComplete;
    private Throwable errorCause;
    
    public RunOnUISync(Handler handler) {
        this.handler = handler;
    }
    
    public <T> T runWork(final ExecuteOnUIThreadRunnable<T> runnable) {
        // A list carries the result out of the anonymous runnable, which can only capture final
        // locals; its single entry is read after the wait.
        final List<T> objectResultPool = new ArrayList<T>();
        Runnable uiRunRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (RunOnUISync.this) {
                    try {
                        objectResultPool.add(runnable.onExecuteUIThread());
                    } catch (Throwable e) {
                        errorCause = e;
                    } finally {
                        workComplete = true;
                        RunOnUISync.this.notifyAll();
                    }
                }
            }
        };
        
        // Resetting the flags and posting while holding the monitor means the runnable's
        // synchronized block cannot run until wait() releases the lock. A completion signal is
        // therefore never lost.
        synchronized (RunOnUISync.this) {
            workComplete = false;
            errorCause = null;
            handler.post(uiRunRunnable);

            // Interrupts are swallowed and the loop keeps waiting; only the completion flag ends
            // it.
            while (!workComplete) {
                try {
                    RunOnUISync.this.wait();
                } catch (InterruptedException e) {
                }
            }
            
            // errorCause is cleared at the start of each call, so only this call's failure is
            // rethrown.
            if (errorCause != null)
                throw new RuntimeException(errorCause);
        }
        return objectResultPool.get(0);
    }
}
