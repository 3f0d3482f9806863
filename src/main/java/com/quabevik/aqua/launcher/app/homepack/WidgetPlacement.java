/*
 * Records a widget's component, app widget id and cell rectangle. matchesCell lets WidgetIdStore
 * find it by exact position and span. The constructor reads every cell value from the CellRect, so
 * the -1 and 1 defaults are always replaced.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.model.CellRect;

public class WidgetPlacement {
	
	private ComponentName componentName;
	private int appWidgetId;
	private int cellX = -1;
	private int cellY = -1;
	private int spanX = 1;
	private int spanY = 1;

	public WidgetPlacement(ComponentName componentName, int appWidgetId, CellRect cellRect) {
		this.componentName = componentName;
		this.appWidgetId = appWidgetId;
		this.cellX = cellRect.getCellX();
		this.cellY = cellRect.getCellY();
		this.spanX = cellRect.getSpanX();
		this.spanY = cellRect.getSpanY();
	}
	
	public ComponentName getComponentName() {
		return componentName;
	}
	
	public int getAppWidgetId() {
		return appWidgetId;
	}

	/**
	 * All four values must be equal: (0,0,2,1) does not match (0,0,2,2). A null rect never
	 * matches.
	 */
	public boolean matchesCell(CellRect rect) {
		if(rect == null)
			return false;
		
		if(this.cellX == rect.getCellX() &&
			this.cellY == rect.getCellY() &&
			this.spanX == rect.getSpanX() &&
			this.spanY == rect.getSpanY() ) {
			return true;
		}
		
		return false;
	}
}
