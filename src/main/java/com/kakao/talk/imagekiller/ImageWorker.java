/*
 * Loads bitmaps into RecyclingImageView instances on IOTaskQueue, with an optional memory cache in
 * front. loadImage returns early when the view already shows a drawable with the same key.
 * Otherwise it tries the cache, or puts an AsyncDrawable into the view that weakly refers to a
 * BitmapWorkerTaskImpl and submits that task. The task waits while work is paused, then calls the
 * subclass's processBitmap, wraps and maybe caches the result. It hands the result to onResult,
 * which shows it only if the view still points at that task. Completion goes to both the
 * worker-wide listener and the per-call listener, and each holder of a drawable reference must
 * release it.
 */
package com.kakao.talk.imagekiller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.kakao.talk.compatibility.APICompatibility;
import com.kakao.talk.imagekiller.drawablefactory.BitmapDrawableFactory;
import com.kakao.talk.singleton.IOTaskQueue;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;

/**
 * T lets subclasses carry extra load settings; processBitmap receives the same T object that was
 * passed to loadImage.
 */
public abstract class ImageWorker<T extends ImageWorker.LoadParam> {

    private String originStack;

    protected enum ImageLoadedType {
        FROM_HTTP, FROM_RELAY, FROM_FILE, FROM_GALLERY
    }

    /**
     * Defaults to FROM_FILE and is read only by setCompleteDrawable when animateOnlyFromNetwork is
     * set; it is one value for the whole worker, not per load.
     */
    private ImageLoadedType imageLoadedType = ImageLoadedType.FROM_FILE;
    private static final int FADE_IN_DURATION = 100;
    protected Resources mResources;

    /**
     * A request's identity is its key alone: equals compares only getKey, so params with the same
     * key but different flags count as the same work in cancelPotentialWork.
     */
    public static class LoadParam {
        private final String key;
        private boolean forceReload = false;
        private boolean useCacheDir = true;
        private boolean forcePutCache = false;
        private boolean skipMemCache = false;
        private String category = "default";

        public LoadParam(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Returns the key by default; a subclass may override it to separate the cache entry from
         * the key used to match drawables against the view.
         */
        public String getCacheKey() {
            return getKey();
        }

        public boolean isForceReload() {
            return forceReload;
        }

        public boolean isUseCacheDir() {
            return useCacheDir;
        }

        public void setForcePutCache(boolean putCache) {
            this.forcePutCache = putCache;
        }

        public boolean getForcePutCache() {
            return forcePutCache;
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

        public void setSkipMemCache(final boolean skipMemCache) {
            this.skipMemCache = skipMemCache;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof LoadParam) {
                LoadParam that = (LoadParam)o;
                return getKey().equals(that.getKey());
            } else {
                return false;
            }
        }
    }

    public interface OnLoadListener<T> {
        void onLoadComplete(ImageView imageView, boolean success, T param);
    }

    private final OnLoadListener<T> workerListener;
    private boolean mFadeInBitmap = false;
    private int mFadeInDuration = FADE_IN_DURATION;
    private boolean mExitTasksEarly = false;
    protected boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();
    private BitmapDrawableFactory<?> drawableFactory = BitmapDrawableFactory.DEFAULT_BITMAP_DRAWABLE_FACTORY;
    private Bitmap mLoadingBitmap;
    private ImageCache mImageCache;
    /**
     * Bitmaps whose reported size is at least this many bytes (800 * 1024 = 819200) stay out of
     * the memory cache unless forcePutCache is set; zero or a negative value turns the limit off.
     */
    private int limitCachingSize = 800 * 1024; // 800kb
    private boolean animateOnlyFromNetwork = false;


    protected ImageWorker(Context context) {
        this(context, null);
    }

    protected ImageWorker(Context context, OnLoadListener<T> listener) {
        mResources = context.getApplicationContext().getResources();
        workerListener = listener;
    }

    public void loadImage(T data, ImageView iv) {
        loadImage(data, iv, null);
    }

    /**
     * A view that is not a RecyclingImageView throws even when data is null, because the type
     * check comes first; null data then returns without touching the view.
     */
    public void loadImage(T data, ImageView iv, OnLoadListener<T> taskListener) {
        if (!(iv instanceof RecyclingImageView)) {
            throw new IllegalArgumentException(iv + " is not RecyclingImageView!");
        }
        RecyclingImageView imageView = (RecyclingImageView)iv;

        if (data == null) {
            return;
        }
        // Unless forceReload is set, a blank key or a view already showing this key finishes at
        // once and listeners are told about it.
        if (!data.isForceReload() && checkAlreadySet(imageView, data, taskListener)) {
            return;
        }

        // The key must be set before any drawable arrives, because setCompleteDrawable installs
        // only a drawable whose key equals the view's key.
        imageView.setKey(data.getKey());

        RecyclingBitmapDrawable value = null;
        if (!data.isForceReload() && mImageCache != null) {
            // Whatever this lookup returns is released at the end of the method, whichever branch
            // runs.
            value = mImageCache.getBitmapFromMemCache(data.getCacheKey());
        }

        // A cache hit whose isVisible() is false is treated as a miss and loaded again.
        if (value != null && value.isVisible()) {
            Animator animator = null;
            if (mFadeInBitmap) {
                animator = new Animator(imageView);
            }
            setCompleteDrawable(data, imageView, value, taskListener, animator);
        } else if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTaskImpl task = new BitmapWorkerTaskImpl(imageView, data, taskListener);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources,
                    mLoadingBitmap, task);
            // The AsyncDrawable must be in the view before execute; otherwise a task that runs at
            // once would find no attached view and skip decoding.
            imageView.setImageDrawable(asyncDrawable);
            task.execute();
        }

        if (value != null) {
            value.releaseReference();
        }
    }

    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
    }

    public void setImageCache(ImageCache imageCahce) {
        mImageCache = imageCahce;
    }

    public void setLimitCachingSize(int byteSize) {
        limitCachingSize = byteSize;
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    public void setFadeInDuration(int duration) {
        mFadeInDuration = duration;
    }

    /**
     * Also clears the pause, so waiting tasks wake up, see the flag and skip processBitmap.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    public void setDrawableFactory(BitmapDrawableFactory<? extends RecyclingBitmapDrawable> drawableFactory) {
        this.drawableFactory = drawableFactory;
    }

    /**
     * Runs on the queue's thread; a null return means no drawable is made, and an attached view's
     * listeners then get success false.
     */
    protected abstract Bitmap processBitmap(T data);

    protected ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * Returns true when new work should start. Example: the view is loading "a" and "b" is
     * requested, so the "a" task is cancelled and true is returned; if "a" is requested again, the
     * result is false.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        boolean result = true;
        final ImageWorker.BitmapWorkerTaskImpl bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final LoadParam bitmapData = bitmapWorkerTask.data;
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress.
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns null for a null view, for a drawable that is not an AsyncDrawable, or for a task the
     * weak reference has already lost.
     */
    private static ImageWorker.BitmapWorkerTaskImpl getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable)drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }

    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Because the reference is weak, the drawable does not keep the task reachable; once the
         * task is collected, the view counts as having no pending work.
         */
        private final WeakReference<ImageWorker.BitmapWorkerTaskImpl> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, ImageWorker.BitmapWorkerTaskImpl bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<ImageWorker.BitmapWorkerTaskImpl>(bitmapWorkerTask);
        }

        public ImageWorker.BitmapWorkerTaskImpl getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    protected abstract class BitmapWorkerTask extends IOTaskQueue.NamedCallable<RecyclingBitmapDrawable> implements IOTaskQueue.OnValidResultListener<RecyclingBitmapDrawable> {
        public abstract T getLoadParam();
    }

    /**
     * The task is passed both as the work and as its OnValidResultListener, so its own
     * isValidResult and onResult handle the outcome.
     */
    public Future<RecyclingBitmapDrawable> startBitmapWorkerTask(final BitmapWorkerTask task) {
        return IOTaskQueue.getInstance().addBitmapTaskForResult(task, task);
    }

    private class BitmapWorkerTaskImpl extends BitmapWorkerTask {

        private final T data;
        private final WeakReference<RecyclingImageView> imageViewReference;
        private OnLoadListener<T> taskListener;
        /**
         * Written by cancel from another thread and read inside call, including the pause loop,
         * hence volatile.
         */
        private volatile boolean mCancelled = false;
        private Future<RecyclingBitmapDrawable> future;

        public BitmapWorkerTaskImpl(RecyclingImageView imageView, T data, OnLoadListener<T> taskListener) {

            this.data = data;
            this.imageViewReference = new WeakReference<RecyclingImageView>(imageView);
            this.taskListener = taskListener;
        }


        public void execute() {
            // The future is stored so that cancel can pass the cancellation on; before execute
            // runs, cancel only sets the flag.
            future = startBitmapWorkerTask(this);
        }

        @Override
        public RecyclingBitmapDrawable call() throws Exception {

            RecyclingBitmapDrawable drawable = null;
            Bitmap bitmap = null;
            RecyclingBitmapDrawable createdDrawable = null;

            // cancel(true) interrupts the waiting thread through the future; the caught interrupt
            // lets the loop re-check mCancelled and leave. Unpausing leaves it through notifyAll.
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !mCancelled) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {}
                }
            }

            // Decoding is skipped when the task is cancelled, when the view now points at another
            // task, or when tasks are exiting early; bitmap then stays null and the result is
            // null.
            if (!mCancelled && getAttachedImageView() != null && !mExitTasksEarly) {
                try {
                    bitmap = processBitmap(data);
                } catch (Exception e) {
                    if (originStack != null) {
                        return drawable;
                    }
                }
            }

            if (bitmap != null) {
                createdDrawable = drawableFactory.createBitmapDrawable(mResources, data.getKey(), bitmap, true);
                int bitmapSize = APICompatibility.getInstance().getBitmapSize(bitmap);
                if (mImageCache != null) {
                    // skipMemCache always keeps the bitmap out of the cache; otherwise it is
                    // cached when forced, when there is no limit, or when under the limit.
                    // Example: if getBitmapSize reports 4,000,000, that is not below 819200, so
                    // the entry is removed instead.
                    if (!data.isSkipMemCache() && (data.getForcePutCache() || limitCachingSize <= 0 || bitmapSize < limitCachingSize)) {
                        mImageCache.addBitmapToCache(data.getCacheKey(), createdDrawable);
                    } else {
                        // Removing the entry means an older cached image under this key is not
                        // served after a load that declined caching.
                        mImageCache.removeBitmapFromCache(data.getCacheKey());
                    }
                }
            }
            // A cancelled task has still updated the cache; it releases its own reference and
            // returns null.
            if (mCancelled) {
                if (createdDrawable != null) {
                    createdDrawable.releaseReference();
                }
            } else {
                drawable = createdDrawable;
            }
            return drawable;
        }

        /**
         * The flag is set first so that call sees the cancellation even before execute has stored
         * a future.
         */
        public void cancel(boolean mayInterruptIfRunning) {
            mCancelled = true;
            if (future != null) {
                future.cancel(mayInterruptIfRunning);
            }
        }

        /**
         * The view counts as attached only while its drawable is an AsyncDrawable that points at
         * this exact task; once the view is rebound or shows a finished drawable, this returns
         * null.
         */
        private RecyclingImageView getAttachedImageView() {
            final RecyclingImageView imageView = imageViewReference.get();
            final BitmapWorkerTaskImpl bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }

        @Override
        public boolean isValidResult(RecyclingBitmapDrawable r) {
            // Any non-null drawable is valid, so onResult gets it and releases it. A null result
            // is valid only for an attached, uncancelled task, which then reports failure.
            return r != null || getAttachedImageView() != null && !mCancelled;
        }

        @Override
        public void onResult(RecyclingBitmapDrawable value) {
            // When tasks are exiting early, a produced drawable is released at once and handled as
            // a null result.
            if (mExitTasksEarly && value != null) {
                value.releaseReference();
                value = null;
            }

            RecyclingImageView imageView = getAttachedImageView();
            if (imageView != null) {
                Animator animator = null;
                if (mFadeInBitmap) {
                    animator = new Animator(imageView);
                }
                setCompleteDrawable(data, imageView, value, taskListener, animator);
            }
            // This task's reference is dropped whether or not the drawable was shown.
            if (value != null) {
                value.releaseReference();
            }
        }

        @Override
        public T getLoadParam() {
            return data;
        }
    }

    /**
     * Returns true when no load is needed. A blank key (null, empty or whitespace) shows the
     * loading bitmap as a plain BitmapDrawable and reports success. A RecyclingBitmapDrawable with
     * an equal key reports success and changes nothing. Anything else returns false.
     */
    private boolean checkAlreadySet(RecyclingImageView imageView, final T param,
            final OnLoadListener<T> taskListener) {
        boolean result = true;
        if (StringUtils.isBlank(param.getKey())) {
            imageView.setKey(param.getKey());
            imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), mLoadingBitmap));
            runOnLoadCompleteListener(param, imageView, true, taskListener);
        } else {
            Drawable d = imageView.getDrawable();
            Drawable newDrawable = d;
            if (d != null && newDrawable instanceof RecyclingBitmapDrawable) {
                RecyclingBitmapDrawable rd = (RecyclingBitmapDrawable)newDrawable;
                if (StringUtils.equals(rd.getKey(), param.getKey())) {
                    runOnLoadCompleteListener(param, imageView, true, taskListener);
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Success only for a RecyclingBitmapDrawable whose key equals the view's current key. Example:
     * the view was rebound to "b" and the drawable for "a" arrives, so nothing is shown and false
     * is reported. Any other non-null drawable is shown but reported as false; listeners run in
     * every case.
     */
    private void setCompleteDrawable(T param,  RecyclingImageView imageView, Drawable drawable,
            OnLoadListener<T> taskListener, Animator animator) {
        boolean result = false;
        if (drawable != null && drawable instanceof RecyclingBitmapDrawable) {
            RecyclingBitmapDrawable d = (RecyclingBitmapDrawable)drawable;
            if (StringUtils.equals(imageView.getKey(), d.getKey())) {
                imageView.setImageDrawable(drawable);
                if (animator != null) {
                    // With this flag set, the fade plays only when the worker's current loaded
                    // type is FROM_HTTP or FROM_RELAY.
                    if (animateOnlyFromNetwork) {
                        if (getImageLoadedType() == ImageLoadedType.FROM_HTTP || getImageLoadedType() == ImageLoadedType.FROM_RELAY) {
                            animator.start();
                        }
                    } else {
                        animator.start();
                    }
                }
                result = true;
            }
        } else if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }

        runOnLoadCompleteListener(param, imageView, result, taskListener);
    }

    /**
     * The worker-wide listener runs before the per-call listener.
     */
    private void runOnLoadCompleteListener(T param, RecyclingImageView imageView, boolean result, OnLoadListener<T> taskListener) {
        if (workerListener != null) {
            workerListener.onLoadComplete(imageView, result, param);
        }

        if (taskListener != null) {
            taskListener.onLoadComplete(imageView, result, param);
        }
    }

    private class Animator {
        private ImageView imageView;

        Animator(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Alpha goes from 0 to 1 over mFadeInDuration ms (default 100), read when the animation
         * starts, so a changed duration affects later fades.
         */
        public void start() {
            Animation alphaAnimation = new AlphaAnimation(0, 1f);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            alphaAnimation.setDuration(mFadeInDuration);
            imageView.startAnimation(alphaAnimation);
        }
    }

    /**
     * notifyAll is sent only when unpausing and wakes every task in call's wait loop; pausing
     * affects only tasks that reach that loop afterwards.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;

            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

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

    /**
     * Once the cache is nulled, loads skip the memory lookup and tasks skip caching.
     */
    protected void closeCacheInternal() {
        if (mImageCache != null) {
            mImageCache.close();
            mImageCache = null;
        }
    }

    public void setImageLoadedType(ImageLoadedType type) {
        this.imageLoadedType = type;
    }

    public ImageLoadedType getImageLoadedType() {
        return imageLoadedType;
    }

    public void setAnimateOnlyFromNetwork(boolean animateOnlyFromNetwork) {
        this.animateOnlyFromNetwork = animateOnlyFromNetwork;
    }

}
