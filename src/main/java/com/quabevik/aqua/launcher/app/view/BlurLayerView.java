/*
 * Shows a blurred copy of the current desktop page as an overlay, fading it in on show and out on
 * hide. The blurred image comes from a static, weakly keyed cache that every instance shares.
 * BlurTask fills that cache: it captures the page at a tenth of its size on the calling thread and
 * blurs it on a general thread pool. show and hide look up the cache through getBlurredDrawable
 * and start a task when nothing usable is cached, and the task's completion runs the fade. onDraw
 * reads the cache without starting work, and trimCache keeps about five pages, dropping those
 * farthest from the current page.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.homepack.WorkspaceCapture;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.util.BitmapBlur;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class BlurLayerView extends View {
	/**
	 * Display mode and flag seen by the last show call, shared across instances; a change in
	 * either empties the whole cache.
	 */
	private static boolean lastBooleanSetting = false;
	private static int lastDisplayOption = 0;

	/**
	 * Keyed weakly by Panel, so an entry can vanish once its panel is no longer referenced
	 * elsewhere.
	 */
	private static WeakHashMap<Panel, CacheEntry> blurCache = new WeakHashMap<Panel, CacheEntry>();

	static class CacheEntry {
		/**
		 * version is the panel version at capture time and is compared against Panel.getVersion to
		 * spot a stale blur; pending stays true until the blurred drawable is stored.
		 */
		long version;
		Drawable drawable;
		boolean pending = true;
	}

	private WorkspaceView workspaceView;
	/**
	 * Stays 1 until setWorkspaceView replaces it; setWorkspaceView must run before show, hide or
	 * drawing, which all dereference workspaceView.
	 */
	private int blurRadius = 1;
	private ValueAnimator animator;
	private boolean shown = false;

	private Handler handler = new Handler();
	private Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(this);
			// Keeps polling every 500 ms while shown and the desktop tag is still null. Once a
			// desktop exists, shown is reset so the early return in show does not block the retry.
			if (shown) {
				// retry showing blurred bg
				final Desktop desktop = (Desktop) workspaceView.getDesktopView().getTag();
				if (desktop != null) {
					shown = false;
					show(true);
				} else {
					handler.postDelayed(this, 500);
				}
			}
		}
	};

	public BlurLayerView(Context context) {
		this(context, null);
	}

	public BlurLayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BlurLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setWorkspaceView(WorkspaceView workspaceView) {
		this.workspaceView = workspaceView;
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The radius scales with screen density and rounds up: density 2.0 gives 3, and density
		// 3.0 gives ceil(4.5) = 5.
		blurRadius = (int) Math.ceil(metrics.density * 1.5);
	}

	protected WorkspaceView getWorkspaceView() {
		return workspaceView;
	}

	/**
	 * Subclass hook; when false, show hides the layer and both show and hide only report full
	 * progress through the progress hooks.
	 */
	protected boolean isBlurEnabled() {
		return true;
	}

	protected void onShowProgress(boolean animated, float progress, float previousProgress) {
	}

	protected void onHideProgress(boolean animated, float progress, float previousProgress) {
	}

	protected void onAnimationCancelled() {
	}

	protected int getCurrentPageIndex(DesktopView desktopView) {
		return desktopView.getCurrentPage();
	}

	public final void show(final boolean animated) {
		if (shown) {
			return;
		}

		if (!isBlurEnabled()) {
			setVisibility(View.GONE);
		} else if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}

		shown = true;

		if (!isBlurEnabled()) {
			onShowProgress(animated, 1, 0);
			invalidate();
			return;
		}

		// Compared against the static last values, so a mode or flag change made while hidden
		// takes effect on the next show.
		final int newDisplayOptions = workspaceView.getDisplayOptions().getMode();
		final boolean newBoolean = LauncherSettings.displayFlag.getValue(getContext());
		if (lastDisplayOption != newDisplayOptions || lastBooleanSetting != newBoolean) {
			blurCache.clear();
			lastDisplayOption = newDisplayOptions;
			lastBooleanSetting = newBoolean;
		}

		float previousProgress = 0;
		// Interrupting a running fade starts the new one from its current alpha; a hide cut at 0.4
		// makes this show animate 0.4 to 1. Cancelling also fires the old animator's end listener,
		// which clears the cache if it was a hide in mode 0.
		if (animator != null) {
			previousProgress = (Float) animator.getAnimatedValue();
			animator.cancel();
			animator = null;
		}

		final Desktop desktop = (Desktop) workspaceView.getDesktopView().getTag();
		if (desktop == null) {
			scheduleRetry();
		} else {
			// Null here means a blur was just started or is still pending; since animateIn is
			// true, the BlurTask completion then fades the layer in.
			final Drawable bg = getBlurredDrawable(true, true);
			if (bg != null) {
				final float progress = (1 - previousProgress) / 1;
				if (animated) {
					animator = animateAlpha(previousProgress, 1, false);
				} else {
					setAlpha(1);
				}
				onShowProgress(animated, progress, 0);
			}

			invalidate();
		}
	}

	private void scheduleRetry() {
		handler.removeCallbacks(retryRunnable);
		handler.postDelayed(retryRunnable, 500);
	}

	private ValueAnimator animateAlpha(float from, float to, final boolean clearOnEnd) {
		final ValueAnimator a = ValueAnimator.ofFloat(from, to);
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setAlpha((Float) animation.getAnimatedValue());
				invalidate();
			}
		});
		a.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				onAnimationCancelled();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (clearOnEnd && lastDisplayOption == 0) {
					blurCache.clear();
				}
				animator = null;
			}
		});
		a.setDuration(150);
		a.start();
		return a;
	}

	public final void hide(boolean animated) {
		if (!shown) {
			return;
		}
		shown = false;
		float previousProgress = 1;
		if (!isBlurEnabled()) {
			onHideProgress(animated, 0, 1);
			invalidate();
		} else {
			if (animator != null) {
				previousProgress = (Float) animator.getAnimatedValue();
				animator.cancel();
				animator = null;
			}

			// allowBlur is true but animateIn false, so a missing blur is started, yet its
			// completion only sets alpha to 0 instead of fading.
			final Drawable bg = getBlurredDrawable(true, false);
			if (bg != null && animated) {
				animator = animateAlpha(previousProgress, 0, true);
				onHideProgress(animated, (1 - previousProgress) / 1, 1);
			} else {
				setAlpha(0);
				if (lastDisplayOption == 0) {
					blurCache.clear();
				}
				onHideProgress(false, 0, 1);
			}

			invalidate();
		}

		// Runs on every hide, whichever path was taken above.
		trimCache();
	}

	/**
	 * Smallest page distance of one panel from the current page, used only by trimCache.
	 */
	class PanelDistance {
		Panel panel;
		int distance;
	}

	private void trimCache() {
		// Example: current page 2 and eight cached panels on pages 0 to 7 give distances
		// 2,1,0,1,2,3,4,5. Sorted farthest first, pages 7, 6 and 5 and one distance-2 page are
		// removed, leaving 4 entries. Removing a panel that has no entry does not shrink the
		// cache, so the loop moves on to the next.
		if (blurCache.size() > 5) {
			final HashMap<Panel, PanelDistance> panelDistances = new HashMap<Panel, PanelDistance>();
			final int currentPage = getCurrentPageIndex(workspaceView.getDesktopView());
			final Desktop desktop = (Desktop) workspaceView.getDesktopView().getTag();
			if (desktop == null) {
				return;
			}
			final int panelCount = desktop.getChildCount();
			for (int i = 0; i < panelCount; ++i) {
				final Panel panel = (Panel) desktop.getChildAt(i);
				if (panel == null) {
					continue;
				}
				final int dist = Math.abs(currentPage - i);
				// A panel found at several indices keeps its smallest distance.
				PanelDistance pd = panelDistances.get(panel);
				if (pd == null || dist < pd.distance) {
					if (pd == null) {
						pd = new PanelDistance();
						pd.panel = panel;
					}
					pd.distance = dist;
				}
				panelDistances.put(panel, pd);
			}
			final List<PanelDistance> distances = new ArrayList<PanelDistance>(panelDistances.values());
			Collections.sort(distances, new Comparator<PanelDistance>() {
				@Override
				public int compare(PanelDistance lhs, PanelDistance rhs) {
					// Sorts in descending order; distances are small non-negative ints, so the
					// subtraction cannot overflow.
					return rhs.distance - lhs.distance;
				}
			});
			for (int i = 0; i < distances.size(); ++i) {
				blurCache.remove(distances.get(i).panel);
				if (blurCache.size() < 5) {
					break;
				}
			}
		}
	}

	/**
	 * With allowBlur true, the entry's version is checked and a BlurTask starts when the entry is
	 * missing or stale. With allowBlur false, as onDraw uses it, no work starts and even a stale
	 * but finished drawable is returned. Pending or missing entries give null.
	 */
	protected final Drawable getBlurredDrawable(boolean allowBlur, boolean animateIn) {
		final DesktopView desktopView = workspaceView.getDesktopView();
		final int currentPage = getCurrentPageIndex(desktopView);
		final Desktop desktop = (Desktop) desktopView.getTag();
		Drawable drawable = null;
		if (desktop != null) {
			final Panel panel = (Panel) desktop.getChildAt(currentPage);
			CacheEntry cacheEntry = blurCache.get(panel);
			if (cacheEntry != null && allowBlur) {
				if (cacheEntry.version != panel.getVersion()) {
					cacheEntry = null;
				}
			}
			if (cacheEntry == null && allowBlur) {
				// executeOnExecutor runs onPreExecute right away on this thread, so the pending
				// entry exists before this method returns and a second call does not start a
				// duplicate task.
				new BlurTask(getContext(), panel, currentPage, animateIn).executeOnExecutor(
						ThreadPools.getGeneralPool());
			}
			if (cacheEntry == null || cacheEntry.pending) {
				// skip intermediate state
			} else {
				drawable = cacheEntry.drawable;
			}
		}
		return drawable;
	}

	/**
	 * Each task captures one page and writes its result back into the entry it registered.
	 */
	class BlurTask extends AsyncTask<Void, Void, Drawable> {
		private Context context;
		private Panel panel;
		private int pageIndex;
		private boolean animateIn = false;
		private Bitmap sourceBitmap = null;
		
		public BlurTask(Context context, Panel panel, int pageIndex, boolean animateIn) {
			this.context = context;
			this.panel = panel;
			this.pageIndex = pageIndex;
			this.animateIn = animateIn;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The pending entry is stored first so other lookups see work in progress. A failed
			// capture leaves sourceBitmap null, which makes the task finish with null.
			try {
				CacheEntry ce = new CacheEntry();
				ce.version = panel.getVersion();
				ce.pending = true;
				blurCache.put(panel, ce);
				
				sourceBitmap = WorkspaceCapture.capture(workspaceView, pageIndex, 0.1f, true, false, true, false, false);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			try {
				if (sourceBitmap != null) {
					// Runs on the pool thread and touches only the captured bitmap.
					final Bitmap blurredBitmap = BitmapBlur.blurBitmap(context, sourceBitmap, blurRadius);
					return new ScaledBitmapDrawable(blurredBitmap);
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Drawable drawable) {
			super.onPostExecute(drawable);
			// A null result drops the pending entry so the next show or hide can start a fresh
			// task.
			if (drawable == null) {
				blurCache.remove(panel);
			} else {
				CacheEntry cacheEntry = blurCache.get(panel);
				// The entry may already be gone, for example after the cache was cleared during
				// blurring; the drawable is then not kept, though alpha is still updated below.
				if (cacheEntry != null) {
					cacheEntry.pending = false;
					cacheEntry.drawable = drawable;
					blurCache.put(panel, cacheEntry);
				}
				// Fades in only if the layer is still shown and the task was started by show;
				// otherwise alpha snaps to 1 or 0.
				if (shown && animateIn) {
					animator = animateAlpha(0, 1, false);
					onShowProgress(animateIn, 1, 0);
					invalidate();
				} else {
					setAlpha(shown ? 1 : 0);
					invalidate();
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Keeps drawing during a running fade-out, when shown is already false.
		if (shown || animator != null) {
			drawBlurred(canvas, getBlurredDrawable(false, false), getWidth(), getHeight());
		}
	}

	private final RectF bounds = new RectF();
	private final Matrix matrix = new Matrix();

	/**
	 * Scales the blurred image to fit-center in the view and clips it to the view bounds; the
	 * bounds and matrix fields are reused across frames.
	 */
	private void drawBlurred(Canvas canvas, Drawable blurred, int displayWidth, int displayHeight) {
		if (blurred != null) {
			final int blurredWidth = blurred.getIntrinsicWidth();
			final int blurredHeight = blurred.getIntrinsicHeight();
			bounds.set(0, 0, blurredWidth, blurredHeight);
			ViewGeometryUtils.setFitCenterMatrix(blurredWidth, blurredHeight, displayWidth, displayHeight, matrix);
			ViewGeometryUtils.mapRectF(matrix, false, bounds);
			blurred.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
			canvas.save();
			canvas.clipRect(0, 0, displayWidth, displayHeight);
			blurred.draw(canvas);
			canvas.restore();
		}
	}
}
