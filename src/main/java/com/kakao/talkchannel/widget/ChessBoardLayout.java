/*
 * Builds one child per item of a ListAdapter and places them in a grid with a fixed number of
 * columns. setAdapter registers a DataSetObserver, so every change or invalidation rebuilds the
 * children through fillChildren. fillChildren reuses old children as convert views and attaches
 * click handlers per position. onMeasure and onLayout share the column count and spacings and
 * compute the same cell width. The setters set layoutChanged, so only a real change triggers a
 * layout request.
 */
package com.kakao.talkchannel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out one child per adapter item in a grid of colCount equal-width columns, row by row, with
 * colSpacing between columns and rowSpacing between rows. A row is as tall as its tallest cell.
 * Item clicks and long clicks go to the listeners with a null parent.
 */
public class ChessBoardLayout extends ViewGroup {
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    /**
     * Values below 1 are treated as one column when measuring and laying out.
     */
    private int colCount = 1;
    private int colSpacing = 0;
    private int rowSpacing = 0;
    /**
     * Set by a setter only when its value actually changed, and cleared when requestLayoutIfNeeded
     * issues the request.
     */
    private boolean layoutChanged = false;

    /**
     * Change and invalidation are handled alike. After an invalidation, the layout shows whatever
     * getCount reports at that moment.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public ChessBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer is detached from the old adapter so its changes stop rebuilding this
        // layout. With a null adapter, fillChildren removes every child.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        fillChildren();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setColCount(int colCount) {
        if (this.colCount != colCount) {
            this.colCount = colCount;
            layoutChanged = true;
        }
        // Always called, but it requests a layout only if layoutChanged is set.
        requestLayoutIfNeeded(false);
    }

    public void setColSpacing(int colSpacing) {
        if (this.colSpacing != colSpacing) {
            this.colSpacing = colSpacing;
            layoutChanged = true;
        }
        requestLayoutIfNeeded(false);
    }

    public void setRowSpacing(int rowSpacing) {
        if (this.rowSpacing != rowSpacing) {
            this.rowSpacing = rowSpacing;
            layoutChanged = true;
        }
        requestLayoutIfNeeded(false);
    }

    /**
     * Requests a layout when a setter changed a value since the last request, or always when force
     * is true.
     */
    public void requestLayoutIfNeeded(boolean force) {
        if (force || layoutChanged) {
            layoutChanged = false;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Rebuilds the cells from the adapter, handing each existing cell back as the convert view of
     * the item at the same position.
     */
    private void fillChildren() {
        final int count = adapter == null ? 0 : adapter.getCount();
        // Old children are saved before removal so they can be handed back to the adapter.
        View[] oldChildren = new View[getChildCount()];
        for (int i = 0; i < oldChildren.length; i++) {
            oldChildren[i] = getChildAt(i);
        }
        // The InLayout variant removes children without a layout request for each one. One forced
        // request follows at the end.
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            // Reuse is by index: the old child at i goes to item i, and items past the old count
            // get null.
            View convertView = i < oldChildren.length ? oldChildren[i] : null;
            View child = adapter.getView(i, convertView, this);
            // A per-item copy of i for the listeners. The item id is asked of the adapter at click
            // time, so it reflects the adapter as it is then.
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            child.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false when no listener is set, so the long press is not consumed.
                    return onItemLongClickListener != null
                            && onItemLongClickListener.onItemLongClick(null, v, position, adapter.getItemId(position));
                }
            });
            LayoutParams params = child.getLayoutParams();
            // Children without layout params get the ViewGroup defaults. Passing true keeps
            // addViewInLayout from requesting a layout.
            addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
        }
        requestLayoutIfNeeded(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int columns = Math.max(1, colCount);
        // The measured width is the spec size in every measure mode.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Inner width minus the gaps, divided evenly and rounded down. For example, width 320 with
        // 10 padding on each side, 3 columns and spacing 5 gives (320-20-10)/3 = 96. The result is
        // clamped at 0 when the gaps exceed the width.
        final int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - colSpacing * (columns - 1)) / columns);
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        // Children choose their own height.
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row closes at its last column or at the last child, so a partial last row still
            // adds its height.
            if (i % columns == columns - 1 || i == count - 1) {
                // Spacing goes before every row except the first. For example, 5 children in 2
                // columns make 3 rows with 2 gaps.
                height += rowHeight + (i < columns ? 0 : rowSpacing);
                rowHeight = 0;
            }
        }
        // resolveSize limits the summed height to the parent's spec when it is AT_MOST or EXACTLY.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int columns = Math.max(1, colCount);
        // Same cell-width formula as onMeasure, applied to the laid-out width.
        final int cellWidth = Math.max(0, (r - l - getPaddingLeft() - getPaddingRight() - colSpacing * (columns - 1)) / columns);
        int top = getPaddingTop();
        int rowHeight = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int col = i % columns;
            int left = getPaddingLeft() + col * (cellWidth + colSpacing);
            // Each child keeps its measured height, so shorter cells sit at the top of their row.
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // Only a completed row moves top down. A partial last row has nothing after it.
            if (col == columns - 1) {
                top += rowHeight + rowSpacing;
                rowHeight = 0;
            }
        }
    }
}
