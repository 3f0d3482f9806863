package com.quabevik.aqua.launcher.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

/**
 * The view helpers under the names one part of the code calls them by. Each one hands over to
 * ViewGeometryUtils, which holds the geometry and bitmap work.
 */
public class ViewUtils {

    /**
     * Called for every view of a tree, parents before their children.
     */
    public interface ViewTreeTraversalCallback extends ViewGeometryUtils.ViewVisitor {
    }

    public static void traverseViewTree(View root, ViewTreeTraversalCallback callback) {
        ViewGeometryUtils.traverseViews(root, callback);
    }

    /**
     * Fits a fixedWidth x fixedHeight box, scaled by scale, into the middle of bounds.
     */
    public static void getCenterInsideBoundsWithScale(Rect bounds, int fixedWidth, int fixedHeight, float scale, Rect output) {
        ViewGeometryUtils.fitInside(bounds, fixedWidth, fixedHeight, scale, output);
    }

    /**
     * Scales the rect in place.
     */
    public static void getScaledRect(Rect rect, float scale) {
        ViewGeometryUtils.scaleRect(rect, scale);
    }

    /**
     * Position of view's origin in the coordinates of parent, one of its ancestors.
     */
    public static void getLocationInParent(View view, View parent, int[] location) {
        ViewGeometryUtils.getOffsetInView(view, parent, location);
    }

    /**
     * Maps a rect from child's coordinates into those of parent, one of its ancestors.
     */
    public static void getRectInParent(View child, View parent, Rect rect) {
        ViewGeometryUtils.mapRectInView(child, parent, rect);
    }

    /**
     * Maps a point given in from's coordinates into to's coordinates, in place.
     */
    public static void convertLocationCoordinates(View from, View to, int[] xy) {
        ViewGeometryUtils.getOffsetInRoot(from, to, xy);
    }

    /**
     * Scales the source to cover the destination and centres it.
     */
    public static void matrixCenterCrop(int srcWidth, int srcHeight, int dstWidth, int dstHeight, Matrix matrix) {
        ViewGeometryUtils.setFitCenterMatrix(srcWidth, srcHeight, dstWidth, dstHeight, matrix);
    }

    /**
     * Draws the view as it looks, with focus and pressed state cleared.
     */
    public static Bitmap getViewBitmap(View view) {
        return ViewGeometryUtils.getViewBitmapSafe(view);
    }

    /**
     * Draws the view without touching its focus, pressed state or alpha.
     */
    public static Bitmap getViewBitmapWithoutStateChanges(View view) {
        return ViewGeometryUtils.drawToBitmap(view);
    }

    /**
     * Sizes the image view to its drawable's aspect ratio.
     */
    public static void resizeImageView(ImageView view) {
        ViewGeometryUtils.fitViewToDrawable(view);
    }

    /**
     * Enables or disables the view and every view below it.
     */
    public static void setEnabledStateOnViews(View view, boolean enabled) {
        ViewGeometryUtils.setEnabledRecursive(view, enabled);
    }
}
