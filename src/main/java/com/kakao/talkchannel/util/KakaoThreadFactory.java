/*
 * Creates non-daemon threads named "<name>-1", "<name>-2" and so on, in the security manager's
 * thread group or otherwise the group of the thread that built the factory. A priority of 0 keeps
 * the priority inherited from the creating thread. By default each thread gets an
 * uncaught-exception handler that does nothing with the throwable.
 */
package com.kakao.talkchannel.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class KakaoThreadFactory implements ThreadFactory {
	private final AtomicInteger threadNumber = new AtomicInteger(1);
	private final ThreadGroup group;
	private final String namePrefix;
	private final int priority;
	private final boolean catchUncaughtException;

	public KakaoThreadFactory(String name) {
		this(name, true);
	}
	public KakaoThreadFactory(String name, int priority) {
		this(name, priority, true);
	}
	public KakaoThreadFactory(final String name, final boolean catchUncaughtException) {
		this(name, 0, catchUncaughtException);
	}

	public KakaoThreadFactory(String name, int priority, boolean catchUncaughtException) {
		SecurityManager securityManager = System.getSecurityManager();
		group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();

		namePrefix = name + "-";
		this.priority = priority;

		this.catchUncaughtException = catchUncaughtException;
	}

	@Override
	public Thread newThread(Runnable r) {
		// A stack size of 0 leaves the platform default, and the atomic counter keeps concurrent
		// calls from sharing a number.
		Thread thread = new Thread(group, r, (namePrefix + threadNumber.getAndIncrement()), 0);

		if (thread.isDaemon()) {
			thread.setDaemon(false);
		}

		// 0 keeps the inherited priority
		if (this.priority != 0) {
			thread.setPriority(priority);
		}

		if (this.catchUncaughtException) {
			thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable throwable) {

				}
			});
		}

		return thread;
	}
}
