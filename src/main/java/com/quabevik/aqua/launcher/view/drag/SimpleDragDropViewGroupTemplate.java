/*
 * Reorders the children of a ViewGroup by drag and drop, and leaves hit-testing and view creation
 * to a Callback. startDrag captures the dragged child and removes it. While the drag is over the
 * group, a placeholder view is inserted at the index the callback picks and moved when that index
 * changes. onDrop inserts the final view at the last placeholder index, and onDropCompleted puts
 * the origin view back if it is not in the group and the drop was not flushed. The state kept for
 * each drag means that calls must follow the drag lifecycle: startDrag, then enter, over and exit,
 * then drop, then completed.
 */
package com.quabevik.aqua.launcher.view.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.view.FastBitmapDrawable;
import com.quabevik.aqua.launcher.view.IconLabelView;

public class SimpleDragDropViewGroupTemplate {

    public interface Callback {

        /**
         * excludeIndex is the placeholder's current index, or -1. Returning -1 makes addView
         * append at the end.
         */
        int findDropIndex(DropTarget.DragInfo dragInfo, int excludeIndex);

        View createDropView(DropTarget.DragInfo dragInfo);

        View createNewViewFromOtherSource(DropTarget.DragInfo dragInfo);

    }

    private final ViewGroup viewGroup;
    private final DragSource dragSource;
    private final DropTarget dropTarget;
    private final Callback cb;

    private View dragOriginView;
    private int dragOriginIndex;

    /**
     * Passed to addView, where -1 means append.
     */
    private int dropIndex = -1;

    private View dropView;

    private boolean dropAccepted;

    /**
     * Receives the offset from captureViewWithOffset, which is then handed to beginDrag.
     */
    private int[] tempPoints = new int[2];
    private View finalDropView;

    public SimpleDragDropViewGroupTemplate(ViewGroup viewGroup, DragSource dragSource, DropTarget dropTarget, Callback cb) {
        this.viewGroup = viewGroup;
        this.dragSource = dragSource;
        this.dropTarget = dropTarget;
        this.cb = cb;
    }

    public SimpleDragDropViewGroupTemplate(ViewGroup viewGroup, Callback cb) {
        // Only works when the group implements both DragSource and DropTarget. Otherwise the casts
        // throw ClassCastException.
        this(viewGroup, (DragSource)viewGroup, (DropTarget)viewGroup, cb);
    }

    public void startDrag(DragController dragController, View view, Object userData) {
        dragOriginView = view;
        // Recorded before removal so that an unconsumed drop can restore the view to the same
        // position.
        dragOriginIndex = viewGroup.indexOfChild(dragOriginView);
        
        Bitmap bitmap = dragController.captureViewWithOffset(view, tempPoints);
        CellItem item = (CellItem) view.getTag();
        // When the icon shown for a shortcut is a TransparentIcon, the shortcut's original icon is
        // painted into the captured drag bitmap.
        if(bitmap != null && item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) item;
            Icon icon = shortcutItem.hasCustomIcon() ? shortcutItem.getCustomIcon() : shortcutItem.getOriginalIcon();
            if (icon instanceof Icon.TransparentIcon) {
                Icon originIcon = shortcutItem.getOriginalIcon();
                if (originIcon != null && view instanceof IconLabelView)
                    drawDragBitmapWithOriginIcon(bitmap, (IconLabelView)view, originIcon, 1f);
            }
        }
        dragController.beginDrag(bitmap, dragSource, userData, tempPoints[0], tempPoints[1]);
        // Hidden and removed here. onDropCompleted makes it visible again.
        dragOriginView.setVisibility(View.INVISIBLE);
        viewGroup.removeView(dragOriginView);
    }

    /**
     * Paints the icon underneath the captured pixels. It copies the bitmap, draws the icon into
     * the original within the clip bounds, and then draws the copy on top, so captured content
     * stays above the icon. If any step throws, it instead draws the underlying bitmap of known
     * drawable types directly into the icon bounds.
     */
    private void drawDragBitmapWithOriginIcon(Bitmap bitmap, IconLabelView iconLabelView, Icon originIcon, float alpha) {
        final Drawable drawable = originIcon.getDrawable();
        if(drawable == null)
            return;

        // Copies are taken because iconBounds is modified in place by scaleIconBounds.
        final Rect iconBounds = new Rect(iconLabelView.getIconBounds());
        final Rect clipBounds = new Rect(iconLabelView.getIconClipBounds());
        try {
            final Bitmap tmpBitmap = Bitmap.createBitmap(bitmap);
            final Canvas canvas = new Canvas(bitmap);
            canvas.clipRect(clipBounds);

            final int intrinsicWidth = drawable.getIntrinsicWidth();
            final int intrinsicHeight = drawable.getIntrinsicHeight();
            IconLabelView.scaleIconBounds(IconLabelView.IconScaleMode.FIXED, intrinsicWidth, intrinsicHeight, iconBounds);
            drawable.setBounds(iconBounds);
            drawable.draw(canvas);

            canvas.drawBitmap(tmpBitmap, 0, 0, null);
        } catch (Throwable e) {
            // fall back to drawing the icon bitmap directly
            Bitmap iconBitmap = null;
            if (drawable instanceof ApplicationData.AppIconDrawable)
                iconBitmap = ((ApplicationData.AppIconDrawable)drawable).getBitmap();
            else if (drawable instanceof FastBitmapDrawable)
                iconBitmap = ((FastBitmapDrawable)drawable).getBitmap();

            if(iconBitmap != null) {
                final int intrinsicWidth = iconBitmap.getWidth();
                final int intrinsicHeight = iconBitmap.getHeight();
                IconLabelView.scaleIconBounds(IconLabelView.IconScaleMode.FIXED, intrinsicWidth, intrinsicHeight, iconBounds);
                final Canvas canvas = new Canvas(bitmap);
                canvas.clipRect(clipBounds);

                canvas.drawBitmap(iconBitmap, null, iconBounds, null);
            }
        }
    }

    /**
     * A flushed drop does not get the origin view back. An unflushed drop re-adds the view only if
     * onDrop did not already insert it, which avoids adding it twice.
     */
    public void onDropCompleted(boolean flushed) {
        dragOriginView.setVisibility(View.VISIBLE);

        if(!flushed) {
            final int index = viewGroup.indexOfChild(dragOriginView);
            if(index < 0)
                viewGroup.addView(dragOriginView, dragOriginIndex);
        }

        dragOriginView = null;
    }

    public void onDragEnter(DropTarget.DragInfo dragInfo) {
        // The result is cached for the rest of the drag, so onDragOver can return early on every
        // event.
        dropAccepted = dropTarget.canAcceptDrop(dragInfo);
    }

    public void onDragOver(DropTarget.DragInfo dragInfo) {
        if(!dropAccepted)
            return;

        final Context context = viewGroup.getContext();
        final int newDropIndex;
        if(dropView != null) {
            int prevDropIndex = viewGroup.indexOfChild(dropView);
            newDropIndex = cb.findDropIndex(dragInfo, prevDropIndex);
            if(prevDropIndex != -1) {
                // drop view is already placed in the group
                if(newDropIndex == prevDropIndex || (newDropIndex == -1 && prevDropIndex == viewGroup.getChildCount() - 1)) {
                    // not-required adjusting
                    return;
                }

                viewGroup.removeView(dropView);
            }
        } else {
            // brand-new drop receiving view
            newDropIndex = cb.findDropIndex(dragInfo, -1);
            // The fallback is an invisible view, which still takes up layout space and so keeps a
            // gap open at the index.
            dropView = cb.createDropView(dragInfo);
            if (dropView == null) {
                dropView = new View(context);
                dropView.setBackgroundColor(Color.BLACK);
                dropView.setVisibility(View.INVISIBLE);
            }
        }

        viewGroup.addView(dropView, newDropIndex);
        // Remembered as the position where onDrop inserts the final view.
        this.dropIndex = newDropIndex;
    }

    /**
     * A drop from this group's own source reinserts the origin view. A drop from any other source
     * gets a new view from the callback, which stays invisible until alignMoveAnimationFinish.
     */
    public View onDrop(DropTarget.DragInfo dragInfo) {
        if(dragInfo.getDragSource() == dragSource) {
            finalDropView = dragOriginView;
        } else {
            finalDropView = cb.createNewViewFromOtherSource(dragInfo);
            finalDropView.setVisibility(View.INVISIBLE);
        }
        viewGroup.addView(finalDropView, dropIndex);
        return finalDropView;
    }

    public void alignMoveAnimationFinish() {
        if(finalDropView != null) {
            finalDropView.setVisibility(View.VISIBLE);
            finalDropView = null;
        }
    }

    public void onDragExit(DropTarget.DragInfo dragInfo) {
        if(dropView == null)
            return;

        // The placeholder is only forgotten if it is still in the group. Otherwise it is kept and
        // reused on the next drag-over.
        if(viewGroup.indexOfChild(dropView) != -1) {
            viewGroup.removeView(dropView);
            dropView = null;
        }
    }

    public int getDragOriginIndex() {
        return dragOriginIndex;
    }

    public int getDropIndex() {
        return dropIndex;
    }

}
