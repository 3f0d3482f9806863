/*
 * Drag preview for a widget: a view sized to the widget's cell span that draws the widget's icon
 * centred and shrunk to fit inside the background's padding. The framed background is drawn only
 * when the icon covers fewer cells than the widget spans.
 */
package com.quabevik.aqua.launcher.app.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.res.R;

public class AppWidgetDragView extends View {
	
	private AppWidgetProviderManager gridHelper;
	private Drawable icon, background;
	private int columns;
	private int rows;
	private int cellWidth;
	private int cellHeight;
	private final Rect padding = new Rect();
	
	public AppWidgetDragView(Context context, Drawable icon, int columns, int rows, int cellWidth, int cellHeight) {
		super(context, null);
		
		this.icon = icon;
		this.columns = columns;
		this.rows = rows;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;

		initResources();
	}
	
	private void initResources() {
		this.gridHelper = LauncherApplication.getInstance().getAppWidgetHelper();
		this.background = this.getResources().getDrawable(R.drawable.appwidget_dragview_bg);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes only from the span and ignores the measure specs. For example, 2 columns of
        // 80px and 1 row of 100px give 160×100.
        setMeasuredDimension(cellWidth * columns, cellHeight * rows);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int iconWidth = icon.getIntrinsicWidth();
		int iconHeight = icon.getIntrinsicHeight();
		
		// space
		int spaceWidth = getWidth();
		int spaceHeight = getHeight();
		int pleft = 0;
		int ptop = 0;
		
		// Only a nine-patch background contributes padding. Any other background leaves the whole
		// view area for the icon.
		if (background instanceof NinePatchDrawable) {
			((NinePatchDrawable)background).getPadding(padding);

			spaceWidth -= (padding.left + padding.right);
			spaceHeight -= (padding.top + padding.bottom);
			pleft += padding.left;
			ptop += padding.top;
		}

		float rx = (float)spaceWidth / iconWidth;
		float ry = (float)spaceHeight / iconHeight;
		
		// scale
		if (rx < 1f || ry < 1f) {
			float sc = Math.min(rx, ry);
			iconWidth = (int)(this.icon.getIntrinsicWidth() * sc);
			iconHeight = (int)(this.icon.getIntrinsicHeight() * sc);
		}

		// centering
		int ileft = pleft + (spaceWidth / 2) - iconWidth / 2;
		int itop = ptop + (spaceHeight / 2) - iconHeight / 2;
		int iright = ileft + iconWidth;
		int ibottom = itop + iconHeight;
		
		int needColumns = gridHelper.spanCellsForSize(iconWidth);
		int needRows = gridHelper.spanCellsForSize(iconHeight);
		
		// The frame shows only when the scaled icon needs fewer cells than the widget spans in at
		// least one direction.
		if (this.columns > needColumns || this.rows > needRows) {
			background.setBounds(0, 0, getWidth(), getHeight());
			background.draw(canvas);
		}
		
		icon.setBounds(ileft, itop, iright, ibottom);
		icon.draw(canvas);
		
		super.onDraw(canvas);
	}
}
