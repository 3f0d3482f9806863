/*
 * Draws fading drop-position highlights over a host view, each made of a dim layer and a scaled
 * copy of the dragged bitmap. Four cell drawables are reused in a ring: showAt fades the next cell
 * in at the given bounds and fades the previous one out, so quick moves leave several fades
 * overlapping. Each animator frame invalidates the host view, whose drawing must call draw. That
 * call also recomputes the shared content scale whenever the bitmap or target bounds have changed.
 * Cells draw nothing until setBitmap has given them content.
 */
package com.quabevik.aqua.launcher.view.drag;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

public class DragDropDrawer {

	/**
	 * A single highlight cell. Its visibility is the current float value of its own animator, from
	 * 0 (hidden) to 1 (fully shown).
	 */
	class DropCellDrawable extends Drawable {
		
		private Drawable content;
		private int alpha = 255;
		private Rect bounds = new Rect();
		private ValueAnimator animator = new ValueAnimator();
		private Drawable dimDrawable;
		
		public DropCellDrawable() {
			animator.addUpdateListener(updateListener);
			// Reads the outer view, so cells can only be built after view is assigned, as the
			// outer constructor does.
			dimDrawable = view.getContext().getResources().
					getDrawable(ResourceIds.Drawable2.desktoppanel_dropcell_dim);
		}
		
		public void setContent(Drawable content) {
			this.content = content;
		}
		
		public void setCellBounds(Rect bounds) {
			this.bounds.set(bounds);
		}
		
		@Override
		public void draw(Canvas canvas) {
			float progress = getProgress();
			if (progress == 0 || content == null)
				return;
			// Example: at progress 0.5 with the default alpha of 255 this gives 127, which is used
			// for both the dim layer and the content.
			int alpha = (int) (progress * this.alpha);
			canvas.save();
			canvas.translate(bounds.left, bounds.top);

			// The dim layer fills the unscaled cell size. The scale below applies only to the
			// content, which is drawn from the cell's top-left corner.
			if (dimDrawable != null) {
				dimDrawable.setBounds(0, 0, bounds.width(), bounds.height());
				dimDrawable.setAlpha(alpha);
				dimDrawable.draw(canvas);
			}
			if (scale != 1)
				canvas.scale(scale, scale);
			content.setBounds(0, 0, content.getIntrinsicWidth(), content.getIntrinsicHeight());
			content.setAlpha(alpha);
			content.draw(canvas);
			canvas.restore();
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		public ValueAnimator getAnimator() {
			return animator;
		}

		public float getProgress() {
			// Before the animator has any values its animated value is null, and that counts as
			// hidden.
			Float value = (Float) getAnimator().getAnimatedValue();
			return value == null ? 0f : value.floatValue();
		}

	}
	
	private View view;
	
	private int cursor;
	/**
	 * Ring of reusable cells. cursor holds the index of the cell shown last, and is -1 before the
	 * first showAt.
	 */
	private DropCellDrawable[] cells = new DropCellDrawable[4];
	
	private final Rect targetBounds = new Rect();
	private boolean scaleDirty = true;
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * Shared by all cells, so cells that are still fading out are drawn with the scale of the
	 * newest target.
	 */
	private float scale = 1f;

	private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			invalidateView();
		}
	};
	
	public DragDropDrawer(View view) {
		this.view = view;
		cursor = -1;
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new DropCellDrawable();
		}
	}
	
	public void setBitmap(Bitmap bitmap) {
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		scaleDirty = true;
		for (int i = 0; i < cells.length; i++) {
			// Drops end and cancel listeners left by stopAll(true), so a fade still in progress
			// cannot null the content set on the next line.
			cells[i].getAnimator().removeAllListeners();
			cells[i].setContent(new ScaledBitmapDrawable(bitmap));
		}
	}

	public void draw(Canvas canvas) {
		if (scaleDirty) {
			float scaleX = 1f;
			float scaleY = 1f;
			// Fits the bitmap inside the target while keeping its aspect ratio. Example: a 100x80
			// bitmap and a 50x60 target give scaleX 0.5 and scaleY 0.75, so the scale is 0.5.
			if (bitmapWidth != targetBounds.width())
				scaleX = (float) targetBounds.width() / bitmapWidth;
			if (bitmapHeight != targetBounds.height())
				scaleY = (float) targetBounds.height() / bitmapHeight;
			scale = Math.min(scaleX, scaleY);
			scaleDirty = false;
		}
		for (DropCellDrawable cell : cells)
			cell.draw(canvas);
	}

	public void showAt(Rect bounds) {
		// This local cursor shadows the field. nextCursor advances the field itself.
		int oldCursor = cursor;
		int cursor = nextCursor();
		DropCellDrawable cellDrawable = cells[cursor];
		cellDrawable.setCellBounds(bounds);
		targetBounds.set(bounds);
		scaleDirty = true;

		ValueAnimator animator = cellDrawable.getAnimator();
		// Cancelling first lets a cell that is reused mid-fade restart from 0.
		animator.cancel();
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(250);
		animator.setFloatValues(0, 1f);
		animator.start();
		fadeOutCell(oldCursor);
	}

	public void stopAll(boolean clear) {
		for (int i = 0; i < cells.length; i++)
			fadeOutCell(i);
		if (clear) {
			for (int i = 0; i < cells.length; i++) {
				final DropCellDrawable cell = cells[i];
				// Cells still animating keep their content until the fade ends or is cancelled.
				// Idle cells are cleared at once.
				if (cell.getAnimator().isStarted()) {
					cell.getAnimator().addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						@Override
						public void onAnimationEnd(Animator animation) {
							cell.setContent(null);
							animation.removeAllListeners();
						}
						@Override
						public void onAnimationCancel(Animator animation) {
							cell.setContent(null);
							animation.removeAllListeners();
						}
					});
				} else {
					cell.setContent(null);
				}
			}
		}
	}
	
	public void clear() {
		stopAll(false);
	}

	public void invalidateView() {
		view.invalidate();
	}
	
	private int nextCursor() {
		// Wraps 3 to 0. From the initial -1, the first index is 0.
		cursor = (cursor + 1) % cells.length;
		return cursor;
	}
	
	private void fadeOutCell(int cursor) {
		if (cursor == -1)
			return;
		DropCellDrawable cellDrawable = cells[cursor];
		ValueAnimator animator = cellDrawable.getAnimator();
		// Progress is read before cancel, so the fade starts from where the cell is, for example
		// 0.6 down to 0. A hidden cell is simply left cancelled. The fade always takes 250 ms,
		// however short the distance.
		float time = cellDrawable.getProgress();
		animator.cancel();
		if (time == 0)
			return;
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setFloatValues(time, 0f);
		animator.setDuration(250);
		animator.start();
	}

}
