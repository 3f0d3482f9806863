/*
 * Turns a cell-grid layout into an editable desktop page, with grid size, padding and gaps read
 * from the Panel stored as its tag. It draws folder drop layers behind its children, optional
 * corner guides over them and drop highlights on top. A long press on a finger that stayed in one
 * cell is reported with that cell. For drops onto occupied cells, tryPushInDirections tests push
 * directions as dry runs on boolean grids, or else finds new offsets for the covered items.
 * pushItemsAside takes such a direction or offset map and queues CellMove animations on the
 * CellItemAnimator. Grids are indexed [row][column], and reservedCells is shared between these
 * steps.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.view.folder.FolderBackgroundAnimator;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.res.R;
import com.quabevik.aqua.launcher.view.CellLayout;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.ReloadableDrawable;
import com.quabevik.aqua.launcher.view.drag.DragDropDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DesktopPanelView extends CellLayout implements View.OnLongClickListener {
    /**
     * Callback for long presses that stay inside one cell, given the touched cell and that cell's
     * pixel rectangle.
     */
    public static interface OnEmptyCellLongClickListener {
        void onEmptyCellLongClick(DesktopPanelView panel, int cellX, int cellY, Rect desktopCellRect);
    }

    private DragDropDrawer dropDrawer;
    private FolderBackgroundAnimator folderDropDrawer;
    private CellItemAnimator itemMover;
    /**
     * Cells claimed during a push. Each push computation rebuilds it: it starts with the drop
     * rectangle, and every view that is pushed marks its new area in it.
     */
    private boolean[][] reservedCells; // for grid movement

    /**
     * Animator of the icon last bound through bindIconResizeAnimator. It is kept so that
     * updateOccupancy can reset it once and then drop it.
     */
    private IconLabelView.IconResizeAnimator iconResizeAnimator;

    public static DesktopPanelView inflate(Context context, ViewGroup root) {
        // Passing root with attachToRoot false lets the inflater build layout params for root
        // without adding the view to it.
        return (DesktopPanelView)LayoutInflater.from(context).inflate(R.layout.desktop_panel, root, false);
    }

    public DesktopPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Helpers and the guide drawable are created here, so they exist before any tag, touch or
        // draw call reaches the view.
        initGrid();
    }

    public DesktopPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void initGrid() {
        super.initGrid();

        this.dropDrawer = new DragDropDrawer(this);
        this.folderDropDrawer = new FolderBackgroundAnimator(this);
        this.itemMover = new CellItemAnimator(this);

        setOnLongClickListener(this);

        // The guide drawable is one top-left corner mark. drawGridGuides rotates it to draw the
        // other three corners.
        final Drawable gridGuideDrawable = getResources().getDrawable(R.drawable.desktop_panel_grid_guide_lt);
        // Bounds start at the origin, so after each canvas translate the drawable is drawn with
        // its corner exactly on the translated point.
        gridGuideDrawable.setBounds(0, 0, gridGuideDrawable.getIntrinsicWidth(), gridGuideDrawable.getIntrinsicHeight());
        this.gridGuideDrawable = gridGuideDrawable;

        // Children are not clipped to their own bounds, so animated or enlarged items can draw
        // past their cells.
        setClipChildren(false);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // Setting a tag re-applies the panel configuration. A tag that is not a Panel leaves the
        // layout unchanged.
        applyPanel();
    }

    public DragDropDrawer getDropDrawer() {
        return dropDrawer;
    }

    public CellItemAnimator getItemMover() {
        return itemMover;
    }

    public FolderBackgroundAnimator getFolderDropDrawer() {
        return folderDropDrawer;
    }

    /**
     * Records the icon's resize animator so a later updateOccupancy can reset that icon's size
     * animation.
     */
    public IconLabelView.IconResizeAnimator bindIconResizeAnimator(IconLabelView iconView) {
        this.iconResizeAnimator = iconView.getIconResizeAnimator();
        return this.iconResizeAnimator;
    }

    public void setNullIconResizeAnimator() {
        this.iconResizeAnimator = null;
    }

    /**
     * Ends the drop feedback: drop highlights stop, folder layers fade out, and a bound icon
     * animator is reset and released so it is reset only once.
     */
    public void updateOccupancy() {
        dropDrawer.stopAll(true);
        folderDropDrawer.fadeOutAll();

        if(iconResizeAnimator != null) {
            iconResizeAnimator.animateReset();
            setNullIconResizeAnimator();
        }
    }

    /**
     * Does everything updateOccupancy does and also clears the item animator's record of animated
     * items.
     */
    public void clearOccupancy() {
        updateOccupancy();
        itemMover.clearAnimated();
    }

    /**
     * Applies grid size, outer padding, inner gaps and a background reload from the Panel tag. It
     * returns early when the tag is not a Panel.
     */
    public void applyPanel() {
        Object tag = getTag();
        if (!(tag instanceof Panel))
            return;

        Panel panel = (Panel)tag;
        setGridSize(panel.getNumXCells(), panel.getNumYCells());

        int outMargin = panel.getOutMargin();
        TypedArray arrOutMargin = getResources().obtainTypedArray(R.array.panel_out_margins);
        // The panel's outMargin is an index into the panel_out_margins array. Each entry there is
        // a style resource, and 0 (no entry) leaves the current padding as it is.
        int outMarginStyle = arrOutMargin.getResourceId(outMargin, 0);
        // The index array is recycled before the style is read, because only the resource id is
        // still needed.
        arrOutMargin.recycle();
        if (outMarginStyle != 0) {
            TypedArray array = getResources().obtainTypedArray(outMarginStyle);
            int paddingTop = array.getDimensionPixelSize(R.styleable.panel_out_margin_paddingTop, 0);
            // forced padding.bottom = 0
            setPadding(
                    array.getDimensionPixelSize(R.styleable.panel_out_margin_paddingLeft, 0),
                    paddingTop,
                    array.getDimensionPixelSize(R.styleable.panel_out_margin_paddingRight, 0),
                    0
            );
            array.recycle();
        }

        int inMargin = panel.getInMargin();
        TypedArray arrInMargin = getResources().obtainTypedArray(R.array.panel_in_margins);
        // inMargin picks the gap style in the same way. With no style the current gaps are kept.
        int inMarginStyle = arrInMargin.getResourceId(inMargin, 0);
        arrInMargin.recycle();
        if (inMarginStyle != 0) {
            TypedArray array = getResources().obtainTypedArray(inMarginStyle);
            int horizontalGap = array.getDimensionPixelSize(R.styleable.panel_in_margin_horizontalGap, 0);
            int verticalGap = array.getDimensionPixelSize(R.styleable.panel_in_margin_verticalGap, 0);
            setHorizontalGap(horizontalGap);
            setVerticalGap(verticalGap);
            array.recycle();
        }

        // Only a background whose drawable is reloadable is refreshed here. Any other background
        // is left untouched.
        if (panel.getBackground() instanceof Icon.MyIcon) {
            Icon.MyIcon icon = (Icon.MyIcon)panel.getBackground();
            if (icon.getDrawable() instanceof ReloadableDrawable)
                ((ReloadableDrawable)icon.getDrawable()).reload();
        }
    }

    private OnEmptyCellLongClickListener emptyCellLongClickListener;
    public void setOnEmptyCellLongClickListener(OnEmptyCellLongClickListener l) {
        this.emptyCellLongClickListener = l;
    }

    /**
     * Asked on each long press whether a gesture may start now.
     */
    private WorkspaceView.GestureCallback useClickListener;
    public void setUseClickListener(WorkspaceView.GestureCallback l) {
        this.useClickListener = l;
    }

    /**
     * Cell under the finger at ACTION_DOWN and at the latest ACTION_MOVE, each stored as {column,
     * row}.
     */
    private int[] touchDownCell = new int[2];
    private int[] touchMoveCell = new int[2];

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pixelToCell((int)event.getX(), (int)event.getY(), touchDownCell);
            // The move cell starts equal to the down cell, so a press with no ACTION_MOVE still
            // counts as staying in place.
            touchMoveCell[0] = touchDownCell[0];
            touchMoveCell[1] = touchDownCell[1];
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pixelToCell((int)event.getX(), (int)event.getY(), touchMoveCell);
        }
        // The base class still handles the event, which is what lets the long-click listener fire.
        return super.onTouchEvent(event);
    }

    /**
     * Reused for every callback, so the rectangle handed to the listener is overwritten by the
     * next long press.
     */
    private Rect tempRect = new Rect();

    @Override
    public boolean onLongClick(View v) {
        // A press whose finger has moved into another cell is not treated as a long click and is
        // not consumed.
        if (touchMoveCell[0] != touchDownCell[0] || touchMoveCell[1] != touchDownCell[1])
            return false;

        // the long click is consumed while gestures are not allowed
        if (useClickListener != null && !useClickListener.canStartGesture())
            return true;

        if (emptyCellLongClickListener != null) {
            int cellX = touchDownCell[0];
            int cellY = touchDownCell[1];
            Rect desktopCellRect = tempRect;
            // Converts the touched cell into its pixel rectangle, with a span of 1×1.
            computeCellRect(cellX, cellY, 1, 1, desktopCellRect);

            emptyCellLongClickListener.onEmptyCellLongClick(this, cellX, cellY, desktopCellRect);
            // Returning true consumes the long press once the listener has handled it.
            return true;
        }
        return false;
    }

    private Drawable gridGuideDrawable;
    private boolean showsGridGuides;
    /**
     * Redraws only when the flag actually changes.
     */
    public void setShowsGridGuides(boolean showsGridGuides) {
        if(this.showsGridGuides != showsGridGuides) {
            this.showsGridGuides = showsGridGuides;
            invalidate();
        }
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        folderDropDrawer.drawLayers(canvas);
        super.dispatchDraw(canvas);
        if(showsGridGuides) drawGridGuides(canvas);
        dropDrawer.draw(canvas);
    }

    /**
     * For every cell it draws up to four rotated corner marks. Each mark is placed halfway into
     * the gap next to the cell. A mark is skipped when the view in this cell also fills both
     * neighbouring cells that the mark touches.
     */
    private void drawGridGuides(Canvas canvas) {
        Drawable d = gridGuideDrawable;

        final int nx = getNumXCells();
        final int ny = getNumYCells();

        final int MARGIN = 1;
        for(int y=0; y<ny; ++y) {
            int top = rowTop(y);
            // Inner edges move to the middle of the gap and then 1 px outward. For example,
            // rowTop(1)=100 and rowBottom(0)=90 give top=(100+90)/2-1=94. Outer edges of the grid
            // stay on the cell.
            if(y > 0) top = (top + rowBottom(y-1))/2 - MARGIN;
            int bottom = rowBottom(y);
            if(y < ny - 1) bottom = (bottom + rowTop(y + 1))/2 + MARGIN;

            for(int x=0; x<nx; ++x) {
                int left = columnLeft(x);
                if(x > 0) left = (left + columnRight(x-1))/2 - MARGIN;
                int right = columnRight(x);
                if(x < nx - 1) right = (right + columnLeft(x + 1))/2 + MARGIN;

                boolean drawTopLeft = true;
                boolean drawTopRight = true;
                boolean drawBottomRight = true;
                boolean drawBottomLeft = true;
                // When one multi-cell view also covers a neighbour, each flag is cleared in turn:
                // left neighbour clears drawTopLeft, upper clears drawTopRight, right clears
                // drawBottomRight, lower clears drawBottomLeft. A corner is drawn unless both
                // flags next to it are cleared.
                View v = findChildAt(x, y);
                if(v != null) {
                    if (x > 0) {
                        if(v == findChildAt(x-1, y)) {
                            drawTopLeft = false;
                        }
                    }
                    if (y > 0) {
                        if(v == findChildAt(x, y-1)) {
                            drawTopRight = false;
                        }
                    }
                    if (x < nx - 1) {
                        if(v == findChildAt(x+1, y)) {
                            drawBottomRight = false;
                        }
                    }
                    if (y < ny - 1) {
                        if(v == findChildAt(x, y+1)) {
                            drawBottomLeft = false;
                        }
                    }
                }

                // The canvas walks clockwise around the cell: top-left, top-right, bottom-right,
                // bottom-left. The drawable is rotated by 0, 90, 180 and 270 degrees so its corner
                // faces outward each time.
                canvas.translate(left, top);
                if(drawTopLeft || drawTopRight) {
                    d.draw(canvas);
                }

                canvas.translate(right - left, 0);
                if(drawTopRight || drawBottomRight) {
                    canvas.rotate(90);
                    d.draw(canvas);
                    canvas.rotate(-90);
                }

                canvas.translate(0, bottom - top);
                if(drawBottomRight || drawBottomLeft) {
                    canvas.rotate(180);
                    d.draw(canvas);
                    canvas.rotate(-180);
                }

                canvas.translate(left - right, 0);
                if(drawBottomLeft || drawTopLeft) {
                    canvas.rotate(270);
                    d.draw(canvas);
                    canvas.rotate(-270);
                }
                // The translations add up to zero, (left + right-left + left-right - left, top +
                // bottom-top - bottom), so the canvas is back at its starting point for the next
                // cell.
                canvas.translate(-left, -bottom);
            }
        }
    }

    /**
     * Turns a velocity into a unit step {dx, dy}, each -1, 0 or 1. Angles within 30° of an axis
     * give one axis only, and angles between 30° and 60° give a diagonal. For example vX=10, vY=10
     * gives 45°, with cos≈sin≈0.71, so the result is {1,1}. vX=-10, vY=2 gives atan(-0.2)≈-11°, so
     * the result is {-1,0}.
     */
    private void computeDirection(int vX, int vY, int[] result) {
        // The float division makes vX=0 give ±Infinity and an angle of ±90°, which is a vertical
        // step. If vX and vY are both 0 it gives NaN, every test fails and the result is {0,0}.
        double angle = Math.atan((float) vY / vX);

        result[0] = 0;
        result[1] = 0;
        if (Math.abs(Math.cos(angle)) > 0.5f) {
            result[0] = (int) Math.signum(vX);
        }
        if (Math.abs(Math.sin(angle)) > 0.5f) {
            result[1] = (int) Math.signum(vY);
        }
    }

    public void markRect(Rect rect, boolean[][] occupancy, boolean marked) {
        markCells(rect.left, rect.top, rect.width(), rect.height(), occupancy, marked);
    }

    /**
     * Sets occupancy[row][column] over the span. The right and bottom ends are cut to the array
     * size: with 4 columns, x=3 and spanX=2, only column 3 is set.
     */
    public void markCells(int x, int y, int spanX, int spanY, boolean occupancy[][], boolean marked) {
        int rows = occupancy.length;
        int right = Math.min(occupancy[0].length, x + spanX);
        int bottom = Math.min(rows, y + spanY);
        for (int i = y; i < bottom; i++) {
            for (int j = x; j < right; j++) {
                occupancy[i][j] = marked;
            }
        }
    }

    public void clearGrid(boolean[][] grid) {
        // Width comes from the first row, so the grid must have at least one row.
        markCells(0, 0, grid[0].length, grid.length, grid, false);
    }

    private boolean isWithinGrid(Rect area) {
        // Containment is checked in cell units against the whole panel grid.
        Rect r = new Rect(0, 0, getNumXCells(), getNumYCells());
        return r.contains(area);
    }

    /**
     * Applies a push. With direction {0,0}, every view under the target rectangle is moved by its
     * offset from occupiedViewPositions, and views without an offset are queued at their current
     * cells. With any other direction, shiftViews pushes the views away from the rectangle. The
     * moves are queued on the item animator.
     */
    public void pushItemsAside(
            final int cellX,
            final int cellY,
            final int spanX,
            final int spanY,
            final int[] direction,
            final Map<View, Point> occupiedViewPositions) {

        Rect r = new Rect(cellX, cellY, cellX + spanX, cellY + spanY);
        final boolean grid[][] = createOccupancyGrid();
        clearGrid(grid);

        if (direction[0] == 0 && direction[1] == 0) {
            for (int y = r.top; y < r.bottom; y++) {
                for (int x = r.left; x < r.right; x++) {
                    View v = findChildAt(x, y);

                    // A view is marked in grid over its whole area at its first cell, so its other
                    // cells are skipped and each view is queued once.
                    if (v == null || grid == null || grid[y][x]) {
                        continue;
                    }

                    CellLayoutParams cellLayoutParams = (CellLayoutParams) v.getLayoutParams();
                    Rect newRegion = new Rect(cellLayoutParams.cellX,
                            cellLayoutParams.cellY,
                            cellLayoutParams.cellX + cellLayoutParams.spanX,
                            cellLayoutParams.cellY + cellLayoutParams.spanY);

                    markRect(newRegion, grid, true);
                    if (!occupiedViewPositions.isEmpty()) {
                        if (occupiedViewPositions.containsKey(v)) {
                            // The offset is removed as it is used, so it is applied to the view
                            // only once. Entries for views outside the rectangle stay in the map.
                            Point p = occupiedViewPositions.remove(v);
                            newRegion.offset(p.x, p.y);
                        }
                    }

                    CellItemAnimator.CellMove dragViewMove = new CellItemAnimator.CellMove(v, new CellRect(newRegion.left, newRegion.top, newRegion.width(), newRegion.height()));
                    getItemMover().enqueue(dragViewMove);
                }
            }
        } else {
            // A fresh reserved grid holds the target rectangle, so shifted views cannot be placed
            // back over it.
            reservedCells = createOccupancyGrid();
            markRect(r, reservedCells, true);
            shiftViews(r, direction, reservedCells, grid, true);
        }
    }

    /**
     * Finds room for a spanX×spanY drop at the given cell. It tries push directions in order, each
     * on freshly cleared grids, because pushViews writes into both grids. deltaDirection receives
     * the direction that worked, or {0,0} when it falls back to relocating the covered views
     * through placeAtNearestFreeCell. The result tells whether any strategy succeeded.
     */
    public boolean tryPushInDirections(
            int cellXDrop,
            int cellYDrop,
            int spanX, int spanY,
            int vX, int vY,
            int[] deltaDirection,
            Map<View, Point> shadowViewPositions) {

        this.reservedCells = createOccupancyGrid();
        final boolean occupied[][] = createOccupancyGrid();
        Rect insertRect = new Rect();
        insertRect.set(cellXDrop, cellYDrop, cellXDrop + spanX, cellYDrop + spanY);

        computeDirection(vX, vY, deltaDirection);

        // If there is no usable velocity, the first try is a push to the left.
        if(deltaDirection[0] == 0 && deltaDirection[1] == 0) {
            deltaDirection[0] = -1;
            deltaDirection[1] = 0;
        }

        // For a diagonal {dx,dy}, the order of tries is {dx,0}, {0,dy}, {-dx,0}, then {0,-dy}.
        // Each step saves the component it zeroes and later restores it, so the next step can
        // derive its direction.
        if(Math.abs(deltaDirection[0]) + Math.abs(deltaDirection[1]) > 1) {
            final int savedY = deltaDirection[1];
            deltaDirection[1] = 0;
            clearGrid(occupied);
            clearGrid(reservedCells);
            markRect(insertRect, reservedCells, true);
            if(pushViews(insertRect, deltaDirection, reservedCells, occupied, true)) {
                return true;
            }
            deltaDirection[1] = savedY;
            final int savedX = deltaDirection[0];
            deltaDirection[0] = 0;
            clearGrid(occupied);
            clearGrid(reservedCells);
            markRect(insertRect, reservedCells, true);
            if(pushViews(insertRect, deltaDirection, reservedCells, occupied, true)) {
                return true;
            }
            deltaDirection[0] = savedX;

            // Reversing here also reverses the restored diagonal, and the reversed components are
            // then tried one at a time.
            deltaDirection[0] *= -1;
            deltaDirection[1] *= -1;
            final int savedReversedY = deltaDirection[1];
            deltaDirection[1] = 0;
            clearGrid(occupied);
            clearGrid(reservedCells);
            markRect(insertRect, reservedCells, true);
            if(pushViews(insertRect, deltaDirection, reservedCells, occupied, true)) {
                return true;
            }
            deltaDirection[1] = savedReversedY;
            final int savedReversedX = deltaDirection[0];
            deltaDirection[0] = 0;
            clearGrid(occupied);
            clearGrid(reservedCells);
            markRect(insertRect, reservedCells, true);
            if(pushViews(insertRect, deltaDirection, reservedCells, occupied, true)) {
                return true;
            }
        } else {
            // For a direction along one axis, the order is d, -d, then the perpendicular axis both
            // ways. Starting from {-1,0}, the tries are {-1,0}, {1,0}, {0,1} (components swapped)
            // and {0,-1}.
            clearGrid(occupied);
            clearGrid(reservedCells);
            markRect(insertRect, reservedCells, true);
            if(pushViews(insertRect, deltaDirection, reservedCells, occupied, true)) {
                return true;
            }

            deltaDirection[0] *= -1;
            deltaDirection[1] *= -1;
            clearGrid(occupied);
            clearGrid(reservedCells);
            markRect(insertRect, reservedCells, true);
            if(pushViews(insertRect, deltaDirection, reservedCells, occupied, true)) {
                return true;
            }

            int old = deltaDirection[1];
            deltaDirection[1] = deltaDirection[0];
            deltaDirection[0] = old;
            clearGrid(occupied);
            clearGrid(reservedCells);
            markRect(insertRect, reservedCells, true);
            if(pushViews(insertRect, deltaDirection, reservedCells, occupied, true)) {
                return true;
            }

            deltaDirection[0] *= -1;
            deltaDirection[1] *= -1;
            clearGrid(occupied);
            clearGrid(reservedCells);
            markRect(insertRect, reservedCells, true);
            if(pushViews(insertRect, deltaDirection, reservedCells, occupied, true)) {
                return true;
            }
        }

        // All pushes failed, so the direction is cleared and the covered views are moved as one
        // block instead.
        deltaDirection[0] = deltaDirection[1] = 0;
        return placeAtNearestFreeCell(cellXDrop, cellYDrop, spanX, spanY, shadowViewPositions);
    }

    /**
     * Views overlapping the drop rectangle are moved together as one block. Their relative layout
     * is a mask over their shared bounds, and the method looks for a position of that mask whose
     * top-left is nearest to the drop cell, by squared distance. With a map, every view gets the
     * same offset. If no position is found, rearrangeViews places the views one by one. The result
     * tells whether a placement was found.
     */
    public boolean placeAtNearestFreeCell(
            int cellXDrop, int cellYDrop, int spanX, int spanY,
            Map<View, Point> shadowViewPositions
    ) {
        List<View> views = new ArrayList<View>();
        Rect r = new Rect(cellXDrop, cellYDrop, cellXDrop+spanX, cellYDrop+spanY);
        List<CellLayoutParams> clps = new ArrayList<CellLayoutParams>();

        Rect bounds = new Rect();
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                // A multi-cell view is added once for each of its cells in the rectangle.
                // rearrangeViews removes these duplicates later.
                View v = findChildAt(x, y);
                if (v == null) {
                    continue;
                }
                CellLayoutParams clp = (CellLayoutParams) v.getLayoutParams();
                // Union with an empty Rect adopts the first view's area, so bounds ends up as the
                // smallest rectangle around all overlapping views.
                bounds.union(clp.cellX, clp.cellY, clp.cellX + clp.spanX, clp.cellY + clp.spanY);
                clps.add(clp);
                views.add(v);
            }
        }
        boolean[][] localOccupied = null;
        int panelW = getNumXCells();
        int panelH = getNumYCells();
        if (bounds.width() > 0 && bounds.height() > 0) {
            localOccupied = new boolean[bounds.height()][bounds.width()];
            clearGrid(localOccupied);
            // The search range shrinks so the block fits inside the panel. With 4 columns and a
            // bounds width of 2, x runs from 0 to 2.
            panelW -= bounds.width() - 1;
            panelH -= bounds.height() - 1;

            for (CellLayoutParams clp : clps) {
                // The mask uses coordinates relative to bounds, so cell (0,0) of the mask is the
                // top-left of the block.
                markCells(clp.cellX - bounds.left,
                        clp.cellY - bounds.top,
                        clp.spanX, clp.spanY,
                        localOccupied,
                        true);
            }
        }

        int bestDist = Integer.MAX_VALUE;
        boolean recordPositions = shadowViewPositions != null;
        boolean found = false;
        int bestX = 0;
        int bestY = 0;
        // without a position map the first fitting cell is taken
        search:
        for (int y = 0; y < panelH; y++) {
            // If no views overlap, bounds is empty, the inner checks never run and every cell
            // fits. Without a map (0,0) is then taken at once, and with a map the drop cell itself
            // wins at distance 0 when it lies in range.
            for (int x = 0; x < panelW; x++) {
                boolean fits = true;
                for (int i = 0; i < bounds.height(); i++) {
                    for (int j = 0; j < bounds.width(); j++) {
                        int tx = x + j;
                        int ty = y + i;
                        boolean occ = localOccupied != null && localOccupied[i][j];
                        if ((r.contains(tx, ty) && occ) || (isCellOccupied(tx, ty) && occ)) {
                            fits = false;
                            break;
                        }
                    }
                }
                if (fits) {
                    int sdx = x - cellXDrop;
                    int sdy = y - cellYDrop;
                    int d = sdx * sdx + sdy * sdy;

                    // A strict comparison keeps the first candidate found in row-major order among
                    // those tied for the same distance.
                    if (d < bestDist) {
                        bestDist = d;
                        bestX = x;
                        bestY = y;
                        found = true;
                    }
                    if(!recordPositions) {
                        break search;
                    }
                }
            }
        }

        found = found && bestDist != Integer.MAX_VALUE;
        if(found && shadowViewPositions != null) {
            for (View v : views) {
                // The stored point is the shift to apply to each view's current cell, not an
                // absolute position.
                shadowViewPositions.put(v, new Point(bestX - bounds.left, bestY - bounds.top));
            }
        } else if (shadowViewPositions != null) {
            found = rearrangeViews(r, views, shadowViewPositions);
        }

        return found;
    }

    /**
     * Places the views one at a time, each at the free spot nearest its own cell. The panel's
     * current occupancy plus the drop rectangle start out blocked. Each placed view blocks its
     * spot for the views after it, and offsets are written into the map. The map is cleared first,
     * so on failure it holds only the views placed before the one that did not fit.
     */
    private boolean rearrangeViews(Rect dropRect, List<View> views, Map<View, Point> shadowViewPositions) {
        boolean[][] positions = createOccupancyGrid();
        copyOccupancy(positions);
        if(dropRect != null) {
            markRect(dropRect, positions, true);
        }
        shadowViewPositions.clear();
        // Removes repeated entries of the same view in place. j is stepped back after each removal
        // so the element that moved into position j is checked too.
        for (int i=0; i<views.size(); i++) {
            View v = views.get(i);
            for (int j=i+1; j<views.size(); j++) {
                if (v == views.get(j)) {
                    views.remove(j);
                    j--;
                }
            }
        }
        for (View v : views) {
            int cellX = ((CellLayoutParams)v.getLayoutParams()).cellX;
            int cellY = ((CellLayoutParams)v.getLayoutParams()).cellY;
            int spanX = ((CellLayoutParams)v.getLayoutParams()).spanX;
            int spanY = ((CellLayoutParams)v.getLayoutParams()).spanY;
            int[] targetCell = new int[2];

            // Returns false as soon as any view has no free spot, without placing the views after
            // it.
            if (!findFreeSpot(cellX, cellY, spanX, spanY, targetCell, positions)) {
                return false;
            }
            positions[targetCell[1]][targetCell[0]] = true;
            shadowViewPositions.put(findChildAt(cellX, cellY), new Point(targetCell[0] - cellX, targetCell[1] - cellY));
        }
        return true;
    }

    /**
     * Scans every top-left position where the span fits inside the panel and chooses the free one
     * nearest to (cellX, cellY) by squared distance. The first match in row-major order wins ties.
     * On success it marks the chosen span in occupancy. targetXY is written only when a nearer
     * spot is found, so it stays unchanged when the method returns false.
     */
    private boolean findFreeSpot(
            int cellX, int cellY, int spanX, int spanY,
            int[] targetXY, boolean[][] occupancy) {

        int nearestDistance = Integer.MAX_VALUE;

        int panelW = getNumXCells();
        int panelH = getNumYCells();
        for (int y = 0; y <= panelH - spanY; y++) {
            for (int x = 0; x <= panelW - spanX; x++) {
                if (!isRegionOccupiedIn(x, y, spanX, spanY, occupancy)) {
                    int sdx = x - cellX;
                    int sdy = y - cellY;
                    int d = sdx * sdx + sdy * sdy;

                    if (d < nearestDistance) {
                        nearestDistance = d;
                        targetXY[0] = x;
                        targetXY[1] = y;
                    }
                }
            }
        }
        boolean found = nearestDistance != Integer.MAX_VALUE;

        if(found){
            for (int y = 0; y < spanY; y++) {
                for (int x = 0; x < spanX; x++) {
                    occupancy[targetXY[1]+y][targetXY[0]+x] = true;
                }
                occupancy[targetXY[1]+y][targetXY[0]] = true;
            }
        }

        return found;
    }

    /**
     * A dry run of a push along direction: nothing is moved. The outer variable x walks rows and
     * the inner y walks columns, so views are found with findChildAt(y, x) and occupied[x][y].
     * Each view met inside insertRect gets a target just past the rectangle's edge in direction,
     * which is then moved with repeated steps. Its final area is claimed in grid, and views
     * displaced there are pushed recursively. The result is false if any target leaves the panel.
     */
    private boolean pushViews(Rect insertRect, int[] direction, boolean grid[][], boolean occupied[][], boolean dirRight) {
        int down = 0, up = 0;
        int xIncrement, yIncrement;

        int sx;
        int sy;

        // For a horizontal push the rows run from top to bottom-1. The columns run from right-1
        // down to left for a left push, or from left to right-1 for a right push.
        if(direction[0] != 0) {
            sx = insertRect.top;
            sy = insertRect.bottom;
            if (direction[0] < 0) {
                down = insertRect.right-1;
                up = insertRect.left;
            } else if (direction[0] > 0) {
                down = insertRect.left;
                up = insertRect.right;
            }
            yIncrement = direction[0];
            xIncrement = 1;
        } else if(direction[1] != 0) {
            down = insertRect.left;
            up = insertRect.right;
            if (direction[1] < 0) {
                sx = insertRect.bottom-1;
                sy = insertRect.top;
            } else if (direction[1] > 0) {
                sx = insertRect.top;
                sy = insertRect.bottom;
            } else {
                sx = 0;
                sy = 0;
            }
            xIncrement = direction[1];
            yIncrement = 1;
        } else {
            sx = 0;
            sy = 0;
            xIncrement = 0;
            yIncrement = 0;
        }

        List<Rect> simultaneouslyAffected = new ArrayList<Rect>();

        for (int x = sx; xIncrement > 0 && x < sy || xIncrement < 0 && x >= sy; x+=xIncrement) {
            for (int y = down; yIncrement > 0 && y < up || yIncrement < 0 && y >= up; y+=yIncrement) {
                View v = findChildAt(y, x);
                // A view already handled, as recorded in occupied, is skipped, so a multi-cell
                // view is pushed only once in each run.
                if (v == null || occupied == null || occupied[x][y]) {
                    continue;
                }
                CellLayoutParams clp = (CellLayoutParams) v.getLayoutParams();
                Rect r = new Rect(clp.cellX, clp.cellY, clp.cellX+clp.spanX, clp.cellY+clp.spanY);
                if (occupied != null) {
                    markRect(r, occupied, true);
                }

                Rect newR = new Rect(r);

                // deltaX and deltaY are how far the current cell is from where the scan started.
                // On the first call (dirRight true) they space the targets out, so views scanned
                // later land further away.
                int deltaX = Math.abs(y - down);
                int deltaY = Math.abs(x - sx);
                if (direction[0] < 0) {
                    // For example, with insertRect.left=2, a push to the left and a 1-wide view
                    // met first (deltaX=0), the target starts at columns [1,2).
                    newR.left = insertRect.left - clp.spanX;
                    if(dirRight) newR.left -= deltaX;
                    newR.right = newR.left + clp.spanX;
                } else if (direction[0] > 0) {
                    newR.left = insertRect.right;
                    if(dirRight) newR.left += deltaX;
                    newR.right = newR.left + clp.spanX;
                }  else if (direction[1] < 0) {
                    newR.top = insertRect.top - clp.spanY;
                    if(dirRight) newR.top -= deltaY;
                    newR.bottom = newR.top + clp.spanY;
                } else if (direction[1] > 0) {
                    newR.top = insertRect.bottom;
                    if(dirRight) newR.top += deltaY;
                    newR.bottom = newR.top + clp.spanY;
                }
                // The target moves one cell in direction for as long as it stays on the panel and
                // the helper reports true for its area in grid.
                while(isWithinGrid(newR) && isAreaFree(newR, grid)) {
                    newR.offset(direction[0], direction[1]);
                }
                if(isWithinGrid(newR)) {
                    // The claimed area is stretched back toward the insert rectangle by the same
                    // delta, so the cells between the items are also reserved for the cascade.
                    if (dirRight) {
                        if (direction[0] < 0) {
                            newR.right += deltaX;
                        } else if (direction[0] > 0) {
                            newR.left -= deltaX;
                        } else if (direction[1] < 0) {
                            newR.bottom += deltaY;
                        } else if (direction[1] > 0) {
                            newR.top -= deltaY;
                        }
                    }
                    markRect(newR, grid, true);
                    simultaneouslyAffected.add(new Rect(newR));
                } else {
                    return false;
                }
            }
        }

        for (Rect moved : simultaneouslyAffected) {
            // Later calls pass dirRight=false, so views displaced by a moved rectangle are pushed
            // flush against it without the extra spacing.
            if (!pushViews(moved, direction, grid, occupied, false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does the same work as pushViews, but for real: each pushed view is queued on the item
     * animator at its new cells. The stepping loop here has no panel-bounds check, and the method
     * never reports failure.
     */
    private void shiftViews(Rect insertRect, int[] direction, boolean grid[][], boolean occupied[][], boolean dirRight) {
        int down = 0, up = 0;
        int xIncrement, yIncrement;

        int sx;
        int sy;

        if(direction[0] != 0) {
            sx = insertRect.top;
            sy = insertRect.bottom;
            if (direction[0] < 0) {
                down = insertRect.right-1;
                up = insertRect.left;
            } else if (direction[0] > 0) {
                down = insertRect.left;
                up = insertRect.right;
            }
            yIncrement = direction[0];
            xIncrement = 1;
        } else if(direction[1] != 0) {
            down = insertRect.left;
            up = insertRect.right;
            if (direction[1] < 0) {
                sx = insertRect.bottom-1;
                sy = insertRect.top;
            } else if (direction[1] > 0) {
                sx = insertRect.top;
                sy = insertRect.bottom;
            } else {
                sx = 0;
                sy = 0;
            }
            xIncrement = direction[1];
            yIncrement = 1;
        } else {
            sx = 0;
            sy = 0;
            xIncrement = 0;
            yIncrement = 0;
        }

        List<Rect> simultaneouslyAffected = new ArrayList<Rect>();

        for (int x = sx; xIncrement > 0 && x < sy || xIncrement < 0 && x >= sy; x+=xIncrement) {
            for (int y = down; yIncrement > 0 && y < up || yIncrement < 0 && y >= up; y+=yIncrement) {
                View v = findChildAt(y, x);
                if (v == null || occupied == null || occupied[x][y]) {
                    continue;
                }
                CellLayoutParams clp = (CellLayoutParams) v.getLayoutParams();
                Rect r = new Rect(clp.cellX, clp.cellY, clp.cellX+clp.spanX, clp.cellY+clp.spanY);
                if (occupied != null) {
                    markRect(r, occupied, true);
                }

                Rect newR = new Rect(r);
                int deltaX = Math.abs(y - down);
                int deltaY = Math.abs(x - sx);
                if (direction[0] < 0) {
                    newR.left = insertRect.left - clp.spanX;
                    if(dirRight) newR.left -= deltaX;
                    newR.right = newR.left + clp.spanX;
                } else if (direction[0] > 0) {
                    newR.left = insertRect.right;
                    if(dirRight) newR.left += deltaX;
                    newR.right = newR.left + clp.spanX;
                }  else if (direction[1] < 0) {
                    newR.top = insertRect.top - clp.spanY;
                    if(dirRight) newR.top -= deltaY;
                    newR.bottom = newR.top + clp.spanY;
                } else if (direction[1] > 0) {
                    newR.top = insertRect.bottom;
                    if(dirRight) newR.top += deltaY;
                    newR.bottom = newR.top + clp.spanY;
                }
                while(isAreaFree(newR, grid)) {
                    newR.offset(direction[0], direction[1]);
                }

                // The queued move uses the stepped position before any widening, so the view keeps
                // its own span.
                int movedCellX = newR.left;
                int movedCellY = newR.top;

                if(dirRight) {
                    if (direction[0] < 0) {
                        newR.right += deltaX;
                    } else if (direction[0] > 0) {
                        newR.left -= deltaX;
                    } else if (direction[1] < 0) {
                        newR.bottom += deltaY;
                    } else if (direction[1] > 0) {
                        newR.top -= deltaY;
                    }
                }
                markRect(newR, grid, true);
                simultaneouslyAffected.add(newR);

                CellItemAnimator.CellMove dragViewMove = new CellItemAnimator.CellMove(v, new CellRect(movedCellX, movedCellY, clp.spanX, clp.spanY));
                getItemMover().enqueue(dragViewMove);
            }
        }

        for (Rect moved : simultaneouslyAffected) {
            // Moves from the cascade are queued after the moves of the current level.
            shiftViews(moved, direction, grid, occupied, false);
        }
    }

    /**
     * Passes the rectangle's origin and size to isRegionOccupiedIn on the given grid and returns
     * that result unchanged.
     */
    private boolean isAreaFree(Rect r, boolean grid[][]) {
        return isRegionOccupiedIn(r.left, r.top, r.width(), r.height(), grid);
    }

    /**
     * Row-major first fit of a spanX×spanY region in cellMap. The outer bound comes from
     * cellMap.length and the inner bound from cellMap[0].length. xy is written only when the
     * method returns true.
     */
    public boolean findFreeCell(
            int spanX, int spanY,
            int[] xy,
            boolean cellMap[][]
            ) {
        int numCellsX = cellMap.length;
        int numCellsY = cellMap[0].length;

        for (int y = 0; y <= numCellsX - spanY; y++) {
            for (int x = 0; x <= numCellsY - spanX; x++) {
                if(!isRegionOccupiedIn(x, y, spanX, spanY, cellMap)) {
                    xy[0] = x;
                    xy[1] = y;
                    return true;
                }
            }
        }

        return false;
    }

    public void showAddWidgetGuide(CellRect cellRect){
        // Any earlier guide is removed first, so at most one guide view is attached at a time.
        hideAddWidgetGuide();
        addWidgetGuideView = new TextView(getContext());
        CellLayoutParams lp = new CellLayoutParams(cellRect.getCellX(), cellRect.getCellY(), cellRect.getSpanX(), cellRect.getSpanY());
        // The guide is given its own layout params over the target cells, with ignoreInGrid set.
        lp.ignoreInGrid = true;
        addWidgetGuideView.setLayoutParams(lp);

        addWidgetGuideView.setText(R.string.add_app_widget_text_guide);
        addWidgetGuideView.setTextColor(getResources().getColor(R.color.white));
        addWidgetGuideView.setShadowLayer(2.0f, 2.0f, 2.0f, getResources().getColor(R.color.text_simple_shadow_color));
        addWidgetGuideView.setGravity(Gravity.CENTER);

        addView(addWidgetGuideView);
    }
    private TextView addWidgetGuideView = null;
    /**
     * Returns whether a guide was actually removed.
     */
    public boolean hideAddWidgetGuide(){
        if(addWidgetGuideView != null){
            removeView(addWidgetGuideView);
            addWidgetGuideView = null;
            return true;
        }
        return false;
    }
}
