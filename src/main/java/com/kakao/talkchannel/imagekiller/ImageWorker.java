/*
 * Binds images into RecyclingImageView, either from a memory cache or through a background task
 * queued on IOTaskQueue. loadImage first checks whether the view already shows the key, then tries
 * the cache, and otherwise installs an AsyncDrawable placeholder that weakly links the view to its
 * task. A later load on the same view finds that task, cancels it if the key differs, or keeps it
 * if the key is the same. The task waits while work is paused, calls the subclass's processBitmap
 * or processAnimatedImage, wraps and caches the result, and delivers it only if the view still
 * points at that task. Drawables are reference-counted, and each path releases the reference it
 * holds.
 */
package com.kakao.talkchannel.imagekiller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.image.AnimatedImage;
import com.kakao.talkchannel.imagekiller.drawablefactory.BitmapDrawableFactory;
import com.kakao.talkchannel.singleton.IOTaskQueue;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;

public abstract class ImageWorker<T extends ImageWorker.LoadParam> {
    protected Resources mResources;

    /**
     * Written by subclasses while a task decodes and read in setCompleteDrawable; there is one
     * value per worker, not one per request.
     */
    private ImageLoadedType imageLoadedType = ImageLoadedType.FROM_FILE;

    private boolean mFadeInBitmap = false;
    private int mFadeInDuration = 100;
    private boolean mExitTasksEarly = false;
    protected boolean mPauseWork = false;
    /**
     * Guards mPauseWork; tasks wait on this monitor in call() and are woken by
     * setPauseWork(false).
     */
    private final Object mPauseWorkLock = new Object();

    private ImageCache mImageCache;
    private BitmapDrawableFactory<?> drawableFactory = BitmapDrawableFactory.DEFAULT_BITMAP_DRAWABLE_FACTORY;
    private final OnLoadListener<T> workerListener;
    private Bitmap mLoadingBitmap;
    /**
     * Limit in bytes, 819200 by default. Decoded bitmaps at or above it stay out of the memory
     * cache unless the param forces caching, and 0 turns the limit off.
     */
    private int limitCachingSize = 800 * 1024;
    private boolean animateOnlyFromNetwork = false;

    private String originStack;

    protected ImageWorker(Context context, OnLoadListener<T> workerListener) {
        mResources = context.getApplicationContext().getResources();
        this.workerListener = workerListener;
    }

    protected ImageWorker(Context context) {
        this(context, null);
    }

    public void loadImage(T param, ImageView imageView) {
        loadImage(param, imageView, null);
    }

    public void loadImage(T param, ImageView imageView, OnLoadListener<T> listener) {
        // Only RecyclingImageView carries the key that results are matched against, so any other
        // view is rejected.
        if (!(imageView instanceof RecyclingImageView)) {
            throw new IllegalArgumentException(imageView + " is not RecyclingImageView!");
        }

        RecyclingImageView recyclingImageView = (RecyclingImageView) imageView;
        // A null param is ignored. Unless forceReload is set, checkAlreadySet may finish the load
        // at once and report it.
        if (param == null || (!param.isForceReload() && checkAlreadySet(recyclingImageView, param, listener))) {
            return;
        }

        // Setting the key first lets setCompleteDrawable reject a result for an older key after
        // the view has been reused.
        recyclingImageView.setKey(param.getKey());
        RecyclingBitmapDrawable value = null;
        if (!param.isForceReload() && mImageCache != null) {
            value = mImageCache.getBitmapFromMemCache(param.getCacheKey());
        }

        // A cached drawable is shown only if it is visible; otherwise a new task is started. value
        // is released at the end on both paths.
        if (value != null && value.isVisible()) {
            setCompleteDrawable(param, recyclingImageView, value, listener,
                    mFadeInBitmap ? new Animator(recyclingImageView) : null);
        } else if (cancelPotentialWork(param, recyclingImageView)) {
            BitmapWorkerTaskImpl task = new BitmapWorkerTaskImpl(recyclingImageView, param, listener);

            // The placeholder shows the loading bitmap and is how getBitmapWorkerTask later finds
            // this task from the view.
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(mResources, mLoadingBitmap, (ImageWorker<LoadParam>.BitmapWorkerTaskImpl) task);
            recyclingImageView.setImageDrawable(asyncDrawable);
            task.execute();
        }
        if (value != null) {
            value.releaseReference();
        }
    }

    public void setLoadingImage(Bitmap loadingBitmap) {
        mLoadingBitmap = loadingBitmap;
    }

    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
    }

    public void setImageCache(ImageCache cacheCallback) {
        mImageCache = cacheCallback;
    }

    public void setLimitCachingSize(int cachingSize) {
        limitCachingSize = cachingSize;
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    public void setFadeInDuration(int duration) {
        mFadeInDuration = duration;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Also wakes any paused tasks so they can see the exit flag and finish.
        setPauseWork(false);
    }

    public void setDrawableFactory(BitmapDrawableFactory<? extends RecyclingBitmapDrawable> factory) {
        this.drawableFactory = factory;
    }

    protected ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * Tasks are compared through LoadParam.equals, which compares only keys, so a running task for
     * the same key is kept even if its other options differ.
     */
    public static boolean cancelPotentialWork(Object param, ImageView imageView) {
        final ImageWorker<LoadParam>.BitmapWorkerTaskImpl task = getBitmapWorkerTask(imageView);

        if (task != null) {
            final LoadParam bitmapData = task.data;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(param)) {
                task.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }

        // No task associated with the ImageView, or an existing task was cancelled
        return true;
    }

    private static ImageWorker<LoadParam>.BitmapWorkerTaskImpl getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    public Future<RecyclingBitmapDrawable> startBitmapWorkerTask(BitmapWorkerTask task) {
        // The task is passed twice, as the callable to run and as the listener that checks and
        // receives its result.
        return IOTaskQueue.getInstance().addBitmapTaskForResult(task, task);
    }

    // 既存の正常なローディングがある場合true
    private boolean checkAlreadySet(RecyclingImageView imageView, T param, OnLoadListener<T> listener) {
        // A blank key (null, empty or whitespace) shows the loading bitmap and is reported as a
        // success without starting a task.
        if (StringUtils.isBlank(param.getKey())) {
            imageView.setKey(param.getKey());
            imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), mLoadingBitmap));
            runOnLoadCompleteListener(param, imageView, true, listener);
            return true;
        }

        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof RecyclingBitmapDrawable) {
            RecyclingBitmapDrawable recycle = (RecyclingBitmapDrawable) drawable;
            // The view already shows a drawable for this key, so success is reported again without
            // reloading.
            if (StringUtils.equals(recycle.getKey(), param.getKey())) {
                runOnLoadCompleteListener(param, imageView, true, listener);
                return true;
            }
        }

        return false;
    }

    /**
     * result is true only for a RecyclingBitmapDrawable whose key matches the view's current key.
     * Any other non-null drawable is set but reported as false, and null leaves the view unchanged
     * and is reported as false.
     */
    private void setCompleteDrawable(T param, RecyclingImageView imageView, Drawable value, OnLoadListener<T> listener, Animator animation) {
        boolean result = false;
        if (value != null && value instanceof RecyclingBitmapDrawable) {
            RecyclingBitmapDrawable mainDrawable = (RecyclingBitmapDrawable) value;
            if (StringUtils.equals(imageView.getKey(), mainDrawable.getKey())) {
                imageView.setImageDrawable(value);
                if (animation != null) {
                    if (animateOnlyFromNetwork) {
                        if (getImageLoadedType() == ImageLoadedType.FROM_HTTP
                                || getImageLoadedType() == ImageLoadedType.FROM_RELAY) {
                            animation.start();
                        }
                    } else {
                        animation.start();
                    }
                }
                result = true;
            }
        } else if (value != null) {
            imageView.setImageDrawable(value);
        }
        runOnLoadCompleteListener(param, imageView, result, listener);
    }

    private void runOnLoadCompleteListener(T param, RecyclingImageView imageView, boolean result, OnLoadListener<T> listener) {
        // The worker-wide listener is called first, then the per-call listener.
        if (workerListener != null) {
            workerListener.onLoadComplete(imageView, result, param);
        }
        if (listener != null) {
            listener.onLoadComplete(imageView, result, param);
        }
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                // Only resuming notifies; pausing just sets the flag, which tasks check before
                // they start decoding.
                mPauseWorkLock.notifyAll();
            }
        }
    }

    protected abstract Bitmap processBitmap(T param);

    protected abstract AnimatedImage processAnimatedImage(T param);

    protected void clearCacheInternal() {
        if (mImageCache != null) {
            mImageCache.clearCache();
        }
    }

    protected void flushCacheInternal() {
        if (mImageCache != null) {
            mImageCache.flush();
        }
    }

    protected void closeCacheInternal() {
        if (mImageCache != null) {
            mImageCache.close();
            mImageCache = null;
        }
    }

    public interface OnLoadListener<T> {
        void onLoadComplete(ImageView imageView, boolean success, T param);
    }

    public static class LoadParam {
        private final String key;
        private boolean forceReload = false;
        private boolean useCacheDir = true;
        private boolean forcePutCache = false;
        private boolean skipMemCache = false;
        private boolean isGif = false;
        private String category = "default";

        public LoadParam(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getCacheKey() {
            return getKey();
        }

        public boolean isForceReload() {
            return forceReload;
        }

        public boolean isUseCacheDir() {
            return useCacheDir;
        }

        public void setForcePutCache(boolean forcePutCache) {
            this.forcePutCache = forcePutCache;
        }

        public boolean getForcePutCache() {
            return this.forcePutCache;
        }

        public String getCategory() {
            return category;
        }

        public LoadParam setForceReload(boolean forceReload) {
            this.forceReload = forceReload;
            return this;
        }

        public LoadParam setUseCacheDir(boolean useCacheDir) {
            this.useCacheDir = useCacheDir;
            return this;
        }

        public LoadParam setCategory(String category) {
            this.category = category;
            return this;
        }

        public boolean isSkipMemCache() {
            return skipMemCache;
        }

        public void setSkipMemCache(boolean skipMemCache) {
            this.skipMemCache = skipMemCache;
        }

        public boolean isGif() {
            return isGif;
        }

        public void setGif(boolean isGif) {
            this.isGif = isGif;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality uses only the key, so two params with the same key but different flags
            // count as the same work. Throws NullPointerException if this param's key is null.
            return obj instanceof LoadParam ? getKey().equals(((LoadParam) obj).getKey()) : false;
        }
    }

    protected abstract class BitmapWorkerTask extends IOTaskQueue.NamedCallable<RecyclingBitmapDrawable>
            implements IOTaskQueue.OnValidResultListener<RecyclingBitmapDrawable> {
        public abstract T getLoadParam();
    }

    private class BitmapWorkerTaskImpl extends BitmapWorkerTask {
        private final WeakReference<RecyclingImageView> imageViewReference;
        private final T data;
        private Future<RecyclingBitmapDrawable> future;
        /**
         * Volatile because cancel() runs on another thread while call() reads the flag in its wait
         * loop and after decoding.
         */
        private volatile boolean mCancelled = false;
        private OnLoadListener<T> taskListener;

        public BitmapWorkerTaskImpl(RecyclingImageView imageView, T data, OnLoadListener<T> listener) {
            this.data = data;
            this.imageViewReference = new WeakReference<RecyclingImageView>(imageView);
            this.taskListener = listener;
        }

        public void execute() {
            future = startBitmapWorkerTask(this);
        }

        @Override
        public RecyclingBitmapDrawable call() throws Exception {
            // Wait here if work is paused and the task is not cancelled
            synchronized (mPauseWorkLock) {
                // cancel(true) interrupts the waiting thread, and the loop then rechecks
                // mCancelled and exits. Any other interrupt only repeats the check.
                while (mPauseWork && !mCancelled) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            Object value = null;
            // Decoding is skipped when the task is cancelled, the view now belongs to another task
            // or is gone, or workers are told to exit early; value then stays null.
            if (!mCancelled && getAttachedImageView() != null && !mExitTasksEarly) {
                try {
                    if (data.isGif()) {
                        value = processAnimatedImage(data);
                    } else {
                        value = processBitmap(data);
                    }
                } catch (Exception e) {
                    // When originStack is null the exception is dropped and the task continues
                    // with a null value, so no drawable is produced.
                    if (originStack != null) {
                        // processBitmap에서 예외가 나면 처리 하지 않고 예외처리
                        return null;
                    }
                }
            }
            RecyclingBitmapDrawable bitmapDrawable = null;
            if (value instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) value;
                bitmapDrawable =
                        drawableFactory.createBitmapDrawable(mResources, data.getKey(), bitmap, true);
                final int size = getBitmapSize(bitmap);
                if (mImageCache != null) {
                    // With the default limit, a 400x400 ARGB_8888 bitmap (640000 bytes) is cached,
                    // while a 500x500 one (1000000 bytes) is removed from the cache instead.
                    if (data.isSkipMemCache()
                            || (!data.getForcePutCache()
                                    && limitCachingSize > 0
                                    && size >= limitCachingSize)) {
                        mImageCache.removeBitmapFromCache(data.getCacheKey());
                    } else {
                        mImageCache.addBitmapToCache(data.getCacheKey(), bitmapDrawable);
                    }
                }
            } else if (value instanceof AnimatedImage) {
                AnimatedImage aiv = (AnimatedImage) value;
                bitmapDrawable =
                        new AnimatedDrawable(mResources, data.getKey(), aiv, true);
            }

            if (mCancelled) {
                // The decoded drawable is released here because a cancelled task returns nothing
                // for onResult to release.
                if (bitmapDrawable != null) {
                    bitmapDrawable.releaseReference();
                }

                return null;
            } else {
                return bitmapDrawable;
            }
        }

        public void cancel(boolean mayInterruptIfRunning) {
            this.mCancelled = true;

            if (future != null) {
                future.cancel(mayInterruptIfRunning);
            }
        }

        /**
         * Returns the view only while its current drawable is the AsyncDrawable for this task;
         * once the view is given another drawable or task, the result is orphaned.
         */
        private RecyclingImageView getAttachedImageView() {
            final RecyclingImageView imageView = imageViewReference.get();
            final ImageWorker<LoadParam>.BitmapWorkerTaskImpl bitmapWorkerTask =
                    getBitmapWorkerTask(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }

        @Override
        public boolean isValidResult(RecyclingBitmapDrawable result) {
            // A null result is delivered only while the view still waits for this task, so a
            // failed load can still be reported there.
            return (result != null || (getAttachedImageView() != null && !mCancelled));
        }

        @Override
        public void onResult(RecyclingBitmapDrawable value) {
            // When exiting early the drawable is dropped, and the view receives null and reports
            // failure.
            if (mExitTasksEarly && value != null) {
                value.releaseReference();
                value = null;
            }
            RecyclingImageView imageView = getAttachedImageView();
            if (imageView != null) {
                // Fades in only when fading is on and the view is visible.
                Animator animator = mFadeInBitmap && imageView.getVisibility() == View.VISIBLE ? new Animator(imageView) : null;
                setCompleteDrawable(data, imageView, value, taskListener, animator);
            }
            // Releases the reference taken for this result in every path, after the view has been
            // given the drawable.
            if (value != null) {
                value.releaseReference();
            }
        }

        @Override
        public T getLoadParam() {
            return data;
        }
    }

    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * A weak reference, so the placeholder on the view does not keep the task reachable.
         */
        private final WeakReference<ImageWorker<LoadParam>.BitmapWorkerTaskImpl> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                ImageWorker<LoadParam>.BitmapWorkerTaskImpl bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference =
                    new WeakReference<ImageWorker<LoadParam>.BitmapWorkerTaskImpl>(bitmapWorkerTask);
        }

        public ImageWorker<LoadParam>.BitmapWorkerTaskImpl getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * From KitKat on it uses getAllocationByteCount, which counts the whole allocation and can
     * exceed getByteCount for a reused bitmap.
     */
    protected int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getByteCount();
        }
    }

    public void setImageLoadedType(ImageLoadedType imageLoadedType) {
        this.imageLoadedType = imageLoadedType;
    }

    public ImageLoadedType getImageLoadedType() {
        return imageLoadedType;
    }

    private class Animator {
        private ImageView imageView;

        Animator(ImageView imageView) {
            this.imageView = imageView;
        }

        public void start() {
            // Fades from fully transparent to opaque over mFadeInDuration milliseconds, 100 by
            // default.
            Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
            alphaAnim.setInterpolator(new AccelerateInterpolator());
            alphaAnim.setDuration(mFadeInDuration);
            imageView.startAnimation(alphaAnim);
        }
    }

    public void setAnimateOnlyFromNetwork(boolean animateOnlyFromNetwork) {
        this.animateOnlyFromNetwork = animateOnlyFromNetwork;
    }

    protected enum ImageLoadedType {
        FROM_HTTP, FROM_RELAY, FROM_FILE, FROM_GALLERY
    }
}
