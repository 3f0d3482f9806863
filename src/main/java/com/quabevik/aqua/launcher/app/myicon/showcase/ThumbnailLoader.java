/*
 * Loads icon thumbnails into ImageViews. load tags the view with the image URI, shows any cached
 * bitmap at once, and otherwise runs a ThumbnailTask on the image-decoding pool. The task calls
 * loadBitmap, which tries the local thumbnail first (styled for res/file URIs) and then downloads
 * it for my-icon URIs. Results that are not null go into a shared LRU cache, and the bitmap is
 * applied only if the view's tag still matches. pendingTasks maps each URI to its latest task so
 * cancelLoad and cancelAll can stop them. It is only changed in task callbacks that run on the
 * main thread.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloader;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.myicon.RemoteMyIconFiles;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ThumbnailLoader {
    /**
     * Static, so every loader shares it. Its size is counted in bytes: 5*1024*1024 is 5,242,880,
     * and a 100x100 ARGB_8888 bitmap counts as 40,000 bytes.
     */
    static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(5*1024*1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return byteCountOf(key, bitmap);
        }

        protected int byteCountOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    private MyIconDownloader iconStore;
    private MyIconManager iconSource;
    /**
     * Holds the latest task for each URI. A newer task for the same URI replaces the older one
     * here.
     */
    private final Map<String, ThumbnailTask> pendingTasks = new HashMap<String, ThumbnailLoader.ThumbnailTask>();

    private ThumbnailDrawable.DrawType drawType = ThumbnailDrawable.DrawType.centerInside;

    public ThumbnailLoader(MyIconManager source) {
        iconSource = source;
        iconStore = new MyIconDownloader(source, new RemoteMyIconFiles());
    }

    public void setDrawType(ThumbnailDrawable.DrawType drawType) {
        this.drawType = drawType;
    }

    public void load(ImageData imageData, ImageView imageView) {
        if (imageData == null)
            return;

        String uri = imageData.getUri();
        // The tag lets a finishing task check whether this view has since been rebound to another
        // URI.
        imageView.setTag(uri);
        // Stops any fade-in still running from the view's previous image.
        imageView.animate().cancel();

        Bitmap cachedBitmap = bitmapCache.get(uri);
        // On a cache miss this sets null, which clears the old image while the new one loads.
        imageView.setImageBitmap(cachedBitmap);

        // A cache hit is shown without a fade. A miss starts a background task.
        if (cachedBitmap == null)
            new ThumbnailTask(imageData, imageView).executeOnExecutor(ThreadPools.getImageDecodingPool());
        else
            applyBitmap(cachedBitmap, imageData, imageView, false);
    }

    public Bitmap getCachedBitmap(String uri) {
        return bitmapCache.get(uri);
    }

    public void cancelLoad(String uri) {
        ThumbnailTask task = pendingTasks.get(uri);
        if (task != null)
            task.cancel(true);
    }

    public void cancelAll() {
        for (ThumbnailTask task : pendingTasks.values()) {
            task.cancel(true);
        }
    }

    /**
     * A null bitmap shows the error drawable. The fade-in is used only for freshly loaded results,
     * and it starts from alpha 0.
     */
    private void applyBitmap(Bitmap bitmap, ImageData imageData, ImageView imageView, boolean animation) {
        Context context = imageView.getContext();
        Drawable drawable;
        if (bitmap != null) {
            drawable = new ScaledBitmapDrawable(bitmap);
        } else {
            drawable = context.getResources().getDrawable(ResourceIds.Drawable2.ic_myicon_error);
        }

        if (drawable != null) {
            imageView.setImageDrawable(new ThumbnailDrawable(drawable, drawType));
            if (!animation) {
                imageView.setAlpha(1f);
            }
            else {
                imageView.setAlpha(0f);
                imageView.animate().alpha(1f).start();
            }
        }
    }

    private boolean isLocalUri(String uri) {
        // res and file URIs count as local, and only these get the selected icon style.
        return uri.startsWith("res") || uri.startsWith("file");
    }

    /**
     * Runs on a background thread. Exceptions from the first local attempt are swallowed so that a
     * my-icon URI can go on to the download path.
     */
    protected final Bitmap loadBitmap(Context context, ImageData imageData) {
        String uri = imageData.getUri();

        Bitmap thumb = null;
        try {
            thumb = iconSource.loadThumbnail(uri);
            if (thumb != null && isLocalUri(uri)) {
                String selectedStyleId = LauncherPrefs.workspaceDisplayOptionIconStyle.getValue(context);
                if (!TextUtils.isEmpty(selectedStyleId)) {
                    thumb = iconSource.loadThumbnailBitmap(selectedStyleId, thumb);
                }
            }
        } catch (Exception e) {
            // ignored; a missing my-icon thumbnail is downloaded below
        }

        // A found thumbnail, or any URI that is not a my-icon URI, returns here. Only my-icon URIs
        // go on to download.
        if (thumb != null || !MyIconUtils.isMyIconString(uri)) {
            return thumb;
        }

        // The normalized key is used for both the database lookup and the thumbnail store. An
        // existing record is used in place of the passed data. A new record is saved only when the
        // thumbnail still has to be downloaded.
        String myIconKey = iconSource.normalizeUri(uri);
        ImageData existedImageData = iconSource.getImageDataDao().findByUri(myIconKey);
        try {
            boolean saved = false;
            if(existedImageData != null) {
                imageData = existedImageData;
                saved = true;
            }

            if(!iconStore.hasThumb(myIconKey)) {
                if(!saved)
                    iconSource.saveImageData(imageData);
                iconStore.downloadThumb(myIconKey, null);
            }

            // For a cropped URI the full icon file is fetched, and the thumbnail is loaded from
            // the cropped URI itself rather than from the normalized key.
            if (MyIconUtils.isCropped(uri)) {
                MyIconDownloader iconDownloader = new MyIconDownloader(iconSource, new RemoteMyIconFiles());
                if (!iconDownloader.hasLocalFile(uri))
                    iconDownloader.downloadIcon(uri, null);
                return iconSource.loadThumbnail(uri);
            }
            else {
                return iconSource.loadThumbnail(myIconKey);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if(e instanceof IOException && !LauncherApplication.isExternalStorageMounted()) {
                new ExternalStorageNotAvailableException(e);
            }
        }

        // A null result leads applyResult to show the error drawable if the view still has this
        // URI.
        return null;
    }

    class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private ImageData data;
        private ImageView view;

        public ThumbnailTask(ImageData data, ImageView view) {
            this.data = data;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work. It replaces any earlier task
            // registered for the same URI.
            pendingTasks.put(data.getUri(), this);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap(view.getContext(), data);
        }

        @Override
        protected void onCancelled() {
            removePending();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            applyResult(bitmap);
        }

        protected void applyResult(Bitmap bitmap) {
            // The tag is read to check whether the view was rebound while this task ran.
            String viewinUri = (String) view.getTag();
            if (bitmap != null) {
                // The bitmap is cached even if the view has moved on, so the next load of this URI
                // is a cache hit.
                bitmapCache.put(data.getUri(), bitmap);
            }
            if (viewinUri != null
                    && viewinUri.equals(data.getUri())) {
                applyBitmap(bitmap, data, view, true);
            }
            removePending();
        }

        // Drops this task from the pending map unless a newer task took its uri.
        private void removePending() {
            if (pendingTasks.get(data.getUri()) == ThumbnailTask.this) {
                pendingTasks.remove(data.getUri());
            }
        }
    }
}
