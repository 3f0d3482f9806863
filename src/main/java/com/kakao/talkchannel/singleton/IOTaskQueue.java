/*
 * Runs background work on two four-thread executors, one for general IO with a 15 minute limit and
 * one for bitmap work with a 30 second limit. When a task starts on a worker, a scheduler thread
 * shared by both executors is armed to interrupt that worker once the timeout passes, unless the
 * task has finished by then. After a successful run the result goes to the main thread through an
 * OnResultListener, or a Runnable delegate is posted there instead.
 */
package com.kakao.talkchannel.singleton;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.kakao.talkchannel.util.KakaoThreadFactory;
import com.kakao.talkchannel.util.ThrowableExecutors;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class IOTaskQueue {
    public interface OnResultListener<T> {
        public void onResult(T result);
    }
    
    /**
     * isValidResult runs on the worker thread right after the task returns; onResult is posted to
     * the main thread only when it returns true.
     */
    public interface OnValidResultListener<T> extends OnResultListener<T> {
        public boolean isValidResult(T result);
    }
    
    public static abstract class NamedRunnable implements Runnable {
        private final String name;
        private long warningTime = 100;
    
        public NamedRunnable() {
            this.name = "";
        }
        
        public NamedRunnable(String name) {
            this.name = name;
        }
        
        public String getName() {
            return this.name;
        }
    
        public long getWarningTime() {
            return warningTime;
        }
    
        public NamedRunnable setWarningTime(long warningTime) {
            this.warningTime = warningTime;
            return this;
        }
    }

    public static abstract class NamedCallable<V> implements Callable<V> {
        private final String name;
        /**
         * Milliseconds, compared with the task's measured run time after it finishes;
         * setWarningTime returns this so it can be chained.
         */
        private long warningTime = 100;
    
        public NamedCallable() {
            this.name = "";
        }
    
        public NamedCallable(String name) {
            this.name = name;
        }
    
        public String getName() {
            return this.name;
        }
    
        public long getWarningTime() {
            return warningTime;
        }
    
        public NamedCallable<V> setWarningTime(long warningTime) {
            this.warningTime = warningTime;
            return this;
        }
    }
    
    /** timeout 기본 값 */
    private static final long DEFAULT_TIMEOUT = 900000; // 15분
    private static final long BITMAP_TIMEOUT = 30000; // 30sec
    
    private static final IOTaskExecutor ioTaskExecutor = new IOTaskExecutor("ioTaskQueue", 4, 3, DEFAULT_TIMEOUT);
    private static final IOTaskExecutor bitmapExecutor = new IOTaskExecutor("bitmapTaskQueue", 4, 3, BITMAP_TIMEOUT);
    /**
     * Fires the ThreadInterrupter jobs for every task of both executors, so a pending timeout
     * never occupies a worker thread.
     */
    private static final ScheduledExecutorService timeCheckerThread = Executors.newSingleThreadScheduledExecutor(new KakaoThreadFactory("TimeoutCheckThread"));
    private static IOTaskQueue instance;
    
    /**
     * job 종료 후 수행해야할 Job을 처리하기 위한 handler. main thread 에서 모든 이벤트가 처리된다.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private static final Map<Class<?>, String> stackMap = new HashMap<Class<?>, String>();

    private final Handler handler;
    private final HandlerThread handlerThread;
    private final String threadName = "TaskQueue";

    /**
     * The HandlerThread keeps running until stop() quits its looper.
     */
    private IOTaskQueue() {
        this.handlerThread = new HandlerThread(threadName);
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }
    
    public static IOTaskQueue getInstance() {
        if (instance == null) {
            instance = new IOTaskQueue();
        }
        return instance;
    }
    
    public void stop() {
        this.handlerThread.quit();
    }

    /**
     * Uses the IO executor with its 15 minute timeout and no result delivery; the Future is null
     * once that executor is shut down.
     */
    public Future<?> addIoTask(final NamedRunnable task) {
        return ioTaskExecutor.addTask(task);
    }
    
    /**
     * Uses the bitmap executor with its 30 second timeout; delegate gets the result on the main
     * thread only if the call returns without throwing.
     */
    public <V> Future<V> addBitmapTaskForResult(final NamedCallable<V> task, final OnResultListener<V> delegate) {
        return bitmapExecutor.addTaskForResult(task, delegate);
    }

    /**
     * Task 에 대한 queuing 을 지원한다.
     * <p>
     * Submit 된 task 에 대한 time out 을 체크한다.
     */
    public static class IOTaskExecutor {
        private final ExecutorService executor;
        private final String threadName;
        private final long timeout;
        private final int MILLION = 1000 * 1000;
    
        /**
         * A poolSize of 1 picks a single-thread executor, any other value a fixed pool of that
         * size; both executors here pass 4.
         */
        private IOTaskExecutor(String name, int poolSize, int priority, long timeout) {
            this.threadName = name;
            this.timeout = timeout;
            if (poolSize == 1)
                this.executor = ThrowableExecutors.newCachedSingleThreadExecutor(new KakaoThreadFactory(threadName, priority));
            else
                this.executor = ThrowableExecutors.newFixedThreadPool(poolSize, new KakaoThreadFactory(threadName, priority));
        }
        
        public String getName() {
            return this.threadName;
        }
    
        /**
         * Wraps the Runnable in a NamedCallable that forwards the name and returns null, so it
         * takes the same timeout path with no delegate.
         */
        public Future<?> addTask(final NamedRunnable task) {
            return addTaskForResult(new NamedCallable<Void>() {

                @Override
                public String getName() {
                    return task.getName();
                }

                @Override
                public Void call() throws Exception {
                    task.run();
                    return null;
                }

            }, null);
        }
    
        public <V> Future<V> addTask(NamedCallable<V> task) {
            return addTaskForResult(task, null);
        }
    
        /**
         * Returns null instead of submitting when the executor is shut down. The AtomicBoolean is
         * made per task and shared only with that task's ThreadInterrupter.
         */
        private <V> Future<V> addTaskForResult(final NamedCallable<V> task, final Object delegate) {
            if (executor.isShutdown() || executor.isTerminated()) return null;
            final AtomicBoolean isDone = new AtomicBoolean(false);

            return executor.submit(new Callable<V>() {
                @Override
                public V call() throws Exception {
                    V result;
                    long startTime = currentTimeMillis();
                    // Armed from the worker thread itself, so the timeout counts from when the
                    // task starts running, not from when it was queued.
                    ScheduledFuture<?> interruptFuture = timeCheckerThread.schedule(new ThreadInterrupter(Thread.currentThread(), isDone), timeout, TimeUnit.MILLISECONDS);
                    try {
                        result = task.call();
                        // Set before the finally block cancels the timer, so an interrupter firing
                        // in between sees done and leaves the thread alone.
                        isDone.set(true);
                    } finally {
                        // Runs whether the task returned or threw; when it throws, afterJob is
                        // skipped and the exception reaches the Future.
                        interruptFuture.cancel(true);
                    }
                    if (currentTimeMillis() - startTime >= task.getWarningTime()) {
                    }
                    afterJob(delegate, result);
                    return result;
                }
            });
        } 
    
        /**
         * A Runnable delegate is posted as is; null or any other object is ignored.
         */
        private <V> void afterJob(final Object delegate, final V result ) {
            if ( delegate instanceof OnResultListener) {
                //noinspection unchecked
                if ( !(delegate instanceof OnValidResultListener) || ((OnValidResultListener<V>)delegate).isValidResult(result) )
                    mainHandler.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            try {
                                ((OnResultListener<V>)delegate).onResult(result);
                            } catch (Exception e) {
                            }
                        }
                    });
            } else if ( delegate instanceof Runnable )
                mainHandler.post((Runnable)delegate);
        }
    
        /**
         * Tasks already submitted still run, but addTaskForResult returns null for new ones.
         */
        void stop() {
            executor.shutdown();
        }

        /**
         * Monotonic milliseconds from System.nanoTime, not wall-clock time; 2,500,000,000 ns gives
         * 2500, so only differences between calls mean anything.
         */
        public long currentTimeMillis() {
            return System.nanoTime() / MILLION;
        }
    }
    
    /**
     * IO job 을 timeout 에 의해 강제 종료 하기 위해서 조건부로 interrupter 를 실행하기 위한 class
     */
    private static class ThreadInterrupter implements Callable<Boolean> {
        private final Thread thread;
        private final AtomicBoolean done;

        public ThreadInterrupter(Thread thread, AtomicBoolean done) {
            this.thread = thread;
            this.done = done;
        }

        /**
         * Interrupting only stops a task that checks the interrupt flag or is blocked in an
         * interruptible call; the returned Boolean tells whether an interrupt was sent.
         */
        @Override
        public Boolean call() {
            // IO job 이 성공적으로 끝났으면 interrupt 하지 않는다.
            if (done.get()) {
                return false;
            }
            // IO job 이 끝나지 않았다면 interrupt
            thread.interrupt();
            return true;
        }

    }
}
