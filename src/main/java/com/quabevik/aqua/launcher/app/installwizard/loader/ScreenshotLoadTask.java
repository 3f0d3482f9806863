/*
 * Loads one homepack screenshot in the background, then on the main thread caches it and shows it
 * in a DefaultHomepackView, but only if that view is still bound to the same key. The key is both
 * the cache key and the view's tag, which ties the request, the cache entry and the view together.
 * A failure leaves a null bitmap and turns on the view's error state.
 */
package com.quabevik.aqua.launcher.app.installwizard.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import com.quabevik.aqua.launcher.app.installwizard.widget.DefaultHomepackView;
import com.quabevik.aqua.launcher.app.service.HomepackScreenshotLoader;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;

public class ScreenshotLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private LruCache<String, Bitmap> cache;
    private Context context;
    private String key;
    private Resources resources;
    private DefaultHomepackView view;
    private Throwable error;

    public ScreenshotLoadTask(Context context, String key, DefaultHomepackView view, boolean enableOverlay, LruCache<String, Bitmap> cache) {
        this.key = key;
        this.view = view;
        this.cache = cache;
        this.context = context;
        this.resources = context.getResources();

        // Set at construction, so the overlay state is already in place while the load runs.
        view.setEnableOverlay(enableOverlay);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadScreenshot(params);
    }

    @Override
    protected void onPostExecute(Bitmap screenshot) {
        showScreenshot(screenshot);
    }

    protected Bitmap loadScreenshot(Void... params) {
        Bitmap screenShot = null;
        try {
            // Target width is 70% of the screen width: on a 1000-pixel-wide display, 1000*0.7f
            // gives 700.
            int w = (int) (resources.getDisplayMetrics().widthPixels*0.7f);
            HomepackScreenshotLoader loader = new HomepackScreenshotLoader(key, context, w);
            screenShot = loader.getScreenshotBitmap();
        } catch (Throwable t) {
            t.printStackTrace();
            this.error = t;
        }
        return screenShot;
    }

    protected void showScreenshot(Bitmap bitmap) {
        if (bitmap != null) {
            // Cached even if the view has since moved on, so the next bind with this key shows it
            // without a new load.
            cache.put(key, bitmap);
        }

        // The view may have been rebound to another screenshot meanwhile.
        String tag = (String) view.getTag();
        if (key.equals(tag)) {
            view.setScreenShot(bitmap);

            // setScreenShot hides the error view, so showError must come after it.
            if (bitmap == null) {
                view.showError();
            }

            if (bitmap == null && error != null) {
                String msg = null;
                // Only out-of-memory failures get a toast; any other error shows just the view's
                // error state.
                if (error instanceof OutOfMemoryError) {
                    msg = context.getString(StringIds.error_msg_outofmemory);
                }
                if (msg != null) {
                    LauncherUtils.showShortToast(context.getApplicationContext(), msg);
                }
            }
        }
    }

}
