/*
 * Inflates a white panel with two number pickers, one for columns and one for rows. Both share one
 * minimum and maximum, 3 to 12 unless setGridArea changes them, and start at 4 columns and 5 rows.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class GridSettingView extends FrameLayout {

    private NumberPicker columnsPicker;
    private NumberPicker rowsPicker;

    private int minGridSize = 3;
    private int maxGridSize = 12;

    public GridSettingView(Context context) {
        this(context, null);
    }

    public GridSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.grid_setting_view, this);

        this.columnsPicker = (NumberPicker) findViewById(ResourceIds.Id.columns_picker);
        this.rowsPicker = (NumberPicker) findViewById(ResourceIds.Id.rows_picker);

        applyGridRange();

        setBackgroundColor(Color.WHITE);
    }

    /**
     * Call after setGridArea, because applying a new range puts the pickers back to 4 and 5.
     */
    public void setCurrentGrid(int columns, int rows) {
        this.columnsPicker.setCurrentValue(columns);
        this.rowsPicker.setCurrentValue(rows);
    }

    public void setGridArea(int min, int max) {
        this.minGridSize = min;
        this.maxGridSize = max;
        applyGridRange();
    }

    public int getColumnsPickerValue() { return columnsPicker.getValue(); }

    public int getRowsPickerValue() { return rowsPicker.getValue(); }

    /**
     * Runs from the constructor and from setGridArea. It applies the range to both pickers, resets
     * their values to the 4 by 5 default and makes them focusable in touch mode.
     */
    private void applyGridRange() {
        columnsPicker.setMaxValue(maxGridSize);
        columnsPicker.setMinValue(minGridSize);
        columnsPicker.setCurrentValue(4);
        columnsPicker.setFocusable(true);
        columnsPicker.setFocusableInTouchMode(true);

        rowsPicker.setMaxValue(maxGridSize);
        rowsPicker.setMinValue(minGridSize);
        rowsPicker.setCurrentValue(5);
        rowsPicker.setFocusable(true);
        rowsPicker.setFocusableInTouchMode(true);

    }
}
