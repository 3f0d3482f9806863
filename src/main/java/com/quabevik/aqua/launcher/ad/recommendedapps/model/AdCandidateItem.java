/*
 * Holds where a candidate app sits on the launcher (screen, cell and enclosing folder cell) and
 * orders candidates by that placement. The comparator puts items outside folders before those
 * inside folders. Next come lower screen numbers, then, for items in different folders, the
 * folder's cell. Last is the item's own cell, scanned row by row and left to right.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps.model;

import com.quabevik.aqua.launcher.model.CellRect;

import java.util.Comparator;

public class AdCandidateItem implements AdItem{

	public static final int INVALID_ORDER_VALUE = Integer.MAX_VALUE;
	private String packageName;

	private boolean isInFolder;
	/**
	 * The cell of the folder holding the item; the comparator reads it only when both items are in
	 * folders.
	 */
	private CellRect parentCellRect;
	private CellRect cellRect;
	private int screenNo;

	public AdCandidateItem(String packageName, boolean isInFolder, CellRect parentCellRect, CellRect cellRect, int screenNo) {
		super();
		this.packageName = packageName;
		this.isInFolder = isInFolder;
		this.parentCellRect = parentCellRect;
		this.cellRect = cellRect;
		this.screenNo = screenNo;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public String getPackageName() {
		return packageName;
	}	

	public void setIsInFolder(boolean isInFolder) {
		this.isInFolder = isInFolder;
	}

	public boolean isInFolder() {
		return isInFolder;
	}

	public void setParentCellRect(CellRect parentCellRect) {
		this.parentCellRect = parentCellRect;
	}

	public CellRect getParentCellRect() {
		return parentCellRect;
	}

	public void setCellRect(CellRect cellRect) {
		this.cellRect = cellRect;
	}

	public CellRect getCellRect() {
		return cellRect;
	}

	public void setScreenNo(int screenNo) {
		this.screenNo = screenNo;
	}

	public int getScreenNo() {
		return screenNo;
	}

	public static class AdCandidateItemComparator implements Comparator<AdItem>  {

		/**
		 * A negative result sorts item1 first, and a positive one sorts it after.
		 */
		private int highPriority = -1;
		private int lowPriority = 1;

		@Override
		public int compare(AdItem item1, AdItem item2) {

			boolean in1FolderFlag = item1.isInFolder();
			boolean in2FolderFlag = item2.isInFolder();
			int returnValue = 0;
			int item1ScreenNo, item2ScreenNo;
			CellRect parentItem1CellRect, parentItem2CellRect;
			// Runs once, and each break exits with the first rule that separates the two items.
			while(true) {
				if (in1FolderFlag != in2FolderFlag) {
					// An item in a folder sorts after one on the workspace: item1 in a folder
					// gives 1.
					returnValue = (in1FolderFlag) ? lowPriority : highPriority;
					break;
				}

				if (in1FolderFlag && in2FolderFlag) {
					item1ScreenNo = item1.getScreenNo();
					item2ScreenNo = item2.getScreenNo();
					if (item1ScreenNo != item2ScreenNo) {
						returnValue = (item1ScreenNo < item2ScreenNo) ? highPriority : lowPriority;
						break;
					}
					// When the first item's parent is null, or both share a folder cell, the
					// own-cell rule below decides.
					parentItem1CellRect = item1.getParentCellRect();
					parentItem2CellRect = item2.getParentCellRect();

					// Items in different folders are ordered by the folder's position
					if (parentItem1CellRect != null && !parentItem1CellRect.equals(parentItem2CellRect)) {
						returnValue = getPriorityPosition(parentItem1CellRect, parentItem2CellRect);
						break;
					}
				}
				else {
					item1ScreenNo = item1.getScreenNo();
					item2ScreenNo = item2.getScreenNo();
					if (item1ScreenNo != item2ScreenNo) {
						returnValue = (item1ScreenNo < item2ScreenNo) ? highPriority : lowPriority;
						break;
					}
				}

				returnValue = getPriorityPosition(item1.getCellRect(), item2.getCellRect());
				break;
			}

			return returnValue;
		}

		/**
		 * Returns -1 when currentCellRect comes first and 1 otherwise; a null current cell sorts
		 * last.
		 */
		private int getPriorityPosition(CellRect currentCellRect, CellRect targetCellRect) {

			int x1, y1;
			int x2, y2;

			int returnValue = 0;
			if( currentCellRect == null )
				return lowPriority;
			else if( targetCellRect == null )
				return highPriority;

			x1 = currentCellRect.getCellX();
			y1 = currentCellRect.getCellY();
			x2 = targetCellRect.getCellX();
			y2 = targetCellRect.getCellY();

			// Row first, then column: (2,1) against (0,3) gives -1 because row 1 comes before row
			// 3. Equal rows compare x, and an identical cell gives 1.
			if ( y1 != y2)
				returnValue = (y1 < y2 ) ? highPriority : lowPriority;
			else
				returnValue = (x1 < x2 ) ? highPriority : lowPriority;

			return returnValue;

		}

	}

}
