/*
 * Callbacks DragController fires as a drag starts, enters a target and ends; onDropped fires
 * whenever the drag leaves a target.
 */
package com.quabevik.aqua.launcher.view.drag;

public interface DragListener {
    public void onDragStart(DropCompletionListener source, Object dragInfo);
    public void onDragEnter(DropCompletionListener source, DropTarget dropTarget, Object dragInfo);
    public void onDropped(DropCompletionListener source, DropTarget dropTarget, Object dragInfo);
    public void onDragEnd();
}
