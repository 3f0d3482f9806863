/*
 * Grid layout that draws divider lines over its children after they are drawn, using the cell size
 * and the row and column counts from FixedGridLayout. Horizontal dividers run from the first
 * child's left edge to the right edge of child cols - 1. Vertical dividers run from the first
 * child's top to the bottom of the last child.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.FixedGridLayout;

public class QuickTipsLayout extends FixedGridLayout {

    public QuickTipsLayout(Context context) {
        this(context, null);
    }

    public QuickTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public QuickTipsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The drawable is fetched again on every draw. Its intrinsic width and height set the
        // thickness of the vertical and horizontal lines.
        Drawable divider = getResources().getDrawable(ResourceIds.Drawable2.shape_quick_tips_divider);

        int cols = getNumColumns();
        int rows = getNumRows();
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        int dividerWidth = divider.getIntrinsicWidth();
        int dividerHeight = divider.getIntrinsicHeight();
        
        View firstColumnView = getChildAt(0);
        View lastColumnView = getChildAt(cols - 1);
        View lastView = getChildAt(getChildCount() - 1);

        // With no children, or fewer children than cols, only the children are drawn.
        if (firstColumnView == null || lastColumnView == null || lastView == null)
            return;

        // Translations add up inside one save and restore, so each pass draws the same bounds
        // further down. With cellHeight 100 and a child height of 80, each step moves 100 - (20 /
        // 2) = 90 pixels.
        canvas.save();
        for (int i = 0; i < cols - 1; i++) {
            divider.setBounds(firstColumnView.getLeft(), firstColumnView.getTop() - 1, lastColumnView.getRight(), firstColumnView.getTop() + dividerHeight);
            canvas.translate(0, cellHeight - (cellHeight - firstColumnView.getHeight()) / 2);
            divider.draw(canvas);
        }
        canvas.restore();
        
        // The restore above resets the offset, so the vertical lines start again from the first
        // child's position.
        canvas.save();
        for (int i = 0; i < rows - 1; i++) {
            divider.setBounds(firstColumnView.getLeft(), firstColumnView.getTop(), firstColumnView.getLeft() + dividerWidth, lastView.getBottom());
            canvas.translate(cellWidth - (cellWidth - firstColumnView.getWidth()) / 2, 0);
            divider.draw(canvas);
        }
        canvas.restore();
    }
}
