package com.kakao.talkchannel.util;

import android.annotation.SuppressLint;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A utility class to detect thread pool exception.
 *
 */
public class ThrowableExecutors {
	
	/**
	 * Only static factories; not instantiable.
	 */
	private ThrowableExecutors() {}
	
	/**
	 * Creates a thread pool that reuses a fixed number of threads operating off a shared unbounded queue, using the provided
	 * ThreadFactory to create new threads when needed. At any point, at most {@code nThreads} threads will be active processing
	 * tasks. If additional tasks are submitted when all threads are active, they will wait in the queue until a thread is
	 * available. If any thread terminates due to a failure during execution prior to shutdown, a new one will take its place if
	 * needed to execute subsequent tasks. The threads in the pool will exist until it is explicitly {@link ExecutorService#shutdown
	 * shutdown}.
	 * 
	 * @param nThreads
	 *            the number of threads in the pool
	 * @return the newly created thread pool
	 */
	public static ExecutorService newFixedThreadPool(int nThreads, final ThreadFactory factory) {
		// nThreads must be at least 1, otherwise the ThreadPoolExecutor constructor throws
		// IllegalArgumentException.
		return new InnerThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), factory, null);
	}
	
	/**
	 * Creates a thread pool that reuses a fixed number of threads operating off a shared unbounded queue, using the provided
	 * ThreadFactory to create new threads when needed. At any point, at most {@code nThreads} threads will be active processing
	 * tasks. If additional tasks are submitted when all threads are active, they will wait in the queue until a thread is
	 * available. If any thread terminates due to a failure during execution prior to shutdown, a new one will take its place if
	 * needed to execute subsequent tasks. The threads in the pool will exist until it is explicitly {@link ExecutorService#shutdown
	 * shutdown}.
	 * 
	 * @param nThreads
	 *            the number of threads in the pool
	 * @param exceptionListener
	 *            add a class to listen for when the exception occurs on the thread.
	 * @return the newly created thread pool
	 */
	public static ExecutorService newFixedThreadPool(int nThreads, final ThreadFactory factory,
			final ExceptionListener exceptionListener) {
		return new InnerThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), factory,
				exceptionListener);
	}
	
	/**
	 * Creates a thread pool that creates new threads as needed, but will reuse previously constructed threads when they are
	 * available. These pools will typically improve the performance of programs that execute many short-lived asynchronous tasks.
	 * Calls to {@code execute} will reuse previously constructed threads if available. If no existing thread is available, a new
	 * thread will be created and added to the pool. Threads that have not been used for sixty seconds are terminated and removed
	 * from the cache. Thus, a pool that remains idle for long enough will not consume any resources. Note that pools with similar
	 * properties but different details (for example, timeout parameters) may be created using {@link ThreadPoolExecutor} class
	 * constructors.
	 * 
	 * @param threadFactory
	 *            the factory to use when creating new threads
	 * @return the newly created thread pool
	 * @throws NullPointerException
	 *             if threadFactory is null
	 */
	public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
		// SynchronousQueue holds no tasks. Each task goes to an idle thread or to a new one, so
		// the thread count has no practical limit.
		return new InnerThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory, null);
	}
	
	/**
	 * Creates a thread pool that creates new threads as needed, but will reuse previously constructed threads when they are
	 * available. These pools will typically improve the performance of programs that execute many short-lived asynchronous tasks.
	 * Calls to {@code execute} will reuse previously constructed threads if available. If no existing thread is available, a new
	 * thread will be created and added to the pool. Threads that have not been used for sixty seconds are terminated and removed
	 * from the cache. Thus, a pool that remains idle for long enough will not consume any resources. Note that pools with similar
	 * properties but different details (for example, timeout parameters) may be created using {@link ThreadPoolExecutor} class
	 * constructors.
	 * 
	 * @param threadFactory
	 *            the factory to use when creating new threads
	 * @param exceptionListener
	 *            add a class to listen for when the exception occurs on the thread.
	 * @return the newly created thread pool
	 * @throws NullPointerException
	 *             if threadFactory is null
	 */
	public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory, final ExceptionListener exceptionListener) {
		return new InnerThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory,
				exceptionListener);
	}
	
	/**
	 * Creates a thread pool with {@code corePoolSize} threads operating off an unbounded queue. Idle threads, including core
	 * threads, are terminated after sixty seconds.
	 * 
	 * @param threadFactory
	 *            the factory to use when creating new threads
	 * @return the newly created thread pool
	 * @throws NullPointerException
	 *             if threadFactory is null
	 */
	@SuppressLint("NewApi")
	public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory, final int corePoolSize) {
		// The unbounded queue means the pool never grows past corePoolSize; the Integer.MAX_VALUE
		// maximum has no effect. For example, with corePoolSize 4 the fifth task waits in the
		// queue.
		final InnerThreadPoolExecutor executor = new InnerThreadPoolExecutor(corePoolSize, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), threadFactory, null);
		// allowCoreThreadTimeOut needs API level 9. On older devices the core threads stay alive
		// while idle.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			executor.allowCoreThreadTimeOut(true);
		}
		return executor;
	}
	
	/**
	 * Creates a thread pool with at most one thread operating off an unbounded queue. The thread is terminated after ten
	 * seconds of idleness.
	 * 
	 * @param threadFactory
	 *            the factory to use when creating new threads
	 * @return the newly created thread pool
	 * @throws NullPointerException
	 *             if threadFactory is null
	 */
	public static ExecutorService newCachedSingleThreadExecutor(ThreadFactory threadFactory) {
		// Core size 0 with an unbounded queue keeps at most one thread, so tasks still run in
		// submission order. That thread ends after 10 s idle and is recreated on the next task.
		return new InnerThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, null);
	}
	
	/**
	 * Creates an Executor that uses a single worker thread operating off an unbounded queue. (Note however that if this single
	 * thread terminates due to a failure during execution prior to shutdown, a new one will take its place if needed to execute
	 * subsequent tasks.) Tasks are guaranteed to execute sequentially, and no more than one task will be active at any given time.
	 * 
	 * @return the newly created single-threaded Executor
	 */
	public static ExecutorService newSingleThreadExecutor(ThreadFactory factory) {
		return new InnerThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), factory, null);
	}
	
	/**
	 * Creates an Executor that uses a single worker thread operating off the given queue. (Note however that if this single
	 * thread terminates due to a failure during execution prior to shutdown, a new one will take its place if needed to execute
	 * subsequent tasks.) Tasks are guaranteed to execute sequentially, and no more than one task will be active at any given time.
	 * 
	 * @param workQueue
	 *            the queue to use for holding tasks before they are executed. This queue will hold only the {@code Runnable} tasks
	 *            submitted by the {@code execute} method.
	 * @return the newly created single-threaded Executor
	 */
	public static ExecutorService newSingleThreadExecutor(ThreadFactory factory, BlockingQueue<Runnable> workQueue) {
		// The caller's queue sets the capacity. If a bounded queue is full, execute rejects the
		// task with RejectedExecutionException.
		return new InnerThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, workQueue, factory, null);
	}
	
	/**
	 * Creates an Executor that uses a single worker thread operating off an unbounded queue. (Note however that if this single
	 * thread terminates due to a failure during execution prior to shutdown, a new one will take its place if needed to execute
	 * subsequent tasks.) Tasks are guaranteed to execute sequentially, and no more than one task will be active at any given time.
	 * 
	 * @param exceptionListener
	 *            add a class to listen for when the exception occurs on the thread.
	 * @return the newly created single-threaded Executor
	 */
	public static ExecutorService newSingleThreadExecutor(ThreadFactory factory, final ExceptionListener exceptionListener) {
		return new InnerThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), factory, exceptionListener);
	}
	
	public static ExecutorService newCoreCachedThreadPool(final ThreadFactory threadFactory, final int corePoolSize) {
		// corePoolSize threads are kept while idle. Any extra threads are created only when no
		// thread is free, and end after 60 s idle.
		return new InnerThreadPoolExecutor(corePoolSize, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
				threadFactory, null);
	}
	
	/**
	 * Creates a scheduled thread pool with {@code corePoolSize} threads. Idle threads above the core size are terminated after
	 * sixty seconds.
	 * 
	 * @param corePoolSize
	 *            the number of threads to keep in the pool.
	 * @return the newly created thread pool
	 * @throws NullPointerException
	 *             if threadFactory is null
	 */
	public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory) {
		return new InnerScheduledThreadPoolExecutor(corePoolSize, threadFactory, null);
	}
	
	/**
	 * Creates a scheduled thread pool with {@code corePoolSize} threads. Idle threads above the core size are terminated after
	 * sixty seconds.
	 * 
	 * @param corePoolSize
	 *            the number of threads to keep in the pool.
	 * @param exceptionListener
	 *            add a class to listen for when the exception occurs on the thread.
	 * @return the newly created thread pool
	 * @throws NullPointerException
	 *             if threadFactory is null
	 */
	public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory,
			final ExceptionListener exceptionListener) {
		return new InnerScheduledThreadPoolExecutor(corePoolSize, threadFactory, exceptionListener);
	}
	
	/**
	 * A runnable that wraps another runnable together with a timeout value. Equality and hash code are those of the wrapped
	 * runnable.
	 * 
	 */
	public static class TimeoutRunnable implements Runnable {
		private final Runnable runnable;
		private final long timeout;
		
		public TimeoutRunnable(Runnable runnable, long timeout) {
			this.runnable = runnable;
			this.timeout = timeout;
		}
		
		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			runnable.run();
		}
		
		/**
		 * @return the timeout
		 */
		public long getTimeout() {
			return timeout;
		}
		
		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Matches equals, which compares only the wrapped runnable.
			return runnable.hashCode();
		}
		
		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object o) {
			// The timeout takes no part in equality, so two wrappers of the same runnable with
			// different timeouts are equal.
			return o instanceof TimeoutRunnable ? this.runnable.equals(((TimeoutRunnable) o).runnable) : false;
		}
	}
	
	/**
	 * An extension of {@link java.util.concurrent.ThreadPoolExecutor} that passes
	 * {@link ThreadPoolException}s thrown by its tasks to the given
	 * {@link ExceptionListener}.
	 * 
	 */
	private static class InnerThreadPoolExecutor extends ThreadPoolExecutor {
		private ExceptionListener exceptionListener;
		
		private ExecutionJobs jobs = new ExecutionJobs();
		
		/**
		 * Same arguments as
		 * {@link java.util.concurrent.ThreadPoolExecutor#ThreadPoolExecutor(int, int, long, TimeUnit, BlockingQueue, ThreadFactory)}
		 * , plus the listener for task exceptions.
		 */
		public InnerThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
				final ExceptionListener exceptionListener) {
			// Throws IllegalArgumentException if corePoolSize is negative or above
			// maximumPoolSize, and NullPointerException if workQueue or threadFactory is null.
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
			
			this.exceptionListener = exceptionListener;
		}
		
		/*
		 * (non-Javadoc)
		 *
		 * @see java.util.concurrent.ThreadPoolExecutor#beforeExecute(java.lang.Thread, java.lang.Runnable)
		 */
		@Override
		protected void beforeExecute(final Thread thread, final Runnable runnable) {
			// The superclass hook runs first, so the start time is recorded just before the task
			// itself runs.
			super.beforeExecute(thread, runnable);
			
			jobs.beforeExecuteJob(thread, runnable);
			
			if(getMaximumPoolSize() == 0 && getActiveCount() > 1){
			}
		}
		
		/*
		 * (non-Javadoc)
		 *
		 * @see java.util.concurrent.ThreadPoolExecutor#afterExecute(java.lang.Runnable, java.lang.Throwable)
		 */
		@Override
		protected void afterExecute(final Runnable runnable, final Throwable throwable) {
			// The superclass hook runs before the listener, which may throw.
			super.afterExecute(runnable, throwable);
			
			jobs.afterExecuteJob(runnable, throwable, exceptionListener);
		}
		
	}
	
	public static class ThreadPoolException extends RuntimeException {
		private static final long serialVersionUID = -5881543409126261507L;
		
		public ThreadPoolException(String message) {
			super(message);
		}
	}
	
	/**
	 * Scheduled counterpart of InnerThreadPoolExecutor, with the same exception forwarding to the
	 * listener.
	 */
	private static class InnerScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {
		private ExceptionListener exceptionListener;
		
		private ExecutionJobs jobs = new ExecutionJobs();
		
		/**
		 * Same arguments as
		 * {@link java.util.concurrent.ScheduledThreadPoolExecutor#ScheduledThreadPoolExecutor(int, ThreadFactory)}
		 * , plus the listener for task exceptions.
		 */
		public InnerScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory,
				final ExceptionListener exceptionListener) {
			super(corePoolSize, threadFactory);
			
			this.exceptionListener = exceptionListener;
			// The keep-alive applies only to threads above corePoolSize. Core threads stay until
			// shutdown.
			setKeepAliveTime(60, TimeUnit.SECONDS);
		}
		
		/*
		 * (non-Javadoc)
		 *
		 * @see	java.util.concurrent.ThreadPoolExecutor#beforeExecute(java.lang.Thread, java.lang.Runnable)
		 */
		@Override
		protected void beforeExecute(final Thread thread, final Runnable runnable) {
			super.beforeExecute(thread, runnable);
			
			jobs.beforeExecuteJob(thread, runnable);
			
			if(getActiveCount() > 1) {
			}
		}
		
		/*
		 * (non-Javadoc)
		 *
		 * @see	java.util.concurrent.ThreadPoolExecutor#afterExecute(java.lang.Runnable, java.lang.Throwable)
		 */
		@Override
		protected void afterExecute(final Runnable runnable, final Throwable throwable) {
			super.afterExecute(runnable, throwable);
			
			jobs.afterExecuteJob(runnable, throwable, exceptionListener);
		}
	}
	
	private static class ExecutionJobs {
		/**
		 * Thread-local because one ExecutionJobs is shared by all workers of a pool. A single
		 * field would let concurrent tasks overwrite each other's start times.
		 */
		private final ThreadLocal<Long> startTime = new ThreadLocal<Long>();
		
		private void beforeExecuteJob(final Thread thread, final Runnable runnable) {
			startTime.set(System.currentTimeMillis());
		}
		
		/**
		 * Runs on the worker thread right after each task. Only ThreadPoolException reaches the
		 * listener, whether thrown directly or wrapped by a Future. Other failures are not passed
		 * on.
		 */
		private void afterExecuteJob(final Runnable runnable, final Throwable throwable, final ExceptionListener exceptionListener) {
			// beforeExecuteJob always sets this value on the same worker thread before this runs,
			// so get() returns that task's start time.
			if (System.currentTimeMillis() - startTime.get() > 50) {
			}
			
			Throwable t = null;
			if (throwable != null) {
				// If an exception is caught at the superclass.
				if (throwable instanceof ThreadPoolException) {
					// A plain Runnable's exception arrives here as throwable. A submitted Future's
					// exception arrives only through get() below, since the Future keeps it.
					t = throwable;
				}
			} else if (runnable instanceof Future<?>) {
				// A Future task keeps its exception; it is only surfaced by calling get().
				try {
					final Future<?> future = (Future<?>) runnable;
					if (future.isDone()) {
						// get() is only called on a completed task so that it does not block.
						future.get();
					}
				} catch (ExecutionException e) {
					if (e.getCause() instanceof ThreadPoolException) {
						// The listener receives the ExecutionException itself, with the
						// ThreadPoolException as its cause, not the cause alone.
						t = e;
					} else if (e.getCause() instanceof Error) {
						// An Error inside a Future is rethrown here on the worker thread. A throw
						// from afterExecute ends that worker, and the pool starts a new one when
						// it next needs it.
						throw (Error) e.getCause();
					}
				} catch (InterruptedException | CancellationException e) {
					// If it has no impact.
				}
			}
			
			// Execute the callback function.
			if (t != null && exceptionListener != null) {
				exceptionListener.doJobAtException(t);
			}
		}
	}
	
	/**
	 * A listener that can respond to the exception thrown within the thread when the exception occurs.
	 * 
	 */
	public static interface ExceptionListener {
		/**
		 * Called synchronously on the worker thread that ran the failed task. Anything thrown here
		 * escapes afterExecute and ends that worker.
		 */
		public void doJobAtException(Throwable throwable);
	}

	public static class TaskTimeoutError extends Error {
		private static final long serialVersionUID = -9173385646053703053L;
		private static boolean isTaskTimeoutError = false;
		
		public TaskTimeoutError(StackTraceElement[] originTaskStackTraceArray) {
			super();
			// The stack trace is replaced with the one passed in, so the error points at the
			// origin task rather than where it was created.
			setStackTrace(originTaskStackTraceArray);
			// The flag is static and nothing here clears it. Once any TaskTimeoutError is
			// constructed, isTaskTimeoutError() returns true for the rest of the process.
			isTaskTimeoutError = true;
		}
		
		public static boolean isTaskTimeoutError() {
			return isTaskTimeoutError;
		}
	}
	
	/**
	 * Holds a submitted future together with its timeout, a reference to the thread that submitted it and a job to run
	 * afterwards.
	 *
	 */
	public static class Task {
		final Future<?> future;
		final long timeout;
		/**
		 * Not final, unlike the other fields. The AtomicReference is shared with the caller, which
		 * can set or clear the thread.
		 */
		AtomicReference<Thread> originThreadRef;
		final Runnable afterJob;
		
		public Task(Future<?> future, long timeout, AtomicReference<Thread> originThreadRef, Runnable afterJob) {
			this.future = future;
			this.timeout = timeout;
			this.originThreadRef = originThreadRef;
			this.afterJob = afterJob;
		}
		
		/**
		 * Returns null when the reference holds no thread. Otherwise it is a snapshot of whatever
		 * that thread is running at the moment of the call.
		 */
		public StackTraceElement[] getOriginThreadStackTrace() {
			Thread originThread = originThreadRef.get();
			if (originThread != null) {
				return originThread.getStackTrace();
			} else {
				return null;
			}
		}
		
		public Future<?> getFuture() {
			return future;
		}
		
		public long getTimeout() {
			return timeout;
		}
		
		public Runnable getAfterJob() {
			return afterJob;
		}
	}
}
