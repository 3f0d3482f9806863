/*
 * Loads the main image of a downloaded floating icon into an ImageView from three sources: a
 * process-wide memory cache, the local file, or a network download. loadIcon tags the view with
 * the item's description URL and shows any cached bitmap at once. It then either finishes with
 * that bitmap or starts a BitmapLoadTask on the image decoding pool. The task caches its result
 * and applies it only if the view's tag still equals that URL, which guards against recycled
 * views. pendingTasks maps each URL to its running task so cancelAll can reach it.
 */
package com.quabevik.aqua.launcher.app.floating.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.floating.item.DownloadedFloatingIconItem;
import com.quabevik.aqua.launcher.app.floating.model.FloatingIconItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IconBitmapLoader {
    /**
     * The cache is static and shared by every loader. It is bounded at 5 × 1024 × 1024 = 5,242,880
     * bytes, measured by getByteCount. For example, a 200×200 ARGB_8888 bitmap counts 160,000
     * bytes, so about 32 fit.
     */
    static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(5 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return byteSize(key, value);
        }

        protected int byteSize(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Map<String, BitmapLoadTask> pendingTasks = new HashMap<String, IconBitmapLoader.BitmapLoadTask>();

    public void loadIcon(DownloadedFloatingIconItem item, ImageView view) {
        if (item == null) {
            return;
        }

        String key = item.getDescription();
        // The tag is written before any loading so onBitmapLoaded can tell whether the view was
        // rebound to another item in the meantime.
        view.setTag(key);

        // Stops a fade-in left over from a previous bind before the alpha is set again.
        view.animate().cancel();

        Bitmap bitmap = bitmapCache.get(key);
        // May set null, which clears the previous item's image while the load runs.
        view.setImageBitmap(bitmap);

        // a newer revision than the stored one forces a fresh download
        FloatingIconItem storedItem = LauncherApplication.getInstance().getFloatingIconItemDao().findItem(item.getName());
        // Uses the same rule as FloatingIconFileTask: only a stored revision lower than the item's
        // forces a fresh download, so a cached bitmap is ignored too.
        boolean overwrite = (storedItem != null && storedItem.getRevision() < item.getRevision());

        if (bitmap != null && !overwrite) {
            applyBitmap(bitmap, view, false);
        } else {
            // The constructor argument named fadeIn actually carries overwrite. loadInBackground
            // passes it to loadBitmap as the overwrite flag, while onBitmapLoaded always fades in.
            new BitmapLoadTask(item, view, overwrite).executeOnExecutor(ThreadPools.getImageDecodingPool());
        }
    }

    public void cancelAll() {
        for (BitmapLoadTask task : pendingTasks.values()) {
            task.cancel(true);
        }
    }

    class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private DownloadedFloatingIconItem item;
        private ImageView view;
        private boolean fadeIn;

        public BitmapLoadTask(DownloadedFloatingIconItem item, ImageView view, boolean fadeIn) {
            this.item = item;
            this.view = view;
            this.fadeIn = fadeIn;
        }

        @Override
        protected void onPreExecute() {
            // The map is keyed by URL. A second task for the same URL replaces the first entry, so
            // cancelAll reaches only the latest task per URL.
            pendingTasks.put(item.getDescription(), this);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadInBackground(params);
        }

        protected Bitmap loadInBackground(Void... params) {
            return loadBitmap(item, fadeIn);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onBitmapLoaded(bitmap);
        }

        @Override
        protected void onCancelled() {
            // Removal goes by value identity because the key may now map to a newer task for the
            // same URL.
            pendingTasks.values().remove(this);
        }

        protected void onBitmapLoaded(Bitmap bitmap) {
            String tag = (String) view.getTag();
            if (bitmap != null) {
                // The bitmap is cached even when the view was rebound, so a later bind of this
                // item hits the cache.
                bitmapCache.put(item.getDescription(), bitmap);
            }
            // Only the view's current URL gets the result. A null bitmap still reaches
            // applyBitmap, which shows the error drawable.
            if (tag != null && tag.equals(item.getDescription())) {
                applyBitmap(bitmap, view, true);
            }
            pendingTasks.values().remove(this);
        }
    }

    private void applyBitmap(Bitmap bitmap, ImageView view, boolean fadeIn) {
        Context context = view.getContext();

        final Drawable drawable;
        if (bitmap != null) {
            drawable = new ScaledBitmapDrawable(bitmap);
        } else {
            drawable = context.getResources().getDrawable(ResourceIds.Drawable2.ic_myicon_error);
        }

        if (drawable != null) {
            view.setImageDrawable(drawable);
            if (fadeIn) {
                // The image starts fully transparent and animates to opaque with the default
                // duration.
                view.setAlpha(0.0f);
                view.animate().alpha(1.0f).start();
            } else {
                // Restores full opacity in case a cancelled fade left the view partly transparent.
                view.setAlpha(1.0f);
            }
        }
    }

    /**
     * There are three cases: an existing file without overwrite is decoded, an existing file with
     * overwrite is deleted and downloaded again, and a missing file is downloaded. A null result
     * from any of these gets one retry. For example, a corrupt file decodes to null, is deleted,
     * is downloaded again and is decoded once more.
     */
    protected final Bitmap loadBitmap(DownloadedFloatingIconItem item, boolean overwrite) {
        String imgPath = item.getDescription();
        String filePath = item.getButtonIconPath();
        Bitmap bmp = null;
        // getButtonIconPath must not be null, since constructing a File from a null path throws
        // NullPointerException.
        File f = new File(filePath);
        if (f.exists()) {
            if (overwrite) {
                f.delete();
                bmp = downloadAndDecode(f, imgPath);
            } else {
                bmp = decodeFile(f);
            }
        } else {
            bmp = downloadAndDecode(f, imgPath);
        }

        if (bmp == null) {
            if (f.exists()) {
                f.delete();
            }
            bmp = downloadAndDecode(f, imgPath);
        }
        return bmp;
    }

    private Bitmap downloadAndDecode(File f, String imgPath) {
        // An existing file is decoded as is, without contacting the network.
        if (!f.exists()) {
            try {
                // ensure download image
                LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadFile(Uri.parse(imgPath), f, new ProgressListener() {
                    @Override
                    public void onProgressUpdate(long read, long total) {
                    }
                });
            } catch (Exception e) {
                // A download error is reported and logged, then null is returned, which loadBitmap
                // treats like a decode failure.
                LauncherApplication.getInstance().reportErrorWithMessage("FloatingIconLoader " + imgPath, e);
                Log.e("FloatingIconLoader", String.valueOf(e.getMessage()));
                return null;
            }
        }

        return decodeFile(f);
    }

    private Bitmap decodeFile(File f) {
        String filePath = f.getAbsolutePath();
        // BitmapFactory returns null for a missing or undecodable file, and that null drives the
        // retry in loadBitmap.
        return BitmapFactory.decodeFile(filePath);
    }

}
