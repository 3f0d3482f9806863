/*
 * Draws the background drawables of the desktop page in view and of the next page, following the
 * desktop's horizontal scroll. onDraw finds both pages from the scroll position and uses each
 * page's offset ratio as its progress. drawPanel fits each drawable to the view and lets an
 * optional BgTransitionEffect decide on and decorate each layer. After drawing, the view registers
 * itself as callback on exactly the drawables it drew, and it also redraws when the display
 * settings report the 0x20 flag. Nothing is drawn in display mode 0.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.app.pageeffect.AlphaScaleTransition;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.util.HashSet;
import java.util.Set;

public class DesktopMultiPanelBgView extends View {
	public interface BgTransitionEffect {
		/**
		 * Returning true draws the given layer; onBeforeDraw then runs after the layer is drawn,
		 * inside the same canvas save.
		 */
		boolean shouldDrawLayer(Canvas canvas, MyIconDrawable myIconDrawable, float progress, int displayWidth, int displayHeight, int position);
		void onBeforeDraw(Canvas canvas, MyIconDrawable myIconDrawable, float progress, int displayWidth, int displayHeight);
	}
	
	private Matrix matrix;
	private final RectF bounds = new RectF();
	
	private DesktopView desktopView;
	private AppSettings displayOptions;
	private final Set<Drawable> drawables = new HashSet<Drawable>();
	
	private BgTransitionEffect bgTransitionEffect;

	public DesktopMultiPanelBgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public DesktopMultiPanelBgView(Context context) {
		this(context, null);
	}

	public DesktopMultiPanelBgView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initialize() {
		matrix = new Matrix();
	}
	
	public void setDesktopView(DesktopView desktopView) {
		this.desktopView = desktopView;
	}
	
	public void setWorkspaceDisplayOptions(AppSettings ds) {
		// Detaches from the previous settings so only one listener stays registered; ds must not
		// be null.
		if (displayOptions != null) {
			displayOptions.removeListener(displayOptionsListener);
			displayOptions = null;
		}
		displayOptions = ds;
		displayOptions.addListener(displayOptionsListener);
		invalidate();
	}
	
	private AppSettings.TaggedListener displayOptionsListener = new AppSettings.TaggedListener(32) {
		@Override
		public void onChanged(int flags) {
			// Reacts only to changes carrying the 0x20 bit, the same value as the tag 32 passed
			// above.
			if ((flags & 0x20) == 32) {
				invalidate();
			}
		}
	};
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Advancing the desktop scroller from this view's draw pass keeps the background in step
		// while the desktop scrolls.
		if (desktopView != null)
			desktopView.computeScroll();
	}
	
	private float getPageOffset(int index) {
		return desktopView.getPageOffsetRatio(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (desktopView == null || desktopView.getChildCount() == 0) return;
		
		Panel panel = null;
		Panel nextPanel = null;
		float offset = 0;
		float nextOffset = 0;

		final int scrollX = desktopView.getScrollX();
		
		// A max scroll of 0 means a single page, so only the first child's panel is used.
		if (desktopView.getMaxScrollX() > 0) {
	
			int pos = -1;
			int nextPos = -1;
	
			// With cycle scrolling, the scroll is normalized into range and the next page index is
			// wrapped by normalizePage, so the last page pairs with a wrapped neighbour.
			if (desktopView.isCycleScrollingActive()) {
				final int normScrollX = desktopView.normalizeScrollX(scrollX);
				pos = desktopView.normalizePage(desktopView.getPageAtScrollX(normScrollX));
				nextPos = desktopView.normalizePage(pos + 1);
			} else {
				// Overscroll before the first page gives pos -1 and nextPos 0, so only the first
				// page's background is drawn, as the next layer.
				if (scrollX < 0) {
					pos = -1;
				} else {
					pos = desktopView.getPageAtScrollX(scrollX);
				}
				nextPos = pos + 1;
			}
	
			// An index outside the child range leaves that side null, for example past the last
			// page without cycle scrolling.
			if (pos >= 0 && pos < desktopView.getChildCount()) {
				offset = getPageOffset(pos);
				panel = (Panel) desktopView.getChildAt(pos).getTag();
			}
	
			if (nextPos >= 0 && nextPos < desktopView.getChildCount()) {
				nextOffset = getPageOffset(nextPos);
				nextPanel = (Panel) desktopView.getChildAt(nextPos).getTag();
			}
		} else {
			panel = (Panel) desktopView.getChildAt(0).getTag();
		}
		
		final Drawable nextDrawable = (nextPanel != null && nextPanel.getBackground() != null) ? nextPanel.getBackground().getDrawable() : null;
		final Drawable drawable = (panel != null && panel.getBackground() != null) ? panel.getBackground().getDrawable() : null;
		
		drawBackgrounds(canvas, drawable, nextDrawable, offset, nextOffset, getWidth(), getHeight());
		// Done after drawing so callbacks follow exactly the drawables on screen this frame.
		updateDrawables(drawable, nextDrawable);
	}
	
	private void updateDrawables(Drawable... newDrawables) {
		// Callbacks of drawables no longer shown are cleared so they stop invalidating this view.
		for (Drawable drawable : drawables) {
			drawable.setCallback(null);
		}
		drawables.clear();
		for (Drawable drawable : newDrawables) {
			if (drawable != null) {
				drawable.setCallback(this);
				drawables.add(drawable);
			}
		}
	}
	
	private void drawBackgrounds(Canvas canvas, Drawable current, Drawable next, float currentPrg, float nextPrg, int displayWidth, int displayHeight) {
		if (current == null) {
			drawSolidBackground(canvas, current, displayWidth, displayHeight, currentPrg, 0xFF000000);
			// A progress below 1 means the page is at least partly on screen; at 1 or more the
			// layer is skipped.
			if (nextPrg < 1) {
				drawPanel(canvas, next, displayWidth, displayHeight, nextPrg, 0xFFFFFFFF);
			}
		} else if (next == null) {
			drawSolidBackground(canvas, next, displayWidth, displayHeight, nextPrg, 0xFF000000);
			if (currentPrg < 1) {
				drawPanel(canvas, current, displayWidth, displayHeight, currentPrg, 1);
			}
		} else {
			// For AlphaScaleTransition the next page is drawn first, under the current one;
			// otherwise the next page is drawn on top.
			if (bgTransitionEffect instanceof AlphaScaleTransition) {
				if (nextPrg < 1) {
					drawPanel(canvas, next, displayWidth, displayHeight, nextPrg, 0);
				}
				if (currentPrg < 1) {
					drawPanel(canvas, current, displayWidth, displayHeight, currentPrg, 0);
				}
			} else {
				if (currentPrg < 1) {
					drawPanel(canvas, current, displayWidth, displayHeight, currentPrg, 0);
				}
				if (nextPrg < 1) {
					drawPanel(canvas, next, displayWidth, displayHeight, nextPrg, 0);
				}
			}
		}
	}
	
	private void drawPanel(Canvas canvas, Drawable myIcon, int displayWidth, int displayHeight, float progress, int position) {
		if (myIcon == null) return;
		// Skipped in display mode 0 and for drawables that are not MyIconDrawable.
		if (displayOptions != null && displayOptions.getMode() == 0) return;
		if (!(myIcon instanceof MyIconDrawable)) return;
		
		final MyIconDrawable myIconDrawable = (MyIconDrawable) myIcon;
		
		final int iconWidth = myIcon.getIntrinsicWidth();
		final int iconHeight = myIcon.getIntrinsicHeight();
		bounds.set(0, 0, iconWidth, iconHeight);
		// The intrinsic size is mapped by a fit-center matrix into the view, so the drawable keeps
		// its aspect ratio.
		ViewGeometryUtils.setFitCenterMatrix(iconWidth, iconHeight, displayWidth,
				displayHeight, matrix);
		ViewGeometryUtils.mapRectF(matrix, false, bounds);
		myIcon.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right,
				(int) bounds.bottom);
		
		canvas.save();
		
		if (bgTransitionEffect != null) {
			// With an effect set, the effect may skip the layer entirely; without one, the layer
			// is always drawn clipped to the view.
			if (bgTransitionEffect.shouldDrawLayer(canvas, myIconDrawable, progress, displayWidth, displayHeight, position)) {
				canvas.clipRect(0, 0, displayWidth, displayHeight);
				myIcon.draw(canvas);
				bgTransitionEffect.onBeforeDraw(canvas, myIconDrawable, progress, displayWidth, displayHeight);
			}
		} else {
			canvas.clipRect(0, 0, displayWidth, displayHeight);
			myIcon.draw(canvas);
		}
		canvas.restore();
	}

	private void drawSolidBackground(Canvas canvas, Drawable currentDrawable, int displayWidth, int displayHeight, float currentPrg, int color) {
		// Fills with the given color; display mode 0 draws nothing.
		if (displayOptions != null && displayOptions.getMode() == 0) return;
		final Drawable d = new ColorDrawable(color);
		final int w = getWidth();
		final int h = getHeight();
		bounds.set(0, 0, w, h);
		
		ViewGeometryUtils.setFitCenterMatrix(w, h, displayWidth, displayHeight, matrix);
		ViewGeometryUtils.mapRectF(matrix, false, bounds);
		d.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
		d.draw(canvas);
	}
	
	public void setBgTransitionEffect(BgTransitionEffect transitionEffect) {
		bgTransitionEffect = transitionEffect;
	}

	@Override
	public void invalidateDrawable(Drawable drawable) {
		// Any registered background drawable that animates or changes redraws the whole view.
		invalidate();
	}
}
