/*
 * Declares the contract for views that take part in a drag. It defines the drag-state object
 * passed to every callback and a concrete holder for that state. It also lists the enter, over,
 * leave, accept and drop callbacks a target implements.
 */
package com.quabevik.aqua.launcher.view.drag;

import android.view.View;

public interface DropTarget {

	/**
	 * Read-only view of one drag: its grid position, cell span, source, payload and drag view.
	 */
	public static interface DragObject {

		public int getCellX();
		
		public int getCellY();
		
		public int getSpanX();
		
		public int getSpanY();

		public DropCompletionListener getSource();

		public Object getDragObject();

		public DragView getDragView();

		public boolean isAccepted();
		
	}
	
	public static class DragObject2 implements DragObject {
		
		/**
		 * Both stay 0 until setPosition is called.
		 */
		private int cellX;
		private int cellY;
		
		private final int spanX;
		private final int spanY;
		private final DropCompletionListener source;
		private final Object dragObject;
		private final DragView dragView;
		/**
		 * Starts false in the constructor and changes only through the package-private
		 * setAccepted.
		 */
		private boolean accepted;
		
		/* package */DragObject2(int spanX, int spanY, DropCompletionListener source, Object dragObject, DragView dragView) {
			this.spanX = spanX;
			this.spanY = spanY;
			this.source = source;
			this.dragObject = dragObject;
			this.dragView = dragView;
			this.accepted = false;
		}
		
		public int getCellX() {
			return cellX;
		}
		
		public int getCellY() {
			return cellY;
		}
		
		/* package */void setPosition(int[] position) {
			// Reads only the first two entries, x then y.
			this.cellX = position[0];
			this.cellY = position[1];
		}
		
		public int getSpanX() {
			return spanX;
		}
		
		public int getSpanY() {
			return spanY;
		}

		public DropCompletionListener getSource() {
			return source;
		}

		public Object getDragObject() {
			return dragObject;
		}

		public DragView getDragView() {
			return dragView;
		}
		
		public boolean isAccepted() {
			return accepted;
		}

		/* package */ void setAccepted(boolean accepted) {
			this.accepted = accepted;
		}
		
	}
	
	/**
	 * The drag as the older drag sources and scrollers see it: the source, the payload and the
	 * touch point in layer coordinates.
	 */
	public static interface DragInfo extends DragObject {

		public DragSource getDragSource();

		public Object getUserData();

		public int getX();

		public int getY();

	}

	public void init();
	
	public void onDragEnter(DragObject dragObject);
	
	public void onDragOver(DragObject dragObject);
	
	public void onDragLeave(DragObject dragObject);
	
	/**
	 * DragDropHelper calls this in checkDropAccepted, and the stored result decides whether
	 * showPlaceholder does anything.
	 */
	public boolean canAcceptDrop(DragObject dragObject);
	
	public boolean acceptDrop(DragObject dragObject);
	
	public void onDrop(DragObject dragObject);
	
	public View getDropTargetView();
	
}
