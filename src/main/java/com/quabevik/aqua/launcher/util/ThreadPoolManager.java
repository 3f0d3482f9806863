package com.quabevik.aqua.launcher.util;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The thread pools under the names the newer code uses. They are the same pools as
 * ThreadPools, so both kinds of callers share one set of threads.
 */
public class ThreadPoolManager {

    /**
     * There are no instances. Each getter returns the very same executor as the matching
     * ThreadPools getter.
     */
    private ThreadPoolManager() {
    }

    public static ThreadPoolExecutor getGeneralExecutor() {
        return ThreadPools.getGeneralPool();
    }

    public static ThreadPoolExecutor getNetworkExecutor() {
        return ThreadPools.getNetworkPool();
    }

    public static ThreadPoolExecutor getImageDecodingExecutor() {
        return ThreadPools.getImageDecodingPool();
    }
}
