/*
 * Builds thread pools that inspect every finished task and pass selected failures to a callback.
 * afterExecute hands each task to a shared TaskMonitor, which reads the thrown Throwable for tasks
 * run through execute() or the Future's outcome for submitted ones. ThreadPoolException failures
 * go to the ExceptionCallback when one is set, and an Error captured inside a Future is rethrown
 * on the worker thread. beforeExecute records a per-thread start time that checkResult reads back.
 */
package com.kakao.talk.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThrowableExecutors {

    public static ExecutorService createSingleThread(final ThreadFactory threadFactory) {
        // Core size is 0, max is 1 and the queue is unbounded. The pool starts its single worker
        // on demand, queues everything else, and lets that worker end after 10 idle seconds.
        return new ThrowableThreadPoolExecutor(0, 1,
                10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory, null);
    }

    public static ExecutorService createFixedPool(final int numThreads,
                                                  final ThreadFactory threadFactory) {
        // Core size equals max, so the threads stay alive and extra tasks wait in the unbounded
        // queue.
        return new ThrowableThreadPoolExecutor(numThreads, numThreads,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory, null);
    }

    private static class TaskMonitor {
        private final ThreadLocal<Long> startTime = new ThreadLocal<Long>();

        private void checkResult(final Runnable r, final Throwable t,
                                 final ExceptionCallback callback) {
            // Relies on recordStart having run on this same thread in beforeExecute; otherwise
            // get() returns null and unboxing throws.
            final long timeElapsed = (System.currentTimeMillis() - startTime.get());
            if (timeElapsed > 50L) {
            }

            Throwable exception = null;
            if (t != null) {
                if (t instanceof ThreadPoolException) {
                    exception = t;
                } else {
                    // DO NOT HANDLE THIS, it will be rethrown later.
                }
            } else if (r instanceof Future<?>) {
                try {
                    final Future f = (Future<?>) r;
                    // This check keeps get() from blocking the worker thread.
                    if (f.isDone()) {
                        f.get();
                    }
                } catch (ExecutionException e) {
                    if (e.getCause() instanceof ThreadPoolException) {
                        exception = e;
                    } else if (e.getCause() instanceof Error) {
                        // Errors are rethrown here so they propagate from the worker thread
                        // instead of staying hidden inside the Future.
                        throw (Error) e.getCause();
                    }
                } catch (CancellationException e) {
                    // consider canceled as a success.
                } catch (InterruptedException e) {
                }
            }

            if (exception != null && callback != null) {
                callback.onError(exception);
            }
        }

        private void recordStart(final Thread t, final Runnable r) {
            startTime.set(System.currentTimeMillis());
        }
    }

    public static class ThreadPoolException extends RuntimeException {
        private static final long serialVersionUID = -5881543409126261507L;
    }

    private static class ThrowableThreadPoolExecutor extends ThreadPoolExecutor {
        private TaskMonitor monitor = new TaskMonitor();

        private ExceptionCallback callback;

        public ThrowableThreadPoolExecutor(final int corePoolSize, final int maximumPoolSize, final long keepAliveTime,
                                           final TimeUnit unit, final BlockingQueue<Runnable> workQueue, final ThreadFactory threadFactory,
                                           final ExceptionCallback callback) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
            this.callback = callback;
        }

        @Override
        protected void afterExecute(final Runnable r, final Throwable t) {
            super.afterExecute(r, t);
            monitor.checkResult(r, t, callback);
        }

        @Override
        protected void beforeExecute(final Thread t, final Runnable r) {
            super.beforeExecute(t, r);

            monitor.recordStart(t, r);

            if ((getMaximumPoolSize() == 0) && (getActiveCount() > 1)) {
            }
        }
    }

    public interface ExceptionCallback {
        void onError(Throwable t);
    }
}
