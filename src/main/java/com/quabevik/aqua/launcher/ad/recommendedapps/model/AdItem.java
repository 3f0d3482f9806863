/*
 * Placement and identity data the candidate comparator reads: package name, folder flag, enclosing
 * folder cell, own cell and screen number.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps.model;

import com.quabevik.aqua.launcher.model.CellRect;

public interface AdItem {

	void setPackageName(String packageName);
	String getPackageName();

	void setIsInFolder(boolean isInFolder);
	boolean isInFolder();

	void setParentCellRect(CellRect parentCellRect);
	CellRect getParentCellRect();

	void setCellRect(CellRect cellRect);
	CellRect getCellRect();

	void setScreenNo(int screenNo);
	int getScreenNo();

}
