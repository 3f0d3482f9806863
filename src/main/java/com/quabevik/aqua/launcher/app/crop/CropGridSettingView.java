/*
 * Lets the user choose a column and row count for a crop grid with two number pickers, and reports
 * the pair through a listener when the confirm view is tapped. The constructor inflates the layout
 * and configures both pickers right away, so the pickers exist before any setter runs. Both
 * pickers share one allowed range, which starts at 3 to 12. Changing the range with setGridArea
 * also puts the shown values back to 4 columns and 5 rows.
 */
package com.quabevik.aqua.launcher.app.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.app.view.NumberPicker;
import com.quabevik.aqua.launcher.libcore.R;

public class CropGridSettingView extends FrameLayout {
	private static final int DEFAULT_COLUMNS = 4;
	private static final int DEFAULT_ROWS = 5;
	
	private NumberPicker columnsPicker;
	private NumberPicker rowsPicker;
	private View confirm;
	private OnChangeGridListener listener;
	
	/**
	 * These are the inclusive bounds for both pickers. Field initializers run before the
	 * constructor body, so the bounds are already set when setupViews calls initNumberPicker.
	 */
	private int minValue = 3;
	private int maxValue = 12;

	public CropGridSettingView(Context context) {
		this(context, null);
	}
	
	public CropGridSettingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CropGridSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setupViews();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}
	
	private void setupViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.crop_grid_setting_view, this);
		
		columnsPicker = (NumberPicker) findViewById(R.id.columns_picker);
		rowsPicker = (NumberPicker) findViewById(R.id.rows_picker);
		initNumberPicker();
		
		confirm = findViewById(R.id.confirm);
		confirm.setOnClickListener(clickListener);
	}
	
	public void setOnChangeGridListener(OnChangeGridListener listener) {
		this.listener = listener;
	}

	/**
	 * Call this after setGridArea, because that call resets both pickers to their default values
	 * and would overwrite the values set here.
	 */
	public void setCurrentGrid(int currentColumns, int currentRows) {
		columnsPicker.setCurrentValue(currentColumns);
		rowsPicker.setCurrentValue(currentRows);
	}
	
	public void setGridArea(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		
		initNumberPicker();
	}
	
	/**
	 * Every call resets the current values to the defaults, so any earlier selection is discarded.
	 */
	private void initNumberPicker() {
		columnsPicker.setMaxValue(maxValue);
		columnsPicker.setMinValue(minValue);
		columnsPicker.setCurrentValue(DEFAULT_COLUMNS);
		columnsPicker.setFocusable(true);
		columnsPicker.setFocusableInTouchMode(true);

		rowsPicker.setMaxValue(maxValue);
		rowsPicker.setMinValue(minValue);
		rowsPicker.setCurrentValue(DEFAULT_ROWS);
		rowsPicker.setFocusable(true);
		rowsPicker.setFocusableInTouchMode(true);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The picker values are read only at confirm time; nothing is reported while the user
			// changes the pickers.
			if (v == confirm) 
				listener.onConfirmed(columnsPicker.getValue(), rowsPicker.getValue());
		}
	};
	
	public interface OnChangeGridListener {
		void onConfirmed(int columns, int rows);
	}
}
