/*
 * Runs a queue of work items one after another on a dedicated worker thread and routes each kind
 * to a thread. BackgroundWork and SignalWork run on the Handler's thread while the worker blocks
 * on lock. ValidatedTask runs onBefore and onAfter on the handler thread around run on the worker,
 * and any other Work runs directly on the worker. Works must be added before start, and a shared
 * WorkContext passes data from one work to the next. The context also carries a cancel or stop
 * flag checked after each work, and the final outcome is reported to the listeners on the handler
 * thread.
 */
package com.quabevik.aqua.launcher.util;

import android.os.Handler;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class WorkQueue {

    public static interface Work {
        void run(WorkContext context);
    }

    // Runs on the handler thread; the queue resumes once run() returns.
    public static interface BackgroundWork extends Work {
    }

    /**
     * progress holds the weight given to addProgressWork, and notifyProgress reports it to the
     * listener once the worker has finished the task.
     */
    public static abstract class ProgressTask implements Work {
        protected int progress;
        private ProgressListener progressListener;

        /**
         * Used for progress within a task: percentage and progressTotal are converted with this
         * task's weight by ProgressValueConverter and sent as onProgressUpdate.
         */
        protected void reportProgress(int percentage, int progressTotal) {
            ProgressValueConverter calculator = new ProgressValueConverter(percentage, progressTotal, progress);
            int progressPerWork = calculator.convert();
            if (progressListener != null)
                progressListener.onProgressUpdate(progressPerWork, progressTotal);
        }

        protected void notifyProgress() {
            if (progressListener != null)
                progressListener.onProgress(progress);
        }

        public int getProgress() {
            return progress;
        }
        
        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setProgressListener(ProgressListener progressListener) {
            this.progressListener = progressListener;
        }
    }

    public static interface CompletionListener {
        void onComplete(WorkContext context);
        void onCancel(Throwable throwable);
    }

    // Runs on the handler thread; the queue resumes only after signal() is called.
    public static abstract class SignalWork extends ProgressTask implements Work {
        private WorkQueue queue;

        private void setQueue(WorkQueue queue) {
            this.queue = queue;
        }

        /**
         * The worker injects the queue just before dispatching this work, so signal() only works
         * once the work has started.
         */
        public void signal() {
            queue.signal();
        }
    }

    public static interface ValidatedTask extends Work {
        void onBefore(WorkContext context);
        void onAfter(WorkContext context);
        @Override
        void run(WorkContext context);
    }

    public static abstract class ValidatedProgressTask extends ProgressTask implements ValidatedTask {
    }

    /**
     * Per-run state shared by all works of one start(). The worker thread creates it, and because
     * it is an inner class it belongs to its WorkQueue.
     */
    public class WorkContext {
        private boolean cancelled = false;
        private boolean stopped = false;
        private Throwable error;
        /**
         * get reads data, while put writes to pendingData. pendingData is merged into data only
         * after the current work finishes uncancelled, so a value put by one work is visible from
         * the next work on.
         */
        private Map<String, Object> data = new HashMap<>();
        private Map<String, Object> pendingData = new HashMap<>();
        private WorkerThread worker;
        private Work currentWork;

        private WorkContext(WorkerThread worker) {
            this.worker = worker;
        }

        private boolean isFinished() {
            return cancelled || stopped;
        }

        private void stop() {
            stopped = true;
        }

        public boolean isStopped() {
            return stopped;
        }

        public void cancel() {
            cancelWork(false);
        }

        public void cancelWork(boolean interruption) {
            fail(null, interruption);
        }

        public void fail(Throwable e) {
            fail(e, false);
        }

        /**
         * Marks the run cancelled with e, which is null for a plain cancel; the worker reacts only
         * after the current work returns. With interruption the worker thread is also interrupted,
         * though waitForSignal keeps waiting through an interrupt.
         */
        public void fail(Throwable e, boolean interruption) {
            this.cancelled = true;
            this.error = e;
            if (interruption && worker != null)
                worker.interrupt();
        }

        public Throwable getError() {
            return error;
        }

        public void put(String key, Object value) {
            pendingData.put(key, value);
        }

        public Object get(String key) {
            return data == null ? null : data.get(key);
        }

        private void commitPendingData() {
            data.putAll(pendingData);
            pendingData.clear();
        }

        /**
         * The worker sets this to the work queued after the one about to run, or null for the
         * last.
         */
        private void setCurrentWork(Work currentWork) {
            this.currentWork = currentWork;
        }
        
        public Work getCurrentWork() {
            return currentWork;
        }
    }

    public static interface ProgressListener {
        void onStart();
        void onProgress(int progress);
        void onProgressUpdate(int progressPerWork, int progressTotal);
        void onFinish();
        void onCancelled();
    }

    private class WorkerThread extends Thread {
        @Override
        public void run() {
            // One context per worker run, published under the queue's monitor so cancel and
            // stopCurrentWork can reach it.
            WorkContext context = new WorkContext(this);
            synchronized (WorkQueue.this) {
                currentContext = context;
            }

            Work currentWork = works.poll();
            while (currentWork != null) {
                Work nextWork = null;
                synchronized (lock) {
                    // The next work is dequeued before the current one runs, and the loop ends
                    // once this poll returns null.
                    nextWork = works.poll();
                    context.setCurrentWork(nextWork);
                    // The order of checks decides dispatch: SignalWork is also a ProgressTask, and
                    // ValidatedProgressTask is both a ProgressTask and a ValidatedTask. A work
                    // implementing BackgroundWork and a later-checked type runs as BackgroundWork.
                    if (currentWork instanceof BackgroundWork) {
                        runWork(context, currentWork, true);
                    } else if (currentWork instanceof SignalWork) {
                        ((SignalWork)currentWork).setQueue(WorkQueue.this);
                        runWork(context, currentWork, false);
                    } else if (currentWork instanceof ValidatedTask) {
                        runValidatedWork(context, (ValidatedTask)currentWork);
                    } else {
                        // Plain work runs synchronously on the worker thread while lock is held.
                        currentWork.run(context);
                    }
                    
                    if (currentWork instanceof ProgressTask)
                        ((ProgressTask)currentWork).notifyProgress();
                }
                
                // Checked after each work, including its progress report. Pending data from the
                // cancelled work is never committed.
                if (context.isFinished()) {
                    onWorkCancelled(context.getError());
                    return;
                }
                context.commitPendingData();
                currentWork = nextWork;
            }

            // Reached only when every work ran without a cancel or stop.
            onWorkComplete(context);
        }
    }

    private final Queue<Work> works = new ArrayDeque<>();
    private boolean executing;
    private WorkContext currentContext;
    private Object lock = new Object();
    /**
     * Created when the queue is constructed, so it binds to that thread's Looper; listeners and
     * handler-side work run there.
     */
    private Handler handler = new Handler();
    private CompletionListener listener;
    private boolean signaled;
    private ProgressListener progressListener;

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    /**
     * Throws IllegalAccessError, an Error rather than an Exception, between start and the posted
     * completion.
     */
    public void addWork(Work work) {
        if (executing)
            throw new IllegalAccessError("Don't add work while execute");
        works.add(work);
    }

    /**
     * setProgressListener must be called first, because the listener is copied into the task here.
     * The weight becomes the task's progress.
     */
    public void addProgressWork(ProgressTask task, int progressWeight) {
        if (executing)
            throw new IllegalAccessError("Don't add work while execute");

        if (progressListener == null)
            throw new IllegalAccessError("Progress listener must be set");

        task.setProgress(progressWeight);
        task.setProgressListener(progressListener);
        works.add(task);
    }

    public void start() {
        executeWorks();
    }
    
    public synchronized void cancel() {
        stopCurrentWork(false);
    }
    
    /**
     * interrupt=true cancels with no error and interrupts the worker, while false only sets
     * stopped. Both take effect after the running work returns and both end in onWorkCancelled.
     * Neither does anything when no run is active.
     */
    public synchronized void stopCurrentWork(boolean interrupt) {
        if (interrupt) {
            if (currentContext != null)
                currentContext.cancelWork(true);
        } else {
            if (currentContext != null)
                currentContext.stop();
        }
    }

    /**
     * Throws if already started or if no works were added. onStart fires on the calling thread
     * before the worker starts.
     */
    private void executeWorks() {
        if (executing)
            throw new IllegalAccessError("Don't try execute twice");
        executing = true;
        if (works.isEmpty())
            throw new IllegalStateException("No works!!!!");
        if (progressListener != null)
            progressListener.onStart();

        WorkerThread wt = new WorkerThread();
        wt.start();
    }

    private void onWorkComplete(final WorkContext context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // executing is cleared on the handler thread, so new works can be added only after
                // this runs.
                executing = false;
                if (progressListener != null)
                    progressListener.onFinish();
                if (listener != null)
                    listener.onComplete(context);
            }
        });
        // Cleared so later cancel calls no longer reach the finished context.
        synchronized (this) {
            currentContext = null;
        }
    }
    
    private void onWorkCancelled(final Throwable e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                executing = false;
                if (progressListener != null)
                    progressListener.onCancelled();
                if (listener != null)
                    listener.onCancel(e);
            }
        });
        synchronized (this) {
            currentContext = null;
        }
    }
    
    /**
     * Posts the work to the handler thread and blocks the worker until signal(). With
     * completeAfterExecution false (SignalWork), only the work's own signal() or a cancel or stop
     * seen right after run releases the worker.
     */
    private void runWork(final WorkContext context, final Work work, final boolean completeAfterExecution) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                work.run(context);
                if (completeAfterExecution || context.isFinished())
                    signal();
            }
        });
        waitForSignal();
    }
    
    /**
     * Runs in three phases: onBefore on the handler thread, run on the worker, then onAfter on the
     * handler thread. A cancel or stop after either of the first two phases skips the rest.
     */
    private void runValidatedWork(final WorkContext context, final ValidatedTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.onBefore(context);
                signal();
            }
        });
        
        waitForSignal();
        if (context.isFinished())
            return;

        task.run(context);
        if (context.isFinished())
            return;
        
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.onAfter(context);
                signal();
            }
        });
        waitForSignal();
    }

    private void waitForSignal() {
        // The worker holds lock for the whole dispatch, so a posted signal() cannot run until
        // wait() releases it. That is why resetting signaled here cannot lose an earlier signal.
        synchronized (lock) {
            signaled = false;
            while (!signaled) {
                try {
                    lock.wait();
                } catch (InterruptedException ignore) {}
            }
        }
    }

    private void signal() {
        synchronized (lock) {
            signaled = true;
            // notify wakes the single worker waiting on lock.
            lock.notify();
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
