/*
 * Draws an icon fetched through the shared MyIconManager, either asynchronously with callbacks or
 * inline, and shows whatever comes back. A loaded mipmap bitmap is drawn through this drawable's
 * own Paint. A wrapped Drawable instead takes over drawing, sizing, opacity and padding. Loads go
 * through loadIcon, which reload() and onBoundsChange call; each load asks for the current bounds
 * size. Every result funnels into onLoadResult, which picks the content setter, retries once after
 * an out-of-memory error, or falls back to the subclass placeholder. Each time content is set,
 * every live listener in the static weak-reference set is told.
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
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.image.AnimatedImage;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public abstract class AsyncIconDrawable extends Drawable implements ReloadableDrawable {
	
	/**
	 * Process-wide switch read by canLoadAsync. When it is false, loadIcon fetches inline on the
	 * calling thread. initDimensions can turn it back on for every instance.
	 */
	private static boolean asyncLoadingEnabled = true;
	
	public static void setAsyncLoadingEnabled(boolean enabled) {
		asyncLoadingEnabled = enabled;
	}
	
	public static boolean isAsyncLoadingEnabled() {
		return asyncLoadingEnabled;
	}
	
	/**
	 * Listeners are held weakly, so registering here does not keep them alive. References whose
	 * target has been collected are dropped by pruneListeners after each remove and each
	 * notification.
	 */
	private static final Set<WeakReference<OnDrawableLoadedListener>> listeners = new HashSet<WeakReference<OnDrawableLoadedListener>>();
	
	public static interface OnDrawableLoadedListener {
		void onDrawableLoaded(AsyncIconDrawable drawable);
	}
	
	public static void addListener(OnDrawableLoadedListener listener) {
		listeners.add(new WeakReference<OnDrawableLoadedListener>(listener));
	}
	
	public static void removeListener(OnDrawableLoadedListener listener) {
		// Matches by identity and removes only the first matching reference. Breaking right after
		// the remove keeps the loop from going on over the set it just changed.
		for (WeakReference<OnDrawableLoadedListener> ref : listeners) {
			if (ref.get() == listener) {
				listeners.remove(ref);
				break;
			}
		}
		
		pruneListeners();
	}
	
	private static void notifyListeners(AsyncIconDrawable drawable) {
		// Iterates a copy, so a listener may add or remove listeners from inside its callback
		// without disturbing this loop.
		Set<WeakReference<OnDrawableLoadedListener>> listeners = new HashSet<WeakReference<OnDrawableLoadedListener>>(AsyncIconDrawable.listeners);
		
		for (WeakReference<OnDrawableLoadedListener> ref : listeners) {
			OnDrawableLoadedListener listener = ref.get();
			if (listener != null)
				listener.onDrawableLoaded(drawable);
		}
		
		pruneListeners();
	}
	
	private static void pruneListeners() {
		Set<WeakReference<OnDrawableLoadedListener>> stale = new HashSet<WeakReference<OnDrawableLoadedListener>>();
		
		for (WeakReference<OnDrawableLoadedListener> ref : listeners)
			if (ref.get() == null)
				stale.add(ref);
		
		listeners.removeAll(stale);
	}
	
	private boolean loading = false;
	
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * After either content setter runs, at most one of drawable and bitmap is non-null. The
	 * drawable wins in draw and in the size, opacity, paint and padding getters.
	 */
	private Drawable drawable;
	private Bitmap bitmap;
	private String uri;
	private boolean loadEnabled = true;
	/**
	 * Size of the bounds that last triggered a load. onBoundsChange compares against it so that a
	 * move to a same-size rect does not reload.
	 */
	private int lastWidth = 0;
	private int lastHeight = 0;
	
	private boolean failed = false;
	
	/**
	 * Size reported when no drawable is set. It is the origin size of a loaded mipmap bitmap, the
	 * manager's cached size from initDimensions, or 0.
	 */
	private int intrinsicWidth;
	private int intrinsicHeight;
	
	private Object payload;
	
	private MyIconManager loader;

	public AsyncIconDrawable(String uri) {
		this(uri, true);
	}
	
	public AsyncIconDrawable(String uri, boolean loadEnabled) {
		this(uri, loadEnabled, null);
	}
	
	/**
	 * The loader and payload are assigned before initDimensions because it uses both. No load
	 * starts here.
	 */
	public AsyncIconDrawable(String uri, boolean loadEnabled, Object payload) {
		this.uri = uri;
		this.loader = LauncherApplication.getInstance().getMyIconManager();
		setPayload(payload);
		setLoadEnabled(loadEnabled);
		initDimensions();
	}
	
	public void setLoadEnabled(boolean loadEnabled) {
		this.loadEnabled = loadEnabled;
	}
	
	public boolean isLoadEnabled() {
		return this.loadEnabled;
	}
	
	public String getUri() {
		return this.uri;
	}
	
	public void reload() {
		loadIcon(true);
	}
	
	public boolean hasContent() {
		return (this.bitmap != null || this.drawable != null);
	}
	
	protected void setFailed(boolean failed) {
		this.failed = failed;
	}
	
	public void setPayload(Object payload) {
		this.payload = payload;
	}
	
	public Object getPayload() {
		return this.payload;
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		
		// Example: a first setBounds to 96x96 with nothing shown reloads. A later move to another
		// 96x96 rect while content is shown is skipped unless reloadOnBounds is set.
		boolean reload = (!hasContent() || lastWidth != bounds.width() || lastHeight != bounds.height());
		
		if (isReloadOnBounds() || reload) {
			lastWidth = bounds.width();
			lastHeight = bounds.height();
			
			reload();
		}
	}
	
	private boolean reloadOnBounds;
	
	protected boolean isReloadOnBounds() {
		return reloadOnBounds;
	}
	
	protected void setReloadOnBounds(boolean reloadOnBounds) {
		this.reloadOnBounds = reloadOnBounds;
	}

	protected void initDimensions() {
		setIntrinsicWidth(0);
		setIntrinsicHeight(0);
		this.bitmap = null;
		
		if (this.uri != null) {
			Point size = loader.getImageIntrinsicSize(uri, getPayload());
			
			if (size != null) {
				setIntrinsicWidth(size.x);
				setIntrinsicHeight(size.y);
			} else {
				// Runs when the manager has no cached size. If the uri has the res scheme and its
				// first path segment is this app's package name, the global async switch is turned
				// on for all instances. getScheme() is dereferenced directly, so the uri must
				// carry a scheme.
				Uri rawUri = Uri.parse(this.uri);
				if (rawUri.getScheme().equals("res") && rawUri.getPathSegments().get(0).equals(LauncherApplication.getInstance().getPackageName())) {
					setAsyncLoadingEnabled(true);
				}
			}
		}
	}
	
	private boolean canLoadAsync() {
		return (loadEnabled && isAsyncLoadingEnabled());
	}

	public void loadIcon(final boolean allowRetry) {
		// Clears the reload request and the failed flag before each attempt, so both describe only
		// the newest load.
		setReloadOnBounds(false);
		setFailed(false);
		this.loading = true;
		
		// Bounds are read once, so the requested width and height are those at call time, not at
		// completion.
		final Rect bounds = this.getBounds();
		
		if (canLoadAsync() && this.uri != null) {
			String scheme = Uri.parse(this.uri).getScheme();
			
			// res, animatedmyicon and animatedimage uris go through loadImageAsync, which takes no
			// payload; onLoadResult later sorts the result by its type. Every other scheme uses
			// loadBitmapAsync with the payload.
			if (scheme.equals("res")
					|| scheme.equals("animatedmyicon") 
					|| scheme.equals("animatedimage")) {
				
				loader.loadImageAsync(this.uri, bounds.width(), bounds.height(), new MyIconManager.LoadCallback() {
					@Override
					public void onResult(Object result) {
						AsyncIconDrawable.this.loading = false;
						onLoadResult(result, null, allowRetry);
					}
					
					@Override
					public void onResult(Throwable error) {
						AsyncIconDrawable.this.loading = false;
						onLoadResult(null, error, allowRetry);
					}
				});
				
			} else {
				loader.loadBitmapAsync(this.uri, bounds.width(), bounds.height(), this.payload, new MyIconManager.LoadCallback() {
					@Override
					public void onResult(Object result) {
						AsyncIconDrawable.this.loading = false;
						onLoadResult(result, null, allowRetry);
					}
					
					@Override
					public void onResult(Throwable error) {
						AsyncIconDrawable.this.loading = false;
						onLoadResult(null, error, allowRetry);
					}
				});
			}
				
		} else {
			// Inline path, taken when loading is disabled on this drawable or globally, or when
			// the uri is null. Any Throwable from loadBitmap, errors included, is captured, so
			// this path also ends in onLoadResult.
			IconLoaderBase.MipmapBitmap result = null;
			Throwable error = null;
			
			try {
				result = loader.loadBitmap(this.uri, bounds.width(), bounds.height(), this.payload);
			} catch (Throwable t) {
				error = t;
			}
			
			this.loading = false;
			onLoadResult(result, error, allowRetry);
		}
	}

	protected void onLoadResult(Object result, Throwable error, boolean allowRetry) {
		// A null result lets the subclass swap or clear the error through resolveError. A null
		// result left with no error ends in the placeholder branch.
		if (result == null)
			error = resolveError(error);
			
		if (error != null) {
            // Nine patch drawable는 allowRetry를 거부한다.
            if (error instanceof IconLoaderBase.NinepatchDrawbleDetectedException) {
                // A nine-patch signal is not treated as a failure. The resource drawable is loaded
                // directly, failed stays false and no retry happens.
                setDrawable(loader.loadResourceDrawable(this.getUri()));

            } else {
                error.printStackTrace();

                // Out of memory is retried once: the manager's onDestroy is called, a GC is
                // requested, and loadIcon runs with allowRetry false. A second OutOfMemoryError
                // therefore reaches the failure branch instead of looping.
                if (error instanceof OutOfMemoryError && allowRetry) {
                    loader.onDestroy();
                    System.gc();
                    loadIcon(false);

                } else {
                    // Final failure: mark the drawable failed, let the subclass react, then show
                    // its placeholder if it has one.
                    setFailed(true);
                    onLoadError(error);
                    showPlaceholder();
                }
            }
			
		} else if (result != null) {
			// A result of any other type is ignored and leaves the current content in place.
			if (result instanceof IconLoaderBase.MipmapBitmap) {
				setMipmapBitmap((IconLoaderBase.MipmapBitmap)result);
			} else if (result instanceof Drawable) {
				setDrawable((Drawable)result);
			} else if (result instanceof AnimatedImage) {
				onAnimatedImageLoaded((AnimatedImage)result, true);
			}
		} else {
			showPlaceholder();
		}		
	}
	
	public void onAnimatedImageLoaded(AnimatedImage image, boolean async) {
	}

	protected abstract Throwable resolveError(Throwable error);

	protected abstract void onLoadError(Throwable error);

	/**
	 * A placeholder id of 0 means there is none, so the current content stays shown.
	 */
	protected void showPlaceholder() {
		int resId = getPlaceholderResId();
		if (resId != 0) {
			showResource(resId);
		}
	}

	protected abstract int getPlaceholderResId();

	protected void showResource(int resId) {
		Drawable d = LauncherApplication.getInstance().getResources().getDrawable(resId);
		setDrawable(d);
	}
	
	/**
	 * Clears the stored intrinsic size and bitmap because the drawable now supplies both size and
	 * content. invalidateSelf is requested only while async loading is enabled.
	 */
	protected void setDrawable(Drawable drawable) {
		setIntrinsicWidth(0);
		setIntrinsicHeight(0);
		this.bitmap = null;
		this.drawable = drawable;
		notifyListeners(this);
		
		if (canLoadAsync()) {
		    invalidateSelf();
		}
	}
	
	public Drawable getDrawable() {
		return this.drawable;
	}
	
	protected void setMipmapBitmap(IconLoaderBase.MipmapBitmap mipmapBitmap) {
		this.bitmap = mipmapBitmap.getBitmap();
		// Intrinsic size is the bitmap's origin size, which may differ from the decoded bitmap's
		// size; draw stretches the bitmap to the bounds either way.
		setIntrinsicWidth(mipmapBitmap.getOriginWidth());
		setIntrinsicHeight(mipmapBitmap.getOriginHeight());

		this.drawable = null;
		notifyListeners(this);
		
		if (canLoadAsync()) {
		    invalidateSelf();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = this.getBounds();
		if (this.drawable != null) {
			// The wrapped drawable is given this drawable's bounds on every draw, so it follows
			// bounds changes without its own callback.
			this.drawable.setBounds(bounds);
			this.drawable.draw(canvas);
		} else if (this.bitmap != null) {
			// A null source rect stretches the whole bitmap over the bounds, ignoring its aspect
			// ratio.
			canvas.drawBitmap(this.bitmap, null, bounds, this.paint);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (this.drawable != null) {
			this.drawable.setColorFilter(cf);
		}
		// The filter is also kept on the local paint, so it applies to a bitmap loaded later.
		// setAlpha does the same.
		this.paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return (this.drawable != null) ? this.drawable.getOpacity() : PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		if (this.drawable != null) {
			this.drawable.setAlpha(alpha);
		}
		this.paint.setAlpha(alpha);
	}
	
	@Override
	public int getIntrinsicWidth() {
		return (this.drawable != null) ? this.drawable.getIntrinsicWidth() : this.intrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return (this.drawable != null) ? this.drawable.getIntrinsicHeight() : this.intrinsicHeight;
	}
	
	protected void setIntrinsicWidth(int intrinsicWidth) {
		this.intrinsicWidth = intrinsicWidth;
	}
	
	protected void setIntrinsicHeight(int intrinsicHeight) {
		this.intrinsicHeight = intrinsicHeight;
	}
	
	public Paint getPaint() {
		// Returns null for any wrapped drawable other than a BitmapDrawable or NinePatchDrawable,
		// so callers must check the result.
		if (this.drawable != null) {
			if (this.drawable instanceof BitmapDrawable)
				return ((BitmapDrawable)this.drawable).getPaint();
			
			if (this.drawable instanceof NinePatchDrawable)
				return ((NinePatchDrawable)this.drawable).getPaint();
			
			return null;
		}
		return this.paint;
	}

	@Override
	public boolean getPadding(Rect padding) {
		return (this.drawable != null) ? drawable.getPadding(padding) : super.getPadding(padding);
	}

	protected MyIconManager getLoader() {
		return loader;
	}
	
}
