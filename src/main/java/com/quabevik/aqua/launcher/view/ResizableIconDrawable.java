/*
 * Loads an icon named by a URI string through IconManager and draws it as either a decoded bitmap
 * stretched to the bounds or a wrapped Drawable. Loading starts in refresh, which onBoundsChange
 * calls when the size changes, when nothing is loaded yet, or when the dirty flag is set. The
 * async callbacks and the synchronous path all end in onImageLoadCompleteListener, which chooses
 * between installing the result, a nine-patch fallback, one retry after OutOfMemoryError, or the
 * subclass's error icon. Installing a bitmap clears the wrapped drawable and the reverse, and
 * draw, alpha, color filter, opacity and intrinsic size defer to the wrapped drawable when one is
 * set. A static set of weakly held listeners is told each time a bitmap or drawable is installed.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.iconloader.IconLoaderBase;
import com.quabevik.aqua.launcher.app.myicon.IconManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ResizableIconDrawable extends Drawable {
    private static final String TAG = "ResizableIconDrawable";
    /**
     * Global switch shared by all instances; isAsync loads asynchronously only when this and the
     * instance's useAsyncLoadingLocalFlag are both true, and refreshInfo can turn it on.
     */
    private static boolean useAsyncLoading = true;

    /**
     * Listeners are held through WeakReference so registering does not keep them alive; entries
     * whose referent was collected are pruned after each removal and notification.
     */
    private static final Set<WeakReference<OnRefreshCompleteListener>> refreshListeners = new HashSet<WeakReference<OnRefreshCompleteListener>>();
    /**
     * Set at the start of refresh and cleared just before the result is handled, so for async
     * loads it stays true while the request is outstanding.
     */
    private boolean doingRefresh = false;

    private String iconUri;
    private Drawable imageDrawable;
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean isDirty;
    /**
     * Intrinsic size reported while no wrapped drawable is set; 0 until the icon manager or a
     * mipmap bitmap supplies it.
     */
    private int width, height;
    private Object extraParameter;
    private IconManager iconManager;

    private boolean useAsyncLoadingLocalFlag = true;

    /**
     * Bounds size that last triggered a load, compared in onBoundsChange so that a move without a
     * resize does not reload.
     */
    private int lastBoundWidth = 0;
    private int lastBoundHeight = 0;

    private boolean errorFlag = false;

    public interface OnRefreshCompleteListener {
        void onRefreshComplete(ResizableIconDrawable drawable);
    }

    public static void setUseAsyncLoading(boolean useAsyncLoading) {
        ResizableIconDrawable.useAsyncLoading = useAsyncLoading;
    }

    public static boolean getUseAsyncLoadingFlag() {
        return useAsyncLoading;
    }

    /**
     * WeakReference does not override equals, so registering the same listener twice adds two
     * entries and it is notified twice.
     */
    public static void addRefreshCompleteListener(OnRefreshCompleteListener l) {
        refreshListeners.add(new WeakReference<OnRefreshCompleteListener>(l));
    }

    /**
     * Removes only the first entry referring to l by identity; the break right after remove stops
     * iteration over the set it just modified.
     */
    public static void removeRefreshCompleteListener(OnRefreshCompleteListener l) {
        for (WeakReference<OnRefreshCompleteListener> weakL : refreshListeners) {
            OnRefreshCompleteListener ll = weakL.get();
            if (ll == l) {
                refreshListeners.remove(weakL);
                break;
            }
        }
        validateRefreshListeners();
    }

    private static void notifyRefreshComplete(ResizableIconDrawable drawable) {
        // Iterates a copy so a listener may add or remove listeners from inside its callback
        // without disturbing this loop.
        Set<WeakReference<OnRefreshCompleteListener>> clonedListeners = new HashSet<WeakReference<OnRefreshCompleteListener>>(refreshListeners);
        for (WeakReference<OnRefreshCompleteListener> weakL : clonedListeners) {
            OnRefreshCompleteListener l = weakL.get();
            if (l != null)
                l.onRefreshComplete(drawable);
        }
        validateRefreshListeners();
    }

    private static void validateRefreshListeners() {
        // Dead entries are collected first and removed afterwards because removing from
        // refreshListeners while iterating it would throw.
        Set<WeakReference<OnRefreshCompleteListener>> removeTargets = new HashSet<WeakReference<OnRefreshCompleteListener>>();
        for (WeakReference<OnRefreshCompleteListener> weakL : refreshListeners) {
            OnRefreshCompleteListener l = weakL.get();
            if (l == null)
                removeTargets.add(weakL);
        }
        refreshListeners.removeAll(removeTargets);
    }

    public ResizableIconDrawable(String iconUri) {
        this(iconUri, true);
    }

    public ResizableIconDrawable(String iconUri, boolean useAsyncLoadingLocalFlag) {
        this(iconUri, useAsyncLoadingLocalFlag, null);
    }

    /**
     * Only the intrinsic size is looked up here; the image itself is loaded by the first
     * onBoundsChange, since isReady is false until then, or by an explicit refresh.
     */
    public ResizableIconDrawable(String iconUri, boolean useAsyncLoadingLocalFlag, Object extraParameter) {
        this.iconUri = iconUri;
        iconManager = LauncherApplication.getInstance().getIconManager();

        setExtraParameter(extraParameter);

        setUseAsyncLoadingLocalFlag(useAsyncLoadingLocalFlag);

        refreshInfo();
    }

    public void setUseAsyncLoadingLocalFlag(boolean useAsyncLoadingLocalFlag) {
        this.useAsyncLoadingLocalFlag = useAsyncLoadingLocalFlag;
    }

    public boolean getUseAsyncLoadingLocalFlag() {
        return useAsyncLoadingLocalFlag;
    }

    public String getIconUri() {
        return iconUri;
    }

    /**
     * Allows one retry if loading runs out of memory.
     */
    public void refresh() {
        refresh(true);
    }

    public boolean hasError() {
        return errorFlag;
    }

    /**
     * True once anything is installed, including the error icon.
     */
    public boolean isReady() {
        return this.bitmap != null || this.imageDrawable != null;
    }

    public boolean isDoingRefresh() {
        return doingRefresh;
    }

    protected void setErrorFlag(boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

    protected abstract int getErrorDrawableResId();

    protected abstract Throwable handleNoResult(Throwable errorCause);

    protected abstract void onErrorOccurred(Throwable errorCause);

    public void setExtraParameter(Object extraParameter) {
        this.extraParameter = extraParameter;
    }

    public Object getExtraParameter() {
        return extraParameter;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boolean doUpdate = false;
        // Example: bounds moving from (0,0,48,48) to (10,10,58,58) keep 48x48, so a ready, clean
        // drawable is not reloaded; changing to 64x64 reloads.
        if (isReady() == false || lastBoundWidth != bounds.width() || lastBoundHeight != bounds.height()) {
            doUpdate = true;
        }
        if (isDirty() || doUpdate) {
            lastBoundWidth = bounds.width();
            lastBoundHeight = bounds.height();
            refresh();
        }
    }

    protected boolean isDirty() {
        return isDirty;
    }

    protected void setDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    /**
     * Clears the bitmap and size, then asks the icon manager for the size without loading the
     * image. When no size is known and the URI has the res scheme with this app's package as first
     * path segment, the global async flag is switched on for every instance.
     */
    protected void refreshInfo() {
        setIntrinsicWidth(0);
        setIntrinsicHeight(0);
        bitmap = null;

        if (iconUri != null) {
            Point size = iconManager.getImageIntrinsicSize(iconUri, getExtraParameter());
            if (size != null) {
                setIntrinsicWidth(size.x);
                setIntrinsicHeight(size.y);
            } else {
                Uri uri = Uri.parse(iconUri);
                if (uri.getScheme().equals("res")) {
                    List<String> paths = uri.getPathSegments();
                    String packageName = paths.get(0);
                    if (packageName.equals(LauncherApplication.getInstance().getPackageName()) == true) {
                        setUseAsyncLoading(true);
                    }
                }
            }
        }
    }

    private boolean isAsync() {
        return (this.useAsyncLoadingLocalFlag && getUseAsyncLoadingFlag());
    }

    /**
     * Async mode with a URI loads res URIs as a whole Drawable through getDrawableAsync, ignoring
     * bounds, and any other URI as a bitmap sized to the current bounds. Otherwise getBitmap runs
     * on the calling thread and its result or error goes to the same handler before this method
     * returns.
     */
    public void refresh(final boolean tryAgainWhenOutOfMemory) {
        setDirty(false);
        setErrorFlag(false);
        doingRefresh = true;
        // Read once, so an async bitmap request keeps the size at call time even if the bounds
        // change before it completes.
        final Rect bounds = getBounds();
        if (isAsync() && iconUri != null) {
            Uri uri = Uri.parse(iconUri);
            if ("res".equals(uri.getScheme())) {
                iconManager.getDrawableAsync(iconUri, new IconManager.OnLoadingCompleteListener() {
                    @Override
                    public void onLoadingFailed(Throwable cause) {
                        doingRefresh = false;
                        onImageLoadCompleteListener(null, cause, tryAgainWhenOutOfMemory);
                    }
                    @Override
                    public void onLoadingComplete(Object mipmapBitmap) {
                        doingRefresh = false;
                        onImageLoadCompleteListener(mipmapBitmap, null, tryAgainWhenOutOfMemory);
                    }
                });
            } else {
                iconManager.getBitmapAsync(iconUri, bounds.width(), bounds.height(), extraParameter, new IconManager.OnLoadingCompleteListener() {
                    @Override
                    public void onLoadingFailed(Throwable cause) {
                        doingRefresh = false;
                        onImageLoadCompleteListener(null, cause, tryAgainWhenOutOfMemory);
                    }

                    @Override
                    public void onLoadingComplete(Object mipmapBitmap) {
                        doingRefresh = false;
                        onImageLoadCompleteListener(mipmapBitmap, null, tryAgainWhenOutOfMemory);
                    }
                });
            }


        } else {
            Object result = null;
            Throwable errorCuase = null;
            // Catching Throwable rather than Exception lets an OutOfMemoryError reach the retry
            // branch in onImageLoadCompleteListener.
            try {
                result = iconManager.getBitmap(iconUri, bounds.width(), bounds.height(), extraParameter);
            } catch (Throwable t) {
                errorCuase = t;
            }
            doingRefresh = false;
            onImageLoadCompleteListener(result, errorCuase, tryAgainWhenOutOfMemory);
        }
    }

    /**
     * A null result is first passed to handleNoResult, which may replace or drop the cause. With a
     * cause, a nine-patch exception reloads the whole drawable by URI, OutOfMemoryError retries
     * once, and anything else sets the error flag, calls onErrorOccurred and shows the error icon.
     * Without a cause, MipmapBitmap and Drawable results are installed, and any other result type
     * leaves the current content unchanged.
     */
    protected void onImageLoadCompleteListener(Object result, Throwable errorCause, boolean tryAgainWhenOutOfMemory) {
        if (result == null) {
            errorCause = handleNoResult(errorCause);
        }

        if (errorCause != null) {
            if (errorCause instanceof IconLoaderBase.NinepatchDrawbleDetectedException) {
                setDrawable(iconManager.getDrawableByUri(getIconUri()));
            } else {
                errorCause.printStackTrace();

                if (errorCause instanceof OutOfMemoryError && tryAgainWhenOutOfMemory) {
                    iconManager.requestFreeMemory();
                    System.gc();
                    // Passing false means a second OutOfMemoryError goes to the error branch, so
                    // the retry happens at most once per refresh.
                    refresh(false);
                } else {
                    setErrorFlag(true);
                    this.onErrorOccurred(errorCause);

                    setDefaultErrorIcon();
                }
            }
        } else {
        if (result != null) {
            if (result instanceof IconLoaderBase.MipmapBitmap) {
                setMipmapIconBitmap((IconLoaderBase.MipmapBitmap) result);
            } else if (result instanceof Drawable) {
                // should be drawableAsync
                setDrawable((Drawable) result);
            }
        } else {
            // Reached when handleNoResult returned null; the error icon is shown but hasError
            // stays false.
            setDefaultErrorIcon();
        }
    }
    }

    protected void setDefaultErrorIcon() {
        // A resource id of 0 means no error icon, in which case nothing is installed and listeners
        // are not notified.
        int iconId = getErrorDrawableResId();
        if (iconId != 0)
            setDrawable(iconId);
    }

    protected void setDrawable(int resid) {
        setDrawable(LauncherApplication.getInstance().getResources().getDrawable(resid));
    }

    /**
     * Clears the bitmap and stored size because the intrinsic getters defer to d while it is
     * non-null. Invalidation happens only in async mode; in sync mode the content is already in
     * place when refresh returns.
     */
    protected void setDrawable(Drawable d) {
        // initialize imageDrawable-related
        setIntrinsicWidth(0);
        setIntrinsicHeight(0);
        bitmap = null;

        imageDrawable = d;
        notifyRefreshComplete(this);
        if (isAsync())
            invalidateSelf();
    }

    public Drawable getDrawable() {
        return imageDrawable;
    }

    private void setMipmapIconBitmap(IconLoaderBase.MipmapBitmap b) {
        // Intrinsic size comes from the origin dimensions rather than the bitmap's own, and draw
        // stretches the bitmap to the bounds either way.
        bitmap = b.getBitmap();
        setIntrinsicWidth(b.getOriginWidth());
        setIntrinsicHeight(b.getOriginHeight());

        // initialize Drawable-related member
        imageDrawable = null;
        notifyRefreshComplete(this);
        if (isAsync())
            invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        if (imageDrawable != null) {
            imageDrawable.setBounds(r);
            imageDrawable.draw(canvas);
        } else if (bitmap != null) {
            // A null source rect scales the whole bitmap into r, smoothed by the paint's
            // FILTER_BITMAP_FLAG.
            canvas.drawBitmap(bitmap, null, r, paint);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The paint is always updated so the filter also applies to a bitmap drawn later; a
        // wrapped drawable receives it only if present at call time.
        if (imageDrawable != null)
            imageDrawable.setColorFilter(cf);
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Bitmap content reports TRANSLUCENT since its alpha is not inspected.
        return imageDrawable != null ? imageDrawable.getOpacity() : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        if (imageDrawable != null)
            imageDrawable.setAlpha(alpha);
        paint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        return imageDrawable != null ? imageDrawable.getIntrinsicWidth() : this.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return imageDrawable != null ? imageDrawable.getIntrinsicHeight() : this.height;
    }

    protected void setIntrinsicWidth(int width) {
        this.width = width;
    }

    protected void setIntrinsicHeight(int height) {
        this.height = height;
    }

    public Paint getPaint() {
        // Gives the wrapped drawable's paint for BitmapDrawable or NinePatchDrawable, null for
        // other wrapped types, and the own paint in bitmap mode.
        return imageDrawable != null ? imageDrawable instanceof BitmapDrawable ? ((BitmapDrawable) imageDrawable).getPaint()
                : imageDrawable instanceof NinePatchDrawable ? ((NinePatchDrawable) imageDrawable).getPaint() : null : paint;
    }

    @Override
    public boolean getPadding(Rect padding) {
        return imageDrawable != null ? imageDrawable.getPadding(padding) : super.getPadding(padding);
    }

    protected IconManager getIconManager() {
        return iconManager;
    }
}
