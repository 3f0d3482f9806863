/*
 * Shows one ImageData in a dialog with apply, cancel and optional detail buttons. setupContent
 * builds the view and calls loadIcon, which first paints any cached thumbnail and then runs
 * ImageLoadTask on the general thread pool. The task downloads "myicon" content that is not yet
 * local, then returns either a Bitmap or, when the data has an animated URI, an AnimatedIconView.
 * Results are applied only if the image view's tag still equals the data that started the task.
 * The apply button hands the data to the select listener through its own tag.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.iconloader.IconLoaderBase;
import com.quabevik.aqua.launcher.app.myicon.AnimatedIconView;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloader;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.RemoteMyIconFiles;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds.Drawable2;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.resources.ResourceIds.StyleIds;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.io.File;

public class ItemIconDetailDialog extends BuzzAlertDialog {
    private ItemIconDetailView iconView;
    private ImageData imageData;
    /**
     * The constructor switches this to centerCrop for the my-icon type and hands it to the loader.
     */
    private ThumbnailDrawable.DrawType drawType = ThumbnailDrawable.DrawType.centerInside;
    private MyIconManager iconManager;
    private ThumbnailLoader imageLoader;
    private String iconType;
    private OnIconSelectListener onIconSelectListener;
    private OnDetailClickListener onDetailClickListener;
    private String detailUrl;
    /**
     * Reads the ImageData that setupContent stored in the apply button's tag; a missing tag or
     * listener makes the click do nothing.
     */
    private View.OnClickListener appliedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageData data = (ImageData)v.getTag();
            if (data != null && onIconSelectListener != null)
                onIconSelectListener.onIconApplied(data);
        }
    };
    
    /**
     * iconType must be non-null, since equals is called on it below.
     */
    public ItemIconDetailDialog(Context context, MyIconManager iconManager, String detailUrl, ImageData imageData, String iconType) {
        super(context, StyleIds.Theme_ItemIconDetailDialog);

        this.imageData = imageData;
        this.iconType = iconType;
        this.iconManager = iconManager;
        this.detailUrl = detailUrl;
        imageLoader = new ThumbnailLoader(iconManager);

        if (iconType.equals(MyIconUris.myIconType))
            drawType = ThumbnailDrawable.DrawType.centerCrop;
        imageLoader.setDrawType(drawType);
    }
    
    public void setOnIconAppliedListener(OnIconSelectListener onIconSelectListener) {
        this.onIconSelectListener = onIconSelectListener;
    }
    
    public void setOnHomepackClickListener(OnDetailClickListener onDetailClickListener) {
        this.onDetailClickListener = onDetailClickListener;
    }

    @Override
    protected void setupContent() {
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(Layout2.itemicon_detail_popup, null);
        
        View detailButton = root.findViewById(Id.itemicon_homepackbuzz_detail_view);
        // An empty or null detail URL hides the detail button entirely, so no listener is
        // attached.
        if (TextUtils.isEmpty(detailUrl)) {
            detailButton.setVisibility(View.GONE);
        } else {
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDetailClickListener != null)
                        onDetailClickListener.onHomepackClick(v, detailUrl);
                  }
            });
        }
        
        View animatedBadgeView = root.findViewById(Id.itemicon_animated_badge);
        // The badge is shown whenever the data carries a non-empty animated URI, the same test
        // ImageLoadTask uses to choose the animated path.
        if (!TextUtils.isEmpty(imageData.getAnimatedUri())) {
            animatedBadgeView.setVisibility(View.VISIBLE);
        } else {
            animatedBadgeView.setVisibility(View.GONE);
        }
        
        iconView = (ItemIconDetailView)root.findViewById(Id.itemicon_detail_imageview);
        loadIcon(imageData, iconView);
        
        root.findViewById(Id.itemicon_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        View appliedButton = root.findViewById(Id.itemicon_applied);
        appliedButton.setTag(imageData);
        appliedButton.setOnClickListener(appliedClickListener);

        setCustomView(root);
    }
    
    /**
     * A cache hit is painted at once without fading, yet the background task still runs and may
     * replace it. The tag is set before the task starts so onPostExecute can tell whether the view
     * still belongs to this data.
     */
    protected final void loadIcon(ImageData imageData, ItemIconDetailView iconView) {
        String uri = imageData.getUri();
        Bitmap bitmap = imageLoader.getCachedBitmap(uri);
        if (bitmap != null)
            applyBitmap(bitmap, iconView, false);

        iconView.setTag(imageData);

        // No progress listener is supplied, so downloads report no progress here.
        ImageLoadTask task = new ImageLoadTask(imageData, iconView, null);
        task.executeOnExecutor(ThreadPools.getGeneralPool());
    }

    /**
     * A null bitmap falls back to the error drawable. The click listener is cleared at the end so
     * a restart handler left by showAnimatedIcon does not survive on a still image.
     */
    private void applyBitmap(Bitmap bitmap, ItemIconDetailView iconView, boolean withImageLoadAnimation) {
        Context context = iconView.getContext();
        Drawable imageDrawable = null;

        if (bitmap != null) {
            imageDrawable = new ScaledBitmapDrawable(bitmap);
        } else {
            imageDrawable = context.getResources().getDrawable(Drawable2.ic_myicon_error);
        }

        if (imageDrawable != null) {
            // Fading in happens only for background results on an empty view: a cache miss fades
            // from 0 to 1, while a cached bitmap later replaced by the task result just snaps to
            // full alpha.
            boolean useLoadingAnimation = (withImageLoadAnimation && iconView.getDrawable() == null);

            iconView.setImageDrawable(imageDrawable);

            if (useLoadingAnimation) {
                iconView.setAlpha(0);
                iconView.animate().alpha(1).start();
            } else {
                iconView.setAlpha(1);
            }
        }
        
        iconView.setOnClickListener(null);
    }

    /**
     * Produces a Bitmap, an AnimatedIconView or null. Failures are caught, kept in error, and
     * yield null, which leaves the view as it was.
     */
    class ImageLoadTask extends AsyncTask<Void, Void, Object> {
        private ImageData imageData;
        private ItemIconDetailView iconView;
        private ProgressListener progressListener;
        private Throwable error;

        public ImageLoadTask(ImageData imageData, ItemIconDetailView iconView, ProgressListener progressListener) {
            this.imageData = imageData;
            this.progressListener = progressListener;

            this.iconView = iconView;
        }

        @Override
        protected Object doInBackground(Void... params) {
            return loadIcon(params);
        }

        protected Object loadIcon(Void... params) {
            String type = imageData.getContentType();
            String uri = imageData.getUri();
            String animatedUri = imageData.getAnimatedUri();

            // Only a non-empty animated URI takes the animated path.
            if (!TextUtils.isEmpty(animatedUri))
                return loadAnimatedDrawable(uri, animatedUri, type);
            else
                return loadBitmap(uri, type);
        }

        private Bitmap loadBitmap(String uri, String type) {
            try {
                // Only content typed "myicon" is fetched, and only when no local file exists for
                // the URI; other types go straight to the icon manager.
                if (type.equals("myicon")) {
                    MyIconDownloader downloader = new MyIconDownloader(iconManager, new RemoteMyIconFiles());
                    if (!downloader.hasLocalFile(uri))
                        downloader.downloadIcon(uri, progressListener);
                }

                IconLoaderBase.MipmapBitmap mBitmap = iconManager.loadBitmap(uri);
                // A missing mipmap result becomes null, which onPostExecute ignores.
                return ((mBitmap != null) ? mBitmap.getBitmap() : null);
            } catch (Throwable e) {
                error = e;
                return null;
            }
        }

        /**
         * The local check and the download use the animated URI, while setAnimatedIcon also gets
         * the still URI. Success requires the manager to know the animated data and its stored
         * path to name an existing file or directory; every other outcome returns null. The
         * imageData local below hides the task's field.
         */
        private AnimatedIconView loadAnimatedDrawable(String uri, String animatedUri, String type) {
            try {
                if (type.equals("myicon")) {
                    MyIconDownloader downloader = new MyIconDownloader(iconManager, new RemoteMyIconFiles());
                    if (!downloader.hasLocalFile(animatedUri))
                        downloader.setAnimatedIcon(uri, animatedUri, progressListener);
                }

                ImageData imageData = iconManager.findAnimatedImageData(animatedUri);
                if (imageData != null) {
                    String animatedData = imageData.getAnimatedData();
                    // An empty stored path yields no File at all, so the exists check is skipped.
                    File directory = TextUtils.isEmpty(animatedData) ? null : new File(animatedData);
                    if (directory != null && directory.exists()) {
                        return new AnimatedIconView(animatedUri);
                    }
                }
            } catch (Throwable t) {
                error = t;
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            // A result is applied only while the view's tag equals this task's data, so a view
            // rebound to other data keeps its new content.
            if (object instanceof Bitmap) {
                if (imageData.equals(iconView.getTag()))
                    applyBitmap((Bitmap)object, iconView, true);
            } else if (object instanceof AnimatedIconView) {
                if (imageData.equals(iconView.getTag()))
                    showAnimatedIcon((AnimatedIconView)object, iconView);
            }
        }
    }
    
    /**
     * Sets full alpha, starts the animation, and makes each tap restart it through resetAnimation.
     */
    private void showAnimatedIcon(AnimatedIconView animatedIcon, final ItemIconDetailView iconView) {
        iconView.setImageDrawable(animatedIcon);
        iconView.setAlpha(1);
        iconView.resetAnimation();
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconView.resetAnimation();
            }
        });
    }
    
    interface OnIconSelectListener {
        void onIconApplied(ImageData item);
    }
    
    interface OnDetailClickListener {
        void onHomepackClick(View v, String detailUrl);
    }
}
