/*
 * Records a snapshot widget's provider, id and grid placement, all taken at construction with no
 * setters. equalsCellRect matches it against a live widget's CellRect by comparing cell x, cell y
 * and both spans. A null rect never matches, and the provider and id are not compared.
 */
package com.quabevik.aqua.launcher.app.reverthomepack;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.model.CellRect;

public class SimpleAppWidgetItem {
    private ComponentName providerName;
    private int appWidgetId;
	/**
	 * These initial values are always overwritten by the constructor from the rect.
	 */
	private int cellX = -1;
    private int cellY = -1;
    private int spanX = 1;
    private int spanY = 1;
	
	public SimpleAppWidgetItem(ComponentName componentName , int appWidgetId,CellRect rect){
		providerName = componentName;
		this.appWidgetId = appWidgetId;
		this.cellX = rect.getCellX();
		this.cellY = rect.getCellY();
		this.spanX = rect.getSpanX();
		this.spanY = rect.getSpanY();
	}
	
	public ComponentName getComponentName(){
		return providerName;
	}
	
	public int getAppWidgetId(){
		return appWidgetId;
	}

    public boolean equalsCellRect(CellRect obj) {
        boolean isEquals = false;
        if (obj != null) {
            CellRect r = obj;
            if (this.cellX == r.getCellX() &&
                this.cellY == r.getCellY() &&
                this.spanX == r.getSpanX() &&
                this.spanY == r.getSpanY() ) {

                isEquals = true;
            }
        }
        return isEquals;
    }
}
