/*
 * Provides a Canvas that routes each overridden drawing, clipping, transform, save/restore and
 * query call to a replaceable target canvas, and falls back to its own Canvas state while no
 * target is set. The _targetCanvas field is read again on every call, so setTargetCanvas decides
 * where each later operation lands, and the choice is never cached. Separately, attachDrawable
 * gives drawables a view-invalidating callback and records them in a shared set, which
 * clearCallbacks later walks to detach those callbacks. Callers set the target before drawing,
 * attach drawables while drawing, and call clearCallbacks when the drawables should stop
 * invalidating the view.
 */
package com.quabevik.aqua.launcher.app.view;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.quabevik.aqua.launcher.view.AsyncIconDrawable;

import java.util.HashSet;
import java.util.Set;

/**
 * Canvas that forwards every call to an inner target canvas when one is set,
 * and to itself otherwise.
 * 
 * It also attaches view callbacks to drawables so that they invalidate the given view,
 * reloading AsyncIconDrawables that have no content yet.
 */
public class CanvasWrapper extends Canvas {

	/**
	 * Null means the wrapper's own inherited Canvas state is used. Because each override checks
	 * this field at call time, keep it unchanged between a save and its matching restore, or the
	 * two calls land on different canvases and their save counts no longer pair up.
	 */
	private Canvas _targetCanvas;

	/**
	 * Holds only drawables that attachDrawable gave a new callback to. clearCallbacks empties it,
	 * so it does not grow across repeated attach/clear cycles.
	 */
	private Set<Drawable> drawables = new HashSet<Drawable>();
	
	/**
	 * Detaches only callbacks of type DesktopPanelMirrorWithDecorView.ViewCallback. If other code
	 * replaced a drawable's callback after attachment, that newer callback is left in place, but
	 * the drawable is still dropped from the set.
	 */
	public void clearCallbacks() {
		for (Drawable drawable : drawables) {
			Drawable.Callback callback = drawable.getCallback();
			// A drawable whose callback is now null or of another type is skipped, so this never
			// removes a callback that attachDrawable did not install.
			if (callback != null && callback instanceof DesktopPanelMirrorWithDecorView.ViewCallback) {
				drawable.setCallback(null);
			}
		}
		// The set is emptied after the loop, not inside it, because removing entries during the
		// for-each iteration would throw ConcurrentModificationException.
		drawables.clear();
	}
	
	/**
	 * Acts only when the drawable has no callback yet, so the first view wins. For example,
	 * attachDrawable(d, viewA) followed by attachDrawable(d, viewB) leaves d invalidating viewA
	 * until clearCallbacks runs. Without a callback, the drawable's own invalidations reach no
	 * view at all.
	 */
	public void attachDrawable(Drawable drawable, View view) {
		if (drawable.getCallback() == null) {
			// Each drawable gets its own callback instance, bound to the view passed in.
			DesktopPanelMirrorWithDecorView.ViewCallback callback = new DesktopPanelMirrorWithDecorView.ViewCallback();
			callback.setView(view);
			
			// The callback is installed before the reload below. If the reload leads the drawable
			// to invalidate itself, the view is already reachable.
			drawable.setCallback(callback);
			// Recorded so that clearCallbacks can find and detach this callback later.
			drawables.add(drawable);
			
			// Only an AsyncIconDrawable that reports no content is reloaded. One that already has
			// content, or any other drawable type, is left as is.
			if (drawable instanceof AsyncIconDrawable) {
				if (!((AsyncIconDrawable)drawable).hasContent())
					((AsyncIconDrawable)drawable).reload();
			}
		}
	}

	
	/**
	 * Gets the real-canvas for the target.
	 * Returns this if it is not settled.
	 */
	public Canvas getTargetCanvas() {
		// Never returns null, so callers can draw on the result without checking whether a target
		// was set.
		return _targetCanvas != null ? _targetCanvas : this;
	}
	
	/**
	 * sets target-canvas.
	 */
	public void setTargetCanvas(Canvas targetCanvas) {
		// Passing null switches every override back to the wrapper's own state. Passing this
		// wrapper itself would make each override call itself without end.
		_targetCanvas = targetCanvas;
	}
	
	/**
	 * The returned save count comes from whichever canvas is current. Pass it only to
	 * restoreToCount while the same target is still set.
	 */
	@Override
	public int save() {
		return _targetCanvas != null ? _targetCanvas.save() : super.save();
	}
	
	@Override
	public void restore() {
		// Pops the target's save stack when one is set. The wrapper's own stack is untouched, so
		// it must have been pushed by the same branch.
		if (_targetCanvas != null)
			_targetCanvas.restore();
		else
			super.restore();
	}
	
	/**
	 * Layer bounds are interpreted in the target's current matrix and clip, not the wrapper's.
	 */
	@Override
	public int saveLayer(RectF bounds, Paint paint, int saveFlags) {
		return _targetCanvas != null ? _targetCanvas.saveLayer(bounds, paint, saveFlags) : super.saveLayer(bounds, paint, saveFlags);
	}
	
	@TargetApi(21)
	@Override
	public int saveLayer(RectF bounds, Paint paint) {
		return _targetCanvas != null ? _targetCanvas.saveLayer(bounds, paint) : super.saveLayer(bounds, paint);
	}
	@Override
	public int saveLayer(float left, float top, float right, float bottom,
			Paint paint, int saveFlags) {
		return _targetCanvas != null ? _targetCanvas.saveLayer(left, top, right, bottom, paint, saveFlags) : super.saveLayer(left, top, right, bottom, paint, saveFlags);
	}
	
	@TargetApi(21)
	@Override
	public int saveLayer(float left, float top, float right, float bottom,
			Paint paint) {
		return _targetCanvas != null ? _targetCanvas.saveLayer(left, top, right, bottom, paint) : super.saveLayer(left, top, right, bottom, paint);
	}
	
	/**
	 * Width and height report the target's size when one is set, so code measuring against the
	 * wrapper sees the real drawing surface.
	 */
	@Override
	public int getWidth() {
		return _targetCanvas != null ? _targetCanvas.getWidth() : super.getWidth();
	}
	
	@Override
	public int getHeight() {
		return _targetCanvas != null ? _targetCanvas.getHeight() : super.getHeight();
	}
	
	/**
	 * Density is read from and written to the same canvas that setDensity below uses, so the two
	 * stay paired.
	 */
	@Override
	public int getDensity() {
		return _targetCanvas != null ? _targetCanvas.getDensity() : super.getDensity();
	}
	
	/**
	 * Rotation, scale, translate, skew, concat and setMatrix all change the target's matrix when
	 * one is set, and the wrapper's own matrix otherwise.
	 */
	@Override
	public void rotate(float degrees) {
		if (_targetCanvas != null)
			_targetCanvas.rotate(degrees);
		else
			super.rotate(degrees);
	}
	
	/**
	 * Same routing as save(), with flags passed through unchanged.
	 */
	@Override
	public int save(int saveFlags) {
		return _targetCanvas != null ? _targetCanvas.save(saveFlags) : super.save(saveFlags);
	}
	
	/**
	 * Mesh arrays are forwarded as given; bounds checks on meshWidth, meshHeight and offsets
	 * happen in the canvas that receives them.
	 */
	@Override
	public void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight,
			float[] verts, int vertOffset, int[] colors, int colorOffset,
			Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
		else
			super.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
	}
	
	/**
	 * The count must come from getSaveCount or save on this same routing branch. A count taken
	 * from the other canvas refers to a different stack.
	 */
	@Override
	public void restoreToCount(int saveCount) {
		if (_targetCanvas != null)
			_targetCanvas.restoreToCount(saveCount);
		else 
			super.restoreToCount(saveCount);
	}
	
	/**
	 * Reports the target's stack depth when one is set, which is what restoreToCount above pops
	 * against.
	 */
	@Override
	public int getSaveCount() {
		return _targetCanvas != null ? 
				_targetCanvas.getSaveCount() :
				super.getSaveCount();
	}
	
	@Override
	public void scale(float sx, float sy) {
		if (_targetCanvas != null)
			_targetCanvas.scale(sx, sy);
		else 
			super.scale(sx, sy);
	}
	
	/**
	 * Offsets accumulate on the target, so a later setTargetCanvas(null) drops them from what the
	 * wrapper applies.
	 */
	@Override
	public void translate(float dx, float dy) {
		if (_targetCanvas != null)
			_targetCanvas.translate(dx, dy);
		else
			super.translate(dx, dy);
	}

	/**
	 * Bitmap draws use the target's matrix, clip and backing bitmap. The Paint is passed through
	 * unchanged.
	 */
	@Override
	public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawBitmap(bitmap, matrix, paint);
		else 
			super.drawBitmap(bitmap, matrix, paint);
	}
	
	@Override
	public void drawBitmap(int[] colors, int offset, int stride, int x, int y,
			int width, int height, boolean hasAlpha, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
		else
			super.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
	}
	@Override
	public void drawBitmap(int[] colors, int offset, int stride, float x,
			float y, int width, int height, boolean hasAlpha, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
		else 
			super.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
	}
	 
	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawBitmap(bitmap, src, dst, paint);
		else 
			super.drawBitmap(bitmap, src, dst, paint);
	}
	
	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawBitmap(bitmap, src, dst, paint);
		else 
			super.drawBitmap(bitmap, src, dst, paint);
	}
	
	@Override
	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawBitmap(bitmap, left, top, paint);
		else
			super.drawBitmap(bitmap, left, top, paint);
	}
	
	/**
	 * Unlike the other overrides, this never asks the target. Above JELLY_BEAN it reports the
	 * wrapper's own Canvas; on JELLY_BEAN or lower it returns false without calling super.
	 */
	@Override
	public boolean isHardwareAccelerated() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? super.isHardwareAccelerated() : false;
	}
	
	/**
	 * With a target set, the bitmap becomes the target's backing store and the wrapper's own
	 * backing is left unchanged.
	 */
	@Override
	public void setBitmap(Bitmap bitmap) {
		if (_targetCanvas != null)
			_targetCanvas.setBitmap(bitmap);
		else 
			super.setBitmap(bitmap);
	}
	
	/**
	 * Opacity reflects the target's backing bitmap when one is set.
	 */
	@Override
	public boolean isOpaque() {
		return _targetCanvas != null ? _targetCanvas.isOpaque() : super.isOpaque();
	}
	
	@Override
	public void setDensity(int density) {
		if (_targetCanvas != null)
			_targetCanvas.setDensity(density);
		else 
			super.setDensity(density);
	}
	
	/**
	 * Size limits come from the canvas that would actually receive the bitmap.
	 */
	@Override
	public int getMaximumBitmapWidth() {
		return _targetCanvas != null ? _targetCanvas.getMaximumBitmapWidth() : super.getMaximumBitmapWidth();
	}
	
	@Override
	public int getMaximumBitmapHeight() {
		return _targetCanvas != null ? _targetCanvas.getMaximumBitmapHeight() : super.getMaximumBitmapHeight();
	}
	
	/**
	 * The alpha value is forwarded unchanged to whichever canvas is current.
	 */
	@Override
	public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) {
		return _targetCanvas != null ? _targetCanvas.saveLayerAlpha(bounds, alpha, saveFlags) : super.saveLayerAlpha(bounds, alpha, saveFlags);
	}
	
	@TargetApi(21)
	@Override
	public int saveLayerAlpha(RectF bounds, int alpha) {
		return _targetCanvas != null ? _targetCanvas.saveLayerAlpha(bounds, alpha) : super.saveLayerAlpha(bounds, alpha);
	}
	
	@Override
	public int saveLayerAlpha(float left, float top, float right,
			float bottom, int alpha, int saveFlags) {
		return _targetCanvas != null ? _targetCanvas.saveLayerAlpha(left, top, right, bottom, alpha, saveFlags) : super.saveLayerAlpha(left, top, right, bottom, alpha, saveFlags);
	}
	
	@TargetApi(21)
	@Override
	public int saveLayerAlpha(float left, float top, float right,
			float bottom, int alpha) {
		return _targetCanvas != null ? _targetCanvas.saveLayerAlpha(left, top, right, bottom, alpha) : super.saveLayerAlpha(left, top, right, bottom, alpha);
	}
	
	@Override
	public void skew(float sx, float sy) {
		if (_targetCanvas != null)
			_targetCanvas.skew(sx, sy);
		else 
			super.skew(sx, sy);
	}
	
	/**
	 * The matrix is pre-multiplied onto the target's current matrix, so it stacks with earlier
	 * translate or scale calls routed there.
	 */
	@Override
	public void concat(Matrix matrix) {
		if (_targetCanvas != null)
			_targetCanvas.concat(matrix);
		else
			super.concat(matrix);
	}
	
	/**
	 * Replaces the target's whole matrix, discarding earlier transforms routed to it since the
	 * last save.
	 */
	@Override
	public void setMatrix(Matrix matrix) {
		if (_targetCanvas != null)
			_targetCanvas.setMatrix(matrix);
		else 
			super.setMatrix(matrix);
	}
	
	/**
	 * Fills the caller's matrix from the target's state. Transforms applied while no target was
	 * set are not included.
	 */
	@Override
	public void getMatrix(Matrix matrix) {
		if (_targetCanvas != null)
			 _targetCanvas.getMatrix(matrix);
		else
			super.getMatrix(matrix);
	}
	
	/**
	 * Every clipRect variant returns the result from the canvas that was actually clipped, so the
	 * returned value matches the clip that later draws will use.
	 */
	@Override
	public boolean clipRect(RectF rect, Region.Op op) {
		return _targetCanvas != null ? _targetCanvas.clipRect(rect, op) : super.clipRect(rect, op);
	}

	@Override
	public boolean clipRect(Rect rect, Region.Op op) {
		return _targetCanvas != null ? _targetCanvas.clipRect(rect, op) : super.clipRect(rect, op);
	}
	
	@Override
	public boolean clipRect(RectF rect) {
		return _targetCanvas != null ? _targetCanvas.clipRect(rect) : super.clipRect(rect);
	}
	
	@Override
	public boolean clipRect(Rect rect) {
		return _targetCanvas != null ? _targetCanvas.clipRect(rect) : super.clipRect(rect);
	}
	
	@Override
	public boolean clipRect(float left, float top, float right, float bottom,
			Region.Op op) {
		return _targetCanvas != null ? _targetCanvas.clipRect(left, top, right, bottom, op) : super.clipRect(left, top, right, bottom, op);
	}
	
	@Override
	public boolean clipRect(float left, float top, float right, float bottom) {
		return _targetCanvas != null ? _targetCanvas.clipRect(left, top, right, bottom) : super.clipRect(left, top, right, bottom);
	}

	@Override
	public boolean clipRect(int left, int top, int right, int bottom) {
		return _targetCanvas != null ? _targetCanvas.clipRect(left, top, right, bottom) : super.clipRect(left, top, right, bottom);
	}
	
	
	
	/**
	 * Path clips follow the same routing and return value as the clipRect overloads.
	 */
	@Override
	public boolean clipPath(Path path, Region.Op op) {
		return _targetCanvas != null ? _targetCanvas.clipPath(path, op) : super.clipPath(path, op);
	}
	
	@Override
	public boolean clipPath(Path path) {
		return _targetCanvas != null ? _targetCanvas.clipPath(path) : super.clipPath(path);
	}
	
	/**
	 * Region clips are applied to, and reported by, the current canvas.
	 */
	@Override
	public boolean clipRegion(Region region, Region.Op op) {
		return _targetCanvas != null ? _targetCanvas.clipRegion(region, op) : super.clipRegion(region, op);
	}
	
	@Override
	public boolean clipRegion(Region region) {
		return _targetCanvas != null ? _targetCanvas.clipRegion(region) : super.clipRegion(region);
	}
	
	/**
	 * Getter and setter route to the same canvas, so a filter set here is the one read back.
	 */
	@Override
	public DrawFilter getDrawFilter() {
		return _targetCanvas != null ? _targetCanvas.getDrawFilter() : super.getDrawFilter();
	}
	
	@Override
	public void setDrawFilter(DrawFilter filter) {
		if (_targetCanvas != null)
			_targetCanvas.setDrawFilter(filter);
		else
			super.setDrawFilter(filter);
	}
	
	/**
	 * Rejection is tested against the target's clip and matrix, so it agrees with where the
	 * skipped draw would have landed.
	 */
	@Override
	public boolean quickReject(RectF rect, EdgeType type) {
		 return _targetCanvas != null ? _targetCanvas.quickReject(rect, type) : super.quickReject(rect, type);
	}
	
	@Override
	public boolean quickReject(Path path, EdgeType type) {
		return _targetCanvas != null ? _targetCanvas.quickReject(path, type) : super.quickReject(path, type);
	}
	
	@Override
	public boolean quickReject(float left, float top, float right,
			float bottom, EdgeType type) {
		return _targetCanvas != null ? _targetCanvas.quickReject(left, top, right, bottom, type) : super.quickReject(left, top, right, bottom, type);
	}

	/**
	 * Writes the target's clip into the caller's bounds object and returns its result.
	 */
	@Override
	public boolean getClipBounds(Rect bounds) {
		return _targetCanvas != null ? _targetCanvas.getClipBounds(bounds) : super.getClipBounds(bounds);
	}

	/**
	 * Colour fills cover the target's current clip, not the wrapper's.
	 */
	@Override
	public void drawRGB(int r, int g, int b) {
		if (_targetCanvas != null)
			_targetCanvas.drawRGB(r, g, b);
		else 
			super.drawRGB(r, g, b);
	}
	
	@Override
	public void drawARGB(int a, int r, int g, int b) {
		if (_targetCanvas != null)
			_targetCanvas.drawARGB(a, r, g, b);
		else 
			super.drawARGB(a, r, g, b);
	}
	
	@Override
	public void drawColor(int color) {
		if (_targetCanvas != null)
			_targetCanvas.drawColor(color);
		else 
			super.drawColor(color);
	}
	
	@Override
	public void drawColor(int color, PorterDuff.Mode mode) {
		if (_targetCanvas != null)
			_targetCanvas.drawColor(color, mode);
		else
			super.drawColor(color, mode);
	}
	
	/**
	 * Fills the current canvas's clip with the given Paint, routed like the colour fills above.
	 */
	@Override
	public void drawPaint(Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawPaint(paint);
		else
			super.drawPaint(paint);
	}
	
	/**
	 * Offset and count are forwarded as given, so their range checks happen in the receiving
	 * canvas.
	 */
	@Override
	public void drawPoints(float[] pts, int offset, int count, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawPoints(pts, offset, count, paint);
		else
			super.drawPoints(pts, offset, count, paint);
	}

	@Override
	public void drawPoints(float[] pts, Paint paint) {
		if (_targetCanvas != null)
			 _targetCanvas.drawPoints(pts, paint);
		else 
			super.drawPoints(pts, paint);
	}

	@Override
	public void drawPoint(float x, float y, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawPoint(x, y, paint);
		else
			super.drawPoint(x, y, paint);
	}
	
	/**
	 * All line and shape draws below go through the same routing, with coordinates taken in the
	 * target's current matrix.
	 */
	@Override
	public void drawLine(float startX, float startY, float stopX, float stopY,
			Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawLine(startX, startY, stopX, stopY, paint);
		else
			super.drawLine(startX, startY, stopX, stopY, paint);
	}

	@Override
	public void drawLines(float[] pts, int offset, int count, Paint paint) {
		if (_targetCanvas != null) 
			_targetCanvas.drawLines(pts, offset, count, paint);
		else 
			super.drawLines(pts, offset, count, paint);
	}
	
	@Override
	public void drawLines(float[] pts, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawLines(pts, paint);
		else 
			super.drawLines(pts, paint);
	}
	
	@Override
	public void drawRect(RectF rect, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawRect(rect, paint);
		else 
			super.drawRect(rect, paint);
	}
	
	@Override
	public void drawRect(Rect r, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawRect(r, paint);
		else 
			super.drawRect(r, paint);
	}
	
	@Override
	public void drawRect(float left, float top, float right, float bottom,
			Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawRect(left, top, right, bottom, paint);
		else
			super.drawRect(left, top, right, bottom, paint);
	}
	
	@Override
	public void drawOval(RectF oval, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawOval(oval, paint);
		else 
			super.drawOval(oval, paint);
	}
	
	@TargetApi(21)
	@Override
	public void drawOval(float left, float top, float right, float bottom,
			Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawOval(left, top, right, bottom, paint);
		else
			super.drawOval(left, top, right, bottom, paint);
	}
	
	@Override
	public void drawCircle(float cx, float cy, float radius, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawCircle(cx, cy, radius, paint);
		else 
			super.drawCircle(cx, cy, radius, paint);
	}
	
	@Override
	public void drawArc(RectF oval, float startAngle, float sweepAngle,
			boolean useCenter, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
		else 
			super.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
	}
	
	@TargetApi(21)
	@Override
	public void drawArc(float left, float top, float right, float bottom,
			float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawArc(left, top, right, bottom, startAngle, sweepAngle, useCenter, paint);
		else 
			super.drawArc(left, top, right, bottom, startAngle, sweepAngle, useCenter, paint);
	}
	
	@Override
	public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawRoundRect(rect, rx, ry, paint);
		else 
			super.drawRoundRect(rect, rx, ry, paint);
	}
	
	@TargetApi(21)
	@Override
	public void drawRoundRect(float left, float top, float right, float bottom,
			float rx, float ry, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawRoundRect(left, top, right, bottom, rx, ry, paint);
		else 
			super.drawRoundRect(left, top, right, bottom, rx, ry, paint);
	}
	
	@Override
	public void drawPath(Path path, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawPath(path, paint);
		else 
			super.drawPath(path, paint);
	}
	
	/**
	 * All twelve arguments are forwarded in their original order, so the array offsets stay tied
	 * to the arrays they describe.
	 */
	@Override
	public void drawVertices(VertexMode mode, int vertexCount, float[] verts,
			int vertOffset, float[] texs, int texOffset, int[] colors,
			int colorOffset, short[] indices, int indexOffset, int indexCount,
			Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawVertices(mode, vertexCount, verts, vertOffset, texs, texOffset, 
					colors, colorOffset, indices, indexOffset, indexCount, paint);
		else
			super.drawVertices(mode, vertexCount, verts, vertOffset, texs, texOffset, 
					colors, colorOffset, indices, indexOffset, indexCount, paint);
	}

	/**
	 * Text draws use the target's matrix and clip. Index and count ranges are checked by the
	 * receiving canvas.
	 */
	@Override
	public void drawText(char[] text, int index, int count, float x, float y,
			Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawText(text, index, count, x, y, paint);
		else 
			super.drawText(text, index, count, x, y, paint);
	}
	
	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawText(text, x, y, paint);
		else 
			super.drawText(text, x, y, paint);
	}

	@Override
	public void drawText(String text, int start, int end, float x, float y,
			Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawText(text, start, end, x, y, paint);
		else 
			super.drawText(text, start, end, x, y, paint);
	}
	
	@Override
	public void drawText(CharSequence text, int start, int end, float x,
			float y, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawText(text, start, end, x, y, paint);
		else 
			super.drawText(text, start, end, x, y, paint);
	}
	
	@TargetApi(23)
	@Override
	public void drawTextRun(char[] text, int index, int count,
			int contextIndex, int contextCount, float x, float y,
			boolean isRtl, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
		else
			super.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
	}
	
	@TargetApi(23)
	@Override
	public void drawTextRun(CharSequence text, int start, int end,
			int contextStart, int contextEnd, float x, float y, boolean isRtl,
			Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
		else
			super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
	}
	
	/**
	 * Glyph positions are forwarded unchanged and read in the target's coordinate space.
	 */
	@Override
	public void drawPosText(char[] text, int index, int count, float[] pos,
			Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawPosText(text, index, count, pos, paint);
		else 
			super.drawPosText(text, index, count, pos, paint);
	}

	@Override
	public void drawPosText(String text, float[] pos, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawPosText(text, pos, paint);
		else 
			super.drawPosText(text, pos, paint);
	}
	
	/**
	 * Offsets along the path are forwarded unchanged to the current canvas.
	 */
	@Override
	public void drawTextOnPath(char[] text, int index, int count, Path path,
			float hOffset, float vOffset, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawTextOnPath(text, index, count, path, hOffset, vOffset, paint);
		else
			super.drawTextOnPath(text, index, count, path, hOffset, vOffset, paint);
	}
	
	@Override
	public void drawTextOnPath(String text, Path path, float hOffset,
			float vOffset, Paint paint) {
		if (_targetCanvas != null)
			_targetCanvas.drawTextOnPath(text, path, hOffset, vOffset, paint);
		else
			super.drawTextOnPath(text, path, hOffset, vOffset, paint);
	}
	
	/**
	 * The picture is played back onto the target, so its commands land on the target's surface.
	 */
	@Override
	public void drawPicture(Picture picture) {
		if (_targetCanvas != null)
			_targetCanvas.drawPicture(picture);
		else
			super.drawPicture(picture);
	}
	
	@Override
	public void drawPicture(Picture picture, RectF dst) {
		if (_targetCanvas != null)
			_targetCanvas.drawPicture(picture, dst);
		else
			super.drawPicture(picture, dst);
	}
	
	@Override
	public void drawPicture(Picture picture, Rect dst) {
		if (_targetCanvas != null)
			_targetCanvas.drawPicture(picture, dst);
		else
			super.drawPicture(picture, dst);
	}
	
 
	/**
	 * With a target set, wrapper.equals(x) gives whatever target.equals(x) gives, so equality
	 * follows the target rather than this object.
	 */
	@Override
	public boolean equals(Object o) {
		return _targetCanvas != null ? _targetCanvas.equals(o) : super.equals(o);
	}
	
	/**
	 * Uses the same branch as equals, keeping the two consistent. A wrapper held in a hash-based
	 * collection can't be found again after its target changes.
	 */
	@Override
	public int hashCode() {
		return _targetCanvas != null ? _targetCanvas.hashCode() : super.hashCode();
	}
	
	/**
	 * Describes the target when one is set, so log output names the target rather than the
	 * wrapper.
	 */
	@Override
	public String toString() {
		return _targetCanvas != null ? _targetCanvas.toString() : super.toString();
	}
}
