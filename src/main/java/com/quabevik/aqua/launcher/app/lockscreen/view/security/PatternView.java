/*
 * Draws a 3x3 grid of dots and turns a finger drag across them into an ordered list of cells.
 * onTouchEvent passes touches to onTouchDown, onTouchMove and onTouchUp, and each of these uses
 * detectCell to add the cell under the finger, plus any skipped middle cell, to the shared pattern
 * list and selected grid. onDraw reads that state to paint the dots, the connecting lines and the
 * segment to the finger. When the finger lifts, the listener gets the finished pattern, and the
 * owner can then call setPatternState to recolor it or reset to clear it.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.security;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quabevik.aqua.launcher.resources.ResourceIds.Styleable;

import java.util.ArrayList;
import java.util.List;

public class PatternView extends View {
    // receives pattern input events
    public interface PatternListener {
        // check if the pattern view is available for drawing a pattern
        boolean canStartPattern();
        // notify listener when the pattern was completed
        void onPatternCompleted(List<PatternCell> pattern);
    }
    
    /**
     * Immutable grid coordinate. The constructor is used only by createCache, and of hands out the
     * nine cached instances, so two cells at the same position are the same object.
     */
    public final static class PatternCell {
        final int row;
        final int column;

        private PatternCell(int row, int column) {
            checkRange(row, column);
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public static PatternCell of(int row, int column) {
            checkRange(row, column);
            return cache[row][column];
        }
        
        /**
         * Numbers the cells 1 to 9 row by row from the top left. For example, row 1, column 2
         * gives 1*3+2+1 = 6.
         */
        public int getPosition() {
            return row * 3 + column + 1;
        }

        private static void checkRange(int row, int column) {
            if (row < 0 || row > 2) {
                throw new IllegalArgumentException("row must be in range 0-2");
            }
            if (column < 0 || column > 2) {
                throw new IllegalArgumentException("column" +
                        " must be in range 0-2");
            }
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }

        /**
         * This static field is filled when the class loads, so the cache exists before any call to
         * of.
         */
        private static final PatternCell[][] cache = createCache();

        private static PatternCell[][] createCache() {
            PatternCell[][] cache = new PatternCell[3][3];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    cache[i][j] = new PatternCell(i, j);
                }
            }
            return cache;
        }
    }
    
    /**
     * Idle and Drag draw the pattern in the normal color, while Error and Success give selected
     * dots and lines their own colors (see currentColor).
     */
    public enum PatternState {
        Idle,
        Drag,
        Success,
        Error
    }
    
    private class Dot {
        float innerRadius;
        float outerRadius;
        int row;
        int column;
    }
    
    /**
     * Fraction of each cell's width and height that counts as a hit. With 0.5, only the middle
     * half along each axis registers, which leaves bands between dots where a touch selects
     * nothing.
     */
    private float hitScale = 0.5f;

    private Dot[][] dots;
    private Paint fillPaint;
    private Paint linePaint;
    private float insideRadius;
    private float outsideRadius;
    private float lineSize;
    
    private int normalColor;
    private int errorColor;
    private int successColor;
    
    private float cellWidth;
    private float cellHeight;

    /**
     * Last touch position. onTouchMove uses it to find how far the finger moved, and onDraw uses
     * it as the end of the segment drawn to the finger.
     */
    private float lastX = -1f;
    private float lastY = -1f;

    private PatternState state = PatternState.Idle;
    /**
     * pattern keeps cells in selection order, and selected mirrors them as a grid so that hitCell
     * can reject a used cell without a search. Both are changed together in addCell and
     * clearPattern.
     */
    private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>(9);
    private final boolean[][] selected = new boolean[3][3];

    private final Path path = new Path();
    private final Rect hitRect = new Rect();
    private final Rect dirtyRect = new Rect();
    
    private PatternListener listener;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint = new Paint();
        linePaint = new Paint();

        // The defaults passed here are the fields' current values, which are still zero, so any
        // missing radius, line size or color attribute ends up as zero.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.PatternView, defStyleAttr, 0);
        insideRadius = a.getDimension(Styleable.PatternView_pattern_view_inside_radius, insideRadius);
        outsideRadius = a.getDimension(Styleable.PatternView_pattern_view_outside_radius, outsideRadius);
        lineSize = a.getDimension(Styleable.PatternView_pattern_view_line_size, lineSize);
        normalColor = a.getColor(Styleable.PatternView_pattern_view_normal_color, normalColor);
        errorColor = a.getColor(Styleable.PatternView_pattern_view_error_color, errorColor);
        successColor = a.getColor(Styleable.PatternView_pattern_view_success_color, successColor);
        a.recycle();

        setClickable(true);
        
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(lineSize);

        dots = new Dot[3][3];
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dots[row][column] = new Dot();
                dots[row][column].innerRadius = insideRadius;
                dots[row][column].outerRadius = outsideRadius;
                dots[row][column].row = row;
                dots[row][column].column = column;
            }
        }
    }
    
    public void setOnPatternViewListener(PatternListener listener) {
        this.listener = listener;
    }
    
    /**
     * This only changes how the current pattern is colored. The cells stay until reset or the next
     * touch down.
     */
    public void setPatternState(PatternState state) {
        this.state = state;
        invalidate();
    }
    
    public void setNormalColor(int color) {
        this.normalColor = color;
        invalidate();
    }
    
    public void reset() {
        clearPattern();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The content area is split evenly into thirds. For example, a width of 330 with 15
        // padding on each side gives cellWidth 100, so the center of column 1 is 15 + 100 + 50 =
        // 165.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / 3f;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / 3f;

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the view is disabled or the listener refuses to start a pattern, the whole gesture is
        // ignored and false is returned, so the touch is not consumed.
        if (!isEnabled() || listener != null && !listener.canStartPattern()) {
            return false;
        }
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            onTouchDown(event);
            return true;
        case MotionEvent.ACTION_UP:
            onTouchUp();
            return true;
        case MotionEvent.ACTION_MOVE:
            onTouchMove(event);
            return true;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture drops the partial pattern without notifying the listener.
            clearPattern();
            return true;
        }
        return false;
    }

    private void onTouchDown(MotionEvent event) {
        // Each touch down starts a fresh pattern. If the down point lands on a dot, detectCell has
        // already added it as the first cell.
        clearPattern();
        
        float x = event.getX();
        float y = event.getY();
        PatternCell cell = detectCell(x, y);
        if (cell == null) {
            this.state = PatternState.Idle;
        } else {
            this.state = PatternState.Drag;
        }
        if (cell != null) {
            float centerX = getCellCenterX(cell.column);
            float centerY = getCellCenterY(cell.row);
            float hw = cellWidth / 2.0f;
            float hh = cellHeight / 2.0f;
            // Only the touched cell's box is repainted: half a cell width and half a cell height
            // each way from its center.
            invalidate((int) (centerX - hw), (int) (centerY - hh),
                    (int) (centerX + hw), (int) (centerY + hh));
        }
        lastX = x;
        lastY = y;
    }

    private void onTouchUp() {
        // A lift that never hit a dot leaves the state unchanged and does not call the listener.
        if (!pattern.isEmpty()) {
            this.state = PatternState.Idle;
            
            // The listener receives the view's own list, not a copy, so clearPattern later empties
            // the same list.
            if (listener != null)
                listener.onPatternCompleted(pattern);
            
            invalidate();
        }
    }
    
    private void onTouchMove(MotionEvent event) {
        final float curX = event.getX();
        final float curY = event.getY();

        float radiusX = lineSize;
        float radiusY = lineSize;

        // Walks every batched historical sample and then the current point, so a fast move that
        // passes over a dot between events still selects it.
        final int historySize = event.getHistorySize();
        hitRect.setEmpty();
        boolean invalidateNow = false;
        for (int i = 0; i < historySize + 1; i++) {
            final float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            final float y = i < historySize ? event
                    .getHistoricalY(i) : event.getY();

            PatternCell hitCell = detectCell(x, y);
            // The size is read after detectCell, so it counts any cell just added. Reaching
            // exactly one cell here puts the view into Drag.
            int patternSize = pattern.size();
            if (hitCell != null && patternSize == 1) {
                state = PatternState.Drag;
            }

            // Only redraw when the touch point actually moved
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx > 0 || dy > 0) {
                invalidateNow = true;
            }

            if (state == PatternState.Drag && patternSize > 0) {
                final ArrayList<PatternCell> pattern = this.pattern;
                // lastCell is the newest cell, including one this sample may have just added, so
                // the box reaches from its center to the finger.
                final PatternCell lastCell = pattern.get(patternSize - 1);
                float lastCellCenterX = getCellCenterX(lastCell.column);
                float lastCellCenterY = getCellCenterY(lastCell.row);

                // Adjust for drawn segment from last cell to (x,y). Radius accounts for line width.
                float left = Math.min(lastCellCenterX, x) - radiusX;
                float right = Math.max(lastCellCenterX, x) + radiusX;
                float top = Math.min(lastCellCenterY, y) - radiusY;
                float bottom = Math.max(lastCellCenterY, y) + radiusY;

                // Invalidate between the pattern's new cell and the pattern's previous cell
                if (hitCell != null) {
                    final float width = cellWidth * 0.5f;
                    final float height = cellHeight * 0.5f;
                    final float hitCellCenterX = getCellCenterX(hitCell.column);
                    final float hitCellCenterY = getCellCenterY(hitCell.row);

                    left = Math.min(hitCellCenterX - width, left);
                    right = Math.max(hitCellCenterX + width, right);
                    top = Math.min(hitCellCenterY - height, top);
                    bottom = Math.max(hitCellCenterY + height, bottom);
                }

                // Accumulate the region that needs redrawing
                hitRect.union(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
            }
        }
        lastX = curX;
        lastY = curY;

        // Redraw the previous and the current dirty region together
        if (invalidateNow) {
            // dirtyRect still holds the previous move's region, so invalidating the union also
            // erases the old finger segment. It is then replaced by this move's region for the
            // next call.
            dirtyRect.union(hitRect);
            invalidate(dirtyRect);
            dirtyRect.set(hitRect);
        }
    }
    
    private float getCellCenterX(int column) {
        // Gives the column's center in view coordinates, measured from the left padding. rowAt and
        // columnAt use the same grid, so each center sits in the middle of its hit band.
        return getPaddingLeft() + column * cellWidth + cellWidth / 2f;
    }

    private float getCellCenterY(int row) {
        return getPaddingTop() + row * cellHeight + cellHeight / 2f;
    }
    
    // adds the cell hit at the touch position, filling in a skipped middle cell
    private PatternCell detectCell(float x, float y) {
        PatternCell cell = null;
        PatternCell hitCell = hitCell(x, y);
        if (hitCell != null) {
            final ArrayList<PatternCell> pattern = this.pattern;

            if (!pattern.isEmpty()) {
                PatternCell lastCell = pattern.get(pattern.size() - 1);

                int dRow = hitCell.row - lastCell.row;
                int dColumn = hitCell.column - lastCell.column;

                int fillInRow = lastCell.row;
                int fillInColumn = lastCell.column;

                // A middle cell exists only for a jump of two along an axis that is not paired
                // with a step of one on the other axis. For example, last (0,0) and hit (0,2) give
                // dColumn 2, so fillIn becomes (0,1), while a move from (0,0) to (2,1) leaves
                // fillIn at (0,0).
                if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
                    fillInRow = lastCell.row + ((dRow > 0) ? 1 : -1);
                }
                if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
                    fillInColumn = lastCell.column + ((dColumn > 0) ? 1 : -1);
                }
                cell = PatternCell.of(fillInRow, fillInColumn);
            }

            // When no fill-in applies, fillIn equals the last cell, which is already selected, so
            // this check also stops it from being added twice.
            if (cell != null && !selected[cell.row][cell.column]) {
                addCell(cell);
            }
            addCell(hitCell);
            cell = hitCell;
        }
        return cell;
    }
    
    private void addCell(PatternCell cell) {
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        invalidate();
    }
    
    private PatternCell hitCell(float x, float y) {
        final int row = rowAt(y);
        if (row >= 0) {
            final int column = columnAt(x);
            // Cells already in the pattern are never hit again, so each cell appears in the
            // pattern at most once.
            if (column >= 0 && !selected[row][column]) {
                return PatternCell.of(row, column);
            }
        }
        return null;
    }

    private int rowAt(float y) {
        final float cellHeight = this.cellHeight;
        // The hit band is the central hitScale part of each row. With cellHeight 100, no top
        // padding and a scale of 0.5, the bands are 25-75, 125-175 and 225-275, and any y outside
        // them returns -1.
        float hitSize = cellHeight * hitScale;
        float offset = getPaddingTop() + (cellHeight - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            final float hitTop = offset + cellHeight * i;
            if (y >= hitTop && y <= hitTop + hitSize) {
                return i;
            }
        }
        return -1;
    }

    private int columnAt(float x) {
        final float cellWidth = this.cellWidth;
        float hitSize = cellWidth * hitScale;
        float offset = getPaddingLeft() + (cellWidth - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            final float hitLeft = offset + cellWidth * i;
            if (x >= hitLeft && x <= hitLeft + hitSize) {
                return i;
            }
        }
        return -1;
    }
    
    private void clearPattern() {
        pattern.clear();
        clearSelected();
        this.state = PatternState.Idle;
        invalidate();
    }
    
    private void clearSelected() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                this.selected[i][j] = false;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final ArrayList<PatternCell> pattern = this.pattern;
        final int count = pattern.size();
        final boolean[][] selected = this.selected;

        final Path currentPath = this.path;
        currentPath.rewind();

        for (int i = 0; i < 3; i++) {
            float centerY = getCellCenterY(i);
            for (int j = 0; j < 3; j++) {
                Dot dot = dots[i][j];
                float centerX = getCellCenterX(j);

                // Dots are drawn first, so the pattern lines paint over them.
                drawDot(canvas, (int) centerX, (int) centerY, dot.innerRadius, dot.outerRadius, selected[i][j]);
            }
        }

        linePaint.setColor(currentColor(true));
        linePaint.setAlpha(255);
        boolean anyCircles = false;
        float lastX = 0f;
        float lastY = 0f;
        for (int i = 0; i < count; i++) {
            PatternCell cell = pattern.get(i);

            // only draw the part of the pattern that is marked as selected
            if (!selected[cell.row][cell.column]) {
                break;
            }
            anyCircles = true;

            float centerX = getCellCenterX(cell.column);
            float centerY = getCellCenterY(cell.row);
            // Each segment joins the previous cell's center to this one, so the first cell only
            // sets the starting point.
            if (i != 0) {
                currentPath.rewind();
                currentPath.moveTo(lastX, lastY);
                currentPath.lineTo(centerX, centerY);
                canvas.drawPath(currentPath, linePaint);
            }
            lastX = centerX;
            lastY = centerY;
        }

        // Draw last segment under fingertip (if there is one)
        if (state == PatternState.Drag && anyCircles) {
            currentPath.rewind();
            currentPath.moveTo(lastX, lastY);
            currentPath.lineTo(this.lastX, this.lastY);
            canvas.drawPath(currentPath, linePaint);            
        } else {
            // Outside Drag, the same segment is drawn with alpha 0, so no line to the finger is
            // visible.
            currentPath.rewind();
            currentPath.moveTo(lastX, lastY);
            currentPath.lineTo(this.lastX, this.lastY);
            linePaint.setAlpha(0);
            canvas.drawPath(currentPath, linePaint);
        }
    }
    
    /**
     * Every dot gets a filled inner circle. Dots in the pattern also get a 2-pixel ring at
     * outerRadius, in the same color from currentColor.
     */
    private void drawDot(Canvas canvas, float x, float y, float innerRadius, float outerRadius, boolean partOfPattern) {
        fillPaint.setStrokeWidth(0f);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(currentColor(partOfPattern));
                 
        canvas.drawCircle(x, y, innerRadius, fillPaint);
         
        if (partOfPattern) {
            fillPaint.setStrokeWidth(2f);
            fillPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(x, y, outerRadius, fillPaint); 
        }
    }
    
    private int currentColor(boolean partOfPattern) {
        final int color;
        // Unselected dots always use the normal color, and selected ones do too while dragging or
        // idle, so the error or success color appears only after setPatternState changes the
        // state. The throw covers any other value, such as a null passed to setPatternState.
        if (!partOfPattern || state == PatternState.Drag || state == PatternState.Idle) {
            color = this.normalColor;
        } else if (state == PatternState.Error) {
            color = this.errorColor;
        } else if (state == PatternState.Success) {
            color = this.successColor;
        } else {
            throw new IllegalStateException("unknown display mode " + state);
        }
        return color;
    }
}
