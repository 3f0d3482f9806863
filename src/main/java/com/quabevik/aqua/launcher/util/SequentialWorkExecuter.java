/*
 * Runs a queue of works one after another on a background thread, moving some steps onto the
 * thread of a Handler created with the executor. Works are queued first, then startWorks launches
 * ExecuteThread, which dispatches each work by type. The background thread blocks on waitLock
 * until a UI step signals through unlockThreadWaiting. Results pass from work to work through
 * ExecuteContext, and cancellation is checked after each work. Completion or cancellation is
 * reported to the listeners on the Handler's thread.
 */
package com.quabevik.aqua.launcher.util;

import android.os.Handler;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class SequentialWorkExecuter {
    
    /**
     * Monitor shared by the background thread, waiting in waitUntilUIWorkComplete, and the UI
     * steps that call unlockThreadWaiting.
     */
    private Object waitLock = new Object();
    
    private final Queue<Work> worksPool;
    /**
     * Set when execution starts and cleared only on the Handler's thread once completion or
     * cancellation is reported; while set, queuing and a second start throw.
     */
    private boolean isExceuted;
    private Handler handler;
    
    private WorkExecuterListener listener;
    
    private ProgressiveWorkListener progressListener;
    
    /**
     * Completion flag guarded by waitLock; it is reset at the start of each wait.
     */
    private boolean isUIWorkComplete;
    
    /**
     * Guarded by this instance's monitor, so requestCancel can reach the running context from
     * another thread; it is null before start and after the end is reported.
     */
    private ExecuteContext curExecuteContext;
    
    
    public SequentialWorkExecuter() {
        this.worksPool = new ArrayDeque<Work>();
        // The no-argument Handler binds to the Looper of the constructing thread, so UI steps and
        // listener callbacks run on that thread.
        this.handler = new Handler();
    }
    
    public void setWorkExecuterListener(WorkExecuterListener listener) {
        this.listener = listener;
    }
    
    public void queueWork(Work work) {
        if (isExceuted) 
            throw new IllegalAccessError("Don't add work while execute");
        
        worksPool.add(work);
    }
    
    public void queueProgressiveWork(ProgressiveWork progressiveWork, int weight) {
        if (isExceuted) 
            throw new IllegalAccessError("Don't add work while execute");
        // The listener must be set before queuing, because it is handed to the work here and not
        // looked up later.
        if (progressListener == null) 
            throw new IllegalAccessError("Progresslistener must be setted");
        
        // The weight is the share of overall progress this work reports through
        // ProgressValueConverter and onCompleteOneWork.
        progressiveWork.setWeightSumPerWork(weight);
        progressiveWork.setProgressListener(progressListener);
        worksPool.add(progressiveWork);
    }
    
    public void startWorks() {
        runExecuteThread();
    }
    
    public synchronized void requestCancel() {
        requestCancel(false);
    }
    
    /**
     * With false, only a request flag is set, and the thread stops after the current work. With
     * true, the context is marked canceled and the thread is interrupted, with a null cause in
     * both cases.
     */
    public synchronized void requestCancel(boolean interruptThread) {
        if (interruptThread) {
            if (this.curExecuteContext != null)
                this.curExecuteContext.cancel(true);
        } else {
            if (this.curExecuteContext != null)
                this.curExecuteContext.requestCancel();
        }
    }
    
    public boolean isRunning() {
        return isExceuted;
    }
    
    private void runExecuteThread() {
        if (isExceuted)
            throw new IllegalAccessError("Don't try execute twice");
        isExceuted = true;
        
        if (worksPool.isEmpty()) 
            throw new IllegalStateException("No works!!!!");
        
        // onStartWork fires on the calling thread before the background thread starts.
        if(progressListener != null) progressListener.onStartWork();
        
        
        new ExecuteThread().start();
    }
    
    private class ExecuteThread extends Thread {
        
        @Override
        public void run() {
            
            final ExecuteContext executeContext = new ExecuteContext(this);
            
            // Published under the executor's monitor so that requestCancel, which is synchronized
            // on the same monitor, sees it.
            synchronized (SequentialWorkExecuter.this) {
                curExecuteContext = executeContext;
            }
            
            // The work after the current one is polled ahead so it can be exposed through
            // getNextWork. Works not yet polled when a cancel stops the loop stay in the queue.
            Work curWork = worksPool.poll();
            while (curWork != null) {
                // The lock is held across the whole step so that a UI runnable's
                // unlockThreadWaiting cannot set the flag before waitUntilUIWorkComplete resets
                // it. Waiting releases the lock, and the UI thread can then take it.
                synchronized (waitLock) {
                    final Work nextWork = worksPool.poll();
                    
                    executeContext.setNextWork(nextWork);
                    
                    // The order of checks decides the dispatch. An AsyncProgressiveWork reaches
                    // the AsyncWork branch. A plain Work or ProgressiveWork runs directly on this
                    // thread.
                    if (curWork instanceof UIWork) {
                        executeUIWorkLocked(executeContext, curWork, true);
                    } else if (curWork instanceof LongTermUIWork) {
                        ((LongTermUIWork) curWork).setSequentialWorkExecuter(SequentialWorkExecuter.this);
                        executeUIWorkLocked(executeContext, curWork, false);
                    } else if (curWork instanceof AsyncWork) {
                        executeAsyncWorkLocked(executeContext, (AsyncWork) curWork);
                    } else {
                        curWork.run(executeContext);
                    }
                    
                    // onCompleteOneWork is reported after every progressive work, including one
                    // that was canceled partway.
                    if (curWork instanceof ProgressiveWork) {
                        ProgressiveWork progressiveWork = (ProgressiveWork) curWork;
                        progressiveWork.onNextProgress();
                    }
                    
                    curWork = nextWork;
                }
                
                // Cancellation is only checked between works, so a running work must notice it
                // itself.
                if (executeContext.isCanceled()) {
                    notifyWorkCanceled(executeContext.getCancelCause());
                    return;
                } else {
                    // Merging into the previous-results map makes each key available to all later
                    // works; a key set again later overwrites the earlier value.
                    executeContext.updateCurWorkResultToPrevRecord();
                }
            }
            notifyWorkComplete(executeContext);
        }
    }
    
    public interface WorkExecuterListener {
        public void onCancel(Throwable cause);
        public void onComplete(ExecuteContext context);
    }
    
    public interface ProgressiveWorkListener {
        public void onStartWork();
        public void onProgressUpdate(int curProgress, int maxInWork);
        public void onCompleteOneWork(int progressWeightOfWork);
        public void onComplete();
        public void onCancel();
    }
    
    /**
     * curExecuteContext is cleared at once on this thread, while listeners run later on the
     * Handler's thread, which also clears isExceuted.
     */
    private void notifyWorkComplete(final ExecuteContext context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                isExceuted = false;
                
                if(progressListener != null) progressListener.onComplete();
                if (listener != null) {
                    listener.onComplete(context);
                }
            }
        });
        synchronized (this) {
            curExecuteContext = null;
        }
    }
    
    private void notifyWorkCanceled(final Throwable cancelCause) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                isExceuted = false;
                
                if(progressListener != null) progressListener.onCancel();
                if (listener != null) {
                    listener.onCancel(cancelCause);
                }
            }
        });
        synchronized (this) {
            curExecuteContext = null;
        }
    }
    
    public interface Work {
        public void run(ExecuteContext context);
    }
    
    /**
     * A work that reports fractional progress scaled to its weight, through the listener installed
     * by queueProgressiveWork.
     */
    public abstract static class ProgressiveWork implements Work {
        
        protected int progressWeight;
        private ProgressiveWorkListener progressiveListener;
        
        protected void onProgressUpdate(int progress, int max) {
            // For example, progress 30 of max 60 with weight 20 converts to 10. The listener
            // receives 10 together with the original max of 60.
            ProgressValueConverter converter = new ProgressValueConverter(progress, max, progressWeight);
            int convertedProgressValue = converter.convert();
            
            if(progressiveListener != null) progressiveListener.onProgressUpdate(convertedProgressValue, max);
        }
        
        protected void onNextProgress() {
            if (progressiveListener != null) {
                progressiveListener.onCompleteOneWork(progressWeight);
            }
        }
        
        public int getProgressWeight() {
        	return progressWeight;
        }
        
        public void setWeightSumPerWork(int weight) {
            this.progressWeight = weight;
        }
        
        @Override
        public abstract void run(ExecuteContext context);
        
        public void setProgressListener(ProgressiveWorkListener progressListener) {
            this.progressiveListener = progressListener;
        }
    }
    
    /**
     * With unlockWaiting false, the background thread stays blocked after run returns until
     * completeWork is called, unless the context was canceled by then.
     */
    private void executeUIWorkLocked(final ExecuteContext executeContext, final Work work, final boolean unlockWaiting) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                work.run(executeContext);
                if (unlockWaiting || executeContext.isCanceled()) 
                    unlockThreadWaiting();
            }
        });
        
        waitUntilUIWorkComplete();
    }
    
    public interface UIWork extends Work {
        public void run(final ExecuteContext context);
    }
    
    /**
     * A UI work whose completion is signalled later, by calling completeWork, rather than by run
     * returning.
     */
    public static abstract class LongTermUIWork extends ProgressiveWork implements Work {
        
        private SequentialWorkExecuter executer;
        
        private void setSequentialWorkExecuter(SequentialWorkExecuter executer) {
            this.executer = executer;
        }
        
        /**
         * Only valid once the executor has dispatched this work, because the executer field is set
         * just before run; it releases the blocked background thread.
         */
        public void completeWork() {
            executer.unlockThreadWaiting();
        }
        
        public abstract void run(final ExecuteContext context);
    }
    
    
    /**
     * Runs onPreExecute on the Handler's thread, run on the background thread, then onPostExecute
     * on the Handler's thread, waiting for each UI stage to finish.
     */
    private void executeAsyncWorkLocked(final ExecuteContext executeContext, final AsyncWork work) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                work.onPreExecute(executeContext);
                unlockThreadWaiting();
            }
        });
        waitUntilUIWorkComplete();
        
        // A cancel after onPreExecute or after run skips the remaining stages, including
        // onPostExecute.
        if (executeContext.isCanceled())
            return;
        
        work.run(executeContext);
        
        if (executeContext.isCanceled())
            return;
        
        handler.post(new Runnable() {
            @Override
            public void run() {
                work.onPostExecute(executeContext);
                unlockThreadWaiting();
            }
        });
        waitUntilUIWorkComplete();
    }
    
    public interface AsyncWork extends Work {
        public void onPreExecute(final ExecuteContext context);
        public void run(final ExecuteContext context);
        public void onPostExecute(final ExecuteContext context);
    }
    
    public static abstract class AsyncProgressiveWork extends ProgressiveWork implements AsyncWork {
    }
    
    
    /**
     * Per-execution state handed to every work: cancellation flags, the thread to interrupt, the
     * work after this one, and two result maps. Each work writes into curWorkResult and reads
     * results merged from all earlier works.
     */
    public class ExecuteContext {
        private boolean isCanceled = false;
        private boolean hasCancelRequest = false;
        
        private ExecuteThread executeThread;
        private Throwable cancelCauseException;
        
        private Map<String, Object> previousWorkResult = new HashMap <String, Object>();
        private Map<String, Object> curWorkResult = new HashMap <String, Object>();
        
        private Work nextWork;
        
        private ExecuteContext(ExecuteThread executeThread) {
            this.executeThread = executeThread;
        }
        
        /**
         * A plain cancel request counts as canceled here too, but only an explicit cancel records
         * a cause.
         */
        private boolean isCanceled() {
            return isCanceled || hasCancelRequest;
        }
        
        private void requestCancel() {
            hasCancelRequest = true;
        }
        
        public boolean hasCancelReqeust() {
            return hasCancelRequest;
        }
        
        public void cancel() {
            cancel(false);
        }
        
        public void cancel(boolean interruptThread) {
            cancel(null, interruptThread);
        }
        
        public void cancel(Throwable cause) {
            cancel(cause, false);
        }
        
        /**
         * Sets the canceled flag and replaces any earlier cause. Interrupting the thread does not
         * end waitUntilUIWorkComplete, which swallows interrupts.
         */
        public void cancel(Throwable cause, boolean interruptThread) {
            isCanceled = true;
            this.cancelCauseException = cause;
            if (interruptThread && executeThread != null) 
                executeThread.interrupt();
        }
        
        public Throwable getCancelCause() {
            return cancelCauseException;
        }
        
        public void setResult(String key, Object obj) {
            curWorkResult.put(key, obj);
        }
        
        public Object getPreviousWorkResult(String key) {
            return previousWorkResult == null ? null : previousWorkResult.get(key); 
        }
        
        private void updateCurWorkResultToPrevRecord() {
            previousWorkResult.putAll(curWorkResult);
            curWorkResult.clear();
        }
        
        private void setNextWork(Work work) {
            nextWork = work;
        }
        
        public Work getNextWork() {
            return nextWork;
        }
    }
    
    /**
     * Loops on the flag because wait() can also return without a notify. Interrupts are ignored so
     * that only unlockThreadWaiting ends the wait.
     */
    private void waitUntilUIWorkComplete() {
        synchronized (waitLock) {
            isUIWorkComplete = false;
            while (!isUIWorkComplete) {
                try {
                    waitLock.wait();
                } catch (InterruptedException e) {}
            }
        }
    }
    
    private void unlockThreadWaiting() {
        synchronized (waitLock) {
            isUIWorkComplete = true;
            // A single notify is enough because only the background thread waits on this lock.
            waitLock.notify();
        }
    }
    
    public void setProgressListener(ProgressiveWorkListener sequentialProgressListener) {
        this.progressListener = sequentialProgressListener;
    }
}
