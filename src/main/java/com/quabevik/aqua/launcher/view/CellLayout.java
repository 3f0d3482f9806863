/*
 * Arranges children on a grid of columns by rows, 4 by 4 by default, with padding and optional
 * gaps between cells. Each child must carry CellLayoutParams that give its cell and span.
 * onMeasure turns these into pixel bounds stored in the params, and onLayout places children at
 * those bounds. A boolean occupancy grid is rebuilt lazily from the children when the dirty flag
 * is set. The search, hit-testing and pixel-to-cell helpers read that grid or the params.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public class CellLayout extends ViewGroup {
    int rows;
    int columns;

    /**
     * Indexed as [row][column].
     */
    private boolean[][] occupancy;
    /**
     * Set by requestLayout and onLayout. Cleared only after updateOccupancy rebuilds the grid, so
     * every occupancy query sees current child positions.
     */
    private boolean dirty;

    private int horizontalGap;
    private int verticalGap;

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Every children added without params end up here and throw, so each child must be added
        // with CellLayoutParams.
        return createDefaultLayoutParams();
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return createLayoutParams(p);
    }

    public CellLayout(Context context) {
        super(context);
        initGrid();
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGrid();
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGrid();
    }

    protected void initGrid() {
        setGridSize(4, 4);
    }

    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        // A new array of the new size replaces the old one. The requestLayout below also marks it
        // dirty, so it is refilled before the next query.
        this.occupancy = createOccupancyGrid();

        requestLayout();
    }

    public boolean[][] createOccupancyGrid() {
        return new boolean[rows][columns];
    }

    /**
     * The result must have at least rows by columns cells, for example one returned by
     * createOccupancyGrid.
     */
    public void copyOccupancy(boolean[][] result) {
        updateOccupancy();
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                result[y][x] = occupancy[y][x];
            }
        }
    }

    public int getHorizontalGap() {
        return horizontalGap;
    }

    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
        requestLayout();
    }

    public int getVerticalGap() {
        return verticalGap;
    }

    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
        requestLayout();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Cell bounds are fractions of the parent's size, so a size must be given on both axes.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
        }

        int widthSize = widthSpecSize;
        int heightSize = heightSpecSize;

        setMeasuredDimension(widthSize, heightSize);

        // measure
        int count = getChildCount();
        // Every child is measured here, including GONE ones, and the pixel bounds stored in its
        // params are read back by onLayout.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.CellLayoutParams boundedLp = (CellLayout.CellLayoutParams) child.getLayoutParams();

            // Example: width 400, no padding, 4 columns and an 8px gap give column 0 the range 0
            // to 94 and column 1 the range 102 to 196. A span of 2 starting at column 0 runs from
            // 0 to 196.
            int cellLeft = columnStart(boundedLp.cellX, widthSize);
            int cellRight = columnEnd(boundedLp.cellX + boundedLp.spanX - 1, widthSize);
            int cellTop = rowStart(boundedLp.cellY, heightSize);
            int cellBottom = rowEnd(boundedLp.cellY + boundedLp.spanY - 1, heightSize);

            // Margins shrink the child inside its cell area. The child is then measured EXACTLY at
            // that size.
            boundedLp.pixelWidth = cellRight - cellLeft - boundedLp.leftMargin - boundedLp.rightMargin;
            boundedLp.pixelHeight = cellBottom - cellTop - boundedLp.topMargin - boundedLp.bottomMargin;

            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(boundedLp.pixelWidth, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(boundedLp.pixelHeight, MeasureSpec.EXACTLY);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            boundedLp.pixelX = cellLeft + boundedLp.leftMargin;
            boundedLp.pixelY = cellTop + boundedLp.topMargin;
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Any relayout may move children, so the occupancy grid has to be rebuilt.
        this.dirty = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                CellLayout.CellLayoutParams boundedLp = (CellLayout.CellLayoutParams) child.getLayoutParams();
                final int left = boundedLp.pixelX;
                final int top = boundedLp.pixelY;
                child.layout(left, top, left + boundedLp.pixelWidth, top + boundedLp.pixelHeight);
            }
        }
        this.dirty = true;
    }

    /*
     * cell occupancy
     */
    
    private void updateOccupancy()
    {
        // Rebuilds from scratch: clear the grid, then mark each visible child that has
        // ignoreInGrid unset.
        if (! this.dirty)
            return;
        
        clearOccupancy();
        
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                CellLayout.CellLayoutParams boundedLp = (CellLayout.CellLayoutParams) child.getLayoutParams();
                if (! boundedLp.ignoreInGrid)
                {
                    markOccupied(boundedLp.cellX, boundedLp.cellY, boundedLp.spanX, boundedLp.spanY);
                }
            }
        }
        
        this.dirty = false;
    }

    public boolean isCellOccupied(int cellX, int cellY) {
        return isRegionOccupied(cellX, cellY, 1, 1);
    }

    public boolean isRegionOccupied(int cellX, int cellY, int spanX, int spanY) {
        return isRegionOccupiedIn(cellX, cellY, spanX, spanY, occupancy);
    }
    
    // cells outside the grid count as occupied
    public boolean isRegionOccupiedIn(int cellX, int cellY, int spanX, int spanY, boolean[][] occupancy) {
        // The freshness check runs on this view's own grid, even when a different array is passed
        // in. Any cell outside the grid reports as occupied, so a region hanging over an edge is
        // never free.
        updateOccupancy();
        
        for (int y = cellY; y < cellY + spanY; y++) {
            if (y < 0 || y >= this.rows)
                return true;
            
            for (int x = cellX; x < cellX + spanX; x++) {
                if (x < 0 || x >= this.columns || occupancy[y][x])
                    return true;
            }
        }
        
        return false;
    }
    
    private void clearOccupancy()
    {
        for (int y = 0; y < rows; y++) {
            Arrays.fill(occupancy[y], 0, columns, false);
        }
    }

    private void markOccupied(int cellX, int cellY, int spanX, int spanY) 
    {
        // Spans are clipped to the grid, and a span lying fully outside it marks nothing.
        int fromX = Math.max(cellX, 0);
        int toX = Math.min(cellX + spanX, columns);
        if (fromX >= toX)
            return;
        
        int fromY = Math.max(cellY, 0);
        int toY = Math.min(cellY + spanY, this.rows);
        if (fromY >= toY)
            return;
        
        for (int y = fromY; y < toY; y++) {
            Arrays.fill(this.occupancy[y], fromX, toX, true);
        }
    }

    /*
     * cell layout params
     */

    protected CellLayoutParams createDefaultLayoutParams() {
        // Always throws. Together with checkLayoutParams, this forces callers to supply
        // CellLayoutParams.
        throw new IllegalStateException("Unexpected LayoutParams!");
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        if (!(p instanceof CellLayoutParams)) {
            // Throws rather than returning false, so a wrong params type fails as soon as it is
            // added.
            throw new IllegalStateException("Unexpected LayoutParams!");
        }
        return true;
    }

    protected CellLayoutParams createLayoutParams(LayoutParams p) {
        throw new IllegalStateException("Unexpected LayoutParams!");
    }

    public static class CellLayoutParams extends MarginLayoutParams {
        public CellLayoutParams() {
            // The width and height are placeholders, because onMeasure sizes each child from its
            // cell span.
            super(0, 0);
        }
        
        public CellLayoutParams(int cellX, int cellY, int spanX, int spanY)
        {
            this();
            
            setCell(cellX, cellY, spanX, spanY);
        }

        public int cellX;
        public int cellY;
        public int spanX;
        public int spanY;
        public boolean ignoreInGrid;

        /**
         * Written by onMeasure and read by onLayout, so they are only valid after a measure pass.
         */
        int pixelWidth;
        int pixelHeight;

        int pixelX;
        int pixelY;
        
        public void setCell(int cellX, int cellY, int spanX, int spanY)
        {
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }

    /*
     * find free space
     */
    
    public boolean findFreeSpot(int spanX, int spanY, int[] resultPoint) {
        return searchFreeSpot(0, 0, spanX, spanY, false, resultPoint);
    }
    
    public boolean findNearestFreeSpot(int nearCellX, int nearCellY, int spanX, int spanY, 
            int[] resultPoint) {
        return searchFreeSpot(nearCellX, nearCellY, spanX, spanY, true, resultPoint);
    }
    
    /**
     * Tries every top-left cell in row-major order where the span fits inside the grid.
     * resultPoint is written only when a free region is found, and the method returns false with
     * resultPoint untouched when none exists, including when the span is larger than the grid.
     */
    public boolean searchFreeSpot(
            int nearCellX, int nearCellY, int spanX, int spanY, boolean findNearest, int[] resultPoint) {
        int minDistantSquare = Integer.MAX_VALUE;

        for (int y = 0; y <= (this.rows - spanY); y++) {
            for (int x = 0; x <= (this.columns - spanX); x++) {
                if (!isRegionOccupied(x, y, spanX, spanY)) {
                    int xx = x - nearCellX;
                    int yy = y - nearCellY;
                    int ds = (xx * xx) + (yy * yy);
                    // Uses strict less-than, so ties keep the earlier row-major spot. Example:
                    // near (2,1), the spots (0,0) and (3,3) both give 5, so (0,0) wins.
                    if (ds < minDistantSquare) {
                        minDistantSquare = ds;
                        resultPoint[0] = x;
                        resultPoint[1] = y;
                        // In first-fit mode the first free spot in row-major order is returned,
                        // and the near cell is ignored.
                        if (! findNearest)
                            return (minDistantSquare != Integer.MAX_VALUE);
                    }
                }
            }
        }
        
        return (minDistantSquare != Integer.MAX_VALUE);
    }
    
    /*
     * rows and columns
     */

    public int getNumXCells() {
        return this.columns;
    }

    public int getNumYCells() {
        return this.rows;
    }

    /**
     * Returns the first child in child order whose span covers the cell, skipping GONE and
     * ignoreInGrid children, or null when none does.
     */
    public View findChildAt(int x, int y) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                CellLayout.CellLayoutParams boundedLp = (CellLayout.CellLayoutParams) child.getLayoutParams();
                if (!boundedLp.ignoreInGrid
                    && x >= boundedLp.cellX && x < boundedLp.cellX + boundedLp.spanX
                    && y >= boundedLp.cellY && y < boundedLp.cellY + boundedLp.spanY) {
                    return child;
                }
            }
        }
        return null;
    }

    public void pixelToCell(int x, int y, int[] cell) {
        int cellX = (int) this.pixelToCellX(x);
        int cellY = (int) this.pixelToCellY(y);
        // Truncates, then clamps into the grid. Example: 400px wide, 4 columns, x = 250 gives 2.5,
        // which becomes cell 2.
        cell[0] = Math.min(Math.max(cellX, 0), columns - 1);
        cell[1] = Math.min(Math.max(cellY, 0), rows - 1);
    }

    public void pixelToCellRounded(int x, int y, int[] cell) {
        // Adding 0.5 before truncating rounds to the nearest cell boundary. In the same example,
        // 2.5 becomes 3.
        double cellXD = this.pixelToCellX(x) + 0.5;
        double cellYD = this.pixelToCellY(y) + 0.5;
        int cellX = (int) cellXD; 
        int cellY = (int) cellYD;
        cell[0] = Math.min(Math.max(cellX, 0), columns - 1);
        cell[1] = Math.min(Math.max(cellY, 0), rows - 1);
    }

    protected double pixelToCellX(double x) {
        int totalWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        x -= getPaddingLeft();
        // Splits the inner width evenly among columns, without accounting for the gaps.
        return x * columns / totalWidth;
    }

    protected double pixelToCellY(double y) {
        int totalHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        y -= getPaddingTop();
        return y * rows / totalHeight;
    }
    
    /**
     * Does not subtract padding. A cell index is raised by one when its fractional part exceeds
     * hs, or when it is 0. Example: cell width 100 and hs 0.5 give 250 to 2, 260 to 3 and 30 to 1.
     */
    public void pixelToCellWithThreshold(
            int x, int y, float hs, int outCell[]) 
    {
        double cellLocationWidth = (double)(getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        double cellLocationHeight = (double)(getHeight() - getPaddingTop() - getPaddingBottom()) / rows;

        double cellXD = x / cellLocationWidth;
        double cellYD = y / cellLocationHeight;

        int cellX = (int) Math.floor(cellXD); 
        int cellY = (int) Math.floor(cellYD);
        
        double cellXP = cellXD - Math.floor(cellXD);
        double cellYP = cellYD - Math.floor(cellYD);
        
        if (cellXP > hs || cellX == 0)
            cellX += 1;
        
        if (cellYP > hs || cellY == 0)
            cellY += 1;

        // Clamped to 0 through columns or rows inclusive, so the result can equal the grid size.
        outCell[0] = Math.min(Math.max(cellX, 0), columns);
        outCell[1] = Math.min(Math.max(cellY, 0), rows);
    }
    
    /*
     * cell rect
     */

    public void computeCellRect(int cellX, int cellY, int spanX, int spanY, 
            Rect result) {
        // Uses the view's current size, so the rect is valid only after layout. Margins are not
        // applied.
        final int left = this.columnLeft(cellX);
        final int top = this.rowTop(cellY);
        final int right = this.columnRight(cellX + spanX - 1);
        final int bottom = this.rowBottom(cellY + spanY - 1);

        result.set(left, top, right, bottom);
    }
    
    private int columnStart(int cell, int totalWidth) {
        int totalGapWidth = horizontalGap * (columns - 1);
        totalWidth -= getPaddingLeft() + getPaddingRight();
        // Cell widths are taken from the width left after padding and all gaps. Each earlier cell
        // adds one gap. Integer division spreads the rounding so adjacent cells meet exactly.
        return getPaddingLeft() + cell * horizontalGap + (totalWidth - totalGapWidth) * cell / columns;
    }

    private int columnEnd(int cell, int totalWidth) {
        int totalGapWidth = horizontalGap * (columns - 1);
        totalWidth -= getPaddingLeft() + getPaddingRight();
        return getPaddingLeft() + cell * horizontalGap + (totalWidth - totalGapWidth) * (cell + 1) / columns;
    }
    
    private int rowStart(int cell, int totalHeight) {
        int totalGapHeight = verticalGap * (rows - 1);
        totalHeight -= getPaddingTop() + getPaddingBottom();
        return getPaddingTop() + cell * verticalGap + (totalHeight - totalGapHeight) * cell / rows;
    }

    private int rowEnd(int cell, int totalHeight) {
        int totalGapHeight = verticalGap * (rows - 1);
        totalHeight -= getPaddingTop() + getPaddingBottom();
        return getPaddingTop() + cell * verticalGap + (totalHeight - totalGapHeight) * (cell + 1) / rows;
    }

    public int columnLeft(int column) {
        return columnStart(column, getWidth());
    }

    public int columnRight(int column) {
        return columnEnd(column, getWidth());
    }

    public int rowTop(int row) {
        return rowStart(row, getHeight());
    }

    public int rowBottom(int row) {
        return rowEnd(row, getHeight());
    }
    
    public int  getCellWidth() {
        // Integer division over the inner width, ignoring gaps.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
    }
    
    public int  getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
    }
}
