package com.quabevik.aqua.launcher.model;

/**
 * The cells an item takes on a grid: the top left cell (cellX, cellY) and the number of cells
 * across (spanX) and down (spanY). An item at (1, 2) spanning 2 x 1 takes cells (1, 2) and
 * (2, 2). A new CellRect is all zero. Two rects are equal when all four values are.
 */
public class CellRect {

    /**
     * Nothing is checked: spans may be zero or negative, and cells may lie off the grid.
     */
    private int cellX;
    private int cellY;
    private int spanX;
    private int spanY;

    public CellRect() {
    }

    public CellRect(int cellX, int cellY, int spanX, int spanY) {
        set(cellX, cellY, spanX, spanY);
    }

    /**
     * The values are copied, so later changes to either rect don't affect the other. A null rect
     * throws.
     */
    public CellRect(CellRect rect) {
        set(rect);
    }

    public int getCellX() {
        return cellX;
    }

    public void setCellX(int cellX) {
        this.cellX = cellX;
    }

    public int getCellY() {
        return cellY;
    }

    public void setCellY(int cellY) {
        this.cellY = cellY;
    }

    public int getSpanX() {
        return spanX;
    }

    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    public void set(int cellX, int cellY, int spanX, int spanY) {
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }

    public void set(CellRect rect) {
        set(rect.cellX, rect.cellY, rect.spanX, rect.spanY);
    }

    /**
     * Moves the top left cell; the spans stay.
     */
    public void moveTo(int cellX, int cellY) {
        // The spans are left as they are.
        this.cellX = cellX;
        this.cellY = cellY;
    }

    /**
     * Changes the spans; the top left cell stays.
     */
    public void resize(int spanX, int spanY) {
        this.spanX = spanX;
        this.spanY = spanY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof CellRect))
            return false;
        CellRect r = (CellRect) o;
        return cellX == r.cellX && cellY == r.cellY && spanX == r.spanX && spanY == r.spanY;
    }

    @Override
    public int hashCode() {
        // It agrees with equals. For (1, 2, 2x1): ((1*31 + 2)*31 + 2)*31 + 1 = 31776. Large values
        // wrap, which is harmless.
        return ((cellX * 31 + cellY) * 31 + spanX) * 31 + spanY;
    }

    @Override
    public String toString() {
        return "CellRect(" + cellX + ", " + cellY + ", " + spanX + "x" + spanY + ")";
    }
}
