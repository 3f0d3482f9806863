/*
 * Receives DragController's edge-scroll signals: entry into a left or right edge zone, 600 ms
 * repeating ticks while held there, and exit.
 */
package com.quabevik.aqua.launcher.view.drag;

import com.quabevik.aqua.launcher.view.drag.DropTarget.DragObject;

public interface DragScrollListener {
    public void onDragNearEdge(DragObject dragObject, DropTarget dropTarget);

    public void onDragEnter(DragObject dragObject, DropTarget dropTarget);
    public void onDropTargetEnter(DropTarget dropTarget);

    public void onDragExit(DragObject dragObject);
    public void onDropTargetExit(DropTarget dropTarget);
}
