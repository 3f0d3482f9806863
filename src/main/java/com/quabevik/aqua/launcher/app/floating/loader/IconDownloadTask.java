/*
 * Fetches a homepack's decoration list from the service, builds a FloatingIconItem from the first
 * entry, and downloads its four images into the icon directory. On the main thread it hands the
 * item, plus a drawable of the main image, to the callback. A null response, an empty list, a
 * missing base URL, a missing STANDARD image or any Throwable all produce null, and the callback
 * is then not called.
 */
package com.quabevik.aqua.launcher.app.floating.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.homepackbuzz.client.api.response.FloatingIconImageDataResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.FloatingIconItemData;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.floating.manager.FloatingIconManager;
import com.quabevik.aqua.launcher.app.floating.model.FloatingIconItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class IconDownloadTask extends AsyncTask<Void, Void, FloatingIconItem> {
    private Context context;
    private long homepackId;
    private IconLoadCallback callback;
    /**
     * Written by fetchItem on the background thread and read in deliverResult. AsyncTask runs
     * doInBackground before onPostExecute, so the value is set by the time it is read.
     */
    private Drawable drawable;

    public IconDownloadTask(Context context, long homepackId, IconLoadCallback callback) {
        this.context = context;
        this.homepackId = homepackId;
        this.callback = callback;
        drawable = null;
    }

    @Override
    protected FloatingIconItem doInBackground(Void... params) {
        return fetchItem(params);
    }

    protected FloatingIconItem fetchItem(Void... params) {
        try {
            // The service host is read from a string resource. The call blocks, which is
            // acceptable only because it runs inside doInBackground.
            final FloatingIconItemData.FloatingIconItemDataResponse floatingIconItemDatas = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getDecorationsByHomepack(context.getResources().getString(ResourceIds.StringIds.quick_access_service_host), homepackId);
            if (floatingIconItemDatas == null) return null;

            // The loop returns during its first pass, so only the first entry is ever used. An
            // empty response falls through to the null return below.
            for (final FloatingIconItemData floatingIconItemData : floatingIconItemDatas) {
                final FloatingIconItem floatingIconItem = new FloatingIconItem();

                // The name is the service id as text. That is the key the DAO lookups in
                // FloatingIconFileTask and IconBitmapLoader use, and they compare the version set
                // here as the revision.
                floatingIconItem.setName(String.valueOf(floatingIconItemData.getId()));
                floatingIconItem.setRevision(floatingIconItemData.getVersion());
                floatingIconItem.setType(FloatingIconItem.IconType.DOWNLOADED);

                final String downloadUrlPrefix = floatingIconItemData.getImage_base_url();
                // An empty base URL aborts the whole load instead of skipping to another entry.
                if (TextUtils.isEmpty(downloadUrlPrefix)) {
                    return null;
                }

                String dirPath = FloatingIconManager.getIconDirectory(context).getAbsolutePath();

                Map<String, FloatingIconImageDataResponse> images = floatingIconItemData.getImages();

                // STANDARD is the one required image. With base "b" and filename "a.png" the URL
                // becomes "b/a.png". Without it, the load returns null before the isReverse_status
                // call below could dereference a missing entry.
                String iconImagePath =  buildImageUrl(downloadUrlPrefix, images.get("STANDARD"));
                if (iconImagePath == null) return null;
                floatingIconItem.setDescription(iconImagePath);
                // buildLocalPath may return null. ensureFile then skips this pair, and
                // createFromPath receives a null path.
                floatingIconItem.setButtonIconPath(buildLocalPath(dirPath, images.get("STANDARD")));
                floatingIconItem.setHidden(images.get("STANDARD").isReverse_status());

                // The remaining three images are optional. An absent entry leaves both URL and
                // path null, and its download is skipped.
                floatingIconItem.setShadowIconPath(buildImageUrl(downloadUrlPrefix, images.get("STANDARD_LEFT")));
                floatingIconItem.setLeftIconPath(buildLocalPath(dirPath, images.get("STANDARD_LEFT")));

                floatingIconItem.setHighlightIconPath(buildImageUrl(downloadUrlPrefix, images.get("MOVING")));
                floatingIconItem.setDragIconPath(buildLocalPath(dirPath, images.get("MOVING")));

                floatingIconItem.setShortcutPath(buildImageUrl(downloadUrlPrefix, images.get("EXTEND")));
                floatingIconItem.setPanelIconPath(buildLocalPath(dirPath, images.get("EXTEND")));

                // The downloads run synchronously here. A throwing download ends the whole load in
                // the catch below, and no item is delivered.
                ensureFile(floatingIconItem.getDescription(), floatingIconItem.getButtonIconPath());
                ensureFile(floatingIconItem.getShadowIconPath(), floatingIconItem.getLeftIconPath());
                ensureFile(floatingIconItem.getHighlightIconPath(), floatingIconItem.getDragIconPath());
                ensureFile(floatingIconItem.getShortcutPath(), floatingIconItem.getPanelIconPath());

                // createFromPath returns null for a missing or undecodable file. The item is still
                // delivered, with a null drawable.
                this.drawable = Drawable.createFromPath(floatingIconItem.getButtonIconPath());

                return floatingIconItem;
            }
        } catch (Throwable e) {
        }

        // Reached on an empty list or after any Throwable, which is swallowed without logging.
        return null;
    }

    /**
     * Unlike FloatingIconFileTask, this ignores revisions and always replaces an existing file.
     */
    private void ensureFile(String url, String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path))
            return;

        File f = new File(path);
        if (f.exists()) {
            // The existing file is deleted first because downloadFile skips files that exist.
            f.delete();
            downloadFile(f, url);
        } else {
            downloadFile(f, url);
        }
    }

    private void downloadFile(File f, String url) {
        if (!f.exists()) {
            LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadFile(Uri.parse(url), f, new ProgressListener() {
                @Override
                public void onProgressUpdate(long read, long total) {
                }
            });
        }
    }

    /**
     * Returns null when the image entry is absent or has an empty filename. Callers treat that as
     * "no image".
     */
    private String buildImageUrl(String baseUrl, FloatingIconImageDataResponse image) {
        if (image != null && !TextUtils.isEmpty(image.getImage_filename())) {
            return baseUrl + File.separator + image.getImage_filename();
        } else {
            return null;
        }
    }

    /**
     * The filename must resolve strictly inside dirPath. For example, with dir "/d/icons" the name
     * "../x" resolves to "/d/x" and yields null, as does any canonicalization failure. The
     * returned string is the plain concatenation, not the canonical path.
     */
    private String buildLocalPath(String dirPath, FloatingIconImageDataResponse image) {
        if (image != null && !TextUtils.isEmpty(image.getImage_filename())) {
            File dir = new File(dirPath);
            File file = new File(dir, image.getImage_filename());
            try {
                String dirCanonical = dir.getCanonicalPath();
                if (!file.getCanonicalPath().startsWith(dirCanonical + File.separator)) {
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
            return dirPath + File.separator + image.getImage_filename();
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(FloatingIconItem floatingIconItem) {
        deliverResult(floatingIconItem);
    }

    protected final void deliverResult(FloatingIconItem item) {
        // A null item, meaning any failure, is not reported to the callback at all.
        if (callback != null && item != null)
            callback.onIconLoaded(item, drawable);
    }

    public static interface IconLoadCallback {
        void onIconLoaded(FloatingIconItem item, Drawable drawable);
    }
}
