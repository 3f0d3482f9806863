package com.quabevik.aqua.launcher.util;

import java.util.concurrent.Executor;

/**
 * Static helpers only; no instances.
 */
public class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * The executor for background work of the screens (loading files and items): the general
     * pool of ThreadPools.
     */
    public static Executor getBackgroundExecutor() {
        // The same executor as ThreadPools.getExecutor(), so this work shares threads with other
        // general work.
        return ThreadPools.getGeneralPool();
    }
}
