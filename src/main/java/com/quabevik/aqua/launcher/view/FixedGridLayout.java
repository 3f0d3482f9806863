/*
 * Lays children out in a fixed grid of numRows by numColumns equal cells, filled row by row and
 * centred in each cell. onMeasure derives the cell size from the space it is given after padding
 * and spacing, and stores it in cellWidth and cellHeight. onLayout, dispatchDraw and the hit-test
 * methods then read that stored size, so they give meaningful results only after a measure pass.
 * Children beyond rows × columns make the view taller by whole extra rows, and an optional divider
 * is drawn between columns.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.resources.ResourceIds.Styleable;

public class FixedGridLayout extends ViewGroup {
	/**
	 * Starts at zero unless set by the numRows attribute or setGridSize; both counts must be
	 * positive before measuring, since onMeasure and onLayout divide by them.
	 */
	private int numRows;
	private int numColumns;
	/**
	 * Written by onMeasure and read by onLayout, dispatchDraw, rowAt, columnAt and the getters;
	 * zero until the first measure pass.
	 */
	private int cellWidth;
	private int cellHeight;
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private Drawable horizontalDivider;
	
	public FixedGridLayout(Context context) {
		this(context, null);
	}

	public FixedGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FixedGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
		
		// -1 marks an absent attribute, so the field keeps its current value instead of being
		// overwritten.
		int numRows = -1;
        int numColumns = -1;
        if (attrs != null) {
        	TypedArray a = context.obtainStyledAttributes(attrs, Styleable.FixedGridLayout);
        	
        	if ((numRows = a.getInteger(Styleable.FixedGridLayout_numRows, -1)) != -1)
        		this.numRows = numRows;
        	if ((numColumns = a.getInteger(Styleable.FixedGridLayout_numColumns, -1)) != -1)
        		this.numColumns = numColumns;
     
        	// Missing spacing attributes fall back to 0; the divider stays null when not given,
        	// which turns divider drawing off.
        	horizontalSpacing = a.getDimensionPixelSize(Styleable.FixedGridLayout_horizontalSpacing, 0);
        	verticalSpacing = a.getDimensionPixelSize(Styleable.FixedGridLayout_verticalSpacing, 0);			
        	horizontalDivider = a.getDrawable(Styleable.FixedGridLayout_horizontalDivider);
        	
        	a.recycle();
        }
	}
	
	private void init() {

	}
	
	public void setGridSize(int numRows, int numColumns) {
		this.numRows = numRows;
		this.numColumns = numColumns;
		// Cell sizes depend on the grid size, so a new measure and layout pass is needed, not just
		// a redraw.
		requestLayout();
	}
	
	public int getNumRows() {
		return this.numRows; 
	}
	
	public int getNumColumns() {
		return this.numColumns; 
	}
	
	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		requestLayout();
	}
	
	public void setHorizontalDivider(Drawable horizontalDivider) {
		this.horizontalDivider = horizontalDivider;
		// The divider does not change any geometry, so a redraw is enough here.
		invalidate();
	}
	
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
		requestLayout();
	}
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// MATCH_PARENT makes a child fill its cell minus margins by default.
		return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
	}
			
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Guarantees the MarginLayoutParams casts in onMeasure and onLayout succeed.
        return p instanceof MarginLayoutParams;
    }
    
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p == null ? generateDefaultLayoutParams() : new MarginLayoutParams(p);
    }
    
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Spec sizes are used whatever the mode, so the view takes exactly the space it is
		// offered.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        final int count = getNumColumns() * getNumRows();
        final int virtualChildCount = getChildCount();
        
        // Children beyond the grid extend the measured height by extra rows
        int pageHeight = 0;
        // Children beyond one grid add whole rows to the measured height. Example: 2x4 grid (8
        // cells), 11 children gives ceil(3 / 4) = 1 extra row of measuredHeight / 2.
        if (virtualChildCount - count > 0) {
        	cellHeight = measuredHeight / getNumRows(); 
        	
        	int pageCount = (int) Math.ceil((double) (virtualChildCount - count) / getNumColumns());
        	pageHeight = cellHeight * pageCount;
        }
        // The reported height includes the extra rows, while the cell size below is still derived
        // from the offered height alone.
        setMeasuredDimension(measuredWidth, measuredHeight + pageHeight);
        		
        int maxWithoutPaddingWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        int maxWithoutPaddingHeight = measuredHeight - getPaddingTop() - getPaddingBottom();        

        // Example: width 500, padding 10 on each side and spacing 8 across 4 columns gives (480 −
        // 24) / 4 = 114 pixels; negative results are clamped to 0.
        cellWidth = Math.max((maxWithoutPaddingWidth - horizontalSpacing * (numColumns - 1)) / numColumns, 0);
        cellHeight = Math.max((maxWithoutPaddingHeight - verticalSpacing * (numRows - 1)) / numRows, 0);
                
        for (int i = 0; i < virtualChildCount; i++) {
        	View view = getChildAt(i);
        	MarginLayoutParams lp = (MarginLayoutParams)view.getLayoutParams();
        	
        	// Margins come out of the cell, and a fixed child size is capped at what remains.
        	int width = cellWidth - lp.leftMargin - lp.rightMargin;
            int height = cellHeight - lp.topMargin - lp.bottomMargin;
            if (lp.width >= 0) {
            	width = Math.min(lp.width, width);
            }
            if (lp.height >= 0) {
            	height = Math.min(lp.height, height);
            }
            // WRAP_CONTENT lets the child be up to the cell size; MATCH_PARENT and fixed sizes get
            // exactly the computed size.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(width,
                    lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
                    lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
            
            view.measure(childWidthSpec, childHeightSpec);
        }
        
    }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        
        final int count = getChildCount();
	    // Counts only children that are not GONE, so hidden children leave no empty cell.
	    int posIndex = 0;
	    for (int i = 0; i < count; i++) {
	    	View child = getChildAt(i);
	        if (child.getVisibility() == GONE)
	            continue;
	        
	        // Row-major order: with 4 columns, posIndex 6 gives row 1, column 2.
	        final int row = posIndex / numColumns;
	        final int col = posIndex - numColumns * row;
	        
	        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
	        int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			int cellLeft = paddingLeft + lp.leftMargin + col * (cellWidth + horizontalSpacing);
			int cellTop = paddingTop + lp.topMargin + row * (cellHeight + verticalSpacing);
			
			// Centres the child in the cell space left after margins; e.g. cellWidth 114, margins
			// 0 and child width 80 put it 17 pixels in from cellLeft.
			int childLeft = cellLeft + (cellWidth - lp.leftMargin - lp.rightMargin - childWidth) / 2;
			int childTop = cellTop + (cellHeight - lp.topMargin - lp.bottomMargin - childHeight) / 2;
						
			child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
	        
	        posIndex++;
	    }
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Dividers are drawn before super.dispatchDraw, so children paint over them.
		if (horizontalDivider != null) {
			Drawable divider = horizontalDivider;
			int dividerWidth = divider.getIntrinsicWidth();
			int dividerHeight = divider.getIntrinsicHeight();
			
			int paddingLeft = getPaddingLeft();
			for (int i = 0; i < numColumns - 1; i++) {
				// Centres the divider in the spacing gap to the right of column i.
				int dividerLeft = paddingLeft + cellWidth + (horizontalSpacing - dividerWidth) / 2;
				int dividerRight = dividerLeft + dividerWidth;
				
				int paddingTop = getPaddingTop();
				for (int j = 0; j < numRows; j++) {
					int leftChildPosition = i + numColumns * j;
					// Draws only where a later child follows the left cell, by raw child index;
					// with 4 columns and 6 children, row 1 gets a divider after position 4 but not
					// after position 5.
					if (leftChildPosition < getChildCount() - 1) {
						int dividerTop = paddingTop + (cellHeight - dividerHeight) / 2;
						int dividerBottom = dividerTop + dividerHeight;
						divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
						divider.draw(canvas);
					}
					paddingTop += cellHeight + verticalSpacing;
				}
				
				paddingLeft += cellWidth + horizontalSpacing;
			}
		}
		
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Points inside a spacing gap count as the row above, and the result is clamped to the grid.
	 * Example: cellHeight 100, spacing 10, no padding and y 215 give 215 / 110 = row 1. Before
	 * measuring, it returns 0.
	 */
	public int rowAt(int y) {
		int row;
        if (cellHeight != 0) {
            final int relativeY = y - getPaddingTop();
            row = relativeY / (cellHeight + verticalSpacing);
            row = Math.max(row, 0);
            row = Math.min(row, getNumRows() - 1);
        } else {
            row = 0;
        }
        return row;
	}
	
	public int columnAt(int x) {
		int column;
        if (cellWidth != 0) {
            final int relativeX = x - getPaddingLeft();
            // Works like rowAt but across columns, using cellWidth and horizontal spacing.
            column = relativeX / (cellWidth + horizontalSpacing);
            column = Math.max(column, 0);
            column = Math.min(column, getNumColumns() - 1);
        } else {
            column = 0;
        }
        return column;	
    }
	
    public int pointToPosition(int x, int y) {
        int rowSplit = rowAt(y);
        int columnSplit = columnAt(x);
        // Returns -1 when the cell lies past the last child; the index counts all children,
        // including GONE ones.
        int adapterPosition = rowSplit * numColumns + columnSplit;
        return adapterPosition < getChildCount() ? adapterPosition : -1;
    }
    
    public int getCellHeight() {
    	return cellHeight;
    }
    
    public int getCellWidth() {
    	return cellWidth;
    }
}
