/*
 * Base for items placed on a grid, each owning one CellRect created in the constructor, so it is
 * never null there. setCellRect and copyFrom write values into that existing rect instead of
 * taking the caller's reference. setCellRect calls updateVersion only when the rect actually
 * differs, and copyFrom changes the rect without a version bump.
 */
package com.quabevik.aqua.launcher.model;

import com.quabevik.aqua.launcher.model.dao.annotation.Column;
import com.quabevik.aqua.launcher.model.dao.annotation.Entity;

@Entity
public abstract class CellItem extends AbsItem {
	public static final boolean DEBUG = true;
	public static final String TAG = "CellItem";
	
	public static final String PROPERTY_CELLRECT = "cellRect";
	
	@Column
    private CellRect cellRect;

	public CellItem() {
		cellRect = new CellRect();
	}

    public CellRect getCellRect() {
    	return cellRect;
    }
    
    public void setCellRect(CellRect cellRect) {
    	if (this.cellRect == null ? cellRect != null : !this.cellRect.equals(cellRect)) {
    		this.cellRect.set(cellRect);
    		
    		updateVersion();
    	}
    }
    
    @Override
    public void copyFrom(AbsItem itemInfo) {
    	super.copyFrom(itemInfo);
    	if (itemInfo instanceof CellItem) {
    		CellItem item = (CellItem)itemInfo;
    		this.cellRect.set(item.cellRect);
    	}
    }

}
