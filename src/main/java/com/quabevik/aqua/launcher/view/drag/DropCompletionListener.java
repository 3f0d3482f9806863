/*
 * Drag source told when a drop ends, with the target (null on cancel) and a success flag.
 */
package com.quabevik.aqua.launcher.view.drag;

import com.quabevik.aqua.launcher.view.drag.DropTarget.DragObject;

public interface DropCompletionListener {
    public void onDropCompleted(DropTarget target, DragObject d, boolean success);
}
