/*
 * Loads application icons away from the caller and keeps them in a memory cache keyed by package
 * name and bounded by bitmap bytes. loadIcon answers a cache hit at once with fading false. A miss
 * starts a LoadIconTask on the shared image-decoding pool, which draws the package icon into a
 * bitmap, caches it and reports it with fading true. pendingTasks tracks tasks per package so
 * cancelAll can stop them, and setIconWithFade is how callers show the result.
 */
package com.quabevik.aqua.launcher.app.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.util.HashMap;
import java.util.Map;

public class AppIconCache {
    private final Map<String, LoadIconTask> pendingTasks = new HashMap<String, AppIconCache.LoadIconTask>();
    /**
     * The limit is 10485760 bytes because sizeOf returns each bitmap's byte count. A 192x192
     * ARGB_8888 icon takes 192*192*4 = 147456 bytes, so about 71 fit before the least recently
     * used one is evicted.
     */
    private final LruCache<String, Bitmap> iconMemoryCache = new LruCache<String, Bitmap>(10485760) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return bitmapSize(key, value);
        }
        
        protected int bitmapSize(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private Context context;

    public AppIconCache(Context context) {
        this.context = context;
    }

    /**
     * A null package name returns without calling the listener. A null listener is allowed, and on
     * a miss the task still loads and fills the cache.
     */
    public void loadIcon(String packageName, IconLoadListener listener) {
        if (packageName == null)
            return;

        Bitmap cachedIcon = getCachedIcon(packageName);
        if (cachedIcon != null) {
            if (listener != null)
                listener.onIconLoaded(cachedIcon, false);
        } else {
            new LoadIconTask(packageName, listener).executeOnExecutor(ThreadPools.getImageDecodingPool());
        }
    }

    public Bitmap getCachedIcon(String packageName) {
        return packageName != null ? iconMemoryCache.get(packageName) : null;
    }

    public void cancelAll() {
        for (LoadIconTask task : pendingTasks.values())
            task.cancel(true);
    }

    public void clearCache() {
        iconMemoryCache.evictAll();
    }

    public interface IconLoadListener {
        void onIconLoaded(Bitmap bitmap, boolean fading);
    }

    /**
     * A null bitmap leaves the view as it was. With fading, alpha goes from 0 to 1 with the
     * default duration. Without it, alpha is set to 1 so a view left mid-fade is not stuck partly
     * transparent.
     */
    public void setIconWithFade(Bitmap loadedIcon, ImageView imageView, boolean fading) {
        ScaledBitmapDrawable d = null;
        if (loadedIcon != null)
            d = new ScaledBitmapDrawable(loadedIcon);

        if (d != null) {
            imageView.setImageDrawable(d);

            if (fading) {
                imageView.setAlpha(0f);
                imageView.animate().alpha(1f).start();
            } else {
                imageView.setAlpha(1f);
            }
        }
    }

    class LoadIconTask extends AsyncTask<Void, Void, Bitmap> {
        private String packageName;
        private IconLoadListener listener;

        public LoadIconTask(String packageName, IconLoadListener listener) {
            this.packageName = packageName;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the thread that called executeOnExecutor. A later task for a package
            // replaces the map entry, except when the package is already pending and this task has
            // no listener; that task still loads and caches.
            if (pendingTasks.containsKey(packageName)) {
                if (listener == null) {
                    return;
                } else {
                    pendingTasks.put(packageName, this);
                }
            } else {
                pendingTasks.put(packageName, this);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadAppIcon(context, packageName);
        }

        @Override
        protected void onCancelled() {
            pendingTasks.remove(packageName);
        }

        @Override
        protected void onPostExecute(Bitmap icon) {
            deliverIcon(icon);
        }

        /**
         * A null icon from a failed load is not cached, so the next loadIcon tries again. The
         * listener still receives null.
         */
        protected void deliverIcon(Bitmap icon) {
            if (icon != null)
                iconMemoryCache.put(packageName, icon);

            if (listener != null)
                listener.onIconLoaded(icon, true);

            pendingTasks.remove(packageName);
        }
    }

    /**
     * Any Throwable, such as an unknown package name, yields null. Intrinsic sizes of zero or less
     * are raised to 1 because createBitmap rejects them.
     */
    private final Bitmap loadAppIcon(final Context context, final String packageName) {
        Bitmap iconBitmap = null;
        try {
            Drawable iconDrawble = context.getPackageManager().getApplicationIcon(packageName);
            if (iconDrawble != null) {
                int width = iconDrawble.getIntrinsicWidth();
                if (width <= 0)
                    width = 1;
                int height = iconDrawble.getIntrinsicHeight();
                if (height <= 0)
                    height = 1;

                iconBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(iconBitmap);
                iconDrawble.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                iconDrawble.draw(canvas);
            }
        } catch (Throwable e) {
        }

        return iconBitmap;
    }
}
