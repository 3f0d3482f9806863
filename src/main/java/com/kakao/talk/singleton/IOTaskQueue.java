/*
 * Routes background work such as database, file and bitmap jobs to a set of static, named
 * executors, plus one handler thread for plain runnables. Callers wrap work in NamedRunnable or
 * NamedCallable; IOTaskExecutor wraps that in a Callable which schedules a ThreadInterrupter on
 * the shared timeout checker, runs the work, cancels the timer and then posts any result listener
 * to the main looper. HashedIOTaskExecutor spreads keyed work over several single-size executors
 * so that equal keys land on the same one. The executors and the timeout checker are static, so
 * every IOTaskQueue instance shares them, and once an executor is shut down its addTaskForResult
 * returns null instead of a Future.
 */
package com.kakao.talk.singleton;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.kakao.talk.util.KakaoThreadFactory;
import com.kakao.talk.util.PlatformUtils;
import com.kakao.talk.util.ThrowableExecutors;
import com.kakao.talk.util.WakeLockManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DB, FileIO 등 서버 통신이 아닌 요청에 대한 consuming을 전담하기 위한 클래스.
 */
@SuppressWarnings("unused")
public final class IOTaskQueue {
    /**
     * Created on first getInstance call; owns the handler thread used by addTask.
     */
    private static IOTaskQueue instance;


    /**
     * The arguments are thread name, pool size (1 selects the single-thread factory method),
     * priority handed to the thread factory, and a timeout in milliseconds after which a
     * still-running task's thread is interrupted, so 900000L is fifteen minutes.
     */
    private static final IOTaskExecutor thirdIoTaskExecutor = new IOTaskExecutor("thirdIoTaskExecutor", 1, 5, 900000L);
    /**
     * 1 << 2 is four worker threads, shared by both addHeavyTask and addIoTask.
     */
    private static final IOTaskExecutor ioTaskExecutor = new IOTaskExecutor("ioTaskQueue", 1 << 2, 3 /*priority*/, 900000L);
    private static final IOTaskExecutor serialIoTaskExecutor = new IOTaskExecutor("serialIoTaskExecutor", 1, 5, 900000L);
    /**
     * Bitmap timeouts of 30000L give a task thirty seconds before its thread is interrupted.
     */
    private static final IOTaskExecutor bitmapExecutor = new IOTaskExecutor("bitmapTaskQueue", 1 << 2, 3 /*priority*/, 30000L);
    /**
     * Six single-thread executors, one per hash bucket, each with the same name, priority and
     * timeout.
     */
    private static final HashedIOTaskExecutor hashedBitmapExecutor = new HashedIOTaskExecutor("hashedbitmapTaskQueue", 6, 3 /*priority*/, 30000L);
    private static final IOTaskExecutor downloadBitmapExecutor = new IOTaskExecutor("downloadbitmapTaskQueue", 4, 3 /*priority*/, 30000L);
    private static final IOTaskExecutor dbIoTaskExecutor = new IOTaskExecutor("dbIoTaskQueue", 1, 5, 900000L);
    private static final IOTaskExecutor dbIoTaskExecutor2 = new IOTaskExecutor("dbIoTaskQueue2", 1, 5, 900000L);
    private static final IOTaskExecutor dbTaskExecutor = new IOTaskExecutor("dbTaskQueue", 1, 5, 900000L);
    /**
     * Same thread name string as bitmapExecutor, but one thread and a ten-second timeout.
     */
    private static final IOTaskExecutor serialBitmapExecutor = new IOTaskExecutor("bitmapTaskQueue", 1, 5, 10000L);
    /**
     * One scheduled thread serves the timeout timers of every executor in this class; after it is
     * shut down, schedule throws RejectedExecutionException and later tasks run without a timeout.
     */
    private static final ScheduledExecutorService timeCheckerThread = Executors.newSingleThreadScheduledExecutor(new KakaoThreadFactory("TimeoutCheckThread"));
    /**
     * Result listeners and Runnable delegates are posted here so that they run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String threadName = "TaskQueue";
    /**
     * Runnables from addTask run on this thread one at a time, in post order, with no timeout.
     */
    private final HandlerThread handlerThread;
    private final Handler handler;

    private static final Map<Class<?>, String> stackMap = new HashMap<Class<?>, String>();

    /** TaskQueue 처리 쓰레드 생성 */

    private IOTaskQueue() {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }


    public void stop() {
        // Quitting the looper drops messages still pending, and later posts to the handler are not
        // run.
        handlerThread.quit();
    }

    /**
     * IOTaskQueue를 제공하기 위한 getter
     *
     * @return IOTaskQueue
     */
    public static IOTaskQueue getInstance() {
    	if (instance == null) {
            instance = new IOTaskQueue();
    	}
        return instance;
	}

    public void addTask(final Runnable runnable) {
        // Unlike the executor methods, this returns nothing and cannot be cancelled.
        handler.post(runnable);
    }

    public void addThirdIoTask(final NamedRunnable runnable) {
        thirdIoTaskExecutor.addTask(runnable);
    }

    /**
     * Runs on the same four-thread pool as addIoTask; returns null when that pool has been shut
     * down.
     */
    public Future<?> addHeavyTask(final NamedRunnable runnable) {
    	return ioTaskExecutor.addTask(runnable);
    }

    public <V> Future<V> addHeavyTask(final NamedCallable<V> callable){
        return ioTaskExecutor.addTask(callable);
    }

    public Future<?> addIoTask(final NamedRunnable runnable) {
        return ioTaskExecutor.addTask(runnable);
    }

    public <V> Future<V> addIoTask(final NamedCallable<V> callable){
        return ioTaskExecutor.addTask(callable);
    }

    /**
     * The listener's onResult is posted to the main thread after the callable returns normally.
     */
    public <V> Future<V> addBitmapTaskForResult(final NamedCallable<V> callable, final OnResultListener<V> delegate) {
        return bitmapExecutor.addTaskForResult(callable, delegate);
    }

    public <V> Future<V> addSerialBitmapTask(final NamedCallable<V> callable){
        return serialBitmapExecutor.addTask(callable);
    }

    /**
     * Shutting an executor down lets queued tasks finish but makes later submissions return null;
     * shutting the checker down last means tasks still running keep their already scheduled
     * timers.
     */
    public synchronized void dispose() {
        stop();
        dbTaskExecutor.stop();
        ioTaskExecutor.stop();
        dbIoTaskExecutor.stop();
        dbIoTaskExecutor2.stop();
        bitmapExecutor.stop();
        hashedBitmapExecutor.stop();
        downloadBitmapExecutor.stop();
        thirdIoTaskExecutor.stop();
        timeCheckerThread.shutdown();
    }

    public void awaitDbIdle() {
    	throw new UnsupportedOperationException();
    }

    /**
     * 시간이 오래 걸리는 작업을 수행할 수 있는 클래스
     */
    public static class IOTaskExecutor {
        /**
         * Used as the thread name for the factory and returned by getName.
         */
        private final String threadName;
        /**
         * Milliseconds a single task may run before its worker thread is interrupted.
         */
        private final long timeout;
        private final ExecutorService executor;

        private IOTaskExecutor(String threadName, int maximumPoolSize, int priority, long timeout){
            this.threadName = threadName;
            this.timeout = timeout;

            if(maximumPoolSize == 1){
                // Pool size 1 picks the single-thread factory method; any other size gets a fixed
                // pool of that many threads.
                executor = ThrowableExecutors.newCachedSingleThreadExecutor(new KakaoThreadFactory(this.threadName, priority));
            } else {
                executor = ThrowableExecutors.newFixedThreadPool(maximumPoolSize, new KakaoThreadFactory(this.threadName, priority));
            }
        }

        public String getName() {
        	return threadName;
        }

        /**
         * 작업을 등록하고 제어할 수 있는 Future를 리턴한다.
         *
         * @see Future
         */
        public Future<?> addTask(final NamedRunnable runnable) {
            // Adapts the runnable to a NamedCallable that keeps its name and returns null, so both
            // task kinds share one submission path.
            return addTaskForResult(new NamedCallable<Void>() {
                @Override
                public String getName() {
                    return runnable.getName();
                }

                @Override
                public Void call() throws Exception {
                    runnable.run();
                    return null;
                }
            }, null);
        }

        /**
         * 리턴값이 있는 Callable을 등록한다.
         *
         * @return Future<V>
         * @see Callable
         * @see Future
         */
        public <V> Future<V> addTask(final NamedCallable<V> callable) {
            // No delegate, so afterJob posts nothing.
            return this.<V>addTaskForResult(callable, null);
        }

        /**
         * Callable을 수행하고 해당 future에 대해 콜백함수를 호출할 수 있도록 한다.
         *
         * @see NamedCallable
         * @see Future
         */
        private <V> Future<V> addTaskForResult(final NamedCallable<V> callable, final Object delegate) {
            // Callers must expect a null Future once stop has been called.
            if (executor.isShutdown() || executor.isTerminated()) {
                return null;
            }
            // Shared with this task's ThreadInterrupter; set only after the callable returns
            // normally.
            final AtomicBoolean isDone = new AtomicBoolean(false);
            return executor.submit(new Callable<V>() {
                @Override
                public V call() throws Exception {
                	long start = PlatformUtils.currentTimeMillis();

					ScheduledFuture<Boolean> timer = null;
					try {
						// Captures the worker thread running this task; if isDone is still false
						// when the timeout elapses, that thread is interrupted, which only affects
						// blocking calls or code that checks the interrupt flag, e.g. a bitmap
						// task still running after 30000 ms.
						timer = timeCheckerThread.schedule(new ThreadInterrupter(
								Thread.currentThread(), isDone), timeout, TimeUnit.MILLISECONDS);
					} catch (RejectedExecutionException e) {
						// The checker is already shut down, so the task runs without a timeout.
					}

                    V result;
					try {
						result = callable.call();
						isDone.set(true);
					} finally {
						// Runs whether the callable returned or threw, so a finished task is never
						// interrupted later by its own timer; an exception still propagates into
						// the Future and skips afterJob.
						if (timer != null) {
							timer.cancel(true);
						}
					}

					long ellapsedTime = PlatformUtils.currentTimeMillis() - start;
					if (ellapsedTime >= callable.getWarningTime()) {
					}

                    // Runs on the worker thread before the Future completes; only the listener
                    // itself moves to the main thread.
                    afterJob(delegate, result);

                    return result;
                }
            });
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private <V> void afterJob(final Object delegate, final V result) {
            // A plain OnResultListener is always notified, an OnValidResultListener only when
            // isValidResult, checked here on the worker thread, accepts the result; a Runnable
            // delegate is posted as is, and null or any other type posts nothing.
            if (delegate instanceof OnResultListener<?>) {
                if (!(delegate instanceof OnValidResultListener<?>) ||
                        ((OnValidResultListener) delegate).isValidResult(result)) {

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions from onResult are caught inside the posted runnable, so
                            // they do not reach the main looper.
                            try {
                                ((OnResultListener<V>) delegate).onResult(result);
                            } catch (Exception e) {}
                        }
                    });
                }
            } else if (delegate instanceof Runnable) {
                mainHandler.post((Runnable) delegate);
            }
        }

        /**
         * 쓰레드를 중지. 꼭 필요한 경우가 아니면 사용하지 않도록 한다.
         */
        void stop() {
            // Queued tasks still run; new ones make addTaskForResult return null.
            executor.shutdown();
        }
    }

    /**
     * Receives a task's result on the main thread.
     */
    public interface OnResultListener<T> {
        void onResult(T result);
    }
    
    /**
     * Lets the listener reject a result before anything is posted.
     */
    public interface OnValidResultListener<T> extends OnResultListener<T>{
        boolean isValidResult(T result);
    }

    /**
     * The wake lock is acquired before callInternal and released in finally, even when it throws;
     * call is final so subclasses cannot skip either step.
     */
    public static abstract class WakeLockCallable<T> extends NamedCallable<T> {
        public final T call() throws Exception {
            WakeLockManager.getInstance().acquire();
            try {
                return callInternal();
            } finally {
                WakeLockManager.getInstance().release();
            }
        }
        protected abstract T callInternal() throws Exception;
    }

    public static abstract class NamedCallable<V> implements Callable<V> {
        private final String name;
        /**
         * Milliseconds compared against a task's elapsed time after it finishes.
         */
        private long warningTime = 100;

        public NamedCallable() {
            String description = "";
            name = description;
        }

        public NamedCallable(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public long getWarningTime() {
            return warningTime;
        }

        /**
         * Returns this so it can be chained onto construction.
         */
        public NamedCallable<V> setWarningTime(final long warningTime) {
            this.warningTime = warningTime;
            return this;
        }
    }

    /**
     * Same shape as NamedCallable for work without a result; IOTaskExecutor wraps it into a
     * callable.
     */
    public static abstract class NamedRunnable implements Runnable {
        private final String name;
        private long warningTime = 100;

        public NamedRunnable() {
            String description = "";
            name = description;
        }

        public NamedRunnable(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public long getWarningTime() {
            return warningTime;
        }

        public NamedRunnable setWarningTime(final long warningTime) {
            this.warningTime = warningTime;
            return this;
        }
    }

    /**
     * 수행할 Task와 해당 Task 수행후 호출할 콜백함수를 등록할 수 있도록 한다.
     */
    public static class TaskRunner implements Runnable {
        /**
         * Posted to the main thread after the task; either field may be null.
         */
        private Runnable delegate = null;
        private Runnable task;

        public TaskRunner(){}

        public TaskRunner(Runnable task, Runnable delegate) {
            this.task = task;
            this.delegate = delegate;
        }

        @Override
        public void run() {
            // The task runs on the calling thread; if it throws, run exits and the delegate is not
            // posted.
            if(task != null) task.run();

            if (delegate != null) {
                mainHandler.post(delegate);
            }
        }

        public Runnable getDelegate() {
            return delegate;
        }

        public void setDelegate(Runnable delegate) {
            this.delegate = delegate;
        }

        public Runnable getTask() {
            return task;
        }

        public void setTask(Runnable task) {
            this.task = task;
        }
    }

    private static class TaskResultRunner<T> implements Runnable {
        private OnResultListener<T> delegate = null;
        private final Callable<T> task;

        public TaskResultRunner(Callable<T> task, OnResultListener<T> delegate) {
            this.task = task;
            this.delegate = delegate;
        }

        @Override
        public void run() {
            // Stays null if the task is null or throws, and the listener then receives null.
            T result = null;

            try {
                result = task == null ? null : task.call();
            } catch (Exception e) {
            }

            if (delegate != null) {
                final T finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onResult(finalResult);
                    }
                });
            }
        }
    }



    /**
     * Scheduled once per task; returns true if it interrupted the worker, false if the task had
     * already finished.
     */
    private static class ThreadInterrupter implements java.util.concurrent.Callable<Boolean>{
   	 	private final Thread thread;
        private final AtomicBoolean done;

        public ThreadInterrupter(Thread thread, AtomicBoolean done) {
            this.thread = thread;
            this.done = done;
        }

   	 	@Override
   	 	public Boolean call() {
        	 // The done flag lets a timer that fires after completion leave the worker thread
        	 // alone.
        	 if (done.get()) {
        		 return false;
        	 } else {		 
   	            thread.interrupt();
   	            return true;
        	 }
   	 	}
   }

    /**
     * 같은 key값을 가지고 있는 경우 같은 Queue에 처리되는 것을 보장하는 클래스
     */
    public static class HashedIOTaskExecutor {
        /**
         * Number of buckets; every key maps to one of them.
         */
        private final int poolSize;
        private final List<IOTaskExecutor> executorList;

        private HashedIOTaskExecutor(String threadName, int poolSize, int priority, long timeout) {
            this.poolSize = poolSize;

            executorList = new ArrayList<IOTaskExecutor>(poolSize);
            for(int i = 0; i < poolSize; i++) {
                IOTaskExecutor executor = new IOTaskExecutor(threadName, 1, priority, timeout);
                executorList.add(executor);
            }
        }

        private int getBucket(Object key) {
            // Key must be non-null; e.g. a hash of -13 gives 13 % 6 = bucket 1 with six buckets.
            int hashCode = key.hashCode();

            return Math.abs(hashCode) % poolSize;
        }

        public Future<?> addTask(Object key, final NamedRunnable runnable) {
            // Equal keys give equal hash codes and so the same bucket and executor, which keeps
            // their tasks on one queue.
            IOTaskExecutor executor = executorList.get(getBucket(key));

            return executor.addTask(runnable);
        }

        public <V> Future<V> addTask(Object key, final NamedCallable<V> callable) {
            IOTaskExecutor executor = executorList.get(getBucket(key));

            return executor.addTask(callable);
        }

        public <V> Future<V> addTaskForResult(Object key, final NamedCallable<V> callable, final Object delegate) {
            IOTaskExecutor executor = executorList.get(getBucket(key));

            return executor.addTaskForResult(callable, delegate);
        }

        public void stop() {
            // Shuts down every bucket so no keyed task can be submitted afterwards.
            for(IOTaskExecutor executor : executorList) {
                executor.stop();
            }
        }
    }


}
