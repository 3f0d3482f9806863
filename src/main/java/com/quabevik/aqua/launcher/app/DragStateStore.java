/*
 * Holds one process-wide dragging flag in a static field that any code can set and read.
 */
package com.quabevik.aqua.launcher.app;

public class DragStateStore {

	private static boolean draggingState = false;

	public static void setDraggingState(boolean state) {
		if (draggingState != state) {
			draggingState = state;
		}
	}

	public static boolean isDragging() {
		return draggingState;
	}
}
