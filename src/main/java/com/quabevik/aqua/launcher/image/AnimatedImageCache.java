package com.quabevik.aqua.launcher.image;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Animated images by file path. getImage gives the loaded AnimatedImage, or the FutureTask of a
 * load still running (callers wait on it off the main thread), or null when the file is not an
 * animated image.
 */
public class AnimatedImageCache {

    /**
     * Each value is an AnimatedImage or the FutureTask loading it. The map is guarded by locking
     * on itself.
     */
    private static final Map<String, Object> cache = new HashMap<String, Object>();

    public static Object getImage(final String path) {
        FutureTask<AnimatedImage> task;
        synchronized (cache) {
            Object image = cache.get(path);
            // A finished task is replaced by its result. A failure or a null result removes the
            // entry, so the next call loads again.
            if (image instanceof FutureTask) {
                FutureTask<?> pending = (FutureTask<?>) image;
                if (!pending.isDone())
                    return pending;
                try {
                    image = pending.get();
                } catch (Exception e) {
                    image = null;
                }
                if (image != null)
                    cache.put(path, image);
                else
                    cache.remove(path);
            }
            // A null image here falls through and starts a new load.
            if (image != null)
                return image;

            task = new FutureTask<AnimatedImage>(new Callable<AnimatedImage>() {
                @Override
                public AnimatedImage call() throws Exception {
                    return AnimatedImageLoader.loadAnimatedImage(path);
                }
            });
            // The task is stored before it runs, so callers asking for the same path share this
            // load instead of starting their own.
            cache.put(path, task);
        }
        // loaded on the caller's thread (callers are off the main thread); others asking for the
        // same path meanwhile get the task and wait on it
        task.run();
        // The task is returned even when it has finished. Callers take the result, or the failure,
        // from get().
        return task;
    }
}
