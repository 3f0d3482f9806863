/*
 * Marks where a drag starts, told whether the drop onto a target succeeded.
 */
package com.quabevik.aqua.launcher.view.drag;

public interface DragSource extends DropCompletionListener {
	void onDropCompleted(DropTarget target, DropTarget.DragInfo dragInfo, boolean success);
}
