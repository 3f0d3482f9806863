/*
 * Loads launcher icons by package name on a background executor and renders each one into an ARGB
 * bitmap. The bitmaps are kept in a byte-bounded LRU cache keyed by package name. loadAdImageASync
 * checks the cache first: a hit is handed to the listener at once, and a miss starts an
 * ImageLoadTask. That task registers itself in loadTaskPool on the main thread, draws the icon in
 * the background, then caches the bitmap, notifies the listener and unregisters. cancel and
 * cancelLoad reach running tasks through that pool.
 */
package com.quabevik.aqua.launcher.app.memory;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.quabevik.aqua.launcher.view.FastBitmapDrawable;

import java.util.HashMap;
import java.util.Map;

public class AppIconLoader {

    /**
     * The budget is 10 MB. Because sizeOf counts each bitmap's bytes, a 192×192 ARGB icon costs
     * 147456 bytes, so about 71 such icons fit before the least recently used one is evicted.
     */
    private static final int BITMAP_CACHE_SIZE = 1024 * 1024 * 10;

    private Context context;
    /**
     * Holds at most one task per package name. Entries are added in onPreExecute and removed in
     * onCancelled or onPostExecute, so a task is only listed while it is running.
     */
    private final Map<String, ImageLoadTask> loadTaskPool = new HashMap<String, ImageLoadTask>();

    private final LruCache<String, Bitmap> imageBitmapCache = new LruCache<String, Bitmap>(
            BITMAP_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public AppIconLoader(Context context) {
        this.context = context;
    }

    public void loadAdImageASync(final String packageName,
                                 final OnAppIconImageRequestListener onAppIconImageRequestListener) {
        if (packageName != null) {
            final Bitmap bitmap = getCachedBitmap(packageName);
            if (bitmap == null) {
                // Each cache miss starts its own task, even if another task is already loading the
                // same package.
                ImageLoadTask loadTask = new ImageLoadTask(packageName, onAppIconImageRequestListener);
                loadTask.executeOnExecutor(ThreadPoolManager.getImageDecodingExecutor());
            } else if (onAppIconImageRequestListener != null) {
                // The false flag tells the listener the bitmap came straight from the cache on the
                // calling thread.
                onAppIconImageRequestListener.onCompleted(bitmap, false);
            }
        }
    }

    public Bitmap getCachedBitmap(String packageName) {
        return packageName != null ? imageBitmapCache.get(packageName) : null;
    }

    public void cancel(String packageName) {
        ImageLoadTask task = packageName != null ? loadTaskPool.get(packageName) : null;
        if (task != null) {
            // A cancelled task runs onCancelled instead of onPostExecute, so its bitmap is neither
            // cached nor given to the listener.
            task.cancel(true);
        }
    }

    public void cancelLoad() {
        // Entries are not removed here; each cancelled task removes its own entry in onCancelled.
        for (ImageLoadTask loadTask : loadTaskPool.values()) {
            loadTask.cancel(true);
        }
    }

    public void clearCache() {
        imageBitmapCache.evictAll();
    }

    public void setBitmapToIconView(Bitmap bitmap, ImageView imageView, boolean isAnimation) {
        // A null bitmap leaves the view's current drawable and alpha unchanged.
        Drawable iconDrawable = (bitmap != null ? new FastBitmapDrawable(bitmap) : null);
        if (iconDrawable != null) {
            imageView.setImageDrawable(iconDrawable);
            if (isAnimation) {
                imageView.setAlpha(0f);
                imageView.animate().alpha(1f).start();
            } else {
                imageView.setAlpha(1f);
            }
        }
    }

    /**
     * Draws the package's icon at its intrinsic size. A dimension that is zero or negative, as
     * drawables without a natural size report, becomes 1 px. Any throwable, such as an unknown
     * package, yields null.
     */
    private final Bitmap getImageIconBitmapOnBackground(Context context, String packageName) {
        Bitmap bitmap = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            Drawable drawable = packageManager.getApplicationIcon(packageName);
            if (drawable != null) {
                int iconWidth = drawable.getIntrinsicWidth();
                iconWidth = iconWidth > 0 ? iconWidth : 1;
                int iconHeight = drawable.getIntrinsicHeight();
                iconHeight = iconHeight > 0 ? iconHeight : 1;

                bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } catch (Throwable t) {
            // ignore
        }
        return bitmap;
    }

    public interface OnAppIconImageRequestListener {
        void onCompleted(Bitmap bitmap, boolean asyncOrSync);
    }

    class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String packageName;
        private OnAppIconImageRequestListener onAppIconImageRequestListener;

        public ImageLoadTask(String packageName,
                             OnAppIconImageRequestListener onRequestCompleteListener) {
            this.packageName = packageName;
            this.onAppIconImageRequestListener = onRequestCompleteListener;
        }

        @Override
        protected void onPreExecute() {
            // If a task for this package is already listed, the new task takes over the slot only
            // when it has a listener. A listener-less duplicate therefore cannot displace the task
            // whose result someone is waiting for.
            if (loadTaskPool.containsKey(packageName)) {
                if (onAppIconImageRequestListener != null) {
                    loadTaskPool.put(packageName, this);
                }
            } else {
                loadTaskPool.put(packageName, this);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return getImageIconBitmapOnBackground(context, packageName);
        }

        @Override
        protected void onCancelled() {
            // The entry is removed only while this task still owns the slot, so a newer task's
            // registration survives.
            if (loadTaskPool.get(packageName) == this) {
                loadTaskPool.remove(packageName);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // A null result is not cached, so the next request for the package tries again.
                imageBitmapCache.put(packageName, bitmap);
            }
            if (onAppIconImageRequestListener != null) {
                onAppIconImageRequestListener.onCompleted(bitmap, true);
            }
            if (loadTaskPool.get(packageName) == this) {
                loadTaskPool.remove(packageName);
            }
        }
    }
}
