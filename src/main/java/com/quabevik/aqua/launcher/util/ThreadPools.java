package com.quabevik.aqua.launcher.util;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared thread pools of the launcher. Work is sorted by kind so that slow network calls
 * never hold up local work: general (database, files, models), network (REST, downloads),
 * image decoding (bitmaps, thumbnails) and animated image frames. Each pool is created on first
 * use and lives as long as the process. Tasks wait in an unbounded queue, so a task that has not
 * started yet can be taken back with remove(Runnable). Pool threads are daemon threads with
 * background priority.
 */
public class ThreadPools {

    /**
     * Each pool has a fixed size. Work beyond it waits in the queue, and no extra threads are ever
     * made.
     */
    private static final int GENERAL_POOL_SIZE = 3;
    private static final int NETWORK_POOL_SIZE = 4;
    private static final int IMAGE_DECODING_POOL_SIZE = 2;
    // Frames of one animated image must be decoded in order, so this pool has one thread.
    private static final int ANIMATED_IMAGE_POOL_SIZE = 1;

    /**
     * Guarded by the class lock. Every getter is static synchronized, so a pool is created once
     * even when two threads ask for it first at the same time.
     */
    private static ThreadPoolExecutor generalPool;
    private static ThreadPoolExecutor networkPool;
    private static ThreadPoolExecutor imageDecodingPool;
    private static ThreadPoolExecutor animatedImagePool;

    private ThreadPools() {
    }

    public static synchronized ThreadPoolExecutor getGeneralPool() {
        if (generalPool == null)
            generalPool = createPool("general", GENERAL_POOL_SIZE);
        return generalPool;
    }

    public static synchronized ThreadPoolExecutor getNetworkPool() {
        if (networkPool == null)
            networkPool = createPool("network", NETWORK_POOL_SIZE);
        return networkPool;
    }

    public static synchronized ThreadPoolExecutor getImageDecodingPool() {
        if (imageDecodingPool == null)
            imageDecodingPool = createPool("image-decoding", IMAGE_DECODING_POOL_SIZE);
        return imageDecodingPool;
    }

    public static synchronized ThreadPoolExecutor getAnimatedImagePool() {
        if (animatedImagePool == null)
            animatedImagePool = createPool("animated-image", ANIMATED_IMAGE_POOL_SIZE);
        return animatedImagePool;
    }

    /**
     * The executor for work of no particular kind: the general pool.
     */
    public static ThreadPoolExecutor getExecutor() {
        return getGeneralPool();
    }

    private static ThreadPoolExecutor createPool(final String name, int size) {
        // Core and maximum sizes are equal and the queue is unbounded. A pool therefore never runs
        // more than size threads, and extra tasks wait instead of being rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    // The counter belongs to one pool's factory, so threads are numbered from 1 in
                    // each pool. For example, general-pool-1 and general-pool-2.
                    private final AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(final Runnable runnable) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // setThreadPriority affects the thread that calls it, so it has to
                                // run on the new thread itself rather than in newThread.
                                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                runnable.run();
                            }
                        }, name + "-pool-" + count.getAndIncrement());
                        // Daemon threads do not keep the JVM from exiting.
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Idle threads end after 30 seconds and are started again when work comes.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
