/*
 * Static helpers for view geometry: a matrix mapping a descendant view's local coordinates into an
 * ancestor's, point and rectangle mapping through it, offsets between views, fit and fill
 * rectangles, and bitmap snapshots of views. getDescendantMatrix feeds mapPoints and mapRectF,
 * whose identity flag picks between Matrix's own mapping and a manual projective one. tempPoint,
 * tempRect, tempMatrix and matrixValues are static scratch objects shared by several methods, so
 * calls must not overlap across threads.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class ViewGeometryUtils {

	private static float[] tempPoint = new float[2];
	private static RectF tempRect = new RectF();
	private static Matrix tempMatrix = new Matrix();

    public interface ViewVisitor {
        void onTraverseView(View view);
    }
	
	/**
	 * Walks up from descendant, post-applying each view's negated scroll, its own transform, then
	 * its left/top offset, so the result maps descendant-local points into root coordinates.
	 * Returns true only when no step added anything. Throws IllegalArgumentException when root is
	 * not on the parent chain; descendant == root yields identity and true.
	 */
	public static boolean getDescendantMatrix(View descendant, View root, Matrix result) {
		result.reset();
		
		boolean isIdentity = true;
		
		View view = descendant;
		while (view != null && view != root) {
			int scrollX = view.getScrollX();
			int scrollY = view.getScrollY();
			if (scrollX != 0 || scrollY != 0) {
				result.postTranslate(-scrollX, -scrollY);
				isIdentity = false;
			}
			if (!view.getMatrix().isIdentity()) {
				result.postConcat(view.getMatrix());
				isIdentity = false;
			}
			if (view.getLeft() != 0 || view.getTop() != 0) {
				result.postTranslate(view.getLeft(), view.getTop());
				isIdentity = false;
			}
			ViewParent parent = view.getParent();
			view = (parent instanceof View) ? (View)parent : null;
		}
		
		if (view != root)
			throw new IllegalArgumentException();
		
		return isIdentity;
	}
	
	private static float[] matrixValues;
	
	/**
	 * When the flag says non-identity but the matrix reports identity, the nine values are read
	 * and only the first point is mapped by hand; otherwise Matrix.mapPoints maps every pair in
	 * pts.
	 */
	public static void mapPoints(Matrix matrix, boolean isIdentity, float[] pts) {
		if (!isIdentity && matrix.isIdentity()) {
			if (matrixValues == null)
				matrixValues = new float[9];
			matrix.getValues(matrixValues);
			mapPointHomogeneous(pts);
		} else {
			matrix.mapPoints(pts);
		}
	}
	
	/**
	 * Applies the full 3x3 matrix: x' = (a*x + b*y + c) / (g*x + h*y + i), likewise for y. Inputs
	 * are truncated to int first, so x = 3.7 is mapped as 3.
	 */
	private static void mapPointHomogeneous(float[] pts) {
		float x = (int)pts[0];
		float y = (int)pts[1];
		float z = x * matrixValues[6] + y * matrixValues[7] + matrixValues[8];
		pts[0] = x * matrixValues[0] + y * matrixValues[1] + matrixValues[2];
		pts[1] = x * matrixValues[3] + y * matrixValues[4] + matrixValues[5];
		pts[0] /= z;
		pts[1] /= z;
	}
	
	/**
	 * The manual branch maps only the top-left and bottom-right corners, so the rect is not
	 * re-sorted; Matrix.mapRect maps all four corners and stores their bounding box.
	 */
	public static void mapRectF(Matrix matrix, boolean isIdentity, RectF r) {
		if (!isIdentity && matrix.isIdentity()) {
			if (matrixValues == null)
				matrixValues = new float[9];
			
			matrix.getValues(matrixValues);
			
			tempPoint[0] = r.left;
			tempPoint[1] = r.top;
			mapPointHomogeneous(tempPoint);
			r.left = tempPoint[0];
			r.top = tempPoint[1];
			
			tempPoint[0] = r.right;
			tempPoint[1] = r.bottom;
			mapPointHomogeneous(tempPoint);
			r.right = tempPoint[0];
			r.bottom = tempPoint[1];
		} else {
			matrix.mapRect(r);
		}
	}

    /**
     * Offset from left's visible centre to right's in screen coordinates; e.g. centres (100, 50)
     * and (160, 80) give (60, 30). Clipped views use the centre of their visible part.
     */
    public static void getCenterOffset(View left, View right, int[] offset) {
        Rect tempRect = new Rect();
        left.getGlobalVisibleRect(tempRect);
        int leftCenterX = tempRect.centerX();
        int leftCenterY = tempRect.centerY();

        right.getGlobalVisibleRect(tempRect);
        offset[0] = tempRect.centerX() - leftCenterX;
        offset[1] = tempRect.centerY() - leftCenterY;
    }
	
	/**
	 * Maps descendant's origin into root coordinates, truncating to int.
	 */
	public static void getOffsetInView(View descendant, View root, int[] offset) {
		Matrix matrix = tempMatrix;
		boolean matrixIdentity = getDescendantMatrix(descendant, root, matrix);
		tempPoint[0] = 0;
		tempPoint[1] = 0;
		mapPoints(matrix, matrixIdentity, tempPoint);
		offset[0] = (int)tempPoint[0];
		offset[1] = (int)tempPoint[1];
	}

	/**
	 * Maps r from the coordinates of the view passed as root into those of the view passed as
	 * descendant; the first must lie under the second or getDescendantMatrix throws. Edges are
	 * truncated back to int.
	 */
	public static void mapRectInView(View root, View descendant, Rect r) {
		Matrix matrix = tempMatrix;
		boolean matrixIdentity = getDescendantMatrix(root, descendant, matrix);
		
		tempRect.set(r);
		mapRectF(matrix, matrixIdentity, tempRect);
		r.set((int)tempRect.left, (int)tempRect.top, (int)tempRect.right, (int)tempRect.bottom);
	}
	
	/**
	 * offset is both input and output: a point in descendant coordinates is mapped up to the root
	 * view, then through the inverse of sibling's matrix into sibling coordinates. tempMatrix is
	 * reused, so the first mapping must finish before the sibling matrix overwrites it.
	 */
	public static void getOffsetInRoot(View descendant, View sibling, int[] offset) {
	    View root = descendant.getRootView();
	    
	    float[] pts = tempPoint;
	    pts[0] = offset[0];
	    pts[1] = offset[1];
	    
	    Matrix matrix = tempMatrix;
	    mapPoints(matrix, getDescendantMatrix(descendant, root, matrix), pts);

	    boolean siblingIdentity = getDescendantMatrix(sibling, root, matrix);
        matrix.invert(matrix);
        mapPoints(matrix, siblingIdentity, pts);
        
        offset[0] = (int) pts[0];
        offset[1] = (int) pts[1];
	}
	
	public static void setFitCenterMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight, Matrix matrix) {
		float sx;
		float sy;
		float dx = 0;
		float dy = 0;
		
		// Cross-multiplies to compare aspect ratios without dividing. e.g. src 200x100 into dst
		// 100x100: 20000 > 10000, so sx = 1 and dx = (100 - 200) / 2 = -50, scaling to the
		// destination height and centring a source that overflows horizontally.
		if (srcWidth * dstHeight > dstWidth * srcHeight) {
            sx = sy = dstHeight / (float)srcHeight;
            dx = (dstWidth - srcWidth * sx) * 0.5f;
        } else {
            sx = sy = dstWidth / (float)srcWidth;
            dy = (dstHeight - srcHeight * sy) * 0.5f;
        }
		
		matrix.setScale(sx, sy);
		matrix.postTranslate(dx, dy);
	}
	
	/**
	 * Checks parents only, so a view is never reported as a descendant of itself.
	 */
	public static boolean isDescendantOf(ViewParent ancestor, View view) {
		ViewParent parent = view.getParent();
		while (parent != null) {
			if (parent == ancestor)
				return true;
			parent = parent.getParent();
		}
		return false;
	}
	
	/**
	 * Clears focus and pressed state so they are not captured, and forces full opacity, restoring
	 * the old alpha even if drawing throws.
	 */
	public static Bitmap getViewBitmapSafe(View v) {
		v.clearFocus();
		v.setPressed(false);
		
		float alpha = v.getAlpha();
		
		v.setAlpha(1f);
		try {
			return drawToBitmap(v);
		} finally {
			v.setAlpha(alpha);
		}
	}
	
	public static Bitmap drawToBitmap(View v) {
		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);
		
		// Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A nonzero background colour means any existing cache was drawn with it, so it is
        // destroyed before rebuilding with transparency.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        
		try {
			Bitmap cacheBitmap = v.getDrawingCache();
			// When the drawing cache could not be built, the view is drawn straight into a new
			// ARGB_8888 bitmap; a zero-sized view cannot be drawn and throws instead.
			if (cacheBitmap == null) {
				if (v.getWidth() > 0 && v.getHeight() > 0) {
					cacheBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
					
					Canvas canvas = new Canvas(cacheBitmap);
					v.draw(canvas);
				} else {
					throw new RuntimeException("failed getViewBitmap(" + v + ")");
				}
			} else {
				// The cache is copied because the finally block destroys it.
				cacheBitmap = Bitmap.createBitmap(cacheBitmap);
			}
	
			return cacheBitmap;
		} finally {
			v.destroyDrawingCache();
			v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
		}
	}

    /**
     * Depth-first, parent before children, children in index order.
     */
    public static void traverseViews(View root, ViewVisitor visitor) {
        visitor.onTraverseView(root);

        if (!(root instanceof ViewGroup))
            return;

        ViewGroup vg = (ViewGroup) root;
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            traverseViews(vg.getChildAt(i), visitor);
        }
    }
    
    public static void fitInside(Rect container, int fixedWidth, int fixedHeight, float padding, Rect output) {
		int w = container.width();
		int h = container.height();
		// A non-positive fixed size falls back to the container's own. e.g. container 200x100,
		// fixed 50x50, padding 0.9: scale = min(4, 2) * 0.9 = 1.8, result 90x90 at left + 55, top
		// + 5.
		int iw = fixedWidth > 0 ? fixedWidth : w;
		int ih = fixedHeight > 0 ? fixedHeight : h;
		float scale = Math.min((w / (float)iw), (h / (float)ih)) * padding;
		
		int ew = (int)(iw * scale);
		int eh = (int)(ih * scale);
		int left = container.left + (w - ew) / 2;
		int top = container.top + (h - eh) / 2;
		output.set(left, top, left + ew, top + eh);
    }

    public static void centerCrop(Rect container, int fixedWidth, int fixedHeight, float padding, Rect output) {
		int w = container.width();
		int h = container.height();
		int iw = fixedWidth > 0 ? fixedWidth : w;
		int ih = fixedHeight > 0 ? fixedHeight : h;
		// Same as fitInside but with the larger ratio, so the result covers the container and may
		// overhang: the same example gives scale 3.6, 180x180 at left + 10, top - 40.
		float scale = Math.max((w / (float)iw), (h / (float)ih)) * padding;
		
		int ew = (int)(iw * scale);
		int eh = (int)(ih * scale);
		int left = container.left + (w - ew) / 2;
		int top = container.top + (h - eh) / 2;
		output.set(left, top, left + ew, top + eh);
    }
    
    public static void setEnabledRecursive(View v, boolean enabled) {
    	v.setEnabled(enabled);
    	if (v instanceof ViewGroup) {
    		ViewGroup vg = (ViewGroup)v;
    		int count = vg.getChildCount();
    		// Enables the parent first, then children from the last index down.
    		for (int i = count - 1; i >= 0; --i)
    			setEnabledRecursive(vg.getChildAt(i), enabled);
    	}
    }
    
    /**
     * Scales all edges of the given rect by the given factor.
     * @param rect rect for change.
     * @param canvasScale scale factor.
     */
    public static void scaleRect(Rect rect, float canvasScale) {
    	// Each edge is truncated toward zero on its own, so the new width can differ by a pixel
    	// from the scaled width.
    	rect.left = (int)(rect.left * canvasScale);
    	rect.top = (int)(rect.top * canvasScale);
    	rect.right = (int)(rect.right * canvasScale);
    	rect.bottom = (int)(rect.bottom * canvasScale);
    }
    
    public static void fitViewToDrawable(ImageView view) {
    	Drawable d = view.getDrawable();
    	if (d != null) {
    		int bw = d.getIntrinsicWidth();
    		int bh = d.getIntrinsicHeight();
    		// Available size excludes padding, and the fitted size is written to the layout params
    		// without adding padding back; a drawable with no intrinsic size (-1) falls back to
    		// that available size in fitInside.
    		int w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    		int h = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    		Rect bounds = new Rect(0, 0, w, h);
    		Rect result = new Rect();
    		ViewGeometryUtils.fitInside(bounds, bw, bh, 1f, result);
    		ViewGroup.LayoutParams lp = view.getLayoutParams();
    		lp.width = result.width();
    		lp.height = result.height();
    		view.setLayoutParams(lp);
    	}
    }
    
    public static void clearPressed(View v) {
        // Null is accepted and ignored.
        if (v != null)
            v.setPressed(false);
    }
}
