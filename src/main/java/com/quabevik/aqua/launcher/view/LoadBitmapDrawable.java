/*
 * A resizable icon drawable that loads an app's icon through a URI built from the package name. It
 * keeps the loaded bitmap and passes it to an optional listener. A placeholder background serves
 * as the initial drawable and the error drawable. Errors go to the icon manager's HTTP icon error
 * handler, and reload simply calls refresh.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.iconloader.IconLoaderBase;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.libcore.R;

public class LoadBitmapDrawable extends ResizableIconDrawable implements ReloadableDrawable {

    private Bitmap bitmap;
    private String packageName;
    private OnLoadBitmapCompleteListener onLoadCompleteListener;

    /**
     * Called with the package name and the bitmap after each successful load, before the
     * superclass handles the result.
     */
    protected interface OnLoadBitmapCompleteListener {
        void onLoadBitmapComplete(String packageName, Bitmap bitmap);
    }

    public LoadBitmapDrawable(final String packageName,  OnLoadBitmapCompleteListener onLoadBitmapCompleteListener) {
        super(IconUtils.buildAppPackageIconUri(packageName).toString(), true);

        this.packageName = packageName;
        this.onLoadCompleteListener = onLoadBitmapCompleteListener;

        setDrawable(R.drawable.app_icon_bg_94x94);
        // The placeholder is set before refresh(true) is called, so the drawable has content from
        // construction.
        refresh(true);
    }

    @Override
    protected void onImageLoadCompleteListener(Object result, Throwable errorCause, boolean tryAgainWhenOutOfMemory) {
        // Only a MipmapBitmap result with no error counts as a success.
        if(errorCause == null && result != null && result instanceof IconLoaderBase.MipmapBitmap) {
            bitmap = ((IconLoaderBase.MipmapBitmap)result).getBitmap();
            if (onLoadCompleteListener != null)
                onLoadCompleteListener.onLoadBitmapComplete(getPackageName(), bitmap);

        } else if(!tryAgainWhenOutOfMemory){
            bitmap = null;
        }

        super.onImageLoadCompleteListener(result, errorCause, tryAgainWhenOutOfMemory);
    }

    @Override
    protected void setDrawable(Drawable d) {
        // Any direct drawable replacement, including the placeholder, clears the cached bitmap so
        // getBitmap cannot return a stale icon.
        bitmap = null;
        super.setDrawable(d);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    protected int getErrorDrawableResId() {
        return R.drawable.app_icon_bg_94x94;
    }

    @Override
    protected void onErrorOccurred(Throwable errorCause) {
        // The package name and this drawable are both passed, so the handler can tie the error to
        // this icon.
        getIconManager().getHttpIconErrorHandler().handleError(errorCause, getPackageName(), this);
    }

    @Override
    public void reload() {
        refresh();
    }

    @Override
    protected Throwable handleNoResult(Throwable errorCause) {
        // Returns the cause unchanged.
        return errorCause;
    }
}
